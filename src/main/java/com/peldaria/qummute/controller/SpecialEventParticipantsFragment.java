/*
 * Shows a list of the names of one kind of special-event participant (organizations, teams or
 * individuals), chosen by three flags given to newInstance and checked in that order wherever the
 * mode is tested. onResume downloads participating organizations in organizations mode and
 * otherwise draws the list straight away; the download's result arrives as an EventBus message on
 * the main thread, which redraws the list or shows an error dialog. updateUI sets the progress bar
 * and empty-list text from the event's download state, then fills ParticipantAdapter, putting the
 * refresh off while a fragment animation runs. Tapping a row stores the chosen participant and
 * opens its detail fragment through the hosting BottomNavActivity.
 */
package com.peldaria.qummute.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.R;
import com.peldaria.qummute.model.Organization;
import com.peldaria.qummute.model.SpecialEvent;
import com.peldaria.qummute.model.SpecialEventIndividual;
import com.peldaria.qummute.model.SpecialEventLeader;
import com.peldaria.qummute.model.SpecialEventTeam;
import com.peldaria.qummute.view.HTML;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment for showing participating organization names, team names, or individual names.
 */
public class SpecialEventParticipantsFragment extends BaseFragment {
    /**
     * Log tag, also returned by getTAG so the base fragment code can identify this fragment.
     */
    public static final String TAG = "QM_SpecialEventOrgsF";

    /**
     * Argument keys written by newInstance and read back in onCreate; the two places must use the
     * same keys or the values are silently lost.
     */
    private static final String ARGUMENT_SPECIAL_EVENT = "special_event";
    private static final String ARGUMENT_SHOW_ORGANIZATIONS = "show_organizations";
    private static final String ARGUMENT_SHOW_TEAMS = "show_teams";
    private static final String ARGUMENT_SHOW_INDIVIDUALS = "show_individuals";
    /**
     * Adapter view types; onCreateViewHolder picks a holder class by these values and
     * onBindViewHolder casts to that class, so the two must agree position by position.
     */
    private static final int RECYCLER_VIEW_TYPE_HEADER = 4;
    private static final int RECYCLER_VIEW_TYPE_TITLE = 5;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 6;
    /**
     * Value reported through getFragmentContainerType to the base fragment code.
     */
    public static final int FRAGMENT_CONTAINER_TYPE = 2;

    /**
     * View references are set in onCreateView, so updateUI and updateAdapter must only run after
     * the view exists.
     */
    private RecyclerView mRecyclerView;
    /**
     * Created lazily by the first updateAdapter call and reused afterwards, with its lists
     * replaced on each refresh.
     */
    private ParticipantAdapter mAdapter;
    private ProgressBar mRecyclerProgressBar;
    private TextView mEmptyListTextView;
    /**
     * Event whose participants are shown; onResume dismisses the fragment when it is null, and
     * most other methods dereference it without a check.
     */
    private SpecialEvent mSpecialEvent;
    /**
     * Menu handed over by the MenuProvider; null until the activity builds its menu.
     */
    private Menu mOptionsMenu;

    /**
     * Set when updateAdapter is called during an animation, so that onAnimationEnd runs the
     * refresh that was put off.
     */
    private boolean mRefreshAdapter;
    /**
     * True between the start and end callbacks of the animation built in onCreateAnimation.
     */
    private boolean mFragmentAnimating;
    /**
     * Mode flags; more than one may be true, but organizations beat teams and teams beat
     * individuals in every if/else chain below.
     */
    private boolean mShowOrganizations;
    private boolean mShowTeams;
    private boolean mShowIndividuals;
    /**
     * The participant last tapped, written by TitleViewHolder.onClick just before the matching
     * show*Results method reads it.
     */
    private Organization mSelectedOrg;
    private SpecialEventTeam mSelectedTeam;
    private SpecialEventIndividual mSelectedIndividual;

    /**
     * Packs the event and the three mode flags into the arguments Bundle so they come back after
     * the fragment is recreated; the event is stored as a Serializable.
     */
    public static SpecialEventParticipantsFragment newInstance(SpecialEvent specialEvent, boolean showOrganizations,
                                                               boolean showTeams, boolean showIndividuals) {
        // Create fragment arguments
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENT_SPECIAL_EVENT, specialEvent);
        args.putBoolean(ARGUMENT_SHOW_ORGANIZATIONS, showOrganizations);
        args.putBoolean(ARGUMENT_SHOW_TEAMS, showTeams);
        args.putBoolean(ARGUMENT_SHOW_INDIVIDUALS, showIndividuals);

        // Create fragment with arguments
        SpecialEventParticipantsFragment orgFragment = new SpecialEventParticipantsFragment();
        orgFragment.setArguments(args);
        return orgFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set special event from arguments
        Bundle args = getArguments();
        // Each value is read only when its key is present, so a missing flag keeps the field's
        // default of false.
        if (args != null) {
            // Set special event
            if (args.containsKey(ARGUMENT_SPECIAL_EVENT)) {
                // A missing event leaves mSpecialEvent null, which makes onResume dismiss the
                // fragment.
                mSpecialEvent = (SpecialEvent) args.getSerializable(ARGUMENT_SPECIAL_EVENT);
            }

            if (args.containsKey(ARGUMENT_SHOW_ORGANIZATIONS)) {
                mShowOrganizations = args.getBoolean(ARGUMENT_SHOW_ORGANIZATIONS);
            }

            if (args.containsKey(ARGUMENT_SHOW_TEAMS)) {
                mShowTeams = args.getBoolean(ARGUMENT_SHOW_TEAMS);
            }

            if (args.containsKey(ARGUMENT_SHOW_INDIVIDUALS)) {
                mShowIndividuals = args.getBoolean(ARGUMENT_SHOW_INDIVIDUALS);
            }
        }
    }

    /**
     * Registers with EventBus here and unregisters in onDestroyView, so the subscriber methods
     * only get messages while a view exists to update.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Register for Event Bus
        EventBus.getDefault().register(this);

        // Inflate and match activity background color
        View v = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        // Pull-to-refresh is turned off below; the list is only refreshed through onResume and
        // EventBus messages.
        matchActivityBackgroundColor(v);

        mRecyclerView = v.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Disable swipe top refresh
        SwipeRefreshLayout swipeRefreshLayout = v.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setEnabled(false);

        // Set empty list text view
        mEmptyListTextView = v.findViewById(R.id.empty_text_view);

        // Progress bar of the recycler view
        mRecyclerProgressBar = v.findViewById(R.id.progress_bar);
        // The progress bar starts visible; updateProgressBar decides whether it stays once data is
        // checked.
        mRecyclerProgressBar.setVisibility(View.VISIBLE);

        // The provider is bound to the view lifecycle at CREATED, so it is removed when the view
        // is destroyed and the stored menu is not touched after that.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                mOptionsMenu = menu;
                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                // Returning false leaves menu item selection to other handlers.
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return v;
    }

    /**
     * Clears any menu items left by other screens; it does nothing until both the activity and the
     * menu are there, and onResume and onCreateMenu both call it, so whichever runs last does the
     * work.
     */
    private void updateOptionsMenu() {
        // Can't update menu without activity or menu initialized
        if (getActivity() == null || mOptionsMenu == null) {
            return;
        }

        // Clear all menu options
        mOptionsMenu.clear();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Only a real animation resource (id above zero) gets a listener; otherwise the default
        // runs and mFragmentAnimating stays as it was.
        if (nextAnim > 0) {
            // Setup animation listener for fragment
            Animation anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Marks the animation as running so updateAdapter only sets mRefreshAdapter
                    // instead of changing the list mid-animation.
                    mFragmentAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mFragmentAnimating = false;
                    // Runs the adapter refresh that was skipped while the animation was running.
                    if (mRefreshAdapter) {
                        updateAdapter();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // Return the animation
            return anim;
        }

        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    /**
     * Runs on every return to this screen; together with onPause clearing the organizations, this
     * means organizations are downloaded again each time.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Show the action bar
        showActionBar();

        // Update options menu
        updateOptionsMenu();

        if (mSpecialEvent != null) {
            setTitle();
            // Only organizations come from a download; teams and individuals are taken from the
            // event as it is, so the list can be drawn at once.
            if (mShowOrganizations) {
                fetchParticipatingOrgs();
            } else {
                updateUI();
            }
        } else {
            // Without an event there is nothing to show, so the screen closes itself.
            dismissFragment();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clear special event participating organizations
        if (mSpecialEvent != null) {
            // Empties the downloaded organization list so the next onResume starts a new download
            // rather than showing old data.
            mSpecialEvent.clearParticipatingOrganizations();
        }
    }

    /**
     * Pairs with the register call in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregister from Event Bus
        EventBus.getDefault().unregister(this);
    }

    /* Fetch Race Data */

    private void fetchParticipatingOrgs() {
        // Result is reported back through the EventBus messages handled below.
        mSpecialEvent.fetchParticipatingOrganizations(getActivity());
    }

    /**
     * Called on the main thread after the download succeeds; updateUI reads the new list from
     * mSpecialEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotParticipatingOrganizationsMessage(SpecialEvent.GotParticipatingOrganizationsMessage message) {
        updateUI();
    }

    /**
     * Called on the main thread after the download fails; the dialog's OK button closes the
     * fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetParticipatingOrganizationsMessage(SpecialEvent.FailedToGetParticipatingOrganizationsMessage message) {
        // A message can arrive after the fragment has left its activity, when no dialog can be
        // built.
        if (getActivity() != null) {
            // Show dialog if failed to get participating organizations.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.global_alert_title_error));
            builder.setMessage(getString(R.string.special_event_participants_alert_message_error_downloading));
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismissFragment();
                }
            });
            builder.show();
        }
    }

    /**
     * Sets the action bar title.
     */
    private void setTitle() {
        // Uses the same organizations, teams, individuals order as the adapter; with no flag set
        // the title is left unchanged.
        if (getActivity() != null) {
            if (mShowOrganizations) {
                getActivity().setTitle(getString(R.string.special_event_participants_title_organizations));
            } else if (mShowTeams) {

                getActivity().setTitle(getString(R.string.special_event_participants_title_teams));
            } else if (mShowIndividuals) {

                getActivity().setTitle(getString(R.string.special_event_participants_title_individuals));
            }
        }
    }

    /**
     * Updates progress bar and adapter.
     */
    private void updateUI() {
        // Progress state first, then the list contents.
        updateProgressBar();
        updateAdapter();
    }

    /**
     * Chooses the progress bar and empty-list text from the download state and list size; for
     * example, a finished download with no organizations and no stored error shows the download
     * error text in organizations mode but no text in the other modes.
     */
    private void updateProgressBar() {
        // While downloading, the spinner only shows if nothing is listed yet, so rows already
        // shown are not covered.
        if (mSpecialEvent.isGettingParticipatingOrgs()) {
            // Downloading participating organizations, so hide status text label
            mEmptyListTextView.setText("");
            // Downloading participating organizations and organizations progress bar will be shown.
            if (mSpecialEvent.getParticipatingOrgs().isEmpty()) {
                // No organizations, so show organizations progress bar while downloading
                mRecyclerProgressBar.setVisibility(View.VISIBLE);
            } else {
                // Some organizations are already listed, so hide the progress bar
                mRecyclerProgressBar.setVisibility(View.INVISIBLE);
            }
        } else {
            // Hide organizations progress bar since organizations have finished downloading.
            mRecyclerProgressBar.setVisibility(View.INVISIBLE);
            // Whether anything is listed is judged only from the organization list, also in teams
            // and individuals mode.
            if (!mSpecialEvent.getParticipatingOrgs().isEmpty()) {
                // No status label needed, because the list has some items
                mEmptyListTextView.setText("");
            } else {
                // A stored download error takes priority over the mode-specific text.
                if (mSpecialEvent.getErrorGettingParticipatingOrgs() != null){
                    mEmptyListTextView.setText(getString(R.string.global_textview_message_check_internet_error));
                } else {
                    if (mShowOrganizations) {
                        // Organizations were not downloaded from server, so show error
                        mEmptyListTextView.setText(getString(R.string.special_event_participants_textview_message_download_error));
                    } else {
                        // Teams and individuals do not download, so show empty label instead
                        mEmptyListTextView.setText("");
                    }
                }
            }
        }
    }

    /**
     * Fills or refreshes the adapter; returns early when the fragment is not added, and during an
     * animation only marks a refresh to be done in onAnimationEnd.
     */
    private void updateAdapter() {
        // Don't update adapter if fragment is being removed
        if (!isAdded()) {
            return;
        }

        // Don't update adapter if fragment is being animated
        if (mFragmentAnimating) {
            // Mark adapter to be refresh at end of animation
            mRefreshAdapter = true;
            return;
        }

        // Adapter not being refreshed, so turn off the refresh flag
        mRefreshAdapter = false;

        // The first call builds the adapter from the event's three lists; later calls swap in the
        // lists and redraw every row.
        if (mAdapter == null) {
            mAdapter = new ParticipantAdapter(mSpecialEvent.getParticipatingOrgs(), mSpecialEvent.getTeams(), mSpecialEvent.getIndividuals());
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.setOrganizations(mSpecialEvent.getParticipatingOrgs());
            mAdapter.setTeams(mSpecialEvent.getTeams());
            mAdapter.setIndividuals(mSpecialEvent.getIndividuals());
            // Sets the adapter again if the RecyclerView no longer holds this one.
            if (mRecyclerView.getAdapter() != mAdapter) {
                mRecyclerView.setAdapter(mAdapter);
            }
            // Positions and view types depend on both list sizes and the header HTML, so a full
            // redraw is used instead of item-level changes.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Turns the tapped organization into a SpecialEventLeader carrying only its name and
     * organization id, then hands it to the participant detail fragment.
     */
    private void showOrgResults() {
        if (mSelectedOrg != null) {
            SpecialEventLeader selectedOrg = new SpecialEventLeader();
            selectedOrg.setFormattedName(mSelectedOrg.getName());
            selectedOrg.setOrgId(mSelectedOrg.getOrganizationId());

            // Show selected organization
            SpecialEventParticipantFragment orgParticipantFragment = SpecialEventParticipantFragment.newInstance(mSpecialEvent, selectedOrg);

            // Move to show selected org fragment
            BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
            // The cast result is null when the fragment has no activity, and then nothing is
            // shown.
            if (bottomNavActivity != null) {
                bottomNavActivity.changeFragment(orgParticipantFragment);
            }
        }
    }

    /**
     * Same as showOrgResults, but the leader carries the team id.
     */
    private void showTeamResults() {
        if (mSelectedTeam != null) {
            SpecialEventLeader selectedTeam = new SpecialEventLeader();
            selectedTeam.setFormattedName(mSelectedTeam.getName());
            selectedTeam.setTeamId(mSelectedTeam.getTeamId());

            // Show selected team
            SpecialEventParticipantFragment orgParticipantFragment = SpecialEventParticipantFragment.newInstance(mSpecialEvent, selectedTeam);

            // Move to show selected team fragment
            BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
            if (bottomNavActivity != null) {
                bottomNavActivity.changeFragment(orgParticipantFragment);
            }
        }
    }

    /**
     * Same as showOrgResults, but the leader carries the individual id.
     */
    private void showIndividualResults() {
        if (mSelectedIndividual != null) {
            SpecialEventLeader selectedIndividual = new SpecialEventLeader();
            selectedIndividual.setFormattedName(mSelectedIndividual.getName());
            selectedIndividual.setIndividualId(mSelectedIndividual.getIndividualId());

            // Show selected individual
            SpecialEventParticipantFragment orgParticipantFragment = SpecialEventParticipantFragment.newInstance(mSpecialEvent, selectedIndividual);

            // Move to show selected individual fragment
            BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
            if (bottomNavActivity != null) {
                bottomNavActivity.changeFragment(orgParticipantFragment);
            }
        }
    }

    /**
     * Header-link target: clears the back stack and then switches the bottom navigation to a
     * MeFragment built with one set of newInstance flags; the flag positions must match
     * MeFragment.newInstance's parameter order.
     */
    private void showProfile() {
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        clearBackStack();
        MeFragment meFragment = MeFragment.newInstance(null, 0, 0, false, false, false, false, false, false, false, false,
                false, false, true, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false);
        if (bottomNavActivity != null) {
            bottomNavActivity.changeBottomNavFragment(meFragment);
        }
    }

    /**
     * Header-link target: like showProfile, but with a different flag set and no event id.
     */
    private void showRaces() {
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        clearBackStack();
        MeFragment meFragment = MeFragment.newInstance(null, 0, 0, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, true, false, false, false, false, false, false, false,
                false);
        if (bottomNavActivity != null) {
            bottomNavActivity.changeBottomNavFragment(meFragment);
        }
    }

    /**
     * Header-link target: passes this event's id with its own set of flags; showRaceTeam and
     * showRaceIndividual differ from it only in a few flag positions.
     */
    private void showRace() {
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        clearBackStack();
        MeFragment meFragment = MeFragment.newInstance(null, mSpecialEvent.getEventId(), 0, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, true, false, false, true, false, false, false,
                false, false, false, false, false);
        if (bottomNavActivity != null) {
            bottomNavActivity.changeBottomNavFragment(meFragment);
        }
    }

    /**
     * Header-link target for team links; same as showRace apart from its flag set.
     */
    private void showRaceTeam() {
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        clearBackStack();
        MeFragment meFragment = MeFragment.newInstance(null, mSpecialEvent.getEventId(), 0, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, true, false, true, true, false, false, false,
                false, false, false, false, false);
        if (bottomNavActivity != null) {
            bottomNavActivity.changeBottomNavFragment(meFragment);
        }
    }

    /**
     * Header-link target for individual links; same as showRace apart from its flag set.
     */
    private void showRaceIndividual() {
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        clearBackStack();
        MeFragment meFragment = MeFragment.newInstance(null, mSpecialEvent.getEventId(), 0, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, true, true, false, true, false, false, false,
                false, false, false, false, false);
        if (bottomNavActivity != null) {
            bottomNavActivity.changeBottomNavFragment(meFragment);
        }
    }

    /**
     * Recycler View Classes
     */
    private class ParticipantAdapter extends RecyclerView.Adapter<ParticipantHolder> {
        /**
         * List references are held, not copied, and replaced through the setters in updateAdapter.
         */
        private List<Organization> mOrganizations;
        private List<SpecialEventTeam> mTeams;
        private List<SpecialEventIndividual> mIndividuals;

        private ParticipantAdapter(List<Organization> organizations, List<SpecialEventTeam> teams,
        List<SpecialEventIndividual> individuals) {
            mOrganizations = organizations;
            mTeams = teams;
            mIndividuals = individuals;
        }

        /**
         * Any view type other than header or title, including the 0 from getItemViewType when no
         * mode flag is set, gets a footer holder.
         */
        @NonNull
        @Override
        public ParticipantHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            switch (viewType) {
                case RECYCLER_VIEW_TYPE_HEADER:
                    return new HeaderTextViewHolder(layoutInflater, parent);
                case RECYCLER_VIEW_TYPE_TITLE:
                    return new TitleViewHolder(layoutInflater, parent);
                default:
                    return new FooterViewHolder(layoutInflater, parent);
            }
        }

        /**
         * Row layout: an optional header at position 0 when the current mode's description HTML is
         * non-empty, then one row per participant, then a footer in the last position. With a
         * header, row i shows item i-1; without, row i shows item i.
         */
        @Override
        public void onBindViewHolder(@NonNull ParticipantHolder holder, int position) {
            if (mShowOrganizations) {
                if (mSpecialEvent.getOrgsDescriptionHTML() != null && !mSpecialEvent.getOrgsDescriptionHTML().isEmpty()) {
                    if (position == 0) {
                        // Show organizations header
                        ((HeaderTextViewHolder) holder).bind();
                    } else {
                        // With a header, positions 1 to size hold items; for example, 3
                        // organizations give positions 1, 2 and 3, and position 4 is the footer.
                        if (mOrganizations != null && position <= mOrganizations.size()) {
                            // Bind title with organization data
                            Organization organization = mOrganizations.get(position - 1);
                            ((TitleViewHolder) holder).bind(organization, null, null);
                        } else {
                            // Show footer
                            ((FooterViewHolder) holder).bind();
                        }
                    }
                } else {
                    // Without a header, positions 0 to size-1 hold items and position size is the
                    // footer.
                    if (mOrganizations != null && position < mOrganizations.size()) {
                        // Bind title with organization data
                        Organization organization = mOrganizations.get(position);
                        ((TitleViewHolder) holder).bind(organization, null, null);
                    } else {
                        // Show footer
                        ((FooterViewHolder) holder).bind();
                    }
                }
            } else if (mShowTeams) {
                if (mSpecialEvent.getTeamsDescriptionHTML() != null && !mSpecialEvent.getTeamsDescriptionHTML().isEmpty()) {
                    if (position == 0) {
                        // Show teams header
                        ((HeaderTextViewHolder) holder).bind();
                    } else {
                        if (mTeams != null && position <= mTeams.size()) {
                            // Bind title with team data
                            SpecialEventTeam team = mTeams.get(position - 1);
                            ((TitleViewHolder) holder).bind(null, team, null);
                        } else {
                            // Show footer
                            ((FooterViewHolder) holder).bind();
                        }
                    }
                } else {
                    if (mTeams != null && position < mTeams.size()) {
                        // Bind title with team data
                        SpecialEventTeam team = mTeams.get(position);
                        ((TitleViewHolder) holder).bind(null, team, null);
                    } else {
                        // Show footer
                        ((FooterViewHolder) holder).bind();
                    }
                }
            } else if (mShowIndividuals) {
                if (mSpecialEvent.getIndividualDescriptionHTML() != null && !mSpecialEvent.getIndividualDescriptionHTML().isEmpty()) {
                    if (position == 0) {
                        // Show individuals header
                        ((HeaderTextViewHolder) holder).bind();
                    } else {
                        if (mIndividuals != null && position <= mIndividuals.size()) {
                            // Bind title with individual data
                            SpecialEventIndividual individual = mIndividuals.get(position - 1);
                            ((TitleViewHolder) holder).bind(null, null, individual);
                        } else {
                            // Show footer
                            ((FooterViewHolder) holder).bind();
                        }
                    }
                } else {
                    if (mIndividuals != null && position < mIndividuals.size()) {
                        // Bind title with individual data
                        SpecialEventIndividual individual = mIndividuals.get(position);
                        ((TitleViewHolder) holder).bind(null, null, individual);
                    } else {
                        // Show footer
                        ((FooterViewHolder) holder).bind();
                    }
                }
            }
        }

        /**
         * Count is 1 for the footer, plus 1 when a header is shown, plus the list size; for
         * example, 3 teams with description HTML give 2 + 3 = 5 rows, and none with no HTML give 1
         * row.
         */
        @Override
        public int getItemCount() {
            if (mShowOrganizations) {
                // Organizations
                return (mSpecialEvent.getOrgsDescriptionHTML() == null || mSpecialEvent.getOrgsDescriptionHTML().isEmpty() ? 1 : 2) +
                        (mOrganizations != null ?
                        mOrganizations.size() : 0);
            } else if (mShowTeams) {
                // Teams
                return (mSpecialEvent.getTeamsDescriptionHTML() == null || mSpecialEvent.getTeamsDescriptionHTML().isEmpty() ? 1 : 2) +
                        (mTeams != null ?
                        mTeams.size() : 0);
            } else if (mShowIndividuals) {
                // Individuals
                return (mSpecialEvent.getIndividualDescriptionHTML() == null || mSpecialEvent.getIndividualDescriptionHTML().isEmpty() ? 1 : 2) +
                        (mIndividuals != null ?
                        mIndividuals.size() : 0);
            } else {
                // Default for nothing specific
                return 1;
            }
        }

        /**
         * Must use the same tests as onBindViewHolder and getItemCount, since each holder is cast
         * by the type given here and a mismatch would throw a ClassCastException.
         */
        @Override
        public int getItemViewType(int position) {
            if (mShowOrganizations) {
                if (mSpecialEvent.getOrgsDescriptionHTML() != null && !mSpecialEvent.getOrgsDescriptionHTML().isEmpty()) {
                    if (position == 0) {
                        // Show organizations header
                        return RECYCLER_VIEW_TYPE_HEADER;
                    } else {
                        if (mOrganizations != null && position <= mOrganizations.size()) {
                            // Bind title with organization data
                            return RECYCLER_VIEW_TYPE_TITLE;
                        } else {
                            // Show footer
                            return RECYCLER_VIEW_TYPE_FOOTER;
                        }
                    }
                } else {
                    if (mOrganizations != null && position < mOrganizations.size()) {
                        // Bind title with organization data
                        return RECYCLER_VIEW_TYPE_TITLE;
                    } else {
                        // Show footer
                        return RECYCLER_VIEW_TYPE_FOOTER;
                    }
                }
            } else if (mShowTeams) {
                if (mSpecialEvent.getTeamsDescriptionHTML() != null && !mSpecialEvent.getTeamsDescriptionHTML().isEmpty()) {
                    if (position == 0) {
                        // Show teams header
                        return RECYCLER_VIEW_TYPE_HEADER;
                    } else {
                        if (mTeams != null && position <= mTeams.size()) {
                            // Bind title with team data
                            return RECYCLER_VIEW_TYPE_TITLE;
                        } else {
                            // Show footer
                            return RECYCLER_VIEW_TYPE_FOOTER;
                        }
                    }
                } else {
                    if (mTeams != null && position < mTeams.size()) {
                        // Bind title with team data
                        return RECYCLER_VIEW_TYPE_TITLE;
                    } else {
                        // Show footer
                        return RECYCLER_VIEW_TYPE_FOOTER;
                    }
                }
            } else if (mShowIndividuals) {
                if (mSpecialEvent.getIndividualDescriptionHTML() != null && !mSpecialEvent.getIndividualDescriptionHTML().isEmpty()) {
                    if (position == 0) {
                        // Show individuals header
                        return RECYCLER_VIEW_TYPE_HEADER;
                    } else {
                        if (mIndividuals != null && position <= mIndividuals.size()) {
                            return RECYCLER_VIEW_TYPE_TITLE;
                        } else {
                            // Show footer
                            return RECYCLER_VIEW_TYPE_FOOTER;
                        }
                    }
                } else {
                    if (mIndividuals != null && position < mIndividuals.size()) {
                        return RECYCLER_VIEW_TYPE_TITLE;
                    } else {
                        // Show footer
                        return RECYCLER_VIEW_TYPE_FOOTER;
                    }
                }
            }
            // Reached only when no mode flag is set; 0 falls to the footer holder in
            // onCreateViewHolder.
            return 0;
        }

        void setOrganizations(List<Organization> organizations) {
            mOrganizations = organizations;
        }

        void setTeams(List<SpecialEventTeam> teams) {
            mTeams = teams;
        }

        void setIndividuals(List<SpecialEventIndividual> individuals) {
            mIndividuals = individuals;
        }
    }

    /**
     * View Holders
     */
    private abstract static class ParticipantHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Base holder that inflates the given layout and registers itself as the row's click
         * listener.
         */
        private ParticipantHolder(LayoutInflater layoutInflater, ViewGroup parent, int layoutId) {
            super(layoutInflater.inflate(layoutId, parent, false));
            // Setting a click listener makes the row clickable; subclasses then turn clickability
            // off where rows must not react.
            itemView.setOnClickListener(this);
        }

        /**
         * Default does nothing; only TitleViewHolder handles clicks.
         */
        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Shows the current mode's description HTML at the top of the list and sends taps on its links
     * to this fragment's navigation methods.
     */
    private class HeaderTextViewHolder extends ParticipantHolder {
        private final TextView mTextView;

        private HeaderTextViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
            super(layoutInflater, parent, R.layout.list_item_header_text);

            mTextView = itemView.findViewById(R.id.list_header_textview);

            // Allow links in the text to be followed
            mTextView.setMovementMethod(LinkMovementMethod.getInstance());

            // List item isn't clickable
            itemView.setClickable(false);
            // Text view itself isn't clickable, links are handled by the movement method
            mTextView.setClickable(false);
        }

        /**
         * Picks the description for the current mode, decodes it through HTML.decodeHTMLFromString
         * and casts the result to Spannable so spans can be changed; when no description applies,
         * the text view is left as it was.
         */
        private void bind() {
            Spannable content = null;
            if (mShowOrganizations && mSpecialEvent.getOrgsDescriptionHTML() != null &&
                    !mSpecialEvent.getOrgsDescriptionHTML().isEmpty()) {
                content = (Spannable) HTML.decodeHTMLFromString(mSpecialEvent.getOrgsDescriptionHTML());
            } else if (mShowTeams && mSpecialEvent.getTeamsDescriptionHTML() != null &&
                    !mSpecialEvent.getTeamsDescriptionHTML().isEmpty()) {
                content = (Spannable) HTML.decodeHTMLFromString(mSpecialEvent.getTeamsDescriptionHTML());
            } else if (mShowIndividuals && mSpecialEvent.getIndividualDescriptionHTML() != null &&
                    !mSpecialEvent.getIndividualDescriptionHTML().isEmpty()) {
                content = (Spannable) HTML.decodeHTMLFromString(mSpecialEvent.getIndividualDescriptionHTML());
            }

            if (content != null) {
                // Custom text link actions
                int length = content.length();
                // Every URL span is replaced by a ClickableSpan over the same range with the same
                // flags, so links call in-app screens instead of opening the URL.
                URLSpan[] spans = content.getSpans(0, length, URLSpan.class);
                for (final URLSpan span : spans) {
                    int start = content.getSpanStart(span);
                    int end = content.getSpanEnd(span);
                    int flags = content.getSpanFlags(span);

                    ClickableSpan clickable = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // Prefix order matters: "races", "race_team" and "race_individual" all
                            // start with "race", so they must be tested before the plain "race"
                            // prefix; a link matching no prefix does nothing.
                            if (span.getURL().startsWith("http://native.app.example/races")) {
                                // Allow users to view races
                                showRaces();
                            } else if (span.getURL().startsWith("http://native.app.example/race_team")) {
                                // Allow users to enter a team race
                                showRaceTeam();
                            } else if (span.getURL().startsWith("http://native.app.example/race_individual")) {
                                // Allow users to enter an individual race
                                showRaceIndividual();
                            } else if (span.getURL().startsWith("http://native.app.example/race")) {
                                // Allow users to view a specific race
                                showRace();
                            } else if (span.getURL().startsWith("http://native.app.example/profile")) {
                                // Allow users to view profile
                                showProfile();
                            }
                        }
                    };
                    // Added before the URL span is removed, with start, end and flags read
                    // beforehand, so the new span gets the URL span's exact range.
                    content.setSpan(clickable, start, end, flags);
                    content.removeSpan(span);
                }

                mTextView.setText(content);
            }
        }
    }

    /**
     * Shows one participant's name; taps open its detail screen only when aggregate data is
     * available for the current mode.
     */
    private class TitleViewHolder extends ParticipantHolder {
        private final TextView mTitleTextView;
        private Organization mOrganization;
        private SpecialEventTeam mTeam;
        private SpecialEventIndividual mIndividual;

        private TitleViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
            super(layoutInflater, parent, R.layout.list_item_title);

            mTitleTextView = itemView.findViewById(R.id.list_item_title_textview);

            // Initialize list item to be unclickable
            itemView.setClickable(false);

            // List item can be clickable if party aggregate data is available
            if (mShowOrganizations && mSpecialEvent.isOrganizationAggregatesAvailable()) {
                // Rows become clickable only if the event says aggregates exist for the current
                // mode; otherwise the setClickable(false) above stays.
                itemView.setClickable(true);
            } else if (mShowTeams && mSpecialEvent.isTeamAggregatesAvailable()) {
                itemView.setClickable(true);
            } else if (mShowIndividuals && mSpecialEvent.isIndividualAggregatesAvailable()) {
                itemView.setClickable(true);
            }
        }

        /**
         * Exactly one of the three arguments is expected to be non-null; it is kept for onClick
         * and its name is shown, with empty text when all are null.
         */
        private void bind(Organization organization, SpecialEventTeam team, SpecialEventIndividual specialEventIndividual) {
            mOrganization = organization;
            mTeam = team;
            mIndividual = specialEventIndividual;
            if (mOrganization != null) {
                // Bind organization to list item
                mTitleTextView.setText(mOrganization.getName());
            } else if (mTeam != null) {
                // Bind team to list item
                mTitleTextView.setText(team.getName());
            } else if (mIndividual != null) {
                // Bind individual to list item
                mTitleTextView.setText(mIndividual.getName());
            } else {
                mTitleTextView.setText("");
            }
        }

        @Override
        public void onClick(View v) {
            // The selection is stored in the fragment because show*Results reads it from there and
            // not from this holder.
            mSelectedOrg = mOrganization;
            mSelectedTeam = mTeam;
            mSelectedIndividual = mIndividual;

            // List item clicked, so show list item results
            if (mShowOrganizations && mOrganization != null) {
                // The mode flag and a non-null bound item must both match before the detail screen
                // opens.
                showOrgResults();
            } else if (mShowTeams && mTeam != null) {
                showTeamResults();
            } else if (mShowIndividuals && mIndividual != null) {
                showIndividualResults();
            }
        }
    }

    /**
     * Trailing row shown after the participants and for the single row when no mode is set; it
     * holds no data.
     */
    private class FooterViewHolder extends ParticipantHolder {
        private FooterViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
            super(layoutInflater, parent, R.layout.list_item_footer);

            // List item is not clickable
            itemView.setClickable(false);
        }

        /**
         * Nothing to bind; the layout is static.
         */
        private void bind() {

        }
    }

    /**
     * Reports TAG to the base fragment code.
     */
    @Override
    public String getTAG() {
        return TAG;
    }

    /**
     * Reports FRAGMENT_CONTAINER_TYPE to the base fragment code.
     */
    @Override
    public int getFragmentContainerType() {
        return FRAGMENT_CONTAINER_TYPE;
    }
}
