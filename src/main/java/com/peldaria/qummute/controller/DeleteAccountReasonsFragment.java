/*
 * Lists the reasons for deleting an account, taken from the shared DeleteReasons singleton, and
 * routes a tapped reason to the next screen. The fragment registers with the default EventBus when
 * its view is created and unregisters when the view is destroyed. Each onResume asks DeleteReasons
 * to fetch. The got and failed messages arrive on the main thread, and each one updates the
 * progress bar, the empty-list text and the adapter. Adapter rebuilds requested during an enter or
 * exit animation are deferred through mFragmentAnimating and mRefreshAdapter, then replayed when
 * the animation ends. A tapped reason is stored and reported to DeleteReasons, then leads to a
 * rebuttal screen if it has non-empty rebuttal text, otherwise straight to the delete screen.
 */
package com.peldaria.qummute.controller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.DeleteReason;
import com.peldaria.qummute.model.DeleteReasons;
import com.peldaria.qummute.model.Device;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeleteAccountReasonsFragment extends BaseFragment {

    private static final String TAG = "QM_DeleteAccountReasons";
    private RecyclerView mRecyclerView;
    private DeleteReasonAdapter mAdapter;
    private TextView mEmptyListTextView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set when updateAdapter is called while an animation runs, so onAnimationEnd knows a rebuild
     * was skipped and must be run then.
     */
    private boolean mRefreshAdapter;
    private ProgressBar mRecyclerProgressBar;
    /**
     * Last reason the user tapped, written by TitleViewHolder.onClick and read by showReason to
     * pick the next screen.
     */
    private DeleteReason mSelectedReason;
    /**
     * Reported to BaseFragment through getFragmentContainerType.
     */
    public final static int FRAGMENT_CONTAINER_TYPE = 2;

    // Recycler view type
    private static final int RECYCLER_VIEW_TYPE_TITLE = 1;
    /**
     * Every position at or past the end of the reason list gets this type, and the default branch
     * of onCreateViewHolder builds a footer holder for it.
     */
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 4;
    /**
     * True only between onAnimationStart and onAnimationEnd of an animation built in
     * onCreateAnimation; while true, updateAdapter defers its work.
     */
    private boolean mFragmentAnimating;

    public static DeleteAccountReasonsFragment newInstance()
    {
        return new DeleteAccountReasonsFragment();
    }

    @Override
    public String getTAG()
    {
        return TAG;
    }

    @Override
    public int getFragmentContainerType() {
        return FRAGMENT_CONTAINER_TYPE;
    }

    /**
     * Captured in onCreateMenu; it stays null until the menu provider has created the menu, which
     * is why updateOptionsMenu checks it.
     */
    private Menu mOptionsMenu;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Paired with the unregister in onDestroyView, so the subscriber methods below are
        // delivered to only while this view exists; a recreated view registers again.
        EventBus.getDefault().register(this);

        View view = inflater.inflate(AppResources.layout.fragment_recyclerview, container, false);
        matchActivityBackgroundColor(view);

        mRecyclerView = (RecyclerView)view.findViewById(AppResources.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mSwipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(AppResources.id.swipe_container);
        mSwipeRefreshLayout.setEnabled(true);
        // The pull distance needed to start a refresh comes from Device.swipeDistance rather than
        // the layout default.
        mSwipeRefreshLayout.setDistanceToTriggerSync(Device.swipeDistance());
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A pull while a fetch is already running starts no second request; the
                        // running fetch's got or failed message will stop the spinner.
                        if (DeleteReasons.get().isGettingReasons() == false) {
                            refreshReasons();
                        } else {
                            // With an empty list the progress bar is already showing, so the
                            // pull-down spinner is dropped at once; with a cached list the spinner
                            // stays until the message arrives.
                            if ((mRecyclerProgressBar != null) && (mRecyclerProgressBar.getVisibility() == View.VISIBLE)) {
                                // Stop the pull-down spinner while the progress bar is already showing
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    }
                }
        );

        mEmptyListTextView = (TextView)view.findViewById(AppResources.id.empty_text_view);
        mRecyclerProgressBar = (ProgressBar)view.findViewById(AppResources.id.progress_bar);
        // Visible from the start, before any result exists; updateProgressBar hides it once a got
        // or failed message is handled.
        mRecyclerProgressBar.setVisibility(View.VISIBLE);

        // Options menu
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                mOptionsMenu = menu;

                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return view;
    }

    private void updateOptionsMenu()
    {
        // Clears every item, so this screen shows no options of its own; it runs both when the
        // menu is created and on each resume.
        if ((getActivity() != null) && (mOptionsMenu != null)) {
            mOptionsMenu.clear();
        }
    }
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        // Add animation listeners to track fragment animating state.
        if (nextAnim > 0) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            animation.setAnimationListener(
                    new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            mFragmentAnimating = true;
                        }

                        @Override
                        public void onAnimationEnd(Animation animation)
                        {
                            mFragmentAnimating = false;
                            // Replays an adapter rebuild that updateAdapter skipped while the
                            // animation was running.
                            if (mRefreshAdapter == true) {
                                updateAdapter();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                            // Nothing
                        }
                    }
            );
            return animation;
        }

        return super.onCreateAnimation(transit, enter, nextAnim);
    }
    @Override
    public void onResume()
    {
        super.onResume();

        showActionBar();
        updateOptionsMenu();
        setTitle();
        // Runs on every resume; whether a network request is made is decided inside DeleteReasons.
        fetchReasons();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    // Fetch and refresh reasons
    private void fetchReasons()
    {
        // Results come back only as EventBus messages, handled by the two subscriber methods
        // below.
        DeleteReasons.get().fetchReasons(getActivity());
    }
    private void refreshReasons()
    {
        DeleteReasons.get().refreshReasons(getActivity());
    }

    // Event bus
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotDeleteReasonsMessage(DeleteReasons.GotDeleteReasonsMessage message) {

        // Update the UI
        mSwipeRefreshLayout.setRefreshing(false);
        updateUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetDeleteReasonsMessage(DeleteReasons.FailedToGetDeleteReasonsMessage message) {

        // Update the UI
        mSwipeRefreshLayout.setRefreshing(false);
        // A failure takes the same UI path as success; updateProgressBar reads the error from
        // DeleteReasons to choose the message.
        updateUI();
    }

    // View set up
    private void setTitle()
    {
        if (getActivity() != null) {
            getActivity().setTitle(getString(AppResources.string.delete_account_reasons_title));
        }
    }

    // Update UI
    private void updateUI()
    {
        updateProgressBar();
        updateAdapter();
    }
    private void updateProgressBar()
    {
        // While fetching, the progress bar shows only if no reasons are cached yet, so a refresh
        // keeps the current list visible. Once fetching ends with an empty list, a non-null error
        // gives the check-internet text and a null error gives the download-error text.
        if (DeleteReasons.get().isGettingReasons() == true) {
            mEmptyListTextView.setText("");
            if (DeleteReasons.get().getReasons().isEmpty() == false) {
                mRecyclerProgressBar.setVisibility(View.INVISIBLE);
            } else {
                mRecyclerProgressBar.setVisibility(View.VISIBLE);
            }
        } else {
            mRecyclerProgressBar.setVisibility(View.INVISIBLE);
            if (DeleteReasons.get().getReasons().isEmpty() == false) {
                mEmptyListTextView.setText("");
            } else {
                if (DeleteReasons.get().getErrorFetchingReasons() != null) {
                    mEmptyListTextView.setText(getString(AppResources.string.global_textview_message_check_internet_error));
                } else {
                    mEmptyListTextView.setText(getString(AppResources.string.global_textview_message_download_error));
                }
            }
        }
    }

    private void updateAdapter()
    {
        // Skips the update when the fragment is not attached, because the adapter and getActivity
        // depend on the host.
        if (isAdded() == true) {
            if (mFragmentAnimating == false) {
                // Cleared before rebuilding so a later onAnimationEnd does not repeat the work.
                mRefreshAdapter = false;

                if (mAdapter == null) {
                    mAdapter = new DeleteReasonAdapter(DeleteReasons.get().getReasons());
                } else {
                    // Points the existing adapter at whatever list DeleteReasons holds now;
                    // setting the adapter on the RecyclerView again below makes it lay out every
                    // row from the new data.
                    mAdapter.setReasons(DeleteReasons.get().getReasons());
                }

                mRecyclerView.setAdapter(mAdapter);
            } else {
                // The rebuild is deferred until onAnimationEnd and not dropped.
                mRefreshAdapter = true;
            }
        }
    }

    // Recycler view holder
    private static abstract class DeleteReasonHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        /**
         * Each row listens for clicks on its whole item view; subclasses override onClick to act
         * on the tap.
         */
        public DeleteReasonHolder(LayoutInflater inflater, ViewGroup parent, int layoutResourceID) {
            super(inflater.inflate(layoutResourceID, parent, false));
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {

        }
    }

    /**
     * Reason row: shows the reason text, and a tap selects that reason and navigates on.
     */
    private class TitleViewHolder extends DeleteReasonHolder {

        private final TextView mTitleTextView;
        private DeleteReason mReason;

        public TitleViewHolder(LayoutInflater inflater, ViewGroup parent)
        {
            super(inflater, parent, AppResources.layout.list_item_title);
            mTitleTextView = (TextView)itemView.findViewById(AppResources.id.list_item_title_textview);
        }

        /**
         * A null reason leaves the row showing its previous text and keeps the old mReason.
         */
        private void bind(DeleteReason reason)
        {
            if (reason != null) {

                // Update the member
                mReason = reason;

                mTitleTextView.setText(reason.getReason());
            }
        }

        @Override
        public void onClick(View view)
        {
            // Update the member
            mSelectedReason = mReason;
            // DeleteReasons is told about the choice before navigation starts.
            DeleteReasons.get().selectedReason(getActivity(), mSelectedReason);

            showReason();
        }
    }

    // Recycler view adapter
    private class DeleteReasonAdapter extends RecyclerView.Adapter<DeleteReasonHolder> {

        /**
         * Keeps the reference it is given; setReasons swaps it for a new one.
         */
        private List<DeleteReason> mReasons;

        public DeleteReasonAdapter(List<DeleteReason> reasons)
        {
            mReasons = reasons;
        }

        @Override
        public DeleteReasonHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            DeleteReasonHolder viewHolder;

            switch(viewType) {
                case RECYCLER_VIEW_TYPE_TITLE:
                    viewHolder = new TitleViewHolder(layoutInflater, parent);
                    break;
                default:
                    viewHolder = new FooterViewHolder(layoutInflater, parent);
                    break;
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(DeleteReasonHolder holder, int position)
        {
            // Positions 0 to size minus 1 are reasons and the last position is the footer. For
            // example, 3 reasons give positions 0 to 2 as titles and position 3 as the footer. The
            // casts hold because getItemViewType splits positions by the same test.
            if (position < mReasons.size()) {
                DeleteReason reason = mReasons.get(position);
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                titleViewHolder.bind(reason);
            } else {
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                footerViewHolder.bind();
            }
        }

        @Override
        public int getItemCount()
        {
            // One extra row for the footer, so an empty list still shows a single footer row.
            return mReasons.size() + 1;
        }


        @Override
        public int getItemViewType(int position)
        {
            if (position < mReasons.size()) {
                return RECYCLER_VIEW_TYPE_TITLE;
            } else {
                return RECYCLER_VIEW_TYPE_FOOTER;
            }
        }

        // Methods
        void setReasons(List<DeleteReason> reasons)
        {
            mReasons = reasons;
        }

    }
    private class FooterViewHolder extends DeleteReasonHolder {

        public FooterViewHolder(LayoutInflater inflater, ViewGroup parent)
        {
            super(inflater, parent, AppResources.layout.list_item_footer);
            // Undoes the clickability that setOnClickListener in the base constructor turned on.
            itemView.setClickable(false);
        }

        private void bind()
        {

        }
    }

    // Navigate to next screen
    private void showReason()
    {
        // Nothing happens if no reason has been tapped.
        if (mSelectedReason != null) {
            // A null or empty rebuttal skips the rebuttal screen and goes straight to the delete
            // screen with the same reason.
            if ((mSelectedReason.getRebuttal() != null) && (mSelectedReason.getRebuttal().isEmpty() == false)) {
                // Display the rebuttal
                DeleteAccountRebuttalFragment fragment = DeleteAccountRebuttalFragment.newInstance(mSelectedReason);
                showFragment(fragment, true);

            } else {
                // No rebuttal required
                DeleteAccountFragment fragment = DeleteAccountFragment.newInstance(mSelectedReason);
                showFragment(fragment, true);
            }
        }
    }
}
