package com.peldaria.qummute.controller;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.peldaria.qummute.R;
import com.peldaria.qummute.model.Dashboard;
import com.peldaria.qummute.model.DashboardStatus;
import com.peldaria.qummute.view.BaseSpinner;
import com.peldaria.qummute.view.BaseSpinnerAdapter;
import com.peldaria.qummute.view.GraphicUtilities;
import com.github.mikephil.charting.charts.PieChart;

public class MeFragment extends BaseFragment {
    private int mDashboardColorInt;
    private int mDashboardColorResource;
    private ProgressBar mProgressBar;

    private class DashboardStatusViewHolder extends MeHolder {
        private final ConstraintLayout mChartLayout;
        private final PieChart mChart;
        private final BaseSpinner mMetricSpinner;
        private final BaseSpinner mCompetitorSpinner;
        private final BaseSpinner mCompetitorOrgLocationSpinner;
        private final BaseSpinner mTimePeriodSpinner;
        private final ImageView mMetricIcon;
        private final ImageView mPinIcon;
        private final ImageView mShareIcon;
        private final ProgressBar mProgressBar;
        private final TextView mStatusErrorTextView;
        private final ConstraintLayout mMenusLayout;
        private final ImageView mMenuIcon;
        private final TextView mSummaryTextView;
        private Drawable mDownChevron;
        private Drawable mUpChevron;
        private Drawable mPinUnselected;
        private Drawable mPinSelected;

        private DashboardStatusViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, R.layout.list_item_dashboard_status);
            mChartLayout = itemView.findViewById(R.id.chart_container);
            mChart = itemView.findViewById(R.id.pie_chart);
            mMetricSpinner = itemView.findViewById(R.id.menu_1);
            mCompetitorSpinner = itemView.findViewById(R.id.menu_2);
            mCompetitorOrgLocationSpinner = itemView.findViewById(R.id.menu_3);
            mTimePeriodSpinner = itemView.findViewById(R.id.menu_4);
            mMetricIcon = itemView.findViewById(R.id.header_mode_icon);
            mPinIcon = itemView.findViewById(R.id.pin_icon);
            mShareIcon = itemView.findViewById(R.id.share_icon);
            mMenuIcon = itemView.findViewById(R.id.menu_icon);
            mProgressBar = itemView.findViewById(R.id.progress_bar);
            mStatusErrorTextView = itemView.findViewById(R.id.error_text);
            mMenusLayout = itemView.findViewById(R.id.menus_container);
            mSummaryTextView = itemView.findViewById(R.id.summary_text_view);

            SwitchCompat percentSwitch = itemView.findViewById(R.id.percent_switch);
            TextView percentText = itemView.findViewById(R.id.percent_text_view);
            percentSwitch.setVisibility(View.GONE);
            percentText.setVisibility(View.GONE);

            mChart.getDescription().setEnabled(false);
            mChart.setDrawEntryLabels(false);
            mChart.setDrawHoleEnabled(true);
            mChart.setRotationEnabled(false);
            mChart.setHoleColor(Color.TRANSPARENT);
            mChart.setHoleRadius(60f);
            mChart.setTransparentCircleAlpha(0);
            mChart.setDrawCenterText(true);
            mChart.getLegend().setEnabled(false);

            mPinUnselected = null;
            mPinSelected = null;
            // Drawables are only loaded and tinted while the fragment is attached to an activity;
            // otherwise the pin and chevron drawables stay null.
            if (getActivity() != null) {
                mPinUnselected = ContextCompat.getDrawable(getActivity(), R.drawable.ic_pin);
                mPinSelected = ContextCompat.getDrawable(getActivity(), R.drawable.ic_pin_filled);
                GraphicUtilities.colorDrawable(getActivity(), mPinUnselected, mDashboardColorResource);
                GraphicUtilities.colorDrawable(getActivity(), mPinSelected, mDashboardColorResource);
            }
            mDownChevron = null;
            mUpChevron = null;
            if (getActivity() != null) {
                mDownChevron = ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_chevron_down);
                mUpChevron = ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_chevron_up);
                GraphicUtilities.colorDrawable(getActivity(), mDownChevron, mDashboardColorResource);
                GraphicUtilities.colorDrawable(getActivity(), mUpChevron, mDashboardColorResource);
            }
            if (getActivity() != null) {
                GraphicUtilities.colorImageView(getActivity(), mShareIcon, mDashboardColorResource);
            }

            // Chart and error text start INVISIBLE rather than GONE so they keep their space in
            // the layout; the menus panel starts collapsed.
            mChartLayout.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
            mStatusErrorTextView.setVisibility(View.INVISIBLE);
            mMenusLayout.setVisibility(View.GONE);

            mMetricSpinner.setClickable(true);
            mCompetitorSpinner.setClickable(true);
            mCompetitorOrgLocationSpinner.setClickable(true);
            mTimePeriodSpinner.setClickable(true);
            mStatusErrorTextView.setClickable(true);

            TextView headerTextView = itemView.findViewById(R.id.header_text);
            headerTextView.setText(getString(R.string.dashboard_status_title).toUpperCase());

            mSummaryTextView.setText("");
            mSummaryTextView.setTextColor(mDashboardColorInt);

            String tryAgain = getString(R.string.dashboard_textview_error_please_try_again);
            // The retry prompt is appended to the download error and underlined. indexOf finds the
            // first place the prompt text occurs, so the underline lands on the wrong words if the
            // error text itself contains it. Tapping the text anywhere refetches.
            String fullErrorMessage = getString(R.string.dashboard_textview_error_downloading) + " " + tryAgain;
            SpannableString spannable = new SpannableString(fullErrorMessage);
            int startIndex = fullErrorMessage.indexOf(tryAgain);
            int endIndex = startIndex + tryAgain.length();
            spannable.setSpan(new UnderlineSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mStatusErrorTextView.setText(spannable);
            mStatusErrorTextView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    fetchStatus();
                }
            });

            mMenuIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Toggles the menus panel between shown and GONE. updateMenus runs after every
                    // toggle, whatever the new state.
                    if (mMenusLayout.getVisibility() == View.GONE)
                        mMenusLayout.setVisibility(View.VISIBLE);
                    else
                        mMenusLayout.setVisibility(View.GONE);
                    updateMenus();
                }
            });

            mPinIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    DashboardStatus.get(getActivity()).togglePinnedView();
                    updatePinIcon();
                }
            });

            mShareIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    DashboardStatus.get(getActivity()).generateShareLink(new DashboardStatus.DashboardStatusShareLinkCallbackInterface() {
                        public void doneGettingShareLink(String urlString, Exception error) {
                            // The callback may arrive off the main thread, so the share sheet is
                            // posted to the UI thread. It is skipped on error, on an empty or null
                            // link, or if the fragment has lost its activity.
                            if (error == null && urlString != null && !urlString.isEmpty() && getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        showShareSheet(urlString);
                                    }
                                });
                            }
                        }
                    });
                }
            });

            mMetricSpinner.setAdapter(new StatusMetricSpinnerAdapter());
            // Matches the stored metric against the metric list. If none matches, the spinner
            // keeps its default row and the metric icon is not set here.
            int selectedMetric = DashboardStatus.get(getActivity()).getSelectedMetric();
            for (int ii = 0; ii < Dashboard.get(getActivity()).getMetrics().size(); ii++) {
                if (Dashboard.get(getActivity()).getMetrics().get(ii).getMetric() == selectedMetric) {
                    mMetricSpinner.setSelection(ii);
                    updateIconsForSelectedMetric();
                    break;
                }
            }
            mMetricSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // The adapter reads the live Dashboard lists, so a position can be past the
                    // end if a list shrank after the spinner was laid out. Such positions are
                    // ignored.
                    if (position < Dashboard.get(getActivity()).getMetrics().size()) {
                        Dashboard.DashboardMetricOption option = Dashboard.get(getActivity()).getMetrics().get(position);
                        // onItemSelected also fires for selections set from code, such as the
                        // initial setSelection above. Comparing with the stored metric keeps those
                        // from causing a second fetch.
                        if (option.getMetric() != DashboardStatus.get(getActivity()).getSelectedMetric()) {
                            DashboardStatus.get(getActivity()).setSelectedMetric(option.getMetric());
                            updateIconsForSelectedMetric();
                            updateMenus();
                            updatePinIcon();
                            fetchStatus();
                        }
                    }
                }
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });
            mMetricSpinner.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false leaves the touch to the spinner's own handling, so the
                    // dropdown still opens normally; performClick is called in addition to it.
                    mMetricSpinner.performClick();
                    return false;
                }
            });

            mCompetitorSpinner.setAdapter(new StatusCompetitorSpinnerAdapter());
            updateCompetitorMenu();
            mCompetitorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    if (position < Dashboard.get(getActivity()).getCompetitors().size()) {
                        Dashboard.DashboardCompetitorOption option = Dashboard.get(getActivity()).getCompetitors().get(position);
                        if (option.getCompetitor() != DashboardStatus.get(getActivity()).getSelectedCompetitor()) {
                            DashboardStatus.get(getActivity()).setSelectedCompetitor(option.getCompetitor());
                            updatePinIcon();
                            updateMenus();
                            // Only a selection the user made triggers a fetch. Selections set from
                            // code, such as when updateMenus rebuilds this menu, still update the
                            // stored choice and the pin icon but do not start a request.
                            if (mCompetitorSpinner.userMadeSelection())
                                fetchStatus();
                        }
                    }
                }
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });
            mCompetitorSpinner.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    mCompetitorSpinner.performClick();
                    return false;
                }
            });

            mCompetitorOrgLocationSpinner.setAdapter(new StatusCompetitorOrgLocationSpinnerAdapter());
            updateCompetitorOrgLocationMenu();
            mCompetitorOrgLocationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    if (position < Dashboard.get(getActivity()).getCompetitorOrgLocations().size()) {
                        Dashboard.DashboardCompetitorOrgLocationOption option = Dashboard.get(getActivity()).getCompetitorOrgLocations().get(position);
                        if (option.getLocationId() != DashboardStatus.get(getActivity()).getSelectedCompetitorOrgLocation()) {
                            DashboardStatus.get(getActivity()).setSelectedCompetitorOrgLocation(option.getLocationId());
                            updatePinIcon();
                            // Same rule as the competitor menu: only a user-made selection
                            // fetches, so rebuilding this menu from code never starts a request.
                            if (mCompetitorOrgLocationSpinner.userMadeSelection())
                                fetchStatus();
                        }
                    }
                }
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });
            mCompetitorOrgLocationSpinner.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    mCompetitorOrgLocationSpinner.performClick();
                    return false;
                }
            });

            mTimePeriodSpinner.setAdapter(new StatusTimePeriodSpinnerAdapter());
            int selectedTimePeriod = DashboardStatus.get(getActivity()).getSelectedTimePeriod();
            int selectedCustomTimePeriodId = DashboardStatus.get(getActivity()).getSelectedCustomTimePeriodId();
            for (int ii = 0; ii < Dashboard.get(getActivity()).getStatusTimePeriods().size(); ii++) {
                Dashboard.DashboardTimePeriodOption option = Dashboard.get(getActivity()).getStatusTimePeriods().get(ii);
                Dashboard.DashboardCustomTimePeriod customTimePeriod = option.getCustomTimePeriod();
                if (option.getTimePeriod() == selectedTimePeriod) {
                    // Time period 8 is a custom period, matched by its id
                    if (selectedTimePeriod == 8 && customTimePeriod != null) {
                        if (selectedCustomTimePeriodId == customTimePeriod.getId())
                            mTimePeriodSpinner.setSelection(ii);
                    }
                    else {
                        mTimePeriodSpinner.setSelection(ii);
                        break;
                    }
                }
            }
            mTimePeriodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    if (position < Dashboard.get(getActivity()).getStatusTimePeriods().size()) {
                        Dashboard.DashboardTimePeriodOption option = Dashboard.get(getActivity()).getStatusTimePeriods().get(position);
                        Dashboard.DashboardCustomTimePeriod customTimePeriod = option.getCustomTimePeriod();
                        int selectedTimePeriod = DashboardStatus.get(getActivity()).getSelectedTimePeriod();
                        int selectedCustomTimePeriodId = DashboardStatus.get(getActivity()).getSelectedCustomTimePeriodId();
                        // A change counts when the period code differs, or when a custom option's
                        // id differs from the stored one. Without the id test, moving between two
                        // custom periods that share a code would never refetch.
                        if (option.getTimePeriod() != selectedTimePeriod || (customTimePeriod != null && customTimePeriod.getId() != selectedCustomTimePeriodId)) {
                            DashboardStatus.get(getActivity()).setSelectedTimePeriod(option.getTimePeriod());
                            // Only a positive custom id is stored; any other option resets the
                            // stored id to 0 so a stale custom id is not kept with a standard
                            // period.
                            if (customTimePeriod != null && customTimePeriod.getId() > 0)
                                DashboardStatus.get(getActivity()).setSelectedCustomTimePeriodId(customTimePeriod.getId());
                            else
                                DashboardStatus.get(getActivity()).setSelectedCustomTimePeriodId(0);
                            updatePinIcon();
                            fetchStatus();
                        }
                    }
                }
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });
            mTimePeriodSpinner.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    mTimePeriodSpinner.performClick();
                    return false;
                }
            });

            // The constructor ends by starting a fetch, so a new holder always shows the loading
            // state first.
            updatePinIcon();
            updateMenus();
            fetchStatus();
        }

        /**
         * Picks the display state from the shared DashboardStatus. A running request shows
         * loading; no data and no error means nothing has been fetched yet, so a fetch starts;
         * otherwise the last result or error is shown again.
         */
        private void bind(int position) {
            super.bind(position);

            if (DashboardStatus.get(getActivity()).isGettingStatus())
                fetchingStatus();
            else if (DashboardStatus.get(getActivity()).getUpdatedDate() == null && DashboardStatus.get(getActivity()).getErrorGettingStatus() == null)
                fetchStatus();
            else
                doneFetchingStatus(DashboardStatus.get(getActivity()).getErrorGettingStatus());
        }

        /**
         * The icon and its tint both follow the stored selected metric, not the spinner position.
         * Nothing changes when the fragment is detached or the drawable cannot be loaded.
         */
        private void updateIconsForSelectedMetric() {
            if (getActivity() != null) {
                int metricIcon = Dashboard.get(getActivity()).metricIcon(DashboardStatus.get(getActivity()).getSelectedMetric());
                int metricColor = Dashboard.get(getActivity()).metricColor(DashboardStatus.get(getActivity()).getSelectedMetric());
                Drawable metricIconDrawable = ContextCompat.getDrawable(getActivity(), metricIcon);
                if (metricIconDrawable != null) {
                    GraphicUtilities.colorDrawable(getActivity(), metricIconDrawable, metricColor);
                    mMetricIcon.setImageDrawable(metricIconDrawable);
                }
            }
        }

        /**
         * The loading UI is set before the request starts, so the controls are already disabled if
         * the result comes back quickly.
         */
        private void fetchStatus() {
            fetchingStatus();
            DashboardStatus.get(getActivity()).fetchStatus(null);
        }

        /**
         * Puts the card into its loading state: share icon and all four menus are dimmed and
         * disabled so no new selection can start a second fetch while one is running.
         * doneFetchingStatus undoes every change made here, so the two lists must stay in step.
         */
        private void fetchingStatus() {
            mShareIcon.setImageAlpha(75);
            mMetricSpinner.setAlpha(0.3f);
            mCompetitorSpinner.setAlpha(0.3f);
            mCompetitorOrgLocationSpinner.setAlpha(0.3f);
            mTimePeriodSpinner.setAlpha(0.3f);
            mShareIcon.setEnabled(false);
            mMetricSpinner.setEnabled(false);
            mCompetitorSpinner.setEnabled(false);
            mCompetitorOrgLocationSpinner.setEnabled(false);
            mTimePeriodSpinner.setEnabled(false);

            mChartLayout.setVisibility(View.INVISIBLE);
            // Clears any highlighted slice so a selection from the previous data is not kept on
            // the new chart.
            mChart.highlightValues(null);
            mStatusErrorTextView.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        /**
         * A non-null error shows only the retry text; the chart stays hidden. On success the
         * summary, center text and pie chart are redrawn only while an activity is attached.
         */
        private void doneFetchingStatus(Exception e) {
            mProgressBar.setVisibility(View.INVISIBLE);

            mShareIcon.setImageAlpha(255);
            mMetricSpinner.setAlpha(1.0f);
            mCompetitorSpinner.setAlpha(1.0f);
            mCompetitorOrgLocationSpinner.setAlpha(1.0f);
            mTimePeriodSpinner.setAlpha(1.0f);
            mShareIcon.setEnabled(true);
            mMetricSpinner.setEnabled(true);
            mCompetitorSpinner.setEnabled(true);
            mCompetitorOrgLocationSpinner.setEnabled(true);
            mTimePeriodSpinner.setEnabled(true);

            if (e != null) {
                mStatusErrorTextView.setVisibility(View.VISIBLE);
            }
            else if (getActivity() != null) {
                updateStatusSummary();
                updateStatusCenterText();
                updateStatusPieChart();
            }
        }
    }

    /**
     * Each adapter reads counts and labels straight from the shared Dashboard lists on every call,
     * so the menus always show the current lists. Positions past the end return an empty label
     * instead of throwing.
     */
    private class StatusMetricSpinnerAdapter extends BaseSpinnerAdapter {
        private StatusMetricSpinnerAdapter() {
            super(getActivity(), null, 0);
        }

        public int getCount() {
            return Dashboard.get(getActivity()).getMetrics().size();
        }

        public Object getItem(int position) {
            if (position < Dashboard.get(getActivity()).getMetrics().size())
                return Dashboard.get(getActivity()).getMetrics().get(position).getLabel();
            else
                return "";
        }
    }

    private class StatusCompetitorSpinnerAdapter extends BaseSpinnerAdapter {
        private StatusCompetitorSpinnerAdapter() {
            super(getActivity(), null, 0);
        }

        public int getCount() {
            return Dashboard.get(getActivity()).getCompetitors().size();
        }

        public Object getItem(int position) {
            if (position < Dashboard.get(getActivity()).getCompetitors().size())
                return Dashboard.get(getActivity()).getCompetitors().get(position).getLabel();
            else
                return "";
        }
    }

    private class StatusCompetitorOrgLocationSpinnerAdapter extends BaseSpinnerAdapter {
        private StatusCompetitorOrgLocationSpinnerAdapter() {
            super(getActivity(), null, 0);
        }

        public int getCount() {
            return Dashboard.get(getActivity()).getCompetitorOrgLocations().size();
        }

        public Object getItem(int position) {
            if (position < Dashboard.get(getActivity()).getCompetitorOrgLocations().size())
                return Dashboard.get(getActivity()).getCompetitorOrgLocations().get(position).getLabel();
            else
                return "";
        }
    }

    /**
     * Time period rows come from getStatusTimePeriods, which can include several custom periods
     * sharing one code.
     */
    private class StatusTimePeriodSpinnerAdapter extends BaseSpinnerAdapter {
        private StatusTimePeriodSpinnerAdapter() {
            super(getActivity(), null, 0);
        }

        public int getCount() {
            return Dashboard.get(getActivity()).getStatusTimePeriods().size();
        }

        public Object getItem(int position) {
            if (position < Dashboard.get(getActivity()).getStatusTimePeriods().size())
                return Dashboard.get(getActivity()).getStatusTimePeriods().get(position).getLabel();
            else
                return "";
        }
    }

}
