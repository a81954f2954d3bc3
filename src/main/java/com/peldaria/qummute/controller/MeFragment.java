/*
 * Shows the account tab as one RecyclerView whose rows come from a list of integer ids, rebuilt
 * from login state and branding flags. Signed-out users get join and sign-in rows; signed-in users
 * get either benefit values with account links or a personal dashboard of status, activity,
 * impact, badges and points cards. Model singletons post EventBus results, and each handler
 * rebuilds the id list with updateSectionsAndTitle before updateUI retitles the screen and
 * refreshes the adapter. Arguments from newInstance become one-shot goto flags that onResume turns
 * into a delayed jump to a sub-screen. Tapping a benefit value opens an explanation dialog whose
 * links navigate onward.
 */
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

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.material.imageview.ShapeableImageView;
import com.peldaria.qummute.R;
import com.peldaria.qummute.model.DashboardActivity;
import com.peldaria.qummute.model.DashboardBadges;
import com.peldaria.qummute.model.DashboardImpact;
import com.peldaria.qummute.model.DashboardStatus;
import com.peldaria.qummute.model.Messages;
import com.peldaria.qummute.view.BaseClickableSpan;
import com.peldaria.qummute.view.BaseSpans;
import com.peldaria.qummute.view.BaseSpinner;
import com.peldaria.qummute.view.BaseSpinnerAdapter;
import com.peldaria.qummute.view.BaseSubscriptSpan;
import com.peldaria.qummute.view.BaseURLSpan;
import com.peldaria.qummute.view.ChartOverTimeXAxisFormatter;
import com.peldaria.qummute.view.ChartOverTimeYAxisFormatter;
import com.peldaria.qummute.view.Format;
import com.peldaria.qummute.view.GraphicUtilities;
import java.util.Date;
import java.util.HashSet;
import java.util.concurrent.Executors;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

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

@SuppressWarnings("unused")
public class MeFragment extends BaseFragment
{
  // ------------------------------------------------------------------------
  //                          D A T A    V A R S   
  // ------------------------------------------------------------------------
  // Fragment specific constants
  public static final int    FRAGMENT_CONTAINER_TYPE = 1;
  /**
   * Log tag for this class. getTAG returns the same literal rather than this constant, so renaming
   * the tag means changing both places.
   */
  public static final String TAG                     = "QM_MeFragment";

  // Constants: arguments
  private static final String ARGUMENT_EMAIL_VERIFY_CODE              = "email_verify_code";
  /**
   * Bundle keys for the newInstance arguments. Each key is written once in newInstance and read
   * once in onCreate, so a key changed in only one place silently reads back as the getBoolean
   * default of false.
   */
  private static final String ARGUMENT_GOTO_CONTACT_INFO              = "goto_contact_info";
  private static final String ARGUMENT_GOTO_DELETE_ACCOUNT            = "goto_delete_account";
  private static final String ARGUMENT_GOTO_DO_NOT_CONTACT            = "goto_do_not_contact";
  /**
   * Email join is the one goto flag that onResume acts on without requiring a signed-in user.
   */
  private static final String ARGUMENT_GOTO_EMAIL_JOIN                = "goto_email_join";
  private static final String ARGUMENT_GOTO_EMAIL_SIGN_IN             = "goto_email_sign_in";
  private static final String ARGUMENT_GOTO_EMAILS                    = "goto_emails";
  /**
   * Plain join and sign-in are acted on only when the user is signed out, after every goto branch
   * in onResume has been passed over.
   */
  private static final String ARGUMENT_GOTO_JOIN                      = "goto_join";
  private static final String ARGUMENT_GOTO_LOCATIONS                 = "goto_locations";
  private static final String ARGUMENT_GOTO_PASSWORD                  = "goto_password";
  private static final String ARGUMENT_GOTO_PHOTO                     = "goto_photo";
  private static final String ARGUMENT_GOTO_PROFILE                   = "goto_profile";
  /**
   * The profile field keys are forwarded one-to-one to ProfileFragment by showProfile. Any one of
   * them alone also triggers the profile jump in onResume, even without the plain profile flag.
   */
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
  /**
   * Only the plain race flag triggers the race jump in onResume; the three event flags and the
   * preselected event id just shape the RaceFragment that showRace builds.
   */
  private static final String ARGUMENT_GOTO_RACE                      = "goto_race";
  private static final String ARGUMENT_GOTO_RACE_EVENT                = "goto_race_event";
  private static final String ARGUMENT_GOTO_RACE_EVENT_INDIVIDUAL     = "goto_race_event_individual";
  private static final String ARGUMENT_GOTO_RACE_EVENT_TEAM           = "goto_race_event_team";
  private static final String ARGUMENT_GOTO_SIGN_IN                   = "goto_sign_in";
  private static final String ARGUMENT_GOTO_SIGN_OUT                  = "goto_sign_out";
  private static final String ARGUMENT_GOTO_SUPERVISOR                = "goto_supervisor";
  /**
   * Transit passes and wallet both lead to showWallet, which clears both flags together.
   */
  private static final String ARGUMENT_GOTO_TRANSIT_PASSES            = "goto_transit_passes";
  private static final String ARGUMENT_GOTO_TRIP_PROFILES             = "goto_trip_profiles";
  private static final String ARGUMENT_GOTO_VEHICLES                  = "goto_vehicles";
  private static final String ARGUMENT_GOTO_VOLUNTEER                 = "goto_volunteer";
  private static final String ARGUMENT_GOTO_WALLET                    = "goto_wallet";
  /**
   * Integer arguments, read back with getInt, which yields 0 when the key is absent.
   */
  private static final String ARGUMENT_PRESELECTED_EVENT_ID           = "preselected_event_id";
  private static final String ARGUMENT_PRESELECTED_VOLUNTEER_RIDE_PROFILE_ID = "preselected_volunteer_ride_profile_id";

  // Constants: list items
  private static final int FOOTER                        = 37;
  /**
   * Row ids under another set of names. Their values coincide with the ME_ ids further down, which
   * are the constants the adapter and the click handler switch on.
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
   * Dashboard ids sit in the 100 range so they never collide with the menu and header ids below
   * 40.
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
  /**
   * View type numbers for the recycler. The dashboard entries reuse the same numbers as their row
   * ids, which lets getItemViewType pass those ids straight through as types.
   */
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
   * Found in onCreateView. The recycler is also passed as the non-attaching parent when
   * explainBenefit inflates the dialog layout.
   */
  private RecyclerView        mRecyclerView;
  /**
   * Swipe-to-refresh container. Every ignored refresh and every data handler turns its spinner
   * off, otherwise it would keep spinning after the load ended.
   */
  private SwipeRefreshLayout  mSwipeRefreshLayout;
  /**
   * Shared error text, made visible with a red message only when a dashboard load finished without
   * usable data; hidden again while loading or once data exists.
   */
  private TextView            mErrorTextView;

  // Members: Graphical elements that change
  private DashboardWelcomeViewHolder  mDashboardWelcomeView;
  /**
   * Dashboard card holders are created once by onCreateViewHolder and kept here so EventBus
   * handlers can rebind a card directly without going through the adapter. They are nulled when
   * the view is destroyed, and most of them when the signed-out list is built, which forces new
   * holders to be built next time.
   */
  private DashboardStatusViewHolder   mDashboardStatusView;
  private DashboardActivityViewHolder mDashboardActivityView;
  private DashboardImpactViewHolder   mDashboardImpactView;
  private DashboardBadgesViewHolder   mDashboardBadgesView;
  private DashboardPointsViewHolder   mDashboardPointsView;

  // Members: Colors
  /**
   * Colour as a resource id for tinting drawables, and the same colour resolved to an int for
   * text.
   */
  // User Interface
  private int mDashboardColorResource;
  /**
   * Resolved from the resource only when onCreate has an activity; otherwise it keeps the int
   * default of 0.
   */
  private int mDashboardColorInt;

  /**
   * Verification code taken from the arguments; onResume submits it while it is non-null and
   * non-empty, before any other check.
   */
  private       String          mEmailVerifyCode;
  /**
   * Handed to RaceFragment by showRace and then reset to 0.
   */
  private       int             mPreselectedEventId;
  /**
   * Handed to VolunteerFragment by showVolunteer and then reset to -1.
   */
  private       int             mPreselectedVolunteerRideProfileId;
  /**
   * One-shot navigation flags from the arguments. Each show method clears its own flag when it
   * runs, so coming back to this fragment does not repeat the jump.
   */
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
  /**
   * Progress dialog owned by the resumed fragment: created in onResume, hidden, dismissed and
   * nulled in onPause, so every use checks for null first.
   */
  private SystemActivityDialog  mSystemActivityDialog;
  /**
   * Set by updateSectionsAndTitle when the row count changed. updateAdapter then re-sets the
   * adapter on the recycler instead of only notifying it, and clears the flag.
   */
  private       boolean         mUpdatedListItems;
  /**
   * True between the start and end of a fragment transition animation; updateAdapter defers its
   * work while it is set.
   */
  private       boolean         mFragmentAnimating;
  /**
   * Records that updateAdapter was skipped during an animation, so onAnimationEnd knows a refresh
   * is owed.
   */
  private       boolean         mRefreshAdapter;
  // Members: UI elements that change
  private MenuItem mGearMenuItem;

	// List item ids, stored in the list and as each row's tag.
	public  static final int ME_IMPACT_MONEY_SAVED = 1;
	/**
	 * Benefit value rows, public so other classes can name them. A tap on one of them opens the
	 * matching explain method through MeHolder.onClick.
	 */
	public  static final int ME_IMPACT_REWARDS_REDEEMED = 2;
	public  static final int ME_IMPACT_MILES_NOT_DRIVEN = 3;
	public  static final int ME_IMPACT_GAS_SAVED = 4;
	public  static final int ME_IMPACT_CALORIES_BURNED = 5;
	public  static final int ME_IMPACT_EMISSIONS_PREVENTED = 6;
	public  static final int ME_IMPACT_POINTS_EARNED = 7;
	/**
	 * Signed-in account rows. Each is drawn as a title and icon, and MeHolder.onClick maps each
	 * one to a show method or to signOut.
	 */
	private static final int ME_DO_NOT_CONTACT = 12;
	private static final int ME_PROFILE_CONTACT_INFO = 14;
	private static final int ME_PROFILE_EMAILS = 15;
	private static final int ME_PROFILE_LOCATIONS = 16;
	private static final int ME_PROFILE_PASSWORD = 17;
	private static final int ME_PROFILE_PHOTO = 18;
	private static final int ME_PROFILE_PROFILE_INFO = 19;
	private static final int ME_PROFILE_RACING = 20;
	private static final int ME_PROFILE_SUPERVISOR = 21;
	private static final int ME_PROFILE_VEHICLES = 22;
	private static final int ME_PROFILE_VOLUNTEERING = 23;
	private static final int ME_PROFILE_WALLET = 24;
	private static final int ME_OTHER_SIGN_OUT = 25;
	private static final int ME_OTHER_DELETE_ACCOUNT = 26;
	private static final int ME_HEADER_GOOD_STUFF = 27;
	private static final int ME_HEADER_MEMBERS = 29;
	/**
	 * Bound as the Account header, not as a profile row; ME_PROFILE_PROFILE_INFO is the row that
	 * actually opens the profile.
	 */
	private static final int ME_PROFILE = 30;
	private static final int ME_OTHER = 31;
	/**
	 * Join and sign-in are plain title rows, public so other classes can name them.
	 */
	public  static final int ME_JOIN = 32;
	public  static final int ME_SIGN_IN = 33;
	/**
	 * Member benefits header shown first when signed out, drawn with three tinted checkmarks.
	 */
	private static final int ME_MEMBER_BENEFITS = 34;
	/**
	 * A header bound with an empty title, placed between join and sign-in as a spacer.
	 */
	private static final int ME_HEADER_BLANK = 35;
	/**
	 * Terms and privacy footer; its text view opens the legal documents screen.
	 */
	private static final int ME_FOOTER_TEXT = 36;
	private static final int ME_FOOTER = 37;
	/**
	 * Dashboard ids equal their view types, so each id maps to exactly one cached holder.
	 */
	private static final int ME_DASHBOARD_WELCOME = 100;
	private static final int ME_DASHBOARD_ACTIVITY = 101;
	private static final int ME_DASHBOARD_STATUS = 102;
	private static final int ME_DASHBOARD_IMPACT = 103;
	private static final int ME_DASHBOARD_BADGES = 104;
	private static final int ME_DASHBOARD_POINTS = 105;

	/**
	 * View types returned by getItemViewType. Type 2, title and icon, is also the fallback for any
	 * id without its own case, and onCreateViewHolder builds a TitleIconViewHolder for every type
	 * it does not list.
	 */
	private static final int VIEW_TYPE_TITLE = 1;
	private static final int VIEW_TYPE_TITLE_ICON = 2;
	private static final int VIEW_TYPE_TITLE_ICON_VALUE = 3;
	private static final int VIEW_TYPE_HEADER = 5;
	private static final int VIEW_TYPE_MEMBER_BENEFITS = 6;
	private static final int VIEW_TYPE_FOOTER_TEXT = 7;
	private static final int VIEW_TYPE_FOOTER = 8;
	private static final int VIEW_TYPE_DASHBOARD_WELCOME = 100;
	private static final int VIEW_TYPE_DASHBOARD_ACTIVITY = 101;
	private static final int VIEW_TYPE_DASHBOARD_STATUS = 102;
	private static final int VIEW_TYPE_DASHBOARD_IMPACT = 103;
	private static final int VIEW_TYPE_DASHBOARD_BADGES = 104;
	private static final int VIEW_TYPE_DASHBOARD_POINTS = 105;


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
    // Kept in the arguments bundle rather than in fields so the values survive the framework
    // recreating the fragment.
    args.putInt (ARGUMENT_PRESELECTED_EVENT_ID, preselectedEventId);
    args.putInt (ARGUMENT_PRESELECTED_VOLUNTEER_RIDE_PROFILE_ID, preselectedVolunteerRideProfileId);
    // One boolean per goto flag. All read back as false when absent, so a caller needs only one
    // true argument for the screen it wants.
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
    // The race event flags are only forwarded; without gotoRace itself onResume does not open the
    // race screen.
    args.putBoolean (ARGUMENT_GOTO_RACE_EVENT, gotoRaceEvent);
    args.putBoolean (ARGUMENT_GOTO_RACE_EVENT_INDIVIDUAL, gotoRaceEventIndividual);
    args.putBoolean (ARGUMENT_GOTO_RACE_EVENT_TEAM, gotoRaceEventTeam);
    args.putBoolean (ARGUMENT_GOTO_RACE, gotoRace);
    // Sign-in is honoured only for a signed-out user, and only when no goto branch ran first.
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
    // Parent setup first, so getArguments and getActivity below see a created fragment.
    super.onCreate(savedInstanceState);

    // Check to see if there are arguments
    Bundle args = getArguments();

    // Check to see if there were any arguments provided
    if (args != null)
    {
      // Yes, unpack the arguments
      mEmailVerifyCode = args.getString (ARGUMENT_EMAIL_VERIFY_CODE);
      // A missing key yields 0, the same value showRace resets it to after use.
      mPreselectedEventId = args.getInt (ARGUMENT_PRESELECTED_EVENT_ID);
      mPreselectedVolunteerRideProfileId = args.getInt (ARGUMENT_PRESELECTED_VOLUNTEER_RIDE_PROFILE_ID);
      // Each flag is read with getBoolean, which yields false for a missing key.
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
    // Captures the menu only when updateMeFragment agrees; otherwise mOptionsMenu keeps whatever
    // it held and the menu is left untouched.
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

    // Matches by identity against the item found in updateOptionsMenu. Any other item returns
    // false so another provider or the activity may handle it.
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
    // Rebuilds the menu from scratch. The clear always runs when a menu is held, and the gear item
    // is added back only for a signed-in user under personal dashboard branding, so signing out or
    // changing branding removes the gear on the next call. The icon is tinted white with SRC_IN
    // before it is set.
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

    // ------------------------------------------------------------------------
    //                   A N I M A T I O N    M E T H O D S
    // ------------------------------------------------------------------------

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        // nextAnim is 0 when the transaction gave no animation resource; only a real animation
        // gets the listener that defers adapter updates.
        if (nextAnim > 0) {

            Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);

            // The listener brackets the animation so that list changes made during it wait until
            // the end, when the recycler can be refreshed without disturbing the transition.
            animation.setAnimationListener(new Animation.AnimationListener() {

                // Copy of the row ids taken at animation start, compared at the end to tell
                // whether anything changed meanwhile.
                List<Integer> listItems;

                @Override
                public void onAnimationStart(Animation animation) {

                    // Raised before any data handler can run during the animation, so
                    // updateAdapter sees it and defers.
                    mFragmentAnimating = true;

                    // A copy rather than the same list: mListItems is cleared and refilled in
                    // place, which would otherwise change the snapshot as well.
                    listItems = new ArrayList<>(mListItems);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // Cleared first so the updateAdapter call below is not itself deferred.
                    mFragmentAnimating = false;

                    // No refresh was requested during the animation, so the adapter is already
                    // current.
                    if (!mRefreshAdapter) {

                        return;
                    }

                    // Only rebuild the adapter when the items changed during the animation
                    if (listItems != null && listItems.size() == mListItems.size() && new HashSet<>(listItems).containsAll(mListItems)) {

                        // Same size and every current id present in the snapshot means the rows
                        // are unchanged. Example: snapshot [27,1,2] against current [27,1,2]
                        // returns here, while current [34,32,35] goes on to rebuild.
                        return;
                    }

                    // Runs the deferred refresh now that mFragmentAnimating is false.
                    updateAdapter();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {


                }
            });

            // Returning the loaded animation lets the framework run it with the listener attached.
            return animation;
        }

        // No animation resource: the base class decides.
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    // ------------------------------------------------------------------------
    //                     L I F E C Y C L E    M E T H O D S
    // ------------------------------------------------------------------------

    @Override
    public void onResume() {
        // Parent resume first, so the fragment is resumed before dialogs are shown.
        super.onResume();

        // A fresh progress dialog on each resume, since onPause dismissed and nulled the previous
        // one.
        mSystemActivityDialog = new SystemActivityDialog(getActivity());

        // Drops any alert left from before the pause so a stale dialog does not sit over a new
        // one.
        if (mCurrentAlertDialog != null) {

            mCurrentAlertDialog.dismiss();
        }

        // When updateMeFragment says this fragment should not update, resume does nothing further:
        // no action bar, menu, navigation, fetch or list rebuild.
        if (!updateMeFragment()) {

            return;
        }

        showActionBar();
        // Brings the options menu in line with the current login state and branding.
        updateOptionsMenu();

        // User is trying to verify the email address
        if (mEmailVerifyCode != null && !mEmailVerifyCode.isEmpty()) {

            // A pending code takes priority over every other check; its outcome arrives later as a
            // verify done or verify failed message.
            User.get(getActivity()).verifyEmailWithCode(getActivity(), mEmailVerifyCode);

            // Check for the password having expired
        } else if (User.get(getActivity()).isLoggedIn() && User.get(getActivity()).isPasswordExpired() && !mGotoPassword && !mGotoProfile) {

            // Password expiry forces the password screen unless the caller already asked for the
            // password or profile screen.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            // Not cancelable, so the only way out is the button, which opens the password screen.
            builder.setCancelable(false);
            builder.setTitle(getString(AppResources.string.global_alert_title_password_expired));
            builder.setMessage(getString(AppResources.string.global_alert_message_password_expired));

            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    showPassword();
                }
            });

            // Kept in the field so onPause and the next onResume can dismiss it.
            mCurrentAlertDialog = builder.create();

            mCurrentAlertDialog.show();

            // Check for the profile having expired
        } else if (User.get(getActivity()).isLoggedIn() && User.get(getActivity()).isProfileExpired() && !mGotoProfile && !mGotoPassword) {

            // Checked only when the password is not expired, since the branches are exclusive; the
            // button opens the profile.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setCancelable(false);
            builder.setTitle(getString(AppResources.string.global_alert_title_profile_expired));
            builder.setMessage(getString(AppResources.string.global_alert_message_profile_expired));

            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    showProfile();
                }
            });

            mCurrentAlertDialog = builder.create();

            mCurrentAlertDialog.show();

            // Check for the account not being verified
        } else if (User.get(getActivity()).isLoggedIn() && User.get(getActivity()).isVerifyEmail() && !mGotoProfile) {

            // An unverified email gets the same forced profile jump, skipped only when the profile
            // was already requested.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setCancelable(false);
            builder.setTitle(getString(AppResources.string.global_alert_title_verify_account));
            builder.setMessage(getString(AppResources.string.global_alert_message_verify_account));

            // The positive button reads go-to-profile rather than OK.
            builder.setPositiveButton(AppResources.string.global_button_label_go_to_profile, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    showProfile();
                }
            });

            mCurrentAlertDialog = builder.create();

            mCurrentAlertDialog.show();

        } else if (mGotoContactInfo && User.get(getActivity()).isLoggedIn()) {

            // Each goto branch posts its navigation 200 ms later on the main looper and returns,
            // skipping the fetch and list rebuild below. Only the first matching flag in this
            // chain is honoured on a given resume.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    showContactInfo();
                }

            }, 200);

            // Returning here leaves the rows as they were; the target screen replaces this one
            // anyway.
            return;

        } else if (mGotoDeleteAccount && User.get(getActivity()).isLoggedIn()) {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    showDeleteAccount();
                }

            }, 200);

            return;

        } else if (mGotoDoNotContact && User.get(getActivity()).isLoggedIn()) {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    showDoNotContact();
                }

            }, 200);

            return;

        } else if (mGotoEmailJoin) {

            // Email join does not require a signed-in user, unlike every other goto branch in this
            // chain.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    showJoinWithEmail();
                }

            }, 200);

            return;

        } else if (mGotoEmails && User.get(getActivity()).isLoggedIn()) {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    showEmails();
                }

            }, 200);

            return;

        } else if (mGotoEmailSignIn && User.get(getActivity()).isLoggedIn()) {

            // Email sign-in is taken here only for a signed-in user; the plain sign-in flag is
            // handled further down for a signed-out user.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    showSignInWithEmail();
                }

            }, 200);

            return;

        } else if (mGotoLocations && User.get(getActivity()).isLoggedIn()) {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    showLocations();
                }

            }, 200);

            return;

        } else if (mGotoPassword && User.get(getActivity()).isLoggedIn()) {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    showPassword();
                }

            }, 200);

            return;

        } else if (mGotoPhoto && User.get(getActivity()).isLoggedIn()) {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    showPhoto();
                }

            }, 200);

            return;
        } else if ((mGotoProfile ||
                mGotoProfileUsername || mGotoProfileFirstName || mGotoProfileLastName || mGotoProfileGender || mGotoProfileSmoker ||
                mGotoProfileTimeZone || mGotoProfileHomeAddress || mGotoProfileOrgName || mGotoProfileOrgWebsite || mGotoProfileOrgAddress ||
                mGotoProfileBaseline || mGotoProfileDepartTime || mGotoProfileReturnTime || mGotoProfileTravelCriteria || mGotoProfileAboutMe || mGotoProfileLanguages) && User.get(getActivity()).isLoggedIn()) {

            // Any single profile field flag is enough; showProfile forwards them all so
            // ProfileFragment receives each field flag.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    showProfile();
                }

            }, 200);

            return;

        } else if (mGotoSupervisor && User.get(getActivity()).isLoggedIn()) {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    showSupervisor();
                }

            }, 200);

            return;

        } else if (mGotoRace && User.get(getActivity()).isLoggedIn()) {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    showRace();
                }

            }, 200);

            return;

        } else if (mGotoTransitPasses && User.get(getActivity()).isLoggedIn()) {

            // Transit passes open the wallet, and showWallet clears both flags.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    showWallet();
                }

            }, 200);

            return;

        } else if (mGotoTripProfiles && User.get(getActivity()).isLoggedIn()) {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    showTripProfiles();
                }

            }, 200);

            return;

        } else if (mGotoVehicles && User.get(getActivity()).isLoggedIn()) {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    showVehicles();
                }

            }, 200);

            return;

        } else if (mGotoVolunteer && User.get(getActivity()).isLoggedIn()) {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    showVolunteer();
                }

            }, 200);

            return;

        } else if (mGotoWallet && User.get(getActivity()).isLoggedIn()) {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    showWallet();
                }

            }, 200);

            return;

        } else if (mGotoSignOut && User.get(getActivity()).isLoggedIn()) {

            // Sign-out is delayed like the others; its completion arrives as a sign-out done or
            // failed message.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    signOut();
                }

            }, 200);

            return;
        }

        // With no goto taken, a signed-in user starts the fetch that matches the branding; the
        // result handlers rebuild the rows again.
        if (User.get(getActivity()).isLoggedIn()) {

            if (Branding.get(getActivity()).isUsePersonalDashboard()) {

                fetchDashboard();
            } else {

                fetchBenefits();
            }
        } else if (mGotoJoin) {

            // Join and sign-in apply only when signed out, and run at once rather than after a
            // delay.
            showJoinWithEmail();
        } else if (mGotoSignIn) {

            showSignInWithEmail();
        }

        // Builds the rows from whatever data is already cached, so the screen shows at once and
        // the fetch results refresh it later.
        updateSectionsAndTitle();
        updateUI();
    }

    @Override
    public void onPause() {
        // Parent pause first.
        super.onPause();

        // Both hide and dismiss are called before the reference is dropped; onResume builds a new
        // dialog.
        if (mSystemActivityDialog != null) {

            mSystemActivityDialog.hide();
            mSystemActivityDialog.dismiss();
        }

        mSystemActivityDialog = null;

        // Only a showing alert is dismissed; the reference stays so onResume can dismiss it again
        // without effect.
        if (mCurrentAlertDialog != null && mCurrentAlertDialog.isShowing()) {

            mCurrentAlertDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // Parent teardown first.
        super.onDestroyView();

        // The dialog can still exist here if onPause did not run before the view was destroyed.
        if (mSystemActivityDialog != null) {

            mSystemActivityDialog.dismiss();
        }

        // Nulling the cached holders makes onCreateViewHolder build new ones inside the next
        // view's recycler.
        mDashboardWelcomeView = null;

        mDashboardActivityView = null;
        mDashboardStatusView = null;

        mDashboardImpactView = null;
        mDashboardBadgesView = null;
        mDashboardPointsView = null;

        // Pairs with the register in onCreateView, so no handler runs against views that no longer
        // exist.
        EventBus.getDefault().unregister(this);
    }

    // ------------------------------------------------------------------------
    //                          D A S H B O A R D
    // ------------------------------------------------------------------------

    private void fetchDashboard() {

        // Skipped when detached; the result arrives as a dashboard got or failed message.
        if (getActivity() != null) {

            Dashboard.get(getActivity()).fetchDashboard();
        }
    }

    /**
     * Dashboard finished: the next step is always the points balance, so the title and cards
     * refresh after both loads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotDashboardMessage(Dashboard.GotDashboardMessage message) {

        // Starts the second step of the chain; its messages end in onGotPointsBalanceMessage.
        User.get(getActivity()).fetchPointsBalance(getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetDashboardMessage(Dashboard.FailedToGetDashboardMessage message) {

        // Failure follows the success path, passing null since the handler ignores its argument.
        onGotDashboardMessage(null);
    }

    /**
     * Last step of the dashboard chain, reached on both points success and points failure.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotPointsBalanceMessage(User.GotPointsBalanceMessage message) {

        // Badges are refetched only when they loaded successfully before; a first load or a
        // previous error is left to the badges card's own bind.
        if (DashboardBadges.get(getActivity()).getUpdatedDate() != null && DashboardBadges.get(getActivity()).getErrorGettingBadges() == null) {

            DashboardBadges.get(getActivity()).fetchBadges(null);
        }

        // A join or sign-in started from the trip planner returns there; the flag is cleared first
        // so the return happens once.
        if (User.get(getActivity()).isJoinOrSignInFromTripPlanner()) {

            User.get(getActivity()).setJoinOrSignInFromTripPlanner(false);

            showRides();
        } else {

            // Otherwise stop the refresh spinner and rebuild rows and adapter with the new data.
            mSwipeRefreshLayout.setRefreshing(false);

            updateSectionsAndTitle();
            updateUI();
        }

        // Refresh Notifications
        Executors.newSingleThreadExecutor().execute(() -> Messages.get().refreshMessages(getActivity()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetPointsBalanceMessage(User.FailedToGetPointsBalanceMessage message) {

        // Failure takes the same path, so the screen still refreshes.
        onGotPointsBalanceMessage(null);
    }

    /**
     * Trips over time finished: stop the spinner and let the activity card pick up the stored
     * result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotDashboardActivityTripsOverTimeMessage(DashboardActivity.GotDashboardActivityTripsOverTimeMessage message) {

        mSwipeRefreshLayout.setRefreshing(false);

        if (mDashboardActivityView != null) {

            // 101 is the activity row id; bind stores it as the row tag and then chooses spinner,
            // error or chart from the stored state.
            mDashboardActivityView.bind(101);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetDashboardActivityTripsOverTimeMessage(DashboardActivity.FailedToGetDashboardActivityTripsOverTimeMessage message) {

        // Failure rebinds the same way; the card reads the stored error and shows its retry text.
        onGotDashboardActivityTripsOverTimeMessage(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotDashboardStatusMessage(DashboardStatus.GotDashboardStatusMessage message) {

        // Status finished: bind on the cached card shows the chart or the error.
        mSwipeRefreshLayout.setRefreshing(false);

        if (mDashboardStatusView != null) {

            // 102 is the status row id, used only as the tag.
            mDashboardStatusView.bind(102);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetDashboardStatusTimeMessage(DashboardStatus.FailedToGetDashboardStatusMessage message) {

        // Failure forwards with null; bind reads the stored error.
        onGotDashboardStatusMessage(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotDashboardActivityTripsByModeMessage(DashboardActivity.GotDashboardActivityTripsByModeMessage message) {

        // Trips by mode finished; the activity card decides from the selected chart which result
        // it shows.
        mSwipeRefreshLayout.setRefreshing(false);

        if (mDashboardActivityView != null) {

            mDashboardActivityView.bind(101);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetDashboardActivityTripsByModeMessage(DashboardActivity.FailedToGetDashboardActivityTripsByModeMessage message) {

        // Failure forwards with null.
        onGotDashboardActivityTripsByModeMessage(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotDashboardImpactMessage(DashboardImpact.GotDashboardImpactMessage message) {

        // Impacts finished; the cached impact card redraws its rows or shows its error.
        mSwipeRefreshLayout.setRefreshing(false);

        if (mDashboardImpactView != null) {

            // 103 is the impact row id.
            mDashboardImpactView.bind(103);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetDashboardImpactsMessage(DashboardImpact.FailedToGetDashboardImpactsMessage message) {

        // Failure forwards with null.
        onGotDashboardImpactMessage(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotDashboardBadgesMessage(DashboardBadges.GotDashboardBadgesMessage message) {

        // Badges finished; the cached badges card shows the badge or its error.
        mSwipeRefreshLayout.setRefreshing(false);

        if (mDashboardBadgesView != null) {

            // 104 is the badges row id.
            mDashboardBadgesView.bind(104);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetDashboardBadgesMessage(DashboardBadges.FailedToGetDashboardBadgesMessage message) {

        // Failure forwards with null.
        onGotDashboardBadgesMessage(null);
    }

    // ------------------------------------------------------------------------
    //                           B E N E F I T S
    // ------------------------------------------------------------------------

    private void fetchBenefits() {

        // A loading dialog shows while the fragment is resumed; onGotBenefitsMessage hides it.
        if (mSystemActivityDialog != null) {

            mSystemActivityDialog.showLoading(false);
        }

        // The result arrives as a benefits got or failed message.
        Benefits.get().fetchBenefits(getActivity());
    }

    /**
     * Benefits finished, on success or failure: hides the dialog, returns to the trip planner when
     * the join or sign-in came from there, otherwise rebuilds rows, then refreshes messages in the
     * background.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotBenefitsMessage(Benefits.GotBenefitsMessage message) {

        if (mSystemActivityDialog != null) {

            mSystemActivityDialog.hide();
        }

        if (User.get(getActivity()).isJoinOrSignInFromTripPlanner()) {

            User.get(getActivity()).setJoinOrSignInFromTripPlanner(false);

            showRides();
        } else {

            mSwipeRefreshLayout.setRefreshing(false);

            updateSectionsAndTitle();
            updateUI();
        }

        // Refresh Notifications
        Executors.newSingleThreadExecutor().execute(() -> Messages.get().refreshMessages(getActivity()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetBenefitsMessage(Benefits.FailedToGetBenefitsMessage message) {

        // Failure takes the same path so the dialog never stays up.
        onGotBenefitsMessage(null);
    }

    /**
     * Builds the row ids for the current state and copies them into mListItems in place. The
     * outcomes are the dashboard list after a successful load, the benefits and account list, or
     * the signed-out list; a dashboard that is still loading for the first time, or that failed,
     * leaves the list empty.
     */
    private void updateSectionsAndTitle()
    {
        // Built separately so its size can be compared with the old list before replacing it.
        List<Integer>   newItems = new ArrayList<>();

        if (User.get(getActivity()).isLoggedIn())
        {
            if (Branding.get(getActivity()).isUsePersonalDashboard())
            {
                // Spinner only for the very first load: once there is an updated date, a refresh
                // keeps the old cards on screen.
                if (Dashboard.get(getActivity()).isGettingDashboard() &&
                    Dashboard.get(getActivity()).getUpdatedDate() == null)
                {
                    // The view can be gone when a late message arrives, so each view is checked
                    // for null.
                    if (mProgressBar != null)
                    {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }

                    if (mErrorTextView != null)
                    {
                        mErrorTextView.setVisibility(View.INVISIBLE);
                    }
                }
                else
                {
                    if (mProgressBar != null)
                    {
                        mProgressBar.setVisibility(View.INVISIBLE);
                    }

                    // Rows only when a load succeeded; after an error the list stays empty and the
                    // red message shows instead.
                    if (Dashboard.get(getActivity()).getUpdatedDate() != null &&
                        Dashboard.get(getActivity()).getErrorGettingDashboard() == null)
                    {
                        // Personal dashboard rows
                        newItems.add(100);
                        // Welcome, activity, status and impact always appear in this order; badges
                        // depend on branding; points and the footer close the list. Example:
                        // badges on gives 7 rows, off gives 6.
                        newItems.add(101);
                        newItems.add(102);
                        newItems.add(103);
                        if (Branding.get(getActivity()).isUseBadges())
                        {
                            newItems.add(104);
                        }
                        newItems.add(105);
                        newItems.add(37);

                        if (mErrorTextView != null)
                        {
                            mErrorTextView.setVisibility(View.INVISIBLE);
                        }
                    }
                    else if (mErrorTextView != null && getActivity() != null)
                    {
                        // Red text built from the downloading-error and try-again strings joined
                        // by one space.
                        mErrorTextView.setTextColor(getActivity().getColor(AppResources.color.colorRed));
                        String errorString = getString(AppResources.string.dashboard_textview_error_downloading) +
                                             " " +
                                             getString(AppResources.string.dashboard_textview_error_please_try_again);
                        mErrorTextView.setText(errorString);
                        mErrorTextView.setVisibility(View.VISIBLE);
                    }
                }
            }
            else
            {
                // Menu and account rows
                newItems.add(27);
                // Benefit value rows follow the good-stuff header; emissions appears only in green
                // mode, so this list has 25 rows, or 26 in green mode.
                newItems.add(1);
                newItems.add(2);
                newItems.add(3);
                newItems.add(4);
                newItems.add(5);
                if (Branding.get(getActivity()).isGreenMode())
                {
                    newItems.add(6);
                }
                newItems.add(7);
                // Account header followed by the eleven account rows, contact info through wallet.
                newItems.add(30);
                newItems.add(14);
                newItems.add(15);
                newItems.add(16);
                newItems.add(17);
                newItems.add(18);
                newItems.add(19);
                newItems.add(20);
                newItems.add(21);
                newItems.add(22);
                newItems.add(23);
                newItems.add(24);
                // Members header with the do-not-contact row, then the Other header with sign-out,
                // delete account and the footer.
                newItems.add(29);
                newItems.add(12);
                newItems.add(31);
                newItems.add(25);
                newItems.add(26);
                newItems.add(37);
            }
        }
        else
        {
            // Rows shown when signed out
            newItems.add(34);
            // Signed out: benefits header, join, a blank spacer header, sign-in and the terms
            // footer, five rows in all.
            newItems.add(32);
            newItems.add(35);
            newItems.add(33);
            newItems.add(36);

            // Drops dashboard holders so a later sign-in builds fresh cards, each of which fetches
            // for the new user when constructed.
            mDashboardWelcomeView = null;
            mDashboardActivityView = null;
            mDashboardStatusView = null;
            mDashboardImpactView = null;
            mDashboardBadgesView = null;
        }

        // Only the count is compared. Example: going from the 25-row list to the 5-row signed-out
        // list sets the flag; two different lists of equal length leave it false, and
        // updateAdapter then just notifies.
        mUpdatedListItems = (newItems.size() == mListItems.size()) ? false : true;

        // Cleared and refilled in place because MeAdapter holds this same list object, so it sees
        // the new rows without being handed a new list.
        mListItems.clear();
        mListItems.addAll(newItems);
    }

    /**
     * Dashboard users see a greeting with their first name, other signed-in users the Me title,
     * and signed-out users the become-a-member title; nothing changes when updateMeFragment
     * declines.
     */
    private void setTitle()
    {
        if (updateMeFragment() && getActivity() != null)
        {
            if (User.get(getActivity()).isLoggedIn())
            {
                if (Branding.get(getActivity()).isUsePersonalDashboard())
                {
                    getActivity().setTitle(getString(AppResources.string.dashboard_title_hi,
                                                     User.get(getActivity()).getFirstName()));
                }
                else
                {
                    getActivity().setTitle(getString(AppResources.string.me_title_me));
                }
            }
            else
            {
                getActivity().setTitle(getString(AppResources.string.me_title_become_a_member));
            }
        }
    }

    private void updateUI()
    {
        // Title first, then rows, so both reflect the same state.
        setTitle();

        // May be deferred until a running animation ends.
        updateAdapter();
    }

    /**
     * Pushes mListItems into the recycler, or records that a refresh is owed while a fragment
     * animation runs.
     */
    private void updateAdapter()
    {
        // A detached fragment has no views to update, and nothing is recorded either.
        if (isAdded() == true)
        {
            if (mFragmentAnimating == false &&
                mRecyclerView != null)
            {
                // Cleared because this call satisfies any refresh that was owed.
                mRefreshAdapter = false;

                if (mAdapter == null)
                {
                    // First call wraps mListItems itself, so later in-place changes reach the
                    // adapter.
                    mAdapter = new MeAdapter(mListItems);
                    mRecyclerView.setAdapter(mAdapter);
                }
                else if (mUpdatedListItems == true || mRecyclerView.getAdapter() == null)
                {
                    // Row count changed, or the recycler lost its adapter: re-setting it drops old
                    // holders and binds every row afresh.
                    mUpdatedListItems = false;
                    mAdapter.setListItems(mListItems);
                    mRecyclerView.setAdapter(mAdapter);
                }
                else
                {
                    // Same count: rows may still differ, so every visible row is rebound.
                    mAdapter.notifyDataSetChanged();
                }
            }
            else
            {
                // Owed refresh; onAnimationEnd runs it once the animation finishes.
                mRefreshAdapter = true;
            }
        }
    }

    private void signOut()
    {
        // Flag cleared first so a resume during sign-out does not start another one.
        mGotoSignOut = false;

        if (mSystemActivityDialog != null)
        {
            // Stays up until the sign-out done or failed message arrives.
            mSystemActivityDialog.showSubmitting(true);
        }

        // The outcome arrives as a sign-out done or failed message.
        User.get(getActivity()).signOut(getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignInDoneMessage(User.SignInDoneMessage signInMessage)
    {
        // Hides the dialog left by the sign-in flow, when one exists.
        if (mSystemActivityDialog != null)
        {
            mSystemActivityDialog.hide();
        }

        // Rebuilds rows for the signed-in state; this handler does not start a dashboard or
        // benefits fetch itself.
        updateSectionsAndTitle();
        updateUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignOutDoneMessage(User.SignOutDoneMessage signOutMessage)
    {
        // Success and failure both end in finishSigningOut, so the user always gets the signed-out
        // alert.
        finishSigningOut();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignOutFailedMessage(User.SignOutFailedMessage signOutMessage)
    {
        finishSigningOut();
    }

    private void finishSigningOut()
    {
        // Hides the submitting dialog shown by signOut.
        if (mSystemActivityDialog != null)
        {
            mSystemActivityDialog.hide();
        }

        // Rows rebuilt from the current login state.
        updateSectionsAndTitle();
        updateUI();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(AppResources.string.me_alert_title_signed_out));
        builder.setMessage(getString(AppResources.string.me_alert_message_signed_out));
        builder.setPositiveButton(android.R.string.ok, null);
        // Held in the field so a pause can dismiss it.
        mCurrentAlertDialog = builder.create();
        mCurrentAlertDialog.show();
    }

    /**
     * Clears the pending code so the same code is not submitted again. This handler and the
     * failure one hide mSystemActivityDialog only when it exists, since onPause clears it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerifyEmailWithCodeDoneMessage(User.VerifyEmailWithCodeDoneMessage verifyEmailWithCodeDoneMessage)
    {
        mEmailVerifyCode = null;
        if (mSystemActivityDialog != null)
        {
            mSystemActivityDialog.hide();
        }
        // Confirmation dialog with only a close button.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(AppResources.string.global_textview_label_verified));
        builder.setMessage(getString(AppResources.string.me_alert_message_email_verified));
        builder.setNegativeButton(getString(AppResources.string.global_button_label_close), null);
        mCurrentAlertDialog = builder.create();
        mCurrentAlertDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerifyEmailWithCodeFailedMessage(User.VerifyEmailWithCodeFailedMessage verifyEmailWithCodeFailedMessage)
    {
        mEmailVerifyCode = null;
        if (mSystemActivityDialog != null)
        {
            mSystemActivityDialog.hide();
        }
        // Failure dialog offers close or a jump to the profile.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(AppResources.string.me_alert_title_email_verify_failed));
        builder.setMessage(getString(AppResources.string.me_alert_message_email_verify_failed));
        builder.setNegativeButton(getString(AppResources.string.global_button_label_close), null);
        builder.setPositiveButton(getString(AppResources.string.global_button_label_go_to_profile),
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        // Set just before showProfile, which clears it again along with all field
                        // flags.
                        mGotoProfile = true;
                        showProfile();
                    }
                });
        mCurrentAlertDialog = builder.create();
        mCurrentAlertDialog.show();
    }

    /**
     * Scrolls the recycler when a card's options panel opens below the visible area.
     */
    private void checkToScrollAndShowMenus(final int rowScrollPosition)
    {
        LinearLayoutManager layoutManager = (LinearLayoutManager)mRecyclerView.getLayoutManager();
        if (layoutManager != null)
        {
            // Only a row that is currently laid out has a view; an off-screen row is left alone.
            final View scrollRowView = layoutManager.findViewByPosition(rowScrollPosition);
            if (scrollRowView != null)
            {
                // Posted so the measurement happens after the opened options panel has been laid
                // out.
                mRecyclerView.post(() -> {
                    // Example: a row at y 900 with height 400 ends at 1300; in a 1200-pixel
                    // recycler that passes the bottom, so it scrolls to the row.
                    int scrollRowBottomY = (int)scrollRowView.getY() + scrollRowView.getHeight();
                    int recyclerViewHeight = mRecyclerView.getLayoutManager().getHeight();
                    if (scrollRowBottomY > recyclerViewHeight)
                    {
                        mRecyclerView.smoothScrollToPosition(rowScrollPosition);
                    }
                });
            }
        }
    }

    /**
     * Sends plain text through the system chooser; null or empty text, or a missing activity, does
     * nothing.
     */
    private void showShareSheet(String textShare)
    {
        if (getActivity() != null &&
            textShare != null &&
            textShare.isEmpty() == false)
        {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, textShare);
            // The chooser is given an empty title.
            startActivity(Intent.createChooser(sendIntent, ""));
        }
    }

    private void showCompletedTrips()
    {
        // Trips tab with only the eighth flag set and no ids or dates; what each flag selects is
        // decided inside TripsFragment.
        TripsFragment tripsFragment = TripsFragment.newInstance(false,
                false, false, false, false, false,
                false, true, false, false,
                false, false, false, false,
                -1, -1, null, null, null, null, -1);
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        // Navigation needs the host activity; when detached nothing happens.
        if (bottomNavActivity != null)
        {
            bottomNavActivity.changeBottomNavFragment(tripsFragment);
        }
    }

    /**
     * Reached from the gear menu item; hides any progress dialog before leaving.
     */
    private void showAccountOptions()
    {
        if (mSystemActivityDialog != null)
        {
            mSystemActivityDialog.hide();
        }

        AccountFragment accountFragment = AccountFragment.newInstance();
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        if (bottomNavActivity != null)
        {
            bottomNavActivity.changeFragment(accountFragment);
        }
    }

    private void showContactInfo()
    {
        // Cleared so a later resume does not reopen contact info.
        mGotoContactInfo = false;

        if (mSystemActivityDialog != null)
        {
            mSystemActivityDialog.hide();
        }

        ContactInfoFragment contactInfoFragment = ContactInfoFragment.newInstance();
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        if (bottomNavActivity != null)
        {
            bottomNavActivity.changeFragment(contactInfoFragment);
        }
    }

    private void showContactUs()
    {
        // More tab with only the first flag set and every id at -1.
        MoreFragment moreFragment = MoreFragment.newInstance(true,
                false, false, false, false, false,
                false, false, false, false,
                false, false, false, false,
                -1, -1, -1, -1, -1, -1);
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        if (bottomNavActivity != null)
        {
            bottomNavActivity.changeBottomNavFragment(moreFragment);
        }
    }


    /**
     * Clears its flag, hides the dialog, then opens the delete-account reasons screen.
     */
    private void showDeleteAccount()
    {
        mGotoDeleteAccount = false;

        if (mSystemActivityDialog != null)
        {
            mSystemActivityDialog.hide();
        }

        DeleteAccountReasonsFragment deleteAccountReasonsFragment = DeleteAccountReasonsFragment.newInstance();
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        if (bottomNavActivity != null)
        {
            bottomNavActivity.changeFragment(deleteAccountReasonsFragment);
        }
    }

    private void showDoNotContact()
    {
        mGotoDoNotContact = false;

        // Goes through the base class showFragment with false, where contact info, password and
        // others use changeFragment on the activity.
        showFragment(DoNotContactFragment.newInstance(), false);
    }

    private void showJoinWithEmail()
    {
        // Both join flags are cleared since either may have led here. Partner-org branding opens
        // the partner organisations screen instead of email join.
        mGotoJoin = false;
        mGotoEmailJoin = false;

        if (Branding.get(getActivity()).isPartnerOrgs() == true)
        {
            PartnerOrgsFragment partnerOrgsFragment = PartnerOrgsFragment.newInstance(null, null);
            BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
            if (bottomNavActivity != null)
            {
                bottomNavActivity.changeFragment(partnerOrgsFragment);
            }
        }
        else
        {
            JoinEmailFragment joinEmailFragment = JoinEmailFragment.newInstance(null, null, -1, -1);
            BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
            if (bottomNavActivity != null)
            {
                bottomNavActivity.changeFragment(joinEmailFragment);
            }
        }
    }

    private void showEmails()
    {
        // Clears the flag, then opens the email list through showFragment.
        mGotoEmails = false;

        showFragment(EmailsFragment.newInstance(), false);
    }

    private void showSignInWithEmail()
    {
        // Both sign-in flags are cleared since either may have led here.
        mGotoSignIn = false;
        mGotoEmailSignIn = false;

        SignInEmailFragment signInEmailFragment = SignInEmailFragment.newInstance(null, null);
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        if (bottomNavActivity != null)
        {
            bottomNavActivity.changeFragment(signInEmailFragment);
        }
    }

    private void showLegalDocuments()
    {
        // More tab with only the fifth flag set; reached from the terms footer.
        MoreFragment moreFragment = MoreFragment.newInstance(
                false,false, false, false, true, false,
                false, false, false, false,
                false, false, false, false,
                -1, -1, -1, -1, -1, -1);
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        if (bottomNavActivity != null)
        {
            bottomNavActivity.changeBottomNavFragment(moreFragment);
        }
    }

    private void showLocations()
    {
        // Clears the flag and opens locations with no preselection.
        mGotoLocations = false;

        showFragment(LocationsFragment.newInstance(null, null), false);
    }

    private void showPhoto()
    {
        // Also reached by tapping the photo on the welcome card.
        mGotoPhoto = false;

        showFragment(PhotoFragment.newInstance(), false);
    }

    private void showPassword()
    {
        // Also reached from the expired-password alert.
        mGotoPassword = false;

        PasswordFragment passwordFragment = PasswordFragment.newInstance();
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        if (bottomNavActivity != null)
        {
            bottomNavActivity.changeFragment(passwordFragment);
        }
    }

    private void showProfile()
    {
        // The field flags are read into the new fragment before they are cleared; reversing the
        // order would forward all false.
        ProfileFragment profileFragment =
                ProfileFragment.newInstance(mGotoProfileUsername,
                                            mGotoProfileFirstName,
                                            mGotoProfileLastName,
                                            mGotoProfileGender,
                                            mGotoProfileSmoker,
                                            mGotoProfileTimeZone,
                                            mGotoProfileHomeAddress,
                                            mGotoProfileOrgName,
                                            mGotoProfileOrgWebsite,
                                            mGotoProfileOrgAddress,
                                            mGotoProfileBaseline,
                                            mGotoProfileDepartTime,
                                            mGotoProfileReturnTime,
                                            mGotoProfileTravelCriteria,
                                            mGotoProfileAboutMe,
                                            mGotoProfileLanguages);
        mGotoProfile = false;
        mGotoProfileUsername = false;
        mGotoProfileFirstName = false;
        mGotoProfileLastName = false;
        mGotoProfileGender = false;
        mGotoProfileSmoker = false;
        mGotoProfileTimeZone = false;
        mGotoProfileHomeAddress = false;
        mGotoProfileOrgName = false;
        mGotoProfileOrgWebsite = false;
        mGotoProfileOrgAddress = false;
        mGotoProfileBaseline = false;
        mGotoProfileDepartTime = false;
        mGotoProfileReturnTime = false;
        mGotoProfileTravelCriteria = false;
        mGotoProfileAboutMe = false;
        mGotoProfileLanguages = false;

        // Hides any progress dialog before switching screens.
        if (mSystemActivityDialog != null)
        {
            mSystemActivityDialog.hide();
        }

        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        if (bottomNavActivity != null)
        {
            bottomNavActivity.changeFragment(profileFragment);
        }
    }

    private void showRace()
    {
        // The race flag is cleared first, but the event flags and preselected id are read into
        // RaceFragment before they are reset.
        mGotoRace = false;
        RaceFragment raceFragment = RaceFragment.newInstance(mGotoRaceEvent,
                                                             mGotoRaceEventIndividual,
                                                             mGotoRaceEventTeam,
                                                             mPreselectedEventId);
        mGotoRaceEvent = false;
        mGotoRaceEventIndividual = false;
        mGotoRaceEventTeam = false;
        mPreselectedEventId = 0;

        if (mSystemActivityDialog != null)
        {
            mSystemActivityDialog.hide();
        }

        showFragment(raceFragment, false);
    }

    private void showRecordTrip()
    {
        // Like the completed trips call but with the fourth flag set and the current date passed.
        TripsFragment tripsFragment = TripsFragment.newInstance(false,
                false, false, true, false, false,
                false, false, false, false,
                false, false, false, false,
                -1, -1, null, null, null, new Date(), -1);
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        if (bottomNavActivity != null)
        {
            bottomNavActivity.changeBottomNavFragment(tripsFragment);
        }
    }

    private void showRewards()
    {
        // Rewards tab with no preselection.
        RewardsFragment rewardsFragment = RewardsFragment.newInstance(false, -1, -1);
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        if (bottomNavActivity != null)
        {
            bottomNavActivity.changeBottomNavFragment(rewardsFragment);
        }
    }

    private void showRewardsRedeemed()
    {
        // Trips tab with the fourteenth flag set; reached from the rewards-redeemed explanation
        // link.
        TripsFragment tripsFragment = TripsFragment.newInstance(false,
                false, false, false, false, false,
                false, false, false, false,
                false, false, false, true,
                -1, -1, null, null, null, null, -1);
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        if (bottomNavActivity != null)
        {
            bottomNavActivity.changeBottomNavFragment(tripsFragment);
        }
    }

    private void showRides()
    {
        // Returns to the trip planner, reusing the fragment already in the rides container when it
        // is one, so its state is kept.
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        if (bottomNavActivity != null)
        {
            BaseFragment currentFragment =
                    (BaseFragment) bottomNavActivity.getSupportFragmentManager()
                            .findFragmentById(AppResources.id.rides_fragment_container);

            if (currentFragment instanceof TripPlannerFragment)
            {
                bottomNavActivity.changeBottomNavFragment((TripPlannerFragment) currentFragment);
            }
            else
            {
                TripPlannerFragment tripPlannerFragment =
                        TripPlannerFragment.newInstance(false, false, false, false, false, false,
                                false, false);

                bottomNavActivity.changeBottomNavFragment(tripPlannerFragment);
            }
        }
    }

    private void showSupervisor()
    {
        // Cleared before navigating.
        mGotoSupervisor = false;
        SupervisorFragment supervisorFragment = SupervisorFragment.newInstance();
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        if (bottomNavActivity != null)
        {
            bottomNavActivity.changeFragment(supervisorFragment);
        }
    }

    private void showTrips()
    {
        // Trips tab with every flag false; it also clears the trip-profiles flag.
        mGotoTripProfiles = false;

        TripsFragment tripsFragment = TripsFragment.newInstance(false,
                false, false, false, false, false,
                false, false, false, false,
                false, false, false, false,
                -1, -1, null, null, null, null, -1);
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        if (bottomNavActivity != null)
        {
            bottomNavActivity.changeBottomNavFragment(tripsFragment);
        }
    }

    private void showTripProfiles()
    {
        // Trips tab with the tenth flag set; reached from the trip-profiles goto.
        mGotoTripProfiles = false;

        TripsFragment tripsFragment = TripsFragment.newInstance(false,
                false, false, false, false, false,
                false, false, false, true,
                false, false, false, false,
                -1, -1, null, null, null, null, -1);
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        if (bottomNavActivity != null)
        {
            bottomNavActivity.changeBottomNavFragment(tripsFragment);
        }
    }

    private void showVehicles()
    {
        // Also reached from the vehicle links inside the explanation dialogs.
        mGotoVehicles = false;

        showFragment(VehiclesFragment.newInstance(), false);
    }

    private void showVolunteer()
    {
        // The preselected ride profile is passed before being reset to -1.
        mGotoVolunteer = false;
        VolunteerFragment volunteerFragment =
                VolunteerFragment.newInstance(mPreselectedVolunteerRideProfileId, null, false);
        mPreselectedVolunteerRideProfileId = -1;

        showFragment(volunteerFragment, false);
    }

    private void showWallet()
    {
        // Clears both the wallet flag and the transit-passes flag, since both arrive here.
        mGotoWallet = false;

        WalletFragment walletFragment = WalletFragment.newInstance();
        mGotoTransitPasses = false;

        showFragment(walletFragment, false);
    }
	
	/**
	 * Builds the money saved explanation. Branch order: a positive savings value; else completed
	 * trips with always-drove, no primary vehicle, or no known reason; else no trips, split by
	 * account setup and primary vehicle. Each branch formats one link phrase into a sentence and
	 * makes that phrase act as a link.
	 */
	private void explainMoneySaved() {
		// Only explain how this value was determined if user has needed information
		if(Benefits.get().getUpdatedDate() != null) {
			// Dialog title is the same label the row shows.
			String title = getString(AppResources.string.me_textview_label_money_saved);
			
			SpannableString spannableString;
			
			// Positive savings: an explanation whose phrase opens an external rate page.
			if(Benefits.get().getSavings() > 0) {	// Valid money saved value?
				// Using qummute mobile and have money saved value
				//    - No action required.
				String link = getString(AppResources.string.me_alert_message_explanation_money_saved_link_to_mileage_rate);
				// The link phrase is formatted into the sentence, so indexOf can find it again.
				String text = getString(AppResources.string.me_alert_message_explanation_money_saved, link);
				
				spannableString = new SpannableString(text);
				// Tab-stop span over the whole text; only some branches apply it.
				spannableString.setSpan(BaseSpans.BenefitTabStopSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				// Set URL span and underline for the link
				int start = text.indexOf(link);
				// Example: text "Based on the mileage rate." with link "mileage rate" gives start
				// 13 and end 25.
				int end = start + link.length();
				
				// URL span over the phrase; it opens a fixed external page.
				spannableString.setSpan(new BaseURLSpan("https://www.gsa.gov/travel/plan-book/transportation-airfare-rates-pov-rates-etc/privately-owned-vehicle-pov-mileage-reimbursement-rates"), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Underlined explicitly here.
				spannableString.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Was the value set after some completed trips?
			} else if(Benefits.get().getTotalTrips() > 0) {
				// Some completed trips but no money saved means either this is the primary vehicle or it was elected to always drove.
				// If his is the primary vehicle, an unknown reason is the only thing we can guess.
				if(Benefits.get().alwaysDrove()) {
					// Trips but always-drove: the phrase links to recording a trip.
					String link = getString(AppResources.string.me_alert_message_explanation_link_record_trips_in_sentence);
					String text = getString(AppResources.string.me_alert_message_explanation_money_saved_always_drove, link);
					
					spannableString = new SpannableString(text);
					
					// Set clickable span for the link
					int start = text.indexOf(link);
					int end = start + link.length();
					// The clickable span dismisses the dialog and opens trip recording.
					spannableString.setSpan(benefitGotoRecordTripClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else if(!Benefits.get().isPrimaryVehicle()) {
					// Using a secondary vehicle and driven some miles (completed trips)
					//    - Suggest entering vehicle information
					String link = getString(AppResources.string.me_alert_message_explanation_link_enter_your_vehicle_in_sentence);
					// Trips without a primary vehicle: the phrase links to the vehicles screen.
					String text = getString(AppResources.string.me_alert_message_explanation_money_saved_no_vehicle, link);
					
					spannableString = new SpannableString(text);
					
					// Set clickable span for the link
					int start = text.indexOf(link);
					int end = start + link.length();
					spannableString.setSpan(benefitGotoVehiclesClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					// Trips, a primary vehicle and still no savings: plain text with no link.
					spannableString = new SpannableString(getString(AppResources.string.me_alert_message_explanation_money_saved_unknown_reason));
				}
				// Were there no completed trips?
			} else {
				// Has not driven any miles (completed trips)
				if(User.get(getActivity()).isAccountSetup()) {
					// No trips with the account set up: a vehicle link when there is no primary
					// vehicle, otherwise a record-trip link.
					if(!Benefits.get().isPrimaryVehicle()) {
						// Account is setup, but no vehicle entered 
						//    - Suggest entering the primary vehicle
						String link = getString(AppResources.string.me_alert_message_explanation_link_enter_your_vehicle);
						// Tab stops are applied in this branch and not in the primary-vehicle
						// branch below.
						String text = getString(AppResources.string.me_alert_message_explanation_money_saved_no_trips_no_vehicle, link);
						
						spannableString = new SpannableString(text);
						spannableString.setSpan(BaseSpans.BenefitTabStopSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						
						// Set clickable span for the link
						int start = text.indexOf(link);
						int end = start + link.length();
						spannableString.setSpan(benefitGotoVehiclesClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						// Using primary vehicle but no completed trips
						//    - Suggest record trips
						String link = getString(AppResources.string.me_alert_message_explanation_link_record_your_trips_in_sentence);
						// Primary vehicle but no trips: the phrase links to recording trips.
						String text = getString(AppResources.string.me_alert_message_explanation_money_saved_no_trips, link);
						
						spannableString = new SpannableString(text);
						
						// Set clickable span for the link
						int start = text.indexOf(link);
						int end = start + link.length();
						spannableString.setSpan(benefitGotoRecordTripClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				} else {
					// Account is not setup and no trips recorded
					//    - Suggest setup qummute account
					if(!Benefits.get().isPrimaryVehicle()) {
						// Account is not setup and no vehicle entered 
						//    - Suggest entering the account setup with the primary vehicle
						String link = getString(AppResources.string.me_alert_message_explanation_link_complete_profile);
						// Account not set up: both sub-branches link to the profile and differ
						// only in their sentence.
						String text = getString(AppResources.string.me_alert_message_explanation_money_saved_account_not_setup_no_vehicle, link);
						
						spannableString = new SpannableString(text);
						spannableString.setSpan(BaseSpans.BenefitTabStopSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										
						// Set clickable span for the link
						int start = text.indexOf(link);
						int end = start + link.length();
						spannableString.setSpan(benefitGotoProfileClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						// Account is not setup, but a vehicle was entered
						//    - Suggest setup account
						String link = getString(AppResources.string.me_alert_message_explanation_link_complete_profile);
						// Account not set up but a primary vehicle exists.
						String text = getString(AppResources.string.me_alert_message_explanation_money_saved_account_not_setup, link);
						
						spannableString = new SpannableString(text);
						spannableString.setSpan(BaseSpans.BenefitTabStopSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										
						// Set clickable span for the link
						int start = text.indexOf(link);
						int end = start + link.length();
						spannableString.setSpan(benefitGotoProfileClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}

			// Every branch assigns the string, so this only filters out an empty resource.
			if(spannableString.length() > 0) {
				explainBenefit(title, spannableString);
			}
		}
	}
	
	/**
	 * Builds the rewards redeemed explanation. Branch order: positive rewards; else trips, then
	 * positive points, possible redemptions, or account setup; else no trips, then positive
	 * points, account setup, or neither.
	 */
	private void explainRewardsRedeemed() {
		// Only explain how this value was determined if user has needed information
		if(Benefits.get().getUpdatedDate() != null) {
			// Dialog title matches the row label.
			String title = getString(AppResources.string.me_textview_label_rewards_redeemed);
			
			SpannableString spannableString;
			
			// Positive rewards: the phrase links to the list of redeemed rewards.
			if(Benefits.get().getRewards() > 0) {	// Valid rewards redeemed value?
				// Using qummute mobile and have money saved and rewards redeemed value
				//    - No action required.
				String link = getString(AppResources.string.me_alert_message_explanation_link_rewards_you_got_in_sentence);
				String text = getString(AppResources.string.me_alert_message_explanation_rewards_redeemed, link);
			
				spannableString = new SpannableString(text);
			
				// Set clickable span for the link
				int start = text.indexOf(link);
				int end = start + link.length();
			
				// Dismisses the dialog and opens the trips tab with its rewards-redeemed flag.
				spannableString.setSpan(benefitGotoRewardsRedeemedClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else if(Benefits.get().getTotalTrips() > 0) {
				// Was the value set after some completed trips?
				if(Benefits.get().getPointsBalance() > 0) {	// Does this user have points balance?
					// Some completed trips and positive points balance
					//    - Suggest redeem points for rewards
					String link = getString(AppResources.string.me_alert_message_explanation_link_redeem_for_rewards_in_sentence);
					// Trips and positive points: the phrase links to the rewards tab to redeem
					// now.
					String text = getString(AppResources.string.me_alert_message_explanation_rewards_redeemed_redeem_now, link);
					
					spannableString = new SpannableString(text);
					
					// Set clickable span for the link
					int start = text.indexOf(link);
					int end = start + link.length();
					
					spannableString.setSpan(benefitGotoRewardsClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else if(Benefits.get().isRedemptions()) { // Was it possible for the user to have money saved and redeemed rewards
					// Some completed trips, zero points balance and was it possible for the user to have redeemed point
					//    - No action required.
					String link = getString(AppResources.string.me_alert_message_explanation_link_rewards_you_got_in_sentence);
					// Trips, no points, but redemptions possible: same text as the
					// positive-rewards branch.
					String text = getString(AppResources.string.me_alert_message_explanation_rewards_redeemed, link);
					
					spannableString = new SpannableString(text);
					
					// Set clickable span for the link
					int start = text.indexOf(link);
					int end = start + link.length();
					
					spannableString.setSpan(benefitGotoRewardsRedeemedClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					// Some completed trips, zero points balance and was impossible for the user to have redeemed points
					//    - Suggest to complete qummute account and start recording trips
					if(User.get(getActivity()).isAccountSetup()) {
						// No points and no redemptions possible, account set up: link to recording
						// trips.
						String link = getString(AppResources.string.me_alert_message_explanation_link_record_trips);
						String text = getString(AppResources.string.me_alert_message_explanation_rewards_redeemed_account_setup, link);
						
						spannableString = new SpannableString(text);
						spannableString.setSpan(BaseSpans.BenefitTabStopSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						
						// Set clickable span for the link
						int start = text.indexOf(link);
						int end = start + link.length();
						
						spannableString.setSpan(benefitGotoRecordTripClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);	
					} else {
						// No points, no redemptions, account not set up: link to the profile.
						String link = getString(AppResources.string.me_alert_message_explanation_link_complete_profile);
						String text = getString(AppResources.string.me_alert_message_explanation_rewards_redeemed_account_not_setup, link);
						
						spannableString = new SpannableString(text);
						spannableString.setSpan(BaseSpans.BenefitTabStopSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						
						// Set clickable span for the link
						int start = text.indexOf(link);
						int end = start + link.length();
						
						spannableString.setSpan(benefitGotoProfileClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			} else if(Benefits.get().getPointsBalance() > 0) {	// Does this user have points balance?
				// Does not have completed trips and positive points balance
				//    - Suggest redeem rewards
				String link = getString(AppResources.string.me_alert_message_explanation_link_redeem_for_rewards_in_sentence);
				// No trips but positive points: same redeem-now text and link as above.
				String text = getString(AppResources.string.me_alert_message_explanation_rewards_redeemed_redeem_now, link);
				
				spannableString = new SpannableString(text);
				
				// Set clickable span for the link
				int start = text.indexOf(link);
				int end = start + link.length();
				
				spannableString.setSpan(benefitGotoRewardsClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else if(User.get(getActivity()).isAccountSetup()) {
				// Does not have completed trips and zero or negative points balance and account is setup
				//    - Suggest to start recording trips
				String link = getString(AppResources.string.me_alert_message_explanation_link_record_trips);
				// No trips, zero or negative points, account set up: link to recording trips.
				String text = getString(AppResources.string.me_alert_message_explanation_rewards_redeemed_account_setup, link);
				
				spannableString = new SpannableString(text);
				spannableString.setSpan(BaseSpans.BenefitTabStopSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				// Set clickable span for the link
				int start = text.indexOf(link);
				int end = start + link.length();
				
				spannableString.setSpan(benefitGotoRecordTripClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);	
			} else {
				// Has not driven any miles (completed trips)
				String link = getString(AppResources.string.me_alert_message_explanation_link_complete_profile);
				// None of the above: link to completing the profile.
				String text = getString(AppResources.string.me_alert_message_explanation_rewards_redeemed_account_not_setup, link);
				
				spannableString = new SpannableString(text);
				spannableString.setSpan(BaseSpans.BenefitTabStopSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				// Set clickable span for the link
				int start = text.indexOf(link);
				int end = start + link.length();
				
				spannableString.setSpan(benefitGotoProfileClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			// Filters out an empty resource.
			if(spannableString.length() > 0) {
				explainBenefit(title, spannableString);
			}
		}
	}
	
	/**
	 * Builds the miles not driven explanation with the same branch shape as money saved; the
	 * positive branch links to completed trips instead of an external page.
	 */
	private void explainMilesNotDriven() {
		// Only explain how this value was determined if user has needed information
		if(Benefits.get().getUpdatedDate() != null) {
			// Dialog title matches the row label.
			String title = getString(AppResources.string.me_textview_label_miles_not_driven);
			
			SpannableString spannableString;
			
			// Positive miles: the phrase opens the completed trips view.
			if(Benefits.get().getMiles() > 0) {	// Valid miles not driven value?
				// Using qummute mobile and have money saved, rewards redeemed and miles not driven value
				//    - No action required.
				String link = getString(AppResources.string.me_alert_message_explanation_link_miles);
				// Link phrase formatted into the sentence, then found again by indexOf.
				String text = getString(AppResources.string.me_alert_message_explanation_miles, link);
			
				spannableString = new SpannableString(text);
			
				// Set clickable span for the link
				int start = text.indexOf(link);
				int end = start + link.length();
			
				// Dismisses the dialog and opens the trips tab with its completed-trips flag.
				spannableString.setSpan(benefitGotoCompletedTripsClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else if(Benefits.get().getTotalTrips() > 0) {
				// Was the value set after some completed trips?
				if(Benefits.get().alwaysDrove()) {
					// Some completed trips but no miles not driven means User elected to always drove.
					//    - Suggest user go away and record trips
					String link = getString(AppResources.string.me_alert_message_explanation_link_record_trips_in_sentence);
					// Trips but always-drove: link to recording trips.
					String text = getString(AppResources.string.me_alert_message_explanation_miles_always_drove, link);
					
					spannableString = new SpannableString(text);
					
					// Set clickable span for the link
					int start = text.indexOf(link);
					int end = start + link.length();
					
					spannableString.setSpan(benefitGotoRecordTripClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else if(!Benefits.get().isPrimaryVehicle()) {
					// Using a secondary vehicle and driven some miles (completed trips)
					//    - Suggest entering vehicle information
					String link = getString(AppResources.string.me_alert_message_explanation_link_enter_your_vehicle_in_sentence);
					// Trips without a primary vehicle: link to vehicles.
					String text = getString(AppResources.string.me_alert_message_explanation_miles_no_vehicle, link);
					
					spannableString = new SpannableString(text);
					
					// Set clickable span for the link
					int start = text.indexOf(link);
					int end = start + link.length();
					
					spannableString.setSpan(benefitGotoVehiclesClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else { // Driven some miles but no miles not driven
					// Unknown reason
					spannableString = new SpannableString(getString(AppResources.string.me_alert_message_explanation_miles_unknown_reason));
				}	
			} else {
				// Has not driven any miles (completed trips)
				if(User.get(getActivity()).isAccountSetup()) {
					if(!Benefits.get().isPrimaryVehicle()) {
						// Account is setup, but no vehicle entered 
						//    - Suggest entering the primary vehicle
						String link = getString(AppResources.string.me_alert_message_explanation_link_enter_your_vehicle);
						// No trips, account set up, no primary vehicle: link to vehicles with tab
						// stops.
						String text = getString(AppResources.string.me_alert_message_explanation_miles_no_trips_no_vehicle, link);
						
						spannableString = new SpannableString(text);
						spannableString.setSpan(BaseSpans.BenefitTabStopSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						
						// Set clickable span for the link
						int start = text.indexOf(link);
						int end = start + link.length();
						spannableString.setSpan(benefitGotoVehiclesClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						// Using primary vehicle but no completed trips
						//    - Suggest record trips
						String link = getString(AppResources.string.me_alert_message_explanation_link_record_your_trips_in_sentence);
						// No trips, account set up, primary vehicle: link to recording trips.
						String text = getString(AppResources.string.me_alert_message_explanation_miles_no_trips, link);
						
						spannableString = new SpannableString(text);
						
						// Set clickable span for the link
						int start = text.indexOf(link);
						int end = start + link.length();
						spannableString.setSpan(benefitGotoRecordTripClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				} else {
					// Account is not setup and no trips recorded
					//    - Suggest setup qummute account
					if(!Benefits.get().isPrimaryVehicle()) {
						// Account is not setup and no vehicle entered 
						//    - Suggest entering the account setup with the primary vehicle
						String link = getString(AppResources.string.me_alert_message_explanation_link_complete_profile);
						// Account not set up and no vehicle: profile link.
						String text = getString(AppResources.string.me_alert_message_explanation_miles_account_not_setup_no_vehicle, link);
						
						spannableString = new SpannableString(text);
						spannableString.setSpan(BaseSpans.BenefitTabStopSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										
						// Set clickable span for the link
						int start = text.indexOf(link);
						int end = start + link.length();
						spannableString.setSpan(benefitGotoProfileClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						// Account is not setup, but a vehicle was entered
						//    - Suggest setup account
						String link = getString(AppResources.string.me_alert_message_explanation_link_complete_profile);
						// Account not set up but a vehicle exists: profile link.
						String text = getString(AppResources.string.me_alert_message_explanation_miles_account_not_setup, link);
						
						spannableString = new SpannableString(text);
						spannableString.setSpan(BaseSpans.BenefitTabStopSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										
						// Set clickable span for the link
						int start = text.indexOf(link);
						int end = start + link.length();
						spannableString.setSpan(benefitGotoProfileClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
			
			// Filters out an empty resource.
			if(spannableString.length() > 0) {
				explainBenefit(title, spannableString);	
			}
		}
	}
	
	/**
	 * Builds the gas saved explanation with the same branch shape as miles; the positive branch
	 * links to vehicles and also underlines the phrase.
	 */
	private void explainGasSaved() {
		// Only explain how this value was determined if user has needed information
		if(Benefits.get().getUpdatedDate() != null) {
			// Dialog title matches the row label.
			String title = getString(AppResources.string.me_textview_label_gas_saved);
			
			SpannableString spannableString;
			
			// Positive gas saved: explanation of the figure with a vehicles link.
			if(Benefits.get().getGas() > 0) {	// Valid gas saved value?
				// Using qummute mobile and have gas saved value
				//    - No action required.
				String link = getString(AppResources.string.me_alert_message_explanation_link_gas);
				String text = getString(AppResources.string.me_alert_message_explanation_gas, link);
			
				spannableString = new SpannableString(text);
				// Tab stops over the whole text.
				spannableString.setSpan(BaseSpans.BenefitTabStopSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
				// Set clickable span and underline for the link
				int start = text.indexOf(link);
				int end = start + link.length();
			
				// Clickable span to the vehicles screen.
				spannableString.setSpan(benefitGotoVehiclesClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Underlined explicitly here.
				spannableString.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else if(Benefits.get().getTotalTrips() > 0) {
				// Was the value set after some completed trips?
				if(Benefits.get().alwaysDrove()) {
					// Some completed trips but no gas saved means User elected to always drove.
					//    - Suggest user go away and record trips
					String link = getString(AppResources.string.me_alert_message_explanation_link_record_trips_in_sentence);
					// Trips but always-drove: link to recording trips.
					String text = getString(AppResources.string.me_alert_message_explanation_gas_always_drove, link);
					
					spannableString = new SpannableString(text);
					
					// Set clickable span for the link
					int start = text.indexOf(link);
					int end = start + link.length();
					
					spannableString.setSpan(benefitGotoRecordTripClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else if(!Benefits.get().isPrimaryVehicle()) {
					// Using a secondary vehicle and driven some miles (completed trips)
					//    - Suggest entering vehicle information
					String link = getString(AppResources.string.me_alert_message_explanation_link_enter_your_vehicle_in_sentence);
					// Trips without a primary vehicle: link to vehicles.
					String text = getString(AppResources.string.me_alert_message_explanation_gas_no_vehicle, link);
					
					spannableString = new SpannableString(text);
					
					// Set clickable span for the link
					int start = text.indexOf(link);
					int end = start + link.length();
					
					spannableString.setSpan(benefitGotoVehiclesClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else { // Driven some miles but no gas saved
					// Unknown reason
					spannableString = new SpannableString(getString(AppResources.string.me_alert_message_explanation_gas_unknown_reason));
				}	
			} else {
				// Has not driven any miles (completed trips)
				if(User.get(getActivity()).isAccountSetup()) {
					if(!Benefits.get().isPrimaryVehicle()) {
						// Account is setup, but no vehicle entered 
						//    - Suggest entering the primary vehicle
						String link = getString(AppResources.string.me_alert_message_explanation_link_enter_your_vehicle);
						// No trips, account set up, no primary vehicle: vehicles link.
						String text = getString(AppResources.string.me_alert_message_explanation_gas_no_trips_no_vehicle, link);
						
						spannableString = new SpannableString(text);
						spannableString.setSpan(BaseSpans.BenefitTabStopSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						
						// Set clickable span for the link
						int start = text.indexOf(link);
						int end = start + link.length();
						spannableString.setSpan(benefitGotoVehiclesClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						// Using primary vehicle but no completed trips
						//    - Suggest record trips
						String link = getString(AppResources.string.me_alert_message_explanation_link_record_your_trips_in_sentence);
						// No trips, account set up, primary vehicle: record-trips link.
						String text = getString(AppResources.string.me_alert_message_explanation_gas_no_trips, link);
						
						spannableString = new SpannableString(text);
						
						// Set clickable span for the link
						int start = text.indexOf(link);
						int end = start + link.length();
						spannableString.setSpan(benefitGotoRecordTripClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				} else {
					// Account is not setup and no trips recorded
					//    - Suggest setup qummute account
					if(!Benefits.get().isPrimaryVehicle()) {
						// Account is not setup and no vehicle entered 
						//    - Suggest entering the account setup with the primary vehicle
						String link = getString(AppResources.string.me_alert_message_explanation_link_complete_profile);
						// Account not set up and no vehicle: profile link.
						String text = getString(AppResources.string.me_alert_message_explanation_gas_account_not_setup_no_vehicle, link);
						
						spannableString = new SpannableString(text);
						spannableString.setSpan(BaseSpans.BenefitTabStopSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										
						// Set clickable span for the link
						int start = text.indexOf(link);
						int end = start + link.length();
						spannableString.setSpan(benefitGotoProfileClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						// Account is not setup, but a vehicle was entered
						//    - Suggest setup account
						String link = getString(AppResources.string.me_alert_message_explanation_link_complete_profile);
						// Account not set up but a vehicle exists: profile link.
						String text = getString(AppResources.string.me_alert_message_explanation_gas_account_not_setup, link);
						
						spannableString = new SpannableString(text);
						spannableString.setSpan(BaseSpans.BenefitTabStopSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										
						// Set clickable span for the link
						int start = text.indexOf(link);
						int end = start + link.length();
						spannableString.setSpan(benefitGotoProfileClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}

			// Filters out an empty resource.
			if(spannableString.length() > 0) {
				explainBenefit(title, spannableString);	
			}
		}
	}

    /**
     * Get the tag
     * @return the fragment tag
     */
    @Override
    public String getTAG() {
        // Same value as the TAG constant.
        return "QM_MeFragment";
    }

    /**
     * Get the container type
     * @return the container type
     */
    @Override
    public int getFragmentContainerType() {
        // Same value as FRAGMENT_CONTAINER_TYPE.
        return 1;
    }

    /**
     * Explain calories burned
     */
    private void explainCaloriesBurned() {

        // Only once the benefits have an updated date
        if (Benefits.get().getUpdatedDate() != null) {

            String title = getString(AppResources.string.me_textview_label_calories_burned);
            // Starts null; every branch below assigns it.
            SpannableString spannableString = null;

            // Positive calories: one paragraph per walk and bike mode that has trips.
            if (Benefits.get().getCalories() > 0) {

                // Gender code 2 selects the male figures and 3 the female; any other code falls to
                // the gender-unknown figures.
                boolean isMale = Benefits.get().getGender() == 2;

                boolean isFemale = Benefits.get().getGender() == 3;

                String explanationCalorieLink = null;
                String explanation = "";
                String explanationWalkLink = null;
                String explanationBikeLink = null;

                // Defaults, overwritten below only for modes that have trips.
                int walkCalories = 255;
                int bikeCalories = 364;

                // Walk paragraph only with walk trips. Example: female gives 204, formatted into
                // the female link text.
                if (Benefits.get().getWalkTrips() > 0) {

                    walkCalories = 255;

                    if (isMale) {
                        explanationWalkLink = getString(AppResources.string.global_textview_explanation_link_calories_male, String.valueOf(walkCalories));
                    } else {
                        // Reassigned only when not male, before testing for female.
                        walkCalories = 204;

                        if (isFemale) {
                            explanationWalkLink = getString(AppResources.string.global_textview_explanation_link_calories_female, String.valueOf(walkCalories));
                        } else {
                            // Neither male nor female: the unknown figure.
                            walkCalories = 230;

                            explanationWalkLink = getString(AppResources.string.global_textview_explanation_link_calories_gender_unknown, String.valueOf(walkCalories));
                        }
                    }

                    // Remembered so the walk link can be located after the text is built.
                    explanationCalorieLink = explanationWalkLink;

                    // 2 is formatted into the walk sentence together with the link text.
                    explanation += getString(AppResources.string.global_textview_explanation_calories_walk, String.valueOf(2), explanationWalkLink);
                }

                // Bike paragraph only with bike trips, using 364, 292 or 328 by gender.
                if (Benefits.get().getBikeTrips() > 0) {

                    bikeCalories = 364;

                    if (isMale) {
                        explanationBikeLink = getString(AppResources.string.global_textview_explanation_link_calories_male, String.valueOf(bikeCalories));
                    } else {
                        bikeCalories = 292;

                        if (isFemale) {
                            explanationBikeLink = getString(AppResources.string.global_textview_explanation_link_calories_female, String.valueOf(bikeCalories));
                        } else {
                            bikeCalories = 328;

                            explanationBikeLink = getString(AppResources.string.global_textview_explanation_link_calories_gender_unknown, String.valueOf(bikeCalories));
                        }
                    }

                    // A blank line separates the paragraphs when both exist.
                    if (!explanation.isEmpty()) {
                        explanation += "\n\n";
                    }

                    // 10 is formatted into the bike sentence.
                    explanation += getString(AppResources.string.global_textview_explanation_calories_bike, String.valueOf(10), explanationBikeLink);
                }

                // Positive calories with neither walk nor bike trips leaves an empty explanation,
                // filtered out by the length check at the end.
                spannableString = new SpannableString(explanation);

                spannableString.setSpan(BaseSpans.BenefitTabStopSpan(), 0, explanation.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Link the walking calories text to the exercise page
                if (explanationCalorieLink != null) {
                    // indexOf finds the walk link in the first paragraph.
                    int index1 = explanation.indexOf(explanationCalorieLink);
                    int index2 = index1 + explanationCalorieLink.length();
                    // URL span to a fixed external exercise page, underlined on the next line.
                    spannableString.setSpan(new BaseURLSpan("https://www.mayoclinic.com/health/exercise/SM00109"), index1, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new UnderlineSpan(), index1, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // Link the biking calories text to the exercise page
                if (explanationBikeLink != null) {
                    // lastIndexOf searches from the end, so the bike link is found in the second
                    // paragraph even if the same phrase also occurs in the first.
                    int index1 = explanation.lastIndexOf(explanationBikeLink);
                    int index2 = index1 + explanationBikeLink.length();
                    spannableString.setSpan(new BaseURLSpan("https://www.mayoclinic.com/health/exercise/SM00109"), index1, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new UnderlineSpan(), index1, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            } else if ((Benefits.get().getBikeTrips() == 0) && (Benefits.get().getWalkTrips() == 0)) {

                // Zero calories and no walk or bike trips: record-trip link when the account is
                // set up, otherwise profile link.
                String explanation = "";
                String explanationSentenceLink = null;

                if (User.get(getActivity()).isAccountSetup()) {

                    explanationSentenceLink = getString(AppResources.string.me_alert_message_explanation_link_calories_record_walk_or_bike_trips_sentence);
                    explanation = getString(AppResources.string.me_alert_message_explanation_calories_account_no_trips, explanationSentenceLink);
                    spannableString = new SpannableString(explanation);

                    int index1 = explanation.indexOf(explanationSentenceLink);
                    int index2 = index1 + explanationSentenceLink.length();
                    spannableString.setSpan(benefitGotoRecordTripClickableSpan(), index1, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                } else {

                    explanationSentenceLink = getString(AppResources.string.me_alert_message_explanation_link_complete_profile);
                    explanation = getString(AppResources.string.me_alert_message_explanation_calories_account_not_setup, explanationSentenceLink);
                    spannableString = new SpannableString(explanation);

                    // Tab stops only in the not-set-up branch.
                    spannableString.setSpan(BaseSpans.BenefitTabStopSpan(), 0, explanation.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    int index1 = explanation.indexOf(explanationSentenceLink);
                    int index2 = index1 + explanationSentenceLink.length();
                    spannableString.setSpan(benefitGotoProfileClickableSpan(), index1, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            } else {

                // Zero calories despite walk or bike trips: a contact-us link.
                String explanation = "";
                String explanationSentenceLink = null;

                explanationSentenceLink = getString(AppResources.string.me_alert_message_explanation_link_contact_us_sentence);
                explanation = getString(AppResources.string.me_alert_message_explanation_calories_account_unknown, explanationSentenceLink);
                spannableString = new SpannableString(explanation);

                int index1 = explanation.indexOf(explanationSentenceLink);
                int index2 = index1 + explanationSentenceLink.length();
                // Dismisses the dialog and opens the more tab's contact screen.
                spannableString.setSpan(benefitGotoContactUsClickableSpan(), index1, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Filters out an empty explanation.
            if (spannableString.length() > 0) {
                explainBenefit(title, spannableString);
            }
        }
    }

    /**
     * Explain emissions prevented
     */
    private void explainEmissionsPrevented() {

        // Only once the benefits have an updated date
        if (Benefits.get().getUpdatedDate() != null) {

            String title = getString(AppResources.string.me_textview_label_emissions_prevented);
            // Starts null; every branch assigns it, and the end checks for null anyway.
            SpannableString spannableString = null;

            // Positive emissions: an explanation with an underlined factor and subscript digits.
            if (Benefits.get().getEmissions() > 0) {
                // 19.6 is formatted into the link text, which is then embedded in the explanation.
                String explanationEmissionsLink = getString(AppResources.string.me_alert_message_explanation_emissions_lbs_co2_per_gallon, String.valueOf(19.6));
                String explanation = getString(AppResources.string.me_alert_message_explanation_emissions, explanationEmissionsLink);

                spannableString = new SpannableString(explanation);
                spannableString.setSpan(BaseSpans.BenefitTabStopSpan(), 0, explanation.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Set underline span
                final int index1 = explanation.indexOf(explanationEmissionsLink);
                // Underline only; this phrase has no click action.
                final int index2 = index1 + explanationEmissionsLink.length();
                spannableString.setSpan(new UnderlineSpan(), index1, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Set subscript
                final int index3 = explanation.indexOf("2");
                // The first "2" in the sentence is shrunk and lowered as a subscript.
                final int index4 = index3 + "2".length();
                spannableString.setSpan(BaseSpans.SubscriptSizeSpan(), index3, index4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new BaseSubscriptSpan(), index3, index4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The last "2" gets the same spans; with only one "2" both searches land on the
                // same character.
                final int index5 = explanation.lastIndexOf("2");
                final int index6 = index5 + "2".length();
                spannableString.setSpan(BaseSpans.SubscriptSizeSpan(), index5, index6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new BaseSubscriptSpan(), index5, index6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Copy of the styled text; the SpannableString constructor carries over the spans.
                spannableString = new SpannableString(spannableString);

            } else if (Benefits.get().getTotalTrips() > 0) {

                // Positive trips but no emissions prevented.
                String explanation = "";

                // Always-drove: the record-trips phrase is formatted into the sentence and made
                // clickable.
                if (Benefits.get().alwaysDrove()) {

                    explanation = getString(AppResources.string.me_alert_message_explanation_link_record_trips_in_sentence);
                    String drovePreference = getString(AppResources.string.me_alert_message_explanation_emissions_always_drove, explanation);
                    spannableString = new SpannableString(drovePreference);

                    int index1 = drovePreference.indexOf(explanation);
                    int index2 = index1 + explanation.length();
                    spannableString.setSpan(benefitGotoRecordTripClickableSpan(), index1, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                } else if (!Benefits.get().isPrimaryVehicle()) {

                    // No primary vehicle: vehicles link.
                    String explanationSentenceLink = getString(AppResources.string.me_alert_message_explanation_link_enter_your_vehicle_in_sentence);
                    explanation = getString(AppResources.string.me_alert_message_explanation_emissions_no_vehicle, explanationSentenceLink);
                    spannableString = new SpannableString(explanation);

                    int index1 = explanation.indexOf(explanationSentenceLink);
                    int index2 = index1 + explanationSentenceLink.length();
                    spannableString.setSpan(benefitGotoVehiclesClickableSpan(), index1, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                } else {

                    // Trips and a primary vehicle: plain unknown-reason text.
                    explanation = getString(AppResources.string.me_alert_message_explanation_emissions_unknown);
                    spannableString = new SpannableString(explanation);
                }

            } else if (User.get(getActivity()).isAccountSetup()) {

                // No trips, account set up: vehicles link without a primary vehicle, otherwise
                // record-trips link.
                if (!Benefits.get().isPrimaryVehicle()) {

                    String explanationSentenceLink = getString(AppResources.string.me_alert_message_explanation_link_enter_your_vehicle);
                    String explanation = getString(AppResources.string.me_alert_message_explanation_emissions_no_trips_no_vehicle, explanationSentenceLink);
                    spannableString = new SpannableString(explanation);

                    spannableString.setSpan(BaseSpans.BenefitTabStopSpan(), 0, explanation.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    int index1 = explanation.indexOf(explanationSentenceLink);
                    int index2 = index1 + explanationSentenceLink.length();
                    spannableString.setSpan(benefitGotoVehiclesClickableSpan(), index1, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                } else {
                    String explanationSentenceLink = getString(AppResources.string.me_alert_message_explanation_link_record_your_trips_in_sentence);
                    String explanation = getString(AppResources.string.me_alert_message_explanation_emissions_no_trips, explanationSentenceLink);
                    spannableString = new SpannableString(explanation);

                    int index1 = explanation.indexOf(explanationSentenceLink);
                    int index2 = index1 + explanationSentenceLink.length();
                    spannableString.setSpan(benefitGotoRecordTripClickableSpan(), index1, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            } else {

                // No trips, account not set up: profile link in both sub-branches.
                if (!Benefits.get().isPrimaryVehicle()) {

                    String explanationSentenceLink = getString(AppResources.string.me_alert_message_explanation_link_complete_profile);
                    String explanation = getString(AppResources.string.me_alert_message_explanation_emissions_account_not_setup_no_vehicle, explanationSentenceLink);
                    spannableString = new SpannableString(explanation);

                    spannableString.setSpan(BaseSpans.BenefitTabStopSpan(), 0, explanation.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    int index1 = explanation.indexOf(explanationSentenceLink);
                    int index2 = index1 + explanationSentenceLink.length();
                    spannableString.setSpan(benefitGotoProfileClickableSpan(), index1, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                } else {

                    String explanationSentenceLink = getString(AppResources.string.me_alert_message_explanation_link_complete_profile);
                    String explanation = getString(AppResources.string.me_alert_message_explanation_emissions_account_not_setup, explanationSentenceLink);
                    spannableString = new SpannableString(explanation);

                    spannableString.setSpan(BaseSpans.BenefitTabStopSpan(), 0, explanation.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    int index1 = explanation.indexOf(explanationSentenceLink);
                    int index2 = index1 + explanationSentenceLink.length();
                    spannableString.setSpan(benefitGotoProfileClickableSpan(), index1, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            // Shows the dialog only for a non-null, non-empty explanation.
            if (spannableString != null) {
                if (spannableString.length() > 0) {
                    explainBenefit(title, spannableString);
                }
            }
        }
    }

    /**
     * Explain points earned
     */
    private void explainPointsEarned() {

        // Only once the benefits have an updated date
        if (Benefits.get().getUpdatedDate() != null) {

            // Builds the points earned explanation; each branch links to recording trips, contact
            // us, or the profile.
            String title = getString(AppResources.string.me_textview_label_points_earned);
            SpannableString spannableString = null;

            // Points earned
            if (Benefits.get().getPoints() > 0) {

                // Positive points with trips.
                if (Benefits.get().getTotalTrips() > 0) {

                    String explanationSentenceLink = getString(AppResources.string.me_alert_message_explanation_link_record_your_trips_in_sentence);
                    String explanation = getString(AppResources.string.me_alert_message_explanation_points, explanationSentenceLink);
                    spannableString = new SpannableString(explanation);

                    int index1 = explanation.indexOf(explanationSentenceLink);
                    int index2 = index1 + explanationSentenceLink.length();
                    spannableString.setSpan(benefitGotoRecordTripClickableSpan(), index1, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                } else {

                    // Positive points without trips; same link, different sentence.
                    String explanationSentenceLink = getString(AppResources.string.me_alert_message_explanation_link_record_your_trips_in_sentence);
                    String explanation = getString(AppResources.string.me_alert_message_explanation_points_no_trips, explanationSentenceLink);
                    spannableString = new SpannableString(explanation);

                    int index1 = explanation.indexOf(explanationSentenceLink);
                    int index2 = index1 + explanationSentenceLink.length();
                    spannableString.setSpan(benefitGotoRecordTripClickableSpan(), index1, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // Points not earned
            } else {

                // No points despite trips: contact-us link.
                if (Benefits.get().getTotalTrips() > 0) {

                    String explanationSentenceLink = getString(AppResources.string.me_alert_message_explanation_link_contact_us_sentence);
                    String explanation = getString(AppResources.string.me_alert_message_explanation_points_no_points_trips, explanationSentenceLink);
                    spannableString = new SpannableString(explanation);

                    int index1 = explanation.indexOf(explanationSentenceLink);
                    int index2 = index1 + explanationSentenceLink.length();
                    spannableString.setSpan(benefitGotoContactUsClickableSpan(), index1, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                } else if (User.get(getActivity()).isAccountSetup()) {

                    // No points, no trips, account set up: record-trips link.
                    String explanationSentenceLink = getString(AppResources.string.me_alert_message_explanation_link_record_your_trips_in_sentence);
                    String explanation = getString(AppResources.string.me_alert_message_explanation_points_no_points_account_setup, explanationSentenceLink);
                    spannableString = new SpannableString(explanation);

                    int index1 = explanation.indexOf(explanationSentenceLink);
                    int index2 = index1 + explanationSentenceLink.length();
                    spannableString.setSpan(benefitGotoRecordTripClickableSpan(), index1, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                } else {

                    // No points, no trips, account not set up: profile link with tab stops.
                    String explanationSentenceLink = getString(AppResources.string.me_alert_message_explanation_link_complete_profile);
                    String explanation = getString(AppResources.string.me_alert_message_explanation_points_no_points_account_not_setup, explanationSentenceLink);
                    spannableString = new SpannableString(explanation);

                    spannableString.setSpan(BaseSpans.BenefitTabStopSpan(), 0, explanation.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    int index1 = explanation.indexOf(explanationSentenceLink);
                    int index2 = index1 + explanationSentenceLink.length();
                    spannableString.setSpan(benefitGotoProfileClickableSpan(), index1, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            // Filters out an empty resource.
            if (spannableString.length() > 0) {
                explainBenefit(title, spannableString);
            }
        }
    }

    /**
     * Explain the benefits
     * @param benefitName the dialog title
     * @param explanation the dialog text
     */
    private void explainBenefit(String benefitName, SpannableString explanation) {

        // Nothing to attach a dialog to without an activity.
        if (getActivity() == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The recycler is passed only to resolve layout parameters; false keeps the view
        // unattached so the dialog can take it.
        View view = getActivity().getLayoutInflater().inflate(AppResources.layout.dialog_text_view, mRecyclerView, false);
        TextView textView = (TextView) view.findViewById(AppResources.id.textView);
        // Without LinkMovementMethod the clickable and URL spans would not react to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        builder.setView(view);

        // OK only closes the dialog.
        builder.setPositiveButton(android.R.string.ok, null);

        builder.setTitle(benefitName);
        textView.setText(explanation);

        // Held in the field so span clicks and onPause can dismiss it.
        mCurrentAlertDialog = builder.create();
        mCurrentAlertDialog.show();
    }

    /**
     * Each factory returns a fresh span whose click dismisses the explanation dialog and then
     * navigates.
     */
    private BaseClickableSpan benefitGotoVehiclesClickableSpan() {

        return new BaseClickableSpan() {

            @Override
            public void onClick(View v) {
                // BaseClickableSpan's own handling runs first.
                super.onClick(v);

                if (mCurrentAlertDialog != null) {
                    mCurrentAlertDialog.dismiss();
                }

                // Opens vehicles once the dialog is gone.
                showVehicles();
            }
        };
    }

    private BaseClickableSpan benefitGotoRecordTripClickableSpan() {

        return new BaseClickableSpan() {

            @Override
            public void onClick(View v) {
                super.onClick(v);

                if (mCurrentAlertDialog != null) {
                    mCurrentAlertDialog.dismiss();
                }

                // Opens trip recording with the current date.
                showRecordTrip();
            }
        };
    }

    private BaseClickableSpan benefitGotoProfileClickableSpan() {

        return new BaseClickableSpan() {

            @Override
            public void onClick(View v) {
                super.onClick(v);

                if (mCurrentAlertDialog != null) {
                    mCurrentAlertDialog.dismiss();
                }

                // Opens the profile with whatever field flags are still set, all false after an
                // earlier visit.
                showProfile();
            }
        };
    }

    private BaseClickableSpan benefitGotoRewardsClickableSpan() {

        return new BaseClickableSpan() {

            @Override
            public void onClick(View v) {
                super.onClick(v);

                if (mCurrentAlertDialog != null) {
                    mCurrentAlertDialog.dismiss();
                }

                // Opens the rewards tab.
                showRewards();
            }
        };
    }

    private BaseClickableSpan benefitGotoRewardsRedeemedClickableSpan() {

        return new BaseClickableSpan() {

            @Override
            public void onClick(View v) {
                super.onClick(v);

                if (mCurrentAlertDialog != null) {
                    mCurrentAlertDialog.dismiss();
                }

                // Opens trips with the rewards-redeemed flag.
                showRewardsRedeemed();
            }
        };
    }

    private BaseClickableSpan benefitGotoCompletedTripsClickableSpan() {

        return new BaseClickableSpan() {

            @Override
            public void onClick(View v) {
                super.onClick(v);

                if (mCurrentAlertDialog != null) {
                    mCurrentAlertDialog.dismiss();
                }

                // Opens trips with the completed-trips flag.
                showCompletedTrips();
            }
        };
    }

    private BaseClickableSpan benefitGotoContactUsClickableSpan() {

        return new BaseClickableSpan() {

            @Override
            public void onClick(View v) {
                super.onClick(v);

                if (mCurrentAlertDialog != null) {
                    mCurrentAlertDialog.dismiss();
                }

                // Opens the more tab's contact screen.
                showContactUs();
            }
        };
    }

	/**
	 * Plain footer row that only records its id as the tag.
	 */
	private class FooterViewHolder extends MeHolder
	{

		private FooterViewHolder(LayoutInflater inflater, ViewGroup parent)
		{
			super(inflater, parent, R.layout.list_item_footer);
			// MeHolder set a click listener, which makes the row clickable; this turns that back
			// off.
			this.itemView.setClickable(false);
		}


		private void bind(int itemId)
		{
			super.bind(itemId);
		}
	}

	private class FooterTextViewHolder extends MeHolder
	{

		/**
		 * A field initialiser runs after the MeHolder constructor, so itemView is already
		 * inflated.
		 */
		private final TextView mTitleTextView = this.itemView.findViewById(R.id.list_footer_textview);

		private FooterTextViewHolder(LayoutInflater inflater, ViewGroup parent)
		{
			super(inflater, parent, R.layout.list_item_footer_text);
			// Row not clickable; only its text responds.
			this.itemView.setClickable(false);
		}


		private void bind(int itemId)
		{
			super.bind(itemId);

			mTitleTextView.setText(getString(R.string.me_textview_footer_terms_privacy));
			// The listener is on the text view, so tapping the text opens the legal documents
			// screen.
			mTitleTextView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					showLegalDocuments();
				}
			});
		}
	}

	/**
	 *  View holder for a title item in the Me Recycler view
	 */
	private class TitleViewHolder extends MeHolder
	{

		/**
		 * Initialised after the MeHolder constructor inflates itemView.
		 */
		private final TextView mTitleTextView = this.itemView.findViewById(R.id.list_item_title_textview);

		private TitleViewHolder(LayoutInflater inflater, ViewGroup parent)
		{
			super(inflater, parent, R.layout.list_item_title);
		}


		/**
		 * Used for join and sign-in; MeHolder.onClick routes the tap by tag.
		 */
		private void bind(String title, int itemId)
		{
			super.bind(itemId);

			mTitleTextView.setText(title);
		}
	}

	/**
	 *  View holder for a title and icon item in the Me Recycler view
	 */
	private class TitleIconViewHolder extends MeHolder
	{

		private final TextView  mTitleTextView;
		private final ImageView mIconImageView;

		private TitleIconViewHolder(LayoutInflater inflater, ViewGroup parent)
		{
			super(inflater, parent, R.layout.list_item_title_icon);
			this.itemView.setOnClickListener(this);
			// Assigned after super, the first point where itemView exists.
			mTitleTextView = this.itemView.findViewById(R.id.list_item_title_icon_textview);
			mIconImageView = this.itemView.findViewById(R.id.mode_image_view);
		}


		/**
		 * iconColor is a resolved colour int, or -1 for no tint.
		 */
		private void bind(int iconRes, int iconColor, String title, int itemId)
		{
			super.bind(itemId);

			mIconImageView.setImageResource(iconRes);
			// -1 means no tint. The filter is cleared here so that a recycled row that was tinted
			// green does not carry that tint to an untinted row.
			// -1 means no tint color
			if (iconColor != -1)
			{
				// SRC_IN paints the icon in the tint while keeping its shape.
				mIconImageView.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
			}
			else
			{
				mIconImageView.clearColorFilter();
			}
			mTitleTextView.setText(title);
		}
	}

	/**
	 *  View holder for a title, icon and detail item in the Me Recycler view
	 */
	private class TitleIconDetailViewHolder extends MeHolder
	{

		private final ImageView mIconImageView;
		private final TextView  mTitleTextView;
		private final TextView  mDetailTextView;

		private TitleIconDetailViewHolder(LayoutInflater inflater, ViewGroup parent)
		{
			super(inflater, parent, R.layout.list_item_title_icon_detail);
			this.itemView.setOnClickListener(this);
			// Assigned after super, once itemView exists.
			mIconImageView = this.itemView.findViewById(R.id.icon_imageview);
			mTitleTextView = this.itemView.findViewById(R.id.title_textview);
			mDetailTextView = this.itemView.findViewById(R.id.detail_textview);
		}


		/**
		 * No tint parameter: benefit icons keep their own colours.
		 */
		private void bind(int iconRes, String title, String value, int itemId)
		{
			super.bind(itemId);

			mIconImageView.setImageResource(iconRes);
			// The filter is cleared on every bind so a recycled view never keeps an earlier tint.
			// Always clears the tint, because a recycled holder may still carry a filter from an
			// earlier bind.
			mIconImageView.clearColorFilter();
			mTitleTextView.setText(title);
			mDetailTextView.setText(value);
		}
	}

	/**
	 * Adapter keyed by row id: getItemViewType maps an id to a layout type, onCreateViewHolder
	 * builds that holder, and onBindViewHolder casts it back and fills it from the id.
	 */
	private class MeAdapter extends RecyclerView.Adapter<MeHolder>
	{

		/**
		 * The same list object as the fragment's mListItems, so in-place updates there change what
		 * this adapter reports.
		 */
		private List<Integer> mListItems;

		private MeAdapter(List<Integer> listItems)
		{
			mListItems = listItems;
		}

		@Override
		public MeHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			MeHolder holder;

			// Inflater from the activity so rows use its theme.
			LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

			switch (viewType)
			{
				case VIEW_TYPE_TITLE:
					holder = new TitleViewHolder(layoutInflater, parent);
					break;

				case VIEW_TYPE_TITLE_ICON_VALUE:
					holder = new TitleIconDetailViewHolder(layoutInflater, parent);
					break;

				case VIEW_TYPE_HEADER:
					holder = new HeaderViewHolder(layoutInflater, parent);
					break;


				// Dashboard holders are created once and reused.
				case VIEW_TYPE_DASHBOARD_WELCOME:
					// One holder per dashboard type: a second request for the same type returns
					// the same holder, which relies on each type appearing at most once in the
					// list.
					if (mDashboardWelcomeView == null)
					{
						mDashboardWelcomeView = new DashboardWelcomeViewHolder(layoutInflater, parent);
					}
					holder = mDashboardWelcomeView;
					break;

				case VIEW_TYPE_DASHBOARD_ACTIVITY:
					if (mDashboardActivityView == null)
					{
						mDashboardActivityView = new DashboardActivityViewHolder(layoutInflater, parent);
					}
					holder = mDashboardActivityView;
					break;

				case VIEW_TYPE_DASHBOARD_STATUS:
					if (mDashboardStatusView == null)
					{
						mDashboardStatusView = new DashboardStatusViewHolder(layoutInflater, parent);
					}
					holder = mDashboardStatusView;
					break;

				case VIEW_TYPE_DASHBOARD_IMPACT:
					if (mDashboardImpactView == null)
					{
						mDashboardImpactView = new DashboardImpactViewHolder(layoutInflater, parent);
					}
					holder = mDashboardImpactView;
					break;

				case VIEW_TYPE_DASHBOARD_POINTS:
					if (mDashboardPointsView == null)
					{
						mDashboardPointsView = new DashboardPointsViewHolder(layoutInflater, parent);
					}
					holder = mDashboardPointsView;
					break;

				case VIEW_TYPE_DASHBOARD_BADGES:
					if (mDashboardBadgesView == null)
					{
						mDashboardBadgesView = new DashboardBadgesViewHolder(layoutInflater, parent);
					}
					holder = mDashboardBadgesView;
					break;


				case VIEW_TYPE_FOOTER:
					holder = new FooterViewHolder(layoutInflater, parent);
					break;

				case VIEW_TYPE_FOOTER_TEXT:
					holder = new FooterTextViewHolder(layoutInflater, parent);
					break;

				case VIEW_TYPE_MEMBER_BENEFITS:
					holder = new HeaderMemberBenefitsViewHolder(layoutInflater, parent);
					break;

				// Type 2 and any unlisted type get a title-and-icon row.
				default:
					holder = new TitleIconViewHolder(layoutInflater, parent);
					break;
			}

			return holder;
		}

		@Override
		public void onBindViewHolder(MeHolder holder, int position)
		{
			// The item id, not the position, decides what is drawn.
			final int itemId = mListItems.get(position);

			switch (itemId)
			{
				// Each cast matches the type getItemViewType picked for this id, so a new id needs
				// matching cases in both methods.
				case ME_IMPACT_MONEY_SAVED:
					((TitleIconDetailViewHolder) holder)
							.bind(R.drawable.ic_list_money_saved,
									getString(R.string.me_textview_label_money_saved),
									Format.get().moneyDollars(Benefits.get().getSavings()),
									itemId);
					break;

				case ME_IMPACT_REWARDS_REDEEMED:
					((TitleIconDetailViewHolder) holder)
							.bind(R.drawable.ic_list_rewards_redeemed,
									getString(R.string.me_textview_label_rewards_redeemed),
									Format.get().moneyDollars(Benefits.get().getRewards()),
									itemId);
					break;

				// The boolean last arguments to the formatters are false for miles and true for
				// gas and emissions.
				case ME_IMPACT_MILES_NOT_DRIVEN:
					((TitleIconDetailViewHolder) holder)
							.bind(R.drawable.ic_list_miles,
									getString(R.string.me_textview_label_miles_not_driven),
									Format.get().miles(getActivity(), Benefits.get().getMiles(), false),
									itemId);
					break;


				case ME_IMPACT_GAS_SAVED:
					((TitleIconDetailViewHolder) holder)
							.bind(R.drawable.ic_list_gas,
									getString(R.string.me_textview_label_gas_saved),
									Format.get().gas(getActivity(), Benefits.get().getGas(), true),
									itemId);
					break;

				case ME_IMPACT_CALORIES_BURNED:
					((TitleIconDetailViewHolder) holder)
							.bind(R.drawable.ic_list_calories,
									getString(R.string.me_textview_label_calories_burned),
									Format.get().calories(Benefits.get().getCalories()),
									itemId);
					break;

				case ME_IMPACT_EMISSIONS_PREVENTED:
					((TitleIconDetailViewHolder) holder)
							.bind(R.drawable.ic_list_emissions,
									getString(R.string.me_textview_label_emissions_prevented),
									Format.get().emissions(getActivity(), Benefits.get().getEmissions(), true),
									itemId);
					break;

				case ME_IMPACT_POINTS_EARNED:
					((TitleIconDetailViewHolder) holder)
							.bind(R.drawable.ic_list_points,
									getString(R.string.me_textview_label_points_earned),
									Format.get().points(Benefits.get().getPoints()),
									itemId);
					break;


				case ME_JOIN:
					((TitleViewHolder) holder)
							.bind(getString(R.string.me_textview_label_join),
									itemId);
					break;

				case ME_SIGN_IN:
					((TitleViewHolder) holder)
							.bind(getString(R.string.me_textview_label_sign_in),
									itemId);
					break;


				case ME_MEMBER_BENEFITS:
					((HeaderMemberBenefitsViewHolder) holder)
							.bind(itemId);
					break;

				// An empty title draws the spacer between join and sign-in.
				case ME_HEADER_BLANK:
					((HeaderViewHolder) holder)
							.bind("",
									itemId);
					break;

				case ME_FOOTER_TEXT:
					((FooterTextViewHolder) holder)
							.bind(itemId);
					break;


				case ME_HEADER_GOOD_STUFF:
					((HeaderViewHolder) holder)
							.bind(getString(R.string.me_textview_header_good_stuff),
									itemId);
					break;

				case ME_HEADER_MEMBERS:
					((HeaderViewHolder) holder)
							.bind(getString(R.string.me_textview_header_members),
									itemId);
					break;

				case ME_PROFILE:
					((HeaderViewHolder) holder)
							.bind(getString(R.string.me_textview_header_account),
									itemId);
					break;

				// Account rows are tinted with the green icon colour, resolved on every bind.
				case ME_PROFILE_CONTACT_INFO:
					((TitleIconViewHolder) holder)
							.bind(R.drawable.ic_list_contact_info,
									ResourcesCompat.getColor(getResources(), R.color.colorGreenIcon, null),
									getString(R.string.me_textview_label_contact_info),
									itemId);
					break;

				case ME_PROFILE_EMAILS:
					((TitleIconViewHolder) holder)
							.bind(R.drawable.ic_list_emails,
									ResourcesCompat.getColor(getResources(), R.color.colorGreenIcon, null),
									getString(R.string.me_textview_label_emails),
									itemId);
					break;

				case ME_PROFILE_LOCATIONS:
					((TitleIconViewHolder) holder)
							.bind(R.drawable.ic_list_locations,
									ResourcesCompat.getColor(getResources(), R.color.colorGreenIcon, null),
									getString(R.string.me_textview_label_locations),
									itemId);
					break;

				case ME_PROFILE_PASSWORD:
					((TitleIconViewHolder) holder)
							.bind(R.drawable.ic_list_password,
									ResourcesCompat.getColor(getResources(), R.color.colorGreenIcon, null),
									getString(R.string.me_textview_label_password),
									itemId);
					break;

				case ME_PROFILE_PHOTO:
					((TitleIconViewHolder) holder)
							.bind(R.drawable.ic_list_photo,
									ResourcesCompat.getColor(getResources(), R.color.colorGreenIcon, null),
									getString(R.string.me_textview_label_photo),
									itemId);
					break;

				case ME_PROFILE_PROFILE_INFO:
					((TitleIconViewHolder) holder)
							.bind(R.drawable.ic_list_profile,
									ResourcesCompat.getColor(getResources(), R.color.colorGreenIcon, null),
									getString(R.string.me_textview_label_profile),
									itemId);
					break;

				case ME_PROFILE_RACING:
					((TitleIconViewHolder) holder)
							.bind(R.drawable.ic_list_race,
									ResourcesCompat.getColor(getResources(), R.color.colorGreenIcon, null),
									getString(R.string.me_textview_label_racing),
									itemId);
					break;

				case ME_PROFILE_SUPERVISOR:
					((TitleIconViewHolder) holder)
							.bind(R.drawable.ic_list_supervisor,
									ResourcesCompat.getColor(getResources(), R.color.colorGreenIcon, null),
									getString(R.string.me_textview_label_supervisor),
									itemId);
					break;

				case ME_PROFILE_VEHICLES:
					((TitleIconViewHolder) holder)
							.bind(R.drawable.ic_list_vehicles,
									ResourcesCompat.getColor(getResources(), R.color.colorGreenIcon, null),
									getString(R.string.me_textview_label_vehicles),
									itemId);
					break;

				case ME_PROFILE_VOLUNTEERING:
					((TitleIconViewHolder) holder)
							.bind(R.drawable.ic_list_volunteer,
									ResourcesCompat.getColor(getResources(), R.color.colorGreenIcon, null),
									getString(R.string.me_textview_label_volunteer),
									itemId);
					break;

				case ME_PROFILE_WALLET:
					((TitleIconViewHolder) holder)
							.bind(R.drawable.ic_list_wallet,
									ResourcesCompat.getColor(getResources(), R.color.colorGreenIcon, null),
									getString(R.string.me_textview_label_wallet),
									itemId);
					break;


				// -1 leaves this icon untinted; the holder clears any earlier tint.
				case ME_DO_NOT_CONTACT:
					((TitleIconViewHolder) holder)
							.bind(R.drawable.ic_list_do_not_contact,
									-1,
									getString(R.string.me_textview_label_do_not_contact),
									itemId);
					break;


				case ME_OTHER:
					((HeaderViewHolder) holder)
							.bind(getString(R.string.me_textview_header_other),
									itemId);
					break;

				case ME_OTHER_SIGN_OUT:
					((TitleIconViewHolder) holder)
							.bind(R.drawable.ic_list_sign_out,
									-1,
									getString(R.string.me_textview_label_sign_out),
									itemId);
					break;

				case ME_OTHER_DELETE_ACCOUNT:
					((TitleIconViewHolder) holder)
							.bind(R.drawable.ic_list_delete_account,
									-1,
									getString(R.string.me_textview_label_delete_account),
									itemId);
					break;


				// Binds the cached field directly; it is the same object onCreateViewHolder
				// returned for this type.
				case ME_DASHBOARD_WELCOME:
					mDashboardWelcomeView.bind(itemId);
					break;

				case ME_DASHBOARD_ACTIVITY:
					mDashboardActivityView.bind(itemId);
					break;

				case ME_DASHBOARD_STATUS:
					mDashboardStatusView.bind(itemId);
					break;

				case ME_DASHBOARD_IMPACT:
					mDashboardImpactView.bind(itemId);
					break;

				case ME_DASHBOARD_BADGES:
					mDashboardBadgesView.bind(itemId);
					break;

				case ME_DASHBOARD_POINTS:
					mDashboardPointsView.bind(itemId);
					break;


				// The footer id and any unlisted id land here and are cast to the footer holder.
				default:
					((FooterViewHolder) holder)
							.bind(itemId);
					break;
			}
		}

		@Override
		public int getItemCount()
		{
			// Reads the shared list, so it follows in-place changes.
			return mListItems.size();
		}


		@Override
		public int getItemViewType(int position)
		{
			// Start with the title-and-icon type, used by account rows, do-not-contact, sign-out
			// and delete.
			int viewType = VIEW_TYPE_TITLE_ICON;

			int itemId;
			itemId = mListItems.get(position);

			switch (itemId)
			{
				case ME_IMPACT_MONEY_SAVED:
				case ME_IMPACT_REWARDS_REDEEMED:
				case ME_IMPACT_MILES_NOT_DRIVEN:
				case ME_IMPACT_GAS_SAVED:
				case ME_IMPACT_CALORIES_BURNED:
				case ME_IMPACT_EMISSIONS_PREVENTED:
				case ME_IMPACT_POINTS_EARNED:
					viewType = VIEW_TYPE_TITLE_ICON_VALUE;
					break;

				case ME_JOIN:
				case ME_SIGN_IN:
					viewType = VIEW_TYPE_TITLE;
					break;

				case ME_FOOTER_TEXT:
					viewType = VIEW_TYPE_FOOTER_TEXT;
					break;

				case ME_MEMBER_BENEFITS:
					viewType = VIEW_TYPE_MEMBER_BENEFITS;
					break;

				case ME_HEADER_GOOD_STUFF:
				case ME_HEADER_MEMBERS:
				case ME_OTHER:
				case ME_PROFILE:
				case ME_HEADER_BLANK:
					viewType = VIEW_TYPE_HEADER;
					break;

				case ME_FOOTER:
					viewType = VIEW_TYPE_FOOTER;
					break;


				// These case labels are VIEW_TYPE constants, which match because their values
				// equal the dashboard row ids 100 to 105.
				case VIEW_TYPE_DASHBOARD_WELCOME:
					viewType = VIEW_TYPE_DASHBOARD_WELCOME;
					break;
				case VIEW_TYPE_DASHBOARD_ACTIVITY:
					viewType = VIEW_TYPE_DASHBOARD_ACTIVITY;
					break;
				case VIEW_TYPE_DASHBOARD_STATUS:
					viewType = VIEW_TYPE_DASHBOARD_STATUS;
					break;
				case VIEW_TYPE_DASHBOARD_IMPACT:
					viewType = VIEW_TYPE_DASHBOARD_IMPACT;
					break;
				case VIEW_TYPE_DASHBOARD_POINTS:
					viewType = VIEW_TYPE_DASHBOARD_POINTS;
					break;
				case VIEW_TYPE_DASHBOARD_BADGES:
					viewType = VIEW_TYPE_DASHBOARD_BADGES;
					break;
			}

			return viewType;
		}

		/**
		 * Replaces the reference; updateAdapter passes the fragment's own list, so the list stays
		 * shared.
		 */
		public void setListItems(List<Integer> listItems)
		{
			mListItems = listItems;
		}
	}

	/**
	 * Member benefits header for signed-out users, with three checkmarks.
	 */
	private class HeaderMemberBenefitsViewHolder extends MeHolder
	{

		private final ImageView mImageViewCheck1 = this.itemView.findViewById(R.id.checkmark_1);
		private final ImageView mImageViewCheck2 = this.itemView.findViewById(R.id.checkmark_2);
		private final ImageView mImageViewCheck3 = this.itemView.findViewById(R.id.checkmark_3);

		private HeaderMemberBenefitsViewHolder(LayoutInflater inflater, ViewGroup parent)
		{
			super(inflater, parent, R.layout.list_item_header_member_benefits);
			// Not clickable despite MeHolder's listener.
			this.itemView.setClickable(false);
		}


		private void bind(int itemId)
		{
			super.bind(itemId);

			mImageViewCheck1.setImageResource(R.drawable.ic_checkmark_large);
			mImageViewCheck2.setImageResource(R.drawable.ic_checkmark_large);
			mImageViewCheck3.setImageResource(R.drawable.ic_checkmark_large);
			// Checkmarks are tinted with the secondary colour on every bind.
			final int accentColor = ResourcesCompat.getColor(getResources(), R.color.colorSecondary, null);
			mImageViewCheck1.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
			mImageViewCheck2.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
			mImageViewCheck3.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
		}
	}

	private class HeaderViewHolder extends MeHolder
	{

		private final TextView mTitleTextView = this.itemView.findViewById(R.id.list_header_textview);

		private HeaderViewHolder(LayoutInflater inflater, ViewGroup parent)
		{
			super(inflater, parent, R.layout.list_item_header);
			// Neither the row nor its text responds to taps.
			this.itemView.setClickable(false);
			mTitleTextView.setClickable(false);
		}


		private void bind(String title, int itemId)
		{
			super.bind(itemId);

			mTitleTextView.setText(title);
		}
	}

	// spinner adapter listing the dashboard time periods
	private class ImpactTimePeriodSpinnerAdapter extends BaseSpinnerAdapter
	{
		/**
		 * The activity goes to BaseSpinnerAdapter together with null and 0; items come from the
		 * Dashboard time periods.
		 */
		private ImpactTimePeriodSpinnerAdapter()
		{
			super(getActivity(), null, 0);
		}


		@Override
		public int getCount()
		{
			// Read on each call, so the spinner follows the latest dashboard data.
			return Dashboard.get(getActivity()).getTimePeriods().size();
		}

		@Override
		public Object getItem(int position)
		{
			// Out-of-range positions yield an empty label.
			Object object = "";

			if (position < Dashboard.get(getActivity()).getTimePeriods().size())
			{
				object = Dashboard.get(getActivity()).getTimePeriods().get(position).getLabel();
			}

			return object;
		}
	}

	/**
	 * Base holder: inflates the layout, stores the row id as the item view's tag, and routes a row
	 * click to the screen for that id.
	 */
	private abstract class MeHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{

		private MeHolder(LayoutInflater inflater, ViewGroup parent, int layoutResId)
		{
			// Not attached to the parent; the recycler attaches it.
			super(inflater.inflate(layoutResId, parent, false));
			// Every row is clickable unless a subclass turns it off.
			this.itemView.setOnClickListener(this);
		}


		private void bind(int itemId)
		{
			// onClick reads this tag, so bind must run before a click.
			this.itemView.setTag(itemId);
		}

		@Override
		public void onClick(View view)
		{
			final int itemId;

			// The tag is the Integer set in bind, unboxed here.
			itemId = (int) view.getTag();

			// Ids without a case, such as headers, footers and dashboard cards, do nothing.
			switch (itemId)
			{
				case ME_IMPACT_MONEY_SAVED:
					explainMoneySaved();
					break;
				case ME_IMPACT_REWARDS_REDEEMED:
					explainRewardsRedeemed();
					break;
				case ME_IMPACT_MILES_NOT_DRIVEN:
					explainMilesNotDriven();
					break;
				case ME_IMPACT_GAS_SAVED:
					explainGasSaved();
					break;
				case ME_IMPACT_CALORIES_BURNED:
					explainCaloriesBurned();
					break;
				case ME_IMPACT_EMISSIONS_PREVENTED:
					explainEmissionsPrevented();
					break;
				case ME_IMPACT_POINTS_EARNED:
					explainPointsEarned();
					break;


				// Join goes through partner orgs or email join depending on branding.
				case ME_JOIN:
					showJoinWithEmail();
					break;

				case ME_SIGN_IN:
					showSignInWithEmail();
					break;


				case ME_PROFILE_CONTACT_INFO:
					showContactInfo();
					break;

				case ME_PROFILE_EMAILS:
					showEmails();
					break;

				case ME_PROFILE_LOCATIONS:
					showLocations();
					break;

				case ME_PROFILE_PASSWORD:
					showPassword();
					break;

				case ME_PROFILE_PHOTO:
					showPhoto();
					break;

				case ME_PROFILE_PROFILE_INFO:
					showProfile();
					break;

				case ME_PROFILE_RACING:
					showRace();
					break;

				case ME_PROFILE_SUPERVISOR:
					showSupervisor();
					break;

				case ME_PROFILE_VEHICLES:
					showVehicles();
					break;

				case ME_PROFILE_VOLUNTEERING:
					showVolunteer();
					break;

				case ME_PROFILE_WALLET:
					showWallet();
					break;


				case ME_DO_NOT_CONTACT:
					showDoNotContact();
					break;


				// Starts sign-out immediately, with the progress dialog.
				case ME_OTHER_SIGN_OUT:
					signOut();
					break;

				case ME_OTHER_DELETE_ACCOUNT:
					showDeleteAccount();
					break;
			}
		}
	}

	/**
	 * Welcome card: a photo plus shortcut buttons to rides, trips and rewards, wired once in the
	 * constructor since the holder is cached.
	 */
	private class DashboardWelcomeViewHolder extends MeHolder
	{
		/**
		 * Initialised after the MeHolder constructor inflates itemView.
		 */
		private final ShapeableImageView mImageView = itemView.findViewById(R.id.photo);
		private final ProgressBar mProgressBar = itemView.findViewById(R.id.progress_bar);

		private DashboardWelcomeViewHolder(LayoutInflater inflater, ViewGroup parent)
		{
			super(inflater, parent, R.layout.list_item_dashboard_welcome);
			TextView welcomeTextView = itemView.findViewById(R.id.welcome_text);
			TextView ridesTextView = itemView.findViewById(R.id.rides_text_view);
			TextView tripsTextView = itemView.findViewById(R.id.trips_text_view);
			TextView rewardsTextView = itemView.findViewById(R.id.rewards_text_view);
			ImageView ridesIcon = itemView.findViewById(R.id.rides_icon);
			ImageView tripsIcon = itemView.findViewById(R.id.trips_icon);
			ImageView rewardsIcon = itemView.findViewById(R.id.rewards_icon);
			LinearLayout ridesLayout = itemView.findViewById(R.id.rides_layout);
			LinearLayout tripsLayout = itemView.findViewById(R.id.trips_layout);
			LinearLayout rewardsLayout = itemView.findViewById(R.id.rewards_layout);

			// Rounds every corner by 30 scaled units.
			mImageView.setShapeAppearanceModel(mImageView.getShapeAppearanceModel().toBuilder().setAllCornerSizes((int) Device.scaledDimension(30f)).build());
			// Tapping the photo opens the photo screen.
			mImageView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					showPhoto();
				}
			});

			// Tinting needs an activity; without one the views keep their layout colours.
			if (getActivity() != null)
			{
				welcomeTextView.setTextColor(mDashboardColorInt);
				ridesTextView.setTextColor(mDashboardColorInt);
				tripsTextView.setTextColor(mDashboardColorInt);
				rewardsTextView.setTextColor(mDashboardColorInt);
				GraphicUtilities.colorImageView(getActivity(), ridesIcon, mDashboardColorResource);
				GraphicUtilities.colorImageView(getActivity(), tripsIcon, mDashboardColorResource);
				GraphicUtilities.colorImageView(getActivity(), rewardsIcon, mDashboardColorResource);
			}

			// Welcome text set once, since the holder is reused.
			welcomeTextView.setText(getString(R.string.dashboard_textview_welcome));

			ridesLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					showRides();
				}
			});

			tripsLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					showTrips();
				}
			});

			rewardsLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					showRewards();
				}
			});
		}

		/**
		 * The parameter is the row id despite its name; after storing it as the tag the photo is
		 * reloaded, so a changed photo shows on each rebind.
		 */
		private void bind(int position)
		{
			super.bind(position);
			updatePhoto();
		}

		/**
		 * Loads the photo URL with Glide when set, otherwise picks a placeholder by gender code;
		 * nothing happens without an activity.
		 */
		public void updatePhoto()
		{
			if (getActivity() != null)
			{
				if (User.get(getActivity()).getPhotoURL() != null && !User.get(getActivity()).getPhotoURL().isEmpty())
				{
					mImageView.setContentDescription(getString(R.string.photo_imageview_member_photo_your_photo));
					// The request is tied to this fragment's lifecycle.
					Glide.with(MeFragment.this).load(User.get(getActivity()).getPhotoURL()).listener(new RequestListener<Drawable>()
					{
						@Override
						public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
						{
							// A failed load shows the generic placeholder and hides the spinner.
							if (getActivity() != null)
								mImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.no_photo));
							mProgressBar.setVisibility(View.INVISIBLE);
							// false lets Glide continue its normal failure handling for the
							// target.
							return false;
						}

						@Override
						public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
						{
							mProgressBar.setVisibility(View.INVISIBLE);
							// false lets Glide put the drawable into the view itself.
							return false;
						}
					}).into(mImageView);
				}
				else if (getActivity() != null)
					// Without a photo, a placeholder matching the user's gender code is shown
					switch (User.get(getActivity()).getGender())
					{
						// Code 2 selects the male placeholder, 3 the female, anything else the
						// generic one.
						case 2:
						{
							mImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.no_photo_male));
							break;
						}

						case 3:
						{
							mImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.no_photo_female));
							break;
						}

						default:
						{
							mImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.no_photo));
						}
					}
			}
		}
	}

    /**
     * Status card: a donut of the user's result for the chosen metric, with spinners for metric,
     * competitor, organisation location and time period. Selections live in the DashboardStatus
     * singleton; the spinners mirror and change them, and a real change starts a fetch whose
     * message rebinds this card.
     */
    private class DashboardStatusViewHolder extends MeHolder {
        private final ConstraintLayout mChartLayout;
        private final PieChart mChart;
        private final BaseSpinner mMetricSpinner;
        private final BaseSpinner mCompetitorSpinner;
        private final BaseSpinner mCompetitorOrgLocationSpinner;
        private final BaseSpinner mTimePeriodSpinner;
        private final ImageView mMetricIcon;
        private final ImageView mPinIcon;
        private final ImageView mShareIcon;
        private final ProgressBar mProgressBar;
        private final TextView mStatusErrorTextView;
        private final ConstraintLayout mMenusLayout;
        private final ImageView mMenuIcon;
        private final TextView mSummaryTextView;
        /**
         * Chevrons for the options toggle, tinted in the constructor.
         */
        private Drawable mDownChevron;
        private Drawable mUpChevron;
        /**
         * The pin and chevron drawables are loaded in the constructor and stay null when no
         * activity is attached.
         */
        private Drawable mPinUnselected;
        private Drawable mPinSelected;

        private DashboardStatusViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, R.layout.list_item_dashboard_status);
            mChartLayout = itemView.findViewById(R.id.chart_container);
            mChart = itemView.findViewById(R.id.pie_chart);
            mMetricSpinner = itemView.findViewById(R.id.menu_1);
            mCompetitorSpinner = itemView.findViewById(R.id.menu_2);
            mCompetitorOrgLocationSpinner = itemView.findViewById(R.id.menu_3);
            mTimePeriodSpinner = itemView.findViewById(R.id.menu_4);
            mMetricIcon = itemView.findViewById(R.id.header_mode_icon);
            mPinIcon = itemView.findViewById(R.id.pin_icon);
            mShareIcon = itemView.findViewById(R.id.share_icon);
            mMenuIcon = itemView.findViewById(R.id.menu_icon);
            mProgressBar = itemView.findViewById(R.id.progress_bar);
            mStatusErrorTextView = itemView.findViewById(R.id.error_text);
            mMenusLayout = itemView.findViewById(R.id.menus_container);
            mSummaryTextView = itemView.findViewById(R.id.summary_text_view);

            // The shared card layout has a percent switch this card does not use.
            SwitchCompat percentSwitch = itemView.findViewById(R.id.percent_switch);
            TextView percentText = itemView.findViewById(R.id.percent_text_view);
            percentSwitch.setVisibility(View.GONE);
            percentText.setVisibility(View.GONE);

            // Donut with no entry labels, legend, rotation or description; the centre text carries
            // the percentage.
            mChart.getDescription().setEnabled(false);
            mChart.setDrawEntryLabels(false);
            mChart.setDrawHoleEnabled(true);
            mChart.setRotationEnabled(false);
            mChart.setHoleColor(Color.TRANSPARENT);
            // Hole radius is 60 percent of the chart radius.
            mChart.setHoleRadius(60f);
            mChart.setTransparentCircleAlpha(0);
            mChart.setDrawCenterText(true);
            mChart.getLegend().setEnabled(false);

            // Start null and stay null without an activity.
            mPinUnselected = null;
            mPinSelected = null;
            if (getActivity() != null) {
                mPinUnselected = ContextCompat.getDrawable(getActivity(), R.drawable.ic_pin);
                mPinSelected = ContextCompat.getDrawable(getActivity(), R.drawable.ic_pin_filled);
                GraphicUtilities.colorDrawable(getActivity(), mPinUnselected, mDashboardColorResource);
                GraphicUtilities.colorDrawable(getActivity(), mPinSelected, mDashboardColorResource);
            }
            mDownChevron = null;
            mUpChevron = null;
            if (getActivity() != null) {
                mDownChevron = ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_chevron_down);
                mUpChevron = ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_chevron_up);
                GraphicUtilities.colorDrawable(getActivity(), mDownChevron, mDashboardColorResource);
                GraphicUtilities.colorDrawable(getActivity(), mUpChevron, mDashboardColorResource);
            }
            if (getActivity() != null) {
                GraphicUtilities.colorImageView(getActivity(), mShareIcon, mDashboardColorResource);
            }

            // Everything starts hidden; the fetch at the end shows the spinner, and its result
            // chooses chart or error.
            mChartLayout.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
            mStatusErrorTextView.setVisibility(View.INVISIBLE);
            mMenusLayout.setVisibility(View.GONE);

            mMetricSpinner.setClickable(true);
            mCompetitorSpinner.setClickable(true);
            mCompetitorOrgLocationSpinner.setClickable(true);
            mTimePeriodSpinner.setClickable(true);
            mStatusErrorTextView.setClickable(true);

            TextView headerTextView = itemView.findViewById(R.id.header_text);
            // Header shown in upper case.
            headerTextView.setText(getString(R.string.dashboard_status_title).toUpperCase());

            mSummaryTextView.setText("");
            // Summary starts blank until a result arrives.
            mSummaryTextView.setTextColor(mDashboardColorInt);

            // Error text with only the try-again phrase underlined, found by indexOf in the joined
            // string.
            String tryAgain = getString(R.string.dashboard_textview_error_please_try_again);
            String fullErrorMessage = getString(R.string.dashboard_textview_error_downloading) + " " + tryAgain;
            SpannableString spannable = new SpannableString(fullErrorMessage);
            int startIndex = fullErrorMessage.indexOf(tryAgain);
            int endIndex = startIndex + tryAgain.length();
            spannable.setSpan(new UnderlineSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mStatusErrorTextView.setText(spannable);
            // Tapping the error retries the fetch.
            mStatusErrorTextView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    fetchStatus();
                }
            });

            // Toggles the options panel, then updateMenus swaps the chevron and scrolls when the
            // panel now reaches below the screen.
            mMenuIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (mMenusLayout.getVisibility() == View.GONE)
                        mMenusLayout.setVisibility(View.VISIBLE);
                    else
                        mMenusLayout.setVisibility(View.GONE);
                    updateMenus();
                }
            });

            mPinIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Pin state lives in DashboardStatus; the icon is redrawn from it.
                    DashboardStatus.get(getActivity()).togglePinnedView();
                    updatePinIcon();
                }
            });

            mShareIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The share link arrives through a callback that may not run on the main
                    // thread, so the chooser opens through runOnUiThread, and only for a non-empty
                    // URL with no error.
                    DashboardStatus.get(getActivity()).generateShareLink(new DashboardStatus.DashboardStatusShareLinkCallbackInterface() {
                        public void doneGettingShareLink(String urlString, Exception error) {
                            if (error == null && urlString != null && !urlString.isEmpty() && getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        showShareSheet(urlString);
                                    }
                                });
                            }
                        }
                    });
                }
            });

            // Metric adapter reads the dashboard metrics on each call.
            mMetricSpinner.setAdapter(new StatusMetricSpinnerAdapter());
            // Restores the stored metric by selecting the first matching option and updating the
            // icon; with no match the spinner stays at position 0.
            int selectedMetric = DashboardStatus.get(getActivity()).getSelectedMetric();
            for (int ii = 0; ii < Dashboard.get(getActivity()).getMetrics().size(); ii++) {
                if (Dashboard.get(getActivity()).getMetrics().get(ii).getMetric() == selectedMetric) {
                    mMetricSpinner.setSelection(ii);
                    updateIconsForSelectedMetric();
                    break;
                }
            }
            // Fires for user choices and for programmatic setSelection; comparing with the stored
            // metric skips the no-change case and avoids a needless fetch.
            mMetricSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    if (position < Dashboard.get(getActivity()).getMetrics().size()) {
                        Dashboard.DashboardMetricOption option = Dashboard.get(getActivity()).getMetrics().get(position);
                        if (option.getMetric() != DashboardStatus.get(getActivity()).getSelectedMetric()) {
                            // Store, refresh icon, menus and pin, then fetch for the new metric.
                            DashboardStatus.get(getActivity()).setSelectedMetric(option.getMetric());
                            updateIconsForSelectedMetric();
                            updateMenus();
                            updatePinIcon();
                            fetchStatus();
                        }
                    }
                }
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });
            // Calls performClick on every touch and returns false so the spinner still handles the
            // touch and opens normally.
            mMetricSpinner.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    mMetricSpinner.performClick();
                    return false;
                }
            });

            mCompetitorSpinner.setAdapter(new StatusCompetitorSpinnerAdapter());
            // Restores the stored competitor selection.
            updateCompetitorMenu();
            mCompetitorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    if (position < Dashboard.get(getActivity()).getCompetitors().size()) {
                        Dashboard.DashboardCompetitorOption option = Dashboard.get(getActivity()).getCompetitors().get(position);
                        if (option.getCompetitor() != DashboardStatus.get(getActivity()).getSelectedCompetitor()) {
                            DashboardStatus.get(getActivity()).setSelectedCompetitor(option.getCompetitor());
                            updatePinIcon();
                            updateMenus();
                            // The stored competitor changes even on a programmatic selection, but
                            // a fetch starts only when BaseSpinner reports the user chose it.
                            if (mCompetitorSpinner.userMadeSelection())
                                fetchStatus();
                        }
                    }
                }
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });
            mCompetitorSpinner.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    mCompetitorSpinner.performClick();
                    return false;
                }
            });

            mCompetitorOrgLocationSpinner.setAdapter(new StatusCompetitorOrgLocationSpinnerAdapter());
            // Restores the stored organisation location.
            updateCompetitorOrgLocationMenu();
            mCompetitorOrgLocationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    if (position < Dashboard.get(getActivity()).getCompetitorOrgLocations().size()) {
                        Dashboard.DashboardCompetitorOrgLocationOption option = Dashboard.get(getActivity()).getCompetitorOrgLocations().get(position);
                        if (option.getLocationId() != DashboardStatus.get(getActivity()).getSelectedCompetitorOrgLocation()) {
                            DashboardStatus.get(getActivity()).setSelectedCompetitorOrgLocation(option.getLocationId());
                            updatePinIcon();
                            // Same user-made guard as the competitor spinner.
                            if (mCompetitorOrgLocationSpinner.userMadeSelection())
                                fetchStatus();
                        }
                    }
                }
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });
            mCompetitorOrgLocationSpinner.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    mCompetitorOrgLocationSpinner.performClick();
                    return false;
                }
            });

            // Status time periods differ from the list the activity and impact cards use.
            mTimePeriodSpinner.setAdapter(new StatusTimePeriodSpinnerAdapter());
            int selectedTimePeriod = DashboardStatus.get(getActivity()).getSelectedTimePeriod();
            int selectedCustomTimePeriodId = DashboardStatus.get(getActivity()).getSelectedCustomTimePeriodId();
            for (int ii = 0; ii < Dashboard.get(getActivity()).getStatusTimePeriods().size(); ii++) {
                Dashboard.DashboardTimePeriodOption option = Dashboard.get(getActivity()).getStatusTimePeriods().get(ii);
                Dashboard.DashboardCustomTimePeriod customTimePeriod = option.getCustomTimePeriod();
                // Example: stored period 8 with custom id 5 selects the option whose custom period
                // has id 5 and keeps scanning; any other period, or period 8 without a custom
                // period, selects the first match and stops.
                if (option.getTimePeriod() == selectedTimePeriod) {
                    // Time period 8 is a custom period, matched by its id
                    if (selectedTimePeriod == 8 && customTimePeriod != null) {
                        if (selectedCustomTimePeriodId == customTimePeriod.getId())
                            mTimePeriodSpinner.setSelection(ii);
                    }
                    else {
                        mTimePeriodSpinner.setSelection(ii);
                        break;
                    }
                }
            }
            mTimePeriodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    if (position < Dashboard.get(getActivity()).getStatusTimePeriods().size()) {
                        Dashboard.DashboardTimePeriodOption option = Dashboard.get(getActivity()).getStatusTimePeriods().get(position);
                        Dashboard.DashboardCustomTimePeriod customTimePeriod = option.getCustomTimePeriod();
                        int selectedTimePeriod = DashboardStatus.get(getActivity()).getSelectedTimePeriod();
                        int selectedCustomTimePeriodId = DashboardStatus.get(getActivity()).getSelectedCustomTimePeriodId();
                        // A change is a different period or, for an option with a custom period, a
                        // different custom id; the custom id is stored when positive and reset to
                        // 0 otherwise.
                        if (option.getTimePeriod() != selectedTimePeriod || (customTimePeriod != null && customTimePeriod.getId() != selectedCustomTimePeriodId)) {
                            DashboardStatus.get(getActivity()).setSelectedTimePeriod(option.getTimePeriod());
                            if (customTimePeriod != null && customTimePeriod.getId() > 0)
                                DashboardStatus.get(getActivity()).setSelectedCustomTimePeriodId(customTimePeriod.getId());
                            else
                                DashboardStatus.get(getActivity()).setSelectedCustomTimePeriodId(0);
                            updatePinIcon();
                            fetchStatus();
                        }
                    }
                }
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });
            mTimePeriodSpinner.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    mTimePeriodSpinner.performClick();
                    return false;
                }
            });

            // Construction starts a fetch, so the status loads as soon as the card first appears.
            updatePinIcon();
            updateMenus();
            fetchStatus();
        }

        /**
         * Re-entry from onBindViewHolder and the status handlers: a fetch in flight shows the
         * spinner; nothing loaded and no error starts a fetch; otherwise the stored result or
         * error is shown.
         */
        private void bind(int position) {
            super.bind(position);

            if (DashboardStatus.get(getActivity()).isGettingStatus())
                fetchingStatus();
            else if (DashboardStatus.get(getActivity()).getUpdatedDate() == null && DashboardStatus.get(getActivity()).getErrorGettingStatus() == null)
                fetchStatus();
            else
                doneFetchingStatus(DashboardStatus.get(getActivity()).getErrorGettingStatus());
        }

        /**
         * Metric icon tinted with that metric's colour resource.
         */
        private void updateIconsForSelectedMetric() {
            if (getActivity() != null) {
                int metricIcon = Dashboard.get(getActivity()).metricIcon(DashboardStatus.get(getActivity()).getSelectedMetric());
                int metricColor = Dashboard.get(getActivity()).metricColor(DashboardStatus.get(getActivity()).getSelectedMetric());
                Drawable metricIconDrawable = ContextCompat.getDrawable(getActivity(), metricIcon);
                if (metricIconDrawable != null) {
                    GraphicUtilities.colorDrawable(getActivity(), metricIconDrawable, metricColor);
                    mMetricIcon.setImageDrawable(metricIconDrawable);
                }
            }
        }

        /**
         * Loading state first, so the controls are disabled before the request starts.
         */
        private void fetchStatus() {
            fetchingStatus();
            // The result returns as a status message, which calls bind.
            DashboardStatus.get(getActivity()).fetchStatus(null);
        }

        /**
         * Dims and disables share and all four spinners so no new selection starts mid-fetch.
         */
        private void fetchingStatus() {
            mShareIcon.setImageAlpha(75);
            mMetricSpinner.setAlpha(0.3f);
            mCompetitorSpinner.setAlpha(0.3f);
            mCompetitorOrgLocationSpinner.setAlpha(0.3f);
            mTimePeriodSpinner.setAlpha(0.3f);
            mShareIcon.setEnabled(false);
            mMetricSpinner.setEnabled(false);
            mCompetitorSpinner.setEnabled(false);
            mCompetitorOrgLocationSpinner.setEnabled(false);
            mTimePeriodSpinner.setEnabled(false);

            mChartLayout.setVisibility(View.INVISIBLE);
            // Clears any highlighted slice.
            mChart.highlightValues(null);
            mStatusErrorTextView.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Restores the controls, then shows the error or redraws summary, centre text and chart;
         * without an activity the success path draws nothing.
         */
        private void doneFetchingStatus(Exception e) {
            mProgressBar.setVisibility(View.INVISIBLE);

            mShareIcon.setImageAlpha(255);
            mMetricSpinner.setAlpha(1.0f);
            mCompetitorSpinner.setAlpha(1.0f);
            mCompetitorOrgLocationSpinner.setAlpha(1.0f);
            mTimePeriodSpinner.setAlpha(1.0f);
            mShareIcon.setEnabled(true);
            mMetricSpinner.setEnabled(true);
            mCompetitorSpinner.setEnabled(true);
            mCompetitorOrgLocationSpinner.setEnabled(true);
            mTimePeriodSpinner.setEnabled(true);

            if (e != null) {
                mStatusErrorTextView.setVisibility(View.VISIBLE);
            }
            else if (getActivity() != null) {
                updateStatusSummary();
                updateStatusCenterText();
                updateStatusPieChart();
            }
        }

        /**
         * Two slices for a positive result: the result and 1 minus it. Example: 0.35 gives 0.35 in
         * the metric colour and 0.65 in light grey. Zero or negative gives one grey slice.
         */
        private void updateStatusPieChart() {

            if (getActivity() != null) {

                ArrayList<PieEntry> pieEntries = new ArrayList<>();
                ArrayList<Integer> chartColors = new ArrayList<>();

                double userResult = DashboardStatus.get(getActivity()).getUserResult();

                if (userResult > 0) {

                    pieEntries.add(new PieEntry((float) userResult, ""));
                    pieEntries.add(new PieEntry((float) (1 - userResult), ""));

                    int metric = DashboardStatus.get(getActivity()).getSelectedMetric();
                    int dashColorResource = Dashboard.get(getActivity()).metricColor(metric);
                    chartColors.add(getActivity().getColor(dashColorResource));
                    chartColors.add(getActivity().getColor(AppResources.color.colorGrayLight));

                } else {

                    pieEntries.add(new PieEntry(1, ""));
                    chartColors.add(getActivity().getColor(AppResources.color.colorGrayLight));
                }

                PieDataSet pieDataSet = new PieDataSet(pieEntries, "");
                // A 4-unit gap between slices; values are not drawn on them.
                pieDataSet.setSliceSpace(4);
                pieDataSet.setDrawValues(false);
                pieDataSet.setColors(chartColors);

                PieData pieData = new PieData(pieDataSet);
                mChart.setData(pieData);
                mChart.highlightValues(null);
                mChartLayout.setVisibility(View.VISIBLE);
                mChart.invalidate();
                // 300 ms animation on each redraw.
                mChart.animateXY(300, 300);
            }
        }

        /**
         * The pinned state chooses the filled or outline pin and its content description.
         */
        private void updatePinIcon() {

            if (getActivity() != null && DashboardStatus.get(getActivity()).showingPinnedView()) {

                mPinIcon.setImageDrawable(mPinSelected);
                mPinIcon.setContentDescription(getString(
                        AppResources.string.global_imageview_content_description_pinned_view));
            } else {

                mPinIcon.setImageDrawable(mPinUnselected);
                mPinIcon.setContentDescription(getString(
                        AppResources.string.global_imageview_content_description_unpinned_view));
            }
        }

        /**
         * The location spinner shows only for competitor option 2; the chevron and its description
         * then follow the panel's visibility.
         */
        private void updateMenus() {

            // The organization location menu is only shown for competitor option 2.
            if (DashboardStatus.get(getActivity()).getSelectedCompetitor() == 2){
                mCompetitorOrgLocationSpinner.setVisibility(View.VISIBLE);
            }else{
                mCompetitorOrgLocationSpinner.setVisibility(View.GONE);
            }

            if (mMenusLayout.getVisibility() == View.VISIBLE) {

                mMenuIcon.setImageDrawable(mUpChevron);
                mMenuIcon.setContentDescription(getString(
                        AppResources.string.global_imageview_content_description_hide_options));

                // Opening the panel may need a scroll; the holder's layout position identifies the
                // row.
                checkToScrollAndShowMenus(getLayoutPosition());

            } else {

                mMenuIcon.setImageDrawable(mDownChevron);
                mMenuIcon.setContentDescription(getString(
                        AppResources.string.global_imageview_content_description_show_options));
            }
        }

        private void updateStatusSummary() {

           // Summary text comes ready-made from DashboardStatus.
           mSummaryTextView.setText(DashboardStatus.get(getActivity()).summary());
        }

        /**
         * The user result as a percentage, drawn larger, black and bold in the donut centre.
         */
        private void updateStatusCenterText() {

            String statusText = Format.get().percentString(DashboardStatus.get(getActivity())
                    .getUserResult());

            SpannableString spannableString = new SpannableString(statusText);
            // A string's indexOf of itself is 0, so the spans cover the whole text.
            int startIndex = statusText.indexOf(statusText);
            int endIndex = startIndex + statusText.length();

            spannableString.setSpan(new RelativeSizeSpan(1.6f),
                    startIndex, endIndex, 0);
            spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), startIndex, endIndex, 0);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, 0);

            mChart.setCenterText(spannableString);
        }

        /**
         * Selects the position whose competitor matches the stored one; no match leaves the
         * spinner where it is.
         */
        private void updateCompetitorMenu() {

            int selectedCompetitor = DashboardStatus.get(getActivity()).getSelectedCompetitor();

            for (int i = 0; i < Dashboard.get(getActivity()).getCompetitors().size(); i++) {

                if (Dashboard.get(getActivity()).getCompetitors().get(i).getCompetitor()
                        == selectedCompetitor) {

                    mCompetitorSpinner.setSelection(i);
                    return;
                }
            }
        }

        /**
         * Same match-and-select for the organisation location.
         */
        private void updateCompetitorOrgLocationMenu() {

            int selectedCompetitorOrgLocation = DashboardStatus.get(getActivity())
                    .getSelectedCompetitorOrgLocation();

            for (int i = 0; i < Dashboard.get(getActivity()).getCompetitorOrgLocations().size(); i++) {

                if (Dashboard.get(getActivity()).getCompetitorOrgLocations().get(i).getLocationId()
                        == selectedCompetitorOrgLocation) {

                    mCompetitorOrgLocationSpinner.setSelection(i);
                    return;
                }
            }
        }
    }

    /**
     *  Adapter for the status metrics
     */
    private class StatusMetricSpinnerAdapter extends BaseSpinnerAdapter {
        /**
         * The activity goes to BaseSpinnerAdapter with null and 0; labels come from Dashboard.
         */
        private StatusMetricSpinnerAdapter() {
            super(getActivity(), null, 0);
        }

        /**
         *
         * @return the number of items in the Adapter
         */
        public int getCount() {
            // Counted on each call from the dashboard metrics.
            return Dashboard.get(getActivity()).getMetrics().size();
        }

        /**
         *
         * @param position
         * @return an item from the Adapter
         */
        public Object getItem(int position) {
            // Out-of-range positions return an empty label.
            if (position < Dashboard.get(getActivity()).getMetrics().size())
                return Dashboard.get(getActivity()).getMetrics().get(position).getLabel();
            else
                return "";
        }
    }

    /**
     *  Adapter for the status competitors
     */
    private class StatusCompetitorSpinnerAdapter extends BaseSpinnerAdapter {
        private StatusCompetitorSpinnerAdapter() {
            super(getActivity(), null, 0);
        }

        /**
         *
         * @return the number of items in the Adapter
         */
        public int getCount() {
            // Counted on each call from the dashboard competitors.
            return Dashboard.get(getActivity()).getCompetitors().size();
        }

        /**
         *
         * @param position
         * @return an item from the Adapter
         */
        public Object getItem(int position) {
            // Out-of-range positions return an empty label.
            if (position < Dashboard.get(getActivity()).getCompetitors().size())
                return Dashboard.get(getActivity()).getCompetitors().get(position).getLabel();
            else
                return "";
        }
    }

    /**
     *  Adapter for displaying organizations & locations
     */
    private class StatusCompetitorOrgLocationSpinnerAdapter extends BaseSpinnerAdapter {
        private StatusCompetitorOrgLocationSpinnerAdapter() {
            super(getActivity(), null, 0);
        }

        /**
         *
         * @return the number of items in the Adapter
         */
        public int getCount() {
            // Counted on each call from the organisation locations.
            return Dashboard.get(getActivity()).getCompetitorOrgLocations().size();
        }

        /**
         *
         * @param position
         * @return an item from the Adapter
         */
        public Object getItem(int position) {
            // Out-of-range positions return an empty label.
            if (position < Dashboard.get(getActivity()).getCompetitorOrgLocations().size())
                return Dashboard.get(getActivity()).getCompetitorOrgLocations().get(position).getLabel();
            else
                return "";
        }
    }

    /**
     *  Adapter for the status time periods
     */
    private class StatusTimePeriodSpinnerAdapter extends BaseSpinnerAdapter {
        private StatusTimePeriodSpinnerAdapter() {
            super(getActivity(), null, 0);
        }

        /**
         *
         * @return the number of items in the Adapter
         */
        public int getCount() {
            // Uses the status-specific time periods.
            return Dashboard.get(getActivity()).getStatusTimePeriods().size();
        }

        /**
         *
         * @param position
         * @return an item from the Adapter
         */
        public Object getItem(int position) {
            // Out-of-range positions return an empty label.
            if (position < Dashboard.get(getActivity()).getStatusTimePeriods().size())
                return Dashboard.get(getActivity()).getStatusTimePeriods().get(position).getLabel();
            else
                return "";
        }
    }

    /**
     * Points card: points awarded and current balance from User, formatted on each bind.
     */
    private class DashboardPointsViewHolder extends MeHolder {

        private final TextView mPointsAwardedTextView;
        private final TextView mPointsBalanceTextView;

        private DashboardPointsViewHolder(LayoutInflater inflater, ViewGroup parent) {

            super(inflater, parent, AppResources.layout.list_item_dashboard_points);

            ImageView iconPointsAwarded = itemView.findViewById(AppResources.id
                    .header_points_awarded_mode_icon);
            ImageView iconPointsBalance = itemView.findViewById(AppResources.id
                    .header_points_balance_mode_icon);

            mPointsAwardedTextView = itemView.findViewById(AppResources.id.value_points_awarded);
            mPointsBalanceTextView = itemView.findViewById(AppResources.id.value_points_balance);

            // Icon tinting needs an activity.
            if (getActivity() != null) {

                GraphicUtilities.colorImageView(getActivity(), iconPointsAwarded,
                        mDashboardColorResource);

                GraphicUtilities.colorImageView(getActivity(), iconPointsBalance,
                        mDashboardColorResource);
            }
        }

        /**
         * Shows whatever User holds, which the points balance fetch in the dashboard chain keeps
         * current.
         */
        private void bind(int position) {

            super.bind(position);

            mPointsAwardedTextView.setText(Format.get().points(User.get(getActivity())
                    .getPointsAwarded()));
            mPointsBalanceTextView.setText(Format.get().points(User.get(getActivity())
                    .getPointsBalance()));
        }
    }

    /**
     * Impact card: one row per impact result with icon, value, label and an expandable analogy,
     * plus a time period spinner. Rows are found by generated resource names and kept in parallel
     * lists indexed like the impacts list.
     */
    private class DashboardImpactViewHolder extends MeHolder {

        private final ImageView mPinIcon;
        private final ImageView mShareIcon;
        private final ImageView mMenuIcon;
        private final ProgressBar mProgressBar;
        private final TextView mStatusErrorTextView;
        private final ConstraintLayout mImpactLayout;
        private final ConstraintLayout mMenusLayout;
        private final TextView mSummaryTextView;

        private final BaseSpinner mTimePeriodSpinner;
        /**
         * Parallel lists: entry i of each belongs to impact row i.
         */
        private final List<ImageView> mImpactIcons;
        private final List<TextView> mImpactValues;
        private final List<TextView> mImpactLabels;
        private final List<ImageView> mImpactMenus;
        private final List<TextView> mImpactAnalogies;
        private final List<Drawable> mImpactMenuDownChevrons;
        private final List<Drawable> mImpactMenuUpChevrons;

        /**
         * Icon backgrounds for the last row, swapped when its analogy opens or closes.
         */
        private Drawable mImpactLastRowIconBackgroundClosed;
        private Drawable mImpactLastRowIconBackgroundOpen;

        private Drawable mPinUnselected;
        private Drawable mPinSelected;
        private Drawable mDownChevron;
        private Drawable mUpChevron;

        private DashboardImpactViewHolder(LayoutInflater inflater, ViewGroup parentViewGroup) {
            super(inflater, parentViewGroup, AppResources.layout.list_item_dashboard_impact);

            final ImageView headerModeIcon = (ImageView) itemView.findViewById(AppResources.id.header_mode_icon);
            mPinIcon = (ImageView) itemView.findViewById(AppResources.id.pin_icon);
            mShareIcon = (ImageView) itemView.findViewById(AppResources.id.share_icon);
            mMenuIcon = (ImageView) itemView.findViewById(AppResources.id.menu_icon);
            mProgressBar = (ProgressBar) itemView.findViewById(AppResources.id.progress_bar);
            mStatusErrorTextView = (TextView) itemView.findViewById(AppResources.id.error_text);
            mImpactLayout = (ConstraintLayout) itemView.findViewById(AppResources.id.impact_container);
            mMenusLayout = (ConstraintLayout) itemView.findViewById(AppResources.id.menus_container);
            mSummaryTextView = (TextView) itemView.findViewById(AppResources.id.summary_text_view);

            // The time period spinner is the first of the shared layout's four.
            mTimePeriodSpinner = (BaseSpinner) itemView.findViewById(AppResources.id.menu_1);
            final SwitchCompat percentSwitch = (SwitchCompat) itemView.findViewById(AppResources.id.percent_switch);
            final TextView percentTextView = (TextView) itemView.findViewById(AppResources.id.percent_text_view);
            // Percent controls are not used by this card.
            percentSwitch.setVisibility(View.GONE);
            percentTextView.setVisibility(View.GONE);

            // The other three shared spinners are hidden; only the time period applies.
            final BaseSpinner menu2Spinner = (BaseSpinner) itemView.findViewById(AppResources.id.menu_2);
            final BaseSpinner menu3Spinner = (BaseSpinner) itemView.findViewById(AppResources.id.menu_3);
            final BaseSpinner menu4Spinner = (BaseSpinner) itemView.findViewById(AppResources.id.menu_4);
            menu2Spinner.setVisibility(View.GONE);
            menu3Spinner.setVisibility(View.GONE);
            menu4Spinner.setVisibility(View.GONE);

            mImpactIcons = new ArrayList<>();
            mImpactValues = new ArrayList<>();
            mImpactLabels = new ArrayList<>();
            mImpactAnalogies = new ArrayList<>();
            mImpactMenus = new ArrayList<>();
            mImpactMenuDownChevrons = new ArrayList<>();
            mImpactMenuUpChevrons = new ArrayList<>();
            mImpactLastRowIconBackgroundClosed = null;
            mImpactLastRowIconBackgroundOpen = null;

            // All row setup needs an activity; without one the lists stay empty.
            if (getActivity() != null) {

                // icon
                Drawable iconDrawable = ContextCompat.getDrawable(getActivity(), AppResources.drawable.ic_chart);
                // Header chart icon tinted with the dashboard colour.
                GraphicUtilities.colorDrawable(getActivity(), iconDrawable, mDashboardColorResource);
                headerModeIcon.setImageDrawable(iconDrawable);

                // set up views
                for (int i = 0; i < DashboardImpact.get(getActivity()).getImpacts().size(); i++) {

                    // The row count comes from the impacts held when the card is built; later
                    // results are matched to rows by index.
                    final DashboardImpact.DashboardImpactResult result = DashboardImpact.get(getActivity()).getImpacts().get(i);

                    // Row views are found by name, such as impact_list_row_0, so the layout must
                    // define ids for every index the impacts list can reach.
                    final int rowId = getActivity().getResources().getIdentifier(
                            "impact_list_row_" + i, "id", getActivity().getPackageName());
                    final int iconId = getActivity().getResources().getIdentifier(
                            "impact_list_icon_" + i, "id", getActivity().getPackageName());
                    final int valueId = getActivity().getResources().getIdentifier(
                            "impact_list_value_" + i, "id", getActivity().getPackageName());
                    final int labelId = getActivity().getResources().getIdentifier(
                            "impact_list_label_" + i, "id", getActivity().getPackageName());
                    final int menuId = getActivity().getResources().getIdentifier(
                            "impact_list_menu_" + i, "id", getActivity().getPackageName());
                    final int analogyId = getActivity().getResources().getIdentifier(
                            "impact_list_analogy_" + i, "id", getActivity().getPackageName());

                    Drawable rowDrawable;
                    Drawable rowIconDrawable;
                    // Example: with 5 impacts, row 0 takes the first backgrounds, row 4 the last
                    // and rows 1 to 3 the middle; with one impact, row 0 takes the first.
                    if (i == 0) {
                        rowDrawable = ContextCompat.getDrawable(getActivity(), AppResources.drawable.impact_list_row_background_first);
                        rowIconDrawable = ContextCompat.getDrawable(getActivity(), AppResources.drawable.impact_list_icon_background_first);
                    } else if (i == DashboardImpact.get(getActivity()).getImpacts().size() - 1) {
                        rowDrawable = ContextCompat.getDrawable(getActivity(), AppResources.drawable.impact_list_row_background_last);
                        rowIconDrawable = ContextCompat.getDrawable(getActivity(), AppResources.drawable.impact_list_icon_background_last);
                    } else {
                        rowDrawable = ContextCompat.getDrawable(getActivity(), AppResources.drawable.impact_list_row_background_middle);
                        rowIconDrawable = ContextCompat.getDrawable(getActivity(), AppResources.drawable.impact_list_icon_background_middle);
                    }

                    // Colour and icon chosen by impact type.
                    final int impactColorResource = Dashboard.get(getActivity()).impactColor(result.getImpact());
                    final int impactIconResource = Dashboard.get(getActivity()).impactIcon(result.getImpact());

                    final ConstraintLayout rowLayout = (ConstraintLayout) itemView.findViewById(rowId);
                    final ImageView rowIcon = (ImageView) itemView.findViewById(iconId);
                    final TextView rowValue = (TextView) itemView.findViewById(valueId);
                    final TextView rowLabel = (TextView) itemView.findViewById(labelId);
                    final TextView rowAnalogy = (TextView) itemView.findViewById(analogyId);
                    final ImageView rowMenu = (ImageView) itemView.findViewById(menuId);
                    // Added in row order so the lists stay aligned.
                    mImpactIcons.add(rowIcon);
                    mImpactValues.add(rowValue);
                    mImpactLabels.add(rowLabel);
                    mImpactMenus.add(rowMenu);
                    mImpactAnalogies.add(rowAnalogy);

                    // enable this because it's used for analogies
                    rowAnalogy.setVisibility(View.VISIBLE);

                    rowLayout.setBackground(rowDrawable);

                    // Icon background tinted with the impact colour; the analogy strip takes the
                    // same colour as its background.
                    GraphicUtilities.colorDrawable(getActivity(), rowIconDrawable, impactColorResource);
                    rowIcon.setBackground(rowIconDrawable);

                    rowAnalogy.setBackgroundColor(getActivity().getColor(impactColorResource));

                    Drawable impactIconDrawable = ContextCompat.getDrawable(getActivity(), impactIconResource);
                    // White icon over the coloured background.
                    GraphicUtilities.colorDrawable(getActivity(), impactIconDrawable, AppResources.color.colorWhite);
                    rowIcon.setImageDrawable(impactIconDrawable);

                    // Each row gets its own chevron drawables, so swapping one does not affect the
                    // others.
                    Drawable downChevron = ContextCompat.getDrawable(getActivity(), AppResources.drawable.ic_action_chevron_down);
                    Drawable upChevron = ContextCompat.getDrawable(getActivity(), AppResources.drawable.ic_action_chevron_up);
                    GraphicUtilities.colorDrawable(getActivity(), downChevron, mDashboardColorResource);
                    GraphicUtilities.colorDrawable(getActivity(), upChevron, mDashboardColorResource);
                    mImpactMenuDownChevrons.add(downChevron);
                    mImpactMenuUpChevrons.add(upChevron);
                    rowMenu.setImageDrawable(downChevron);

                    // Tapping the chevron opens this row's analogy and closes any other.
                    rowMenu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectImpact(rowAnalogy);
                        }
                    });

                    // don't show the emissions row unless in green mode
                    if (!Branding.get(getActivity()).isGreenMode()) {
                        // Impact type 32 is hidden outside green mode; updateImpacts labels that
                        // type as emissions.
                        if (result.getImpact() == 32) {
                            rowLayout.setVisibility(View.GONE);
                        }
                    }
                }

                // last row icon backgrounds, closed and open
                final DashboardImpact.DashboardImpactResult lastImpactResult =
                        DashboardImpact.get(getActivity()).getImpacts().get(
                                DashboardImpact.get(getActivity()).getImpacts().size() - 1);
                // The last impact's colour tints both last-row icon backgrounds.
                final int lastImpactColorResource = Dashboard.get(getActivity()).impactColor(
                        lastImpactResult.getImpact());
                // Closed uses the last-row shape and open the middle-row shape.
                mImpactLastRowIconBackgroundClosed = ContextCompat.getDrawable(
                        getActivity(),
                        AppResources.drawable.impact_list_icon_background_last);
                mImpactLastRowIconBackgroundOpen = ContextCompat.getDrawable(
                        getActivity(),
                        AppResources.drawable.impact_list_icon_background_middle);
                GraphicUtilities.colorDrawable(
                        getActivity(),
                        mImpactLastRowIconBackgroundClosed,
                        lastImpactColorResource);
                GraphicUtilities.colorDrawable(
                        getActivity(),
                        mImpactLastRowIconBackgroundOpen,
                        lastImpactColorResource);

                // hide analogies
                for (TextView analogyView : mImpactAnalogies) {
                    // Collapses every analogy at once, without animation.
                    hideAnalogy(analogyView, false);
                }

                // pin
                mPinUnselected = null;
                // Pins start null and stay null without an activity.
                mPinSelected = null;
                if (getActivity() != null) {
                    mPinUnselected = ContextCompat.getDrawable(getActivity(), AppResources.drawable.ic_pin);
                    mPinSelected = ContextCompat.getDrawable(getActivity(), AppResources.drawable.ic_pin_filled);
                    GraphicUtilities.colorDrawable(getActivity(), mPinUnselected, mDashboardColorResource);
                    GraphicUtilities.colorDrawable(getActivity(), mPinSelected, mDashboardColorResource);
                }

                // chevrons
                mDownChevron = null;
                mUpChevron = null;
                if (getActivity() != null) {
                    mDownChevron = ContextCompat.getDrawable(getActivity(), AppResources.drawable.ic_action_chevron_down);
                    mUpChevron = ContextCompat.getDrawable(getActivity(), AppResources.drawable.ic_action_chevron_up);
                    GraphicUtilities.colorDrawable(getActivity(), mDownChevron, mDashboardColorResource);
                    GraphicUtilities.colorDrawable(getActivity(), mUpChevron, mDashboardColorResource);
                }

                // Share icon tinted with the dashboard colour.
                GraphicUtilities.colorImageView(getActivity(), mShareIcon, mDashboardColorResource);

                // Everything starts hidden until the fetch returns.
                mImpactLayout.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
                mStatusErrorTextView.setVisibility(View.INVISIBLE);
                mMenusLayout.setVisibility(View.GONE);
                mTimePeriodSpinner.setClickable(true);
                mStatusErrorTextView.setClickable(true);

                // header title
                final TextView headerTextTextView = (TextView) itemView.findViewById(AppResources.id.header_text);
                // Header shown in upper case.
                headerTextTextView.setText(getString(AppResources.string.dashboard_impact_title).toUpperCase());

                // initialize summary to be blank
                mSummaryTextView.setText("");

                mSummaryTextView.setTextColor(mDashboardColorInt);
            }

            // text view for status text
            final String status2Text = getString(AppResources.string.dashboard_textview_error_please_try_again);
            final String statusText = getString(AppResources.string.dashboard_textview_error_downloading) + " " + status2Text;
            final SpannableString spanString = new SpannableString(statusText);
            final int startIndex = statusText.indexOf(status2Text);
            final int endIndex = startIndex + status2Text.length();
            spanString.setSpan(new UnderlineSpan(), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mStatusErrorTextView.setText(spanString);
            // Tapping the error retries the fetch.
            mStatusErrorTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fetchImpacts();
                }
            });

            // Toggles the options panel and updates the chevron.
            mMenuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMenusLayout.getVisibility() == View.GONE) {
                        mMenusLayout.setVisibility(View.VISIBLE);
                    } else {
                        mMenusLayout.setVisibility(View.GONE);
                    }
                    updateMenus();
                }
            });

            mPinIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pin state lives in DashboardImpact.
                    DashboardImpact.get(getActivity()).togglePinnedView();
                    updatePinIcon();
                }
            });

            mShareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link may come back off the main thread; only a non-empty URL with no
                    // error opens the chooser.
                    DashboardImpact.get(getActivity()).generateShareLink(
                            new DashboardImpact.DashboardImpactShareLinkCallbackInterface() {
                                @Override
                                public void doneGettingShareLink(final String urlString, final Exception e) {
                                    if (e == null && urlString != null && !urlString.isEmpty()) {
                                        if (getActivity() != null) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showShareSheet(urlString);
                                                }
                                            });
                                        }
                                    }
                                }
                            });
                }
            });

            // Uses the general time periods.
            mTimePeriodSpinner.setAdapter(new ImpactTimePeriodSpinnerAdapter());

            // Same restore rule as the status card, against the general time periods.
            final int selectedTimePeriod = DashboardImpact.get(getActivity()).getSelectedTimePeriod();
            final int selectedCustomTimePeriodId = DashboardImpact.get(
                    getActivity()).getSelectedCustomTimePeriodId();

            for (int i = 0; i < Dashboard.get(getActivity()).getTimePeriods().size(); i++) {
                final Dashboard.DashboardTimePeriodOption option = Dashboard.get(getActivity()).getTimePeriods().get(i);
                final Dashboard.DashboardCustomTimePeriod customTimePeriod = option.getCustomTimePeriod();

                if (option.getTimePeriod() == selectedTimePeriod) {
                    // time period 8 is a custom period, matched by its id
                    if ((selectedTimePeriod == 8)
                            && customTimePeriod != null) {
                        if (selectedCustomTimePeriodId == customTimePeriod.getId()) {
                            mTimePeriodSpinner.setSelection(i);
                        }
                    } else {
                        mTimePeriodSpinner.setSelection(i);
                        break;
                    }
                }
            }

            // A real change stores the period and custom id, refreshes the pin and refetches.
            mTimePeriodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position < Dashboard.get(getActivity()).getTimePeriods().size()) {
                        final Dashboard.DashboardTimePeriodOption option = Dashboard.get(getActivity()).getTimePeriods().get(position);
                        final Dashboard.DashboardCustomTimePeriod customTimePeriod = option.getCustomTimePeriod();

                        final int selectedTimePeriod = DashboardImpact.get(getActivity()).getSelectedTimePeriod();
                        final int selectedCustomTimePeriodId = DashboardImpact.get(getActivity()).getSelectedCustomTimePeriodId();

                        if ((option.getTimePeriod() != selectedTimePeriod) || (customTimePeriod != null && customTimePeriod.getId() != selectedCustomTimePeriodId)) {
                            DashboardImpact.get(getActivity()).setSelectedTimePeriod(option.getTimePeriod());
                            if (customTimePeriod != null && customTimePeriod.getId() > 0) {
                                DashboardImpact.get(getActivity()).setSelectedCustomTimePeriodId(customTimePeriod.getId());
                            } else {
                                DashboardImpact.get(getActivity()).setSelectedCustomTimePeriodId(0);
                            }
                            updatePinIcon();
                            fetchImpacts();
                        }
                    }
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // performClick on each touch; the existing return keeps normal touch handling.
            mTimePeriodSpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mTimePeriodSpinner.performClick();
                    // always return false so that normal touch behavior not overridden
                    return false;
                }
            });

            updatePinIcon();
            updateMenus();
            // Construction starts a fetch.
            fetchImpacts();
        }

        /**
         * Two states only: spinner while fetching, otherwise the stored result or error; the
         * constructor already began the first fetch.
         */
        private void bind(int position) {
            super.bind(position);

            if (DashboardImpact.get(getActivity()).isGettingImpact()) {
                fetchingImpacts();
            } else {
                doneFetchingImpacts(DashboardImpact.get(getActivity()).getErrorGettingImpact());
            }
        }

        private void fetchImpacts() {
            fetchingImpacts();
            // The result returns as an impact message, which calls bind.
            DashboardImpact.get(getActivity()).fetchImpact(null);
        }

        /**
         * Analogies collapse before the spinner appears, so an open one never shows stale text.
         */
        private void fetchingImpacts() {
            hideAnalogies();
            mShareIcon.setImageAlpha(75);
            mTimePeriodSpinner.setAlpha(0.3f);
            mShareIcon.setEnabled(false);
            mTimePeriodSpinner.setEnabled(false);
            mImpactLayout.setVisibility(View.INVISIBLE);
            mStatusErrorTextView.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Restores the controls, then shows the error or redraws the rows.
         */
        private void doneFetchingImpacts(final Exception e) {
            mProgressBar.setVisibility(View.INVISIBLE);
            mShareIcon.setImageAlpha(255);
            mTimePeriodSpinner.setAlpha(1.0f);
            mShareIcon.setEnabled(true);
            mTimePeriodSpinner.setEnabled(true);
            if (e != null) {
                mStatusErrorTextView.setVisibility(View.VISIBLE);
            } else {
                if (getActivity() != null) {
                    updateImpacts();
                }
            }
        }

        /**
         * Fills each row's label and value by impact type, then reveals the card.
         */
        private void updateImpacts() {
            if (getActivity() != null) {

                // summary and impacts.
                mSummaryTextView.setText(DashboardImpact.get(getActivity()).summary());

                // Row i of the view lists must exist for each result, which holds while the impact
                // count matches what the constructor built.
                for (int i = 0; i < DashboardImpact.get(getActivity()).getImpacts().size(); i++) {
                    final DashboardImpact.DashboardImpactResult result = DashboardImpact.get(getActivity()).getImpacts().get(i);

                    // Analogy set before the label so the chevron's visibility follows it.
                    updateAnalogy(i, result.getImpact(), result.getValue());

                    // Types 31 to 35 map to calories, emissions, gas, miles and money; other types
                    // keep whatever the row showed.
                    switch (result.getImpact()) {
                        case 31:
                            mImpactLabels.get(i).setText(getActivity().getString(AppResources.string.dashboard_impact_label_calories_burned));
                            mImpactValues.get(i).setText(Format.get().calories(result.getValue()));
                            break;

                        case 32: {
                            double totalCarbon = result.getValue();
                            // Above 2000 the label switches to tons. Example: 2500 uses the tons
                            // label and 1800 the pounds label; the raw value reaches the formatter
                            // either way.
                            if (totalCarbon > 2000.0) {
                                mImpactLabels.get(i).setText(getActivity().getString(AppResources.string.dashboard_impact_label_tons_emissions_prevented));
                            } else {
                                mImpactLabels.get(i).setText(getActivity().getString(AppResources.string.dashboard_impact_label_lbs_emissions_prevented));
                            }
                            mImpactValues.get(i).setText(Format.get().emissions(getActivity(), totalCarbon, false));
                            break;
                        }

                        case 33:
                            mImpactLabels.get(i).setText(getActivity().getString(AppResources.string.dashboard_impact_label_gallons_gas_saved));
                            mImpactValues.get(i).setText(Format.get().gas(getActivity(), result.getValue(), false));
                            break;

                        case 34:
                            mImpactLabels.get(i).setText(getActivity().getString(AppResources.string.dashboard_impact_label_miles_not_driven));
                            mImpactValues.get(i).setText(Format.get().miles(getActivity(), result.getValue(), false));
                            break;

                        case 35:
                            mImpactLabels.get(i).setText(getActivity().getString(AppResources.string.dashboard_impact_label_money_saved));
                            mImpactValues.get(i).setText(Format.get().moneySaved(result.getValue()));
                            break;

                        default:
                            break;
                    }
                }

                // show impacts
                mImpactLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * An empty analogy hides the chevron, with INVISIBLE keeping its space, so the row cannot
         * be expanded.
         */
        private void updateAnalogy(int index, int impactType, double impactAmount) {
            String analogy = DashboardImpact.get(getActivity()).analogy(impactType, impactAmount);
            mImpactAnalogies.get(index).setText(analogy);
            if (analogy.isEmpty()) {
                mImpactMenus.get(index).setVisibility(View.INVISIBLE);
            } else {
                mImpactMenus.get(index).setVisibility(View.VISIBLE);
            }
        }

        private void hideAnalogies() {
            for (TextView view: mImpactAnalogies) {
                hideAnalogy(view, false);
            }
        }

        /**
         * Collapses by animating the height to 0; with animated false the duration is 0 and the
         * change is immediate.
         */
        private void hideAnalogy(final View view, boolean animated) {
            updateImpactMenu(view, false);
            final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            ValueAnimator animator = ValueAnimator.ofInt(layoutParams.height, 0);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // Each frame writes the height and requests a layout pass.
                    layoutParams.height = (Integer) valueAnimator.getAnimatedValue();
                    view.requestLayout();
                }
            });
            animator.setDuration(animated ? 300 : 0);
            animator.start();
        }

        /**
         * Measures the analogy at the parent's exact width with unconstrained height to find its
         * natural height, then animates up to it over 300 ms.
         */
        private void showAnalogy(final View view) {
            updateImpactMenu(view, true);
            view.requestLayout();
            final int widthSpec = View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).
                    getWidth(), View.MeasureSpec.EXACTLY);
            final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, heightSpec);
            final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            ValueAnimator animator = ValueAnimator.ofInt(layoutParams.height,
                    view.getMeasuredHeight());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    layoutParams.height = (Integer) valueAnimator.getAnimatedValue();
                    view.requestLayout();
                }
            });
            animator.setDuration(300);
            animator.start();
        }

        /**
         * Resets every row's chevron to down except the selected row, and for the last row swaps
         * the icon background between open and closed shapes.
         */
        private void updateImpactMenu(View view, boolean selected) {
            if (view instanceof TextView) {
                for (int i=0;i<mImpactAnalogies.size();i++) {
                    if (mImpactAnalogies.get(i) == view && selected) {
                        mImpactMenus.get(i).setImageDrawable(mImpactMenuUpChevrons.get(i));
                    } else {
                        mImpactMenus.get(i).setImageDrawable(mImpactMenuDownChevrons.get(i));
                    }
                    if (i == mImpactAnalogies.size() - 1) {
                        if (mImpactAnalogies.get(i) == view && selected) {
                            mImpactIcons.get(i).setBackground(mImpactLastRowIconBackgroundOpen);
                        } else {
                            mImpactIcons.get(i).setBackground(mImpactLastRowIconBackgroundClosed);
                        }
                    }
                }
            }
        }

        /**
         * A positive height means open, so a second tap closes it; otherwise any open analogy
         * closes and this one opens, keeping at most one open.
         */
        private void selectImpact(View view) {
            if (view.getLayoutParams().height > 0) {
                hideAnalogy(view, true);
            } else {
                View openAnalogyView = null;
                for (View analogyView: mImpactAnalogies) {
                    if (analogyView.getLayoutParams().height > 0) {
                        openAnalogyView = analogyView;
                        break;
                    }
                }
                if (openAnalogyView != null) {
                    hideAnalogy(openAnalogyView, true);
                }
                showAnalogy(view);
            }
        }

        /**
         * Pinned state from DashboardImpact chooses the pin drawable and description.
         */
        private void updatePinIcon() {
            if (getActivity() !=null && DashboardImpact.get(getActivity()).showingPinnedView()) {
                mPinIcon.setImageDrawable(mPinSelected);
                mPinIcon.setContentDescription(getString(AppResources.string.global_imageview_content_description_pinned_view));
            } else {
                mPinIcon.setImageDrawable(mPinUnselected);
                mPinIcon.setContentDescription(getString(AppResources.string.global_imageview_content_description_unpinned_view));
            }
        }

        /**
         * Same chevron and scroll handling as the status card, without the location spinner.
         */
        private void updateMenus() {
            if (mMenusLayout.getVisibility() == View.VISIBLE) {
                mMenuIcon.setImageDrawable(mUpChevron);
                mMenuIcon.setContentDescription(getString(AppResources.string.global_imageview_content_description_hide_options));
                checkToScrollAndShowMenus(getLayoutPosition());
            } else {
                mMenuIcon.setImageDrawable(mDownChevron);
                mMenuIcon.setContentDescription(getString(AppResources.string.global_imageview_content_description_show_options));
            }
        }
    }

    /**
     * Badges card: one badge at a time from the earned or available list, with arrows, swipe and
     * type buttons. The chosen type lives in DashboardBadges; the indices are kept in this holder.
     */
    private class DashboardBadgesViewHolder extends MeHolder {
        private final ConstraintLayout mBadgesLayout;
        private final TextView mStatusErrorTextView;
        private final ProgressBar mProgressBar;
        private final ImageView mShareIcon;
        private final ImageView mBadgeImageView;
        private final TextView mBadgeTitle;
        private final TextView mBadgeDescription;
        private final TextView mBadgeCount;
        private final TextView mEarnedTextView;
        private Drawable mEarnedBadgeBackground;
        private Drawable mEarnedBadgeSelectedBackground;
        private final TextView mAvailableTextView;
        private Drawable mAvailableBadgeBackground;
        private Drawable mAvailableBadgeSelectedBackground;
        /**
         * Start at 0; the navigation methods wrap them around.
         */
        private int mEarnedBadgeIndex;
        private int mAvailableBadgeIndex;

        private DashboardBadgesViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_dashboard_badges);

            mBadgesLayout = itemView.findViewById(AppResources.id.badges_container);
            ConstraintLayout badgeContainer = itemView.findViewById(AppResources.id.badge_container);
            ImageView headerModeIcon = itemView.findViewById(AppResources.id.header_mode_icon);
            ImageView pinIcon = itemView.findViewById(AppResources.id.pin_icon);
            mShareIcon = itemView.findViewById(AppResources.id.share_icon);
            ImageView menuIcon = itemView.findViewById(AppResources.id.menu_icon);
            mProgressBar = itemView.findViewById(AppResources.id.progress_bar);
            mStatusErrorTextView = itemView.findViewById(AppResources.id.error_text);
            mBadgeImageView = itemView.findViewById(AppResources.id.badge_image_view);
            mBadgeTitle = itemView.findViewById(AppResources.id.badge_title);
            mBadgeDescription = itemView.findViewById(AppResources.id.badge_description);
            mBadgeCount = itemView.findViewById(AppResources.id.badge_count);
            ImageView prevArrow = itemView.findViewById(AppResources.id.badge_prev_arrow);
            ImageView nextArrow = itemView.findViewById(AppResources.id.badge_next_arrow);
            mEarnedTextView = itemView.findViewById(AppResources.id.badge_earned_button);
            mAvailableTextView = itemView.findViewById(AppResources.id.badge_available_button);

            // Button backgrounds stay null without an activity.
            if (getActivity() != null) {
                mEarnedBadgeBackground = ContextCompat.getDrawable(getActivity(), AppResources.drawable.badge_unselected_earned);
                mEarnedBadgeSelectedBackground = ContextCompat.getDrawable(getActivity(), AppResources.drawable.badge_selected_earned);
                mAvailableBadgeBackground = ContextCompat.getDrawable(getActivity(), AppResources.drawable.badge_unselected_available);
                mAvailableBadgeSelectedBackground = ContextCompat.getDrawable(getActivity(), AppResources.drawable.badge_selected_available);
            }

            // This card has no pin or options panel.
            pinIcon.setVisibility(View.GONE);
            menuIcon.setVisibility(View.GONE);
            if (getActivity() != null) {
                Drawable badgeIcon = ContextCompat.getDrawable(getActivity(), AppResources.drawable.ic_badge);
                GraphicUtilities.colorDrawable(getActivity(), badgeIcon, mDashboardColorResource);
                headerModeIcon.setImageDrawable(badgeIcon);
            }
            if (getActivity() != null) {
                GraphicUtilities.colorImageView(getActivity(), mShareIcon, mDashboardColorResource);
            }
            if (getActivity() != null) {
                GraphicUtilities.colorImageView(getActivity(), prevArrow, mDashboardColorResource);
                GraphicUtilities.colorImageView(getActivity(), nextArrow, mDashboardColorResource);
            }
            // Hidden until the fetch returns.
            mBadgesLayout.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
            mStatusErrorTextView.setVisibility(View.INVISIBLE);
            // Share is hidden and disabled until the earned type is shown.
            mShareIcon.setImageAlpha(0);
            mShareIcon.setEnabled(false);
            mStatusErrorTextView.setClickable(true);
            TextView headerTextView = itemView.findViewById(AppResources.id.header_text);
            headerTextView.setText(getString(AppResources.string.dashboard_badges_title).toUpperCase());
            // Error text with the try-again phrase underlined.
            String pleaseTryAgainText = getString(AppResources.string.dashboard_textview_error_please_try_again);
            String errorDownloadingText = getString(AppResources.string.dashboard_textview_error_downloading) + " " + pleaseTryAgainText;
            SpannableString spannableString = new SpannableString(errorDownloadingText);
            int startPosition = errorDownloadingText.indexOf(pleaseTryAgainText);
            int endPosition = startPosition + pleaseTryAgainText.length();
            spannableString.setSpan(new UnderlineSpan(), startPosition, endPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mStatusErrorTextView.setText(spannableString);
            // Tapping the error retries the fetch.
            mStatusErrorTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fetchBadges();
                }
            });

            // Shares only the current earned badge; a valid index and a non-empty link are
            // required, then the share is reported to DashboardBadges.
            mShareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mEarnedBadgeIndex >= 0 && mEarnedBadgeIndex < DashboardBadges.get(getActivity()).getEarnedBadges().size()) {
                        DashboardBadges.DashboardBadge dashboardBadge = DashboardBadges.get(getActivity()).getEarnedBadges().get(mEarnedBadgeIndex);
                        String link = Dashboard.get(getActivity()).shareBadgeLink(dashboardBadge.getId());
                        if (!link.isEmpty()) {
                            showShareSheet(link);
                            DashboardBadges.get(getActivity()).postShare(dashboardBadge.getId(), null);
                        }
                    }
                }
            });
            // Arrows step through the current list.
            prevArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPreviousBadge();
                }
            });
            nextArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNextBadge();
                }
            });
            // Swiping across the badge shows the previous or next badge, once per gesture.
            badgeContainer.setOnTouchListener(new View.OnTouchListener() {
                // Touch state: x at touch down, and whether this gesture has already changed the
                // badge.
                private float x1;
                private float x2;
                private float dx;
                private boolean notified;

                public boolean onTouch(View v, MotionEvent event) {
                    switch(event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // A new gesture resets the once-per-gesture guard.
                            x1 = event.getX();
                            notified = false;
                            break;
                        case MotionEvent.ACTION_UP:
                            break;
                        case MotionEvent.ACTION_MOVE:
                            x2 = event.getX();
                            // Example: down at x 200 and a move to 230 give dx 30 and show the
                            // previous badge; a move to 150 gives -50 and shows the next. Later
                            // moves in that gesture do nothing.
                            dx = x2 - x1;
                            if (dx > 0 && !notified) {
                                notified = true;
                                showPreviousBadge();
                            } else if (dx < 0 && !notified) {
                                notified = true;
                                showNextBadge();
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            break;
                    }
                    // Consuming every event keeps the move events coming to this listener.
                    return true;
                }
            });
            // Badge type 1 is the earned badges, type 2 the available ones.
            mEarnedTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The type buttons store the choice and redraw.
                    selectBadgesType(1);
                }
            });
            mAvailableTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectBadgesType(2);
                }
            });

            // Starts loading when the card is first built.
            fetchBadges();
        }

        /**
         * Spinner only while a first load runs; no data and no error starts a fetch; otherwise the
         * stored badges or error show.
         */
        private void bind(int position) {
            super.bind(position);
            if (DashboardBadges.get(getActivity()).isGettingBadges() && DashboardBadges.get(getActivity()).getUpdatedDate() == null) {
                fetchingBadges();
            } else if (DashboardBadges.get(getActivity()).getUpdatedDate() == null && DashboardBadges.get(getActivity()).getErrorGettingBadges() == null) {
                fetchBadges();
            } else {
                doneFetchingBadges(DashboardBadges.get(getActivity()).getErrorGettingBadges());
            }
        }

        private void fetchBadges() {
            fetchingBadges();
            // The result returns as a badges message, which calls bind.
            DashboardBadges.get(getActivity()).fetchBadges(null);
        }

        private void fetchingBadges() {
            mBadgesLayout.setVisibility(View.INVISIBLE);
            mStatusErrorTextView.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Shows the error or the badges once loading ends.
         */
        private void doneFetchingBadges(Exception error) {
            mProgressBar.setVisibility(View.INVISIBLE);
            if (error != null) {
                mStatusErrorTextView.setVisibility(View.VISIBLE);
            } else {
                updateBadges();
            }
        }

        /**
         * Wraps forward. Example: 3 earned badges at index 2 go to 0.
         */
        private void showNextBadge() {
            if (DashboardBadges.get(getActivity()).getSelectedBadgeType() == 1) {
                if (mEarnedBadgeIndex < DashboardBadges.get(getActivity()).getEarnedBadges().size() - 1) {
                    mEarnedBadgeIndex++;
                } else {
                    mEarnedBadgeIndex = 0;
                }
                updateBadge();
            } else {
                if (mAvailableBadgeIndex < DashboardBadges.get(getActivity()).getAvailableBadges().size() - 1) {
                    mAvailableBadgeIndex++;
                } else {
                    mAvailableBadgeIndex = 0;
                }
                updateBadge();
            }
        }

        /**
         * Wraps backward: index 0 goes to the last badge; an empty list gives -1, which the range
         * check in updateBadge skips.
         */
        private void showPreviousBadge() {
            if (DashboardBadges.get(getActivity()).getSelectedBadgeType() == 1) {
                if (mEarnedBadgeIndex > 0) {
                    mEarnedBadgeIndex--;
                } else {
                    mEarnedBadgeIndex = DashboardBadges.get(getActivity()).getEarnedBadges().size() - 1;
                }
                updateBadge();
            } else {
                if (mAvailableBadgeIndex > 0) {
                    mAvailableBadgeIndex--;
                } else {
                    mAvailableBadgeIndex = DashboardBadges.get(getActivity()).getAvailableBadges().size() - 1;
                }
                updateBadge();
            }
        }

        /**
         * Shows a one-based position. Example: index 1 of 5 reads 2 / 5.
         */
        private void updatePreviousNextButtons() {
            int index;
            int count;
            if (DashboardBadges.get(getActivity()).getSelectedBadgeType() == 1) {
                index = mEarnedBadgeIndex + 1;
                count = DashboardBadges.get(getActivity()).getEarnedBadges().size();
            } else {
                index = mAvailableBadgeIndex + 1;
                count = DashboardBadges.get(getActivity()).getAvailableBadges().size();
            }
            String indexCountText = Format.get().integer(index) + " / " + Format.get().integer(count);
            mBadgeCount.setText(indexCountText);
        }

        /**
         * A tap on the already selected type does nothing.
         */
        private void selectBadgesType(int selectedBadgeType) {
            if (getActivity() != null && DashboardBadges.get(getActivity()).getSelectedBadgeType() != selectedBadgeType) {
                DashboardBadges.get(getActivity()).setSelectedBadgeType(selectedBadgeType);
                updateBadgeTypeButtons();
                updateBadge();
            }
        }

        /**
         * Bold text and the selected background mark the chosen type; share shows only for earned
         * badges. Both buttons show their list counts.
         */
        private void updateBadgeTypeButtons() {
            if (getActivity() != null) {
                if (DashboardBadges.get(getActivity()).getSelectedBadgeType() == 1) {
                    mEarnedTextView.setBackground(mEarnedBadgeSelectedBackground);
                    mEarnedTextView.setTypeface(null, Typeface.BOLD);
                    mAvailableTextView.setBackground(mAvailableBadgeBackground);
                    mAvailableTextView.setTypeface(null, Typeface.NORMAL);
                    mShareIcon.setImageAlpha(255);
                    mShareIcon.setEnabled(true);
                } else {
                    mEarnedTextView.setBackground(mEarnedBadgeBackground);
                    mEarnedTextView.setTypeface(null, Typeface.NORMAL);
                    mAvailableTextView.setBackground(mAvailableBadgeSelectedBackground);
                    mAvailableTextView.setTypeface(null, Typeface.BOLD);
                    mShareIcon.setImageAlpha(0);
                    mShareIcon.setEnabled(false);
                }
                mEarnedTextView.setText(getString(AppResources.string.dashboard_badges_button_badges_earned, Format.get().integer(DashboardBadges.get(getActivity()).getEarnedBadges().size())));
                mAvailableTextView.setText(getString(AppResources.string.dashboard_badges_button_badges_available, Format.get().integer(DashboardBadges.get(getActivity()).getAvailableBadges().size())));
            }
        }

        /**
         * Updates the counter, then the title, description and image for the current index; an
         * out-of-range index leaves the previous badge shown.
         */
        private void updateBadge() {
            if (getActivity() != null) {
                updatePreviousNextButtons();
                DashboardBadges.DashboardBadge dashboardBadge = null;
                if (DashboardBadges.get(getActivity()).getSelectedBadgeType() == 1) {
                    if (mEarnedBadgeIndex >= 0 && mEarnedBadgeIndex < DashboardBadges.get(getActivity()).getEarnedBadges().size()) {
                        dashboardBadge = DashboardBadges.get(getActivity()).getEarnedBadges().get(mEarnedBadgeIndex);
                    }
                } else {
                    if (mAvailableBadgeIndex >= 0 && mAvailableBadgeIndex < DashboardBadges.get(getActivity()).getAvailableBadges().size()) {
                        dashboardBadge = DashboardBadges.get(getActivity()).getAvailableBadges().get(mAvailableBadgeIndex);
                    }
                }
                if (dashboardBadge != null) {
                    mBadgeTitle.setText(dashboardBadge.getName());
                    mBadgeDescription.setText(dashboardBadge.getDescription());
                    String imageLightUrlString = dashboardBadge.getImageLightUrlString();
                    // An empty image URL leaves the image view as it was.
                    if (!imageLightUrlString.isEmpty()) {
                        // Image hidden and spinner shown until Glide reports back.
                        mBadgeImageView.setVisibility(View.INVISIBLE);
                        mProgressBar.setVisibility(View.VISIBLE);
                        Glide.with(MeFragment.this).load(imageLightUrlString).listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // A failed image leaves the image hidden.
                                mBadgeImageView.setVisibility(View.INVISIBLE);
                                mProgressBar.setVisibility(View.INVISIBLE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                mBadgeImageView.setVisibility(View.VISIBLE);
                                mProgressBar.setVisibility(View.INVISIBLE);
                                return false;
                            }
                        }).into(mBadgeImageView);
                    }
                }
            }
        }

        /**
         * Called on success: type buttons, current badge, then reveal.
         */
        private void updateBadges() {
            if (getActivity() != null) {
                updateBadgeTypeButtons();
                updateBadge();
                mBadgesLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Activity card: a bar chart of trips over time or a pie of trips by mode, chosen through
     * mode, time period and chart spinners stored in DashboardActivity. Tapping a bar or slice
     * shows that entry's figures and reverts after one second.
     */
    private class DashboardActivityViewHolder extends MeHolder implements OnChartValueSelectedListener {

        private final BarChart mChartOverTime;
        private final ConstraintLayout mChartOverTimeLayout;
        private final PieChart mChartByMode;
        private final ConstraintLayout mChartByModeLayout;
        private final BaseSpinner mModeSpinner;
        private final BaseSpinner mTimePeriodSpinner;
        private final BaseSpinner mChartSpinner;
        private final ImageView mModeIcon;
        private final ImageView mPinIcon;
        private final ImageView mShareIcon;
        private final ImageView mMenuIcon;
        private final ProgressBar mProgressBar;
        private final TextView mActivityErrorTextView;
        private final ConstraintLayout mMenusLayout;
        private final TextView mTripsOverTimeTotal;
        private final TextView mTripsOverTimeSummary;
        private final SwitchCompat mPercentSwitch;
        private final TextView mPercentTextView;
        private Drawable mPinUnselected;
        private Drawable mPinSelected;
        private Drawable mDownChevron;
        private Drawable mUpChevron;
        /**
         * Main-thread handler for the one-second revert after a chart tap.
         */
        private final Handler mChartSelectionHandler =  new Handler();
        /**
         * The pending revert, kept so a new tap can cancel it.
         */
        private Runnable mChartSelectionRunnable;

        private DashboardActivityViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, R.layout.list_item_dashboard_activity);

            mChartOverTime = this.itemView.findViewById(R.id.bar_chart);
            mChartOverTimeLayout = this.itemView.findViewById(R.id.chart_over_time_container);
            mChartByMode = this.itemView.findViewById(R.id.pie_chart);
            mChartByModeLayout = this.itemView.findViewById(R.id.chart_by_mode_container);
            mModeSpinner =  this.itemView.findViewById(R.id.menu_1);
            mTimePeriodSpinner =  this.itemView.findViewById(R.id.menu_2);
            mChartSpinner =  this.itemView.findViewById(R.id.menu_3);
            // Fourth shared spinner, hidden below and held only locally.
            BaseSpinner mStatsSpinner =  this.itemView.findViewById(R.id.menu_4);
            mModeIcon =  this.itemView.findViewById(R.id.header_mode_icon);
            mPinIcon =  this.itemView.findViewById(R.id.pin_icon);
            mShareIcon =  this.itemView.findViewById(R.id.share_icon);
            mMenuIcon =  this.itemView.findViewById(R.id.menu_icon);
            mProgressBar =  this.itemView.findViewById(R.id.progress_bar);
            mActivityErrorTextView =  this.itemView.findViewById(R.id.error_text);
            mMenusLayout =  this.itemView.findViewById(R.id.menus_container);
            mTripsOverTimeTotal =  this.itemView.findViewById(R.id.trips_over_time_total);
            mTripsOverTimeSummary =  this.itemView.findViewById(R.id.trips_over_time_summary);
            mPercentSwitch =  this.itemView.findViewById(R.id.percent_switch);
            mPercentTextView =  this.itemView.findViewById(R.id.percent_text_view);

            // Both charts report taps to this holder's onValueSelected.
            mChartOverTime.setOnChartValueSelectedListener(this);
            mChartOverTime.setDrawBarShadow(false);
            mChartOverTime.setDrawValueAboveBar(false);
            mChartOverTime.getDescription().setEnabled(false);
            // Bar chart with zoom, drag and grid off, labels at the bottom and left, and no values
            // drawn.
            mChartOverTime.setMaxVisibleValueCount(60);
            mChartOverTime.setPinchZoom(false);
            mChartOverTime.setScaleEnabled(false);
            mChartOverTime.setDoubleTapToZoomEnabled(false);
            mChartOverTime.setDragEnabled(false);
            mChartOverTime.setDrawGridBackground(false);
            mChartOverTime.getXAxis().setDrawAxisLine(false);
            mChartOverTime.getXAxis().setDrawLabels(true);
            mChartOverTime.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
            mChartOverTime.getXAxis().setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorGrayLight, null));
            mChartOverTime.getXAxis().setDrawGridLines(false);
            mChartOverTime.getXAxis().setValueFormatter(new ChartOverTimeXAxisFormatter(getActivity()));
            mChartOverTime.getAxisLeft().setDrawAxisLine(false);
            mChartOverTime.getAxisLeft().setDrawLabels(true);
            mChartOverTime.getAxisLeft().setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorGrayLight, null));
            mChartOverTime.getAxisLeft().setDrawGridLines(false);
            // Left axis starts at 0 so bars grow from the baseline.
            mChartOverTime.getAxisLeft().setAxisMinimum(0);
            mChartOverTime.getAxisLeft().setValueFormatter(new ChartOverTimeYAxisFormatter());
            mChartOverTime.getAxisRight().setDrawAxisLine(false);
            mChartOverTime.getAxisRight().setDrawLabels(false);
            mChartOverTime.getAxisRight().setDrawGridLines(false);
            // Extra bottom space for the legend.
            mChartOverTime.setExtraBottomOffset(8);
            // Legend centred horizontally below the bars.
            Legend overTimeLegend = mChartOverTime.getLegend();
            overTimeLegend.setVerticalAlignment(com.github.mikephil.charting.components.Legend.LegendVerticalAlignment.BOTTOM);
            overTimeLegend.setHorizontalAlignment(com.github.mikephil.charting.components.Legend.LegendHorizontalAlignment.CENTER);
            overTimeLegend.setOrientation(com.github.mikephil.charting.components.Legend.LegendOrientation.HORIZONTAL);
            overTimeLegend.setDrawInside(false);
            overTimeLegend.setXEntrySpace(16);
            overTimeLegend.setXOffset(0);
            overTimeLegend.setTextColor(mDashboardColorInt);
            overTimeLegend.setTextSize(11);
            overTimeLegend.setEnabled(true);

            // The pie shares the listener; onValueSelected tells charts apart by entry type.
            mChartByMode.setOnChartValueSelectedListener(this);
            mChartByMode.getDescription().setEnabled(false);
            mChartByMode.setRotationEnabled(false);
            mChartByMode.setDrawEntryLabels(false);
            mChartByMode.setDrawHoleEnabled(true);
            mChartByMode.setTransparentCircleAlpha(0);
            mChartByMode.setHoleColor(Color.TRANSPARENT);
            mChartByMode.setDrawCenterText(true);
            mChartByMode.setHoleRadius(60f);
            // Offsets of 0, 8, 60 and 8 leave 60 units on the right for the vertical legend.
            mChartByMode.setExtraOffsets(0, 8, 60, 8);
            Legend pieChartLegend = mChartByMode.getLegend();
            pieChartLegend.setVerticalAlignment(com.github.mikephil.charting.components.Legend.LegendVerticalAlignment.TOP);
            pieChartLegend.setHorizontalAlignment(com.github.mikephil.charting.components.Legend.LegendHorizontalAlignment.RIGHT);
            pieChartLegend.setOrientation(com.github.mikephil.charting.components.Legend.LegendOrientation.VERTICAL);
            pieChartLegend.setDrawInside(false);
            pieChartLegend.setXOffset(0);
            pieChartLegend.setXEntrySpace(0);
            pieChartLegend.setTextColor(mDashboardColorInt);
            pieChartLegend.setTextSize(13);
            pieChartLegend.setForm(com.github.mikephil.charting.components.Legend.LegendForm.CIRCLE);

            mStatsSpinner.setVisibility(View.GONE);

            mPinSelected = null;
            mPinUnselected = null;
            // Pins stay null without an activity.
            if(getActivity() != null) {
                mPinUnselected = ContextCompat.getDrawable(getActivity(), R.drawable.ic_pin);
                mPinSelected = ContextCompat.getDrawable(getActivity(), R.drawable.ic_pin_filled);
                GraphicUtilities.colorDrawable(getActivity(), mPinUnselected, mDashboardColorResource);
                GraphicUtilities.colorDrawable(getActivity(), mPinSelected, mDashboardColorResource);
            }

            mDownChevron = null;
            mUpChevron = null;
            if(getActivity() != null) {
                mDownChevron = ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_chevron_down);
                mUpChevron = ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_chevron_up);
                GraphicUtilities.colorDrawable(getActivity(), mDownChevron, mDashboardColorResource);
                GraphicUtilities.colorDrawable(getActivity(), mUpChevron, mDashboardColorResource);
                GraphicUtilities.colorImageView(getActivity(), mShareIcon, mDashboardColorResource);

                // Start blanking UI until data comes back
                mChartOverTimeLayout.setVisibility(View.INVISIBLE);
                // Everything starts hidden until data returns.
                mChartByModeLayout.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
                mActivityErrorTextView.setVisibility(View.INVISIBLE);
                mMenusLayout.setVisibility(View.GONE);
                mModeSpinner.setClickable(true);
                mTimePeriodSpinner.setClickable(true);
                mChartSpinner.setClickable(true);
                mActivityErrorTextView.setClickable(true);

                ((TextView)this.itemView.findViewById(R.id.header_text)).setText(getString(R.string.dashboard_activity_title).toUpperCase());
                mTripsOverTimeTotal.setText("");
                mTripsOverTimeSummary.setText("");
                // Total drawn in black, summary in the dashboard colour.
                mTripsOverTimeTotal.setTextColor(getActivity().getColor(R.color.colorBlack));
                mTripsOverTimeSummary.setTextColor(mDashboardColorInt);
            }

            // Error text with the try-again phrase underlined; tapping retries.
            String tapHereMessage = getString(R.string.dashboard_textview_error_please_try_again);
            String errorMessage = getString(R.string.dashboard_textview_error_downloading) + " " + tapHereMessage;
            SpannableString string = new SpannableString(errorMessage);
            int start = errorMessage.indexOf(tapHereMessage);
            string.setSpan(new UnderlineSpan(), start, start + tapHereMessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mActivityErrorTextView.setText(string);
            mActivityErrorTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fetchData();
                }
            });

            // Restored before the listener is attached, so restoring does not fire it.
            mPercentSwitch.setChecked(DashboardActivity.get(getActivity()).isSelectedChartPercentages());
            mPercentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Switching only redraws the pie; no fetch is needed.
                    DashboardActivity.get(getActivity()).setSelectedChartPercentages(isChecked);
                    updatePinIcon();
                    updateChartByMode();
                }
            });
            // Toggles the options panel and updates the chevron.
            mMenuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMenusLayout.getVisibility() == View.GONE) {
                        mMenusLayout.setVisibility(View.VISIBLE);
                    } else {
                        mMenusLayout.setVisibility(View.GONE);
                    }
                    updateMenus();
                }
            });
            mPinIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DashboardActivity.get(getActivity()).togglePinnedView();
                    updatePinIcon();
                }
            });
            mShareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the chooser only after the callback returns a usable URL, through
                    // runOnUiThread because the callback thread is not guaranteed.
                    DashboardActivity.get(getActivity()).generateShareLink(new DashboardActivity.DashboardActivityShareLinkCallbackInterface() {
                        @Override
                        public void doneGettingShareLink(final String url, Exception e) {

                            if(e != null || url == null || url.isEmpty() || getActivity() == null)
                                return;

                            // Put this on the user interface thread to update the controls in a threadsafe fashion.
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    showShareSheet(url);
                                }
                            });
                        }
                    });
                }
            });

            BaseSpinnerAdapter modeSpinnerAdapter = new ActivityModeSpinnerAdapter();
            mModeSpinner.setAdapter(modeSpinnerAdapter);

            // Restores the stored mode, kept in DashboardActivity as the selected metric.
            int savedMode = DashboardActivity.get(getActivity()).getSelectedMetric();
            for(int i=0; i<Dashboard.get(getActivity()).getModes().size(); i++) {
                Dashboard.DashboardModeOption modeOption = (Dashboard.DashboardModeOption) Dashboard.get(getActivity()).getModes().get(i);
                if(modeOption.getMode() == savedMode) {
                    mModeSpinner.setSelection(i);
                    updateIconsForSelectedMode();
                    break;
                }
            }

            // A real change stores the mode, refreshes icon, menus, pin and percent switch, then
            // fetches.
            mModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View currentView, int position, long id) {
                    if(position < Dashboard.get(getActivity()).getModes().size()) {
                        Dashboard.DashboardModeOption selectedOption = (Dashboard.DashboardModeOption) Dashboard.get(getActivity()).getModes().get(position);
                        if(selectedOption.getMode() != DashboardActivity.get(getActivity()).getSelectedMetric()) {
                            DashboardActivity.get(getActivity()).setSelectedMetric(selectedOption.getMode());
                            updateIconsForSelectedMode();
                            updateMenus();
                            updatePinIcon();
                            updatePercentSwitch();
                            fetchData();
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) { }
            });
            mModeSpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mModeSpinner.performClick();
                    return false;
                }
            });

            BaseSpinnerAdapter timePeriodSpinnerAdapter = new ActivityTimePeriodSpinnerAdapter();
            mTimePeriodSpinner.setAdapter(timePeriodSpinnerAdapter);

            // Same restore rule as the other cards, conditions in the other order: a non-custom
            // match selects and stops; a custom match by id selects and continues.
            int savedTimePeriod = DashboardActivity.get(getActivity()).getSelectedTimePeriod();
            int savedTimePeriodCustomId =  DashboardActivity.get(getActivity()).getSelectedCustomTimePeriodId();
            for(int i=0; i<Dashboard.get(getActivity()).getTimePeriods().size(); i++) {
                Dashboard.DashboardTimePeriodOption option = (Dashboard.DashboardTimePeriodOption) Dashboard.get(getActivity()).getTimePeriods().get(i);
                Dashboard.DashboardCustomTimePeriod customTimePeriod = option.getCustomTimePeriod();
                if(option.getTimePeriod() == savedTimePeriod) {
                    // 8 is the time period that carries a custom time period id
                    if(savedTimePeriod != 8 || customTimePeriod == null) {
                        mTimePeriodSpinner.setSelection(i);
                        break;
                    } else if(savedTimePeriodCustomId == customTimePeriod.getId()) {
                        mTimePeriodSpinner.setSelection(i);
                    }
                }
            }

            // A real change stores the period and custom id, then refreshes the pin and fetches.
            mTimePeriodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View currentView, int position, long id) {
                    if( position < Dashboard.get(getActivity()).getTimePeriods().size() ) {
                        Dashboard.DashboardTimePeriodOption timePeriodOption = (Dashboard.DashboardTimePeriodOption) Dashboard.get(getActivity()).getTimePeriods().get(position);
                        Dashboard.DashboardCustomTimePeriod customTimePeriod = timePeriodOption.getCustomTimePeriod();
                        int selectedTimePeriod = DashboardActivity.get(getActivity()).getSelectedTimePeriod();
                        int selectedTimePeriodCustomId = DashboardActivity.get(getActivity()).getSelectedCustomTimePeriodId();
                        if( timePeriodOption.getTimePeriod() != selectedTimePeriod  ||
                            ( customTimePeriod != null && customTimePeriod.getId() != selectedTimePeriodCustomId ) ) {
                            DashboardActivity.get(getActivity()).setSelectedTimePeriod(timePeriodOption.getTimePeriod());
                            if(customTimePeriod != null && customTimePeriod.getId() > 0)
                                DashboardActivity.get(getActivity()).setSelectedCustomTimePeriodId(customTimePeriod.getId());
                            else
                                DashboardActivity.get(getActivity()).setSelectedCustomTimePeriodId(0);
                            updatePinIcon();
                            fetchData();
                        }
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) { }
            });
            mTimePeriodSpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mTimePeriodSpinner.performClick();
                    return false;
                }
            });

            // Restores the stored chart choice.
            BaseSpinnerAdapter chartSpinnerAdapter = new ActivityChartSpinnerAdapter();
            mChartSpinner.setAdapter(chartSpinnerAdapter);
            int savedChart = DashboardActivity.get(getActivity()).getSelectedChart();
            for(int i=0; i<Dashboard.get(getActivity()).getActivityCharts().size(); i++) {
                Dashboard.DashboardActivityChartOption chartOption = (Dashboard.DashboardActivityChartOption) Dashboard.get(getActivity()).getActivityCharts().get(i);
                if(chartOption.getChart() == savedChart) {
                    mChartSpinner.setSelection(i);
                    break;
                }
            }
            // The switch shows only for the pie.
            updatePercentSwitch();

            // A chart change refreshes pin and switch, then fetches the data for that chart.
            mChartSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View currentView, int position, long id) {
                    if(position < Dashboard.get(getActivity()).getActivityCharts().size()) {
                        Dashboard.DashboardActivityChartOption selectedOption = (Dashboard.DashboardActivityChartOption) Dashboard.get(getActivity()).getActivityCharts().get(position);
                        if(selectedOption.getChart() != DashboardActivity.get(getActivity()).getSelectedChart()) {
                            DashboardActivity.get(getActivity()).setSelectedChart(selectedOption.getChart());
                            updatePinIcon();
                            updatePercentSwitch();
                            fetchData();
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) { }
            });
            mChartSpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mChartSpinner.performClick();
                    return false;
                }
            });

            // Pin, menus, then a fetch, so the card loads as soon as it is built.
            updatePinIcon();
            updateMenus();

            fetchData();
        }

        /**
         * Chart 11 with mode 0 or 20 is the trips-by-mode pie; any other combination uses the
         * trips-over-time bars. Each side checks its own in-flight flag, updated date and error.
         */
        private void bind(int position) {
            super.bind(position);

            int selectedChart = DashboardActivity.get(getActivity()).getSelectedChart();
            int mode = DashboardActivity.get(getActivity()).getSelectedMetric();
            if (selectedChart == 11 && (mode == 0 || mode == 20)) {

                if (DashboardActivity.get(getActivity()).isGettingTripsByMode()) {

                        fetchingData();
                } else if (DashboardActivity.get(getActivity()).getTripsByModeUpdatedDate() == null
                        && DashboardActivity.get(getActivity()).getErrorGettingTripsByMode() == null) {
                    /*  Nothing was fetched yet. */
                    fetchData();
                } else {

                    doneFetchingData(DashboardActivity.get(getActivity()).getErrorGettingTripsByMode());
                }
            } else {

                if (DashboardActivity.get(getActivity()).isGettingTripsOverTime()) {

                    fetchingData();

                } else if (DashboardActivity.get(getActivity()).getTripsOverTimeUpdatedDate() == null
                        && DashboardActivity.get(getActivity()).getErrorGettingTripsOverTime() == null) {

                    fetchData();

                } else {

                    doneFetchingData(DashboardActivity.get(getActivity()).getErrorGettingTripsOverTime());
                }
            }
        }

        /**
         * Mode icon tinted with the mode's colour.
         */
        private void updateIconsForSelectedMode() {
            if (getActivity() == null) {
                return;
            }

            int icon = Dashboard.get(getActivity())
                    .modeIcon(DashboardActivity.get(getActivity()).getSelectedMetric());
            int color = Dashboard.get(getActivity())
                    .modeColor(DashboardActivity.get(getActivity()).getSelectedMetric());

            final Drawable d = ContextCompat.getDrawable(getActivity(), icon);
            if (d != null) {

                GraphicUtilities.colorDrawable(getActivity(), d, color);
                    mModeIcon.setImageDrawable(d);

            }
        }

        /**
         * Loading state, then the request; its messages rebind this card.
         */
        private void fetchData() {

            fetchingData();

            DashboardActivity.get(getActivity()).fetchData(null);
        }

        /**
         * Dims and disables share and the three spinners, clears highlights, and hides both
         * charts.
         */
        private void fetchingData() {

            mShareIcon.setImageAlpha(75);
            mModeSpinner.setAlpha(0.3f);
            mTimePeriodSpinner.setAlpha(0.3f);
            mChartSpinner.setAlpha(0.3f);
            mShareIcon.setEnabled(false);
            mModeSpinner.setEnabled(false);
            mTimePeriodSpinner.setEnabled(false);
            mChartSpinner.setEnabled(false);

            mChartOverTime.highlightValues(null);
            mChartOverTimeLayout.setVisibility(View.INVISIBLE);

            mChartByMode.highlightValues(null);
            mChartByModeLayout.setVisibility(View.INVISIBLE);

            mActivityErrorTextView.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Restores the controls, then draws the pie or the bars by the same chart-and-mode rule as
         * bind.
         */
        private void doneFetchingData(Exception error) {
            mProgressBar.setVisibility(View.INVISIBLE);

            mShareIcon.setImageAlpha(255);
            mModeSpinner.setAlpha(1f);
            mTimePeriodSpinner.setAlpha(1f);
            mChartSpinner.setAlpha(1f);
            mShareIcon.setEnabled(true);
            mModeSpinner.setEnabled(true);
            mTimePeriodSpinner.setEnabled(true);
            mChartSpinner.setEnabled(true);

            if (error != null) {
                mActivityErrorTextView.setVisibility(View.VISIBLE);
            } else {
                if (getActivity() == null) {
                    return;
                }

                int chart = DashboardActivity.get(getActivity()).getSelectedChart();
                int mode = DashboardActivity.get(getActivity()).getSelectedMetric();
                if (chart == 11 && (mode == 0 || mode == 20)) {
                    // -1 means no selection, so the centre shows the totals.
                    updatePieChartCenterText(-1);
                    updateChartByMode();
                } else {
                    // -1 shows the overall total and description.
                    updateTripsOverTimeSummary(-1);

                    ArrayList<BarEntry> totalBarEntries = new ArrayList<>();
                    ArrayList<BarEntry> recommendedBarEntries = new ArrayList<>();

                    List<DashboardActivity.DashboardActivityTripsOverTime> ctots =
                            DashboardActivity.get(getActivity()).getTripsOverTime();

                    int max = 0;
                    int maxTotal = 0;
                    for (int i = 0; i < ctots.size(); i++) {
                        DashboardActivity.DashboardActivityTripsOverTime ctot = ctots.get(i);
                        maxTotal = Math.max(maxTotal, ctot.getCount());
                        max = Math.max(maxTotal, ctot.getRecommended());
                    }

                    // A tenth of max, truncated; non-zero counts below it are raised to it so tiny
                    // bars stay visible. Example: max 50 gives step 5, so a count of 2 draws as 5
                    // and 0 stays 0.
                    int step = (int) (max * 0.1);

                    for (int i = 0; i < ctots.size(); i++) {
                        DashboardActivity.DashboardActivityTripsOverTime ctot = ctots.get(i);
                        int total = ctot.getCount();
                        if (total > 0 && total < step) {
                            total = step;
                        }
                        // The x value is the bucket index, which the X axis formatter turns into a
                        // label.
                        totalBarEntries.add(new BarEntry(i, total));
                        recommendedBarEntries.add(new BarEntry(i, ctot.getRecommended()));
                    }

                    // Below 10 trips the left axis steps by whole numbers.
                    if (maxTotal < 10) {
                        mChartOverTime.getAxisLeft().setGranularity(1f);
                    }

                    // One X label per bucket.
                    mChartOverTime.getXAxis().setLabelCount(totalBarEntries.size());

                    BarDataSet tbds = new BarDataSet(totalBarEntries, "");
                    BarDataSet rbds = new BarDataSet(recommendedBarEntries, "");

                    tbds.setDrawValues(false);
                    rbds.setDrawValues(false);

                    // Trip bars take the metric colour for the mode; recommended bars are light
                    // grey.
                    tbds.setColor(
                            getActivity()
                                    .getColor(Dashboard.get(getActivity()).metricColor(mode)));
                    rbds.setColor(getActivity().getColor(R.color.colorGrayLight));

                    // Legend built by hand: the mode label in its colour, plus recommended unless
                    // the mode is 16.
                    List<LegendEntry> customLegendEntries = new ArrayList<>();
                    customLegendEntries.add(
                            new LegendEntry(
                                    Dashboard.get(getActivity()).modeLabel(mode),
                                    Legend.LegendForm.CIRCLE,
                                    8f,
                                    0f,
                                    null,
                                    getActivity()
                                            .getColor(Dashboard.get(getActivity()).metricColor(mode))));
                    if (mode != 16) {
                        customLegendEntries.add(
                                new LegendEntry(
                                        getString(R.string.global_textview_label_recommended),
                                        Legend.LegendForm.CIRCLE,
                                        8f,
                                        0f,
                                        null,
                                        getActivity().getColor(R.color.colorGrayLight)));
                    }
                    mChartOverTime.getLegend().setCustom(customLegendEntries);

                    ArrayList<IBarDataSet> dataSets = new ArrayList<>();
                    // Bars at the same x overlap, and later sets draw over earlier ones, so the
                    // trip bar sits in front of the recommended bar.
                    dataSets.add(rbds); // IMPORTANT: note the order these data sets are added
                    dataSets.add(tbds);
                    BarData cd = new BarData(dataSets);

                    mChartOverTime.setData(cd);

                    mChartOverTimeLayout.setVisibility(View.VISIBLE);
                    // Redraw, then a 300 ms animation.
                    mChartOverTime.invalidate();
                    mChartOverTime.animateXY(300, 300);
                }
            }
        }

        /**
         * Builds the pie from the trips-by-mode list; each slice is its share of the total.
         */
        private void updateChartByMode() {
            if (getActivity() == null) {
                return;
            }

            ArrayList<PieEntry> entries = new ArrayList<>();
            ArrayList<Integer> colors = new ArrayList<>();

            List<DashboardActivity.DashboardActivityTripsByMode> ctbms =
                    DashboardActivity.get(getActivity()).getTripsByMode();

            // Total across modes, the divisor; zero or less yields no slices.
            float total = DashboardActivity.get(getActivity()).getTotalTripsByMode();

            if (total > 0) {
                for (int i = 0; i < ctbms.size(); i++) {
                    DashboardActivity.DashboardActivityTripsByMode ctbm = ctbms.get(i);

                    // Example: 3 of 12 trips gives 0.25, labelled as 25% with percentages on or as
                    // 3 otherwise, followed by the mode legend.
                    float u = (float) ctbm.getCount() / total;

                    String t;
                    if (DashboardActivity.get(getActivity()).isSelectedChartPercentages()) {
                        t = Format.get().percentString(u);
                    } else {
                        t = Format.get().integer(ctbm.getCount());
                    }
                    t += " - " + DashboardActivity.get(getActivity()).legend(ctbm.getMode());

                    // The label feeds the legend, since entry labels are not drawn.
                    entries.add(new PieEntry(u, t));
                    colors.add(
                            getActivity()
                                    .getColor(Dashboard.get(getActivity()).modeColor(ctbm.getMode())));
                }
            }

            // No data: one grey slice and no legend.
            if (entries.isEmpty()) {

                entries.add(new PieEntry(1, ""));
                colors.add(getActivity().getColor(R.color.colorGrayLight));

                mChartByMode.getLegend().setEnabled(false);
            } else {

                    mChartByMode.getLegend().setEnabled(true);

            }

            PieDataSet ds = new PieDataSet(entries, "");
            ds.setSliceSpace(4);
            ds.setDrawValues(false);
            ds.setColors(colors);

            PieData cd = new PieData(ds);

            mChartByMode.setData(cd);
            mChartByMode.highlightValues(null);
            mChartByModeLayout.setVisibility(View.VISIBLE);
            mChartByMode.invalidate();
            mChartByMode.animateXY(300, 300);
        }

        /**
         * Pinned state from DashboardActivity chooses the pin drawable and description.
         */
        private void updatePinIcon() {
            if (getActivity() != null
                    && DashboardActivity.get(getActivity()).showingPinnedView()) {
                mPinIcon.setImageDrawable(mPinSelected);
                    mPinIcon.setContentDescription(
                            getString(R.string.global_imageview_content_description_pinned_view));
            } else {
                mPinIcon.setImageDrawable(mPinUnselected);
                    mPinIcon.setContentDescription(
                            getString(R.string.global_imageview_content_description_unpinned_view));
            }
        }

        /**
         * Percent switch applies only to the pie, so it shows only for chart 11 with mode 0 or 20.
         */
        private void updatePercentSwitch() {
            if (DashboardActivity.get(getActivity()).getSelectedChart() == 11
                    && (DashboardActivity.get(getActivity()).getSelectedMetric() == 0
                    || DashboardActivity.get(getActivity()).getSelectedMetric()
                    == 20)) {
                mPercentSwitch.setVisibility(View.VISIBLE);
                mPercentTextView.setVisibility(View.VISIBLE);
            } else {
                mPercentSwitch.setVisibility(View.GONE);
                mPercentTextView.setVisibility(View.GONE);
            }
        }

        /**
         * For modes other than 0 and 20 the chart spinner is hidden and set to position 1. That
         * selection fires the chart listener, which stores the chart and refetches when it differs
         * from the stored one.
         */
        private void updateMenus() {
            if (DashboardActivity.get(getActivity()).getSelectedMetric() != 0
                    && DashboardActivity.get(getActivity()).getSelectedMetric()
                    != 20) {
                mChartSpinner.setVisibility(View.GONE);
                mChartSpinner.setSelection(1);

            } else {
                mChartSpinner.setVisibility(View.VISIBLE);
            }

            if (mMenusLayout.getVisibility() == View.VISIBLE) {
                mMenuIcon.setImageDrawable(mUpChevron);
                    mMenuIcon.setContentDescription(
                            getString(
                                    R.string.global_imageview_content_description_hide_options));
                // Opening the panel may need a scroll to show it.
                checkToScrollAndShowMenus(getLayoutPosition());
            } else {
                mMenuIcon.setImageDrawable(mDownChevron);
                    mMenuIcon.setContentDescription(
                            getString(
                                    R.string.global_imageview_content_description_show_options));
            }
        }

        /**
         * A valid index shows that bar's count and summary; -1 or an out-of-range index shows the
         * totals.
         */
        private void updateTripsOverTimeSummary(int index) {
            if (index >= 0
                    && getActivity() != null
                    && index
                    < DashboardActivity.get(getActivity()).getTripsOverTime().size()) {
                DashboardActivity.DashboardActivityTripsOverTime ctot =
                        DashboardActivity.get(getActivity()).getTripsOverTime().get(index);
                mTripsOverTimeTotal.setText(Format.get().integer(ctot.getCount()));
                mTripsOverTimeSummary.setText(
                        DashboardActivity.get(getActivity()).resultsPerBarMark(index));
            } else {
                mTripsOverTimeTotal.setText(DashboardActivity.get(getActivity()).getTotalTripsOverTimeFormatted());
                mTripsOverTimeSummary.setText(
                        DashboardActivity.get(getActivity()).getTripsOverTimeDescription());
            }
        }

        /**
         * Centre text: the value on the first line in large bold black, the mode or all-trips
         * label beneath in the dashboard colour.
         */
        private void updatePieChartCenterText(int index) {
            String selection;
            String mode;

            if (index >= 0
                    && index
                    < DashboardActivity.get(getActivity()).getTripsByMode().size()) {
                DashboardActivity.DashboardActivityTripsByMode ctbm =
                        DashboardActivity.get(getActivity()).getTripsByMode().get(index);
                if (DashboardActivity.get(getActivity()).isSelectedChartPercentages()) {

                    // A zero total gives 0 instead of dividing by zero.
                    double percent =
                            DashboardActivity.get(getActivity()).getTotalTripsByMode() > 0
                                    ? (double) ctbm.getCount()
                                    / DashboardActivity.get(getActivity()).getTotalTripsByMode()
                                    : 0;

                    selection = Format.get().percentString(percent);
                } else {
                    selection = Format.get().integer(ctbm.getCount());
                }

                mode = DashboardActivity.get(getActivity()).legend(ctbm.getMode());
            } else {
                selection = DashboardActivity.get(getActivity()).getTotalTripsByModeFormatted();
                mode = getString(R.string.dashboard_activity_chart_by_mode_legend_all_trips);
            }

            String s = selection + "\n" + mode;
            SpannableString ss = new SpannableString(s);

            // The selection starts the text, so indexOf returns 0.
            int u = s.indexOf(selection);
            int unitLen = selection.length();
            ss.setSpan(new RelativeSizeSpan(1.6f), u, u + unitLen, 0);
            ss.setSpan(new ForegroundColorSpan(Color.BLACK), u, u + unitLen, 0);
            ss.setSpan(new StyleSpan(Typeface.BOLD), u, u + unitLen, 0);

            // Colours the mode line in the dashboard colour.
            u = s.indexOf(mode);
            unitLen = mode.length();
            ss.setSpan(
                    new ForegroundColorSpan(mDashboardColorInt),
                    u,
                    u + unitLen,
                    0);

            mChartByMode.setCenterText(ss);
        }

        /**
         * Shows the tapped entry's figures, then schedules a revert after 1000 ms, cancelling any
         * revert still pending.
         */
        @Override
        public void onValueSelected(Entry e, Highlight h) {
            if (e instanceof PieEntry) {
                // For a pie highlight the x value is the slice index.
                if (h.getX() >= 0) {
                    updatePieChartCenterText((int) h.getX());
                    if (mChartSelectionRunnable != null) {
                        mChartSelectionHandler.removeCallbacks(mChartSelectionRunnable);
                    }
                    mChartSelectionRunnable =
                            new Runnable() {
                                @Override
                                public void run() {
                                    mChartByMode.highlightValues(null);
                                    updatePieChartCenterText(-1);
                                }
                            };
                    mChartSelectionHandler.postDelayed(mChartSelectionRunnable, 1000);
                }
            } else if (e instanceof BarEntry) {
                // For a bar the x value is the bucket index.
                if (e.getX() >= 0) {
                    updateTripsOverTimeSummary((int) e.getX());
                    if (mChartSelectionRunnable != null) {
                        mChartSelectionHandler.removeCallbacks(mChartSelectionRunnable);
                    }
                    mChartSelectionRunnable =
                            new Runnable() {
                                @Override
                                public void run() {
                                    mChartOverTime.highlightValues(null);
                                    updateTripsOverTimeSummary(-1);
                                }
                            };
                    mChartSelectionHandler.postDelayed(mChartSelectionRunnable, 1000);
                }
            }
        }

        /**
         * A tap on empty space resets the bar summary and cancels any pending revert.
         */
        @Override
        public void onNothingSelected() {
            updateTripsOverTimeSummary(-1);
            if (mChartSelectionRunnable != null) {
                mChartSelectionHandler.removeCallbacks(mChartSelectionRunnable);
            }
        }
    }

    /**
     * Activity time periods, the same general list the impact card uses.
     */
    private class ActivityTimePeriodSpinnerAdapter extends BaseSpinnerAdapter {
        private ActivityTimePeriodSpinnerAdapter() {
            super(getActivity(), null, 0);
        }

        @Override
        public int getCount() {
            // Counted on each call.
            return Dashboard.get(getActivity()).getTimePeriods().size();
        }

        @Override
        public Object getItem(int position) {
            if (position < Dashboard.get(getActivity()).getTimePeriods().size()) {
                return Dashboard.get(getActivity()).getTimePeriods().get(position).getLabel();
            }
            return "";
        }
    }

    /**
     * Mode labels read from Dashboard on each call.
     */
    private class ActivityModeSpinnerAdapter extends BaseSpinnerAdapter {
        private ActivityModeSpinnerAdapter() {
            super(getActivity(), null, 0);
        }

        @Override
        public int getCount() {
            // Counted on each call.
            return Dashboard.get(getActivity()).getModes().size();
        }

        @Override
        public Object getItem(int position) {
            if (position < Dashboard.get(getActivity()).getModes().size()) {
                return Dashboard.get(getActivity()).getModes().get(position).getLabel();
            }
            return "";
        }
    }

    /**
     * Chart choices read from Dashboard on each call.
     */
    private class ActivityChartSpinnerAdapter extends BaseSpinnerAdapter {
        private ActivityChartSpinnerAdapter() {
            super(getActivity(), null, 0);
        }

        @Override
        public int getCount() {
            return Dashboard.get(getActivity()).getActivityCharts().size();
        }

        @Override
        public Object getItem(int position) {
            if (position < Dashboard.get(getActivity()).getActivityCharts().size()) {
                return Dashboard.get(getActivity()).getActivityCharts().get(position).getLabel();
            }
            // Out-of-range positions return null here rather than an empty label.
            return null;
        }
    }
} // class MeFragment ...
