/*
 * Shows the rebuttal text for the reason the user chose, then offers to keep the account or go on
 * to delete it. The reason arrives as a serializable argument from newInstance and is read in
 * onCreate. The rows come from a fixed four-item list of ids: header, keep, delete and footer.
 * RebuttalAdapter turns each id into a view type and a holder. The header row shows the rebuttal
 * text, and the two title rows show fixed strings and act on taps. Delete opens
 * DeleteAccountFragment with the same reason, and keep shows a dialog whose OK button calls
 * clearBackStack.
 */
package com.peldaria.qummute.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.DeleteReason;

import java.util.ArrayList;
import java.util.List;

public class DeleteAccountRebuttalFragment extends BaseFragment {

    // Static
    private static final String TAG = "QM_DeleteAccountRebutt";
    /**
     * Row ids stored in mListItems; getItemViewType maps each one to a separate view type
     * constant, so the two sets must stay in step.
     */
    private static final int LIST_ITEM_HEADER = 1;
    private static final int LIST_ITEM_KEEP_ACCOUNT = 2;
    private static final int LIST_ITEM_DELETE_ACCOUNT = 3;
    private static final int LIST_ITEM_FOOTER = 4;
    /**
     * Bundle key shared by newInstance, which writes the reason, and onCreate, which reads it.
     */
    private static final String ARGUMENT_REASON = "reason";
    private RecyclerView mRecyclerView;
    private RebuttalAdapter mAdapter;
    /**
     * Stays null when newInstance was given no reason.
     */
    private DeleteReason mReason;
    /**
     * The order of the additions in onCreate fixes the top-to-bottom order of rows on screen.
     */
    private List<Integer> mListItems;

    // Recycler view type
    private static final int RECYCLER_VIEW_TYPE_HEADER = 5;
    private static final int RECYCLER_VIEW_TYPE_KEEP_ACCOUNT = 6;
    private static final int RECYCLER_VIEW_TYPE_DELETE_ACCOUNT = 7;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 8;

    public static DeleteAccountRebuttalFragment newInstance(DeleteReason reason)
    {
        Bundle arguments = new Bundle();
        // A null reason stores no key, so the containsKey check in onCreate leaves mReason null.
        if (reason != null) {
            arguments.putSerializable(ARGUMENT_REASON, reason);
        }

        DeleteAccountRebuttalFragment frag = new DeleteAccountRebuttalFragment();
        frag.setArguments(arguments);

        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // List items
        mListItems = new ArrayList<>();
        mListItems.add(LIST_ITEM_HEADER);
        mListItems.add(LIST_ITEM_KEEP_ACCOUNT);
        mListItems.add(LIST_ITEM_DELETE_ACCOUNT);
        mListItems.add(LIST_ITEM_FOOTER);

        // Get the reason
        Bundle arguments = getArguments();
        if ((arguments != null) && (arguments.containsKey(ARGUMENT_REASON) == true)) {
            mReason = (DeleteReason) arguments.getSerializable(ARGUMENT_REASON);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(AppResources.layout.fragment_recyclerview, container, false);
        matchActivityBackgroundColor(view);

        mRecyclerView = (RecyclerView)view.findViewById(AppResources.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout)view.findViewById(AppResources.id.swipe_container);
        // Pull-to-refresh is switched off because the rows are fixed and there is nothing to
        // reload.
        refreshLayout.setEnabled(false);

        // Options menu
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
     * Set in onCreateMenu and null until then; updateOptionsMenu clears every item so this screen
     * adds no options.
     */
    private Menu mOptionsMenu;
    private void updateOptionsMenu()
    {
        if ((getActivity() != null) && (mOptionsMenu != null)) {
            mOptionsMenu.clear();
        }
    }
    @Override
    public void onResume()
    {
        super.onResume();

        showActionBar();
        updateOptionsMenu();
        setTitle();
        // Each resume sets the adapter on the RecyclerView again, which lays out all four rows.
        updateUI();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    // View set up
    private void setTitle()
    {
        if (getActivity() != null) {
            getActivity().setTitle(getString(AppResources.string.delete_account_rebuttal_title));
        }
    }

    // Update UI
    private void updateUI()
    {
        updateAdapter();
    }

    private void updateAdapter()
    {
        // Skips the update when the fragment is not attached, because the adapter and getActivity
        // depend on the host.
        if (isAdded() == true) {
            if (mAdapter == null) {
                mAdapter = new RebuttalAdapter(mListItems);
            } else {
                mAdapter.setListItems(mListItems);
            }

            mRecyclerView.setAdapter(mAdapter);
        }
    }

    // Recycler view holder
    private static abstract class RebuttalViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        /**
         * Every row gets a click listener here; rows that must not react set themselves
         * non-clickable after this constructor returns.
         */
        public RebuttalViewHolder(LayoutInflater inflater, ViewGroup parent, int layoutResourceID) {
            super(inflater.inflate(layoutResourceID, parent, false));
            itemView.setOnClickListener(this);
        }

        private void bind(int listItem)
        {
            // Stores the row id as the item view's tag.
            itemView.setTag(listItem);
        }

        @Override
        public void onClick(View view)
        {

        }
    }

    private class HeaderTextViewHolder extends RebuttalViewHolder {

        private final TextView mTextView;

        public HeaderTextViewHolder(LayoutInflater inflater, ViewGroup parent)
        {
            super(inflater, parent, AppResources.layout.list_item_header_text);

            // Undoes the clickability that setOnClickListener in the base constructor turned on,
            // so the header ignores taps.
            itemView.setClickable(false);

            mTextView = (TextView)itemView.findViewById(AppResources.id.list_header_textview);
            mTextView.setClickable(false);
        }

        /**
         * Private methods are not overridden, so this runs only because onBindViewHolder calls it
         * through a HeaderTextViewHolder reference; super.bind is called explicitly to keep the
         * tag.
         */
        private void bind(int listItem)
        {
            super.bind(listItem);

            if (listItem == LIST_ITEM_HEADER) {
                // Shows the rebuttal text of the reason read from the arguments.
                mTextView.setText(mReason.getRebuttal());
            }
        }
    }

    private class TitleViewHolder extends RebuttalViewHolder {

        private final TextView mTitleTextView;
        /**
         * Row id from the last bind, which onClick uses to decide between the keep and delete
         * actions.
         */
        private int mListItem;

        public TitleViewHolder(LayoutInflater inflater, ViewGroup parent)
        {
            super(inflater, parent, AppResources.layout.list_item_title);
            mTitleTextView = (TextView)itemView.findViewById(AppResources.id.list_item_title_textview);
        }

        private void bind(int listItem)
        {
            super.bind(listItem);

            mListItem = listItem;

            // Ids other than keep and delete leave the text unchanged.
            switch (listItem) {
                case LIST_ITEM_DELETE_ACCOUNT:
                    mTitleTextView.setText(getString(AppResources.string.delete_account_rebuttal_textview_delete_account));
                    break;

                case LIST_ITEM_KEEP_ACCOUNT:
                    mTitleTextView.setText(getString(AppResources.string.delete_account_rebuttal_textview_keep_account));
                    break;
            }
        }

        @Override
        public void onClick(View view)
        {
            switch (mListItem) {
                case LIST_ITEM_DELETE_ACCOUNT:
                    // Passes on the same reason this screen was opened with.
                    DeleteAccountFragment fragment = DeleteAccountFragment.newInstance(mReason);
                    showFragment(fragment, true);
                    break;

                case LIST_ITEM_KEEP_ACCOUNT:
                    // Return to the main fragment
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                    alert.setTitle(getString(AppResources.string.delete_account_rebuttal_alert_title));
                    alert.setMessage(getString(AppResources.string.delete_account_rebuttal_alert_message));
                    alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            clearBackStack();
                        }
                    });
                    alert.show();
                    break;
            }
        }
    }

    private class FooterViewHolder extends RebuttalViewHolder {

        public FooterViewHolder(LayoutInflater inflater, ViewGroup parent)
        {
            super(inflater, parent, AppResources.layout.list_item_footer);
            // Undoes the clickability set by the base constructor's setOnClickListener.
            itemView.setClickable(false);


        }

        private void bind(int listItem)
        {
            super.bind(listItem);
        }
    }

    // Recycler view adapter
    private class RebuttalAdapter extends RecyclerView.Adapter<RebuttalViewHolder> {

        private List<Integer> mListItems;

        public RebuttalAdapter(List<Integer> listItems)
        {
            mListItems = listItems;
        }

        @Override
        public RebuttalViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            RebuttalViewHolder viewHolder;

            // The keep and delete view types share one holder class, and the default branch builds
            // a footer for the footer type and for -1.
            switch(viewType) {
                case RECYCLER_VIEW_TYPE_HEADER:
                    viewHolder = new HeaderTextViewHolder(layoutInflater, parent);
                    break;

                case RECYCLER_VIEW_TYPE_KEEP_ACCOUNT:
                case RECYCLER_VIEW_TYPE_DELETE_ACCOUNT:
                    viewHolder = new TitleViewHolder(layoutInflater, parent);
                    break;

                default:
                    viewHolder = new FooterViewHolder(layoutInflater, parent);
                    break;
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RebuttalViewHolder holder, int position)
        {
            // Each cast matches the holder that onCreateViewHolder built, because getItemViewType
            // derives the view type from the same row id.
            int listItem = mListItems.get(position);
            switch (listItem) {
                case LIST_ITEM_HEADER:
                    HeaderTextViewHolder headerTextViewHolder = (HeaderTextViewHolder)holder;
                    headerTextViewHolder.bind(listItem);
                    break;

                case LIST_ITEM_KEEP_ACCOUNT:
                case LIST_ITEM_DELETE_ACCOUNT:
                    TitleViewHolder titleViewHolder = (TitleViewHolder)holder;
                    titleViewHolder.bind(listItem);
                    break;

                case LIST_ITEM_FOOTER:
                    FooterViewHolder footerViewHolder = (FooterViewHolder)holder;
                    footerViewHolder.bind(listItem);
                    break;
            }
        }

        @Override
        public int getItemCount()
        {
            return mListItems.size();
        }


        @Override
        public int getItemViewType(int position)
        {
            // -1 is returned only for an id not in the switch; onCreateViewHolder then builds a
            // footer, and onBindViewHolder binds nothing for it.
            int viewType = -1;
            int listItem = mListItems.get(position);

            switch(listItem) {
                case LIST_ITEM_HEADER:
                    viewType = RECYCLER_VIEW_TYPE_HEADER;
                    break;

                case LIST_ITEM_KEEP_ACCOUNT:
                    viewType = RECYCLER_VIEW_TYPE_KEEP_ACCOUNT;
                    break;

                case LIST_ITEM_DELETE_ACCOUNT:
                    viewType = RECYCLER_VIEW_TYPE_DELETE_ACCOUNT;
                    break;

                case LIST_ITEM_FOOTER:
                    viewType = RECYCLER_VIEW_TYPE_FOOTER;
                    break;
            }

            return viewType;
        }

        // Methods
        public void setListItems(List<Integer> listItems)
        {
            mListItems = listItems;
        }

    }
}
