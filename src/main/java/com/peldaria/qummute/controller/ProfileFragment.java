/*
 * Shows the profile as a RecyclerView whose rows come from mListItems, a list of LIST_ITEM ids
 * that getItemViewType maps to holder classes. The fragment listens on the default EventBus from
 * onCreateView to onDestroyView. A profile message fills mProfile, rebuilds the rows and runs any
 * goto requested through newInstance, and save and organization-search results arrive the same
 * way. Holders write typed text, spinner choices and radio choices straight into mProfile, picker
 * rows open other fragments through changeFragment, and adapter refreshes wait while a fragment
 * animation runs.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.BaselineCommute;
import com.peldaria.qummute.model.Calendar;
import com.peldaria.qummute.model.Language;
import com.peldaria.qummute.model.Languages;
import com.peldaria.qummute.model.Location;
import com.peldaria.qummute.model.Organization;
import com.peldaria.qummute.model.Organizations;
import com.peldaria.qummute.model.Profile;
import com.peldaria.qummute.model.TravelCriteria;
import com.peldaria.qummute.model.User;
import com.peldaria.qummute.view.BaseSpinnerAdapter;
import com.peldaria.qummute.view.SystemActivityDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The member's profile editor. The profile is copied from the User once it is fetched; the pickers
 * (about me, languages, commute days, organization, duplicate organizations, locations) hand their
 * results back through the changed* methods, and Save sends the copy with User.changeProfile.
 */
@SuppressWarnings("unused")
public class ProfileFragment extends BaseFragment {
    private static final String TAG = "QM_ProfileFragment";

    public final static int FRAGMENT_CONTAINER_TYPE = 2;

    /**
     * Bundle keys for the newInstance flags; onCreate reads them with getBoolean, which gives
     * false for a missing key.
     */
    private static final String ARGUMENT_GOTO_USERNAME = "goto_username";
    private static final String ARGUMENT_GOTO_FIRST_NAME = "goto_first_name";
    private static final String ARGUMENT_GOTO_LAST_NAME = "goto_last_name";
    private static final String ARGUMENT_GOTO_GENDER = "goto_gender";
    private static final String ARGUMENT_GOTO_SMOKER = "goto_smoker";
    private static final String ARGUMENT_GOTO_TIMEZONE = "goto_timezone";
    private static final String ARGUMENT_GOTO_HOME_ADDRESS = "goto_home_address";
    private static final String ARGUMENT_GOTO_ORG_NAME = "goto_org_name";
    private static final String ARGUMENT_GOTO_ORG_WEBSITE = "goto_org_website";
    private static final String ARGUMENT_GOTO_ORG_ADDRESS = "goto_org_address";
    private static final String ARGUMENT_GOTO_BASELINE = "goto_baseline";
    private static final String ARGUMENT_GOTO_DEPART_TIME = "goto_depart_time";
    private static final String ARGUMENT_GOTO_RETURN_TIME = "goto_return_time";
    private static final String ARGUMENT_GOTO_TRAVEL_CRITERIA = "goto_travel_criteria";
    private static final String ARGUMENT_GOTO_ABOUT_ME = "goto_about_me";
    private static final String ARGUMENT_GOTO_LANGUAGES = "goto_languages";

    /**
     * Row ids kept in mListItems and passed to each holder's bind. They name what a row shows, and
     * getItemViewType maps several ids to one layout; for example ABOUT_ME (5) and HOME (8) both
     * map to TITLE_SUBTITLE (23).
     */
    private final static int LIST_ITEM_HEADER_GENERAL = 1;
    private final static int LIST_ITEM_USERNAME = 2;
    private final static int LIST_ITEM_FIRST_NAME = 3;
    private final static int LIST_ITEM_LAST_NAME = 4;
    private final static int LIST_ITEM_ABOUT_ME = 5;
    private final static int LIST_ITEM_LANGUAGES = 6;
    private final static int LIST_ITEM_HEADER_HOME = 7;
    private final static int LIST_ITEM_HOME = 8;
    private final static int LIST_ITEM_HEADER_COMMUTE = 9;
    private final static int LIST_ITEM_ORGANIZATION = 10;
    private final static int LIST_ITEM_ORG_LOCATION = 11;
    private final static int LIST_ITEM_COMMUTE_DAYS = 12;
    private final static int LIST_ITEM_BASELINE = 13;
    private final static int LIST_ITEM_MODES = 14;
    private final static int LIST_ITEM_SAVE_BUTTON = 15;
    private final static int LIST_ITEM_FOOTER = 16;

    /**
     * Layout kinds for onCreateViewHolder; any value it does not list gets a FooterViewHolder.
     */
    private final static int RECYCLER_VIEW_TYPE_HEADER = 21;
    private final static int RECYCLER_VIEW_TYPE_EDIT_TEXT = 22;
    private final static int RECYCLER_VIEW_TYPE_TITLE_SUBTITLE = 23;
    private final static int RECYCLER_VIEW_TYPE_BASELINE = 24;
    private final static int RECYCLER_VIEW_TYPE_MODES = 25;
    private final static int RECYCLER_VIEW_TYPE_BUTTON = 26;
    private final static int RECYCLER_VIEW_TYPE_FOOTER = 27;

    /**
     * Copied from the arguments in onCreate and all cleared by checkGotos, which runs once, when
     * the first profile arrives.
     */
    private boolean mGotoUsername;
    private boolean mGotoFirstName;
    private boolean mGotoLastName;
    private boolean mGotoGender;
    private boolean mGotoSmoker;
    private boolean mGotoTimeZone;
    private boolean mGotoHomeAddress;
    private boolean mGotoOrgName;
    private boolean mGotoOrgWebsite;
    private boolean mGotoOrgAddress;
    private boolean mGotoBaseline;
    private boolean mGotoDepartTime;
    private boolean mGotoReturnTime;
    private boolean mGotoTravelCriteria;
    private boolean mGotoAboutMe;
    private boolean mGotoLanguages;

    /**
     * Which location picker is open: each show*Location sets its own flag and clears the other,
     * and the matching changed* method clears it. Both flags can be read through the public is*
     * getters.
     */
    private boolean mChangingHomeLocation;
    private boolean mChangingOrgLocation;
    /**
     * True only from a name search in changedOrganization until its result or failure arrives;
     * organization messages are ignored at all other times.
     */
    private boolean mCheckingDuplicateOrgs;
    /**
     * While an enter or exit animation runs, updateAdapter leaves the list alone and sets
     * mRefreshAdapter instead; onAnimationEnd then redoes the skipped update.
     */
    private boolean mFragmentAnimating;
    private boolean mRefreshAdapter;
    /**
     * Null until the first profile message. updateSectionsAndUI, the holders and the changed*
     * methods read it without a null check, so they rely on that message having arrived.
     */
    private Profile mProfile;
    /**
     * The organization handed to changedOrganization. It is kept through a duplicate search so it
     * can still be used when the search finds nothing, fails, or the member declines the matches.
     */
    private Organization mEnteredOrganization;
    /**
     * The search started by changedOrganization; each search gets a new one.
     */
    private Organizations mOrganizations;
    /**
     * Options for the baseline spinners, read by BaselineViewHolder.
     */
    private BaselineCommute mBaselineCommute;
    /**
     * Created by the first updateAdapter that has rows and dropped in onDestroyView, so a new view
     * gets a new adapter.
     */
    private ProfileAdapter mAdapter;
    /**
     * Ordered row ids; empty until the profile arrives, and updateAdapter does nothing while it is
     * empty.
     */
    private List<Integer> mListItems;
    private Menu mOptionsMenu;
    /**
     * Looked up again on every menu rebuild; onMenuItemSelected compares the selected item with it
     * by identity.
     */
    private MenuItem mSaveMenuItem;
    private RecyclerView mRecyclerView;
    private SystemActivityDialog mSystemActivityDialog;

    /**
     * The sixteen flags are positional and must follow the order of the put calls; for example,
     * true as the third argument opens the screen scrolled to the last name row.
     */
    public static ProfileFragment newInstance(boolean gotoUsername,
                                              boolean gotoFirstName,
                                              boolean gotoLastName,
                                              boolean gotoGender,
                                              boolean gotoSmoker,
                                              boolean gotoTimeZone,
                                              boolean gotoHomeAddress,
                                              boolean gotoOrgName,
                                              boolean gotoOrgWebsite,
                                              boolean gotoOrgAddress,
                                              boolean gotoBaseline,
                                              boolean gotoDepartTime,
                                              boolean gotoReturnTime,
                                              boolean gotoTravelCriteria,
                                              boolean gotoAboutMe,
                                              boolean gotoLanguages) {
        Bundle args = new Bundle();
        args.putBoolean(ARGUMENT_GOTO_USERNAME, gotoUsername);
        args.putBoolean(ARGUMENT_GOTO_FIRST_NAME, gotoFirstName);
        args.putBoolean(ARGUMENT_GOTO_LAST_NAME, gotoLastName);
        args.putBoolean(ARGUMENT_GOTO_GENDER, gotoGender);
        args.putBoolean(ARGUMENT_GOTO_SMOKER, gotoSmoker);
        args.putBoolean(ARGUMENT_GOTO_TIMEZONE, gotoTimeZone);
        args.putBoolean(ARGUMENT_GOTO_HOME_ADDRESS, gotoHomeAddress);
        args.putBoolean(ARGUMENT_GOTO_ORG_NAME, gotoOrgName);
        args.putBoolean(ARGUMENT_GOTO_ORG_WEBSITE, gotoOrgWebsite);
        args.putBoolean(ARGUMENT_GOTO_ORG_ADDRESS, gotoOrgAddress);
        args.putBoolean(ARGUMENT_GOTO_BASELINE, gotoBaseline);
        args.putBoolean(ARGUMENT_GOTO_DEPART_TIME, gotoDepartTime);
        args.putBoolean(ARGUMENT_GOTO_RETURN_TIME, gotoReturnTime);
        args.putBoolean(ARGUMENT_GOTO_TRAVEL_CRITERIA, gotoTravelCriteria);
        args.putBoolean(ARGUMENT_GOTO_ABOUT_ME, gotoAboutMe);
        args.putBoolean(ARGUMENT_GOTO_LANGUAGES, gotoLanguages);
        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Arguments are optional; without them every goto stays false. The row list and the baseline
     * options are created once per fragment instance, so they outlive the fragment's views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mGotoUsername = args.getBoolean(ARGUMENT_GOTO_USERNAME);
            mGotoFirstName = args.getBoolean(ARGUMENT_GOTO_FIRST_NAME);
            mGotoLastName = args.getBoolean(ARGUMENT_GOTO_LAST_NAME);
            mGotoGender = args.getBoolean(ARGUMENT_GOTO_GENDER);
            mGotoSmoker = args.getBoolean(ARGUMENT_GOTO_SMOKER);
            mGotoTimeZone = args.getBoolean(ARGUMENT_GOTO_TIMEZONE);
            mGotoHomeAddress = args.getBoolean(ARGUMENT_GOTO_HOME_ADDRESS);
            mGotoOrgName = args.getBoolean(ARGUMENT_GOTO_ORG_NAME);
            mGotoOrgWebsite = args.getBoolean(ARGUMENT_GOTO_ORG_WEBSITE);
            mGotoOrgAddress = args.getBoolean(ARGUMENT_GOTO_ORG_ADDRESS);
            mGotoBaseline = args.getBoolean(ARGUMENT_GOTO_BASELINE);
            mGotoDepartTime = args.getBoolean(ARGUMENT_GOTO_DEPART_TIME);
            mGotoReturnTime = args.getBoolean(ARGUMENT_GOTO_RETURN_TIME);
            mGotoTravelCriteria = args.getBoolean(ARGUMENT_GOTO_TRAVEL_CRITERIA);
            mGotoAboutMe = args.getBoolean(ARGUMENT_GOTO_ABOUT_ME);
            mGotoLanguages = args.getBoolean(ARGUMENT_GOTO_LANGUAGES);
        }
        mListItems = new ArrayList<>();
        mBaselineCommute = new BaselineCommute(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // Matched by unregister in onDestroyView. greenrobot EventBus throws if the same
        // subscriber registers twice, so each view creation needs its matching destruction.
        EventBus.getDefault().register(this);
        View view = layoutInflater.inflate(AppResources.layout.fragment_recyclerview, container, false);
        matchActivityBackgroundColor(view);
        mRecyclerView = view.findViewById(AppResources.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(AppResources.id.swipe_container);
        // Pull-to-refresh in the shared layout is switched off.
        swipeRefreshLayout.setEnabled(false);
        mSystemActivityDialog = new SystemActivityDialog(getActivity());
        // Tied to the view's lifecycle at CREATED, so the provider is removed when the view is
        // destroyed and a recreated view adds a fresh one.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                // The menu is kept so that updateOptionsMenu can rebuild it later, for example
                // when the profile arrives.
                mOptionsMenu = menu;
                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                // Compared by identity with the item found in the last rebuild; returning false
                // leaves any other item to other handlers.
                if (menuItem == mSaveMenuItem) {
                    saveProfile();
                    return true;
                }
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);
        return view;
    }

    /**
     * Rebuilds the menu from scratch on each call and enables Save only once mProfile exists. It
     * does nothing while detached or before onCreateMenu has stored a menu.
     */
    private void updateOptionsMenu() {
        if (getActivity() != null && mOptionsMenu != null) {
            mOptionsMenu.clear();
            getActivity().getMenuInflater().inflate(AppResources.menu.single_option, mOptionsMenu);
            // menu_item1 of the single_option menu serves as the Save item.
            mSaveMenuItem = mOptionsMenu.findItem(AppResources.id.menu_item1);
            if (mSaveMenuItem != null) {
                mSaveMenuItem.setTitle(getString(AppResources.string.global_button_label_save));
                mSaveMenuItem.setEnabled(mProfile != null);
            }
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Only a positive animation resource is loaded here; without one, mFragmentAnimating is
        // never set and updates run at once.
        if (nextAnim > 0) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mFragmentAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mFragmentAnimating = false;
                    // Replays an update skipped during the animation, such as a profile that
                    // arrived mid-transition and could not be shown yet.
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
        showActionBar();
        updateOptionsMenu();
        if (getActivity() != null) {
            getActivity().setTitle(getString(AppResources.string.profile_title));
        }
        // The copy is made once, so edits survive the pickers opening over this fragment.
        if (mProfile == null) {
            mSystemActivityDialog.showLoading(false);
            // The answer comes back on the EventBus as GotProfileMessage or
            // FailedToGetProfileMessage.
            User.get(getActivity()).refreshProfile(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides rather than dismisses. The subscription stays active until onDestroyView, so a
        // result that arrives while paused still reaches its handler.
        mSystemActivityDialog.hide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so that updateAdapter builds and sets a new adapter for the next view.
        mAdapter = null;
        mSystemActivityDialog.dismiss();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotProfileMessage(User.GotProfileMessage message) {
        // A later profile message never replaces the copy, so edits made so far survive another
        // refresh; a detached fragment ignores the message too.
        if (mProfile != null || getActivity() == null) {
            return;
        }
        User user = User.get(getActivity());
        mProfile = new Profile();
        mProfile.setUserName(user.getUserName());
        mProfile.setFirstName(user.getFirstName());
        mProfile.setLastName(user.getLastName());
        mProfile.setGender(user.getGender());
        mProfile.setSmokes(user.getSmokes());
        mProfile.setCommuter(user.getCommuter());
        mProfile.setAboutMe(user.getAboutMe());
        // Lists go into new ArrayLists and null lists become empty ones, and missing travel
        // criteria become a new TravelCriteria, so later code can iterate and read them without
        // null checks.
        mProfile.setLanguages(user.getLanguages() != null ? new ArrayList<>(user.getLanguages()) : new ArrayList<String>());
        mProfile.setTimeZoneId(user.getTimeZoneId());
        mProfile.setHome(new Location(user.getHome()));
        mProfile.setOrganization(user.getOrganization() != null ? new Organization(user.getOrganization()) : null);
        mProfile.setBaselineSetup(user.isBaselineSetup());
        mProfile.setCommuteDays(user.getCommuteDays() != null ? new ArrayList<>(user.getCommuteDays()) : new ArrayList<Integer>());
        mProfile.setDepartTime(user.getDepartTime());
        mProfile.setReturnTime(user.getReturnTime());
        mProfile.setTravelCriteria(user.getTravelCriteria() != null ? new TravelCriteria(user.getTravelCriteria()) : new TravelCriteria());
        mProfile.setCovidVaccinated(user.isCovidVaccinated());
        mProfile.setCovidMask(user.isCovidMask());
        // Order matters: updateOptionsMenu now enables Save, and checkGotos must come after
        // updateSectionsAndUI because it looks its row up in mListItems.
        mSystemActivityDialog.hide();
        updateOptionsMenu();
        updateSectionsAndUI();
        checkGotos();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetProfileMessage(User.FailedToGetProfileMessage message) {
        mSystemActivityDialog.hide();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(AppResources.string.global_alert_title_error));
        builder.setMessage(getString(AppResources.string.profile_alert_message_error_downloading_profile));
        // The editor cannot be used without a profile, so confirming the alert closes the
        // fragment.
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissFragment();
            }
        });
        builder.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangedProfileMessage(User.ChangedProfileMessage message) {
        mSystemActivityDialog.hide();
        // A successful save closes the editor; the saved profile is not copied back here.
        dismissFragment();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToChangeProfileMessage(User.FailedToChangeProfileMessage message) {
        mSystemActivityDialog.hide();
        // A missing error object counts as code 0 and gets the generic saving message; each listed
        // code picks its own text, for example 8006 shows the username-taken message.
        int errorCode = User.get(getActivity()).getErrorChangingProfile() != null ?
                User.get(getActivity()).getErrorChangingProfile().getErrorCode() : 0;
        int messageId;
        switch (errorCode) {
            case 8001: messageId = AppResources.string.profile_alert_message_error_about_me; break;
            case 8002: messageId = AppResources.string.profile_alert_message_error_org_name; break;
            case 8003: messageId = AppResources.string.profile_alert_message_error_username_invalid; break;
            case 8004: messageId = AppResources.string.profile_alert_message_error_org_location; break;
            case 8005: messageId = AppResources.string.profile_alert_message_error_username; break;
            case 8006: messageId = AppResources.string.profile_alert_message_error_username_taken; break;
            default: messageId = AppResources.string.profile_alert_message_error_saving_profile;
        }
        showOKAlert(getString(AppResources.string.global_alert_title_error), getString(messageId));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotOrganizationsMessage(Organizations.GotOrganizationsMessage message) {
        // Only the search this fragment started counts; the organization picker searches too.
        if (!mCheckingDuplicateOrgs || mOrganizations == null || mOrganizations.isGettingOrganizations()) {
            return;
        }
        // Cleared before branching, so a later organization message from another search is
        // ignored.
        mCheckingDuplicateOrgs = false;
        mSystemActivityDialog.hide();
        // Any match lets the member pick an existing organization in DuplicateOrgsFragment, which
        // answers through useDuplicateOrg; with no match the typed organization is used.
        if (mOrganizations.getOrganizations() != null && !mOrganizations.getOrganizations().isEmpty()) {
            changeFragment(DuplicateOrgsFragment.newInstance(mOrganizations));
        } else {
            useOrganization(mEnteredOrganization);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetOrganizationsMessage(Organizations.FailedToGetOrganizationsMessage message) {
        // A failed search falls back to the typed organization, so the member's entry is not lost.
        if (mCheckingDuplicateOrgs) {
            mCheckingDuplicateOrgs = false;
            mSystemActivityDialog.hide();
            useOrganization(mEnteredOrganization);
        }
    }

    /**
     * Rebuilds the full row list from mProfile, which must be set. Example: with no organization
     * name and the baseline already set up, the location and baseline rows are left out, giving 14
     * rows instead of 16.
     */
    private void updateSectionsAndUI() {
        mListItems.clear();
        mListItems.add(LIST_ITEM_HEADER_GENERAL);
        mListItems.add(LIST_ITEM_USERNAME);
        mListItems.add(LIST_ITEM_FIRST_NAME);
        mListItems.add(LIST_ITEM_LAST_NAME);
        mListItems.add(LIST_ITEM_ABOUT_ME);
        mListItems.add(LIST_ITEM_LANGUAGES);
        mListItems.add(LIST_ITEM_HEADER_HOME);
        mListItems.add(LIST_ITEM_HOME);
        mListItems.add(LIST_ITEM_HEADER_COMMUTE);
        mListItems.add(LIST_ITEM_ORGANIZATION);
        if (hasOrganization()) {
            mListItems.add(LIST_ITEM_ORG_LOCATION);
        }
        mListItems.add(LIST_ITEM_COMMUTE_DAYS);
        if (!mProfile.isBaselineSetup()) {
            mListItems.add(LIST_ITEM_BASELINE);
        }
        mListItems.add(LIST_ITEM_MODES);
        mListItems.add(LIST_ITEM_SAVE_BUTTON);
        mListItems.add(LIST_ITEM_FOOTER);
        updateAdapter();
    }

    /**
     * The first call with rows creates and attaches the adapter, and later calls rebind every row
     * through notifyDataSetChanged. Nothing happens while detached, before the view exists or with
     * no rows; during an animation the call is only recorded.
     */
    private void updateAdapter() {
        if (isAdded() && mRecyclerView != null && !mListItems.isEmpty()) {
            if (!mFragmentAnimating) {
                mRefreshAdapter = false;
                if (mAdapter == null) {
                    mAdapter = new ProfileAdapter();
                    mRecyclerView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                mRefreshAdapter = true;
            }
        }
    }

    /**
     * Scrolls to the row the caller asked for and opens its picker where the row has one. Rows this
     * screen does not show (gender, smoker, time zone, times, website) go to their section.
     */
    private void checkGotos() {
        // Earlier flags win: with both gotoLastName and gotoLanguages set, only the last name row
        // is scrolled to and no picker opens.
        int item = -1;
        if (mGotoUsername) item = LIST_ITEM_USERNAME;
        else if (mGotoFirstName) item = LIST_ITEM_FIRST_NAME;
        else if (mGotoLastName) item = LIST_ITEM_LAST_NAME;
        else if (mGotoGender || mGotoSmoker || mGotoTimeZone) item = LIST_ITEM_HEADER_GENERAL;
        else if (mGotoAboutMe) { item = LIST_ITEM_ABOUT_ME; showAboutMe(); }
        else if (mGotoLanguages) { item = LIST_ITEM_LANGUAGES; showLanguages(); }
        else if (mGotoHomeAddress) { item = LIST_ITEM_HOME; showHomeLocation(); }
        else if (mGotoOrgName) { item = LIST_ITEM_ORGANIZATION; showOrganization(); }
        else if (mGotoOrgWebsite) item = LIST_ITEM_ORGANIZATION;
        else if (mGotoOrgAddress) { item = LIST_ITEM_ORGANIZATION; if (hasOrganization()) showOrgLocation(); }
        else if (mGotoDepartTime || mGotoReturnTime) item = LIST_ITEM_COMMUTE_DAYS;
        else if (mGotoBaseline) item = LIST_ITEM_BASELINE;
        else if (mGotoTravelCriteria) item = LIST_ITEM_MODES;
        // Every flag is cleared, whichever one acted, so no goto runs twice.
        mGotoUsername = mGotoFirstName = mGotoLastName = mGotoGender = mGotoSmoker = mGotoTimeZone = false;
        mGotoHomeAddress = mGotoOrgName = mGotoOrgWebsite = mGotoOrgAddress = mGotoBaseline = false;
        mGotoDepartTime = mGotoReturnTime = mGotoTravelCriteria = mGotoAboutMe = mGotoLanguages = false;
        // A row that is not shown, such as BASELINE once it is set up, or item -1 when no flag was
        // set, gives index -1 and no scroll.
        if (mListItems.indexOf(item) >= 0) {
            mRecyclerView.scrollToPosition(mListItems.indexOf(item));
        }
    }

    private void changeFragment(BaseFragment fragment) {
        // The cast assumes the host is a BottomNavActivity; while detached, getActivity is null
        // and nothing happens.
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        if (bottomNavActivity != null) {
            bottomNavActivity.changeFragment(fragment);
        }
    }

    private boolean hasOrganization() {
        // A null organization, a null name and an empty name all count as none, so an organization
        // with an empty name gets no location row.
        return mProfile.getOrganization() != null && mProfile.getOrganization().getName() != null
                && !mProfile.getOrganization().getName().isEmpty();
    }

    private void saveProfile() {
        if (mProfile != null) {
            // The text rows have already written each change into mProfile, so only the keyboard
            // needs closing. The outcome arrives as ChangedProfileMessage or
            // FailedToChangeProfileMessage.
            closeKeyboard();
            mSystemActivityDialog.showSaving(true);
            User.get(getActivity()).changeProfile(getActivity(), mProfile);
        }
    }

    private void showAboutMe() {
        changeFragment(AboutMeFragment.newInstance(mProfile.getAboutMe()));
    }

    private void showLanguages() {
        List<Language> languages = new ArrayList<>();
        // Ids that Languages does not know are left out, so if the picker's result comes back
        // through changedLanguages, those ids are gone from the profile.
        for (String languageId : mProfile.getLanguages()) {
            Language language = Languages.get(getActivity()).languageWithId(languageId);
            if (language != null) {
                languages.add(language);
            }
        }
        changeFragment(LanguagesFragment.newInstance(languages));
    }

    private void showCommuteDays() {
        changeFragment(CommuteDaysFragment.newInstance(mProfile.getCommuteDays()));
    }

    private void showOrganization() {
        changeFragment(SelectOrganizationFragment.newInstance(mProfile.getOrganization()));
    }

    private void showHomeLocation() {
        mChangingHomeLocation = true;
        mChangingOrgLocation = false;
        changeFragment(SelectLocationFragment.newInstance(false, true, false, false, null, null));
    }

    private void showOrgLocation() {
        mChangingOrgLocation = true;
        mChangingHomeLocation = false;
        // Reads the organization's locations without a null check; every caller first makes sure
        // that hasOrganization holds.
        changeFragment(SelectLocationFragment.newInstance(false, false, false, false, null, mProfile.getOrganization().getLocations()));
    }

    public void changedAboutMe(String aboutMe) {
        // updateAdapter may skip the refresh (not added, no view), but the value stays in mProfile
        // for the next bind.
        mProfile.setAboutMe(aboutMe);
        updateAdapter();
    }

    public void changedLanguages(List<Language> languages) {
        // The picker's order becomes the profile's order; an empty list clears all languages.
        List<String> languageIds = new ArrayList<>();
        for (Language language : languages) {
            languageIds.add(language.getLanguageId());
        }
        mProfile.setLanguages(languageIds);
        updateAdapter();
    }

    public void changedCommuteDays(List<Integer> commuteDays) {
        // Copied so that later changes to the picker's list do not reach mProfile.
        mProfile.setCommuteDays(new ArrayList<>(commuteDays));
        updateAdapter();
    }

    /**
     * A picked organization is used as is. A typed name (no id yet) is first looked up, so the
     * member can choose an existing organization of that name instead.
     */
    public void changedOrganization(Organization organization) {
        mEnteredOrganization = organization;
        // Example: id 0 with a typed name starts a search. A positive id, a null or empty name, or
        // a null organization goes straight to useOrganization, where null removes the
        // organization.
        if (organization != null && organization.getOrganizationId() <= 0 && organization.getName() != null && !organization.getName().isEmpty()) {
            mCheckingDuplicateOrgs = true;
            mSystemActivityDialog.showSearching(false);
            // A fresh Organizations for each search, so the result handlers read this search's
            // state.
            mOrganizations = new Organizations(getActivity());
            mOrganizations.searchForOrganizationsByName(organization.getName());
        } else {
            useOrganization(organization);
        }
    }

    /**
     * Called by DuplicateOrgsFragment: the chosen existing organization, or none with contact set
     * when the member would rather reach the programme about it (the typed name is then kept).
     */
    public void useDuplicateOrg(Organization organization, boolean contact) {
        if (organization != null) {
            useOrganization(organization);
        } else {
            useOrganization(mEnteredOrganization);
            if (contact) {
                BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
                if (bottomNavActivity != null) {
                    bottomNavActivity.changeBottomNavFragment(MoreFragment.newInstance(true,
                            false, false, false, false, false,
                            false, false, false, false,
                            false, false, false, false,
                            -1, -1, -1, -1, -1, -1));
                }
            }
        }
    }

    private void useOrganization(Organization organization) {
        // An organization without a chosen location gets its first one, so a list [A, B] selects A
        // without asking; only an organization with no locations leaves the choice open.
        if (organization != null && organization.getSelectedLocation() == null
                && organization.getLocations() != null && !organization.getLocations().isEmpty()) {
            organization.setSelectedLocation(organization.getLocations().get(0));
        }
        mProfile.setOrganization(organization);
        // Rebuilding the rows adds or removes the location row to match the new organization.
        updateSectionsAndUI();
        // A new organization without a work place asks for one, once the picker that handed it over has closed.
        if (hasOrganization() && mProfile.getOrganization().getSelectedLocation() == null) {
            mRecyclerView.post(this::showOrgLocation);
        }
    }

    public boolean isChangingHomeLocation() {
        return mChangingHomeLocation;
    }

    public boolean isChangingOrgLocation() {
        return mChangingOrgLocation;
    }

    public void changedHomeLocation(Location location) {
        // The flag is cleared whatever arrives; a null location leaves the home unchanged.
        mChangingHomeLocation = false;
        if (location != null) {
            mProfile.setHome(new Location(location));
            updateAdapter();
        }
    }

    public void changedOrgLocation(Location location) {
        // Ignored when the location is null or the profile has no organization any more.
        mChangingOrgLocation = false;
        if (location != null && mProfile.getOrganization() != null) {
            mProfile.getOrganization().setSelectedLocation(new Location(location));
            updateAdapter();
        }
    }

    private String locationText(Location location) {
        // A location without coordinates shows as empty text, even if it has a description.
        return location != null && location.haveLatitudeAndLongitude() ? location.formattedDescription() : "";
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public int getFragmentContainerType() {
        return FRAGMENT_CONTAINER_TYPE;
    }

    /**
     * Base holder: the whole row is the click target, and bind records the row id that onClick and
     * the text watcher use. By default a click does nothing.
     */
    private abstract class ProfileHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected int mListItem;

        private ProfileHolder(LayoutInflater inflater, ViewGroup parent, int layoutId) {
            super(inflater.inflate(layoutId, parent, false));
            itemView.setOnClickListener(this);
        }

        protected void bind(int listItem) {
            mListItem = listItem;
        }

        @Override
        public void onClick(View view) {
        }
    }

    private class HeaderViewHolder extends ProfileHolder {
        private final TextView mHeaderTextView;

        private HeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_header);
            mHeaderTextView = itemView.findViewById(AppResources.id.list_header_textview);
            itemView.setClickable(false);
        }

        @Override
        protected void bind(int listItem) {
            super.bind(listItem);
            // Any id other than GENERAL or HOME shows the commute header.
            int textId = listItem == LIST_ITEM_HEADER_GENERAL ? AppResources.string.profile_textview_header_general
                    : listItem == LIST_ITEM_HEADER_HOME ? AppResources.string.profile_textview_header_home
                    : AppResources.string.profile_textview_header_commute;
            mHeaderTextView.setText(getString(textId));
        }
    }

    /**
     * Username and names are written to the profile as they are typed.
     */
    private class EditTextViewHolder extends ProfileHolder {
        private final TextView mTitleTextView;
        private final EditText mEditText;

        /**
         * The watcher is added once per holder and reads mListItem on each change, so it follows
         * whatever row the holder is bound to.
         */
        private EditTextViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_title_edit_text);
            mTitleTextView = itemView.findViewById(AppResources.id.title_textview);
            mEditText = itemView.findViewById(AppResources.id.edit_text);
            itemView.setClickable(false);
            mEditText.addTextChangedListener(new android.text.TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(android.text.Editable s) {
                    // Values are trimmed, so " abc " is stored as "abc", while the field itself
                    // keeps the spaces.
                    if (mListItem == LIST_ITEM_USERNAME) mProfile.setUserName(s.toString().trim());
                    else if (mListItem == LIST_ITEM_FIRST_NAME) mProfile.setFirstName(s.toString().trim());
                    else if (mListItem == LIST_ITEM_LAST_NAME) mProfile.setLastName(s.toString().trim());
                }
            });
        }

        @Override
        protected void bind(int listItem) {
            // Reset before setText, because setText fires afterTextChanged. Example: a holder
            // reused from the username row for the first-name row would otherwise write the first
            // name into the username. With 0 the watcher writes nothing until super.bind sets the
            // new id.
            mListItem = 0;
            if (listItem == LIST_ITEM_USERNAME) {
                mTitleTextView.setText(getString(AppResources.string.profile_edittext_hint_username));
                mEditText.setText(mProfile.getUserName());
            } else if (listItem == LIST_ITEM_FIRST_NAME) {
                mTitleTextView.setText(getString(AppResources.string.profile_callout_message_enter_first_name));
                mEditText.setText(mProfile.getFirstName());
            } else {
                mTitleTextView.setText(getString(AppResources.string.profile_callout_message_enter_last_name));
                mEditText.setText(mProfile.getLastName());
            }
            super.bind(listItem);
        }
    }

    private class TitleSubtitleViewHolder extends ProfileHolder {
        private final TextView mTitleTextView;
        private final TextView mSubtitleTextView;

        private TitleSubtitleViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_title_subtitle_image);
            mTitleTextView = itemView.findViewById(AppResources.id.title_textview);
            mSubtitleTextView = itemView.findViewById(AppResources.id.subtitle_textview);
            // INVISIBLE, not GONE, so the image still takes up its space.
            itemView.findViewById(AppResources.id.image_imageview).setVisibility(View.INVISIBLE);
        }

        @Override
        protected void bind(int listItem) {
            super.bind(listItem);
            String title;
            String subtitle;
            switch (listItem) {
                case LIST_ITEM_ABOUT_ME:
                    title = getString(AppResources.string.profile_textview_label_about_me);
                    subtitle = mProfile.getAboutMe();
                    break;
                case LIST_ITEM_LANGUAGES:
                    title = getString(AppResources.string.profile_textview_label_languages);
                    // Unknown language ids are skipped, so two ids of which one is unknown show a
                    // single name.
                    List<String> names = new ArrayList<>();
                    for (String languageId : mProfile.getLanguages()) {
                        Language language = Languages.get(getActivity()).languageWithId(languageId);
                        if (language != null) names.add(language.getName());
                    }
                    subtitle = android.text.TextUtils.join(", ", names);
                    break;
                case LIST_ITEM_HOME:
                    title = getString(AppResources.string.profile_textview_header_home);
                    subtitle = locationText(mProfile.getHome());
                    break;
                case LIST_ITEM_ORGANIZATION:
                    title = getString(AppResources.string.profile_textview_label_organization);
                    subtitle = hasOrganization() ? mProfile.getOrganization().getName() : "";
                    break;
                case LIST_ITEM_ORG_LOCATION:
                    title = getString(AppResources.string.profile_callout_message_enter_address);
                    // No null check on the organization: this row exists only when hasOrganization
                    // held at the last rebuild.
                    subtitle = locationText(mProfile.getOrganization().getSelectedLocation());
                    break;
                default:
                    // The default branch serves COMMUTE_DAYS and any other id; Calendar turns each
                    // day number into a day name.
                    title = getString(AppResources.string.commute_days_title);
                    List<String> days = new ArrayList<>();
                    for (Integer day : mProfile.getCommuteDays()) {
                        days.add(Calendar.get().dayOfWeek(day));
                    }
                    subtitle = android.text.TextUtils.join(", ", days);
            }
            mTitleTextView.setText(title);
            mSubtitleTextView.setText(subtitle);
        }

        @Override
        public void onClick(View view) {
            // Each picker row opens its own picker; the default branch opens the commute days
            // picker.
            switch (mListItem) {
                case LIST_ITEM_ABOUT_ME: showAboutMe(); break;
                case LIST_ITEM_LANGUAGES: showLanguages(); break;
                case LIST_ITEM_HOME: showHomeLocation(); break;
                case LIST_ITEM_ORGANIZATION: showOrganization(); break;
                case LIST_ITEM_ORG_LOCATION: showOrgLocation(); break;
                default: showCommuteDays();
            }
        }
    }

    /**
     * The baseline commute (how and how many days a week the member commuted before joining),
     * asked until the profile has one.
     */
    private class BaselineViewHolder extends ProfileHolder {
        private BaselineViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_profile_baseline);
            itemView.setClickable(false);
            // Both spinners are filled and set up once, when the holder is built; bind only
            // records the row id, so a rebind does not reset them.
            Spinner modeSpinner = itemView.findViewById(AppResources.id.spinner);
            Spinner daysSpinner = itemView.findViewById(AppResources.id.spinner2);
            ((TextView) itemView.findViewById(AppResources.id.title_textview)).setText(getString(AppResources.string.profile_textview_label_i_commute_by));
            modeSpinner.setAdapter(new BaseSpinnerAdapter(getActivity(), null, 0) {
                @Override
                public int getCount() {
                    // The count and the names are read from mBaselineCommute on each call.
                    return mBaselineCommute.getModes().size();
                }

                @Override
                public Object getItem(int position) {
                    return mBaselineCommute.getModes().get(position).getName();
                }
            });
            daysSpinner.setAdapter(new BaseSpinnerAdapter(getActivity(), null, 0) {
                @Override
                public int getCount() {
                    return mBaselineCommute.getDays().size();
                }

                @Override
                public Object getItem(int position) {
                    return mBaselineCommute.getDays().get(position).getName();
                }
            });
            // Restores the stored choices by value; with no match a spinner keeps its first
            // option, and with several matches the last one wins.
            for (int i = 0; i < mBaselineCommute.getModes().size(); i++) {
                if (mBaselineCommute.getModes().get(i).getMode() == mProfile.getBaselineMode()) modeSpinner.setSelection(i);
            }
            for (int i = 0; i < mBaselineCommute.getDays().size(); i++) {
                if (mBaselineCommute.getDays().get(i).getDays() == mProfile.getBaselineDays()) daysSpinner.setSelection(i);
            }
            modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Stores the option's mode value, not its position.
                    mProfile.setBaselineMode(mBaselineCommute.getModes().get(position).getMode());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            daysSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    mProfile.setBaselineDays(mBaselineCommute.getDays().get(position).getDays());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    /**
     * Whether the member would bike, take transit or walk: the travel criteria's modes.
     */
    private class ModesViewHolder extends ProfileHolder {
        private final RadioGroup mBikeRadioGroup;
        private final RadioGroup mTransitRadioGroup;
        private final RadioGroup mWalkRadioGroup;

        private ModesViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_profile_modes);
            itemView.setClickable(false);
            mBikeRadioGroup = itemView.findViewById(AppResources.id.bike_radio_group);
            mTransitRadioGroup = itemView.findViewById(AppResources.id.transit_radio_group);
            mWalkRadioGroup = itemView.findViewById(AppResources.id.walk_radio_group);
            // One listener for all three groups, told apart by the id of the checked button; an id
            // that matches none of the six buttons, such as -1 when a group is cleared, changes
            // nothing.
            RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    TravelCriteria criteria = mProfile.getTravelCriteria();
                    if (checkedId == AppResources.id.bike_yes_button || checkedId == AppResources.id.bike_no_button) criteria.setBike(checkedId == AppResources.id.bike_yes_button);
                    else if (checkedId == AppResources.id.transit_yes_button || checkedId == AppResources.id.transit_no_button) criteria.setTransit(checkedId == AppResources.id.transit_yes_button);
                    else if (checkedId == AppResources.id.walk_yes_button || checkedId == AppResources.id.walk_no_button) criteria.setWalk(checkedId == AppResources.id.walk_yes_button);
                }
            };
            // Never null here, because onGotProfileMessage gives the profile a TravelCriteria
            // whenever the user has none. The groups are checked before the listener is attached,
            // so restoring writes nothing back.
            TravelCriteria criteria = mProfile.getTravelCriteria();
            mBikeRadioGroup.check(criteria.isBike() ? AppResources.id.bike_yes_button : AppResources.id.bike_no_button);
            mTransitRadioGroup.check(criteria.isTransit() ? AppResources.id.transit_yes_button : AppResources.id.transit_no_button);
            mWalkRadioGroup.check(criteria.isWalk() ? AppResources.id.walk_yes_button : AppResources.id.walk_no_button);
            mBikeRadioGroup.setOnCheckedChangeListener(listener);
            mTransitRadioGroup.setOnCheckedChangeListener(listener);
            mWalkRadioGroup.setOnCheckedChangeListener(listener);
        }
    }

    private class ButtonViewHolder extends ProfileHolder {
        private ButtonViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_button);
            itemView.setClickable(false);
            Button button = itemView.findViewById(AppResources.id.button);
            button.setText(getString(AppResources.string.profile_button_label_save_profile));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same path as the Save menu item.
                    saveProfile();
                }
            });
        }
    }

    private class FooterViewHolder extends ProfileHolder {
        private FooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_footer);
            itemView.setClickable(false);
        }
    }

    /**
     * Reads mListItems live, so each change to that list must be followed by updateAdapter, as
     * updateSectionsAndUI does.
     */
    private class ProfileAdapter extends RecyclerView.Adapter<ProfileHolder> {
        @NonNull
        @Override
        public ProfileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            switch (viewType) {
                case RECYCLER_VIEW_TYPE_HEADER: return new HeaderViewHolder(inflater, parent);
                case RECYCLER_VIEW_TYPE_EDIT_TEXT: return new EditTextViewHolder(inflater, parent);
                case RECYCLER_VIEW_TYPE_TITLE_SUBTITLE: return new TitleSubtitleViewHolder(inflater, parent);
                case RECYCLER_VIEW_TYPE_BASELINE: return new BaselineViewHolder(inflater, parent);
                case RECYCLER_VIEW_TYPE_MODES: return new ModesViewHolder(inflater, parent);
                case RECYCLER_VIEW_TYPE_BUTTON: return new ButtonViewHolder(inflater, parent);
                // Any unlisted type, including RECYCLER_VIEW_TYPE_FOOTER, gets a footer holder.
                default: return new FooterViewHolder(inflater, parent);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ProfileHolder holder, int position) {
            // Every holder gets the row id, not the position; what it shows comes from mProfile.
            holder.bind(mListItems.get(position));
        }

        @Override
        public int getItemCount() {
            return mListItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            switch (mListItems.get(position)) {
                case LIST_ITEM_HEADER_GENERAL:
                case LIST_ITEM_HEADER_HOME:
                case LIST_ITEM_HEADER_COMMUTE:
                    return RECYCLER_VIEW_TYPE_HEADER;
                case LIST_ITEM_USERNAME:
                case LIST_ITEM_FIRST_NAME:
                case LIST_ITEM_LAST_NAME:
                    return RECYCLER_VIEW_TYPE_EDIT_TEXT;
                case LIST_ITEM_BASELINE:
                    return RECYCLER_VIEW_TYPE_BASELINE;
                case LIST_ITEM_MODES:
                    return RECYCLER_VIEW_TYPE_MODES;
                case LIST_ITEM_SAVE_BUTTON:
                    return RECYCLER_VIEW_TYPE_BUTTON;
                case LIST_ITEM_FOOTER:
                    return RECYCLER_VIEW_TYPE_FOOTER;
                // The default covers ABOUT_ME, LANGUAGES, HOME, ORGANIZATION, ORG_LOCATION and
                // COMMUTE_DAYS, all of which TitleSubtitleViewHolder handles.
                default:
                    return RECYCLER_VIEW_TYPE_TITLE_SUBTITLE;
            }
        }
    }
}
