/*
 * Builds the trips hub screen as a RecyclerView whose rows come from integer codes in mListItems:
 * a record section, a sync section with one on/off switch per configured external trip service, an
 * activity section and a footer, or a join section when no user is logged in.
 * updateSectionsAndTitle rebuilds the code list, and updateUI sets the activity title and hands
 * that same list to TripsAdapter, which maps each code to a view type and to one cached holder per
 * type. Switch rows read their state from the TripSyncSettings singleton; connecting opens a view
 * intent, while disconnects, trip updates and fetches go through the singleton. EventBus handlers,
 * registered from onCreateView to onDestroyView, hide the progress dialog, rebuild the rows and
 * show result alerts. Launch arguments can set one-shot goto flags and preselected values;
 * onResume acts on the first flag that holds, and the show methods clear the values they pass on
 * and are reused by row taps to hand off to other fragments.
 */
package com.peldaria.qummute.controller;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.R;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.Trip;
import com.peldaria.qummute.model.TripProfile;
import com.peldaria.qummute.model.TripSyncSetting;
import com.peldaria.qummute.model.TripSyncSettings;
import com.peldaria.qummute.model.User;
import com.peldaria.qummute.view.BaseClickableSpan;
import com.peldaria.qummute.view.BaseURLSpan;
import com.peldaria.qummute.view.Format;
import com.peldaria.qummute.view.SystemActivityDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TripsFragment extends BaseFragment {
    /**
     * Value handed back by getFragmentContainerType.
     */
    public static final int                         FRAGMENT_CONTAINER_TYPE                 = 1;

    public static final String                      TAG                                     = "QM_TripsFragment";

    /**
     * Bundle keys written by newInstance and read back in onCreate; each pair must use the same
     * key, or the value silently comes back as false, 0 or null.
     */
    private static final String                     ARGUMENT_GOTO_AUTO_RECORDED_TRIPS       = "goto_auto_recorded_trips";
    private static final String                     ARGUMENT_GOTO_EDIT_TRIP                 = "goto_edit_trip";
    private static final String                     ARGUMENT_GOTO_EDIT_TRIP_PROFILE         = "goto_edit_trip_profile";
    private static final String                     ARGUMENT_GOTO_RECORD_TRIP               = "goto_record_trip";
    private static final String                     ARGUMENT_GOTO_RECORD_TRIP_PROFILE       = "goto_record_trip_profile";
    private static final String                     ARGUMENT_GOTO_VIEW_TRIP                 = "goto_view_trip";
    private static final String                     ARGUMENT_GOTO_VIEW_TRIP_PROFILE         = "goto_view_trip_profile";
    private static final String                     ARGUMENT_GOTO_COMPLETED_TRIPS           = "goto_completed_trips";
    private static final String                     ARGUMENT_GOTO_TRIP_CALENDAR             = "goto_trip_calendar";
    private static final String                     ARGUMENT_GOTO_TRIP_PROFILES             = "goto_trip_profiles";
    private static final String                     ARGUMENT_GOTO_POINTS                    = "goto_points";
    private static final String                     ARGUMENT_GOTO_POINTS_AWARDED            = "goto_points_awarded";
    private static final String                     ARGUMENT_GOTO_REWARDS                   = "goto_rewards";
    private static final String                     ARGUMENT_GOTO_REWARDS_REDEEMED          = "goto_rewards_redeemed";
    private static final String                     ARGUMENT_PRESELECTED_VERIFIED_TRIP_PROFILE_ID   = "preselected_verified_trip_profile_id";
    private static final String                     ARGUMENT_PRESELECTED_COMPLETED_TRIPS_MODE       = "preselected_completed_trips_mode";
    private static final String                     ARGUMENT_PRESELECTED_CALENDAR_DATE      = "preselected_calendar_date";
    private static final String                     ARGUMENT_PRESELECTED_TRIP               = "preselected_trip";
    private static final String                     ARGUMENT_PRESELECTED_TRIP_PROFILE       = "preselected_trip_profile";
    private static final String                     ARGUMENT_PRESELECTED_TRIP_DATE          = "preselected_trip_date";
    private static final String                     ARGUMENT_TRIP_PROFILE_OPERATION         = "trip_profile_operation";

    /**
     * Row codes kept in mListItems. getItemId returns them as stable ids and TripHolder.bind
     * stores them as view tags, so each code may appear at most once in a list.
     */
    private static final int                        LIST_ITEM_HEADER_RECORD                 = 1;
    private static final int                        LIST_ITEM_RECORD_TRIP                   = 2;
    private static final int                        LIST_ITEM_TRACK_TRIPS                   = 3;
    private static final int                        LIST_ITEM_HEADER_SYNC                   = 4;
    private static final int                        LIST_ITEM_CARMA                         = 5;
    private static final int                        LIST_ITEM_FITBIT                        = 6;
    private static final int                        LIST_ITEM_GARMIN                        = 7;
    private static final int                        LIST_ITEM_LOVE_TO_RIDE                  = 9;
    private static final int                        LIST_ITEM_STRAVA                        = 12;
    private static final int                        LIST_ITEM_HEADER_ACTIVITY               = 15;
    private static final int                        LIST_ITEM_TRIP_CALENDAR                 = 16;
    private static final int                        LIST_ITEM_TRIP_PROFILES                 = 17;
    private static final int                        LIST_ITEM_COMPLETED_TRIPS               = 18;
    private static final int                        LIST_ITEM_POINTS_REDEMPTIONS            = 19;
    private static final int                        LIST_ITEM_FOOTER                        = 20;
    private static final int                        LIST_ITEM_HEADER_JOIN                   = 21;
    private static final int                        LIST_ITEM_BECOME_MEMBER                 = 22;

    /**
     * View types, each equal to its row code plus 50 (for example 12 becomes 62); getItemViewType
     * and onCreateViewHolder must keep each pair matched.
     */
    private static final int                        RECYCLER_VIEW_TYPE_HEADER_RECORD        = 51;
    private static final int                        RECYCLER_VIEW_TYPE_RECORD_TRIP          = 52;
    private static final int                        RECYCLER_VIEW_TYPE_TRACK_TRIPS          = 53;
    private static final int                        RECYCLER_VIEW_TYPE_HEADER_SYNC          = 54;
    private static final int                        RECYCLER_VIEW_TYPE_CARMA                = 55;
    private static final int                        RECYCLER_VIEW_TYPE_FITBIT               = 56;
    private static final int                        RECYCLER_VIEW_TYPE_GARMIN               = 57;
    private static final int                        RECYCLER_VIEW_TYPE_LOVE_TO_RIDE         = 59;
    private static final int                        RECYCLER_VIEW_TYPE_STRAVA               = 62;
    private static final int                        RECYCLER_VIEW_TYPE_HEADER_ACTIVITY      = 65;
    private static final int                        RECYCLER_VIEW_TYPE_TRIP_CALENDAR        = 66;
    private static final int                        RECYCLER_VIEW_TYPE_TRIP_PROFILES        = 67;
    private static final int                        RECYCLER_VIEW_TYPE_COMPLETED_TRIPS      = 68;
    private static final int                        RECYCLER_VIEW_TYPE_POINTS_REDEMPTIONS   = 69;
    private static final int                        RECYCLER_VIEW_TYPE_FOOTER               = 70;
    private static final int                        RECYCLER_VIEW_TYPE_HEADER_JOIN          = 71;
    private static final int                        RECYCLER_VIEW_TYPE_BECOME_MEMBER        = 72;

    /**
     * Menu passed in by the MenuProvider's onCreateMenu; null until then, and updateOptionsMenu
     * does nothing while it is null.
     */
    private Menu                                    mOptionsMenu;

    /**
     * One-shot navigation flags from the launch arguments. onResume acts on the first true one,
     * and the matching show method resets it so a later resume does not navigate again.
     */
    private boolean                                 mGotoAutoRecordedTrips, mGotoEditTrip, mGotoEditTripProfile, mGotoRecordTrip, mGotoRecordTripProfile;
    private boolean                                 mGotoViewTrip, mGotoViewTripProfile, mGotoCompletedTrips, mGotoTripCalendar, mGotoTripProfiles;
    private boolean                                 mGotoPoints, mGotoPointsAwarded, mGotoRewards, mGotoRewardsRedeemed;
    /**
     * After use, mPreselectedVerifiedTripProfileId is set to -1 and mPreselectedCompletedTripsMode
     * to 0; mTripProfileOperation is never reset, so every trip profiles call passes the launch
     * value.
     */
    private int                                     mPreselectedVerifiedTripProfileId, mPreselectedCompletedTripsMode, mTripProfileOperation;
    /**
     * Consumed and set to null by the show methods; mPreselectedTripDate is also overwritten by
     * showRecordTrip and showRecordTripProfile before showTrip reads it.
     */
    private Date                                    mPreselectedCalendarDate, mPreselectedTripDate;
    private Trip                                    mPreselectedTrip;
    private TripProfile                             mPreselectedTripProfile;

    private RecyclerView                            mRecyclerView;
    /**
     * One cached holder per row type, created on first use by TripsAdapter.onCreateViewHolder and
     * set to null in onDestroyView. Dialog callbacks and settings handlers reach the switch rows
     * through these fields and check them for null first.
     */
    private HeaderViewHolder                        mHeaderRecordView;
    private TitleIconViewHolder                     mRecordTripView, mTrackTripsView;
    private HeaderViewHolder                        mHeaderSyncView;
    private TitleIconInfoSwitchViewHolder           mCarmaView, mFitbitView, mGarminView, mLoveToRideView, mStravaView;
    private HeaderViewHolder                        mHeaderActivityView;
    private TitleIconViewHolder                     mTripCalendarView, mTripProfilesView;
    private TitleIconViewHolder                     mCompletedTripsView, mPointsRedemptionsView;
    private HeaderMemberBenefitsViewHolder          mHeaderJoinView;
    private TitleViewHolder                         mBecomeMemberView;
    private FooterViewHolder                        mFooterView;

    /**
     * Created by the first updateAdapter call that runs while no animation is playing, then kept
     * across view recreation and reattached to each new RecyclerView.
     */
    private TripsAdapter                            mAdapter;

    /**
     * Row codes in display order. The same instance is handed to the adapter, so it is only ever
     * changed in place.
     */
    private List<Integer>                           mListItems;

    private SwipeRefreshLayout                      mSwipeRefreshLayout;
    /**
     * Progress dialog shown during fetches, disconnects and trip updates; a new one is created
     * with each view.
     */
    private SystemActivityDialog                    mSystemActivityDialog;
    /**
     * Last alert stored so that onPause, onResume and the update-link spans can dismiss it; the
     * account alerts in onResume are not stored here.
     */
    private AlertDialog                             mCurrentAlertDialog;
    /**
     * mFragmentAnimating is true from the start to the end of a transition animation;
     * mRefreshAdapter records that updateAdapter wanted to attach the adapter during one.
     */
    private boolean                                 mFragmentAnimating, mRefreshAdapter;

    /**
     * Footer row: inflates list_item_footer and turns off clicks, so TripHolder.onClick never
     * fires for it; bind only stores the tag.
     */
    private class FooterViewHolder extends TripHolder {
        private FooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, R.layout.list_item_footer);
            itemView.setClickable(false);
        }

        private void bind(int listItem) {
            super.bind(listItem);
        }
    }

    /**
     * Header shown above the join row; only the logged-out branch of updateSectionsAndTitle lists
     * it. The three checkmarks get the same large icon, tinted with colorSecondary in SRC_IN mode
     * so that only the drawable's opaque pixels take the color.
     */
    private class HeaderMemberBenefitsViewHolder extends TripHolder {
        private HeaderMemberBenefitsViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, R.layout.list_item_header_member_benefits);

            ImageView checkmark1 = (ImageView) itemView.findViewById(R.id.checkmark_1);
            ImageView checkmark2 = (ImageView) itemView.findViewById(R.id.checkmark_2);
            ImageView checkmark3 = (ImageView) itemView.findViewById(R.id.checkmark_3);

            checkmark1.setImageResource(R.drawable.ic_checkmark_large);
            checkmark2.setImageResource(R.drawable.ic_checkmark_large);
            checkmark3.setImageResource(R.drawable.ic_checkmark_large);

            int color = ResourcesCompat.getColor(getResources(), R.color.colorSecondary, null);
            checkmark1.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            checkmark2.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            checkmark3.setColorFilter(color, PorterDuff.Mode.SRC_IN);

            // With the row not clickable, taps on this header never reach the tag-based
            // TripHolder.onClick.
            itemView.setClickable(false);
        }

        private void bind(int listItem) {
            super.bind(listItem);
        }
    }

    /**
     * Section header whose text is fixed at construction from the row code; any code other than
     * the three header codes keeps the layout's own text. bind only updates the tag, so each
     * instance must stay tied to one header code, which the one-holder-per-view-type cache
     * ensures.
     */
    private class HeaderViewHolder extends TripHolder {
        private HeaderViewHolder(LayoutInflater inflater, ViewGroup parent, int listItem) {
            super(inflater, parent, R.layout.list_item_header);

            TextView headerView = (TextView) itemView.findViewById(R.id.list_header_textview);

            // Both the row and its text are made non-clickable so a tap on a header does nothing.
            itemView.setClickable(false);
            headerView.setClickable(false);

            switch (listItem) {
                case LIST_ITEM_HEADER_RECORD:
                    headerView.setText(getString(R.string.trips_textview_header_record));
                    break;
                case LIST_ITEM_HEADER_SYNC:
                    headerView.setText(getString(R.string.trips_textview_header_sync));
                    break;
                case LIST_ITEM_HEADER_ACTIVITY:
                    headerView.setText(getString(R.string.trips_textview_header_activity));
                    break;
            }
        }

        private void bind(int listItem) {
            super.bind(listItem);
        }
    }

    /**
     * Row for one external sync service, with an icon, a title, an info icon that opens the
     * details dialog and a switch that connects or disconnects. mListItem chooses the service in
     * updateLayout. mForceUpdate is true while code itself changes the switch, which lets the
     * checked-change listener tell code-driven changes from user taps.
     */
    private class TitleIconInfoSwitchViewHolder extends TripHolder {
        private int                 mListItem;
        private boolean             mForceUpdate;

        private final SwitchCompat  mSwitch;

        private TitleIconInfoSwitchViewHolder(LayoutInflater inflater, ViewGroup parent, int listItem) {
            super(inflater, parent, R.layout.list_item_title_icon_info_switch);

            mListItem = listItem;

            TextView titleView = (TextView) itemView.findViewById(R.id.list_item_title_icon_info_switch_textview);
            ImageView iconView = (ImageView) itemView.findViewById(R.id.icon_imageview);
            ImageView infoIcon = (ImageView) itemView.findViewById(R.id.list_item_title_icon_info_switch_imageView);

            infoIcon.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.colorGrayLight, null), PorterDuff.Mode.SRC_IN);
            mSwitch = (SwitchCompat) itemView.findViewById(R.id.switch_switch);

            // The row itself takes no taps; only the info icon and the switch respond, so
            // TripHolder.onClick is never reached for these rows.
            itemView.setClickable(false);
            infoIcon.setClickable(true);
            mSwitch.setClickable(true);

            // Each case wires the same pattern to a different service's methods. Adding a service
            // needs a case here, in updateLayout, in the adapter's two switches, in
            // updateSectionsAndTitle and in onFailedToGetTripSyncSettingsMessage.
            switch (mListItem) {
                case LIST_ITEM_CARMA:
                    iconView.setImageResource(R.drawable.ic_list_carma);
                    titleView.setText(getString(R.string.global_textview_label_carma));
                    infoIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showCarmaDetails();
                        }
                    });
                    // When mForceUpdate is false, turning the switch on with an account that is
                    // not set up forces it back off and asks the user to complete the profile;
                    // with a set-up account the connect flow starts. Turning it off asks for
                    // confirmation before disconnecting. When mForceUpdate is true the change came
                    // from code and is ignored.
                    mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (!mForceUpdate) {
                                if (isChecked) {
                                    if (!User.get(getActivity()).isAccountSetup()) {
                                        // The flag is set before setChecked(false) because
                                        // CompoundButton calls this listener again, synchronously,
                                        // for that change; without the flag the reset would look
                                        // like a user turning the switch off and would open the
                                        // disconnect dialog.
                                        mForceUpdate = true;
                                        mSwitch.setChecked(false);
                                        showCompleteProfileAlert();
                                    } else
                                        connectToCarma();
                                } else
                                    confirmCarmaDisconnect();
                            }
                            // Cleared on every call so the guard covers exactly one change. After
                            // a forced reset, the nested call has already cleared it, and this
                            // line clears it again on the way out.
                            mForceUpdate = false;
                        }
                    });
                    break;
                case LIST_ITEM_FITBIT:
                    iconView.setImageResource(R.drawable.ic_list_fitbit);
                    titleView.setText(getString(R.string.global_textview_label_fitbit));
                    infoIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showFitbitDetails();
                        }
                    });
                    // Same forced-reset guard as the first case, leading to connectToFitbit or
                    // confirmFitbitDisconnect.
                    mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (!mForceUpdate) {
                                if (isChecked) {
                                    if (!User.get(getActivity()).isAccountSetup()) {
                                        mForceUpdate = true;
                                        mSwitch.setChecked(false);
                                        showCompleteProfileAlert();
                                    } else
                                        connectToFitbit();
                                } else
                                    confirmFitbitDisconnect();
                            }
                            mForceUpdate = false;
                        }
                    });
                    break;
                case LIST_ITEM_GARMIN:
                    iconView.setImageResource(R.drawable.ic_list_garmin);
                    titleView.setText(getString(R.string.global_textview_label_garmin));
                    infoIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showGarminDetails();
                        }
                    });
                    // Same forced-reset guard, leading to connectToGarmin or
                    // confirmGarminDisconnect.
                    mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (!mForceUpdate) {
                                if (isChecked) {
                                    if (!User.get(getActivity()).isAccountSetup()) {
                                        mForceUpdate = true;
                                        mSwitch.setChecked(false);
                                        showCompleteProfileAlert();
                                    } else
                                        connectToGarmin();
                                } else
                                    confirmGarminDisconnect();
                            }
                            mForceUpdate = false;
                        }
                    });
                    break;
                case LIST_ITEM_LOVE_TO_RIDE:
                    iconView.setImageResource(R.drawable.ic_list_love_to_ride);
                    titleView.setText(getString(R.string.global_textview_label_love_to_ride));
                    infoIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showLoveToRideDetails();
                        }
                    });
                    // Same forced-reset guard, leading to connectToLoveToRide or
                    // confirmLoveToRideDisconnect.
                    mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (!mForceUpdate) {
                                if (isChecked) {
                                    if (!User.get(getActivity()).isAccountSetup()) {
                                        mForceUpdate = true;
                                        mSwitch.setChecked(false);
                                        showCompleteProfileAlert();
                                    } else
                                        connectToLoveToRide();
                                } else
                                    confirmLoveToRideDisconnect();
                            }
                            mForceUpdate = false;
                        }
                    });
                    break;
                case LIST_ITEM_STRAVA:
                    iconView.setImageResource(R.drawable.ic_list_strava);
                    titleView.setText(getString(R.string.global_textview_label_strava));
                    infoIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showStravaDetails();
                        }
                    });
                    // Same forced-reset guard, leading to connectToStrava or
                    // confirmStravaDisconnect.
                    mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (!mForceUpdate) {
                                if (isChecked) {
                                    if (!User.get(getActivity()).isAccountSetup()) {
                                        mForceUpdate = true;
                                        mSwitch.setChecked(false);
                                        showCompleteProfileAlert();
                                    } else
                                        connectToStrava();
                                } else
                                    confirmStravaDisconnect();
                            }
                            mForceUpdate = false;
                        }
                    });
                    break;
            }
        }

        /**
         * Stores the tag, records the code and refreshes the switch from the current settings, so
         * each rebind through notifyDataSetChanged picks up a new connected state.
         */
        private void bind(int listItem) {
            super.bind(listItem);
            mListItem = listItem;
            updateLayout();
        }

        /**
         * Shown when the user tries to connect before the account is set up. It cannot be
         * cancelled, so the only way out is the button that opens the profile; it is stored in
         * mCurrentAlertDialog so that onPause and onResume can dismiss it.
         */
        private void showCompleteProfileAlert() {
            // No dialog is built while the fragment has no activity, since the builder needs a
            // context.
            if (getActivity() != null) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

                alertDialog.setCancelable(false);
                alertDialog.setTitle(getString(R.string.global_alert_title_your_profile));
                alertDialog.setMessage(getString(R.string.trips_alert_message_complete_profile_before_syncing));
                alertDialog.setPositiveButton(getString(R.string.global_button_label_go_to_profile), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProfile();
                    }
                });

                mCurrentAlertDialog = alertDialog.create();
                mCurrentAlertDialog.show();
            }
        }

        /**
         * Copies the service's state from TripSyncSettings into the switch. Nothing changes until
         * the settings have an updated date. After that the switch is enabled only when the last
         * fetch reported no error, and, when the service entry exists, it is checked when that
         * entry reports connected. For example, with settings loaded, no error and the entry
         * connected, the switch ends up enabled and on.
         */
        private void updateLayout() {
            switch (mListItem) {
                case LIST_ITEM_CARMA:
                    if (TripSyncSettings.get().getUpdatedDate() != null) {
                        mSwitch.setEnabled(TripSyncSettings.get().getErrorFetchingTripSyncSettings() == null);
                        if (TripSyncSettings.get().getCarma() != null) {
                            // The flag is held around setChecked so the listener ignores this
                            // change. It is cleared again by hand because setChecked does not call
                            // the listener when the state is unchanged.
                            mForceUpdate = true;
                            mSwitch.setChecked(TripSyncSettings.get().getCarma().isConnected());
                            mForceUpdate = false;
                        }
                    }
                    break;
                // Same rule applied to the getFitbit entry.
                case LIST_ITEM_FITBIT:
                    if (TripSyncSettings.get().getUpdatedDate() != null) {
                        mSwitch.setEnabled(TripSyncSettings.get().getErrorFetchingTripSyncSettings() == null);
                        if (TripSyncSettings.get().getFitbit() != null) {
                            mForceUpdate = true;
                            mSwitch.setChecked(TripSyncSettings.get().getFitbit().isConnected());
                            mForceUpdate = false;
                        }
                    }
                    break;
                // Same rule applied to the getGarmin entry.
                case LIST_ITEM_GARMIN:
                    if (TripSyncSettings.get().getUpdatedDate() != null) {
                        mSwitch.setEnabled(TripSyncSettings.get().getErrorFetchingTripSyncSettings() == null);
                        if (TripSyncSettings.get().getGarmin() != null) {
                            mForceUpdate = true;
                            mSwitch.setChecked(TripSyncSettings.get().getGarmin().isConnected());
                            mForceUpdate = false;
                        }
                    }
                    break;
                // Same rule applied to the getLoveToRide entry.
                case LIST_ITEM_LOVE_TO_RIDE:
                    if (TripSyncSettings.get().getUpdatedDate() != null) {
                        mSwitch.setEnabled(TripSyncSettings.get().getErrorFetchingTripSyncSettings() == null);
                        if (TripSyncSettings.get().getLoveToRide() != null) {
                            mForceUpdate = true;
                            mSwitch.setChecked(TripSyncSettings.get().getLoveToRide().isConnected());
                            mForceUpdate = false;
                        }
                    }
                    break;
                // Same rule applied to the getStrava entry.
                case LIST_ITEM_STRAVA:
                    if (TripSyncSettings.get().getUpdatedDate() != null) {
                        mSwitch.setEnabled(TripSyncSettings.get().getErrorFetchingTripSyncSettings() == null);
                        if (TripSyncSettings.get().getStrava() != null) {
                            mForceUpdate = true;
                            mSwitch.setChecked(TripSyncSettings.get().getStrava().isConnected());
                            mForceUpdate = false;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Tappable row with a title and a tinted icon, both set once per holder from the row code:
     * yellow for the two record rows, green for the four activity rows. Setup is skipped when
     * there is no activity, because getString and getResources need the fragment attached.
     */
    private class TitleIconViewHolder extends TripHolder {
        private TitleIconViewHolder(LayoutInflater inflater, ViewGroup parent, int listItem) {
            super(inflater, parent, R.layout.list_item_title_icon);

            itemView.setOnClickListener(this);

            TextView titleView = (TextView) itemView.findViewById(R.id.list_item_title_icon_textview);
            ImageView iconView = (ImageView) itemView.findViewById(R.id.mode_image_view);

            if (getActivity() != null) {
                switch (listItem) {
                    case LIST_ITEM_RECORD_TRIP:
                        titleView.setText(getString(R.string.trips_textview_label_record_a_trip));
                        iconView.setImageResource(R.drawable.ic_list_record_trip);
                        iconView.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.colorYellowIcon, null), PorterDuff.Mode.SRC_IN);
                        break;
                    case LIST_ITEM_TRACK_TRIPS:
                        titleView.setText(getString(R.string.trips_textview_label_auto_record_trips));
                        iconView.setImageResource(R.drawable.ic_list_verified_trips);
                        iconView.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.colorYellowIcon, null), PorterDuff.Mode.SRC_IN);
                        break;
                    case LIST_ITEM_TRIP_CALENDAR:
                        titleView.setText(getString(R.string.trips_textview_label_trip_calendar));
                        iconView.setImageResource(R.drawable.ic_list_trip_calendar);
                        iconView.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.colorGreenIcon, null), PorterDuff.Mode.SRC_IN);
                        break;
                    case LIST_ITEM_COMPLETED_TRIPS:
                        titleView.setText(getString(R.string.trips_textview_label_completed_trips));
                        iconView.setImageResource(R.drawable.ic_list_past_trips);
                        iconView.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.colorGreenIcon, null), PorterDuff.Mode.SRC_IN);
                        break;
                    case LIST_ITEM_TRIP_PROFILES:
                        titleView.setText(getString(R.string.trips_textview_label_trip_profiles));
                        iconView.setImageResource(R.drawable.ic_list_trip_profiles);
                        iconView.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.colorGreenIcon, null), PorterDuff.Mode.SRC_IN);
                        break;
                    case LIST_ITEM_POINTS_REDEMPTIONS:
                        titleView.setText(getString(R.string.trips_textview_label_points_and_redemptions));
                        iconView.setImageResource(R.drawable.ic_list_points_redemptions);
                        iconView.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.colorGreenIcon, null), PorterDuff.Mode.SRC_IN);
                        break;
                }
            }
        }

        private void bind(int listItem) {
            super.bind(listItem);
        }
    }

    /**
     * Plain title row; only LIST_ITEM_BECOME_MEMBER sets text. The row stays clickable from the
     * base constructor, so a tap goes to TripHolder.onClick and opens join and sign-in.
     */
    private class TitleViewHolder extends TripHolder {
        private TitleViewHolder(LayoutInflater inflater, ViewGroup parent, int listItem) {
            super(inflater, parent, R.layout.list_item_title);

            TextView titleView = (TextView) itemView.findViewById(R.id.list_item_title_textview);

            switch (listItem) {
                case LIST_ITEM_BECOME_MEMBER:
                    titleView.setText(getString(R.string.trips_textview_label_become_a_member));
                    break;
            }
        }

        private void bind(int listItem) {
            super.bind(listItem);
        }
    }

    /**
     * Base holder for every row. The constructor inflates the given layout without attaching it,
     * because RecyclerView adds the item view itself, and registers this holder as the row's click
     * listener. bind stores the row code as the view tag and onClick dispatches on that tag, so a
     * row is bound before it can be tapped.
     */
    private abstract class TripHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TripHolder(LayoutInflater inflater, ViewGroup parent, int resource) {
            super(inflater.inflate(resource, parent, false));
            itemView.setOnClickListener(this);
        }

        private void bind(int listItem) {
            itemView.setTag(listItem);
        }

        @Override
        public void onClick(View v) {
            // The tag is unboxed from Integer. Codes with no case here (headers, sync rows,
            // footer) do nothing. For example, tag 18 (LIST_ITEM_COMPLETED_TRIPS) opens the trips
            // summary.
            switch ((int) v.getTag()) {
                case LIST_ITEM_TRACK_TRIPS:
                    showVerifiedTripProfiles();
                    break;
                case LIST_ITEM_RECORD_TRIP:
                    showRecordTrip();
                    break;
                case LIST_ITEM_TRIP_CALENDAR:
                    showTripCalendar();
                    break;
                case LIST_ITEM_COMPLETED_TRIPS:
                    showTripsSummary();
                    break;
                case LIST_ITEM_TRIP_PROFILES:
                    showTripProfiles();
                    break;
                case LIST_ITEM_POINTS_REDEMPTIONS:
                    showPointsRedemptions();
                    break;
                case LIST_ITEM_BECOME_MEMBER:
                    showJoinSignIn();
                    break;
            }
        }
    }

    /**
     * Adapter over the row codes. getItemViewType maps each code to its view type,
     * onCreateViewHolder returns the single cached holder for that type and creates it on first
     * use, and onBindViewHolder binds that cached holder. This works only because each code
     * appears at most once in the list, which updateSectionsAndTitle keeps true.
     */
    private class TripsAdapter extends RecyclerView.Adapter<TripHolder> {
        /**
         * The same List instance as the fragment's mListItems, since both the constructor and
         * setListItems receive it from updateAdapter; in-place edits to the fragment's list change
         * what this adapter reports.
         */
        private List<Integer>   mListItems;

        private TripsAdapter(List<Integer> listItems) {
            mListItems = listItems;
        }

        @Override
        public TripHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The holders are kept in fragment fields so onDestroyView can drop them with the
            // view, and the next view gets fresh holders inflated against its own RecyclerView.
            // Any unknown view type gets the footer holder.
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            switch (viewType) {
                case RECYCLER_VIEW_TYPE_HEADER_RECORD:
                    if (mHeaderRecordView == null)
                        mHeaderRecordView = new HeaderViewHolder(inflater, parent, LIST_ITEM_HEADER_RECORD);
                    return mHeaderRecordView;
                case RECYCLER_VIEW_TYPE_RECORD_TRIP:
                    if (mRecordTripView == null)
                        mRecordTripView = new TitleIconViewHolder(inflater, parent, LIST_ITEM_RECORD_TRIP);
                    return mRecordTripView;
                case RECYCLER_VIEW_TYPE_TRACK_TRIPS:
                    if (mTrackTripsView == null)
                        mTrackTripsView = new TitleIconViewHolder(inflater, parent, LIST_ITEM_TRACK_TRIPS);
                    return mTrackTripsView;
                case RECYCLER_VIEW_TYPE_HEADER_SYNC:
                    if (mHeaderSyncView == null)
                        mHeaderSyncView = new HeaderViewHolder(inflater, parent, LIST_ITEM_HEADER_SYNC);
                    return mHeaderSyncView;
                case RECYCLER_VIEW_TYPE_CARMA:
                    if (mCarmaView == null)
                        mCarmaView = new TitleIconInfoSwitchViewHolder(inflater, parent, LIST_ITEM_CARMA);
                    return mCarmaView;
                case RECYCLER_VIEW_TYPE_FITBIT:
                    if (mFitbitView == null)
                        mFitbitView = new TitleIconInfoSwitchViewHolder(inflater, parent, LIST_ITEM_FITBIT);
                    return mFitbitView;
                case RECYCLER_VIEW_TYPE_GARMIN:
                    if (mGarminView == null)
                        mGarminView = new TitleIconInfoSwitchViewHolder(inflater, parent, LIST_ITEM_GARMIN);
                    return mGarminView;
                case RECYCLER_VIEW_TYPE_LOVE_TO_RIDE:
                    if (mLoveToRideView == null)
                        mLoveToRideView = new TitleIconInfoSwitchViewHolder(inflater, parent, LIST_ITEM_LOVE_TO_RIDE);
                    return mLoveToRideView;
                case RECYCLER_VIEW_TYPE_STRAVA:
                    if (mStravaView == null)
                        mStravaView = new TitleIconInfoSwitchViewHolder(inflater, parent, LIST_ITEM_STRAVA);
                    return mStravaView;
                case RECYCLER_VIEW_TYPE_HEADER_ACTIVITY:
                    if (mHeaderActivityView == null)
                        mHeaderActivityView = new HeaderViewHolder(inflater, parent, LIST_ITEM_HEADER_ACTIVITY);
                    return mHeaderActivityView;
                case RECYCLER_VIEW_TYPE_TRIP_CALENDAR:
                    if (mTripCalendarView == null)
                        mTripCalendarView = new TitleIconViewHolder(inflater, parent, LIST_ITEM_TRIP_CALENDAR);
                    return mTripCalendarView;
                case RECYCLER_VIEW_TYPE_TRIP_PROFILES:
                    if (mTripProfilesView == null)
                        mTripProfilesView = new TitleIconViewHolder(inflater, parent, LIST_ITEM_TRIP_PROFILES);
                    return mTripProfilesView;
                case RECYCLER_VIEW_TYPE_COMPLETED_TRIPS:
                    if (mCompletedTripsView == null)
                        mCompletedTripsView = new TitleIconViewHolder(inflater, parent, LIST_ITEM_COMPLETED_TRIPS);
                    return mCompletedTripsView;
                case RECYCLER_VIEW_TYPE_POINTS_REDEMPTIONS:
                    if (mPointsRedemptionsView == null)
                        mPointsRedemptionsView = new TitleIconViewHolder(inflater, parent, LIST_ITEM_POINTS_REDEMPTIONS);
                    return mPointsRedemptionsView;
                case RECYCLER_VIEW_TYPE_HEADER_JOIN:
                    if (mHeaderJoinView == null)
                        mHeaderJoinView = new HeaderMemberBenefitsViewHolder(inflater, parent);
                    return mHeaderJoinView;
                case RECYCLER_VIEW_TYPE_BECOME_MEMBER:
                    if (mBecomeMemberView == null)
                        mBecomeMemberView = new TitleViewHolder(inflater, parent, LIST_ITEM_BECOME_MEMBER);
                    return mBecomeMemberView;
                case RECYCLER_VIEW_TYPE_FOOTER:
                    if (mFooterView == null)
                        mFooterView = new FooterViewHolder(inflater, parent);
                    return mFooterView;
                default:
                    if (mFooterView == null)
                        mFooterView = new FooterViewHolder(inflater, parent);
                    return mFooterView;
            }
        }

        @Override
        public void onBindViewHolder(TripHolder holder, int position) {
            // Binds the cached field for this code, not the holder argument; they are the same
            // object because onCreateViewHolder only returns the cached holder for each view type.
            // Codes without a case are left unbound.
            int item = mListItems.get(position);

            switch (item) {
                case LIST_ITEM_HEADER_RECORD:
                    mHeaderRecordView.bind(item);
                    break;
                case LIST_ITEM_RECORD_TRIP:
                    mRecordTripView.bind(item);
                    break;
                case LIST_ITEM_TRACK_TRIPS:
                    mTrackTripsView.bind(item);
                    break;
                case LIST_ITEM_HEADER_SYNC:
                    mHeaderSyncView.bind(item);
                    break;
                case LIST_ITEM_CARMA:
                    mCarmaView.bind(item);
                    break;
                case LIST_ITEM_FITBIT:
                    mFitbitView.bind(item);
                    break;
                case LIST_ITEM_GARMIN:
                    mGarminView.bind(item);
                    break;
                case LIST_ITEM_LOVE_TO_RIDE:
                    mLoveToRideView.bind(item);
                    break;
                case LIST_ITEM_STRAVA:
                    mStravaView.bind(item);
                    break;
                case LIST_ITEM_HEADER_ACTIVITY:
                    mHeaderActivityView.bind(item);
                    break;
                case LIST_ITEM_TRIP_CALENDAR:
                    mTripCalendarView.bind(item);
                    break;
                case LIST_ITEM_TRIP_PROFILES:
                    mTripProfilesView.bind(item);
                    break;
                case LIST_ITEM_COMPLETED_TRIPS:
                    mCompletedTripsView.bind(item);
                    break;
                case LIST_ITEM_POINTS_REDEMPTIONS:
                    mPointsRedemptionsView.bind(item);
                    break;
                case LIST_ITEM_HEADER_JOIN:
                    mHeaderJoinView.bind(item);
                    break;
                case LIST_ITEM_BECOME_MEMBER:
                    mBecomeMemberView.bind(item);
                    break;
                case LIST_ITEM_FOOTER:
                    mFooterView.bind(item);
                    break;
                default:
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // Counts the current codes, so it changes as soon as updateSectionsAndTitle rewrites
            // the shared list.
            return mListItems.size();
        }

        @Override
        public long getItemId(int position) {
            // With stable ids turned on in updateAdapter, the row code itself is the id. It is
            // unique within the list, so RecyclerView can match rows across notifyDataSetChanged.
            return mListItems.get(position);
        }

        @Override
        public int getItemViewType(int position) {
            // Codes without a case, LIST_ITEM_FOOTER among them, map to the footer view type.
            switch (mListItems.get(position)) {
                case LIST_ITEM_HEADER_RECORD:
                    return RECYCLER_VIEW_TYPE_HEADER_RECORD;
                case LIST_ITEM_RECORD_TRIP:
                    return RECYCLER_VIEW_TYPE_RECORD_TRIP;
                case LIST_ITEM_TRACK_TRIPS:
                    return RECYCLER_VIEW_TYPE_TRACK_TRIPS;
                case LIST_ITEM_HEADER_SYNC:
                    return RECYCLER_VIEW_TYPE_HEADER_SYNC;
                case LIST_ITEM_CARMA:
                    return RECYCLER_VIEW_TYPE_CARMA;
                case LIST_ITEM_FITBIT:
                    return RECYCLER_VIEW_TYPE_FITBIT;
                case LIST_ITEM_GARMIN:
                    return RECYCLER_VIEW_TYPE_GARMIN;
                case LIST_ITEM_LOVE_TO_RIDE:
                    return RECYCLER_VIEW_TYPE_LOVE_TO_RIDE;
                case LIST_ITEM_STRAVA:
                    return RECYCLER_VIEW_TYPE_STRAVA;
                case LIST_ITEM_HEADER_ACTIVITY:
                    return RECYCLER_VIEW_TYPE_HEADER_ACTIVITY;
                case LIST_ITEM_TRIP_CALENDAR:
                    return RECYCLER_VIEW_TYPE_TRIP_CALENDAR;
                case LIST_ITEM_TRIP_PROFILES:
                    return RECYCLER_VIEW_TYPE_TRIP_PROFILES;
                case LIST_ITEM_COMPLETED_TRIPS:
                    return RECYCLER_VIEW_TYPE_COMPLETED_TRIPS;
                case LIST_ITEM_POINTS_REDEMPTIONS:
                    return RECYCLER_VIEW_TYPE_POINTS_REDEMPTIONS;
                case LIST_ITEM_HEADER_JOIN:
                    return RECYCLER_VIEW_TYPE_HEADER_JOIN;
                case LIST_ITEM_BECOME_MEMBER:
                    return RECYCLER_VIEW_TYPE_BECOME_MEMBER;
                default:
                    return RECYCLER_VIEW_TYPE_FOOTER;
            }
        }

        public void setListItems(List<Integer> listItems) {
            // Swaps the backing list only; the caller still has to call notifyDataSetChanged or
            // setAdapter before RecyclerView redraws.
            mListItems = listItems;
        }
    }

    /**
     * Creates a new TripsFragment.
     * @param gotoAutoRecordedTrips   true if we are to open the AutoRecorded Trips view.
     * @param gotoEditTrip            true if we are to open the EditTrip view.
     * @param gotoEditTripProfile     true if we are to open the EditTripProfile view.
     * @param gotoRecordTrip          true if we are to open the RecordTrip view.
     * @param gotoRecordTripProfile   true if we are to open the RecordTripProfile view.
     * @param gotoViewTrip            true if we are to open the ViewTrip view.
     * @param gotoViewTripProfile     true if we are to open the ViewTripProfile view.
     * @param gotoCompletedTrips      true if we are to open the CompletedTrips view.
     * @param gotoTripCalendar        true if we are to open the TripCalendar view.
     * @param gotoTripProfiles        true if we are to open the TripProfiles view.
     * @param gotoPoints              true if we are to open the Points view.
     * @param gotoPointsAwarded       true if we are to open the Points Awarded view.
     * @param gotoRewards             true if we are to open the Rewards view.
     * @param gotoRewardsRedeemed     true if we are to open the Rewards Redeemed view.
     * @param preselectedVerifiedTripProfileId  the id of the Verified TripProfile we want to show.
     * @param preselectedCompletedTripsMode     the mode selector of the completed trips we want to show.
     * @param preselectedCalendarDate           the date of the TripCalendar view we want to show.
     * @param preselectedTrip                   the Trip we want to show in the RecordTrip or ViewTrip view.
     * @param preselectedTripProfile            the TripProfile we want to show in the trip or TripProfiles views.
     * @param preselectedTripDate               the date of the Trip we want to view in the RecordTrip or ViewTrip views.
     * @param tripProfileOperation              select what operation we want the TripProfiles view to perform.
     */
    public static TripsFragment newInstance(boolean gotoAutoRecordedTrips, boolean gotoEditTrip, boolean gotoEditTripProfile, boolean gotoRecordTrip, boolean gotoRecordTripProfile,
                                            boolean gotoViewTrip, boolean gotoViewTripProfile, boolean gotoCompletedTrips, boolean gotoTripCalendar, boolean gotoTripProfiles,
                                            boolean gotoPoints, boolean gotoPointsAwarded, boolean gotoRewards, boolean gotoRewardsRedeemed, int preselectedVerifiedTripProfileId,
                                            int preselectedCompletedTripsMode, Date preselectedCalendarDate, Trip preselectedTrip, TripProfile preselectedTripProfile,
                                            Date preselectedTripDate, int tripProfileOperation) {
        // Null objects are left out of the bundle, so onCreate reads null for them; the booleans
        // and ints are always stored.
        Bundle args = new Bundle();

        args.putBoolean(ARGUMENT_GOTO_AUTO_RECORDED_TRIPS, gotoAutoRecordedTrips);
        args.putBoolean(ARGUMENT_GOTO_EDIT_TRIP, gotoEditTrip);
        args.putBoolean(ARGUMENT_GOTO_EDIT_TRIP_PROFILE, gotoEditTripProfile);
        args.putBoolean(ARGUMENT_GOTO_RECORD_TRIP, gotoRecordTrip);
        args.putBoolean(ARGUMENT_GOTO_RECORD_TRIP_PROFILE, gotoRecordTripProfile);
        args.putBoolean(ARGUMENT_GOTO_VIEW_TRIP, gotoViewTrip);
        args.putBoolean(ARGUMENT_GOTO_VIEW_TRIP_PROFILE, gotoViewTripProfile);
        args.putBoolean(ARGUMENT_GOTO_COMPLETED_TRIPS, gotoCompletedTrips);
        args.putBoolean(ARGUMENT_GOTO_TRIP_CALENDAR, gotoTripCalendar);
        args.putBoolean(ARGUMENT_GOTO_TRIP_PROFILES, gotoTripProfiles);
        args.putBoolean(ARGUMENT_GOTO_POINTS, gotoPoints);
        args.putBoolean(ARGUMENT_GOTO_POINTS_AWARDED, gotoPointsAwarded);
        args.putBoolean(ARGUMENT_GOTO_REWARDS, gotoRewards);
        args.putBoolean(ARGUMENT_GOTO_REWARDS_REDEEMED, gotoRewardsRedeemed);
        args.putInt(ARGUMENT_PRESELECTED_VERIFIED_TRIP_PROFILE_ID, preselectedVerifiedTripProfileId);
        args.putInt(ARGUMENT_PRESELECTED_COMPLETED_TRIPS_MODE, preselectedCompletedTripsMode);

        if (preselectedCalendarDate != null)
            args.putSerializable(ARGUMENT_PRESELECTED_CALENDAR_DATE, preselectedCalendarDate);

        if (preselectedTrip != null)
            args.putSerializable(ARGUMENT_PRESELECTED_TRIP, preselectedTrip);

        if (preselectedTripProfile != null)
            args.putSerializable(ARGUMENT_PRESELECTED_TRIP_PROFILE, preselectedTripProfile);

        if (preselectedTripDate != null)
            args.putSerializable(ARGUMENT_PRESELECTED_TRIP_DATE, preselectedTripDate);

        args.putInt(ARGUMENT_TRIP_PROFILE_OPERATION, tripProfileOperation);

        TripsFragment fragment = new TripsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments every flag stays false and every preselected value stays 0 or null, so
        // onResume goes straight to its settings fetch.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mGotoAutoRecordedTrips = arguments.getBoolean(ARGUMENT_GOTO_AUTO_RECORDED_TRIPS);
            mGotoEditTrip = arguments.getBoolean(ARGUMENT_GOTO_EDIT_TRIP);
            mGotoEditTripProfile = arguments.getBoolean(ARGUMENT_GOTO_EDIT_TRIP_PROFILE);
            mGotoRecordTrip = arguments.getBoolean(ARGUMENT_GOTO_RECORD_TRIP);
            mGotoRecordTripProfile = arguments.getBoolean(ARGUMENT_GOTO_RECORD_TRIP_PROFILE);
            mGotoViewTrip = arguments.getBoolean(ARGUMENT_GOTO_VIEW_TRIP);
            mGotoViewTripProfile = arguments.getBoolean(ARGUMENT_GOTO_VIEW_TRIP_PROFILE);
            mGotoCompletedTrips = arguments.getBoolean(ARGUMENT_GOTO_COMPLETED_TRIPS);
            mGotoTripCalendar = arguments.getBoolean(ARGUMENT_GOTO_TRIP_CALENDAR);
            mGotoTripProfiles = arguments.getBoolean(ARGUMENT_GOTO_TRIP_PROFILES);
            mGotoPoints = arguments.getBoolean(ARGUMENT_GOTO_POINTS);
            mGotoPointsAwarded = arguments.getBoolean(ARGUMENT_GOTO_POINTS_AWARDED);
            mGotoRewards = arguments.getBoolean(ARGUMENT_GOTO_REWARDS);
            mGotoRewardsRedeemed = arguments.getBoolean(ARGUMENT_GOTO_REWARDS_REDEEMED);
            mPreselectedVerifiedTripProfileId = arguments.getInt(ARGUMENT_PRESELECTED_VERIFIED_TRIP_PROFILE_ID);
            mPreselectedCompletedTripsMode = arguments.getInt(ARGUMENT_PRESELECTED_COMPLETED_TRIPS_MODE);
            mPreselectedCalendarDate = (Date) arguments.getSerializable(ARGUMENT_PRESELECTED_CALENDAR_DATE);
            mPreselectedTrip = (Trip) arguments.getSerializable(ARGUMENT_PRESELECTED_TRIP);
            mPreselectedTripProfile = (TripProfile) arguments.getSerializable(ARGUMENT_PRESELECTED_TRIP_PROFILE);
            mPreselectedTripDate = (Date) arguments.getSerializable(ARGUMENT_PRESELECTED_TRIP_DATE);
            mTripProfileOperation = arguments.getInt(ARGUMENT_TRIP_PROFILE_OPERATION);
        }

        // Created once per fragment instance and kept across view recreation; the adapter and the
        // animation snapshot read this same list.
        mListItems = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so the @Subscribe handlers only run
        // while this view exists and the views and dialog they touch are set.
        EventBus.getDefault().register(this);

        View v = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        matchActivityBackgroundColor(v);

        mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setDistanceToTriggerSync(Device.swipeDistance());
        // A refresh is requested only when a user is logged in and no fetch is already running.
        // Otherwise the spinner is stopped at once, because in that case nothing here starts a
        // request whose handlers would stop it.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (User.get(getActivity()).isLoggedIn() && !TripSyncSettings.get().isGettingTripSyncSettings())
                    refreshTripSyncSettings();
                else
                    mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        mSystemActivityDialog = new SystemActivityDialog(getActivity());

        // The provider is tied to the view lifecycle, so it goes away with the view. When
        // updateTripsFragment() holds, the menu is stored and cleared, leaving no option items on
        // this screen. Selections return false and are not consumed here.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                if (updateTripsFragment()) {
                    mOptionsMenu = menu;
                    updateOptionsMenu();
                }
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return v;
    }

    private void updateOptionsMenu() {
        // Removes every item from the stored menu; it does nothing before onCreateMenu has stored
        // a menu or while there is no activity.
        Log.d(TAG, "updateOptionsMenu: ");
        if (getActivity() != null && mOptionsMenu != null)
            mOptionsMenu.clear();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Only a real animation resource is wrapped. Its listener marks the fragment as animating
        // and copies the row codes at the start. updateAdapter will not create the adapter while
        // animating and sets mRefreshAdapter instead; at the end, if that happened and the codes
        // differ from the copy, the adapter is built then. With nextAnim 0 the default is returned
        // and no flag changes.
        if (nextAnim > 0) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);

            animation.setAnimationListener(new Animation.AnimationListener() {
                List<Integer>   listItems;

                @Override
                public void onAnimationStart(Animation animation) {
                    mFragmentAnimating = true;
                    listItems = new ArrayList<>(mListItems);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mFragmentAnimating = false;
                    if (mRefreshAdapter) {
                        // The check compares size and membership only. For example, a copy of [21,
                        // 22, 20] against a current [1, 2, 4, 12, 15, 16, 17, 18, 19, 20] differs
                        // in size, so updateAdapter runs; a list of the same size holding the same
                        // codes in another order counts as unchanged.
                        if (listItems == null || listItems.size() != mListItems.size() || !(new HashSet<>(listItems).containsAll(mListItems)))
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
        // Dismisses any leftover stored alert, then, when updateTripsFragment() holds, shows the
        // action bar, clears the menu, rebuilds the rows and refreshes the UI before running at
        // most one follow-up in a fixed priority. The account alerts come first, then the goto
        // flags in declaration order, then a settings fetch. Every goto branch needs a logged-in
        // user. For example, with mGotoPoints true, a logged-in user and nothing expired,
        // showPointsRedemptions runs and clears mGotoPoints.
        super.onResume();

        if (mCurrentAlertDialog != null)
            mCurrentAlertDialog.dismiss();

        if (updateTripsFragment()) {
            //Ensure ActionBar is Showing
            showActionBar();

            updateOptionsMenu();
            updateSectionsAndTitle();
            updateUI();

            // The account alerts cannot be cancelled and are not stored in mCurrentAlertDialog, so
            // onPause does not dismiss them; they stay until their button is pressed.
            if (User.get(getActivity()).isLoggedIn() && User.get(getActivity()).isPasswordExpired()) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

                alertDialog.setCancelable(false);
                alertDialog.setTitle(getString(R.string.global_alert_title_password_expired));
                alertDialog.setMessage(getString(R.string.global_alert_message_password_expired));
                alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showPassword();
                    }
                });

                alertDialog.show();
            } else if (User.get(getActivity()).isLoggedIn() && User.get(getActivity()).isProfileExpired()) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

                alertDialog.setCancelable(false);
                alertDialog.setTitle(getString(R.string.global_alert_title_profile_expired));
                alertDialog.setMessage(getString(R.string.global_alert_message_profile_expired));
                alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProfile();
                    }
                });

                alertDialog.show();
            } else if (User.get(getActivity()).isLoggedIn() && User.get(getActivity()).isVerifyEmail()) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

                alertDialog.setCancelable(false);
                alertDialog.setTitle(getString(R.string.global_alert_title_verify_account));
                alertDialog.setMessage(getString(R.string.global_alert_message_verify_account));
                alertDialog.setPositiveButton(R.string.global_button_label_go_to_profile, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProfile();
                    }
                });

                alertDialog.show();
            } else if (mGotoAutoRecordedTrips && User.get(getActivity()).isLoggedIn()) {
                showVerifiedTripProfiles();
            } else if (mGotoEditTrip && User.get(getActivity()).isLoggedIn()) {
                showEditTrip();
            } else if (mGotoEditTripProfile && User.get(getActivity()).isLoggedIn()) {
                showEditTripProfile();
            } else if (mGotoRecordTrip && User.get(getActivity()).isLoggedIn()) {
                showRecordTrip();
            } else if (mGotoRecordTripProfile && User.get(getActivity()).isLoggedIn()) {
                showRecordTripProfile();
            } else if (mGotoViewTrip && User.get(getActivity()).isLoggedIn()) {
                showViewTrip();
            } else if (mGotoViewTripProfile && User.get(getActivity()).isLoggedIn()) {
                showViewTripProfile();
            } else if (mGotoCompletedTrips && User.get(getActivity()).isLoggedIn()) {
                showTripsSummary();
            } else if (mGotoTripCalendar && User.get(getActivity()).isLoggedIn()) {
                showTripCalendar();
            } else if (mGotoTripProfiles && User.get(getActivity()).isLoggedIn()) {
                showTripProfiles();
            } else if (mGotoPoints && User.get(getActivity()).isLoggedIn()) {
                showPointsRedemptions();
            } else if (mGotoPointsAwarded && User.get(getActivity()).isLoggedIn()) {
                showPointsRedemptions();
            } else if (mGotoRewards && User.get(getActivity()).isLoggedIn()) {
                showRewards();
            } else if (mGotoRewardsRedeemed && User.get(getActivity()).isLoggedIn()) {
                showPointsRedemptions();
            } else if (User.get(getActivity()).isLoggedIn() && TripSyncSettings.get().getOAuthErrorMessage() == null) {
                fetchTripSyncSettings();
            }
        }
    }

    @Override
    public void onPause() {
        // Hides and dismisses the progress dialog and the last stored alert, so neither stays on
        // screen over the paused fragment.
        super.onPause();

        if (mSystemActivityDialog != null) {
            mSystemActivityDialog.hide();
            mSystemActivityDialog.dismiss();
        }

        if (mCurrentAlertDialog != null)
            mCurrentAlertDialog.dismiss();
    }

    @Override
    public void onDestroyView() {
        // Every cached holder is dropped because each one wraps an item view from the destroyed
        // hierarchy. mAdapter is kept, and updateAdapter reattaches it to the next RecyclerView
        // through its no-adapter branch. Unregistering here pairs with the registration in
        // onCreateView.
        super.onDestroyView();

        mHeaderRecordView = null;
        mRecordTripView = null;
        mTrackTripsView = null;

        mHeaderSyncView = null;
        mCarmaView = null;
        mFitbitView = null;
        mGarminView = null;
        mLoveToRideView = null;
        mStravaView = null;

        mHeaderActivityView = null;
        mTripCalendarView = null;
        mTripProfilesView = null;
        mCompletedTripsView = null;
        mPointsRedemptionsView = null;

        mHeaderJoinView = null;
        mBecomeMemberView = null;
        mFooterView = null;

        mSystemActivityDialog.dismiss();

        EventBus.getDefault().unregister(this);
    }

    private void fetchTripSyncSettings() {
        // The loading dialog is shown before the singleton is asked to fetch; the settings result
        // handlers below, or onPause, hide it.
        mSystemActivityDialog.showLoading(false);
        if (getActivity() != null)
            TripSyncSettings.get().fetchSettings(getActivity());
    }

    private void refreshTripSyncSettings() {
        // Used by swipe-to-refresh: no loading dialog is shown, so the swipe spinner is the only
        // progress shown, and the result handlers stop it.
        TripSyncSettings.get().refreshSettings(getActivity());
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotTripSyncSettingsMessage(TripSyncSettings.GotTripSyncSettingsMessage message) {
        // Success: hides the progress dialog and the spinner, rebuilds the rows, since sync rows
        // depend on each service having a client id, and rebinds them; the rebind refreshes each
        // switch through bind and updateLayout.
        mSystemActivityDialog.hide();
        mSwipeRefreshLayout.setRefreshing(false);

        updateSectionsAndTitle();
        updateUI();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetTripSyncSettingsMessage(TripSyncSettings.FailedToGetTripSyncSettingsMessage message) {
        // Failure: visible switch rows are refreshed first so they pick up the error state under
        // updateLayout's rules, then the rows are rebuilt and an error alert is shown and stored
        // so onPause can dismiss it.
        if (mCarmaView != null)
            mCarmaView.updateLayout();
        if (mFitbitView != null)
            mFitbitView.updateLayout();
        if (mGarminView != null)
            mGarminView.updateLayout();
        if (mLoveToRideView != null)
            mLoveToRideView.updateLayout();
        if (mStravaView != null)
            mStravaView.updateLayout();

        mSystemActivityDialog.hide();
        mSwipeRefreshLayout.setRefreshing(false);

        updateSectionsAndTitle();
        updateUI();

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle(getString(R.string.global_alert_title_error));
        alertDialog.setMessage(getString(R.string.trips_alert_message_error_loading_trip_sync));
        alertDialog.setPositiveButton(android.R.string.ok, null);
        mCurrentAlertDialog = alertDialog.create();
        mCurrentAlertDialog.show();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTripSyncSettingsAuthorizationFailedMessage(TripSyncSettings.TripSyncSettingsAuthorizationFailedMessage message) {
        // Authorization failure: when the singleton holds a non-empty OAuth message, that message
        // is shown and then cleared, so it appears once and onResume may fetch again; otherwise a
        // generic authorization error string is used.
        mSystemActivityDialog.hide();
        mSwipeRefreshLayout.setRefreshing(false);

        updateSectionsAndTitle();
        updateUI();

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        alertDialog.setTitle(getString(R.string.global_alert_title_error));
        alertDialog.setPositiveButton(android.R.string.ok, null);

        if (TripSyncSettings.get().getOAuthErrorMessage() != null && !TripSyncSettings.get().getOAuthErrorMessage().isEmpty()) {
            alertDialog.setMessage(TripSyncSettings.get().getOAuthErrorMessage());
            TripSyncSettings.get().clearOAuthErrorMessage();
        } else
            alertDialog.setMessage(getString(R.string.trips_alert_message_error_authorizing));

        mCurrentAlertDialog = alertDialog.create();
        mCurrentAlertDialog.show();
    }

    private void showCarmaDetails() {
        // Builds the info dialog for the getCarma entry. The linked name here comes from
        // getServiceName, while the dialog title uses getSourceName. Its first occurrence in the
        // message links to the service's site; when connected, the last occurrence of the
        // update-link text gets a span that starts a trip update. Example: for the message "Src
        // links to App. Update Src", with name "Src" and update text "Update Src", the link covers
        // 0 to 3 and the update span covers 18 to 28.
        if (TripSyncSettings.get().getCarma() != null) {
            String sourceName = TripSyncSettings.get().getCarma().getServiceName(), message;

            SpannableString messageSpan;

            if (TripSyncSettings.get().getCarma().isConnected()) {
                String updateOption = getString(R.string.trips_alert_message_sync_connected_update_link, TripSyncSettings.get().getCarma().getServiceName());
                message = getString(R.string.trips_alert_message_carma_connected_update_option, sourceName, Branding.get(getActivity()).getAppName(),
                        TripSyncSettings.get().getCarma().getServiceName(), updateOption);

                messageSpan = new SpannableString(message);

                int start = message.indexOf(sourceName);
                int end = start + sourceName.length();

                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span; the
                // message is not edited afterwards, so this only fixes the range.
                messageSpan.setSpan(new BaseURLSpan("https://www.gocarma.com"), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // lastIndexOf is used because the update text contains the service name, which
                // also appears earlier in the message.
                start = message.lastIndexOf(updateOption);
                end = start + updateOption.length();

                messageSpan.setSpan(updateCarmaTripsClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // Not connected: only the first occurrence of the name gets a link, with no update
                // span.
                message = getString(R.string.trips_alert_message_carma_not_connected, sourceName, TripSyncSettings.get().getCarma().getServiceName(),
                        Branding.get(getActivity()).getAppName(), TripSyncSettings.get().getCarma().getServiceName());

                messageSpan = new SpannableString(message);

                int start = message.indexOf(sourceName);
                int end = start + sourceName.length();

                messageSpan.setSpan(new BaseURLSpan("https://www.gocarma.com"), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            showSyncDetails(TripSyncSettings.get().getCarma().getSourceName(), messageSpan);
        }
    }

    private void connectToCarma() {
        // Connecting opens the URL from the settings entry in whatever app handles ACTION_VIEW,
        // starting it as a new task. When no app can handle it, the exception is caught and
        // nothing else happens here.
        if (TripSyncSettings.get().getCarma() != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(TripSyncSettings.get().getCarma().getUrl(getActivity())));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app can open this link, so the tap does nothing.
            }
        }
    }

    private void confirmCarmaDisconnect() {
        // Confirmation shown after the user turns a switch off. Cancel runs updateLayout, which
        // sets the switch back from the settings because the user has already moved it; Yes starts
        // the disconnect. The dialog cannot be cancelled, so one of the two buttons must be
        // chosen.
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());

        dialog.setTitle(tripSyncDisconnectTitle(TripSyncSettings.get().getCarma()));
        dialog.setMessage(tripSyncDisconnectMessage(TripSyncSettings.get().getCarma()));

        dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mCarmaView != null)
                    mCarmaView.updateLayout();
            }
        });

        dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                disconnectFromCarma();
            }
        });

        dialog.setCancelable(false);

        mCurrentAlertDialog = dialog.create();
        mCurrentAlertDialog.show();
    }

    private void disconnectFromCarma() {
        // The updating dialog is shown before the request; the disconnect result handlers hide it.
        // With no activity the request is not sent.
        mSystemActivityDialog.showUpdating(true);
        if (getActivity() != null)
            TripSyncSettings.get().disconnectFromCarma(getActivity());
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDisconnectedFromCarmaMessage(TripSyncSettings.DisconnectedFromCarmaMessage message) {
        // Success only hides the dialog; the switch already shows off from the user's tap.
        mSystemActivityDialog.hide();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToDisconnectFromCarmaMessage(TripSyncSettings.FailedToDisconnectFromCarmaMessage message) {
        // Failure: updateUI rebinds the rows, and their updateLayout sets the switch from the
        // settings again; then an error names the service.
        mSystemActivityDialog.hide();
        updateUI();
        showDisconnectErrorFromSource(TripSyncSettings.get().getCarma().getSourceName());
    }

    private BaseClickableSpan updateCarmaTripsClickableSpan() {
        // Span for the update link in the details dialog. It runs BaseClickableSpan's own onClick,
        // dismisses the details dialog (the last stored alert) and then starts the update under
        // the progress dialog.
        return new BaseClickableSpan() {
            @Override
            public void onClick(View view) {
                super.onClick(view);
                if (mCurrentAlertDialog != null)
                    mCurrentAlertDialog.dismiss();
                updateCarmaTrips();
            }
        };
    }

    private void updateCarmaTrips() {
        // The progress dialog stays up until the update result handlers hide it.
        mSystemActivityDialog.showUpdating(true);
        TripSyncSettings.get().updateCarmaTrips(getActivity());
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatedCarmaTripsMessage(TripSyncSettings.UpdatedCarmaTripsMessage message) {
        // The number of trips synced is read from the singleton and picks the singular, plural or
        // none message in showUpdatedTripsAlert.
        mSystemActivityDialog.hide();
        showUpdatedTripsAlert(TripSyncSettings.get().getCarma(), TripSyncSettings.get().getCarmaTripsSynced());
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToUpdateCarmaTripsMessage(TripSyncSettings.FailedToUpdateCarmaTripsMessage message) {
        // Hides the progress dialog and shows an error naming the service.
        mSystemActivityDialog.hide();
        showErrorUpdatingTripsAlert(TripSyncSettings.get().getCarma());
    }

    private void showFitbitDetails() {
        // Same layout as showCarmaDetails for the getFitbit entry, but the linked name and the
        // update text both come from getSourceName, and the connected message takes three format
        // arguments.
        if (TripSyncSettings.get().getFitbit() != null) {
            String sourceName = TripSyncSettings.get().getFitbit().getSourceName(), message;

            SpannableString messageSpan;

            if (TripSyncSettings.get().getFitbit().isConnected()) {
                String updateOption = getString(R.string.trips_alert_message_sync_connected_update_link, TripSyncSettings.get().getFitbit().getSourceName());

                message = getString(R.string.trips_alert_message_fitbit_connected, sourceName, Branding.get(getActivity()).getAppName(), updateOption);

                messageSpan = new SpannableString(message);

                int start = message.indexOf(sourceName);
                int end = start + sourceName.length();

                messageSpan.setSpan(new BaseURLSpan("https://www.fitbit.com"), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                start = message.lastIndexOf(updateOption);
                end = start + updateOption.length();

                messageSpan.setSpan(updateFitbitTripsClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                message = getString(R.string.trips_alert_message_fitbit_not_connected, sourceName, Branding.get(getActivity()).getAppName());

                messageSpan = new SpannableString(message);

                int start = message.indexOf(sourceName);
                int end = start + sourceName.length();

                messageSpan.setSpan(new BaseURLSpan("https://www.fitbit.com"), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            showSyncDetails(TripSyncSettings.get().getFitbit().getSourceName(), messageSpan);
        }
    }

    private void connectToFitbit() {
        // Same view-intent connect as connectToCarma, for the getFitbit entry.
        if (TripSyncSettings.get().getFitbit() != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(TripSyncSettings.get().getFitbit().getUrl(getActivity())));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app can open this link, so the tap does nothing.
            }
        }
    }

    private void confirmFitbitDisconnect() {
        // Same confirm-or-restore dialog as confirmCarmaDisconnect, restoring mFitbitView on
        // cancel.
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());

        dialog.setTitle(tripSyncDisconnectTitle(TripSyncSettings.get().getFitbit()));
        dialog.setMessage(tripSyncDisconnectMessage(TripSyncSettings.get().getFitbit()));

        dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mFitbitView != null)
                    mFitbitView.updateLayout();
            }
        });

        dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                disconnectFromFitbit();
            }
        });

        dialog.setCancelable(false);

        mCurrentAlertDialog = dialog.create();
        mCurrentAlertDialog.show();
    }

    private void disconnectFromFitbit() {
        // Progress dialog first, then the request; the result handlers below hide it.
        mSystemActivityDialog.showUpdating(true);
        if (getActivity() != null)
            TripSyncSettings.get().disconnectFromFitbit(getActivity());
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDisconnectedFromFitbitMessage(TripSyncSettings.DisconnectedFromFitbitMessage message) {
        mSystemActivityDialog.hide();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToDisconnectFromFitbitMessage(TripSyncSettings.FailedToDisconnectFromFitbitMessage message) {
        // Rebinds the rows so the switch matches the settings again, then reports the failure.
        mSystemActivityDialog.hide();
        updateUI();
        showDisconnectErrorFromSource(TripSyncSettings.get().getFitbit().getSourceName());
    }

    private BaseClickableSpan updateFitbitTripsClickableSpan() {
        // Dismisses the details dialog before the update starts, as in
        // updateCarmaTripsClickableSpan.
        return new BaseClickableSpan() {
            @Override
            public void onClick(View view) {
                super.onClick(view);
                if (mCurrentAlertDialog != null)
                    mCurrentAlertDialog.dismiss();
                updateFitbitTrips();
            }
        };
    }

    private void updateFitbitTrips() {
        // The update result handlers hide this progress dialog.
        mSystemActivityDialog.showUpdating(true);
        TripSyncSettings.get().updateFitbitTrips(getActivity());
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatedFitbitTripsMessage(TripSyncSettings.UpdatedFitbitTripsMessage message) {
        // The synced trip count is read from getFitbitTripsSynced.
        mSystemActivityDialog.hide();
        showUpdatedTripsAlert(TripSyncSettings.get().getFitbit(), TripSyncSettings.get().getFitbitTripsSynced());
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToUpdateFitbitTripsMessage(TripSyncSettings.FailedToUpdateFitbitTripsMessage message) {
        mSystemActivityDialog.hide();
        showErrorUpdatingTripsAlert(TripSyncSettings.get().getFitbit());
    }

    private void showGarminDetails() {
        // For the getGarmin entry neither state adds an update link; only the first occurrence of
        // the source name is linked.
        if (TripSyncSettings.get().getGarmin() != null) {
            String sourceName = TripSyncSettings.get().getGarmin().getSourceName(), message;

            SpannableString messageSpan;

            if (TripSyncSettings.get().getGarmin().isConnected()) {
                message = getString(R.string.trips_alert_message_garmin_connected, sourceName, Branding.get(getActivity()).getAppName());

                messageSpan = new SpannableString(message);

                int start = message.indexOf(sourceName);
                int end = start + sourceName.length();

                messageSpan.setSpan(new BaseURLSpan("https://www.garmin.com"), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                message = getString(R.string.trips_alert_message_garmin_not_connected, sourceName, Branding.get(getActivity()).getAppName());

                messageSpan = new SpannableString(message);

                int start = message.indexOf(sourceName);
                int end = start + sourceName.length();

                messageSpan.setSpan(new BaseURLSpan("https://www.garmin.com"), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            showSyncDetails(TripSyncSettings.get().getGarmin().getSourceName(), messageSpan);
        }
    }

    private void connectToGarmin() {
        // Unlike the other connect methods, this also checks the activity, the URL and the parsed
        // Uri for null before building the intent.
        if (getActivity() != null && TripSyncSettings.get().getGarmin() != null && TripSyncSettings.get().getGarmin().getUrl(getActivity()) != null) {
            Uri uri = Uri.parse(TripSyncSettings.get().getGarmin().getUrl(getActivity()));
            if (uri != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app can open this link, so the tap does nothing.
                }
            }
        }
    }

    private void confirmGarminDisconnect() {
        // Same confirm-or-restore dialog, restoring mGarminView on cancel.
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());

        dialog.setTitle(tripSyncDisconnectTitle(TripSyncSettings.get().getGarmin()));
        dialog.setMessage(tripSyncDisconnectMessage(TripSyncSettings.get().getGarmin()));

        dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mGarminView != null)
                    mGarminView.updateLayout();
            }
        });

        dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                disconnectFromGarmin();
            }
        });

        dialog.setCancelable(false);

        mCurrentAlertDialog = dialog.create();
        mCurrentAlertDialog.show();
    }

    private void disconnectFromGarmin() {
        // Progress dialog first; the Garmin disconnect result handlers hide it.
        mSystemActivityDialog.showUpdating(true);
        if (getActivity() != null)
            TripSyncSettings.get().disconnectFromGarmin(getActivity());
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDisconnectedFromGarminMessage(TripSyncSettings.DisconnectedFromGarminMessage message) {
        mSystemActivityDialog.hide();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToDisconnectFromGarminMessage(TripSyncSettings.FailedToDisconnectFromGarminMessage message) {
        // Rebinds the rows so the switch matches the settings, then reports the failure.
        mSystemActivityDialog.hide();
        updateUI();
        showDisconnectErrorFromSource(TripSyncSettings.get().getGarmin().getSourceName());
    }

    private void showLoveToRideDetails() {
        // No update link for this entry. When not connected, both the first and the last
        // occurrence of the source name are linked; with only one occurrence the two spans cover
        // the same range.
        if (TripSyncSettings.get().getLoveToRide() != null) {
            String sourceName = TripSyncSettings.get().getLoveToRide().getSourceName(), message;

            SpannableString messageSpan;

            if (TripSyncSettings.get().getLoveToRide().isConnected()) {
                message = getString(R.string.trips_alert_message_love_to_ride_connected, sourceName, Branding.get(getActivity()).getAppName(), sourceName);

                messageSpan = new SpannableString(message);

                int start = message.indexOf(sourceName);
                int end = start + sourceName.length();

                messageSpan.setSpan(new BaseURLSpan("https://www.lovetoride.net"), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                message = getString(R.string.trips_alert_message_love_to_ride_not_connected, sourceName, sourceName, Branding.get(getActivity()).getAppName(), sourceName);

                messageSpan = new SpannableString(message);

                int start = message.indexOf(sourceName);
                int end = start + sourceName.length();

                messageSpan.setSpan(new BaseURLSpan("https://www.lovetoride.net"), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                start = message.lastIndexOf(sourceName);
                end = start + sourceName.length();

                messageSpan.setSpan(new BaseURLSpan("https://www.lovetoride.net"), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            showSyncDetails(TripSyncSettings.get().getLoveToRide().getSourceName(), messageSpan);
        }
    }

    private void connectToLoveToRide() {
        // Same view-intent connect, for the getLoveToRide entry.
        if (TripSyncSettings.get().getLoveToRide() != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(TripSyncSettings.get().getLoveToRide().getUrl(getActivity())));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app can open this link, so the tap does nothing.
            }
        }
    }

    private void confirmLoveToRideDisconnect() {
        // Same confirm-or-restore dialog, restoring mLoveToRideView on cancel.
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());

        dialog.setTitle(tripSyncDisconnectTitle(TripSyncSettings.get().getLoveToRide()));
        dialog.setMessage(tripSyncDisconnectMessage(TripSyncSettings.get().getLoveToRide()));

        dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mLoveToRideView != null)
                    mLoveToRideView.updateLayout();
            }
        });

        dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                disconnectFromLoveToRide();
            }
        });

        dialog.setCancelable(false);

        mCurrentAlertDialog = dialog.create();
        mCurrentAlertDialog.show();
    }

    private void disconnectFromLoveToRide() {
        // Progress dialog first; the matching result handlers hide it.
        mSystemActivityDialog.showUpdating(true);
        if (getActivity() != null)
            TripSyncSettings.get().disconnectFromLoveToRide(getActivity());
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDisconnectedFromLoveToRideMessage(TripSyncSettings.DisconnectedFromLoveToRideMessage message) {
        mSystemActivityDialog.hide();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToDisconnectFromLoveToRideMessage(TripSyncSettings.FailedToDisconnectFromLoveToRideMessage message) {
        // Rebinds the rows so the switch matches the settings, then reports the failure.
        mSystemActivityDialog.hide();
        updateUI();
        showDisconnectErrorFromSource(TripSyncSettings.get().getLoveToRide().getSourceName());
    }

    private void showStravaDetails() {
        // When connected, the first occurrence of the source name is linked and the last
        // occurrence of the update text, built from getServiceName, starts an update. When not
        // connected, the first and last occurrences of the source name are both linked.
        if (TripSyncSettings.get().getStrava() != null) {
            String sourceName = TripSyncSettings.get().getStrava().getSourceName(), message;

            SpannableString messageSpan;

            if (TripSyncSettings.get().getStrava().isConnected()) {
                String updateOption = getString(R.string.trips_alert_message_sync_connected_update_link, TripSyncSettings.get().getStrava().getServiceName());

                message = getString(R.string.trips_alert_message_strava_connected, sourceName, Branding.get(getActivity()).getAppName(), updateOption);

                messageSpan = new SpannableString(message);

                int start = message.indexOf(sourceName);
                int end = start + sourceName.length();

                messageSpan.setSpan(new BaseURLSpan("https://www.strava.com/"), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                start = message.lastIndexOf(updateOption);
                end = start + updateOption.length();

                messageSpan.setSpan(updateStravaTripsClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                message = getString(R.string.trips_alert_message_strava_not_connected, sourceName, Branding.get(getActivity()).getAppName());

                messageSpan = new SpannableString(message);

                int start = message.indexOf(sourceName);
                int end = start + sourceName.length();

                messageSpan.setSpan(new BaseURLSpan("https://www.strava.com"), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                start = message.lastIndexOf(sourceName);
                end = start + sourceName.length();

                messageSpan.setSpan(new BaseURLSpan("https://www.strava.com"), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            showSyncDetails(TripSyncSettings.get().getStrava().getSourceName(), messageSpan);
        }
    }

    private void connectToStrava() {
        // Same view-intent connect, for the getStrava entry.
        if (TripSyncSettings.get().getStrava() != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(TripSyncSettings.get().getStrava().getUrl(getActivity())));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app can open this link, so the tap does nothing.
            }
        }
    }

    private void confirmStravaDisconnect() {
        // Same confirm-or-restore dialog, restoring mStravaView on cancel.
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());

        dialog.setTitle(tripSyncDisconnectTitle(TripSyncSettings.get().getStrava()));
        dialog.setMessage(tripSyncDisconnectMessage(TripSyncSettings.get().getStrava()));

        dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mStravaView != null)
                    mStravaView.updateLayout();
            }
        });

        dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                disconnectFromStrava();
            }
        });

        dialog.setCancelable(false);

        mCurrentAlertDialog = dialog.create();
        mCurrentAlertDialog.show();
    }

    private void disconnectFromStrava() {
        // Progress dialog first; the matching result handlers hide it.
        mSystemActivityDialog.showUpdating(true);
        if (getActivity() != null)
            TripSyncSettings.get().disconnectFromStrava(getActivity());
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDisconnectedFromStravaMessage(TripSyncSettings.DisconnectedFromStravaMessage message) {
        mSystemActivityDialog.hide();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToDisconnectFromStravaMessage(TripSyncSettings.FailedToDisconnectFromStravaMessage message) {
        // Rebinds the rows so the switch matches the settings, then reports the failure.
        mSystemActivityDialog.hide();
        updateUI();
        showDisconnectErrorFromSource(TripSyncSettings.get().getStrava().getSourceName());
    }

    private BaseClickableSpan updateStravaTripsClickableSpan() {
        // Dismisses the details dialog before the update starts, as the other update-link spans
        // do.
        return new BaseClickableSpan() {
            @Override
            public void onClick(View view) {
                super.onClick(view);
                if (mCurrentAlertDialog != null)
                    mCurrentAlertDialog.dismiss();
                updateStravaTrips();
            }
        };
    }

    private void updateStravaTrips() {
        // The update result handlers hide this progress dialog.
        mSystemActivityDialog.showUpdating(true);
        TripSyncSettings.get().updateStravaTrips(getActivity());
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatedStravaTripsMessage(TripSyncSettings.UpdatedStravaTripsMessage message) {
        // The synced trip count is read from getStravaTripsSynced.
        mSystemActivityDialog.hide();
        showUpdatedTripsAlert(TripSyncSettings.get().getStrava(), TripSyncSettings.get().getStravaTripsSynced());
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToUpdateStravaTripsMessage(TripSyncSettings.FailedToUpdateStravaTripsMessage message) {
        mSystemActivityDialog.hide();
        showErrorUpdatingTripsAlert(TripSyncSettings.get().getStrava());
    }

    /**
     * Shows a span-bearing message in a custom text view so the links work. LinkMovementMethod
     * routes taps to the spans, which a plain dialog message would not do. The layout is inflated
     * with mRecyclerView as parent only for its layout params and is not attached to it.
     */
    private void showSyncDetails(String title, SpannableString message) {
        if (getActivity() != null) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

            View alertView = getActivity().getLayoutInflater().inflate(R.layout.dialog_text_view, mRecyclerView, false);

            TextView textView = (TextView) alertView.findViewById(R.id.textView);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(message);

            alertDialog.setView(alertView);
            alertDialog.setPositiveButton(android.R.string.ok, null);

            alertDialog.setTitle(title);

            // Stored so the update-link spans can dismiss this dialog before starting an update.
            mCurrentAlertDialog = alertDialog.create();
            mCurrentAlertDialog.show();
        }
    }

    /**
     * Picks the message from the trip count: 0 or less gives the no-trips text naming the service,
     * 1 gives the singular text, and any other count the plural text formatted by Format. For
     * example, 5 becomes Format.get().trips(5) in the plural text. The title is the setting's
     * source name.
     */
    private void showUpdatedTripsAlert(TripSyncSetting setting, int trips) {
        if (getActivity() != null) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

            alertDialog.setPositiveButton(android.R.string.ok, null);

            String message;

            if (trips <= 0)
                message = getString(R.string.trips_alert_message_synced_no_trips, setting.getServiceName(), Branding.get(getActivity()).getAppName());
            else if (trips == 1)
                message = getString(R.string.trips_alert_message_synced_1_trip, Branding.get(getActivity()).getAppName());
            else
                message = getString(R.string.trips_alert_message_synced_n_trips, Format.get().trips(trips), Branding.get(getActivity()).getAppName());

            alertDialog.setTitle(setting.getSourceName());
            alertDialog.setMessage(message);

            mCurrentAlertDialog = alertDialog.create();
            mCurrentAlertDialog.show();
        }
    }

    private void showErrorUpdatingTripsAlert(TripSyncSetting setting) {
        // Generic error title with a message naming the service whose trips could not be updated.
        if (getActivity() != null) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

            alertDialog.setTitle(getString(R.string.global_alert_title_error));
            alertDialog.setPositiveButton(android.R.string.ok, null);

            alertDialog.setMessage(getString(R.string.trips_alert_message_error_updating_trips, setting.getServiceName()));

            mCurrentAlertDialog = alertDialog.create();
            mCurrentAlertDialog.show();
        }
    }

    private void showDisconnectErrorFromSource(String sourceName) {
        // The title falls back to the generic error title when sourceName is null; the message is
        // formatted with sourceName either way.
        if (getActivity() != null) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

            alertDialog.setPositiveButton(android.R.string.ok, null);
            alertDialog.setTitle(sourceName != null ? sourceName : getString(R.string.global_alert_title_error));
            alertDialog.setMessage(getString(R.string.trips_alert_message_error_disconnecting, sourceName));

            mCurrentAlertDialog = alertDialog.create();
            mCurrentAlertDialog.show();
        }
    }

    /**
     * Title and message of the disconnect confirmation, filled from the setting's names and the
     * branded app name.
     */
    private String tripSyncDisconnectTitle(TripSyncSetting setting) {
        return getString(R.string.trips_alert_title_disconnect, setting.getSourceName());
    }

    private String tripSyncDisconnectMessage(TripSyncSetting setting) {
        return getString(R.string.trips_alert_message_disconnect, setting.getServiceName(), Branding.get(getActivity()).getAppName(), setting.getSourceName());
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
     * Rebuilds the row codes; the title itself is set by setTitle. Logged in: record header,
     * record row, the track row when branding enables trip tracking, a sync header and one row for
     * each service with a non-empty client id, the four activity rows and the footer. Logged out:
     * join header, become-member row and footer. Example: logged in, no trip tracking, only the
     * Fitbit and Strava entries with client ids gives [1, 2, 4, 6, 12, 15, 16, 17, 18, 19, 20].
     */
    private void updateSectionsAndTitle() {
        List<Integer> listItems = new ArrayList<>();

        if (User.get(getActivity()).isLoggedIn()) {
            listItems.add(LIST_ITEM_HEADER_RECORD);
            listItems.add(LIST_ITEM_RECORD_TRIP);
            if (Branding.get(getActivity()).isTripTracking())
                listItems.add(LIST_ITEM_TRACK_TRIPS);

            // A service row is listed only when its settings entry exists and its client id is
            // neither null nor empty.
            boolean updateCarma = TripSyncSettings.get().getCarma() != null && TripSyncSettings.get().getCarma().getClientId() != null && !TripSyncSettings.get().getCarma().getClientId().isEmpty();
            boolean updateFitbit = TripSyncSettings.get().getFitbit() != null && TripSyncSettings.get().getFitbit().getClientId() != null && !TripSyncSettings.get().getFitbit().getClientId().isEmpty();
            boolean updateGarmin = TripSyncSettings.get().getGarmin() != null && TripSyncSettings.get().getGarmin().getClientId() != null && !TripSyncSettings.get().getGarmin().getClientId().isEmpty();
            boolean updateLoveToRide = TripSyncSettings.get().getLoveToRide() != null && TripSyncSettings.get().getLoveToRide().getClientId() != null && !TripSyncSettings.get().getLoveToRide().getClientId().isEmpty();
            boolean updateStrava = TripSyncSettings.get().getStrava() != null && TripSyncSettings.get().getStrava().getClientId() != null && !TripSyncSettings.get().getStrava().getClientId().isEmpty();

            // The sync header is added only when at least one service row follows it, and the rows
            // keep a fixed service order.
            if (updateCarma || updateFitbit || updateGarmin || updateLoveToRide || updateStrava) {
                listItems.add(LIST_ITEM_HEADER_SYNC);

                if (updateCarma)
                    listItems.add(LIST_ITEM_CARMA);

                if (updateFitbit)
                    listItems.add(LIST_ITEM_FITBIT);

                if (updateGarmin)
                    listItems.add(LIST_ITEM_GARMIN);

                if (updateLoveToRide)
                    listItems.add(LIST_ITEM_LOVE_TO_RIDE);

                if (updateStrava)
                    listItems.add(LIST_ITEM_STRAVA);
            }

            listItems.add(LIST_ITEM_HEADER_ACTIVITY);
            listItems.add(LIST_ITEM_TRIP_CALENDAR);
            listItems.add(LIST_ITEM_TRIP_PROFILES);
            listItems.add(LIST_ITEM_COMPLETED_TRIPS);
            listItems.add(LIST_ITEM_POINTS_REDEMPTIONS);

            listItems.add(LIST_ITEM_FOOTER);
        } else {
            listItems.add(LIST_ITEM_HEADER_JOIN);
            listItems.add(LIST_ITEM_BECOME_MEMBER);

            listItems.add(LIST_ITEM_FOOTER);
        }

        // The list is changed in place, not replaced, so the adapter, which holds the same
        // reference, sees the new rows.
        mListItems.clear();
        mListItems.addAll(listItems);
    }

    private void setTitle() {
        // The title changes only when updateTripsFragment() holds and an activity is present; it
        // depends only on whether a user is logged in.
        if (updateTripsFragment() && getActivity() != null) {
            if (User.get(getActivity()).isLoggedIn())
                getActivity().setTitle(getString(R.string.trips_title_trips));
            else
                getActivity().setTitle(getString(R.string.trips_title_member_benefits));
        }
    }

    private void updateUI() {
        // The title is set before the adapter is refreshed; both read the current login state and
        // list.
        setTitle();
        updateAdapter();
    }

    private void updateAdapter() {
        // Does nothing when the fragment is not added or the list is empty. A missing adapter is
        // created with stable ids, unless an animation is playing, in which case mRefreshAdapter
        // defers it to the end of the animation. An existing adapter is reattached when the
        // RecyclerView has none, as after view recreation; otherwise it is told the whole data set
        // changed.
        if (isAdded() && mListItems != null) {
            if (!mListItems.isEmpty()) {
                if (mAdapter == null) {
                    if (!mFragmentAnimating) {
                        mAdapter = new TripsAdapter(mListItems);
                        mAdapter.setHasStableIds(true);
                        mRecyclerView.setAdapter(mAdapter);
                    } else
                        mRefreshAdapter = true;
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

    /**
     * Both edit paths open the trip screen as editable, using whatever preselected values the
     * launch arguments gave.
     */
    private void showEditTrip() {
        mGotoEditTrip = false;
        showTrip(true);
    }

    private void showEditTripProfile() {
        mGotoEditTripProfile = false;
        showTrip(true);
    }

    /**
     * Passes the current time as the trip date, while showRecordTripProfile passes no date; both
     * open an editable trip screen.
     */
    private void showRecordTrip() {
        mGotoRecordTrip = false;
        mPreselectedTripDate = new Date();
        showTrip(true);
    }

    private void showRecordTripProfile() {
        mGotoRecordTripProfile = false;
        mPreselectedTripDate = null;
        showTrip(true);
    }

    /**
     * Both view paths open the trip screen as read-only.
     */
    private void showViewTrip() {
        mGotoViewTrip = false;
        showTrip(false);
    }

    private void showViewTripProfile() {
        mGotoViewTripProfile = false;
        showTrip(false);
    }

    private void showTrip(boolean editable) {
        // The preselected trip, profile and date are passed on and then cleared, so a later tap on
        // the record row starts without them. The activity is cast to BottomNavActivity and asked
        // to change fragment.
        RecordTripFragment fragment = RecordTripFragment.newInstance(mPreselectedTrip, mPreselectedTripProfile, mPreselectedTripDate, editable);
        mPreselectedTrip = null;
        mPreselectedTripProfile = null;
        mPreselectedTripDate = null;

        BottomNavActivity activity = (BottomNavActivity) getActivity();
        if (activity != null)
            activity.changeFragment(fragment);
    }

    private void showVerifiedTripProfiles() {
        // The flag and id are read before being reset, so launch values reach the new fragment
        // once; after the first call it receives false and -1.
        VerifiedTripProfilesFragment fragment = VerifiedTripProfilesFragment.newInstance(mGotoAutoRecordedTrips, mPreselectedVerifiedTripProfileId);
        mGotoAutoRecordedTrips = false;
        mPreselectedVerifiedTripProfileId = -1;
        showFragment(fragment, false);
    }

    private void showTripCalendar() {
        // The flag is cleared first, but the preselected date is still passed and then cleared.
        mGotoTripCalendar = false;
        TripCalendarFragment fragment = TripCalendarFragment.newInstance(mPreselectedCalendarDate);
        mPreselectedCalendarDate = null;
        showFragment(fragment, false);
    }

    private void showTripProfiles() {
        mGotoTripProfiles = false;
        // The preselected profile is used once; mTripProfileOperation is passed unchanged every
        // time.
        TripProfilesFragment fragment = TripProfilesFragment.newInstance(mPreselectedTripProfile, mTripProfileOperation);
        mPreselectedTripProfile = null;
        showFragment(fragment, false);
    }

    private void showTripsSummary() {
        // The flag and mode are read before being reset to false and 0.
        TripsSummaryFragment fragment = TripsSummaryFragment.newInstance(mGotoCompletedTrips, mPreselectedCompletedTripsMode);
        mGotoCompletedTrips = false;
        mPreselectedCompletedTripsMode = 0;
        showFragment(fragment, false);
    }

    private void showPointsRedemptions() {
        // The redeemed and awarded flags are passed on; mGotoPoints is only cleared, so that path
        // opens the screen with both false. All three are reset.
        PointsRedemptionsFragment fragment = PointsRedemptionsFragment.newInstance(mGotoRewardsRedeemed, mGotoPointsAwarded);
        mGotoPoints = false;
        mGotoRewardsRedeemed = false;
        mGotoPointsAwarded = false;
        showFragment(fragment, false);
    }

    private void showRewards() {
        // Switches to another bottom navigation tab rather than pushing a fragment onto this one.
        mGotoRewards = false;
        BottomNavActivity activity = (BottomNavActivity) getActivity();
        if (activity != null)
            activity.changeBottomNavFragment(RewardsFragment.newInstance(false, -1, -1));
    }

    private void showJoinSignIn() {
        // Switches to the MeFragment tab with null, 0, 0 and all 39 boolean flags false.
        BottomNavActivity activity = (BottomNavActivity) getActivity();
        if (activity != null)
            activity.changeBottomNavFragment(MeFragment.newInstance(null, 0, 0,
                    false, false, false, false, false, false, false, false, false, false,
                    false, false, false, false, false, false, false, false, false, false,
                    false, false, false, false, false, false, false, false, false, false,
                    false, false, false, false, false, false, false, false, false));
    }

    private void showPassword() {
        // Same call shape as showJoinSignIn, with only the ninth boolean flag true.
        MeFragment fragment = MeFragment.newInstance(null, 0, 0,
                false, false, false, false, false, false, false, false, true, false,
                false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false);
        BottomNavActivity activity = (BottomNavActivity) getActivity();
        if (activity != null)
            activity.changeBottomNavFragment(fragment);
    }

    private void showProfile() {
        // Same call shape as showJoinSignIn, with only the eleventh boolean flag true.
        MeFragment fragment = MeFragment.newInstance(null, 0, 0,
                false, false, false, false, false, false, false, false, false, false,
                true, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false);
        BottomNavActivity activity = (BottomNavActivity) getActivity();
        if (activity != null)
            activity.changeBottomNavFragment(fragment);
    }
}
