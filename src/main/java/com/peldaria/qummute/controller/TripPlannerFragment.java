/*
 * Plans a trip from the criteria held in the shared Matches object and shows the results as a mode
 * bar, a list and a map. Other screens change those criteria through the public methods such as
 * updateTripType, updateLocation and findRidesFromTripPost, and each of them ends in
 * conductSearch. conductSearch starts every fetch at once. Matches arrive as EventBus messages,
 * while routes, transit routes and volunteer providers arrive through callbacks posted to the main
 * thread. updateUI rebuilds the mode bar, the list and the no-results card from Matches and the
 * loading flags, then calls updateMap, which draws markers from the adapter's items. The MapView
 * is handed every lifecycle call, and the GoogleMap is usable only between onMapReady and
 * onDestroyView.
 */
package com.peldaria.qummute.controller;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.peldaria.qummute.R;
import com.peldaria.qummute.model.EventDestination;
import com.peldaria.qummute.model.EventsDestinations;
import com.peldaria.qummute.model.Location;
import com.peldaria.qummute.model.MapOptions;
import com.peldaria.qummute.model.Match;
import com.peldaria.qummute.model.Matches;
import com.peldaria.qummute.model.MatchesCriteria;
import com.peldaria.qummute.model.Organization;
import com.peldaria.qummute.model.Route;
import com.peldaria.qummute.model.RoutePolyline;
import com.peldaria.qummute.model.TripPost;
import com.peldaria.qummute.model.TripPosts;
import com.peldaria.qummute.model.User;
import com.peldaria.qummute.model.VanpoolProviders;
import com.peldaria.qummute.model.VolunteerProvider;
import com.peldaria.qummute.view.Format;
import com.peldaria.qummute.view.LocationInfoWindow;
import com.peldaria.qummute.view.SpecialLocationsViewer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The rides tab: origin, destination and trip type on top, the map, the modes bar and the list of
 * what the search found for the selected mode.
 */
public class TripPlannerFragment extends BaseFragment implements OnMapReadyCallback {

    private static final String TAG = "QM_RidesFragment";

    /**
     * Argument keys written by newInstance and read once in onCreate into the mGoTo flags below.
     */
    private static final String ARGUMENT_GOTO_JOIN = "goto_join";
    private static final String ARGUMENT_GOTO_SIGN_IN = "goto_sign_in";
    private static final String ARGUMENT_GOTO_CARPOOLERS = "goto_carpoolers";
    private static final String ARGUMENT_GOTO_VANPOOLS = "goto_vanpools";
    private static final String ARGUMENT_GOTO_TRANSIT = "goto_transit";
    private static final String ARGUMENT_GOTO_BIKE = "goto_bike";
    private static final String ARGUMENT_GOTO_WALK = "goto_walk";
    private static final String ARGUMENT_GOTO_VOLUNTEER_PROVIDERS = "goto_volunteer_providers";

    /**
     * Mode indices. They index the three view arrays and the counts, getting, labels and
     * noneMessages arrays built in updateUI, so every one of those arrays must list its modes in
     * this order.
     */
    private static final int MODE_CARPOOLERS = 0;
    private static final int MODE_VANPOOLS = 1;
    private static final int MODE_TRANSIT = 2;
    private static final int MODE_BIKE = 3;
    private static final int MODE_WALK = 4;
    private static final int MODE_VOLUNTEER_PROVIDERS = 5;

    /**
     * Row types for TripPlannerAdapter. A Route item gets the transit layout, any other item gets
     * the match layout, and the one extra last row is the footer.
     */
    private static final int RECYCLER_VIEW_TYPE_MATCH = 1;
    private static final int RECYCLER_VIEW_TYPE_TRANSIT_ROUTE = 2;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 3;

    /**
     * Parallel id arrays: entry i belongs to mode i, and onCreateView walks them to fill the
     * six-slot view arrays.
     */
    private static final int[] MODE_LAYOUT_IDS = {R.id.carpool_layout, R.id.vanpool_layout, R.id.transit_layout, R.id.bike_layout, R.id.walk_layout, R.id.volunteer_providers_layout};
    private static final int[] MODE_TEXT_VIEW_IDS = {R.id.carpool_textview, R.id.vanpool_textview, R.id.transit_textview, R.id.bike_textview, R.id.walk_textview, R.id.volunteer_providers_textview};
    private static final int[] MODE_PROGRESS_BAR_IDS = {R.id.carpool_progress_bar, R.id.vanpool_progress_bar, R.id.transit_progress_bar, R.id.bike_progress_bar, R.id.walk_progress_bar, R.id.volunteer_providers_progress_bar};

    /**
     * One-shot requests, consumed in onResume. The join and sign-in flags are cleared before their
     * screen opens, and goToRequestedMode clears all the mode flags, so a later resume keeps the
     * user's own choice.
     */
    private boolean mGoToJoin;
    private boolean mGoToSignIn;
    private boolean mGoToCarpoolers;
    private boolean mGoToVanpools;
    private boolean mGoToTransit;
    private boolean mGoToBike;
    private boolean mGoToWalk;
    private boolean mGoToVolunteerProviders;

    /**
     * Index of the mode whose results the list and map show. updateUI moves it back to carpoolers
     * when the volunteer providers mode is hidden.
     */
    private int mSelectedMode = MODE_CARPOOLERS;
    /**
     * Set by selectLocation before SelectLocationFragment opens, and read by updateLocation when
     * the picked place comes back, to decide which end it replaces.
     */
    private boolean mChangingOrigin;
    /**
     * Event or destination from the last non-commute updateTripType call, and null for a plain
     * single trip. The posts list and the post screen receive it only while the trip type is 3.
     */
    private EventDestination mEventDestination;
    /**
     * Hides the no-results card until the next conductSearch or selectMode resets it.
     */
    private boolean mCardDismissed;
    /**
     * Per-mode loading flags kept here, because Matches.isGettingMatches covers only the match
     * searches. While a flag is set, that mode shows a progress bar and no count, and its list
     * stays empty.
     */
    private boolean mGettingTransitRoutes;
    private boolean mGettingVolunteerProviders;

    /**
     * Captured in onCreateMenu so that updateOptionsMenu can rebuild the menu on each resume.
     */
    private Menu mOptionsMenu;
    private TextView mTripTypeTextView;
    private TextView mOriginTextView;
    private TextView mDestinationTextView;
    private View mCardLayout;
    private TextView mCardTextView;
    /**
     * Filled in onCreateView from the id arrays; the size 6 must equal the number of modes.
     */
    private final View[] mModeLayouts = new View[6];
    private final TextView[] mModeTextViews = new TextView[6];
    private final ProgressBar[] mModeProgressBars = new ProgressBar[6];
    private RecyclerView mRecyclerView;
    /**
     * Besides feeding the list, the adapter's item list is what updateMap reads to place match
     * markers.
     */
    private TripPlannerAdapter mAdapter;

    private MapView mMapView;
    private GoogleMap mMap;
    /**
     * Created in onMapReady; until then it is null, which is why updateMapOptions touches it only
     * once mMap is set.
     */
    private SpecialLocationsViewer mSpecialLocationsViewer;
    // the planner's own markers and lines, drawn again on each update; the special locations' stay with their viewer
    private final List<Marker> mMarkers = new ArrayList<>();
    /**
     * Every route segment adds two entries here, a stroke line and a fill line.
     */
    private final List<Polyline> mPolylines = new ArrayList<>();

    /**
     * Every fetch callback is posted through this handler, so the flag changes and redraws run on
     * the main thread whatever thread the callback arrives on.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * The flags go into the arguments Bundle rather than fields, so they are still there when the
     * system recreates the fragment; onCreate copies them back.
     */
    public static TripPlannerFragment newInstance(boolean goToJoin, boolean goToSignIn, boolean goToCarpoolers, boolean goToVanpools, boolean goToTransit, boolean goToBike, boolean goToWalk, boolean goToVolunteerProviders) {
        Bundle args = new Bundle();
        args.putBoolean(ARGUMENT_GOTO_JOIN, goToJoin);
        args.putBoolean(ARGUMENT_GOTO_SIGN_IN, goToSignIn);
        args.putBoolean(ARGUMENT_GOTO_CARPOOLERS, goToCarpoolers);
        args.putBoolean(ARGUMENT_GOTO_VANPOOLS, goToVanpools);
        args.putBoolean(ARGUMENT_GOTO_TRANSIT, goToTransit);
        args.putBoolean(ARGUMENT_GOTO_BIKE, goToBike);
        args.putBoolean(ARGUMENT_GOTO_WALK, goToWalk);
        args.putBoolean(ARGUMENT_GOTO_VOLUNTEER_PROVIDERS, goToVolunteerProviders);

        TripPlannerFragment fragment = new TripPlannerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments every go-to flag stays false and the planner opens on carpoolers.
        Bundle args = getArguments();
        if (args != null) {
            mGoToJoin = args.getBoolean(ARGUMENT_GOTO_JOIN);
            mGoToSignIn = args.getBoolean(ARGUMENT_GOTO_SIGN_IN);
            mGoToCarpoolers = args.getBoolean(ARGUMENT_GOTO_CARPOOLERS);
            mGoToVanpools = args.getBoolean(ARGUMENT_GOTO_VANPOOLS);
            mGoToTransit = args.getBoolean(ARGUMENT_GOTO_TRANSIT);
            mGoToBike = args.getBoolean(ARGUMENT_GOTO_BIKE);
            mGoToWalk = args.getBoolean(ARGUMENT_GOTO_WALK);
            mGoToVolunteerProviders = args.getBoolean(ARGUMENT_GOTO_VOLUNTEER_PROVIDERS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trip_planner, container, false);
        // Registered here and unregistered in onDestroyView, so the match messages only arrive
        // while the views they update exist.
        EventBus.getDefault().register(this);

        mTripTypeTextView = view.findViewById(R.id.trip_type_textview);
        view.findViewById(R.id.trip_type_layout).setOnClickListener(v -> changeFragment(TripTypeFragment.newInstance()));

        mOriginTextView = view.findViewById(R.id.origin_text_view);
        // The origin text and its button both open the location picker for the start.
        mOriginTextView.setOnClickListener(v -> selectLocation(true));
        view.findViewById(R.id.origin_image_button).setOnClickListener(v -> selectLocation(true));
        mDestinationTextView = view.findViewById(R.id.destination_text_view);
        // The destination goes through selectDestination, so that event trips choose from the
        // events list instead of a map picker.
        mDestinationTextView.setOnClickListener(v -> selectDestination());
        view.findViewById(R.id.destination_image_button).setOnClickListener(v -> selectDestination());
        view.findViewById(R.id.switch_od_image_button).setOnClickListener(v -> switchOriginAndDestination());

        // mode is a final copy of i, because the click lambda cannot capture the changing loop
        // variable.
        for (int i = 0; i < MODE_LAYOUT_IDS.length; i++) {
            final int mode = i;
            mModeLayouts[i] = view.findViewById(MODE_LAYOUT_IDS[i]);
            mModeLayouts[i].setOnClickListener(v -> selectMode(mode));
            mModeTextViews[i] = view.findViewById(MODE_TEXT_VIEW_IDS[i]);
            mModeProgressBars[i] = view.findViewById(MODE_PROGRESS_BAR_IDS[i]);
        }
        view.findViewById(R.id.compare_layout).setOnClickListener(v -> changeFragment(CompareModesFragment.newInstance()));

        mCardLayout = view.findViewById(R.id.card_layout);
        mCardTextView = view.findViewById(R.id.title_text_view);
        // Tapping the no-results card text always opens the rides criteria, whatever mode is
        // selected.
        mCardTextView.setOnClickListener(v -> changeFragment(RidesCriteriaFragment.newInstance()));
        view.findViewById(R.id.card_dismiss_image_button).setOnClickListener(v -> dismissCard());

        // Refine picks the criteria screen by mode: transit and volunteer providers each have
        // their own, and the other four modes share the rides criteria.
        view.findViewById(R.id.refine_search_button).setOnClickListener(v -> {
            if (mSelectedMode == MODE_TRANSIT) {
                changeFragment(TransitCriteriaFragment.newInstance());
            } else if (mSelectedMode == MODE_VOLUNTEER_PROVIDERS) {
                changeFragment(VolunteerProvidersCriteriaFragment.newInstance());
            } else {
                changeFragment(RidesCriteriaFragment.newInstance());
            }
        });
        view.findViewById(R.id.map_layers_button).setOnClickListener(v -> changeFragment(MapOptionsFragment.newInstance(new MapOptions(Matches.get().getMapOptions()))));
        view.findViewById(R.id.trip_post_button).setOnClickListener(v -> postTrip());

        mRecyclerView = view.findViewById(R.id.recycler_view_matches);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new TripPlannerAdapter();
        mRecyclerView.setAdapter(mAdapter);

        mMapView = view.findViewById(R.id.map_view);
        // MapView needs onCreate with the saved state before anything else. getMapAsync calls
        // onMapReady later, and until then mMap is null and updateMap does nothing.
        mMapView.onCreate(savedInstanceState);
        mMapView.getMapAsync(this);

        // The provider is tied to the view's lifecycle, so it is removed with the view. The one
        // menu item opens the trip posts list, and passes the event destination only for event
        // trips (type 3).
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                mOptionsMenu = menu;
                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.menu_item1 && updateTripPlannerFragment()) {
                    changeFragment(TripPostsFragment.newInstance(Matches.get().getCriteria().getTripType() == 3 ? mEventDestination : null));
                    return true;
                }
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return view;
    }

    /**
     * Returns early while detached, before the menu exists, or when updateTripPlannerFragment() is
     * false. Clearing before inflating keeps repeated calls from stacking duplicate items, and the
     * posts item is visible only to a logged-in user.
     */
    private void updateOptionsMenu() {
        if (getActivity() == null || mOptionsMenu == null || !updateTripPlannerFragment())
            return;

        mOptionsMenu.clear();
        getActivity().getMenuInflater().inflate(R.menu.rides_options, mOptionsMenu);
        mOptionsMenu.findItem(R.id.menu_item1).setVisible(User.get(getActivity()).isLoggedIn());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map is resumed even when the rest of the screen update below is skipped.
        if (mMapView != null) {
            mMapView.onResume();
        }

        if (updateTripPlannerFragment()) {
            showActionBar();
            updateOptionsMenu();
            if (getActivity() != null) {
                getActivity().setTitle(getString(R.string.trip_planner_textview_hint_find_rides));
            }

            // Join and sign-in take over the screen, so they return before any search; the flag is
            // cleared first so that coming back does not open them again.
            if (mGoToJoin) {
                mGoToJoin = false;
                showJoin();
                return;
            }
            if (mGoToSignIn) {
                mGoToSignIn = false;
                showSignIn();
                return;
            }
            // The requested mode is applied before the search or redraw below, so the first
            // updateUI already shows that mode.
            goToRequestedMode();
            // the events and destinations the trip type and destination lists offer
            EventsDestinations.get().fetchEventsDestinations(getActivity(), (didFetch, exception) -> { });
            // the member's trip posts, which the posts list shows
            TripPosts.get().fetchPosts(getActivity(), false, exception -> { });

            // Trip type 0 means no type is set yet, so it defaults to the commute, and
            // updateTripType searches by itself. Otherwise the code searches again only when the
            // criteria changed or no search has a date; if neither holds, the cached results are
            // just redrawn.
            MatchesCriteria criteria = Matches.get().getCriteria();
            if (criteria.getTripType() == 0) {
                updateTripType(1, null, null, null);
            } else if (criteria.isCriteriaChanged() || Matches.get().getUpdatedDate() == null) {
                conductSearch();
            } else {
                updateUI();
            }
        }
    }

    /**
     * When several flags are set, the later checks win: carpoolers and transit both set gives
     * transit. Every flag is then cleared.
     */
    private void goToRequestedMode() {
        if (mGoToCarpoolers) mSelectedMode = MODE_CARPOOLERS;
        if (mGoToVanpools) mSelectedMode = MODE_VANPOOLS;
        if (mGoToTransit) mSelectedMode = MODE_TRANSIT;
        if (mGoToBike) mSelectedMode = MODE_BIKE;
        if (mGoToWalk) mSelectedMode = MODE_WALK;
        if (mGoToVolunteerProviders) mSelectedMode = MODE_VOLUNTEER_PROVIDERS;
        mGoToCarpoolers = mGoToVanpools = mGoToTransit = mGoToBike = mGoToWalk = mGoToVolunteerProviders = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // MapView has to be sent each lifecycle call by its host. mMapView is null after
        // onDestroyView, hence the checks.
        if (mMapView != null) mMapView.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mMapView != null) mMapView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mMapView != null) mMapView.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null) mMapView.onLowMemory();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here matches the register call in onCreateView.
        EventBus.getDefault().unregister(this);
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
        // With mMap null, updateMap and updateMapOptions return early until a new view's map is
        // ready. The lists are only cleared, because their markers and lines went with the
        // destroyed map.
        mMap = null;
        mMarkers.clear();
        mPolylines.clear();
    }

    //-------------------------------------------------------------------------------------
    // Called by the screens the planner opens and by BottomNavActivity.
    //-------------------------------------------------------------------------------------

    public void setGoToCarpoolers(boolean goToCarpoolers) { mGoToCarpoolers = goToCarpoolers; }
    /**
     * These setters, together with setGoToCarpoolers above, only raise flags; the mode itself
     * changes on the next onResume, through goToRequestedMode.
     */
    public void setGoToVanpools(boolean goToVanpools) { mGoToVanpools = goToVanpools; }
    public void setGoToTransit(boolean goToTransit) { mGoToTransit = goToTransit; }
    public void setGoToBike(boolean goToBike) { mGoToBike = goToBike; }
    public void setGoToWalk(boolean goToWalk) { mGoToWalk = goToWalk; }
    public void setGoToVolunteerProviders(boolean goToVolunteerProviders) { mGoToVolunteerProviders = goToVolunteerProviders; }

    /**
     * Join and sign-in happen on the Me tab; MeFragment brings the user back here afterwards
     * because the flag says the request came from the trip planner.
     */
    public void showJoin() {
        BottomNavActivity activity = (BottomNavActivity) getActivity();
        if (activity != null) {
            // The flag is set before the tab changes, so MeFragment can already read it when it
            // opens. The cast assumes the host is BottomNavActivity.
            User.get(activity).setJoinOrSignInFromTripPlanner(true);
            // The boolean arguments are positional, and the single true one chooses which Me
            // screen opens; showSignIn sets a different position.
            activity.changeBottomNavFragment(MeFragment.newInstance(null, 0, 0, false, false, false, false, false, false, true, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false));
        }
    }

    public void showSignIn() {
        BottomNavActivity activity = (BottomNavActivity) getActivity();
        if (activity != null) {
            User.get(activity).setJoinOrSignInFromTripPlanner(true);
            activity.changeBottomNavFragment(MeFragment.newInstance(null, 0, 0, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, true, false, false, false, false, false, false, false));
        }
    }

    public void showProfile() {
        // Opens the profile with every flag false.
        changeFragment(ProfileFragment.newInstance(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false));
    }

    public void dismissCard() {
        // The card is also kept hidden by updateUI, which checks this flag until a new search or a
        // mode change clears it.
        mCardDismissed = true;
        if (mCardLayout != null) {
            mCardLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Searches with the shared criteria: the matches come back on the EventBus, the user's own
     * driving, bike and walk routes, transit routes and volunteer providers through their callbacks.
     */
    public void conductSearch() {
        // Nothing happens while detached, because every fetch needs the activity.
        if (getActivity() == null) return;

        // A new search brings the no-results card back.
        mCardDismissed = false;
        MatchesCriteria criteria = Matches.get().getCriteria();
        // With both ends set, every fetch starts at once. The three route callbacks only redraw
        // the map, whether or not they failed. The matches come back on the EventBus, and the
        // transit and provider fetches clear their flags in their callbacks.
        if (criteria.haveOriginAndDestination()) {
            Matches.get().refreshMatches(getActivity(), null);
            Matches.get().fetchUsersDrivingRoute(getActivity(), exception -> mMainHandler.post(this::updateMap));
            Matches.get().fetchUsersBikeRoute(getActivity(), exception -> mMainHandler.post(this::updateMap));
            Matches.get().fetchUsersWalkRoute(getActivity(), exception -> mMainHandler.post(this::updateMap));
            getTransitRoutesForUser();
            // Set before the fetch, so the updateUI call at the end of this method shows the
            // providers' progress bar.
            mGettingVolunteerProviders = true;
            Matches.get().fetchVolunteerProviders(getActivity(), exception -> mMainHandler.post(() -> {
                mGettingVolunteerProviders = false;
                updateUI();
            }));
        } else {
            // With an end missing, the old results are cleared, so every count drops to 0 and the
            // list and card stay empty.
            Matches.get().clearMatches();
        }
        // Draws the loading state at once; the results are drawn again as each one arrives.
        updateUI();
    }

    /**
     * Does nothing without both ends. Otherwise it raises the transit flag and redraws first, so
     * the transit mode shows its progress bar. The callback clears the flag even when an exception
     * came back.
     */
    public void getTransitRoutesForUser() {
        if (getActivity() == null || !Matches.get().getCriteria().haveOriginAndDestination()) return;

        mGettingTransitRoutes = true;
        updateUI();
        Matches.get().fetchUsersTransitRoutes(getActivity(), exception -> mMainHandler.post(() -> {
            mGettingTransitRoutes = false;
            updateUI();
        }));
    }

    public void updateVolunteerProviders() {
        // updateUI reads the filtered provider list fresh from Matches, so a redraw is all that is
        // needed.
        updateUI();
    }

    /**
     * Trip type 1 is the commute from home to the organisation, 2 a single trip between the given
     * places (null keeps the current one), 3 a trip to an event or destination.
     */
    public void updateTripType(int tripType, Location origin, Location destination, EventDestination eventDestination) {
        if (getActivity() == null) return;
        MatchesCriteria criteria = Matches.get().getCriteria();

        // An event trip with no place yet returns before setTripType, so the criteria are
        // unchanged until an event or destination is chosen from the list.
        if (tripType == 3 && eventDestination == null && destination == null) {
            // after the trip type list that called this has closed itself
            mMainHandler.post(() -> changeFragment(EventsDestinationsFragment.newInstance()));
            return;
        }

        // Tripe type 1 takes both ends from the user's profile, and any other type from the
        // arguments.
        criteria.setTripType(tripType);
        if (tripType == 1) {
            User user = User.get(getActivity());
            Location home = user.getHome();
            Organization organization = user.getOrganization();
            Location orgLocation = organization != null ? organization.getSelectedLocation() : null;
            boolean haveHome = home != null && home.haveLatitudeAndLongitude();
            boolean haveOrg = orgLocation != null && orgLocation.haveLatitudeAndLongitude();
            // Home and the organisation's selected location replace the ends only when they have
            // coordinates; if either lacks them, that end keeps whatever was there before.
            criteria.setEventDestinationId(0);
            if (haveHome) criteria.setOrigin(home);
            if (haveOrg) criteria.setDestination(orgLocation);
            updateMatchesCriteriaForClosedOrg();

            // Only logged-in users get the alert, and only when the organisation location is
            // missing. The text depends on home: with home set and no org it asks for the org;
            // with neither it asks for both.
            if (user.isLoggedIn() && !haveOrg) {
                showOKAlert(getString(haveHome ? R.string.trip_planner_alert_title_missing_org : R.string.trip_planner_alert_title_missing_home_and_org),
                        getString(haveHome ? R.string.trip_planner_alert_message_missing_org : R.string.trip_planner_alert_message_missing_home_and_org));
            }
        } else {
            // The event's own location takes precedence over the destination argument; if neither
            // is given, the current destination is kept, just as a null origin keeps the current
            // origin.
            mEventDestination = eventDestination;
            criteria.setEventDestinationId(eventDestination != null ? eventDestination.getEventDestinationId() : 0);
            if (origin != null) criteria.setOrigin(origin);
            if (eventDestination != null && eventDestination.getLocation() != null) {
                criteria.setDestination(eventDestination.getLocation());
            } else if (destination != null) {
                criteria.setDestination(destination);
            }
        }

        conductSearch();
    }

    public void selectEventDestination(EventDestination eventDestination) {
        // The argument must not be null, because its location is read here before updateTripType
        // runs.
        updateTripType(3, null, eventDestination.getLocation(), eventDestination);
    }

    public void findRidesFromTripPost(TripPost tripPost) {
        if (tripPost == null) return;
        // The mode comes from the post's type, checked in the order transit, bike, walk, with
        // carpoolers as the fallback. It is set before the search, so the first redraw shows that
        // mode's results.
        if (tripPost.isTransit()) mSelectedMode = MODE_TRANSIT;
        else if (tripPost.isBike()) mSelectedMode = MODE_BIKE;
        else if (tripPost.isWalk()) mSelectedMode = MODE_WALK;
        else mSelectedMode = MODE_CARPOOLERS;
        // A post tied to an event makes an event trip (type 3); any other post makes a single trip
        // (type 2) between the post's ends.
        updateTripType(tripPost.getEventDestination() != null ? 3 : 2, tripPost.getOrigin(), tripPost.getDestination(), tripPost.getEventDestination());
    }

    /**
     * The place picked in SelectLocationFragment, for the end the user tapped.
     */
    public void updateLocation(Location location) {
        // mChangingOrigin still holds the end chosen in selectLocation.
        MatchesCriteria criteria = Matches.get().getCriteria();
        if (mChangingOrigin) {
            criteria.setOrigin(location);
        } else {
            // A destination picked by hand drops the event id; an event trip keeps type 3 but no
            // longer points at an event.
            criteria.setDestination(location);
            criteria.setEventDestinationId(0);
        }
        // A place picked by hand makes the commute a single trip.
        if (criteria.getTripType() == 1) {
            criteria.setTripType(2);
        }
        conductSearch();
    }

    public void updateMapOptions(MapOptions mapOptions) {
        // The options are stored even before the map is ready; onMapReady calls this method again
        // with the stored options to apply them.
        Matches.get().setMapOptions(mapOptions);
        if (mMap != null && mapOptions != null) {
            mapOptions.setOptionsChanged(false);
            mMap.setMapType(mapOptions.getMapType());
            mMap.setTrafficEnabled(mapOptions.isTraffic());
            // The viewer's toast count is set back to 0 before it redraws the special locations
            // with the new options.
            mSpecialLocationsViewer.setNumberOfTimesShowedTooManyToast(0);
            mSpecialLocationsViewer.show(mapOptions, null);
        }
    }

    /**
     * A member of a closed organisation only finds its members.
     */
    public void updateMatchesCriteriaForClosedOrg() {
        // Only ever turns the org restriction on, and adds an affiliation id only when the
        // organisation requires one. updateTripType calls it when it sets up the commute.
        if (getActivity() == null) return;
        Organization organization = User.get(getActivity()).getOrganization();
        if (organization != null && organization.closedOrg()) {
            MatchesCriteria criteria = Matches.get().getCriteria();
            criteria.setOrg(true);
            if (organization.closedOrgAffiliation()) {
                criteria.setOrgAffiliationId(organization.getSelectedAffiliation().getAffiliationId());
            }
        }
    }

    //-------------------------------------------------------------------------------------
    // EventBus
    //-------------------------------------------------------------------------------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotMatchesMessage(Matches.GotMatchesMessage message) {
        // ThreadMode.MAIN delivers the message on the main thread, so updateUI can touch views
        // directly.
        updateUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetMatchesMessage(Matches.FailedToGetMatchesMessage message) {
        // The redraw clears the progress bars; the alert is shown only when
        // updateTripPlannerFragment() allows it.
        updateUI();
        if (updateTripPlannerFragment()) {
            showOKAlert(null, getString(R.string.trip_planner_alert_message_error_downloading_matches));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangedProfileMessage(User.ChangedProfileMessage message) {
        // Only the commute is rebuilt after a profile change, because it is the only trip type
        // whose ends come from the profile's home and organisation.
        if (Matches.get().getCriteria().getTripType() == 1) {
            updateTripType(1, null, null, null);
        }
    }

    //-------------------------------------------------------------------------------------
    // Actions
    //-------------------------------------------------------------------------------------

    private void changeFragment(BaseFragment fragment) {
        // Does nothing while detached. The cast assumes the host is BottomNavActivity.
        BottomNavActivity activity = (BottomNavActivity) getActivity();
        if (activity != null) {
            activity.changeFragment(fragment);
        }
    }

    private void selectLocation(boolean origin) {
        // Records which end is being changed before the picker opens, and passes the current place
        // of that end as the picker's starting point.
        mChangingOrigin = origin;
        MatchesCriteria criteria = Matches.get().getCriteria();
        changeFragment(SelectLocationFragment.newInstance(true, true, false, false, origin ? criteria.getOrigin() : criteria.getDestination(), null));
    }

    private void selectDestination() {
        // An event trip's destination belongs to its event, so it is chosen from the events list
        // rather than from the map picker.
        if (Matches.get().getCriteria().getTripType() == 3) {
            changeFragment(EventsDestinationsFragment.newInstance());
        } else {
            selectLocation(false);
        }
    }

    private void switchOriginAndDestination() {
        MatchesCriteria criteria = Matches.get().getCriteria();
        // Event trips are not swapped, because their destination is tied to the event. For other
        // trips a missing end is swapped as well, and the search then sees the missing end.
        if (criteria.getTripType() == 3) return;
        Location origin = criteria.getOrigin();
        criteria.setOrigin(criteria.getDestination());
        criteria.setDestination(origin);
        conductSearch();
    }

    private void postTrip() {
        if (getActivity() == null) return;
        // Guests get a choice of join, sign-in or cancel; cancel just closes the dialog.
        if (!User.get(getActivity()).isLoggedIn()) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.global_alert_title_join_or_sign_in))
                    .setMessage(getString(R.string.trip_planner_alert_message_join_or_sign_in_to_post_trip))
                    .setNeutralButton(android.R.string.cancel, null)
                    .setNegativeButton(getString(R.string.global_button_label_join), (dialog, which) -> showJoin())
                    .setPositiveButton(getString(R.string.global_button_label_sign_in), (dialog, which) -> showSignIn())
                    .show();
            return;
        }

        MatchesCriteria criteria = Matches.get().getCriteria();
        if (!criteria.haveOriginAndDestination()) {
            // Both ends missing asks for both, a missing origin asks for the start, and otherwise
            // only the destination is missing.
            int messageId = criteria.getOrigin() == null && criteria.getDestination() == null ? R.string.trip_planner_alert_message_to_post_enter_starting_and_ending
                    : criteria.getOrigin() == null ? R.string.trip_planner_alert_message_to_post_enter_starting : R.string.trip_planner_alert_message_to_post_enter_ending;
            showOKAlert(null, getString(messageId));
            return;
        }

        // The post screen gets the event only for event trips.
        changeFragment(TripPostFragment.newInstance(null, criteria.getTripType() == 3 ? mEventDestination : null));
    }

    private void selectMode(int mode) {
        // Changing the mode fetches nothing; it redraws the results already held, and lets the
        // card show again.
        mSelectedMode = mode;
        mCardDismissed = false;
        updateUI();
    }

    //-------------------------------------------------------------------------------------
    // Display
    //-------------------------------------------------------------------------------------

    private void updateUI() {
        // Returns while detached or before onCreateView has built the views.
        if (getActivity() == null || mRecyclerView == null) return;

        MatchesCriteria criteria = Matches.get().getCriteria();
        int tripTypeLabel;
        // Type 1, and the unset type 0, both fall to the commute label.
        switch (criteria.getTripType()) {
            case 2:
                tripTypeLabel = R.string.trip_planner_textview_label_find_rides_for_single_trip;
                break;
            case 3:
                tripTypeLabel = R.string.trip_planner_textview_label_find_rides_to_event_destination;
                break;
            default:
                tripTypeLabel = R.string.trip_planner_textview_label_find_rides_for_commute;
        }
        mTripTypeTextView.setText(getString(tripTypeLabel));
        mOriginTextView.setText(criteria.getOrigin() != null ? criteria.getOrigin().displayName() : getString(R.string.trip_planner_textview_hint_starting_from));
        mDestinationTextView.setText(criteria.getDestination() != null ? criteria.getDestination().displayName() : getString(R.string.trip_planner_textview_hint_ending_at));

        Matches matches = Matches.get();
        boolean gettingMatches = matches.isGettingMatches();
        // counts and getting are indexed by mode, like the view arrays. The four match modes share
        // Matches.isGettingMatches, while transit and volunteer providers use this fragment's own
        // flags.
        int[] counts = {matches.getCarpoolers().size(), matches.getVanpools().size(), matches.getUsersTransitRoutes().size(),
                matches.getBikeBuddies().size(), matches.getWalkBuddies().size(), matches.getVolunteerProvidersFiltered().size()};
        boolean[] getting = {gettingMatches, gettingMatches, mGettingTransitRoutes, gettingMatches, gettingMatches, mGettingVolunteerProviders};
        int[] labels = {R.string.trip_planner_button_carpoolers, R.string.trip_planner_button_vanpools, R.string.trip_planner_button_transit_routes,
                R.string.trip_planner_button_bike_buddies, R.string.trip_planner_button_walk_buddies, R.string.trip_planner_button_assisted_rides};
        for (int i = 0; i < mModeLayouts.length; i++) {
            mModeLayouts[i].setSelected(i == mSelectedMode);
            // The volunteer providers mode is offered only for single trips (type 2).
            mModeLayouts[i].setVisibility(i == MODE_VOLUNTEER_PROVIDERS && criteria.getTripType() != 2 ? View.GONE : View.VISIBLE);
            // While a mode is loading its count is left out; with 4 carpoolers the label reads as
            // the carpoolers label followed by " (4)".
            mModeTextViews[i].setText(getString(labels[i]) + (getting[i] ? "" : " (" + counts[i] + ")"));
            mModeProgressBars[i].setVisibility(getting[i] ? View.VISIBLE : View.GONE);
        }
        // If the selected mode is now hidden, the selection falls back to carpoolers.
        if (mSelectedMode == MODE_VOLUNTEER_PROVIDERS && criteria.getTripType() != 2) {
            mSelectedMode = MODE_CARPOOLERS;
        }

        // The list is left empty while the selected mode is loading, or when either end is
        // missing.
        boolean searching = getting[mSelectedMode];
        List<Object> items = new ArrayList<>();
        if (!searching && criteria.haveOriginAndDestination()) {
            switch (mSelectedMode) {
                case MODE_CARPOOLERS: items.addAll(matches.getCarpoolers()); break;
                case MODE_VANPOOLS: items.addAll(matches.getVanpools()); break;
                case MODE_TRANSIT: items.addAll(matches.getUsersTransitRoutes()); break;
                case MODE_BIKE: items.addAll(matches.getBikeBuddies()); break;
                case MODE_WALK: items.addAll(matches.getWalkBuddies()); break;
                case MODE_VOLUNTEER_PROVIDERS: items.addAll(matches.getVolunteerProvidersFiltered()); break;
            }
        }
        mAdapter.setItems(items);

        int[] noneMessages = {R.string.trip_planner_textview_message_no_carpoolers, R.string.trip_planner_textview_message_no_vanpools,
                R.string.trip_planner_textview_message_no_transit_routes, R.string.trip_planner_textview_message_no_bike_buddies,
                R.string.trip_planner_textview_message_no_walk_buddies, R.string.trip_planner_textview_message_no_assisted_rides};
        // The card shows only when it has not been dismissed, the mode is not loading, both ends
        // are set and the list is empty. Its text is that mode's no-results message followed by
        // the refine prompt.
        boolean showCard = !mCardDismissed && !searching && criteria.haveOriginAndDestination() && items.isEmpty();
        if (showCard) {
            mCardTextView.setText(getString(noneMessages[mSelectedMode]) + " " + getString(R.string.trip_planner_textview_link_try_refining_your_matches));
        }
        mCardLayout.setVisibility(showCard ? View.VISIBLE : View.GONE);

        // Runs after setItems, because updateMap places markers from the adapter's new items.
        updateMap();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Turns off the map toolbar and rotate gestures.
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setRotateGesturesEnabled(false);
        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // Returning null keeps the default info window frame and fills it from
                // getInfoContents.
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                // Markers tagged with a Match use the match layout; the user's own ends have a
                // null tag and use the plain location layout.
                boolean match = marker.getTag() instanceof Match;
                View view = getLayoutInflater().inflate(match ? R.layout.match_info_location : R.layout.map_location, null);
                ((TextView) view.findViewById(R.id.title_textView)).setText(marker.getTitle());
                ((TextView) view.findViewById(R.id.label1_textview)).setText(marker.getSnippet());
                return view;
            }
        });
        // Only match markers react to a tap on their info window; it opens the match as a list row
        // would.
        mMap.setOnInfoWindowClickListener(marker -> {
            if (marker.getTag() instanceof Match) {
                showMatch((Match) marker.getTag());
            }
        });
        // the special locations the map options chose, drawn as LocationsFragment draws them, again for each view of the map
        mSpecialLocationsViewer = new SpecialLocationsViewer(getActivity(), mMap, new LocationInfoWindow(getActivity(), new RelativeLayout(getActivity())));
        // Each time the camera stops, the special locations are redrawn for the area now in view.
        mMap.setOnCameraIdleListener(() -> mSpecialLocationsViewer.show(Matches.get().getMapOptions(), null));
        // Applies the options stored before the map was ready, then draws the current state.
        updateMapOptions(Matches.get().getMapOptions());
        updateMap();
    }

    private void updateMap() {
        // Does nothing until onMapReady and while detached.
        if (mMap == null || getActivity() == null) return;
        // The previous markers and lines are removed from the map before new ones are drawn, so
        // repeated calls never stack overlays.
        for (Marker marker : mMarkers) marker.remove();
        for (Polyline polyline : mPolylines) polyline.remove();
        mMarkers.clear();
        mPolylines.clear();

        MatchesCriteria criteria = Matches.get().getCriteria();
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        boolean haveBounds = false;
        // Only ends with coordinates are drawn. They alone set the camera bounds, so the match
        // markers can fall outside the view.
        if (criteria.getOrigin() != null && criteria.getOrigin().haveLatitudeAndLongitude()) {
            addMarker(criteria.getOrigin().getLatLng(), R.drawable.map_marker_user_origin, getString(R.string.trip_planner_marker_info_your_origin), criteria.getOrigin().displayName(), null);
            bounds.include(criteria.getOrigin().getLatLng());
            haveBounds = true;
        }
        if (criteria.getDestination() != null && criteria.getDestination().haveLatitudeAndLongitude()) {
            addMarker(criteria.getDestination().getLatLng(), R.drawable.map_marker_user_destination, getString(R.string.trip_planner_marker_info_your_destination), criteria.getDestination().displayName(), null);
            bounds.include(criteria.getDestination().getLatLng());
            haveBounds = true;
        }

        // Only the driving route is drawn here; each segment adds a stroke line and then a fill
        // line.
        Route route = Matches.get().getUsersDrivingRoute();
        if (route != null && route.getRoutePolylines() != null) {
            for (RoutePolyline polyline : route.getRoutePolylines()) {
                mPolylines.add(mMap.addPolyline(polyline.userStrokePolylineOptions(getActivity())));
                mPolylines.add(mMap.addPolyline(polyline.userFillPolylineOptions(getActivity())));
            }
        }

        // Markers come only from Match items in the list. Transit routes and volunteer providers
        // get none, and a match with both a live and a commute location gets two markers, each
        // tagged with it.
        for (Object item : mAdapter.mItems) {
            if (item instanceof Match) {
                Match match = (Match) item;
                if (match.getLive() != null && match.getLive().haveLatitudeAndLongitude()) {
                    addMarker(match.getLive().getLatLng(), R.drawable.map_marker_live_match, match.getName(), Format.get().distance(getActivity(), match.getDistance()), match);
                }
                if (match.getCommute() != null && match.getCommute().haveLatitudeAndLongitude()) {
                    addMarker(match.getCommute().getLatLng(), R.drawable.map_marker_commute_match, match.getName(), Format.get().distance(getActivity(), match.getDistance()), match);
                }
            }
        }

        // newLatLngBounds with padding needs the map view to have been laid out, so the camera
        // moves only once it has a size and at least one end is known.
        if (haveBounds && mMapView != null && mMapView.getWidth() > 0 && mMapView.getHeight() > 0) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin)));
        }
    }

    private void addMarker(LatLng latLng, int iconId, String title, String snippet, Object tag) {
        // The map's addMarker can return null, so only a marker that was actually added is tagged
        // and tracked.
        Marker marker = mMap.addMarker(new MarkerOptions().position(latLng).title(title).snippet(snippet).icon(BitmapDescriptorFactory.fromResource(iconId)));
        if (marker != null) {
            marker.setTag(tag);
            mMarkers.add(marker);
        }
    }

    private void showMatch(Match match) {
        // A vanpool match opens its vanpool. Any other match opens the member, with flags saying
        // which of the carpool, transit, bike or walk modes found them.
        if (match.getVanpoolId() > 0) {
            changeFragment(VanpoolFragment.newInstance(match.getVanpool()));
        } else {
            changeFragment(MemberFragment.newInstance(match.getMember(), false, Matches.get().getCriteria().getTripType(), Matches.get().getSearchId(),
                    mSelectedMode == MODE_CARPOOLERS, mSelectedMode == MODE_TRANSIT, mSelectedMode == MODE_BIKE, mSelectedMode == MODE_WALK));
        }
    }

    //-------------------------------------------------------------------------------------
    // List of matches, transit routes or volunteer providers.
    //-------------------------------------------------------------------------------------

    private class TripPlannerAdapter extends RecyclerView.Adapter<TripPlannerHolder> {
        /**
         * This list is read directly by updateMap, and setItems is the only place that changes it.
         */
        private final List<Object> mItems = new ArrayList<>();

        /**
         * Copies the new items into its own list and rebinds every row.
         */
        private void setItems(List<Object> items) {
            mItems.clear();
            mItems.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // The footer sits at position size: with 3 items, positions 0 to 2 are items and 3 is
            // the footer. Volunteer providers use the match layout.
            if (position == mItems.size()) return RECYCLER_VIEW_TYPE_FOOTER;
            return mItems.get(position) instanceof Route ? RECYCLER_VIEW_TYPE_TRANSIT_ROUTE : RECYCLER_VIEW_TYPE_MATCH;
        }

        @Override
        public TripPlannerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            switch (viewType) {
                case RECYCLER_VIEW_TYPE_MATCH:
                    return new TripPlannerHolder(inflater.inflate(R.layout.list_item_trip_planner_match, parent, false));
                case RECYCLER_VIEW_TYPE_TRANSIT_ROUTE:
                    return new TripPlannerHolder(inflater.inflate(R.layout.list_item_trip_planner_transit_route, parent, false));
                default:
                    return new TripPlannerHolder(inflater.inflate(R.layout.list_item_trip_planner_footer, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(TripPlannerHolder holder, int position) {
            // The footer binds null, which bind and onClick treat as the footer.
            holder.bind(position < mItems.size() ? mItems.get(position) : null);
        }

        @Override
        public int getItemCount() {
            // One extra row for the footer, so even an empty list shows it.
            return mItems.size() + 1;
        }
    }

    private class TripPlannerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView mTitleTextView;
        private final TextView mSubtitleTextView;
        private final ImageView mImageView;
        /**
         * The bound item, kept for onClick; null on the footer row.
         */
        private Object mItem;

        private TripPlannerHolder(View itemView) {
            super(itemView);
            mTitleTextView = itemView.findViewById(R.id.title_text_view);
            mSubtitleTextView = itemView.findViewById(R.id.subtitle_text_view);
            mImageView = itemView.findViewById(R.id.member_image_view);
            itemView.setOnClickListener(this);
        }

        private void bind(Object item) {
            mItem = item;
            if (item instanceof Match) {
                Match match = (Match) item;
                // Vanpool matches show the vanpool's name; other matches show the member's name.
                mTitleTextView.setText(match.getVanpoolId() > 0 ? match.getVanpool().getVanpoolName() : match.getName());
                mSubtitleTextView.setText(Format.get().distance(getActivity(), match.getDistance()));
                String photoURL = match.getMember().getMemberPhoto() != null ? match.getMember().getMemberPhoto().getSmallURL() : null;
                if (photoURL != null) {
                    // Glide.with on the fragment ties the load to the fragment's lifecycle. The
                    // placeholder shows until the photo arrives.
                    Glide.with(TripPlannerFragment.this).load(photoURL).placeholder(R.drawable.no_photo).into(mImageView);
                } else {
                    // Without a photo, vanpool matches get the vanpool icon and members the
                    // no-photo image.
                    mImageView.setImageResource(match.getVanpoolId() > 0 ? R.drawable.ic_trip_vanpool : R.drawable.no_photo);
                }
            } else if (item instanceof VolunteerProvider) {
                VolunteerProvider provider = (VolunteerProvider) item;
                mTitleTextView.setText(provider.getName());
                mSubtitleTextView.setText(provider.getOverview());
                // The generic icon is set first; loadLogo is then given the same view.
                mImageView.setImageResource(R.drawable.ic_trip_volunteer_provider);
                provider.loadLogo(getActivity(), mImageView);
            } else if (item instanceof Route) {
                Route route = (Route) item;
                // The duration is cast to long for elapsedTime, and a route with no departure time
                // shows an empty subtitle.
                mTitleTextView.setText(Format.get().elapsedTime(getActivity(), (long) route.getDuration()));
                mSubtitleTextView.setText(route.getDepartTime() != null ? Format.get().time(route.getDepartTime()) : "");
            } else {
                // Without both ends the footer invites a search instead of refining; only the
                // vanpool mode adds the line about vanpool providers.
                boolean refine = Matches.get().getCriteria().haveOriginAndDestination();
                mTitleTextView.setText(getString(refine ? R.string.trip_planner_textview_link_refine_your_matches : R.string.trip_planner_textview_hint_find_rides));
                mSubtitleTextView.setText(mSelectedMode == MODE_VANPOOLS ? getString(R.string.trip_planner_textview_message_view_vanpool_providers) : "");
            }
        }

        @Override
        public void onClick(View view) {
            // Each item type opens its own screen. A footer tap in vanpool mode fetches the
            // providers and opens their list from the main thread even if the fetch failed; any
            // other footer tap opens the criteria only when both ends are set.
            if (mItem instanceof Match) {
                showMatch((Match) mItem);
            } else if (mItem instanceof Route) {
                changeFragment(TransitDirectionsFragment.newInstance((Route) mItem));
            } else if (mItem instanceof VolunteerProvider) {
                changeFragment(VolunteerProvidersInformationalFragment.newInstance());
            } else if (mSelectedMode == MODE_VANPOOLS) {
                VanpoolProviders.get().fetchProviders(getActivity(), e -> mMainHandler.post(() -> changeFragment(VanpoolProvidersFragment.newInstance())));
            } else if (Matches.get().getCriteria().haveOriginAndDestination()) {
                changeFragment(RidesCriteriaFragment.newInstance());
            }
        }
    }
}
