/*
 * Shows the duplicate organizations passed in through the fragment arguments as a list, lets the
 * user pick one, and reports the choice to the ProfileFragment in the overlay container.
 * newInstance stores the Organizations in the arguments and onCreate reads them back. onCreateView
 * builds the RecyclerView and registers a menu provider that clears the activity's menu. onResume
 * then binds the adapter. The adapter lays out a header, one row per organization, a "no" row and
 * a footer. Tapping an organization row hands it to ProfileFragment, while tapping the "no" row
 * opens an error dialog whose contact button tells ProfileFragment the user wants to get in touch.
 */
package com.peldaria.qummute.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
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
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.R;
import com.peldaria.qummute.model.Organization;
import com.peldaria.qummute.model.Organizations;

import java.util.List;

/**
 * The fragment that hosts a view which shows a list of
 * duplicate organizations.
 */
public class DuplicateOrgsFragment extends BaseFragment {

    /**
     * Returned by getFragmentContainerType.
     */
    public static final int FRAGMENT_CONTAINER_TYPE = 3;

    private static final String TAG = "QM_DuplicateOrgsFrag";

    /**
     * Key under which newInstance stores, and onCreate reads, the Organizations.
     */
    private static final String ARGUMENT_DUPLICATE_ORGS = "duplicate_orgs";

    /**
     * View types chosen by getItemViewType and mapped to holder classes in onCreateViewHolder; any
     * type not listed there gets a footer holder.
     */
    private static final int RECYCLER_VIEW_TYPE_HEADER = 1;
    private static final int RECYCLER_VIEW_TYPE_ORG = 2;
    private static final int RECYCLER_VIEW_TYPE_NONE = 3;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 4;

    /**
     * Null until the menu provider's onCreateMenu runs, and updateOptionsMenu does nothing while
     * it is null.
     */
    private Menu mOptionsMenu;

    private RecyclerView mRecyclerView;
    private DuplicateOrgAdapter mAdapter;

    /**
     * Set only when the arguments hold the key. updateAdapter and HeaderViewHolder read it without
     * a null check, so callers are expected to pass a non-null value to newInstance.
     */
    private Organizations mDuplicateOrgs;

    /**
     * A null argument leaves the key out of the bundle, so onCreate leaves mDuplicateOrgs null.
     */
    public static DuplicateOrgsFragment newInstance(Organizations duplicateOrgs) {
        Bundle args = new Bundle();
        if (duplicateOrgs != null) {
            // Stored as a Serializable so the list survives the fragment being recreated from its
            // arguments.
            args.putSerializable(ARGUMENT_DUPLICATE_ORGS, duplicateOrgs);
        }
        DuplicateOrgsFragment fragment = new DuplicateOrgsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null && args.containsKey(ARGUMENT_DUPLICATE_ORGS)) {
            // Cast back from the bundle.
            mDuplicateOrgs = (Organizations) args.getSerializable(ARGUMENT_DUPLICATE_ORGS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        final View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        matchActivityBackgroundColor(view);

        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipe_container);
        // Pull-to-refresh is turned off because the list only changes when onResume rebinds it
        // from the arguments.
        swipeRefreshLayout.setEnabled(false);

        // Keep a reference to the options menu so it can be cleared for this view.
        requireActivity().addMenuProvider(new MenuProvider() {
            // Runs whenever the activity builds its menu and clears the items present at that
            // point. The provider is tied to the view lifecycle, so it stops when the view is
            // destroyed.
            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                mOptionsMenu = menu;
                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                // Returning false leaves item handling to other providers or the activity.
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return view;
    }

    /**
     * Called from both onCreateMenu and onResume, so the menu is cleared whichever one happens
     * last.
     */
    private void updateOptionsMenu() {

        if (getActivity() != null && mOptionsMenu != null) {
            mOptionsMenu.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs every time the fragment resumes, so the action bar, the empty menu, the title and
        // the list are all restored after returning from another screen.
        showActionBar();
        updateOptionsMenu();
        setTitle();
        updateUI();
    }

    private void setTitle() {

        if (getActivity() != null) {
            getActivity().setTitle(getString(R.string.duplicate_orgs_title));
        }
    }

    private void updateUI() {

        updateAdapter();
    }

    private void updateAdapter() {

        // Skipped when the fragment is not attached. The first call creates the adapter, and later
        // calls swap in the list again.
        if (isAdded()) {
            if (mAdapter == null) {
                mAdapter = new DuplicateOrgAdapter(mDuplicateOrgs.getOrganizations());
            } else {
                mAdapter.setOrganizations(mDuplicateOrgs.getOrganizations());
            }
            // setOrganizations sends no change notification. Setting the adapter again makes the
            // RecyclerView rebind its rows.
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * A non-null organization is passed to ProfileFragment with false and then dismissFragment is
     * called. A null one, from the "no" row or an unbound row, shows the error dialog instead.
     */
    private void selectedOrganization(Organization organization) {

        if (organization != null && getActivity() != null) {

            // Notify the profile fragment that it should use the supplied organization.
            // Find the related fragment and notify the fragment directly.
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.overlay_fragment_container);
            // If the overlay container holds another fragment or none, nothing is notified, but
            // the fragment is still dismissed.
            if (fragment instanceof ProfileFragment) {
                ((ProfileFragment) fragment).useDuplicateOrg(organization, false);
            }

            dismissFragment();

        } else {

            // Notify the user that no duplicate organization was selected.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(getString(R.string.global_alert_title_error));
            alertDialogBuilder.setMessage(getString(R.string.duplicate_orgs_alert_message_no_duplicates));
            // Close passes no listener, so it only closes the dialog and leaves this fragment
            // showing.
            alertDialogBuilder.setNegativeButton(getString(R.string.global_button_label_close), null);
            // Contact us sends a null organization with true to ProfileFragment and then dismisses
            // this fragment.
            alertDialogBuilder.setPositiveButton(getString(R.string.global_button_label_contact_us), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (getActivity() != null) {
                        // Notify the profile fragment that the user wants
                        // to get in contact about the organization. Find the
                        // related fragment and notify the fragment directly.
                        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.overlay_fragment_container);
                        if (fragment instanceof ProfileFragment) {
                            ((ProfileFragment) fragment).useDuplicateOrg(null, true);
                        }
                    }
                    // Runs even when the activity is gone and no notification was sent.
                    dismissFragment();
                }
            });
            alertDialogBuilder.show();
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
     * Positions are offset by one for the header. For example, with 2 organizations there are 5
     * items: 0 is the header, 1 and 2 are the organizations at list indexes 0 and 1, 3 is the "no"
     * row and 4 is the footer.
     */
    private class DuplicateOrgAdapter extends RecyclerView.Adapter<DuplicateOrgHolder> {

        private List<Organization> mOrganizations;

        private DuplicateOrgAdapter(List<Organization> organizations) {
            mOrganizations = organizations;
        }

        @Override
        public DuplicateOrgHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Uses the activity's inflater, so rows get the activity theme.
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            switch (viewType) {
                case RECYCLER_VIEW_TYPE_HEADER:
                    return new HeaderViewHolder(layoutInflater, parent);
                case RECYCLER_VIEW_TYPE_ORG:
                    return new TitleSubtitleImageViewHolder(layoutInflater, parent);
                case RECYCLER_VIEW_TYPE_NONE:
                    return new TitleImageViewHolder(layoutInflater, parent);
                default:
                    return new FooterViewHolder(layoutInflater, parent);
            }
        }

        @Override
        public void onBindViewHolder(final DuplicateOrgHolder holder, int position) {

            // First item is the header view.
            if (position == 0) {
                ((HeaderViewHolder) holder).bind();

            // Next items are organization views.
            } else if (position <= mOrganizations.size()) {
                // position - 1 skips the header, so position 1 maps to the first organization.
                Organization organization = mOrganizations.get(position - 1);
                ((TitleSubtitleImageViewHolder) holder).bind(organization);

            // Next item is a view that indicates none of the duplicates are relevant.
            } else if (position == mOrganizations.size() + 1) {
                ((TitleImageViewHolder) holder).bind();

            // The view at the end of the list is a footer view.
            } else {
                ((FooterViewHolder) holder).bind();
            }
        }

        /**
         * An empty list still yields 3 items: the header, the "no" row and the footer.
         */
        @Override
        public int getItemCount() {
            // Include the header, footer, and "none of the above" views.
            return mOrganizations.size() + 3;
        }

        /**
         * Must use the same branch order as onBindViewHolder, because onBindViewHolder casts each
         * holder to the class created for this type. Any mismatch would throw a
         * ClassCastException.
         */
        @Override
        public int getItemViewType(int position) {

            // First item is the header view.
            if (position == 0) {
                return RECYCLER_VIEW_TYPE_HEADER;

            // Next items are organization views.
            } else if (position <= mOrganizations.size()) {
                return RECYCLER_VIEW_TYPE_ORG;

            // Next item is a view that indicates none of the duplicates are relevant.
            } else if (position == mOrganizations.size() + 1) {
                return RECYCLER_VIEW_TYPE_NONE;
            }

            // The view at the end of the list is a footer view.
            return RECYCLER_VIEW_TYPE_FOOTER;
        }

        /**
         * Only replaces the reference, and updateAdapter then sets the adapter again.
         */
        void setOrganizations(List<Organization> organizations) {
            mOrganizations = organizations;
        }
    }

    /**
     * Inflates the row and registers itself as the row's click listener. The default onClick does
     * nothing, so the header and footer ignore taps.
     */
    private abstract static class DuplicateOrgHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        private DuplicateOrgHolder(LayoutInflater layoutInflater, ViewGroup parent, int layoutId) {
            super(layoutInflater.inflate(layoutId, parent, false));
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
        }
    }

    private class HeaderViewHolder extends DuplicateOrgHolder {

        private HeaderViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
            super(layoutInflater, parent, R.layout.list_item_header);

            TextView headerTextView = itemView.findViewById(R.id.list_header_textview);
            // setOnClickListener in the base constructor made the row clickable, so this call must
            // come afterwards to turn clicking back off.
            itemView.setClickable(false);
            headerTextView.setClickable(false);
            // The text is chosen once, when the holder is created, from the full list size. A size
            // of exactly 1 gives your_org and any other size gives one_of_your_orgs.
            headerTextView.setText(getString(mDuplicateOrgs.getOrganizations().size() == 1
                    ? R.string.duplicate_orgs_textview_your_org
                    : R.string.duplicate_orgs_textview_one_of_your_orgs));
        }

        private void bind() {
            // do nothing at the moment
        }
    }

    private class TitleSubtitleImageViewHolder extends DuplicateOrgHolder {

        private final TextView mTitleTextView;
        private final TextView mSubtitletextView;

        private final ImageView mCheckImageView;

        /**
         * Stays null until bind receives a non-null organization. A bind with null keeps the
         * previous value.
         */
        private Organization mOrganization;

        private TitleSubtitleImageViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
            super(layoutInflater, parent, R.layout.list_item_title_subtitle_image);

            mTitleTextView = itemView.findViewById(R.id.title_textview);
            mSubtitletextView = itemView.findViewById(R.id.subtitle_textview);
            mCheckImageView = itemView.findViewById(R.id.image_imageview);
            // The checkmark is tinted with the primary color and stays hidden until the row is
            // tapped.
            mCheckImageView.setImageResource(R.drawable.ic_checkmark);

            mCheckImageView.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null), PorterDuff.Mode.SRC_IN);
            mCheckImageView.setVisibility(View.INVISIBLE);
        }

        private void bind(final Organization organization) {
            if (organization != null) {
                mOrganization = organization;

                mTitleTextView.setText(mOrganization.getName());

                // The website is wrapped in parentheses, so "abc.org" shows as "(abc.org)".
                String website = "(" + mOrganization.getWebsite() + ")";
                mSubtitletextView.setText(website);
            }
        }

        @Override
        public void onClick(View view) {
            if (mOrganization != null) {
                // The checkmark is shown only when an organization is bound, before the selection
                // is handled.
                mCheckImageView.setVisibility(View.VISIBLE);
            }
            // If no organization is bound, this call takes the dialog path.
            selectedOrganization(mOrganization);
        }
    }

    /**
     * Reuses the title, subtitle and image layout. Only the title is set, and the subtitle keeps
     * whatever the layout defines.
     */
    private class TitleImageViewHolder extends DuplicateOrgHolder {

        private TitleImageViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
            super(layoutInflater, parent, R.layout.list_item_title_subtitle_image);

            TextView titleTextView = itemView.findViewById(R.id.title_textview);
            ImageView imageView = itemView.findViewById(R.id.image_imageview);
            imageView.setImageResource(R.drawable.ic_checkmark);

            imageView.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null), PorterDuff.Mode.SRC_IN);
            imageView.setVisibility(View.INVISIBLE);

            // The row is labelled with the global "no" button text.
            titleTextView.setText(getString(R.string.global_button_label_no));
        }

        private void bind() {
            // do nothing at the moment
        }

        @Override
        public void onClick(View view) {
            // Always passes null, so tapping this row opens the error dialog.
            selectedOrganization(null);
        }
    }

    private class FooterViewHolder extends DuplicateOrgHolder {

        private FooterViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
            super(layoutInflater, parent, R.layout.list_item_footer);
            // Turns off the clickability that the base constructor's setOnClickListener turned on.
            itemView.setClickable(false);
        }

        private void bind() {
            // do nothing at the moment
        }
    }

}
