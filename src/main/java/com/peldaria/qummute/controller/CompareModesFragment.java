/*
 * Shows a screen that compares the user's commute by carpool, vanpool, transit, bike and walk, as
 * a list of rows that ends in a footer. On each resume it shows a loading dialog and asks
 * CommuteMileageRate to fetch a per-mile rate. The answer comes back through EventBus. On success,
 * mListItems is built from the routes Matches holds and handed to the RecyclerView adapter. On
 * failure, an error alert closes the fragment. Each mode row builds its text at bind time from
 * Matches, the fetched rate and the branding's green mode, and all rows share one daily savings
 * figure, mSavings, which onResume resets to 0 and the first bind fills.
 */
package com.peldaria.qummute.controller;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.CommuteMileageRate;
import com.peldaria.qummute.model.Matches;
import com.peldaria.qummute.model.Route;
import com.peldaria.qummute.view.BaseSpans;
import com.peldaria.qummute.view.DividerItemHorizontalLine;
import com.peldaria.qummute.view.Format;
import com.peldaria.qummute.view.SystemActivityDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CompareModesFragment extends BaseFragment {

    public static final int FRAGMENT_CONTAINER_TYPE = 2;
    private static final String TAG = "QM_CompareModesFragment";

    /**
     * Row kinds stored in mListItems. Their order in that list, not these values, sets the order
     * on screen, and both onBindViewHolder and getItemViewType switch on them.
     */
    private static final int LIST_ITEM_CARPOOL = 1;
    private static final int LIST_ITEM_VANPOOL = 2;
    private static final int LIST_ITEM_TRANSIT = 3;
    private static final int LIST_ITEM_BIKE = 4;
    private static final int LIST_ITEM_WALK = 5;
    private static final int LIST_ITEM_FOOTER = 6;

    /**
     * Adapter view types: every mode row uses the one ModeViewHolder layout and the footer has its
     * own. Any unknown row kind falls back to the footer type.
     */
    private static final int RECYCLER_VIEW_TYPE_MODE = 11;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 15;

    private RecyclerView mRecyclerView;
    private ModeAdapter mAdapter;

    /**
     * Row kinds to show, cleared and refilled on each successful rate fetch. The adapter holds
     * this same list object, so refilling it is what changes the adapter's content.
     */
    private List<Integer> mListItems;
    private SystemActivityDialog mSystemActivityDialog;
    /**
     * One-day savings shared by all mode rows. A value of 0 means not yet computed, and bind only
     * computes it while it is 0.
     */
    private double mSavings;
    /**
     * Menu handed over by MenuProvider.onCreateMenu and kept so onResume can rebuild it. It is
     * null until the menu is created.
     */
    private Menu mOptionsMenu;
    /**
     * Info item found after the latest inflate. onMenuItemSelected compares against this exact
     * object, so it must be looked up again whenever the menu is re-inflated.
     */
    private MenuItem mInfoMenuItem;

    public static CompareModesFragment newInstance() {
        return new CompareModesFragment();
    }

    @Override
    public String getTAG() { 
        return TAG;
    }

    @Override
    public int getFragmentContainerType() { 
        return FRAGMENT_CONTAINER_TYPE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once per fragment instance, not per view, so the adapter made later keeps
        // pointing at the same list when the view is recreated.
        mListItems = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so rate messages only reach this fragment
        // while its views exist. EventBus rejects registering the same subscriber twice without
        // that unregister in between.
        EventBus.getDefault().register(this);

        View v = layoutInflater.inflate(AppResources.layout.fragment_recyclerview, container, false);

        matchActivityBackgroundColor(v);

        mRecyclerView = (RecyclerView) v.findViewById(AppResources.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemHorizontalLine dividerItemDecoration = new DividerItemHorizontalLine(mRecyclerView.getContext(),
                1);

        // set recyclerview line between items
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        // disable the swipe to refresh function
        ((SwipeRefreshLayout) v.findViewById(AppResources.id.swipe_container)).setEnabled(false);

        // Made per view. It is hidden in onPause and dismissed in onDestroyView.
        mSystemActivityDialog = new SystemActivityDialog(getActivity());

        // The provider is bound to the view lifecycle at CREATED, so it is removed together with
        // the view and does not outlive it.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                // The menu is kept so updateOptionsMenu, which onResume also calls, can clear and
                // refill it.
                mOptionsMenu = menu;
                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                // Identity check against the item found by the latest updateOptionsMenu. Other
                // items return false so they can be handled elsewhere.
                if (menuItem == mInfoMenuItem) {
                    showOKAlert(getString(AppResources.string.compare_modes_title),
                            getString(AppResources.string.compare_modes_alert_message_compare_explanation));

                    return true;
                }
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return v;
    }

    /**
     * Rebuilds the menu from scratch. Clearing first stops the repeated calls, on menu creation
     * and on every resume, from stacking duplicate items. The single generic item is then retitled
     * and given an info icon tinted white. Nothing happens until both the activity and the menu
     * exist.
     */
    private void updateOptionsMenu() {
        if ((getActivity() != null) && (mOptionsMenu != null)) {
            mOptionsMenu.clear();
            getActivity().getMenuInflater().inflate(AppResources.menu.single_option, mOptionsMenu);

            mInfoMenuItem = mOptionsMenu.findItem(AppResources.id.menu_item1);
            if (mInfoMenuItem != null) {
                mInfoMenuItem.setTitle(getString(AppResources.string.compare_modes_menu_title_explain_compare));
                mInfoMenuItem.setIcon(AppResources.drawable.ic_info);

                Drawable menuItemIcon = mInfoMenuItem.getIcon();
                if (menuItemIcon != null) {
                    if (getActivity() != null) {
                        // mutate gives this item its own drawable state, so the white tint does
                        // not spread to other users of the same icon resource.
                        menuItemIcon.mutate();
                        menuItemIcon.setColorFilter(
                                BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                                        getActivity().getColor(AppResources.color.colorWhite),
                                        BlendModeCompat.SRC_IN));
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showActionBar();
        updateOptionsMenu();

        // Reset so that the next bind recomputes savings from the rate fetched below, instead of
        // keeping a figure from an earlier visit.
        mSavings = 0;

        setTitle(); // set the title

        // Starts the fetch whose result arrives in one of the two EventBus handlers below.
        getCommuteMileageRate();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The dialog is only hidden here, so it can be shown again after resume. It is dismissed
        // for good in onDestroyView.
        mSystemActivityDialog.hide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mSystemActivityDialog.dismiss();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Get the commute mileage rate/mile
     */
    private void getCommuteMileageRate() {
        // The loading dialog stays up until one of the two EventBus handlers hides it.
        mSystemActivityDialog.showLoading(false);

        // fetch the rate
        CommuteMileageRate.get().fetchRate(getActivity());
    }

    //region EventBus method: onGotCommuteMileageRateMessage

    /**
     * Event Bus method
     * Got the commute mileage rate, build the list of modes to compare
     *
     * @param gotCommuteMileageRateMessage class, can have a payload - not used
     */
    @SuppressWarnings({"UnusedParameters"})
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotCommuteMileageRateMessage(CommuteMileageRate.GotCommuteMileageRateMessage gotCommuteMileageRateMessage) {
        // The subscription delivers this on the main thread, so views can be touched directly.
        mSystemActivityDialog.hide();

        // Cleared first so that a repeat fetch, such as on returning to the screen, does not
        // append duplicate rows.
        mListItems.clear();

        // Carpool needs a driving route to compare against. Vanpool also needs the match
        // criteria's trip type to equal 1. Rows are added in a fixed order: carpool, vanpool,
        // transit, bike, walk, then the footer. The footer is always added, so the list is never
        // empty.
        if (Matches.get().getUsersDrivingRoute() != null) {
            // the Carpool mode
            mListItems.add(LIST_ITEM_CARPOOL);

            if (Matches.get().getCriteria().getTripType() == 1) {
                mListItems.add(LIST_ITEM_VANPOOL);
            }
        }

        // Transit is offered when at least one transit route exists. The row itself uses only the
        // first route.
        if (!Matches.get().getUsersTransitRoutes().isEmpty()) {
            // the transit mode
            mListItems.add(LIST_ITEM_TRANSIT);
        }

        if (Matches.get().getUsersBikeRoute() != null) {
            mListItems.add(LIST_ITEM_BIKE);
        }

        if (Matches.get().getUsersWalkRoute() != null) {
            mListItems.add(LIST_ITEM_WALK);
        }

        // the Footer
        mListItems.add(LIST_ITEM_FOOTER);

        // populate UI
        updateUI();
    }

    //endregion

    //region EventBus method: onFailedToGetCommuteMileageRateMessage

    /**
     * Event Bus method
     * Failed to get the commute mileage rate
     *
     * @param failedToGetCommuteMileageRateMessage class, can have a payload - not used
     */
    @SuppressWarnings({"UnusedParameters"})
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetCommuteMileageRateMessage(CommuteMileageRate.FailedToGetCommuteMileageRateMessage failedToGetCommuteMileageRateMessage) {
        // Same main-thread pattern as the success handler. The alert's only button closes the
        // whole fragment; the fetch is not retried.
        mSystemActivityDialog.hide();

        // Create alert
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        // Set alert title
        alertDialog.setTitle(getString(AppResources.string.global_alert_title_error));

        // Set alert message
        alertDialog.setMessage(getString(AppResources.string.compare_modes_alert_message_error_downloading));

        // Set positive button
        alertDialog.setPositiveButton(android.R.string.ok, (dialog, which) -> dismissFragment());

        alertDialog.create();
        // Display a message on AlertBox
        alertDialog.show();
    }

    //endregion

    private void setTitle() {

        // Guarded because the title is set on the host activity, which may be absent.
        if (getActivity() != null) {
            getActivity().setTitle(getString(AppResources.string.compare_modes_title));
        }
    }

    /**
     * Update the UI
     */
    private void updateUI() {
        updateAdapter();
    }

    /**
     * Update the recycler view adapter
     */
    private void updateAdapter() {
        // Skipped while the fragment is detached. The adapter is made once and reused. Calling
        // setAdapter again each time makes the RecyclerView lay out its rows again against the
        // refilled list and the current mSavings.
        if (isAdded()) {
            if (mAdapter == null) {
                mAdapter = new ModeAdapter(mListItems);
            }

            mRecyclerView.setAdapter(mAdapter);
        }
    }

    //region ViewHolders: ModeHolder, ModeViewHolder, FooterViewHolder
    private static abstract class ModeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Constructor
         *
         * @param layoutInflater the layout inflater
         * @param parent         the parent view
         * @param id             the layout id
         */
        private ModeHolder(LayoutInflater layoutInflater, ViewGroup parent, int id) {
            // Each subclass inflates its own layout into the parent without attaching it, as
            // RecyclerView requires. It also registers itself as the click listener, but that
            // listener does nothing.
            super(layoutInflater.inflate(id, parent, false));
            itemView.setOnClickListener(this);
        }

        /**
         * Handle an onClick event
         *
         * @param v the view that was clicked - ignored
         */
        @Override
        public void onClick(View v) {
            // NO-OP
        }
    }

    /**
     * One mode row: an icon, the mode name in upper case, and a multi-line details text assembled
     * in bind.
     */
    private class ModeViewHolder extends ModeHolder {

        private final ImageView mIconImageView;
        private final TextView mTitleTextView;
        private final TextView mDetailsTextView;

        /**
         * Constructor
         *
         * @param layoutInflater the layout inflater
         * @param parent         the parent view
         */
        private ModeViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
            super(layoutInflater, parent, AppResources.layout.list_item_mode_compare);

            mIconImageView = (ImageView) itemView.findViewById(AppResources.id.image_view);
            mTitleTextView = (TextView) itemView.findViewById(AppResources.id.offer_text_view);
            mDetailsTextView = (TextView) itemView.findViewById(AppResources.id.details_text_view);
        }

        /**
         * Builds the details text by appending parts in order, adds a newline only where more text
         * can follow, then subscripts the CO2 digit. It also fills mSavings lazily, so whichever
         * row binds first computes it for all rows.
         */
        private void bind(int listItemType) {
            // show the recyclerview item
            String contentDescription;
            // Savings below: the driving distance times 0.000621371 gives miles, which is
            // multiplied by the fetched rate. For example, 16093.44 gives 10 miles, and with a
            // rate of 0.5 that gives 5.0. Without a driving route of positive distance, mSavings
            // stays 0 and the rows leave out savings.
            double distance;

            // get the current prevailing commute mileage rate
            if ((mSavings == 0) && (Matches.get().getUsersDrivingRoute() != null) &&
                    (Matches.get().getUsersDrivingRoute().getDistance() > 0)) {
                // work out the 1 day savings in $
                mSavings = (Matches.get().getUsersDrivingRoute().getDistance() * 0.000621371) * CommuteMileageRate.get().getRate();
            }

            // do not allow clicks
            itemView.setClickable(false);
            mIconImageView.setClickable(false);
            mTitleTextView.setClickable(false);
            mDetailsTextView.setClickable(false);
            // Text colours are set only when an activity is available to resolve them.
            if (getActivity() != null) {
                mTitleTextView.setTextColor(getActivity().getColor(AppResources.color.colorBlack));
                mDetailsTextView.setTextColor(getActivity().getColor(AppResources.color.colorBlack));
            }

            // which list item are we bound to?
            switch (listItemType) {
                case LIST_ITEM_CARPOOL:
                    // the Carpool mode
                    mIconImageView.setImageResource(AppResources.drawable.ic_trip_carpool);
                    // Carpool offers half the daily savings: with mSavings at 5.0 it shows 2.50.
                    // If there is neither a savings line nor an emissions line, a fixed
                    // cannot-compare message is shown instead.
                    mTitleTextView.setText(getString(AppResources.string.global_textview_label_mode_carpool).toUpperCase(Locale.getDefault()));

                    if (mSavings > 0) {
                        contentDescription = getString(AppResources.string.compare_modes_textview_save_at_least, Format.get().moneyDollarsCents(mSavings / 2));
                    } else {
                        contentDescription = "";
                    }

                    // The newline goes only after a savings line, so an emissions-only text does
                    // not start with a blank line.
                    if (!contentDescription.isEmpty()) {
                        contentDescription += "\n";
                    }

                    // the emissions content description
                    if (!emissionsText().isEmpty()) {
                        contentDescription += getString(AppResources.string.compare_modes_textview_prevent, emissionsText());
                    }

                    if (!contentDescription.isEmpty()) {
                        mDetailsTextView.setText(subscriptCO2(contentDescription));
                    } else {
                        mDetailsTextView.setText(getString(AppResources.string.compare_modes_textview_cant_compare_carpool));
                    }
                    break;
                case LIST_ITEM_VANPOOL:
                    // the Vanpool mode
                    mIconImageView.setImageResource(AppResources.drawable.ic_trip_vanpool);
                    // Vanpool always says its savings depend on the vanpool and never reads
                    // mSavings, so it never falls back to a cannot-compare message.
                    mTitleTextView.setText(getString(AppResources.string.global_textview_label_mode_vanpool).toUpperCase(Locale.getDefault()));

                    contentDescription = "";
                    contentDescription += getString(AppResources.string.compare_modes_textview_savings_depend_on_vanpool);
                    contentDescription += "\n";

                    // the emissions content description
                    if (!emissionsText().isEmpty()) {
                        contentDescription += getString(AppResources.string.compare_modes_textview_prevent, emissionsText());
                    }

                    mDetailsTextView.setText(subscriptCO2(contentDescription));
                    break;
                case LIST_ITEM_TRANSIT:
                    // the transit mode
                    mIconImageView.setImageResource(AppResources.drawable.ic_trip_transit);
                    mTitleTextView.setText(getString(AppResources.string.global_textview_label_mode_transit).toUpperCase(Locale.getDefault()));

                    // Uses only the first transit route. The parts are: duration; a bullet
                    // separator only if a duration was written; distance in miles; a fare or
                    // savings-depend line only when mSavings is positive; and emissions only when
                    // this route's distance is positive.
                    if (!Matches.get().getUsersTransitRoutes().isEmpty()) {
                        Route route = (Route) Matches.get().getUsersTransitRoutes().get(0);

                        contentDescription = "";
                        // the duration
                        if (route.getDuration() > 0) {
                            contentDescription += Format.get().elapsedTime(getActivity(), (long) route.getDuration());
                        }

                        if (!contentDescription.isEmpty()) {
                            contentDescription += "  \u2022  ";
                        }

                        // the distance
                        if (route.getDistance() > 0) {
                            contentDescription += Format.get().miles(getActivity(), route.getDistance() * 0.000621371, true);
                        }

                        // the cost saved
                        if (mSavings > 0) {
                            if (!contentDescription.isEmpty()) {
                                contentDescription += "\n";
                            }

                            // The fare is shown only when it exists with a positive value and
                            // non-empty text. Otherwise the generic savings-depend message is
                            // used.
                            if (route.getFare() != null && route.getFare().getValue() > 0 && route.getFare().getText() != null && !route.getFare().getText().isEmpty()) {
                                // show the transit fare
                                contentDescription += getString(AppResources.string.compare_modes_textview_fare, route.getFare().getText());
                            } else {
                                // savings depend on fare
                                contentDescription += getString(AppResources.string.compare_modes_textview_savings_depend_on_fare);
                            }
                        }

                        if (!contentDescription.isEmpty()) {
                            contentDescription += "\n";
                        }

                        // the emissions content description
                        if (!emissionsText().isEmpty() && route.getDistance() > 0) {
                            contentDescription += getString(AppResources.string.compare_modes_textview_prevent, emissionsText());
                        }

                        // set the text
                        if (!contentDescription.isEmpty()) {
                            mDetailsTextView.setText(subscriptCO2(contentDescription));
                        } else {
                            mDetailsTextView.setText(getString(AppResources.string.compare_modes_textview_cant_compare_transit));
                        }
                    }
                    break;
                case LIST_ITEM_BIKE:
                    // the bike mode
                    mIconImageView.setImageResource(AppResources.drawable.ic_trip_bike);
                    // Bike and walk rows have the same shape: time and distance, calories, the
                    // full daily savings (not halved as for carpool), then emissions. A missing
                    // route gives a cannot-compare message.
                    mTitleTextView.setText(getString(AppResources.string.global_textview_label_mode_bike).toUpperCase(Locale.getDefault()));

                    if (Matches.get().getUsersBikeRoute() != null) {
                        distance = Matches.get().getUsersBikeRoute().getDistance();

                        contentDescription = "";
                        contentDescription += Format.get().elapsedTime(getActivity(), (long) Matches.get().getUsersBikeRoute().getDuration()) +
                                "  \u2022  " + Format.get().miles(getActivity(), distance * 0.000621371, true);
                        contentDescription += "\n";

                        // calories burnt over the trip's hours, taking the larger of two hourly rates (292 and 364 kcal/hr)
                        double kcalorie = 292 * (Matches.get().getUsersBikeRoute().getDuration() / 60 / 60);

                        // Keeps the larger of the two products. A duration of 3600 divides to 1,
                        // giving 292 and 364, so 364 kcal is shown.
                        kcalorie = Math.max(kcalorie, (364 * (Matches.get().getUsersBikeRoute().getDuration() / 60 / 60)));
                        contentDescription += getString(AppResources.string.compare_modes_textview_burn, Format.get().calories(kcalorie));
                        contentDescription += "\n";

                        // the cost saved
                        if (mSavings > 0) {
                            contentDescription += getString(AppResources.string.compare_modes_textview_save, Format.get().moneyDollarsCents(mSavings));
                            contentDescription += "\n";
                        }

                        // the emissions content description
                        if (!emissionsText().isEmpty()) {
                            contentDescription += getString(AppResources.string.compare_modes_textview_prevent, emissionsText());
                        }

                        mDetailsTextView.setText(subscriptCO2(contentDescription));
                    } else {
                        // error: route not found
                        mDetailsTextView.setText(getString(AppResources.string.compare_modes_textview_cant_compare_bike));
                    }
                    break;
                case LIST_ITEM_WALK:
                    // the walk mode
                    mIconImageView.setImageResource(AppResources.drawable.ic_trip_walk);
                    // Same layout as the bike row, but with walking calorie rates.
                    mTitleTextView.setText(getString(AppResources.string.global_textview_label_mode_walk).toUpperCase(Locale.getDefault()));

                    if (Matches.get().getUsersWalkRoute() != null) {
                        distance = Matches.get().getUsersWalkRoute().getDistance();

                        contentDescription = "";
                        contentDescription += Format.get().elapsedTime(getActivity(), (long) Matches.get().getUsersWalkRoute().getDuration()) +
                                "  \u2022  " + Format.get().miles(getActivity(), distance * 0.000621371, true);
                        contentDescription += "\n";

                        // calories burnt over the trip's hours, taking the larger of two hourly rates (204 and 255 kcal/hr)
                        double kcalorie = 204 * (Matches.get().getUsersWalkRoute().getDuration() / 60 / 60);

                        // Same rule as for the bike row, with 204 and 255. A duration of 7200
                        // divides to 2, giving 408 and 510, so 510 kcal is shown.
                        kcalorie = Math.max(kcalorie, (255 * (Matches.get().getUsersWalkRoute().getDuration() / 60 / 60)));
                        contentDescription += getString(AppResources.string.compare_modes_textview_burn, Format.get().calories(kcalorie));
                        contentDescription += "\n";

                        // the cost saved
                        if (mSavings > 0) {
                            contentDescription += getString(AppResources.string.compare_modes_textview_save, Format.get().moneyDollarsCents(mSavings));
                            contentDescription += "\n";
                        }

                        // the emissions content description
                        if (!emissionsText().isEmpty()) {
                            contentDescription += getString(AppResources.string.compare_modes_textview_prevent, emissionsText());
                        }

                        mDetailsTextView.setText(subscriptCO2(contentDescription));
                    } else {
                        // error: route not found
                        mDetailsTextView.setText(getString(AppResources.string.compare_modes_textview_cant_compare_walk));
                    }
                    break;
            }
        }

        /**
         * Returns empty unless branding is in green mode and the driving route has a positive
         * distance; callers take empty to mean no emissions line. It always uses the driving
         * route's distance, whichever row asks. For example, 35405.6 is about 22 miles, so 22 / 22
         * * 19.6 = 19.6 is passed to Format.emissions.
         */
        private String emissionsText() {
            String emissionsText = "";
            double distance;

            if (Branding.get(getActivity()).isGreenMode()) {
                // use the driving route distance
                if ((Matches.get().getUsersDrivingRoute() != null) && (Matches.get().getUsersDrivingRoute().getDistance() > 0)) {
                    distance = Matches.get().getUsersDrivingRoute().getDistance();
                } else {
                    distance = 0;
                }

                // the emissions content description
                if (distance > 0) {
                    // estimate from the driving distance in miles: miles / 22 * 19.6
                    emissionsText = Format.get().emissions(getActivity(),
                            (((distance * 0.000621371) / 22) * 19.6), true);
                }
            }

            return emissionsText;
        }

        // subscript the 2 in CO2
        private SpannableString subscriptCO2(String source) {
            int indexOfSpan;
            SpannableString spannableString;

            // The check for co2 ignores case. The span then goes on the last '2' character
            // anywhere in the text, and a '2' at index 0 is left alone. Text without co2 is
            // returned as a plain SpannableString with no spans.
            if (source.toLowerCase().contains("co2")) {
                spannableString = new SpannableString(source);
                indexOfSpan = source.lastIndexOf("2");

                if (indexOfSpan > 0) {
                    // subscript the 2
                    spannableString.setSpan(BaseSpans.SubscriptSizeSpan(), indexOfSpan, indexOfSpan + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    return new SpannableString(spannableString);
                }
            }

            return new SpannableString(source);
        }
    }

    /**
     * Footer row: not clickable, and painted in the activity background colour so it shows as
     * empty space below the last mode row.
     */
    private class FooterViewHolder extends ModeHolder {

        /**
         * Constructor
         *
         * @param layoutInflater the layout inflater
         * @param parent         the parent view
         */
        private FooterViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
            super(layoutInflater, parent, AppResources.layout.list_item_footer);

            itemView.setClickable(false);
            itemView.setBackgroundColor(getActivityBackgroundColor());
        }

        /**
         * Nothing to fill; the footer layout is static.
         */
        private void bind() {

            // no text
        }
    }

    //endregion

    //region ModeAdapter
    private class ModeAdapter extends RecyclerView.Adapter<ModeHolder> {
        /**
         * Starts as the same list object as the fragment's mListItems, so the fragment's clear and
         * refill show up here with no call to setListItems.
         */
        List<Integer> mListItems;

        private ModeAdapter(List<Integer> listItems) {
            mListItems = listItems;
        }

        @Override
        public ModeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

            // Unknown view types fall back to a footer, which matches getItemViewType's default.
            switch (viewType) {
                case RECYCLER_VIEW_TYPE_MODE:
                    return new ModeViewHolder(layoutInflater, parent);
                case RECYCLER_VIEW_TYPE_FOOTER:
                    return new FooterViewHolder(layoutInflater, parent);
                default:
                    return new FooterViewHolder(layoutInflater, parent);
            }
        }

        @Override
        public void onBindViewHolder(ModeHolder modeHolder, int recyclerViewPosition) {
            // The casts below depend on getItemViewType giving mode rows RECYCLER_VIEW_TYPE_MODE
            // and everything else the footer type. Changing one switch without the other would
            // pair a row with the wrong holder class and throw ClassCastException.
            Integer listItem = mListItems.get(recyclerViewPosition);

            switch (listItem) {
                case LIST_ITEM_CARPOOL:
                case LIST_ITEM_VANPOOL:
                case LIST_ITEM_TRANSIT:
                case LIST_ITEM_BIKE:
                case LIST_ITEM_WALK:
                    ((ModeViewHolder) modeHolder).bind(listItem);
                    break;
                case LIST_ITEM_FOOTER:
                default:
                    ((FooterViewHolder) modeHolder).bind();
                    break;
            }
        }

        @Override
        public int getItemViewType(int viewPosition) {
            Integer listItem = mListItems.get(viewPosition);

            switch (listItem) {
                case LIST_ITEM_CARPOOL:
                case LIST_ITEM_VANPOOL:
                case LIST_ITEM_TRANSIT:
                case LIST_ITEM_BIKE:
                case LIST_ITEM_WALK:
                    return RECYCLER_VIEW_TYPE_MODE;
                case LIST_ITEM_FOOTER:
                default:
                    return RECYCLER_VIEW_TYPE_FOOTER;
            }
        }

        @Override
        public int getItemCount() {
            return mListItems.size();
        }

        /**
         * Only swaps the held list reference. The adapter is not notified here, so the caller must
         * refresh the RecyclerView itself.
         */
        public void setListItems(List<Integer> listItems) {
            mListItems = listItems;
        }
    }

    //endregion
}
