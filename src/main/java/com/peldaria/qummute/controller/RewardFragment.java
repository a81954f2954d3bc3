/*
 * Shows one reward's details as a scrolling list and lets the user start redeeming it. The Reward
 * passed in the arguments is fetched on every resume, and results arrive as
 * Reward.GotRewardMessage or Reward.FailedToGetRewardMessage on the event bus. The success handler
 * rebuilds mListItems, an ordered list of view-type ids, and hands it to RewardAdapter. The
 * adapter keeps at most one holder per type in fragment fields, and most holders fill their views
 * from mReward when they are built. A MapView in the locations row follows the fragment's
 * lifecycle callbacks, and the redeem label runs a chain of checks and dialogs before opening the
 * next screen.
 */
package com.peldaria.qummute.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.BulletSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.LocateMe;
import com.peldaria.qummute.model.Location;
import com.peldaria.qummute.model.Reward;
import com.peldaria.qummute.view.BaseClickableSpan;
import com.peldaria.qummute.view.BaseURLSpan;
import com.peldaria.qummute.view.Format;
import com.peldaria.qummute.view.HTML;
import com.peldaria.qummute.view.SystemActivityDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RewardFragment extends BaseFragment
{
    /**
     * Log tag for this class, also returned by the getTAG override.
     */
    private static final String TAG = "QM_RewardFragment";
    /**
     * Bundle key under which newInstance stores the reward and onCreate reads it back.
     */
    private static final String ARGUMENT_REWARD = "reward";

    /**
     * Returned unchanged by getFragmentContainerType.
     */
    public static final int FRAGMENT_CONTAINER_TYPE = 2;

    /**
     * Ordered view-type ids, one per visible row, rebuilt from scratch in onGotRewardMessage. The
     * adapter holds this same list object rather than a copy, so whatever is in it is what the
     * adapter shows once notified. Each id occurs at most once, and getItemId relies on that for
     * stable ids.
     */
    private List<Integer> mListItems;
    private Reward mReward;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private SystemActivityDialog mSystemActivityDialog;
    /**
     * Set when updateAdapter had to postpone creating the adapter because a fragment transition
     * was running; onAnimationEnd reads it to decide whether to try again.
     */
    private boolean mRefreshAdapter;
    /**
     * True from the start to the end of a fragment transition animation; while it is set,
     * updateAdapter will not attach a new adapter.
     */
    private boolean mFragmentAnimating;

    /**
     * Created lazily by updateAdapter on the first non-empty row list and kept across view
     * recreation, so a new RecyclerView gets the same adapter reattached.
     */
    private RewardAdapter mAdapter;

    /**
     * Menu handed over by the MenuProvider, kept so updateOptionsMenu can clear it later.
     */
    private Menu mOptionsMenu;
    private RecyclerView mRecyclerView;
    private ProgressBar mRecyclerProgressBar;
    private TextView mEmptyListTextView;
    /**
     * Redeem action label; hidden until onGotRewardMessage finds the reward redeemable.
     */
    private TextView mRedeemTextView;

    /**************************************************************************
     * Adapter View Holders
     *************************************************************************/
    private static final int RECYCLER_VIEW_TYPE_OFFER_AD = 1;
    /**
     * These ids serve as list contents, RecyclerView view types and stable item ids all at once.
     * onGotRewardMessage appends rows in increasing id order, so the numeric order here is also
     * the on-screen order.
     */
    private static final int RECYCLER_VIEW_TYPE_HEADER_DESCRIPTION = 2;
    private static final int RECYCLER_VIEW_TYPE_DESCRIPTION = 3;
    private static final int RECYCLER_VIEW_TYPE_HEADER_PROVIDER = 4;
    private static final int RECYCLER_VIEW_TYPE_PROVIDER = 5;
    private static final int RECYCLER_VIEW_TYPE_HEADER_LOCATIONS = 6;
    private static final int RECYCLER_VIEW_TYPE_LOCATIONS = 7;
    private static final int RECYCLER_VIEW_TYPE_HEADER_TERMS = 8;
    private static final int RECYCLER_VIEW_TYPE_TERMS = 9;
    private static final int RECYCLER_VIEW_TYPE_HEADER_RULE = 10;
    private static final int RECYCLER_VIEW_TYPE_RULE = 11;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 12;

    /**
     * Each LIST_ITEM constant has the same value as its view type, which makes getItemViewType an
     * identity mapping for every id listed here.
     */
    private static final int LIST_ITEM_OFFER_AD = RECYCLER_VIEW_TYPE_OFFER_AD;
    private static final int LIST_ITEM_HEADER_DESCRIPTION = RECYCLER_VIEW_TYPE_HEADER_DESCRIPTION;
    private static final int LIST_ITEM_DESCRIPTION = RECYCLER_VIEW_TYPE_DESCRIPTION;
    private static final int LIST_ITEM_HEADER_PROVIDER = RECYCLER_VIEW_TYPE_HEADER_PROVIDER;
    private static final int LIST_ITEM_PROVIDER = RECYCLER_VIEW_TYPE_PROVIDER;
    private static final int LIST_ITEM_HEADER_LOCATIONS = RECYCLER_VIEW_TYPE_HEADER_LOCATIONS;
    private static final int LIST_ITEM_LOCATIONS = RECYCLER_VIEW_TYPE_LOCATIONS;
    private static final int LIST_ITEM_HEADER_TERMS = RECYCLER_VIEW_TYPE_HEADER_TERMS;
    private static final int LIST_ITEM_TERMS = RECYCLER_VIEW_TYPE_TERMS;
    private static final int LIST_ITEM_HEADER_RULE = RECYCLER_VIEW_TYPE_HEADER_RULE;
    private static final int LIST_ITEM_RULE = RECYCLER_VIEW_TYPE_RULE;
    private static final int LIST_ITEM_FOOTER = RECYCLER_VIEW_TYPE_FOOTER;

    /**
     * One cached holder per view type. onCreateViewHolder builds each at most once per view and
     * returns the same instance afterwards; onBindViewHolder binds through these fields. All are
     * cleared in onDestroyView so a recreated view builds new holders against the new parent.
     */
    private OfferAdHolder mOfferAdView;
    private HeaderViewHolder mHeaderDescriptionView;
    private TextViewHolder mDescriptionView;
    private HeaderImageViewHolder mHeaderProviderView;
    private TextViewHolder mProviderView;
    private HeaderViewHolder mHeaderLocationsView;
    private MapViewHolder mLocationsView;
    private HeaderViewHolder mHeaderTermsView;
    private TextViewHolder mTermsView;
    private HeaderViewHolder mHeaderRuleView;
    private TextViewHolder mRuleView;
    private FooterViewHolder mFooterView;

    /**
     * Formats the expiry date in the print expiry warning as abbreviated month name, day and
     * four-digit year in US English, whatever the device locale.
     */
    private final SimpleDateFormat mExpireFormatter = new SimpleDateFormat("MMM d, yyyy", Locale.US);

    /**
     * Markers placed by updateMap. Null means no markers have been placed for the current view;
     * updateMap uses that as a run-once guard, and onDestroyView resets it so a new map gets
     * markers again.
     */
    private List<Marker> mMarkers;

    /**
     * Assigned by MapViewHolder's constructor when the locations row is first built; null before
     * then and after onDestroyView, which is why every lifecycle forward checks it.
     */
    private MapView mMapView;
    /**
     * State passed to onCreateView, kept for MapView.onCreate, which runs later when the locations
     * row holder is built during layout.
     */
    private Bundle mSavedInstanceState;

    /**
     * Built on the first tap that needs it in checkToRedeemReward and reused on later taps.
     */
    private AlertDialog mNoValidRedemptionOptionsDialog;

    /**
     * Factory that places the reward in the arguments bundle. With a null reward the key is simply
     * left out, and onCreate then leaves mReward null.
     */
    public static RewardFragment newInstance(
            Reward reward)
    {
        Bundle args = new Bundle();

        if (reward != null) {
            args.putSerializable(ARGUMENT_REWARD, reward);
        }

        RewardFragment fragment = new RewardFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**************************************************************************
     * Fragment Lifecycle
     *************************************************************************/
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Reads the reward back from the arguments; a bundle without the key leaves mReward unset.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(ARGUMENT_REWARD)) {
                mReward = (Reward) args.getSerializable(ARGUMENT_REWARD);
            }
        }

        // Starts empty; rows appear only after the first GotRewardMessage.
        mListItems = new ArrayList<>();
    }

    /**
     * Builds the view and registers for event-bus messages. Registration here is matched by the
     * unregister in onDestroyView, so each view registers exactly once.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Register with the event bus to receive messages
        EventBus.getDefault().register(this);

        // Kept for MapView.onCreate, which runs only when the locations row's holder is
        // constructed.
        mSavedInstanceState = savedInstanceState;
        View v = inflater.inflate(AppResources.layout.fragment_reward, container, false);
        matchActivityBackgroundColor(v);

        mRecyclerView = v.findViewById(AppResources.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mRedeemTextView = v.findViewById(AppResources.id.redeem_text_view);
        // Hidden until onGotRewardMessage decides the reward can be redeemed.
        mRedeemTextView.setVisibility(View.GONE);

        mSwipeRefreshLayout = v.findViewById(AppResources.id.swipe_container);
        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setDistanceToTriggerSync(Device.swipeDistance());
        mSwipeRefreshLayout.setOnRefreshListener(
            new SwipeRefreshLayout.OnRefreshListener()
            {
                @Override
                public void onRefresh()
                {
                    // Starts a fetch only when there is a reward and no fetch is already running.
                    // Otherwise the spinner that the swipe gesture just started is stopped at
                    // once, because no result message will come to stop it.
                    if (mReward != null
                            && !mReward.isGettingReward()) {
                        refreshReward();
                    }
                    else {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        );

        mSystemActivityDialog = new SystemActivityDialog(getActivity());
        mEmptyListTextView = v.findViewById(AppResources.id.empty_text_view);
        mRecyclerProgressBar = v.findViewById(AppResources.id.progress_bar);
        // Shown from the start; updateProgressBar hides it once the reward is no longer being
        // fetched.
        mRecyclerProgressBar.setVisibility(View.VISIBLE);

        MenuProvider menuProvider = new MenuProvider() {
            @Override
            public void onCreateMenu(
                    @NonNull
                    Menu menu,
                    @NonNull
                    MenuInflater menuInflater) {
                // Keeps the menu and clears it right away, so this fragment contributes no items
                // while it is shown.
                mOptionsMenu = menu;
                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(
                    @NonNull
                    MenuItem menuItem) {
                // Returning false reports every selection as not handled here.
                return false;
            }
        };
        // Bound to the view lifecycle, so the provider is removed with the view and added again
        // for a new view.
        requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return v;
    }

    /**
     * Removes every item from the stored menu while the fragment is attached to an activity; does
     * nothing before onCreateMenu has supplied a menu.
     */
    private void updateOptionsMenu()
    {
        if (getActivity() != null) {
            if (mOptionsMenu != null) {
                mOptionsMenu.clear();
            }
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim)
    {
        // Only a real animation resource id (above 0) gets the listener; for 0 the default
        // transition is used and mFragmentAnimating is never set.
        if (nextAnim > 0) {
            Animation anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            anim.setAnimationListener(new Animation.AnimationListener()
            {
                // Snapshot of the rows taken at animation start, compared at the end to tell
                // whether the list changed during the animation.
                List<Integer> listItems;

                @Override
                public void onAnimationStart(Animation animation)
                {
                    mFragmentAnimating = true;
                    listItems = new ArrayList<>(mListItems);
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    mFragmentAnimating = false;

                    // Runs updateAdapter only if a refresh was postponed and the rows differ from
                    // the snapshot: a different size, or an id now present that was absent before.
                    // Example: an empty snapshot and current rows [1, 2, 3, 12] differ in size, so
                    // the adapter is created now.
                    if (mRefreshAdapter) {
                        if (listItems == null
                                || listItems.size() != mListItems.size()
                                || !new HashSet<>(listItems).containsAll(mListItems)) {
                            updateAdapter();
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {

                }
            });
            return anim;
        }
        else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Show the action bar
        showActionBar();
        updateOptionsMenu();

        // MapView needs its host's lifecycle events forwarded to it; this and the following
        // callbacks forward only once the map row has created mMapView.
        if (mMapView != null)
        {
            mMapView.onResume();
        }
        // Sets the title from the reward's current type before the fetch; onGotRewardMessage sets
        // it again once fresh data arrives.
        setTitle();

        // Fetching on every resume means returning to this screen reloads the reward; the outcome
        // arrives through the event-bus handlers below.
        fetchReward();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (mMapView != null)
        {
            mMapView.onPause();
        }
        // Hides the activity dialog while the fragment is not in the foreground.
        mSystemActivityDialog.hide();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        if (mMapView != null)
        {
            mMapView.onStart();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        if (mMapView != null)
        {
            mMapView.onStop();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (mMapView != null)
        {
            // Lets the map write its own state into the fragment's outgoing bundle, which later
            // comes back as mSavedInstanceState.
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        if (mMapView != null)
        {
            mMapView.onLowMemory();
        }
    }

    @Override
    public void onDestroy()
    {
        // In the normal order onDestroyView has already destroyed the map and cleared mMapView, so
        // this branch is then skipped. A NullPointerException from MapView.onDestroy is logged and
        // ignored so teardown continues.
        super.onDestroy();
        if (mMapView != null)
        {
            try
            {
                mMapView.onDestroy();
            }
            catch (NullPointerException e)
            {
                Log.e(TAG, "Error while attempting MapView.onDestroy(), ignoring exception", e);
            }
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Drops every cached holder so the next view builds fresh ones against its own
        // RecyclerView, and resets mMarkers so updateMap places markers again on the new map.
        mOfferAdView = null;
        mHeaderDescriptionView = null;
        mDescriptionView = null;
        mHeaderProviderView = null;
        mProviderView = null;
        mHeaderLocationsView = null;
        mLocationsView = null;
        mHeaderTermsView = null;
        mTermsView = null;
        mHeaderRuleView = null;
        mRuleView = null;
        mFooterView = null;
        mMarkers = null;
        // Destroys the map before clearing the field, so the later onDestroy does not repeat the
        // call.
        if (mMapView != null)
        {
            try
            {
                mMapView.onDestroy();
            }
            catch (NullPointerException e)
            {
                Log.e(TAG, "Error while attempting MapView.onDestroy(), ignoring exception", e);
            }
            mMapView = null;
        }
        // Dismisses the activity dialog before the view goes, then removes the event-bus
        // subscription made in onCreateView, so a recreated view can register again without
        // EventBus rejecting a duplicate subscriber.
        mSystemActivityDialog.dismiss();

        // Unregister from the event bus
        EventBus.getDefault().unregister(this);
    }

    /**************************************************************************
     * Fetch the reward
     *************************************************************************/
    private void fetchReward()
    {
        // Asks the reward to load its details; the outcome arrives as GotRewardMessage or
        // FailedToGetRewardMessage. Requires mReward to be non-null.
        mReward.fetchReward(getActivity());
    }

    private void refreshReward()
    {
        // Pull-to-refresh path; performs the same fetch as fetchReward.
        mReward.fetchReward(getActivity());
    }

    /**************************************************************************
     * Reward event bus messages
     *************************************************************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotRewardMessage(Reward.GotRewardMessage message)
    {
        // Rows are rebuilt from scratch on every successful fetch, each type at most once and in
        // increasing id order; the offer image and the description rows are unconditional.
        // Example: a reward with three mapped locations, terms, no provider rows and no rules
        // yields [1, 2, 3, 6, 7, 8, 9, 12].
        mListItems.clear();
        // The first item is always the RECYCLER_VIEW_TYPE_OFFER_AD
        mListItems.add(RECYCLER_VIEW_TYPE_OFFER_AD);
        mListItems.add(RECYCLER_VIEW_TYPE_HEADER_DESCRIPTION);
        mListItems.add(RECYCLER_VIEW_TYPE_DESCRIPTION);

        // Provider rows need both the checkToShowRewardProvider rules and an actual provider
        // object.
        if (checkToShowRewardProvider()) {
            if (mReward.getProvider() != null) {
                mListItems.add(RECYCLER_VIEW_TYPE_HEADER_PROVIDER);
                mListItems.add(RECYCLER_VIEW_TYPE_PROVIDER);
            }
        }
        // The map row appears only for two or more locations; a single location is instead written
        // into the description text by TextViewHolder, and none gives no location rows.
        if (mReward.getLocations() != null) {
            if (mReward.getLocations().size() > 1) {
                mListItems.add(RECYCLER_VIEW_TYPE_HEADER_LOCATIONS);
                mListItems.add(RECYCLER_VIEW_TYPE_LOCATIONS);
            }
        }

        // Terms get their own rows except for provider id 1002, whose description row already
        // appends the terms text.
        if (mReward.getProvider() == null
                || mReward.getProvider().getProviderId() != 1002) {
            if (!mReward.getTerms().isEmpty()) {
                mListItems.add(RECYCLER_VIEW_TYPE_HEADER_TERMS);
                mListItems.add(RECYCLER_VIEW_TYPE_TERMS);
            }
        }

        // Either a non-empty rules list or a non-empty single rule string adds the eligibility
        // rows.
        if (!mReward.getRules().isEmpty()
                || (mReward.getRule() != null
                        && !mReward.getRule().isEmpty())) {
            mListItems.add(RECYCLER_VIEW_TYPE_HEADER_RULE);
            mListItems.add(RECYCLER_VIEW_TYPE_RULE);
        }

        // The footer always closes the list.
        mListItems.add(RECYCLER_VIEW_TYPE_FOOTER);

        // Hides the activity dialog and stops the refresh spinner, whichever started the fetch.
        mSystemActivityDialog.hide();
        mSwipeRefreshLayout.setRefreshing(false);

        // The redeem label appears only for a reward that is not auto-entry, has no rules or rule
        // text, and costs no more than the points available. Example: a cost of 500 with 600
        // available shows it; with 450 available it stays hidden.
        if (!mReward.isAutoEntry()
                && mReward.getRules().isEmpty()
                && (mReward.getRule() == null
                        || mReward.getRule().isEmpty())
                && mReward.getUserPointsAvailable() >= mReward.getPoints()) {
            String pointsNeededString = Format.get().points(mReward.getPoints());
            String redeemButtonTitle;

            // Types 1 and 2 each use their own label string taking the formatted points cost; any
            // other type falls back to a generic label without the cost.
            if (mReward.getRewardType() == 1) {
                redeemButtonTitle = getString(AppResources.string.reward_button_label_redeem_for_x_points,
                                              pointsNeededString);
            }
            else if (mReward.getRewardType() == 2) {
                redeemButtonTitle = getString(AppResources.string.reward_button_label_enter_for_x_points,
                                              pointsNeededString);
            }
            else {
                redeemButtonTitle = getString(AppResources.string.global_button_label_redeem);
            }
            mRedeemTextView.setVisibility(View.VISIBLE);
            mRedeemTextView.setText(redeemButtonTitle);
            mRedeemTextView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    checkToRedeemReward();
                }
            });
        }
        else {
            mRedeemTextView.setVisibility(View.GONE);
        }

        // The title may change with the freshly loaded type; updateUI then settles the progress
        // bar and pushes the new rows to the adapter.
        setTitle();
        updateUI();

        mReward.displayedOfferDetails(getActivity());
    }

    /**
     * Decides whether the provider rows may appear. Type 2 rewards, fulfillment mode 0, and type 1
     * rewards without locations never show them. Otherwise they show unless the provider name
     * equals the app's brand name ignoring case; a missing provider or a null or empty name counts
     * as different and gives true. Example: a type 1 reward with one location, a non-zero mode and
     * a provider named like the app gives false.
     */
    private boolean checkToShowRewardProvider()
    {
        if (mReward.getRewardType() == 2) {
            return false;
        }
        else {
            if (mReward.getFulfillment().getMode() == 0) {
                return false;
            }
            else {
                if (mReward.getRewardType() == 1) {
                    if (mReward.getLocations() == null || mReward.getLocations().isEmpty()) {
                        return false;
                    }
                }
            }
        }

        return mReward.getProvider() == null
                || mReward.getProvider().getName() == null
                || mReward.getProvider().getName().isEmpty()
                || !mReward.getProvider().getName().equalsIgnoreCase(Branding.get(getActivity()).getAppName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetRewardMessage(Reward.FailedToGetRewardMessage message)
    {
        // Stops both progress indicators, then, if still attached, shows an error whose OK button
        // closes this screen through dismissFragment.
        mSystemActivityDialog.hide();
        mSwipeRefreshLayout.setRefreshing(false);
        if (getActivity() != null)
        {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(AppResources.string.global_alert_title_error));
            builder.setMessage(getString(AppResources.string.reward_alert_message_error_downloading_details));
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dismissFragment();
                }
            });
            builder.show();
        }
    }

    /**************************************************************************
     * Locations Map View
     *************************************************************************/
    private void updateMap()
    {
        // Places markers once per view, and only after the map row holder exists and its GoogleMap
        // is ready. It is called from both MapViewHolder.bind and onMapReady because either can
        // happen first. Locations without coordinates are skipped, and a null result from
        // addMarker is not kept.
        if (mMarkers == null
                && mLocationsView != null
                && mMapView != null
                && mLocationsView.getMap() != null
                && getActivity() != null)
        {
            mMarkers = new ArrayList<>();
            for (Location location : mReward.getLocations())
            {
                if (location.haveLatitudeAndLongitude())
                {
                    MarkerOptions markerOptions = new MarkerOptions()
                            .draggable(false)
                            .title(mReward.getRewardCompany())
                            .snippet(location.getAddress().getAddress())
                            .position(location.getLatLng())
                            .icon(BitmapDescriptorFactory.fromBitmap(
                                    BitmapFactory.decodeResource(getActivity().getResources(),
                                                                 AppResources.drawable.map_marker_place)));

                    Marker marker = mLocationsView.getMap().addMarker(markerOptions);
                    if (marker != null) {
                        mMarkers.add(marker);
                        marker.setVisible(true);
                    }
                }
            }
            // One marker centres the camera on it at zoom 16.5; several are fitted into a padded
            // bounding box; with no markers the camera is left as it is.
            if (mMarkers.size() == 1)
            {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                        mMarkers.get(0).getPosition(),
                        16.5f);
                mLocationsView.getMap().moveCamera(cameraUpdate);
            }
            else if (!mMarkers.isEmpty())
            {
                LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

                for (Marker marker : mMarkers)
                {
                    boundsBuilder.include(marker.getPosition());
                }

                // Pad the bounds by 5% on each side
                LatLngBounds bounds = boundsBuilder.build();
                // Example: latitudes 40.0 to 40.2 and longitudes -74.0 to -73.8 each span 0.2, so
                // every side grows by 0.01, giving corners (40.21, -73.79) and (39.99, -74.01).
                final double latPad = Math.abs(bounds.northeast.latitude - bounds.southwest.latitude)
                                        * 0.05;
                final double longPad = Math.abs(bounds.northeast.longitude - bounds.southwest.longitude)
                                        * 0.05;
                LatLng northeast = new LatLng(
                                        bounds.northeast.latitude + latPad,
                                        bounds.northeast.longitude + longPad);
                LatLng southwest = new LatLng(
                                        bounds.southwest.latitude - latPad,
                                        bounds.southwest.longitude - longPad);

                // A fresh builder holds only the two padded corners, and the camera is fitted to
                // them with zero pixel padding because the margin is already in the coordinates.
                boundsBuilder = new LatLngBounds.Builder();
                boundsBuilder.include(northeast);
                boundsBuilder.include(southwest);
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 0);
                mLocationsView.getMap().moveCamera(cameraUpdate);
            }
        }
    }

    /**************************************************************************
     * Set the action bar title
     *************************************************************************/
    private void setTitle()
    {
        // Type 2 gets the drawing title, type 1 the reward title, and any other type clears the
        // title; nothing happens while detached.
        if (getActivity() != null) {
            switch (mReward.getRewardType()) {
                case 2: {
                    getActivity().setTitle(getString(AppResources.string.reward_title_drawing));
                    break;
                }
                case 1: {
                    getActivity().setTitle(getString(AppResources.string.reward_title_reward));
                    break;
                }
                default: {
                    getActivity().setTitle("");
                    break;
                }
            }
        }
    }

    /**************************************************************************
     * Update the progress bar and recycler view
     *************************************************************************/
    private void updateUI()
    {
        // Progress state first, then the rows, so the spinner and empty text match the data the
        // adapter receives.
        updateProgressBar();
        updateAdapter();
    }

    /**************************************************************************
     * Show/hide progress bar
     *************************************************************************/
    private void updateProgressBar()
    {
        // Check to show the progress bar
        if (mReward.isGettingReward())
        {
            // While a fetch is running, any earlier error text is cleared and the spinner shows.
            mEmptyListTextView.setText("");
            mRecyclerProgressBar.setVisibility(View.VISIBLE);
        }
        else
        {
            // INVISIBLE rather than GONE keeps the bar's space in the layout.
            mRecyclerProgressBar.setVisibility(View.INVISIBLE);

            // Check for an error getting the reward
            if (mReward.getErrorGettingReward() != null) {
                // A stored fetch error puts a connectivity message in the empty-list text;
                // otherwise the text is cleared.
                mEmptyListTextView.setText(getString(AppResources.string.global_textview_message_check_internet_error));
            }
            else {
                mEmptyListTextView.setText("");
            }
        }
    }

    /**************************************************************************
     * Notify the adapter to update the recycler view's list
     *************************************************************************/
    private void updateAdapter()
    {
        // Pushes mListItems to the recycler only while attached and only when there are rows. The
        // first time, it creates the adapter unless a transition is animating, in which case it
        // sets mRefreshAdapter and leaves creation to onAnimationEnd.
        if (isAdded())
        {
            if (mListItems != null && !mListItems.isEmpty())
            {
                if (mAdapter == null)
                {
                    if (!mFragmentAnimating) {
                        mAdapter = new RewardAdapter(mListItems);
                        // Stable ids come from getItemId, which returns the row's view type; this
                        // works because each type appears at most once in the list.
                        mAdapter.setHasStableIds(true);
                        mRecyclerView.setAdapter(mAdapter);
                    }
                    else
                    {
                        mRefreshAdapter = true;
                    }
                }
                else
                {
                    // An existing adapter with no recycler attached, as after the view was
                    // recreated, is reattached with the current rows; otherwise it is told the
                    // whole list changed.
                    if (mRecyclerView.getAdapter() == null)
                    {
                        mAdapter.setListItems(mListItems);
                        mRecyclerView.setAdapter(mAdapter);
                    }
                    else
                    {
                        mAdapter.setListItems(mListItems);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**************************************************************************
     * Dialogs
     *************************************************************************/
    private void checkToRedeemReward()
    {
        // Runs the redeem checks in a fixed order and stops at the first that shows a dialog:
        // neither a print nor a mobile option, then too few points, then an expiry warning for
        // print rewards. Only passing all three, or confirming the expiry warning, reaches
        // continueRedeeming.
        if (!mReward.isPrint()
                && !mReward.isMobile()) {
            if (mNoValidRedemptionOptionsDialog == null
                    && getActivity() != null) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(AppResources.string.global_alert_title_error));
                builder.setMessage(getString(AppResources.string.reward_alert_message_error_invalid_redemption_options));
                builder.setNegativeButton(getString(AppResources.string.global_button_label_close), null);
                mNoValidRedemptionOptionsDialog = builder.create();
            }
            mNoValidRedemptionOptionsDialog.show();
            return;
        }

        // Example: a cost of 500 with 350 available reports a shortfall of 150, formatted by
        // Format.points. The positive button leaves for trip recording instead of redeeming, and
        // cancel just closes the dialog.
        if (mReward.getPoints() > mReward.getUserPointsAvailable()) {
            if (getActivity() != null) {
                String pointsNeededString = Format.get().points(mReward.getPoints() - mReward.getUserPointsAvailable());

                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(AppResources.string.global_alert_title_error));
                // Type 2 uses its own shortfall message; every other type shares the second one.
                if (mReward.getRewardType() == 2) {
                    builder.setMessage(getString(AppResources.string.reward_alert_message_error_points_needed_for_drawing,
                                                 pointsNeededString));
                }
                else {
                    builder.setMessage(getString(AppResources.string.reward_alert_message_error_points_needed_for_reward,
                                                 pointsNeededString));
                }
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.setPositiveButton(getString(AppResources.string.global_button_label_record_trip),
                                          new DialogInterface.OnClickListener()
                                          {
                                              @Override
                                              public void onClick(DialogInterface dialog, int which)
                                              {
                                                  showRecordTrip();
                                              }
                                          });
                builder.show();
            }

            return;
        }

        // Warns only when the reward asks for it, is a print reward and has an expiry date;
        // Proceed continues to continueRedeeming and Cancel ends the attempt.
        if (mReward.isWarnAboutExpiration()
                && mReward.isPrint()
                && mReward.getExpireDate() != null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(AppResources.string.reward_alert_title_expiry));
            builder.setMessage(getString(AppResources.string.reward_alert_message_expiry,
                                         mExpireFormatter.format(mReward.getExpireDate())));
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.setPositiveButton(getString(AppResources.string.global_button_label_proceed),
                                      new DialogInterface.OnClickListener()
                                      {
                                          @Override
                                          public void onClick(DialogInterface dialog, int which)
                                          {
                                              continueRedeeming();
                                          }
                                      });
            builder.show();

            return;
        }

        continueRedeeming();
    }

    private void continueRedeeming()
    {
        // Survey questions come first, starting at question index 0. Without them the fulfillment
        // mode picks the next screen: mode 0 opens the mail fragment, any other mode the email
        // fragment.
        if (mReward.getSurveyQuestions() != null
                && !mReward.getSurveyQuestions().isEmpty()) {
            showFragment(RewardQuestionFragment.newInstance(mReward, 0), true);
        }
        else {
            if (mReward.getFulfillment().getMode() == 0) {
                showFragment(RewardMailFragment.newInstance(mReward), true);
            }
            else {
                showFragment(RewardEmailFragment.newInstance(mReward), true);
            }
        }
    }

    /**************************************************************************
     * Clickable text helper methods
     *************************************************************************/
    private BaseClickableSpan gotoContactInfoClickableSpan()
    {
        // Factories for the spans that convertNRFunctionToClickableSpan attaches to NR_ links in
        // rule text; each calls the base span's onClick first and then runs one navigation helper.
        return new BaseClickableSpan()
        {
            @Override
            public void onClick(View view)
            {
                super.onClick(view);
                showContactInfo();
            }
        };
    }

    private BaseClickableSpan gotoPhotoClickableSpan()
    {
        return new BaseClickableSpan()
        {
            @Override
            public void onClick(View view)
            {
                super.onClick(view);
                showPhoto();
            }
        };
    }

    private BaseClickableSpan gotoProfileClickableSpan()
    {
        return new BaseClickableSpan()
        {
            @Override
            public void onClick(View view)
            {
                super.onClick(view);
                showProfile();
            }
        };
    }

    private BaseClickableSpan gotoSupervisorClickableSpan()
    {
        return new BaseClickableSpan()
        {
            @Override
            public void onClick(View view)
            {
                super.onClick(view);
                showSupervisor();
            }
        };
    }

    private BaseClickableSpan gotoTripCalendarClickableSpan()
    {
        return new BaseClickableSpan()
        {
            @Override
            public void onClick(View view)
            {
                super.onClick(view);
                showTripCalendar();
            }
        };
    }

    /**************************************************************************
     * Navigation helper methods
     *************************************************************************/
    private void showContactInfo()
    {
        // Every navigation helper below follows the same steps: clear the back stack, build the
        // destination with its argument list, and switch the bottom navigation to it. The
        // MeFragment helpers differ only in which one of the 39 booleans is true; here it is the
        // first. clearBackStack runs even when no activity is attached.
        BottomNavActivity parent = (BottomNavActivity) getActivity();
        clearBackStack();

        MeFragment fragment = MeFragment.newInstance(null,
                                                     0,
                                                     0,
                                                     true, false, false,
                                                     false, false, false,
                                                     false, false, false,
                                                     false, false, false,
                                                     false, false, false,
                                                     false, false, false,
                                                     false, false, false,
                                                     false, false, false,
                                                     false, false, false,
                                                     false, false, false,
                                                     false, false, false,
                                                     false, false, false,
                                                     false, false, false);

        if (parent != null) {
            parent.changeBottomNavFragment(fragment);
        }
    }

    private void showPhoto()
    {
        BottomNavActivity parent = (BottomNavActivity) getActivity();
        clearBackStack();

        // Same pattern as showContactInfo, with the tenth boolean true.
        MeFragment fragment = MeFragment.newInstance(null,
                                                     0,
                                                     0,
                                                     false, false, false,
                                                     false, false, false,
                                                     false, false, false,
                                                     true, false, false,
                                                     false, false, false,
                                                     false, false, false,
                                                     false, false, false,
                                                     false, false, false,
                                                     false, false, false,
                                                     false, false, false,
                                                     false, false, false,
                                                     false, false, false,
                                                     false, false, false);

        if (parent != null) {
            parent.changeBottomNavFragment(fragment);
        }
    }

    private void showProfile()
    {
        BottomNavActivity parent = (BottomNavActivity) getActivity();
        clearBackStack();

        // Same pattern as showContactInfo, with the eleventh boolean true.
        MeFragment fragment = MeFragment.newInstance(null,
                                                     0,
                                                     0,
                                                     false, false, false,
                                                     false, false, false,
                                                     false, false, false,
                                                     false, true, false,
                                                     false, false, false,
                                                     false, false, false,
                                                     false, false, false,
                                                     false, false, false,
                                                     false, false, false,
                                                     false, false, false,
                                                     false, false, false,
                                                     false, false, false,
                                                     false, false, false);

        if (parent != null) {
            parent.changeBottomNavFragment(fragment);
        }
    }

    /**
     * Reached from the points shortfall dialog. TripsFragment gets 14 booleans with only the
     * fourth true, then -1, -1, three nulls, the current time and -1.
     */
    private void showRecordTrip()
    {
        BottomNavActivity parent = (BottomNavActivity) getActivity();
        clearBackStack();

        TripsFragment fragment = TripsFragment.newInstance(false, false,
                                                           false, true, false,
                                                           false, false, false,
                                                           false, false, false,
                                                           false, false, false,
                                                           -1,
                                                           -1,
                                                            null,
                                                            null,
                                                            null,
                                                            new Date(), -1);

        if (parent != null) {
            parent.changeBottomNavFragment(fragment);
        }
    }

    private void showSupervisor()
    {
        BottomNavActivity parent = (BottomNavActivity) getActivity();
        clearBackStack();

        // Same pattern as showContactInfo, with the thirty-fourth boolean true.
        MeFragment fragment = MeFragment.newInstance(null,
                                                     0,
                                                     0,
                                                     false, false, false,
                                                     false, false, false,
                                                     false, false, false,
                                                     false, false, false,
                                                     false, false, false,
                                                     false, false, false,
                                                     false, false, false,
                                                     false, false, false,
                                                     false, false, false,
                                                     false, false, false,
                                                     false, false, false,
                                                     true, false, false,
                                                     false, false, false);

        if (parent != null) {
            parent.changeBottomNavFragment(fragment);
        }
    }

    /**
     * Same argument layout as showRecordTrip, but with only the ninth boolean true.
     */
    private void showTripCalendar()
    {
        BottomNavActivity parent = (BottomNavActivity) getActivity();
        clearBackStack();

        TripsFragment fragment = TripsFragment.newInstance(false, false,
                                                           false, false, false,
                                                           false, false, false,
                                                           true, false, false,
                                                           false, false, false,
                                                           -1,
                                                           -1,
                                                            null,
                                                            null,
                                                            null,
                                                            new Date(), -1);

        if (parent != null) {
            parent.changeBottomNavFragment(fragment);
        }
    }

    /**************************************************************************
     * RewardAdapter for the recycler view
     *************************************************************************/
    private class RewardAdapter extends RecyclerView.Adapter<RewardHolder>
    {
        /**
         * The list object the fragment passed in or last set through setListItems; it is used as
         * given, without copying.
         */
        private List<Integer> mListItems;

        private RewardAdapter(List<Integer> listItems)
        {
            mListItems = listItems;
        }

        @Override
        public RewardHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Returns the fragment's cached holder for the type, building it on first request; an
            // unknown type falls to the footer. Text, header and header-image holders read mReward
            // only in their constructors, so later notifyDataSetChanged calls rebind without
            // refreshing their content; the offer image and map rows redo their work in bind.
            LayoutInflater inflater = LayoutInflater.from(getActivity());

            switch (viewType)
            {
                case RECYCLER_VIEW_TYPE_OFFER_AD:
                {
                    if (mOfferAdView == null) {
                        mOfferAdView = new OfferAdHolder(inflater, parent);
                    }
                    return mOfferAdView;
                }
                case RECYCLER_VIEW_TYPE_HEADER_DESCRIPTION: {
                    if (mHeaderDescriptionView == null) {
                        mHeaderDescriptionView = new HeaderViewHolder(inflater, parent, RECYCLER_VIEW_TYPE_HEADER_DESCRIPTION);
                    }
                    return mHeaderDescriptionView;
                }
                case RECYCLER_VIEW_TYPE_DESCRIPTION: {
                    if (mDescriptionView == null) {
                        mDescriptionView = new TextViewHolder(inflater, parent, RECYCLER_VIEW_TYPE_DESCRIPTION);
                    }
                    return mDescriptionView;
                }
                case RECYCLER_VIEW_TYPE_HEADER_PROVIDER: {
                    if (mHeaderProviderView == null) {
                        mHeaderProviderView = new HeaderImageViewHolder(inflater, parent, RECYCLER_VIEW_TYPE_HEADER_PROVIDER);
                    }
                    return mHeaderProviderView;
                }
                case RECYCLER_VIEW_TYPE_PROVIDER: {
                    if (mProviderView == null) {
                        mProviderView = new TextViewHolder(inflater, parent, RECYCLER_VIEW_TYPE_PROVIDER);
                    }
                    return mProviderView;
                }
                case RECYCLER_VIEW_TYPE_HEADER_LOCATIONS: {
                    if (mHeaderLocationsView == null) {
                        mHeaderLocationsView = new HeaderViewHolder(inflater, parent, RECYCLER_VIEW_TYPE_HEADER_LOCATIONS);
                    }
                    return mHeaderLocationsView;
                }
                case RECYCLER_VIEW_TYPE_LOCATIONS: {
                    if (mLocationsView == null) {
                        mLocationsView = new MapViewHolder(inflater, parent);
                    }
                    return mLocationsView;
                }
                case RECYCLER_VIEW_TYPE_HEADER_TERMS: {
                    if (mHeaderTermsView == null) {
                        mHeaderTermsView = new HeaderViewHolder(inflater, parent, RECYCLER_VIEW_TYPE_HEADER_TERMS);
                    }
                    return mHeaderTermsView;
                }
                case RECYCLER_VIEW_TYPE_TERMS: {
                    if (mTermsView == null) {
                        mTermsView = new TextViewHolder(inflater, parent, RECYCLER_VIEW_TYPE_TERMS);
                    }
                    return mTermsView;
                }
                case RECYCLER_VIEW_TYPE_HEADER_RULE: {
                    if (mHeaderRuleView == null) {
                        mHeaderRuleView = new HeaderViewHolder(inflater, parent, RECYCLER_VIEW_TYPE_HEADER_RULE);
                    }
                    return mHeaderRuleView;
                }
                case RECYCLER_VIEW_TYPE_RULE: {
                    if (mRuleView == null) {
                        mRuleView = new TextViewHolder(inflater, parent, RECYCLER_VIEW_TYPE_RULE);
                    }
                    return mRuleView;
                }
                default: {
                    if (mFooterView == null) {
                        mFooterView = new FooterViewHolder(inflater, parent);
                    }
                    return mFooterView;
                }
            }
        }

        @Override
        public void onBindViewHolder(RewardHolder holder, int position)
        {
            // The holder argument is not used: the row's type picks the cached field, which is the
            // same object onCreateViewHolder returned. Calls go through the typed fields, so each
            // subclass's own private bind runs, not just RewardHolder.bind.
            int viewType = mListItems.get(position);
            switch (viewType)
            {
                case RECYCLER_VIEW_TYPE_OFFER_AD:
                {
                    mOfferAdView.bind(viewType);
                    break;
                }
                case RECYCLER_VIEW_TYPE_HEADER_DESCRIPTION: {
                    mHeaderDescriptionView.bind(viewType);
                    break;
                }
                case RECYCLER_VIEW_TYPE_DESCRIPTION: {
                    mDescriptionView.bind(viewType);
                    break;
                }
                case RECYCLER_VIEW_TYPE_HEADER_PROVIDER: {
                    mHeaderProviderView.bind(viewType);
                    break;
                }
                case RECYCLER_VIEW_TYPE_PROVIDER: {
                    mProviderView.bind(viewType);
                    break;
                }
                case RECYCLER_VIEW_TYPE_HEADER_LOCATIONS: {
                    mHeaderLocationsView.bind(viewType);
                    break;
                }
                case RECYCLER_VIEW_TYPE_LOCATIONS: {
                    mLocationsView.bind(viewType);
                    break;
                }
                case RECYCLER_VIEW_TYPE_HEADER_TERMS: {
                    mHeaderTermsView.bind(viewType);
                    break;
                }
                case RECYCLER_VIEW_TYPE_TERMS: {
                    mTermsView.bind(viewType);
                    break;
                }
                case RECYCLER_VIEW_TYPE_HEADER_RULE: {
                    mHeaderRuleView.bind(viewType);
                    break;
                }
                case RECYCLER_VIEW_TYPE_RULE: {
                    mRuleView.bind(viewType);
                    break;
                }
                case RECYCLER_VIEW_TYPE_FOOTER: {
                    mFooterView.bind(viewType);
                    break;
                }
            }
        }

        @Override
        public int getItemCount()
        {
            return mListItems.size();
        }

        @Override
        public long getItemId(int position)
        {
            // The view-type id doubles as the stable id; onGotRewardMessage adds each type once,
            // so ids never collide.
            return mListItems.get(position);
        }

        @Override
        public int getItemViewType(int position)
        {
            // Each LIST_ITEM constant equals its view type, so every listed id maps to itself and
            // any other value becomes the footer type.
            switch (mListItems.get(position))
            {
                case LIST_ITEM_OFFER_AD:
                {
                    return RECYCLER_VIEW_TYPE_OFFER_AD;
                }
                case LIST_ITEM_HEADER_DESCRIPTION: {
                    return RECYCLER_VIEW_TYPE_HEADER_DESCRIPTION;
                }
                case LIST_ITEM_DESCRIPTION: {
                    return RECYCLER_VIEW_TYPE_DESCRIPTION;
                }
                case LIST_ITEM_HEADER_PROVIDER: {
                    return RECYCLER_VIEW_TYPE_HEADER_PROVIDER;
                }
                case LIST_ITEM_PROVIDER: {
                    return RECYCLER_VIEW_TYPE_PROVIDER;
                }
                case LIST_ITEM_HEADER_LOCATIONS: {
                    return RECYCLER_VIEW_TYPE_HEADER_LOCATIONS;
                }
                case LIST_ITEM_LOCATIONS: {
                    return RECYCLER_VIEW_TYPE_LOCATIONS;
                }
                case LIST_ITEM_HEADER_TERMS: {
                    return RECYCLER_VIEW_TYPE_HEADER_TERMS;
                }
                case LIST_ITEM_TERMS: {
                    return RECYCLER_VIEW_TYPE_TERMS;
                }
                case LIST_ITEM_HEADER_RULE: {
                    return RECYCLER_VIEW_TYPE_HEADER_RULE;
                }
                case LIST_ITEM_RULE: {
                    return RECYCLER_VIEW_TYPE_RULE;
                }
                default: {
                    return RECYCLER_VIEW_TYPE_FOOTER;
                }
            }
        }

        public void setListItems(List<Integer> listItems)
        {
            // Swaps the reference only; the caller must then reattach the adapter or notify it, as
            // updateAdapter does.
            mListItems = listItems;
        }
    }

    /**************************************************************************
     * RewardHolder for the recycler view items
     *************************************************************************/
    private static abstract class RewardHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener
    {
        /**
         * Inflates the row layout without attaching it, since RecyclerView attaches rows itself,
         * and makes the holder its own click listener; onClick is empty, so taps do nothing.
         */
        private RewardHolder(LayoutInflater inflater, ViewGroup parent, int layoutId)
        {
            super(inflater.inflate(layoutId, parent, false));

            itemView.setOnClickListener(this);
        }

        private void bind(int type)
        {
            // Tags the row view with its view type; every subclass bind calls this first.
            itemView.setTag(type);
        }

        @Override
        public void onClick(View v)
        {

        }
    }

    /**************************************************************************
     * Ad image view holder
     *************************************************************************/
    private class OfferAdHolder extends RewardHolder
    {
        private final ImageView mImageView;
        private final ProgressBar mProgressBar;

        private OfferAdHolder(LayoutInflater inflater, ViewGroup parent)
        {
            super(inflater, parent, AppResources.layout.list_item_offer_ad);

            mImageView = itemView.findViewById(AppResources.id.image_view);
            mProgressBar = itemView.findViewById(AppResources.id.progress_bar);
            // The spinner stays visible until an image is set or a load fails.
            mProgressBar.setVisibility(View.VISIBLE);

            itemView.setClickable(false);
            mImageView.setClickable(false);
            mProgressBar.setClickable(false);
        }

        /**
         * Unlike most holders, this one resizes its image view and starts an image load on every
         * bind.
         */
        private void bind(int type)
        {
            super.bind(type);

            // Width is the scaled smaller of the device width and 600, plus 4; height keeps a 1.2
            // to 1 ratio. Example: if scaledDimension returns 480, the image becomes 484 by 403
            // after the int casts, since 484 / 1.2 is about 403.3.
            float width = Device.scaledDimension(Math.min(Device.deviceWidth(), 600))
                            + 4.0f;
            float height = width / 1.2f;
            // Provider 1002 overrides the height with a scaled 160, uses a white background and 20
            // scaled padding on every side, and loads the reward logo instead of the ad.
            if (mReward.getProvider() != null
                    && mReward.getProvider().getProviderId() == 1002) {
                height = Device.scaledDimension(160f);
                if (getActivity() != null) {
                    mImageView.setBackgroundColor(getActivity().getColor(AppResources.color.colorWhite));
                }
                int padding = (int)Device.scaledDimension(20f);
                mImageView.setPadding(padding, padding, padding, padding);
            }

            mImageView.getLayoutParams().width = (int) width;
            mImageView.getLayoutParams().height = (int) height;

            // When Device.deviceWidth() is under 600 the image's top margin is removed.
            if (Device.deviceWidth() < 600)
            {
                ((ViewGroup.MarginLayoutParams)mImageView.getLayoutParams()).topMargin = 0;
            }

            // Needed so the changed width, height and margin take effect.
            mImageView.requestLayout();

            if (mReward.getProvider() != null
                    && mReward.getProvider().getProviderId() == 1002)
            {
                // Both callbacks return false, so Glide still delivers the result or its error
                // handling to the ImageView; a successful load is reported through
                // displayedOfferAd.
                Glide.with(RewardFragment.this)
                        .load(mReward.getLogo())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(
                                    @Nullable
                                    GlideException e,
                                    Object model,
                                    Target<Drawable> target,
                                    boolean isFirstResource) {
                                mProgressBar.setVisibility(View.INVISIBLE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(
                                    Drawable resource,
                                    Object model,
                                    Target<Drawable> target,
                                    DataSource dataSource,
                                    boolean isFirstResource) {
                                mProgressBar.setVisibility(View.INVISIBLE);
                                mReward.displayedOfferAd(getActivity());
                                return false;
                            }
                        })
                        .into(mImageView);
            }
            else if (mReward.getAd() == null || mReward.getAd().isEmpty())
            {
                // With no ad URL, the bundled default image is shown on white without any network
                // load, and no display is reported.
                mProgressBar.setVisibility(View.INVISIBLE);
                if (getActivity() != null) {
                    mImageView.setBackgroundColor(getActivity().getColor(AppResources.color.colorWhite));
                }
                mImageView.setImageResource(AppResources.drawable.default_offer_ad);
            }
            else
            {
                Glide.with(RewardFragment.this)
                        .load(mReward.getAd())
                        .listener(new RequestListener<Drawable>()
                        {
                            @Override
                            public boolean onLoadFailed(
                                    @Nullable
                                    GlideException e,
                                Object model, 
                                    Target<Drawable> target,
                                boolean isFirstResource)
                            {
                                // A failed ad load falls back to the bundled default image.
                                mProgressBar.setVisibility(View.INVISIBLE);
                                mImageView.setImageResource(AppResources.drawable.default_offer_ad);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(
                                    Drawable resource, 
                                Object model, 
                                    Target<Drawable> target,
                                    DataSource dataSource,
                                boolean isFirstResource)
                            {
                                mProgressBar.setVisibility(View.INVISIBLE);
                                mReward.displayedOfferAd(getActivity());
                                return false;
                            }
                        })
                        .into(mImageView);
            }
        }
    }

    /**************************************************************************
     * Description, locations, terms and rule headers
     *************************************************************************/
    private class HeaderViewHolder extends RewardHolder
    {
        /**
         * The header text is set once here from viewType; bind only tags the row.
         */
        private HeaderViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType)
        {
            super(inflater, parent, AppResources.layout.list_item_header);

            TextView textView = itemView.findViewById(AppResources.id.list_header_textview);
            itemView.setClickable(false);
            textView.setClickable(false);

            switch (viewType) {
                case LIST_ITEM_HEADER_LOCATIONS: {
                    // One location shows that location's address, more show a count through
                    // Format.integer, and an empty or null list leaves the header blank.
                    // onGotRewardMessage adds this row only for two or more locations, so the
                    // count form is the one reached.
                    String locationsHeaderText = "";
                    if (mReward.getLocations() != null)
                    {
                        if (mReward.getLocations().size() == 1)
                        {
                            locationsHeaderText = getString(AppResources.string.reward_textview_only_valid_at_address,
                                                            mReward.getLocations().get(0).getAddress().getAddress());
                        }
                        else if (mReward.getLocations().size() > 1)
                        {
                            locationsHeaderText = getString(AppResources.string.reward_textview_only_valid_at_n_locations,
                                                            Format.get().integer(mReward.getLocations().size()));
                        }
                        else
                        {
                            locationsHeaderText = "";
                        }
                    }
                    textView.setText(locationsHeaderText);
                    break;
                }
                case LIST_ITEM_HEADER_TERMS: {
                    textView.setText(getString(AppResources.string.reward_textview_header_terms));
                    break;
                }
                case LIST_ITEM_HEADER_RULE: {
                    textView.setText(getString(AppResources.string.reward_textview_header_eligibility));
                    break;
                }
                case LIST_ITEM_HEADER_DESCRIPTION: {
                    // Provider 1002 with a non-empty company shows the company as the header.
                    if (mReward.getProvider() != null
                            && mReward.getProvider().getProviderId() == 1002
                            && mReward.getRewardCompany() != null
                            && !mReward.getRewardCompany().isEmpty()) {
                        textView.setText(mReward.getRewardCompany());
                    }
                    else {
                        // Strip a leading company name and the three separator characters after it
                        if (mReward.getName() != null
                                && mReward.getRewardCompany() != null) {
                            // A case-sensitive prefix test, followed by a length check. Example:
                            // name "Acme - Free coffee" with company "Acme" becomes "Free coffee",
                            // the first 4 + 3 characters removed. setName stores the result in the
                            // reward, so every later read, including this test on a rebuilt
                            // holder, sees the shortened name.
                            if (mReward.getName().indexOf(mReward.getRewardCompany()) == 0) {
                                if (mReward.getName().length() >= mReward.getRewardCompany().length() + 3) {
                                    mReward.setName(mReward.getName().substring(mReward.getRewardCompany().length() + 3));
                                }
                            }
                        }
                        textView.setText(mReward.getNameSpanned());
                    }
                    break;
                }
            }
        }

        private void bind(int type)
        {
            super.bind(type);
        }
    }

    /**************************************************************************
     * Header image
     *************************************************************************/
    private class HeaderImageViewHolder extends RewardHolder
    {
        private HeaderImageViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType)
        {
            // Loads the provider's coupon logo once, at construction, when a non-empty URL exists;
            // otherwise the image view stays empty. Both listener callbacks return false, leaving
            // Glide's normal success and error handling in place.
            super(inflater, parent, AppResources.layout.list_item_header_image);

            ImageView imageView = itemView.findViewById(AppResources.id.list_header_imageView);
            itemView.setClickable(false);
            imageView.setClickable(false);

            switch (viewType) {
                case LIST_ITEM_HEADER_PROVIDER: {
                    if (mReward.getProvider() != null
                            && mReward.getProvider().getLogoCoupon() != null
                            && !mReward.getProvider().getLogoCoupon().isEmpty()) {
                        Glide.with(RewardFragment.this)
                                .load(mReward.getProvider().getLogoCoupon())
                                .listener(new RequestListener<Drawable>()
                                {
                                    @Override
                                    public boolean onLoadFailed(
                                            @Nullable
                                            GlideException e,
                                        Object model,
                                            Target<Drawable> target,
                                        boolean isFirstResource)
                                    {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(
                                            Drawable resource,
                                        Object model,
                                            Target<Drawable> target,
                                            DataSource dataSource,
                                        boolean isFirstResource)
                                    {
                                        return false;
                                    }
                                })
                                .into(imageView);
                    }
                    break;
                }
            }
        }

        private void bind(int type)
        {
            super.bind(type);
        }
    }

    /**************************************************************************
     * Description, provider, rules and terms TextView
     *************************************************************************/
    private class TextViewHolder extends RewardHolder
    {
        private TextViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType)
        {
            super(inflater, parent, AppResources.layout.list_item_reward_textview);

            TextView textView = itemView.findViewById(AppResources.id.text_view);
            // LinkMovementMethod makes the URL and clickable spans built below respond to taps;
            // all text is set once here from viewType.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            itemView.setClickable(false);

            switch (viewType) {
                case RECYCLER_VIEW_TYPE_DESCRIPTION: {
                    // Provider 1002 composes name, details and terms into one paragraph; other
                    // providers use only the details, and their terms get separate rows.
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    if (mReward.getProvider() != null
                            && mReward.getProvider().getProviderId() == 1002) {
                        if (mReward.getName() != null
                                && !mReward.getName().isEmpty()
                                && mReward.getDetails() != null
                                && !mReward.getDetails().isEmpty()) {
                            // The name is prepended only when the details do not already contain
                            // it, compared trimmed and lower-cased. Example: name "Free Coffee"
                            // and details "Get a free coffee today" skip the name.
                            String trimmedNameLower = mReward.getName()
                                    .toLowerCase()
                                    .trim();
                            String trimmedDetailsLower = mReward.getDetails()
                                    .toLowerCase()
                                    .trim();
                            if (!trimmedDetailsLower.contains(trimmedNameLower)) {
                                builder.append(mReward.getNameSpanned());
                                builder.append(". ");
                            }
                        }
                        if (mReward.getDetails() != null
                                && !mReward.getDetails().isEmpty()) {
                            builder.append(mReward.getDetailsSpanned());

                            // Ends the paragraph with a period if its last character is not one,
                            // then adds a space. Example: details "Save 10%" become "Save 10%. ",
                            // while "Save 10%." only gains the space.
                            String last = builder
                                    .toString()
                                    .substring(builder.length() - 1);

                            if (!last.contains(".")) {
                                builder.append(".");
                            }
                            builder.append(" ");
                        }
                        if (mReward.getTerms() != null
                                && !mReward.getTerms().isEmpty()) {
                            builder.append(mReward.getTermsSpanned());
                            builder.append(" ");
                        }

                    }
                    else {
                        if (mReward.getDetails() != null
                                && !mReward.getDetails().isEmpty()) {
                            builder.append(mReward.getDetailsSpanned());
                            builder.append(" ");
                        }
                    }

                    // A second, plain part holds the website without its protocol and, for exactly
                    // one location, a blank line plus the valid-at sentence containing the
                    // formatted address. Links are attached to that part before it is appended
                    // after the description.
                    StringBuilder stringBuilder = new StringBuilder();
                    String website = null;
                    String address = null;

                    if (mReward.getWebsite() != null
                            && !mReward.getWebsite().isEmpty()) {
                        website = HTML.get(getActivity()).removeURLProtocolFromString(mReward.getWebsite());
                        stringBuilder.append(website);
                    }

                    if (mReward.getLocations() != null) {
                        if (mReward.getLocations().size() == 1) {
                            address = mReward.getLocations()
                                    .get(0)
                                    .formattedDescription();
                            stringBuilder.append("\n\n");
                            stringBuilder.append(getString(AppResources.string.reward_textview_only_valid_at_address,
                                                           address));
                            stringBuilder.append(". ");
                        }
                    }
                    // With neither a website nor a single address, the description is shown alone.
                    if (website == null && address == null) {
                        textView.setText(builder);
                    }
                    else {
                        String linkable = stringBuilder.toString();

                        SpannableString spannableString = new SpannableString(linkable);
                        String link;
                        if (website != null
                                && !website.isEmpty()) {
                            link = linkable;
                            // The link covers the first occurrence of the shortened website text
                            // but opens the full original URL.
                            int index = link.indexOf(website);
                            int start = index;
                            int end = start + website.length();
                            spannableString.setSpan(new BaseURLSpan(mReward.getWebsite()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        if (address != null
                                && !address.isEmpty()
                                && mReward.getLocations() != null
                                && !mReward.getLocations().isEmpty()) {
                            link = linkable;
                            // The span covers the address inside the formatted sentence and opens
                            // a map search URL whose query is the URL-encoded location
                            // description.
                            int index = link.indexOf(address);
                            int start = index;
                            int end = start + address.length();

                            String placeQueryTemplate = "https://www.google.com/maps/search/?api=1&query={query}";
                            String query = mReward.getLocations().get(0).formattedDescription();
                            String encoded = Uri.encode(query);
                            String replaced = placeQueryTemplate.replace("{query}", encoded);
                            spannableString.setSpan(new BaseURLSpan(replaced), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        builder.append(spannableString);
                        textView.setText(builder);
                    }
                    break;
                }
                case RECYCLER_VIEW_TYPE_PROVIDER: {
                    // Shows the provider description, or empty text when there is none.
                    if (mReward.getProvider() != null
                            && mReward.getProvider().getProviderDescription() != null
                            && !mReward.getProvider()
                            .getProviderDescription()
                            .isEmpty())
                    {
                        textView.setText(mReward.getProvider().getProviderDescription());
                    }
                    else
                    {
                        textView.setText("");
                    }
                    break;
                }
                case RECYCLER_VIEW_TYPE_TERMS: {
                    textView.setText(mReward.getTermsSpanned());
                    break;
                }
                case RECYCLER_VIEW_TYPE_RULE: {
                    // A points shortfall replaces any rule text. Example: a cost of 500 with 320
                    // available shows the message for 180 points; type 2 uses its own message
                    // string.
                    if (mReward.getPoints() > mReward.getUserPointsAvailable()) {
                        String pointsNeededString = Format.get().points(mReward.getPoints() - mReward.getUserPointsAvailable());

                        SpannableStringBuilder builder = new SpannableStringBuilder("");

                        if (mReward.getRewardType() == 2) {
                            builder.append(getString(AppResources.string.reward_alert_message_error_points_needed_for_drawing,
                                                     pointsNeededString));
                        }
                        else {
                            builder.append(getString(AppResources.string.reward_alert_message_error_points_needed_for_reward,
                                                     pointsNeededString));
                        }

                        textView.setText(builder);
                    }
                    else if (mReward.getRule() != null && !mReward.getRule().isEmpty())
                    {
                        // A single rule string is shown with any NR_ link in it turned clickable.
                        SpannableString ruleSpannableString = new SpannableString(mReward.getRule());
                        ruleSpannableString = convertNRFunctionToClickableSpan(ruleSpannableString);
                        textView.setText(ruleSpannableString);
                    }
                    else if (!mReward.getRules().isEmpty())
                    {
                        // A rules list gets an intro line, a blank line, then each rule on its own
                        // line with a 25-pixel bullet gap, after any NR_ link in it is made
                        // clickable.
                        SpannableStringBuilder builder = new SpannableStringBuilder("");

                        if (mReward.getRewardType() == 2) {
                            builder.append(getString(AppResources.string.reward_alert_message_reward_rules_drawing));
                        }
                        else {
                            builder.append(getString(AppResources.string.reward_alert_message_reward_rules));
                        }
                        builder.append("\n\n");

                        SpannableString ruleSpannableString;
                        for (String rule : mReward.getRules())
                        {
                            ruleSpannableString = new SpannableString(rule);
                            ruleSpannableString = convertNRFunctionToClickableSpan(ruleSpannableString);

                            ruleSpannableString.setSpan(new BulletSpan(25),
                                                        0,
                                                        ruleSpannableString.toString().length(),
                                                        0);
                            builder.append(ruleSpannableString);
                            builder.append(new SpannableString("\n"));
                        }

                        textView.setText(builder);
                    }

                    // Rule text is coloured red in every branch while attached.
                    if (getActivity() != null) {
                        textView.setTextColor(getActivity().getColor(AppResources.color.colorRed));
                    }
                    break;
                }
            }
        }

        // Turns an "NR_" markup link into a clickable span that navigates inside the app
        private SpannableString convertNRFunctionToClickableSpan(SpannableString spannableString)
        {
            // Finds the first "nr_" ignoring case, then takes the text between the next ">" and
            // the following "<" as the link label, kept in its original case; an empty label means
            // no link. Example: in a rule containing <a href="NR_gotoPhoto">your photo</a> the
            // label is "your photo".
            String linkText = null;

            String text = spannableString.toString().toLowerCase();
            int nrFunctionStart = text.indexOf("nr_");

            if (nrFunctionStart != -1)
            {
                int textStart = text.indexOf(">", nrFunctionStart);
                if (textStart != -1)
                {
                    int textEnd = text.indexOf("<", textStart + 1);
                    if (textEnd > textStart + 1) {
                        linkText = spannableString.toString().substring(textStart + 1, textEnd);
                    }
                }
            }

            BaseClickableSpan educationSpan = null;

            // The target is chosen by a case-sensitive search of the whole string in this order,
            // and the first match wins; a string matching none of these markers is returned
            // unchanged.
            if (linkText != null) {
                if (spannableString.toString().contains("NR_gotoContactInfo")) {
                    educationSpan = gotoContactInfoClickableSpan();
                }
                else if (spannableString.toString().contains("NR_gotoPhoto")) {
                    educationSpan = gotoPhotoClickableSpan();
                }
                else if (spannableString.toString().contains("NR_gotoProfile")) {
                    educationSpan = gotoProfileClickableSpan();
                }
                else if (spannableString.toString().contains("NR_gotoSupervisor")) {
                    educationSpan = gotoSupervisorClickableSpan();
                }
                else if (spannableString.toString().contains("NR_gotoTripCalendar")) {
                    educationSpan = gotoTripCalendarClickableSpan();
                }
            }

            if (educationSpan != null) {
                // Rebuilds the string from HTML.removeHTMLFromString and puts the span on the
                // first occurrence of the label in that result, with flags 0.
                String html = HTML.removeHTMLFromString(spannableString.toString());
                spannableString = SpannableString.valueOf(html);

                int start = spannableString.toString().indexOf(linkText);
                int end = start + linkText.length();
                spannableString.setSpan(educationSpan, start, end, 0);
            }
            return spannableString;
        }

        private void bind(int type)
        {
            super.bind(type);
        }
    }

    /**************************************************************************
     * Map view holder
     *************************************************************************/
    private class MapViewHolder extends RewardHolder
        implements OnMapReadyCallback
    {
        /**
         * Set in onMapReady; stays null until then, and updateMap waits for it.
         */
        private GoogleMap mMap;

        public GoogleMap getMap()
        {
            return mMap;
        }

        private MapViewHolder(LayoutInflater inflater, ViewGroup parent)
        {
            super(inflater, parent, AppResources.layout.list_item_map);

            itemView.setClickable(false);

            // Stores the map in the fragment's mMapView so the lifecycle callbacks reach it. It
            // stays invisible until onMapReady, is created with the state kept in onCreateView,
            // and requests its map asynchronously.
            mMapView = itemView.findViewById(AppResources.id.mapView);
            mMapView.setVisibility(View.INVISIBLE);
            mMapView.onCreate(mSavedInstanceState);
            mMapView.getMapAsync(this);
        }

        private void bind(int type)
        {
            super.bind(type);
            // Tries to place markers; nothing happens if the map is not ready yet or markers are
            // already placed.
            updateMap();
        }

        @Override
        public void onMapReady(GoogleMap map)
        {
            mMap = map;

            UiSettings uiSettings = mMap.getUiSettings();

            // Turns off the toolbar, indoor level picker, location button, compass, tilt and
            // rotate gestures, leaving panning and zooming.
            uiSettings.setMapToolbarEnabled(false);
            mMap.getUiSettings().setIndoorLevelPickerEnabled(false);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            mMap.getUiSettings().setCompassEnabled(false);
            mMap.getUiSettings().setTiltGesturesEnabled(false);
            mMap.getUiSettings().setRotateGesturesEnabled(false);

            mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener()
            {
                @Override
                public void onMapClick(LatLng latLng)
                {

                }
            });

            // The my-location layer is enabled only when LocateMe reports location services on.
            if (LocateMe.get(getActivity())
                    .locationServicesOn(getActivity()))
            {
                mMap.setMyLocationEnabled(true);
            }
            // Markers and camera are set before the map is made visible, so it first appears
            // already framed.
            updateMap();
            mMapView.setVisibility(View.VISIBLE);
        }
    }

    /**************************************************************************
     * Footer view holder
     *************************************************************************/
    private class FooterViewHolder extends RewardHolder
    {
        private FooterViewHolder(LayoutInflater inflater, ViewGroup parent)
        {
            super(inflater, parent, AppResources.layout.list_item_footer);

            // Footer row with no content set here; it only receives the type tag in bind.
            itemView.setClickable(false);
        }

        private void bind(int type)
        {
            super.bind(type);
        }
    }

    /**************************************************************************
     * BaseFragment overrides
     *************************************************************************/
    @Override
    public String getTAG()
    {
        return TAG;
    }

    @Override
    public int getFragmentContainerType()
    {
        return FRAGMENT_CONTAINER_TYPE;
    }
}
