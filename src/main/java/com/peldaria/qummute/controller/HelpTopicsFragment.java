/*
 * Shows a scrollable list of help topics, mixing heading rows and title rows and ending with a
 * footer row, and opens a topic's own fragment when a title row is tapped. The topics come from
 * the HelpTopics singleton. onResume asks it to fetch and swipe-to-refresh asks it to refresh.
 * Results arrive as EventBus messages on the main thread, and these drive updateUI. A topic id
 * passed to newInstance is held until topics have loaded, then opened automatically once. Adapter
 * updates are put off while a fragment transition animation runs and are applied when it ends.
 */
package com.peldaria.qummute.controller;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.HelpTopic;
import com.peldaria.qummute.model.HelpTopics;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HelpTopicsFragment extends BaseFragment {

    private static final String TAG = "QM_HelpTopicsFrag";

    /**
     * Bundle key for the id of the topic to open once topics have loaded.
     */
    private static final String ARGUMENT_TOPIC_ID = "topic";

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView mEmptyListTextView;
    private ProgressBar mRecyclerProgressBar;

    private HelpTopic mSelectedTopic;
    /**
     * Id of the topic to open after loading. Zero means none. It is set to -1 after use, so the
     * topic opens only once.
     */
    private int mPreSelectedTopicId;

    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder; the values
     * only need to differ from one another.
     */
    private static final int RECYCLER_VIEW_TYPE_TITLE = 1;
    private static final int RECYCLER_VIEW_TYPE_HEADER = 3;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 4;

    private HelpTopicAdapter mAdapter;

    /**
     * Set when updateAdapter is called during a transition animation, so onAnimationEnd knows to
     * run it again.
     */
    private boolean mRefreshAdapter;
    private boolean mFragmentAnimating;

    private Menu mOptionsMenu;

    /**
     * The id goes into the fragment arguments, which the system keeps when it recreates the
     * fragment.
     */
    public static HelpTopicsFragment newInstance(int topicId) {
        Bundle args = new Bundle();
        args.putInt(ARGUMENT_TOPIC_ID, topicId);

        HelpTopicsFragment fragment = new HelpTopicsFragment();

        fragment.setArguments(args);

        return(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();

        if (arguments != null && arguments.containsKey(ARGUMENT_TOPIC_ID)) {
            int topicId = arguments.getInt(ARGUMENT_TOPIC_ID);

            // Only positive ids are kept. Zero or a negative id leaves mPreSelectedTopicId at its
            // default of 0, which checkToShowPreselectedTopic treats as no topic.
            if (topicId > 0) {
                mPreSelectedTopicId = topicId;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration here is paired with unregistering in onDestroyView. The message handlers
        // use the swipe layout and other views, so they run only while those views exist.
        EventBus.getDefault().register(this);

        View v = inflater.inflate(AppResources.layout.fragment_recyclerview, container, false);

        mRecyclerView = v.findViewById(AppResources.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mSwipeRefreshLayout = v.findViewById(AppResources.id.swipe_container);
        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setDistanceToTriggerSync(Device.swipeDistance());
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // No new refresh starts while a load is in progress. If the centre progress bar is
                // already showing, the swipe indicator is stopped at once so two spinners are not
                // shown; otherwise it keeps spinning until a got or failed message clears it.
                if (!HelpTopics.get().isGettingTopics()) {
                    refreshTopics();
                } else {
                    //--- already loading with the progress bar showing, so stop the swipe indicator

                    if (mRecyclerProgressBar != null && mRecyclerProgressBar.getVisibility() == View.VISIBLE) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        });

        mEmptyListTextView = v.findViewById(AppResources.id.empty_text_view);

        //--- show progress bar

        mRecyclerProgressBar = v.findViewById(AppResources.id.progress_bar);
        // Visible from the start because no topics are shown yet; updateProgressBar decides its
        // state once a message arrives.
        mRecyclerProgressBar.setVisibility(View.VISIBLE);

        // The provider is tied to the view lifecycle, so it is removed when the view is destroyed,
        // and a recreated view adds a fresh one.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                mOptionsMenu = menu;

                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                // No item is handled here, so every selection passes on to other providers or the
                // activity.
                return(false);
            }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return(v);
    }

    /**
     * Clears any items other screens added, so this screen shows no options. It does nothing until
     * onCreateMenu has stored the menu.
     */
    private void updateOptionsMenu() {
        Log.d(TAG, "updateOptionsMenu: ");

        if (getActivity() != null && mOptionsMenu != null) {
            mOptionsMenu.clear();
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // nextAnim is an animation resource id. Zero means the transaction gave none, so the
        // superclass default is used and mFragmentAnimating stays false.
        if (nextAnim > 0) {
            Animation anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);

            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mFragmentAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mFragmentAnimating = false;

                    // Applies an update that updateAdapter put off while the animation ran.
                    if (mRefreshAdapter) {
                        updateAdapter();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) { }
            });

            return(anim);
        } else {
            return(super.onCreateAnimation(transit, enter, nextAnim));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // All of the resume work, including the topic fetch, runs only when the base class's
        // updateMoreFragment() returns true.
        if (updateMoreFragment()) {
            showActionBar();
            updateOptionsMenu();
            setTitle();

            fetchTopics();
        }
     }

     @Override
    public void onDestroyView() {
        super.onDestroyView();;

        EventBus.getDefault().unregister(this);
     }

    /**
     * Runs after each successful load. The 200 ms delay queues the opening on the current (main)
     * thread's looper, so it runs after the handler that called it has finished redrawing the
     * list. If topicWithId finds nothing, showTopic does nothing, but the id is still cleared.
     */
    private void checkToShowPreselectedTopic() {
        // While topics are still loading the list may not hold the id yet, so the check waits for
        // the next message.
        if (mPreSelectedTopicId > 0 && !HelpTopics.get().isGettingTopics()) {
            Handler handler = new Handler();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSelectedTopic = HelpTopics.get().topicWithId(mPreSelectedTopicId);

                    // Cleared before showTopic so a later load message does not open the topic
                    // again.
                    mPreSelectedTopicId = -1;

                    showTopic();
                }
            }, 200);
        }
    }

    private void fetchTopics() {
        HelpTopics.get().fetchTopics(getActivity());
    }

    private void refreshTopics() {
        HelpTopics.get().refreshTopics(getActivity());
    }

    /**
     * The preselection check only posts a delayed task, so the swipe indicator is stopped and the
     * list redrawn before any topic opens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotHelpTopicsMessage(HelpTopics.GotHelpTopicsMessage message) {
        checkToShowPreselectedTopic();

        mSwipeRefreshLayout.setRefreshing(false);
        updateUI();
    }

    /**
     * On failure the list is still redrawn: updateUI shows whatever topics the store returns, or
     * an error text when there are none.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetHelpTopicsMessage(HelpTopics.FailedToGetHelpTopicsMessage message) {
        mSwipeRefreshLayout.setRefreshing(false);
        updateUI();
    }

    private void setTitle() {
        // Same gate as onResume, so the title is set only when updateMoreFragment() allows it.
        if (updateMoreFragment()) {
            if (getActivity() != null) {
                getActivity().setTitle(getString(AppResources.string.help_topics_title));
            }
        }
    }

    private void updateUI() {
        updateProgressBar();
        updateAdapter();
    }

    /**
     * There are four outcomes. Loading with topics already present hides the bar, so it only ever
     * covers an empty list. Loading with none shows it. Finished with topics clears the text.
     * Finished with none shows the check-internet text when the store recorded an error, and the
     * download error text otherwise.
     */
    private void updateProgressBar() {
        //--- still fetching? show the progressbar if there is nothing to show yet

        if (HelpTopics.get().isGettingTopics()) {
            mEmptyListTextView.setText("");

            if (!HelpTopics.get().getTopics().isEmpty()) {
                mRecyclerProgressBar.setVisibility(View.INVISIBLE);
            } else {
                mRecyclerProgressBar.setVisibility(View.VISIBLE);
            }
        } else {
            //--- remove progress bar

            mRecyclerProgressBar.setVisibility(View.INVISIBLE);

            if (!HelpTopics.get().getTopics().isEmpty()) {
                mEmptyListTextView.setText("");
            } else {
                //--- show what went wrong (if we can)

                if (HelpTopics.get().getErrorGettingTopics() != null) {
                    mEmptyListTextView.setText(getString(AppResources.string.global_textview_message_check_internet_error));
                } else {
                    //--- no error recorded so show default error

                    mEmptyListTextView.setText(getString(AppResources.string.help_topics_textview_download_error));
                }
            }
        }
    }

    private void updateAdapter() {
        // isAdded guards against a message arriving after the fragment has left its activity, when
        // getActivity() would return null.
        if (isAdded()) {
            //--- this will happen if we're waiting for a fragment to disappear

            if (!mFragmentAnimating) {
                mRefreshAdapter = false;

                // The first call builds the adapter; later calls hand it the store's current list.
                // Setting the adapter again makes the RecyclerView rebind every row, so no change
                // notification is needed after setTopics.
                if (mAdapter == null) {
                    mAdapter = new HelpTopicAdapter(HelpTopics.get().getTopics());
                } else {
                    mAdapter.setTopics(HelpTopics.get().getTopics());
                }

                mRecyclerView.setAdapter(mAdapter);
            } else {
                // Put off until onAnimationEnd, which calls updateAdapter again.
                mRefreshAdapter = true;
            }
        }
    }

    /**
     * Consumes mSelectedTopic: it is cleared before the new fragment is shown, so a repeated call
     * opens nothing.
     */
    private void showTopic() {
        if (mSelectedTopic != null) {
            HelpTopicFragment fragment = HelpTopicFragment.newInstance(mSelectedTopic);

            mSelectedTopic = null;

            showFragment(fragment, false);
        }
    }

    //--- classes

    private abstract static class HelpTopicHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Inflates the row without attaching it to the parent, since RecyclerView attaches rows
         * itself, and routes taps on every row to onClick.
         */
        private HelpTopicHolder(LayoutInflater inflater, ViewGroup container, int resource) {
            super(inflater.inflate(resource, container, false));

            itemView.setOnClickListener(this);
        }

        /**
         * Does nothing by default, so header and footer rows ignore taps.
         */
        @Override
        public void onClick(View v) {
        }
    }

    private class HeaderViewHolder extends HelpTopicHolder {
        private final TextView mTitleTextView;

        private HeaderViewHolder(LayoutInflater inflater, ViewGroup container) {
            super(inflater, container, AppResources.layout.list_item_header);

            mTitleTextView = itemView.findViewById(AppResources.id.list_header_textview);

            // setOnClickListener in the base constructor made the row clickable; turning that off
            // here means header rows give neither press feedback nor clicks.
            itemView.setClickable(false);
            mTitleTextView.setClickable(false);
        }

        private void bind(HelpTopic topic) {
            mTitleTextView.setText(topic.getTitle());
        }
    }

    private class TitleViewHolder extends HelpTopicHolder {
        private final TextView mTitleTextView;
        private HelpTopic mTopic;

        private TitleViewHolder(LayoutInflater inflater, ViewGroup container) {
            super(inflater, container, AppResources.layout.list_item_title);

            mTitleTextView = itemView.findViewById(AppResources.id.list_item_title_textview);
        }

        /**
         * A null topic leaves the previous text and mTopic in place.
         */
        private void bind(HelpTopic topic) {
            if (topic != null) {
                mTopic = topic;

                mTitleTextView.setText(topic.getTitle());
            }
        }

        /**
         * Stores the tapped topic in the fragment's field and opens it at once; showTopic clears
         * the field again.
         */
        @Override
        public void onClick(View v) {
            mSelectedTopic = mTopic;

            showTopic();
        }
    }

    private class FooterViewHolder extends HelpTopicHolder {
        private FooterViewHolder(LayoutInflater inflater, ViewGroup container) {
            super(inflater, container, AppResources.layout.list_item_footer);

            itemView.setClickable(false);
        }

        private void bind() {
            //--- nothing to do here
        }
    }

    /**
     * One row per topic in list order, then a footer. With 3 topics getItemCount gives 4:
     * positions 0–2 are topics and position 3 is the footer. An empty list gives a lone footer.
     */
    private class HelpTopicAdapter extends RecyclerView.Adapter<HelpTopicHolder> {
        private List<HelpTopic> mTopics;

        private HelpTopicAdapter(List<HelpTopic> topics) {
            mTopics = topics;
        }

        /**
         * Any view type other than header or footer, TITLE included, gets a title holder.
         */
        @Override
        public HelpTopicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());

            switch (viewType) {
                case RECYCLER_VIEW_TYPE_HEADER:
                    return(new HeaderViewHolder(inflater, parent));
                case RECYCLER_VIEW_TYPE_FOOTER:
                    return(new FooterViewHolder(inflater, parent));
            }

            return(new TitleViewHolder(inflater, parent));
        }

        /**
         * The casts depend on getItemViewType using the same list and the same isTopicHeading test
         * for this position, so a heading always arrives with a HeaderViewHolder.
         */
        @Override
        public void onBindViewHolder(HelpTopicHolder holder, int position) {
            if (position < mTopics.size()) {
                HelpTopic topic = mTopics.get(position);

                if (topic.isTopicHeading()) {
                    ((HeaderViewHolder)holder).bind(topic);
                } else {
                    ((TitleViewHolder)holder).bind(topic);
                }
            } else {
                ((FooterViewHolder)holder).bind();
            }
        }

        @Override
        public int getItemCount() {
            return(mTopics.size() + 1);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < mTopics.size()) {
                HelpTopic topic = mTopics.get(position);

                if (topic.isTopicHeading()) {
                    return(RECYCLER_VIEW_TYPE_HEADER);
                }

                return(RECYCLER_VIEW_TYPE_TITLE);
            }

            return(RECYCLER_VIEW_TYPE_FOOTER);
        }

        /**
         * Only replaces the reference. Rows change only once the adapter is set again or notified,
         * as updateAdapter does.
         */
        void setTopics(List<HelpTopic> topics) {
            mTopics = topics;
        }
    }
}
