package com.peldaria.qummute.controller;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;

import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.R;
import com.peldaria.qummute.view.BaseEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment that lets the user edit the about me text and hands it to the {@link ProfileFragment} on save.
 */
public class AboutMeFragment extends BaseFragment {
    /**
     * The fragment argument holding the entered about me text.
     */
    private static final String ARGUMENT_ENTERED_ABOUT_ME = "entered_about_me";

    /**
     * The fragment container type.
     */
    public static final int FRAGMENT_CONTAINER_TYPE = 3;

    /**
     * The identifier for the text view list item.
     */
    private static final int LIST_ITEM_TEXT = 1;

    /**
     * The identifier for the footer list item.
     */
    private static final int LIST_ITEM_FOOTER = 4;

    /**
     * The {@link RecyclerView} view type for text view list items.
     */
    private static final int RECYCLER_VIEW_TYPE_TEXT = 5;

    /**
     * The {@link RecyclerView} view type for the footer list item.
     */
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 8;

    private RecyclerView mRecyclerView;

    private AboutMeAdapter mAdapter;

    private List<Integer> mListItems;

    private static final String TAG = "QM_AboutMeFragment";

    private Menu mOptionsMenu;

    private MenuItem mSaveMenuItem;

    private String mEnteredAboutMe;

    private TextAreaViewHolder mTextView;

    private FooterViewHolder mFooterView;

    private boolean mRefreshAdapter;

    private boolean mFragmentAnimating;

    /**
     * Null or empty text is left out of the arguments, so onCreate leaves mEnteredAboutMe null in
     * both cases.
     */
    public static AboutMeFragment newInstance(String enteredAboutMe) {
        final Bundle arguments = new Bundle();
        if (enteredAboutMe != null && !enteredAboutMe.isEmpty()) {
            arguments.putSerializable(ARGUMENT_ENTERED_ABOUT_ME, enteredAboutMe);
        }
        AboutMeFragment fragment = new AboutMeFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle arguments = this.getArguments();
        if (arguments != null) {
            if (arguments.containsKey(ARGUMENT_ENTERED_ABOUT_ME)) {
                mEnteredAboutMe = arguments.getString(ARGUMENT_ENTERED_ABOUT_ME);
            }
        }

        // Define the list items
        mListItems = new ArrayList<>();
        mListItems.add(LIST_ITEM_TEXT);
        mListItems.add(LIST_ITEM_FOOTER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false);

        this.matchActivityBackgroundColor(rootView);

        // Set up the recycler view
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Disable the "swipe to refresh" capability
        SwipeRefreshLayout mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setEnabled(false);

        // Hide the progress bar
        ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.INVISIBLE);

        // Tying the provider to the view lifecycle removes it in onDestroyView, so a recreated
        // view never stacks a second save item.
        this.requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                mOptionsMenu = menu;
                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(MenuItem item) {
                // Compared by identity, so this only matches after updateOptionsMenu has inflated
                // the menu and stored the item.
                if (item == mSaveMenuItem) {
                    saveAboutMe();
                    return true;
                }

                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return rootView;
    }

    /**
     * Updates the options menu.
     */
    private void updateOptionsMenu() {
        // Clearing before inflating keeps repeated calls from onCreateMenu and onResume from
        // duplicating the save item.
        if (getActivity() != null && mOptionsMenu != null) {
            // Clear out the old items
            mOptionsMenu.clear();

            // Get a new set of menu items
            getActivity().getMenuInflater().inflate(R.menu.single_option, mOptionsMenu);
            mSaveMenuItem = mOptionsMenu.findItem(R.id.menu_item1);
            if (mSaveMenuItem != null) {
                mSaveMenuItem.setTitle(getString(R.string.global_button_label_save));
            }
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // A nextAnim of 0 means no custom animation, so no listener is attached and deferred
        // refreshes are not replayed.
        if (nextAnim > 0) {
            final Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mFragmentAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mFragmentAnimating = false;
                    // Applies an adapter update that updateAdapter skipped while the transition
                    // was running.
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

        // Setup the title
        setTitle();

        // Update the view
        updateUI();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The holders keep views from the destroyed hierarchy. Clearing them makes the next
        // adapter create fresh ones.
        mTextView = null;
        mFooterView = null;
    }

    /**
     * Sets the title of the activity.
     */
    private void setTitle() {
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            activity.setTitle(getString(R.string.about_me_title));
        }
    }

    /**
     * Updates the user interface.
     */
    private void updateUI() {
        updateAdapter();
    }

    /**
     * Updates the adapter, or defers the update while the fragment is animating.
     */
    private void updateAdapter() {
        if (isAdded()) {
            if (!mFragmentAnimating) {
                mRefreshAdapter = false;

                // The adapter is reused across view recreation, but it is reattached to the
                // current RecyclerView every time.
                if (mAdapter == null) {
                    mAdapter = new AboutMeAdapter(mListItems);
                }
                mRecyclerView.setAdapter(mAdapter);
            } else {
                mRefreshAdapter = true;
            }
        }
    }

    /**
     * Sets the about me in the profile fragment.
     */
    private void saveAboutMe() {
        // Save the about me
        if ((mEnteredAboutMe != null) && (getActivity() != null)) {
            final Fragment overlayFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.overlay_fragment_container);
            // The save is only delivered when the overlay container actually holds a
            // ProfileFragment. Otherwise it is silently dropped.
            if (overlayFragment instanceof ProfileFragment) {
                ((ProfileFragment) overlayFragment).changedAboutMe(mEnteredAboutMe);
            }
        }

        // Dismiss the overlay fragment
        dismissFragment();
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public int getFragmentContainerType() {
        return FRAGMENT_CONTAINER_TYPE;
    }

    /**
     * A base view holder for elements within the {@link RecyclerView}.
     */
    private static abstract class AboutMeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Every row listens for clicks on its root view, but the base onClick does nothing, so
         * subclasses turn clickability off.
         */
        private AboutMeHolder(LayoutInflater inflater, ViewGroup parent, int layoutResId) {
            super(inflater.inflate(layoutResId, parent, false));
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }

        private void bind(int listItem) {
            // Stores the list item identifier as the view tag so the row's item can be read back
            // from the view.
            itemView.setTag(listItem);
        }
    }

    /**
     * A {@link RecyclerView.ViewHolder} that holds a text view.
     */
    private class TextAreaViewHolder extends AboutMeHolder {
        /**
         * The text view.
         */
        private final BaseEditText mEditText;

        /**
         * Flag that is cleared once the text changes.
         */
        private boolean mForceChangeText;

        BaseEditText getEditText() {
            return mEditText;
        }

        private TextAreaViewHolder(LayoutInflater inflater, ViewGroup parent, int type) {
            super(inflater, parent, R.layout.list_item_multiline_text);

            // The item should not be clickable
            itemView.setClickable(false);

            mEditText = (BaseEditText) itemView.findViewById(R.id.edit_text);
            mEditText.setClickable(true);

            // Only the LIST_ITEM_TEXT type gets input settings, prefilled text and the change
            // listener. Any other type leaves the field bare.
            if (type == LIST_ITEM_TEXT) {
                // Set up the input type and hint
                mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                // Caps the about me text at 256 characters.
                mEditText.setMaxLength(256);
                mEditText.setHint(getString(R.string.about_me_textview_hint));

                // Prefill happens before the watcher is attached, so setting the initial text does
                // not fire afterTextChanged.
                if ((mEnteredAboutMe != null) && (!mEnteredAboutMe.isEmpty())) {
                    mEditText.setText(mEnteredAboutMe);
                }

                mEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Update the about me string
                        mEnteredAboutMe = s.toString();

                        // If forced, unset
                        if (mForceChangeText) {
                            mForceChangeText = false;
                        }
                    }
                });
            }
        }

        private void bind(int listItem) {
            super.bind(listItem);
        }
    }

    private class FooterViewHolder extends AboutMeHolder {
        private FooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, R.layout.list_item_footer);

            // The item should not be clickable
            itemView.setClickable(false);
        }

        private void bind() {
            // Nothing to bind
        }
    }

    /**
     * A {@link RecyclerView} {@link RecyclerView.Adapter} that displays the about me text area and a footer.
     */
    private class AboutMeAdapter extends RecyclerView.Adapter<AboutMeHolder> {
        /**
         * The list items.
         */
        private final List<Integer> mListItems;

        private AboutMeAdapter(List<Integer> listItems) {
            super();
            mListItems = listItems;
        }

        /**
         * Each row type holds at most one cached holder, which only works because the list has
         * exactly one row of each type.
         */
        @Override
        public AboutMeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Get the layout inflater
            final LayoutInflater inflater = LayoutInflater.from(getActivity());

            final AboutMeHolder itemHolder;
            switch (viewType) {
                case RECYCLER_VIEW_TYPE_FOOTER:
                // Unknown view types fall through to the footer, matching getItemViewType's
                // default.
                default: {
                    // Initialize the footer view if need be
                    if (mFooterView == null) {
                        mFooterView = new FooterViewHolder(inflater, parent);
                    }

                    // Assign reference
                    itemHolder = mFooterView;
                    break;
                }

                case RECYCLER_VIEW_TYPE_TEXT: {
                    // Initialize the text view if need be
                    if (mTextView == null) {
                        mTextView = new TextAreaViewHolder(inflater, parent, LIST_ITEM_TEXT);

                        // Determine if we need to focus the keyboard
                        if (mEnteredAboutMe == null || mEnteredAboutMe.isEmpty()) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Focus on text view and show keyboard
                                    if (mTextView != null) {
                                        mTextView.getEditText().requestFocus();
                                        showKeyboard();
                                    }
                                }
                            }, 300);
                        }
                    }

                    // Assign reference
                    itemHolder = mTextView;
                    break;
                }
            }

            return itemHolder;
        }

        @Override
        public void onBindViewHolder(AboutMeHolder holder, int position) {
            // Get the list item
            int listItem = mListItems.get(position);

            // Handle all List items individually
            switch (listItem) {
                case LIST_ITEM_TEXT: {
                    mTextView.bind(listItem);
                    break;
                }

                case LIST_ITEM_FOOTER: {
                    mFooterView.bind();
                    break;
                }
            }
        }

        @Override
        public int getItemCount() {
            return mListItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Translates list item identifiers into view types. Anything other than LIST_ITEM_TEXT
            // is drawn as the footer.
            int listItem = mListItems.get(position);
            switch (listItem) {
                case LIST_ITEM_TEXT: {
                    return RECYCLER_VIEW_TYPE_TEXT;
                }

                default: {
                    return RECYCLER_VIEW_TYPE_FOOTER;
                }
            }
        }
    }
}
