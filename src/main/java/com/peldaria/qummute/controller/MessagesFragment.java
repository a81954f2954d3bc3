/*
 * Shows the message list held by Messages.get() in a RecyclerView, with pull-to-refresh,
 * swipe-left to delete and tap to open a message. onResume starts a fetch, and the outcome arrives
 * as EventBus events on the main thread, which stop the spinner and call updateUI to set the
 * progress bar, the empty-list text and the adapter. mFragmentAnimating and mRefreshAdapter hold
 * back adapter updates while the transition animation runs and replay them when it ends. Ids
 * passed to newInstance open a message or a member once, 200 ms after resuming; without them, on
 * API 33 and above, the user may be asked to allow notifications.
 */
package com.peldaria.qummute.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.StyleSpan;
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

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.Member;
import com.peldaria.qummute.model.Message;
import com.peldaria.qummute.model.Messages;
import com.peldaria.qummute.model.Notifications;
import com.peldaria.qummute.view.Format;
import com.peldaria.qummute.view.SystemActivityDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessagesFragment extends BaseFragment {

    private static final String TAG = "QM_MessagesFragment";

    /**
     * Keys for the arguments Bundle, written by newInstance and read back in onCreate.
     */
    private static final String ARGUMENT_PRESELECTED_MESSAGE_ID = "preselected_message_id";
    private static final String ARGUMENT_PRESELECTED_MEMBER_ID = "preselected_member_id";

    /**
     * View types for the adapter: one title row per message plus one footer row after the last
     * message.
     */
    private static final int RECYCLER_VIEW_TYPE_TITLE = 1;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 4;

    /**
     * Read from the arguments; the message id is set to -1 in onResume after its first use so that
     * later resumes do not open the same message again.
     */
    private int mPreselectedMessageId;
    private int mPreselectedMemberId;

    /**
     * The message opened by showMessage: either a bare Message carrying only the preselected id
     * (set in onCreate) or the row the user tapped.
     */
    private Message mSelectedMessage;

    private ProgressBar mRecyclerProgressBar;
    private RecyclerView mRecyclerView;
    private MessageAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private SystemActivityDialog mSystemActivityDialog;
    private StyleSpan mMessageReadStyleSpan, mMessageUnreadStyleSpan;

    private TextView mEmptyListTextView;

    /**
     * True from the start to the end of a transition animation; updateAdapter skips its work while
     * this is set and records the skip in mRefreshAdapter.
     */
    private boolean mFragmentAnimating;
    private boolean mRefreshAdapter;
    /**
     * Set just before the system permission dialog is launched; that dialog pauses and resumes
     * this fragment, so the next onResume only clears this flag and skips the title, fetch,
     * preselection and prompt steps.
     */
    private boolean mRequestingNotificationPermission;

    /**
     * Registered as a field initializer so the registration happens while the fragment is being
     * constructed, as registerForActivityResult requires; the result is ignored.
     */
    private final ActivityResultLauncher<String> requestNotificationsPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
            });

    /**
     * A value of 0 or below for either id means nothing is preselected, since every later use
     * checks for a value above 0.
     */
    public static MessagesFragment newInstance(int memberId, int messageId) {
        Bundle args = new Bundle();

        args.putInt(ARGUMENT_PRESELECTED_MEMBER_ID, memberId);
        args.putInt(ARGUMENT_PRESELECTED_MESSAGE_ID, messageId);

        MessagesFragment memberSearchFragment = new MessagesFragment();
        memberSearchFragment.setArguments(args);

        return memberSearchFragment;
    }

    private Menu mOptionsMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            mPreselectedMemberId = args.getInt(ARGUMENT_PRESELECTED_MEMBER_ID);
            mPreselectedMessageId = args.getInt(ARGUMENT_PRESELECTED_MESSAGE_ID);

            if (mPreselectedMessageId > 0) {
                mSelectedMessage = new Message();
                mSelectedMessage.setMessageId(mPreselectedMessageId);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        EventBus.getDefault().register(this);

        View view = inflater.inflate(AppResources.layout.fragment_recyclerview, container, false);

        mRecyclerView = view.findViewById(AppResources.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mSwipeRefreshLayout = view.findViewById(AppResources.id.swipe_container);
        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setDistanceToTriggerSync(Device.swipeDistance());
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull starts a refresh only when no load is running. During a running load with
                // the centre progress bar showing (empty list), the pull spinner is stopped so two
                // indicators are not shown at once; otherwise it keeps spinning until a result
                // event arrives.
                if (!Messages.get().isGettingMessages()) {
                    refreshMessages();
                } else if (mRecyclerProgressBar != null && mRecyclerProgressBar.getVisibility() == View.VISIBLE) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        // No drag directions (0) and left swipe only.
        ItemTouchHelper.SimpleCallback itemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public int convertToAbsoluteDirection(int flags, int layoutDirection) {
                return super.convertToAbsoluteDirection(flags, layoutDirection);
            }

            // Each callback passes only the row's foreground view to the default UI helper, so
            // only that layer moves and whatever lies behind it in the row is revealed; footer
            // rows get no swipe drawing.
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                if (viewHolder instanceof TitleViewHolder) {
                    View foregroundView = ((TitleViewHolder) viewHolder).mForegroundView;
                    getDefaultUIUtil().onSelected(foregroundView);
                }
            }

            @Override
            public void onChildDrawOver(Canvas c, RecyclerView recyclerView,
                                        RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                if (viewHolder instanceof TitleViewHolder) {
                    View foregroundView = ((TitleViewHolder) viewHolder).mForegroundView;
                    getDefaultUIUtil().onDrawOver(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
                }
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                if (viewHolder instanceof TitleViewHolder) {
                    View foregroundView = ((TitleViewHolder) viewHolder).mForegroundView;
                    getDefaultUIUtil().clearView(foregroundView);
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView,
                                    RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                if (viewHolder instanceof TitleViewHolder) {
                    View foregroundView = ((TitleViewHolder) viewHolder).mForegroundView;
                    getDefaultUIUtil().onDraw(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
                }
            }

            // Deletes straight away with no confirmation; the list is rebuilt when
            // DeletedMessageMessage or FailedToDeleteMessageMessage arrives.
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                if (viewHolder instanceof TitleViewHolder) {
                    Message message = ((TitleViewHolder) viewHolder).mMessage;
                    deleteMessage(message);
                }
            }

        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);

        mEmptyListTextView = view.findViewById(AppResources.id.empty_text_view);

        mRecyclerProgressBar = view.findViewById(AppResources.id.progress_bar);
        // Visible from the start, until the first updateProgressBar call decides otherwise.
        mRecyclerProgressBar.setVisibility(View.VISIBLE);

        mSystemActivityDialog = new SystemActivityDialog(getActivity());

        // One span instance for each style, shared by every bound row: normal for read messages,
        // bold for unread ones.
        mMessageReadStyleSpan = new StyleSpan(Typeface.NORMAL);
        mMessageUnreadStyleSpan = new StyleSpan(Typeface.BOLD);

        // Tied to the view lifecycle. onCreateMenu keeps the menu and clears it, so this screen
        // shows no option items; returning false leaves item selections to other handlers.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                mOptionsMenu = menu;
                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return view;
    }

    /**
     * Removes every item; run both when the menu is created and on each resume, so items from
     * another screen do not remain.
     */
    private void updateOptionsMenu() {
        if (getActivity() != null && mOptionsMenu != null) {
            mOptionsMenu.clear();
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (nextAnim > 0) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            animation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                    mFragmentAnimating = true;
                }

                public void onAnimationRepeat(Animation animation) {

                }

                public void onAnimationEnd(Animation animation) {
                    mFragmentAnimating = false;

                    if (mRefreshAdapter) {
                        updateAdapter();
                    }
                }
            });
            return animation;
        } else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (updateMoreFragment()) {
            showActionBar();
            updateOptionsMenu();

            if (mRequestingNotificationPermission) {
                mRequestingNotificationPermission = false;
            } else {
                setTitle();

                fetchMessages();

                if (mPreselectedMessageId > 0) {
                    // Cleared before the post so a resume after returning from the opened message
                    // does not open it again.
                    mPreselectedMessageId = -1;

                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            showMessage();
                        }
                    }, 200);
                } else if (mPreselectedMemberId > 0) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            showMember();
                        }
                    }, 200);
                } else if (getActivity() != null && Build.VERSION.SDK_INT >= 33) {
                    // Prompt only when the permission is not granted, the system does not suggest
                    // showing a rationale, and Notifications.askedToRegisterForNotifications
                    // returns false.
                    if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.POST_NOTIFICATIONS)
                            != PackageManager.PERMISSION_GRANTED && !getActivity().shouldShowRequestPermissionRationale(android.Manifest.permission.POST_NOTIFICATIONS)
                            && !Notifications.askedToRegisterForNotifications(getActivity())) {
                        // Hides any busy dialog so it does not sit over the alert.
                        mSystemActivityDialog.hide();

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(getString(AppResources.string.messages_alert_title_messages));
                        builder.setMessage(getString(AppResources.string.messages_alert_message_messages));

                        // Declining records the refusal through
                        // Notifications.incrementNumberOfTimesAskedUser; the activity check guards
                        // against the fragment being detached while the alert was open.
                        builder.setNegativeButton(getString(AppResources.string.messages_button_label_no_thanks),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (getActivity() != null) {
                                            Notifications.incrementNumberOfTimesAskedUser(getActivity());
                                        }
                                    }
                                });
                        builder.setPositiveButton(getString(AppResources.string.global_button_label_allow),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The launch waits 300 ms and runs only if the fragment is
                                        // still added. The flag is set before launching so the
                                        // resume that follows the system dialog is skipped.
                                        new Handler().postDelayed(new Runnable(){
                                            public void run() {
                                                if (isAdded()) {
                                                    mRequestingNotificationPermission = true;

                                                    requestNotificationsPermissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS);
                                                }
                                            }
                                        }, 300);
                                    }
                                });

                        builder.show();
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // A busy dialog should not stay on screen while the fragment is paused.
        mSystemActivityDialog.hide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Matches the register call in onCreateView.
        EventBus.getDefault().unregister(this);

        // Dismissed, not just hidden, because the dialog was built for this view and a new one is
        // made in onCreateView.
        mSystemActivityDialog.dismiss();

        // Stop any running refresh indicator when the view goes away.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Used on resume; a pull-to-refresh calls refreshMessages instead. Both report back only
     * through the events below.
     */
    private void fetchMessages() {
        Messages.get().fetchMessages(getActivity());
    }

    private void refreshMessages() {
        Messages.get().refreshMessages(getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotMessagesMessage(Messages.GotMessagesMessage event) {
        mSwipeRefreshLayout.setRefreshing(false);

        updateUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetMessagesMessage(Messages.FailedToGetMessagesMessage event) {
        mSwipeRefreshLayout.setRefreshing(false);

        updateUI();
    }

    /**
     * The busy dialog stays up until one of the two delete result events hides it.
     */
    private void deleteMessage(Message message) {
        mSystemActivityDialog.showDeleting(true);

        Messages.get().deleteMessage(getActivity(), message.getMessageId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeletedMessageMessage(Messages.DeletedMessageMessage event) {
        mSystemActivityDialog.hide();

        updateUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToDeleteMessageMessage(Messages.FailedToDeleteMessageMessage event) {
        // Besides refreshing the list, shows an error alert, but only while an activity is
        // attached.
        mSystemActivityDialog.hide();

        updateUI();

        if (getActivity() != null) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
            builder.setTitle(getString(AppResources.string.global_alert_title_error));
            builder.setMessage(getString(AppResources.string.global_alert_message_error_deleting_message));
            builder.setPositiveButton(android.R.string.yes, null);
            builder.show();
        }
    }

    private void setTitle() {
        // Same gate as in onResume; the title is set only when updateMoreFragment() returns true.
        if (updateMoreFragment()) {
            if (getActivity() != null) {
                getActivity().setTitle(getString(AppResources.string.messages_title));
            }
        }
    }

    /**
     * The progress bar and empty text are updated first, then the rows.
     */
    private void updateUI() {
        updateProgressBar();
        updateAdapter();
    }

    /**
     * Cases: loading with an empty list shows the spinner and no text; loading with rows hides the
     * spinner; done with rows shows nothing; done and empty with an error shows the internet error
     * text; done and empty with no error shows the no-messages text.
     */
    private void updateProgressBar() {
        if (Messages.get().isGettingMessages()) {
            mEmptyListTextView.setText("");

            if (Messages.get().getMessages().isEmpty()) {
                mRecyclerProgressBar.setVisibility(View.VISIBLE);
            } else {
                mRecyclerProgressBar.setVisibility(View.INVISIBLE);
            }
        } else {
            mRecyclerProgressBar.setVisibility(View.INVISIBLE);

            if (!Messages.get().getMessages().isEmpty()) {
                mEmptyListTextView.setText("");
            } else if (Messages.get().getErrorGettingMessages() != null) {
                mEmptyListTextView.setText(getString(AppResources.string.global_textview_message_check_internet_error));
            } else {
                mEmptyListTextView.setText(getString(AppResources.string.messages_textview_no_messages));
            }
        }
    }

    /**
     * Ignored when the fragment is not added. During an animation the update is only flagged for
     * onAnimationEnd. Otherwise the one adapter is reused, given the current list and set again on
     * the RecyclerView, which rebinds every row; setMessages alone sends no change notice.
     */
    private void updateAdapter() {
        if (isAdded()) {
            if (!mFragmentAnimating) {
                mRefreshAdapter = false;

                if (mAdapter == null) {
                    mAdapter = new MessageAdapter(Messages.get().getMessages());
                } else {
                    mAdapter.setMessages(Messages.get().getMessages());
                }
                mRecyclerView.setAdapter(mAdapter);
            } else {
                mRefreshAdapter = true;
            }
        }
    }

    /**
     * Each holder registers itself as its row's click listener; the empty onClick here means rows
     * do nothing unless a subclass overrides it.
     */
    private abstract static class MessageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private MessageHolder(LayoutInflater inflater, ViewGroup parent, int resID) {
            super(inflater.inflate(resID, parent, false));

            itemView.setOnClickListener(this);
        }

        public void onClick(View view) {

        }
    }

    /**
     * Keeps the bound Message so both a tap and a swipe act on the message shown in this row.
     */
    private class TitleViewHolder extends MessageHolder {
        private final TextView mTitleTextView, mDetailTextView;
        private Message mMessage;
        private final View mForegroundView;

        private TitleViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_title);

            mTitleTextView = itemView.findViewById(AppResources.id.list_item_title_textview);
            mDetailTextView = itemView.findViewById(AppResources.id.list_item_detail_textview);

            mForegroundView = itemView.findViewById(AppResources.id.view_foreground);
        }

        private void bind(Message message) {
            if (message != null) {
                mMessage = message;

                // The whole subject gets one span: bold when unread, normal when read.
                SpannableString spannableString = new SpannableString(mMessage.getSubject());
                spannableString.setSpan((mMessage.isRead() ?
                                mMessageReadStyleSpan :
                                mMessageUnreadStyleSpan),
                        0, spannableString.length(), 0);

                mTitleTextView.setText(spannableString);

                // A missing date clears the detail text, since recycled holders would otherwise
                // keep the date of an earlier message.
                if (mMessage.getSentDate() != null) {
                    mDetailTextView.setText(Format.get().dateDDMM(mMessage.getSentDate()));
                } else {
                    mDetailTextView.setText(null);
                }
            }
        }

        public void onClick(View view) {
            mSelectedMessage = mMessage;

            showMessage();
        }

    }

    private class FooterViewHolder extends MessageHolder {

        /**
         * setClickable(false) comes after the base constructor's setOnClickListener, which makes
         * the view clickable, so taps on the footer do nothing.
         */
        private FooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_footer);

            itemView.setClickable(false);
        }

        private void bind() {

        }
    }

    /**
     * Rows are the messages followed by one footer. For example 3 messages give 4 rows, positions
     * 0 to 2 being titles and 3 the footer; an empty list gives just the footer.
     */
    private class MessageAdapter extends RecyclerView.Adapter<MessageHolder> {
        private List<Message> mMessages;

        private MessageAdapter(List<Message> messages) {
            mMessages = messages;
        }

        @Override
        public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());

            switch (viewType) {
                case RECYCLER_VIEW_TYPE_TITLE:
                    return new TitleViewHolder(inflater, parent);

                case RECYCLER_VIEW_TYPE_FOOTER:
                    return new FooterViewHolder(inflater, parent);

                default:
                    // getItemViewType only returns the two types above, so this fallback just
                    // mirrors the title case.
                    return new TitleViewHolder(inflater, parent);
            }
        }

        @Override
        public void onBindViewHolder(MessageHolder holder, int position) {
            // Uses the same position test as getItemViewType, so each cast matches the holder type
            // made for that position.
            if (position < mMessages.size()) {
                Message message = mMessages.get(position);
                ((TitleViewHolder)holder).bind(message);
            } else {
                ((FooterViewHolder)holder).bind();
            }
        }

        @Override
        public int getItemCount() {
            return (mMessages.size() + 1);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < mMessages.size()) {
                return RECYCLER_VIEW_TYPE_TITLE;
            }
            return RECYCLER_VIEW_TYPE_FOOTER;
        }

        /**
         * Swaps the list without notifying; updateAdapter's setAdapter call is what redraws the
         * rows.
         */
        public void setMessages(List<Message> messages) {
            mMessages = messages;
        }

    }

    /**
     * Does nothing when no message has been selected or preselected.
     */
    private void showMessage() {
        if (mSelectedMessage != null) {
            showFragment(MessageFragment.newInstance(mSelectedMessage), false);
        }
    }

    /**
     * Builds a Member carrying only the preselected id and opens MemberFragment for it.
     */
    private void showMember() {
        if (mPreselectedMemberId > 0) {
            Member preselectedMember = new Member();
            preselectedMember.setMemberId(mPreselectedMemberId);

            // Cleared after the first use so later resumes do not open the same member again; the
            // message id is likewise cleared on its first use in onResume.
            mPreselectedMemberId = -1;

            showFragment(MemberFragment.newInstance(preselectedMember, false, 0, 0, false, false, false, false), true);
        }
    }

}
