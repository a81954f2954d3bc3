/*
 * Shows a scrolling list of ride-search filters and edits them on a separate MatchesCriteria built
 * from the shared Matches criteria, which it hands back to Matches only when Save is tapped.
 * updateSectionsAndTitle decides which rows exist from the trip type, branding flags, the user's
 * organization and the chosen times. updateAdapter feeds that row list to a RecyclerView whose
 * holders each wire one control to a setter on mCriteria. Controls that change which rows apply
 * (the organization switch, the covid switches and both time spinners) rebuild the row list and
 * refresh the adapter straight away. EventBus messages about user and organization info refresh
 * the subgroup and affiliation choices and the organization switch, while Save, reset and the
 * join, sign-in and profile links reach the trip planner through the hosting BottomNavActivity and
 * then dismiss this screen.
 */
package com.peldaria.qummute.controller;

import android.app.AlertDialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.Calendar;
import com.peldaria.qummute.model.CommuteTime;
import com.peldaria.qummute.model.CommuteTimes;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.Gender;
import com.peldaria.qummute.model.Language;
import com.peldaria.qummute.model.Languages;
import com.peldaria.qummute.model.Matches;
import com.peldaria.qummute.model.MatchesCriteria;
import com.peldaria.qummute.model.Organization;
import com.peldaria.qummute.model.OrganizationAffiliation;
import com.peldaria.qummute.model.OrganizationSubgroup;
import com.peldaria.qummute.model.User;
import com.peldaria.qummute.view.BaseSpinner;
import com.peldaria.qummute.view.BaseSpinnerAdapter;
import com.peldaria.qummute.view.BaseTextViewButton;
import com.peldaria.qummute.view.Format;
import com.peldaria.qummute.view.SystemActivityDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The holders and spinner adapters are inner (non-static) classes because they read fragment state
 * such as mCriteria, the choice lists and the cached dialogs. The plain value classes JoinDate,
 * LastActive and TimeFlexibility, and the base holder, are static because they need none of it.
 */
public class RidesCriteriaFragment extends BaseFragment
{
    private static final String TAG = "QM_RidesCriteriaFrag";
    /**
     * Value returned by getFragmentContainerType near the end of the class.
     */
    public static final int FRAGMENT_CONTAINER_TYPE = 2;

    /**
     * Row identifiers placed in mListItems. Each appears at most once in that list. That lets
     * getItemId return the identifier itself as a stable id, and lets each row type keep a single
     * cached holder in a fragment field.
     */
    private static final int LIST_ITEM_ORGANIZATION = 9;
    private static final int LIST_ITEM_ORG_SUBGROUP = 10;
    private static final int LIST_ITEM_ORG_AFFILIATION = 11;
    private static final int LIST_ITEM_ORG_AFFILIATION_CLOSED = 12;
    private static final int LIST_ITEM_VACCINATED = 15;
    private static final int LIST_ITEM_MASK = 16;
    private static final int LIST_ITEM_SMOKERS = 17;
    private static final int LIST_ITEM_GENDER = 19;
    private static final int LIST_ITEM_LANGUAGE = 20;
    private static final int LIST_ITEM_JOIN_AFTER = 21;
    private static final int LIST_ITEM_ACTIVE = 22;
    private static final int LIST_ITEM_DEPART_TIME = 23;
    private static final int LIST_ITEM_RETURN_TIME = 24;
    private static final int LIST_ITEM_TIME_FLEXIBILITY = 25;
    private static final int LIST_ITEM_COMMUTE_DAYS = 26;
    private static final int LIST_ITEM_HEADER_OTHER = 27;
    private static final int LIST_ITEM_RESET_SEARCH = 28;
    private static final int LIST_ITEM_FOOTER = 29;
    /**
     * Always the first row added by updateSectionsAndTitle, whatever the trip type or branding.
     */
    private static final int LIST_ITEM_HEADER_TRIP_PLANNER = 111;

    // Recycler view types are the list item values offset by 50, except the trip planner header.
    private static final int RECYCLER_VIEW_TYPE_ORGANIZATION = LIST_ITEM_ORGANIZATION + 50;
    private static final int RECYCLER_VIEW_TYPE_ORG_SUBGROUP = LIST_ITEM_ORG_SUBGROUP + 50;
    private static final int RECYCLER_VIEW_TYPE_ORG_AFFILIATION = LIST_ITEM_ORG_AFFILIATION + 50;
    private static final int RECYCLER_VIEW_TYPE_ORG_AFFILIATION_CLOSED = LIST_ITEM_ORG_AFFILIATION_CLOSED + 50;
    private static final int RECYCLER_VIEW_TYPE_VACCINATED = LIST_ITEM_VACCINATED + 50;
    private static final int RECYCLER_VIEW_TYPE_MASK = LIST_ITEM_MASK + 50;
    private static final int RECYCLER_VIEW_TYPE_SMOKERS = LIST_ITEM_SMOKERS + 50;
    private static final int RECYCLER_VIEW_TYPE_GENDER = LIST_ITEM_GENDER + 50;
    private static final int RECYCLER_VIEW_TYPE_LANGUAGE = LIST_ITEM_LANGUAGE + 50;
    private static final int RECYCLER_VIEW_TYPE_JOIN_AFTER = LIST_ITEM_JOIN_AFTER + 50;
    private static final int RECYCLER_VIEW_TYPE_ACTIVE = LIST_ITEM_ACTIVE + 50;
    private static final int RECYCLER_VIEW_TYPE_DEPART_TIME = LIST_ITEM_DEPART_TIME + 50;
    private static final int RECYCLER_VIEW_TYPE_RETURN_TIME = LIST_ITEM_RETURN_TIME + 50;
    private static final int RECYCLER_VIEW_TYPE_TIME_FLEXIBILITY = LIST_ITEM_TIME_FLEXIBILITY + 50;
    private static final int RECYCLER_VIEW_TYPE_COMMUTE_DAYS = LIST_ITEM_COMMUTE_DAYS + 50;
    private static final int RECYCLER_VIEW_TYPE_HEADER_OTHER = LIST_ITEM_HEADER_OTHER + 50;
    private static final int RECYCLER_VIEW_TYPE_RESET_SEARCH = LIST_ITEM_RESET_SEARCH + 50;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = LIST_ITEM_FOOTER + 50;
    private static final int RECYCLER_VIEW_TYPE_HEADER_TRIP_PLANNER = 555;

    /**
     * Ordered row identifiers for the current screen. updateSectionsAndTitle refills this same
     * list object in place, and the adapter keeps a reference to it, so the adapter sees every
     * rebuild before notifyDataSetChanged is called.
     */
    private List<Integer> mListItems;
    /**
     * Spinner choices for the organization rows. Each list starts with an "any" entry whose id is
     * -1, and each is replaced wholesale by updateOrgSubgroups or updateOrgAffiliations. The
     * spinner adapters read these fields on every call, so a replaced list is picked up without
     * building new adapters.
     */
    private List<OrganizationSubgroup> mOrgSubgroups;
    private List<OrganizationAffiliation> mOrgAffiliations;
    /**
     * Label and stored-value pairs built once in onCreate for the gender, last-active, join-date
     * and time-flexibility spinners. A spinner position indexes straight into its list, and the
     * initial selection is found by matching the stored value against mCriteria.
     */
    private List<Gender> mGenders;
    private List<LastActive> mActivity;
    private List<JoinDate> mJoinDates;
    /**
     * One list backs both the depart-time and the return-time spinners.
     */
    private List<CommuteTime> mCommuteTimes;
    private List<TimeFlexibility> mTimeFlexibilities;
    private CriteriaOptionAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Set when updateAdapter is asked to create the adapter while the entrance animation runs. The
     * animation's end listener checks it and calls updateAdapter again.
     */
    private boolean mRefreshAdapter;
    /**
     * True between the start and the end of the transition animation loaded in onCreateAnimation;
     * false when no custom animation is used.
     */
    private boolean mFragmentAnimating;
    /**
     * Hidden in onPause and dismissed in onDestroyView.
     */
    private SystemActivityDialog mSystemActivityDialog;
    /**
     * Null until the MenuProvider's onCreateMenu runs. After that, updateOptionsMenu can rebuild
     * it on each resume.
     */
    private Menu mOptionsMenu;
    /**
     * onMenuItemSelected compares menu items by identity, so this must be the item from the latest
     * inflation in updateOptionsMenu.
     */
    private MenuItem mSaveMenuItem;
    /**
     * The criteria being edited. Every control on this screen writes here. The shared Matches
     * criteria changes only when saveCriteria hands this object to Matches, or when resetCriteria
     * resets the shared object directly.
     */
    private MatchesCriteria mCriteria;
    /**
     * Alert dialogs built lazily on the first tap that needs them and then reused on later taps.
     */
    private AlertDialog mVaccinatedInfoDialog;
    private AlertDialog mMaskInfoDialog;
    private AlertDialog mOrganizationInfoDialog;
    private AlertDialog mNoOrganizationDialog;

    /**
     * One cached holder per row type, created on demand by onCreateViewHolder and set back to null
     * in onDestroyView so that a new view inflates fresh ones. Code outside the adapter, such as
     * the event handlers and changedCommuteDays, checks these for null because a row's holder may
     * not exist yet.
     */
    private TitleInfoSwitchViewHolder mOrganizationView;
    private TitleSpinnerViewHolder mOrgSubgroupView;
    private TitleSpinnerViewHolder mOrgAffiliationView;
    private TitleTextButtonViewHolder mOrgAffiliationClosedView;
    private TitleInfoSwitchViewHolder mVaccinatedView;
    private TitleInfoSwitchViewHolder mMaskView;
    private TitleRadioGroup3ViewHolder mSmokersView;
    private TitleSpinnerViewHolder mGenderView;
    private TitleSpinnerViewHolder mLanguageView;
    private TitleSpinnerViewHolder mJoinAfterView;
    private TitleSpinnerViewHolder mActiveView;
    private TitleSpinnerViewHolder mDepartTimeView;
    private TitleSpinnerViewHolder mReturnTimeView;
    private TitleSpinnerViewHolder mTimeFlexibilityView;
    private TitleTextButtonViewHolder mCommuteDaysView;
    private HeaderViewHolder mHeaderOtherView;
    private ButtonViewHolder mResetSearchView;
    private FooterViewHolder mFooterView;
    private HeaderTextViewHolder mHeaderTripPlannerView;

    public RidesCriteriaFragment() {}

    /**
     * Takes no arguments; all starting state comes from the Matches, User and Branding singletons
     * read in onCreate.
     */
    public static RidesCriteriaFragment newInstance() {
        RidesCriteriaFragment fragment = new RidesCriteriaFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Builds a separate MatchesCriteria from the shared criteria. Edits go to this object and
        // reach Matches only through saveCriteria, so leaving without Save leaves the shared
        // criteria as it was.
        mCriteria = new MatchesCriteria(Matches.get().getCriteria());
        mListItems = new ArrayList<>();
        // The org lists are filled here from whatever organization data the User singleton already
        // holds. onGotOrgDetailsMessage rebuilds them when fresh details arrive.
        updateOrgSubgroups();
        updateOrgAffiliations();

        // Each Gender pairs a label with the value stored in the criteria. The spinner's initial
        // selection is found by matching that value, so list order only affects what is displayed.
        // The non-binary entry exists only when branding enables it.
        mGenders = new ArrayList<>();
        mGenders.add(new Gender(getString(AppResources.string.global_button_label_no_preference), 1));
        mGenders.add(new Gender(getString(AppResources.string.global_button_label_female), 3));
        mGenders.add(new Gender(getString(AppResources.string.global_button_label_male), 2));
        if (Branding.get(getActivity()).isNonBinary()) {
            mGenders.add(new Gender(getString(AppResources.string.global_button_label_non_binary), 4));
        }

        // The day counts follow the labels: 12 months is stored as 365, 6 months as 180, 3 months
        // as 90 and the last month as 30. 0 is the no-preference entry, and setup matches these
        // numbers against the criteria's last-active days.
        mActivity = new ArrayList<>();
        mActivity.add(new LastActive(getString(AppResources.string.global_button_label_no_preference), 0));
        mActivity.add(new LastActive(getString(AppResources.string.rides_criteria_spinner_label_in_last_x_months, "12"), 365));
        mActivity.add(new LastActive(getString(AppResources.string.rides_criteria_spinner_label_in_last_x_months, "6"), 180));
        mActivity.add(new LastActive(getString(AppResources.string.rides_criteria_spinner_label_in_last_x_months, "3"), 90));
        mActivity.add(new LastActive(getString(AppResources.string.rides_criteria_spinner_label_in_last_month), 30));

        // The list ends up with 367 entries. Index 0 is no preference with a null date, index 1 is
        // today and index i+1 is i days before today. For example, index 8 is seven days back and
        // index 366 is 365 days back.
        mJoinDates = new ArrayList<>();
        mJoinDates.add(new JoinDate(getString(AppResources.string.global_button_label_no_preference), null));
        Date today = Calendar.get().today();
        Date date = today;
        // Today is added before the loop because the loop starts at one day back.
        mJoinDates.add(new JoinDate(Format.get().dateWithTimeZoneId(date, -1), date));
        for (int i = 1; i <= 365; i++) {
            date = Calendar.get().dateDaysBefore(i, today);
            mJoinDates.add(new JoinDate(Format.get().dateWithTimeZoneId(date, -1), date));
        }

        mCommuteTimes = CommuteTimes.commuteTimes(getActivity());

        // Minutes are stored per label as 15, 30, 45, 60 and 120. saveCriteria writes 30 whenever
        // neither time has been chosen.
        mTimeFlexibilities = new ArrayList<>();
        mTimeFlexibilities.add(new TimeFlexibility(getString(AppResources.string.rides_criteria_spinner_label_x_minutes, "15"), 15));
        mTimeFlexibilities.add(new TimeFlexibility(getString(AppResources.string.rides_criteria_spinner_label_x_minutes, "30"), 30));
        mTimeFlexibilities.add(new TimeFlexibility(getString(AppResources.string.rides_criteria_spinner_label_x_minutes, "45"), 45));
        mTimeFlexibilities.add(new TimeFlexibility(getString(AppResources.string.rides_criteria_spinner_label_1_hour), 60));
        mTimeFlexibilities.add(new TimeFlexibility(getString(AppResources.string.rides_criteria_spinner_label_x_hours, "2"), 120));
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {

        // Registered here and unregistered in onDestroyView, so the subscriber methods below only
        // run while this fragment has a view.
        EventBus.getDefault().register(this);

        View v = layoutInflater.inflate(AppResources.layout.fragment_recyclerview, parent, false);
        matchActivityBackgroundColor(v);

        // A linear layout manager stacks the rows top to bottom in the order of mListItems.
        mRecyclerView = (RecyclerView)v.findViewById(AppResources.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        SwipeRefreshLayout swipeContainer = v.findViewById(AppResources.id.swipe_container);
        // The layout's swipe container is disabled, so a pull gesture starts no refresh on this
        // screen.
        swipeContainer.setEnabled(false);

        mSystemActivityDialog = new SystemActivityDialog(getActivity());

        // Because the provider is tied to the view lifecycle owner, it is added once the view
        // reaches CREATED and removed when the view is destroyed. No provider outlives the view.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                // The menu is kept so that onResume can rebuild it later through
                // updateOptionsMenu.
                mOptionsMenu = menu;
                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                // Identity check against the item found in updateOptionsMenu. Returning false for
                // any other item leaves it to other handlers.
                if (menuItem == mSaveMenuItem) {
                    saveCriteria();
                    return true;
                }
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return v;
    }

    /**
     * Clears and reinflates the single-option menu, then titles its one item Save and remembers it
     * for onMenuItemSelected. It does nothing until both the activity and the menu exist, so a
     * call from onResume before onCreateMenu has no effect.
     */
    private void updateOptionsMenu() {

        if (getActivity() != null && mOptionsMenu != null) {
            mOptionsMenu.clear();
            getActivity().getMenuInflater().inflate(AppResources.menu.single_option, mOptionsMenu);

            MenuItem menuItem = mOptionsMenu.findItem(AppResources.id.menu_item1);
            mSaveMenuItem = menuItem;
            if (menuItem != null) {
                menuItem.setTitle(getString(AppResources.string.global_button_label_save));
            }
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        // A nextAnim of zero or less means no custom animation. The default is used, and
        // mFragmentAnimating stays false, so updateAdapter is never deferred.
        if (nextAnim <= 0)
            return super.onCreateAnimation(transit, enter, nextAnim);
        else {

            Animation anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            // The listener tracks the transition so that updateAdapter can postpone attaching the
            // adapter until the animation ends.
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mFragmentAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mFragmentAnimating = false;
                    // If updateAdapter ran during the animation, it only set this flag. Calling it
                    // again now, with mFragmentAnimating false, creates and attaches the adapter.
                    if (mRefreshAdapter) {
                        updateAdapter();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            return anim;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The action bar, menu and title are applied again on every resume, not only on the first
        // one.
        showActionBar();
        updateOptionsMenu();
        setTitle();

        // The row list must be rebuilt before updateUI, because updateAdapter reads mListItems and
        // does nothing while the list is empty.
        updateSectionsAndTitle();
        updateUI();

        // fetchUsersInfo only replays the org-details handler with the data already held; it
        // starts no request.
        fetchUsersInfo();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Hides the activity dialog whenever the fragment leaves the foreground.
        mSystemActivityDialog.hide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // These holders refer to views of the destroyed layout. Clearing them makes
        // onCreateViewHolder inflate fresh ones for the next view, and makes the null checks in
        // the event handlers skip updates meanwhile.
        mHeaderTripPlannerView = null;
        mOrganizationView = null;
        mOrgSubgroupView = null;
        mOrgAffiliationView = null;
        mOrgAffiliationClosedView = null;
        mVaccinatedView = null;
        mMaskView = null;
        mSmokersView = null;
        mGenderView = null;
        mLanguageView = null;
        mJoinAfterView = null;
        mActiveView = null;
        mDepartTimeView = null;
        mReturnTimeView = null;
        mTimeFlexibilityView = null;
        mCommuteDaysView = null;
        mHeaderOtherView = null;
        mResetSearchView = null;
        mFooterView = null;

        mSystemActivityDialog.dismiss();

        // Matches the register call in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Applies the organization data already held by User without fetching anything.
     */
    private void fetchUsersInfo() {

        onGotOrgDetailsMessage(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotUserInfoMessage(User.GotUserInfoMessage message) {

        // When the user has an organization with an id above zero, its details are fetched; this
        // fragment subscribes to both the success and the failure message for organization
        // details. Without such an organization, the lists and the switch are refreshed directly
        // from the current data.
        if (User.get(getActivity()).getOrganization() != null && User.get(getActivity()).getOrganization().getOrganizationId() > 0) {
            User.get(getActivity()).getOrganization().fetchDetails(getActivity(), null);
        } else {
            onGotOrgDetailsMessage(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetUserInfoMessage(User.FailedToGetUserInfoMessage message) {
        // A failure is handled like a success, so whatever user info is already held is used. The
        // message argument is never read, so null is passed.
        onGotUserInfoMessage(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotOrgDetailsMessage(Organization.GotOrgDetailsMessage message) {

        // The lists are rebuilt first, so the spinner adapters, which read these fields on every
        // call, show the new choices.
        updateOrgSubgroups();
        updateOrgAffiliations();

        // The switch is forced only once user info has been loaded at least once, that is when an
        // update date exists. Before that, the switch state comes from mCriteria alone.
        if (User.get(getActivity()).getInfoUpdatedDate() != null) {
            if (mOrganizationView != null && User.get(getActivity()).getOrganization() != null) {
                // A closed organization forces the switch on and disables it. Otherwise the switch
                // follows the shared criteria's org flag, not the edited one. setChecked fires the
                // switch's change listener when the state actually changes, so this can also write
                // mCriteria and rebuild the rows.
                mOrganizationView.getSwitch().setChecked(User.get(getActivity()).getOrganization().closedOrg() || Matches.get().getCriteria().isOrg());
                mOrganizationView.getSwitch().setEnabled(!User.get(getActivity()).getOrganization().closedOrg());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetOrgDetailsMessage(Organization.FailedToGetOrgDetailsMessage message) {
        // Treated the same as success, using the organization data already held.
        onGotOrgDetailsMessage(null);
    }

    /**
     * Index 0 is always the "any" entry with id -1, so a criteria subgroup id of -1 selects it.
     * The organization's own subgroups follow in their original order.
     */
    private void updateOrgSubgroups() {

        mOrgSubgroups = new ArrayList<>();
        mOrgSubgroups.add(new OrganizationSubgroup(getString(AppResources.string.global_spinner_label_any), -1));
        if (User.get(getActivity()).getOrganization() != null && User.get(getActivity()).getOrganization().getSubgroups() != null) {
            mOrgSubgroups.addAll(User.get(getActivity()).getOrganization().getSubgroups());
        }
    }

    /**
     * Same shape as updateOrgSubgroups: an "any" entry with id -1 at index 0, then the
     * organization's affiliations when it has any.
     */
    private void updateOrgAffiliations() {

        mOrgAffiliations = new ArrayList<>();
        mOrgAffiliations.add(new OrganizationAffiliation(getString(AppResources.string.global_spinner_label_any), -1));
        if (User.get(getActivity()).getOrganization() != null && User.get(getActivity()).getOrganization().getAffiliations() != null) {
            mOrgAffiliations.addAll(User.get(getActivity()).getOrganization().getAffiliations());
        }
    }

    /**
     * Public entry point for a new commute-day list. A null list is ignored. Otherwise mCriteria
     * is updated, and the button text is refreshed only if the days row holder exists.
     */
    public void changedCommuteDays(List<Integer> commuteDays) {

        if (commuteDays != null) {
            mCriteria.changeCommuteDays(commuteDays);
            if (mCommuteDaysView != null) {
                updateCommuteDaysButton();
            }
        }
    }

    /**
     * Opens the days editor seeded with the currently edited days. Nothing happens if the fragment
     * is no longer attached to an activity.
     */
    private void selectCommuteDays() {

        CommuteDaysFragment fragment = CommuteDaysFragment.newInstance(mCriteria.getCommuteDays());
        BottomNavActivity activity = (BottomNavActivity)getActivity();
        if (activity != null) {
            activity.changeFragment(fragment);
        }
    }

    /**
     * Requires mCommuteDaysView to be non-null; both callers ensure that. The text is the Calendar
     * model's day-of-week string for mCriteria's current day list.
     */
    private void updateCommuteDaysButton() {

        mCommuteDaysView.getTextViewButton().setText(com.peldaria.qummute.model.Calendar.get().daysOfWeek(getActivity(), mCriteria.getCommuteDays()));
    }

    /**
     * Titles are 100 scaled units wide, or 115 when Device.usingSpanish reports true. Every
     * preference row gets the same title width, so the controls beside the titles start at the
     * same position.
     */
    private void configurePreferencesTitle(TextView title) {

        int width = (int)Device.scaledDimension(100);
        if (Device.usingSpanish()) {
            width = (int)Device.scaledDimension(115);
        }
        configureTitle(width, title);
    }

    /**
     * Adds left padding of 6 scaled units; the top, right and bottom padding become zero.
     */
    private void configureButtonPadding(TextView textButton) {

        int padding = (int)Device.scaledDimension(6);
        textButton.setPadding(padding, 0, 0, 0);
    }

    /**
     * Edits the title's existing layout params rather than creating new ones, so the parameter
     * type the parent layout expects is kept.
     */
    private void configureTitle(int width, TextView title) {

        ViewGroup.LayoutParams layoutParams = title.getLayoutParams();
        layoutParams.width = width;
        title.setLayoutParams(layoutParams);
        title.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
    }

    /**
     * Rebuilds the row order from scratch. Rows gated on trip type read the shared criteria, while
     * the org and time rows read mCriteria, so toggles on this screen show or hide rows at once.
     * Example: with trip type 1, the org switch off, no covid branding and both times at -1, there
     * are 13 rows: header, organization, smokers, gender, language, join after, active, depart,
     * return, days, other header, reset and footer.
     */
    private void updateSectionsAndTitle() {

        List<Integer> listItems = new ArrayList<>();
        listItems.add(LIST_ITEM_HEADER_TRIP_PLANNER);
        if (Matches.get().getCriteria().getTripType() == 1) {
            listItems.add(LIST_ITEM_ORGANIZATION);
            // The subgroup and affiliation rows need the org switch on in mCriteria and a user
            // organization with an id above zero. Each row also needs a non-empty list on the
            // organization.
            if (mCriteria.isOrg() && (User.get(getActivity()).getOrganization() != null && User.get(getActivity()).getOrganization().getOrganizationId() > 0)) {
                if (User.get(getActivity()).getOrganization().getSubgroups() != null && !User.get(getActivity()).getOrganization().getSubgroups().isEmpty()) {
                    listItems.add(LIST_ITEM_ORG_SUBGROUP);
                }
                if (User.get(getActivity()).getOrganization().getAffiliations() != null && !User.get(getActivity()).getOrganization().getAffiliations().isEmpty()) {
                    // A closed-affiliation organization gets the read-only text row in place of
                    // the affiliation spinner.
                    if (User.get(getActivity()).getOrganization().isClosedAffiliation()) {
                        listItems.add(LIST_ITEM_ORG_AFFILIATION_CLOSED);
                    } else {
                        listItems.add(LIST_ITEM_ORG_AFFILIATION);
                    }
                }
            }
        }

        listItems.add(LIST_ITEM_SMOKERS);
        // The vaccinated and mask rows are added, right after smokers, only when branding enables
        // covid info.
        if (Branding.get(getActivity()).isCovidInfo()) {
            listItems.add(LIST_ITEM_VACCINATED);
            listItems.add(LIST_ITEM_MASK);
        }
        listItems.add(LIST_ITEM_GENDER);
        listItems.add(LIST_ITEM_LANGUAGE);
        listItems.add(LIST_ITEM_JOIN_AFTER);
        listItems.add(LIST_ITEM_ACTIVE);

        if (Matches.get().getCriteria().getTripType() == 1) {
            listItems.add(LIST_ITEM_DEPART_TIME);
            listItems.add(LIST_ITEM_RETURN_TIME);

            // Flexibility is shown only when at least one time is above -1. Choosing a time in
            // either spinner rebuilds this list, so the row appears right after the return-time
            // row.
            if ((mCriteria.getDepartTime() > -1) || (mCriteria.getReturnTime() > -1)) {
                listItems.add(LIST_ITEM_TIME_FLEXIBILITY);
            }

            listItems.add(LIST_ITEM_COMMUTE_DAYS);
        }
        listItems.add(LIST_ITEM_HEADER_OTHER);
        listItems.add(LIST_ITEM_RESET_SEARCH);
        listItems.add(LIST_ITEM_FOOTER);

        // The list is refilled in place rather than replaced, so the adapter, which holds this
        // same list object, sees the change.
        mListItems.clear();
        mListItems.addAll(listItems);
    }

    private void setTitle() {

        if (getActivity() != null) {
            getActivity().setTitle(getString(AppResources.string.rides_criteria_title_refine));
        }
    }

    private void updateUI() {

        updateAdapter();
    }

    /**
     * Creates the adapter on the first call unless the entrance animation is running, in which
     * case mRefreshAdapter defers creation to the animation's end. When the fragment is detached
     * or there are no rows, nothing happens.
     */
    private void updateAdapter() {

        if (isAdded() && mListItems != null && !mListItems.isEmpty()) {

            if (mAdapter == null) {
                if (!mFragmentAnimating) {
                    mAdapter = new CriteriaOptionAdapter(mListItems);
                    // Stable ids come from getItemId, which returns each row's identifier.
                    mAdapter.setHasStableIds(true);
                    mRecyclerView.setAdapter(mAdapter);
                } else {
                    mRefreshAdapter = true;
                }
            } else {
                // After onDestroyView the adapter object survives, but the new RecyclerView has no
                // adapter, so the adapter is attached again rather than notified.
                if (mRecyclerView.getAdapter() == null) {
                    mAdapter.setListItems(mListItems);
                    mRecyclerView.setAdapter(mAdapter);
                } else {
                    mAdapter.setListItems(mListItems);
                    // A full refresh is used because updateSectionsAndTitle can insert or remove
                    // rows anywhere in the list.
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Runs from the Save menu item. When neither time is chosen, flexibility is set to 30 before
     * comparing, so a leftover flexibility value on its own does not count as a change.
     */
    private void saveCriteria() {

        if ((mCriteria.getDepartTime() == -1) && (mCriteria.getReturnTime() == -1)) {
            mCriteria.setTimeFlex(30);
        }
        // Only a real change replaces the shared criteria. When it does and the rides tab shows
        // the trip planner, the planner closes its card and searches again. The screen is
        // dismissed whether or not anything changed.
        if (!mCriteria.isEqualToMatchesCriteria(Matches.get().getCriteria())) {
            Matches.get().setCriteria(mCriteria);

            if (getActivity() != null) {
                BottomNavActivity activity = (BottomNavActivity)getActivity();
                if (activity != null && activity.ridesTabSelected()) {
                    BaseFragment fragment = activity.currentRidesFragment();

                    if (fragment instanceof TripPlannerFragment) {
                        TripPlannerFragment tripPlannerFragment = (TripPlannerFragment)fragment;
                        tripPlannerFragment.dismissCard();
                        tripPlannerFragment.conductSearch();
                        dismissFragment();
                    }
                }
            }
        }

        dismissFragment();
    }

    /**
     * Hands off to the trip planner only when the rides tab is selected and its current fragment
     * is a TripPlannerFragment. Otherwise nothing happens and this screen stays open.
     */
    private void showJoin() {

        if (getActivity() != null) {
            BottomNavActivity activity = (BottomNavActivity)getActivity();
            if (activity != null && activity.ridesTabSelected()) {
                BaseFragment fragment = activity.currentRidesFragment();

                if (fragment instanceof TripPlannerFragment) {
                    TripPlannerFragment tripPlannerFragment = (TripPlannerFragment) fragment;
                    tripPlannerFragment.showJoin();
                    dismissFragment();
                }
            }
        }
    }

    /**
     * Same hand-off as showJoin, here for sign-in, with the same conditions for doing nothing.
     */
    private void showSignIn() {

        if (getActivity() != null) {
            BottomNavActivity activity = (BottomNavActivity)getActivity();
            if (activity != null && activity.ridesTabSelected()) {
                BaseFragment fragment = activity.currentRidesFragment();

                if (fragment instanceof TripPlannerFragment) {
                    TripPlannerFragment tripPlannerFragment = (TripPlannerFragment) fragment;
                    tripPlannerFragment.showSignIn();
                    dismissFragment();
                }
            }
        }
    }

    /**
     * Same hand-off as showJoin, here opening the profile; it is reached from the no-organization
     * dialog's positive button.
     */
    private void showProfile() {

        if (getActivity() != null) {
            BottomNavActivity activity = (BottomNavActivity)getActivity();
            if (activity != null && activity.ridesTabSelected()) {
                BaseFragment fragment = activity.currentRidesFragment();

                if (fragment instanceof TripPlannerFragment) {
                    TripPlannerFragment tripPlannerFragment = (TripPlannerFragment) fragment;
                    tripPlannerFragment.showProfile();
                    dismissFragment();
                }
            }
        }
    }

    /**
     * Resets the shared criteria directly rather than mCriteria, so any edits made on this screen
     * are dropped with it. The trip planner then applies its closed-organization handling, closes
     * its card and searches. Nothing happens unless the rides tab shows a TripPlannerFragment.
     */
    private void resetCriteria() {

        if (getActivity() != null) {
            BottomNavActivity activity = (BottomNavActivity) getActivity();
            if (activity != null && activity.ridesTabSelected()) {
                BaseFragment fragment = activity.currentRidesFragment();

                if (fragment instanceof TripPlannerFragment) {
                    TripPlannerFragment tripPlannerFragment = (TripPlannerFragment) fragment;
                    Matches.get().getCriteria().resetRefineOptions();
                    tripPlannerFragment.updateMatchesCriteriaForClosedOrg();
                    tripPlannerFragment.dismissCard();
                    tripPlannerFragment.conductSearch();
                    dismissFragment();
                }
            }
        }
    }

    @Override
    public int getFragmentContainerType() {
        return FRAGMENT_CONTAINER_TYPE;
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    /**
     * Base holder. It inflates the given layout without attaching it to the parent and makes the
     * whole row its own click listener. Subclasses mostly switch row clicks off and let their
     * individual controls handle touches.
     */
    private static abstract class CriteriaOptionHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private CriteriaOptionHolder(LayoutInflater layoutInflater, ViewGroup parent, int layoutResourceID) {
            super(layoutInflater.inflate(layoutResourceID, parent, false));
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
        }

        /**
         * Tags the row view with its boxed row identifier.
         */
        private void bind(int listItem) {

            itemView.setTag(Integer.valueOf(listItem));
        }
    }

    /**
     * Adapter over the row identifiers. View types are derived from the identifiers, and holders
     * are cached in fragment fields, one per type.
     */
    private class CriteriaOptionAdapter extends RecyclerView.Adapter<CriteriaOptionHolder>
    {
        /**
         * After construction or setListItems this is the same list object as the fragment's
         * mListItems.
         */
        List<Integer> mListItems;

        private CriteriaOptionAdapter(List<Integer> items) {

            mListItems = items;
        }

        @Override
        public CriteriaOptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater inflater = LayoutInflater.from(getActivity());

            switch(viewType) {

                case RECYCLER_VIEW_TYPE_HEADER_TRIP_PLANNER:

                    if (mHeaderTripPlannerView == null) {
                        mHeaderTripPlannerView = new HeaderTextViewHolder(inflater, parent);
                    }
                    return mHeaderTripPlannerView;

                case RECYCLER_VIEW_TYPE_ORGANIZATION:

                    if (mOrganizationView == null) {
                        mOrganizationView = new TitleInfoSwitchViewHolder(inflater, parent, LIST_ITEM_ORGANIZATION);
                    }
                    return mOrganizationView;

                case RECYCLER_VIEW_TYPE_ORG_SUBGROUP:

                    if (mOrgSubgroupView == null) {
                        mOrgSubgroupView = new TitleSpinnerViewHolder(inflater, parent, LIST_ITEM_ORG_SUBGROUP);
                    }
                    return mOrgSubgroupView;

                case RECYCLER_VIEW_TYPE_ORG_AFFILIATION:

                    if (mOrgAffiliationView == null) {
                        mOrgAffiliationView = new TitleSpinnerViewHolder(inflater, parent, LIST_ITEM_ORG_AFFILIATION);
                    }
                    return mOrgAffiliationView;

                case RECYCLER_VIEW_TYPE_ORG_AFFILIATION_CLOSED:

                    if (mOrgAffiliationClosedView == null) {
                        mOrgAffiliationClosedView = new TitleTextButtonViewHolder(inflater, parent, LIST_ITEM_ORG_AFFILIATION_CLOSED);
                    }
                    return mOrgAffiliationClosedView;

                case RECYCLER_VIEW_TYPE_VACCINATED:

                    if (mVaccinatedView == null) {
                        mVaccinatedView = new TitleInfoSwitchViewHolder(inflater, parent, LIST_ITEM_VACCINATED);
                    }
                    return mVaccinatedView;

                case RECYCLER_VIEW_TYPE_MASK:

                    if (mMaskView == null) {
                        mMaskView = new TitleInfoSwitchViewHolder(inflater, parent, LIST_ITEM_MASK);
                    }
                    return mMaskView;

                case RECYCLER_VIEW_TYPE_SMOKERS:

                    if (mSmokersView == null) {
                        mSmokersView = new TitleRadioGroup3ViewHolder(inflater, parent, LIST_ITEM_SMOKERS);
                    }
                    return mSmokersView;

                case RECYCLER_VIEW_TYPE_GENDER:

                    if (mGenderView == null) {
                        mGenderView = new TitleSpinnerViewHolder(inflater, parent, LIST_ITEM_GENDER);
                    }
                    return mGenderView;

                case RECYCLER_VIEW_TYPE_LANGUAGE:

                    if (mLanguageView == null) {
                        mLanguageView = new TitleSpinnerViewHolder(inflater, parent, LIST_ITEM_LANGUAGE);
                    }
                    return mLanguageView;

                case RECYCLER_VIEW_TYPE_JOIN_AFTER:

                    if (mJoinAfterView == null) {
                        mJoinAfterView = new TitleSpinnerViewHolder(inflater, parent, LIST_ITEM_JOIN_AFTER);
                    }
                    return mJoinAfterView;

                case RECYCLER_VIEW_TYPE_ACTIVE:

                    if (mActiveView == null) {
                        mActiveView = new TitleSpinnerViewHolder(inflater, parent, LIST_ITEM_ACTIVE);
                    }
                    return mActiveView;

                case RECYCLER_VIEW_TYPE_DEPART_TIME:

                    if (mDepartTimeView == null) {
                        mDepartTimeView = new TitleSpinnerViewHolder(inflater, parent, LIST_ITEM_DEPART_TIME);
                    }
                    return mDepartTimeView;

                case RECYCLER_VIEW_TYPE_RETURN_TIME:

                    if (mReturnTimeView == null) {
                        mReturnTimeView = new TitleSpinnerViewHolder(inflater, parent, LIST_ITEM_RETURN_TIME);
                    }
                    return mReturnTimeView;

                case RECYCLER_VIEW_TYPE_TIME_FLEXIBILITY:

                    if (mTimeFlexibilityView == null) {
                        mTimeFlexibilityView = new TitleSpinnerViewHolder(inflater, parent, LIST_ITEM_TIME_FLEXIBILITY);
                    }
                    return mTimeFlexibilityView;

                case RECYCLER_VIEW_TYPE_COMMUTE_DAYS:

                    if (mCommuteDaysView == null) {
                        mCommuteDaysView = new TitleTextButtonViewHolder(inflater, parent, LIST_ITEM_COMMUTE_DAYS);
                    }
                    return mCommuteDaysView;

                case RECYCLER_VIEW_TYPE_HEADER_OTHER:

                    if (mHeaderOtherView == null) {
                        mHeaderOtherView = new HeaderViewHolder(inflater, parent);
                    }
                    return mHeaderOtherView;

                case RECYCLER_VIEW_TYPE_RESET_SEARCH:

                    if (mResetSearchView == null) {
                        mResetSearchView = new ButtonViewHolder(inflater, parent, LIST_ITEM_RESET_SEARCH);
                    }
                    return mResetSearchView;

                default:

                    if (mFooterView == null) {
                        mFooterView = new FooterViewHolder(inflater, parent);
                    }
                    return mFooterView;
            }
        }

        @Override
        public void onBindViewHolder(CriteriaOptionHolder holder, int position) {

            int listItem = mListItems.get(position).intValue();

            switch(listItem) {

                case LIST_ITEM_ORGANIZATION:

                    mOrganizationView.bind(listItem);
                    break;

                case LIST_ITEM_ORG_SUBGROUP:

                    mOrgSubgroupView.bind(listItem);
                    break;

                case LIST_ITEM_ORG_AFFILIATION:

                    mOrgAffiliationView.bind(listItem);
                    break;

                case LIST_ITEM_ORG_AFFILIATION_CLOSED:

                    mOrgAffiliationClosedView.bind(listItem);
                    break;

                case LIST_ITEM_VACCINATED:

                    mVaccinatedView.bind(listItem);
                    break;

                case LIST_ITEM_MASK:

                    mMaskView.bind(listItem);
                    break;

                case LIST_ITEM_SMOKERS:

                    mSmokersView.bind(listItem);
                    break;

                case LIST_ITEM_GENDER:

                    mGenderView.bind(listItem);
                    break;

                case LIST_ITEM_LANGUAGE:

                    mLanguageView.bind(listItem);
                    break;

                case LIST_ITEM_JOIN_AFTER:

                    mJoinAfterView.bind(listItem);
                    break;

                case LIST_ITEM_ACTIVE:

                    mActiveView.bind(listItem);
                    break;

                case LIST_ITEM_DEPART_TIME:

                    mDepartTimeView.bind(listItem);
                    break;

                case LIST_ITEM_RETURN_TIME:

                    mReturnTimeView.bind(listItem);
                    break;

                case LIST_ITEM_TIME_FLEXIBILITY:

                    mTimeFlexibilityView.bind(listItem);
                    break;

                case LIST_ITEM_COMMUTE_DAYS:

                    mCommuteDaysView.bind(listItem);
                    break;

                case LIST_ITEM_HEADER_OTHER:

                    mHeaderOtherView.bind(listItem);
                    break;

                case LIST_ITEM_RESET_SEARCH:

                    mResetSearchView.bind(listItem);
                    break;

                case LIST_ITEM_FOOTER:

                    mFooterView.bind(listItem);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return mListItems.size();
        }

        @Override
        public long getItemId(int position) {
            return mListItems.get(position);
        }

        @Override
        public int getItemViewType(int position) {

            int listItem = mListItems.get(position).intValue();

            switch(listItem) {

                case LIST_ITEM_HEADER_TRIP_PLANNER:

                    return RECYCLER_VIEW_TYPE_HEADER_TRIP_PLANNER;

                case LIST_ITEM_ORGANIZATION:

                    return RECYCLER_VIEW_TYPE_ORGANIZATION;

                case LIST_ITEM_ORG_SUBGROUP:

                    return RECYCLER_VIEW_TYPE_ORG_SUBGROUP;

                case LIST_ITEM_ORG_AFFILIATION:

                    return RECYCLER_VIEW_TYPE_ORG_AFFILIATION;

                case LIST_ITEM_ORG_AFFILIATION_CLOSED:

                    return RECYCLER_VIEW_TYPE_ORG_AFFILIATION_CLOSED;

                case LIST_ITEM_VACCINATED:

                    return RECYCLER_VIEW_TYPE_VACCINATED;

                case LIST_ITEM_MASK:

                    return RECYCLER_VIEW_TYPE_MASK;

                case LIST_ITEM_SMOKERS:

                    return RECYCLER_VIEW_TYPE_SMOKERS;

                case LIST_ITEM_GENDER:

                    return RECYCLER_VIEW_TYPE_GENDER;

                case LIST_ITEM_LANGUAGE:

                    return RECYCLER_VIEW_TYPE_LANGUAGE;

                case LIST_ITEM_JOIN_AFTER:

                    return RECYCLER_VIEW_TYPE_JOIN_AFTER;

                case LIST_ITEM_ACTIVE:

                    return RECYCLER_VIEW_TYPE_ACTIVE;

                case LIST_ITEM_DEPART_TIME:

                    return RECYCLER_VIEW_TYPE_DEPART_TIME;

                case LIST_ITEM_RETURN_TIME:

                    return RECYCLER_VIEW_TYPE_RETURN_TIME;

                case LIST_ITEM_TIME_FLEXIBILITY:

                    return RECYCLER_VIEW_TYPE_TIME_FLEXIBILITY;

                case LIST_ITEM_COMMUTE_DAYS:

                    return RECYCLER_VIEW_TYPE_COMMUTE_DAYS;

                case LIST_ITEM_HEADER_OTHER:

                    return RECYCLER_VIEW_TYPE_HEADER_OTHER;

                case LIST_ITEM_RESET_SEARCH:

                    return RECYCLER_VIEW_TYPE_RESET_SEARCH;

                default:

                    return RECYCLER_VIEW_TYPE_FOOTER;
            }
        }

        /**
         * Stores the reference without notifying. Callers follow with setAdapter or
         * notifyDataSetChanged.
         */
        public void setListItems(List<Integer> listItems) {

            mListItems = listItems;
        }
    }

    /**
     * Single-button row. The viewType argument is a row identifier, and only the reset row gets
     * text, colors and a click action.
     */
    private class ButtonViewHolder extends CriteriaOptionHolder
    {
        private ButtonViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
            super(layoutInflater, parent, AppResources.layout.list_item_button);

            Button button = (Button)itemView.findViewById(AppResources.id.button);
            // The row itself is not clickable, so only the button responds to taps.
            itemView.setClickable(false);
            button.setClickable(true);

            if (viewType == LIST_ITEM_RESET_SEARCH) {
                button.setText(getString(AppResources.string.rides_criteria_button_label_reset_search));
                // Colors are applied only while an activity is present, since getColor is called
                // on it.
                if (getActivity() != null) {
                    button.setBackgroundColor(getActivity().getColor(AppResources.color.colorWhite));
                    button.setTextColor(getActivity().getColor(AppResources.color.colorPrimary));
                }
                // Tapping the button resets the shared criteria and dismisses the screen through
                // resetCriteria.
                button.setOnClickListener(view -> resetCriteria());
            }
        }

        private void bind(int listItem) {

            super.bind(listItem);
        }
    }

    /**
     * Centered trip planner heading whose text is fixed at construction; nothing changes it on
     * bind.
     */
    private class HeaderTextViewHolder extends CriteriaOptionHolder
    {
        private HeaderTextViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
            super(layoutInflater, parent, AppResources.layout.list_item_header_text);

            TextView header = (TextView)itemView.findViewById(AppResources.id.list_header_textview);
            header.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            itemView.setClickable(false);
            header.setClickable(false);
            header.setText(getString(AppResources.string.rides_criteria_textview_header_trip_planner));
        }
    }

    /**
     * Section header whose text is set to empty; it sits just before the reset row.
     */
    private class HeaderViewHolder extends CriteriaOptionHolder
    {
        private HeaderViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
            super(layoutInflater, parent, AppResources.layout.list_item_header);

            TextView header = (TextView)itemView.findViewById(AppResources.id.list_header_textview);
            itemView.setClickable(false);
            header.setClickable(false);
            header.setText("");
        }

        private void bind(int listItem) {

            super.bind(listItem);
        }
    }

    /**
     * Footer row; no content is set here beyond making it non-clickable.
     */
    private class FooterViewHolder extends CriteriaOptionHolder
    {
        private FooterViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
            super(layoutInflater, parent, AppResources.layout.list_item_footer);

            itemView.setClickable(false);
        }

        private void bind(int listItem) {

            super.bind(listItem);
        }
    }

    /**
     * Title plus spinner row. The constructor does all setup for the given row identifier: it sets
     * the title, attaches the matching spinner adapter, and preselects the entry whose value
     * equals the edited criteria. It then installs a listener that writes the user's choice back
     * to mCriteria.
     */
    private class TitleSpinnerViewHolder extends CriteriaOptionHolder
    {
        private final BaseSpinner mSpinner;
        private final ConstraintLayout mConstraintLayout;

        public BaseSpinner getSpinner() {
            return mSpinner;
        }

        ConstraintLayout getConstraintLayout() {
            return mConstraintLayout;
        }

        private TitleSpinnerViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
            super(layoutInflater, parent, AppResources.layout.list_item_title_spinner);

            mConstraintLayout = itemView.findViewById(AppResources.id.constraint_layout);
            TextView title = (TextView)itemView.findViewById(AppResources.id.title_textview);
            mSpinner = (BaseSpinner)itemView.findViewById(AppResources.id.spinner);
            itemView.setClickable(false);
            title.setClickable(false);
            mSpinner.setClickable(true);
            // Forwards the touch as a click and returns false, so the spinner still handles the
            // touch itself.
            mSpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    mSpinner.performClick();
                    return false;
                }
            });

            switch (viewType) {

                case LIST_ITEM_ORG_SUBGROUP:

                    // The organization's own subgroup label replaces the default title when it is
                    // non-empty.
                    String subgroupDescriptor = getString(AppResources.string.rides_criteria_textview_label_subgroup);
                    if (User.get(getActivity()).getOrganization() != null && (User.get(getActivity()).getOrganization().getSubgroupDescriptor() != null && !User.get(getActivity()).getOrganization().getSubgroupDescriptor().isEmpty())) {
                        subgroupDescriptor = User.get(getActivity()).getOrganization().getSubgroupDescriptor();
                    }

                    title.setText(subgroupDescriptor);
                    configurePreferencesTitle(title);
                    mSpinner.setAdapter(new OrgSubgroupsSpinnerAdapter());

                    // Linear search by id. With no match, the spinner keeps its default selection.
                    if (mOrgSubgroups != null) {
                        for (int i = 0; i < mOrgSubgroups.size(); i++) {
                            if (mOrgSubgroups.get(i).getSubgroupId() == mCriteria.getOrgSubgroupId()) {
                                mSpinner.setSelection(i);
                                break;
                            }
                        }
                    }

                    // Writes only when userMadeSelection returns true and the index is inside the
                    // current list, which may have been replaced since the adapter was set.
                    mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            if (mSpinner.userMadeSelection()) {
                                if (i < mOrgSubgroups.size()) {
                                    OrganizationSubgroup subgroup = mOrgSubgroups.get(i);
                                    mCriteria.setOrgSubgroupId(subgroup.getSubgroupId());
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                    break;

                case LIST_ITEM_ORG_AFFILIATION:

                    title.setText(getString(AppResources.string.rides_criteria_textview_label_affiliation));
                    configurePreferencesTitle(title);
                    mSpinner.setAdapter(new OrgAffiliationsSpinnerAdapter());

                    // Same id search as for subgroups. A criteria affiliation id of -1 selects the
                    // "any" entry at index 0.
                    if (mOrgAffiliations != null) {
                        for (int i = 0; i < mOrgAffiliations.size(); i++) {
                            if (mOrgAffiliations.get(i).getAffiliationId() == mCriteria.getOrgAffiliationId()) {
                                mSpinner.setSelection(i);
                                break;
                            }
                        }
                    }

                    mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            if (mSpinner.userMadeSelection()) {
                                if (i < mOrgAffiliations.size()) {
                                    OrganizationAffiliation subgroup = mOrgAffiliations.get(i);
                                    mCriteria.setOrgAffiliationId(subgroup.getAffiliationId());
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                    break;

                case LIST_ITEM_GENDER:

                    title.setText(getString(AppResources.string.rides_criteria_textview_label_gender));
                    configurePreferencesTitle(title);
                    mSpinner.setAdapter(new GenderAdapter());

                    // Matches the stored gender value; for example a stored 3 selects index 1, the
                    // female label.
                    for (int i = 0; i < mGenders.size(); i++) {
                        if (mGenders.get(i).getValue() == mCriteria.getGender()) {
                            mSpinner.setSelection(i);
                            break;
                        }
                    }

                    mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            if (mSpinner.userMadeSelection()) {
                                if (i < mGenders.size()) {
                                    Gender aGender = mGenders.get(i);
                                    mCriteria.setGender(aGender.getValue());
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                    break;

                case LIST_ITEM_LANGUAGE:

                    title.setText(getString(AppResources.string.rides_criteria_textview_label_language));
                    configurePreferencesTitle(title);
                    LanguagesAdapter languagesAdapter = new LanguagesAdapter();
                    mSpinner.setAdapter(languagesAdapter);

                    // The spinner shows a no-preference entry before the languages, so language
                    // index i sits at spinner position i + 1. A null or empty criteria language
                    // skips the search and leaves the default selection.
                    if (mCriteria.getLanguage() != null && !mCriteria.getLanguage().isEmpty()) {
                        for (int i = 0; i < Languages.get(getActivity()).getLanguages().size(); i++) {
                            if (Languages.get(getActivity()).getLanguages().get(i).getLanguageId().equals(mCriteria.getLanguage())) {
                                // Called only when a stored language is found, just before
                                // selecting it.
                                languagesAdapter.setSelectionNotMade(false);
                                mSpinner.setSelection(i + 1);
                                break;
                            }
                        }
                    }

                    mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            if (mSpinner.userMadeSelection()) {
                                // Position 0 stores the string "-1". Any other position p stores
                                // the id of language p - 1; for example, position 3 stores the id
                                // at index 2.
                                if (i == 0) {
                                    mCriteria.setLanguage("-1");
                                } else if (i - 1 < Languages.get(getActivity()).getLanguages().size()) {
                                    Language language = Languages.get(getActivity()).getLanguages().get(i - 1);
                                    mCriteria.setLanguage(language.getLanguageId());
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                    break;

                case LIST_ITEM_JOIN_AFTER:

                    title.setText(getString(AppResources.string.rides_criteria_textview_label_join_after));
                    configurePreferencesTitle(title);
                    JoinAfterAdapter joinAfterAdapter = new JoinAfterAdapter();
                    mSpinner.setAdapter(joinAfterAdapter);

                    // A null join-after date skips the search. Otherwise each entry's date,
                    // including the null date at index 0, is compared with compareDates against
                    // the stored date.
                    if (mCriteria.getJoinAfterDate() != null) {
                        for (int i = 0; i < mJoinDates.size(); i++) {
                            JoinDate date = mJoinDates.get(i);
                            if (Calendar.get().compareDates(date.getDate(), mCriteria.getJoinAfterDate()) == 0) {
                                joinAfterAdapter.setSelectionNotMade(false);
                                mSpinner.setSelection(i);
                                break;
                            }
                        }
                    }

                    mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            if (mSpinner.userMadeSelection()) {
                                // Choosing index 0 stores a null date, and index 1 stores today.
                                if (i < mJoinDates.size()) {
                                    JoinDate date = mJoinDates.get(i);
                                    mCriteria.setJoinAfterDate(date.getDate());
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                    break;

                case LIST_ITEM_ACTIVE:

                    title.setText(getString(AppResources.string.rides_criteria_textview_label_active));
                    configurePreferencesTitle(title);
                    ActiveAdapter activeAdapter = new ActiveAdapter();
                    mSpinner.setAdapter(activeAdapter);

                    // A stored value of 0 matches the no-preference entry at index 0, and 90
                    // matches index 3.
                    for (int i = 0; i < mActivity.size(); i++) {
                        if (mActivity.get(i).getDays() == mCriteria.getLastActiveDays()) {
                            activeAdapter.setSelectionNotMade(false);
                            mSpinner.setSelection(i);
                            break;
                        }
                    }

                    mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            if (mSpinner.userMadeSelection()) {
                                if (i < mActivity.size()) {
                                    LastActive aLastActive = mActivity.get(i);
                                    mCriteria.setLastActiveDays(aLastActive.getDays());
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                    break;

                case LIST_ITEM_DEPART_TIME:

                    title.setText(getString(AppResources.string.rides_criteria_textview_label_depart_time));
                    configurePreferencesTitle(title);
                    DepartTimeAdapter departTimeAdapter = new DepartTimeAdapter();
                    mSpinner.setAdapter(departTimeAdapter);

                    // Matched by time value within the commute times list shared with the
                    // return-time spinner.
                    for (int i = 0; i < mCommuteTimes.size(); i++) {
                        if (mCommuteTimes.get(i).getTime() == mCriteria.getDepartTime()) {
                            departTimeAdapter.setSelectionNotMade(false);
                            mSpinner.setSelection(i);
                            break;
                        }
                    }

                    mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            if (mSpinner.userMadeSelection()) {
                                if (i < mCommuteTimes.size()) {
                                    CommuteTime time = mCommuteTimes.get(i);
                                    mCriteria.setDepartTime(time.getTime());
                                }
                                // Rebuilds the rows so the flexibility row is added or removed to
                                // suit the new time. This runs even when the index was out of
                                // range and nothing was written.
                                updateSectionsAndTitle();
                                updateUI();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                    break;

                case LIST_ITEM_RETURN_TIME:

                    title.setText(getString(AppResources.string.rides_criteria_textview_label_return_time));
                    configurePreferencesTitle(title);
                    ReturnTimeAdapter returnTimeAdapter = new ReturnTimeAdapter();
                    mSpinner.setAdapter(returnTimeAdapter);

                    // Same matching as the depart row, against the return time.
                    for (int i = 0; i < mCommuteTimes.size(); i++) {
                        if (mCommuteTimes.get(i).getTime() == mCriteria.getReturnTime()) {
                            returnTimeAdapter.setSelectionNotMade(false);
                            mSpinner.setSelection(i);
                            break;
                        }
                    }

                    mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            if (mSpinner.userMadeSelection()) {
                                if (i < mCommuteTimes.size()) {
                                    CommuteTime time = mCommuteTimes.get(i);
                                    mCriteria.setReturnTime(time.getTime());
                                }
                                // Same rebuild as after a depart-time change, since either time
                                // can make the flexibility row apply.
                                updateSectionsAndTitle();
                                updateUI();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                    break;

                case LIST_ITEM_TIME_FLEXIBILITY:

                    title.setText(getString(AppResources.string.rides_criteria_textview_label_flexibility));
                    configurePreferencesTitle(title);
                    TimeFlexibilityAdapter timeFlexibilityAdapter = new TimeFlexibilityAdapter();
                    mSpinner.setAdapter(timeFlexibilityAdapter);

                    // Matched by minutes; a stored flexibility of 45 starts the spinner at index
                    // 2.
                    for (int i = 0; i < mTimeFlexibilities.size(); i++) {
                        if (mTimeFlexibilities.get(i).getMinutes() == mCriteria.getTimeFlex()) {
                            timeFlexibilityAdapter.setSelectionNotMade(false);
                            mSpinner.setSelection(i);
                            break;
                        }
                    }

                    mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            if (mSpinner.userMadeSelection()) {
                                if (i < mTimeFlexibilities.size()) {
                                    TimeFlexibility timeFlex = mTimeFlexibilities.get(i);
                                    mCriteria.setTimeFlex(timeFlex.getMinutes());
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                    break;
            }
        }

        private void bind(int listItem) {

            super.bind(listItem);
        }
    }

    /**
     * Title plus tappable text row. The days row opens the commute-days editor, and the
     * closed-affiliation row shows the affiliation read-only and explains it on tap.
     */
    private class TitleTextButtonViewHolder extends CriteriaOptionHolder
    {
        private final BaseTextViewButton mTextViewButton;
        private final ConstraintLayout mConstraintLayout;

        public BaseTextViewButton getTextViewButton() {
            return mTextViewButton;
        }

        public ConstraintLayout getConstraintLayout() {
            return mConstraintLayout;
        }

        private TitleTextButtonViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
            super(layoutInflater, parent, AppResources.layout.list_item_title_textbutton);

            mConstraintLayout = itemView.findViewById(AppResources.id.constraint_layout);
            TextView title = (TextView)itemView.findViewById(AppResources.id.title_textview);
            mTextViewButton = (BaseTextViewButton)itemView.findViewById(AppResources.id.text_textview);
            itemView.setClickable(false);
            title.setClickable(false);
            mTextViewButton.setClickable(true);

            switch(viewType) {

                case LIST_ITEM_COMMUTE_DAYS:

                    title.setText(getString(AppResources.string.rides_criteria_textview_label_days));
                    mTextViewButton.setOnClickListener(view -> selectCommuteDays());
                    break;

                case LIST_ITEM_ORG_AFFILIATION_CLOSED:

                    title.setText(getString(AppResources.string.rides_criteria_textview_label_affiliation));
                    mTextViewButton.setOnClickListener(view -> explainOrgCloseByAffiliation());
                    break;
            }

            // The title width and button padding are applied for both row kinds. The text starts
            // empty and is filled in bind.
            configurePreferencesTitle(title);
            configureButtonPadding(mTextViewButton);
            mTextViewButton.setText("");
        }

        /**
         * The commute-days text is recomputed from mCriteria on each bind. The affiliation text is
         * the name whose id equals the criteria's affiliation id; with no match, the text stays as
         * it was.
         */
        private void bind(int listItem) {

            super.bind(listItem);

            if (listItem == LIST_ITEM_COMMUTE_DAYS){
                updateCommuteDaysButton();
            } else if (listItem == LIST_ITEM_ORG_AFFILIATION_CLOSED) {
                if (mOrgAffiliations != null) {
                    for (int i = 0; i < mOrgAffiliations.size(); i++) {
                        if (mOrgAffiliations.get(i).getAffiliationId() == mCriteria.getOrgAffiliationId()) {
                            mTextViewButton.setText(mOrgAffiliations.get(i).getName());
                            break;
                        }
                    }
                }
            }
        }

        /**
         * Shows the organization's closed description in an OK alert from BaseFragment, titled
         * like the affiliation row.
         */
        private void explainOrgCloseByAffiliation() {

            showOKAlert(getString(AppResources.string.rides_criteria_textview_label_affiliation), User.get(getActivity()).getOrganization().closedDescription(getActivity(), false));
        }
    }

    /**
     * Title with three radio choices. Only the smokers row sets text, state and a listener.
     */
    private class TitleRadioGroup3ViewHolder extends CriteriaOptionHolder
    {
        private final RadioGroup mRadioGroup;
        private final RadioButton mRadioButtonNo;
        private final RadioButton mRadioButtonYes;
        private final ConstraintLayout mConstraintLayout;

        public RadioGroup getRadioGroup() {
            return mRadioGroup;
        }

        public RadioButton getRadioButtonNo() {
            return mRadioButtonNo;
        }

        public RadioButton getRadioButtonYes() {
            return mRadioButtonYes;
        }

        public ConstraintLayout getConstraintLayout() {
            return mConstraintLayout;
        }

        private TitleRadioGroup3ViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
            super(layoutInflater, parent, AppResources.layout.list_item_title_radiogroup3);

            mConstraintLayout = itemView.findViewById(AppResources.id.constraint_layout);
            TextView title = (TextView)itemView.findViewById(AppResources.id.title_textview);
            mRadioGroup = (RadioGroup)itemView.findViewById(AppResources.id.radio_group);
            mRadioButtonNo = (RadioButton)itemView.findViewById(AppResources.id.radio_button1);
            mRadioButtonYes = (RadioButton)itemView.findViewById(AppResources.id.radio_button2);
            RadioButton radioButton3 = (RadioButton)itemView.findViewById(AppResources.id.radio_button3);
            itemView.setClickable(false);
            mRadioGroup.setClickable(false);
            mRadioButtonNo.setClickable(true);
            mRadioButtonYes.setClickable(true);
            radioButton3.setClickable(true);

            if (viewType == LIST_ITEM_SMOKERS) {

                title.setText(getString(AppResources.string.rides_criteria_textview_label_smokers));
                configurePreferencesTitle(title);
                mRadioButtonNo.setText(getString(AppResources.string.global_button_label_no));
                mRadioButtonYes.setText(getString(AppResources.string.global_button_label_yes));
                radioButton3.setText(getString(AppResources.string.global_button_label_any));

                // Smokers preference: 1 = any, 2 = no, 3 = yes.
                int smokersPreference = mCriteria.getSmokers();
                // The matching button is checked before the listener is attached, so this initial
                // state does not write back to mCriteria. A value outside 1 to 3 leaves every
                // button unchecked.
                switch(smokersPreference) {

                    case 1:

                        radioButton3.setChecked(true);
                        break;

                    case 2:

                        mRadioButtonNo.setChecked(true);
                        break;

                    case 3:

                        mRadioButtonYes.setChecked(true);
                        break;
                }

                // Maps by button id: the No button (radio_button1) stores 2, the Yes button
                // (radio_button2) stores 3 and the Any button (radio_button3) stores 1.
                mRadioGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {

                    if (checkedId == AppResources.id.radio_button1) {
                        mCriteria.setSmokers(2);
                    } else if (checkedId == AppResources.id.radio_button2) {
                        mCriteria.setSmokers(3);
                    } else if (checkedId == AppResources.id.radio_button3) {
                        mCriteria.setSmokers(1);
                    }
                });
            }
        }

        private void bind(int listItem) {

            super.bind(listItem);
        }
    }

    /**
     * Title, tinted info icon and switch, shared by the vaccinated, mask and organization rows.
     */
    private class TitleInfoSwitchViewHolder extends CriteriaOptionHolder
    {
        private final SwitchCompat mSwitch;

        SwitchCompat getSwitch() {
            return mSwitch;
        }

        private TitleInfoSwitchViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
            super(layoutInflater, parent, AppResources.layout.list_item_title_info_switch);

            TextView title = (TextView)itemView.findViewById(AppResources.id.list_item_title_info_switch_textview);
            ImageView infoButton = (ImageView) itemView.findViewById(AppResources.id.list_item_title_info_switch_imageButton);
            // SRC_IN replaces the icon's own color with the light gray, keeping only its shape.
            infoButton.setColorFilter(ResourcesCompat.getColor(getResources(), AppResources.color.colorGrayLight, null), PorterDuff.Mode.SRC_IN);
            mSwitch = (SwitchCompat)itemView.findViewById(AppResources.id.list_item_title_info_switch_switch);
            itemView.setClickable(false);
            title.setClickable(false);
            infoButton.setClickable(true);
            mSwitch.setClickable(true);

            switch (viewType) {

                case LIST_ITEM_VACCINATED:

                    title.setText(getString(AppResources.string.rides_criteria_textview_label_covid));
                    infoButton.setOnClickListener(view -> {

                        // Built on the first tap and reused on later taps.
                        if (mVaccinatedInfoDialog == null) {
                            if (getActivity() != null) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setTitle(getString(AppResources.string.global_alert_title_covid));
                                builder.setMessage(getString(AppResources.string.rides_criteria_alert_message_covid));
                                builder.setPositiveButton(android.R.string.ok, null);

                                mVaccinatedInfoDialog = builder.create();
                            }
                        }
                        mVaccinatedInfoDialog.show();
                    });

                    // The checked state is set before the listener is attached, so setup does not
                    // write back or rebuild the rows.
                    mSwitch.setChecked(mCriteria.isVaccinated());
                    mSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {

                        mCriteria.setVaccinated(isChecked);
                        // Each toggle rebuilds the rows and refreshes the adapter.
                        updateSectionsAndTitle();
                        updateUI();
                    });
                    break;

                case LIST_ITEM_MASK:

                    title.setText(getString(AppResources.string.rides_criteria_textview_label_wear_mask));
                    infoButton.setOnClickListener(view -> {

                        // Built on the first tap and reused on later taps, like the vaccinated
                        // dialog.
                        if (mMaskInfoDialog == null) {
                            if (getActivity() != null) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setTitle(getString(AppResources.string.rides_criteria_alert_title_mask));
                                builder.setMessage(getString(AppResources.string.rides_criteria_alert_message_mask));
                                builder.setPositiveButton(android.R.string.ok, null);

                                mMaskInfoDialog = builder.create();
                            }
                        }
                        mMaskInfoDialog.show();
                    });

                    // Set before the listener, as in the vaccinated row, so setup does not write
                    // back.
                    mSwitch.setChecked(mCriteria.isMask());
                    mSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {

                        mCriteria.setMask(isChecked);
                        updateSectionsAndTitle();
                        updateUI();
                    });
                    break;

                case LIST_ITEM_ORGANIZATION:

                    title.setText(getString(AppResources.string.rides_criteria_textview_label_organization));
                    infoButton.setOnClickListener(view -> showOrgInfoDialog());
                    mSwitch.setChecked(mCriteria.isOrg());

                    mSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {

                        // The flag is written first. If the user is not signed in, or has no
                        // organization with an id above zero, the switch is flipped back, which
                        // re-enters this listener with false and clears the flag again; a dialog
                        // then explains why.
                        mCriteria.setOrg(isChecked);
                        if (isChecked) {
                            if (!User.get(getActivity()).isLoggedIn()) {
                                if (mOrganizationView != null) {
                                    mOrganizationView.getSwitch().setChecked(false);
                                }
                                showOrgInfoDialog();
                            } else if (User.get(getActivity()).getOrganization() == null || User.get(getActivity()).getOrganization().getOrganizationId() <= 0) {
                                if (mOrganizationView != null) {
                                    mOrganizationView.getSwitch().setChecked(false);
                                }

                                if (mNoOrganizationDialog == null) {
                                    if (getActivity() != null) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                        builder.setTitle(getString(AppResources.string.rides_criteria_alert_title_no_organization));
                                        builder.setMessage(getString(AppResources.string.rides_criteria_alert_message_no_organization));
                                        builder.setNegativeButton(android.R.string.cancel, null);
                                        // The dialog's positive button leads to the profile
                                        // through the trip planner, and it is built only once.
                                        builder.setPositiveButton(getString(AppResources.string.global_button_label_enter_org), (dialog, which) -> showProfile());

                                        mNoOrganizationDialog = builder.create();
                                    }
                                }
                                mNoOrganizationDialog.show();
                            }
                        }

                        // Rebuilds so the subgroup and affiliation rows appear or disappear with
                        // the switch.
                        updateSectionsAndTitle();
                        updateUI();
                    });

                    // Once user info has loaded and an organization exists, a closed organization
                    // disables the switch. Otherwise the switch keeps the enabled state it was
                    // inflated with.
                    if (!(User.get(getActivity()).getInfoUpdatedDate() == null) && !(User.get(getActivity()).getOrganization() == null)){
                        mSwitch.setEnabled(!User.get(getActivity()).getOrganization().isClosed());
                    }
                    break;
            }
        }

        private void bind(int listItem) {

            super.bind(listItem);
        }

        /**
         * Built on first use and reused, so its text and buttons reflect the sign-in and
         * organization state at that first call. Signed-in users get the base message, plus the
         * closed description after a blank line when the organization is closed. Others get a join
         * or sign-in prompt with Cancel, Join and Sign in buttons.
         */
        private void showOrgInfoDialog() {

            if (mOrganizationInfoDialog == null) {
                if (getActivity() != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(AppResources.string.rides_criteria_textview_label_organization));

                    String message = getString(AppResources.string.rides_criteria_alert_message_organization);
                    if (User.get(getActivity()).isLoggedIn()) {
                        String orgClosedMessage = "";
                        if (User.get(getActivity()).getOrganization().closedOrg()) {
                            if (getActivity() != null) {
                                orgClosedMessage = User.get(getActivity()).getOrganization().closedDescription(getActivity(), false);
                                message = message + "\n\n" + orgClosedMessage;
                            }
                        }
                        builder.setMessage(message);
                        builder.setPositiveButton(android.R.string.ok, null);
                    } else {
                        builder.setMessage(message + " " + getString(AppResources.string.rides_criteria_alert_message_join_or_sign_in));

                        builder.setNeutralButton(android.R.string.cancel, null);
                        builder.setNegativeButton(getString(AppResources.string.global_button_label_join), (dialog, which) -> {
                            // Both Join and Sign in set this User flag before forwarding. If no
                            // trip planner is showing, the flag is still set, but nothing else
                            // happens.
                            User.get(getActivity()).setJoinOrSignInFromTripPlanner(true);
                            showJoin();
                        });

                        builder.setPositiveButton(getString(AppResources.string.global_button_label_sign_in), (dialog, whichButton) -> {
                            User.get(getActivity()).setJoinOrSignInFromTripPlanner(true);
                            showSignIn();
                        });
                    }

                    mOrganizationInfoDialog = builder.create();
                }
            }
            mOrganizationInfoDialog.show();
        }
    }

    /**
     * Lists the 367 join-date labels; each position maps straight to mJoinDates.
     */
    private class JoinAfterAdapter extends BaseSpinnerAdapter {

        private JoinAfterAdapter() {
            super(getActivity(), null, -1);
        }

        @Override
        public int getCount() {
            return mJoinDates.size();
        }

        @Override
        public Object getItem(int position) {
            return mJoinDates.get(position).getName();
        }
    }

    /**
     * A label with its date. The date is null for the no-preference entry.
     */
    private static class JoinDate {

        private final String mName;
        private final Date mDate;

        public String getName() {
            return mName;
        }

        public Date getDate() {
            return mDate;
        }

        private JoinDate(String name, Date date) {
            mName = name;
            mDate = date;
        }
    }

    /**
     * Count is the language list plus one leading no-preference entry.
     */
    private class LanguagesAdapter extends BaseSpinnerAdapter {

        private LanguagesAdapter() {
            super(getActivity(), getString(AppResources.string.global_button_label_no_preference), -1);
        }

        @Override
        public int getCount() {
            return Languages.get(getActivity()).getLanguages().size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // A non-null item from the base adapter is used as is. Otherwise position 0 gives the
            // no-selection text and position n gives the language at n - 1, so position 1 is the
            // first language.
            Object item = super.getItem(position);
            if (item != null) {
                return item;
            } else {
                if (position == 0) {
                    return getNoSelectionText();
                } else {
                    Language language = Languages.get(getActivity()).getLanguages().get(position - 1);
                    return language.getName();
                }
            }
        }
    }

    /**
     * Lists the last-active labels; each position maps straight to mActivity.
     */
    private class ActiveAdapter extends BaseSpinnerAdapter {

        private ActiveAdapter() {
            super(getActivity(), null, -1);
        }

        @Override
        public int getCount() {
            return mActivity.size();
        }

        @Override
        public Object getItem(int position) {
            LastActive lastActive = mActivity.get(position);
            return lastActive.getName();
        }
    }

    /**
     * A label with a day count; 0 is used for no preference.
     */
    private static class LastActive {

        private final String mName;
        private final int mDays;

        public String getName() {
            return mName;
        }

        public int getDays() {
            return mDays;
        }

        private LastActive(String name, int days) {
            mName = name;
            mDays = days;
        }
    }

    /**
     * Reads mOrgAffiliations on every call, so a list replaced by updateOrgAffiliations shows
     * without a new adapter.
     */
    private class OrgAffiliationsSpinnerAdapter extends BaseSpinnerAdapter {

        private OrgAffiliationsSpinnerAdapter() {
            super(getActivity(), null, 0);
        }

        @Override
        public int getCount() {
            return mOrgAffiliations.size();
        }

        @Override
        public Object getItem(int position) {
            OrganizationAffiliation affiliation = mOrgAffiliations.get(position);
            return affiliation.getName();
        }
    }

    /**
     * Reads mOrgSubgroups on every call, like the affiliations adapter.
     */
    private class OrgSubgroupsSpinnerAdapter extends BaseSpinnerAdapter {

        private OrgSubgroupsSpinnerAdapter() {
            super(getActivity(), null, 0);
        }

        @Override
        public int getCount() {
            return mOrgSubgroups.size();
        }

        @Override
        public Object getItem(int position) {
            OrganizationSubgroup subgroup = mOrgSubgroups.get(position);
            return subgroup.getName();
        }
    }

    /**
     * Lists the gender labels in the order built in onCreate.
     */
    private class GenderAdapter extends BaseSpinnerAdapter {

        private GenderAdapter() {
            super(getActivity(), null, -1);
        }

        @Override
        public int getCount() {
            return mGenders.size();
        }

        @Override
        public Object getItem(int position) {
            return mGenders.get(position).getName();
        }
    }

    /**
     * The depart and return adapters both list mCommuteTimes, so their positions line up with the
     * same time values.
     */
    private class DepartTimeAdapter extends BaseSpinnerAdapter {

        private DepartTimeAdapter() {
            super(getActivity(), null, -1);
        }

        @Override
        public int getCount() {
            return mCommuteTimes.size();
        }

        @Override
        public Object getItem(int position) {
            return mCommuteTimes.get(position).getName();
        }
    }

    private class ReturnTimeAdapter extends BaseSpinnerAdapter {

        private ReturnTimeAdapter() {
            super(getActivity(), null, -1);
        }

        @Override
        public int getCount() {
            return mCommuteTimes.size();
        }

        @Override
        public Object getItem(int position) {
            return mCommuteTimes.get(position).getName();
        }
    }

    /**
     * Lists the flexibility labels; each position maps straight to mTimeFlexibilities.
     */
    private class TimeFlexibilityAdapter extends BaseSpinnerAdapter {

        private TimeFlexibilityAdapter() {
            super(getActivity(), null, -1);
        }

        @Override
        public int getCount() {
            return mTimeFlexibilities.size();
        }

        @Override
        public Object getItem(int position) {
            return mTimeFlexibilities.get(position).getName();
        }
    }

    /**
     * A label with the number of minutes stored in the criteria.
     */
    private static class TimeFlexibility {

        private final String mName;
        private final int mMinutes;

        public String getName() {
            return mName;
        }

        public int getMinutes() {
            return mMinutes;
        }

        private TimeFlexibility(String name, int minutes) {
            mName = name;
            mMinutes = minutes;
        }
    }
}
