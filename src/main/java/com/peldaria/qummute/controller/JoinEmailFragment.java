/*
 * Runs an email sign-up form as one RecyclerView whose seven rows follow the fixed order in
 * mListItems. Text watchers copy each edit into mFirstName, mLastName, mEmail and mPassword, which
 * checkToCreateAccount later trims, validates and submits. The menu item, the submit button and
 * the keyboard's done action all start that check. A failed check scrolls to the field and points
 * a callout at it; a passing check asks User whether the email is taken. Replies arrive as
 * EventBus messages on the main thread: a taken email offers sign-in, a free one triggers
 * joinWithEmail, and failures show an error dialog.
 */
package com.peldaria.qummute.controller;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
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
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.R;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.FormCheck;
import com.peldaria.qummute.model.User;
import com.peldaria.qummute.view.BaseClickableSpan;
import com.peldaria.qummute.view.BaseEditText;
import com.peldaria.qummute.view.CalloutView;
import com.peldaria.qummute.view.Format;
import com.peldaria.qummute.view.SystemActivityDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JoinEmailFragment extends BaseFragment
{
    private static final String TAG = "QM_JoinEmailFragment";

    /**
     * Bundle keys written by newInstance and read back in onCreate; the prefill keys are present
     * only when the caller passed a non-null value.
     */
    private static final String ARGUMENT_PREFILL_EMAIL = "prefill_email";
    private static final String ARGUMENT_PREFILL_PASSWORD = "prefill_password";

    /**
     * Returned by getFragmentContainerType.
     */
    public static final int FRAGMENT_CONTAINER_TYPE = 2;

    /**
     * Partner ids that are passed through unchanged to joinWithEmail.
     */
    private static final String ARGUMENT_PARTNER_ORG_ID = "partner_org_id";
    private static final String ARGUMENT_PARTNER_ORG_AFFILIATION_ID = "partner_org_affiliation_id";

    // Error types
    private static final int ERROR_FIRST_NAME_BLANK = 1;
    /**
     * Each error constant is also stored as the callout's tag, so the show methods can tell
     * whether the callout already shows that exact error. The first three also select how a
     * TitleTextInputViewHolder is configured.
     */
    private static final int ERROR_LAST_NAME_BLANK = 2;
    private static final int ERROR_EMAIL_BLANK = 3;
    private static final int ERROR_EMAIL_INVALID = 4;
    private static final int ERROR_PASSWORD_BLANK = 5;
    private static final int ERROR_PASSWORD_INVALID = 6;

    // List item types
    private static final int LIST_ITEM_FIRST_NAME = 1;
    /**
     * List item values identify rows in mListItems. The order of that list, not these numbers,
     * sets the row positions.
     */
    private static final int LIST_ITEM_LAST_NAME = 2;
    private static final int LIST_ITEM_EMAIL = 3;
    private static final int LIST_ITEM_PASSWORD = 4;
    private static final int LIST_ITEM_HEADER = 5;
    private static final int LIST_ITEM_JOIN = 6;
    private static final int LIST_ITEM_FOOTER = 7;

    // Recycler view types
    private static final int RECYCLER_VIEW_TYPE_FIRST_NAME = 8;
    /**
     * View types 8 to 14 are kept apart from the list item values 1 to 7, and getItemViewType maps
     * one set to the other one-to-one.
     */
    private static final int RECYCLER_VIEW_TYPE_LAST_NAME = 9;
    private static final int RECYCLER_VIEW_TYPE_EMAIL = 10;
    private static final int RECYCLER_VIEW_TYPE_PASSWORD = 11;
    private static final int RECYCLER_VIEW_TYPE_HEADER = 12;
    private static final int RECYCLER_VIEW_TYPE_JOIN = 13;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 14;

    // Menu
    private Menu mOptionsMenu;
    /**
     * Set by updateOptionsMenu after each inflation and compared by identity in
     * onMenuItemSelected.
     */
    private MenuItem mSubmitMenuItem;

    // RecyclerView
    private RecyclerView mRecyclerView;
    private JoinEmailAdapter mAdapter;
    /**
     * Only used as a focus target: clearFormFocus moves focus here to take it off the form's edit
     * texts.
     */
    private TextView mEmptyListTextView;

    // Array list of various items to show in the main list
    private List<Integer> mListItems;

    // Adapter views
    private TitleTextInputViewHolder mFirstNameView;
    /**
     * Row holders are cached here, one per row type, and onCreateViewHolder hands them back
     * instead of building new ones. onDestroyView nulls them, so the next view gets fresh holders.
     */
    private TitleTextInputViewHolder mLastNameView;
    private TitleTextInputViewHolder mEmailView;
    private PasswordInputViewHolder mPasswordView;
    private HeaderViewHolder mHeaderView;
    private ButtonViewHolder mJoinView;
    private FooterViewHolder mFooterView;

    /**
     * Saving dialog shown while the email check and the join run. The in-use and failure handlers
     * and onPause hide it, and onDestroyView dismisses it.
     */
    private SystemActivityDialog mSystemActivityDialog;

    /**
     * One shared callout shows whichever validation error is current, and its tag records which
     * error that is.
     */
    private CalloutView mCalloutError;
    /**
     * Both dialogs are built on first use and reused for every later show.
     */
    private Dialog mEmailInUseDialog;
    private Dialog mErrorJoiningDialog;

    /**
     * Form values. They start empty so trim and length checks work before any typing, and the text
     * watchers overwrite them on every edit.
     */
    private String mFirstName = "";
    private String mLastName = "";
    private String mEmail = "";
    private String mPassword = "";

    /**
     * These stay 0 when the fragment has no arguments.
     */
    private int mPartnerOrgId;
    private int mPartnerOrgAffiliationId;

    /**
     * A null email or password is not stored, so the matching field keeps its empty default in
     * onCreate. The partner ids are always stored.
     */
    public static JoinEmailFragment newInstance(String email, String password, int partnerOrgId, int partnerOrgAffiliationId)
    {
        Bundle args = new Bundle();

        args.putInt(ARGUMENT_PARTNER_ORG_ID, partnerOrgId);
        args.putInt(ARGUMENT_PARTNER_ORG_AFFILIATION_ID, partnerOrgAffiliationId);

        if (email != null) args.putString(ARGUMENT_PREFILL_EMAIL, email);
        if (password != null) args.putString(ARGUMENT_PREFILL_PASSWORD, password);

        JoinEmailFragment fragment = new JoinEmailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Row order of the form. positionForListItem and the adapter both read this list, so
        // reordering it moves the rows and their scroll targets together.
        mListItems = new ArrayList<>();
        mListItems.add(LIST_ITEM_FIRST_NAME);
        mListItems.add(LIST_ITEM_LAST_NAME);
        mListItems.add(LIST_ITEM_EMAIL);
        mListItems.add(LIST_ITEM_PASSWORD);
        mListItems.add(LIST_ITEM_HEADER);
        mListItems.add(LIST_ITEM_JOIN);
        mListItems.add(LIST_ITEM_FOOTER);

        Bundle arguments = getArguments();
        if (arguments != null)
        {
            mPartnerOrgId = arguments.getInt(ARGUMENT_PARTNER_ORG_ID);
            mPartnerOrgAffiliationId = arguments.getInt(ARGUMENT_PARTNER_ORG_AFFILIATION_ID);

            // Handle passed in email and password
            if (arguments.containsKey(ARGUMENT_PREFILL_EMAIL)) mEmail = arguments.getString(ARGUMENT_PREFILL_EMAIL);
            if (arguments.containsKey(ARGUMENT_PREFILL_PASSWORD)) mPassword = arguments.getString(ARGUMENT_PREFILL_PASSWORD);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Registered here and unregistered in onDestroyView. greenrobot EventBus throws if the
        // same subscriber is registered twice, so these two calls must stay paired per view.
        EventBus.getDefault().register(this);

        View v = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        matchActivityBackgroundColor(v);

        mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        SwipeRefreshLayout swipeContainer = v.findViewById(R.id.swipe_container);
        // Pull-to-refresh is turned off, and no refresh listener is set anywhere in this class.
        swipeContainer.setEnabled(false);

        // Empty list if needed
        mEmptyListTextView = (TextView) v.findViewById(R.id.empty_text_view);

        // Dialog
        mSystemActivityDialog = new SystemActivityDialog(getActivity());

        // Callout
        mCalloutError = new CalloutView(getActivity(), 1);

        // Set up options menu
        requireActivity().addMenuProvider(new MenuProvider()
        {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater)
            {
                // The provider is bound to the view lifecycle, so it is removed along with the
                // view. The menu is kept so that onResume can rebuild it through
                // updateOptionsMenu.
                mOptionsMenu = menu;
                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem)
            {
                // Identity check against the item found after the latest inflation. Any other item
                // gets false, which leaves it to other menu providers.
                if (menuItem == mSubmitMenuItem)
                {
                    checkToCreateAccount();
                    return true;
                }
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return v;
    }

    /**
     * Clears and re-inflates the single-item menu, retitles its item as submit and remembers that
     * item for onMenuItemSelected. Nothing happens before onCreateMenu has supplied a menu, or
     * while the fragment is detached.
     */
    private void updateOptionsMenu()
    {
        if (getActivity() != null)
        {
            if (mOptionsMenu != null)
            {
                mOptionsMenu.clear();
                getActivity().getMenuInflater().inflate(R.menu.single_option, mOptionsMenu);

                mSubmitMenuItem = mOptionsMenu.findItem(R.id.menu_item1);
                if (mSubmitMenuItem != null) mSubmitMenuItem.setTitle(getString(R.string.global_button_label_submit));
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Runs on every resume. updateUI is what attaches the adapter, so the list stays empty
        // until the first resume after the view is created.
        showActionBar();
        updateOptionsMenu();
        setTitle();
        updateUI();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Transient UI is hidden when the page pauses, but the callout and dialog objects are kept
        // for the next resume.
        mCalloutError.hide();
        mSystemActivityDialog.hide();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // If the user isn't logged in, clear the join-from-trip-planner flag when leaving this page
        if (!User.get(getActivity()).isLoggedIn())
        {
            User.get(getActivity()).setJoinOrSignInFromTripPlanner(false);
        }

        // Dropping the cached holders makes onCreateViewHolder inflate new ones against the next
        // view. The delayed first-name focus runnable checks mFirstNameView for null because of
        // this.
        mFirstNameView = null;
        mLastNameView = null;
        mEmailView = null;
        mPasswordView = null;
        mHeaderView = null;
        mJoinView = null;
        mFooterView = null;

        // Dismissed here rather than only hidden, since the view it belongs to is going away;
        // unregistering afterwards stops bus messages from reaching a fragment without a view.
        mSystemActivityDialog.dismiss();
        EventBus.getDefault().unregister(this);
    }

    private void setTitle()
    {
        if (getActivity() != null) getActivity().setTitle(getString(R.string.join_email_title));
    }

    private void updateUI()
    {
        updateAdapter();
    }

    /**
     * The adapter is created once per fragment and reattached to whichever RecyclerView is
     * current. The isAdded check skips the work once the fragment is detached.
     */
    private void updateAdapter()
    {
        if (isAdded())
        {
            if (mAdapter == null) mAdapter = new JoinEmailAdapter(mListItems);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * Fired when BaseEditText reports the keyboard dismissed; it takes focus off the form by
     * focusing the empty-list view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeyboardDismissed(BaseEditText.KeyboardDismissed message)
    {
        clearFormFocus();
    }

    private void clearFormFocus()
    {
        mEmptyListTextView.requestFocus();
    }

    /**
     * Builds a fresh clickable span whose click opens the legal documents page.
     */
    private BaseClickableSpan gotoLegalDocumentsSpan()
    {
        return new BaseClickableSpan()
        {
            @Override
            public void onClick(View widget)
            {
                super.onClick(widget);
                showLegalDocuments();
            }
        };
    }

    /**
     * Clears the back stack, then switches the bottom-nav content to a MoreFragment built with
     * only the fifth boolean true and all ids -1. The host must be a BottomNavActivity or the cast
     * throws. With no activity, the back stack is still cleared but no fragment is shown.
     */
    private void showLegalDocuments()
    {
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        clearBackStack();

        MoreFragment legalDocumentsFragment =
                MoreFragment.newInstance(
                        false, false, false, false, true, false, false, false, false, false, false, false, false,
                        false, -1, -1, -1, -1, -1, -1);

        if (bottomNavActivity != null) bottomNavActivity.changeBottomNavFragment(legalDocumentsFragment);
    }

    /**
     * Trims each value and writes it back into its field through updateEditText. It then reports
     * only the first failing rule, in this order: first name blank, last name blank, email blank,
     * password blank, email invalid, password invalid. Because blank checks come before format
     * checks, an invalid email with an empty password shows the password-blank error. Only when
     * every rule passes does it start the email-in-use check.
     */
    private void checkToCreateAccount()
    {
        mFirstName = mFirstName.trim();
        // updateEditText sets the force flag first, so this write-back does not hide a callout
        // that is already up. For example, pressing submit twice with a blank first name leaves
        // the same callout in place rather than hiding and redrawing it.
        if (mFirstNameView != null) mFirstNameView.updateEditText(mFirstName);
        boolean firstNameBlank = mFirstName.length() < 1;

        mLastName = mLastName.trim();
        if (mLastNameView != null) mLastNameView.updateEditText(mLastName);
        boolean lastNameBlank = mLastName.length() < 1;

        mEmail = mEmail.trim();
        if (mEmailView != null) mEmailView.updateEditText(mEmail);
        boolean emailBlank = mEmail.isEmpty();
        // Validity is computed even for a blank email. The blank branch is tested first, so
        // FormCheck's verdict on an empty string never chooses the message.
        boolean emailValid = FormCheck.validEmail(mEmail);

        mPassword = mPassword.trim();
        if (mPasswordView != null) mPasswordView.updateEditText(mPassword);
        boolean passwordBlank = mPassword.isEmpty();
        boolean passwordValid = FormCheck.validPassword(mPassword);

        if (firstNameBlank)
        {
            // The target row may be off screen. If it is fully visible, the error shows at once.
            // Otherwise a one-shot scroll listener waits for scrolling to stop with the row fully
            // visible, removes itself and then shows the error. If a scroll stops with the row
            // only partly visible, the listener stays attached until a later idle state passes the
            // test.
            int errorPosition = positionForListItem(LIST_ITEM_FIRST_NAME);
            if (positionCompletelyVisible(errorPosition))
            {
                showFirstNameBlankError();
            }
            else
            {
                RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener()
                {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState)
                    {
                        super.onScrollStateChanged(recyclerView, newState);

                        // Only SCROLL_STATE_IDLE counts, so the error appears once, after the
                        // smooth scroll has ended, and not during intermediate dragging or
                        // settling states.
                        if (errorPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE && positionCompletelyVisible(errorPosition))
                        {
                            mRecyclerView.removeOnScrollListener(this);
                            showFirstNameBlankError();
                        }
                    }
                };

                // The listener is attached before the scroll starts, so it sees every state change
                // of this scroll.
                mRecyclerView.addOnScrollListener(onScrollListener);
                mRecyclerView.smoothScrollToPosition(errorPosition);
            }
        }
        else if (lastNameBlank)
        {
            // Same show-now-or-scroll-then-show pattern as the first-name branch, aimed at the
            // last-name row.
            int errorPosition = positionForListItem(LIST_ITEM_LAST_NAME);
            if (positionCompletelyVisible(errorPosition))
            {
                showLastNameBlankError();
            }
            else
            {
                RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener()
                {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState)
                    {
                        super.onScrollStateChanged(recyclerView, newState);

                        if (errorPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE && positionCompletelyVisible(errorPosition))
                        {
                            mRecyclerView.removeOnScrollListener(this);
                            showLastNameBlankError();
                        }
                    }
                };

                mRecyclerView.addOnScrollListener(onScrollListener);
                mRecyclerView.smoothScrollToPosition(errorPosition);
            }
        }
        else if (emailBlank)
        {
            // Same pattern for the email row with the blank-email message.
            int errorPosition = positionForListItem(LIST_ITEM_EMAIL);
            if (positionCompletelyVisible(errorPosition))
            {
                showEmailBlankError();
            }
            else
            {
                RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener()
                {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState)
                    {
                        super.onScrollStateChanged(recyclerView, newState);

                        if (errorPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE && positionCompletelyVisible(errorPosition))
                        {
                            mRecyclerView.removeOnScrollListener(this);
                            showEmailBlankError();
                        }
                    }
                };

                mRecyclerView.addOnScrollListener(onScrollListener);
                mRecyclerView.smoothScrollToPosition(errorPosition);
            }
        }
        else if (passwordBlank)
        {
            // Same pattern for the password row with the blank-password message.
            int errorPosition = positionForListItem(LIST_ITEM_PASSWORD);
            if (positionCompletelyVisible(errorPosition))
            {
                showPasswordBlankError();
            }
            else
            {
                RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener()
                {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState)
                    {
                        super.onScrollStateChanged(recyclerView, newState);

                        if (errorPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE && positionCompletelyVisible(errorPosition))
                        {
                            mRecyclerView.removeOnScrollListener(this);
                            showPasswordBlankError();
                        }
                    }
                };

                mRecyclerView.addOnScrollListener(onScrollListener);
                mRecyclerView.smoothScrollToPosition(errorPosition);
            }
        }
        else if (!emailValid)
        {
            // Reached only when every field is non-blank. It targets the email row again, but with
            // the invalid-email message.
            int errorPosition = positionForListItem(LIST_ITEM_EMAIL);
            if (positionCompletelyVisible(errorPosition))
            {
                showEmailInvalidError();
            }
            else
            {
                RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener()
                {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState)
                    {
                        super.onScrollStateChanged(recyclerView, newState);

                        if (errorPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE && positionCompletelyVisible(errorPosition))
                        {
                            mRecyclerView.removeOnScrollListener(this);
                            showEmailInvalidError();
                        }
                    }
                };

                mRecyclerView.addOnScrollListener(onScrollListener);
                mRecyclerView.smoothScrollToPosition(errorPosition);
            }
        }
        else if (!passwordValid)
        {
            // Reached only when all fields are filled and the email is valid; it targets the
            // password row with the length message.
            int errorPosition = positionForListItem(LIST_ITEM_PASSWORD);
            if (positionCompletelyVisible(errorPosition))
            {
                showPasswordInvalidError();
            }
            else
            {
                RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener()
                {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState)
                    {
                        super.onScrollStateChanged(recyclerView, newState);

                        if (errorPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE && positionCompletelyVisible(errorPosition))
                        {
                            mRecyclerView.removeOnScrollListener(this);
                            showPasswordInvalidError();
                        }
                    }
                };

                mRecyclerView.addOnScrollListener(onScrollListener);
                mRecyclerView.smoothScrollToPosition(errorPosition);
            }
        }
        else
        {
            // All checks passed. Focus, keyboard and callout are cleared, and the saving dialog
            // stays up through both the email check and the join. Only the in-use and failure
            // handlers, onPause and onDestroyView take it down.
            clearFormFocus();
            closeKeyboard();
            mCalloutError.hide();

            mSystemActivityDialog.showSaving(true);
            // Replies are handled by the three EmailCheck subscribers below.
            User.get(getActivity()).checkIfEmailInUse(getActivity(), mEmail);
        }
    }

    /**
     * Email already registered: hides the saving dialog and offers to sign in. Cancel only closes
     * the alert and leaves the form as typed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmailCheckInUseMessage(User.EmailCheckInUseMessage message)
    {
        mSystemActivityDialog.hide();

        if (mEmailInUseDialog == null)
        {
            // Alert shown when the email is already in use, offering to sign in instead
            AlertDialog.Builder emailAlertDialog = new AlertDialog.Builder(getActivity());
            emailAlertDialog.setTitle(getString(R.string.global_alert_title_error));
            emailAlertDialog.setMessage(getString(R.string.join_email_alert_message_email_in_use));
            emailAlertDialog.setNegativeButton(android.R.string.cancel, null);
            emailAlertDialog.setPositiveButton(getString(R.string.global_button_label_sign_in), new AlertDialog.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // mEmail and mPassword are read when the button is tapped, not when the dialog
                    // was first built, so a reused dialog passes the latest form values to
                    // sign-in.
                    clearBackStack();

                    SignInEmailFragment fragment = SignInEmailFragment.newInstance(mEmail, mPassword);
                    showFragment(fragment, true);
                }
            });

            mEmailInUseDialog = emailAlertDialog.create();
        }
        mEmailInUseDialog.show();
    }

    /**
     * Email is free: starts the join with the trimmed form values, the operating region from
     * Branding and the partner ids from the arguments. The saving dialog is not hidden here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmailCheckNotInUseMessage(User.EmailCheckNotInUseMessage message)
    {
        User.get(getActivity()).joinWithEmail(
                getActivity(),
                mEmail,
                mPassword,
                mFirstName,
                mLastName,
                Branding.get(getActivity()).getOperatingRegionId(),
                mPartnerOrgId,
                mPartnerOrgAffiliationId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmailCheckFailedMessage(User.EmailCheckFailedMessage message)
    {
        failedToJoin();
    }

    /**
     * Join succeeded: the handler's only step is clearing the back stack.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJoinDoneMessage(User.JoinDoneMessage message)
    {
        clearBackStack();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJoinFailedMessage(User.JoinFailedMessage message)
    {
        failedToJoin();
    }

    /**
     * Shared by the email-check and join failures. It hides the saving dialog and shows one
     * reusable alert that has only an OK button.
     */
    private void failedToJoin()
    {
        mSystemActivityDialog.hide();

        if (mErrorJoiningDialog == null)
        {
            AlertDialog.Builder joinFailedAlertDialog = new AlertDialog.Builder(getActivity());
            joinFailedAlertDialog.setTitle(getString(R.string.global_alert_title_error));
            joinFailedAlertDialog.setMessage(getString(R.string.join_email_alert_message_error_creating_account));
            joinFailedAlertDialog.setPositiveButton(android.R.string.ok, null);

            mErrorJoiningDialog = joinFailedAlertDialog.create();
        }
        mErrorJoiningDialog.show();
    }

    /**
     * Each row type appears once in mListItems, so each cached holder is created at most once per
     * view. onBindViewHolder binds the cached field that matches the row, not the holder argument.
     */
    private class JoinEmailAdapter extends RecyclerView.Adapter<JoinEmailHolder>
    {
        private final List<Integer> mListItems;

        private JoinEmailAdapter(List<Integer> listItems)
        {
            mListItems = listItems;
        }

        @Override
        public JoinEmailHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

            switch (viewType)
            {
                case RECYCLER_VIEW_TYPE_FIRST_NAME:
                    if (mFirstNameView == null)
                    {
                        mFirstNameView = new TitleTextInputViewHolder(layoutInflater, parent, ERROR_FIRST_NAME_BLANK);

                        // The first-name field takes focus and opens the keyboard 300 ms after its
                        // holder is made. The no-argument Handler posts to the calling thread's
                        // looper, which is the UI thread here. The null check covers a view
                        // destroyed in the meantime.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (mFirstNameView == null) return;
                                mFirstNameView.getEditText().requestFocus();
                                showKeyboard();
                            }
                        }, 300);
                    }
                    return mFirstNameView;

                case RECYCLER_VIEW_TYPE_LAST_NAME:
                    if (mLastNameView == null) mLastNameView = new TitleTextInputViewHolder(layoutInflater, parent, ERROR_LAST_NAME_BLANK);
                    return mLastNameView;

                case RECYCLER_VIEW_TYPE_EMAIL:
                    if (mEmailView == null) mEmailView = new TitleTextInputViewHolder(layoutInflater, parent, ERROR_EMAIL_BLANK);
                    return mEmailView;

                case RECYCLER_VIEW_TYPE_PASSWORD:
                    // Unlike the other input rows, the password holder receives a list item value
                    // rather than an error value to choose its setup.
                    if (mPasswordView == null) mPasswordView = new PasswordInputViewHolder(layoutInflater, parent, LIST_ITEM_PASSWORD);
                    return mPasswordView;

                case RECYCLER_VIEW_TYPE_HEADER:
                    if (mHeaderView == null) mHeaderView = new HeaderViewHolder(layoutInflater, parent);
                    return mHeaderView;

                case RECYCLER_VIEW_TYPE_JOIN:
                    if (mJoinView == null) mJoinView = new ButtonViewHolder(layoutInflater, parent, LIST_ITEM_JOIN);
                    return mJoinView;

                // Any view type not matched above falls through to the footer holder, including
                // the footer's own type, 14.
                default:
                    if (mFooterView == null) mFooterView = new FooterViewHolder(layoutInflater, parent);
                    return mFooterView;
            }
        }

        @Override
        public void onBindViewHolder(JoinEmailHolder holder, int position)
        {
            // Binding only tags the row with its list item. All row content is set once in each
            // holder's constructor.
            int item = mListItems.get(position);
            switch (item)
            {
                case LIST_ITEM_FIRST_NAME:
                    mFirstNameView.bind(item);
                    break;

                case LIST_ITEM_LAST_NAME:
                    mLastNameView.bind(item);
                    break;

                case LIST_ITEM_EMAIL:
                    mEmailView.bind(item);
                    break;

                case LIST_ITEM_PASSWORD:
                    mPasswordView.bind(item);
                    break;

                case LIST_ITEM_HEADER:
                    mHeaderView.bind(item);
                    break;

                case LIST_ITEM_JOIN:
                    mJoinView.bind(item);
                    break;

                case LIST_ITEM_FOOTER:
                    mFooterView.bind(item);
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
            // The default -1 cannot occur for the fixed list built in onCreate, because each of
            // its seven values has a case.
            switch (mListItems.get(position))
            {
                case LIST_ITEM_FIRST_NAME:
                    return RECYCLER_VIEW_TYPE_FIRST_NAME;

                case LIST_ITEM_LAST_NAME:
                    return RECYCLER_VIEW_TYPE_LAST_NAME;

                case LIST_ITEM_EMAIL:
                    return RECYCLER_VIEW_TYPE_EMAIL;

                case LIST_ITEM_PASSWORD:
                    return RECYCLER_VIEW_TYPE_PASSWORD;

                case LIST_ITEM_HEADER:
                    return RECYCLER_VIEW_TYPE_HEADER;

                case LIST_ITEM_JOIN:
                    return RECYCLER_VIEW_TYPE_JOIN;

                case LIST_ITEM_FOOTER:
                    return RECYCLER_VIEW_TYPE_FOOTER;

                default:
                    return -1;
            }
        }
    }

    /**
     * Base row holder. It inflates the given layout without attaching it, and registers itself as
     * the row's click listener, whose onClick does nothing.
     */
    private abstract static class JoinEmailHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private JoinEmailHolder(LayoutInflater inflater, ViewGroup viewGroup, int layoutResourceId)
        {
            super(inflater.inflate(layoutResourceId, viewGroup, false));
            // setOnClickListener also makes the row clickable, which is why every subclass sets
            // clickable back to false after this constructor.
            itemView.setOnClickListener(this);
        }

        private void bind(int listItem)
        {
            // The tag is the list item value, for example 3 for the email row.
            itemView.setTag(listItem);
        }

        @Override
        public void onClick(View v)
        {
            // This is an inert base class
        }
    }

    private class HeaderViewHolder extends JoinEmailHolder
    {
        private HeaderViewHolder(LayoutInflater inflater, ViewGroup viewGroup)
        {
            // Reuses the footer text layout and its list_footer_textview as a centred header.
            super(inflater, viewGroup, R.layout.list_item_footer_text);

            TextView headerText = (TextView) itemView.findViewById(R.id.list_footer_textview);
            headerText.setTextAlignment(RecyclerView.TEXT_ALIGNMENT_CENTER);
            // LinkMovementMethod routes taps on the text to the clickable span set below.
            headerText.setMovementMethod(LinkMovementMethod.getInstance());

            // Get the text color so we can match it later for the member terms link
            int dialogTextColor = headerText.getCurrentTextColor();

            String memberTerms = getString(R.string.join_email_textview_member_terms);

            // The password description is formatted with the literal 8, the same number the
            // invalid-password callout uses. The terms text follows after a blank line and ends
            // with a newline.
            String title =
                    getString(R.string.join_email_textview_password_description, String.valueOf(8)) +
                            "\n\n" + memberTerms + "\n";

            SpannableString spannString = new SpannableString(title);

            // Find where the member terms text starts and ends
            int termsStart = title.indexOf(memberTerms);
            // indexOf returns the first occurrence of the terms text. Example: a 40-character
            // description that does not contain the terms text gives termsStart 42, after the two
            // newlines. With 12-character terms, termsEnd is 54.
            int termsEnd = termsStart + memberTerms.length();

            // Style the member terms part of the description with a link
            spannString.setSpan(gotoLegalDocumentsSpan(), termsStart, termsEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The link is also coloured with the text view's own current colour, which was read
            // above before any spans were set.
            spannString.setSpan(new ForegroundColorSpan(dialogTextColor), termsStart, termsEnd, 0);
            headerText.setText(spannString);

            // Let the touch come through to the textview
            itemView.setClickable(false);
            headerText.setClickable(true);
        }

        private void bind(int layouItem)
        {
            super.bind(layouItem);
        }
    }

    /**
     * Label-plus-edit-text row used for first name, last name and email. The error constant passed
     * in picks the label, hint, input type, length limit, prefill and which form field the watcher
     * writes.
     */
    private class TitleTextInputViewHolder extends JoinEmailHolder
    {
        private final ConstraintLayout mConstraintLayout;
        private final BaseEditText mEditText;

        /**
         * Set by updateEditText just before a programmatic setText and cleared by the next
         * afterTextChanged. That one change therefore does not hide the callout, while typing by
         * the user does.
         */
        private boolean mForceChangeText;

        ConstraintLayout getConstraintLayout()
        {
            return mConstraintLayout;
        }

        BaseEditText getEditText()
        {
            return mEditText;
        }

        private TitleTextInputViewHolder(LayoutInflater inflater, ViewGroup viewgroup, int errorType)
        {
            super(inflater, viewgroup, R.layout.list_item_title_edit_text);

            mConstraintLayout = itemView.findViewById(R.id.constraint_layout);
            TextView titleTextView = itemView.findViewById(R.id.title_textview);
            configureTypeTitle(titleTextView);

            mEditText = itemView.findViewById(R.id.edit_text);

            // Let the touch come through to the textview
            itemView.setClickable(false);
            titleTextView.setClickable(false);
            mEditText.setClickable(true);
            // Any touch in the field hides the error callout. performClick is called so that click
            // handling also runs for the touch.
            mEditText.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    mEditText.performClick();
                    mCalloutError.hide();
                    return false; // Important for this to return false so the touch comes through
                }
            });

            switch (errorType)
            {
                case ERROR_FIRST_NAME_BLANK:
                    titleTextView.setText(Format.label(getString(R.string.global_textview_label_firstname)));
                    mEditText.setHint(getString(R.string.global_edittext_hint_firstname));

                    // The keyboard capitalises each word, and BaseEditText.setMaxLength caps the
                    // entry at 32.
                    mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                    mEditText.setMaxLength(32);

                    // The saved value is set before the watcher is attached, so prefilling neither
                    // runs the watcher nor hides the callout. After the view is rebuilt, this also
                    // restores what was typed.
                    if (mFirstName != null) mEditText.setText(mFirstName);

                    mEditText.addTextChangedListener(new TextWatcher()
                    {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {}

                        @Override
                        public void afterTextChanged(Editable s)
                        {
                            mFirstName = s.toString();

                            // Hide the callout if we're actively typing
                            if (!mForceChangeText)
                            {
                                mCalloutError.hide();
                            }
                            else
                            {
                                mForceChangeText = false;
                            }
                        }
                    });
                    break;

                case ERROR_LAST_NAME_BLANK:
                    titleTextView.setText(Format.label(getString(R.string.global_textview_label_lastname)));
                    mEditText.setHint(getString(R.string.global_edittext_hint_lastname));

                    mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                    mEditText.setMaxLength(32);

                    // Same prefill-before-watcher order as the first-name case, and the same limit
                    // of 32.
                    if (mLastName != null) mEditText.setText(mLastName);

                    mEditText.addTextChangedListener(new TextWatcher()
                    {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {}

                        @Override
                        public void afterTextChanged(Editable s)
                        {
                            mLastName = s.toString();

                            // Hide the callout if we're actively typing
                            if (!mForceChangeText)
                            {
                                mCalloutError.hide();
                            }
                            else
                            {
                                mForceChangeText = false;
                            }
                        }
                    });
                    break;

                case ERROR_EMAIL_BLANK:
                    titleTextView.setText(Format.label(getString(R.string.global_textview_label_email)));
                    mEditText.setHint(getString(R.string.global_edittext_hint_email));

                    mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    // Email input type and a cap of 253.
                    mEditText.setMaxLength(253);

                    if (mEmail != null) mEditText.setText(mEmail);

                    mEditText.addTextChangedListener(new TextWatcher()
                    {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {}

                        @Override
                        public void afterTextChanged(Editable s)
                        {
                            mEmail = s.toString();

                            // Hide the callout if we're actively editing the text
                            if (!mForceChangeText)
                            {
                                mCalloutError.hide();
                            }
                            else
                            {
                                mForceChangeText = false;
                            }
                        }
                    });
                    break;
            }
        }

        private void bind(int layouItem)
        {
            super.bind(layouItem);
        }

        /**
         * Programmatic write. The flag makes the resulting afterTextChanged skip hiding the
         * callout, and that watcher still copies s back into the form field.
         */
        void updateEditText(String s)
        {
            mForceChangeText = true;
            mEditText.setText(s);
        }

        /**
         * Focuses the field and opens the keyboard only when it is not already focused.
         */
        void focusOnEditText()
        {
            if (!mEditText.hasFocus())
            {
                mEditText.requestFocus();
                showKeyboard();
            }
        }
    }

    /**
     * Gives every title label the same fixed width: 84 when Device.usingEnglish() is true and 115
     * otherwise, both passed through Device.scaledDimension. The input rows therefore line up, and
     * the text starts at the view's start edge.
     */
    private void configureTypeTitle(TextView textView)
    {
        int titlePx = (int) Device.scaledDimension(Device.usingEnglish() ? 84.0f : 115.0f);

        ViewGroup.LayoutParams lp = textView.getLayoutParams();
        lp.width = titlePx;
        textView.setLayoutParams(lp);

        textView.setTextAlignment(RecyclerView.TEXT_ALIGNMENT_VIEW_START);
    }

    /**
     * Password row. It works like the title input row but adds an eye icon that switches the text
     * between masked and plain.
     */
    private class PasswordInputViewHolder extends JoinEmailHolder
    {
        private final ConstraintLayout mConstraintLayout;
        private final BaseEditText mEditText;
        private final ImageView mIconView;

        /**
         * These stay null if the holder is built while no activity is attached.
         */
        private Drawable mShowPasswordDrawable;
        private Drawable mHidePasswordDrawable;

        private boolean mForceChangeText;

        ConstraintLayout getConstraintLayout()
        {
            return mConstraintLayout;
        }

        BaseEditText getEditText()
        {
            return mEditText;
        }

        private PasswordInputViewHolder(LayoutInflater inflater, ViewGroup viewgroup, int listItem)
        {
            super(inflater, viewgroup, R.layout.list_item_password);

            mConstraintLayout = itemView.findViewById(R.id.constraint_layout);

            TextView titleTextView = itemView.findViewById(R.id.title_textview);
            configureTypeTitle(titleTextView);

            mEditText = itemView.findViewById(R.id.edit_text);
            mIconView = itemView.findViewById(R.id.icon_imageview);

            // Let the touch come through to the textview
            itemView.setClickable(false);
            titleTextView.setClickable(false);
            mEditText.setClickable(true);
            mIconView.setClickable(true);
            mEditText.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    mEditText.performClick();
                    mCalloutError.hide();
                    return false; // Important for this to return false so the touch comes through
                }
            });

            if (getActivity() != null)
            {
                mShowPasswordDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_view);
                mHidePasswordDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_hide);

                mIconView.setImageDrawable(mShowPasswordDrawable);
                mIconView.setContentDescription(getString(R.string.global_imageview_content_description_show_password));
                mIconView.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.colorGrayLight, null), PorterDuff.Mode.SRC_IN);
            }

            mIconView.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    // Toggles only on ACTION_UP. The current drawable shows the state: the show
                    // icon means the text is masked, so a tap removes the masking and switches to
                    // the hide icon, and the next tap does the reverse.
                    if (event.getAction() == MotionEvent.ACTION_UP)
                    {
                        mIconView.performClick();

                        // Show pass
                        if (mIconView.getDrawable().equals(mShowPasswordDrawable))
                        {
                            mIconView.setImageDrawable(mHidePasswordDrawable);
                            mIconView.setContentDescription(getString(R.string.global_imageview_content_description_hide_password));
                            mEditText.setTransformationMethod(null);
                        }
                        else
                        {
                            mIconView.setImageDrawable(mShowPasswordDrawable);
                            mIconView.setContentDescription(getString(R.string.global_imageview_content_description_show_password));
                            mEditText.setTransformationMethod(new PasswordTransformationMethod());
                        }

                        // Puts the cursor back at the end of the text after the toggle.
                        if (mEditText.getText() != null) mEditText.setSelection(mEditText.getText().length());
                    }

                    return true; // So the touch doesn't come through
                }
            });

            switch (listItem)
            {
                case LIST_ITEM_PASSWORD:
                    titleTextView.setText(Format.label(getString(R.string.global_textview_label_password)));
                    mEditText.setHint(getString(R.string.join_email_textview_password_hint));

                    // Suggestions are off for the password. The field starts masked, which the eye
                    // icon can undo, and accepts up to 128.
                    mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                    mEditText.setTransformationMethod(new PasswordTransformationMethod());
                    mEditText.setMaxLength(128);

                    // As in the other input rows, the saved value is set before the watcher is
                    // attached, so prefilling does not touch the callout.
                    if (mPassword != null) mEditText.setText(mPassword);

                    mEditText.addTextChangedListener(new TextWatcher()
                    {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {}

                        @Override
                        public void afterTextChanged(Editable s)
                        {
                            mPassword = s.toString();

                            // Hide the callout if we're actively editing the text
                            if (!mForceChangeText)
                            {
                                mCalloutError.hide();
                            }
                            else
                            {
                                mForceChangeText = false;
                            }
                        }
                    });
                    // Done on the keyboard submits the form. The listener returns true for every
                    // action, so no action reaches the default handling.
                    mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
                    {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
                        {
                            if (actionId == EditorInfo.IME_ACTION_DONE)
                            {
                                checkToCreateAccount();
                            }
                            return true;
                        }
                    });
                    break;
            }
        }

        private void bind(int layoutItem)
        {
            super.bind(layoutItem);
        }

        void updateEditText(String s)
        {
            mForceChangeText = true;
            mEditText.setText(s);
        }

        void focusOnEditText()
        {
            if (!mEditText.hasFocus())
            {
                mEditText.requestFocus();
                showKeyboard();
            }
        }
    }

    /**
     * Button row. Only LIST_ITEM_JOIN configures the button: it is labelled submit, coloured with
     * the secondary colour when an activity is attached, and calls checkToCreateAccount on click.
     */
    private class ButtonViewHolder extends JoinEmailHolder
    {
        private ButtonViewHolder(LayoutInflater inflater, ViewGroup viewGroup, int buttonType)
        {
            super(inflater, viewGroup, R.layout.list_item_button);

            Button button = (Button) itemView.findViewById(R.id.button);

            // The row is made unclickable again after the base constructor, so only the button
            // takes taps.
            itemView.setClickable(false);
            button.setClickable(true);

            switch (buttonType)
            {
                case LIST_ITEM_JOIN:
                    button.setText(getString(R.string.global_button_label_submit));
                    if (getActivity() != null) button.setBackgroundColor(getActivity().getColor(R.color.colorSecondary));
                    button.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            checkToCreateAccount();
                        }
                    });
                    break;
            }
        }

        private void bind(int listItem)
        {
            super.bind(listItem);
        }
    }

    /**
     * Plain footer row; no content is set in code.
     */
    private class FooterViewHolder extends JoinEmailHolder
    {
        private FooterViewHolder(LayoutInflater inflater, ViewGroup viewGroup)
        {
            super(inflater, viewGroup, R.layout.list_item_footer);

            // Let the touch come through to the textview
            itemView.setClickable(false);
        }

        private void bind(int listItem)
        {
            super.bind(listItem);
        }
    }

    /**
     * Pattern shared by all six error methods. Focus the field, which opens the keyboard, then
     * rebuild the callout only when it is hidden or tagged with another error, so repeated submits
     * for the same error leave it untouched. The method requires mFirstNameView to exist, since it
     * is read without a null check.
     */
    private void showFirstNameBlankError()
    {
        final BaseEditText editText = mFirstNameView.getEditText();

        if (!editText.hasFocus()) mFirstNameView.focusOnEditText();

        if (!mCalloutError.isVisible() || mCalloutError.getCalloutTag() != ERROR_FIRST_NAME_BLANK)
        {
            mCalloutError.hide();
            mCalloutError.setText(getString(R.string.join_email_callout_message_enter_firstname));
            mCalloutError.setTextAlignment(RecyclerView.TEXT_ALIGNMENT_TEXT_START);

            mCalloutError.setNotchPosition(11);
            final ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) editText.getLayoutParams();
            // The notch aims at the edit text's left padding plus scaled 4 across, and its top
            // margin plus scaled 15 down. Example: with 24 px padding and a scale that turns 4
            // into 8, x is 32.
            mCalloutError.pointNotchTo(
                    editText.getPaddingLeft() + (int) Device.scaledDimension(4),
                    lp.topMargin + (int) Device.scaledDimension(15));

            mCalloutError.setCalloutTag(ERROR_FIRST_NAME_BLANK);
            // The callout is laid out against the edit text and the row's ConstraintLayout, and is
            // shown inside that same layout.
            mCalloutError.constrainView(editText, ConstraintSet.START, mFirstNameView.getConstraintLayout(), ConstraintSet.TOP, null, 2, null, 4);
            mCalloutError.show(mFirstNameView.getConstraintLayout());
        }
    }

    /**
     * Same as showFirstNameBlankError, for the last-name row and its own tag.
     */
    private void showLastNameBlankError()
    {
        final BaseEditText editText = mLastNameView.getEditText();

        if (!editText.hasFocus()) mLastNameView.focusOnEditText();

        if (!mCalloutError.isVisible() || mCalloutError.getCalloutTag() != ERROR_LAST_NAME_BLANK)
        {
            mCalloutError.hide();
            mCalloutError.setText(getString(R.string.join_email_callout_message_enter_lastname));
            mCalloutError.setTextAlignment(RecyclerView.TEXT_ALIGNMENT_TEXT_START);

            mCalloutError.setNotchPosition(11);
            final ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) editText.getLayoutParams();
            mCalloutError.pointNotchTo(
                    editText.getPaddingLeft() + (int) Device.scaledDimension(4),
                    lp.topMargin + (int) Device.scaledDimension(15));

            mCalloutError.setCalloutTag(ERROR_LAST_NAME_BLANK);
            mCalloutError.constrainView(editText, ConstraintSet.START, mLastNameView.getConstraintLayout(), ConstraintSet.TOP, null, 2, null, 4);
            mCalloutError.show(mLastNameView.getConstraintLayout());
        }
    }

    /**
     * Same as showFirstNameBlankError, for the email row with the blank-email tag.
     */
    private void showEmailBlankError()
    {
        final BaseEditText editText = mEmailView.getEditText();

        if (!editText.hasFocus()) mEmailView.focusOnEditText();

        if (!mCalloutError.isVisible() || mCalloutError.getCalloutTag() != ERROR_EMAIL_BLANK)
        {
            mCalloutError.hide();
            mCalloutError.setText(getString(R.string.global_callout_message_enter_email));
            mCalloutError.setTextAlignment(RecyclerView.TEXT_ALIGNMENT_TEXT_START);

            mCalloutError.setNotchPosition(11);
            final ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) editText.getLayoutParams();
            mCalloutError.pointNotchTo(
                    editText.getPaddingLeft() + (int) Device.scaledDimension(4),
                    lp.topMargin + (int) Device.scaledDimension(15));

            mCalloutError.setCalloutTag(ERROR_EMAIL_BLANK);
            mCalloutError.constrainView(editText, ConstraintSet.START, mEmailView.getConstraintLayout(), ConstraintSet.TOP, null, 2, null, 4);
            mCalloutError.show(mEmailView.getConstraintLayout());
        }
    }

    /**
     * Same as showFirstNameBlankError, for the password row with the blank-password tag.
     */
    private void showPasswordBlankError()
    {
        final BaseEditText editText = mPasswordView.getEditText();

        if (!editText.hasFocus()) mPasswordView.focusOnEditText();

        if (!mCalloutError.isVisible() || mCalloutError.getCalloutTag() != ERROR_PASSWORD_BLANK)
        {
            mCalloutError.hide();
            mCalloutError.setText(getString(R.string.global_callout_message_enter_password));
            mCalloutError.setTextAlignment(RecyclerView.TEXT_ALIGNMENT_TEXT_START);

            mCalloutError.setNotchPosition(11);
            final ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) editText.getLayoutParams();
            mCalloutError.pointNotchTo(
                    editText.getPaddingLeft() + (int) Device.scaledDimension(4),
                    lp.topMargin + (int) Device.scaledDimension(15));

            mCalloutError.setCalloutTag(ERROR_PASSWORD_BLANK);
            mCalloutError.constrainView(editText, ConstraintSet.START, mPasswordView.getConstraintLayout(), ConstraintSet.TOP, null, 2, null, 4);
            mCalloutError.show(mPasswordView.getConstraintLayout());
        }
    }

    /**
     * Uses the email row again but with a separate tag, so switching from the blank-email error to
     * this one rebuilds the callout.
     */
    private void showEmailInvalidError()
    {
        final BaseEditText editText = mEmailView.getEditText();

        if (!editText.hasFocus()) mEmailView.focusOnEditText();

        if (!mCalloutError.isVisible() || mCalloutError.getCalloutTag() != ERROR_EMAIL_INVALID)
        {
            mCalloutError.hide();
            mCalloutError.setText(getString(R.string.global_callout_message_invalid_email));
            mCalloutError.setTextAlignment(RecyclerView.TEXT_ALIGNMENT_TEXT_START);

            mCalloutError.setNotchPosition(11);
            final ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) editText.getLayoutParams();
            mCalloutError.pointNotchTo(
                    editText.getPaddingLeft() + (int) Device.scaledDimension(4),
                    lp.topMargin + (int) Device.scaledDimension(15));

            mCalloutError.setCalloutTag(ERROR_EMAIL_INVALID);
            mCalloutError.constrainView(editText, ConstraintSet.START, mEmailView.getConstraintLayout(), ConstraintSet.TOP, null, 2, null, 4);
            mCalloutError.show(mEmailView.getConstraintLayout());
        }
    }

    private void showPasswordInvalidError()
    {
        final BaseEditText editText = mPasswordView.getEditText();

        if (!editText.hasFocus()) mPasswordView.focusOnEditText();

        // Clears the password field, and through its watcher mPassword as well, so the user must
        // retype it. The force flag keeps this clear from hiding a callout that is already up.
        mPasswordView.updateEditText("");

        if (!mCalloutError.isVisible() || mCalloutError.getCalloutTag() != ERROR_PASSWORD_INVALID)
        {
            mCalloutError.hide();
            // Message formatted with the literal 8, the same number as in the header description.
            mCalloutError.setText(getString(R.string.global_callout_message_password_length, String.valueOf(8)));
            mCalloutError.setTextAlignment(RecyclerView.TEXT_ALIGNMENT_TEXT_START);

            mCalloutError.setNotchPosition(11);
            final ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) editText.getLayoutParams();
            mCalloutError.pointNotchTo(
                    editText.getPaddingLeft() + (int) Device.scaledDimension(4),
                    lp.topMargin + (int) Device.scaledDimension(15));

            mCalloutError.setCalloutTag(ERROR_PASSWORD_INVALID);
            mCalloutError.constrainView(editText, ConstraintSet.START, mPasswordView.getConstraintLayout(), ConstraintSet.TOP, null, 2, null, 4);
            mCalloutError.show(mPasswordView.getConstraintLayout());
        }
    }

    /**
     * Returns the index of the first matching entry in mListItems, or 0 when the value is absent.
     * Example: LIST_ITEM_PASSWORD (4) is the fourth entry, so the result is 3.
     */
    private int positionForListItem(int listItem)
    {
        int i = 0;
        for (int item : mListItems)
        {
            if (item == listItem) return i;
            i++;
        }

        return 0;
    }

    /**
     * True when the position lies between the first and last fully visible rows. When no row is
     * fully visible, both finders return RecyclerView.NO_POSITION (-1), so any non-negative
     * position tests false. A layout manager that is not a LinearLayoutManager would fail the
     * cast.
     */
    private boolean positionCompletelyVisible(int position)
    {
        boolean completelyVisible = false;

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

        if (linearLayoutManager != null)
        {
            if (position >= linearLayoutManager.findFirstCompletelyVisibleItemPosition() &&
                    position <= linearLayoutManager.findLastCompletelyVisibleItemPosition())
            {
                completelyVisible = true;
            }
        }

        return completelyVisible;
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
}
