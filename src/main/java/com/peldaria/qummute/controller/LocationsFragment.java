/*
 * Shows the user's saved locations as a swipe-to-refresh list under a Google map, and lets the
 * user select, add, rename, move and delete them. Loading and every change are handed to the
 * shared Locations and Location models, and their results come back as EventBus messages; the
 * @Subscribe handlers turn those messages into UI updates, so the fragment stays registered from
 * onCreateView to onDestroyView. Selecting a row or a marker sets mSelectedLocation or
 * mSelectedMarker, and a custom info window is then placed over the marker using the map
 * projection. Special-location markers come from SpecialLocationsViewer, and a naming dialog can
 * save one as a regular location.
 */
package com.peldaria.qummute.controller;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.net.Uri;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.Globals;
import com.peldaria.qummute.R;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.LocateMe;
import com.peldaria.qummute.model.Location;
import com.peldaria.qummute.model.Locations;
import com.peldaria.qummute.model.MapOptions;
import com.peldaria.qummute.model.SpecialLocation;
import com.peldaria.qummute.view.BaseEditText;
import com.peldaria.qummute.view.LocationInfoWindow;
import com.peldaria.qummute.view.MapInfoView;
import com.peldaria.qummute.view.SpecialLocationsViewer;
import com.peldaria.qummute.view.SystemActivityDialog;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings({"unused", "RedundantSuppression"})
@SuppressLint("NotifyDataSetChanged")
public class LocationsFragment extends BaseFragment implements OnMapReadyCallback {
    // Bundle keys for the two Serializable arguments that newInstance writes and onCreate reads
    // back.
    private static final String ARGUMENT_SELECTED_LOCATION = "selected_location";
    private static final String ARGUMENT_MAP_OPTIONS = "map_options";

    // View types returned by LocationAdapter.getItemViewType: one per saved location, plus a
    // single footer row after the last location.
    private static final int RECYCLER_VIEW_TYPE_TITLE = 1;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 2;

    private static final String TAG = "QM_LocationsFragment";

    private RelativeLayout mRelativeLayout;
    private MapView mMapView;
    private MapInfoView mCustomInfoWindow;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private TextView mEmptyListTextView;
    private ProgressBar mRecyclerProgressBar;
    private LocationAdapter mAdapter;
    private SystemActivityDialog mSystemActivityDialog;
    // Map type, traffic and special-location filter settings. The same object is handed to
    // MapOptionsFragment, and onResume applies it once its changed flag is set.
    private MapOptions mMapOptions;
    // Null until onMapReady runs, so any method that uses the map checks it first or is only
    // reached from map callbacks.
    private GoogleMap mMap;
    // Marker whose info window is showing or pending. It can be a special-location marker or the
    // saved-location marker, and is told apart by its tag type. hideInfoWindow(true), a map click
    // and deletion clear it.
    private Marker mSelectedMarker;
    // The single draggable marker for the selected saved location. It is created lazily in
    // showLocation and reused by moving it, rather than adding a new marker per selection.
    private Marker mSelectedLocationMarker;
    private LocationInfoWindow mLocationMarkerInfoWindow;
    private SpecialLocationsViewer mSpecialLocationsViewer;
    // Special location captured when the user chooses to save it. The naming dialog and
    // addSpecialLocationAsLocation read it after the marker selection may have changed.
    private SpecialLocation mSelectedSpecialLocation;

    private Menu mOptionsMenu;
    private MenuItem mAddLocationMenuItem;

    private BottomSheetDialog mLocationOptionsDialog;
    private LinearLayout mRenameLocationLinearLayout;
    private LinearLayout mDeleteLayoutLinearLayout;
    private TextView mLocationOptionsDialogTextView;

    private Location mSelectedLocation;
    // Set only while this fragment's own add request is in flight, so the add done and failed
    // handlers ignore results of adds started elsewhere.
    private boolean mAddingLocation;

    // True while a fragment transition animation runs. updateAdapter and updateMap do no work
    // then; they set mRefreshAdapter or mRefreshMap, and the animation-end listener replays the
    // work.
    private boolean mFragmentAnimating;
    private boolean mRefreshMap;
    private boolean mRefreshAdapter;

    // Dialogs below are built on first use and then reused, with only their message or text
    // changed before each show.
    private AlertDialog mSaveSpecialLocationDialog;
    private AlertDialog mNameSpecialLocationDialog;
    private BaseEditText mNameSpecialLocationEditText;
    private AlertDialog mErrorAddingSpecialLocationDialog;

    private AlertDialog mRenameLocationDialog;
    private BaseEditText mRenameLocationEditText;
    private AlertDialog mErrorRenamingLocationDialog;

    private AlertDialog mErrorRepositioningLocationDialog;

    private AlertDialog mWarnAboutTripProfilesDialog;

    private AlertDialog mCantDeleteLocationDialog;
    private Dialog mErrorDeletingLocationDialog;

    // Packs both values as Serializable arguments so they survive fragment re-creation. A null
    // location means nothing is preselected and the map starts on the default branded view.
    public static LocationsFragment newInstance(@Nullable Location selectedLocation, MapOptions mapOptions) {
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENT_SELECTED_LOCATION, selectedLocation);
        args.putSerializable(ARGUMENT_MAP_OPTIONS, mapOptions);

        LocationsFragment fragment = new LocationsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public LocationsFragment() {
    }

    // Reads back the arguments from newInstance. Missing or null map options fall back to a fresh
    // MapOptions, so later code can use mMapOptions without a null check.
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(ARGUMENT_SELECTED_LOCATION)) {
                mSelectedLocation = (Location) args.getSerializable(ARGUMENT_SELECTED_LOCATION);
            }
            if (args.containsKey(ARGUMENT_MAP_OPTIONS)) {
                mMapOptions = (MapOptions) args.getSerializable(ARGUMENT_MAP_OPTIONS);
            }
        }

        if (mMapOptions == null) {
            mMapOptions = new MapOptions();
        }
    }

    // Builds the views and starts the location fetch. Registering with EventBus first ensures the
    // fetch's result message is received; onDestroyView unregisters, so the registration spans the
    // view's lifetime.
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);

        View view = layoutInflater.inflate(R.layout.fragment_locations, parent, false);

        mRelativeLayout = view.findViewById(R.id.relative_layout);

        mMapView = view.findViewById(R.id.map_view);
        // MapView needs the hosting lifecycle forwarded to it, starting with onCreate here; the
        // onStart, onResume and other overrides below pass the rest on.
        mMapView.onCreate(savedInstanceState);
        // The map arrives asynchronously in onMapReady. Until then mMap is null, and updateMap
        // does nothing with the map.
        mMapView.getMapAsync(this);

        if (getActivity() != null) {
            mLocationMarkerInfoWindow = new LocationInfoWindow(getActivity(), mRelativeLayout);
        }

        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setEnabled(true);
        // Sets the pull distance that triggers a refresh to the value Device.swipeDistance
        // supplies.
        mSwipeRefreshLayout.setDistanceToTriggerSync(Device.swipeDistance());
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A new fetch starts only when none is already in progress. If one is running and
                // the centre progress bar is already showing it, the pull spinner is stopped so
                // two indicators don't show at once; otherwise the spinner stays until a locations
                // message clears it.
                if (!Locations.get().isGettingLocations()) {
                    refreshLocations();
                } else if (mRecyclerProgressBar != null && mRecyclerProgressBar.getVisibility() == View.VISIBLE) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        ImageView mapOptionsImageView = view.findViewById(R.id.map_options_image_view);
        mapOptionsImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMapOptions();
            }
        });

        // Adds item touch helper for swipe to delete on RecyclerView items
        ItemTouchHelper.SimpleCallback itemTouchHelper = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                if (viewHolder instanceof TitleSubtitleImageViewHolder) {
                    View foregroundView = ((TitleSubtitleImageViewHolder) viewHolder).mForegroundView;
                    getDefaultUIUtil().onSelected(foregroundView);
                }
            }

            @Override
            public void onChildDrawOver(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @Nullable RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                if (viewHolder instanceof TitleSubtitleImageViewHolder) {
                    View foregroundView = ((TitleSubtitleImageViewHolder) viewHolder).mForegroundView;
                    getDefaultUIUtil().onDrawOver(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
                }
            }

            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                if (viewHolder instanceof TitleSubtitleImageViewHolder) {
                    View foregroundView = ((TitleSubtitleImageViewHolder) viewHolder).mForegroundView;
                    getDefaultUIUtil().clearView(foregroundView);
                }
            }

            @Override
            public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @Nullable RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                if (viewHolder instanceof TitleSubtitleImageViewHolder) {
                    View foregroundView = ((TitleSubtitleImageViewHolder) viewHolder).mForegroundView;
                    getDefaultUIUtil().onDraw(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
                }
            }

            @Override
            public void onSwiped(final RecyclerView.ViewHolder viewHolder, int i) {
                if (viewHolder instanceof TitleSubtitleImageViewHolder) {
                    Location location = ((TitleSubtitleImageViewHolder) viewHolder).mLocation;
                    deleteLocation(location);
                }
            }

            @Override
            public int convertToAbsoluteDirection(int flags, int layoutDirection) {
                return super.convertToAbsoluteDirection(flags, layoutDirection);
            }
        };

        ItemTouchHelper itemTouchHelper2 = new ItemTouchHelper(itemTouchHelper);
        itemTouchHelper2.attachToRecyclerView(mRecyclerView);

        mEmptyListTextView = view.findViewById(R.id.empty_text_view);

        mRecyclerProgressBar = view.findViewById(R.id.progress_bar);
        // The progress bar starts visible because fetchLocations runs at the end of this method;
        // updateProgressBar decides its state once a result arrives.
        mRecyclerProgressBar.setVisibility(View.VISIBLE);

        mSystemActivityDialog = new SystemActivityDialog(getActivity());

        // The menu provider is tied to the view lifecycle, so the add item is created and removed
        // along with the view. onCreateMenu keeps the Menu so updateOptionsMenu can rebuild it
        // later from onResume.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                mOptionsMenu = menu;
                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                // Matches by identity against the item saved in updateOptionsMenu; a null argument
                // opens the picker to add a new location.
                if (menuItem == mAddLocationMenuItem) {
                    showAddLocation(null);
                    return true;
                }
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        fetchLocations();

        return view;
    }

    // Clears and re-inflates the single-item menu, then renames the item and refreshes its enabled
    // state. It needs both an activity and a menu already delivered by onCreateMenu, and does
    // nothing otherwise.
    private void updateOptionsMenu() {
        if (getActivity() != null && mOptionsMenu != null) {
            mOptionsMenu.clear();
            getActivity().getMenuInflater().inflate(R.menu.single_option, mOptionsMenu);

            mAddLocationMenuItem = mOptionsMenu.findItem(R.id.menu_item1);
            if (mAddLocationMenuItem != null) {
                mAddLocationMenuItem.setTitle(getString(R.string.locations_button_label_add_location));
            }

            updateOptionMenuItems();
        }
    }

    // The add item is disabled until the first successful load (no updated date yet) and during
    // any fetch. For example, on first open both conditions hold, so the disabled icon shows until
    // GotLocationsMessage calls this again.
    private void updateOptionMenuItems() {
        if (mAddLocationMenuItem != null) {
            if (Locations.get().getUpdatedDate() == null || Locations.get().isGettingLocations()) {
                mAddLocationMenuItem.setEnabled(false);
                mAddLocationMenuItem.setIcon(R.drawable.ic_add_disabled);
            } else {
                mAddLocationMenuItem.setEnabled(true);
                mAddLocationMenuItem.setIcon(R.drawable.ic_add);
            }
        }
    }

    // A positive nextAnim is an animation resource to run. While it plays, mFragmentAnimating
    // holds back list and map rebuilds; at the end, any rebuild that was requested meanwhile runs
    // once.
    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (nextAnim > 0) {
            final Animation animation = AnimationUtils
                    .loadAnimation(getActivity(), nextAnim);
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
                    if (mRefreshMap) {
                        updateMap();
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

    // Sets up the map once it is ready: turns off the built-in toolbar, compass, tilt and rotate,
    // and wires all marker, click and camera listeners to the custom info window. The my-location
    // layer is enabled only when LocateMe reports location services on. It ends on the branded
    // default view; a selected location is shown later through updateMap.
    @Override
    public void onMapReady(GoogleMap map) {
        mMap = map;
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setIndoorLevelPickerEnabled(false);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.getUiSettings().setTiltGesturesEnabled(false);
        mMap.getUiSettings().setRotateGesturesEnabled(false);

        mSpecialLocationsViewer = new SpecialLocationsViewer(getActivity(), mMap, mLocationMarkerInfoWindow);

        if (LocateMe.get(getActivity()).locationServicesOn(getActivity())) {
            mMap.setMyLocationEnabled(true);
        }

        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                showSelectedMarker(marker);

                return true;
            }
        });

        mMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {
                // Dragging makes the dragged marker the selection and hides the window without
                // clearing the selection, so showInfoWindow can reopen it at the drop point.
                mSelectedMarker = marker;
                hideInfoWindow(false);
            }

            @Override
            public void onMarkerDrag(Marker marker) {
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                showInfoWindow();

                // The new position is applied to mSelectedLocation, not to the marker's tag, so a
                // drag is only meaningful for the selected saved-location marker.
                LatLng latLng = marker.getPosition();
                repositionLocation(latLng);
            }
        });

        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap on empty map closes the window and drops the view reference as well as the
                // selection, so the next showInfoWindow inflates a fresh window.
                if (mCustomInfoWindow != null) {
                    mCustomInfoWindow.setVisibility(View.GONE);
                    mCustomInfoWindow = null;
                }
                mSelectedMarker = null;
            }
        });

        mMap.setOnInfoWindowCloseListener(new GoogleMap.OnInfoWindowCloseListener() {
            @Override
            public void onInfoWindowClose(Marker marker) {
                hideInfoWindow(true);
            }
        });

        // The window is placed in screen coordinates, so it is hidden while the camera moves and
        // placed again from the new projection when the move ends or is cancelled.
        mMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                hideInfoWindow(false);
            }
        });

        mMap.setOnCameraMoveCanceledListener(new GoogleMap.OnCameraMoveCanceledListener() {
            @Override
            public void onCameraMoveCanceled() {
                // Redraws special-location markers for the new viewport before the window is
                // placed, because the viewer may return a replacement for the selected marker.
                updateSpecialLocations();

                showInfoWindow();
            }
        });

        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                updateSpecialLocations();

                showInfoWindow();
            }
        });

        showDefaultMap();
    }

    // Selects a tapped marker. A special location with no updated date has not been loaded in
    // full: a loading dialog shows and a fetch starts, and onGotSpecialLocationMessage opens the
    // window when it ends. Loaded special locations and saved locations open the window at once.
    private void showSelectedMarker(Marker marker) {
        if (mCustomInfoWindow != null) {
            mCustomInfoWindow.setVisibility(View.GONE);
        }

        mSelectedMarker = marker;

        final Object obj = marker.getTag();
        if (obj instanceof SpecialLocation) {
            SpecialLocation specialLocation = (SpecialLocation) obj;

            if (specialLocation.getUpdatedDate() == null) {
                mSystemActivityDialog.showLoading(false);

                specialLocation.fetchSpecialLocation(getActivity());
            } else {
                showInfoWindow();
            }
        } else if (obj instanceof Location) {
            showInfoWindow();
        }
    }

    // Rebuilds the info window for mSelectedMarker and places it above the marker. All four parts
    // start hidden and only those that apply to the tag's type are shown. The window size in
    // unscaled units depends on which buttons are present and sets the offset from the marker's
    // screen point. It needs both a selection and an attached activity, and does nothing
    // otherwise.
    private void showInfoWindow() {
        if (mSelectedMarker != null && getActivity() != null) {
            createCustomInfoWindow();

            float infoWindowWidth = 200;
            float infoWindowHeight = 100;

            TextView offerTextView = mCustomInfoWindow.findViewById(R.id.offer_text_view);
            TextView valueTextView = mCustomInfoWindow.findViewById(R.id.value_text_view);
            ImageView infoButtonImageView = mCustomInfoWindow.findViewById(R.id.left_image_view);
            ImageView optionsButtonImageView = mCustomInfoWindow.findViewById(R.id.right_image_view);

            offerTextView.setVisibility(View.GONE);
            valueTextView.setVisibility(View.GONE);
            infoButtonImageView.setVisibility(View.GONE);
            optionsButtonImageView.setVisibility(View.GONE);

            int colorWhite = getActivity().getColor(R.color.colorWhite);

            Object obj = mSelectedMarker.getTag();
            if (obj instanceof SpecialLocation) {
                SpecialLocation sl = (SpecialLocation) mSelectedMarker.getTag();
                String offer = "";
                String value = "";

                // The first line is the type name for park and ride. For the shared and charging
                // types, and types 1005 and 1006, it is the provider when one is set, with the
                // type name as fallback. Any other type leaves it empty.
                switch (sl.getLocationType()) {
                    case Globals.SPECIAL_LOCATION_TYPE_PARK_RIDE:
                        offer = sl.getTypeName(getActivity());
                        break;
                    case Globals.SPECIAL_LOCATION_TYPE_BIKE_SHARE:
                    case Globals.SPECIAL_LOCATION_TYPE_CAR_SHARE:
                    case Globals.SPECIAL_LOCATION_TYPE_EV_CHARGE:
                    case 1005:
                    case 1006:
                        if (sl.getProvider() == null || sl.getProvider().isEmpty()) {
                            offer = sl.getTypeName(getActivity());
                        } else {
                            offer = sl.getProvider();
                        }
                        break;
                    default:
                        break;
                }

                // Add to value string
                if (sl.getName() != null && !sl.getName().isEmpty() && sl.getLocationType() != Globals.SPECIAL_LOCATION_TYPE_PARK_RIDE) {
                    if (sl.getAddress() != null && sl.getAddress().getAddress() != null && !sl.getAddress().getAddress().isEmpty()) {
                        value = sl.getName() + "\n" + sl.getAddress().getAddress();
                    } else {
                        value = sl.getName();
                    }
                } else if (sl.getAddress() != null && sl.getAddress().getAddress() != null && !sl.getAddress().getAddress().isEmpty()) {
                    value = sl.getAddress().getAddress();
                }

                offerTextView.setText(offer);
                valueTextView.setText(value);
                offerTextView.setVisibility(View.VISIBLE);
                valueTextView.setVisibility(View.VISIBLE);

                // Width grows with the buttons: the base is 228, a website lifts it to 262, and
                // the options button adds 38. So a special location with a website is 300 wide and
                // one without is 266, both 110 high.
                infoWindowWidth = 228;
                if (sl.getWebsite() != null && !sl.getWebsite().isEmpty()) {
                    infoWindowWidth = 262;
                    LocationInfoWindow.configureLeftImageViewWeb(getActivity(), infoButtonImageView, colorWhite);
                    infoButtonImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onSelectLocationInfoWindowInfoButton();
                        }
                    });
                }
                infoWindowWidth += 38;
                infoWindowHeight = 110;

                LocationInfoWindow.configureRightImageViewOptions(getActivity(), optionsButtonImageView, colorWhite);
                optionsButtonImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onSelectLocationInfoWindowMoreButton();
                    }
                });
            } else if (obj instanceof Location) {
                Location l = (Location) obj;
                offerTextView.setText(l.getName());
                offerTextView.setVisibility(View.VISIBLE);
                valueTextView.setText(l.getAddress().getAddress());
                valueTextView.setVisibility(View.VISIBLE);

                // A saved location always has the options button and never the website button: 228
                // plus 38 gives 266, with a taller 127 height for its two text lines.
                infoWindowWidth = 228;
                infoWindowWidth += 38;
                infoWindowHeight = 127;

                LocationInfoWindow.configureRightImageViewOptions(getActivity(), optionsButtonImageView, colorWhite);
                optionsButtonImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onSelectLocationInfoWindowMoreButton();
                    }
                });
            }

            // Centres the window horizontally on the marker's screen point and raises it by its
            // scaled height. For example, a marker at x=500 and a scaled width of 300 give a left
            // edge at 350.
            Projection projection = mMap.getProjection();
            Point pos = projection.toScreenLocation(mSelectedMarker.getPosition());
            float width = Device.scaledDimension(infoWindowWidth);

            mCustomInfoWindow.setTranslationX(pos.x - width / 2);
            mCustomInfoWindow.setTranslationY(pos.y - Device.scaledDimension(infoWindowHeight));
            mCustomInfoWindow.setVisibility(View.VISIBLE);
            mCustomInfoWindow.setBackgroundColor(getActivity().getColor(R.color.colorTransparent));
            mCustomInfoWindow.requestLayout();
        }
    }

    // Replaces any existing window view with a fresh hidden one, so only one is ever attached. It
    // is inflated against mRelativeLayout for its layout params but added to the MapView, so its
    // translation is relative to the map.
    public void createCustomInfoWindow() {
        if (getActivity() != null) {
            if (mCustomInfoWindow != null) {
                mCustomInfoWindow.setVisibility(View.GONE);
                if (mMapView != null) {
                    mMapView.removeView(mCustomInfoWindow);
                }
                mCustomInfoWindow = null;
            }

            LayoutInflater layoutInflater = getActivity().getLayoutInflater();

            ViewGroup viewGroup = mRelativeLayout;

            mCustomInfoWindow = (MapInfoView) layoutInflater.inflate(R.layout.map_info_location, viewGroup, false);
            // Consumes touches that reach the window itself so they don't pass through to the map
            // below, where a tap would run the map click listener and close it.
            mCustomInfoWindow.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            mCustomInfoWindow.setVisibility(View.GONE);
            mMapView.addView(mCustomInfoWindow);
        }
    }

    // The viewer redraws the special-location markers for the current options and returns the
    // marker that should stay selected, which can differ from the one passed in after a redraw.
    private void updateSpecialLocations() {
        if (mSpecialLocationsViewer != null) {
            mSelectedMarker = mSpecialLocationsViewer.show(mMapOptions, mSelectedMarker);
        }
    }

    // Makes the location the selection, moves the shared marker to it and tags the marker with it,
    // opens its window and jumps the camera to zoom 16.5. The marker starts at 0,0 only until
    // setPosition runs just after. A null location does nothing.
    private void showLocation(Location location) {
        if (location != null) {
            mSelectedLocation = location;

            if (mSelectedLocationMarker == null) {
                MarkerOptions markerOptions = new MarkerOptions()
                        .draggable(true)
                        .title("")
                        .snippet("")
                        .position(new LatLng(0, 0))
                        .icon(BitmapDescriptorFactory.fromBitmap(mLocationMarkerInfoWindow.getLocationMarkerIcon()));
                mSelectedLocationMarker = mMap.addMarker(markerOptions);
            }

            if (mSelectedLocationMarker != null) {
                mSelectedLocationMarker.setPosition(mSelectedLocation.getLatLng());
                mSelectedLocationMarker.setTag(mSelectedLocation);
            }

            if (mSelectedMarker != null) {
                hideInfoWindow(false);
            }

            mSelectedMarker = mSelectedLocationMarker;

            if (mSelectedMarker != null) {
                showInfoWindow();
            }

            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(mSelectedLocation.getLatLng(), 16.5f);
            mMap.moveCamera(cameraUpdate);
        }
    }

    // Opens a special location's website in whatever app handles ACTION_VIEW for it. NEW_TASK is
    // added to the intent, and a missing handler is caught so the tap has no effect.
    public void onSelectLocationInfoWindowInfoButton() {
        if (mSelectedMarker != null) {
            Object obj = mSelectedMarker.getTag();
            if (obj instanceof SpecialLocation) {
                // SPECIAL LOCATION
                SpecialLocation specialLocation = (SpecialLocation) obj;
                if (specialLocation.getWebsite() != null && !specialLocation.getWebsite().isEmpty()) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(specialLocation.getWebsite()));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        // No app can open this link, so the tap does nothing.
                    }
                }
            }
        }
    }

    // The options button leads to the save-as-location prompt for special locations and to the
    // options sheet for saved locations.
    public void onSelectLocationInfoWindowMoreButton() {
        if (mSelectedMarker != null) {
            Object obj = mSelectedMarker.getTag();
            if (obj instanceof SpecialLocation) {
                selectSpecialLocation();
            } else if (obj instanceof Location) {
                showLocationOptions();
            }
        }
    }

    // Refreshes the screen only when the base class's updateMeFragment check passes. Map settings
    // are applied only when the options changed flag is set, and the flag is cleared first so the
    // settings are applied once per change.
    @Override
    public void onResume() {
        super.onResume();

        if (updateMeFragment()) {
            showActionBar();

            updateOptionsMenu();

            if (mMapView != null) {
                mMapView.onResume();
            }

            setTitle();

            if (mMap != null && mMapOptions != null && mMapOptions.isOptionsChanged()) {
                mMapOptions.setOptionsChanged(false);
                mMap.setMapType(mMapOptions.getMapType());
                mMap.setTrafficEnabled(mMapOptions.isTraffic());

                if (mSpecialLocationsViewer != null) {
                    // Resetting the toast count lets the viewer show its too-many-results toast
                    // again for the new settings.
                    mSpecialLocationsViewer.setNumberOfTimesShowedTooManyToast(0);
                    updateSpecialLocations();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mMapView != null) {
            mMapView.onPause();
        }

        // Both the loading dialog and its window are closed when paused, so it doesn't stay on
        // screen while the fragment is in the background.
        mSystemActivityDialog.hide();
        mSystemActivityDialog.dismiss();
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
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        super.onSaveInstanceState(bundle);

        if (mMapView != null) {
            mMapView.onSaveInstanceState(bundle);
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

        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    // Undoes the EventBus registration made in onCreateView. Messages that arrive after this no
    // longer reach handlers that use the released views.
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mSystemActivityDialog.dismiss();

        EventBus.getDefault().unregister(this);
    }

    private void fetchLocations() {
        refreshLocations();
    }

    public void refreshLocations() {
        // Starts an asynchronous reload. The result comes back as GotLocationsMessage or
        // FailedToGetLocationsMessage, not as a return value.
        Locations.get().refreshLocations(getActivity());
    }

    // Runs when a load, rename or reposition reload has finished. It clears every busy indicator,
    // re-enables the add menu item, and rebuilds progress, map and list together.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotLocationsMessage(final Locations.GotLocationsMessage gotLocationsMessage) {
        mSystemActivityDialog.hide();
        mSwipeRefreshLayout.setRefreshing(false);

        updateOptionMenuItems();

        updateUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetLocationsMessage(final Locations.FailedToGetLocationsMessage failedToGetLocationsMessage) {
        mSystemActivityDialog.hide();
        mSwipeRefreshLayout.setRefreshing(false);

        // A failed load leaves the screen with nothing to show, so the only button closes the
        // fragment.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(getString(R.string.global_alert_title_error));
        alertDialogBuilder.setMessage(getString(R.string.locations_alert_message_error_downloading));
        alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissFragment();
            }
        });
        alertDialogBuilder.show();
    }

    // Ends the loading started in showSelectedMarker. The window reopens only if a marker is still
    // selected, since a map tap during the fetch clears the selection.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotSpecialLocationMessage(SpecialLocation.GotSpecialLocationMessage gotSpecialLocationMessage) {
        mSystemActivityDialog.hide();

        if (mSelectedMarker != null) {
            showInfoWindow();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetSpecialLocationMessage(SpecialLocation.FailedToGetSpecialLocationMessage failedToGetSpecialLocationMessage) {
        // A failed fetch reuses the success path, because that handler ignores its argument. The
        // window then shows whatever partial data the special location holds.
        onGotSpecialLocationMessage(null);
    }

    // Lists the trip profiles that use this location, up to four, each in quotes on its own line.
    // Profiles beyond four become a single count line. For example, six profiles give four names
    // and then the plural string with 2, while five give four names and the singular string with
    // 1.
    private void warningAboutEditingLocationWithTripProfiles(final Location location) {
        StringBuilder tripProfilesString = new StringBuilder();
        int limit = 4;
        for (int i = 0; i < location.getTripProfiles().size(); i++) {
            if (i < limit) {
                tripProfilesString.append("\"").append(location.getTripProfiles().get(i)).append("\"").append("\n");
            } else {
                // Add the rest: +2 others
                int diff = location.getTripProfiles().size() - limit;
                if (diff == 1) {
                    tripProfilesString.append(getString(R.string.locations_alert_message_plus_other, String.valueOf(diff)));
                } else {
                    tripProfilesString.append(getString(R.string.locations_alert_message_plus_others, String.valueOf(diff)));
                }
                tripProfilesString.append("\n");
                break;
            }
        }

        String message;
        // The message wording follows the total profile count, not the number of names listed.
        if (location.getTripProfiles().size() == 1) {
            message = getString(R.string.locations_alert_message_warn_edit_other_singular, tripProfilesString.toString());
        } else {
            message = getString(R.string.locations_alert_message_warn_edit_other_plural, tripProfilesString.toString());
        }
        showWarningAboutEditingLocationWithTripProfiles(message, location);
    }

    // OK goes on to the address picker for the location; Cancel does nothing else. The dialog is
    // reused, so the location captured in its listener is the one from the first call, while the
    // message is set on each call.
    private void showWarningAboutEditingLocationWithTripProfiles(String message, final Location location) {
        if (mWarnAboutTripProfilesDialog == null) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(getString(R.string.global_alert_title_warning));
            alertDialogBuilder.setMessage("");
            alertDialogBuilder.setNegativeButton(android.R.string.cancel, null);
            alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showAddLocation(location);
                }
            });
            mWarnAboutTripProfilesDialog = alertDialogBuilder.create();
        }

        mWarnAboutTripProfilesDialog.setMessage(message);
        mWarnAboutTripProfilesDialog.show();
    }

    // Home and organization locations can never be deleted. A location used by any trip profile
    // can't be deleted either, and its profiles are listed the same way as in the edit warning, up
    // to four plus a count. Only an unused regular location is sent to the model, with the
    // deleting dialog shown until a done or failed message arrives.
    private void deleteLocation(@NonNull final Location location) {
        if (location.getLocationType() == Globals.LOCATION_TYPE_HOME) {
            String message = getString(R.string.locations_alert_message_cant_delete_home);
            showCantDeleteLocationDialog(message);
        } else if (location.getLocationType() == Globals.LOCATION_TYPE_ORGANIZATION) {
            String message = getString(R.string.locations_alert_message_cant_delete_org);
            showCantDeleteLocationDialog(message);
        } else {
            if (location.getTripProfiles() != null && !location.getTripProfiles().isEmpty()) {
                StringBuilder tripProfilesString = new StringBuilder();
                int limit = 4;
                for (int i = 0; i < location.getTripProfiles().size(); i++) {
                    if (i < limit) {
                        tripProfilesString.append("\"").append(location.getTripProfiles().get(i)).append("\"").append("\n");
                    } else {
                        // Add the rest: +2 others
                        int diff = location.getTripProfiles().size() - limit;
                        if (diff == 1) {
                            tripProfilesString.append(getString(R.string.locations_alert_message_plus_other, String.valueOf(diff)));
                        } else {
                            tripProfilesString.append(getString(R.string.locations_alert_message_plus_others, String.valueOf(diff)));
                        }
                        tripProfilesString.append("\n");
                        break;
                    }
                }

                String message;
                if (location.getTripProfiles().size() == 1) {
                    message = getString(R.string.locations_alert_message_cant_delete_other_singular, tripProfilesString.toString());
                } else {
                    message = getString(R.string.locations_alert_message_cant_delete_other_plural, tripProfilesString.toString());
                }
                showCantDeleteLocationDialog(message);
            } else {
                mSystemActivityDialog.showDeleting(true);
                Locations.get().deleteLocation(getActivity(), location);
            }
        }
    }

    // OK rebuilds the list so that a row swiped away to start the refused delete is drawn again.
    private void showCantDeleteLocationDialog(String message) {
        if (mCantDeleteLocationDialog == null) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(getString(R.string.locations_alert_title_cant_delete));
            alertDialogBuilder.setMessage("");
            alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    updateAdapter();
                }
            });
            mCantDeleteLocationDialog = alertDialogBuilder.create();
        }

        mCantDeleteLocationDialog.setMessage(message);
        mCantDeleteLocationDialog.show();
    }

    // After a delete, the selection is kept if its id is still in the list. Otherwise the selected
    // location's marker is removed, and its window is closed if it was showing, before the
    // selection is cleared.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeletedLocationDoneMessage(Locations.DeletedLocationDoneMessage deletedLocationDoneMessage) {
        // See if the selected location is still in the Locations list
        boolean found = false;
        if (mSelectedLocation != null) {
            for (Location location : Locations.get().getLocations()) {
                if (location.getLocationId() == mSelectedLocation.getLocationId()) {
                    found = true;
                    break;
                }
            }
        }

        if (found) {
            updateAdapter();

            mSystemActivityDialog.hide();
            return;
        }

        if (mSelectedLocationMarker != null) {
            if (mSelectedMarker == mSelectedLocationMarker) {
                hideInfoWindow(true);
            }
            mSelectedLocationMarker.remove();
            mSelectedLocationMarker = null;
        }
        mSelectedLocation = null;

        updateAdapter();

        mSystemActivityDialog.hide();
    }

    // Rebuilds the list first so a swiped row comes back, then reports the failure.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToDeleteLocationMessage(Locations.FailedToDeleteLocationMessage failedToDeleteLocationMessage) {
        updateAdapter();

        mSystemActivityDialog.hide();

        if (mErrorDeletingLocationDialog == null) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(getString(R.string.global_alert_title_error));
            alertDialogBuilder.setMessage(getString(R.string.locations_alert_message_error_deleting));
            alertDialogBuilder.setPositiveButton(android.R.string.ok, null);
            mErrorDeletingLocationDialog = alertDialogBuilder.create();
        }
        mErrorDeletingLocationDialog.show();
    }

    // Screen coordinates change with the configuration, so any open info window and the selection
    // are dropped rather than left at a stale position.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfigurationChangedMessage(BottomNavActivity.ConfigurationChangedMessage configurationChangedMessage) {
        hideInfoWindow(true);
    }

    /*
     * PRIVATE METHODS
     */
    private void setTitle() {
        if (updateMeFragment()) {
            if (getActivity() != null) {
                getActivity().setTitle(getString(R.string.locations_title));
            }
        }
    }

    // Progress and empty text come first, then the map and list; the latter two may be put off
    // while a transition animation runs.
    private void updateUI() {
        updateProgressBar();
        updateMap();
        updateAdapter();
    }

    // Moves the map to the selected location when it has coordinates. Otherwise it removes the
    // selected marker, forgets the selected location and shows the default map. While animating it
    // only flags a rebuild, which the animation-end listener replays. Re-enabling my-location here
    // covers location services turned on after onMapReady.
    public void updateMap() {
        if (!mFragmentAnimating) {
            mRefreshMap = false;
            if (mMap != null) {
                if (LocateMe.get(getActivity()).locationServicesOn(getActivity())) {
                    mMap.setMyLocationEnabled(true);
                }
                if (mSelectedLocation != null && mSelectedLocation.haveLatitudeAndLongitude()) {
                    showLocation(mSelectedLocation);
                } else {
                    if (mSelectedMarker != null) {
                        mSelectedMarker.remove();
                        mSelectedMarker = null;
                        mSelectedLocationMarker = null;
                    }

                    mSelectedLocation = null;

                    showDefaultMap();
                }
            }
        } else {
            mRefreshMap = true;
        }
    }

    // Hides check marks on the rows currently laid out. Rows off screen get their mark from bind,
    // which compares against mSelectedLocation.
    private void deselectLocationFromList() {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        if (linearLayoutManager != null) {
            int first = linearLayoutManager.findFirstVisibleItemPosition();
            int last = linearLayoutManager.findLastVisibleItemPosition();
            for (int i = first; i <= last; i++) {
                RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(i);
                if (viewHolder instanceof TitleSubtitleImageViewHolder) {
                    ((TitleSubtitleImageViewHolder) viewHolder).hideCheckMark();
                }
            }
        }
    }

    // The default camera position and zoom come from Branding.
    private void showDefaultMap() {
        if (mMap != null) {
            LatLng latLng = new LatLng(Branding.get(getActivity()).getMapCenterLat(), Branding.get(getActivity()).getMapCenterLng());
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, Branding.get(getActivity()).getMapCenterZoom());
            mMap.moveCamera(cameraUpdate);
        }
    }

    // False keeps the selection so the window can be placed again after a camera move or drag;
    // true also forgets the selected marker.
    private void hideInfoWindow(boolean allInfoWindows) {
        if (mCustomInfoWindow != null) {
            mCustomInfoWindow.setVisibility(View.GONE);
        }
        if (allInfoWindows) {
            mSelectedMarker = null;
        }
    }

    // During a fetch the centre spinner shows only when the list is empty, since a non-empty list
    // stays on screen. When idle with an empty list, the empty text reads as a connection error if
    // the last fetch recorded one, and as an add-location prompt otherwise.
    private void updateProgressBar() {
        if (Locations.get().isGettingLocations()) {
            mEmptyListTextView.setText("");
            if (!Locations.get().getLocations().isEmpty()) {
                mRecyclerProgressBar.setVisibility(View.INVISIBLE);
            } else {
                mRecyclerProgressBar.setVisibility(View.VISIBLE);
            }
        } else {
            mRecyclerProgressBar.setVisibility(View.INVISIBLE);
            if (!Locations.get().getLocations().isEmpty()) {
                mEmptyListTextView.setText("");
            } else {
                if (Locations.get().getErrorGettingLocations() != null) {
                    mEmptyListTextView.setText(getString(R.string.global_textview_message_check_internet_error));
                } else {
                    mEmptyListTextView.setText(getString(R.string.locations_textview_add_location));
                }
            }
        }
    }

    // Points the adapter at the model's current list and sets it on the RecyclerView again, which
    // rebinds every row. It does nothing when the fragment isn't attached, and while animating it
    // only flags a rebuild.
    private void updateAdapter() {
        if (isAdded()) {
            if (!mFragmentAnimating) {
                mRefreshAdapter = false;
                if (mAdapter == null) {
                    mAdapter = new LocationAdapter(Locations.get().getLocations());
                } else {
                    mAdapter.setLocations(Locations.get().getLocations());
                }
                mRecyclerView.setAdapter(mAdapter);

                // If a location is selected, find the position and if
                // that position is not completely visible, scroll to position.
                if (mSelectedLocation != null) {
                    // When the selected row is not fully on screen, the scroll runs 300 ms later,
                    // after the new adapter has laid out. A location missing from the list gives
                    // -1 and no scroll.
                    final int position = positionForLocation(mSelectedLocation);
                    if (position >= 0) {
                        if (!positionCompletelyVisible(position)) {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LinearLayoutManager layoutManager = (LinearLayoutManager)mRecyclerView.getLayoutManager();
                                    if (layoutManager != null) {
                                        layoutManager.scrollToPositionWithOffset(position, 0);
                                    }
                                }
                            }, 300);
                        }
                    }
                }
            } else {
                mRefreshAdapter = true;
            }
        }
    }

    // Linear search by location id over the model's list; returns -1 when absent.
    private int positionForLocation(Location l) {
        int position = -1;
        for (int i = 0; i < Locations.get().getLocations().size(); i++) {
            Location l2 = Locations.get().getLocations().get(i);
            if (l2.getLocationId() == l.getLocationId()) {
                position = i;
                break;
            }
        }
        return position;
    }

    // Uses fully visible positions only, so a row that is partly cut off still counts as not
    // visible and gets scrolled to.
    private boolean positionCompletelyVisible(int position) {
        LinearLayoutManager layoutManager = (LinearLayoutManager)mRecyclerView.getLayoutManager();
        if (layoutManager != null) {
            int firstCompletelyVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
            int lastCompletelyVisible = layoutManager.findLastCompletelyVisibleItemPosition();
            if (position >= firstCompletelyVisible && position <= lastCompletelyVisible) {
                return true;
            }
        }
        return false;
    }

    // Base holder for both row types. Every row's whole item view is made clickable with itself as
    // the listener, and subclasses that need taps override onClick.
    private abstract static class LocationHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LocationHolder(LayoutInflater layoutInflater, ViewGroup parent, int listItemLayoutId) {
            super(layoutInflater.inflate(listItemLayoutId, parent, false));

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Do nothing
        }
    }

    // A location row: name, address subtitle and a check mark on the selected location. It keeps
    // the bound Location for the swipe callback and the tap handler.
    private class TitleSubtitleImageViewHolder extends LocationHolder {
        private final TextView mTitleTextView;
        private final TextView mSubtitleTextView;
        private final ImageView mCheckImageView;
        private final View mForegroundView;
        private Location mLocation;

        private TitleSubtitleImageViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
            super(layoutInflater, parent, R.layout.list_item_title_subtitle_image);

            mTitleTextView = itemView.findViewById(R.id.title_textview);
            mSubtitleTextView = itemView.findViewById(R.id.subtitle_textview);
            mCheckImageView = itemView.findViewById(R.id.image_imageview);
            mForegroundView = itemView.findViewById(R.id.view_foreground);

            // The check icon is tinted with the primary colour and starts hidden; bind decides
            // whether it shows.
            mCheckImageView.setImageResource(R.drawable.ic_checkmark);
            mCheckImageView.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null), PorterDuff.Mode.SRC_IN);

            hideCheckMark();
        }

        void hideCheckMark() {
            mCheckImageView.setVisibility(View.INVISIBLE);
        }

        void showCheckMark() {
            mCheckImageView.setVisibility(View.VISIBLE);
        }

        /**
         * Rows without coordinates show the enter-address hint and no check mark. Rows with
         * coordinates show the address and a mark when their id matches the selection. A null
         * location leaves the row as it was.
         */
        private void bind(Location location) {
            if (location != null) {
                itemView.setTag(location);

                mLocation = location;

                mTitleTextView.setText(mLocation.getName());
                if (mLocation.haveLatitudeAndLongitude()) {
                    mSubtitleTextView.setText(mLocation.getAddress().getAddress());

                    if (mSelectedLocation != null && mSelectedLocation.getLocationId() == location.getLocationId()) {
                        showCheckMark();
                    } else {
                        hideCheckMark();
                    }
                } else {
                    mSubtitleTextView.setText(getString(R.string.global_edittext_hint_enter_address));
                    hideCheckMark();
                }
            }
        }

        @Override
        public void onClick(View view) {
            // Tapping a located row moves the check mark to it and shows it on the map. A row with
            // no coordinates opens the address picker to finish it.
            if (mLocation.haveLatitudeAndLongitude()) {
                deselectLocationFromList();
                showLocation(mLocation);
                showCheckMark();
            } else {
                showAddLocation(mLocation);
            }
        }
    }

    private class FooterViewHolder extends LocationHolder {
        private FooterViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
            super(layoutInflater, parent, R.layout.list_item_footer);

            // Turns clicks back off after the base constructor's setOnClickListener made the
            // footer clickable.
            itemView.setClickable(false);
        }

        private void bind() {
        }
    }

    // Adapter over the model's list, with one footer row after the last location. For example,
    // three locations give four items: positions 0 to 2 are location rows and 3 is the footer.
    private class LocationAdapter extends RecyclerView.Adapter<LocationHolder> {
        private List<Location> mLocations;

        private LocationAdapter(List<Location> locations) {
            mLocations = locations;
        }

        @NonNull
        @Override
        public LocationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            if (viewType == RECYCLER_VIEW_TYPE_TITLE) {
                return new TitleSubtitleImageViewHolder(layoutInflater, parent);
            }

            return new FooterViewHolder(layoutInflater, parent);
        }

        @Override
        public void onBindViewHolder(@NonNull LocationHolder holder, int position) {
            // The cast is safe because getItemViewType uses the same position test to choose which
            // holder was created.
            if (position < mLocations.size()) {
                Location location = mLocations.get(position);
                ((TitleSubtitleImageViewHolder) holder).bind(location);
            } else {
                ((FooterViewHolder) holder).bind();
            }
        }

        @Override
        public int getItemCount() {
            return mLocations.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < mLocations.size()) {
                return RECYCLER_VIEW_TYPE_TITLE;
            } else {
                return RECYCLER_VIEW_TYPE_FOOTER;
            }
        }

        /**
         * Swaps the list without notifying; updateAdapter calls setAdapter right after, which
         * redraws every row.
         */
        void setLocations(List<Location> locations) {
            mLocations = locations;
        }
    }

    /*
     * DIALOGS
     */
    private void showAddLocation(Location selectedLocation) {
        SelectLocationFragment fragment = SelectLocationFragment.newInstance(false, true, false, false, selectedLocation, null);
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        if (bottomNavActivity != null) {
            bottomNavActivity.changeFragment(fragment);
        }
    }

    // The picker gets this fragment's MapOptions object; onResume applies it when its changed flag
    // is set.
    private void showMapOptions() {
        MapOptionsFragment mapOptionsFragment = MapOptionsFragment.newInstance(mMapOptions);
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        if (bottomNavActivity != null) {
            bottomNavActivity.changeFragment(mapOptionsFragment);
        }
    }

    // Asks whether to save the selected special marker as a location, with wording chosen by its
    // type. Yes leads to the naming dialog. The special location is captured here so later steps
    // use it even if the marker selection changes.
    private void selectSpecialLocation() {
        if (mSelectedMarker != null && mSelectedMarker.getTag() != null && mSelectedMarker.getTag() instanceof SpecialLocation) {
            mSelectedSpecialLocation = (SpecialLocation) mSelectedMarker.getTag();

            if (mSaveSpecialLocationDialog == null) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setTitle(getString(R.string.locations_alert_title_add_location));
                alertDialogBuilder.setMessage("");
                alertDialogBuilder.setNegativeButton(getString(R.string.global_button_label_no), null);
                alertDialogBuilder.setPositiveButton(getString(R.string.global_button_label_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        nameSpecialLocation();
                    }
                });
                mSaveSpecialLocationDialog = alertDialogBuilder.create();
            }

            switch (mSelectedSpecialLocation.getLocationType()) {
                case Globals.SPECIAL_LOCATION_TYPE_PARK_RIDE:
                    mSaveSpecialLocationDialog.setMessage(getString(R.string.locations_alert_message_add_park_ride));
                    break;
                case Globals.SPECIAL_LOCATION_TYPE_BIKE_SHARE:
                    mSaveSpecialLocationDialog.setMessage(getString(R.string.locations_alert_message_add_bike_share));
                    break;
                case Globals.SPECIAL_LOCATION_TYPE_CAR_SHARE:
                    mSaveSpecialLocationDialog.setMessage(getString(R.string.locations_alert_message_add_car_share));
                    break;
                case Globals.SPECIAL_LOCATION_TYPE_EV_CHARGE:
                    mSaveSpecialLocationDialog.setMessage(getString(R.string.locations_alert_message_add_ev_charging));
                    break;
                default:
                    mSaveSpecialLocationDialog.setMessage(getString(R.string.locations_alert_message_add_special_location));
                    break;
            }

            mSaveSpecialLocationDialog.show();
        }
    }

    /*
     * NAME SPECIAL LOCATION
     */
    private void nameSpecialLocation() {
        if (mNameSpecialLocationDialog == null && getActivity() != null) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

            @SuppressLint("InflateParams")
            View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_text_entry, mRecyclerView, false);

            mNameSpecialLocationEditText = v.findViewById(R.id.edit_text);
            mNameSpecialLocationEditText.setHint(getString(R.string.global_edittext_hint_enter_name));
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)mNameSpecialLocationEditText.getLayoutParams();
            // Pulls the field's side margins in by its own padding.
            marginLayoutParams.leftMargin = marginLayoutParams.leftMargin - mNameSpecialLocationEditText.getPaddingLeft();
            marginLayoutParams.rightMargin = marginLayoutParams.rightMargin - mNameSpecialLocationEditText.getPaddingRight();
            v.setLayoutParams(marginLayoutParams);
            mNameSpecialLocationEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            mNameSpecialLocationEditText.setMaxLength(50);
            mNameSpecialLocationEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Save is disabled whenever the field is empty, so an empty name can't be
                    // submitted with the button.
                    if (mNameSpecialLocationDialog != null && mNameSpecialLocationDialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
                        mNameSpecialLocationDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(!editable.toString().isEmpty());
                    }
                }
            });
            mNameSpecialLocationEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            mNameSpecialLocationEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The keyboard's Done key does the same as Save.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        closeDialog(mNameSpecialLocationDialog);

                        addSpecialLocationAsLocation();
                    }
                    return true;
                }
            });

            alertDialogBuilder.setView(v);
            alertDialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    closeDialog(mNameSpecialLocationDialog);

                    // The window is shown again 300 ms after Cancel, so the dialog and keyboard
                    // have closed before it is placed.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showInfoWindow();
                        }
                    }, 300);
                }
            });
            alertDialogBuilder.setPositiveButton(getString(R.string.global_button_label_save), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    closeDialog(mNameSpecialLocationDialog);

                    addSpecialLocationAsLocation();
                }
            });
            mNameSpecialLocationDialog = alertDialogBuilder.create();
        }

        StringBuilder name = new StringBuilder();
        switch (mSelectedSpecialLocation.getLocationType()) {
            case Globals.SPECIAL_LOCATION_TYPE_PARK_RIDE:
                mNameSpecialLocationDialog.setMessage(getString(R.string.locations_alert_message_name_park_ride));
                name.append(getString(R.string.locations_textview_suggested_name_park_ride));
                break;
            case Globals.SPECIAL_LOCATION_TYPE_BIKE_SHARE:
                mNameSpecialLocationDialog.setMessage(getString(R.string.locations_alert_message_name_bike_share));

                if (mSelectedSpecialLocation.getProvider() == null || mSelectedSpecialLocation.getProvider().isEmpty()) {
                    name.append(getString(R.string.locations_textview_suggested_name_bike_share));
                } else {
                    name.append(mSelectedSpecialLocation.getProvider());
                }
                break;
            case Globals.SPECIAL_LOCATION_TYPE_CAR_SHARE:
                mNameSpecialLocationDialog.setMessage(getString(R.string.locations_alert_message_name_car_share));

                if (mSelectedSpecialLocation.getProvider() == null || mSelectedSpecialLocation.getProvider().isEmpty()) {
                    name.append(getString(R.string.locations_textview_suggested_name_car_share));
                } else {
                    name.append(mSelectedSpecialLocation.getProvider());
                }
                break;
            case Globals.SPECIAL_LOCATION_TYPE_EV_CHARGE:
                mNameSpecialLocationDialog.setMessage(getString(R.string.locations_alert_message_name_ev_charging));
                name.append(getString(R.string.locations_textview_suggested_name_ev_charging));
                break;
            default:
                mNameSpecialLocationDialog.setMessage(getString(R.string.locations_alert_message_name_special_location));
                break;
        }

        // The place suffix is added only when a suggested name exists and the city is non-empty;
        // the state is added only with a city. For example, a provider name with a city and state
        // gives "Provider - City, State".
        if (name.length() > 0 && !mSelectedSpecialLocation.getAddress().getCity().isEmpty()) {
            name.append(" - ").append(mSelectedSpecialLocation.getAddress().getCity());
            if (!mSelectedSpecialLocation.getAddress().getState().isEmpty()) {
                name.append(", ").append(mSelectedSpecialLocation.getAddress().getState());
            }
        }

        String nameString = name.toString();
        if (nameString.length() > 50) {
            nameString = nameString.substring(0, 50);
        }
        mNameSpecialLocationEditText.setText(nameString);

        hideInfoWindow(false);

        showNameSpecialLocationDialog();
    }

    // Shows the dialog, then asks for the keyboard 300 ms later, once the dialog window is on
    // screen.
    private void showNameSpecialLocationDialog() {
        mNameSpecialLocationDialog.show();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(mNameSpecialLocationDialog);
            }
        }, 300);
    }

    // Turns the captured special location into a new regular location named from the field
    // (trimmed) and sends it to the model. The id is set to -1 before sending, and mAddingLocation
    // marks the request as this fragment's own.
    private void addSpecialLocationAsLocation() {
        if (getActivity() != null && mSelectedSpecialLocation != null) {
            mSystemActivityDialog.showSaving(true);

            mSelectedLocation = new Location(mSelectedSpecialLocation);
            if (mNameSpecialLocationEditText.getText() != null) {
                mSelectedLocation.setName(mNameSpecialLocationEditText.getText().toString().trim());
            }
            mSelectedLocation.setLocationType(Globals.LOCATION_TYPE_REGULAR);
            mSelectedLocation.setLocationId(-1);
            mAddingLocation = true;
            Locations.get().addLocation(getActivity(), mSelectedLocation);
        }
    }

    // The new entry's id is not known here, so after sorting the list by name, the first location
    // with the same name becomes the selection. A duplicate name matches whichever sorts first.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddLocationDoneMessage(Locations.AddLocationDoneMessage addLocationDoneMessage) {
        if (mAddingLocation) {
            mAddingLocation = false;

            Locations.get().sortByName();

            if (mSelectedLocation != null) {
                for (Location location : Locations.get().getLocations()) {
                    if (location.getName().equals(mSelectedLocation.getName())) {
                        mSelectedLocation = location;
                        break;
                    }
                }
            }

            mSystemActivityDialog.hide();

            updateUI();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToAddLocationMessage(Locations.FailedToAddLocationMessage failedToAddLocationMessage) {
        if (mAddingLocation) {
            mAddingLocation = false;

            mSystemActivityDialog.hide();

            showInfoWindow();

            if (mErrorAddingSpecialLocationDialog == null) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setTitle(getString(R.string.global_alert_title_error));
                alertDialogBuilder.setMessage(getString(R.string.locations_alert_message_error_adding));
                alertDialogBuilder.setPositiveButton(android.R.string.ok, null);
                mErrorAddingSpecialLocationDialog = alertDialogBuilder.create();
            }
            mErrorAddingSpecialLocationDialog.show();
        }
    }

    /*
     * RENAME LOCATION
     */
    private void showRenameLocation() {
        if (mRenameLocationDialog == null && getActivity() != null) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

            @SuppressLint("InflateParams")
            View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_text_entry, mRecyclerView, false);

            mRenameLocationEditText = v.findViewById(R.id.edit_text);
            mRenameLocationEditText.setHint(getString(R.string.global_edittext_hint_enter_name));
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)mRenameLocationEditText.getLayoutParams();
            // Same margin and input setup as the naming dialog: sentence caps, a 50-character
            // limit, and Save disabled while the field is empty.
            marginLayoutParams.leftMargin = marginLayoutParams.leftMargin - mRenameLocationEditText.getPaddingLeft();
            marginLayoutParams.rightMargin = marginLayoutParams.rightMargin - mRenameLocationEditText.getPaddingRight();
            v.setLayoutParams(marginLayoutParams);
            mRenameLocationEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            mRenameLocationEditText.setMaxLength(50);
            mRenameLocationEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (mRenameLocationDialog != null && mRenameLocationDialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
                        mRenameLocationDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(!editable.toString().isEmpty());
                    }
                }
            });
            mRenameLocationEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            mRenameLocationEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        closeDialog(mRenameLocationDialog);

                        renameLocation();
                    }
                    return true;
                }
            });

            alertDialogBuilder.setView(v);
            alertDialogBuilder.setMessage(getString(R.string.locations_alert_message_rename_location));
            alertDialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    closeDialog(mRenameLocationDialog);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showInfoWindow();
                        }
                    }, 300);
                }
            });
            alertDialogBuilder.setPositiveButton(getString(R.string.global_button_label_save), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    closeDialog(mRenameLocationDialog);

                    renameLocation();
                }
            });
            mRenameLocationDialog = alertDialogBuilder.create();
        }

        hideInfoWindow(false);

        mRenameLocationEditText.setText(mSelectedLocation.getName());

        showRenameLocationDialog();
    }

    private void showRenameLocationDialog() {
        mRenameLocationDialog.show();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(mRenameLocationDialog);
            }
        }, 300);
    }

    // Sends the trimmed new name through the location model and shows the updating dialog. The
    // dialog is cleared by the reload that follows success, or by the failure handler.
    private void renameLocation() {
        if (mSelectedLocation != null && mRenameLocationEditText.getText() != null) {
            mSystemActivityDialog.showUpdating(true);

            mSelectedLocation.rename(getActivity(), mRenameLocationEditText.getText().toString().trim());
        }
    }

    // Success reloads the whole list, and GotLocationsMessage then hides the updating dialog and
    // redraws with the new name.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRenameLocationDoneMessage(Location.RenameLocationDoneMessage renameLocationDoneMessage) {
        refreshLocations();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToRenameLocationMessage(Location.FailedToRenameLocationMessage failedToRenameLocationMessage) {
        mSystemActivityDialog.hide();

        showInfoWindow();

        if (mErrorRenamingLocationDialog == null) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(getString(R.string.global_alert_title_error));
            alertDialogBuilder.setMessage(getString(R.string.locations_alert_message_error_renaming));
            alertDialogBuilder.setPositiveButton(android.R.string.ok, null);
            mErrorRenamingLocationDialog = alertDialogBuilder.create();
        }
        mErrorRenamingLocationDialog.show();
    }

    // Sends the dropped marker position as the selected location's new coordinates; nothing is
    // sent without a selected location.
    private void repositionLocation(LatLng latLng) {
        if (mSelectedLocation != null) {
            mSystemActivityDialog.showUpdating(true);

            mSelectedLocation.reposition(getActivity(), latLng);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRepositionLocationDoneMessage(Location.RepositionLocationDoneMessage repositionLocationDoneMessage) {
        refreshLocations();
    }

    // Redrawing the map moves the marker back to the coordinates the location still holds, undoing
    // the failed drag on screen.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToRepositionLocationMessage(Location.FailedToRepositionLocationMessage failedToRepositionLocationMessage) {
        mSystemActivityDialog.hide();

        updateMap();

        if (mErrorRepositioningLocationDialog == null) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(getString(R.string.global_alert_title_error));
            alertDialogBuilder.setMessage(getString(R.string.locations_alert_message_error_repositioning));
            alertDialogBuilder.setPositiveButton(android.R.string.ok, null);
            mErrorRepositioningLocationDialog = alertDialogBuilder.create();
        }
        mErrorRepositioningLocationDialog.show();
    }

    // Focus is cleared and the keyboard closed before dismissing, while the dialog's window still
    // exists.
    private void closeDialog(AlertDialog alertDialog) {
        clearFormFocus();

        closeKeyboard(alertDialog);

        alertDialog.dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeyboardDismissed(BaseEditText.KeyboardDismissed keyboardDismissed) {
        clearFormFocus();
    }

    // Moves focus to the empty-list text view so no text field keeps it.
    private void clearFormFocus() {
        mEmptyListTextView.requestFocus();
    }

    /*
     * Location Options
     */
    private void showLocationOptions() {
        if (mSelectedLocation != null) {
            if (mLocationOptionsDialog == null) {
                @SuppressLint("InflateParams")
                View v = getLayoutInflater().inflate(R.layout.dialog_bottom_sheet, mRecyclerView, false);

                LinearLayout option1LinearLayout = v.findViewById(R.id.option1_layout);
                mRenameLocationLinearLayout = v.findViewById(R.id.option2_layout);
                mDeleteLayoutLinearLayout = v.findViewById(R.id.option3_layout);

                option1LinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Every option hides the sheet first. Each acts on mSelectedLocation as it
                        // is at tap time, not as it was when the sheet was built.
                        mLocationOptionsDialog.hide();

                        if (mSelectedLocation != null) {
                            // Changing the address of a location used by trip profiles goes
                            // through the warning dialog first; otherwise the picker opens
                            // directly.
                            if (! mSelectedLocation.getTripProfiles().isEmpty()) {
                                warningAboutEditingLocationWithTripProfiles(mSelectedLocation);
                            } else {
                                showAddLocation(mSelectedLocation);
                            }
                        }
                    }
                });

                mRenameLocationLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mLocationOptionsDialog.hide();

                        showRenameLocation();
                    }
                });

                mDeleteLayoutLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mLocationOptionsDialog.hide();

                        deleteLocation(mSelectedLocation);
                    }
                });

                mLocationOptionsDialogTextView = v.findViewById(R.id.header_textview);
                TextView option1TextView = v.findViewById(R.id.option1_textview);
                TextView option2TextView = v.findViewById(R.id.option2_textview);
                TextView option3TextView = v.findViewById(R.id.option3_textview);
                ImageView option1ImageView = v.findViewById(R.id.option1_imageview);
                ImageView option2ImageView = v.findViewById(R.id.option2_imageview);
                ImageView option3ImageView = v.findViewById(R.id.option3_imageview);

                option1TextView.setText(getString(R.string.locations_textview_label_change_address));
                option2TextView.setText(getString(R.string.locations_textview_label_rename_address));
                option3TextView.setText(getString(R.string.global_button_label_delete));

                int filterColor = ResourcesCompat.getColor(getResources(), R.color.colorBlack, null);
                option1ImageView.setImageResource(R.drawable.ic_list_location);
                option1ImageView.setColorFilter(filterColor, PorterDuff.Mode.SRC_IN);
                option2ImageView.setImageResource(R.drawable.ic_edit);
                option2ImageView.setColorFilter(filterColor, PorterDuff.Mode.SRC_IN);
                option3ImageView.setImageResource(R.drawable.ic_action_delete);
                option3ImageView.setColorFilter(filterColor, PorterDuff.Mode.SRC_IN);

                if (getActivity() != null) {
                    mLocationOptionsDialog = new BottomSheetDialog(getActivity());
                    mLocationOptionsDialog.setContentView(v);

                    // Opens the sheet fully expanded so all options are visible without dragging.
                    FrameLayout bottomSheet = mLocationOptionsDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                    if (bottomSheet != null) {
                        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }
            }

            switch (mSelectedLocation.getLocationType()) {
                case Globals.LOCATION_TYPE_HOME:
                    mRenameLocationLinearLayout.setVisibility(View.GONE);
                    mDeleteLayoutLinearLayout.setVisibility(View.GONE);
                    break;
                case Globals.LOCATION_TYPE_ORGANIZATION:
                    mRenameLocationLinearLayout.setVisibility(View.VISIBLE);
                    mDeleteLayoutLinearLayout.setVisibility(View.GONE);
                    break;
                case Globals.LOCATION_TYPE_REGULAR:
                    mRenameLocationLinearLayout.setVisibility(View.VISIBLE);
                    mDeleteLayoutLinearLayout.setVisibility(View.VISIBLE);
                    break;
            }

            String title = mSelectedLocation.getName() + " — " + mSelectedLocation.getAddress().getAddress();
            mLocationOptionsDialogTextView.setText(title);

            mLocationOptionsDialog.show();
        }
    }

    /*
     * SETTERS
     */
    public void setMapOptions(MapOptions mapOptions) {
        mMapOptions = mapOptions;
    }

    // Sets the selection without redrawing; the next updateMap or updateAdapter shows it.
    public void setSelectedLocation(Location location) {
        mSelectedLocation = location;
    }
}
