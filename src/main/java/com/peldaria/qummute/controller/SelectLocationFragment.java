/*
 * Shows a full-screen picker where the user chooses a location from one of three sources: a fixed
 * list passed in by the caller, a search over saved locations and nearby place suggestions, or the
 * special "current location" and "no location" rows. onCreate reads the options, and onResume
 * builds the title or search bar and may fetch saved locations. Typing runs
 * checkLocationPermissions, then submitSearch, and results arrive as EventBus messages that
 * updateUI pushes into MatchAdapter. Tapping a row sets mSelectedLocation.
 * checkToSaveSelectedLocation then fills in missing details, saveSelectedLocation swaps in a known
 * location with the same address, and saveLocation hands the result to the screen that opened the
 * picker. Flags such as mFetchingLocations, mAddingLocation and mRequestingCurrentLocation decide
 * which shared bus messages this fragment acts on.
 */
package com.peldaria.qummute.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.R;
import com.peldaria.qummute.model.LocateMe;
import com.peldaria.qummute.model.Location;
import com.peldaria.qummute.model.LocationAutocomplete;
import com.peldaria.qummute.model.Locations;
import com.peldaria.qummute.view.BaseEditText;
import com.peldaria.qummute.view.DividerItemHorizontalLine;
import com.peldaria.qummute.view.SystemActivityDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectLocationFragment extends BaseFragment
{
	/**
	 * Tag string returned by getTAG.
	 */
	private static final String TAG = "QM_SelectMember";

	/**
	 * Returned by getFragmentContainerType.
	 */
	public static final int FRAGMENT_CONTAINER_TYPE = 2;

	/**
	 * Row view types. Type 1 is used both for real locations and for the special current-location,
	 * no-location and add-new rows. onCreateViewHolder builds the image footer in its default
	 * branch, so any type other than 1 or 2 gets that footer.
	 */
	private static final int    RECYCLER_VIEW_TYPE_LOCATION      = 1;
	private static final int    RECYCLER_VIEW_TYPE_FOOTER        = 2;
	private static final int    RECYCLER_VIEW_TYPE_GOOGLE_FOOTER = 3;

	/**
	 * Argument keys that newInstance writes and onCreate reads back.
	 */
	private static final String ARGUMENT_INCLUDE_SAVED_LOCATIONS = "include_saved_locations";
	private static final String ARGUMENT_INCLUDE_CURRENT_LOCATION = "include_current_locations";
	private static final String ARGUMENT_ALLOW_NO_LOCATIONS = "allow_no_locations";
	private static final String ARGUMENT_PREVENT_NEW_LOCATION = "prevent_new_location";
	private static final String ARGUMENT_LOCATION_TO_CHANGE = "location_to_change";
	private static final String ARGUMENT_ADDITIONAL_LOCATIONS = "additional_location";

	/**
	 * When true, onResume fetches saved locations, submitSearch filters them into the results, and
	 * saveSelectedLocation matches new picks against them.
	 */
	private boolean mIncludeSavedLocations;
	/**
	 * Adds a leading "current location" row in search mode.
	 */
	private boolean mIncludeCurrentLocation;
	/**
	 * Adds a "no location" row just before the footer in search mode; tapping it returns a null
	 * location.
	 */
	private boolean mAllowNoLocations;
	/**
	 * In existing-location mode, hides the "add new location" row.
	 */
	private boolean mPreventNewLocation;

	/**
	 * True when the caller passed a non-empty additional list. The list then shows only those
	 * locations plus an optional add-new row. Tapping add-new sets this false, so the fragment
	 * switches to search mode for the rest of its life.
	 */
	private boolean mSelectingExistingLocation;

	/**
	 * When set and the picker was opened from LocationsFragment, the chosen location is applied to
	 * this one through changeLocation instead of being named and added.
	 */
	private Location mLocationToChange;
	/**
	 * Caller-supplied locations; null unless the argument was present.
	 */
	private List<Location> mAdditionalLocations;

	/**
	 * Captured in onCreateMenu so updateOptionsMenu can clear it, leaving the action bar with no
	 * menu items.
	 */
	private Menu mOptionsMenu;

	private RecyclerView mRecyclerView;
	private MatchAdapter mAdapter;

	private ProgressBar mRecyclerProgressBar;
	private TextView mEmptyListTextView;
	private SystemActivityDialog mSystemActivityDialog;

	private EditText mSearchEditText;

	private LocationAutocomplete mLocationAutocomplete;

	/**
	 * Limits the location prompt during typed searches to once per fragment instance. Later
	 * searches go straight to submitSearch even if location services are still off.
	 */
	private boolean mAskedForLocationPermission;
	/**
	 * Set when a permission prompt starts and cleared in submitSearch. While it is true,
	 * updateProgressBar does not treat an empty list as a finished search.
	 */
	private boolean mRequestingLocationPermission;
	/**
	 * Set only by tapping the current-location row. It decides whether the permission result and
	 * the locate messages mean "use my position" or "just search". Typing, a location fix or a
	 * failure clears it.
	 */
	private boolean mRequestingCurrentLocation;
	/**
	 * Set by fetchLocations so that only a fetch this fragment started is handled in
	 * onGotLocationsMessage.
	 */
	private boolean mFetchingLocations;

	/**
	 * Name field of the name-location dialog, created together with that dialog in
	 * showNameLocation.
	 */
	private BaseEditText mNameLocationEditText;

	/**
	 * The location being committed. It stays null for the no-location row and after a failure, and
	 * saveLocation passes that null on.
	 */
	private Location mSelectedLocation;

	/**
	 * Each dialog is built lazily on first use and then reused; the services-off alert is the
	 * exception and is built fresh each time.
	 */
	private AlertDialog mNameLocationDialog;
	private AlertDialog mUnabledToGetDetailsDialog;
	private AlertDialog mFailedToGetGoogleLocationDetailDialog;
	private AlertDialog mAutoCompleteFailedDialog;
	private AlertDialog mFailedToSaveLocationDialog;
	private AlertDialog mFailedToGetUsersLocationDialog;

	/**
	 * Set just before Locations.addLocation so that only this fragment's own add result is
	 * handled.
	 */
	private boolean mAddingLocation;

	/**
	 * Packs the options into arguments so they survive the fragment being recreated. Both
	 * locationToChange and additionalLocations may be null.
	 */
	public static SelectLocationFragment newInstance(boolean includeSavedLocations
			, boolean includeCurrentLocation
			, boolean allowNoLocations
			, boolean preventNewLocation
			, Location locationToChange
			, List<Location> additionalLocations) {
		Bundle args = new Bundle();

		args.putBoolean(ARGUMENT_INCLUDE_SAVED_LOCATIONS, includeSavedLocations);
		args.putBoolean(ARGUMENT_INCLUDE_CURRENT_LOCATION, includeCurrentLocation);
		args.putBoolean(ARGUMENT_ALLOW_NO_LOCATIONS, allowNoLocations);
		args.putBoolean(ARGUMENT_PREVENT_NEW_LOCATION, preventNewLocation);
		args.putSerializable(ARGUMENT_LOCATION_TO_CHANGE, locationToChange);


		// An empty list is skipped, so the key is absent, onCreate leaves mAdditionalLocations
		// null, and the picker opens in search mode. The list is copied into an ArrayList because
		// putSerializable needs a Serializable value.
		if(additionalLocations != null && !additionalLocations.isEmpty()) {
			args.putSerializable(ARGUMENT_ADDITIONAL_LOCATIONS, new ArrayList<>(additionalLocations));
		}

		SelectLocationFragment fragment = new SelectLocationFragment();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With no arguments, every flag stays false and no location is being changed, which gives
		// a plain search picker.
		Bundle arguments = getArguments();

		if(arguments != null) {
			mIncludeSavedLocations = arguments.getBoolean(ARGUMENT_INCLUDE_SAVED_LOCATIONS);
			mIncludeCurrentLocation = arguments.getBoolean(ARGUMENT_INCLUDE_CURRENT_LOCATION);
			mAllowNoLocations = arguments.getBoolean(ARGUMENT_ALLOW_NO_LOCATIONS);
			mPreventNewLocation = arguments.getBoolean(ARGUMENT_PREVENT_NEW_LOCATION);
			mLocationToChange = (Location) arguments.getSerializable(ARGUMENT_LOCATION_TO_CHANGE);

			if(arguments.containsKey(ARGUMENT_ADDITIONAL_LOCATIONS)) {
				mAdditionalLocations = (ArrayList<Location>) arguments.getSerializable(ARGUMENT_ADDITIONAL_LOCATIONS);
			}
		}

		// Created once per fragment rather than per view, so results survive view recreation.
		// onDestroy calls its unregister.
		mLocationAutocomplete = new LocationAutocomplete(getActivity());

		// A non-empty caller list puts the picker into existing-location mode.
		if(mAdditionalLocations != null && !mAdditionalLocations.isEmpty()) {
			mSelectingExistingLocation = true;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registered per view and unregistered in onDestroyView. The bus handlers touch view
		// fields, so they only run while the view exists.
		EventBus.getDefault().register(this);

		View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);

		matchActivityBackgroundColor(view);

		mRecyclerView = view.findViewById(R.id.recycler_view);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		DividerItemHorizontalLine mDividerItemHorizontalLine = new DividerItemHorizontalLine(mRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
		mRecyclerView.addItemDecoration(mDividerItemHorizontalLine);
		mRecyclerView.setHasFixedSize(true);

		SwipeRefreshLayout mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);
		// The shared layout has pull-to-refresh, but this screen turns it off.
		mSwipeRefreshLayout.setEnabled(false);

		mEmptyListTextView = (TextView) view.findViewById(R.id.empty_text_view);
		mRecyclerProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
		mSystemActivityDialog = new SystemActivityDialog(getActivity());

		// Bound to the view lifecycle, so the provider goes away with the view. onCreateMenu
		// clears the menu, and returning false leaves every item selection unhandled.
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
	 * The null checks cover onResume running before the menu has been created.
	 */
	private void updateOptionsMenu() {
		if(getActivity() != null && mOptionsMenu != null) {
			mOptionsMenu.clear();
		}
	}

	/**
	 * Runs on every resume, so the title or search bar is rebuilt and saved locations are fetched
	 * again each time. With saved locations included, the search bar stays disabled until
	 * onGotLocationsMessage enables it.
	 */
	@Override
	public void onResume() {
		super.onResume();

		showActionBar();
		updateOptionsMenu();

		updateTitle();

		if(mIncludeSavedLocations) {
			fetchLocations();
		}
		else if(!mSelectingExistingLocation) {
			enableSearchBar();
		}

		updateUI();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hiding and dismissing the activity dialog here keeps it from outliving the visible
		// screen.
		mSystemActivityDialog.hide();
		mSystemActivityDialog.dismiss();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mSystemActivityDialog.dismiss();

		// Puts back the regular action bar that updateTitle replaced with the search bar.
		BottomNavActivity mActivity = (BottomNavActivity) getActivity();

		if(mActivity != null) {
			mActivity.useRegularActionBar();
		}

		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mLocationAutocomplete.unregister();
	}

	/**
	 * In existing-location mode this only sets the title. Otherwise it swaps in the activity's
	 * search bar, copies the old text across, and adds fresh listeners. The bar starts disabled,
	 * and enableSearchBar turns it on later.
	 */
	private void updateTitle() {
		if(mSelectingExistingLocation) {
			if(getActivity() != null) {
				getActivity().setTitle(getString(R.string.select_location_title));
			}
		}
		else {
			BottomNavActivity mActivity = (BottomNavActivity) getActivity();

			if(mActivity != null) {
				// Carry the current search text over to the new search bar
				String mPastedText = "";
				if(mSearchEditText != null) {
					mPastedText = mSearchEditText.getText().toString();
				}

				mSearchEditText = mActivity.useSearchActionBar();
				mSearchEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
				mSearchEditText.setHint(getString(R.string.global_edittext_hint_enter_address));
				mSearchEditText.setText(mPastedText);
				mSearchEditText.setEnabled(false);

				mSearchEditText.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

					}

					@Override
					public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

					}

					@Override
					public void afterTextChanged(Editable editable) {
						// Any edit cancels a pending current-location request, so the permission
						// result is treated as a search. Clearing results first lets submitSearch
						// start from an empty list.
						mRequestingCurrentLocation = false;

						mLocationAutocomplete.clearLocations();
						checkLocationPermissions();
					}
				});

				// The Done key runs the same permission check as typing but does not clear the
				// current results. Returning true consumes every editor action.
				mSearchEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
				mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						if(actionId == EditorInfo.IME_ACTION_DONE) {
							mRequestingCurrentLocation = false;

							checkLocationPermissions();
						}

						return true;
					}
				});
			}
		}
	}

	private void fetchLocations() {
		// The flag lets onGotLocationsMessage tell this fetch apart from fetches started by other
		// screens.
		mFetchingLocations = true;
		Locations.get().fetchLocations(getActivity());
	}

	/**
	 * Handled only if this fragment started the fetch, since other screens may also trigger
	 * location fetches on the shared event bus. The failure handler reuses this path with null, so
	 * outside existing-location mode the search bar is enabled either way.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGotLocationsMessage(Locations.GotLocationsMessage message) {
		if(mFetchingLocations) {
			mFetchingLocations = false;
			mSystemActivityDialog.hide();
			if(!mSelectingExistingLocation) {
				enableSearchBar();
			}
			updateUI();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onFailedToGetLocationsMessage(Locations.FailedToGetLocationsMessage message) {
		onGotLocationsMessage(null);
	}

	/**
	 * Enables the field at once and then, after 300 ms on the main thread, focuses it, puts the
	 * cursor after any carried-over text and shows the keyboard.
	 */
	private void enableSearchBar() {
		mSearchEditText.setEnabled(true);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mSearchEditText.requestFocus();
				mSearchEditText.setSelection(mSearchEditText.getText().length());
				showKeyboard();
			}
		}, 300);
	}

	/**
	 * Uses two routes. For a current-location request it locates at once if location services are
	 * on and otherwise prompts. For a search it prompts once if services are off, and otherwise
	 * submits the search. Without an activity it does nothing.
	 */
	private void checkLocationPermissions() {
		if(getActivity() != null) {
			if(mRequestingCurrentLocation) {
				if(LocateMe.get(getActivity()).locationServicesOn(getActivity())) {
					LocateMe.get(getActivity()).startLocatingMe(getActivity());
				}
				else {
					requestAccessToLocation();
				}
			}
			else {
				if(!mAskedForLocationPermission && !LocateMe.get(getActivity()).locationServicesOn(getActivity())) {
					mAskedForLocationPermission = true;
					requestAccessToLocation();
				}
				else {
					submitSearch();
				}
			}
		}
	}

	/**
	 * Clears focus and the keyboard before any prompt. If the app already has location access it
	 * goes to getCurrentLocation whatever the route. Otherwise it asks for fine location through
	 * the launcher, whose callback picks the next step.
	 */
	private void requestAccessToLocation() {
		closeKeyboard();
		clearFormFocus();

		mSystemActivityDialog.hide();

		if(getContext() != null) {
			mRequestingLocationPermission = true;

			if (LocateMe.get(getActivity()).locationServicesOnForThisApp(getActivity())) {
				getCurrentLocation();
			} else {
				requestPermissionLauncher.launch(
						android.Manifest.permission.ACCESS_FINE_LOCATION);
			}
		}
	}

	/**
	 * Registered at field initialisation, because the Activity Result API needs launchers
	 * registered before the fragment is created. A denied permission still lets a typed search
	 * run; only the current-location route stops, with an alert.
	 */
	private final ActivityResultLauncher<String> requestPermissionLauncher =
			registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
				if(isGranted) {
					if(mRequestingCurrentLocation) {
						getCurrentLocation();
					}
					else {
						submitSearch();
					}
				}
				else {
					if(mRequestingCurrentLocation) {
						showLocationServicesTurnedOffAlert();
					}
					else {
						submitSearch();
					}
				}
			});

	/**
	 * Starts locating when services are on; the result arrives as GotMyLocationMessage or
	 * FailedToGetMyLocationMessage.
	 */
	private void getCurrentLocation() {
		if(LocateMe.get(getActivity()).locationServicesOn(getActivity())) {
			mSystemActivityDialog.hide();
			LocateMe.get(getActivity()).startLocatingMe(getActivity());
		}
		else {
			showLocationServicesTurnedOffAlert();
		}
	}

	/**
	 * Acts only while a current-location request is pending, so locate results from other screens
	 * are ignored. It builds a bare Location holding only coordinates, and
	 * checkToSaveSelectedLocation then reverse-geocodes it if its id is 0.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGotMyLocationMessage(LocateMe.GotMyLocationMessage message) {
		mSystemActivityDialog.hide();
		if(mRequestingCurrentLocation) {
			if (LocateMe.get(getActivity()).haveLatitudeAndLongitude()) {
				mRequestingCurrentLocation = false;

				mSelectedLocation = new Location();
				mSelectedLocation.setLatitude(LocateMe.get(getActivity()).getMyLocation().getLatitude());
				mSelectedLocation.setLongitude(LocateMe.get(getActivity()).getMyLocation().getLongitude());
				checkToSaveSelectedLocation();
			}
			else {
				// Calls the failure handler directly with null. The flag is still set, so the
				// error is shown.
				onFailedToGetMyLocationMessage(null);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onFailedToGetMyLocationMessage(LocateMe.FailedToGetMyLocationMessage message) {
		mSystemActivityDialog.hide();
		if(mRequestingCurrentLocation) {
			mRequestingCurrentLocation = false;
			cannotSaveSelectedLocation();

			// Title and button are built once. The message is set again on every show because
			// LocateMe supplies it each time.
			if(mFailedToGetUsersLocationDialog == null) {
				AlertDialog.Builder mAlertDialogBuilder = new AlertDialog.Builder(getActivity());
				mAlertDialogBuilder.setTitle(getString(R.string.global_alert_title_error));
				mAlertDialogBuilder.setNegativeButton(android.R.string.ok, null);

				mFailedToGetUsersLocationDialog = mAlertDialogBuilder.create();
			}

			mFailedToGetUsersLocationDialog.setMessage(LocateMe.get(getActivity()).failedToGetLocationMessage(getActivity()));
			mFailedToGetUsersLocationDialog.show();
		}
	}

	/**
	 * Empty text just clears the list. Otherwise it clears the results, puts matching saved or
	 * caller locations at the front, and only calls nearby autocomplete if nothing matched. For
	 * example, typing "main" with a saved "Home" at "12 Main St" lists Home right away with no
	 * network search.
	 */
	private void submitSearch() {
		if(mSearchEditText != null) {
			if (!mSearchEditText.getText().toString().isEmpty()) {
				updateUI();

				mRequestingLocationPermission = false;

				mLocationAutocomplete.clearLocations();

				// Saved locations take priority; the caller list is searched only when saved
				// locations are excluded or empty.
				if(mIncludeSavedLocations && !Locations.get().getLocations().isEmpty()) {
					searchAdditionalLocations(Locations.get().getLocations());
				}
				else if(mAdditionalLocations != null && !mAdditionalLocations.isEmpty()) {
					searchAdditionalLocations(mAdditionalLocations);
				}

				if(mLocationAutocomplete.getLocations() == null || mLocationAutocomplete.getLocations().isEmpty()) {
					mLocationAutocomplete.searchForLocationsNearby(mSearchEditText.getText().toString());
					updateProgressBar();
				}
				else {
					// Local matches are already in place, so the done handler is called directly
					// with null to refresh the list.
					onLocationsAutocompleteDoneMessage(null);
				}
			}
			else {
				mLocationAutocomplete.clearLocations();

				updateUI();
			}
		}
	}

	/**
	 * Also called directly with null. If the box was emptied while a search was running, the late
	 * results are dropped instead of shown for an empty query.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLocationsAutocompleteDoneMessage(LocationAutocomplete.LocationsAutocompleteDoneMessage message) {
		if(mSearchEditText != null && mSearchEditText.getText().toString().isEmpty()) {
			mLocationAutocomplete.clearLocations();
		}

		updateUI();
	}

	/**
	 * Case-insensitive substring match on the name or the full address. Matches are inserted at
	 * indexes 0, 1, 2 and so on, so they keep their source order ahead of any existing entries.
	 * submitSearch only calls this with non-empty text.
	 */
	private void searchAdditionalLocations(List<Location> locations) {
		if(mSearchEditText != null) {
			String mEntry = mSearchEditText.getText().toString().toLowerCase();

			List<Location> mLocations = new ArrayList<>();
			for(Location location: locations) {
				if(location.getName().toLowerCase().contains(mEntry)
						|| location.getAddress().getAddress().toLowerCase().contains(mEntry)) {
					mLocations.add(location);
				}
			}

			for(int i = 0; i < mLocations.size(); i ++) {
				mLocationAutocomplete.getLocations().add(i, mLocations.get(i));
			}
		}
	}

	/**
	 * Pressing OK on this dialog closes the whole picker, not just the dialog.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLocationsAutocompleteFailedMessage(LocationAutocomplete.LocationsAutocompleteFailedMessage message) {
		if(mAutoCompleteFailedDialog == null) {
			AlertDialog.Builder mAlertDialogBuilder = new AlertDialog.Builder(getActivity());
			mAlertDialogBuilder.setTitle(getString(R.string.global_alert_title_error));
			mAlertDialogBuilder.setMessage(getString(R.string.select_location_alert_message_error_google_places));
			mAlertDialogBuilder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					dismissFragment();
				}
			});

			mAutoCompleteFailedDialog = mAlertDialogBuilder.create();
		}

		mAutoCompleteFailedDialog.show();
	}

	private void updateUI() {
		updateProgressBar();
		updateAdapter();
	}

	/**
	 * When idle (no autocomplete and no prompt pending) the bar is hidden, and an empty list shows
	 * "no matching locations" only if text was typed. When busy, the bar is hidden if results
	 * exist and shown if the list is empty and autocomplete is running. While only a prompt is
	 * pending with an empty list, the bar keeps its current visibility.
	 */
	private void updateProgressBar() {
		if((!mLocationAutocomplete.isGettingLocations() &&  !mRequestingLocationPermission)) {
			mRecyclerProgressBar.setVisibility(View.INVISIBLE);
			if(mLocationAutocomplete.getLocations().isEmpty()) {
				mEmptyListTextView.setText((mSearchEditText != null && !mSearchEditText.getText().toString().isEmpty()) ? getString(R.string.select_location_textview_no_matching_locations) : "");
			}
			else {
				mEmptyListTextView.setText("");
			}
		}
		else {
			mEmptyListTextView.setText("");

			if(!mLocationAutocomplete.getLocations().isEmpty()) {
				mRecyclerProgressBar.setVisibility(View.INVISIBLE);
			}
			else {
				if(mLocationAutocomplete.isGettingLocations()) {
					mRecyclerProgressBar.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * The isAdded guard covers bus handlers and delayed callbacks that arrive after detaching.
	 * setLocations does not notify, so setting the adapter again is what makes every row rebind.
	 */
	private void updateAdapter() {
		if(isAdded()) {
			if (mAdapter == null) {
				mAdapter = new MatchAdapter(mLocationAutocomplete.getLocations());
			}
			else {
				mAdapter.setLocations(mLocationAutocomplete.getLocations());
			}

			mRecyclerView.setAdapter(mAdapter);
		}
	}

	/**
	 * Marks the selection as new with id -1 and type 3, takes the trimmed name from the dialog,
	 * and shows the saving dialog. mAddingLocation makes the add result messages apply to this
	 * request.
	 */
	private void addNewLocation() {
		if(mSelectedLocation != null && getActivity() != null) {
			mSelectedLocation.setLocationId(-1);
			mSelectedLocation.setLocationType(3);

			if(mNameLocationEditText.getText() != null) {
				mSelectedLocation.setName(mNameLocationEditText.getText().toString().trim());
			}

			mSystemActivityDialog.showSaving(true);
			mAddingLocation = true;
			Locations.get().addLocation(getActivity(), mSelectedLocation);
		}
	}

	/**
	 * Drops the pending selection and refreshes the list after the user cancels naming.
	 */
	private void cancelAddingNewLocation() {
		mSystemActivityDialog.hide();

		mSelectedLocation = null;
		updateUI();
	}


	/**
	 * Row holder for real locations and for the special rows. The item tag tells onClick what a
	 * tap means: a Location, the string label of the current-location or no-location row, or null
	 * for the add-new row.
	 */
	private class TitleSubtitleIconImage extends MatchHolder {
		private final TextView mTitleTextView = (TextView) itemView.findViewById(R.id.title_textview);
		private final TextView mTitleCenteredTextView = (TextView) itemView.findViewById(R.id.title2_textview);
		private final TextView mSubtitleTextView = (TextView) itemView.findViewById(R.id.subtitle_textview);
		private final ImageView mIconImageView = (ImageView) itemView.findViewById(R.id.icon_imageview);
		private final ImageView mCheckImageView = (ImageView) itemView.findViewById(R.id.image_imageview);

		private TitleSubtitleIconImage(LayoutInflater inflater, ViewGroup parent) {
			super(inflater, parent, R.layout.list_item_title_subtitle_icon_image);
			itemView.setClickable(true);

			mTitleTextView.setClickable(false);
			mTitleCenteredTextView.setClickable(false);
			mSubtitleTextView.setClickable(false);
			mIconImageView.setClickable(false);
			mCheckImageView.setClickable(false);

			// Tinted once here and kept hidden until the row is tapped.
			mCheckImageView.setImageResource(R.drawable.ic_checkmark);
			mCheckImageView.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null), PorterDuff.Mode.SRC_IN);
			mCheckImageView.setVisibility(View.INVISIBLE);
		}

		/**
		 * The color filter is reset first because holders are recycled; without that, the green
		 * saved-location tint would stay on a reused row. Named locations show name and full
		 * address, and unnamed ones show two address lines. An id above 0 gets the green saved
		 * icon. For a null location, existing-location mode wins over current location, which wins
		 * over no location.
		 */
		private void bind(Location location, boolean includeCurrentLocation, boolean includeNoLocations) {
			mIconImageView.setColorFilter(null);

			if(location != null) {
				mTitleCenteredTextView.setText("");

				if (location.getName() != null && !location.getName().isEmpty()) {
					mTitleTextView.setText(location.getName());
					mSubtitleTextView.setText(location.getAddress().getAddress());
				}
				else {
					mTitleTextView.setText(location.getAddress().getAddress1());
					mSubtitleTextView.setText(location.getAddress().getAddress2());
				}

				if(location.getLocationId() > 0 && getActivity() != null) {
					mIconImageView.setColorFilter(getActivity().getColor(R.color.colorGreenIcon), PorterDuff.Mode.SRC_IN);
					mIconImageView.setImageResource(R.drawable.ic_list_locations);
				}
				else {
					mIconImageView.setImageResource(R.drawable.ic_location);
				}

				itemView.setTag(location);
			}
			else {
				if(mSelectingExistingLocation) {
					mTitleTextView.setText("");
					mTitleCenteredTextView.setText(getString(R.string.select_location_textview_add_new_location));
					mSubtitleTextView.setText("");
					mIconImageView.setImageResource(R.drawable.ic_location_add);

					itemView.setTag(null);
				}
				else if (includeCurrentLocation) {
					mTitleTextView.setText("");
					mTitleCenteredTextView.setText(getString(R.string.select_location_textview_current_location));
					mSubtitleTextView.setText("");
					mIconImageView.setImageResource(R.drawable.ic_location_current);

					// The tag is the localized label, and onClick compares against the same
					// resource, so the match holds in any locale.
					itemView.setTag(getString(R.string.select_location_textview_current_location));
				}
				else if(includeNoLocations) {
					mTitleTextView.setText("");
					mTitleCenteredTextView.setText(getString(R.string.select_location_textview_no_location));
					mSubtitleTextView.setText("");
					mIconImageView.setImageResource(R.drawable.ic_location_none);

					itemView.setTag(getString(R.string.select_location_textview_no_location));
				}
			}
		}

		/**
		 * A non-null tag shows the check mark and the saving dialog before acting. A Location goes
		 * through the save chain, the current-location label starts the permission flow, and the
		 * no-location label saves a null selection. A null tag only does something in
		 * existing-location mode, where it switches to search mode and enables the search bar.
		 */
		@Override
		public void onClick(View view) {
			Object mTag = view.getTag();

			if(mTag != null) {
				closeKeyboard();
				clearFormFocus();

				mCheckImageView.setVisibility(View.VISIBLE);
				mSystemActivityDialog.showSaving(true);

				if (mTag instanceof Location) {
					mSelectedLocation = (Location) mTag;
					checkToSaveSelectedLocation();
				}
				else if (mTag instanceof String) {
					String mStringTag = (String) mTag;
					mSelectedLocation = null;

					if (mStringTag.equals(getString(R.string.select_location_textview_current_location))) {
						mRequestingCurrentLocation = true;
						checkLocationPermissions();
					}
					else if(mStringTag.equals(getString(R.string.select_location_textview_no_location))) {
						saveSelectedLocation();
					}
				}
			}
			else {
				if(mSelectingExistingLocation) {
					mSelectingExistingLocation = false;
					updateTitle();
					updateUI();
					enableSearchBar();
				}
			}
		}
	}

	/**
	 * Non-clickable spacer row painted with the activity background, used as the last row in
	 * existing-location mode.
	 */
	private class FooterViewHolder extends MatchHolder {
		private FooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
			super(inflater, parent, R.layout.list_item_footer);
			itemView.setClickable(false);

			itemView.setBackgroundColor(getActivityBackgroundColor());
		}

		private void bind() {

			// Do nothing
		}
	}

	/**
	 * Last row in search mode; shows the attribution image on the activity background.
	 */
	private class FooterImageViewHolder extends MatchHolder {
		private FooterImageViewHolder(LayoutInflater inflater, ViewGroup parent) {
			super(inflater, parent, R.layout.list_item_footer_image);
			itemView.setClickable(false);

			itemView.setBackgroundColor(getActivityBackgroundColor());

			ImageView imageView = itemView.findViewById(R.id.imageView);
			imageView.setImageResource(R.drawable.powered_by_google_on_white);
		}

		private void bind() {

			// Do nothing
		}
	}

	/**
	 * Holds the list returned by mLocationAutocomplete.getLocations(); updateAdapter hands it the
	 * current list on every refresh.
	 */
	private class MatchAdapter extends RecyclerView.Adapter<MatchHolder> {
		private List<Location> mLocations;

		private MatchAdapter(List<Location> locations) {
			mLocations = locations;
		}

		@Override
		public MatchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

			switch (viewType) {
				case RECYCLER_VIEW_TYPE_LOCATION:
					return new TitleSubtitleIconImage(layoutInflater, parent);
				case RECYCLER_VIEW_TYPE_FOOTER:
					return new FooterViewHolder(layoutInflater, parent);
				default:
					return new FooterImageViewHolder(layoutInflater, parent);
			}
		}

		/**
		 * Existing mode order: caller locations, then add-new unless prevented, then footer.
		 * Search mode order: optional current row, results, optional no-location row, then image
		 * footer. For example, with current and no-location rows and 2 results the count is 5: 0
		 * is current, 1–2 are results, 3 is no location, and 4 is the footer.
		 */
		@Override
		public void onBindViewHolder(MatchHolder holder, int position) {
			if(mSelectingExistingLocation) {
				if(position < mAdditionalLocations.size()) {
					Location location = mAdditionalLocations.get(position);
					((TitleSubtitleIconImage) holder).bind(location, false, false);
				}
				else if(position == mAdditionalLocations.size() && !mPreventNewLocation) {
					((TitleSubtitleIconImage) holder).bind(null, false, false);
				}
				else {
					((FooterViewHolder) holder).bind();
				}
			}
			else {
				// The holder casts rely on getItemViewType returning the same branch for the same
				// position.
				if (position == 0 && mIncludeCurrentLocation) {
					((TitleSubtitleIconImage) holder).bind(null, true, false);
				} else if ((mIncludeCurrentLocation && position - 1 < mLocations.size()) || (!mIncludeCurrentLocation && position < mLocations.size())) {
					if (mIncludeCurrentLocation) {
						position--;
					}

					if (position < mLocations.size()) {
						Location location = mLocations.get(position);
						((TitleSubtitleIconImage) holder).bind(location, false, false);
					}
				} else if (mAllowNoLocations && position + 1 < getItemCount()) {
					((TitleSubtitleIconImage) holder).bind(null, false, true);
				} else {
					((FooterImageViewHolder) holder).bind();
				}
			}
		}

		/**
		 * The final increment is the footer, so the count is at least 1 even with no rows.
		 */
		@Override
		public int getItemCount() {
			int mCount = 0;

			if(mSelectingExistingLocation) {
				mCount += mAdditionalLocations.size();

				if(!mPreventNewLocation) {
					++mCount;
				}
			}
			else {
				mCount += mLocations.size();

				if (mIncludeCurrentLocation) {
					++mCount;
				}

				if (mAllowNoLocations) {
					++mCount;
				}
			}

			++mCount;

			return mCount;
		}

		/**
		 * Must follow onBindViewHolder branch for branch, because onBindViewHolder casts the
		 * holder by the position it computes.
		 */
		@Override
		public int getItemViewType(int position) {
			if(mSelectingExistingLocation) {
				if(position < mAdditionalLocations.size()) {
					return RECYCLER_VIEW_TYPE_LOCATION;
				}
				else if(position == mAdditionalLocations.size() && !mPreventNewLocation) {
					return RECYCLER_VIEW_TYPE_LOCATION;
				}
				else {
					return RECYCLER_VIEW_TYPE_FOOTER;
				}
			}
			else {
				if (position == 0 && mIncludeCurrentLocation) {
					return RECYCLER_VIEW_TYPE_LOCATION;
				} else if ((mIncludeCurrentLocation && position - 1 < mLocations.size()) || (!mIncludeCurrentLocation && position < mLocations.size())) {
					return RECYCLER_VIEW_TYPE_LOCATION;
				} else if (mAllowNoLocations && position + 1 < getItemCount()) {
					return RECYCLER_VIEW_TYPE_LOCATION;
				} else {
					return RECYCLER_VIEW_TYPE_GOOGLE_FOOTER;
				}
			}
		}

		/**
		 * Does not notify; updateAdapter sets the adapter again afterwards.
		 */
		void setLocations(List<Location> locations) {
			this.mLocations = locations;
		}
	}

	/**
	 * Each holder registers itself as its row's click listener. This default onClick does nothing,
	 * so the footer holders ignore taps.
	 */
	private abstract static class MatchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private MatchHolder(LayoutInflater inflater, ViewGroup parent, int item) {
			super(inflater.inflate(item, parent, false));
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {

		}
	}

	/**
	 * A location with id 0 still needs details: a place id triggers a place-details lookup,
	 * coordinates trigger reverse geocoding, and neither shows an error. Lookup results come back
	 * over the bus. Any other id is saved directly. A null selection does nothing.
	 */
	private void checkToSaveSelectedLocation() {
		if(mSelectedLocation != null) {
			if(mSelectedLocation.getLocationId() == 0) {
				if(mSelectedLocation.getGooglePlaceId() != null && !mSelectedLocation.getGooglePlaceId().isEmpty()) {
					mSelectedLocation.getPlaceDetails(getActivity());
				}
				else {
					if(mSelectedLocation.haveLatitudeAndLongitude()) {
						mSelectedLocation.getPlaceDetailsByReverseGeocode(getActivity());
					}
					else {
						cannotSaveSelectedLocation();

						if(mUnabledToGetDetailsDialog == null) {
							AlertDialog.Builder mAlertDialogBuilder = new AlertDialog.Builder(getActivity());
							mAlertDialogBuilder.setTitle(getString(R.string.global_alert_title_error));
							mAlertDialogBuilder.setMessage(getString(R.string.select_location_alert_message_error_saving_location_missing_info));
							mAlertDialogBuilder.setNegativeButton(android.R.string.ok, null);

							mUnabledToGetDetailsDialog = mAlertDialogBuilder.create();
						}

						mUnabledToGetDetailsDialog.show();
					}
				}
			}
			else {
				saveSelectedLocation();
			}
		}
	}

	/**
	 * Not gated by a flag, so any such message while the view exists saves the current selection.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGooglePlaceDetailsDoneMessage(Location.GooglePlaceDetailsDoneMessage message) {
		saveSelectedLocation();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onFailedToGetGooglePlaceDetailsMessage(Location.FailedToGetGooglePlaceDetailsMessage message) {
		// Clears the selection and restores the search state before telling the user.
		cannotSaveSelectedLocation();

		if(mFailedToGetGoogleLocationDetailDialog == null) {
			AlertDialog.Builder mAlertDialogBuilder = new AlertDialog.Builder(getActivity());
			mAlertDialogBuilder.setTitle(getString(R.string.global_alert_title_error));
			mAlertDialogBuilder.setMessage(getString(R.string.select_location_alert_message_error_saving_location_missing_info));
			mAlertDialogBuilder.setNegativeButton(android.R.string.ok, null);

			mFailedToGetGoogleLocationDetailDialog = mAlertDialogBuilder.create();
		}

		mFailedToGetGoogleLocationDetailDialog.show();
	}

	// Replace a new selection with a known location that has the same address
	private void saveSelectedLocation() {
		// Only new picks (id 0) are swapped. The first saved or caller location with the same
		// address replaces the pick, so an existing record is returned instead of a duplicate.
		if(mSelectedLocation != null && mSelectedLocation.getLocationId() == 0) {
			if(mIncludeSavedLocations && Locations.get().getLocations() != null && !Locations.get().getLocations().isEmpty()) {
				for(Location location: Locations.get().getLocations()) {
					if(location.getAddress().sameAddress(mSelectedLocation.getAddress())) {
						mSelectedLocation = location;
						break;
					}
				}
			}
			else if(mAdditionalLocations != null && !mAdditionalLocations.isEmpty()) {
				for(Location location: mAdditionalLocations) {
					if(location.getAddress().sameAddress(mSelectedLocation.getAddress())) {
						mSelectedLocation = location;
						break;
					}
				}
			}
		}

		// Runs 300 ms later even when the selection is null, so the no-location row hands null to
		// the caller.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				saveLocation();
			}
		}, 300);
	}

	/**
	 * Routes the result by the selected tab and the fragment underneath. Me tab: LocationsFragment
	 * changes or names the location, VolunteerProfileFragment or ProfileFragment receives it.
	 * Rides tab: TripPlannerFragment. Trips tab: RecordTripFragment or
	 * VerifiedTripProfileFragment, with type set to 3. Most branches dismiss at once; the
	 * LocationsFragment path waits for a change or add result.
	 */
	private void saveLocation() {
		if(getActivity() != null) {
			BottomNavActivity mActivity = (BottomNavActivity) getActivity();

			if (mActivity != null) {
				if (mActivity.meTabSelected()) {
					BaseFragment lastFragment = mActivity.currentMeFragment();

					if(lastFragment instanceof LocationsFragment) {
						// Finishes through onChangeLocationDoneMessage or
						// onFailedToChangeLocationMessage.
						if (mLocationToChange != null && mSelectedLocation != null) {
							mLocationToChange.changeLocation(getActivity(), mSelectedLocation);
						}
						else {
							// Opens the name dialog; saving from there calls addNewLocation, which
							// finishes through the add result messages.
							showNameLocation();
						}
					}
					else if(lastFragment instanceof VolunteerFragment) {
						BaseFragment presentingFragment = (BaseFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.overlay_fragment_container);

						if(presentingFragment instanceof VolunteerProfileFragment) {
							VolunteerProfileFragment mVolunteerProfileFragment = (VolunteerProfileFragment) presentingFragment;
							mVolunteerProfileFragment.changedLocation(mSelectedLocation);
							dismissFragment();
						}
						else {
							dismissFragment();
						}
					}
					else if(lastFragment instanceof MeFragment) {
						BaseFragment presentingFragment = (BaseFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.overlay_fragment_container);

						if(presentingFragment instanceof ProfileFragment) {
							ProfileFragment mProfileFragment = (ProfileFragment) presentingFragment;
							// Whichever field the profile is editing receives the location; if
							// neither, the picker still closes.
							if(mProfileFragment.isChangingHomeLocation()) {
								mProfileFragment.changedHomeLocation(mSelectedLocation);
							}
							else if(mProfileFragment.isChangingOrgLocation()) {
								mProfileFragment.changedOrgLocation(mSelectedLocation);
							}

							dismissFragment();
						}
						else {
							dismissFragment();
						}
					}
				}
				else if (mActivity.ridesTabSelected()) {
					BaseFragment lastFragment = mActivity.currentRidesFragment();

					if(lastFragment instanceof TripPlannerFragment) {
						((TripPlannerFragment) lastFragment).updateLocation(mSelectedLocation);
						dismissFragment();
					}
					else {
						dismissFragment();
					}
				}
				else if (mActivity.tripsTabSelected()) {
					BaseFragment presentingFragment = (BaseFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.overlay_fragment_container);

					if(presentingFragment instanceof RecordTripFragment) {
						RecordTripFragment mRecordTripFragment = (RecordTripFragment) presentingFragment;

						if(mSelectedLocation != null) {
							mSelectedLocation.setLocationType(3);
						}

						mRecordTripFragment.changedLocation(mSelectedLocation);
						dismissFragment();
					}
					else if(presentingFragment instanceof VerifiedTripProfileFragment) {
						VerifiedTripProfileFragment mVerifiedTripProfileFragment = (VerifiedTripProfileFragment) presentingFragment;

						if(mSelectedLocation != null) {
							mSelectedLocation.setLocationType(3);
						}

						mVerifiedTripProfileFragment.changedLocation(mSelectedLocation);
						dismissFragment();
					}
					else {
						dismissFragment();
					}
				}
				else {
					dismissFragment();
				}
			}
		}
	}

	/**
	 * Shared reset after any failure: drops the selection, hides the saving dialog, brings the
	 * keyboard back and refreshes the list.
	 */
	private void cannotSaveSelectedLocation() {
		mSelectedLocation = null;

		mSystemActivityDialog.hide();
		showKeyboard();
		updateUI();
	}

	/**
	 * The dialog and its field are built once. The field's margins are reduced by its own padding
	 * before the dialog view takes those parameters. Names are capped at 50 characters, Save is
	 * enabled only while text is present, and the Done key runs the same steps as Save.
	 */
	private void showNameLocation() {
		if(mNameLocationDialog == null && getActivity() != null) {
			AlertDialog.Builder mAlertDialogBuilder = new AlertDialog.Builder(getActivity());

			LayoutInflater mLayoutInflater = getActivity().getLayoutInflater();
			View mDialogView = mLayoutInflater.inflate(R.layout.dialog_text_entry, mRecyclerView, false);

			mNameLocationEditText = (BaseEditText) mDialogView.findViewById(R.id.edit_text);
			mNameLocationEditText.setHint(getString(R.string.global_edittext_hint_enter_name));

			ViewGroup.MarginLayoutParams mLayoutParams = (ViewGroup.MarginLayoutParams) mNameLocationEditText.getLayoutParams();
			mLayoutParams.leftMargin -= mNameLocationEditText.getPaddingLeft();
			mLayoutParams.rightMargin -= mNameLocationEditText.getPaddingRight();
			mDialogView.setLayoutParams(mLayoutParams);

			mNameLocationEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
			mNameLocationEditText.setMaxLength(50);
			mNameLocationEditText.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				}

				@Override
				public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				}

				@Override
				public void afterTextChanged(Editable editable) {
					if(mNameLocationDialog != null && mNameLocationDialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
						mNameLocationDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(!editable.toString().isEmpty());
					}
				}
			});
			mNameLocationEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
			mNameLocationEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if(actionId == EditorInfo.IME_ACTION_DONE) {
						closeDialog(mNameLocationDialog);
						addNewLocation();
					}

					return true;
				}
			});

			mAlertDialogBuilder.setView(mDialogView);
			mAlertDialogBuilder.setMessage(getString(R.string.select_location_textview_name_location));
			mAlertDialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					closeDialog(mNameLocationDialog);
					cancelAddingNewLocation();
				}
			});
			mAlertDialogBuilder.setPositiveButton(getString(R.string.global_button_label_save), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					closeDialog(mNameLocationDialog);
					addNewLocation();
				}
			});

			mNameLocationDialog = mAlertDialogBuilder.create();
		}

		// Pre-filled on every show with the selection's current name, or empty.
		mNameLocationEditText.setText(mSelectedLocation != null? mSelectedLocation.getName(): "");

		showNameLocationDialog();
	}

	/**
	 * Hides the saving dialog so it doesn't cover the name dialog; the keyboard follows 300 ms
	 * after showing.
	 */
	private void showNameLocationDialog() {
		mSystemActivityDialog.hide();

		mNameLocationDialog.show();

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showKeyboard(mNameLocationDialog);
			}
		}, 300);
	}

	/**
	 * Acts only for this fragment's own add. When opened from LocationsFragment it selects the new
	 * location there and refreshes that list, then closes.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onAddLocationDoneMessage(Locations.AddLocationDoneMessage message) {
		if(mAddingLocation) {
			mAddingLocation = false;

			if(getActivity() != null) {
				BottomNavActivity mActivity = (BottomNavActivity) getActivity();

				if (mActivity != null && mActivity.meTabSelected()) {
					BaseFragment lastFragment = mActivity.currentMeFragment();
					if (lastFragment instanceof LocationsFragment) {
						LocationsFragment mLocationsFragment = (LocationsFragment) lastFragment;

						if (mSelectedLocation != null) {
							mLocationsFragment.setSelectedLocation(mSelectedLocation);
							mLocationsFragment.refreshLocations();
						}
					}
				}
			}
			dismissFragment();
		}
	}

	/**
	 * The flag is cleared on failure too, so a later unrelated result is ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onFailedToAddLocationMessage(Locations.FailedToAddLocationMessage message) {
		if(mAddingLocation) {
			mAddingLocation = false;
			failedToSaveLocation();
		}
	}

	/**
	 * Not flag-gated. When the change came from LocationsFragment it highlights the changed
	 * location there, and it always closes the picker.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onChangeLocationDoneMessage(Location.ChangeLocationDoneMessage message) {
		if(getActivity() != null) {
			BottomNavActivity mActivity = (BottomNavActivity) getActivity();
			if (mActivity != null && mActivity.meTabSelected()) {
				BaseFragment lastFragment = mActivity.currentMeFragment();
				if (lastFragment instanceof LocationsFragment) {
					LocationsFragment mLocationsFragment = (LocationsFragment) lastFragment;

					if (mLocationToChange != null) {
						mLocationsFragment.setSelectedLocation(mLocationToChange);
						mLocationsFragment.refreshLocations();
					}
				}
			}
		}

		dismissFragment();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onFailedToChangeLocationMessage(Location.FailedToChangeLocationMessage message) {
		mSystemActivityDialog.hide();
		failedToSaveLocation();
	}

	/**
	 * Resets the selection state and then shows the save-error alert.
	 */
	private void failedToSaveLocation() {
		cannotSaveSelectedLocation();
		showFailedToSaveLocationAlert();
	}

	private void showFailedToSaveLocationAlert() {
		if(mFailedToSaveLocationDialog == null) {
			AlertDialog.Builder mAlertDialogBuilder = new AlertDialog.Builder(getActivity());
			mAlertDialogBuilder.setTitle(getString(R.string.global_alert_title_error));
			mAlertDialogBuilder.setMessage(getString(R.string.select_location_alert_message_error_saving_location));
			mAlertDialogBuilder.setNegativeButton(android.R.string.ok, null);

			mFailedToSaveLocationDialog = mAlertDialogBuilder.create();
		}

		mFailedToSaveLocationDialog.show();
	}

	/**
	 * Built fresh on each call. A Settings button is added only when LocateMe supplies an intent
	 * to fix location services.
	 */
	private void showLocationServicesTurnedOffAlert() {
		mSystemActivityDialog.hide();
		AlertDialog.Builder mAlertDialogBuilder = new AlertDialog.Builder(getActivity());
		mAlertDialogBuilder.setTitle(getString(R.string.global_alert_title_error));
		mAlertDialogBuilder.setMessage(LocateMe.get(getActivity()).failedToGetLocationMessage(getActivity()));
		mAlertDialogBuilder.setNegativeButton(android.R.string.ok, null);

		final Intent mIntent = LocateMe.get(getActivity()).fixLocationServicesIntent(getActivity());
		if(mIntent != null) {
			mAlertDialogBuilder.setPositiveButton(getString(R.string.global_button_label_settings), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					startActivity(mIntent);
				}
			});
		}

		mAlertDialogBuilder.show();
	}

	/**
	 * Focus moves away and the keyboard is closed through the dialog before dismissal, while the
	 * dialog's window still exists.
	 */
	private void closeDialog(AlertDialog dialog) {
		clearFormFocus();
		closeKeyboard(dialog);
		dialog.dismiss();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onKeyboardDismissed(BaseEditText.KeyboardDismissed keyboardDismissed) {
		clearFormFocus();
	}

	/**
	 * Parks focus on the empty-list text view so the edit fields lose focus.
	 */
	private void clearFormFocus() {
		mEmptyListTextView.requestFocus();
	}

	@Override
	public String getTAG() {
		return TAG;
	}

	@Override
	public int getFragmentContainerType() {
		return FRAGMENT_CONTAINER_TYPE;
	}
}
