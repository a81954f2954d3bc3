/*
 * Shows race events as a scrollable list split into active and past sections, with data from the
 * shared RaceEvents store. onResume starts a fetch, and swipe-to-refresh starts a refresh; their
 * results arrive as EventBus messages that this fragment handles on the main thread while its view
 * exists. A success either jumps straight to a preselected event, when the launch arguments ask
 * for it, or rebuilds the adapter's row list. Tapping an event runs account checks before opening
 * RaceEventFragment, or sends the user to the matching MeFragment screen. Adapter rebuilds are
 * held back while the fragment's transition animation runs and are replayed when it ends.
 */
package com.peldaria.qummute.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Calendar;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.RaceEvent;
import com.peldaria.qummute.model.RaceEvents;
import com.peldaria.qummute.model.User;
import com.peldaria.qummute.view.SystemActivityDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Race events controller class
 */
public class RaceFragment extends BaseFragment {
    private static final String TAG = "QM_RaceFragment";

    /**
     * Bundle keys that newInstance writes and onCreate reads back; both sides must use the same
     * constants or the flags silently fall back to false and 0.
     */
    private static final String ARGUMENT_GOTO_RACE = "goto_race";
    private static final String ARGUMENT_GOTO_RACE_INDIVIDUAL = "goto_race_individual";
    private static final String ARGUMENT_GOTO_RACE_TEAM = "goto_race_team";
    private static final String ARGUMENT_PRESELECTED_EVENT_ID = "preselect_event_id";

    /**
     * Row kinds for RaceAdapter. updateEvents lays them out in a fixed order: intro header, active
     * header, then the active rows or one "none" row, the past header and past rows only when past
     * events exist, then the footer. The position arithmetic in onBindViewHolder depends on this
     * order.
     */
    private static final int RECYCLER_VIEW_TYPE_HEADER = 1;
    private static final int RECYCLER_VIEW_TYPE_ACTIVE_EVENTS_HEADER = 2;
    private static final int RECYCLER_VIEW_TYPE_ACTIVE_EVENT = 3;
    private static final int RECYCLER_VIEW_TYPE_NO_ACTIVE_EVENTS = 4;
    private static final int RECYCLER_VIEW_TYPE_PAST_EVENTS_HEADER = 5;
    private static final int RECYCLER_VIEW_TYPE_PAST_EVENT = 6;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 7;

    private RecyclerView mRecyclerView;
    private RaceAdapter mAdapter;
    private SystemActivityDialog mSystemActivityDialog;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * True from the start to the end of the enter/exit animation built in onCreateAnimation; while
     * set, updateAdapter only records a pending update.
     */
    private boolean mFragmentAnimating;
    /**
     * Marks an adapter update that was deferred during an animation, so onAnimationEnd can replay
     * it.
     */
    private boolean mRefreshAdapter;
    /**
     * Keeps a second pull-to-refresh from starting another request while one is outstanding;
     * either result handler clears it.
     */
    private boolean mRefreshing;

    /**
     * One-shot launch flags. mGoToRace is cleared after the automatic jump to the preselected
     * event, and the individual/team flags are cleared once handed to RaceEventFragment.
     */
    private boolean mGoToRace;
    private boolean mGotoRaceIndividual;
    private boolean mGotoRaceTeam;
    /**
     * Zero or below means no preselection, because onGotRaceEventsMessage only selects an event
     * when this is greater than 0.
     */
    private int mPreselectedEventId;

    /**
     * Menu captured by the MenuProvider so updateOptionsMenu can empty it again on resume.
     */
    private Menu mOptionsMenu;

    /**
     * Set arguments to the race fragment
     * @param goToRace a flag whether to go to race
     * @param goToRaceIndividual a flag whether to go to individual race
     * @param goToRaceTeam a flag whether to go to team race
     * @param eventId the preselected event's id
     * @return a race fragment
     */
    public static RaceFragment newInstance(boolean goToRace,
                                           boolean goToRaceIndividual,
                                           boolean goToRaceTeam,
                                           int eventId) {

        // All four values are always written, so onCreate reads explicit values rather than bundle
        // defaults.
        Bundle args = new Bundle();
        args.putBoolean(ARGUMENT_GOTO_RACE, goToRace);
        args.putBoolean(ARGUMENT_GOTO_RACE_INDIVIDUAL, goToRaceIndividual);
        args.putBoolean(ARGUMENT_GOTO_RACE_TEAM, goToRaceTeam);
        args.putInt(ARGUMENT_PRESELECTED_EVENT_ID, eventId);
        RaceFragment fragment = new RaceFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Without arguments, for example when the fragment was not built through newInstance, the
        // fields keep false and 0 and no preselection happens.
        Bundle args = getArguments();
        if (args != null) {
            mGoToRace = args.getBoolean(ARGUMENT_GOTO_RACE);
            mGotoRaceIndividual = args.getBoolean(ARGUMENT_GOTO_RACE_INDIVIDUAL);
            mGotoRaceTeam = args.getBoolean(ARGUMENT_GOTO_RACE_TEAM);
            mPreselectedEventId = args.getInt(ARGUMENT_PRESELECTED_EVENT_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Paired with the unregister in onDestroyView, so the message handlers, which touch the
        // RecyclerView and swipe layout, run only while those views exist.
        EventBus.getDefault().register(this);

        View v = inflater.inflate(AppResources.layout.fragment_recyclerview, container, false);
        matchActivityBackgroundColor(v);

        mRecyclerView = v.findViewById(AppResources.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mSwipeRefreshLayout = v.findViewById(AppResources.id.swipe_container);
        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setDistanceToTriggerSync(Device.swipeDistance());
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // A pull while a refresh is pending is ignored; the flag is reset by the success
                // or failure handler.
                if (!mRefreshing) {
                    mRefreshing = true;
                    refreshRaceEvents();
                }
            }
        });

        mSystemActivityDialog = new SystemActivityDialog(getActivity());

        // Tied to the view lifecycle, so the provider is removed with the view. onCreateMenu
        // stores the menu and empties it, leaving this screen with no items, and
        // onMenuItemSelected returns false, so no selection is handled here.
        requireActivity().addMenuProvider(new MenuProvider() {

            @Override
            public void onCreateMenu(Menu menu, MenuInflater inflater) {

                mOptionsMenu = menu;
                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {

                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return v;
    }

    /**
     * Removes every item from the captured menu; does nothing while detached or before
     * onCreateMenu has supplied a menu.
     */
    private void updateOptionsMenu() {

        if (getActivity() != null) {
            if (mOptionsMenu != null) {

                mOptionsMenu.clear();

            }
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        // A nextAnim of 0 means no animation resource was given, so the default path is used and
        // mFragmentAnimating never becomes true.
        if (nextAnim > 0) {

            Animation anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    mFragmentAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    mFragmentAnimating = false;
                    // Applies an update that arrived while the animation was running and would
                    // otherwise never be shown.
                    if (mRefreshAdapter) {
                        updateAdapter();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // Do nothing
                }
            });

            return anim;
        }
        else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        // All resume work, including a new fetch with the loading dialog, happens only when
        // updateMeFragment() returns true.
        if (updateMeFragment()) {

            showActionBar();
            updateOptionsMenu();
            setTitle();

            fetchRaceEvents();
        }
    }

    @Override
    public void onPause() {

        super.onPause();

        // Hidden rather than dismissed so the same dialog can be shown again on the next resume;
        // onDestroyView dismisses it.
        mSystemActivityDialog.hide();
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

        mSystemActivityDialog.dismiss();
        // Stops any spinner left running by an unanswered refresh before the view goes away.
        mSwipeRefreshLayout.setRefreshing(false);

        EventBus.getDefault().unregister(this);
    }

    private void fetchRaceEvents() {

        // The dialog is hidden again in onGotRaceEventsMessage once the data arrives.
        mSystemActivityDialog.showLoading(false);
        RaceEvents.get().fetchEvents(getActivity());
    }

    private void refreshRaceEvents() {

        // No loading dialog here; the swipe layout's own spinner is the indicator until a result
        // message clears it.
        RaceEvents.get().refreshEvents(getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotRaceEventsMessage(RaceEvents.GotRaceEventsMessage message) {

        mSystemActivityDialog.hide();
        mRefreshing = false;

        // The preselected id is pushed into the store only when it is positive and at least one
        // goto flag is set; with only the team or individual flag set, the event is selected but
        // the list is still shown.
        if (mPreselectedEventId > 0 && (mGoToRace || mGotoRaceTeam || mGotoRaceIndividual)) {
            RaceEvents.get().selectEvent(mPreselectedEventId);
        }

        // Jumps straight to the event only when mGoToRace is set and the store's selected event
        // has the preselected id. For example, id 12 with mGoToRace true opens event 12 (subject
        // to the checks in showEvent) instead of drawing the list. Clearing the flag first makes a
        // later message, after returning to this screen, show the list instead of jumping again.
        if (RaceEvents.get().selectedEvent() != null
                && RaceEvents.get().selectedEvent().getEventId() == mPreselectedEventId
                && mGoToRace) {

            mGoToRace = false;
            showEvent(RaceEvents.get().selectedEvent());
        }
        else {

            mSwipeRefreshLayout.setRefreshing(false);
            updateUI();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetRaceEventsMessage(RaceEvents.FailedToGetRaceEventsMessage message) {

        mRefreshing = false;
        mSwipeRefreshLayout.setRefreshing(false);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(AppResources.string.global_alert_title_error));
        builder.setMessage(getString(AppResources.string.race_alert_message_error_downloading));
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // Pressing OK closes this fragment, so a failed load ends on the previous screen
                // rather than an empty list.
                dismissFragment();
            }
        });
        builder.show();
    }

    private void showEvent(RaceEvent event) {

        // A null event does nothing.
        if (event != null) {

            // Checks apply only to logged-in users, and the first match wins: an expired password,
            // then an expired profile, then email verification, then incomplete account setup. A
            // user with both an expired password and an unverified email sees only the password
            // dialog. Every dialog is non-cancelable, so OK is the only way out and it leads to
            // the Me screen. A logged-out user goes straight to the event.
            if (User.get(getActivity()).isLoggedIn()
                    && User.get(getActivity()).isPasswordExpired()) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(false);
                builder.setTitle(getString(AppResources.string.global_alert_title_password_expired));
                builder.setMessage(getString(AppResources.string.global_alert_message_password_expired));
                builder.setPositiveButton(android.R.string.ok,
                                          new DialogInterface.OnClickListener() {

                                              public void onClick(DialogInterface dialog, int which) {
                                                  showPassword();
                                              }
                                          });
                builder.show();
            }
            else if (User.get(getActivity()).isLoggedIn()
                    && User.get(getActivity()).isProfileExpired()) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(false);
                builder.setTitle(getString(AppResources.string.global_alert_title_profile_expired));
                builder.setMessage(getString(AppResources.string.global_alert_message_profile_expired));
                builder.setPositiveButton(android.R.string.ok,
                                          new DialogInterface.OnClickListener() {

                                              public void onClick(DialogInterface dialog, int which) {
                                                  showProfile();
                                              }
                                          });
                builder.show();
            }
            else if (User.get(getActivity()).isLoggedIn()
                    && User.get(getActivity()).isVerifyEmail()) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(false);
                builder.setTitle(getString(AppResources.string.global_alert_title_verify_account));
                builder.setMessage(getString(AppResources.string.global_alert_message_verify_account));

                builder.setPositiveButton(AppResources.string.global_button_label_go_to_profile,
                                          new DialogInterface.OnClickListener() {

                                              public void onClick(DialogInterface dialog, int which) {
                                                  showProfile();
                                              }
                                          });
                builder.show();
            }
            else if (User.get(getActivity()).isLoggedIn()
                    && !User.get(getActivity()).isAccountSetup()) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(false);
                builder.setTitle(getString(AppResources.string.global_alert_title_your_profile));
                builder.setMessage(getString(AppResources.string.race_alert_message_complete_profile));
                builder.setPositiveButton(getString(AppResources.string.global_button_label_go_to_profile),
                                          new DialogInterface.OnClickListener() {

                                              public void onClick(DialogInterface dialog, int which) {
                                                  showProfile();
                                              }
                                          });
                builder.show();
            }
            else {

                // Marks the tapped event as selected in the shared store before creating its
                // screen, then passes on the individual/team launch flags.
                RaceEvents.get().selectEvent(event.getEventId());
                RaceEventFragment fragment =
                        RaceEventFragment.newInstance(mGotoRaceIndividual, mGotoRaceTeam);

                // Reset flags
                mGotoRaceIndividual = false;
                mGotoRaceTeam = false;

                if (mSystemActivityDialog != null) {
                    mSystemActivityDialog.hide();
                }

                showFragment(fragment, false);
            }
        }
    }

    private void showProfile() {

        // The cast expects the host to be a BottomNavActivity. The back stack is cleared so the Me
        // screen replaces this tab's content from its root, and the single true argument, marked
        // PROFILE, picks the profile section.
        BottomNavActivity activity = (BottomNavActivity) getActivity();

        clearBackStack();

        MeFragment f = MeFragment.newInstance(null,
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
                                              true, // PROFILE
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

        if (activity != null) {
            activity.changeBottomNavFragment(f);
        }
    }

    private void showPassword() {

        // Same flow as showProfile, but the single true argument, marked PASSWORD, picks the
        // password section.
        BottomNavActivity activity = (BottomNavActivity) getActivity();

        clearBackStack();

        MeFragment f = MeFragment.newInstance(null,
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
                                              true, // PASSWORD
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

        if (activity != null) {
            activity.changeBottomNavFragment(f);
        }
    }

    private void setTitle() {
        // Uses the same gate as onResume, so the title is only set when the resume work runs.
        if (updateMeFragment()) {
            if (getActivity() != null) {
                getActivity().setTitle(getString(AppResources.string.race_title));
            }
        }
    }

    private void updateUI() {
        updateAdapter();
    }

    private void updateAdapter() {

        // Skipped when detached. During an animation it only flags a pending update. Otherwise the
        // first call creates the adapter, whose constructor reads the store, and later calls
        // rebuild its rows in place. Setting the adapter again each time makes the RecyclerView
        // drop its rows and bind them anew, which is how the rebuilt row list reaches the screen,
        // since updateEvents sends no change notification.
        if (isAdded()) {

            if (!mFragmentAnimating) {

                mRefreshAdapter = false;

                if (mAdapter == null) {
                    mAdapter = new RaceAdapter();
                }
                else {
                    mAdapter.updateEvents();
                }

                mRecyclerView.setAdapter(mAdapter);
            }
            else {
                mRefreshAdapter = true;
            }
        }
    }

    /**
     * Base holder: inflates the given layout and registers itself as the row's click listener. The
     * default onClick does nothing, so only subclasses that override it react to taps.
     */
    private static abstract class RaceHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private RaceHolder(LayoutInflater layoutInflater, ViewGroup parent, int layoutId) {

            super(layoutInflater.inflate(layoutId, parent, false));

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Used for the "none" row and as the fallback for unknown view types; its text is fixed when
     * the holder is created.
     */
    private class TitleViewHolder extends RaceHolder {

        private TitleViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_title);

            TextView titleTextView = itemView.findViewById(AppResources.id.list_item_title_textview);
            titleTextView.setText(getString(AppResources.string.global_textview_label_none));
        }
    }

    private class FooterViewHolder extends RaceHolder {

        private FooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_footer);
            itemView.setClickable(false);
        }
    }

    /**
     * Shared by the active and past section headers; the text is supplied on each bind.
     */
    private class HeaderViewHolder extends RaceHolder {

        private final TextView mTitleTextView;

        private HeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_header);

            mTitleTextView = itemView.findViewById(AppResources.id.list_header_textview);
            itemView.setClickable(false);
            mTitleTextView.setClickable(false);
        }

        private void bind(String headerText) {

            mTitleTextView.setText(headerText);
        }
    }

    /**
     * The intro text is computed once, when the holder is created. The "select a race" sentence is
     * appended only when the store has a non-empty active list at that moment.
     */
    private class HeaderTextViewHolder extends RaceHolder {

        private HeaderTextViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_header_text);

            TextView headerTextView = itemView.findViewById(AppResources.id.list_header_textview);
            itemView.setClickable(false);
            headerTextView.setClickable(false);

            String headerText = getString(AppResources.string.race_textview_description);

            if (RaceEvents.get().getActiveEvents() != null
                    && !RaceEvents.get().getActiveEvents().isEmpty()) {

                headerText = headerText
                        + " "
                        + getString(AppResources.string.race_textview_select_race);
            }

            headerTextView.setText(headerText);
        }
    }

    /**
     * One row per race event. The bound event is kept so a tap can open it.
     */
    private class TitleIconDetailViewHolder extends RaceHolder {

        private final ImageView mIconImageView;
        private final TextView mTitleTextView;
        private final TextView mDetailTextView;

        private RaceEvent mEvent;

        private TitleIconDetailViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_title_icon_detail);

            mIconImageView = itemView.findViewById(AppResources.id.icon_imageview);
            mTitleTextView = itemView.findViewById(AppResources.id.title_textview);
            mDetailTextView = itemView.findViewById(AppResources.id.detail_textview);
        }

        private void bind(RaceEvent event) {

            mEvent = event;

            if (mEvent != null) {

                // Events without an icon URL get their default icon at once. Otherwise Glide loads
                // the URL, and on failure the listener puts the default icon in place. Returning
                // false from both callbacks leaves Glide's own handling of the target in place.
                if (mEvent.getIconURLString() == null || mEvent.getIconURLString().isEmpty()) {
                    mIconImageView.setImageResource(mEvent.getDefaultIcon());
                }
                else {

                    // The request is tied to the fragment's lifecycle through
                    // Glide.with(RaceFragment.this).
                    Glide.with(RaceFragment.this)
                            .load(mEvent.getIconURLString())
                            .listener(new RequestListener<Drawable>() {

                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    mIconImageView.setImageResource(mEvent.getDefaultIcon());
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            })
                            .into(mIconImageView);
                }

                mTitleTextView.setText(mEvent.getName());

                String detailText = "";

                // The detail reads as an abbreviated month, a space, an apostrophe and a
                // two-character year; it stays empty when the event has no start date.
                if (mEvent.getStartDate() != null) {

                    String monthText = Calendar.get().monthAbbreviated(mEvent.getStartDate());
                    String yearText = Calendar.get().year2Letter(mEvent.getStartDate());
                    detailText = monthText + " '" + yearText;
                }

                mDetailTextView.setText(detailText);
            }
            else {

                // A null event clears the row so a recycled view shows no stale icon or text.
                mIconImageView.setImageResource(0);
                mTitleTextView.setText("");
                mDetailTextView.setText("");
            }
        }

        @Override
        public void onClick(View v) {

            // showEvent ignores a null event, so a tap on a cleared row does nothing.
            showEvent(mEvent);
        }
    }

    /**
     * mViewTypes is the row model, and item count and view type come straight from it.
     * mActiveEvents and mPastEvents hold the events that the event rows index into.
     */
    private class RaceAdapter extends RecyclerView.Adapter<RaceHolder> {

        private List<RaceEvent> mActiveEvents;
        private List<RaceEvent> mPastEvents;
        private final List<Integer> mViewTypes = new ArrayList<>();

        /**
         * Builds the row list immediately, so the adapter is complete before it is attached.
         */
        private RaceAdapter() {
            updateEvents();
        }

        @Override
        public RaceHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

            // Both section headers share one holder class, as do both event kinds; binding decides
            // their content.
            switch (viewType) {

                case RECYCLER_VIEW_TYPE_HEADER:
                    return new HeaderTextViewHolder(layoutInflater, parent);

                case RECYCLER_VIEW_TYPE_FOOTER:
                    return new FooterViewHolder(layoutInflater, parent);

                case RECYCLER_VIEW_TYPE_ACTIVE_EVENTS_HEADER:
                case RECYCLER_VIEW_TYPE_PAST_EVENTS_HEADER:
                    return new HeaderViewHolder(layoutInflater, parent);

                case RECYCLER_VIEW_TYPE_NO_ACTIVE_EVENTS:
                    return new TitleViewHolder(layoutInflater, parent);

                case RECYCLER_VIEW_TYPE_ACTIVE_EVENT:
                case RECYCLER_VIEW_TYPE_PAST_EVENT:
                    return new TitleIconDetailViewHolder(layoutInflater, parent);
            }

            // Any view type not listed above falls back to the plain title row.
            return new TitleViewHolder(layoutInflater, parent);
        }

        @Override
        public void onBindViewHolder(RaceHolder holder, int position) {

            RaceEvent event;
            int viewType = mViewTypes.get(position);

            switch (viewType) {

                case RECYCLER_VIEW_TYPE_ACTIVE_EVENTS_HEADER:
                    String activeEventsText = getString(AppResources.string
                                                                .race_textview_header_active_events);
                    ((HeaderViewHolder) holder).bind(activeEventsText);
                    break;

                case RECYCLER_VIEW_TYPE_ACTIVE_EVENT:
                    // Active rows start after the intro header and the active header, so position
                    // 2 is index 0. The size check skips binding when the row list and the event
                    // list disagree.
                    int activeEventIndex = position - 2;
                    if (activeEventIndex < mActiveEvents.size()) {
                        event = mActiveEvents.get(activeEventIndex);
                        ((TitleIconDetailViewHolder) holder).bind(event);
                    }
                    break;

                case RECYCLER_VIEW_TYPE_PAST_EVENTS_HEADER:
                    String pastEventsText = getString(AppResources.string
                                                              .race_textview_header_past_events);
                    // The leading newline adds space above the past header, separating it from the
                    // active section.
                    pastEventsText = "\n" + pastEventsText;
                    ((HeaderViewHolder) holder).bind(pastEventsText);
                    break;

                case RECYCLER_VIEW_TYPE_PAST_EVENT:
                    int pastEventIndex;
                    // The offset is 3 for the intro header, the active header and the past header,
                    // plus the "none" row when present, or the active events. With the "none" row,
                    // position 4 maps to index 0. With 5 active events, position 8
                    // maps to index 0.
                    if (mViewTypes.contains(RECYCLER_VIEW_TYPE_NO_ACTIVE_EVENTS)) {
                        pastEventIndex = position - 4;
                    }
                    else {
                        pastEventIndex = position - 3 - mActiveEvents.size();
                    }
                    // With 5 active events, position 8 gives index 8 - 3 - 5 = 0, the first past
                    // event.
                    event = mPastEvents.get(pastEventIndex);
                    ((TitleIconDetailViewHolder) holder).bind(event);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return mViewTypes.size();
        }

        @Override
        public int getItemViewType(int position) {
            return mViewTypes.get(position);
        }

        /**
         * Rebuilds both lists and the row model from the store on every call. Before the store has
         * an updated date, only the intro header, active header and footer are shown, with no
         * "none" row. With 2 active and 3 past events the rows are HEADER, ACTIVE_HEADER, ACTIVE,
         * ACTIVE, PAST_HEADER, PAST, PAST, PAST, FOOTER: 9 in all.
         */
        void updateEvents() {

            mActiveEvents = new ArrayList<>();
            mPastEvents = new ArrayList<>();

            mViewTypes.clear();
            mViewTypes.add(RECYCLER_VIEW_TYPE_HEADER);
            mViewTypes.add(RECYCLER_VIEW_TYPE_ACTIVE_EVENTS_HEADER);

            if (RaceEvents.get().getUpdatedDate() != null) {

                if (RaceEvents.get().getActiveEvents() != null) {

                    mActiveEvents = RaceEvents.get().getActiveEvents();

                    if (mActiveEvents != null && !mActiveEvents.isEmpty()) {
                        for (RaceEvent event : mActiveEvents) {
                            mViewTypes.add(RECYCLER_VIEW_TYPE_ACTIVE_EVENT);
                        }
                    }
                    else {
                        // The "none" row appears only when the store returned an active list that
                        // is empty.
                        mViewTypes.add(RECYCLER_VIEW_TYPE_NO_ACTIVE_EVENTS);
                    }
                }

                if (RaceEvents.get().getPastEvents() != null) {

                    mPastEvents = RaceEvents.get().getPastEvents();
                    // The past section has no "none" row; with no past events both the header and
                    // the rows are left out.
                    if (mPastEvents != null && !mPastEvents.isEmpty()) {
                        mViewTypes.add(RECYCLER_VIEW_TYPE_PAST_EVENTS_HEADER);
                        for (RaceEvent event : mPastEvents) {
                            mViewTypes.add(RECYCLER_VIEW_TYPE_PAST_EVENT);
                        }
                    }
                }
            }

            // The footer is always the last row, in every case.
            mViewTypes.add(RECYCLER_VIEW_TYPE_FOOTER);
        }
    }
}
