package com.peldaria.qummute.controller;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Dashboard;
import com.peldaria.qummute.model.DashboardStatus;
import com.peldaria.qummute.model.User;
import com.peldaria.qummute.view.BaseSpinner;
import com.peldaria.qummute.view.Format;
import com.peldaria.qummute.view.GraphicUtilities;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class MeFragment extends BaseFragment {

    private int mDashboardColorResource;

    private class DashboardStatusViewHolder extends MeHolder {

        private final ConstraintLayout mChartLayout = itemView.findViewById(AppResources.id.chart_container);
        private final PieChart mChart = itemView.findViewById(AppResources.id.pie_chart);
        private final BaseSpinner mCompetitorSpinner = itemView.findViewById(AppResources.id.menu_2);
        private final BaseSpinner mCompetitorOrgLocationSpinner = itemView.findViewById(AppResources.id.menu_3);
        private final ImageView mPinIcon = itemView.findViewById(AppResources.id.pin_icon);
        private final ImageView mMenuIcon = itemView.findViewById(AppResources.id.menu_icon);
        private final ConstraintLayout mMenusLayout = itemView.findViewById(AppResources.id.menus_container);
        private final TextView mSummaryTextView = itemView.findViewById(AppResources.id.summary_text_view);

        private Drawable mPinUnselected;
        private Drawable mPinSelected;
        private Drawable mDownChevron;
        private Drawable mUpChevron;

        private void updateStatusPieChart() {

            // The chart needs an activity for its singletons and colors; with no activity the
            // chart is left as it was.
            if (getActivity() != null) {

                ArrayList<PieEntry> pieEntries = new ArrayList<>();
                ArrayList<Integer> chartColors = new ArrayList<>();

                double userResult = DashboardStatus.get(getActivity()).getUserResult();

                // A zero or negative result falls through to a single full gray slice, so the
                // chart never gets a zero-sized or negative slice.
                if (userResult > 0) {

                    pieEntries.add(new PieEntry((float) userResult, ""));
                    // The two slices add up to 1, so userResult is taken as a fraction; 0.25 gives
                    // a quarter in the metric color and 0.75 in light gray. A result above 1 would
                    // give the gray slice a negative value.
                    pieEntries.add(new PieEntry((float) (1 - userResult), ""));

                    int metric = DashboardStatus.get(getActivity()).getSelectedMetric();
                    int dashColorResource = Dashboard.get(getActivity()).metricColor(metric);
                    chartColors.add(getActivity().getColor(dashColorResource));
                    chartColors.add(getActivity().getColor(AppResources.color.colorGrayLight));

                } else {

                    // One entry of weight 1 fills the whole ring in gray when there is no result
                    // to show.
                    pieEntries.add(new PieEntry(1, ""));
                    chartColors.add(getActivity().getColor(AppResources.color.colorGrayLight));
                }

                PieDataSet pieDataSet = new PieDataSet(pieEntries, "");
                pieDataSet.setSliceSpace(4);
                pieDataSet.setDrawValues(false);
                // Colors are matched to entries by index, so the metric color must stay first to
                // paint the user slice.
                pieDataSet.setColors(chartColors);

                PieData pieData = new PieData(pieDataSet);
                mChart.setData(pieData);
                // Clears any highlight left from earlier data so no slice stays selected after the
                // data is replaced.
                mChart.highlightValues(null);
                mChartLayout.setVisibility(View.VISIBLE);
                // Redraw with the new data, then animate over 300 ms on each axis.
                mChart.invalidate();
                mChart.animateXY(300, 300);
            }
        }

        private void updatePinIcon() {

            // With no activity the pin falls back to the unselected state instead of reading the
            // pinned flag.
            if (getActivity() != null && DashboardStatus.get(getActivity()).showingPinnedView()) {

                mPinIcon.setImageDrawable(mPinSelected);
                mPinIcon.setContentDescription(getString(
                        AppResources.string.global_imageview_content_description_pinned_view));
            } else {

                mPinIcon.setImageDrawable(mPinUnselected);
                mPinIcon.setContentDescription(getString(
                        AppResources.string.global_imageview_content_description_unpinned_view));
            }
        }

        /**
         * The chevron follows the current menu visibility, so toggle that visibility before
         * calling this.
         */
        private void updateMenus() {

            // The organization location menu is only shown for competitor option 2.
            if (DashboardStatus.get(getActivity()).getSelectedCompetitor() == 2){
                mCompetitorOrgLocationSpinner.setVisibility(View.VISIBLE);
            }else{
                mCompetitorOrgLocationSpinner.setVisibility(View.GONE);
            }

            if (mMenusLayout.getVisibility() == View.VISIBLE) {

                mMenuIcon.setImageDrawable(mUpChevron);
                mMenuIcon.setContentDescription(getString(
                        AppResources.string.global_imageview_content_description_hide_options));

                // Only scroll when the menus are open, so that the list can bring the expanded
                // options into view.
                checkToScrollAndShowMenus(getLayoutPosition());

            } else {

                mMenuIcon.setImageDrawable(mDownChevron);
                mMenuIcon.setContentDescription(getString(
                        AppResources.string.global_imageview_content_description_show_options));
            }
        }

        private void updateStatusSummary() {

           mSummaryTextView.setText(DashboardStatus.get(getActivity()).summary());
        }

        private void updateStatusCenterText() {

            String statusText = Format.get().percentString(DashboardStatus.get(getActivity())
                    .getUserResult());

            SpannableString spannableString = new SpannableString(statusText);
            // indexOf of the string in itself is always 0, so the spans below cover the whole
            // percent text, including an empty string where both indices are 0.
            int startIndex = statusText.indexOf(statusText);
            int endIndex = startIndex + statusText.length();

            // The percent text is shown 1.6 times larger, in bold black, at the center of the
            // chart.
            spannableString.setSpan(new RelativeSizeSpan(1.6f),
                    startIndex, endIndex, 0);
            spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), startIndex, endIndex, 0);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, 0);

            mChart.setCenterText(spannableString);
        }

        private void updateCompetitorMenu() {

            int selectedCompetitor = DashboardStatus.get(getActivity()).getSelectedCompetitor();

            // The spinner index is the position in the competitor list, not the competitor value,
            // so the list is searched for a match.
            for (int i = 0; i < Dashboard.get(getActivity()).getCompetitors().size(); i++) {

                if (Dashboard.get(getActivity()).getCompetitors().get(i).getCompetitor()
                        == selectedCompetitor) {

                    mCompetitorSpinner.setSelection(i);
                    // Stops at the first match; if none matches, the spinner keeps its current
                    // selection.
                    return;
                }
            }
        }

        private void updateCompetitorOrgLocationMenu() {

            int selectedCompetitorOrgLocation = DashboardStatus.get(getActivity())
                    .getSelectedCompetitorOrgLocation();

            // Same lookup by location id; the spinner's current selection stays if no location
            // matches.
            for (int i = 0; i < Dashboard.get(getActivity()).getCompetitorOrgLocations().size(); i++) {

                if (Dashboard.get(getActivity()).getCompetitorOrgLocations().get(i).getLocationId()
                        == selectedCompetitorOrgLocation) {

                    mCompetitorOrgLocationSpinner.setSelection(i);
                    return;
                }
            }
        }
    }

    private class DashboardPointsViewHolder extends MeHolder {

        private final TextView mPointsAwardedTextView;
        private final TextView mPointsBalanceTextView;

        private DashboardPointsViewHolder(LayoutInflater inflater, ViewGroup parent) {

            super(inflater, parent, AppResources.layout.list_item_dashboard_points);

            ImageView iconPointsAwarded = itemView.findViewById(AppResources.id
                    .header_points_awarded_mode_icon);
            ImageView iconPointsBalance = itemView.findViewById(AppResources.id
                    .header_points_balance_mode_icon);

            mPointsAwardedTextView = itemView.findViewById(AppResources.id.value_points_awarded);
            mPointsBalanceTextView = itemView.findViewById(AppResources.id.value_points_balance);

            // Tinting needs an activity; without one the icons keep their default color.
            if (getActivity() != null) {

                // Both point icons take the color held in mDashboardColorResource, so it must be
                // set before this holder is built.
                GraphicUtilities.colorImageView(getActivity(), iconPointsAwarded,
                        mDashboardColorResource);

                GraphicUtilities.colorImageView(getActivity(), iconPointsBalance,
                        mDashboardColorResource);
            }
        }

        private void bind(int position) {

            // Base binding runs first, then the point values are refreshed from the user.
            super.bind(position);

            mPointsAwardedTextView.setText(Format.get().points(User.get(getActivity())
                    .getPointsAwarded()));
            mPointsBalanceTextView.setText(Format.get().points(User.get(getActivity())
                    .getPointsBalance()));
        }
    }

    private class DashboardImpactViewHolder extends MeHolder {

        private final ConstraintLayout mImpactLayout = itemView.findViewById(AppResources.id.impact_container);
        private final BaseSpinner mTimePeriodSpinner = itemView.findViewById(AppResources.id.menu_1);

        private final ImageView mPinIcon;
        private final ImageView mShareIcon;
        private final ImageView mMenuIcon;

        private final ProgressBar mProgressBar;
        private final TextView mStatusErrorTextView;
        private final ConstraintLayout mMenusLayout;
        private final TextView mSummaryTextView;

        private final List<ImageView> mImpactIcons;
        private final List<TextView> mImpactValues;
        private final List<TextView> mImpactLabels;
        private final List<TextView> mImpactAnalogies;

        private final List<ImageView> mImpactMenus;
        private final List<Drawable> mImpactMenuDownChevrons;
        private final List<Drawable> mImpactMenuUpChevrons;

        private Drawable mImpactLastRowIconBackgroundClosed;
        private Drawable mImpactLastRowIconBackgroundOpen;

        private Drawable mPinUnselected;
        private Drawable mPinSelected;
        private Drawable mDownChevron;
        private Drawable mUpChevron;
    }
}
