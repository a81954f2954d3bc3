/*
 * Shows the leaderboard of one race from the currently selected race event as a list: a header
 * with the race name, one row per leader, and a footer. onCreate takes the event from the shared
 * RaceEvents selection and picks the race whose metric matches the event's selected race metric,
 * searching the team participation's races first and then its results. Only races with at least
 * one leader are accepted; if none is found, the fragment is dismissed. onResume and
 * configuration-change messages from the event bus reattach the adapter. Each leader row fills in
 * any missing name and value text on the leader object itself, then animates a bar whose width is
 * scaled against the first leader's value. Layout measurements are cached in fragment fields that
 * a configuration change resets.
 */
package com.peldaria.qummute.controller;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.Member;
import com.peldaria.qummute.model.RaceEvent;
import com.peldaria.qummute.model.RaceEvents;
import com.peldaria.qummute.model.SpecialEventLeader;
import com.peldaria.qummute.model.SpecialEventRace;
import com.peldaria.qummute.model.SpecialEventResult;
import com.peldaria.qummute.model.User;
import com.peldaria.qummute.view.BorderConstraintLayout;
import com.peldaria.qummute.view.SpecialEventLeaderBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RaceEventParticipationDetailsFragment extends BaseFragment {
    private static final String TAG = "QM_RaceEvtPDtlsFragment";

    /**
     * View type codes returned by getItemViewType; onCreateViewHolder builds a footer for any code
     * other than header or leader.
     */
    private static final int RECYCLER_VIEW_TYPE_HEADER = 1;
    private static final int RECYCLER_VIEW_TYPE_LEADER = 2;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 3;

    private RecyclerView mRecyclerView;
    private RaceEventParticipationDetailsAdapter mAdapter;
    private RaceEvent mEvent;
    private SpecialEventRace mRace;
    /**
     * Leaders of mRace in model order; the first entry's value seeds mMaxValue, which every bar
     * width is divided by.
     */
    private List<SpecialEventLeader> mLeaders;
    private Menu mOptionsMenu;
    /**
     * Horizontal space taken beside the result bar, in pixels; 0 means not yet measured, so bind
     * measures it and a configuration change resets it to 0.
     */
    private int mResultBarMargin;
    /**
     * Screen width used as the bar's full span, computed lazily in bind; 0 means not yet computed.
     */
    private int mScreenWidth;
    /**
     * Divisor for bar widths; if it is 0 when a row binds, that row's leader value replaces it.
     */
    private double mMaxValue;
    /**
     * Floor for bar widths, set in onCreate only when a race was found.
     */
    private int mMinResultBarWidth;

    /**
     * The arguments bundle stays empty because the fragment reads its event from the RaceEvents
     * singleton rather than from arguments.
     */
    public static RaceEventParticipationDetailsFragment newInstance() {
        Bundle args = new Bundle();

        RaceEventParticipationDetailsFragment fragment = new RaceEventParticipationDetailsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean raceSet = false;

        if (RaceEvents.get().selectedEvent() != null) {
            mEvent = RaceEvents.get().selectedEvent();

            // Only look up a race when an event and a race metric are selected
            if (mEvent != null && mEvent.getEventId() > 0
                    && mEvent.getSelectedRaceMetric() > 0) {
                // Find the selected race
                for (SpecialEventRace race : mEvent.getTeamParticipation().getRaces()) {
                    // A race qualifies only when its criterion metric equals the selected metric
                    // and it has at least one leader; the break keeps the first match.
                    if (race.getCriterionMetric() == mEvent.getSelectedRaceMetric() && race.getLeaders() != null
                            && !race.getLeaders().isEmpty()) {
                        mRace = race;

                        mLeaders = race.getLeaders();
                        // With leader values 120, 80 and 40, mMaxValue becomes 120 and the bars
                        // are drawn at full, two-thirds and one-third of the available span.
                        mMaxValue = mLeaders.get(0).getValue();

                        raceSet = true;

                        break;
                    }
                }

                // Fallback: the race may sit inside a result's team race, matched by the result's
                // metric under the same non-empty-leaders rule.
                if (!raceSet) {
                    // If it is not in the races then look in the results
                    for (SpecialEventResult result : mEvent.getTeamParticipation().getResults()) {
                        if (result.getMetric() == mEvent.getSelectedRaceMetric() && result.getTeamRace() != null &&
                                result.getTeamRace().getLeaders() != null
                                && !result.getTeamRace().getLeaders().isEmpty()) {

                            mRace = result.getTeamRace();

                            mLeaders = result.getTeamRace().getLeaders();
                            mMaxValue = mLeaders.get(0).getValue();

                            raceSet = true;

                            break;
                        }
                    }
                }
            }
        }

        // Without a matching race the fragment dismisses itself, and mRace and mLeaders stay
        // unset.
        if (raceSet) {
            mMinResultBarWidth = (int)Device.scaledDimension(10);
        } else {
            dismissFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // register for event bus
        EventBus.getDefault().register(this);

        View view = inflater.inflate(
                AppResources.layout.fragment_recyclerview,
                container, false);

        matchActivityBackgroundColor(view);

        // disable pull to refresh
        SwipeRefreshLayout swipeRefresh =
                view.findViewById(AppResources.id.swipe_container);
        // The shared layout includes a SwipeRefreshLayout, but this list has nothing to refresh,
        // so the gesture is turned off.
        swipeRefresh.setEnabled(false);

        mRecyclerView = view.findViewById(AppResources.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Provide a callback to customize shared options menu between activities for this fragment.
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

    /**
     * Clearing the menu leaves this screen with no option items; it runs from both onCreateMenu
     * and onResume because either may come first, and it does nothing until a menu has been handed
     * over.
     */
    private void updateOptionsMenu() {
        if (getActivity() == null || mOptionsMenu == null) {
            return;
        }

        // Clear all other menu items
        mOptionsMenu.clear();
    }

    @Override
    public void onResume() {
        super.onResume();

        showActionBar();
        updateOptionsMenu();
        // The title is the team participation's name, read from the event chosen in onCreate.
        setTitle();
        updateUI();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfigurationChangedMessage(BottomNavActivity.ConfigurationChangedMessage message) {
        // Zeroing the cached width and margin forces the next bind to measure again for the new
        // configuration before rows are redrawn.
        mScreenWidth = 0;
        mResultBarMargin = 0;
        updateUI();
    }

    private void setTitle() {
        if (getActivity() != null) {
            getActivity().setTitle(mEvent.getTeamParticipation().getName());
        }
    }

    private void updateUI() {
        updateAdapter();
    }

    private void updateAdapter() {
        // Configuration messages can arrive while the fragment is detached, and then there is
        // nothing to update.
        if (!isAdded()) {
            return;
        }

        // The adapter is created once and reused; setting it again makes the RecyclerView lay out
        // and bind its rows again.
        if (mAdapter == null) {
            mAdapter = new RaceEventParticipationDetailsAdapter();
        }

        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Base holder that inflates the given layout without attaching it to the parent; the click
     * handler does nothing and the subclasses mark their rows not clickable.
     */
    private abstract static class RaceEventParticipationDetailsHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private RaceEventParticipationDetailsHolder(LayoutInflater inflater,
                                         ViewGroup parent, int layout) {
            super(inflater.inflate(layout, parent, false));
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
        }
    }

    private class FooterViewHolder extends RaceEventParticipationDetailsHolder {
        private FooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_footer);

            itemView.setClickable(false);
        }
    }

    /**
     * The header text is set once at construction from mRace, because onBindViewHolder binds only
     * leader rows.
     */
    private class HeaderViewHolder extends RaceEventParticipationDetailsHolder {
        private HeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_header);

            TextView header =
                    itemView.findViewById(AppResources.id.list_header_textview);

            itemView.setClickable(false);
            header.setClickable(false);

            header.setText(mRace.getName());
        }
    }

    private class RaceViewHolder extends RaceEventParticipationDetailsHolder {
        /**
         * Field initializers run after the super constructor has inflated itemView, so these
         * lookups find the row's views.
         */
        private final TextView mNameTextView =
                itemView.findViewById(AppResources.id.offer_text_view);

        private final TextView mValueTextView =
                itemView.findViewById(AppResources.id.value_text_view);

        private final SpecialEventLeaderBar mResultView =
                itemView.findViewById(AppResources.id.result_view);

        private final ImageView mIconImageView =
                itemView.findViewById(AppResources.id.check_image_view);

        /**
         * Stays null unless the inflated root is a BorderConstraintLayout.
         */
        private BorderConstraintLayout mBorderConstraintLayout;

        private RaceViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_special_event_leader);

            itemView.setClickable(false);

            if (itemView instanceof BorderConstraintLayout) {
                mBorderConstraintLayout = (BorderConstraintLayout) itemView;
                mBorderConstraintLayout.setStrokeColor(ResourcesCompat.getColor(
                        getResources(),
                        AppResources.color.colorGrayLight,
                        null));

                // Rows draw only a bottom divider; bind adds a top border for the first leader.
                mBorderConstraintLayout.setLeft(false);
                mBorderConstraintLayout.setRight(false);
                mBorderConstraintLayout.setTop(false);
                mBorderConstraintLayout.setBottom(true);
            }
        }

        private void bind(int position) {
            // Position 0 is the header, so adapter position 1 maps to leader index 0.
            int pos = position - 1;

            // Skip positions outside the leader list
            if (pos < 0 || pos >= mLeaders.size()) {
                return;
            }

            SpecialEventLeader leader = mLeaders.get(pos);

            // A missing name is resolved once and stored on the leader by matching the leader's
            // individual id to a team member id; the signed-in member gets the localized "you"
            // string, and a leader with no matching member keeps the empty name.
            if (leader.getFormattedName() == null || leader.getFormattedName().isEmpty()) {
                for (Member member : mEvent.getTeamParticipation().getMembers()) {
                    if (member.getMemberId() == leader.getIndividualId()) {
                        if (member.getMemberId() == User.get(getActivity()).getMemberId()) {
                            leader.setFormattedName(
                                    getString(AppResources.string.race_event_part_details_textview_you)
                            );
                        } else {
                            leader.setFormattedName(member.getFullname());
                        }

                        break;
                    }
                }
            }

            // A missing value text is built once and cached on the leader; for the status metrics
            // listed, a value of exactly 0.0 picks one status string and any other value picks the
            // opposite one, while other metrics use the race's own formatting.
            if (leader.getFormattedValue() == null || leader.getFormattedValue().length() == 0) {
                switch (mRace.getCriterionMetric()) {
                    case 1003:
                        if (leader.getValue() == 0.0) {
                            leader.setFormattedValue(
                                    new SpannableString(
                                            getString(AppResources.string.race_event_part_details_textview_status_existing_member))
                            );
                        } else {
                            leader.setFormattedValue(
                                    new SpannableString(
                                            getString(AppResources.string.race_event_part_details_textview_status_new_member))
                            );
                        }

                        break;
                    case 1019:
                    case 1020:
                    case 1111:
                        if (leader.getValue() == 0.0) {
                            leader.setFormattedValue(
                                    new SpannableString(
                                            getString(AppResources.string.race_event_part_details_textview_status_not_participating))
                            );
                        } else {
                            leader.setFormattedValue(
                                    new SpannableString(
                                            getString(AppResources.string.race_event_part_details_textview_status_participating))
                            );
                        }

                        break;
                    case 1116:
                        if (leader.getValue() == 0.0) {
                            leader.setFormattedValue(
                                    new SpannableString(
                                            getString(AppResources.string.race_event_part_details_textview_status_not_active))
                            );
                        } else {
                            leader.setFormattedValue(
                                    new SpannableString(
                                            getString(AppResources.string.race_event_part_details_textview_status_active))
                            );
                        }

                        break;
                    // This metric always shows the same status string, whatever the value.
                    case 1004:
                        leader.setFormattedValue(
                                new SpannableString(
                                        getString(AppResources.string.race_event_part_details_textview_status_member))
                        );

                        break;
                    default:
                        leader.setFormattedValue(mRace.formattedLeaderValueString(leader.getValue()));
                }
            }

            // Recycled rows may previously have been the first row, so the top border is set on
            // every bind, not just turned on.
            boolean top = pos == 0;

            mBorderConstraintLayout.setTop(top);

            // Measured once from the first bound row and shared by all rows: name margins plus
            // icon left margin plus icon width; for example 16 + 16 + 8 + 24 gives 64.
            if (mResultBarMargin == 0) {
                ViewGroup.MarginLayoutParams nameTextViewParams =
                        (ViewGroup.MarginLayoutParams)mNameTextView.getLayoutParams();

                ViewGroup.MarginLayoutParams iconImageViewParams =
                        (ViewGroup.MarginLayoutParams)mIconImageView.getLayoutParams();

                mResultBarMargin =
                        nameTextViewParams.leftMargin +
                                nameTextViewParams.rightMargin +
                                iconImageViewParams.leftMargin +
                                mIconImageView.getLayoutParams().width;
            }

            if (mScreenWidth == 0) {
                mScreenWidth = (int)Device.scaledDimension(Device.screenWidth());
            }

            mNameTextView.setText(leader.getFormattedName());
            mValueTextView.setText(leader.getFormattedValue());
            mIconImageView.setImageResource(mRace.getIcon());
            mResultView.setFillColor(mRace.getColor());

            // If the stored maximum is 0, this row's value becomes the divisor; when that value is
            // also 0, the division gives NaN, the int cast yields 0, and the width is raised to
            // the minimum below.
            if (mMaxValue == 0.0) {
                mMaxValue = leader.getValue();
            }

            // Scale the value against the max value over the screen width minus the margin around the result bar.
            // Widths below the min width are raised to the min width
            int desiredWidth =
                    (int)((mScreenWidth - mResultBarMargin) *
                    (leader.getValue()/mMaxValue));

            // Keeps small or zero values visible as a short bar instead of disappearing.
            if (desiredWidth < mMinResultBarWidth) {
                desiredWidth = mMinResultBarWidth;
            }

            final ViewGroup.LayoutParams resultLayoutParams = mResultView.getLayoutParams();
            // Animates from the bar's current width, which on a recycled row is the previous
            // leader's width, to the new width over 500 ms; each frame writes the width into the
            // layout params and requests a layout so it takes effect.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(resultLayoutParams.width, desiredWidth);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    resultLayoutParams.width = (Integer) animation.getAnimatedValue();
                    mResultView.requestLayout();
                }
            });

            valueAnimator.setDuration(500);
            valueAnimator.start();
        }
    }

    /**
     * Rows are the header at position 0, one row per leader, and a footer last.
     */
    private class RaceEventParticipationDetailsAdapter extends RecyclerView.Adapter<RaceEventParticipationDetailsHolder> {
        @Override
        public RaceEventParticipationDetailsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());

            switch (viewType) {
                case RECYCLER_VIEW_TYPE_HEADER:
                    return new HeaderViewHolder(inflater, parent);
                case RECYCLER_VIEW_TYPE_LEADER:
                    return new RaceViewHolder(inflater, parent);
                default:
                    return new FooterViewHolder(inflater, parent);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RaceEventParticipationDetailsHolder holder, int position) {
            // Only leader positions are bound; the header's text was set at construction and the
            // footer shows nothing that varies.
            if ((position > 0) && ((position - 1) < mLeaders.size())) {
                RaceViewHolder viewHolder = ((RaceViewHolder)holder);

                viewHolder.bind(position);
            }
        }

        @Override
        public int getItemCount() {
            // Leaders plus header and footer; with 3 leaders there are 5 rows: header at 0,
            // leaders at 1–3, footer at 4.
            return mLeaders.size() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                // Header
                return RECYCLER_VIEW_TYPE_HEADER;
            }

            // Any position past the last leader, which is only the final one, is the footer.
            if ((position - 1) < mLeaders.size()) {
                // Leader
                return RECYCLER_VIEW_TYPE_LEADER;
            }

            // Footer
            return RECYCLER_VIEW_TYPE_FOOTER;
        }
    }
}
