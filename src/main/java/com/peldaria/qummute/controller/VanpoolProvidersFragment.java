/*
 * Shows the vanpool providers as a scrolling list: a centered header row, one row per provider
 * from the VanpoolProviders singleton, then a footer row. onCreateView builds the list and
 * registers a menu provider that empties the options menu, and onResume reapplies the action bar,
 * the empty menu, the title and the adapter. The adapter's getItemViewType and onBindViewHolder
 * share one position rule, so each holder cast in onBindViewHolder matches the holder class that
 * onCreateViewHolder built for that position. Tapping a provider row opens its URL, either as an
 * e-mail to the mailto recipient or as a web link.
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
import androidx.core.app.ShareCompat;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.FormCheck;
import com.peldaria.qummute.model.VanpoolProvider;
import com.peldaria.qummute.model.VanpoolProviders;

public class VanpoolProvidersFragment extends BaseFragment
{
    private static final String TAG = "QM_VanpoolProvFragment";

    /**
     * Returned by getFragmentContainerType.
     */
    public static final int FRAGMENT_CONTAINER_TYPE = 2;

    private RecyclerView mRecyclerView;
    private VanpoolProviderAdapter mAdapter;
    /**
     * Set only in onCreateMenu and null until then, which is why updateOptionsMenu checks it
     * before clearing.
     */
    private Menu mOptionsMenu;

    /**
     * Returned by getItemViewType and matched in onCreateViewHolder to pick the holder class.
     */
    private static final int RECYCLER_VIEW_TYPE_HEADER = 10;
    private static final int RECYCLER_VIEW_TYPE_PROVIDER = 11;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 12;

    public static VanpoolProvidersFragment newInstance()
    {
        return new VanpoolProvidersFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater layoutInflater,
                             ViewGroup container, Bundle savedInstanceState)
    {
        View view = layoutInflater.inflate(
                AppResources.layout.fragment_recyclerview,
                container,
                false);

        matchActivityBackgroundColor(view);

        mRecyclerView = view.findViewById(AppResources.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(AppResources.id.swipe_container);
        // The list has no refresh action, so the pull-to-refresh gesture is turned off.
        swipeRefreshLayout.setEnabled(false);

        // Tying the provider to the view lifecycle removes it when the view is destroyed, so
        // recreating the view does not stack providers.
        requireActivity().addMenuProvider(new MenuProvider()
        {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater)
            {
                mOptionsMenu = menu;
                updateOptionsMenu();
            }
            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) { return false; }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return view;
    }

    /**
     * Clears every item, so this screen shows an empty options menu; the guards skip the call
     * while detached or before onCreateMenu has supplied the menu.
     */
    private void updateOptionsMenu()
    {
        if ((getActivity() != null) && (mOptionsMenu != null))
        {
            mOptionsMenu.clear();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        showActionBar();
        updateOptionsMenu();
        setTitle();
        updateUI();
    }
    @Override
    public void onPause()
    {
        super.onPause();
    }
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    private void setTitle()
    {
        if (getActivity() != null)
        {
            getActivity().setTitle(getString(AppResources.string.vanpool_providers_title));
        }
    }

    private void updateUI()
    {
        updateAdapter();
    }
    /**
     * The adapter is built once and reused; setting it again on each resume rebinds all rows, so
     * later changes to the provider list appear when the screen returns.
     */
    private void updateAdapter()
    {
        if (isAdded())
        {
            if (mAdapter == null)
            {
                mAdapter = new VanpoolProviderAdapter();
            }
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    public String getTAG()
    {
        return TAG;
    }
    @Override
    public int getFragmentContainerType() { return FRAGMENT_CONTAINER_TYPE; }

    /**
     * Every row registers its holder as its click listener; this default onClick does nothing, so
     * only TitleImageViewHolder reacts to taps.
     */
    private abstract static class VanpoolProviderHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener
    {
        private VanpoolProviderHolder(LayoutInflater layoutInflater,
                                      ViewGroup container, int resourceId)
        {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            super(layoutInflater.inflate(resourceId, container, false));
            itemView.setOnClickListener(VanpoolProviderHolder.this);
        }

        @Override
        public void onClick(View view) { }
    }

    private class HeaderTextViewHolder extends VanpoolProviderHolder
    {
        private HeaderTextViewHolder(LayoutInflater layoutInflater,
                                     ViewGroup container)
        {
            super(layoutInflater, container, AppResources.layout.list_item_header_text);
            TextView titleTextView = itemView.findViewById(AppResources.id.list_header_textview);
            titleTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

            // setOnClickListener in the base constructor makes the row clickable, so this must run
            // after super to undo it for the header.
            itemView.setClickable(false);
            titleTextView.setClickable(false);

            titleTextView.setText(getString(AppResources.string.vanpool_providers_textview_header));
        }
        private void bind()
        {
            // static content, nothing to bind
        }
    }
    private class TitleImageViewHolder extends VanpoolProviderHolder
    {
        private final TextView mTitleTextView;
        private VanpoolProvider mProvider;

        private TitleImageViewHolder(LayoutInflater layoutInflater,
                                    ViewGroup container)
        {
            super(layoutInflater, container, AppResources.layout.list_item_title_image);

            mTitleTextView = itemView.findViewById(AppResources.id.title_textview);

            ImageView imageView = itemView.findViewById(AppResources.id.image_imageview);
            // The image is hidden, so provider rows show only the name.
            imageView.setVisibility(View.GONE);
        }

        /**
         * Holders are recycled, so mProvider is replaced on every bind and onClick always acts on
         * the provider now shown.
         */
        private void bind(VanpoolProvider provider)
        {
            mProvider = provider;
            mTitleTextView.setText(provider.getName());
        }

        @Override
        public void onClick(View view)
        {
            // A provider with a null or empty URL ignores taps.
            if ((mProvider.getUrl() != null) && (!mProvider.getUrl().isEmpty()))
            {
                // A mailto address opens an e-mail chooser with branded subject and body; the
                // address in the URL is passed as the recipient.
                if ((mProvider.getUrl().toLowerCase().startsWith("mailto:")) && (getActivity() != null))
                {
                    // Subject and body are both format strings filled with the branded app name.
                    String subject = getString(AppResources.string.vanpool_provider_email_subject,
                            Branding.get(getActivity()).getAppName());

                    String message = getString(AppResources.string.vanpool_provider_email_body,
                            Branding.get(getActivity()).getAppName());

                    // The recipient is the URL minus the seven-character mailto prefix, cut at the
                    // first question mark: "mailto:x?subject=y" gives "x". The prefix test is
                    // case-insensitive, so "MAILTO:x" also gives "x".
                    Intent intent = new ShareCompat.IntentBuilder(getActivity())
                            .addEmailTo(mProvider.getUrl().substring("mailto:".length()).split("\\?")[0])
                            .setSubject(subject)
                            .setType("message/rfc822")
                            .setText(message)
                            .getIntent();

                    // Without this catch, a device with no app for the intent would crash on the
                    // tap.
                    try
                    {
                        startActivity(intent);
                    }
                    catch (ActivityNotFoundException exception)
                    {
                        // no app available to handle the e-mail; ignore
                    }
                }
                else
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The URL string passes through FormCheck.checkUrlStringForHTTP before it is
                    // parsed.
                    Uri uri = Uri.parse(FormCheck.checkUrlStringForHTTP(mProvider.getUrl()));

                    if (uri != null)
                    {
                        // As in the e-mail branch, a URL with no handling activity is silently
                        // dropped.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(uri);
                        try
                        {
                            startActivity(intent);
                        }
                        catch (ActivityNotFoundException exception)
                        {
                            // no app available to handle the URL; ignore
                        }
                    }
                }
            }
        }
    }
    private class FooterViewHolder extends VanpoolProviderHolder
    {
        private FooterViewHolder(LayoutInflater layoutInflater,
                                 ViewGroup container)
        {
            super(layoutInflater, container, AppResources.layout.list_item_footer);
            // Same ordering reason as the header: the base constructor made the row clickable.
            itemView.setClickable(false);
        }

        /**
         * Kept parallel to the header so onBindViewHolder can call bind on every holder type.
         */
        private void bind()
        {
            // static content, nothing to bind
        }

    }

    private class VanpoolProviderAdapter extends RecyclerView.Adapter<VanpoolProviderHolder>
    {
        @Override
        public VanpoolProviderHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType)
        {
            // The inflater comes from the hosting activity, so rows use its theme.
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            switch(viewType)
            {
                case RECYCLER_VIEW_TYPE_HEADER:   return new HeaderTextViewHolder(layoutInflater, viewGroup);
                case RECYCLER_VIEW_TYPE_PROVIDER: return new TitleImageViewHolder(layoutInflater, viewGroup);
                case RECYCLER_VIEW_TYPE_FOOTER:
                // Any unknown view type falls through to a footer.
                default:                          return new FooterViewHolder(layoutInflater, viewGroup);
            }
        }
        @Override
        public void onBindViewHolder(@NonNull VanpoolProviderHolder vanpoolProviderHolder,
                                     int position)
        {
            // With three providers the positions are 0 header, 1 to 3 providers at list indexes 0
            // to 2, and 4 footer.
            if (position == 0)
            {
                HeaderTextViewHolder titleImageViewHolder = (HeaderTextViewHolder) vanpoolProviderHolder;
                titleImageViewHolder.bind();
            }
            else if ((position - 1) < VanpoolProviders.get().getProviders().size())
            {
                VanpoolProvider provider = VanpoolProviders.get().getProviders().get(position - 1);
                TitleImageViewHolder titleImageViewHolder = (TitleImageViewHolder) vanpoolProviderHolder;
                titleImageViewHolder.bind(provider);
            }
            else
            {
                FooterViewHolder footerViewHolder = (FooterViewHolder) vanpoolProviderHolder;
                footerViewHolder.bind();
            }
        }
        @Override
        public int getItemCount()
        {
            // Two extra rows for header and footer; an empty provider list still shows both.
            return VanpoolProviders.get().getProviders().size() + 2;
        }
        @Override
        public int getItemViewType(int position)
        {
            // Must stay identical to the branches in onBindViewHolder, or its holder casts would
            // receive the wrong class.
            if (position == 0)
            {
                return RECYCLER_VIEW_TYPE_HEADER;
            }
            else if ((position - 1) < VanpoolProviders.get().getProviders().size())
            {
                return RECYCLER_VIEW_TYPE_PROVIDER;
            }
            else
            {
                return RECYCLER_VIEW_TYPE_FOOTER;
            }
        }
    }
}
