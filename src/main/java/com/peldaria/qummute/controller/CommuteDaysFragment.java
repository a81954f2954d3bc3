package com.peldaria.qummute.controller;

import android.graphics.PorterDuff;
import android.os.Bundle;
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
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Calendar;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user toggle the days of the week as commute days and, on save, hands the list to the
 * ProfileFragment or RidesCriteriaFragment shown in the overlay container.
 */
public class CommuteDaysFragment extends BaseFragment {
    private static final String TAG = "QM_CommuteDaysFragment";
    private static final String ARGUMENT_SELECTED_COMMUTE_DAYS = "selected_commute_days";

    // The type of recycler views to create.
    private static final int RECYCLER_VIEW_TYPE_TITLE = 1;
    /**
     * View type values used by the adapter; any type other than the title type builds a footer.
     */
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 4;

    // The container type of this fragment.
    public static final int FRAGMENT_CONTAINER_TYPE = 3;

    // Member variables needed.
    private MenuItem mSaveMenuItem;
    private CommuteDayAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private Menu mOptionsMenu;
    private boolean mChangedCommuteDays;
    private boolean mRefreshAdapter;
    private boolean mFragmentAnimating;
    private List<Integer> mSelectedCommuteDays;

    /**
     * A null or empty list is not stored, so onCreate falls back to an empty list; the copy keeps
     * later edits here from reaching the caller's list.
     */
    public static CommuteDaysFragment newInstance(List<Integer> selectedCommuteDays) {
        Bundle args = new Bundle();
        if (selectedCommuteDays != null && !selectedCommuteDays.isEmpty()) {
            args.putSerializable(ARGUMENT_SELECTED_COMMUTE_DAYS, new ArrayList<>(selectedCommuteDays));
        }

        // Create the fragment and set the arguments.
        CommuteDaysFragment fragment = new CommuteDaysFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check if arguments were passed into the fragment.
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey(ARGUMENT_SELECTED_COMMUTE_DAYS)) {
            mSelectedCommuteDays = (ArrayList<Integer>) arguments.getSerializable(ARGUMENT_SELECTED_COMMUTE_DAYS);
        }
        // From here on mSelectedCommuteDays is never null, and the view holders rely on that.
        if (mSelectedCommuteDays == null) {
            mSelectedCommuteDays = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the view and match the background.
        View view = inflater.inflate(AppResources.layout.fragment_recyclerview, container, false);
        matchActivityBackgroundColor(view);

        // Obtain the recycler view and set the linear list layout manager.
        mRecyclerView = view.findViewById(AppResources.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Disable the refresh layout.
        SwipeRefreshLayout refreshLayout = view.findViewById(AppResources.id.swipe_container);
        refreshLayout.setEnabled(false);

        ProgressBar progressBar = view.findViewById(AppResources.id.progress_bar);
        progressBar.setVisibility(View.INVISIBLE);

        // Set the menu provider for the option menu.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                // The menu is kept so onResume can rebuild it; until this callback runs,
                // updateOptionsMenu does nothing.
                mOptionsMenu = menu;
                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                // Handle the option menu item selections.
                if (menuItem == mSaveMenuItem) {
                    // Handle save the commute days based on if changed.
                    saveCommuteDays();
                    return true;
                }
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        // Return the view.
        return view;
    }

    private void updateOptionsMenu() {
        if (getActivity() != null && mOptionsMenu != null) {
            // Inflate the single option menu and set the title of the save item.
            mOptionsMenu.clear();
            getActivity().getMenuInflater().inflate(AppResources.menu.single_option, mOptionsMenu);
            mSaveMenuItem = mOptionsMenu.findItem(AppResources.id.menu_item1);
            if (mSaveMenuItem != null) {
                mSaveMenuItem.setTitle(getString(AppResources.string.global_button_label_save));
            }
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Handle checking if appearing which has the next anim animation as being greater than 0.
        if (nextAnim > 0) {
            // Handle the animation on the fragment by updating the member variable when animating.
            Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Set that this fragment is animating.
                    mFragmentAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Set that this fragment has finished animating as well as update the adapter if needed.
                    mFragmentAnimating = false;
                    // Sets the adapter that was held back while the fragment was animating.
                    if (mRefreshAdapter) {
                        updateAdapter();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // Do nothing as not needing the repeating.
                }
            });
            return animation;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Update the action bar, option menu, title and list.
        showActionBar();
        updateOptionsMenu();
        setTitle();
        updateUI();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void setTitle() {
        // Set the title based on if opened through the profile or rides criteria fragments.
        if (getActivity() != null) {
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(AppResources.id.overlay_fragment_container);
            if (fragment instanceof ProfileFragment) {
                getActivity().setTitle(getString(AppResources.string.commute_days_title));
            } else if (fragment instanceof RidesCriteriaFragment) {
                getActivity().setTitle(getString(AppResources.string.commute_days_title_days_only));
            }
        }
    }

    private void updateUI() {
        // Update the adapter.
        updateAdapter();
    }

    private void updateAdapter() {
        // Only update the adapter if the fragment is added and not animating.
        if (isAdded()) {
            // Setting the adapter in the middle of a transition is delayed: the request is flagged
            // and done in onAnimationEnd.
            if (mFragmentAnimating == false) {
                mRefreshAdapter = false;
                if (mAdapter == null) {
                    mAdapter = new CommuteDayAdapter();
                }
                // The same adapter instance is reused, so selections shown in its rows persist
                // across resumes.
                mRecyclerView.setAdapter(mAdapter);
            } else {
                mRefreshAdapter = true;
            }
        }
    }

    private void saveCommuteDays() {
        // Handle saving the updated commute days on the correct fragment and dismiss regardless.
        if (mChangedCommuteDays && getActivity() != null) {
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(AppResources.id.overlay_fragment_container);
            // The receiver is whichever fragment sits in the overlay container; if it is neither
            // known type, the changes are dropped.
            if (fragment instanceof ProfileFragment) {
                ((ProfileFragment) fragment).changedCommuteDays(mSelectedCommuteDays);
            } else if (fragment instanceof RidesCriteriaFragment) {
                ((RidesCriteriaFragment) fragment).changedCommuteDays(mSelectedCommuteDays);
            }
        }

        // Dismiss the fragment.
        dismissFragment();
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public int getFragmentContainerType() {
        return FRAGMENT_CONTAINER_TYPE;
    }

    private abstract static class CommuteDayHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CommuteDayHolder(LayoutInflater inflater, ViewGroup container, int holderType) {
            super(inflater.inflate(holderType, container, false));
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Do nothing but allow the subclasses to do work.
        }
    }

    private class TitleImageViewHolder extends CommuteDayHolder {
        // Private class member needed.
        private final TextView mTitleTextView;
        private final ImageView mCheckImageView;
        private Integer mCommuteDay;

        private TitleImageViewHolder(LayoutInflater inflater, ViewGroup container) {
            super(inflater, container, AppResources.layout.list_item_title_image);

            // Obtain the title and image views.
            mTitleTextView = itemView.findViewById(AppResources.id.title_textview);
            mCheckImageView = itemView.findViewById(AppResources.id.image_imageview);
            mCheckImageView.setImageResource(AppResources.drawable.ic_checkmark);
            mCheckImageView.setColorFilter(ResourcesCompat.getColor(getResources(), AppResources.color.colorPrimary, null), PorterDuff.Mode.SRC_IN);
            mCheckImageView.setVisibility(View.INVISIBLE);
        }

        /**
         * A day shows as checked when its number appears in the selected list; the list is scanned
         * by value, not by reference.
         */
        private void bind(Integer commuteDay) {
            // Set the title of the button and the commute day associated with this button and determine its selection.
            if (commuteDay != null) {
                mCommuteDay = commuteDay;
                mTitleTextView.setText(Calendar.get().dayOfWeek(mCommuteDay));
                for (Integer selectedCommuteDay : mSelectedCommuteDays) {
                    if (commuteDay.intValue() == selectedCommuteDay.intValue()) {
                        mCheckImageView.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                mCheckImageView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            // Handle the selection of this button based on its current state.
            if (mCheckImageView.getVisibility() == View.VISIBLE) {
                // First find the index of the commute day to remove.
                int removeIndex = -1;
                for (int i=0; i < mSelectedCommuteDays.size(); i++) {
                    if (mSelectedCommuteDays.get(i).intValue() == mCommuteDay.intValue()) {
                        removeIndex = i;
                        break;
                    }
                }

                // Remove the selection.
                if (removeIndex >= 0) {
                    // Removes only the first match; if a day was somehow listed twice, its other
                    // copy stays.
                    mSelectedCommuteDays.remove(removeIndex);
                }

                // Update the image view and mark that changed the commute days.
                mCheckImageView.setVisibility(View.INVISIBLE);
                mChangedCommuteDays = true;
            } else {
                // Add the commute day to the selection and show the check mark.
                mSelectedCommuteDays.add(mCommuteDay);
                mCheckImageView.setVisibility(View.VISIBLE);
                mChangedCommuteDays = true;
            }
        }
    }

    private class FooterViewHolder extends CommuteDayHolder {
        private FooterViewHolder(LayoutInflater inflater, ViewGroup container) {
            super(inflater, container, AppResources.layout.list_item_footer);
            // The footer takes no clicks; its onClick does nothing anyway.
            itemView.setClickable(false);
        }

        private void bind() {
            // Do nothing as no data to bind.
        }
    }

    private class CommuteDayAdapter extends RecyclerView.Adapter<CommuteDayHolder> {
        @Override
        public CommuteDayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            switch (viewType) {
                case RECYCLER_VIEW_TYPE_TITLE:
                    return new TitleImageViewHolder(layoutInflater, parent);
                case RECYCLER_VIEW_TYPE_FOOTER:
                default:
                    return new FooterViewHolder(layoutInflater, parent);
            }
        }

        @Override
        public void onBindViewHolder(CommuteDayHolder holder, int position) {
            // Determine which type of view to bind.
            if (position < 7) {
                ((TitleImageViewHolder) holder).bind(position);
            } else {
                ((FooterViewHolder) holder).bind();
            }
        }

        @Override
        public int getItemCount() {
            // The seven days of the week plus the footer.
            return 8;
        }

        @Override
        public int getItemViewType(int position) {
            // Check for the current position which determines the type to use.
            if (position < 7) {
                return RECYCLER_VIEW_TYPE_TITLE;
            } else {
                return RECYCLER_VIEW_TYPE_FOOTER;
            }
        }
    }
}
