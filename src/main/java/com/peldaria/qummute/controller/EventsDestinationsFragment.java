/*
 * Shows a picker screen listing events, destinations and, when branding allows one-time trips, a
 * someplace-else choice, then hands the tapped choice to the trip planner. onCreate flattens the
 * EventsDestinations data into a list of typed ListItem rows, and does so only once. onResume
 * attaches an adapter over that same list; the adapter maps each row kind to one of five layouts
 * and binds it. Tapping an event, destination or someplace-else row sets a fragment-wide flag that
 * blocks later taps and shows a checkmark. It then posts saveSelection, which passes the choice to
 * the current TripPlannerFragment and dismisses this screen.
 */
package com.peldaria.qummute.controller;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.EventDestination;
import com.peldaria.qummute.model.EventsDestinations;

import java.util.ArrayList;
import java.util.List;

public class EventsDestinationsFragment extends BaseFragment{
    private static final String TAG = "QM_EventsDestFragment";
    public static final int FRAGMENT_CONTAINER_TYPE = 2;

    /**
     * Logical row kinds stored in ListItem.type. Several kinds share one layout, so
     * getItemViewType folds them into the RECYCLER_VIEW_TYPE values below before
     * onCreateViewHolder sees them.
     */
    private static final int LIST_ITEM_HEADER_EVENTS = 1;
    private static final int LIST_ITEM_HEADER_DESTINATIONS = 2;
    private static final int LIST_ITEM_HEADER_SOMEPLACE_ELSE = 3;
    private static final int LIST_ITEM_NO_EVENTS = 4;
    private static final int LIST_ITEM_EVENT = 5;
    private static final int LIST_ITEM_NO_DESTINATIONS = 6;
    private static final int LIST_ITEM_DESTINATION = 7;
    private static final int LIST_ITEM_SOMEPLACE_ELSE = 8;
    private static final int LIST_ITEM_FOOTER = 9;

    /**
     * Layout kinds returned by getItemViewType and switched on in onCreateViewHolder. They start
     * at 10, above the 1 to 9 ListItem kinds, so the two sets never share a value.
     */
    private static final int RECYCLER_VIEW_TYPE_HEADER = 10;
    private static final int RECYCLER_VIEW_TYPE_NO_EVENT_OR_DESTINATION = 11;
    private static final int RECYCLER_VIEW_TYPE_EVENT_DESTINATION = 12;
    private static final int RECYCLER_VIEW_TYPE_SOMEPLACE_ELSE = 13;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 14;

    private RecyclerView mRecyclerView;
    private EventDestinationAdaptor mAdapter;

    /**
     * Set by the first tap on a selectable row and never cleared in this class, so every holder's
     * onClick ignores later taps while the dismissal is pending.
     */
    private boolean mDismissingView;
    /**
     * The flattened rows, built once in onCreate and handed by reference to the adapter.
     */
    private List<ListItem> mListItems;
    /**
     * The menu passed in by the MenuProvider; it stays null until the host builds the menu, which
     * updateOptionsMenu checks for.
     */
    private Menu mOptionsMenu;

    // Initialize a new instance of this fragment.
    public static EventsDestinationsFragment newInstance() {
        return new EventsDestinationsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Row order: events header, the events or a no-events row, destinations header, the
        // destinations or a no-destinations row, an optional someplace-else header and row, then a
        // footer. For example, 2 events, no destinations and one-time trips off give 6 rows:
        // header, event, event, header, no-destinations, footer.
        mListItems = new ArrayList<>();

        // add events header
        mListItems.add(new ListItem(LIST_ITEM_HEADER_EVENTS, null));

        // add events
        if (!EventsDestinations.get().getEvents().isEmpty()) {
            for (EventDestination eventDestination : EventsDestinations.get().getEvents()) {
                mListItems.add(new ListItem(LIST_ITEM_EVENT, eventDestination));
            }
        } else {
            // add no events listed item
            mListItems.add(new ListItem(LIST_ITEM_NO_EVENTS, null));
        }

        // add destinations header
        mListItems.add(new ListItem(LIST_ITEM_HEADER_DESTINATIONS, null));

        // add destinations
        if (!EventsDestinations.get().getDestinations().isEmpty()) {
            for (EventDestination eventDestination : EventsDestinations.get().getDestinations()) {
                mListItems.add(new ListItem(LIST_ITEM_DESTINATION, eventDestination));
            }
        } else {
            // add no destinations listed item
            mListItems.add(new ListItem(LIST_ITEM_NO_DESTINATIONS, null));
        }

        // Both someplace-else rows are added together, so the blank header never appears without
        // its selectable row.
        if (Branding.get(getActivity()).isOneTimeTrips()){
            // add someplace else header
            mListItems.add(new ListItem(LIST_ITEM_HEADER_SOMEPLACE_ELSE, null));
            // add someplace else
            mListItems.add(new ListItem(LIST_ITEM_SOMEPLACE_ELSE, null));
        }

        // add footer
        mListItems.add(new ListItem(LIST_ITEM_FOOTER, null));
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = layoutInflater.inflate(AppResources.layout.fragment_recyclerview, container, false);
        this.matchActivityBackgroundColor(view);

        mRecyclerView = view.findViewById(AppResources.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        SwipeRefreshLayout refreshLayout = view.findViewById(AppResources.id.swipe_container);
        // The rows are fixed after onCreate, so pull-to-refresh is switched off while the layout's
        // SwipeRefreshLayout stays in place.
        refreshLayout.setEnabled(false);

        // Provide options menu
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                mOptionsMenu = menu;
                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {return false;}
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return view;
    }

    @Override
    public String getTAG() {return TAG;}

    @Override
    public int getFragmentContainerType() {return FRAGMENT_CONTAINER_TYPE;}

    /**
     * Both null cases are guarded because onResume calls this whether or not the host has built
     * the menu yet.
     */
    private void updateOptionsMenu() {
        if (getActivity() == null || mOptionsMenu == null) {return;}
        mOptionsMenu.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen: it restores the action bar, empty menu and title,
        // then reattaches the adapter.
        showActionBar();
        updateOptionsMenu();
        setTitle();
        updateUI();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void setTitle() {if (getActivity() != null) {getActivity().setTitle(getString(AppResources.string.events_destinations_title));}}

    private void updateUI() {updateAdapter();}

    private void updateAdapter() {
        if (!isAdded()) {return;}

        // The adapter is created on the first resume only and reused afterwards, so it keeps
        // pointing at the list built in onCreate. setAdapter still runs each time so the view
        // rebinds its rows.
        if (mAdapter == null) {
            mAdapter = new EventDestinationAdaptor(mListItems);
        }
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * One row of the flattened list. eventDestination is set only for event and destination rows
     * and is null for headers, placeholders, the someplace-else row and the footer.
     */
    private static class ListItem {

        int type;
        EventDestination eventDestination;

        ListItem(int type, EventDestination eventDestination) {
            this.type = type;
            this.eventDestination = eventDestination;
        }
    }

    private class EventDestinationAdaptor extends RecyclerView.Adapter<EventDestinationHolder> {

        List<ListItem> mListItems;

        private EventDestinationAdaptor(List<ListItem> listItems) {
            this.mListItems = listItems;
        }

        @Override
        public EventDestinationHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            // The default label falls through to the footer case, so any unknown view type gets a
            // footer holder, matching the default in getItemViewType.
            switch (i) {
                case RECYCLER_VIEW_TYPE_HEADER:
                    return new HeaderViewHolder(layoutInflater, viewGroup);
                case RECYCLER_VIEW_TYPE_NO_EVENT_OR_DESTINATION:
                    return new TitleViewHolder(layoutInflater, viewGroup);
                case RECYCLER_VIEW_TYPE_EVENT_DESTINATION:
                    return new TitleSubtitleIconImageViewHolder(layoutInflater, viewGroup);
                case RECYCLER_VIEW_TYPE_SOMEPLACE_ELSE:
                    return new TitleImageViewHolder(layoutInflater, viewGroup);
                default:
                case RECYCLER_VIEW_TYPE_FOOTER:
                    return new FooterViewHolder(layoutInflater, viewGroup);
            }
        }

        @Override
        public void onBindViewHolder(EventDestinationHolder holder, int i) {
            ListItem listItem = mListItems.get(i);
            // Each cast relies on getItemViewType having mapped this row's kind to the holder
            // built for it. If one switch is changed without the other, the cast here throws
            // ClassCastException.
            switch (listItem.type) {
                default:
                case LIST_ITEM_FOOTER:
                    FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                    footerViewHolder.bind();
                    break;
                case LIST_ITEM_HEADER_EVENTS:
                    HeaderViewHolder titleHeaderViewHolder = (HeaderViewHolder) holder;
                    titleHeaderViewHolder.bind(getString(AppResources.string.events_destinations_header_events));
                    break;
                case LIST_ITEM_EVENT:
                case LIST_ITEM_DESTINATION:
                    TitleSubtitleIconImageViewHolder titleSubtitleIconViewHolder = (TitleSubtitleIconImageViewHolder) holder;
                    titleSubtitleIconViewHolder.bind(listItem.eventDestination);
                    break;
                case LIST_ITEM_NO_EVENTS:
                    TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                    titleViewHolder.bind(getString(AppResources.string.events_destinations_textview_no_events));
                    break;
                case LIST_ITEM_HEADER_DESTINATIONS:
                    HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                    headerViewHolder.bind(getString(AppResources.string.events_destinations_header_destinations));
                    break;
                case LIST_ITEM_NO_DESTINATIONS:
                    TitleViewHolder titleViewHolderDest = (TitleViewHolder) holder;
                    titleViewHolderDest.bind(getString(AppResources.string.events_destinations_textview_no_destinations));
                    break;
                case LIST_ITEM_HEADER_SOMEPLACE_ELSE:
                    HeaderViewHolder headerViewHolderBlank = (HeaderViewHolder) holder;
                    // The someplace-else header reuses the header layout with empty text, so it
                    // shows only a blank separator.
                    headerViewHolderBlank.bind("");
                    break;
                case LIST_ITEM_SOMEPLACE_ELSE:
                    TitleImageViewHolder titleImageIconViewHolder = (TitleImageViewHolder) holder;
                    titleImageIconViewHolder.bind();
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return mListItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            // For example, LIST_ITEM_DESTINATION maps to RECYCLER_VIEW_TYPE_EVENT_DESTINATION, the
            // same layout events use. Any kind not listed becomes the footer type.
            switch (mListItems.get(position).type) {
                case LIST_ITEM_HEADER_EVENTS:
                case LIST_ITEM_HEADER_DESTINATIONS:
                case LIST_ITEM_HEADER_SOMEPLACE_ELSE:
                    return RECYCLER_VIEW_TYPE_HEADER;
                case LIST_ITEM_SOMEPLACE_ELSE:
                    return RECYCLER_VIEW_TYPE_SOMEPLACE_ELSE;
                case LIST_ITEM_EVENT:
                case LIST_ITEM_DESTINATION:
                    return RECYCLER_VIEW_TYPE_EVENT_DESTINATION;
                case LIST_ITEM_NO_EVENTS:
                case LIST_ITEM_NO_DESTINATIONS:
                    return RECYCLER_VIEW_TYPE_NO_EVENT_OR_DESTINATION;
                default:
                    return RECYCLER_VIEW_TYPE_FOOTER;
            }
        }
    }

    /**
     * Base holder that inflates the given layout and registers itself as the row's click listener.
     * The empty onClick leaves a row inert unless a subclass overrides it.
     */
    private abstract static class EventDestinationHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private EventDestinationHolder(LayoutInflater layoutInflater, ViewGroup root, int layout) {
            super(layoutInflater.inflate(layout, root, false));
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {}
    }

    private class FooterViewHolder extends EventDestinationHolder {
        private FooterViewHolder(LayoutInflater layoutInflater, ViewGroup root) {
            super(layoutInflater, root, AppResources.layout.list_item_footer);
            // setOnClickListener in the base constructor makes the row clickable, so clickability
            // must be turned back off after super returns.
            itemView.setClickable(false);
        }

        private void bind() {}
    }

    private class HeaderViewHolder extends EventDestinationHolder {

        private final TextView mTitleTextView;

        private HeaderViewHolder(LayoutInflater layoutInflater, ViewGroup root) {
            super(layoutInflater, root, AppResources.layout.list_item_header);

            mTitleTextView = itemView.findViewById(AppResources.id.list_header_textview);

            // Turns off the clickability set by the base constructor, for the same reason as the
            // footer. The title text view is also made non-clickable.
            itemView.setClickable(false);
            mTitleTextView.setClickable(false);
        }

        private void bind(String title) {mTitleTextView.setText(title);}
    }

    private class TitleImageViewHolder extends EventDestinationHolder {

        private final TextView mTitleTextView;
        private final ImageView mCheckImageView;

        private TitleImageViewHolder(LayoutInflater layoutInflater, ViewGroup root) {
            super(layoutInflater, root, AppResources.layout.list_item_title_image);

            mTitleTextView = itemView.findViewById(AppResources.id.title_textview);
            mCheckImageView = itemView.findViewById(AppResources.id.image_imageview);

            // The checkmark is tinted with the primary color using SRC_IN. It is hidden as
            // INVISIBLE rather than GONE, so it keeps its space and showing it on tap does not
            // shift the row.
            mCheckImageView.setImageResource(AppResources.drawable.ic_checkmark);
            mCheckImageView.setColorFilter(ResourcesCompat.getColor(getResources(), AppResources.color.colorPrimary, null), PorterDuff.Mode.SRC_IN);
            mCheckImageView.setVisibility(View.INVISIBLE);
        }

        private void bind() {mTitleTextView.setText(getString(AppResources.string.events_destinations_textview_someplace_else));}

        @Override
        public void onClick(View view) {
            // Passes null, which saveSelection handles on the same path as a destination without a
            // location.
            if (!mDismissingView) {
                mDismissingView = true;
                mCheckImageView.setVisibility(View.VISIBLE);
                // Let the checkmark show before dismissing this screen.
                new Handler().post(() -> saveSelection(null));
            }
        }
    }

    private class TitleSubtitleIconImageViewHolder extends EventDestinationHolder {

        private final TextView mTitleSingleLineTextView;
        private final TextView mTitleTextView;
        private final TextView mSubtitleTextView;
        private final ImageView mIconImageView;
        private final ImageView mCheckImageView;

        private EventDestination mEventDestination;

        private TitleSubtitleIconImageViewHolder(LayoutInflater layoutInflater, ViewGroup root) {
            super(layoutInflater, root, AppResources.layout.list_item_title_subtitle_icon_image);

            mTitleSingleLineTextView = itemView.findViewById(AppResources.id.title2_textview);
            mTitleTextView = itemView.findViewById(AppResources.id.title_textview);
            mSubtitleTextView = itemView.findViewById(AppResources.id.subtitle_textview);
            mIconImageView = itemView.findViewById(AppResources.id.icon_imageview);
            mCheckImageView = itemView.findViewById(AppResources.id.image_imageview);

            mCheckImageView.setImageResource(AppResources.drawable.ic_checkmark);
            mCheckImageView.setColorFilter(ResourcesCompat.getColor(getResources(), AppResources.color.colorPrimary, null), PorterDuff.Mode.SRC_IN);
            mCheckImageView.setVisibility(View.INVISIBLE);
        }

        private void bind(EventDestination eventDestination) {

            // Stored before the null check, so a recycled holder bound to a null item forgets its
            // previous destination instead of reporting it on tap.
            mEventDestination = eventDestination;

            if (eventDestination == null) {return;}

            itemView.setTag(eventDestination);

            // type 10 is an event
            if (eventDestination.getType() == 10) {

                // Each branch writes all three text fields because holders are recycled between
                // events and destinations. Any field left untouched would keep the previous row's
                // text.
                mTitleSingleLineTextView.setText("");
                mTitleTextView.setText(eventDestination.getName());
                mIconImageView.setImageResource(AppResources.drawable.ic_list_event);

                String dates = eventDestination.eventDatesString();
                String addressCityState = "";
                if (eventDestination.getLocation() != null && eventDestination.getLocation().getAddress() != null) {
                    addressCityState = eventDestination.getLocation().getAddress().cityState();
                }

                // A spaced bullet joins the two parts only when both are present. Dates D and city
                // C give "D  •  C"; either one alone is shown by itself; neither gives an empty
                // subtitle.
                String subtitle = "";
                if (!dates.isEmpty()) {subtitle = dates;}
                if (!addressCityState.isEmpty()) {
                    if (!subtitle.isEmpty()) {subtitle += "  \u2022  ";}
                    subtitle += addressCityState;
                }

                mSubtitleTextView.setText(subtitle);

            } else {

                mTitleSingleLineTextView.setText(eventDestination.getName());
                mTitleTextView.setText("");
                mSubtitleTextView.setText("");
                mIconImageView.setImageResource(AppResources.drawable.ic_list_destination);
            }
        }

        @Override
        public void onClick(View view) {
            if (!mDismissingView) {
                mDismissingView = true;
                mCheckImageView.setVisibility(View.VISIBLE);
                // Let the checkmark show before dismissing this screen.
                new Handler().post(() -> saveSelection(mEventDestination));
            }
        }
    }

    private class TitleViewHolder extends EventDestinationHolder {
        private final TextView mTitleTextView;

        private TitleViewHolder(LayoutInflater layoutInflater, ViewGroup root) {
            super(layoutInflater, root, AppResources.layout.list_item_title);
            mTitleTextView = itemView.findViewById(AppResources.id.list_item_title_textview);
        }

        private void bind(String title) {mTitleTextView.setText(title);}
    }

    /**
     * Acts only when the host, cast to BottomNavActivity, has the rides tab selected and its
     * current rides fragment is a TripPlannerFragment; otherwise the choice is dropped.
     * dismissFragment runs in every case, even with no activity.
     */
    private void saveSelection(EventDestination eventDestination) {
        if (getActivity() != null) {
            BottomNavActivity activity = (BottomNavActivity) getActivity();
            if (activity.ridesTabSelected()) {
                BaseFragment baseFragment = activity.currentRidesFragment();
                if (baseFragment instanceof TripPlannerFragment) {
                    TripPlannerFragment tripPlannerFragment = (TripPlannerFragment) baseFragment;
                    // A null choice (someplace else) or a destination without a location goes to
                    // updateTripType instead of selectEventDestination.
                    if (eventDestination == null || eventDestination.getLocation() == null) {
                        tripPlannerFragment.updateTripType(2, null, null, null);
                    } else {
                        tripPlannerFragment.selectEventDestination(eventDestination);
                    }
                }
            }
        }
        dismissFragment();
    }
}
