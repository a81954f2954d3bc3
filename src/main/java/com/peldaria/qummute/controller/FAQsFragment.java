/*
 * Shows the FAQ list held by the shared FAQs singleton in a RecyclerView, with one title row per
 * FAQ followed by a single footer row. The list is fetched on resume, and pull-to-refresh asks the
 * singleton to refresh it. Results come back as FAQs.GotFAQsMessage or FAQs.FailedToGetFAQsMessage
 * on the main thread, and either one re-reads the singleton's state to update the progress bar,
 * the empty-list text and the adapter. The fragment is registered with EventBus from onCreateView
 * until onDestroyView, so these handlers run only while its views exist. Adapter updates are put
 * off while a transition animation runs and are replayed when it ends, and tapping a title opens
 * FAQFragment for that FAQ.
 */
package com.peldaria.qummute.controller;

import android.os.Bundle;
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

import com.peldaria.qummute.R;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.FAQ;
import com.peldaria.qummute.model.FAQs;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FAQsFragment extends BaseFragment {

    private static final String TAG = "QM_FAQsFragment";

    /**
     * View type ids that getItemViewType returns and onCreateViewHolder switches on.
     */
    private static final int RECYCLER_VIEW_TYPE_TITLE = 1;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 2;

    private RecyclerView mRecyclerView;
    private FAQAdapter mAdapter;
    private ProgressBar mRecyclerProgressBar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView mEmptyListTextView;
    /**
     * Set by TitleViewHolder.onClick just before showFAQ reads it.
     */
    private FAQ mSelectedFAQ;
    /**
     * True from onAnimationStart to onAnimationEnd of the fragment's own transition; updateAdapter
     * checks it.
     */
    private boolean mFragmentAnimating;
    /**
     * Set when updateAdapter was skipped during an animation, so onAnimationEnd knows to run it
     * again.
     */
    private boolean mRefreshAdapter;
    /**
     * Captured in onCreateMenu so that updateOptionsMenu can clear it later.
     */
    private Menu mOptionsMenu;


    public FAQsFragment() {
        super();
    }


    public static FAQsFragment newInstance() {
        return new FAQsFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so message handlers only touch views
        // created here.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);

        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setDistanceToTriggerSync(Device.swipeDistance());
        // A new refresh starts only when no fetch is running. If one is running and the centre
        // progress bar already shows loading, the swipe spinner is stopped so that only one
        // indicator shows. Otherwise the spinner keeps going until a Got or Failed message stops
        // it.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!FAQs.get().isGettingFaqs()) {
                    refreshFAQs();
                } else {
                    if ((mRecyclerProgressBar != null) && (mRecyclerProgressBar.getVisibility() == View.VISIBLE)) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        });

        mEmptyListTextView = (TextView) view.findViewById(R.id.empty_text_view);

        mRecyclerProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        // Shown from the start; updateProgressBar hides it once a result message arrives.
        mRecyclerProgressBar.setVisibility(View.VISIBLE);

        // Bound to the view lifecycle, so the provider goes away with the view; it handles no menu
        // items itself and returns false.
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
     * Removes every item, so this screen shows no options menu. Nothing happens before
     * onCreateMenu has stored a menu or when the fragment has no activity.
     */
    private void updateOptionsMenu() {
        if (getActivity() != null) {
            if (mOptionsMenu != null) {
                mOptionsMenu.clear();
            }
        }
    }


    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // A nextAnim of 0 means there is no animation resource, so the default is used. Otherwise
        // the loaded animation gets a listener that tracks whether the transition is running.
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
                    // Replays an adapter update that arrived while the animation was running.
                    if (mRefreshAdapter) {
                        updateAdapter();
                    }
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            return animation;
        } else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // All setup and the fetch run only when updateMoreFragment() returns true.
        if (updateMoreFragment()) {
            showActionBar();
            updateOptionsMenu();
            setTitle();
            fetchFAQs();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }


    private void fetchFAQs() {
        // getContext() is null once the fragment is detached, so no fetch is started then.
        if (getContext() != null) {
            FAQs.get().fetchFAQs(getContext());
        }
    }


    private void refreshFAQs() {
        FAQs.get().refreshFaqs(getActivity());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotFAQsMessage(FAQs.GotFAQsMessage message) {
        // Success and failure are handled the same way: the message body is not read, and updateUI
        // pulls the current list and error from the singleton.
        mSwipeRefreshLayout.setRefreshing(false);
        updateUI();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetFAQsMessage(FAQs.FailedToGetFAQsMessage message) {
        mSwipeRefreshLayout.setRefreshing(false);
        updateUI();
    }


    private void setTitle() {
        if (updateMoreFragment()) {
            if (getActivity() != null) {
                getActivity().setTitle(getString(R.string.faqs_title));
            }
        }
    }


    private void updateUI() {
        updateProgressBar();
        updateAdapter();
    }


    /**
     * While fetching, the empty text is cleared and the centre bar shows only if nothing is
     * cached, so an existing list stays visible. After fetching, the bar hides. A non-empty list
     * clears the text. An empty list shows the internet-check message when the singleton holds an
     * error, and the download-error message when it does not.
     */
    private void updateProgressBar() {
        if (FAQs.get().isGettingFaqs()) {
            mEmptyListTextView.setText("");
            if (!FAQs.get().getFAQS().isEmpty()) {
                mRecyclerProgressBar.setVisibility(View.INVISIBLE);
            } else {
                mRecyclerProgressBar.setVisibility(View.VISIBLE);
            }
        } else {
            mRecyclerProgressBar.setVisibility(View.INVISIBLE);
            if (!FAQs.get().getFAQS().isEmpty()) {
                mEmptyListTextView.setText("");
            } else {
                if (FAQs.get().getErrorGettingFaqs() != null) {
                    mEmptyListTextView.setText(getString(R.string.global_textview_message_check_internet_error));
                } else {
                    mEmptyListTextView.setText(getString(R.string.faqs_textview_download_error));
                }
            }
        }
    }


    /**
     * Does nothing when the fragment is not added. During an animation it only sets
     * mRefreshAdapter. Otherwise it creates the adapter or swaps in the singleton's current list.
     * setFAQs sends no change notification itself, and setAdapter is called after it each time.
     */
    private void updateAdapter() {
        if (isAdded()) {
            if (!mFragmentAnimating) {
                mRefreshAdapter = false;
                if (mAdapter == null) {
                    mAdapter = new FAQAdapter(FAQs.get().getFAQS());
                } else {
                    mAdapter.setFAQs(FAQs.get().getFAQS());
                }
                mRecyclerView.setAdapter(mAdapter);
            } else {
                mRefreshAdapter = true;
            }
        }
    }


    private void showFAQ() {
        if (mSelectedFAQ != null) {
            showFragment(FAQFragment.newInstance(mSelectedFAQ), false);
        }
    }


    /**
     * Base row holder: it inflates the given layout and makes the whole row its own click
     * listener. The default onClick does nothing, and only TitleViewHolder overrides it.
     */
    private abstract static class FAQHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private FAQHolder(LayoutInflater inflater, ViewGroup parent, int layoutId) {
            super(inflater.inflate(layoutId, parent, false));
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
        }

    }


    private class TitleViewHolder extends FAQHolder {

        private final TextView mTitleTextView;
        /**
         * Last FAQ bound to this row; bind ignores null and keeps the previous value, which
         * onClick then passes on.
         */
        private FAQ mFAQ;

        private TitleViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, R.layout.list_item_title);

            mTitleTextView = (TextView) itemView.findViewById(R.id.list_item_title_textview);
        }

        private void bind(FAQ faq) {
            if (faq != null) {
                mFAQ = faq;
                mTitleTextView.setText(mFAQ.getQuestionSpanned());
            }
        }

        @Override
        public void onClick(View view) {
            mSelectedFAQ = mFAQ;
            showFAQ();
        }

    }


    private class FooterViewHolder extends FAQHolder {

        private FooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, R.layout.list_item_footer);

            // The footer row is not clickable, although the base class still sets the no-op
            // listener.
            itemView.setClickable(false);
        }

        private void bind() {
        }

    }


    /**
     * Keeps a reference to the list returned by FAQs.get().getFAQS(). It reports one extra
     * position for the footer: 3 FAQs give titles at positions 0 to 2 and the footer at 3, and an
     * empty list gives only the footer at 0.
     */
    private class FAQAdapter extends RecyclerView.Adapter<FAQHolder> {

        private List<FAQ> mFAQS;


        private FAQAdapter(List<FAQ> faqs) {
            super();

            mFAQS = faqs;
        }


        @NonNull
        @Override
        public FAQHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

            // The default branch covers the footer type and any other value.
            switch (viewType) {
                case RECYCLER_VIEW_TYPE_TITLE:
                    return new TitleViewHolder(layoutInflater, parent);
                default: // RECYCLER_VIEW_TYPE_FOOTER
                    return new FooterViewHolder(layoutInflater, parent);
            }
        }


        @Override
        public void onBindViewHolder(@NonNull FAQHolder holder, int position) {
            if (position < mFAQS.size()) {
                FAQ topicWrapper = mFAQS.get(position);
                // The cast holds because getItemViewType uses the same position < size test to
                // pick the title type for this position.
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                titleViewHolder.bind(topicWrapper);
            } else {
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                footerViewHolder.bind();
            }
        }


        @Override
        public int getItemCount() {
            return mFAQS.size() + 1;
        }


        @Override
        public int getItemViewType(int position) {
            if (position < mFAQS.size()) {
                return RECYCLER_VIEW_TYPE_TITLE;
            } else {
                return RECYCLER_VIEW_TYPE_FOOTER;
            }
        }


        void setFAQs(List<FAQ> faqs) {
            mFAQS = faqs;
        }

    }

}
