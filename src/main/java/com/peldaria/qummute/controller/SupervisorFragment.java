/*
 * Shows and edits the user's supervisor contact details (first name, last name, email, phone and
 * extension) as a fixed list of RecyclerView rows, and saves them through User. Each resume asks
 * User to fetch the stored details. The main-thread EventBus reply copies them into the fragment's
 * string fields and builds the adapter once, waiting if the fragment's enter animation is still
 * running. Each input row writes its text back into those fields through a TextWatcher. The Save
 * menu item, the Save button and the extension's Done key all run checkToSave, which trims and
 * validates the fields and then either shows a callout on the first bad field, shows a
 * partial-entry alert, or calls User.changeSupervisorInfo. EventBus registration runs from
 * onCreateView to onDestroyView, so replies outside that span do not reach this fragment.
 */
package com.peldaria.qummute.controller;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.FormCheck;
import com.peldaria.qummute.model.User;
import com.peldaria.qummute.view.BaseEditText;
import com.peldaria.qummute.view.CalloutView;
import com.peldaria.qummute.view.Format;
import com.peldaria.qummute.view.SystemActivityDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds the whole supervisor form: the row ids in mListItems, one cached view holder per row, and
 * the five string fields that checkToSave validates and sends to User.
 */
public class SupervisorFragment extends BaseFragment {

    /**
     * Value returned by getTAG.
     */
    private static final String TAG = "QM_SupervisorFragment";

    /**
     * Value reported by getFragmentContainerType.
     */
    public static final int FRAGMENT_CONTAINER_TYPE = 2;

    /**
     * View types handed to RecyclerView by getItemViewType; onCreateViewHolder switches on these
     * to pick or build the holder, and any value not listed falls through to the footer.
     */
    private static final int RECYCLER_VIEW_TYPE_HEADER_DESCRIPTION = 11;
    private static final int RECYCLER_VIEW_TYPE_FIRST_NAME = 12;
    private static final int RECYCLER_VIEW_TYPE_LAST_NAME = 13;
    private static final int RECYCLER_VIEW_TYPE_EMAIL = 14;
    private static final int RECYCLER_VIEW_TYPE_PHONE = 15;
    private static final int RECYCLER_VIEW_TYPE_EXTENSION = 16;
    private static final int RECYCLER_VIEW_TYPE_HEADER = 17;
    private static final int RECYCLER_VIEW_TYPE_SAVE = 18;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 19;

    /**
     * Row ids stored in mListItems and written into each row's tag by bind; getItemViewType maps
     * each one to its RECYCLER_VIEW_TYPE value, e.g. LIST_ITEM_EMAIL (4) to
     * RECYCLER_VIEW_TYPE_EMAIL (14).
     */
    private static final int LIST_ITEM_HEADER_DESCRIPTION = 1;
    private static final int LIST_ITEM_FIRST_NAME = 2;
    private static final int LIST_ITEM_LAST_NAME = 3;
    private static final int LIST_ITEM_EMAIL = 4;
    private static final int LIST_ITEM_PHONE = 5;
    private static final int LIST_ITEM_EXTENSION = 6;
    private static final int LIST_ITEM_HEADER = 7;
    private static final int LIST_ITEM_SAVE = 8;
    private static final int LIST_ITEM_FOOTER = 9;

    private RecyclerView mRecyclerView;
    private TextView mEmptyListTextView;
    private SupervisorAdapter mAdapter;
    /**
     * Row order for the list, filled by updateSectionsAndTitle; the adapter holds this same list
     * object, and positionForListItem searches it to find where a field's row sits.
     */
    private List<Integer> mListItems;
    private SystemActivityDialog mSystemActivityDialog;
    /**
     * Built on the first partial entry in checkToSave and shown again on later ones, so one alert
     * object serves the fragment instance.
     */
    private Dialog mPartialEntryDialog;
    /**
     * Set when updateAdapter had to wait for the fragment's animation; the animation end listener
     * checks it and retries.
     */
    private boolean mRefreshAdapter;
    /**
     * True between onAnimationStart and onAnimationEnd of the fragment's own transition; while it
     * is true, updateAdapter does not attach the adapter.
     */
    private boolean mFragmentAnimating;

    /**
     * A single callout reused for every field error; its tag, an ERROR_ constant, records which
     * field it currently points at.
     */
    private CalloutView mCalloutError;

    /**
     * Looked up again in updateOptionsMenu after each reinflate; onMenuItemSelected compares
     * against this reference, so it must be refreshed whenever the menu is rebuilt.
     */
    private MenuItem mSaveMenuItem;

    /**
     * Each row type appears once in mListItems, so the adapter caches one holder per row in these
     * fields and reuses it; checkToSave and the error callouts reach the input rows through them.
     * onDestroyView sets them back to null.
     */
    private HeaderTextViewHolder mHeaderDescription;
    private SupervisorInputViewHolder mFirstNameView;
    private SupervisorInputViewHolder mLastNameView;
    private SupervisorInputViewHolder mEmailView;
    private SupervisorInputViewHolder mPhoneView;
    private SupervisorInputViewHolder mExtensionView;
    private HeaderViewHolder mHeaderView;
    private ButtonViewHolder mSaveView;
    private FooterViewHolder mFooterView;

    /**
     * Current form values. onGotUserSupervisorInfoMessage seeds them, the input rows' watchers
     * rewrite them on each edit, and checkToSave trims and validates them. checkToSave can set
     * mExtension to null; the other four stay non-null.
     */
    private String mFirstName = "", mLastName = "", mEmail = "", mPhone = "", mExtension = "";
    /**
     * Menu passed to onCreateMenu; updateOptionsMenu does nothing until it is set.
     */
    private Menu mOptionsMenu;

    /**
     * Callout tags the show*Error methods compare against, so they skip rebuilding a callout that
     * already shows the same error.
     */
    private static final int ERROR_FIRST_NAME_INVALID = 1;
    private static final int ERROR_LAST_NAME_INVALID = 2;
    private static final int ERROR_EMAIL_INVALID = 3;
    private static final int ERROR_PHONE_INVALID = 4;

    public static SupervisorFragment newInstance() {
        return new SupervisorFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here rather than in onCreateView, so the list outlives view recreation;
        // updateSectionsAndTitle clears it before refilling, so it never holds a second set of
        // rows.
        mListItems = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Registered with each new view and unregistered in onDestroyView, so the @Subscribe
        // handlers below run only while a view exists.
        EventBus.getDefault().register(this);

        View v = inflater
                .inflate(AppResources.layout.fragment_recyclerview, container, false);
        matchActivityBackgroundColor(v);

        mRecyclerView = (RecyclerView) v.findViewById(AppResources.id.recycler_view);
        // LinearLayoutManager lays the rows out in a vertical list by default;
        // positionCompletelyVisible casts the layout manager back to this type.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        SwipeRefreshLayout swipeRefreshLayout =
                (SwipeRefreshLayout) v.findViewById(AppResources.id.swipe_container);
        // The shared layout wraps the list in a SwipeRefreshLayout; pull-to-refresh is turned off
        // here, and the data is fetched in onResume instead.
        swipeRefreshLayout.setEnabled(false);

        // Serves only as a focus target for clearFormFocus.
        mEmptyListTextView = (TextView)v.findViewById(AppResources.id.empty_text_view);
        mSystemActivityDialog = new SystemActivityDialog(getActivity());

        mCalloutError = new CalloutView(getActivity(), 1);

        // Registered against the view lifecycle owner, so the provider is removed with the view
        // and a new one is added with the next view.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                // Keeps the menu so that updateOptionsMenu can rebuild it later, as it does on
                // each resume.
                mOptionsMenu = menu;
                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                // Handle the menu selection
                if(menuItem == mSaveMenuItem) {
                    checkToSave();
                    return true;
                }

                // Returning false lets other menu providers or the activity handle the item.
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return v;
    }

    /**
     * Does nothing until both the activity and the menu exist, so a call from onResume that comes
     * before onCreateMenu simply returns.
     */
    private void updateOptionsMenu() {
        if(getActivity() != null && mOptionsMenu != null) {

            // Clearing first keeps the repeated calls, from onCreateMenu and from each onResume,
            // from stacking duplicate items.
            mOptionsMenu.clear();

            getActivity().getMenuInflater().inflate(AppResources.menu.single_option, mOptionsMenu);

            mSaveMenuItem = mOptionsMenu.findItem(AppResources.id.menu_item1);
            if(mSaveMenuItem != null) {
                mSaveMenuItem.setTitle(getString(AppResources.string.global_button_label_save));
            }

            //Update to enabled/disabled
            updateOptionMenuItems();
        }
    }

    /**
     * Loads the transition animation here so that its start and end can be observed; when nextAnim
     * is 0 the default is returned and mFragmentAnimating is left unchanged.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (nextAnim > 0) {
            Animation a = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Set on start, so a fetch reply that arrives during the transition postpones
                    // creating the adapter.
                    mFragmentAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mFragmentAnimating = false;

                    // Retries the adapter that updateAdapter postponed; without this, a reply that
                    // arrived mid-animation would leave the list empty until another fetch reply
                    // arrives.
                    if(mRefreshAdapter) {
                        updateAdapter();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            return a;
        }
        else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The action bar, menu and title are set before the fetch, so the screen is labelled while
        // the loading dialog shows.
        showActionBar();
        updateOptionsMenu();
        setTitle();

        fetchSupervisorInfo();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the error callout and the activity dialog so neither stays up while paused; the
        // next onResume shows the loading dialog again.
        mCalloutError.hide();

        mSystemActivityDialog.hide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drops the cached holders and the adapter because they belong to the destroyed view. The
        // next view builds fresh ones, and because mAdapter is null the next fetch reply reloads
        // the fields from User.
        mHeaderDescription = null;
        mFirstNameView = null;
        mLastNameView = null;
        mEmailView = null;
        mPhoneView = null;
        mExtensionView = null;
        mHeaderView = null;
        mSaveView = null;
        mFooterView = null;
        mAdapter = null;

        // Dismissed rather than hidden; onCreateView builds a new dialog for the next view.
        mSystemActivityDialog.dismiss();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows the loading dialog, then asks User to fetch; the handlers for User's supervisor-info
     * messages below hide the dialog again.
     */
    private void fetchSupervisorInfo() {
        mSystemActivityDialog.showLoading(false);
        User.get(getActivity()).fetchSupervisorInfo(getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotUserSupervisorInfoMessage(final User.GotUserSupervisorInfoMessage message) {
        // Null supervisor values become empty strings. checkToSave calls trim on these fields and
        // relies on them never being null. Once the rows are shown, their values are kept.
        if(mAdapter == null) {
            mFirstName =
                    User.get(getActivity()).getSupervisorFirstName() != null ?
                            User.get(getActivity()).getSupervisorFirstName() : "";
            mLastName =
                    User.get(getActivity()).getSupervisorLastName() != null ?
                            User.get(getActivity()).getSupervisorLastName() : "";
            mEmail =
                    User.get(getActivity()).getSupervisorEmail() != null ?
                            User.get(getActivity()).getSupervisorEmail() : "";
            mPhone =
                    User.get(getActivity()).getSupervisorPhone() != null ?
                            User.get(getActivity()).getSupervisorPhone() : "";
            mExtension =
                    User.get(getActivity()).getSupervisorExtension() != null ?
                            User.get(getActivity()).getSupervisorExtension() : "";
        }

        // Save is enabled here, but showForm then calls updateOptionMenuItems, so the final
        // enabled state follows User's updated date and fetch flag, not this line.
        if(mSaveMenuItem != null) mSaveMenuItem.setEnabled(true);

        showForm();
    }

    /**
     * Hides the loading dialog and offers only an OK that dismisses the fragment; showForm is not
     * called on this path, so no rows are built.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetUserSupervisorInfoMessage(final User.FailedToGetUserSupervisorInfoMessage message) {
        mSystemActivityDialog.hide();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(AppResources.string.global_alert_title_error));
        builder.setMessage(getString(AppResources.string.supervisor_alert_message_error_downloading));
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dismissFragment();
            }
        });
        builder.show();
    }

    /**
     * Order matters: hide loading, set Save's enabled state, fill mListItems, then build the
     * adapter, which needs the filled list.
     */
    private void showForm() {
        mSystemActivityDialog.hide();

        updateOptionMenuItems();
        updateSectionsAndTitle();
        updateUI();
    }

    private void updateOptionMenuItems() {
        // Save is enabled only when User has a supervisor updated date and is not in the middle of
        // a fetch; with a null date Save stays disabled whatever else holds.
        if(mSaveMenuItem != null) mSaveMenuItem.setEnabled(User.get(getActivity()).getSupervisorUpdatedDate() != null && !User
                .get(getActivity()).isGettingSupervisor());
    }

    /**
     * Rebuilds the fixed nine-row order from scratch. The adapter shares this list, so the order
     * here is the on-screen order: positions 0 to 8 run from the description through the five
     * inputs, the header, Save and the footer.
     */
    private void updateSectionsAndTitle() {
        mListItems.clear();

        mListItems.add(LIST_ITEM_HEADER_DESCRIPTION);
        mListItems.add(LIST_ITEM_FIRST_NAME);
        mListItems.add(LIST_ITEM_LAST_NAME);
        mListItems.add(LIST_ITEM_EMAIL);
        mListItems.add(LIST_ITEM_PHONE);
        mListItems.add(LIST_ITEM_EXTENSION);
        mListItems.add(LIST_ITEM_HEADER);
        mListItems.add(LIST_ITEM_SAVE);
        mListItems.add(LIST_ITEM_FOOTER);
    }

    private void setTitle() {
        if(getActivity() != null) {
            getActivity().setTitle(getString(AppResources.string.supervisor_title));
        }
    }

    private void updateUI() {
        updateAdapter();
    }

    /**
     * Creates and attaches the adapter once per view; while mAdapter is set, later calls do
     * nothing, so later fetch replies do not rebuild the rows. During the fragment's animation it
     * only sets mRefreshAdapter for the animation end listener. isAdded stops a reply that arrives
     * after detachment from touching the view.
     */
    private void updateAdapter() {

        if(isAdded() && mAdapter == null && mListItems != null && !mListItems.isEmpty()) {
            if(!mFragmentAnimating) {
                mAdapter = new SupervisorAdapter(mListItems);
                mRecyclerView.setAdapter(mAdapter);
            }
            else {
                mRefreshAdapter = true;
            }
        }
    }

    /**
     * Runs when BaseEditText posts that the keyboard was dismissed; moving focus off the field
     * ends editing there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeyboardDismissed(final BaseEditText.KeyboardDismissed message) {
        clearFormFocus();
    }

    private void clearFormFocus() {
        //Requesting the focus on the empty text view removes focus from the edit text view
        mEmptyListTextView.requestFocus();
    }

    /**
     * Base for every row holder: it inflates the given layout without attaching it, registers
     * itself as the click listener, and bind stores the row id as the view's tag.
     */
    private abstract static class SupervisorViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private SupervisorViewHolder(LayoutInflater inflater, ViewGroup parent, int layoutId) {
            super(inflater.inflate(layoutId, parent, false));

            itemView.setOnClickListener(this);
        }

        private void bind(int listItem) {
            itemView.setTag(listItem);
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Adapter over the row ids. Instead of building a holder per position, it returns the
     * fragment's cached holder for each type, which relies on every type appearing once in
     * mListItems.
     */
    private class SupervisorAdapter extends RecyclerView.Adapter<SupervisorViewHolder> {

        /**
         * The same list object as the fragment's mListItems, so changes there show up here without
         * copying.
         */
        List<Integer> mListItems;

        private SupervisorAdapter(List<Integer> listItems) {
            mListItems = listItems;
        }

        @Override
        public SupervisorViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
            // Each holder is built at most once per view into parent, then returned again on later
            // requests for its type.
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            SupervisorViewHolder holder;
            switch (itemType) {
                case RECYCLER_VIEW_TYPE_HEADER_DESCRIPTION:
                    if(mHeaderDescription == null) mHeaderDescription = new HeaderTextViewHolder(inflater, parent);
                    holder = mHeaderDescription;
                    break;
                case RECYCLER_VIEW_TYPE_FIRST_NAME:
                    if(mFirstNameView == null) {
                        mFirstNameView = new SupervisorInputViewHolder(inflater, parent, LIST_ITEM_FIRST_NAME);
                        // Focuses the first name and opens the keyboard 300 ms after that row is
                        // first built; the null check returns early if onDestroyView cleared the
                        // holder before the delay ran.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(mFirstNameView == null) return;
                                mFirstNameView.getEditText().requestFocus();
                                showKeyboard();
                            }
                        }, 300);
                    }
                    holder = mFirstNameView;
                    break;
                case RECYCLER_VIEW_TYPE_LAST_NAME:
                    if(mLastNameView == null) mLastNameView = new SupervisorInputViewHolder(inflater, parent, LIST_ITEM_LAST_NAME);
                    holder = mLastNameView;
                    break;
                case RECYCLER_VIEW_TYPE_EMAIL:
                    if(mEmailView == null) mEmailView = new SupervisorInputViewHolder(inflater, parent, LIST_ITEM_EMAIL);
                    holder = mEmailView;
                    break;
                case RECYCLER_VIEW_TYPE_PHONE:
                    if(mPhoneView == null) mPhoneView = new SupervisorInputViewHolder(inflater, parent, LIST_ITEM_PHONE);
                    holder = mPhoneView;
                    break;
                case RECYCLER_VIEW_TYPE_EXTENSION:
                    if(mExtensionView == null) mExtensionView = new SupervisorInputViewHolder(inflater, parent, LIST_ITEM_EXTENSION);
                    holder = mExtensionView;
                    break;
                case RECYCLER_VIEW_TYPE_HEADER:
                    if(mHeaderView == null) mHeaderView = new HeaderViewHolder(inflater, parent, LIST_ITEM_HEADER);
                    holder = mHeaderView;
                    break;
                case RECYCLER_VIEW_TYPE_SAVE:
                    if(mSaveView == null) mSaveView = new ButtonViewHolder(inflater, parent, LIST_ITEM_SAVE);
                    holder = mSaveView;
                    break;
                case RECYCLER_VIEW_TYPE_FOOTER:
                // Unknown types also get the footer holder, matching the default in
                // getItemViewType.
                default:
                    if(mFooterView == null) mFooterView = new FooterViewHolder(inflater, parent);
                    holder = mFooterView;
                    break;
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(SupervisorViewHolder holder, int position) {
            // Binds through the cached fields instead of the passed holder; both refer to the same
            // object because onCreateViewHolder returned the field.
            int listItem = mListItems.get(position);

            // Ids with no case here are not bound; updateSectionsAndTitle puts only the nine
            // listed ids into mListItems.
            switch(listItem) {
                case LIST_ITEM_HEADER_DESCRIPTION:
                    mHeaderDescription.bind(listItem);
                    break;
                case LIST_ITEM_FIRST_NAME:
                    mFirstNameView.bind(listItem);
                    break;
                case LIST_ITEM_LAST_NAME:
                    mLastNameView.bind(listItem);
                    break;
                case LIST_ITEM_EMAIL:
                    mEmailView.bind(listItem);
                    break;
                case LIST_ITEM_PHONE:
                    mPhoneView.bind(listItem);
                    break;
                case LIST_ITEM_EXTENSION:
                    mExtensionView.bind(listItem);
                    break;
                case LIST_ITEM_HEADER:
                    mHeaderView.bind(listItem);
                    break;
                case LIST_ITEM_SAVE:
                    mSaveView.bind(listItem);
                    break;
                case LIST_ITEM_FOOTER:
                    mFooterView.bind(listItem);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return mListItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            // E.g. position 3 holds LIST_ITEM_EMAIL in the order set by updateSectionsAndTitle, so
            // this returns RECYCLER_VIEW_TYPE_EMAIL (14).
            int listItem = mListItems.get(position);

            int itemViewType;
            switch(listItem) {
                case LIST_ITEM_HEADER_DESCRIPTION:
                    itemViewType = RECYCLER_VIEW_TYPE_HEADER_DESCRIPTION;
                    break;
                case LIST_ITEM_FIRST_NAME:
                    itemViewType = RECYCLER_VIEW_TYPE_FIRST_NAME;
                    break;
                case LIST_ITEM_LAST_NAME:
                    itemViewType = RECYCLER_VIEW_TYPE_LAST_NAME;
                    break;
                case LIST_ITEM_EMAIL:
                    itemViewType = RECYCLER_VIEW_TYPE_EMAIL;
                    break;
                case LIST_ITEM_PHONE:
                    itemViewType = RECYCLER_VIEW_TYPE_PHONE;
                    break;
                case LIST_ITEM_EXTENSION:
                    itemViewType = RECYCLER_VIEW_TYPE_EXTENSION;
                    break;
                case LIST_ITEM_HEADER:
                    itemViewType = RECYCLER_VIEW_TYPE_HEADER;
                    break;
                case LIST_ITEM_SAVE:
                    itemViewType = RECYCLER_VIEW_TYPE_SAVE;
                    break;
                case LIST_ITEM_FOOTER:
                default:
                    itemViewType = RECYCLER_VIEW_TYPE_FOOTER;
                    break;
            }

            return itemViewType;
        }

        public void setListItems(List<Integer> listItems) {
            mListItems = listItems;
        }
    }

    /**
     * Section header row with clicks switched off; for LIST_ITEM_HEADER its label is cleared, and
     * in the row order it sits between the extension row and the Save button.
     */
    private class HeaderViewHolder extends SupervisorViewHolder {

        private HeaderViewHolder(LayoutInflater inflater, ViewGroup parent, int listItem) {
            super(inflater, parent, AppResources.layout.list_item_header);

            TextView mHeaderTextView =
                    (TextView) itemView.findViewById(AppResources.id.list_header_textview);

            itemView.setClickable(false);
            mHeaderTextView.setClickable(false);

            switch(listItem) {
                case LIST_ITEM_HEADER:
                    mHeaderTextView.setText("");
                    break;
            }
        }

        private void bind(int listItem) {
            super.bind(listItem);
        }
    }

    /**
     * Top row showing the section explanation text from resources; clicks are disabled on both the
     * row and its text.
     */
    private class HeaderTextViewHolder extends SupervisorViewHolder {

        private HeaderTextViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_header_text);

            TextView mHeaderTextView =
                    (TextView) itemView.findViewById(AppResources.id.list_header_textview);

            itemView.setClickable(false);
            mHeaderTextView.setClickable(false);

            mHeaderTextView.setText(getString(AppResources.string.supervisor_textview_section_explanation));
        }

        private void bind(int listItem) {
            super.bind(listItem);
        }
    }

    /**
     * Bottom row: only its layout is inflated, and it is made non-clickable.
     */
    private class FooterViewHolder extends SupervisorViewHolder {

        private FooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_footer);

            itemView.setClickable(false);
        }

        private void bind(int listItem) {
            super.bind(listItem);
        }
    }

    /**
     * Save button row. itemView is made non-clickable while the button stays clickable, so only
     * the button responds, and its click runs checkToSave, the same path as the menu item and the
     * Done key.
     */
    private class ButtonViewHolder extends SupervisorViewHolder {

        private ButtonViewHolder(LayoutInflater inflater, ViewGroup parent, int listItem) {
            super(inflater, parent, AppResources.layout.list_item_button);

            Button button =
                    (Button) itemView.findViewById(AppResources.id.button);

            itemView.setClickable(false);
            button.setClickable(true);

            switch (listItem) {
                case LIST_ITEM_SAVE:
                    button.setText(getString(AppResources.string.global_button_label_save));
                    // The colour is applied only while an activity is attached, since getColor is
                    // read from it.
                    if(getActivity() != null) {
                        button.setBackgroundColor(getActivity().getColor(AppResources.color.colorSecondary));
                    }
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View button) {
                            checkToSave();
                        }
                    });
            }
        }

        private void bind(int listItem) {
            super.bind(listItem);
        }
    }

    /**
     * Label-plus-edit-text row for one field. The listItem passed in selects its label, hint,
     * input type, length limit, starting text, and the TextWatcher that copies edits into the
     * matching fragment field.
     */
    private class SupervisorInputViewHolder extends SupervisorViewHolder {

        private final BaseEditText mEditText;
        private final ConstraintLayout mConstraintLayout;
        /**
         * Set by updateEditText just before a setText from code; the next afterTextChanged clears
         * it instead of hiding the error callout, so that change does not count as a user edit.
         */
        private boolean mForceChangeText;

        ConstraintLayout getConstraintLayout() {
            return mConstraintLayout;
        }

        BaseEditText getEditText() {
            return mEditText;
        }

        private SupervisorInputViewHolder(LayoutInflater inflater, ViewGroup parent, int listItem) {
            super(inflater, parent, AppResources.layout.list_item_title_edit_text);

            TextView mTitleTextView =
                    (TextView) itemView.findViewById(AppResources.id.title_textview);

            mConstraintLayout = (ConstraintLayout) itemView.findViewById(AppResources.id.constraint_layout);
            mEditText = (BaseEditText) itemView.findViewById(AppResources.id.edit_text);

            configureTypeTitle(mTitleTextView);

            itemView.setClickable(false);
            mTitleTextView.setClickable(false);
            mEditText.setClickable(true);

            // performClick keeps the click path for accessibility now that a touch listener is
            // set; returning false lets the edit text still handle the touch for focus and the
            // cursor. Every touch hides the error callout.
            mEditText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mEditText.performClick();
                    mCalloutError.hide();
                    return false;
                }
            });

            switch (listItem) {
                case LIST_ITEM_FIRST_NAME:
                    mTitleTextView.setText(Format.label(getString(AppResources.string.global_textview_label_firstname)));
                    mEditText.setHint(getString(AppResources.string.supervisor_textview_hint_firstname));
                    mEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_CLASS_TEXT);
                    // Matches the 32-character upper bound that checkToSave checks for names.
                    mEditText.setMaxLength(32);
                    // The text is set before the watcher is attached, so the starting value does
                    // not fire it.
                    mEditText.setText(mFirstName);
                    mEditText.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) { }

                        // Copies the text into mFirstName, then hides the callout for a user edit,
                        // or for a forced update only clears the flag; the last-name, email and
                        // extension watchers repeat this pattern with their own fields.
                        @Override
                        public void afterTextChanged(Editable s) {
                            mFirstName = s.toString();
                            if(!mForceChangeText) {
                                mCalloutError.hide();
                            }
                            else {
                                mForceChangeText = false;
                            }
                        }
                    });
                    break;
                case LIST_ITEM_LAST_NAME:
                    mTitleTextView.setText(Format.label(getString(AppResources.string.global_textview_label_lastname)));
                    mEditText.setHint(getString(AppResources.string.supervisor_textview_hint_lastname));
                    mEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_CLASS_TEXT);
                    mEditText.setMaxLength(32);
                    mEditText.setText(mLastName);
                    mEditText.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) { }

                        @Override
                        public void afterTextChanged(Editable s) {
                            mLastName = s.toString();
                            if(!mForceChangeText) {
                                mCalloutError.hide();
                            }
                            else {
                                mForceChangeText = false;
                            }
                        }
                    });
                    break;
                case LIST_ITEM_EMAIL:
                    mTitleTextView.setText(Format.label(getString(AppResources.string.global_textview_label_email)));
                    mEditText.setHint(getString(AppResources.string.supervisor_textview_hint_email));
                    mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    // Input cap only; checkToSave checks the format with FormCheck.validEmail.
                    mEditText.setMaxLength(253);
                    mEditText.setText(mEmail);
                    mEditText.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) { }

                        @Override
                        public void afterTextChanged(Editable s) {
                            mEmail = s.toString();
                            if(!mForceChangeText) {
                                mCalloutError.hide();
                            }
                            else {
                                mForceChangeText = false;
                            }
                        }
                    });
                    break;
                case LIST_ITEM_PHONE:
                    mTitleTextView.setText(Format.label(getString(AppResources.string.global_textview_label_phone)));
                    mEditText.setHint(getString(AppResources.string.supervisor_textview_hint_phone));
                    mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                    // The starting text goes through Format.phoneNumber; no max length is set
                    // because the watcher below cuts the input to 10 digits.
                    mEditText.setText(Format.get().phoneNumber(mPhone != null ? mPhone : ""));
                    mEditText.addTextChangedListener(new TextWatcher() {
                        // Guards against the nested afterTextChanged that the setText below
                        // triggers: it is set before setText and cleared by that nested call, so
                        // the reformatting runs once per edit instead of recursing.
                        private boolean formattingPhoneNumber = false;

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) { }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // This runs before the formatting step, so the nested call made by the
                            // setText below sees mForceChangeText already false and hides the
                            // callout.
                            if(!mForceChangeText) {
                                mCalloutError.hide();
                            }
                            else {
                                mForceChangeText = false;
                            }

                            if(!formattingPhoneNumber) {
                                // mPhone takes the text as typed. When the text differs from
                                // the formatted form, the setText below replaces it and mPhone
                                // takes the digits shown, at most 10.
                                mPhone = s.toString();
                                // E.g. typing an 11th digit gives 11 digits here; only the first
                                // 10 are kept, so the extra digit is dropped from both mPhone and
                                // the field.
                                final String justPhoneDigits = Format.get().numbersFromString(mPhone);
                                String limitedDigits;
                                if(justPhoneDigits.length() > 10) { //10 == max digits in a phone number, excluding extension
                                    limitedDigits = justPhoneDigits.substring(0, 10);
                                }
                                else {
                                    limitedDigits = justPhoneDigits;
                                }
                                final String formattedPhone = Format.get().phoneNumber(limitedDigits);
                                if(!mPhone.equals(formattedPhone)) {
                                    formattingPhoneNumber = true;
                                    mPhone = limitedDigits;
                                    mEditText.setText(formattedPhone);
                                    // Moves the cursor to the end, since replacing the text would
                                    // otherwise leave it elsewhere.
                                    mEditText.setSelection(formattedPhone.length());
                                }
                            }
                            else {
                                formattingPhoneNumber = false;
                            }
                        }
                    });
                    break;
                case LIST_ITEM_EXTENSION:
                    mTitleTextView.setText(Format.label(getString(AppResources.string.supervisor_textview_label_extension)));
                    mEditText.setHint(getString(AppResources.string.supervisor_textview_hint_extension));
                    mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                    // Limited to 10 characters; the starting text goes through Format.phoneNumber
                    // just as the phone row's does.
                    mEditText.setMaxLength(10);
                    mEditText.setText(Format.get().phoneNumber(mExtension != null ? mExtension : ""));
                    mEditText.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) { }

                        @Override
                        public void afterTextChanged(Editable s) {
                            mExtension = s.toString();
                            if(!mForceChangeText) {
                                mCalloutError.hide();
                            }
                            else {
                                mForceChangeText = false;
                            }
                        }
                    });
                    // Done on the keyboard of the last input row runs the same checkToSave as the
                    // Save controls.
                    mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                            if(actionId == EditorInfo.IME_ACTION_DONE) {
                                checkToSave();
                            }

                            // Returns true for every action id, so this listener consumes every
                            // editor action on the extension field.
                            return true;
                        }
                    });
                    break;

            }
        }

        private void bind(int listItem) {
            super.bind(listItem);
        }

        /**
         * Used by checkToSave to show a trimmed value; the flag keeps the watcher from hiding the
         * callout for this change, and the watcher still copies the text back into the fragment
         * field.
         */
        void updateEditText(String value) {
            mForceChangeText = true;
            mEditText.setText(value);
        }

        /**
         * Requests focus and opens the keyboard only when the edit text is not already focused, so
         * repeated errors on one field do not open the keyboard again.
         */
        void focusOnEditText() {
            if(!mEditText.hasFocus()) {
                mEditText.requestFocus();
                showKeyboard();
            }
        }
    }

    /**
     * Gives the row label a fixed width, 84 dp when Device.usingEnglish is true and 115 dp
     * otherwise, scaled through Device.scaledDimension, and aligns its text to the start.
     */
    private void configureTypeTitle(TextView typeTitleTextView) {
        int widthDp = Device.usingEnglish() ? 84 : 115;
        int width = (int) Device.scaledDimension(widthDp);
        ViewGroup.LayoutParams params = typeTitleTextView.getLayoutParams();
        params.width = width;
        typeTitleTextView.setLayoutParams(params);
        typeTitleTextView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
    }

    /**
     * Trims the four main fields and decides between three outcomes. If first name, last name,
     * email and phone are all empty, the supervisor is sent as all nulls. If both names are
     * present plus email or phone, validation runs. Any other mix shows the partial-entry alert.
     * Each validFirstName-style flag here is true when its trimmed field is empty.
     */
    private void checkToSave() {
        mFirstName = mFirstName.trim();
        // Pushes the trimmed value back into the row, so the field shows exactly what is validated
        // and saved; the row's watcher copies it back, and the phone row may also reformat it.
        if(mFirstNameView != null) mFirstNameView.updateEditText(mFirstName);
        boolean validFirstName = mFirstName.isEmpty();

        mLastName = mLastName.trim();
        if(mLastNameView != null) mLastNameView.updateEditText(mLastName);
        boolean validLastName = mLastName.isEmpty();

        mEmail = mEmail.trim();
        if(mEmailView != null) mEmailView.updateEditText(mEmail);
        boolean validEmail = mEmail.isEmpty();

        mPhone = mPhone.trim();
        if(mPhoneView != null) mPhoneView.updateEditText(mPhone);
        boolean validPhone = mPhone.isEmpty();

        if(mExtension != null) mExtension = mExtension.trim();
        // An extension is not kept without a phone: e.g. with phone empty and extension "12",
        // extension is sent as null.
        if(validPhone) mExtension = null;

        boolean saveDataInput = true;

        if(validFirstName && validLastName && validEmail && validPhone) {
            //All blank: clear the supervisor
            saveDataInput = false;
            saveSupervisor(null, null, null, null, null);
        }
        else if(!validFirstName && !validLastName && (!validEmail || !validPhone)){
            // Checks run in row order (first name, last name, email, phone), and only the first
            // failure shows a callout; that failure clears saveDataInput, so nothing is sent.
            boolean validFirstNameLength = false, validLastNameLength = false, validEmailFormat = false, validPhoneNumber = false;

            // Names must be 1 to 32 characters after trimming; this branch already needs both
            // names non-empty, so the upper bound decides, e.g. a 33-character name fails.
            if(mFirstName != null &&
                    mFirstName.length() >= 1 &&
                    mFirstName.length() <= 32) {
                validFirstNameLength = true;
            }

            if(mLastName != null &&
                    mLastName.length() >= 1 &&
                    mLastName.length() <= 32) {
                validLastNameLength = true;
            }

            // Both results are computed, but each is acted on only when its field is non-empty, so
            // an empty email together with a valid phone passes.
            validEmailFormat = FormCheck.validEmail(mEmail);
            validPhoneNumber = FormCheck.validPhoneNumber(mPhone);

            if(!validFirstNameLength) {
                saveDataInput = false;

                final int errorPosition = positionForListItem(LIST_ITEM_FIRST_NAME);
                // If the row is fully on screen the callout shows at once. Otherwise a one-shot
                // scroll listener waits for the list to go idle with the row fully visible,
                // removes itself and shows the callout; the smooth scroll starts only after the
                // listener is in place.
                if(positionCompletelyVisible(errorPosition)) {
                    showFirstNameInvalidError();
                }
                else {
                    mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                            if(errorPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE && positionCompletelyVisible(errorPosition)) {
                                mRecyclerView.removeOnScrollListener(this);
                                showFirstNameInvalidError();
                            }
                        }
                    });

                    mRecyclerView.smoothScrollToPosition(errorPosition);
                }
            }
            else if(!validLastNameLength) {
                saveDataInput = false;

                final int errorPosition = positionForListItem(LIST_ITEM_LAST_NAME);
                if(positionCompletelyVisible(errorPosition)) {
                    showLastNameInvalidError();
                }
                else {
                    mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                            if(errorPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE && positionCompletelyVisible(errorPosition)) {
                                mRecyclerView.removeOnScrollListener(this);
                                showLastNameInvalidError();
                            }
                        }
                    });

                    mRecyclerView.smoothScrollToPosition(errorPosition);
                }
            }
            else if(!validEmail && !validEmailFormat) {
                saveDataInput = false;

                final int errorPosition = positionForListItem(LIST_ITEM_EMAIL);
                if(positionCompletelyVisible(errorPosition)) {
                    showEmailInvalidError();
                }
                else {
                    mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                            if(errorPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE && positionCompletelyVisible(errorPosition)) {
                                mRecyclerView.removeOnScrollListener(this);
                                showEmailInvalidError();
                            }
                        }
                    });

                    mRecyclerView.smoothScrollToPosition(errorPosition);
                }
            }
            else if(!validPhone && !validPhoneNumber) {
                saveDataInput = false;

                final int errorPosition = positionForListItem(LIST_ITEM_PHONE);
                if(positionCompletelyVisible(errorPosition)) {
                    showPhoneInvalidError();
                }
                else {
                    mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                            if(errorPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE && positionCompletelyVisible(errorPosition)) {
                                mRecyclerView.removeOnScrollListener(this);
                                showPhoneInvalidError();
                            }
                        }
                    });

                    mRecyclerView.smoothScrollToPosition(errorPosition);
                }
            }
        }
        else {
            saveDataInput = false;

            // Built once and reused; the OK button has no listener, so it only closes the alert.
            if(mPartialEntryDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(AppResources.string.supervisor_alert_title_supervisor));
                builder.setMessage(getString(AppResources.string.supervisor_alert_message_instructions));
                builder.setPositiveButton(android.R.string.ok, null);
                mPartialEntryDialog = builder.create();
            }

            mPartialEntryDialog.show();
        }

        // Still true only on the validation branch when every check passed.
        if(saveDataInput) {
            saveSupervisor(mFirstName, mLastName, mEmail, mPhone, mExtension);
        }
    }

    /**
     * Clears focus, closes the keyboard and hides any callout before showing the saving dialog,
     * then hands all five values to User; all-null values come from the all-empty path in
     * checkToSave.
     */
    private void saveSupervisor(String firstName, String lastName,
                                String email, String phone, String extension) {
        clearFormFocus();
        closeKeyboard();
        mCalloutError.hide();

        mSystemActivityDialog.showSaving(true);
        User.get(getActivity()).changeSupervisorInfo(getActivity(),
                firstName, lastName, email, phone, extension);
    }

    /**
     * Success alert; pressing OK or cancelling the alert both dismiss the fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangedSupervisorInfoMessage(final User.ChangedSupervisorInfoMessage message) {
        mSystemActivityDialog.hide();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(AppResources.string.global_alert_title_changes_saved));
        builder.setMessage(getString(AppResources.string.supervisor_alert_message_changes_saved));
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dismissFragment();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dismissFragment();
            }
        });
        builder.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToChangeSupervisorInfoMessage(User.FailedToChangeSupervisorInfoMessage message) {
        mSystemActivityDialog.hide();

        // Reads the error User stored for the last save, or 0 when there is none; 0 and any code
        // outside 506 to 510 keep the generic title and message.
        int errorCode = User.get(getActivity()).getErrorChangingSupervisorInfo() != null ?
                User.get(getActivity()).getErrorChangingSupervisorInfo().getErrorCode() : 0;

        String alertTitle = getString(AppResources.string.supervisor_alert_title_supervisor);
        String alertMessage = getString(AppResources.string.supervisor_alert_message_error_saving);

        // E.g. code 508 swaps in the email title and message; this alert only informs and leaves
        // the form open so the user can correct it.
        switch(errorCode) {
            case 506:
                alertTitle = getString(AppResources.string.supervisor_alert_title_firstname);
                alertMessage = getString(AppResources.string.supervisor_alert_message_firstname);
                break;
            case 507:
                alertTitle = getString(AppResources.string.supervisor_alert_title_lastname);
                alertMessage = getString(AppResources.string.supervisor_alert_message_lastname);
                break;
            case 508:
                alertTitle = getString(AppResources.string.supervisor_alert_title_email);
                alertMessage = getString(AppResources.string.supervisor_alert_message_email);
                break;
            case 509:
                alertTitle = getString(AppResources.string.supervisor_alert_title_phone);
                alertMessage = getString(AppResources.string.supervisor_alert_message_phone);
                break;
            case 510:
                alertTitle = getString(AppResources.string.supervisor_alert_title_email_or_phone);
                alertMessage = getString(AppResources.string.supervisor_alert_message_email_or_phone);
                break;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(alertTitle);
        builder.setMessage(alertMessage);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }

    /**
     * Focuses the first-name field, then builds the callout unless it is already visible for this
     * same error. The message is filled with the 1 and 32 bounds that checkToSave uses, and the
     * callout is placed in the row's ConstraintLayout relative to the edit text, with its notch
     * placed from the edit text's margins plus fixed scaled offsets.
     */
    private void showFirstNameInvalidError() {
        BaseEditText editTextView = mFirstNameView.getEditText();

        if(!editTextView.hasFocus()) mFirstNameView.focusOnEditText();

        // Focus is moved first, so a repeated Save still focuses the field even when this early
        // return skips rebuilding the callout.
        if(mCalloutError.isVisible() && mCalloutError.getCalloutTag() == ERROR_FIRST_NAME_INVALID) return;

        mCalloutError.setText(
                getString(AppResources.string.supervisor_callout_message_firstname,
                String.valueOf(1),
                String.valueOf(32)));
        mCalloutError.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        mCalloutError.setNotchPosition(11);
        ConstraintLayout.LayoutParams editTextLayoutParams =
                (ConstraintLayout.LayoutParams)editTextView.getLayoutParams();
        mCalloutError.pointNotchTo(
                editTextLayoutParams.leftMargin + (int)Device.scaledDimension(4),
                editTextLayoutParams.topMargin + (int)Device.scaledDimension(22));
        mCalloutError.setCalloutTag(ERROR_FIRST_NAME_INVALID);
        mCalloutError.constrainView(editTextView, ConstraintSet.START,
                mFirstNameView.getConstraintLayout(), ConstraintSet.TOP,
                null, ConstraintSet.START,
                null, ConstraintSet.BOTTOM);
        mCalloutError.show(mFirstNameView.getConstraintLayout());
    }

    /**
     * Same steps as showFirstNameInvalidError, applied to the last-name row, its message and
     * ERROR_LAST_NAME_INVALID.
     */
    private void showLastNameInvalidError() {
        BaseEditText editTextView = mLastNameView.getEditText();

        if(!editTextView.hasFocus()) mLastNameView.focusOnEditText();

        if(mCalloutError.isVisible() && mCalloutError.getCalloutTag() == ERROR_LAST_NAME_INVALID) return;

        mCalloutError.setText(
                getString(AppResources.string.supervisor_callout_message_lastname,
                        String.valueOf(1),
                        String.valueOf(32)));
        mCalloutError.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        mCalloutError.setNotchPosition(11);
        ConstraintLayout.LayoutParams editTextLayoutParams =
                (ConstraintLayout.LayoutParams)editTextView.getLayoutParams();
        mCalloutError.pointNotchTo(
                editTextLayoutParams.leftMargin + (int)Device.scaledDimension(4),
                editTextLayoutParams.topMargin + (int)Device.scaledDimension(22));
        mCalloutError.setCalloutTag(ERROR_LAST_NAME_INVALID);
        mCalloutError.constrainView(editTextView, ConstraintSet.START,
                mLastNameView.getConstraintLayout(), ConstraintSet.TOP,
                null, ConstraintSet.START,
                null, ConstraintSet.BOTTOM);
        mCalloutError.show(mLastNameView.getConstraintLayout());
    }

    /**
     * Like the name callouts, but with end-aligned text, a different notch position, a horizontal
     * offset of zero, and the edit text passed in the third anchor slot of constrainView instead
     * of the first.
     */
    private void showEmailInvalidError() {
        BaseEditText editTextView = mEmailView.getEditText();

        if(!editTextView.hasFocus()) mEmailView.focusOnEditText();

        if(mCalloutError.isVisible() && mCalloutError.getCalloutTag() == ERROR_EMAIL_INVALID) return;

        mCalloutError.setText(getString(AppResources.string.global_callout_message_invalid_email));
        mCalloutError.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
        mCalloutError.setNotchPosition(5);
        ConstraintLayout.LayoutParams editTextLayoutParams =
                (ConstraintLayout.LayoutParams)editTextView.getLayoutParams();
        mCalloutError.pointNotchTo(
                0, //Treat left margin as zero
                editTextLayoutParams.topMargin + (int)Device.scaledDimension(22));
        mCalloutError.setCalloutTag(ERROR_EMAIL_INVALID);
        mCalloutError.constrainView(null, ConstraintSet.START,
                mEmailView.getConstraintLayout(), ConstraintSet.TOP,
                editTextView, ConstraintSet.START,
                null, ConstraintSet.BOTTOM);
        mCalloutError.show(mEmailView.getConstraintLayout());
    }

    /**
     * Same layout as showEmailInvalidError, using the phone row, the invalid-phone message and
     * ERROR_PHONE_INVALID.
     */
    private void showPhoneInvalidError() {
        BaseEditText editTextView = mPhoneView.getEditText();

        if(!editTextView.hasFocus()) mPhoneView.focusOnEditText();

        if(mCalloutError.isVisible() && mCalloutError.getCalloutTag() == ERROR_PHONE_INVALID) return;

        mCalloutError.setText(getString(AppResources.string.global_callout_message_invalid_phone));
        mCalloutError.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
        mCalloutError.setNotchPosition(5);
        ConstraintLayout.LayoutParams editTextLayoutParams =
                (ConstraintLayout.LayoutParams)editTextView.getLayoutParams();
        mCalloutError.pointNotchTo(
                0, //Treat left margin as zero
                editTextLayoutParams.topMargin + (int)Device.scaledDimension(22));
        mCalloutError.setCalloutTag(ERROR_PHONE_INVALID);
        mCalloutError.constrainView(null, ConstraintSet.START,
                mPhoneView.getConstraintLayout(), ConstraintSet.TOP,
                editTextView, ConstraintSet.START,
                null, ConstraintSet.BOTTOM);
        mCalloutError.show(mPhoneView.getConstraintLayout());
    }

    /**
     * Linear search for the first index holding the row id, with the Integer unboxed for the int
     * comparison; it returns 0 when the id is absent. E.g. LIST_ITEM_PHONE is found at index 4.
     */
    private int positionForListItem(int listItem) {

        int position = 0;

        for(int i = 0; i < mListItems.size(); i++) {
            if(mListItems.get(i) == listItem) {
                position = i;
                break;
            }
        }

        return position;
    }

    /**
     * True only when the position lies between the first and last completely visible items of the
     * LinearLayoutManager, and a missing layout manager counts as not visible. E.g. with positions
     * 0 to 5 fully shown, position 4 (phone) is visible and position 7 (Save) is not.
     */
    private boolean positionCompletelyVisible(int positionCheck) {
        LinearLayoutManager layoutManager = ((LinearLayoutManager)mRecyclerView.getLayoutManager());

        return !(layoutManager == null ||
                positionCheck < layoutManager.findFirstCompletelyVisibleItemPosition() ||
                positionCheck > layoutManager.findLastCompletelyVisibleItemPosition());
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public int getFragmentContainerType() {
        return FRAGMENT_CONTAINER_TYPE;
    }
}
