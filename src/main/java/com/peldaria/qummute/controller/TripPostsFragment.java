/*
 * Shows the user's trip posts as a swipeable list, with a row to create a new post when the
 * current match criteria allow it and a footer describing that post. updateSections turns the
 * TripPosts and Matches singletons into a list of integer row codes, and TripPostAdapter maps each
 * code to a view type and a holder. Tapping a post opens a bottom sheet that records the post in
 * mSelectedTripPost and then views, finds rides for, or deletes it. Swiping a post left also
 * records it and asks for delete confirmation. onResume rebuilds the menu, the sections and the
 * adapter in that order.
 */
package com.peldaria.qummute.controller;

import android.app.AlertDialog;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Calendar;
import com.peldaria.qummute.model.EventDestination;
import com.peldaria.qummute.model.Matches;
import com.peldaria.qummute.model.TripPost;
import com.peldaria.qummute.model.TripPosts;
import com.peldaria.qummute.view.SystemActivityDialog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The row codes (1–5) say what a position holds, and the view type codes (11–15) say which holder
 * layout draws it. Both header codes share one view type, so the two sets must be kept apart.
 */
public class TripPostsFragment extends BaseFragment {

    private static final String TAG = "QM_TripPostsFragment";
    private static final int LIST_ITEM_HEADER_ACTIVE_POSTS = 1;
    private static final int LIST_ITEM_ACTIVE_POST = 2;
    private static final int LIST_ITEM_HEADER_NEW_POST = 3;
    private static final int LIST_ITEM_NEW_POST = 4;
    private static final int LIST_ITEM_FOOTER = 5;
    private static final String ARGUMENT_SELECTED_EVENT_DESTINATION = "selected_event_destination";

    private static final int RECYCLER_VIEW_TYPE_HEADER = 11;
    private static final int RECYCLER_VIEW_TYPE_ACTIVE_POST = 12;
    private static final int RECYCLER_VIEW_TYPE_NEW_POST = 14;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 15;

    /**
     * Returned by getFragmentContainerType.
     */
    public static final int FRAGMENT_CONTAINER_TYPE = 2;

    private Menu mOptionsMenu;
    /**
     * Created in onCreate with the pattern "MMM d", so a date prints as, for example, "Mar 3" in
     * the device locale.
     */
    private SimpleDateFormat mDateFormat;
    private RecyclerView mRecyclerView;
    private TripPostAdapter mAdapter;
    /**
     * Found again each time updateOptionsMenu inflates the menu. onMenuItemSelected matches the
     * tapped item against this reference by identity.
     */
    private MenuItem mPostTripMenuButton;
    private BottomSheetDialog mPostOptionsSheet;
    /**
     * Built on the first confirmation and reused afterwards. Only its message is replaced for each
     * post.
     */
    private AlertDialog mDeletePostDialog;
    private SystemActivityDialog mSystemActivityDialog;
    /**
     * One entry per row, holding a row code. The adapter holds this same list object, so
     * updateSections fills it in place rather than replacing it.
     */
    private List<Integer> mListItems;
    /**
     * Set by a swipe or by a bottom-sheet option before the delete, find-rides or details actions
     * run. Those actions read the post from here and do nothing useful when it is null.
     */
    private TripPost mSelectedTripPost;
    private EventDestination mSelectedEventDestination;  // if TripPostFragment is launched from an event

    /**
     * The destination may be null. It is stored as a Serializable argument, so the fragment gets
     * it back in onCreate after being recreated.
     */
    public static TripPostsFragment newInstance(EventDestination destination) {

        Bundle args = new Bundle();
        args.putSerializable(ARGUMENT_SELECTED_EVENT_DESTINATION, destination);

        TripPostsFragment fragment = new TripPostsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Arguments are missing when the fragment is created without newInstance.
        // mSelectedEventDestination then stays null.
        Bundle arguments = getArguments();
        if ( arguments != null ) {
            mSelectedEventDestination = (EventDestination) arguments.getSerializable(ARGUMENT_SELECTED_EVENT_DESTINATION);
        }

        // Created before any view exists, so updateSections and the adapter always have a list to
        // fill and read.
        mListItems = new ArrayList<>();
        mDateFormat = new SimpleDateFormat("MMM d", Locale.getDefault());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(AppResources.layout.fragment_recyclerview, container, false);

        matchActivityBackgroundColor(v);

        mRecyclerView = v.findViewById(AppResources.id.recycler_view);
        // The refresh gesture is turned off because this screen reloads its rows only from
        // onResume, refresh and the delete callback.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        SwipeRefreshLayout swipeRefreshLayout = v.findViewById(AppResources.id.swipe_container);
        swipeRefreshLayout.setEnabled(false);

        // Drag directions are 0 and the swipe direction is LEFT only, so rows can't be reordered,
        // only swiped left.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

            /**
             * Return value is unused, just override to be concrete.
             */
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

                // Only post rows react to a swipe. Header, new-post and footer rows are ignored
                // here.
                if ( viewHolder instanceof TitleSubtitleViewHolder ) {
                    TitleSubtitleViewHolder holder = (TitleSubtitleViewHolder)viewHolder;
                    // The swiped row is rebound at once so it slides back, whether the dialog is
                    // cancelled or the delete fails.
                    mSelectedTripPost = holder.getTripPost();
                    mAdapter.notifyItemChanged(holder.getAdapterPosition());
                    confirmTripPostDeletion();
                }
            }

            @Override
            public int convertToAbsoluteDirection(int flags, int layoutDirection) {

                // Delegates unchanged, so the swipe direction follows the default handling for the
                // layout direction.
                return super.convertToAbsoluteDirection(flags, layoutDirection);
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

                // The callbacks from here down hand only mForegroundView to the default UI helper,
                // so just that inner view moves with the finger while the rest of the row stays in
                // place beneath it.
                if ( viewHolder instanceof TitleSubtitleViewHolder ) {
                    TitleSubtitleViewHolder holder = (TitleSubtitleViewHolder)viewHolder;
                    getDefaultUIUtil().onSelected(holder.mForegroundView);
                }
            }

            @Override
            public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

                if ( viewHolder instanceof TitleSubtitleViewHolder ) {
                    TitleSubtitleViewHolder holder = (TitleSubtitleViewHolder)viewHolder;
                    getDefaultUIUtil().onDrawOver(c, recyclerView, holder.mForegroundView, dX, dY, actionState, isCurrentlyActive);
                }
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

                if ( viewHolder instanceof TitleSubtitleViewHolder ) {
                    TitleSubtitleViewHolder holder = (TitleSubtitleViewHolder)viewHolder;
                    getDefaultUIUtil().clearView(holder.mForegroundView);
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

                if ( viewHolder instanceof TitleSubtitleViewHolder ) {
                    TitleSubtitleViewHolder holder = (TitleSubtitleViewHolder)viewHolder;
                    getDefaultUIUtil().onDraw(c, recyclerView, holder.mForegroundView, dX, dY, actionState, isCurrentlyActive);
                }
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);

        mSystemActivityDialog = new SystemActivityDialog(getActivity());

        // The provider is tied to the view's lifecycle with state CREATED, so it is removed when
        // the view is destroyed and a new one is added by the next onCreateView.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                // The menu is kept so updateOptionsMenu can rebuild it later from onResume.
                mOptionsMenu = menu;
                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {

                if ( menuItem == mPostTripMenuButton ) {
                    addTripPost();
                    return true;
                }
                else {
                    return false;
                }
            }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return v;
    }

    /**
     * Does nothing until the menu provider has supplied a menu. Clearing first keeps repeated
     * calls from stacking duplicate items.
     */
    private void updateOptionsMenu() {

        if ( getActivity() != null && mOptionsMenu != null ) {

            mOptionsMenu.clear();
            getActivity().getMenuInflater().inflate(AppResources.menu.single_option, mOptionsMenu);

            mPostTripMenuButton = mOptionsMenu.findItem(AppResources.id.menu_item1);

            if ( mPostTripMenuButton != null ) {
                mPostTripMenuButton.setTitle(getString(AppResources.string.trip_posts_menu_button_post_trip));
                mPostTripMenuButton.setIcon(AppResources.drawable.ic_add);
            }

            // Applies visibility once the button reference is fresh. An earlier call would act on
            // the item from the cleared menu.
            updateOptionMenuItems();
        }
    }

    /**
     * Shows and enables the post button only when canPostTrip is true. Otherwise it is hidden and
     * disabled, so it can't be tapped while invisible.
     */
    private void updateOptionMenuItems() {

        if ( mPostTripMenuButton != null ) {

            if ( canPostTrip() ) {
                mPostTripMenuButton.setEnabled(true);
                mPostTripMenuButton.setVisible(true);
            }
            else {
                mPostTripMenuButton.setEnabled(false);
                mPostTripMenuButton.setVisible(false);
            }
        }
    }

    /**
     * Order matters here. The menu is rebuilt before updateSections may call
     * updateOptionMenuItems, and updateUI runs after updateSections so the adapter sees the new
     * rows.
     */
    @Override
    public void onResume() {

        super.onResume();

        showActionBar();
        updateOptionsMenu();
        updateSections();
        setTitle();
        updateUI();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses the progress dialog so it doesn't stay on screen after the view it belongs to
        // is gone.
        mSystemActivityDialog.dismiss();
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
     * Rebuilds the rows in place and redraws them all. It uses mAdapter directly, so it assumes
     * updateAdapter has already created the adapter.
     */
    public void refresh() {

        updateSections();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the rows in a local list first, then copies them into the shared mListItems. Example:
     * two posts with posting allowed gives [1, 2, 2, 3, 4, 5]. No posts with posting not allowed
     * gives only [5].
     */
    private void updateSections() {

        List<Integer> listItems = new ArrayList<>();

        if ( !TripPosts.get().getPosts().isEmpty() ) {

            listItems.add(LIST_ITEM_HEADER_ACTIVE_POSTS);

            // One row per post. The adapter later finds the post for a row as position - 1, which
            // depends on the posts directly following the single header at position 0.
            for (TripPost post : TripPosts.get().getPosts() ) {
                listItems.add(LIST_ITEM_ACTIVE_POST);
            }
        }

        if ( canPostTrip() ) {
            listItems.add(LIST_ITEM_HEADER_NEW_POST);
            listItems.add(LIST_ITEM_NEW_POST);

            // The menu is refreshed only in this branch. When posting isn't allowed,
            // updateOptionsMenu is what hides the button.
            updateOptionMenuItems();
        }

        // Always show footer
        listItems.add(LIST_ITEM_FOOTER);

        mListItems.clear();
        mListItems.addAll(listItems);

    }

    /**
     * Posting is allowed only when the match criteria have both an origin and a destination and no
     * existing post has that same pair. For example, with criteria A→B and a post for A→B already
     * present, the result is false.
     */
    private boolean canPostTrip() {

        boolean canPostTrip = false;

        if ( Matches.get().getCriteria().haveOriginAndDestination() ) {

            TripPost existingPost = TripPosts.get().postWithOriginDestination(Matches.get().getCriteria().getOrigin(), Matches.get().getCriteria().getDestination());

            if ( existingPost == null ) {
                canPostTrip = true;
            }
        }

        return canPostTrip;
    }

    private void addTripPost() {
        // No post is passed, so the next screen starts a new one. The event destination, if any,
        // carries over from this fragment's arguments.
        TripPostFragment fragment = TripPostFragment.newInstance(null, mSelectedEventDestination);
        // The cast assumes this fragment lives inside a BottomNavActivity.
        BottomNavActivity activity = (BottomNavActivity)getActivity();
        if ( activity != null ) {
            activity.changeFragment(fragment);
        }
    }

    private void confirmTripPostDeletion() {

        // Show alert to confirm post deletion
        if ( mSelectedTripPost != null ) {

            if ( mDeletePostDialog == null ) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(AppResources.string.global_alert_title_delete_post));
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.setPositiveButton(getString(AppResources.string.global_button_label_delete), (dialogInterface, i) -> deleteTripPost());
                mDeletePostDialog = builder.create();
            }

            // The message is set on every call so the reused dialog names the post that is
            // currently selected.
            mDeletePostDialog.setMessage(getString(AppResources.string.global_alert_message_delete_post, mSelectedTripPost.getTitle()));
            mDeletePostDialog.show();
        }
    }

    private void deleteTripPost() {

        if ( mSelectedTripPost != null ) {

            (mSystemActivityDialog).showDeleting(true);
            // A null errorMessage from the callback means the delete succeeded.
            TripPosts.get().deleteTripPost(getActivity(), mSelectedTripPost, errorMessage -> {

                // Skips all UI work if the fragment has already left its activity by the time the
                // callback arrives.
                if ( getActivity() != null) {

                    // The callback may run off the main thread, so dialog and list changes are
                    // posted back to the UI thread.
                    getActivity().runOnUiThread(() -> {

                        mSystemActivityDialog.hide();

                        // If there was an error, show an alert to the user
                        if (errorMessage == null) {

                            // If there are no more trip posts, exit fragment
                            if (TripPosts.get().getPosts().isEmpty()) {
                                dismissFragment();
                            } else {
                                // Rebuilds the row codes first, then reattaches the adapter so the
                                // deleted post's row goes away.
                                updateSections();
                                updateUI();
                            }
                        } else {
                            showOKAlert(getString(AppResources.string.global_alert_title_error), getString(AppResources.string.global_alert_message_error_deleting_post));
                        }
                    });
                }
            });
        }
    }

    private void findRidesForTripPost() {

        if ( mSelectedTripPost != null && getActivity() != null ) {

            // The cast assumes the host is a BottomNavActivity, as in addTripPost.
            BottomNavActivity activity = (BottomNavActivity)getActivity();

            // If the rides tab shows the trip planner, find rides for the chosen trip post
            if ( activity.ridesTabSelected()) {
                // Rides are searched only when the rides tab is showing a TripPlannerFragment. In
                // every other case nothing is searched.
                BaseFragment currentFragment = activity.currentRidesFragment();
                if (currentFragment instanceof TripPlannerFragment) {
                    ((TripPlannerFragment)currentFragment).findRidesFromTripPost(mSelectedTripPost);
                }
            }
        }

        // Runs in every case, whether or not a search was started.
        dismissFragment();
    }

    private void showTripPostDetails() {
        // Passes the selected post and no event destination, so the next screen shows the existing
        // post instead of starting a new one.
        TripPostFragment fragment = TripPostFragment.newInstance(mSelectedTripPost, null);
        BottomNavActivity activity = (BottomNavActivity)getActivity();
        if ( activity != null ) {
            activity.changeFragment(fragment);
        }
    }

    private void setTitle() {

        if ( getActivity() != null ) {
            getActivity().setTitle(getString(AppResources.string.trip_posts_title_trip_posts));
        }
    }

    private void updateUI() {

        updateAdapter();
    }

    /**
     * Does nothing while the fragment isn't attached. The adapter is made once and then just
     * pointed at mListItems, and setting it on the RecyclerView again makes every row rebind.
     */
    private void updateAdapter() {

        if (isAdded()) {
            if (mAdapter == null) {
                mAdapter = new TripPostAdapter(mListItems);
            } else {
                mAdapter.setListItems(mListItems);
            }

            mRecyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * The whole row is the click target. Each holder registers itself as its row's listener, and
     * this base onClick does nothing unless a subclass overrides it.
     */
    private abstract static class TripPostHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TripPostHolder(LayoutInflater inflater, ViewGroup parent, int layoutId) {

            super(inflater.inflate(layoutId, parent, false));

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

        }
    }

    private class HeaderViewHolder extends TripPostHolder {

        private final TextView mTitleTextView;

        private HeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_header);

            // setOnClickListener in the base constructor makes the row clickable, so this must
            // come after it to turn clicking off again.
            itemView.setClickable(false);
            mTitleTextView = itemView.findViewById(AppResources.id.list_header_textview);
        }

        /**
         * Picks the header text from the row code. Any other code leaves the text as it was.
         */
        private void bind(int listType) {

            switch (listType) {
                case LIST_ITEM_HEADER_ACTIVE_POSTS:
                    mTitleTextView.setText(getString(AppResources.string.trip_posts_textview_header_active_posts));
                    break;

                case LIST_ITEM_HEADER_NEW_POST:
                    mTitleTextView.setText(getString(AppResources.string.trip_posts_textview_header_new_post));
                    break;

            }
        }

    }

    /**
     * The footer text is worked out once, when the holder is created, from the criteria at that
     * moment. bind does nothing, so a reused footer keeps its first text.
     */
    private class FooterViewHolder extends TripPostHolder {

        private FooterViewHolder(LayoutInflater inflater, ViewGroup parent) {

            super(inflater, parent, AppResources.layout.list_item_footer_text);

            TextView textView = itemView.findViewById(AppResources.id.list_footer_textview);

            textView.setTextSize(16.0f);
            if ( getActivity() != null ) {
                textView.setTextColor(getActivity().getColor(AppResources.color.colorGrayDark));
            }

            // Undoes the clickable flag set by the base constructor's click listener.
            itemView.setClickable(false);

            String origin;
            String destination;
            String footerText = "";

            // Without a postable trip the footer stays empty. canPostTrip being true also means
            // origin and destination are present, so the displayName calls below have values to
            // read.
            if ( canPostTrip() ) {

                origin = Matches.get().getCriteria().getOrigin().displayName();

                destination = Matches.get().getCriteria().getDestination().displayName();

                // A named event destination replaces the criteria destination in the footer. A
                // null or empty name keeps the criteria one.
                if ( mSelectedEventDestination != null && mSelectedEventDestination.getName() != null && !mSelectedEventDestination.getName().isEmpty() ) {
                    destination = mSelectedEventDestination.getName();
                }

                footerText = getString(AppResources.string.trip_posts_textview_footer_post_trip, origin, destination);
            }

            textView.setText(footerText);
        }

        private void bind() {

        }
    }

    /**
     * The new-post row. Its fixed label is set once in the constructor, and a tap starts a new
     * post through addTripPost.
     */
    private class TitleViewHolder extends TripPostHolder {

        private TitleViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_title);

            TextView titleTextView = itemView.findViewById(AppResources.id.list_item_title_textview);
            String title = getString(AppResources.string.trip_posts_textview_label_post_new_trip);
            titleTextView.setText(title);
        }

        private void bind() {

        }

        @Override
        public void onClick(View view) {

            addTripPost();
        }
    }

    private class TitleSubtitleViewHolder extends TripPostHolder {

        private final TextView mTitleTextView;
        private final TextView mSubtitleTextView;
        /**
         * The inner view that slides during a swipe. The ItemTouchHelper callbacks move only this
         * view.
         */
        private final View mForegroundView;
        private TripPost mTripPost;

        /**
         * Lets the swipe callback learn which post a row shows.
         */
        public TripPost getTripPost() {
            return mTripPost;
        }

        private TitleSubtitleViewHolder(LayoutInflater inflater, ViewGroup parent) {

            super(inflater, parent, AppResources.layout.list_item_title_subtitle_image);

            mTitleTextView = (TextView)itemView.findViewById(AppResources.id.title_textview);
            mSubtitleTextView = itemView.findViewById(AppResources.id.subtitle_textview);

            mForegroundView = itemView.findViewById(AppResources.id.view_foreground);
        }

        /**
         * A null post leaves the row's texts as they were. This happens when onBindViewHolder
         * finds no post at position - 1.
         */
        private void bind(TripPost tripPost) {

            mTripPost = tripPost;

            if ( mTripPost != null) {
                mTitleTextView.setText(mTripPost.getTitle());

                String subtitle = "";

                if ( mTripPost.getFirstDate() != null ) {

                    // Example: first date Mar 3 and last date Mar 5 give "Mar 3 - Mar 5". When
                    // both fall on the same day, per Calendar.dateSameAsDate, only "Mar 3" is
                    // shown.
                    subtitle = subtitle + mDateFormat.format(mTripPost.getFirstDate());

                    if (mTripPost.getLastDate() != null && !Calendar.get().dateSameAsDate(mTripPost.getFirstDate(), mTripPost.getLastDate())) {

                        subtitle = subtitle + ( " - " + mDateFormat.format(mTripPost.getLastDate()));
                    }
                }

                // The separator is added only after a date. Without dates the subtitle is just the
                // city and state, and with dates but no destination it ends in " • ".
                if ( !subtitle.isEmpty() ) {
                    subtitle = subtitle + " • ";
                }

                if ( mTripPost.getDestination() != null ) {
                    subtitle = subtitle + mTripPost.getDestination().getAddress().cityState();
                }

                mSubtitleTextView.setText(subtitle);
            }
        }

        @Override
        public void onClick(View view) {

            // Only posts with a positive id open the options sheet. Others ignore the tap.
            if ( mTripPost != null && mTripPost.getPostId() > 0 ) {

                // Popup menu with options
                View dialogView = getLayoutInflater().inflate(AppResources.layout.dialog_trip_options_bottom_sheet, mRecyclerView, false);

                LinearLayout option1Layout = dialogView.findViewById(AppResources.id.option1_layout);
                LinearLayout option2Layout = dialogView.findViewById(AppResources.id.option2_layout);
                LinearLayout option3Layout = dialogView.findViewById(AppResources.id.option3_layout);

                // Each option records the post, closes the sheet, and only then runs its action,
                // so the action reads the right mSelectedTripPost.
                option1Layout.setOnClickListener(v -> {
                    mSelectedTripPost = mTripPost;
                    mPostOptionsSheet.dismiss();
                    showTripPostDetails();
                });

                option2Layout.setOnClickListener(v -> {
                    mSelectedTripPost = mTripPost;
                    mPostOptionsSheet.dismiss();
                    findRidesForTripPost();
                });

                option3Layout.setOnClickListener(v -> {
                    mSelectedTripPost = mTripPost;
                    mPostOptionsSheet.dismiss();
                    confirmTripPostDeletion();
                });

                TextView headerTextView = dialogView.findViewById(AppResources.id.header_textview);
                TextView subtitleTextView = dialogView.findViewById(AppResources.id.subtitle_textview);
                TextView option1TextView = dialogView.findViewById(AppResources.id.option1_textview);
                TextView option2TextView = dialogView.findViewById(AppResources.id.option2_textview);
                TextView option3TextView = dialogView.findViewById(AppResources.id.option3_textview);

                ImageView option1ImageView = dialogView.findViewById(AppResources.id.option1_imageview);
                ImageView option2ImageView = dialogView.findViewById(AppResources.id.option2_imageview);
                ImageView option3ImageView = dialogView.findViewById(AppResources.id.option3_imageview);

                headerTextView.setText(getString(AppResources.string.trip_posts_alert_title_trip_post));
                subtitleTextView.setText(mTripPost.getTitle());
                option1TextView.setText(getString(AppResources.string.global_button_label_view));
                option2TextView.setText(getString(AppResources.string.trip_posts_button_label_find_rides));
                option3TextView.setText(getString(AppResources.string.global_button_label_delete));

                // The SRC_IN filters below redraw each icon's shape in this single color.
                int colorPrimary = ResourcesCompat.getColor(getResources(), AppResources.color.colorBlack, null);

                option1ImageView.setImageResource(AppResources.drawable.ic_view);
                option1ImageView.setColorFilter(colorPrimary, PorterDuff.Mode.SRC_IN);

                option2ImageView.setImageResource(AppResources.drawable.ic_bottom_menu_rides);
                option2ImageView.setColorFilter(colorPrimary, PorterDuff.Mode.SRC_IN);

                option3ImageView.setImageResource(AppResources.drawable.ic_action_delete);
                option3ImageView.setColorFilter(colorPrimary, PorterDuff.Mode.SRC_IN);

                if ( getActivity() != null ) {
                    mPostOptionsSheet = new BottomSheetDialog(getActivity());
                    mPostOptionsSheet.setContentView(dialogView);
                    // Forces the sheet fully open so all three options show without dragging.
                    FrameLayout bottomSheet = mPostOptionsSheet.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                    if ( bottomSheet != null ) {
                        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }

                mPostOptionsSheet.show();
            }
        }
    }

    /**
     * Reads row codes from the list it was given. Post rows pull their post from the TripPosts
     * singleton at position - 1.
     */
    private class TripPostAdapter extends RecyclerView.Adapter<TripPostHolder> {

        List<Integer> mListItems;

        public void setListItems(List<Integer> listItems) {
            this.mListItems = listItems;
        }

        private TripPostAdapter(List<Integer> listItems) {
            mListItems = listItems;
        }

        @Override
        public TripPostHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TripPostHolder tripPostHolder;

            LayoutInflater inflater = LayoutInflater.from(getActivity());

            // An unknown view type falls back to a footer holder, matching getItemViewType's
            // default.
            switch ( viewType ) {

                case RECYCLER_VIEW_TYPE_HEADER:
                    tripPostHolder = new HeaderViewHolder(inflater, parent);
                    break;
                case RECYCLER_VIEW_TYPE_ACTIVE_POST:
                    tripPostHolder = new TitleSubtitleViewHolder(inflater, parent);
                    break;
                case RECYCLER_VIEW_TYPE_NEW_POST:
                    tripPostHolder = new TitleViewHolder(inflater, parent);
                    break;
                case RECYCLER_VIEW_TYPE_FOOTER:
                    tripPostHolder = new FooterViewHolder(inflater, parent);
                    break;
                default:
                    tripPostHolder = new FooterViewHolder(inflater, parent);
                    break;
            }

            return tripPostHolder;
        }

        @Override
        public void onBindViewHolder(TripPostHolder holder, int position) {

            int listItem = mListItems.get(position);

            TripPost tripPost = null;

            // Each cast matches the holder that onCreateViewHolder built for this row's view type.
            switch (listItem) {

                case LIST_ITEM_HEADER_ACTIVE_POSTS:
                case LIST_ITEM_HEADER_NEW_POST:
                    ((HeaderViewHolder) holder).bind(listItem);
                    break;

                case LIST_ITEM_ACTIVE_POST:
                    // The bounds check keeps a mismatch between the rows and the post list from
                    // throwing. An out-of-range row is bound with null instead.
                    if ((position - 1) >= 0 && (position - 1) < TripPosts.get().getPosts().size() ) {
                        tripPost = TripPosts.get().getPosts().get((position - 1));
                    }

                    ((TitleSubtitleViewHolder) holder).bind(tripPost);
                    break;

                case LIST_ITEM_NEW_POST:
                    ((TitleViewHolder) holder).bind();
                    break;

                case LIST_ITEM_FOOTER:
                    ((FooterViewHolder) holder).bind();
                    break;

            }

        }

        @Override
        public int getItemCount() {
            return mListItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            int listType;
            int viewType;

            // Turns the row code into a view type. Any unknown code is drawn as a footer.
            listType = mListItems.get(position);

            switch ( listType ) {

                case LIST_ITEM_HEADER_ACTIVE_POSTS:
                case LIST_ITEM_HEADER_NEW_POST:
                    viewType = RECYCLER_VIEW_TYPE_HEADER;
                    break;

                case LIST_ITEM_ACTIVE_POST:
                    viewType = RECYCLER_VIEW_TYPE_ACTIVE_POST;
                    break;

                case LIST_ITEM_NEW_POST:
                    viewType = RECYCLER_VIEW_TYPE_NEW_POST;
                    break;

                case LIST_ITEM_FOOTER:
                default:
                    viewType = RECYCLER_VIEW_TYPE_FOOTER;
                    break;

            }

            return viewType;
        }

    }

}
