package com.peldaria.qummute.controller;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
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

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.Dashboard;
import com.peldaria.qummute.model.DashboardImpact;
import com.peldaria.qummute.view.BaseSpinner;
import com.peldaria.qummute.view.BaseSpinnerAdapter;
import com.peldaria.qummute.view.Format;
import com.peldaria.qummute.view.GraphicUtilities;

import java.util.ArrayList;
import java.util.List;

public class MeFragment extends BaseFragment {

    /**
     * Colour as a resource id for tinting drawables, and the same colour resolved to an int for
     * text.
     */
    private int mDashboardColorResource;
    private int mDashboardColorInt;

    private ProgressBar mProgressBar;

    // spinner adapter listing the dashboard time periods
    private class ImpactTimePeriodSpinnerAdapter extends BaseSpinnerAdapter {

        private ImpactTimePeriodSpinnerAdapter() {
            super(getActivity(), null, 0);
        }

        @Override
        public int getCount() {
            return Dashboard.get(getActivity()).getTimePeriods().size();
        }

        @Override
        public Object getItem(int position) {
            if (position < Dashboard.get(getActivity()).getTimePeriods().size()) {
                return Dashboard.get(getActivity()).getTimePeriods().get(position).getLabel();
            }
            return "";
        }
    }

    /**
     * This holder is the impact card. Its rows are built once from the impact list present at
     * construction, so later changes to the number of impacts are not reflected.
     */
    private class DashboardImpactViewHolder extends MeHolder {

        private final ImageView mPinIcon;
        private final ImageView mShareIcon;
        private final ImageView mMenuIcon;
        private final ProgressBar mProgressBar;
        private final TextView mStatusErrorTextView;
        private final ConstraintLayout mImpactLayout;
        private final ConstraintLayout mMenusLayout;
        private final TextView mSummaryTextView;

        private final BaseSpinner mTimePeriodSpinner;
        private final List<ImageView> mImpactIcons;
        private final List<TextView> mImpactValues;
        private final List<TextView> mImpactLabels;
        private final List<ImageView> mImpactMenus;
        private final List<TextView> mImpactAnalogies;
        private final List<Drawable> mImpactMenuDownChevrons;
        private final List<Drawable> mImpactMenuUpChevrons;

        private Drawable mImpactLastRowIconBackgroundClosed;
        private Drawable mImpactLastRowIconBackgroundOpen;

        private Drawable mPinUnselected;
        private Drawable mPinSelected;
        private Drawable mDownChevron;
        private Drawable mUpChevron;

        private DashboardImpactViewHolder(LayoutInflater inflater, ViewGroup parentViewGroup) {
            super(inflater, parentViewGroup, AppResources.layout.list_item_dashboard_impact);

            final ImageView headerModeIcon = (ImageView) itemView.findViewById(AppResources.id.header_mode_icon);
            mPinIcon = (ImageView) itemView.findViewById(AppResources.id.pin_icon);
            mShareIcon = (ImageView) itemView.findViewById(AppResources.id.share_icon);
            mMenuIcon = (ImageView) itemView.findViewById(AppResources.id.menu_icon);
            mProgressBar = (ProgressBar) itemView.findViewById(AppResources.id.progress_bar);
            mStatusErrorTextView = (TextView) itemView.findViewById(AppResources.id.error_text);
            mImpactLayout = (ConstraintLayout) itemView.findViewById(AppResources.id.impact_container);
            mMenusLayout = (ConstraintLayout) itemView.findViewById(AppResources.id.menus_container);
            mSummaryTextView = (TextView) itemView.findViewById(AppResources.id.summary_text_view);

            mTimePeriodSpinner = (BaseSpinner) itemView.findViewById(AppResources.id.menu_1);
            final SwitchCompat percentSwitch = (SwitchCompat) itemView.findViewById(AppResources.id.percent_switch);
            final TextView percentTextView = (TextView) itemView.findViewById(AppResources.id.percent_text_view);
            percentSwitch.setVisibility(View.GONE);
            percentTextView.setVisibility(View.GONE);

            final BaseSpinner menu2Spinner = (BaseSpinner) itemView.findViewById(AppResources.id.menu_2);
            final BaseSpinner menu3Spinner = (BaseSpinner) itemView.findViewById(AppResources.id.menu_3);
            final BaseSpinner menu4Spinner = (BaseSpinner) itemView.findViewById(AppResources.id.menu_4);
            menu2Spinner.setVisibility(View.GONE);
            menu3Spinner.setVisibility(View.GONE);
            menu4Spinner.setVisibility(View.GONE);

            mImpactIcons = new ArrayList<>();
            mImpactValues = new ArrayList<>();
            mImpactLabels = new ArrayList<>();
            mImpactAnalogies = new ArrayList<>();
            mImpactMenus = new ArrayList<>();
            mImpactMenuDownChevrons = new ArrayList<>();
            mImpactMenuUpChevrons = new ArrayList<>();
            mImpactLastRowIconBackgroundClosed = null;
            mImpactLastRowIconBackgroundOpen = null;

            // All view setup that needs a Context is skipped when the fragment is detached. In
            // that case the per-row lists stay empty and the pin and chevron drawables stay null.
            if (getActivity() != null) {

                // icon
                Drawable iconDrawable = ContextCompat.getDrawable(getActivity(), AppResources.drawable.ic_chart);
                GraphicUtilities.colorDrawable(getActivity(), iconDrawable, mDashboardColorResource);
                headerModeIcon.setImageDrawable(iconDrawable);

                // set up views
                for (int i = 0; i < DashboardImpact.get(getActivity()).getImpacts().size(); i++) {

                    final DashboardImpact.DashboardImpactResult result = DashboardImpact.get(getActivity()).getImpacts().get(i);

                    // Row views are looked up by name, using ids numbered from 0 like
                    // impact_list_row_0. The layout must declare a full set of ids for every index
                    // the impact list can reach. An unknown name gives id 0, findViewById then
                    // returns null, and the calls below throw.
                    final int rowId = getActivity().getResources().getIdentifier(
                            "impact_list_row_" + i, "id", getActivity().getPackageName());
                    final int iconId = getActivity().getResources().getIdentifier(
                            "impact_list_icon_" + i, "id", getActivity().getPackageName());
                    final int valueId = getActivity().getResources().getIdentifier(
                            "impact_list_value_" + i, "id", getActivity().getPackageName());
                    final int labelId = getActivity().getResources().getIdentifier(
                            "impact_list_label_" + i, "id", getActivity().getPackageName());
                    final int menuId = getActivity().getResources().getIdentifier(
                            "impact_list_menu_" + i, "id", getActivity().getPackageName());
                    final int analogyId = getActivity().getResources().getIdentifier(
                            "impact_list_analogy_" + i, "id", getActivity().getPackageName());

                    Drawable rowDrawable;
                    Drawable rowIconDrawable;
                    // Row backgrounds depend on position: first, last, or middle. The first-row
                    // check wins, so a single-impact list gets the "first" shapes and never the
                    // "last" ones.
                    if (i == 0) {
                        rowDrawable = ContextCompat.getDrawable(getActivity(), AppResources.drawable.impact_list_row_background_first);
                        rowIconDrawable = ContextCompat.getDrawable(getActivity(), AppResources.drawable.impact_list_icon_background_first);
                    } else if (i == DashboardImpact.get(getActivity()).getImpacts().size() - 1) {
                        rowDrawable = ContextCompat.getDrawable(getActivity(), AppResources.drawable.impact_list_row_background_last);
                        rowIconDrawable = ContextCompat.getDrawable(getActivity(), AppResources.drawable.impact_list_icon_background_last);
                    } else {
                        rowDrawable = ContextCompat.getDrawable(getActivity(), AppResources.drawable.impact_list_row_background_middle);
                        rowIconDrawable = ContextCompat.getDrawable(getActivity(), AppResources.drawable.impact_list_icon_background_middle);
                    }

                    final int impactColorResource = Dashboard.get(getActivity()).impactColor(result.getImpact());
                    final int impactIconResource = Dashboard.get(getActivity()).impactIcon(result.getImpact());

                    final ConstraintLayout rowLayout = (ConstraintLayout) itemView.findViewById(rowId);
                    final ImageView rowIcon = (ImageView) itemView.findViewById(iconId);
                    final TextView rowValue = (TextView) itemView.findViewById(valueId);
                    final TextView rowLabel = (TextView) itemView.findViewById(labelId);
                    final TextView rowAnalogy = (TextView) itemView.findViewById(analogyId);
                    final ImageView rowMenu = (ImageView) itemView.findViewById(menuId);
                    // These lists are filled in impact order, so index i in each list refers to
                    // the same row. updateImpacts relies on this when it indexes them by result
                    // position.
                    mImpactIcons.add(rowIcon);
                    mImpactValues.add(rowValue);
                    mImpactLabels.add(rowLabel);
                    mImpactMenus.add(rowMenu);
                    mImpactAnalogies.add(rowAnalogy);

                    // enable this because it's used for analogies
                    rowAnalogy.setVisibility(View.VISIBLE);

                    rowLayout.setBackground(rowDrawable);

                    GraphicUtilities.colorDrawable(getActivity(), rowIconDrawable, impactColorResource);
                    rowIcon.setBackground(rowIconDrawable);

                    rowAnalogy.setBackgroundColor(getActivity().getColor(impactColorResource));

                    Drawable impactIconDrawable = ContextCompat.getDrawable(getActivity(), impactIconResource);
                    GraphicUtilities.colorDrawable(getActivity(), impactIconDrawable, AppResources.color.colorWhite);
                    rowIcon.setImageDrawable(impactIconDrawable);

                    // Each row gets its own chevron pair, not a shared one, so tinting or swapping
                    // one row's icon cannot affect another row.
                    Drawable downChevron = ContextCompat.getDrawable(getActivity(), AppResources.drawable.ic_action_chevron_down);
                    Drawable upChevron = ContextCompat.getDrawable(getActivity(), AppResources.drawable.ic_action_chevron_up);
                    GraphicUtilities.colorDrawable(getActivity(), downChevron, mDashboardColorResource);
                    GraphicUtilities.colorDrawable(getActivity(), upChevron, mDashboardColorResource);
                    mImpactMenuDownChevrons.add(downChevron);
                    mImpactMenuUpChevrons.add(upChevron);
                    rowMenu.setImageDrawable(downChevron);

                    rowMenu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectImpact(rowAnalogy);
                        }
                    });

                    // don't show the emissions row unless in green mode
                    if (!Branding.get(getActivity()).isGreenMode()) {
                        if (result.getImpact() == 32) {
                            rowLayout.setVisibility(View.GONE);
                        }
                    }
                }

                // last row icon backgrounds, closed and open
                final DashboardImpact.DashboardImpactResult lastImpactResult =
                        DashboardImpact.get(getActivity()).getImpacts().get(
                                DashboardImpact.get(getActivity()).getImpacts().size() - 1);
                final int lastImpactColorResource = Dashboard.get(getActivity()).impactColor(
                        lastImpactResult.getImpact());
                // Two backgrounds are kept for the last row's icon: the rounded "last" shape for
                // when its analogy is closed, and the "middle" shape for when it is open and the
                // analogy sits below it. Both are tinted now so toggling only swaps drawables.
                mImpactLastRowIconBackgroundClosed = ContextCompat.getDrawable(
                        getActivity(),
                        AppResources.drawable.impact_list_icon_background_last);
                mImpactLastRowIconBackgroundOpen = ContextCompat.getDrawable(
                        getActivity(),
                        AppResources.drawable.impact_list_icon_background_middle);
                GraphicUtilities.colorDrawable(
                        getActivity(),
                        mImpactLastRowIconBackgroundClosed,
                        lastImpactColorResource);
                GraphicUtilities.colorDrawable(
                        getActivity(),
                        mImpactLastRowIconBackgroundOpen,
                        lastImpactColorResource);

                // hide analogies
                for (TextView analogyView : mImpactAnalogies) {
                    hideAnalogy(analogyView, false);
                }

                // pin
                mPinUnselected = null;
                mPinSelected = null;
                if (getActivity() != null) {
                    mPinUnselected = ContextCompat.getDrawable(getActivity(), AppResources.drawable.ic_pin);
                    mPinSelected = ContextCompat.getDrawable(getActivity(), AppResources.drawable.ic_pin_filled);
                    GraphicUtilities.colorDrawable(getActivity(), mPinUnselected, mDashboardColorResource);
                    GraphicUtilities.colorDrawable(getActivity(), mPinSelected, mDashboardColorResource);
                }

                // chevrons
                mDownChevron = null;
                mUpChevron = null;
                if (getActivity() != null) {
                    mDownChevron = ContextCompat.getDrawable(getActivity(), AppResources.drawable.ic_action_chevron_down);
                    mUpChevron = ContextCompat.getDrawable(getActivity(), AppResources.drawable.ic_action_chevron_up);
                    GraphicUtilities.colorDrawable(getActivity(), mDownChevron, mDashboardColorResource);
                    GraphicUtilities.colorDrawable(getActivity(), mUpChevron, mDashboardColorResource);
                }

                GraphicUtilities.colorImageView(getActivity(), mShareIcon, mDashboardColorResource);

                // Starting state: impacts and error are hidden but still take up space, and the
                // menu row is collapsed and takes no space. fetchImpacts below then shows the
                // progress bar.
                mImpactLayout.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
                mStatusErrorTextView.setVisibility(View.INVISIBLE);
                mMenusLayout.setVisibility(View.GONE);
                mTimePeriodSpinner.setClickable(true);
                mStatusErrorTextView.setClickable(true);

                // header title
                final TextView headerTextTextView = (TextView) itemView.findViewById(AppResources.id.header_text);
                headerTextTextView.setText(getString(AppResources.string.dashboard_impact_title).toUpperCase());

                // initialize summary to be blank
                mSummaryTextView.setText("");

                mSummaryTextView.setTextColor(mDashboardColorInt);
            }

            // text view for status text
            final String status2Text = getString(AppResources.string.dashboard_textview_error_please_try_again);
            final String statusText = getString(AppResources.string.dashboard_textview_error_downloading) + " " + status2Text;
            final SpannableString spanString = new SpannableString(statusText);
            final int startIndex = statusText.indexOf(status2Text);
            final int endIndex = startIndex + status2Text.length();
            spanString.setSpan(new UnderlineSpan(), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mStatusErrorTextView.setText(spanString);
            // Tapping the error message retries the download through the same path as a period
            // change.
            mStatusErrorTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fetchImpacts();
                }
            });

            mMenuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the menu row between shown and collapsed. updateMenus runs after the
                    // change so it sees the new visibility.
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
                    // The pinned state lives in DashboardImpact. The icon is redrawn from that
                    // shared state, not flipped locally.
                    DashboardImpact.get(getActivity()).togglePinnedView();
                    updatePinIcon();
                }
            });

            mShareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DashboardImpact.get(getActivity()).generateShareLink(
                            new DashboardImpact.DashboardImpactShareLinkCallbackInterface() {
                                @Override
                                public void doneGettingShareLink(final String urlString, final Exception e) {
                                    // The share sheet opens only for a non-empty link with no
                                    // error; failures are dropped silently. The callback may
                                    // arrive off the main thread, so the sheet is posted to the UI
                                    // thread, and only while the fragment is still attached.
                                    if (e == null && urlString != null && !urlString.isEmpty()) {
                                        if (getActivity() != null) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showShareSheet(urlString);
                                                }
                                            });
                                        }
                                    }
                                }
                            });
                }
            });

            mTimePeriodSpinner.setAdapter(new ImpactTimePeriodSpinnerAdapter());

            // The stored selection is read before the selection listener is attached, so
            // setSelection here cannot start a fetch by itself.
            final int selectedTimePeriod = DashboardImpact.get(getActivity()).getSelectedTimePeriod();
            final int selectedCustomTimePeriodId = DashboardImpact.get(
                    getActivity()).getSelectedCustomTimePeriodId();

            for (int i = 0; i < Dashboard.get(getActivity()).getTimePeriods().size(); i++) {
                final Dashboard.DashboardTimePeriodOption option = Dashboard.get(getActivity()).getTimePeriods().get(i);
                final Dashboard.DashboardCustomTimePeriod customTimePeriod = option.getCustomTimePeriod();

                if (option.getTimePeriod() == selectedTimePeriod) {
                    // time period 8 is a custom period, matched by its id
                    if ((selectedTimePeriod == 8)
                            && customTimePeriod != null) {
                        if (selectedCustomTimePeriodId == customTimePeriod.getId()) {
                            mTimePeriodSpinner.setSelection(i);
                        }
                    } else {
                        mTimePeriodSpinner.setSelection(i);
                        break;
                    }
                }
            }

            mTimePeriodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position < Dashboard.get(getActivity()).getTimePeriods().size()) {
                        final Dashboard.DashboardTimePeriodOption option = Dashboard.get(getActivity()).getTimePeriods().get(position);
                        final Dashboard.DashboardCustomTimePeriod customTimePeriod = option.getCustomTimePeriod();

                        final int selectedTimePeriod = DashboardImpact.get(getActivity()).getSelectedTimePeriod();
                        final int selectedCustomTimePeriodId = DashboardImpact.get(getActivity()).getSelectedCustomTimePeriodId();

                        // A change is detected either when the period kind differs, or when the
                        // option has a custom period whose id differs from the stored one. This
                        // lets switching between two custom periods, which share one period kind,
                        // still trigger a reload. Re-selecting the current option does nothing, so
                        // no fetch happens.
                        if ((option.getTimePeriod() != selectedTimePeriod) || (customTimePeriod != null && customTimePeriod.getId() != selectedCustomTimePeriodId)) {
                            DashboardImpact.get(getActivity()).setSelectedTimePeriod(option.getTimePeriod());
                            // A custom id is stored only when it is positive. Every other option
                            // resets the stored id to 0, so an older custom id never sticks to a
                            // preset period.
                            if (customTimePeriod != null && customTimePeriod.getId() > 0) {
                                DashboardImpact.get(getActivity()).setSelectedCustomTimePeriodId(customTimePeriod.getId());
                            } else {
                                DashboardImpact.get(getActivity()).setSelectedCustomTimePeriodId(0);
                            }
                            updatePinIcon();
                            fetchImpacts();
                        }
                    }
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            mTimePeriodSpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Touch is turned into a click so the spinner's click handling runs on touch.
                    mTimePeriodSpinner.performClick();
                    // always return false so that normal touch behavior not overridden
                    return false;
                }
            });

            // Construction ends by drawing the pin and menus and starting a download, so every new
            // holder triggers a fetch.
            updatePinIcon();
            updateMenus();
            fetchImpacts();
        }

        /**
         * The shown state comes from the shared DashboardImpact status, not from position. A
         * holder bound during a download shows the spinner, and otherwise it shows either the
         * result or the error.
         */
        private void bind(int position) {
            super.bind(position);

            if (DashboardImpact.get(getActivity()).isGettingImpact()) {
                fetchingImpacts();
            } else {
                doneFetchingImpacts(DashboardImpact.get(getActivity()).getErrorGettingImpact());
            }
        }

        /**
         * The UI is switched to loading before the request starts. fetchImpact gets a null
         * callback, so completion is reflected later through bind.
         */
        private void fetchImpacts() {
            fetchingImpacts();
            DashboardImpact.get(getActivity()).fetchImpact(null);
        }

        /**
         * While loading, the share icon and period spinner are dimmed and disabled, so neither a
         * share nor a second period change can start mid-request. Open analogies are closed first.
         */
        private void fetchingImpacts() {
            hideAnalogies();
            mShareIcon.setImageAlpha(75);
            mTimePeriodSpinner.setAlpha(0.3f);
            mShareIcon.setEnabled(false);
            mTimePeriodSpinner.setEnabled(false);
            mImpactLayout.setVisibility(View.INVISIBLE);
            mStatusErrorTextView.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        /**
         * This reverses fetchingImpacts. On error only the retry message appears and the impact
         * block stays hidden. On success the values are filled, but only while attached.
         */
        private void doneFetchingImpacts(final Exception e) {
            mProgressBar.setVisibility(View.INVISIBLE);
            mShareIcon.setImageAlpha(255);
            mTimePeriodSpinner.setAlpha(1.0f);
            mShareIcon.setEnabled(true);
            mTimePeriodSpinner.setEnabled(true);
            if (e != null) {
                mStatusErrorTextView.setVisibility(View.VISIBLE);
            } else {
                if (getActivity() != null) {
                    updateImpacts();
                }
            }
        }

        /**
         * Lists are indexed by the same positions used at construction. If the impact list has
         * grown since then, get(i) on these lists throws.
         */
        private void updateImpacts() {
            if (getActivity() != null) {

                // summary and impacts.
                mSummaryTextView.setText(DashboardImpact.get(getActivity()).summary());

                for (int i = 0; i < DashboardImpact.get(getActivity()).getImpacts().size(); i++) {
                    final DashboardImpact.DashboardImpactResult result = DashboardImpact.get(getActivity()).getImpacts().get(i);

                    updateAnalogy(i, result.getImpact(), result.getValue());

                    // Codes outside 31–35 leave that row's label and value unchanged.
                    switch (result.getImpact()) {
                        case 31:
                            mImpactLabels.get(i).setText(getActivity().getString(AppResources.string.dashboard_impact_label_calories_burned));
                            mImpactValues.get(i).setText(Format.get().calories(result.getValue()));
                            break;

                        case 32: {
                            double totalCarbon = result.getValue();
                            // Above 2000 the label switches to tons, so that label stays
                            // consistent with the value text. That value is produced by
                            // Format.emissions from the same number, for example 2500 giving the
                            // tons label and 1500 the lbs label.
                            if (totalCarbon > 2000.0) {
                                mImpactLabels.get(i).setText(getActivity().getString(AppResources.string.dashboard_impact_label_tons_emissions_prevented));
                            } else {
                                mImpactLabels.get(i).setText(getActivity().getString(AppResources.string.dashboard_impact_label_lbs_emissions_prevented));
                            }
                            mImpactValues.get(i).setText(Format.get().emissions(getActivity(), totalCarbon, false));
                            break;
                        }

                        case 33:
                            mImpactLabels.get(i).setText(getActivity().getString(AppResources.string.dashboard_impact_label_gallons_gas_saved));
                            mImpactValues.get(i).setText(Format.get().gas(getActivity(), result.getValue(), false));
                            break;

                        case 34:
                            mImpactLabels.get(i).setText(getActivity().getString(AppResources.string.dashboard_impact_label_miles_not_driven));
                            mImpactValues.get(i).setText(Format.get().miles(getActivity(), result.getValue(), false));
                            break;

                        case 35:
                            mImpactLabels.get(i).setText(getActivity().getString(AppResources.string.dashboard_impact_label_money_saved));
                            mImpactValues.get(i).setText(Format.get().moneySaved(result.getValue()));
                            break;

                        default:
                            break;
                    }
                }

                // show impacts
                mImpactLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
