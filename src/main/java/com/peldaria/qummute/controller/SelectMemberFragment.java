/*
 * Lets the user search members by name and pick one, then acts on the choice in the mode set
 * through newInstance arguments. onResume takes over the activity's search action bar, so each
 * edit clears the current results and starts a MemberAutoComplete search. EventBus messages,
 * delivered on the main thread, then refresh the progress bar, the empty-list text and the
 * MatchAdapter rows. Tapping a row does one of three things: it adds the member to the
 * do-not-contact list and waits for a done or failed message, it hands the member to the overlay
 * fragment underneath, or it just dismisses. Searches and UI updates dereference the
 * MemberAutoComplete created in onResume, and the EventBus registration made in onCreateView is
 * undone in onDestroyView.
 */
package com.peldaria.qummute.controller;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.R;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.DoNotContact;
import com.peldaria.qummute.model.Member;
import com.peldaria.qummute.model.MemberAutoComplete;
import com.peldaria.qummute.view.BaseEditText;
import com.peldaria.qummute.view.DividerItemHorizontalLine;
import com.peldaria.qummute.view.SystemActivityDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectMemberFragment extends BaseFragment {

    private static final String TAG = "QM_SelectMember";

    /**
     * Returned unchanged by getFragmentContainerType.
     */
    public static final int FRAGMENT_CONTAINER_TYPE = 2;

    /**
     * Bundle keys read back in onCreate; the exclude key is written only when newInstance gets a
     * non-empty list.
     */
    private static final String ARGUMENT_ADDING_DO_NOT_CONTACT = "adding_do_not_contact";
    private static final String ARGUMENT_SELECTING_MEMBER_FOR_TRIP = "selecting_member_for_trip";
    private static final String ARGUMENT_PRESELECTED_EVENT_ID = "preselected_event_id";
    private static final String ARGUMENT_MEMBERS_TO_EXCLUDE = "members_to_exclude";

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView mEmptyListTextView;
    private ProgressBar mRecyclerProgressBar;

    private EditText mSearchEditText;
    private SystemActivityDialog mSystemActivityDialog;
    private Menu mOptionsMenu;

    private MatchAdapter mAdapter;
    /**
     * Filled from the arguments, or replaced in onResume by the current do-not-contact list when
     * adding one; it is handed to every new MemberAutoComplete.
     */
    private List<Member> mMembersToExclude;
    private MemberAutoComplete mMemberAutoComplete;

    private boolean mAddingDoNotContact;
    private boolean mSelectingMemberForTrip;
    /**
     * A value above zero routes a row tap to RaceEventParticipationFragment, unless one of the two
     * boolean modes applies first.
     */
    private int mPreselectedEventId;

    /**
     * getItemViewType picks the member type for positions inside the member list and the footer
     * type for any position past it.
     */
    private static final int RECYCLER_VIEW_TYPE_MEMBER = 1;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 2;

    /**
     * Copies the exclude list into an ArrayList so it can be stored as a Serializable. A null or
     * empty list omits the key, which leaves mMembersToExclude null after onCreate.
     */
    public static SelectMemberFragment newInstance(boolean addingDoNotContact, boolean selectingMemberForTrip, int preselectedEventId, List<Member> membersToExclude) {
        Bundle arguments = new Bundle();
        arguments.putBoolean(ARGUMENT_ADDING_DO_NOT_CONTACT, addingDoNotContact);
        arguments.putBoolean(ARGUMENT_SELECTING_MEMBER_FOR_TRIP, selectingMemberForTrip);
        arguments.putInt(ARGUMENT_PRESELECTED_EVENT_ID, preselectedEventId);
        if (membersToExclude != null && !membersToExclude.isEmpty()) {
            ArrayList<Member> membersToExcludeArrayList = new ArrayList<>(membersToExclude);
            arguments.putSerializable(ARGUMENT_MEMBERS_TO_EXCLUDE, membersToExcludeArrayList);
        }
        SelectMemberFragment fragment = new SelectMemberFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * A missing key falls back to the Bundle defaults, false and 0, so a fragment built without
     * newInstance runs in the plain dismiss-on-tap mode.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mAddingDoNotContact = arguments.getBoolean(ARGUMENT_ADDING_DO_NOT_CONTACT);
            mSelectingMemberForTrip = arguments.getBoolean(ARGUMENT_SELECTING_MEMBER_FOR_TRIP);
            mPreselectedEventId = arguments.getInt(ARGUMENT_PRESELECTED_EVENT_ID);
            if (arguments.containsKey(ARGUMENT_MEMBERS_TO_EXCLUDE)) {
                // Unchecked cast, matching the ArrayList that newInstance stored under this key.
                mMembersToExclude = (ArrayList<Member>) arguments.getSerializable(ARGUMENT_MEMBERS_TO_EXCLUDE);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration lasts for the view's lifetime; onDestroyView unregisters, so messages sent
        // before the view exists are not received.
        EventBus.getDefault().register(this);
        View view = layoutInflater.inflate(R.layout.fragment_recyclerview, container, false);
        matchActivityBackgroundColor(view);

        // recycler view
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemHorizontalLine dividerItemDecoration = new DividerItemHorizontalLine(mRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.setHasFixedSize(true);

        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);
        // Pull-to-refresh is off; the spinner is only reset in the add-failure handler.
        mSwipeRefreshLayout.setEnabled(false);

        mEmptyListTextView = view.findViewById(R.id.empty_text_view);

        mRecyclerProgressBar = view.findViewById(R.id.progress_bar);

        mSystemActivityDialog = new SystemActivityDialog(getActivity());

        // Tied to the view lifecycle, so the provider goes away with the view. onCreateMenu keeps
        // the menu and clears it, leaving this screen with no option items. Returning false from
        // onMenuItemSelected consumes no selection.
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
     * Empties whatever items the activity's menu holds; does nothing while detached or before
     * onCreateMenu has stored the menu.
     */
    private void updateOptionsMenu() {
        if (getActivity() == null) {
            return;
        }

        if (mOptionsMenu != null) {
            mOptionsMenu.clear();
        }
    }

    /**
     * Runs on every resume: it reconfigures the shared search field, rebuilds the auto-complete
     * object, and so starts again from an empty result list.
     */
    @Override
    public void onResume() {
        super.onResume();
        showActionBar();
        updateOptionsMenu();

        // search edittext
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        if (bottomNavActivity != null) {
            mSearchEditText = bottomNavActivity.useSearchActionBar();
            mSearchEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
            mSearchEditText.setHint(getString(R.string.global_edittext_hint_enter_name));
            mSearchEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void afterTextChanged(Editable editable) {
                    // Old matches are cleared and shown as gone before the new search begins.
                    // submitSearch then re-evaluates the progress bar once the fetch is under way,
                    // so an empty list during a fetch shows the spinner.
                    mMemberAutoComplete.clearMembers();
                    updateUI();
                    submitSearch();
                }
            });
            mSearchEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the Done key resubmits the current text, but returning true consumes
                    // every editor action.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        submitSearch();
                    }
                    return true;
                }
            });
        }
        // Focus and the soft keyboard are requested 300 ms later rather than at once.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mSearchEditText.requestFocus();
                showKeyboard();
            }
        }, 300);

        // In do-not-contact mode, the members already on that list replace any exclude list passed
        // in the arguments.
        if (mAddingDoNotContact) {
            mMembersToExclude = DoNotContact.get().getDoNotContact();
        }
        if (getActivity() != null) {
            // A fresh instance on each resume, so results from before a pause are dropped and
            // updateUI then shows the empty state.
            mMemberAutoComplete = new MemberAutoComplete(getActivity(), 5, mMembersToExclude, mPreselectedEventId);
        }
        updateUI();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only hidden here; onDestroyView dismisses it for good.
        mSystemActivityDialog.hide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mSystemActivityDialog.dismiss();
        EventBus.getDefault().unregister(this);

        // stop using customized action bar
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        if (bottomNavActivity != null) {
            // Hands the action bar back to its regular layout, undoing useSearchActionBar from
            // onResume.
            bottomNavActivity.useRegularActionBar();
        }
    }

    private void submitSearch() {
        // Searches for the raw field text; the flag passed is true in every mode except adding a
        // do-not-contact.
        mMemberAutoComplete.searchForMembers(mSearchEditText.getText().toString(), !mAddingDoNotContact);
        updateProgressBar();
    }

    /**
     * Success and failure both call updateUI, which reads the results or the error straight from
     * mMemberAutoComplete instead of from the message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotMembersMessage(MemberAutoComplete.GotMembersMessage gotMembersMessage) {
        updateUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetMembersMessage(MemberAutoComplete.FailedToGetMembersMessage failedToGetMembersMessage) {
        updateUI();
    }

    /**
     * The add finished, so the picker closes; the activity dialog shown in onClick is hidden by
     * onPause and dismissed by onDestroyView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDoNotContactDoneMessage(DoNotContact.AddDoNotContactDoneMessage addDoNotContactDoneMessage) {
        dismissFragment();
    }

    /**
     * On failure the user gets an error alert, and pressing OK still closes the picker. The alert
     * is skipped if the fragment is detached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToAddDoNotContactMessage(DoNotContact.FailedToAddDoNotContactMessage failedToAddDoNotContactMessage) {
        mSwipeRefreshLayout.setRefreshing(false);
        if (getActivity() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.global_alert_title_error));
        builder.setMessage(getString(R.string.select_member_alert_message_error_adding_do_not_contact));
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dismissFragment();
            }
        });
        builder.show();
    }

    private void updateUI() {
        updateProgressBar();
        updateAdapter();
    }

    /**
     * While fetching, the empty text is blank and the spinner shows only if no members have
     * arrived yet. When idle, the spinner is hidden and an empty list shows either the connection
     * error or "no matches". For example, an idle, empty result for the query "ab" shows no
     * matches, while the same result for an empty query shows a blank line.
     */
    private void updateProgressBar() {
        if (mMemberAutoComplete.isGettingMembers()) {
            mEmptyListTextView.setText("");
            if (mMemberAutoComplete.getMembers().isEmpty()) {
                mRecyclerProgressBar.setVisibility(View.VISIBLE);
            }
            else {
                mRecyclerProgressBar.setVisibility(View.INVISIBLE);
            }
        }
        else {
            mRecyclerProgressBar.setVisibility(View.INVISIBLE);
            if (mMemberAutoComplete.getMembers().isEmpty()) {
                if (mMemberAutoComplete.getErrorGettingMembers() != null) {
                    mEmptyListTextView.setText(getString(R.string.global_textview_message_check_internet_error));
                } else {
                    String emptyListText = mSearchEditText.getText().toString().isEmpty() ? "" : getString(R.string.select_member_textview_no_matches);
                    mEmptyListTextView.setText(emptyListText);
                }
            }
            else {
                mEmptyListTextView.setText("");
            }
        }
    }

    /**
     * The adapter is reused and handed the latest list. Setting it on the RecyclerView again is
     * what makes the rows rebind, because setMembers sends no change notification. The method does
     * nothing when the fragment is not added.
     */
    private void updateAdapter() {
        if (!isAdded()) {
            return;
        }
        if (mAdapter == null) {
            mAdapter = new MatchAdapter(mMemberAutoComplete.getMembers());
        } else {
            mAdapter.setMembers(mMemberAutoComplete.getMembers());
        }
        mRecyclerView.setAdapter(mAdapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeyboardDismissed(BaseEditText.KeyboardDismissed keyboardDismissed) {
        clearFormFocus();
    }
    private void clearFormFocus() {
        mEmptyListTextView.requestFocus();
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
     * One member row showing the photo, full name, username and a do-not-contact icon. The row's
     * tap is the selection.
     */
    private class MemberViewHolder extends MatchHolder {

        private final ShapeableImageView mPhotoImageView;
        private final TextView mTitleTextView;
        private final TextView mSubtitleTextView;
        private final ImageView mIconImageView;
        private final ProgressBar mProgressBar;
        private Member mMember;
        /**
         * An instance field, so it is still null in the constructor and each holder builds its own
         * rounded shape.
         */
        public ShapeAppearanceModel mPhotoShapeAppearanceModel;

        private MemberViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
            super(layoutInflater, parent, R.layout.list_item_member_lite);
            mPhotoImageView = itemView.findViewById(R.id.photo_imageview);
            mTitleTextView = itemView.findViewById(R.id.name_textview);
            mSubtitleTextView = itemView.findViewById(R.id.subtitle_textview);
            mIconImageView = itemView.findViewById(R.id.icon_imageview);
            mProgressBar = itemView.findViewById(R.id.progress_bar);

            // Rounds all corners by Device.scaledDimension(30), starting from the view's existing
            // shape.
            if (mPhotoShapeAppearanceModel == null)
                mPhotoShapeAppearanceModel = mPhotoImageView.getShapeAppearanceModel()
                        .toBuilder()
                        .setAllCornerSizes((int) Device.scaledDimension(30))
                        .build();
            mPhotoImageView.setShapeAppearanceModel(mPhotoShapeAppearanceModel);
        }

        /**
         * A null member leaves the row untouched. The row spinner stays visible until Glide
         * reports the image ready, so after a failed load it keeps showing. Both listener methods
         * return false, so Glide still sets the image or runs its error handling.
         */
        private void bind(Member member) {
            if (member != null) {
                mMember = member;

                mProgressBar.setVisibility(View.VISIBLE);

                mTitleTextView.setText(mMember.getFullname());

                // The username is shown in parentheses, e.g. "(jdoe)".
                String subtitle = "(" + mMember.getUsername() + ")";
                mSubtitleTextView.setText(subtitle);

                // icon
                if (mMember.getMemberPreference() == -1)
                    mIconImageView.setImageResource(R.drawable.ic_list_do_not_contact);
                else
                    mIconImageView.setImageResource(0);

                // Loads a photo only when the small URL is neither null nor empty.
                if (mMember.getMemberPhoto().getSmallURL() != null && !mMember.getMemberPhoto().getSmallURL().isEmpty()) {
                    Glide.with(SelectMemberFragment.this)
                            .load(mMember.getMemberPhoto().getSmallURL())
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    mProgressBar.setVisibility(View.INVISIBLE);
                                    return false;
                                }
                            }).into(mPhotoImageView);
                } else {
                    // Cancels any earlier request on this recycled view so it cannot overwrite the
                    // placeholder later.
                    Glide.with(SelectMemberFragment.this).clear(mPhotoImageView);
                    loadPhotoPlaceholder();
                }
            }
        }

        private void loadPhotoPlaceholder() {
            // Gender 2 and 3 pick the male and female placeholders; every other value gets the
            // generic one.
            switch (mMember.getGender()) {
                case 2:
                    mPhotoImageView.setImageResource(R.drawable.no_photo_male);
                    break;
                case 3:
                    mPhotoImageView.setImageResource(R.drawable.no_photo_female);
                    break;
                default:
                    mPhotoImageView.setImageResource(R.drawable.no_photo);
            }
            // no photo, not animating progress bar
            mProgressBar.setVisibility(View.INVISIBLE);
        }

        /**
         * Checks the modes in order: do-not-contact, then trip, then a preselected event id above
         * zero, otherwise a plain dismiss. Adding a do-not-contact does not dismiss here; it waits
         * for the EventBus outcome.
         */
        @Override
        public void onClick(View v) {
            if (mAddingDoNotContact) {
                mSystemActivityDialog.showAdding(true);
                DoNotContact.get().addDoNotContact(getActivity(), mMember);
            } else if (mSelectingMemberForTrip) {
                if (getActivity() != null) {
                    // The member goes to whichever trip fragment fills the overlay container; any
                    // other fragment there gets nothing, but the picker still closes.
                    Fragment frag = getActivity().getSupportFragmentManager().findFragmentById(R.id.overlay_fragment_container);
                    if (frag instanceof RecordTripFragment) {
                        ((RecordTripFragment) frag).changedMembers(mMember);
                    } else if (frag instanceof VerifiedTripProfileFragment) {
                        ((VerifiedTripProfileFragment) frag).changedMembers(mMember);
                    }
                    dismissFragment();
                }
            } else if (mPreselectedEventId > 0) {
                if (getActivity() != null) {
                    // Reads the overlay container with a direct cast; the member is passed on only
                    // if a fragment is found there.
                    RaceEventParticipationFragment frag = (RaceEventParticipationFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.overlay_fragment_container);
                    if (frag != null) {
                        frag.changedMembers(mMember);
                    }
                    dismissFragment();
                }
            } else {
                dismissFragment();
            }
        }
    }

    /**
     * Inflates the given layout and makes the holder its own click listener. The empty default
     * onClick means subclasses that don't override it ignore taps.
     */
    private static abstract class MatchHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private MatchHolder(LayoutInflater layoutInflater, ViewGroup parent, final int layout) {
            super(layoutInflater.inflate(layout, parent, false));
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Keeps the list it is given, not a copy, and reads it on each count and bind call.
     */
    private class MatchAdapter extends RecyclerView.Adapter<MatchHolder> {

        private List<Member> mMembers;

        private MatchAdapter(List<Member> members) {
            mMembers = members;
        }

        @NonNull
        @Override
        public MatchHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Any view type other than the member type gets a footer holder.
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            if (viewType != RECYCLER_VIEW_TYPE_MEMBER) {
                return new FooterViewHolder(layoutInflater, parent);
            }
            return new MemberViewHolder(layoutInflater, parent);
        }

        @Override
        public void onBindViewHolder(@NonNull MatchHolder holder, int position) {
            // Positions inside the list bind a member row; any other position binds as a footer.
            if (position < mMembers.size()) {
                Member member = mMembers.get(position);
                ((MemberViewHolder)holder).bind(member);
            }
            else {
                ((FooterViewHolder)holder).bind();
            }
        }

        @Override
        public int getItemCount() {
            // One row for each member, with no extra row added.
            return mMembers.size();
        }

        @Override
        public int getItemViewType(int position) {
            return position < mMembers.size() ? RECYCLER_VIEW_TYPE_MEMBER : RECYCLER_VIEW_TYPE_FOOTER;
        }

        /**
         * Swaps the list without notifying; updateAdapter re-sets the adapter afterwards.
         */
        void setMembers(List<Member> members) {
            mMembers = members;
        }
    }

    /**
     * A row that ignores taps and is painted in the activity's background color.
     */
    private class FooterViewHolder extends MatchHolder {
        private FooterViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
            super(layoutInflater, parent, R.layout.list_item_footer);
            itemView.setClickable(false);
            itemView.setBackgroundColor(getActivityBackgroundColor());
        }
        private void bind() {
        }
    }
}
