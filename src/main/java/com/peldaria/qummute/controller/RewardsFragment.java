/*
 * Shows the rewards screen as one RecyclerView whose rows come from a mixed list of Integer row
 * markers, CategoryItem entries and Reward objects, held in mListItems and shared by reference
 * with RewardAdapter. For a logged-in user, onResume starts a chain of EventBus messages: the
 * profile fetch, then the points refresh, then the rewards fetch. Each step starts on the previous
 * step's success or its failure. When rewards arrive, the per-category caches are cleared,
 * updateSectionsAndTitle rebuilds mListItems, and updateUI refreshes the title, the progress bar
 * and the adapter. With entertainment branding the screen is a linear list of categories plus the
 * chosen category's rewards; otherwise it is a grid of reward cards. Adapter updates that arrive
 * during a fragment animation are deferred and replayed when it ends.
 */
package com.peldaria.qummute.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.R;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.Comparators;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.Location;
import com.peldaria.qummute.model.Reward;
import com.peldaria.qummute.model.Rewards;
import com.peldaria.qummute.model.RewardsCriteria;
import com.peldaria.qummute.model.User;
import com.peldaria.qummute.view.BaseClickableSpan;
import com.peldaria.qummute.view.Format;
import com.peldaria.qummute.view.SystemActivityDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RewardsFragment extends BaseFragment {

    /**
     * Log tag, also returned by getTAG.
     */
    public static final String TAG = "QM_RewardsFragment";

    /**
     * Value reported by getFragmentContainerType.
     */
    public static final int FRAGMENT_CONTAINER_TYPE = 1;

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARGUMENT_GOTO_REWARD = "goto_reward";
    private static final String ARGUMENT_PRESELECTED_REWARD_ID = "preselected_reward_id";
    private static final String ARGUMENT_PRESELECTED_CATEGORY_ID = "preselected_category_id";

    /**
     * Integer markers stored in mListItems for rows that are not categories or rewards;
     * getItemViewType maps each marker to one of the RECYCLER_VIEW_TYPE values below.
     */
    private static final int LIST_ITEM_HEADER_CATEGORY = 10;
    private static final int LIST_ITEM_HEADER_REWARDS = 11;
    private static final int LIST_ITEM_HEADER_JOIN = 12;
    private static final int LIST_ITEM_BECOME_MEMBER = 13;

    /**
     * The footer marker has no case of its own in getItemViewType and falls to its default. The
     * no-rewards marker maps to the reward view type, so RewardCardViewHolder draws its empty
     * state.
     */
    private static final int LIST_ITEM_FOOTER = 14;
    private static final int LIST_ITEM_NO_REWARDS = 15;

    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder; the two header
     * types share HeaderViewHolder.
     */
    private static final int RECYCLER_VIEW_TYPE_CATEGORY = 20;
    private static final int RECYCLER_VIEW_TYPE_HEADER_CATEGORY = 21;
    private static final int RECYCLER_VIEW_TYPE_HEADER_REWARD = 22;

    /**
     * Which holder class serves this type depends on the entertainment branding at the moment the
     * holder is created.
     */
    private static final int RECYCLER_VIEW_TYPE_REWARD = 23;
    private static final int RECYCLER_VIEW_TYPE_HEADER_JOIN = 26;
    private static final int RECYCLER_VIEW_TYPE_BECOME_MEMBER = 27;

    /**
     * Also the default in both onCreateViewHolder and getItemViewType, so an unknown marker
     * becomes a footer row.
     */
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 28;

    /**
     * Kept from onCreateMenu so that updateOptionsMenu can clear and re-inflate the menu later,
     * for example from onResume.
     */
    private Menu mOptionsMenu;
    /**
     * The single item of the inflated menu. With entertainment branding it opens the criteria
     * screen; otherwise it shows an info dialog about points.
     */
    private MenuItem mRefineItem;

    /**
     * Both layout managers are created lazily in updateAdapter and swapped onto the RecyclerView
     * as the login and branding state changes.
     */
    private GridLayoutManager mGridLayoutManager;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Created once in onCreate and never replaced. The adapter holds the same object, so
     * updateSectionsAndTitle refills it in place instead of assigning a new list.
     */
    private List<Object> mListItems;

    /**
     * The seven fixed categories built in onCreate and shown only in the entertainment layout.
     */
    private List<CategoryItem> mCategoryItems;

    /**
     * Per-category caches. Null means the list has not been built since the last rewards fetch:
     * onGotRewardsDoneMessage nulls them all, and updateSectionsAndTitle rebuilds only the one for
     * the selected category.
     */
    private List<Reward> mFeaturedRewards;
    private List<Reward> mDrawingsRewards;
    private List<Reward> mDiningRewards;
    private List<Reward> mActivitiesRewards;
    private List<Reward> mShoppingRewards;
    private List<Reward> mServicesRewards;
    private List<Reward> mOnlineRewards;
    /**
     * Used by the non-entertainment layout only: the featured rewards followed by the drawings,
     * rebuilt on every call to updateSectionsAndTitle.
     */
    private List<Reward> mNewRewards;

    private ProgressBar mRecyclerProgressBar;
    private TextView mEmptyListTextView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private RewardAdapter mRewardAdapter;

    /**
     * Baseline criteria, used only to tell whether the current sort differs from the default so
     * the refine icon can show its selected variant.
     */
    private RewardsCriteria mDefaultCriteria;

    /**
     * True while a fragment transition animation runs; updateAdapter does nothing then except set
     * mRefreshAdapter.
     */
    private boolean mFragmentAnimating;
    /**
     * Records that an adapter update was skipped during an animation, so onAnimationEnd can replay
     * it.
     */
    private boolean mRefreshAdapter;

    /**
     * Taken from the arguments. showReward resets both fields, so a later onResume does not jump
     * to the same reward again.
     */
    private boolean mGotoReward;
    private int mPreselectedRewardId;
    /**
     * The reward that the next showReward call opens. It is set by the card button, the row tap
     * and the mobile-icon dialog before showReward runs.
     */
    private Reward mSelectedReward;

    /**
     * Set from outside through setGotoProfile and consumed by onResume; showProfile clears it.
     */
    private boolean mGotoProfile;

    /**
     * Applied to the shared criteria at most once in onResume, then reset to 0 so later resumes
     * keep the user's own choice.
     */
    private int mPreselectedCategoryId;

    /**
     * The loading dialog is shown when the profile fetch starts and hidden by the rewards done and
     * failed handlers.
     */
    private SystemActivityDialog mSystemActivityDialog;
    /**
     * Built on the first mobile-icon tap and reused afterwards.
     */
    private AlertDialog mExplainMobileIconDialog;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; the
     * arguments go in through newInstance.
     */
    public RewardsFragment() {
        super();
    }

    /**
     * Gives one column for every full 300 units of screen width, and never fewer than one. A width
     * of 1080 gives floor(3.6) = 3 columns; a width of 250 gives 0, which is raised to 1. The
     * value sets the grid span count and also decides whether the non-entertainment list gets a
     * header.
     */
    public static int SpansForRewardCards() {
        final int spansCount = (int) Math.floor(Device.screenWidth() / 300.0);
        return (spansCount < 1) ? 1 : spansCount;
    }

    /**
     * Puts the values in the arguments Bundle instead of fields, so they survive when the
     * framework recreates the fragment.
     */
    public static RewardsFragment newInstance(boolean gotoReward, int rewardId, int categoryId) {
        Bundle args = new Bundle();
        args.putBoolean(ARGUMENT_GOTO_REWARD, gotoReward);
        args.putInt(ARGUMENT_PRESELECTED_REWARD_ID, rewardId);
        args.putInt(ARGUMENT_PRESELECTED_CATEGORY_ID, categoryId);

        RewardsFragment rewards = new RewardsFragment();
        rewards.setArguments(args);

        return rewards;
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    /**
     * Reads the arguments and builds the fixed category rows. When there are no arguments, the
     * goto flag stays false and both ids stay 0, so onResume takes its normal path.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            mGotoReward = args.getBoolean(ARGUMENT_GOTO_REWARD);
            mPreselectedRewardId = args.getInt(ARGUMENT_PRESELECTED_REWARD_ID);
            mPreselectedCategoryId = args.getInt(ARGUMENT_PRESELECTED_CATEGORY_ID);
        }

        // Built from the activity and kept only as the comparison baseline used in
        // updateOptionMenuItems.
        mDefaultCriteria = new RewardsCriteria(getActivity());

        // Ids 200 to 206 are the category values compared with the criteria's category id in
        // updateSectionsAndTitle, sortRewards, onBindViewHolder and CategoryViewHolder. onResume
        // accepts only these ids as a preselected category.
        mCategoryItems = new ArrayList<>();
        mCategoryItems.add(new CategoryItem(200, getString(R.string.rewards_textview_label_featured), R.drawable.ic_list_rewards_featured));
        mCategoryItems.add(new CategoryItem(201, getString(R.string.rewards_textview_label_drawings), R.drawable.ic_list_rewards_drawings));
        mCategoryItems.add(new CategoryItem(202, getString(R.string.rewards_textview_label_dining), R.drawable.ic_list_rewards_dining));
        mCategoryItems.add(new CategoryItem(203, getString(R.string.rewards_textview_label_activities), R.drawable.ic_list_rewards_activities));
        mCategoryItems.add(new CategoryItem(204, getString(R.string.rewards_textview_label_shopping), R.drawable.ic_list_rewards_shopping));
        mCategoryItems.add(new CategoryItem(205, getString(R.string.rewards_textview_label_services), R.drawable.ic_list_rewards_services));
        mCategoryItems.add(new CategoryItem(206, getString(R.string.rewards_textview_label_online), R.drawable.ic_list_rewards_online));

        // The one list instance that the adapter will share.
        mListItems = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(layoutInflater, container, savedInstanceState);
        // Registration here is paired with the unregister call in onDestroyView, so the @Subscribe
        // handlers, which touch views, run only while the view exists.
        EventBus.getDefault().register(this);

        View view = layoutInflater.inflate(R.layout.fragment_rewards, container, false);
        matchActivityBackgroundColor(view);

        mRecyclerView = view.findViewById(R.id.recycler_view);
        // The RecyclerView starts visible; its layout manager and adapter are attached later by
        // updateAdapter.
        mRecyclerView.setVisibility(View.VISIBLE);

        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setEnabled(true);
        // The pull distance that triggers a refresh comes from Device.swipeDistance.
        mSwipeRefreshLayout.setDistanceToTriggerSync(Device.swipeDistance());
        // Pull-to-refresh. A logged-in user with no fetch in progress starts refreshRewards, and
        // the spinner stops in the done or failed handler. If a fetch is already running, the
        // spinner is stopped only while the full progress bar is visible, which avoids two
        // indicators; otherwise it keeps spinning until that fetch reports. A logged-out user gets
        // no fetch and the spinner stops at once.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (User.get(getActivity()).isLoggedIn()) {
                    if (!Rewards.get(getActivity()).isGettingRewards()) {
                        refreshRewards();
                    } else {
                        if (mRecyclerProgressBar != null && mRecyclerProgressBar.getVisibility() == View.VISIBLE) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        mSystemActivityDialog = new SystemActivityDialog(getActivity());

        mEmptyListTextView = view.findViewById(R.id.empty_text_view);

        mRecyclerProgressBar = view.findViewById(R.id.progress_bar);
        // Visible until updateProgressBar decides otherwise after the first updateUI.
        mRecyclerProgressBar.setVisibility(View.VISIBLE);

        // The provider is tied to the view lifecycle, so it is removed when the view is destroyed
        // and a recreated view does not add a second copy.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater inflater) {
                // The menu is captured and filled only when updateRewardsFragment allows it.
                if (updateRewardsFragment()) {
                    mOptionsMenu = menu;
                    updateOptionsMenu();
                }
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                // The action depends on branding. Entertainment opens the criteria screen.
                // Otherwise a dialog shows the points text used by the footer, with the link
                // labels as plain text, and offers buttons to record a trip or open the FAQs.
                if (menuItem == mRefineItem) {
                    if (Branding.get(getActivity()).isUseEntertainment()) {
                        showCriteria();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(getString(R.string.rewards_textview_footer_explain_points, Format.get().points(User.get(getActivity()).getPointsBalance()), getString(R.string.rewards_textview_footer_explain_points_record_your_trips_link), getString(R.string.rewards_textview_footer_explain_points_faqs_link)));
                        builder.setNegativeButton(getString(R.string.trips_textview_label_record_a_trip), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                showRecordATrip();
                            }
                        });

                        builder.setPositiveButton(getString(R.string.faqs_title), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                showFAQs();
                            }
                        });

                        // A null listener means the button only dismisses the dialog.
                        builder.setNeutralButton(getString(R.string.global_button_label_close), null);
                        builder.show();

                    }
                    // Returning true marks the item as handled; any other item falls through with
                    // false.
                    return true;
                }
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);
        return view;
    }

    /**
     * Clearing before inflating keeps repeated calls from stacking duplicate items. mRefineItem is
     * looked up again because the old MenuItem belongs to the cleared menu. This does nothing
     * until onCreateMenu has stored mOptionsMenu.
     */
    private void updateOptionsMenu() {
        Log.d(TAG, "updateOptionsMenu: ");
        if (getActivity() != null && mOptionsMenu != null) {

            mOptionsMenu.clear();
            getActivity().getMenuInflater().inflate(R.menu.single_option, mOptionsMenu);
            mRefineItem = mOptionsMenu.findItem(R.id.menu_item1);

            updateOptionMenuItems();
        }
    }

    /**
     * Entertainment branding: the item is visible only after rewards have loaded at least once
     * (updated date set), the user is logged in and a category is selected. It shows the selected
     * icon when the current sort differs from the default. Other brandings: a white-tinted info
     * icon that stays visible.
     */
    private void updateOptionMenuItems() {
        if (mRefineItem != null) {
            if (Branding.get(getActivity()).isUseEntertainment()) {

                if (Rewards.get(getActivity()).getUpdatedDate() != null) {
                    if (User.get(getActivity()).isLoggedIn() && Rewards.get(getActivity()).getCriteria().getCategoryId() != 0) {
                        if (mDefaultCriteria.getSort() != Rewards.get(getActivity()).getCriteria().getSort()) {
                            mRefineItem.setIcon(R.drawable.ic_refine_selected);
                        } else {
                            mRefineItem.setIcon(R.drawable.ic_refine);
                        }

                        mRefineItem.setVisible(true);
                    } else {
                        mRefineItem.setVisible(false);
                    }
                } else {
                    mRefineItem.setVisible(false);
                }

            } else {
                if (getActivity() != null) {
                    Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_info);
                    if (drawable != null) {
                        drawable.setTint(ContextCompat.getColor(getActivity(), R.color.colorWhite));
                        mRefineItem.setIcon(drawable);
                    }
                    mRefineItem.setVisible(true);
                }
            }
        }
    }

    /**
     * Only real animation resources (nextAnim > 0) get the listener. Zero goes to the superclass,
     * so no flag is set and updateAdapter runs at once.
     */
    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (nextAnim > 0) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // While set, updateAdapter defers its work and raises mRefreshAdapter.
                    mFragmentAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mFragmentAnimating = false;
                    // Replays an adapter update that arrived during the transition, so the list is
                    // not left stale.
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

        // Nothing below runs unless updateRewardsFragment returns true.
        if (updateRewardsFragment()) {
            showActionBar();
            updateOptionsMenu();
            setTitle();

            // The branches are checked in this order and only the first match runs: expired
            // password, expired profile, email to verify, preselected reward, pending profile
            // jump, then normal loading. The three account dialogs cannot be cancelled, so the
            // user must take the offered screen.
            if (User.get(getActivity()).isLoggedIn() && User.get(getActivity()).isPasswordExpired()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(false);
                builder.setTitle(getString(R.string.global_alert_title_password_expired));
                builder.setMessage(getString(R.string.global_alert_message_password_expired));
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showPassword();
                    }
                });
                builder.show();
            } else if (User.get(getActivity()).isLoggedIn() && User.get(getActivity()).isProfileExpired()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(false);
                builder.setTitle(getString(R.string.global_alert_title_profile_expired));
                builder.setMessage(getString(R.string.global_alert_message_profile_expired));
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showProfile();
                    }
                });
                builder.show();
            } else if (User.get(getActivity()).isLoggedIn() && User.get(getActivity()).isVerifyEmail()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(false);
                builder.setTitle(getString(R.string.global_alert_title_verify_account));
                builder.setMessage(getString(R.string.global_alert_message_verify_account));
                builder.setPositiveButton(R.string.global_button_label_go_to_profile, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showProfile();
                    }
                });
                builder.show();
            } else if (User.get(getActivity()).isLoggedIn() && mGotoReward && mPreselectedRewardId > 0) {
                // After 200 ms, builds a Reward that carries only the preselected id. showReward
                // then looks up a locally stored reward with that id, or opens the reward screen
                // with this bare object.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSelectedReward = new Reward();
                        mSelectedReward.setRewardId(mPreselectedRewardId);
                        showReward();
                    }
                }, 200);
            } else if (mGotoProfile && User.get(getActivity()).isLoggedIn()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showProfile();
                    }
                }, 200);
            } else {

                // Accepts only the seven known category ids. The id is written into the shared
                // Rewards criteria and then zeroed, so it is applied once.
                if (mPreselectedCategoryId == 200
                        || mPreselectedCategoryId == 201
                        || mPreselectedCategoryId == 202
                        || mPreselectedCategoryId == 203
                        || mPreselectedCategoryId == 204
                        || mPreselectedCategoryId == 205
                        || mPreselectedCategoryId == 206) {

                    Rewards.get(getActivity()).getCriteria().setCategoryId(mPreselectedCategoryId);
                    mPreselectedCategoryId = 0;
                }

                // A logged-in user starts the profile, points and rewards chain; the list is
                // rebuilt when GotRewardsDoneMessage arrives. The complete-profile dialog can
                // appear while that chain runs.
                if (User.get(getActivity()).isLoggedIn()) {
                    fetchUsersProfile();

                    if (User.get(getActivity()).isLoggedIn() && !User.get(getActivity()).isAccountSetup()) {

                        if (getActivity() != null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setCancelable(false);
                            builder.setTitle(getString(R.string.global_alert_title_your_profile));
                            builder.setMessage(getString(R.string.rewards_alert_message_complete_profile));
                            builder.setPositiveButton(getString(R.string.global_button_label_go_to_profile), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    showProfile();
                                }
                            });
                            builder.show();
                        }
                    }
                } else {
                    // A logged-out user needs no fetch: the join rows are built, the menu is
                    // refreshed and the UI is updated straight away.
                    updateSectionsAndTitle();
                    updateOptionMenuItems();
                    updateUI();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows the loading dialog, which stays up until the rewards done or failed handler hides it.
     * A logged-in user goes through the profile and points steps; otherwise the chain skips
     * straight to the rewards fetch.
     */
    private void fetchUsersProfile() {
        mSystemActivityDialog.showLoading(false);
        if (User.get(getActivity()).isLoggedIn()) {
            User.get(getActivity()).fetchProfile(getActivity());
        } else {
            fetchRewards();
        }
    }

    /**
     * Success and failure of the profile fetch both continue the chain, so a profile error still
     * leads to the points refresh and then to rewards.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotProfileMessage(User.GotProfileMessage gotProfileMessage) {
        fetchUsersPointsBalance();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetProfileMessage(User.FailedToGetProfileMessage failedToGetProfileMessage) {
        fetchUsersPointsBalance();
    }

    /**
     * The outcome arrives as GotPointsBalanceMessage or FailedToGetPointsBalanceMessage, and both
     * trigger fetchRewards.
     */
    private void fetchUsersPointsBalance() {
        User.get(getActivity()).refreshPoints(getActivity());
    }

    /**
     * Both points outcomes continue to the rewards fetch, so a balance error does not block the
     * list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotPointsBalanceMessage(User.GotPointsBalanceMessage gotPointsBalance) {
        fetchRewards();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetPointsBalanceMessage(User.FailedToGetPointsBalanceMessage failedToGetPointsBalance) {
        fetchRewards();
    }

    /**
     * Used at the end of the profile and points chain; pull-to-refresh calls refreshRewards
     * instead. Both report through the same rewards messages.
     */
    private void fetchRewards() {
        Rewards.get(getActivity()).fetchRewards(getActivity());
    }

    private void refreshRewards() {
        Rewards.get(getActivity()).refreshRewards(getActivity());
    }

    /**
     * For a logged-in user, every category cache is nulled before updateSectionsAndTitle, so it
     * rebuilds from the new Rewards data instead of reusing old lists. mListItems is refilled
     * before updateUI so the adapter binds the new rows. The logged-out branch keeps the existing
     * rows and only refreshes state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotRewardsDoneMessage(Rewards.GotRewardsDoneMessage gotRewardsDone) {
        if (User.get(getActivity()).isLoggedIn()) {

            mSwipeRefreshLayout.setRefreshing(false);

            mFeaturedRewards = null;
            mDrawingsRewards = null;
            mDiningRewards = null;
            mActivitiesRewards = null;
            mShoppingRewards = null;
            mServicesRewards = null;
            mOnlineRewards = null;
            mNewRewards = null;

            updateSectionsAndTitle();

            mSystemActivityDialog.hide();

            updateOptionMenuItems();
            updateUI();
        } else {

            showRecyclerView();
            mSwipeRefreshLayout.setRefreshing(false);
            mSystemActivityDialog.hide();
            updateOptionMenuItems();
            updateUI();
        }
    }

    /**
     * The rows are left as they were. updateUI lets updateProgressBar show the connection message
     * when nothing is cached and an error is recorded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetRewardsMessage(Rewards.FailedToGetRewardsMessage failedToGetRewards) {
        mSwipeRefreshLayout.setRefreshing(false);
        mSystemActivityDialog.hide();
        updateUI();
    }

    private void showRecyclerView() {
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * First normalises the sort: 2004 needs a valid home location and 2005 a valid organisation
     * location, otherwise the sort falls back to 2006. This matches RewardViewHolder.bind, which
     * shows distance from home for 2004 and from the organisation for 2005. Then only the selected
     * category's list is re-sorted, and only if it exists; the field takes the list returned by
     * Rewards.sortRewards.
     */
    private void sortRewards() {
        if (Rewards.get(getActivity()).getCriteria().getSort() == 2004) {
            if (!User.get(getActivity()).validHomeLocation()) {
                Rewards.get(getActivity()).getCriteria().setSort(2006);
            }
        } else if (Rewards.get(getActivity()).getCriteria().getSort() == 2005) {
            if (!User.get(getActivity()).validOrgLocation()) {
                Rewards.get(getActivity()).getCriteria().setSort(2006);
            }
        }

        // A category id outside 200 to 206, including 0, matches no case and leaves every list
        // untouched.
        switch (Rewards.get(getActivity()).getCriteria().getCategoryId()) {
            case 200: {
                if (mFeaturedRewards != null) {
                    mFeaturedRewards = Rewards.get(getActivity()).sortRewards(getActivity(), mFeaturedRewards);
                }
            }
            break;
            case 201: {
                if (mDrawingsRewards != null) {
                    mDrawingsRewards = Rewards.get(getActivity()).sortRewards(getActivity(), mDrawingsRewards);
                }
            }
            break;
            case 202: {
                if (mDiningRewards != null) {
                    mDiningRewards = Rewards.get(getActivity()).sortRewards(getActivity(), mDiningRewards);
                }
            }
            break;
            case 203: {
                if (mActivitiesRewards != null) {
                    mActivitiesRewards = Rewards.get(getActivity()).sortRewards(getActivity(), mActivitiesRewards);
                }
            }
            break;
            case 204: {
                if (mShoppingRewards != null) {
                    mShoppingRewards = Rewards.get(getActivity()).sortRewards(getActivity(), mShoppingRewards);
                }
            }
            break;
            case 205: {
                if (mServicesRewards != null) {
                    mServicesRewards = Rewards.get(getActivity()).sortRewards(getActivity(), mServicesRewards);
                }
            }
            break;
            case 206: {
                if (mOnlineRewards != null) {
                    mOnlineRewards = Rewards.get(getActivity()).sortRewards(getActivity(), mOnlineRewards);
                }
            }
        }
    }

    /**
     * Builds a distance label with an optional location suffix. Negative miles give an empty
     * string and suppress the locations too. Under 0.1 miles the value is converted to feet with
     * no digits: 0.05 miles becomes 264.0 feet. Under 5 miles, one digit is used in miles;
     * otherwise none.
     */
    private String distanceString(double miles, List<Location> locations) {
        StringBuilder location = new StringBuilder();

        if (miles >= 0) {
            if (miles < 0.1) {
                location.append(Format.get().numberWithSignificantDigits(miles * 5280.0, 0));
                location.append(" ");
                location.append(getString(R.string.global_textview_abbreviation_feet));

            } else if (miles < 5.0) {
                location.append(Format.get().numberWithSignificantDigits(miles, 1));
                location.append(" ");
                location.append(getString(R.string.global_textview_abbreviation_miles));
            } else {
                location.append(Format.get().numberWithSignificantDigits(miles, 0));
                location.append(" ");
                location.append(getString(R.string.global_textview_abbreviation_miles));
            }

            // Appends a bullet and the location text only when there are locations and a distance
            // was written.
            if (locations != null && !locations.isEmpty() && location.length() > 0) {
                location.append(" \u2022 ");
                location.append(locationString(locations));
            }
        }
        return location.toString();
    }

    /**
     * The points count and its abbreviation, followed by the same bullet and location suffix that
     * distanceString uses.
     */
    private String pointsString(int points, List<Location> locations) {
        StringBuilder location = new StringBuilder();

        location.append(Format.get().integer(points));
        location.append(" ");
        location.append(getString(R.string.global_textview_abbreviation_points));

        if (locations != null && !locations.isEmpty() && location.length() > 0) {
            location.append(" \u2022 ");
            location.append(locationString(locations));
        }
        return location.toString();
    }

    /**
     * Formats the date through Format with a time-zone argument of -1, then adds the location
     * suffix when there are locations.
     */
    private String dateString(Date date, List<Location> locations) {
        StringBuilder location = new StringBuilder();

        location.append(Format.get().dateWithTimeZoneId(date, -1));
        if (locations != null && !locations.isEmpty() && location.length() > 0) {
            location.append(" \u2022 ");
            location.append(locationString(locations));
        }
        return location.toString();
    }

    /**
     * Several locations give a count string (three locations pass "3" to
     * rewards_textview_locations). One location gives its own formatted description. Null or empty
     * gives "".
     */
    private String locationString(List<Location> locations) {
        if (locations != null && !locations.isEmpty()) {
            if (locations.size() > 1) {
                return getString(R.string.rewards_textview_locations, Format.get().integer(locations.size()));
            } else {
                return locations.get(0).formattedDescription();
            }
        }
        return "";
    }

    /**
     * Builds the row list for the current state in a new list, then copies it into mListItems.
     * Logged-out users get the join header, the become-member row and the footer. Logged-in users
     * with entertainment branding get the points header, the seven categories, the selected
     * category's header and rewards, and a footer. Other logged-in users get an optional header
     * and then featured rewards followed by drawings.
     */
    private void updateSectionsAndTitle() {
        List<Object> newItems = new ArrayList<>();

        if (User.get(getActivity()).isLoggedIn()) {
            if (Branding.get(getActivity()).isUseEntertainment()) {

                newItems.add(LIST_ITEM_HEADER_CATEGORY);
                newItems.addAll(mCategoryItems);

                // Category 0 means none is selected: only the categories and the footer are
                // listed.
                if (Rewards.get(getActivity()).getCriteria().getCategoryId() != 0) {
                    switch (Rewards.get(getActivity()).getCriteria().getCategoryId()) {
                        default:
                            break;
                        // The cache is built only when null, so changing category and coming back
                        // reuses the earlier list until the next fetch clears it. sortRewards runs
                        // only when the overall rewards list is not empty.
                        case 200: {
                            if (mFeaturedRewards == null) {
                                mFeaturedRewards = new ArrayList<>();
                                if (!Rewards.get(getActivity()).getRewards().isEmpty()) {
                                    for (Reward reward : Rewards.get(getActivity()).getRewards()) {
                                        if (reward.isFeatured()) {
                                            mFeaturedRewards.add(reward);
                                        }
                                    }
                                    sortRewards();
                                }
                            }

                            newItems.add(LIST_ITEM_HEADER_REWARDS);
                            newItems.addAll(mFeaturedRewards);
                        }
                        break;
                        case 201: {
                            if (mDrawingsRewards == null) {
                                mDrawingsRewards = new ArrayList<>();
                                if (!Rewards.get(getActivity()).getRewards().isEmpty()) {
                                    for (Reward reward : Rewards.get(getActivity()).getRewards()) {
                                        // Drawings are the rewards of type 2, with no location
                                        // requirement.
                                        if (reward.getRewardType() == 2) {
                                            mDrawingsRewards.add(reward);
                                        }
                                    }
                                    sortRewards();
                                }
                            }

                            newItems.add(LIST_ITEM_HEADER_REWARDS);
                            newItems.addAll(mDrawingsRewards);
                        }
                        break;
                        case 202: {
                            if (mDiningRewards == null) {
                                mDiningRewards = new ArrayList<>();
                                if (!Rewards.get(getActivity()).getRewards().isEmpty()) {
                                    for (Reward reward : Rewards.get(getActivity()).getRewards()) {
                                        // A type-1 reward joins when any of its categories equals
                                        // this code and it has at least one location. The inner
                                        // break stops at the first matching category, so a reward
                                        // is added at most once. A match without locations is left
                                        // out rather than checked further.
                                        if (reward.getRewardType() == 1) {
                                            for (Integer category : reward.getCategories()) {
                                                if (category == 1001) {
                                                    if (reward.getLocations() != null && !reward.getLocations().isEmpty()) {
                                                        mDiningRewards.add(reward);
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    sortRewards();
                                }
                            }

                            newItems.add(LIST_ITEM_HEADER_REWARDS);
                            newItems.addAll(mDiningRewards);
                        }
                        break;
                        case 203: {
                            if (mActivitiesRewards == null) {
                                mActivitiesRewards = new ArrayList<>();
                                if (!Rewards.get(getActivity()).getRewards().isEmpty()) {
                                    for (Reward reward : Rewards.get(getActivity()).getRewards()) {
                                        if (reward.getRewardType() == 1) {
                                            for (Integer category : reward.getCategories()) {
                                                // Same rule as the previous case, but any of two
                                                // category codes qualifies.
                                                if (category == 1000
                                                        || category == 1004) {
                                                    if (reward.getLocations() != null && !reward.getLocations().isEmpty()) {
                                                        mActivitiesRewards.add(reward);
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    sortRewards();
                                }
                            }

                            newItems.add(LIST_ITEM_HEADER_REWARDS);
                            newItems.addAll(mActivitiesRewards);
                        }
                        break;
                        case 204: {
                            if (mShoppingRewards == null) {
                                mShoppingRewards = new ArrayList<>();
                                if (!Rewards.get(getActivity()).getRewards().isEmpty()) {
                                    for (Reward reward : Rewards.get(getActivity()).getRewards()) {
                                        if (reward.getRewardType() == 1) {
                                            for (Integer category : reward.getCategories()) {
                                                // Same rule again, with three qualifying codes.
                                                if (category == 1003
                                                        || category == 1005
                                                        || category == 1006) {
                                                    if (reward.getLocations() != null && !reward.getLocations().isEmpty()) {
                                                        mShoppingRewards.add(reward);
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    sortRewards();
                                }
                            }

                            newItems.add(LIST_ITEM_HEADER_REWARDS);
                            newItems.addAll(mShoppingRewards);
                        }
                        break;
                        case 205: {
                            if (mServicesRewards == null) {
                                mServicesRewards = new ArrayList<>();
                                if (!Rewards.get(getActivity()).getRewards().isEmpty()) {
                                    for (Reward reward : Rewards.get(getActivity()).getRewards()) {
                                        if (reward.getRewardType() == 1) {
                                            for (Integer category : reward.getCategories()) {
                                                // Same rule with a single code.
                                                if (category == 1002) {
                                                    if (reward.getLocations() != null && !reward.getLocations().isEmpty()) {
                                                        mServicesRewards.add(reward);
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    sortRewards();
                                }
                            }

                            newItems.add(LIST_ITEM_HEADER_REWARDS);
                            newItems.addAll(mServicesRewards);
                        }
                        break;
                        case 206: {
                            if (mOnlineRewards == null) {
                                mOnlineRewards = new ArrayList<>();
                                if (!Rewards.get(getActivity()).getRewards().isEmpty()) {
                                    // The reverse of the other type-1 filters: a type-1 reward
                                    // qualifies only when it has no locations, whatever its
                                    // categories.
                                    for (Reward reward : Rewards.get(getActivity()).getRewards()) {
                                        if (reward.getRewardType() == 1) {
                                            if (reward.getLocations() == null || reward.getLocations().isEmpty()) {
                                                mOnlineRewards.add(reward);
                                            }
                                        }
                                    }
                                    sortRewards();
                                }
                            }

                            newItems.add(LIST_ITEM_HEADER_REWARDS);
                            newItems.addAll(mOnlineRewards);
                        }
                        break;
                    }
                }
                // The footer closes the entertainment layout whether or not a category is
                // selected; onBindViewHolder decides whether it shows links.
                newItems.add(LIST_ITEM_FOOTER);
            } else {

                // The header row is added only when the grid has a single column.
                if (SpansForRewardCards() == 1) {
                    newItems.add(LIST_ITEM_HEADER_CATEGORY);
                }

                // Unlike the entertainment caches, these three lists are rebuilt on every call.
                mNewRewards = new ArrayList<>();

                mDrawingsRewards = new ArrayList<>();
                mFeaturedRewards = new ArrayList<>();

                if (!Rewards.get(getActivity()).getRewards().isEmpty()) {
                    for (Reward reward : Rewards.get(getActivity()).getRewards()) {
                        // The else-if sends a reward that is both a drawing and featured only to
                        // the drawings.
                        if (reward.getRewardType() == 2) {
                            mDrawingsRewards.add(reward);
                        } else if (reward.isFeatured()) {
                            mFeaturedRewards.add(reward);
                        }
                    }

                    // Both groups are ordered by RewardNewestComparator before being joined,
                    // featured first.
                    mDrawingsRewards.sort(Comparators.RewardNewestComparator);
                    mFeaturedRewards.sort(Comparators.RewardNewestComparator);

                    if (!mFeaturedRewards.isEmpty()) {
                        mNewRewards.addAll(mFeaturedRewards);
                    }

                    if (!mDrawingsRewards.isEmpty()) {
                        mNewRewards.addAll(mDrawingsRewards);
                    }

                    newItems.addAll(mNewRewards);
                }

                // An empty result adds the no-rewards marker, which RewardCardViewHolder renders
                // as its empty state.
                if (mNewRewards.isEmpty()) {
                    newItems.add(LIST_ITEM_NO_REWARDS);
                }
            }
        } else {
            newItems.add(LIST_ITEM_HEADER_JOIN);
            newItems.add(LIST_ITEM_BECOME_MEMBER);
            newItems.add(LIST_ITEM_FOOTER);
        }

        // The list is refilled in place because RewardAdapter holds this same object; assigning a
        // new list would leave the adapter on the old one.
        mListItems.clear();
        mListItems.addAll(newItems);
    }

    /**
     * Logged-out users see the member-benefits title, matching the join rows; the title is set
     * only when updateRewardsFragment allows it.
     */
    private void setTitle() {
        if (updateRewardsFragment()) {
            if (getActivity() != null) {
                String title = getString(R.string.rewards_title_rewards);
                if (!User.get(getActivity()).isLoggedIn()) {
                    title = getString(R.string.trips_title_member_benefits);
                }
                getActivity().setTitle(title);
            }
        }
    }

    /**
     * Title, progress state, then list: the order the event handlers and CategoryViewHolder rely
     * on after they rebuild mListItems.
     */
    private void updateUI() {
        setTitle();

        updateProgressBar();

        updateAdapter();
    }

    /**
     * During a fetch the spinner is shown only if nothing is cached yet, so cached rewards stay
     * usable while a refresh runs. When idle the message depends on state: cached rewards give
     * blank, an error with nothing cached gives the connection message, a logged-in user gives the
     * no-rewards text, and a logged-out user gives blank.
     */
    private void updateProgressBar() {
        if (Rewards.get(getActivity()).isGettingRewards()) {
            mEmptyListTextView.setText("");
            if (!Rewards.get(getActivity()).getRewards().isEmpty()) {
                mRecyclerProgressBar.setVisibility(View.INVISIBLE);
            } else {
                mRecyclerProgressBar.setVisibility(View.VISIBLE);
            }
        } else {
            mRecyclerProgressBar.setVisibility(View.INVISIBLE);
            if (!Rewards.get(getActivity()).getRewards().isEmpty()) {
                mEmptyListTextView.setText("");
            } else if (Rewards.get(getActivity()).getErrorGettingRewards() != null) {
                mEmptyListTextView.setText(getString(R.string.global_textview_message_check_internet_error));
            } else if (User.get(getActivity()).isLoggedIn()) {
                mEmptyListTextView.setText(getString(R.string.rewards_textview_error_no_rewards));
            } else {
                mEmptyListTextView.setText("");
            }
        }
    }

    /**
     * Does nothing when the fragment is not added. During an animation it only sets
     * mRefreshAdapter for onAnimationEnd. Logged-in users without entertainment branding get the
     * grid; everyone else gets the linear list. The grid's span count is computed once, when that
     * manager is first created.
     */
    private void updateAdapter() {
        if (isAdded()) {
            if (!mFragmentAnimating && getActivity() != null) {
                mRefreshAdapter = false;
                if (User.get(getActivity()).isLoggedIn() && !Branding.get(getActivity()).isUseEntertainment()) {
                    if (mGridLayoutManager == null) {
                        mGridLayoutManager = new GridLayoutManager(getActivity(), SpansForRewardCards());
                    }

                    if (mRecyclerView.getLayoutManager() != mGridLayoutManager) {
                        mRecyclerView.setLayoutManager(mGridLayoutManager);
                    }
                } else {
                    if (mLinearLayoutManager == null) {
                        mLinearLayoutManager = new LinearLayoutManager(getActivity());
                    }

                    if (mRecyclerView.getLayoutManager() != mLinearLayoutManager) {
                        mRecyclerView.setLayoutManager(mLinearLayoutManager);
                    }
                }

                // The adapter is created once around mListItems. The first attach uses setAdapter;
                // later calls pass the same list and call notifyDataSetChanged, which redraws
                // every row.
                if (mRewardAdapter == null) {
                    mRewardAdapter = new RewardAdapter(mListItems);
                }

                if (mRecyclerView.getAdapter() != mRewardAdapter) {
                    mRecyclerView.setAdapter(mRewardAdapter);
                } else {
                    mRewardAdapter.setListItems(mListItems);
                    mRewardAdapter.notifyDataSetChanged();
                }
            } else {
                mRefreshAdapter = true;
            }
        }
    }

    /**
     * Opens the criteria screen in the host, which the cast requires to be a BottomNavActivity.
     */
    private void showCriteria() {
        RewardsCriteriaFragment fragment = RewardsCriteriaFragment.newInstance();

        BottomNavActivity activity = (BottomNavActivity) getActivity();
        if (activity != null) {
            activity.changeFragment(fragment);
        }
    }

    /**
     * Switches the bottom navigation to MeFragment with every boolean argument false; showProfile
     * and showPassword differ only in which boolean is true.
     */
    private void showJoinSignIn() {
        BottomNavActivity activity = (BottomNavActivity) getActivity();
        if (activity != null) {
            activity.changeBottomNavFragment(MeFragment.newInstance(null, 0, 0, false, false, false, false, false,
                    false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                    false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                    false, false, false, false, false, false));
        }
    }

    /**
     * Needs mSelectedReward to be set. The goto fields are reset first so onResume will not
     * redirect again. If a locally stored reward with the same id exists, that stored copy goes to
     * RewardRedeemedFragment; otherwise RewardFragment gets mSelectedReward itself, which may be
     * the id-only object built in onResume.
     */
    private void showReward() {
        mGotoReward = false;
        mPreselectedRewardId = -1;

        Reward reward = Rewards.get(getActivity()).fetchLocallyStoredRewardWithId(getActivity(), mSelectedReward.getRewardId());

        if (reward != null) {
            RewardRedeemedFragment fragment = RewardRedeemedFragment.newInstance(reward);

            BottomNavActivity activity = (BottomNavActivity) getActivity();
            if (activity != null) {
                activity.changeFragment(fragment);
            }
        } else {
            RewardFragment fragment = RewardFragment.newInstance(mSelectedReward);

            BottomNavActivity activity = (BottomNavActivity) getActivity();
            if (activity != null) {
                activity.changeFragment(fragment);
            }
        }
    }

    /**
     * Clears mGotoProfile so onResume does not reopen the profile. The eleventh boolean argument
     * is the only true one, where showPassword sets the ninth.
     */
    private void showProfile() {
        mGotoProfile = false;
        MeFragment fragment = MeFragment.newInstance(null, 0, 0, false, false, false, false, false, false, false, false,
                false, false, true, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false);
        BottomNavActivity activity = (BottomNavActivity) getActivity();
        if (activity != null) {
            activity.changeBottomNavFragment(fragment);
        }
    }

    /**
     * Click target for the record-trips link in the footer text; the BaseClickableSpan handling
     * runs before the navigation.
     */
    private BaseClickableSpan gotoRecordTripsClickableSpan() {
        return new BaseClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                super.onClick(view);
                showRecordTrips();
            }
        };
    }

    /**
     * TripsFragment with every boolean false; showRecordATrip differs only in its fourth boolean.
     */
    private void showRecordTrips() {
        TripsFragment fragment = TripsFragment.newInstance(false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, -1, -1, null, null, null, null, -1);

        BottomNavActivity activity = (BottomNavActivity) getActivity();
        if (activity != null) {
            activity.changeBottomNavFragment(fragment);
        }
    }

    /**
     * Reached from the points dialog's record button; the fourth boolean argument is set.
     */
    private void showRecordATrip() {
        TripsFragment fragment = TripsFragment.newInstance(false, false, false, true, false, false, false, false, false,
                false, false, false, false, false, -1, -1, null, null, null, null, -1);

        BottomNavActivity activity = (BottomNavActivity) getActivity();
        if (activity != null) {
            activity.changeBottomNavFragment(fragment);
        }
    }

    /**
     * Click target for the FAQs link in the footer text.
     */
    private BaseClickableSpan gotoFAQsClickableSpan() {
        return new BaseClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                super.onClick(view);
                showFAQs();
            }
        };
    }

    /**
     * MoreFragment with only its third boolean true; reached from the footer link and from the
     * points dialog.
     */
    private void showFAQs() {
        MoreFragment fragment = MoreFragment.newInstance(false, false, true, false, false, false, false, false, false,
                false, false, false, false, false, -1, -1, -1, -1, -1, -1);
        BottomNavActivity activity = (BottomNavActivity) getActivity();
        if (activity != null) {
            activity.changeBottomNavFragment(fragment);
        }
    }

    private void showPassword() {
        MeFragment fragment = MeFragment.newInstance(null, 0, 0, false, false, false, false, false, false, false, false,
                true, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false);
        BottomNavActivity activity = (BottomNavActivity) getActivity();
        if (activity != null) {
            activity.changeBottomNavFragment(fragment);
        }
    }

    /**
     * Exposes the pending profile jump that onResume consumes.
     */
    public boolean isGotoProfile() {
        return mGotoProfile;
    }

    /**
     * Set before the fragment resumes to make onResume open the profile, if the user is logged in
     * and no earlier branch applies.
     */
    public void setGotoProfile(boolean gotoProfile) {
        mGotoProfile = gotoProfile;
    }

    @Override
    public int getFragmentContainerType() {
        return FRAGMENT_CONTAINER_TYPE;
    }

    /**
     * One category row. type holds the 200 to 206 id compared with the criteria, name the label
     * and drawable the icon resource.
     */
    private static class CategoryItem {

        int type;
        String name;
        int drawable;

        CategoryItem(int type, String name, int drawable) {
            this.type = type;
            this.name = name;
            this.drawable = drawable;
        }
    }

    /**
     * Turns each object in the shared list into a view type, creates the matching holder and binds
     * it. The casts in onBindViewHolder rely on getItemViewType and onCreateViewHolder pairing
     * each marker with its holder class.
     */
    private class RewardAdapter extends RecyclerView.Adapter<RewardItemViewHolder> {
        /**
         * The same object as the fragment's mListItems, so the fragment's in-place refills show up
         * here.
         */
        private List<Object> mListItems;

        private RewardAdapter(List<Object> listItems) {
            mListItems = listItems;
        }

        @NonNull
        @Override
        public RewardItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

            RewardItemViewHolder rewardItemViewHolder;
            switch (viewType) {
                default:
                case RECYCLER_VIEW_TYPE_FOOTER:
                    rewardItemViewHolder = new FooterViewHolder(layoutInflater, parent);
                    break;
                case RECYCLER_VIEW_TYPE_CATEGORY:
                    rewardItemViewHolder = new CategoryViewHolder(layoutInflater, parent);
                    break;
                case RECYCLER_VIEW_TYPE_HEADER_CATEGORY:
                case RECYCLER_VIEW_TYPE_HEADER_REWARD:
                    rewardItemViewHolder = new HeaderViewHolder(layoutInflater, parent);
                    break;
                case RECYCLER_VIEW_TYPE_REWARD:
                    if (Branding.get(getActivity()).isUseEntertainment()) {
                        rewardItemViewHolder = new RewardViewHolder(layoutInflater, parent);
                    } else {
                        rewardItemViewHolder = new RewardCardViewHolder(layoutInflater, parent);
                    }
                    break;
                case RECYCLER_VIEW_TYPE_HEADER_JOIN:
                    rewardItemViewHolder = new HeaderMemberBenefitsViewHolder(layoutInflater, parent);
                    break;
                case RECYCLER_VIEW_TYPE_BECOME_MEMBER:
                    rewardItemViewHolder = new TitleViewHolder(layoutInflater, parent);
                    break;
            }

            return rewardItemViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RewardItemViewHolder viewHolder, int position) {
            if (position < mListItems.size()) {
                Object listItem = mListItems.get(position);
                if (listItem instanceof Integer) {
                    switch ((Integer) listItem) {
                        default:
                            break;
                        // Footer links appear only for a logged-in user with no category selected;
                        // otherwise the footer is blank.
                        case LIST_ITEM_FOOTER:
                            ((FooterViewHolder) viewHolder).bind(Rewards.get(getActivity()).getCriteria().getCategoryId() == 0 && User.get(getActivity()).isLoggedIn());
                            break;
                        case LIST_ITEM_HEADER_CATEGORY: {
                            // The category header shows the user's current points balance.
                            String string = getString(R.string.rewards_textview_header_points, Format.get().points(User.get(getActivity()).getPointsBalance()));
                            ((HeaderViewHolder) viewHolder).bind(string);
                        }
                        break;
                        // Selects the singular text when the selected list holds exactly one
                        // reward, and otherwise the count form: zero featured rewards give the
                        // plural string with "0". The list is never null here, because
                        // updateSectionsAndTitle built it before adding this header.
                        case LIST_ITEM_HEADER_REWARDS: {
                            String string;
                            switch (Rewards.get(getActivity()).getCriteria().getCategoryId()) {
                                default:
                                    string = getString(R.string.rewards_title_rewards);
                                    break;
                                case 200: {
                                    if (mFeaturedRewards.size() == 1) {
                                        string = getString(R.string.rewards_textview_header_1_featured);
                                    } else {
                                        string = getString(R.string.rewards_textview_header_n_featured, Format.get().integer(mFeaturedRewards.size()));
                                    }
                                }
                                break;
                                case 201: {
                                    if (mDrawingsRewards.size() == 1) {
                                        string = getString(R.string.rewards_textview_header_1_drawing);
                                    } else {
                                        string = getString(R.string.rewards_textview_header_n_drawing, Format.get().integer(mDrawingsRewards.size()));
                                    }
                                }
                                break;
                                case 202: {
                                    if (mDiningRewards.size() == 1) {
                                        string = getString(R.string.rewards_textview_header_1_dining);
                                    } else {
                                        string = getString(R.string.rewards_textview_header_n_dining, Format.get().integer(mDiningRewards.size()));
                                    }
                                }
                                break;
                                case 203: {
                                    if (mActivitiesRewards.size() == 1) {
                                        string = getString(R.string.rewards_textview_header_1_activity);
                                    } else {
                                        string = getString(R.string.rewards_textview_header_n_activities, Format.get().integer(mActivitiesRewards.size()));
                                    }
                                }
                                break;
                                case 204: {
                                    if (mShoppingRewards.size() == 1) {
                                        string = getString(R.string.rewards_textview_header_1_shopping);
                                    } else {
                                        string = getString(R.string.rewards_textview_header_n_shopping, Format.get().integer(mShoppingRewards.size()));
                                    }
                                }
                                break;
                                case 205: {
                                    if (mServicesRewards.size() == 1) {
                                        string = getString(R.string.rewards_textview_header_1_service);
                                    } else {
                                        string = getString(R.string.rewards_textview_header_n_services, Format.get().integer(mServicesRewards.size()));
                                    }
                                }
                                break;
                                case 206: {
                                    if (mOnlineRewards.size() == 1) {
                                        string = getString(R.string.rewards_textview_header_1_online);
                                    } else {
                                        string = getString(R.string.rewards_textview_header_n_online, Format.get().integer(mOnlineRewards.size()));
                                    }
                                }
                            }
                            ((HeaderViewHolder) viewHolder).bind(string);
                        }
                        break;
                        case LIST_ITEM_HEADER_JOIN:
                            ((HeaderMemberBenefitsViewHolder) viewHolder).bind();
                            break;
                        case LIST_ITEM_BECOME_MEMBER:
                            ((TitleViewHolder) viewHolder).bind();
                            break;
                        case LIST_ITEM_NO_REWARDS:
                            ((RewardCardViewHolder) viewHolder).bind(null);
                            break;
                    }
                } else if (listItem instanceof CategoryItem) {
                    // Category rows bind the shared CategoryItem; the check mark is decided inside
                    // the holder.
                    CategoryItem category = (CategoryItem) listItem;
                    ((CategoryViewHolder) viewHolder).bind(category);
                } else if (listItem instanceof Reward) {
                    Reward reward = (Reward) listItem;
                    // Uses the same branding test as onCreateViewHolder, so the cast matches the
                    // holder created for this type.
                    if (Branding.get(getActivity()).isUseEntertainment()) {
                        ((RewardViewHolder) viewHolder).bind(reward);
                    } else {
                        ((RewardCardViewHolder) viewHolder).bind(reward);
                    }
                } else {
                    ((FooterViewHolder) viewHolder).bind(false);
                }
            } else {
                ((FooterViewHolder) viewHolder).bind(false);
            }
        }

        @Override
        public int getItemCount() {
            // Reads the shared list, so the count follows every in-place refill.
            return mListItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Integer markers map by value. CategoryItem and Reward objects map by class, and
            // anything else becomes a footer.
            Object listItem = mListItems.get(position);
            if (listItem instanceof Integer) {
                switch ((Integer) listItem) {
                    default:
                        return RECYCLER_VIEW_TYPE_FOOTER;
                    case LIST_ITEM_HEADER_CATEGORY:
                        return RECYCLER_VIEW_TYPE_HEADER_CATEGORY;
                    case LIST_ITEM_HEADER_REWARDS:
                        return RECYCLER_VIEW_TYPE_HEADER_REWARD;
                    case LIST_ITEM_HEADER_JOIN:
                        return RECYCLER_VIEW_TYPE_HEADER_JOIN;
                    case LIST_ITEM_BECOME_MEMBER:
                        return RECYCLER_VIEW_TYPE_BECOME_MEMBER;
                    // Shares the reward type so the card holder can draw the empty state with
                    // bind(null).
                    case LIST_ITEM_NO_REWARDS:
                        return RECYCLER_VIEW_TYPE_REWARD;
                }
            } else if (listItem instanceof CategoryItem) {
                return RECYCLER_VIEW_TYPE_CATEGORY;
            } else if (listItem instanceof Reward) {
                return RECYCLER_VIEW_TYPE_REWARD;
            }
            return RECYCLER_VIEW_TYPE_FOOTER;
        }

        /**
         * Called from updateAdapter with the same list the adapter already holds.
         */
        public void setListItems(List<Object> listItems) {
            mListItems = listItems;
        }
    }

    /**
     * Base for every row holder: inflates the given layout without attaching it and makes the
     * holder its own click listener. The inherited onClick does nothing, so only subclasses that
     * override it react to row taps.
     */
    private static abstract class RewardItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RewardItemViewHolder(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent, @LayoutRes int layout) {
            super(layoutInflater.inflate(layout, parent, false));
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
        }
    }

    /**
     * A grid card for a reward: image, title, company, end date, points and a learn-more button.
     * Bound with null it shows the no-rewards message instead.
     */
    private class RewardCardViewHolder extends RewardItemViewHolder {

        private Reward mReward;

        private final ConstraintLayout mConstraintLayout;
        private final ImageView mImageView;
        private final TextView mTitleTextView;
        private final TextView mSubtitle1TextView;
        private final TextView mSubtitle2TextView;
        private final TextView mSubtitle3TextView;
        private final Button mButton;
        private final ProgressBar mProgressBar;

        private RewardCardViewHolder(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent) {
            super(layoutInflater, parent, R.layout.list_item_reward_card);

            mConstraintLayout = itemView.findViewById(R.id.card_view);

            mImageView = itemView.findViewById(R.id.image_view);
            // Clips the image to the view's outline, so it follows the shape of its background.
            mImageView.setClipToOutline(true);

            mTitleTextView = itemView.findViewById(R.id.title);

            mSubtitle1TextView = itemView.findViewById(R.id.subtitle1);
            // Left gravity is set here and again in bind, because the empty state switches the
            // first two subtitles to centre and holders are recycled.
            mSubtitle1TextView.setGravity(Gravity.LEFT);

            mSubtitle2TextView = itemView.findViewById(R.id.subtitle2);
            mSubtitle2TextView.setGravity(Gravity.LEFT);

            mSubtitle3TextView = itemView.findViewById(R.id.subtitle3);
            mSubtitle3TextView.setGravity(Gravity.LEFT);

            mButton = itemView.findViewById(R.id.button);

            if (getActivity() != null) {
                mButton.setTextColor(getActivity().getColor(R.color.colorWhite));
                mButton.setBackgroundColor(getActivity().getColor(R.color.colorSecondary));
            }

            // The button label never changes; bind only shows or hides the button.
            mButton.setText(getString(R.string.global_button_label_learn_more));

            mProgressBar = itemView.findViewById(R.id.progress_bar);
        }

        /**
         * A non-null reward with the activity present fills the card. Anything else draws the
         * empty state, which removes the background, blanks the image and title, hides the button
         * and also clears the fragment's mSelectedReward.
         */
        private void bind(@Nullable Reward reward) {

            if (reward != null && getActivity() != null) {

                // Restores the card background that the empty state removes, since this holder may
                // have shown it before.
                mConstraintLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dashboard_card_view));
                mSubtitle1TextView.setGravity(Gravity.LEFT);
                mSubtitle2TextView.setGravity(Gravity.LEFT);
                mSubtitle3TextView.setGravity(Gravity.LEFT);

                mButton.setVisibility(View.VISIBLE);

                mReward = reward;
                mTitleTextView.setText(mReward.getNameSpanned());
                mSubtitle1TextView.setText(mReward.getRewardCompany());
                // Without an end date the line is blanked, so a recycled holder does not keep
                // another reward's date.
                if (mReward.getEndDate() != null) {
                    mSubtitle2TextView.setText(getString(R.string.rewards_textview_label_available_until, Format.get().dateDDMMYY(mReward.getEndDate())));
                } else {
                    mSubtitle2TextView.setText("");
                }
                mSubtitle3TextView.setText(getString(R.string.global_textview_label_trip_listing_points, Format.get().points((mReward.getPoints()))));

                // The spinner shows while Glide loads the ad. Both listener callbacks hide it and
                // return false, so Glide still sets the image or error on the target itself.
                if (mReward.getAd() != null && !mReward.getAd().isEmpty()) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    Glide.with(RewardsFragment.this).load(mReward.getAd())
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    mProgressBar.setVisibility(View.INVISIBLE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    mProgressBar.setVisibility(View.INVISIBLE);
                                    return false;
                                }
                            })
                            .into(mImageView);
                } else {
                    // Rewards without an ad image get the default ad drawable.
                    mImageView.setImageResource(R.drawable.default_offer_ad);
                }

                // The button, not the whole card, opens the reward: it copies this holder's reward
                // into mSelectedReward before showReward reads it.
                mButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mSelectedReward = mReward;
                        showReward();
                    }
                });
            } else {
                mConstraintLayout.setBackground(null);

                mSelectedReward = null;

                mProgressBar.setVisibility(View.INVISIBLE);
                mImageView.setImageResource(0);
                mTitleTextView.setText("");
                mSubtitle1TextView.setGravity(Gravity.CENTER);
                mSubtitle2TextView.setGravity(Gravity.CENTER);
                mSubtitle1TextView.setText(getString(R.string.rewards_textview_no_rewards));
                mSubtitle2TextView.setText(getString(R.string.rewards_textview_no_rewards_later));
                mSubtitle3TextView.setText("");
                mButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * A list row for one reward in the entertainment layout. A row tap opens the reward, and the
     * mobile icon opens an explanation dialog whose redeem button also opens it.
     */
    private class RewardViewHolder extends RewardItemViewHolder {

        private Reward mReward;

        private final ImageView mLogoImageView;
        private final TextView mCompanyTextView;
        private final TextView mOfferTextView;
        private final TextView mAddressTextView;
        private final ImageView mMobileIconImageView;

        private final ProgressBar mProgressBar;

        private RewardViewHolder(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent) {
            super(layoutInflater, parent, R.layout.list_item_new_reward);
            mLogoImageView = itemView.findViewById(R.id.logo_image_view);
            mCompanyTextView = itemView.findViewById(R.id.company_text_view);
            mOfferTextView = itemView.findViewById(R.id.offer_text_view);
            mAddressTextView = itemView.findViewById(R.id.address_text_view);
            mMobileIconImageView = itemView.findViewById(R.id.mobile_icon_image_view);

            mProgressBar = itemView.findViewById(R.id.progress_bar);

            // The explanation dialog is built once and reused. Its redeem button acts on the reward
            // whose icon was tapped last, because that reward is stored in mSelectedReward before
            // the dialog is shown.
            mMobileIconImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores the tapped reward before the dialog appears, so the shared dialog's
                    // redeem button acts on this row.
                    mSelectedReward = mReward;
                    if (mExplainMobileIconDialog == null && getActivity() != null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(getString(R.string.rewards_alert_title_mobile_coupon));
                        builder.setMessage(getString(R.string.rewards_alert_message_mobile_coupon));
                        builder.setNegativeButton(android.R.string.cancel, null);
                        builder.setPositiveButton(getString(R.string.global_button_label_redeem), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                // Redeem opens the reward only when one is stored; the dialog is
                                // hidden first.
                                if (mSelectedReward != null) {
                                    mExplainMobileIconDialog.hide();
                                    showReward();
                                }
                            }
                        });
                        mExplainMobileIconDialog = builder.create();
                    }
                    mExplainMobileIconDialog.show();
                }
            });
        }

        /**
         * The address line depends on the current sort. 2008 and 2009 show points; 2004 shows
         * distance from home and 2005 distance from the organisation; 3000 shows the smaller of
         * the two when the user has an organisation id above 0; 2001 and 2013 show the start date.
         * Any other sort shows only the locations. A null reward leaves the row unchanged.
         */
        private void bind(Reward reward) {
            if (reward != null) {
                mReward = reward;

                mCompanyTextView.setText(mReward.getRewardCompany());
                mOfferTextView.setText(mReward.getNameSpanned());

                switch (Rewards.get(getActivity()).getCriteria().getSort()) {
                    default:
                        mAddressTextView.setText(locationString(mReward.getLocations()));
                        break;
                    case 2008:
                    case 2009:
                        mAddressTextView.setText(pointsString(mReward.getPoints(), mReward.getLocations()));
                        break;
                    case 2004:
                        mAddressTextView.setText(distanceString(mReward.getDistanceFromHome(), mReward.getLocations()));
                        break;
                    case 2005:
                        mAddressTextView.setText(distanceString(mReward.getDistanceFromOrg(), mReward.getLocations()));
                        break;
                    case 3000:
                        // Example: home at 1.2 and organisation at 0.8 gives the organisation
                        // distance, 0.8. A tie goes to the home distance, and with no organisation
                        // id the home distance is used.
                        if (User.get(getActivity()).getOrganization().getOrganizationId() > 0) {
                            if (mReward.getDistanceFromHome() <= mReward.getDistanceFromOrg()) {
                                mAddressTextView.setText(distanceString(mReward.getDistanceFromHome(), mReward.getLocations()));
                            } else {
                                mAddressTextView.setText(distanceString(mReward.getDistanceFromOrg(), mReward.getLocations()));
                            }
                        } else {
                            mAddressTextView.setText(distanceString(mReward.getDistanceFromHome(), mReward.getLocations()));
                        }
                        break;
                    case 2001:
                    case 2013:
                        mAddressTextView.setText(dateString(mReward.getStartDate(), mReward.getLocations()));
                        break;
                }

                // INVISIBLE, not GONE, keeps the icon's space, so rows line up whether or not the
                // reward is mobile.
                if (reward.isMobile()) {
                    mMobileIconImageView.setVisibility(View.VISIBLE);
                } else {
                    mMobileIconImageView.setVisibility(View.INVISIBLE);
                }

                // The logo loads through Glide, and both callbacks hide the spinner. A missing
                // logo clears the image so a recycled row does not show another reward's logo.
                if (mReward.getLogo() != null && !mReward.getLogo().isEmpty()) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    Glide.with(RewardsFragment.this).load(mReward.getLogo())
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    mProgressBar.setVisibility(View.INVISIBLE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    mProgressBar.setVisibility(View.INVISIBLE);
                                    return false;
                                }
                            })
                            .into(mLogoImageView);
                } else {
                    mLogoImageView.setImageResource(0);
                }
            }
        }

        /**
         * Tapping anywhere on the row opens this holder's reward.
         */
        @Override
        public void onClick(View view) {
            mSelectedReward = mReward;
            showReward();
        }
    }

    /**
     * Footer text about points, with two tappable links when bound with true.
     */
    private class FooterViewHolder extends RewardItemViewHolder {

        private final TextView mTextView;

        private FooterViewHolder(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent) {
            super(layoutInflater, parent, R.layout.list_item_header_text);
            mTextView = itemView.findViewById(R.id.list_header_textview);
            mTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            // LinkMovementMethod is what lets the ClickableSpans in the text receive taps.
            mTextView.setMovementMethod(LinkMovementMethod.getInstance());
            // The row itself is not clickable; only the link spans in the text respond.
            itemView.setClickable(false);
        }

        /**
         * The formatted text must contain both link labels, because indexOf gives the first place
         * each appears. A label starting at 40 with length 17 gets a span from 40 to 57.
         * SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over text added at either end.
         */
        private void bind(boolean hasLinks) {
            if (hasLinks) {
                String recordTripsLink = getString(R.string.rewards_textview_footer_explain_points_record_your_trips_link);
                String faqsLink = getString(R.string.rewards_textview_footer_explain_points_faqs_link);

                String text = getString(R.string.rewards_textview_footer_explain_points, Format.get().points(User.get(getActivity()).getPointsBalance()), recordTripsLink, faqsLink);

                SpannableString spannableString = new SpannableString(text);

                int recordTripsStart = text.indexOf(recordTripsLink);
                int recordTripsEnd = recordTripsStart + recordTripsLink.length();
                spannableString.setSpan(gotoRecordTripsClickableSpan(), recordTripsStart, recordTripsEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                int faqsStart = text.indexOf(faqsLink);
                int faqsEnd = faqsStart + faqsLink.length();
                spannableString.setSpan(gotoFAQsClickableSpan(), faqsStart, faqsEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                mTextView.setText(spannableString);
                mTextView.setClickable(true);
            } else {
                mTextView.setText("");
                mTextView.setClickable(false);
            }
        }
    }

    /**
     * Plain header text for the points header and the category-rewards header; the row is not
     * clickable.
     */
    private class HeaderViewHolder extends RewardItemViewHolder {

        private final TextView mTitleTextView;

        private HeaderViewHolder(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent) {
            super(layoutInflater, parent, R.layout.list_item_header);
            mTitleTextView = itemView.findViewById(R.id.list_header_textview);
            itemView.setClickable(false);
            mTitleTextView.setClickable(false);
        }

        /**
         * Shows the text prepared by onBindViewHolder.
         */
        private void bind(String text) {
            mTitleTextView.setText(text);
        }
    }

    /**
     * Static member-benefits header: three checkmarks tinted with the secondary colour. SRC_IN
     * replaces the icon's colour and keeps its alpha.
     */
    private class HeaderMemberBenefitsViewHolder extends RewardItemViewHolder {

        private HeaderMemberBenefitsViewHolder(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent) {
            super(layoutInflater, parent, R.layout.list_item_header_member_benefits);

            ImageView checkmark1ImageView = itemView.findViewById(R.id.checkmark_1);
            ImageView checkmark2ImageView = itemView.findViewById(R.id.checkmark_2);
            ImageView checkmark3ImageView = itemView.findViewById(R.id.checkmark_3);

            checkmark1ImageView.setImageResource(R.drawable.ic_checkmark_large);
            checkmark2ImageView.setImageResource(R.drawable.ic_checkmark_large);
            checkmark3ImageView.setImageResource(R.drawable.ic_checkmark_large);

            int color = ResourcesCompat.getColor(getResources(), R.color.colorSecondary, null);
            checkmark1ImageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            checkmark2ImageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            checkmark3ImageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);

            itemView.setClickable(false);
        }

        /**
         * Nothing to bind; the content is fixed when the holder is created.
         */
        private void bind() {
        }
    }

    /**
     * The become-member row. Its label is set once, and a tap switches to the join and sign-in
     * screen.
     */
    private class TitleViewHolder extends RewardItemViewHolder {

        private TitleViewHolder(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent) {
            super(layoutInflater, parent, R.layout.list_item_title);

            TextView textView = itemView.findViewById(R.id.list_item_title_textview);
            textView.setText(getString(R.string.trips_textview_label_become_a_member));
        }

        @Override
        public void onClick(View view) {
            showJoinSignIn();
        }

        private void bind() {
        }
    }

    /**
     * One category row with an icon tinted gray and a check mark that shows whether it is the
     * selected category.
     */
    private class CategoryViewHolder extends RewardItemViewHolder {

        private CategoryItem mCategoryItem;

        private final TextView mTitleTextView;
        private final ImageView mIconImageView;
        private final ImageView mCheckImageView;

        private CategoryViewHolder(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent) {
            super(layoutInflater, parent, R.layout.list_item_title_icon_image);
            itemView.setOnClickListener(this);
            mTitleTextView = itemView.findViewById(R.id.list_item_title_icon_textview);
            mIconImageView = itemView.findViewById(R.id.mode_image_view);
            mCheckImageView = itemView.findViewById(R.id.check_image_view);
            mCheckImageView.setImageResource(R.drawable.ic_checkmark);
            mCheckImageView.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null), PorterDuff.Mode.SRC_IN);
            // The check mark starts hidden; bind shows it for the selected category.
            hideCheckMark();

            if (getActivity() != null) {
                itemView.setBackgroundColor(getActivity().getColor(R.color.colorWhite));
            }
        }

        /**
         * The check mark is visible only when this row's type equals the category id in the shared
         * criteria.
         */
        private void bind(CategoryItem category) {
            mCategoryItem = category;
            if (mCategoryItem != null) {
                mTitleTextView.setText(mCategoryItem.name);
                mIconImageView.setImageResource(mCategoryItem.drawable);
                mIconImageView.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.colorGray, null), PorterDuff.Mode.SRC_IN);
            } else {
                mTitleTextView.setText("");
                mIconImageView.setImageResource(-1);
            }

            if (Rewards.get(getActivity()).getCriteria().getCategoryId() == mCategoryItem.type) {
                showCheckMark();
            } else {
                hideCheckMark();
            }
        }

        void hideCheckMark() {
            mCheckImageView.setVisibility(View.INVISIBLE);
        }

        void showCheckMark() {
            mCheckImageView.setVisibility(View.VISIBLE);
        }

        /**
         * Writes the category into the shared criteria and rebuilds the rows, the menu state and
         * the UI. No fetch runs: the category's cached list is reused if it exists, or built from
         * the rewards already held. Selecting a category also makes the refine item visible once
         * rewards have loaded.
         */
        @Override
        public void onClick(View view) {
            if (mCategoryItem != null) {
                Rewards.get(getActivity()).getCriteria().setCategoryId(mCategoryItem.type);

                updateSectionsAndTitle();
                updateOptionMenuItems();
                updateUI();
            }
        }
    }
}
