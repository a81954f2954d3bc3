/*
 * Shows the user's points summary as a five-row list: a header, points awarded, points redeemed,
 * the balance and a footer. On resume it can forward once to the awarded or redeemed screen. It
 * then asks User to fetch the balance behind a loading dialog. The answer arrives as an EventBus
 * message on the main thread, which rebuilds the row list and the adapter. The fragment's
 * mListItems is shared by reference with the adapter, which hands out one cached view holder per
 * row type, kept in fragment fields. Tapping a nonzero amount opens its detail screen or, for the
 * balance, a dialog leading to the rewards tab.
 */
package com.peldaria.qummute.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.R;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.User;
import com.peldaria.qummute.view.Format;
import com.peldaria.qummute.view.SystemActivityDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PointsRedemptionsFragment extends BaseFragment {

    // Constants
    private static final String TAG = "QM_PointsRedemptionsFr";
    /**
     * Bundle keys read once in onCreate; each flag, when true, makes onResume forward to its
     * detail screen a single time.
     */
    private static final String ARGUMENT_GOTO_REWARDS_REDEEMED = "go_to_rewards_redeemed";
    private static final String ARGUMENT_GOTO_POINTS_AWARDED = "go_to_points_awarded";

    // RecyclerView header/footer const
    private static final int LIST_ITEM_HEADER = 1;
    private static final int LIST_ITEM_POINTS_AWARDED = 2;
    private static final int LIST_ITEM_POINTS_REDEEMED = 3;
    private static final int LIST_ITEM_BALANCE = 4;
    private static final int LIST_ITEM_FOOTER = 5;

    /**
     * Section ids use 1 to 5 and RecyclerView view types use 6 to 10. getItemViewType maps each
     * section to its type and sends any other value to the footer type.
     */
    private static final int RECYCLER_VIEW_TYPE_HEADER = 6;
    private static final int RECYCLER_VIEW_TYPE_POINTS_AWARDED = 7;
    private static final int RECYCLER_VIEW_TYPE_POINTS_REDEEMED = 8;
    private static final int RECYCLER_VIEW_TYPE_BALANCE = 9;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 10;

    // Views
    private RecyclerView mRecyclerView;
    /**
     * Outlives the view: onDestroyView only detaches it, so updateAdapter can reattach this same
     * instance to the next RecyclerView.
     */
    private PointsRedemptionsAdapter mAdapter;
    private TextView mEmptyListTextView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressBar mRecyclerProgressBar;
    /**
     * One holder per row type, created by the adapter and reused on every bind; nulled in
     * onDestroyView so the next view gets freshly inflated ones.
     */
    private HeaderViewHolder mHeaderView;
    private TitleDetailViewHolder mAwardedView;
    private TitleDetailViewHolder mRedeemedView;
    private TitleDetailViewHolder mBalanceView;
    private FooterViewHolder mFooterView;

    // Data
    private boolean mFragmentAnimating;
    /**
     * Set when updateAdapter would create the adapter while a fragment animation runs;
     * onAnimationEnd then runs the update again.
     */
    private boolean mRefreshAdapter;
    /**
     * Section ids in display order. The adapter holds this very list object, so clearing and
     * refilling it here changes what the adapter reads.
     */
    private List<Integer> mListItems;

    // Objects
    private SystemActivityDialog mSystemActivityDialog;
    /**
     * Cleared by showPointsAwarded and showPointsRedeemed, so returning to this fragment does not
     * forward a second time.
     */
    private boolean mGotoRewardsRedeemed;
    private boolean mGotoPointsAwarded;
    /**
     * Built on first use and then reused for every later show.
     */
    private AlertDialog mPointsBalanceDialog;
    /**
     * Stored from the MenuProvider callback so updateOptionsMenu can clear it later.
     */
    private Menu mOptionsMenu;

    /**
     * Passes both navigation flags through the arguments bundle, which the framework restores when
     * it recreates the fragment.
     */
    public static PointsRedemptionsFragment newInstance(boolean gotoRewardsRedeem, boolean gotoPointsAwarded) {

        Bundle args = new Bundle();
        args.putBoolean(ARGUMENT_GOTO_REWARDS_REDEEMED, gotoRewardsRedeem);
        args.putBoolean(ARGUMENT_GOTO_POINTS_AWARDED, gotoPointsAwarded);

        PointsRedemptionsFragment fragment = new PointsRedemptionsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments
        Bundle args = getArguments();
        // With no arguments both flags keep their default of false.
        if (args != null) {
            mGotoRewardsRedeemed = args.getBoolean(ARGUMENT_GOTO_REWARDS_REDEEMED);
            mGotoPointsAwarded = args.getBoolean(ARGUMENT_GOTO_POINTS_AWARDED);
        }

        // Initialize
        mListItems = new ArrayList<>();
    }

    /**
     * EventBus registration happens here rather than in onCreate, so the unregister in
     * onDestroyView balances it each time the view is recreated.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Event bus
        EventBus.getDefault().register(this);

        View rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        matchActivityBackgroundColor(rootView);

        // Recycler view
        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // SwipeRefresh
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setDistanceToTriggerSync(Device.swipeDistance());
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // No second request is started while one is running. In that case the spinner is
                // stopped only if the progress bar is visible; otherwise it stays on until a
                // points message turns it off.
                if (!User.get(getActivity()).isGettingPointsBalance()) {
                    refreshPointsBalance();
                } else {
                    // Already fetching; stop the refresh indicator while the progress bar shows
                    if (mRecyclerProgressBar != null && mRecyclerProgressBar.getVisibility() == View.VISIBLE) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        });

        // Views
        mEmptyListTextView = rootView.findViewById(R.id.empty_text_view);

        mRecyclerProgressBar = rootView.findViewById(R.id.progress_bar);
        // Starts visible; updateProgressBar later decides whether it stays.
        mRecyclerProgressBar.setVisibility(View.VISIBLE);

        // Dialog(s)
        mSystemActivityDialog = new SystemActivityDialog(getActivity());

        // Bound to the view lifecycle, so the provider is removed with the view and added again
        // with the next one. Its onCreateMenu clears the whole menu it is given.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                mOptionsMenu = menu;
                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                // We do not have any menu items to check for ...
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return rootView;
    }

    /**
     * Does nothing until onCreateMenu has stored a menu; onResume calls it again so the menu is
     * emptied after returning.
     */
    private void updateOptionsMenu() {
        if (getActivity() != null && mOptionsMenu != null) {
            mOptionsMenu.clear();
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        // A positive nextAnim is an animation resource id; otherwise the base class decides, and
        // no flag is set.
        if (nextAnim > 0) {
            // Animate
            Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mFragmentAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Runs any adapter update that updateAdapter put off while the animation was
                    // running.
                    mFragmentAnimating = false;
                    if (mRefreshAdapter) {
                        updateAdapter();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            return animation;
        }

        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onResume() {
        super.onResume();

        // All resume work depends on updateTripsFragment() returning true.
        if (updateTripsFragment()) {
            showActionBar();
            updateOptionsMenu();

            // When both flags are set, only the awarded screen opens; the redeemed flag stays true
            // and is acted on at a later resume.
            if (mGotoPointsAwarded) {
                showPointsAwarded();
            } else if (mGotoRewardsRedeemed) {
                showPointsRedeemed();
            }

            // Fetch points
            fetchPoints();

            // Update UI
            setTitle();
            // Rows are rebuilt from data User already holds, so a previously loaded balance
            // appears before the new fetch answers.
            updateSectionsAndTitle();
            updateUI();
        }
    }

    @Override
    public void onPause() {
        // Only hidden here; the next fetchPoints in onResume shows it again, while onDestroyView
        // dismisses it.
        super.onPause();

        // Dismiss dialog(s)
        mSystemActivityDialog.hide();
    }

    @Override
    public void onDestroyView() {
        // Holders are nulled so that onCreateViewHolder inflates new ones into the next
        // RecyclerView instead of returning rows whose parent is gone. Unregistering balances the
        // register in onCreateView.
        super.onDestroyView();

        // Detach the kept adapter so it no longer holds the destroyed RecyclerView
        mRecyclerView.setAdapter(null);

        // Unset view holders
        mHeaderView = null;
        mAwardedView = null;
        mRedeemedView = null;
        mBalanceView = null;
        mFooterView = null;

        // Dismiss dialog(s)
        mSystemActivityDialog.dismiss();

        // Event bus
        EventBus.getDefault().unregister(this);
    }

    /**
     * The outcome comes back as GotPointsBalanceMessage or FailedToGetPointsBalanceMessage, and
     * both handlers hide the loading dialog shown here.
     */
    private void fetchPoints() {
        mSystemActivityDialog.showLoading(false);
        User.get(getActivity()).fetchPointsBalance(getActivity());
    }

    /**
     * Called only from pull-to-refresh. It uses refreshPoints instead of fetchPointsBalance and
     * shows no loading dialog; the swipe spinner serves as the indicator.
     */
    private void refreshPointsBalance() {
        User.get(getActivity()).refreshPoints(getActivity());
    }

    /**
     * Runs on the main thread because it touches views. It stops both indicators, then rebuilds
     * the rows from the now updated User data.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotPointsBalanceMessage(@SuppressWarnings("unused") User.GotPointsBalanceMessage message) {

        mSwipeRefreshLayout.setRefreshing(false);
        mSystemActivityDialog.hide();

        // Update UI
        updateSectionsAndTitle();
        updateUI();
    }

    /**
     * Stops both indicators, then shows an error alert whose text comes from string resources.
     * Pressing OK closes this fragment through dismissFragment.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetPointsBalanceMessage(@SuppressWarnings("unused") User.FailedToGetPointsBalanceMessage message) {

        // Hide bar(s)/dialog(s)
        mSystemActivityDialog.hide();
        mSwipeRefreshLayout.setRefreshing(false);

        // Show alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.global_alert_title_error));
        builder.setMessage(getString(R.string.points_redemptions_alert_message_error_downloading));
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Close fragment
                dismissFragment();
            }
        });
        builder.show();
    }

    /**
     * All five rows are added only when User reports a points-updated date. Otherwise the list
     * stays empty, and updateAdapter returns without creating, attaching or notifying the adapter.
     */
    private void updateSectionsAndTitle() {

        // Clear sections
        mListItems.clear();

        if (User.get(getActivity()).getPointsBalancedUpdatedDate() != null) {
            mListItems.add(LIST_ITEM_HEADER);
            mListItems.add(LIST_ITEM_POINTS_AWARDED);
            mListItems.add(LIST_ITEM_POINTS_REDEEMED);
            mListItems.add(LIST_ITEM_BALANCE);
            mListItems.add(LIST_ITEM_FOOTER);
        }
    }

    /**
     * Uses the same updateTripsFragment() condition as onResume, and sets the title only while an
     * activity is attached.
     */
    private void setTitle() {
        if (updateTripsFragment()) {
            if (getActivity() != null) {
                getActivity().setTitle(getString(R.string.points_redemptions_title));
            }
        }
    }

    private void updateUI() {
        updateProgressBar();
        updateAdapter();
    }

    /**
     * Both branches clear the empty-list text. Only the progress bar's visibility depends on
     * whether User reports a profile fetch in progress; INVISIBLE keeps its layout space.
     */
    private void updateProgressBar() {
        if (User.get(getActivity()).isGettingProfile()) {
            mEmptyListTextView.setText("");
            mRecyclerProgressBar.setVisibility(View.VISIBLE);
        } else {
            mEmptyListTextView.setText("");
            mRecyclerProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Cases in order: not added or an empty list, nothing happens. No adapter yet: create and
     * attach it, or defer to the animation's end. Adapter exists: hand it the list, then reattach
     * it if onDestroyView detached it, else notify a full data change.
     */
    private void updateAdapter() {
        if (isAdded()) {
            if (mListItems != null && !mListItems.isEmpty()) {
                if (mAdapter == null) {
                    if (!mFragmentAnimating) {
                        mAdapter = new PointsRedemptionsAdapter(mListItems);
                        mRecyclerView.setAdapter(mAdapter);
                    } else {
                        mRefreshAdapter = true;
                    }
                } else {

                    // Update adapter
                    mAdapter.setListItems(mListItems);
                    if (mRecyclerView.getAdapter() == null) {
                        mRecyclerView.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Clearing the flag before navigating stops onResume from opening the same screen again when
     * the user comes back.
     */
    private void showPointsAwarded() {
        mGotoPointsAwarded = false;

        showFragment(PointsAwardedFragment.newInstance(), false);
    }

    private void showPointsRedeemed() {
        mGotoRewardsRedeemed = false;

        showFragment(PointsRedeemedFragment.newInstance(), false);
    }

    /**
     * Cancel only closes the dialog; Redeem moves the user to the rewards tab through showRewards.
     */
    private void showPointsBalanceDialog() {
        if (mPointsBalanceDialog == null) {
            // Show alert dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.points_redemptions_alert_title_points_balance));
            builder.setMessage(getString(R.string.points_redemptions_alert_message_points_balance));
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.setPositiveButton(getString(R.string.global_button_label_redeem), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Show rewards
                    showRewards();
                }
            });
            mPointsBalanceDialog = builder.create();
        }
        mPointsBalanceDialog.show();
    }

    /**
     * The cast is unconditional, so the host activity must be a BottomNavActivity. The back stack
     * is cleared first, then the rewards fragment becomes the bottom navigation's content.
     */
    private void showRewards() {
        BottomNavActivity activity = (BottomNavActivity) getActivity();

        // Clear back stack
        clearBackStack();

        // Show fragment
        RewardsFragment rewardsFragment = RewardsFragment.newInstance(false, -1, -1);
        if (activity != null) {
            activity.changeBottomNavFragment(rewardsFragment);
        }
    }

    /**
     * Base for every row: it inflates the layout without attaching it and sets itself as the click
     * listener. That also makes the row clickable, which is why the header and footer turn
     * clickability off afterwards. bind stores the section id as the row's tag.
     */
    private static abstract class PointsRedemptionsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private PointsRedemptionsViewHolder(LayoutInflater inflater, ViewGroup container, int layout) {
            super(inflater.inflate(layout, container, false));
            itemView.setOnClickListener(this);
        }

        private void bind(int section) {
            itemView.setTag(section);
        }

        @Override
        public void onClick(View v) {
            // ... Override what is needed
        }
    }

    /**
     * Reads the section list it shares with the fragment; each row's view type comes from
     * getItemViewType.
     */
    private class PointsRedemptionsAdapter extends RecyclerView.Adapter<PointsRedemptionsViewHolder> {

        List<Integer> mListItems;

        private PointsRedemptionsAdapter(List<Integer> listItems) {
            mListItems = listItems;
        }

        @NonNull
        @Override
        public PointsRedemptionsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());

            PointsRedemptionsViewHolder viewHolder;

            // Each view type gets a single holder, created on the first request and cached in a
            // fragment field, so later requests return that same object. This holds up because the
            // list contains each section once.
            switch (viewType) {
                case RECYCLER_VIEW_TYPE_HEADER:
                    if (mHeaderView == null) {
                        mHeaderView = new HeaderViewHolder(inflater, parent);
                    }
                    viewHolder = mHeaderView;
                    break;
                case RECYCLER_VIEW_TYPE_POINTS_AWARDED:
                    if (mAwardedView == null) {
                        mAwardedView = new TitleDetailViewHolder(inflater, parent, LIST_ITEM_POINTS_AWARDED);
                    }
                    viewHolder = mAwardedView;
                    break;
                case RECYCLER_VIEW_TYPE_POINTS_REDEEMED:
                    if (mRedeemedView == null) {
                        mRedeemedView = new TitleDetailViewHolder(inflater, parent, LIST_ITEM_POINTS_REDEEMED);
                    }
                    viewHolder = mRedeemedView;
                    break;
                case RECYCLER_VIEW_TYPE_BALANCE:
                    if (mBalanceView == null) {
                        mBalanceView = new TitleDetailViewHolder(inflater, parent, LIST_ITEM_BALANCE);
                    }
                    viewHolder = mBalanceView;
                    break;
                default:
                    // Footer by default
                    if (mFooterView == null) {
                        mFooterView = new FooterViewHolder(inflater, parent);
                    }
                    viewHolder = mFooterView;
                    break;
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull PointsRedemptionsViewHolder holder, int position) {
            // The holder argument is not used; the cached fields are the same objects, because
            // onCreateViewHolder returns nothing else. Title rows also get the position, which
            // their bind and onClick rely on.
            int section = mListItems.get(position);

            switch (section) {
                case LIST_ITEM_HEADER:
                    mHeaderView.bind(section);
                    break;
                case LIST_ITEM_POINTS_AWARDED:
                    mAwardedView.bind(section, position);
                    break;
                case LIST_ITEM_POINTS_REDEEMED:
                    mRedeemedView.bind(section, position);
                    break;
                case LIST_ITEM_BALANCE:
                    mBalanceView.bind(section, position);
                    break;
                default:
                    // Footer by default
                    mFooterView.bind(section);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return mListItems.size();
        }

        /**
         * Example: position 3 holds LIST_ITEM_BALANCE (4) and yields RECYCLER_VIEW_TYPE_BALANCE
         * (9).
         */
        @Override
        public int getItemViewType(int position) {
            switch (mListItems.get(position)) {
                case LIST_ITEM_HEADER:
                    return RECYCLER_VIEW_TYPE_HEADER;
                case LIST_ITEM_POINTS_AWARDED:
                    return RECYCLER_VIEW_TYPE_POINTS_AWARDED;
                case LIST_ITEM_POINTS_REDEEMED:
                    return RECYCLER_VIEW_TYPE_POINTS_REDEEMED;
                case LIST_ITEM_BALANCE:
                    return RECYCLER_VIEW_TYPE_BALANCE;
                default:
                    return RECYCLER_VIEW_TYPE_FOOTER;
            }
        }

        /**
         * Only swaps the reference; the caller must reattach or notify, as updateAdapter does.
         */
        public void setListItems(List<Integer> listItems) {
            mListItems = listItems;
        }
    }

    private class HeaderViewHolder extends PointsRedemptionsViewHolder {

        /**
         * The header text is set once here, since bind only tags the row. Clickability is turned
         * off after the super constructor has turned it on.
         */
        private HeaderViewHolder(LayoutInflater inflater, ViewGroup container) {
            super(inflater, container, R.layout.list_item_header);

            // Views
            TextView headerTextView = itemView.findViewById(R.id.list_header_textview);
            itemView.setClickable(false);
            headerTextView.setClickable(false);
            headerTextView.setText(getString(R.string.points_redemptions_textview_header_points));
        }

        private void bind(int section) {
            super.bind(section);
        }
    }

    private class FooterViewHolder extends PointsRedemptionsViewHolder {

        private FooterViewHolder(LayoutInflater inflater, ViewGroup container) {
            super(inflater, container, R.layout.list_item_footer);

            itemView.setClickable(false);
        }

        private void bind(int section) {
            super.bind(section);
        }
    }

    /**
     * A title and amount row. The title and background are fixed by the section at construction,
     * while bind fills in the amount.
     */
    private class TitleDetailViewHolder extends PointsRedemptionsViewHolder {

        // Detail
        private final TextView mDetailTextView;

        private TitleDetailViewHolder(LayoutInflater inflater, ViewGroup container, int section) {
            super(inflater, container, R.layout.list_item_title_detail);

            // Listener (customize)
            itemView.setOnClickListener(this);

            // Views
            TextView titleTextView = itemView.findViewById(R.id.title_textview);
            mDetailTextView = itemView.findViewById(R.id.detail_textview);

            ConstraintLayout constraintLayout = itemView.findViewById(R.id.constraint_layout);
            if (getActivity() != null) {
                // Every title row starts white; the balance case below replaces it with a light
                // yellow.
                constraintLayout.setBackgroundColor(getActivity().getColor(R.color.colorWhite));
            }

            switch (section) {
                case LIST_ITEM_POINTS_AWARDED:
                    // Update title
                    titleTextView.setText(getString(R.string.points_redemptions_textview_label_awarded));
                    break;
                case LIST_ITEM_POINTS_REDEEMED:
                    // Update title
                    titleTextView.setText(getString(R.string.points_redemptions_textview_label_redeemed));
                    break;
                case LIST_ITEM_BALANCE:
                    if (getActivity() != null) {
                        constraintLayout.setBackgroundColor(getActivity().getColor(R.color.colorYellowLight));
                    }
                    // Update title
                    titleTextView.setText(getString(R.string.points_redemptions_textview_label_balance));
                    break;
            }
        }

        /**
         * The position tag overwrites the section tag set by super.bind, and onClick reads it
         * back. Positions 1 to 3 line up with these rows because updateSectionsAndTitle puts the
         * header at 0. Example: a balance of 0 shows in light gray, while 120 shows in the primary
         * color.
         */
        private void bind(int section, int position) {
            super.bind(section);
            itemView.setTag(position);  // the row position tells which title was clicked on

            // Rows: 1 = awarded, 2 = redeemed, 3 = balance
            switch (position) {
                case 1:

                    // Update detail(s)
                    mDetailTextView.setText(Format.get().points(User.get(getActivity()).getPointsAwarded()));
                    if (getActivity() != null) {
                        mDetailTextView.setTextColor(getActivity().getColor(User.get(getActivity()).getPointsAwarded() > 0
                                ? R.color.colorPrimary : R.color.colorGrayLight));
                    }
                    break;
                case 2:

                    // Update detail(s)
                    mDetailTextView.setText(Format.get().points(User.get(getActivity()).getPointsRedeemed()));
                    if (getActivity() != null) {
                        mDetailTextView.setTextColor(getActivity().getColor(User.get(getActivity()).getPointsRedeemed() > 0
                                ? R.color.colorPrimary : R.color.colorGrayLight));
                    }
                    break;
                case 3:

                    // Update detail(s)
                    mDetailTextView.setText(Format.get().points(User.get(getActivity()).getPointsBalance()));
                    if (getActivity() != null) {
                        mDetailTextView.setTextColor(getActivity().getColor(User.get(getActivity()).getPointsBalance() > 0
                                ? R.color.colorPrimary : R.color.colorGrayLight));
                    }
                    break;
            }
        }

        @Override
        public void onClick(View view) {

            // Casting unboxes the Integer position stored by bind. Only amounts above zero react:
            // with 0 points awarded, tapping row 1 does nothing.
            int position = (int) view.getTag();

            switch (position) {
                case 1:
                        // Show points awarded
                        if (User.get(getActivity()).getPointsAwarded() > 0) {
                            showPointsAwarded();
                        }
                    break;
                case 2:
                        // Show point redeemed
                        if (User.get(getActivity()).getPointsRedeemed() > 0) {
                            showPointsRedeemed();
                        }
                    break;
                case 3:
                    // Show points balance
                    if (User.get(getActivity()).getPointsBalance() > 0) {
                        showPointsBalanceDialog();
                    }
                    break;
            }
        }
    }
}
