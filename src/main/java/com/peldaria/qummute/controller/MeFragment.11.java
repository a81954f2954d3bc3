package com.peldaria.qummute.controller;

import android.animation.ValueAnimator;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Dashboard;
import com.peldaria.qummute.model.DashboardBadges;
import com.peldaria.qummute.model.DashboardImpact;
import com.peldaria.qummute.view.BaseSpinner;
import com.peldaria.qummute.view.Format;
import com.peldaria.qummute.view.GraphicUtilities;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import java.util.List;

public class MeFragment extends BaseFragment {

    // User Interface
    private int mDashboardColorResource;
    private ProgressBar mProgressBar;

    private class DashboardImpactViewHolder extends MeHolder {
        private final ConstraintLayout mMenusLayout;
        private final ImageView mMenuIcon;
        private final ImageView mPinIcon;
        private final List<ImageView> mImpactIcons;
        private final List<TextView> mImpactAnalogies;
        private final List<ImageView> mImpactMenus;
        private final List<Drawable> mImpactMenuUpChevrons;
        private final List<Drawable> mImpactMenuDownChevrons;
        private Drawable mImpactLastRowIconBackgroundClosed;
        private Drawable mImpactLastRowIconBackgroundOpen;
        private Drawable mPinUnselected;
        private Drawable mPinSelected;
        private Drawable mDownChevron;
        private Drawable mUpChevron;

        /**
         * An empty analogy hides the row's menu chevron with INVISIBLE rather than GONE, so the
         * row keeps its layout while offering nothing to expand.
         */
        private void updateAnalogy(int index, int impactType, double impactAmount) {
            String analogy = DashboardImpact.get(getActivity()).analogy(impactType, impactAmount);
            mImpactAnalogies.get(index).setText(analogy);
            if (analogy.isEmpty()) {
                mImpactMenus.get(index).setVisibility(View.INVISIBLE);
            } else {
                mImpactMenus.get(index).setVisibility(View.VISIBLE);
            }
        }

        private void hideAnalogies() {
            for (TextView view: mImpactAnalogies) {
                hideAnalogy(view, false);
            }
        }

        private void hideAnalogy(final View view, boolean animated) {
            updateImpactMenu(view, false);
            final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Animates from whatever height the row has now, so a row caught mid-expansion
            // collapses smoothly from that point rather than jumping.
            ValueAnimator animator = ValueAnimator.ofInt(layoutParams.height, 0);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    layoutParams.height = (Integer) valueAnimator.getAnimatedValue();
                    view.requestLayout();
                }
            });
            // A zero duration applies the collapse at once, which is how hideAnalogies resets
            // every row without visible motion.
            animator.setDuration(animated ? 300 : 0);
            animator.start();
        }

        /**
         * Expands the row from its current height to the height it needs when measured at the
         * parent's width with unbounded height, so wrapped text gets its full size before the
         * animation targets it.
         */
        private void showAnalogy(final View view) {
            updateImpactMenu(view, true);
            view.requestLayout();
            // The width must be EXACTLY the parent's width, otherwise a long analogy would measure
            // as one unwrapped line and the target height would be too small.
            final int widthSpec = View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).
                    getWidth(), View.MeasureSpec.EXACTLY);
            final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, heightSpec);
            final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            ValueAnimator animator = ValueAnimator.ofInt(layoutParams.height,
                    view.getMeasuredHeight());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    layoutParams.height = (Integer) valueAnimator.getAnimatedValue();
                    view.requestLayout();
                }
            });
            animator.setDuration(300);
            animator.start();
        }

        /**
         * Every row is reset on each call, so only the row that matches the view and is being
         * selected gets the up chevron; all others return to the down chevron. Views that are not
         * TextViews change nothing.
         */
        private void updateImpactMenu(View view, boolean selected) {
            if (view instanceof TextView) {
                for (int i=0;i<mImpactAnalogies.size();i++) {
                    if (mImpactAnalogies.get(i) == view && selected) {
                        mImpactMenus.get(i).setImageDrawable(mImpactMenuUpChevrons.get(i));
                    } else {
                        mImpactMenus.get(i).setImageDrawable(mImpactMenuDownChevrons.get(i));
                    }
                    // The last row's icon has its own open and closed backgrounds, swapped with
                    // its chevron so its appearance follows whether its analogy is expanded.
                    if (i == mImpactAnalogies.size() - 1) {
                        if (mImpactAnalogies.get(i) == view && selected) {
                            mImpactIcons.get(i).setBackground(mImpactLastRowIconBackgroundOpen);
                        } else {
                            mImpactIcons.get(i).setBackground(mImpactLastRowIconBackgroundClosed);
                        }
                    }
                }
            }
        }

        /**
         * Rows track open or closed state only through layout height: a height above zero means
         * open. Tapping an open row closes it; tapping a closed row first closes any other open
         * row, so at most one analogy is expanded at a time.
         */
        private void selectImpact(View view) {
            if (view.getLayoutParams().height > 0) {
                hideAnalogy(view, true);
            } else {
                View openAnalogyView = null;
                // Only the first open row is found and closed, which is enough because this method
                // never leaves more than one open.
                for (View analogyView: mImpactAnalogies) {
                    if (analogyView.getLayoutParams().height > 0) {
                        openAnalogyView = analogyView;
                        break;
                    }
                }
                if (openAnalogyView != null) {
                    hideAnalogy(openAnalogyView, true);
                }
                showAnalogy(view);
            }
        }

        private void updatePinIcon() {
            // Without an activity the pin is drawn as unpinned, because the pinned state cannot be
            // read.
            if (getActivity() !=null && DashboardImpact.get(getActivity()).showingPinnedView()) {
                mPinIcon.setImageDrawable(mPinSelected);
                mPinIcon.setContentDescription(getString(AppResources.string.global_imageview_content_description_pinned_view));
            } else {
                mPinIcon.setImageDrawable(mPinUnselected);
                mPinIcon.setContentDescription(getString(AppResources.string.global_imageview_content_description_unpinned_view));
            }
        }

        private void updateMenus() {
            if (mMenusLayout.getVisibility() == View.VISIBLE) {
                mMenuIcon.setImageDrawable(mUpChevron);
                mMenuIcon.setContentDescription(getString(AppResources.string.global_imageview_content_description_hide_options));
                // Opening the options menu may place it below the visible area, so the list is
                // checked and scrolled to this holder's position.
                checkToScrollAndShowMenus(getLayoutPosition());
            } else {
                mMenuIcon.setImageDrawable(mDownChevron);
                mMenuIcon.setContentDescription(getString(AppResources.string.global_imageview_content_description_show_options));
            }
        }
    }

    private class DashboardBadgesViewHolder extends MeHolder {
        private final ConstraintLayout mBadgesLayout;
        private final TextView mStatusErrorTextView;
        private final ProgressBar mProgressBar;
        private final ImageView mShareIcon;
        private final ImageView mBadgeImageView;
        private final TextView mBadgeTitle;
        private final TextView mBadgeDescription;
        private final TextView mBadgeCount;
        private final TextView mEarnedTextView;
        private Drawable mEarnedBadgeBackground;
        private Drawable mEarnedBadgeSelectedBackground;
        private final TextView mAvailableTextView;
        private Drawable mAvailableBadgeBackground;
        private Drawable mAvailableBadgeSelectedBackground;
        private int mEarnedBadgeIndex;
        private int mAvailableBadgeIndex;

        private DashboardBadgesViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_dashboard_badges);

            mBadgesLayout = itemView.findViewById(AppResources.id.badges_container);
            ConstraintLayout badgeContainer = itemView.findViewById(AppResources.id.badge_container);
            ImageView headerModeIcon = itemView.findViewById(AppResources.id.header_mode_icon);
            ImageView pinIcon = itemView.findViewById(AppResources.id.pin_icon);
            mShareIcon = itemView.findViewById(AppResources.id.share_icon);
            ImageView menuIcon = itemView.findViewById(AppResources.id.menu_icon);
            mProgressBar = itemView.findViewById(AppResources.id.progress_bar);
            mStatusErrorTextView = itemView.findViewById(AppResources.id.error_text);
            mBadgeImageView = itemView.findViewById(AppResources.id.badge_image_view);
            mBadgeTitle = itemView.findViewById(AppResources.id.badge_title);
            mBadgeDescription = itemView.findViewById(AppResources.id.badge_description);
            mBadgeCount = itemView.findViewById(AppResources.id.badge_count);
            ImageView prevArrow = itemView.findViewById(AppResources.id.badge_prev_arrow);
            ImageView nextArrow = itemView.findViewById(AppResources.id.badge_next_arrow);
            mEarnedTextView = itemView.findViewById(AppResources.id.badge_earned_button);
            mAvailableTextView = itemView.findViewById(AppResources.id.badge_available_button);

            if (getActivity() != null) {
                mEarnedBadgeBackground = ContextCompat.getDrawable(getActivity(), AppResources.drawable.badge_unselected_earned);
                mEarnedBadgeSelectedBackground = ContextCompat.getDrawable(getActivity(), AppResources.drawable.badge_selected_earned);
                mAvailableBadgeBackground = ContextCompat.getDrawable(getActivity(), AppResources.drawable.badge_unselected_available);
                mAvailableBadgeSelectedBackground = ContextCompat.getDrawable(getActivity(), AppResources.drawable.badge_selected_available);
            }

            pinIcon.setVisibility(View.GONE);
            menuIcon.setVisibility(View.GONE);
            if (getActivity() != null) {
                Drawable badgeIcon = ContextCompat.getDrawable(getActivity(), AppResources.drawable.ic_badge);
                GraphicUtilities.colorDrawable(getActivity(), badgeIcon, mDashboardColorResource);
                headerModeIcon.setImageDrawable(badgeIcon);
            }
            if (getActivity() != null) {
                GraphicUtilities.colorImageView(getActivity(), mShareIcon, mDashboardColorResource);
            }
            if (getActivity() != null) {
                GraphicUtilities.colorImageView(getActivity(), prevArrow, mDashboardColorResource);
                GraphicUtilities.colorImageView(getActivity(), nextArrow, mDashboardColorResource);
            }
            // The badges, spinner and error start INVISIBLE, and the share icon starts transparent
            // and disabled until earned badges are selected in updateBadgeTypeButtons.
            mBadgesLayout.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
            mStatusErrorTextView.setVisibility(View.INVISIBLE);
            mShareIcon.setImageAlpha(0);
            mShareIcon.setEnabled(false);
            mStatusErrorTextView.setClickable(true);
            TextView headerTextView = itemView.findViewById(AppResources.id.header_text);
            headerTextView.setText(getString(AppResources.string.dashboard_badges_title).toUpperCase());
            String pleaseTryAgainText = getString(AppResources.string.dashboard_textview_error_please_try_again);
            String errorDownloadingText = getString(AppResources.string.dashboard_textview_error_downloading) + " " + pleaseTryAgainText;
            SpannableString spannableString = new SpannableString(errorDownloadingText);
            // The retry phrase is appended to the message, so indexOf finds it at the end and only
            // that phrase is underlined as the tap target.
            int startPosition = errorDownloadingText.indexOf(pleaseTryAgainText);
            int endPosition = startPosition + pleaseTryAgainText.length();
            spannableString.setSpan(new UnderlineSpan(), startPosition, endPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mStatusErrorTextView.setText(spannableString);
            mStatusErrorTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fetchBadges();
                }
            });

            mShareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sharing is offered only for earned badges; the index is bounds-checked
                    // because the earned list can change size between fetches. An empty link skips
                    // both the share sheet and the share report.
                    if (mEarnedBadgeIndex >= 0 && mEarnedBadgeIndex < DashboardBadges.get(getActivity()).getEarnedBadges().size()) {
                        DashboardBadges.DashboardBadge dashboardBadge = DashboardBadges.get(getActivity()).getEarnedBadges().get(mEarnedBadgeIndex);
                        String link = Dashboard.get(getActivity()).shareBadgeLink(dashboardBadge.getId());
                        if (!link.isEmpty()) {
                            showShareSheet(link);
                            DashboardBadges.get(getActivity()).postShare(dashboardBadge.getId(), null);
                        }
                    }
                }
            });
            prevArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPreviousBadge();
                }
            });
            nextArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNextBadge();
                }
            });
            // Swiping across the badge shows the previous or next badge, once per gesture.
            badgeContainer.setOnTouchListener(new View.OnTouchListener() {
                private float x1;
                private float x2;
                private float dx;
                private boolean notified;

                public boolean onTouch(View v, MotionEvent event) {
                    // The gesture is always consumed by returning true, so the container keeps
                    // receiving MOVE events. Only the first MOVE after DOWN with nonzero
                    // horizontal distance triggers a change; a rightward drag shows the previous
                    // badge and a leftward drag the next.
                    switch(event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            x1 = event.getX();
                            notified = false;
                            break;
                        case MotionEvent.ACTION_UP:
                            break;
                        case MotionEvent.ACTION_MOVE:
                            x2 = event.getX();
                            dx = x2 - x1;
                            if (dx > 0 && !notified) {
                                notified = true;
                                showPreviousBadge();
                            } else if (dx < 0 && !notified) {
                                notified = true;
                                showNextBadge();
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            break;
                    }
                    return true;
                }
            });
            // Badge type 1 is the earned badges, type 2 the available ones.
            mEarnedTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectBadgesType(1);
                }
            });
            mAvailableTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectBadgesType(2);
                }
            });

            fetchBadges();
        }

        /**
         * With no updated date the badges were never loaded: a running request shows the spinner,
         * no request and no error starts one, and otherwise the result or stored error is shown.
         */
        private void bind(int position) {
            super.bind(position);
            if (DashboardBadges.get(getActivity()).isGettingBadges() && DashboardBadges.get(getActivity()).getUpdatedDate() == null) {
                fetchingBadges();
            } else if (DashboardBadges.get(getActivity()).getUpdatedDate() == null && DashboardBadges.get(getActivity()).getErrorGettingBadges() == null) {
                fetchBadges();
            } else {
                doneFetchingBadges(DashboardBadges.get(getActivity()).getErrorGettingBadges());
            }
        }

        private void fetchBadges() {
            fetchingBadges();
            DashboardBadges.get(getActivity()).fetchBadges(null);
        }

        private void fetchingBadges() {
            mBadgesLayout.setVisibility(View.INVISIBLE);
            mStatusErrorTextView.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        private void doneFetchingBadges(Exception error) {
            mProgressBar.setVisibility(View.INVISIBLE);
            if (error != null) {
                mStatusErrorTextView.setVisibility(View.VISIBLE);
            } else {
                updateBadges();
            }
        }

        /**
         * Moving past the last badge wraps to index 0. With an empty list the index is set to 0,
         * and updateBadge's bounds check leaves the display unchanged.
         */
        private void showNextBadge() {
            if (DashboardBadges.get(getActivity()).getSelectedBadgeType() == 1) {
                if (mEarnedBadgeIndex < DashboardBadges.get(getActivity()).getEarnedBadges().size() - 1) {
                    mEarnedBadgeIndex++;
                } else {
                    mEarnedBadgeIndex = 0;
                }
                updateBadge();
            } else {
                if (mAvailableBadgeIndex < DashboardBadges.get(getActivity()).getAvailableBadges().size() - 1) {
                    mAvailableBadgeIndex++;
                } else {
                    mAvailableBadgeIndex = 0;
                }
                updateBadge();
            }
        }

        /**
         * Moving back from index 0 wraps to the last badge. With an empty list the index becomes
         * -1, which updateBadge's bounds check treats as no badge.
         */
        private void showPreviousBadge() {
            if (DashboardBadges.get(getActivity()).getSelectedBadgeType() == 1) {
                if (mEarnedBadgeIndex > 0) {
                    mEarnedBadgeIndex--;
                } else {
                    mEarnedBadgeIndex = DashboardBadges.get(getActivity()).getEarnedBadges().size() - 1;
                }
                updateBadge();
            } else {
                if (mAvailableBadgeIndex > 0) {
                    mAvailableBadgeIndex--;
                } else {
                    mAvailableBadgeIndex = DashboardBadges.get(getActivity()).getAvailableBadges().size() - 1;
                }
                updateBadge();
            }
        }

        private void updatePreviousNextButtons() {
            int index;
            int count;
            if (DashboardBadges.get(getActivity()).getSelectedBadgeType() == 1) {
                // The counter is 1-based; for example, index 2 of 5 badges reads "3 / 5". An empty
                // list can therefore show "0 / 0" or "1 / 0".
                index = mEarnedBadgeIndex + 1;
                count = DashboardBadges.get(getActivity()).getEarnedBadges().size();
            } else {
                index = mAvailableBadgeIndex + 1;
                count = DashboardBadges.get(getActivity()).getAvailableBadges().size();
            }
            String indexCountText = Format.get().integer(index) + " / " + Format.get().integer(count);
            mBadgeCount.setText(indexCountText);
        }

        private void selectBadgesType(int selectedBadgeType) {
            // Selecting the type that is already selected does nothing, so repeated taps do not
            // reload the badge image.
            if (getActivity() != null && DashboardBadges.get(getActivity()).getSelectedBadgeType() != selectedBadgeType) {
                DashboardBadges.get(getActivity()).setSelectedBadgeType(selectedBadgeType);
                updateBadgeTypeButtons();
                updateBadge();
            }
        }

        private void updateBadgeTypeButtons() {
            if (getActivity() != null) {
                if (DashboardBadges.get(getActivity()).getSelectedBadgeType() == 1) {
                    mEarnedTextView.setBackground(mEarnedBadgeSelectedBackground);
                    mEarnedTextView.setTypeface(null, Typeface.BOLD);
                    mAvailableTextView.setBackground(mAvailableBadgeBackground);
                    mAvailableTextView.setTypeface(null, Typeface.NORMAL);
                    // Share is fully opaque and enabled only while earned badges are shown; with
                    // available badges it is hidden at alpha 0 and disabled.
                    mShareIcon.setImageAlpha(255);
                    mShareIcon.setEnabled(true);
                } else {
                    mEarnedTextView.setBackground(mEarnedBadgeBackground);
                    mEarnedTextView.setTypeface(null, Typeface.NORMAL);
                    mAvailableTextView.setBackground(mAvailableBadgeSelectedBackground);
                    mAvailableTextView.setTypeface(null, Typeface.BOLD);
                    mShareIcon.setImageAlpha(0);
                    mShareIcon.setEnabled(false);
                }
                mEarnedTextView.setText(getString(AppResources.string.dashboard_badges_button_badges_earned, Format.get().integer(DashboardBadges.get(getActivity()).getEarnedBadges().size())));
                mAvailableTextView.setText(getString(AppResources.string.dashboard_badges_button_badges_available, Format.get().integer(DashboardBadges.get(getActivity()).getAvailableBadges().size())));
            }
        }

        private void updateBadge() {
            if (getActivity() != null) {
                updatePreviousNextButtons();
                DashboardBadges.DashboardBadge dashboardBadge = null;
                if (DashboardBadges.get(getActivity()).getSelectedBadgeType() == 1) {
                    if (mEarnedBadgeIndex >= 0 && mEarnedBadgeIndex < DashboardBadges.get(getActivity()).getEarnedBadges().size()) {
                        dashboardBadge = DashboardBadges.get(getActivity()).getEarnedBadges().get(mEarnedBadgeIndex);
                    }
                } else {
                    if (mAvailableBadgeIndex >= 0 && mAvailableBadgeIndex < DashboardBadges.get(getActivity()).getAvailableBadges().size()) {
                        dashboardBadge = DashboardBadges.get(getActivity()).getAvailableBadges().get(mAvailableBadgeIndex);
                    }
                }
                // When the index is out of range, the title, description and image keep the
                // previous badge's content. An empty image URL also leaves the old image in place.
                if (dashboardBadge != null) {
                    mBadgeTitle.setText(dashboardBadge.getName());
                    mBadgeDescription.setText(dashboardBadge.getDescription());
                    String imageLightUrlString = dashboardBadge.getImageLightUrlString();
                    if (!imageLightUrlString.isEmpty()) {
                        // The holder's spinner covers the image while it loads. Both callbacks
                        // hide the spinner and return false so Glide still updates the target; a
                        // failed load leaves the image hidden.
                        mBadgeImageView.setVisibility(View.INVISIBLE);
                        mProgressBar.setVisibility(View.VISIBLE);
                        Glide.with(MeFragment.this).load(imageLightUrlString).listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                mBadgeImageView.setVisibility(View.INVISIBLE);
                                mProgressBar.setVisibility(View.INVISIBLE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                mBadgeImageView.setVisibility(View.VISIBLE);
                                mProgressBar.setVisibility(View.INVISIBLE);
                                return false;
                            }
                        }).into(mBadgeImageView);
                    }
                }
            }
        }

        /**
         * The badge container becomes visible only after the buttons and the current badge are
         * filled, so stale content is not shown first.
         */
        private void updateBadges() {
            if (getActivity() != null) {
                updateBadgeTypeButtons();
                updateBadge();
                mBadgesLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private class DashboardActivityViewHolder extends MeHolder
            implements OnChartValueSelectedListener {
        private final BarChart mChartOverTime = itemView.findViewById(AppResources.id.bar_chart);
        private final ConstraintLayout mChartOverTimeLayout = itemView.findViewById(AppResources.id.chart_over_time_container);
        private final PieChart mChartByMode = itemView.findViewById(AppResources.id.pie_chart);
        private final ConstraintLayout mChartByModeLayout = itemView.findViewById(AppResources.id.chart_by_mode_container);
        private final BaseSpinner mModeSpinner = itemView.findViewById(AppResources.id.menu_1);
        /**
         * A Handler made with no Looper uses the current thread's Looper, so this holder must be
         * created on the main thread.
         */
        private final Handler mChartSelectionHandler =  new Handler();
        private Runnable mChartSelectionRunnable;

    }

}
