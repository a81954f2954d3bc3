package com.peldaria.qummute.controller;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Benefits;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.Dashboard;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.User;
import com.peldaria.qummute.view.SystemActivityDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/*
 * ////////////////////////////////////////////////////////////////////////////
 *                                MeFragment
 *
 * This fragment displays a list of all options associated with the current
 * logged in user account.  The list shows and hides options based on login
 * state and activity features that are enabled or disabled for the app.
 *
 * The recyclerview adapter is loaded with a list of integers that identify an
 * item that will show.  The onBindViewHolder populates the ViewHolder based on
 * a case for this identifier. The class contains inner classes for all view
 * holders used in the recyclerview.
 *
 * ////////////////////////////////////////////////////////////////////////////
 */

public class MeFragment extends BaseFragment
{
  // Fragment specific constants
  public static final int    FRAGMENT_CONTAINER_TYPE = 1;
  /**
   * Log tag for this fragment. The "QM_" prefix groups it with the app's other log output.
   */
  public static final String TAG                     = "QM_MeFragment";

  // Constants: arguments
  private static final String ARGUMENT_EMAIL_VERIFY_CODE              = "email_verify_code";
  private static final String ARGUMENT_GOTO_CONTACT_INFO              = "goto_contact_info";
  private static final String ARGUMENT_GOTO_DELETE_ACCOUNT            = "goto_delete_account";
  private static final String ARGUMENT_GOTO_DO_NOT_CONTACT            = "goto_do_not_contact";
  private static final String ARGUMENT_GOTO_EMAIL_JOIN                = "goto_email_join";
  private static final String ARGUMENT_GOTO_EMAIL_SIGN_IN             = "goto_email_sign_in";
  private static final String ARGUMENT_GOTO_EMAILS                    = "goto_emails";
  private static final String ARGUMENT_GOTO_JOIN                      = "goto_join";
  private static final String ARGUMENT_GOTO_LOCATIONS                 = "goto_locations";
  private static final String ARGUMENT_GOTO_PASSWORD                  = "goto_password";
  private static final String ARGUMENT_GOTO_PHOTO                     = "goto_photo";
  private static final String ARGUMENT_GOTO_PROFILE                   = "goto_profile";
  private static final String ARGUMENT_GOTO_PROFILE_USERNAME          = "goto_username";
  private static final String ARGUMENT_GOTO_PROFILE_FIRST_NAME        = "goto_profile_first_name";
  private static final String ARGUMENT_GOTO_PROFILE_LAST_NAME         = "goto_profile_last_name";
  private static final String ARGUMENT_GOTO_PROFILE_GENDER            = "goto_profile_gender";
  private static final String ARGUMENT_GOTO_PROFILE_SMOKER            = "goto_profile_smoker";
  private static final String ARGUMENT_GOTO_PROFILE_TIMEZONE          = "goto_profile_timezone";
  private static final String ARGUMENT_GOTO_PROFILE_HOME_ADDRESS      = "goto_profile_home_address";
  private static final String ARGUMENT_GOTO_PROFILE_ORG_NAME          = "goto_profile_org_name";
  private static final String ARGUMENT_GOTO_PROFILE_ORG_WEBSITE       = "goto_profile_org_website";
  private static final String ARGUMENT_GOTO_PROFILE_ORG_ADDRESS       = "goto_profile_org_address";
  private static final String ARGUMENT_GOTO_PROFILE_BASELINE          = "goto_profile_baseline";
  private static final String ARGUMENT_GOTO_PROFILE_DEPART_TIME       = "goto_profile_depart_time";
  private static final String ARGUMENT_GOTO_PROFILE_RETURN_TIME       = "goto_profile_return_time";
  private static final String ARGUMENT_GOTO_PROFILE_TRAVEL_CRITERIA   = "goto_profile_travel_criteria";
  private static final String ARGUMENT_GOTO_PROFILE_ABOUT_ME          = "goto_profile_about_me";
  private static final String ARGUMENT_GOTO_PROFILE_LANGUAGES         = "goto_profile_languages";
  private static final String ARGUMENT_GOTO_RACE                      = "goto_race";
  private static final String ARGUMENT_GOTO_RACE_EVENT                = "goto_race_event";
  private static final String ARGUMENT_GOTO_RACE_EVENT_INDIVIDUAL     = "goto_race_event_individual";
  private static final String ARGUMENT_GOTO_RACE_EVENT_TEAM           = "goto_race_event_team";
  private static final String ARGUMENT_GOTO_SIGN_IN                   = "goto_sign_in";
  private static final String ARGUMENT_GOTO_SIGN_OUT                  = "goto_sign_out";
  private static final String ARGUMENT_GOTO_SUPERVISOR                = "goto_supervisor";
  private static final String ARGUMENT_GOTO_TRANSIT_PASSES            = "goto_transit_passes";
  private static final String ARGUMENT_GOTO_TRIP_PROFILES             = "goto_trip_profiles";
  private static final String ARGUMENT_GOTO_VEHICLES                  = "goto_vehicles";
  private static final String ARGUMENT_GOTO_VOLUNTEER                 = "goto_volunteer";
  private static final String ARGUMENT_GOTO_WALLET                    = "goto_wallet";
  private static final String ARGUMENT_PRESELECTED_EVENT_ID           = "preselected_event_id";
  private static final String ARGUMENT_PRESELECTED_VOLUNTEER_RIDE_PROFILE_ID = "preselected_volunteer_ride_profile_id";

  // Constants: list items
  private static final int FOOTER                        = 37;
  /**
   * Item ids must stay unique across headers, footers and list items, because the adapter list
   * holds bare integers and binds by switching on the value. A duplicate would make two rows
   * render the same case.
   */
  private static final int FOOTER_TERMS_PRIVACY          = 36;
  private static final int HEADER_ACCOUNT                = 30;
  private static final int HEADER_GOOD_STUFF             = 27;
  private static final int HEADER_JOIN                   = 34;
  private static final int HEADER_MEMBERS                = 29;
  private static final int HEADER_OTHER                  = 31;
  private static final int HEADER_SIGN_IN                = 35;
  private static final int LIST_ITEM_CALORIES_BURNED     = 5;
  private static final int LIST_ITEM_CONTACT_INFO        = 14;
  /**
   * The dashboard list item ids equal the matching RECYCLER_VIEW_TYPE_DASHBOARD_* values (100 to
   * 105). This lets an item id double as its view type, so changing one side needs the same change
   * on the other.
   */
  private static final int LIST_ITEM_DASHBOARD_ACTIVITY  = 101;
  private static final int LIST_ITEM_DASHBOARD_BADGES    = 104;
  private static final int LIST_ITEM_DASHBOARD_IMPACT    = 103;
  private static final int LIST_ITEM_DASHBOARD_POINTS    = 105;
  private static final int LIST_ITEM_DASHBOARD_STATUS    = 102;
  private static final int LIST_ITEM_DASHBOARD_WELCOME   = 100;
  private static final int LIST_ITEM_DELETE_ACCOUNT      = 26;
  private static final int LIST_ITEM_DO_NOT_CONTACT      = 12;
  private static final int LIST_ITEM_EMAILS              = 15;
  private static final int LIST_ITEM_EMISSIONS_PREVENTED = 6;
  private static final int LIST_ITEM_GAS_SAVED           = 4;
  private static final int LIST_ITEM_JOIN                = 32;
  private static final int LIST_ITEM_LOCATIONS           = 16;
  private static final int LIST_ITEM_MILES_NOT_DRIVEN    = 3;
  private static final int LIST_ITEM_MONEY_SAVED         = 1;
  private static final int LIST_ITEM_PASSWORD            = 17;
  private static final int LIST_ITEM_PHOTO               = 18;
  private static final int LIST_ITEM_POINTS_EARNED       = 7;
  private static final int LIST_ITEM_PROFILE             = 19;
  private static final int LIST_ITEM_RACE                = 20;
  private static final int LIST_ITEM_REWARDS_REDEEMED    = 2;
  private static final int LIST_ITEM_SIGN_IN             = 33;
  private static final int LIST_ITEM_SIGN_OUT            = 25;
  private static final int LIST_ITEM_SUPERVISOR          = 21;
  private static final int LIST_ITEM_VEHICLES            = 22;
  private static final int LIST_ITEM_VOLUNTEER           = 23;
  private static final int LIST_ITEM_WALLET              = 24;

  // Constants: recycler view types
  private static final int RECYCLER_VIEW_TYPE_DASHBOARD_ACTIVITY      = 101;
  private static final int RECYCLER_VIEW_TYPE_DASHBOARD_BADGES        = 104;
  private static final int RECYCLER_VIEW_TYPE_DASHBOARD_IMPACT        = 103;
  private static final int RECYCLER_VIEW_TYPE_DASHBOARD_POINTS        = 105;
  private static final int RECYCLER_VIEW_TYPE_DASHBOARD_STATUS        = 102;
  private static final int RECYCLER_VIEW_TYPE_DASHBOARD_WELCOME       = 100;
  private static final int RECYCLER_VIEW_TYPE_FOOTER                  = 8;
  private static final int RECYCLER_VIEW_TYPE_FOOTER_TERMS_PRIVACY    = 7;
  private static final int RECYCLER_VIEW_TYPE_HEADER                  = 5;
  private static final int RECYCLER_VIEW_TYPE_HEADER_MEMBER_BENEFITS  = 6;
  private static final int RECYCLER_VIEW_TYPE_TITLE                   = 1;
  private static final int RECYCLER_VIEW_TYPE_TITLE_ICON              = 2;
  private static final int RECYCLER_VIEW_TYPE_TITLE_ICON_DETAIL       = 3;

  // Members: Collections
  private List<Integer> mListItems;

  // Members: Containers
  private Menu mOptionsMenu;

  // Members: Adapters
  private MeAdapter mAdapter;

  // Members: Dialogs
  private AlertDialog mCurrentAlertDialog;

  // Members: Graphical elements
  private ProgressBar         mProgressBar;
  /**
   * These views are looked up once in onCreateView. They belong to the current view hierarchy and
   * become stale after the view is destroyed.
   */
  private RecyclerView        mRecyclerView;
  private SwipeRefreshLayout  mSwipeRefreshLayout;
  private TextView            mErrorTextView;

  // Members: Graphical elements that change
  private DashboardWelcomeViewHolder  mDashboardWelcomeView;
  private DashboardStatusViewHolder   mDashboardStatusView;
  private DashboardActivityViewHolder mDashboardActivityView;
  private DashboardImpactViewHolder   mDashboardImpactView;
  private DashboardBadgesViewHolder   mDashboardBadgesView;
  private DashboardPointsViewHolder   mDashboardPointsView;

  // Members: Colors
  private int mDashboardColorResource;
  private int mDashboardColorInt;

  /**
   * Navigation requests unpacked from the arguments in onCreate. They default to false or 0 when
   * the fragment is created without arguments.
   */
  private       String          mEmailVerifyCode;
  private       int             mPreselectedEventId;
  private       int             mPreselectedVolunteerRideProfileId;
  private       boolean         mGotoContactInfo;
  private       boolean         mGotoDeleteAccount;
  private       boolean         mGotoDoNotContact;
  private       boolean         mGotoEmailJoin;
  private       boolean         mGotoEmails;
  private       boolean         mGotoEmailSignIn;
  private       boolean         mGotoJoin;
  private       boolean         mGotoLocations;
  private       boolean         mGotoPassword;
  private       boolean         mGotoPhoto;
  private       boolean         mGotoProfile;
  private       boolean         mGotoProfileUsername;
  private       boolean         mGotoProfileFirstName;
  private       boolean         mGotoProfileLastName;
  private       boolean         mGotoProfileGender;
  private       boolean         mGotoProfileSmoker;
  private       boolean         mGotoProfileTimeZone;
  private       boolean         mGotoProfileHomeAddress;
  private       boolean         mGotoProfileOrgName;
  private       boolean         mGotoProfileOrgWebsite;
  private       boolean         mGotoProfileOrgAddress;
  private       boolean         mGotoProfileBaseline;
  private       boolean         mGotoProfileDepartTime;
  private       boolean         mGotoProfileReturnTime;
  private       boolean         mGotoProfileTravelCriteria;
  private       boolean         mGotoProfileAboutMe;
  private       boolean         mGotoProfileLanguages;
  private       boolean         mGotoRace;
  private       boolean         mGotoRaceEvent;
  private       boolean         mGotoRaceEventIndividual;
  private       boolean         mGotoRaceEventTeam;
  private       boolean         mGotoSignIn;
  private       boolean         mGotoSignOut;
  private       boolean         mGotoSupervisor;
  private       boolean         mGotoTransitPasses;
  private       boolean         mGotoTripProfiles;
  private       boolean         mGotoVehicles;
  private       boolean         mGotoVolunteer;
  private       boolean         mGotoWallet;
  private SystemActivityDialog  mSystemActivityDialog;
  /**
   * State flags are left at their Java defaults (false) until the fragment's own logic sets them.
   */
  private       boolean         mUpdatedListItems;
  private       boolean         mFragmentAnimating;
  private       boolean         mRefreshAdapter;
  // Members: UI elements that change
  private MenuItem mGearMenuItem;


  /*
   * ////////////////////////////////////////////////////////////////////////
   * This method creates an instance of this fragment.
   * ////////////////////////////////////////////////////////////////////////
   */
  public static MeFragment newInstance(String emailVerifyCode,
                                       int preselectedEventId,
                                       int preselectedVolunteerRideProfileId,
                                       boolean gotoContactInfo,
                                       boolean gotoDeleteAccount,
                                       boolean gotoDoNotContact,
                                       boolean gotoEmailJoin,
                                       boolean gotoEmails,
                                       boolean gotoEmailSignIn,
                                       boolean gotoJoin,
                                       boolean gotoLocations,
                                       boolean gotoPassword,
                                       boolean gotoPhoto,
                                       boolean gotoProfile,
                                       boolean gotoProfileUsername,
                                       boolean gotoProfileFirstName,
                                       boolean gotoProfileLastName,
                                       boolean gotoProfileGender,
                                       boolean gotoProfileSmoker,
                                       boolean gotoProfileTimezone,
                                       boolean gotoProfileHomeAddress,
                                       boolean gotoProfileOrgName,
                                       boolean gotoProfileOrgWebsite,
                                       boolean gotoProfileOrgAddress,
                                       boolean gotoProfileBaseline,
                                       boolean gotoProfileDepartTime,
                                       boolean gotoProfileReturnTime,
                                       boolean gotoProfileTravelCriteria,
                                       boolean gotoProfileAboutMe,
                                       boolean gotoProfileLanguages,
                                       boolean gotoRaceEvent,
                                       boolean gotoRaceEventIndividual,
                                       boolean gotoRaceEventTeam,
                                       boolean gotoRace,
                                       boolean gotoSignIn,
                                       boolean gotoSignOut,
                                       boolean gotoSupervisor,
                                       boolean gotoTransitPasses,
                                       boolean gotoTripProfiles,
                                       boolean gotoVehicles,
                                       boolean gotoVolunteer,
                                       boolean gotoWallet)
  {
    // Create arguments bundle
    Bundle args = new Bundle();

    // Package up the arguments
    args.putString (ARGUMENT_EMAIL_VERIFY_CODE, emailVerifyCode);
    // Every key written here must be read back in onCreate under the same constant. Renaming or
    // dropping a key on one side only silently turns that flag into false or that id into 0.
    args.putInt (ARGUMENT_PRESELECTED_EVENT_ID, preselectedEventId);
    args.putInt (ARGUMENT_PRESELECTED_VOLUNTEER_RIDE_PROFILE_ID, preselectedVolunteerRideProfileId);
    args.putBoolean (ARGUMENT_GOTO_CONTACT_INFO, gotoContactInfo);
    args.putBoolean (ARGUMENT_GOTO_DELETE_ACCOUNT, gotoDeleteAccount);
    args.putBoolean (ARGUMENT_GOTO_DO_NOT_CONTACT, gotoDoNotContact);
    args.putBoolean (ARGUMENT_GOTO_EMAIL_JOIN, gotoEmailJoin);
    args.putBoolean (ARGUMENT_GOTO_EMAILS, gotoEmails);
    args.putBoolean (ARGUMENT_GOTO_EMAIL_SIGN_IN, gotoEmailSignIn);
    args.putBoolean (ARGUMENT_GOTO_JOIN, gotoJoin);
    args.putBoolean (ARGUMENT_GOTO_LOCATIONS, gotoLocations);
    args.putBoolean (ARGUMENT_GOTO_PASSWORD, gotoPassword);
    args.putBoolean (ARGUMENT_GOTO_PHOTO, gotoPhoto);
    args.putBoolean (ARGUMENT_GOTO_PROFILE, gotoProfile);
    args.putBoolean (ARGUMENT_GOTO_PROFILE_USERNAME, gotoProfileUsername);
    args.putBoolean (ARGUMENT_GOTO_PROFILE_FIRST_NAME, gotoProfileFirstName);
    args.putBoolean (ARGUMENT_GOTO_PROFILE_LAST_NAME, gotoProfileLastName);
    args.putBoolean (ARGUMENT_GOTO_PROFILE_GENDER, gotoProfileGender);
    args.putBoolean (ARGUMENT_GOTO_PROFILE_SMOKER, gotoProfileSmoker);
    args.putBoolean (ARGUMENT_GOTO_PROFILE_TIMEZONE, gotoProfileTimezone);
    args.putBoolean (ARGUMENT_GOTO_PROFILE_HOME_ADDRESS, gotoProfileHomeAddress);
    args.putBoolean (ARGUMENT_GOTO_PROFILE_ORG_NAME, gotoProfileOrgName);
    args.putBoolean (ARGUMENT_GOTO_PROFILE_ORG_WEBSITE, gotoProfileOrgWebsite);
    args.putBoolean (ARGUMENT_GOTO_PROFILE_ORG_ADDRESS, gotoProfileOrgAddress);
    args.putBoolean (ARGUMENT_GOTO_PROFILE_BASELINE, gotoProfileBaseline);
    args.putBoolean (ARGUMENT_GOTO_PROFILE_DEPART_TIME, gotoProfileDepartTime);
    args.putBoolean (ARGUMENT_GOTO_PROFILE_RETURN_TIME, gotoProfileReturnTime);
    args.putBoolean (ARGUMENT_GOTO_PROFILE_TRAVEL_CRITERIA, gotoProfileTravelCriteria);
    args.putBoolean (ARGUMENT_GOTO_PROFILE_ABOUT_ME, gotoProfileAboutMe);
    args.putBoolean (ARGUMENT_GOTO_PROFILE_LANGUAGES, gotoProfileLanguages);
    args.putBoolean (ARGUMENT_GOTO_RACE_EVENT, gotoRaceEvent);
    args.putBoolean (ARGUMENT_GOTO_RACE_EVENT_INDIVIDUAL, gotoRaceEventIndividual);
    args.putBoolean (ARGUMENT_GOTO_RACE_EVENT_TEAM, gotoRaceEventTeam);
    // The race flags are packed in a different order from the fields, but order in a Bundle does
    // not matter. Only the key pairing must match onCreate.
    args.putBoolean (ARGUMENT_GOTO_RACE, gotoRace);
    args.putBoolean (ARGUMENT_GOTO_SIGN_IN, gotoSignIn);
    args.putBoolean (ARGUMENT_GOTO_SIGN_OUT, gotoSignOut);
    args.putBoolean (ARGUMENT_GOTO_SUPERVISOR, gotoSupervisor);
    args.putBoolean (ARGUMENT_GOTO_TRANSIT_PASSES, gotoTransitPasses);
    args.putBoolean (ARGUMENT_GOTO_TRIP_PROFILES, gotoTripProfiles);
    args.putBoolean (ARGUMENT_GOTO_VEHICLES, gotoVehicles);
    args.putBoolean (ARGUMENT_GOTO_VOLUNTEER, gotoVolunteer);
    args.putBoolean (ARGUMENT_GOTO_WALLET, gotoWallet);
    // Create new fragment instance
    MeFragment fragment = new MeFragment();

    // Set the fragment arguments
    fragment.setArguments(args);

    // Return the created fragment
    return fragment;
  }

  /* ////////////////////////////////////////////////////////////////////////
   *
   * Lifecycle Methods
   *
   * ////////////////////////////////////////////////////////////////////////
   */
  /*
   * ////////////////////////////////////////////////////////////////////////
   * onCreate: This method is executed when the fragment is first created.
   * ////////////////////////////////////////////////////////////////////////
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Arguments are read only here, so the goto flags and preselected ids keep the values passed
    // to newInstance for this fragment's life. The framework keeps the arguments bundle across
    // recreation, so the same flags come back after a configuration change.
    super.onCreate(savedInstanceState);

    // Check to see if there are arguments
    Bundle args = getArguments();

    // Check to see if there were any arguments provided
    if (args != null)
    {
      // Yes, unpack the arguments
      mEmailVerifyCode = args.getString (ARGUMENT_EMAIL_VERIFY_CODE);
      // Bundle.getInt returns 0 when the key is absent, so an id of 0 is indistinguishable from
      // "no preselected event". Callers that mean "none" should pass 0 for this reason.
      mPreselectedEventId = args.getInt (ARGUMENT_PRESELECTED_EVENT_ID);
      mPreselectedVolunteerRideProfileId = args.getInt (ARGUMENT_PRESELECTED_VOLUNTEER_RIDE_PROFILE_ID);
      // Bundle.getBoolean returns false for a missing key, so any goto flag not packed by
      // newInstance reads as "do not navigate".
      mGotoContactInfo = args.getBoolean (ARGUMENT_GOTO_CONTACT_INFO);
      mGotoDeleteAccount = args.getBoolean (ARGUMENT_GOTO_DELETE_ACCOUNT);
      mGotoDoNotContact = args.getBoolean (ARGUMENT_GOTO_DO_NOT_CONTACT);
      mGotoEmailJoin = args.getBoolean (ARGUMENT_GOTO_EMAIL_JOIN);
      mGotoEmails = args.getBoolean (ARGUMENT_GOTO_EMAILS);
      mGotoEmailSignIn = args.getBoolean (ARGUMENT_GOTO_EMAIL_SIGN_IN);
      mGotoJoin = args.getBoolean (ARGUMENT_GOTO_JOIN);
      mGotoLocations = args.getBoolean (ARGUMENT_GOTO_LOCATIONS);
      mGotoPassword = args.getBoolean (ARGUMENT_GOTO_PASSWORD);
      mGotoPhoto = args.getBoolean (ARGUMENT_GOTO_PHOTO);
      mGotoProfile = args.getBoolean (ARGUMENT_GOTO_PROFILE);
      mGotoProfileUsername = args.getBoolean (ARGUMENT_GOTO_PROFILE_USERNAME);
      mGotoProfileFirstName = args.getBoolean (ARGUMENT_GOTO_PROFILE_FIRST_NAME);
      mGotoProfileLastName = args.getBoolean (ARGUMENT_GOTO_PROFILE_LAST_NAME);
      mGotoProfileGender = args.getBoolean (ARGUMENT_GOTO_PROFILE_GENDER);
      mGotoProfileSmoker = args.getBoolean (ARGUMENT_GOTO_PROFILE_SMOKER);
      mGotoProfileTimeZone = args.getBoolean (ARGUMENT_GOTO_PROFILE_TIMEZONE);
      mGotoProfileHomeAddress = args.getBoolean (ARGUMENT_GOTO_PROFILE_HOME_ADDRESS);
      mGotoProfileOrgName = args.getBoolean (ARGUMENT_GOTO_PROFILE_ORG_NAME);
      mGotoProfileOrgWebsite = args.getBoolean (ARGUMENT_GOTO_PROFILE_ORG_WEBSITE);
      mGotoProfileOrgAddress = args.getBoolean (ARGUMENT_GOTO_PROFILE_ORG_ADDRESS);
      mGotoProfileBaseline = args.getBoolean (ARGUMENT_GOTO_PROFILE_BASELINE);
      mGotoProfileDepartTime = args.getBoolean (ARGUMENT_GOTO_PROFILE_DEPART_TIME);
      mGotoProfileReturnTime = args.getBoolean (ARGUMENT_GOTO_PROFILE_RETURN_TIME);
      mGotoProfileTravelCriteria = args.getBoolean (ARGUMENT_GOTO_PROFILE_TRAVEL_CRITERIA);
      mGotoProfileAboutMe = args.getBoolean (ARGUMENT_GOTO_PROFILE_ABOUT_ME);
      mGotoProfileLanguages = args.getBoolean (ARGUMENT_GOTO_PROFILE_LANGUAGES);
      mGotoRaceEvent = args.getBoolean (ARGUMENT_GOTO_RACE_EVENT);
      mGotoRaceEventIndividual = args.getBoolean (ARGUMENT_GOTO_RACE_EVENT_INDIVIDUAL);
      mGotoRaceEventTeam = args.getBoolean (ARGUMENT_GOTO_RACE_EVENT_TEAM);
      mGotoRace = args.getBoolean (ARGUMENT_GOTO_RACE);
      mGotoSignIn = args.getBoolean (ARGUMENT_GOTO_SIGN_IN);
      mGotoSignOut = args.getBoolean (ARGUMENT_GOTO_SIGN_OUT);
      mGotoSupervisor = args.getBoolean (ARGUMENT_GOTO_SUPERVISOR);
      mGotoTransitPasses = args.getBoolean (ARGUMENT_GOTO_TRANSIT_PASSES);
      mGotoTripProfiles = args.getBoolean (ARGUMENT_GOTO_TRIP_PROFILES);
      mGotoVehicles = args.getBoolean (ARGUMENT_GOTO_VEHICLES);
      mGotoVolunteer = args.getBoolean (ARGUMENT_GOTO_VOLUNTEER);
      mGotoWallet = args.getBoolean (ARGUMENT_GOTO_WALLET);
    }

    // Instantiate list
    mListItems = new ArrayList<> ();

    // Set default colors
    mDashboardColorResource = AppResources.color.colorIcon;

    // Check to see if there is a current activity
    if (getActivity() != null)
    {
      // Yes, set the dashboard icon color
      mDashboardColorInt = getActivity().getColor(mDashboardColorResource);
    }
  }


  /*
   * ////////////////////////////////////////////////////////////////////////
   * This method handles creating the view that will be presented to the
   * user.
   * ////////////////////////////////////////////////////////////////////////
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Have this fragment listen for any events
    EventBus.getDefault().register(this);

    // Inflate layout
    View view = inflater.inflate (AppResources.layout.fragment_recyclerview, container, false);

    // Match the activity background color
    matchActivityBackgroundColor (view);

    // Load the recycler view defined in layout
    mRecyclerView = view.findViewById (AppResources.id.recycler_view);

    // Set the layout manager on the recycler view
    mRecyclerView.setLayoutManager (new LinearLayoutManager (getActivity ()));

    // Locate the refresh components
    mSwipeRefreshLayout = view.findViewById (AppResources.id.swipe_container);

    // Enable the swipe layout
    mSwipeRefreshLayout.setEnabled (true);

    // Set the swipe distance
    mSwipeRefreshLayout.setDistanceToTriggerSync (Device.swipeDistance ());

    // Set refresh listener
    mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
    {
      // Listener for when a refresh is triggered
      @Override
      public void onRefresh()
      {
        // Check whether the user is logged in
        if (User.get(getActivity()).isLoggedIn())
        {
          // Yes, check to see if personal dashboard should be shown
          if (Branding.get(getActivity()).isUsePersonalDashboard())
          {
            // Check to see if it is already getting the dashboard
            if (!Dashboard.get(getActivity()).isGettingDashboard())
            {
              // Get the latest dashboard values
              Dashboard.get(getActivity()).refreshDashboard();

              // Update the sections and title
              updateSectionsAndTitle();

              // Update the dashboard UI elements
              updateUI();
            }
            else
            {
              // The dashboard is already being retrieved so just ignore
              // the refresh request.
              mSwipeRefreshLayout.setRefreshing(false);
            }
          } // isUsePersonalDashboard()
          else
          {
            // Not showing the personal dashboard so check to see if the
            // benefits are already getting updated.
            if (!Benefits.get().isGettingBenefits())
            {
              // Get benefits
              Benefits.get().refreshBenefits (getActivity ());
            }
            else
            {
              // The benefits are already being retrieved so just ignore
              // the refresh request.
              mSwipeRefreshLayout.setRefreshing(false);
            }
          } // ! isUsePersonalDashboard()
        } // User is logged in
        else
        {
          // User is not logged in so just ignore the request.
          mSwipeRefreshLayout.setRefreshing(false);
        }
      }
    });

    // Find the progress bar that displays when loading
    mProgressBar = view.findViewById (AppResources.id.progress_bar);

    // Find the error text view that displays when an error occurs
    mErrorTextView = view.findViewById(AppResources.id.empty_text_view);

  // Add options menu provider
  requireActivity ().addMenuProvider (new MenuProvider()
  {
    // The menu is kept only when updateMeFragment allows it. If it returns false, mOptionsMenu
    // stays as before and the gear item is not rebuilt.
    @Override
    public void onCreateMenu (@NonNull Menu menu, @NonNull MenuInflater menuInflater)
    {
      // Check whether this fragment should update
      if (updateMeFragment ())
      {
        // Yes, save the options menu instance
        mOptionsMenu = menu;

        // Call up to update the menu items to match state
        updateOptionsMenu ();
      }
    }

    // The selected item is compared by identity with the stored gear item. After updateOptionsMenu
    // clears and re-inflates the menu, the old reference no longer matches, so it must be
    // reassigned there.
    @Override
    public boolean onMenuItemSelected (@NonNull MenuItem menuItem)
    {
      // Check to see if account access item was selected
      if (menuItem == mGearMenuItem)
      {
        // Yes, handle the selection
        showAccountOptions ();

        // Return a flag indicating that the click was handled
        return true;
      }

      // Return false indicating the item click was not handled
      return false;
    }
  },

  // Use the view lifecycle owner so the menu follows the fragment's view
  getViewLifecycleOwner (),

  // Keep the menu while the view is at least created
  Lifecycle.State.CREATED);

    // Return view
    return view;
  }

  /*
   * ////////////////////////////////////////////////////////////////////////
   * This method updates the options menu based on the personal dashboard
   * branding and the login state.
   * ////////////////////////////////////////////////////////////////////////
   */
  private void updateOptionsMenu()
  {
    // Rebuilds the menu from scratch on every call. Clearing first keeps repeated calls from
    // stacking duplicate gear items. When the dashboard branding is off or the user is logged out,
    // the menu is left empty.
    Log.d (TAG, "updateOptionsMenu: ");

    // Check to see if there is a current activity
    if (getActivity () != null)
    {
      // Check to see if the options menu is available
      if (mOptionsMenu != null)
      {
        // Yes, clear the existing menu items
        mOptionsMenu.clear ();

        // Does the branding support a personal dashboard and is the user logged in
        if (Branding.get (getActivity ()).isUsePersonalDashboard () && User.get (getActivity ()).isLoggedIn ())
        {
          // Inflate the menu
          getActivity().getMenuInflater ().inflate (AppResources.menu.single_option, mOptionsMenu);

          // Locate the menu item
          mGearMenuItem = mOptionsMenu.findItem (AppResources.id.menu_item1);

          // Was the gear item found
          if (mGearMenuItem != null)
          {
            // Yes, update to personal dashboard account menu item
            mGearMenuItem.setTitle (getString (AppResources.string.dashboard_access_account_menu_text));

            // And add a customized drawable
            Drawable drawable = ContextCompat.getDrawable (getActivity (), AppResources.drawable.ic_gear);

            // Get the icon tint color
            int color = ResourcesCompat.getColor(getResources(), AppResources.color.colorWhite, null);

            // Do we have a drawable
            if (drawable != null)
            {
              // Yes, apply the color to the icon
              drawable.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_IN));

              // Add to the menu
              mGearMenuItem.setIcon(drawable);
            }
          } // mGearMenuItem != null
        } // Personal dashboard is being used and user is logged in
      } // mOptionsMenu != null
    } // getActivity() != null
  }
} // class MeFragment ...
