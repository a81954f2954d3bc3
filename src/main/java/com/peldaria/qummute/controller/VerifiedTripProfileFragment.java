/*
 * Shows one verified trip profile as a single RecyclerView form, either read-only or editable, and
 * saves, edits or deletes it through the model singletons. On each full resume it runs a chain of
 * EventBus-driven fetches: minimum trip distances, then the user's record-trip info, then transit
 * feeds. Only after that chain does it seed the selection fields from the profile and build the
 * row list. updateSectionsAndAnimate works out which rows exist from the selected mode, origin,
 * destination, members and radio answers, and the adapter hands back one cached view holder per
 * row, which reads that shared selection state when it binds. Child pickers for location, members
 * and transit agencies report back through the public changed* methods, and Save walks
 * checkToSave, the minimum-distance check, an optional long-trip warning and a token fetch before
 * the profile is sent.
 */
package com.peldaria.qummute.controller;

import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.icu.text.ListFormatter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.R;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.GTFSFeed;
import com.peldaria.qummute.model.GTFSFeeds;
import com.peldaria.qummute.model.LocateMe;
import com.peldaria.qummute.model.Location;
import com.peldaria.qummute.model.Member;
import com.peldaria.qummute.model.Route;
import com.peldaria.qummute.model.RoutePolyline;
import com.peldaria.qummute.model.TrackMe;
import com.peldaria.qummute.model.TripMode;
import com.peldaria.qummute.model.TripModes;
import com.peldaria.qummute.model.TripValidations;
import com.peldaria.qummute.model.User;
import com.peldaria.qummute.model.VerifiedTripProfile;
import com.peldaria.qummute.model.VerifiedTripProfiles;
import com.peldaria.qummute.view.BaseClickableSpan;
import com.peldaria.qummute.view.BaseEditText;
import com.peldaria.qummute.view.BaseSpinner;
import com.peldaria.qummute.view.BaseSpinnerAdapter;
import com.peldaria.qummute.view.BaseTextViewButton;
import com.peldaria.qummute.view.CalloutView;
import com.peldaria.qummute.view.Format;
import com.peldaria.qummute.view.SystemActivityDialog;
import com.google.android.gms.maps.CameraUpdate;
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
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Keeps the whole form in fragment fields. The selection fields hold what the user has picked,
 * mListItems lists which rows are shown, and one view holder field per row type lets the fragment
 * reach a row's views directly for callouts, map updates and text resets. The view holder fields
 * and the map view live only as long as the fragment's view, while the selection fields are not
 * cleared when the view is destroyed.
 */
public class VerifiedTripProfileFragment extends BaseFragment {
    private final static String TAG = "QM_VerTripProfFragment";

    /**
     * Returned by getFragmentContainerType to the hosting activity.
     */
    public final static int FRAGMENT_CONTAINER_TYPE = 2;

    /**
     * Bundle keys written by newInstance and read back once in onCreate.
     */
    private static final String ARGUMENT_VERIFIED_TRIP_PROFILE = "verified_trip_profile";
    private static final String ARGUMENT_CAN_EDIT = "can_edit";

    /**
     * Three-state answer for the commuting and round-trip questions. RADIO_UNSELECTED means
     * neither button has been chosen, and the rows after that question stay hidden until the
     * answer becomes NO or YES.
     */
    private static final int RADIO_UNSELECTED = 0;
    private static final int RADIO_SELECTED_NO = 1;
    private static final int RADIO_SELECTED_YES = 2;

    /**
     * Row identifiers held in mListItems. Each value appears at most once in any list built by
     * updateSectionsAndAnimate, so the same number also serves as the adapter's stable item id and
     * as the key that showError and positionForListItem use to find a row.
     */
    private static final int LIST_ITEM_HEADER_MODE = 2;
    private static final int LIST_ITEM_MODE = 3;
    private static final int LIST_ITEM_TRANSIT_AGENCY = 4;
    private static final int LIST_ITEM_HEADER_ROUTE = 5;
    private static final int LIST_ITEM_ORIGIN = 6;
    private static final int LIST_ITEM_DESTINATION = 7;
    private static final int LIST_ITEM_MAP = 8;
    private static final int LIST_ITEM_MAP_FOOTER = 9;
    private static final int LIST_ITEM_HEADER_MEMBERS = 10;
    private static final int LIST_ITEM_HEADER_MEMBERS_INSTRUCTIONS = 11;
    private static final int LIST_ITEM_MEMBERS = 12;
    private static final int LIST_ITEM_HEADER_DETAILS = 13;
    private static final int LIST_ITEM_COMMUTING = 14;
    private static final int LIST_ITEM_ROUND_TRIP = 15;
    private static final int LIST_ITEM_NAME = 16;
    private static final int LIST_ITEM_FOOTER_DETAILS = 17;
    private static final int LIST_ITEM_BUTTON_SAVE = 18;
    private static final int LIST_ITEM_BUTTON_EDIT = 19;
    private static final int LIST_ITEM_BUTTON_DELETE = 20;
    private static final int LIST_ITEM_FOOTER = 21;

    /**
     * View types are the row ids offset by 100, so LIST_ITEM_MAP (8) becomes view type 108.
     * getItemViewType maps a row id to its type, and onCreateViewHolder switches on these values.
     */
    private static final int RECYCLER_VIEW_TYPE_HEADER_MODE = 100 + LIST_ITEM_HEADER_MODE;
    private static final int RECYCLER_VIEW_TYPE_MODE = 100 + LIST_ITEM_MODE;
    private static final int RECYCLER_VIEW_TYPE_TRANSIT_AGENCY = 100 + LIST_ITEM_TRANSIT_AGENCY;
    private static final int RECYCLER_VIEW_TYPE_HEADER_ROUTE = 100 + LIST_ITEM_HEADER_ROUTE;
    private static final int RECYCLER_VIEW_TYPE_ORIGIN = 100 + LIST_ITEM_ORIGIN;
    private static final int RECYCLER_VIEW_TYPE_DESTINATION = 100 + LIST_ITEM_DESTINATION;
    private static final int RECYCLER_VIEW_TYPE_MAP = 100 + LIST_ITEM_MAP;
    private static final int RECYCLER_VIEW_TYPE_MAP_FOOTER = 100 + LIST_ITEM_MAP_FOOTER;
    private static final int RECYCLER_VIEW_TYPE_HEADER_MEMBERS = 100 + LIST_ITEM_HEADER_MEMBERS;
    private static final int RECYCLER_VIEW_TYPE_HEADER_MEMBERS_INSTRUCTIONS = 100 + LIST_ITEM_HEADER_MEMBERS_INSTRUCTIONS;
    private static final int RECYCLER_VIEW_TYPE_MEMBERS = 100 + LIST_ITEM_MEMBERS;
    private static final int RECYCLER_VIEW_TYPE_HEADER_DETAILS = 100 + LIST_ITEM_HEADER_DETAILS;
    private static final int RECYCLER_VIEW_TYPE_COMMUTING = 100 + LIST_ITEM_COMMUTING;
    private static final int RECYCLER_VIEW_TYPE_ROUND_TRIP = 100 + LIST_ITEM_ROUND_TRIP;
    private static final int RECYCLER_VIEW_TYPE_NAME = 100 + LIST_ITEM_NAME;
    private static final int RECYCLER_VIEW_TYPE_FOOTER_DETAILS = 100 + LIST_ITEM_FOOTER_DETAILS;
    private static final int RECYCLER_VIEW_TYPE_BUTTON_SAVE = 100 + LIST_ITEM_BUTTON_SAVE;
    private static final int RECYCLER_VIEW_TYPE_BUTTON_EDIT = 100 + LIST_ITEM_BUTTON_EDIT;
    private static final int RECYCLER_VIEW_TYPE_BUTTON_DELETE = 100 + LIST_ITEM_BUTTON_DELETE;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 100 + LIST_ITEM_FOOTER;

    /**
     * Tags set on the shared error callout. Each show*Error method checks for its own tag, so a
     * callout that is already showing its message is not laid out and shown again.
     */
    private static final int ERROR_ORIGIN = 11;
    private static final int ERROR_DESTINATION = 12;
    private static final int ERROR_COMMUTING = 13;
    private static final int ERROR_ROUND_TRIP = 14;
    private static final int ERROR_NAME = 15;
    private static final int ERROR_MEMBERS = 16;

    /**
     * Kept from onCreateView because the MapView is only created later, inside MapViewHolder, and
     * its onCreate needs this bundle.
     */
    private Bundle mSavedInstanceState;
    private MapView mMapView;
    /**
     * An invisible view that serves only as a focus target for clearFormFocus.
     */
    private TextView mEmptyListTextView;

    /**
     * Bottom sheet for the chosen member. showMemberOptionsDialog builds it once and reuses it,
     * and only the title text changes between uses.
     */
    private BottomSheetDialog mMemberOptionsDialog;
    private TextView mMemberOptionsTitleTextView;

    private Menu mOptionsMenu;
    private SystemActivityDialog mSystemActivityDialog;
    private CalloutView mCalloutError;

    /**
     * Row ids currently shown, in display order. The adapter is given this same list object, so
     * updates refill it with clear and addAll rather than replacing the reference.
     */
    private List<Integer> mListItems;
    /**
     * Selectable modes in spinner order, filled in onCreate. Once a mode is selected, spinner
     * positions index this list directly; while the Select prompt row is present they are offset
     * by one.
     */
    private List<TripMode> mModes;
    private List<Polyline> mPolylines;
    private RecyclerView mRecyclerView;
    private VerifiedTripProfileAdapter mAdapter;
    /**
     * True while the fragment's enter or exit animation runs. During that time updateAdapter does
     * not create the adapter; it sets mRefreshAdapter instead, so the animation end listener can
     * retry.
     */
    private boolean mFragmentAnimating;
    private boolean mRefreshAdapter;
    /**
     * Set just before a child picker opens. The next onResume then skips the account check and the
     * fetch chain, so the user's unsaved choices are kept.
     */
    private boolean mDontRefresh = false;
    /**
     * Set when an existing profile's origin or destination changes; checkToSave uses it to decide
     * whether transit agencies must be picked again.
     */
    private boolean mChangedOriginOrDestination;

    /**
     * Profile passed in through newInstance, or null when creating a new one. It seeds the
     * selection fields and supplies the id and tracking flag when saving; nothing here writes to
     * it.
     */
    private VerifiedTripProfile mProfile;
    private TripMode mSelectedMode;
    private Location mSelectedOrigin;
    private Location mSelectedDestination;
    private String mName;
    private List<Member> mSelectedMembers;
    private Member mSelectedMember;
    /**
     * Slot index the user tapped in the members row while that slot was empty. changedMembers
     * replaces, removes or appends at this index.
     */
    private int mSelectedMemberIndex;
    private int mSelectedCommuting;
    private int mSelectedRoundTrip;
    /**
     * Feeds chosen in the transit agency picker. Their ids are sent with the profile only when
     * this list is not empty.
     */
    private List<GTFSFeed> mSelectedTransitAgencies;

    /**
     * Last route returned by the directions call. It drives the minimum-distance check, the
     * long-trip warning and whether the disclaimer under the map is visible.
     */
    private Route mRoute;
    private Marker mOriginMarker;
    private Marker mDestinationMarker;

    private boolean mCanEdit;

    /**
     * One holder per row kind. The adapter creates each on first demand and reuses it for every
     * bind, and onDestroyView clears all of them so a new view gets fresh ones.
     */
    private ButtonViewHolder mButtonSaveViewHolder;
    private ButtonViewHolder mButtonDeleteViewHolder;
    private ButtonViewHolder mButtonEditViewHolder;

    private HeaderViewHolder mHeaderModeViewHolder;
    private TitleSpinnerImageViewHolder mModeViewHolder;
    private TitleTextImageViewHolder mTransitAgencyViewHolder;
    private TitleTextImageViewHolder mSelectedAddressViewHolder;
    private HeaderViewHolder mHeaderRouteViewHolder;
    private TitleTextImageViewHolder mOriginViewHolder;
    private TitleTextImageViewHolder mDestinationViewHolder;
    private MapViewHolder mMapViewHolder;
    private MapFooterViewHolder mMapFooterViewHolder;
    private HeaderViewHolder mMembersHeaderViewHolder;
    private HeaderTextViewHolder mMembersHeaderInstructionsViewHolder;
    private RideshareMembersViewHolder mMembersViewHolder;
    private HeaderViewHolder mHeaderDetailsViewHolder;
    private TitleRadioGroupViewHolder mCommutingViewHolder;
    private TitleRadioGroupViewHolder mRoundTripViewHolder;
    private TitleEditTextViewHolder mNameViewHolder;
    private FooterViewHolder mFooterDetailsViewHolder;
    private FooterViewHolder mFooterViewHolder;

    /**
     * Empty public constructor so the framework can recreate the fragment; every input arrives
     * through the arguments bundle that newInstance sets.
     */
    public VerifiedTripProfileFragment() {}

    /**
     * Builds the fragment with its arguments. The profile key is written only when a profile is
     * given, so for a new profile onCreate leaves mProfile null.
     */
    public static VerifiedTripProfileFragment newInstance(VerifiedTripProfile profile, boolean canEdit) {
        Bundle args = new Bundle();
        if (profile != null) args.putSerializable(ARGUMENT_VERIFIED_TRIP_PROFILE, profile);
        args.putBoolean(ARGUMENT_CAN_EDIT, canEdit);

        VerifiedTripProfileFragment fragment = new VerifiedTripProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the profile and the edit flag once. A missing bundle leaves mProfile null and
        // mCanEdit false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey(ARGUMENT_VERIFIED_TRIP_PROFILE))
                mProfile = (VerifiedTripProfile)bundle.getSerializable(ARGUMENT_VERIFIED_TRIP_PROFILE);

            mCanEdit = bundle.getBoolean(ARGUMENT_CAN_EDIT);
        }

        // The order of these adds sets the spinner order: rideshare, transit, bike, walk. The
        // selection fields start empty and both radio answers start unselected, until
        // updateVerifiedTripProfile seeds them from the profile.
        mListItems = new ArrayList<>();
        mModes = new ArrayList<>();
        mModes.add(TripModes.get().getRideshare(getActivity()));
        mModes.add(TripModes.get().getTransit(getActivity()));
        mModes.add(TripModes.get().getBike(getActivity()));
        mModes.add(TripModes.get().getWalk(getActivity()));
        mSelectedTransitAgencies = new ArrayList<>();
        mSelectedCommuting = RADIO_UNSELECTED;
        mSelectedRoundTrip = RADIO_UNSELECTED;
        mSelectedMembers = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so the EventBus handlers below run
        // only while a view exists.
        EventBus.getDefault().register(this);
        mSavedInstanceState = savedInstanceState;

        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        matchActivityBackgroundColor(view);

        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // With no item animator, the insertions, removals and changes reported by
        // updateSectionsAndAnimate take effect without the default animations.
        mRecyclerView.setItemAnimator(null);

        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipe_container);
        // The screen reuses the shared list layout but has nothing to refresh by pulling, so the
        // swipe container is disabled and the empty text and progress bar are hidden.
        swipeRefreshLayout.setEnabled(false);

        mEmptyListTextView = view.findViewById(R.id.empty_text_view);
        mEmptyListTextView.setText("");
        mEmptyListTextView.setVisibility(View.INVISIBLE);

        ProgressBar progressBar = view.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);

        mSystemActivityDialog = new SystemActivityDialog(getActivity());
        mCalloutError = new CalloutView(getActivity(), 1);

        // The menu provider keeps a reference to the menu and clears it, so this screen shows no
        // options items. Because it is tied to the view lifecycle owner, it is removed together
        // with the view.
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
     * Clears the activity's options menu once both the activity and the menu reference exist;
     * before the provider's onCreateMenu runs it does nothing.
     */
    private void updateOptionsMenu() {
        if (getActivity() != null && mOptionsMenu != null) {
            mOptionsMenu.clear();
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Loads the requested animation when a resource is given and tracks its start and end in
        // mFragmentAnimating. When the animation ends and an adapter update was deferred,
        // updateAdapter runs again. With no animation resource, the base class decides what to
        // return.
        Animation animation = null;
        if (nextAnim > 0) {
            animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mFragmentAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mFragmentAnimating = false;
                    if (mRefreshAdapter)
                        updateAdapter();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        if (animation == null) animation = super.onCreateAnimation(transit, enter, nextAnim);
        return animation;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume refreshes the action bar, the menu, the map and the title, and rebinds
        // whatever rows exist. On the first resume mListItems is still empty, so updateUI does
        // nothing until the fetch chain finishes.
        showActionBar();
        updateOptionsMenu();
        if (mMapView != null) mMapView.onResume();
        setTitle();

        updateUI();

        // Returning from a child picker consumes the flag and skips the fetch chain. The picker's
        // result, delivered through a changed* method, is therefore not overwritten by the
        // profile's stored values.
        if (mDontRefresh) {
            mDontRefresh = false;
            return;
        }

        // Without a finished account the form cannot be used. A non-cancelable alert sends the
        // user to the profile screen, and nothing is fetched.
        if (!User.get(getActivity()).isAccountSetup() && getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.global_alert_title_your_profile));
            builder.setMessage(getString(R.string.record_trip_alert_message_complete_profile));
            builder.setPositiveButton(getString(R.string.global_button_label_go_to_profile), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    showProfile();
                }
            });
            builder.setCancelable(false);
            builder.show();

            return;
        }

        // Starts the fetch chain; each step's EventBus handler below starts the next one.
        fetchMinTripDistances();
    }

    @Override
    public void onPause() {
        // Hides the activity dialog and the error callout, so neither stays on screen while
        // another fragment is shown.
        super.onPause();

        if (mMapView != null) mMapView.onPause();

        mSystemActivityDialog.hide();
        mSystemActivityDialog.dismiss();

        mCalloutError.hide();
    }

    /**
     * The MapView needs its host's lifecycle calls forwarded. Each forwarding call is skipped
     * while the map row has not yet created the MapView.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mMapView != null) mMapView.onStart();
    }

    @Override
    public void onStop () {
        super.onStop();
        if (mMapView != null) mMapView.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (mMapView != null) mMapView.onSaveInstanceState(bundle);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null) mMapView.onLowMemory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            try {
                mMapView.onDestroy();
            } catch (NullPointerException e) {
                Log.e(TAG, "Error while attempting MapView.onDestroy(), ignoring exception", e);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The map row goes with this view, so its MapView is destroyed here; the next view makes
        // a new one.
        if (mMapView != null) {
            try {
                mMapView.onDestroy();
            } catch (NullPointerException e) {
                Log.e(TAG, "Error while attempting MapView.onDestroy(), ignoring exception", e);
            }
            mMapView = null;
        }

        // Dropping every cached holder makes onCreateViewHolder inflate new ones for the next
        // view, rather than returning holders whose views belong to the destroyed one.
        mHeaderModeViewHolder = null;
        mModeViewHolder = null;
        mTransitAgencyViewHolder = null;
        mHeaderRouteViewHolder = null;
        mOriginViewHolder = null;
        mDestinationViewHolder = null;
        mMapViewHolder = null;
        mMapFooterViewHolder = null;
        mHeaderDetailsViewHolder = null;
        mCommutingViewHolder = null;
        mRoundTripViewHolder = null;
        mNameViewHolder = null;
        mMembersViewHolder = null;
        mMembersHeaderInstructionsViewHolder = null;
        mMembersHeaderViewHolder = null;
        mFooterDetailsViewHolder = null;
        mButtonSaveViewHolder = null;
        mButtonEditViewHolder = null;
        mButtonDeleteViewHolder = null;
        mFooterViewHolder = null;

        // Dismisses the activity dialog and stops EventBus delivery, matching the register call in
        // onCreateView.
        mSystemActivityDialog.dismiss();
        EventBus.getDefault().unregister(this);
    }

    /**
     * First step of the load chain. It shows the loading dialog and asks VerifiedTripProfiles for
     * the minimum trip distances; the result arrives as one of the two messages below.
     */
    private void fetchMinTripDistances() {
        if (getActivity() == null) return;

        mSystemActivityDialog.showLoading(true);
        VerifiedTripProfiles.get().fetchMinimumTripDistances(getActivity(), null);
    }

    /**
     * The minimum distances have loaded, so the next step fetches the user's record-trip info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotVerifiedTripMinDistanceMessage(VerifiedTripProfiles.GotVerifiedTripMinDistanceMessage message) {
        fetchUserRecordTripInfo();
    }

    /**
     * Without minimum distances the form cannot check trip length, so the download-error alert's
     * OK button closes the fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetVerifiedTripMinDistanceMessage(VerifiedTripProfiles.FailedToGetVerifiedTripMinDistanceMessage message) {
        mSystemActivityDialog.hide();

        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.global_alert_title_error));
            builder.setMessage(getString(R.string.global_alert_message_download_error));
            builder.setPositiveButton(android.R.string.ok, (dialogInterface, i) -> dismissFragment());
            builder.show();
        }
    }

    /**
     * Second step of the load chain. Its outcome arrives as GotUserRecordTripInfoMessage or
     * FailedToGetUserRecordTripInfoMessage.
     */
    private void fetchUserRecordTripInfo() {
        if (getActivity() != null)
            User.get(getActivity()).fetchRecordTripInfo(getActivity());
    }

    /**
     * Third step fetches transit feeds. The message itself is never read, which lets the failure
     * handler reuse this method by passing null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotUserRecordTripInfoMessage(User.GotUserRecordTripInfoMessage message) {
        if (getActivity() != null)
            GTFSFeeds.get().fetchFeeds(getActivity());
    }

    /**
     * A failed record-trip info fetch does not stop loading; the chain moves on to the feed fetch
     * just as it does on success.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetUserRecordTripInfoMessage(User.FailedToGetUserRecordTripInfoMessage message) {
        onGotUserRecordTripInfoMessage(null);
    }

    /**
     * End of the chain: hides the loading dialog and builds the form. The failure handler reuses
     * this method with null, so the form still appears when feeds fail to load. In that case
     * choosing transit ends at the no-agencies alert whenever the feed list is empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotFeedsMessage(GTFSFeeds.GotFeedsMessage message) {
        mSystemActivityDialog.hide();

        updateVerifiedTripProfile();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetFeedsMessage(GTFSFeeds.FailedToGetFeedsMessage message) {
        onGotFeedsMessage(null);
    }

    /**
     * Copies the stored profile into the selection fields, replacing any current choices, then
     * builds the rows without animation. For a new profile the fields keep their defaults.
     */
    private void updateVerifiedTripProfile() {
        if (mProfile != null) {
            mSelectedMode = TripModes.get().tripModeForMode(getActivity(), mProfile.getMode());
            mSelectedOrigin = mProfile.getOrigin();
            mSelectedDestination = mProfile.getDestination();
            mSelectedCommuting = mProfile.isCommute() ? RADIO_SELECTED_YES : RADIO_SELECTED_NO;
            mSelectedRoundTrip = mProfile.isRoundTrip() ? RADIO_SELECTED_YES : RADIO_SELECTED_NO;
            mName = mProfile.getName();
            mSelectedMembers = mProfile.getTravelers();
        }

        // Commute-only branding forces the commuting answer to yes. updateSectionsAndAnimate also
        // leaves out the commuting row in that case, so the question is never shown.
        if (Branding.get(getActivity()).isCommuteOnly())
            mSelectedCommuting = RADIO_SELECTED_YES;

        updateSectionsAndAnimate(false);
    }

    /**
     * Rebuilds the row list from the current selections and applies it. The header and mode rows
     * always come first and the footer always comes last, and the rows in between nest. Route rows
     * need a mode, member and detail rows need both endpoints with coordinates, round trip needs a
     * commuting answer, and the name and buttons need a round-trip answer. With animate false the
     * new list replaces the old one and the adapter is refreshed in full; with animate true an
     * index-by-index comparison drives item change, removal and insertion notifications.
     */
    private void updateSectionsAndAnimate(boolean animate) {
        List<Integer> listItems = new ArrayList<Integer>();
        listItems.add(LIST_ITEM_HEADER_MODE);
        listItems.add(LIST_ITEM_MODE);

        boolean rideshare = false;
        boolean transit = false;
        if (mSelectedMode != null) {
            // Throughout this class, mode 5 is treated as rideshare and mode 13 as transit.
            rideshare = mSelectedMode.getMode() == 5;
            transit = mSelectedMode.getMode() == 13;

            // The agency picker row appears only while a new transit profile is being created in
            // edit mode.
            if (transit && mCanEdit && mProfile == null)
                listItems.add(LIST_ITEM_TRANSIT_AGENCY);

            // Route rows are held back only for a new, editable transit profile that has no agency
            // chosen yet. Picking an agency through changedTransitAgencies then reveals them.
            if (!transit || !mCanEdit || mProfile != null || !mSelectedTransitAgencies.isEmpty()) {
                listItems.add(LIST_ITEM_HEADER_ROUTE);
                listItems.add(LIST_ITEM_ORIGIN);
                listItems.add(LIST_ITEM_DESTINATION);
                listItems.add(LIST_ITEM_MAP);
                listItems.add(LIST_ITEM_MAP_FOOTER);

                if (mSelectedOrigin != null && mSelectedDestination != null && mSelectedOrigin.haveLatitudeAndLongitude() && mSelectedDestination.haveLatitudeAndLongitude()) {
                    // For rideshare, the members rows show while editing, or when viewing a
                    // profile that has members. Editing uses the instructions header and viewing
                    // uses the plain header.
                    if (rideshare && (mCanEdit || !mSelectedMembers.isEmpty())) {
                        if (mCanEdit)
                            listItems.add(LIST_ITEM_HEADER_MEMBERS_INSTRUCTIONS);
                        else
                            listItems.add(LIST_ITEM_HEADER_MEMBERS);

                        listItems.add(LIST_ITEM_MEMBERS);
                    }

                    // Parsed as (rideshare && (!mCanEdit || members present)) || !rideshare. Once
                    // both endpoints exist, non-rideshare trips always reach the details, while an
                    // editable rideshare trip needs at least one member first.
                    if (rideshare && (!mCanEdit || !mSelectedMembers.isEmpty()) || !rideshare) {
                        listItems.add(LIST_ITEM_HEADER_DETAILS);

                        // The commuting row is left out for commute-only branding, whose answer
                        // updateVerifiedTripProfile has already set to yes.
                        if (!Branding.get(getActivity()).isCommuteOnly())
                            listItems.add(LIST_ITEM_COMMUTING);

                        if (mSelectedCommuting != RADIO_UNSELECTED) {
                            listItems.add(LIST_ITEM_ROUND_TRIP);

                            if (mSelectedRoundTrip != RADIO_UNSELECTED) {
                                listItems.add(LIST_ITEM_NAME);
                                listItems.add(LIST_ITEM_FOOTER_DETAILS);

                                // Edit mode ends with a Save button; read-only mode ends with Edit
                                // and Delete.
                                if (mCanEdit)
                                    listItems.add(LIST_ITEM_BUTTON_SAVE);
                                else {
                                    listItems.add(LIST_ITEM_BUTTON_EDIT);
                                    listItems.add(LIST_ITEM_BUTTON_DELETE);
                                }
                            }
                        }
                    }
                }
            }
        }
        listItems.add(LIST_ITEM_FOOTER);

        // With an adapter attached, rows can be updated in place. Otherwise the new list is
        // stored, and updateUI creates and attaches the adapter.
        if (mRecyclerView.getAdapter() != null && mAdapter != null) {
            if (!animate) {
                mListItems.clear();
                mListItems.addAll(listItems);
                updateUI();
                return;
            }

            // Compares the old and new lists position by position, not by content. For example,
            // old [2, 3, 21] against new [2, 3, 5, 6, 7, 8, 9, 21] gives a change at 2 (21 became
            // 5) and insertions at 3 through 7. The list then scrolls to position 3.
            List<Integer> changedPositions = new ArrayList<>();
            List<Integer> insertedPositions = new ArrayList<>();
            int insertedPositionMin = -1;
            List<Integer> removedPositions = new ArrayList<>();

            List<Integer> comparisonArray = new ArrayList<>();
            if (listItems.size() > mListItems.size())
                comparisonArray.addAll(listItems);
            else
                comparisonArray.addAll(mListItems);

            for (int i = 0; i < comparisonArray.size(); i++) {
                // -1 marks an index past the end of a list; every real row id is positive.
                int watchItem = -1;
                if (i < mListItems.size())
                    watchItem = mListItems.get(i);

                int compareItem = -1;
                if (i < listItems.size())
                    compareItem = listItems.get(i);

                if (compareItem > -1) {
                    if (watchItem > -1) {
                        if (compareItem != watchItem)
                            changedPositions.add(i);
                    }
                    else {
                        insertedPositions.add(i);

                        if (insertedPositionMin == -1)
                            insertedPositionMin = i;
                    }
                }
                else if (watchItem > -1)
                    removedPositions.add(i);
            }

            // The shared list is refilled before any notification, so the adapter already reports
            // the new count when RecyclerView processes the notifications.
            mListItems.clear();
            mListItems.addAll(listItems);

            mAdapter.setListItems(mListItems);
            if (!changedPositions.isEmpty()) {
                for (int position: changedPositions) {
                    mAdapter.notifyItemChanged(position);
                }
            }
            if (!removedPositions.isEmpty()) {
                // Removals are reported from the highest index down, so each report leaves the
                // lower indexes still to be reported unchanged.
                for (int j = removedPositions.size() - 1; j >= 0; j--) {
                    mAdapter.notifyItemRemoved(removedPositions.get(j));
                }
            }
            if (!insertedPositions.isEmpty()) {
                for (int position: insertedPositions) {
                    mAdapter.notifyItemInserted(position);
                }
                // Scrolls to the first newly added row so that newly revealed fields come into
                // view. An insertion at position 0 never triggers the scroll.
                if (insertedPositionMin > 0) mRecyclerView.smoothScrollToPosition(insertedPositionMin);
            }

        }
        else {
            mListItems.clear();
            mListItems.addAll(listItems);

            updateUI();
        }
    }

    /**
     * Receives the member picker's result. An index inside the list replaces that member, or
     * removes it when member is null; an index past the end appends a non-null member. For
     * example, with two members and a tap on empty slot 2, mSelectedMemberIndex is 2, so the
     * picked member becomes the third.
     */
    public void changedMembers(Member member) {
        if (mSelectedMemberIndex < mSelectedMembers.size()) {
            if (member != null)
                mSelectedMembers.set(mSelectedMemberIndex, member);
            else
                mSelectedMembers.remove(mSelectedMemberIndex);
        }
        else if (member != null)
            mSelectedMembers.add(member);

        if (mMembersViewHolder != null) mMembersViewHolder.updateLayout();
        updateSectionsAndAnimate(true);
    }

    /**
     * Receives the location picker's result. mSelectedAddressViewHolder, set by selectLocation,
     * tells whether the origin or the destination row asked. An invalid location, or no requesting
     * row, shows an alert and changes nothing.
     */
    public void changedLocation(Location location) {
        if (location == null || !location.haveLatitudeAndLongitude() || mSelectedAddressViewHolder == null) {
            showOKAlert(getString(R.string.verified_trip_profile_alert_title_invalid_location),
                    getString(R.string.verified_trip_profile_alert_message_invalid_location));
            return;
        }

        if (mSelectedAddressViewHolder == mOriginViewHolder) {
            mSelectedOrigin = location;
            updateMap();
            updateSectionsAndAnimate(false);
        }
        else if (mSelectedAddressViewHolder == mDestinationViewHolder) {
            mSelectedDestination = location;
            updateMap();
            updateSectionsAndAnimate(false);
        }

        // Marked only for existing profiles, so that checkToSave can ask for transit agencies
        // again after the route changes.
        if (mProfile != null) mChangedOriginOrDestination = true;
    }

    /**
     * Receives the transit agency picker's result and rebuilds the rows with animation, which
     * reveals the route rows for a new transit profile. For a profile already stored as transit,
     * the picker can only have been opened by checkToSave, so Save is run again 200 ms later.
     */
    public void changedTransitAgencies(List<GTFSFeed> feeds) {
        mSelectedTransitAgencies = feeds;
        updateSectionsAndAnimate(true);

        if (mProfile != null && mProfile.getMode() == 13) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkToSave();
                }
            }, 200);
        }
    }

    /**
     * Refreshes the origin row's text, then places the origin marker. The marker is created once,
     * at 0,0 with the carpool icon, and moved afterwards; it cannot be created before the map row
     * exists.
     */
    private void updateOrigin() {
        if (mOriginViewHolder != null)
            mOriginViewHolder.updateLocation(mSelectedOrigin);

        if (mSelectedOrigin == null || !mSelectedOrigin.haveLatitudeAndLongitude()) return;

        if (mOriginMarker == null && mMapViewHolder != null && getActivity() != null) {
            MarkerOptions options = new MarkerOptions()
                    .draggable(false)
                    .title("")
                    .snippet("")
                    .position(new LatLng(0, 0))
                    .icon(BitmapDescriptorFactory
                            .fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.map_marker_carpool)));

            mOriginMarker = mMapViewHolder.getMap().addMarker(options);
        }

        // Moves the marker and sets the icon for the current mode, so a mode change also updates
        // markers already on the map.
        if (mOriginMarker == null || getActivity() == null) return;

        mOriginMarker.setPosition(mSelectedOrigin.getLatLng());
        updateMarkerIcon(mOriginMarker);
    }

    /**
     * Same steps as updateOrigin, for the destination row and marker.
     */
    private void updateDestination() {
        if (mDestinationViewHolder != null)
            mDestinationViewHolder.updateLocation(mSelectedDestination);

        if (mSelectedDestination == null || !mSelectedDestination.haveLatitudeAndLongitude()) return;

        if (mDestinationMarker == null && mMapViewHolder != null && getActivity() != null) {
            MarkerOptions options = new MarkerOptions()
                    .draggable(false)
                    .title("")
                    .snippet("")
                    .position(new LatLng(0, 0))
                    .icon(BitmapDescriptorFactory
                            .fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.map_marker_carpool)));

            mDestinationMarker = mMapViewHolder.getMap().addMarker(options);
        }

        if (mDestinationMarker == null || getActivity() == null) return;

        mDestinationMarker.setPosition(mSelectedDestination.getLatLng());
        updateMarkerIcon(mDestinationMarker);
    }

    /**
     * Picks the marker image from the selected mode, matching the resource names: 13 uses the
     * transit image, 7 walk, 6 bike, and any other mode carpool. Nothing changes while no mode is
     * selected.
     */
    private void updateMarkerIcon(Marker marker) {
        if (mSelectedMode == null || getActivity() == null) return;

        switch (mSelectedMode.getMode()) {
            case 13:
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.map_marker_transit)));
                return;
            case 7:
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.map_marker_walk)));
                return;
            case 6:
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.map_marker_bike)));
                return;
            default:
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.map_marker_carpool)));
        }
    }

    /**
     * Updates both markers, frames the camera, shows the map and requests a new route. Framing
     * depends on how many endpoints have coordinates: one centres on it at zoom 16.5, two fit a
     * bounds with no padding, and none use the branding's map centre and zoom.
     */
    private void updateMap() {
        updateOrigin();
        updateDestination();

        // The camera cannot move before onMapReady has stored the map, and onMapReady calls this
        // method again once it has.
        if (mMapViewHolder == null || mMapViewHolder.getMap() == null) return;

        List<Location> markers = new ArrayList<>();
        if (mSelectedOrigin != null && mSelectedOrigin.haveLatitudeAndLongitude()) markers.add(mSelectedOrigin);
        if (mSelectedDestination != null && mSelectedDestination.haveLatitudeAndLongitude()) markers.add(mSelectedDestination);

        if (markers.size() == 1) {
            float zoom = 16.5f;
            CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(markers.get(0).getLatLng(), zoom);

            mMapViewHolder.getMap().moveCamera(cu);
            mMapView.setVisibility(View.VISIBLE);
        }
        else if (markers.size() == 2) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            for (Location marker : markers) {
                if (marker.haveLatitudeAndLongitude())
                    builder.include(marker.getLatLng());
            }

            // Both endpoints were checked for coordinates above, so the builder holds at least one
            // point when build runs.
            LatLngBounds bounds = builder.build();
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 0);

            mMapViewHolder.getMap().moveCamera(cu);
            mMapView.setVisibility(View.VISIBLE);
        }
        else {
            CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(Branding.get(getActivity()).getMapCenterLat(), Branding.get(getActivity()).getMapCenterLng()), Branding.get(getActivity()).getMapCenterZoom());
            mMapViewHolder.getMap().moveCamera(cu);
        }

        if (mMapView != null) mMapView.setVisibility(View.VISIBLE);

        updateRoute();
    }

    /**
     * Removes the previously drawn route, then asks for directions only when a mode and both
     * endpoints with coordinates exist. The callback moves onto the UI thread before it touches
     * the map or any views.
     */
    private void updateRoute() {
        if (mPolylines != null && !mPolylines.isEmpty()) {
            for (Polyline polyline : mPolylines) {
                polyline.remove();
            }
        }

        if (getActivity() == null || mSelectedMode == null || mSelectedOrigin == null || !mSelectedOrigin.haveLatitudeAndLongitude() || mSelectedDestination == null || !mSelectedDestination.haveLatitudeAndLongitude()) return;

        VerifiedTripProfile.directions(getActivity(), mSelectedOrigin, mSelectedDestination, mSelectedMode.getMode(), new VerifiedTripProfile.VerifiedTripProfileDirectionsCallbackInterface() {
            @Override
            public void doneFetchingDirections(Route route, final Exception e) {
                if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed or empty result keeps the previous mRoute and draws nothing.
                        if (e != null || route == null) return;

                        mRoute = route;

                        if (mMapViewHolder != null && mMapViewHolder.getMap() != null) {
                            // Each route segment is drawn twice, a stroke polyline and then a fill
                            // polyline, both flagged as the user's route and not as a matched
                            // route. All of them are kept in mPolylines so the next update can
                            // remove them.
                            mPolylines = new ArrayList<>();

                            for (RoutePolyline polyline : route.getRoutePolylines()) {
                                polyline.setUserRoute(true);
                                polyline.setMatchRoute(false);
                                mPolylines.add(mMapViewHolder.getMap().addPolyline(polyline.userStrokePolylineOptions(getActivity())));
                                mPolylines.add(mMapViewHolder.getMap().addPolyline(polyline.userFillPolylineOptions(getActivity())));
                            }
                        }

                        // With a route now stored, the disclaimer under the map can be shown.
                        if (mMapFooterViewHolder != null) mMapFooterViewHolder.showHideDisclaimer();
                    }
                });
            }
        });
    }

    /**
     * Clears the back stack and replaces the bottom-nav content with a TripsFragment built from
     * these fixed arguments. Only the similar-profile save error leads here.
     */
    private void showTripProfiles() {
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        clearBackStack();

        TripsFragment fragment = TripsFragment.newInstance(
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

        if (bottomNavActivity != null) bottomNavActivity.changeBottomNavFragment(fragment);
    }

    /**
     * Clears the back stack and opens MeFragment with these fixed arguments. It is reached from
     * the incomplete-account alert in onResume.
     */
    private void showProfile() {
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        clearBackStack();

        MeFragment fragment = MeFragment.newInstance(
                null,
                0,
                0,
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
                false,
                false);

        if (bottomNavActivity != null) bottomNavActivity.changeBottomNavFragment(fragment);
    }

    /**
     * Opens the agency picker with the current selection. mDontRefresh keeps the next resume from
     * reloading, and the result comes back through changedTransitAgencies.
     */
    private void selectTransitAgencies() {
        if (!mCanEdit) return;

        mCalloutError.hide();
        mDontRefresh = true;

        VerifiedTripProfileTransitAgenciesFragment fragment = VerifiedTripProfileTransitAgenciesFragment.newInstance(mSelectedTransitAgencies);
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        if (bottomNavActivity != null) {
            bottomNavActivity.changeFragment(fragment);
        }
    }

    /**
     * Opens member details for mSelectedMember in the current mode. It does nothing until both are
     * set, and mDontRefresh keeps the return from reloading.
     */
    private void viewMemberDetails() {
        if (mSelectedMember == null || mSelectedMode == null) return;

        mDontRefresh = true;
        MemberFragment fragment = MemberFragment.newInstance(mSelectedMember, true, mSelectedMode.getMode(), 0, false, false, false, false);
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        if (bottomNavActivity != null) {
            bottomNavActivity.changeFragment(fragment);
        }
    }

    /**
     * Opens the member picker with the members already chosen; the result comes back through
     * changedMembers at mSelectedMemberIndex.
     */
    private void selectMember() {
        mDontRefresh = true;

        SelectMemberFragment fragment = SelectMemberFragment.newInstance(false, true, 0, mSelectedMembers);
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        if (bottomNavActivity != null) {
            bottomNavActivity.changeFragment(fragment);
        }
    }

    /**
     * Shows the View and Remove options for mSelectedMember. The sheet and its listeners are built
     * on first use and kept, and later calls only reset the title to the member's name before
     * showing it.
     */
    private void showMemberOptionsDialog() {
        if (mSelectedMember == null) return;

        if (mMemberOptionsDialog == null) {
            View view = getLayoutInflater().inflate(R.layout.dialog_bottom_sheet, mRecyclerView, false);
            LinearLayout option1LinearLayout = view.findViewById(R.id.option1_layout);
            LinearLayout option2LinearLayout = view.findViewById(R.id.option2_layout);
            LinearLayout option3LinearLayout = view.findViewById(R.id.option3_layout);

            option1LinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mMemberOptionsDialog.hide();

                    viewMemberDetails();
                }
            });
            option2LinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mMemberOptionsDialog.hide();

                    if (mSelectedMember == null) return;

                    // Removes the first member whose id matches the selected member, refreshes the
                    // row and returns at once, so the loop stops right after the removal.
                    for (Member member : mSelectedMembers) {
                        if (member.getMemberId() == mSelectedMember.getMemberId()) {
                            mSelectedMembers.remove(member);

                            if (mMembersViewHolder != null) mMembersViewHolder.updateLayout();
                            updateSectionsAndAnimate(true);
                            return;
                        }
                    }
                }
            });

            // The shared bottom sheet layout has three options, and only the first two are used
            // here.
            option3LinearLayout.setVisibility(View.GONE);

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

            if (getActivity() != null) {
                mMemberOptionsDialog = new BottomSheetDialog(getActivity());
                mMemberOptionsDialog.setContentView(view);

                // Open the bottom sheet fully expanded.
                FrameLayout bottomSheet = mMemberOptionsDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        }

        mMemberOptionsTitleTextView.setText(mSelectedMember.getFullname());
        mMemberOptionsDialog.show();
    }

    /**
     * Sets the activity title, and is skipped while the fragment is detached.
     */
    private void setTitle() {
        if (getActivity() == null) return;

        String title = getString(R.string.verified_trip_profile_title);
        getActivity().setTitle(title);
    }

    /**
     * Delegates to updateAdapter.
     */
    private void updateUI() {
        updateAdapter();
    }

    /**
     * Updates the recycler view adapter.
     */
    private void updateAdapter() {
        // Does nothing while detached or before the first row list exists. The first call creates
        // the adapter with stable ids, unless an animation is running; then mRefreshAdapter asks
        // the animation listener to retry. Later calls reattach the existing adapter if the
        // RecyclerView has none, and otherwise notify a full change only while no layout pass or
        // scroll is in progress. A refresh skipped for that reason is not retried here.
        if (!isAdded()) return;

        if (mListItems != null && !mListItems.isEmpty()) {
            if (mAdapter == null) {
                if (!mFragmentAnimating) {
                    mAdapter = new VerifiedTripProfileAdapter(mListItems);
                    mAdapter.setHasStableIds(true);
                    mRecyclerView.setAdapter(mAdapter);
                }
                else {
                    mRefreshAdapter = true;
                }
            }
            else {
                if (mRecyclerView.getAdapter() == null) {
                    mAdapter.setListItems(mListItems);
                    mRecyclerView.setAdapter(mAdapter);
                }
                else {
                    if (!mRecyclerView.isComputingLayout() && mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                        mAdapter.setListItems(mListItems);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Defines the display restrictions for the list item title.
     */
    private void configureListItemTitle(TextView title) {
        // Title width for list rows: 95 scaled units in English and 115 otherwise, leaving room
        // for longer labels.
        int listItemTitleWidth;
        if (Device.usingEnglish())
            listItemTitleWidth = (int) Device.scaledDimension(95);
        else
            listItemTitleWidth = (int) Device.scaledDimension(115);

        configureTitle(listItemTitleWidth, title);
    }

    /**
     * Defines the display restrictions for the details title.
     */
    private void configureDetailsTitle(TextView title) {
        // Title width for detail rows: 105 scaled units in English and 150 otherwise.
        int detailsTitleWidth;
        if (Device.usingEnglish())
            detailsTitleWidth = (int) Device.scaledDimension(105);
        else
            detailsTitleWidth = (int) Device.scaledDimension(150);

        configureTitle(detailsTitleWidth, title);
    }

    /**
     * Applies a fixed title width and start alignment; the view must already have layout params.
     */
    private void configureTitle(int titleWidth, TextView title) {
        ViewGroup.LayoutParams layoutParams = title.getLayoutParams();
        layoutParams.width = titleWidth;
        title.setLayoutParams(layoutParams);
        title.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
    }

    /**
     * Indents the text by 6 scaled units on the left, with no padding on the other sides.
     */
    private void configureTextViewPadding(TextView textView) {
        textView.setPadding((int) Device.scaledDimension(6), 0, 0, 0);
    }

    /**
     * Handles the message BaseEditText posts when the keyboard is dismissed, by moving focus off
     * the form.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeyboardDismissed(BaseEditText.KeyboardDismissed message) {
        clearFormFocus();
    }

    /**
     * Moves focus to the hidden empty-text view. The view is made visible for a moment so it can
     * take focus, then hidden again.
     */
    private void clearFormFocus() {
        mEmptyListTextView.setVisibility(View.VISIBLE);
        mEmptyListTextView.requestFocus();
        mEmptyListTextView.setVisibility(View.INVISIBLE);
    }

    /**
     * Checks the form in display order and stops at the first problem, scrolling to that row and
     * showing its callout. The order is origin, destination, commuting, round trip, name, then
     * members for rideshare. Transit profiles may then need agencies chosen; every other case goes
     * on to the minimum-distance check.
     */
    private void checkToSave() {
        closeKeyboard();

        if (mSelectedOrigin == null || !mSelectedOrigin.haveLatitudeAndLongitude()) {
            showError(LIST_ITEM_ORIGIN, new Runnable() {
                @Override
                public void run() {
                    showOriginError();
                }
            });
            return;
        }

        if (mSelectedDestination == null || !mSelectedDestination.haveLatitudeAndLongitude()) {
            showError(LIST_ITEM_DESTINATION, new Runnable() {
                @Override
                public void run() {
                    showDestinationError();
                }
            });
            return;
        }

        if (mSelectedCommuting == RADIO_UNSELECTED) {
            showError(LIST_ITEM_COMMUTING, new Runnable() {
                @Override
                public void run() {
                    showCommutingNotSelected();
                }
            });
            return;
        }

        if (mSelectedRoundTrip == RADIO_UNSELECTED) {
            showError(LIST_ITEM_ROUND_TRIP, new Runnable() {
                @Override
                public void run() {
                    showRoundTripNotSelected();
                }
            });
            return;
        }

        // The name is trimmed and written back to the field. updateEditText sets mForceChangeText
        // so this write does not hide a callout. A name that is empty after trimming, or longer
        // than 32 characters, fails, matching the 32 passed to setMaxLength. For example, "  Work
        // " becomes "Work" and passes.
        if (mName != null) mName = mName.trim();
        if (mNameViewHolder != null) mNameViewHolder.updateEditText(mName);
        if (mName == null || mName.isEmpty() || mName.length() > 32) {
            showError(LIST_ITEM_NAME, new Runnable() {
                @Override
                public void run() {
                    showNameError();
                }
            });
            return;
        }

        // A rideshare trip needs at least one member. The members explanation alert is shown along
        // with the callout.
        if (mSelectedMode != null && mSelectedMode.getMode() == 5) {
            if (mSelectedMembers == null || mSelectedMembers.isEmpty()) {
                showError(LIST_ITEM_MEMBERS, new Runnable() {
                    @Override
                    public void run() {
                        if (mMembersViewHolder != null) mMembersViewHolder.explainMembers();
                        showMembersError();
                    }
                });
                return;
            }
        }

        // Two cases must have agencies chosen: an existing transit profile whose origin or
        // destination changed, and an existing non-transit profile switched to transit. With no
        // agencies, the picker opens instead of saving.
        if (mProfile != null && mProfile.getMode() == 13 && mChangedOriginOrDestination) {
            if (mSelectedTransitAgencies.isEmpty()) {
                selectTransitAgencies();
                return;
            }
        }
        else if (mProfile != null && mProfile.getMode() != 13 && mSelectedMode != null && mSelectedMode.getMode() == 13) {
            if (mSelectedTransitAgencies.isEmpty()) {
                selectTransitAgencies();
                return;
            }
        }

        checkMinTripDistance();
    }

    /**
     * Compares the route length with the mode's minimum distance. Minimums are in miles and are
     * turned into meters by dividing by 0.000621371 miles per meter. For example, a 0.5 mile
     * minimum is about 804.7 meters, so a 700 meter route fails. With no route or no mode, the
     * check counts as failed.
     */
    private void checkMinTripDistance() {
        boolean containsMinDistance = false;
        double minDistance = 0;

        if (mRoute != null && mSelectedMode != null) {
            switch (mSelectedMode.getMode()) {
                case 6 :
                    minDistance = VerifiedTripProfiles.get().getBikeMinDistance();
                    break;
                case 7 :
                    minDistance = VerifiedTripProfiles.get().getWalkMinDistance();
                    break;
                case 13 :
                    minDistance = VerifiedTripProfiles.get().getTransitMinDistance();
                    break;
                default:
                    minDistance = VerifiedTripProfiles.get().getRideshareMinDistance();
                    break;
            }

            double distanceInMeters = minDistance / 0.000621371;
            if (mRoute.getDistance() >= distanceInMeters) containsMinDistance = true;
        }

        if (!containsMinDistance) {
            // Copied into a final local so the Runnable can read it.
            double finalMinDistance = minDistance;
            showError(LIST_ITEM_ORIGIN, new Runnable() {
                @Override
                public void run() {
                    // The minimum is shown with two significant digits, and the message text
                    // depends on the mode; modes 4 and 5 share the rideshare text.
                    String distanceString = Format.get().numberWithSignificantDigits(finalMinDistance, 2);

                    String errorMessage = "";
                    if (mRoute != null && mSelectedMode != null) {
                        switch (mSelectedMode.getMode()) {
                            case 6:
                                errorMessage = getString(R.string.verified_trip_profile_alert_message_error_trip_too_short_bike,
                                        distanceString);
                                break;
                            case 7:
                                errorMessage = getString(R.string.verified_trip_profile_alert_message_error_trip_too_short_walk,
                                        distanceString);
                                break;
                            case 13:
                                errorMessage = getString(R.string.verified_trip_profile_alert_message_error_trip_too_short_transit,
                                        distanceString);
                                break;
                            case 4:
                            case 5:
                                errorMessage = getString(R.string.verified_trip_profile_alert_message_error_trip_too_short_rideshare,
                                        distanceString);
                                break;
                            default:
                                errorMessage = getString(R.string.verified_trip_profile_alert_message_error_trip_too_short,
                                        distanceString);
                        }
                    }

                    showOKAlert(getString(R.string.global_alert_title_error), errorMessage);
                }
            });

            return;
        }

        warnIfLongTrip();
    }

    /**
     * Converts the route to miles (meters × 0.000621371) and asks for confirmation when it is
     * longer than the mode's warning distance. For example, 40,000 meters is about 24.9 miles;
     * with a warning distance of 20 the user is asked, Yes goes on to the token fetch and No stops
     * the save. A missing route, mode or activity skips the warning.
     */
    private void warnIfLongTrip() {
        if (mRoute == null || mSelectedMode == null || getActivity() == null) {
            fetchSolvaRenUserToken();
            return;
        }

        double distanceInMiles = mRoute.getDistance() * 0.000621371;
        double warningDistance = TripValidations.get().warnDistanceInMilesForMode(mSelectedMode.getMode());
        // A trip exactly at the warning distance does not warn. Only a longer trip asks for
        // confirmation before moving on to fetchSolvaRenUserToken.
        if (distanceInMiles <= warningDistance) {
            fetchSolvaRenUserToken();
            return;
        }

        String message = "";
        switch (mSelectedMode.getMode()) {
            case 6:
                message = getString(R.string.verified_trip_profile_alert_message_warning_long_bike_trip,
                        Format.get().miles(getActivity(), distanceInMiles, false));
                break;
            case 7:
                message = getString(R.string.verified_trip_profile_alert_message_warning_long_walk_trip,
                        Format.get().miles(getActivity(), distanceInMiles, false));
                break;
            case 13:
                message = getString(R.string.verified_trip_profile_alert_message_warning_long_transit_trip,
                        Format.get().miles(getActivity(), distanceInMiles, false));
                break;
            case 5:
                message = getString(R.string.verified_trip_profile_alert_message_warning_long_rideshare_trip,
                        Format.get().miles(getActivity(), distanceInMiles, false));
                break;
            default:
                message = getString(R.string.verified_trip_profile_alert_message_warning_long_trip,
                        Format.get().miles(getActivity(), distanceInMiles, false));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.global_alert_title_warning));
        builder.setMessage(message);
        builder.setNegativeButton(getString(R.string.global_button_label_no), null);
        builder.setPositiveButton(getString(R.string.global_button_label_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                fetchSolvaRenUserToken();
            }
        });
        builder.show();
    }

    /**
     * Shows the saving dialog and fetches the token through TrackMe. On the UI thread, success
     * goes on to saveVerifiedTripProfile, and failure hides the dialog and shows a save error.
     */
    private void fetchSolvaRenUserToken() {
        mSystemActivityDialog.showSaving(true);

        TrackMe.get().fetchSolvaRenUserToken(getActivity(), new TrackMe.TrackMeCallbackInterface() {
            @Override
            public void done(final Exception e) {
                if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (e == null)
                            saveVerifiedTripProfile();
                        else {
                            mSystemActivityDialog.hide();
                            showOKAlert(getString(R.string.global_alert_title_error), getString(R.string.verified_trip_profile_alert_message_error_saving));
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds a new VerifiedTripProfile from the selection fields and sends it. An existing profile
     * keeps its id and tracking flag; a new one gets id -1, with tracking set from whether TrackMe
     * has all required permissions. Success closes the fragment, and failure turns the profile's
     * save error code into a callout or an alert.
     */
    private void saveVerifiedTripProfile() {
        if (getActivity() == null) return;

        final VerifiedTripProfile profile = new VerifiedTripProfile();
        if (mProfile != null) {
            profile.setVerifiedTripProfileId(mProfile.getVerifiedTripProfileId());
            profile.setTracking(mProfile.isTracking());
        }
        else {
            profile.setVerifiedTripProfileId(-1);
            profile.setTracking(TrackMe.get().hasAllRequiredPermissions(getActivity()));
        }

        if (mSelectedMode != null) profile.setMode(mSelectedMode.getMode());
        profile.setOrigin(mSelectedOrigin);
        profile.setDestination(mSelectedDestination);
        profile.setCommute(mSelectedCommuting == RADIO_SELECTED_YES);
        profile.setRoundTrip(mSelectedRoundTrip == RADIO_SELECTED_YES);
        profile.setTravelers(mSelectedMembers);

        // Feed ids are set only when agencies were chosen; otherwise setGTFSFeedIds is not called
        // at all.
        if (!mSelectedTransitAgencies.isEmpty()) {
            List<Integer> feedIds = new ArrayList<Integer>();
            for (GTFSFeed feed: mSelectedTransitAgencies) {
                feedIds.add(feed.getFeedId());
            }
            profile.setGTFSFeedIds(feedIds);
        }

        profile.setName(mName);

        profile.saveProfile(getActivity(), new VerifiedTripProfiles.VerifiedTripProfilesCallbackInterface() {
            @Override
            public void done(final Exception e) {
                if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (e == null) {
                            dismissFragment();
                            return;
                        }

                        mSystemActivityDialog.hide();

                        String errorMessage = null;
                        String buttonTitle = getString(android.R.string.ok);
                        boolean showTripProfilesButton = false;

                        // Codes come from the save attempt and map to messages by their resource
                        // names. 502, 503 and 504 cover mode, origin and destination; 505 a trip
                        // too short for the sent mode; and 508, 509, 511 and 512 each have their
                        // own message. Any unknown code gets the general save error.
                        switch (profile.getSaveProfileErrorCode()) {
                            case 502:
                                errorMessage = getString(R.string.verified_trip_profile_alert_message_error_mode);
                                break;
                            case 503:
                                errorMessage = getString(R.string.verified_trip_profile_alert_message_error_origin);
                                break;
                            case 504:
                                errorMessage = getString(R.string.verified_trip_profile_alert_message_error_destination);
                                break;
                            case 505:
                                switch (profile.getMode()) {
                                    case 6:
                                        errorMessage = getString(R.string.verified_trip_profile_alert_message_error_trip_too_short_bike,
                                                Format.get().numberWithSignificantDigits(VerifiedTripProfiles.get().getBikeMinDistance(), 2));
                                        break;
                                    case 7:
                                        errorMessage = getString(R.string.verified_trip_profile_alert_message_error_trip_too_short_walk,
                                                Format.get().numberWithSignificantDigits(VerifiedTripProfiles.get().getWalkMinDistance(), 2));
                                        break;
                                    case 13:
                                        errorMessage = getString(R.string.verified_trip_profile_alert_message_error_trip_too_short_transit,
                                                Format.get().numberWithSignificantDigits(VerifiedTripProfiles.get().getTransitMinDistance(), 2));
                                        break;
                                    case 5:
                                        errorMessage = getString(R.string.verified_trip_profile_alert_message_error_trip_too_short_rideshare,
                                                Format.get().numberWithSignificantDigits(VerifiedTripProfiles.get().getRideshareMinDistance(), 2));
                                        break;
                                    default:
                                        errorMessage = getString(R.string.verified_trip_profile_alert_message_error_trip_too_short, "0");
                                }
                                break;
                            // Name (501) and members (506) errors use their row's callout instead
                            // of an alert. They leave errorMessage null, so no dialog is built.
                            case 501:
                                showError(LIST_ITEM_NAME, new Runnable() {
                                    @Override
                                    public void run() {
                                        showNameError();
                                    }
                                });
                                break;
                            // Shows the exception's own message when it has text, and the generic
                            // member error otherwise.
                            case 507:
                                if (e.getLocalizedMessage() == null || e.getLocalizedMessage().isEmpty())
                                    errorMessage = getString(R.string.verified_trip_profile_alert_message_error_member);
                                else
                                    errorMessage = e.getLocalizedMessage();
                                break;
                            case 506:
                                showError(LIST_ITEM_MEMBERS, new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mMembersViewHolder != null)
                                            mMembersViewHolder.explainMembers();
                                        showMembersError();
                                    }
                                });
                                break;
                            case 508:
                                errorMessage = getString(R.string.verified_trip_profile_alert_message_error_device_id);
                                break;
                            case 509:
                                errorMessage = getString(R.string.verified_trip_profile_alert_message_error_trackers);
                                break;
                            // A similar profile already exists. The dismiss button reads Close,
                            // and a second button opens the trip profiles list.
                            case 511:
                                errorMessage = getString(R.string.verified_trip_profile_alert_message_error_similar_recurr_trip_profile);
                                buttonTitle = getString(R.string.global_button_label_close);
                                showTripProfilesButton = true;
                                break;
                            case 512:
                                errorMessage = getString(R.string.verified_trip_profile_alert_message_error_similar_auto_record_trip);
                                break;
                            default:
                                errorMessage = getString(R.string.verified_trip_profile_alert_message_error_saving);
                        }

                        // Only cases that set a message build the dialog. The OK or Close label
                        // goes on the negative button, and the optional profiles button on the
                        // positive one.
                        if (errorMessage != null && getActivity() != null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle(getString(R.string.global_alert_title_error));
                            builder.setMessage(errorMessage);
                            builder.setNegativeButton(buttonTitle, null);
                            if (showTripProfilesButton) {
                                builder.setPositiveButton(getString(R.string.global_button_label_go_to_trip_profiles), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        showTripProfiles();
                                    }
                                });
                            }
                            builder.show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs onCompletion once the row for listItem is completely on screen: at once if it already
     * is, or else after a smooth scroll to it comes to rest. The scroll listener removes itself
     * after running, so each call fires its callback at most once.
     */
    private void showError(final int positionAtTop, final Runnable onCompletion) {
        final int position = positionForListItem(positionAtTop);

        if (positionCompletelyVisible(position)) {
            onCompletion.run();
        }
        else {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    if (position >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE && positionCompletelyVisible(position)) {
                        mRecyclerView.removeOnScrollListener(this);
                        onCompletion.run();
                    }
                }
            });

            mRecyclerView.smoothScrollToPosition(position);
        }
    }

    /**
     * Returns the index of a row id in mListItems, or 0 when that row is not shown, which makes
     * showError scroll to the top.
     */
    private int positionForListItem(int listItem) {
        for (int i = 0; i < mListItems.size(); i++) {
            int watchItem = mListItems.get(i);
            if (watchItem == listItem) return i;
        }

        return 0;
    }

    /**
     * True when the position lies between the first and last completely visible items; a partly
     * visible row does not count.
     */
    private boolean positionCompletelyVisible(int position) {
        LinearLayoutManager layoutManager = (LinearLayoutManager)mRecyclerView.getLayoutManager();

        return  (layoutManager != null && position >= layoutManager.findFirstCompletelyVisibleItemPosition() && position <= layoutManager.findLastCompletelyVisibleItemPosition());
    }

    /**
     * Points the error callout at the origin text, returning early when the row has no holder or
     * this same error is already showing. The notch x is the text's left padding plus 10 scaled
     * units, and y is its top margin plus half its height.
     */
    private void showOriginError() {
        if (mOriginViewHolder == null || (mCalloutError.isVisible() && mCalloutError.getCalloutTag() == ERROR_ORIGIN)) return;

        mCalloutError.setText(getString(R.string.global_callout_message_invalid_address));
        mCalloutError.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        mCalloutError.setNotchPosition(11);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)mOriginViewHolder.getTextView().getLayoutParams();
        mCalloutError.pointNotchTo(mOriginViewHolder.getTextView().getPaddingLeft() + (int) Device.scaledDimension(10),
                layoutParams.topMargin + (int) (mOriginViewHolder.getTextView().getHeight() / 2.0));
        mCalloutError.setCalloutTag(ERROR_ORIGIN);
        mCalloutError.constrainView(mOriginViewHolder.getTextView(), ConstraintSet.START, mOriginViewHolder.getConstraintLayout(), ConstraintSet.TOP, null, ConstraintSet.RIGHT, null, ConstraintSet.BOTTOM);
        mCalloutError.show(mOriginViewHolder.getConstraintLayout());
    }

    /**
     * Same layout as showOriginError, anchored on the destination text.
     */
    private void showDestinationError() {
        if (mDestinationViewHolder == null || (mCalloutError.isVisible() && mCalloutError.getCalloutTag() == ERROR_DESTINATION)) return;

        mCalloutError.setText(getString(R.string.global_callout_message_invalid_address));
        mCalloutError.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        mCalloutError.setNotchPosition(11);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)mDestinationViewHolder.getTextView().getLayoutParams();
        mCalloutError.pointNotchTo(mDestinationViewHolder.getTextView().getPaddingLeft() + (int) Device.scaledDimension(10),
                layoutParams.topMargin + (int) (mDestinationViewHolder.getTextView().getHeight() / 2.0));
        mCalloutError.setCalloutTag(ERROR_DESTINATION);
        mCalloutError.constrainView(mDestinationViewHolder.getTextView(), ConstraintSet.START, mDestinationViewHolder.getConstraintLayout(), ConstraintSet.TOP, null, ConstraintSet.RIGHT, null, ConstraintSet.BOTTOM);
        mCalloutError.show(mDestinationViewHolder.getConstraintLayout());
    }

    /**
     * Points the callout at the commuting radio group, 30 scaled units in from its left padding
     * and halfway down the row.
     */
    private void showCommutingNotSelected() {
        if (mCommutingViewHolder == null || (mCalloutError.isVisible() && mCalloutError.getCalloutTag() == ERROR_COMMUTING)) return;

        mCalloutError.setText(getString(R.string.global_callout_message_select_option));
        mCalloutError.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        mCalloutError.setNotchPosition(11);
        mCalloutError.pointNotchTo(mCommutingViewHolder.getRadioGroup().getPaddingLeft() + (int) Device.scaledDimension(30),
                (int)(mCommutingViewHolder.getConstraintLayout().getHeight() / 2.0));
        mCalloutError.setCalloutTag(ERROR_COMMUTING);
        mCalloutError.constrainView(mCommutingViewHolder.getRadioGroup(), ConstraintSet.START, mCommutingViewHolder.getConstraintLayout(), ConstraintSet.TOP, null, ConstraintSet.RIGHT, null, ConstraintSet.BOTTOM);
        mCalloutError.show(mCommutingViewHolder.getConstraintLayout());
    }

    /**
     * Same as showCommutingNotSelected, for the round-trip row.
     */
    private void showRoundTripNotSelected() {
        if (mRoundTripViewHolder == null || (mCalloutError.isVisible() && mCalloutError.getCalloutTag() == ERROR_ROUND_TRIP)) return;

        mCalloutError.setText(getString(R.string.global_callout_message_select_option));
        mCalloutError.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        mCalloutError.setNotchPosition(11);
        mCalloutError.pointNotchTo(mRoundTripViewHolder.getRadioGroup().getPaddingLeft() + (int) Device.scaledDimension(30),
                (int)(mRoundTripViewHolder.getConstraintLayout().getHeight() / 2.0));
        mCalloutError.setCalloutTag(ERROR_ROUND_TRIP);
        mCalloutError.constrainView(mRoundTripViewHolder.getRadioGroup(), ConstraintSet.START, mRoundTripViewHolder.getConstraintLayout(), ConstraintSet.TOP, null, ConstraintSet.RIGHT, null, ConstraintSet.BOTTOM);
        mCalloutError.show(mRoundTripViewHolder.getConstraintLayout());
    }

    /**
     * Anchors the callout at the name field, 10 scaled units in from its left padding and halfway
     * down the row.
     */
    private void showNameError() {
        if (mNameViewHolder == null || (mCalloutError.isVisible() && mCalloutError.getCalloutTag() == ERROR_NAME)) return;

        mCalloutError.setText(getString(R.string.global_callout_message_enter_name));
        mCalloutError.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        mCalloutError.setNotchPosition(11);
        mCalloutError.pointNotchTo(mNameViewHolder.getEditText().getPaddingLeft() + (int) Device.scaledDimension(10),
                (int)(mNameViewHolder.getConstraintLayout().getHeight() / 2.0));
        mCalloutError.setCalloutTag(ERROR_NAME);
        mCalloutError.constrainView(mNameViewHolder.getEditText(), ConstraintSet.START, mNameViewHolder.getConstraintLayout(), ConstraintSet.TOP, null, ConstraintSet.RIGHT, null, ConstraintSet.BOTTOM);
        mCalloutError.show(mNameViewHolder.getConstraintLayout());
    }

    /**
     * Anchors the callout at the first member slot, which is the first of the kept member buttons.
     */
    private void showMembersError() {
        if (mMembersViewHolder == null || (mCalloutError.isVisible() && mCalloutError.getCalloutTag() == ERROR_MEMBERS)) return;

        mCalloutError.setText(getString(R.string.global_callout_message_enter_name));
        mCalloutError.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        mCalloutError.setNotchPosition(11);
        mCalloutError.pointNotchTo(mMembersViewHolder.getFirstNameTextViewButton().getPaddingLeft() + (int) Device.scaledDimension(10),
                (int)(mMembersViewHolder.getConstraintLayout().getHeight() / 2.0));
        mCalloutError.setCalloutTag(ERROR_MEMBERS);
        mCalloutError.constrainView(mMembersViewHolder.getFirstNameTextViewButton(), ConstraintSet.START, mMembersViewHolder.getConstraintLayout(), ConstraintSet.TOP, null, ConstraintSet.RIGHT, null, ConstraintSet.BOTTOM);
        mCalloutError.show(mMembersViewHolder.getConstraintLayout());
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
     * ************************************************************************************************* *
     * ************************************************************************************************* *
     * ************************************************************************************************* *
     * *********************************** ADAPTER/VIEWHOLDER SECTION ********************************** *
     * ************************************************************************************************* *
     * ************************************************************************************************* *
     * ************************************************************************************************* *
     */

    private abstract static class VerifiedTripProfileViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        /**
         * Base holder. It inflates the given layout and registers itself as the item's click
         * listener, but its onClick does nothing, so subclasses wire their own child views. The
         * listItem argument here is the layout resource to inflate, not a row id; bind tags the
         * item view with the row id.
         */
        private VerifiedTripProfileViewHolder(LayoutInflater inflater, @Nullable ViewGroup container, int listItem) {
            super(inflater.inflate(listItem, container, false));

            itemView.setOnClickListener(this);
        }

        private void bind(int listItem) {
            itemView.setTag(listItem);
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Adapter over the row ids. It does not make a holder per position: each view type maps to one
     * cached fragment field, which works because each row id appears at most once.
     */
    private class VerifiedTripProfileAdapter extends RecyclerView.Adapter<VerifiedTripProfileViewHolder> {
        List<Integer> mListItems;

        private VerifiedTripProfileAdapter(List<Integer> listItems){
            mListItems = listItems;
        }

        @NonNull
        @Override
        public VerifiedTripProfileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

            // Returns the cached holder for the type, creating it on first use. Unknown types fall
            // through to the bottom footer holder.
            switch (viewType) {
                case RECYCLER_VIEW_TYPE_HEADER_MODE:
                    if (mHeaderModeViewHolder == null)
                        mHeaderModeViewHolder = new HeaderViewHolder(layoutInflater, parent, LIST_ITEM_HEADER_MODE);
                    return mHeaderModeViewHolder;
                case RECYCLER_VIEW_TYPE_MODE:
                    if (mModeViewHolder == null)
                        mModeViewHolder = new TitleSpinnerImageViewHolder(layoutInflater, parent);
                    return mModeViewHolder;
                case RECYCLER_VIEW_TYPE_TRANSIT_AGENCY:
                    if (mTransitAgencyViewHolder == null)
                        mTransitAgencyViewHolder = new TitleTextImageViewHolder(layoutInflater, parent, LIST_ITEM_TRANSIT_AGENCY);
                    return mTransitAgencyViewHolder;
                case RECYCLER_VIEW_TYPE_HEADER_ROUTE:
                    if (mHeaderRouteViewHolder == null)
                        mHeaderRouteViewHolder = new HeaderViewHolder(layoutInflater, parent, LIST_ITEM_HEADER_ROUTE);
                    return mHeaderRouteViewHolder;
                case RECYCLER_VIEW_TYPE_ORIGIN:
                    if (mOriginViewHolder == null)
                        mOriginViewHolder = new TitleTextImageViewHolder(layoutInflater, parent, LIST_ITEM_ORIGIN);
                    return mOriginViewHolder;
                case RECYCLER_VIEW_TYPE_DESTINATION:
                    if (mDestinationViewHolder == null)
                        mDestinationViewHolder = new TitleTextImageViewHolder(layoutInflater, parent, LIST_ITEM_DESTINATION);
                    return mDestinationViewHolder;
                case RECYCLER_VIEW_TYPE_MAP:
                    if (mMapViewHolder == null)
                        mMapViewHolder = new MapViewHolder(layoutInflater, parent);
                    return mMapViewHolder;
                case RECYCLER_VIEW_TYPE_MAP_FOOTER:
                    if (mMapFooterViewHolder == null)
                        mMapFooterViewHolder = new MapFooterViewHolder(layoutInflater, parent);
                    return mMapFooterViewHolder;
                case RECYCLER_VIEW_TYPE_HEADER_MEMBERS:
                    if (mMembersHeaderViewHolder == null)
                        mMembersHeaderViewHolder = new HeaderViewHolder(layoutInflater, parent, LIST_ITEM_HEADER_MEMBERS);
                    return mMembersHeaderViewHolder;
                case RECYCLER_VIEW_TYPE_HEADER_MEMBERS_INSTRUCTIONS:
                    if (mMembersHeaderInstructionsViewHolder == null)
                        mMembersHeaderInstructionsViewHolder = new HeaderTextViewHolder(layoutInflater, parent);
                    return mMembersHeaderInstructionsViewHolder;
                case RECYCLER_VIEW_TYPE_MEMBERS:
                    if (mMembersViewHolder == null)
                        mMembersViewHolder = new RideshareMembersViewHolder(layoutInflater, parent);
                    return mMembersViewHolder;
                case RECYCLER_VIEW_TYPE_HEADER_DETAILS:
                    if (mHeaderDetailsViewHolder == null)
                        mHeaderDetailsViewHolder = new HeaderViewHolder(layoutInflater, parent, LIST_ITEM_HEADER_DETAILS);
                    return mHeaderDetailsViewHolder;
                case RECYCLER_VIEW_TYPE_COMMUTING:
                    if (mCommutingViewHolder == null)
                        mCommutingViewHolder = new TitleRadioGroupViewHolder(layoutInflater, parent, LIST_ITEM_COMMUTING);
                    return mCommutingViewHolder;
                case RECYCLER_VIEW_TYPE_ROUND_TRIP:
                    if (mRoundTripViewHolder == null)
                        mRoundTripViewHolder = new TitleRadioGroupViewHolder(layoutInflater, parent, LIST_ITEM_ROUND_TRIP);
                    return mRoundTripViewHolder;
                case RECYCLER_VIEW_TYPE_NAME:
                    if (mNameViewHolder == null)
                        mNameViewHolder = new TitleEditTextViewHolder(layoutInflater, parent);
                    return mNameViewHolder;
                case RECYCLER_VIEW_TYPE_FOOTER_DETAILS:
                    if (mFooterDetailsViewHolder == null)
                        mFooterDetailsViewHolder = new FooterViewHolder(layoutInflater, parent);
                    return mFooterDetailsViewHolder;
                case RECYCLER_VIEW_TYPE_BUTTON_SAVE:
                    if (mButtonSaveViewHolder == null)
                        mButtonSaveViewHolder = new ButtonViewHolder(layoutInflater, parent, LIST_ITEM_BUTTON_SAVE);
                    return mButtonSaveViewHolder;
                case RECYCLER_VIEW_TYPE_BUTTON_EDIT:
                    if (mButtonEditViewHolder == null)
                        mButtonEditViewHolder = new ButtonViewHolder(layoutInflater, parent, LIST_ITEM_BUTTON_EDIT);
                    return mButtonEditViewHolder;
                case RECYCLER_VIEW_TYPE_BUTTON_DELETE:
                    if (mButtonDeleteViewHolder == null)
                        mButtonDeleteViewHolder = new ButtonViewHolder(layoutInflater, parent, LIST_ITEM_BUTTON_DELETE);
                    return mButtonDeleteViewHolder;
                default:
                    if (mFooterViewHolder == null)
                        mFooterViewHolder = new FooterViewHolder(layoutInflater, parent);
                    return mFooterViewHolder;
            }
        }

        /**
         * Binds through the fragment's field for the row id rather than the holder passed in.
         * These are the same object, since each type has only one cached holder. Out-of-range
         * positions are ignored.
         */
        @Override
        public void onBindViewHolder(@NonNull VerifiedTripProfileViewHolder holder, int position) {
            if (position < 0 || position >= mListItems.size()) return;

            int listItem = mListItems.get(position);

            switch (listItem) {
                case LIST_ITEM_HEADER_MODE:
                    mHeaderModeViewHolder.bind(listItem);
                    return;
                case LIST_ITEM_MODE:
                    mModeViewHolder.bind(listItem);
                    return;
                case LIST_ITEM_TRANSIT_AGENCY:
                    mTransitAgencyViewHolder.bind(listItem);
                    return;
                case LIST_ITEM_HEADER_ROUTE:
                    mHeaderRouteViewHolder.bind(listItem);
                    return;
                case LIST_ITEM_ORIGIN:
                    mOriginViewHolder.bind(listItem);
                    return;
                case LIST_ITEM_DESTINATION:
                    mDestinationViewHolder.bind(listItem);
                    return;
                case LIST_ITEM_MAP:
                    mMapViewHolder.bind(listItem);
                    return;
                case LIST_ITEM_MAP_FOOTER:
                    mMapFooterViewHolder.bind(listItem);
                    return;
                case LIST_ITEM_HEADER_MEMBERS:
                    mMembersHeaderViewHolder.bind(listItem);
                    return;
                case LIST_ITEM_HEADER_MEMBERS_INSTRUCTIONS:
                    mMembersHeaderInstructionsViewHolder.bind(listItem);
                    return;
                case LIST_ITEM_MEMBERS:
                    mMembersViewHolder.bind(listItem);
                    return;
                case LIST_ITEM_HEADER_DETAILS:
                    mHeaderDetailsViewHolder.bind(listItem);
                    return;
                case LIST_ITEM_COMMUTING:
                    mCommutingViewHolder.bind(listItem);
                    return;
                case LIST_ITEM_ROUND_TRIP:
                    mRoundTripViewHolder.bind(listItem);
                    return;
                case LIST_ITEM_NAME:
                    mNameViewHolder.bind(listItem);
                    return;
                case LIST_ITEM_FOOTER_DETAILS:
                    mFooterDetailsViewHolder.bind(listItem);
                    return;
                case LIST_ITEM_BUTTON_SAVE:
                    mButtonSaveViewHolder.bind(listItem);
                    return;
                case LIST_ITEM_BUTTON_EDIT:
                    mButtonEditViewHolder.bind(listItem);
                    return;
                case LIST_ITEM_BUTTON_DELETE:
                    mButtonDeleteViewHolder.bind(listItem);
                    return;
                case LIST_ITEM_FOOTER:
                    mFooterViewHolder.bind(listItem);
                    return;
            }
        }

        @Override
        public int getItemCount() {
            return mListItems.size();
        }

        /**
         * Row ids double as stable ids, so a row keeps its identity when other rows are inserted
         * or removed around it.
         */
        @Override
        public long getItemId(int position) {
            return mListItems.get(position);
        }

        /**
         * Out-of-range positions and unknown row ids report the footer type.
         */
        @Override
        public int getItemViewType(int position) {
            if (position < 0 || position >= mListItems.size())
                return RECYCLER_VIEW_TYPE_FOOTER;

            int listItem = mListItems.get(position);

            switch (listItem) {
                case LIST_ITEM_HEADER_MODE:
                    return RECYCLER_VIEW_TYPE_HEADER_MODE;
                case LIST_ITEM_MODE:
                    return RECYCLER_VIEW_TYPE_MODE;
                case LIST_ITEM_TRANSIT_AGENCY:
                    return RECYCLER_VIEW_TYPE_TRANSIT_AGENCY;
                case LIST_ITEM_HEADER_ROUTE:
                    return RECYCLER_VIEW_TYPE_HEADER_ROUTE;
                case LIST_ITEM_ORIGIN:
                    return RECYCLER_VIEW_TYPE_ORIGIN;
                case LIST_ITEM_DESTINATION:
                    return RECYCLER_VIEW_TYPE_DESTINATION;
                case LIST_ITEM_MAP:
                    return RECYCLER_VIEW_TYPE_MAP;
                case LIST_ITEM_MAP_FOOTER:
                    return RECYCLER_VIEW_TYPE_MAP_FOOTER;
                case LIST_ITEM_HEADER_MEMBERS:
                    return RECYCLER_VIEW_TYPE_HEADER_MEMBERS;
                case LIST_ITEM_HEADER_MEMBERS_INSTRUCTIONS:
                    return RECYCLER_VIEW_TYPE_HEADER_MEMBERS_INSTRUCTIONS;
                case LIST_ITEM_MEMBERS:
                    return RECYCLER_VIEW_TYPE_MEMBERS;
                case LIST_ITEM_HEADER_DETAILS:
                    return RECYCLER_VIEW_TYPE_HEADER_DETAILS;
                case LIST_ITEM_COMMUTING:
                    return RECYCLER_VIEW_TYPE_COMMUTING;
                case LIST_ITEM_ROUND_TRIP:
                    return RECYCLER_VIEW_TYPE_ROUND_TRIP;
                case LIST_ITEM_NAME:
                    return RECYCLER_VIEW_TYPE_NAME;
                case LIST_ITEM_FOOTER_DETAILS:
                    return RECYCLER_VIEW_TYPE_FOOTER_DETAILS;
                case LIST_ITEM_BUTTON_SAVE:
                    return RECYCLER_VIEW_TYPE_BUTTON_SAVE;
                case LIST_ITEM_BUTTON_EDIT:
                    return RECYCLER_VIEW_TYPE_BUTTON_EDIT;
                case LIST_ITEM_BUTTON_DELETE:
                    return RECYCLER_VIEW_TYPE_BUTTON_DELETE;
                default:
                    return RECYCLER_VIEW_TYPE_FOOTER;
            }
        }

        /**
         * Replaces the list reference; the fragment always passes its own mListItems.
         */
        public void setListItems(List<Integer> listItems) { mListItems = listItems; }
    }

    /**
     * Section header whose text is fixed at construction from the row id, so bind has nothing to
     * update.
     */
    private class HeaderViewHolder extends VerifiedTripProfileViewHolder {
        private HeaderViewHolder(LayoutInflater inflater, @Nullable ViewGroup container, int listItem) {
            super(inflater, container, R.layout.list_item_header);

            TextView headerTextView = itemView.findViewById(R.id.list_header_textview);
            itemView.setClickable(false);
            headerTextView.setClickable(false);

            switch (listItem) {
                case LIST_ITEM_HEADER_MODE:
                    headerTextView.setText(getString(R.string.verified_trip_profile_textview_header_type));
                    break;
                case LIST_ITEM_HEADER_ROUTE:
                    headerTextView.setText(getString(R.string.verified_trip_profile_textview_header_route));
                    break;
                case LIST_ITEM_HEADER_MEMBERS:
                    headerTextView.setText(getString(R.string.verified_trip_profile_textview_header_members));
                    break;
                case LIST_ITEM_HEADER_DETAILS:
                    headerTextView.setText(getString(R.string.verified_trip_profile_textview_header_details));
                    break;
            }
        }

        private void bind(int listItem) {
            super.bind(listItem);
        }
    }

    /**
     * Instruction header above editable members. It holds a bold, underlined lead-in, a blank
     * line, and the rideshare note with the app name filled in twice.
     */
    private class HeaderTextViewHolder extends VerifiedTripProfileViewHolder {
        private HeaderTextViewHolder(LayoutInflater inflater, @Nullable ViewGroup container) {
            super(inflater, container, R.layout.list_item_header_text);

            TextView headerTextView = itemView.findViewById(R.id.list_header_textview);
            headerTextView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            itemView.setClickable(false);
            headerTextView.setClickable(false);

            String veryImportant = getString(R.string.verified_trip_profile_textview_very_important);
            String text = veryImportant + "\n\n" + getString(R.string.verified_trip_profile_textview_footer_rideshare,
                    Branding.get(getActivity()).getAppName(),
                    Branding.get(getActivity()).getAppName()) + "\n";

            // The lead-in starts the text, so the spans cover exactly its characters from index 0.
            int start = text.indexOf(veryImportant);
            int end = start + (veryImportant).length();

            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            headerTextView.setMovementMethod(LinkMovementMethod.getInstance());
            headerTextView.setText(spannableString);
        }

        private void bind(int listItem) {
            super.bind(listItem);
        }
    }

    /**
     * Row with a title, a tappable value text and an info icon, used for transit agency, origin
     * and destination. A tap on the text opens the matching picker only in edit mode, and the icon
     * shows an explanation alert.
     */
    private class TitleTextImageViewHolder extends VerifiedTripProfileViewHolder {
        private final ConstraintLayout mConstraintLayout;
        private final TextView mTextView;
        private final ImageView mImageView;

        public ConstraintLayout getConstraintLayout() { return mConstraintLayout; }
        public TextView getTextView() { return mTextView; }

        private TitleTextImageViewHolder(LayoutInflater inflater, @Nullable ViewGroup container, int listItem) {
            super(inflater, container, R.layout.list_item_title_text_image);
            mConstraintLayout = itemView.findViewById(R.id.constraint_layout);
            TextView titleTextView = itemView.findViewById(R.id.offer_text_view);
            mTextView = itemView.findViewById(R.id.text_text_view);
            mImageView = itemView.findViewById(R.id.image_view);

            int color = ResourcesCompat.getColor(getResources(), R.color.colorGrayLight, null);
            mImageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);

            configureListItemTitle(titleTextView);

            itemView.setClickable(false);
            mTextView.setClickable(false);
            mImageView.setClickable(true);

            switch (listItem) {
                case LIST_ITEM_TRANSIT_AGENCY:
                    titleTextView.setText(Format.label(getString(R.string.global_textview_label_agency)));
                    if (getActivity() != null) {
                        mTextView.setTextColor(getActivity().getColor(R.color.colorTint));
                    }
                    mTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!mCanEdit) return;

                            mCalloutError.hide();
                            selectTransitAgencies();
                        }
                    });
                    mImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showOKAlert(getString(R.string.global_alert_title_transit_agencies),
                                    getString(R.string.verified_trip_profile_alert_message_transit_agencies));
                        }
                    });
                    break;
                case LIST_ITEM_ORIGIN:
                    titleTextView.setText(Format.label(getString(R.string.global_textview_label_origin)));
                    mTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!mCanEdit) return;

                            mCalloutError.hide();
                            selectLocation();
                        }
                    });
                    mImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showOKAlert(getString(R.string.verified_trip_profile_alert_title_origin),
                                    getString(R.string.verified_trip_profile_alert_message_origin));
                        }
                    });
                    break;
                case LIST_ITEM_DESTINATION:
                    titleTextView.setText(Format.label(getString(R.string.global_textview_label_destination)));
                    mTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!mCanEdit) return;

                            mCalloutError.hide();
                            selectLocation();
                        }
                    });
                    mImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showOKAlert(getString(R.string.verified_trip_profile_alert_title_destination),
                                    getString(R.string.verified_trip_profile_alert_message_destination));
                        }
                    });
                break;
            }
        }

        /**
         * Refreshes the value text from the selection fields, and shows the info icon only while
         * editing.
         */
        private void bind(int listItem) {
            super.bind(listItem);

            switch (listItem) {
                case LIST_ITEM_TRANSIT_AGENCY:
                    String selectText = getString(R.string.global_button_label_select);

                    // Empty agency names are skipped, and the rest are joined by ICU's
                    // ListFormatter for the default locale; in English, three names come out as
                    // "A, B, and C". With no names, the Select label is shown.
                    List<String> agencyNames = new ArrayList<>();
                    for (GTFSFeed feed : mSelectedTransitAgencies) {
                        if (!feed.getAgencyName().isEmpty()) agencyNames.add(feed.getAgencyName());
                    }

                    String agencyText;
                    if (!agencyNames.isEmpty())
                        agencyText = ListFormatter.getInstance().format(agencyNames);
                    else
                        agencyText = selectText;

                    mTextView.setText(agencyText);

                    break;
                case LIST_ITEM_ORIGIN:
                    updateLocation(mSelectedOrigin);
                    break;
                case LIST_ITEM_DESTINATION:
                    updateLocation(mSelectedDestination);
                    break;
            }

            if (mCanEdit)
                mImageView.setVisibility(View.VISIBLE);
            else
                mImageView.setVisibility(View.GONE);
        }

        /**
         * With no display name, the row shows the enter-address hint in gray. Otherwise it shows
         * the name, in the tint color when editable and in gray when read-only.
         */
        private void updateLocation(Location location) {
            if (getActivity() == null) return;

            if (location == null || location.displayName() == null || location.displayName().isEmpty()) {
                mTextView.setText(getString(R.string.global_edittext_hint_enter_address));
                mTextView.setTextColor(getActivity().getColor(R.color.colorGray));
            }
            else {
                mTextView.setText(location.displayName());

                if (mCanEdit)
                    mTextView.setTextColor(getActivity().getColor(R.color.colorTint));
                else
                    mTextView.setTextColor(getActivity().getColor(R.color.colorGray));
            }
        }

        /**
         * Remembers this holder as the requester, then opens the location picker. changedLocation
         * can then tell origin from destination by comparing it with mOriginViewHolder and
         * mDestinationViewHolder.
         */
        private void selectLocation() {
            if (!mCanEdit) return;

            mCalloutError.hide();
            mSelectedAddressViewHolder = this;
            mDontRefresh = true;

            SelectLocationFragment fragment = SelectLocationFragment.newInstance(true, true, false, false, null, null);
            BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
            if (bottomNavActivity != null) {
                bottomNavActivity.changeFragment(fragment);
            }
        }
    }

    /**
     * Mode row: a spinner while editing, and a read-only label with the mode's icon otherwise.
     */
    private class TitleSpinnerImageViewHolder extends VerifiedTripProfileViewHolder {
        private final ConstraintLayout mConstraintLayout;
        private final TextView mStatusTextView;
        private final BaseSpinner mSpinner;
        private final ImageView mImageView;

        private final ModesSpinnerAdapter mModesSpinnerAdapter;

        public BaseSpinner getSpinner() { return mSpinner; }

        public ConstraintLayout getConstraintLayout() { return mConstraintLayout; }
        public TextView getStatusTextView() { return mStatusTextView; }

        private TitleSpinnerImageViewHolder(LayoutInflater inflater, ViewGroup container) {
            super(inflater, container, R.layout.list_item_title_spinner_image);

            mConstraintLayout = itemView.findViewById(R.id.constraint_layout);
            TextView titleTextView = itemView.findViewById(R.id.title_textview);
            mStatusTextView = itemView.findViewById(R.id.status_textview);
            mSpinner = itemView.findViewById(R.id.spinner);
            mImageView = itemView.findViewById(R.id.image_view);

            configureListItemTitle(titleTextView);

            int color = ResourcesCompat.getColor(getResources(), R.color.colorGrayLight, null);
            mImageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);

            itemView.setClickable(false);
            titleTextView.setClickable(false);
            mSpinner.setClickable(true);
            mImageView.setClickable(true);

            // The touch listener hides the error callout and returns false, so the spinner still
            // handles the touch itself.
            mSpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    mSpinner.performClick();

                    mCalloutError.hide();

                    return false;
                }
            });

            titleTextView.setText(Format.label(getString(R.string.global_textview_label_mode)));

            mModesSpinnerAdapter = new ModesSpinnerAdapter();
            mSpinner.setAdapter(mModesSpinnerAdapter);

            // Starts on the profile's mode when one is set. Otherwise it starts at position 0,
            // which is the Select prompt, because getCount adds that row while no mode is
            // selected.
            if (mSelectedMode != null) {
                for (int i = 0; i < mModes.size(); i++) {
                    if (mModes.get(i).getMode() == mSelectedMode.getMode()) {
                        mSpinner.setSelection(i);
                        break;
                    }
                }
            }
            else {
                mSpinner.setSelection(0);
            }

            mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    closeKeyboard();
                    clearFormFocus();

                    // Only selections for which the spinner's userMadeSelection returns true
                    // change the mode.
                    if (mSpinner.userMadeSelection()) {
                        // First choice: positions are shifted by the prompt row, so position 2
                        // picks mModes[1], transit. Once mSelectedMode is set, getCount drops to
                        // the four modes, so the spinner moves to position - 1 and still shows the
                        // same mode.
                        if (mSelectedMode == null && position > 0 && position - 1 < mModes.size()) {
                            mSelectedMode = mModes.get(position - 1);

                            // Transit needs at least one feed. With none loaded, the mode is
                            // cleared again and an alert explains why.
                            if (mSelectedMode.getMode() == 13 && GTFSFeeds.get().getFeeds().isEmpty()) {
                                mSelectedMode = null;
                                showOKAlert(getString(R.string.verified_trip_profile_alert_title_no_transit_agencies),
                                        getString(R.string.verified_trip_profile_alert_message_no_transit_agencies));
                                return;
                            }

                            mSpinner.setSelection(position - 1);
                        }
                        else if (mSelectedMode != null && position >= 0 && position < mModes.size()) {
                            TripMode oldTripMode = mSelectedMode;
                            TripMode modeAtPosition = mModes.get(position);

                            if (modeAtPosition.getMode() != oldTripMode.getMode()) {
                                mSelectedMode = modeAtPosition;

                                updateMap();
                            }

                            updateSectionsAndAnimate(false);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {}
            });

            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showOKAlert(getString(R.string.verified_trip_profile_alert_title_travel_mode),
                            getString(R.string.verified_trip_profile_alert_message_travel_mode));
                }
            });
        }

        /**
         * Read-only mode swaps the spinner for a label. With a mode selected, passing
         * INVALID_POSITION makes getItemSpannableString fall back to that mode's name with its
         * icon.
         */
        private void bind(int listItem) {
            super.bind(listItem);

            if (mCanEdit) {
                mSpinner.setVisibility(View.VISIBLE);
                mStatusTextView.setVisibility(View.GONE);
                mImageView.setVisibility(View.VISIBLE);
            }
            else {
                mSpinner.setVisibility(View.GONE);

                if (mModesSpinnerAdapter != null) {
                    SpannableString modeString = mModesSpinnerAdapter.getItemSpannableString(AdapterView.INVALID_POSITION);
                    if (modeString != null)
                        mStatusTextView.setText(modeString);
                }

                mStatusTextView.setVisibility(View.VISIBLE);
                mImageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Spinner adapter over mModes that puts a Select prompt ahead of the modes while no mode is
     * selected. Both the count and the position-to-mode mapping change once a mode is chosen. With
     * a mode, position n is mModes[n]; without one, position 0 is the prompt and n is mModes[n -
     * 1].
     */
    private class ModesSpinnerAdapter extends BaseSpinnerAdapter {
        private ModesSpinnerAdapter() {
            super(getActivity(), getString(R.string.global_spinner_label_select), 0);
        }

        @Override
        public int getCount() {
            // Without a selected mode, the first row is the "select" prompt.
            if (mSelectedMode != null)
                return mModes.size();

            return mModes.size() + 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            if (view instanceof TextView)
                ((TextView) view).setText(getItemSpannableString(position));

            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View view = super.getDropDownView(position, convertView, parent);
            if (view instanceof TextView)
                ((TextView) view).setText(getItemSpannableString(position));

            return view;
        }

        /**
         * Returns the mode's full name for the position. Without a mode, a non-null item from the
         * base adapter comes first, then the prompt at position 0, then the shifted mode.
         */
        @Override
        public Object getItem(int position) {
            if (mSelectedMode != null && position < mModes.size())
                return mModes.get(position).getFullName();

            Object item = super.getItem(position);
            if (item != null) return item;

            if (position == 0) return getNoSelectionText();

            if (position - 1 < mModes.size())
                return mModes.get(position - 1).getFullName();

            return null;
        }

        /**
         * Text with icon for a position, used by both the closed view and the drop-down views.
         * With a mode selected, an out-of-range position returns the selected mode. Without one,
         * any position for which the base adapter supplies an item returns null.
         */
        public SpannableString getItemSpannableString(int position) {
            if (mSelectedMode != null) {
                if (position >= 0 && position < mModes.size())
                    return mModes.get(position).nameWithIcon(null, null);

                return mSelectedMode.nameWithIcon(null, null);
            }

            if (super.getItem(position) != null) return null;

            if (position == 0) return new SpannableString(getNoSelectionText());

            if (position > 0 && position - 1 < mModes.size())
                return mModes.get(position - 1).nameWithIcon(null, null);

            return null;
        }
    }
    
    /**
     * Yes/No row for commuting or round trip, where button 1 is Yes and button 2 is No. The
     * checked button is stored as RADIO_SELECTED_YES or RADIO_SELECTED_NO, and the rows are
     * rebuilt with animation, which reveals the next question or the name and buttons.
     */
    private class TitleRadioGroupViewHolder extends VerifiedTripProfileViewHolder {
        private final ConstraintLayout mConstraintLayout;
        private final TextView mStatusTextView;
        private final RadioGroup mRadioGroup;
        private final RadioButton mRadioButton1;
        private final RadioButton mRadioButton2;
        private final ImageView mImageView;

        private int mListItem;

        public RadioGroup getRadioGroup() { return mRadioGroup; }
        public RadioButton getRadioButton1() { return mRadioButton1; }
        public RadioButton getRadioButton2() { return mRadioButton2; }

        public ConstraintLayout getConstraintLayout() { return mConstraintLayout; }

        private TitleRadioGroupViewHolder(LayoutInflater inflater, @Nullable ViewGroup container, int listItem) {
            super(inflater, container, R.layout.list_item_title_radiogroup_status);

            mListItem = listItem;
            mConstraintLayout = itemView.findViewById(R.id.constraint_layout);
            TextView titleTextView = itemView.findViewById(R.id.title_textview);
            mStatusTextView = itemView.findViewById(R.id.status_textview);
            mRadioGroup = itemView.findViewById(R.id.radio_group);
            mRadioButton1 = itemView.findViewById(R.id.radio_button1);
            mRadioButton2 = itemView.findViewById(R.id.radio_button2);
            mImageView = itemView.findViewById(R.id.image_view);

            int color = ResourcesCompat.getColor(getResources(), R.color.colorGrayLight, null);
            mImageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);

            // In Spanish, the Yes button is widened to 70 scaled units.
            if (Device.usingSpanish()) {
                ViewGroup.LayoutParams layoutParams = mRadioButton1.getLayoutParams();
                layoutParams.width = (int) Device.scaledDimension(70);
                mRadioButton1.setLayoutParams(layoutParams);
            }

            itemView.setClickable(false);
            mRadioGroup.setClickable(false);
            mRadioButton1.setClickable(true);
            mRadioButton2.setClickable(true);
            mImageView.setClickable(true);

            configureTextViewPadding(mStatusTextView);

            switch (listItem) {
                case LIST_ITEM_COMMUTING:
                    titleTextView.setText(getString(R.string.global_textview_label_commuting));
                    configureDetailsTitle(titleTextView);

                    mRadioButton1.setText(getString(R.string.global_button_label_yes));
                    mRadioButton2.setText(getString(R.string.global_button_label_no));

                    mImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showOKAlert(getString(R.string.global_textview_label_commuting),
                                    getString(R.string.verified_trip_profile_alert_message_commuting));
                        }
                    });

                    mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int id) {
                            closeKeyboard();
                            clearFormFocus();

                            mCalloutError.hide();

                            if (id == mRadioButton1.getId()) {
                                mSelectedCommuting = RADIO_SELECTED_YES;
                            }
                            else if (id == mRadioButton2.getId()) {
                                mSelectedCommuting = RADIO_SELECTED_NO;
                            }
                            updateSectionsAndAnimate(true);
                        }
                    });
                    break;
                case LIST_ITEM_ROUND_TRIP:
                    titleTextView.setText(getString(R.string.global_textview_label_round_trip));
                    configureDetailsTitle(titleTextView);

                    mRadioButton1.setText(getString(R.string.global_button_label_yes));
                    mRadioButton2.setText(getString(R.string.global_button_label_no));

                    mImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showOKAlert(getString(R.string.global_textview_label_round_trip),
                                    getString(R.string.verified_trip_profile_alert_message_round_trip));
                        }
                    });

                    mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int id) {
                            closeKeyboard();
                            clearFormFocus();

                            mCalloutError.hide();

                            if (id == mRadioButton1.getId()) {
                                mSelectedRoundTrip = RADIO_SELECTED_YES;
                            }
                            else if (id == mRadioButton2.getId()) {
                                mSelectedRoundTrip = RADIO_SELECTED_NO;
                            }
                            updateSectionsAndAnimate(true);
                        }
                    });
                    break;
            }
        }

        /**
         * Checks the button that matches the stored answer; an unselected answer leaves the group
         * as it is. The status label, shown instead of the group when read-only, reads Yes, No or
         * empty, depending on which button is checked.
         */
        private void bind(int listItem) {
            super.bind(listItem);

            mListItem = listItem;

            switch (mListItem) {
                case LIST_ITEM_COMMUTING:
                    switch (mSelectedCommuting) {
                        case RADIO_SELECTED_NO:
                            mRadioButton2.setChecked(true);
                            break;
                        case RADIO_SELECTED_YES:
                            mRadioButton1.setChecked(true);
                            break;
                    }
                    break;
                case LIST_ITEM_ROUND_TRIP:
                    switch (mSelectedRoundTrip) {
                        case RADIO_SELECTED_NO:
                            mRadioButton2.setChecked(true);
                            break;
                        case RADIO_SELECTED_YES:
                            mRadioButton1.setChecked(true);
                            break;
                    }
                    break;
            }

            String statusText = "";
            if (mRadioButton1.isChecked())
                statusText = getString(R.string.global_button_label_yes);
            else if (mRadioButton2.isChecked())
                statusText = getString(R.string.global_button_label_no);

            mStatusTextView.setText(statusText);

            if (mCanEdit) {
                mImageView.setVisibility(View.VISIBLE);
                mRadioGroup.setVisibility(View.VISIBLE);
                mStatusTextView.setVisibility(View.GONE);
            }
            else {
                mImageView.setVisibility(View.GONE);
                mRadioGroup.setVisibility(View.GONE);
                mStatusTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Trip name field. Every edit is copied into mName, pressing Done runs checkToSave, and losing
     * focus closes the keyboard.
     */
    private class TitleEditTextViewHolder extends VerifiedTripProfileViewHolder {
        private final ConstraintLayout mConstraintLayout;
        private final BaseEditText mEditText;

        /**
         * Set by updateEditText so that the text change it causes does not hide the error callout;
         * afterTextChanged clears it again.
         */
        private boolean mForceChangeText;

        ConstraintLayout getConstraintLayout() { return mConstraintLayout; }
        public BaseEditText getEditText() { return mEditText; }

        private TitleEditTextViewHolder(LayoutInflater inflater, @Nullable ViewGroup container) {
            super(inflater, container, R.layout.list_item_title_edit_text);

            mConstraintLayout = itemView.findViewById(R.id.constraint_layout);
            TextView titleTextView = itemView.findViewById(R.id.title_textview);
            mEditText = itemView.findViewById(R.id.edit_text);

            configureDetailsTitle(titleTextView);

            itemView.setClickable(false);

            mEditText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    mEditText.performClick();

                    mCalloutError.hide();

                    return false;
                }
            });

            titleTextView.setText(Format.label(getString(R.string.global_textview_label_trip_name)));

            mEditText.setHint(getString(R.string.global_edittext_hint_enter_name));
            // Seeds the field from mName when the holder is created. Later changes to mName reach
            // the field only through updateEditText.
            if (mName != null && !mName.isEmpty()) mEditText.setText(mName);
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            mEditText.setMaxLength(32);
            mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            mEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    mName = editable.toString();

                    if (!mForceChangeText)
                        mCalloutError.hide();
                    else
                        mForceChangeText = false;
                }
            });
            mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        closeKeyboard();
                        clearFormFocus();

                        checkToSave();
                    }

                    // Returns true for every editor action, so the default handling never runs,
                    // even for actions other than Done.
                    return true;
                }
            });
            mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus) {
                        closeKeyboard();
                        clearFormFocus();
                    }
                }
            });
        }

        void updateEditText(String text) {
            mForceChangeText = true;
            mEditText.setText(text);
        }

        /**
         * The field is enabled only in edit mode.
         */
        private void bind(int listItem) {
            super.bind(listItem);

            mEditText.setEnabled(mCanEdit);
        }
    }

    /**
     * Rideshare members row: fourteen name buttons, of which only those below the branding's
     * traveler limit are used. Each kept button's tag is its slot index, which is also its index
     * into mSelectedMembers.
     */
    private class RideshareMembersViewHolder extends VerifiedTripProfileViewHolder {
        private final ConstraintLayout mConstraintLayout;
        private final TextView mTitleTextView;
        private final ImageView mImageView;

        private final List<BaseTextViewButton> mNameTextViewButtons;
        private final BaseTextViewButton mFirstNameTextViewButton;

        public TextView getTitleTextView() { return mTitleTextView; }
        public ConstraintLayout getConstraintLayout() { return mConstraintLayout; }
        public BaseTextViewButton getFirstNameTextViewButton() { return mFirstNameTextViewButton; }

        private RideshareMembersViewHolder(LayoutInflater layoutInflater, @Nullable ViewGroup container) {
            super(layoutInflater, container, R.layout.list_item_rideshare_members);

            mNameTextViewButtons = new ArrayList<>();

            List<BaseTextViewButton> allNameTextViews = new ArrayList<>();
            mFirstNameTextViewButton = itemView.findViewById(R.id.name_textview1);
            allNameTextViews.add(mFirstNameTextViewButton);
            allNameTextViews.add(itemView.findViewById(R.id.name_textview2));
            allNameTextViews.add(itemView.findViewById(R.id.name_textview3));
            allNameTextViews.add(itemView.findViewById(R.id.name_textview4));
            allNameTextViews.add(itemView.findViewById(R.id.name_textview5));
            allNameTextViews.add(itemView.findViewById(R.id.name_textview6));
            allNameTextViews.add(itemView.findViewById(R.id.name_textview7));
            allNameTextViews.add(itemView.findViewById(R.id.name_textview8));
            allNameTextViews.add(itemView.findViewById(R.id.name_textview9));
            allNameTextViews.add(itemView.findViewById(R.id.name_textview10));
            allNameTextViews.add(itemView.findViewById(R.id.name_textview11));
            allNameTextViews.add(itemView.findViewById(R.id.name_textview12));
            allNameTextViews.add(itemView.findViewById(R.id.name_textview13));
            allNameTextViews.add(itemView.findViewById(R.id.name_textview14));

            // Keeps a button when its index plus one is below the traveler maximum. For a maximum
            // of 5, buttons 0 to 3 are kept and the other ten are hidden.
            for (int i = 0; i < allNameTextViews.size(); i++) {
                BaseTextViewButton name = allNameTextViews.get(i);
                if ((i + 1) < Branding.get(getActivity()).getMaxRideshareTravelers()) {
                    mNameTextViewButtons.add(name);
                }
                else {
                    name.setVisibility(View.GONE);
                }
            }

            mConstraintLayout = itemView.findViewById(R.id.constraint_layout);
            mTitleTextView = itemView.findViewById(R.id.title_textview);
            mImageView = itemView.findViewById(R.id.image_view);

            configureDetailsTitle(mTitleTextView);

            mTitleTextView.setText(Format.label(getString(R.string.global_textview_label_members)));

            int color = ResourcesCompat.getColor(getResources(), R.color.colorGrayLight, null);
            mImageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);

            itemView.setClickable(false);
            mTitleTextView.setClickable(false);

            for (int i = 0; i < mNameTextViewButtons.size(); i++) {
                final BaseTextViewButton textViewButton = mNameTextViewButtons.get(i);
                final int tag = i;

                configureTextViewPadding(textViewButton);

                textViewButton.setClickable(true);
                textViewButton.setTag(tag);
                textViewButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        closeKeyboard();
                        clearFormFocus();

                        mCalloutError.hide();

                        Object obj = view.getTag();
                        if (!(obj instanceof Integer)) return;

                        int position = (int)obj;

                        // A filled slot selects that member, then opens the options sheet when
                        // editing or member details when read-only. An empty slot records its
                        // index and opens the picker to fill it.
                        if (mSelectedMembers != null && !mSelectedMembers.isEmpty() && position >= 0 && position < mSelectedMembers.size()) {
                            mSelectedMember = mSelectedMembers.get(position);

                            if (mCanEdit)
                                showMemberOptionsDialog();
                            else
                                viewMemberDetails();
                        }
                        else {
                            mSelectedMemberIndex = position;
                            selectMember();
                        }
                    }
                });
            }

            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    explainMembers();
                }
            });
        }

        /**
         * Alert explaining members, with the app name filled in twice.
         */
        private void explainMembers() {
            String message = getString(R.string.verified_trip_profile_alert_message_members,
                    Branding.get(getActivity()).getAppName(),
                    Branding.get(getActivity()).getAppName());

            showOKAlert(getString(R.string.global_alert_title_members), message);
        }

        private void bind(int listItem) {
            super.bind(listItem);

            updateLayout();
        }

        /**
         * Labels each kept button with its member's name, or with the gray enter-name hint for an
         * empty slot. Editing shows the filled slots plus one empty slot, and read-only shows only
         * the filled slots. For example, with two members, editing shows slots 0, 1 and 2, and
         * read-only shows 0 and 1.
         */
        private void updateLayout() {
            if (getActivity() == null) return;

            if (mCanEdit)
                mImageView.setVisibility(View.VISIBLE);
            else
                mImageView.setVisibility(View.GONE);

            for (int i = 0; i < mNameTextViewButtons.size(); i++) {
                BaseTextViewButton textViewButton = mNameTextViewButtons.get(i);

                String name = "";
                if (i < mSelectedMembers.size()) name = mSelectedMembers.get(i).getFullname();

                if (name == null || name.isEmpty()) {
                    textViewButton.setText(getString(R.string.global_edittext_hint_enter_name));
                    textViewButton.setTextColor(getActivity().getColor(R.color.colorGrayLight));
                }
                else {
                    textViewButton.setText(name);
                    textViewButton.setTextColor(getActivity().getColor(R.color.colorPrimary));
                }

                if (mCanEdit) {
                    if (i <= mSelectedMembers.size()) {
                        textViewButton.setVisibility(View.VISIBLE);
                    }
                    else {
                        textViewButton.setVisibility(View.GONE);
                    }
                }
                else {
                    if (i < mSelectedMembers.size()) {
                        textViewButton.setVisibility(View.VISIBLE);
                    }
                    else {
                        textViewButton.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Map row. Creating it also sets the fragment's mMapView, which the fragment's lifecycle
     * methods then forward to.
     */
    private class MapViewHolder extends VerifiedTripProfileViewHolder
            implements OnMapReadyCallback {

        private GoogleMap mMap;

        public GoogleMap getMap() { return mMap; }

        private MapViewHolder(LayoutInflater inflater, @Nullable ViewGroup container) {
            super(inflater, container, R.layout.list_item_map);

            itemView.setClickable(false);

            mMapView = itemView.findViewById(R.id.mapView);
            // Hidden until updateMap first frames the camera.
            mMapView.setVisibility(View.INVISIBLE);
            // Uses the state saved in onCreateView, because this holder is created after that
            // call.
            mMapView.onCreate(mSavedInstanceState);
            mMapView.getMapAsync(this);
        }

        private void bind(int listItem) {
            super.bind(listItem);
        }

        /**
         * Stores the map, turns off the toolbar, indoor picker, location button, compass, tilt and
         * rotation, and makes a tap on the map close the keyboard. The my-location layer is
         * enabled only when LocateMe reports that location services are on. updateMap then places
         * the markers and camera for whatever is already selected.
         */
        @Override
        public void onMapReady(GoogleMap googleMap) {
            mMap = googleMap;

            mMap.getUiSettings().setMapToolbarEnabled(false);
            mMap.getUiSettings().setIndoorLevelPickerEnabled(false);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            mMap.getUiSettings().setCompassEnabled(false);
            mMap.getUiSettings().setTiltGesturesEnabled(false);
            mMap.getUiSettings().setRotateGesturesEnabled(false);

            mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    closeKeyboard();
                    clearFormFocus();
                }
            });

            if (LocateMe.get(getActivity()).locationServicesOn(getActivity()))
                mMap.setMyLocationEnabled(true);

            updateMap();
        }
    }

    /**
     * Caption under the map, with an approximate link that opens a route disclaimer. The caption
     * stays invisible until a route exists.
     */
    private class MapFooterViewHolder extends VerifiedTripProfileViewHolder {

        private AlertDialog mRouteDisclaimerDialog;

        private final TextView mTextView;

        private MapFooterViewHolder(LayoutInflater inflater, @Nullable ViewGroup container) {
            super(inflater, container, R.layout.list_item_map_footer);

            itemView.setClickable(false);
            mTextView = itemView.findViewById(R.id.text_view);
            mTextView.setMovementMethod(LinkMovementMethod.getInstance());

            // The link phrase is formatted into the caption, and the clickable span covers its
            // first occurrence in the result.
            String textWithLink = getString(R.string.global_textview_label_route_shown, getString(R.string.global_textview_label_route_shown_approximate_link));
            String link = getString(R.string.global_textview_label_route_shown_approximate_link);

            SpannableString spannableString = new SpannableString(textWithLink);

            int start = textWithLink.indexOf(link);
            int end = start + link.length();

            spannableString.setSpan(explainRouteClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            mTextView.setText(spannableString);
        }

        private void bind(int listItem) {
            super.bind(listItem);

            showHideDisclaimer();
        }

        /**
         * Called by bind and by the directions callback, so the caption follows whether mRoute is
         * set.
         */
        public void showHideDisclaimer() {
            if (mTextView == null) return;

            if (mRoute == null)
                mTextView.setVisibility(View.INVISIBLE);
            else
                mTextView.setVisibility(View.VISIBLE);
        }

        /**
         * The disclaimer dialog is created on the first click and reused after that.
         */
        private BaseClickableSpan explainRouteClickableSpan() {
            return new BaseClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    super.onClick(view);

                    if (mRouteDisclaimerDialog == null && getActivity() != null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(getString(R.string.record_trip_textview_header_route));
                        builder.setMessage(getString(R.string.verified_trip_profile_alert_message_route));
                        builder.setPositiveButton(android.R.string.ok, null);

                        mRouteDisclaimerDialog = builder.create();
                    }
                    mRouteDisclaimerDialog.show();
                }
            };
        }
    }

    /**
     * Blank spacer row, used both for the details footer and for the final footer.
     */
    private class FooterViewHolder extends VerifiedTripProfileViewHolder {
        private FooterViewHolder(LayoutInflater inflater, @Nullable ViewGroup container) {
            super(inflater, container, R.layout.list_item_footer);

            itemView.setClickable(false);
        }

        private void bind(int listItem) {
            super.bind(listItem);
        }
    }

    /**
     * Full-width button row for Save, Edit or Delete; which one is fixed at construction.
     */
    private class ButtonViewHolder extends VerifiedTripProfileViewHolder {
        private ButtonViewHolder(LayoutInflater inflater, @Nullable ViewGroup container, int listItem) {
            super(inflater, container, R.layout.list_item_button);

            Button button = itemView.findViewById(R.id.button);

            itemView.setClickable(false);
            button.setClickable(true);

            switch (listItem) {
                case LIST_ITEM_BUTTON_SAVE:
                    button.setText(getString(R.string.global_button_label_save));

                    if (getActivity() != null) {
                        button.setBackgroundColor(getActivity().getColor(R.color.colorSecondary));
                        button.setTextColor(getActivity().getColor(R.color.colorWhite));
                    }

                    // Save runs the whole checkToSave chain.
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            closeKeyboard();
                            clearFormFocus();

                            checkToSave();
                        }
                    });

                    break;
                case LIST_ITEM_BUTTON_EDIT:
                    button.setText(getString(R.string.global_button_label_edit));

                    if (getActivity() != null) {
                        button.setBackgroundColor(getActivity().getColor(R.color.colorWhite));
                        button.setTextColor(getActivity().getColor(R.color.colorPrimary));
                    }

                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Switches the screen to edit mode and rebuilds the rows without
                            // animation. The full refresh rebinds every row, so the editing
                            // controls appear and Save replaces Edit and Delete.
                            mCanEdit = true;

                            updateSectionsAndAnimate(false);
                        }
                    });

                    break;
                case LIST_ITEM_BUTTON_DELETE:
                    button.setText(getString(R.string.global_button_label_delete));

                    if (getActivity() != null) {
                        button.setBackgroundColor(getActivity().getColor(R.color.colorWhite));
                        button.setTextColor(getActivity().getColor(R.color.colorRed));
                    }

                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmVerifiedTripProfileDeletion();
                        }
                    });

                    break;
            }
        }

        private void bind(int listItem) {
            super.bind(listItem);
        }

        /**
         * Asks before deleting, naming the profile in the message. Cancel refreshes the rows, and
         * Delete calls deleteVerifiedTripProfile.
         */
        private void confirmVerifiedTripProfileDeletion() {
            if (mProfile != null) {
                String message = getString(R.string.verified_trip_profile_alert_message_delete, mProfile.getName());

                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.global_alert_title_delete));
                builder.setMessage(message);
                builder.setNegativeButton(getString(R.string.global_button_label_cancel), (dialogInterface, i) -> updateUI());
                builder.setPositiveButton(getString(R.string.global_button_label_delete), (dialogInterface, i) -> deleteVerifiedTripProfile());
                builder.show();
            }
        }

        /**
         * Shows the deleting dialog and deletes through VerifiedTripProfiles. Back on the UI
         * thread it hides the dialog, then closes the fragment on success or shows a delete error.
         */
        public void deleteVerifiedTripProfile() {
            if (mProfile == null || getActivity() == null) return;

            mSystemActivityDialog.showDeleting(true);

            VerifiedTripProfiles.get().deleteProfile(getActivity(), mProfile, new VerifiedTripProfiles.VerifiedTripProfilesCallbackInterface() {
                @Override
                public void done(Exception e) {
                    if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mSystemActivityDialog.hide();

                            if (e == null)
                                dismissFragment();
                            else
                                showOKAlert(getString(R.string.global_alert_title_error), getString(R.string.verified_trip_profile_alert_message_error_deleting));
                        }
                    });
                }
            });
        }
    }
}
