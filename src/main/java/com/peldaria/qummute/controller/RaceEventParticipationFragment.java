/*
 * Shows the current user's participation in the selected race event, either as an individual or as
 * a team, in one RecyclerView whose rows come from a list of integer item codes. onResume picks
 * the persona from the arguments and either draws cached data or starts a RaceEvent download.
 * Main-thread EventBus handlers answer each request's success or failure message: they rebuild the
 * code list in updateSectionsAndTitles and reset the adapter through updateUI, or they show an
 * error. Join, rename, create, leave, stop and delete each start a RaceEvent request under the
 * shared activity dialog, and the matching reply handler hides it.
 */
package com.peldaria.qummute.controller;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.R;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.Member;
import com.peldaria.qummute.model.RaceEvent;
import com.peldaria.qummute.model.RaceEvents;
import com.peldaria.qummute.model.SpecialEvent;
import com.peldaria.qummute.model.SpecialEventRace;
import com.peldaria.qummute.model.SpecialEventResult;
import com.peldaria.qummute.model.User;
import com.peldaria.qummute.view.BaseClickableSpan;
import com.peldaria.qummute.view.BaseEditText;
import com.peldaria.qummute.view.BaseTextViewButton;
import com.peldaria.qummute.view.BorderConstraintLayout;
import com.peldaria.qummute.view.CalloutView;
import com.peldaria.qummute.view.Format;
import com.peldaria.qummute.view.SpecialEventLeaderBar;
import com.peldaria.qummute.view.SystemActivityDialog;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class RaceEventParticipationFragment extends BaseFragment
{
    /**
     * Log tag for this screen, also returned by getTAG.
     */
    private static final String TAG = "QM_RaceEvtPartFragment";

    /**
     * Reported to BaseFragment through getFragmentContainerType.
     */
    public static final int FRAGMENT_CONTAINER_TYPE = 2;

    /**
     * Bundle keys written by newInstance and read back in onCreate to choose the persona. If both
     * are true, the individual view wins because onResume tests it first.
     */
    private static final String ARGUMENT_VIEWING_INDIVIDUAL = "viewing_individual";
    private static final String ARGUMENT_VIEWING_TEAM = "viewing_team";


    /* View */
    private RaceEventParticipationAdapter mAdapter;
    /**
     * Edit field inside the rename dialog; updateNickname reads and trims it when Save or Done is
     * pressed.
     */
    private BaseEditText mEditNicknameEditText;
    /**
     * Positive (Save) button of the rename dialog, captured when the dialog is first shown. The
     * text watcher enables it only while the trimmed text has at least 3 characters.
     */
    private Button mEditNicknameButton;
    /**
     * Built on the first Change tap in warnAboutNickname and kept afterwards, so later openings
     * reuse the same dialog and field.
     */
    private AlertDialog mEditNicknameDialog;
    /**
     * Team-name counterparts of the three nickname dialog fields; selectTeamName builds them once
     * and keeps them for later openings.
     */
    private BaseEditText mEditTeamNameEditText;
    private Button mEditTeamNameButton;
    private AlertDialog mEditTeamNameDialog;
    /**
     * Grid manager whose span count comes from SpecialEvent.SpansForAggregateDisplay;
     * onConfigurationChangedMessage sets the count again.
     */
    private GridLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private SystemActivityDialog mSystemActivityDialog;
    /**
     * Holds no content here; clearFormFocus gives it focus so that the edit fields lose theirs.
     */
    private TextView mEmptyListTextView;
    /**
     * Cached screen width in pixels for the race bars. A value of 0 makes RaceViewHolder.bind
     * measure it again, and onConfigurationChangedMessage zeroes it.
     */
    private int mScreenWidth;
    /**
     * Sum of the name text margins plus the icon's left margin and width. It is subtracted from
     * the screen width to get the widest race bar. It is measured lazily, and 0 means not measured
     * yet.
     */
    private int mResultBarMargin;
    /**
     * Lower bound for a race bar width, so even a rank that yields a fraction of 0 still draws a
     * sliver. onCreate sets it to 10 scaled units.
     */
    private int mMinResultBarWidth;
    /**
     * Adapter position of the first race row, or -1 when no race rows were added. onBindViewHolder
     * subtracts it to turn a position into an index in the races list.
     */
    private int mRacesStartingIndex;
    /**
     * Adapter position of the first result row, set the same way. It can be set even when a single
     * no-results row follows instead of result rows.
     */
    private int mResultsStartingIndex;

    /**
     * Holders for rows that appear at most once. onCreateViewHolder creates them on demand and
     * returns the same object on every later request. onBindViewHolder updates these fields
     * directly rather than the holder argument. onDestroyView nulls them so a new view hierarchy
     * gets fresh ones.
     */
    private HeaderTextViewHolder mHeaderView;
    private NameViewHolder mNicknameView;
    private NameViewHolder mTeamNameView;
    private NameViewHolder mNoRacesView;
    private NameViewHolder mNoResultsView;
    private ButtonViewHolder mJoinButton;
    private ButtonViewHolder mCreateTeamButton;
    private MembersViewHolder mTeamMembersView;
    private ButtonViewHolder mStopParticipating;
    private ButtonViewHolder mLeaveTeamButton;
    private ButtonViewHolder mDeleteTeamButton;
    private HeaderViewHolder mRaceHeader;
    private HeaderViewHolder mResultsHeader;
    private HeaderViewHolder mButtonHeader;
    private FooterViewHolder mFooterView;

    /* Data */
    private List<Integer> mListItems;
    /**
     * Menu handed over by the MenuProvider; updateOptionsMenu clears it, so this screen shows no
     * option items.
     */
    private Menu mOptionsMenu;
    /**
     * Selected event taken from RaceEvents in onCreate. All participation data, requests, error
     * objects and dates are read through it.
     */
    private RaceEvent mEvent;
    /**
     * Raw text of the nickname entry row, copied by its text watcher on every change and trimmed
     * by checkToJoin before validation.
     */
    private String mNickname;
    /**
     * Raw team name text, copied and trimmed the same way by the team name row and
     * checkToSaveTeam.
     */
    private String mTeamName;
    /**
     * Persona flags from the arguments. onResume checks the individual flag first and dismisses
     * the screen when neither is set.
     */
    private boolean mViewingIndividual;
    private boolean mViewingTeam;
    /**
     * Raised after leaving a team, so the next team participation reply, success or failure,
     * closes the fragment instead of redrawing it.
     */
    private boolean mDismissingView;


    /* Input */
    private CalloutView mCalloutError;


    //
    // RecyclerView operation data values...

    private static final int RECYCLER_VIEW_TYPE_HEADER = 21;
    /**
     * Adapter view types. Through the mapping in getItemViewType each one equals its LIST_ITEM
     * code plus 20, and any unmapped code becomes the footer type.
     */
    private static final int RECYCLER_VIEW_TYPE_NICKNAME = 22;
    private static final int RECYCLER_VIEW_TYPE_JOIN = 23;
    private static final int RECYCLER_VIEW_TYPE_TEAM_NAME = 24;
    private static final int RECYCLER_VIEW_TYPE_TEAM_MEMBERS = 25;
    private static final int RECYCLER_VIEW_TYPE_CREATE_TEAM = 26;
    private static final int RECYCLER_VIEW_TYPE_RACE_HEADER = 27;
    private static final int RECYCLER_VIEW_TYPE_RACE = 28;
    private static final int RECYCLER_VIEW_TYPE_NO_RACES = 29;
    private static final int RECYCLER_VIEW_TYPE_RESULTS_HEADER = 30;
    private static final int RECYCLER_VIEW_TYPE_NO_RESULTS = 31;
    private static final int RECYCLER_VIEW_TYPE_RESULTS = 32;
    private static final int RECYCLER_VIEW_TYPE_BUTTON_HEADER = 33;
    private static final int RECYCLER_VIEW_TYPE_STOP_PARTICIPATING = 34;
    private static final int RECYCLER_VIEW_TYPE_LEAVE_TEAM = 35;
    private static final int RECYCLER_VIEW_TYPE_DELETE_TEAM = 36;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 37;

    //
    // Section items / data source...

    private static final int LIST_ITEM_HEADER = 1;
    /**
     * Item codes stored in mListItems, one per row, in the order updateSectionsAndTitles adds
     * them. onBindViewHolder switches on these codes, not on the view types.
     */
    private static final int LIST_ITEM_NICKNAME = 2;
    private static final int LIST_ITEM_JOIN = 3;
    private static final int LIST_ITEM_TEAM_NAME = 4;
    private static final int LIST_ITEM_TEAM_MEMBERS = 5;
    private static final int LIST_ITEM_CREATE_TEAM = 6;
    private static final int LIST_ITEM_RACE_HEADER = 7;
    private static final int LIST_ITEM_RACE = 8;
    private static final int LIST_ITEM_NO_RACES = 9;
    private static final int LIST_ITEM_RESULTS_HEADER = 10;
    private static final int LIST_ITEM_NO_RESULTS = 11;
    private static final int LIST_ITEM_RESULTS = 12;
    private static final int LIST_ITEM_BUTTON_HEADER = 13;
    private static final int LIST_ITEM_STOP_PARTICIPATING = 14;
    private static final int LIST_ITEM_LEAVE_TEAM = 15;
    private static final int LIST_ITEM_DELETE_TEAM = 16;
    private static final int LIST_ITEM_FOOTER = 17;



    /**
     * Packs the two persona flags into the arguments bundle so they survive fragment recreation.
     * If both are true, onResume treats the screen as individual; if neither is, it dismisses.
     */
    public static RaceEventParticipationFragment newInstance(boolean individual, boolean team)
    {
        Bundle args = new Bundle();
        args.putBoolean(ARGUMENT_VIEWING_INDIVIDUAL, individual);
        args.putBoolean(ARGUMENT_VIEWING_TEAM, team);

        RaceEventParticipationFragment fragment = new RaceEventParticipationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Created before the event check so the list exists even when the fragment is about to be
        // dismissed.
        mListItems = new ArrayList<>();

        // An event that is missing or has an id of 0 or below cannot be queried, so the screen
        // closes at once. The bar width and the persona flags are then left unset.
        mEvent = RaceEvents.get().selectedEvent();
        if (mEvent == null || mEvent.getEventId() <= 0)
        {
            dismissFragment();
        }
        else
        {
            // Minimum race bar width in pixels, scaled once here and compared against every
            // computed bar width in RaceViewHolder.bind.
            mMinResultBarWidth = (int)Device.scaledDimension(10.0f);

            Bundle args = getArguments();
            // Missing arguments leave both flags false, which makes onResume dismiss the fragment.
            if (args != null)
            {
                mViewingIndividual = args.getBoolean(ARGUMENT_VIEWING_INDIVIDUAL);
                mViewingTeam = args.getBoolean(ARGUMENT_VIEWING_TEAM);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Registration is tied to the view: onDestroyView unregisters, so reply messages arriving
        // while no view exists are not delivered to this fragment.
        EventBus.getDefault().register(this); // Start listening for events

        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false); // Note attachToRoot=false here

        matchActivityBackgroundColor(view);

        // The shared layout includes a pull-to-refresh container. It is disabled, and this screen
        // reloads only from onResume and after actions.
        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setEnabled(false);

        mRecyclerView = view.findViewById(R.id.recycler_view);
        // The span count equals the number of result cells per line; see the lookup below.
        mLayoutManager = new GridLayoutManager(getActivity(), SpecialEvent.SpansForAggregateDisplay());
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {
            @Override
            public int getSpanSize(int position)
            {
                // Only result rows share a line: each takes one span, and every other row takes
                // the whole count. If SpansForAggregateDisplay returns 2, four result rows form
                // two lines of two. The lookup runs only after an adapter is set, so mAdapter is
                // not null here.
                if (mAdapter.getItemViewType(position) != RECYCLER_VIEW_TYPE_RESULTS) {
                    return(SpecialEvent.SpansForAggregateDisplay());
                }
                return 1;
            }
        });
        mRecyclerView.setLayoutManager(mLayoutManager);

        mEmptyListTextView = view.findViewById(R.id.empty_text_view);

        // Overlay shared by every request. Each flow shows it in some mode before calling
        // RaceEvent, and the matching reply handler hides it.
        mSystemActivityDialog = new SystemActivityDialog(getActivity());
        // Callout for inline validation errors on the nickname and team name rows. Both checks
        // skip showing it while it is already visible, so only one message is up at a time.
        mCalloutError = new CalloutView(getActivity(), 1);

        // The provider follows the view lifecycle and is removed with the view. It keeps the menu
        // reference, clears the menu and handles no selections.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                mOptionsMenu = menu;
                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                // Returning false leaves item handling to other providers or the activity.
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return view;
    }

    private void updateOptionsMenu()
    {
        // Needs both an attached activity and a menu already created, because onResume can run
        // before onCreateMenu.
        if (getActivity() != null && mOptionsMenu != null) {
            mOptionsMenu.clear();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        showActionBar();    // Show this containing activity's action bar
        updateOptionsMenu();
        setTitle();

        // Participation already at status 2 needs no download, so the list is built straight from
        // the cached event. Any other status fetches fresh data, and the list is then built in the
        // reply handler.
        if (mViewingIndividual)
        {
            if (mEvent.getIndParticipation().getStatus() == 2)
            {
                updateSectionsAndTitles();
                updateUI();
            }
            else {
                fetchIndividualResults();
            }
        }
        else if (mViewingTeam)
        {
            // Same split for the team persona: status 2 draws at once, and any other status waits
            // for the reply to fetchTeamResults.
            if (mEvent.getTeamParticipation().getStatus() == 2)
            {
                updateSectionsAndTitles();
                updateUI();
            }
            else {
                fetchTeamResults();
            }
        }
        else {
            // With neither persona flag set there is nothing to show.
            dismissFragment();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Hides rather than dismisses, so the same dialog can show again after resume;
        // onDestroyView dismisses it for good.
        mSystemActivityDialog.hide();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // The cached holders belong to the old RecyclerView. Clearing them makes
        // onCreateViewHolder inflate new ones against the next parent instead of returning views
        // from a destroyed hierarchy.
        mHeaderView = null;
        mNicknameView = null;
        mTeamNameView = null;
        mNoRacesView = null;
        mNoResultsView = null;
        mJoinButton = null;
        mCreateTeamButton = null;
        mTeamMembersView = null;
        mStopParticipating = null;
        mLeaveTeamButton = null;
        mDeleteTeamButton = null;
        mRaceHeader = null;
        mResultsHeader = null;
        mButtonHeader = null;
        mFooterView = null;

        mSystemActivityDialog.dismiss();

        EventBus.getDefault().unregister(this);
    }


    //
    // Individual persona methods

    private void fetchIndividualResults()
    {
        // Leaves a dialog that is already showing in place, such as the joining or updating one
        // from the step before. The overlay then stays up as one continuous state until the reply
        // handler hides it.
        if (!mSystemActivityDialog.isShowing()) {
            mSystemActivityDialog.showLoading(false);
        }

        // The result arrives asynchronously as the GotRaceEventIndParticipation or
        // FailedToGetRaceEventIndParticipation message handled below.
        mEvent.fetchIndParticipation(getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotRaceEventIndParticipationMessage(RaceEvent.GotRaceEventIndParticipationMessage msg)
    {
        // Runs on the main thread. It rebuilds the row codes from the refreshed participation,
        // then resets the adapter so every row binds again.
        mSystemActivityDialog.hide();
        updateSectionsAndTitles();
        updateUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetRaceEventIndParticipationMessage(RaceEvent.FailedToGetRaceEventIndParticipationMessage msg)
    {
        // A failed download leaves nothing to show, so confirming the error closes the fragment.
        mSystemActivityDialog.hide();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.global_alert_title_error));
        builder.setMessage(getString(R.string.race_event_part_alert_message_error_downloading_individual));
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissFragment();
            }
        });
        builder.show();
    }

    /**
     * Validates the nickname typed in the entry row before joining. Null or blank text asks for a
     * nickname. Fewer than 3 characters after trimming gives the length message with 3 filled in;
     * for example "  Al " trims to "Al", whose length of 2 fails. A failing message is shown as a
     * callout pointing at the edit field. A valid name closes the keyboard and moves on to the
     * confirmation dialog in warnAboutNickname.
     */
    private void checkToJoin()
    {
        String currentText = "";

        // Save text first in case it's not already set
        if (mNickname != null)
        {
            // Trim
            mNickname = mNickname.trim();

            // Also update field text...
            if (mNicknameView != null) {
                // Writes the trimmed text back through updateEditText, which marks the change as
                // programmatic so the text watcher does not hide the callout. The watcher still
                // copies the text into mNickname.
                mNicknameView.updateEditText(mNickname);
            }

            if (mNickname.isEmpty()) {
                currentText = getString(R.string.race_event_part_callout_message_enter_nickname);
            }
            else if (mNickname.length() < 3) {
                currentText = getString(R.string.race_event_part_callout_message_nickname_length, String.valueOf(3));
            }
        }
        else {
            currentText = getString(R.string.race_event_part_callout_message_enter_nickname);
        }

        // An empty message means the nickname passed both checks.
        if (!currentText.isEmpty())
        {
            // A callout that is already up is left as it is, and nothing is shown if the nickname
            // row has not been created yet.
            if (!mCalloutError.isVisible() && mNicknameView != null)
            {
                mCalloutError.setText(currentText);
                mCalloutError.setTextAlignment(2);
                mCalloutError.setNotchPosition(11);

                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)mNicknameView.getEditTextView().getLayoutParams();

                // The notch points 10 scaled units in from the field's left padding and 15 below
                // its top margin, measured inside the row's ConstraintLayout.
                mCalloutError.pointNotchTo(
                        mNicknameView.getEditTextView().getPaddingLeft() + (int)Device.scaledDimension(10.0f),
                        params.topMargin + (int)Device.scaledDimension(15.0f));
                mCalloutError.constrainView(
                        mNicknameView.getEditTextView(), ConstraintSet.START,
                        mNicknameView.getConstraintLayout(), ConstraintSet.TOP, null,
                        ConstraintSet.RIGHT, null, ConstraintSet.BOTTOM);
                mCalloutError.show(mNicknameView.getConstraintLayout());
            }
        }
        else {

            closeKeyboard();
            clearFormFocus();

            // Passing the validated name makes warnAboutNickname show the confirmation dialog,
            // whose Yes button starts the join.
            warnAboutNickname(mNickname);
        }
    }

    /**
     * Tapping the saved nickname does something only for active events; it opens the
     * explain-and-change dialog by passing null.
     */
    private void selectNickname()
    {
        if (mEvent.isActive()) {
            warnAboutNickname(null);
        }
    }

    private void warnAboutNickname(final String nickname)
    {
        // Without participation data there is no status to branch on, so no dialog is shown.
        if (mEvent.getIndParticipation() == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // At status 2 the dialog either confirms a given nickname, with Yes calling join, or, with
        // no name, only explains nicknames with an OK button. At any other status it shows the
        // current name, or a generic title when that is null or empty, with Close and a Change
        // button that opens the rename dialog.
        if (mEvent.getIndParticipation().getStatus() == 2) {
            if (nickname != null && !nickname.isEmpty()) {
                builder.setTitle(nickname);
                builder.setMessage(getString(R.string.race_event_part_alert_message_nickname_confirm));
                builder.setNegativeButton(android.R.string.no, null);
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        join(nickname); // Join with accepted nickname
                    }
                });
            }
            else {
                builder.setTitle(getString(R.string.race_event_part_alert_title_nickname));
                builder.setMessage(getString(R.string.race_event_part_alert_message_nickname_explain_generic));
                builder.setPositiveButton(android.R.string.ok, null);
            }
        }
        else {
            if (mEvent.getIndParticipation().getName() != null && !mEvent.getIndParticipation().getName().isEmpty()) {
                builder.setTitle(mEvent.getIndParticipation().getName());
                builder.setMessage(getString(R.string.race_event_part_alert_message_nickname_explain_specific));
            }
            else {
                builder.setTitle(getString(R.string.race_event_part_alert_title_nickname));
                builder.setMessage(getString(R.string.race_event_part_alert_message_nickname_explain_generic_change));
            }
            builder.setNegativeButton(getString(R.string.global_button_label_close), null);
            builder.setPositiveButton(getString(R.string.global_button_label_change), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // The rename dialog is created on the first Change tap and kept in
                    // mEditNicknameDialog. Later taps skip this block and show the same dialog
                    // again, with whatever text it last held.
                    if (mEditNicknameDialog == null && getActivity() != null)
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        // Create and set the view
                        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_text_entry, mRecyclerView, false);
                        mEditNicknameEditText = (BaseEditText)view.findViewById(R.id.edit_text);

                        mEditNicknameEditText.setClickable(true);
                        mEditNicknameEditText.setText("");
                        mEditNicknameEditText.setHint(getString(R.string.race_event_part_edittext_hint_enter_nickname));
                        mEditNicknameEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                        // Caps input at 32 characters, the same upper bound that updateNickname
                        // checks.
                        mEditNicknameEditText.setMaxLength(32);

                        // Adjust left and right based on padding of edittext (underline area to rounded rect)
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)mEditNicknameEditText.getLayoutParams();
                        layoutParams.leftMargin -= mEditNicknameEditText.getPaddingLeft();
                        layoutParams.rightMargin -= mEditNicknameEditText.getPaddingRight();
                        view.setLayoutParams(layoutParams);

                        mEditNicknameEditText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                                String text = s.toString().trim();
                                // Enables Save only once the trimmed text has at least 3
                                // characters. mEditNicknameButton is assigned in onShow, which
                                // runs before the user can type into the shown dialog.
                                mEditNicknameButton.setEnabled(text.length() >= 3); // Min len check
                            }
                        });
                        mEditNicknameEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                        mEditNicknameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
                        {
                            @Override
                            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                // Done acts like Save. Focus and the keyboard are released before
                                // the dialog goes away, then the name is validated and sent.
                                if (actionId == EditorInfo.IME_ACTION_DONE)
                                {
                                    clearFormFocus();
                                    closeKeyboard(mEditNicknameDialog); // Close so we can dismiss dialog
                                    mEditNicknameDialog.dismiss(); // Close dialog

                                    updateNickname();
                                }

                                // Consume the event (or not) to the underlying EditText
                                return true;
                            }
                        });
                        
                        builder.setView(view);
                        builder.setMessage(getString(R.string.race_event_part_alert_message_enter_new_nickname));
                        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                clearFormFocus();
                                closeKeyboard(mEditNicknameDialog);
                                mEditNicknameDialog.dismiss(); // Close dialog
                            }
                        });
                        builder.setPositiveButton(getString(R.string.global_button_label_save), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                clearFormFocus();
                                closeKeyboard(mEditNicknameDialog);
                                mEditNicknameDialog.dismiss(); // Close dialog

                                updateNickname();
                            }
                        });

                        // Create
                        mEditNicknameDialog = builder.create();
                        // getButton returns the positive button only after the dialog has been
                        // shown, so the button is captured here. It starts disabled because the
                        // field starts empty.
                        mEditNicknameDialog.setOnShowListener(new DialogInterface.OnShowListener()
                        {
                            @Override
                            public void onShow(DialogInterface dialogInterface)
                            {
                                // Captured on the first show only. On later showings the button
                                // keeps whatever enabled state the watcher last set.
                                if (mEditNicknameButton == null) {
                                    mEditNicknameButton = mEditNicknameDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                    mEditNicknameButton.setEnabled(false);

                                }
                            }
                        });
                    }

                    mEditNicknameDialog.show();
                    // Focus goes to the field first. The keyboard is requested 300 ms later
                    // through a Handler, giving the dialog window time to appear.
                    mEditNicknameEditText.requestFocus();

                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run() {
                            showKeyboard(mEditNicknameDialog);
                        }
                    }, 300);
                }
            });
        }

        builder.show();
    }

    /**
     * Shows the joining overlay and asks RaceEvent to join with the confirmed nickname; a null
     * nickname does nothing. Success and failure arrive as the JoinedRaceEventAsIndividual and
     * FailedToJoinRaceEventAsIndividual messages below.
     */
    private void join(String nickname)
    {
        if (nickname != null) {
            mSystemActivityDialog.showJoining(true);
            mEvent.joinAsIndividual(getActivity(), nickname);
        }
    }

    /**
     * Reads the rename field, trims it and sends it only when it has 3 to 32 characters; other
     * lengths send nothing. A rename also goes through joinAsIndividual, so its reply reaches the
     * same join handlers as a first join.
     */
    private void updateNickname()
    {
        if (mEditNicknameEditText != null && mEditNicknameEditText.getText() != null)
        {
            String nickname = mEditNicknameEditText.getText().toString().trim();

            // Min len check
            if (nickname.length() >= 3 && nickname.length() <= 32)
            {
                closeKeyboard();
                clearFormFocus();

                mSystemActivityDialog.showUpdating(true);
                mEvent.joinAsIndividual(getActivity(), nickname);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJoinedRaceEventAsIndividualMessage(RaceEvent.JoinedRaceEventAsIndividualMessage msg)
    {
        // Sets status 3 locally so later checks skip the status-2 join layout, then refetches. The
        // joining or updating overlay stays up, because fetchIndividualResults does not replace a
        // dialog that is already showing.
        mEvent.getIndParticipation().setStatus(3);

        fetchIndividualResults();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToJoinRaceEventAsIndividualMessage(RaceEvent.FailedToJoinRaceEventAsIndividualMessage msg)
    {
        mSystemActivityDialog.hide();

        if (getActivity() != null)
        {
            // Starts at -1, so a missing error object or any exception while reading it falls
            // through to the general message.
            int errorCode = -1;
            try { errorCode = mEvent.getErrorJoiningAsIndividual().getErrorCode(); } catch(Exception e) { }

            String errorMessage = "";

            // Codes 601, 602 and 603 each select their own message string. Every other code,
            // including -1, gets the general join error.
            switch (errorCode)
            {
                case 601:
                    errorMessage = getString(R.string.race_event_part_alert_message_error_joining_individual_bad_nickname);
                    break;
                case 602:
                    errorMessage = getString(R.string.race_event_part_alert_message_error_joining_individual_no_nickname);
                    break;
                case 603:
                    errorMessage = getString(R.string.race_event_part_alert_message_error_joining_individual_nickname_in_use);
                    break;
                default:
                    errorMessage = getString(R.string.race_event_part_alert_message_error_joining_individual);
                    break;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.global_alert_title_error));
            builder.setMessage(errorMessage);
            builder.setPositiveButton(android.R.string.ok, null);
            builder.show();
        }
    }

    /**
     * Starts the request only while attached; the reply arrives as the StoppedParticipation or
     * FailedToStopParticipation message.
     */
    private void stopParticipating()
    {
        if (getActivity() != null) {
            mSystemActivityDialog.showDeleting(true);
            mEvent.stopParticipatingAsIndividual(getActivity());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStoppedParticipationRaceEventIndividualMessage(RaceEvent.StoppedParticipationRaceEventIndividualMessage msg)
    {
        // Sets status 2 locally, asks RaceEvents to reload the shared event list, then closes this
        // screen.
        mEvent.getIndParticipation().setStatus(2);

        RaceEvents.get().fetchEvents(getActivity());

        dismissFragment();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToStopParticipationRaceEventIndividualMessage(RaceEvent.FailedToStopParticipationRaceEventIndividualMessage msg)
    {
        // The fragment stays open after this error, so the stop button remains available.
        mSystemActivityDialog.hide();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.global_alert_title_error));
        builder.setMessage(getString(R.string.race_event_part_alert_message_error_stop_participating));
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }

    /**
     * Decides whether individual race and result rows may be shown. It returns false only when the
     * event date and the participation date both exist and the participation was updated after the
     * event; any missing date gives true. If the event was updated at time T and the participation
     * just after T, it returns false, and updateSectionsAndTitles adds the no-races and no-results
     * rows instead.
     */
    private boolean individualDidNotRecentlyJoin()
    {
        boolean doesNotQualify = true;

        if (mEvent.getEventUpdatedDate() != null)
        {
            if (mEvent.getIndParticipation() != null && mEvent.getIndParticipation().getUpdatedDate() != null) {
                doesNotQualify = !mEvent.getIndParticipation().getUpdatedDate().after(mEvent.getEventUpdatedDate());
            }
        }

        return doesNotQualify;
    }


    //
    // Team persona methods

    private void fetchTeamResults()
    {
        if (!mSystemActivityDialog.isShowing()) {
            mSystemActivityDialog.showLoading(false);
        }

        // Replies arrive as the GotRaceEventTeamParticipation and
        // FailedToGetRaceEventTeamParticipation messages. Those handlers also serve the leave-team
        // path through mDismissingView.
        mEvent.fetchTeamParticipation(getActivity());
    }

    /**
     * Used after a team save instead of fetchTeamResults. It calls refreshTeamParticipation and
     * likewise keeps any overlay that is already showing.
     */
    private void refreshTeamResults()
    {
        if (!mSystemActivityDialog.isShowing()) {
            mSystemActivityDialog.showLoading(false);
        }

        mEvent.refreshTeamParticipation(getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotRaceEventTeamParticipationMessage(RaceEvent.GotRaceEventTeamParticipationMessage msg)
    {
        // After leaving a team this reply only closes the screen. The flag is cleared first, so a
        // later reply redraws normally.
        if (mDismissingView)
        {
            mDismissingView = false;
            dismissFragment();

        }
        else {
            mSystemActivityDialog.hide();
            updateSectionsAndTitles();
            updateUI();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetRaceEventTeamParticipationMessage(RaceEvent.FailedToGetRaceEventTeamParticipationMessage msg)
    {
        // On the leave-team path the screen closes even when the refetch fails, and no error
        // dialog is shown.
        if (mDismissingView)
        {
            mDismissingView = false;
            dismissFragment();
        }
        else {
            mSystemActivityDialog.hide();

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.global_alert_title_error));
            builder.setMessage(getString(R.string.race_event_part_alert_message_error_downloading_team));
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismissFragment();
                }
            });
            builder.show();
        }
    }

    /**
     * Validates the team name the same way checkToJoin validates a nickname. Null or blank text
     * asks for a name, fewer than 3 trimmed characters shows the length message, and either one
     * goes into a callout on the team name row. A valid name creates the team at once, with no
     * confirmation dialog, by saving it with an empty member list.
     */
    private void checkToSaveTeam()
    {
        String currentText = "";

        // Save text first in case it's not already set
        if (mTeamName != null)
        {
            // Trim
            mTeamName = mTeamName.trim();

            // Also update field text...
            if (mTeamNameView != null) {
                mTeamNameView.updateEditText(mTeamName);
            }

            if (mTeamName.isEmpty()) {
                currentText = getString(R.string.race_event_part_callout_message_enter_team_name);
            }
            else if (mTeamName.length() < 3) {
                currentText = getString(R.string.race_event_part_callout_message_team_name_length, String.valueOf(3));
            }
        }
        else {
            currentText = getString(R.string.race_event_part_callout_message_enter_team_name);
        }

        if (!currentText.isEmpty())
        {
            if (!mCalloutError.isVisible() && mTeamNameView != null)
            {
                mCalloutError.setText(currentText);
                mCalloutError.setTextAlignment(2);
                mCalloutError.setNotchPosition(11);

                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)mTeamNameView.getEditTextView().getLayoutParams();

                mCalloutError.pointNotchTo(
                        mTeamNameView.getEditTextView().getPaddingLeft() + (int)Device.scaledDimension(10.0f),
                        params.topMargin + (int)Device.scaledDimension(15.0f));
                mCalloutError.constrainView(
                        mTeamNameView.getEditTextView(), ConstraintSet.START,
                        mTeamNameView.getConstraintLayout(), ConstraintSet.TOP, null,
                        ConstraintSet.RIGHT, null, ConstraintSet.BOTTOM);
                mCalloutError.show(mTeamNameView.getConstraintLayout());
            }
        }
        else {

            List<Member> members = new ArrayList<>();

            saveTeam(mTeamName, members);
        }
    }

    /**
     * Opens the rename dialog for an existing team and builds it on first use just as the nickname
     * version is built. Save is enabled only at 3 or more trimmed characters, input is capped at
     * 32, Done acts as Save, and the keyboard is requested 300 ms after the dialog shows.
     */
    private void selectTeamName()
    {
        if (mEditTeamNameDialog == null && getActivity() != null)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Create and set the view
            View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_text_entry, mRecyclerView, false);
            mEditTeamNameEditText = (BaseEditText) view.findViewById(R.id.edit_text);

            mEditTeamNameEditText.setClickable(true);
            mEditTeamNameEditText.setText("");
            mEditTeamNameEditText.setHint(getString(R.string.global_edittext_hint_enter_name));
            mEditTeamNameEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
            mEditTeamNameEditText.setMaxLength(32);

            // Adjust left and right based on padding of edittext (underline area to rounded rect)
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)mEditTeamNameEditText.getLayoutParams();
            layoutParams.leftMargin -= mEditTeamNameEditText.getPaddingLeft();
            layoutParams.rightMargin -= mEditTeamNameEditText.getPaddingRight();
            view.setLayoutParams(layoutParams);

            mEditTeamNameEditText.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    String text = s.toString().trim();
                    // Same minimum of 3 that updateTeamName checks. The button reference is set in
                    // onShow before typing is possible.
                    mEditTeamNameButton.setEnabled(text.length() >= 3); // Min len check
                }
            });
            mEditTeamNameEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            mEditTeamNameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
            {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
                {
                    if (actionId == EditorInfo.IME_ACTION_DONE)
                    {
                        clearFormFocus();
                        closeKeyboard(mEditTeamNameDialog); // Close so we can dismiss dialog
                        mEditTeamNameDialog.dismiss(); // Close dialog

                        updateTeamName();
                    }

                    return true;
                }
            });

            builder.setView(view);
            builder.setMessage(getString(R.string.race_event_part_alert_message_enter_new_team_name));
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    clearFormFocus();
                    closeKeyboard(mEditTeamNameDialog);
                    mEditTeamNameDialog.dismiss(); // Close dialog
                }
            });
            builder.setPositiveButton(getString(R.string.global_button_label_save), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    clearFormFocus();
                    closeKeyboard(mEditTeamNameDialog);
                    mEditTeamNameDialog.dismiss(); // Close dialog

                    updateTeamName();
                }
            });

            // Create
            mEditTeamNameDialog = builder.create();
            mEditTeamNameDialog.setOnShowListener(new DialogInterface.OnShowListener()
            {
                @Override
                public void onShow(DialogInterface dialogInterface)
                {
                    if (mEditTeamNameButton == null) {
                        mEditTeamNameButton = mEditTeamNameDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        mEditTeamNameButton.setEnabled(false);

                    }
                }
            });
        }

        // Runs on every call, including later ones that reuse the dialog built above.
        mEditTeamNameDialog.show();
        mEditTeamNameEditText.requestFocus();

        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run() {
                showKeyboard(mEditTeamNameDialog);
            }
        }, 300);
    }

    /**
     * Sends the name and member list to RaceEvent under the saving overlay; the SavedRaceEventTeam
     * or FailedToSaveRaceEventTeam message follows. Creating a team, removing a member and adding
     * a member all go through here.
     */
    private void saveTeam(String name, List<Member> members)
    {
        mSystemActivityDialog.showSaving(true);

        mEvent.saveTeam(getActivity(), name, members);
    }

    /**
     * Renames the team after the same 3 to 32 length check. The team's current member list is
     * passed unchanged, so only the name differs from what is stored.
     */
    private void updateTeamName()
    {
        if (mEditTeamNameEditText != null && mEditTeamNameEditText.getText() != null)
        {
            String teamName = mEditTeamNameEditText.getText().toString().trim();

            // Min len check
            if (teamName.length() >= 3 && teamName.length() <= 32)
            {
                closeKeyboard();
                clearFormFocus();

                mSystemActivityDialog.showUpdating(true);

                // Use existing member list from event participation details
                mEvent.saveTeam(getActivity(), teamName, mEvent.getTeamParticipation().getMembers());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSavedRaceEventTeamMessage(RaceEvent.SavedRaceEventTeamMessage msg)
    {
        // Status 3 is set locally before refreshing, so the team name row and the list builder
        // leave the create layout.
        mEvent.getTeamParticipation().setStatus(3);

        // Refresh instead of fetch
        refreshTeamResults();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToSaveRaceEventTeamMessage(RaceEvent.FailedToSaveRaceEventTeamMessage msg)
    {
        // Builds the error text from the save error's code. Codes 601, 602, 603 and 610 each
        // select a fixed string, and any other code, or a missing error object, keeps the general
        // save message.
        mSystemActivityDialog.hide();

        FragmentActivity activity = getActivity();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getString(R.string.global_alert_title_error));
        builder.setPositiveButton(android.R.string.ok, null);

        StringBuilder err = new StringBuilder(getString(R.string.race_event_part_alert_message_error_saving_team));

        if (mEvent.getErrorSavingTeam() != null)
        {
            int errorCode = mEvent.getErrorSavingTeam().getErrorCode();

            switch (errorCode)
            {
                case 601:
                    err = new StringBuilder(getString(R.string.race_event_part_alert_message_error_saving_team_bad_name));
                    break;
                case 602:
                    err = new StringBuilder(getString(R.string.race_event_part_alert_message_error_saving_team_no_name));
                    break;
                case 603:
                    err = new StringBuilder(getString(R.string.race_event_part_alert_message_error_saving_team_name_in_use));
                    break;
                case 610:
                    err = new StringBuilder(getString(R.string.race_event_part_alert_message_error_saving_team_no_captain));
                    break;
                case 620:
                    try
                    {
                        // Code 620 carries a member_errors array. Each entry is turned into a
                        // Member so its name can be listed and its id matched. If anything in this
                        // block throws, the empty catch skips the rest and the message stays as it
                        // was last set.
                        JSONArray membersJsonArray = mEvent.getErrorSavingTeam().getJSONObject().getJSONArray("member_errors");

                        // Member errors...
                        if (membersJsonArray.length() > 0)
                        {
                            List<Member> members = new ArrayList<>();

                            for (int i = 0; i < membersJsonArray.length(); i++)
                            {
                                JSONObject memberJsonObject = membersJsonArray.getJSONObject(i);
                                Member member = new Member();
                                member.saveMemberFromJSONObject(this.getActivity(), memberJsonObject);
                                members.add(member);
                            }

                            // The array is not empty here, so size() <= 1 means exactly one member
                            // and size() - 1 is index 0; that member's name fills the
                            // single-member message. Two or more members get the plural message
                            // followed by a blank line and one bullet line per name.
                            if (members.size() <= 1) {

                                Member member = members.get(members.size() - 1);
                                err = new StringBuilder(getString(R.string.race_event_part_alert_message_error_saving_team_member_on_other_team, member.getFullname()));
                            }
                            else {
                                err = new StringBuilder(getString(R.string.race_event_part_alert_message_error_saving_team_members_on_other_team));

                                err.append("\n");

                                for (Member member : members) {
                                    err.append("\n\u2022 ").append(member.getFullname());
                                }
                            }

                            // Remove members from list
                            List<Member> currentMembers = new ArrayList<>();
                            // Rebuilds the team's member list without the rejected members,
                            // matching by member id. With members 1, 2 and 3 and an error for 2,
                            // the list becomes 1 and 3. updateUI then redraws the members row.
                            for (int i = 0; i < mEvent.getTeamParticipation().getMembers().size(); i++)
                            {
                                Member m = mEvent.getTeamParticipation().getMembers().get(i);
                                boolean exists = false;
                                for (Member member : members)
                                {
                                    if (member.getMemberId() == m.getMemberId()) {
                                        exists = true;
                                        break;
                                    }
                                }
                                if (!exists) {
                                    currentMembers.add(m);
                                }
                            }
                            mEvent.getTeamParticipation().setMembers(currentMembers);

                            updateUI();
                        }
                    }
                    catch (Exception e) {}
                    break;
            }
        }

        builder.setMessage(err.toString());
        builder.show();
    }

    private void deleteTeam()
    {
        // Deletion runs only while attached; the DeletedRaceEventTeam or
        // FailedToDeleteRaceEventTeam message follows.
        if (getActivity() != null) {

            mSystemActivityDialog.showDeleting(true);
            mEvent.deleteTeam(getActivity());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeletedRaceEventTeamMessage(RaceEvent.DeletedRaceEventTeamMessage msg)
    {
        // Resets the local team state to status 2 with team id -1, reloads the shared event list
        // and closes the screen.
        mEvent.getTeamParticipation().setStatus(2);
        mEvent.getTeamParticipation().setTeamId(-1); // Reset

        RaceEvents.get().fetchEvents(getActivity());

        dismissFragment();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToDeleteRaceEventTeamMessage(RaceEvent.FailedToDeleteRaceEventTeamMessage msg)
    {
        mSystemActivityDialog.hide();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.global_alert_title_error));
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setMessage(getString(R.string.race_event_part_alert_message_error_deleting_team));
        builder.show();
    }

    /**
     * Team version of individualDidNotRecentlyJoin, with one extra rule. For an inactive event, or
     * when the event date is missing, it returns true, so race and result rows show whatever the
     * dates are.
     */
    private boolean teamNotUpdatedRecently()
    {
        boolean doesNotQualify = true;

        if (mEvent.getEventUpdatedDate() != null)
        {
            // Only for active events...
            if (mEvent.isActive() && mEvent.getTeamParticipation() != null && mEvent.getTeamParticipation().getUpdatedDate() != null) {
                doesNotQualify = !mEvent.getTeamParticipation().getUpdatedDate().after(mEvent.getEventUpdatedDate());
            }
        }

        return doesNotQualify;
    }

    /**
     * Handles a tap on the member button whose tag is type. Button 0 is handled on its own: the
     * captain gets an explanation of being captain, and other users see member 0 with a View
     * option (active event) or go straight to the details (past event). Other indices inside the
     * member list let the captain remove or view a member, let anyone view another member, and let
     * a non-captain who taps their own entry leave the team. An index equal to the member count is
     * the add slot.
     */
    private void selectMember(int type)
    {
        if (type == 0)
        {
            if (mEvent.getTeamParticipation().getCaptainId() == User.get(getActivity()).getMemberId())
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.race_event_part_alert_title_captain_you));
                builder.setPositiveButton(android.R.string.ok, null);

                if (mEvent.isActive()) {
                    builder.setMessage(getString(R.string.race_event_part_alert_message_captain_you_active));
                }
                else {
                    builder.setMessage(getString(R.string.race_event_part_alert_message_captain_you_past));
                }

                builder.show();
            }
            else if (mEvent.getTeamParticipation().getMembers() != null && type < mEvent.getTeamParticipation().getMembers().size())
            {
                // Member 0 exists in the list here, and the current user is not the captain.
                final Member member = mEvent.getTeamParticipation().getMembers().get(type);

                if (mEvent.isActive())
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                    String membername = getString(R.string.race_event_part_alert_title_team_member);
                    if (!member.getFullname().isEmpty()) {
                        membername = member.getFullname();
                    }

                    builder.setTitle(membername);
                    builder.setMessage(getString(R.string.race_event_part_alert_message_captain_other, membername));
                    builder.setNegativeButton(getString(R.string.global_button_label_close), null);
                    builder.setPositiveButton(getString(R.string.global_button_label_view), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showMemberDetails(member);
                        }
                    });
                    builder.show();
                }
                else {
                    showMemberDetails(member);
                }
            }
        }
        else if (type > 0 && mEvent.getTeamParticipation().getMembers() != null && type < mEvent.getTeamParticipation().getMembers().size())
        {
            // Index above 0 and inside the list, so the button shows an existing member.
            final Member member = mEvent.getTeamParticipation().getMembers().get(type);

            // Captain of the team...

            if (mEvent.getTeamParticipation().getCaptainId() == User.get(getActivity()).getMemberId())
            {
                // While the event is active, the captain gets Cancel, Remove from team and View.
                // After the event only the details are shown.
                if (mEvent.isActive())
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                    String membername = getString(R.string.race_event_part_alert_title_team_member);
                    if (!member.getFullname().isEmpty()) {
                        membername = member.getFullname();
                    }

                    builder.setTitle(membername);
                    builder.setMessage(getString(R.string.race_event_part_alert_message_team_member));
                    builder.setNeutralButton(getString(R.string.global_button_label_cancel), null);
                    builder.setNegativeButton(getString(R.string.race_event_part_button_label_remove_from_team), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Can't remove currently logged in user... Otherwise, no captain
                            if (member.getMemberId() != User.get(getActivity()).getMemberId()) {

                                // Remove team member from local participation team members array

                                for (int i = 0; i < mEvent.getTeamParticipation().getMembers().size(); i++) {

                                    // Removes the first local entry with the same id, then saves
                                    // the whole list. The captain's own entry is never removed,
                                    // because the id check above skips the current user, who is
                                    // the captain in this branch.
                                    Member m = mEvent.getTeamParticipation().getMembers().get(i);
                                    if (member.getMemberId() == m.getMemberId()) {
                                        mEvent.getTeamParticipation().getMembers().remove(i);
                                        break;
                                    }
                                }

                                // Save with locally updated team member list
                                saveTeam(mEvent.getTeamParticipation().getName(), mEvent.getTeamParticipation().getMembers());
                            }
                        }
                    });
                    builder.setPositiveButton(getString(R.string.global_button_label_view), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showMemberDetails(member);
                        }
                    });
                    builder.show();
                }
                else {
                    showMemberDetails(member);
                }
            }
            else if (member.getMemberId() != User.get(getActivity()).getMemberId()) {
                // Any member may open the details of another member.
                showMemberDetails(member);
            }
            else if (mEvent.isActive())
            {
                // Person selected themselves

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // Reached when a non-captain taps their own entry during an active event;
                // confirming calls leaveTeam.
                builder.setTitle(getString(R.string.race_event_part_alert_title_leave_team));
                builder.setMessage(getString(R.string.race_event_part_alert_message_leave_team));
                builder.setNegativeButton(getString(R.string.race_event_part_button_label_leave_team), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        leaveTeam();
                    }
                });
                builder.setPositiveButton(getString(R.string.global_button_label_cancel), null);
                builder.show();
            }
        }
        else if (mEvent.getTeamParticipation().getMembers() != null && type == mEvent.getTeamParticipation().getMembers().size())
        {
            // An index equal to the member count is the add slot that updateMembers shows to the
            // captain of an active event. Member selection opens in the bottom navigation activity
            // with the event id and the current members.
            SelectMemberFragment fragment = SelectMemberFragment.newInstance(false, false, mEvent.getEventId(), mEvent.getTeamParticipation().getMembers());
            BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
            if (bottomNavActivity != null) {
                bottomNavActivity.changeFragment(fragment);
            }
        }
    }

    private void explainMembers()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.global_alert_title_members));
        builder.setPositiveButton(android.R.string.ok, null);
        // The limit in the message comes from getMaxTeamMembers, the same value that sizes the
        // member buttons.
        builder.setMessage(getString(R.string.race_event_part_alert_message_max_members, String.valueOf(mEvent.getMaxTeamMembers())));
        builder.show();
    }

    private void showMemberDetails(Member member)
    {
        if (member != null) {
            // Opens the member profile on top of this screen; a null member does nothing.
            MemberFragment fragment = MemberFragment.newInstance(member, true, 0, 0, false, false, false, false);
            showFragment(fragment, true);
        }
    }

    /**
     * Public entry for adding a member. It appends the member to the local list and saves the team
     * with the new list right away; a null member does nothing.
     */
    public void changedMembers(Member member)
    {
        if (member != null) {
            mEvent.getTeamParticipation().getMembers().add(member);
            saveTeam(mEvent.getTeamParticipation().getName(), mEvent.getTeamParticipation().getMembers());
        }
    }

    private void leaveTeam()
    {
        if (getActivity() != null) {
            // Asks RaceEvent to remove the current user from the team under the updating overlay.
            mSystemActivityDialog.showUpdating(true);
            mEvent.removeTeamMember(getActivity());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLeftRaceEventTeamMessage(RaceEvent.LeftRaceEventTeamMessage msg)
    {
        // Sets status 2 locally and raises mDismissingView before refetching, so whichever team
        // participation reply arrives next closes the screen.
        mEvent.getTeamParticipation().setStatus(2);
        mDismissingView = true;
        mEvent.fetchTeamParticipation(getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToLeaveRaceEventTeamMessage(RaceEvent.FailedToLeaveRaceEventTeamMessage msg)
    {
        mSystemActivityDialog.hide();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.global_alert_title_error));
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setMessage(getString(R.string.race_event_part_alert_message_error_leaving_team));
        builder.show();
    }

    /**
     * Builds a span that opens team race details for race index race. The index is checked against
     * the current races list at tap time, because the list may have been replaced after the span
     * was made. The race's criterion metric is the value passed to the fetch.
     */
    private BaseClickableSpan gotoTeamRaceClickableSpan(final int race)
    {
        return(new BaseClickableSpan()
        {
            @Override
            public void onClick(View widget)
            {
                super.onClick(widget);

                if (race < mEvent.getTeamParticipation().getRaces().size())
                {
                    SpecialEventRace result = mEvent.getTeamParticipation().getRaces().get(race);
                    fetchTeamRaceDetails(result.getCriterionMetric());
                }
            }
        });
    }

    private void fetchTeamRaceDetails(int metric)
    {
        // Always shows the loading overlay. The details reply either opens
        // RaceEventParticipationDetailsFragment or shows an error.
        mSystemActivityDialog.showLoading(false);

        mEvent.fetchTeamRaceDetails(getActivity(), metric);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotRaceEventTeamRaceDetailsMessage(RaceEvent.GotRaceEventTeamRaceDetailsMessage msg)
    {
        RaceEventParticipationDetailsFragment fragment = RaceEventParticipationDetailsFragment.newInstance();
        if (mSystemActivityDialog != null) {
            mSystemActivityDialog.hide();
        }
        showFragment(fragment, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetRaceEventTeamRaceDetailsMessage(RaceEvent.FailedToGetRaceEventTeamRaceDetailsMessage msg)
    {
        mSystemActivityDialog.hide();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.global_alert_title_error));
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setMessage(getString(R.string.race_event_part_alert_message_error_deleting_team_details));
        builder.show();
    }

    /**
     * Result labels pass their metric here, and values of 0 or below are ignored.
     */
    private void selectedTeamResult(int metric)
    {
        if (metric > 0) {
            fetchTeamRaceDetails(metric);
        }
    }


    // Update UI...

    private void updateSectionsAndTitles()
    {
        // Rebuilds the row code list from the persona and the participation state. After the
        // header and the name row, status 2 adds a button header with Join or Create. Any other
        // status adds status rows (team first gets a members row), a results section when
        // aggregates exist, and a button section for active events. An active joined individual
        // with 3 races and 4 results gives header, nickname, race header, races at 3 to 5, results
        // header, results at 7 to 10, button header, stop button and footer: 14 rows.
        Log.d(TAG, "updateSectionsAndTitles: ");

        // Counts the race rows added, so a single no-races row replaces an empty race section.
        int racesCount = 0;

        // Built in a new list and copied into mListItems at the end, so the list the adapter
        // shares changes in one step.
        List<Integer> listItems = new ArrayList<>();

        // Header
        listItems.add(LIST_ITEM_HEADER);

        if (mViewingIndividual)
        {
            // Sections
            listItems.add(LIST_ITEM_NICKNAME);

            // Null participation also takes the else branch, giving a race header, a no-races row,
            // no results section and, for an active event, the stop button.
            if (mEvent.getIndParticipation() != null && mEvent.getIndParticipation().getStatus() == 2)
            {
                // Join
                listItems.add(LIST_ITEM_BUTTON_HEADER);
                listItems.add(LIST_ITEM_JOIN);
            }
            else {
                // Race
                mRacesStartingIndex = -1;
                // Reset on each build so a section left out this time does not keep an index from
                // an earlier build.
                mResultsStartingIndex = -1;

                listItems.add(LIST_ITEM_RACE_HEADER);

                // Races are listed only when individualDidNotRecentlyJoin allows it and there is
                // at least one race. mRacesStartingIndex takes the position the first race row is
                // about to occupy.
                if (individualDidNotRecentlyJoin() && mEvent.getIndParticipation() != null && mEvent.getIndParticipation().getRaces() != null && !mEvent.getIndParticipation().getRaces().isEmpty()) {

                    mRacesStartingIndex = listItems.size();
                    for (SpecialEventRace race : mEvent.getIndParticipation().getRaces()) {
                        listItems.add(LIST_ITEM_RACE);
                        racesCount++;
                    }
                }
                if (racesCount == 0) {
                    listItems.add(LIST_ITEM_NO_RACES);
                }
                // Activity / results
                if (mEvent.getIndParticipation() != null && mEvent.getIndParticipation().isAggregatesAvailable()) {

                    listItems.add(LIST_ITEM_RESULTS_HEADER);

                    if (mEvent.getIndParticipation().getResults() != null && !mEvent.getIndParticipation().getResults().isEmpty()) {

                        // Recorded before choosing between result rows and a single no-results
                        // row, so it can be set even when only the no-results row follows.
                        mResultsStartingIndex = listItems.size();

                        if (individualDidNotRecentlyJoin()) {

                            for (SpecialEventResult result : mEvent.getIndParticipation().getResults()) {
                                listItems.add(LIST_ITEM_RESULTS);
                            }
                        } else {
                            listItems.add(LIST_ITEM_NO_RESULTS);
                        }
                    }
                    else {
                        listItems.add(LIST_ITEM_NO_RESULTS);
                    }
                }
                // The stop button and its header appear only while the event is active.
                if (mEvent.isActive())
                {
                    // Stop participation button...

                    listItems.add(LIST_ITEM_BUTTON_HEADER);
                    listItems.add(LIST_ITEM_STOP_PARTICIPATING);
                }
            }
        }
        else if (mViewingTeam)
        {
            // Sections
            listItems.add(LIST_ITEM_TEAM_NAME);

            if (mEvent.getTeamParticipation() != null && mEvent.getTeamParticipation().getStatus() == 2)
            {
                // Create button...
                listItems.add(LIST_ITEM_BUTTON_HEADER);
                listItems.add(LIST_ITEM_CREATE_TEAM);
            }
            else {
                // Team members

                mRacesStartingIndex = -1;
                // Reset for the same reason as in the individual branch.
                mResultsStartingIndex = -1;

                listItems.add(LIST_ITEM_TEAM_MEMBERS);

                // Race

                listItems.add(LIST_ITEM_RACE_HEADER);

                // Team races follow the same rule as individual ones, gated by
                // teamNotUpdatedRecently instead.
                if (teamNotUpdatedRecently() && mEvent.getTeamParticipation() != null && mEvent.getTeamParticipation().getRaces() != null && !mEvent.getTeamParticipation().getRaces().isEmpty()) {

                    mRacesStartingIndex = listItems.size();
                    for (SpecialEventRace race : mEvent.getTeamParticipation().getRaces()) {
                        listItems.add(LIST_ITEM_RACE);
                        racesCount++;
                    }
                }
                if (racesCount == 0) {
                    listItems.add(LIST_ITEM_NO_RACES);
                }
                // Activity / results
                if (mEvent.getTeamParticipation() != null && mEvent.getTeamParticipation().isAggregatesAvailable()) {

                    listItems.add(LIST_ITEM_RESULTS_HEADER);

                    if (mEvent.getTeamParticipation().getResults() != null && !mEvent.getTeamParticipation().getResults().isEmpty()) {

                        mResultsStartingIndex = listItems.size();

                        if (teamNotUpdatedRecently()) {

                            for (SpecialEventResult result : mEvent.getTeamParticipation().getResults()) {
                                listItems.add(LIST_ITEM_RESULTS);
                            }
                        } else {
                            listItems.add(LIST_ITEM_NO_RESULTS);
                        }
                    }
                    else {
                        listItems.add(LIST_ITEM_NO_RESULTS);
                    }
                }
                if (mEvent.isActive())
                {
                    // Delete / leave button...
                    listItems.add(LIST_ITEM_BUTTON_HEADER);
                    // The captain gets the delete button, and every other member gets the leave
                    // button.
                    if (mEvent.getTeamParticipation() != null && mEvent.getTeamParticipation().getCaptainId() == User.get(getActivity()).getMemberId()) {
                        listItems.add(LIST_ITEM_DELETE_TEAM);
                    }
                    else {
                        listItems.add(LIST_ITEM_LEAVE_TEAM);
                    }
                }
            }
        }
        listItems.add(LIST_ITEM_FOOTER);

        // mListItems is the same List object the adapter holds, so it is refilled in place rather
        // than replaced.
        mListItems.clear();
        mListItems.addAll(listItems);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeyboardDismissed(BaseEditText.KeyboardDismissed event)
    {
        // A keyboard dismissal posted by BaseEditText also takes focus away from the edit fields.
        clearFormFocus();
    }

    private void clearFormFocus()
    {
        // Focus is moved to the empty-list text view, so no edit field keeps it.
        mEmptyListTextView.requestFocus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfigurationChangedMessage(BottomNavActivity.ConfigurationChangedMessage msg)
    {
        // Zeroing the cached sizes makes the next race bind measure the screen and the margins
        // again. The span count is read again before the list is redrawn.
        mScreenWidth = 0;
        mResultBarMargin = 0;

        mLayoutManager.setSpanCount(SpecialEvent.SpansForAggregateDisplay());

        updateUI();
    }

    private void setTitle()
    {
        if (getActivity() != null)
        {
            if (mViewingIndividual) {
                getActivity().setTitle(getString(R.string.global_textview_label_individual));
            }
            else if (mViewingTeam) {
                getActivity().setTitle(getString(R.string.global_textview_label_team));
            }
        }
    }

    private void updateUI()
    {
        // Single redraw entry point used by every reply handler.
        updateAdapter();
    }

    private void updateAdapter()
    {
        if (isAdded())  // in case still initializing when new list update arrives
        {
            // One adapter is created and then reused, and setListItems hands it the same list
            // reference. Setting the adapter on the RecyclerView again makes it rebind its rows
            // from the current codes.
            if (mAdapter == null) {
                mAdapter = new RaceEventParticipationAdapter(mListItems);
            }
            else {
                mAdapter.setListItems(mListItems);
            }
            mRecyclerView.setAdapter(mAdapter);
        }
    }


    //
    // BaseFragment methods...

    @Override
    public String getTAG()
    {
        return TAG;
    }

    @Override
    public int getFragmentContainerType()
    {
        return(FRAGMENT_CONTAINER_TYPE);
    }


    //
    // RecyclerView methods...

    private class RaceEventParticipationAdapter extends RecyclerView.Adapter<RaceEventParticipationHolder>
    {
        /**
         * The fragment's mListItems object, filled by updateSectionsAndTitles; adapter position n
         * is index n in this list.
         */
        private List<Integer> mListItems;

        private RaceEventParticipationAdapter(List<Integer> listItems)
        {
            mListItems = listItems;
        }

        /**
         * Returns the cached fragment holder for each single-use row type, creating it on the
         * first request, so those rows bind through the same object every time. Race and result
         * rows get a new holder each time, because many of them can appear. An unmapped type falls
         * back to a new footer.
         */
        @Override
        public RaceEventParticipationHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            LayoutInflater inflater = LayoutInflater.from(getActivity());

            switch (viewType)
            {
                case RECYCLER_VIEW_TYPE_HEADER:
                    if (mHeaderView == null) {
                        mHeaderView = new HeaderTextViewHolder(inflater, parent);
                    }
                    return mHeaderView;
                case RECYCLER_VIEW_TYPE_NICKNAME:
                    if (mNicknameView == null) {
                        mNicknameView = new NameViewHolder(inflater, parent, LIST_ITEM_NICKNAME);
                    }
                    return mNicknameView;
                case RECYCLER_VIEW_TYPE_JOIN:
                    if (mJoinButton == null) {
                        mJoinButton = new ButtonViewHolder(inflater, parent, LIST_ITEM_JOIN);
                    }
                    return mJoinButton;
                case RECYCLER_VIEW_TYPE_TEAM_NAME:
                    if (mTeamNameView == null) {
                        mTeamNameView = new NameViewHolder(inflater, parent, LIST_ITEM_TEAM_NAME);
                    }
                    return mTeamNameView;
                case RECYCLER_VIEW_TYPE_CREATE_TEAM:
                    if (mCreateTeamButton == null) {
                        mCreateTeamButton = new ButtonViewHolder(inflater, parent, LIST_ITEM_CREATE_TEAM);
                    }
                    return mCreateTeamButton;
                case RECYCLER_VIEW_TYPE_TEAM_MEMBERS:
                    if (mTeamMembersView == null) {
                        mTeamMembersView = new MembersViewHolder(inflater, parent);
                    }
                    return mTeamMembersView;
                case RECYCLER_VIEW_TYPE_RACE_HEADER:
                    if (mRaceHeader == null) {
                        mRaceHeader = new HeaderViewHolder(inflater, parent, LIST_ITEM_RACE_HEADER);
                    }
                    return mRaceHeader;
                case RECYCLER_VIEW_TYPE_RACE:
                    return(new RaceViewHolder(inflater, parent));
                case RECYCLER_VIEW_TYPE_NO_RACES:
                    if (mNoRacesView == null) {
                        mNoRacesView = new NameViewHolder(inflater, parent, LIST_ITEM_NO_RACES);
                    }
                    return mNoRacesView;
                case RECYCLER_VIEW_TYPE_RESULTS_HEADER:
                    if (mResultsHeader == null) {
                        mResultsHeader = new HeaderViewHolder(inflater, parent, LIST_ITEM_RESULTS_HEADER);
                    }
                    return mResultsHeader;
                case RECYCLER_VIEW_TYPE_RESULTS:
                    return(new AggregateDetailsViewHolder(inflater, parent));
                case RECYCLER_VIEW_TYPE_NO_RESULTS:
                    if (mNoResultsView == null) {
                        mNoResultsView = new NameViewHolder(inflater, parent, LIST_ITEM_NO_RESULTS);
                    }
                    return mNoResultsView;
                case RECYCLER_VIEW_TYPE_BUTTON_HEADER:
                    if (mButtonHeader == null) {
                        mButtonHeader = new HeaderViewHolder(inflater, parent, LIST_ITEM_BUTTON_HEADER);
                    }
                    return mButtonHeader;
                case RECYCLER_VIEW_TYPE_STOP_PARTICIPATING:
                    if (mStopParticipating == null) {
                        mStopParticipating = new ButtonViewHolder(inflater, parent, LIST_ITEM_STOP_PARTICIPATING);
                    }
                    return mStopParticipating;
                case RECYCLER_VIEW_TYPE_LEAVE_TEAM:
                    if (mLeaveTeamButton == null) {
                        mLeaveTeamButton = new ButtonViewHolder(inflater, parent, LIST_ITEM_LEAVE_TEAM);
                    }
                    return mLeaveTeamButton;
                case RECYCLER_VIEW_TYPE_DELETE_TEAM:
                    if (mDeleteTeamButton == null) {
                        mDeleteTeamButton = new ButtonViewHolder(inflater, parent, LIST_ITEM_DELETE_TEAM);
                    }
                    return mDeleteTeamButton;
                case RECYCLER_VIEW_TYPE_FOOTER:
                    if (mFooterView == null) {
                        mFooterView = new FooterViewHolder(inflater, parent);
                    }
                    return mFooterView;
            }

            return(new FooterViewHolder(inflater, parent));
        }

        /**
         * Binds by the row's item code. Single rows refresh through the cached fragment fields,
         * which are the objects onCreateViewHolder returned. Race and result rows turn the adapter
         * position into a list index by subtracting the section's starting index: with races
         * starting at 3, position 5 is race 2.
         */
        @Override
        public void onBindViewHolder(RaceEventParticipationHolder holder, int position)
        {
            int listItemIndex = mListItems.get(position);

            switch (listItemIndex)
            {
                case LIST_ITEM_HEADER:
                    mHeaderView.updateText();
                    break;
                case LIST_ITEM_NICKNAME:
                    mNicknameView.updateView();
                    break;
                case LIST_ITEM_TEAM_NAME:
                    mTeamNameView.updateView();
                    break;
                case LIST_ITEM_TEAM_MEMBERS:
                    mTeamMembersView.updateMembers();
                    break;
                case LIST_ITEM_RACE:
                    {
                        SpecialEventRace result = null;

                        // A start index of -1 leaves result null, and RaceViewHolder.bind then
                        // leaves the row untouched.
                        if (mRacesStartingIndex >= 0)
                        {
                            List<SpecialEventRace> results = new ArrayList<>();

                            if (mViewingIndividual && mEvent.getIndParticipation() != null && mEvent.getIndParticipation().getRaces() != null) {
                                results = mEvent.getIndParticipation().getRaces();
                            }
                            else if (mViewingTeam && mEvent.getTeamParticipation() != null && mEvent.getTeamParticipation().getRaces() != null) {
                                results = mEvent.getTeamParticipation().getRaces();
                            }

                            // The relative index is also passed to bind, which uses 0 to draw the
                            // top border and uses the index as the race number for the team click
                            // span.
                            position -= mRacesStartingIndex;
                            if (!results.isEmpty() && position >= 0 && position < results.size()) {
                                result = results.get(position);
                            }
                        }

                        RaceViewHolder raceViewHolder = (RaceViewHolder)holder;
                        raceViewHolder.bind(result, position);
                    }
                    break;
                case LIST_ITEM_RESULTS:
                    {
                        SpecialEventResult result = null;

                        if (mResultsStartingIndex >= 0)
                        {
                            List<SpecialEventResult> results = new ArrayList<>();

                            if (mViewingIndividual && mEvent.getIndParticipation() != null && mEvent.getIndParticipation().getResults() != null) {
                                results = mEvent.getIndParticipation().getResults();
                            }
                            else if (mViewingTeam && mEvent.getTeamParticipation() != null && mEvent.getTeamParticipation().getResults() != null) {
                                results = mEvent.getTeamParticipation().getResults();
                            }

                            // Relative index within the results. bind uses it for the top border
                            // of the first grid line and as the tag that the team label click
                            // reads back.
                            position -= mResultsStartingIndex;
                            if (!results.isEmpty() && position >= 0 && position < results.size()) {
                                result = results.get(position);
                            }
                        }

                        AggregateDetailsViewHolder resultViewHolder = (AggregateDetailsViewHolder)holder;
                        resultViewHolder.bind(result, position);
                    }
                    break;
            }
        }

        @Override
        public int getItemCount()
        {
            return mListItems.size();
        }

        @Override
        public int getItemViewType(int position)
        {
            // Maps the row's item code to its view type; the span lookup calls this to find result
            // rows.
            int listItemType = mListItems.get(position);

            switch (listItemType)
            {
                case LIST_ITEM_HEADER:
                    return(RECYCLER_VIEW_TYPE_HEADER);
                case LIST_ITEM_NICKNAME:
                    return(RECYCLER_VIEW_TYPE_NICKNAME);
                case LIST_ITEM_TEAM_NAME:
                    return(RECYCLER_VIEW_TYPE_TEAM_NAME);
                case LIST_ITEM_TEAM_MEMBERS:
                    return(RECYCLER_VIEW_TYPE_TEAM_MEMBERS);
                case LIST_ITEM_JOIN:
                    return(RECYCLER_VIEW_TYPE_JOIN);
                case LIST_ITEM_CREATE_TEAM:
                    return(RECYCLER_VIEW_TYPE_CREATE_TEAM);
                case LIST_ITEM_RACE_HEADER:
                    return(RECYCLER_VIEW_TYPE_RACE_HEADER);
                case LIST_ITEM_RACE:
                    return(RECYCLER_VIEW_TYPE_RACE);
                case LIST_ITEM_NO_RACES:
                    return(RECYCLER_VIEW_TYPE_NO_RACES);
                case LIST_ITEM_RESULTS_HEADER:
                    return(RECYCLER_VIEW_TYPE_RESULTS_HEADER);
                case LIST_ITEM_NO_RESULTS:
                    return(RECYCLER_VIEW_TYPE_NO_RESULTS);
                case LIST_ITEM_RESULTS:
                    return(RECYCLER_VIEW_TYPE_RESULTS);
                case LIST_ITEM_BUTTON_HEADER:
                    return(RECYCLER_VIEW_TYPE_BUTTON_HEADER);
                case LIST_ITEM_STOP_PARTICIPATING:
                    return(RECYCLER_VIEW_TYPE_STOP_PARTICIPATING);
                case LIST_ITEM_LEAVE_TEAM:
                    return(RECYCLER_VIEW_TYPE_LEAVE_TEAM);
                case LIST_ITEM_DELETE_TEAM:
                    return(RECYCLER_VIEW_TYPE_DELETE_TEAM);
                case LIST_ITEM_FOOTER:
                    return(RECYCLER_VIEW_TYPE_FOOTER);
            }

            return(RECYCLER_VIEW_TYPE_FOOTER);
        }

        /**
         * Replaces the list reference; updateAdapter passes the fragment's own mListItems, so this
         * is the same object.
         */
        public void setListItems(List<Integer> listItems)
        {
            mListItems = listItems;
        }
    }

    /**
     * Base holder. It inflates the given layout without attaching it, since the RecyclerView adds
     * the view itself, and registers itself as the item click listener with an empty onClick.
     * Subclasses turn item clicks off and put listeners on their own child views.
     */
    private abstract static class RaceEventParticipationHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener
    {

        private RaceEventParticipationHolder(LayoutInflater inflater, ViewGroup parent, int layoutId)
        {
            super(inflater.inflate(layoutId, parent, false));

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
        }
    }

    /**
     * Top text row; its content comes from RaceEvent.formattedHeaderText for the current persona.
     */
    private class HeaderTextViewHolder extends RaceEventParticipationHolder
    {
        private final TextView mTextView;

        private HeaderTextViewHolder(LayoutInflater inflater, ViewGroup parent)
        {
            super(inflater, parent, R.layout.list_item_header_text);

            mTextView = itemView.findViewById(R.id.list_header_textview);
            mTextView.setPadding(0, 0, 0, (int) Device.scaledDimension(20.0f)); // NOTE: Extra room on bottom...

            itemView.setClickable(false);
            mTextView.setClickable(false);

            // LinkMovementMethod lets clickable spans in the formatted header respond to taps.
            mTextView.setMovementMethod(LinkMovementMethod.getInstance());

            updateText();
        }

        /**
         * Picks the header text for the persona. At status 2 it passes an overview string, and the
         * individual one includes the branded app name. When there are races or results it passes
         * null, with the recent-update check as the flag; otherwise null and false. Nothing is set
         * when the persona's participation is null.
         */
        public void updateText()
        {
            if (mViewingIndividual && mEvent.getIndParticipation() != null)
            {
                if (mEvent.getIndParticipation().getStatus() == 2)
                {
                    mTextView.setText(mEvent.formattedHeaderText(getActivity(), false, getString(R.string.race_event_part_textview_overview_individual, Branding.get(getActivity()).getAppName())));
                }
                else if ((mEvent.getIndParticipation().getRaces() != null && !mEvent.getIndParticipation().getRaces().isEmpty()) ||
                         (mEvent.getIndParticipation().getResults() != null && !mEvent.getIndParticipation().getResults().isEmpty()))
                {
                    mTextView.setText(mEvent.formattedHeaderText(getActivity(), individualDidNotRecentlyJoin(), null));
                }
                else {
                    mTextView.setText(mEvent.formattedHeaderText(getActivity(), false, null));
                }
            }
            else if (mViewingTeam && mEvent.getTeamParticipation() != null)
            {
                if (mEvent.getTeamParticipation().getStatus() == 2)
                {
                    mTextView.setText(mEvent.formattedHeaderText(getActivity(), false, getString(R.string.race_event_part_textview_overview_team)));
                }
                else if ((mEvent.getTeamParticipation().getRaces() != null && !mEvent.getTeamParticipation().getRaces().isEmpty()) ||
                        (mEvent.getTeamParticipation().getResults() != null && !mEvent.getTeamParticipation().getResults().isEmpty()))
                {
                    mTextView.setText(mEvent.formattedHeaderText(getActivity(), teamNotUpdatedRecently(), null));
                }
                else {
                    mTextView.setText(mEvent.formattedHeaderText(getActivity(), false, null));
                }
            }
        }
    }

    /**
     * Row with a title, plus an edit field and a text button in the same spot: the field is for
     * typing a name before joining or creating, and the button shows the saved name at status 3.
     * The same class serves the no-races and no-results rows, which hide both and keep only the
     * title and the info icon.
     */
    private class NameViewHolder extends RaceEventParticipationHolder
    {
        ConstraintLayout mConstraintLayout;
        TextView mTitleTextView;
        BaseEditText mEditTextView;
        BaseTextViewButton mButtonView;
        ImageView mInfoImageView;

        /**
         * True between updateEditText and the next afterTextChanged, so that one programmatic
         * change leaves the error callout visible.
         */
        private boolean mForceChangeText;
        /**
         * Item code chosen at construction; it selects both the setup in the constructor and the
         * branch in updateView.
         */
        int mListItem;

        public ConstraintLayout getConstraintLayout()
        {
            return mConstraintLayout;
        }

        public BaseEditText getEditTextView() {
            return mEditTextView;
        }

        private NameViewHolder(LayoutInflater inflater, ViewGroup parent, int listItem)
        {
            super(inflater, parent, R.layout.list_item_title_edit_text_status_image);

            mListItem = listItem;

            mConstraintLayout = itemView.findViewById(R.id.constraint_layout);
            mTitleTextView = itemView.findViewById(R.id.title_textview);
            mEditTextView = itemView.findViewById(R.id.edit_text);
            mButtonView = itemView.findViewById(R.id.text_button);
            mInfoImageView = itemView.findViewById(R.id.info_imageview);

            itemView.setClickable(false);
            mTitleTextView.setClickable(false);
            mEditTextView.setClickable(true);
            mButtonView.setClickable(true);
            mInfoImageView.setClickable(true);

            switch (mListItem)
            {
                case LIST_ITEM_NICKNAME:
                    mTitleTextView.setText(Format.label(getString(R.string.race_event_part_textview_label_nickname)));
                    mTitleTextView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

                    mEditTextView.setText("");
                    mEditTextView.setHint(getString(R.string.race_event_part_edittext_hint_enter_nickname));
                    mEditTextView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                    mEditTextView.setMaxLength(32);
                    mEditTextView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Forwards the touch as a click, hides any error callout and returns
                            // false, so the field still handles the touch normally.
                            mEditTextView.performClick();
                            mCalloutError.hide();
                            return false;
                        }
                    });

                    mEditTextView.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                            // Keeps mNickname in step with every edit, programmatic ones included,
                            // so checkToJoin reads the current text.
                            mNickname = s.toString();

                            // Any user edit clears the error callout; a change made through
                            // updateEditText only resets the flag.
                            if (!mForceChangeText) {
                                mCalloutError.hide();
                            }
                            else {
                                mForceChangeText = false;
                            }
                        }
                    });
                    mEditTextView.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    mEditTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            // Done runs checkToJoin at once; the key event is consumed whatever
                            // the action is.
                            if (actionId == EditorInfo.IME_ACTION_DONE)
                            {
                                closeKeyboard();
                                clearFormFocus();
                                checkToJoin();
                            }

                            return true; // Consume...
                        }
                    });

                    mButtonView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the saved nickname opens the explain-and-change dialog, but
                            // only for active events.
                            selectNickname();
                        }
                    });

                    mInfoImageView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorTransparent, null));
                    mInfoImageView.setImageResource(R.drawable.ic_info);
                    mInfoImageView.setScaleType(ImageView.ScaleType.CENTER);
                    mInfoImageView.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.colorGrayLight, null), PorterDuff.Mode.SRC_IN);
                    mInfoImageView.setContentDescription(getString(R.string.global_imageview_content_description_show_more_information));
                    mInfoImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mViewingIndividual) {
                                // The info icon shows the nickname explanation, for the individual
                                // persona only.
                                warnAboutNickname(null);
                            }
                        }
                    });
                    break;

                case LIST_ITEM_TEAM_NAME:

                    mTitleTextView.setText(Format.label(getString(R.string.race_event_part_textview_label_team_name)));

                    mEditTextView.setText("");
                    mEditTextView.setHint(getString(R.string.global_edittext_hint_enter_name));
                    mEditTextView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                    mEditTextView.setMaxLength(32);
                    mEditTextView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            mEditTextView.performClick();
                            mCalloutError.hide();
                            return false;
                        }
                    });

                    mEditTextView.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                            // Keeps mTeamName in step with the field for checkToSaveTeam; the
                            // callout is handled the same way as in the nickname row.
                            mTeamName = s.toString();

                            if (!mForceChangeText) {
                                mCalloutError.hide();
                            }
                            else {
                                mForceChangeText = false;
                            }
                        }
                    });
                    mEditTextView.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    mEditTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                            if (actionId == EditorInfo.IME_ACTION_DONE)
                            {
                                closeKeyboard();
                                clearFormFocus();
                                // Done validates the team name and, when it passes, creates the
                                // team straight away.
                                checkToSaveTeam();
                            }

                            return true; // Consume... Even if not handled above
                        }
                    });

                    // Team names have no info dialog.
                    mInfoImageView.setVisibility(View.GONE);

                    mButtonView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Only the captain of an active event can rename the team; taps from
                            // anyone else do nothing.
                            if (User.get(getActivity()).getMemberId() == mEvent.getTeamParticipation().getCaptainId() && mEvent.isActive()) {
                                selectTeamName();
                            }
                        }
                    });
                    break;

                // Pending placeholder: the edit field and the name button are hidden, and the info
                // icon explains why. When the leaderboard cannot be viewed yet and has a start
                // date, the message includes that date in medium format for the device locale.
                case LIST_ITEM_NO_RESULTS:

                    mTitleTextView.setText(getString(R.string.global_textview_label_pending));
                    mTitleTextView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

                    mEditTextView.setVisibility(View.INVISIBLE);
                    mButtonView.setVisibility(View.INVISIBLE);

                    mInfoImageView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorTransparent, null));
                    mInfoImageView.setImageResource(R.drawable.ic_info);
                    mInfoImageView.setScaleType(ImageView.ScaleType.CENTER);
                    mInfoImageView.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.colorGrayLight, null), PorterDuff.Mode.SRC_IN);
                    mInfoImageView.setContentDescription(getString(R.string.global_imageview_content_description_show_more_information));
                    mInfoImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                            if (mViewingIndividual) {

                                if (!mEvent.canViewLeaderboard() && mEvent.getLeaderboardStartDate() != null) {
                                    builder.setMessage(getString(R.string.race_event_part_alert_message_pending_individual_activity_future, DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(mEvent.getLeaderboardStartDate())));
                                }
                                else {
                                    builder.setMessage(getString(R.string.race_event_part_alert_message_pending_individual_activity));
                                }
                            }
                            else {

                                if (!mEvent.canViewLeaderboard() && mEvent.getLeaderboardStartDate() != null) {
                                    builder.setMessage(getString(R.string.race_event_part_alert_message_pending_team_activity_future, DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(mEvent.getLeaderboardStartDate())));
                                }
                                else {
                                    builder.setMessage(getString(R.string.race_event_part_alert_message_pending_team_activity));
                                }
                            }
                            builder.setTitle(getString(R.string.race_event_part_alert_title_pending));
                            builder.setPositiveButton(android.R.string.ok, null);
                            builder.show();
                        }
                    });
                    break;

                case LIST_ITEM_NO_RACES:

                    // Same placeholder setup as the no-results row, but with the status messages
                    // instead of the activity ones.
                    mTitleTextView.setText(getString(R.string.global_textview_label_pending));
                    mTitleTextView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

                    mEditTextView.setVisibility(View.INVISIBLE);
                    mButtonView.setVisibility(View.INVISIBLE);

                    mInfoImageView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorTransparent, null));
                    mInfoImageView.setImageResource(R.drawable.ic_info);
                    mInfoImageView.setScaleType(ImageView.ScaleType.CENTER);
                    mInfoImageView.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.colorGrayLight, null), PorterDuff.Mode.SRC_IN);
                    mInfoImageView.setContentDescription(getString(R.string.global_imageview_content_description_show_more_information));
                    mInfoImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                            if (mViewingIndividual) {

                                if (!mEvent.canViewLeaderboard() && mEvent.getLeaderboardStartDate() != null) {
                                    builder.setMessage(getString(R.string.race_event_part_alert_message_pending_individual_status_future, DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(mEvent.getLeaderboardStartDate())));
                                }
                                else {
                                    builder.setMessage(getString(R.string.race_event_part_alert_message_pending_individual_status));
                                }
                            }
                            else {

                                if (!mEvent.canViewLeaderboard() && mEvent.getLeaderboardStartDate() != null) {
                                    builder.setMessage(getString(R.string.race_event_part_alert_message_pending_team_status_future, DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(mEvent.getLeaderboardStartDate())));
                                }
                                else {
                                    builder.setMessage(getString(R.string.race_event_part_alert_message_pending_team_status));
                                }
                            }
                            builder.setTitle(getString(R.string.race_event_part_alert_title_pending));
                            builder.setPositiveButton(android.R.string.ok, null);
                            builder.show();
                        }
                    });
                    break;
            }

            // Applies the visibility that depends on participation once at creation;
            // onBindViewHolder repeats it for the nickname and team name rows.
            updateView();
        }

        /**
         * Sets the field text and marks the change as programmatic, so a validation check can
         * rewrite the text without the watcher hiding its callout.
         */
        void updateEditText(String text)
        {
            mForceChangeText = true;

            mEditTextView.setText(text);
        }

        /**
         * Switches the nickname or team name row between entry and display. At status 3 the field
         * is hidden and the button shows the saved name. The button is tinted and clickable only
         * for an active event (nickname) or for the captain of an active event (team name);
         * otherwise it is gray and inert. Any other status, or null participation, shows the edit
         * field. Other item codes are left as built.
         */
        private void updateView()
        {
            switch (mListItem)
            {
                case LIST_ITEM_NICKNAME:
                    if (mEvent.getIndParticipation() != null && mEvent.getIndParticipation().getStatus() == 3)
                    {
                        mEditTextView.setVisibility(View.INVISIBLE);
                        mButtonView.setVisibility(View.VISIBLE);

                        if (mEvent.getIndParticipation().getName() != null) {
                            mButtonView.setText(mEvent.getIndParticipation().getName());
                        }
                        else {
                            mButtonView.setText("");
                        }

                        if (mEvent.isActive()) {
                            mButtonView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorTint, null));
                            mButtonView.setClickable(true);
                            mInfoImageView.setVisibility(View.VISIBLE);
                        }
                        else {
                            mButtonView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorGrayDark, null));
                            mButtonView.setClickable(false);
                            mInfoImageView.setVisibility(View.GONE);
                        }
                    }
                    else {
                        mEditTextView.setVisibility(View.VISIBLE);
                        mButtonView.setVisibility(View.INVISIBLE);
                        mInfoImageView.setVisibility(View.VISIBLE);
                    }
                    break;
                case LIST_ITEM_TEAM_NAME:
                    // If team exists...
                    if (mEvent.getTeamParticipation() != null && mEvent.getTeamParticipation().getStatus() == 3)
                    {
                        mEditTextView.setVisibility(View.INVISIBLE);
                        mButtonView.setVisibility(View.VISIBLE);

                        if (mEvent.getTeamParticipation().getName() != null) {
                            mButtonView.setText(mEvent.getTeamParticipation().getName());
                        }
                        else {
                            mButtonView.setText("");
                        }

                        // Captain can edit if event is active
                        if (mEvent.isActive() && mEvent.getTeamParticipation().getCaptainId() == User.get(getActivity()).getMemberId()) {
                            mButtonView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorTint, null));
                            mButtonView.setClickable(true);
                        }
                        else {
                            mButtonView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorGrayDark, null));
                            mButtonView.setClickable(false);
                        }
                    }
                    else
                    {
                        mEditTextView.setVisibility(View.VISIBLE);
                        mButtonView.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
        }
    }

    /**
     * Members row: a title, an info icon for active events, and one name button per possible team
     * member, stacked vertically. The buttons list the members and provide the add slot.
     */
    private class MembersViewHolder extends RaceEventParticipationHolder
    {
        private final List<BaseTextViewButton> mNameTextViewButtons;

        private MembersViewHolder(LayoutInflater inflater, ViewGroup parent)
        {
            super(inflater, parent, R.layout.list_item_members);

            ConstraintLayout constraintLayout = itemView.findViewById(R.id.constraint_layout);

            TextView titleTextView = itemView.findViewById(R.id.title_textview);

            ImageView imageView = itemView.findViewById(R.id.info_imageview);
            if (mEvent.isActive()) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.colorGrayLight, null), PorterDuff.Mode.SRC_IN);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeKeyboard();
                        clearFormFocus();

                        explainMembers();
                    }
                });
            }
            else {
                imageView.setVisibility(View.GONE);
            }

            constraintLayout.setClickable(false);
            titleTextView.setText(Format.label(getString(R.string.global_textview_label_members)));
            titleTextView.setClickable(false);

            mNameTextViewButtons = new ArrayList<>();

            // One name button per possible team member; the first one is in the layout
            BaseTextViewButton nameTextViewButton = itemView.findViewById(R.id.name_textview0);
            nameTextViewButton.setTag(0);
            mNameTextViewButtons.add(nameTextViewButton);

            // With a limit of 1 or less, only the button from the layout exists.
            if (mEvent.getMaxTeamMembers() > 1)
            {
                // Extra buttons are created in code with generated ids. Each is 40 scaled units
                // tall with a width of 0, so the constraints decide its width.
                for (int i = 1; i < mEvent.getMaxTeamMembers(); i++)
                {
                    BaseTextViewButton button = new BaseTextViewButton(getActivity());
                    button.setId(View.generateViewId());
                    button.setTag(i);
                    button.setLines(1);
                    button.setMaxLines(1);
                    button.setSingleLine(true);
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
                    if (getActivity() != null) {
                        button.setTextColor(getActivity().getColor(R.color.colorGrayLight));
                    }
                    button.setVisibility(View.VISIBLE);
                    button.setGravity(Gravity.START | Gravity.CENTER);
                    button.setLayoutParams(new ViewGroup.LayoutParams(0, (int) Device.scaledDimension(40.0f)));

                    mNameTextViewButtons.add(button);
                    constraintLayout.addView(button);
                }

                // Chains the buttons: with a limit of 4, buttons 1 to 3 each hang from the bottom
                // of the one before, share the first button's start edge and end 16 scaled units
                // before the parent's end.
                ConstraintSet set = new ConstraintSet();
                set.clone(constraintLayout);

                // Start at 1 because we have already included the first one (0)
                for (int i = 1; i < mEvent.getMaxTeamMembers(); i++)
                {
                    BaseTextViewButton button = mNameTextViewButtons.get(i - 1);
                    BaseTextViewButton button2 = mNameTextViewButtons.get(i);

                    // Align start edges
                    set.connect(button2.getId(), ConstraintSet.START, nameTextViewButton.getId(), ConstraintSet.START, 0);
                    // Align end edges
                    set.connect(button2.getId(), ConstraintSet.END, R.id.constraint_layout, ConstraintSet.END, (int) Device.scaledDimension(16.0f));
                    // Stack on top of one another
                    set.connect(button2.getId(), ConstraintSet.TOP, button.getId(), ConstraintSet.BOTTOM, 0);
                }
                set.applyTo(constraintLayout);
            }

            // Each tag holds the button's index. The click listener reads it back and passes it to
            // selectMember as type.
            for (int i = 0; i < mNameTextViewButtons.size(); i++)
            {
                BaseTextViewButton button = mNameTextViewButtons.get(i);
                button.setClickable(true);
                button.setTag(i);

                updateMembers();

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeKeyboard();
                        clearFormFocus();

                        Object obj = v.getTag();
                        if (obj instanceof Integer)
                        {
                            int view = (int)obj;
                            selectMember(view);
                        }
                    }
                });
            }
        }

        /**
         * Labels and shows the member buttons. With members, button i shows member i: the
         * captain's entry gets the captain prefix, the current user's entry shows the "you" label,
         * and other entries show full name and username. The button right after the last member
         * appears as the add slot only for the captain of an active event, and the rest are
         * hidden. With no members only button 0 shows. For example, a limit of 5 with 3 members
         * and an active captain names buttons 0 to 2, makes 3 the add slot and hides 4.
         */
        private void updateMembers()
        {
            boolean havePlayers = false;

            if (mEvent.getTeamParticipation() != null && mEvent.getTeamParticipation().getMembers() != null && !mEvent.getTeamParticipation().getMembers().isEmpty()) {
                havePlayers = true;
            }

            for (int i = 0; i < mNameTextViewButtons.size(); i++)
            {
                BaseTextViewButton button = mNameTextViewButtons.get(i);

                String youName = getString(R.string.race_event_part_button_label_you);
                String buttonName = "";
                if (havePlayers)
                {
                    // For captain, need last entry and show plus sign which is always last button...

                    if (i < mEvent.getTeamParticipation().getMembers().size()) {

                        button.setVisibility(View.VISIBLE);

                        Member member = mEvent.getTeamParticipation().getMembers().get(i);

                        // Captain
                        if (member.getMemberId() == mEvent.getTeamParticipation().getCaptainId()) {
                            buttonName = getString(R.string.race_event_part_button_label_captain) + " - ";
                        }

                        // Logged in user - override name
                        if (member.getMemberId() == User.get(getActivity()).getMemberId()) {
                            buttonName += youName;
                        }
                        else {
                            buttonName += member.getFullname() + " (" + member.getUsername() + ")";
                        }
                    }
                    // Last entry
                    else if (i == mEvent.getTeamParticipation().getMembers().size() && mEvent.isActive() && User.get(getActivity()).getMemberId() == mEvent.getTeamParticipation().getCaptainId()) {
                        // Unhide button for adding members
                        button.setVisibility(View.VISIBLE);
                    }
                    else {
                        button.setVisibility(View.GONE);
                    }
                }
                // Must be i == 0 (single team no members)
                else if (i == 0) {
                    button.setVisibility(View.VISIBLE);
                }
                else {
                    button.setVisibility(View.GONE);
                }

                if (getActivity() != null)
                {
                    // A button without a label, such as the add slot or button 0 with no members,
                    // shows the enter-name hint in light gray. A labelled button is grayed only
                    // when the label is exactly the "you" string and the event is not active.
                    if (!buttonName.isEmpty()) {

                        button.setText(buttonName);

                        // If it's the logged in user, and we don't have an active event then gray out
                        if (buttonName.equals(youName) && !mEvent.isActive()) {
                            button.setTextColor(getActivity().getColor(R.color.colorGrayDark));
                        }
                        else {
                            button.setTextColor(getActivity().getColor(R.color.colorPrimary));
                        }
                    }
                    else {
                        button.setText(getString(R.string.global_edittext_hint_enter_name));
                        button.setTextColor(getActivity().getColor(R.color.colorGrayLight));
                    }
                }
            }
        }

    }

    /**
     * Section header; the item code picks its text, and the button section gets an empty one.
     */
    private class HeaderViewHolder extends RaceEventParticipationHolder
    {
        private HeaderViewHolder(LayoutInflater inflater, ViewGroup parent, int headerType)
        {
            super(inflater, parent, R.layout.list_item_header);

            TextView textView = itemView.findViewById(R.id.list_header_textview);

            itemView.setClickable(false);
            textView.setClickable(false);

            switch (headerType)
            {
                case LIST_ITEM_BUTTON_HEADER:
                    textView.setText("");
                    break;
                case LIST_ITEM_RESULTS_HEADER:
                    textView.setText(getString(R.string.race_event_part_textview_header_activity));
                    break;
                case LIST_ITEM_RACE_HEADER:
                    textView.setText(getString(R.string.race_event_part_textview_header_status));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Race row: name, ranked value text, icon, and a SpecialEventLeaderBar whose width shows the
     * rank relative to everyone in the event.
     */
    private class RaceViewHolder extends RaceEventParticipationHolder
    {
        private final TextView mNameTextView;
        private final TextView mValueTextView;
        private final SpecialEventLeaderBar mResultView;
        private final ImageView mIconImageView;
        private BorderConstraintLayout mBorderConstraintLayout;

        private RaceViewHolder(LayoutInflater inflater, ViewGroup parent)
        {
            super(inflater, parent, R.layout.list_item_special_event_leader);

            mNameTextView = itemView.findViewById(R.id.offer_text_view);
            mValueTextView = itemView.findViewById(R.id.value_text_view);
            mResultView = itemView.findViewById(R.id.result_view);
            mIconImageView = itemView.findViewById(R.id.check_image_view);

            itemView.setClickable(false);
            mValueTextView.setMovementMethod(LinkMovementMethod.getInstance());

            // Update colors and dimensions...
            if (itemView instanceof BorderConstraintLayout)
            {
                // Only the bottom border is drawn at first; bind adds a top border for the first
                // race.
                mBorderConstraintLayout = (BorderConstraintLayout) itemView;

                mBorderConstraintLayout.setStrokeColor(ResourcesCompat.getColor(getResources(), R.color.colorGrayLight, null));

                mBorderConstraintLayout.setLeft(false); // Not required
                mBorderConstraintLayout.setRight(false); // Not required
                mBorderConstraintLayout.setTop(false);
                mBorderConstraintLayout.setBottom(true);
            }
        }

        /**
         * Binds the race at index position within its section; a null race leaves the row as it
         * was.
         */
        private void bind(final SpecialEventRace result, final int position)
        {
            if (result != null)
            {
                mBorderConstraintLayout.setTop(position == 0);

                double percent = 0.0f;

                // Bar fraction from the rank among N entrants: (N - rank) / (N - 1). With 5
                // participants, rank 1 gives 1.0, rank 2 gives 0.75 and rank 5 gives 0, and a
                // single entrant gives 1.0. The fraction stays 0 when the recent-update check
                // fails or the count is below 1.
                if (mViewingIndividual && mEvent.getIndParticipation() != null && individualDidNotRecentlyJoin())
                {
                    if (mEvent.getIndParticipants() == 1) {
                        percent =  1.0f;
                    }
                    else if (mEvent.getIndParticipants() > 1) {
                        percent =  (mEvent.getIndParticipants() - result.getRank()) / (mEvent.getIndParticipants() - 1.0);
                    }
                }
                else if (mViewingTeam && mEvent.getTeamParticipation() != null && teamNotUpdatedRecently())
                {
                    if (mEvent.getTeams() == 1) {
                        percent = 1.0f;
                    }
                    else if (mEvent.getTeams() > 1) {
                        percent = (mEvent.getTeams() - result.getRank()) / (mEvent.getTeams() - 1.0);
                    }
                }
                // A rank worse than N would make the fraction negative, so it is floored at 0.
                if (percent < 0.0f) {
                    percent = 0.0f;
                }

                SpannableString finalValueString;

                // For every metric except 1001 the value string gets an ordinal-place prefix; 1001
                // shows only the ordinal and the place label.
                if (result.getCriterionMetric() != 1001)
                {
                    // Get leader string
                    SpannableString valueStringWithoutPlace = result.formattedLeaderValueString(result.getResult());
                    // Copies the character styles from the value string into the new one, shifting
                    // each by the prefix length. If the prefix is 15 characters long, a style on
                    // characters 0 to 4 of the value lands on 15 to 19.
                    Object[] objects = valueStringWithoutPlace.getSpans(0, valueStringWithoutPlace.length(), Object.class);

                    String replaceString = Format.get().ordinal(result.getRank()) + " " + getString(R.string.race_event_part_textview_label_place_with) + " ";
                    String nameString = replaceString + valueStringWithoutPlace;
                    SpannableString valueString = new SpannableString(nameString);

                    if (objects != null) {
                        for (Object object : objects)
                        {
                            if (object instanceof CharacterStyle)
                            {
                                int start = valueStringWithoutPlace.getSpanStart(object);
                                int end = valueStringWithoutPlace.getSpanEnd(object);
                                valueString.setSpan(object, start + replaceString.length(), end + replaceString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }

                    // If team, add clickable spans
                    if (mViewingTeam) {

                        // Clickable first place name...
                        int start = nameString.indexOf(valueStringWithoutPlace.toString());
                        // The clickable span covers the whole value part after the prefix, found
                        // by searching the combined text for it.
                        int end = start + valueStringWithoutPlace.length();
                        // position is the race's index in the team races list; the span reads it
                        // back when tapped.
                        valueString.setSpan(gotoTeamRaceClickableSpan(position), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    finalValueString = valueString;
                }
                else {
                    String description = getString(R.string.race_event_part_textview_label_no_results);

                    // Now show rank...
                    if (result.getCriterionMetric() == 1001)
                    {
                        description = Format.get().ordinal(result.getRank()) + " " + getString(R.string.race_event_part_textview_label_place);
                    }

                    finalValueString = new SpannableString(description);
                }

                // Dimensions...
                if (mResultBarMargin == 0)
                {
                    // Measured once and shared through the fragment field: the name text's left
                    // and right margins plus the icon's left margin and its layout width.
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)mNameTextView.getLayoutParams();

                    // Add left + right margins...
                    mResultBarMargin += params.leftMargin + params.rightMargin;

                    // Also...
                    params = (ViewGroup.MarginLayoutParams)mIconImageView.getLayoutParams();

                    // Add icon left margin + width...
                    mResultBarMargin += params.leftMargin + mIconImageView.getLayoutParams().width;
                }
                if (mScreenWidth == 0) {
                    // The screen width is cached until a configuration change zeroes it.
                    mScreenWidth = (int)Device.scaledDimension(Device.screenWidth());
                }

                mNameTextView.setText(result.getName());
                mValueTextView.setText(finalValueString);
                mIconImageView.setImageResource(result.getIcon());
                mResultView.setFillColor(result.getColor());

                // Target bar width: with a 400 px screen and 100 px of margins, a fraction of 0.75
                // gives 225 px. Anything below mMinResultBarWidth is raised to it.
                int maxWidth = mScreenWidth - mResultBarMargin;
                int width = (int)(maxWidth * (percent / 1.0f));
                if (width < mMinResultBarWidth) {
                    width = mMinResultBarWidth;
                }

                final ViewGroup.LayoutParams params = mResultView.getLayoutParams();

                // Animates from the current layout width to the target over 500 ms and requests a
                // layout on every frame, so a reused holder grows or shrinks from its previous
                // bar.
                ValueAnimator valueAnimator = ValueAnimator.ofInt(params.width, width);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        params.width = (Integer) valueAnimator.getAnimatedValue();
                        mResultView.requestLayout();
                    }
                });
                valueAnimator.setDuration(500);
                valueAnimator.start();
            }
        }
    }

    /**
     * Result cell in the results grid: icon, value and label. For a team, the label opens that
     * result's details.
     */
    private class AggregateDetailsViewHolder extends RaceEventParticipationHolder
    {
        private final ImageView mImageView;
        private final TextView mValueTextView;
        private final TextView mLabelTextView;
        private BorderConstraintLayout mBorderConstraintLayout;

        private AggregateDetailsViewHolder(LayoutInflater inflater, ViewGroup parent)
        {
            super(inflater, parent, R.layout.list_item_special_event_result);

            if (itemView instanceof BorderConstraintLayout)
            {
                mBorderConstraintLayout = (BorderConstraintLayout) itemView;

                mBorderConstraintLayout.setStrokeColor(ResourcesCompat.getColor(getResources(), R.color.colorGrayLight, null));
            }

            mImageView = itemView.findViewById(R.id.image_view);
            mValueTextView = itemView.findViewById(R.id.value_text_view);
            mLabelTextView = itemView.findViewById(R.id.label_text_view);

            itemView.setClickable(false);
            mImageView.setClickable(false);
            mValueTextView.setClickable(false);
            mLabelTextView.setClickable(true);

            mLabelTextView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {

                    // Only the team persona reacts, and individual labels are gray. The tag set in
                    // bind is the result's index, checked against the current results before use.
                    if (mViewingTeam) {

                        Object obj = v.getTag();
                        if (obj instanceof Integer) {

                            int position = (Integer) obj;
                            if (position >=0 && position < mEvent.getTeamParticipation().getResults().size())
                            {
                                SpecialEventResult result = mEvent.getTeamParticipation().getResults().get(position);
                                selectedTeamResult(result.getMetric());
                            }
                        }
                    }
                }
            });
        }

        /**
         * Draws a top border for cells in the first grid line: with 2 spans, positions 0 and 1 get
         * one and later positions do not.
         */
        private void bind(SpecialEventResult result, int position)
        {
            if (mBorderConstraintLayout != null) {
                mBorderConstraintLayout.setTop(position < SpecialEvent.SpansForAggregateDisplay());
            }

            mImageView.setImageResource(result.getIcon());
            mValueTextView.setText(result.getValueString());
            mLabelTextView.setText(result.getLabel());

            if (mViewingIndividual) {
                mLabelTextView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorGrayDark, null));
            }
            else if (mViewingTeam) {
                mLabelTextView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorTint, null));
                // Stores the relative index for the label click handler above.
                mLabelTextView.setTag(position);
            }
        }
    }

    /**
     * Bottom spacer row, also used for any view type the adapter does not map.
     */
    private class FooterViewHolder extends RaceEventParticipationHolder
    {
        private FooterViewHolder(LayoutInflater inflater, ViewGroup parent)
        {
            super(inflater, parent, R.layout.list_item_footer);

            itemView.setClickable(false);
        }
    }

    /**
     * Full-width button row; the item code sets its text, colors and action.
     */
    private class ButtonViewHolder extends RaceEventParticipationHolder
    {
        int mListItem;

        private ButtonViewHolder(LayoutInflater inflater, ViewGroup parent, int listItem)
        {
            super(inflater, parent, R.layout.list_item_button);

            mListItem = listItem;

            Button button = itemView.findViewById(R.id.button);

            itemView.setClickable(false);
            button.setClickable(true);

            switch (mListItem)
            {
                // Create and Join validate first, through checkToSaveTeam and checkToJoin. The
                // three destructive buttons below each ask for confirmation, with the destructive
                // action on the negative button and Cancel on the positive one.
                case LIST_ITEM_CREATE_TEAM:
                    button.setText(getString(R.string.race_event_part_textview_label_create_team));
                    if (getActivity() != null) {
                        button.setBackgroundColor(getActivity().getColor(R.color.colorSecondary));
                        button.setTextColor(getActivity().getColor(R.color.colorWhite));
                    }
                    button.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v) {
                            closeKeyboard();
                            checkToSaveTeam();
                        }
                    });
                    break;
                case LIST_ITEM_JOIN:
                    button.setText(getString(R.string.global_button_label_join));
                    if (getActivity() != null) {
                        button.setBackgroundColor(getActivity().getColor(R.color.colorSecondary));
                        button.setTextColor(getActivity().getColor(R.color.colorWhite));
                    }
                    button.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v) {
                            checkToJoin();
                        }
                    });
                    break;
                case LIST_ITEM_STOP_PARTICIPATING:
                    button.setText(getString(R.string.race_event_part_textview_label_stop_participating));
                    if (getActivity() != null) {
                        button.setBackgroundColor(getActivity().getColor(R.color.colorWhite));
                        button.setTextColor(getActivity().getColor(R.color.colorRed));
                    }
                    button.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v) {
                            closeKeyboard();

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle(getString(R.string.race_event_part_alert_title_stop_participating));
                            builder.setMessage(getString(R.string.race_event_part_alert_message_stop_participating));
                            builder.setNegativeButton(getString(R.string.race_event_part_textview_label_stop_participating), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    stopParticipating();
                                }
                            });
                            builder.setPositiveButton(android.R.string.cancel, null);
                            builder.show();
                        }
                    });
                    break;
                case LIST_ITEM_LEAVE_TEAM:
                    button.setText(getString(R.string.race_event_part_textview_label_leave_team));
                    if (getActivity() != null) {
                        button.setBackgroundColor(getActivity().getColor(R.color.colorWhite));
                        button.setTextColor(getActivity().getColor(R.color.colorRed));
                    }
                    button.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v) {
                            closeKeyboard();

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle(getString(R.string.race_event_part_alert_title_leave_team));
                            builder.setMessage(getString(R.string.race_event_part_alert_message_leave_team));
                            builder.setNegativeButton(getString(R.string.race_event_part_button_label_leave_team), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    leaveTeam();
                                }
                            });
                            builder.setPositiveButton(android.R.string.cancel, null);
                            builder.show();
                        }
                    });
                    break;
                case LIST_ITEM_DELETE_TEAM:
                    button.setText(getString(R.string.race_event_part_textview_label_delete_team));
                    if (getActivity() != null) {
                        button.setBackgroundColor(getActivity().getColor(R.color.colorWhite));
                        button.setTextColor(getActivity().getColor(R.color.colorRed));
                    }
                    button.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v) {
                            closeKeyboard();

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle(getString(R.string.race_event_part_alert_title_delete_team));
                            builder.setMessage(getString(R.string.race_event_part_alert_message_delete_team));
                            builder.setNegativeButton(getString(R.string.race_event_part_textview_label_delete_team), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    deleteTeam();
                                }
                            });
                            builder.setPositiveButton(android.R.string.cancel, null);
                            builder.show();
                        }
                    });
                    break;
            }

        }
    }

}
