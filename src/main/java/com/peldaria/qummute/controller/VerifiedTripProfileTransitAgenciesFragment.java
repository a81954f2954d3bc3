/*
 * Lets the user pick transit agencies from the full feed list in GTFSFeeds and passes the chosen
 * set back to a VerifiedTripProfileFragment in the overlay container. newInstance copies the
 * caller's list into the arguments, and onCreate unpacks it, or starts empty, into
 * mSelectedTransitAgencies. The row holders read that list to draw checkmarks and change it on
 * each tap. The save menu item runs checkToSaveAgencies, which either warns that nothing is
 * selected or hands the list on and calls dismissFragment. Attaching the adapter waits for the
 * entry animation to end, using the mFragmentAnimating and mRefreshAdapter flags.
 */
package com.peldaria.qummute.controller;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.GTFSFeed;
import com.peldaria.qummute.model.GTFSFeeds;

import java.util.ArrayList;
import java.util.List;

public class VerifiedTripProfileTransitAgenciesFragment extends BaseFragment {

    private static final String TAG = "QM_AgenciesFragment";
    /**
     * Value reported to BaseFragment through getFragmentContainerType.
     */
    public static final int FRAGMENT_CONTAINER_TYPE = 3;

    /**
     * View types from getItemViewType: one header at position 0, one title row per feed, then one
     * footer at the end.
     */
    private static final int RECYCLER_VIEW_TYPE_TITLE = 1;
    private static final int RECYCLER_VIEW_TYPE_HEADER = 2;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 4;

    private static final String ARGUMENT_SELECTED_TRANSIT_AGENCIES = "selected_agencies";

    private RecyclerView mRecyclerView;
    private AgencyAdapter mAdapter;
    private Menu mOptionsMenu;
    private MenuItem mSaveMenuItem;
    /**
     * Shared selection state that the rows change in place; onCreate guarantees it is never null,
     * and entries are matched by feed id rather than by object identity.
     */
    private List<GTFSFeed> mSelectedTransitAgencies;

    /**
     * True from the entry animation's start to its end, so updateAdapter does not swap adapters
     * mid-animation.
     */
    private boolean mFragmentAnimating;
    /**
     * Set when updateAdapter was called during the animation, so onAnimationEnd replays the call
     * once the animation finishes.
     */
    private boolean mRefreshAdapter;

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public int getFragmentContainerType() {
        return FRAGMENT_CONTAINER_TYPE;
    }

    /**
     * The list is copied into a new ArrayList, so adding or removing selections here does not
     * change the caller's list, and the stored value always matches the ArrayList cast in
     * onCreate. A null or empty list stores no key, and the fragment then starts with nothing
     * selected.
     */
    public static VerifiedTripProfileTransitAgenciesFragment newInstance(List<GTFSFeed> transitAgencies) {
        Bundle args = new Bundle();

        if (transitAgencies != null && !transitAgencies.isEmpty()) {
            args.putSerializable(ARGUMENT_SELECTED_TRANSIT_AGENCIES, new ArrayList<>(transitAgencies));
        }

        VerifiedTripProfileTransitAgenciesFragment fragment = new VerifiedTripProfileTransitAgenciesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(ARGUMENT_SELECTED_TRANSIT_AGENCIES)) {
                mSelectedTransitAgencies = (ArrayList<GTFSFeed>) args.getSerializable(ARGUMENT_SELECTED_TRANSIT_AGENCIES);
            }
        }

        // Without this fallback, bind, onClick and checkToSaveAgencies would fail on a null list
        // when no agencies were passed in.
        if (mSelectedTransitAgencies == null) {
            mSelectedTransitAgencies = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(AppResources.layout.fragment_recyclerview, container, false);

        matchActivityBackgroundColor(v);

        mRecyclerView = (RecyclerView) v.findViewById(AppResources.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) v.findViewById(AppResources.id.swipe_container);
        // Pull-to-refresh is turned off because the feed list is read once from GTFSFeeds, with
        // nothing to reload.
        refreshLayout.setEnabled(false);

        ProgressBar progressBar = (ProgressBar) v.findViewById(AppResources.id.progress_bar);
        // Nothing is loaded asynchronously here, so the shared layout's progress bar stays hidden.
        progressBar.setVisibility(View.INVISIBLE);

        // Tied to the view lifecycle, so the provider is removed with the view. The menu is kept
        // in mOptionsMenu so that onResume can rebuild it later.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                mOptionsMenu = menu;

                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                // Compared by reference with the item that updateOptionsMenu last found; each
                // re-inflation replaces that reference, so it always points at the current save
                // item.
                if (menuItem == mSaveMenuItem) {
                    checkToSaveAgencies();
                    return true;
                }

                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return v;
    }

    /**
     * Clears and re-inflates the single-option menu and relabels its one item as Save. It does
     * nothing until onCreateMenu has stored the menu, so the first real build happens there and
     * later ones come from onResume.
     */
    private void updateOptionsMenu() {
        if (getActivity() != null) {
            if (mOptionsMenu != null) {
                mOptionsMenu.clear();
                getActivity().getMenuInflater().inflate(AppResources.menu.single_option, mOptionsMenu);
                mSaveMenuItem = mOptionsMenu.findItem(AppResources.id.menu_item1);
                if (mSaveMenuItem != null) {
                    mSaveMenuItem.setTitle(getString(AppResources.string.global_button_label_save));
                }
            }
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        // A nextAnim of 0 means no animation resource, so the flags are left untouched and the
        // default animation is used.
        if (nextAnim > 0) {

            Animation anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);

            anim.setAnimationListener(new Animation.AnimationListener() {
                // Clearing the flag before the replay matters, because updateAdapter would
                // otherwise just set mRefreshAdapter again and never attach the adapter.
                public void onAnimationEnd(Animation animation) {
                    mFragmentAnimating = false;

                    if (mRefreshAdapter) {
                        updateAdapter();
                    }
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                    mFragmentAnimating = true;
                }
            });

            return anim;
        }

        return super.onCreateAnimation(transit, enter, nextAnim);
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
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void setTitle() {
        if (getActivity() != null) {
            getActivity().setTitle(getString(AppResources.string.verified_trip_profile_transit_agencies_title));
        }
    }

    private void updateUI() {
        updateAdapter();
    }

    /**
     * Does nothing when the fragment is not attached. During the entry animation it only records
     * the request. Otherwise it builds the adapter once from GTFSFeeds and sets it on the
     * RecyclerView; later calls reuse that adapter, so the feed list is not read again.
     */
    private void updateAdapter() {
        if (isAdded()) {
            if (!mFragmentAnimating) {
                mRefreshAdapter = false;

                if (mAdapter == null) {
                    List<GTFSFeed> feeds = GTFSFeeds.get().getFeeds();
                    mAdapter = new AgencyAdapter(feeds);
                }

                mRecyclerView.setAdapter(mAdapter);
            } else {
                mRefreshAdapter = true;
            }
        }
    }

    /**
     * Ensure transit agencies were selected before saving
     */
    private void checkToSaveAgencies() {

        // The positive button has no listener, so it only closes the dialog and leaves the user
        // picking. Contact Us goes to showContactUs. Cancel calls dismissFragment without saving
        // anything. With no activity, tapping Save does nothing.
        if (mSelectedTransitAgencies.isEmpty()) {
            if (getActivity() != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(AppResources.string.verified_trip_profile_transit_agencies_alert_title_no_agencies_selected));
                builder.setMessage(getString(AppResources.string.verified_trip_profile_transit_agencies_alert_message_no_agencies_selected));

                builder.setPositiveButton(getString(AppResources.string.verified_trip_profile_transit_agencies_button_label_select_agency), null);

                builder.setNegativeButton(getString(AppResources.string.global_button_label_contact_us),
                        (dialog, which) -> {
                            showContactUs();
                        }
                );

                builder.setNeutralButton(getString(AppResources.string.global_button_label_cancel),
                        (dialog, which) -> {
                            dismissFragment();
                        }
                );

                builder.show();
            }
        } else {
            // At least one agency is selected, so the selection can be handed back.
            doneSelectingAgencies();
        }
    }

    /**
     * Acts only when the trips tab is selected and its current fragment is a
     * VerifiedTripProfilesFragment. In that case it opens the contact form and dismisses this
     * screen; otherwise the dialog closes and this screen stays open.
     */
    private void showContactUs() {
        if (getActivity() != null) {
            BottomNavActivity activity = (BottomNavActivity)getActivity();

            if (activity != null && activity.tripsTabSelected()) {
                BaseFragment fragment = activity.currentTripsFragment();
                if (fragment instanceof VerifiedTripProfilesFragment) {
                    ((VerifiedTripProfilesFragment) fragment).showContactUsForm();
                    dismissFragment();
                }
            }
        }
    }

    /**
     * Passes the same list instance, not a copy, to the fragment in the overlay container.
     * dismissFragment runs even when no VerifiedTripProfileFragment is found, so in that case the
     * selection is dropped.
     */
    private void doneSelectingAgencies() {
        if (getActivity() != null) {
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(AppResources.id.overlay_fragment_container);
            if (fragment instanceof VerifiedTripProfileFragment) {
                ((VerifiedTripProfileFragment)fragment).changedTransitAgencies(mSelectedTransitAgencies);
            }
        }

        dismissFragment();
    }

    // Recycler View Classes

    private class TitleImageViewHolder extends AgencyHolder {

        private final TextView mTitleTextView;
        private final ImageView mCheckImageView;

        /**
         * The feed from the last non-null bind, which onClick adds to or removes from the
         * selection.
         */
        private GTFSFeed mFeed;

        private TitleImageViewHolder(LayoutInflater inflater, ViewGroup container) {
            super(inflater, container, AppResources.layout.list_item_title_image);

            mTitleTextView = itemView.findViewById(AppResources.id.title_textview);

            mCheckImageView = itemView.findViewById(AppResources.id.image_imageview);
            // The checkmark is tinted with the primary colour through SRC_IN and starts hidden;
            // its visibility is the row's only record of whether the feed is selected.
            mCheckImageView.setImageResource(AppResources.drawable.ic_checkmark);
            mCheckImageView.setColorFilter(ResourcesCompat.getColor(getResources(), AppResources.color.colorPrimary, null), PorterDuff.Mode.SRC_IN);
            mCheckImageView.setVisibility(View.INVISIBLE);
        }

        /**
         * Shows the checkmark when any selected entry has the same feed id, and hides it
         * otherwise, because recycled holders may still show an earlier row's state. A null feed
         * leaves the view and mFeed as they were.
         */
        private void bind(GTFSFeed feed) {
            if (feed != null) {
                mFeed = feed;

                mTitleTextView.setText(feed.getAgencyName());

                for (GTFSFeed selectedAgency : mSelectedTransitAgencies) {
                    if (feed.getFeedId() == selectedAgency.getFeedId()) {
                        mCheckImageView.setVisibility(View.VISIBLE);
                        return;
                    }
                }

                mCheckImageView.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Reads the checkmark to decide whether to remove or add. Removing drops the first entry
         * with a matching feed id: with the selection [feed 5, feed 9], tapping feed 9 finds index
         * 1, leaving [feed 5]. Adding appends mFeed without checking for duplicates.
         */
        public void onClick(View view) {
            if (mCheckImageView.getVisibility() == View.VISIBLE) {
                // Remove agency
                int feedIndex = -1;
                for (int i = 0; i < mSelectedTransitAgencies.size(); i++) {
                    if (mSelectedTransitAgencies.get(i).getFeedId() == mFeed.getFeedId()) {
                        feedIndex = i;
                        break;
                    }
                }
                if (feedIndex >= 0) {
                    mSelectedTransitAgencies.remove(feedIndex);
                }

                mCheckImageView.setVisibility(View.INVISIBLE);
            } else {
                // Add agency
                mSelectedTransitAgencies.add(mFeed);

                mCheckImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    private class HeaderTextViewHolder extends AgencyHolder {

        private final TextView mTextView;

        private HeaderTextViewHolder(LayoutInflater inflater, ViewGroup container) {
            super(inflater, container, AppResources.layout.list_item_header_text);

            mTextView = itemView.findViewById(AppResources.id.list_header_textview);
            mTextView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

            // AgencyHolder's setOnClickListener makes the row clickable, so this has to come after
            // the super call for the header to stay inert.
            itemView.setClickable(false);
            mTextView.setClickable(false);
        }

        private void bind() {
            mTextView.setText(getString(AppResources.string.verified_trip_profile_transit_agencies_textview_transit_agencies));
        }
    }

    private class FooterViewHolder extends AgencyHolder {

        private FooterViewHolder(LayoutInflater inflater, ViewGroup container) {
            super(inflater, container, AppResources.layout.list_item_footer);

            // Undoes the clickability that setOnClickListener in AgencyHolder turned on.
            itemView.setClickable(false);
        }

        private void bind() {
        }
    }

    /**
     * Base holder that inflates the given layout and registers itself as the row's click listener;
     * its onClick does nothing unless a subclass overrides it.
     */
    private abstract static class AgencyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private AgencyHolder(LayoutInflater inflater, ViewGroup container, int view) {
            super(inflater.inflate(view, container, false));

            itemView.setOnClickListener(this);
        }

        public void onClick(View v) {

        }
    }

    /**
     * Positions run as header at 0, feeds at 1 through n, and the footer at n + 1. For example,
     * with 3 feeds the count is 5, and position 4 gives 4 - 1 = 3, which is not below 3, so it is
     * the footer.
     */
    private class AgencyAdapter extends RecyclerView.Adapter<AgencyHolder> {
        private List<GTFSFeed> mFeeds;

        private AgencyAdapter(List<GTFSFeed> feeds) {
            mFeeds = feeds;
        }

        @Override
        public AgencyHolder onCreateViewHolder(ViewGroup container, int type) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());

            switch (type) {
                case RECYCLER_VIEW_TYPE_HEADER:
                    return new HeaderTextViewHolder(inflater, container);
                case RECYCLER_VIEW_TYPE_TITLE:
                    return new TitleImageViewHolder(inflater, container);
                default:
                    // Any type other than header or title becomes a footer, which covers
                    // RECYCLER_VIEW_TYPE_FOOTER.
                    return new FooterViewHolder(inflater, container);
            }
        }

        @Override
        public void onBindViewHolder(AgencyHolder holder, int position) {
            // The casts depend on this branching matching getItemViewType exactly; if the two ever
            // differ, the wrong holder class is cast.
            if (position == 0) {
                HeaderTextViewHolder viewHolder = (HeaderTextViewHolder) holder;
                viewHolder.bind();
            } else if (position - 1 < mFeeds.size()) {
                GTFSFeed feed = mFeeds.get(position - 1);

                TitleImageViewHolder viewHolder = (TitleImageViewHolder) holder;
                viewHolder.bind(feed);
            } else {
                FooterViewHolder viewHolder = (FooterViewHolder) holder;
                viewHolder.bind();
            }
        }

        @Override
        public int getItemCount() {
            return mFeeds.size() + 2;
        }

        /**
         * Swaps the list without notifying the RecyclerView, so rows change only after the next
         * rebind.
         */
        void setFeeds(List<GTFSFeed> feeds) {
            mFeeds = feeds;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return RECYCLER_VIEW_TYPE_HEADER;
            } else if (position - 1 < mFeeds.size()) {
                return RECYCLER_VIEW_TYPE_TITLE;
            }

            return RECYCLER_VIEW_TYPE_FOOTER;
        }
    }
}
