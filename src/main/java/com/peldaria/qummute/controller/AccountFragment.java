/*
 * Shows the account screen as a fixed list of rows inside a RecyclerView and turns a tap on a row
 * into navigation to a MeFragment. The row order lives in mListItems, which is built in
 * onCreateView and handed by reference to AccountAdapter. The adapter maps each row id to a view
 * type, inflates the matching holder and binds a title, an icon or neither. Tapping a row reads
 * the id back from the view tag and calls a show method, which clears the back stack and swaps in
 * a MeFragment with one flag set. Sign-out goes through User, and its result comes back as an
 * EventBus message on the main thread.
 */
package com.peldaria.qummute.controller;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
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

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.User;
import com.peldaria.qummute.view.SystemActivityDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is subscribed to the default EventBus only while its view exists, from onCreateView
 * to onDestroyView. Sign-out messages that arrive outside that window are not delivered here.
 */
public class AccountFragment extends BaseFragment {

    /**
     * Reported to the base class through getFragmentContainerType.
     */
    public final static int FRAGMENT_CONTAINER_TYPE = 2;

    private final static String TAG = "QM_AccountFragment";
    /**
     * Each LIST_ITEM id is an entry in mListItems, the key for the view type and binding switches,
     * and the tag read in onClick, so the ids must stay distinct. Their numeric order does not
     * matter, because the display order comes only from mListItems.
     */
    private static final int LIST_ITEM_DO_NOT_CONTACT = 12;
    private static final int LIST_ITEM_CONTACT_INFO = 14;
    private static final int LIST_ITEM_EMAILS = 15;
    private static final int LIST_ITEM_LOCATIONS = 16;
    private static final int LIST_ITEM_PASSWORD = 17;
    private static final int LIST_ITEM_PHOTO = 18;
    private static final int LIST_ITEM_PROFILE = 19;
    private static final int LIST_ITEM_RACE = 20;
    private static final int LIST_ITEM_SUPERVISOR = 21;
    private static final int LIST_ITEM_VEHICLES = 22;
    private static final int LIST_ITEM_VOLUNTEER = 23;
    private static final int LIST_ITEM_WALLET = 24;
    private static final int LIST_ITEM_SIGN_OUT = 25;
    private static final int LIST_ITEM_DELETE_ACCOUNT = 26;
    private static final int LIST_ITEM_HEADER_OTHER = 31;
    private static final int LIST_ITEM_FOOTER = 37;
    /**
     * getItemViewType returns these view types and onCreateViewHolder maps them back to holder
     * classes, so each type must stay distinct and both switches must agree.
     */
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 8;
    private static final int RECYCLER_VIEW_TYPE_HEADER = 5;
    private static final int RECYCLER_VIEW_TYPE_TITLE_ICON = 2;
    private static final int RECYCLER_VIEW_TYPE_TITLE = 1;
    /**
     * Assigned in onCreateView and used by updateAdapter, which onResume calls after the view
     * exists.
     */
    private RecyclerView mRecyclerView;
    /**
     * Created once on the first updateAdapter and kept across later resumes.
     */
    private AccountAdapter mAdapter;
    /**
     * Rebuilt with the same contents on every onCreateView. The adapter keeps the list reference
     * it was given when it was built.
     */
    private List<Integer> mListItems;
    /**
     * Captured only when updateMeFragment() returns true during menu creation, and stays null
     * otherwise, which updateOptionsMenu checks.
     */
    private Menu mOptionsMenu;
    /**
     * Created in onCreateView, hidden on every pause and dismissed when the view is destroyed.
     */
    private SystemActivityDialog mSystemActivityDialog;

    /**
     * A public no-argument constructor is required so the framework can recreate the fragment
     * after a configuration change or process restore.
     */
    public AccountFragment() {
    }

    /**
     * No arguments bundle is set, so a recreated instance has no saved arguments to restore.
     */
    public static AccountFragment newInstance() {
        AccountFragment fragment = new AccountFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Registered here and unregistered in onDestroyView, so each view creation is balanced by
        // one removal. EventBus throws if the same subscriber is registered twice, so these two
        // calls must stay paired.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(AppResources.layout.fragment_recyclerview, container, false);

        matchActivityBackgroundColor(view);

        mRecyclerView = (RecyclerView) view.findViewById(AppResources.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(AppResources.id.swipe_container);
        // The rows are a fixed local list with nothing to reload, so pull-to-refresh on the shared
        // layout is turned off.
        swipeRefreshLayout.setEnabled(false);
        TextView emptyTextView = view.findViewById(AppResources.id.empty_text_view);
        // The list always has rows, so the shared layout's empty-state text is hidden for good.
        emptyTextView.setVisibility(View.INVISIBLE);

        mSystemActivityDialog = new SystemActivityDialog(getActivity());

        // Tied to the view lifecycle at CREATED, so the provider is added while the view is alive
        // and removed along with the view. That keeps it from outliving this fragment's view.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                // Only when updateMeFragment() returns true is the menu kept and cleared.
                // Otherwise the menu is left as other providers built it.
                if (updateMeFragment()) {
                    mOptionsMenu = menu;
                    updateOptionsMenu();
                }
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                // Returning false leaves every selection unhandled so other menu handlers can act
                // on it.
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        // The order of these adds is the order of the rows on screen: index 0 is contact info,
        // indexes 1 to 11 are the other account rows, 12 is the header, 13 is sign out, 14 is
        // delete account and 15 is the footer. Adding a row id also needs a case in
        // getItemViewType, onBindViewHolder and, if it should react to taps, onClick.
        mListItems = new ArrayList<>();
        mListItems.add(LIST_ITEM_CONTACT_INFO);
        mListItems.add(LIST_ITEM_DO_NOT_CONTACT);
        mListItems.add(LIST_ITEM_EMAILS);
        mListItems.add(LIST_ITEM_LOCATIONS);
        mListItems.add(LIST_ITEM_PASSWORD);
        mListItems.add(LIST_ITEM_PHOTO);
        mListItems.add(LIST_ITEM_PROFILE);
        mListItems.add(LIST_ITEM_RACE);
        mListItems.add(LIST_ITEM_SUPERVISOR);
        mListItems.add(LIST_ITEM_VEHICLES);
        mListItems.add(LIST_ITEM_VOLUNTEER);
        mListItems.add(LIST_ITEM_WALLET);
        // The header's text is hidden, so this row only puts a blank gap between the account rows
        // and the sign-out and delete rows.
        mListItems.add(LIST_ITEM_HEADER_OTHER);
        mListItems.add(LIST_ITEM_SIGN_OUT);
        mListItems.add(LIST_ITEM_DELETE_ACCOUNT);
        // Kept last so blank space follows the final clickable row.
        mListItems.add(LIST_ITEM_FOOTER);

        return view;
    }

    /**
     * Removes every item from the captured menu, so this screen shows no option items. The guard
     * skips the work when the fragment has no activity or when no menu was captured.
     */
    private void updateOptionsMenu() {
        Log.d(TAG, "updateOptionsMenu: ");

        if (getActivity() != null && mOptionsMenu != null) {
            mOptionsMenu.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Title and adapter are reapplied on every resume, because another fragment in the same
        // activity may have changed the title or action bar in the meantime.
        showActionBar();
        setTitle();
        updateAdapter();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hiding on pause keeps the dialog from staying on screen while the fragment is not in
        // front.
        mSystemActivityDialog.hide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog is dismissed before the view goes away, and unregistering here means sign-out
        // results that arrive later are not delivered to this fragment.
        mSystemActivityDialog.dismiss();
        EventBus.getDefault().unregister(this);
    }

    private void setTitle() {
        if (getActivity() != null) {
            getActivity().setTitle(getString(AppResources.string.signin_title));
        }
    }

    private void updateAdapter() {
        // Nothing is bound when the fragment is detached, since getString and getActivity calls
        // during binding need a host.
        if (!isAdded()) {
            return;
        }

        // The adapter is built only once, then reattached to the RecyclerView on every resume,
        // including after the view was recreated.
        if (mAdapter == null) {
            mAdapter = new AccountAdapter(mListItems);
        }
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Reached from the contact info row through onClick. Every show method follows the same steps:
     * clear the back stack, build a MeFragment with one boolean flag true and hand it to the
     * activity.
     */
    private void showContactInfo() {
        // Casting null gives null, so a detached fragment passes the cast and is caught by the
        // null check below. A host that is not a BottomNavActivity throws ClassCastException here.
        BottomNavActivity activity = (BottomNavActivity) getActivity();
        clearBackStack();
        // The only true flag is the first boolean, and the null and two zeros are shared by every
        // call in this class.
        MeFragment fragment = MeFragment.newInstance(null, 0, 0, true, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false);
        if (activity != null) {
            activity.changeBottomNavFragment(fragment);
        }
    }

    /**
     * Reached from the do not contact row. Its single true flag is the third boolean.
     */
    private void showDoNotContact() {
        BottomNavActivity activity = (BottomNavActivity) getActivity();
        clearBackStack();
        MeFragment fragment = MeFragment.newInstance(null, 0, 0, false, false, true, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false);
        if (activity != null) {
            activity.changeBottomNavFragment(fragment);
        }
    }

    /**
     * Reached from the delete account row. Its single true flag is the second boolean.
     */
    private void showDeleteAccount() {
        BottomNavActivity activity = (BottomNavActivity) getActivity();
        clearBackStack();
        MeFragment fragment = MeFragment.newInstance(null, 0, 0, false, true, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false);
        if (activity != null) {
            activity.changeBottomNavFragment(fragment);
        }
    }

    /**
     * Reached from the emails row. Its single true flag is the fifth boolean.
     */
    private void showEmails() {
        BottomNavActivity activity = (BottomNavActivity) getActivity();
        clearBackStack();
        MeFragment fragment = MeFragment.newInstance(null, 0, 0, false, false, false, false, true, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false);
        if (activity != null) {
            activity.changeBottomNavFragment(fragment);
        }
    }

    /**
     * Reached from the locations row, with the single true flag in a different slot from the
     * methods around it.
     */
    private void showLocations() {
        BottomNavActivity activity = (BottomNavActivity) getActivity();
        clearBackStack();
        MeFragment fragment = MeFragment.newInstance(null, 0, 0, false, false, false, false, false, false, false, true,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false);
        if (activity != null) {
            activity.changeBottomNavFragment(fragment);
        }
    }

    /**
     * Reached from the password row. Its one true flag comes right after the first line of
     * booleans.
     */
    private void showPassword() {
        BottomNavActivity activity = (BottomNavActivity) getActivity();
        clearBackStack();
        MeFragment fragment = MeFragment.newInstance(null, 0, 0, false, false, false, false, false, false, false, false,
                true, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false);
        if (activity != null) {
            activity.changeBottomNavFragment(fragment);
        }
    }

    /**
     * Reached from the photo row and built the same way, with one flag true.
     */
    private void showPhoto() {
        BottomNavActivity activity = (BottomNavActivity) getActivity();
        clearBackStack();
        MeFragment fragment = MeFragment.newInstance(null, 0, 0, false, false, false, false, false, false, false, false,
                false, true, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false);
        if (activity != null) {
            activity.changeBottomNavFragment(fragment);
        }
    }

    /**
     * Reached from the profile row and built the same way, with one flag true.
     */
    private void showProfile() {
        BottomNavActivity activity = (BottomNavActivity) getActivity();
        clearBackStack();
        MeFragment fragment = MeFragment.newInstance(null, 0, 0, false, false, false, false, false, false, false, false,
                false, false, true, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false);
        if (activity != null) {
            activity.changeBottomNavFragment(fragment);
        }
    }

    /**
     * Reached from the race row. Its true flag sits in the third line of booleans.
     */
    private void showRace() {
        BottomNavActivity activity = (BottomNavActivity) getActivity();
        clearBackStack();
        MeFragment fragment = MeFragment.newInstance(null, 0, 0, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, true, false, false, false, false, false, false, false,
                false);
        if (activity != null) {
            activity.changeBottomNavFragment(fragment);
        }
    }

    /**
     * Reached from the supervisor row. Its true flag sits later in the third line of booleans.
     */
    private void showSupervisor() {
        BottomNavActivity activity = (BottomNavActivity) getActivity();
        clearBackStack();
        MeFragment fragment = MeFragment.newInstance(null, 0, 0, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, true, false, false, false, false,
                false);
        if (activity != null) {
            activity.changeBottomNavFragment(fragment);
        }
    }

    /**
     * Reached from the vehicles row and built the same way, with one flag true.
     */
    private void showVehicles() {
        BottomNavActivity activity = (BottomNavActivity) getActivity();
        clearBackStack();
        MeFragment fragment = MeFragment.newInstance(null, 0, 0, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, true, false,
                false);
        if (activity != null) {
            activity.changeBottomNavFragment(fragment);
        }
    }

    /**
     * Reached from the volunteer row. Its true flag is the last boolean of the third line.
     */
    private void showVolunteer() {
        BottomNavActivity activity = (BottomNavActivity) getActivity();
        clearBackStack();
        MeFragment fragment = MeFragment.newInstance(null, 0, 0, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, true,
                false);
        if (activity != null) {
            activity.changeBottomNavFragment(fragment);
        }
    }

    /**
     * Reached from the wallet row. Its true flag is the very last argument.
     */
    private void showWallet() {
        BottomNavActivity activity = (BottomNavActivity) getActivity();
        clearBackStack();
        MeFragment fragment = MeFragment.newInstance(null, 0, 0, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                true);
        if (activity != null) {
            activity.changeBottomNavFragment(fragment);
        }
    }

    /**
     * Starts sign-out and returns at once. The outcome comes back later as a SignOutDoneMessage or
     * SignOutFailedMessage on EventBus, and only while this fragment is still registered.
     */
    private void signOut() {
        User.get(getActivity()).signOut(getActivity());
    }

    /**
     * Delivered on the main thread, so it can replace fragments directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignOutDoneMessage(User.SignOutDoneMessage message) {
        finishSigningOut();
    }

    /**
     * A failed sign-out is handled the same way as a successful one: both go to finishSigningOut.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignOutFailedMessage(User.SignOutFailedMessage message) {
        finishSigningOut();
    }

    /**
     * Builds a MeFragment with every flag false after a sign-out attempt of either outcome, again
     * clearing the back stack first so no account screen stays behind it.
     */
    private void finishSigningOut() {
        BottomNavActivity activity = (BottomNavActivity) getActivity();
        clearBackStack();
        MeFragment fragment = MeFragment.newInstance(null, 0, 0, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false);
        if (activity != null) {
            activity.changeBottomNavFragment(fragment);
        }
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
     * Each row's holder is its own click listener. The row id stored as the view tag decides the
     * action, so recycled holders act correctly once they have been rebound.
     */
    private abstract class AccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Setting the click listener makes the row clickable. Subclasses that must ignore taps
         * call setClickable(false) after this constructor runs, because the other order would be
         * undone.
         */
        private AccountViewHolder(LayoutInflater inflater, ViewGroup container, int layoutId) {
            super(inflater.inflate(layoutId, container, false));
            itemView.setOnClickListener(this);
        }

        /**
         * The int is autoboxed to an Integer tag, which onClick unboxes later.
         */
        private void bind(int tag) {
            itemView.setTag(tag);
        }

        /**
         * Header, footer and any other ids fall through the switch with no case, so tapping them
         * does nothing.
         */
        @Override
        public void onClick(View view) {
            // The tag must have been set by bind before the first tap. An unbound view holds a
            // null tag, and unboxing it would throw.
            int tag = (int) view.getTag();
            switch (tag) {
                case LIST_ITEM_CONTACT_INFO:
                    showContactInfo();
                    break;
                case LIST_ITEM_DO_NOT_CONTACT:
                    showDoNotContact();
                    break;
                case LIST_ITEM_DELETE_ACCOUNT:
                    showDeleteAccount();
                    break;
                case LIST_ITEM_EMAILS:
                    showEmails();
                    break;
                case LIST_ITEM_LOCATIONS:
                    showLocations();
                    break;
                case LIST_ITEM_PASSWORD:
                    showPassword();
                    break;
                case LIST_ITEM_PHOTO:
                    showPhoto();
                    break;
                case LIST_ITEM_PROFILE:
                    showProfile();
                    break;
                case LIST_ITEM_RACE:
                    showRace();
                    break;
                case LIST_ITEM_SUPERVISOR:
                    showSupervisor();
                    break;
                case LIST_ITEM_VEHICLES:
                    showVehicles();
                    break;
                case LIST_ITEM_VOLUNTEER:
                    showVolunteer();
                    break;
                case LIST_ITEM_WALLET:
                    showWallet();
                    break;
                case LIST_ITEM_SIGN_OUT:
                    signOut();
                    break;

            }
        }

    }

    private class TitleIconViewHolder extends AccountViewHolder {

        private final TextView mTitleTextView;
        private final ImageView mIconImageView;

        private TitleIconViewHolder(LayoutInflater inflater, ViewGroup container) {
            super(inflater, container, AppResources.layout.list_item_title_icon);
            itemView.setOnClickListener(this);

            mTitleTextView = (TextView) itemView.findViewById(AppResources.id.list_item_title_icon_textview);
            mIconImageView = (ImageView) itemView.findViewById(AppResources.id.mode_image_view);
        }

        /**
         * The tag is set through the base bind so onClick sees this row's id, and the tint is
         * reapplied on every bind because holders are recycled between rows.
         */
        private void bind(int resourceId, String title, int tag) {
            super.bind(tag);
            mIconImageView.setImageResource(resourceId);
            // SRC_IN keeps the icon's shape from its alpha but paints it entirely in
            // colorGrayLight, so every icon drawable shows in the same tint.
            mIconImageView.setColorFilter(ResourcesCompat.getColor(getResources(), AppResources.color.colorGrayLight, null), PorterDuff.Mode.SRC_IN);
            mTitleTextView.setText(title);
        }
    }

    private class TitleViewHolder extends AccountViewHolder {

        private final TextView mTitleTextView;

        private TitleViewHolder(LayoutInflater inflater, ViewGroup container) {
            super(inflater, container, AppResources.layout.list_item_title);
            mTitleTextView = (TextView) itemView.findViewById(AppResources.id.list_item_title_textview);
        }

        /**
         * Used for the sign out and delete account rows, which show text with no icon.
         */
        private void bind(String title, int tag) {
            super.bind(tag);
            mTitleTextView.setText(title);
        }
    }

    private class HeaderViewHolder extends AccountViewHolder {

        private HeaderViewHolder(LayoutInflater inflater, ViewGroup container) {
            super(inflater, container, AppResources.layout.list_item_header);
            TextView headerTextView = (TextView) itemView.findViewById(AppResources.id.list_header_textview);
            // INVISIBLE rather than GONE keeps the header's height, so the row still acts as a
            // gap.
            headerTextView.setVisibility(View.INVISIBLE);
            // Has to come after super(), whose setOnClickListener had turned clicking on.
            itemView.setClickable(false);
        }

        private void bind(int tag) {
            super.bind(tag);
        }
    }

    // Allow some blank space at the bottom of the recycler view.
    private class FooterViewHolder extends AccountViewHolder {

        /**
         * Uses the same setClickable(false) ordering as the header holder. This holder is also the
         * fallback for any id or view type that no other case matches.
         */
        private FooterViewHolder(LayoutInflater inflater, ViewGroup container) {
            super(inflater, container, AppResources.layout.list_item_footer);
            itemView.setClickable(false);
        }

        private void bind(int tag) {
            super.bind(tag);
        }
    }

    /**
     * Keeps a reference to the fragment's row list rather than a copy. Its three switches must
     * agree, so that the holder created for a view type is the class that onBindViewHolder casts
     * to.
     */
    private class AccountAdapter extends RecyclerView.Adapter<AccountViewHolder> {

        List<Integer> mListItems;

        private AccountAdapter(List<Integer> listItems) {
            mListItems = listItems;
        }

        @Override
        public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            AccountViewHolder viewHolder;
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            // The default case builds a footer, in line with getItemViewType's default, so unknown
            // ids still get a holder that the bind step can cast.
            switch (viewType) {
                case RECYCLER_VIEW_TYPE_FOOTER:
                    viewHolder = new FooterViewHolder(layoutInflater, parent);
                    break;
                case RECYCLER_VIEW_TYPE_HEADER:
                    viewHolder = new HeaderViewHolder(layoutInflater, parent);
                    break;
                case RECYCLER_VIEW_TYPE_TITLE_ICON:
                    viewHolder = new TitleIconViewHolder(layoutInflater, parent);
                    break;
                case RECYCLER_VIEW_TYPE_TITLE:
                    viewHolder = new TitleViewHolder(layoutInflater, parent);
                    break;
                default:
                    viewHolder = new FooterViewHolder(layoutInflater, parent);
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(AccountViewHolder holder, int position) {
            int listItem = mListItems.get(position);
            switch (listItem) {
                case LIST_ITEM_HEADER_OTHER:
                    HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                    headerViewHolder.bind(listItem);
                    break;
                case LIST_ITEM_FOOTER:
                    FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                    footerViewHolder.bind(listItem);
                    break;
                case LIST_ITEM_SIGN_OUT:
                    TitleViewHolder signOutViewHolder = (TitleViewHolder) holder;
                    signOutViewHolder.bind(getString(AppResources.string.me_textview_label_sign_out), listItem);
                    break;
                case LIST_ITEM_DELETE_ACCOUNT:
                    TitleViewHolder deleteAccountViewHolder = (TitleViewHolder) holder;
                    deleteAccountViewHolder.bind(getString(AppResources.string.me_textview_label_delete_account), listItem);
                    break;
                case LIST_ITEM_CONTACT_INFO:
                    TitleIconViewHolder contactInfoTitleIconViewHolder = (TitleIconViewHolder) holder;
                    contactInfoTitleIconViewHolder.bind(AppResources.drawable.ic_list_contact_info, getString(AppResources.string.me_textview_label_contact_info), listItem);
                    break;
                case LIST_ITEM_DO_NOT_CONTACT:
                    TitleIconViewHolder doNotContactTitleIconViewHolder = (TitleIconViewHolder) holder;
                    doNotContactTitleIconViewHolder.bind(AppResources.drawable.ic_list_do_not_contact, getString(AppResources.string.me_textview_label_do_not_contact), listItem);
                    break;
                case LIST_ITEM_EMAILS:
                    TitleIconViewHolder emailsTitleIconViewHolder = (TitleIconViewHolder) holder;
                    emailsTitleIconViewHolder.bind(AppResources.drawable.ic_list_emails, getString(AppResources.string.me_textview_label_emails), listItem);
                    break;
                case LIST_ITEM_LOCATIONS:
                    TitleIconViewHolder locationsTitleIconViewHolder = (TitleIconViewHolder) holder;
                    locationsTitleIconViewHolder.bind(AppResources.drawable.ic_list_locations, getString(AppResources.string.me_textview_label_locations), listItem);
                    break;
                case LIST_ITEM_PASSWORD:
                    TitleIconViewHolder passwordTitleIconViewHolder = (TitleIconViewHolder) holder;
                    passwordTitleIconViewHolder.bind(AppResources.drawable.ic_list_password, getString(AppResources.string.me_textview_label_password), listItem);
                    break;
                case LIST_ITEM_PHOTO:
                    TitleIconViewHolder photoTitleIconViewHolder = (TitleIconViewHolder) holder;
                    photoTitleIconViewHolder.bind(AppResources.drawable.ic_list_photo, getString(AppResources.string.me_textview_label_photo), listItem);
                    break;
                case LIST_ITEM_PROFILE:
                    TitleIconViewHolder profileTitleIconViewHolder = (TitleIconViewHolder) holder;
                    profileTitleIconViewHolder.bind(AppResources.drawable.ic_list_profile, getString(AppResources.string.me_textview_label_profile), listItem);
                    break;
                case LIST_ITEM_RACE:
                    TitleIconViewHolder raceTitleIconViewHolder = (TitleIconViewHolder) holder;
                    raceTitleIconViewHolder.bind(AppResources.drawable.ic_list_race, getString(AppResources.string.me_textview_label_racing), listItem);
                    break;
                case LIST_ITEM_SUPERVISOR:
                    TitleIconViewHolder supervisorTitleIconViewHolder = (TitleIconViewHolder) holder;
                    supervisorTitleIconViewHolder.bind(AppResources.drawable.ic_list_supervisor, getString(AppResources.string.me_textview_label_supervisor), listItem);
                    break;
                case LIST_ITEM_VEHICLES:
                    TitleIconViewHolder vehiclesTitleIconViewHolder = (TitleIconViewHolder) holder;
                    vehiclesTitleIconViewHolder.bind(AppResources.drawable.ic_list_vehicles, getString(AppResources.string.me_textview_label_vehicles), listItem);
                    break;
                case LIST_ITEM_VOLUNTEER:
                    TitleIconViewHolder volunteerTitleIconViewHolder = (TitleIconViewHolder) holder;
                    volunteerTitleIconViewHolder.bind(AppResources.drawable.ic_list_volunteer, getString(AppResources.string.me_textview_label_volunteer), listItem);
                    break;
                case LIST_ITEM_WALLET:
                    TitleIconViewHolder walletTitleIconViewHolder = (TitleIconViewHolder) holder;
                    walletTitleIconViewHolder.bind(AppResources.drawable.ic_list_wallet, getString(AppResources.string.me_textview_label_wallet), listItem);
                    break;
                // Unknown ids get type 8 from getItemViewType and so a FooterViewHolder, which
                // makes this cast hold.
                default:
                    FooterViewHolder noneFooterViewHolder = (FooterViewHolder) holder;
                    noneFooterViewHolder.bind(listItem);
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            int listItem = mListItems.get(position);
            switch (listItem) {
                case LIST_ITEM_DELETE_ACCOUNT:
                case LIST_ITEM_SIGN_OUT:
                    return RECYCLER_VIEW_TYPE_TITLE;
                case LIST_ITEM_CONTACT_INFO:
                case LIST_ITEM_DO_NOT_CONTACT:
                case LIST_ITEM_EMAILS:
                case LIST_ITEM_LOCATIONS:
                case LIST_ITEM_PASSWORD:
                case LIST_ITEM_PHOTO:
                case LIST_ITEM_PROFILE:
                case LIST_ITEM_RACE:
                case LIST_ITEM_SUPERVISOR:
                case LIST_ITEM_VEHICLES:
                case LIST_ITEM_VOLUNTEER:
                case LIST_ITEM_WALLET:
                    return RECYCLER_VIEW_TYPE_TITLE_ICON;
                case LIST_ITEM_HEADER_OTHER:
                    return RECYCLER_VIEW_TYPE_HEADER;
                default:
                    return RECYCLER_VIEW_TYPE_FOOTER;
            }
        }

        @Override
        public int getItemCount() {
            // With the list built in onCreateView this is 16 rows.
            return mListItems.size();
        }

        /**
         * Only swaps the list reference. It does not notify the RecyclerView, so rows on screen
         * stay as they were until a notify or rebind happens.
         */
        public void setListItems(List<Integer> listItems) {
            mListItems = listItems;
        }
    }

}
