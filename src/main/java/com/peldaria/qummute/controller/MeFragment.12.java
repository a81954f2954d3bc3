package com.peldaria.qummute.controller;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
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
import com.peldaria.qummute.view.ChartOverTimeXAxisFormatter;
import com.peldaria.qummute.view.ChartOverTimeYAxisFormatter;
import com.peldaria.qummute.view.GraphicUtilities;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class MeFragment extends BaseFragment {

    private int mDashboardColorResource;
    private int mDashboardColorInt;
    private ProgressBar mProgressBar;

    /**
     * Holds one dashboard activity card. It binds the bar chart over time, the pie chart by mode,
     * the three selection menus and the header icons, and restores each saved selection from
     * DashboardActivity before the first fetch.
     */
    private class DashboardActivityViewHolder extends MeHolder implements OnChartValueSelectedListener {

        private final BarChart mChartOverTime;
        private final ConstraintLayout mChartOverTimeLayout;
        private final PieChart mChartByMode;
        private final ConstraintLayout mChartByModeLayout;
        private final BaseSpinner mModeSpinner;
        private final BaseSpinner mTimePeriodSpinner;
        private final BaseSpinner mChartSpinner;
        private final ImageView mModeIcon;
        private final ImageView mPinIcon;
        private final ImageView mShareIcon;
        private final ImageView mMenuIcon;
        private final ProgressBar mProgressBar;
        private final TextView mActivityErrorTextView;
        private final ConstraintLayout mMenusLayout;
        private final TextView mTripsOverTimeTotal;
        private final TextView mTripsOverTimeSummary;
        private final SwitchCompat mPercentSwitch;
        private final TextView mPercentTextView;
        private Drawable mPinUnselected;
        private Drawable mPinSelected;
        private Drawable mDownChevron;
        private Drawable mUpChevron;

        private DashboardActivityViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, R.layout.list_item_dashboard_activity);

            mChartOverTime = this.itemView.findViewById(R.id.bar_chart);
            mChartOverTimeLayout = this.itemView.findViewById(R.id.chart_over_time_container);
            mChartByMode = this.itemView.findViewById(R.id.pie_chart);
            mChartByModeLayout = this.itemView.findViewById(R.id.chart_by_mode_container);
            mModeSpinner =  this.itemView.findViewById(R.id.menu_1);
            mTimePeriodSpinner =  this.itemView.findViewById(R.id.menu_2);
            mChartSpinner =  this.itemView.findViewById(R.id.menu_3);
            // The fourth menu is looked up only so it can be hidden; this card never uses it.
            BaseSpinner mStatsSpinner =  this.itemView.findViewById(R.id.menu_4);
            mModeIcon =  this.itemView.findViewById(R.id.header_mode_icon);
            mPinIcon =  this.itemView.findViewById(R.id.pin_icon);
            mShareIcon =  this.itemView.findViewById(R.id.share_icon);
            mMenuIcon =  this.itemView.findViewById(R.id.menu_icon);
            mProgressBar =  this.itemView.findViewById(R.id.progress_bar);
            mActivityErrorTextView =  this.itemView.findViewById(R.id.error_text);
            mMenusLayout =  this.itemView.findViewById(R.id.menus_container);
            mTripsOverTimeTotal =  this.itemView.findViewById(R.id.trips_over_time_total);
            mTripsOverTimeSummary =  this.itemView.findViewById(R.id.trips_over_time_summary);
            mPercentSwitch =  this.itemView.findViewById(R.id.percent_switch);
            mPercentTextView =  this.itemView.findViewById(R.id.percent_text_view);

            mChartOverTime.setOnChartValueSelectedListener(this);
            mChartOverTime.setDrawBarShadow(false);
            mChartOverTime.setDrawValueAboveBar(false);
            mChartOverTime.getDescription().setEnabled(false);
            // Value labels are drawn on the bars only while no more than 60 entries are shown.
            mChartOverTime.setMaxVisibleValueCount(60);
            // Zoom, scaling and drag are all turned off, so the bar chart always shows the full
            // range and cannot be moved.
            mChartOverTime.setPinchZoom(false);
            mChartOverTime.setScaleEnabled(false);
            mChartOverTime.setDoubleTapToZoomEnabled(false);
            mChartOverTime.setDragEnabled(false);
            mChartOverTime.setDrawGridBackground(false);
            mChartOverTime.getXAxis().setDrawAxisLine(false);
            mChartOverTime.getXAxis().setDrawLabels(true);
            mChartOverTime.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
            mChartOverTime.getXAxis().setTextColor(R.color.colorGrayLight);
            mChartOverTime.getXAxis().setDrawGridLines(false);
            mChartOverTime.getXAxis().setValueFormatter(new ChartOverTimeXAxisFormatter(getActivity()));
            mChartOverTime.getAxisLeft().setDrawAxisLine(false);
            mChartOverTime.getAxisLeft().setDrawLabels(true);
            mChartOverTime.getAxisLeft().setTextColor(R.color.colorGrayLight);
            mChartOverTime.getAxisLeft().setDrawGridLines(false);
            // The left axis starts at 0, so bars are measured from zero even when every value is
            // large.
            mChartOverTime.getAxisLeft().setAxisMinimum(0);
            mChartOverTime.getAxisLeft().setValueFormatter(new ChartOverTimeYAxisFormatter());
            mChartOverTime.getAxisRight().setDrawAxisLine(false);
            mChartOverTime.getAxisRight().setDrawLabels(false);
            mChartOverTime.getAxisRight().setDrawGridLines(false);
            mChartOverTime.setExtraBottomOffset(8);
            Legend overTimeLegend = mChartOverTime.getLegend();
            overTimeLegend.setVerticalAlignment(com.github.mikephil.charting.components.Legend.LegendVerticalAlignment.BOTTOM);
            overTimeLegend.setHorizontalAlignment(com.github.mikephil.charting.components.Legend.LegendHorizontalAlignment.CENTER);
            overTimeLegend.setOrientation(com.github.mikephil.charting.components.Legend.LegendOrientation.HORIZONTAL);
            overTimeLegend.setDrawInside(false);
            overTimeLegend.setXEntrySpace(16);
            overTimeLegend.setXOffset(0);
            // The legend takes the dashboard color held by the fragment when the holder is built;
            // if that color changes later, the legend keeps the old one.
            overTimeLegend.setTextColor(mDashboardColorInt);
            overTimeLegend.setTextSize(11);
            overTimeLegend.setEnabled(true);

            mChartByMode.setOnChartValueSelectedListener(this);
            mChartByMode.getDescription().setEnabled(false);
            mChartByMode.setRotationEnabled(false);
            mChartByMode.setDrawEntryLabels(false);
            mChartByMode.setDrawHoleEnabled(true);
            // A transparent ring and hole let the card background show through the center of the
            // pie, behind the center text.
            mChartByMode.setTransparentCircleAlpha(0);
            mChartByMode.setHoleColor(Color.TRANSPARENT);
            mChartByMode.setDrawCenterText(true);
            mChartByMode.setHoleRadius(60f);
            // The extra right offset of 60 leaves room for the vertical legend placed to the right
            // of the pie.
            mChartByMode.setExtraOffsets(0, 8, 60, 8);
            Legend pieChartLegend = mChartByMode.getLegend();
            pieChartLegend.setVerticalAlignment(com.github.mikephil.charting.components.Legend.LegendVerticalAlignment.TOP);
            pieChartLegend.setHorizontalAlignment(com.github.mikephil.charting.components.Legend.LegendHorizontalAlignment.RIGHT);
            pieChartLegend.setOrientation(com.github.mikephil.charting.components.Legend.LegendOrientation.VERTICAL);
            pieChartLegend.setDrawInside(false);
            pieChartLegend.setXOffset(0);
            pieChartLegend.setXEntrySpace(0);
            pieChartLegend.setTextColor(mDashboardColorInt);
            pieChartLegend.setTextSize(13);
            pieChartLegend.setForm(com.github.mikephil.charting.components.Legend.LegendForm.CIRCLE);

            mStatsSpinner.setVisibility(View.GONE);

            // The icons stay null when no activity is attached, since their drawables cannot be
            // loaded without a context.
            mPinSelected = null;
            mPinUnselected = null;
            if(getActivity() != null) {
                mPinUnselected = ContextCompat.getDrawable(getActivity(), R.drawable.ic_pin);
                mPinSelected = ContextCompat.getDrawable(getActivity(), R.drawable.ic_pin_filled);
                GraphicUtilities.colorDrawable(getActivity(), mPinUnselected, mDashboardColorResource);
                GraphicUtilities.colorDrawable(getActivity(), mPinSelected, mDashboardColorResource);
            }

            mDownChevron = null;
            mUpChevron = null;
            if(getActivity() != null) {
                mDownChevron = ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_chevron_down);
                mUpChevron = ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_chevron_up);
                GraphicUtilities.colorDrawable(getActivity(), mDownChevron, mDashboardColorResource);
                GraphicUtilities.colorDrawable(getActivity(), mUpChevron, mDashboardColorResource);
                GraphicUtilities.colorImageView(getActivity(), mShareIcon, mDashboardColorResource);

                // Start blanking UI until data comes back
                mChartOverTimeLayout.setVisibility(View.INVISIBLE);
                mChartByModeLayout.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
                mActivityErrorTextView.setVisibility(View.INVISIBLE);
                mMenusLayout.setVisibility(View.GONE);
                mModeSpinner.setClickable(true);
                mTimePeriodSpinner.setClickable(true);
                mChartSpinner.setClickable(true);
                mActivityErrorTextView.setClickable(true);

                ((TextView)this.itemView.findViewById(R.id.header_text)).setText(getString(R.string.dashboard_activity_title).toUpperCase());
                mTripsOverTimeTotal.setText("");
                mTripsOverTimeSummary.setText("");
                mTripsOverTimeTotal.setTextColor(getActivity().getColor(R.color.colorBlack));
                mTripsOverTimeSummary.setTextColor(mDashboardColorInt);
            }

            String tapHereMessage = getString(R.string.dashboard_textview_error_please_try_again);
            String errorMessage = getString(R.string.dashboard_textview_error_downloading) + " " + tapHereMessage;
            SpannableString string = new SpannableString(errorMessage);
            // The underline covers only the retry part of the message. The retry text is found by
            // searching the joined message, so it is located even if the first part changes.
            int start = errorMessage.indexOf(tapHereMessage);
            // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the span is not
            // underlined.
            string.setSpan(new UnderlineSpan(), start, start + tapHereMessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mActivityErrorTextView.setText(string);
            mActivityErrorTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the error message starts the download again.
                    fetchData();
                }
            });

            // The switch is set before its listener is attached, so restoring the saved value does
            // not store it again or redraw the chart.
            mPercentSwitch.setChecked(DashboardActivity.get(getActivity()).isSelectedChartPercentages());
            mPercentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The percentage choice is stored first so that the pin icon and the pie chart
                    // read the new value when they redraw.
                    DashboardActivity.get(getActivity()).setSelectedChartPercentages(isChecked);
                    updatePinIcon();
                    updateChartByMode();
                }
            });
            mMenuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu icon toggles the menus between shown and gone, then refreshes them
                    // to match.
                    if (mMenusLayout.getVisibility() == View.GONE) {
                        mMenusLayout.setVisibility(View.VISIBLE);
                    } else {
                        mMenusLayout.setVisibility(View.GONE);
                    }
                    updateMenus();
                }
            });
            mPinIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DashboardActivity.get(getActivity()).togglePinnedView();
                    updatePinIcon();
                }
            });
            mShareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DashboardActivity.get(getActivity()).generateShareLink(new DashboardActivity.DashboardActivityShareLinkCallbackInterface() {
                        @Override
                        public void doneGettingShareLink(final String url, Exception e) {

                            // The link is ignored on an error, on a null or empty url, or when the
                            // fragment is no longer attached to an activity.
                            if(e != null || url == null || url.isEmpty() || getActivity() == null)
                                return;

                            // Put this on the user interface thread to update the controls in a threadsafe fashion.
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    showShareSheet(url);
                                }
                            });
                        }
                    });
                }
            });

            BaseSpinnerAdapter modeSpinnerAdapter = new ActivityModeSpinnerAdapter();
            mModeSpinner.setAdapter(modeSpinnerAdapter);

            // The saved mode is matched against the mode list by value, not by position. If no
            // option matches, the spinner keeps its default selection and the mode icons are not
            // updated here.
            int savedMode = DashboardActivity.get(getActivity()).getSelectedMetric();
            for(int i=0; i<Dashboard.get(getActivity()).getModes().size(); i++) {
                Dashboard.DashboardModeOption modeOption = (Dashboard.DashboardModeOption) Dashboard.get(getActivity()).getModes().get(i);
                if(modeOption.getMode() == savedMode) {
                    mModeSpinner.setSelection(i);
                    updateIconsForSelectedMode();
                    break;
                }
            }

            // The listener is attached only after the saved selection is applied, so restoring the
            // selection does not write the metric back or fetch again.
            mModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View currentView, int position, long id) {
                    // The position is checked against the current mode list because the listener
                    // can fire with a position beyond it; such a position is ignored.
                    if(position < Dashboard.get(getActivity()).getModes().size()) {
                        Dashboard.DashboardModeOption selectedOption = (Dashboard.DashboardModeOption) Dashboard.get(getActivity()).getModes().get(position);
                        // Nothing is stored or fetched when the chosen mode equals the saved one,
                        // so a selection made during setup that matches the stored value does not
                        // start a second download.
                        if(selectedOption.getMode() != DashboardActivity.get(getActivity()).getSelectedMetric()) {
                            DashboardActivity.get(getActivity()).setSelectedMetric(selectedOption.getMode());
                            updateIconsForSelectedMode();
                            updateMenus();
                            updatePinIcon();
                            updatePercentSwitch();
                            fetchData();
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) { }
            });
            mModeSpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The touch is forwarded as a click, and returning false lets the spinner
                    // still handle the touch itself and open its list.
                    mModeSpinner.performClick();
                    return false;
                }
            });

            BaseSpinnerAdapter timePeriodSpinnerAdapter = new ActivityTimePeriodSpinnerAdapter();
            mTimePeriodSpinner.setAdapter(timePeriodSpinnerAdapter);

            int savedTimePeriod = DashboardActivity.get(getActivity()).getSelectedTimePeriod();
            int savedTimePeriodCustomId =  DashboardActivity.get(getActivity()).getSelectedCustomTimePeriodId();
            for(int i=0; i<Dashboard.get(getActivity()).getTimePeriods().size(); i++) {
                Dashboard.DashboardTimePeriodOption option = (Dashboard.DashboardTimePeriodOption) Dashboard.get(getActivity()).getTimePeriods().get(i);
                Dashboard.DashboardCustomTimePeriod customTimePeriod = option.getCustomTimePeriod();
                if(option.getTimePeriod() == savedTimePeriod) {
                    // 8 is the time period that carries a custom time period id
                    if(savedTimePeriod != 8 || customTimePeriod == null) {
                        mTimePeriodSpinner.setSelection(i);
                        break;
                    } else if(savedTimePeriodCustomId == customTimePeriod.getId()) {
                        mTimePeriodSpinner.setSelection(i);
                    }
                }
            }

            mTimePeriodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View currentView, int position, long id) {
                    if( position < Dashboard.get(getActivity()).getTimePeriods().size() ) {
                        Dashboard.DashboardTimePeriodOption timePeriodOption = (Dashboard.DashboardTimePeriodOption) Dashboard.get(getActivity()).getTimePeriods().get(position);
                        Dashboard.DashboardCustomTimePeriod customTimePeriod = timePeriodOption.getCustomTimePeriod();
                        int selectedTimePeriod = DashboardActivity.get(getActivity()).getSelectedTimePeriod();
                        int selectedTimePeriodCustomId = DashboardActivity.get(getActivity()).getSelectedCustomTimePeriodId();
                        // A change counts when the period differs, or when the option carries a
                        // custom period whose id differs from the saved one, so two options that
                        // share period 8 but differ in id still trigger a fetch.
                        if( timePeriodOption.getTimePeriod() != selectedTimePeriod  ||
                            ( customTimePeriod != null && customTimePeriod.getId() != selectedTimePeriodCustomId ) ) {
                            DashboardActivity.get(getActivity()).setSelectedTimePeriod(timePeriodOption.getTimePeriod());
                            // Only a positive custom id is stored; an option with no custom
                            // period, or with an id of zero or less, stores 0.
                            if(customTimePeriod != null && customTimePeriod.getId() > 0)
                                DashboardActivity.get(getActivity()).setSelectedCustomTimePeriodId(customTimePeriod.getId());
                            else
                                DashboardActivity.get(getActivity()).setSelectedCustomTimePeriodId(0);
                            updatePinIcon();
                            fetchData();
                        }
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) { }
            });
            mTimePeriodSpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mTimePeriodSpinner.performClick();
                    return false;
                }
            });

            BaseSpinnerAdapter chartSpinnerAdapter = new ActivityChartSpinnerAdapter();
            mChartSpinner.setAdapter(chartSpinnerAdapter);
            // The saved chart is matched by value. If nothing matches, the spinner keeps its
            // default entry.
            int savedChart = DashboardActivity.get(getActivity()).getSelectedChart();
            for(int i=0; i<Dashboard.get(getActivity()).getActivityCharts().size(); i++) {
                Dashboard.DashboardActivityChartOption chartOption = (Dashboard.DashboardActivityChartOption) Dashboard.get(getActivity()).getActivityCharts().get(i);
                if(chartOption.getChart() == savedChart) {
                    mChartSpinner.setSelection(i);
                    break;
                }
            }
            // The percent switch is refreshed once every saved selection is restored, because
            // whether it applies depends on the chosen mode and chart.
            updatePercentSwitch();

            mChartSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View currentView, int position, long id) {
                    if(position < Dashboard.get(getActivity()).getActivityCharts().size()) {
                        Dashboard.DashboardActivityChartOption selectedOption = (Dashboard.DashboardActivityChartOption) Dashboard.get(getActivity()).getActivityCharts().get(position);
                        if(selectedOption.getChart() != DashboardActivity.get(getActivity()).getSelectedChart()) {
                            DashboardActivity.get(getActivity()).setSelectedChart(selectedOption.getChart());
                            updatePinIcon();
                            updatePercentSwitch();
                            fetchData();
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) { }
            });
            mChartSpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mChartSpinner.performClick();
                    return false;
                }
            });

            updatePinIcon();
            updateMenus();

            // The first download starts only after every selection is restored, so the request
            // uses the saved mode, period and chart.
            fetchData();
        }
    }

    /**
     * Spinner adapter listing the dashboard modes. The count and labels are read from Dashboard on
     * every call, so changes to the list show the next time the spinner redraws.
     */
    private class ActivityModeSpinnerAdapter extends BaseSpinnerAdapter {

        private ActivityModeSpinnerAdapter() { super(getActivity(), null, 0); }

        public int getCount() {
            return Dashboard.get(getActivity()).getModes().size();
        }
        public Object getItem(int position) {
            if(position < Dashboard.get(getActivity()).getModes().size()) {
                Dashboard.DashboardModeOption option = (Dashboard.DashboardModeOption) Dashboard.get(getActivity()).getModes().get(position);
                return option.getLabel();
            }

            // Out of range positions get an empty label rather than an exception.
            return "";
        }
    }

    /**
     * Spinner adapter listing the dashboard time periods, read from Dashboard on every call.
     */
    private class ActivityTimePeriodSpinnerAdapter extends BaseSpinnerAdapter {

        private ActivityTimePeriodSpinnerAdapter() { super(getActivity(), null, 0); }

        public int getCount() {
            return Dashboard.get(getActivity()).getTimePeriods().size();
        }
        public Object getItem(int position) {
            if(position < Dashboard.get(getActivity()).getTimePeriods().size())
                return ((Dashboard.DashboardTimePeriodOption) Dashboard.get(getActivity()).getTimePeriods().get(position)).getLabel();

            return "";
        }
    }

    /**
     * Spinner adapter listing the activity charts, read from Dashboard on every call.
     */
    private class ActivityChartSpinnerAdapter extends BaseSpinnerAdapter {

        private ActivityChartSpinnerAdapter() { super(getActivity(), null, 0); }

        public int getCount() {
            return Dashboard.get(getActivity()).getActivityCharts().size();
        }
        public Object getItem(int position) {
            if(position < Dashboard.get(getActivity()).getActivityCharts().size())
                return ((Dashboard.DashboardActivityChartOption) Dashboard.get(getActivity()).getActivityCharts().get(position)).getLabel();

            // Unlike the other two adapters, an out of range position here returns null rather
            // than an empty string.
            return null;
        }
    }
}
