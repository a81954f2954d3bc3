/*
 * Shows the current poll as a list with a question header, one row per answer and a footer, and
 * submits the answer the user taps. Poll data is read through Messages.get().getPoll() each time,
 * and the adapter holds only the response list. A tap goes through submitResponse, which shows a
 * progress dialog and hands off to the poll. The result comes back as EventBus messages on the
 * main thread, handled by onSubmittedPollMessage and onFailedToSubmitPollMessage. After a
 * successful submit, updateUI sets the adapter again so the rows switch from the tappable check
 * style to the percentage style. When the view is destroyed, an answered poll is deleted and an
 * unanswered one is marked dismissed.
 */
package com.peldaria.qummute.controller;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Messages;
import com.peldaria.qummute.model.Poll;
import com.peldaria.qummute.model.PollResponse;
import com.peldaria.qummute.view.SystemActivityDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PollFragment extends BaseFragment {
    public static final int FRAGMENT_CONTAINER_TYPE = 2;

    /**
     * Row view types. getItemViewType and onCreateViewHolder must agree on them, because
     * onBindViewHolder casts each holder to the class chosen for its type.
     */
    private static final int RECYCLER_VIEW_TYPE_HEADER = 1;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 2;
    private static final int RECYCLER_VIEW_TYPE_TITLE_IMAGE = 3;
    private static final int RECYCLER_VIEW_TYPE_TITLE_DETAILS = 4;

    private final static String TAG = "QM_PollFragment";

    private Menu mOptionsMenu;

    private RecyclerView mRecyclerView;
    private PollAdapter mAdapter;
    /**
     * Created on the first tap of an Other row and then reused. It is a fragment field, so every
     * Other row shares this one dialog and mOtherEditText.
     */
    private Dialog mOtherDialog;
    private EditText mOtherEditText;
    private TextView mEmptyListTextView;
    private SystemActivityDialog mSystemActivityDialog;

    public static PollFragment newInstance() {
        PollFragment fragment = new PollFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so EventBus delivery follows the
        // view's life. greenrobot EventBus throws if the same object is registered twice, so the
        // two calls must stay paired.
        EventBus.getDefault().register(this);

        View view = inflater.inflate(AppResources.layout.fragment_recyclerview, container, false);
        matchActivityBackgroundColor(view);

        mRecyclerView = view.findViewById(AppResources.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        SwipeRefreshLayout mSwipeContainer = view.findViewById(AppResources.id.swipe_container);
        // Pull-to-refresh from the shared layout is turned off, so this list is never refreshed by
        // swiping.
        mSwipeContainer.setEnabled(false);

        mEmptyListTextView = view.findViewById(AppResources.id.empty_text_view);

        mSystemActivityDialog = new SystemActivityDialog(getActivity());

        // The provider is tied to the view lifecycle, so it goes away with the view. It adds no
        // items and handles no selections.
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
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return view;
    }

    /**
     * Clears whatever the activity put in the menu, so this screen shows no items. It is called
     * from onCreateMenu and again from onResume. The null checks cover a fragment that is detached
     * or a menu that has not been created yet.
     */
    private void updateOptionsMenu() {
        Log.d(TAG, "updateOptionsMenu: ");
        if (getActivity() == null || mOptionsMenu == null) {
            return;
        }

        mOptionsMenu.clear();
    }

    @Override
    public void onResume() {
        super.onResume();

        showActionBar();
        updateOptionsMenu();
        updateUI();

        // Reports the poll as shown on every resume, not only the first.
        Messages.get().getPoll().displayedPoll(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();

        // The progress dialog is only hidden while paused. It is released with dismiss in
        // onDestroyView.
        mSystemActivityDialog.hide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mSystemActivityDialog.dismiss();

        EventBus.getDefault().unregister(this);

        // The outcome depends on isResponded() at the moment the view is destroyed: an answered
        // poll is deleted, an unanswered one is reported as dismissed.
        if (Messages.get().getPoll().isResponded()) {
            Messages.get().deletePoll();
        } else {
            Messages.get().getPoll().dismissedPoll(getActivity());
        }
    }

    private void submitResponse(PollResponse pollResponse) {
        // The progress dialog stays up until one of the two EventBus handlers below receives the
        // result of submitPoll.
        mSystemActivityDialog.showSubmitting(true);

        Messages.get().getPoll().submitPoll(getActivity(), pollResponse);
    }

    /**
     * Runs on the main thread because it builds UI. The Responses button recomputes percentages
     * and then calls updateUI, which binds rows through the details holder once the poll reports
     * isResponded(). The Done button dismisses the fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubmittedPollMessage(Poll.SubmittedPollMessage submittedPollMessage) {
        mSystemActivityDialog.hide();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(AppResources.string.poll_alert_title_thank_you));
        builder.setMessage(getString(AppResources.string.poll_alert_message_view_responses));
        builder.setPositiveButton(getString(AppResources.string.poll_button_label_responses), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Messages.get().getPoll().updateVotePercentages();
                updateUI();
            }
        });

        builder.setNegativeButton(getString(AppResources.string.global_button_label_done), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dismissFragment();
            }
        });

        builder.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToSubmitPollMessage(Poll.FailedToSubmitPollMessage fail) {
        Messages.get().deletePoll();
        dismissFragment();
    }

    private void setTitle() {
        if (getActivity() != null) {
            getActivity().setTitle(getString(AppResources.string.poll_title));
        }
    }

    private void updateUI() {
        setTitle();
        updateAdapter();
    }

    /**
     * isAdded() stops updates after detachment, for example from a late dialog button.
     * setResponses sends no change notification. The setAdapter call, made even when the adapter
     * is unchanged, makes RecyclerView remove its current rows and bind them again, so row types
     * switch when isResponded() changes.
     */
    private void updateAdapter() {
        if (!isAdded()) {
            return;
        }

        if (mAdapter == null) {
            mAdapter = new PollAdapter(Messages.get().getPoll().getResponses());
        } else {
            mAdapter.setResponses(Messages.get().getPoll().getResponses());
        }

        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public int getFragmentContainerType() {
        return FRAGMENT_CONTAINER_TYPE;
    }

    /**
     * Base holder for every row. The row's root view sends clicks to the holder, and the default
     * onClick does nothing, so only TitleImageViewHolder reacts to taps.
     */
    private static abstract class PollHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private PollHolder(LayoutInflater inflater, ViewGroup parent, int layoutId) {
            super(inflater.inflate(layoutId, parent, false));

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

        }
    }

    private class PollAdapter extends RecyclerView.Adapter<PollHolder> {
        List<PollResponse> mResponses;

        private PollAdapter(List<PollResponse> pollResponses) {
            mResponses = pollResponses;
        }

        @Override
        public PollHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

            PollHolder holder;

            // The default label sits with TITLE_IMAGE, so any unlisted view type also gets the
            // tappable answer row.
            switch (viewType) {
                case RECYCLER_VIEW_TYPE_HEADER:
                    holder = new HeaderViewHolder(layoutInflater, parent);
                    break;

                case RECYCLER_VIEW_TYPE_TITLE_IMAGE:
                default:
                    holder = new TitleImageViewHolder(layoutInflater, parent);
                    break;

                case RECYCLER_VIEW_TYPE_TITLE_DETAILS:
                    holder = new TitleDetailsViewHolder(layoutInflater, parent);
                    break;

                case RECYCLER_VIEW_TYPE_FOOTER:
                    holder = new FooterViewHolder(layoutInflater, parent);
                    break;
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(PollHolder holder, int position) {
            // Positions map as header at 0, answers at 1..size, footer last. With 3 responses,
            // position 2 shows mResponses.get(1) and position 4 is the footer. The casts hold
            // because getItemViewType uses the same ranges and the same isResponded() check.
            if (position == 0) {
                ((HeaderViewHolder) holder).bind(Messages.get().getPoll().getQuestion());
            } else if (position <= mResponses.size()) {
                PollResponse response = mResponses.get(position - 1);

                if (Messages.get().getPoll().isResponded()) {
                    ((TitleDetailsViewHolder) holder).bind(response);
                } else {
                    ((TitleImageViewHolder) holder).bind(response);
                }
            } else {
                ((FooterViewHolder) holder).bind();
            }
        }

        @Override
        public int getItemCount() {
            // An empty list shows nothing at all, not even the header or footer. Otherwise two
            // rows are added; for example, 3 responses give 5 rows.
            return mResponses.isEmpty() ? 0 : mResponses.size() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return RECYCLER_VIEW_TYPE_HEADER;
            } else if (position <= mResponses.size()) {
                return Messages.get().getPoll().isResponded() ? RECYCLER_VIEW_TYPE_TITLE_DETAILS : RECYCLER_VIEW_TYPE_TITLE_IMAGE;
            } else {
                return RECYCLER_VIEW_TYPE_FOOTER;
            }
        }

        /**
         * Replaces the list reference only. The rows change only when the adapter is set again, as
         * updateAdapter does.
         */
        void setResponses(List<PollResponse> responses) {
            mResponses = responses;
        }
    }

    private class HeaderViewHolder extends PollHolder {
        private final TextView mTitleTextView;

        private HeaderViewHolder(LayoutInflater inflater, ViewGroup container) {
            super(inflater, container, AppResources.layout.list_item_header);

            mTitleTextView = itemView.findViewById(AppResources.id.list_header_textview);

            // The base constructor's setOnClickListener made the row clickable, so clicking is
            // switched off again here, after super().
            itemView.setClickable(false);
            mTitleTextView.setClickable(false);
        }

        private void bind(String title) {
            mTitleTextView.setText(title);
        }
    }


    private class FooterViewHolder extends PollHolder {
        private FooterViewHolder(LayoutInflater inflater, ViewGroup container) {
            super(inflater, container, AppResources.layout.list_item_footer);

            // Switched off after super() for the same reason as the header: the base constructor's
            // listener made the row clickable.
            itemView.setClickable(false);
        }

        private void bind() {
        }
    }

    private class TitleImageViewHolder extends PollHolder {
        private final TextView mTitleTextView;
        private final ImageView mCheckImageView;

        private PollResponse mPollResponse;

        private TitleImageViewHolder(LayoutInflater inflater, ViewGroup container) {
            super(inflater, container, AppResources.layout.list_item_title_image);

            mTitleTextView = itemView.findViewById(AppResources.id.title_textview);

            mCheckImageView = itemView.findViewById(AppResources.id.image_imageview);
            // The checkmark is tinted with the primary color and stays hidden until the row is
            // tapped. bind never changes its visibility.
            mCheckImageView.setImageResource(AppResources.drawable.ic_checkmark);
            mCheckImageView.setColorFilter(ResourcesCompat.getColor(getResources(), AppResources.color.colorPrimary, null), PorterDuff.Mode.SRC_IN);
            mCheckImageView.setVisibility(View.INVISIBLE);
        }

        private void bind(PollResponse pollResponse) {
            mPollResponse = pollResponse;

            mTitleTextView.setText(mPollResponse.isOther() ? getString(AppResources.string.global_button_label_other) : mPollResponse.getResponse());
        }

        @Override
        public void onClick(View view) {
            // The check appears at once, before either the Other dialog or the submit.
            mCheckImageView.setVisibility(View.VISIBLE);

            if (mPollResponse.isOther()) {
                // Built only on the first Other tap while attached, then reused for later taps.
                if ((mOtherDialog == null) && (getActivity() != null)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                    View dialogView = getActivity().getLayoutInflater().inflate(AppResources.layout.dialog_text_entry, mRecyclerView, false);

                    mOtherEditText = dialogView.findViewById(AppResources.id.edit_text);
                    mOtherEditText.setHint(getString(AppResources.string.poll_edittext_hint_tell_us_more));

                    // Moves each side margin outward by the field's own padding, changing the
                    // EditText's params object in place. The adjusted params are then applied to
                    // the dialog's root view.
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mOtherEditText.getLayoutParams();
                    layoutParams.leftMargin -= mOtherEditText.getPaddingLeft();
                    layoutParams.rightMargin -= mOtherEditText.getPaddingRight();

                    dialogView.setLayoutParams(layoutParams);

                    mOtherEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    // Returning true consumes every editor action, but only Done submits.
                    mOtherEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                submitOtherResponse();
                            }

                            return true;
                        }
                    });

                    builder.setView(dialogView);
                    builder.setMessage(getString(AppResources.string.global_button_label_other));
                    // Cancel submits nothing; it closes the dialog and rebinds the list.
                    builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            closeDialog();

                            // Reset check imageviews
                            updateUI();
                        }
                    });
                    builder.setPositiveButton(getString(AppResources.string.global_button_label_submit), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            submitOtherResponse();
                        }
                    });

                    mOtherDialog = builder.create();
                }

                mOtherDialog.show();

                // new Handler() uses the current thread's looper, which is the main thread here.
                // showKeyboard runs 300 ms after show() returns.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showKeyboard(mOtherDialog);
                    }
                }, 300);

                // Other rows stop here. Only the dialog's Submit button or the keyboard's Done
                // action goes on to submit.
                return;
            }

            submitResponse(mPollResponse);
        }

        private void closeDialog() {
            // Focus moves to the empty-list text view before the keyboard is closed. The dialog is
            // dismissed, not released, so the next Other tap reuses it, and its field may still
            // hold the earlier text.
            mEmptyListTextView.requestFocus();
            closeKeyboard(mOtherDialog);
            mOtherDialog.dismiss();
        }

        /**
         * Closes the dialog first. It then writes the typed text into the PollResponse bound to
         * this row, which is the element taken from the adapter's list, and submits that same
         * object.
         */
        private void submitOtherResponse() {
            closeDialog();

            //noinspection ConstantConditions
            mPollResponse.setResponse(mOtherEditText.getText().toString());

            submitResponse(mPollResponse);
        }
    }

    private class TitleDetailsViewHolder extends PollHolder {
        private final TextView mTitleTextView;
        private final TextView mDetailTextView;

        private TitleDetailsViewHolder(LayoutInflater inflater, ViewGroup container) {
            super(inflater, container, AppResources.layout.list_item_title_detail);

            mTitleTextView = itemView.findViewById(AppResources.id.title_textview);
            mDetailTextView = itemView.findViewById(AppResources.id.detail_textview);
        }

        private void bind(PollResponse pollResponse) {
            mTitleTextView.setText(pollResponse.isOther() ? getString(AppResources.string.global_button_label_other) : pollResponse.getResponse());
            // The percentage shown here is refreshed by updateVotePercentages when Responses is
            // chosen in the submit-success dialog.
            mDetailTextView.setText(pollResponse.getVotePercentage());
        }
    }
}
