/*
 * Shows one message in a web view and lets the user step to the previous or next entry of the
 * shared Messages list, share it as plain text, or delete it. Bodies are loaded lazily:
 * fetchMessage starts a fetch when the body is empty. The result comes back as EventBus events
 * handled on the main thread, which hide the activity dialog and refresh the title, web view and
 * navigation items. Deleting picks the message to show next before sending the request, then loads
 * it or closes the fragment once deletion succeeds.
 */
package com.peldaria.qummute.controller;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.Message;
import com.peldaria.qummute.model.Messages;
import com.peldaria.qummute.view.HTML;
import com.peldaria.qummute.view.SystemActivityDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageFragment extends BaseWebViewFragment {

    public static final String TAG = "QM_MessageFragment";

    private static final String ARGUMENT_MESSAGE = "message";

    /**
     * Set from the arguments, then replaced when navigating or after a successful delete.
     */
    private Message mMessage;
    /**
     * Ids of the first and last list entries, captured once in onCreate and compared with the
     * current id to disable previous and next. They stay 0 when the list is empty.
     */
    private int mFirstMessageId;
    private int mLastMessageId;
    private SystemActivityDialog mSystemActivityDialog;

    /**
     * Chosen in deleteMessage and consumed in onDeletedMessageMessage; null there means the
     * fragment is dismissed instead.
     */
    private Message mMessageToLoadAfterDeletingCurrentMessage;

    /**
     * A null message leaves the argument out, so onCreate leaves mMessage unset.
     */
    public static MessageFragment newInstance(Message message) {
        final Bundle arguments = new Bundle();
        if(message != null) {
            arguments.putSerializable(ARGUMENT_MESSAGE, message);
        }
        final MessageFragment fragment = new MessageFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = this.getArguments();
        if(arguments != null) {
            if(arguments.containsKey(ARGUMENT_MESSAGE)) {
                mMessage = (Message) arguments.getSerializable(ARGUMENT_MESSAGE);
            }
        }
        // The emptiness check keeps get(0) and get(size - 1) from running on an empty list.
        if(!Messages.get().getMessages().isEmpty()) {
            mFirstMessageId = Messages.get().getMessages().get(0).getMessageId();
            mLastMessageId = Messages.get().getMessages().get(Messages.get().getMessages().size() - 1).getMessageId();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration happens here so the event handlers can receive fetch and delete results; it
        // is paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        final View v = super.onCreateView(inflater, container, savedInstanceState);
        mSystemActivityDialog = new SystemActivityDialog(this.getActivity());

        // Bound to the view lifecycle owner, so the provider goes away with the view rather than
        // with the fragment.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                if(menuItem == getPreviousMenuItem()) {
                    if(mMessage.getMessageId() != mFirstMessageId) {
                        // Navigation works by list position: a current message at index 3 moves to
                        // index 2. The range check keeps get inside the list.
                        final int currentIndex = Messages.get().indexForMessage(mMessage.getMessageId());
                        final int newIndex = currentIndex - 1;
                        if(newIndex >= 0 && newIndex < Messages.get().getMessages().size()) {
                            mMessage = Messages.get().getMessages().get(newIndex);
                            fetchMessage();
                        }
                    }
                    return true;
                }
                else if(menuItem == getNextMenuItem()) {
                    if(mMessage.getMessageId() != mLastMessageId) {
                        // Same as previous but one position forward, so index 3 becomes 4 when the
                        // list has at least 5 entries.
                        final int currentIndex = Messages.get().indexForMessage(mMessage.getMessageId());
                        final int newIndex = currentIndex + 1;
                        if(newIndex >= 0 && newIndex < Messages.get().getMessages().size()) {
                            mMessage = Messages.get().getMessages().get(newIndex);
                            fetchMessage();
                        }
                    }
                    return true;
                }
                else if(menuItem == getShareMenuItem()) {
                    // Builds a plain-text send intent whose subject carries the app name, whose
                    // title is the message subject and whose text is the shareable content, shown
                    // through a chooser.
                    final Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(AppResources.string.message_share_title, Branding.get(getActivity()).getAppName()));
                    shareIntent.putExtra(Intent.EXTRA_TITLE, mMessage.getSubject());
                    shareIntent.putExtra(Intent.EXTRA_TEXT, getShareableContent());
                    startActivity(Intent.createChooser(shareIntent, getString(AppResources.string.global_button_label_share)));
                    return true;
                }
                else if(menuItem == getDeleteMenuItem()) {
                    deleteMessage();
                    return true;
                }
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return v;
    }

    /**
     * Refreshes the base menu first, then applies the enabled state of previous and next for the
     * current message.
     */
    @Override
    public void updateOptionsMenu() {
        super.updateOptionsMenu();
        updateOptionMenuItems();
    }

    /**
     * With a single message, its id equals both the first and the last id, so both buttons end up
     * disabled.
     */
    private void updateOptionMenuItems() {
        if(mMessage.getMessageId() == mFirstMessageId) {
            disablePreviousMenuItem();
        }
        else {
            enablePreviousMenuItem();
        }
        if(mMessage.getMessageId() == mLastMessageId) {
            disableNextMenuItem();
        }
        else {
            enableNextMenuItem();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // All refreshing is skipped unless updateMoreFragment returns true.
        if(updateMoreFragment()) {
            showActionBar();
            updateOptionsMenu();
            setTitle();
            fetchMessage();
            updateUI();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog is only hidden here; it is dismissed for good in onDestroyView along with the
        // event bus unregistration.
        mSystemActivityDialog.hide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mSystemActivityDialog.dismiss();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A null or empty body triggers a loading dialog and a fetch whose outcome arrives as
     * GotMessageMessage or FailedToGetMessageMessage. A body already present is rendered straight
     * away. Without an attached activity nothing happens.
     */
    private void fetchMessage() {
        if(mMessage != null) {
            if(mMessage.getBody() == null || mMessage.getBody().isEmpty()) {
                if(getActivity() != null) {
                    mSystemActivityDialog.showLoading(false);
                    mMessage.fetchMessage(getActivity());
                }
            }
            else {
                updateUI();
            }
        }
    }

    /**
     * Once the body has arrived, an unread message is marked read through Messages before the view
     * is refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotMessageMessage(Message.GotMessageMessage gotMessageMessage) {
        mSystemActivityDialog.hide();
        if(!mMessage.isRead() && getActivity() != null) {
            Messages.get().readMessage(getActivity(), mMessage.getMessageId());
        }
        updateUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetMessageMessage(Message.FailedToGetMessageMessage failedToGetMessageMessage) {
        mSystemActivityDialog.hide();
        updateUI();
        if(getActivity() != null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(AppResources.string.global_alert_title_error));
            builder.setMessage(getString(AppResources.string.message_alert_message_error_downloading));
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismissFragment();
                }
            });
            builder.show();
        }
    }

    /**
     * Prefers the following message and falls back to the preceding one. With 5 messages, deleting
     * index 1 selects index 2, and deleting index 4 selects index 3. With one message, newIndex is
     * -1, so nothing is selected and the fragment closes after deletion.
     */
    private void deleteMessage() {
        final int index = Messages.get().indexForMessage(mMessage.getMessageId());
        final int newIndex;
        if(index < Messages.get().getMessages().size() - 1) {
            newIndex = index + 1;
        }
        else {
            newIndex = index - 1;
        }
        if(newIndex >= 0 && newIndex < Messages.get().getMessages().size()) {
            mMessageToLoadAfterDeletingCurrentMessage = Messages.get().getMessages().get(newIndex);
        }
        else {
            mMessageToLoadAfterDeletingCurrentMessage = null;
        }
        // The deleting dialog stays up until onDeletedMessageMessage or
        // onFailedToDeleteMessageMessage hides it.
        mSystemActivityDialog.showDeleting(true);
        Messages.get().deleteMessage(this.getActivity(), mMessage.getMessageId());
        updateOptionMenuItems();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeletedMessageMessage(Messages.DeletedMessageMessage deletedMessageMessage) {
        mSystemActivityDialog.hide();
        if(mMessageToLoadAfterDeletingCurrentMessage != null) {
            mMessage = mMessageToLoadAfterDeletingCurrentMessage;
            fetchMessage();
        }
        else {
            dismissFragment();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToDeleteMessageMessage(Messages.FailedToDeleteMessageMessage failedToDeleteMessageMessage) {
        mSystemActivityDialog.hide();
        updateUI();
        if(getActivity() != null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(AppResources.string.global_alert_title_error));
            builder.setMessage(getString(AppResources.string.global_alert_message_error_deleting_message));
            builder.setPositiveButton(android.R.string.yes, null);
            builder.show();
        }
    }

    /**
     * Uses the same updateMoreFragment condition as onResume, and also needs an attached activity.
     */
    private void setTitle() {
        if(updateMoreFragment() && getActivity() != null) {
            getActivity().setTitle(mMessage.getSubject());
        }
    }

    /**
     * Order matters little, but all three steps read mMessage, so they reflect whichever message
     * is current at call time.
     */
    private void updateUI() {
        setTitle();
        showMessage();
        updateOptionMenuItems();
    }

    /**
     * Nothing is rendered while the body is missing or empty; the web view keeps its previous
     * content until a fetch completes.
     */
    private void showMessage() {
        if(mMessage != null && mMessage.getBody() != null && !mMessage.getBody().isEmpty()) {
            updateWebView(HTML.get(this.getActivity()).wrapMessage(this.getActivity(), mMessage));
        }
    }
}
