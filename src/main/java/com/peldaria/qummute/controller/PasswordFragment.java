/*
 * Shows a change-password form as a RecyclerView with six fixed rows: current password, new
 * password, the new password again, a header text, a Save button and a footer. Each password row's
 * TextWatcher copies its text into a fragment field. Save can come from the menu item, the button
 * or the Done key on the last field, and all three call checkToSaveChanges. That method trims and
 * checks the three values in a fixed order, then either points one callout at the first bad field
 * (scrolling to it first if needed) or shows a saving dialog and asks User to change the password.
 * The result comes back as an EventBus message on the main thread, which hides the dialog and
 * shows an alert.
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
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.FormCheck;
import com.peldaria.qummute.model.User;
import com.peldaria.qummute.view.BaseEditText;
import com.peldaria.qummute.view.CalloutView;
import com.peldaria.qummute.view.Format;
import com.peldaria.qummute.view.SystemActivityDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Row view holders are cached in fragment fields so the validation code can reach each field
 * directly. They are created once per view hierarchy and set to null in onDestroyView. EventBus
 * registration happens in onCreateView and is undone in onDestroyView, so the two calls stay
 * paired.
 */
public class PasswordFragment extends BaseFragment {
    private static final String TAG = "QM_PasswordFragment";
    /**
     * Returned by getFragmentContainerType so BaseFragment can report which kind of container
     * hosts this screen.
     */
    public static final int FRAGMENT_CONTAINER_TYPE = 2;

    /**
     * Row identifiers stored in mListItems. A row's place on screen comes from its index in that
     * list, not from these values; positionForListItem maps an identifier back to its index.
     */
    private static final int LIST_ITEM_CURRENT_PASSWORD = 1;
    private static final int LIST_ITEM_NEW_PASSWORD = 2;
    private static final int LIST_ITEM_NEW_PASSWORD2 = 3;
    private static final int LIST_ITEM_HEADER = 4;
    private static final int LIST_ITEM_SAVE = 5;
    private static final int LIST_ITEM_FOOTER = 6;

    /**
     * View types returned by getItemViewType, one per row kind. Each type maps to exactly one
     * cached holder in onCreateViewHolder.
     */
    private static final int RECYCLER_VIEW_TYPE_CURRENT_PASSWORD = 7;
    private static final int RECYCLER_VIEW_TYPE_NEW_PASSWORD = 8;
    private static final int RECYCLER_VIEW_TYPE_NEW_PASSWORD2 = 9;
    private static final int RECYCLER_VIEW_TYPE_HEADER = 10;
    private static final int RECYCLER_VIEW_TYPE_SAVE = 11;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 12;

    /**
     * Tags stored on the shared callout through setCalloutTag. A show-error method compares the
     * visible callout's tag with its own and skips rebuilding when that same error is already on
     * screen.
     */
    private static final int ERROR_CURRENT_PASSWORD_BLANK = 1;
    private static final int ERROR_NEW_PASSWORD_BLANK = 3;
    private static final int ERROR_NEW_PASSWORD_INVALID = 4;
    private static final int ERROR_NEW_PASSWORD2_BLANK = 5;
    private static final int ERROR_NEW_PASSWORD2_INVALID = 6;
    private static final int ERROR_PASSWORDS_DONT_MATCH = 7;
    private static final int ERROR_NEW_PASSWORD_NOT_DIFFERENT = 8;

    /**
     * Captured in the MenuProvider's onCreateMenu. updateOptionsMenu does nothing while this is
     * still null.
     */
    private Menu mOptionsMenu;
    /**
     * Replaced each time updateOptionsMenu clears and re-inflates the menu. onMenuItemSelected
     * compares against it by identity, so it must refer to the item currently in the menu.
     */
    private MenuItem mSaveMenuItem;

    private RecyclerView mRecyclerView;
    /**
     * Used here only as a focus target, to pull focus away from the password fields.
     */
    private TextView mEmptyListTextView;
    private PasswordAdapter mAdapter;
    /**
     * Built once in onCreate and handed to the adapter by reference, so the adapter and
     * positionForListItem always read the same row order.
     */
    private List<Integer> mListItems;

    /**
     * Live text of the three fields, rewritten by each field's TextWatcher on every edit. They
     * start empty rather than null so that trim and isEmpty in checkToSaveChanges are always safe
     * to call.
     */
    private String mCurrentPassword = "";
    private String mNewPassword = "";
    private String mNewPassword2 = "";

    /**
     * Filled lazily by onCreateViewHolder and set to null in onDestroyView. Code that uses them
     * while the view is gone must check for null, as checkToSaveChanges and the delayed focus
     * runnable do.
     */
    private PasswordInputViewHolder mCurrentPasswordView;
    private PasswordInputViewHolder mNewPasswordView;
    private PasswordInputViewHolder mNewPassword2View;
    private HeaderViewHolder mHeaderView;
    private ButtonViewHolder mSaveView;
    private FooterViewHolder mFooterView;

    /**
     * One callout reused for every validation error, so at most one error shows at a time. It is
     * hidden on pause, on any touch in a password field and on any typed change.
     */
    private CalloutView mCalloutError;

    /**
     * Progress dialog shown while a save is in flight. Either result handler hides it, onPause
     * hides it, and onDestroyView dismisses it.
     */
    private SystemActivityDialog mSystemActivityDialog;

    /**
     * Success alert, built on the first success message and reused for any later one.
     */
    private Dialog mPasswordChangedDialog;

    public PasswordFragment() {
        // Required empty public constructor
    }

    public static PasswordFragment newInstance() {
        return new PasswordFragment();
    }

    /**
     * The row list lives on the fragment rather than the view, so it is built once and survives
     * view recreation. Its order is the on-screen order: three password rows, then header, Save
     * and footer.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mListItems = new ArrayList<>();

        mListItems.add(LIST_ITEM_CURRENT_PASSWORD);
        mListItems.add(LIST_ITEM_NEW_PASSWORD);

        mListItems.add(LIST_ITEM_NEW_PASSWORD2);

        mListItems.add(LIST_ITEM_HEADER);

        mListItems.add(LIST_ITEM_SAVE);
        mListItems.add(LIST_ITEM_FOOTER);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView. Registering here means the result messages
        // can only reach this fragment while its views exist.
        EventBus.getDefault().register(this);

        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);

        matchActivityBackgroundColor(view);

        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        ((SwipeRefreshLayout) view.findViewById(R.id.swipe_container)).setEnabled(false);

        mEmptyListTextView = (TextView) view.findViewById(R.id.empty_text_view);

        mSystemActivityDialog = new SystemActivityDialog(getActivity());

        // Created once per view and reused by every show-error method.
        mCalloutError = new CalloutView(getActivity(), 1);

        // Tied to the view lifecycle at CREATED, so the provider is removed when the view is
        // destroyed and added again with the next view.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                // Storing the menu before updating it lets onResume rebuild the items later
                // without waiting for another menu callback.
                mOptionsMenu = menu;

                // update the options menu
                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                // Any item other than Save returns false, leaving it for other handlers.
                if (menuItem == mSaveMenuItem) {
                    checkToSaveChanges();
                } else {
                    return false;
                }
                // Return true to consume it here.
                return true;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return view;
    }

    /**
     * Called from both onCreateMenu and onResume. Clearing before inflating keeps repeated calls
     * from stacking duplicate items.
     */
    private void updateOptionsMenu() {
        // if the fragment is not attached, do nothing
        if (getActivity() == null) {
            return;
        }

        // if the menu has not been created, do nothing
        if (mOptionsMenu == null) {
            return;
        }

        // remove the existing menu items
        mOptionsMenu.clear();

        // inflate the options menu
        getActivity().getMenuInflater().inflate(R.menu.single_option, mOptionsMenu);

        // find the options menu items
        mSaveMenuItem = mOptionsMenu.findItem(R.id.menu_item1);

        // The inflated menu's first item is relabelled as Save; if that id is missing, the item is
        // left null and no menu selection triggers a save.
        if (mSaveMenuItem != null) {
            // set the text for the save menu item
            mSaveMenuItem.setTitle(getString(R.string.global_button_label_save));
        }
    }

    /**
     * Each resume re-shows the action bar and resets the menu, title and adapter, so returning
     * from another screen restores this screen's chrome.
     */
    @Override
    public void onResume() {
        super.onResume();

        showActionBar();

        updateOptionsMenu();

        setTitle();

        updateUI();
    }

    /**
     * Hiding the callout and progress here keeps them from staying over another screen. A result
     * message that arrives later hides the progress again, which does no harm.
     */
    @Override
    public void onPause() {
        super.onPause();

        mCalloutError.hide();
        mSystemActivityDialog.hide();
    }

    /**
     * The holders refer to views of the hierarchy being destroyed, so they are set to null. The
     * next onCreateViewHolder then builds fresh ones bound to the new views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mCurrentPasswordView = null;
        mNewPasswordView = null;
        mNewPassword2View = null;
        mHeaderView = null;
        mSaveView = null;
        mFooterView = null;

        // Dismissed rather than only hidden, because the dialog belongs to the view that is going
        // away.
        mSystemActivityDialog.dismiss();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    /**
     * Skipped when the fragment is detached, since there is no activity whose title could be set.
     */
    private void setTitle() {
        if (getActivity() == null) {
            return;
        }

        getActivity().setTitle(getString(R.string.password_title));
    }

    @Override
    public int getFragmentContainerType() {
        return FRAGMENT_CONTAINER_TYPE;
    }

    private void updateUI() {
        updateAdapter();
    }

    /**
     * The adapter is created once per fragment but attached to the current RecyclerView on every
     * call. After view recreation the new RecyclerView gets the same adapter, which then builds
     * new holders because the cached ones were cleared.
     */
    private void updateAdapter() {
        if (!isAdded()) {
            return;
        }

        if (mAdapter == null) {
            mAdapter = new PasswordAdapter(mListItems);
        }

        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * BaseEditText posts this message when the keyboard goes away. The main-thread delivery mode
     * makes the focus change safe to run on views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeyboardDismissed(BaseEditText.KeyboardDismissed keyboardDismissed) {
        clearFormFocus();
    }

    /**
     * Moving focus to the hidden empty-list text view takes it off whichever password field had
     * it.
     */
    private void clearFormFocus() {
        // clear the focus for the form field
        mEmptyListTextView.requestFocus();
    }

    /**
     * Runs the whole save flow. It trims the three values and writes them back, derives the blank,
     * valid, match and different flags, then picks the first failing check in this order: current
     * blank, new blank, repeat blank, new invalid, repeat invalid, mismatch, unchanged. Example:
     * current "old", new "abc", repeat empty gives the repeat-blank error, even though "abc" may
     * also fail validPassword.
     */
    private void checkToSaveChanges() {
        // eliminate unnecessary white space on both ends of these strings and then update
        // the EditText fields if they exist
        mCurrentPassword = mCurrentPassword.trim();
        // updateEditText sets a one-shot flag first, so the afterTextChanged that this setText
        // triggers does not hide a callout that is already showing. For example, "  pw1 " becomes
        // "pw1" in both the field and mCurrentPassword.
        if (mCurrentPasswordView != null) {
            mCurrentPasswordView.updateEditText(mCurrentPassword);
        }
        boolean isCurrentPasswordBlank = mCurrentPassword.isEmpty();

        mNewPassword = mNewPassword.trim();
        if (mNewPasswordView != null) {
            mNewPasswordView.updateEditText(mNewPassword);
        }
        boolean isNewPasswordBlank = mNewPassword.isEmpty();
        // Computed even for blank input. Because the blank checks come first in the chain, a blank
        // field always reports the blank error, never the invalid one.
        boolean isNewPasswordValid = FormCheck.validPassword(mNewPassword);

        mNewPassword2 = mNewPassword2.trim();
        if (mNewPassword2View != null) {
            mNewPassword2View.updateEditText(mNewPassword2);
        }
        boolean isNewPassword2Blank = mNewPassword2.isEmpty();
        boolean isNewPassword2Valid = FormCheck.validPassword(mNewPassword2);

        // newPasswordsMatch becomes true only when all three values are non-blank, both new values
        // pass validPassword and they are equal. The mismatch branch is reached only after every
        // earlier check has passed, so there it fires exactly when the two new values differ.
        // newPasswordDifferent stays true unless a matching pair also equals the current password.
        boolean newPasswordsMatch = false;
        boolean newPasswordDifferent = true;

        // check to see if the password and password2 fields match
        if (!isCurrentPasswordBlank && !isNewPasswordBlank && !isNewPassword2Blank
                && isNewPasswordValid && isNewPassword2Valid && mNewPassword.equals(mNewPassword2)) {
            newPasswordsMatch = true;

            // check to see if the new password and current password match
            if (mNewPassword.equals(mCurrentPassword)) {
                newPasswordDifferent = false;
            }
        }

        // check to see if the current password field is blank
        if (isCurrentPasswordBlank) {
            final int errorPosition = positionForListItem(LIST_ITEM_CURRENT_PASSWORD);
            if (positionCompletelyVisible(errorPosition)) {
                showCurrentPasswordBlankError();
            } else {
                // scroll the list, then show the error callout
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                        if (errorPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE
                                && positionCompletelyVisible(errorPosition)) {
                            mRecyclerView.removeOnScrollListener(this);

                            showCurrentPasswordBlankError();
                        }
                    }
                });
                mRecyclerView.smoothScrollToPosition(errorPosition);
            }

        // check if the new password field is blank
        } else if (isNewPasswordBlank) {
            final int errorPosition = positionForListItem(LIST_ITEM_NEW_PASSWORD);
            if (positionCompletelyVisible(errorPosition)) {
                showNewPasswordBlankError();
            } else {
                // scroll the list, then show the error callout
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                        if (errorPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE
                                && positionCompletelyVisible(errorPosition)) {
                            mRecyclerView.removeOnScrollListener(this);

                            showNewPasswordBlankError();
                        }
                    }
                });
                mRecyclerView.smoothScrollToPosition(errorPosition);
            }

        // check to see if the new password2 field is blank
        } else if (isNewPassword2Blank) {
            final int errorPosition = positionForListItem(LIST_ITEM_NEW_PASSWORD2);
            if (positionCompletelyVisible(errorPosition)) {
                showNewPassword2BlankError();
            } else {
                // scroll the list, then show the error callout
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                        if (errorPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE
                                && positionCompletelyVisible(errorPosition)) {
                            mRecyclerView.removeOnScrollListener(this);

                            showNewPassword2BlankError();
                        }
                    }
                });
                mRecyclerView.smoothScrollToPosition(errorPosition);
            }

        // check to see if the new password field is valid
        } else if (!isNewPasswordValid) {
            final int errorPosition = positionForListItem(LIST_ITEM_NEW_PASSWORD);
            if (positionCompletelyVisible(errorPosition)) {
                showNewPasswordInvalidError();
            } else {
                // scroll the list, then show the error callout
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                        if (errorPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE
                                && positionCompletelyVisible(errorPosition)) {
                            mRecyclerView.removeOnScrollListener(this);

                            showNewPasswordInvalidError();
                        }
                    }
                });
                mRecyclerView.smoothScrollToPosition(errorPosition);
            }

        // check to see if the new password2 field is valid
        } else if (!isNewPassword2Valid) {
            final int errorPosition = positionForListItem(LIST_ITEM_NEW_PASSWORD2);
            if (positionCompletelyVisible(errorPosition)) {
                showNewPassword2InvalidError();
            } else {
                // scroll the list, then show the error callout
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                        if (errorPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE
                                && positionCompletelyVisible(errorPosition)) {
                            mRecyclerView.removeOnScrollListener(this);

                            showNewPassword2InvalidError();
                        }
                    }
                });
                mRecyclerView.smoothScrollToPosition(errorPosition);
            }

        // make sure that the new password and password2 fields match
        } else if (!newPasswordsMatch) {
            final int errorPosition = positionForListItem(LIST_ITEM_NEW_PASSWORD2);
            if (positionCompletelyVisible(errorPosition)) {
                showNewPasswordsDontMatchError();
            } else {
                // scroll the list, then show the error callout
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                        if (errorPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE
                                && positionCompletelyVisible(errorPosition)) {
                            mRecyclerView.removeOnScrollListener(this);

                            showNewPasswordsDontMatchError();
                        }
                    }
                });
                mRecyclerView.smoothScrollToPosition(errorPosition);
            }

        // check to see if the new password differs from the current password
        } else if (!newPasswordDifferent) {
            final int errorPosition = positionForListItem(LIST_ITEM_NEW_PASSWORD);
            if (positionCompletelyVisible(errorPosition)) {
                newPasswordNotDifferentError();
            } else {
                // scroll the list, then show the error callout
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                        if (errorPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE
                                && positionCompletelyVisible(errorPosition)) {
                            mRecyclerView.removeOnScrollListener(this);

                            newPasswordNotDifferentError();
                        }
                    }
                });
                mRecyclerView.smoothScrollToPosition(errorPosition);
            }

        // everything checks out, so request the password change
        } else {
            // show the progress activity dialog
            mSystemActivityDialog.showSaving(true);

            User.get(getActivity()).changePassword(getActivity(), mCurrentPassword,
                    mNewPassword);
        }
    }

    /**
     * Focuses the field and brings up the keyboard first, even when the callout is already up. It
     * then builds the callout only if a different error, or none, is showing. notchX is the edit
     * text's left padding plus Device.scaledDimension(4); for example, a padding of 12 and a
     * scaled value of 8 give 20. notchY is the field's top margin plus Device.scaledDimension(15).
     */
    private void showCurrentPasswordBlankError() {
        BaseEditText editText = mCurrentPasswordView.getEditText();

        if (!editText.hasFocus()) {
            // focus on the EditText field
            mCurrentPasswordView.focusOnEditText();
        }

        if (mCalloutError.isVisible() && mCalloutError.getCalloutTag() == ERROR_CURRENT_PASSWORD_BLANK) {
            // if the callout is already visible, just return and leave the current callout view on
            return;
        }

        String errorMessage = getString(R.string.password_callout_message_enter_current_password);
        mCalloutError.setText(errorMessage);
        mCalloutError.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        mCalloutError.setNotchPosition(11);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) editText.getLayoutParams();
        int notchX = editText.getPaddingLeft() + (int) Device.scaledDimension(4.0f);
        int notchY = layoutParams.topMargin + (int) Device.scaledDimension(15.0f);
        mCalloutError.pointNotchTo(notchX, notchY);
        mCalloutError.setCalloutTag(ERROR_CURRENT_PASSWORD_BLANK);
        // The callout is anchored with the edit text in the first slot and the row's
        // ConstraintLayout in the top slot, then shown inside that same layout.
        mCalloutError.constrainView(editText, ConstraintSet.START,
                mCurrentPasswordView.getConstraintLayout(), ConstraintSet.TOP, null, ConstraintSet.RIGHT,
                null, ConstraintSet.BOTTOM);
        mCalloutError.show(mCurrentPasswordView.getConstraintLayout());
    }

    /**
     * Same layout and notch math as the current-password version, with the new-password message
     * and tag, attached to the new password row.
     */
    private void showNewPasswordBlankError() {
        BaseEditText editText = mNewPasswordView.getEditText();

        if (!editText.hasFocus()) {
            // focus on the EditText field
            mNewPasswordView.focusOnEditText();
        }

        if (mCalloutError.isVisible() && mCalloutError.getCalloutTag() == ERROR_NEW_PASSWORD_BLANK) {
            // if the callout is already visible, just return and leave the current callout view on
            return;
        }

        String errorMessage = getString(R.string.password_callout_message_enter_new_password);
        mCalloutError.setText(errorMessage);
        mCalloutError.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        mCalloutError.setNotchPosition(11);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) editText.getLayoutParams();
        int notchX = editText.getPaddingLeft() + (int) Device.scaledDimension(4.0f);
        int notchY = layoutParams.topMargin + (int) Device.scaledDimension(15.0f);
        mCalloutError.pointNotchTo(notchX, notchY);
        mCalloutError.setCalloutTag(ERROR_NEW_PASSWORD_BLANK);
        mCalloutError.constrainView(editText, ConstraintSet.START,
                mNewPasswordView.getConstraintLayout(), ConstraintSet.TOP, null, ConstraintSet.RIGHT,
                null, ConstraintSet.BOTTOM);
        mCalloutError.show(mNewPasswordView.getConstraintLayout());
    }

    /**
     * Same placement again, with the re-enter message, attached to the repeat row.
     */
    private void showNewPassword2BlankError() {
        BaseEditText editText = mNewPassword2View.getEditText();

        if (!editText.hasFocus()) {
            // focus on the EditText field
            mNewPassword2View.focusOnEditText();
        }

        if (mCalloutError.isVisible() && mCalloutError.getCalloutTag() == ERROR_NEW_PASSWORD2_BLANK) {
            // if the callout is already visible, just return and leave the current callout view on
            return;
        }

        String errorMessage = getString(R.string.password_callout_message_re_enter_new_password);
        mCalloutError.setText(errorMessage);
        mCalloutError.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        mCalloutError.setNotchPosition(11);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) editText.getLayoutParams();
        int notchX = editText.getPaddingLeft() + (int) Device.scaledDimension(4.0f);
        int notchY = layoutParams.topMargin + (int) Device.scaledDimension(15.0f);
        mCalloutError.pointNotchTo(notchX, notchY);
        mCalloutError.setCalloutTag(ERROR_NEW_PASSWORD2_BLANK);
        mCalloutError.constrainView(editText, ConstraintSet.START,
                mNewPassword2View.getConstraintLayout(), ConstraintSet.TOP, null, ConstraintSet.RIGHT,
                null, ConstraintSet.BOTTOM);
        mCalloutError.show(mNewPassword2View.getConstraintLayout());
    }

    /**
     * Unlike the blank errors, this uses end-aligned text, notch position 5 and notchX 0. notchY
     * is the top margin plus Device.scaledDimension(22). The edit text goes in the fifth
     * constrainView argument instead of the first.
     */
    private void showNewPasswordInvalidError() {
        BaseEditText editText = mNewPasswordView.getEditText();

        if (!editText.hasFocus()) {
            // focus on the EditText field
            mNewPasswordView.focusOnEditText();
        }

        if (mCalloutError.isVisible() && mCalloutError.getCalloutTag() == ERROR_NEW_PASSWORD_INVALID) {
            // if the callout is already visible, just return and leave the current callout view on
            return;
        }

        // The string resource is formatted with the value "8".
        String errorMessage = getString(R.string.global_callout_message_password_length, String.valueOf(8));
        mCalloutError.setText(errorMessage);
        mCalloutError.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
        mCalloutError.setNotchPosition(5);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) editText.getLayoutParams();
        int notchX = 0;
        int notchY = layoutParams.topMargin + (int) Device.scaledDimension(22.0f);
        mCalloutError.pointNotchTo(notchX, notchY);
        mCalloutError.setCalloutTag(ERROR_NEW_PASSWORD_INVALID);
        mCalloutError.constrainView(null, ConstraintSet.START,
                mNewPasswordView.getConstraintLayout(), ConstraintSet.TOP, editText, ConstraintSet.START,
                null, ConstraintSet.BOTTOM);
        mCalloutError.show(mNewPasswordView.getConstraintLayout());
    }

    /**
     * Same placement as the new-password invalid error, attached to the repeat row with its own
     * tag, so the two can be told apart.
     */
    private void showNewPassword2InvalidError() {
        BaseEditText editText = mNewPassword2View.getEditText();

        if (!editText.hasFocus()) {
            // focus on the EditText field
            mNewPassword2View.focusOnEditText();
        }

        if (mCalloutError.isVisible() && mCalloutError.getCalloutTag() == ERROR_NEW_PASSWORD2_INVALID) {
            // if the callout is already visible, just return and leave the current callout view on
            return;
        }

        String errorMessage = getString(R.string.global_callout_message_password_length, String.valueOf(8));
        mCalloutError.setText(errorMessage);
        mCalloutError.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
        mCalloutError.setNotchPosition(5);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) editText.getLayoutParams();
        int notchX = 0;
        int notchY = layoutParams.topMargin + (int) Device.scaledDimension(22.0f);
        mCalloutError.pointNotchTo(notchX, notchY);
        mCalloutError.setCalloutTag(ERROR_NEW_PASSWORD2_INVALID);
        mCalloutError.constrainView(null, ConstraintSet.START,
                mNewPassword2View.getConstraintLayout(), ConstraintSet.TOP, editText, ConstraintSet.START,
                null, ConstraintSet.BOTTOM);
        mCalloutError.show(mNewPassword2View.getConstraintLayout());
    }

    /**
     * Uses the blank-error placement on the repeat row with the mismatch message.
     */
    private void showNewPasswordsDontMatchError() {
        BaseEditText editText = mNewPassword2View.getEditText();

        if (!editText.hasFocus()) {
            // focus on the EditText field
            mNewPassword2View.focusOnEditText();
        }

        if (mCalloutError.isVisible() && mCalloutError.getCalloutTag() == ERROR_PASSWORDS_DONT_MATCH) {
            // if the callout is already visible, just return and leave the current callout view on
            return;
        }

        String errorMessage = getString(R.string.password_callout_message_passwords_dont_match);
        mCalloutError.setText(errorMessage);
        mCalloutError.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        mCalloutError.setNotchPosition(11);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) editText.getLayoutParams();
        int notchX = editText.getPaddingLeft() + (int) Device.scaledDimension(4.0f);
        int notchY = layoutParams.topMargin + (int) Device.scaledDimension(15.0f);
        mCalloutError.pointNotchTo(notchX, notchY);
        mCalloutError.setCalloutTag(ERROR_PASSWORDS_DONT_MATCH);
        mCalloutError.constrainView(editText, ConstraintSet.START,
                mNewPassword2View.getConstraintLayout(), ConstraintSet.TOP, null, ConstraintSet.RIGHT,
                null, ConstraintSet.BOTTOM);
        mCalloutError.show(mNewPassword2View.getConstraintLayout());
    }

    /**
     * Uses the blank-error notch math on the new password row, but aligns the text with
     * TEXT_ALIGNMENT_VIEW_END.
     */
    private void newPasswordNotDifferentError() {
        BaseEditText editText = mNewPasswordView.getEditText();

        if (!editText.hasFocus()) {
            // focus on the EditText field
            mNewPasswordView.focusOnEditText();
        }

        if (mCalloutError.isVisible() && mCalloutError.getCalloutTag() == ERROR_NEW_PASSWORD_NOT_DIFFERENT) {
            // if the callout is already visible, just return and leave the current callout view on
            return;
        }

        String errorMessage = getString(R.string.password_callout_message_new_password_not_different);
        mCalloutError.setText(errorMessage);
        mCalloutError.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
        mCalloutError.setNotchPosition(11);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) editText.getLayoutParams();
        int notchX = editText.getPaddingLeft() + (int) Device.scaledDimension(4.0f);
        int notchY = layoutParams.topMargin + (int) Device.scaledDimension(15.0f);
        mCalloutError.pointNotchTo(notchX, notchY);
        mCalloutError.setCalloutTag(ERROR_NEW_PASSWORD_NOT_DIFFERENT);
        mCalloutError.constrainView(editText, ConstraintSet.START,
                mNewPasswordView.getConstraintLayout(), ConstraintSet.TOP, null, ConstraintSet.RIGHT,
                null, ConstraintSet.BOTTOM);
        mCalloutError.show(mNewPasswordView.getConstraintLayout());
    }

    /**
     * Linear search of mListItems for the first index holding the identifier. With the list built
     * in onCreate, LIST_ITEM_SAVE maps to 4. An identifier that is not in the list also yields 0,
     * the same as the first row.
     */
    private int positionForListItem(int listItem) {
        int position = 0;

        for (int i = 0; i < mListItems.size(); i++) {
            if (mListItems.get(i) == listItem) {
                position = i;
                break;
            }
        }

        return position;
    }

    /**
     * True only when the position lies between the first and last completely visible positions.
     * When no row is completely visible, LinearLayoutManager returns NO_POSITION (-1) for both
     * bounds, so any non-negative position gives false.
     */
    private boolean positionCompletelyVisible(int position) {
        boolean isCompletelyVisible = false;

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

        if (linearLayoutManager != null) {
            if (position >= linearLayoutManager.findFirstCompletelyVisibleItemPosition()
                    && position <= linearLayoutManager.findLastCompletelyVisibleItemPosition()) {
                isCompletelyVisible = true;
            }
        }

        return isCompletelyVisible;
    }

    /**
     * On success, the progress dialog is hidden and the cached alert is shown, built on first use.
     * Its OK button calls clearBackStack.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePasswordDoneMessage(User.ChangePasswordDoneMessage changePasswordDoneMessage) {
        mSystemActivityDialog.hide();

        if (mPasswordChangedDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.password_alert_title_password_changed));
            String alertMessage = getString(R.string.password_alert_message_password_changed);
            builder.setMessage(alertMessage);

            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    clearBackStack();
                }
            });

            mPasswordChangedDialog = builder.create();
        }

        mPasswordChangedDialog.show();
    }

    /**
     * On failure, a new alert is built each time. The message starts as the generic one and is
     * replaced when User holds an error: code 1 and code 2 each pick their own string, and any
     * other code keeps the default. The OK button has no listener, so it only closes the alert.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePasswordFailedMessage(User.ChangePasswordFailedMessage changePasswordFailedMessage) {
        // display error message
        mSystemActivityDialog.hide();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.password_alert_title_password_not_changed));

        // default error message
        String alertMessage = getString(R.string.password_alert_message_password_not_changed);

        // check for the error description, to see if it is passed along
        if (User.get(getActivity()).getErrorChangingPassword() != null) {
            switch (User.get(getActivity()).getErrorChangingPassword().getErrorCode()) {
                case 1:
                    alertMessage = getString(R.string.password_alert_message_password_not_entered_correctly);
                    break;

                case 2:
                    alertMessage = getString(R.string.password_alert_message_password_incorrect_length);
                    break;
            }
        }

        builder.setMessage(alertMessage);
        builder.setPositiveButton(android.R.string.ok, null);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Reads the fragment's row list by reference. For each view type it hands out the single
     * cached holder, which works because every type appears once in the list.
     */
    private class PasswordAdapter extends RecyclerView.Adapter<PasswordViewHolder> {
        List<Integer> mListItems;

        private PasswordAdapter(List<Integer> listItems) {
            mListItems = listItems;
        }

        @NonNull
        @Override
        public PasswordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Uses the activity's inflater rather than one from parent; the holders inflate their
            // layouts against parent either way.
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            switch (viewType) {
                case RECYCLER_VIEW_TYPE_CURRENT_PASSWORD:
                    // Only the first creation of the current-password holder schedules focus. The
                    // runnable runs 300 ms later on the thread that created the Handler, puts
                    // focus on that field and shows the keyboard. The null check covers a view
                    // destroyed in between.
                    if (mCurrentPasswordView == null) {
                        mCurrentPasswordView = new PasswordInputViewHolder(layoutInflater, parent,
                                LIST_ITEM_CURRENT_PASSWORD);
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mCurrentPasswordView == null) return;
                                // set focus on the first edit text field
                                mCurrentPasswordView.getEditText().requestFocus();

                                // bring up the keyboard
                                showKeyboard();
                            }
                        }, 300);
                    }
                    return mCurrentPasswordView;
                case RECYCLER_VIEW_TYPE_NEW_PASSWORD:
                    if (mNewPasswordView == null) {
                        mNewPasswordView = new PasswordInputViewHolder(layoutInflater, parent,
                                LIST_ITEM_NEW_PASSWORD);
                    }
                    return mNewPasswordView;
                case RECYCLER_VIEW_TYPE_NEW_PASSWORD2:
                    if (mNewPassword2View == null) {
                        mNewPassword2View = new PasswordInputViewHolder(layoutInflater, parent,
                                LIST_ITEM_NEW_PASSWORD2);
                    }
                    return mNewPassword2View;
                case RECYCLER_VIEW_TYPE_HEADER:
                    if (mHeaderView == null) {
                        mHeaderView = new HeaderViewHolder(layoutInflater, parent);
                    }
                    return mHeaderView;
                case RECYCLER_VIEW_TYPE_SAVE:
                    if (mSaveView == null) {
                        mSaveView = new ButtonViewHolder(layoutInflater, parent, LIST_ITEM_SAVE);
                    }
                    return mSaveView;
                // The footer type and any unknown type both fall back to the footer holder.
                default:
                    if (mFooterView == null) {
                        mFooterView = new FooterViewHolder(layoutInflater, parent);
                    }
                    return mFooterView;
            }
        }

        /**
         * Binds through the cached fragment fields instead of the holder parameter; they are the
         * same instances that onCreateViewHolder returned for those types.
         */
        @Override
        public void onBindViewHolder(@NonNull PasswordViewHolder holder, int position) {
            int listItem = mListItems.get(position);
            switch (listItem) {
                case LIST_ITEM_CURRENT_PASSWORD:
                    mCurrentPasswordView.bind(listItem);
                    break;

                case LIST_ITEM_NEW_PASSWORD:
                    mNewPasswordView.bind(listItem);
                    break;

                case LIST_ITEM_NEW_PASSWORD2:
                    mNewPassword2View.bind(listItem);
                    break;

                case LIST_ITEM_HEADER:
                    mHeaderView.bind(listItem);
                    break;

                case LIST_ITEM_SAVE:
                    mSaveView.bind(listItem);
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

        /**
         * Maps a row identifier to its view type. Any identifier not listed falls back to the
         * footer type, which mirrors the default case in onCreateViewHolder.
         */
        @Override
        public int getItemViewType(int position) {
            int viewType;

            int listItem = mListItems.get(position);
            switch (listItem) {
                case LIST_ITEM_CURRENT_PASSWORD:
                    viewType = RECYCLER_VIEW_TYPE_CURRENT_PASSWORD;
                    break;

                case LIST_ITEM_NEW_PASSWORD:
                    viewType = RECYCLER_VIEW_TYPE_NEW_PASSWORD;
                    break;

                case LIST_ITEM_NEW_PASSWORD2:
                    viewType = RECYCLER_VIEW_TYPE_NEW_PASSWORD2;
                    break;

                case LIST_ITEM_HEADER:
                    viewType = RECYCLER_VIEW_TYPE_HEADER;
                    break;

                case LIST_ITEM_SAVE:
                    viewType = RECYCLER_VIEW_TYPE_SAVE;
                    break;

                default:
                    viewType = RECYCLER_VIEW_TYPE_FOOTER;
                    break;
            }

            return viewType;
        }

        /**
         * Replaces the list the adapter reads. It does not notify the RecyclerView of the change.
         */
        public void setListItems(List<Integer> listItems) {
            mListItems = listItems;
        }
    }

    /**
     * Inflates the given layout without attaching it and registers itself as the row's click
     * listener. Since setOnClickListener makes a view clickable, each subclass turns the row's
     * clickability off again after this constructor.
     */
    private abstract static class PasswordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private PasswordViewHolder(LayoutInflater inflater, ViewGroup parent, int layoutId) {
            super(inflater.inflate(layoutId, parent, false));

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
        }

        /**
         * Stores the row identifier as the row view's tag.
         */
        private void bind(int listItem) {
            itemView.setTag(listItem);
        }
    }

    /**
     * Row with a label, a masked edit text and a show/hide icon. The constructor's listItem
     * argument decides which fragment field its watcher updates and whether the Done key saves.
     */
    private class PasswordInputViewHolder extends PasswordViewHolder {
        private final ConstraintLayout mConstraintLayout;
        private final BaseEditText mEditText;
        private final ImageView mIconView;

        private Drawable mShowPasswordDrawable;
        private Drawable mHidePasswordDrawable;

        /**
         * One-shot flag set by updateEditText. The next afterTextChanged clears it instead of
         * hiding the callout, so only text the user types hides the error.
         */
        private boolean mForceChangeText;

        ConstraintLayout getConstraintLayout() {
            return mConstraintLayout;
        }

        BaseEditText getEditText() {
            return mEditText;
        }

        private PasswordInputViewHolder(LayoutInflater inflater, ViewGroup parent, int listItem) {
            super(inflater, parent, R.layout.list_item_password);

            mConstraintLayout = (ConstraintLayout) itemView.findViewById(R.id.constraint_layout);

            TextView titleView = (TextView) itemView.findViewById(R.id.title_textview);
            mEditText = (BaseEditText) itemView.findViewById(R.id.edit_text);
            mIconView = (ImageView) itemView.findViewById(R.id.icon_imageview);

            ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
            // The label gets a fixed width of Device.scaledDimension(114), so the edit texts in
            // all three rows start at the same offset.
            layoutParams.width = (int) Device.scaledDimension(114);
            titleView.setLayoutParams(layoutParams);
            titleView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

            itemView.setClickable(false);
            titleView.setClickable(false);
            mEditText.setClickable(true);
            mIconView.setClickable(true);

            // Any touch on the field hides the error callout. Returning false lets the EditText
            // still handle the touch for focus and cursor placement. Calling performClick keeps
            // click accessibility events firing for a view with a custom touch listener.
            mEditText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mEditText.performClick();
                    mCalloutError.hide();
                    return false;
                }
            });

            // The drawables and the tint are loaded only while the fragment has an activity. The
            // icon starts in the show-password state, matching the masked text set below.
            if (getActivity() != null) {
                mShowPasswordDrawable = ContextCompat.getDrawable(getActivity(),
                        R.drawable.ic_view);
                mHidePasswordDrawable = ContextCompat.getDrawable(getActivity(),
                        R.drawable.ic_hide);
                mIconView.setImageDrawable(mShowPasswordDrawable);
                mIconView.setContentDescription(getString(R.string.global_imageview_content_description_show_password));
                mIconView.setColorFilter(ResourcesCompat.getColor(getResources(),
                        R.color.colorGrayLight, null), PorterDuff.Mode.SRC_IN);
            }

            // On finger-up, the icon swaps between the two states by comparing the current
            // drawable with the stored show drawable. A null transformation shows plain text; a
            // PasswordTransformationMethod masks it again. Returning true for every event consumes
            // the touch, so the icon handles nothing else.
            mIconView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        mIconView.performClick();

                        // check which drawable we have and cause the opposite
                        if (mIconView.getDrawable().equals(mShowPasswordDrawable)) {
                            mIconView.setImageDrawable(mHidePasswordDrawable);
                            mIconView.setContentDescription(getString(R.string.global_imageview_content_description_hide_password));
                            mEditText.setTransformationMethod(null);
                        } else {
                            mIconView.setImageDrawable(mShowPasswordDrawable);
                            mIconView.setContentDescription(getString(R.string.global_imageview_content_description_show_password));
                            mEditText.setTransformationMethod(new PasswordTransformationMethod());
                        }

                        // move the cursor to the end of the text
                        if (mEditText.getText() != null) {
                            mEditText.setSelection(mEditText.getText().length());
                        }
                    }

                    // consume the touch event
                    return true;
                }
            });

            // Configures the row for its role: label, hint, text input without suggestions,
            // masking, a 128-character limit, empty starting text, and a watcher that writes the
            // matching fragment field.
            switch (listItem) {
                case LIST_ITEM_CURRENT_PASSWORD:
                    titleView.setText(Format.label(getString(R.string.password_textview_current_password)));
                    mEditText.setHint(getString(R.string.password_textview_current_password_hint));

                    mEditText.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                    mEditText.setTransformationMethod(new PasswordTransformationMethod());
                    mEditText.setMaxLength(128);
                    // Cleared before the watcher is added, so this setText does not overwrite
                    // mCurrentPassword or touch the callout.
                    mEditText.setText("");
                    mEditText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Every edit, including one made by updateEditText, refreshes the
                            // stored value. Only edits not forced by updateEditText hide the
                            // callout.
                            mCurrentPassword = s.toString();

                            if (!mForceChangeText) {
                                mCalloutError.hide();
                            } else {
                                mForceChangeText = false;
                            }
                        }
                    });
                    break;

                case LIST_ITEM_NEW_PASSWORD:
                    titleView.setText(Format.label(getString(R.string.password_textview_new_password)));
                    mEditText.setHint(getString(R.string.password_textview_new_password_hint));

                    mEditText.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                    mEditText.setTransformationMethod(new PasswordTransformationMethod());
                    mEditText.setMaxLength(128);
                    mEditText.setText("");
                    mEditText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Same watcher logic as the current-password row, but it writes
                            // mNewPassword.
                            mNewPassword = s.toString();

                            if (!mForceChangeText) {
                                mCalloutError.hide();
                            } else {
                                mForceChangeText = false;
                            }
                        }
                    });
                    break;

                case LIST_ITEM_NEW_PASSWORD2:
                    // Shares the new-password label and differs only by its hint.
                    titleView.setText(Format.label(getString(R.string.password_textview_new_password)));
                    mEditText.setHint(getString(R.string.password_textview_new_password_again));

                    mEditText.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                    mEditText.setTransformationMethod(new PasswordTransformationMethod());
                    mEditText.setMaxLength(128);
                    mEditText.setText("");
                    mEditText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Writes mNewPassword2, with the same callout rule as the other rows.
                            mNewPassword2 = s.toString();

                            if (!mForceChangeText) {
                                mCalloutError.hide();
                            } else {
                                mForceChangeText = false;
                            }
                        }
                    });
                    // Only the last field gets a Done action. Done runs the same save flow as the
                    // Save button. Returning true for every action consumes it, so the keyboard's
                    // default handling does not run.
                    mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                checkToSaveChanges();
                            }
                            return true;
                        }
                    });
                    break;
            }
        }

        /**
         * Delegates to the base bind, which tags the row with its identifier.
         */
        private void bind(int listItem) {
            super.bind(listItem);
        }

        /**
         * The flag must be set before setText, because the watcher runs synchronously inside
         * setText and reads the flag there.
         */
        void updateEditText(String textValue) {
            // set our field to true so that we know we want the text set to NOT hide the callout view
            mForceChangeText = true;

            mEditText.setText(textValue);
        }

        /**
         * Focus and keyboard are requested only when the field lacks focus, so repeated errors on
         * the same field do not reopen the keyboard.
         */
        void focusOnEditText() {
            if (!mEditText.hasFocus()) {
                // focus on the EditText field
                mEditText.requestFocus();

                showKeyboard();
            }
        }
    }

    /**
     * Text row placed after the three fields, using the footer-text layout. Its text is set,
     * formatted with "8" and a trailing newline, only when Branding reports the app as branded;
     * otherwise the layout's own text stays.
     */
    private class HeaderViewHolder extends PasswordViewHolder {
        private HeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, R.layout.list_item_footer_text);

            TextView footerView = (TextView) itemView.findViewById(R.id.list_footer_textview);

            itemView.setClickable(false);
            footerView.setClickable(false);

            if (Branding.get(getActivity()).isBranded()) {
                String footerText = getString(R.string.password_textview_password_description,
                        String.valueOf(8)) + "\n";
                footerView.setText(footerText);
            }
        }

        private void bind(int listItem) {
            super.bind(listItem);
        }
    }

    /**
     * Button row whose constructor only configures the Save identifier. For that row it sets the
     * label and color, and a click runs checkToSaveChanges just like the menu item.
     */
    private class ButtonViewHolder extends PasswordViewHolder {
        private ButtonViewHolder(final LayoutInflater inflater, final ViewGroup parent, int listItem) {
            super(inflater, parent, R.layout.list_item_button);

            Button buttonView = (Button) itemView.findViewById(R.id.button);

            itemView.setClickable(false);
            buttonView.setClickable(true);

            if (listItem == LIST_ITEM_SAVE) {
                buttonView.setText(getString(R.string.global_button_label_save));

                // The color needs an activity, so while detached the button keeps the layout's
                // background.
                if (getActivity() != null) {
                    buttonView.setBackgroundColor(getActivity().getColor(R.color.colorSecondary));
                }

                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkToSaveChanges();
                    }
                });

            }
        }

        private void bind(int listItem) {
            super.bind(listItem);
        }
    }

    /**
     * Plain, non-clickable spacer row at the end of the list.
     */
    private class FooterViewHolder extends PasswordViewHolder {
        private FooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, R.layout.list_item_footer);

            itemView.setClickable(false);
        }

        /**
         * Delegates to the base bind, which only tags the row.
         */
        private void bind(int listItem) {
            super.bind(listItem);
        }
    }
}
