/*
 * Shows an editable list of map settings (which special-location layers to show, a traffic overlay
 * and the map type) and, on Save, hands the edited settings to the fragment underneath. Each
 * resume fetches the available special location types through the SpecialLocations singleton. The
 * reply comes back as an EventBus message, which rebuilds mListItems so only offered layers get a
 * row, and a RecyclerView adapter is then attached once. Switch and map type rows write straight
 * into mMapOptions, a working copy, while mOriginalMapOptions stays untouched for comparison. At
 * most one holder per row kind is created and cached in a fragment field, so handlers can reach
 * any row's switch or checkmark directly.
 */
package com.peldaria.qummute.controller;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.MapOptions;
import com.peldaria.qummute.model.SpecialLocations;
import com.peldaria.qummute.view.SystemActivityDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Displays Map options
 *
 */
public class MapOptionsFragment extends BaseFragment {
    private static final String TAG = "QM_MapOptionsFragment";

    /**
     * Bundle key under which newInstance stores the options and onCreate reads them back; the key
     * is absent when newInstance was given null.
     */
    private static final String ARGUMENT_MAP_OPTIONS = "map_options";

    /**
     * Value reported by getFragmentContainerType; being public static, it can be read without an
     * instance.
     */
    public static final int FRAGMENT_CONTAINER_TYPE = 2;

    /**
     * RecyclerView view types. Each equals its LIST_ITEM counterpart plus 20, e.g.
     * LIST_ITEM_TRAFFIC 9 pairs with RECYCLER_VIEW_TYPE_TRAFFIC 29, but getItemViewType pairs them
     * by explicit switch, not arithmetic, so renumbering one set does not require the other to
     * follow.
     */
    private static final int RECYCLER_VIEW_TYPE_HEADER_SHOW = 21;
    private static final int RECYCLER_VIEW_TYPE_PARK_RIDE_LOTS = 22;
    private static final int RECYCLER_VIEW_TYPE_BIKE_SHARE = 23;
    private static final int RECYCLER_VIEW_TYPE_CAR_SHARE = 24;
    private static final int RECYCLER_VIEW_TYPE_EV_CHARGING = 25;
    private static final int RECYCLER_VIEW_TYPE_HITCHING_POSTS = 26;
    private static final int RECYCLER_VIEW_TYPE_BIKE_RACKS = 27;
    private static final int RECYCLER_VIEW_TYPE_HEADER_OVERLAY = 28;
    private static final int RECYCLER_VIEW_TYPE_TRAFFIC = 29;
    private static final int RECYCLER_VIEW_TYPE_HEADER_MAP_TYPE = 30;
    private static final int RECYCLER_VIEW_TYPE_MAP_TYPE_STANDARD = 31;
    private static final int RECYCLER_VIEW_TYPE_MAP_TYPE_SATELLITE = 32;
    private static final int RECYCLER_VIEW_TYPE_MAP_TYPE_HYBRID = 33;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 34;

    /**
     * Row identifiers stored in mListItems and passed to holder constructors to pick each row's
     * text, icon and bound option; their order in the list, not their values, decides the display
     * order.
     */
    private static final int LIST_ITEM_HEADER_SHOW = 1;
    private static final int LIST_ITEM_PARK_RIDE_LOTS = 2;
    private static final int LIST_ITEM_BIKE_SHARE = 3;
    private static final int LIST_ITEM_CAR_SHARE = 4;
    private static final int LIST_ITEM_EV_CHARGING = 5;
    private static final int LIST_ITEM_HITCHING_POSTS = 6;
    private static final int LIST_ITEM_BIKE_RACKS = 7;
    private static final int LIST_ITEM_HEADER_OVERLAY = 8;
    private static final int LIST_ITEM_TRAFFIC = 9;
    private static final int LIST_ITEM_HEADER_MAP_TYPE = 10;
    private static final int LIST_ITEM_MAP_TYPE_STANDARD = 11;
    private static final int LIST_ITEM_MAP_TYPE_SATELLITE = 12;
    private static final int LIST_ITEM_MAP_TYPE_HYBRID = 13;
    private static final int LIST_ITEM_FOOTER = 14;

    private RecyclerView mRecyclerView;
    /**
     * One cached holder per row kind. onCreateViewHolder fills each field on first request and
     * returns it again afterwards, and onDestroyView clears them so a recreated view builds fresh
     * ones. Handlers such as onFailedToGetSpecialLocationsMessage and updateMapTypeSelection reach
     * rows through these fields and must null-check them, since a row not yet created, or not
     * offered at all, leaves its field null.
     */
    private HeaderViewHolder mHeaderShowView;
    private HeaderViewHolder mHeaderOverlayView;
    private HeaderViewHolder mHeaderMapTypeView;
    private TitleIconInfoSwitchViewHolder mParkRideView;
    private TitleIconInfoSwitchViewHolder mBikeShareView;
    private TitleIconInfoSwitchViewHolder mCarShareView;
    private TitleIconInfoSwitchViewHolder mEVChargingView;
    private TitleIconInfoSwitchViewHolder mHitchingPostsView;
    private TitleIconInfoSwitchViewHolder mBikeRacksView;
    private TitleInfoSwitchViewHolder mTrafficView;
    private TitleImageViewHolder mMapTypeStandardView;
    private TitleImageViewHolder mMapTypeSatelliteView;
    private TitleImageViewHolder mMapTypeHybridView;
    private FooterViewHolder mFooterView;
    /**
     * Ordered row identifiers built by onGotSpecialLocationTypesMessage. The adapter keeps this
     * same list instance, so clearing and refilling it changes what the adapter reads.
     */
    private List<Integer> mListItems;

    /**
     * Error and credit dialogs are built on first use and reused on later calls.
     */
    private AlertDialog mFailedToGetSpecialLocationDialog;
    private AlertDialog mBikeShareCreditsDialog;
    private AlertDialog mHitchingPostCreditsDialog;
    private AlertDialog mEVCreditsDialog;
    /**
     * Loading or saving indicator; shown while a fetch is in flight and hidden by the message
     * handlers, onPause and onDestroyView.
     */
    private SystemActivityDialog mSystemActivityDialog;

    /**
     * True between the start and end of the fragment transition animation; updateAdapter postpones
     * attaching the adapter while it is set.
     */
    private boolean mFragmentAnimating;
    /**
     * Set when updateAdapter was asked to attach the adapter during the animation, so
     * onAnimationEnd retries it.
     */
    private boolean mRefreshAdapter;
    /**
     * True only while Save waits for the special locations fetch. It makes the two
     * special-locations handlers act, since the same messages also follow the fetch started after
     * the types load.
     */
    private boolean mSavingOptions;

    /**
     * Save item found in the inflated menu; onMenuItemSelected compares against it by identity.
     */
    private MenuItem mSaveMenuItem;
    /**
     * Menu handed over by the MenuProvider; null until onCreateMenu runs, which makes
     * updateOptionsMenu do nothing before then.
     */
    private Menu mOptionsMenu;

    /**
     * Options passed in through the arguments. Never modified here; saveOptions compares against
     * them to detect changes. Null when newInstance received null.
     */
    private MapOptions mOriginalMapOptions;
    /**
     * Working copy edited by the switches and map type rows. onResume creates it once from
     * mOriginalMapOptions.
     */
    private MapOptions mMapOptions;

    /**
     * Created once per view by updateAdapter and cleared in onDestroyView.
     */
    private MapOptionAdapter mAdapter;

    /**
     * Puts the options in the arguments bundle, which the framework keeps across fragment
     * recreation; a null options object leaves the key out.
     */
    public static MapOptionsFragment newInstance(MapOptions mapOptions) {
        Bundle args = new Bundle();
        if(mapOptions != null) {
            args.putSerializable(ARGUMENT_MAP_OPTIONS, mapOptions);
        }

        MapOptionsFragment fragment = new MapOptionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments may lack the key, leaving mOriginalMapOptions null; saveOptions then just
        // closes the screen.
        Bundle args = getArguments();
        if((args != null) && (args.containsKey(ARGUMENT_MAP_OPTIONS))) {
            mOriginalMapOptions = (MapOptions) args.getSerializable(ARGUMENT_MAP_OPTIONS);
        }
        // Created once per fragment instance, so the same list object persists across view
        // recreation; each types message refills it.
        mListItems = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered per view and unregistered in onDestroyView; EventBus rejects registering the
        // same subscriber twice, so the two calls must stay paired.
        EventBus.getDefault().register(this);

        View v = inflater.inflate(AppResources.layout.fragment_recyclerview, container, false);
        matchActivityBackgroundColor(v);

        mRecyclerView = (RecyclerView) v.findViewById(AppResources.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(AppResources.id.swipe_container);
        // The shared layout wraps the list in a pull-to-refresh container; it is disabled because
        // nothing here handles a refresh gesture.
        swipeRefreshLayout.setEnabled(false);

        // One indicator per view; hidden in onPause and dismissed in onDestroyView.
        mSystemActivityDialog = new SystemActivityDialog(getActivity());

        // The provider is tied to the view lifecycle at CREATED, so it is removed when this view
        // is destroyed and the next view adds its own.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater inflater) {
                mOptionsMenu = menu;
                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(MenuItem item) {
                // Identity check against the item saved by updateOptionsMenu. Any other item
                // returns false and is left for other handlers.
                if(item == mSaveMenuItem) {
                    saveOptions();
                    return true;
                }

                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return v;
    }

    /**
     * Clears before inflating, so repeated calls from onCreateMenu and every onResume leave one
     * Save item instead of stacking copies. The item's title is replaced with the Save label
     * whatever the menu resource defines.
     */
    private void updateOptionsMenu() {
        if((getActivity() != null) && (mOptionsMenu != null)) {
            mOptionsMenu.clear();
            getActivity().getMenuInflater().inflate(AppResources.menu.single_option, mOptionsMenu);

            mSaveMenuItem = mOptionsMenu.findItem(AppResources.id.menu_item1);
            if(mSaveMenuItem != null) {
                mSaveMenuItem.setTitle(getString(AppResources.string.global_button_label_save));
            }
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Only a real animation resource (id above zero) gets the listener. Otherwise no animation
        // runs, mFragmentAnimating stays false, and the adapter is attached without delay.
        if(nextAnim > 0) {
            Animation anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mFragmentAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mFragmentAnimating = false;

                    // Attaches the adapter that updateAdapter postponed while the transition ran.
                    if(mRefreshAdapter) {
                        updateAdapter();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // Not implemented
                }
            });
            return anim;
        } else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        showActionBar();

        updateOptionsMenu();

        setTitle();

        // A working copy is made on the first resume, so edits made here never change the
        // caller's object until Save hands the copy over.
        if(mMapOptions == null) {
            mMapOptions = new MapOptions(mOriginalMapOptions);
        }

        // Runs on every resume, so returning to the screen refetches the types and rebuilds the
        // row list.
        fetchSpecialLocationTypes();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the indicator so it does not linger over another screen. A reply arriving later
        // still reaches the handlers, because the subscriber stays registered until onDestroyView.
        mSystemActivityDialog.hide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Holders belong to the old view hierarchy. Nulling them makes the next onCreateViewHolder
        // inflate new ones, and nulling mAdapter lets updateAdapter attach a fresh adapter to the
        // new RecyclerView.
        mHeaderShowView = null;
        mHeaderOverlayView = null;
        mHeaderMapTypeView = null;
        mParkRideView = null;
        mBikeShareView = null;
        mCarShareView = null;
        mEVChargingView = null;
        mHitchingPostsView = null;
        mBikeRacksView = null;
        mTrafficView = null;
        mMapTypeStandardView = null;
        mMapTypeSatelliteView = null;
        mMapTypeHybridView = null;
        mFooterView = null;
        mAdapter = null;

        mSystemActivityDialog.dismiss();

        // From here until onCreateView registers again, no special-location message reaches this
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Starts the types request behind a loading indicator; completion arrives on the main thread
     * as GotSpecialLocationTypesMessage or FailedToGetSpecialLocationTypesMessage.
     */
    public void fetchSpecialLocationTypes() {
        mSystemActivityDialog.showLoading(true);
        SpecialLocations.get().fetchTypes(getActivity(), null);
    }

    /**
     * Rebuilds the row list from scratch: the Show header, one row per offered special location
     * type, then the fixed overlay, traffic, map type and footer rows. With all six type codes
     * present the list holds 14 rows; with none it holds 8. The order of the add calls fixes the
     * on-screen order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotSpecialLocationTypesMessage(SpecialLocations.GotSpecialLocationTypesMessage message) {
        mSystemActivityDialog.hide();

        mListItems.clear();
        mListItems.add(LIST_ITEM_HEADER_SHOW);
        // Each code is looked up in SpecialLocations.get().getTypes(); a code missing from that
        // set leaves its row out entirely rather than showing it disabled.
        if(SpecialLocations.get().getTypes().contains(1001)) {
            mListItems.add(LIST_ITEM_PARK_RIDE_LOTS);
        }
        if(SpecialLocations.get().getTypes().contains(1002)) {
            mListItems.add(LIST_ITEM_BIKE_SHARE);
        }
        if(SpecialLocations.get().getTypes().contains(1003)) {
            mListItems.add(LIST_ITEM_CAR_SHARE);
        }
        if(SpecialLocations.get().getTypes().contains(1004)) {
            mListItems.add(LIST_ITEM_EV_CHARGING);
        }
        if(SpecialLocations.get().getTypes().contains(1005)) {
            mListItems.add(LIST_ITEM_HITCHING_POSTS);
        }
        if(SpecialLocations.get().getTypes().contains(1006)) {
            mListItems.add(LIST_ITEM_BIKE_RACKS);
        }
        mListItems.add(LIST_ITEM_HEADER_OVERLAY);
        mListItems.add(LIST_ITEM_TRAFFIC);
        mListItems.add(LIST_ITEM_HEADER_MAP_TYPE);
        mListItems.add(LIST_ITEM_MAP_TYPE_STANDARD);
        mListItems.add(LIST_ITEM_MAP_TYPE_SATELLITE);
        mListItems.add(LIST_ITEM_MAP_TYPE_HYBRID);
        mListItems.add(LIST_ITEM_FOOTER);
        // On the first message this attaches the adapter. Once an adapter exists, updateAdapter
        // does nothing, and the adapter keeps reading the refilled list it shares with the
        // fragment.
        updateUI();

        // Starts the special locations fetch right after the types load; its replies are ignored
        // unless a save is pending, because both handlers check mSavingOptions.
        fetchSpecialLocations();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetSpecialLocationTypesMessage(SpecialLocations.FailedToGetSpecialLocationTypesMessage message) {
        mSystemActivityDialog.hide();

        // The dialog needs an attached activity; when detached, the failure is dropped and the
        // fragment stays open. OK closes this screen, since without types the list stays empty and
        // no adapter is ever attached.
        if(getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(AppResources.string.global_alert_title_error));
            builder.setMessage(getString(AppResources.string.map_options_alert_message_error_downloading));
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                dismissFragment();
            });
            builder.create();
            builder.show();
        }
    }

    /**
     * Results come back through onGotSpecialLocationsMessage or
     * onFailedToGetSpecialLocationsMessage.
     */
    public void fetchSpecialLocations() {
        SpecialLocations.get().fetchSpecialLocations(getActivity(), null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotSpecialLocationsMessage(SpecialLocations.GotSpecialLocationsMessage message) {
        // Only a pending save reacts. The flag is cleared first, so a later reply cannot trigger
        // the hand-over a second time.
        if(mSavingOptions) {
            mSavingOptions = false;
            mSystemActivityDialog.hide();

            // The fetch succeeded, so the edited options go to the underlying fragment and this
            // screen closes.
            updateUnderlyingFragmentAndDismissFragment();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetSpecialLocationsMessage(SpecialLocations.FailedToGetSpecialLocationsMessage message) {
        // Only a pending save reacts. Here the save is abandoned and the screen stays open.
        if(mSavingOptions) {
            mSavingOptions = false;
            mSystemActivityDialog.hide();

            // All six special location flags are cleared in the working copy, so the options no
            // longer ask for layers whose data failed to load.
            mMapOptions.setParkRideLots(false);
            mMapOptions.setBikeShareLocations(false);
            mMapOptions.setCarShareLocations(false);
            mMapOptions.setEVChargingLocations(false);
            mMapOptions.setHitchingPosts(false);
            mMapOptions.setBikeRacks(false);

            // Switches are updated as well, so the screen matches the copy; each null check covers
            // a row not offered or not yet created. Unchecking a checked switch fires its
            // listener, which writes the same false value again.
            if(mParkRideView != null) {
                mParkRideView.getSwitch().setChecked(false);
            }
            if(mBikeShareView != null) {
                mBikeShareView.getSwitch().setChecked(false);
            }
            if(mCarShareView != null) {
                mCarShareView.getSwitch().setChecked(false);
            }
            if(mEVChargingView != null) {
                mEVChargingView.getSwitch().setChecked(false);
            }
            if(mHitchingPostsView != null) {
                mHitchingPostsView.getSwitch().setChecked(false);
            }
            if(mBikeRacksView != null) {
                mBikeRacksView.getSwitch().setChecked(false);
            }

            if(getActivity() != null)  {
                // Built once and reused. OK only closes the dialog, leaving the user on this
                // screen to retry or change options.
                if(mFailedToGetSpecialLocationDialog == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(AppResources.string.global_alert_title_error));
                    builder.setMessage(getString(AppResources.string.global_alert_message_download_error));
                    builder.setPositiveButton(android.R.string.ok, null);
                    mFailedToGetSpecialLocationDialog = builder.create();
                }
                mFailedToGetSpecialLocationDialog.show();
            }
        }
    }

    private void setTitle() {
        if(getActivity() != null) {
            getActivity().setTitle(getString(AppResources.string.map_options_title));
        }
    }

    /**
     * Refreshes the screen, which here means only the adapter step.
     */
    private void updateUI() {
        updateAdapter();
    }

    /**
     * Attaches the adapter at most once per view. It returns early when the fragment is detached,
     * when an adapter already exists, or when the list is empty, as it is before the types arrive.
     * During the transition animation it only sets mRefreshAdapter, so onAnimationEnd comes back
     * here.
     */
    private void updateAdapter() {
        if(!isAdded()) {
            return;
        }

        if((mAdapter == null) && (mListItems != null) && (!mListItems.isEmpty())) {
            if(!mFragmentAnimating) {
                mAdapter = new MapOptionAdapter(mListItems);
                mRecyclerView.setAdapter(mAdapter);
            } else {
                mRefreshAdapter = true;
            }
        }
    }

    /**
     * Credit dialog for the bike share row's info icon. Its More button opens a web page with
     * ACTION_VIEW; FLAG_ACTIVITY_NEW_TASK starts the viewer as its own task.
     */
    private void showBikeShareCredits() {
        if(getActivity() != null) {
            if(mBikeShareCreditsDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(AppResources.string.map_options_alert_title_bike_share));
                builder.setMessage(getString(AppResources.string.map_options_alert_message_bike_share));
                builder.setNegativeButton(getString(AppResources.string.global_button_label_more), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://citybik.es"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // No app can open this link, so the tap does nothing.
                        }
                    }
                });
                builder.setPositiveButton(android.R.string.ok, null);
                mBikeShareCreditsDialog = builder.create();
            }
            mBikeShareCreditsDialog.show();
        }
    }

    /**
     * Same pattern as showBikeShareCredits, for the EV charging row's info icon.
     */
    private void showEVCredits() {
        if(getActivity() != null) {
            if(mEVCreditsDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(AppResources.string.map_options_alert_title_ev_charging));
                builder.setMessage(getString(AppResources.string.map_options_alert_message_ev_charging));
                builder.setNegativeButton(getString(AppResources.string.global_button_label_more), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.nrel.gov/"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // No app can open this link, so the tap does nothing.
                        }
                    }
                });
                builder.setPositiveButton(android.R.string.ok, null);
                mEVCreditsDialog = builder.create();
            }
            mEVCreditsDialog.show();
        }
    }

    /**
     * Same pattern as showBikeShareCredits, for the hitching posts row's info icon.
     */
    private void showHitchingPostCredits() {
        if(getActivity() != null) {
            if(mHitchingPostCreditsDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(AppResources.string.map_options_alert_title_hitching_posts));
                builder.setMessage(getString(AppResources.string.map_options_alert_message_hitching_posts));
                builder.setNegativeButton(getString(AppResources.string.global_button_label_more), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://thehitchingpost.org"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // No app can open this link, so the tap does nothing.
                        }
                    }
                });
                builder.setPositiveButton(android.R.string.ok, null);
                mHitchingPostCreditsDialog = builder.create();
            }
            mHitchingPostCreditsDialog.show();
        }
    }

    /**
     * Runs when Save is tapped. When either options object is missing or the copy equals the
     * original, there is nothing to save and the screen simply closes. When the copy reports
     * special locations on, the save waits behind a saving indicator for the special locations
     * fetch to finish. With them off, the copy is handed over at once.
     */
    private void saveOptions() {
        if((mMapOptions == null) || (mOriginalMapOptions == null) || (mMapOptions.isEqualToMapOptions(mOriginalMapOptions))) {
            dismissFragment();
            return;
        }

        if(mMapOptions.specialLocationsOn()) {
            mSystemActivityDialog.showSaving(true);
            // Must be set before the fetch starts, because the handlers ignore any reply while it
            // is false.
            mSavingOptions = true;
            SpecialLocations.get().fetchSpecialLocations(getActivity(), null);
        } else {
            updateUnderlyingFragmentAndDismissFragment();
        }
    }

    /**
     * Hands the working copy itself, not a new copy, to the fragment showing on the selected tab:
     * a LocationsFragment under the me tab or a TripPlannerFragment under the rides tab. Any other
     * fragment or tab receives nothing. The screen closes in every case, even when no activity is
     * attached.
     */
    private void updateUnderlyingFragmentAndDismissFragment() {
        if(getActivity() != null) {
            // Precondition: the host activity is a BottomNavActivity; any other host makes this
            // cast throw ClassCastException.
            BottomNavActivity activity = (BottomNavActivity)getActivity();
            if(activity != null) {
                if(activity.meTabSelected()) {
                    BaseFragment fragment = activity.currentMeFragment();
                    if(fragment instanceof LocationsFragment) {
                        ((LocationsFragment) fragment).setMapOptions(mMapOptions);
                    }
                } else if(activity.ridesTabSelected()) {
                    BaseFragment fragment = activity.currentRidesFragment();
                    if(fragment instanceof TripPlannerFragment) {
                        ((TripPlannerFragment) fragment).updateMapOptions(mMapOptions);
                    }
                }
            }
        }

        dismissFragment();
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
     * Base holder for every row. It inflates the given layout, registers itself as the row's click
     * listener, and tags the row view with its list item in bind. Its onClick does nothing; only
     * TitleImageViewHolder overrides it.
     */
    private static abstract class MapOptionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private MapOptionHolder(LayoutInflater inflater, ViewGroup parent, int layoutId) {
            super(inflater.inflate(layoutId, parent, false));

            // Setting a click listener also makes the row clickable. Subclasses that call
            // setClickable(false) afterwards turn that back off, which leaves only the map type
            // rows responding to taps.
            itemView.setOnClickListener(this);
        }

        private void bind(int listItem) {
            itemView.setTag(listItem);
        }

        @Override
        public void onClick(View v) {
            // Do nothing
        }
    }

    /**
     * Non-clickable section title. The list item picks one of three labels; any other value leaves
     * the layout's default text.
     */
    private class HeaderViewHolder extends MapOptionHolder {

        private HeaderViewHolder(LayoutInflater inflater, ViewGroup parent, int listItem) {
            super(inflater, parent, AppResources.layout.list_item_header);

            TextView headerTextView = (TextView) itemView.findViewById(AppResources.id.list_header_textview);

            itemView.setClickable(false);
            headerTextView.setClickable(false);

            switch(listItem) {
                case LIST_ITEM_HEADER_SHOW:
                    headerTextView.setText(getString(AppResources.string.map_options_textview_header_show));
                    break;
                case LIST_ITEM_HEADER_OVERLAY:
                    headerTextView.setText(getString(AppResources.string.map_options_textview_header_overlay));
                    break;
                case LIST_ITEM_HEADER_MAP_TYPE:
                    headerTextView.setText(getString(AppResources.string.map_options_textview_header_map_type));
                    break;
            }
        }

        private void bind(int listItem) {
            super.bind(listItem);
        }
    }

    /**
     * Row with icon, title, info icon and switch for one special location layer. All setup happens
     * in the constructor, because each holder serves a single fixed row; bind only tags the view.
     * The info icon is tinted light gray and opens a credits dialog for bike share, EV charging
     * and hitching posts. The other three rows hide it with INVISIBLE, which keeps its space.
     */
    private class TitleIconInfoSwitchViewHolder extends MapOptionHolder {

        private final SwitchCompat mSwitch;

        SwitchCompat getSwitch() {
            return mSwitch;
        }

        private TitleIconInfoSwitchViewHolder(LayoutInflater inflater, ViewGroup parent, int listItem) {
            super(inflater, parent, AppResources.layout.list_item_title_icon_info_switch);

            TextView titleTextView = (TextView) itemView.findViewById(AppResources.id.list_item_title_icon_info_switch_textview);
            ImageView iconImageView = (ImageView) itemView.findViewById(AppResources.id.icon_imageview);
            ImageView infoImageView = (ImageView) itemView.findViewById(AppResources.id.list_item_title_icon_info_switch_imageView);
            infoImageView.setColorFilter(ResourcesCompat.getColor(getResources(), AppResources.color.colorGrayLight, null), PorterDuff.Mode.SRC_IN);
            mSwitch = (SwitchCompat) itemView.findViewById(AppResources.id.switch_switch);

            itemView.setClickable(false);
            iconImageView.setClickable(false);
            titleTextView.setClickable(false);
            // Only the info icon and the switch take touches; the row itself, its icon and its
            // title do not.
            infoImageView.setClickable(true);
            mSwitch.setClickable(true);

            switch(listItem) {
                case LIST_ITEM_PARK_RIDE_LOTS:
                    infoImageView.setVisibility(View.INVISIBLE);
                    iconImageView.setImageResource(AppResources.drawable.ic_park_ride);
                    titleTextView.setText(getString(AppResources.string.map_options_textview_park_and_ride_lots));

                    // The switch is set from the working copy before its listener is attached, so
                    // this initial value is not written back into mMapOptions. The same order is
                    // kept in every case below.
                    mSwitch.setChecked(mMapOptions.isParkRideLots());
                    mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Reads mSwitch rather than isChecked; both give the new state, which
                            // goes straight into the working copy.
                            mMapOptions.setParkRideLots(mSwitch.isChecked());
                        }
                    });
                    break;
                case LIST_ITEM_BIKE_SHARE:
                    iconImageView.setImageResource(AppResources.drawable.ic_bike_share);
                    infoImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showBikeShareCredits();
                        }
                    });
                    titleTextView.setText(getString(AppResources.string.map_options_textview_bike_share_locations));

                    mSwitch.setChecked(mMapOptions.isBikeShareLocations());
                    mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            mMapOptions.setBikeShareLocations(mSwitch.isChecked());
                        }
                    });
                    break;
                case LIST_ITEM_CAR_SHARE:
                    infoImageView.setVisibility(View.INVISIBLE);
                    iconImageView.setImageResource(AppResources.drawable.ic_car_share);
                    titleTextView.setText(getString(AppResources.string.map_options_textview_car_share_locations));

                    mSwitch.setChecked(mMapOptions.isCarShareLocations());
                    mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            mMapOptions.setCarShareLocations(mSwitch.isChecked());
                        }
                    });
                    break;
                case LIST_ITEM_EV_CHARGING:
                    iconImageView.setImageResource(AppResources.drawable.ic_ev_charging);
                    infoImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showEVCredits();
                        }
                    });
                    titleTextView.setText(getString(AppResources.string.map_options_textview_ev_charging_locations));

                    mSwitch.setChecked(mMapOptions.isEVChargingLocations());
                    mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            mMapOptions.setEVChargingLocations(mSwitch.isChecked());
                        }
                    });
                    break;
                case LIST_ITEM_HITCHING_POSTS:
                    iconImageView.setImageResource(AppResources.drawable.ic_hitching_post);
                    infoImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showHitchingPostCredits();
                        }
                    });
                    titleTextView.setText(getString(AppResources.string.map_options_textview_hitching_posts));

                    mSwitch.setChecked(mMapOptions.isHitchingPosts());
                    mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            mMapOptions.setHitchingPosts(mSwitch.isChecked());
                        }
                    });
                    break;
                case LIST_ITEM_BIKE_RACKS:
                    infoImageView.setVisibility(View.INVISIBLE);
                    iconImageView.setImageResource(AppResources.drawable.ic_bike_rack);
                    titleTextView.setText(getString(AppResources.string.map_options_textview_bike_racks));

                    mSwitch.setChecked(mMapOptions.isBikeRacks());
                    mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            mMapOptions.setBikeRacks(mSwitch.isChecked());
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
     * Switch row for the traffic overlay, the only list item it handles; any other value leaves
     * the default title and a switch with no listener. The info button is tinted but hidden.
     */
    private class TitleInfoSwitchViewHolder extends MapOptionHolder {

        private final SwitchCompat mSwitch;

        SwitchCompat getSwitch() {
            return mSwitch;
        }

        private TitleInfoSwitchViewHolder(LayoutInflater inflater, ViewGroup parent, int listItem) {
            super(inflater, parent, AppResources.layout.list_item_title_info_switch);

            TextView titleTextView = (TextView) itemView.findViewById(AppResources.id.list_item_title_info_switch_textview);
            ImageButton infoImageView = (ImageButton) itemView.findViewById(AppResources.id.list_item_title_info_switch_imageButton);
            infoImageView.setColorFilter(ResourcesCompat.getColor(getResources(), AppResources.color.colorGrayLight, null), PorterDuff.Mode.SRC_IN);
            mSwitch = (SwitchCompat) itemView.findViewById(AppResources.id.list_item_title_info_switch_switch);

            itemView.setClickable(false);
            titleTextView.setClickable(false);
            mSwitch.setClickable(true);

            switch(listItem) {
                case LIST_ITEM_TRAFFIC:
                    infoImageView.setVisibility(View.INVISIBLE);
                    titleTextView.setText(getString(AppResources.string.map_options_textview_traffic));

                    // Set before the listener, as in the special location rows, so the initial
                    // state is not written back.
                    mSwitch.setChecked(mMapOptions.isTraffic());
                    mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            mMapOptions.setTraffic(mSwitch.isChecked());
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
     * Map type row with a checkmark. Tapping it writes its map type into the working copy and
     * refreshes the checkmarks. Unlike the other holders, its row view stays clickable, so the
     * listener set by the base class routes taps to the onClick override here.
     */
    private class TitleImageViewHolder extends MapOptionHolder {

        /**
         * Map type this row selects, fixed in the constructor by its list item; it stays 0 for any
         * other list item.
         */
        private int mMapType;
        private final ImageView mCheckImageView;

        ImageView getCheckImageView() {
            return mCheckImageView;
        }

        private TitleImageViewHolder(LayoutInflater inflater, ViewGroup parent, int listItem) {
            super(inflater, parent, AppResources.layout.list_item_title_image);

            TextView titleTextView = (TextView) itemView.findViewById(AppResources.id.title_textview);
            mCheckImageView = (ImageView) itemView.findViewById(AppResources.id.image_imageview);
            mCheckImageView.setImageResource(AppResources.drawable.ic_checkmark);
            mCheckImageView.setColorFilter(ResourcesCompat.getColor(getResources(), AppResources.color.colorPrimary, null), PorterDuff.Mode.SRC_IN);
            // Hidden until updateMapTypeSelection finds this row's type in the options.
            mCheckImageView.setVisibility(View.INVISIBLE);

            // Map type values: 1 = standard, 2 = satellite, 4 = hybrid
            switch(listItem) {
                case LIST_ITEM_MAP_TYPE_STANDARD:
                    titleTextView.setText(getString(AppResources.string.map_options_textview_standard));
                    mMapType = 1;
                    break;
                case LIST_ITEM_MAP_TYPE_SATELLITE:
                    titleTextView.setText(getString(AppResources.string.map_options_textview_satellite));
                    mMapType = 2;
                    break;
                case LIST_ITEM_MAP_TYPE_HYBRID:
                    titleTextView.setText(getString(AppResources.string.map_options_textview_hybrid));
                    mMapType = 4;
                    break;
            }

        }

        private void bind(int listItem) {
            super.bind(listItem);

            // Refreshing on bind makes the current selection from the options appear as rows come
            // on screen.
            updateMapTypeSelection();
        }

        @Override
        public void onClick(View v) {
            // Writes straight into the working copy; the underlying fragment sees the change only
            // after Save.
            mMapOptions.setMapType(mMapType);

            updateMapTypeSelection();
        }

        /**
         * Shows the checkmark on the row matching the current map type and hides the other two. It
         * goes through the fragment's cached holder fields rather than this holder, so any one row
         * can update all three. Example: options holding 2 make the satellite check visible and
         * the standard and hybrid checks invisible. A value other than 1, 2 or 4 changes nothing.
         */
        private void updateMapTypeSelection() {
            switch(mMapOptions.getMapType()) {
                case 1:
                    if(mMapTypeStandardView != null) {
                        mMapTypeStandardView.getCheckImageView().setVisibility(View.VISIBLE);
                    }
                    if(mMapTypeSatelliteView != null) {
                        mMapTypeSatelliteView.getCheckImageView().setVisibility(View.INVISIBLE);
                    }
                    if(mMapTypeHybridView != null) {
                        mMapTypeHybridView.getCheckImageView().setVisibility(View.INVISIBLE);
                    }
                    break;
                case 2:
                    if(mMapTypeStandardView != null) {
                        mMapTypeStandardView.getCheckImageView().setVisibility(View.INVISIBLE);
                    }
                    if(mMapTypeSatelliteView != null) {
                        mMapTypeSatelliteView.getCheckImageView().setVisibility(View.VISIBLE);
                    }
                    if(mMapTypeHybridView != null) {
                        mMapTypeHybridView.getCheckImageView().setVisibility(View.INVISIBLE);
                    }
                    break;
                case 4:
                    if(mMapTypeStandardView != null) {
                        mMapTypeStandardView.getCheckImageView().setVisibility(View.INVISIBLE);
                    }
                    if(mMapTypeSatelliteView != null) {
                        mMapTypeSatelliteView.getCheckImageView().setVisibility(View.INVISIBLE);
                    }
                    if(mMapTypeHybridView != null) {
                        mMapTypeHybridView.getCheckImageView().setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    /**
     * Non-clickable footer row that carries no data.
     */
    private class FooterViewHolder extends MapOptionHolder {

        private FooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_footer);

            itemView.setClickable(false);
        }

        private void bind(int listItem) {
            super.bind(listItem);
        }
    }

    /**
     * Adapter over the shared row list. It hands out the fragment's cached holders instead of
     * making new ones, so each row kind always gets the same holder.
     */
    private class MapOptionAdapter extends RecyclerView.Adapter<MapOptionHolder> {
        /**
         * Same list instance as the fragment's mListItems, received through the constructor.
         */
        List<Integer> mListItems;

        private MapOptionAdapter(List<Integer> listItems) {
            mListItems = listItems;
        }

        /**
         * Returns the cached holder for the view type, building it on first request with the
         * matching list item. Unknown view types fall to the footer holder. Example: view type 29
         * builds or returns mTrafficView, set up for LIST_ITEM_TRAFFIC.
         */
        @Override
        public MapOptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());

            switch (viewType) {
                case RECYCLER_VIEW_TYPE_PARK_RIDE_LOTS:
                    if (mParkRideView == null) {
                        mParkRideView = new TitleIconInfoSwitchViewHolder(inflater, parent, LIST_ITEM_PARK_RIDE_LOTS);
                    }
                    return mParkRideView;
                case RECYCLER_VIEW_TYPE_BIKE_SHARE:
                    if (mBikeShareView == null) {
                        mBikeShareView = new TitleIconInfoSwitchViewHolder(inflater, parent, LIST_ITEM_BIKE_SHARE);
                    }
                    return mBikeShareView;
                case RECYCLER_VIEW_TYPE_CAR_SHARE:
                    if (mCarShareView == null) {
                        mCarShareView = new TitleIconInfoSwitchViewHolder(inflater, parent, LIST_ITEM_CAR_SHARE);
                    }
                    return mCarShareView;
                case RECYCLER_VIEW_TYPE_EV_CHARGING:
                    if (mEVChargingView == null) {
                        mEVChargingView = new TitleIconInfoSwitchViewHolder(inflater, parent, LIST_ITEM_EV_CHARGING);
                    }
                    return mEVChargingView;
                case RECYCLER_VIEW_TYPE_HITCHING_POSTS:
                    if (mHitchingPostsView == null) {
                        mHitchingPostsView = new TitleIconInfoSwitchViewHolder(inflater, parent, LIST_ITEM_HITCHING_POSTS);
                    }
                    return mHitchingPostsView;
                case RECYCLER_VIEW_TYPE_BIKE_RACKS:
                    if (mBikeRacksView == null) {
                        mBikeRacksView = new TitleIconInfoSwitchViewHolder(inflater, parent, LIST_ITEM_BIKE_RACKS);
                    }
                    return mBikeRacksView;
                case RECYCLER_VIEW_TYPE_HEADER_SHOW:
                    if (mHeaderShowView == null) {
                        mHeaderShowView = new HeaderViewHolder(inflater, parent, LIST_ITEM_HEADER_SHOW);
                    }
                    return mHeaderShowView;
                case RECYCLER_VIEW_TYPE_HEADER_OVERLAY:
                    if (mHeaderOverlayView == null) {
                        mHeaderOverlayView = new HeaderViewHolder(inflater, parent, LIST_ITEM_HEADER_OVERLAY);
                    }
                    return mHeaderOverlayView;
                case RECYCLER_VIEW_TYPE_TRAFFIC:
                    if (mTrafficView == null) {
                        mTrafficView = new TitleInfoSwitchViewHolder(inflater, parent, LIST_ITEM_TRAFFIC);
                    }
                    return mTrafficView;
                case RECYCLER_VIEW_TYPE_HEADER_MAP_TYPE:
                    if (mHeaderMapTypeView == null) {
                        mHeaderMapTypeView = new HeaderViewHolder(inflater, parent, LIST_ITEM_HEADER_MAP_TYPE);
                    }
                    return mHeaderMapTypeView;
                case RECYCLER_VIEW_TYPE_MAP_TYPE_STANDARD:
                    if (mMapTypeStandardView == null) {
                        mMapTypeStandardView = new TitleImageViewHolder(inflater, parent, LIST_ITEM_MAP_TYPE_STANDARD);
                    }
                    return mMapTypeStandardView;
                case RECYCLER_VIEW_TYPE_MAP_TYPE_SATELLITE:
                    if (mMapTypeSatelliteView == null) {
                        mMapTypeSatelliteView = new TitleImageViewHolder(inflater, parent, LIST_ITEM_MAP_TYPE_SATELLITE);
                    }
                    return mMapTypeSatelliteView;
                case RECYCLER_VIEW_TYPE_MAP_TYPE_HYBRID:
                    if (mMapTypeHybridView == null) {
                        mMapTypeHybridView = new TitleImageViewHolder(inflater, parent, LIST_ITEM_MAP_TYPE_HYBRID);
                    }
                    return mMapTypeHybridView;
                default:
                    if(mFooterView == null) {
                        mFooterView = new FooterViewHolder(inflater, parent);
                    }
                    return mFooterView;
            }
        }

        /**
         * Binds through the fragment's holder field for the row rather than through the holder
         * argument. Both are the same object, because onCreateViewHolder returns the cached holder
         * for each type. A list item with no case binds nothing.
         */
        @Override
        public void onBindViewHolder(MapOptionHolder holder, int position) {
            int listItem = mListItems.get(position);
            switch(listItem) {
                case LIST_ITEM_PARK_RIDE_LOTS:
                    mParkRideView.bind(listItem);
                    break;
                case LIST_ITEM_BIKE_SHARE:
                    mBikeShareView.bind(listItem);
                    break;
                case LIST_ITEM_CAR_SHARE:
                    mCarShareView.bind(listItem);
                    break;
                case LIST_ITEM_EV_CHARGING:
                    mEVChargingView.bind(listItem);
                    break;
                case LIST_ITEM_HITCHING_POSTS:
                    mHitchingPostsView.bind(listItem);
                    break;
                case LIST_ITEM_BIKE_RACKS:
                    mBikeRacksView.bind(listItem);
                    break;
                case LIST_ITEM_HEADER_SHOW:
                    mHeaderShowView.bind(listItem);
                    break;
                case LIST_ITEM_HEADER_OVERLAY:
                    mHeaderOverlayView.bind(listItem);
                    break;
                case LIST_ITEM_TRAFFIC:
                    mTrafficView.bind(listItem);
                    break;
                case LIST_ITEM_HEADER_MAP_TYPE:
                    mHeaderMapTypeView.bind(listItem);
                    break;
                case LIST_ITEM_MAP_TYPE_STANDARD:
                    mMapTypeStandardView.bind(listItem);
                    break;
                case LIST_ITEM_MAP_TYPE_SATELLITE:
                    mMapTypeSatelliteView.bind(listItem);
                    break;
                case LIST_ITEM_MAP_TYPE_HYBRID:
                    mMapTypeHybridView.bind(listItem);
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

        /**
         * Maps a row's list item to its view type. With mListItems [1, 2, 8, ...], position 1
         * holds LIST_ITEM_PARK_RIDE_LOTS (2) and returns RECYCLER_VIEW_TYPE_PARK_RIDE_LOTS (22).
         * Unlisted values fall to the footer type, matching the footer default in
         * onCreateViewHolder.
         */
        @Override
        public int getItemViewType(int position) {
            int listItem = mListItems.get(position);
            switch(listItem) {
                case LIST_ITEM_PARK_RIDE_LOTS:
                    return RECYCLER_VIEW_TYPE_PARK_RIDE_LOTS;
                case LIST_ITEM_BIKE_SHARE:
                    return RECYCLER_VIEW_TYPE_BIKE_SHARE;
                case LIST_ITEM_CAR_SHARE:
                    return RECYCLER_VIEW_TYPE_CAR_SHARE;
                case LIST_ITEM_EV_CHARGING:
                    return RECYCLER_VIEW_TYPE_EV_CHARGING;
                case LIST_ITEM_HITCHING_POSTS:
                    return RECYCLER_VIEW_TYPE_HITCHING_POSTS;
                case LIST_ITEM_BIKE_RACKS:
                    return RECYCLER_VIEW_TYPE_BIKE_RACKS;
                case LIST_ITEM_HEADER_SHOW:
                    return RECYCLER_VIEW_TYPE_HEADER_SHOW;
                case LIST_ITEM_HEADER_OVERLAY:
                    return RECYCLER_VIEW_TYPE_HEADER_OVERLAY;
                case LIST_ITEM_TRAFFIC:
                    return RECYCLER_VIEW_TYPE_TRAFFIC;
                case LIST_ITEM_HEADER_MAP_TYPE:
                    return RECYCLER_VIEW_TYPE_HEADER_MAP_TYPE;
                case LIST_ITEM_MAP_TYPE_STANDARD:
                    return RECYCLER_VIEW_TYPE_MAP_TYPE_STANDARD;
                case LIST_ITEM_MAP_TYPE_SATELLITE:
                    return RECYCLER_VIEW_TYPE_MAP_TYPE_SATELLITE;
                case LIST_ITEM_MAP_TYPE_HYBRID:
                    return RECYCLER_VIEW_TYPE_MAP_TYPE_HYBRID;
                default:
                    return RECYCLER_VIEW_TYPE_FOOTER;
            }
        }

        /**
         * Only swaps the list reference; callers must notify the RecyclerView themselves for the
         * change to show.
         */
        public void setListItems(List<Integer> listItems) {
            mListItems = listItems;
        }
    }
}
