/*
 * Shows a help list that puts the top help topics first, then rows that open the full help files
 * and the email form, loading the topics each time the screen resumes. onResume asks the shared
 * TopHelpTopics object to fetch and shows a loading dialog. The result comes back as an EventBus
 * message on the main thread, and gotTopHelpTopics then either opens the contact form, when no
 * topics are held, or fills the RecyclerView. Adapter updates wait while a fragment animation is
 * running and are applied when it ends. Row taps are routed by a tag that is stored on each row's
 * view.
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
import android.widget.TextView;

import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.HelpTopic;
import com.peldaria.qummute.model.TopHelpTopics;
import com.peldaria.qummute.view.SystemActivityDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactUsTopHelpTopicsFragment extends BaseFragment {
    private static final String TAG = "QM_ContactUsTopFragment";

    private static final int FOOTER = 2;
    public static final int FRAGMENT_CONTAINER_TYPE = 2;
    private static final int HEADER = 1;
    /**
     * Row kinds stored as the view tag of title rows; TitleViewHolder.onClick switches on them to
     * choose the action.
     */
    private static final int LIST_ITEM_EMAIL_US = 5;
    private static final int LIST_ITEM_HELP_FILES = 4;
    private static final int LIST_ITEM_HELP_TOPIC = 3;
    /**
     * Adapter view types, separate from the LIST_ITEM_ tags: one TITLE type serves topic rows and
     * both action rows alike.
     */
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 2;
    private static final int RECYCLER_VIEW_TYPE_HEADER = 1;
    private static final int RECYCLER_VIEW_TYPE_TITLE = 3;

    private ContactUsTopHelpTopicsAdapter mAdapter;
    /**
     * True between the start and end of an enter/exit animation created in onCreateAnimation;
     * updateAdapter holds off while it is set.
     */
    private boolean mFragmentAnimating;
    private Menu mOptionsMenu;
    private RecyclerView mRecyclerView;
    /**
     * Set when an adapter update arrives during an animation, so that onAnimationEnd can apply it
     * later.
     */
    private boolean mRefreshAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private SystemActivityDialog mSystemActivityDialog;

    public static ContactUsTopHelpTopicsFragment newInstance() {
        return new ContactUsTopHelpTopicsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with unregister in onDestroyView, so messages only reach this fragment while its
        // views and dialog exist; the handlers touch both.
        EventBus.getDefault().register(this);

        View view = inflater.inflate(AppResources.layout.fragment_recyclerview, container, false);
        matchActivityBackgroundColor(view);

        mRecyclerView = (RecyclerView) view.findViewById(AppResources.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(AppResources.id.swipe_container);
        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setDistanceToTriggerSync(Device.swipeDistance());
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // If a fetch is already running, the spinner is stopped at once; otherwise it
                // keeps turning until gotTopHelpTopics receives the success or failure message.
                if (!TopHelpTopics.get().isGettingTopics()) {
                    TopHelpTopics.get().refreshTopics(getActivity());
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        mSystemActivityDialog = new SystemActivityDialog(getActivity());

        // Bound to the view lifecycle, so the provider is removed with the view;
        // onMenuItemSelected returns false for every item, so no item is handled here.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(final Menu menu, final MenuInflater menuInflater) {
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
     * Empties the menu, so this screen shows no option items; it does nothing before the menu has
     * been created or after the fragment leaves its activity.
     */
    private void updateOptionsMenu() {
        if (getActivity() == null || mOptionsMenu == null) {
            return;
        }

        mOptionsMenu.clear();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, final int nextAnim) {
        // Only a real animation resource (above zero) gets a listener; otherwise the base class
        // decides and mFragmentAnimating is not touched.
        if (nextAnim > 0) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation anim) {
                    mFragmentAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animation anim) {
                    mFragmentAnimating = false;
                    // Applies an update that updateAdapter put off while the animation was
                    // running.
                    if (mRefreshAdapter)
                        updateAdapter();
                }

                @Override
                public void onAnimationRepeat(Animation anim) {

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
        showActionBar();
        updateOptionsMenu();
        setTitle();
        // Runs on every resume, so returning to this screen loads the topics again.
        fetchTopHelpTopics();
    }

    @Override
    public void onPause() {
        super.onPause();
        mSystemActivityDialog.hide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mSystemActivityDialog.dismiss();
        EventBus.getDefault().unregister(this);
    }

    private void fetchTopHelpTopics() {
        // The dialog is hidden again in gotTopHelpTopics, in onPause, and dismissed in
        // onDestroyView.
        mSystemActivityDialog.showLoading(false);
        TopHelpTopics.get().fetchTopics(getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotTopHelpTopicsMessage(TopHelpTopics.GotTopHelpTopicsMessage message) {
        gotTopHelpTopics();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetTopHelpTopicsMessage(TopHelpTopics.FailedToGetTopHelpTopicsMessage message) {
        // A failure takes the same path as success: whatever topics TopHelpTopics holds decide
        // what is shown.
        gotTopHelpTopics();
    }

    private void gotTopHelpTopics() {
        mSystemActivityDialog.hide();
        mSwipeRefreshLayout.setRefreshing(false);

        // With no topics, the contact form replaces this list instead of an empty list being
        // shown.
        if (TopHelpTopics.get().getTopics().isEmpty()) {
            showContactUsForm();
        } else {
            updateUI();
        }
    }

    private void setTitle() {
        if (getActivity() != null)
            getActivity().setTitle(getString(AppResources.string.contact_us_top_help_title));
    }

    private void updateUI() {
        updateAdapter();
    }

    private void updateAdapter() {
        if (!isAdded())
            return;

        // Setting the adapter during an animation is put off; the flag makes onAnimationEnd call
        // this method again.
        if (!mFragmentAnimating) {
            mRefreshAdapter = false;

            // The first call creates the adapter; later calls give it the new list and set it on
            // the RecyclerView again, which makes it rebind its rows.
            if (mAdapter == null) {
                mAdapter = new ContactUsTopHelpTopicsAdapter(TopHelpTopics.get().getTopics());
            } else {
                mAdapter.setTopics(TopHelpTopics.get().getTopics());
            }
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mRefreshAdapter = true;
        }
    }

    private void showContactUsForm() {
        showFragment(ContactUsFormFragment.newInstance(), true);
    }

    private void showHelpTopic(int topicIndex) {
        // The back stack is cleared before the bottom-nav fragment is changed; the activity cast
        // assumes this fragment sits in a BottomNavActivity.
        BottomNavActivity activity = (BottomNavActivity) getActivity();
        clearBackStack();
        if (activity != null) {
            activity.changeBottomNavFragment(MoreFragment.newInstance(false, false, false, true, false,
                    false, false, false, false, false, false, false, false, false, topicIndex, -1, -1, -1, -1, -1));
        }
    }

    private void showHelpTopics() {
        // Passes -1 as the topic index instead of a topic id.
        showHelpTopic(-1);
    }

    @Override
    public String getTAG() { return TAG; }

    @Override
    public int getFragmentContainerType() { return FRAGMENT_CONTAINER_TYPE; }

    private abstract static class ContactUsTopHelpTopicsHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private ContactUsTopHelpTopicsHolder(LayoutInflater inflater, ViewGroup parent, int layout) {
            super(inflater.inflate(layout, parent, false));
            // Every row listens for clicks, but the base onClick is empty, so only TitleViewHolder
            // reacts.
            itemView.setOnClickListener(this);
        }

        private void bind(int viewType) {
            // Stores the row kind used by onClick; header and footer store their view type, which
            // matches no case in the switch.
            itemView.setTag(viewType);
        }

        @Override
        public void onClick(View v) {

        }
    }

    private class HeaderViewHolder extends ContactUsTopHelpTopicsHolder {

        private final TextView mTitleTextView;

        private HeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_header);
            itemView.setClickable(false);

            mTitleTextView = (TextView) itemView.findViewById(AppResources.id.list_header_textview);
            mTitleTextView.setClickable(false);
        }

        private void bind(String title) {
            super.bind(RECYCLER_VIEW_TYPE_HEADER);
            mTitleTextView.setText(title);
        }
    }

    private class TitleViewHolder extends ContactUsTopHelpTopicsHolder {

        private HelpTopic mTopic;

        private final TextView mTitleTextView;

        private TitleViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_title);

            mTitleTextView = (TextView) itemView.findViewById(AppResources.id.list_item_title_textview);

            itemView.setClickable(true);
        }

        private void bind(String title, HelpTopic topic, int viewType){
            super.bind(viewType);
            mTitleTextView.setText(title);
            mTopic = topic;
        }

        @Override
        public void onClick(View v) {
            // The tag holds the LIST_ITEM_ value given to bind, and it picks the action: open one
            // topic, open the help files, or open the email form.
            switch ((int) v.getTag()) {
                case LIST_ITEM_HELP_TOPIC:
                    // mTopic is set only for LIST_ITEM_HELP_TOPIC rows; the two action rows bind
                    // null and never reach this case.
                    showHelpTopic(mTopic.getTopicId());
                    break;
                case LIST_ITEM_HELP_FILES:
                    showHelpTopics();
                    break;
                case LIST_ITEM_EMAIL_US:
                    showContactUsForm();
                    break;
            }
        }
    }

    private class FooterViewHolder extends ContactUsTopHelpTopicsHolder {

        private FooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_footer);
            itemView.setClickable(false);
        }

        private void bind() {
            super.bind(RECYCLER_VIEW_TYPE_FOOTER);
        }
    }

    private class ContactUsTopHelpTopicsAdapter extends RecyclerView.Adapter<ContactUsTopHelpTopicsHolder> {
        List<HelpTopic> mTopics;

        private ContactUsTopHelpTopicsAdapter(List<HelpTopic> topics) {
            mTopics = topics;
        }

        @Override
        public ContactUsTopHelpTopicsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());

            // Any view type other than header or footer makes a TitleViewHolder; getItemViewType
            // only returns these three types.
            switch (viewType) {
                case RECYCLER_VIEW_TYPE_HEADER:
                    return new HeaderViewHolder(inflater, parent);
                case RECYCLER_VIEW_TYPE_FOOTER:
                    return new FooterViewHolder(inflater, parent);
                default:
                    return new TitleViewHolder(inflater, parent);
            }
        }

        @Override
        public void onBindViewHolder(ContactUsTopHelpTopicsHolder holder, int position) {
            // With n topics, rows are laid out as 0 header, 1..n topics, n+1 help files, n+2 email
            // us, n+3 footer; for n = 3 that is 0, 1-3, 4, 5, 6.
            if (position == 0) {
                ((HeaderViewHolder) holder).bind(getString(AppResources.string.contact_us_top_help_textview_header));
            } else if (position <= mTopics.size()) {
                // Row positions begin at 1 after the header, so position 1 reads topic index 0
                // from the shared TopHelpTopics list.
                HelpTopic topic = (HelpTopic) TopHelpTopics.get().getTopics().get(position - 1);
                ((TitleViewHolder) holder).bind(topic.getTitle(), topic, LIST_ITEM_HELP_TOPIC);
            } else if (position == mTopics.size() + 1) {
                ((TitleViewHolder) holder).bind(getString(AppResources.string.contact_us_top_help_textview_view_help),
                        null, LIST_ITEM_HELP_FILES);
            } else if (position == mTopics.size() + 2) {
                ((TitleViewHolder) holder).bind(getString(AppResources.string.contact_us_top_help_textview_email_us),
                        null, LIST_ITEM_EMAIL_US);
            } else {
                ((FooterViewHolder) holder).bind();
            }
        }

        @Override
        public int getItemCount() {
            // Header, the two action rows and the footer add four rows to the topics; 3 topics
            // give 7 rows, and an empty list would still give 4.
            return mTopics.size() + 4;
        }

        @Override
        public int getItemViewType(int position) {
            // Must match onBindViewHolder's layout, since it casts each holder to the class made
            // for this type; positions 1 to n+2 are all title rows.
            if (position == 0) {
                return RECYCLER_VIEW_TYPE_HEADER;
            } else if (position <= mTopics.size() + 2) {
                return RECYCLER_VIEW_TYPE_TITLE;
            } else {
                return RECYCLER_VIEW_TYPE_FOOTER;
            }
        }

        void setTopics(List<HelpTopic> topics) {
            // Only swaps the list; updateAdapter then sets the adapter on the RecyclerView again
            // so that the rows are drawn from it.
            mTopics = topics;
        }
    }
}
