/*
 * Shows a partner organization's affiliations as a list with a header row, one row per affiliation
 * and a footer row, and opens the email join screen for the affiliation the user taps. The
 * organization and optional prefill email and password come in through the arguments built by
 * newInstance and are read back in onCreate. Each onResume sets the title, empties the options
 * menu and builds or refreshes the adapter from the organization's affiliations. Tapping a row
 * records the selection before navigating, and onDestroyView uses that record to decide whether to
 * reset the user's trip-planner join flag.
 */
package com.peldaria.qummute.controller;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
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
import com.peldaria.qummute.model.Organization;
import com.peldaria.qummute.model.OrganizationAffiliation;
import com.peldaria.qummute.model.User;

import java.util.List;

public class PartnerOrgAffiliationsFragment extends BaseFragment {
    private static final String TAG = "QM_PartnerOrgAffFragment";

    private static final String ARGUMENT_PARTNER_ORG = "partner_org";
    private static final String ARGUMENT_PREFILL_EMAIL = "prefill_email";
    private static final String ARGUMENT_PREFILL_PASSWORD = "prefill_password";

    /**
     * Row kinds returned by getItemViewType and switched on in onCreateViewHolder; any unknown
     * value is built as a title row.
     */
    private static final int RECYCLER_VIEW_TYPE_TITLE = 1;
    private static final int RECYCLER_VIEW_TYPE_HEADER = 4;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 5;

    private String mPrefillEmail;
    private String mPrefillPassword;

    private Organization mPartnerOrg;
    private OrganizationAffiliation mSelectedAffiliation;

    private PartnerOrgAffiliationAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private Menu mOptionsMenu;

    /**
     * Only non-null values are stored, so onCreate's containsKey checks leave the matching fields
     * null when a value was omitted.
     */
    public static PartnerOrgAffiliationsFragment newInstance(String prefillEmail, String prefillPassword, Organization partnerOrg) {
        Bundle args = new Bundle();
        if (partnerOrg != null) {
            args.putSerializable(ARGUMENT_PARTNER_ORG, partnerOrg);
        }
        if (prefillEmail != null) {
            args.putString(ARGUMENT_PREFILL_EMAIL, prefillEmail);
        }
        if (prefillPassword != null) {
            args.putString(ARGUMENT_PREFILL_PASSWORD, prefillPassword);
        }
        PartnerOrgAffiliationsFragment fragment = new PartnerOrgAffiliationsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if(args != null) {
            if (args.containsKey(ARGUMENT_PARTNER_ORG)) {
                mPartnerOrg = (Organization) args.getSerializable(ARGUMENT_PARTNER_ORG);
            }
            if (args.containsKey(ARGUMENT_PREFILL_EMAIL)) {
                mPrefillEmail = args.getString(ARGUMENT_PREFILL_EMAIL);
            }
            if (args.containsKey(ARGUMENT_PREFILL_PASSWORD)) {
                mPrefillPassword = args.getString(ARGUMENT_PREFILL_PASSWORD);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(AppResources.layout.fragment_recyclerview, container, false);

        matchActivityBackgroundColor(v);

        mRecyclerView = v.findViewById(AppResources.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        SwipeRefreshLayout swipeRefreshLayout = v.findViewById(AppResources.id.swipe_container);
        // The shared layout wraps the list in a swipe container; disabling it turns off
        // pull-to-refresh, since the list is built only from the arguments.
        swipeRefreshLayout.setEnabled(false);

        // Add menu provider on create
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

        return v;
    }

    /**
     * Clearing the stored menu both when it is created and on each resume keeps this screen free
     * of options items that other providers may have added.
     */
    private void updateOptionsMenu() {
        if (getActivity() != null) {
            if (mOptionsMenu != null) {
                mOptionsMenu.clear();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        showActionBar();
        updateOptionsMenu();
        updateUI();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // If the user leaves without tapping an affiliation, the trip-planner join flag is
        // cleared; when a row was tapped, the flag is left for the join screen.
        if (mSelectedAffiliation == null) {
            User.get(getActivity()).setJoinOrSignInFromTripPlanner(false);
        }
    }

    private void setTitle() {
        if (getActivity() != null) {
            String title = getString(AppResources.string.partner_org_affiliation_title);
            getActivity().setTitle(title);
        }
    }

    private void updateUI() {

        setTitle();

        updateAdapter();
    }

    /**
     * isAdded guards against running after the fragment has been detached. Calling setAdapter
     * again, even with the same adapter, makes the RecyclerView discard its rows and bind them
     * afresh, which is needed because setAffiliations sends no change notification.
     */
    private void updateAdapter() {

        if (isAdded()) {

            if (mAdapter == null) {
                mAdapter = new PartnerOrgAffiliationAdapter(mPartnerOrg.getAffiliations());
            } else {
                mAdapter.setAffiliations(mPartnerOrg.getAffiliations());
            }

            mRecyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    /**
     * Common base for the three row kinds: it inflates the given layout and registers itself as
     * the row's click listener, and its onClick does nothing unless a subclass overrides it, as
     * TitleViewHolder does.
     */
    private abstract static class PartnerOrgAffiliationHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private PartnerOrgAffiliationHolder(LayoutInflater inflater, ViewGroup parent, int resource) {
            super(inflater.inflate(resource, parent, false));

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) { }
    }

    private class HeaderViewHolder extends PartnerOrgAffiliationHolder {

        private HeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_header_text);

            TextView headerTextView = itemView.findViewById(AppResources.id.list_header_textview);
            // Setting a movement method makes a TextView clickable, so clickability is switched
            // off afterwards for both the row and the text.
            headerTextView.setMovementMethod(LinkMovementMethod.getInstance());

            itemView.setClickable(false);
            headerTextView.setClickable(false);

            // The header text is the string resource formatted with the partner organization's
            // name.
            String header = getString(AppResources.string.partner_org_affiliation_textview_header, mPartnerOrg.getName());
            headerTextView.setText(header);
            headerTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }

        private void bind() {
        }
    }

    private class TitleViewHolder extends PartnerOrgAffiliationHolder {

        private OrganizationAffiliation mAffiliation;
        private final TextView mTitleTextView;

        private TitleViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_title);

            mTitleTextView = itemView.findViewById(AppResources.id.list_item_title_textview);
        }

        private void bind(OrganizationAffiliation affiliation) {

            if (affiliation != null) {
                mAffiliation = affiliation;
                // A null or empty name sets blank text explicitly, because holders are recycled
                // and would otherwise keep the previous row's title.
                if (mAffiliation.getName() != null && !mAffiliation.getName().isEmpty()) {
                    mTitleTextView.setText(mAffiliation.getName());
                } else {
                    mTitleTextView.setText("");
                }
            }
        }

        @Override
        public void onClick(View v) {
            if (mAffiliation != null) {

                // The selection is stored before navigating so that onDestroyView, which runs when
                // this view is replaced, sees it and keeps the trip-planner flag.
                mSelectedAffiliation = mAffiliation;

                JoinEmailFragment fragment = JoinEmailFragment.newInstance(
                        mPrefillEmail, mPrefillPassword,
                        mPartnerOrg.getOrganizationId(), mSelectedAffiliation.getAffiliationId());

                showFragment(fragment, true);
            }
        }
    }

    private class PartnerOrgAffiliationAdapter extends RecyclerView.Adapter<PartnerOrgAffiliationHolder> {

        private List<OrganizationAffiliation> mAffiliations;

        private PartnerOrgAffiliationAdapter(List<OrganizationAffiliation> affiliations) {
            mAffiliations = affiliations;
        }

        @Override
        public PartnerOrgAffiliationHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

            switch(viewType) {

                case RECYCLER_VIEW_TYPE_HEADER:
                    return new HeaderViewHolder(layoutInflater, parent);
                case RECYCLER_VIEW_TYPE_FOOTER:
                    return new FooterViewHolder(layoutInflater, parent);
                case RECYCLER_VIEW_TYPE_TITLE:
                default:
                    return new TitleViewHolder(layoutInflater, parent);
            }
        }

        @Override
        public void onBindViewHolder(PartnerOrgAffiliationHolder holder, int position) {

            // Positions map as 0 to header, 1 through n to affiliation position minus one, and n+1
            // to footer; with 3 affiliations, position 2 binds affiliation index 1 and position 4
            // is the footer. The casts hold because getItemViewType applies the same ranges, so
            // each position gets a holder of the matching kind.
            if (position == 0) {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.bind();
            } else if (position > 0 && position <= mAffiliations.size()) {
                OrganizationAffiliation affiliation = mAffiliations.get(position - 1);
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                titleViewHolder.bind(affiliation);
            } else {
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                footerViewHolder.bind();
            }
        }

        @Override
        public int getItemCount() {
            // An empty list yields no rows at all, so the header and footer are hidden along with
            // the affiliations; otherwise two extra rows are added, e.g. 3 affiliations give 5
            // rows.
            if (!mAffiliations.isEmpty()) {
                return mAffiliations.size() + 2;
            } else {
                return 0;
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return RECYCLER_VIEW_TYPE_HEADER;
            } else if (position > 0 && position <= mAffiliations.size()) {
                return RECYCLER_VIEW_TYPE_TITLE;
            } else {
                return RECYCLER_VIEW_TYPE_FOOTER;
            }
        }

        /**
         * Only swaps the list reference; callers must rebind the RecyclerView, as updateAdapter
         * does through setAdapter.
         */
        private void setAffiliations(List<OrganizationAffiliation> affiliations) {
            mAffiliations = affiliations;
        }
    }

    private class FooterViewHolder extends PartnerOrgAffiliationHolder {

        private FooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_footer);

            // The footer row is made non-clickable so taps on it are not treated as row clicks.
            itemView.setClickable(false);
        }

        private void bind() {
        }
    }
}
