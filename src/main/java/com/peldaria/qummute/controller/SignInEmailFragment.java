/*
 * Shows an email and password sign-in form as a five-row RecyclerView, checks the entries and
 * submits them through User.signInWithEmail. It also offers a forgot-password dialog that runs a
 * two-step email check and reset flow. The form rows are view holders cached in fragment fields,
 * and text watchers copy the typed text into mEmail and mPassword, so validation reads those
 * fields rather than the views. Validation errors appear in one shared CalloutView anchored to the
 * failing field, scrolling to it first when needed. Reset results arrive as EventBus messages, so
 * the fragment registers in onCreateView and unregisters in onDestroyView.
 */
package com.peldaria.qummute.controller;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.peldaria.qummute.model.BaseException;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.FormCheck;
import com.peldaria.qummute.model.User;
import com.peldaria.qummute.model.WebService;
import com.peldaria.qummute.view.BaseEditText;
import com.peldaria.qummute.view.CalloutView;
import com.peldaria.qummute.view.Format;
import com.peldaria.qummute.view.SystemActivityDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SignInEmailFragment extends BaseFragment {

	private static final String TAG = "QM_SignInEmailFragment";
	/**
	 * Returned by getFragmentContainerType for the BaseFragment contract.
	 */
	public static final int FRAGMENT_CONTAINER_TYPE = 2;

	/**
	 * Row identifiers; their order in mListItems, set in onCreate, fixes the on-screen order, and
	 * positionForListItem maps them back to adapter positions.
	 */
	private static final int LIST_ITEM_EMAIL = 1;
	private static final int LIST_ITEM_PASSWORD = 2;
	private static final int LIST_ITEM_HEADER = 3;
	private static final int LIST_ITEM_SIGN_IN = 4;
	private static final int LIST_ITEM_FOOTER = 5;

	/**
	 * View types handed to RecyclerView by getItemViewType; each maps to one cached holder in
	 * onCreateViewHolder.
	 */
	private static final int RECYCLER_VIEW_TYPE_EMAIL = 6;
	private static final int RECYCLER_VIEW_TYPE_PASSWORD = 7;
	private static final int RECYCLER_VIEW_TYPE_HEADER = 8;
	private static final int RECYCLER_VIEW_TYPE_SIGN_IN = 9;
	private static final int RECYCLER_VIEW_TYPE_FOOTER = 10;

	/**
	 * Tags stored on the shared callout, so repeating the same validation error leaves an already
	 * visible callout untouched.
	 */
	private static final int ERROR_EMAIL_BLANK = 1;
	private static final int ERROR_EMAIL_INVALID = 2;
	private static final int ERROR_PASSWORD_BLANK = 3;

	/**
	 * Bundle keys that newInstance writes only for non-null values and that onCreate reads once.
	 */
	private static final String ARGUMENT_PREFILL_EMAIL = "prefill_email";
	private static final String ARGUMENT_PREFILL_PASSWORD = "prefill_password";

	/**
	 * Row order of the form; the adapter receives this same list object, not a copy.
	 */
	private List<Integer> mListItems;

	/**
	 * One holder per row type, created on first demand by the adapter and nulled in onDestroyView;
	 * code that touches these after the view is gone sees null.
	 */
	private TitleTextInputViewHolder mEmailView;
	private PasswordInputViewHolder mPasswordView;
	private HeaderViewHolder mHeaderView;
	private ButtonViewHolder mSignInView;
	private FooterTextViewHolder mFooterView;

	// Data
	private RecyclerView mRecyclerView;
	/**
	 * Created once per fragment instance and set again on each new RecyclerView in updateAdapter.
	 */
	private SignInEmailAdapter mAdapter;
	/**
	 * Used only as a focus sink: requesting focus on it pulls focus off the form fields.
	 */
	private TextView mEmptyListTextView;

	/**
	 * One callout serves all three validation errors; it is hidden on pause, on any touch in a
	 * field and on typed edits.
	 */
	private CalloutView mCalloutError;

	// Sign in menu item
	private Menu mOptionsMenu;
	/**
	 * Captured in updateOptionsMenu; onMenuItemSelected compares against it by reference, so it
	 * must be refreshed whenever the menu is re-inflated.
	 */
	private MenuItem mSignInMenuItem;

	// Forget password dialog
	private Dialog mForgetPasswordDialog;
	/**
	 * Built together with the forgot-password dialog on the first footer tap; the reset event
	 * handlers read the address from it.
	 */
	private EditText mForgetPasswordEmailEditText;

	// User provided data
	private String mEmail = "";
	/**
	 * Kept in step with the fields by their text watchers; they start as the prefill values or as
	 * empty strings.
	 */
	private String mPassword = "";

	// Spinner
	private SystemActivityDialog mSystemActivityDialog;

	// Error resetting password alert
	private AlertDialog mErrorResettingPasswordDialog;

	// Fragment creation
	public static SignInEmailFragment newInstance(String prefillEmail, String prefillPassword) {
		Bundle args = new Bundle();

		if (prefillEmail != null) {
			args.putString(ARGUMENT_PREFILL_EMAIL, prefillEmail);
		}

		if (prefillPassword != null) {
			args.putString(ARGUMENT_PREFILL_PASSWORD, prefillPassword);
		}

		SignInEmailFragment signInEmailFragment = new SignInEmailFragment();
		signInEmailFragment.setArguments(args);

		return signInEmailFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Fixed row order: email, password, header, sign-in button, footer.
		mListItems = new ArrayList<>();
		mListItems.add(LIST_ITEM_EMAIL);
		mListItems.add(LIST_ITEM_PASSWORD);
		mListItems.add(LIST_ITEM_HEADER);
		mListItems.add(LIST_ITEM_SIGN_IN);
		mListItems.add(LIST_ITEM_FOOTER);

		// Check if we have arguments
		Bundle bundle = getArguments();

		if (bundle != null) {
			// Fill in the email
			if (bundle.containsKey(ARGUMENT_PREFILL_EMAIL)) {
				// The holders copy these values into their fields when created, so prefills must
				// be set here, before any view exists.
				mEmail = bundle.getString(ARGUMENT_PREFILL_EMAIL);
			}

			// Fill in the password
			if (bundle.containsKey(ARGUMENT_PREFILL_PASSWORD)) {
				mPassword = bundle.getString(ARGUMENT_PREFILL_PASSWORD);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registering with the EventBus service
		EventBus.getDefault().register(this);

		View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
		matchActivityBackgroundColor(view);

		// Create recycler view with linear layout manager
		mRecyclerView = view.findViewById(R.id.recycler_view);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

		// Create swipe refresh
		SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipe_container);
		// Pull-to-refresh from the shared layout is switched off for this form.
		swipeRefreshLayout.setEnabled(false);

		// Empty text view
		mEmptyListTextView = view.findViewById(R.id.empty_text_view);

		// Spinner for when submitting to server
		mSystemActivityDialog = new SystemActivityDialog(getActivity());

		// Callout
		mCalloutError = new CalloutView(getActivity(), 1);

		// Bound to the view lifecycle, so the provider is removed with the view and a recreated
		// view adds a fresh one instead of a duplicate.
		requireActivity().addMenuProvider(new MenuProvider() {
			@Override
			public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
				mOptionsMenu = menu;
				updateOptionsMenu();
			}

			@Override
			public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
				// The reference comparison works because mSignInMenuItem is taken from this same
				// menu in updateOptionsMenu.
				if (menuItem == mSignInMenuItem) {
					checkToSignIntoAccount();
					return true;
				}

				return false;
			}
		}, getViewLifecycleOwner(), Lifecycle.State.CREATED);

		return view;
	}

	private void updateOptionsMenu() {
		if (getActivity() != null && mOptionsMenu != null) {
			// Clearing first keeps repeated calls, from onCreateMenu and every onResume, from
			// stacking duplicate items.
			mOptionsMenu.clear();
			getActivity().getMenuInflater().inflate(R.menu.single_option, mOptionsMenu);

			// Get the sign in menu item and set the title
			mSignInMenuItem = mOptionsMenu.findItem(R.id.menu_item1);

			if (mSignInMenuItem != null) {
				mSignInMenuItem.setTitle(getString(R.string.global_button_label_sign_in));
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		showActionBar();
		// Menu, title and adapter are re-applied on every resume, not only the first.
		updateOptionsMenu();
		setTitle();
		updateUI();
	}

	@Override
	public void onPause() {
		super.onPause();

		// Hide the callout if it is visible
		mCalloutError.hide();

		// Hide spinner if it is visible
		mSystemActivityDialog.hide();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// The trip-planner flag is cleared only when no sign-in completed, so a successful sign-in
		// keeps it as it was.
		if (!User.get(getActivity()).isLoggedIn()) {
			User.get(getActivity()).setJoinOrSignInFromTripPlanner(false);
		}

		// Clear all cached view holders
		mEmailView = null;
		// Nulling the holders makes the adapter build new ones for the next view and lets the
		// delayed focus runnable see that the view is gone.
		mPasswordView = null;
		mHeaderView = null;
		mSignInView = null;
		mFooterView = null;

		// The spinner is dismissed here, where onPause only hid it.
		mSystemActivityDialog.dismiss();

		// Unregistering with the EventBus service
		EventBus.getDefault().unregister(this);
	}

	private void showForgetPasswordDialog() {
		// The caller must have built mForgetPasswordDialog first; the footer click handler does so
		// before calling this.
		mForgetPasswordDialog.show();

		// The keyboard request is delayed 300 ms so that it runs after the dialog has been shown.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showKeyboard(mForgetPasswordDialog);
			}
		}, 300);
	}

	// Interface methods
	@Override
	public int getFragmentContainerType() {
		return FRAGMENT_CONTAINER_TYPE;
	}

	@Override
	public String getTAG() {
		return TAG;
	}

	private void setTitle() {
		if (getActivity() != null) {
			getActivity().setTitle(getString(R.string.signin_title));
		}
	}

	private void updateUI() {
		updateAdapter();
	}

	// Adapter
	private void updateAdapter() {
		// The isAdded check skips the work once the fragment is detached; the same adapter
		// instance is reused across view recreation.
		if (isAdded()) {
			if (mAdapter == null) {
				mAdapter = new SignInEmailAdapter(mListItems);
			}

			mRecyclerView.setAdapter(mAdapter);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onKeyboardDismissed(BaseEditText.KeyboardDismissed keyboardDismissedEvent) {
		// Moves focus off the form fields whenever a BaseEditText reports that the keyboard was
		// dismissed.
		clearFormFocus();
	}

	private void clearFormFocus() {
		mEmptyListTextView.requestFocus();
	}

	/**
	 * Entry point shared by the menu item, the sign-in button and the password keyboard's Done
	 * action. Trims both values, writes them back into the fields, reports at most one error, and
	 * starts the sign-in only when none was found.
	 */
	public void checkToSignIntoAccount() {
		// Remove any extra white space
		if (mEmail != null) {
			mEmail = mEmail.trim();
		}

		if (mEmailView != null) {
			mEmailView.updateEditText(mEmail);
		}

		boolean hasErrors = false;

		// All checks are computed up front but applied in a fixed order: blank email, then blank
		// password, then invalid email. For example, email "abc" with an empty password reports
		// the blank password; the invalid email only shows on the next attempt.
		final boolean isEmailBlank = (mEmail == null || mEmail.isEmpty());
		final boolean isEmailValid = (mEmail != null && FormCheck.validEmail(mEmail));

		if (mPassword != null) {
			mPassword = mPassword.trim();
		}

		if (mPasswordView != null) {
			mPasswordView.updateEditText(mPassword);
		}

		boolean isPasswordBlank = (mPassword == null || mPassword.isEmpty());

		if (isEmailBlank) {
			hasErrors = true;

			final int errorPosition = positionForListItem(LIST_ITEM_EMAIL);

			// A fully visible row gets its callout at once; otherwise the callout waits until a
			// smooth scroll has brought the row fully into view, since it is placed inside that
			// row's layout.
			if (positionCompletelyVisible(errorPosition)) {
				showEmailBlankError();
			} else {
				// One-shot listener: once scrolling is idle and the row is fully visible, it
				// removes itself and then shows the error.
				mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
						super.onScrollStateChanged(recyclerView, newState);

						if (errorPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE && positionCompletelyVisible(errorPosition)) {
							mRecyclerView.removeOnScrollListener(this);
							showEmailBlankError();
						}
					}
				});

				mRecyclerView.smoothScrollToPosition(errorPosition);
			}
		} else if (isPasswordBlank) {
			hasErrors = true;

			final int errorPosition = positionForListItem(LIST_ITEM_PASSWORD);

			if (positionCompletelyVisible(errorPosition)) {
				showPasswordBlankError();
			} else {
				mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
						super.onScrollStateChanged(recyclerView, newState);

						if (errorPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE && positionCompletelyVisible(errorPosition)) {
							mRecyclerView.removeOnScrollListener(this);
							showPasswordBlankError();
						}
					}
				});

				mRecyclerView.smoothScrollToPosition(errorPosition);
			}
		} else if (!isEmailValid) {
			hasErrors = true;

			final int errorPosition = positionForListItem(LIST_ITEM_EMAIL);

			if (positionCompletelyVisible(errorPosition)) {
				showEmailInvalidError();
			} else {
				mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
						super.onScrollStateChanged(recyclerView, newState);

						if (errorPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE && positionCompletelyVisible(errorPosition)) {
							mRecyclerView.removeOnScrollListener(this);
							showEmailInvalidError();
						}
					}
				});

				mRecyclerView.smoothScrollToPosition(errorPosition);
			}
		}

		// Sign-in runs only with no errors and while attached; focus, keyboard and callout are
		// cleared before the signing-in spinner appears.
		if (!hasErrors && getActivity() != null) {
			clearFormFocus();

			// Hide keyboard
			closeKeyboard();

			// Hide callout if it is visible
			mCalloutError.hide();

			// Show signing in
			mSystemActivityDialog.showSigningIn(true);

			// Sign into account
			User.get(getActivity()).signInWithEmail(getActivity(), mEmail, mPassword, new WebService.SignInListener() {
				@Override
				public void onSignInComplete() {

					if (getActivity() != null) {
						// On success the back stack is popped by clearBackStack; the spinner is
						// not hidden on this path.
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Pop back stack till the main fragment
								clearBackStack();
							}
						});
					}
				}

				@Override
				public void onSignInFailed(final BaseException e) {

					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Updating UI elements that can only be updated by the UI thread
								failedToSignIn(e);
							}
						});
					}
				}
			});
		}
	}

	/**
	 * Linear scan of mListItems that returns 0 when the item is absent, so a missing row scrolls
	 * to the top instead of failing.
	 */
	private int positionForListItem(int listItem) {
		for (int i = 0; i < mListItems.size(); i++) {
			if (mListItems.get(i) == listItem) {
				return i;
			}
		}

		return 0;
	}

	private void showEmailBlankError() {

		// Focus on email if it doesn't already have focus
		final BaseEditText baseEditText = mEmailView.getEditText();

		if (!baseEditText.hasFocus()) {
			mEmailView.focusOnEditText();
		}

		// Only show callout for this field if the callout isn't already displayed
		if (mCalloutError.isVisible() && mCalloutError.getCalloutTag() == ERROR_EMAIL_BLANK) {
			return;
		}

		// Show callout with appropriate text
		mCalloutError.setText(getString(R.string.global_callout_message_enter_email));
		mCalloutError.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

		mCalloutError.setNotchPosition(11);
		ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) baseEditText.getLayoutParams();
		// The notch target is measured inside the row: the edit text's left padding and its top
		// margin, each plus a small scaled offset.
		mCalloutError.pointNotchTo(baseEditText.getPaddingLeft() + (int) Device.scaledDimension(4f), layoutParams.topMargin + (int) Device.scaledDimension(15f));

		// Align callout with this edit text's constraint layout
		mCalloutError.setCalloutTag(ERROR_EMAIL_BLANK);
		mCalloutError.constrainView(baseEditText, ConstraintSet.START, mEmailView.getConstraintLayout(), ConstraintSet.TOP, null, ConstraintSet.RIGHT, null, ConstraintSet.BOTTOM);
		mCalloutError.show(mEmailView.getConstraintLayout());
	}

	private void showPasswordBlankError() {

		// Focus on password if it doesn't already have focus
		final BaseEditText baseEditText = mPasswordView.getEditText();

		if (!baseEditText.hasFocus()) {
			mPasswordView.focusOnEditText();
		}

		// Only show callout for this field if the callout isn't already displayed
		if (mCalloutError.isVisible() && mCalloutError.getCalloutTag() == ERROR_PASSWORD_BLANK) {
			return;
		}

		// Show callout with appropriate text
		mCalloutError.setText(getString(R.string.global_callout_message_enter_password));
		mCalloutError.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

		mCalloutError.setNotchPosition(11);
		ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) baseEditText.getLayoutParams();
		mCalloutError.pointNotchTo(baseEditText.getPaddingLeft() + (int) Device.scaledDimension(4f), layoutParams.topMargin + (int) Device.scaledDimension(15f));

		// Align callout with this edit text's constraint layout
		mCalloutError.setCalloutTag(ERROR_PASSWORD_BLANK);
		mCalloutError.constrainView(baseEditText, ConstraintSet.START, mPasswordView.getConstraintLayout(), ConstraintSet.TOP, null, ConstraintSet.RIGHT, null, ConstraintSet.BOTTOM);
		mCalloutError.show(mPasswordView.getConstraintLayout());
	}

	private void showEmailInvalidError() {

		// Focus on email if it doesn't already have focus
		final BaseEditText baseEditText = mEmailView.getEditText();

		if (!baseEditText.hasFocus()) {
			mEmailView.focusOnEditText();
		}

		// Only show callout for this field if the callout isn't already displayed
		if (mCalloutError.isVisible() && mCalloutError.getCalloutTag() == ERROR_EMAIL_INVALID) {
			return;
		}

		// Show callout with appropriate text
		mCalloutError.setText(getString(R.string.global_callout_message_invalid_email));
		mCalloutError.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

		mCalloutError.setNotchPosition(11);
		ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) baseEditText.getLayoutParams();
		mCalloutError.pointNotchTo(baseEditText.getPaddingLeft() + (int) Device.scaledDimension(4f), layoutParams.topMargin + (int) Device.scaledDimension(15f));

		// Align callout with this edit text's constraint layout
		mCalloutError.setCalloutTag(ERROR_EMAIL_INVALID);
		mCalloutError.constrainView(baseEditText, ConstraintSet.START, mEmailView.getConstraintLayout(), ConstraintSet.TOP, null, ConstraintSet.RIGHT, null, ConstraintSet.BOTTOM);
		mCalloutError.show(mEmailView.getConstraintLayout());
	}

	/**
	 * Returns false without a layout manager. For example, with rows 0 to 3 fully on screen,
	 * position 4 (the footer) returns false; when no row is fully visible, both bounds are
	 * NO_POSITION (-1) and every row returns false.
	 */
	private boolean positionCompletelyVisible(int position) {
		LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

		if (linearLayoutManager == null) {
			return false;
		}

		return (position >= linearLayoutManager.findFirstCompletelyVisibleItemPosition() && position <= linearLayoutManager.findLastCompletelyVisibleItemPosition());
	}

	/**
	 * Second step of the reset flow: the address is in use, so a reset for it is requested. The
	 * address is read again from the dialog field rather than taken from sendPassword.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEmailCheckInUseMessage(User.EmailCheckInUseMessage emailCheckInUseMessage) {
		// Show sending alert
		mSystemActivityDialog.showSending(true);

		// Reset password
		User.get(getActivity()).resetPassword(getActivity(), mForgetPasswordEmailEditText.getText().toString().trim());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEmailCheckNotInUseMessage(User.EmailCheckNotInUseMessage emailCheckNotInUseMessage) {
		// Show an alert telling the user the address is not in use
		mSystemActivityDialog.hide();
		// 5001 selects the email-not-in-use message in showNewPasswordFailedAlert, which also
		// hides the spinner.
		showNewPasswordFailedAlert(5001);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEmailCheckFailedMessage(User.EmailCheckFailedMessage emailCheckFailedMessage) {
		// Show an alert telling the email status could not be confirmed
		showNewPasswordFailedAlert(-1);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onResetPasswordDoneMessage(User.ResetPasswordDoneMessage resetPasswordDoneMessage) {
		// The reset password request was completed, close the alert
		mSystemActivityDialog.hide();

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.signin_alert_title_password_sent));

		// With a non-empty sender address from Branding, the longer message gets the entered email
		// and that sender address twice; otherwise only the email is filled in.
		if (Branding.get(getActivity()).getSenderEmail() != null && !Branding.get(getActivity()).getSenderEmail().isEmpty()) {
			builder.setMessage(getString(R.string.signin_alert_message_password_sent_whitelist, mForgetPasswordEmailEditText.getText(), Branding.get(getActivity()).getSenderEmail(), Branding.get(getActivity()).getSenderEmail()));
		} else {
			builder.setMessage(getString(R.string.signin_alert_message_password_sent, mForgetPasswordEmailEditText.getText()));
		}

		builder.setPositiveButton(android.R.string.ok, null);
		// A new alert is built for each success, unlike the failure alert, which is reused.
		builder.create().show();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onResetPasswordFailedMessage(User.ResetPasswordFailedMessage resetPasswordFailedMessage) {
		// Show an error resetting password alert
		showNewPasswordFailedAlert((User.get(getActivity()).getErrorResetingPassword() != null ? User.get(getActivity()).getErrorResetingPassword().getErrorCode() : -1));
	}

	/**
	 * Builds the alert once and changes only its message on each call. 5002 gets the
	 * account-locked text, 5001 the missing-email text naming the trimmed address when the dialog
	 * field has one, and any other code the generic text.
	 */
	private void showNewPasswordFailedAlert(int errorCode) {
		mSystemActivityDialog.hide();

		if (mErrorResettingPasswordDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getString(R.string.signin_alert_title_password_not_sent));
			builder.setPositiveButton(android.R.string.ok, null);
			mErrorResettingPasswordDialog = builder.create();
		}

		switch (errorCode) {
			case 5002:
				// Account locked
				mErrorResettingPasswordDialog.setMessage(getString(R.string.signin_alert_message_account_locked));
				break;
			case 5001:
				// Email not in use
				if (mForgetPasswordEmailEditText != null && !mForgetPasswordEmailEditText.getText().toString().trim().isEmpty()) {
					mErrorResettingPasswordDialog.setMessage(getString(R.string.signin_alert_message_email_missing, mForgetPasswordEmailEditText.getText().toString().trim()));
				} else {
					mErrorResettingPasswordDialog.setMessage(getString(R.string.signin_alert_message_email_missing_generic));
				}
				break;
			default:
				mErrorResettingPasswordDialog.setMessage(getString(R.string.signin_alert_message_error_sending_password));
				break;
		}

		mErrorResettingPasswordDialog.show();
	}

	// Failed to sign in
	private void failedToSignIn(final BaseException exception) {
		// Hide the sign in message
		mSystemActivityDialog.hide();

		// Error alert
		AlertDialog.Builder builder;

		// Check for errors
		if (exception != null && exception.getErrorCode() == 5005) {
			builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(exception.getJSONObject().optString("app_name", "Error"));
			builder.setMessage(User.get(getActivity()).brandRedirectSignInErrorMessage(getActivity(), exception));
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(User.get(getActivity()).brandRedirectErrorUrlString(exception)));
					// The link opens in a new task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// No app can open this link, so the tap does nothing.
					}
				}
			});

			builder.show();
		} else {
			builder = new AlertDialog.Builder(getActivity());

			// Otherwise, 601 gets the account-locked title and text, 400 the bad-credentials text,
			// and any other code, or a null exception, the general sign-in error.
			if (exception != null && exception.getErrorCode() == 601) {
				builder.setTitle(getString(R.string.signin_alert_title_account_locked));
				builder.setMessage(getString(R.string.signin_alert_message_account_locked));
			} else if (exception != null && exception.getErrorCode() == 400) {
				builder.setTitle(getString(R.string.signin_alert_title_error_signing_in));
				builder.setMessage(getString(R.string.signin_alert_message_error_bad_credentials));
			} else {
				builder.setTitle(getString(R.string.signin_alert_title_error_signing_in));
				builder.setMessage(getString(R.string.signin_alert_message_error_signing_in));
			}

			builder.setPositiveButton(android.R.string.ok, null);
			builder.show();
		}
	}

	// Adapter
	private class SignInEmailAdapter extends RecyclerView.Adapter<SignInEmailHolder> {
		private final List<Integer> mListItems;

		private SignInEmailAdapter(List<Integer> listItems) {
			mListItems = listItems;
		}

		@NonNull
		@Override
		public SignInEmailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

			switch (viewType) {
				case RECYCLER_VIEW_TYPE_EMAIL:
					if (mEmailView == null) {
						mEmailView = new TitleTextInputViewHolder(layoutInflater, parent, LIST_ITEM_EMAIL);

						// The first email holder requests focus and the keyboard after 300 ms; the
						// null check covers a view destroyed in the meantime.
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (mEmailView != null) {
									mEmailView.getEditText().requestFocus();
									showKeyboard();
								}
							}
						}, 300);
					}

					return mEmailView;
				case RECYCLER_VIEW_TYPE_PASSWORD:
					if (mPasswordView == null) {
						mPasswordView = new PasswordInputViewHolder(layoutInflater, parent, LIST_ITEM_PASSWORD);
					}

					return mPasswordView;
				case RECYCLER_VIEW_TYPE_HEADER:
					if (mHeaderView == null) {
						mHeaderView = new HeaderViewHolder(layoutInflater, parent, LIST_ITEM_HEADER);
					}

					return mHeaderView;
				case RECYCLER_VIEW_TYPE_SIGN_IN:
					if (mSignInView == null) {
						mSignInView = new ButtonViewHolder(layoutInflater, parent, LIST_ITEM_SIGN_IN);
					}

					return mSignInView;
				case RECYCLER_VIEW_TYPE_FOOTER:
				default:
					if (mFooterView == null) {
						mFooterView = new FooterTextViewHolder(layoutInflater, parent, LIST_ITEM_FOOTER);
					}

					return mFooterView;
			}
		}

		@Override
		public void onBindViewHolder(SignInEmailHolder holder, int position) {
			// Each position binds the cached holder for its row rather than the holder passed in;
			// with one holder per type these are the same object.
			final int listItem = mListItems.get(position);

			switch (listItem) {
				case LIST_ITEM_EMAIL:
					mEmailView.bind(listItem);
					break;
				case LIST_ITEM_PASSWORD:
					mPasswordView.bind(listItem);
					break;
				case LIST_ITEM_HEADER:
					mHeaderView.bind(listItem);
					break;
				case LIST_ITEM_SIGN_IN:
					mSignInView.bind(listItem);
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

		@Override
		public int getItemViewType(int position) {
			final int listItem = mListItems.get(position);
			// -1 is returned for an unknown row, and onCreateViewHolder treats it as the footer.
			int viewType = -1;

			switch (listItem) {
				case LIST_ITEM_EMAIL:
					viewType = RECYCLER_VIEW_TYPE_EMAIL;
					break;
				case LIST_ITEM_PASSWORD:
					viewType = RECYCLER_VIEW_TYPE_PASSWORD;
					break;
				case LIST_ITEM_HEADER:
					viewType = RECYCLER_VIEW_TYPE_HEADER;
					break;
				case LIST_ITEM_SIGN_IN:
					viewType = RECYCLER_VIEW_TYPE_SIGN_IN;
					break;
				case LIST_ITEM_FOOTER:
					viewType = RECYCLER_VIEW_TYPE_FOOTER;
					break;
			}

			return viewType;
		}
	}

	// Abstract View Holder
	private abstract static class SignInEmailHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		/**
		 * The third argument is inflated as a layout resource; the subclasses pass their R.layout
		 * id here.
		 */
		private SignInEmailHolder(LayoutInflater layoutInflater, ViewGroup parent, int listItem) {
			super(layoutInflater.inflate(listItem, parent, false));
			// The row is registered as a click target with an empty handler; the subclasses then
			// mark their item views non-clickable.
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
		}

		private void bind(int listItem) {
			// Binding only tags the row view with its list item constant; the content is set once,
			// in each constructor.
			itemView.setTag(listItem);
		}
	}

	// View Holders
	private class TitleTextInputViewHolder extends SignInEmailHolder {
		private final ConstraintLayout mConstraintLayout;
		private final BaseEditText mEditText;

		/**
		 * Set by updateEditText, so the next afterTextChanged, caused by that programmatic
		 * setText, keeps the callout open and clears the flag.
		 */
		private boolean mForceChangeText;

		ConstraintLayout getConstraintLayout() {
			return mConstraintLayout;
		}

		BaseEditText getEditText() {
			return mEditText;
		}

		private TitleTextInputViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int listItem) {
			super(layoutInflater, parent, R.layout.list_item_title_edit_text);

			mConstraintLayout = itemView.findViewById(R.id.constraint_layout);
			TextView titleView = itemView.findViewById(R.id.title_textview);
			mEditText = itemView.findViewById(R.id.edit_text);

			itemView.setClickable(false);
			titleView.setClickable(false);
			mEditText.setClickable(true);

			// Any touch in the field hides the error callout; returning false lets the edit text
			// still handle the touch normally.
			mEditText.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					mEditText.performClick();
					mCalloutError.hide();
					return false;
				}
			});

			// Only the email row gets its label, hint, email keyboard, 253-character limit and
			// text watcher.
			if (listItem == LIST_ITEM_EMAIL) {
				titleView.setText(Format.label(getString(R.string.global_textview_label_email)));
				mEditText.setHint(getString(R.string.global_edittext_hint_email));
				mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				mEditText.setMaxLength(253);

				if (mEmail != null) {
					// The text is set before the watcher is added, so the prefill does not hide
					// anything or change mEmail.
					mEditText.setText(mEmail);
				}

				// Handle user input
				mEditText.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						// Every change, typed or programmatic, updates mEmail, which
						// checkToSignIntoAccount reads.
						mEmail = s.toString();

						// Hide callout if it's visible
						if (!mForceChangeText) {
							mCalloutError.hide();
						} else {
							mForceChangeText = false;
						}
					}
				});
			}
		}

		private void bind(int listItem) {
			super.bind(listItem);
		}

		void updateEditText(String text) {
			mForceChangeText = true;
			mEditText.setText(text);
		}

		/**
		 * Requests focus and the keyboard only when the field lacks focus, so a repeated error
		 * does not request them again.
		 */
		void focusOnEditText() {
			if (!mEditText.hasFocus()) {
				mEditText.requestFocus();
				showKeyboard();
			}
		}
	}

	private class PasswordInputViewHolder extends SignInEmailHolder  {
		private final ConstraintLayout mConstraintLayout;
		private final BaseEditText mEditText;
		private final ImageView mIconView;

		/**
		 * Same role as in the email holder: marks the next text change as programmatic.
		 */
		private boolean mForceChangeText;

		private Drawable mShowPasswordDrawable;
		private Drawable mHidePasswordDrawable;

		ConstraintLayout getConstraintLayout() {
			return mConstraintLayout;
		}

		BaseEditText getEditText() {
			return mEditText;
		}

		private PasswordInputViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int listItem) {
			super(layoutInflater, parent, R.layout.list_item_password);

			mConstraintLayout = itemView.findViewById(R.id.constraint_layout);
			TextView titleView = itemView.findViewById(R.id.title_textview);
			mEditText = itemView.findViewById(R.id.edit_text);
			mIconView = itemView.findViewById(R.id.icon_imageview);

			itemView.setClickable(false);
			titleView.setClickable(false);
			mEditText.setClickable(true);
			mIconView.setClickable(true);

			mEditText.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					mEditText.performClick();
					mCalloutError.hide();
					return false;
				}
			});

			// The eye icons and their gray tint load only while attached; the icon starts in the
			// show-password state.
			if (getActivity() != null) {
				mShowPasswordDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_view);
				mHidePasswordDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_hide);
				mIconView.setImageDrawable(mShowPasswordDrawable);
				mIconView.setContentDescription(getString(R.string.global_imageview_content_description_show_password));
				mIconView.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.colorGrayLight, null), PorterDuff.Mode.SRC_IN);
			}

			mIconView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Toggles only when the finger lifts. If the show icon is displayed, it
					// switches to hide and removes the transformation to reveal the text;
					// otherwise it masks the text again. Returning true consumes every touch on
					// the icon.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						mIconView.performClick();

						if (mIconView.getDrawable().equals(mShowPasswordDrawable)) {
							mIconView.setImageDrawable(mHidePasswordDrawable);
							mIconView.setContentDescription(getString(R.string.global_imageview_content_description_hide_password));
							mEditText.setTransformationMethod(null);
						} else {
							mIconView.setImageDrawable(mShowPasswordDrawable);
							mIconView.setContentDescription(getString(R.string.global_imageview_content_description_show_password));
							mEditText.setTransformationMethod(new PasswordTransformationMethod());
						}

						// Move the cursor to the end of the edit text
						if (mEditText.getText() != null) {
							mEditText.setSelection(mEditText.getText().length());
						}
					}

					return true;
				}
			});

			// Password-only setup: masked text, no suggestions, a 128-character limit, the
			// prefill, a watcher and the Done action.
			if (listItem == LIST_ITEM_PASSWORD) {
				titleView.setText(Format.label(getString(R.string.global_textview_label_password)));
				mEditText.setHint(getString(R.string.signin_textview_password_hint));
				mEditText.setInputType((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS));
				mEditText.setTransformationMethod(new PasswordTransformationMethod());
				mEditText.setMaxLength(128);

				if (mPassword != null) {
					mEditText.setText(mPassword);
				}

				// Handle user input
				mEditText.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						mPassword = s.toString();

						// Hide callout if it's visible
						if (!mForceChangeText) {
							mCalloutError.hide();
						} else {
							mForceChangeText = false;
						}
					}
				});

				// Listen for done button on the keyboard
				mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
				// Done runs the same validation as the sign-in button; returning true consumes
				// every editor action, Done or not.
				mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							checkToSignIntoAccount();
						}

						return true;
					}
				});
			}
		}

		private void bind(int listItem) {
			super.bind(listItem);
		}

		void updateEditText(String text) {
			mForceChangeText = true;
			mEditText.setText(text);
		}

		void focusOnEditText() {
			if (!mEditText.hasFocus()) {
				mEditText.requestFocus();
				showKeyboard();
			}
		}
	}

	private class FooterTextViewHolder extends SignInEmailHolder {

		private FooterTextViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int listItem) {
			super(layoutInflater, parent, R.layout.list_item_footer_text);
			// The text rather than the row is clickable; tapping it opens the forgot-password
			// dialog.
			itemView.setClickable(false);

			TextView textView = itemView.findViewById(R.id.list_footer_textview);
			textView.setClickable(true);

			if (listItem == LIST_ITEM_FOOTER) {
				textView.setText(getString(R.string.signin_textview_forgot_password));
				textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog is built on the first tap and reused after that; its field is
						// kept in mForgetPasswordEmailEditText for the event handlers.
						if (mForgetPasswordDialog == null && getActivity() != null) {
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

							View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_text_entry, mRecyclerView, false);

							// Reference the input field
							mForgetPasswordEmailEditText = view.findViewById(R.id.edit_text);
							mForgetPasswordEmailEditText.setHint(getString(R.string.global_edittext_hint_enter_email));

							// Offset the margins by the edit text's padding
							ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mForgetPasswordEmailEditText.getLayoutParams();
							// The field's padding is subtracted from its margins, so its text, not
							// its box, lines up with the margin.
							layoutParams.leftMargin -= mForgetPasswordEmailEditText.getPaddingLeft();
							layoutParams.rightMargin -= mForgetPasswordEmailEditText.getPaddingRight();
							view.setLayoutParams(layoutParams);

							// Set email keyboard
							mForgetPasswordEmailEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

							// Listen for done
							mForgetPasswordEmailEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
							mForgetPasswordEmailEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
								@Override
								public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {

									if (actionId == EditorInfo.IME_ACTION_DONE) {
										// Done on the keyboard and the send button both go to
										// sendPassword.
										sendPassword();
									}

									return true;
								}
							});

							// Set the new view
							builder.setView(view);

							// Set the message
							builder.setMessage(getString(R.string.signin_forgot_password_textview_instructions));

							// Set up the buttons
							builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									closeDialog();
								}
							});

							// As with any AlertDialog button, the dialog closes after this click
							// even when sendPassword ignores empty input, whereas Done with empty
							// input leaves it open.
							builder.setPositiveButton(getString(R.string.signin_forgot_password_button_send_password), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									sendPassword();
								}
							});

							mForgetPasswordDialog = builder.create();
						}

						// Show password dialog
						showForgetPasswordDialog();
					}
				});
			}
		}

		private void bind(int listItem) {
			super.bind(listItem);
		}

		/**
		 * Empty input after trimming does nothing. Otherwise the dialog closes, the sending
		 * spinner shows and the in-use check starts; its result arrives as one of the EmailCheck
		 * messages handled above.
		 */
		private void sendPassword() {
			String emailAddress = mForgetPasswordEmailEditText.getText().toString().trim();

			// Make sure an email was provided
			if (!emailAddress.isEmpty()) {
				// Close the dialog
				closeDialog();

				// Show sending spinner
				mSystemActivityDialog.showSending(true);

				// Check if the email is already in use
				User.get(getActivity()).checkIfEmailInUse(getActivity(), emailAddress);
			}
		}

		private void closeDialog() {
			// Clear form focus prior to dismissing dialog
			clearFormFocus();

			closeKeyboard(mForgetPasswordDialog);
			mForgetPasswordDialog.dismiss();
		}
	}

	private class HeaderViewHolder extends SignInEmailHolder {

		private HeaderViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int listItem) {
			super(layoutInflater, parent, R.layout.list_item_header);

			TextView textView = itemView.findViewById(R.id.list_header_textview);

			itemView.setClickable(false);
			textView.setClickable(false);

			if (listItem == LIST_ITEM_HEADER) {
				// The header row is left with empty text.
				textView.setText("");
			}
		}

		private void bind(int listItem) {
			super.bind(listItem);
		}
	}

	private class ButtonViewHolder extends SignInEmailHolder {

		private ButtonViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int listItem) {
			super(layoutInflater, parent, R.layout.list_item_button);
			itemView.setClickable(false);

			Button button = itemView.findViewById(R.id.button);
			button.setClickable(true);

			if (listItem == LIST_ITEM_SIGN_IN) {
				button.setText(getString(R.string.global_button_label_sign_in));

				if (getActivity() != null) {
					// The colorSecondary background is applied only while attached.
					button.setBackgroundColor(getActivity().getColor(R.color.colorSecondary));
				}

				// Same entry point as the menu item and the password field's Done key.
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						checkToSignIntoAccount();
					}
				});
			}
		}

		private void bind(int listItem) {
			super.bind(listItem);
		}
	}
}
