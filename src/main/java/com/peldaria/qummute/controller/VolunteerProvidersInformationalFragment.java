/*
 * Shows a read-only list of volunteer providers from Matches, with a row that opens the provider's
 * website in another app when tapped. The adapter reads
 * Matches.get().getVolunteerProvidersInformational() each time instead of holding a copy, and ends
 * the list with one footer row. The options menu is cleared so this screen has no menu items.
 * onResume shows the action bar, sets the title and attaches the adapter.
 */
package com.peldaria.qummute.controller;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.FormCheck;
import com.peldaria.qummute.model.Matches;
import com.peldaria.qummute.model.VolunteerProvider;

public class VolunteerProvidersInformationalFragment extends BaseFragment {

    private static final String TAG = "QM_VolProvInfoFragment";
    public static final int FRAGMENT_CONTAINER_TYPE = 2;

    /**
     * View types from getItemViewType: one provider row per entry, then one footer.
     */
    private static final int RECYCLER_VIEW_TYPE_PROVIDER = 11;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 12;

    private RecyclerView mRecyclerView;
    private VolunteerProviderAdapter mAdapter;
    private Menu mOptionsMenu;

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public int getFragmentContainerType() {
        return FRAGMENT_CONTAINER_TYPE;
    }

    public static VolunteerProvidersInformationalFragment newInstance() {
        VolunteerProvidersInformationalFragment fragment = new VolunteerProvidersInformationalFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(AppResources.layout.fragment_recyclerview, container, false);

        matchActivityBackgroundColor(v);

        mRecyclerView = (RecyclerView) v.findViewById(AppResources.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) v.findViewById(AppResources.id.swipe_container);
        // Pull-to-refresh is off; the list only shows what Matches already holds.
        refreshLayout.setEnabled(false);

        // Tied to the view lifecycle; returning false in onMenuItemSelected leaves any selected
        // item to other handlers.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                mOptionsMenu = menu;

                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return v;
    }

    /**
     * Removes every item from the menu so this screen shows no options; it does nothing until
     * onCreateMenu has stored the menu.
     */
    private void updateOptionsMenu() {
        if (getActivity() != null) {
            if (mOptionsMenu != null) {
                mOptionsMenu.clear();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        showActionBar();
        updateOptionsMenu();
        setTitle();
        updateUI();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void setTitle() {
        if (getActivity() != null) {
            getActivity().setTitle(getString(AppResources.string.volunteer_provider_informational_title));
        }
    }

    private void updateUI() {
        updateAdapter();
    }

    /**
     * Skips the work when not attached, and builds the adapter only on the first call. Later calls
     * set the same adapter again.
     */
    private void updateAdapter() {
        if (isAdded()) {
            if (mAdapter == null) {
                mAdapter = new VolunteerProviderAdapter();
            }

            mRecyclerView.setAdapter(mAdapter);
        }
    }

    // Recycler View Classes

    private class TitleImageViewHolder extends VolunteerProviderHolder {

        private final TextView mTitleTextView;

        private VolunteerProvider mProvider;

        private TitleImageViewHolder(LayoutInflater inflater, ViewGroup container) {
            super(inflater, container, AppResources.layout.list_item_title_image);

            mTitleTextView = itemView.findViewById(AppResources.id.title_textview);

            ImageView imageView = itemView.findViewById(AppResources.id.image_imageview);
            // The shared row layout's image is set to GONE, so it takes no space and the row shows
            // only the name.
            imageView.setVisibility(View.GONE);
        }

        private void bind(VolunteerProvider provider) {
            mProvider = provider;

            mTitleTextView.setText(provider.getName());
        }

        /**
         * Does nothing when the provider has no URL or an empty one. Otherwise it passes the URL
         * through FormCheck.checkUrlStringForHTTP, logs both a provider view and a website view,
         * then starts an ACTION_VIEW activity in a new task. Both events are logged before the
         * launch, so they are recorded even when no app can open the link.
         */
        public void onClick(View view) {
            if (mProvider.getLinkURL() != null && !mProvider.getLinkURL().isEmpty()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = Uri.parse(FormCheck.checkUrlStringForHTTP(mProvider.getLinkURL()));
                if (uri != null) {
                    // Log that provider and its website were viewed
                    Matches.get().logVolunteerProviderViewed(getActivity(), mProvider);
                    Matches.get().logVolunteerProviderWebsiteViewed(getActivity(), mProvider);

                    intent.setData(uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No app can open this link, so the tap does nothing.
                    }
                }
            }
        }
    }

    private class FooterViewHolder extends VolunteerProviderHolder {

        private FooterViewHolder(LayoutInflater inflater, ViewGroup container) {
            super(inflater, container, AppResources.layout.list_item_footer);

            // Undoes the clickability that setOnClickListener in VolunteerProviderHolder turned
            // on.
            itemView.setClickable(false);
        }

        private void bind() {
        }
    }

    /**
     * Base holder that inflates the given layout and registers itself as the click listener; its
     * onClick does nothing unless a subclass overrides it.
     */
    private abstract static class VolunteerProviderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private VolunteerProviderHolder(LayoutInflater inflater, ViewGroup container, int view) {
            super(inflater.inflate(view, container, false));

            itemView.setOnClickListener(this);
        }

        public void onClick(View v) {

        }
    }

    /**
     * Every method reads the list from Matches afresh, so the rows and count follow whatever
     * Matches holds at that moment. Providers take positions 0 through n - 1 and the footer takes
     * n. For example, 2 providers give a count of 3, and position 2 is the footer.
     */
    private class VolunteerProviderAdapter extends RecyclerView.Adapter<VolunteerProviderHolder> {

        @Override
        public VolunteerProviderHolder onCreateViewHolder(ViewGroup container, int type) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());

            switch (type) {
                case RECYCLER_VIEW_TYPE_PROVIDER:
                    return new TitleImageViewHolder(inflater, container);
                default:
                    return new FooterViewHolder(inflater, container);
            }
        }

        @Override
        public void onBindViewHolder(VolunteerProviderHolder holder, int position) {
            // Uses the same test as getItemViewType, so the cast matches the holder that
            // onCreateViewHolder built for this position.
            if (position < Matches.get().getVolunteerProvidersInformational().size()) {
                VolunteerProvider provider = Matches.get().getVolunteerProvidersInformational().get(position);

                TitleImageViewHolder viewHolder = (TitleImageViewHolder) holder;
                viewHolder.bind(provider);
            } else {
                FooterViewHolder viewHolder = (FooterViewHolder) holder;
                viewHolder.bind();
            }
        }

        @Override
        public int getItemCount() {
            return Matches.get().getVolunteerProvidersInformational().size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < Matches.get().getVolunteerProvidersInformational().size()) {
                return RECYCLER_VIEW_TYPE_PROVIDER;
            }

            return RECYCLER_VIEW_TYPE_FOOTER;
        }

    }
}
