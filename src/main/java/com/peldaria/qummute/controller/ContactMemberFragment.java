/*
 * Lets the signed-in user send a message to another member, with a reply email, an optional date
 * and a text body, or shows only a phone number when the member takes calls only. onCreate reads
 * the member and match flags from the arguments, and onCreateView works out which days can be
 * picked. Each onResume asks User for fresh info. The GotUserInfoMessage event then sets the phone
 * flags, fills mListItems and creates the RecyclerView adapter. The send menu item and the send
 * button both run checkToSubmit, and the outcome comes back as EventBus events that show alerts.
 * The fragment and its adapter share mListItems and one cached view holder per row type.
 */
package com.peldaria.qummute.controller;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.BaseException;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.CommuteTimes;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.Member;
import com.peldaria.qummute.model.TripPost;
import com.peldaria.qummute.model.User;
import com.peldaria.qummute.model.VolunteerDayTimes;
import com.peldaria.qummute.view.BaseClickableSpan;
import com.peldaria.qummute.view.BaseEditText;
import com.peldaria.qummute.view.BaseSpinner;
import com.peldaria.qummute.view.BaseSpinnerAdapter;
import com.peldaria.qummute.view.BaseTextViewButton;
import com.peldaria.qummute.view.CalloutView;
import com.peldaria.qummute.view.Format;
import com.peldaria.qummute.view.SystemActivityDialog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactMemberFragment extends BaseFragment
{
    public static final String TAG = "QM_ContactMemberFrag";
    /**
     * Value returned from getFragmentContainerType for the host to use.
     */
    public static final int FRAGMENT_CONTAINER_TYPE = 2;

    /**
     * Bundle keys written by newInstance and read back in onCreate. The member key also tells
     * onCreate whether any arguments are present.
     */
    private static final String ARGUMENT_MEMBER = "member";
    private static final String ARGUMENT_TRIP_TYPE = "trip_type";
    private static final String ARGUMENT_SEARCH_ID = "search_id";
    private static final String ARGUMENT_CARPOOL_MATCH = "carpool_match";
    private static final String ARGUMENT_TRANSIT_BUDDY = "transit_buddy";
    private static final String ARGUMENT_BIKE_BUDDY = "bike_buddy";
    private static final String ARGUMENT_WALK_BUDDY = "walk_buddy";

    /**
     * Row identities stored in mListItems, in display order. Each value appears at most once in
     * any list that updateSectionsAndTitle builds.
     */
    private static final int LIST_ITEM_EMAIL = 1;
    private static final int LIST_ITEM_DATE = 2;
    private static final int LIST_ITEM_HEADER_MESSAGE = 3;
    private static final int LIST_ITEM_MESSAGE = 4;
    private static final int LIST_ITEM_HEADER_SEND = 5;
    private static final int LIST_ITEM_SEND = 6;
    private static final int LIST_ITEM_FOOTER = 7;

    /**
     * RecyclerView view types returned by getItemViewType, one per row identity. They use a range
     * separate from the row identities and the error tags, so the values never overlap.
     */
    private static final int RECYCLER_VIEW_TYPE_EMAIL = 11;
    private static final int RECYCLER_VIEW_TYPE_DATE = 12;
    private static final int RECYCLER_VIEW_TYPE_HEADER_MESSAGE = 13;
    private static final int RECYCLER_VIEW_TYPE_MESSAGE = 14;
    private static final int RECYCLER_VIEW_TYPE_HEADER_SEND = 15;
    private static final int RECYCLER_VIEW_TYPE_SEND = 16;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 17;

    /**
     * Tags stored on mCalloutError so that a show call can tell whether that same error is already
     * on screen and skip rebuilding it.
     */
    private static final int ERROR_EMAIL_INVALID = 20;
    private static final int ERROR_NO_DATE = 21;
    private static final int ERROR_MESSAGE_BLANK = 22;

    /**
     * Member being contacted. It stays null when the fragment was created without a member
     * argument.
     */
    private Member mMember;
    private int mTripType;
    private int mSearchId;
    private boolean mCarpoolMatch;
    private boolean mTransitBuddy;
    private boolean mBikeBuddy;
    private boolean mWalkBuddy;
    /**
     * mPhone is true when the member has a non-empty phone number, and mPhoneOnly when that member
     * also takes calls only. Both are set in onGotUserInfoMessage.
     */
    private boolean mPhone;
    private boolean mPhoneOnly;

    /**
     * mFragmentAnimating is true while the enter or exit animation runs. mRefreshAdapter records
     * that updateAdapter was blocked during the animation, so the animation listener can retry it.
     */
    private boolean mFragmentAnimating;
    private boolean mRefreshAdapter;
    /**
     * False until the first GotUserInfoMessage arrives. It keeps the send menu item hidden until
     * the phone flags are known.
     */
    private boolean mFetchedMemberInfo;

    private RecyclerView mRecyclerView;
    private TextView mEmptyListTextView;

    /**
     * Current message text, copied from the message field on every edit. Starts empty, so an
     * untouched field fails the blank check in checkToSubmit.
     */
    private String mMessage = "";

    /**
     * Reply address sent with the message. It starts as the user's primary email and is replaced
     * by a pick in the email options sheet.
     */
    private String mEmail;
    private BaseTextViewButton mEmailTextView;
    private BottomSheetDialog mEmailOptionsDialog;

    /**
     * Date the user picked in the spinner, or null before any pick. Both the spinner adapter and
     * its listener use this null state to decide whether position 0 is a prompt row.
     */
    private ValidDate mSelectedValidDate;
    private SimpleDateFormat mDateFormat;
    private SimpleDateFormat mDateFormatShort;
    /**
     * Days the member can be contacted for, in date order, built once in onCreateView. It stays
     * empty when the member has neither a dated trip post nor a volunteer profile with day times.
     */
    private List<ValidDate> mValidDates;
    private Calendar mCalendar;
    /**
     * Set once when the fragment object is created and not refreshed on resume. Date filtering and
     * the dormant check both measure against this instant.
     */
    private final Date mNow = new Date();

    private Menu mOptionsMenu;
    private MenuItem mSendMenuItem;

    /**
     * One cached holder per row type. They are created on demand by the adapter and cleared in
     * onDestroyView, so a new view gets fresh holders.
     */
    private TitleTextImageViewHolder mEmailView;
    private TitleSpinnerImageViewHolder mDateView;
    private HeaderViewHolder mHeaderMessageView;
    private HeaderTextViewHolder mHeaderSendView;
    private TextAreaViewHolder mMessageView;
    private ButtonViewHolder mSendView;
    private FooterViewHolder mFooterView;

    private ContactAdapter mAdapter;
    /**
     * Row list shared by reference with ContactAdapter. It is updated in place so the adapter
     * keeps seeing the current rows.
     */
    private List<Integer> mListItems;
    private SystemActivityDialog mSystemActivityDialog;
    private CalloutView mCalloutError;

    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment.
     * Arguments come only through newInstance.
     */
    public ContactMemberFragment()
    {
    }

    /**
     * Packs the member and match flags into the arguments Bundle instead of constructor fields, so
     * they survive when the framework recreates the fragment. The member must be Serializable for
     * putSerializable.
     */
    public static ContactMemberFragment newInstance(Member member, int tripType, int searchId,
                                                    boolean carpoolMatch, boolean transitBuddy,
                                                    boolean bikeBuddy, boolean walkBuddy)
    {
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENT_MEMBER, member);
        args.putInt(ARGUMENT_TRIP_TYPE, tripType);
        args.putInt(ARGUMENT_SEARCH_ID, searchId);
        args.putBoolean(ARGUMENT_CARPOOL_MATCH, carpoolMatch);
        args.putBoolean(ARGUMENT_TRANSIT_BUDDY, transitBuddy);
        args.putBoolean(ARGUMENT_BIKE_BUDDY, bikeBuddy);
        args.putBoolean(ARGUMENT_WALK_BUDDY, walkBuddy);
        ContactMemberFragment fragment = new ContactMemberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //Get the arguments
        Bundle arguments = getArguments();
        // All argument fields are read only when the member key is present. Otherwise mMember
        // stays null and the ints and booleans keep their defaults of 0 and false.
        if(arguments != null && arguments.containsKey(ARGUMENT_MEMBER))
        {
            mMember = (Member) arguments.getSerializable(ARGUMENT_MEMBER);
            mTripType = arguments.getInt(ARGUMENT_TRIP_TYPE);
            mSearchId = arguments.getInt(ARGUMENT_SEARCH_ID);
            mCarpoolMatch = arguments.getBoolean(ARGUMENT_CARPOOL_MATCH);
            mTransitBuddy = arguments.getBoolean(ARGUMENT_TRANSIT_BUDDY);
            mBikeBuddy = arguments.getBoolean(ARGUMENT_BIKE_BUDDY);
            mWalkBuddy = arguments.getBoolean(ARGUMENT_WALK_BUDDY);
        }

        mListItems = new ArrayList<>();
        // Defaults the reply address to the primary email when one exists. Otherwise mEmail stays
        // null until the user picks one, and checkToSubmit treats null as invalid.
        if(User.get(getActivity()).getPrimaryEmail() != null)
        {
            mEmail = User.get(getActivity()).getPrimaryEmail();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState)
    {
        // Registered here and unregistered in onDestroyView. User info and send results are
        // delivered only while the view exists.
        EventBus.getDefault().register(this);

        View v = layoutInflater.inflate(AppResources.layout.fragment_recyclerview, parent, false);

        //Set the background color of the view
        matchActivityBackgroundColor(v);

        mRecyclerView =  v.findViewById(AppResources.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        SwipeRefreshLayout swipeRefreshLayout = v.findViewById(AppResources.id.swipe_container);
        // The shared layout includes a swipe container and a progress bar. This screen does not
        // refresh by swiping, so the swipe is disabled and the progress bar hidden.
        swipeRefreshLayout.setEnabled(false);

        mEmptyListTextView = v.findViewById(AppResources.id.empty_text_view);

        ProgressBar progressBar = v.findViewById(AppResources.id.progress_bar);
        progressBar.setVisibility(View.INVISIBLE);

        mSystemActivityDialog = new SystemActivityDialog(getActivity());

        mCalloutError = new CalloutView(getActivity(), 1);

        mCalendar = Calendar.getInstance();
        mValidDates = new ArrayList<>();
        // Locale.US keeps weekday and month names in English whatever the device locale. The long
        // pattern gives abbreviated weekday, abbreviated month and day of month; the short one
        // gives numeric month, day and two-digit year.
        mDateFormat = new SimpleDateFormat("E MMM d", Locale.US);
        mDateFormatShort = new SimpleDateFormat("M/d/yy", Locale.US);
        if(mMember != null)
        {
            // A trip post with a valid id and both range ends produces one entry per day from
            // first to last date inclusive. A day is skipped when compareDates places it before
            // mNow. The trip post takes priority over a volunteer profile when the member has
            // both.
            if(mMember.getTripPost() != null &&
                mMember.getTripPost().getPostId() > 0 &&
                mMember.getTripPost().getFirstDate() != null &&
                mMember.getTripPost().getLastDate() != null)
            {
                // The first day is tested before the loop because the loop advances by one day
                // before testing. Example: for a four-day range whose first two days fall before
                // now, the first day and the loop's first step are skipped, and the third and
                // fourth days are added before the loop stops on the last date.
                Date date = mMember.getTripPost().getFirstDate();
                if (com.peldaria.qummute.model.Calendar.get().compareDates(date, mNow) >= 0)
                {
                    String dateText = mDateFormat.format(date);
                    mValidDates.add(new ValidDate(date, dateText, dateText));
                }
                while (!com.peldaria.qummute.model.Calendar.get().dateSameAsDate(date, mMember.getTripPost().getLastDate()))
                {
                    date = com.peldaria.qummute.model.Calendar.get().dateDaysAfter(1, date);
                    if (com.peldaria.qummute.model.Calendar.get().compareDates(date, mNow) >= 0)
                    {
                        String dateText = mDateFormat.format(date);
                        mValidDates.add(new ValidDate(date, dateText, dateText));
                    }
                }
            }
            else if(mMember.getVolunteerProfile() != null &&
                    mMember.getVolunteerProfile().getProfileId() > 0 &&
                    mMember.getVolunteerProfile().getFromDate() != null &&
                    mMember.getVolunteerProfile().getToDate() != null &&
                    !mMember.getVolunteerProfile().getDaysTimes().isEmpty())
            {
                Date date = mMember.getVolunteerProfile().getFromDate();
                if (com.peldaria.qummute.model.Calendar.get().compareDates(date, mNow) >= 0)
                {
                    ValidDate validDate = validVolunteerDate(date);
                    if(validDate != null)
                    {
                        mValidDates.add(validDate);
                    }
                }
                while (!com.peldaria.qummute.model.Calendar.get().dateSameAsDate(date, mMember.getVolunteerProfile().getToDate()))
                {
                    date = com.peldaria.qummute.model.Calendar.get().dateDaysAfter(1, date);
                    if (com.peldaria.qummute.model.Calendar.get().compareDates(date, mNow) >= 0)
                    {
                        ValidDate validDate = validVolunteerDate(date);
                        if(validDate != null)
                        {
                            mValidDates.add(validDate);
                        }
                    }
                }
            }
        }

        // Tied to the view lifecycle owner, so the provider is removed with the view. onCreateMenu
        // keeps the menu so updateOptionsMenu can rebuild it later. Selection compares against
        // mSendMenuItem by identity, and each rebuild replaces that reference.
        requireActivity().addMenuProvider(new MenuProvider()
        {
            @Override
            public void onCreateMenu(Menu menu, @NonNull MenuInflater menuInflater)
            {
                mOptionsMenu = menu;

                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem)
            {
                if(menuItem == mSendMenuItem)
                {
                    checkToSubmit();
                    return true;
                }
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return v;
    }

    /**
     * Clears and reinflates the single-option menu and turns its item into a send action. The item
     * starts disabled and hidden, and updateOptionMenuItems decides whether to show it. Does
     * nothing until the activity exists and onCreateMenu has supplied a menu.
     */
    private void updateOptionsMenu()
    {
        if(getActivity() != null && mOptionsMenu != null)
        {
            mOptionsMenu.clear();
            getActivity().getMenuInflater().inflate(AppResources.menu.single_option, mOptionsMenu);
            mSendMenuItem = mOptionsMenu.findItem(AppResources.id.menu_item1);
            if (mSendMenuItem != null)
            {
                mSendMenuItem.setTitle(getString(AppResources.string.global_button_label_send));
                mSendMenuItem.setIcon(AppResources.drawable.ic_action_send);
                mSendMenuItem.setEnabled(false);
                mSendMenuItem.setVisible(false);
            }

            updateOptionMenuItems();
        }
    }

    /**
     * Shows the send item only after user info has arrived, and hides it for phone-only members
     * because their screen has no message form. Before the first fetch, the hidden state set by
     * updateOptionsMenu stays.
     */
    private void updateOptionMenuItems()
    {
        if (mFetchedMemberInfo && mSendMenuItem != null)
        {
            if (mPhone && mPhoneOnly)
            {
                mSendMenuItem.setEnabled(false);
                mSendMenuItem.setVisible(false);
            }
            else
            {
                mSendMenuItem.setEnabled(true);
                mSendMenuItem.setVisible(true);
            }
        }
    }

    /**
     * Matches the date's weekday against the profile's day entries, and the first match wins.
     * Calendar.DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so getDay() is counted from
     * Sunday as 0. Example: a Monday gives 2 and matches an entry whose getDay() is 1. Returns
     * null when no entry matches. It changes the shared mCalendar.
     */
    private ValidDate validVolunteerDate(Date date)
    {
        if(mMember != null && mMember.getVolunteerProfile() != null &&
                !mMember.getVolunteerProfile().getDaysTimes().isEmpty())
        {
            mCalendar.setTime(date);
            int dayOfWeek = mCalendar.get(Calendar.DAY_OF_WEEK);

            for (VolunteerDayTimes dayTimes : mMember.getVolunteerProfile().getDaysTimes())
            {
                if ((dayTimes.getDay() + 1) == dayOfWeek)
                {
                    // Label text is the from and to commute times joined by a dash. The long form
                    // prefixes the long date, the short form the numeric date, each followed by a
                    // colon.
                    String dateText = CommuteTimes.nameForCommuteTime(getActivity(), dayTimes.getFromTime()) +
                            "-" + CommuteTimes.nameForCommuteTime(getActivity(), dayTimes.getToTime());
                    String dateTextLong = mDateFormat.format(date) + ": " + dateText;
                    String dateTextShort = mDateFormatShort.format(date) + ": " + dateText;
                    return new ValidDate(date, dateTextLong, dateTextShort);
                }
            }
        }

        return null;
    }

    /**
     * A nonzero nextAnim is a transition animation resource. Wrapping it lets the fragment know
     * when a transition runs, so the adapter is not attached mid-animation. Zero falls back to the
     * default behavior.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim)
    {
        if (nextAnim > 0)
        {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            animation.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                    mFragmentAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    mFragmentAnimating = false;

                    // Runs any adapter setup that updateAdapter had to skip while the animation
                    // played.
                    if (mRefreshAdapter)
                    {
                        updateAdapter();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {
                }
            });
            return animation;
        }

        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        //Show the action bar
        showActionBar();

        // The menu is rebuilt and invalidated on every resume so the send item reflects the
        // current mFetchedMemberInfo and phone flags.
        updateOptionsMenu();

        if(getActivity() != null)
        {
            getActivity().invalidateOptionsMenu();
        }

        //Set the title
        setTitle();

        // Fetches user info on every resume, showing the loading dialog each time. Rows, menu
        // state and the adapter are set up only when the matching GotUserInfoMessage event
        // arrives.
        fetchUserInfo();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Hides the error callout and the activity dialog so neither stays over whatever screen
        // comes next.
        mCalloutError.hide();

        mSystemActivityDialog.hide();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // These holders and the adapter belong to the destroyed view. They are cleared so that, on
        // a new view, updateAdapter makes a new adapter and onCreateViewHolder builds new holders
        // instead of returning stale ones.
        mEmailView = null;
        mDateView = null;
        mHeaderMessageView = null;
        mHeaderSendView = null;
        mMessageView = null;
        mSendView = null;
        mFooterView = null;
        mAdapter = null;

        mSystemActivityDialog.dismiss();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows the loading dialog before the request. Both GotUserInfoMessage and
     * FailedToGetUserInfoMessage hide it again.
     */
    private void fetchUserInfo()
    {
        mSystemActivityDialog.showLoading(false);

        User.get(getActivity()).fetchInfo(getActivity());
    }

    /**
     * Click target for the profile link inside the send header text. It leaves this screen for the
     * profile page.
     */
    private BaseClickableSpan gotoProfileClickableSpan()
    {
        return new BaseClickableSpan()
        {
            @Override
            public void onClick(@NonNull View widget)
            {
                super.onClick(widget);

                showProfile();
            }
        };
    }

    /**
     * Opens the dialer prefilled with the number and does not place the call. The caller passes
     * only digits, already Uri-encoded, to build the tel: URI.
     */
    private BaseClickableSpan callMemberClickableSpan(String phone)
    {
        return new BaseClickableSpan()
        {
            @Override
            public void onClick(@NonNull View widget)
            {
                super.onClick(widget);

                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        };
    }

    /**
     * Builds the row order. A phone-only member gets just the send header and footer. Everyone
     * else gets email, message header, message, send header and send, plus a date row when there
     * is a trip post or volunteer profile. Example: a trip post member who is not phone-only gets
     * seven rows ending with the footer. mMember must be set.
     */
    private void updateSectionsAndTitle()
    {
        List<Integer> listItems = new ArrayList<>();

        TripPost tripPost = mMember.getTripPost();
        if(tripPost != null && mMember.getTripPost().getPostId() > 0)
        {
            if(mPhone && mPhoneOnly)
            {
                listItems.add(LIST_ITEM_HEADER_SEND);
            }
            else
            {
                listItems.add(LIST_ITEM_EMAIL);
                listItems.add(LIST_ITEM_DATE);

                listItems.add(LIST_ITEM_HEADER_MESSAGE);
                listItems.add(LIST_ITEM_MESSAGE);
                listItems.add(LIST_ITEM_HEADER_SEND);
                listItems.add(LIST_ITEM_SEND);
            }
        }
        else if(mMember.getVolunteerProfile() != null &&
                mMember.getVolunteerProfile().getProfileId() > 0)
        {
            if(mPhone && mPhoneOnly)
            {
                listItems.add(LIST_ITEM_HEADER_SEND);
            }
            else
            {
                listItems.add(LIST_ITEM_EMAIL);
                listItems.add(LIST_ITEM_DATE);

                listItems.add(LIST_ITEM_HEADER_MESSAGE);
                listItems.add(LIST_ITEM_MESSAGE);
                listItems.add(LIST_ITEM_HEADER_SEND);
                listItems.add(LIST_ITEM_SEND);
            }
        }
        else
        {
            if(mPhone && mPhoneOnly)
            {
                listItems.add(LIST_ITEM_HEADER_SEND);
            }
            else
            {
                listItems.add(LIST_ITEM_EMAIL);

                listItems.add(LIST_ITEM_HEADER_MESSAGE);
                listItems.add(LIST_ITEM_MESSAGE);
                listItems.add(LIST_ITEM_HEADER_SEND);
                listItems.add(LIST_ITEM_SEND);
            }
        }
        listItems.add(LIST_ITEM_FOOTER);

        // Copies into the existing list instead of assigning a new one, because ContactAdapter
        // holds this same list object.
        mListItems.clear();
        mListItems.addAll(listItems);
    }

    /**
     * A member preference of -1 puts a do-not-contact icon before the name. The title is otherwise
     * plain text. mMember must be set.
     */
    private void setTitle()
    {
        if(getActivity() != null)
        {
            Drawable iconDrawable = null;
            if (mMember.getMemberPreference() == -1 && getActivity() != null)
            {
                iconDrawable = ContextCompat.getDrawable(getActivity(), AppResources.drawable.ic_list_do_not_contact);
            }
            if (iconDrawable != null)
            {
                // Five leading spaces leave room for the icon. The ImageSpan covers characters 0
                // to 3 and draws the icon in place of the first three, and the remaining two
                // spaces separate it from the username.
                String memberName = "     " + mMember.getUsername();
                SpannableString ss = new SpannableString(memberName);

                iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth(),
                        iconDrawable.getIntrinsicHeight());
                ImageSpan imageSpan = new ImageSpan(iconDrawable, ImageSpan.ALIGN_BOTTOM);
                ss.setSpan(imageSpan, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                getActivity().setTitle(ss);
            }
            else
            {
                if(getActivity() != null)
                {
                    getActivity().setTitle(mMember.getUsername());
                }
            }
        }
    }

    /**
     * Gives row labels a fixed width through Device.scaledDimension: 45 when the device uses
     * English and 75 otherwise. This lets longer translated labels fit before the value column.
     */
    private void configureTitle(TextView titleTextView)
    {
        int maxWidth = (int)Device.scaledDimension(Device.usingEnglish() ? 45f : 75f);
        ViewGroup.LayoutParams layoutParams = titleTextView.getLayoutParams();
        layoutParams.width = maxWidth;
        titleTextView.setLayoutParams(layoutParams);
        titleTextView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
    }

    /**
     * Public refresh entry point. Refreshing here only means creating the adapter if it does not
     * exist yet.
     */
    public void updateUI()
    {
        updateAdapter();
    }

    private void updateAdapter()
    {
        if(isAdded())
        {
            // The adapter is created once per view, when the first non-empty list arrives. Later list
            // changes reach it through the shared list, not through a new adapter.
            if (mAdapter == null && mListItems != null && !mListItems.isEmpty())
            {
                // Attaching during a transition is postponed. The flag makes onAnimationEnd call
                // updateAdapter again once the animation finishes.
                if (!mFragmentAnimating)
                {
                    mAdapter = new ContactAdapter(mListItems);
                    mRecyclerView.setAdapter(mAdapter);
                }
                else
                {
                    mRefreshAdapter = true;
                }
            }
        }
    }

    /**
     * The edit text posts this event when the keyboard is dismissed. Focus then moves away from
     * the form fields.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeyboardDismissed(BaseEditText.KeyboardDismissed message)
    {
        clearFormFocus();
    }

    private void clearFormFocus()
    {
        // Hands focus to the empty-list text view, which is otherwise unused on this screen, so
        // the message field loses focus.
        mEmptyListTextView.requestFocus();
    }

    private void showEmailExplanationDialog()
    {
        showOKAlert(getString(AppResources.string.contact_member_alert_title_reply_to_email),
                getString(AppResources.string.contact_member_alert_message_reply_to_email));
    }

    /**
     * Wording depends on how many days are available: exactly one day is named in the message, and
     * any other count gets a general explanation. A trip post is checked before a volunteer
     * profile. With neither, no dialog appears.
     */
    private void showDateTimeExplanationDialog()
    {
        String message;
        if(mMember.getTripPost() != null && mMember.getTripPost().getPostId() > 0)
        {
            message = mValidDates.size() == 1 ?
                    getString(AppResources.string.contact_member_alert_message_travel_date, mValidDates.get(0).getText()) :
                    getString(AppResources.string.contact_member_alert_message_travel_dates);
            showOKAlert(getString(AppResources.string.contact_member_alert_title_date), message);
        }
        else if(mMember.getVolunteerProfile() != null && mMember.getVolunteerProfile().getProfileId() > 0)
        {
            message = mValidDates.size() == 1 ?
                    getString(AppResources.string.contact_member_alert_message_volunteer_date, mValidDates.get(0).getText()) :
                    getString(AppResources.string.contact_member_alert_message_volunteer_dates_times);
            showOKAlert(getString(AppResources.string.contact_member_alert_title_date_and_time), message);
        }
    }

    /**
     * The bottom sheet is built once per fragment instance and reused. The addresses shown are the
     * ones present at first open. The primary and secondary rows carry their address in the view
     * tag, read back on click. The secondary row is hidden when the user has no secondary email,
     * and the third row leads to editing contact info.
     */
    private void showEmailChoicesDialog()
    {
        if(mEmailOptionsDialog == null)
        {
            View view = getLayoutInflater().inflate(AppResources.layout.dialog_bottom_sheet, mRecyclerView, false);
            LinearLayout option1LinearLayout = view.findViewById(AppResources.id.option1_layout);
            LinearLayout option2LinearLayout = view.findViewById(AppResources.id.option2_layout);
            LinearLayout option3LinearLayout = view.findViewById(AppResources.id.option3_layout);

            option1LinearLayout.setTag(User.get(getActivity()).getPrimaryEmail());
            option1LinearLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Dismiss first, then update, so the chosen address shows on the email row
                    // once the sheet closes. The secondary option does the same steps in the other
                    // order with the same result.
                    mEmail = (String) v.getTag();
                    mEmailOptionsDialog.dismiss();
                    updateEmailAddress();
                }
            });
            if(User.get(getActivity()).getSecondaryEmail() != null &&
                    !User.get(getActivity()).getSecondaryEmail().isEmpty())
            {
                option2LinearLayout.setTag(User.get(getActivity()).getSecondaryEmail());
                option2LinearLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        mEmailOptionsDialog.dismiss();
                        mEmail = (String) v.getTag();
                        updateEmailAddress();
                    }
                });
            }
            else
            {
                option2LinearLayout.setVisibility(View.GONE);
            }
            option3LinearLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mEmailOptionsDialog.dismiss();

                    showContactInfo();
                }
            });

            TextView headerTextView = view.findViewById(AppResources.id.header_textview);
            TextView option1TextView = view.findViewById(AppResources.id.option1_textview);
            TextView option2TextView = view.findViewById(AppResources.id.option2_textview);
            TextView option3TextView = view.findViewById(AppResources.id.option3_textview);
            ImageView option1ImageView = view.findViewById(AppResources.id.option1_imageview);
            ImageView option2ImageView = view.findViewById(AppResources.id.option2_imageview);
            ImageView option3ImageView = view.findViewById(AppResources.id.option3_imageview);

            headerTextView.setText(getString(AppResources.string.contact_member_textview_select_reply_email));
            option1TextView.setText(User.get(getActivity()).getPrimaryEmail());
            option2TextView.setText(User.get(getActivity()).getSecondaryEmail());
            option3TextView.setText(getString(AppResources.string.global_button_label_change_email));

            int accentColor = ResourcesCompat.getColor(getResources(), AppResources.color.colorBlack, null);

            option1ImageView.setImageResource(AppResources.drawable.ic_list_emails);
            option1ImageView.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
            option2ImageView.setImageResource(AppResources.drawable.ic_list_emails);
            option2ImageView.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
            option3ImageView.setImageResource(AppResources.drawable.ic_edit);
            option3ImageView.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);

            if(getActivity() != null)
            {
                mEmailOptionsDialog = new BottomSheetDialog(getActivity());
                mEmailOptionsDialog.setContentView(view);

                // Forces the sheet fully expanded, so all three options show without the user
                // dragging it up.
                FrameLayout bottomSheet =
                        mEmailOptionsDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                if(bottomSheet != null)
                {
                    BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        }
        mEmailOptionsDialog.show();
    }

    /**
     * Shows the enter-email hint when no address is chosen, otherwise the address. Does nothing
     * before the email row's holder has assigned mEmailTextView.
     */
    private void updateEmailAddress()
    {
        if(mEmailTextView != null)
        {
            if (mEmail == null || mEmail.isEmpty())
            {
                mEmailTextView.setText(getString(AppResources.string.global_edittext_hint_enter_email));
            }
            else
            {
                mEmailTextView.setText(mEmail);
            }
        }
    }

    /**
     * Clears the back stack, then switches the bottom navigation to a MeFragment whose fourth
     * argument is true. The host must be a BottomNavActivity for the cast.
     */
    private void showContactInfo()
    {
        BottomNavActivity activity = (BottomNavActivity) getActivity();

        clearBackStack();

        MeFragment fragment = MeFragment.newInstance(null,
                0,
                0,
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

        if(activity != null)
        {
            activity.changeBottomNavFragment(fragment);
        }
    }

    /**
     * Same navigation as showContactInfo. The only difference is which single boolean argument of
     * MeFragment.newInstance is true.
     */
    private void showProfile()
    {
        BottomNavActivity activity = (BottomNavActivity) getActivity();

        clearBackStack();

        MeFragment fragment = MeFragment.newInstance(null,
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

        if(activity != null)
        {
            activity.changeBottomNavFragment(fragment);
        }
    }

    /**
     * Checks in a fixed order: email, then date, then message. The first failure stops the submit.
     * The email passes only when non-empty and equal, ignoring case, to one of the user's stored
     * addresses. A date is needed only when the list has a date row. The message must be
     * non-empty.
     */
    private void checkToSubmit()
    {
        boolean invalidEmail = true;
        if(mEmail != null && !mEmail.isEmpty() && !User.get(getActivity()).getEmails().isEmpty())
        {
            for (String email : User.get(getActivity()).getEmails())
            {
                if(mEmail.equalsIgnoreCase(email))
                {
                    invalidEmail = false;
                }
            }
        }

        if(!invalidEmail)
        {
            if(mListItems.contains(LIST_ITEM_DATE) && mSelectedValidDate == null)
            {
                // If the row is fully on screen, the callout shows at once. Otherwise a one-shot
                // scroll listener waits for the smooth scroll to settle with the row fully
                // visible, removes itself, then shows the callout, so the callout is anchored to a
                // laid-out row.
                int errorPosition = positionForListItem(LIST_ITEM_DATE);
                if (positionCompletelyVisible(errorPosition))
                {
                    showNoDateError();
                }
                else
                {
                    mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
                    {
                        @Override
                        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int status)
                        {
                            super.onScrollStateChanged(recyclerView, status);

                            if (errorPosition >= 0 && status == RecyclerView.SCROLL_STATE_IDLE && positionCompletelyVisible(errorPosition))
                            {
                                mRecyclerView.removeOnScrollListener(this);
                                showNoDateError();
                            }
                        }
                    });
                    mRecyclerView.smoothScrollToPosition(errorPosition);
                }
            }
            else
            {
                if(mMessage == null || mMessage.isEmpty())
                {
                    int errorPosition = positionForListItem(LIST_ITEM_MESSAGE);
                    if (positionCompletelyVisible(errorPosition))
                    {
                        showMessageBlankError();
                    }
                    else
                    {
                        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
                        {
                            @Override
                            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int status)
                            {
                                super.onScrollStateChanged(recyclerView, status);

                                if (errorPosition >= 0 && status == RecyclerView.SCROLL_STATE_IDLE && positionCompletelyVisible(errorPosition))
                                {
                                    mRecyclerView.removeOnScrollListener(this);
                                    showMessageBlankError();
                                }
                            }
                        });
                        mRecyclerView.smoothScrollToPosition(errorPosition);
                    }
                }
                else
                {
                    // The sending dialog stays up until a SentMemberMessageDoneMessage or
                    // FailedToSendMemberMessageMessage event hides it.
                    mSystemActivityDialog.showSending(true);

                    //Message type: 2 for a trip post, 4 for a volunteer profile, 1 otherwise
                    int messageType = 1;
                    if(mMember.getTripPost() != null &&
                            mMember.getTripPost().getPostId() > 0)
                    {
                        messageType = 2;
                    }
                    else if(mMember.getVolunteerProfile() != null &&
                            mMember.getVolunteerProfile().getProfileId() > 0)
                    {
                        messageType = 4;
                    }

                    // Sends the search id and the four match flags from the arguments along with
                    // the message. The result arrives asynchronously as an EventBus event.
                    User.get(getActivity()).sendMessageToMember(getActivity(),
                            mMessage,
                            mEmail,
                            mMember.getMemberId(),
                            mSearchId,
                            mCarpoolMatch,
                            mTransitBuddy,
                            mBikeBuddy,
                            mWalkBuddy,
                            messageType);
                }
            }
        }
        else
        {
            // Same visible-or-scroll-then-show pattern as the date check, anchored on the email
            // row.
            int errorPosition = positionForListItem(LIST_ITEM_EMAIL);
            if (positionCompletelyVisible(errorPosition))
            {
                showEmailInvalidError();
            }
            else
            {
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
                {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int status)
                    {
                        super.onScrollStateChanged(recyclerView, status);

                        if (errorPosition >= 0 && status == RecyclerView.SCROLL_STATE_IDLE && positionCompletelyVisible(errorPosition))
                        {
                            mRecyclerView.removeOnScrollListener(this);
                            showEmailInvalidError();
                        }
                    }
                });
                mRecyclerView.smoothScrollToPosition(errorPosition);
            }
        }
    }

    /**
     * Sets the phone flags before updating the menu and building rows, because both read them.
     * updateUI then creates the adapter. Its header holder reads the same flags when it is built,
     * so they must already hold their final values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotUserInfoMessage(User.GotUserInfoMessage message)
    {
        mFetchedMemberInfo = true;

        // True only for a non-null, non-empty phone. mPhoneOnly can therefore be true only when
        // mPhone is.
        mPhone = mMember != null && mMember.getPhone() != null && !mMember.getPhone().isEmpty();

        mPhoneOnly = mPhone && mMember.isPhoneOnly();

        mSystemActivityDialog.hide();

        updateOptionMenuItems();

        updateSectionsAndTitle();
        updateUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetUserInfoMessage(User.FailedToGetUserInfoMessage message)
    {
        mSystemActivityDialog.hide();
    }

    /**
     * On success, an alert is shown whose OK button closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSentMemberMessageDoneMessage(User.SentMemberMessageDoneMessage message)
    {
        mSystemActivityDialog.hide();

        if(getActivity() != null)
        {
            long timeNow = mNow.getTime();
            long tripFetched = mMember.getLastActiveDate() == null ? 0 :
                    mMember.getLastActiveDate().getTime();
            String messageText;
            // A member counts as dormant when last active more than 100 days before mNow, which is
            // 8,640,000 seconds. Example: 120 days gives 10,368,000 seconds, which is more, so the
            // dormant wording with the app name is used. A missing last active date is treated as
            // time 0, so it always counts as dormant.
            if ((timeNow - tripFetched) / 1000 > (60 * 60 * 24 * 100))
            {
                messageText = getString(AppResources.string.contact_member_alert_message_message_sent_dormant,
                        Branding.get(getActivity()).getAppName());
            }
            else
            {
                messageText = getString(AppResources.string.contact_member_alert_message_message_sent);
            }

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setTitle(getString(AppResources.string.global_alert_title_message_sent));
            alertDialog.setMessage(messageText);
            alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dismissFragment();
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Starts with the generic send error and replaces it when User holds an error with a known
     * code: 1, 2, 3 or 4. Any other code keeps the generic text. The alert only closes, and the
     * form stays filled in for another try.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToSendMemberMessageMessage(User.FailedToSendMemberMessageMessage message)
    {
        mSystemActivityDialog.hide();

        if(getActivity() != null)
        {
            String messageText = getString(AppResources.string.global_alert_message_error_sending_message);
            if (User.get(getActivity()).getErrorSendingMessage() != null)
            {
                BaseException error = User.get(getActivity()).getErrorSendingMessage();
                switch (error.getErrorCode())
                {
                    case 1:
                        messageText = getString(AppResources.string.contact_member_alert_message_error_sending_dirty_word);
                        break;
                    case 2:
                        messageText = getString(AppResources.string.contact_member_alert_message_error_sending_do_not_contact);
                        break;
                    case 3:
                        // Code 3 can carry a limit in the error's JSON. optInt returns 0 when the
                        // key is missing, and 0 picks the wording without a number. A positive
                        // limit is passed with a trailing space as the format argument.
                        int limit = 0;
                        if(error.getJSONObject() != null)
                        {
                            try
                            {
                                limit = error.getJSONObject().optInt("limit", 0);
                            }
                            catch (Exception ignore) {}
                        }
                        messageText = limit > 0 ?
                                getString(AppResources.string.contact_member_alert_message_error_sending_too_many_messages, limit + " ") :
                                getString(AppResources.string.contact_member_alert_message_error_sending_too_many_messages);
                        break;
                    case 4:
                        messageText = getString(AppResources.string.contact_member_alert_message_error_sending_robot);
                        break;
                }
            }

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setTitle(getString(AppResources.string.global_alert_title_error));
            alertDialog.setMessage(messageText);
            alertDialog.setPositiveButton(android.R.string.ok, null);
            alertDialog.show();
        }
    }

    /**
     * Rebuilt only when the callout is hidden or showing a different error, so a repeated submit
     * does not redraw the same one. The notch points at a spot inside the email text view, offset
     * from its margins. The email row's holder must exist, which the visibility check in
     * checkToSubmit ensures.
     */
    private void showEmailInvalidError()
    {
        if(!mCalloutError.isVisible() || mCalloutError.getCalloutTag() != ERROR_EMAIL_INVALID)
        {
            mCalloutError.setText(getString(AppResources.string.global_callout_message_invalid_email));
            mCalloutError.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            mCalloutError.setNotchPosition(11);
            ConstraintLayout.LayoutParams viewLayoutParams =
                    (ConstraintLayout.LayoutParams) mEmailTextView.getLayoutParams();
            mCalloutError.pointNotchTo(viewLayoutParams.leftMargin + (int) Device.scaledDimension(4f),
                    viewLayoutParams.topMargin + (int) Device.scaledDimension(20f));
            mCalloutError.setCalloutTag(ERROR_EMAIL_INVALID);
            mCalloutError.constrainView(mEmailTextView, ConstraintSet.START,
                    mEmailView.getConstraintLayout(), ConstraintSet.TOP,
                    null, ConstraintSet.START,
                    null, ConstraintSet.BOTTOM);
            mCalloutError.show(mEmailView.getConstraintLayout());
        }
    }

    /**
     * Same pattern as the email error, anchored on the date spinner. The horizontal offset of 55
     * scaled units places the notch further into the spinner.
     */
    private void showNoDateError()
    {
        if(!mCalloutError.isVisible() || mCalloutError.getCalloutTag() != ERROR_NO_DATE)
        {
            mCalloutError.setText(getString(AppResources.string.global_callout_message_select_date));
            mCalloutError.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            mCalloutError.setNotchPosition(11);
            ConstraintLayout.LayoutParams viewLayoutParams =
                    (ConstraintLayout.LayoutParams) mDateView.getSpinner().getLayoutParams();
            mCalloutError.pointNotchTo(viewLayoutParams.leftMargin + (int) Device.scaledDimension(55f),
                    viewLayoutParams.topMargin + (int) Device.scaledDimension(20f));
            mCalloutError.setCalloutTag(ERROR_NO_DATE);
            mCalloutError.constrainView(mDateView.getSpinner(), ConstraintSet.START,
                    mDateView.getConstraintLayout(), ConstraintSet.TOP,
                    null, ConstraintSet.START,
                    null, ConstraintSet.BOTTOM);
            mCalloutError.show(mDateView.getConstraintLayout());
        }
    }

    /**
     * Focuses the message field and brings up the keyboard before showing the callout. The notch
     * offset adds the edit text's padding, so it points inside the typing area instead of at its
     * border.
     */
    private void showMessageBlankError()
    {
        BaseEditText editText = mMessageView.getEditText();

        if(!editText.hasFocus())
        {
            mMessageView.focusOnEditText();
        }

        if(!mCalloutError.isVisible() || mCalloutError.getCalloutTag() != ERROR_MESSAGE_BLANK)
        {
            mCalloutError.setText(getString(AppResources.string.global_callout_message_enter_message));
            mCalloutError.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            mCalloutError.setNotchPosition(10);
            ConstraintLayout.LayoutParams viewLayoutParams =
                    (ConstraintLayout.LayoutParams) editText.getLayoutParams();
            mCalloutError.pointNotchTo(viewLayoutParams.leftMargin + editText.getPaddingLeft() +
                            (int) Device.scaledDimension(10f),
                    viewLayoutParams.topMargin + editText.getPaddingTop() +
                            (int) Device.scaledDimension(10f));
            mCalloutError.setCalloutTag(ERROR_MESSAGE_BLANK);
            ConstraintLayout constraintLayout = mMessageView.getConstraintLayout();
            mCalloutError.constrainView(constraintLayout, ConstraintSet.START,
                    constraintLayout, ConstraintSet.TOP,
                    null, ConstraintSet.RIGHT,
                    null, ConstraintSet.BOTTOM);
            mCalloutError.show(mMessageView.getConstraintLayout());
        }
    }

    /**
     * True only when the layout manager exists and the position lies between the first and last
     * completely visible items. When no item is fully visible, both bounds are
     * RecyclerView.NO_POSITION (-1), so no real position matches.
     */
    private boolean positionCompletelyVisible(int position)
    {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        return linearLayoutManager != null &&
                position >= linearLayoutManager.findFirstCompletelyVisibleItemPosition() &&
                position <= linearLayoutManager.findLastCompletelyVisibleItemPosition();
    }

    /**
     * Linear search through the row list. The Integer element is unboxed before the == comparison,
     * so values are compared, not references. Returns 0 when the row is absent.
     */
    private int positionForListItem(int listItem)
    {
        for(int i = 0;i < mListItems.size();i++)
        {
            if(mListItems.get(i) == listItem)
            {
                return i;
            }
        }

        return 0;
    }

    /**
     * Unchangeable pairing of a day with its display labels. getText feeds the spinner and the
     * single-day explanation. For trip posts, both labels are the same long date string.
     */
    private static class ValidDate
    {
        private final Date mDate;
        private final String mText;
        private final String mTextShort;

        public ValidDate(Date date, String text, String textShort)
        {
            super();
            mDate = date;
            mText = text;
            mTextShort = textShort;
        }

        public Date getDate()
        {
            return mDate;
        }

        public String getText()
        {
            return mText;
        }

        public String getTextShort()
        {
            return mTextShort;
        }
    }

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

    /**
     * Until a date is picked, position 0 is a select prompt and dates shift down by one. Once
     * picked, the prompt is gone and positions map straight to mValidDates. Example: with three
     * dates and none picked, the count is 4 and position 2 gives the second date. After a pick,
     * the count is 3.
     */
    private class ValidDatesSpinnerAdapter extends BaseSpinnerAdapter
    {
        private ValidDatesSpinnerAdapter()
        {
            super(getActivity(), getString(AppResources.string.global_button_label_no_preference), 0);
        }

        @Override
        public int getCount()
        {
            if(mSelectedValidDate == null)
            {
                return mValidDates.size() + 1;
            }

            return mValidDates.size();
        }

        @Override
        public Object getItem(int position)
        {
            if(mSelectedValidDate == null)
            {
                if(position == 0)
                {
                    return getString(AppResources.string.global_spinner_label_select);
                }
                else if(position - 1 < mValidDates.size())
                {
                    return mValidDates.get(position - 1).getText();
                }
            }
            else if(position < mValidDates.size())
            {
                return mValidDates.get(position).getText();
            }

            // Returned for positions outside the range of either layout.
            return null;
        }
    }

    /**
     * Base for every row holder. It inflates the given layout without attaching it, and registers
     * itself as the row's click listener, whose handler does nothing. bind only stores the row
     * identity as the item view's tag.
     */
    private abstract static class ContactHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private ContactHolder(LayoutInflater inflater, ViewGroup parent, int view)
        {
            super(inflater.inflate(view, parent, false));

            itemView.setOnClickListener(this);
        }

        private void bind(int typeId)
        {
            itemView.setTag(typeId);
        }

        @Override
        public void onClick(View v) {}
    }

    /**
     * Email row holder. All setup is done in the constructor, and only for the email identity. It
     * publishes its value view to mEmailTextView so updateEmailAddress and showEmailInvalidError
     * can reach it.
     */
    private class TitleTextImageViewHolder extends ContactHolder
    {
        private final ConstraintLayout mConstraintLayout;

        ConstraintLayout getConstraintLayout()
        {
            return mConstraintLayout;
        }

        private TitleTextImageViewHolder(LayoutInflater inflater, ViewGroup parent, int typeId)
        {
            super(inflater, parent, AppResources.layout.list_item_title_text_image);

            mConstraintLayout = itemView.findViewById(AppResources.id.constraint_layout);

            itemView.setClickable(false);

           if(typeId == LIST_ITEM_EMAIL)
            {
                TextView titleTextView = itemView.findViewById(AppResources.id.offer_text_view);
                configureTitle(titleTextView);
                titleTextView.setClickable(false);
                titleTextView.setText(Format.label(getString(AppResources.string.global_textview_label_email)));

                mEmailTextView = itemView.findViewById(AppResources.id.text_text_view);
                if(getActivity() != null)
                {
                    mEmailTextView.setTextColor(getActivity().getColor(AppResources.color.colorPrimary));
                }
                mEmailTextView.setClickable(true);
                mEmailTextView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        showEmailChoicesDialog();
                    }
                });
                // Called after mEmailTextView is assigned, because updateEmailAddress does nothing
                // while that field is null.
                updateEmailAddress();

                ImageView imageView = itemView.findViewById(AppResources.id.image_view);
                imageView.setClickable(true);
                imageView.setColorFilter(ResourcesCompat.getColor(getResources(),
                        AppResources.color.colorGrayLight, null), PorterDuff.Mode.SRC_IN);

                imageView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        showEmailExplanationDialog();
                    }
                });
            }
        }

        private void bind(int typeId)
        {
            super.bind(typeId);
        }
    }

    /**
     * Date row holder. Its spinner lists mValidDates through ValidDatesSpinnerAdapter, and the
     * info icon explains the date choice.
     */
    private class TitleSpinnerImageViewHolder extends ContactHolder
    {
        private final ConstraintLayout mConstraintLayout;
        private final BaseSpinner mSpinner;

        public BaseSpinner getSpinner()
        {
            return mSpinner;
        }

        public ConstraintLayout getConstraintLayout()
        {
            return mConstraintLayout;
        }

        private TitleSpinnerImageViewHolder(LayoutInflater inflater, ViewGroup parent)
        {
            super(inflater, parent, AppResources.layout.list_item_title_spinner_image);

            mConstraintLayout = itemView.findViewById(AppResources.id.constraint_layout);

            TextView titleTextView = itemView.findViewById(AppResources.id.title_textview);
            mSpinner = itemView.findViewById(AppResources.id.spinner);
            ImageView imageView = itemView.findViewById(AppResources.id.image_view);

            configureTitle(titleTextView);

            imageView.setColorFilter(ResourcesCompat.getColor(getResources(),
                    AppResources.color.colorGrayLight, null), PorterDuff.Mode.SRC_IN);

            itemView.setClickable(false);
            titleTextView.setClickable(false);
            mSpinner.setClickable(true);
            imageView.setClickable(true);

            // Returning false lets the spinner still handle the touch normally. The listener only
            // adds a click and hides any error callout.
            mSpinner.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    mSpinner.performClick();

                    mCalloutError.hide();
                    return false;
                }
            });

            titleTextView.setText(Format.label(getString(AppResources.string.global_textview_label_date)));
            mSpinner.setAdapter(new ValidDatesSpinnerAdapter());

            mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    // Acts only when mSpinner.userMadeSelection() is true. The index mapping
                    // follows the same null-selection rule as ValidDatesSpinnerAdapter, so
                    // position 0 with no pick (the prompt) selects nothing.
                    if(mSpinner.userMadeSelection())
                    {
                        if (mSelectedValidDate == null)
                        {
                            if (position > 0 && position - 1 < mValidDates.size())
                            {
                                mSelectedValidDate = mValidDates.get(position - 1);
                            }
                        }
                        else
                        {
                            if (position < mValidDates.size())
                            {
                                mSelectedValidDate = mValidDates.get(position);
                            }
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {}
            });

            imageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    showDateTimeExplanationDialog();
                }
            });
        }

        private void bind(int typeId)
        {
            super.bind(typeId);
        }
    }

    /**
     * Message row holder. Each edit is copied into mMessage. mForceChangeText, when set, lets one
     * text change through without hiding the callout and is then reset.
     */
    private class TextAreaViewHolder extends ContactHolder
    {
        private boolean mForceChangeText;
        private final ConstraintLayout mConstraintLayout;
        private final BaseEditText mEditText;

        BaseEditText getEditText()
        {
            return mEditText;
        }

        ConstraintLayout getConstraintLayout()
        {
            return mConstraintLayout;
        }

        private TextAreaViewHolder(LayoutInflater inflater, ViewGroup parent, int typeId)
        {
            super(inflater, parent, AppResources.layout.list_item_multiline_text);

            mConstraintLayout = itemView.findViewById(AppResources.id.constraint_layout);
            mEditText = itemView.findViewById(AppResources.id.edit_text);

            itemView.setClickable(false);
            mEditText.setClickable(true);

            mEditText.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    mEditText.performClick();

                    mCalloutError.hide();
                    return false;
                }
            });

            if(typeId == LIST_ITEM_MESSAGE)
            {
                // Plain multi-line text with sentence capitalization, capped at 253 characters by
                // BaseEditText.setMaxLength.
                mEditText.setInputType(InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_FLAG_CAP_SENTENCES |
                        InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                mEditText.setMaxLength(253);
                mEditText.addTextChangedListener(new TextWatcher()
                {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}

                    @Override
                    public void afterTextChanged(Editable s)
                    {
                        mMessage = s.toString();

                        if(!mForceChangeText)
                        {
                            mCalloutError.hide();
                        }
                        else
                        {
                            mForceChangeText = false;
                        }
                    }
                });
            }
        }

        private void bind(int typeId)
        {
            super.bind(typeId);
        }

        /**
         * Requests focus and shows the keyboard only when the field is not already focused, so
         * repeated calls do not reopen the keyboard.
         */
        void focusOnEditText()
        {
            if(!mEditText.hasFocus())
            {
                mEditText.requestFocus();

                showKeyboard();
            }
        }
    }

    /**
     * Section title row. Its text is chosen once in the constructor from the row identity.
     */
    private class HeaderViewHolder extends ContactHolder
    {
        private HeaderViewHolder(LayoutInflater inflater, ViewGroup parent, int typeId)
        {
            super(inflater, parent, AppResources.layout.list_item_header);

            TextView headerTextView = itemView.findViewById(AppResources.id.list_header_textview);
            itemView.setClickable(false);
            headerTextView.setClickable(false);

            switch(typeId)
            {
                case LIST_ITEM_HEADER_MESSAGE:
                    headerTextView.setText(getString(AppResources.string.global_textview_header_message));
                    break;
                case LIST_ITEM_HEADER_SEND:
                    headerTextView.setText("");
                    break;
            }
        }

        private void bind(int typeId)
        {
            super.bind(typeId);
        }
    }

    /**
     * Builds the explanation shown above the send area once, when the holder is created. It is
     * created only after user info has arrived, so mPhone and mPhoneOnly are final by then.
     * Sentences are added in order — profile prompt, match wording, phone line — and separated by
     * blank lines where a later part adds them.
     */
    private class HeaderTextViewHolder extends ContactHolder
    {
        private HeaderTextViewHolder(LayoutInflater inflater, ViewGroup parent)
        {
            super(inflater, parent, AppResources.layout.list_item_header_text);

            TextView headerTextView = itemView.findViewById(AppResources.id.list_header_textview);
            headerTextView.setTypeface(null, Typeface.ITALIC);

            itemView.setClickable(false);
            headerTextView.setClickable(false);

            if(mMember != null)
            {
                String profile = null;
                String phone = null;
                String text = "";

                boolean isProfileSetup = User.get(getActivity()).isAccountSetup();

                // When the account is not set up, a prompt to complete the profile comes first,
                // with the profile link text kept so it can be made clickable later.
                if(!isProfileSetup)
                {
                    profile = getString(AppResources.string.contact_member_textview_your_profile_link);
                    text += getString(AppResources.string.contact_member_textview_complete_profile, profile) + "\n\n";
                }

                // Here the volunteer profile is checked before the trip post, and only its
                // presence is tested, not its id. Either case adds wording only for trip types 2
                // or 3 and only when more than one day is available.
                if(mMember.getVolunteerProfile() != null &&
                        (mTripType == 3 || mTripType == 2))
                {
                    if(mValidDates.size() > 1)
                    {
                        text += getString(AppResources.string.contact_member_textview_volunteer_days_times);
                    }
                }
                else if(mMember.getTripPost() != null &&
                        (mTripType == 3 || mTripType == 2))
                {
                    if(mValidDates.size() > 1)
                    {
                        // For a carpool match, the wording follows whether the post offers
                        // driving, riding or both. A post with neither adds nothing.
                        if (mCarpoolMatch)
                        {
                            if (mMember.getTripPost().isCarpoolDrive())
                            {
                                if (mMember.getTripPost().isCarpoolRide())
                                {
                                    text += getString(AppResources.string.contact_member_textview_trip_post_ride_or_drive);
                                }
                                else
                                {
                                    text += getString(AppResources.string.contact_member_textview_trip_post_drive_only);
                                }
                            }
                            else if (mMember.getTripPost().isCarpoolRide())
                            {
                                text += getString(AppResources.string.contact_member_textview_trip_post_ride_only);
                            }
                        }
                        else
                        {
                            text += getString(AppResources.string.contact_member_textview_trip_post);
                        }
                    }
                }
                else
                {
                    // For members without a profile or post, carpool wording comes from their
                    // travel criteria. It needs a carpool match, trip type 1, 2 or 3, and
                    // rideshare turned on.
                    if (mCarpoolMatch && (mTripType == 1 ||
                            mTripType == 3 ||
                            mTripType == 2) &&
                            mMember.getTravelCriteria().isRideshare())
                    {
                        //Carpooling role: 1 ride or drive, 3 drive, 2 ride
                        if (mMember.getTravelCriteria().getCarpoolingRole() == 1)
                        {
                            if (mMember.getTravelCriteria().isCarpoolingVehicle())
                            {
                                text += getString(AppResources.string.contact_member_textview_travel_ride_drive_vehicle);
                            }
                            else
                            {
                                text += getString(AppResources.string.contact_member_textview_travel_ride_drive);
                            }
                        }
                        else if (mMember.getTravelCriteria().getCarpoolingRole() == 3)
                        {
                            if (mMember.getTravelCriteria().isCarpoolingVehicle())
                            {
                                text += getString(AppResources.string.contact_member_textview_travel_drive_vehicle);
                            }
                            else
                            {
                                text += getString(AppResources.string.contact_member_textview_travel_drive);
                            }
                        }
                        else if (mMember.getTravelCriteria().getCarpoolingRole() == 2)
                        {
                            text += getString(AppResources.string.contact_member_textview_travel_ride);
                        }
                    }

                    // Trip types 2 and 3 also get the near-destination sentence, after a blank
                    // line when earlier text exists.
                    if(mTripType == 3 ||
                            mTripType == 2)
                    {
                        if(!text.isEmpty())
                        {
                            text += "\n\n";
                        }
                        text +=  getString(AppResources.string.contact_member_textview_commute_near_destination);
                    }
                }

                if(mPhone)
                {
                    if(!text.isEmpty())
                    {
                        text += "\n\n";
                    }
                    // The formatted number is kept so the span below can find it in the final
                    // text.
                    phone = Format.get().phoneNumber(mMember.getPhone());

                    if(mPhoneOnly)
                    {
                        text += getString(AppResources.string.contact_member_textview_contact_phone_only, phone);
                    }
                    else
                    {
                        text += getString(AppResources.string.contact_member_textview_contact_phone_also, phone);
                    }
                }

                // Spans are placed by finding the first occurrence of the phone or profile text in
                // the finished string. A span is skipped when that text is not found. The dial
                // span gets only the digits of the number, Uri-encoded.
                SpannableString spannable = new SpannableString(text);
                if(phone != null)
                {
                    int phoneStart = text.indexOf(phone);
                    if(phoneStart >= 0)
                    {
                        int phoneEnd = phoneStart + phone.length();
                        spannable.setSpan(callMemberClickableSpan(Uri.encode(Format.get().numbersFromString(phone))),
                                phoneStart, phoneEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                if(profile != null)
                {
                    int profileStart = text.indexOf(profile);
                    if(profileStart >= 0)
                    {
                        int profileEnd = profileStart + profile.length();
                        spannable.setSpan(gotoProfileClickableSpan(), profileStart, profileEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                // LinkMovementMethod is what routes taps to the clickable spans. Without it the
                // phone and profile links would not respond.
                headerTextView.setMovementMethod(LinkMovementMethod.getInstance());
                headerTextView.setText(spannable);
            }
        }

        private void bind(int typeId)
        {
            super.bind(typeId);
        }
    }

    /**
     * Button row holder. The send variant runs the same checkToSubmit as the send menu item.
     */
    private class ButtonViewHolder extends ContactHolder
    {
        private ButtonViewHolder(LayoutInflater inflater, ViewGroup parent, int typeId)
        {
            super(inflater, parent, AppResources.layout.list_item_button);

            Button button = itemView.findViewById(AppResources.id.button);

            itemView.setClickable(false);
            button.setClickable(true);

            if(typeId == LIST_ITEM_SEND)
            {
                button.setText(getString(AppResources.string.global_button_label_send));

                if(getActivity() != null)
                {
                    button.setBackgroundColor(getActivity().getColor(AppResources.color.colorSecondary));
                }
                button.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        checkToSubmit();
                    }
                });
            }
        }

        private void bind(int typeId)
        {
            super.bind(typeId);
        }
    }

    /**
     * Last row of every list. It only provides bottom spacing from its layout and does not react
     * to taps.
     */
    private class FooterViewHolder extends ContactHolder
    {
        private FooterViewHolder(LayoutInflater inflater, ViewGroup parent)
        {
            super(inflater, parent, AppResources.layout.list_item_footer);

            itemView.setClickable(false);
        }

        private void bind(int typeId)
        {
            super.bind(typeId);
        }
    }

    /**
     * Shares the fragment's row list. Each row identity appears at most once, so
     * onCreateViewHolder keeps a single cached holder per view type in the fragment fields and
     * returns it on every request.
     */
    private class ContactAdapter extends RecyclerView.Adapter<ContactHolder>
    {
        List<Integer> mListItems;

        private ContactAdapter(List<Integer> listItems)
        {
            mListItems = listItems;
        }

        @NonNull
        @Override
        public ContactHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            // Inflates with the activity's context rather than the parent's.
            LayoutInflater  inflater = LayoutInflater.from(getActivity());

            switch (viewType)
            {
                case RECYCLER_VIEW_TYPE_DATE:
                    if(mDateView == null)
                    {
                        mDateView = new TitleSpinnerImageViewHolder(inflater, parent);
                    }
                    return mDateView;
                case RECYCLER_VIEW_TYPE_HEADER_MESSAGE:
                    if(mHeaderMessageView == null)
                    {
                        mHeaderMessageView = new HeaderViewHolder(inflater, parent, LIST_ITEM_HEADER_MESSAGE);
                    }
                    return mHeaderMessageView;
                case RECYCLER_VIEW_TYPE_MESSAGE:
                    if(mMessageView == null)
                    {
                        mMessageView = new TextAreaViewHolder(inflater, parent, LIST_ITEM_MESSAGE);

                        // A new message holder asks for focus and the keyboard 300 ms later,
                        // giving the row time to attach. The null check covers a view destroyed in
                        // between, since onDestroyView clears mMessageView. Handler() uses the
                        // current thread's looper, which here is the main thread.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if(mMessageView != null)
                                {
                                    mMessageView.getEditText().requestFocus();
                                    showKeyboard();
                                }
                            }
                        }, 300L);
                    }
                    return mMessageView;
                case RECYCLER_VIEW_TYPE_HEADER_SEND:
                    if(mHeaderSendView == null)
                    {
                        mHeaderSendView = new HeaderTextViewHolder(inflater, parent);
                    }
                    return mHeaderSendView;
                case RECYCLER_VIEW_TYPE_SEND:
                    if(mSendView == null)
                    {
                        mSendView = new ButtonViewHolder(inflater, parent, LIST_ITEM_SEND);
                    }
                    return mSendView;
                // Handles the footer type and any unmatched type, so every row gets a holder.
                default:
                    if(mFooterView == null)
                    {
                        mFooterView = new FooterViewHolder(inflater, parent);
                    }
                    return mFooterView;
                case RECYCLER_VIEW_TYPE_EMAIL:
                    if(mEmailView == null)
                    {
                        mEmailView = new TitleTextImageViewHolder(inflater, parent, LIST_ITEM_EMAIL);
                    }
                    return mEmailView;
            }
        }

        /**
         * Binds through the fragment's cached holder fields, not the passed holder. These are the
         * same objects, because each type has exactly one holder. Binding only tags the row, since
         * content was set when the holder was built.
         */
        @Override
        public void onBindViewHolder(ContactHolder holder, int position)
        {
            int typeId = mListItems.get(position);
            switch (typeId)
            {
                case LIST_ITEM_DATE:
                    mDateView.bind(typeId);
                    break;
                case LIST_ITEM_HEADER_MESSAGE:
                    mHeaderMessageView.bind(typeId);
                    break;
                case LIST_ITEM_MESSAGE:
                    mMessageView.bind(typeId);
                    break;
                case LIST_ITEM_HEADER_SEND:
                    mHeaderSendView.bind(typeId);
                    break;
                case LIST_ITEM_SEND:
                    mSendView.bind(typeId);
                    break;
                case LIST_ITEM_FOOTER:
                    mFooterView.bind(typeId);
                    break;
                case LIST_ITEM_EMAIL:
                    mEmailView.bind(typeId);
                    break;
                default:
                    break;
            }
        }

        @Override
        public int getItemCount()
        {
            return mListItems.size();
        }

        /**
         * Maps a row identity to its view type. The footer and any unknown identity both get the
         * footer type, matching the default branch of onCreateViewHolder.
         */
        @Override
        public int getItemViewType(int position)
        {
            switch(mListItems.get(position))
            {
                case LIST_ITEM_DATE:
                    return RECYCLER_VIEW_TYPE_DATE;
                case LIST_ITEM_HEADER_MESSAGE:
                    return RECYCLER_VIEW_TYPE_HEADER_MESSAGE;
                case LIST_ITEM_MESSAGE:
                    return RECYCLER_VIEW_TYPE_MESSAGE;
                case LIST_ITEM_HEADER_SEND:
                    return RECYCLER_VIEW_TYPE_HEADER_SEND;
                case LIST_ITEM_SEND:
                    return RECYCLER_VIEW_TYPE_SEND;
                case LIST_ITEM_EMAIL:
                    return RECYCLER_VIEW_TYPE_EMAIL;
                case LIST_ITEM_FOOTER:
                default:
                    return RECYCLER_VIEW_TYPE_FOOTER;
            }
        }

        /**
         * Replaces the list reference. After this call the adapter no longer sees in-place changes
         * to the fragment's mListItems.
         */
        public void setListItems(List<Integer> listItems)
        {
            mListItems = listItems;
        }
    }
}
