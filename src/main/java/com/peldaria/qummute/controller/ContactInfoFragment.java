/*
 * Shows the user's contact details as an editable RecyclerView form and saves them back through
 * User. The details are two emails, two phones with text-me and call-me switches, and a mailing
 * address. onResume asks User for the data, and GotUserContactInfoMessage copies it into the
 * working ContactInfo. showForm then lays out a fixed row list, and the adapter is created once
 * per view, later if the enter animation is still running. Each row's view holder writes edits
 * straight into that ContactInfo. Saving runs checkToSave, then optional email-in-use checks, then
 * optional USPS address verification, then changeContactInfo; each step's result arrives as an
 * EventBus message on the main thread. Row holders live in fields, one per row, and are cleared in
 * onDestroyView along with the EventBus registration made in onCreateView.
 */
package com.peldaria.qummute.controller;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.peldaria.qummute.model.ContactInfo;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.FormCheck;
import com.peldaria.qummute.model.States;
import com.peldaria.qummute.model.USPS;
import com.peldaria.qummute.model.User;
import com.peldaria.qummute.view.BaseEditText;
import com.peldaria.qummute.view.BaseSpinner;
import com.peldaria.qummute.view.BaseSpinnerAdapter;
import com.peldaria.qummute.view.CalloutView;
import com.peldaria.qummute.view.Format;
import com.peldaria.qummute.view.SystemActivityDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("unused")
public class ContactInfoFragment extends BaseFragment {
    /**
     * Returned by getTAG so the base fragment can identify this screen.
     */
    private static final String TAG = "QM_ContactInfoFragment";

    /**
     * Reported to BaseFragment through getFragmentContainerType.
     */
    public final static int FRAGMENT_CONTAINER_TYPE = 2;
    /**
     * Error codes picked by checkToSave, in its priority order rather than numeric order; zero is
     * reserved for "no error", so the codes start at 1. Each code is also stored as the callout
     * tag, which lets a show*Error method return early when the same error is already on screen.
     */
    private final static int ERROR_PRIMARY_EMAIL_BLANK = 1;
    private final static int ERROR_PRIMARY_EMAIL_INVALID = 2;
    private final static int ERROR_PRIMARY_EMAIL_INVALID_FROM_SERVER = 3;
    private final static int ERROR_SECONDARY_EMAIL_INVALID = 4;
    private final static int ERROR_SECONDARY_EMAIL_INVALID_FROM_SERVER = 5;
    private final static int ERROR_EMAILS_NOT_DIFFERENT = 6;
    private final static int ERROR_PHONE_INVALID = 7;
    private final static int ERROR_PHONE2_INVALID = 8;
    private final static int ERROR_STREET_NOT_ENTERED = 9;
    private final static int ERROR_CITY_NOT_ENTERED = 10;
    private final static int ERROR_STATE_NOT_SELECTED = 11;
    private final static int ERROR_ZIP_NOT_ENTERED = 12;

    /**
     * Row identifiers held in mListItems; the order in which updateSectionsAndTitle adds them, not
     * their values, sets the order on screen, and positionForListItem turns one back into an
     * adapter position.
     */
    private final static int LIST_ITEM_EMAIL_HEADER = 1;
    private final static int LIST_ITEM_EMAIL_PRIMARY = 2;
    private final static int LIST_ITEM_EMAIL_SECONDARY = 3;
    private final static int LIST_ITEM_PHONE_HEADER = 4;
    private final static int LIST_ITEM_PHONE = 5;
    private final static int LIST_ITEM_PHONE_TEXT_ME = 6;
    private final static int LIST_ITEM_PHONE_CALL_ME = 7;
    private final static int LIST_ITEM_PHONE2 = 8;
    private final static int LIST_ITEM_MAIL_HEADER = 9;
    private final static int LIST_ITEM_MAIL_NAME = 10;
    private final static int LIST_ITEM_MAIL_STREET = 11;
    private final static int LIST_ITEM_MAIL_APARTMENT = 12;
    private final static int LIST_ITEM_MAIL_CITY = 13;
    private final static int LIST_ITEM_MAIL_STATE = 14;
    private final static int LIST_ITEM_MAIL_ZIP = 15;
    private final static int LIST_ITEM_SAVE_HEADER = 16;
    private final static int LIST_ITEM_SAVE_BUTTON = 17;
    private final static int LIST_ITEM_FOOTER = 18;

    /**
     * View types returned by getItemViewType, one per row, each equal to its row identifier plus
     * 20 (for example LIST_ITEM_PHONE 5 maps to 25), so every row gets its own holder from
     * onCreateViewHolder.
     */
    private final static int RECYCLER_VIEW_TYPE_EMAIL_HEADER = 21;
    private final static int RECYCLER_VIEW_TYPE_EMAIL_PRIMARY = 22;
    private final static int RECYCLER_VIEW_TYPE_EMAIL_SECONDARY = 23;
    private final static int RECYCLER_VIEW_TYPE_PHONE_HEADER = 24;
    private final static int RECYCLER_VIEW_TYPE_PHONE = 25;
    private final static int RECYCLER_VIEW_TYPE_PHONE_TEXT_ME = 26;
    private final static int RECYCLER_VIEW_TYPE_PHONE_CALL_ME = 27;
    private final static int RECYCLER_VIEW_TYPE_PHONE2 = 28;
    private final static int RECYCLER_VIEW_TYPE_MAIL_HEADER = 29;
    private final static int RECYCLER_VIEW_TYPE_MAIL_NAME = 30;
    private final static int RECYCLER_VIEW_TYPE_MAIL_STREET = 31;
    private final static int RECYCLER_VIEW_TYPE_MAIL_APARTMENT = 32;
    private final static int RECYCLER_VIEW_TYPE_MAIL_CITY = 33;
    private final static int RECYCLER_VIEW_TYPE_MAIL_STATE = 34;
    private final static int RECYCLER_VIEW_TYPE_MAIL_ZIP = 35;
    private final static int RECYCLER_VIEW_TYPE_SAVE_HEADER = 36;
    private final static int RECYCLER_VIEW_TYPE_SAVE_BUTTON = 37;
    private final static int RECYCLER_VIEW_TYPE_FOOTER = 38;

    /**
     * Say which email the pending in-use request is for; onEmailCheckInUseMessage reads them to
     * name the email in its alert, and onEmailCheckNotInUseMessage reads them to decide whether to
     * check the secondary email next or go on to save.
     */
    private boolean mCheckingNewPrimaryEmailExists;
    private boolean mCheckingNewSecondaryEmailExists;
    /**
     * Set by checkToSave when any address part is filled in; it makes street, city, state and zip
     * required and sends the save through USPS verification in checkToSaveContactInfo.
     */
    private boolean mCheckAddress;
    /**
     * True between the start and end of a fragment transition animation; updateAdapter holds off
     * creating the adapter while it is set.
     */
    private boolean mFragmentAnimating;
    /**
     * Set when updateAdapter had to wait for the animation, so onAnimationEnd knows to try again.
     */
    private boolean mRefreshAdapter;
    /**
     * A single callout shared by all fields; its tag records which error it currently shows, and
     * edits, touches, onPause and showSaving hide it.
     */
    private CalloutView mCalloutError;
    /**
     * Working copy of the contact details: filled from User when the fetch succeeds, changed live
     * by the row text watchers and switches, and passed whole to changeContactInfo.
     */
    private ContactInfo mContactInfo;
    private ContactInfoAdapter mAdapter;
    /**
     * Ordered row identifiers; the adapter keeps this same list object, so clearing or refilling
     * it here changes what the adapter reports.
     */
    private List<Integer> mListItems;
    private Menu mOptionsMenu;
    private MenuItem mSaveMenuItem;
    private RecyclerView mRecyclerView;
    /**
     * Used only as a focus target: clearFormFocus requests focus on it to pull focus away from any
     * edit text in the form.
     */
    private TextView mEmptyListTextView;

    /**
     * One holder per row, created on first request by onCreateViewHolder and then returned for
     * that row again; checkToSave and the error methods reach fields through them, so they are
     * null until their row has been created and are cleared again in onDestroyView.
     */
    private HeaderViewHolder mEmailHeaderView;
    private TitleTextInputViewHolder mEmailPrimaryView;
    private TitleTextInputViewHolder mEmailSecondaryView;
    private HeaderViewHolder mPhoneHeaderView;
    private TitleTextInputViewHolder mPhoneView;
    private PhoneTextCallViewHolder mPhoneTextMeView;
    private PhoneTextCallViewHolder mPhoneCallMeView;
    private TitleTextInputViewHolder mPhoneView2;
    private HeaderViewHolder mMailHeaderView;
    private TitleTextInputViewHolder mMailNameView;
    private TitleTextInputViewHolder mMailStreetView;
    private TitleTextInputViewHolder mMailApartmentView;
    private TitleTextInputViewHolder mMailCityView;
    private TitleSpinnerViewHolder mMailStateView;
    private TitleTextInputViewHolder mMailZipView;
    private HeaderViewHolder mSaveHeaderView;
    private ButtonViewHolder mSaveView;
    private FooterViewHolder mFooterView;

    /**
     * Alert dialogs built on first use and then reused on every later showing.
     */
    private Dialog mCallOnlyDialog;
    private Dialog mExplainCallMeDialog;
    private Dialog mExplainTextMeDialog;
    private Dialog mCallMeNeedsPhoneDialog;
    private Dialog mTextMeNeedsPhoneDialog;
    private AddressSelectionDialog mAddressSelectDialog;
    private Dialog mInvalidMailingAddressDialog;
    /**
     * Built together with mPhoneVerificationCodeEditText the first time the server asks for a
     * code; later requests only reset the message and the entered text.
     */
    private AlertDialog mEnterPhoneVerificationCodeDialog;
    private EditText mPhoneVerificationCodeEditText;
    private SystemActivityDialog mSystemActivityDialog;
    /**
     * Created on the first address check and kept, because the USPS result handlers read the
     * suggested address from this same object.
     */
    private USPS mUSPS;

    public static ContactInfoFragment newInstance() {
        return new ContactInfoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs once per fragment instance, so the working ContactInfo and the row list
        // outlive a recreated view; the form refills them when the data is fetched again.
        mContactInfo = new ContactInfo();
        mListItems = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so User, USPS and dialog messages are
        // only handled while the view exists; it happens before onResume starts the fetch whose
        // reply must be received.
        EventBus.getDefault().register(this);
        View view = layoutInflater.inflate(AppResources.layout.fragment_recyclerview, container, false);
        matchActivityBackgroundColor(view);
        mRecyclerView = view.findViewById(AppResources.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(AppResources.id.swipe_container);
        // The shared list layout includes a pull-to-refresh container; it is turned off because
        // this form has nothing to refresh by pulling.
        swipeRefreshLayout.setEnabled(false);
        mEmptyListTextView = view.findViewById(AppResources.id.empty_text_view);
        mSystemActivityDialog = new SystemActivityDialog(getActivity());
        mCalloutError = new CalloutView(getActivity(), 1);
        // Tied to the view lifecycle, so the provider is removed with the view; onCreateMenu
        // stores the menu so updateOptionsMenu can rebuild the save item later.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                mOptionsMenu = menu;
                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                // Matched by identity against the item stored by updateOptionsMenu, so the save
                // action runs the same checkToSave as the form's button.
                if (menuItem == mSaveMenuItem) {
                    checkToSave();
                    return true;
                } else {
                    return false;
                }
            }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);
        return view;
    }

    /**
     * Clears and re-inflates the single-option menu, keeps its only item as the save item and sets
     * its title. It needs both an activity and a stored menu, so a call from onResume before
     * onCreateMenu has run does nothing, and onCreateMenu calls it again.
     */
    private void updateOptionsMenu() {
        if (getActivity() != null && mOptionsMenu != null) {
            mOptionsMenu.clear();
            getActivity().getMenuInflater().inflate(AppResources.menu.single_option, mOptionsMenu);
            MenuItem menuItem1 = mOptionsMenu.findItem(AppResources.id.menu_item1);
            mSaveMenuItem = menuItem1;
            if (mSaveMenuItem != null) {
                mSaveMenuItem.setTitle(getString(AppResources.string.global_button_label_save));
            }
            updateOptionMenuItems();
        }
    }

    /**
     * The save item is enabled only after contact info has been fetched at least once (an update
     * date is set) and while no fetch is running; on a first visit the date is null, so it stays
     * disabled until onGotUserContactInfoMessage enables it.
     */
    private void updateOptionMenuItems() {
        if (mSaveMenuItem != null) {
            mSaveMenuItem.setEnabled(User.get(getActivity()).getContactInfoUpdatedDate() != null && !User.get(getActivity()).isGettingContactInfo());
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // A positive resource id means a transition animation was requested; it is loaded here so
        // its start and end can be tracked in mFragmentAnimating.
        if (nextAnim > 0) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mFragmentAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mFragmentAnimating = false;
                    // Finishes adapter creation that updateAdapter put off while the animation
                    // ran.
                    if (mRefreshAdapter) {
                        updateAdapter();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            return animation;
        } else {
            // No animation resource, so the base class decides and mFragmentAnimating stays as it
            // is.
            return super.onCreateAnimation(transit, enter, nextAnim);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Action bar, menu and title are refreshed on every resume, since another screen may have
        // changed them while this one was paused.
        showActionBar();
        updateOptionsMenu();
        setTitle();
        // The contact info is fetched when the form has no adapter yet for the current view.
        if (mAdapter == null) {
            fetchUserContactInfo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the callout and the activity dialog so neither stays on screen over the next
        // screen.
        mCalloutError.hide();
        mSystemActivityDialog.hide();
    }

    @Override
    public void onDestroyView() {
        // The holders point into the destroyed view, so they are dropped; setting mAdapter to null
        // also makes the next onResume fetch again and updateAdapter build a fresh adapter for the
        // new view.
        super.onDestroyView();
        mEmailHeaderView = null;
        mEmailPrimaryView = null;
        mEmailSecondaryView = null;
        mPhoneHeaderView = null;
        mPhoneView = null;
        mPhoneTextMeView = null;
        mPhoneCallMeView = null;
        mPhoneView2 = null;
        mMailHeaderView = null;
        mMailNameView = null;
        mMailStreetView = null;
        mMailApartmentView = null;
        mMailCityView = null;
        mMailStateView = null;
        mMailZipView = null;
        mSaveHeaderView = null;
        mSaveView = null;
        mFooterView = null;
        mAdapter = null;
        mSystemActivityDialog.dismiss();
        EventBus.getDefault().unregister(this);
    }

    private void fetchUserContactInfo() {
        // Shows the loading dialog, then asks User for the data; the reply comes back as
        // GotUserContactInfoMessage or FailedToGetUserContactInfoMessage.
        mSystemActivityDialog.showLoading(false);
        User.get(getActivity()).fetchContactInfo(getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onGotUserContactInfoMessage(User.GotUserContactInfoMessage message) {
        // Copies each value from User into the working copy; the address parts are set one by one
        // on the existing address object rather than replacing it.
        mContactInfo.setPrimaryEmail(User.get(getActivity()).getPrimaryEmail());
        mContactInfo.setSecondaryEmail(User.get(getActivity()).getSecondaryEmail());
        mContactInfo.setMailingName(User.get(getActivity()).getMailingName());
        mContactInfo.getMailingAddress().setAddress1(User.get(getActivity()).getMailingAddress().getAddress1());
        mContactInfo.getMailingAddress().setAddress2(User.get(getActivity()).getMailingAddress().getAddress2());
        mContactInfo.getMailingAddress().setCity(User.get(getActivity()).getMailingAddress().getCity());
        mContactInfo.getMailingAddress().setState(User.get(getActivity()).getMailingAddress().getState());
        mContactInfo.getMailingAddress().setZip(User.get(getActivity()).getMailingAddress().getZip());
        mContactInfo.setPhone(User.get(getActivity()).getPhone());
        mContactInfo.setPhone2(User.get(getActivity()).getPhone2());
        mContactInfo.setPhoneText(User.get(getActivity()).isPhoneText());
        mContactInfo.setPhoneCall(User.get(getActivity()).isPhoneCall());
        mContactInfo.setPhoneOnly(User.get(getActivity()).isPhoneOnly());
        // Enabled directly because the data has just arrived, whatever updateOptionMenuItems would
        // have decided from the update date.
        if (mSaveMenuItem != null) {
            mSaveMenuItem.setEnabled(true);
        }
        showForm();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onFailedToGetUserContactInfoMessage(User.FailedToGetUserContactInfoMessage message) {
        // Without data the form cannot be edited, so the alert's OK button leaves the screen
        // through dismissFragment.
        mSystemActivityDialog.hide();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(AppResources.string.global_alert_title_error));
        builder.setMessage(getString(AppResources.string.contact_info_alert_message_error_downloading));
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissFragment();
            }
        });
        builder.show();
    }

    /**
     * Order matters: the loading dialog is hidden first, then the call-me label and menu are
     * refreshed, and only after the row list is rebuilt can updateUI create the adapter.
     */
    private void showForm() {
        mSystemActivityDialog.hide();
        updateCallMeLabel();
        updateOptionMenuItems();
        updateSectionsAndTitle();
        updateUI();
    }

    private void updateSectionsAndTitle() {
        // Rebuilds the 18 rows in a fixed order; clearing first keeps repeated calls from adding
        // the rows twice.
        mListItems.clear();
        mListItems.add(LIST_ITEM_EMAIL_HEADER);
        mListItems.add(LIST_ITEM_EMAIL_PRIMARY);
        mListItems.add(LIST_ITEM_EMAIL_SECONDARY);
        mListItems.add(LIST_ITEM_PHONE_HEADER);
        mListItems.add(LIST_ITEM_PHONE);
        mListItems.add(LIST_ITEM_PHONE_TEXT_ME);
        mListItems.add(LIST_ITEM_PHONE_CALL_ME);
        mListItems.add(LIST_ITEM_PHONE2);
        mListItems.add(LIST_ITEM_MAIL_HEADER);
        mListItems.add(LIST_ITEM_MAIL_NAME);
        mListItems.add(LIST_ITEM_MAIL_STREET);
        mListItems.add(LIST_ITEM_MAIL_APARTMENT);
        mListItems.add(LIST_ITEM_MAIL_CITY);
        mListItems.add(LIST_ITEM_MAIL_STATE);
        mListItems.add(LIST_ITEM_MAIL_ZIP);
        mListItems.add(LIST_ITEM_SAVE_HEADER);
        mListItems.add(LIST_ITEM_SAVE_BUTTON);
        mListItems.add(LIST_ITEM_FOOTER);
    }

    private void updateCallMeLabel() {
        // The call-me holder exists only once its row has been created, so before that there is no
        // label to update.
        if (mPhoneCallMeView != null) {
            mPhoneCallMeView.displayCallMeLabel();
        }
    }

    private void setTitle() {
        if (getActivity() != null) {
            getActivity().setTitle(getString(AppResources.string.contact_info_title));
        }
    }

    private void updateUI() {
        updateAdapter();
    }

    /**
     * The adapter is created only once per view; later calls do nothing. If the enter animation is still
     * running, creation is postponed. onAnimationEnd then retries through mRefreshAdapter.
     */
    private void updateAdapter() {
        // isAdded guards against a message arriving after the fragment has left its activity, and
        // the empty-list check keeps an adapter from being built before updateSectionsAndTitle has
        // filled the rows.
        if (isAdded() && mAdapter == null && mListItems != null && !mListItems.isEmpty()) {
            if (!mFragmentAnimating) {
                mAdapter = new ContactInfoAdapter(mListItems);
                mRecyclerView.setAdapter(mAdapter);
            } else {
                mRefreshAdapter = true;
            }
        }
    }

    /**
     * Posted by BaseEditText when the keyboard is dismissed; moving focus away keeps an edit text
     * from looking active without a keyboard.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onKeyboardDismissed(BaseEditText.KeyboardDismissed keyboardDismissed) {
        clearFormFocus();
    }

    private void clearFormFocus() {
        mEmptyListTextView.requestFocus();
    }

    private void configureTypeTitle(TextView titleView) {
        // Title labels get a fixed scaled width, 84 in English and 95 otherwise, so the edit texts
        // and the spinner start at the same x on every row.
        int width = (int) Device.scaledDimension(Device.usingEnglish() ? 84 : 95);
        ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
        layoutParams.width = width;
        titleView.setLayoutParams(layoutParams);
        titleView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
    }

    @SuppressWarnings("all")
    private void checkToSave() {
        // Reset first so an address check from an earlier save attempt does not carry over into
        // this one.
        mCheckAddress = false;
        // Each value is trimmed and written back to its field; updateEditText sets
        // mForceChangeText so the watcher this triggers stores the trimmed text without hiding a
        // callout already shown.
        if (mContactInfo.getPrimaryEmail() != null) {
            mContactInfo.setPrimaryEmail(mContactInfo.getPrimaryEmail().trim());
        }
        if (mEmailPrimaryView != null) {
            mEmailPrimaryView.updateEditText(mContactInfo.getPrimaryEmail());
        }
        boolean primaryEmailEmpty = mContactInfo.getPrimaryEmail().isEmpty();
        boolean primaryEmailValid = FormCheck.validEmail(mContactInfo.getPrimaryEmail());
        boolean primaryEmailUnchangedServerInvalid = !User.get(getActivity()).isPrimaryEmailValid()
                && User.get(getActivity()).getPrimaryEmail() != null
                && User.get(getActivity()).getPrimaryEmail().equalsIgnoreCase(mContactInfo.getPrimaryEmail());
        if (mContactInfo.getSecondaryEmail() != null) {
            mContactInfo.setSecondaryEmail(mContactInfo.getSecondaryEmail().trim());
        }
        if (mEmailSecondaryView != null) {
            mEmailSecondaryView.updateEditText(mContactInfo.getSecondaryEmail());
        }
        // The secondary email is optional: it only fails when something was entered and FormCheck
        // rejects it.
        boolean secondaryEmailInvalid = !mContactInfo.getSecondaryEmail().isEmpty() && !FormCheck.validEmail(mContactInfo.getSecondaryEmail());
        boolean secondaryEmailUnchangedServerInvalid = !User.get(getActivity()).isSecondaryEmailValid()
                && User.get(getActivity()).getSecondaryEmail() != null
                && User.get(getActivity()).getSecondaryEmail().equalsIgnoreCase(mContactInfo.getSecondaryEmail());
        boolean primaryAndSecondaryEmailsSame = mContactInfo.getPrimaryEmail().equalsIgnoreCase(mContactInfo.getSecondaryEmail());
        if (mContactInfo.getPhone() != null) {
            // The phone is reduced with numbersFromString before it is checked; writing it back to
            // the field lets the phone watcher reformat what the user sees.
            mContactInfo.setPhone(Format.get().numbersFromString(mContactInfo.getPhone().trim()));
        }
        if (mPhoneView != null) {
            mPhoneView.updateEditText(mContactInfo.getPhone());
        }
        // Like the secondary email, each phone number is optional and only fails when it is
        // non-empty and FormCheck rejects it.
        boolean phoneInvalid = !mContactInfo.getPhone().isEmpty() && !FormCheck.validPhoneNumber(mContactInfo.getPhone());
        if (mContactInfo.getPhone2() != null) {
            mContactInfo.setPhone2(Format.get().numbersFromString(mContactInfo.getPhone2().trim()));
        }
        if (mPhoneView2 != null) {
            mPhoneView2.updateEditText(mContactInfo.getPhone2());
        }
        boolean phone2Invalid = !mContactInfo.getPhone2().isEmpty() && !FormCheck.validPhoneNumber(mContactInfo.getPhone2());
        if (mContactInfo.getMailingAddress().getAddress1() != null) {
            mContactInfo.getMailingAddress().setAddress1(mContactInfo.getMailingAddress().getAddress1().trim());
        }
        if (mMailStreetView != null) {
            mMailStreetView.updateEditText(mContactInfo.getMailingAddress().getAddress1());
        }
        boolean streetEmpty = mContactInfo.getMailingAddress().getAddress1().isEmpty();
        if (mContactInfo.getMailingAddress().getAddress2() != null) {
            mContactInfo.getMailingAddress().setAddress2(mContactInfo.getMailingAddress().getAddress2().trim());
        }
        if (mMailApartmentView != null) {
            mMailApartmentView.updateEditText(mContactInfo.getMailingAddress().getAddress2());
        }
        boolean apartmentEmpty = mContactInfo.getMailingAddress().getAddress2().isEmpty();
        if (mContactInfo.getMailingAddress().getCity() != null) {
            mContactInfo.getMailingAddress().setCity(mContactInfo.getMailingAddress().getCity().trim());
        }
        if (mMailCityView != null) {
            mMailCityView.updateEditText(mContactInfo.getMailingAddress().getCity());
        }
        boolean cityEmpty = mContactInfo.getMailingAddress().getCity().isEmpty();
        // The state comes from the spinner and is not trimmed; FormCheck decides whether it counts
        // as selected.
        boolean stateValid = FormCheck.validState(mContactInfo.getMailingAddress().getState());
        if (mContactInfo.getMailingAddress().getZip() != null) {
            mContactInfo.getMailingAddress().setZip(mContactInfo.getMailingAddress().getZip().trim());
        }
        if (mMailZipView != null) {
            mMailZipView.updateEditText(mContactInfo.getMailingAddress().getZip());
        }
        boolean zipEmpty = mContactInfo.getMailingAddress().getZip().isEmpty();
        boolean zipValid = FormCheck.validZip(mContactInfo.getMailingAddress().getZip());
        // The address is treated as left out only when all five parts are blank or unselected.
        // Filling any one part sets mCheckAddress, and then street, city, state and zip become
        // required while the apartment stays optional; for example, a city alone leads to the
        // street error.
        boolean addressEmpty = streetEmpty && apartmentEmpty && cityEmpty && !stateValid && zipEmpty;
        mCheckAddress = !addressEmpty;

        // Set up checks
        int errorCode;
        int errorListItem;
        // The first failing check wins, and the order is emails, then address, then phones, which
        // differs from the rows' on-screen order. If both the phone and the street are wrong, only
        // the street error is shown.
        if (primaryEmailEmpty) {
            errorCode = ERROR_PRIMARY_EMAIL_BLANK;
            errorListItem = LIST_ITEM_EMAIL_PRIMARY;
        } else if (primaryEmailUnchangedServerInvalid) {
            errorCode = ERROR_PRIMARY_EMAIL_INVALID_FROM_SERVER;
            errorListItem = LIST_ITEM_EMAIL_PRIMARY;
        } else if (!primaryEmailValid) {
            errorCode = ERROR_PRIMARY_EMAIL_INVALID;
            errorListItem = LIST_ITEM_EMAIL_PRIMARY;
        } else if (secondaryEmailUnchangedServerInvalid) {
            errorCode = ERROR_SECONDARY_EMAIL_INVALID_FROM_SERVER;
            errorListItem = LIST_ITEM_EMAIL_SECONDARY;
        } else if (secondaryEmailInvalid) {
            errorCode = ERROR_SECONDARY_EMAIL_INVALID;
            errorListItem = LIST_ITEM_EMAIL_SECONDARY;
        } else if (primaryAndSecondaryEmailsSame) {
            errorCode = ERROR_EMAILS_NOT_DIFFERENT;
            errorListItem = LIST_ITEM_EMAIL_SECONDARY;
        } else if (mCheckAddress && streetEmpty) {
            errorCode = ERROR_STREET_NOT_ENTERED;
            errorListItem = LIST_ITEM_MAIL_STREET;
        } else if (mCheckAddress && cityEmpty) {
            errorCode = ERROR_CITY_NOT_ENTERED;
            errorListItem = LIST_ITEM_MAIL_CITY;
        } else if (mCheckAddress && !stateValid) {
            errorCode = ERROR_STATE_NOT_SELECTED;
            errorListItem = LIST_ITEM_MAIL_STATE;
        } else if (mCheckAddress && !zipValid) {
            errorCode = ERROR_ZIP_NOT_ENTERED;
            errorListItem = LIST_ITEM_MAIL_ZIP;
        } else if (phoneInvalid) {
            errorCode = ERROR_PHONE_INVALID;
            errorListItem = LIST_ITEM_PHONE;
        } else if (phone2Invalid) {
            errorCode = ERROR_PHONE2_INVALID;
            errorListItem = LIST_ITEM_PHONE2;
        } else {
            errorCode = 0;
            errorListItem = 0;
        }

        // Check and show errors
        if (errorCode != 0) {
            // Copied into finals so the scroll listener below can use them after this method has
            // returned.
            final int shownErrorCode = errorCode;
            int position = positionForListItem(errorListItem);
            final int errorPosition = position;
            final boolean smoothScrolling = position >= 0;
            // A callout is attached to the row's ConstraintLayout, so it is shown at once only
            // when that row is fully on screen; otherwise the list scrolls there first.
            if (positionCompletelyVisible(position)) {
                switch (shownErrorCode) {
                    case ERROR_PRIMARY_EMAIL_BLANK:
                        showPrimaryEmailBlankError();
                        break;
                    case ERROR_PRIMARY_EMAIL_INVALID_FROM_SERVER:
                        showPrimaryEmailInvalidFromServerError();
                        break;
                    case ERROR_PRIMARY_EMAIL_INVALID:
                        showPrimaryEmailInvalidError();
                        break;
                    case ERROR_SECONDARY_EMAIL_INVALID_FROM_SERVER:
                        showSecondaryEmailInvalidFromServerError();
                        break;
                    case ERROR_SECONDARY_EMAIL_INVALID:
                        showSecondaryEmailInvalidError();
                        break;
                    case ERROR_EMAILS_NOT_DIFFERENT:
                        showEmailsNotDifferentError();
                        break;
                    case ERROR_STREET_NOT_ENTERED:
                        showMissingStreetAddressError();
                        break;
                    case ERROR_CITY_NOT_ENTERED:
                        showMissingCityError();
                        break;
                    case ERROR_STATE_NOT_SELECTED:
                        showMissingStateError();
                        break;
                    case ERROR_ZIP_NOT_ENTERED:
                        showMissingZipError();
                        break;
                    case ERROR_PHONE_INVALID:
                        showPhoneInvalidError();
                        break;
                    case ERROR_PHONE2_INVALID:
                        showPhone2InvalidError();
                        break;
                    default:
                        break;
                }
            } else {
                // Waits until scrolling stops with the error row fully visible, then removes
                // itself so the callout is shown once; if scrolling ends with the row still partly
                // hidden, it stays registered and checks again on the next scroll.
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (smoothScrolling && errorPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE
                                && positionCompletelyVisible(errorPosition)) {
                            mRecyclerView.removeOnScrollListener(this);
                            switch (shownErrorCode) {
                                case ERROR_PRIMARY_EMAIL_BLANK:
                                    showPrimaryEmailBlankError();
                                    break;
                                case ERROR_PRIMARY_EMAIL_INVALID_FROM_SERVER:
                                    showPrimaryEmailInvalidFromServerError();
                                    break;
                                case ERROR_PRIMARY_EMAIL_INVALID:
                                    showPrimaryEmailInvalidError();
                                    break;
                                case ERROR_SECONDARY_EMAIL_INVALID_FROM_SERVER:
                                    showSecondaryEmailInvalidFromServerError();
                                    break;
                                case ERROR_SECONDARY_EMAIL_INVALID:
                                    showSecondaryEmailInvalidError();
                                    break;
                                case ERROR_EMAILS_NOT_DIFFERENT:
                                    showEmailsNotDifferentError();
                                    break;
                                case ERROR_STREET_NOT_ENTERED:
                                    showMissingStreetAddressError();
                                    break;
                                case ERROR_CITY_NOT_ENTERED:
                                    showMissingCityError();
                                    break;
                                case ERROR_STATE_NOT_SELECTED:
                                    showMissingStateError();
                                    break;
                                case ERROR_ZIP_NOT_ENTERED:
                                    showMissingZipError();
                                    break;
                                case ERROR_PHONE_INVALID:
                                    showPhoneInvalidError();
                                    break;
                                case ERROR_PHONE2_INVALID:
                                    showPhone2InvalidError();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
                // Started after the listener is added so the listener sees the idle state this
                // scroll ends in.
                mRecyclerView.smoothScrollToPosition(position);
            }

            // Return out of function
            return;
        }

        // Check if email is already in use
        if (newlyEnteredEmail(mContactInfo.getPrimaryEmail())) {
            mCheckingNewPrimaryEmailExists = true;
            mCheckingNewSecondaryEmailExists = false;
            showSaving();
            // Check if primary email exists
            User.get(getActivity()).checkIfEmailInUse(getActivity(), mContactInfo.getPrimaryEmail());
        } else if (newlyEnteredEmail(mContactInfo.getSecondaryEmail())) {
            mCheckingNewPrimaryEmailExists = false;
            mCheckingNewSecondaryEmailExists = true;
            showSaving();
            // Check if secondary email exists
            User.get(getActivity()).checkIfEmailInUse(getActivity(), mContactInfo.getSecondaryEmail());
        } else {
            // Save field data
            showSaving();
            checkToSaveContactInfo();
        }
    }

    /**
     * Clears the back stack and switches the bottom navigation to a new MeFragment; it is reached
     * from the email-verification alert's profile button.
     */
    private void showProfileOrg() {
        // Show Profile Org
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        clearBackStack();
        MeFragment newFragment = MeFragment.newInstance(null, 0, 0,
                false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, true, false, false,
                false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false);
        if (bottomNavActivity != null) {
            bottomNavActivity.changeBottomNavFragment(newFragment);
        }
    }

    /**
     * Focus and keyboard are cleared and the callout hidden before the saving dialog appears, so
     * none of them is left over it.
     */
    private void showSaving() {
        clearFormFocus();
        closeKeyboard();
        mCalloutError.hide();
        mSystemActivityDialog.showSaving(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onEmailCheckInUseMessage(User.EmailCheckInUseMessage message) {
        // A taken email ends the save: the dialog is hidden and the alert names whichever email
        // was being checked, and the user has to change it and save again.
        mSystemActivityDialog.hide();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(AppResources.string.global_alert_title_email_in_use));
        String emailInUse = mCheckingNewPrimaryEmailExists ? mContactInfo.getPrimaryEmail() : mContactInfo.getSecondaryEmail();
        builder.setMessage(getString(AppResources.string.contact_info_alert_message_email_in_use, emailInUse));
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onEmailCheckNotInUseMessage(User.EmailCheckNotInUseMessage message) {
        // After the primary email is accepted, a new secondary email is checked next, and
        // otherwise the save continues. The saving dialog stays up through the whole chain until a
        // reply hides it.
        if (mCheckingNewPrimaryEmailExists) {
            if (newlyEnteredEmail(mContactInfo.getSecondaryEmail())) {
                mCheckingNewPrimaryEmailExists = false;
                mCheckingNewSecondaryEmailExists = true;
                User.get(getActivity()).checkIfEmailInUse(getActivity(), mContactInfo.getSecondaryEmail());
            } else {
                checkToSaveContactInfo();
            }
        } else if (mCheckingNewSecondaryEmailExists) {
            checkToSaveContactInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onEmailCheckFailedMessage(User.EmailCheckFailedMessage message) {
        // A failed email check is reported through the same path as a failed save.
        failedToChangeContactInfo();
    }

    /**
     * Reads the server error code, or 0 when User has none, and picks the alert message: 500 and
     * 505 name the primary or secondary email as in use, and 504 and 508 name the formatted
     * primary or second phone. Codes 501, 503, 504 and 509 also turn text-me off in both the model
     * and its switch. Any other code keeps the generic saving-error message.
     */
    private void failedToChangeContactInfo() {
        mSystemActivityDialog.hide();
        int errorCode = 0;
        if (User.get(getActivity()).getErrorChangingContactInfo() != null) {
            errorCode = User.get(getActivity()).getErrorChangingContactInfo().getErrorCode();
        }
        String title = getString(AppResources.string.global_alert_title_error);
        String message = getString(AppResources.string.contact_info_alert_message_error_saving);
        switch (errorCode) {
            case 500:
                message = getString(AppResources.string.contact_info_alert_message_email_in_use,
                        mContactInfo.getPrimaryEmail());
                break;
            case 501:
                message = getString(AppResources.string.contact_info_alert_message_no_texting);
                mContactInfo.setPhoneText(false);
                mPhoneTextMeView.getSwitch().setChecked(false);
                break;
            case 503:
                message = getString(AppResources.string.contact_info_alert_message_verification_code);
                mContactInfo.setPhoneText(false);
                mPhoneTextMeView.getSwitch().setChecked(false);
                break;
            case 504:
                message = getString(AppResources.string.contact_info_alert_message_phone_in_use,
                        Format.get().phoneNumber(mContactInfo.getPhone()));
                mContactInfo.setPhoneText(false);
                mPhoneTextMeView.getSwitch().setChecked(false);
                break;
            case 505:
                message = getString(AppResources.string.contact_info_alert_message_email_in_use,
                        mContactInfo.getSecondaryEmail());
                break;
            case 508:
                message = getString(AppResources.string.contact_info_alert_message_phone_in_use,
                        Format.get().phoneNumber(mContactInfo.getPhone2()));
                break;
            case 509:
                message = getString(AppResources.string.contact_info_alert_message_phone_opt_out,
                        Format.get().phoneNumber(mContactInfo.getPhone()));
                mContactInfo.setPhoneText(false);
                mPhoneTextMeView.getSwitch().setChecked(false);
                break;
            default:
                break;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }

    /**
     * Decides whether an email needs an in-use check by comparing it, case ignored, with what User
     * already stores. Null or empty gives false, and so does a match with the stored primary or
     * the stored secondary; anything else gives true. For example, with stored a@x and b@x,
     * entering b@x as the primary gives false, while c@x gives true.
     */
    private boolean newlyEnteredEmail(String email) {
        if (email == null || email.isEmpty()) {
            return false;
        }
        if (User.get(getActivity()).getPrimaryEmail() != null
                && email.equalsIgnoreCase(User.get(getActivity()).getPrimaryEmail())) {
            return false;
        }
        if (User.get(getActivity()).getSecondaryEmail() == null
                || User.get(getActivity()).getSecondaryEmail().isEmpty()
                || !email.equalsIgnoreCase(User.get(getActivity()).getSecondaryEmail())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * With an address entered, USPS verification runs first and its reply message continues the
     * save; otherwise the details are saved at once without a verification code.
     */
    private void checkToSaveContactInfo() {
        if (mCheckAddress) {
            if (mUSPS == null) {
                mUSPS = new USPS();
            }
            mUSPS.verifyAddress(getActivity(), mContactInfo.getMailingAddress());
        } else {
            saveContactInfo(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onUSPSAddressCheckDoneMessage(USPS.USPSAddressCheckDoneMessage message) {
        // A suggestion is used only when it has a city, state and zip. If it matches what was
        // entered, the save goes ahead; if it differs, the user chooses in the selection dialog,
        // whose reply messages continue the save. An unusable suggestion stops the save with an
        // invalid-address alert.
        if (mUSPS.getSuggestedAddress() != null
                && mUSPS.getSuggestedAddress().getCity() != null
                && mUSPS.getSuggestedAddress().getState() != null
                && mUSPS.getSuggestedAddress().getZip() != null) {
            if (mContactInfo.getMailingAddress().sameMailingAddress(
                    mUSPS.getSuggestedAddress())) {
                saveContactInfo(null);
            } else {
                mSystemActivityDialog.hide();
                // The selection dialog is reused, and both addresses are set again each time so it
                // never shows an earlier pair.
                if (mAddressSelectDialog == null) {
                    mAddressSelectDialog = new AddressSelectionDialog(getActivity());
                }
                mAddressSelectDialog.setOriginalAddress(mContactInfo.getMailingAddress());
                mAddressSelectDialog.setSuggestedAddress(mUSPS.getSuggestedAddress());
                mAddressSelectDialog.show();
            }
        } else {
            mSystemActivityDialog.hide();
            if (mInvalidMailingAddressDialog == null && getActivity() != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(AppResources.string.global_alert_title_invalid_mailing_address));
                builder.setMessage(getString(AppResources.string.global_alert_message_invalid_mailing_address));
                builder.setPositiveButton(android.R.string.ok, null);
                mInvalidMailingAddressDialog = builder.create();
            }
            mInvalidMailingAddressDialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onUSPSAddressCheckFailedMessage(USPS.USPSAddressCheckFailedMessage message) {
        // A failed USPS request does not block saving: the address is saved as the user entered
        // it.
        mSystemActivityDialog.showSaving(true);
        saveContactInfo(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onUSPSSelectOriginalAddressDoneMessage(AddressSelectionDialog.USPSSelectOriginalAddressDoneMessage message) {
        // The user kept the address they typed, so it is saved unchanged.
        mSystemActivityDialog.showSaving(true);
        saveContactInfo(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onUSPSSelectSuggestedAddressDoneMessage(AddressSelectionDialog.USPSSelectSuggestedAddressDoneMessage message) {
        // The suggested address replaces the whole address object in the working copy before
        // saving.
        mContactInfo.setMailingAddress(mUSPS.getSuggestedAddress());
        mSystemActivityDialog.showSaving(true);
        saveContactInfo(null);
    }

    /**
     * Passes null as the code on a first attempt; the reply arrives as
     * ChangedUserContactInfoMessage, FailedToChangeUserContactInfoMessage or
     * RequestPhoneVerificationCodeMessage.
     */
    private void saveContactInfo(String phoneVerificationCode) {
        User.get(getActivity()).changeContactInfo(getActivity(), mContactInfo, phoneVerificationCode);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onChangedUserContactInfoMessage(User.ChangedUserContactInfoMessage message) {
        // After a successful save both OK and cancel leave the screen, so the form is never left
        // showing once the save is done.
        mSystemActivityDialog.hide();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(AppResources.string.global_alert_title_changes_saved));
        builder.setMessage(getString(AppResources.string.contact_info_alert_message_changes_saved));
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissFragment();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissFragment();
            }
        });
        builder.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onRequestPhoneVerificationCodeMessage(User.RequestPhoneVerificationCodeMessage message) {
        mSystemActivityDialog.hide();
        // Built on first request only. Cancelling it switches text-me off in the model and, if its
        // row exists, on the switch, since texting cannot be turned on without the code.
        if (mEnterPhoneVerificationCodeDialog == null && getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View dialogView = getActivity().getLayoutInflater().inflate(
                    AppResources.layout.dialog_text_entry, mRecyclerView, false);
            mPhoneVerificationCodeEditText = dialogView.findViewById(AppResources.id.edit_text);
            mPhoneVerificationCodeEditText.setHint(getString(AppResources.string.contact_info_edittext_hint_enter_code));
            mPhoneVerificationCodeEditText.setInputType(InputType.TYPE_CLASS_PHONE);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)
                    mPhoneVerificationCodeEditText.getLayoutParams();
            // The edit text's horizontal padding is taken off its margins, and the adjusted params
            // are set on the dialog view.
            layoutParams.leftMargin -= mPhoneVerificationCodeEditText.getPaddingLeft();
            layoutParams.rightMargin -= mPhoneVerificationCodeEditText.getPaddingRight();
            dialogView.setLayoutParams(layoutParams);
            builder.setView(dialogView);
            builder.setTitle(getString(AppResources.string.contact_info_alert_title_verify_phone));
            builder.setNegativeButton(getString(AppResources.string.contact_info_alert_button_resend_code), null);
            builder.setPositiveButton(getString(AppResources.string.contact_info_alert_button_verify), null);
            mEnterPhoneVerificationCodeDialog = builder.create();
            mEnterPhoneVerificationCodeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mContactInfo.setPhoneText(false);
                    if (mPhoneTextMeView != null) {
                        mPhoneTextMeView.getSwitch().setChecked(false);
                    }
                }
            });
        }
        // The message and the cleared entry are reset on every request, so a reused dialog shows
        // the current phone and no old code.
        mEnterPhoneVerificationCodeDialog.setMessage(getString(AppResources.string.contact_info_alert_message_verify_phone,
                Format.get().phoneNumber(mContactInfo.getPhone())));
        mPhoneVerificationCodeEditText.setText("");
        // The buttons get new click listeners after the dialog is shown, so tapping them does not
        // close it: resend sends the save again without a code, and verify goes through
        // saveContactInfoWithCode.
        mEnterPhoneVerificationCodeDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Override the buttons after show so they don't automatically dismiss the dialog
                mEnterPhoneVerificationCodeDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        saveContactInfo(null);
                    }
                });
                mEnterPhoneVerificationCodeDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        saveContactInfoWithCode();
                    }
                });
            }
        });
        mEnterPhoneVerificationCodeDialog.show();
        // The keyboard is shown 300 ms after show() rather than at once.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(mEnterPhoneVerificationCodeDialog);
            }
        }, 300);
    }

    /**
     * An empty code is ignored and the dialog stays open; otherwise the dialog closes with its
     * keyboard and the save is sent again with the entered code.
     */
    public void saveContactInfoWithCode() {
        String phoneVerificationCode = mPhoneVerificationCodeEditText.getText().toString();
        if (!phoneVerificationCode.isEmpty()) {
            clearFormFocus();
            closeKeyboard(mEnterPhoneVerificationCodeDialog);
            mEnterPhoneVerificationCodeDialog.dismiss();
            mSystemActivityDialog.showSaving(true);
            saveContactInfo(phoneVerificationCode);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onFailedToChangeUserContactInfoMessage(User.FailedToChangeUserContactInfoMessage message) {
        // A failed save is reported through the same handler as a failed email check.
        failedToChangeContactInfo();
    }

    /**
     * All the show*Error methods follow one pattern: focus the field, and return if the callout
     * already shows this same error; otherwise set the text and notch, point the notch from the
     * field's padding or margin plus scaled offsets, tag it, constrain it to the field and show it
     * inside the row.
     */
    private void showPrimaryEmailBlankError() {
        BaseEditText triggerField = mEmailPrimaryView.getEditText();
        if (!triggerField.hasFocus()) {
            mEmailPrimaryView.focusOnEditText();
        }
        if (mCalloutError.isVisible() && mCalloutError.getCalloutTag() == ERROR_PRIMARY_EMAIL_BLANK) {
            // Callout error is already showing
            return;
        }
        mCalloutError.setText(getString(AppResources.string.contact_info_callout_message_email_required));
        mCalloutError.setTextAlignment(2);
        mCalloutError.setNotchPosition(11);
        ConstraintLayout.LayoutParams editTextLayoutParams = (ConstraintLayout.LayoutParams)
                triggerField.getLayoutParams();
        // Notch x is the field's left padding plus scaledDimension(4), and y is its top margin
        // plus scaledDimension(15); for example, padding 30 and a scaled 4 of 12 put the notch at
        // x 42.
        int notchXPos = triggerField.getPaddingLeft() + (int) Device.scaledDimension(4);
        int notchYPos = editTextLayoutParams.topMargin + (int) Device.scaledDimension(15);
        mCalloutError.pointNotchTo(notchXPos, notchYPos);
        mCalloutError.setCalloutTag(ERROR_PRIMARY_EMAIL_BLANK);
        mCalloutError.constrainView(triggerField, ConstraintSet.START, mEmailPrimaryView.getConstraintLayout(),
                ConstraintSet.TOP, null, ConstraintSet.RIGHT, null, ConstraintSet.BOTTOM);
        mCalloutError.show(mEmailPrimaryView.getConstraintLayout());
    }

    /**
     * Unlike the blank-email callout, the field is passed in the fifth argument of constrainView
     * rather than the first, and the notch x is 0.
     */
    private void showPrimaryEmailInvalidError() {
        BaseEditText triggerField = mEmailPrimaryView.getEditText();
        if (!triggerField.hasFocus()) {
            mEmailPrimaryView.focusOnEditText();
        }
        if (mCalloutError.isVisible() && mCalloutError.getCalloutTag() == ERROR_PRIMARY_EMAIL_INVALID) {
            // Callout error is already showing
            return;
        }
        mCalloutError.setText(getString(AppResources.string.global_callout_message_invalid_email));
        mCalloutError.setTextAlignment(3);
        mCalloutError.setNotchPosition(5);
        ConstraintLayout.LayoutParams editTextLayoutParams = (ConstraintLayout.LayoutParams)
                triggerField.getLayoutParams();
        int notchYPos = editTextLayoutParams.topMargin + (int) Device.scaledDimension(22);
        mCalloutError.pointNotchTo(0, notchYPos);
        mCalloutError.setCalloutTag(ERROR_PRIMARY_EMAIL_INVALID);
        mCalloutError.constrainView(null, ConstraintSet.START,
                mEmailPrimaryView.getConstraintLayout(), ConstraintSet.TOP, triggerField,
                ConstraintSet.START, null, ConstraintSet.BOTTOM);
        mCalloutError.show(mEmailPrimaryView.getConstraintLayout());
    }

    /**
     * The notch x here starts from the field's left margin rather than its padding, with the
     * taller scaledDimension(22) y offset.
     */
    private void showPrimaryEmailInvalidFromServerError() {
        BaseEditText triggerField = mEmailPrimaryView.getEditText();
        if (!triggerField.hasFocus()) {
            mEmailPrimaryView.focusOnEditText();
        }
        if (mCalloutError.isVisible() && mCalloutError.getCalloutTag() == ERROR_PRIMARY_EMAIL_INVALID_FROM_SERVER) {
            // Callout error is already showing
            return;
        }
        mCalloutError.setText(getString(AppResources.string.contact_info_callout_message_email_invalid_update));
        mCalloutError.setTextAlignment(2);
        mCalloutError.setNotchPosition(11);
        ConstraintLayout.LayoutParams editTextLayoutParams = (ConstraintLayout.LayoutParams)
                triggerField.getLayoutParams();
        int notchXPos = editTextLayoutParams.leftMargin + (int) Device.scaledDimension(4);
        int notchYPos = editTextLayoutParams.topMargin + (int) Device.scaledDimension(22);
        mCalloutError.pointNotchTo(notchXPos, notchYPos);
        mCalloutError.setCalloutTag(ERROR_PRIMARY_EMAIL_INVALID_FROM_SERVER);
        mCalloutError.constrainView(triggerField, ConstraintSet.START,
                mEmailPrimaryView.getConstraintLayout(), ConstraintSet.TOP, null,
                ConstraintSet.START, null, ConstraintSet.BOTTOM);
        mCalloutError.show(mEmailPrimaryView.getConstraintLayout());
    }

    /**
     * Same placement as the primary invalid-email callout, attached to the secondary row.
     */
    private void showSecondaryEmailInvalidError() {
        BaseEditText triggerField = mEmailSecondaryView.getEditText();
        if (!triggerField.hasFocus()) {
            mEmailSecondaryView.focusOnEditText();
        }
        if (mCalloutError.isVisible() && mCalloutError.getCalloutTag() == ERROR_SECONDARY_EMAIL_INVALID) {
            // Callout error is already showing
            return;
        }
        mCalloutError.setText(getString(AppResources.string.global_callout_message_invalid_email));
        mCalloutError.setTextAlignment(3);
        mCalloutError.setNotchPosition(5);
        ConstraintLayout.LayoutParams editTextLayoutParams = (ConstraintLayout.LayoutParams)
                triggerField.getLayoutParams();
        int notchYPos = editTextLayoutParams.topMargin + (int) Device.scaledDimension(22);
        mCalloutError.pointNotchTo(0, notchYPos);
        mCalloutError.setCalloutTag(ERROR_SECONDARY_EMAIL_INVALID);
        mCalloutError.constrainView(null, ConstraintSet.START,
                mEmailSecondaryView.getConstraintLayout(), ConstraintSet.TOP, triggerField,
                ConstraintSet.START, null, ConstraintSet.BOTTOM);
        mCalloutError.show(mEmailSecondaryView.getConstraintLayout());
    }

    /**
     * Same text and placement as the primary server-invalid callout, attached to the secondary
     * row.
     */
    private void showSecondaryEmailInvalidFromServerError() {
        BaseEditText triggerField = mEmailSecondaryView.getEditText();
        if (!triggerField.hasFocus()) {
            mEmailSecondaryView.focusOnEditText();
        }
        if (mCalloutError.isVisible() && mCalloutError.getCalloutTag() == ERROR_SECONDARY_EMAIL_INVALID_FROM_SERVER) {
            // Callout error is already showing
            return;
        }
        mCalloutError.setText(getString(AppResources.string.contact_info_callout_message_email_invalid_update));
        mCalloutError.setTextAlignment(2);
        mCalloutError.setNotchPosition(11);
        ConstraintLayout.LayoutParams editTextLayoutParams = (ConstraintLayout.LayoutParams)
                triggerField.getLayoutParams();
        int notchXPos = editTextLayoutParams.leftMargin + (int) Device.scaledDimension(4);
        int notchYPos = editTextLayoutParams.topMargin + (int) Device.scaledDimension(22);
        mCalloutError.pointNotchTo(notchXPos, notchYPos);
        mCalloutError.setCalloutTag(ERROR_SECONDARY_EMAIL_INVALID_FROM_SERVER);
        mCalloutError.constrainView(triggerField, ConstraintSet.START,
                mEmailSecondaryView.getConstraintLayout(), ConstraintSet.TOP, null,
                ConstraintSet.START, null, ConstraintSet.BOTTOM);
        mCalloutError.show(mEmailSecondaryView.getConstraintLayout());
    }

    /**
     * Shown on the secondary row, since the secondary is the one expected to differ from the
     * primary.
     */
    private void showEmailsNotDifferentError() {
        BaseEditText triggerField = mEmailSecondaryView.getEditText();
        if (!triggerField.hasFocus()) {
            mEmailSecondaryView.focusOnEditText();
        }
        if (mCalloutError.isVisible() && mCalloutError.getCalloutTag() == ERROR_EMAILS_NOT_DIFFERENT) {
            // Callout error is already showing
            return;
        }
        mCalloutError.setText(getString(AppResources.string.contact_info_callout_message_emails_same));
        mCalloutError.setTextAlignment(2);
        mCalloutError.setNotchPosition(11);
        ConstraintLayout.LayoutParams editTextLayoutParams = (ConstraintLayout.LayoutParams)
                triggerField.getLayoutParams();
        int notchXPos = editTextLayoutParams.leftMargin + (int) Device.scaledDimension(4);
        int notchYPos = editTextLayoutParams.topMargin + (int) Device.scaledDimension(22);
        mCalloutError.pointNotchTo(notchXPos, notchYPos);
        mCalloutError.setCalloutTag(ERROR_EMAILS_NOT_DIFFERENT);
        mCalloutError.constrainView(triggerField, ConstraintSet.START,
                mEmailSecondaryView.getConstraintLayout(), ConstraintSet.TOP, null,
                ConstraintSet.START, null, ConstraintSet.BOTTOM);
        mCalloutError.show(mEmailSecondaryView.getConstraintLayout());
    }

    /**
     * Same placement rules as the blank-email callout, applied to the street row.
     */
    private void showMissingStreetAddressError() {
        BaseEditText triggerField = mMailStreetView.getEditText();
        if (!triggerField.hasFocus()) {
            mMailStreetView.focusOnEditText();
        }
        if (mCalloutError.isVisible() && mCalloutError.getCalloutTag() == ERROR_STREET_NOT_ENTERED) {
            // Callout error is already showing
            return;
        }
        mCalloutError.setText(getString(AppResources.string.global_callout_message_enter_street));
        mCalloutError.setTextAlignment(2);
        mCalloutError.setNotchPosition(11);
        ConstraintLayout.LayoutParams editTextLayoutParams = (ConstraintLayout.LayoutParams)
                triggerField.getLayoutParams();
        int notchXPos = triggerField.getPaddingLeft() + (int) Device.scaledDimension(4);
        int notchYPos = editTextLayoutParams.topMargin + (int) Device.scaledDimension(15);
        mCalloutError.pointNotchTo(notchXPos, notchYPos);
        mCalloutError.setCalloutTag(ERROR_STREET_NOT_ENTERED);
        mCalloutError.constrainView(triggerField, ConstraintSet.START, mMailStreetView.getConstraintLayout(),
                ConstraintSet.TOP, null, ConstraintSet.RIGHT, null, ConstraintSet.BOTTOM);
        mCalloutError.show(mMailStreetView.getConstraintLayout());
    }

    /**
     * Same placement rules as the street callout, applied to the city row.
     */
    private void showMissingCityError() {
        BaseEditText triggerField = mMailCityView.getEditText();
        if (!triggerField.hasFocus()) {
            mMailCityView.focusOnEditText();
        }
        if (mCalloutError.isVisible() && mCalloutError.getCalloutTag() == ERROR_CITY_NOT_ENTERED) {
            // Callout error is already showing
            return;
        }
        mCalloutError.setText(getString(AppResources.string.global_callout_message_enter_city));
        mCalloutError.setTextAlignment(2);
        mCalloutError.setNotchPosition(11);
        ConstraintLayout.LayoutParams editTextLayoutParams = (ConstraintLayout.LayoutParams)
                triggerField.getLayoutParams();
        int notchXPos = triggerField.getPaddingLeft() + (int) Device.scaledDimension(4);
        int notchYPos = editTextLayoutParams.topMargin + (int) Device.scaledDimension(15);
        mCalloutError.pointNotchTo(notchXPos, notchYPos);
        mCalloutError.setCalloutTag(ERROR_CITY_NOT_ENTERED);
        mCalloutError.constrainView(triggerField, ConstraintSet.START, mMailCityView.getConstraintLayout(),
                ConstraintSet.TOP, null, ConstraintSet.RIGHT, null, ConstraintSet.BOTTOM);
        mCalloutError.show(mMailCityView.getConstraintLayout());
    }

    /**
     * A spinner has no text entry, so focus is cleared and the keyboard closed instead of focusing
     * the field; the notch x is a fixed scaledDimension(60).
     */
    private void showMissingStateError() {
        BaseSpinner triggerField = mMailStateView.getSpinner();
        clearFormFocus();
        closeKeyboard();
        if (mCalloutError.isVisible() && mCalloutError.getCalloutTag() == ERROR_STATE_NOT_SELECTED) {
            // Callout error is already showing
            return;
        }
        mCalloutError.setText(getString(AppResources.string.global_callout_message_select_state));
        mCalloutError.setTextAlignment(2);
        mCalloutError.setNotchPosition(11);
        ConstraintLayout.LayoutParams spinnerLayoutParams = (ConstraintLayout.LayoutParams)
                triggerField.getLayoutParams();
        int notchXPos = (int) Device.scaledDimension(60);
        int notchYPos = spinnerLayoutParams.topMargin + (int) Device.scaledDimension(22);
        mCalloutError.pointNotchTo(notchXPos, notchYPos);
        mCalloutError.setCalloutTag(ERROR_STATE_NOT_SELECTED);
        mCalloutError.constrainView(triggerField, ConstraintSet.START, mMailStateView.getConstraintLayout(),
                ConstraintSet.TOP, null, ConstraintSet.END, null, ConstraintSet.BOTTOM);
        mCalloutError.show(mMailStateView.getConstraintLayout());
    }

    /**
     * Same as the phone callouts: notch x from the field's padding and the scaledDimension(22) y
     * offset.
     */
    private void showMissingZipError() {
        BaseEditText triggerField = mMailZipView.getEditText();
        if (!triggerField.hasFocus()) {
            mMailZipView.focusOnEditText();
        }
        if (mCalloutError.isVisible() && mCalloutError.getCalloutTag() == ERROR_ZIP_NOT_ENTERED) {
            // Callout error is already showing
            return;
        }
        mCalloutError.setText(getString(AppResources.string.global_callout_message_enter_zip));
        mCalloutError.setTextAlignment(2);
        mCalloutError.setNotchPosition(11);
        ConstraintLayout.LayoutParams editTextLayoutParams = (ConstraintLayout.LayoutParams)
                triggerField.getLayoutParams();
        int notchXPos = triggerField.getPaddingLeft() + (int) Device.scaledDimension(4);
        int notchYPos = editTextLayoutParams.topMargin + (int) Device.scaledDimension(22);
        mCalloutError.pointNotchTo(notchXPos, notchYPos);
        mCalloutError.setCalloutTag(ERROR_ZIP_NOT_ENTERED);
        mCalloutError.constrainView(triggerField, ConstraintSet.START, mMailZipView.getConstraintLayout(),
                ConstraintSet.TOP, null, ConstraintSet.START, null, ConstraintSet.BOTTOM);
        mCalloutError.show(mMailZipView.getConstraintLayout());
    }

    /**
     * Anchored to the primary phone row, which focusOnEditText has focused first.
     */
    private void showPhoneInvalidError() {
        BaseEditText triggerField = mPhoneView.getEditText();
        if (!triggerField.hasFocus()) {
            mPhoneView.focusOnEditText();
        }
        if (mCalloutError.isVisible() && mCalloutError.getCalloutTag() == ERROR_PHONE_INVALID) {
            // Callout error is already showing
            return;
        }
        mCalloutError.setText(getString(AppResources.string.global_callout_message_invalid_phone));
        mCalloutError.setTextAlignment(2);
        mCalloutError.setNotchPosition(11);
        ConstraintLayout.LayoutParams editTextLayoutParams = (ConstraintLayout.LayoutParams)
                triggerField.getLayoutParams();
        int notchXPos = triggerField.getPaddingLeft() + (int) Device.scaledDimension(4);
        int notchYPos = editTextLayoutParams.topMargin + (int) Device.scaledDimension(22);
        mCalloutError.pointNotchTo(notchXPos, notchYPos);
        mCalloutError.setCalloutTag(ERROR_PHONE_INVALID);
        mCalloutError.constrainView(triggerField, ConstraintSet.START, mPhoneView.getConstraintLayout(),
                ConstraintSet.TOP, null, ConstraintSet.START, null, ConstraintSet.BOTTOM);
        mCalloutError.show(mPhoneView.getConstraintLayout());
    }

    /**
     * Same as the primary phone callout, on the second phone row.
     */
    private void showPhone2InvalidError() {
        BaseEditText triggerField = mPhoneView2.getEditText();
        if (!triggerField.hasFocus()) {
            mPhoneView2.focusOnEditText();
        }
        if (mCalloutError.isVisible() && mCalloutError.getCalloutTag() == ERROR_PHONE2_INVALID) {
            // Callout error is already showing
            return;
        }
        mCalloutError.setText(getString(AppResources.string.global_callout_message_invalid_phone));
        mCalloutError.setTextAlignment(2);
        mCalloutError.setNotchPosition(11);
        ConstraintLayout.LayoutParams editTextLayoutParams = (ConstraintLayout.LayoutParams)
                triggerField.getLayoutParams();
        int notchXPos = triggerField.getPaddingLeft() + (int) Device.scaledDimension(4);
        int notchYPos = editTextLayoutParams.topMargin + (int) Device.scaledDimension(22);
        mCalloutError.pointNotchTo(notchXPos, notchYPos);
        mCalloutError.setCalloutTag(ERROR_PHONE2_INVALID);
        mCalloutError.constrainView(triggerField, ConstraintSet.START, mPhoneView2.getConstraintLayout(),
                ConstraintSet.TOP, null, ConstraintSet.START, null, ConstraintSet.BOTTOM);
        mCalloutError.show(mPhoneView2.getConstraintLayout());
    }

    /**
     * Linear search of mListItems; an absent item gives 0, the first row. For example,
     * LIST_ITEM_PHONE2 is eighth in the list and returns 7.
     */
    private int positionForListItem(int listItem) {
        for (int i = 0; i < mListItems.size(); i++) {
            if (mListItems.get(i) == listItem) {
                return i;
            }
        }
        return 0;
    }

    /**
     * True only when the position lies within the range of fully visible rows; for example, with
     * rows 2 to 9 fully shown, position 10 gives false and checkToSave scrolls first. A missing
     * layout manager also gives false.
     */
    private boolean positionCompletelyVisible(int position) {
        LinearLayoutManager layoutManager = ((LinearLayoutManager) mRecyclerView.getLayoutManager());
        return layoutManager != null
                && position >= layoutManager.findFirstCompletelyVisibleItemPosition()
                && position <= layoutManager.findLastCompletelyVisibleItemPosition();
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    /**
     * Returned to BaseFragment.
     */
    @Override
    public int getFragmentContainerType() {
        return FRAGMENT_CONTAINER_TYPE;
    }

    /**
     * Base for every row holder: it inflates the given layout without attaching it and registers
     * itself as a click listener whose onClick does nothing; bind only tags the row view with its
     * row identifier.
     */
    private abstract static class ContactInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ContactInfoViewHolder(LayoutInflater layoutInflater, ViewGroup container, int layoutId) {
            super(layoutInflater.inflate(layoutId, container, false));
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {}

        private void bind(int listItem) {
            itemView.setTag(listItem);
        }
    }

    /**
     * The header text depends on the row identifier passed at construction; the save header is
     * given empty text.
     */
    private class HeaderViewHolder extends ContactInfoViewHolder {
        private HeaderViewHolder(LayoutInflater layoutInflater, ViewGroup container, int listItem) {
            super(layoutInflater, container, AppResources.layout.list_item_header);
            TextView headerTextView = itemView.findViewById(AppResources.id.list_header_textview);
            itemView.setClickable(false);
            headerTextView.setClickable(false);
            switch (listItem) {
                case LIST_ITEM_EMAIL_HEADER:
                    headerTextView.setText(getString(AppResources.string.global_textview_header_email));
                    break;
                case LIST_ITEM_PHONE_HEADER:
                    headerTextView.setText(getString(AppResources.string.contact_info_textview_header_phone));
                    break;
                case LIST_ITEM_MAIL_HEADER:
                    headerTextView.setText(getString(AppResources.string.contact_info_textview_header_mail));
                    break;
                case LIST_ITEM_SAVE_HEADER:
                    headerTextView.setText("");
                    break;
                default:
                    break;
            }
        }

        private void bind(int listItem) {
            super.bind(listItem);
        }
    }

    /**
     * One class serves all the text rows, set up in the constructor by row identifier. Each set-up
     * gives a title, hint, input type, length limit and starting text from mContactInfo, plus a
     * watcher that writes edits straight back into mContactInfo.
     */
    private class TitleTextInputViewHolder extends ContactInfoViewHolder {
        private final BaseEditText mEditText;
        private final ConstraintLayout mConstraintLayout;

        ConstraintLayout getConstraintLayout() {
            return mConstraintLayout;
        }

        BaseEditText getEditText() {
            return mEditText;
        }

        /**
         * Set by updateEditText so the next afterTextChanged leaves the callout alone, and cleared
         * by that same callback; typing by the user, with the flag clear, hides the callout.
         */
        private boolean mForceChangeText;
        /**
         * Mark the two email rows, so the touch listener knows which stored email to check.
         */
        private boolean mPrimaryEmailEditText;
        private boolean mSecondaryEmailEditText;

        private TitleTextInputViewHolder(LayoutInflater layoutInflater, ViewGroup container, int listItem) {
            super(layoutInflater, container, AppResources.layout.list_item_title_edit_text);
            mConstraintLayout = itemView.findViewById(AppResources.id.constraint_layout);
            TextView titleTextView = itemView.findViewById(AppResources.id.title_textview);
            configureTypeTitle(titleTextView);
            mEditText = itemView.findViewById(AppResources.id.edit_text);
            itemView.setClickable(false);
            titleTextView.setClickable(false);
            mEditText.setClickable(true);
            // Every touch hides the callout. On a touch-down in an email row whose stored address
            // exists and whose verify value is not 1, it shows an alert offering the profile
            // screen and consumes the touch, so the field is not edited.
            mEditText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View touchedView, MotionEvent motionEvent) {
                    mEditText.performClick();
                    mCalloutError.hide();
                    String newEmail = null;
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        if (mPrimaryEmailEditText && User.get(getActivity()).getPrimaryEmail() != null
                                && !User.get(getActivity()).getPrimaryEmail().isEmpty()
                                && User.get(getActivity()).getPrimaryEmailVerify() != 1) {
                            newEmail = User.get(getActivity()).getPrimaryEmail();
                        } else if (mSecondaryEmailEditText && User.get(getActivity()).getSecondaryEmail() != null
                                && !User.get(getActivity()).getSecondaryEmail().isEmpty()
                                && User.get(getActivity()).getSecondaryEmailVerify() != 1) {
                            newEmail = User.get(getActivity()).getSecondaryEmail();
                        }
                        if (newEmail != null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle(getString(AppResources.string.contact_info_alert_title_email_verification));
                            builder.setMessage(getString(AppResources.string.contact_info_alert_message_email_verification,
                                    newEmail));
                            builder.setNegativeButton(getString(AppResources.string.global_button_label_close), null);
                            builder.setPositiveButton(getString(AppResources.string.global_button_label_go_to_profile),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            showProfileOrg();
                                        }
                                    });
                            builder.show();
                        }
                    }
                    // Returning true only when the alert was shown leaves all other touches to the
                    // edit text.
                    return newEmail != null;
                }
            });
            String text = "";
            switch (listItem) {
                case LIST_ITEM_EMAIL_PRIMARY:
                    mPrimaryEmailEditText = true;
                    titleTextView.setText(Format.label(getString(AppResources.string.contact_info_textview_label_primary)));
                    mEditText.setHint(getString(AppResources.string.global_edittext_hint_email));
                    mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    mEditText.setMaxLength(253);
                    text = mContactInfo.getPrimaryEmail() != null ? mContactInfo.getPrimaryEmail() : "";
                    mEditText.setText(text);
                    mEditText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Email, name and address watchers store the text as typed; trimming
                            // waits until checkToSave.
                            mContactInfo.setPrimaryEmail(s.toString());
                            if (!mForceChangeText) {
                                mCalloutError.hide();
                            } else {
                                mForceChangeText = false;
                            }
                        }
                    });
                    break;
                case LIST_ITEM_EMAIL_SECONDARY:
                    mSecondaryEmailEditText = true;
                    titleTextView.setText(Format.label(getString(AppResources.string.contact_info_textview_label_secondary)));
                    mEditText.setHint(getString(AppResources.string.contact_info_textview_hint_secondary));
                    mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    mEditText.setMaxLength(253);
                    text = mContactInfo.getSecondaryEmail() != null ? mContactInfo.getSecondaryEmail() : "";
                    mEditText.setText(text);
                    mEditText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            mContactInfo.setSecondaryEmail(s.toString());
                            if (!mForceChangeText) {
                                mCalloutError.hide();
                            } else {
                                mForceChangeText = false;
                            }
                        }
                    });
                    break;
                case LIST_ITEM_PHONE:
                    titleTextView.setText(Format.label(getString(AppResources.string.contact_info_textview_label_phone1)));
                    mEditText.setHint(getString(AppResources.string.contact_info_textview_hint_phone1));
                    mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                    text = mContactInfo.getPhone() != null ? mContactInfo.getPhone() : "";
                    // The stored phone is shown through Format.phoneNumber, and a null phone is
                    // shown as an empty number.
                    mEditText.setText(Format.get().phoneNumber(text));
                    mEditText.addTextChangedListener(new TextWatcher() {
                        // Guards the nested afterTextChanged that setText below triggers: that
                        // inner call only clears the flag instead of formatting again.
                        private boolean formattingPhoneNumber = false;

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            if (!mForceChangeText) {
                                mCalloutError.hide();
                            } else {
                                mForceChangeText = false;
                            }
                            // Stores the text, then formats at most its first 10 characters from
                            // numbersFromString. If the stored text differs from that formatted
                            // form, it stores the capped number instead and shows the formatted
                            // text with the cursor at the end. When the text already matches, the
                            // formatted text stays stored, and checkToSave reduces it with
                            // numbersFromString later.
                            if (!formattingPhoneNumber) {
                                mContactInfo.setPhone(s.toString());
                                String enteredNumbers = Format.get().numbersFromString(mContactInfo.getPhone());
                                String formattedNumbers;
                                if (enteredNumbers.length() > 10) {
                                    formattedNumbers = enteredNumbers.substring(0, 10);
                                } else {
                                    formattedNumbers = enteredNumbers;
                                }
                                String phoneNumber = Format.get().phoneNumber(formattedNumbers);
                                if (!mContactInfo.getPhone().equals(phoneNumber)) {
                                    formattingPhoneNumber = true;
                                    mContactInfo.setPhone(formattedNumbers);
                                    mEditText.setText(phoneNumber);
                                    mEditText.setSelection(phoneNumber.length());
                                }
                            } else {
                                formattingPhoneNumber = false;
                            }

                            // Turn off call and text switches if the number entered is invalid
                            if (mEditText.getText() != null) {
                                String number = Format.get().numbersFromString(mEditText.getText().toString());
                                if (!FormCheck.validPhoneNumber(number)) {
                                    mContactInfo.setPhoneText(false);
                                    mContactInfo.setPhoneCall(false);
                                    if (mPhoneTextMeView != null) {
                                        mPhoneTextMeView.getSwitch().setChecked(false);
                                    }
                                    if (mPhoneCallMeView != null) {
                                        mPhoneCallMeView.getSwitch().setChecked(false);
                                    }
                                }
                            }
                        }
                    });
                    // Next scrolls to the second phone row and focuses it 300 ms later; the null
                    // checks cover a row whose holder has not been created yet.
                    mEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                                mRecyclerView.smoothScrollToPosition(positionForListItem(LIST_ITEM_PHONE2));
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mPhoneView2 != null && mPhoneView2.getEditText() != null) {
                                            mPhoneView2.getEditText().requestFocus();
                                        }
                                    }
                                }, 300);
                            }
                            return true;
                        }
                    });
                    break;
                case LIST_ITEM_PHONE2:
                    titleTextView.setText(Format.label(getString(AppResources.string.contact_info_textview_label_phone2)));
                    mEditText.setHint(getString(AppResources.string.contact_info_textview_hint_phone2));
                    mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                    // The second phone is formatted for display when set and shown empty when
                    // null.
                    text = mContactInfo.getPhone2() != null ? Format.get().phoneNumber(mContactInfo.getPhone2()) : "";
                    mEditText.setText(text);
                    mEditText.addTextChangedListener(new TextWatcher() {
                        private boolean formattingPhoneNumber = false;

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            if (!mForceChangeText) {
                                mCalloutError.hide();
                            } else {
                                mForceChangeText = false;
                            }
                            // Works like the primary phone watcher but only reformats the shown
                            // text; the model keeps the text as typed, and checkToSave reduces it
                            // with numbersFromString.
                            if (!formattingPhoneNumber) {
                                mContactInfo.setPhone2(s.toString());
                                String enteredNumbers = Format.get().numbersFromString(mContactInfo.getPhone2());
                                String formattedNumbers;
                                if (enteredNumbers.length() > 10) {
                                    formattedNumbers = enteredNumbers.substring(0, 10);
                                } else {
                                    formattedNumbers = enteredNumbers;
                                }
                                String phoneNumber = Format.get().phoneNumber(formattedNumbers);
                                if (!mContactInfo.getPhone2().equals(phoneNumber)) {
                                    formattingPhoneNumber = true;
                                    mEditText.setText(phoneNumber);
                                    mEditText.setSelection(phoneNumber.length());
                                }
                            } else {
                                formattingPhoneNumber = false;
                            }
                        }
                    });
                    mEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                                // Each Next moves to the following row in form order, scrolling
                                // first and focusing after 300 ms, as the phone row does.
                                mRecyclerView.smoothScrollToPosition(positionForListItem(LIST_ITEM_MAIL_NAME));
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mMailNameView != null && mMailNameView.getEditText() != null) {
                                            mMailNameView.getEditText().requestFocus();
                                        }
                                    }
                                }, 300);
                            }
                            return true;
                        }
                    });
                    break;
                case LIST_ITEM_MAIL_NAME:
                    titleTextView.setText(Format.label(getString(AppResources.string.global_textview_label_name)));
                    mEditText.setHint(getString(AppResources.string.global_edittext_hint_name));
                    // Words are capitalised and length is capped at 64 for the name and the
                    // street, apartment and city parts.
                    mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                    mEditText.setMaxLength(64);
                    text = mContactInfo.getMailingName() != null ? mContactInfo.getMailingName() : "";
                    mEditText.setText(text);
                    mEditText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            mContactInfo.setMailingName(s.toString());
                            if (!mForceChangeText) {
                                mCalloutError.hide();
                            } else {
                                mForceChangeText = false;
                            }
                        }
                    });
                    mEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                                mRecyclerView.smoothScrollToPosition(positionForListItem(LIST_ITEM_MAIL_STREET));
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mMailStreetView != null && mMailStreetView.getEditText() != null) {
                                            mMailStreetView.getEditText().requestFocus();
                                        }
                                    }
                                }, 300);
                            }
                            return true;
                        }
                    });
                    break;
                case LIST_ITEM_MAIL_STREET:
                    titleTextView.setText(Format.label(getString(AppResources.string.global_textview_label_street)));
                    mEditText.setHint(getString(AppResources.string.global_edittext_hint_street));
                    mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                    mEditText.setMaxLength(64);
                    text = mContactInfo.getMailingAddress().getAddress1() != null
                            ? mContactInfo.getMailingAddress().getAddress1() : "";
                    mEditText.setText(text);
                    mEditText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            mContactInfo.getMailingAddress().setAddress1(s.toString());
                            if (!mForceChangeText) {
                                mCalloutError.hide();
                            } else {
                                mForceChangeText = false;
                            }
                        }
                    });
                    mEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                                mRecyclerView.smoothScrollToPosition(positionForListItem(LIST_ITEM_MAIL_APARTMENT));
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mMailApartmentView != null && mMailApartmentView.getEditText() != null) {
                                            mMailApartmentView.getEditText().requestFocus();
                                        }
                                    }
                                }, 300);
                            }
                            return true;
                        }
                    });
                    break;
                case LIST_ITEM_MAIL_APARTMENT:
                    titleTextView.setText(Format.label(getString(AppResources.string.global_textview_label_apartment)));
                    mEditText.setHint(getString(AppResources.string.global_edittext_hint_apartment));
                    mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                    mEditText.setMaxLength(64);
                    text = mContactInfo.getMailingAddress().getAddress2() != null
                            ? mContactInfo.getMailingAddress().getAddress2() : "";
                    mEditText.setText(text);
                    mEditText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            mContactInfo.getMailingAddress().setAddress2(s.toString());
                            if (!mForceChangeText) {
                                mCalloutError.hide();
                            } else {
                                mForceChangeText = false;
                            }
                        }
                    });
                    mEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                                mRecyclerView.smoothScrollToPosition(positionForListItem(LIST_ITEM_MAIL_CITY));
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mMailCityView != null && mMailCityView.getEditText() != null) {
                                            mMailCityView.getEditText().requestFocus();
                                        }
                                    }
                                }, 300);
                            }
                            return true;
                        }
                    });
                    break;
                case LIST_ITEM_MAIL_CITY:
                    titleTextView.setText(Format.label(getString(AppResources.string.global_textview_label_city)));
                    mEditText.setHint(getString(AppResources.string.global_edittext_hint_city));
                    mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                    mEditText.setMaxLength(64);
                    text = mContactInfo.getMailingAddress().getCity() != null
                            ? mContactInfo.getMailingAddress().getCity() : "";
                    mEditText.setText(text);
                    mEditText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            mContactInfo.getMailingAddress().setCity(s.toString());
                            if (!mForceChangeText) {
                                mCalloutError.hide();
                            } else {
                                mForceChangeText = false;
                            }
                        }
                    });
                    mEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                                mRecyclerView.smoothScrollToPosition(positionForListItem(LIST_ITEM_MAIL_ZIP));
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mMailZipView != null && mMailZipView.getEditText() != null) {
                                            mMailZipView.getEditText().requestFocus();
                                        }
                                    }
                                }, 300);
                            }
                            return true;
                        }
                    });
                    break;
                case LIST_ITEM_MAIL_ZIP:
                    titleTextView.setText(Format.label(getString(AppResources.string.global_textview_label_zip)));
                    mEditText.setHint(getString(AppResources.string.global_edittext_hint_zip));
                    mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    // The zip takes digits only and at most 5 of them.
                    mEditText.setMaxLength(5);
                    text = mContactInfo.getMailingAddress().getZip() != null
                            ? mContactInfo.getMailingAddress().getZip() : "";
                    mEditText.setText(text);
                    mEditText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            mContactInfo.getMailingAddress().setZip(s.toString());
                            if (!mForceChangeText) {
                                mCalloutError.hide();
                            } else {
                                mForceChangeText = false;
                            }
                        }
                    });
                    // The zip is the last field, so Done closes the keyboard, clears focus and
                    // runs the same checkToSave as the save button.
                    mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                closeKeyboard();
                                clearFormFocus();
                                checkToSave();
                            }
                            return true;
                        }
                    });
                    break;
                default:
                    break;
            }
        }

        private void bind(int listItem) {
            super.bind(listItem);
        }

        /**
         * Sets the flag before setText because setText runs the watcher synchronously, and the
         * watcher reads and clears it.
         */
        void updateEditText(String text) {
            mForceChangeText = true;
            mEditText.setText(text);
        }

        /**
         * Focus and keyboard are requested only when the field is not already focused, so repeated
         * errors on one field don't reopen the keyboard.
         */
        void focusOnEditText() {
            if (!mEditText.hasFocus()) {
                mEditText.requestFocus();
                showKeyboard();
            }
        }
    }

    /**
     * Row holder for the state spinner, with the same title layout as the text rows.
     */
    private class TitleSpinnerViewHolder extends ContactInfoViewHolder {
        private final BaseSpinner mSpinner;
        public BaseSpinner getSpinner() {
            return mSpinner;
        }

        private final ConstraintLayout mConstraintLayout;

        ConstraintLayout getConstraintLayout() {
            return mConstraintLayout;
        }

        private TitleSpinnerViewHolder(LayoutInflater layoutInflater, ViewGroup container, int listItem) {
            super(layoutInflater, container, AppResources.layout.list_item_title_spinner);
            mConstraintLayout = itemView.findViewById(AppResources.id.constraint_layout);
            TextView titleTextView = itemView.findViewById(AppResources.id.title_textview);
            configureTypeTitle(titleTextView);
            mSpinner = itemView.findViewById(AppResources.id.spinner);
            itemView.setClickable(false);
            titleTextView.setClickable(false);
            mSpinner.setClickable(true);
            // Returns false so the spinner still handles the touch and opens; the touch only hides
            // the callout first.
            mSpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mSpinner.performClick();
                    mCalloutError.hide();
                    return false;
                }
            });
            switch (listItem) {
                case LIST_ITEM_MAIL_STATE:
                    titleTextView.setText(Format.label(getString(AppResources.string.global_textview_label_state)));
                    StateSpinnerAdapter stateSpinnerAdapter = new StateSpinnerAdapter();
                    mSpinner.setAdapter(stateSpinnerAdapter);
                    // Position 0 of the adapter is the "select" prompt, so a stored state found at
                    // index 4 is selected at spinner position 5; a state that is not found leaves
                    // the prompt showing.
                    if (mContactInfo.getMailingAddress().getState() != null) {
                        int statePosition = States.get().positionForState(mContactInfo.getMailingAddress().getState());
                        if (statePosition >= 0) {
                            stateSpinnerAdapter.setSelectionNotMade(false);
                            mSpinner.setSelection(statePosition + 1);
                        }
                    }
                    mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                            // Only selections the user makes are stored, so the programmatic
                            // selection made above does not write the state back.
                            if (mSpinner.userMadeSelection()) {
                                mContactInfo.getMailingAddress().setState(mSpinner.getSelectedItem().toString());
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                    break;
                default:
                    break;
            }
        }

        private void bind(int listItem) {
            super.bind(listItem);
        }
    }

    /**
     * Row holder for a phone switch; the constructor sets up the text-me or call-me behaviour from
     * the row identifier.
     */
    private class PhoneTextCallViewHolder extends ContactInfoViewHolder {
        private final SwitchCompat mSwitch;

        public SwitchCompat getSwitch() {
            return mSwitch;
        }

        private final TextView mDescriptionTextView;

        public TextView getDescriptionTextView() {
            return mDescriptionTextView;
        }

        private final ConstraintLayout mConstraintLayout;

        ConstraintLayout getConstraintLayout() {
            return mConstraintLayout;
        }

        private PhoneTextCallViewHolder(LayoutInflater layoutInflater, ViewGroup container, int listItem) {
            super(layoutInflater, container, AppResources.layout.list_item_contact_phone);
            mConstraintLayout = itemView.findViewById(AppResources.id.constraint_layout);
            mSwitch = itemView.findViewById(AppResources.id.text_switch);
            mDescriptionTextView = itemView.findViewById(AppResources.id.text_textview);
            ImageView infoImageView = itemView.findViewById(AppResources.id.text_info_imageview);
            // The info icon is tinted light grey; tapping it explains the switch.
            infoImageView.setColorFilter(
                    ResourcesCompat.getColor(getResources(), AppResources.color.colorGrayLight, null),
                    PorterDuff.Mode.SRC_IN);
            itemView.setClickable(false);
            mSwitch.setClickable(true);
            mDescriptionTextView.setClickable(false);
            infoImageView.setClickable(true);
            switch (listItem) {
                case LIST_ITEM_PHONE_TEXT_ME:
                    mDescriptionTextView.setText(getString(AppResources.string.contact_info_switch_label_text_me));
                    mSwitch.setChecked(mContactInfo.isPhoneText());
                    // Turning text-me on needs a valid primary phone in the field; otherwise the
                    // switch is put back off and an alert explains why. That setChecked call
                    // re-enters this listener unchecked, and it sets phoneText to false again.
                    mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            mContactInfo.setPhoneText(mSwitch.isChecked());
                            if (mSwitch.isChecked()
                                    && mPhoneView.getEditText().getText() != null
                                    && !FormCheck.validPhoneNumber(Format.get().numbersFromString(mPhoneView.getEditText().getText().toString()))) {
                                if (mTextMeNeedsPhoneDialog == null && getActivity() != null) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setTitle(getString(AppResources.string.contact_info_alert_title_texting_error));
                                    builder.setMessage(getString(AppResources.string.contact_info_alert_message_texting_error));
                                    builder.setPositiveButton(android.R.string.ok, null);
                                    mTextMeNeedsPhoneDialog = builder.create();
                                }
                                mSwitch.setChecked(false);
                                mContactInfo.setPhoneText(false);
                                mTextMeNeedsPhoneDialog.show();
                            }
                        }
                    });
                    // The explanation names the app through Branding.
                    infoImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mExplainTextMeDialog == null && getActivity() != null) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setTitle(getString(AppResources.string.contact_info_alert_title_texting_description));
                                builder.setMessage(getString(AppResources.string.contact_info_alert_message_texting_description,
                                        Branding.get(getActivity()).getAppName()));
                                builder.setPositiveButton(android.R.string.ok, null);
                                mExplainTextMeDialog = builder.create();
                            }
                            mExplainTextMeDialog.show();
                        }
                    });
                    break;
                case LIST_ITEM_PHONE_CALL_ME:
                    mSwitch.setChecked(mContactInfo.isPhoneCall());
                    // Turning call-me on with no valid phone is undone like text-me. With a valid
                    // phone the user chooses "call only" or "call or email", which sets phoneOnly
                    // and refreshes the label; closing that dialog without a button leaves
                    // phoneOnly as it was. Turning it off only refreshes the label.
                    mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            mContactInfo.setPhoneCall(mSwitch.isChecked());
                            if (mSwitch.isChecked()) {
                                if (mPhoneView.getEditText().getText() != null
                                        && !FormCheck.validPhoneNumber(Format.get().numbersFromString(mPhoneView.getEditText().getText().toString()))) {
                                    if (mCallMeNeedsPhoneDialog == null && getActivity() != null) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                        builder.setTitle(getString(AppResources.string.contact_info_alert_title_call_me));
                                        builder.setMessage(getString(AppResources.string.contact_info_alert_message_call_error));
                                        builder.setPositiveButton(android.R.string.ok, null);
                                        mCallMeNeedsPhoneDialog = builder.create();
                                    }
                                    mSwitch.setChecked(false);
                                    mContactInfo.setPhoneCall(false);
                                    mCallMeNeedsPhoneDialog.show();
                                } else {
                                    if (mCallOnlyDialog == null && getActivity() != null) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                        builder.setTitle(getString(AppResources.string.contact_info_alert_title_call_me));
                                        builder.setMessage(getString(AppResources.string.contact_info_alert_message_call_action));
                                        builder.setNegativeButton(getString(AppResources.string.contact_info_alert_button_call_only),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        mContactInfo.setPhoneOnly(true);
                                                        updateCallMeLabel();
                                                    }
                                                }
                                        );
                                        builder.setPositiveButton(getString(AppResources.string.contact_info_alert_button_call_or_email),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        mContactInfo.setPhoneOnly(false);
                                                        updateCallMeLabel();
                                                    }
                                                }
                                        );
                                        mCallOnlyDialog = builder.create();
                                    }
                                    mCallOnlyDialog.show();
                                }
                            } else {
                                updateCallMeLabel();
                            }
                        }
                    });
                    infoImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mExplainCallMeDialog == null && getActivity() != null) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setTitle(getString(AppResources.string.contact_info_alert_title_call_me));
                                builder.setMessage(getString(AppResources.string.contact_info_alert_message_call_description));
                                builder.setPositiveButton(android.R.string.ok, null);
                                mExplainCallMeDialog = builder.create();
                            }
                            mExplainCallMeDialog.show();
                        }
                    });
                    // The label is set when the holder is built, then refreshed through
                    // updateCallMeLabel.
                    displayCallMeLabel();
                    break;
                default:
                    break;
            }
        }

        /**
         * The plain call-me label is used unless the phone field has text and the switch is on; in
         * that case the label reflects phoneOnly, meaning calls only or calls and emails.
         */
        private void displayCallMeLabel() {
            String callMeLabel = getString(AppResources.string.contact_info_switch_label_call_me);
            if (mPhoneView != null && mPhoneView.getEditText() != null
                    && mPhoneView.getEditText().getText() != null
                    && !mPhoneView.getEditText().getText().toString().isEmpty()
                    && mSwitch.isChecked()) {
                if (mContactInfo.isPhoneOnly()) {
                    callMeLabel = getString(AppResources.string.contact_info_switch_label_call_me_no_emails);
                } else {
                    callMeLabel = getString(AppResources.string.contact_info_switch_label_call_me_or_email_me);
                }
            }
            mDescriptionTextView.setText(callMeLabel);
        }

        private void bind(int listItem) {
            super.bind(listItem);
        }
    }

    /**
     * The in-form save button runs the same checkToSave as the menu item.
     */
    private class ButtonViewHolder extends ContactInfoViewHolder {
        private ButtonViewHolder(LayoutInflater layoutInflater, ViewGroup container, int listItem) {
            super(layoutInflater, container, AppResources.layout.list_item_button);
            Button button = itemView.findViewById(AppResources.id.button);
            itemView.setClickable(false);
            button.setClickable(true);
            switch (listItem) {
                case LIST_ITEM_SAVE_BUTTON:
                    button.setText(getString(AppResources.string.global_button_label_save));
                    if (getActivity() != null) {
                        button.setBackgroundColor(getActivity().getColor(AppResources.color.colorSecondary));
                    }
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkToSave();
                        }
                    });
                    break;
                default:
                    break;
            }
        }

        private void bind(int listItem) {
            super.bind(listItem);
        }
    }

    /**
     * Footer row with no content or actions of its own.
     */
    private class FooterViewHolder extends ContactInfoViewHolder {
        private FooterViewHolder(LayoutInflater layoutInflater, ViewGroup container) {
            super(layoutInflater, container, AppResources.layout.list_item_footer);
            itemView.setClickable(false);
        }

        private void bind(int listItem) {
            super.bind(listItem);
        }
    }

    /**
     * Works only with the holder fields: each view type appears once in the row list, so
     * onCreateViewHolder hands back the one stored holder for that type, creating it on first
     * request. Any unknown type falls through to the footer holder.
     */
    private class ContactInfoAdapter extends RecyclerView.Adapter<ContactInfoViewHolder> {
        private final List<Integer> mListItems;

        private ContactInfoAdapter(List<Integer> listItems) {
            mListItems = listItems;
        }

        @NonNull
        @Override
        public ContactInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            switch (viewType) {
                case RECYCLER_VIEW_TYPE_EMAIL_HEADER:
                    if (mEmailHeaderView == null) {
                        mEmailHeaderView = new HeaderViewHolder(layoutInflater, parent, LIST_ITEM_EMAIL_HEADER);
                    }
                    return mEmailHeaderView;
                case RECYCLER_VIEW_TYPE_EMAIL_PRIMARY:
                    if (mEmailPrimaryView == null) {
                        mEmailPrimaryView = new TitleTextInputViewHolder(layoutInflater, parent, LIST_ITEM_EMAIL_PRIMARY);
                    }
                    return mEmailPrimaryView;
                case RECYCLER_VIEW_TYPE_EMAIL_SECONDARY:
                    if (mEmailSecondaryView == null) {
                        mEmailSecondaryView = new TitleTextInputViewHolder(layoutInflater, parent, LIST_ITEM_EMAIL_SECONDARY);
                    }
                    return mEmailSecondaryView;
                case RECYCLER_VIEW_TYPE_PHONE_HEADER:
                    if (mPhoneHeaderView == null) {
                        mPhoneHeaderView = new HeaderViewHolder(layoutInflater, parent, LIST_ITEM_PHONE_HEADER);
                    }
                    return mPhoneHeaderView;
                case RECYCLER_VIEW_TYPE_PHONE:
                    if (mPhoneView == null) {
                        mPhoneView = new TitleTextInputViewHolder(layoutInflater, parent, LIST_ITEM_PHONE);
                    }
                    return mPhoneView;
                case RECYCLER_VIEW_TYPE_PHONE_TEXT_ME:
                    if (mPhoneTextMeView == null) {
                        mPhoneTextMeView = new PhoneTextCallViewHolder(layoutInflater, parent, LIST_ITEM_PHONE_TEXT_ME);
                    }
                    return mPhoneTextMeView;
                case RECYCLER_VIEW_TYPE_PHONE_CALL_ME:
                    if (mPhoneCallMeView == null) {
                        mPhoneCallMeView = new PhoneTextCallViewHolder(layoutInflater, parent, LIST_ITEM_PHONE_CALL_ME);
                    }
                    return mPhoneCallMeView;
                case RECYCLER_VIEW_TYPE_PHONE2:
                    if (mPhoneView2 == null) {
                        mPhoneView2 = new TitleTextInputViewHolder(layoutInflater, parent, LIST_ITEM_PHONE2);
                    }
                    return mPhoneView2;
                case RECYCLER_VIEW_TYPE_MAIL_HEADER:
                    if (mMailHeaderView == null) {
                        mMailHeaderView = new HeaderViewHolder(layoutInflater, parent, LIST_ITEM_MAIL_HEADER);
                    }
                    return mMailHeaderView;
                case RECYCLER_VIEW_TYPE_MAIL_NAME:
                    if (mMailNameView == null) {
                        mMailNameView = new TitleTextInputViewHolder(layoutInflater, parent, LIST_ITEM_MAIL_NAME);
                    }
                    return mMailNameView;
                case RECYCLER_VIEW_TYPE_MAIL_STREET:
                    if (mMailStreetView == null) {
                        mMailStreetView = new TitleTextInputViewHolder(layoutInflater, parent, LIST_ITEM_MAIL_STREET);
                    }
                    return mMailStreetView;
                case RECYCLER_VIEW_TYPE_MAIL_APARTMENT:
                    if (mMailApartmentView == null) {
                        mMailApartmentView = new TitleTextInputViewHolder(layoutInflater, parent, LIST_ITEM_MAIL_APARTMENT);
                    }
                    return mMailApartmentView;
                case RECYCLER_VIEW_TYPE_MAIL_CITY:
                    if (mMailCityView == null) {
                        mMailCityView = new TitleTextInputViewHolder(layoutInflater, parent, LIST_ITEM_MAIL_CITY);
                    }
                    return mMailCityView;
                case RECYCLER_VIEW_TYPE_MAIL_STATE:
                    if (mMailStateView == null) {
                        mMailStateView = new TitleSpinnerViewHolder(layoutInflater, parent, LIST_ITEM_MAIL_STATE);
                    }
                    return mMailStateView;
                case RECYCLER_VIEW_TYPE_MAIL_ZIP:
                    if (mMailZipView == null) {
                        mMailZipView = new TitleTextInputViewHolder(layoutInflater, parent, LIST_ITEM_MAIL_ZIP);
                    }
                    return mMailZipView;
                case RECYCLER_VIEW_TYPE_SAVE_HEADER:
                    if (mSaveHeaderView == null) {
                        mSaveHeaderView = new HeaderViewHolder(layoutInflater, parent, LIST_ITEM_SAVE_HEADER);
                    }
                    return mSaveHeaderView;
                case RECYCLER_VIEW_TYPE_SAVE_BUTTON:
                    if (mSaveView == null) {
                        mSaveView = new ButtonViewHolder(layoutInflater, parent, LIST_ITEM_SAVE_BUTTON);
                    }
                    return mSaveView;
                case RECYCLER_VIEW_TYPE_FOOTER:
                default:
                    if (mFooterView == null) {
                        mFooterView = new FooterViewHolder(layoutInflater, parent);
                    }
                    return mFooterView;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ContactInfoViewHolder contactInfoViewHolder, int position) {
            int listItem = mListItems.get(position);
            switch (listItem) {
                case LIST_ITEM_EMAIL_HEADER:
                    mEmailHeaderView.bind(listItem);
                    break;
                case LIST_ITEM_EMAIL_PRIMARY:
                    mEmailPrimaryView.bind(listItem);
                    break;
                case LIST_ITEM_EMAIL_SECONDARY:
                    mEmailSecondaryView.bind(listItem);
                    break;
                case LIST_ITEM_PHONE_HEADER:
                    mPhoneHeaderView.bind(listItem);
                    break;
                case LIST_ITEM_PHONE:
                    mPhoneView.bind(listItem);
                    break;
                case LIST_ITEM_PHONE_TEXT_ME:
                    mPhoneTextMeView.bind(listItem);
                    break;
                case LIST_ITEM_PHONE_CALL_ME:
                    mPhoneCallMeView.bind(listItem);
                    break;
                case LIST_ITEM_PHONE2:
                    mPhoneView2.bind(listItem);
                    break;
                case LIST_ITEM_MAIL_HEADER:
                    mMailHeaderView.bind(listItem);
                    break;
                case LIST_ITEM_MAIL_NAME:
                    mMailNameView.bind(listItem);
                    break;
                case LIST_ITEM_MAIL_STREET:
                    mMailStreetView.bind(listItem);
                    break;
                case LIST_ITEM_MAIL_APARTMENT:
                    mMailApartmentView.bind(listItem);
                    break;
                case LIST_ITEM_MAIL_CITY:
                    mMailCityView.bind(listItem);
                    break;
                case LIST_ITEM_MAIL_STATE:
                    mMailStateView.bind(listItem);
                    break;
                case LIST_ITEM_MAIL_ZIP:
                    mMailZipView.bind(listItem);
                    break;
                case LIST_ITEM_SAVE_HEADER:
                    mSaveHeaderView.bind(listItem);
                    break;
                case LIST_ITEM_SAVE_BUTTON:
                    mSaveView.bind(listItem);
                    break;
                case LIST_ITEM_FOOTER:
                    mFooterView.bind(listItem);
                    break;
                default:
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return mListItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            int listItem = mListItems.get(position);
            switch (listItem) {
                case LIST_ITEM_EMAIL_HEADER:
                    return RECYCLER_VIEW_TYPE_EMAIL_HEADER;
                case LIST_ITEM_EMAIL_PRIMARY:
                    return RECYCLER_VIEW_TYPE_EMAIL_PRIMARY;
                case LIST_ITEM_EMAIL_SECONDARY:
                    return RECYCLER_VIEW_TYPE_EMAIL_SECONDARY;
                case LIST_ITEM_PHONE_HEADER:
                    return RECYCLER_VIEW_TYPE_PHONE_HEADER;
                case LIST_ITEM_PHONE:
                    return RECYCLER_VIEW_TYPE_PHONE;
                case LIST_ITEM_PHONE_TEXT_ME:
                    return RECYCLER_VIEW_TYPE_PHONE_TEXT_ME;
                case LIST_ITEM_PHONE_CALL_ME:
                    return RECYCLER_VIEW_TYPE_PHONE_CALL_ME;
                case LIST_ITEM_PHONE2:
                    return RECYCLER_VIEW_TYPE_PHONE2;
                case LIST_ITEM_MAIL_HEADER:
                    return RECYCLER_VIEW_TYPE_MAIL_HEADER;
                case LIST_ITEM_MAIL_NAME:
                    return RECYCLER_VIEW_TYPE_MAIL_NAME;
                case LIST_ITEM_MAIL_STREET:
                    return RECYCLER_VIEW_TYPE_MAIL_STREET;
                case LIST_ITEM_MAIL_APARTMENT:
                    return RECYCLER_VIEW_TYPE_MAIL_APARTMENT;
                case LIST_ITEM_MAIL_CITY:
                    return RECYCLER_VIEW_TYPE_MAIL_CITY;
                case LIST_ITEM_MAIL_STATE:
                    return RECYCLER_VIEW_TYPE_MAIL_STATE;
                case LIST_ITEM_MAIL_ZIP:
                    return RECYCLER_VIEW_TYPE_MAIL_ZIP;
                case LIST_ITEM_SAVE_HEADER:
                    return RECYCLER_VIEW_TYPE_SAVE_HEADER;
                case LIST_ITEM_SAVE_BUTTON:
                    return RECYCLER_VIEW_TYPE_SAVE_BUTTON;
                case LIST_ITEM_FOOTER:
                    return RECYCLER_VIEW_TYPE_FOOTER;
                default:
                    return -1;
            }
        }
    }

    /**
     * Position 0 holds the prompt text and positions 1 to n hold the states, so the count is the
     * number of states plus one; for example, with 51 states getCount is 52 and position 1 returns
     * the first state.
     */
    private class StateSpinnerAdapter extends BaseSpinnerAdapter {
        private StateSpinnerAdapter() {
            super(getActivity(), getString(AppResources.string.global_spinner_label_select), -1);
        }

        @Override
        public Object getItem(int position) {
            // A value from the base adapter takes precedence; only when it returns null does this
            // method fill in the prompt or the state.
            Object item = super.getItem(position);
            if (item != null) {
                return item;
            }

            if (position == 0) {
                return getNoSelectionText();
            }

            int statesSize = States.get().getStates().size();
            if (position - 1 < statesSize) {
                return States.get().getStates().get(position - 1);
            }

            return null;
        }

        @Override
        public int getCount() {
            return States.get().getStates().size() + 1;
        }
    }
}
