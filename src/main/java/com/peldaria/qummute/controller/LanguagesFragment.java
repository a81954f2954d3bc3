/*
 * Lets the user choose which languages are selected from the full list held by the Languages
 * store, with a checkmark on each chosen row, and hands the selection to a ProfileFragment when
 * Save is tapped. The starting selection comes through the arguments and is edited in place by row
 * taps. The English row cannot be unchecked. Swipe refresh and the progress bar are turned off
 * because the list is read directly from the store. Adapter updates are put off while a transition
 * animation runs.
 */
package com.peldaria.qummute.controller;

import android.graphics.PorterDuff;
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

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Language;
import com.peldaria.qummute.model.Languages;

import java.util.ArrayList;
import java.util.List;

public class LanguagesFragment extends BaseFragment {

    private static final String TAG = "QM_LanguagesFragment";

    /**
     * Bundle key for the starting selection; it is absent when the caller passed null or an empty
     * list.
     */
    private static final String ARGUMENT_SELECTED_LANGUAGES = "selected_languages";

    private RecyclerView mRecyclerView;

    /**
     * The selection being edited, never null after onCreate. Row holders add and remove entries,
     * and saveLanguages passes this same list on.
     */
    private List<Language> mSelectedLanguages;

    private static final int RECYCLER_VIEW_TYPE_TITLE = 1;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 4;

    /**
     * Returned to the base class by getFragmentContainerType.
     */
    public static final int FRAGMENT_CONTAINER_TYPE = 3;

    private LanguageAdapter mAdapter;

    /**
     * Set by any checkmark toggle and not cleared here. While it is false, Save dismisses the
     * screen without telling the profile.
     */
    private boolean mChangedLanguages;
    private boolean mRefreshAdapter;
    private boolean mFragmentAnimating;

    private MenuItem mSaveMenuItem;
    private Menu mOptionsMenu;

    /**
     * The list is copied into an ArrayList, which is Serializable, so the caller's own list object
     * is not put in the bundle.
     */
    public static LanguagesFragment newInstance(List<Language> languages) {
        Bundle args = new Bundle();

        if (languages != null && !languages.isEmpty()) {
            args.putSerializable(ARGUMENT_SELECTED_LANGUAGES, new ArrayList<>(languages));
        }

        LanguagesFragment fragment = new LanguagesFragment();

        fragment.setArguments(args);

        return(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();

        if (arguments != null && arguments.containsKey(ARGUMENT_SELECTED_LANGUAGES)) {
            // Unchecked cast; it holds because newInstance only stores an ArrayList of Language
            // under this key.
            mSelectedLanguages = (ArrayList<Language>)arguments.getSerializable(ARGUMENT_SELECTED_LANGUAGES);
        }

        // Covers the missing key, giving an empty selection that row taps can add to.
        if (mSelectedLanguages == null) {
            mSelectedLanguages = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(AppResources.layout.fragment_recyclerview, container, false);

        matchActivityBackgroundColor(v);

        mRecyclerView = v.findViewById(AppResources.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        SwipeRefreshLayout swipeRefreshLayout = v.findViewById(AppResources.id.swipe_container);
        // Both are turned off because there is nothing to reload.
        swipeRefreshLayout.setEnabled(false);

        ProgressBar progressBar = v.findViewById(AppResources.id.progress_bar);
        progressBar.setVisibility(View.INVISIBLE);

        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                mOptionsMenu = menu;

                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                // mSaveMenuItem is replaced each time updateOptionsMenu inflates the menu, so this
                // compares against the current item. Any other item passes through by returning
                // false.
                if (menuItem == mSaveMenuItem) {
                    saveLanguages();

                    return(true);
                }

                return(false);
            }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return(v);
    }

    /**
     * Clears items added elsewhere, then inflates a one-item menu and retitles that item as Save.
     * Nothing happens until onCreateMenu has stored the menu.
     */
    private void updateOptionsMenu() {
        if (getActivity() != null && mOptionsMenu != null) {
            mOptionsMenu.clear();

            getActivity().getMenuInflater().inflate(AppResources.menu.single_option, mOptionsMenu);

            mSaveMenuItem = mOptionsMenu.findItem(AppResources.id.menu_item1);

            if (mSaveMenuItem != null) {
                mSaveMenuItem.setTitle(getString(AppResources.string.global_button_label_save));
            }
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Zero means no animation resource, so the superclass default is used and no update is put
        // off.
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

        showActionBar();
        updateOptionsMenu();
        setTitle();
        updateUI();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();;
    }

    private void setTitle() {
        if (getActivity() != null) {
            getActivity().setTitle(getString(AppResources.string.languages_title));
        }
    }

    private void updateUI() {
        updateAdapter();
    }

    /**
     * The adapter is created on first use with the store's list and reused afterwards. Setting it
     * again rebinds all rows, so the checkmarks follow mSelectedLanguages. While animating, the
     * update waits for onAnimationEnd.
     */
    private void updateAdapter() {
        if (isAdded()) {
            //--- this will happen if we're waiting for a fragment to disappear

            if (!mFragmentAnimating) {
                mRefreshAdapter = false;

                if (mAdapter == null) {
                    List<Language> languages = Languages.get(getActivity()).getLanguages();

                    mAdapter = new LanguageAdapter(languages);
                }

                mRecyclerView.setAdapter(mAdapter);
            } else {
                mRefreshAdapter = true;
            }
        }
    }

    @Override
    public String getTAG() {
        return(TAG);
    }

    @Override
    public int getFragmentContainerType() {
        return(FRAGMENT_CONTAINER_TYPE);
    }

    /**
     * The selection is handed over only when a toggle happened and the overlay container holds a
     * ProfileFragment. The screen is dismissed in every case.
     */
    private void saveLanguages() {
        if (mChangedLanguages) {
            if (getActivity() != null) {
                Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(AppResources.id.overlay_fragment_container);

                if (fragment instanceof ProfileFragment) {
                    ProfileFragment profileFragment = (ProfileFragment)fragment;

                    profileFragment.changedLanguages(mSelectedLanguages);
                }
            }
        }

        dismissFragment();
    }

    //--- classes

    private abstract static class LanguageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LanguageHolder(LayoutInflater inflater, ViewGroup container, int resource) {
            super(inflater.inflate(resource, container, false));

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) { }
    }

    private class TitleImageViewHolder extends LanguageHolder {
        private final TextView mTitleTextView;
        private final ImageView mCheckImageView;

        private Language mLanguage;

        private TitleImageViewHolder(LayoutInflater inflater, ViewGroup container) {
            super(inflater, container, AppResources.layout.list_item_title_image);

            mTitleTextView = itemView.findViewById(AppResources.id.title_textview);
            mCheckImageView = itemView.findViewById(AppResources.id.image_imageview);

            // SRC_IN keeps the drawable's shape and fills it with the primary colour. The mark
            // starts hidden until bind decides.
            mCheckImageView.setImageResource(AppResources.drawable.ic_checkmark);
            mCheckImageView.setColorFilter(ResourcesCompat.getColor(getResources(), AppResources.color.colorPrimary, null), PorterDuff.Mode.SRC_IN);
            mCheckImageView.setVisibility(View.INVISIBLE);
        }

        private void bind(Language language) {
            if (language != null) {
                mLanguage = language;

                mTitleTextView.setText(language.getName());

                // Compares by language id, so a selected entry matches its row even when it is a
                // different object, such as one restored from the arguments. The loop stops at the
                // first match.
                for (Language selectedLanguage: mSelectedLanguages) {
                    if (language.getLanguageId().equals(selectedLanguage.getLanguageId())) {
                        mCheckImageView.setVisibility(View.VISIBLE);

                        return;
                    }
                }

                // Needed because holders are reused: a holder that showed a checkmark for a
                // selected language must clear it when bound to an unselected one.
                mCheckImageView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            // The checkmark's visibility, as set by bind, stands for the row's current state.
            if (mCheckImageView.getVisibility() == View.VISIBLE) {
                //--- english can't be deselected

                if (!mLanguage.getLanguageId().equals(Languages.get(getActivity()).getEnglishLanguageId())) {
                    // Searches by id, as bind does. If no entry matches, the list is left as it
                    // is, but the checkmark is still cleared.
                    int index = -1;

                    for (int i = 0; i < mSelectedLanguages.size(); i++) {
                        if (mSelectedLanguages.get(i).getLanguageId().equals(mLanguage.getLanguageId())) {
                            index = i;

                            break;
                        }
                    }

                    if (index >= 0) {
                        mSelectedLanguages.remove(index);
                    }

                    mCheckImageView.setVisibility(View.INVISIBLE);

                    mChangedLanguages = true;
                }
            } else {
                // A hidden checkmark means bind found no entry with this id, so adding the row's
                // object creates no duplicate.
                mSelectedLanguages.add(mLanguage);

                mCheckImageView.setVisibility(View.VISIBLE);

                mChangedLanguages = true;
            }
        }
    }

    private class FooterViewHolder extends LanguageHolder {
        private FooterViewHolder(LayoutInflater inflater, ViewGroup container) {
            super(inflater, container, AppResources.layout.list_item_footer);

            itemView.setClickable(false);
        }

        private void bind() {
        }
    }

    /**
     * One row per language, then a footer. With 5 languages getItemCount gives 6, and position 5
     * is the footer.
     */
    private class LanguageAdapter extends RecyclerView.Adapter<LanguageHolder> {
        private List<Language> mLanguages;

        private LanguageAdapter(List<Language> languages) {
            mLanguages = languages;
        }

        @Override
        public LanguageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());

            // Every type other than TITLE gets a footer holder.
            if (viewType != RECYCLER_VIEW_TYPE_TITLE) {
                return(new FooterViewHolder(inflater, parent));
            }

            return(new TitleImageViewHolder(inflater, parent));
        }

        /**
         * The cast matches getItemViewType, which gives TITLE for every position inside the list.
         */
        @Override
        public void onBindViewHolder(LanguageHolder holder, int position) {
            if (position < mLanguages.size()) {
                Language language = mLanguages.get(position);
                    ((TitleImageViewHolder)holder).bind(language);
            } else {
                ((FooterViewHolder)holder).bind();
            }
        }

        @Override
        public int getItemCount() {
            return(mLanguages.size() + 1);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < mLanguages.size()) {
                return(RECYCLER_VIEW_TYPE_TITLE);
            }

            return(RECYCLER_VIEW_TYPE_FOOTER);
        }

        /**
         * Only replaces the reference, without notifying the RecyclerView.
         */
        void setLanguages(List<Language> languages) {
            mLanguages = languages;
        }
    }
}
