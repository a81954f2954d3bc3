package com.peldaria.qummute.controller;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.text.style.TabStopSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.Calendar;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.Location;
import com.peldaria.qummute.model.Member;
import com.peldaria.qummute.model.Trip;
import com.peldaria.qummute.model.TripMode;
import com.peldaria.qummute.model.TripModes;
import com.peldaria.qummute.model.TripProfile;
import com.peldaria.qummute.model.TripTime;
import com.peldaria.qummute.model.TripTimes;
import com.peldaria.qummute.model.User;
import com.peldaria.qummute.view.CalloutView;
import com.peldaria.qummute.view.SystemActivityDialog;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.peldaria.qummute.R;
import com.peldaria.qummute.model.CompressedWorkWeek;
import com.peldaria.qummute.model.Coordinates;
import com.peldaria.qummute.model.Directions;
import com.peldaria.qummute.model.LocateMe;
import com.peldaria.qummute.model.Locations;
import com.peldaria.qummute.model.Route;
import com.peldaria.qummute.model.RoutePolyline;
import com.peldaria.qummute.model.TripProfileListing;
import com.peldaria.qummute.model.TripProfiles;
import com.peldaria.qummute.model.TripRecurrence;
import com.peldaria.qummute.model.TripValidations;
import com.peldaria.qummute.model.Trips;
import com.peldaria.qummute.view.BaseClickableSpan;
import com.peldaria.qummute.view.BaseEditText;
import com.peldaria.qummute.view.BaseSpans;
import com.peldaria.qummute.view.BaseSpinner;
import com.peldaria.qummute.view.BaseSpinnerAdapter;
import com.peldaria.qummute.view.BaseSubscriptSpan;
import com.peldaria.qummute.view.BaseTextViewButton;
import com.peldaria.qummute.view.BaseURLSpan;
import com.peldaria.qummute.view.BorderTextView;
import com.peldaria.qummute.view.Format;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// fragment to allow user to record a trip
/**
 * This screen records one trip. List rows are identified by int item codes: 6 through 10 are
 * address rows for indices 0 through 4, and 37 through 42 are trip statistic rows.
 *
 * Trip-recording screen. The list rows depend on the selected mode, the chosen locations and, for
 * a multimode trip, one mode per leg.
 *
 * Screen for recording or viewing a trip; mCanEdit decides whether each row shows an editable
 * spinner or a read-only status line.
 */
public class RecordTripFragment extends BaseFragment {
    // Data

    private List<Boolean> mSelectedDays;
    private List<Integer> mSelectedDrivers;
    private List<Location> mSelectedLocations;
    private List<Member> mSelectedMembers;
    private List<TripMode> mSelectedMultimodeModes;
    private List<TripTime> mTripTimes;
    private boolean mCanEdit;
    private int mSelectedCommuting;
    private int mSelectedCompDay;
    private int mSelectedDaysHours;
    private int mSelectedRecordWeekly;
    private int mSelectedTravelers;
    private int mSelectedModes;
    private int mSelectedRoundTrip;
    private int mSelectedSaveProfile;
    private Date mDate;
    private Date mSelectedDepartDate;
    private Date mSelectedReturnDate;
    private Date mSelectedStartingDate;
    private Date mToday;
    private String mSelectedTripProfileName;
    private Trip mTrip;
    private TripMode mSelectedMode;
    private TripProfile mSelectedSavedProfile;
    private TripProfile mTripProfile;
    private TripTime mSelectedDepartTime;
    private TripTime mSelectedReturnTime;

    // Dialogs

    private AlertDialog mErrorFetchingSavedProfileDialog;
    private SystemActivityDialog mSystemActivityDialog;

    // Views

    private ButtonViewHolder mDeleteButtonView;
    private ButtonViewHolder mEditButtonView;
    private ButtonViewHolder mRecordButtonView;
    private CalloutView mCalloutError;
    private DaysDriversViewHolder mDaysDriversView;
    private DaysHoursViewHolder mDaysHoursView;
    private FooterViewHolder mFooterView;
    private HeaderViewHolder mHeaderBenefitsView;
    private HeaderViewHolder mHeaderDetailsView;
    private HeaderViewHolder mHeaderRecordView;
    private HeaderViewHolder mHeaderRouteView;
    private HeaderViewHolder mHeaderTypeView;
    private MapFooterViewHolder mMapFooterView;
    private MapView mMapView;
    private MapViewHolder mMapViewHolder;
    private RideshareMembersViewHolder mMembersView;
    private TitleRadioGroup3ViewHolder mModesView;
    private TitleRadioGroupViewHolder mCommutingView;
    private TitleRadioGroupViewHolder mRecordWeeklyView;
    private TitleRadioGroupViewHolder mRoundTripView;
    private TitleRadioGroupViewHolder mSaveProfileView;
    private TitleSpinnerViewHolder mDepartDateView;
    private TitleSpinnerViewHolder mDepartTimeView;
    private TitleSpinnerViewHolder mModeView;
    private TitleSpinnerViewHolder mReturnDateView;
    private TitleSpinnerViewHolder mReturnTimeView;
    private TitleSpinnerViewHolder mSavedProfilesView;
    private TitleSpinnerViewHolder mStartingDateView;
    private TitleSpinnerViewHolder mTravelersView;
    private TitleTextButtonViewHolder mAddress1View;
    private TitleTextButtonViewHolder mAddress2View;
    private TitleTextButtonViewHolder mAddress3View;
    private TitleTextButtonViewHolder mAddress4View;
    private TitleTextButtonViewHolder mAddress5View;
    private TitleTextButtonViewHolder mCaloriesView;
    private TitleTextButtonViewHolder mEmissionsView;
    private TitleTextButtonViewHolder mGasView;
    private TitleTextButtonViewHolder mMilesView;
    private TitleTextButtonViewHolder mPointsView;
    private TitleTextButtonViewHolder mSavingsView;
    private TitleTextInputViewHolder mTripNameView;
    private TitleTextViewHolder mCompDayView;
    private RecyclerView mRecyclerView;
    private Member mSelectedMember;
    private BottomSheetDialog mMemberOptionsDialog;
    private TextView mMemberOptionsTitleTextView;
    private AlertDialog mRecordWeeklyInfoDialog;
    private AlertDialog mRouteDisclaimerDialog;
    private AlertDialog mBenefitDetailsDialog;
    private TextView mBenefitDetailsTextView;
    private boolean mFragmentAnimating;
    private List<Integer> mListItems;
    private TextView mEmptyListTextView;
    private ProgressBar mRecyclerProgressBar;
    private boolean mRefreshAdapter;
    private RecordTripAdapter mAdapter;
    private Date mMinRecordTripDate;
    private int mSelectedAddressIndex;
    private int mSelectedMemberIndex;

    private List<Polyline> mPolylines;
    private List<Marker> mMapMarkers;

    private Directions mDirections;

    private AlertDialog mOrgRequiredForBrownBagDialog;
    private AlertDialog mOrgRequiredForTelecommuteCompWeekDialog;

    // Alerts

    private AlertDialog mTooManyTripProfilesDialog;
    private double mTripDistance = 0;
    private Directions mHomeOrgDirections;

    private AlertDialog mErrorDeletingTripDialog;
    private AlertDialog mErrorDeletingTripProfileDialog;

    // Member variables
    
    private AlertDialog mLongTripWarningDialog;
    
    private TripProfile mTripSave;
  private List<String> mTravelers;

    private AlertDialog mSelectMultiModeForAddressDialog;
    private List<Date> mAllowableTripDates;
    private List<TripMode> mModes;

    private AlertDialog mCommutingInfoDialog;

	private static final int LIST_HEADER_TYPE = 1;
	private static final int LIST_SAVED_PROFILE = 2;
	private static final int LIST_MODE = 3;
	private static final int LIST_MODES = 4;

	private static final int LIST_HEADER_ROUTE = 5;
	private static final int LIST_ADDRESS_1 = 6;
	private static final int LIST_ADDRESS_2 = 7;
	private static final int LIST_ADDRESS_3 = 8;
	private static final int LIST_ADDRESS_4 = 9;
	private static final int LIST_ADDRESS_5 = 10;
	private static final int LIST_MAP_HEADER = 11;
	private static final int LIST_MAP_FOOTER = 12;

	private static final int LIST_HEADER_DETAILS = 13;
	private static final int LIST_COMMUTING = 14;
	private static final int LIST_ROUND_TRIP = 15;
	private static final int LIST_DEPART_DATE = 16;
	private static final int LIST_DEPART_TIME = 17;
	private static final int LIST_RETURN_DATE = 18;
	private static final int LIST_RETURN_TIME = 19;
	private static final int LIST_TRAVELERS = 20;
	private static final int LIST_MEMBERS = 21;
	private static final int LIST_RECORD_WEEKLY = 22;
	private static final int LIST_SAVE_PROFILE = 24;
	private static final int LIST_STARTING_DATE = 26;
	private static final int LIST_DAYS_HOURS = 28;
	private static final int LIST_COMPRESSED = 29;
	private static final int LIST_DAYS_DRIVERS = 30;
	private static final int LIST_TRIP_NAME = 31;

	private static final int LIST_HEADER_RECORD = 32;
	private static final int LIST_RECORD_BUTTON = 33;
	private static final int LIST_EDIT_BUTTON = 34;
	private static final int LIST_DELETE_BUTTON = 35;

	private static final int LIST_HEADER_BENEFITS = 36;
	private static final int LIST_POINTS = 37;
	private static final int LIST_MILES = 38;
	private static final int LIST_GAS = 39;
	private static final int LIST_SAVINGS = 40;
	private static final int LIST_CALORIES = 41;
	private static final int LIST_EMISSIONS = 42;

	private static final int LIST_FOOTER = 43;

	private static final int VIEW_HOLDER_HEADER_TYPE = 101;
	private static final int VIEW_HOLDER_SAVED_PROFILE = 102;
	private static final int VIEW_HOLDER_MODE = 103;
	private static final int VIEW_HOLDER_MODES = 104;

	private static final int VIEW_HOLDER_HEADER_ROUTE = 105;
	private static final int VIEW_HOLDER_ADDRESS_1 = 106;
	private static final int VIEW_HOLDER_ADDRESS_2 = 107;
	private static final int VIEW_HOLDER_ADDRESS_3 = 108;
	private static final int VIEW_HOLDER_ADDRESS_4 = 109;
	private static final int VIEW_HOLDER_ADDRESS_5 = 110;
	private static final int VIEW_HOLDER_MAP_HEADER = 111;
	private static final int VIEW_HOLDER_MAP_FOOTER = 112;

	private static final int VIEW_HOLDER_HEADER_DETAILS = 113;
	private static final int VIEW_HOLDER_COMMUTING = 114;
	private static final int VIEW_HOLDER_ROUND_TRIP = 115;
	private static final int VIEW_HOLDER_DEPART_DATE = 116;
	private static final int VIEW_HOLDER_DEPART_TIME = 117;
	private static final int VIEW_HOLDER_RETURN_DATE = 118;
	private static final int VIEW_HOLDER_RETURN_TIME = 119;
	private static final int VIEW_HOLDER_TRAVELERS = 120;
	private static final int VIEW_HOLDER_MEMBERS = 121;
	private static final int VIEW_HOLDER_RECORD_WEEKLY = 122;
	private static final int VIEW_HOLDER_SAVE_PROFILE = 124;
	private static final int VIEW_HOLDER_STARTING_DATE = 126;
	private static final int VIEW_HOLDER_DAYS_HOURS = 128;
	private static final int VIEW_HOLDER_COMPRESSED = 129;
	private static final int VIEW_HOLDER_DAYS_DRIVERS = 130;
	private static final int VIEW_HOLDER_TRIP_NAME = 131;

	private static final int VIEW_HOLDER_HEADER_RECORD = 132;
	private static final int VIEW_HOLDER_RECORD_BUTTON = 133;
	private static final int VIEW_HOLDER_EDIT_BUTTON = 134;
	private static final int VIEW_HOLDER_DELETE_BUTTON = 135;

	private static final int VIEW_HOLDER_HEADER_BENEFITS = 136;
	private static final int VIEW_HOLDER_POINTS = 137;
	private static final int VIEW_HOLDER_MILES = 138;
	private static final int VIEW_HOLDER_GAS = 139;
	private static final int VIEW_HOLDER_SAVINGS = 140;
	private static final int VIEW_HOLDER_CALORIES = 141;
	private static final int VIEW_HOLDER_EMISSIONS = 142;

	private static final int VIEW_HOLDER_FOOTER = 143;
    private Bundle mSavedInstanceState;

    private static final String ARGUMENT_TRIP = "trip";
    private static final String ARGUMENT_TRIP_PROFILE = "trip_profile";
    private static final String ARGUMENT_DATE = "date";
    private static final String ARGUMENT_CAN_EDIT = "can_edit";

    private Menu mOptionsMenu;

    // Lifecycle

    /**
     * A trip to view or edit, a trip profile to view or edit, or neither for a new record; a date
     * records a trip on that day, no date saves a trip profile.
     */
    public static RecordTripFragment newInstance(Trip trip, TripProfile tripProfile, Date date, boolean canEdit) {
        Bundle args = new Bundle();
        if (trip != null) args.putSerializable(ARGUMENT_TRIP, trip);
        if (tripProfile != null) args.putSerializable(ARGUMENT_TRIP_PROFILE, tripProfile);
        if (date != null) args.putSerializable(ARGUMENT_DATE, date);
        args.putBoolean(ARGUMENT_CAN_EDIT, canEdit);

        RecordTripFragment fragment = new RecordTripFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mTrip = (Trip) bundle.getSerializable(ARGUMENT_TRIP);
            mTripProfile = (TripProfile) bundle.getSerializable(ARGUMENT_TRIP_PROFILE);
            mDate = (Date) bundle.getSerializable(ARGUMENT_DATE);
            mCanEdit = bundle.getBoolean(ARGUMENT_CAN_EDIT);
        }

        mToday = Calendar.get().today();
        mMinRecordTripDate = Calendar.get().minRecordTripDate(getActivity());
        Date maxRecordTripDate = Calendar.get().maxRecordTripDate(getActivity());
        mAllowableTripDates = new ArrayList<>();
        for (Date date = mMinRecordTripDate; Calendar.get().compareDates(date, maxRecordTripDate) <= 0; date = Calendar.get().dateDaysAfter(1, date)) {
            mAllowableTripDates.add(date);
        }

        mTripTimes = TripTimes.tripTimes(getActivity());

        // One entry per name slot of the members row.
        mTravelers = new ArrayList<>();
        for (int i = 1; i <= 14; i++) {
            mTravelers.add(String.valueOf(i));
        }

        mModes = new ArrayList<>();
        for (TripMode mode : new TripMode[] {TripModes.get().getRideshare(getActivity()), TripModes.get().getTransit(getActivity()),
                TripModes.get().getBike(getActivity()), TripModes.get().getWalk(getActivity()), TripModes.get().getScooter(getActivity()),
                TripModes.get().getDriveAlone(getActivity()), TripModes.get().getMultimode(getActivity()), TripModes.get().getTelecommute(getActivity()),
                TripModes.get().getCompressedWeek(getActivity()), TripModes.get().getBrownBag(getActivity())}) {
            if (Branding.get(getActivity()).modeAllowed(mode.getMode())) {
                mModes.add(mode);
            }
        }

        // Slots are set by index: five addresses, four legs of a multimode trip (multimode until
        // a leg's mode is picked) and seven days starting on Sunday.
        mSelectedLocations = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            mSelectedLocations.add(new Location());
        }
        mSelectedMultimodeModes = new ArrayList<>(Collections.nCopies(4, TripModes.get().getMultimode(getActivity())));
        mSelectedDays = new ArrayList<>(Collections.nCopies(7, false));
        mSelectedDrivers = new ArrayList<>(Collections.nCopies(7, 0));
        mSelectedMembers = new ArrayList<>();
        mSelectedCompDay = -1;
        mListItems = new ArrayList<>();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        mSavedInstanceState = savedInstanceState;

        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        matchActivityBackgroundColor(view);

        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setEnabled(false);

        mEmptyListTextView = view.findViewById(R.id.empty_text_view);
        mEmptyListTextView.setText("");

        mRecyclerProgressBar = view.findViewById(R.id.progress_bar);

        mSystemActivityDialog = new SystemActivityDialog(getActivity());
        mCalloutError = new CalloutView(getActivity(), 1);

        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                mOptionsMenu = menu;
                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return view;
    }

    /**
     * The form has no action bar items, so the menu is cleared.
     */
    private void updateOptionsMenu() {
        if (getActivity() != null && mOptionsMenu != null) {
            mOptionsMenu.clear();
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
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
        setTitle();

        if (mMapView != null) {
            mMapView.onResume();
        }

        // The form is loaded once: trip or trip profile first, then the record trip info, whose
        // handler fills the form. Coming back from a picker keeps the choices made.
        if (mListItems.isEmpty()) {
            if (mTrip != null && mTrip.getTripId() > 0) {
                mTrip.fetchTrip(getActivity());
            } else if (mTripProfile != null && mTripProfile.getTripProfileId() > 0) {
                mTripProfile.fetchTripProfile(getActivity());
            } else {
                User.get(getActivity()).fetchRecordTripInfo(getActivity());
            }
        }

        updateUI();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mMapView != null) {
            mMapView.onPause();
        }

        // The activity dialog is hidden and dismissed here so no window outlives the paused
        // fragment.
        mSystemActivityDialog.hide();
        mSystemActivityDialog.dismiss();

        mCalloutError.hide();
    }

    @Override
    public void onStart() {
        super.onStart();

        if (mMapView != null) {
            mMapView.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mMapView != null) {
            mMapView.onStop();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (mMapView != null) {
            mMapView.onLowMemory();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Catch NullPointerException
        if (mMapView != null) {
            // MapView.onDestroy can throw a NullPointerException when its map was never fully
            // created. The error is logged and ignored so teardown finishes.
            try {
                mMapView.onDestroy();
            }
            catch (NullPointerException e) {
                Log.e("QM_RecordTripFragment", "Error while attempting MapView.onDestroy(), ignoring exception", e);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // View holders are cleared because the views they hold die with the view. Handlers check
        // for null before using holders such as mSavedProfilesView.
        mHeaderTypeView = null;
        mSavedProfilesView = null;
        mModeView = null;
        mModesView = null;
        // Route
        mHeaderRouteView = null;
        mAddress1View = null;
        mAddress2View = null;
        mAddress3View = null;
        mAddress4View = null;
        mAddress5View = null;
        mMapViewHolder = null;
        mMapFooterView = null;
        // Details
        mHeaderDetailsView = null;
        mCommutingView = null;
        mRoundTripView = null;
        mDepartDateView = null;
        mDepartTimeView = null;
        mReturnDateView = null;
        mReturnTimeView = null;
        mDaysHoursView = null;
        mTravelersView = null;
        mMembersView = null;
        mRecordWeeklyView = null;
        mStartingDateView = null;
        mDaysDriversView = null;
        mCompDayView = null;
        mSaveProfileView = null;
        mTripNameView = null;
        // Footer
        mHeaderBenefitsView = null;
        mPointsView = null;
        mMilesView = null;
        mGasView = null;
        mSavingsView = null;
        mCaloriesView = null;
        mEmissionsView = null;
        mHeaderRecordView = null;
        mRecordButtonView = null;
        mEditButtonView = null;
        mDeleteButtonView = null;
        mFooterView = null;

        mSystemActivityDialog.dismiss();

        // Event Bus

        EventBus.getDefault().unregister(this);
    }

    // Event Bus Messages

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotTripMessage(Trip.GotTripMessage message) {
        // Both dates are rounded to 15-minute steps so they can match the TripTime entries offered
        // for selection.
        if (mTrip.getDepartDate() != null) {
            // Set the trip's departure to the nearest 15 minute increment.
            mTrip.setDepartDate(Calendar.get().dateWithNearest15MinIncrement(mTrip.getDepartDate()));
        }

        if (mTrip.getReturnDate() != null) {
            // Set the trip's return to the nearest 15 minute increment.
            mTrip.setReturnDate(Calendar.get().dateWithNearest15MinIncrement(mTrip.getReturnDate()));
        }

        // Set the return date to 15 minutes after depart date if dates are same.

        if (mTrip.getDepartDate() != null && mTrip.getReturnDate() != null && mTrip.getDepartDate().getTime() == mTrip.getReturnDate().getTime()) {
            // Rounding can make depart and return equal. Pushing return 15 minutes later keeps it
            // after depart, e.g. 9:00 and 9:00 become 9:00 and 9:15.
            mTrip.setReturnDate(Calendar.get().dateMinutesAfter(15, mTrip.getReturnDate()));
        }

        // Record trip info is fetched only after the trip has arrived. Its handler reads mTrip to
        // fill the form.
        User.get(getActivity()).fetchRecordTripInfo(getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetTripMessage(Trip.FailedToGetTripMessage message) {
        mSystemActivityDialog.hide();

        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(AppResources.string.global_alert_title_error));
            builder.setMessage(getString(AppResources.string.record_trip_alert_message_error_downloading_trip));
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismissFragment();
                }
            });
            builder.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotTripProfileMessage(TripProfile.GotTripProfileMessage message) {
        // A chosen saved profile is applied right away without reloading the record trip info.
        if (mSelectedSavedProfile != null) {
            mSystemActivityDialog.hide();

            // Applies the fetched profile to the form straight away. The handler never reads the
            // message, so null is passed.
            onGotUserRecordTripInfoMessage(null);
        }

        else {
            User.get(getActivity()).fetchRecordTripInfo(getActivity());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetTripProfileMessage(TripProfile.FailedToGetTripProfileMessage message) {
        mSystemActivityDialog.hide();

        if (getActivity() != null) {
            // If a saved profile was being fetched, clear it and show an error without leaving the screen.
            if (mSelectedSavedProfile != null) {
                mSelectedSavedProfile = null;

                mSystemActivityDialog.hide();

                if (mSavedProfilesView != null) {
                    mSavedProfilesView.updateLayout();
                }

                // The dialog is built once and reused, so repeated failures do not stack new
                // dialogs.
                if (mErrorFetchingSavedProfileDialog == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(AppResources.string.global_alert_title_error));
                    builder.setMessage(getString(AppResources.string.record_trip_alert_message_error_downloading_trip_profile));
                    builder.setPositiveButton(android.R.string.ok, null);
                    mErrorFetchingSavedProfileDialog = builder.create();
                }

                // Unlike the other failures, a saved-profile failure keeps the fragment open,
                // since the form is still usable.
                mErrorFetchingSavedProfileDialog.show();
            }

            else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(AppResources.string.global_alert_title_error));
                builder.setMessage(getString(AppResources.string.record_trip_alert_message_error_downloading_trip_profile));
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissFragment();
                    }
                });
                builder.show();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotUserRecordTripInfoMessage(User.GotUserRecordTripInfoMessage message) {
        // Three sources can fill the form, checked in order: the trip being viewed, the trip
        // profile being edited, then a chosen saved profile. Only one with a positive id counts;
        // otherwise the form falls back to the given date or to today.
        if (((mTrip != null && mTrip.getTripId() > 0) ||
            ((mTripProfile != null && mTripProfile.getTripProfileId() > 0)) ||
            ((mSelectedSavedProfile != null && mSelectedSavedProfile.getTripProfileId() > 0)))) {

            // The ternary picks the same source the condition above found first. A TripProfile is
            // used where a Trip is expected, so the shared getters below work on any of the three.
            Trip profile = (mTrip != null ? mTrip : mTripProfile != null ? mTripProfile : mSelectedSavedProfile);

            // Several modes mean a multimode trip.
            TripMode mode = (profile.getModes().size() > 1) ? TripModes.get().getMultimode(getActivity()) : TripModes.get().tripModeForMode(getActivity(), profile.getModes().get(0));

            mSelectedMode = mode;

            // For a multimode trip, select the trip mode of each mode id.
            if (mSelectedMode.getMode() == 14) {
                // Entries are set by position, so mSelectedMultimodeModes must already hold at
                // least as many slots as the profile has modes. A list shorter than that makes set
                // throw.
                for (int i = 0; i < profile.getModes().size(); i++) {
                    int modeId = profile.getModes().get(i);

                    mSelectedMultimodeModes.set(i, TripModes.get().tripModeForMode(getActivity(), modeId));
                }
                // Records how many multimode rows are in use, e.g. 3 modes on the profile gives 3
                // rows.
                mSelectedModes = profile.getModes().size();
            }

            if ((profile.getLocations() != null && !profile.getLocations().isEmpty())) {
                // Update selected locations property and fire map update.
                for (int i = 0; i < profile.getLocations().size(); i++) {
                    // Same rule as the modes: mSelectedLocations must already be sized for every
                    // location the profile holds, because set does not grow the list.
                    mSelectedLocations.set(i, profile.getLocations().get(i));
                }

                updateMap();
            }

            // One fewer than the carpoolers, else 1.
            mSelectedTravelers = profile.getCarpoolers() > 0 ? profile.getCarpoolers() - 1 : 1;

            if (profile.getMembers() != null && !profile.getMembers().isEmpty()) {
                mSelectedMembers.clear();
                mSelectedMembers.addAll(profile.getMembers());
            }

            // The radio groups use 1 and 2 as option values, and the code reads 2 as "yes" for
            // commuting, round trip, record weekly and save profile.
            mSelectedCommuting = profile.isCommute() ? 2 : 1;

            if (mTrip != null) {
                // A viewed trip counts as a round trip only when it has a return date, because a
                // Trip has no round-trip flag of its own here.
                mSelectedRoundTrip = mTrip.getReturnDate() != null ? 2 : 1;
            }

            else if (mTripProfile != null) {
                mSelectedRoundTrip = mTripProfile.isRoundTrip() ? 2 : 1;
            }

            else if (mSelectedSavedProfile != null) {
                mSelectedRoundTrip = mSelectedSavedProfile.isRoundTrip() ? 2 : 1;
            }

            // A date already chosen on screen is kept when the trip has none, so a profile applied
            // later does not reset it to today.
            mSelectedDepartDate = mTrip != null && mTrip.getDepartDate() != null ? mTrip.getDepartDate() : (mSelectedDepartDate != null ? mSelectedDepartDate : mToday);
            mSelectedReturnDate = mTrip != null && mTrip.getReturnDate() != null ? mTrip.getReturnDate() : (mSelectedReturnDate != null ? mSelectedReturnDate : mToday);
            // Set the time only if the branding records trip times and the trip can be edited or uses a time.
            if (Branding.get(getActivity()).isRecordTripTime() && (mCanEdit || (profile.isUseTripTime()))) {
                // Determine depart time
                int departTimeM = profile instanceof TripProfile && profile.getDepartTime() >= 0 ? profile.getDepartTime() : Calendar.get().minutesInDayForDate(Calendar.get().dateWithTimeZoneOffset(mSelectedDepartDate, User.get(getActivity()).getTimeZoneId()));
                // Only a TripTime whose minutes match exactly is selected. With no match, the
                // earlier selection stays, which is why trip times were rounded to 15 minutes on
                // load.
                for (TripTime time : mTripTimes) {
                    if (time.getTime() == departTimeM) {
                        mSelectedDepartTime = time;
                    }
                }

                // Determine return time
                int returnTimeM = profile instanceof TripProfile && profile.getDepartTime() >= 0 ? profile.getReturnTime() : Calendar.get().minutesInDayForDate(Calendar.get().dateWithTimeZoneOffset(mSelectedReturnDate, User.get(getActivity()).getTimeZoneId()));
                for (TripTime time : mTripTimes) {
                    if (time.getTime() == returnTimeM) {
                        mSelectedReturnTime = time;
                    }
                }
            }

            // Apply time zone to selected depart and return dates.
            mSelectedDepartDate = Calendar.get().dateWithTimeZoneOffset(mSelectedDepartDate, User.get(getActivity()).getTimeZoneId());
            mSelectedReturnDate = Calendar.get().dateWithTimeZoneOffset(mSelectedReturnDate, User.get(getActivity()).getTimeZoneId());

            // Only restore recurrences if the trip profile being edited has a recurrence.
            if (mTripProfile != null && mTripProfile.getRecurrence() != null && mTripProfile.getRecurrence().getStartDate() != null) {
                mSelectedStartingDate = mTripProfile.getRecurrence().getStartDate();

                if (mTripProfile.getRecurrence().getDays() != null && !mTripProfile.getRecurrence().getDays().isEmpty()) {
                    // Reset all days to false so only the recurrence's days are enabled.
                    Collections.fill(mSelectedDays, false);

                    // Iterate saved days (days of week)
                    for (int i = 0; i < mTripProfile.getRecurrence().getDays().size(); i++) {
                        // Obtain the day of week
                        int day = mTripProfile.getRecurrence().getDays().get(i);

                        // Day values at or beyond the list size are skipped, so a bad day index
                        // cannot throw.
                        if (day < mSelectedDays.size()) {
                            mSelectedDays.set(day, true);

                            // Set the driver for the same (matching) day.
                            if (mTripProfile.getRecurrence().getDrivers() != null && !mTripProfile.getRecurrence().getDrivers().isEmpty()) {
                                // Drivers are matched to days by position in the recurrence, so
                                // the drivers list is expected to be at least as long as the days
                                // list.
                                mSelectedDrivers.set(day, mTripProfile.getRecurrence().getDrivers().get(i));
                            }
                        }
                    }
                }
            }

            // Defaults to today's date.
            else {
                mSelectedStartingDate = mToday;
            }

            // Set opted in record weekly status
            if (mTrip != null) {
                // A trip that is only being viewed never shows record weekly as switched on.
                mSelectedRecordWeekly = 1;
            }

            else {
                mSelectedRecordWeekly = (mTripProfile != null && mTripProfile.getRecurrence() != null && mTripProfile.getRecurrence().getStartDate() != null) ? 2 : 1;
            }

            // Update the save profile status
            if (mTripProfile != null) { // Already saved
                mSelectedSaveProfile = 2;
                mSelectedTripProfileName = mTripProfile.getName();
            }

            else {
                mSelectedSaveProfile = 1;
            }

            if (mSelectedMode.getMode() == 12) {
                // Type 440 maps to option 3, any other type to option 4. This runs only when the
                // mode is 12, and it reads the compressed work week without a null check.
                mSelectedDaysHours = profile.getCompressedWorkWeek().getType() == 440 ? 3 : 4;
                mSelectedCompDay = profile.getCompressedWorkWeek().getDay();
            }
        }

        // No saved trip or profile: default to the given date.
        else if (mDate != null) {
            mSelectedDepartDate = mDate;
            mSelectedReturnDate = mDate;
            mSelectedStartingDate = mDate;
            mSelectedCompDay = Calendar.get().dayOfWeekForDate(mDate);
            mSelectedTravelers = 1;

            if (Branding.get(getActivity()).isCommuteOnly()) {
                mSelectedCommuting = 2;
            }
        }

        // No saved trip or profile and no given date: default to today.
        else {
            mSelectedDepartDate = mToday;
            mSelectedReturnDate = mToday;
            mSelectedStartingDate = mToday;
            // Unlike the given-date path, a fresh form with no date turns save profile on by
            // default.
            mSelectedSaveProfile = 2;
            mSelectedCompDay = Calendar.get().dayOfWeekForDate(mToday);
            mSelectedTravelers = 1;

            if (Branding.get(getActivity()).isCommuteOnly()) {
                mSelectedCommuting = 2;
            }
        }

        // Keep only the selected saved profile's name in a new blank profile.
        if (mSelectedSavedProfile != null && mSelectedSavedProfile.getTripProfileId() > 0) {
            // After the profile's values are copied into the form, it is swapped for a blank
            // profile that keeps only its name. The positive-id test at the top then fails, so a
            // later reload does not apply the profile again.
            String selectedProfileName = mSelectedSavedProfile.getName();
            mSelectedSavedProfile = new TripProfile();
            mSelectedSavedProfile.setName(selectedProfileName);
        }

        // Runs on every path, including a direct call with a null message from
        // onGotTripProfileMessage.
        updateSectionsAndTitlesAndAnimate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetUserRecordTripInfoMessage(User.FailedToGetUserRecordTripInfoMessage message) {
        mSystemActivityDialog.hide();

        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(AppResources.string.global_alert_title_error));
            builder.setMessage(getString(AppResources.string.global_alert_message_download_error));
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismissFragment();
                }
            });
            builder.show();
        }
    }

    // Utilities

    // Closes an open spinner drop-down by calling its hidden onDetachedFromWindow.
    public static void hideSpinnerDropDown(Spinner spinner) {
        try {
            // The Spinner has no public method to close its drop-down, so this calls a protected
            // method through reflection. Any failure is ignored and the drop-down just stays open.
            Method method = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
            method.setAccessible(true);
            method.invoke(spinner);
        }

        catch(Exception ignored) {}
    }

    private void configureTypeTitle(TextView view) {
        // Non-English titles get a wider column, 125 rather than 105 scaled units, for longer
        // text.
        int width = (int)Device.scaledDimension(Device.usingEnglish() ? 105 : 125);
        configureTitle(width, view);
    }

    private void configureRouteTitle(TextView view) {
        int width = (int)Device.scaledDimension(105);
        configureTitle(width, view);
    }

    private void configureDetailsTitle(TextView view) {
        int width = (int)Device.scaledDimension(Device.usingEnglish() ? 105 : 150);
        configureTitle(width, view);
    }

    private void configureTitle(int width, TextView view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;

        view.setLayoutParams(params);
        view.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
    }

    private void configureButtonPadding(TextView view) {
        int padding = (int)Device.scaledDimension(6);
        view.setPadding(padding, 0, 0, 0);
    }

    private void updateTextViewButton(TextView view, String value, String hint) {
        if (view == null || getActivity() == null) {
            return;
        }

        if (value != null && !value.isEmpty()) {
            view.setText(value);
            view.setTextColor(getActivity().getColor(AppResources.color.colorPrimary));
        }

        else {
            // A null hint shows as empty text rather than throwing.
            view.setText(hint != null ? hint : "");
            view.setTextColor(getActivity().getColor(AppResources.color.colorGrayLight));
        }
    }

    private boolean driveAloneMultiMode() {
        int da = 0;
        // Counts how many modes equal 16. A trip whose mode is not 14 counts none, so it returns
        // true only when its mode list is empty.
        if (mTrip.getMode() == 14) {
            for (Integer mode : mTrip.getModes()) {
                 if (mode == 16) da++;
            }
        }
        // An empty mode list gives 0 == 0 and so returns true.
        return da == mTrip.getModes().size();
    }


    /**
     * Picks the points explanation. Trips not yet completed always get the "not calculated" text,
     * whatever their mode or points.
     */
    private void explainPoints() {
        String message = null;

        if (mTrip.isCompleted()) {
            // The drive-alone check comes before the points check, so a drive-alone trip never
            // reaches the per-mode texts, even when it has points.
            if (mTrip.getMode() == 16 || driveAloneMultiMode()) {
                message = mTrip.getPoints() > 0 ? getString(R.string.record_trip_alert_message_explanation_points_drive_alone) : getString(R.string.record_trip_alert_message_explanation_points_drive_alone_no_points);
            } else {
                if (mTrip.getPoints() > 0) {
                    // Only the first mode in the list chooses the text, so a multi-mode trip is
                    // explained by its first mode.
                    int mode = mTrip.getModes().get(0);
                    switch (mode) {
                        case 8:
                            message = getString(R.string.record_trip_alert_message_explanation_points_telecommute);
                            break;
                        case 12:
                            message = getString(R.string.record_trip_alert_message_explanation_points_comp_week);
                            break;
                        case 15:
                            message = getString(R.string.record_trip_alert_message_explanation_points_brown_bag);
                            break;
                        default:
                            message = getString(R.string.record_trip_alert_message_explanation_points);
                            break;
                    }
                } else {
                    message = getString(R.string.record_trip_alert_message_explanation_points_no_points);
                }
            }
        } else {
            message = getString(R.string.record_trip_alert_message_explanation_points_not_calculated);
        }

        explainBenefit(getString(R.string.global_textview_label_points), new SpannableString(message));
    }

    /**
     * Picks the miles explanation. Unlike the other explanations, this one does not depend on
     * whether the trip is completed.
     */
    private void explainMiles() {
        String message = null;

        // Any trip with more than one mode gets the distance-of-trip text before its mode or
        // driving flag is looked at.
        if (mTrip.getModes().size() > 1) {
            message = getString(R.string.record_trip_alert_message_explanation_miles_distance_of_trip);
        }
        else {
            if (mTrip.getMode() == 16) {
                message = getString(R.string.record_trip_alert_message_explanation_miles_distance_of_trip);
            } else {
                int mode = mTrip.getModes().get(0);

                switch (mode) {
                    case 4:
                    case 5:
                        // For modes 4 and 5 the text depends on whether the user drove: the
                        // distance of the trip if so, the miles not driven if not.
                        if (mTrip.isYouDrove()) {
                            message = getString(R.string.record_trip_alert_message_explanation_miles_distance_of_trip);
                        } else {
                            message = getString(R.string.record_trip_alert_message_explanation_miles_number_of_miles_not_driven);
                        }
                        break;
                    case 8:
                        message = getString(R.string.record_trip_alert_message_explanation_miles_telecommute);
                        break;
                    case 12:
                        message = getString(R.string.record_trip_alert_message_explanation_miles_comp_week);
                        break;
                    case 15:
                        message = getString(R.string.record_trip_alert_message_explanation_miles_brown_bag);
                        break;
                    default:
                        message = getString(R.string.record_trip_alert_message_explanation_miles_number_of_miles_not_driven);
                        break;
                }
            }
        }

        explainBenefit(getString(R.string.record_trip_textview_label_miles), new SpannableString(message));
    }

    /**
     * Picks the gas explanation. A nonzero gas value wins over every mode check, so such a trip
     * always gets the text with the vehicles link.
     */
    private void explainGas() {
        String title = getString(R.string.record_trip_textview_label_gas);
        SpannableString message = null;
        String messageString;
        SpannableString messageSpannable;
        SpannableString returnSpannable;
        int startIndex;
        int endIndex;
        String linkString;

        if (mTrip.getGas() != 0) {
            String formattedString = getString(R.string.record_trip_alert_message_explanation_gas_link);
            messageString = getString(R.string.record_trip_alert_message_explanation_gas, formattedString);
            messageSpannable = new SpannableString(messageString);
            messageSpannable.setSpan(BaseSpans.BenefitTabStopSpan(), 0, messageString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The link span is placed wherever the link phrase first occurs in the formatted
            // message. If the surrounding text contains the same phrase earlier, the link lands on
            // that earlier copy.
            startIndex = messageString.indexOf(formattedString);
            endIndex = startIndex + formattedString.length();

            messageSpannable.setSpan(benefitGotoVehiclesClickableSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            messageSpannable.setSpan(new UnderlineSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The spans are copied into a new SpannableString before the message is handed to the
            // dialog.
            returnSpannable = new SpannableString(messageSpannable);
            explainBenefit(title, returnSpannable);
        } else {
            if (mTrip.getMode() == 16 || driveAloneMultiMode()) {
                message = new SpannableString(getString(R.string.record_trip_alert_message_explanation_gas_drove_alone));
            } else {
                if (mTrip.isYouDrove()) {
                    message = new SpannableString(getString(R.string.record_trip_alert_message_explanation_gas_drove));
                } else {
                    // This branch is reached only when the user did not drive. The message carries
                    // a tappable link to the vehicles screen but no underline.
                    messageString = getString(R.string.record_trip_alert_message_explanation_gas_no_vehicle_link);
                    linkString = getString(R.string.record_trip_alert_message_explanation_gas_no_vehicle, messageString);
                    messageSpannable = new SpannableString(linkString);
                    startIndex = linkString.indexOf(messageString);
                    endIndex = startIndex + messageString.length();

                    messageSpannable.setSpan(benefitGotoVehiclesClickableSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    returnSpannable = new SpannableString(messageSpannable);

                    explainBenefit(title, returnSpannable);
                    // Returns here because this branch has already shown the dialog; falling
                    // through would show it a second time.
                    return;
                }
            }
            explainBenefit(title, message);
        }
    }

    /**
     * Picks the savings explanation. Trips not yet completed get the "not calculated" text, and
     * drive-alone trips are handled before the savings amount is checked.
     */
    private void explainSavings() {
        String title = getString(R.string.record_trip_textview_label_savings);
        String linkString;
        String messageString;
        SpannableString messageSpannable;

        SpannableString returnedSpannable;
        int startIndex;
        int endIndex;

        if (mTrip.isCompleted()) {
            if (mTrip.getMode() == 16 || driveAloneMultiMode()) {
                messageString = getString(R.string.record_trip_alert_message_explanation_savings_drove_alone);
                messageSpannable = new SpannableString(messageString);
                explainBenefit(title, messageSpannable);
            } else {
                if (mTrip.getSavings() > 0) {
                    linkString = getString(R.string.record_trip_alert_message_explanation_savings_link);
                    messageString = getString(R.string.record_trip_alert_message_explanation_savings, linkString);
                    messageSpannable = new SpannableString(messageString);
                    messageSpannable.setSpan(BaseSpans.BenefitTabStopSpan(), 0, messageString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // As with gas, the URL span is anchored on the first occurrence of the link
                    // phrase in the formatted message.
                    startIndex = messageString.indexOf(linkString);
                    endIndex = startIndex + linkString.length();

                    String url = "https://www.gsa.gov/travel/plan-book/transportation-airfare-rates-pov-rates-etc/privately-owned-vehicle-pov-mileage-reimbursement-rates";
                    messageSpannable.setSpan(new BaseURLSpan(url), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    messageSpannable.setSpan(new UnderlineSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    returnedSpannable = new SpannableString(messageSpannable);
                    explainBenefit(title, returnedSpannable);
                } else {
                    if (mTrip.isYouDrove()) {
                        messageString = getString(R.string.record_trip_alert_message_explanation_savings_drove);
                        explainBenefit(title, new SpannableString(messageString));
                    } else {
                        messageString = getString(R.string.record_trip_alert_message_explanation_savings_no_vehicle_link);
                        linkString = getString(R.string.record_trip_alert_message_explanation_savings_no_vehicle, messageString);
                        messageSpannable = new SpannableString(linkString);
                        startIndex = linkString.indexOf(messageString);
                        endIndex = startIndex + messageString.length();

                        messageSpannable.setSpan(benefitGotoVehiclesClickableSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        returnedSpannable = new SpannableString(messageSpannable);
                        explainBenefit(title, returnedSpannable);
                        return;
                    }
                }
            }
        } else {
            messageString = getString(R.string.record_trip_alert_message_explanation_savings_not_calculated);
            explainBenefit(title, new SpannableString(messageString));
        }
    }

    /**
     * Builds the calories text, with one paragraph each for walking and biking. A trip that has
     * both modes gets both paragraphs.
     */
    private void explainCalories() {
        String title = getString(R.string.record_trip_textview_label_calories);
        String message;
        String walkExplanationLink = null;
        String bikeExplanationLink = null;
        SpannableString messageSpannable;
        int startIndex;
        int endIndex;

        if (mTrip.isCompleted()) {
            boolean walked = false;
            boolean biked = false;

            /*
                Only shows calories for the Walking and/or Bike modes;
                the amounts differ by the user's gender
             */
            for (Integer mode : mTrip.getModes()) {
                if (mode == 6) {
                    biked = true;
                }
                if (mode == 7) {
                    walked = true;
                }
            }

            // Gender 2 and 3 pick the gendered link texts; any other value, including unset, uses
            // the gender-unknown text.
            boolean maleSelected = User.get(getActivity()).getGender() == 2;
            boolean femaleSelected = User.get(getActivity()).getGender() == 3;

            // Starts from an empty string so each paragraph can be appended. If the trip has
            // neither mode, the message stays empty and the dialog shows only its title.
            message = "";
            if (walked) {
                if (maleSelected) {
                    walkExplanationLink = getString(R.string.global_textview_explanation_link_calories_male, String.valueOf(255));
                } else if (femaleSelected) {
                    walkExplanationLink = getString(R.string.global_textview_explanation_link_calories_female, String.valueOf(204));
                } else {
                    walkExplanationLink = getString(R.string.global_textview_explanation_link_calories_gender_unknown, String.valueOf(230));
                }

                message = message + getString(R.string.global_textview_explanation_calories_walk, String.valueOf(2), walkExplanationLink);
            }

            if (biked) {
                if (maleSelected) {
                    bikeExplanationLink = getString(R.string.global_textview_explanation_link_calories_male, String.valueOf(364));
                } else if (femaleSelected) {
                    bikeExplanationLink = getString(R.string.global_textview_explanation_link_calories_female, String.valueOf(292));
                } else {
                    bikeExplanationLink = getString(R.string.global_textview_explanation_link_calories_gender_unknown, String.valueOf(328));
                }
                // The blank-line separator is added only when a walking paragraph already exists,
                // so a bike-only message does not start with empty lines.
                if (!message.isEmpty()) {
                    message = message + "\n\n";
                }
                message = message + getString(R.string.global_textview_explanation_calories_bike, String.valueOf(10), bikeExplanationLink);
            }

            messageSpannable = new SpannableString(message);
            messageSpannable.setSpan(BaseSpans.BenefitTabStopSpan(), 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // A link string is non-null only when its paragraph was added, which is what keeps
            // spans off paragraphs that are absent.
            if (walkExplanationLink != null) {
                startIndex = message.indexOf(walkExplanationLink);
                endIndex = startIndex + walkExplanationLink.length();

                messageSpannable.setSpan(new BaseURLSpan("https://www.mayoclinic.com/health/exercise/SM00109"), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                messageSpannable.setSpan(new UnderlineSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (bikeExplanationLink != null) {
                // Uses lastIndexOf because the bike paragraph always comes after the walking one.
                // If the two link texts ever came out equal, the bike span still lands in the bike
                // paragraph instead of on the walking link.
                startIndex = message.lastIndexOf(bikeExplanationLink);
                endIndex = startIndex + bikeExplanationLink.length();

                messageSpannable.setSpan(new BaseURLSpan("https://www.mayoclinic.com/health/exercise/SM00109"), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                messageSpannable.setSpan(new UnderlineSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            explainBenefit(title, new SpannableString(messageSpannable));
        } else {
            message = getString(R.string.record_trip_alert_message_explanation_calories_not_calculated);
            explainBenefit(title, new SpannableString(message));
        }
    }

    /**
     * Picks the emissions explanation. Only the drive-alone case leaves messageSpannable set for
     * the shared display call at the end; every other completed branch shows its own dialog and
     * returns.
     */
    private void explainEmissions() {
        String title = getString(R.string.record_trip_textview_label_emissions);
        SpannableString messageSpannable = null;
        String messageString;
        String correctedString;
        String linkString;
        int startIndex;
        int endIndex;
        SpannableString returnSpannable;

        if (mTrip.isCompleted()) {
            if (mTrip.getMode() == 16 || driveAloneMultiMode()) {
                messageSpannable = new SpannableString(getString(R.string.record_trip_alert_message_explanation_emissions_drove_alone));
            } else {
                if (mTrip.getEmissions() > 0) {
                    // The 19.6 value is passed in as text and formatted into the linked phrase
                    // that gets underlined.
                    messageString = getString(R.string.record_trip_alert_message_explanation_emissions_lbs_co2_per_gallon, String.valueOf(19.6));
                    linkString = getString(R.string.record_trip_alert_message_explanation_emissions, messageString);
                    messageSpannable = new SpannableString(linkString);
                    messageSpannable.setSpan(BaseSpans.BenefitTabStopSpan(), 0, linkString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    startIndex = linkString.indexOf(messageString);
                    endIndex = startIndex + messageString.length();

                    messageSpannable.setSpan(new UnderlineSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Subscripts the first and the last "2" in the message. Any other "2" placed
                    // before the first intended one, or after the last, would be subscripted
                    // instead.
                    correctedString = "2";
                    startIndex = linkString.indexOf(correctedString);
                    endIndex = startIndex + correctedString.length();

                    messageSpannable.setSpan(BaseSpans.SubscriptSizeSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    messageSpannable.setSpan(new BaseSubscriptSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    startIndex = linkString.lastIndexOf(correctedString);
                    endIndex = startIndex + correctedString.length();

                    messageSpannable.setSpan(BaseSpans.SubscriptSizeSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    messageSpannable.setSpan(new BaseSubscriptSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    returnSpannable = new SpannableString(messageSpannable);
                    explainBenefit(title, returnSpannable);
                    return;
                } else {
                    if (mTrip.isYouDrove()) {
                        explainBenefit(title, new SpannableString(getString(R.string.record_trip_alert_message_explanation_emissions_drove)));
                        return;
                    } else {
                        correctedString = getString(R.string.record_trip_alert_message_explanation_emissions_no_vehicle_link);
                        linkString = getString(R.string.record_trip_alert_message_explanation_emissions_no_vehicle, correctedString);
                        messageSpannable = new SpannableString(linkString);
                        startIndex = linkString.indexOf(correctedString);
                        endIndex = startIndex + correctedString.length();

                        messageSpannable.setSpan(benefitGotoVehiclesClickableSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        returnSpannable = new SpannableString(messageSpannable);

                        explainBenefit(title, returnSpannable);
                        return;
                    }
                }
            }
        }

        // messageSpannable is null here only when the trip is not completed, so the "not
        // calculated" text covers exactly that case.
        if (messageSpannable != null) {
            explainBenefit(title, messageSpannable);
        } else {
            messageString = getString(R.string.record_trip_alert_message_explanation_emissions_not_calculated);
            messageSpannable = new SpannableString(messageString);

            explainBenefit(title, messageSpannable);
        }
    }

    private void explainRecordWeekly() {
        if (getActivity() != null) {
            // The dialog is built on first use and reused on every later call. Nothing is shown
            // while the fragment has no activity.
            if (mRecordWeeklyInfoDialog == null) {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
                alertBuilder.setTitle(getString(R.string.record_trip_alert_title_every_week));
                alertBuilder.setMessage(getString(R.string.record_trip_alert_message_every_week));
                alertBuilder.setPositiveButton(android.R.string.ok, null);

                mRecordWeeklyInfoDialog = alertBuilder.create();
            }
            mRecordWeeklyInfoDialog.show();
        }
    }

    //  show benefit explanation and possible tap links
    private void explainBenefit(String title, SpannableString message) {
        // The dialog and its text view are built once; later calls only replace the title and the
        // text.
        if (mBenefitDetailsDialog == null && getActivity() != null) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
            //  inflate custom view of TextView
            View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_text_view, mRecyclerView, false);
            mBenefitDetailsTextView = view.findViewById(R.id.textView);
            // LinkMovementMethod is what makes the clickable and URL spans respond to taps;
            // without it the links render but do nothing.
            mBenefitDetailsTextView.setMovementMethod(LinkMovementMethod.getInstance());
            //  set view within the builder
            alertBuilder.setView(view);
            alertBuilder.setPositiveButton(android.R.string.ok, null);

            //  create the dialog object
            mBenefitDetailsDialog = alertBuilder.create();
        }

        //  set dialog title
        mBenefitDetailsDialog.setTitle(title);
        //  set message
        mBenefitDetailsTextView.setText(message);
        //  show dialog
        mBenefitDetailsDialog.show();
    }

    //  create the BaseClickableSpan to traverse from benefit dialog to User's Vehicle fragment
    private BaseClickableSpan benefitGotoVehiclesClickableSpan() {
        return new BaseClickableSpan() {
            @Override
            public void onClick(View widget) {
                super.onClick(widget);
                // Hides the benefit dialog before navigating, so it is not left over the vehicles
                // screen.
                mBenefitDetailsDialog.hide();
                showVehicles();
            }
        };
    }

    //  create BaseClickableSpan to show the route disclaimer text
    private BaseClickableSpan explainRouteClickableSpan() {
        return new BaseClickableSpan() {
            @Override
            public void onClick(View widget) {
                super.onClick(widget);
                // The disclaimer dialog is created on the first tap and reused after that.
                if (mRouteDisclaimerDialog == null && getActivity() != null) {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
                    alertBuilder.setTitle(getString(R.string.record_trip_textview_header_route));
                    alertBuilder.setMessage(getString(R.string.record_trip_alert_message_route));
                    alertBuilder.setPositiveButton(android.R.string.ok, null);

                    mRouteDisclaimerDialog = alertBuilder.create();
                }
                mRouteDisclaimerDialog.show();
            }
        };
    }

    /**
     * Opens the detail screen for the member chosen in the options sheet; does nothing when no
     * member is selected.
     */
    private void viewMemberDetails() {
        if (mSelectedMember != null) {
            showFragment(MemberFragment.newInstance(mSelectedMember, true, 0, 0, false, false, false, false), true);
        }
    }

    private void showMemberOptionsDialog() {
        if (mSelectedMember != null) {
            if (mMemberOptionsDialog == null) {
                View view = getLayoutInflater().inflate(R.layout.dialog_bottom_sheet, mRecyclerView, false);

                LinearLayout option1Layout = view.findViewById(R.id.option1_layout);
                LinearLayout option2Layout = view.findViewById(R.id.option2_layout);
                LinearLayout option3Layout = view.findViewById(R.id.option3_layout);
                // The shared bottom-sheet layout has three option rows; only view and remove are
                // used here.
                option3Layout.setVisibility(View.GONE);

                option1Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hides the sheet before acting, since the sheet instance stays alive for
                        // reuse.
                        mMemberOptionsDialog.hide();
                        viewMemberDetails();
                    }
                });

                option2Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMemberOptionsDialog.hide();

                        if (mSelectedMember != null) {
                            for (Member member : mSelectedMembers) {
                                // Members are matched by id rather than by object reference, so a
                                // different instance of the same member is still found.
                                if (member.getMemberId() == mSelectedMember.getMemberId()) {
                                    mSelectedMembers.remove(member);

                                    if (mMembersView != null) {
                                        mMembersView.updateLayout();
                                    }
                                    // Stops iterating right after the removal. Continuing the
                                    // for-each over the list that was just changed would fail.
                                    break;
                                }
                            }
                        }
                    }
                });

                mMemberOptionsTitleTextView = view.findViewById(R.id.header_textview);
                TextView option1TextView = view.findViewById(R.id.option1_textview);
                TextView option2TextView = view.findViewById(R.id.option2_textview);
                ImageView option1ImageView = view.findViewById(R.id.option1_imageview);
                ImageView option2ImageView = view.findViewById(R.id.option2_imageview);

                option1TextView.setText(getString(R.string.global_button_label_view));
                option2TextView.setText(getString(R.string.record_trip_textview_label_remove_from_trip));

                int color = ResourcesCompat.getColor(getResources(), R.color.colorBlack, null);

                option1ImageView.setImageResource(R.drawable.ic_view);
                option1ImageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);

                option2ImageView.setImageResource(R.drawable.ic_action_delete);
                option2ImageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);

                // With no activity, the sheet is not created, and the show call below then has no
                // dialog to show.
                if (getActivity() != null) {
                    mMemberOptionsDialog = new BottomSheetDialog(getActivity());
                    mMemberOptionsDialog.setContentView(view);

                    FrameLayout bottomSheet = mMemberOptionsDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);

                    if (bottomSheet != null) {
                        // Opens the sheet fully expanded so both option rows are visible without
                        // dragging.
                        BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }
            }

            // The sheet is shared across members, so the header is reset to the current member's
            // name on every show.
            mMemberOptionsTitleTextView.setText(mSelectedMember.getFullname());
            mMemberOptionsDialog.show();
        }
    }

    /**
     * Rebuilds the ordered list of row ids that the adapter turns into sections. The ids are type
     * codes, not positions. Rows 1 and 43 always open and close the list, so the list is never
     * empty. Where a row's view holder already exists, it is refreshed so its content follows the
     * current selections.
     */
    private void updateSectionsAndTitlesAndAnimate() {
        // build new list of options
        List<Integer> items = new ArrayList<>();

        items.add(1);

        // CHOOSE A PREDEFINED PROFILE
        if ((mDate != null) && (TripProfiles.get().getProfiles() != null) && (!TripProfiles.get().getProfiles().isEmpty())) {
            items.add(2);
        }

        // SELECT MODE SPINNER
        items.add(3);
        if (mModeView != null) {
            mModeView.updateLayout();
        }

        if (mSelectedMode != null) {
            // Computed before the switch because multimode trips also depend on
            // mSelectedMultimodeModes.
            boolean isRideSharing = ridesharingInvolved();
            boolean addCommuting = true;
            boolean addRoundTrip = true;

            // switch on the mode type
            switch (mSelectedMode.getMode()) {
                // These modes get the full address, commute and related rows. Row 14 is left out
                // for commute-only branding.
                case 4:
                case 5:
                case 6:
                case 7:
                case 13:
                case 16:
                case 17:
                    items.add(5);

                    if (mCanEdit) {
                        items.add(6);
                        items.add(7);
                        if (mAddress1View != null) {
                            mAddress1View.updateAddress();
                        }
                        if (mAddress2View != null) {
                            mAddress2View.updateAddress();
                        }
                    }

                    items.add(11);
                    items.add(12);
                    items.add(13);
                    if (!Branding.get(getActivity()).isCommuteOnly()) {
                        items.add(14);
                    }
                    if (mCommutingView != null) {
                        mCommutingView.updateLayout();
                    }
                    break;
                // These modes skip addresses and the round trip question, so the date rows follow
                // directly once commuting is set.
                case 8:
                case 12:
                case 15:
                    items.add(13);
                    addRoundTrip = false;
                    break;
                case 14:
                    if (mCanEdit) {
                        // HOW MANY MODES ARE INVOLVED
                        items.add(4);

                        if (mModesView != null) {
                            mModesView.updateLayout();
                        }
                    }

                    // A multimode trip shows addresses and later rows only after two or more modes
                    // are chosen. Three modes add row 9, and four add row 10.
                    if (mSelectedModes >= 2) {
                        items.add(5);

                        if (mCanEdit) {
                            items.add(6);
                            items.add(7);
                            items.add(8);

                            if (mSelectedModes >= 3) {
                                items.add(9);

                                if (mSelectedModes == 4) {
                                    items.add(10);
                                }
                            }
                        }

                        if (mAddress1View != null) {
                            mAddress1View.updateAddress();
                        }
                        if (mAddress2View != null) {
                            mAddress2View.updateAddress();
                        }
                        if (mAddress3View != null) {
                            mAddress3View.updateAddress();
                        }
                        if (mAddress4View != null) {
                            mAddress4View.updateAddress();
                        }
                        if (mAddress5View != null) {
                            mAddress5View.updateAddress();
                        }

                        items.add(11);
                        items.add(12);
                        items.add(13);
                        items.add(14);
                        if (mCommutingView != null) {
                            mCommutingView.updateLayout();
                        }
                        break;
                    }
                    // With fewer than two modes chosen, nothing after the mode rows is shown.
                    addCommuting = false;
                    break;
            }

            if (addCommuting) {
                // The round trip question appears only after a commuting choice other than 0 is
                // made.
                if (addRoundTrip && (mSelectedCommuting != 0)) {
                    // ROUND TRIP
                    items.add(15);
                    if (mRoundTripView != null) {
                        mRoundTripView.updateLayout();
                    }
                }

                boolean update = false;
                boolean createProfile = false;
                // Modes without a round trip question go straight on. Others wait until a round
                // trip choice is made.
                if ((!addRoundTrip) || (mSelectedRoundTrip != 0)) {

                    // Date rows need either a record date or an existing trip to show.
                    if ((mDate != null) || (mTrip != null)) {
                        // DEPART DATE
                        items.add(16);
                        if (mDepartDateView != null) {
                            mDepartDateView.updateLayout();
                        }
                    }

                    if (Branding.get(getActivity()).isRecordTripTime() && addRoundTrip) {
                        // Time rows are shown when editing, or when the trip or profile being
                        // viewed already uses trip time.
                        if (mCanEdit || ((mTrip != null) && mTrip.isUseTripTime()) || ((mTripProfile != null) && mTripProfile.isUseTripTime())) {
                            // DEPART TIME
                            items.add(17);
                            if (mDepartTimeView != null) {
                                mDepartTimeView.updateLayout();
                            }
                        }
                    }

                    // This switch decides whether the flow can go on to the weekly and profile
                    // questions (update). Mode 12 goes on only once days and hours are chosen.
                    switch (mSelectedMode.getMode()) {
                        case 8:
                            update = true;
                            break;
                        case 12:
                            // DAYS HOURS
                            items.add(28);
                            if (mDaysHoursView != null) {
                                mDaysHoursView.updateLayout();
                            }

                            if (!mCanEdit) {
                                items.add(29);
                            }

                            if (mSelectedDaysHours != 0) {
                                update = true;
                            }
                            break;
                        case 15:
                            update = true;
                            break;
                        default:
                            // Return date and time apply only when round trip choice 2 is
                            // selected.
                            if ((mSelectedRoundTrip == 2)) {

                                if ((mDate != null) || (mTrip != null)) {
                                    // RETURN DATE
                                    items.add(18);
                                    if (mReturnDateView != null) {
                                        mReturnDateView.updateLayout();
                                    }
                                }
                                if (Branding.get(getActivity()).isRecordTripTime()) {
                                    if (mCanEdit || ((mTrip != null) && mTrip.isUseTripTime()) || ((mTripProfile != null) && mTripProfile.isUseTripTime())) {
                                        // RETURN TIME
                                        items.add(19);
                                        if (mReturnTimeView != null) {
                                            mReturnTimeView.updateLayout();
                                        }
                                    }
                                }
                            }

                            if (isRideSharing) {
                                // TRAVELERS
                                if (mCanEdit || (mTrip == null) || (mTrip.getMethod() != 3)) {
                                    items.add(20);
                                }
                                if (mTravelersView != null) {
                                    mTravelersView.updateLayout();
                                }

                                if (mCanEdit || ((mSelectedMembers != null) && !mSelectedMembers.isEmpty())) {
                                    // MEMBERS
                                    items.add(21);
                                }
                                if (mMembersView != null) {
                                    mMembersView.updateLayout();
                                }
                            }
                            update = true;
                            break;
                    }

                    // Recurrence is offered only for a new trip. If a saved profile was picked, a
                    // profile is created directly and the weekly question is skipped.
                    if (update && (mTrip == null)) {
                        if (mSelectedSavedProfile != null) {
                            createProfile = true;
                            update = false;
                        } else {
                            // RECUR WEEKLY
                            items.add(22);
                            if (mRecordWeeklyView != null) {
                                mRecordWeeklyView.updateLayout();
                            }
                        }
                    }
                }

                boolean saveProfile = false;
                boolean showTripName = false;
                if (update) {
                    // Weekly choice 1 leads to the save-profile question. Choice 2 makes a
                    // recurring profile and asks for a name.
                    switch (mSelectedRecordWeekly) {
                        case 1:
                            saveProfile = true;
                            break;
                        case 2:
                            // A starting date is asked only when there is neither a record date
                            // nor a trip to take it from.
                            if ((mDate == null) && (mTrip == null)) {
                                // STARTING DATE
                                items.add(26);
                                if (mStartingDateView != null) {
                                    mStartingDateView.updateLayout();
                                }
                            }

                            // Mode 12 already asked for days and hours above, so the days/drivers
                            // row is left out for it.
                            if (mSelectedMode.getMode() != 12) {
                                // RECUR ON THESE DAYS/DRIVERS
                                items.add(30);
                                if (mDaysDriversView != null) {
                                    mDaysDriversView.updateLayout();
                                }
                            }

                            createProfile = true;
                            showTripName = true;
                            break;
                    }
                }

                boolean showRecordButtons = true;
                if (saveProfile) {
                    if (mCanEdit && (mDate != null)) {
                        // SAVE PROFILE???
                        items.add(24);

                        if (mSaveProfileView != null) {
                            mSaveProfileView.updateLayout();
                        }
                    }
                    // Save choice 0 shows the record buttons only if a profile is being created.
                    // Choice 2 adds the name row.
                    if (mSelectedSaveProfile == 0) {
                        showRecordButtons = createProfile;
                    } else if (mSelectedSaveProfile == 2) {
                        showTripName = true;
                    }
                } else {
                    showRecordButtons = createProfile;
                }

                if (showTripName) {
                    // TRIP NAME
                    items.add(31);
                    if (mTripNameView != null) {
                        mTripNameView.updateLayout();
                    }
                }

                // Read-only detail rows for an existing trip. Rows 38 and 39 appear only for
                // completed trips, and row 41 only when the trip includes mode 6 or 7.
                if ((mTrip != null) && !mCanEdit) {
                    items.add(36);
                    items.add(37);

                    if (mTrip.isCompleted()) {
                        items.add(38);
                        items.add(39);
                    }

                    items.add(40);

                    boolean addRideLater = false;
                    for (int travelMode : mTrip.getModes()) {
                        if ((travelMode == 6) ||
                                (travelMode == 7)) {

                            addRideLater = true;
                            break;
                        }
                    }

                    if (addRideLater) {
                        items.add(41);
                    }

                    if (Branding.get(getActivity()).isGreenMode()) {
                        // GREEN MODE
                        items.add(42);
                    }
                }

                if (showRecordButtons) {
                    items.add(32);

                    if (mCanEdit) {
                        items.add(33);
                        if (mRecordButtonView != null) {
                            mRecordButtonView.updateLayout();
                        }
                    } else {
                        // This assumes mMinRecordTripDate is set, and that the trip has a depart
                        // date whenever a read-only trip is shown. Row 34 also needs the branding
                        // to allow the trip's or profile's mode.
                        if (((mTrip != null) && (mTrip.getDepartDate().getTime() > mMinRecordTripDate.getTime())) ||
                                (mTripProfile != null)) {

                            if ((mTrip != null) || (mTripProfile != null)) {

                                int travelMode;
                                if (mTrip != null) {
                                    travelMode = mTrip.getMode();
                                } else {
                                    travelMode = mTripProfile.getMode();
                                }

                                if (Branding.get(getActivity()).modeAllowed(travelMode)) {
                                    items.add(34);
                                }
                            }
                            items.add(35);
                        }
                    }
                }
            }
        }

        items.add(43);

        // With no adapter attached yet there is nothing to animate, so the whole list is replaced
        // and updateUI builds or attaches the adapter.
        if ((mRecyclerView.getAdapter() == null) || (mAdapter == null)) {
            mListItems.clear();
            mListItems.addAll(items);
            updateUI();
        } else {

            List<Integer> listItemsChanged = new ArrayList<>();
            List<Integer> listItemsOmitted = new ArrayList<>();
            List<Integer> listItemsAdded = new ArrayList<>();
            int firstItemAdded = -1;

            // Compares the new and old rows position by position, not as a real diff. It walks the
            // longer of the two lists, and -1 marks "no row here". That sentinel works because
            // every row id added above is a positive number.
            List<Integer> list = new ArrayList<>(items.size() > mListItems.size() ? items : mListItems);
            for (int i = 0; i < list.size(); i++) {
                int originalItem = -1;
                if (i < mListItems.size()) {
                    originalItem = mListItems.get(i);
                }

                int replacedItem = -1;
                if (i < items.size()) {
                    replacedItem = items.get(i);
                }

                // A row counts as changed when both lists have an entry at i but the ids differ.
                // It counts as added or omitted only past the end of the shorter list. So one pass
                // never has both added and omitted rows, and both kinds always sit at the tail.
                if (replacedItem > -1) {
                    if (originalItem > -1) {
                        if (replacedItem != originalItem) {
                            // item has changed, update it
                            listItemsChanged.add(i);
                        }
                    } else {
                        // item has been added
                        listItemsAdded.add(i);
                        if (firstItemAdded == -1) {
                            firstItemAdded = i;
                        }
                    }
                } else {
                    if (originalItem > -1) {
                        // item has been omitted
                        listItemsOmitted.add(i);
                    }
                }
            }

            // The adapter must hold the new list before any notify call, so RecyclerView reads
            // counts and ids that match the positions being reported.
            mListItems.clear();
            mListItems.addAll(items);
            mAdapter.setListItems(mListItems);

            if (!listItemsChanged.isEmpty()) {
                for (Integer changed : listItemsChanged) {
                    mAdapter.notifyItemChanged(changed);
                }
            }
            if (!listItemsOmitted.isEmpty()) {
                mAdapter.notifyItemRangeRemoved(listItemsOmitted.get(0), listItemsOmitted.size());
            }
            if (!listItemsAdded.isEmpty()) {
                for (Integer added : listItemsAdded) {
                    mAdapter.notifyItemInserted(added);
                }
                // The list is not scrolled when the first new row is at position 0. Only rows
                // inserted further down bring the list to them.
                if (firstItemAdded > 0) {
                    mRecyclerView.smoothScrollToPosition(firstItemAdded);
                }
            }
        }
    }

    /**
     * Ridesharing covers modes 4 and 5, directly or as a leg of a multimode trip. It decides
     * whether traveler and member rows appear.
     */
    private boolean ridesharingInvolved() {
        boolean ridesharingPresent = false;
        switch (mSelectedMode.getMode()) {
            case 4:
            case 5:
                ridesharingPresent = true;
                break;
            case 14:
                // For mode 14 this needs mSelectedMultimodeModes to be non-null. It is true when
                // any chosen leg is mode 4 or 5.
                for (TripMode selectedMode : mSelectedMultimodeModes) {
                    if ((selectedMode.getMode() == 4) ||
                            (selectedMode.getMode() == 5)) {
                        ridesharingPresent = true;
                        break;
                    }
                }
                break;
        }
        return ridesharingPresent;
    }

    private void selectionLocation() {
        SelectLocationFragment selectLocationFragment = SelectLocationFragment.newInstance(true, true, false, false, null, null);

        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        if (bottomNavActivity != null) {
            bottomNavActivity.changeFragment(selectLocationFragment);
        }
    }

    /**
     * A null location or an index beyond the selected list is ignored. Only the matching address
     * row and the map are refreshed.
     */
    public void changedLocation(Location location) {
        if (location != null) {
            if (mSelectedAddressIndex < mSelectedLocations.size()) {
                mSelectedLocations.set(mSelectedAddressIndex, location);

                switch (mSelectedAddressIndex) {
                    case 0:
                        if (mAddress1View != null) {
                            mAddress1View.updateAddress();
                        }
                        break;
                    case 1:
                        if (mAddress2View != null) {
                            mAddress2View.updateAddress();
                        }
                        break;
                    case 2:
                        if (mAddress3View != null) {
                            mAddress3View.updateAddress();
                        }
                        break;
                    case 3:
                        if (mAddress4View != null) {
                            mAddress4View.updateAddress();
                        }
                        break;
                    case 4:
                        if (mAddress5View != null) {
                            mAddress5View.updateAddress();
                        }
                        break;
                }
                updateMap();
            }
        }
    }

    /**
     * An index past the end appends the member. A null member at an existing index removes that
     * entry, and a null one past the end does nothing.
     */
    public void changedMembers(Member member) {
        if (mSelectedMemberIndex < mSelectedMembers.size()) {
            if (member != null) {
                mSelectedMembers.set(mSelectedMemberIndex, member);
            } else {
                mSelectedMembers.remove(mSelectedMemberIndex);
            }
        } else {
            if (member != null) {
                mSelectedMembers.add(member);
            }
        }

        if (mMembersView != null) {
            mMembersView.updateLayout();
        }
    }

    private void setTitle() {
        if (getActivity() != null) {
            // Saved trips or profiles, meaning those with an id above 0, take their own title.
            // Otherwise a record date means a trip is being recorded, and no date means a profile.
            if ((mTrip != null) && (mTrip.getTripId() > 0)) {
                getActivity().setTitle(getString(AppResources.string.record_trip_title_trip));
            } else if ((mTripProfile != null) && (mTripProfile.getTripProfileId() > 0)) {
                getActivity().setTitle(getString(AppResources.string.record_trip_title_trip_profile));
            } else if (mDate != null) {
                getActivity().setTitle(getString(AppResources.string.record_trip_title_trip));
            } else {
                getActivity().setTitle(getString(AppResources.string.record_trip_title_trip_profile));
            }
        }
    }

    private void updateUI() {
        updateProgressBar();
        updateAdapter();
    }

    private void updateProgressBar() {
        // The spinner shows only while data is loading and nothing is listed yet. Once rows exist
        // they stay visible during reloads.
        if ((User.get(getActivity()).isGettingRecordTripInfo() ||
                ((mTrip != null) && mTrip.isGettingTrip()) ||
                ((mTripProfile != null) && mTripProfile.isGettingProfile())) &&
                ((mListItems == null) || mListItems.isEmpty())) {
            mEmptyListTextView.setText("");
            mRecyclerProgressBar.setVisibility(View.VISIBLE);
        } else {
            mEmptyListTextView.setText("");
            mRecyclerProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    private void updateAdapter() {
        // Skipped when the fragment is detached, because there is no view or context to bind to.
        if (isAdded()) {

            boolean listEmpty = ((mListItems == null) || mListItems.isEmpty());
            if (!listEmpty) {
                if (mAdapter == null) {

                    // The adapter is not attached while the fragment animates. mRefreshAdapter
                    // records that it is still needed.
                    if (!mFragmentAnimating) {
                        mAdapter = new RecordTripAdapter(mListItems);
                        // Stable ids let RecyclerView keep row views across the position-based
                        // notifications above.
                        mAdapter.setHasStableIds(true);
                        mRecyclerView.setAdapter(mAdapter);
                    } else {
                        mRefreshAdapter = true;
                    }
                } else if (mRecyclerView.getAdapter() == null) {
                    mAdapter.setListItems(mListItems);
                    mRecyclerView.setAdapter(mAdapter);
                } else {
                    mAdapter.setListItems(mListItems);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void updateMap() {
        if (mMapViewHolder == null ||
                mMapView == null ||
                mMapViewHolder.getMap() == null ||
                getActivity() == null) {
            return;
        }

        // Markers and polylines from the previous draw are removed from the map before anything
        // new is added, so redraws do not stack.
        if (mMapMarkers != null && !mMapMarkers.isEmpty()) {
            for (Marker marker : mMapMarkers) {
                marker.remove();
            }
            mMapMarkers.clear();
        }

        // The distance resets here; each route that comes back later overwrites it in updateRoute,
        // so it holds the distance of the last segment to arrive.
        mTripDistance = 0;
        if (mPolylines != null && !mPolylines.isEmpty()) {
            for (Polyline polyline : mPolylines) {
                polyline.remove();
            }
            mPolylines.clear();
        } else {
            mPolylines = new ArrayList<>();
        }

        if (mSelectedLocations != null && !mSelectedLocations.isEmpty()) {
            // Show map
            int points = 2;
            // A multimode trip with N legs needs N + 1 locations, for example 3 legs give 4
            // points; every other mode maps only a start and an end.
            if (mSelectedMode.getMode() == 14 && mSelectedModes > 0) {
                points = mSelectedModes + 1;
            }

            // Determine locations for polylines
            List<Location> locations = new ArrayList<>();
            // Locations beyond the ones selected, or without coordinates, are dropped, so the list
            // can hold fewer than the wanted points.
            for (int i = 0; i < points; i++) {
                if (i < mSelectedLocations.size()) {
                    Location location = mSelectedLocations.get(i);
                    if (location.haveLatitudeAndLongitude()) {
                        locations.add(location);
                    }
                }
            }

            // A single usable point has no extent to fit, so the camera centres on it at a fixed
            // close zoom.
            if (locations.size() == 1) {
                // Map a single location at a close zoom
                LatLng latLng = locations.get(0).getLatLng();
                CameraUpdate zoom = CameraUpdateFactory.newLatLngZoom(latLng, 16.5f);
                mMapViewHolder.getMap().moveCamera(zoom);
                updateMapMarkers(locations);

                mMapView.setVisibility(View.VISIBLE);
            } else if (locations.size() < 2) {
                // Map the default region
                showDefaultMap(mMapViewHolder.getMap());
                mMapView.setVisibility(View.VISIBLE);
            } else {
                // Draw the route on the map

                // Determine a region that fits the locations, with a buffer around the
                // edge
                LatLngBounds bounds;
                LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                for (Location location : locations) {
                    if (location.haveLatitudeAndLongitude()) {
                        boundsBuilder.include(location.getLatLng());
                    }
                }

                bounds = boundsBuilder.build();

                // Each side is padded by 8% of the span. For example, a latitude span of 0.5 adds
                // 0.04 above and below, giving 0.58 in total, so the markers do not sit on the
                // edge.
                double lat = Math.abs(bounds.northeast.latitude - bounds.southwest.latitude) * 0.08;
                double lng = Math.abs(bounds.northeast.longitude - bounds.southwest.longitude) * 0.08;

                LatLng northeast = new LatLng(
                        bounds.northeast.latitude + lat,
                        bounds.northeast.longitude + lng);
                LatLng southwest = new LatLng(
                        bounds.southwest.latitude - lat,
                        bounds.southwest.longitude - lng);

                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(northeast);
                builder.include(southwest);

                // The padding is 0 because the 8% buffer is already built into these bounds.
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), 0);
                if (mMapView != null && mMapViewHolder != null) {
                    mMapViewHolder.getMap().moveCamera(cameraUpdate);

                    mMapView.setVisibility(View.VISIBLE);
                    updateMapMarkers(locations);
                }

                // Draw a route between the locations
                if (mDirections == null) {
                    mDirections = new Directions();
                }

                // Get the route from each location
                for (int i = 0; i < locations.size() - 1; i++) {
                    // Project the route for each segment
                    final Location fromLocation = locations.get(i);
                    final Location toLocation = locations.get(i + 1);

                    // Get the mode used for directions; scooters are routed like bikes
                    int mode = 18;
                    if (mSelectedMode != null) {
                        switch (mSelectedMode.getMode()) {
                            case 6:
                                mode = 6;
                                break;
                            case 13:
                                mode = 13;
                                break;
                            case 7:
                                mode = 7;
                                break;
                            case 17:
                                mode = 6;
                                break;
                            case 14:
                                // In multimode, segment i uses the mode of leg i. A segment with
                                // no matching leg keeps the default mode.
                                if (i < mSelectedMultimodeModes.size()) {
                                    switch (mSelectedMultimodeModes.get(i).getMode()) {
                                        case 6:
                                            mode = 6;
                                            break;
                                        case 13:
                                            mode = 13;
                                            break;
                                        case 7:
                                            mode = 7;
                                            break;
                                        case 17:
                                            mode = 6;
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    mDirections.fetchDirections(getActivity(), locations.get(i), locations.get(i + 1), mode, new Directions.RouteCallbackInterface() {
                        @Override
                        public void doneGettingRoute(final Route route, final Exception e) {
                            // The fragment may have detached while the request was running; the
                            // result is then dropped.
                            if (getActivity() != null) {
                                // The callback can arrive off the main thread, and the map and its
                                // polylines must be changed on the UI thread.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (e == null && route != null) {
                                            // Update map
                                            updateRoute(route);
                                        } else {
                                            // Default to a car
                                            // Get the route from each location
                                            mDirections.fetchDrivingDirections(getActivity(), fromLocation, toLocation, null, new Directions.RouteCallbackInterface() {
                                                @Override
                                                public void doneGettingRoute(final Route route, final Exception e) {
                                                    if (getActivity() != null) {
                                                        getActivity().runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (e == null && route != null) {
                                                                    // Update map
                                                                    updateRoute(route);
                                                                }
                                                            }
                                                        });
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        } else {
            // Map the default region
            showDefaultMap(mMapViewHolder.getMap());
            mMapView.setVisibility(View.VISIBLE);
        }
    }

    private void updateRoute(Route route) {
        // This overwrites rather than adds, so with several segments only the latest result is
        // kept.
        mTripDistance = route.getDistance();

        if (mMapViewHolder != null && mMapViewHolder.getMap() != null) {
            for (RoutePolyline routePolyline : route.getRoutePolylines()) {
                routePolyline.setUserRoute(true);
                routePolyline.setMatchRoute(false);

                // Each segment is drawn as two polylines, a stroke and a fill. Both are tracked so
                // the next updateMap call removes them.
                mPolylines.add(mMapViewHolder.getMap().addPolyline(
                        routePolyline.userStrokePolylineOptions(getActivity())));

                mPolylines.add(mMapViewHolder.getMap().addPolyline(
                        routePolyline.userFillPolylineOptions(getActivity())));
            }
        }
        if (mMapFooterView != null) {
            // The disclaimer is shown whenever at least one projected route has been drawn.
            mMapFooterView.showRouteDisclaimer();
        }

        // This can run after the map view was hidden, so it is made visible again.
        mMapView.setVisibility(View.VISIBLE);
    }

    /**
     * Adds one marker per location. The icon comes from the selected mode, or in multimode from
     * the leg that starts at that location.
     */
    private void updateMapMarkers(List<Location> locations) {
        if (mMapMarkers == null) {
            mMapMarkers = new ArrayList<>();
        }

        // Add markers for each location
        for (int i = 0; i < locations.size(); i++) {
            int mode = mSelectedMode.getMode();
            int drawableResource = mSelectedMode.getIconResource();
            // Location i takes the icon of leg i. The final destination, which has no leg of its
            // own, reuses the last leg's mode. For example, with 2 legs, location 2 uses leg 1.
            if (mSelectedMode.getMode() == 14 && mSelectedModes > 0) {
                if (i < mSelectedModes && i < mSelectedMultimodeModes.size()) {
                    drawableResource = mSelectedMultimodeModes.get(i).getIconResource();
                    mode = mSelectedMultimodeModes.get(i).getMode();
                } else {
                    drawableResource = mSelectedMultimodeModes.get(mSelectedModes - 1).getIconResource();
                    mode = mSelectedMultimodeModes.get(mSelectedModes - 1).getMode();
                }
            }

            // Known modes are swapped for their map-marker drawable. Other modes keep the mode's
            // own icon resource.
            switch (mode) {
                case 6:
                    drawableResource = AppResources.drawable.map_marker_bike;
                    break;
                case 16:
                    drawableResource = AppResources.drawable.map_marker_drive_alone;
                    break;
                case 13:
                    drawableResource = AppResources.drawable.map_marker_transit;
                    break;
                case 4:
                case 5:
                    drawableResource = AppResources.drawable.map_marker_carpool;
                    break;
                case 7:
                    drawableResource = AppResources.drawable.map_marker_walk;
                    break;
                case 17:
                    drawableResource = AppResources.drawable.map_marker_scooter;
                    break;
                default:
                    break;
            }

            // A negative resource means no icon, so no marker is placed. The activity check also
            // keeps createLocationMarker from returning null here.
            if (drawableResource >= 0 && getActivity() != null) {
                Marker marker = createLocationMarker(mMapViewHolder.getMap());
                marker.setPosition(locations.get(i).getLatLng());
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(), drawableResource)));

                // Existing slots are replaced by index, and new ones are appended, so the list
                // stays index-aligned with the locations.
                if (i < mMapMarkers.size()) {
                    mMapMarkers.set(i, marker);
                } else {
                    mMapMarkers.add(marker);
                }
            }
        }
    }

    /**
     * The marker starts at 0,0 with the place icon. Callers set the real position and icon right
     * away. It returns null when the fragment has no activity.
     */
    private Marker createLocationMarker(GoogleMap googleMap) {
        return getActivity() != null ? googleMap.addMarker(new MarkerOptions()
                .draggable(false)
                .title("")
                .snippet("")
                .position(new LatLng(0, 0))
                .icon(BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(getActivity().getResources(),
                                AppResources.drawable.map_marker_place)))) : null;
    }

    /**
     * The default view comes from the branding's configured centre and zoom.
     */
    private void showDefaultMap(GoogleMap googleMap) {
        if (googleMap != null) {
            googleMap.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(new LatLng(Branding.get(getActivity()).getMapCenterLat(),
                            Branding.get(getActivity()).getMapCenterLng()),
                            Branding.get(getActivity()).getMapCenterZoom()));
        }
    }

    /**
     * The dialog is built once and reused on later calls. Its message embeds the link text, and
     * that text is found again by indexOf so only it becomes clickable.
     */
    private void showOrgRequiredForBrownBagDialog() {
        if (mOrgRequiredForBrownBagDialog == null && getActivity() != null) {
            String link = getString(AppResources.string.record_trip_alert_message_enter_your_organization_link);
            String message = getString(AppResources.string.record_trip_alert_message_enter_your_organization_brown_bag, link);

            SpannableString ss = new SpannableString(message);
            int start = message.indexOf(link);
            int end = start + link.length();
            ss.setSpan(new BaseClickableSpan() {
                @Override
                public void onClick(View view) {
                    super.onClick(view);
                    mOrgRequiredForBrownBagDialog.hide();

                    showProfileOrg();
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            LayoutInflater layoutInflater = getActivity().getLayoutInflater();
            // Inflating against the recycler view with attach set to false gives the layout
            // parameters without adding the view to the list.
            View view = layoutInflater.inflate(AppResources.layout.dialog_text_view, mRecyclerView, false);

            TextView textView = view.findViewById(AppResources.id.textView);
            // Without LinkMovementMethod the clickable span would not receive taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(ss);

            builder.setTitle(getString(AppResources.string.record_trip_alert_title_organization_required));

            builder.setView(view);
            builder.setPositiveButton(android.R.string.ok, null);
            mOrgRequiredForBrownBagDialog = builder.create();
        }

        mOrgRequiredForBrownBagDialog.show();
    }

    /**
     * Same as the brown bag dialog, but with the message for this case. It is also cached after
     * its first build.
     */
    private void showOrgRequiredForTelecommuteCompWeekDialog() {
        if (mOrgRequiredForTelecommuteCompWeekDialog == null && getActivity() != null) {
            String link = getString(AppResources.string.record_trip_alert_message_enter_your_organization_link);
            String message = getString(AppResources.string.record_trip_alert_message_enter_your_organization_tele_comp, link);

            SpannableString ss = new SpannableString(message);
            int start = message.indexOf(link);
            int end = start + link.length();
            ss.setSpan(new BaseClickableSpan() {
                @Override
                public void onClick(View view) {
                    super.onClick(view);
                    mOrgRequiredForTelecommuteCompWeekDialog.hide();

                    showProfileOrg();
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            LayoutInflater layoutInflater = getActivity().getLayoutInflater();
            View view = layoutInflater.inflate(AppResources.layout.dialog_text_view, mRecyclerView, false);

            TextView textView = view.findViewById(AppResources.id.textView);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(ss);

            builder.setTitle(getString(AppResources.string.record_trip_alert_title_organization_required));

            builder.setView(view);
            builder.setPositiveButton(android.R.string.ok, null);
            mOrgRequiredForTelecommuteCompWeekDialog = builder.create();
        }

        mOrgRequiredForTelecommuteCompWeekDialog.show();
    }

    private void showContactUs() {
        if (!"https://forms.example/contact-form".isEmpty()) {
            String url = "https://forms.example/contact-form";

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

            // NEW_TASK lets the browser open in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app can open this link, so the tap does nothing.
            }
        } else {
            // This opens the More tab with the second flag set in place of the external page.
            BottomNavActivity activity = (BottomNavActivity) getActivity();

            clearBackStack();

            MoreFragment moreFragment = MoreFragment.newInstance(
                    false,
                    true,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    -1, -1, -1, -1, -1, -1);
            if (activity != null) {
                activity.changeBottomNavFragment(moreFragment);
            }
        }
    }

    /**
     * The back stack is cleared first so the new bottom-nav tab starts fresh. The flags are
     * positional, and only the one set to true differs between these helpers.
     */
    private void showProfile() {
        BottomNavActivity activity = (BottomNavActivity) getActivity();

        clearBackStack();

        MeFragment meFragment = MeFragment.newInstance(null, 0, 0,
                false, false, false, false, false,
                false, false, false, false, false,
                true, false, false, false, false,
                false, false, false, false, false,
                false, false, false, false, false,
                false, false, false, false, false,
                false, false, false, false, false,
                false, false, false, false);

        if (activity != null) {
            activity.changeBottomNavFragment(meFragment);
        }
    }

    /**
     * This differs from showProfile by one extra true flag, which targets the organization
     * section.
     */
    private void showProfileOrg() {
        BottomNavActivity activity = (BottomNavActivity) getActivity();

        clearBackStack();

        MeFragment meFragment = MeFragment.newInstance(null, 0, 0,
                false, false, false, false, false,
                false, false, false, false, false,
                true, false, false, false, false,
                false, false, false, true, false,
                false, false, false, false, false,
                false, false, false, false, false,
                false, false, false, false, false,
                false, false, false, false);

        if (activity != null) {
            activity.changeBottomNavFragment(meFragment);
        }
    }

    private void showTripProfiles() {
        BottomNavActivity activity = (BottomNavActivity) getActivity();

        clearBackStack();

        TripsFragment tripsFragment = TripsFragment.newInstance(
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                true,
                false,
                false,
                false,
                false,
                -1,
                -1,
                null,
                null,
                null,
                null,
                -1);

        if (activity != null) {
            activity.changeBottomNavFragment(tripsFragment);
        }
    }

    private void showAutoRecordedTrips() {
        BottomNavActivity activity = (BottomNavActivity) getActivity();

        clearBackStack();

        TripsFragment tripsFragment = TripsFragment.newInstance(
                true,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                -1,
                -1,
                null,
                null,
                null,
                null,
                -1);

        if (activity != null) {
            activity.changeBottomNavFragment(tripsFragment);
        }
    }

    private void showVehicles() {
        BottomNavActivity activity = (BottomNavActivity) getActivity();

        clearBackStack();

        MeFragment meFragment = MeFragment.newInstance(null, 0, 0,
                false, false, false, false, false,
                false, false, false, false, false,
                false, false, false, false, false,
                false, false, false, false, false,
                false, false, false, false, false,
                false, false, false, false, false,
                false, false, false, false, false,
                false, true, false, false);

        if (activity != null) {
            activity.changeBottomNavFragment(meFragment);
        }
    }

    /**
     * The alert is built once. Its positive button opens the trip profiles list, and cancel only
     * closes it.
     */
    public void showTooManyTripProfilesAlert() {
        if (getActivity() != null && mTooManyTripProfilesDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setTitle(getString(AppResources.string.trip_profiles_alert_title_limit_reached));
            builder.setMessage(getString(AppResources.string.trip_profiles_alert_message_max_profiles_delete_one));
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.setPositiveButton(getString(AppResources.string.global_button_label_go_to_trip_profiles), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // View trip profiles
                    showTripProfiles();
                }
            });

            mTooManyTripProfilesDialog = builder.create();
        }

        mTooManyTripProfilesDialog.show();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeyboardDismissed(BaseEditText.KeyboardDismissed keyboardDismissed) {
        // Moving focus to the empty-list text view takes focus away from any form field once the
        // keyboard closes.
        clearFormFocus();
    }

    private void clearFormFocus() {
        mEmptyListTextView.requestFocus();
    }

    /**
     * A trip takes precedence over a profile when both are set. The click handler checks again, so
     * whichever is set when the button is tapped is deleted.
     */
    private void deleteTripOrProfile() {
        if (mTrip != null || mTripProfile != null) {
            if (getActivity() != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.setPositiveButton(getString(AppResources.string.global_button_label_delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mTrip != null) {
                            // The deleting indicator is shown before the delete call. Its
                            // dismissal is handled elsewhere.
                            mSystemActivityDialog.showDeleting(true);
                            Trips trips = new Trips();
                            trips.deleteTrip(getActivity(), mTrip.getTripId());
                        } else if (mTripProfile != null) {
                            mSystemActivityDialog.showDeleting(true);
                            TripProfiles.get().deleteProfile(getActivity(), mTripProfile.getTripProfileId());
                        }
                    }
                });

                if (mTrip != null) {
                    builder.setTitle(getString(AppResources.string.global_alert_title_delete_trip));
                    builder.setMessage(getString(AppResources.string.record_trip_alert_message_delete_trip));
                    builder.show();
                } else if (mTripProfile != null) {
                    // A profile with a recurrence start date gets a warning title and message in
                    // place of the plain delete confirmation.
                    if (mTripProfile.getRecurrence() != null &&
                            mTripProfile.getRecurrence().getStartDate() != null) {
                        builder.setTitle(getString(AppResources.string.global_alert_title_warning));
                        builder.setMessage(getString(AppResources.string.record_trip_alert_message_delete_trip_profile_recurring));
                    } else {
                        builder.setTitle(getString(AppResources.string.record_trip_alert_title_delete_trip_profile));
                        builder.setMessage(getString(AppResources.string.record_trip_alert_message_delete_trip_profile));
                    }
                    builder.show();
                }
            }
        }
    }

    /**
     * Hide the progress dialog before alerting. Pressing OK closes this fragment, because the trip
     * no longer exists. No alert is shown if the fragment is no longer attached to an activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeletedTripMessage(Trips.DeletedTripMessage message) {
        // we are done deleting the trip so let the user know
        mSystemActivityDialog.hide();

        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(AppResources.string.record_trip_alert_title_trip_deleted));
            builder.setMessage(getString(AppResources.string.record_trip_alert_message_trip_deleted));
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dismissFragment();
                }
            });
            builder.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToDeleteTripMessage(Trips.FailedToDeleteTripMessage message) {
        // let the user know the trip could not be deleted
        mSystemActivityDialog.hide();

        // The error dialog is built once and kept. Later failures show the same dialog again
        // instead of creating another one.
        if (getActivity() != null && mErrorDeletingTripDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(AppResources.string.global_alert_title_error));
            builder.setMessage(getString(AppResources.string.global_alert_message_error_deleting_trip));
            builder.setPositiveButton(android.R.string.ok, null);
            mErrorDeletingTripDialog = builder.create();
        }
        if (mErrorDeletingTripDialog != null) {
            mErrorDeletingTripDialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeletedTripProfileMessage(TripProfiles.DeletedTripProfileMessage message) {
        // we are done deleting the profile so let the user know
        mSystemActivityDialog.hide();

        // Hide the progress dialog before alerting. Pressing OK closes this fragment, because the
        // profile no longer exists.
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(AppResources.string.record_trip_alert_title_trip_profile_deleted));
            builder.setMessage(getString(AppResources.string.record_trip_alert_message_trip_profile_deleted));
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dismissFragment();
                }
            });
            builder.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToDeleteTripProfileMessage(TripProfiles.FailedToDeleteTripProfileMessage message) {
        // let the user know the profile could not be deleted
        mSystemActivityDialog.hide();

        // The error dialog is built once and reused on later failures.
        if (getActivity() != null && mErrorDeletingTripProfileDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(AppResources.string.global_alert_title_error));
            builder.setMessage(getString(AppResources.string.global_alert_message_error_deleting_trip_profile));
            builder.setPositiveButton(android.R.string.yes, null);
            mErrorDeletingTripProfileDialog = builder.create();
        }
        if (mErrorDeletingTripProfileDialog != null) {
            mErrorDeletingTripProfileDialog.show();
        }
    }

    private void checkToRecordOrSave() {
        // Number of selected locations to validate. Mode 14 uses one more than mSelectedModes, so
        // mSelectedModes of 3 checks 4 locations. Modes 8, 12 and 15 check no locations, because
        // they use the home and organization route below.
        int locationCount = 2;
        if (mSelectedMode.getMode() == 14) {
            locationCount = mSelectedModes + 1;
        } else if (mSelectedMode.getMode() == 8 || mSelectedMode.getMode() == 12 || mSelectedMode.getMode() == 15) {
            locationCount = 0;
        }

        // Checks run in a fixed order: locations, times, recurring days, profile name, then
        // distance. Each failure returns, so the user sees only the first problem. Moving a check
        // changes which error appears first.
        if (locationCount > 0 && !mSelectedLocations.get(0).haveLatitudeAndLongitude()) {
            // first location is invalid, make sure it is completely on screen
            final int errorPosition = positionForListItem(6);
            // Wait until scrolling stops and the row is fully visible before showing the error, so
            // it is anchored to an on-screen view. The listener removes itself so the error is
            // shown only once. A negative position never satisfies the check, so no error is shown
            // for a row that is not in the list.
            final RecyclerView.OnScrollListener errorScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    if (errorPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE && positionCompletelyVisible(errorPosition)) {
                        mRecyclerView.removeOnScrollListener(this);
                        showLocation1InvalidError(mAddress1View.getConstraintLayout(), mAddress1View.getTextViewButton(), 1);
                    }
                }
            };

            // If the row is already fully visible there is no scroll event to wait for, so show
            // the error now.
            if (positionCompletelyVisible(errorPosition)) {
                showLocation1InvalidError(mAddress1View.getConstraintLayout(), mAddress1View.getTextViewButton(), 1);
            } else {
                mRecyclerView.addOnScrollListener(errorScrollListener);
                mRecyclerView.smoothScrollToPosition(errorPosition);
            }

            return;
        } else if (locationCount > 1 && !mSelectedLocations.get(1).haveLatitudeAndLongitude()) {
            // second location is invalid, make sure it is completely on screen
            final int errorPosition = positionForListItem(7);
            final RecyclerView.OnScrollListener errorScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    if (errorPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE && positionCompletelyVisible(errorPosition)) {
                        mRecyclerView.removeOnScrollListener(this);
                        showLocation1InvalidError(mAddress2View.getConstraintLayout(), mAddress2View.getTextViewButton(), 2);
                    }
                }
            };

            if (positionCompletelyVisible(errorPosition)) {
                showLocation1InvalidError(mAddress2View.getConstraintLayout(), mAddress2View.getTextViewButton(), 2);
            } else {
                mRecyclerView.addOnScrollListener(errorScrollListener);
                mRecyclerView.smoothScrollToPosition(errorPosition);
            }

            return;
        } else if (locationCount > 2 && !mSelectedLocations.get(2).haveLatitudeAndLongitude()) {
            // third location is invalid, make sure it is completely on screen
            final int errorPosition = positionForListItem(8);
            final RecyclerView.OnScrollListener errorScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    if (errorPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE && positionCompletelyVisible(errorPosition)) {
                        mRecyclerView.removeOnScrollListener(this);
                        showLocation1InvalidError(mAddress3View.getConstraintLayout(), mAddress3View.getTextViewButton(), 3);
                    }
                }
            };

            if (positionCompletelyVisible(errorPosition)) {
                showLocation1InvalidError(mAddress3View.getConstraintLayout(), mAddress3View.getTextViewButton(), 3);
            } else {
                mRecyclerView.addOnScrollListener(errorScrollListener);
                mRecyclerView.smoothScrollToPosition(errorPosition);
            }

            return;
        } else if (locationCount > 3 && !mSelectedLocations.get(3).haveLatitudeAndLongitude()) {
            // fourth location is invalid, make sure it is completely on screen
            final int errorPosition = positionForListItem(9);
            final RecyclerView.OnScrollListener errorScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    if (errorPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE && positionCompletelyVisible(errorPosition)) {
                        mRecyclerView.removeOnScrollListener(this);
                        showLocation1InvalidError(mAddress4View.getConstraintLayout(), mAddress4View.getTextViewButton(), 4);
                    }
                }
            };

            if (positionCompletelyVisible(errorPosition)) {
                showLocation1InvalidError(mAddress4View.getConstraintLayout(), mAddress4View.getTextViewButton(), 4);
            } else {
                mRecyclerView.addOnScrollListener(errorScrollListener);
                mRecyclerView.smoothScrollToPosition(errorPosition);
            }

            return;
        } else if (locationCount > 4 && !mSelectedLocations.get(4).haveLatitudeAndLongitude()) {
            // fifth location is invalid, make sure it is completely on screen
            final int errorPosition = positionForListItem(10);
            final RecyclerView.OnScrollListener errorScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    if (errorPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE && positionCompletelyVisible(errorPosition)) {
                        mRecyclerView.removeOnScrollListener(this);
                        showLocation1InvalidError(mAddress5View.getConstraintLayout(), mAddress5View.getTextViewButton(), 5);
                    }
                }
            };

            if (positionCompletelyVisible(errorPosition)) {
                showLocation1InvalidError(mAddress5View.getConstraintLayout(), mAddress5View.getTextViewButton(), 5);
            } else {
                mRecyclerView.addOnScrollListener(errorScrollListener);
                mRecyclerView.smoothScrollToPosition(errorPosition);
            }

            return;
        }

        // Time checks run only when branding enables trip times and the depart time row is in the
        // list. The return time is checked only once a depart time has been picked.
        if (Branding.get(getActivity()).isRecordTripTime() &&
                itemIncluded(17)) {
            if (mSelectedDepartTime == null) {
                // depart time is included but not selected
                final int errorPosition = positionForListItem(17);
                final RecyclerView.OnScrollListener errorScrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                        if (errorPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE && positionCompletelyVisible(errorPosition)) {
                            mRecyclerView.removeOnScrollListener(this);
                            showDepartTimeError();
                        }
                    }
                };

                if (positionCompletelyVisible(errorPosition)) {
                    showDepartTimeError();
                } else {
                    mRecyclerView.addOnScrollListener(errorScrollListener);
                    mRecyclerView.smoothScrollToPosition(errorPosition);
                }

                return;
            } else if (itemIncluded(19)) {
                // return time is included but not selected
                if (mSelectedReturnTime == null) {
                    final int errorPosition = positionForListItem(19);
                    final RecyclerView.OnScrollListener errorScrollListener = new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);

                            if (errorPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE && positionCompletelyVisible(errorPosition)) {
                                mRecyclerView.removeOnScrollListener(this);
                                showReturnTimeError();
                            }
                        }
                    };

                    if (positionCompletelyVisible(errorPosition)) {
                        showReturnTimeError();
                    } else {
                        mRecyclerView.addOnScrollListener(errorScrollListener);
                        mRecyclerView.smoothScrollToPosition(errorPosition);
                    }

                    return;
                } else if (mSelectedDepartTime != null) {
                    // see if depart time is after return time
                    int departTime = mSelectedDepartTime.getTime() % 60;
                    int departTimeHours = (mSelectedDepartTime.getTime() - departTime) / 60;
                    Date departDateTime = Calendar.get().dateWithHoursAndMinutes(mSelectedDepartDate, departTimeHours, departTime);

                    int returnTime = mSelectedReturnTime.getTime() % 60;
                    int returnTimeHours = (mSelectedReturnTime.getTime() - returnTime) / 60;
                    Date returnDateTime = Calendar.get().dateWithHoursAndMinutes(mSelectedReturnDate, returnTimeHours, returnTime);

                    // Equal times also fail: the return must be strictly after the departure.
                    if (!returnDateTime.after(departDateTime)) {
                        // depart time is not before return time, need to fix
                        final int errorPosition = positionForListItem(19);
                        final RecyclerView.OnScrollListener errorScrollListener = new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);

                                if (errorPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE && positionCompletelyVisible(errorPosition)) {
                                    mRecyclerView.removeOnScrollListener(this);
                                    showDepartReturnTimeError();
                                }
                            }
                        };

                        if (positionCompletelyVisible(errorPosition)) {
                            showDepartReturnTimeError();
                        } else {
                            mRecyclerView.addOnScrollListener(errorScrollListener);
                            mRecyclerView.smoothScrollToPosition(errorPosition);
                        }

                        return;
                    }
                }
            }
        }

        // A weekly recording needs at least one selected day. Mode 12 is exempt.
        if (mSelectedRecordWeekly == 2 && mSelectedMode.getMode() != 12) {
            // make sure at least one day is selected
            boolean daySelected = false;

            for (int i = 0; i < mSelectedDays.size(); i++) {
                if (mSelectedDays.get(i)) {
                    daySelected = true;
                    break;
                }
            }

            if (!daySelected) {
                // no days selected, show error
                final int errorPosition = positionForListItem(30);

                final RecyclerView.OnScrollListener errorScrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                        if (errorPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE && positionCompletelyVisible(errorPosition)) {
                            mRecyclerView.removeOnScrollListener(this);
                            showNoRecurringDaysError();
                        }
                    }
                };

                if (positionCompletelyVisible(errorPosition)) {
                    showNoRecurringDaysError();
                } else {
                    mRecyclerView.addOnScrollListener(errorScrollListener);
                    mRecyclerView.smoothScrollToPosition(errorPosition);
                }

                return;
            }
        }

        // The trimmed name is written back into the field, so the user sees what will be checked.
        // A name made only of spaces counts as blank.
        if (itemIncluded(31)) {
            if (mSelectedTripProfileName != null) {
                // trim info
                mSelectedTripProfileName = mSelectedTripProfileName.trim();
            }

            if (mTripNameView != null) {
                mTripNameView.updateEditText(mSelectedTripProfileName);
            }

            if (mSelectedTripProfileName == null || mSelectedTripProfileName.isEmpty()) {
                final int errorPosition = positionForListItem(31);
                final RecyclerView.OnScrollListener errorScrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                        if (errorPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE && positionCompletelyVisible(errorPosition)) {
                            mRecyclerView.removeOnScrollListener(this);
                            showTripProfileNameBlankError();
                        }
                    }
                };

                // profile name is blank, show error
                if (positionCompletelyVisible(errorPosition)) {
                    showTripProfileNameBlankError();
                } else {
                    // scroll trip profile name into view
                    mRecyclerView.addOnScrollListener(errorScrollListener);
                    mRecyclerView.smoothScrollToPosition(errorPosition);
                }

                return;
            }
        }

        // These modes take their distance from a fresh home-to-organization route instead of the
        // selected locations. Both locations need coordinates first.
        if (mSelectedMode.getMode() == 8 ||
                mSelectedMode.getMode() == 12 ||
                mSelectedMode.getMode() == 15) {
            Location homeLoc = Locations.get().homeLocation();
            Location orgLoc = Locations.get().organizationLocation();

            if (homeLoc != null && homeLoc.haveLatitudeAndLongitude() &&
                    orgLoc != null && orgLoc.haveLatitudeAndLongitude()) {
                // get latest route between home and org
                if (mHomeOrgDirections == null) {
                    mHomeOrgDirections = new Directions();
                }

                // Show the saving indicator while the route is fetched. The method returns here,
                // and the remaining checks happen in checkHomeOrgDistance.
                mSystemActivityDialog.showSaving(true);
                mHomeOrgDirections.fetchDrivingDirections(getActivity(), homeLoc, orgLoc, null, new Directions.RouteCallbackInterface() {
                    @Override
                    public void doneGettingRoute(final Route route, Exception exception) {
                        // alert the main thread that we can continue
                        if (getActivity() != null) {
                            // The route callback is moved onto the UI thread before touching
                            // views. It is dropped if the fragment has detached.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // check org home route
                                    checkHomeOrgDistance(route);
                                }
                            });
                        }
                    }
                });

                return;
            } else {
                // can't get home and org home addresses for some reason so alert user
                String alertMessage = null;

                // Choose the message naming which address lacks coordinates: both, only home, or
                // otherwise the organization.
                if ((homeLoc == null || !homeLoc.haveLatitudeAndLongitude()) &&
                        (orgLoc == null || !orgLoc.haveLatitudeAndLongitude())) {
                    // both home and org addresses are invalid
                    alertMessage = getString(AppResources.string.record_trip_alert_message_problem_home_org_address);
                } else if ((homeLoc == null || !homeLoc.haveLatitudeAndLongitude()) &&
                        (orgLoc != null && orgLoc.haveLatitudeAndLongitude())) {
                    // home address is invalid
                    alertMessage = getString(AppResources.string.record_trip_alert_message_problem_home_address);
                } else {
                    // org address is invalid
                    alertMessage = getString(AppResources.string.record_trip_alert_message_problem_org_address);
                }

                if (getActivity() != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(AppResources.string.global_alert_title_error));
                    builder.setMessage(alertMessage);
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.show();
                }

                return;
            }
        }

        // Number of legs summed into the distance. Mode 14 sums mSelectedModes legs; for example,
        // 3 sums 0→1, 1→2 and 2→3. All other modes sum only leg 0→1.
        int firstDrivingIndex;

        if (mSelectedMode.getMode() == 14) {
            firstDrivingIndex = mSelectedModes;
        } else {
            firstDrivingIndex = 1;
        }

        // calculate the trip distance if not done yet
        if (mTripDistance == 0) {
            // get sum of distances
            for (int i = 0; i < firstDrivingIndex; i++) {
                double distanceInMeters = 0;
                int nextIndex = i + 1;

                // A leg whose next location is missing, or has no coordinates, gets a distance of
                // 0.
                if (nextIndex < mSelectedLocations.size()) {
                    // calculate distance in meters
                    Location first = mSelectedLocations.get(i);
                    Location second = mSelectedLocations.get(nextIndex);

                    if (first.haveLatitudeAndLongitude() && second.haveLatitudeAndLongitude()) {
                        distanceInMeters = Coordinates.distanceInMeters(first.getLatLng(), second.getLatLng());
                    }
                }

                // any leg without a distance resets the trip distance
                if (distanceInMeters > 0) {
                    mTripDistance += distanceInMeters;
                } else {
                    mTripDistance = 0;
                    break;
                }
            }
        }

        // check if the first and last addresses are the same
        if (mTripDistance > 0 && firstDrivingIndex > 1) {
            Location first = mSelectedLocations.get(0);

            if (firstDrivingIndex < mSelectedLocations.size()) {
                Location second = mSelectedLocations.get(firstDrivingIndex);

                if (first.haveLatitudeAndLongitude() && second.haveLatitudeAndLongitude()) {
                    // check if the distance between the first and last are less than 150 feet (~45.72 meters)
                    double distanceInMeters = Coordinates.distanceInMeters(first.getLatLng(), second.getLatLng());

                    if (distanceInMeters < 45.72) {
                        mTripDistance = 0;
                    }
                }
            }
        }

        // 45.72 meters equals 150 feet, the value given in the message. A distance of 0 from any
        // reset above also ends here. Both numbers must be changed together.
        if (mTripDistance < 45.72) {
            // distance is too short, the locations are probably very close
            if (getActivity() != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(AppResources.string.record_trip_alert_title_locations_too_close));
                builder.setMessage(getString(AppResources.string.record_trip_alert_message_locations_too_close, Format.get().numberWithSignificantDigits(150.0, 0)));
                builder.setPositiveButton(android.R.string.ok, null);
                builder.show();
            }
        } else {
            // check if the trip is too long, let user be warned
            double tripWarnDistanceInMiles = TripValidations.get().warnDistanceInMilesForMode(mSelectedMode.getMode());

            // Dividing by 0.000621371 (miles per meter) converts the limit to meters. For example,
            // 50 miles is about 80467 meters.
            if (mTripDistance > (tripWarnDistanceInMiles / 0.000621371)) {
                // trip distance is greater than warn distance, make sure they are ok with their choice
                warnAboutTripBeingLong(tripWarnDistanceInMiles);
            } else {
                // trip appears to be within normal bounds, save record
                saveTripOrProfile();
            }
        }
    }
     
    // Methods    
    private void checkHomeOrgDistance(Route route) {
        
        double distance;
        
        // Double-check that:
        //   Source and destination aren't the same (or close enough to the same).
        
        boolean appearsSame;
        
        if ( route != null ) {
            distance = route.getDistance();
            // 45.72 meters is 150 feet, the figure the default "locations the same" message shows.
            // A route distance below it counts as the same place.
            appearsSame = ( distance < 45.72 ) ? true : false;
        }
        else {
            // With no route, the straight-line distance between the home and organization
            // locations is used instead.
            distance = Coordinates.distanceInMeters(Locations.get().homeLocation().getLatLng(), Locations.get().organizationLocation().getLatLng());
            appearsSame = ( distance < 45.72 ) ? true : false;
        }
        
        // A negative distance skips every distance check and saves directly.
        if ( distance > -1 ) {
        
            // With the non-short-circuit &, the distance test and the activity check are always
            // both evaluated. If there is no activity, the code falls through to the long-trip
            // check.
            if ( appearsSame & getActivity() != null ) {
                // Display warning about home and organization being the same.
                mSystemActivityDialog.hide();
                
                AlertDialog.Builder warningDialogBuilder = new AlertDialog.Builder(getActivity());
                warningDialogBuilder.setTitle(getString(AppResources.string.record_trip_alert_title_locations_the_same));
                String alertMessage;
                switch ( mSelectedMode.getMode() ) {
                    case 8:
                        alertMessage = getString(AppResources.string.record_trip_alert_message_locations_the_same_telecommute);
                        break;
                        
                    case 12:
                        alertMessage = getString(AppResources.string.record_trip_alert_message_locations_the_same_comp_week);
                        break;
                        
                    case 15:
                        alertMessage = getString(AppResources.string.record_trip_alert_message_locations_the_same_brown_bag);
                        break;
                        
                    default:
                        // The 150 passed here matches the 45.72 meter threshold above, expressed
                        // in feet.
                        alertMessage = getString(AppResources.string.record_trip_alert_message_locations_the_same, Format.get().numberWithSignificantDigits(150.0, 0));
                        break;
                    
                }
                warningDialogBuilder.setMessage(alertMessage);
                warningDialogBuilder.setPositiveButton(android.R.string.ok, null);
                warningDialogBuilder.show();
            }
            else {
                // The threshold depends on the selected mode and is given in miles.
                double distanceWarning = TripValidations.get().warnDistanceInMilesForMode(mSelectedMode.getMode());
                        
                // Warning distance is in miles, convert it to meters.
                if ( distance > ( distanceWarning / 0.000621371 ) ) {
                    mSystemActivityDialog.hide();
                    warnAboutTripBeingLong(distanceWarning);
                }
                else {
                    // No warnings necessary.
                    saveTripOrProfile();
                }
            }
        }
        else {
            saveTripOrProfile();
        }
    }
    
    /**
     * Asks the user to confirm a trip that is longer than the mode's warning distance. Choosing
     * Yes saves anyway, and choosing No leaves the form open.
     */
    private void warnAboutTripBeingLong(double warningDistance) {
        String message;
               
        switch ( mSelectedMode.getMode() ) {
            case 6:
                message = getString(AppResources.string.record_trip_alert_message_warn_long_bike_trip, Format.get().miles(getActivity(), warningDistance, false));
                break;
                
            case 4:
            case 5:
                message = getString(AppResources.string.record_trip_alert_message_warn_long_rideshare_trip, Format.get().miles(getActivity(), warningDistance, false));
                break;
                
            case 13:
                message = getString(AppResources.string.record_trip_alert_message_warn_long_transit_trip, Format.get().miles(getActivity(), warningDistance, false));
                break;
                
            case 7:
                message = getString(AppResources.string.record_trip_alert_message_warn_long_walk_trip, Format.get().miles(getActivity(), warningDistance, false));
                break;

            case 12:
            case 15:
                message = getString(AppResources.string.record_trip_alert_message_warn_long_brown_bag_comp_week, Format.get().miles(getActivity(), warningDistance, false));
                break;

            case 8:
                message = getString(AppResources.string.record_trip_alert_message_warn_long_telecommute, Format.get().miles(getActivity(), warningDistance, false));
                break;

            case 17:
                message = getString(AppResources.string.record_trip_alert_message_warn_long_scooter_trip, Format.get().miles(getActivity(), warningDistance, false));
                break;
                
            default:
                message = getString(AppResources.string.record_trip_alert_message_warn_long_trip, Format.get().miles(getActivity(), warningDistance, false));
                break;
        }
            
    
        // The dialog is built only once and reused afterward. Only its message changes from call
        // to call.
        if ( mLongTripWarningDialog == null ) {
            if ( getActivity() != null ) {
                AlertDialog.Builder warningDialogBuilder = new AlertDialog.Builder(getActivity());
                warningDialogBuilder.setTitle(getString(AppResources.string.global_alert_title_warning));
                warningDialogBuilder.setNegativeButton(getString(AppResources.string.global_button_label_no), null);
                warningDialogBuilder.setPositiveButton(getString(AppResources.string.global_button_label_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RecordTripFragment.this.saveTripOrProfile();
                    }
                });
                mLongTripWarningDialog = warningDialogBuilder.create();                
            }
        }
        
        // If there was no activity when the dialog would have been built, the dialog is still null
        // at this point.
        mLongTripWarningDialog.setMessage(message);
        mLongTripWarningDialog.show();        
    }
    
    /**
     * Builds a new TripProfile from the form selections and posts it. The outcome arrives later
     * through the EventBus handlers below, which read mTripSave.
     */
    private void saveTripOrProfile() {
        
        mSystemActivityDialog.showSaving(true);
        
        // Package trip or application.
        mTripSave = new TripProfile();
        
        // Editing an existing trip takes priority over editing a profile. When neither has a
        // positive id, the save creates a new record.
        if ( mTrip != null && mTrip.getTripId() > 0 ) {
            mTripSave.setTripId(mTrip.getTripId());
        }
        else if ( mTripProfile != null && mTripProfile.getTripProfileId() > 0 ) {
            mTripSave.setTripProfileId(mTripProfile.getTripProfileId());
        }
        
        // Mode 14 holds several selected modes.
        if ( mSelectedMode.getMode() != 14 ) {
            mTripSave.getModes().add(mSelectedMode.getMode());
        }
        else {
            // Only the first mSelectedModes entries are used. The list must hold at least that
            // many entries.
            for ( int i=0; i<mSelectedModes; i++ ) {
                mTripSave.getModes().add(mSelectedMultimodeModes.get(i).getMode());
            }
        }
        
        // Mode 8 and mode 12 always count as commutes and mode 15 never does. For every other
        // mode, a choice of 2 means yes.
        if ( mSelectedMode.getMode() == 8 || mSelectedMode.getMode() == 12 ) {
            mTripSave.setCommute(true);
        }
        else if ( mSelectedMode.getMode() == 15 ) {
            mTripSave.setCommute(false);
        }
        else {
            mTripSave.setCommute(( mSelectedCommuting == 2 ) ? true : false);
        }
        
        // An edited record keeps its own time zone. A new record uses the user's time zone.
        if ( mTrip != null ) {
            mTripSave.setTimeZone(mTrip.getTimeZone());
        }
        else if ( mTripProfile != null ) {
            mTripSave.setTimeZone(mTripProfile.getTimeZone());
        }
        else {
            mTripSave.setTimeZone(User.get(getActivity()).getTimeZoneId());
        }
        
        int locationsToSave = 0;
        
        if ( mSelectedMode.getMode() != 8 && mSelectedMode.getMode() != 12 && mSelectedMode.getMode() != 15 ) {
        
            // A trip with several modes has one location more than it has modes.
            if ( mSelectedMode.getMode() == 14 ) {
                // For example, two modes link three locations. mSelectedLocations must hold at
                // least that many entries.
                locationsToSave = mSelectedModes + 1;
            }
            else {
                // A single-mode trip stores only its start and end locations.
                locationsToSave = 2;
            }
            
            for ( int i=0; i<locationsToSave; i++ ) {
                mTripSave.getLocations().add(mSelectedLocations.get(i));
            }
        }
        else {
            // Always use home and organization.
            mTripSave.getLocations().add(Locations.get().homeLocation());
            // Modes 8, 12 and 15 ignore the locations the user selected.
            mTripSave.getLocations().add(Locations.get().organizationLocation());
            
        }
                
        if ( itemIncluded(20) ) {
            // The count includes the user as well, so two selected travelers are saved as three.
            mTripSave.setCarpoolers(mSelectedTravelers+1);
            mTripSave.setYouDrove(false);
            
            // Save mode 4 as mode 5 when traveling with others.
            for ( int i=0; i<mTripSave.getModes().size(); i++ ) {
                // Mode 4 is saved as mode 5 when item 20 is present.
                if ( mTripSave.getModes().get(i) == 4 ) {
                    mTripSave.getModes().set(i, 5);
                }
            }
            
            mTripSave.setMembers(new ArrayList<Member>());
            
            // Members beyond the list size are skipped, as are members whose id is not positive.
            // As a result, the member list can be shorter than the traveler count.
            for ( int i=0; i<mSelectedTravelers; i++ ) {
                if ( i < mSelectedMembers.size() ) {
                    Member m = mSelectedMembers.get(i);
                    if ( m.getMemberId() > 0 ) {
                        mTripSave.getMembers().add(m);
                    }
                }
            }
        }
        
        // When no time is recorded, the date is set to 12:00.
        int hourOfDayDepart = 12;
        int minuteOfHourDepart = 0;
        
        if ( itemIncluded(17) && Branding.get(getActivity()).isRecordTripTime() ) {
            mTripSave.setDepartTime(mSelectedDepartTime.getTime());
            
            int minutes = mSelectedDepartTime.getTime();
            // The time is stored as minutes from midnight. For example, 510 gives 8:30.
            minuteOfHourDepart = minutes % 60;
            hourOfDayDepart = ( minutes - minuteOfHourDepart ) / 60;
            
            // A negative stored time means no time was set, so the value falls back to 12:00.
            if ( minuteOfHourDepart < 0 || hourOfDayDepart < 0 ) {
                minuteOfHourDepart = 0;
                hourOfDayDepart = 12;
            }
        }
        
        int hourOfDayReturn = 12;
        int minuteOfHourReturn = 0;
        
        if ( itemIncluded(19) && Branding.get(getActivity()).isRecordTripTime()) {
            mTripSave.setReturnTime(mSelectedReturnTime.getTime());
                        
            int minutes = mSelectedReturnTime.getTime();
            minuteOfHourReturn = minutes % 60;
            hourOfDayReturn = ( minutes - minuteOfHourReturn ) / 60;
            
            if ( minuteOfHourReturn < 0 || hourOfDayReturn < 0 ) {
                minuteOfHourReturn = 0;
                hourOfDayReturn = 12;
            }
        }
        
        // Item 16 uses separate depart and return dates. Item 26 instead uses one starting date
        // for both, differing only by time.
        if ( itemIncluded(16) ) {

            mTripSave.setDepartDate(Calendar.get().dateWithHoursAndMinutes(mSelectedDepartDate, hourOfDayDepart, minuteOfHourDepart));
            // This runs after the hours and minutes are set, so the time of day is included in the
            // time zone adjustment.
            mTripSave.setDepartDate(Calendar.get().adjustToUsersTimeZone(getActivity(), mTripSave.getDepartDate()));
            
            if ( itemIncluded(18) ) {
                mTripSave.setReturnDate(Calendar.get().dateWithHoursAndMinutes(mSelectedReturnDate, hourOfDayReturn, minuteOfHourReturn));
                mTripSave.setReturnDate(Calendar.get().adjustToUsersTimeZone(getActivity(), mTripSave.getReturnDate()));
            }
        }
        else {
            if ( itemIncluded(26) ) {

                mTripSave.setDepartDate(Calendar.get().dateWithHoursAndMinutes(mSelectedStartingDate, hourOfDayDepart, minuteOfHourDepart));
                mTripSave.setDepartDate(Calendar.get().adjustToUsersTimeZone(getActivity(), mTripSave.getDepartDate()));
            
                mTripSave.setReturnDate(Calendar.get().dateWithHoursAndMinutes(mSelectedStartingDate, hourOfDayReturn, minuteOfHourReturn));
                mTripSave.setReturnDate(Calendar.get().adjustToUsersTimeZone(getActivity(), mTripSave.getReturnDate()));
            }
        }
                
        if ( mSelectedMode.getMode() == 12 ) {
            mTripSave.setCompressedWorkWeek(new CompressedWorkWeek());
        
            // Choices 3 and 4 map to compressed-week type codes. Any other choice leaves the type
            // unset.
            if ( mSelectedDaysHours == 3 ) {
                mTripSave.getCompressedWorkWeek().setType(440);
            }
            else if ( mSelectedDaysHours == 4 ) {
                mTripSave.getCompressedWorkWeek().setType(980);
            }
            
            if ( mSelectedCompDay > -1 ) {
                mTripSave.getCompressedWorkWeek().setDay(mSelectedCompDay);
                
                // This applies only when editing a trip or when the form was opened for a date.
                // Otherwise the compressed day is saved without a depart date.
                if ( mTrip != null || mDate != null ) {
                    if ( mDaysHoursView != null && mDaysHoursView.selectedDate() != null ) {
                        mTripSave.setDepartDate(mDaysHoursView.selectedDate());
                    }
                    else {
                        // Otherwise use the selected day in the week of the starting date.
                        Date datePrevSunday = Calendar.get().previousSunday(mSelectedStartingDate);
                        // mSelectedCompDay is a day offset from the previous Sunday. For example,
                        // 3 falls on the Wednesday of that week.
                        Date dateCompSelected = Calendar.get().dateDaysAfter(mSelectedCompDay, datePrevSunday);
                        mTripSave.setDepartDate(dateCompSelected);
                    }
                    
                    // The compressed-week day overrides any depart date that was set earlier.
                    mTripSave.setDepartDate(Calendar.get().adjustToUsersTimeZone(getActivity(), mTripSave.getDepartDate()));
                }
            }
        }
        
        if ( itemIncluded(31) ) {
            // The name is trimmed, so a name made only of spaces is saved as empty.
            mTripSave.setName(mSelectedTripProfileName.trim());
        }
        
        mTripSave.setRoundTrip(( mSelectedRoundTrip == 2 ) ? true : false);
        
        if ( itemIncluded(33) ) {
            if ( mSelectedRecordWeekly == 2 ) {

                mTripSave.setRecurrence(new TripRecurrence());
                // This must run after the depart date is final, because the recurrence starts on
                // that date.
                mTripSave.getRecurrence().setStartDate(mTripSave.getDepartDate());
                
                // A compressed week relies on its own day setting, so no weekdays are listed for
                // it.
                if ( mSelectedMode.getMode() != 12 ) {
                    // Add days.
                    for ( int i=0; i<mSelectedDays.size(); i++ ) {
                        // The index in mSelectedDays is saved as the day value. When item 20 is
                        // present, each selected day also gets a driver value of 2.
                        if ( mSelectedDays.get(i).booleanValue() ) {
                            // Add to list of days.
                            mTripSave.getRecurrence().getDays().add(i);
                            
                            // Also add same occupancy.
                            if ( itemIncluded(20) ) {
                                mTripSave.getRecurrence().getDrivers().add(2);
                            }
                        }                    
                    }                
                }
            }
        }
        
        if ( getActivity() != null ) {
            // A single trip is posted only when no profile is being edited, there is no recurrence
            // start, and the trip either has a date or has an empty name. Every other case is
            // saved as a profile. getName() must not be null here.
            if ( mTripProfile == null && ( mTripSave.getRecurrence() == null || mTripSave.getRecurrence().getStartDate() == null ) && ( mTripSave.getDepartDate() != null || mTripSave.getName().isEmpty() ) ) {
                // Post a single trip.
                mTripSave.postTrip(getActivity());                
            }
            else {
                mTripSave.postTripProfile(getActivity());                
            }
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostedTripMessage(Trip.PostedTripMessage postedTripMessage) {
        dismissFragment();
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToPostTripMessage(Trip.FailedToPostTripMessage failedToPostTrip) {
        // These handlers rely on mTripSave from the last save to read the error code.
        failedToSaveTrip(false, mTripSave.getErrorPostingTrip().getErrorCode());
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostedTripProfileMessage(TripProfile.PostedTripProfileMessage postedTripMessage) {
        dismissFragment();
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToPostTripProfileMessage(TripProfile.FailedToPostTripProfileMessage failedToTripProfilePost) {
        failedToSaveTrip(true, mTripSave.getErrorPostingTripProfile().getErrorCode());
    }
    
    /**
     * Maps a server error code to a message. Unknown codes get a generic message that shows the
     * code whenever it is positive.
     */
    public void failedToSaveTrip(boolean isTripProfile, int errorCode) {
        String message;
        String positiveButtonText = getString(android.R.string.ok);
        
        boolean addActioncall = false;
        
        switch ( errorCode ) {
            case 702:
                message = getString(AppResources.string.record_trip_alert_message_error_saving_past, String.valueOf(Branding.get(getActivity()).getDaysBackToRecordTrip()));
                break;
                
            case 704:
                message = getString(AppResources.string.record_trip_alert_message_error_saving_recurring_days);
                // When exactly one recurring day was sent, the singular form of the message is
                // used.
                if ( mTripSave != null && mTripSave.getRecurrence() != null && mTripSave.getRecurrence().getDays() != null && !mTripSave.getRecurrence().getDays().isEmpty() && mTripSave.getRecurrence().getDays().size() == 1 ) {
                    message = getString(AppResources.string.record_trip_alert_message_error_saving_recurring_day);
                }
                break;
                
            case 705:
                message = getString(AppResources.string.record_trip_alert_message_error_saving_too_many_trip_profiles);
                break;
                
            case 800:
                if ( mTripSave.getRecurrence() != null && mTripSave.getRecurrence().getStartDate() != null ) {
                    message = getString(AppResources.string.record_trip_alert_message_error_saving_telecommute_recurring);
                }
                else {
                    // The -1 is passed straight to the date formatter as the time zone id.
                    message = getString(AppResources.string.record_trip_alert_message_error_saving_telecommute, Format.get().dateWithTimeZoneId(mTripSave.getDepartDate(), -1));
                }
                break;
                
            case 801:
                if ( mTripSave.getRecurrence() != null && mTripSave.getRecurrence().getStartDate() != null ) {
                    message = getString(AppResources.string.record_trip_alert_message_error_saving_comp_week_recurring);
                }
                else {
                    message = getString(AppResources.string.record_trip_alert_message_error_saving_comp_week);
                }
                break;
                
            case 802:
                if ( mTripSave.getRecurrence() != null && mTripSave.getRecurrence().getStartDate() != null ) {
                    message = getString(AppResources.string.record_trip_alert_message_error_saving_brown_bag_recurring);
                }
                else {
                    message = getString(AppResources.string.record_trip_alert_message_error_saving_brown_bag, Format.get().dateWithTimeZoneId(mTripSave.getDepartDate(), -1));
                }
                break;
                
            case 804:
                if ( mTripSave.getRecurrence() != null && mTripSave.getRecurrence().getStartDate() != null ) {
                    message = getString(AppResources.string.record_trip_alert_message_error_saving_telecommute_brown_bag_recurring);
                }
                else {
                    message = getString(AppResources.string.record_trip_alert_message_error_saving_telecommute_brown_bag, Format.get().dateWithTimeZoneId(mTripSave.getDepartDate(), -1));
                }
                break;
                
            case 805:
                if ( mTripSave.getRecurrence() != null && mTripSave.getRecurrence().getStartDate() != null ) {
                    message = getString(AppResources.string.record_trip_alert_message_error_saving_brown_bag_telecommute_recurring);
                }
                else {
                    message = getString(AppResources.string.record_trip_alert_message_error_saving_brown_bag_telecommute, Format.get().dateWithTimeZoneId(mTripSave.getDepartDate(), -1));
                }
                break;
                
            // Only this code adds a second button that leads to auto-recorded trips.
            case 806:
                message = getString(AppResources.string.record_trip_alert_message_error_saving_similar_auto_recorded);
                positiveButtonText = getString(AppResources.string.global_button_label_close);
                addActioncall = true;
                break;
                
            case 900:
                message = getString(AppResources.string.record_trip_alert_message_error_saving_auto_recorded);
                break;
                
            default:
                if ( isTripProfile ) {
                    // A new profile without item 22 uses the "recording" message rather than the
                    // "saving" message.
                    if ( mTripProfile == null && !itemIncluded(22) ) {
                        message = getString(AppResources.string.record_trip_alert_message_error_recording_trip_profile);
                    }
                    else {
                        message = getString(AppResources.string.record_trip_alert_message_error_saving_trip_profile);
                    }
                }
                else {
                    if ( mTrip != null ) {
                        message = getString(AppResources.string.record_trip_alert_message_error_saving_trip);
                    }
                    else {
                        message = getString(AppResources.string.record_trip_alert_message_error_recording_trip);
                    }
                }
                
                if ( errorCode > 0 ) {
                    message += " (" + errorCode + ")";
                }
                break;
        }
        
        mSystemActivityDialog.hide();

        if ( getActivity() != null ) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
            alertBuilder.setTitle(getString(AppResources.string.global_alert_title_error));
            alertBuilder.setMessage(message);
            // The dismiss button always sits in the negative slot. This leaves the positive slot
            // free for the optional action.
            alertBuilder.setNegativeButton(positiveButtonText, null);
            if ( addActioncall ) {
                alertBuilder.setPositiveButton(getString(AppResources.string.global_button_label_go_to_auto_recorded_trips), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showAutoRecordedTrips();
                    }
                });
            }
            alertBuilder.show();
        }
    }

    /**
     * Reports whether a form item id appears in mListItems. mListItems must not be null.
     */
    private boolean itemIncluded(int item) {
        for ( int i=0; i<mListItems.size(); i++ ) {
            if ( item == mListItems.get(i).intValue() ) {
                return true;
            }
        }
        return false;
    }
    
    private void showLocation1InvalidError(ConstraintLayout parentContainer, TextView relative, int calloutTag) {
        clearFormFocus();
        closeKeyboard();
        
        // Nothing to do when this callout is already showing.
        if ( !mCalloutError.isVisible() || mCalloutError.getCalloutTag() != calloutTag ) {
            mCalloutError.setText(getString(AppResources.string.global_callout_message_enter_address));
            mCalloutError.setTextAlignment(3);
            mCalloutError.setNotchPosition(5);
            ConstraintLayout.LayoutParams calloutParams = (ConstraintLayout.LayoutParams) relative.getLayoutParams();
            // The notch points at the field's top margin plus 22 scaled units.
            mCalloutError.pointNotchTo(0, calloutParams.topMargin + (int) Device.scaledDimension(22.0F));
            mCalloutError.setCalloutTag(calloutTag);
            mCalloutError.constrainView(null, 6, parentContainer, 3, relative, 6, null, 4);
            mCalloutError.show(parentContainer);
        }
    }

  @Override
  public String getTAG() {
    return "QM_RecordTripFragment";
  }

  @Override
  public int getFragmentContainerType() {
    return 2;
  }

  private class TitleTextInputViewHolder extends RecordTripViewHolder {
    private final ConstraintLayout mConstraintLayout;
    private final TextView mStatusTextView;
    private final BaseEditText mEditText;
    private boolean mForceChangeText;

    ConstraintLayout getConstraintLayout() {
      return mConstraintLayout;
    }

    BaseEditText getEditText() {
      return mEditText;
    }

    private TitleTextInputViewHolder(LayoutInflater inflater, ViewGroup parent, int listItem) {
      super(inflater, parent, AppResources.layout.list_item_title_edit_text_status);

      mConstraintLayout = itemView.findViewById(AppResources.id.constraint_layout);
      TextView titleTextView = itemView.findViewById(AppResources.id.title_textview);
      mStatusTextView = itemView.findViewById(AppResources.id.status_textview);
      mEditText = itemView.findViewById(AppResources.id.edit_text);

      // Only the edit text accepts clicks, so taps on the row, title or status do not reach the
      // holder's click listener.
      itemView.setClickable(false);
      titleTextView.setClickable(false);
      mStatusTextView.setClickable(false);
      mEditText.setClickable(true);

      mEditText.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
          // performClick keeps accessibility click handling in step with touch; returning false
          // lets the field still receive the touch for cursor and focus.
          mEditText.performClick();
          mCalloutError.hide();
          return false;
        }
      });

      // Trip
      if (listItem == 31) {
        titleTextView.setText(
            Format.label(getString(AppResources.string.global_textview_label_trip_name)));
        configureDetailsTitle(titleTextView);

        mEditText.setHint(getString(AppResources.string.global_edittext_hint_enter_name));

        mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        // Trip names are capped at 32 characters at input time.
        mEditText.setMaxLength(32);

        // Runs before the watcher is attached, so filling the field from the stored name does not
        // hide a callout or reach the watcher.
        updateLayout();

        mEditText.addTextChangedListener(new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
          }

          @Override
          public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
          }

          @Override
          public void afterTextChanged(Editable editable) {
            // The fragment field is refreshed on every edit, including programmatic ones, so it
            // always mirrors what the field shows.
            mSelectedTripProfileName = editable.toString();

            // A programmatic update consumes the flag exactly once; every other text change counts
            // as user input and dismisses the error callout.
            if (!mForceChangeText)
              mCalloutError.hide();
            else
              mForceChangeText = false;
          }
        });

        mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
          @Override
          public boolean onEditorAction(TextView textView, int actionCode, KeyEvent keyEvent) {
            // Done closes the keyboard, drops focus, then attempts the record or save; true is
            // returned for every action so the default editor handling never runs.
            if (actionCode == EditorInfo.IME_ACTION_DONE) {
              closeKeyboard();
              clearFormFocus();
              checkToRecordOrSave();
            }

            return true;
          }
        });

        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
          @Override
          public void onFocusChange(View view, boolean hasFocus) {
            // Losing focus hides the keyboard and clears focus from the rest of the form, so no
            // other field keeps the keyboard open.
            if (!hasFocus) {
              closeKeyboard();
              clearFormFocus();
            }
          }
        });
      }
    }

    private void bind(int listItem) {
      super.bind(listItem);
    }

    private void updateLayout() {
      // A null or empty name both leave the field and the status label blank.
      if (mSelectedTripProfileName != null && !mSelectedTripProfileName.isEmpty()) {
        mEditText.setText(mSelectedTripProfileName);
        mStatusTextView.setText(mSelectedTripProfileName);
      } else {
        mEditText.setText("");
        mStatusTextView.setText("");
      }

      // Edit mode shows the editable field; otherwise the same name appears as plain status text,
      // and only one of the two is ever visible.
      if (mCanEdit) {
        mEditText.setVisibility(View.VISIBLE);
        mStatusTextView.setVisibility(View.GONE);
      } else {
        mEditText.setVisibility(View.GONE);
        mStatusTextView.setVisibility(View.VISIBLE);
      }
    }

    void updateEditText(String text) {
      // Set before setText so the watcher can tell this change came from code; that change keeps
      // the current callout visible and resets the flag, while the next user edit hides the
      // callout again.
      mForceChangeText = true;
      mEditText.setText(text);
    }

    void focusOnEditText() {
      if (!mEditText.hasFocus()) {
        mEditText.requestFocus();
        showKeyboard();
      }
    }
  }


  private class TitleTextViewHolder extends RecordTripViewHolder {
    private final ConstraintLayout mConstraintLayout;

    ConstraintLayout getConstraintLayout() {
      return mConstraintLayout;
    }

    private TitleTextViewHolder(LayoutInflater inflater, ViewGroup parent,
                                int listItem) {
      super(inflater, parent, AppResources.layout.list_item_title_text);

      mConstraintLayout = itemView.findViewById(AppResources.id.constraint_layout);
      TextView titleTextView = itemView.findViewById(AppResources.id.offer_text_view);
      TextView descriptionTextView = itemView.findViewById(AppResources.id.text_text_view);
      itemView.setClickable(false);
      titleTextView.setClickable(false);
      descriptionTextView.setClickable(false);

      // Day off
      if (listItem == 29) {
        titleTextView.setText(
            Format.label(getString(AppResources.string.record_trip_textview_label_day_off)));

        StringBuilder sb = new StringBuilder();

        // A compressed work week day takes priority; the depart date is used only when there is
        // none, and with neither the description stays empty.
        if (mTripProfile != null && mTripProfile.getCompressedWorkWeek() != null) {
          int day = mTripProfile.getCompressedWorkWeek().getDay();

          // Values above 6 index a second week, so 7 is subtracted to reuse the same weekday
          // names: a day of 9 shows weekday 2 with the second-week label, and a day of 4 shows
          // weekday 4 with the first-week label.
          if (day > 6) {
            sb.append(getString(
                AppResources.string.record_trip_textview_label_day_off_second,
                Calendar.get().dayOfWeek(day - 7)));
          } else {
            sb.append(getString(
                AppResources.string.record_trip_textview_label_day_off_first,
                Calendar.get().dayOfWeek(day)));
          }
        } else if (mSelectedDepartDate != null) {
          sb.append(Format.get().dateDDMM(mSelectedDepartDate));
        }

        descriptionTextView.setText(sb.toString());

        configureDetailsTitle(titleTextView);
      }
    }

    private void bind(int listItem) {
      super.bind(listItem);
    }
  }

  /**
   * Focus and keyboard are cleared before the early return, so they are dismissed even when the
   * callout is already showing.
   */
  private void showDepartTimeError() {
    clearFormFocus();
    closeKeyboard();

    // Each error callout has its own tag (6 to 10); if the same callout is already visible it is
    // left as is rather than rebuilt, while a different visible callout is replaced.
    if (mCalloutError.isVisible()
        && mCalloutError.getCalloutTag() == 6)
      return;

    mCalloutError
        .setText(getString(AppResources.string.record_trip_callout_message_select_time));
    mCalloutError.setTextAlignment(3);
    mCalloutError.setNotchPosition(5);

    ConstraintLayout.LayoutParams layoutParams =
        (ConstraintLayout.LayoutParams) mDepartTimeView
            .getTitleTextView()
            .getLayoutParams();
    // The notch is lowered 22 scaled units below the title's top margin so it points at the title
    // row, not at the top edge of the cell.
    int y = layoutParams.topMargin + (int) Device.scaledDimension(22);
    mCalloutError.pointNotchTo(0, y);
    mCalloutError.setCalloutTag(6);
    mCalloutError.constrainView(
        null,
        ConstraintSet.START,
        mDepartTimeView.getConstraintLayout(),
        ConstraintSet.TOP,
        mDepartTimeView.getTitleTextView(),
        ConstraintSet.END,
        null,
        ConstraintSet.BOTTOM);
    mCalloutError.show(mDepartTimeView.getConstraintLayout());
  }


  private void showReturnTimeError() {
    clearFormFocus();
    closeKeyboard();

    if (mCalloutError.isVisible()
        && mCalloutError.getCalloutTag() == 7)
      return;

    mCalloutError
        .setText(getString(AppResources.string.record_trip_callout_message_select_time));
    mCalloutError.setTextAlignment(3);
    mCalloutError.setNotchPosition(5);

    ConstraintLayout.LayoutParams layoutParams =
        (ConstraintLayout.LayoutParams) mReturnTimeView
            .getTitleTextView()
            .getLayoutParams();
    int y = layoutParams.topMargin + (int) Device.scaledDimension(22);
    mCalloutError.pointNotchTo(0, y);
    mCalloutError.setCalloutTag(7);
    mCalloutError.constrainView(
        null,
        ConstraintSet.START,
        mReturnTimeView.getConstraintLayout(),
        ConstraintSet.TOP,
        mReturnTimeView.getTitleTextView(),
        ConstraintSet.END,
        null,
        ConstraintSet.BOTTOM);
    mCalloutError.show(mReturnTimeView.getConstraintLayout());
  }

  /**
   * Shares the return-time anchor and layout with showReturnTimeError but uses its own tag and
   * message, so switching between the two messages rebuilds the callout.
   */
  private void showDepartReturnTimeError() {
    clearFormFocus();
    closeKeyboard();

    if (mCalloutError.isVisible()
        && mCalloutError.getCalloutTag() == 8)
      return;

    mCalloutError
        .setText(getString(AppResources.string.record_trip_callout_message_after_depart_time));
    mCalloutError.setTextAlignment(3);
    mCalloutError.setNotchPosition(5);

    ConstraintLayout.LayoutParams layoutParams =
        (ConstraintLayout.LayoutParams) mReturnTimeView
            .getTitleTextView()
            .getLayoutParams();
    int y = layoutParams.topMargin + (int) Device.scaledDimension(22);
    mCalloutError.pointNotchTo(0, y);
    mCalloutError.setCalloutTag(8);
    mCalloutError.constrainView(
        null,
        ConstraintSet.START,
        mReturnTimeView.getConstraintLayout(),
        ConstraintSet.TOP,
        mReturnTimeView.getTitleTextView(),
        ConstraintSet.END,
        null,
        ConstraintSet.BOTTOM);
    mCalloutError.show(mReturnTimeView.getConstraintLayout());
  }

  private void showNoRecurringDaysError() {
    ConstraintLayout constraintLayout = mDaysDriversView.getSwitchesConstraintLayout();

    clearFormFocus();
    closeKeyboard();

    if (mCalloutError.isVisible()
        && mCalloutError.getCalloutTag() == 9)
      return;

    mCalloutError
        .setText(getString(AppResources.string.record_trip_callout_message_select_a_day));
    mCalloutError.setTextAlignment(3);
    mCalloutError.setNotchPosition(5);

    ConstraintLayout.LayoutParams layoutParams =
        (ConstraintLayout.LayoutParams) constraintLayout.getLayoutParams();
    // The notch sits 90 scaled units below the switch container's top margin, a fixed offset into
    // that block.
    int y = layoutParams.topMargin + (int) Device.scaledDimension(90);
    mCalloutError.pointNotchTo(0, y);
    mCalloutError.setCalloutTag(9);
    mCalloutError.constrainView(
        null,
        ConstraintSet.START,
        mDaysDriversView.getConstraintLayout(),
        ConstraintSet.TOP,
        constraintLayout,
        ConstraintSet.START,
        null,
        ConstraintSet.BOTTOM);
    mCalloutError.show(mDaysDriversView.getConstraintLayout());
  }

  private void showTripProfileNameBlankError() {
    BaseEditText baseEditText = mTripNameView.getEditText();

    // Focusing the name field also opens the keyboard, which is the one case where the callout
    // keeps the keyboard up, unlike the time and day errors.
    if (!baseEditText.hasFocus())
      mTripNameView.focusOnEditText();

    if (mCalloutError.isVisible()
        && mCalloutError.getCalloutTag() == 10)
      return;

    mCalloutError.setText(getString(AppResources.string.global_callout_message_enter_name));
    mCalloutError.setTextAlignment(2);
    mCalloutError.setNotchPosition(11);

    ConstraintLayout.LayoutParams etCl =
        (ConstraintLayout.LayoutParams) baseEditText.getLayoutParams();
    // Horizontal notch position follows the edit text's left padding plus 4 scaled units, so it
    // lines up with where the text starts.
    int x = baseEditText.getPaddingLeft() + (int) Device.scaledDimension(4);
    int y = etCl.topMargin + (int) Device.scaledDimension(15);
    mCalloutError.pointNotchTo(x, y);
    mCalloutError.setCalloutTag(10);
    mCalloutError.constrainView(
        baseEditText,
        ConstraintSet.START,
        mTripNameView.getConstraintLayout(),
        ConstraintSet.TOP,
        null,
        ConstraintSet.RIGHT,
        null,
        ConstraintSet.BOTTOM);
    mCalloutError.show(mTripNameView.getConstraintLayout());
  }


  /**
   * Returns 0 when the item is not in the list, so a missing item cannot be told apart from the
   * first row.
   */
  private int positionForListItem(int listItem) {
    for (int i = 0; i < mListItems.size(); i++) {
      // The Integer element is unboxed for this comparison, so values compare by number rather
      // than by reference.
      if (mListItems.get(i) == listItem)
        return i;
    }

    return 0;
  }

  private boolean positionCompletelyVisible(int position) {
    LinearLayoutManager layoutManager = ((LinearLayoutManager) mRecyclerView.getLayoutManager());

    // A null layout manager counts as not visible; only rows fully on screen count, and partly
    // clipped rows return false.
    return layoutManager != null
        && position >= layoutManager.findFirstCompletelyVisibleItemPosition()
        && position <= layoutManager.findLastCompletelyVisibleItemPosition();
  }

    /**
     * This holder is a row with a title and a text button. Its look and listeners are chosen once,
     * in the constructor, from the item code it is given.
     */
    private class TitleTextButtonViewHolder extends RecordTripViewHolder {

        private final ConstraintLayout mConstraintLayout;

        private int mListItem;

        private final BaseTextViewButton mTitleTextView;
        private final BaseTextViewButton mTextViewButton;

        /**
         * The item code passed here decides the row's setup for the holder's whole life. A later
         * bind() changes mListItem only, so the labels and listeners set here stay as they are.
         */
        private TitleTextButtonViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int item) {
            super(layoutInflater, parent, R.layout.list_item_titlebutton_textbutton);

            mListItem = item;

            mConstraintLayout = itemView.findViewById(R.id.constraint_layout);
            mTitleTextView = itemView.findViewById(R.id.title_textview);
            mTextViewButton = itemView.findViewById(R.id.text_textview);

            // Only the text button takes taps by default. Address rows also attach a listener to
            // the title, which makes it respond as well.
            itemView.setClickable(false);
            mTitleTextView.setClickable(false);
            mTextViewButton.setClickable(true);

            // Cases 6 to 10 differ only in the address index they use: item 6 maps to index 0, and
            // item 10 maps to index 4.
            switch (mListItem) {

                case 6:

                    configureRouteTitle(mTitleTextView);
                    configureButtonPadding(mTextViewButton);

                    // This runs after mListItem is assigned above, because updateAddress picks its
                    // address index from that field.
                    updateAddress();

                    mTitleTextView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            // Before any address action, the keyboard and form focus are cleared
                            // and any error callout is hidden, so a stale error does not stay next
                            // to the new choice.
                            closeKeyboard();
                            clearFormFocus();
                            mCalloutError.hide();

                            // This index has to be set before selectAddressMode, because the
                            // shared dialog's handler uses it when a mode is picked.
                            mSelectedAddressIndex = 0;

                            //Multimode
                            selectAddressMode();
                        }
                    });

                    mTextViewButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            closeKeyboard();
                            clearFormFocus();
                            mCalloutError.hide();

                            // selectionLocation works on whichever address index was stored most
                            // recently, so the index is set first.
                            mSelectedAddressIndex = 0;

                            selectionLocation();
                        }
                    });

                    break;

                case 7:

                    configureRouteTitle(mTitleTextView);
                    configureButtonPadding(mTextViewButton);

                    updateAddress();

                    mTitleTextView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            closeKeyboard();
                            clearFormFocus();
                            mCalloutError.hide();

                            mSelectedAddressIndex = 1;

                            //Multimode
                            selectAddressMode();
                        }
                    });

                    mTextViewButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            closeKeyboard();
                            clearFormFocus();
                            mCalloutError.hide();

                            mSelectedAddressIndex = 1;

                            selectionLocation();
                        }
                    });

                    break;

                case 8:

                    configureRouteTitle(mTitleTextView);
                    configureButtonPadding(mTextViewButton);

                    updateAddress();

                    mTitleTextView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            closeKeyboard();
                            clearFormFocus();
                            mCalloutError.hide();

                            mSelectedAddressIndex = 2;

                            //Multimode
                            selectAddressMode();
                        }
                    });

                    mTextViewButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            closeKeyboard();
                            clearFormFocus();
                            mCalloutError.hide();

                            mSelectedAddressIndex = 2;

                            selectionLocation();
                        }
                    });

                    break;

                case 9:

                    configureRouteTitle(mTitleTextView);
                    configureButtonPadding(mTextViewButton);

                    updateAddress();

                    mTitleTextView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            closeKeyboard();
                            clearFormFocus();
                            mCalloutError.hide();

                            mSelectedAddressIndex = 3;

                            //Multimode
                            selectAddressMode();
                        }
                    });

                    mTextViewButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            closeKeyboard();
                            clearFormFocus();
                            mCalloutError.hide();

                            mSelectedAddressIndex = 3;

                            selectionLocation();
                        }
                    });

                    break;

                case 10:

                    configureRouteTitle(mTitleTextView);
                    configureButtonPadding(mTextViewButton);

                    updateAddress();

                    mTitleTextView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            closeKeyboard();
                            clearFormFocus();
                            mCalloutError.hide();

                            mSelectedAddressIndex = 4;

                            //Multimode
                            selectAddressMode();
                        }
                    });

                    mTextViewButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            closeKeyboard();
                            clearFormFocus();
                            mCalloutError.hide();

                            mSelectedAddressIndex = 4;

                            selectionLocation();
                        }
                    });

                    break;

                // Cases 37 to 42 are trip statistic rows. Each one shows its value only when mTrip
                // is non-null and completed, and shows the pending label in every other case.
                case 37:

                    mTitleTextView.setText(Format.label(getString(R.string.global_textview_label_points)));
                    // getActivity() can be null while the fragment is detached. When it is, the
                    // button keeps its default text color.
                    if (getActivity() != null) {
                        mTextViewButton.setTextColor(getActivity().getColor(R.color.colorPrimary));
                    }
                    if (mTrip != null && mTrip.isCompleted()) {
                        mTextViewButton.setText(Format.get().points(mTrip.getPoints()));
                    } else {
                        mTextViewButton.setText(getString(R.string.global_textview_label_pending));
                    }

                    configureRouteTitle(mTitleTextView);
                    configureButtonPadding(mTextViewButton);

                    // Statistic rows give no title listener, so only the value button opens the
                    // explanation.
                    mTextViewButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            closeKeyboard();
                            clearFormFocus();

                            explainPoints();
                        }
                    });

                    break;

                case 38:

                    mTitleTextView.setText(Format.label(getString(R.string.record_trip_textview_label_miles)));
                    if (getActivity() != null) {
                        mTextViewButton.setTextColor(getActivity().getColor(R.color.colorPrimary));
                    }
                    if (mTrip != null && mTrip.isCompleted()) {
                        // getActivity() is passed without a null check here. Whether a null
                        // context is handled is up to Format.
                        mTextViewButton.setText(Format.get().miles(getActivity(), mTrip.getDistance(), false));
                    } else {
                        mTextViewButton.setText(getString(R.string.global_textview_label_pending));
                    }

                    configureRouteTitle(mTitleTextView);
                    configureButtonPadding(mTextViewButton);

                    mTextViewButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            closeKeyboard();
                            clearFormFocus();

                            explainMiles();
                        }
                    });

                    break;

                case 39:

                    mTitleTextView.setText(Format.label(getString(R.string.record_trip_textview_label_gas)));
                    if (getActivity() != null) {
                        mTextViewButton.setTextColor(getActivity().getColor(R.color.colorPrimary));
                    }
                    if (mTrip != null && mTrip.isCompleted()) {
                        mTextViewButton.setText(Format.get().gas(getActivity(), mTrip.getGas(), true));
                    } else {
                        mTextViewButton.setText(getString(R.string.global_textview_label_pending));
                    }

                    configureRouteTitle(mTitleTextView);
                    configureButtonPadding(mTextViewButton);

                    mTextViewButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            closeKeyboard();
                            clearFormFocus();

                            explainGas();
                        }
                    });

                    break;

                case 40:

                    mTitleTextView.setText(Format.label(getString(R.string.record_trip_textview_label_savings)));
                    if (getActivity() != null) {
                        mTextViewButton.setTextColor(getActivity().getColor(R.color.colorPrimary));
                    }
                    if (mTrip != null && mTrip.isCompleted()) {
                        mTextViewButton.setText(Format.get().moneyDollarsCents(mTrip.getSavings()));
                    } else {
                        mTextViewButton.setText(getString(R.string.global_textview_label_pending));
                    }

                    configureRouteTitle(mTitleTextView);
                    configureButtonPadding(mTextViewButton);

                    mTextViewButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            closeKeyboard();
                            clearFormFocus();

                            explainSavings();
                        }
                    });

                    break;

                case 41:

                    mTitleTextView.setText(Format.label(getString(R.string.record_trip_textview_label_calories)));
                    if (getActivity() != null) {
                        mTextViewButton.setTextColor(getActivity().getColor(R.color.colorPrimary));
                    }
                    if (mTrip != null && mTrip.isCompleted()) {
                        mTextViewButton.setText(Format.get().calories(mTrip.getCalories()));
                    } else {
                        mTextViewButton.setText(getString(R.string.global_textview_label_pending));
                    }

                    configureRouteTitle(mTitleTextView);
                    configureButtonPadding(mTextViewButton);

                    mTextViewButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            closeKeyboard();
                            clearFormFocus();

                            explainCalories();
                        }
                    });

                    break;

                case 42:

                    mTitleTextView.setText(Format.label(getString(R.string.record_trip_textview_label_emissions)));
                    if (getActivity() != null) {
                        mTextViewButton.setTextColor(getActivity().getColor(R.color.colorPrimary));
                    }
                    if (mTrip != null && mTrip.isCompleted()) {
                        mTextViewButton.setText(Format.get().emissions(getActivity(), mTrip.getEmissions(), true));
                    } else {
                        mTextViewButton.setText(getString(R.string.global_textview_label_pending));
                    }

                    configureRouteTitle(mTitleTextView);
                    configureButtonPadding(mTextViewButton);

                    mTextViewButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            closeKeyboard();
                            clearFormFocus();

                            explainEmissions();
                        }
                    });

                    break;
            }
        }

        /**
         * This updates the tag and mListItem only. Labels and listeners from the constructor are
         * not rebuilt, and updateAddress is not called again.
         */
        private void bind(int item) {

            super.bind(item);

            mListItem = item;
        }

        /**
         * This maps address item codes 6 to 10 to address indices 0 to 4. Any other item code
         * leaves the button unchanged.
         */
        private void updateAddress() {

            switch (mListItem) {

                case 6:

                    updateAddressButton(0);
                    break;

                case 7:

                    updateAddressButton(1);
                    break;

                case 8:

                    updateAddressButton(2);
                    break;

                case 9:

                    updateAddressButton(3);
                    break;

                case 10:

                    updateAddressButton(4);
                    break;
            }
        }

        private void selectAddressMode() {

            // Mode 14 is the only mode that opens the per-address picker, and only while the trip
            // can be edited; in every other case a tap on the title does nothing.
            if (mSelectedMode.getMode() == 14 && mCanEdit) {

                // The dialog is built once and reused by every title row. Its click handler reads
                // mSelectedAddressIndex when a mode is picked, not when the dialog is built, so
                // each row has to set that index before it calls this method.
                if (mSelectMultiModeForAddressDialog == null && getActivity() != null) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                    // The dialog layout is inflated against mRecyclerView so its layout params
                    // resolve. The false argument keeps it from being attached there, because the
                    // dialog owns the view.
                    View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_mode_selection, mRecyclerView, false);

                    TextView walkTextView = view.findViewById(R.id.walk_text_view);

                    TextView bikeTextView = view.findViewById(R.id.bike_text_view);

                    TextView transitTextView = view.findViewById(R.id.transit_text_view);

                    TextView rideshareTextView = view.findViewById(R.id.rideshare_text_view);

                    TextView scooterTextView = view.findViewById(R.id.scooter_text_view);

                    TextView driveAloneTextView = view.findViewById(R.id.drive_alone_text_view);

                    ImageView walkImageView = view.findViewById(R.id.walk_image_view);

                    ImageView bikeImageView = view.findViewById(R.id.bike_image_view);

                    ImageView transitImageView = view.findViewById(R.id.transit_image_view);

                    ImageView rideshareImageView = view.findViewById(R.id.rideshare_image_view);

                    ImageView scooterImageView = view.findViewById(R.id.scooter_image_view);

                    ImageView driveAloneImageView = view.findViewById(R.id.drive_alone_image_view);

                    // Each TripModes getter is called again for the label and for both tags.
                    // Whatever instance it returns is the one the click handler later stores in
                    // mSelectedMultimodeModes.
                    walkTextView.setText(TripModes.get().getWalk(getActivity()).getShortName());
                    bikeTextView.setText(TripModes.get().getBike(getActivity()).getShortName());
                    transitTextView.setText(TripModes.get().getTransit(getActivity()).getShortName());
                    rideshareTextView.setText(TripModes.get().getRideshare(getActivity()).getShortName());
                    scooterTextView.setText(TripModes.get().getScooter(getActivity()).getShortName());
                    driveAloneTextView.setText(TripModes.get().getDriveAlone(getActivity()).getShortName());

                    walkTextView.setTag(TripModes.get().getWalk(getActivity()));
                    bikeTextView.setTag(TripModes.get().getBike(getActivity()));
                    transitTextView.setTag(TripModes.get().getTransit(getActivity()));
                    rideshareTextView.setTag(TripModes.get().getRideshare(getActivity()));
                    scooterTextView.setTag(TripModes.get().getScooter(getActivity()));
                    driveAloneTextView.setTag(TripModes.get().getDriveAlone(getActivity()));

                    walkImageView.setTag(TripModes.get().getWalk(getActivity()));
                    bikeImageView.setTag(TripModes.get().getBike(getActivity()));
                    transitImageView.setTag(TripModes.get().getTransit(getActivity()));
                    rideshareImageView.setTag(TripModes.get().getRideshare(getActivity()));
                    scooterImageView.setTag(TripModes.get().getScooter(getActivity()));
                    driveAloneImageView.setTag(TripModes.get().getDriveAlone(getActivity()));

                    View.OnClickListener multiModeClick = new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            Object object = view.getTag();

                            // Every option view carries a TripMode tag set above. A view without
                            // one still closes the dialog and refreshes the sections, but it
                            // changes no mode.
                            if (object != null && object instanceof TripMode) {

                                TripMode tripMode = (TripMode) object;

                                // When the index is at or past the end of the multimode list, the
                                // picked mode is dropped and nothing is written. The map refresh
                                // and the section update below still run.
                                if (mSelectedAddressIndex < mSelectedMultimodeModes.size()) {

                                    mSelectedMultimodeModes.set(mSelectedAddressIndex, tripMode);
                                }

                                updateMap();
                            }

                            // The dialog is hidden rather than dismissed, so the cached instance
                            // can be shown again on the next tap.
                            mSelectMultiModeForAddressDialog.hide();

                            updateSectionsAndTitlesAndAnimate();
                        }
                    };

                    walkTextView.setOnClickListener(multiModeClick);
                    bikeTextView.setOnClickListener(multiModeClick);
                    transitTextView.setOnClickListener(multiModeClick);
                    rideshareTextView.setOnClickListener(multiModeClick);
                    scooterTextView.setOnClickListener(multiModeClick);
                    driveAloneTextView.setOnClickListener(multiModeClick);

                    walkImageView.setOnClickListener(multiModeClick);
                    bikeImageView.setOnClickListener(multiModeClick);
                    transitImageView.setOnClickListener(multiModeClick);
                    rideshareImageView.setOnClickListener(multiModeClick);
                    scooterImageView.setOnClickListener(multiModeClick);
                    driveAloneImageView.setOnClickListener(multiModeClick);

                    // Options for modes turned off by branding are hidden. Their listeners stay
                    // attached, but a hidden view receives no taps.
                    if (!Branding.get(getActivity()).isScooter()) {

                        scooterTextView.setVisibility(View.GONE);
                        scooterImageView.setVisibility(View.GONE);
                    }

                    if (!Branding.get(getActivity()).isDriveAlone()) {

                        driveAloneTextView.setVisibility(View.GONE);
                        driveAloneImageView.setVisibility(View.GONE);
                    }

                    builder.setTitle(getString(R.string.record_trip_alert_title_select_mode));
                    builder.setView(view);
                    // The positive button uses the cancel label and has no listener. It only
                    // closes the dialog, and the mode list is left as it was.
                    builder.setPositiveButton(android.R.string.cancel, null);

                    mSelectMultiModeForAddressDialog = builder.create();
                }

                mSelectMultiModeForAddressDialog.show();
            }
        }

    public BaseTextViewButton getTitleTextView() {
      return mTitleTextView;
    }

    public BaseTextViewButton getTextViewButton() {
      return mTextViewButton;
    }

    public ConstraintLayout getConstraintLayout() {
      return mConstraintLayout;
    }

        private void updateAddressButton(int position)
        {
            final Activity activity = RecordTripFragment.this.getActivity();
            boolean clickable = false;
            // Rows at or past the end of the location list, or rows shown while the fragment is
            // detached, are left as they are, with their label, color and clickability untouched.
            if (position < mSelectedLocations.size() && activity != null)
            {
                Location location = mSelectedLocations.get(position);
                final String route = getString(AppResources.string.record_trip_textview_label_route_then),
                        stop = getString(AppResources.string.record_trip_textview_label_route_stop) + "  @:";

                // A null location shows the enter-address hint in place of a description.
                updateTextViewButton(getTextViewButton(),
                        location != null ? mSelectedLocations.get(position).formattedDescription() : null,
                        getString(AppResources.string.global_edittext_hint_enter_address));

                switch (mSelectedMode.getMode())
                {
                    // multimode trip
                    case 14:
                        // For a multimode trip, the position selects a leg. Positions 0 and 1
                        // always get a mode icon, so mSelectedMultimodeModes must hold at least
                        // two entries.
                        switch (position)
                        {
                            case 0:
                                getTitleTextView().setText(
                                        addressModeLabel(getString(AppResources.string.record_trip_textview_label_route_start),
                                                mSelectedMultimodeModes.get(position).getIcon()), TextView.BufferType.SPANNABLE);
                                clickable = true;
                                break;

                            case 1:
                                getTitleTextView().setText(
                                        addressModeLabel(route, mSelectedMultimodeModes.get(position).getIcon()),
                                        TextView.BufferType.SPANNABLE);
                                clickable = true;
                                break;

                            case 2: case 3:
                                // When the mode count equals this position, this row is the final
                                // stop. It gets a plain, non-clickable label, and
                                // mSelectedMultimodeModes is not read for it.
                                if (mSelectedModes == position)
                                {
                                    getTitleTextView().setText(stop);
                                    break;
                                }

                                getTitleTextView().setText(
                                        addressModeLabel(route, mSelectedMultimodeModes.get(position).getIcon()),
                                        TextView.BufferType.SPANNABLE);
                                clickable = true;
                                break;

                            // Position 4 is always the final stop and never reads a mode.
                            case 4:
                                getTitleTextView().setText(stop);
                                break;

                            default:
                                clickable = true;
                                break;
                        }
                        break;

                    default:
                        switch (position)
                        {
                            case 0:
                                getTitleTextView().setText(Format.label(getString(AppResources.string.global_textview_label_origin)));
                                break;

                            case 1:
                                getTitleTextView().setText(Format.label(getString(AppResources.string.global_textview_label_destination)));
                                break;

                            // Single-mode trips label only origin and destination. Any later row
                            // keeps its old text but still becomes non-clickable below.
                            default:
                                break;
                        }
                        break;
                }

                // Clickable titles are drawn in the primary color and the others in black, so the
                // two states can be told apart.
                getTitleTextView().setTextColor(activity.getColor(clickable ? AppResources.color.colorPrimary : AppResources.color.colorBlack));
                getTitleTextView().setClickable(clickable);
            }
        }

        private SpannableStringBuilder addressModeLabel(String routeLabel, Drawable modeIcon)
        {
            // The literal suffix has five spaces, then "@:". With "Then" (length 4), for example,
            // the icon covers character 6, the middle space, leaving two spaces on each side of
            // it.
            final String label = routeLabel + "     @:";
            final int index = routeLabel.length(),
                    dimension = (int) Device.scaledDimension(20);

            // An ImageSpan needs the drawable's bounds set, or the icon would not take up any
            // space.
            modeIcon.setBounds(0, 0, dimension, dimension);

            // the mode icon takes the place of one of the spaces after the label
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(label);
            spannableStringBuilder.setSpan(new ImageSpan(modeIcon, DynamicDrawableSpan.ALIGN_BOTTOM),
                    index + 2, index + 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            return spannableStringBuilder;
        }
    }

    /**
     * Row with a title, a spinner for editing and a status text for read-only display; mListItem
     * picks which trip field the row shows.
     */
    private class TitleSpinnerViewHolder extends RecordTripViewHolder {

        private int mListItem;

        private final ConstraintLayout mConstraintLayout;

        private final TextView mTitleTextView;
        private final TextView mStatusTextView;
        private final BaseSpinner mSpinner;
        private final ImageView mImageView;

        // spinner adapter for modes
        private ModesSpinnerAdapter mModesSpinnerAdapter;

        private TitleSpinnerViewHolder(LayoutInflater inflater, ViewGroup parent, int listItem) {
            super(inflater, parent, R.layout.list_item_title_spinner_image);

            mListItem = listItem;

            mConstraintLayout = itemView.findViewById(R.id.constraint_layout);

            mTitleTextView = itemView.findViewById(R.id.title_textview);
            mStatusTextView = itemView.findViewById(R.id.status_textview);
            mSpinner = itemView.findViewById(R.id.spinner);
            mImageView = itemView.findViewById(R.id.image_view);

            // The icon is tinted light gray and starts hidden. It is shown only where
            // updateLayout() decides it applies.
            mImageView.setColorFilter(
                    ResourcesCompat.getColor(getResources(), R.color.colorGrayLight, null),
                    PorterDuff.Mode.SRC_IN);

            mImageView.setVisibility(View.GONE);

            // The row itself is not clickable, so taps reach only the spinner and the icon.
            itemView.setClickable(false);

            mTitleTextView.setClickable(false);
            mSpinner.setClickable(true);
            mImageView.setClickable(true);

            mSpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // performClick() is called for accessibility since the touch is handled here.
                    // Returning false lets the spinner still open its drop-down. Any visible error
                    // callout is hidden on each touch.
                    mSpinner.performClick();
                    mCalloutError.hide();

                    return false;
                }
            });

            // mListItem picks which form row this holder represents. Each case sets the title,
            // adapter and selection handling for that row. Unknown values leave a bare row with no
            // adapter.
            switch (mListItem) {
                case 2: // New or saved trip profiles
                    mTitleTextView.setText(getString(R.string.record_trip_textview_label_new_saved));

                    configureTypeTitle(mTitleTextView);

                    mSpinner.setAdapter(new SavedProfilesSpinnerAdapter());

                    updateLayout();

                    mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            closeKeyboard();
                            clearFormFocus();

                            if (mSpinner.userMadeSelection()) {

                                if (position > 0) {

                                    // Position 0 is the "new trip" row, so saved profile n sits at
                                    // spinner position n + 1 and list index n.
                                    TripProfileListing profile = TripProfiles.get().getProfiles().get(position - 1);

                                    // These modes need an organization location
                                    if (Locations.get().doesNotHaveOrganizationLocation() &&
                                            (profile.getMode() == 8 || profile.getMode() == 12 || profile.getMode() == 15)) {

                                        if (profile.getMode() == 15) {
                                            showOrgRequiredForBrownBagDialog();
                                        } else {
                                            showOrgRequiredForTelecommuteCompWeekDialog();
                                        }

                                        mSelectedSavedProfile = null;

                                        // Resetting to row 0 fires onItemSelected again.
                                        // userMadeSelection() is relied on to keep that
                                        // programmatic change from being treated as a user pick.
                                        mSavedProfilesView.getSpinner().setSelection(0);

                                        return;
                                    }

                                    // Only the id and name are copied from the listing. The full
                                    // profile is filled in by the fetch below, and the loading
                                    // dialog stays up until that fetch reports back.
                                    mSelectedSavedProfile = new TripProfile();
                                    mSelectedSavedProfile.setTripProfileId(profile.getTripProfileId());
                                    mSelectedSavedProfile.setName(profile.getName());

                                    // Now we have everything we need to fetch the saved trip...
                                    mSystemActivityDialog.showLoading(false);

                                    mSelectedSavedProfile.fetchTripProfile(getActivity());
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    break;
                case 3: // Trip type
                    mTitleTextView.setText(Format.label(getString(R.string.global_textview_label_mode)));

                    configureTypeTitle(mTitleTextView);

                    mModesSpinnerAdapter = new ModesSpinnerAdapter();
                    mSpinner.setAdapter(mModesSpinnerAdapter);

                    updateLayout();

                    // The info icon's dialog is wired only for a read-only trip with mode 16 and
                    // method 3. Any other trip never gets this click listener.
                    if (!mCanEdit && mTrip != null && mTrip.getMode() == 16 && mTrip.getMethod() == 3) {
                        mImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (getActivity() != null) {
                                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                                    alert.setTitle(getString(R.string.record_trip_alert_title_drive_alone_trip));
                                    alert.setMessage(getString(R.string.record_trip_alert_message_drive_alone_trip));
                                    alert.setNegativeButton(getString(R.string.global_button_label_contact_us), (dialog, which) -> showContactUs());
                                    alert.setPositiveButton(getString(R.string.global_button_label_close), null);
                                    alert.show();
                                }
                            }
                        });
                    }

                    mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            closeKeyboard();
                            clearFormFocus();

                            if (mSpinner.userMadeSelection()) {
                                // While no mode is chosen, the adapter puts a placeholder at
                                // position 0, so list entries are offset by one. Once a mode is
                                // set, positions map straight onto mModes.
                                if (mSelectedMode == null) {
                                    if (position > 0) {
                                        mSelectedMode = mModes.get(position - 1);
                                    }
                                } else {
                                    mSelectedMode = mModes.get(position);
                                }

                                if (mSelectedMode != null) {
                                    // Modes 8, 12 and 15 cannot be recorded without an
                                    // organization location. The choice is cleared and the spinner
                                    // reset to row 0 before returning, so nothing downstream sees
                                    // the rejected mode.
                                    if (Locations.get().doesNotHaveOrganizationLocation() &&
                                            (mSelectedMode.getMode() == 8 || mSelectedMode.getMode() == 12 || mSelectedMode.getMode() == 15)) {

                                        if (mSelectedMode.getMode() == 15) {
                                            showOrgRequiredForBrownBagDialog();
                                        } else {
                                            showOrgRequiredForTelecommuteCompWeekDialog();
                                        }

                                        mSelectedMode = null;

                                        mModeView.getSpinner().setSelection(0);

                                        return;
                                    }

                                    updateSectionsAndTitlesAndAnimate();

                                    // Checked again because updateSectionsAndTitlesAndAnimate()
                                    // runs between the two checks.
                                    if (mSelectedMode != null) {
                                        updateMap();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    break;
                case 26: // Starting on
                    mTitleTextView.setText(Format.label(getString(R.string.record_trip_textview_label_starting_on)));

                    configureDetailsTitle(mTitleTextView);

                    mSpinner.setAdapter(new DateSpinnerAdapter());

                    updateLayout();

                    mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            closeKeyboard();
                            clearFormFocus();

                            // The bound check guards against a position beyond the current date
                            // list, which can change between the adapter being set and the
                            // selection arriving.
                            if (mSpinner.userMadeSelection() && position < mAllowableTripDates.size()) {
                                mSelectedStartingDate = mAllowableTripDates.get(position);

                                if (mStartingDateView != null) {
                                    mStartingDateView.updateLayout();
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    break;
                // No title text is set here, unlike the other rows. The depart date label is left
                // to updateLayout() or the layout default.
                case 16: // Depart date
                    configureDetailsTitle(mTitleTextView);

                    mSpinner.setAdapter(new DateSpinnerAdapter());

                    updateLayout();

                    mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            closeKeyboard();
                            clearFormFocus();

                            if (mSpinner.userMadeSelection() && position < mAllowableTripDates.size()) {
                                mSelectedDepartDate = mAllowableTripDates.get(position);
                                // Picking a depart date always resets the return date to the same
                                // day. Any earlier return choice is dropped, so a return can never
                                // fall before the new departure.
                                mSelectedReturnDate = new Date(mSelectedDepartDate.getTime());

                                if (mReturnDateView != null) {
                                    mReturnDateView.updateLayout();
                                }

                                if (mSelectedDepartDate != null) {
                                    // The compensation day follows the weekday of the departure,
                                    // and the days/hours row is refreshed to show it.
                                    mSelectedCompDay = Calendar.get().dayOfWeekForDate(mSelectedDepartDate);
                                }

                                if (mDaysHoursView != null) {
                                    mDaysHoursView.updateLayout();
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    break;
                case 17: // Depart time
                    mTitleTextView.setText(Format.label(getString(R.string.record_trip_textview_label_depart_time)));

                    configureDetailsTitle(mTitleTextView);

                    mSpinner.setAdapter(new TimeSpinnerAdapter());

                    updateLayout();

                    mSpinner.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            mSpinner.performClick();
                            mCalloutError.hide();

                            // On first touch preselect the default depart time instead of opening the list
                            if (mSelectedDepartTime == null) {
                                RecordTripFragment.hideSpinnerDropDown(mSpinner);

                                for (TripTime aux : mTripTimes) {
                                    if (aux.getTime() == 450) {
                                        mSelectedDepartTime = aux;

                                        selectSpinnerViewTime(getFragment().mTripTimes, mSelectedDepartTime);

                                        updateStatus(null, getFragment().mSelectedDepartTime);

                                        break;
                                    }
                                }

                                // Returning true stops the spinner from handling this touch. Later
                                // touches, once a time is set, return false and open the list
                                // normally.
                                return true;
                            }

                            return false;
                        }
                    });

                    mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            closeKeyboard();
                            clearFormFocus();

                            if (mSpinner.userMadeSelection() && position < mTripTimes.size()) {
                                mSelectedDepartTime = mTripTimes.get(position);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    break;
                case 18: // Return date
                    mTitleTextView.setText(Format.label(getString(R.string.record_trip_textview_label_return_date)));

                    configureDetailsTitle(mTitleTextView);

                    mSpinner.setAdapter(new DateSpinnerAdapter());

                    updateLayout();

                    mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            closeKeyboard();
                            clearFormFocus();

                            if (mSpinner.userMadeSelection() && position < mAllowableTripDates.size()) {
                                mSelectedReturnDate = mAllowableTripDates.get(position);

                                if (mReturnDateView != null) {
                                    mReturnDateView.updateLayout();
                                }

                                // Keeps departure on or before return. If the new return date is
                                // earlier than the current departure, or no departure is set, the
                                // departure moves to the return day and its row is redrawn.
                                if (mSelectedDepartDate == null || mSelectedDepartDate.getTime() > mSelectedReturnDate.getTime()) {
                                    mSelectedDepartDate = new Date(mSelectedReturnDate.getTime());

                                    if (mDepartDateView != null) {
                                        mDepartDateView.updateLayout();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    break;
                case 19: // Return time
                    mTitleTextView.setText(Format.label(getString(R.string.record_trip_textview_label_return_time)));

                    configureDetailsTitle(mTitleTextView);

                    mSpinner.setAdapter(new TimeSpinnerAdapter());

                    updateLayout();

                    mSpinner.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            mSpinner.performClick();
                            mCalloutError.hide();

                            // On first touch preselect the default return time instead of opening the list
                            if (mSelectedReturnTime == null) {
                                RecordTripFragment.hideSpinnerDropDown(mSpinner);

                                for (TripTime aux : mTripTimes) {
                                    if (aux.getTime() == 960) {
                                        mSelectedReturnTime = aux;

                                        selectSpinnerViewTime(getFragment().mTripTimes, mSelectedReturnTime);

                                        updateStatus(null, getFragment().mSelectedReturnTime);

                                        break;
                                    }
                                }

                                return true;
                            }

                            return false;
                        }
                    });

                    mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            closeKeyboard();
                            clearFormFocus();

                            if (mSpinner.userMadeSelection() && position < mTripTimes.size()) {
                                mSelectedReturnTime = mTripTimes.get(position);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    break;
                case 20: // Travelers
                    mTitleTextView.setText(Format.label(getString(R.string.record_trip_textview_label_travelers)));

                    configureDetailsTitle(mTitleTextView);

                    mSpinner.setAdapter(new TravelersSpinnerAdapter());

                    updateLayout();

                    mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            closeKeyboard();
                            clearFormFocus();

                            if (mSpinner.userMadeSelection()) {
                                // Positions are zero-based, so position 0 means one traveler. The
                                // members row is refreshed because the number of rideshare members
                                // shown depends on this count.
                                mSelectedTravelers = position + 1;

                                if (mMembersView != null) {
                                    mMembersView.updateLayout();
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    break;
            }
        }

        /**
         * Rebinding updates both the view tag and mListItem. The adapter and listeners chosen in
         * the constructor stay as they were.
         */
        private void bind(int listItem) {
            super.bind(listItem);

            mListItem = listItem;
        }

        private RecordTripFragment getFragment() { return RecordTripFragment.this; }

        public BaseSpinner getSpinner() { return mSpinner;  }

        public TextView getTitleTextView() { return mTitleTextView; }

        public ConstraintLayout getConstraintLayout() { return mConstraintLayout; }

        /**
         * Moves the spinner to the current selection for this row's field, then refreshes the
         * status text; row types not listed here are left unchanged.
         */
        private void updateLayout(){
            switch(mListItem) {
                case 3: // mode
                    // auto-recorded local activity trips show an extra image
                    if(!mCanEdit && mTrip != null && mTrip.getMode() == 16 &&
                            mTrip.getMethod() == 3)
                        mImageView.setVisibility(View.VISIBLE);
                    else
                        mImageView.setVisibility(View.GONE);

                    // The mode is matched by its full name against the spinner items, so a name
                    // missing from the adapter leaves the selection where it was.
                    if(mSelectedMode != null) {
                        for(int i = 0; i < getSpinner().getCount(); i++) {
                            // get name of item to compare
                            if(mSelectedMode.getFullName().equals(getSpinner().getItemAtPosition(i))) {
                                // found it, set it
                                getSpinner().setSelection(i);
                                // redraw spinner
                                mModesSpinnerAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    } else
                        getSpinner().setSelection(0);
                    updateStatus(null, null);
                    break;
                case 17: // depart time
                    selectSpinnerViewTime(mTripTimes, mSelectedDepartTime);
                    updateStatus(null, mSelectedDepartTime);
                    break;
                case 19: // return time
                    selectSpinnerViewTime(mTripTimes, mSelectedReturnTime);
                    updateStatus(null, mSelectedReturnTime);
                    break;
                case 16: // depart date
                    selectSpinnerViewDate(mAllowableTripDates, mSelectedDepartDate);
                    // title depends on the selected mode and on whether this is a round trip
                    int mode = mSelectedMode.getMode();
                    // Mode 12 selects the "week of" title; modes 8 and 15 always use the plain
                    // date title, even for a round trip.
                    if(mode == 12)
                        mTitleTextView.setText(Format.label(getString(AppResources.string.record_trip_textview_label_week_of)));
                    else if(mode != 8 && mode != 15 && mSelectedRoundTrip == 2)
                        mTitleTextView.setText(Format.label(getString(AppResources.string.record_trip_textview_label_depart_date)));
                    else
                        mTitleTextView.setText(Format.label(getString(AppResources.string.global_textview_label_date)));
                    updateStatus(mSelectedDepartDate, null);
                    break;
                case 18: // return date
                    selectSpinnerViewDate(mAllowableTripDates, mSelectedReturnDate);
                    updateStatus(mSelectedReturnDate, null);
                    break;
                case 20: // travelers
                    // Traveler counts start at 1 while spinner positions start at 0, so count 3
                    // selects position 2; a count outside 1..size leaves the selection unchanged.
                    for(int i = 1; i <= mTravelers.size(); i++) {
                        if(mSelectedTravelers == i) {
                            // found it, set it (mTravelers begins at 0 but count at 1, so subtract 1...)
                            getSpinner().setSelection(i - 1);
                            break;
                        }
                    }
                    updateStatus(null, null);
                    break;
                case 26: // week of
                    selectSpinnerViewDate(mAllowableTripDates, mSelectedStartingDate);
                    updateStatus(null, null);
                    break;
                case 2: // commute profiles
                    if(mSelectedSavedProfile != null) {
                        // The spinner is expected to list profiles in the same order as
                        // TripProfiles, so a list index doubles as the spinner position.
                        for(int i = 0; i < TripProfiles.get().getProfiles().size(); i++) {
                            if(((TripProfileListing) TripProfiles.get().getProfiles().get(i)).getTripProfileId() == mSelectedSavedProfile.getTripProfileId()) {
                                // found it, set it
                                getSpinner().setSelection(i);
                                break;
                            }
                        }
                    } else
                        getSpinner().setSelection(0);
                    updateStatus(null, null);
                    break;
            }
        }

        /**
         * The mode row builds its own styled text; other rows show the given date, then the given
         * time, then the selected spinner text, in that order of preference.
         */
        private void updateStatus(Date date, TripTime time){
            if(mListItem == 3) {
                if(mSelectedMode != null) {
                    SpannableString spannableName = mSelectedMode.nameWithIcon(null, null);
                    // Source labels appear only on read-only trips; an editable trip always shows
                    // the plain mode name.
                    if(mTrip != null && !mCanEdit) {
                        // Trip method
                        if(mTrip.getMethod() == 3)
                            spannableName = mSelectedMode.nameWithIcon(getString(AppResources.string.record_trip_textview_auto_record), null);
                        else if(mTrip.getMethod() == 2) {
                            // Trip source
                            switch (mTrip.getSource()) {
                                // For method 2 the source number picks the label; an unlisted
                                // source keeps the plain mode name.
                                case 2:
                                    spannableName = mSelectedMode.nameWithIcon(null, getString(AppResources.string.global_textview_label_strava));
                                    break;
                                case 3:
                                    // Trip source description
                                    if(mTrip.getSourceDescription() != null && !mTrip.getSourceDescription().isEmpty()) {
                                        // Lower-casing lets the keyword match ignore case; checks
                                        // run in order, so the first keyword found wins, and a
                                        // description matching none keeps the plain name.
                                        String description = mTrip.getSourceDescription().toLowerCase();
                                        if(description.contains("mywalk"))
                                            spannableName = mSelectedMode.nameWithIcon(null, getString(AppResources.string.global_textview_label_map_my_walk));
                                        else if(description.contains("myride"))
                                            spannableName = mSelectedMode.nameWithIcon(null, getString(AppResources.string.global_textview_label_map_my_ride));
                                        else if(description.contains("myhike"))
                                            spannableName = mSelectedMode.nameWithIcon(null, getString(AppResources.string.global_textview_label_map_my_hike));
                                        else if(description.contains("myrun"))
                                            spannableName = mSelectedMode.nameWithIcon(null, getString(AppResources.string.global_textview_label_map_my_run));
                                        else if(description.contains("myfitness"))
                                            spannableName = mSelectedMode.nameWithIcon(null, getString(AppResources.string.global_textview_label_map_my_fitness));
                                    }
                                    break;
                                case 4:
                                    spannableName = mSelectedMode.nameWithIcon(null, getString(AppResources.string.global_textview_label_uber));
                                    break;
                                case 5:
                                    spannableName = mSelectedMode.nameWithIcon(null, getString(AppResources.string.global_textview_label_lyft));
                                    break;
                                case 6:
                                    spannableName = mSelectedMode.nameWithIcon(null, getString(AppResources.string.global_textview_label_hytch));
                                    break;
                                case 7:
                                    spannableName = mSelectedMode.nameWithIcon(null, getString(AppResources.string.global_textview_label_scoop));
                                    break;
                                case 8:
                                    spannableName = mSelectedMode.nameWithIcon(null, getString(AppResources.string.global_textview_label_love_to_ride));
                                    break;
                                case 9:
                                    spannableName = mSelectedMode.nameWithIcon(null, getString(AppResources.string.global_textview_label_garmin));
                                    break;
                                case 10:
                                    spannableName = mSelectedMode.nameWithIcon(null, getString(AppResources.string.global_textview_label_fitbit));
                                    break;
                            }
                        }
                    }

                    // Without a selected mode, the text is taken from the adapter at the spinner's
                    // current position instead.
                    mStatusTextView.setText(spannableName);
                } else mStatusTextView.setText(mModesSpinnerAdapter.getItemSpannableString(getSpinner().getSelectedItemPosition()));
            } else {
                // In all other cases this needs to be re-set
                if(date != null)
                    mStatusTextView.setText(Format.get().dateDDMM(date));
                else if(time != null)
                    mStatusTextView.setText(time.getName());
                else
                    mStatusTextView.setText((String) getSpinner().getSelectedItem());
            }
            // Exactly one of spinner and status text is visible; this runs on every update so a
            // recycled row can't keep the other row's visibility.
            if(mCanEdit) {
                mSpinner.setVisibility(View.VISIBLE);
                mStatusTextView.setVisibility(View.GONE);
            } else {
                mSpinner.setVisibility(View.GONE);
                mStatusTextView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * A null selection leaves the spinner as it was; dates are compared through
         * Calendar.dateSameAsDate, not by exact Date equality.
         */
        private void selectSpinnerViewDate(List<Date> dates, Date selectedDate){
            if(selectedDate != null) {
                for(int i = 0; i < dates.size(); i++) {
                    Date dateToCompare = dates.get(i);
                    if(Calendar.get().dateSameAsDate(dateToCompare, selectedDate)) {
                        // found it, set it
                        getSpinner().setSelection(i);
                        break;
                    }
                }
            }
        }

        /**
         * Times are matched on getTime() values rather than object identity, so an equal time from
         * another list still selects its entry; a time not in the list changes nothing.
         */
        private void selectSpinnerViewTime(List<TripTime> tripTimes, TripTime selectedTripTime){
            if(selectedTripTime != null) {
                for(int i = 0; i < tripTimes.size(); i++) {
                    // get time of item to compare
                    TripTime profile = tripTimes.get(i);
                    if(profile.getTime() == selectedTripTime.getTime()) {
                        // found it, set it
                        getSpinner().setSelection(i);
                        break;
                    }
                }
            }
        }


    }

    /**
     * Count and items come straight from mTravelers, and no placeholder row is passed to the base
     * adapter.
     */
    private class TravelersSpinnerAdapter extends BaseSpinnerAdapter {

        private TravelersSpinnerAdapter() {
            super(getActivity(), null, 0);
        }

        @Override
        public int getCount() {
            return mTravelers.size();
        }

        @Override
        public Object getItem(int position) {
            return mTravelers.get(position);
        }
    }

    /**
     * Shows the names of mTripTimes in list order. The spinner position is used directly as the
     * index into mTripTimes.
     */
    private class TimeSpinnerAdapter extends BaseSpinnerAdapter {

        private TimeSpinnerAdapter() {
            super(getActivity(), null, 0);
        }

        @Override
        public int getCount() {
            return mTripTimes.size();
        }

        @Override
        public Object getItem(int position) {
            return mTripTimes.get(position).getName();
        }
    }

    private class SavedProfilesSpinnerAdapter extends BaseSpinnerAdapter {

        /**
         * Passes the "new trip" label as the no-selection text, which becomes row 0 ahead of the
         * saved profiles.
         */
        private SavedProfilesSpinnerAdapter() {
            super(getActivity(), getString(R.string.record_trip_spinner_label_new_trip), 0);
        }

        @Override
        public int getCount() {
            // One extra row for the "new trip" entry, so an empty profile list still shows a
            // single row.
            return TripProfiles.get().getProfiles().size() + 1;
        }

        @Override
        public Object getItem(int position) {

            // The base adapter answers first, presumably for its own placeholder rows. Only when
            // it returns null are profile names looked up, offset by one for row 0.
            Object ret = super.getItem(position);

            if (ret != null) {
                return ret;
            }

            if (position == 0) {
                return getNoSelectionText();
            } else {
                return TripProfiles.get().getProfiles().get(position - 1).getName();
            }
        }
    }

    /**
     * Lists mAllowableTripDates in order, so spinner position equals list index. Dates are shown
     * in day and month form.
     */
    private class DateSpinnerAdapter extends BaseSpinnerAdapter {

        private DateSpinnerAdapter() {
            super(getActivity(), null, 0);
        }

        @Override
        public int getCount() {
            return mAllowableTripDates.size();
        }

        @Override
        public Object getItem(int position) {
            Date date = mAllowableTripDates.get(position);
            return Format.get().dateDDMM(date);
        }
    }

    /**
     * A yes/no row with a status text. The selection fields use three states: 0 means nothing
     * chosen yet, 1 means No and 2 means Yes. updateLayout maps these back onto the buttons, so a
     * new button or value must be handled both in the listeners and there.
     */
    private class TitleRadioGroupViewHolder
            extends RecordTripViewHolder {

        private final ConstraintLayout mConstraintLayout;
        public RadioGroup getRadioGroup() { return mRadioGroup; }

        public ConstraintLayout getConstraintLayout() {
            return mConstraintLayout;
        }

        private final RadioGroup mRadioGroup;
        private final RadioButton mRadioButton1;
        private final RadioButton mRadioButton2;
        private final ImageView mImageView;
        private final TextView mStatusTextView;

        /**
         * Row position that decides which question this holder shows. It is set in the constructor
         * before updateLayout runs, because updateLayout switches on it.
         */
        private int mListItem;

        private void bind(int position) {
            super.bind(position);
            mListItem = position;
        }

        public RadioButton getRadioButton1() { return mRadioButton1; }
        public RadioButton getRadioButton2() { return mRadioButton2; }

        /**
         * The title, listeners and visibility are fixed here from the position, so a holder built
         * for one row must not be bound to a different question later. Positions not in the switch
         * get no title and no listener.
         */
        private TitleRadioGroupViewHolder(LayoutInflater inflater, ViewGroup parent, int position) {
            super(inflater, parent, R.layout.list_item_title_radiogroup_status);

            mListItem = position;

            mConstraintLayout = itemView.findViewById(R.id.constraint_layout);

            final TextView textView = itemView.findViewById(R.id.title_textview);
            mStatusTextView = itemView.findViewById(R.id.status_textview);
            mRadioGroup = itemView.findViewById(R.id.radio_group);
            mRadioButton1 = itemView.findViewById(R.id.radio_button1);
            mRadioButton2 = itemView.findViewById(R.id.radio_button2);
            mImageView = itemView.findViewById(R.id.image_view);

            // Tints the info icon through a filter instead of a separate drawable.
            mImageView.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.colorGrayLight, null), PorterDuff.Mode.SRC_IN);

            // In Spanish the first button is widened to a scaled 70 units, presumably to fit the
            // longer label. The second button keeps its layout size.
            if (Device.usingSpanish()) {
                ViewGroup.LayoutParams rb1 = mRadioButton1.getLayoutParams();
                rb1.width = (int)Device.scaledDimension(70.0F);
                mRadioButton1.setLayoutParams(rb1);
            }

            // Only the buttons and the info icon take taps. The row and the group stay inert, so a
            // tap elsewhere does not toggle a choice or fire the empty row click.
            itemView.setClickable(false);
            mRadioGroup.setClickable(false);
            mRadioButton1.setClickable(true);
            mRadioButton2.setClickable(true);
            mImageView.setClickable(true);

            // updateLayout runs before the listener is attached. Restoring the saved selection
            // therefore does not fire onCheckedChanged, so it does not clear focus, hide the error
            // or re-animate.
            switch (position) {
                case 15:
                    textView.setText(getString(R.string.global_textview_label_round_trip));
                    configureDetailsTitle(textView);
                    updateLayout();
                    mRadioButton1.setText(getString(R.string.global_button_label_yes));
                    mRadioButton2.setText(getString(R.string.global_button_label_no));
                    mImageView.setVisibility(View.GONE);
                    mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int i) {
                            closeKeyboard();
                            clearFormFocus();
                            mCalloutError.hide();

                            // Yes stores 2 and No stores 1. Any other id leaves the value
                            // unchanged.
                            if (i == mRadioButton1.getId()) {
                                mSelectedRoundTrip = 2;

                            } else if (i == mRadioButton2.getId()) {
                                mSelectedRoundTrip = 1;
                            }
                            updateSectionsAndTitlesAndAnimate();

                        }
                    });
                    break;
                case 14:
                    textView.setText(getString(R.string.global_textview_label_commuting));
                    configureDetailsTitle(textView);
                    updateLayout();
                    mRadioButton1.setText(getString(R.string.global_button_label_yes));
                    mRadioButton2.setText(getString(R.string.global_button_label_no));
                    mImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (getActivity() != null) {

                                // The dialog is built on first tap and then reused. It needs an
                                // activity, so a tap while detached does nothing.
                                if (mCommutingInfoDialog == null) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setTitle(getString(R.string.global_textview_label_commuting));
                                    builder.setMessage(getString(R.string.record_trip_alert_message_commuting));
                                    builder.setPositiveButton(android.R.string.ok, null);
                                    mCommutingInfoDialog = builder.create();
                                }
                                mCommutingInfoDialog.show();
                            }
                        }
                    });
                    mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int i) {
                            closeKeyboard();
                            clearFormFocus();
                            mCalloutError.hide();

                            if (i == mRadioButton1.getId()) {
                                mSelectedCommuting = 2;

                            } else if (i == mRadioButton2.getId()) {
                                mSelectedCommuting = 1;
                            }
                            updateSectionsAndTitlesAndAnimate();

                        }
                    });
                    break;
                case 22:
                    textView.setText(getString(R.string.record_trip_textview_label_every_week));
                    configureDetailsTitle(textView);
                    updateLayout();
                    mRadioButton1.setText(getString(R.string.global_button_label_yes));
                    mRadioButton2.setText(getString(R.string.global_button_label_no));
                    mImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            explainRecordWeekly();
                        }
                    });
                    mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int i) {
                            closeKeyboard();
                            clearFormFocus();
                            mCalloutError.hide();

                            if (i == mRadioButton1.getId()) {
                                // At 20 or more saved profiles, a weekly trip cannot be added. Yes
                                // is turned into No for both record weekly and save profile, and
                                // an alert explains why. Below 20, for example at 19, Yes is kept
                                // and the weekly behaviour is explained.
                                if (TripProfiles.get().getProfiles().size() >= 20) {
                                    mSelectedRecordWeekly = 1;
                                    mSelectedSaveProfile = 1;
                                    showTooManyTripProfilesAlert();
                                } else {
                                    mSelectedRecordWeekly = 2;
                                    explainRecordWeekly();
                                }

                            } else if (i == mRadioButton2.getId()) {
                                mSelectedRecordWeekly = 1;
                            }
                            updateSectionsAndTitlesAndAnimate();

                        }
                    });

                    break;
                case 24:
                    textView.setText(getString(R.string.record_trip_textview_label_save_profile));
                    configureDetailsTitle(textView);
                    updateLayout();
                    mRadioButton1.setText(getString(R.string.global_button_label_yes));
                    mRadioButton2.setText(getString(R.string.global_button_label_no));
                    mImageView.setVisibility(View.GONE);
                    mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int i) {
                            closeKeyboard();
                            clearFormFocus();
                            mCalloutError.hide();

                            if (i == mRadioButton1.getId()) {
                                // The same 20-profile limit applies. Yes falls back to No (1), so
                                // the stored value no longer matches the checked button until the
                                // rows are rebuilt by updateSectionsAndTitlesAndAnimate.
                                if (TripProfiles.get().getProfiles().size() >= 20) {
                                    mSelectedSaveProfile = 1;
                                    showTooManyTripProfilesAlert();
                                } else {
                                    mSelectedSaveProfile = 2;
                                }

                            } else if (i == mRadioButton2.getId()) {
                                mSelectedSaveProfile = 1;
                            }
                            updateSectionsAndTitlesAndAnimate();

                        }
                    });
                    break;
            }

        }

        /**
         * The status text shows Yes or No for the checked button, or nothing when neither is
         * checked. Edit mode shows the group and hides the text, and read-only mode does the
         * reverse.
         */
        private void updateStatus() {
            String num = "";
            if (mRadioButton1.isChecked()) {
                num = getString(R.string.global_button_label_yes);
            } else if (mRadioButton2.isChecked()) {
                num = getString(R.string.global_button_label_no);
            }
            mStatusTextView.setText(num);
            if (mCanEdit) {
                mRadioGroup.setVisibility(View.VISIBLE);
                mStatusTextView.setVisibility(View.GONE);
            } else {
                mRadioGroup.setVisibility(View.GONE);
                mStatusTextView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Applies the stored selection to the buttons. A stored 0 checks nothing, and a button
         * already checked stays checked because nothing is cleared. The info icon is shown only
         * while editing, and only for the rows that have one.
         */
        private void updateLayout () {
            switch (mListItem) {
                case 14:
                    if (mSelectedCommuting == 1) {
                        mRadioButton2.setChecked(true);
                    } else if (mSelectedCommuting == 2) {
                        mRadioButton1.setChecked(true);
                    }
                    if (mCanEdit) {
                        mImageView.setVisibility(View.VISIBLE);
                    } else {
                        mImageView.setVisibility(View.GONE);
                    }
                    break;
                case 22:
                    if (mSelectedRecordWeekly == 1) {
                        mRadioButton2.setChecked(true);
                    } else if (mSelectedRecordWeekly == 2) {
                        mRadioButton1.setChecked(true);
                    }
                    if (mCanEdit) {
                        mImageView.setVisibility(View.VISIBLE);
                    } else {
                        mImageView.setVisibility(View.GONE);
                    }
                    break;
                case 15:
                    if (mSelectedRoundTrip == 1) {
                        mRadioButton2.setChecked(true);
                    } else if (mSelectedRoundTrip == 2) {
                        mRadioButton1.setChecked(true);
                    }
                    break;
                case 24:
                    if (mSelectedSaveProfile == 1) {
                        mRadioButton2.setChecked(true);
                    } else if (mSelectedSaveProfile == 2) {
                        mRadioButton1.setChecked(true);
                    }
                    break;
            }
            updateStatus();
        }
    }

    /**
     * A three-choice row. Only position 4 (modes) is configured.
     */
    private class TitleRadioGroup3ViewHolder
            extends RecordTripViewHolder {

        private final RadioGroup mRadioGroup;
        private final RadioButton mRadioButton1;
        private final RadioButton mRadioButton2;
        private final RadioButton mRadioButton3;
        private final ConstraintLayout mConstraintLayout;

        public RadioGroup getRadioGroup() { return mRadioGroup; }

        public ConstraintLayout getConstraintLayout() {
            return mConstraintLayout;
        }

        private int mListItem;

        private void bind(int position) {
            super.bind(position);
            mListItem = position;
        }

        public RadioButton getRadioButton1() { return mRadioButton1; }
        public RadioButton getRadioButton2() { return mRadioButton2; }

        private TitleRadioGroup3ViewHolder(LayoutInflater inflater, ViewGroup parent, int position) {
            super(inflater, parent, R.layout.list_item_title_radiogroup3);

            mListItem = position;

            mConstraintLayout = itemView.findViewById(R.id.constraint_layout);

            final TextView textView = itemView.findViewById(R.id.title_textview);
            mRadioGroup = itemView.findViewById(R.id.radio_group);
            mRadioButton1 = itemView.findViewById(R.id.radio_button1);
            mRadioButton2 = itemView.findViewById(R.id.radio_button2);
            mRadioButton3 = itemView.findViewById(R.id.radio_button3);

            itemView.setClickable(false);
            mRadioGroup.setClickable(false);
            mRadioButton1.setClickable(true);
            mRadioButton2.setClickable(true);
            mRadioButton3.setClickable(true);

            switch (position) {
                case 4:
                    textView.setText(Format.label(getString(R.string.record_trip_textview_label_modes)));
                    configureTypeTitle(textView);
                    updateLayout();
                    // The labels are the literal counts 2, 3 and 4, and each maps to the same
                    // number in mSelectedModes.
                    mRadioButton1.setText("2");
                    mRadioButton2.setText("3");
                    mRadioButton3.setText("4");
                    mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int i) {
                            closeKeyboard();
                            clearFormFocus();
                            mCalloutError.hide();

                            if (i == mRadioButton1.getId()) {
                                mSelectedModes = 2;

                            } else if (i == mRadioButton2.getId()) {
                                mSelectedModes = 3;

                            } else if (i == mRadioButton3.getId()) {
                                mSelectedModes = 4;

                            } else {
                                mSelectedModes = 0;
                            }
                            updateSectionsAndTitlesAndAnimate();
                            // The mode count also affects the map, so the map is redrawn after the
                            // sections are updated.
                            updateMap();

                        }
                    });
                    break;
            }

        }

        /**
         * A stored value outside 2 to 4 checks nothing.
         */
        private void updateLayout () {
            switch (mListItem) {
                case 4:
                    switch (mSelectedModes) {
                        case 2:
                            mRadioButton1.setChecked(true);
                            break;
                        case 3:
                            mRadioButton2.setChecked(true);
                            break;
                        case 4:
                            mRadioButton3.setChecked(true);
                            break;
                    }
                    break;
            }
        }
    }


private class RideshareMembersViewHolder extends RecordTripViewHolder
{
    private final ConstraintLayout    mConstraintLayout;
    private final TextView            mTitleTextView;
    private final ImageView           mImageView;
    private final List<BaseTextViewButton> mNameTextViewButtons;

    public TextView getTitleTextView() { return mTitleTextView; }
    public ConstraintLayout getConstraintLayout()  { return mConstraintLayout; }

    private RideshareMembersViewHolder(LayoutInflater inflater, ViewGroup parent)
    {
        super(inflater, parent, AppResources.layout.list_item_rideshare_members);
        mConstraintLayout = this.itemView.findViewById(AppResources.id.constraint_layout);
        mTitleTextView    = this.itemView.findViewById(AppResources.id.title_textview);
        mImageView        = this.itemView.findViewById(AppResources.id.image_view);
        mNameTextViewButtons = new ArrayList<>();
        // Fourteen fixed name slots; the list order matches the tag index given to each button
        // below, so reordering these lines changes which member each button maps to.
        mNameTextViewButtons.add((BaseTextViewButton)this.itemView.findViewById(AppResources.id.name_textview1));
        mNameTextViewButtons.add((BaseTextViewButton)this.itemView.findViewById(AppResources.id.name_textview2));
        mNameTextViewButtons.add((BaseTextViewButton)this.itemView.findViewById(AppResources.id.name_textview3));
        mNameTextViewButtons.add((BaseTextViewButton)this.itemView.findViewById(AppResources.id.name_textview4));
        mNameTextViewButtons.add((BaseTextViewButton)this.itemView.findViewById(AppResources.id.name_textview5));
        mNameTextViewButtons.add((BaseTextViewButton)this.itemView.findViewById(AppResources.id.name_textview6));
        mNameTextViewButtons.add((BaseTextViewButton)this.itemView.findViewById(AppResources.id.name_textview7));
        mNameTextViewButtons.add((BaseTextViewButton)this.itemView.findViewById(AppResources.id.name_textview8));
        mNameTextViewButtons.add((BaseTextViewButton)this.itemView.findViewById(AppResources.id.name_textview9));
        mNameTextViewButtons.add((BaseTextViewButton)this.itemView.findViewById(AppResources.id.name_textview10));
        mNameTextViewButtons.add((BaseTextViewButton)this.itemView.findViewById(AppResources.id.name_textview11));
        mNameTextViewButtons.add((BaseTextViewButton)this.itemView.findViewById(AppResources.id.name_textview12));
        mNameTextViewButtons.add((BaseTextViewButton)this.itemView.findViewById(AppResources.id.name_textview13));
        mNameTextViewButtons.add((BaseTextViewButton)this.itemView.findViewById(AppResources.id.name_textview14));

        configureDetailsTitle(mTitleTextView);
        mTitleTextView.setText(Format.label(getString(AppResources.string.global_textview_label_members)));
        mImageView.setColorFilter(ResourcesCompat.getColor(getResources(), AppResources.color.colorGrayLight, null), android.graphics.PorterDuff.Mode.SRC_IN);
        this.itemView.setClickable(false);
        mImageView.setVisibility(View.GONE);
        mTitleTextView.setClickable(false);

        for(int i=0; i < mNameTextViewButtons.size(); i++) {
            final BaseTextViewButton nameTextViewButton = mNameTextViewButtons.get(i);
            configureButtonPadding(nameTextViewButton);
            nameTextViewButton.setClickable(true);
            // The tag holds the button's slot index, which the click handler reads back to map the
            // tap to a position in mSelectedMembers.
            nameTextViewButton.setTag(i);
            // updateLayout walks every button in the list, so running it here inside the loop
            // repeats the full pass once per button; the list is already filled with all fourteen
            // buttons by this point.
            updateLayout();
            nameTextViewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeKeyboard();
                    clearFormFocus();
                    final Object object = v.getTag();
                    if(object instanceof Integer) {
                        final int selectedMemberIndex = (Integer)object;
                        // A tag below the list size points at an existing member, which opens the
                        // options dialog when editing or the details view otherwise; any higher
                        // tag is the empty slot and starts member selection.
                        if(mSelectedMembers != null && !mSelectedMembers.isEmpty() && selectedMemberIndex < mSelectedMembers.size()) {
                            mSelectedMember = mSelectedMembers.get(selectedMemberIndex);
                            if(mCanEdit) {
                                showMemberOptionsDialog();
                            } else {
                                viewMemberDetails();
                            }
                        } else {
                            // The tapped slot index is kept so the chosen member can be placed at
                            // that slot once selection returns.
                            mSelectedMemberIndex = selectedMemberIndex;
                            SelectMemberFragment fragment = SelectMemberFragment.newInstance(false, true, 0, mSelectedMembers);
                            final BottomNavActivity activity = (BottomNavActivity) getActivity();
                            if (activity != null) {
                                activity.changeFragment(fragment);
                            }
                        }
                    }
                }
            });
        }

        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                explainMembers();
            }
        });
    }

    private void bind(int position)
    {
        super.bind(position);
    }

    private void explainMembers()
    {
        final String message = getString(AppResources.string.record_trip_alert_message_explanation_members);
        showOKAlert(getString(AppResources.string.global_alert_title_members), message);
    }

    private void updateLayout()
    {
        // The info icon is shown only for a read-only trip whose method value is 3; a null trip
        // always hides it.
        if(mCanEdit || mTrip == null || mTrip.getMethod() != 3) {
            mImageView.setVisibility(View.GONE);
        } else {
            mImageView.setVisibility(View.VISIBLE);
        }
        for(int i = 0; i < mNameTextViewButtons.size(); i++) {
            final BaseTextViewButton baseTextViewButton = mNameTextViewButtons.get(i);
            // Empty by default, so slots without a member show the hint text instead of a name.
            String memberName = "";
            if(mSelectedMembers != null) {
                if(i < mSelectedMembers.size()) {
                    memberName = mSelectedMembers.get(i).getFullname();
                }
                // A slot past the end of the list stays visible only when it is exactly the next
                // free slot and editing is allowed, giving one empty "add" button after the listed
                // members.
                if ((i >= mSelectedMembers.size()) && (i != mSelectedMembers.size() || !mCanEdit)) {
                    baseTextViewButton.setVisibility(View.GONE);
                } else if (i < mSelectedTravelers) {
                    baseTextViewButton.setVisibility(View.VISIBLE);
                } else {
                    baseTextViewButton.setVisibility(View.GONE);
                }
            } else {
                // With no member list at all, only the first button is shown, so there is always
                // one entry point to pick a member.
                if(i == 0) {
                    baseTextViewButton.setVisibility(View.VISIBLE);
                } else {
                    baseTextViewButton.setVisibility(View.GONE);
                }
            }

            updateTextViewButton(baseTextViewButton, memberName, getString(AppResources.string.global_edittext_hint_enter_name));
        }
    }
}

	/**
	 * Adapter for the trip form. Every row type has exactly one view holder, which the fragment
	 * keeps in a field. Each LIST_ constant should therefore appear at most once in the item list.
	 * If a constant appeared twice, both positions would get the same holder object, and the two
	 * rows would overwrite each other.
	 */
	private class RecordTripAdapter extends RecyclerView.Adapter<RecordTripViewHolder> {

		/**
		 * This shadows the fragment's own mListItems. The adapter reads only this reference, which
		 * the constructor or setListItems assigns.
		 */
		List<Integer> mListItems;

		private RecordTripAdapter(List<Integer> items) {
			super();
			mListItems = items;
		}

		@Override
		public RecordTripViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// The inflater comes from the host activity, so the fragment must be attached when
			// RecyclerView asks for a new holder.
			LayoutInflater inflater = LayoutInflater.from(getActivity());

			// Each row type uses a single cached view holder.
			switch (viewType) {
				case VIEW_HOLDER_HEADER_TYPE:
					if (mHeaderTypeView == null) mHeaderTypeView = new HeaderViewHolder(inflater, parent, LIST_HEADER_TYPE);
					return mHeaderTypeView;
				case VIEW_HOLDER_SAVED_PROFILE:
					if (mSavedProfilesView == null) mSavedProfilesView= new TitleSpinnerViewHolder(inflater, parent, LIST_SAVED_PROFILE);
					return mSavedProfilesView;
				case VIEW_HOLDER_MODE:
					if (mModeView == null) mModeView = new TitleSpinnerViewHolder(inflater, parent, LIST_MODE);
					return mModeView;
				case VIEW_HOLDER_MODES:
					if (mModesView == null) mModesView = new TitleRadioGroup3ViewHolder(inflater, parent, LIST_MODES);
					return mModesView;

				case VIEW_HOLDER_HEADER_ROUTE:
					if (mHeaderRouteView == null) mHeaderRouteView = new HeaderViewHolder(inflater, parent, LIST_HEADER_ROUTE);
					return mHeaderRouteView;
				case VIEW_HOLDER_ADDRESS_1:
					if (mAddress1View == null) mAddress1View = new TitleTextButtonViewHolder(inflater, parent, LIST_ADDRESS_1);
					return mAddress1View;
				case VIEW_HOLDER_ADDRESS_2:
					if (mAddress2View == null) mAddress2View = new TitleTextButtonViewHolder(inflater, parent, LIST_ADDRESS_2);
					return mAddress2View;
				case VIEW_HOLDER_ADDRESS_3:
					if (mAddress3View == null) mAddress3View = new TitleTextButtonViewHolder(inflater, parent, LIST_ADDRESS_3);
					return mAddress3View;
				case VIEW_HOLDER_ADDRESS_4:
					if (mAddress4View == null) mAddress4View = new TitleTextButtonViewHolder(inflater, parent, LIST_ADDRESS_4);
					return mAddress4View;
				case VIEW_HOLDER_ADDRESS_5:
					if (mAddress5View == null) mAddress5View = new TitleTextButtonViewHolder(inflater, parent, LIST_ADDRESS_5);
					return mAddress5View;
				// The map header row is built as a MapViewHolder, not a HeaderViewHolder, even
				// though its name says header.
				case VIEW_HOLDER_MAP_HEADER:
					if (mMapViewHolder == null) mMapViewHolder = new MapViewHolder(inflater, parent, LIST_MAP_HEADER);
					return mMapViewHolder;
				case VIEW_HOLDER_MAP_FOOTER:
					if (mMapFooterView == null) mMapFooterView = new MapFooterViewHolder(inflater, parent);
					return mMapFooterView;

				case VIEW_HOLDER_HEADER_DETAILS:
					if (mHeaderDetailsView == null) mHeaderDetailsView = new HeaderViewHolder(inflater, parent, LIST_HEADER_DETAILS);
					return mHeaderDetailsView;
				case VIEW_HOLDER_COMMUTING:
					if (mCommutingView == null) mCommutingView = new TitleRadioGroupViewHolder(inflater, parent, LIST_COMMUTING);
					return mCommutingView;
				case VIEW_HOLDER_ROUND_TRIP:
					if (mRoundTripView == null) mRoundTripView = new TitleRadioGroupViewHolder(inflater, parent, LIST_ROUND_TRIP);
					return mRoundTripView;
				case VIEW_HOLDER_DEPART_DATE:
					if (mDepartDateView == null) mDepartDateView = new TitleSpinnerViewHolder(inflater, parent, LIST_DEPART_DATE);
					return mDepartDateView;
				case VIEW_HOLDER_DEPART_TIME:
					if (mDepartTimeView == null) mDepartTimeView = new TitleSpinnerViewHolder(inflater, parent, LIST_DEPART_TIME);
					return mDepartTimeView;
				case VIEW_HOLDER_RETURN_DATE:
					if (mReturnDateView == null) mReturnDateView = new TitleSpinnerViewHolder(inflater, parent, LIST_RETURN_DATE);
					return mReturnDateView;
				case VIEW_HOLDER_RETURN_TIME:
					if (mReturnTimeView == null) mReturnTimeView = new TitleSpinnerViewHolder(inflater, parent, LIST_RETURN_TIME);
					return mReturnTimeView;
				case VIEW_HOLDER_TRAVELERS:
					if (mTravelersView == null) mTravelersView = new TitleSpinnerViewHolder(inflater, parent, LIST_TRAVELERS);
					return mTravelersView;
				case VIEW_HOLDER_MEMBERS:
					if (mMembersView == null) mMembersView = new RideshareMembersViewHolder(inflater, parent);
					return mMembersView;
				case VIEW_HOLDER_RECORD_WEEKLY:
					if (mRecordWeeklyView == null) mRecordWeeklyView = new TitleRadioGroupViewHolder(inflater, parent, LIST_RECORD_WEEKLY);
					return mRecordWeeklyView;
				case VIEW_HOLDER_SAVE_PROFILE:
					if (mSaveProfileView == null) mSaveProfileView = new TitleRadioGroupViewHolder(inflater, parent, LIST_SAVE_PROFILE);
					return mSaveProfileView;
				case VIEW_HOLDER_STARTING_DATE:
					if (mStartingDateView == null) mStartingDateView = new TitleSpinnerViewHolder(inflater, parent, LIST_STARTING_DATE);
					return mStartingDateView;
				case VIEW_HOLDER_DAYS_HOURS:
					if (mDaysHoursView == null) mDaysHoursView = new DaysHoursViewHolder(inflater, parent);
					return mDaysHoursView;
				case VIEW_HOLDER_COMPRESSED:
					if (mCompDayView == null) mCompDayView = new TitleTextViewHolder(inflater, parent, LIST_COMPRESSED);
					return mCompDayView;
				case VIEW_HOLDER_DAYS_DRIVERS:
					if (mDaysDriversView == null) mDaysDriversView = new DaysDriversViewHolder(inflater, parent);
					return mDaysDriversView;
				case VIEW_HOLDER_TRIP_NAME:
					if (mTripNameView == null) mTripNameView = new TitleTextInputViewHolder(inflater, parent, LIST_TRIP_NAME);
					return mTripNameView;

				case VIEW_HOLDER_HEADER_RECORD:
					if (mHeaderRecordView == null) mHeaderRecordView = new HeaderViewHolder(inflater, parent, LIST_HEADER_RECORD);
					return mHeaderRecordView;
				case VIEW_HOLDER_RECORD_BUTTON:
					if (mRecordButtonView == null) mRecordButtonView = new ButtonViewHolder(inflater, parent, LIST_RECORD_BUTTON);
					return mRecordButtonView;
				case VIEW_HOLDER_EDIT_BUTTON:
					if (mEditButtonView == null) mEditButtonView = new ButtonViewHolder(inflater, parent, LIST_EDIT_BUTTON);
					return mEditButtonView;
				case VIEW_HOLDER_DELETE_BUTTON:
					if (mDeleteButtonView == null) mDeleteButtonView = new ButtonViewHolder(inflater, parent, LIST_DELETE_BUTTON);
					return mDeleteButtonView;

				case VIEW_HOLDER_HEADER_BENEFITS:
					if (mHeaderBenefitsView == null) mHeaderBenefitsView = new HeaderViewHolder(inflater, parent, LIST_HEADER_BENEFITS);
					return mHeaderBenefitsView;
				case VIEW_HOLDER_POINTS:
					if (mPointsView == null) mPointsView = new TitleTextButtonViewHolder(inflater, parent, LIST_POINTS);
					return mPointsView;
				case VIEW_HOLDER_MILES:
					if (mMilesView == null) mMilesView = new TitleTextButtonViewHolder(inflater, parent, LIST_MILES);
					return mMilesView;
				case VIEW_HOLDER_GAS:
					if (mGasView == null) mGasView = new TitleTextButtonViewHolder(inflater, parent, LIST_GAS);
					return mGasView;
				case VIEW_HOLDER_SAVINGS:
					if (mSavingsView == null) mSavingsView = new TitleTextButtonViewHolder(inflater, parent, LIST_SAVINGS);
					return mSavingsView;
				case VIEW_HOLDER_CALORIES:
					if (mCaloriesView == null) mCaloriesView = new TitleTextButtonViewHolder(inflater, parent, LIST_CALORIES);
					return mCaloriesView;
				case VIEW_HOLDER_EMISSIONS:
					if (mEmissionsView == null) mEmissionsView = new TitleTextButtonViewHolder(inflater, parent, LIST_EMISSIONS);
					return mEmissionsView;

				// Any type not listed here falls through to the footer. This matches the default
				// in getItemViewType, so unknown list values still get a holder instead of a null.
				default:
					if (mFooterView == null) mFooterView = new FooterViewHolder(inflater, parent);
					return mFooterView;
			}
		}

		/**
		 * The holder argument is ignored, and the matching cached field is bound instead. That
		 * works only because onCreateViewHolder already filled that field for this row's type. A
		 * value not listed here binds nothing, not even the footer, because this switch has no
		 * default.
		 */
		@Override
		public void onBindViewHolder(RecordTripViewHolder holder, int listItem) {
			// listItem is the adapter position. The value read here is one of the LIST_ constants,
			// not a position.
			int item = mListItems.get(listItem);
			switch (item) {
				case LIST_HEADER_TYPE:
					mHeaderTypeView.bind(item);
					break;
				case LIST_SAVED_PROFILE:
					mSavedProfilesView.bind(item);
					break;
				case LIST_MODE:
					mModeView.bind(item);
					break;
				case LIST_MODES:
					mModesView.bind(item);
					break;

				case LIST_HEADER_ROUTE:
					mHeaderRouteView.bind(item);
					break;
				case LIST_ADDRESS_1:
					mAddress1View.bind(item);
					break;
				case LIST_ADDRESS_2:
					mAddress2View.bind(item);
					break;
				case LIST_ADDRESS_3:
					mAddress3View.bind(item);
					break;
				case LIST_ADDRESS_4:
					mAddress4View.bind(item);
					break;
				case LIST_ADDRESS_5:
					mAddress5View.bind(item);
					break;
				case LIST_MAP_HEADER:
					mMapViewHolder.bind(item);
					break;
				case LIST_MAP_FOOTER:
					mMapFooterView.bind(item);
					break;

				case LIST_HEADER_DETAILS:
					mHeaderDetailsView.bind(item);
					break;
				case LIST_COMMUTING:
					mCommutingView.bind(item);
					break;
				case LIST_ROUND_TRIP:
					mRoundTripView.bind(item);
					break;
				case LIST_DEPART_DATE:
					mDepartDateView.bind(item);
					break;
				case LIST_DEPART_TIME:
					mDepartTimeView.bind(item);
					break;
				case LIST_RETURN_DATE:
					mReturnDateView.bind(item);
					break;
				case LIST_RETURN_TIME:
					mReturnTimeView.bind(item);
					break;
				case LIST_TRAVELERS:
					mTravelersView.bind(item);
					break;
				case LIST_MEMBERS:
					mMembersView.bind(item);
					break;
				case LIST_RECORD_WEEKLY:
					mRecordWeeklyView.bind(item);
					break;
				case LIST_SAVE_PROFILE:
					mSaveProfileView.bind(item);
					break;
				case LIST_STARTING_DATE:
					mStartingDateView.bind(item);
					break;
				case LIST_DAYS_HOURS:
					mDaysHoursView.bind(item);
					break;
				case LIST_COMPRESSED:
					mCompDayView.bind(item);
					break;
				case LIST_DAYS_DRIVERS:
					mDaysDriversView.bind(item);
					break;
				case LIST_TRIP_NAME:
					mTripNameView.bind(item);
					break;

				case LIST_HEADER_RECORD:
					mHeaderRecordView.bind(item);
					break;
				case LIST_RECORD_BUTTON:
					mRecordButtonView.bind(item);
					break;
				case LIST_EDIT_BUTTON:
					mEditButtonView.bind(item);
					break;
				case LIST_DELETE_BUTTON:
					mDeleteButtonView.bind(item);
					break;

				case LIST_HEADER_BENEFITS:
					mHeaderBenefitsView.bind(item);
					break;
				case LIST_POINTS:
					mPointsView.bind(item);
					break;
				case LIST_MILES:
					mMilesView.bind(item);
					break;
				case LIST_GAS:
					mGasView.bind(item);
					break;
				case LIST_SAVINGS:
					mSavingsView.bind(item);
					break;
				case LIST_CALORIES:
					mCaloriesView.bind(item);
					break;
				case LIST_EMISSIONS:
					mEmissionsView.bind(item);
					break;

				case LIST_FOOTER:
					mFooterView.bind(item);
					break;
			}
		}

		/**
		 * The count follows the list handed in. An empty list shows no rows at all, not even a
		 * footer.
		 */
		@Override
		public int getItemCount() {
			return mListItems.size();
		}

		@Override
		public long getItemId(int position) {
			return mListItems.get(position);
		}

		/**
		 * Each row type is its LIST_ constant plus 100. For example, LIST_MILES (38) maps to
		 * VIEW_HOLDER_MILES (138). A new row needs a matching pair of constants and a case in all
		 * three switches.
		 */
		@Override
		public int getItemViewType(int position) {
			int view = mListItems.get(position);
			switch (view) {
				case LIST_HEADER_TYPE:
					return VIEW_HOLDER_HEADER_TYPE;
				case LIST_SAVED_PROFILE:
					return VIEW_HOLDER_SAVED_PROFILE;
				case LIST_MODE:
					return VIEW_HOLDER_MODE;
				case LIST_MODES:
					return VIEW_HOLDER_MODES;

				case LIST_HEADER_ROUTE:
					return VIEW_HOLDER_HEADER_ROUTE;
				case LIST_ADDRESS_1:
					return VIEW_HOLDER_ADDRESS_1;
				case LIST_ADDRESS_2:
					return VIEW_HOLDER_ADDRESS_2;
				case LIST_ADDRESS_3:
					return VIEW_HOLDER_ADDRESS_3;
				case LIST_ADDRESS_4:
					return VIEW_HOLDER_ADDRESS_4;
				case LIST_ADDRESS_5:
					return VIEW_HOLDER_ADDRESS_5;
				case LIST_MAP_HEADER:
					return VIEW_HOLDER_MAP_HEADER;
				case LIST_MAP_FOOTER:
					return VIEW_HOLDER_MAP_FOOTER;

				case LIST_HEADER_DETAILS:
					return VIEW_HOLDER_HEADER_DETAILS;
				case LIST_COMMUTING:
					return VIEW_HOLDER_COMMUTING;
				case LIST_ROUND_TRIP:
					return VIEW_HOLDER_ROUND_TRIP;
				case LIST_DEPART_DATE:
					return VIEW_HOLDER_DEPART_DATE;
				case LIST_DEPART_TIME:
					return VIEW_HOLDER_DEPART_TIME;
				case LIST_RETURN_DATE:
					return VIEW_HOLDER_RETURN_DATE;
				case LIST_RETURN_TIME:
					return VIEW_HOLDER_RETURN_TIME;
				case LIST_TRAVELERS:
					return VIEW_HOLDER_TRAVELERS;
				case LIST_MEMBERS:
					return VIEW_HOLDER_MEMBERS;
				case LIST_RECORD_WEEKLY:
					return VIEW_HOLDER_RECORD_WEEKLY;
				case LIST_SAVE_PROFILE:
					return VIEW_HOLDER_SAVE_PROFILE;
				case LIST_STARTING_DATE:
					return VIEW_HOLDER_STARTING_DATE;
				case LIST_DAYS_HOURS:
					return VIEW_HOLDER_DAYS_HOURS;
				case LIST_COMPRESSED:
					return VIEW_HOLDER_COMPRESSED;
				case LIST_DAYS_DRIVERS:
					return VIEW_HOLDER_DAYS_DRIVERS;
				case LIST_TRIP_NAME:
					return VIEW_HOLDER_TRIP_NAME;

				case LIST_HEADER_RECORD:
					return VIEW_HOLDER_HEADER_RECORD;
				case LIST_RECORD_BUTTON:
					return VIEW_HOLDER_RECORD_BUTTON;
				case LIST_EDIT_BUTTON:
					return VIEW_HOLDER_EDIT_BUTTON;
				case LIST_DELETE_BUTTON:
					return VIEW_HOLDER_DELETE_BUTTON;

				case LIST_HEADER_BENEFITS:
					return VIEW_HOLDER_HEADER_BENEFITS;
				case LIST_POINTS:
					return VIEW_HOLDER_POINTS;
				case LIST_MILES:
					return VIEW_HOLDER_MILES;
				case LIST_GAS:
					return VIEW_HOLDER_GAS;
				case LIST_SAVINGS:
					return VIEW_HOLDER_SAVINGS;
				case LIST_CALORIES:
					return VIEW_HOLDER_CALORIES;
				case LIST_EMISSIONS:
					return VIEW_HOLDER_EMISSIONS;

				// Values without a case, including LIST_FOOTER itself, are shown with the footer
				// type.
				default:
					return VIEW_HOLDER_FOOTER;
			}
		}

		/**
		 * This only swaps the reference. The caller must notify the adapter afterwards, or
		 * RecyclerView keeps using the old count and types.
		 */
		public void setListItems(List<Integer> items) {
			mListItems = items;
		}
	}

	/**
	 * Base for every row of the form. Each subclass passes a layout resource id, and the row's
	 * root view becomes clickable through this listener.
	 */
	private abstract static class RecordTripViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private RecordTripViewHolder(LayoutInflater inflater, ViewGroup parent, int layout) {
			// attachToRoot is false because RecyclerView adds the item view to the parent itself.
			// Attaching it here would add it twice.
			super(inflater.inflate(layout, parent, false));
			itemView.setOnClickListener(this);
		}

		/**
		 * The LIST_ constant is stored as the view's tag, so a click handler can tell which row
		 * was tapped from the view alone.
		 */
		private void bind(int list) {
			itemView.setTag(list);
		}

		/**
		 * This default does nothing. Subclasses that react to taps override it.
		 */
		@Override
		public void onClick(View view) {

		}
	}

	private class FooterViewHolder extends RecordTripViewHolder {

		private FooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
			super(inflater, parent, AppResources.layout.list_item_footer);
			// This has to come after super(). Setting the click listener in the base constructor
			// makes the view clickable, and this turns that back off for the footer.
			itemView.setClickable(false);
		}

		private void bind(int list) {
			super.bind(list);
		}
	}

	/**
	 * Spinner adapter for trip modes. While no mode is selected, position 0 is a prompt row and
	 * every mode moves down by one. mModes must be set before the spinner asks for a count.
	 */
	private class ModesSpinnerAdapter extends BaseSpinnerAdapter {

		private ModesSpinnerAdapter() {
			super(getActivity(), getString(AppResources.string.global_spinner_label_select), 0);
		}

		/**
		 * For example, with 3 modes and nothing selected the count is 4: the prompt plus 3 modes.
		 * Once a mode is selected it drops to 3, and positions map straight onto mModes.
		 */
		@Override
		public int getCount() {
			if (mSelectedMode != null) {
				return mModes.size();
			} else {
				// Extra row for the "no selection" prompt.
				return mModes.size() + 1;
			}
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// The base view's text is replaced with the mode's name and icon. Only TextView rows
			// are changed, and any other view is returned as is.
			View contents = super.getView(position, view, parent);
			if (contents instanceof TextView) {
				((TextView) contents).setText(getItemSpannableString(position));
			}
			return contents;
		}

		@Override
		public View getDropDownView(int position, View view, ViewGroup parent) {
			View contents = super.getDropDownView(position, view, parent);
			if (contents instanceof TextView) {
				((TextView) contents).setText(getItemSpannableString(position));
			}
			return contents;
		}

		/**
		 * When nothing is selected, a non-null item from the base adapter wins over the prompt and
		 * mode lookup. Otherwise position 0 is the prompt and position n is mModes.get(n - 1). For
		 * example, position 2 gives the second mode.
		 */
		@Override
		public Object getItem(int position) {
			if (mSelectedMode != null) {
				return mModes.get(position).getFullName();
			} else {
				Object item = super.getItem(position);
				if (item != null) {
					return item;
				}
				if (position == 0) {
					return getNoSelectionText();
				} else {
					return mModes.get(position - 1).getFullName();
				}
			}
		}

		/**
		 * This uses the same position rules as getItem, but returns a SpannableString with the
		 * mode's icon. When the base adapter has an item of its own, this returns null, and the
		 * row's text is set from that null.
		 */
		public SpannableString getItemSpannableString(int position) {
			if (mSelectedMode != null) {
				// With a mode selected there is no prompt row, so the position indexes mModes
				// directly.
				return mModes.get(position).nameWithIcon(null, null);
			} else {
				Object item = super.getItem(position);
				if (item != null) {
					return null;
				}
				if (position == 0) {
					// The prompt row is plain text with no icon.
					return new SpannableString(getNoSelectionText());
				} else {
					return mModes.get(position - 1).nameWithIcon(null, null);
				}
			}

		}
	}

    private class HeaderViewHolder extends RecordTripViewHolder {

        private HeaderViewHolder(LayoutInflater inflater, ViewGroup parent, int listType) {
            super(inflater, parent, AppResources.layout.list_item_header);

            TextView textView = itemView.findViewById(AppResources.id.list_header_textview);

            // The header and its text view are made non-clickable so taps on them do nothing, even
            // though the base holder registers a click listener.
            itemView.setClickable(false);
            textView.setClickable(false);

            // Header text depends on the list item type
            switch (listType) {
                case 13: {
                    textView.setText(getString(AppResources.string.record_trip_textview_header_details));
                    break;
                }

                case 1: {
                    textView.setText(getString(AppResources.string.record_trip_textview_header_type));
                    break;
                }

                case 5: {
                    textView.setText(getString(AppResources.string.record_trip_textview_header_route));
                    break;
                }

                case 36: {
                    textView.setText(getString(AppResources.string.record_trip_textview_header_benefit));
                    break;
                }

                case 32: {
                    textView.setText("");
                    break;
                }
            }
        }

        private void bind(int position) {
            super.bind(position);
        }
    }

    private class MapFooterViewHolder extends RecordTripViewHolder {

        private final TextView mTextView;

        private MapFooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_map_footer);
            itemView.setClickable(false);

            mTextView = itemView.findViewById(AppResources.id.text_view);

            // A link movement method is needed so the clickable span inside the text responds to
            // taps.
            mTextView.setMovementMethod(LinkMovementMethod.getInstance());

            // With no route polylines the disclaimer stays hidden until showRouteDisclaimer makes
            // it visible.
            if (mPolylines == null) { // No route found
                mTextView.setVisibility(View.GONE);
            } else {
                mTextView.setVisibility(View.VISIBLE);
            }

            String approximateLinkText = getString(AppResources.string.global_textview_label_route_shown_approximate_link);
            String preText = getString(AppResources.string.global_textview_label_route_shown, approximateLinkText);

            Spannable preTextSpannable = new SpannableString(preText);
            // The span covers the spot where the link text appears inside the formatted sentence.
            // If that text is not found, start is -1 and setSpan is given an invalid range.
            int start = preText.indexOf(approximateLinkText);
            int end = start + approximateLinkText.length();

            preTextSpannable.setSpan(explainRouteClickableSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mTextView.setText(preTextSpannable);
        }

        private void bind(int position) {
            super.bind(position);
        }

        private void showRouteDisclaimer() {
            mTextView.setVisibility(View.VISIBLE);
        }
    }



    private class MapViewHolder
            extends RecordTripViewHolder
            implements OnMapReadyCallback {

        private int mListItem;

        public GoogleMap getMap() {
            return mMap;
        }

        private GoogleMap mMap;

        private MapViewHolder(LayoutInflater inflater, ViewGroup parent, int listItem) {
            super(inflater, parent, AppResources.layout.list_item_map);
            itemView.setClickable(false);

            // Only the trip route map item sets up the map view
            if (listItem == 11) {
                mListItem = listItem;
                mMapView = itemView.findViewById(AppResources.id.mapView);
                // The map view starts invisible and is given the fragment's saved state before the
                // map is requested asynchronously; onMapReady runs later, once the map can be
                // used.
                mMapView.setVisibility(View.INVISIBLE);
                mMapView.onCreate(mSavedInstanceState);
                mMapView.getMapAsync(this);
            }
        }

         private void bind(int listItem) {
            super.bind(listItem);

            if (listItem == 11) {
                mListItem = listItem;
            }
        }

        @Override
        public void onMapReady(GoogleMap googleMap) {
            mMap = googleMap;

            mMap.getUiSettings().setMapToolbarEnabled(false);
            mMap.getUiSettings().setIndoorLevelPickerEnabled(false);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            mMap.getUiSettings().setCompassEnabled(false);
            mMap.getUiSettings().setTiltGesturesEnabled(false);
            mMap.getUiSettings().setRotateGesturesEnabled(false);
            // A tap on the map closes the keyboard and takes focus away from the form fields.
            mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    closeKeyboard();
                    clearFormFocus();
                }});

            // The my-location layer is turned on only when location services are reported on;
            // otherwise the map is left without it.
            if (LocateMe.get(getActivity()).locationServicesOn(getActivity())) {
                mMap.setMyLocationEnabled(true);
            }

            // The map is taken from mMapViewHolder, not from this holder, so this call relies on
            // mMapViewHolder already pointing at the holder that created the map view.
            showDefaultMap(mMapViewHolder.getMap());

            // The route is drawn only for list item 11, after the default map is shown, so that
            // the route ends up on top of the default view.
            if (mListItem == 11) {
                updateMap();
            }
        }
    }

    private class DaysHoursViewHolder extends RecordTripViewHolder {

        private final TextView mStatusTextView;
        private final RadioGroup mRadioGroup;
        private final RadioButton mRadioButton1;

        public RadioGroup getRadioGroup() {
            return mRadioGroup;
        }

        public RadioButton getRadioButton1() {
            return mRadioButton1;
        }

        public RadioButton getRadioButton2() {
            return mRadioButton2;
        }

        public ConstraintLayout getConstraintLayout() {
            return mConstraintLayout;
        }

        private final RadioButton mRadioButton2;
        /**
         * mConstraintLayout is assigned in a field initializer, so it is set as soon as the super
         * constructor has inflated itemView, before the constructor body runs.
         */
        private final ConstraintLayout mConstraintLayout = (ConstraintLayout) itemView.findViewById(R.id.constraint_layout);
        private final ConstraintLayout mConstraintLayout440 = (ConstraintLayout) itemView.findViewById(R.id.layout_440);
        public List<ConstraintLayout> m440SelectDateLayouts = new ArrayList<>();
        public List<TextView> m440DateTextViews = new ArrayList<>();
        public List<ImageView> m440CheckImageViews = new ArrayList<>();
        private final ConstraintLayout mConstraintLayout980 = (ConstraintLayout) itemView.findViewById(R.id.layout_980);
        public List<ConstraintLayout> m980SelectDateLayouts = new ArrayList<>();
        public List<TextView> m980DateTextViews = new ArrayList<>();
        public List<ImageView> m980CheckImageViews = new ArrayList<>();

        private final int mPrimaryColor;

        private List<Date> mDates;

        // Without a trip or a date, the day cells show only the checkmark
        private final boolean mIsTripProfile = (mTripProfile != null || (mTrip == null && mDate == null));

        private DaysHoursViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, R.layout.list_item_comp_days_hours);

            TextView titleTextView = (TextView) itemView.findViewById(R.id.title_textview);
            titleTextView.setText(Format.label(getString(R.string.record_trip_textview_label_days_hours)));

            mStatusTextView = (TextView) itemView.findViewById(R.id.status_textview);

            mRadioGroup = (RadioGroup) itemView.findViewById(R.id.radio_group);

            mRadioButton1 = (RadioButton) itemView.findViewById(R.id.radio_button1);
            mRadioButton1.setText(getString(R.string.record_trip_textview_440));

            mRadioButton2 = (RadioButton) itemView.findViewById(R.id.radio_button2);
            mRadioButton2.setText(getString(R.string.record_trip_textview_980));

            m440SelectDateLayouts.add((ConstraintLayout) itemView.findViewById(R.id.sun_layout_440));
            m440SelectDateLayouts.add((ConstraintLayout) itemView.findViewById(R.id.mon_layout_440));
            m440SelectDateLayouts.add((ConstraintLayout) itemView.findViewById(R.id.tue_layout_440));
            m440SelectDateLayouts.add((ConstraintLayout) itemView.findViewById(R.id.wed_layout_440));
            m440SelectDateLayouts.add((ConstraintLayout) itemView.findViewById(R.id.thu_layout_440));
            m440SelectDateLayouts.add((ConstraintLayout) itemView.findViewById(R.id.fri_layout_440));
            m440SelectDateLayouts.add((ConstraintLayout) itemView.findViewById(R.id.sat_layout_440));

            m980SelectDateLayouts.add((ConstraintLayout) itemView.findViewById(R.id.sun_layout_980_1));
            m980SelectDateLayouts.add((ConstraintLayout) itemView.findViewById(R.id.mon_layout_980_1));
            m980SelectDateLayouts.add((ConstraintLayout) itemView.findViewById(R.id.tue_layout_980_1));
            m980SelectDateLayouts.add((ConstraintLayout) itemView.findViewById(R.id.wed_layout_980_1));
            m980SelectDateLayouts.add((ConstraintLayout) itemView.findViewById(R.id.thu_layout_980_1));
            m980SelectDateLayouts.add((ConstraintLayout) itemView.findViewById(R.id.fri_layout_980_1));
            m980SelectDateLayouts.add((ConstraintLayout) itemView.findViewById(R.id.sat_layout_980_1));

            m980SelectDateLayouts.add((ConstraintLayout) itemView.findViewById(R.id.sun_layout_980_2));
            m980SelectDateLayouts.add((ConstraintLayout) itemView.findViewById(R.id.mon_layout_980_2));
            m980SelectDateLayouts.add((ConstraintLayout) itemView.findViewById(R.id.tue_layout_980_2));
            m980SelectDateLayouts.add((ConstraintLayout) itemView.findViewById(R.id.wed_layout_980_2));
            m980SelectDateLayouts.add((ConstraintLayout) itemView.findViewById(R.id.thu_layout_980_2));
            m980SelectDateLayouts.add((ConstraintLayout) itemView.findViewById(R.id.fri_layout_980_2));
            m980SelectDateLayouts.add((ConstraintLayout) itemView.findViewById(R.id.sat_layout_980_2));

            ((TextView) itemView.findViewById(R.id.sun_label_440)).setText(Calendar.get().dayOfWeek3Letter(getActivity(), 0));
            ((TextView) itemView.findViewById(R.id.mon_label_440)).setText(Calendar.get().dayOfWeek3Letter(getActivity(), 1));
            ((TextView) itemView.findViewById(R.id.tue_label_440)).setText(Calendar.get().dayOfWeek3Letter(getActivity(), 2));
            ((TextView) itemView.findViewById(R.id.wed_label_440)).setText(Calendar.get().dayOfWeek3Letter(getActivity(), 3));
            ((TextView) itemView.findViewById(R.id.thu_label_440)).setText(Calendar.get().dayOfWeek3Letter(getActivity(), 4));
            ((TextView) itemView.findViewById(R.id.fri_label_440)).setText(Calendar.get().dayOfWeek3Letter(getActivity(), 5));
            ((TextView) itemView.findViewById(R.id.sat_label_440)).setText(Calendar.get().dayOfWeek3Letter(getActivity(), 6));

            ((TextView) itemView.findViewById(R.id.sun_label_980)).setText(Calendar.get().dayOfWeek2Letter(getActivity(), 0));
            ((TextView) itemView.findViewById(R.id.mon_label_980)).setText(Calendar.get().dayOfWeek2Letter(getActivity(), 1));
            ((TextView) itemView.findViewById(R.id.tue_label_980)).setText(Calendar.get().dayOfWeek2Letter(getActivity(), 2));
            ((TextView) itemView.findViewById(R.id.wed_label_980)).setText(Calendar.get().dayOfWeek2Letter(getActivity(), 3));
            ((TextView) itemView.findViewById(R.id.thu_label_980)).setText(Calendar.get().dayOfWeek2Letter(getActivity(), 4));
            ((TextView) itemView.findViewById(R.id.fri_label_980)).setText(Calendar.get().dayOfWeek2Letter(getActivity(), 5));
            ((TextView) itemView.findViewById(R.id.sat_label_980)).setText(Calendar.get().dayOfWeek2Letter(getActivity(), 6));

            itemView.setClickable(false);

            mRadioGroup.setClickable(false);
            mRadioButton1.setClickable(true);
            mRadioButton2.setClickable(true);

            BorderTextView borderTextView = (BorderTextView) itemView.findViewById(R.id.title_440);
            borderTextView.setText(R.string.record_trip_textview_your_day_off);
            borderTextView.strokeEdges(true, true, true, true);

            borderTextView = (BorderTextView) itemView.findViewById(R.id.title_980);
            borderTextView.setText(R.string.record_trip_textview_your_day_off);
            borderTextView.strokeEdges(true, true, true, true);

            borderTextView = (BorderTextView) itemView.findViewById(R.id.week1_980);
            borderTextView.setText(getString(R.string.record_trip_textview_week_number, "1"));
            borderTextView.strokeEdges(false, false, true, true);

            borderTextView = (BorderTextView) itemView.findViewById(R.id.week2_980);
            borderTextView.setText(getString(R.string.record_trip_textview_week_number, "2"));
            borderTextView.strokeEdges(false, false, true, true);

            mPrimaryColor = ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null);

            addImageAndTextViews(m440SelectDateLayouts, m440CheckImageViews, m440DateTextViews, (int) Device.scaledDimension(50.0f));
            addImageAndTextViews(m980SelectDateLayouts, m980CheckImageViews, m980DateTextViews, (int) Device.scaledDimension(12.0f));

            configureDetailsTitle(titleTextView);

            updateLayout();

            mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int id) {
                    closeKeyboard();
                    clearFormFocus();
                    mCalloutError.hide();
                    if (id == mRadioButton1.getId()) {
                        mSelectedDaysHours = 3;
                    } else if (id == mRadioButton2.getId()) {
                        mSelectedDaysHours = 4;
                    }
                    updateSectionsAndTitlesAndAnimate();
                }
            });
        }

        private void bind(int position) {
            super.bind(position);
        }

        private void addImageAndTextViews(List<ConstraintLayout> selectDateLayouts, final List<ImageView> checkImageViews, final List<TextView> dateTextViews, int offset) {
            int checkWidth = (int) Device.scaledDimension(30.0f);
            int padding = (int) Device.scaledDimension(8.0f);
            for (int i = 0; i < selectDateLayouts.size(); i++) {
                // Each layout's index becomes its tag, and that tag is what a click stores in
                // mSelectedCompDay. In the 980 list, indices 0-6 are week one and 7-13 are week
                // two, so a selected day can be 0 to 13.
                ConstraintLayout constraintLayout = selectDateLayouts.get(i);
                // Clearing children first means calling this again on the same layouts does not
                // stack a second checkmark and text view in each cell.
                constraintLayout.removeAllViews();
                constraintLayout.setTag(i);
                constraintLayout.setClickable(true);

                ImageView imageView = new ImageView(getActivity());
                // Generated ids are needed because ConstraintSet addresses views only by id; views
                // created in code have no id otherwise.
                imageView.setId(View.generateViewId());
                // A height of 0 means "match constraints", so the checkmark fills the cell between
                // the top and bottom connections below.
                imageView.setLayoutParams(new ConstraintLayout.LayoutParams(checkWidth, 0));
                imageView.setImageResource(R.drawable.ic_checkmark);
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                imageView.setColorFilter(mPrimaryColor, PorterDuff.Mode.SRC_IN);
                imageView.setVisibility(View.VISIBLE);

                TextView textView = new TextView(getActivity());
                textView.setId(View.generateViewId());
                textView.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setTextColor(mPrimaryColor);

                constraintLayout.addView(imageView);
                constraintLayout.addView(textView);

                ConstraintSet constraintSet = new ConstraintSet();
                // Cloning must happen after both views are added, or the set would hold no entries
                // for them and applyTo would drop their constraints.
                constraintSet.clone(constraintLayout);
                constraintSet.connect(imageView.getId(), ConstraintSet.TOP, constraintLayout.getId(), ConstraintSet.TOP, 0);
                constraintSet.connect(imageView.getId(), ConstraintSet.BOTTOM, constraintLayout.getId(), ConstraintSet.BOTTOM, 0);
                // In profile mode only the checkmark shows, centred in the cell. Otherwise it is
                // inset by offset and followed by the date text, which stretches to the end.
                if (mIsTripProfile) {
                    constraintSet.connect(imageView.getId(), ConstraintSet.START, constraintLayout.getId(), ConstraintSet.START, 0);
                    constraintSet.connect(imageView.getId(), ConstraintSet.END, constraintLayout.getId(), ConstraintSet.END, 0);
                    textView.setVisibility(View.GONE);
                } else {
                    constraintSet.connect(imageView.getId(), ConstraintSet.START, constraintLayout.getId(), ConstraintSet.START, offset);
                    constraintSet.connect(textView.getId(), ConstraintSet.TOP, constraintLayout.getId(), ConstraintSet.TOP, 0);
                    constraintSet.connect(textView.getId(), ConstraintSet.BOTTOM, constraintLayout.getId(), ConstraintSet.BOTTOM, 0);
                    constraintSet.connect(textView.getId(), ConstraintSet.START, imageView.getId(), ConstraintSet.END, padding);
                    constraintSet.connect(textView.getId(), ConstraintSet.END, constraintLayout.getId(), ConstraintSet.END, padding);
                }
                constraintSet.applyTo(constraintLayout);

                // Each view is added only while its list is shorter than the layout list, so the
                // lists keep exactly one entry per day cell and stay index-aligned with
                // selectDateLayouts.
                if (dateTextViews.size() < selectDateLayouts.size()) {
                    dateTextViews.add(textView);
                }
                if (checkImageViews.size() < selectDateLayouts.size()) {
                    checkImageViews.add(imageView);
                }

                constraintLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Object object = view.getTag();
                        if (object instanceof Integer) {
                            mSelectedCompDay = (Integer) object;
                            // The check is updated only within the list this listener was built
                            // with. The other mode's checkmarks catch up the next time
                            // updateLayout runs updateCheck for that mode.
                            updateCheck(mSelectedCompDay, checkImageViews);
                        }
                    }
                });
            }
        }

        /**
         * Shows the checkmark only at index tag and hides the rest. INVISIBLE rather than GONE
         * keeps each cell's width and text position fixed. A tag of -1 or past the end hides every
         * checkmark.
         */
        private void updateCheck(int tag, List<ImageView> checkImageViews) {
            for (int i = 0; i < checkImageViews.size(); i++) {
                ImageView imageView = checkImageViews.get(i);
                if (i == tag) {
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.INVISIBLE);
                }
            }
        }

        public void updateLayout() {
            if (mIsTripProfile == false) {
                Date date;
                int compDay;
                // A chosen depart date is anchored at the chosen day index. That index may be 7-13
                // when it came from the 980 grid, which places the date in week two.
                if (mSelectedDepartDate != null && mSelectedCompDay >= 0) {
                    date = mSelectedDepartDate;
                    compDay = mSelectedCompDay;
                } else if (mDate != null) {
                    date = mDate;
                    // Otherwise the date sits at its own weekday index (0 = Sunday, matching the
                    // label order), so week one starts on that week's Sunday.
                    compDay = Calendar.get().dayOfWeekForDate(date);
                } else {
                    date = mToday;
                    compDay = Calendar.get().dayOfWeekForDate(date);
                }

                // Builds one consecutive date per 980 cell (14), centred on date at index compDay.
                // Example: compDay 3 gives index 0 = date minus 3 days and index 10 = date plus 7
                // days. The 440 row reuses the first 7 entries, so it always shows week one.
                mDates = new ArrayList<>();
                for (int i = 0; i < m980DateTextViews.size(); i++) {
                    // This assumes the 980 list is never shorter than the 440 list; otherwise
                    // mDates.get(i) in the 440 loop would run out of range.
                    if (i == compDay) {
                        mDates.add(date);
                    } else if (i < compDay) {
                        mDates.add(Calendar.get().dateDaysBefore(compDay - i, date));
                    } else {
                        mDates.add(Calendar.get().dateDaysAfter(i - compDay, date));
                    }
                }

                for (int i = 0; i < m440DateTextViews.size(); i++) {
                    TextView textView = m440DateTextViews.get(i);
                    textView.setText(Format.get().dateDDMM(mDates.get(i)));
                }

                for (int i = 0; i < m980DateTextViews.size(); i++) {
                    TextView textView = m980DateTextViews.get(i);
                    textView.setText(Format.get().dateDDMM(mDates.get(i)));
                }
            }

            // mSelectedDaysHours holds 3 for the 440 option and 4 for the 980 option, as the radio
            // listener sets them. Any other value, for example none chosen yet, hides both grids.
            switch (mSelectedDaysHours) {
                default:
                    mConstraintLayout440.setVisibility(View.GONE);
                    mConstraintLayout980.setVisibility(View.GONE);
                    break;
                case 4:
                    mConstraintLayout440.setVisibility(View.GONE);
                    mConstraintLayout980.setVisibility(View.VISIBLE);
                    // setChecked fires the group's listener if it is already attached, and that
                    // listener calls updateSectionsAndTitlesAndAnimate. From the constructor it
                    // runs before the listener is set, so it does not fire there.
                    mRadioButton2.setChecked(true);
                    updateCheck(mSelectedCompDay, m980CheckImageViews);
                    break;
                case 3:
                    mConstraintLayout440.setVisibility(View.VISIBLE);
                    mConstraintLayout980.setVisibility(View.GONE);
                    mRadioButton1.setChecked(true);
                    updateCheck(mSelectedCompDay, m440CheckImageViews);
                    break;
            }

            // Read-only mode hides the grids after the switch above. It has to come after the
            // switch so it overrides the visibility chosen there.
            if (mCanEdit) {
                mStatusTextView.setVisibility(View.GONE);
                mRadioGroup.setVisibility(View.VISIBLE);
            } else {
                mStatusTextView.setVisibility(View.VISIBLE);
                mRadioGroup.setVisibility(View.GONE);
                mConstraintLayout440.setVisibility(View.GONE);
                mConstraintLayout980.setVisibility(View.GONE);
            }

            // The status text comes from the radio state set above, not from mSelectedDaysHours,
            // and it is empty when neither button is checked.
            mStatusTextView.setText(mRadioButton1.isChecked() ? getString(R.string.record_trip_textview_440) : (mRadioButton2.isChecked() ? getString(R.string.record_trip_textview_980) : ""));
        }

        private Date selectedDate() {

            // The range check covers the default of -1 and the case where mDates was never built
            // (profile mode). It also catches an index from the 14-cell grid that is beyond a
            // shorter list.
            if (mSelectedCompDay > -1 && mDates != null && mSelectedCompDay < mDates.size()) {
                return mDates.get(mSelectedCompDay);
            }
            return null;
        }
    }

    private class ButtonViewHolder extends RecordTripViewHolder
    {
        private int mListItem;
        private final Button mButton;

        private ButtonViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int listItem)
        {
            super(layoutInflater, parent, AppResources.layout.list_item_button);

            mListItem = listItem;
            mButton = (Button) itemView.findViewById(AppResources.id.button);

            // The row itself is not clickable, so taps reach only the button and not the base
            // holder's empty onClick.
            itemView.setClickable(false);
            mButton.setClickable(true);

            updateLayout();

            // The list item number picks the button role: 33 records or saves, 34 edits, and 35
            // deletes. Any other value leaves the button unstyled and with no click listener.
            switch (listItem)
            {
                // Record or save button
                case 33:
                {
                    // The colors are applied only while the fragment is attached. If it is
                    // detached, the button keeps its layout defaults.
                    if (getActivity() != null)
                    {
                        mButton.setBackgroundColor(getActivity().getColor(AppResources.color.colorSecondary));
                        mButton.setTextColor(getActivity().getColor(AppResources.color.colorWhite));
                    }

                    mButton.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View view)
                        {
                            closeKeyboard();
                            clearFormFocus();

                            checkToRecordOrSave();
                        }
                    });

                    break;
                }
                // Edit button
                case 34:
                {
                    mButton.setText(getString(AppResources.string.global_button_label_edit));

                    if (getActivity() != null)
                    {
                        mButton.setBackgroundColor(getActivity().getColor(AppResources.color.colorPrimary));
                        mButton.setTextColor(getActivity().getColor(AppResources.color.colorWhite));
                    }

                    mButton.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View view)
                        {
                            closeKeyboard();
                            clearFormFocus();

                            // Trips with method 3 cannot be edited here. The user gets an alert
                            // offering contact, and mCanEdit stays false.
                            if (mTrip != null && mTrip.getMethod() == 3 && getActivity() != null)
                            {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                                builder.setTitle(getString(AppResources.string.record_trip_alert_title_auto_recorded_trip));
                                builder.setMessage(getString(AppResources.string.record_trip_alert_message_edit_auto_record_trip));
                                builder.setNegativeButton(getString(AppResources.string.global_button_label_contact_us), (dialog, id) -> showContactUs());
                                builder.setPositiveButton(getString(AppResources.string.global_button_label_close), null);

                                builder.show();

                                return;
                            }

                            // Turning on edit mode means every row holder that exists must redraw
                            // itself. Each one is null-checked because only the rows currently
                            // built are assigned.
                            mCanEdit = true;

                            if (mSavedProfilesView != null)
                            {
                                mSavedProfilesView.updateLayout();
                            }

                            if (mModeView != null)
                            {
                                mModeView.updateLayout();
                            }

                            if (mDepartDateView != null)
                            {
                                mDepartDateView.updateLayout();
                            }

                            if (mReturnDateView != null)
                            {
                                mReturnDateView.updateLayout();
                            }

                            if (mTravelersView != null)
                            {
                                mTravelersView.updateLayout();
                            }

                            if (mMembersView != null)
                            {
                                mMembersView.updateLayout();
                            }

                            if (mStartingDateView != null)
                            {
                                mStartingDateView.updateLayout();
                            }

                            if (mModesView != null)
                            {
                                mModesView.updateLayout();
                            }

                            if (mCommutingView != null)
                            {
                                mCommutingView.updateLayout();
                            }

                            if (mRoundTripView != null)
                            {
                                mRoundTripView.updateLayout();
                            }

                            if (mRecordWeeklyView != null)
                            {
                                mRecordWeeklyView.updateLayout();
                            }

                            if (mSaveProfileView != null)
                            {
                                mSaveProfileView.updateLayout();
                            }

                            if (mDaysHoursView != null)
                            {
                                mDaysHoursView.updateLayout();
                            }

                            if (mDaysDriversView != null)
                            {
                                mDaysDriversView.updateLayout();
                            }

                            if (mTripNameView != null)
                            {
                                mTripNameView.updateLayout();
                            }

                            if (mRecordButtonView != null)
                            {
                                mRecordButtonView.updateLayout();
                            }

                            // This runs after the rows have updated, so the section and title
                            // changes animate against their new edit-mode layout.
                            updateSectionsAndTitlesAndAnimate();
                        }
                    });

                    break;
                }
                // Delete button
                case 35:
                {
                    mButton.setText(getString(AppResources.string.global_button_label_delete));

                    if (getActivity() != null)
                    {
                        mButton.setBackgroundColor(getActivity().getColor(AppResources.color.colorRed));
                        mButton.setTextColor(getActivity().getColor(AppResources.color.colorWhite));
                    }

                    mButton.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View view)
                        {
                            closeKeyboard();
                            clearFormFocus();

                            deleteTripOrProfile();
                        }
                    });

                    break;
                }
            }
        }

        /**
         * The role is chosen once in the constructor. Rebinding with a different number changes
         * only the label logic in updateLayout, not the colors or the listener.
         */
        private void bind(int listItem)
        {
            super.bind(listItem);

            mListItem = listItem;
        }

        /**
         * Only the record/save button changes its label. With a date set it reads "record", and
         * without one it reads "save".
         */
        private void updateLayout()
        {
            if (mListItem == 33)
            {
                mButton.setText(getString(mDate != null ? AppResources.string.record_trip_button_label_record : AppResources.string.global_button_label_save));
            }
        }
    }

    private class DaysDriversViewHolder extends RecordTripViewHolder
    {
        private final List<SwitchCompat> mDaySwitches;
        private TabStopSpan mTabStopSpan;
        private final ConstraintLayout mConstraintLayout;
        private final ConstraintLayout mSwitchesConstraintLayout;
        private final TextView mTitleTextView;
        private final TextView mStatusTextView;

        public TextView getTitleTextView()
        {
            return mTitleTextView;
        }

        public ConstraintLayout getConstraintLayout()
        {
            return mConstraintLayout;
        }

        public ConstraintLayout getSwitchesConstraintLayout()
        {
            return mSwitchesConstraintLayout;
        }

        private DaysDriversViewHolder(LayoutInflater layoutInflater, ViewGroup parent)
        {
            super(layoutInflater, parent, AppResources.layout.list_item_days_drivers);

            mConstraintLayout = itemView.findViewById(AppResources.id.constraint_layout);
            mSwitchesConstraintLayout = itemView.findViewById(AppResources.id.switches_layout);
            mTitleTextView = itemView.findViewById(AppResources.id.title_textview);
            mStatusTextView = itemView.findViewById(AppResources.id.status_textview);

            // The switches are added in Sunday-to-Saturday order to match indices 0 to 6 in
            // mSelectedDays and the day labels below.
            mDaySwitches = new ArrayList<SwitchCompat>();
            mDaySwitches.add(itemView.findViewById(AppResources.id.sun_switch));
            mDaySwitches.add(itemView.findViewById(AppResources.id.mon_switch));
            mDaySwitches.add(itemView.findViewById(AppResources.id.tue_switch));
            mDaySwitches.add(itemView.findViewById(AppResources.id.wed_switch));
            mDaySwitches.add(itemView.findViewById(AppResources.id.thu_switch));
            mDaySwitches.add(itemView.findViewById(AppResources.id.fri_switch));
            mDaySwitches.add(itemView.findViewById(AppResources.id.sat_switch));

            ((TextView) itemView.findViewById(AppResources.id.sun_label)).setText(Calendar.get().dayOfWeek2Letter(getActivity(), 0));
            ((TextView) itemView.findViewById(AppResources.id.mon_label)).setText(Calendar.get().dayOfWeek2Letter(getActivity(), 1));
            ((TextView) itemView.findViewById(AppResources.id.tue_label)).setText(Calendar.get().dayOfWeek2Letter(getActivity(), 2));
            ((TextView) itemView.findViewById(AppResources.id.wed_label)).setText(Calendar.get().dayOfWeek2Letter(getActivity(), 3));
            ((TextView) itemView.findViewById(AppResources.id.thu_label)).setText(Calendar.get().dayOfWeek2Letter(getActivity(), 4));
            ((TextView) itemView.findViewById(AppResources.id.fri_label)).setText(Calendar.get().dayOfWeek2Letter(getActivity(), 5));
            ((TextView) itemView.findViewById(AppResources.id.sat_label)).setText(Calendar.get().dayOfWeek2Letter(getActivity(), 6));

            configureDetailsTitle(mTitleTextView);

            updateLayout();

            itemView.setClickable(false);
            mTitleTextView.setClickable(false);

            for (int i = 0; i < mDaySwitches.size(); i ++)
            {
                SwitchCompat switchCompat = mDaySwitches.get(i);

                switchCompat.setText("");
                switchCompat.setClickable(true);
                // The index is stored as the tag so one listener shape can find its day slot. The
                // instanceof check below skips any switch whose tag was replaced.
                switchCompat.setTag(Integer.valueOf(i));

                switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                {
                    public void onCheckedChanged(CompoundButton switchCompat, boolean isOn)
                    {
                        closeKeyboard();
                        clearFormFocus();

                        mCalloutError.hide();

                        Object tag = switchCompat.getTag();

                        if (tag instanceof Integer)
                        {
                            int tripDayIndex = ((Integer) tag).intValue();

                            // The tag is the index 0 (Sunday) to 6 (Saturday) set in the
                            // constructor. mSelectedDays must hold at least seven entries, or this
                            // and the loop in updateLayout throw.
                            mSelectedDays.set(tripDayIndex, Boolean.valueOf(isOn));

                            // updateLayout calls setChecked on every switch. Setting a switch to
                            // its current value does not fire this listener again, so the feedback
                            // stops after one pass.
                            updateLayout();
                        }
                    }
                });
            }
        }

        private void bind(int listItem)
        {
            super.bind(listItem);
        }

        /**
         * The title and the switch states are always refreshed. Only the part that is shown
         * depends on mCanEdit and on whether the profile has a recurrence.
         */
        private void updateLayout()
        {
            boolean ridesharingInvolved = ridesharingInvolved();

            mTitleTextView.setText(Format.label(getString(AppResources.string.record_trip_textview_label_days)));

            // The loop is fixed at seven, so mSelectedDays and mDaySwitches must both keep a
            // Sunday-first, seven-entry order.
            for (int i = 0; i < 7; i ++)
            {
                mDaySwitches.get(i).setChecked(mSelectedDays.get(i));
            }

            // In edit mode the switches replace the read-only summary. The early return skips the
            // hide-switches step at the end of the method.
            if (mCanEdit)
            {
                mSwitchesConstraintLayout.setVisibility(View.VISIBLE);
                mStatusTextView.setVisibility(View.GONE);

                return;
            }
            else if (mTripProfile != null && mTripProfile.getRecurrence() != null)
            {
                StringBuilder stringBuilder = new StringBuilder();
                boolean setEveryDay = false;

                for (int i = 0; i < mTripProfile.getRecurrence().getDays().size(); i ++)
                {
                    int dayOfWeek = mTripProfile.getRecurrence().getDays().get(i);

                    if (ridesharingInvolved)
                    {
                        stringBuilder.append(Calendar.get().dayOfWeek2Letter(getActivity(), dayOfWeek));

                        // Only separates entries that have a matching driver: with days [1, 3] and
                        // drivers of size 2, a newline goes after index 0 but not after index 1.
                        // With fewer drivers than days, the later days are run together with no
                        // separator.
                        if (i < mTripProfile.getRecurrence().getDrivers().size() && i < mTripProfile.getRecurrence().getDrivers().size() - 1)
                        {
                            stringBuilder.append("\n");
                        }
                    }
                    else
                    {
                        // The label style depends on how many days are set. One day gives the full
                        // day name, two give "Mon and Wed" style, six give one-letter names joined
                        // by dashes, and any other count except seven gives two-letter names
                        // joined by dashes.
                        switch (mTripProfile.getRecurrence().getDays().size())
                        {
                            case 1:
                            {
                                stringBuilder.append(Calendar.get().dayOfWeek(dayOfWeek));

                                break;
                            }
                            case 2:
                            {
                                stringBuilder.append(Calendar.get().dayOfWeek3Letter(getActivity(), dayOfWeek));

                                if (i < mTripProfile.getRecurrence().getDays().size() - 1)
                                {
                                    stringBuilder.append(" ").append(getString(AppResources.string.global_textview_word_and)).append(" ");
                                }

                                break;
                            }
                            case 7:
                            {
                                stringBuilder.append(getString(AppResources.string.global_textview_label_every_day));

                                setEveryDay = true;

                                break;
                            }
                            case 6:
                            {
                                stringBuilder.append(Calendar.get().dayOfWeek1Letter(getActivity(), dayOfWeek));

                                if (i < mTripProfile.getRecurrence().getDays().size() - 1)
                                {
                                    stringBuilder.append("-");
                                }

                                break;
                            }
                            default:
                            {
                                stringBuilder.append(Calendar.get().dayOfWeek2Letter(getActivity(), dayOfWeek));

                                if (i < mTripProfile.getRecurrence().getDays().size() - 1)
                                {
                                    stringBuilder.append("-");
                                }

                                break;
                            }
                        }
                    }

                    // Seven days print one "every day" label, so the loop stops after the first
                    // pass rather than appending that label seven times.
                    if (setEveryDay)
                    {
                        break;
                    }
                }

                SpannableString spannableString = new SpannableString(stringBuilder.toString());

                // A single tab-stop span is created lazily and reused across updateLayout calls.
                // It covers the whole status text, so tab characters line up at the scaled 25-unit
                // stop.
                if (mTabStopSpan == null)
                {
                    mTabStopSpan = new TabStopSpan.Standard((int) Device.scaledDimension(25));
                }

                spannableString.setSpan(mTabStopSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                mStatusTextView.setText(spannableString);
            }

            // This is reached when editing is off, whether or not a recurrence was found. With no
            // profile or no recurrence, the status view is shown holding whatever text it had
            // before.
            mSwitchesConstraintLayout.setVisibility(View.GONE);
            mStatusTextView.setVisibility(View.VISIBLE);
        }
    }
}
