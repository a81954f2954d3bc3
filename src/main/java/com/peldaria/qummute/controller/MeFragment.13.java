package com.peldaria.qummute.controller;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.peldaria.qummute.R;
import com.peldaria.qummute.model.Dashboard;
import com.peldaria.qummute.model.DashboardActivity;
import com.peldaria.qummute.view.BaseSpinner;
import com.peldaria.qummute.view.BaseSpinnerAdapter;
import com.peldaria.qummute.view.Format;
import com.peldaria.qummute.view.GraphicUtilities;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Cards for the dashboard "Me" screen. The activity card shows either a pie chart of trips by mode
 * or a bar chart of trips over time, depending on the selected chart and metric.
 */
public class MeFragment extends BaseFragment {

    private int mDashboardColorInt;

    private ProgressBar mProgressBar;

    private class DashboardActivityViewHolder extends MeHolder implements OnChartValueSelectedListener {

        /**
         * Handler() with no argument uses the looper of the thread that builds the holder. The
         * delayed resets run on that thread.
         */
        private final Handler mChartSelectionHandler = new Handler();
        private Runnable mChartSelectionRunnable;

        private final TextView mActivityErrorTextView;
        private final SwitchCompat mPercentSwitch;
        private final TextView mPercentTextView;
        private final ImageView mShareIcon;
        private final BarChart mChartOverTime = itemView.findViewById(R.id.bar_chart);
        private final ConstraintLayout mChartOverTimeLayout =
                itemView.findViewById(R.id.chart_over_time_container);
        private final TextView mTripsOverTimeTotal =
                itemView.findViewById(R.id.chart_over_time_info_total);
        private final TextView mTripsOverTimeSummary =
                itemView.findViewById(R.id.chart_over_time_info_bottom);
        private final PieChart mChartByMode = itemView.findViewById(R.id.pie_chart);
        private final ConstraintLayout mChartByModeLayout =
                itemView.findViewById(R.id.chart_by_mode_container);

        private final BaseSpinner mModeSpinner = itemView.findViewById(R.id.menu_1);

        private final BaseSpinner mTimePeriodSpinner = itemView.findViewById(R.id.menu_2);

        private final BaseSpinner mChartSpinner = itemView.findViewById(R.id.menu_3);

        private final ProgressBar mProgressBar;

        private final ImageView mModeIcon;
        private Drawable mPinSelected;
        private Drawable mPinUnselected;
        private final ImageView mPinIcon;

        private final ConstraintLayout mMenusLayout;
        private Drawable mDownChevron;
        private Drawable mUpChevron;
        private final ImageView mMenuIcon;

        private DashboardActivityViewHolder(View itemView) {
            super(itemView, MeCard.CO4);

            mModeIcon = itemView.findViewById(R.id.mode_icon);
            mActivityErrorTextView = itemView.findViewById(R.id.activity_error_text);
            mShareIcon = itemView.findViewById(R.id.share_button);
            mPinIcon = itemView.findViewById(R.id.pin_button);
            mMenuIcon = itemView.findViewById(R.id.menu_button);
            mMenusLayout = itemView.findViewById(R.id.menus_container);
            mProgressBar = itemView.findViewById(R.id.progress_bar);
            mPercentSwitch = itemView.findViewById(R.id.percent_switch);
            mPercentTextView = itemView.findViewById(R.id.percent_textview);

            mModeSpinner.setAdapter(new MeFragment.ActivityModeSpinnerAdapter());

            mTimePeriodSpinner.setAdapter(new MeFragment.ActivityTimePeriodSpinnerAdapter());

            mChartSpinner.setAdapter(new MeFragment.ActivityChartSpinnerAdapter());

            mChartOverTime.setTouchEnabled(true);
            mChartOverTime.setOnChartValueSelectedListener(this);

            mChartByMode.setTouchEnabled(true);
            mChartByMode.setOnChartValueSelectedListener(this);
        }

        /**
         * Picks the data source for the shown chart and shows one of three states. A fetch in
         * progress shows the spinner. Data that was never fetched and has no error starts a fetch.
         * Otherwise the result or error from the last fetch is shown. Chart 11 with metric 0 or 20
         * is the pie chart; every other combination is the bar chart.
         */
        private void bind(int position) {
            super.bind(position);

            int selectedChart = DashboardActivity.get(getActivity()).getSelectedChart();
            int mode = DashboardActivity.get(getActivity()).getSelectedMetric();
            // This same chart 11 with metric 0 or 20 test appears in doneFetchingData and
            // updatePercentSwitch. All three must stay in step.
            if (selectedChart == 11 && (mode == 0 || mode == 20)) {

                if (DashboardActivity.get(getActivity()).isGettingTripsByMode()) {

                        fetchingData();
                } else if (DashboardActivity.get(getActivity()).getTripsByModeUpdatedDate() == null
                        && DashboardActivity.get(getActivity()).getErrorGettingTripsByMode() == null) {
                    /*  Nothing was fetched yet. */
                    fetchData();
                } else {

                    doneFetchingData(DashboardActivity.get(getActivity()).getErrorGettingTripsByMode());
                }
            } else {

                if (DashboardActivity.get(getActivity()).isGettingTripsOverTime()) {

                    fetchingData();

                } else if (DashboardActivity.get(getActivity()).getTripsOverTimeUpdatedDate() == null
                        && DashboardActivity.get(getActivity()).getErrorGettingTripsOverTime() == null) {

                    fetchData();

                } else {

                    doneFetchingData(DashboardActivity.get(getActivity()).getErrorGettingTripsOverTime());
                }
            }
        }

        private void updateIconsForSelectedMode() {
            if (getActivity() == null) {
                return;
            }

            // The icon and its colour both come from the selected metric. The drawable is tinted
            // before it is set. If the drawable cannot be loaded, the old icon is kept.
            int icon = Dashboard.get(getActivity())
                    .modeIcon(DashboardActivity.get(getActivity()).getSelectedMetric());
            int color = Dashboard.get(getActivity())
                    .modeColor(DashboardActivity.get(getActivity()).getSelectedMetric());

            final Drawable d = ContextCompat.getDrawable(getActivity(), icon);
            if (d != null) {

                GraphicUtilities.colorDrawable(getActivity(), d, color);
                    mModeIcon.setImageDrawable(d);

            }
        }

        /**
         * The loading state is shown before the request starts, so the controls are already
         * disabled when it runs.
         */
        private void fetchData() {

            fetchingData();

            DashboardActivity.get(getActivity()).fetchData(null);
        }

        /**
         * Controls are disabled and dimmed so the selection cannot change during a fetch.
         * Highlights are cleared so an old selection is not left showing when the charts reappear.
         * An image alpha of 75 is out of 255.
         */
        private void fetchingData() {

            mShareIcon.setImageAlpha(75);
            mModeSpinner.setAlpha(0.3f);
            mTimePeriodSpinner.setAlpha(0.3f);
            mChartSpinner.setAlpha(0.3f);
            mShareIcon.setEnabled(false);
            mModeSpinner.setEnabled(false);
            mTimePeriodSpinner.setEnabled(false);
            mChartSpinner.setEnabled(false);

            mChartOverTime.highlightValues(null);
            mChartOverTimeLayout.setVisibility(View.INVISIBLE);

            mChartByMode.highlightValues(null);
            mChartByModeLayout.setVisibility(View.INVISIBLE);

            mActivityErrorTextView.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Restores the controls. On error, only the error text is shown and both chart layouts
         * stay hidden from fetchingData. On success, only the chart for the current selection is
         * rebuilt and made visible.
         */
        private void doneFetchingData(Exception error) {
            mProgressBar.setVisibility(View.INVISIBLE);

            mShareIcon.setImageAlpha(255);
            mModeSpinner.setAlpha(1f);
            mTimePeriodSpinner.setAlpha(1f);
            mChartSpinner.setAlpha(1f);
            mShareIcon.setEnabled(true);
            mModeSpinner.setEnabled(true);
            mTimePeriodSpinner.setEnabled(true);
            mChartSpinner.setEnabled(true);

            if (error != null) {
                mActivityErrorTextView.setVisibility(View.VISIBLE);
            } else {
                // The fragment may be detached by the time a fetch finishes. Without a context,
                // neither chart is rebuilt.
                if (getActivity() == null) {
                    return;
                }

                int chart = DashboardActivity.get(getActivity()).getSelectedChart();
                int mode = DashboardActivity.get(getActivity()).getSelectedMetric();
                if (chart == 11 && (mode == 0 || mode == 20)) {
                    updatePieChartCenterText(-1);
                    updateChartByMode();
                } else {
                    updateTripsOverTimeSummary(-1);

                    ArrayList<BarEntry> totalBarEntries = new ArrayList<>();
                    ArrayList<BarEntry> recommendedBarEntries = new ArrayList<>();

                    List<DashboardActivity.DashboardActivityTripsOverTime> ctots =
                            DashboardActivity.get(getActivity()).getTripsOverTime();

                    int max = 0;
                    int maxTotal = 0;
                    for (int i = 0; i < ctots.size(); i++) {
                        DashboardActivity.DashboardActivityTripsOverTime ctot = ctots.get(i);
                        maxTotal = Math.max(maxTotal, ctot.getCount());
                        max = Math.max(maxTotal, ctot.getRecommended());
                    }

                    // Minimum visible height for a non-zero bar: a tenth of max, truncated. With
                    // max 250, step is 25, so a count of 3 is drawn 25 high and stays visible.
                    // When max is below 10, step is 0 and no bar is raised. Zero counts are never
                    // raised.
                    int step = (int) (max * 0.1);

                    for (int i = 0; i < ctots.size(); i++) {
                        DashboardActivity.DashboardActivityTripsOverTime ctot = ctots.get(i);
                        int total = ctot.getCount();
                        // Only the drawn height is raised here. The summary text reads getCount()
                        // from the trip data, so it still shows the real count.
                        if (total > 0 && total < step) {
                            total = step;
                        }
                        totalBarEntries.add(new BarEntry(i, total));
                        recommendedBarEntries.add(new BarEntry(i, ctot.getRecommended()));
                    }

                    // For small totals, the left axis is held to whole-number steps so it shows no
                    // fractional trip counts.
                    if (maxTotal < 10) {
                        mChartOverTime.getAxisLeft().setGranularity(1f);
                    }

                    // One X label per bar, so every period gets its own label.
                    mChartOverTime.getXAxis().setLabelCount(totalBarEntries.size());

                    BarDataSet tbds = new BarDataSet(totalBarEntries, "");
                    BarDataSet rbds = new BarDataSet(recommendedBarEntries, "");

                    tbds.setDrawValues(false);
                    rbds.setDrawValues(false);

                    tbds.setColor(
                            getActivity()
                                    .getColor(Dashboard.get(getActivity()).metricColor(mode)));
                    rbds.setColor(getActivity().getColor(R.color.colorGrayLight));

                    List<LegendEntry> customLegendEntries = new ArrayList<>();
                    customLegendEntries.add(
                            new LegendEntry(
                                    Dashboard.get(getActivity()).modeLabel(mode),
                                    Legend.LegendForm.CIRCLE,
                                    8f,
                                    0f,
                                    null,
                                    getActivity()
                                            .getColor(Dashboard.get(getActivity()).metricColor(mode))));
                    // Metric 16 has no recommended series in the legend, although the recommended
                    // bars are still added to the chart.
                    if (mode != 16) {
                        customLegendEntries.add(
                                new LegendEntry(
                                        getString(R.string.global_textview_label_recommended),
                                        Legend.LegendForm.CIRCLE,
                                        8f,
                                        0f,
                                        null,
                                        getActivity().getColor(R.color.colorGrayLight)));
                    }
                    mChartOverTime.getLegend().setCustom(customLegendEntries);

                    ArrayList<IBarDataSet> dataSets = new ArrayList<>();
                    // The recommended set is added before the totals set. The chart draws data
                    // sets in list order, so the coloured totals bars are drawn on top of the gray
                    // recommended bars. Changing this order also changes the data set indexes that
                    // highlights refer to.
                    dataSets.add(rbds); // IMPORTANT: note the order these data sets are added
                    dataSets.add(tbds);
                    BarData cd = new BarData(dataSets);

                    mChartOverTime.setData(cd);

                    mChartOverTimeLayout.setVisibility(View.VISIBLE);
                    mChartOverTime.invalidate();
                    mChartOverTime.animateXY(300, 300);
                }
            }
        }

        /**
         * Builds one slice per mode. Each slice value is that mode's share of the total, so the
         * slices sum to 1. Its label is the percent or the count, followed by the mode legend.
         */
        private void updateChartByMode() {
            if (getActivity() == null) {
                return;
            }

            ArrayList<PieEntry> entries = new ArrayList<>();
            ArrayList<Integer> colors = new ArrayList<>();

            List<DashboardActivity.DashboardActivityTripsByMode> ctbms =
                    DashboardActivity.get(getActivity()).getTripsByMode();

            float total = DashboardActivity.get(getActivity()).getTotalTripsByMode();

            // With a total of 0, no mode slices are added. This avoids dividing by zero.
            if (total > 0) {
                for (int i = 0; i < ctbms.size(); i++) {
                    DashboardActivity.DashboardActivityTripsByMode ctbm = ctbms.get(i);

                    float u = (float) ctbm.getCount() / total;

                    String t;
                    if (DashboardActivity.get(getActivity()).isSelectedChartPercentages()) {
                        t = Format.get().percentString(u);
                    } else {
                        t = Format.get().integer(ctbm.getCount());
                    }
                    t += " - " + DashboardActivity.get(getActivity()).legend(ctbm.getMode());

                    entries.add(new PieEntry(u, t));
                    colors.add(
                            getActivity()
                                    .getColor(Dashboard.get(getActivity()).modeColor(ctbm.getMode())));
                }
            }

            // An empty pie would draw nothing. A single full gray slice is shown instead, with its
            // legend hidden.
            if (entries.isEmpty()) {

                entries.add(new PieEntry(1, ""));
                colors.add(getActivity().getColor(R.color.colorGrayLight));

                mChartByMode.getLegend().setEnabled(false);
            } else {

                    mChartByMode.getLegend().setEnabled(true);

            }

            PieDataSet ds = new PieDataSet(entries, "");
            // A gap of 4 is left between slices. Values are not drawn on the slices because the
            // labels and the centre text carry them.
            ds.setSliceSpace(4);
            ds.setDrawValues(false);
            ds.setColors(colors);

            PieData cd = new PieData(ds);

            mChartByMode.setData(cd);
            mChartByMode.highlightValues(null);
            mChartByModeLayout.setVisibility(View.VISIBLE);
            mChartByMode.invalidate();
            mChartByMode.animateXY(300, 300);
        }

        private void updatePinIcon() {
            // Without a context, the unpinned icon is shown.
            if (getActivity() != null
                    && DashboardActivity.get(getActivity()).showingPinnedView()) {
                mPinIcon.setImageDrawable(mPinSelected);
                    mPinIcon.setContentDescription(
                            getString(R.string.global_imageview_content_description_pinned_view));
            } else {
                mPinIcon.setImageDrawable(mPinUnselected);
                    mPinIcon.setContentDescription(
                            getString(R.string.global_imageview_content_description_unpinned_view));
            }
        }

        /**
         * The percent switch applies only to the pie chart, so it is removed from layout for any
         * other chart.
         */
        private void updatePercentSwitch() {
            if (DashboardActivity.get(getActivity()).getSelectedChart() == 11
                    && (DashboardActivity.get(getActivity()).getSelectedMetric() == 0
                    || DashboardActivity.get(getActivity()).getSelectedMetric()
                    == 20)) {
                mPercentSwitch.setVisibility(View.VISIBLE);
                mPercentTextView.setVisibility(View.VISIBLE);
            } else {
                mPercentSwitch.setVisibility(View.GONE);
                mPercentTextView.setVisibility(View.GONE);
            }
        }

        private void updateMenus() {
            // The chart menu only applies to metrics 0 and 20. For other metrics it is hidden and
            // held at position 1.
            if (DashboardActivity.get(getActivity()).getSelectedMetric() != 0
                    && DashboardActivity.get(getActivity()).getSelectedMetric()
                    != 20) {
                mChartSpinner.setVisibility(View.GONE);
                mChartSpinner.setSelection(1);

            } else {
                mChartSpinner.setVisibility(View.VISIBLE);
            }

            // When the menus are open, the chevron points up and the list may scroll so the opened
            // menus are in view.
            if (mMenusLayout.getVisibility() == View.VISIBLE) {
                mMenuIcon.setImageDrawable(mUpChevron);
                    mMenuIcon.setContentDescription(
                            getString(
                                    R.string.global_imageview_content_description_hide_options));
                checkToScrollAndShowMenus(getLayoutPosition());
            } else {
                mMenuIcon.setImageDrawable(mDownChevron);
                    mMenuIcon.setContentDescription(
                            getString(
                                    R.string.global_imageview_content_description_show_options));
            }
        }

        /**
         * Shows the count and description for one bar. A negative or out-of-range index, or no
         * context, falls back to the totals for the whole period.
         */
        private void updateTripsOverTimeSummary(int index) {
            if (index >= 0
                    && getActivity() != null
                    && index
                    < DashboardActivity.get(getActivity()).getTripsOverTime().size()) {
                DashboardActivity.DashboardActivityTripsOverTime ctot =
                        DashboardActivity.get(getActivity()).getTripsOverTime().get(index);
                mTripsOverTimeTotal.setText(Format.get().integer(ctot.getCount()));
                mTripsOverTimeSummary.setText(
                        DashboardActivity.get(getActivity()).resultsPerBarMark(index));
            } else {
                mTripsOverTimeTotal.setText(DashboardActivity.get(getActivity()).getTotalTripsOverTimeFormatted());
                mTripsOverTimeSummary.setText(
                        DashboardActivity.get(getActivity()).getTripsOverTimeDescription());
            }
        }

        /**
         * Centre text: a selection line and a mode line. An index of -1, or any index out of
         * range, shows the total over all trips. The total is guarded against 0 when computing the
         * percent.
         */
        private void updatePieChartCenterText(int index) {
            String selection;
            String mode;

            if (index >= 0
                    && index
                    < DashboardActivity.get(getActivity()).getTripsByMode().size()) {
                DashboardActivity.DashboardActivityTripsByMode ctbm =
                        DashboardActivity.get(getActivity()).getTripsByMode().get(index);
                if (DashboardActivity.get(getActivity()).isSelectedChartPercentages()) {

                    double percent =
                            DashboardActivity.get(getActivity()).getTotalTripsByMode() > 0
                                    ? (double) ctbm.getCount()
                                    / DashboardActivity.get(getActivity()).getTotalTripsByMode()
                                    : 0;

                    selection = Format.get().percentString(percent);
                } else {
                    selection = Format.get().integer(ctbm.getCount());
                }

                mode = DashboardActivity.get(getActivity()).legend(ctbm.getMode());
            } else {
                selection = DashboardActivity.get(getActivity()).getTotalTripsByModeFormatted();
                mode = getString(R.string.dashboard_activity_chart_by_mode_legend_all_trips);
            }

            String s = selection + "\n" + mode;
            SpannableString ss = new SpannableString(s);

            // The spans are placed with indexOf. The selection starts the string, so the first
            // range begins at 0. The mode range is the first match of the mode text.
            int u = s.indexOf(selection);
            int unitLen = selection.length();
            ss.setSpan(new RelativeSizeSpan(1.6f), u, u + unitLen, 0);
            ss.setSpan(new ForegroundColorSpan(Color.BLACK), u, u + unitLen, 0);
            ss.setSpan(new StyleSpan(Typeface.BOLD), u, u + unitLen, 0);

            u = s.indexOf(mode);
            unitLen = mode.length();
            ss.setSpan(
                    new ForegroundColorSpan(mDashboardColorInt),
                    u,
                    u + unitLen,
                    0);

            mChartByMode.setCenterText(ss);
        }

        @Override
        public void onValueSelected(Entry e, Highlight h) {
            // For pie charts, the highlight X is the slice index. For bar charts, the entry X is
            // the bar index set when the entries were built.
            if (e instanceof PieEntry) {
                if (h.getX() >= 0) {
                    updatePieChartCenterText((int) h.getX());
                    // Any pending reset is cancelled so only the most recent selection's reset
                    // runs. A quick second tap is not cleared early by the first tap's timer.
                    if (mChartSelectionRunnable != null) {
                        mChartSelectionHandler.removeCallbacks(mChartSelectionRunnable);
                    }
                    mChartSelectionRunnable =
                            new Runnable() {
                                @Override
                                public void run() {
                                    mChartByMode.highlightValues(null);
                                    updatePieChartCenterText(-1);
                                }
                            };
                    // One second after a tap, the highlight is cleared and the totals come back.
                    mChartSelectionHandler.postDelayed(mChartSelectionRunnable, 1000);
                }
            } else if (e instanceof BarEntry) {
                if (e.getX() >= 0) {
                    updateTripsOverTimeSummary((int) e.getX());
                    if (mChartSelectionRunnable != null) {
                        mChartSelectionHandler.removeCallbacks(mChartSelectionRunnable);
                    }
                    mChartSelectionRunnable =
                            new Runnable() {
                                @Override
                                public void run() {
                                    mChartOverTime.highlightValues(null);
                                    updateTripsOverTimeSummary(-1);
                                }
                            };
                    mChartSelectionHandler.postDelayed(mChartSelectionRunnable, 1000);
                }
            }
        }

        @Override
        public void onNothingSelected() {
            updateTripsOverTimeSummary(-1);
            if (mChartSelectionRunnable != null) {
                mChartSelectionHandler.removeCallbacks(mChartSelectionRunnable);
            }
        }
    }

    private class ActivityTimePeriodSpinnerAdapter extends BaseSpinnerAdapter {
        private ActivityTimePeriodSpinnerAdapter() {
            // Null and 0 are passed because this adapter supplies its items through getCount and
            // getItem.
            super(getActivity(), null, 0);
        }

        @Override
        public int getCount() {
            return Dashboard.get(getActivity()).getTimePeriods().size();
        }

        @Override
        public Object getItem(int position) {
            // Positions past the end return an empty label, which keeps a stale position from
            // throwing.
            if (position < Dashboard.get(getActivity()).getTimePeriods().size()) {
                return Dashboard.get(getActivity()).getTimePeriods().get(position).getLabel();
            }
            return "";
        }
    }

    private class ActivityModeSpinnerAdapter extends BaseSpinnerAdapter {
        private ActivityModeSpinnerAdapter() {
            super(getActivity(), null, 0);
        }

        @Override
        public int getCount() {
            return Dashboard.get(getActivity()).getModes().size();
        }

        @Override
        public Object getItem(int position) {
            if (position < Dashboard.get(getActivity()).getModes().size()) {
                return Dashboard.get(getActivity()).getModes().get(position).getLabel();
            }
            return "";
        }
    }

    private class ActivityChartSpinnerAdapter extends BaseSpinnerAdapter {
        private ActivityChartSpinnerAdapter() {
            super(getActivity(), null, 0);
        }

        @Override
        public int getCount() {
            return Dashboard.get(getActivity()).getActivityCharts().size();
        }

        @Override
        public Object getItem(int position) {
            if (position < Dashboard.get(getActivity()).getActivityCharts().size()) {
                return Dashboard.get(getActivity()).getActivityCharts().get(position).getLabel();
            }
            return null;
        }
    }
}
