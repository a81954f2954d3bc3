package com.peldaria.qummute.controller;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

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
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.LocateMe;
import com.peldaria.qummute.model.Location;
import com.peldaria.qummute.model.Route;
import com.peldaria.qummute.model.RoutePolyline;
import com.peldaria.qummute.model.TripTime;
import com.peldaria.qummute.model.TripTimes;
import com.peldaria.qummute.model.VolunteerDayTimes;
import com.peldaria.qummute.model.VolunteerProfile;
import com.peldaria.qummute.model.VolunteerProfiles;
import com.peldaria.qummute.view.BaseClickableSpan;
import com.peldaria.qummute.view.BaseEditText;
import com.peldaria.qummute.view.BaseSpinner;
import com.peldaria.qummute.view.BaseSpinnerAdapter;
import com.peldaria.qummute.view.BorderConstraintLayout;
import com.peldaria.qummute.view.BorderTextView;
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

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Form state lives in the fragment's fields rather than in the view holders, so a holder can be
 * rebuilt at any time from those fields. The embedded MapView needs its lifecycle forwarded by
 * hand, which the onStart, onResume, onPause, onStop, onSaveInstanceState, onLowMemory and destroy
 * callbacks below do whenever mMapView exists.
 */
public class VolunteerProfileFragment extends BaseFragment {
    private static final String TAG = "QM_VolProfileFragment";
    /**
     * Returned by getFragmentContainerType for BaseFragment.
     */
    public static final int FRAGMENT_CONTAINER_TYPE = 2;

    /**
     * Bundle keys written by newInstance and read back in onCreate; both sides must use the same
     * constants.
     */
    private static final String ARGUMENT_VOLUNTEER_PROFILE = "volunteer_profile";
    private static final String ARGUMENT_CAN_EDIT = "can_edit";

    /**
     * Tags stored on the shared callout with setCalloutTag. Each showXError method compares the
     * current tag and skips rebuilding the callout when the same error is already visible, so the
     * values only need to differ from one another.
     */
    private static final int ERROR_NO_PICKUP = 11;
    private static final int ERROR_NO_DROPOFF = 12;
    private static final int ERROR_NO_FROM = 13;
    private static final int ERROR_NO_TO = 14;
    private static final int ERROR_NO_DAYS = 15;
    private static final int ERROR_NO_TIME = 16;
    private static final int ERROR_NO_ABOUT = 17;
    private static final int ERROR_NAME_INVALID = 18;

    /**
     * Row identifiers kept in mListItems. updateSections fixes their order, positionForListItem
     * searches them, and each holder's bind stores the identifier as the item view's tag.
     */
    private static final int LIST_ITEM_HEADER_ROUTE = 1;
    private static final int LIST_ITEM_PICKUP = 2;
    private static final int LIST_ITEM_DROPOFF = 3;
    private static final int LIST_ITEM_MAP = 4;
    private static final int LIST_ITEM_MAP_FOOTER = 5;
    private static final int LIST_ITEM_HEADER_WHEN = 6;
    private static final int LIST_ITEM_FROM = 7;
    private static final int LIST_ITEM_TO = 8;
    private static final int LIST_ITEM_DAYS_TIMES = 9;
    private static final int LIST_ITEM_HEADER_ABOUT = 10;
    private static final int LIST_ITEM_ABOUT = 11;
    private static final int LIST_ITEM_HEADER_NAME = 12;
    private static final int LIST_ITEM_NAME = 13;
    private static final int LIST_ITEM_HEADER_BUTTONS = 14;
    private static final int LIST_ITEM_SAVE = 15;
    private static final int LIST_ITEM_EDIT = 16;
    private static final int LIST_ITEM_DELETE = 17;
    private static final int LIST_ITEM_FOOTER = 18;

    /**
     * View types returned by getItemViewType, one per row identifier, and mapped back to a cached
     * holder in onCreateViewHolder. Each row appears at most once in the list, so one holder per
     * view type is enough.
     */
    private static final int RECYCLER_VIEW_TYPE_HEADER_ROUTE = 0x15;
    private static final int RECYCLER_VIEW_TYPE_PICKUP = 0x16;
    private static final int RECYCLER_VIEW_TYPE_DROPOFF = 0x17;
    private static final int RECYCLER_VIEW_TYPE_MAP = 0x18;
    private static final int RECYCLER_VIEW_TYPE_MAP_FOOTER = 0x19;
    private static final int RECYCLER_VIEW_TYPE_HEADER_WHEN = 0x1A;
    private static final int RECYCLER_VIEW_TYPE_FROM = 0x1B;
    private static final int RECYCLER_VIEW_TYPE_TO = 0x1C;
    private static final int RECYCLER_VIEW_TYPE_DAYS_TIMES = 0x1D;
    private static final int RECYCLER_VIEW_TYPE_HEADER_ABOUT = 0x1E;
    private static final int RECYCLER_VIEW_TYPE_ABOUT = 0x1F;
    private static final int RECYCLER_VIEW_TYPE_HEADER_NAME = 0x20;
    private static final int RECYCLER_VIEW_TYPE_NAME = 0x21;
    private static final int RECYCLER_VIEW_TYPE_HEADER_BUTTONS = 0x22;
    private static final int RECYCLER_VIEW_TYPE_SAVE = 0x23;
    private static final int RECYCLER_VIEW_TYPE_EDIT = 0x24;
    private static final int RECYCLER_VIEW_TYPE_DELETE = 0x25;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 0x26;

    /**
     * Profile being shown; null when the form creates a new one. It decides which button rows
     * appear, whether the saved profile keeps an existing id, and the lower bound in setMinDate.
     */
    private VolunteerProfile mVolunteerProfile;
    /**
     * Gates every edit listener and the text colours; read from the arguments in onCreate and set
     * to true by editVolunteerProfile.
     */
    private boolean mCanEdit;
    /**
     * Selectable times from TripTimes.tripTimes. Spinner position i always refers to
     * mTripTimes.get(i), which the spinner adapter, selectSpinnerViewTime and the onItemSelected
     * listeners rely on.
     */
    private List<TripTime> mTripTimes;
    /**
     * One entry per weekday, index equal to the day number 0 to 6. It comes from Arrays.asList, so
     * set() works but add or remove would throw UnsupportedOperationException.
     */
    private List<VolunteerDayTimes> mSelectedDaysTimes;
    /**
     * Working copies of the profile's route and dates; the rows read and write these, and
     * checkToSave builds the new profile from them.
     */
    private Location mSelectedPickup;
    private Location mSelectedDropoff;
    private Date mSelectedFromDate;
    private Date mSelectedToDate;
    /**
     * Name and about text as last typed; the TextWatchers update them on every change and
     * checkToSave trims them.
     */
    private String mName;
    private String mAbout;
    /**
     * Shared scratch calendar used by both date pickers, setDate and checkToSave. Its time of day
     * survives each date pick, so it always holds whatever the last user left in it.
     */
    private final Calendar mCalendar = Calendar.getInstance();

    /**
     * Compared by identity in changedLocation to decide whether a picked location is the pickup or
     * the dropoff.
     */
    private TitleTextViewHolder mSelectedAddressViewHolder; // holder with address that has just been selected

    /**
     * Created the first time a location with coordinates is shown on a ready map, then only moved.
     */
    private Marker mPickupMarker;
    private Marker mDropoffMarker;
    /**
     * Null until the first route is drawn. MapFooterViewHolder shows the route disclaimer only
     * when this is non-null.
     */
    private List<Polyline> mPolylines;

    /**
     * Kept from onCreateView because MapView.onCreate is called later, when the map row's holder
     * is constructed.
     */
    private Bundle mSavedInstanceState;

    private RecyclerView mRecyclerView;
    /**
     * Rows in display order; updateSections replaces the whole list and updateAdapter hands the
     * new list to the adapter.
     */
    private List<Integer> mListItems;
    private VolunteerRideAdapter mAdapter;

    /**
     * Cached holders, one per row type. onCreateViewHolder fills them and onBindViewHolder binds
     * through them, and onDestroyView sets them all back to null.
     */
    private HeaderViewHolder mRouteHeaderViewHolder;
    private TitleTextViewHolder mPickupViewHolder;
    private TitleTextViewHolder mDropoffViewHolder;
    private MapViewHolder mMapViewHolder;
    private MapFooterViewHolder mMapFooterViewHolder;
    private HeaderViewHolder mWhenHeaderViewHolder;
    private TitleTextImageViewHolder mFromViewHolder;
    private TitleTextImageViewHolder mToViewHolder;
    private DaysTimesViewHolder mDaysTimesViewHolder;
    private HeaderViewHolder mAboutHeaderViewHolder;
    private TextAreaViewHolder mAboutViewHolder;
    private HeaderViewHolder mNameHeaderViewHolder;
    private TitleEditTextViewHolder mNameViewHolder;
    private HeaderViewHolder mButtonsHeaderViewHolder;
    private ButtonViewHolder mSaveButtonViewHolder;
    private ButtonViewHolder mEditButtonViewHolder;
    private ButtonViewHolder mDeleteButtonViewHolder;
    private FooterViewHolder mFooterViewHolder;

    /**
     * Menu captured in onCreateMenu and re-inflated by updateOptionsMenu; mSaveMenuItem is
     * compared by identity in onMenuItemSelected.
     */
    private Menu mOptionsMenu;
    private MenuItem mSaveMenuItem;

    private SystemActivityDialog mSystemActivityDialog;
    private AlertDialog mConfirmDeletionDialog;

    /**
     * Used only as a focus target by clearFormFocus, which pulls focus away from the text fields.
     */
    private TextView mEmptyListTextView;
    private MapView mMapView;

    /**
     * The single callout used for every validation error; almost every user interaction in the
     * form hides it.
     */
    private CalloutView mCalloutError;

    /**
     * Spinner adapter whose items are the display names of mTripTimes, so its count and positions
     * line up one-to-one with that list. The superclass receives the "no preference" label text as
     * well.
     */
    private class TimeSpinnerAdapter extends BaseSpinnerAdapter {
        private TimeSpinnerAdapter() {
            super(VolunteerProfileFragment.this.getActivity(), VolunteerProfileFragment.this.getString(AppResources.string.global_button_label_no_preference), 0);
        }

        /**
         * Depends on mTripTimes having been set in onCreate, which only happens while an activity
         * is attached.
         */
        public int getCount() {
            return VolunteerProfileFragment.this.mTripTimes.size();
        }

        public Object getItem(int position) {
            return VolunteerProfileFragment.this.mTripTimes.get(position).getName();
        }
    }

    /**
     * Row showing the pickup or dropoff address; in edit mode a tap on the address opens the
     * location picker for that row.
     */
    private class TitleTextViewHolder extends VolunteerRideHolder {
        private final ConstraintLayout mConstraintLayout;
        private final TextView mAddressTextView;

        ConstraintLayout getConstraintLayout() {
            return mConstraintLayout;
        }

        public TextView getAddressTextView() {
            return mAddressTextView;
        }

        private TitleTextViewHolder(LayoutInflater inflater, ViewGroup parent, int listItem) {
            super(inflater, parent, AppResources.layout.list_item_title_text);
            // Kept so the address-error callout can be constrained inside this row's layout.
            mConstraintLayout = (ConstraintLayout)itemView.findViewById(AppResources.id.constraint_layout);
            TextView titleTextView = itemView.findViewById(AppResources.id.offer_text_view);
            mAddressTextView = itemView.findViewById(AppResources.id.text_text_view);
            // Fixed title width shared by all titled rows so their values line up.
            configureListItemTitle(titleTextView);

            // Only the address text reacts to taps, not the whole row.
            itemView.setClickable(false);

            switch (listItem) {
                case LIST_ITEM_PICKUP:
                    titleTextView.setText(Format.label(getString(AppResources.string.volunteer_profile_textview_label_pickup)));
                    // Initial text from the current selection. bind does not refresh it, so later
                    // changes reach the row through updatePickup, updateDropoff or
                    // editVolunteerProfile calling updateAddressTextView directly.
                    updateAddressTextView(mSelectedPickup);
                    mAddressTextView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            if (mCanEdit) {
                                mCalloutError.hide();
                                // Passes the cached field, which is this same instance once the
                                // adapter has stored it, so changedLocation can later match the
                                // row by identity.
                                selectLocation(mPickupViewHolder);
                            }
                        }
                    });
                    break;
                case LIST_ITEM_DROPOFF:
                    titleTextView.setText(Format.label(getString(AppResources.string.volunteer_profile_textview_label_dropoff)));
                    updateAddressTextView(mSelectedDropoff);
                    mAddressTextView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            if (mCanEdit) {
                                mCalloutError.hide();
                                selectLocation(mDropoffViewHolder);
                            }
                        }
                    });
                    break;
            }
        }

        /**
         * Empty selection shows the gray "enter address" hint; a chosen location shows its
         * displayName, tinted when editable and gray when read-only. Nothing happens while the
         * fragment has no activity, because getColor needs one.
         */
        private void updateAddressTextView(Location location) {
            if (getActivity() != null) {
                if (location == null) {
                    mAddressTextView.setText(getString(AppResources.string.global_edittext_hint_enter_address));
                    mAddressTextView.setTextColor(getActivity().getColor(AppResources.color.colorGray));
                } else {
                    mAddressTextView.setText(location.displayName());

                    if (mCanEdit) {
                        mAddressTextView.setTextColor(getActivity().getColor(AppResources.color.colorTint));
                    } else {
                        mAddressTextView.setTextColor(getActivity().getColor(AppResources.color.colorGray));
                    }
                }
            }
        }

        /**
         * Only records the row tag; the address text is refreshed by the calls named above.
         */
        private void bind(int listItem) {
            super.bind(listItem);
        }
    }

    /**
     * Date row for the From or To date. A DatePickerDialog is created on the first tap and reused
     * afterwards, and the two rows keep the from date no later than the to date.
     */
    private class TitleTextImageViewHolder extends VolunteerRideHolder {
        private final ConstraintLayout mConstraintLayout;
        private final TextView mDateTextView;

        /**
         * Built once per holder; its starting date is whatever mCalendar held when it was built,
         * later adjusted by setDate.
         */
        private DatePickerDialog mDatePickerDialog;
        /**
         * Created on first use and reused for each formatted date.
         */
        private SimpleDateFormat mDateFormat;

        public ConstraintLayout getConstraintLayout() {
            return mConstraintLayout;
        }

        public TextView getDateTextView() {
            return mDateTextView;
        }

        private TitleTextImageViewHolder(LayoutInflater inflater, ViewGroup parent, int listItem) {
            super(inflater, parent, AppResources.layout.list_item_title_text_image);
            mConstraintLayout = (ConstraintLayout)itemView.findViewById(AppResources.id.constraint_layout);
            TextView titleTextView = itemView.findViewById(AppResources.id.offer_text_view);
            mDateTextView = itemView.findViewById(AppResources.id.text_text_view);
            ImageView infoImageView = itemView.findViewById(AppResources.id.image_view);
            // Tints the info icon light gray whatever colour the drawable has.
            infoImageView.setColorFilter(ResourcesCompat.getColor(getResources(), AppResources.color.colorGrayLight, null), PorterDuff.Mode.SRC_IN);
            configureListItemTitle(titleTextView);

            itemView.setClickable(false);
            mDateTextView.setClickable(false);
            // The info icon takes taps on its own; its listener is set only for the From row.
            infoImageView.setClickable(true);

            switch (listItem) {
                case LIST_ITEM_FROM:
                    titleTextView.setText(Format.label(getString(AppResources.string.volunteer_profile_textview_label_from)));
                    mDateTextView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            if (mCanEdit) {
                                mCalloutError.hide();

                                // The dialog is built only once. Before that, mCalendar is moved
                                // to the current from date, if any, so the picker opens on it;
                                // otherwise it opens on whatever mCalendar last held.
                                if (mDatePickerDialog == null) {
                                    if (getActivity() != null) {
                                        if (mSelectedFromDate != null) {
                                            mCalendar.setTime(mSelectedFromDate);
                                        }

                                        mDatePickerDialog = new DatePickerDialog(getActivity(), AppResources.style.DatePickerDialog, (datePicker, year, month, day) -> {
                                            // Replaces year, month and day but keeps mCalendar's
                                            // hour, minute and second, so the stored Date carries
                                            // a leftover time of day that checkToSave later
                                            // normalises to midnight.
                                            mCalendar.set(year, month, day, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), mCalendar.get(Calendar.SECOND));

                                            mSelectedFromDate = mCalendar.getTime();
                                            updateDateTextView(mSelectedFromDate);

                                            // A positive compareDates result for (from, to) is
                                            // handled as the from date lying after the to date.
                                            // The to date is then reset to the from date, so
                                            // picking the 12th while To shows the 10th moves To to
                                            // the 12th as well.
                                            if (mSelectedFromDate != null && mSelectedToDate != null && com.peldaria.qummute.model.Calendar.get().compareDates(mSelectedFromDate, mSelectedToDate) > 0) {
                                                // A new Date, so the two fields never share one
                                                // mutable object.
                                                mSelectedToDate = new Date(mSelectedFromDate.getTime());

                                                if (mToViewHolder != null) {
                                                    // setDate rebinds the To row and moves its open
                                                    // dialog, if any, to the new date.
                                                    mToViewHolder.setDate(mSelectedToDate);
                                                }
                                            }
                                        }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
                                    }
                                }

                                // The minimum date is reapplied on every opening so it follows the
                                // current day.
                                mDatePickerDialog.show();
                                setMinDate();
                            }
                        }
                    });
                    // Only the From row shows the info icon, which explains the When section in an
                    // OK alert.
                    infoImageView.setVisibility(View.VISIBLE);
                    infoImageView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            showOKAlert(getString(AppResources.string.volunteer_profile_textview_header_when), getString(AppResources.string.volunteer_profile_alert_message_when));
                        }
                    });
                    break;
                case LIST_ITEM_TO:
                    titleTextView.setText(Format.label(getString(AppResources.string.volunteer_profile_textview_label_to)));
                    mDateTextView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            if (mCanEdit) {
                                mCalloutError.hide();

                                if (mDatePickerDialog == null) {
                                    if (getActivity() != null) {
                                        if (mSelectedToDate != null) {
                                            mCalendar.setTime(mSelectedToDate);
                                        }

                                        mDatePickerDialog = new DatePickerDialog(getActivity(), AppResources.style.DatePickerDialog, (datePicker, year, month, day) -> {
                                            // Same as the From picker: only year, month and day
                                            // change, and the time of day in mCalendar is kept.
                                            mCalendar.set(year, month, day, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), mCalendar.get(Calendar.SECOND));

                                            mSelectedToDate = mCalendar.getTime();
                                            updateDateTextView(mSelectedToDate);

                                            // Mirror of the From rule: a to date earlier than the
                                            // from date pulls the from date back to it, so picking
                                            // the 5th while From shows the 8th sets From to the
                                            // 5th.
                                            if (mSelectedFromDate != null && mSelectedToDate != null && com.peldaria.qummute.model.Calendar.get().compareDates(mSelectedFromDate, mSelectedToDate) > 0) {
                                                mSelectedFromDate = new Date(mSelectedToDate.getTime());

                                                if (mFromViewHolder != null) {
                                                    mFromViewHolder.setDate(mSelectedFromDate);
                                                }
                                            }
                                        }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
                                    }
                                }

                                mDatePickerDialog.show();
                                setMinDate();
                            }
                        }
                    });
                    // INVISIBLE rather than GONE, so the To row keeps the icon's space and lines
                    // up with the From row.
                    infoImageView.setVisibility(View.INVISIBLE);
                    break;
            }
        }

        /**
         * Null shows a tinted "select" label, inviting a tap. A date is formatted with the row's
         * formatter and coloured by mCanEdit, tint when editable and gray when read-only. Skipped
         * without an activity.
         */
        private void updateDateTextView(Date date) {
            if (getActivity() != null) {
                if (date == null) {
                    mDateTextView.setText(getString(AppResources.string.global_button_label_select));
                    mDateTextView.setTextColor(getActivity().getColor(AppResources.color.colorTint));
                } else {
                    if (mDateFormat == null) {
                        // Abbreviated weekday, abbreviated month, day and four-digit year, named
                        // in the device's default locale.
                        mDateFormat = new SimpleDateFormat("E, MMM d, yyyy", Locale.getDefault());
                    }

                    mDateTextView.setText(mDateFormat.format(date));

                    if (mCanEdit) {
                        mDateTextView.setTextColor(getActivity().getColor(AppResources.color.colorTint));
                    } else {
                        mDateTextView.setTextColor(getActivity().getColor(AppResources.color.colorGray));
                    }
                }
            }
        }

        /**
         * Today is the lower bound, unless the profile already stored a from date earlier than
         * now. In that case the stored date becomes the bound, so an existing offer that started
         * last week can keep its start date when edited.
         */
        private void setMinDate() {
            Date today = new Date();
            Date minDate = today;

            if (mVolunteerProfile != null && mVolunteerProfile.getFromDate() != null && mVolunteerProfile.getFromDate().getTime() < today.getTime()) {
                minDate = mVolunteerProfile.getFromDate();
            }

            mDatePickerDialog.getDatePicker().setMinDate(minDate.getTime());
        }

        /**
         * Only the text reads from the fields: notifyItemChanged makes the adapter call bind,
         * which reads mSelectedFromDate or mSelectedToDate, so the caller must set the field
         * before calling. The date argument just repositions mCalendar and the dialog.
         */
        private void setDate(Date date) {
            if (mAdapter != null) {
                mAdapter.notifyItemChanged(getBindingAdapterPosition());
            }

            mCalendar.setTime(date);

            if (mDatePickerDialog != null) {
                mDatePickerDialog.updateDate(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
            }
        }

        /**
         * Picks the field that matches the row, so rebinding always shows the current selection.
         */
        private void bind(int listItem) {
            super.bind(listItem);

            switch (listItem) {
                case LIST_ITEM_FROM:
                    updateDateTextView(mSelectedFromDate);
                    break;
                case LIST_ITEM_TO:
                    updateDateTextView(mSelectedToDate);
                    break;
            }
        }
    }

    /**
     * Seven-row weekly table: each day has an include switch plus from and to time spinners, and
     * in read-only mode the spinners are swapped for plain text views.
     */
    private class DaysTimesViewHolder extends VolunteerRideHolder {
        /**
         * Default times applied on the first touch of an empty spinner. They are compared with
         * TripTime values, which the 24 * 60 wrap below treats as minutes of the day, so 450 is
         * 07:30 and 900 is 15:00.
         */
        private static final int defaultFromTimeInMinutes = 450;
        private static final int defaultToTimeInMinutes = 900;

        private final ConstraintLayout mConstraintLayout;
        private final ConstraintLayout mTableConstraintLayout;
        private final BorderTextView mDayTextView;
        private final BorderTextView mFromTextView;
        private final BorderTextView mToTextView;
        /**
         * Parallel lists indexed by day 0 to 6. Each switch and spinner also carries its day as
         * its view tag, which the shared listener code uses to find the matching entries.
         */
        private final List<BorderConstraintLayout> mDayLayouts;
        private final List<BorderConstraintLayout> mFromLayouts;
        private final List<BorderConstraintLayout> mToLayouts;
        private final List<SwitchCompat> mDaySwitches;
        private final List<BaseSpinner> mFromSpinners;
        private final List<BaseSpinner> mToSpinners;
        private final List<TextView> mFromTextViews;
        private final List<TextView> mToTextViews;

        public ConstraintLayout getConstraintLayout() {
            return mConstraintLayout;
        }

        public ConstraintLayout getTableConstraintLayout() {
            return mTableConstraintLayout;
        }

        public BorderTextView getDayTextView() {
            return mDayTextView;
        }

        public BorderTextView getFromTextView() {
            return mFromTextView;
        }

        public BorderTextView getToTextView() {
            return mToTextView;
        }

        public List<BorderConstraintLayout> getDayLayouts() {
            return mDayLayouts;
        }

        public List<BorderConstraintLayout> getFromLayouts() {
            return mFromLayouts;
        }

        public List<BorderConstraintLayout> getToLayouts() {
            return mToLayouts;
        }

        public List<SwitchCompat> getDaySwitches() {
            return mDaySwitches;
        }

        public List<BaseSpinner> getFromSpinners() {
            return mFromSpinners;
        }

        public List<BaseSpinner> getToSpinners() {
            return mToSpinners;
        }

        private DaysTimesViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_volunteer_days_hours);

            itemView.setClickable(false);

            mDayTextView = itemView.findViewById(AppResources.id.days_title_text_view);
            mFromTextView = itemView.findViewById(AppResources.id.from_title_text_view);
            mToTextView = itemView.findViewById(AppResources.id.to_title_text_view);
            mDayTextView.setText(getString(AppResources.string.volunteer_profile_table_column_heading_days));
            mFromTextView.setText(getString(AppResources.string.global_textview_label_from));
            mToTextView.setText(getString(AppResources.string.global_textview_label_to));
            
            mConstraintLayout = itemView.findViewById(AppResources.id.constraint_layout);
            mTableConstraintLayout = itemView.findViewById(AppResources.id.table_constraint_layout);

            mDayLayouts = new ArrayList<>();
            mFromLayouts = new ArrayList<>();
            mToLayouts = new ArrayList<>();

            // View ids are looked up by name, for example "day_layout_3", so the layout must
            // define all seven of each id pattern.
            if (getActivity() != null) {
                for (int day = 0; day < 7; ++day) {
                    mDayLayouts.add(itemView.findViewById(getActivity().getResources().getIdentifier("day_layout_" + day, "id", getActivity().getPackageName())));
                    mFromLayouts.add(itemView.findViewById(getActivity().getResources().getIdentifier("from_layout_" + day, "id", getActivity().getPackageName())));
                    mToLayouts.add(itemView.findViewById(getActivity().getResources().getIdentifier("to_layout_" + day, "id", getActivity().getPackageName())));
                }
            }

            // Sets border flags on the header cells and on every day cell in the first column.
            mDayTextView.setTop(true);
            mFromTextView.setLeft(false);
            mFromTextView.setTop(true);
            mToTextView.setLeft(false);
            mToTextView.setTop(true);

            mDayLayouts.get(0).setLeft(true);
            mDayLayouts.get(1).setLeft(true);
            mDayLayouts.get(2).setLeft(true);
            mDayLayouts.get(3).setLeft(true);
            mDayLayouts.get(4).setLeft(true);
            mDayLayouts.get(5).setLeft(true);
            mDayLayouts.get(6).setLeft(true);

            mDaySwitches = new ArrayList<>();
            mFromSpinners = new ArrayList<>();
            mToSpinners = new ArrayList<>();
            mFromTextViews = new ArrayList<>();
            mToTextViews = new ArrayList<>();

            if (getActivity() != null) {
                for (int day = 0; day < 7; ++day) {
                    TextView dayTextView = itemView.findViewById(getActivity().getResources().getIdentifier("day_text_view_" + day, "id", getActivity().getPackageName()));
                    // Two-letter weekday label for the day index, from the app's Calendar model.
                    dayTextView.setText(com.peldaria.qummute.model.Calendar.get().dayOfWeek2Letter(getActivity(), day));

                    TextView fromTextView = itemView.findViewById(getActivity().getResources().getIdentifier("from_text_view_" + day, "id", getActivity().getPackageName()));
                    TextView toTextView = itemView.findViewById(getActivity().getResources().getIdentifier("to_text_view_" + day, "id", getActivity().getPackageName()));

                    mFromTextViews.add(fromTextView);
                    mToTextViews.add(toTextView);

                    BaseSpinner fromSpinner = itemView.findViewById(getActivity().getResources().getIdentifier("from_spinner_" + day, "id", getActivity().getPackageName()));
                    // The tag is how the touch and selection listeners, which are shared code,
                    // know which day they belong to.
                    fromSpinner.setTag(day);
                    fromSpinner.setAdapter(new TimeSpinnerAdapter());
                    mFromSpinners.add(fromSpinner);

                    // A touch opens the dropdown with performClick. When the day has no from time
                    // yet (negative), the dropdown is closed again and the default time is
                    // selected instead, and returning true consumes the touch. Otherwise the
                    // dropdown stays open for a normal choice.
                    fromSpinner.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            int fromTag = (Integer)view.getTag();

                            // Guards against a tag outside the seven days.
                            if (fromTag >= 0 && fromTag <= 6) {
                                BaseSpinner fromSpinner = mFromSpinners.get(fromTag);
                                fromSpinner.performClick();

                                mCalloutError.hide();

                                if (mSelectedDaysTimes.get(fromTag).getFromTime() < 0) {
                                    hideSpinnerDropDown(fromSpinner);

                                    // The default is applied only if mTripTimes contains it;
                                    // otherwise nothing is selected but the touch is still
                                    // consumed.
                                    for (TripTime tripTime : mTripTimes) {
                                        if (tripTime.getTime() == defaultFromTimeInMinutes) {
                                            mSelectedDaysTimes.get(fromTag).setFromTime(defaultFromTimeInMinutes);
                                            selectSpinnerViewTime(fromSpinner, mFromTextViews.get(fromTag), mTripTimes, tripTime.getTime());
                                            break;
                                        }
                                    }

                                    return true;
                                }
                            }

                            return false;
                        }
                    });

                    // Records the chosen from time. If the day already has a to time that is not
                    // after it, a to time 15 minutes later is proposed in the To spinner.
                    fromSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                            // Sets the selected item's text to 14 sp.
                            if (view != null) {
                                if (getActivity() != null && view instanceof TextView) {
                                    ((TextView) view).setTextSize(14);
                                }
                            }

                            // Positions outside mTripTimes are ignored, so a spinner without items
                            // changes nothing.
                            if (position >= 0 && position < mTripTimes.size()) {
                                TripTime tripTime = mTripTimes.get(position);
                                int fromTag = (Integer)adapterView.getTag();

                                if (fromTag >= 0 && fromTag <= 6) {
                                    int fromTime = tripTime.getTime();
                                    mSelectedDaysTimes.get(fromTag).setFromTime(fromTime);

                                    int toTime = mSelectedDaysTimes.get(fromTag).getToTime();

                                    if (toTime >= 0) {
                                        if (fromTime >= toTime) {
                                            // suggest next default time in To spinner
                                            if (fromTag < mToSpinners.size()) {
                                                BaseSpinner toSpinner = mToSpinners.get(fromTag);

                                                // For example a from time of 1020 with a stored to
                                                // time of 1000 proposes 1035. Only values above 1440
                                                // wrap to 0, so 1430 proposes 0 and 1425 proposes
                                                // 1440; the proposal is used only if a TripTime with
                                                // that exact value exists.
                                                int nextToTime = fromTime + 15;

                                                if (nextToTime > 24 * 60) {
                                                    nextToTime = 0;
                                                }

                                                for (TripTime nextTripTime : mTripTimes) {
                                                    if (nextTripTime.getTime() == nextToTime) {
                                                        // Changing the selection reaches the To spinner's
                                                        // own listener, which stores the new to time in
                                                        // mSelectedDaysTimes.
                                                        selectSpinnerViewTime(toSpinner, mToTextViews.get(fromTag), mTripTimes, nextTripTime.getTime());
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });

                    BaseSpinner toSpinner = itemView.findViewById(getActivity().getResources().getIdentifier("to_spinner_" + day, "id", getActivity().getPackageName()));
                    toSpinner.setTag(day);
                    toSpinner.setAdapter(new TimeSpinnerAdapter());
                    mToSpinners.add(toSpinner);

                    // Same touch handling as the From spinner, using the to-time default.
                    toSpinner.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            int toTag = (Integer)view.getTag();

                            if (toTag >= 0 && toTag <= 6) {
                                BaseSpinner toSpinner = mToSpinners.get(toTag);
                                toSpinner.performClick();

                                mCalloutError.hide();

                                if (mSelectedDaysTimes.get(toTag).getToTime() < 0) {
                                    hideSpinnerDropDown(toSpinner);

                                    for (TripTime tripTime : mTripTimes) {
                                        if (tripTime.getTime() == defaultToTimeInMinutes) {
                                            mSelectedDaysTimes.get(toTag).setToTime(defaultToTimeInMinutes);
                                            selectSpinnerViewTime(toSpinner, mToTextViews.get(toTag), mTripTimes, tripTime.getTime());
                                            break;
                                        }
                                    }

                                    return true;
                                }
                            }

                            return false;
                        }
                    });

                    // Records the chosen to time and, when the day's from time is not before it,
                    // proposes a from time 15 minutes earlier.
                    toSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                            if (view != null) {
                                if (getActivity() != null) {
                                    if (view instanceof TextView) {
                                        ((TextView) view).setTextSize(14);
                                    }
                                }
                            }

                            if (position >= 0 && position < mTripTimes.size()) {
                                TripTime tripTime = mTripTimes.get(position);
                                int toTag = (Integer)adapterView.getTag();

                                if (toTag >= 0 && toTag <= 6) {
                                    int toTime = tripTime.getTime();
                                    mSelectedDaysTimes.get(toTag).setToTime(toTime);

                                    int fromTime = mSelectedDaysTimes.get(toTag).getFromTime();

                                    if (toTime >= 0) {
                                        if (fromTime >= toTime) {
                                            // suggest next default time in From spinner
                                            if (toTag < mFromSpinners.size()) {
                                                BaseSpinner fromSpinner = mFromSpinners.get(toTag);

                                                // For example a to time of 450 with a from time of
                                                // 500 proposes 435; a to time of 10 gives -5, which
                                                // is clamped to 0.
                                                int nextFromTime = toTime - 15;

                                                if (nextFromTime <= 0) {
                                                    nextFromTime = 0;
                                                }

                                                for (TripTime nextTripTime : mTripTimes) {
                                                    if (nextTripTime.getTime() == nextFromTime) {
                                                        selectSpinnerViewTime(fromSpinner, mFromTextViews.get(toTag), mTripTimes, nextTripTime.getTime());
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });

                    SwitchCompat daySwitch = itemView.findViewById(getActivity().getResources().getIdentifier("day_switch_" + day, "id", getActivity().getPackageName()));
                    daySwitch.setTag(day);
                    mDaySwitches.add(daySwitch);

                    // Keeps the include flag in mSelectedDaysTimes in step with the switch and
                    // shows or hides that day's time cells.
                    daySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        public void onCheckedChanged(CompoundButton button, boolean checked) {
                            mCalloutError.hide();
                            int tag = (Integer)button.getTag();
                            mSelectedDaysTimes.get(tag).setInclude(checked);
                            showHideTimes(tag, checked);
                        }
                    });

                    // The listener is attached first, so setting the stored state also runs
                    // showHideTimes for the day.
                    daySwitch.setChecked(mSelectedDaysTimes.get(day).isInclude());

                    // Shows the stored times. Negative (unset) times leave the spinner and text
                    // view as they are.
                    selectSpinnerViewTime(fromSpinner, fromTextView, mTripTimes, mSelectedDaysTimes.get(day).getFromTime());
                    selectSpinnerViewTime(toSpinner, toTextView, mTripTimes, mSelectedDaysTimes.get(day).getToTime());                }
            }
        }

        /**
         * Three cases: an included day in edit mode shows the spinners, an included day in
         * read-only mode shows the text views, and an excluded day shows neither. INVISIBLE keeps
         * the table cells at their size.
         */
        private void showHideTimes(int day, boolean show) {
            if (day >= 0 && day <= 6) {
                if (show) {
                    if (mCanEdit) {
                        mFromSpinners.get(day).setVisibility(View.VISIBLE);
                        mToSpinners.get(day).setVisibility(View.VISIBLE);

                        mFromTextViews.get(day).setVisibility(View.INVISIBLE);
                        mToTextViews.get(day).setVisibility(View.INVISIBLE);
                    } else {
                        mFromSpinners.get(day).setVisibility(View.INVISIBLE);
                        mToSpinners.get(day).setVisibility(View.INVISIBLE);

                        mFromTextViews.get(day).setVisibility(View.VISIBLE);
                        mToTextViews.get(day).setVisibility(View.VISIBLE);
                    }
                } else {
                    mFromSpinners.get(day).setVisibility(View.INVISIBLE);
                    mToSpinners.get(day).setVisibility(View.INVISIBLE);

                    mFromTextViews.get(day).setVisibility(View.INVISIBLE);
                    mToTextViews.get(day).setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * Calls Spinner's non-public onDetachedFromWindow through reflection, which dismisses an
         * open dropdown. Any exception is swallowed, in which case the dropdown simply stays open.
         */
        public void hideSpinnerDropDown(Spinner spinner) {
            try {
                Method method = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
                method.setAccessible(true);
                method.invoke(spinner);
            } catch(Exception e) {
            }
        }

        /**
         * Linear search of the times for an exact value. A negative time or a value not in the
         * list changes nothing, leaving the previous selection and text in place; a match sets
         * both the spinner position and the read-only label.
         */
        private void selectSpinnerViewTime(Spinner spinner, TextView textView, List<TripTime> times, int time) {
            if (time >= 0) {
                for (int i = 0; i < times.size(); ++i) {
                    TripTime tripTime = times.get(i);

                    if (tripTime.getTime() == time) {
                        spinner.setSelection(i);
                        textView.setText(tripTime.getName());
                        break;
                    }
                }
            }
        }

        /**
         * On each bind the switches are enabled only in edit mode and the time cells are reshown
         * from mSelectedDaysTimes, which is how editVolunteerProfile's full refresh switches the
         * table to spinners.
         */
        private void bind(int listItem) {
            super.bind(listItem);

            if (getActivity() != null) {
                for (int day = 0; day < 7; ++day) {
                    mDaySwitches.get(day).setEnabled(mCanEdit);
                    showHideTimes(day, mSelectedDaysTimes.get(day).isInclude());
                }
            }
        }
    }

    /**
     * Multi-line "about" field whose text is mirrored into mAbout on every change.
     */
    private class TextAreaViewHolder extends VolunteerRideHolder {
        private final ConstraintLayout mConstraintLayout;
        private final BaseEditText mEditText;
        /**
         * Set just before a programmatic setText so the afterTextChanged it triggers does not hide
         * the callout; the watcher clears it after that one event.
         */
        private boolean mForceChangeText;

        BaseEditText getEditText() {
            return mEditText;
        }

        ConstraintLayout getConstraintLayout() {
            return mConstraintLayout;
        }

        private TextAreaViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_multiline_text);
            mConstraintLayout = (ConstraintLayout) itemView.findViewById(AppResources.id.constraint_layout);
            mEditText = itemView.findViewById(AppResources.id.edit_text);

            itemView.setClickable(false);
            mEditText.setClickable(true);
            // In read-only mode every touch is consumed, so the field cannot gain focus or be
            // edited. In edit mode the touch passes through after hiding the callout.
            mEditText.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (mCanEdit) {
                        mEditText.performClick();
                        mCalloutError.hide();
                        return false;
                    } else {
                        return true;
                    }
                }
            });
            // Capitalises sentences and allows line breaks.
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            mEditText.setMaxLength(253);
            mEditText.setHint(getString(AppResources.string.volunteer_profile_edittext_hint_about));

            // Null and empty both give an empty field, so the hint shows.
            if (mAbout != null && !mAbout.isEmpty()) {
                mEditText.setText(mAbout);
            } else {
                mEditText.setText("");
            }

            mEditText.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                }

                public void afterTextChanged(Editable editable) {
                    // Keeps mAbout current so checkToSave never has to read the view.
                    mAbout = editable.toString();

                    if (!mForceChangeText) {
                        mCalloutError.hide();
                    } else {
                        mForceChangeText = false;
                    }
                }
            });
        }

        private void bind(int listItem) {
            super.bind(listItem);
        }

        /**
         * Used by checkToSave after trimming mAbout, so the field shows the trimmed text without
         * the resulting change event hiding the callout.
         */
        void updateEditText(String text) {
            mForceChangeText = true;
            mEditText.setText(text);
        }

        /**
         * Requests focus and the keyboard only when the field is not focused already.
         */
        void focusOnEditText() {
            if (!mEditText.hasFocus()) {
                mEditText.requestFocus();
                showKeyboard();
            }
        }
    }

    /**
     * Common base for all rows: inflates the given layout without attaching it and registers
     * itself as a click listener that does nothing. Each subclass declares its own private bind,
     * which hides rather than overrides this one, so the adapter has to call bind through the
     * typed cached fields.
     */
    private abstract static class VolunteerRideHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private VolunteerRideHolder(LayoutInflater inflater, ViewGroup parent, int layout) {
            super(inflater.inflate(layout, parent, false));

            itemView.setOnClickListener(this);
        }

        private void bind(int listItem) {
            itemView.setTag(listItem);
        }

        public void onClick(final View view) {
        }
    }

    /**
     * Row hosting the MapView. The map is created asynchronously, and once ready it is configured,
     * centred on the branding default and then given markers and the route.
     */
    private class MapViewHolder extends VolunteerRideHolder implements OnMapReadyCallback {
        private GoogleMap mMap;
        /**
         * Set only for the map row, and checked in onMapReady before drawing overlays.
         */
        private int mListItem;

        public GoogleMap getMap() {
            return mMap;
        }

        private MapViewHolder(LayoutInflater inflater, ViewGroup parent, int listItem) {
            super(inflater, parent, AppResources.layout.list_item_map);
            itemView.setClickable(false);

            switch (listItem) {
                case LIST_ITEM_MAP:
                    mListItem = listItem;
                    // Stored on the fragment so the fragment's lifecycle callbacks can forward to
                    // this MapView.
                    mMapView = itemView.findViewById(AppResources.id.mapView);
                    // Kept invisible until onMapReady has positioned the camera and drawn the
                    // overlays.
                    mMapView.setVisibility(View.INVISIBLE);
                    mMapView.onCreate(mSavedInstanceState);
                    mMapView.getMapAsync(this);
                    break;
            }
        }

        private void bind(int listItem) {
            super.bind(listItem);

            if (listItem == LIST_ITEM_MAP) {
                mListItem = listItem;
            }
        }

        /**
         * Default camera from the Branding centre and zoom, used until a route fits both points.
         */
        private void showDefaultMap(GoogleMap map) {
            if (map != null) {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Branding.get(getActivity()).getMapCenterLat(), Branding.get(getActivity()).getMapCenterLng()), Branding.get(getActivity()).getMapCenterZoom()));
            }
        }

        /**
         * Turns off the toolbar, indoor picker, my-location button, compass, tilt and rotation; a
         * tap on the map only closes the keyboard and clears focus.
         */
        @Override
        public void onMapReady(GoogleMap map) {
            mMap = map;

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

            // The blue my-location layer is enabled only when location services are on.
            if (LocateMe.get(getActivity()).locationServicesOn(getActivity())) {
                mMap.setMyLocationEnabled(true);
            }

            // mMapViewHolder is this holder, so this centres the map just assigned.
            showDefaultMap(mMapViewHolder.getMap());

            // Markers and the route can only be added now that the map exists; updatePickup,
            // updateDropoff and updateRoute read the map through mMapViewHolder.
            if (mListItem == LIST_ITEM_MAP) {
                updatePickup();
                updateDropoff();
                updateRoute();

                mMapView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Section header; the name and buttons headers get empty text and serve as spacing.
     */
    private class HeaderViewHolder extends VolunteerRideHolder {
        private HeaderViewHolder(LayoutInflater inflater, ViewGroup parent, int listItem) {
            super(inflater, parent, AppResources.layout.list_item_header);
            itemView.setClickable(false);
            TextView headerTextView = itemView.findViewById(AppResources.id.list_header_textview);

            switch (listItem) {
                case LIST_ITEM_HEADER_ROUTE:
                    headerTextView.setText(getString(AppResources.string.volunteer_profile_textview_header_route));
                    break;
                case LIST_ITEM_HEADER_WHEN:
                    headerTextView.setText(getString(AppResources.string.volunteer_profile_textview_header_when));
                    break;
                case LIST_ITEM_HEADER_ABOUT:
                    headerTextView.setText(getString(AppResources.string.volunteer_profile_textview_header_about));
                    break;
                case LIST_ITEM_HEADER_NAME:
                case LIST_ITEM_HEADER_BUTTONS:
                    headerTextView.setText("");
                    break;
            }
        }

        private void bind(int listItem) {
            super.bind(listItem);
        }
    }

    /**
     * Single-line name field, mirrored into mName on every change; bind enables it only in edit
     * mode.
     */
    private class TitleEditTextViewHolder extends VolunteerRideHolder {
        private final ConstraintLayout mConstraintLayout;
        private final BaseEditText mEditText;
        private boolean mForceChangeText;

        ConstraintLayout getConstraintLayout() {
            return mConstraintLayout;
        }

        public BaseEditText getEditText() {
            return mEditText;
        }

        private TitleEditTextViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_title_edit_text);
            mConstraintLayout = (ConstraintLayout) itemView.findViewById(AppResources.id.constraint_layout);
            TextView titleTextView = itemView.findViewById(AppResources.id.title_textview);
            mEditText = itemView.findViewById(AppResources.id.edit_text);

            configureListItemTitle(titleTextView);

            itemView.setClickable(false);
            // Unlike the about field, touches are not blocked here; editing is prevented instead
            // by setEnabled in bind.
            mEditText.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    mEditText.performClick();
                    mCalloutError.hide();
                    return false;
                }
            });
            titleTextView.setText(Format.label(getString(AppResources.string.volunteer_profile_textview_label_name)));
            mEditText.setHint(getString(AppResources.string.global_edittext_hint_enter_name));

            // Leaves the field untouched when there is no name, so the hint shows.
            if (mName != null && !mName.isEmpty()) {
                mEditText.setText(mName);
            }

            mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            mEditText.setMaxLength(50);
            // Shows a Done key, handled by the editor action listener below.
            mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);

            mEditText.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                }

                public void afterTextChanged(Editable editable) {
                    mName = editable.toString();

                    if (!mForceChangeText) {
                        mCalloutError.hide();
                    } else {
                        mForceChangeText = false;
                    }
                }
            });

            // Done closes the keyboard, clears focus and runs the full validation and save,
            // exactly as the Save button does. Every action id is reported as handled.
            mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        closeKeyboard();
                        clearFormFocus();
                        checkToSave();
                    }

                    return true;
                }
            });

            // Losing focus always closes the keyboard.
            mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(final View view, final boolean hasFocus) {
                    if (hasFocus == false) {
                        closeKeyboard();
                        clearFormFocus();
                    }
                }
            });
        }

        /**
         * Writes trimmed text back from checkToSave without the change event hiding the callout.
         */
        void updateEditText(String text) {
            mForceChangeText = true;
            mEditText.setText(text);
        }

        void focusOnEditText() {
            mEditText.requestFocus();
            showKeyboard();
        }

        private void bind(int listItem) {
            super.bind(listItem);
            // Read-only mode disables the field instead of blocking touches.
            mEditText.setEnabled(mCanEdit);
        }
    }

    /**
     * Line under the map noting that the route is approximate, with a tappable link phrase that
     * opens an explanation.
     */
    private class MapFooterViewHolder extends VolunteerRideHolder { // Route indicator
        private final TextView mTextView;

        private MapFooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_map_footer);
            itemView.setClickable(false);

            mTextView = itemView.findViewById(AppResources.id.text_view);
            // Needed for the ClickableSpan in the text to receive taps.
            mTextView.setMovementMethod(LinkMovementMethod.getInstance());
            String spanTxt = getString(AppResources.string.global_textview_label_route_shown, getString(AppResources.string.global_textview_label_route_shown_approximate_link));
            SpannableString spannable = new SpannableString(spanTxt);

            // The span is placed by finding the link phrase inside the formatted sentence. If the
            // phrase starts at index 14 and is 11 characters long, the span covers 14 to 25.
            int startIndex = spanTxt.indexOf(getString(AppResources.string.global_textview_label_route_shown_approximate_link));
            int endIndex = startIndex + getString(AppResources.string.global_textview_label_route_shown_approximate_link).length();
            spannable.setSpan(explainRouteClickableSpan(), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            mTextView.setText(spannable);

            // Hidden until a route has been drawn at least once.
            updateRouteDisclaimer();
        }

        private void bind(int listItem) {
            super.bind(listItem);
        }

        /**
         * Shown as soon as mPolylines exists, even if the route request later failed and the old
         * lines were removed.
         */
        private void updateRouteDisclaimer() {
            if (mPolylines == null) {
                mTextView.setVisibility(View.GONE);
            } else {
                mTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    private class FooterViewHolder extends VolunteerRideHolder {
        private FooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_footer);
            itemView.setClickable(false);
        }

        private void bind(int listItem) {
            super.bind(listItem);
        }
    }

    /**
     * Save, Edit or Delete button, chosen and styled by the row identifier; every tap first hides
     * the callout.
     */
    private class ButtonViewHolder extends VolunteerRideHolder {
        private ButtonViewHolder(LayoutInflater inflater, ViewGroup parent, int listItem) {
            super(inflater, parent, AppResources.layout.list_item_button);
            Button button = itemView.findViewById(AppResources.id.button);
            itemView.setClickable(false);
            button.setClickable(true);

            switch (listItem) {
                case LIST_ITEM_SAVE:
                    button.setText(getString(AppResources.string.global_button_label_save));

                    if (getActivity() != null) {
                        button.setBackgroundColor(getActivity().getColor(AppResources.color.colorSecondary));
                        button.setTextColor(getActivity().getColor(AppResources.color.colorWhite));
                    }

                    button.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            mCalloutError.hide();
                            closeKeyboard();
                            // Same path as the menu item and the name field's Done key.
                            checkToSave();
                        }
                    });
                    break;
                case LIST_ITEM_EDIT:
                    button.setText(getString(AppResources.string.global_button_label_edit));

                    if (getActivity() != null) {
                        button.setBackgroundColor(getActivity().getColor(AppResources.color.colorWhite));
                        button.setTextColor(getActivity().getColor(AppResources.color.colorPrimary));
                    }

                    button.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            mCalloutError.hide();
                            editVolunteerProfile();
                        }
                    });
                    break;
                case LIST_ITEM_DELETE:
                    button.setText(getString(AppResources.string.global_button_label_delete));

                    if (getActivity() != null) {
                        button.setBackgroundColor(getActivity().getColor(AppResources.color.colorWhite));
                        button.setTextColor(getActivity().getColor(AppResources.color.colorRed));
                    }

                    button.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            mCalloutError.hide();
                            confirmVolunteerProfileDeletion();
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
     * Adapter over the row identifier list; it creates at most one holder per view type and binds
     * rows through the fragment's cached holder fields.
     */
    private class VolunteerRideAdapter extends RecyclerView.Adapter<VolunteerRideHolder> {
        List<Integer> mListItems;
        /**
         * Replaces the list only; updateAdapter calls notifyDataSetChanged afterwards.
         */
        public void setListItems(List<Integer> listItems) { mListItems = listItems; }

        private VolunteerRideAdapter(List<Integer> listItems) {
            mListItems = listItems;
        }

        /**
         * Returns the cached holder for the view type, creating it on first request. Unknown types
         * fall back to the footer holder, matching the default in getItemViewType.
         */
        @Override
        public VolunteerRideHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

            switch (viewType) {
                case RECYCLER_VIEW_TYPE_HEADER_ROUTE:
            		if (mRouteHeaderViewHolder == null) {
                        mRouteHeaderViewHolder = new HeaderViewHolder(layoutInflater, parent, LIST_ITEM_HEADER_ROUTE);
                    }

                    return mRouteHeaderViewHolder;
                case RECYCLER_VIEW_TYPE_PICKUP:
                    if (mPickupViewHolder == null) {
                        mPickupViewHolder = new TitleTextViewHolder(layoutInflater, parent, LIST_ITEM_PICKUP);
                    }

                    return mPickupViewHolder;
                case RECYCLER_VIEW_TYPE_DROPOFF:
            		if (mDropoffViewHolder == null) {
                        mDropoffViewHolder = new TitleTextViewHolder(layoutInflater, parent, LIST_ITEM_DROPOFF);
                    }

                    return mDropoffViewHolder;
                case RECYCLER_VIEW_TYPE_MAP:
                    if (mMapViewHolder == null) {
                        mMapViewHolder = new MapViewHolder(layoutInflater, parent, LIST_ITEM_MAP);
                    }

                    return mMapViewHolder;
                case RECYCLER_VIEW_TYPE_MAP_FOOTER:
                    if (mMapFooterViewHolder == null) {
                        mMapFooterViewHolder = new MapFooterViewHolder(layoutInflater, parent);
                    }
                    
                    return mMapFooterViewHolder;
                case RECYCLER_VIEW_TYPE_HEADER_WHEN:
                    if (mWhenHeaderViewHolder == null) {
                        mWhenHeaderViewHolder = new HeaderViewHolder(layoutInflater, parent, LIST_ITEM_HEADER_WHEN);
                    }

                    return mWhenHeaderViewHolder;
                case RECYCLER_VIEW_TYPE_FROM:
                    if (mFromViewHolder == null) {
                        mFromViewHolder = new TitleTextImageViewHolder(layoutInflater, parent, LIST_ITEM_FROM);
                    }

                    return mFromViewHolder;
                case RECYCLER_VIEW_TYPE_TO:
                    if (mToViewHolder == null) {
                        mToViewHolder = new TitleTextImageViewHolder(layoutInflater, parent, LIST_ITEM_TO);
                    }

                    return mToViewHolder;
                case RECYCLER_VIEW_TYPE_DAYS_TIMES:
                    if (mDaysTimesViewHolder == null) {
                        mDaysTimesViewHolder = new DaysTimesViewHolder(layoutInflater, parent);
                    }

                    return mDaysTimesViewHolder;
                case RECYCLER_VIEW_TYPE_HEADER_ABOUT:
                    if (mAboutHeaderViewHolder == null) {
                        mAboutHeaderViewHolder = new HeaderViewHolder(layoutInflater, parent, LIST_ITEM_HEADER_ABOUT);
                    }

                    return mAboutHeaderViewHolder;
                case RECYCLER_VIEW_TYPE_ABOUT:
                    if (mAboutViewHolder == null) {
                        mAboutViewHolder = new TextAreaViewHolder(layoutInflater, parent);
                    }

                    return mAboutViewHolder;
                case RECYCLER_VIEW_TYPE_HEADER_NAME:
                    if (mNameHeaderViewHolder == null) {
                        mNameHeaderViewHolder = new HeaderViewHolder(layoutInflater, parent, LIST_ITEM_HEADER_NAME);
                    }
            		
                    return mNameHeaderViewHolder;
                case RECYCLER_VIEW_TYPE_NAME:
            		if (mNameViewHolder == null) {
                        mNameViewHolder = new TitleEditTextViewHolder(layoutInflater, parent);
                    }

                    return mNameViewHolder;
                case RECYCLER_VIEW_TYPE_HEADER_BUTTONS:
                    if (mButtonsHeaderViewHolder == null) {
                        mButtonsHeaderViewHolder = new HeaderViewHolder(layoutInflater, parent, LIST_ITEM_HEADER_BUTTONS);
                    }

                    return mButtonsHeaderViewHolder;
                case RECYCLER_VIEW_TYPE_SAVE:
            		if (mSaveButtonViewHolder == null) {
                        mSaveButtonViewHolder = new ButtonViewHolder(layoutInflater, parent, LIST_ITEM_SAVE);
                    }

                    return mSaveButtonViewHolder;
                case RECYCLER_VIEW_TYPE_EDIT:
            		if (mEditButtonViewHolder == null) {
                        mEditButtonViewHolder = new ButtonViewHolder(layoutInflater, parent, LIST_ITEM_EDIT);
                    }

                    return mEditButtonViewHolder;
                case RECYCLER_VIEW_TYPE_DELETE:
            		if (mDeleteButtonViewHolder == null) {
                        mDeleteButtonViewHolder = new ButtonViewHolder(layoutInflater, parent, LIST_ITEM_DELETE);
                    }

                    return mDeleteButtonViewHolder;
                case RECYCLER_VIEW_TYPE_FOOTER:
            		if (mFooterViewHolder == null) {
                        mFooterViewHolder = new FooterViewHolder(layoutInflater, parent);
                    }
                    
                    return mFooterViewHolder;
                default:
            		if (mFooterViewHolder == null) {
                        mFooterViewHolder = new FooterViewHolder(layoutInflater, parent);
                    }
                    
                    return mFooterViewHolder;
            }
        }

        /**
         * The holder argument is not used; the row is bound through the cached field of its type,
         * which is the same instance onCreateViewHolder returned. Each subclass's private bind can
         * only be reached through its own type.
         */
        @Override
        public void onBindViewHolder(VolunteerRideHolder holder, int position) {
            int listItem = mListItems.get(position);

            switch (listItem) {
                case LIST_ITEM_HEADER_ROUTE:
                    mRouteHeaderViewHolder.bind(listItem);
                    break;
                case LIST_ITEM_PICKUP:
                    mPickupViewHolder.bind(listItem);
                    break;
                case LIST_ITEM_DROPOFF:
                    mDropoffViewHolder.bind(listItem);
                    break;
                case LIST_ITEM_MAP:
                    mMapViewHolder.bind(listItem);
                    break;
                case LIST_ITEM_MAP_FOOTER:
                    mMapFooterViewHolder.bind(listItem);
                    break;
                case LIST_ITEM_HEADER_WHEN:
                    mWhenHeaderViewHolder.bind(listItem);
                    break;
                case LIST_ITEM_FROM:
                    mFromViewHolder.bind(listItem);
                    break;
                case LIST_ITEM_TO:
                    mToViewHolder.bind(listItem);
                    break;
                case LIST_ITEM_DAYS_TIMES:
                    mDaysTimesViewHolder.bind(listItem);
                    break;
                case LIST_ITEM_HEADER_ABOUT:
                    mAboutHeaderViewHolder.bind(listItem);
                    break;
                case LIST_ITEM_ABOUT:
                    mAboutViewHolder.bind(listItem);
                    break;
                case LIST_ITEM_HEADER_NAME:
                    mNameHeaderViewHolder.bind(listItem);
                    break;
                case LIST_ITEM_NAME:
                    mNameViewHolder.bind(listItem);
                    break;
                case LIST_ITEM_HEADER_BUTTONS:
                    mButtonsHeaderViewHolder.bind(listItem);
                    break;
                case LIST_ITEM_SAVE:
                    mSaveButtonViewHolder.bind(listItem);
                    break;
                case LIST_ITEM_EDIT:
                    mEditButtonViewHolder.bind(listItem);
                    break;
                case LIST_ITEM_DELETE:
                    mDeleteButtonViewHolder.bind(listItem);
                    break;
                case LIST_ITEM_FOOTER:
                    mFooterViewHolder.bind(listItem);
                    break;
            }
        }

        /**
         * Always the length of the current row list.
         */
        @Override
        public int getItemCount() {
            return mListItems.size();
        }

        /**
         * Any identifier not listed, including LIST_ITEM_FOOTER, maps to the footer type.
         */
        @Override
        public int getItemViewType(int position) {
            int listItem = mListItems.get(position);

            switch (listItem) {
                case LIST_ITEM_HEADER_ROUTE:
                    return RECYCLER_VIEW_TYPE_HEADER_ROUTE;
                case LIST_ITEM_PICKUP:
                    return RECYCLER_VIEW_TYPE_PICKUP;
                case LIST_ITEM_DROPOFF:
                    return RECYCLER_VIEW_TYPE_DROPOFF;
                case LIST_ITEM_MAP:
                    return RECYCLER_VIEW_TYPE_MAP;
                case LIST_ITEM_MAP_FOOTER:
                    return RECYCLER_VIEW_TYPE_MAP_FOOTER;
                case LIST_ITEM_HEADER_WHEN:
                    return RECYCLER_VIEW_TYPE_HEADER_WHEN;
                case LIST_ITEM_FROM:
                    return RECYCLER_VIEW_TYPE_FROM;
                case LIST_ITEM_TO:
                    return RECYCLER_VIEW_TYPE_TO;
                case LIST_ITEM_DAYS_TIMES:
                    return RECYCLER_VIEW_TYPE_DAYS_TIMES;
                case LIST_ITEM_HEADER_ABOUT:
                    return RECYCLER_VIEW_TYPE_HEADER_ABOUT;
                case LIST_ITEM_ABOUT:
                    return RECYCLER_VIEW_TYPE_ABOUT;
                case LIST_ITEM_HEADER_NAME:
                    return RECYCLER_VIEW_TYPE_HEADER_NAME;
                case LIST_ITEM_NAME:
                    return RECYCLER_VIEW_TYPE_NAME;
                case LIST_ITEM_HEADER_BUTTONS:
                    return RECYCLER_VIEW_TYPE_HEADER_BUTTONS;
                case LIST_ITEM_SAVE:
                    return RECYCLER_VIEW_TYPE_SAVE;
                case LIST_ITEM_EDIT:
                    return RECYCLER_VIEW_TYPE_EDIT;
                case LIST_ITEM_DELETE:
                    return RECYCLER_VIEW_TYPE_DELETE;
                default:
                    return RECYCLER_VIEW_TYPE_FOOTER;
            }
        }
    }

    /**
     * Stores the profile as a Serializable along with the edit flag. Passing null creates an empty
     * form for a new profile.
     */
    public static VolunteerProfileFragment newInstance(VolunteerProfile volunteerProfile, boolean canEdit) {
        Bundle args = new Bundle();

        args.putSerializable(ARGUMENT_VOLUNTEER_PROFILE, volunteerProfile);
        args.putBoolean(ARGUMENT_CAN_EDIT, canEdit);

        VolunteerProfileFragment fragment = new VolunteerProfileFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Copies the profile into the working fields before any view exists. Holder constructors,
     * DaysTimesViewHolder's in particular, read these fields and need them set.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {
            mVolunteerProfile = (VolunteerProfile)args.getSerializable(ARGUMENT_VOLUNTEER_PROFILE);
            mCanEdit = args.getBoolean(ARGUMENT_CAN_EDIT);
        }

        if (getActivity() != null) {
            // Without an activity mTripTimes stays null, and the spinner adapters read it.
            mTripTimes = TripTimes.tripTimes(getActivity());
        }

        mListItems = new ArrayList<>();
        // Seven entries, one per day index 0 to 6, each built from its day number.
        mSelectedDaysTimes = Arrays.asList(new VolunteerDayTimes(0), new VolunteerDayTimes(1), new VolunteerDayTimes(2), new VolunteerDayTimes(3), new VolunteerDayTimes(4), new VolunteerDayTimes(5), new VolunteerDayTimes(6));

        if (mVolunteerProfile != null) {
            mSelectedPickup = mVolunteerProfile.getPickup();
            mSelectedDropoff = mVolunteerProfile.getDropoff();
            mSelectedFromDate = mVolunteerProfile.getFromDate();
            mSelectedToDate = mVolunteerProfile.getToDate();

            // Stored days replace the defaults by their day number, through VolunteerDayTimes'
            // copying constructor. Day numbers of 7 or more are skipped, so for example stored
            // days 1 and 3 fill indices 1 and 3 and the other five keep their defaults.
            for (int i = 0; i < mVolunteerProfile.getDaysTimes().size(); ++i) {
                VolunteerDayTimes dayTimes = mVolunteerProfile.getDaysTimes().get(i);
                int day = dayTimes.getDay();

                if (day < mSelectedDaysTimes.size()) {
                    mSelectedDaysTimes.set(day, new VolunteerDayTimes(dayTimes));
                }
            }

            mAbout = mVolunteerProfile.getAbout();
            mName = mVolunteerProfile.getName();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Registered for the keyboard-dismissed event for the life of this view; onDestroyView
        // unregisters it.
        EventBus.getDefault().register(this);

        // Read later by MapViewHolder when it calls MapView.onCreate.
        mSavedInstanceState = savedInstanceState;

        View view = inflater.inflate(AppResources.layout.fragment_recyclerview, parent, false);

        matchActivityBackgroundColor(view);

        mRecyclerView = view.findViewById(AppResources.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(AppResources.id.swipe_container);
        // The shared layout has a pull-to-refresh container, which this form has no use for.
        swipeRefreshLayout.setEnabled(false);

        mEmptyListTextView = view.findViewById(AppResources.id.empty_text_view);

        mSystemActivityDialog = new SystemActivityDialog(getActivity());

        // One callout instance reused for every error message.
        mCalloutError = new CalloutView(getActivity(), 1);

        // The menu provider is tied to the view's lifecycle, so it is removed when the view is
        // destroyed. Only the Save item is handled; any other item returns false.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                mOptionsMenu = menu;

                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                if (menuItem == mSaveMenuItem) {
                    checkToSave();
                    return true;
                }

                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return view;
    }

    /**
     * Clears the menu and re-inflates the one-item menu, then titles that item Save. Runs from
     * onCreateMenu and from onResume and does nothing until a menu has been captured.
     */
    private void updateOptionsMenu() {
        if (getActivity() != null && mOptionsMenu != null) {
            mOptionsMenu.clear();
            getActivity().getMenuInflater().inflate(AppResources.menu.single_option, mOptionsMenu);
            mSaveMenuItem = mOptionsMenu.findItem(AppResources.id.menu_item1);

            if (mSaveMenuItem != null) {
                mSaveMenuItem.setTitle(getString(AppResources.string.global_button_label_save));
            }
        }
    }

    /**
     * The rows are rebuilt and the adapter refreshed on every resume, so the button rows always
     * match mCanEdit and mVolunteerProfile.
     */
    public void onResume() {
        super.onResume();
        
        showActionBar();
        updateOptionsMenu();

        if (mMapView != null) {
            mMapView.onResume();
        }

        setTitle();
        updateSections();
        updateUI();
    }

    public void onPause() {
        super.onPause();


        if (mMapView != null) {
            mMapView.onPause();
        }

        // Hides any error callout and progress dialog so they do not linger while the fragment is
        // paused.
        mCalloutError.hide();
        mSystemActivityDialog.hide();
    }

    public void onStart() {
        super.onStart();

        if (mMapView != null) {
            mMapView.onStart();
        }
    }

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

    /**
     * After onDestroyView mMapView is normally null, so this only runs if the view was never torn
     * down. A NullPointerException from MapView is logged and ignored.
     */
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

    /**
     * Also drops every cached holder, so the next view gets fresh holders built against the new
     * RecyclerView; mAdapter survives and updateAdapter attaches it again.
     */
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
            // Cleared so the lifecycle forwards in the other callbacks skip a destroyed MapView.
            mMapView = null;
        }

        mRouteHeaderViewHolder = null;
        mPickupViewHolder = null;
        mDropoffViewHolder = null;
        mMapViewHolder = null;
        mMapFooterViewHolder = null;
        mWhenHeaderViewHolder = null;
        mFromViewHolder = null;
        mToViewHolder = null;
        mDaysTimesViewHolder = null;
        mAboutHeaderViewHolder = null;
        mAboutViewHolder = null;
        mNameHeaderViewHolder = null;
        mNameViewHolder = null;
        mButtonsHeaderViewHolder = null;
        mSaveButtonViewHolder = null;
        mEditButtonViewHolder = null;
        mDeleteButtonViewHolder = null;
        mFooterViewHolder = null;

        // The dialog belongs to this view's activity context and must not outlive the view.
        mSystemActivityDialog.dismiss();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so focus can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeyboardDismissed(BaseEditText.KeyboardDismissed event) {
        clearFormFocus();
    }

    /**
     * Fourteen fixed rows, then the buttons and the footer: an existing profile in edit mode gets
     * Save, an existing read-only profile gets Edit and Delete, and a new profile gets Save. That
     * makes 16 rows, or 17 with Edit and Delete.
     */
    private void updateSections() {
        List<Integer> listItems = new ArrayList<>();

        listItems.add(LIST_ITEM_HEADER_ROUTE);
        listItems.add(LIST_ITEM_PICKUP);
        listItems.add(LIST_ITEM_DROPOFF);
        listItems.add(LIST_ITEM_MAP);
        listItems.add(LIST_ITEM_MAP_FOOTER);
        listItems.add(LIST_ITEM_HEADER_WHEN);
        listItems.add(LIST_ITEM_FROM);
        listItems.add(LIST_ITEM_TO);
        listItems.add(LIST_ITEM_DAYS_TIMES);
        listItems.add(LIST_ITEM_HEADER_ABOUT);
        listItems.add(LIST_ITEM_ABOUT);
        listItems.add(LIST_ITEM_HEADER_NAME);
        listItems.add(LIST_ITEM_NAME);
        listItems.add(LIST_ITEM_HEADER_BUTTONS);

        if (mVolunteerProfile != null) {
            if (mCanEdit) {
                listItems.add(LIST_ITEM_SAVE);
            } else {
                listItems.add(LIST_ITEM_EDIT);
                listItems.add(LIST_ITEM_DELETE);
            }
        } else {
            listItems.add(LIST_ITEM_SAVE);
        }

        listItems.add(LIST_ITEM_FOOTER);

        mListItems = listItems;
    }
    
    /**
     * Moving focus to this view takes it away from the text fields.
     */
    private void clearFormFocus() {
        mEmptyListTextView.requestFocus();
    }

    /**
     * Remembers which row asked, then shows SelectLocationFragment through the host activity. The
     * host must be a BottomNavActivity or the cast throws ClassCastException; a detached fragment
     * does nothing.
     */
    private void selectLocation(TitleTextViewHolder viewHolder) {
        if (mCanEdit) {
            mCalloutError.hide();
            mSelectedAddressViewHolder = viewHolder;

            SelectLocationFragment fragment = SelectLocationFragment.newInstance(true,
                    true,
                    false,
                    false,
                    null,
                    null);

            BottomNavActivity activity = (BottomNavActivity)getActivity();

            if (activity != null) {
                activity.changeFragment(fragment);
            }
        }
    }

    /**
     * Stores the location as pickup or dropoff, depending on which row opened the picker, then
     * refreshes that row, its marker and the route. A null location is stored as is, showing the
     * address hint and skipping the route request.
     */
    public void changedLocation(final Location location) {
        if (mSelectedAddressViewHolder == mPickupViewHolder) {
            mSelectedPickup = location;

            updatePickup();
            updateRoute();

        } else if (mSelectedAddressViewHolder == mDropoffViewHolder) {
            mSelectedDropoff = location;

            updateDropoff();
            updateRoute();
        }
    }

    /**
     * Title width of 60 scaled units for English and 70 for other languages, giving longer
     * translations more room.
     */
    private void configureListItemTitle(TextView textView) {
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();

        if (Device.usingEnglish()) {
            layoutParams.width = (int) Device.scaledDimension(60);
        } else {
            layoutParams.width = (int) Device.scaledDimension(70);
        }

        textView.setLayoutParams(layoutParams);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
    }

    /**
     * The dialog is built once; Cancel just dismisses and Delete runs deleteVolunteerProfile. The
     * message is refreshed on each showing with the profile's name.
     */
    private void confirmVolunteerProfileDeletion() {
        if (mConfirmDeletionDialog == null) {
            if (getActivity() != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                builder.setTitle(getString(AppResources.string.volunteer_profile_alert_title_delete_ride));
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.setPositiveButton(getString(AppResources.string.global_button_label_delete), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int id) {
                        deleteVolunteerProfile();
                    }
                });

                mConfirmDeletionDialog = builder.create();
            }
        }

        if (mVolunteerProfile != null) {
            mConfirmDeletionDialog.setMessage(getString(AppResources.string.volunteer_profile_alert_message_delete_ride, mVolunteerProfile.getName()));
        }

        mConfirmDeletionDialog.show();
    }

    /**
     * Refreshes the pickup row text, then makes sure a marker stands at the pickup's coordinates.
     * A location without coordinates, or none at all, leaves any existing marker where it was.
     */
    private void updatePickup() {
        if (mPickupViewHolder != null) {
            mPickupViewHolder.updateAddressTextView(mSelectedPickup);
        }

        if (mSelectedPickup != null && mSelectedPickup.haveLatitudeAndLongitude()) {
            if (mPickupMarker == null) {
                if (mMapViewHolder != null && getActivity() != null) {
                    // The marker starts at 0,0 and is moved to the real position just below; it
                    // cannot be dragged.
                    MarkerOptions pickupMarkerOptions = new MarkerOptions().draggable(false).title("").snippet("").position(new LatLng(0, 0)).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(), AppResources.drawable.map_marker_carpool)));
                    mPickupMarker = mMapViewHolder.getMap().addMarker(pickupMarkerOptions);
                }
            }

            if (mPickupMarker != null) {
                if (getActivity() != null) {
                    mPickupMarker.setPosition(mSelectedPickup.getLatLng());
                }
            }
        }
    }

    /**
     * Same steps as updatePickup, for the dropoff row and marker.
     */
    private void updateDropoff() {
        if (mDropoffViewHolder != null) {
            mDropoffViewHolder.updateAddressTextView(mSelectedDropoff);
        }

        if (mSelectedDropoff != null && mSelectedDropoff.haveLatitudeAndLongitude()) {
            if (mDropoffMarker == null) {
                if (mMapViewHolder != null && getActivity() != null) {
                    MarkerOptions dropoffMarkerOptions = new MarkerOptions().draggable(false).title("").snippet("").position(new LatLng(0, 0)).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(), AppResources.drawable.map_marker_carpool)));

                    mDropoffMarker = mMapViewHolder.getMap().addMarker(dropoffMarkerOptions);
                }
            }

            if (mDropoffMarker != null) {
                if (getActivity() != null) {
                    mDropoffMarker.setPosition(mSelectedDropoff.getLatLng());
                }
            }
        }
    }

    /**
     * Removes the drawn route, then requests a new one when both ends have coordinates. On success
     * the camera fits both points with no padding and every RoutePolyline is drawn as two map
     * polylines, a stroke and a fill. If the request fails, the old route stays removed and
     * nothing replaces it.
     */
    private void updateRoute() {
        // remove old polylines if they exist
        if (mPolylines != null && !mPolylines.isEmpty()){
            // Polyline.remove takes the line off the map; the list itself is replaced on the next
            // success.
            for (Polyline polyline : mPolylines) {
                polyline.remove();
            }
        }

        if (mSelectedPickup != null && mSelectedPickup.haveLatitudeAndLongitude() && mSelectedDropoff != null && mSelectedDropoff.haveLatitudeAndLongitude()) {

            // The callback may arrive off the main thread, so its work is posted with
            // runOnUiThread, and it is dropped if the fragment has lost its activity by then.
            VolunteerProfile.directions(getActivity(), mSelectedPickup, mSelectedDropoff, new VolunteerProfile.FetchVolunteerProfileDirectionsCallbackInterface() {
                @Override
                public void doneFetchingVolunteerProfileDirections(final Route route, final Exception e) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (e == null && route != null) {
                                    if (mMapViewHolder != null && mMapViewHolder.getMap() != null) {
                                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                        builder.include(mSelectedPickup.getLatLng());
                                        builder.include(mSelectedDropoff.getLatLng());

                                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), 0);
                                        mMapViewHolder.getMap().moveCamera(cameraUpdate);

                                        mPolylines = new ArrayList<>();

                                        for (RoutePolyline routePolyline : route.getRoutePolylines()) {
                                            // Marks each segment as the user's own route, not a
                                            // match route, before asking it for its polyline
                                            // options.
                                            routePolyline.setUserRoute(true);
                                            routePolyline.setMatchRoute(false);

                                            mPolylines.add(mMapViewHolder.getMap().addPolyline(routePolyline.userStrokePolylineOptions(getActivity())));
                                            mPolylines.add(mMapViewHolder.getMap().addPolyline(routePolyline.userFillPolylineOptions(getActivity())));
                                        }
                                    }

                                    // The disclaimer appears once mPolylines exists.
                                    if (mMapFooterViewHolder != null) {
                                        mMapFooterViewHolder.updateRouteDisclaimer();
                                    }
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Span on the route disclaimer; a tap shows the route explanation in an OK alert.
     */
    private BaseClickableSpan explainRouteClickableSpan() {
        return new BaseClickableSpan() {
            public void onClick(View view) {
                super.onClick(view);

                showOKAlert(getString(AppResources.string.volunteer_profile_alert_title_route), getString(AppResources.string.volunteer_profile_alert_message_route));
            }
        };
    }

    /**
     * Switches to edit mode: the rows are rebuilt so Save replaces Edit and Delete, and the
     * adapter is refreshed. The address and date rows are then updated directly so their colours
     * change straight away; the address rows' bind does not refresh their text.
     */
    private void editVolunteerProfile() {
        mCanEdit = true;

        updateSections();
        updateUI();

        if (mPickupViewHolder != null) {
            mPickupViewHolder.updateAddressTextView(mSelectedPickup);
        }

        if (mDropoffViewHolder != null) {
            mDropoffViewHolder.updateAddressTextView(mSelectedDropoff);
        }

        if (mFromViewHolder != null) {
            mFromViewHolder.updateDateTextView(mSelectedFromDate);
        }

        if (mToViewHolder != null) {
            mToViewHolder.updateDateTextView(mSelectedToDate);
        }
    }

    /**
     * Shows a deleting progress dialog and asks VolunteerProfiles to delete the profile. On the UI
     * thread the result either dismisses the fragment or shows an error alert, and the progress
     * dialog is hidden in both cases. Without a profile or an activity nothing happens.
     */
    private void deleteVolunteerProfile() {
        if (mVolunteerProfile != null && getActivity() != null) {
            mSystemActivityDialog.showDeleting(true);

            VolunteerProfiles.get().deleteVolunteerProfile(getActivity(), mVolunteerProfile, new VolunteerProfiles.VolunteerProfilesCallbackInterface() {
                public void doneUpdatingProfiles(final Exception e) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                mSystemActivityDialog.hide();

                                if (e == null) {
                                    doneSavingOrDeleting();
                                } else {
                                    showOKAlert(null, getString(AppResources.string.volunteer_profile_alert_message_error_deleting_ride));
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Validates in row order and stops at the first failure: pickup, dropoff, from date, to date,
     * at least one included day, from and to times on every included day, a non-empty about text
     * after trimming, and a name of at least three characters after trimming. Each failure scrolls
     * to its row and shows one callout; success builds and saves a new profile.
     */
    private void checkToSave() {
        closeKeyboard();
        
        if (mSelectedPickup == null) {
            showError(LIST_ITEM_PICKUP, new Runnable() {
                public void run() {
                    showPickupError();
                }
            });
        } else if (mSelectedDropoff == null) {
            showError(LIST_ITEM_DROPOFF, new Runnable() {
                public void run() {
                    showDropoffError();
                }
            });
        } else if (mSelectedFromDate == null) {
            showError(LIST_ITEM_FROM, new Runnable() {
                public void run() {
                    showFromError();
                }
            });
        } else if (mSelectedToDate == null) {
            showError(LIST_ITEM_TO, new Runnable() {
                public void run() {
                    showToError();
                }
            });
        } else {
            // At least one weekday switch must be on.
            boolean daysSelected = false;

            for (VolunteerDayTimes dayTimes : mSelectedDaysTimes) {
                if (dayTimes.isInclude()) {
                    daysSelected = true;
                    break;
                }
            }

            if (daysSelected) {
                boolean noTimeSelected = false;
                boolean noFromTime = false;
                // Finds the first included day that lacks a time, checking from before to. For
                // example, if day 2 has from 450 but to -1, the loop stops at 2 with noFromTime
                // false and the To error points at row 2.
                int noTimeDay;

                // find an error time to show
                for (noTimeDay = 0; noTimeDay < mSelectedDaysTimes.size(); ++noTimeDay) {
                    VolunteerDayTimes dayTimes = mSelectedDaysTimes.get(noTimeDay);

                    if (dayTimes.isInclude()) {
                        if (dayTimes.getFromTime() < 0) {
                            noTimeSelected = true;
                            noFromTime = true;
                            break;
                        } else if (dayTimes.getToTime() < 0) {
                            noTimeSelected = true;
                            noFromTime = false;
                            break;
                        }
                    }
                }

                if (noTimeSelected) {
                    if (noFromTime) {
                        // Copied into a final local because the anonymous Runnable cannot capture
                        // the loop variable.
                        final int lambdaNoTimeDay = noTimeDay;
                        showError(LIST_ITEM_DAYS_TIMES, new Runnable() {
                            public void run() {
                                showFromTimeError(lambdaNoTimeDay);
                            }
                        });
                    } else {
                        final int lambdaNoTimeDay = noTimeDay;
                        showError(LIST_ITEM_DAYS_TIMES, new Runnable() {
                            public void run() {
                                showToTimeError(lambdaNoTimeDay);
                            }
                        });
                    }
                } else {
                    // Trimmed text is written back to both the field and the edit text, so "  Hi
                    // " is saved and shown as "Hi".
                    if (mAbout != null) {
                        mAbout = mAbout.trim();
                    }

                    if (mAboutViewHolder != null) {
                        mAboutViewHolder.updateEditText(mAbout);
                    }

                    // Whitespace-only text counts as empty after trimming.
                    if (mAbout == null || mAbout.isEmpty()) {
                        showError(LIST_ITEM_ABOUT, new Runnable() {
                            public void run() {
                                showAboutError();
                            }
                        });
                    } else {
                        if (mName != null) {
                            mName = mName.trim();
                        }

                        if (mNameViewHolder != null) {
                            mNameViewHolder.updateEditText(mName);
                        }

                        // For example "  Al " trims to "Al", length 2, which fails; showNameError
                        // then picks the minimum-length message over the empty-name one.
                        if (mName == null || mName.length() < 3) {
                            showError(LIST_ITEM_NAME, new Runnable() {
                                public void run() {
                                    showNameError();
                                }
                            });
                        } else {
                            // create new profile and save it
                            final VolunteerProfile profile = new VolunteerProfile();

                            // A fresh profile object is filled from the working fields; copying
                            // the id makes the saved profile carry the existing one when editing.
                            if (mVolunteerProfile != null) {
                                // when editing a profile (not creating a new one)
                                profile.setProfileId(mVolunteerProfile.getProfileId());
                            }

                            profile.setPickup(mSelectedPickup);
                            profile.setDropoff(mSelectedDropoff);
                            profile.setName(mName);
                            profile.setAbout(mAbout);

                            // The from date is normalised to 00:00:00.000 of its day in the
                            // default time zone, dropping the time of day the picker left behind.
                            if (mSelectedFromDate != null) {
                                mCalendar.setTime(mSelectedFromDate);
                                mCalendar.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                                mCalendar.set(Calendar.MILLISECOND, 0);
                                profile.setFromDate(mCalendar.getTime()); // set midnight on from date
                            }

                            if (mSelectedToDate != null) {
                                mCalendar.setTime(mSelectedToDate);
                                // The to date becomes 23:59:59.000 of its day, so the range covers
                                // the whole last day.
                                mCalendar.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
                                mCalendar.set(Calendar.MILLISECOND, 0);
                                profile.setToDate(mCalendar.getTime()); // set 1 second before midnight on to date
                            }

                            // Only included days are added, and they are the same
                            // VolunteerDayTimes objects held in mSelectedDaysTimes.
                            for (VolunteerDayTimes dayTimes : mSelectedDaysTimes) {
                                if (dayTimes.isInclude()) {
                                    profile.getDaysTimes().add(dayTimes);
                                }
                            }
     
                            // Progress dialog shown until the save callback hides it on the UI
                            // thread.
                            mSystemActivityDialog.showSaving(true);

                            VolunteerProfiles.get().saveVolunteerProfile(getActivity(), profile, new VolunteerProfiles.VolunteerProfilesCallbackInterface() {
                                public void doneUpdatingProfiles(final Exception e) {
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(() -> {
                                            mSystemActivityDialog.hide();

                                            if (e == null) {
                                                doneSavingOrDeleting();
                                            } else {
                                                String message;

                                                // Each error code reported by VolunteerProfiles
                                                // picks a specific message; 7 and 8 share one, and
                                                // any other code gets the generic save error.
                                                switch(VolunteerProfiles.get().getSaveProfileErrorCode()) {
                                                    case 1:
                                                        message = getString(AppResources.string.volunteer_profile_alert_message_error_saving_dirty_words);
                                                        break;
                                                    case 2:
                                                        message = getString(AppResources.string.volunteer_profile_alert_message_error_saving_ride_exists);
                                                        break;
                                                    case 3:
                                                        message = getString(AppResources.string.volunteer_profile_alert_message_error_saving_invalid_email);
                                                        break;
                                                    case 5:
                                                        message = getString(AppResources.string.volunteer_profile_alert_message_error_saving_dropoff);
                                                        break;
                                                    case 6:
                                                        message = getString(AppResources.string.volunteer_profile_alert_message_error_saving_pickup);
                                                        break;
                                                    case 7:
                                                    case 8:
                                                        message = getString(AppResources.string.volunteer_profile_alert_message_error_saving_times);
                                                        break;
                                                    case 10:
                                                        message = getString(AppResources.string.volunteer_profile_alert_message_error_saving_days_dates);
                                                        break;
                                                    default:
                                                        message = getString(AppResources.string.volunteer_profile_alert_message_error_saving);
                                                        break;
                                                }

                                                showOKAlert(null, message);
                                            }
                                        });
                                    }
                                }
                            });

                        }
                    }
                }
            } else {
                showError(LIST_ITEM_DAYS_TIMES, new Runnable() {
                    public void run() {
                        showDaysError();
                    }
                });
            }
        }
    }

    /**
     * Save and delete both end by leaving this screen.
     */
    private void doneSavingOrDeleting() {
        dismissFragment();
    }

    /**
     * A row that is already fully visible gets its callout at once. Otherwise a scroll listener is
     * added and the list smooth-scrolls to the row; the callout is shown, and the listener
     * removed, the first time scrolling goes idle with the row fully visible. If that never
     * happens, the listener stays registered.
     */
    private void showError(final int listItem, final Runnable runnable) {
        final int position = positionForListItem(listItem);

        if (positionCompletelyVisible(position)) {
            runnable.run();
        } else {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (position >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE && positionCompletelyVisible(position)) {
                        mRecyclerView.removeOnScrollListener(this);
                        runnable.run();
                    }
                }
            });

            mRecyclerView.smoothScrollToPosition(position);
        }
    }

    /**
     * The notch points near the start of the address text, at its left padding plus 10 scaled
     * units across and the row's top margin plus 28 scaled units down, and the callout is
     * constrained inside the pickup row. An identical callout already showing is left alone.
     */
    private void showPickupError() {
        if (mPickupViewHolder != null) {
            if (!mCalloutError.isVisible() || mCalloutError.getCalloutTag() != ERROR_NO_PICKUP) {
                mCalloutError.setText(getString(AppResources.string.global_callout_message_enter_address));
                mCalloutError.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                mCalloutError.setNotchPosition(11);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)mPickupViewHolder.getAddressTextView().getLayoutParams();
                mCalloutError.pointNotchTo(mPickupViewHolder.getAddressTextView().getPaddingLeft() + (int)Device.scaledDimension(10), layoutParams.topMargin + (int)Device.scaledDimension(28));
                mCalloutError.setCalloutTag(ERROR_NO_PICKUP);
                mCalloutError.constrainView(mPickupViewHolder.getAddressTextView(), ConstraintSet.START, mPickupViewHolder.getConstraintLayout(), ConstraintSet.TOP, null, ConstraintSet.RIGHT, null, ConstraintSet.BOTTOM);
                mCalloutError.show(mPickupViewHolder.getConstraintLayout());
            }
        }
    }

    /**
     * Same placement as the pickup error, inside the dropoff row.
     */
    private void showDropoffError() {
        if (mDropoffViewHolder != null) {
            if (!mCalloutError.isVisible() || mCalloutError.getCalloutTag() != ERROR_NO_DROPOFF) {
                mCalloutError.setText(getString(AppResources.string.global_callout_message_enter_address));
                mCalloutError.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                mCalloutError.setNotchPosition(11);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)mDropoffViewHolder.getAddressTextView().getLayoutParams();
                mCalloutError.pointNotchTo(mDropoffViewHolder.getAddressTextView().getPaddingLeft() + (int)Device.scaledDimension(10), layoutParams.topMargin + (int)Device.scaledDimension(28));
                mCalloutError.setCalloutTag(ERROR_NO_DROPOFF);
                mCalloutError.constrainView(mDropoffViewHolder.getAddressTextView(), ConstraintSet.START, mDropoffViewHolder.getConstraintLayout(), ConstraintSet.TOP, null, ConstraintSet.RIGHT, null, ConstraintSet.BOTTOM);
                mCalloutError.show(mDropoffViewHolder.getConstraintLayout());
            }
        }
    }

    /**
     * The notch points 60 scaled units past the date text's left padding, halfway down the row;
     * the row must already be laid out for getHeight to be non-zero.
     */
    private void showFromError() {
        if (mFromViewHolder != null) {
            if (!mCalloutError.isVisible() || mCalloutError.getCalloutTag() != ERROR_NO_FROM) {
                mCalloutError.setText(getString(AppResources.string.global_callout_message_select_date));
                mCalloutError.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                mCalloutError.setNotchPosition(11);
                mCalloutError.pointNotchTo(mFromViewHolder.getDateTextView().getPaddingLeft() + (int)Device.scaledDimension(60), mFromViewHolder.getConstraintLayout().getHeight() / 2);
                mCalloutError.setCalloutTag(ERROR_NO_FROM);
                mCalloutError.constrainView(mFromViewHolder.getDateTextView(), ConstraintSet.START, mFromViewHolder.getConstraintLayout(), ConstraintSet.TOP, null, ConstraintSet.RIGHT, null, ConstraintSet.BOTTOM);
                mCalloutError.show(mFromViewHolder.getConstraintLayout());
            }
        }
    }

    /**
     * Same placement as the From error, inside the To row.
     */
    private void showToError() {
        if (mToViewHolder != null) {
            if (!mCalloutError.isVisible() || mCalloutError.getCalloutTag() != ERROR_NO_TO) {
                mCalloutError.setText(getString(AppResources.string.global_callout_message_select_date));
                mCalloutError.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                mCalloutError.setNotchPosition(11);
                mCalloutError.pointNotchTo(mToViewHolder.getDateTextView().getPaddingLeft() + (int)Device.scaledDimension(60), mToViewHolder.getConstraintLayout().getHeight() / 2);
                mCalloutError.setCalloutTag(ERROR_NO_TO);
                mCalloutError.constrainView(mToViewHolder.getDateTextView(), ConstraintSet.START, mToViewHolder.getConstraintLayout(), ConstraintSet.TOP, null, ConstraintSet.RIGHT, null, ConstraintSet.BOTTOM);
                mCalloutError.show(mToViewHolder.getConstraintLayout());
            }
        }
    }

    /**
     * The notch points 8 scaled units inside the right edge of the first day cell, at that cell's
     * vertical middle below the header, and the callout is constrained to the table.
     */
    private void showDaysError() {
        if (mDaysTimesViewHolder != null) {
            if (!mCalloutError.isVisible() || mCalloutError.getCalloutTag() != ERROR_NO_DAYS) {
                mCalloutError.setText(getString(AppResources.string.volunteer_profile_callout_message_select_days));
                mCalloutError.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                mCalloutError.setNotchPosition(11);
                Rect dayTextViewBounds = new Rect();
                mDaysTimesViewHolder.getDayTextView().getLocalVisibleRect(dayTextViewBounds);

                BorderConstraintLayout dayLayout = mDaysTimesViewHolder.getDayLayouts().get(0);
                Rect bounds = new Rect();
                dayLayout.getLocalVisibleRect(bounds);
                mCalloutError.pointNotchTo(bounds.right - (int)Device.scaledDimension(8), dayTextViewBounds.bottom + dayLayout.getHeight() / 2);
                mCalloutError.setCalloutTag(ERROR_NO_DAYS);
                mCalloutError.constrainView(mDaysTimesViewHolder.getTableConstraintLayout(), ConstraintSet.START, mDaysTimesViewHolder.getTableConstraintLayout(), ConstraintSet.TOP, null, ConstraintSet.RIGHT, null, ConstraintSet.BOTTOM);
                mCalloutError.show(mDaysTimesViewHolder.getTableConstraintLayout());
            }
        }
    }

    /**
     * Across, the notch aims at the middle of the From column: the day column's width plus half
     * the From header's width. Down, it adds the height of every row before the day plus 2 scaled
     * units, so with a 40-pixel header and 50-pixel rows, day 2 gives 40 + 100 + 2 scaled units.
     * Day 0 instead gets a different notch position and ends 2 scaled units above its row's
     * bottom.
     */
    private void showFromTimeError(int day) {
        if (mDaysTimesViewHolder != null) {
            if (!mCalloutError.isVisible() || mCalloutError.getCalloutTag() != ERROR_NO_TIME) {
                mCalloutError.setText(getString(AppResources.string.volunteer_profile_callout_message_select_time));
                mCalloutError.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                BorderTextView dayTextView = mDaysTimesViewHolder.getDayTextView();
                BorderTextView fromTextView = mDaysTimesViewHolder.getFromTextView();
                int errorX = dayTextView.getWidth() + fromTextView.getWidth() / 2;
                int errorY = fromTextView.getHeight();

                if (day == 0) {
                    BorderConstraintLayout layout = mDaysTimesViewHolder.getFromLayouts().get(day);
                    mCalloutError.setNotchPosition(2);
                    errorY += (layout.getHeight() - (int)Device.scaledDimension(2));
                } else {
                    mCalloutError.setNotchPosition(8);
                    for (int i = 0; i < day; ++i) {
                        BorderConstraintLayout layout = mDaysTimesViewHolder.getFromLayouts().get(i);
                        errorY += layout.getHeight();
                    }
                    errorY += (int)Device.scaledDimension(2);
                }

                mCalloutError.pointNotchTo(errorX, errorY);
                mCalloutError.constrainView(mDaysTimesViewHolder.getTableConstraintLayout(), ConstraintSet.START, mDaysTimesViewHolder.getTableConstraintLayout(), ConstraintSet.TOP, null, ConstraintSet.RIGHT, null, ConstraintSet.BOTTOM);
                mCalloutError.setCalloutTag(ERROR_NO_TIME);
                mCalloutError.show(mDaysTimesViewHolder.getTableConstraintLayout());
            }
        }
    }

    /**
     * Like showFromTimeError, but aimed at the middle of the To column, three columns in, with
     * end-aligned text.
     */
    private void showToTimeError(int day) {
        if (mDaysTimesViewHolder != null) {
            if (!mCalloutError.isVisible() || mCalloutError.getCalloutTag() != ERROR_NO_TIME) {
                mCalloutError.setText(getString(AppResources.string.volunteer_profile_callout_message_select_time));
                mCalloutError.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                BorderTextView dayTextView = mDaysTimesViewHolder.getDayTextView();
                BorderTextView fromTextView = mDaysTimesViewHolder.getFromTextView();
                BorderTextView toTextView = mDaysTimesViewHolder.getToTextView();
                int errorX = dayTextView.getWidth() + fromTextView.getWidth() + toTextView.getWidth() / 2;
                int errorY = toTextView.getHeight();

                if (day == 0) {
                    BorderConstraintLayout layout = mDaysTimesViewHolder.getToLayouts().get(day);
                    mCalloutError.setNotchPosition(3);
                    errorY += (layout.getHeight() - (int)Device.scaledDimension(2));
                } else {
                    mCalloutError.setNotchPosition(9);
                    for (int i = 0; i < day; ++i) {
                        BorderConstraintLayout layout = mDaysTimesViewHolder.getToLayouts().get(i);
                        errorY += layout.getHeight();
                    }
                    errorY += (int)Device.scaledDimension(2);
                }

                mCalloutError.pointNotchTo(errorX, errorY);
                mCalloutError.constrainView(mDaysTimesViewHolder.getTableConstraintLayout(), ConstraintSet.START, mDaysTimesViewHolder.getTableConstraintLayout(), ConstraintSet.TOP, null, ConstraintSet.RIGHT, null, ConstraintSet.BOTTOM);
                mCalloutError.setCalloutTag(ERROR_NO_TIME);
                mCalloutError.show(mDaysTimesViewHolder.getTableConstraintLayout());
            }
        }
    }

    /**
     * Focuses the field and opens the keyboard every time, even when the same callout is already
     * showing. The notch sits 10 scaled units inside the field's margin plus padding on both axes.
     */
    private void showAboutError() {
        if (mAboutViewHolder != null) {
            BaseEditText editText = mAboutViewHolder.getEditText();

            mAboutViewHolder.focusOnEditText();
            showKeyboard();

            if (!mCalloutError.isVisible() || mCalloutError.getCalloutTag() != ERROR_NO_ABOUT) {
                mCalloutError.setText(getString(AppResources.string.global_callout_message_enter_message));
                mCalloutError.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                mCalloutError.setNotchPosition(10);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)editText.getLayoutParams();
                mCalloutError.pointNotchTo(layoutParams.leftMargin + editText.getPaddingLeft() + (int)Device.scaledDimension(10), layoutParams.topMargin + editText.getPaddingTop() + (int)Device.scaledDimension(10));
                mCalloutError.setCalloutTag(ERROR_NO_ABOUT);
                ConstraintLayout constraintLayout = mAboutViewHolder.getConstraintLayout();
                mCalloutError.constrainView(constraintLayout, ConstraintSet.START, constraintLayout, ConstraintSet.TOP, null, ConstraintSet.RIGHT, null, ConstraintSet.BOTTOM);
                mCalloutError.show(mAboutViewHolder.getConstraintLayout());
            }
        }
    }

    /**
     * Focuses the name field, then explains the problem: an empty name gets the "enter name"
     * message, and a short one gets the minimum-characters message filled with 3, the limit
     * checkToSave applies.
     */
    private void showNameError() {
        if (mNameViewHolder != null) {
            BaseEditText editText = mNameViewHolder.getEditText();

            mNameViewHolder.focusOnEditText();
            showKeyboard();

            if (!mCalloutError.isVisible() || mCalloutError.getCalloutTag() != ERROR_NAME_INVALID) {
                if (mName == null || mName.isEmpty()) {
                    mCalloutError.setText(getString(AppResources.string.global_callout_message_enter_name));
                } else {
                    mCalloutError.setText(getString(AppResources.string.volunteer_profile_callout_message_min_characters, String.valueOf(3)));
                }

                mCalloutError.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                mCalloutError.setNotchPosition(11);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)editText.getLayoutParams();
                mCalloutError.pointNotchTo(editText.getPaddingLeft() + (int)Device.scaledDimension(4), layoutParams.topMargin + (int)Device.scaledDimension(15));
                mCalloutError.setCalloutTag(ERROR_NAME_INVALID);
                mCalloutError.constrainView(editText, ConstraintSet.START, mNameViewHolder.getConstraintLayout(), ConstraintSet.TOP, null, ConstraintSet.RIGHT, null, ConstraintSet.BOTTOM);
                mCalloutError.show(mNameViewHolder.getConstraintLayout());
            }
        }
    }

    /**
     * Linear search of the current rows. The Integer is unboxed for the == test, so values, not
     * references, are compared, and a missing row gives 0, the first position.
     */
    private int positionForListItem(int listItem) {
        for (int i = 0; i < mListItems.size(); ++i) {
            if (mListItems.get(i) == listItem) {
                return i;
            }
        }

        return 0;
    }

    /**
     * True only when the position lies between the first and last fully visible rows. When no row
     * is fully visible both bounds are RecyclerView.NO_POSITION (-1), so any real position returns
     * false.
     */
    private boolean positionCompletelyVisible(int position) {
        boolean completelyVisible = false;

        LinearLayoutManager layoutManager = (LinearLayoutManager)mRecyclerView.getLayoutManager();

        if (layoutManager != null) {
            if (position >= layoutManager.findFirstCompletelyVisibleItemPosition() && position <= layoutManager.findLastCompletelyVisibleItemPosition()) {
                completelyVisible = true;
            }
        }

        return completelyVisible;
    }

    private void setTitle() {
        if (getActivity() != null) {
            getActivity().setTitle(getString(AppResources.string.volunteer_profile_title));
        }
    }

    private void updateUI() {
        updateAdapter();
    }

    /**
     * The adapter is created once and survives view recreation. Later calls swap in the current
     * row list and refresh everything, and setAdapter attaches it to whichever RecyclerView the
     * current view holds. Nothing happens while the fragment is not added.
     */
    private void updateAdapter() {
        if (isAdded()) {
            if (mAdapter == null) {
                mAdapter = new VolunteerRideAdapter(mListItems);
            } else {
                mAdapter.setListItems(mListItems);
                mAdapter.notifyDataSetChanged();
            }

            mRecyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * Log and identification tag reported to BaseFragment.
     */
    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public int getFragmentContainerType() {
        return FRAGMENT_CONTAINER_TYPE;
    }
}
