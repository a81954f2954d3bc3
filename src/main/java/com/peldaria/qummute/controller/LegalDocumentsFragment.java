/*
 * Lists the titles of the legal documents held by the LegalDocuments singleton, with a footer row,
 * and opens a tapped document in LegalDocumentFragment. onResume asks the singleton to fetch, and
 * swipe-to-refresh asks it to refresh. Results arrive as EventBus messages on the main thread;
 * these stop the spinner, set the progress bar and empty-list text, and rebuild the adapter.
 * Adapter updates are held back while a fragment transition animation runs, using
 * mFragmentAnimating and mRefreshAdapter. A document type passed in the arguments opens the
 * matching document automatically once the list arrives.
 */
package com.peldaria.qummute.controller;

import android.annotation.SuppressLint;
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
import androidx.annotation.Nullable;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.R;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.LegalDocument;
import com.peldaria.qummute.model.LegalDocuments;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LegalDocumentsFragment extends BaseFragment {
    private static final String TAG = "QM_LegalDocumentsFrag";

    private static final String ARGUMENT_PRESELECTED_LEGAL_DOC_TYPE =
            "preselected_legal_doc_type";

    /**
     * getItemViewType returns TITLE for positions below the list size and FOOTER for the single
     * last position.
     */
    private static final int RECYCLER_VIEW_TYPE_TITLE = 1;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 4;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LegalDocumentAdapter mAdapter;
    /**
     * Set when updateAdapter is called during an animation; onAnimationEnd reads it to apply the
     * skipped update.
     */
    private boolean mRefreshAdapter;
    private boolean mFragmentAnimating;
    private TextView mEmptyListTextView;
    private ProgressBar mRecyclerProgressBar;
    private LegalDocument mSelectedLegalDocument;
    /**
     * The formatted footer string, built on the first branded footer bind and reused for later
     * binds in this instance.
     */
    private String mLegalFooterText;
    /**
     * Read from the arguments in onCreate. It is reset to 0 once a match has been scheduled or a
     * document is shown.
     */
    private int mPreselectedLegalDocType;
    private Menu mOptionsMenu;

    public static LegalDocumentsFragment newInstance(int preselectedLegalDocType) {
        // Create arguments.
        Bundle args = new Bundle();
        args.putInt(ARGUMENT_PRESELECTED_LEGAL_DOC_TYPE, preselectedLegalDocType);

        // set the arguments on the fragment.
        LegalDocumentsFragment fragment = new LegalDocumentsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // getInt returns 0 when the key is missing.
            mPreselectedLegalDocType = args.getInt(ARGUMENT_PRESELECTED_LEGAL_DOC_TYPE);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so list messages are handled only while the
        // views these handlers touch exist.
        EventBus.getDefault().register(this);

        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);

        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setDistanceToTriggerSync(Device.swipeDistance());
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe during a fetch does not start a second one. The refresh spinner is
                // dismissed here only when the progress bar is visible, that is, when the list is
                // still empty. Otherwise it stays until the pending fetch's message calls
                // setRefreshing(false).
                if (!LegalDocuments.get().isGettingDocuments()) {
                    refreshLegalDocuments();
                } else {
                    // Already getting the Legal Documents list and the loading progress
                    // bar is showing, so we're ignoring swipe actions here.
                    if (mRecyclerProgressBar != null
                            && mRecyclerProgressBar.getVisibility() == View.VISIBLE) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        });

        mEmptyListTextView = view.findViewById(R.id.empty_text_view);
        mRecyclerProgressBar = view.findViewById(R.id.progress_bar);

        // The progress bar is visible from the start until the first result message runs
        // updateProgressBar.
        mRecyclerProgressBar.setVisibility(View.VISIBLE);

        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
                mOptionsMenu = menu;
                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem item) {
                return false;
            }
        }, this.getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return view;
    }

    /**
     * Clears every item from the activity's menu, so this screen shows no options. It does nothing
     * until onCreateMenu has stored the menu.
     */
    private void updateOptionsMenu() {
        Log.d(TAG, "updateOptionsMenu: ");
        // Bulletproof.
        if (getActivity() == null || mOptionsMenu == null) {
            return;
        }

        // Start with a blank slate.
        mOptionsMenu.clear();
    }

    // Tracks whether the fragment transition is still animating.
    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // A listener is attached only when a positive animation resource id is given; otherwise
        // the base class decides, and mFragmentAnimating stays unchanged.
        Animation a = null;

        if (nextAnim > 0) {
            a = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mFragmentAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clearing the flag first lets the updateAdapter call below take effect
                    // instead of deferring again.
                    mFragmentAnimating = false;

                    // Animating one way or the other is done.  If we called updateAdapter()
                    // while animating, we ignored the request.  If we were animating and
                    // Legal Documents have been received, refresh the Adapter.
                    if (mRefreshAdapter) {
                        updateAdapter();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            a = super.onCreateAnimation(transit, enter, nextAnim);
        }

        return a;
    }

    @Override
    public void onResume() {
        super.onResume();

        // onCreateAnimation's setAnimationListener() above will not be called for this fragment
        // when the user taps the Back arrow or the system Back button.
        if (updateMoreFragment()) {
            showActionBar();
            updateOptionsMenu();
            setTitle();

            // Runs on every qualifying resume; the outcome comes back through the two message
            // handlers below.
            fetchLegalDocuments();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void fetchLegalDocuments() {
        if (getActivity() != null) {
            LegalDocuments.get().fetchDocuments(getActivity());
        }
    }

    private void refreshLegalDocuments() {
        if (getActivity() != null) {
            LegalDocuments.get().refreshDocuments(getActivity());
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotLegalDocumentsMessage(LegalDocuments.GotLegalDocumentsMessage message) {
        // Runs before the UI update, so the delayed open of a preselected document is scheduled on
        // the same list the adapter will show.
        checkToShowPreselectedDoc();

        mSwipeRefreshLayout.setRefreshing(false);
        updateUI();
    }

    private void checkToShowPreselectedDoc() {
        // The first document whose type equals the preselected type opens after a 200 ms delay.
        // The type is reset to 0 before the post, so later list messages in this instance do not
        // schedule it again.
        if (mPreselectedLegalDocType >= 0) {
            for (LegalDocument document : LegalDocuments.get().getDocuments()) {
                if (mPreselectedLegalDocType == document.getType()) {
                    mPreselectedLegalDocType = 0;
                    // The no-argument Handler uses the current thread's looper, which is the main
                    // thread here because the subscriber runs in ThreadMode.MAIN.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mSelectedLegalDocument = document;
                            showLegalDocument();
                        }
                    }, 200);
                    return;
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetLegalDocumentsMessage(LegalDocuments
                                                           .FailedToGetLegalDocumentsMessage message) {
        mSwipeRefreshLayout.setRefreshing(false);
        updateUI();
    }

    private void setTitle() {
        // Bulletproof.
        if (!updateMoreFragment() || getActivity() == null) {
            return;
        }

        getActivity().setTitle(getString(R.string.legal_documents_title));
    }

    private void updateUI() {
        // We only call this method when fetching the list of Legal Documents/Disclosures
        // has finished.
        updateProgressBar();
        updateAdapter();
    }

    /**
     * While fetching, the bar shows only if no documents are held yet, and the text is blank.
     * After fetching, the bar hides. A non-empty list leaves the text blank. An empty list shows
     * the check-internet message when an error is recorded, and the download-error message
     * otherwise.
     */
    private void updateProgressBar() {
        if (LegalDocuments.get().isGettingDocuments()) {
            mEmptyListTextView.setText("");
            if (!LegalDocuments.get().getDocuments().isEmpty()) {
                mRecyclerProgressBar.setVisibility(View.INVISIBLE);
            } else {
                mRecyclerProgressBar.setVisibility(View.VISIBLE);
            }
        } else {
            mRecyclerProgressBar.setVisibility(View.INVISIBLE);
            if (!LegalDocuments.get().getDocuments().isEmpty()) {
                mEmptyListTextView.setText("");
            } else {
                if (LegalDocuments.get().getErrorGettingDocuments() != null) {
                    mEmptyListTextView.setText(getString(R.string
                            .global_textview_message_check_internet_error));
                } else {
                    mEmptyListTextView.setText(getString(R.string
                            .legal_documents_textview_download_error));
                }
            }
        }
    }

    private void updateAdapter() {
        // Fragment still being added to the Activity, or still active.
        if (!this.isAdded()) {
            return;
        }

        // Don't refresh the adapter until animating is done.
        if (mFragmentAnimating) {
            // Refresh the Adapter when animating is done.
            mRefreshAdapter = true;
            return;
        }

        mRefreshAdapter = false;
        if (mAdapter == null) {
            // The adapter keeps the singleton's list reference directly. setLegalDocuments only
            // swaps that reference without notifying, so setAdapter below is what makes the
            // RecyclerView rebind all rows.
            mAdapter = new LegalDocumentAdapter(LegalDocuments.get().getDocuments());
        } else {
            mAdapter.setLegalDocuments(LegalDocuments.get().getDocuments());
        }

        mRecyclerView.setAdapter(mAdapter);
    }

    private void showLegalDocument() {
        if (mSelectedLegalDocument != null) {
            LegalDocumentFragment fragment =
                    LegalDocumentFragment.newInstance(mSelectedLegalDocument);

            // Both are cleared before the transaction, so a later call without a new selection
            // does nothing, and the preselection is not applied twice.
            mSelectedLegalDocument = null;
            mPreselectedLegalDocType = 0;

            showFragment(fragment, false);
        }
    }

    private class TitleViewHolder extends LegalDocumentHolder {
        private final TextView mTitleTextView;
        private LegalDocument mDocument;

        // xml is used for the UI here.  View Holder will display Title for the document.
        private TitleViewHolder(LayoutInflater inflater, ViewGroup container) {
            super(inflater, container, R.layout.list_item_title);

            mTitleTextView = itemView.findViewById(R.id.list_item_title_textview);
        }

        private void bind(LegalDocument document) {
            // A null document leaves the previous mDocument and title in place, so a tap would
            // open the previously bound document.
            if (document != null) {
                mDocument = document;
                mTitleTextView.setText(document.getTitle());
            }
        }

        @Override
        public void onClick(View v) {
            mSelectedLegalDocument = mDocument;
            showLegalDocument();
        }
    }

    /**
     * Inflates the row and registers the holder as the whole row's click listener. The default
     * onClick does nothing, so subclasses that do not override it ignore taps.
     */
    private abstract static class LegalDocumentHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        private LegalDocumentHolder(LayoutInflater inflater, ViewGroup container, int
                resourceId) {
            super(inflater.inflate(resourceId, container, false));

            itemView.setOnClickListener(this);
        }

        public void onClick(View v) {
        }

    }

    private class LegalDocumentAdapter extends RecyclerView.Adapter<LegalDocumentHolder> {
        private List<LegalDocument> mLegalDocuments;

        private LegalDocumentAdapter(List<LegalDocument> legalDocuments) {
            mLegalDocuments = legalDocuments;
        }

        public LegalDocumentHolder onCreateViewHolder(ViewGroup container, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            switch (viewType) {
                case RECYCLER_VIEW_TYPE_FOOTER:
                    return new FooterTextViewHolder(layoutInflater, container);
                case RECYCLER_VIEW_TYPE_TITLE:
                default:
                    return new TitleViewHolder(layoutInflater, container);
            }
        }

        public void onBindViewHolder(LegalDocumentHolder holder, int position) {
            // Position equal to the list size is the footer. The casts hold because
            // getItemViewType uses the same comparison to pick which holder onCreateViewHolder
            // builds.
            if (position < mLegalDocuments.size()) {
                LegalDocument document = mLegalDocuments.get(position);
                ((TitleViewHolder) holder).bind(document);
            } else {
                ((FooterTextViewHolder) holder).bind();
            }
        }

        @Override
        public int getItemCount() {
            // Extra one for the footer View Items.
            return mLegalDocuments.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < mLegalDocuments.size()) {
                return RECYCLER_VIEW_TYPE_TITLE;
            } else {
                return RECYCLER_VIEW_TYPE_FOOTER;
            }
        }

        void setLegalDocuments(List<LegalDocument> legalDocuments) {
            mLegalDocuments = legalDocuments;
        }
    }

    private class FooterTextViewHolder extends LegalDocumentHolder {

        private final TextView mTitleTextView;

        private FooterTextViewHolder(LayoutInflater inflater, ViewGroup container) {
            super(inflater, container, R.layout.list_item_footer_text);
            // Don't make the whole ViewHolder clickable.
            itemView.setClickable(false);

            mTitleTextView = itemView.findViewById(R.id.list_footer_textview);
            mTitleTextView.setClickable(false);
        }

        private void bind() {
            // Unbranded builds show an empty footer; branded builds show the disclaimer formatted
            // with the app name.
            if (Branding.get(getActivity()).isBranded()) {
                if (mLegalFooterText == null) { // Only needs Localization and branding once.
                    // Only localize and branding the Strings once.
                    mLegalFooterText = getString(R.string.legal_documents_textview_legal_disclaimer,
                            Branding.get(getActivity()).getAppName());
                }

                mTitleTextView.setText(mLegalFooterText);
            } else {
                mTitleTextView.setText("");
            }
        }
    }
}
