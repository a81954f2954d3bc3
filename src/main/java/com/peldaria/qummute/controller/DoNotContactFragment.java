/*
 * Shows the members on the do-not-contact list held by the DoNotContact singleton, and lets the
 * user refresh it by pulling down, delete an entry by swiping left, open a member's page by
 * tapping a row, or add an entry from the options menu. onResume starts a fetch through
 * DoNotContact, and the results arrive as EventBus messages on the main thread. Each result
 * handler stops the matching spinner, sets whether the Add menu item is enabled, and calls
 * updateUI to set the progress bar, the empty-list text and the adapter. The adapter shows one row
 * per member plus one footer row at the end. While the fragment's transition animation runs,
 * mFragmentAnimating and mRefreshAdapter hold back adapter updates until the animation ends.
 */
package com.peldaria.qummute.controller;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.R;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.DoNotContact;
import com.peldaria.qummute.model.Member;
import com.peldaria.qummute.view.DividerItemHorizontalLine;
import com.peldaria.qummute.view.SystemActivityDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DoNotContactFragment extends BaseFragment {
    private static final String TAG = "QM_DoNotContactFragment";
    /**
     * Member rows use type 1. getItemViewType returns type 2, the footer, for any position at or
     * past the end of the member list.
     */
    private static final int RECYCLER_VIEW_TYPE_MEMBER = 1;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 2;

    private RecyclerView mRecyclerView;
    private DoNotContactAdapter mAdapter;

    private SystemActivityDialog mSystemActivityDialog;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressBar mRecyclerProgressBar;
    private TextView mEmptyListTextView;
    private Menu mOptionsMenu;
    private MenuItem mAddDoNotContactMenuItem;
    /**
     * Set from the start to the end of the transition animation. While it is true, updateAdapter
     * only marks mRefreshAdapter instead of touching the RecyclerView.
     */
    private boolean mFragmentAnimating;
    /**
     * Records that an update was skipped during the animation, so onAnimationEnd can run it
     * afterwards.
     */
    private boolean mRefreshAdapter;
    /**
     * Built on the first failed delete and then reused, so repeated failures show the same dialog
     * instead of stacking new ones.
     */
    private Dialog mErrorDeletingDoNotContactDialog;


    public static DoNotContactFragment newInstance() {
        return new DoNotContactFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so the @Subscribe handlers below only
        // run while the views they change exist. EventBus throws if the same subscriber registers
        // twice without unregistering in between.
        EventBus.getDefault().register(this);

        View v = inflater.inflate(R.layout.fragment_recyclerview, container, false);

        mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemHorizontalLine mDividerItemHorizontalLine = new DividerItemHorizontalLine(mRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(mDividerItemHorizontalLine);
        mRecyclerView.setHasFixedSize(true);


        // Setup the pull down to refresh overlay
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setDistanceToTriggerSync(Device.swipeDistance());
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Never starts a second load while one is running. In that case the pull spinner
                // is cleared only when the list progress bar is already showing, so two spinners
                // never show at once. Otherwise it keeps spinning until a GotDoNotContact or
                // FailedToGetDoNotContact message stops it.
                if (!DoNotContact.get().isGettingDoNotContact()) {
                    refreshDoNotContact();
                } else {
                    if (mRecyclerProgressBar != null) {
                        if (mRecyclerProgressBar.getVisibility() == View.VISIBLE) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }

            }
        });

        // Drag flags are 0 and the only swipe direction is LEFT, so rows can be swiped away but
        // not reordered.
        ItemTouchHelper.SimpleCallback itemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public int convertToAbsoluteDirection(int flags, int layoutDirection) {
                return super.convertToAbsoluteDirection(flags, layoutDirection);
            }

            // Only member rows start a delete, using the member stored by bind. The list is
            // rebuilt only when a delete result message calls updateUI.
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                if (viewHolder instanceof MemberViewHolder) {
                    Member doNotContact = ((MemberViewHolder) viewHolder).mDoNotContact;
                    deleteDoNotContact(doNotContact);
                }
            }

            // Only the row's foreground view is moved with the finger, so the layout's background
            // layer stays in place and shows behind it.
            @Override
            public void onChildDraw(@NonNull Canvas c, RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                if (viewHolder instanceof MemberViewHolder) {
                    getDefaultUIUtil().onDraw(c, recyclerView, ((MemberViewHolder) viewHolder).mForegroundView, dX, dY, actionState, isCurrentlyActive);
                }
            }

            // Resets the foreground view's offset when a swipe ends or is cancelled. Without this,
            // a recycled holder could keep a shifted foreground.
            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                if (viewHolder instanceof MemberViewHolder) {
                    getDefaultUIUtil().clearView(((MemberViewHolder) viewHolder).mForegroundView);
                }
            }

            @Override
            public void onChildDrawOver(@NonNull Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                if (viewHolder instanceof MemberViewHolder) {
                    getDefaultUIUtil().onDrawOver(c, recyclerView, ((MemberViewHolder) viewHolder).mForegroundView, dX, dY, actionState, isCurrentlyActive);
                }
            }

            // ItemTouchHelper passes a null holder when a selection ends. The instanceof check is
            // false for null, so that case is skipped.
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                if (viewHolder instanceof MemberViewHolder) {
                    getDefaultUIUtil().onSelected(((MemberViewHolder) viewHolder).mForegroundView);
                }
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);


        mEmptyListTextView = (TextView) v.findViewById(R.id.empty_text_view);
        mRecyclerProgressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        // Visible from the start until the first updateProgressBar decides otherwise from the load
        // state.
        mRecyclerProgressBar.setVisibility(View.VISIBLE);

        mSystemActivityDialog = new SystemActivityDialog(getActivity());

        // The provider is bound to the view lifecycle at CREATED, so the menu is removed when the
        // view is destroyed, along with the EventBus registration.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                // Keeps the menu so updateOptionsMenu can rebuild it later, for example from
                // onResume.
                mOptionsMenu = menu;
                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                // Compares by identity against the item found at the last inflate. Items from an
                // older inflate therefore do not match.
                if (menuItem == mAddDoNotContactMenuItem) {
                    showAddDoNotContact();
                    return true;
                }
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return v;
    }

    /**
     * Clears the menu, inflates the single-item menu, retitles its item as Add, and then applies
     * the enabled state. Does nothing until onCreateMenu has stored mOptionsMenu, or when the
     * fragment is detached.
     */
    private void updateOptionsMenu() {
        if (getActivity() != null) {
            if (mOptionsMenu != null) {
                mOptionsMenu.clear();
                getActivity().getMenuInflater().inflate(R.menu.single_option, mOptionsMenu);
                mAddDoNotContactMenuItem = mOptionsMenu.findItem(R.id.menu_item1);
                if (mAddDoNotContactMenuItem != null) {
                    mAddDoNotContactMenuItem.setTitle(getString(R.string.global_button_label_add));
                }
                updateOptionMenuItems();
            }
        }
    }

    /**
     * Add is enabled only after at least one load has finished (updated date not null) and while
     * no load is running. Otherwise it is disabled and shows the greyed icon. Every result handler
     * calls this, so the item follows the load state.
     */
    private void updateOptionMenuItems() {
        if (mAddDoNotContactMenuItem != null) {
            if (DoNotContact.get().getUpdatedDate() != null && !DoNotContact.get().isGettingDoNotContact()) {
                mAddDoNotContactMenuItem.setEnabled(true);
                mAddDoNotContactMenuItem.setIcon(R.drawable.ic_add);
            } else {
                mAddDoNotContactMenuItem.setEnabled(false);
                mAddDoNotContactMenuItem.setIcon(R.drawable.ic_add_disabled);
            }
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, final int nextAnim) {
        // A nextAnim of 0 means the transition has no animation resource, so the default is used
        // and mFragmentAnimating is never set.
        if (nextAnim > 0) {
            Animation an = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            an.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                    mFragmentAnimating = true;
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    mFragmentAnimating = false;
                    // Runs the adapter update that updateAdapter put off while the animation was
                    // running.
                    if (mRefreshAdapter) {
                        updateAdapter();
                    }
                }
            });
            return an;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The screen is set up and the list fetched only when updateMeFragment() returns true.
        // Results come back through the message handlers below.
        if (updateMeFragment()) {
            showActionBar();
            updateOptionsMenu();
            setTitle();

            fetchDoNotContact();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hidden here because the fragment may come back. onDestroyView dismisses it for good.
        mSystemActivityDialog.hide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mSystemActivityDialog.dismiss();

        EventBus.getDefault().unregister(this);
    }

    private void fetchDoNotContact() {
        DoNotContact.get().fetchDoNotContact(getActivity());
    }

    private void refreshDoNotContact() {
        DoNotContact.get().refreshDoNotContact(getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotDoNotContactMessage(DoNotContact.GotDoNotContactMessage message) {
        // Stops the pull spinner whether the load came from a pull or from onResume.
        mSwipeRefreshLayout.setRefreshing(false);
        updateOptionMenuItems();
        updateUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetDoNotContactMessage(DoNotContact.FailedToGetDoNotContactMessage message) {
        mSwipeRefreshLayout.setRefreshing(false);
        // Skipped when the fragment is no longer attached. Pressing OK dismisses this fragment, so
        // a failed download leaves the screen.
        if (getActivity() != null) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(getString(R.string.global_alert_title_error));
            alertDialogBuilder.setMessage(getString(R.string.do_not_contact_alert_message_download_error));
            alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    dismissFragment();
                }
            });
            alertDialogBuilder.show();
        }
    }

    private void deleteDoNotContact(Member member) {
        // The deleting dialog stays up until either delete result message hides it, or onPause
        // does.
        mSystemActivityDialog.showDeleting(true);
        DoNotContact.get().deleteDoNotContact(getActivity(), member);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDoNotContactDoneMessage(DoNotContact.DeleteDoNotContactDoneMessage message) {
        mSystemActivityDialog.hide();
        updateOptionMenuItems();
        updateUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToDeleteDoNotContactMessage(DoNotContact.FailedToDeleteDoNotContactMessage message) {
        mSystemActivityDialog.hide();
        updateOptionMenuItems();
        updateUI();
        // The dialog is built with the activity of the first failure and reused after that.
        if (mErrorDeletingDoNotContactDialog == null) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(getString(R.string.global_alert_title_error));
            alertDialogBuilder.setMessage(getString(R.string.do_not_contact_alert_message_remove_member));
            alertDialogBuilder.setPositiveButton(android.R.string.ok, null);
            mErrorDeletingDoNotContactDialog = alertDialogBuilder.create();
        }
        mErrorDeletingDoNotContactDialog.show();
    }

    private void setTitle() {
        if (updateMeFragment()) {
            if (getActivity() != null) {
                getActivity().setTitle(getString(R.string.do_not_contact_title));
            }
        }
    }

    public void updateUI() {
        updateProgressBar();
        updateAdapter();
    }

    /**
     * Loading with an empty list shows the spinner with blank text, and loading with a non-empty
     * list hides the spinner. When not loading, the spinner is hidden. An empty list with a stored
     * error shows the check-internet message, and any other case leaves the text blank. For
     * example, an empty result with no error leaves a blank screen with only the footer.
     */
    private void updateProgressBar() {
        if (DoNotContact.get().isGettingDoNotContact()) {
            mEmptyListTextView.setText("");
            if (!DoNotContact.get().getDoNotContact().isEmpty()) {
                mRecyclerProgressBar.setVisibility(View.INVISIBLE);
            } else {
                mRecyclerProgressBar.setVisibility(View.VISIBLE);
            }
        } else {
            mRecyclerProgressBar.setVisibility(View.INVISIBLE);
            if (!DoNotContact.get().getDoNotContact().isEmpty()) {
                mEmptyListTextView.setText("");
            } else if (DoNotContact.get().getErrorGettingDoNotContact() != null) {
                mEmptyListTextView.setText(getString(R.string.global_textview_message_check_internet_error));
            } else {
                mEmptyListTextView.setText("");
            }
        }
    }

    /**
     * Returns at once when the fragment is not attached. During an animation it only sets
     * mRefreshAdapter. Otherwise the single adapter is created or given the current list, and
     * setting it on the RecyclerView again makes all rows bind from scratch.
     */
    private void updateAdapter() {
        if (!isAdded()) {
            return;
        }
        if (!mFragmentAnimating) {
            mRefreshAdapter = false;
            if (mAdapter == null) {
                mAdapter = new DoNotContactAdapter(DoNotContact.get().getDoNotContact());
            } else {
                mAdapter.setDoNotContact(DoNotContact.get().getDoNotContact());
            }
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mRefreshAdapter = true;
        }
    }

    private void showAddDoNotContact() {
        // Passes the current do-not-contact list to the member picker. The cast requires the host
        // activity to be a BottomNavActivity.
        SelectMemberFragment fragment = SelectMemberFragment.newInstance(true, false, 0, DoNotContact.get().getDoNotContact());
        BottomNavActivity activity = (BottomNavActivity) getActivity();
        if (activity != null) {
            activity.changeFragment(fragment);
        }
    }

    /**
     * Every row registers itself as its own click listener. The empty default onClick means footer
     * taps do nothing, and MemberViewHolder overrides it.
     */
    private abstract static class DoNotContactHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private DoNotContactHolder(LayoutInflater inflater, ViewGroup parent, int layoutId) {
            super(inflater.inflate(layoutId, parent, false));
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Stores the list reference it is given and reports one more item than the list holds, for the
     * footer.
     */
    private class DoNotContactAdapter extends RecyclerView.Adapter<DoNotContactHolder> {
        private List<Member> mDoNotContact;

        private DoNotContactAdapter(List<Member> doNotContact) {
            mDoNotContact = doNotContact;
        }

        @NonNull
        @Override
        public DoNotContactHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            // Any view type other than member creates a footer holder.
            if (viewType != RECYCLER_VIEW_TYPE_MEMBER) {
                return new FooterViewHolder(layoutInflater, parent);
            } else {
                return new MemberViewHolder(layoutInflater, parent);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull DoNotContactHolder holder, int position) {
            // Positions 0 to size-1 are members and position size is the footer. With 3 members,
            // getItemCount returns 4 and position 3 binds the footer. The casts depend on
            // getItemViewType using the same split.
            if (position < mDoNotContact.size()) {
                Member doNotContact = mDoNotContact.get(position);
                ((MemberViewHolder) holder).bind(doNotContact);
            } else {
                ((FooterViewHolder) holder).bind();
            }
        }

        @Override
        public int getItemCount() {
            // Include 1 extra item for the footer.
            return mDoNotContact.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < mDoNotContact.size()) {
                return RECYCLER_VIEW_TYPE_MEMBER;
            } else {
                return RECYCLER_VIEW_TYPE_FOOTER;
            }
        }

        /**
         * Sends no change notification. updateAdapter sets the adapter again right after calling
         * this, which redraws the rows.
         */
        void setDoNotContact(List<Member> doNotContact) {
            mDoNotContact = doNotContact;
        }
    }

    private class MemberViewHolder extends DoNotContactHolder {
        private final View mForegroundView;
        private final ShapeableImageView mPhotoImageView;
        private final TextView mTitleTextView;
        private final TextView mSubtitleTextView;
        private final ImageView mIconImageView;
        /**
         * Rounds all corners of the photo to Device.scaledDimension(30). It is an instance field,
         * so each holder builds its own model.
         */
        public ShapeAppearanceModel mPhotoShapeAppearanceModel;
        /**
         * The member last bound to this row. The swipe callback and onClick both read it.
         */
        private Member mDoNotContact;
        private ProgressBar mProgressBar;

        private MemberViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, R.layout.list_item_member);
            mForegroundView = itemView.findViewById(R.id.view_foreground);
            mProgressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);

            mPhotoImageView = (ShapeableImageView) itemView.findViewById(R.id.photo_imageview);
            mTitleTextView = (TextView) itemView.findViewById(R.id.name_textview);
            mSubtitleTextView = (TextView) itemView.findViewById(R.id.subtitle_textview);
            mIconImageView = (ImageView) itemView.findViewById(R.id.icon_imageview);

            if (mPhotoShapeAppearanceModel == null) {
                mPhotoShapeAppearanceModel = mPhotoImageView.getShapeAppearanceModel().toBuilder().setAllCornerSizes((int) Device.scaledDimension(30.0F)).build();
            }
            mPhotoImageView.setShapeAppearanceModel(mPhotoShapeAppearanceModel);
        }

        private void bind(Member doNotContact) {
            if (doNotContact != null) {
                mDoNotContact = doNotContact;
                // Shown while the photo loads. It is hidden when Glide delivers the image, when
                // the load fails, or when the placeholder is set.
                mProgressBar.setVisibility(View.VISIBLE);
                mTitleTextView.setText(mDoNotContact.getFullname());
                String subtitle = "(" + mDoNotContact.getUsername() + ")";
                mSubtitleTextView.setText(subtitle);
                mIconImageView.setImageResource(R.drawable.ic_list_do_not_contact);

                if (mDoNotContact.getMemberPhoto().getSmallURL() != null) {
                    Glide.with(DoNotContactFragment.this)
                            .load(mDoNotContact.getMemberPhoto().getSmallURL())
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    loadPhotoPlaceholder();
                                    // Returning false leaves Glide's own failure handling in place
                                    // after the placeholder has been set.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    mProgressBar.setVisibility(View.INVISIBLE);
                                    return false;
                                }
                            })
                            .into(mPhotoImageView);
                } else {
                    // Clears any Glide request still pending from this recycled row's earlier
                    // member, so that image cannot land on top of the placeholder.
                    Glide.with(DoNotContactFragment.this).clear(mPhotoImageView);
                    loadPhotoPlaceholder();
                }
            }
        }

        private void loadPhotoPlaceholder() {
            // Gender code 2 uses the no_photo_male drawable, 3 uses no_photo_female, and any other
            // value uses the generic no_photo.
            switch (mDoNotContact.getGender()) {
                case 2:
                    mPhotoImageView.setImageResource(R.drawable.no_photo_male);
                    break;
                case 3:
                    mPhotoImageView.setImageResource(R.drawable.no_photo_female);
                    break;
                default:
                    mPhotoImageView.setImageResource(R.drawable.no_photo);
            }
            mProgressBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onClick(View v) {
            // Opens the bound member's page through BaseFragment.showFragment.
            MemberFragment fragment = MemberFragment.newInstance(mDoNotContact, true, 0, 0, false, false, false, false);
            showFragment(fragment, false);
        }
    }

    private class FooterViewHolder extends DoNotContactHolder {
        private final TextView mTitleTextView;

        private FooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, R.layout.list_item_footer_text);
            // The footer is not clickable and uses the activity background color, so it does not
            // look like a list row.
            itemView.setClickable(false);
            mTitleTextView = (TextView) itemView.findViewById(R.id.list_footer_textview);
            mTitleTextView.setClickable(false);
            itemView.setBackgroundColor(getActivityBackgroundColor());
        }

        private void bind() {
            // Fills the description string with the app name from Branding and sets a fixed 16sp
            // text size each time the footer binds.
            mTitleTextView.setText(getString(R.string.do_not_contact_textview_description, Branding.get(getActivity()).getAppName()));
            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
    }
}
