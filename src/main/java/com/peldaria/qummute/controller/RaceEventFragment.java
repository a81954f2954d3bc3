/*
 * Shows the race event currently selected in RaceEvents as a fixed list: a header, a
 * participation-options header, up to three participation rows (organization, team, individual)
 * and a footer. onCreate builds the ordered row list once from the event's participation statuses.
 * RaceEventAdapter maps each row to a view type and returns one cached holder per row kind, kept
 * in fragment fields that onDestroyView clears. Tapping the team or individual row opens
 * RaceEventParticipationFragment, and tapping the organization row opens a dialog whose message
 * holds clickable spans that lead to other bottom-nav tabs. onResume can skip the list and jump
 * straight to the team or individual screen when the factory flags ask for it, and the fragment
 * listens on EventBus only between onCreateView and onDestroyView.
 */
package com.peldaria.qummute.controller;

import android.app.AlertDialog;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.R;
import com.peldaria.qummute.model.RaceEvent;
import com.peldaria.qummute.model.RaceEvents;
import com.peldaria.qummute.model.User;
import com.peldaria.qummute.view.BaseClickableSpan;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RaceEventFragment extends BaseFragment {

    private static final String TAG = "QM_RaceEventFragment";

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARGUMENT_GOTO_RACE_INDIVIDUAL = "goto_race_individual";
    private static final String ARGUMENT_GOTO_RACE_TEAM = "goto_race_team";

    /**
     * Row kinds stored in mListItems. They are numbered apart from the RECYCLER_VIEW_TYPE values
     * below, and getItemViewType converts one into the other.
     */
    private static final int LIST_ITEM_HEADER = 1;
    private static final int LIST_ITEM_OPTIONS_HEADER = 2;
    private static final int LIST_ITEM_ORGANIZATION = 3;
    private static final int LIST_ITEM_TEAM = 4;
    private static final int LIST_ITEM_INDIVIDUAL = 5;
    private static final int LIST_ITEM_FOOTER = 6;

    private static final int RECYCLER_VIEW_TYPE_HEADER = 7;
    private static final int RECYCLER_VIEW_TYPE_OPTIONS_HEADER = 8;
    private static final int RECYCLER_VIEW_TYPE_ORGANIZATION = 9;
    private static final int RECYCLER_VIEW_TYPE_TEAM = 10;
    private static final int RECYCLER_VIEW_TYPE_INDIVIDUAL = 11;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 12;

    /**
     * Each row kind has at most one holder. onCreateViewHolder creates it lazily and stores it
     * here, and onBindViewHolder updates these fields instead of the holder it is passed, so every
     * row kind must appear at most once in mListItems.
     */
    private RecyclerView mRecyclerView;
    private RaceEventAdapter mAdapter;
    private FooterViewHolder mFooterView;
    private HeaderTextViewHolder mHeaderView;
    private TitleIconImageViewHolder mOrganizationView;
    private TitleIconImageViewHolder mTeamView;
    private TitleIconImageViewHolder mIndividualView;
    private HeaderViewHolder mOptionsHeaderView;

    // list items shown in the recycler view, in display order
    private List<Integer> mListItems;

    /**
     * The dialog is built on the first explainOrganization call and reused afterwards. The text
     * view below is its message view, and each call gives it new text.
     */
    private AlertDialog mOrganizationAlertDialog;
    private TextView mOrganizationDetailsTextView;
    /**
     * Captured when the MenuProvider creates the menu, so updateOptionsMenu can clear it later.
     */
    private Menu mOptionsMenu;

    private RaceEvent mEvent;
    /**
     * One-shot navigation requests from the factory. onResume acts on them, and each is reset
     * inside its delayed runnable.
     */
    private boolean mGoToRaceIndividual;
    private boolean mGoToRaceTeam;

    /**
     * The two flags travel in the arguments Bundle, so they are read back in onCreate even when
     * the fragment is recreated.
     */
    public static RaceEventFragment newInstance(boolean goToRaceIndividual, boolean goToRaceTeam) {
        Bundle arguments = new Bundle();
        arguments.putBoolean(ARGUMENT_GOTO_RACE_INDIVIDUAL, goToRaceIndividual);
        arguments.putBoolean(ARGUMENT_GOTO_RACE_TEAM, goToRaceTeam);

        RaceEventFragment fragment = new RaceEventFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If no event is selected, or its id is not positive, the fragment dismisses itself and
        // returns before mListItems is built.
        mEvent = RaceEvents.get().selectedEvent();

        if (mEvent == null || mEvent.getEventId() <= 0) {
            dismissFragment();
            return;
        }

        Bundle arguments = getArguments();
        // Both flags stay false when there are no arguments.
        if (arguments != null) {
            mGoToRaceIndividual = arguments.getBoolean(ARGUMENT_GOTO_RACE_INDIVIDUAL);
            mGoToRaceTeam = arguments.getBoolean(ARGUMENT_GOTO_RACE_TEAM);
        }

        mListItems = new ArrayList<>();

        mListItems.add(LIST_ITEM_HEADER); // header

        mListItems.add(LIST_ITEM_OPTIONS_HEADER); // participation options header

        // A participation row is listed when its status is 3, or when its status is 2 and the
        // event is active. For example, team status 2 on an inactive event leaves out the team
        // row, so the list could be header, options header, organization, footer.
        if (mEvent.getOrgParticipation().getStatus() == 3 || (mEvent.getOrgParticipation().getStatus() == 2 && mEvent.isActive())) {
            mListItems.add(LIST_ITEM_ORGANIZATION); // organization
        }

        if (mEvent.getTeamParticipation().getStatus() == 3 || (mEvent.getTeamParticipation().getStatus() == 2 && mEvent.isActive())) {
            mListItems.add(LIST_ITEM_TEAM); // team
        }

        if (mEvent.getIndParticipation().getStatus() == 3 || (mEvent.getIndParticipation().getStatus() == 2 && mEvent.isActive())) {
            mListItems.add(LIST_ITEM_INDIVIDUAL); // individual
        }

        // The footer is always last, after any participation rows.
        mListItems.add(LIST_ITEM_FOOTER); // footer

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        // Paired with unregister in onDestroyView, so events are delivered only while the view
        // exists.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_recyclerview, viewGroup, false);
        matchActivityBackgroundColor(view);

        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipe_container);
        // The list never reloads, so pull-to-refresh is turned off.
        swipeRefreshLayout.setEnabled(false);

        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Bound to the view lifecycle owner, so the provider is removed when the view is
        // destroyed. onMenuItemSelected returns false, so this screen handles no menu items.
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
     * Clears the captured menu, so this screen shows no option items. It does nothing before the
     * menu exists or when the fragment is detached.
     */
    private void updateOptionsMenu() {
        if (getActivity() != null) {
            if (mOptionsMenu != null) {
                mOptionsMenu.clear();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // All work here is gated on the BaseFragment check updateMeFragment().
        if (updateMeFragment()) {
            showActionBar();
            updateOptionsMenu();

            // Team takes priority when both flags are set. Navigation runs 200 ms later on a
            // Handler, and the flag is reset first so that coming back to this fragment shows the
            // list. Title and adapter are not set up on these branches.
            if (mGoToRaceTeam) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mGoToRaceTeam = false;
                        showTeam();
                    }
                }, 200);
            }
            else if (mGoToRaceIndividual) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mGoToRaceIndividual = false;
                        showIndividual();
                    }
                }, 200);
            }
            else {
                setTitle();
                updateUI();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Closes a visible organization dialog when the screen pauses.
        if (mOrganizationAlertDialog != null && mOrganizationAlertDialog.isShowing()) {
            mOrganizationAlertDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // The cached holders belong to the destroyed view hierarchy. Nulling them makes
        // onCreateViewHolder inflate fresh ones when the view is rebuilt.
        mHeaderView = null;
        mOptionsHeaderView = null;
        mOrganizationView = null;
        mTeamView = null;
        mIndividualView = null;
        mFooterView = null;
    }

    /**
     * Builds the organization explanation text and shows it in the shared dialog.
     */
    private void explainOrganization() {
        String organizationName = "";
        // The user's own organization name wins, then the name on the event's organization
        // participation, and otherwise the name stays empty.
        if (User.get(getActivity()).getOrganization() != null && User.get(getActivity()).getOrganization().getName() != null && !User.get(getActivity()).getOrganization().getName().isEmpty()) {
            organizationName = User.get(getActivity()).getOrganization().getName();
        }
        else if (mEvent.getOrgParticipation() != null && mEvent.getOrgParticipation().getName() != null && !mEvent.getOrgParticipation().getName().isEmpty()) {
            organizationName = mEvent.getOrgParticipation().getName();
        }

        // Falls back to a generic resource phrase when the event has no name.
        String eventName = getString(R.string.race_event_textview_this_event);
        if (mEvent.getName() != null && !mEvent.getName().isEmpty()) {
            eventName = mEvent.getName();
        }

        SpannableString message;
        // Picks one of four messages. Status 3 on an active event gives the participating text,
        // with links to the event, to trip recording and, optionally, to the leaderboard. Status 3
        // on an inactive event gives the participated text, with only the event name in bold. Any
        // other status gives the not-participating text when an organization name is known, and
        // the no-organization text otherwise.
        if (mEvent.getOrgParticipation().getStatus() == 3) {
            if (mEvent.isActive()) {
                final String participatingMessage = getString(R.string.race_event_alert_message_org_participating, organizationName, eventName, getString(R.string.race_event_alert_message_org_participating_link1), getString(R.string.race_event_alert_message_org_participating_link2));

                message = new SpannableString(participatingMessage);
                if (!eventName.isEmpty()) {
                    // Span ranges come from the first indexOf match in the formatted message. For
                    // eventName "Spring Race" found at index 10, the span covers 10 to 21.
                    int start = participatingMessage.indexOf(eventName);
                    int end = start + eventName.length();

                    message.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    message.setSpan(gotoSpecialEventClickableSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                int start = participatingMessage.indexOf(getString(R.string.race_event_alert_message_org_participating_link1));
                int end = start + getString(R.string.race_event_alert_message_org_participating_link1).length();
                // The record-trip link is attached whenever the event is active and the
                // organization status is 3.
                message.setSpan(gotoRecordTripClickableSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Without leaderboard access, the second link text stays plain.
                if (mEvent.canViewLeaderboard()) {
                    start = participatingMessage.indexOf(getString(R.string.race_event_alert_message_org_participating_link2));
                    end = start + getString(R.string.race_event_alert_message_org_participating_link2).length();
                    message.setSpan(gotoSpecialEventLeaderboardClickableSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            else {
                String participatedMessage = getString(R.string.race_event_alert_message_org_participated, organizationName, eventName);

                message = new SpannableString(participatedMessage);
                if (!eventName.isEmpty()) {
                    int start = participatedMessage.indexOf(eventName);
                    int end = start + eventName.length();
                    message.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        else {
            if (!organizationName.isEmpty()) {
                final String notParticipatingMessage = getString(R.string.race_event_alert_message_org_not_participating, organizationName, eventName, getString(R.string.race_event_alert_message_org_not_participating_link));

                message = new SpannableString(notParticipatingMessage);
                if (!eventName.isEmpty()) {
                    int start = notParticipatingMessage.indexOf(eventName);
                    int end = start + eventName.length();

                    message.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Links are added only for active events. Both the bold event name and the
                    // link text lead to the special event.
                    if (mEvent.isActive()) {
                        message.setSpan(gotoSpecialEventClickableSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        start = notParticipatingMessage.indexOf(getString(R.string.race_event_alert_message_org_not_participating_link));
                        end = start + getString(R.string.race_event_alert_message_org_not_participating_link).length();
                        message.setSpan(gotoSpecialEventClickableSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            else {
                final String noOrgMessage = getString(R.string.race_event_alert_message_no_org, eventName, getString(R.string.race_event_alert_message_no_org_link));

                message = new SpannableString(noOrgMessage);
                if (!eventName.isEmpty()) {
                    int start = noOrgMessage.indexOf(eventName);
                    int end = start + eventName.length();

                    message.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Here the link text leads to the organization section of the profile, while
                    // the event name still leads to the event.
                    if (mEvent.isActive()) {
                        message.setSpan(gotoSpecialEventClickableSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        start = noOrgMessage.indexOf(getString(R.string.race_event_alert_message_no_org_link));
                        end = start + getString(R.string.race_event_alert_message_no_org_link).length();
                        message.setSpan(gotoProfileOrgClickableSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }

        // The dialog is built once, with a fixed title and an OK button whose null listener only
        // dismisses it.
        if (mOrganizationAlertDialog == null) {
            if (getActivity() != null) {

                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
                View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_text_view, mRecyclerView, false);

                mOrganizationDetailsTextView = view.findViewById(R.id.textView);
                // LinkMovementMethod is what lets the clickable spans in the message react to
                // taps.
                mOrganizationDetailsTextView.setMovementMethod(LinkMovementMethod.getInstance());

                alertBuilder.setTitle(getString(R.string.global_textview_label_organization));

                alertBuilder.setView(view);
                alertBuilder.setPositiveButton(android.R.string.ok, null);

                mOrganizationAlertDialog = alertBuilder.create();
            }
        }

        // The text is replaced on every call, so a reused dialog shows the current event and
        // organization state.
        mOrganizationDetailsTextView.setText(message);

        mOrganizationAlertDialog.show();
    }

    /**
     * Each span factory returns a new span that hides the organization dialog and then navigates.
     */
    private BaseClickableSpan gotoSpecialEventClickableSpan() {
        return new BaseClickableSpan() {

            @Override
            public void onClick(View textView) {
                super.onClick(textView);
                mOrganizationAlertDialog.hide();
                showSpecialEvent();
            }
        };

    }

    private BaseClickableSpan gotoSpecialEventLeaderboardClickableSpan() {
        return new BaseClickableSpan() {

            @Override
            public void onClick(View textView) {
                super.onClick(textView);
                mOrganizationAlertDialog.hide();
                showSpecialEventLeaderboard();
            }
        };
    }

    private BaseClickableSpan gotoRecordTripClickableSpan() {
        return new BaseClickableSpan() {

            @Override
            public void onClick(View textView) {
                super.onClick(textView);
                mOrganizationAlertDialog.hide();
                showRecordTrip();
            }
        };

    }

    private BaseClickableSpan gotoProfileOrgClickableSpan() {
        return new BaseClickableSpan() {

            @Override
            public void onClick(View textView) {
                super.onClick(textView);
                mOrganizationAlertDialog.hide();
                showProfileOrg();
            }
        };

    }

    /**
     * Replaces this screen with the participation fragment, using the flags (false, true), the
     * mirror of the individual call below.
     */
    private void showTeam() {

        RaceEventParticipationFragment raceEventParticipationFragment = RaceEventParticipationFragment.newInstance(false, true);

        BottomNavActivity activity = (BottomNavActivity) getActivity();
        if (activity != null) {
            activity.changeFragment(raceEventParticipationFragment);
        }
    }

    private void showIndividual() {
        RaceEventParticipationFragment raceEventParticipationFragment = RaceEventParticipationFragment.newInstance(true, false);

        BottomNavActivity activity = (BottomNavActivity) getActivity();
        if (activity != null) {
            activity.changeFragment(raceEventParticipationFragment);
        }
    }

    /**
     * Works only for a valid event. It clears the back stack and switches the bottom-nav tab to
     * MoreFragment, with only the tenth boolean true and the event id passed in the second-to-last
     * argument.
     */
    private void showSpecialEvent() {
        if (mEvent != null && mEvent.getEventId() > 0) {
            BottomNavActivity activity = (BottomNavActivity) getActivity();
            clearBackStack();

            MoreFragment moreFragment = MoreFragment.newInstance(false, false, false,
                    false, false, false, false, false, false, true, false, false,
                    false, false, -1, -1, -1, -1, mEvent.getEventId(), -1);

            if (activity != null) {
                activity.changeBottomNavFragment(moreFragment);
            }
        }
    }

    /**
     * Same as showSpecialEvent, except that the eleventh boolean is true instead of the tenth.
     */
    private void showSpecialEventLeaderboard() {
        if (mEvent != null && mEvent.getEventId() > 0) {
            BottomNavActivity activity = (BottomNavActivity) getActivity();
            clearBackStack();

            MoreFragment moreFragment = MoreFragment.newInstance(false, false, false,
                    false, false, false, false, false, false, false, true, false,
                    false, false, -1, -1, -1, -1, mEvent.getEventId(), -1);

            if (activity != null) {
                activity.changeBottomNavFragment(moreFragment);
            }
        }
    }

    /**
     * Needs no event. It clears the back stack and switches the bottom-nav tab to TripsFragment,
     * with only the fourth boolean true.
     */
    private void showRecordTrip() {
        BottomNavActivity activity = (BottomNavActivity) getActivity();
        clearBackStack();

        TripsFragment tripsFragment = TripsFragment.newInstance(false, false, false, true,
                false, false, false, false, false, false, false, false,
                false, false, -1, -1, null, null,
                null, null, -1);

        if (activity != null) {
            activity.changeBottomNavFragment(tripsFragment);
        }
    }

    /**
     * Clears the back stack and switches the bottom-nav tab to MeFragment with the flag set shown.
     * This is the target of the no-organization link.
     */
    private void showProfileOrg() {
        BottomNavActivity activity = (BottomNavActivity) getActivity();
        clearBackStack();

        MeFragment meFragment = MeFragment.newInstance(null, 0, 0, false, false, false, false, false, false, false, false,
                false, false, true, false,
                false, false, false, false, false,
                false, true, false, false, false,
                false, false, false, false, false,
                false, false, false, false, false,
                false, false, false, false, false,
                false, false);

        if (activity != null) {
            activity.changeBottomNavFragment(meFragment);
        }
    }

    /**
     * Runs on the main thread when a GoToSpecialEventFromRaceMessage is posted, and only while the
     * fragment is registered with EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onGoToSpecialEventFromRaceMessage(RaceEvent.GoToSpecialEventFromRaceMessage ignored) {
        showSpecialEvent();
    }

    /**
     * Applies the title only under the same updateMeFragment() condition as onResume, and only
     * while attached.
     */
    private void setTitle() {
        if (updateMeFragment() && getActivity() != null) {
            getActivity().setTitle(getString(R.string.race_event_title));
        }
    }

    private void updateUI() {
        updateAdapter();
    }

    /**
     * The adapter is created once over the fragment's mListItems and then reattached on each call,
     * which rebinds every row. It is skipped when the fragment is not added.
     */
    private void updateAdapter() {
        if (isAdded()) {
            if (mAdapter == null) {
                mAdapter = new RaceEventAdapter(mListItems);
            }
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    private class RaceEventAdapter extends RecyclerView.Adapter<RaceEventHolder> {

        /**
         * This is the same list object the fragment built in onCreate, not a copy.
         */
        List<Integer> mListItems;

        private RaceEventAdapter(List<Integer> items) {
            mListItems = items;
        }

        @NonNull
        @Override
        public RaceEventHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Returns the cached holder for each known view type and creates it on first use. An
            // unknown type gets a new, uncached footer holder.
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            switch (viewType) {
                case RECYCLER_VIEW_TYPE_HEADER: {
                    if (mHeaderView == null) {
                        mHeaderView = new HeaderTextViewHolder(layoutInflater, parent);
                    }
                    return mHeaderView;
                }
                case RECYCLER_VIEW_TYPE_OPTIONS_HEADER: {
                    if (mOptionsHeaderView == null) {
                        mOptionsHeaderView = new HeaderViewHolder(layoutInflater, parent);
                    }
                    return mOptionsHeaderView;
                }
                case RECYCLER_VIEW_TYPE_ORGANIZATION: {
                    if (mOrganizationView == null) {
                        mOrganizationView = new TitleIconImageViewHolder(layoutInflater, parent, LIST_ITEM_ORGANIZATION);
                    }
                    return mOrganizationView;
                }
                case RECYCLER_VIEW_TYPE_TEAM: {
                    if (mTeamView == null) {
                        mTeamView = new TitleIconImageViewHolder(layoutInflater, parent, LIST_ITEM_TEAM);
                    }
                    return mTeamView;
                }
                case RECYCLER_VIEW_TYPE_INDIVIDUAL: {
                    if (mIndividualView == null) {
                        mIndividualView = new TitleIconImageViewHolder(layoutInflater, parent, LIST_ITEM_INDIVIDUAL);
                    }
                    return mIndividualView;
                }
                case RECYCLER_VIEW_TYPE_FOOTER: {
                    if (mFooterView == null) {
                        mFooterView = new FooterViewHolder(layoutInflater, parent);
                    }
                    return mFooterView;
                }
                default: {
                    return new FooterViewHolder(layoutInflater, parent);
                }
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RaceEventHolder holder, int position) {
            // Only participation rows need rebinding, because the header rows set their text in
            // their constructors. updateView refreshes the check mark from the current statuses.
            int listItem = mListItems.get(position);
            switch (listItem) {
                case LIST_ITEM_ORGANIZATION: {
                    mOrganizationView.updateView();
                }
                break;
                case LIST_ITEM_TEAM: {
                    mTeamView.updateView();
                }
                break;
                case LIST_ITEM_INDIVIDUAL: {
                    mIndividualView.updateView();
                }
                break;
            }
        }

        @Override
        public int getItemCount() {
            return mListItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Converts a row kind into its view type, one to one. Anything unknown is shown as a
            // footer.
            int listItem = mListItems.get(position);
            switch (listItem) {
                case LIST_ITEM_HEADER:
                    return RECYCLER_VIEW_TYPE_HEADER;
                case LIST_ITEM_OPTIONS_HEADER:
                    return RECYCLER_VIEW_TYPE_OPTIONS_HEADER;
                case LIST_ITEM_ORGANIZATION:
                    return RECYCLER_VIEW_TYPE_ORGANIZATION;
                case LIST_ITEM_TEAM:
                    return RECYCLER_VIEW_TYPE_TEAM;
                case LIST_ITEM_INDIVIDUAL:
                    return RECYCLER_VIEW_TYPE_INDIVIDUAL;
                case LIST_ITEM_FOOTER:
                    return RECYCLER_VIEW_TYPE_FOOTER;
                default:
                    return RECYCLER_VIEW_TYPE_FOOTER;
            }
        }
    }

    /**
     * Base holder that inflates the given layout and registers itself as the click listener of its
     * whole item view. The default onClick does nothing.
     */
    private static abstract class RaceEventHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RaceEventHolder(LayoutInflater inflater, ViewGroup parent, int layoutId) {
            super(inflater.inflate(layoutId, parent, false));
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * The event's header text is set once at construction, with a link movement method so any
     * links in it respond. The row itself is not clickable.
     */
    private class HeaderTextViewHolder extends RaceEventHolder {

        private HeaderTextViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, R.layout.list_item_header_text);
            TextView headerTextView = itemView.findViewById(R.id.list_header_textview);
            itemView.setClickable(false);
            headerTextView.setClickable(false);

            if (mEvent != null) {
                headerTextView.setText(mEvent.formattedHeaderText(getActivity(), false, null));
                headerTextView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * A static, non-clickable section title for the participation rows.
     */
    private class HeaderViewHolder extends RaceEventHolder {

        private HeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, R.layout.list_item_header);
            TextView headerTextView = itemView.findViewById(R.id.list_header_textview);
            itemView.setClickable(false);
            headerTextView.setClickable(false);
            headerTextView.setText(getString(R.string.race_event_textview_header_participation_options));
        }
    }

    private class FooterViewHolder extends RaceEventHolder {

        private FooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, R.layout.list_item_footer);
            itemView.setClickable(false);
        }
    }

    /**
     * One holder class serves all three participation rows. mListItem selects the icon, the title,
     * the check-mark status and the click action.
     */
    private class TitleIconImageViewHolder extends RaceEventHolder {
        private final int mListItem;
        private final ImageView mCheckImageView;

        private TitleIconImageViewHolder(LayoutInflater inflater, ViewGroup parent, int listItem) {
            super(inflater, parent, R.layout.list_item_title_icon_image);

            mListItem = listItem;

            ImageView modeImageView = itemView.findViewById(R.id.mode_image_view);
            TextView titleTextView = itemView.findViewById(R.id.list_item_title_icon_textview);
            mCheckImageView = itemView.findViewById(R.id.check_image_view);

            if (getActivity() != null) {
                // White background when attached. Without an activity, the layout's own background
                // stays.
                itemView.setBackgroundColor(getActivity().getColor(R.color.colorWhite));
            }

            switch (listItem){
                case LIST_ITEM_ORGANIZATION: {
                    modeImageView.setImageResource(R.drawable.ic_organization);

                    titleTextView.setText(getString(R.string.global_textview_label_organization));
                    // The check mark is shown at construction only when the matching participation
                    // status is 3.
                    if (mEvent.getOrgParticipation().getStatus() == 3) {
                        setCheckMark();
                    }
                }
                break;
                case LIST_ITEM_TEAM: {
                    modeImageView.setImageResource(R.drawable.ic_team);

                    titleTextView.setText(getString(R.string.global_textview_label_team));
                    if (mEvent.getTeamParticipation().getStatus() == 3) {
                        setCheckMark();
                    }
                }
                break;
                case LIST_ITEM_INDIVIDUAL: {
                    modeImageView.setImageResource(R.drawable.ic_individual);

                    titleTextView.setText(getString(R.string.global_textview_label_individual));
                    if (mEvent.getIndParticipation().getStatus() == 3) {
                        setCheckMark();
                    }
                }
                break;
            }

        }

        /**
         * Shows the check mark when the matching status is 3. Otherwise resource 0 clears the
         * image, so a reused holder does not keep an old mark.
         */
        public void updateView() {
            switch (mListItem) {
                case LIST_ITEM_ORGANIZATION: {
                    if (mEvent.getOrgParticipation().getStatus() == 3) {
                        setCheckMark();
                    }
                    else {
                        mCheckImageView.setImageResource(0);
                    }
                }
                break;
                case LIST_ITEM_TEAM: {
                    if (mEvent.getTeamParticipation().getStatus() == 3) {
                        setCheckMark();
                    }
                    else {
                        mCheckImageView.setImageResource(0);
                    }
                }
                break;
                case LIST_ITEM_INDIVIDUAL: {
                    if (mEvent.getIndParticipation().getStatus() == 3) {
                        setCheckMark();
                    }
                    else {
                        mCheckImageView.setImageResource(0);
                    }
                }
                break;
            }
        }

        /**
         * Organization opens the explanation dialog, while team and individual replace this screen
         * with the matching participation fragment.
         */
        @Override
        public void onClick(View view) {
            switch (mListItem) {
                case LIST_ITEM_ORGANIZATION: {
                    explainOrganization();
                }
                break;
                case LIST_ITEM_TEAM: {
                    showTeam();
                }
                break;
                case LIST_ITEM_INDIVIDUAL: {
                    showIndividual();
                }
                break;
            }
        }

        /**
         * Sets the check-mark drawable and tints it with the primary color in SRC_IN mode, so only
         * the drawable's shape takes the color.
         */
        private void setCheckMark() {
            mCheckImageView.setImageResource(R.drawable.ic_checkmark);
            int colorId = ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null);
            mCheckImageView.setColorFilter(colorId, PorterDuff.Mode.SRC_IN);
        }
    }
}
