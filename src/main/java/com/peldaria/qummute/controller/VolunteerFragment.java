/*
 * Lists the user's volunteer driver profiles and lets them add, view, edit or delete them.
 * Profiles are loaded through the VolunteerProfiles singleton, and the results come back as
 * EventBus messages on the main thread, which rebuild the list. A list rebuild requested while the
 * fragment's transition animation is running is held back and replayed when the animation ends. A
 * row tap, a left swipe or a preselected profile ID sets mSelectedVolunteerProfile, and the
 * options sheet, the delete dialog and the navigation to VolunteerProfileFragment then act on it.
 * mEditVolunteerProfile is read and reset on each navigation to a single profile.
 */
package com.peldaria.qummute.controller;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.VolunteerProfile;
import com.peldaria.qummute.model.VolunteerProfiles;
import com.peldaria.qummute.view.BaseClickableSpan;
import com.peldaria.qummute.view.SystemActivityDialog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment that shows the volunteer driver profiles for the user. Allows the user to create, edit, and delete their driver profiles.
 *
 */
public class VolunteerFragment extends BaseFragment {
    private static final String TAG = "QM_VolTripProfilesFragment";

    /**
     * Bundle keys written in newInstance and read back in onCreate, so the two must use the same
     * constants.
     */
    private static final String ARGUMENT_PRESELECTED_VOLUNTEER_RIDE_PROFILE_ID = "preselected_volunteer_ride_profile_id";
    private static final String ARGUMENT_SELECTED_VOLUNTEER_PROFILE = "selected_volunteer_profile";
    private static final String ARGUMENT_EDIT_VOLUNTEER_PROFILE = "edit_volunteer_profile";

    /**
     * View type codes stored one per row in the adapter's mViewTypes list and returned by
     * getItemViewType. onCreateViewHolder maps any code it does not list, including the footer, to
     * a FooterViewHolder.
     */
    private static final int RECYCLER_VIEW_TYPE_EXISTING_PROFILES_HEADER = 1;
    private static final int RECYCLER_VIEW_TYPE_NO_PROFILES_HEADER = 2;
    private static final int RECYCLER_VIEW_TYPE_PROFILE = 3;
    private static final int RECYCLER_VIEW_TYPE_NEW_PROFILE_HEADER = 4;
    private static final int RECYCLER_VIEW_TYPE_NEW_PROFILE = 5;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 6;

    /**
     * The menu handed over by the MenuProvider, kept so updateOptionsMenu can rebuild it again
     * from onResume.
     */
    private Menu mOptionsMenu;
    /**
     * Compared by identity in onMenuItemSelected, so it must be the item found in the most recent
     * updateOptionsMenu call.
     */
    private MenuItem mAddVolunteerMenuItem;

    /**
     * Header of the options bottom sheet; captured when the sheet is first built and set to the
     * selected profile's name on every showing.
     */
    private TextView mVolunteerProfileOptionsDialogTextView;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private VolunteerAdapter mAdapter;

    /**
     * Set when a pull-to-refresh starts, so further pulls are ignored until
     * onGotVolunteerProfilesMessage clears it.
     */
    private boolean mRefreshing;
    /**
     * Set when updateAdapter runs during an animation, so onAnimationEnd knows to run the update
     * again.
     */
    private boolean mRefreshAdapter;
    /**
     * True between the start and end of the fragment's transition animation, as tracked by the
     * listener in onCreateAnimation.
     */
    private boolean mFragmentAnimating;

    /**
     * ID of a profile to open once the profiles load; only values above zero trigger a search, and
     * a match resets it to -1 so the profile opens only once.
     */
    private int mPreselectedVolunteerRideProfileId;
    /**
     * Passed to VolunteerProfileFragment by showVolunteerProfile and reset to false right after,
     * so edit mode applies to a single navigation only.
     */
    private boolean mEditVolunteerProfile;
    /**
     * The profile that the options sheet, the delete dialog, deleteVolunteerProfile and
     * showVolunteerProfile act on.
     */
    private VolunteerProfile mSelectedVolunteerProfile;

    /**
     * Progress dialog for loading and deleting; hidden in onPause and dismissed in onDestroyView.
     */
    private SystemActivityDialog mSystemActivityDialog;
    /**
     * The options sheet and the confirmation dialog are built on first use and reused afterwards,
     * with only their text updated per profile.
     */
    private BottomSheetDialog mVolunteerProfileOptionsDialog;
    private AlertDialog mConfirmDeletionDialog;

    /**
     * Creates a new instance of this fragment using the provided arguments.
     *
     * @param preselectedVolunteerRideProfileId Existing profile ID to show.
     * @param selectedVolunteerProfile Existing profile to show.
     * @param editVolunteerProfile Indicates if the profile should be shown in edit mode.
     * @return New instance of the fragment.
     */
    public static VolunteerFragment newInstance(int preselectedVolunteerRideProfileId, VolunteerProfile selectedVolunteerProfile, boolean editVolunteerProfile) {
        Bundle args = new Bundle();

        args.putInt(ARGUMENT_PRESELECTED_VOLUNTEER_RIDE_PROFILE_ID, preselectedVolunteerRideProfileId);
        // putSerializable requires the VolunteerProfile type to be Serializable, and onCreate
        // casts the value back with getSerializable.
        args.putSerializable(ARGUMENT_SELECTED_VOLUNTEER_PROFILE, selectedVolunteerProfile);
        args.putBoolean(ARGUMENT_EDIT_VOLUNTEER_PROFILE, editVolunteerProfile);

        VolunteerFragment fragment = new VolunteerFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();

        // Without arguments the fields keep their defaults: an ID of 0, which skips the
        // preselection search because it only runs for IDs above zero, no selected profile, and no
        // edit mode.
        if (arguments != null) {
            mPreselectedVolunteerRideProfileId = arguments.getInt(ARGUMENT_PRESELECTED_VOLUNTEER_RIDE_PROFILE_ID);
            mSelectedVolunteerProfile = (VolunteerProfile) arguments.getSerializable(ARGUMENT_SELECTED_VOLUNTEER_PROFILE);
            mEditVolunteerProfile = arguments.getBoolean(ARGUMENT_EDIT_VOLUNTEER_PROFILE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Registered here and unregistered in onDestroyView, so the @Subscribe handlers, which
        // touch mSwipeRefreshLayout and the dialog, only run while the view exists.
        EventBus.getDefault().register(this);

        View view = inflater.inflate(AppResources.layout.fragment_recyclerview, container, false);

        matchActivityBackgroundColor(view);

        mRecyclerView = view.findViewById(AppResources.id.recycler_view);
        // A vertical linear list; every row is a full-width item built by VolunteerAdapter.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mSwipeRefreshLayout = view.findViewById(AppResources.id.swipe_container);
        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setDistanceToTriggerSync(Device.swipeDistance());
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignores a new pull while an earlier one from this listener is still waiting for
                // its profiles message.
                if (!mRefreshing) {
                    mRefreshing = true;

                    // Skip the fetch if one is already in progress or the fragment is detached
                    if (VolunteerProfiles.get().isGettingProfiles() || getActivity() == null) {
                        // No fetch is started on this path, so the spinner is cleared right away.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    else {
                        // The outcome arrives through the GotVolunteerProfilesMessage or
                        // FailedToGetVolunteerProfilesMessage handlers below.
                        VolunteerProfiles.get().fetchProfiles(getActivity(), true, null);
                    }
                }
            }
        });

        // No drag directions and swipe-left only; onMove returns false because the rows cannot be
        // reordered.
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // Only profile rows react to a swipe; the swiped profile becomes the selection for
                // the delete dialog, whose cancel button calls updateUI, and that sets the adapter
                // again and redraws the row.
                if (viewHolder instanceof TitleSubtitleViewHolder) {
                    TitleSubtitleViewHolder holder = (TitleSubtitleViewHolder) viewHolder;

                    mSelectedVolunteerProfile = holder.mVolunteerProfile;

                    confirmVolunteerProfileDeletion();
                }
            }

            @Override
            public int convertToAbsoluteDirection(int flags, int layoutDirection) {

                return super.convertToAbsoluteDirection(flags, layoutDirection);
            }

            // The four callbacks below pass mForegroundView, not the whole item view, to the
            // default UI helper. Only that foreground layer moves with the finger, so the part of
            // the row layout beneath it comes into view.
            @Override
            public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                if (viewHolder instanceof TitleSubtitleViewHolder) {
                    TitleSubtitleViewHolder holder = (TitleSubtitleViewHolder) viewHolder;

                    ItemTouchHelper.Callback.getDefaultUIUtil().onSelected(holder.mForegroundView);
                }
            }

            @Override
            public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                if (viewHolder instanceof TitleSubtitleViewHolder) {
                    TitleSubtitleViewHolder holder = (TitleSubtitleViewHolder) viewHolder;

                    ItemTouchHelper.Callback.getDefaultUIUtil().onDrawOver(c, recyclerView, holder.mForegroundView, dX, dY, actionState, isCurrentlyActive);
                }
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                if (viewHolder instanceof TitleSubtitleViewHolder) {
                    TitleSubtitleViewHolder holder = (TitleSubtitleViewHolder) viewHolder;

                    ItemTouchHelper.Callback.getDefaultUIUtil().clearView(holder.mForegroundView);
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                if (viewHolder instanceof TitleSubtitleViewHolder) {
                    TitleSubtitleViewHolder holder = (TitleSubtitleViewHolder) viewHolder;

                    ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(c, recyclerView, holder.mForegroundView, dX, dY, actionState, isCurrentlyActive);
                }
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);

        // One dialog per view; it needs the activity for its window.
        mSystemActivityDialog = new SystemActivityDialog(getActivity());

        // Tied to the view's lifecycle, so the menu entries are removed when the view is destroyed
        // and are not added twice on re-creation.
        requireActivity().addMenuProvider(new MenuProvider() {

            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                mOptionsMenu = menu;
                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                // Any other item returns false so the activity or other providers can handle it.
                if (menuItem == mAddVolunteerMenuItem) {
                    addNewVolunteerProfile();

                    return true;
                }

                return false;
            }
        },getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return view;
    }

    /**
     * Clears the menu, inflates the single-option menu into it and relabels its one item as the
     * add-profile action. Does nothing until onCreateMenu has stored mOptionsMenu or once the
     * fragment is detached. Called from onCreateMenu and from onResume.
     */
    private void updateOptionsMenu() {
        if (getActivity() != null && mOptionsMenu != null) {
            mOptionsMenu.clear();

            getActivity().getMenuInflater().inflate(AppResources.menu.single_option, mOptionsMenu);

            mAddVolunteerMenuItem = mOptionsMenu.findItem(AppResources.id.menu_item1);

            if (mAddVolunteerMenuItem != null) {
                mAddVolunteerMenuItem.setTitle(getString(AppResources.string.volunteer_menu_label_list_view));
                mAddVolunteerMenuItem.setIcon(AppResources.drawable.ic_add);
            }
        }
    }

    /**
     * For a transition with an animation resource (nextAnim above zero), loads it and attaches a
     * listener that tracks mFragmentAnimating. If updateAdapter was blocked meanwhile, the
     * listener runs it at the end. Without a resource, the base behaviour applies and no tracking
     * happens.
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

                    if (mRefreshAdapter) {
                        updateAdapter();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            return animation;
        }
        else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Action bar, menu, title and a fresh fetch are only applied when updateMeFragment()
        // returns true.
        if (updateMeFragment()) {
            showActionBar();
            updateOptionsMenu();
            setTitle();
            // Profiles are fetched again on every such resume, so the list reflects changes made
            // in VolunteerProfileFragment.
            fetchVolunteerProfiles();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hidden rather than dismissed so the same dialog can be shown again after the next
        // resume.
        mSystemActivityDialog.hide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clearing the spinner and unregistering here match the setup in onCreateView.
        mSystemActivityDialog.dismiss();
        mSwipeRefreshLayout.setRefreshing(false);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fetches the user's volunteer driver profiles.
     */
    private void fetchVolunteerProfiles() {
        // The loading indicator stays up until one of the two EventBus handlers hides it.
        mSystemActivityDialog.showLoading(false);

        if (getActivity() != null) {
            VolunteerProfiles.get().fetchProfiles(getActivity(),true, null);
        }
    }

    /**
     * Runs on the main thread. It stops both loading indicators, re-allows pull-to-refresh and
     * rebuilds the list. If a preselected ID is pending it then opens the first profile with that
     * ID. With no match the ID stays pending and the search runs again on the next message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotVolunteerProfilesMessage(VolunteerProfiles.GotVolunteerProfilesMessage gotVolunteerProfilesMessage) {
        mSwipeRefreshLayout.setRefreshing(false);
        mSystemActivityDialog.hide();
        mRefreshing = false;

        updateUI();

        if (mPreselectedVolunteerRideProfileId > 0) {
            for (VolunteerProfile volunteerProfile : VolunteerProfiles.get().getProfiles()) {
                if (volunteerProfile.getProfileId() == mPreselectedVolunteerRideProfileId) {
                    mPreselectedVolunteerRideProfileId = -1;
                    mSelectedVolunteerProfile = volunteerProfile;

                    showVolunteerProfile();

                    break;
                }
            }
        }
    }

    /**
     * Stops the loading indicators and shows an error alert whose OK button calls
     * dismissFragment(); the alert is skipped if the fragment is detached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetVolunteerProfilesMessage(VolunteerProfiles.FailedToGetVolunteerProfilesMessage failedToGetVolunteerProfilesMessage) {
        mSwipeRefreshLayout.setRefreshing(false);
        mSystemActivityDialog.hide();

        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setTitle(getString(AppResources.string.global_alert_title_error));
            builder.setMessage(getString(AppResources.string.volunteer_alert_message_error_downloading));
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> dismissFragment());
            builder.show();
        }
    }

    /**
     * Reached from the clickable span in the no-profiles header.
     */
    private void explainVolunteering() {

        showOKAlert(getString(AppResources.string.volunteer_alert_title_explain_volunteering), getString(AppResources.string.volunteer_alert_message_explain_volunteering));
    }

    /**
     * On the first call, builds a bottom sheet with view, edit and delete options and forces it to
     * open fully expanded. On every call it shows the selected profile's name in quotes as the
     * header. Does nothing when no profile is selected.
     */
    @SuppressLint("InflateParams")
    private void showVolunteerProfileOptions() {
        if (mSelectedVolunteerProfile != null) {
            if (mVolunteerProfileOptionsDialog == null) {

                // Inflated against the RecyclerView as parent only for layout parameters; it is
                // not attached to it.
                View view = getLayoutInflater().inflate(AppResources.layout.dialog_bottom_sheet, mRecyclerView, false);

                LinearLayout option1Layout = view.findViewById(AppResources.id.option1_layout);
                LinearLayout option2Layout = view.findViewById(AppResources.id.option2_layout);
                LinearLayout option3Layout = view.findViewById(AppResources.id.option3_layout);

                option1Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The sheet is hidden before navigating so it can be reused on the next
                        // row tap.
                        mVolunteerProfileOptionsDialog.hide();
                        showVolunteerProfile();
                    }
                });

                option2Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mVolunteerProfileOptionsDialog.hide();
                        // The flag must be set before showVolunteerProfile, which reads it and
                        // then resets it to false.
                        mEditVolunteerProfile = true;
                        showVolunteerProfile();
                    }
                });

                option3Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mVolunteerProfileOptionsDialog.hide();
                        confirmVolunteerProfileDeletion();
                    }
                });

                mVolunteerProfileOptionsDialogTextView = view.findViewById(AppResources.id.header_textview);

                TextView option1TextView = view.findViewById(AppResources.id.option1_textview);
                TextView option2TextView = view.findViewById(AppResources.id.option2_textview);
                TextView option3TextView = view.findViewById(AppResources.id.option3_textview);
                ImageView option1Imageview = view.findViewById(AppResources.id.option1_imageview);
                ImageView option2Imageview = view.findViewById(AppResources.id.option2_imageview);
                ImageView option3Imageview = view.findViewById(AppResources.id.option3_imageview);

                option1TextView.setText(getString(AppResources.string.global_button_label_view));
                option2TextView.setText(getString(AppResources.string.global_button_label_edit));
                option3TextView.setText(getString(AppResources.string.global_button_label_delete));

                // SRC_IN keeps each icon's shape (its alpha) and replaces its colours with this
                // one colour, so all three icons share the same tint.
                int optionsColor = ResourcesCompat.getColor(getResources(), AppResources.color.colorBlack, null);

                option1Imageview.setImageResource(AppResources.drawable.ic_view);
                option1Imageview.setColorFilter(optionsColor, PorterDuff.Mode.SRC_IN);
                option2Imageview.setImageResource(AppResources.drawable.ic_edit);
                option2Imageview.setColorFilter(optionsColor, PorterDuff.Mode.SRC_IN);
                option3Imageview.setImageResource(AppResources.drawable.ic_action_delete);
                option3Imageview.setColorFilter(optionsColor, PorterDuff.Mode.SRC_IN);

                if (getActivity() != null) {
                    mVolunteerProfileOptionsDialog = new BottomSheetDialog(getActivity());
                    mVolunteerProfileOptionsDialog.setContentView(view);

                    // Looks up the Material container view inside the dialog to reach its
                    // BottomSheetBehavior; if it is not found the sheet keeps its default state.
                    FrameLayout bottomSheet = mVolunteerProfileOptionsDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);

                    if (bottomSheet != null) {
                        BottomSheetBehavior<View> bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);

                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }

                }

            }

            if (mVolunteerProfileOptionsDialogTextView != null) {
                // For a profile named Morning run the header reads "Morning run", with the quote
                // marks included.
                String availableRideText = "\"" + mSelectedVolunteerProfile.getName() + "\"";

                mVolunteerProfileOptionsDialogTextView.setText(availableRideText);
            }

            mVolunteerProfileOptionsDialog.show();
        }
    }

    /**
     * Builds the confirmation dialog once. Cancel clears the selection and redraws the list, which
     * also brings back a swiped-away row. Delete calls deleteVolunteerProfile. The message is
     * refreshed with the current profile's name on each call before the dialog is shown.
     */
    private void confirmVolunteerProfileDeletion() {
        if (mConfirmDeletionDialog == null) {
            if (getActivity() != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                builder.setTitle(getString(AppResources.string.volunteer_profile_alert_title_delete_ride));
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSelectedVolunteerProfile = null;

                        updateUI();
                    }
                });
                builder.setPositiveButton(getString(AppResources.string.global_button_label_delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteVolunteerProfile();
                    }
                });

                mConfirmDeletionDialog = builder.create();
            }
        }

        if (mSelectedVolunteerProfile != null) {
            mConfirmDeletionDialog.setMessage(getString(AppResources.string.volunteer_profile_alert_message_delete_ride, mSelectedVolunteerProfile.getName()));
        }

        mConfirmDeletionDialog.show();
    }

    /**
     * Does nothing without a selected profile or an attached activity. Otherwise it shows the
     * deleting indicator until the callback arrives. The callback posts back to the UI thread
     * before touching views, redraws the list whether or not deletion failed, and shows an error
     * alert only when an exception is passed.
     */
    private void deleteVolunteerProfile() {
        if (mSelectedVolunteerProfile != null && getActivity() != null) {
            mSystemActivityDialog.showDeleting(true);

            VolunteerProfiles.get().deleteVolunteerProfile(getActivity(), mSelectedVolunteerProfile, new VolunteerProfiles.VolunteerProfilesCallbackInterface() {
                @Override
                public void doneUpdatingProfiles(Exception e) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mSystemActivityDialog.hide();
                                updateUI();

                                if (e != null) {
                                    showOKAlert(null, getString(AppResources.string.volunteer_profile_alert_message_error_deleting_ride));
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Opens an empty VolunteerProfileFragment in edit mode. The host must be a BottomNavActivity,
     * since the cast would otherwise throw.
     */
    private void addNewVolunteerProfile() {
        VolunteerProfileFragment volunteerProfileFragment = VolunteerProfileFragment.newInstance(null, true);
        BottomNavActivity activity = (BottomNavActivity) getActivity();

        if (activity != null) {
            activity.changeFragment(volunteerProfileFragment);
        }
    }

    /**
     * Passes the current edit flag and then clears it, so a later plain view does not reopen in
     * edit mode. Does nothing without a selected profile.
     */
    private void showVolunteerProfile() {
        if (mSelectedVolunteerProfile != null) {
            VolunteerProfileFragment volunteerProfileFragment = VolunteerProfileFragment.newInstance(mSelectedVolunteerProfile, mEditVolunteerProfile);
            mEditVolunteerProfile = false;
            BottomNavActivity activity = (BottomNavActivity) getActivity();

            if (activity != null) {
                activity.changeFragment(volunteerProfileFragment);
            }
        }
    }

    /**
     * The span calls its base onClick first, then explains volunteering in an OK alert.
     */
    private BaseClickableSpan explainVolunteeringClickableSpan() {

        return new BaseClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                super.onClick(widget);

                explainVolunteering();
            }
        };
    }

    /**
     * Uses the same updateMeFragment() check as onResume, and skips when detached.
     */
    private void setTitle() {
        if (updateMeFragment() && getActivity() != null) {
            getActivity().setTitle(getString(AppResources.string.volunteer_title));
        }
    }

    private void updateUI() {
        updateAdapter();
    }

    /**
     * Does nothing when the fragment is not added. During a transition animation it only marks the
     * update as pending for onAnimationEnd. Otherwise it builds the adapter on first use or
     * recomputes its rows, then sets it on the RecyclerView again, which makes the list re-read
     * the rows even when it is the same adapter instance.
     */
    private void updateAdapter () {

        if (isAdded()) {
            if (!mFragmentAnimating) {
                mRefreshAdapter = false;

                if (mAdapter == null) {
                    mAdapter = new VolunteerAdapter();
                }
                else {
                    mAdapter.updateProfiles();
                }

                mRecyclerView.setAdapter(mAdapter);
            }
            else {
                mRefreshAdapter = true;
            }
        }
    }

    /**
     * Models the list as mViewTypes, one view type per position. Profile rows follow a single
     * header at position 0, so row n (from 1) shows mProfiles entry n - 1.
     */
    private class VolunteerAdapter extends RecyclerView.Adapter<VolunteerHolder> {
        private final List<Integer> mViewTypes;
        private List<VolunteerProfile> mProfiles;

        private VolunteerAdapter() {
            mViewTypes = new ArrayList<>();

            updateProfiles();
        }

        @NonNull
        @Override
        public VolunteerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            VolunteerHolder volunteerHolder;

            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

            // The two header types use different holders: the no-profiles header carries a
            // tappable link, while the other headers take plain text through bind.
            switch (viewType) {
                case RECYCLER_VIEW_TYPE_NO_PROFILES_HEADER:
                    volunteerHolder = new HeaderTextViewViewHolder(layoutInflater, parent);
                    break;
                case RECYCLER_VIEW_TYPE_EXISTING_PROFILES_HEADER:
                    volunteerHolder = new HeaderViewHolder(layoutInflater, parent);
                    break;
                case RECYCLER_VIEW_TYPE_PROFILE:
                    volunteerHolder = new TitleSubtitleViewHolder(layoutInflater, parent);
                    break;
                case RECYCLER_VIEW_TYPE_NEW_PROFILE_HEADER:
                    volunteerHolder = new HeaderViewHolder(layoutInflater, parent);
                    break;
                case RECYCLER_VIEW_TYPE_NEW_PROFILE:
                    volunteerHolder = new TitleViewHolder(layoutInflater, parent);
                    break;
                default:
                    volunteerHolder = new FooterViewHolder(layoutInflater, parent);
                    break;
            }

            return volunteerHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull VolunteerHolder volunteerHolder, int position) {
            // Only the existing-profiles header, profile rows and the new-profile header need
            // binding; the no-profiles header and the add row set their content in their
            // constructors, and the footer has none.
            int positionViewType = mViewTypes.get(position);

            switch (positionViewType) {
                case RECYCLER_VIEW_TYPE_EXISTING_PROFILES_HEADER:
                    HeaderViewHolder headerViewHolder1 = (HeaderViewHolder) volunteerHolder;

                    headerViewHolder1.bind(getString(AppResources.string.volunteer_textview_header_rides_offered));
                    break;
                case RECYCLER_VIEW_TYPE_PROFILE:
                    // Offsets past the header at position 0, e.g. position 2 shows profile index
                    // 1; an index out of range binds null, which leaves a blank row.
                    int profilePosition = position - 1;
                    VolunteerProfile volunteerProfile;

                    if (profilePosition >= 0 && profilePosition < mProfiles.size()) {
                        volunteerProfile = mProfiles.get(profilePosition);
                    }
                    else {
                        volunteerProfile = null;
                    }

                    TitleSubtitleViewHolder volunteerProfileViewHolder = (TitleSubtitleViewHolder) volunteerHolder;

                    volunteerProfileViewHolder.bind(volunteerProfile);
                    break;
                case RECYCLER_VIEW_TYPE_NEW_PROFILE_HEADER:
                    HeaderViewHolder headerViewHolder2 = (HeaderViewHolder) volunteerHolder;

                    // The second header is given an empty string, so it shows no text.
                    headerViewHolder2.bind("");
                    break;
            }

        }

        @Override
        public int getItemViewType(int position) {

            return mViewTypes.get(position);
        }

        @Override
        public int getItemCount() {

            return mViewTypes.size();
        }

        /**
         * Rebuilds the row list. With two profiles it gives existing-profiles header, profile,
         * profile, new-profile header, add row and footer, six rows in all. When nothing has
         * loaded yet (no updated date) or the list is null or empty, it gives the no-profiles
         * header, add row and footer.
         */
        void updateProfiles() {
            // Reset to an empty list so the profile branch of binding finds nothing when no
            // profiles are loaded.
            mProfiles = new ArrayList<>();
            mViewTypes.clear();

            if (VolunteerProfiles.get().getUpdatedDate() == null || VolunteerProfiles.get().getProfiles() == null || VolunteerProfiles.get().getProfiles().isEmpty()) {
                mViewTypes.add(RECYCLER_VIEW_TYPE_NO_PROFILES_HEADER);
            }
            else {
                mProfiles = VolunteerProfiles.get().getProfiles();

                mViewTypes.add(RECYCLER_VIEW_TYPE_EXISTING_PROFILES_HEADER);

                if (mProfiles != null && !mProfiles.isEmpty()) {
                    for (VolunteerProfile volunteerProfile : mProfiles) {
                        mViewTypes.add(RECYCLER_VIEW_TYPE_PROFILE);
                    }
                }

                mViewTypes.add(RECYCLER_VIEW_TYPE_NEW_PROFILE_HEADER);
            }

            // The add row and the footer close the list in both branches.
            mViewTypes.add(RECYCLER_VIEW_TYPE_NEW_PROFILE);
            mViewTypes.add(RECYCLER_VIEW_TYPE_FOOTER);
        }
    }

    /**
     * Base holder: inflates the row's layout without attaching it and makes itself the row's click
     * listener. The default onClick does nothing, so rows only react where a subclass overrides
     * it.
     */
    private abstract static class VolunteerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private VolunteerHolder(LayoutInflater inflater, ViewGroup parent, int layoutId) {
            super(inflater.inflate(layoutId, parent, false));

            itemView.setOnClickListener(this);
        }

        @CallSuper
        @Override
        public void onClick(View view) {
            // Do nothing
        }
    }

    /**
     * Header shown when there are no profiles. Its text embeds a link phrase that is made tappable
     * by locating the phrase with indexOf and spanning it. LinkMovementMethod is what routes taps
     * to the ClickableSpan. The header string must contain the link phrase, because indexOf
     * returns -1 otherwise and setSpan rejects a negative start.
     */
    private class HeaderTextViewViewHolder extends VolunteerHolder {

        private HeaderTextViewViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_header_text);

            TextView headerTextView = itemView.findViewById(AppResources.id.list_header_textview);
            headerTextView.setMovementMethod(LinkMovementMethod.getInstance());

            itemView.setClickable(false);
            headerTextView.setClickable(false);

            String linkText = getString(AppResources.string.volunteer_header_link_text);
            String allText = getString(AppResources.string.volunteer_header_text, linkText);
            SpannableString spannableString = new SpannableString(allText);

            int linkTextIndex = allText.indexOf(linkText);

            spannableString.setSpan(explainVolunteeringClickableSpan(), linkTextIndex, linkTextIndex + linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            headerTextView.setText(spannableString);
        }
    }

    /**
     * Plain, non-clickable header whose text is supplied by bind.
     */
    private class HeaderViewHolder extends VolunteerHolder {
        private final TextView mTextView;

        private HeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_header);

            mTextView = itemView.findViewById(AppResources.id.list_header_textview);

            itemView.setClickable(false);
            mTextView.setClickable(false);
        }

        private void bind(String text) {

            mTextView.setText(text);
        }
    }

    /**
     * The add-a-ride row. Its label is chosen once, in the constructor, by whether any profiles
     * exist, and a tap opens an empty profile in edit mode.
     */
    private class TitleViewHolder extends VolunteerHolder {

        private TitleViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_title);

            itemView.setOnClickListener(this);

            TextView textView = itemView.findViewById(AppResources.id.list_item_title_textview);

            if (!VolunteerProfiles.get().getProfiles().isEmpty()) {
                textView.setText(getString(AppResources.string.volunteer_textview_volunteer_another_ride));
            }
            else {
                textView.setText(getString(AppResources.string.volunteer_textview_volunteer_a_ride));
            }
        }

        @Override
        public void onClick(View view) {
            addNewVolunteerProfile();
        }
    }

    /**
     * Profile row; it keeps the bound profile so the swipe and click handlers know which profile
     * to act on.
     */
    private class TitleSubtitleViewHolder extends VolunteerHolder {
        private VolunteerProfile mVolunteerProfile;

        private final TextView mTitleTextView;
        private final TextView mSubtitletextView;

        /**
         * The layer that swipe gestures move; see the ItemTouchHelper callbacks in onCreateView.
         */
        private final View mForegroundView;

        private TitleSubtitleViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_title_subtitle_image);

            mTitleTextView = itemView.findViewById(AppResources.id.title_textview);
            mSubtitletextView = itemView.findViewById(AppResources.id.subtitle_textview);
            mForegroundView = itemView.findViewById(AppResources.id.view_foreground);
        }

        /**
         * Title is the profile name. The subtitle reads pickup, the localized word for "to", then
         * dropoff, such as "Airport to Downtown". It stays blank if either place is missing. A
         * null profile blanks both lines.
         */
        private void bind(VolunteerProfile volunteerProfile) {
            mVolunteerProfile = volunteerProfile;

            String titleText;
            String subtitleText;

            if (mVolunteerProfile != null) {
                titleText = mVolunteerProfile.getName();

                if (mVolunteerProfile.getPickup() != null && mVolunteerProfile.getDropoff() != null) {
                    subtitleText = mVolunteerProfile.getPickup().displayName() + " " + getString(AppResources.string.global_textview_word_to) + " " + mVolunteerProfile.getDropoff().displayName();
                }
                else {
                    subtitleText = "";
                }
            }
            else {
                titleText = "";
                subtitleText = "";
            }

            mTitleTextView.setText(titleText);
            mSubtitletextView.setText(subtitleText);
        }

        @Override
        public void onClick(View view) {
            // Only profiles with an ID above zero open the options sheet; other rows ignore taps.
            if (mVolunteerProfile != null && mVolunteerProfile.getProfileId() > 0) {
                mSelectedVolunteerProfile = mVolunteerProfile;

                showVolunteerProfileOptions();
            }
        }
    }

    /**
     * Closing row with no content to bind and no click handling.
     */
    private class FooterViewHolder extends VolunteerHolder {

        private FooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_footer);

            itemView.setClickable(false);
        }
    }
}
