/*
 * Shows an account-deletion screen as a fixed five-row list: a header naming the app, a feedback
 * text area, a header with no text, a red delete button and a footer. onCreate builds the row list
 * and reads an optional delete reason, and each onResume builds the adapter if the current view
 * has none. The adapter creates one holder per row, keeps it in a fragment field and binds through
 * those fields. Each edit copies the feedback text into the fragment, and tapping the button sends
 * the reason and feedback to User.deleteAccount behind a progress dialog. Main-thread EventBus
 * messages then show a success alert that clears the back stack, or an error alert.
 */
package com.peldaria.qummute.controller;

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
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.DeleteReason;
import com.peldaria.qummute.model.User;
import com.peldaria.qummute.view.BaseEditText;
import com.peldaria.qummute.view.SystemActivityDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeleteAccountFragment extends BaseFragment {

    private static final String TAG = "QM_DeleteAccount";

    /**
     * Bundle key for the optional reason; when it is absent, mReason stays null and null is what
     * deleteAccount passes on.
     */
    private static final String ARGUMENT_REASON = "reason";

    /**
     * Row codes stored in mListItems. They differ from the view types 6 to 10 below, so
     * getItemViewType must translate one into the other.
     */
    private static final int LIST_ITEM_HEADER_TEXT = 1;
    private static final int LIST_ITEM_FEEDBACK = 2;
    private static final int LIST_ITEM_HEADER_DELETE = 3;
    private static final int LIST_ITEM_DELETE = 4;
    private static final int LIST_ITEM_FOOTER = 5;

    /**
     * View types returned by getItemViewType; an unknown row code maps to -1, which
     * onCreateViewHolder sends to its footer branch through default.
     */
    private static final int RECYCLER_VIEW_TYPE_HEADER_TEXT = 6;
    private static final int RECYCLER_VIEW_TYPE_FEEDBACK = 7;
    private static final int RECYCLER_VIEW_TYPE_HEADER_DELETE = 8;
    private static final int RECYCLER_VIEW_TYPE_DELETE = 9;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 10;

    private RecyclerView mRecyclerView;
    private DeleteAccountAdapter mAdapter;

    private TextView mEmptyListTextView;

    /**
     * Display order of the rows; a position in this list is the adapter position.
     */
    private List<Integer> mListItems;
    private Menu mOptionsMenu;
    /**
     * Built on the first failure and shown again on later failures.
     */
    private Dialog mErrorDeletingAccountDialog;

    private DeleteReason mReason;
    /**
     * Starts empty, so deleting without typing sends an empty string rather than null.
     */
    private String mFeedback = "";

    private SystemActivityDialog mSystemActivityDialog;

    /**
     * One cached holder per row. This works because each view type occurs once in the list.
     * Nulling them in onDestroyView makes the next view inflate fresh ones against its own parent.
     */
    private HeaderTextViewHolder mHeaderTextView;
    private TextAreaViewHolder mFeedbackView;
    private HeaderViewHolder mHeaderDeleteView;
    private ButtonViewHolder mDeleteView;
    private FooterViewHolder mFooterView;

    public DeleteAccountFragment() {
        // Required empty public constructor
    }

    /**
     * A null reason leaves the bundle empty, so onCreate finds no key and mReason stays null.
     */
    public static DeleteAccountFragment newInstance(DeleteReason reason) {
        Bundle args = new Bundle();
        if (reason != null) {
            args.putSerializable(ARGUMENT_REASON, reason);
        }
        DeleteAccountFragment fragment = new DeleteAccountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order added here is the order shown on screen.
        mListItems = new ArrayList<>();
        mListItems.add(LIST_ITEM_HEADER_TEXT);
        mListItems.add(LIST_ITEM_FEEDBACK);
        mListItems.add(LIST_ITEM_HEADER_DELETE);
        mListItems.add(LIST_ITEM_DELETE);
        mListItems.add(LIST_ITEM_FOOTER);

        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(ARGUMENT_REASON)) {
                mReason = (DeleteReason) args.getSerializable(ARGUMENT_REASON);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so the done, failed and keyboard
        // messages reach only a fragment that has a view.
        EventBus.getDefault().register(this);

        View v = inflater.inflate(AppResources.layout.fragment_recyclerview, container, false);

        matchActivityBackgroundColor(v);

        mRecyclerView = v.findViewById(AppResources.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Disable pull-to-refresh
        SwipeRefreshLayout swipeContainer = v.findViewById(AppResources.id.swipe_container);
        swipeContainer.setEnabled(false);

        mEmptyListTextView = v.findViewById(AppResources.id.empty_text_view);

        mSystemActivityDialog = new SystemActivityDialog(getActivity());
        // Tied to the view lifecycle, so the provider is removed with the view. onCreateMenu keeps
        // the menu and clears it, and onMenuItemSelected returns false, so no item is handled
        // here.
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
                          },
                getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return v;
    }

    /**
     * Guards against running before onCreateMenu has stored the menu or after the fragment has
     * left its activity.
     */
    private void updateOptionsMenu() {
        if (getActivity() == null || mOptionsMenu == null) {
            return;
        }

        mOptionsMenu.clear();    // Remove all menu items.
    }

    @Override
    public void onResume() {
        super.onResume();

        showActionBar();
        updateOptionsMenu();    // Initialize visible menu items (on screen rotate)
        setTitle();
        // On the first resume after a view is created this builds and attaches the adapter; later
        // resumes find it already set.
        updateUI();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the progress dialog while paused. onDestroyView dismisses it for good.
        mSystemActivityDialog.hide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mSystemActivityDialog.dismiss();
        EventBus.getDefault().unregister(this);
        // Dropping the adapter and holders means the next onResume builds a new adapter whose
        // holders are inflated for the new RecyclerView, not reused from the destroyed one.
        mAdapter = null;

        mHeaderTextView = null;
        mFeedbackView = null;
        mHeaderDeleteView = null;
        mDeleteView = null;
        mFooterView = null;
    }

    private void deleteAccount() {
        // Focus is cleared before the keyboard closes, so the feedback field no longer holds the
        // input when the dialog appears.
        clearFormFocus();
        closeKeyboard();

        mSystemActivityDialog.showDeleting(true);
        // Sends the reason from the arguments (possibly null) and the latest text copied in
        // afterTextChanged.
        User.get(getActivity()).deleteAccount(getActivity(), mReason, mFeedback);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteAccountDoneMessage(User.DeleteAccountDoneMessage message) {
        // The progress dialog shown by deleteAccount is hidden before the result alert.
        mSystemActivityDialog.hide();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(AppResources.string.delete_account_alert_title_account_deleted));
        // The app name fills the message only when branding is on; otherwise the literal "our app"
        // is used.
        builder.setMessage(getString(AppResources.string.delete_account_alert_message_account_deleted,
                Branding.get(getActivity()).isBranded() ? Branding.get(getActivity()).getAppName() : "our app"));
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The account is gone, so clear the back stack
                clearBackStack();
            }
        });
        builder.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteAccountFailedMessage(User.DeleteAccountFailedMessage message) {
        mSystemActivityDialog.hide();

        // The dialog is built once and reused, so repeated failures show the same instance instead
        // of stacking new ones.
        if (mErrorDeletingAccountDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(AppResources.string.global_alert_title_error));
            builder.setMessage(getString(AppResources.string.delete_account_alert_message_error_deleting));
            builder.setPositiveButton(android.R.string.ok, null);
            mErrorDeletingAccountDialog = builder.create();
        }
        mErrorDeletingAccountDialog.show();
    }

    private void setTitle() {
        if (getActivity() != null) {
            getActivity().setTitle(getString(AppResources.string.delete_account_title));
        }
    }

    private void updateUI() {
        updateAdapter();
    }

    private void updateAdapter() {
        // Returns when the fragment is not attached to an activity.
        if (!isAdded()) {
            return;
        }

        // The adapter is created once per view. mListItems is fixed in onCreate, so later calls from
        // onResume have nothing to change.
        if (mAdapter == null) {
            // An adapter is made only for a non-empty row list; with an empty list the
            // RecyclerView keeps no adapter.
            if (mListItems != null && !mListItems.isEmpty()) {
                List<Integer> listItems = mListItems;
                mAdapter = new DeleteAccountAdapter(listItems);
                mRecyclerView.setAdapter(mAdapter);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeyboardDismissed(BaseEditText.KeyboardDismissed message) {
        clearFormFocus();
    }

    /**
     * Moves focus onto the empty-list text view so that the feedback field loses it.
     */
    private void clearFormFocus() {
        // Clear the focus from the input fields
        mEmptyListTextView.requestFocus();
    }

    /**
     * Maps each row code to one holder that is kept in the fragment fields, and binds rows through
     * those fields.
     */
    private class DeleteAccountAdapter extends RecyclerView.Adapter<DeleteAccountViewHolder> {

        private final List<Integer> mListItems;

        private DeleteAccountAdapter(List<Integer> listItems) {
            mListItems = listItems;
        }

        @NonNull
        @Override
        public DeleteAccountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

            // Each branch returns the holder already held in its field, or creates it first when
            // the field is null.
            switch (viewType) {
                case RECYCLER_VIEW_TYPE_HEADER_TEXT:
                    if (mHeaderTextView == null) {
                        mHeaderTextView = new HeaderTextViewHolder(layoutInflater, parent, LIST_ITEM_HEADER_TEXT);
                    }
                    return mHeaderTextView;

                case RECYCLER_VIEW_TYPE_FEEDBACK:
                    if (mFeedbackView == null) {
                        mFeedbackView = new TextAreaViewHolder(layoutInflater, parent, LIST_ITEM_FEEDBACK);

                        // Focus the feedback field and show the keyboard shortly after creation
                        Handler handler = new Handler();
                        Runnable runnable = new Runnable() {
                            public void run() {
                                // The view may be destroyed within the delay; onDestroyView nulls
                                // mFeedbackView, and this check then makes the runnable do
                                // nothing.
                                if (mFeedbackView == null || !isAdded()) {
                                    return;
                                }
                                mFeedbackView.getEditText().requestFocus();
                                showKeyboard();
                            }
                        };
                        // Runs about 300 ms after the feedback holder is created.
                        handler.postDelayed(runnable, 300);
                    }
                    return mFeedbackView;

                case RECYCLER_VIEW_TYPE_HEADER_DELETE:
                    if (mHeaderDeleteView == null) {
                        mHeaderDeleteView = new HeaderViewHolder(layoutInflater, parent, LIST_ITEM_HEADER_DELETE);
                    }
                    return mHeaderDeleteView;

                case RECYCLER_VIEW_TYPE_DELETE:
                    if (mDeleteView == null) {
                        mDeleteView = new ButtonViewHolder(layoutInflater, parent, LIST_ITEM_DELETE);
                    }
                    return mDeleteView;

                case RECYCLER_VIEW_TYPE_FOOTER:
                // Also catches the -1 returned for an unknown row code, so such a row gets the
                // footer holder.
                default:
                    if (mFooterView == null) {
                        mFooterView = new FooterViewHolder(layoutInflater, parent);
                    }
                    return mFooterView;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull DeleteAccountViewHolder holder, int position) {
            // Binds through the fragment fields rather than the holder argument. Each field was
            // set in onCreateViewHolder for the same view type before this runs.
            int listItem = mListItems.get(position);
            switch (listItem) {
                case LIST_ITEM_HEADER_TEXT:
                    mHeaderTextView.bind(listItem);
                    break;
                case LIST_ITEM_FEEDBACK:
                    mFeedbackView.bind(listItem);
                    break;
                case LIST_ITEM_HEADER_DELETE:
                    mHeaderDeleteView.bind(listItem);
                    break;
                case LIST_ITEM_DELETE:
                    mDeleteView.bind(listItem);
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
                case LIST_ITEM_HEADER_TEXT:
                    return RECYCLER_VIEW_TYPE_HEADER_TEXT;
                case LIST_ITEM_FEEDBACK:
                    return RECYCLER_VIEW_TYPE_FEEDBACK;
                case LIST_ITEM_HEADER_DELETE:
                    return RECYCLER_VIEW_TYPE_HEADER_DELETE;
                case LIST_ITEM_DELETE:
                    return RECYCLER_VIEW_TYPE_DELETE;
                case LIST_ITEM_FOOTER:
                    return RECYCLER_VIEW_TYPE_FOOTER;
                default:
                    return -1;
            }
        }
    }

    /**
     * Inflates the given layout and makes itself the row's click listener with no action.
     * Subclasses then turn off clickability on the row view.
     */
    private abstract static class DeleteAccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private DeleteAccountViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int layoutResId) {
            super(layoutInflater.inflate(layoutResId, parent, false));
            itemView.setOnClickListener(this);
        }

        private void bind(int listItem) {
            // Stores the row code on the row view as its tag.
            itemView.setTag(listItem);
        }

        @Override
        public void onClick(View v) {
            // No action on row click
        }
    }

    private class HeaderTextViewHolder extends DeleteAccountViewHolder {
        private HeaderTextViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int listItem) {
            super(layoutInflater, parent, AppResources.layout.list_item_header_text);

            TextView textView = itemView.findViewById(AppResources.id.list_header_textview);
            itemView.setClickable(false);
            textView.setClickable(false);

            // The header text, with the app name filled in, is set only when the row code is
            // LIST_ITEM_HEADER_TEXT.
            if (listItem == LIST_ITEM_HEADER_TEXT) {
                textView.setText(getString(AppResources.string.delete_account_textview_header,
                        Branding.get(getActivity()).getAppName()));
            }
        }

        private void bind(int listItem) {
            super.bind(listItem);
        }
    }

    private class HeaderViewHolder extends DeleteAccountViewHolder {
        private HeaderViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int listItem) {
            super(layoutInflater, parent, AppResources.layout.list_item_header);

            TextView textView = itemView.findViewById(AppResources.id.list_header_textview);
            itemView.setClickable(false);
            textView.setClickable(false);

            if (listItem == LIST_ITEM_HEADER_DELETE) {
                // This header shows no text above the delete button.
                textView.setText("");
            }
        }

        private void bind(int listItem) {
            super.bind(listItem);
        }
    }

    private class TextAreaViewHolder extends DeleteAccountViewHolder {
        private final BaseEditText mEditText;
        private boolean mForceChangeText;

        BaseEditText getEditText() {
            return mEditText;
        }

        /**
         * Sets up the multiline field. The text watcher is added only for the feedback row, so
         * only that row updates mFeedback.
         */
        private TextAreaViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int listItem) {
            super(layoutInflater, parent, AppResources.layout.list_item_multiline_text);

            mEditText = itemView.findViewById(AppResources.id.edit_text);

            // Disable the RecyclerViewHolder's "onClick" handler so we can handle onClick/onTouch
            // in the EditText
            itemView.setClickable(false);

            // Allow clicks on the EditText
            mEditText.setClickable(true);

            // Perform a click when user touches the EditText
            mEditText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    mEditText.performClick();
                    return false;   // return "false" so EditText can consume the onTouch() event
                }
            });

            if (listItem == LIST_ITEM_FEEDBACK) {
                // Plain text that capitalises sentences and allows several lines.
                mEditText.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                        | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

                mEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each edit copies the full text into the fragment's mFeedback, which
                        // deleteAccount reads when the button is tapped.
                        mFeedback = s.toString();
                        if (mForceChangeText) {
                            mForceChangeText = false;
                        }
                    }
                });
            }
        }

        private void bind(int listItem) {
            super.bind(listItem);
        }
    }

    private class ButtonViewHolder extends DeleteAccountViewHolder {
        private ButtonViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int listItem) {
            super(layoutInflater, parent, AppResources.layout.list_item_button);

            Button button = itemView.findViewById(AppResources.id.button);
            itemView.setClickable(false);
            button.setClickable(true);

            // The button is coloured, labelled and wired only for the delete row while an activity
            // is attached; otherwise it stays as inflated and has no listener.
            if (listItem == LIST_ITEM_DELETE && getActivity() != null) {
                button.setBackgroundColor(getActivity().getColor(AppResources.color.colorRed));
                button.setText(getString(AppResources.string.delete_account_button_label));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts deletion at once; no confirmation step runs before the request
                        // goes out.
                        deleteAccount();
                    }
                });
            }
        }

        private void bind(int listItem) {
            super.bind(listItem);
        }
    }

    private class FooterViewHolder extends DeleteAccountViewHolder {
        private FooterViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
            // The footer takes no row code and sets no content beyond its layout.
            super(layoutInflater, parent, AppResources.layout.list_item_footer);

            itemView.setClickable(false);
        }

        private void bind(int listItem) {
            super.bind(listItem);
        }
    }

}
