/*
 * Shows one participant's results for a special event as a grid of result cards, using the event
 * and leader passed in as serialized arguments. On every resume it sets the title from the leader
 * and asks the leader to fetch results. The outcome arrives as EventBus messages on the main
 * thread: success refreshes the progress bar, the empty-list text and the adapter, while failure
 * shows an error dialog whose OK closes the fragment. Adapter updates that land during a
 * transition animation are held back by a flag and replayed when the animation ends. The fragment
 * is registered with EventBus from onCreateView to onDestroyView.
 */
package com.peldaria.qummute.controller;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.SpecialEvent;
import com.peldaria.qummute.model.SpecialEventLeader;
import com.peldaria.qummute.model.SpecialEventResult;
import com.peldaria.qummute.view.Format;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SpecialEventParticipantFragment extends BaseFragment {

    // region class variables
    public static final int FRAGMENT_CONTAINER_TYPE = 2;
    public static final String TAG = "QM_SpecialEventPartFrag";

    /**
     * View types for the adapter: positions below the result count get the item type, every later
     * position gets the footer type.
     */
    private static final int RECYCLER_VIEW_TYPE_AGGREGATE_ITEM = 2;
    private static final int RECYCLER_VIEW_TYPE_AGGREGATE_FOOTER = 3;

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARGUMENT_SPECIAL_EVENT = "special_event";
    private static final String ARGUMENT_SPECIAL_EVENT_LEADER = "special_event_leader";
    // endregion

    // region instance variables
    private boolean mFragmentAnimating;

    private Menu mOptionsMenu;
    /**
     * Marks an adapter update skipped during an animation, so onAnimationEnd can replay it;
     * cleared once an update runs with results present.
     */
    private boolean mRefreshAdapter;
    /**
     * Built lazily on the first results and set to null in onDestroyView, so a recreated view
     * builds a new one.
     */
    private GridLayoutManager mGridLayoutManager;
    private AggregateAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private ProgressBar mRecyclerProgressBar;
    private TextView mEmptyListTextView;
    /**
     * Created on the first showExplanation call and reused, with title and message replaced on
     * each show.
     */
    private AlertDialog mExplanationDialog;

    private SpecialEvent mSpecialEvent;
    private SpecialEventLeader mLeader;
    // endregion

    // region methods
    public static SpecialEventParticipantFragment newInstance(SpecialEvent specialEvent, SpecialEventLeader leader) {
        // Both objects must be Serializable; if either is missing, onResume dismisses the
        // fragment.
        Bundle arguments = new Bundle();
        arguments.putSerializable(ARGUMENT_SPECIAL_EVENT, specialEvent);
        arguments.putSerializable(ARGUMENT_SPECIAL_EVENT_LEADER, leader);
        SpecialEventParticipantFragment fragment = new SpecialEventParticipantFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments both fields stay null, which makes onResume close the fragment.
        if (arguments != null) {
            if (arguments.containsKey(ARGUMENT_SPECIAL_EVENT)) {
                mSpecialEvent = (SpecialEvent)arguments.getSerializable(ARGUMENT_SPECIAL_EVENT);
            }
            if (arguments.containsKey(ARGUMENT_SPECIAL_EVENT_LEADER)) {
                mLeader = (SpecialEventLeader)arguments.getSerializable(ARGUMENT_SPECIAL_EVENT_LEADER);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Paired with the unregister in onDestroyView, so result messages are only handled while a
        // view exists.
        EventBus.getDefault().register(this);

        View view = inflater.inflate(AppResources.layout.fragment_recyclerview, container, false);
        matchActivityBackgroundColor(view);

        mRecyclerView = (RecyclerView)view.findViewById(AppResources.id.recycler_view);
        // A plain linear manager is used until results arrive and updateAdapter swaps in the grid
        // manager.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        SwipeRefreshLayout mSwipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(AppResources.id.swipe_container);
        // Pull-to-refresh is disabled; results are fetched again on each resume instead.
        mSwipeRefreshLayout.setEnabled(false);

        mEmptyListTextView = (TextView)view.findViewById(AppResources.id.empty_text_view);

        mRecyclerProgressBar = (ProgressBar)view.findViewById(AppResources.id.progress_bar);
        // The spinner shows until the first result message calls updateProgressBar.
        mRecyclerProgressBar.setVisibility(View.VISIBLE);

        // Bound to the view lifecycle, so the provider goes away with the view; it stores the menu
        // and clears it, so this screen adds no items, and returning false leaves item handling to
        // others.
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
     * Removes every item from the stored menu; it does nothing while detached or before
     * onCreateMenu has supplied a menu.
     */
    private void updateOptionsMenu() {
        if (getActivity() != null) {
            if (mOptionsMenu != null) {
                mOptionsMenu.clear();
            }
        }
    }

    // track the transition so adapter updates wait until it has finished
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // A zero nextAnim means no animation resource, so the default is used and
        // mFragmentAnimating stays false.
        if (nextAnim > 0) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mFragmentAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mFragmentAnimating = false;
                    // Runs the update that was skipped while the animation played.
                    if (mRefreshAdapter) {
                        updateAdapter();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            return animation;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onResume() {
        super.onResume();
        showActionBar();
        updateOptionsMenu();
        // Both objects are required to fetch anything; without them the fragment closes itself.
        if (mSpecialEvent != null && mLeader != null) {
            setTitle();
            fetchResults();
        } else {
            dismissFragment();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        mGridLayoutManager = null;
    }

    private void fetchResults() {
        // The leader performs the fetch for this event id and reports back through the Got and
        // Failed result messages handled below.
        mLeader.fetchResults(getActivity(), mSpecialEvent.getEventId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotSpecialEventParticipantResultsMessage(SpecialEventLeader.GotSpecialEventParticipantResultsMessage message) {
        updateUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetSpecialEventParticipantResultsMessage(SpecialEventLeader.FailedToGetSpecialEventParticipantResultsMessage message) {
        // The dialog is skipped when detached; its OK button closes the fragment instead of
        // leaving an empty list.
        if (getActivity() != null) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
            builder.setTitle(getString(AppResources.string.global_alert_title_error));
            builder.setMessage(getString(AppResources.string.special_event_participant_alert_message_error_downloading));
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dismissFragment();
                }
            });
            builder.show();
        }
    }

    private void setTitle() {
        if (getActivity() != null) {
            getActivity().setTitle(mLeader.getFormattedName());
        }
    }

    private void updateUI() {
        // The progress bar and empty text are updated first, then the list contents.
        updateProgressBar();
        updateAdapter();
    }

    private void updateProgressBar() {
        // While fetching, the spinner shows only if there is nothing to display yet; for example,
        // a refetch with five cached results hides it. When fetching has stopped with no results,
        // a recorded error selects the internet message, and otherwise the download error text is
        // shown.
        if (mLeader.isGettingResults()) {
            mEmptyListTextView.setText("");
            if (mLeader.getResults() != null && mLeader.getResults().getResults() != null && !mLeader.getResults().getResults().isEmpty()) {
                mRecyclerProgressBar.setVisibility(View.INVISIBLE);
            } else {
                mRecyclerProgressBar.setVisibility(View.VISIBLE);
            }
        } else {
            mRecyclerProgressBar.setVisibility(View.INVISIBLE);
            if (mLeader.getResults() != null && mLeader.getResults().getResults() != null && !mLeader.getResults().getResults().isEmpty()) {
                mEmptyListTextView.setText("");
            } else {
                if (mLeader.getErrorGettingResults() != null) {
                    mEmptyListTextView.setText(getString(AppResources.string.global_textview_message_check_internet_error));
                } else {
                    mEmptyListTextView.setText(getString(AppResources.string.special_event_participant_textview_message_download_error));
                }
            }
        }
    }

    private void updateAdapter() {
        // Nothing happens when detached, or when the leader has no results object yet;
        // mid-animation the update is only flagged for later.
        if (isAdded()) {
            if (!mFragmentAnimating) {
                if (mLeader.getResults() != null) {
                    mRefreshAdapter = false;
                    if (mGridLayoutManager == null) {
                        // Starts with one span and immediately takes the span count from
                        // updateGridLayout.
                        mGridLayoutManager = new GridLayoutManager(getActivity(), 1);
                        updateGridLayout();
                    }
                    if (mRecyclerView.getLayoutManager() != mGridLayoutManager) {
                        mRecyclerView.setLayoutManager(mGridLayoutManager);
                    }
                    // The adapter is built once; when it is already attached, the latest list is
                    // pushed and the whole data set redrawn.
                    if (mAdapter == null) {
                        mAdapter = new AggregateAdapter(mLeader.getResults().getResults());
                    }
                    if (mRecyclerView.getAdapter() != mAdapter) {
                        mRecyclerView.setAdapter(mAdapter);
                    } else {
                        mAdapter.setResults(mLeader.getResults().getResults());
                        mAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                mRefreshAdapter = true;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfigurationChangedMessage(BottomNavActivity.ConfigurationChangedMessage message) {
        // The span count is recomputed before the UI refresh, so the rebinding uses the new column
        // count.
        updateGridLayout();
        updateUI();
    }

    private void updateGridLayout() {
        if (mGridLayoutManager != null) {
            // Does nothing until updateAdapter has created the grid manager.
            mGridLayoutManager.setSpanCount(SpecialEvent.SpansForAggregateDisplay());
        }
    }

    /**
     * The dialog is built only while attached; its OK button just closes it.
     */
    private void showExplanation(String title, String message) {
        if (getActivity() != null) {
            if (mExplanationDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setPositiveButton(android.R.string.ok, null);
                mExplanationDialog = builder.create();
            }
        }
        mExplanationDialog.setTitle(title);
        mExplanationDialog.setMessage(message);
        mExplanationDialog.show();
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public int getFragmentContainerType() {
        return FRAGMENT_CONTAINER_TYPE;
    }
    // endregion

    // region UI classes
    private abstract static class AggregateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Inflates the given layout and registers the holder as the row's click listener, whose
         * onClick does nothing.
         */
        private AggregateViewHolder(LayoutInflater inflater, ViewGroup parent, int layoutId) {
            super(inflater.inflate(layoutId, parent, false));
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) { }
    }

    private class AggregateDetailsViewHolder extends AggregateViewHolder {
        private final ImageView mImageView;
        private final TextView mValueTextView;
        private final TextView mLabelTextView;
        /**
         * Set by bind; the label click listener reads it, so it always explains the result most
         * recently bound to this row.
         */
        private SpecialEventResult mResult;
        private AggregateDetailsViewHolder(LayoutInflater inflater, ViewGroup container) {
            super(inflater, container, AppResources.layout.list_item_special_event_result);
            // Only the label responds to taps, opening the explanation with every word of the
            // label capitalized as the title.
            itemView.setClickable(false);
            mImageView = (ImageView)itemView.findViewById(AppResources.id.image_view);
            mImageView.setClickable(false);
            mValueTextView = (TextView)itemView.findViewById(AppResources.id.value_text_view);
            mValueTextView.setClickable(false);
            mLabelTextView = (TextView)itemView.findViewById(AppResources.id.label_text_view);
            mLabelTextView.setClickable(true);
            mLabelTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = Format.get().capitalizeFirstLetterForAllWords(mResult.getLabel());
                    String explanation = mResult.getExplanation();
                    showExplanation(title, explanation);
                }
            });
        }
        private void bind(SpecialEventResult result) {
            mResult = result;
            mImageView.setImageResource(mResult.getIcon());
            mValueTextView.setText(mResult.getValueString());
            mLabelTextView.setText(mResult.getLabel());
        }
    }

    private class AggregateFooterViewHolder extends AggregateViewHolder {
        private AggregateFooterViewHolder(LayoutInflater inflater, ViewGroup container) {
            super(inflater, container, AppResources.layout.list_item_footer);
            itemView.setClickable(false);
            // The footer takes the activity background colour so it blends in below the cards.
            itemView.setBackgroundColor(getActivityBackgroundColor());
        }
        private void bind() { }
    }
    // endregion

    // region adapter
    private class AggregateAdapter extends RecyclerView.Adapter<AggregateViewHolder> {

        private List<SpecialEventResult> mResults;

        private AggregateAdapter(List<SpecialEventResult> results) {
            mResults = results;
        }

        @Override
        public AggregateViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            if (viewType == RECYCLER_VIEW_TYPE_AGGREGATE_ITEM) {
                return new AggregateDetailsViewHolder(inflater, viewGroup);
            } else {
                return new AggregateFooterViewHolder(inflater, viewGroup);
            }
        }

        @Override
        public void onBindViewHolder(AggregateViewHolder viewHolder, int position) {
            // The casts depend on getItemViewType giving the same split, so a result position
            // always holds a details holder.
            if (position < mResults.size()) {
                ((AggregateDetailsViewHolder)viewHolder).bind(mResults.get(position));
            } else {
                ((AggregateFooterViewHolder)viewHolder).bind();
            }
        }

        @Override
        public int getItemCount() {
            // Two footer rows follow the results; for example, four results give six items, with
            // positions four and five as footers, and an empty list gives two footers.
            return mResults.size() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < mResults.size()) {
                return RECYCLER_VIEW_TYPE_AGGREGATE_ITEM;
            } else {
                return RECYCLER_VIEW_TYPE_AGGREGATE_FOOTER;
            }
        }

        /**
         * Only swaps the list reference; the caller must notify the adapter to redraw.
         */
        void setResults(List<SpecialEventResult> results) {
            mResults = results;
        }

    }
    // endregion

}
