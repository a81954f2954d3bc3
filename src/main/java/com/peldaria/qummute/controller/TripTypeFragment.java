/*
 * Shows a short list of trip kinds for the user to pick one, then passes the pick to the trip
 * planner on the rides tab and closes itself. onCreate builds the ordered list of row codes from
 * branding flags. onResume hands that list to an adapter that is built once, and the adapter turns
 * each code into a view type and a holder. Tapping a title row shows a checkmark, turns the row
 * code into a planner trip type, and posts the planner update and the dismissal to run later on
 * the same thread. The footer row is always last and ignores taps.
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

import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.R;
import com.peldaria.qummute.model.Branding;

import java.util.ArrayList;
import java.util.List;

public class TripTypeFragment extends BaseFragment {

    /**
     * Returned by getFragmentContainerType for BaseFragment.
     */
    public static final int FRAGMENT_CONTAINER_TYPE = 2;

    private static final String TAG = "QM_TripTypeFragment";

    /**
     * Row codes kept in mListItems, in display order; they are kept apart from the view-type
     * numbers below, and getItemViewType converts one to the other.
     */
    private static final int LIST_ITEM_COMMUTE = 1;
    private static final int LIST_ITEM_EVENT_DESTINATION = 2;
    private static final int LIST_ITEM_ONE_TIME = 3;
    private static final int LIST_ITEM_FOOTER = 6;

    /**
     * View types given to RecyclerView; the three title types all get the same holder class, so
     * they differ only in name.
     */
    private static final int RECYCLER_VIEW_TYPE_COMMUTE = 7;
    private static final int RECYCLER_VIEW_TYPE_EVENT_DESTINATION = 8;
    private static final int RECYCLER_VIEW_TYPE_ONE_TIME = 9;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 10;

    private RecyclerView mRecyclerView;
    private TripTypeAdapter mAdapter;
    private Menu mOptionsMenu;
    /**
     * Filled once in onCreate and shared by reference with the adapter; nothing changes it later,
     * so the row set is fixed for the fragment's life.
     */
    private List<Integer> mListItems;

    public static TripTypeFragment newInstance() {
        return new TripTypeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Commute always comes first and the footer always last. With both branding flags on the
        // list is [1, 2, 3, 6]; with neither it is [1, 6].
        mListItems = new ArrayList<>();
        mListItems.add(LIST_ITEM_COMMUTE);

        // add list items based on branding
        if (Branding.get(getActivity()).isEventsDestinations())
            mListItems.add(LIST_ITEM_EVENT_DESTINATION);

        if (Branding.get(getActivity()).isOneTimeTrips())
            mListItems.add(LIST_ITEM_ONE_TIME);

        mListItems.add(LIST_ITEM_FOOTER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        matchActivityBackgroundColor(view);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // swipe container
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        // The shared layout wraps the list in a pull-to-refresh container, but this list has
        // nothing to reload, so the gesture is turned off.
        swipeRefreshLayout.setEnabled(false);

        // options menu
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                mOptionsMenu = menu;
                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return view;
    }

    /**
     * Removes every item, so this screen shows no options menu. It returns early when the menu has
     * not been created yet, because onResume can run before onCreateMenu.
     */
    private void updateOptionsMenu() {
        if (getActivity() == null || mOptionsMenu == null)
            return;

        mOptionsMenu.clear();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume restores the action bar, menu and title, then reattaches the list.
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

    private void setTitle() {
        if (getActivity() == null)
            return;

        getActivity().setTitle(getString(R.string.trip_type_title));
    }

    private void updateUI() {
        updateAdapter();
    }

    private void updateAdapter() {
        // Guards against use after the fragment has been detached from its activity.
        if (!isAdded())
            return;

        // The adapter is kept across view recreation. mRecyclerView is replaced in each
        // onCreateView, so the adapter must be set again on every resume.
        if (mAdapter == null)
            mAdapter = new TripTypeAdapter(mListItems);

        mRecyclerView.setAdapter(mAdapter);
    }

    //------------------------------------------------------------------------------------------------
    // BaseFragment overrides
    //------------------------------------------------------------------------------------------------

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public int getFragmentContainerType() {
        return FRAGMENT_CONTAINER_TYPE;
    }

    //------------------------------------------------------------------
    // ViewHolder
    //------------------------------------------------------------------

    private abstract static class TripTypeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Inflates the row without attaching it to the parent, as RecyclerView requires, and makes
         * the holder its own click listener. The default onClick does nothing.
         */
        private TripTypeHolder(LayoutInflater inflater, ViewGroup parent, int resId) {
            super(inflater.inflate(resId, parent, false));

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {}
    }

    //-------------------------------------------------------------------------------------
    // ViewHolder for list_item_title_image.xml
    //-------------------------------------------------------------------------------------

    private class TitleImageViewHolder extends TripTypeHolder {
        private final TextView mTitleTextView;
        private final ImageView mCheckImageView;

        private int mListItem;
        /**
         * Set on the first tap and never reset, so a holder handles at most one tap; the fragment
         * is dismissed right after anyway.
         */
        private boolean mDismissingView;

        private TitleImageViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, R.layout.list_item_title_image);
            mTitleTextView = (TextView) itemView.findViewById(R.id.title_textview);

            mCheckImageView = (ImageView) itemView.findViewById(R.id.image_imageview);
            // Tinted with the primary color and hidden with INVISIBLE rather than GONE, so the row
            // keeps its layout before and after the tap shows it.
            mCheckImageView.setImageResource(R.drawable.ic_checkmark);
            mCheckImageView.setColorFilter(ResourcesCompat.getColor(TripTypeFragment.this.getResources(), R.color.colorPrimary, null), PorterDuff.Mode.SRC_IN);
            mCheckImageView.setVisibility(View.INVISIBLE);
        }

        /**
         * Stores the code for onClick. An unknown code leaves the title text as it was.
         */
        private void bind(int listItem) {
            mListItem = listItem;

            int titleResId;
            switch(listItem) {
                case LIST_ITEM_COMMUTE:
                    titleResId = R.string.trip_type_textview_for_my_commute;
                    mTitleTextView.setText(TripTypeFragment.this.getString(titleResId));
                    break;
                case LIST_ITEM_EVENT_DESTINATION:
                    titleResId = R.string.trip_type_textview_to_an_event_or_destination;
                    mTitleTextView.setText(TripTypeFragment.this.getString(titleResId));
                    break;
                case LIST_ITEM_ONE_TIME:
                    titleResId = R.string.trip_type_textview_for_a_single_trip;
                    mTitleTextView.setText(TripTypeFragment.this.getString(titleResId));
                    break;
                default:
            }
        }

        @Override
        public void onClick(View v) {
            if (mDismissingView)
                return;
            mDismissingView = true;

            mCheckImageView.setVisibility(View.VISIBLE);

            // trip type passed to the trip planner, 0 when none
            int tripType;
            // Row codes and planner trip types are numbered differently: commute gives 1, one-time
            // gives 2, event or destination gives 3. Any other code gives 0, which skips the
            // planner update but still dismisses.
            switch(mListItem) {
                case LIST_ITEM_COMMUTE:
                    tripType = 1;
                    break;
                case LIST_ITEM_EVENT_DESTINATION:
                    tripType = 3;
                    break;
                case LIST_ITEM_ONE_TIME:
                    tripType = 2;
                    break;
                default:
                    tripType = 0;
            }
            final int selectedTripType = tripType;
            // A Handler made with no arguments uses the current thread's looper, here the main
            // thread, so the block runs after this click handler returns.
            Handler handler = new Handler();
            handler.post(() -> {
                if (getActivity() != null && selectedTripType != 0) {
                    // Assumes the host is BottomNavActivity; any other host throws
                    // ClassCastException. The planner is only updated when the rides tab is
                    // selected and its current fragment is a TripPlannerFragment.
                    BottomNavActivity activity = (BottomNavActivity) getActivity();
                    if(activity.ridesTabSelected()) {
                        BaseFragment fragment = activity.currentRidesFragment();
                        if (fragment instanceof TripPlannerFragment) {
                            TripPlannerFragment tripPlannerFragment = (TripPlannerFragment) fragment;
                            tripPlannerFragment.updateTripType(selectedTripType, null, null, null);
                        }
                    }
                }
                // Runs whether or not the planner was updated, so a tap always closes the screen.
                dismissFragment();
            });
        }
    }

    //-------------------------------------------------------------------------------------
    // ViewHolder for list_item_footer.xml
    //-------------------------------------------------------------------------------------

    private class FooterViewHolder extends TripTypeHolder {
        private FooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, R.layout.list_item_footer);
            // Has to run after the superclass constructor, because setOnClickListener there makes
            // the view clickable again.
            itemView.setClickable(false);
        }

        private void bind() {}
    }

    //-------------------------------------------------------------------
    // Adapter
    //-------------------------------------------------------------------

    private class TripTypeAdapter extends RecyclerView.Adapter<TripTypeHolder> {
        List<Integer> mListItems;

        private TripTypeAdapter(List<Integer> listItems) {
            mListItems = listItems;
        }

        @Override
        public TripTypeHolder onCreateViewHolder(ViewGroup container, int viewType) {
            // Uses the activity's context, so rows pick up its theme.
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

            // Unknown view types fall back to a footer holder rather than failing.
            switch(viewType) {
                case RECYCLER_VIEW_TYPE_COMMUTE:
                case RECYCLER_VIEW_TYPE_EVENT_DESTINATION:
                case RECYCLER_VIEW_TYPE_ONE_TIME:
                    return new TitleImageViewHolder(layoutInflater, container);
                case RECYCLER_VIEW_TYPE_FOOTER:
                default:
                    return new FooterViewHolder(layoutInflater, container);
            }
        }

        @Override
        public void onBindViewHolder(TripTypeHolder holder, int position) {
            Integer listItem = mListItems.get(position);

            // The casts rely on getItemViewType having given this row code the matching holder
            // class: codes 1–3 always get TitleImageViewHolder and code 6 gets FooterViewHolder.
            // Codes outside these are left unbound.
            switch(listItem) {
                case LIST_ITEM_COMMUTE:
                case LIST_ITEM_EVENT_DESTINATION:
                case LIST_ITEM_ONE_TIME:
                    TitleImageViewHolder titleImageViewHolder = (TitleImageViewHolder) holder;
                    titleImageViewHolder.bind(listItem);
                    break;
                case LIST_ITEM_FOOTER:
                    FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                    footerViewHolder.bind();
                    break;
                default:
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // Equals the size of the shared list, so it includes the footer.
            return mListItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            Integer listItem = mListItems.get(position);

            int viewType;
            // For the list [1, 3, 6], position 1 holds code 3, which becomes view type 9 and a
            // title holder, and position 2 holds code 6, which becomes type 10 and the footer.
            switch(listItem) {
                case LIST_ITEM_COMMUTE:
                    viewType = RECYCLER_VIEW_TYPE_COMMUTE;
                    break;
                case LIST_ITEM_EVENT_DESTINATION:
                    viewType = RECYCLER_VIEW_TYPE_EVENT_DESTINATION;
                    break;
                case LIST_ITEM_ONE_TIME:
                    viewType = RECYCLER_VIEW_TYPE_ONE_TIME;
                    break;
                case LIST_ITEM_FOOTER:
                default:
                    viewType = RECYCLER_VIEW_TYPE_FOOTER;
            }

            return viewType;
        }
    }
}
