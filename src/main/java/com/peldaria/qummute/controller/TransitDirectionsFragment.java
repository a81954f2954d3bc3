/*
 * Shows a planned transit route as a vertical list: one row per route step except the last, whose
 * instructions become the arrival text of the row before it, then an optional header with one row
 * per matching transit-pass app, then a footer. onCreate reads the route from the arguments and
 * builds mListItems, a list of row kinds; the adapter maps each kind to a view type and holder,
 * and positions double as step indices because step rows come first. Step rows build styled,
 * tappable instruction text whose expanded state lives in each Step's selected flag. Tapping an
 * app row shows a dialog that can open that app, or a join/sign-in prompt that hands off to the
 * trip planner.
 */
package com.peldaria.qummute.controller;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.Matches;
import com.peldaria.qummute.model.Route;
import com.peldaria.qummute.model.Step;
import com.peldaria.qummute.model.TransitApp;
import com.peldaria.qummute.model.TransitApps;
import com.peldaria.qummute.model.User;
import com.peldaria.qummute.view.BaseClickableSpan;
import com.peldaria.qummute.view.BaseURLSpan;
import com.peldaria.qummute.view.DirectionsRouteView;
import com.peldaria.qummute.view.Format;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TransitDirectionsFragment extends BaseFragment {

    private static final String TAG = "QM_TransitDirectionsFragment";
    private static final String ARGUMENT_ROUTE = "route";

    /**
     * Route read from the arguments in onCreate; null when no route was passed, in which case the
     * row list is never built.
     */
    private Route mRoute;
    /**
     * Row kinds in display order, built once in onCreate and shared by reference with the adapter;
     * positions index this list.
     */
    private List<Integer> mListItems;
    private List<TransitApp> mTransitApps;
    /**
     * Position of the first transit-app row, used to turn an adapter position into an index into
     * mTransitApps. It stays 0 when there are no apps, because no app rows exist then.
     */
    private int mTransitAppsStartingIndex;
    private RecyclerView mRecyclerView;
    private TransitDirectionsAdapter mAdapter;
    /**
     * Menu handed over by the MenuProvider; kept so that updateOptionsMenu can clear it again on
     * each resume.
     */
    private Menu mOptionsMenu;

    /**
     * Row kinds stored in mListItems; getItemViewType maps each one to the matching
     * RECYCLER_VIEW_TYPE value below, and any unknown kind falls through to the footer.
     */
    private static final int LIST_ITEM_STEP = 1;
    private static final int LIST_ITEM_HEADER_BUY_PASSES = 2;
    private static final int LIST_ITEM_TRANSIT_APP = 4;
    private static final int LIST_ITEM_FOOTER = 5;

    private static final int RECYCLER_VIEW_TYPE_STEP = 11;
    private static final int RECYCLER_VIEW_TYPE_HEADER_BUY_PASSES = 12;
    private static final int RECYCLER_VIEW_TYPE_TRANSIT_APP = 14;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 15;

    public static final int FRAGMENT_CONTAINER_TYPE = 2;

    /**
     * The route travels as a Serializable argument, so it is read back from the arguments in
     * onCreate and not kept in a field set by the caller.
     */
    public static TransitDirectionsFragment newInstance(Route route) {
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENT_ROUTE, route);
        TransitDirectionsFragment fragment = new TransitDirectionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        if(args != null) {
            mRoute = (Route) args.getSerializable(ARGUMENT_ROUTE);
        }
        // Example: a route with 4 steps and 2 matching apps gives [STEP, STEP, STEP, HEADER, APP,
        // APP, FOOTER] with mTransitAppsStartingIndex 4. With 0 or 1 steps the step loop adds
        // nothing and only the footer (plus any app rows) remains.
        if(mRoute != null) {
            mTransitApps = mRoute.transitApps(getActivity(), TransitApps.get().getTransitApps());
            mTransitAppsStartingIndex = 0;
            mListItems = new ArrayList<>();
            // Stops one short of the last step because the final step has no row of its own;
            // TransitStepViewHolder.bind shows it as the arrival line of the second-to-last step.
            for (int i = 0; i < mRoute.getSteps().size() - 1; ++i) {
                mListItems.add(LIST_ITEM_STEP);
            }
            if(!mTransitApps.isEmpty()) {
                mListItems.add(LIST_ITEM_HEADER_BUY_PASSES);
                // Recorded after the header is added, so it equals the position of the first app
                // row.
                mTransitAppsStartingIndex = mListItems.size();
                for(TransitApp transitApp : mTransitApps) {
                    mListItems.add(LIST_ITEM_TRANSIT_APP);
                }
            }
            mListItems.add(LIST_ITEM_FOOTER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.layout.fragment_recyclerview, container, false);
        matchActivityBackgroundColor(view);
        mRecyclerView = view.findViewById(AppResources.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        SwipeRefreshLayout swipeContainerView = view.findViewById(AppResources.id.swipe_container);
        swipeContainerView.setEnabled(false);
        // The provider is bound to the view lifecycle, so it is removed when the view is destroyed
        // and added again on the next onCreateView. Storing the menu and clearing it leaves this
        // screen with no options items, and returning false from onMenuItemSelected lets the
        // selection pass on to other handlers.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                mOptionsMenu = menu;
                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);
        return view;
    }

    private void updateOptionsMenu() {
        // Clears any items already in the menu; it does nothing until onCreateMenu has supplied a
        // menu.
        if(getActivity() != null && mOptionsMenu != null) {
            mOptionsMenu.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Menu clearing, title and adapter are redone on every resume, so returning to this screen
        // puts them back.
        showActionBar();
        updateOptionsMenu();
        setTitle();
        updateUI();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Expanded sub-instruction state is stored on the Step objects themselves, so every step
        // is reset to collapsed when the fragment goes away.
        if(mRoute != null) {
            for(Step step : mRoute.getSteps()) {
                step.setSelected(false);
            }
        }
    }

    /**
     * Base holder that inflates the given layout and registers itself as the row's click listener;
     * rows ignore taps unless a subclass overrides onClick, as TitleSubtitleIconViewHolder does.
     */
    private abstract static class TransitDirectionsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TransitDirectionsHolder(LayoutInflater inflater, ViewGroup parent, int layout) {
            super(inflater.inflate(layout, parent, false));
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

        }
    }

    private class TransitDirectionsAdapter extends RecyclerView.Adapter<TransitDirectionsHolder> {
        /**
         * Same list instance as the fragment's mListItems, not a copy.
         */
        List<Integer> mListItems;

        private TransitDirectionsAdapter(List<Integer> listItems) {
            mListItems = listItems;
        }

        @NonNull
        @Override
        public TransitDirectionsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            // The view type comes from getItemViewType, so each holder created here matches the
            // cast made in onBindViewHolder for the same position.
            switch (viewType) {
                case RECYCLER_VIEW_TYPE_STEP:
                    return new TransitStepViewHolder(layoutInflater, parent);
                case RECYCLER_VIEW_TYPE_HEADER_BUY_PASSES:
                    return new HeaderViewHolder(layoutInflater, parent);
                case RECYCLER_VIEW_TYPE_TRANSIT_APP:
                    return new TitleSubtitleIconViewHolder(layoutInflater, parent);
                case RECYCLER_VIEW_TYPE_FOOTER:
                default:
                    return new FooterViewHolder(layoutInflater, parent);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull TransitDirectionsHolder holder, int position) {
            // Switches on the row kind instead of the view type; the cast is sound only while
            // getItemViewType maps each kind to the holder it is cast to here.
            int listItem = mListItems.get(position);
            switch(listItem) {
                case LIST_ITEM_STEP: {
                    TransitStepViewHolder transitStepViewHolder = (TransitStepViewHolder)holder;
                    // Passing the position works as a step index because step rows occupy
                    // positions 0 to steps.size() - 2.
                    transitStepViewHolder.bind(position);
                }
                break;
                case LIST_ITEM_HEADER_BUY_PASSES: {
                    HeaderViewHolder headerViewHolder = (HeaderViewHolder)holder;
                    headerViewHolder.bind();
                }
                break;
                case LIST_ITEM_TRANSIT_APP: {
                    TitleSubtitleIconViewHolder titleSubtitleIconViewHolder = (TitleSubtitleIconViewHolder)holder;
                    titleSubtitleIconViewHolder.bind(position, listItem);
                }
                break;
                case LIST_ITEM_FOOTER: {
                    FooterViewHolder footerViewHolder = (FooterViewHolder)holder;
                    footerViewHolder.bind();
                }
                break;
            }
        }

        @Override
        public int getItemCount() {
            return mListItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            switch(mListItems.get(position)) {
                case LIST_ITEM_STEP:
                    return RECYCLER_VIEW_TYPE_STEP;
                case LIST_ITEM_HEADER_BUY_PASSES:
                    return RECYCLER_VIEW_TYPE_HEADER_BUY_PASSES;
                case LIST_ITEM_TRANSIT_APP:
                    return RECYCLER_VIEW_TYPE_TRANSIT_APP;
                case LIST_ITEM_FOOTER:
                default:
                    return RECYCLER_VIEW_TYPE_FOOTER;
            }
        }
    }

    /**
     * Empty, non-clickable trailing row; bind has nothing to update.
     */
    private class FooterViewHolder extends TransitDirectionsHolder {
        private FooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_footer);
            itemView.setClickable(false);
        }

        private void bind() {

        }
    }

    private class TransitStepViewHolder extends TransitDirectionsHolder {
        private final TextView mLeaveTimeTextView;
        private final TextView mArriveTimeTextView;
        private final TextView mInstructionsTextView;
        private final TextView mArriveTextView;
        private final ImageView mModeImageView;
        private final DirectionsRouteView mLineView;
        private final ImageView mStartImageView;
        private final ImageView mEndImageView;
        private final View mBottomLineView;
        /**
         * Formats times as hour, minutes and AM/PM marker in the device locale, for example 14:05
         * becomes "2:05 PM".
         */
        private final SimpleDateFormat mDateFormat;

        /**
         * Returns a span that flips the step's selected flag and asks the adapter to rebind this
         * position. The rebind runs attributedInstructions again, which now builds the expanded or
         * collapsed text.
         */
        private BaseClickableSpan toggleInstructionsClickableSpan(Step step, int position) {
            return new BaseClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    super.onClick(view);
                    step.setSelected(!step.isSelected());
                    mAdapter.notifyItemChanged(position);
                }
            };
        }

        /**
         * Builds the step text in three parts: the step's own instructions; for mode 2 (the mode
         * drawn as a walk) with positive duration and distance, a walk time and distance line;
         * and, when the step has sub-steps, either the "more" label (collapsed) or the sub-step
         * instructions (expanded). Spans are then placed by finding each part's first occurrence
         * with indexOf, so a part that also appears earlier in the text is styled at that earlier
         * spot.
         */
        private SpannableString attributedInstructions(Step step, int position) {
            StringBuilder fullInstructions = new StringBuilder(step.getInstructions());
            StringBuilder subInstructions = new StringBuilder();
            StringBuilder subDetails = new StringBuilder();
            // Example: a 1609 m walk times 0.000621371 gives about 1.0, passed to Format.distance
            // as miles; the duration is cut to whole units by the long cast before formatting.
            if(step.getMode() == 2 && step.getDuration() > 0.0 && step.getDistance() > 0.0) {
                // distance is in meters; convert to miles
                subDetails.append(
                        getString(AppResources.string.transit_directions_textview_approx_walk_distance_time,
                                Format.get().elapsedTime(getActivity(), (long)step.getDuration()),
                                Format.get().distance(getActivity(), step.getDistance() * 0.000621371)));
                fullInstructions.append("\n\n");
                fullInstructions.append(subDetails);
            }
            if(!step.getSteps().isEmpty()) {
                // The blank-line separator is added only when there is text before it, so a step
                // with empty instructions starts directly with the "more" label or the
                // sub-instructions.
                if(fullInstructions.length() > 0) {
                    fullInstructions.append("\n\n");
                }
                if(!step.isSelected()) {
                    fullInstructions.append(getString(AppResources.string.transit_directions_textview_more));
                } else {
                    // Sub-steps with null or empty instructions are skipped, and the rest are
                    // joined with blank lines; if none has text, nothing is appended and no toggle
                    // span is added for them.
                    for (Step subStep : step.getSteps()) {
                        if (subStep.getInstructions() != null && !subStep.getInstructions().isEmpty()) {
                            if (subInstructions.length() > 0) {
                                subInstructions.append("\n\n");
                            }
                            subInstructions.append(subStep.getInstructions());
                        }
                    }
                    if (subInstructions.length() > 0) {
                        fullInstructions.append(subInstructions);
                    }
                }
            }
            SpannableStringBuilder spanString = new SpannableStringBuilder(fullInstructions);
            if(fullInstructions.length() > 0) {
                // The agency name becomes a link to the agency website only when both values are
                // non-empty and the name actually appears in the built text.
                if(step.getTransitLineAgencyWebsite() != null && !step.getTransitLineAgencyWebsite().isEmpty() &&
                        step.getTransitLineAgencyName() != null && !step.getTransitLineAgencyName().isEmpty()) {
                    int index = spanString.toString().indexOf(step.getTransitLineAgencyName());
                    if(index != -1) {
                        int endIndex = index + step.getTransitLineAgencyName().length();
                        // An empty name makes indexOf return 0 and endIndex equal index; this
                        // check avoids setting a zero-length span, and the same check is repeated
                        // for every span below.
                        if (endIndex > index) {
                            BaseURLSpan link = new BaseURLSpan(step.getTransitLineAgencyWebsite());
                            spanString.setSpan(link, index, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                // The line is painted in its own text and background colors, matched first by long
                // name and only when that is absent from the text by short name, so at most one of
                // the two gets colored.
                int index = spanString.toString().indexOf(step.getTransitLineLongName());
                if(index != -1) {
                    int endIndex = index + step.getTransitLineLongName().length();
                    if (endIndex > index) {
                        spanString.setSpan(new ForegroundColorSpan(step.getTransitLineTextColor()), index, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spanString.setSpan(new BackgroundColorSpan(step.getTransitLineColor()), index, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    index = spanString.toString().indexOf(step.getTransitLineName());
                    if(index != -1) {
                        int endIndex = index + step.getTransitLineName().length();
                        if (endIndex > index) {
                            spanString.setSpan(new ForegroundColorSpan(step.getTransitLineTextColor()), index, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spanString.setSpan(new BackgroundColorSpan(step.getTransitLineColor()), index, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                // Expanded sub-instructions are italic and gray and are themselves the toggle, so
                // tapping them collapses the step again.
                if(subInstructions.length() > 0) {
                    index = spanString.toString().indexOf(subInstructions.toString());
                    if(index != -1) {
                        int endIndex = index + subInstructions.toString().length();
                        if (endIndex > index) {
                            BaseClickableSpan textLink = toggleInstructionsClickableSpan(step, position);
                            spanString.setSpan(textLink, index, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spanString.setSpan(new StyleSpan(Typeface.ITALIC), index, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            if(getActivity() != null) {
                                spanString.setSpan(new ForegroundColorSpan(getActivity().getColor(AppResources.color.colorGray)), index, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                }
                if(subDetails.length() > 0) {
                    index = spanString.toString().indexOf(subDetails.toString());
                    if(index != -1) {
                        int endIndex = index + subDetails.toString().length();
                        if (endIndex > index) {
                            spanString.setSpan(new StyleSpan(Typeface.ITALIC), index, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            if (getActivity() != null) {
                                spanString.setSpan(new ForegroundColorSpan(getActivity().getColor(AppResources.color.colorGray)), index, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                }
                // The "more" label exists only in collapsed text; tapping it expands the step, and
                // the tint color marks it as tappable.
                index = spanString.toString().indexOf(getString(AppResources.string.transit_directions_textview_more));
                if(index != -1) {
                    int endIndex = index + getString(AppResources.string.transit_directions_textview_more).length();
                    if (endIndex > index) {
                        BaseClickableSpan textLink = toggleInstructionsClickableSpan(step, position);
                        spanString.setSpan(textLink, index, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (getActivity() != null) {
                            spanString.setSpan(new ForegroundColorSpan(getActivity().getColor(AppResources.color.colorTint)), index, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
            // Copied into an immutable SpannableString that keeps the spans; clicks reach the
            // clickable spans because the constructor set LinkMovementMethod on the instructions
            // view.
            return new SpannableString(spanString);
        }

        private TransitStepViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_transit_step);
            mLeaveTimeTextView    = itemView.findViewById(AppResources.id.leave_time_textview);
            mArriveTimeTextView   = itemView.findViewById(AppResources.id.arrive_time_textview);
            mInstructionsTextView = itemView.findViewById(AppResources.id.instructions_textview);
            // Needed for the BaseURLSpan and BaseClickableSpan instances in the instruction text
            // to receive taps.
            mInstructionsTextView.setMovementMethod(LinkMovementMethod.getInstance());
            mArriveTextView       = itemView.findViewById(AppResources.id.arrive_textview);
            mModeImageView        = itemView.findViewById(AppResources.id.mode_image_view);
            mLineView             = itemView.findViewById(AppResources.id.line_view);
            mStartImageView       = itemView.findViewById(AppResources.id.start_image_view);
            mEndImageView         = itemView.findViewById(AppResources.id.end_image_view);
            mBottomLineView       = itemView.findViewById(AppResources.id.bottom_line_view);
            mDateFormat           = new SimpleDateFormat("h:mm a", Locale.getDefault());
        }

        private void bind(int position) {
            // Only positions that map to a real step row are filled in; the bottom-line visibility
            // below is set for any position.
            if(position >= 0 && position < mRoute.getSteps().size() - 1) {
                boolean readyForTripStepACreated = false;
                boolean readyForTripStepFound = false;
                // Scans all steps, not only this one, so the same time-display decision applies to
                // every row: times show only when some step has mode 4 and no step has mode 5.
                for(Step step : mRoute.getSteps()) {
                    if(step.getMode() == 4) {
                        readyForTripStepACreated = true;
                    } else if(step.getMode() == 5) {
                        readyForTripStepFound = true;
                    }
                }

                Step step = mRoute.getSteps().get(position);
                if(step.getDepartTime() != null && readyForTripStepACreated && !readyForTripStepFound) {
                    mLeaveTimeTextView.setText(mDateFormat.format(step.getDepartTime()));
                } else {
                    mLeaveTimeTextView.setText("");
                }
                mModeImageView.setImageDrawable(step.getModeIcon(getActivity()));
                mInstructionsTextView.setText(attributedInstructions(step, position));
                // The second-to-last step's row is the last step row, so it also shows the final
                // step's instructions as the arrival text.
                if(position == (mRoute.getSteps().size() - 2)) {
                    Step arriveStep = mRoute.getSteps().get(position + 1);
                    if(step.getDepartTime() != null && readyForTripStepACreated && !readyForTripStepFound) {
                        // Arrival is the departure plus the step duration in seconds; for example,
                        // departing 8:00 AM with a duration of 1500 seconds shows "8:25 AM".
                        long arrivalTime = step.getDepartTime().getTime() + (long) (step.getDuration() * 1000.0);
                        Date arrivalDateTime = new Date(arrivalTime);
                        mArriveTimeTextView.setText(mDateFormat.format(arrivalDateTime));
                    }
                    mArriveTextView.setText(arriveStep.getInstructions());
                } else {
                    mArriveTextView.setText("");
                    mArriveTimeTextView.setText("");
                }
                int stepColor = step.getTransitLineColor();
                // A line color equal to the transparent resource color would draw invisible
                // markers, so the map route color is used instead.
                if(getActivity() != null && stepColor == getActivity().getColor(AppResources.color.colorTransparent)) {
                    stepColor = getActivity().getColor(AppResources.color.colorMapRoute);
                }
                // SRC_IN keeps the icon shapes but fills them with the step color, so the start
                // and end markers match the line drawn between them.
                mStartImageView.setColorFilter(stepColor, PorterDuff.Mode.SRC_IN);
                mEndImageView.setColorFilter(stepColor, PorterDuff.Mode.SRC_IN);
                mLineView.setColor(stepColor);
                mLineView.setWalk(step.getMode() == 2);
            }
            // The connector below the last step row is hidden so the line ends at the arrival
            // point instead of running into the app header.
            if(position == mRoute.getSteps().size() - 2) {
                mBottomLineView.setVisibility(View.INVISIBLE);
            } else {
                mBottomLineView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The header text never changes, so it is set once when the holder is created and bind has
     * nothing to do.
     */
    private class HeaderViewHolder extends TransitDirectionsHolder {
        private HeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_header);
            TextView listHeaderTextView = itemView.findViewById(AppResources.id.list_header_textview);
            itemView.setClickable(false);
            listHeaderTextView.setClickable(false);
            String listHeader = getString(AppResources.string.transit_directions_textview_header_buy_passes);
            listHeaderTextView.setText(listHeader);
        }

        private void bind() {

        }
    }

    private class TitleSubtitleIconViewHolder extends TransitDirectionsHolder {
        private final TextView mTitleTextView;
        private final TextView mTitleSingleTextView;
        private final TextView mSubtitleTextView;
        /**
         * Row kind and app from the last bind, read by onClick when the row is tapped.
         */
        private int mListItem;
        private TransitApp mTransitApp;

        private TitleSubtitleIconViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_title_subtitle_icon);
            mTitleTextView = itemView.findViewById(AppResources.id.title_textview);
            mTitleSingleTextView = itemView.findViewById(AppResources.id.title_single_textview);
            mSubtitleTextView = itemView.findViewById(AppResources.id.subtitle_textview);
            ImageView iconImageView = itemView.findViewById(AppResources.id.icon_imageview);
            iconImageView.setImageResource(AppResources.drawable.ic_list_transit_pass);
            iconImageView.setVisibility(View.VISIBLE);
        }

        /**
         * Example: with mTransitAppsStartingIndex 4, position 5 maps to app index 1. An index out
         * of range leaves mTransitApp null and the views unchanged.
         */
        private void bind(int position, int listItem) {
            mListItem = listItem;
            switch (listItem) {
                case LIST_ITEM_TRANSIT_APP: {
                    int transitAppIndex = position - mTransitAppsStartingIndex;
                    if (transitAppIndex >= 0 && transitAppIndex < mTransitApps.size()) {
                        mTransitApp = mTransitApps.get(transitAppIndex);
                        // Uses the single-line title and hides the two-line title and subtitle,
                        // since app rows show only the app name.
                        mTitleTextView.setVisibility(View.INVISIBLE);
                        mTitleSingleTextView.setVisibility(View.VISIBLE);
                        mSubtitleTextView.setVisibility(View.INVISIBLE);
                        mTitleSingleTextView.setText(mTransitApp.getName());
                    } else {
                        mTransitApp = null;
                    }
                }
                break;
            }
        }

        @Override
        public void onClick(View view) {
            // Logged-out users get the join/sign-in prompt instead of the app dialog.
            if(User.get(getActivity()).isLoggedIn()) {
                if(mListItem == LIST_ITEM_TRANSIT_APP) {
                    String namesForRoute = "";
                    // Picks the route-naming method by route source, compared case-insensitively;
                    // any other source leaves the names empty in the dialog message.
                    if(mRoute.getSource().equalsIgnoreCase("google")) {
                        namesForRoute = Format.get().combineStringsIntoSentence(getActivity(), mTransitApp.googleNamesForRoute(mRoute));
                    } else if(mRoute.getSource().equalsIgnoreCase("otp")) {
                        namesForRoute = Format.get().combineStringsIntoSentence(getActivity(), mTransitApp.otpNamesForRoute(mRoute));
                    }
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
                    alertBuilder.setTitle(mTransitApp.getName());
                    alertBuilder.setMessage(getString(AppResources.string.global_alert_message_transit_pass_app, namesForRoute, mTransitApp.getName()));
                    alertBuilder.setNegativeButton(android.R.string.cancel, null);
                    // The "go to app" button is added only when the current trip criteria have
                    // coordinates at both ends and the app returns a non-empty deep link;
                    // otherwise the dialog offers only Cancel.
                    if(Matches.get().getCriteria().getOrigin() != null && Matches.get().getCriteria().getOrigin().haveLatitudeAndLongitude() &&
                            Matches.get().getCriteria().getDestination() != null && Matches.get().getCriteria().getDestination().haveLatitudeAndLongitude()) {
                        String deepLinkURL = mTransitApp.deepLinkURL(Matches.get().getCriteria().getOrigin(),
                                Matches.get().getCriteria().getDestination());
                        if(deepLinkURL != null && !deepLinkURL.isEmpty()) {
                            alertBuilder.setPositiveButton(getString(AppResources.string.global_alert_title_go_to_transit_app, mTransitApp.getName()), (dialogInterface, v) -> {
                                Uri transitAppURI = Uri.parse(deepLinkURL);
                                if(transitAppURI != null) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, transitAppURI);
                                    // NEW_TASK makes the target app open in its own task, not on
                                    // top of this activity's stack.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    try {
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        // No app can open this link, so the tap does nothing.
                                    }
                                }
                            });
                        }
                    }
                    alertBuilder.create();
                    alertBuilder.show();
                }
            } else {
                showNotLoggedInAlert();
            }
        }
    }

    /**
     * Hands the join flow to the trip planner and closes this screen. It acts only when the rides
     * tab is selected and its current fragment is a TripPlannerFragment; the cast requires the
     * host activity to be a BottomNavActivity.
     */
    private void showJoin() {
        if(getActivity() != null) {
            BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
            if (bottomNavActivity != null && bottomNavActivity.ridesTabSelected()) {
                BaseFragment fragment = bottomNavActivity.currentRidesFragment();
                if(fragment instanceof TripPlannerFragment) {
                    ((TripPlannerFragment) fragment).showJoin();
                    dismissFragment();
                }
            }
        }
    }

    /**
     * Same hand-off as showJoin, but for sign-in.
     */
    private void showSignIn() {
        if(getActivity() != null) {
            BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
            if (bottomNavActivity != null && bottomNavActivity.ridesTabSelected()) {
                BaseFragment fragment = bottomNavActivity.currentRidesFragment();
                if (fragment instanceof TripPlannerFragment) {
                    ((TripPlannerFragment) fragment).showSignIn();
                    dismissFragment();
                }
            }
        }
    }

    /**
     * Each choice sets the user's join-or-sign-in-from-trip-planner flag before handing off, and
     * Cancel simply dismisses the dialog.
     */
    private void showNotLoggedInAlert() {
        if(getActivity() != null) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
            alertBuilder.setTitle(getString(AppResources.string.global_alert_title_join_or_sign_in));
            alertBuilder.setMessage(getString(AppResources.string.transit_directions_alert_message_join_sign_in, Branding.get(getActivity()).getAppName()));
            alertBuilder.setNeutralButton(android.R.string.cancel, null);
            alertBuilder.setNegativeButton(getString(AppResources.string.global_button_label_join), (dialogInterface, i) -> {
                User.get(getActivity()).setJoinOrSignInFromTripPlanner(true);
                showJoin();
            });
            alertBuilder.setPositiveButton(getString(AppResources.string.global_button_label_sign_in), (dialogInterface, i) -> {
                User.get(getActivity()).setJoinOrSignInFromTripPlanner(true);
                showSignIn();
            });
            alertBuilder.create();
            alertBuilder.show();
        }
    }

    private void setTitle() {
        if(getActivity() != null) {
            String title = getString(AppResources.string.transit_directions_title);
            getActivity().setTitle(title);
        }
    }

    private void updateUI() {
        updateAdapter();
    }

    /**
     * The adapter is created once over the shared row list and re-attached on each resume; isAdded
     * keeps this from running while the fragment is detached.
     */
    private void updateAdapter() {
        if(isAdded()) {
            if (mAdapter == null) {
                mAdapter = new TransitDirectionsAdapter(mListItems);
            }
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * Returns this fragment's log tag to BaseFragment.
     */
    @Override
    public String getTAG() {
        return TAG;
    }

    /**
     * Returns this fragment's container type constant to BaseFragment.
     */
    @Override
    public int getFragmentContainerType() {
        return FRAGMENT_CONTAINER_TYPE;
    }
}
