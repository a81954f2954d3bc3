/*
 * Shows the user's email notification choices for a primary and a secondary address as a
 * RecyclerView of two rows: one row holding sixteen switches, then a footer. On resume it asks the
 * shared EmailNotifications instance to fetch the settings, and the result comes back as EventBus
 * messages on the main thread that rebuild the row list and refresh the UI. Flipping a switch
 * copies every switch state into a separate request object and sends it, and the changed or failed
 * message then rebinds the switches from the shared state. A guard flag keeps switch changes made
 * by code from sending requests, and refreshes that arrive while the fragment animation is running
 * are deferred until it ends.
 */
package com.peldaria.qummute.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.EmailNotifications;
import com.peldaria.qummute.model.User;
import com.peldaria.qummute.view.BaseClickableSpan;
import com.peldaria.qummute.view.SystemActivityDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment screen built on BaseFragment, whose updateMeFragment, showActionBar and clearBackStack
 * it uses to decide whether to act and to navigate; the switch fields are filled by the emails row
 * holder, not by the fragment's own view code.
 */
public class EmailsFragment extends BaseFragment {
    private static final String TAG = "QM_EmailsFragment";

    /**
     * Row identifiers stored in mListItems; the adapter maps each to a view type and also passes
     * it to the holder's bind, which tags the row view with it.
     */
    private static final int LIST_ITEM_EMAILS = 1;
    private static final int LIST_ITEM_FOOTER = 2;

    /**
     * View types returned by getItemViewType, kept distinct from the row identifiers: row 1 maps
     * to type 3 and row 2 to type 4.
     */
    private static final int RECYCLER_VIEW_TYPE_EMAILS = 3;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 4;

    /**
     * Built on the first failed save and reused for later failures, so its title and message never
     * change.
     */
    private AlertDialog mErrorChangingEmailNotificationsDialog;
    /**
     * Built on first use by addSecondaryEmail; its text is fixed, so it is only shown again on
     * later calls.
     */
    private AlertDialog mAddSecondaryEmailDialog;
    /**
     * One dialog shared by the primary and secondary explanations; explainEmail replaces its title
     * and message before each show.
     */
    private AlertDialog mExplainEmailDialog;

    // Allows us to display an alert dialog describing different email types.
    private AlertDialog mExplainEmailTypeDialog;

    // Our options menu.
    private Menu mOptionsMenu;

    // True while the fragment animation is drawing.
    private boolean mFragmentAnimating;

    /**
     * Set when updateAdapter is called during the fragment animation; onAnimationEnd checks it and
     * runs the skipped refresh.
     */
    private boolean mRefreshAdapter;
    /**
     * True while code, rather than the user, is setting switch states; both switch listeners do
     * nothing while it is set, so binding or resetting switches never sends a save request.
     */
    private boolean mSystemUpdatingSwitches;

    /**
     * Row identifiers, in display order; the adapter holds this same list, so clearing or adding
     * here changes what it reads once the adapter is set again.
     */
    private List<Integer> mListItems;
    /**
     * The single holder for each row type, created by the adapter on first need and handed back on
     * every later create call; both are dropped in onDestroyView because they hold views of the
     * destroyed layout.
     */
    private EmailsViewHolder mEmailsView;
    private FooterViewHolder mFooterView;
    /**
     * Created on the first refresh and reused afterwards, with its list replaced instead of
     * building a new adapter.
     */
    private EmailAdapter mAdapter;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private TextView mEmptyListTextView;
    private ProgressBar mRecyclerProgressBar;
    private SystemActivityDialog mSystemActivityDialog;

    /**
     * Request object filled from the switches by changeEmailNotifications and passed to the shared
     * instance; the fetched state itself is read from EmailNotifications.get().
     */
    private EmailNotifications mEmailNotifications;

    /**
     * Each switch field stays null until the emails row holder is constructed, which is why
     * turnOffSecondaryEmailSwitches checks each one before use.
     */
    private SwitchCompat mWhatsNewPrimarySwitch;
    private SwitchCompat mNewFeaturesPrimarySwitch;
    private SwitchCompat mSpecialNewsPrimarySwitch;
    private SwitchCompat mDrawingWinnersPrimarySwitch;
    private SwitchCompat mMemberInquiriesPrimarySwitch;
    private SwitchCompat mRecordTripsPrimarySwitch;
    private SwitchCompat mRacesPrimarySwitch;
    private SwitchCompat mAutoRecordPrimarySwitch;
    private SwitchCompat mWhatsNewSecondarySwitch;
    private SwitchCompat mNewFeaturesSecondarySwitch;
    private SwitchCompat mSpecialNewsSecondarySwitch;
    private SwitchCompat mDrawingWinnersSecondarySwitch;
    private SwitchCompat mMemberInquiriesSecondarySwitch;
    private SwitchCompat mRecordTripsSecondarySwitch;
    private SwitchCompat mRacesSecondarySwitch;
    private SwitchCompat mAutoRecordSecondarySwitch;

    /**
     * Takes no arguments; every screen state comes from the shared EmailNotifications instance.
     */
    public static EmailsFragment newInstance() {
        return new EmailsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The row list and request object are created once per fragment instance, so they survive
        // the view being destroyed and recreated.
        super.onCreate(savedInstanceState);

        mListItems = new ArrayList<>();
        mEmailNotifications = new EmailNotifications();
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so the subscriber methods, which
        // touch views, only run while this view exists.
        EventBus.getDefault().register(this);

        View view = inflater.inflate(AppResources.layout.fragment_recyclerview, container, false);

        mRecyclerView = (RecyclerView) view.findViewById(AppResources.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Pull-to-refresh starts a fetch; the trigger distance comes from Device.swipeDistance().
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(AppResources.id.swipe_container);
        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setDistanceToTriggerSync(Device.swipeDistance());
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When a fetch is already running, the spinner is stopped at once instead of
                // starting a second fetch; the running fetch's message will refresh the list.
                if (!EmailNotifications.get().isGettingEmailNotifications()) {
                    fetchEmailNotifications();
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        mEmptyListTextView = (TextView)view.findViewById(AppResources.id.empty_text_view);
        mRecyclerProgressBar = (ProgressBar) view.findViewById(AppResources.id.progress_bar);
        // The progress bar starts visible and stays so until updateProgressBar runs after the
        // first fetch message.
        mRecyclerProgressBar.setVisibility(View.VISIBLE);

        // Shows the saving indicator during change requests; it is hidden on pause and dismissed
        // when the view is destroyed.
        mSystemActivityDialog = new SystemActivityDialog(getActivity());

        // The provider is bound to the view lifecycle, so it is removed with the view; it stores
        // the menu and clears it, so this screen shows no menu items, and returns false for
        // selections so other handlers can take them.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                mOptionsMenu = menu;
                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem item) {
                return false;
            }
        },getViewLifecycleOwner(),Lifecycle.State.CREATED);

        return view;
    }

    /**
     * Removes every item from the stored menu; nothing happens when the fragment is detached or
     * before onCreateMenu has stored a menu.
     */
    private void updateOptionsMenu() {
        if (getActivity() == null) {
            return;
        }

        if (mOptionsMenu != null) {
            mOptionsMenu.clear();
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // We use this fragment animation listener to track when the fragment
        // animation is drawing.  If an adapter item update event is received
        // during fragment animation, we will refresh the adapter when the
        // fragment animation ends.

        if (nextAnim > 0) {
            // Only a positive animation resource id is wrapped with the listener; zero falls
            // through to the default animation, which leaves mFragmentAnimating untouched.
            Animation anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);

            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mFragmentAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Cleared before the check so that updateAdapter, called next, takes its
                    // refresh branch instead of deferring again.
                    mFragmentAnimating = false;

                    if (mRefreshAdapter) {
                        updateAdapter();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // Not used.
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

        // When updateMeFragment returns false the method stops here, so no action bar, title, menu
        // update or fetch happens for this resume.
        if (!super.updateMeFragment()) return;

        showActionBar();

        updateOptionsMenu();
        setTitle();
        // Each resume starts a fresh fetch; the list is rebuilt only when its result message
        // arrives.
        fetchEmailNotifications();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hiding on pause keeps the saving indicator from staying on screen while the fragment is
        // not visible.
        mSystemActivityDialog.hide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The next adapter create call builds fresh holders against the new layout instead of
        // returning these stale ones.
        mEmailsView = null;
        mFooterView = null;

        mSystemActivityDialog.dismiss();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Delegates to the shared instance with the hosting activity; the outcome arrives as
     * GotEmailNotificationsMessage or FailedToGetEmailNotificationsMessage.
     */
    private void fetchEmailNotifications() {
        EmailNotifications.get().fetchEmailNotifications(getActivity());
    }

    /**
     * The list is rebuilt to exactly two rows, emails at position 0 and footer at position 1, then
     * the progress text and adapter are refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotEmailNotificationsMessage(EmailNotifications.GotEmailNotificationsMessage message) {
        mSwipeRefreshLayout.setRefreshing(false);

        mListItems.clear();
        mListItems.add(LIST_ITEM_EMAILS);
        mListItems.add(LIST_ITEM_FOOTER);

        updateUI();
    }

    /**
     * Emptying the list removes both rows, so only the empty-state text set by updateProgressBar
     * remains visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetEmailNotificationsMessage(EmailNotifications.FailedToGetEmailNotificationsMessage message) {
        mListItems.clear();

        mSwipeRefreshLayout.setRefreshing(false);
        updateUI();
    }

    /**
     * Builds the whole request from scratch each time: an address with no fetched email is sent as
     * an empty string with every flag false whatever its switches show, and an address with an
     * email sends that email plus the current switch states. For example, with a primary address
     * set, only its What's New switch on and no secondary address, the request carries the primary
     * email with whatsNew true and every other flag false, and the secondary email as an empty
     * string with all flags false.
     */
    private void changeEmailNotifications() {
        if (EmailNotifications.get().getPrimary().getEmail() == null ||
            EmailNotifications.get().getPrimary().getEmail().isEmpty()) {
            mEmailNotifications.getPrimary().setEmail("");
            mEmailNotifications.getPrimary().setWhatsNew(false);
            mEmailNotifications.getPrimary().setFeatures(false);
            mEmailNotifications.getPrimary().setSpecial(false);
            mEmailNotifications.getPrimary().setDrawing(false);
            mEmailNotifications.getPrimary().setMember(false);
            mEmailNotifications.getPrimary().setRecord(false);
            mEmailNotifications.getPrimary().setRaces(false);
            mEmailNotifications.getPrimary().setAutoRecord(false);
        } else {
            // Reaching this branch means the switches are bound; the method is only called from
            // the switch listeners, which exist only after the emails holder set these fields.
            mEmailNotifications.getPrimary().setEmail(EmailNotifications.get().getPrimary().getEmail());
            mEmailNotifications.getPrimary().setWhatsNew(mWhatsNewPrimarySwitch.isChecked());
            mEmailNotifications.getPrimary().setFeatures(mNewFeaturesPrimarySwitch.isChecked());
            mEmailNotifications.getPrimary().setSpecial(mSpecialNewsPrimarySwitch.isChecked());
            mEmailNotifications.getPrimary().setDrawing(mDrawingWinnersPrimarySwitch.isChecked());
            mEmailNotifications.getPrimary().setMember(mMemberInquiriesPrimarySwitch.isChecked());
            mEmailNotifications.getPrimary().setRecord(mRecordTripsPrimarySwitch.isChecked());
            mEmailNotifications.getPrimary().setRaces(mRacesPrimarySwitch.isChecked());
            mEmailNotifications.getPrimary().setAutoRecord(mAutoRecordPrimarySwitch.isChecked());
        }

        if (EmailNotifications.get().getSecondary().getEmail() == null ||
            EmailNotifications.get().getSecondary().getEmail().isEmpty()) {
            mEmailNotifications.getSecondary().setEmail("");
            mEmailNotifications.getSecondary().setWhatsNew(false);
            mEmailNotifications.getSecondary().setFeatures(false);
            mEmailNotifications.getSecondary().setSpecial(false);
            mEmailNotifications.getSecondary().setDrawing(false);
            mEmailNotifications.getSecondary().setMember(false);
            mEmailNotifications.getSecondary().setRecord(false);
            mEmailNotifications.getSecondary().setRaces(false);
            mEmailNotifications.getSecondary().setAutoRecord(false);
        } else {
            mEmailNotifications.getSecondary().setEmail(EmailNotifications.get().getSecondary().getEmail());
            mEmailNotifications.getSecondary().setWhatsNew(mWhatsNewSecondarySwitch.isChecked());
            mEmailNotifications.getSecondary().setFeatures(mNewFeaturesSecondarySwitch.isChecked());
            mEmailNotifications.getSecondary().setSpecial(mSpecialNewsSecondarySwitch.isChecked());
            mEmailNotifications.getSecondary().setDrawing(mDrawingWinnersSecondarySwitch.isChecked());
            mEmailNotifications.getSecondary().setMember(mMemberInquiriesSecondarySwitch.isChecked());
            mEmailNotifications.getSecondary().setRecord(mRecordTripsSecondarySwitch.isChecked());
            mEmailNotifications.getSecondary().setRaces(mRacesSecondarySwitch.isChecked());
            mEmailNotifications.getSecondary().setAutoRecord(mAutoRecordSecondarySwitch.isChecked());
        }

        // The recurring-trip count and both recurring flags have no switches, so they are copied
        // unchanged from the fetched state to avoid overwriting them.
        mEmailNotifications.setRecurringTripCount(EmailNotifications.get().getRecurringTripCount());
        mEmailNotifications.getPrimary().setRecurring(EmailNotifications.get().getPrimary().isRecurring());
        mEmailNotifications.getSecondary().setRecurring(EmailNotifications.get().getSecondary().isRecurring());

        mSystemActivityDialog.showSaving(false);

        // The request is sent only while attached to an activity; the saving indicator is hidden
        // again by the changed or failed message.
        if (getActivity() != null) {
            EmailNotifications.get().changeEmailNotifications(getActivity(), mEmailNotifications);
        }
    }

    /**
     * With a secondary address a toggle saves like a primary one; without one the toggle is undone
     * by turning every secondary switch off, and explainSecondaryEmail then finds no address and
     * offers to add one.
     */
    private void changeSecondaryEmailNotifications() {
        if (EmailNotifications.get().getSecondary().getEmail() != null &&
            !EmailNotifications.get().getSecondary().getEmail().isEmpty()) {
            changeEmailNotifications();
        } else {
            turnOffSecondaryEmailSwitches();
            explainSecondaryEmail();
        }
    }

    /**
     * Rebinding after a successful save redraws the switches from EmailNotifications.get().
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangedEmailNotificationsMessage(EmailNotifications.ChangedEmailNotificationsMessage message) {
        mSystemActivityDialog.hide();

        updateUI();
    }

    /**
     * The rebind sets the switches from EmailNotifications.get() instead of from the toggled
     * positions, and the error dialog is then shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToChangeEmailNotificationsMessage(EmailNotifications.FailedToChangeEmailNotificationsMessage message) {
        mSystemActivityDialog.hide();

        updateUI();

        if (mErrorChangingEmailNotificationsDialog == null) {
            // We have not created our error changing email notifications alert dialog
            // yet.  Create it now the first time it is needed.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(AppResources.string.global_alert_title_error));
            builder.setMessage(getString(AppResources.string.global_alert_message_error_saving_changes));
            builder.setPositiveButton(android.R.string.ok, null);

            mErrorChangingEmailNotificationsDialog = builder.create();
        }

        mErrorChangingEmailNotificationsDialog.show();
    }

    private void turnOffSecondaryEmailSwitches() {
        // Setting the guard first stops each setChecked below from triggering a listener and so a
        // new save request.
        mSystemUpdatingSwitches = true;

        if (mWhatsNewSecondarySwitch != null) {
            mWhatsNewSecondarySwitch.setChecked(false);
        }

        if (mNewFeaturesSecondarySwitch != null) {
            mNewFeaturesSecondarySwitch.setChecked(false);
        }

        if (mSpecialNewsSecondarySwitch != null) {
            mSpecialNewsSecondarySwitch.setChecked(false);
        }

        if (mDrawingWinnersSecondarySwitch != null) {
            mDrawingWinnersSecondarySwitch.setChecked(false);
        }

        if (mMemberInquiriesSecondarySwitch != null) {
            mMemberInquiriesSecondarySwitch.setChecked(false);
        }

        if (mRecordTripsSecondarySwitch != null) {
            mRecordTripsSecondarySwitch.setChecked(false);
        }

        if (mRacesSecondarySwitch != null) {
            mRacesSecondarySwitch.setChecked(false);
        }

        if (mAutoRecordSecondarySwitch != null) {
            mAutoRecordSecondarySwitch.setChecked(false);
        }

        // Any caller that sets the guard itself and calls this method finds it cleared on return,
        // so no further switch changes should follow in that caller before it clears the guard.
        mSystemUpdatingSwitches = false;
    }

    /**
     * Any primary switch change sends a full request for both addresses.
     */
    private final CompoundButton.OnCheckedChangeListener primarySwitchCheckChangedListener =
        new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!mSystemUpdatingSwitches) {
                    changeEmailNotifications();
                }
            }
    };

    /**
     * Secondary switch changes first check that a secondary address exists before sending
     * anything.
     */
    private final CompoundButton.OnCheckedChangeListener secondarySwitchCheckChangedListener =
        new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!mSystemUpdatingSwitches) {
                    changeSecondaryEmailNotifications();
                }
            }
    };

    /**
     * Fills the primary description format with the fetched primary address and shows it in the
     * shared explanation dialog.
     */
    private void explainPrimaryEmail() {
        explainEmail(getString(AppResources.string.emails_alert_title_primary_email),
            getString(AppResources.string.emails_textview_description_primary_email,
                      EmailNotifications.get().getPrimary().getEmail()));
    }

    /**
     * With a stored secondary address the dialog explains it; with a null or empty one the user is
     * offered to add an address instead.
     */
    private void explainSecondaryEmail() {
        if (EmailNotifications.get().getSecondary().getEmail() != null &&
            !EmailNotifications.get().getSecondary().getEmail().isEmpty()) {
            explainEmail(getString(AppResources.string.emails_alert_title_secondary_email),
                getString(AppResources.string.emails_textview_description_secondary_email,
                          EmailNotifications.get().getSecondary().getEmail()));
        } else {
            addSecondaryEmail();
        }
    }

    /**
     * The dialog is built once with an Edit button that leads to showContactInfo and a plain OK
     * button; title and message are set on every call because the dialog is reused for both
     * addresses.
     */
    private void explainEmail(String title, String message) {
        if (mExplainEmailDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setNegativeButton(getString(AppResources.string.global_button_label_edit),
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showContactInfo();
                }
            });
            builder.setPositiveButton(android.R.string.ok, null);

            mExplainEmailDialog = builder.create();
        }

        mExplainEmailDialog.setTitle(title);
        mExplainEmailDialog.setMessage(message);
        mExplainEmailDialog.show();
    }

    /**
     * Same reuse pattern as explainEmail but with only an OK button, used for the category
     * descriptions.
     */
    private void explainEmailType(String title, String message) {
        if (mExplainEmailTypeDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setPositiveButton(android.R.string.ok, null);

            mExplainEmailTypeDialog = builder.create();
        }

        mExplainEmailTypeDialog.setTitle(title);
        mExplainEmailTypeDialog.setMessage(message);
        mExplainEmailTypeDialog.show();
    }

    /**
     * The Add button opens showContactInfo, and Cancel simply closes the dialog.
     */
    private void addSecondaryEmail() {
        if (mAddSecondaryEmailDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getString(AppResources.string.emails_alert_message_add_secondary_email));
            builder.setTitle(getString(AppResources.string.emails_alert_title_secondary_email));
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.setPositiveButton(getString(AppResources.string.global_button_label_add),
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showContactInfo();
                }
            });

            mAddSecondaryEmailDialog = builder.create();
        }

        mAddSecondaryEmailDialog.show();
    }

    private void setTitle() {
        // The title is set only when updateMeFragment agrees and an activity is attached, so a
        // detached fragment never calls getActivity().setTitle.
        if (super.updateMeFragment() && getActivity() != null) {
            getActivity().setTitle(getString(AppResources.string.emails_title));
        }
    }

    /**
     * Progress and empty-state text are updated before the adapter, so both reflect the same
     * moment of the shared state.
     */
    private void updateUI() {
        updateProgressBar();
        updateAdapter();
    }

    /**
     * A running fetch shows the spinner with blank text. Otherwise the spinner hides, and the text
     * is blank when an updated date exists, shows the internet error when a fetch error is stored,
     * and shows the download error in any remaining case. Because the updated date is checked
     * first, a stored error only shows while no fetch has ever set that date.
     */
    private void updateProgressBar() {
        if (EmailNotifications.get().isGettingEmailNotifications()) {
            mEmptyListTextView.setText("");
            mRecyclerProgressBar.setVisibility(View.VISIBLE);
        } else {
            mRecyclerProgressBar.setVisibility(View.INVISIBLE);

            if (EmailNotifications.get().getUpdatedDate() != null) {
                mEmptyListTextView.setText("");
            } else if (EmailNotifications.get().getErrorFetchingEmailNotifications() != null) {
                mEmptyListTextView.setText(getString(AppResources.string.global_textview_message_check_internet_error));
            } else {
                mEmptyListTextView.setText(getString(AppResources.string.global_textview_message_download_error));
            }
        }
    }

    private void updateAdapter() {
        // Nothing happens when the fragment is not added, which covers messages arriving while
        // detached.
        if (isAdded()) {
            // Update the adapter safely.  If the fragment animation is currently
            // drawing, we will avoid refreshing the adapter.  An update event
            // indicates to us that the adapter needs to be refreshed.  We will
            // wait for the fragment animation to end and then refresh the adapter.
            if (!mFragmentAnimating) {
                mRefreshAdapter = false;

                if (mAdapter == null) {
                    mAdapter = new EmailAdapter(mListItems);
                } else {
                    mAdapter.setListItems(mListItems);
                }

                // Setting the adapter again, even when it is the same instance, makes the
                // RecyclerView drop and rebind all rows; setListItems sends no change notice of
                // its own, so this call is what makes the new list show.
                mRecyclerView.setAdapter(mAdapter);
            } else {
                // Deferred; onAnimationEnd repeats this call once the animation is done.
                mRefreshAdapter = true;
            }
        }
    }

    /**
     * Adapter over the fragment's row identifiers; it builds no views of its own beyond the two
     * cached holders.
     */
    private class EmailAdapter extends RecyclerView.Adapter<EmailHolder> {
        private List<Integer> mListItems;

        private EmailAdapter(List<Integer> listItems) {
            mListItems = listItems;
        }

        @Override
        @NonNull
        public EmailHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Each view type gets one holder for the life of the view, so this depends on each row
            // identifier appearing at most once in the list; any type other than the footer type
            // is treated as the emails row.
            LayoutInflater inflater = LayoutInflater.from(getActivity());

            // Store the view holder for reuse.
            if (viewType == RECYCLER_VIEW_TYPE_FOOTER) {
                if (mFooterView == null) {
                    mFooterView = new FooterViewHolder(inflater, viewGroup);
                }

                return mFooterView;
            } else {
                if (mEmailsView == null) {
                    mEmailsView = new EmailsViewHolder(inflater, viewGroup, LIST_ITEM_EMAILS);
                }

                return mEmailsView;
            }
        }

        @Override
        public void onBindViewHolder(EmailHolder emailHolder, int position) {
            // Binding goes by row identifier, not position; an identifier other than 1 or 2 leaves
            // the holder unbound.
            int listItem = mListItems.get(position);

            switch (listItem) {
                case LIST_ITEM_EMAILS:
                    EmailsViewHolder emailsViewHolder = (EmailsViewHolder)emailHolder;
                    emailsViewHolder.bind(listItem);
                    break;
                case LIST_ITEM_FOOTER:
                    FooterViewHolder footerViewHolder = (FooterViewHolder)emailHolder;
                    footerViewHolder.bind(listItem);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // Zero after a failed fetch, two after a successful one.
            return mListItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            int listItem = mListItems.get(position);
            // Unknown identifiers map to -1, which onCreateViewHolder treats as the emails type.
            int returnItemType = -1;

            switch (listItem) {
                case LIST_ITEM_EMAILS:
                    returnItemType = RECYCLER_VIEW_TYPE_EMAILS;
                    break;
                case LIST_ITEM_FOOTER:
                    returnItemType = RECYCLER_VIEW_TYPE_FOOTER;
                    break;
            }

            return returnItemType;
        }

        /**
         * Only replaces the reference; the caller must set the adapter again for the RecyclerView
         * to see the change.
         */
        public void setListItems(List<Integer> listItems) {
            mListItems = listItems;
        }
    }

    /**
     * Base holder that inflates the given layout without attaching it, leaving attachment to the
     * RecyclerView.
     */
    private abstract static class EmailHolder extends RecyclerView.ViewHolder {

        private EmailHolder(LayoutInflater inflater, ViewGroup parent, int listItemResId) {
            super(inflater.inflate(listItemResId, parent, false));
        }

        /**
         * Private, so the subclasses' own bind methods do not override it; onBindViewHolder casts
         * to the subclass so that its version runs, and that version calls this one first.
         */
        private void bind(int viewType) {
            // Tag the view holder with an ID relative to the view type.
            itemView.setTag(viewType);
        }
    }

    /**
     * Finds the sixteen switches, stores them in the fragment's fields and attaches the two shared
     * listeners; the adapter always passes LIST_ITEM_EMAILS, so this setup always runs.
     */
    private class EmailsViewHolder extends EmailHolder {
        private EmailsViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            super(inflater, parent, AppResources.layout.list_item_emails);

            if (viewType == LIST_ITEM_EMAILS) {
                mWhatsNewPrimarySwitch = (SwitchCompat)itemView.findViewById(AppResources.id.whats_new_primary_switch);
                mNewFeaturesPrimarySwitch = (SwitchCompat)itemView.findViewById(AppResources.id.new_features_primary_switch);
                mSpecialNewsPrimarySwitch = (SwitchCompat)itemView.findViewById(AppResources.id.special_news_primary_switch);
                mDrawingWinnersPrimarySwitch = (SwitchCompat)itemView.findViewById(AppResources.id.drawing_winners_primary_switch);
                mMemberInquiriesPrimarySwitch = (SwitchCompat)itemView.findViewById(AppResources.id.member_inquiries_primary_switch);
                mRecordTripsPrimarySwitch = (SwitchCompat)itemView.findViewById(AppResources.id.record_trips_primary_switch);
                mRacesPrimarySwitch = (SwitchCompat)itemView.findViewById(AppResources.id.races_primary_switch);
                mAutoRecordPrimarySwitch = (SwitchCompat)itemView.findViewById(AppResources.id.autorecord_primary_switch);
                mWhatsNewSecondarySwitch = (SwitchCompat)itemView.findViewById(AppResources.id.whats_new_secondary_switch);
                mNewFeaturesSecondarySwitch = (SwitchCompat)itemView.findViewById(AppResources.id.new_features_secondary_switch);
                mSpecialNewsSecondarySwitch = (SwitchCompat)itemView.findViewById(AppResources.id.special_news_secondary_switch);
                mDrawingWinnersSecondarySwitch = (SwitchCompat)itemView.findViewById(AppResources.id.drawing_winners_secondary_switch);
                mMemberInquiriesSecondarySwitch = (SwitchCompat)itemView.findViewById(AppResources.id.member_inquiries_secondary_switch);
                mRecordTripsSecondarySwitch = (SwitchCompat)itemView.findViewById(AppResources.id.record_trips_secondary_switch);
                mRacesSecondarySwitch = (SwitchCompat)itemView.findViewById(AppResources.id.races_secondary_switch);
                mAutoRecordSecondarySwitch = (SwitchCompat)itemView.findViewById(AppResources.id.autorecord_secondary_switch);

                // Listeners are attached before any bind; bind raises the guard before setting
                // switch states so this first setup never sends a request.
                mWhatsNewPrimarySwitch.setOnCheckedChangeListener(primarySwitchCheckChangedListener);
                mNewFeaturesPrimarySwitch.setOnCheckedChangeListener(primarySwitchCheckChangedListener);
                mSpecialNewsPrimarySwitch.setOnCheckedChangeListener(primarySwitchCheckChangedListener);
                mDrawingWinnersPrimarySwitch.setOnCheckedChangeListener(primarySwitchCheckChangedListener);
                mMemberInquiriesPrimarySwitch.setOnCheckedChangeListener(primarySwitchCheckChangedListener);
                mRecordTripsPrimarySwitch.setOnCheckedChangeListener(primarySwitchCheckChangedListener);
                mRacesPrimarySwitch.setOnCheckedChangeListener(primarySwitchCheckChangedListener);
                mAutoRecordPrimarySwitch.setOnCheckedChangeListener(primarySwitchCheckChangedListener);
                mWhatsNewSecondarySwitch.setOnCheckedChangeListener(secondarySwitchCheckChangedListener);
                mNewFeaturesSecondarySwitch.setOnCheckedChangeListener(secondarySwitchCheckChangedListener);
                mSpecialNewsSecondarySwitch.setOnCheckedChangeListener(secondarySwitchCheckChangedListener);
                mDrawingWinnersSecondarySwitch.setOnCheckedChangeListener(secondarySwitchCheckChangedListener);
                mMemberInquiriesSecondarySwitch.setOnCheckedChangeListener(secondarySwitchCheckChangedListener);
                mRecordTripsSecondarySwitch.setOnCheckedChangeListener(secondarySwitchCheckChangedListener);
                mRacesSecondarySwitch.setOnCheckedChangeListener(secondarySwitchCheckChangedListener);
                mAutoRecordSecondarySwitch.setOnCheckedChangeListener(secondarySwitchCheckChangedListener);

                final TextView autoRecordTextView = (TextView)itemView.findViewById(AppResources.id.autorecord_textview);

                // The auto-record label and both of its switches are shown only when the branding
                // reports trip tracking or the user is a beta tester; otherwise all three are
                // removed from the layout.
                if (Branding.get(getActivity()).isTripTracking() ||
                    User.get(getActivity()).isBetaTester()) {
                    autoRecordTextView.setVisibility(View.VISIBLE);
                    mAutoRecordPrimarySwitch.setVisibility(View.VISIBLE);
                    mAutoRecordSecondarySwitch.setVisibility(View.VISIBLE);
                    autoRecordTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The label's own text becomes the dialog title, so the title always
                            // matches what the user tapped.
                            TextView textView = (TextView)view;
                            explainEmailType(textView.getText().toString(),
                                    getString(AppResources.string.emails_textview_description_auto_recorded_trips));
                        }
                    });
                } else {
                    autoRecordTextView.setVisibility(View.GONE);
                    mAutoRecordPrimarySwitch.setVisibility(View.GONE);
                    mAutoRecordSecondarySwitch.setVisibility(View.GONE);
                }

                // Tapping an address label opens the address explanation, or for a missing
                // secondary address the offer to add one.
                TextView primaryEmailTextView = (TextView)itemView.findViewById(AppResources.id.primary_email_textview);
                primaryEmailTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        explainPrimaryEmail();
                    }
                });

                TextView secondaryEmailTextView = (TextView)itemView.findViewById(AppResources.id.secondary_email_textview);
                secondaryEmailTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        explainSecondaryEmail();
                    }
                });

                // Each category label opens explainEmailType with its own text as title and a
                // fixed description string as message.
                TextView whatsNewTextView = (TextView)itemView.findViewById(AppResources.id.whats_new_textview);
                whatsNewTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TextView textView = (TextView)view;
                        explainEmailType(textView.getText().toString(),
                                         getString(AppResources.string.emails_textview_description_whats_new));
                    }
                });

                TextView newFeaturesTextView = (TextView)itemView.findViewById(AppResources.id.new_features_textview);
                newFeaturesTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TextView textView = (TextView)view;
                        explainEmailType(textView.getText().toString(),
                                getString(AppResources.string.emails_textview_description_new_features));
                    }
                });

                TextView specialNewsTextView = (TextView)itemView.findViewById(AppResources.id.special_news_textview);
                specialNewsTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TextView textView = (TextView)view;
                        explainEmailType(textView.getText().toString(),
                                getString(AppResources.string.emails_textview_description_special_news));
                    }
                });

                TextView drawingWinnersTextView = (TextView)itemView.findViewById(AppResources.id.drawing_winners_textview);
                drawingWinnersTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TextView textView = (TextView)view;
                        explainEmailType(textView.getText().toString(),
                                getString(AppResources.string.emails_textview_description_drawing_winners));
                    }
                });
                TextView memberInquiriesTextView = (TextView)itemView.findViewById(AppResources.id.member_inquiries_textview);
                memberInquiriesTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TextView textView = (TextView)view;
                        explainEmailType(textView.getText().toString(),
                                getString(AppResources.string.emails_textview_description_member_inquiries));
                    }
                });

                TextView recordTripTextView = (TextView)itemView.findViewById(AppResources.id.record_trips_textview);
                recordTripTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TextView textView = (TextView)view;
                        explainEmailType(textView.getText().toString(),
                                getString(AppResources.string.emails_textview_description_record_trips));
                    }
                });

                TextView raceUpdatesTextView = (TextView)itemView.findViewById(AppResources.id.races_textview);
                raceUpdatesTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TextView textView = (TextView)view;
                        explainEmailType(textView.getText().toString(),
                                getString(AppResources.string.emails_textview_description_race_updates));
                    }
                });
            }
        }

        /**
         * Switch states are set only once a fetch has stored an updated date; before that the
         * switches keep whatever state they had.
         */
        private void bind(int viewType) {
            super.bind(viewType);

            if (viewType == LIST_ITEM_EMAILS) {
                // The guard covers every setChecked below, so rebinding never sends a save
                // request.
                mSystemUpdatingSwitches = true;

                if (EmailNotifications.get().getUpdatedDate() != null) {
                    // A primary address that is null or empty forces all primary switches off,
                    // whatever flags were fetched.
                    if (EmailNotifications.get().getPrimary().getEmail() == null ||
                        EmailNotifications.get().getPrimary().getEmail().isEmpty()) {
                        mWhatsNewPrimarySwitch.setChecked(false);
                        mNewFeaturesPrimarySwitch.setChecked(false);
                        mSpecialNewsPrimarySwitch.setChecked(false);
                        mDrawingWinnersPrimarySwitch.setChecked(false);
                        mMemberInquiriesPrimarySwitch.setChecked(false);
                        mRecordTripsPrimarySwitch.setChecked(false);
                        mRacesPrimarySwitch.setChecked(false);
                        mAutoRecordPrimarySwitch.setChecked(false);
                    } else {
                        mWhatsNewPrimarySwitch.setChecked(EmailNotifications.get().getPrimary().isWhatsNew());
                        mNewFeaturesPrimarySwitch.setChecked(EmailNotifications.get().getPrimary().isFeatures());
                        mSpecialNewsPrimarySwitch.setChecked(EmailNotifications.get().getPrimary().isSpecial());
                        mDrawingWinnersPrimarySwitch.setChecked(EmailNotifications.get().getPrimary().isDrawing());
                        mMemberInquiriesPrimarySwitch.setChecked(EmailNotifications.get().getPrimary().isMember());
                        mRecordTripsPrimarySwitch.setChecked(EmailNotifications.get().getPrimary().isRecord());
                        mRacesPrimarySwitch.setChecked(EmailNotifications.get().getPrimary().isRaces());
                        mAutoRecordPrimarySwitch.setChecked(EmailNotifications.get().getPrimary().isAutoRecord());
                    }

                    if (EmailNotifications.get().getSecondary().getEmail() == null ||
                        EmailNotifications.get().getSecondary().getEmail().isEmpty()) {
                        // This call clears the guard when it returns; the lines after it only
                        // clear it again.
                        turnOffSecondaryEmailSwitches();
                    } else {
                        mWhatsNewSecondarySwitch.setChecked(EmailNotifications.get().getSecondary().isWhatsNew());
                        mNewFeaturesSecondarySwitch.setChecked(EmailNotifications.get().getSecondary().isFeatures());
                        mSpecialNewsSecondarySwitch.setChecked(EmailNotifications.get().getSecondary().isSpecial());
                        mDrawingWinnersSecondarySwitch.setChecked(EmailNotifications.get().getSecondary().isDrawing());
                        mMemberInquiriesSecondarySwitch.setChecked(EmailNotifications.get().getSecondary().isMember());
                        mRecordTripsSecondarySwitch.setChecked(EmailNotifications.get().getSecondary().isRecord());
                        mRacesSecondarySwitch.setChecked(EmailNotifications.get().getSecondary().isRaces());
                        mAutoRecordSecondarySwitch.setChecked(EmailNotifications.get().getSecondary().isAutoRecord());
                    }
                }

                mSystemUpdatingSwitches = false;
            }
        }
    }

    /**
     * Footer row of plain text with fixed styling: not clickable as a whole, 16dp text, 1.3
     * line-spacing multiplier, and a link movement method so the span inside can receive taps.
     */
    private class FooterViewHolder extends EmailHolder {
        private final TextView mTextView;

        private FooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_footer_text);

            itemView.setClickable(false);

            mTextView = (TextView)itemView.findViewById(AppResources.id.list_footer_textview);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

            mTextView.setLineSpacing(0.0f, 1.3f);

            // The color is only set while attached, since it is read through the activity.
            if (getActivity() != null) {
                mTextView.setTextColor(getActivity().getColor(AppResources.color.colorGrayDark));
            }

            mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        /**
         * The footer shows text only when at least one recurring trip is counted; otherwise it is
         * blanked so a reused holder drops earlier text.
         */
        private void bind(int viewType) {
            super.bind(viewType);

            // Provide a link back to the trip profiles screen.
            if (EmailNotifications.get().getRecurringTripCount() > 0) {
                String linkText = getString(AppResources.string.emails_textview_link_recurring_trips);
                String descriptionText = getString(AppResources.string.emails_textview_description_recurring_trips, linkText);
                SpannableString spannableString = new SpannableString(descriptionText);

                // The link text is found inside the formatted description to place the clickable
                // span; for example, link text of length 14 found at index 20 gives a span from 20
                // to 34. The description string must contain the link text, since indexOf
                // otherwise returns -1 and setSpan rejects a negative start.
                final int startIndex = descriptionText.indexOf(linkText);
                final int endIndex = startIndex + linkText.length();

                spannableString.setSpan(new BaseClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        // Calls the base span's click handling first, then opens the trip list.
                        super.onClick(view);
                        showTripProfiles();
                    }
                }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                mTextView.setText(spannableString);
            } else {
                mTextView.setText("");
            }
        }
    }

    /**
     * Clears the back stack, then swaps the bottom navigation content to a new MeFragment; the
     * swap is skipped when no activity is attached.
     */
    private void showContactInfo() {
        BottomNavActivity parent = (BottomNavActivity)getActivity();

        clearBackStack();

        MeFragment fragment = MeFragment.newInstance(null, 0, 0,
                true, false, false, false, false,
                false, false, false, false, false,
                false, false, false, false, false,
                false, false, false, false, false,
                false, false, false, false, false,
                false, false, false, false, false,
                false, false, false, false, false,
                false, false, false, false);

        if (parent != null)
            parent.changeBottomNavFragment(fragment);
    }

    /**
     * Same pattern as showContactInfo, but opens a TripsFragment.
     */
    private void showTripProfiles() {
        BottomNavActivity parent = (BottomNavActivity)getActivity();

        clearBackStack();

        TripsFragment tripsFragment = TripsFragment.newInstance(false, false, false, false,
                false, false, false, false, false, true, false,
                false, false, false, -1,
                -1, null, null, null, null, -1);

        if (parent != null) {
            parent.changeBottomNavFragment(tripsFragment);
        }
    }
}
