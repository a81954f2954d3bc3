/*
 * Displays one special commute event as one of three views: an about page or a rules-and-prizes
 * page in a WebView, or a leaderboard in a RecyclerView. onCreate reads the event from the
 * arguments, picks the about HTML by event timing and login state, wraps both pages with their CSS
 * and chooses the first view. onResume, the options menu and EventBus messages then route view
 * changes through updateUI. The leaderboard is either a list of race leaders with proportional
 * result bars or a grid of cumulative results, chosen by the event's cumulative flag. Adapter
 * updates that arrive during the fragment's transition animation wait until it ends.
 */
package com.peldaria.qummute.controller;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.BaseWebViewClient;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.SpecialEvent;
import com.peldaria.qummute.model.SpecialEventLeader;
import com.peldaria.qummute.model.SpecialEventRaceCriterion;
import com.peldaria.qummute.model.SpecialEventResult;
import com.peldaria.qummute.model.SpecialEvents;
import com.peldaria.qummute.model.User;
import com.peldaria.qummute.view.BorderConstraintLayout;
import com.peldaria.qummute.view.Format;
import com.peldaria.qummute.view.HTML;
import com.peldaria.qummute.view.SpecialEventLeaderBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Show the leader board, rules and info for a special commute event
 */
public class SpecialEventFragment extends BaseFragment {
    public static final String TAG = "QM_SpecialEventFragment";

    /**
     * Values for mDisplayType; if onCreate finds no content to show, mDisplayType stays 0 and
     * updateUI matches no case, so nothing is drawn.
     */
    private static final int DISPLAY_TYPE_ABOUT = 1;
    private static final int DISPLAY_TYPE_LEADERS = 2;
    private static final int DISPLAY_TYPE_RULES_PRIZES = 3;

    /**
     * Values for mWebViewContentType, which records the page loaded into the WebView so updateUI
     * skips reloading it; the initial 0 means nothing is loaded yet.
     */
    private static final int WEBVIEW_CONTENT_TYPE_ABOUT = 6;
    private static final int WEBVIEW_CONTENT_TYPE_RULES_PRIZES = 7;

    /**
     * View types returned by LeaderAdapter.getItemViewType for the header row, each leader row and
     * the footer row.
     */
    private static final int RECYCLER_VIEW_TYPE_RACE_HEADER = 1;
    private static final int RECYCLER_VIEW_TYPE_RACE_ITEM = 2;
    private static final int RECYCLER_VIEW_TYPE_RACE_FOOTER = 3;
    /**
     * Only AggregateAdapter returns these two, so they need to differ only from each other, not
     * from the race types above.
     */
    private static final int RECYCLER_VIEW_TYPE_AGGREGATE_ITEM = 2;
    private static final int RECYCLER_VIEW_TYPE_AGGREGATE_FOOTER = 3;

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARGUMENT_SPECIAL_EVENT = "special_event";
    private static final String ARGUMENT_GOTO_RULES_PRIZES = "go_to_rules_prizes";
    private static final String ARGUMENT_GOTO_LEADERBOARD = "go_to_leaderboard";

    /**
     * Menu item references are reassigned each time updateOptionsMenu inflates the menu, and
     * onMenuItemSelected matches the tapped item by identity against the current set.
     */
    private Menu mOptionsMenu;
    private MenuItem mAboutMenuItem;
    private MenuItem mLeadersMenuItem;
    private MenuItem mRulesPrizesMenuItem;
    private MenuItem mFindOrgMenuItem;
    private MenuItem mFindTeamMenuItem;
    private MenuItem mFindIndividualMenuItem;

    /**
     * Each layout manager is created on first use and kept; updateAdapter attaches whichever one
     * the current leaderboard mode needs to the single RecyclerView.
     */
    private GridLayoutManager mGridLayoutManager;
    private LinearLayoutManager mLinearLayoutManager;
    private LeaderAdapter mLeaderAdapter;
    private AggregateAdapter mAggregateAdapter;
    private RecyclerView mRecyclerView;

    private WebView mWebView;
    private TextView mLeaderTextView;
    private AlertDialog mExplanationDialog;
    /**
     * Which view updateUI shows, one of the DISPLAY_TYPE_ values; set in onCreate and changed by
     * menu taps or the rules-link message.
     */
    private int mDisplayType;
    private int mWebViewContentType;
    private boolean mGotoRulesPrizes;
    private boolean mGotoLeaderboard;

    /**
     * Wrapped HTML for the two WebView pages, or null when the event has no such content; the menu
     * shows a page only when its string is non-empty.
     */
    private String mAbout;
    private String mRulesPrizes;

    /**
     * Action bar elevation saved when the shadow is removed in onResume and put back in onPause.
     */
    private float mActionBarElevation;
    private SpecialEvent mSpecialEvent;
    /**
     * Both formatters are built on first use and reused on later binds.
     */
    private SimpleDateFormat mLeaderHeaderDateFormatter;
    private SimpleDateFormat mAggregateHeaderDateFormatter;

    /**
     * A value of 0 means not yet measured; the first leader row bind fills mScreenWidth and
     * mResultBarMargin and every later row reuses them until a configuration change resets them to
     * 0.
     */
    private int mScreenWidth;
    private int mMinResultBarWidth;
    private int mResultBarMargin;

    /**
     * mFragmentAnimating is true while the enter or exit animation runs; mRefreshAdapter records
     * that updateAdapter was called during that time and must run again when the animation ends.
     */
    private boolean mFragmentAnimating;
    private boolean mRefreshAdapter;

    /**
     * Creates a fragment and passes the specified special event as an argument
     */
    public static SpecialEventFragment newInstance(SpecialEvent specialEvent, boolean gotoLeaderboard, boolean gotoRulesPrizes) {
        // The event and both navigation flags go into the arguments Bundle; onCreate reads them
        // back, and a flag that is absent stays false.
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENT_SPECIAL_EVENT, specialEvent);
        args.putBoolean(ARGUMENT_GOTO_LEADERBOARD, gotoLeaderboard);
        args.putBoolean(ARGUMENT_GOTO_RULES_PRIZES, gotoRulesPrizes);

        SpecialEventFragment fragment = new SpecialEventFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Smallest width a leader's result bar may have, so that even tiny values stay visible.
        mMinResultBarWidth = (int) Device.scaledDimension(10.0F);

        // Without arguments or an event, mSpecialEvent stays null, the content setup below is
        // skipped and onResume dismisses the fragment.
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey(ARGUMENT_SPECIAL_EVENT)) {
                mSpecialEvent = (SpecialEvent) arguments.getSerializable(ARGUMENT_SPECIAL_EVENT);
            }

            if (arguments.containsKey(ARGUMENT_GOTO_RULES_PRIZES)) {
                mGotoRulesPrizes = arguments.getBoolean(ARGUMENT_GOTO_RULES_PRIZES);
            }

            if (arguments.containsKey(ARGUMENT_GOTO_LEADERBOARD)) {
                mGotoLeaderboard = arguments.getBoolean(ARGUMENT_GOTO_LEADERBOARD);
            }
        }

        // Get the info to be displayed
        if (mSpecialEvent != null) {
            // The general about HTML is the default; the timing checks below may replace it with a
            // more specific version.
            if (mSpecialEvent.getAboutHTML() != null && !mSpecialEvent.getAboutHTML().isEmpty()) {
                mAbout = mSpecialEvent.getAboutHTML();
            }

            // Pick the about text based on whether the event is over, running or upcoming
            long nowDate = new Date().getTime();
            // After the end time, the final HTML wins when it is non-empty. While running or
            // before the start, logged-in users get the member HTML when it is non-empty. In every
            // other case the default from above stays.
            if (nowDate > mSpecialEvent.getEndDate().getTime()) {
                if (mSpecialEvent.getAboutFinalHTML() != null && !mSpecialEvent.getAboutFinalHTML().isEmpty()) {
                    mAbout = mSpecialEvent.getAboutFinalHTML();
                }
            } else if (nowDate > mSpecialEvent.getStartDate().getTime()) {
                if (User.get(getActivity()).isLoggedIn()) {
                    if (mSpecialEvent.getAboutMemberHTML() != null && !mSpecialEvent.getAboutMemberHTML().isEmpty()) {
                        mAbout = mSpecialEvent.getAboutMemberHTML();
                    }
                }
            } else {
                if (User.get(getActivity()).isLoggedIn()) {
                    if (mSpecialEvent.getAboutMemberHTML() != null && !mSpecialEvent.getAboutMemberHTML().isEmpty()) {
                        mAbout = mSpecialEvent.getAboutMemberHTML();
                    }
                }
            }

            // Rules and prizes have a single version regardless of timing or login state.
            if (mSpecialEvent.getRulesPrizesHTML() != null && !mSpecialEvent.getRulesPrizesHTML().isEmpty()) {
                mRulesPrizes = mSpecialEvent.getRulesPrizesHTML();
            }

            // Format and insert the CSS block and HTML for the special event's about
            if (mAbout != null) {
                // Wrapping runs only after the about text is chosen, so only the selected version
                // gets combined with the about CSS.
                mAbout = HTML.get(getActivity()).wrapSpecialEventAbout(mAbout, mSpecialEvent.getAboutCSS());
            }

            // Format and insert the CSS block and HTML for the special event's rules and prizes
            if (mRulesPrizes != null) {
                mRulesPrizes = HTML.get(getActivity()).wrapSpecialEventRulesPrizes(mRulesPrizes, mSpecialEvent.getRulesPrizesCSS());
            }

            // Figure out how to display the info for the special event (leaders, about, rules)
            if (mAbout != null && !mAbout.isEmpty()) {
                mDisplayType = DISPLAY_TYPE_ABOUT;
            } else if ((mSpecialEvent.getRaces() != null && !mSpecialEvent.getRaces().isEmpty()) || (mSpecialEvent.getResults() != null)) {
                mDisplayType = DISPLAY_TYPE_LEADERS;
            } else if (mRulesPrizes != null && !mRulesPrizes.isEmpty()) {
                mDisplayType = DISPLAY_TYPE_RULES_PRIZES;
            }

            // Explicit navigation requests override the priority above, and rules and prizes wins
            // if both flags are set.
            if (mGotoRulesPrizes) {
                mDisplayType = DISPLAY_TYPE_RULES_PRIZES;
            } else if (mGotoLeaderboard) {
                mDisplayType = DISPLAY_TYPE_LEADERS;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Allow this fragment to receive messages
        EventBus.getDefault().register(this);

        View view = inflater.inflate(AppResources.layout.fragment_special_event, container, false);

        matchActivityBackgroundColor(view);

        // JavaScript and DOM storage are enabled so the event HTML can run its scripts. Page
        // navigation goes through BaseWebViewClient, which needs the host activity to be a
        // BottomNavActivity; the cast throws otherwise.
        mWebView = view.findViewById(AppResources.id.web_view);
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new BaseWebViewClient(getActivity(), (BottomNavActivity) getActivity(), mWebView));

        mLeaderTextView = view.findViewById(AppResources.id.leaders_text_view);
        mLeaderTextView.setClickable(true);
        // Tapping the label above the leaderboard opens the screen for choosing the race metric
        // and participant criteria.
        mLeaderTextView.setOnClickListener(view1 -> showLeadersCriteria());

        mRecyclerView = (RecyclerView) view.findViewById(AppResources.id.recycler_view);
        mRecyclerView.setBackgroundColor(getActivityBackgroundColor());

        // Add the options menu
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                mOptionsMenu = menu;
                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                // Each display item calls updateUI only when the view actually changes, so tapping
                // the current view does not reload the WebView or rebind the list.
                if (menuItem == mAboutMenuItem) {
                    if (mDisplayType != DISPLAY_TYPE_ABOUT) {
                        mDisplayType = DISPLAY_TYPE_ABOUT;
                        updateUI();
                    }

                    return true;
                } else if (menuItem == mLeadersMenuItem) {
                    if (mDisplayType != DISPLAY_TYPE_LEADERS) {
                        mDisplayType = DISPLAY_TYPE_LEADERS;
                        updateUI();
                    }

                    return true;
                } else if (menuItem == mRulesPrizesMenuItem) {
                    if (mDisplayType != DISPLAY_TYPE_RULES_PRIZES) {
                        mDisplayType = DISPLAY_TYPE_RULES_PRIZES;
                        updateUI();
                    }

                    return true;
                } else if (menuItem == mFindOrgMenuItem) {
                    showParticipatingOrgs();
                    return true;
                } else if (menuItem == mFindTeamMenuItem) {
                    showParticipatingTeams();
                    return true;
                } else if (menuItem == mFindIndividualMenuItem) {
                    showParticipatingIndividuals();
                    return true;
                } else {
                    // Returning false lets other menu providers and the activity handle items this
                    // fragment does not own.
                    return false;
                }
            }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return view;
    }

    private void updateOptionsMenu() {
        // Does nothing until onCreateMenu has supplied the menu, so the call from onResume before
        // the menu exists is a no-op.
        if (getActivity() != null && mOptionsMenu != null) {
            // Clearing first keeps the menu from duplicating items, because both onCreateMenu and
            // onResume rebuild it.
            mOptionsMenu.clear();

            // Get the menu options
            getActivity().getMenuInflater().inflate(AppResources.menu.special_event, mOptionsMenu);

            // Get the menu item references
            mAboutMenuItem = mOptionsMenu.findItem(AppResources.id.about_item);
            mLeadersMenuItem = mOptionsMenu.findItem(AppResources.id.leaders_item);
            mRulesPrizesMenuItem = mOptionsMenu.findItem(AppResources.id.rules_prizes_item);
            mFindOrgMenuItem = mOptionsMenu.findItem(AppResources.id.find_org_item);
            mFindTeamMenuItem = mOptionsMenu.findItem(AppResources.id.find_team_item);
            mFindIndividualMenuItem = mOptionsMenu.findItem(AppResources.id.find_individual_item);

            // Show/hide each menu item as appropriate
            boolean showAbout = mAbout != null && !mAbout.isEmpty();
            // Leaders are shown only when an event is set and it has races or results.
            boolean showLeaders = mSpecialEvent != null &&
                                  ((mSpecialEvent.getRaces() != null && !mSpecialEvent.getRaces().isEmpty()) ||
                                  mSpecialEvent.getResults() != null);
            // Rules and prizes follows the same rule as about, using its own wrapped HTML.
            boolean showRulesPrizes = (mRulesPrizes != null && !mRulesPrizes.isEmpty());
            // Organizations are offered when the event already lists some or reports that they can
            // be fetched.
            boolean showFindOrg = (mSpecialEvent != null &&
                                        ((mSpecialEvent.getOrganizations() != null &&
                                        !mSpecialEvent.getOrganizations().isEmpty()) ||
                                        mSpecialEvent.isOrganizationsAvailable()));
            boolean showFindTeam = (mSpecialEvent != null && mSpecialEvent.isTeamsEnabled());
            boolean showFindIndividual = (mSpecialEvent != null && mSpecialEvent.isIndividualsEnabled());

            // Each item is both hidden and disabled together, so an unavailable view cannot be
            // picked.
            mAboutMenuItem.setVisible(showAbout).setEnabled(showAbout);
            mLeadersMenuItem.setVisible(showLeaders).setEnabled(showLeaders);
            mRulesPrizesMenuItem.setVisible(showRulesPrizes).setEnabled(showRulesPrizes);
            mFindOrgMenuItem.setVisible(showFindOrg).setEnabled(showFindOrg);
            mFindTeamMenuItem.setVisible(showFindTeam).setEnabled(showFindTeam);
            mFindIndividualMenuItem.setVisible(showFindIndividual).setEnabled(showFindIndividual);
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // nextAnim is 0 when the transaction set no animation resource; the base class then
        // handles the transition and the animating flag never gets set.
        if (nextAnim > 0) {
            Animation anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // While set, updateAdapter only records that a refresh is pending, so the list
                    // is not rebuilt mid-animation.
                    mFragmentAnimating = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    mFragmentAnimating = false;

                    // Runs the adapter update that was put off during the animation.
                    if (mRefreshAdapter) {
                        updateAdapter();
                    }
                }
            });

            return anim;
        } else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Everything below runs only when the BaseFragment method updateMoreFragment returns true.
        if (updateMoreFragment()) {
            // Show the action bar
            showActionBar();

            // Update the menu options
            updateOptionsMenu();

            // Dismiss the fragment if there is no special event data to show
            if (SpecialEvents.get().getUpdatedDate() == null || mSpecialEvent == null) {
                dismissFragment();
            } else {
                // Shadow removal saves the current elevation first, so onPause can restore it;
                // then the title and content are refreshed.
                removeActionBarDropShadow();
                setTitle();
                updateUI();

            }
        }
    }

    @Override
    public void onPause() {
        // Restore the action bar shadow that was removed for this fragment
        restoreActionBarDropShadow();

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops EventBus delivery once the view and its widgets are gone.
        EventBus.getDefault().unregister(this);
    }

    private void setTitle() {
        if (updateMoreFragment() && getActivity() != null) {
            getActivity().setTitle(" ");
        }
    }

    /**
     * Switches between the WebView pages and the leaderboard. The WebView is loaded only when the
     * page it holds differs from the one requested, so returning from the leaderboard reuses the
     * last page.
     */
    private void updateUI() {
        switch (mDisplayType) {
            case DISPLAY_TYPE_ABOUT:
                hideLeadersView();
                if (mWebViewContentType != WEBVIEW_CONTENT_TYPE_ABOUT) {
                    // HTML is loaded as a string with an empty base URL, UTF-8 encoding and no
                    // history URL.
                    mWebView.loadDataWithBaseURL("", mAbout, "text/html", "UTF-8", null);
                    mWebViewContentType = WEBVIEW_CONTENT_TYPE_ABOUT;
                }
                break;
            case DISPLAY_TYPE_LEADERS:
                // Showing the leaderboard refreshes the label text first, then the adapter, which
                // may defer itself during an animation.
                showLeadersView();
                updateAdapter();
                break;
            case DISPLAY_TYPE_RULES_PRIZES:
                hideLeadersView();
                if (mWebViewContentType != WEBVIEW_CONTENT_TYPE_RULES_PRIZES) {
                    mWebView.loadDataWithBaseURL("", mRulesPrizes, "text/html", "UTF-8", null);
                    mWebViewContentType = WEBVIEW_CONTENT_TYPE_RULES_PRIZES;
                }
                break;
        }
    }

    /**
     * Builds the tappable label above the leaderboard: a cumulative-results caption in cumulative
     * mode, otherwise the names of the selected race's metric and participant criteria.
     */
    private void updateLeadersTextView() {
        StringBuilder leadersTextBuilder = new StringBuilder();

        // In cumulative mode the caption includes the results' update time when one exists, and a
        // plain caption is used otherwise.
        if (mSpecialEvent.isShowCumulativeResults()) {
            if (mSpecialEvent.getResults() != null && mSpecialEvent.getResults().getUpdatedDate() != null) {
                if (mAggregateHeaderDateFormatter == null) {
                    // The pattern gives month and day without leading zeros, then a 12-hour time
                    // with AM/PM, always in US format.
                    mAggregateHeaderDateFormatter = new SimpleDateFormat("M/d @ h:mm a", Locale.US);
                }

                leadersTextBuilder.append(getString(
                        AppResources.string.special_event_textview_cum_results_as_of,
                        mAggregateHeaderDateFormatter.format(mSpecialEvent.getResults().getUpdatedDate())));
            } else {
                leadersTextBuilder.append(getString(AppResources.string.special_event_textview_cum_results));
            }
        } else if (mSpecialEvent.getSelectedRace() != null) {
            boolean foundMetric = false;

            // Add the currently selected metric as part of the label
            if (mSpecialEvent.getSelectedRace().getCriterionMetric() > 0 && mSpecialEvent.getCriteria() != null && mSpecialEvent.getCriteria().getMetrics() != null) {
                for (SpecialEventRaceCriterion metric : mSpecialEvent.getCriteria().getMetrics()) {
                    if (metric.getType() == mSpecialEvent.getSelectedRace().getCriterionMetric()) {
                        leadersTextBuilder.append(metric.getName());
                        foundMetric = true;
                        break;
                    }
                }
            }

            // Add the currently selected participant as part of the label
            if (mSpecialEvent.getSelectedRace().getCriterionParticipants() > 0 && mSpecialEvent.getCriteria() != null && mSpecialEvent.getCriteria().getParticipants() != null) {
                for (SpecialEventRaceCriterion participant : mSpecialEvent.getCriteria().getParticipants()) {
                    if (participant.getType() == mSpecialEvent.getSelectedRace().getCriterionParticipants()) {
                        if (foundMetric && !leadersTextBuilder.toString().isEmpty()) {
                            leadersTextBuilder.append("  \u2022  ");
                        }

                        leadersTextBuilder.append(participant.getName());
                        break;
                    }
                }
            }
        }

        // Add a > symbol to the right whenever there is some text
        if (!leadersTextBuilder.toString().isEmpty()) {
            // The trailing arrow marks the label as tappable. For example, a metric named A and a
            // participant named B give "A  •  B  >"; if neither matches, the label stays empty
            // with no arrow.
            leadersTextBuilder.append("  >");
        }

        mLeaderTextView.setText(leadersTextBuilder.toString());
    }

    private void updateAdapter() {
        // Does nothing once the fragment is detached; during an animation it only flags the
        // refresh for onAnimationEnd.
        if (isAdded()) {
            if (!mFragmentAnimating) {
                // The pending flag is cleared before the update, so a finished animation does not
                // run it twice.
                mRefreshAdapter = false;

                if (mSpecialEvent.isShowCumulativeResults()) {
                    if (mGridLayoutManager == null) {
                        // The grid starts with one span, and updateGridLayout immediately sets the
                        // span count for the current orientation.
                        mGridLayoutManager = new GridLayoutManager(getActivity(), 1);
                        updateGridLayout();
                    }

                    // Hook the recycler view to the layout manager
                    mRecyclerView.setLayoutManager(mGridLayoutManager);

                    // Create the adapter if it doesn't exist yet
                    if (mAggregateAdapter == null) {
                        // The aggregate adapter is built once from the current results list; later
                        // refreshes hand it the list again.
                        mAggregateAdapter = new AggregateAdapter(mSpecialEvent.getResults().getResults());
                    }

                    // Attaching the adapter binds every row, so notifyDataSetChanged is only
                    // needed when it was already attached.
                    if (mRecyclerView.getAdapter() != mAggregateAdapter) {
                        mRecyclerView.setAdapter(mAggregateAdapter);
                    } else {
                        mAggregateAdapter.setResults(mSpecialEvent.getResults().getResults());
                        mAggregateAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (mLinearLayoutManager == null) {
                        mLinearLayoutManager = new LinearLayoutManager(getActivity());
                    }

                    // Hook the recycler view to the layout manager
                    mRecyclerView.setLayoutManager(mLinearLayoutManager);

                    // Create the adapter if it doesn't exist yet
                    if (mLeaderAdapter == null) {
                        // An empty list stands in when there is no selected race or leaders, so
                        // getItemCount still works and only the header and footer rows show.
                        if (mSpecialEvent != null && mSpecialEvent.getSelectedRace() != null && mSpecialEvent.getSelectedRace().getLeaders() != null) {
                            mLeaderAdapter = new LeaderAdapter(mSpecialEvent.getSelectedRace().getLeaders());
                        } else {
                            mLeaderAdapter = new LeaderAdapter(new ArrayList<SpecialEventLeader>());
                        }
                    }

                    // When switching back from cumulative mode, the leaders list is refreshed
                    // before reattaching so the rows match the selected race.
                    if (mRecyclerView.getAdapter() != mLeaderAdapter) {
                        if (mSpecialEvent != null && mSpecialEvent.getSelectedRace() != null && mSpecialEvent.getSelectedRace().getLeaders() != null) {
                            mLeaderAdapter.setLeaders(mSpecialEvent.getSelectedRace().getLeaders());
                        }
                        mRecyclerView.setAdapter(mLeaderAdapter);
                    } else {
                        // Already attached: the rows are rebound only when the selected race has a
                        // leaders list, otherwise the old list stays.
                        if (mSpecialEvent != null && mSpecialEvent.getSelectedRace() != null && mSpecialEvent.getSelectedRace().getLeaders() != null) {
                            mLeaderAdapter.setLeaders(mSpecialEvent.getSelectedRace().getLeaders());
                            mLeaderAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } else {
                // Picked up by onAnimationEnd once the transition finishes.
                mRefreshAdapter = true;
            }
        }
    }

    // Listen for changes to screen orientation
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfigurationChangedMessage(BottomNavActivity.ConfigurationChangedMessage message) {
        // Force width of screen to be recalculated
        mScreenWidth = 0;
        mResultBarMargin = 0;

        updateGridLayout();
        updateUI();
    }

    /**
     * Triggered when a user taps a link in the webview to go to the rules and prizes
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoToSpecialEventRulesPrizes(BaseWebViewClient.GoToSpecialEventRulesPrizes goToSpecialEventRulesPrizes) {
        // Fired when a link in the event HTML asks for the rules page; this switches the view even
        // if the WebView shows something else.
        mDisplayType = DISPLAY_TYPE_RULES_PRIZES;
        updateUI();
    }

    private void updateGridLayout() {
        // Force the span count of the grid to adjust for portrait or landscape mode
        if (mGridLayoutManager != null) {
            // The span count comes from SpecialEvent, which sizes it to the current screen;
            // nothing happens before the grid exists.
            mGridLayoutManager.setSpanCount(SpecialEvent.SpansForAggregateDisplay());
        }
    }

    private void showLeadersView() {
        mLeaderTextView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);
        updateLeadersTextView();
    }

    private void hideLeadersView() {
        // INVISIBLE instead of GONE keeps the label and list in the layout while the WebView page
        // is shown.
        mLeaderTextView.setVisibility(View.INVISIBLE);
        mRecyclerView.setVisibility(View.INVISIBLE);
    }

    /**
     * Set the action bar to have no shadow when this fragment is active
     */
    private void removeActionBarDropShadow() {
        // The elevation is saved before being zeroed so restoreActionBarDropShadow can put back
        // the exact value.
        if (getActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

            if (actionBar != null) {
                mActionBarElevation = actionBar.getElevation();
                actionBar.setElevation(0);
            }
        }
    }

    private void restoreActionBarDropShadow() {
        if (getActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

            if (actionBar != null) {
                actionBar.setElevation(mActionBarElevation);
            }
        }
    }

    private void showExplanation(String title, String explanation) {
        // One dialog is created on first use and reused, with its title and message replaced on
        // each call.
        if (getActivity() != null && mExplanationDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setPositiveButton(android.R.string.ok, null);
            mExplanationDialog = builder.create();
        }

        mExplanationDialog.setTitle(title);
        mExplanationDialog.setMessage(explanation);
        mExplanationDialog.show();
    }

    /**
     * Triggered when the user taps on the leaderboard's instructions. Show info showing the currently
     * selected metric and participant criteria as well as the option to choose a different metric/criteria
     */
    private void showLeadersCriteria() {
        // Opens the criteria screen for this event through the host activity's fragment switching.
        SpecialEventLeadersCriteriaFragment fragment = SpecialEventLeadersCriteriaFragment.newInstance(mSpecialEvent);

        BottomNavActivity activity = (BottomNavActivity) getActivity();
        if (activity != null) {
            activity.changeFragment(fragment);
        }
    }

    private void showParticipatingOrgs() {
        // The three booleans choose which participant type the list shows: organizations here,
        // then teams and individuals in the two methods below.
        SpecialEventParticipantsFragment fragment = SpecialEventParticipantsFragment.newInstance(mSpecialEvent, true, false, false);

        BottomNavActivity activity = (BottomNavActivity) getActivity();
        if (activity != null) {
            activity.changeFragment(fragment);
        }
    }

    private void showParticipatingTeams() {
        SpecialEventParticipantsFragment fragment = SpecialEventParticipantsFragment.newInstance(mSpecialEvent, false, true, false);

        BottomNavActivity activity = (BottomNavActivity) getActivity();
        if (activity != null) {
            activity.changeFragment(fragment);
        }
    }

    private void showParticipatingIndividuals() {
        SpecialEventParticipantsFragment fragment = SpecialEventParticipantsFragment.newInstance(mSpecialEvent, false, false, true);

        BottomNavActivity activity = (BottomNavActivity) getActivity();
        if (activity != null) {
            activity.changeFragment(fragment);
        }
    }

    /**
     * Triggered when a user taps on the Recyclerview item that represents a leader for a race
     */
    private void showParticipantAggregates(SpecialEventLeader leader) {
        // Opens the per-participant aggregates for the tapped leader row.
        SpecialEventParticipantFragment fragment = SpecialEventParticipantFragment.newInstance(mSpecialEvent, leader);

        BottomNavActivity activity = (BottomNavActivity) getActivity();
        if (activity != null) {
            activity.changeFragment(fragment);
        }
    }

    /**
     * Base holder for all leaderboard rows; the click listener is attached here, and subclasses
     * that react to taps override onClick.
     */
    private abstract static class LeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LeaderViewHolder(LayoutInflater inflater, ViewGroup parent, int layoutId) {
            super(inflater.inflate(layoutId, parent, false));

            // Setting a listener makes the view clickable, so subclasses switch clickability off
            // afterwards and back on only where a tap should act.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // To be handled by a subclass
        }
    }

    private class LeaderHeaderViewHolder extends LeaderViewHolder {
        private final TextView mTextView;

        private LeaderHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_header);

            mTextView = (TextView) itemView.findViewById(AppResources.id.list_header_textview);

            // The header is plain text, so neither the row nor its text view takes taps.
            itemView.setClickable(false);
            mTextView.setClickable(false);

            itemView.setBackgroundColor(getActivityBackgroundColor());
        }

        /**
         * The text stays empty when no race is selected; otherwise it shows either a no-results
         * message or the leaders caption with the race's update time.
         */
        private void bind() {
            String leaderInfo = "";

            if (mSpecialEvent.getSelectedRace() != null) {
                // A race counts as having no results when its leaders list is missing or empty, or
                // when it has no update time.
                if (mSpecialEvent.getSelectedRace().getLeaders() == null || mSpecialEvent.getSelectedRace().getLeaders().isEmpty() || mSpecialEvent.getSelectedRace().getUpdatedDate() == null) {
                    // No leaders data is available for this race
                    leaderInfo = getString(AppResources.string.special_event_textview_no_race_results);
                } else {
                    // Record the date the data was last refreshed
                    if (mLeaderHeaderDateFormatter == null) {
                        mLeaderHeaderDateFormatter = new SimpleDateFormat("M/d @ h:mm a", Locale.US);
                    }

                    leaderInfo = getString(
                            AppResources.string.special_event_textview_leaders,
                            mLeaderHeaderDateFormatter.format(mSpecialEvent.getSelectedRace().getUpdatedDate()));
                }
            }

            mTextView.setText(leaderInfo);
        }
    }

    /**
     * Footer row with no content; bind exists only so the adapter can treat it like the other
     * rows.
     */
    private class LeaderFooterViewHolder extends LeaderViewHolder {
        private LeaderFooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_footer);

            itemView.setClickable(false);
            itemView.setBackgroundColor(getActivityBackgroundColor());
        }

        private void bind() {}
    }

    private class LeaderDetailsViewHolder extends LeaderViewHolder {
        private final TextView mNameTextView;
        private final TextView mValueTextView;
        private final SpecialEventLeaderBar mResultView;
        private final ImageView mIconImageView;
        /**
         * Kept from the last bind so onClick opens the leader this row currently shows.
         */
        private SpecialEventLeader mLeader;

        private BorderConstraintLayout mBorderConstraintLayout;

        private LeaderDetailsViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_special_event_leader);

            mNameTextView = (TextView) itemView.findViewById(AppResources.id.offer_text_view);
            mValueTextView = (TextView) itemView.findViewById(AppResources.id.value_text_view);
            mResultView = (SpecialEventLeaderBar) itemView.findViewById(AppResources.id.result_view);
            mIconImageView = (ImageView) itemView.findViewById(AppResources.id.check_image_view);

            itemView.setClickable(false);

            // Rows draw only a bottom divider; the top border is switched on per bind for the
            // first leader.
            if (itemView instanceof BorderConstraintLayout) {
                mBorderConstraintLayout = (BorderConstraintLayout) itemView;

                mBorderConstraintLayout.setStrokeColor(ResourcesCompat.getColor(getResources(), AppResources.color.colorGrayLight, null));

                mBorderConstraintLayout.setLeft(false);
                mBorderConstraintLayout.setRight(false);
                mBorderConstraintLayout.setTop(false);
                mBorderConstraintLayout.setBottom(true);
            }
        }

        /**
         * position here is the leader's index in the list, not its adapter position, which
         * includes the header.
         */
        private void bind(SpecialEventLeader leader, int position) {
            if (leader != null) {
                // Cache for when this item is clicked
                mLeader = leader;

                // See if there are any aggregates for the selected participant
                if (mLeader.getOrgId() > 0 && mSpecialEvent.isOrganizationAggregatesAvailable()) {
                    // Only make it clickable if no location was specified
                    if (mLeader.getLocationId() == 0) {
                        itemView.setClickable(true);
                    }
                } else if (mLeader.getTeamId() > 0 && mSpecialEvent.isTeamAggregatesAvailable()) {
                    itemView.setClickable(true);
                } else if (mLeader.getIndividualId() > 0 && mSpecialEvent.isIndividualAggregatesAvailable()) {
                    itemView.setClickable(true);
                } else {
                    itemView.setClickable(false);
                }

                // Format the leader's name and value if not done yet
                if (mLeader.getFormattedName() == null || mLeader.getFormattedName().isEmpty()) {
                    mLeader.setFormattedName(mSpecialEvent.getSelectedRace().formattedLeaderNameString(mLeader, mSpecialEvent.getOrganizations(), mSpecialEvent.getTeams(), mSpecialEvent.getIndividuals()));
                }

                if (mLeader.getFormattedValue() == null || mLeader.getFormattedValue().length() == 0) {
                    mLeader.setFormattedValue(mSpecialEvent.getSelectedRace().formattedLeaderValueString(mLeader.getValue()));
                }

                // The result bar's space is the screen width minus the name text view's side
                // margins, the icon's left margin and the icon's width. For example, margins 8 and
                // 8, icon margin 4 and icon width 24 give 44.
                if (mResultBarMargin == 0) {
                    // Save a reference to the layout parameters for the name text view
                    ViewGroup.MarginLayoutParams nameTextViewLayoutParams = (ViewGroup.MarginLayoutParams) mNameTextView.getLayoutParams();

                    // Save a reference to the layout parameters for the icon view
                    ViewGroup.MarginLayoutParams iconViewLayoutParams = (ViewGroup.MarginLayoutParams) mIconImageView.getLayoutParams();

                    mResultBarMargin = (nameTextViewLayoutParams.leftMargin + nameTextViewLayoutParams.rightMargin) +
                                        iconViewLayoutParams.leftMargin +
                                        mIconImageView.getLayoutParams().width;
                }

                // Measured once and shared by all rows until a configuration change resets it.
                if (mScreenWidth == 0) {
                    // Get the current screen width
                    mScreenWidth = (int) Device.scaledDimension(Device.screenWidth());
                }

                // Show the labels and icons
                mNameTextView.setText(mLeader.getFormattedName());

                // When no formatted value could be produced, the leader's own value label is shown
                // instead.
                if (mLeader.getFormattedValue() != null && mLeader.getFormattedValue().length() > 0) {
                    mValueTextView.setText(mLeader.getFormattedValue());
                } else {
                    mValueTextView.setText(mLeader.getValueLabel());
                }

                mIconImageView.setImageResource(mSpecialEvent.getSelectedRace().getIcon());

                // Choose the right color for the result bar
                mResultView.setFillColor(mSpecialEvent.getSelectedRace().getColor());

                // Figure out the size for this view's result bar based on the results of the #1 leader
                SpecialEventLeader topLeader = mSpecialEvent.getSelectedRace().getLeaders().get(0);
                // Bar width is the free width times the ratio to the top value. For example, a
                // free width of 900 and a ratio of 0.25 give 225, and the top leader always fills
                // the whole 900.
                int leaderBarWidth = (int) ((mScreenWidth - mResultBarMargin) * (mLeader.getValue() / topLeader.getValue()));

                // Make sure the minimum of the bar is shown
                if (leaderBarWidth < mMinResultBarWidth) {
                    leaderBarWidth = mMinResultBarWidth;
                }

                // Only the first leader row draws a top border, separating the list from the
                // header above it.
                boolean showTopBorder = (position == 0);
                mBorderConstraintLayout.setTop(showTopBorder);

                final View resultView = mResultView;
                final ViewGroup.LayoutParams params = mResultView.getLayoutParams();

                // Animate the updating of the width of the result view based on the value of the leader
                ValueAnimator valueAnimator = ValueAnimator.ofInt(params.width, leaderBarWidth);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        params.width = (Integer) valueAnimator.getAnimatedValue();
                        resultView.requestLayout();
                    }
                });

                valueAnimator.setDuration(500);
                valueAnimator.start();
            }
        }

        @Override
        public void onClick(View view) {
            // Null until the first bind; the tap only reaches here when bind made the row
            // clickable.
            if (mLeader != null) {
                showParticipantAggregates(mLeader);
            }
        }
    }


    /**
     * Adapter to show the leaders for the special event
     */
    private class LeaderAdapter extends RecyclerView.Adapter<LeaderViewHolder> {
        /**
         * Rows are header at 0, leaders at 1 through n and footer at n+1; setLeaders swaps the
         * list, and the caller must notify afterwards.
         */
        private List<SpecialEventLeader> mLeaders;

        private LeaderAdapter(List<SpecialEventLeader> leaders) {
            mLeaders = leaders;
        }

        @Override
        public LeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

            switch (viewType) {
                case RECYCLER_VIEW_TYPE_RACE_HEADER:
                    return new LeaderHeaderViewHolder(layoutInflater, parent);
                case RECYCLER_VIEW_TYPE_RACE_ITEM:
                    return new LeaderDetailsViewHolder(layoutInflater, parent);
                default:
                    return new LeaderFooterViewHolder(layoutInflater, parent);
            }
        }

        @Override
        public void onBindViewHolder(LeaderViewHolder leaderViewHolder, int position) {
            // First element is the header, and the last element is the footer. Everything else
            // indicates a leader for the race
            if (position == 0) {
                LeaderHeaderViewHolder headerViewHolder = (LeaderHeaderViewHolder) leaderViewHolder;
                headerViewHolder.bind();
            } else if (position <= mLeaders.size()) {
                int index = position - 1;

                LeaderDetailsViewHolder detailsViewHolder = (LeaderDetailsViewHolder) leaderViewHolder;
                detailsViewHolder.bind(mLeaders.get(index), index);
            } else {
                LeaderFooterViewHolder footerViewHolder = (LeaderFooterViewHolder) leaderViewHolder;
                footerViewHolder.bind();
            }
        }

        @Override
        public int getItemCount() {
            // Header and footer make two items plus any leaders
            return mLeaders.size() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Must match onBindViewHolder's position mapping, because each row's holder is cast to
            // the class created for the type returned here.
            if (position == 0) {
                return RECYCLER_VIEW_TYPE_RACE_HEADER;
            } else if (position <= mLeaders.size()) {
                return RECYCLER_VIEW_TYPE_RACE_ITEM;
            } else {
                return RECYCLER_VIEW_TYPE_RACE_FOOTER;
            }
        }

        void setLeaders(List<SpecialEventLeader> leaders) {
            mLeaders = leaders;
        }
    }


    /*
    * Special event aggregate result view holder
    */
    private abstract static class AggregateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private AggregateViewHolder(LayoutInflater inflater, ViewGroup parent, int layoutId) {
            super(inflater.inflate(layoutId, parent, false));

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // To be handled by a subclass
        }
    }

    private class AggregateFooterViewHolder extends AggregateViewHolder {
        private AggregateFooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_footer);

            itemView.setClickable(false);
            itemView.setBackgroundColor(getActivityBackgroundColor());
        }

        private void bind() {}
    }

    private class AggregateDetailsViewHolder extends AggregateViewHolder {
        private final ImageView mImageView;
        private final TextView mValueTextView;
        private final TextView mLabelTextView;

        private SpecialEventResult mResult;

        private AggregateDetailsViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_special_event_result);

            mImageView = (ImageView) itemView.findViewById(AppResources.id.image_view);
            mValueTextView = (TextView) itemView.findViewById(AppResources.id.value_text_view);
            mLabelTextView = (TextView) itemView.findViewById(AppResources.id.label_text_view);

            if (itemView instanceof BorderConstraintLayout) {
                BorderConstraintLayout layout = (BorderConstraintLayout) itemView;
                layout.setStrokeColor(ResourcesCompat.getColor(getResources(), AppResources.color.colorGrayLight, null));
            }

            itemView.setClickable(false);
            mImageView.setClickable(false);
            mValueTextView.setClickable(false);
            // Only the label takes taps, opening a dialog with the result's explanation.
            mLabelTextView.setClickable(true);
            mLabelTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // mResult is read when the tap happens, so the dialog always reflects the
                    // latest bind; the label is capitalized word by word for the title.
                    showExplanation(Format.get().capitalizeFirstLetterForAllWords(mResult.getLabel()), mResult.getExplanation());
                }
            });
        }

        /**
         * Stores the result for the label's tap handler, then shows its icon, value text and
         * label.
         */
        private void bind(SpecialEventResult result) {
            mResult = result;

            // Show the label and icon of the result
            mImageView.setImageResource(result.getIcon());
            mValueTextView.setText(mResult.getValueString());
            mLabelTextView.setText(mResult.getLabel());
        }
    }

    private class AggregateAdapter extends RecyclerView.Adapter<AggregateViewHolder> {
        private List<SpecialEventResult> mResults;

        private AggregateAdapter(List<SpecialEventResult> results) {
            mResults = results;
        }

        @Override
        public AggregateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

            switch (viewType) {
                case RECYCLER_VIEW_TYPE_AGGREGATE_ITEM:
                    return new AggregateDetailsViewHolder(layoutInflater, parent);
                default:
                    return new AggregateFooterViewHolder(layoutInflater, parent);
            }
        }

        @Override
        public void onBindViewHolder(AggregateViewHolder aggregateViewHolder, int position) {
            // No header here: positions 0 to n-1 are results and everything after is a footer.
            if (position < mResults.size()) {
                AggregateDetailsViewHolder detailsViewHolder = (AggregateDetailsViewHolder) aggregateViewHolder;
                detailsViewHolder.bind(mResults.get(position));
            } else {
                AggregateFooterViewHolder footerViewHolder = (AggregateFooterViewHolder) aggregateViewHolder;
                footerViewHolder.bind();
            }
        }

        @Override
        public int getItemCount() {
            // Two extra rows follow the results, and getItemViewType makes both of them footers,
            // at positions n and n+1.
            return mResults.size() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < mResults.size()) {
                return RECYCLER_VIEW_TYPE_AGGREGATE_ITEM;
            } else {
                return RECYCLER_VIEW_TYPE_AGGREGATE_FOOTER;
            }
        }

        /**
         * Only swaps the list reference; updateAdapter calls notifyDataSetChanged right after.
         */
        void setResults(List<SpecialEventResult> results) {
            mResults = results;
        }
    }
}
