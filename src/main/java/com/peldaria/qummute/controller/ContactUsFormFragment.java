/*
 * Shows a contact form as a RecyclerView of rows and sends it through ContactUs once every check
 * passes. On each resume it asks User for stored contact details over EventBus, and either reply
 * builds the row list and creates the adapter, which hands out one cached holder per row type.
 * Text watchers in the holders copy every edit into the fragment's mUsername, mName, mEmail and
 * mMessage fields. checkToSubmit trims these fields, tests them in a fixed order, and either
 * points the shared callout at the first failing field or starts the send. Send results come back
 * as EventBus messages that close the progress dialog and may show a result dialog, so the
 * fragment has to stay registered from onCreateView until onDestroyView.
 */
package com.peldaria.qummute.controller;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.R;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.ContactUs;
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

public class ContactUsFormFragment extends BaseFragment {
    public static final int FRAGMENT_CONTAINER_TYPE = 2;
    private static final String TAG = "QM_ContactUsForm";

    // error check types
    private final static int ERROR_USERNAME_BLANK = 1;
    /**
     * Each show*Error method stores one of these codes as the callout tag and returns early when
     * the callout is already visible with that same tag, so repeated send taps don't rebuild an
     * identical callout.
     */
    private final static int ERROR_NAME_BLANK = 2;
    private final static int ERROR_EMAIL_BLANK = 3;
    private final static int ERROR_USERNAME_INVALID = 4;
    private final static int ERROR_EMAIL_INVALID = 5;
    private final static int ERROR_MESSAGE_BLANK = 7;

    // list item types
    private final static int LIST_ITEM_USERNAME = 0;
    /**
     * These list item codes are what mListItems holds, in display order, and what
     * positionForListItem searches for. The holders' constructors switch on these codes, not on
     * the RECYCLER_VIEW_TYPE_ values below.
     */
    private final static int LIST_ITEM_NAME = 1;
    private final static int LIST_ITEM_EMAIL = 3;
    private final static int LIST_ITEM_MESSAGE = 6;
    private final static int HEADER_MESSAGE = 8;
    private final static int HEADER_SEND = 9;
    private final static int LIST_ITEM_SEND = 7;
    private final static int FOOTER = 10;

    // recycler view types
    private final static int RECYCLER_VIEW_TYPE_USERNAME = 11;
    /**
     * View type codes returned by getItemViewType. onCreateViewHolder switches on them and falls
     * through to the footer for any code it doesn't know, including the -1 returned for an unknown
     * list item.
     */
    private final static int RECYCLER_VIEW_TYPE_NAME = 12;
    private final static int RECYCLER_VIEW_TYPE_EMAIL = 14;
    private final static int RECYCLER_VIEW_TYPE_HEADER_MESSAGE = 17;
    private final static int RECYCLER_VIEW_TYPE_MESSAGE = 18;
    private final static int RECYCLER_VIEW_TYPE_HEADER_SEND = 19;
    private final static int RECYCLER_VIEW_TYPE_SEND = 20;
    private final static int RECYCLER_VIEW_TYPE_FOOTER = 21;


    /**
     * Ordered row codes for the form, rebuilt by updateSectionsAndTitle. The adapter keeps a
     * reference to this same list object, so clearing and refilling it changes what the adapter
     * reads.
     */
    private List<Integer> mListItems;

    private RecyclerView mRecyclerView;
    private ContactUsFormAdapter mAdapter;

    private ContactUs mContactUs;

    /**
     * Current field values, kept in step with the edit boxes by their text watchers and trimmed in
     * checkToSubmit. These strings are what gets sent, not the text read back from the views.
     */
    private String mUsername = "", mName = "", mEmail = "", mMessage = "";

    private TextView mEmptyListTextView;

    private CalloutView mCalloutError;

    private SystemActivityDialog mSystemActivityDialog;

    /**
     * True while an animation loaded in onCreateAnimation is running. updateAdapter won't attach
     * the adapter during that time and sets mRefreshAdapter instead.
     */
    private boolean mFragmentAnimating;
    /**
     * Set when updateAdapter was skipped mid-animation, so onAnimationEnd knows to try again.
     */
    private boolean mRefreshAdapter;

    /**
     * Menu handed over by the MenuProvider; it stays null until onCreateMenu runs, and until then
     * updateOptionsMenu does nothing.
     */
    private Menu mOptionsMenu;
    /**
     * Re-found every time updateOptionsMenu inflates the menu, and compared by identity in
     * onMenuItemSelected.
     */
    private MenuItem mSendMenuItem;

    /**
     * Each row holder is made once by onCreateViewHolder and reused. The fragment reaches the edit
     * boxes through these fields to write back trimmed text, move focus and anchor the callout. A
     * null holder also tells onGotUserContactUsInfoMessage that its field may be filled from User.
     */
    private TitleTextInputViewHolder mUsernameView;
    private TitleTextInputViewHolder mNameView;
    private TitleTextInputViewHolder mEmailView;
    private TextAreaViewHolder mMessageView;
    private HeaderViewHolder mHeaderView;
    private HeaderViewHolder mHeaderSendView;
    private ButtonViewHolder mSendView;
    private FooterViewHolder mFooterView;

    /**
     * Both dialogs are built on first use and shown again on later sends.
     */
    private Dialog mErrorSendingMessageDialog;
    private Dialog mBrandMessageSentDialog;


    public static ContactUsFormFragment newInstance() {
        return new ContactUsFormFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The list is created here, not in onCreateView, so it outlives the view; onDestroyView
        // leaves it alone.
        mListItems = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registering here, before onResume starts the fetch, means the User reply can't arrive
        // before the fragment is listening. onDestroyView unregisters.
        EventBus.getDefault().register(this);

        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);

        matchActivityBackgroundColor(view);

        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        SwipeRefreshLayout swipeContainer = view.findViewById(R.id.swipe_container);
        // The swipe container in this layout is switched off, so a pull gesture does nothing on
        // this form.
        swipeContainer.setEnabled(false);

        // No empty-list text is shown here. clearFormFocus moves focus to this view to take it off
        // the edit boxes.
        mEmptyListTextView = view.findViewById(R.id.empty_text_view);

        mSystemActivityDialog = new SystemActivityDialog(getActivity());

        // A single callout is shared by every field. Each show*Error method moves it, retags it
        // and shows it inside the row it reports on.
        mCalloutError = new CalloutView(getActivity(), 1);

        // Tied to the view lifecycle at CREATED, so the provider is removed when the view is
        // destroyed and a recreated view adds a fresh one.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                mOptionsMenu = menu;

                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem item) {
                boolean handled = false;

                // Identity test against the item found in updateOptionsMenu. Any other item
                // returns false, which tells the host the item wasn't handled here.
                if (item == mSendMenuItem) {
                    checkToSubmit();

                    handled = true;
                }

                return handled;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return view;
    }


    /**
     * Clears the menu, inflates the single-option menu into it, and turns its one item into a send
     * action with the send icon. It runs from onCreateMenu and again in onResume, and clearing
     * first stops the repeat call from adding a second item.
     */
    private void updateOptionsMenu() {
        if (getActivity() != null) {
            if (mOptionsMenu != null) {
                mOptionsMenu.clear();

                getActivity().getMenuInflater().inflate(R.menu.single_option, mOptionsMenu);

                mSendMenuItem = mOptionsMenu.findItem(R.id.menu_item1);

                if (mSendMenuItem != null) {
                    mSendMenuItem.setTitle(getString(R.string.global_button_label_send));
                    mSendMenuItem.setIcon(R.drawable.ic_action_send);

                }
            }
        }

    }


    /**
     * Only animations given by a resource id (nextAnim > 0) are loaded here, so that their start
     * and end can be tracked. With no animation the base class result is returned and
     * mFragmentAnimating stays false.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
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

                    // An adapter creation skipped during the animation is retried now that the
                    // transition has finished.
                    if (mRefreshAdapter)
                        updateAdapter();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            return animation;
        }

        return super.onCreateAnimation(transit, enter, nextAnim);
    }


    /**
     * Runs every time the screen comes back, so the contact info is fetched again each time. The
     * reply only fills fields whose holders don't exist yet, so text already in the boxes is kept.
     */
    @Override
    public void onResume() {
        super.onResume();

        showActionBar();
        updateOptionsMenu();
        setTitle();

        fetchUserContactUsInfo();
    }


    /**
     * Hides the callout and the progress dialog so neither is left over another screen. Holders
     * and typed text stay in place for the next onResume.
     */
    @Override
    public void onPause() {
        super.onPause();

        mCalloutError.hide();
        mSystemActivityDialog.hide();
    }


    /**
     * Every holder and the adapter belong to the destroyed view, so all are dropped here. When a
     * new view is created, its User reply refills username, name and email, while mMessage keeps
     * its old text.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mUsernameView = null;
        mNameView = null;
        mEmailView = null;
        mHeaderView = null;
        mHeaderSendView = null;
        mMessageView = null;
        mSendView = null;
        mFooterView = null;

        mAdapter = null;

        // Dismissed here, not just hidden as in onPause, because onCreateView makes a new dialog
        // for the next view.
        mSystemActivityDialog.dismiss();

        EventBus.getDefault().unregister(this);
    }


    /**
     * Shows the loading dialog and asks User for the stored details. The answer comes back as
     * GotUserContactUsInfoMessage or FailedToGetUserContactUsInfoMessage, and both lead to
     * showForm, which hides the dialog.
     */
    private void fetchUserContactUsInfo() {
        mSystemActivityDialog.showLoading(false);

        User.get(getActivity()).fetchContactUsInfo(getActivity());
    }


    /**
     * ThreadMode.MAIN delivers this on the UI thread, so views and holders can be touched here
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotUserContactUsInfoMessage(User.GotUserContactUsInfoMessage message) {
        // Fields are filled from User before showForm, so text boxes created afterward start with
        // these values. Fields whose holders already exist keep the text the user entered.
        if (mUsernameView == null)
            mUsername = User.get(getActivity()).getUserName();
        if (mNameView == null)
            mName = User.get(getActivity()).getName();
        if (mEmailView == null)
            mEmail = User.get(getActivity()).getPrimaryEmail();

        showForm();
    }


    /**
     * On failure the form is shown anyway with whatever values the fields already hold. On a first
     * open those are the empty strings the fields start with.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetUserContactUsInfoMessage(User.FailedToGetUserContactUsInfoMessage message) {
        showForm();
    }


    /**
     * Hides the loading dialog, rebuilds the rows, then attaches the adapter if there isn't one
     * yet.
     */
    private void showForm() {
        mSystemActivityDialog.hide();

        updateSectionsAndTitle();
        updateUI();
    }


    /**
     * Rebuilds the row order: a username row for a signed-in user or a name row otherwise, then
     * email, the message header, the message, the send header, the send button and the footer,
     * giving seven rows either way. It sets no title; setTitle does that from onResume.
     */
    private void updateSectionsAndTitle() {
        mListItems.clear();

        // Exactly one of the username and name rows appears. checkToSubmit uses the same
        // isLoggedIn test to decide which of the two it checks.
        if (User.get(getActivity()).isLoggedIn())
            mListItems.add(LIST_ITEM_USERNAME);
        else
            mListItems.add(LIST_ITEM_NAME);

        mListItems.add(LIST_ITEM_EMAIL);
        mListItems.add(HEADER_MESSAGE);
        mListItems.add(LIST_ITEM_MESSAGE);
        mListItems.add(HEADER_SEND);
        mListItems.add(LIST_ITEM_SEND);
        mListItems.add(FOOTER);
    }


    /**
     * Linear search that returns the first index holding the code, or 0 when the code is absent,
     * so the result is never negative. Example: signed in, the list is USERNAME, EMAIL,
     * HEADER_MESSAGE, MESSAGE, HEADER_SEND, SEND, FOOTER, so LIST_ITEM_MESSAGE (6) gives position
     * 3.
     */
    private int positionForListItem(int listItem) {
        for (int i = 0; i < mListItems.size(); i++) {
            // The Integer from the list is unboxed and compared with the int code, so this
            // compares values, not object identity.
            if (mListItems.get(i) == listItem)
                return i;
        }

        return 0;
    }


    private void setTitle() {
        if (getActivity() != null)
            getActivity().setTitle(getString(R.string.contact_us_title));
    }


    private void updateUI() {
        updateAdapter();
    }


    private void updateAdapter() {
        if (isAdded()) {
            // The adapter is created only once per view. Later calls do nothing, even
            // after updateSectionsAndTitle rebuilds the list, and no notify call is made here.
            if (mAdapter == null) {
                // The list stays empty until a User reply runs updateSectionsAndTitle, so an
                // animation that ends before that creates no adapter.
                if (mListItems != null && !mListItems.isEmpty()) {
                    if (!mFragmentAnimating) {
                        mAdapter = new ContactUsFormAdapter(mListItems);
                        mRecyclerView.setAdapter(mAdapter);
                    } else {
                        mRefreshAdapter = true;
                    }
                }
            }
        }
    }


    /**
     * Any edit box closing its keyboard posts this message, and the form then drops focus from all
     * of its fields.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeyboardDismissed(BaseEditText.KeyboardDismissed message) {
        clearFormFocus();
    }


    /**
     * Taking focus away from the edit boxes relies on requestFocus succeeding on the empty-text
     * view, which happens only if that view can take focus.
     */
    private void clearFormFocus() {
        mEmptyListTextView.requestFocus();
    }


    /**
     * Gives every field title the same fixed width so the edit boxes beside them line up: 84 in
     * English and 140 otherwise, each passed through Device.scaledDimension.
     */
    private void configureTypeTitle(TextView titleView) {
        int width = (int)Device.scaledDimension(Device.usingEnglish() ? 84 : 140);

        ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
        layoutParams.width = width;
        titleView.setLayoutParams(layoutParams);

        titleView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
    }


    /**
     * Trims each field, writes the trimmed text back into its box, then tests in a fixed order and
     * stops at the first failure: shown identity row blank, email blank, username length (signed
     * in only), email format, message blank. Only when all pass does it send. Example: signed in
     * with "  abc  " and an email typed, the username trims to "abc", which is not blank but is 3
     * characters, so the username-length callout appears and the email format is not looked at.
     */
    private void checkToSubmit() {
        if (mUsername != null)
            mUsername = mUsername.trim();

        // updateEditText sets the holder's flag first, so the text change it causes doesn't hide
        // the callout that this method may be about to show.
        if (mUsernameView != null)
            mUsernameView.updateEditText(mUsername);

        final boolean usernameBlank = mUsername == null || mUsername.isEmpty();
        // Length 6 to 16 inclusive. 16 is also the box's max length, and both numbers are written
        // into the username-length callout text.
        final boolean usernameValid = mUsername != null && (mUsername.length() >= 6 && mUsername.length() <= 16);

        if (mName != null)
            mName = mName.trim();

        if (mNameView != null)
            mNameView.updateEditText(mName);

        final boolean nameBlank = mName == null || mName.isEmpty();

        if (mEmail != null)
            mEmail = mEmail.trim();

        if (mEmailView != null)
            mEmailView.updateEditText(mEmail);

        final boolean emailBlank = mEmail == null || mEmail.isEmpty();
        // The format test only matters when the email isn't blank, because the blank case is
        // handled earlier in the chain.
        final boolean emailValid = mEmail != null && FormCheck.validEmail(mEmail);

        if (mMessage != null)
            mMessage = mMessage.trim();

        if (mMessageView != null)
            mMessageView.updateEditText(mMessage);

        final boolean messageBlank = mMessage == null || mMessage.isEmpty();

        // isLoggedIn is asked again here rather than read from the row list; it decides between
        // the username and name checks.
        if (User.get(getActivity()).isLoggedIn() && usernameBlank) {
            final int errorPosition = positionForListItem(LIST_ITEM_USERNAME);
            // If the row is fully on screen the callout shows at once. Otherwise the list scrolls
            // to it first, because the callout is placed inside that row's layout.
            if (positionCompletelyVisible(errorPosition)) {
                showUsernameBlankError();
            } else {
                // One-shot listener: once scrolling stops with the row fully visible, it removes
                // itself and shows the error. If scrolling stops with the row still partly hidden,
                // it stays attached and waits for the next idle state.
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                        if (errorPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                            if (positionCompletelyVisible(errorPosition)) {
                                mRecyclerView.removeOnScrollListener(this);

                                showUsernameBlankError();
                            }
                        }
                    }
                });

                // The scroll starts only after the listener is attached, so the idle event at the
                // end of this scroll can't be missed.
                mRecyclerView.smoothScrollToPosition(errorPosition);
            }

        } else if (!User.get(getActivity()).isLoggedIn() && nameBlank) {
            // Same scroll-then-show pattern as the username case, used for the name row that
            // signed-out users see.
            final int errorPosition = positionForListItem(LIST_ITEM_NAME);
            if (positionCompletelyVisible(errorPosition)) {
                showNameBlankError();
            } else {
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                        if (errorPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                            if (positionCompletelyVisible(errorPosition)) {
                                mRecyclerView.removeOnScrollListener(this);

                                showNameBlankError();
                            }
                        }
                    }
                });

                mRecyclerView.smoothScrollToPosition(errorPosition);
            }

        } else if (emailBlank) {
            // Blank email is checked for both kinds of user, after the identity row.
            final int errorPosition = positionForListItem(LIST_ITEM_EMAIL);
            if (positionCompletelyVisible(errorPosition)) {
                showEmailBlankError();
            } else {
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                        if (errorPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                            if (positionCompletelyVisible(errorPosition)) {
                                mRecyclerView.removeOnScrollListener(this);

                                showEmailBlankError();
                            }
                        }
                    }
                });

                mRecyclerView.smoothScrollToPosition(errorPosition);
            }

        } else if (User.get(getActivity()).isLoggedIn() && !usernameValid) {
            // Reached only when the username isn't blank, so this catches lengths outside 6 to 16.
            final int errorPosition = positionForListItem(LIST_ITEM_USERNAME);
            if (positionCompletelyVisible(errorPosition)) {
                showUsernameInvalidError();
            } else {
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                        if (errorPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                            if (positionCompletelyVisible(errorPosition)) {
                                mRecyclerView.removeOnScrollListener(this);

                                showUsernameInvalidError();
                            }
                        }
                    }
                });

                mRecyclerView.smoothScrollToPosition(errorPosition);
            }

        } else if (!emailValid) {
            // Reached only when the email isn't blank but FormCheck rejects its format.
            final int errorPosition = positionForListItem(LIST_ITEM_EMAIL);
            if (positionCompletelyVisible(errorPosition)) {
                showEmailInvalidError();
            } else {
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                        if (errorPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                            if (positionCompletelyVisible(errorPosition)) {
                                mRecyclerView.removeOnScrollListener(this);

                                showEmailInvalidError();
                            }
                        }
                    }
                });

                mRecyclerView.smoothScrollToPosition(errorPosition);
            }

        } else if (messageBlank) {
            // The message is checked last, so its callout shows only after every field above it
            // passes.
            final int errorPosition = positionForListItem(LIST_ITEM_MESSAGE);
            if (positionCompletelyVisible(errorPosition)) {
                showMessageBlankError();
            } else {
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                        if (errorPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                            if (positionCompletelyVisible(errorPosition)) {
                                mRecyclerView.removeOnScrollListener(this);

                                showMessageBlankError();
                            }
                        }
                    }
                });

                mRecyclerView.smoothScrollToPosition(errorPosition);
            }

        } else {
            // Every check passed: close the keyboard, take focus off the fields, clear any
            // callout, and keep the sending dialog up until a ContactUs reply message hides it.
            closeKeyboard();
            clearFormFocus();

            mCalloutError.hide();

            mSystemActivityDialog.showSending(true);

            // The ContactUs object is made on the first send and reused for later ones.
            if (mContactUs == null)
                mContactUs = new ContactUs(getActivity());

            // Both name and username are passed, including the one whose row isn't on the form.
            // That value comes from the User reply or is still the empty string.
            mContactUs.sendMessage(getActivity(), mMessage, mName, mUsername, mEmail);
        }
    }


    /**
     * On success only a branded app shows a dialog, and its OK button clears the back stack. An
     * unbranded app just hides the sending dialog and stays on the form.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactedUsDoneMessage(ContactUs.ContactedUsDoneMessage message) {
        mSystemActivityDialog.hide();

        if (Branding.get(getActivity()).isBranded()) {
            // The dialog is built once per fragment and shown again on later successes.
            if (mBrandMessageSentDialog == null && getActivity() != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                // The list is passed as the parent only so the inflated view gets suitable layout
                // params; false keeps it from being attached there.
                View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_powered_by, mRecyclerView, false);

                TextView titleTextView = (TextView)dialogView.findViewById(R.id.title_textview);
                TextView messageTextView = (TextView)dialogView.findViewById(R.id.message_textview);

                titleTextView.setText(getString(R.string.global_alert_title_message_sent));
                // The brand's app name fills the format argument in the sent message.
                messageTextView.setText(getString(R.string.contact_us_alert_message_message_sent_brand,
                        Branding.get(getActivity()).getAppName()));

                builder.setView(dialogView);

                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        clearBackStack();
                    }
                });

                mBrandMessageSentDialog = builder.create();
            }

            mBrandMessageSentDialog.show();
        }
    }


    /**
     * On failure the typed text is left in place, and the dialog's OK button only closes it, so
     * the user can send again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactedUsFailedMessage(ContactUs.ContactedUsFailedMessage message) {
        mSystemActivityDialog.hide();

        if (mErrorSendingMessageDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.contact_us_alert_title_error_sending));
            builder.setMessage(getString(R.string.global_alert_message_error_sending_message));
            // A null listener means OK simply dismisses the dialog.
            builder.setPositiveButton(android.R.string.ok, null);

            mErrorSendingMessageDialog = builder.create();
        }

        mErrorSendingMessageDialog.show();
    }


    /**
     * Focuses the username box, then, unless this same error is already showing, sets the text,
     * the notch, and the point it aims at, and shows the callout in the username row. It depends
     * on mUsernameView existing, which the row being visible or scrolled to normally ensures.
     */
    private void showUsernameBlankError() {
        BaseEditText editText = mUsernameView.getEditText();

        if (!editText.hasFocus())
            mUsernameView.focusOnEditText();

        // This return comes after the focus step, so a repeated send still brings focus and the
        // keyboard back to the field.
        if (mCalloutError.isVisible() && mCalloutError.getCalloutTag() == ERROR_USERNAME_BLANK)
            return;

        mCalloutError.setText(getString(R.string.global_callout_message_enter_username));
        mCalloutError.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

        final int notchPosition = 11;
        mCalloutError.setNotchPosition(notchPosition);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)editText.getLayoutParams();

        // The notch point sits in the row's coordinates: the box's left padding plus 4 scaled
        // units across, and its top margin plus 15 scaled units down.
        final int notchX = editText.getPaddingLeft() + (int) Device.scaledDimension(4);
        final int notchY = layoutParams.topMargin + (int) Device.scaledDimension(15);
        mCalloutError.pointNotchTo(notchX, notchY);

        mCalloutError.setCalloutTag(ERROR_USERNAME_BLANK);

        // The third side passed here is RIGHT for the blank errors; the invalid errors pass START
        // in the same place.
        mCalloutError.constrainView(editText, ConstraintSet.START, mUsernameView.getConstraintLayout(),
                ConstraintSet.TOP, null, ConstraintSet.RIGHT, null, ConstraintSet.BOTTOM);

        mCalloutError.show(mUsernameView.getConstraintLayout());
    }


    /**
     * Same layout as the username-blank callout, placed in the name row and tagged
     * ERROR_NAME_BLANK.
     */
    private void showNameBlankError() {
        BaseEditText editText = mNameView.getEditText();

        if (!editText.hasFocus())
            mNameView.focusOnEditText();

        if (mCalloutError.isVisible() && mCalloutError.getCalloutTag() == ERROR_NAME_BLANK)
            return;

        mCalloutError.setText(getString(R.string.global_callout_message_enter_name));
        mCalloutError.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

        final int notchPosition = 11;
        mCalloutError.setNotchPosition(notchPosition);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)editText.getLayoutParams();

        final int notchX = editText.getPaddingLeft() + (int) Device.scaledDimension(4);
        final int notchY = layoutParams.topMargin + (int) Device.scaledDimension(15);
        mCalloutError.pointNotchTo(notchX, notchY);

        mCalloutError.setCalloutTag(ERROR_NAME_BLANK);

        mCalloutError.constrainView(editText, ConstraintSet.START, mNameView.getConstraintLayout(),
                ConstraintSet.TOP, null, ConstraintSet.RIGHT, null, ConstraintSet.BOTTOM);

        mCalloutError.show(mNameView.getConstraintLayout());
    }


    /**
     * Same layout as the username-blank callout, placed in the email row and tagged
     * ERROR_EMAIL_BLANK.
     */
    private void showEmailBlankError() {
        BaseEditText editText = mEmailView.getEditText();

        if (!editText.hasFocus())
            mEmailView.focusOnEditText();

        if (mCalloutError.isVisible() && mCalloutError.getCalloutTag() == ERROR_EMAIL_BLANK)
            return;

        mCalloutError.setText(getString(R.string.global_callout_message_enter_email));
        mCalloutError.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

        final int notchPosition = 11;
        mCalloutError.setNotchPosition(notchPosition);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)editText.getLayoutParams();

        final int notchX = editText.getPaddingLeft() + (int) Device.scaledDimension(4);
        final int notchY = layoutParams.topMargin + (int) Device.scaledDimension(15);
        mCalloutError.pointNotchTo(notchX, notchY);

        mCalloutError.setCalloutTag(ERROR_EMAIL_BLANK);

        mCalloutError.constrainView(editText, ConstraintSet.START, mEmailView.getConstraintLayout(),
                ConstraintSet.TOP, null, ConstraintSet.RIGHT, null, ConstraintSet.BOTTOM);

        mCalloutError.show(mEmailView.getConstraintLayout());
    }


    /**
     * Differs from the email-blank callout in its end-aligned text, a lower notch point (22 scaled
     * units instead of 15), and START instead of RIGHT as the third side passed to constrainView.
     */
    private void showEmailInvalidError() {
        BaseEditText editText = mEmailView.getEditText();

        if (!editText.hasFocus())
            mEmailView.focusOnEditText();

        if (mCalloutError.isVisible() && mCalloutError.getCalloutTag() == ERROR_EMAIL_INVALID)
            return;

        mCalloutError.setText(getString(R.string.global_callout_message_invalid_email));
        mCalloutError.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);

        final int notchPosition = 11;
        mCalloutError.setNotchPosition(notchPosition);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)editText.getLayoutParams();

        final int notchX = editText.getPaddingLeft() + (int) Device.scaledDimension(4);
        final int notchY = layoutParams.topMargin + (int) Device.scaledDimension(22);
        mCalloutError.pointNotchTo(notchX, notchY);

        mCalloutError.setCalloutTag(ERROR_EMAIL_INVALID);

        mCalloutError.constrainView(editText, ConstraintSet.START, mEmailView.getConstraintLayout(),
                ConstraintSet.TOP, null, ConstraintSet.START, null, ConstraintSet.BOTTOM);

        mCalloutError.show(mEmailView.getConstraintLayout());
    }


    /**
     * Like the email-invalid callout, but in the username row. Its text is formatted with the same
     * 6 and 16 that checkToSubmit tests, so changing the limits means changing both places.
     */
    private void showUsernameInvalidError() {
        BaseEditText editText = mUsernameView.getEditText();

        if (!editText.hasFocus())
            mUsernameView.focusOnEditText();

        if (mCalloutError.isVisible() && mCalloutError.getCalloutTag() == ERROR_USERNAME_INVALID)
            return;

        // The two format arguments are the lower and upper length limits.
        mCalloutError.setText(getString(R.string.contact_us_callout_message_username,
                String.valueOf(6),
                String.valueOf(16)));
        mCalloutError.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

        final int notchPosition = 11;
        mCalloutError.setNotchPosition(notchPosition);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)editText.getLayoutParams();

        final int notchX = editText.getPaddingLeft() + (int) Device.scaledDimension(4);
        final int notchY = layoutParams.topMargin + (int) Device.scaledDimension(22);
        mCalloutError.pointNotchTo(notchX, notchY);

        mCalloutError.setCalloutTag(ERROR_USERNAME_INVALID);

        mCalloutError.constrainView(editText, ConstraintSet.START, mUsernameView.getConstraintLayout(),
                ConstraintSet.TOP, null, ConstraintSet.START, null, ConstraintSet.BOTTOM);

        mCalloutError.show(mUsernameView.getConstraintLayout());
    }


    /**
     * The message box is multi-line, so the notch point also adds the box's left margin and top
     * padding, plus 10 scaled units each way. The callout is constrained to the row layout itself,
     * not to the edit box.
     */
    private void showMessageBlankError() {
        BaseEditText editText = mMessageView.getEditText();

        if (!editText.hasFocus())
            mMessageView.focusOnEditText();

        if (mCalloutError.isVisible() && mCalloutError.getCalloutTag() == ERROR_MESSAGE_BLANK)
            return;

        mCalloutError.setText(getString(R.string.global_callout_message_enter_message));
        mCalloutError.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

        final int notchPosition = 10;
        mCalloutError.setNotchPosition(notchPosition);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)editText.getLayoutParams();

        final int notchX = layoutParams.leftMargin + editText.getPaddingLeft() + (int) Device.scaledDimension(10);
        final int notchY = layoutParams.topMargin + editText.getPaddingTop() + (int) Device.scaledDimension(10);
        mCalloutError.pointNotchTo(notchX, notchY);

        mCalloutError.setCalloutTag(ERROR_MESSAGE_BLANK);

        ConstraintLayout constraintLayout = mMessageView.getConstraintLayout();
        mCalloutError.constrainView(constraintLayout, ConstraintSet.START, constraintLayout,
                ConstraintSet.TOP, null, ConstraintSet.RIGHT, null, ConstraintSet.BOTTOM);

        mCalloutError.show(mMessageView.getConstraintLayout());
    }


    /**
     * True only when the whole row is inside the list's bounds. If no item is completely visible,
     * both finds return RecyclerView.NO_POSITION (-1), so any position of 0 or more fails the
     * upper bound and the result is false.
     */
    private boolean positionCompletelyVisible(int position) {
        LinearLayoutManager layoutManager = (LinearLayoutManager)mRecyclerView.getLayoutManager();

        return layoutManager != null &&
                position >= layoutManager.findFirstCompletelyVisibleItemPosition() &&
                position <= layoutManager.findLastCompletelyVisibleItemPosition();
    }


    @Override
    public String getTAG() {
        return TAG;
    }


    @Override
    public int getFragmentContainerType() {return FRAGMENT_CONTAINER_TYPE;}



    // create the view holders
    private abstract static class ContactUsFormHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        /**
         * Inflated without attaching, as RecyclerView requires. setOnClickListener also makes the
         * item clickable, which is why each subclass sets clickable back to false after this
         * constructor.
         */
        private ContactUsFormHolder(LayoutInflater inflater, ViewGroup parent, int resId) {
            super(inflater.inflate(resId, parent, false));

            itemView.setOnClickListener(this);
        }

        /**
         * Stores the row's list item code as the item view's tag.
         */
        private void bind(int listItem) {
            itemView.setTag(listItem);
        }

        @Override
        public void onClick(View view) {}
    }


    /**
     * A titled one-line input for username, name or email, chosen by the list item code passed as
     * viewType. The initial text is set before the watcher is added, so that first fill doesn't
     * write back into the fragment field or hide the callout.
     */
    private class TitleTextInputViewHolder extends ContactUsFormHolder {
        private final ConstraintLayout mConstraintLayout;
        private final BaseEditText mEditText;

        /**
         * Set by updateEditText just before a programmatic setText. The watcher then skips hiding
         * the callout for that one change and resets the flag.
         */
        private boolean mForceChangeText;

        ConstraintLayout getConstraintLayout() {return mConstraintLayout;}
        BaseEditText getEditText() {return mEditText;}

        private TitleTextInputViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            super(inflater, parent, R.layout.list_item_title_edit_text);

            mConstraintLayout = itemView.findViewById(R.id.constraint_layout);

            TextView title = itemView.findViewById(R.id.title_textview);
            configureTypeTitle(title);

            mEditText = itemView.findViewById(R.id.edit_text);

            itemView.setClickable(false);
            title.setClickable(false);
            mEditText.setClickable(true);

            // Any touch on the box hides the error callout. Returning false lets the edit box
            // still handle the touch for the cursor and keyboard, and performClick keeps
            // accessibility click handling, which is why the lint warning is suppressed.
            mEditText.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    mEditText.performClick();
                    mCalloutError.hide();
                    return false;
                }
            });


            switch (viewType) {
                case LIST_ITEM_USERNAME:
                    title.setText(Format.label(getString(R.string.global_textview_label_username)));

                    mEditText.setHint(getString(R.string.global_edittext_hint_username));
                    mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                    // 16 is the same upper limit that checkToSubmit enforces for usernames.
                    mEditText.setMaxLength(16);

                    // The starting text comes from the fragment field, which may already hold
                    // User's value or earlier typing.
                    if (mUsername != null)
                        mEditText.setText(mUsername);

                    mEditText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {}

                        @Override
                        public void afterTextChanged(Editable editable) {
                            mUsername = editable.toString();

                            // A user edit hides the callout, but the single change caused by
                            // updateEditText leaves it up and clears the flag.
                            if (!mForceChangeText)
                                mCalloutError.hide();
                            else
                                mForceChangeText = false;
                        }
                    });
                    break;

                case LIST_ITEM_NAME:
                    title.setText(Format.label(getString(R.string.global_textview_label_name)));

                    mEditText.setHint(getString(R.string.global_edittext_hint_name));
                    // CAP_WORDS asks the keyboard to capitalise the first letter of each word in
                    // the name.
                    mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                    mEditText.setMaxLength(64);

                    if (mName != null)
                        mEditText.setText(mName);

                    mEditText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {}

                        @Override
                        public void afterTextChanged(Editable editable) {
                            mName = editable.toString();

                            if (!mForceChangeText)
                                mCalloutError.hide();
                            else
                                mForceChangeText = false;

                        }
                    });
                    break;

                case LIST_ITEM_EMAIL:
                    title.setText(Format.label(getString(R.string.global_textview_label_email)));

                    mEditText.setHint(getString(R.string.global_edittext_hint_email));
                    // The email variation asks the keyboard for an address-friendly layout; the
                    // format itself is still checked by FormCheck at send time.
                    mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    mEditText.setMaxLength(253);

                    if (mEmail != null)
                        mEditText.setText(mEmail);

                    mEditText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {}

                        @Override
                        public void afterTextChanged(Editable editable) {
                            mEmail = editable.toString();

                            if (!mForceChangeText)
                                mCalloutError.hide();
                            else
                                mForceChangeText = false;

                        }
                    });
                    break;
            }
        }

        private void bind(int listItem) {
            super.bind(listItem);
        }

        /**
         * Rewrites the box with already-trimmed text without letting the resulting watcher
         * callback hide the callout.
         */
        void updateEditText(String replacementText) {
            mForceChangeText = true;
            mEditText.setText(replacementText);
        }

        /**
         * Asks for focus and opens the keyboard only when the box doesn't already have focus, so
         * an already-focused field is left as it is.
         */
        void focusOnEditText() {
            if (!mEditText.hasFocus()) {
                mEditText.requestFocus();

                showKeyboard();
            }
        }
    }


    /**
     * A section header row. HEADER_MESSAGE shows the message heading, and HEADER_SEND shows no
     * text at all.
     */
    private class HeaderViewHolder extends ContactUsFormHolder {
        private HeaderViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            super(inflater, parent, R.layout.list_item_header);

            TextView header = itemView.findViewById(R.id.list_header_textview);

            itemView.setClickable(false);
            header.setClickable(false);


            switch (viewType) {
                case HEADER_MESSAGE:
                    header.setText(getString(R.string.global_textview_header_message));
                    break;

                case HEADER_SEND:
                    header.setText("");
                    break;
            }
        }

        private void bind(int listItem) {
            super.bind(listItem);
        }
    }


    /**
     * The multi-line message input. Unlike the title input, it sets no starting text from
     * mMessage.
     */
    private class TextAreaViewHolder extends ContactUsFormHolder {
        private final ConstraintLayout mConstraintLayout;
        private final BaseEditText mEditText;

        private boolean mForceChangeText;

        BaseEditText getEditText() {return mEditText;}
        ConstraintLayout getConstraintLayout() {return mConstraintLayout;}

        private TextAreaViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            super(inflater, parent, R.layout.list_item_multiline_text);

            mConstraintLayout = itemView.findViewById(R.id.constraint_layout);
            mEditText = itemView.findViewById(R.id.edit_text);

            itemView.setClickable(false);
            mEditText.setClickable(true);

            mEditText.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    mEditText.performClick();
                    mCalloutError.hide();
                    return false;
                }
            });

            // Only LIST_ITEM_MESSAGE sets up the input type, the 256-character limit and the
            // watcher that copies text into mMessage.
            if (viewType == LIST_ITEM_MESSAGE) {
                mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES |
                        InputType.TYPE_TEXT_FLAG_MULTI_LINE);

                mEditText.setMaxLength(256);

                mEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}

                    @Override
                    public void afterTextChanged(Editable editable) {
                        mMessage = editable.toString();

                        if (!mForceChangeText)
                            mCalloutError.hide();
                        else
                            mForceChangeText = false;

                    }
                });
            }
        }

        private void bind(int listItem) {
            super.bind(listItem);
        }

        void updateEditText(String replacementText) {
            mForceChangeText = true;
            mEditText.setText(replacementText);
        }

        void focusOnEditText() {
            if (!mEditText.hasFocus()) {
                mEditText.requestFocus();

                showKeyboard();
            }
        }
    }


    /**
     * The send button runs the same checkToSubmit as the send menu item, so both paths validate
     * the form in the same way.
     */
    private class ButtonViewHolder extends ContactUsFormHolder {

        private ButtonViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            super(inflater, parent, R.layout.list_item_button);

            Button button = itemView.findViewById(R.id.button);

            // The colour is applied only while the fragment is attached to an activity.
            if (getActivity() != null)
                button.setBackgroundColor(getActivity().getColor(R.color.colorSecondary));

            itemView.setClickable(false);
            button.setClickable(true);

            switch (viewType) {
                case LIST_ITEM_SEND:
                    button.setText(getString(R.string.global_button_label_send));

                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            checkToSubmit();
                        }
                    });
                    break;
            }
        }

        private void bind(int listItem) {
            super.bind(listItem);
        }
    }


    /**
     * The last row of the form. It has no content of its own and is made non-clickable.
     */
    private class FooterViewHolder extends ContactUsFormHolder {
        
        private FooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, R.layout.list_item_footer);

            itemView.setClickable(false);
        }

        private void bind(int listItem) {
            super.bind(listItem);

        }
    }


    /**
     * Reads the same list object as the fragment. onCreateViewHolder returns the fragment's cached
     * holder for each type instead of making a new one per call, so each row type has one holder
     * for the life of the view. onBindViewHolder binds that cached holder by list item code, not
     * the holder it is passed.
     */
    private class ContactUsFormAdapter extends RecyclerView.Adapter<ContactUsFormHolder> {
        List<Integer> mListItems;

        private ContactUsFormAdapter(List<Integer> listItems) {
            mListItems = listItems;
        }

        @Override
        public int getItemViewType(int position) {
            // Maps each list item code to its view type, and returns -1 for any code not listed
            // here.
            switch (mListItems.get(position)) {
                case LIST_ITEM_USERNAME:
                    return RECYCLER_VIEW_TYPE_USERNAME;

                case LIST_ITEM_NAME:
                    return RECYCLER_VIEW_TYPE_NAME;

                case LIST_ITEM_EMAIL:
                    return RECYCLER_VIEW_TYPE_EMAIL;

                case HEADER_MESSAGE:
                    return RECYCLER_VIEW_TYPE_HEADER_MESSAGE;

                case LIST_ITEM_MESSAGE:
                    return RECYCLER_VIEW_TYPE_MESSAGE;

                case HEADER_SEND:
                    return RECYCLER_VIEW_TYPE_HEADER_SEND;

                case LIST_ITEM_SEND:
                    return RECYCLER_VIEW_TYPE_SEND;

                case FOOTER:
                    return RECYCLER_VIEW_TYPE_FOOTER;

                default:
                    return -1;
            }
        }

        @NonNull
        @Override
        public ContactUsFormHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates from the activity's context, not the parent's, so rows pick up the
            // activity's theme.
            LayoutInflater inflater = LayoutInflater.from(getActivity());

            switch (viewType) {
                case RECYCLER_VIEW_TYPE_USERNAME:
                    {
                        if (mUsernameView == null) {
                            mUsernameView = new TitleTextInputViewHolder(inflater, parent, LIST_ITEM_USERNAME);

                            // Because updateSectionsAndTitle always puts the identity row first,
                            // this focuses it and opens the keyboard 300 ms after the holder is
                            // made. The null check inside the runnable covers the view being
                            // destroyed during the delay.
                            if (!mListItems.isEmpty() && mListItems.get(0) == LIST_ITEM_USERNAME) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mUsernameView != null) {
                                            mUsernameView.getEditText().requestFocus();
                                            showKeyboard();
                                        }
                                    }
                                }, 300);
                            }
                        }

                        return mUsernameView;
                    }

                case RECYCLER_VIEW_TYPE_NAME:
                    {
                        if (mNameView == null) {
                            mNameView = new TitleTextInputViewHolder(inflater, parent, LIST_ITEM_NAME);

                            // Same delayed focus as the username row, for signed-out users whose
                            // first row is the name.
                            if (!mListItems.isEmpty() && mListItems.get(0) == LIST_ITEM_NAME) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mNameView != null) {
                                            mNameView.getEditText().requestFocus();
                                            showKeyboard();
                                        }
                                    }
                                }, 300);
                            }
                        }

                        return mNameView;
                    }

                case RECYCLER_VIEW_TYPE_EMAIL:
                    {
                        // Email never takes the first-row focus, because it always comes after the
                        // username or name row.
                        if (mEmailView == null)
                            mEmailView = new TitleTextInputViewHolder(inflater, parent, LIST_ITEM_EMAIL);

                        return mEmailView;
                    }

                case RECYCLER_VIEW_TYPE_HEADER_MESSAGE:
                    {
                        if (mHeaderView == null)
                            mHeaderView = new HeaderViewHolder(inflater, parent, HEADER_MESSAGE);

                        return mHeaderView;
                    }

                case RECYCLER_VIEW_TYPE_MESSAGE:
                    {
                        if (mMessageView == null)
                            mMessageView = new TextAreaViewHolder(inflater, parent, LIST_ITEM_MESSAGE);

                        return mMessageView;
                    }

                case RECYCLER_VIEW_TYPE_HEADER_SEND:
                    {
                        if (mHeaderSendView == null)
                            mHeaderSendView = new HeaderViewHolder(inflater, parent, HEADER_SEND);

                        return mHeaderSendView;
                    }

                case RECYCLER_VIEW_TYPE_SEND:
                    {
                        if (mSendView == null)
                            mSendView = new ButtonViewHolder(inflater, parent, LIST_ITEM_SEND);

                        return mSendView;
                    }

                // Any unknown view type, including -1, gets the footer holder.
                case RECYCLER_VIEW_TYPE_FOOTER:
                default:
                    {
                        if (mFooterView == null)
                            mFooterView = new FooterViewHolder(inflater, parent);

                        return mFooterView;
                    }
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ContactUsFormHolder holder, int position) {
            // The holder fields used below are non-null here, because onCreateViewHolder for the
            // same type has already set them.
            int listItem = mListItems.get(position);

            switch (listItem) {
                case LIST_ITEM_USERNAME:
                    mUsernameView.bind(listItem);
                    break;

                case LIST_ITEM_NAME:
                    mNameView.bind(listItem);
                    break;

                case LIST_ITEM_EMAIL:
                    mEmailView.bind(listItem);
                    break;

                case HEADER_MESSAGE:
                    mHeaderView.bind(listItem);
                    break;

                case LIST_ITEM_MESSAGE:
                    mMessageView.bind(listItem);
                    break;

                case HEADER_SEND:
                    mHeaderSendView.bind(listItem);
                    break;

                case LIST_ITEM_SEND:
                    mSendView.bind(listItem);
                    break;

                case FOOTER:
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

        /**
         * Swaps the list this adapter reads. No notify call is made here, so the RecyclerView
         * doesn't redraw on its own.
         */
        public void setListItems(List<Integer> listItems) {
            mListItems = listItems;
        }
    }
}
