package com.peldaria.qummute.controller;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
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

import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.R;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.Organization;
import com.peldaria.qummute.model.PartnerOrganizations;
import com.peldaria.qummute.model.User;
import com.peldaria.qummute.view.BaseClickableSpan;
import com.peldaria.qummute.view.SystemActivityDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Display organizations that participate with Qummute.
 */
public class PartnerOrgsFragment extends BaseFragment {

    private static final String TAG = "QM_PartnerOrgsFragment";

    @Override
    public String getTAG() {
        return TAG;
    }

    private static final int RECYCLER_VIEW_TYPE_TITLE = 1;
    private static final int RECYCLER_VIEW_TYPE_HEADER = 4;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 5;

    public static final int FRAGMENT_CONTAINER_TYPE = 2;

    private static final String ARGUMENT_PREFILL_EMAIL = "prefill_email";
    private static final String ARGUMENT_PREFILL_PASSWORD = "prefill_password";

    private String mPrefillEmail;
    private String mPrefillPassword;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressBar mRecyclerProgressBar;
    private TextView mEmptyListTextView;
    private PartnerOrgAdapter mAdapter;

    private SystemActivityDialog mSystemActivityDialog;

    private Organization mSelectedOrganization;

    private Menu mOptionsMenu;

    private boolean mFragmentAnimating; //Keep track of whether a fragment animation is being performed
    private boolean mRefreshAdapter;    //Flag to determine if the recycler view's adapter needs to refresh after animation completes

    public static PartnerOrgsFragment newInstance(String prefillEmail, String prefillPassword) {
        Bundle args = new Bundle();

        // Null values are left out of the arguments, so onCreate leaves the matching field null.
        if (prefillEmail != null) {
            args.putString(ARGUMENT_PREFILL_EMAIL, prefillEmail);
        }

        if (prefillPassword != null) {
            args.putString(ARGUMENT_PREFILL_PASSWORD, prefillPassword);
        }

        PartnerOrgsFragment fragment = new PartnerOrgsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(ARGUMENT_PREFILL_EMAIL)) {
                mPrefillEmail = args.getString(ARGUMENT_PREFILL_EMAIL);
            }
            if (args.containsKey(ARGUMENT_PREFILL_PASSWORD)) {
                mPrefillPassword = args.getString(ARGUMENT_PREFILL_PASSWORD);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration happens per view and is undone in onDestroyView, so message handlers only
        // run while views like the swipe layout exist.
        EventBus.getDefault().register(this);

        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);

        // Match background color of activity's base layout.  This is being added to ensure that if
        // the activity is displaying a blank transparent base layout, then the fragment will
        // appear with the correct opaque background when sliding left/right with other
        // fragments.
        matchActivityBackgroundColor(view);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        //Make determine if user can scroll down and refresh the list
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setEnabled(true);
        //Make it so that user has to pull down a little less
        mSwipeRefreshLayout.setDistanceToTriggerSync(Device.swipeDistance());
        //Add listener for when user refreshes
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //User is refreshing this list
                if (!PartnerOrganizations.get().isGettingOrgs()) {
                    refreshPartnerOrgs();
                }
            }
        });

        mEmptyListTextView = (TextView) view.findViewById(R.id.empty_text_view);

        mSystemActivityDialog = new SystemActivityDialog(getActivity());

        mRecyclerProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        mRecyclerProgressBar.setVisibility(View.VISIBLE);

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

    private void updateOptionsMenu() {
        if (getActivity() != null && mOptionsMenu != null) {
            // This screen shows no menu items, so whatever the activity added is removed.
            mOptionsMenu.clear();
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Only a real animation resource (id greater than 0) is tracked; without one no animation
        // runs and updateAdapter proceeds directly.
        if (nextAnim > 0) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // While this is true, updateAdapter postpones its work and sets
                    // mRefreshAdapter instead.
                    mFragmentAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mFragmentAnimating = false;

                    //Need to call updateAdapter if adapter needs to refresh.  If the adapter is ever refreshed during a
                    //slide transition, then the state of the recycler view will continue to be bugged when it is appearing
                    //coming back into view once the slide transition is done.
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

        showActionBar();

        updateOptionsMenu();

        // Fetching on every resume keeps the list current after returning from the affiliation or
        // join screens.
        fetchPartnerOrgs();
    }

    @Override
    public void onPause() {
        super.onPause();

        mSystemActivityDialog.hide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Leaving without picking an organization resets the flag set when the user came from the
        // trip planner.
        if (mSelectedOrganization == null) {
            //User hasn't selected an organization to continue with, so flag that they didn't
            User.get(getActivity()).setJoinOrSignInFromTripPlanner(false);
        }

        mSystemActivityDialog.dismiss();
        // Must match the register in onCreateView; otherwise a recreated view would register this
        // fragment twice.
        EventBus.getDefault().unregister(this);
    }

    private void fetchPartnerOrgs() {
        mSystemActivityDialog.showLoading(false);
        PartnerOrganizations.get().fetchPartnerOrgs(getActivity());
    }

    private void refreshPartnerOrgs () {
        if (getActivity() != null) {
            PartnerOrganizations.get().refreshPartnerOrgs(getActivity());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotPartnerOrgsMessage(PartnerOrganizations.GotPartnerOrgsMessage message) {
        // Success and failure are handled alike: both stop the loading indicators and let updateUI
        // pick the message from PartnerOrganizations' state.
        mSystemActivityDialog.hide();

        mSwipeRefreshLayout.setRefreshing(false);

        updateUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetPartnerOrgsMessage(PartnerOrganizations.FailedToGetPartnerOrgsMessage message) {
        mSystemActivityDialog.hide();

        mSwipeRefreshLayout.setRefreshing(false);

        updateUI();
    }

    private void setTitle(){
        String title = getString(R.string.partner_orgs_title);

        // A non-empty label from PartnerOrganizations overrides the default title.
        if (PartnerOrganizations.get().getLabel() != null && !PartnerOrganizations.get().getLabel().isEmpty()) {
            title = PartnerOrganizations.get().getLabel();
        }

        if (getActivity() != null) {
            getActivity().setTitle(title);
        }
    }

    private void updateUI() {
        setTitle();
        updateProgressBar();
        updateAdapter();
    }

    private void updateProgressBar() {
        // While loading, the inline progress bar is shown only if there is no list yet; an
        // existing list stays visible during a refresh.
        if (PartnerOrganizations.get().isGettingOrgs()) {
            mEmptyListTextView.setText("");
            if (!PartnerOrganizations.get().getOrganizations().isEmpty()) {
                mRecyclerProgressBar.setVisibility(View.INVISIBLE);
            } else {
                mRecyclerProgressBar.setVisibility(View.VISIBLE);
            }
        } else {
            mRecyclerProgressBar.setVisibility(View.INVISIBLE);
            if (!PartnerOrganizations.get().getOrganizations().isEmpty()) {
                mEmptyListTextView.setText("");
            } else {
                //No organization were retrieved.  Show error message
                if (PartnerOrganizations.get().getErrorGettingOrgs() != null) {
                    mEmptyListTextView.setText(getString(R.string.global_textview_message_check_internet_error));
                } else {
                    mEmptyListTextView.setText(getString(R.string.partner_orgs_textview_error_no_orgs));
                }
            }
        }
    }

    /**
     * Update the adapter that backs the RecyclerView object.  It contains the list of organizations
     * that this fragment displays.
     */
    private void updateAdapter() {
        // Message callbacks and animation ends can arrive after the fragment is detached, when the
        // activity and resources used while building holders are no longer available.
        if (!isAdded()) {
            return;
        }

        // Deferring sets mRefreshAdapter so onAnimationEnd can replay this call once the slide is
        // over; clearing it here keeps a finished refresh from being repeated.
        if (!mFragmentAnimating) {
            mRefreshAdapter = false;
            if (mAdapter == null) {
                mAdapter = new PartnerOrgAdapter(PartnerOrganizations.get().getOrganizations());
            } else {
                mAdapter.setOrgs(PartnerOrganizations.get().getOrganizations());
            }

            // The adapter is set again even when it already exists, so the new list is shown
            // without notifying individual changes.
            mRecyclerView.setAdapter(mAdapter);
        } else {
            //Wait until slide transition to complete before refreshing adapter.  Updating while a slide transition
            //animation is occurring results in the RecyclerView list displaying one row slightly lower than its
            //actual position and overlapping with all the rows below it.  Basically, it ends up looking like
            //RecyclerView has no rows.
            mRefreshAdapter = true;
        }
    }

    @Override
    public int getFragmentContainerType() {
        return FRAGMENT_CONTAINER_TYPE;
    }

    private abstract static class PartnerOrgHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private PartnerOrgHolder(LayoutInflater inflater, ViewGroup parent, int layout) {
            super(inflater.inflate(layout, parent, false));
            // Every row gets this listener; only title rows override onClick to act on taps.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

        }
    }

    private class HeaderViewHolder extends PartnerOrgHolder{

        private String mWebsite;

        private HeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, R.layout.list_item_header_text);

            TextView headerTextView = (TextView) itemView.findViewById(R.id.list_header_textview);
            headerTextView.setMovementMethod(LinkMovementMethod.getInstance());
            // The row and text view are made non-clickable so only the contact span reacts to
            // taps, not the whole header.
            itemView.setClickable(false);
            headerTextView.setClickable(false);

            String contactUsString = getString(R.string.partner_orgs_textview_contact_us);
            String headerString = "";

            if (PartnerOrganizations.get().getPartnerDescription() != null && !PartnerOrganizations.get().getPartnerDescription().isEmpty()) {
                headerString =  PartnerOrganizations.get().getPartnerDescription();

                // The contact website is preferred, falling back to the general website; with
                // neither, the contact line is left out and the click handler does nothing.
                mWebsite =  Branding.get(getActivity()).getContactWebsite();
                if (mWebsite == null || mWebsite.isEmpty()) {
                    mWebsite = Branding.get(getActivity()).getWebsite();
                }
                if (mWebsite != null && !mWebsite.isEmpty()) {
                    headerString += "\n\n" + getString(R.string.partner_orgs_textview_dont_see_org, contactUsString);
                }
            }

            SpannableString spannableString = new SpannableString(headerString);

            // The contact text is only appended when a description and a website exist, so indexOf
            // returns -1 otherwise and no span is set.
            int startIndex = headerString.indexOf(contactUsString);
            int endIndex = startIndex + contactUsString.length();
            //Only link the contact text when it is part of the header
            if (startIndex >= 0) {
                spannableString.setSpan(contactUsClickableSpan(), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            headerTextView.setText(spannableString);
            headerTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }

        private void bind() {

        }

        private BaseClickableSpan contactUsClickableSpan() {
            return new BaseClickableSpan() {
                @Override
                public void onClick(View widget) {
                    super.onClick(widget);
                    if (mWebsite != null && !mWebsite.isEmpty()) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(mWebsite));
                        // NEW_TASK lets the browser open in its own task from this view click.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            // No app can open this link, so the tap does nothing.
                        }
                    }
                }
            };
        }
    }

    private class TitleViewHolder extends PartnerOrgHolder{
        private final TextView mTitleTextView;
        private Organization mOrganization;

        private TitleViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, R.layout.list_item_title);
            mTitleTextView = (TextView) itemView.findViewById(R.id.list_item_title_textview);
        }

        private void bind(Organization organization) {
            if (organization != null) {
                mOrganization = organization;

                if (mOrganization.getName() != null && !mOrganization.getName().isEmpty()) {
                    mTitleTextView.setText(mOrganization.getName());
                } else {
                    mTitleTextView.setText("");
                }

            }

        }

        @Override
        public void onClick(View view) {
            if (mOrganization != null) {
                // Recording a selection keeps onDestroyView from clearing the trip planner join
                // flag when moving to the next screen.
                mSelectedOrganization = mOrganization;

                if (mSelectedOrganization.getAffiliations() != null && !mSelectedOrganization.getAffiliations().isEmpty()) {
                    //The organization has one or more partnerships to select.  Pull up the fragment
                    //that will display the partnerships for the organization.
                    PartnerOrgAffiliationsFragment fragment = PartnerOrgAffiliationsFragment.newInstance(mPrefillEmail, mPrefillPassword, mOrganization);
                    showFragment(fragment, true);
                } else {
                    //The organization has no related partnerships, so direct the user to
                    //join with the specified organization id.
                    JoinEmailFragment fragment = JoinEmailFragment.newInstance(mPrefillEmail, mPrefillPassword, mOrganization.getOrganizationId(), -1);
                    showFragment(fragment, true);
                }

            }
        }

    }

    private class FooterViewHolder extends PartnerOrgHolder{
        private FooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, R.layout.list_item_footer);
            itemView.setClickable(false);
        }

        private void bind() {

        }
    }

    //This inner class represents the Adapter used to display the list of organizations (containing
    //a header, titles, and a footer) of the screen.
    private class PartnerOrgAdapter extends RecyclerView.Adapter<PartnerOrgHolder> {
        private List<Organization> mOrganizations;

        private PartnerOrgAdapter(List<Organization> organizations) {
            mOrganizations = organizations;
        }

        @Override
        public PartnerOrgHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            switch (viewType) {
                case RECYCLER_VIEW_TYPE_HEADER:
                    return new HeaderViewHolder(layoutInflater, parent);
                case RECYCLER_VIEW_TYPE_FOOTER:
                    return new FooterViewHolder(layoutInflater, parent);
                default:
                    return new TitleViewHolder(layoutInflater, parent);
            }
        }

        @Override
        public void onBindViewHolder(PartnerOrgHolder holder, int position) {
            // Positions map onto the list as in getItemViewType: 0 is the header, 1..size is
            // organization (position - 1), and size + 1 is the footer. The casts rely on
            // onCreateViewHolder having built the matching holder type for that position.
            if (position == 0) {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.bind();

            } else if (position > 0 && position <= mOrganizations.size()){
                Organization organization = mOrganizations.get(position - 1);
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                titleViewHolder.bind(organization);
            }else {
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                footerViewHolder.bind();
            }
        }

        @Override
        public int getItemCount() {
            //There is one header, the organizations, and one footer
            if (!mOrganizations.isEmpty()) {
                return mOrganizations.size() + 2;
            } else {
                return 0;
            }
        }

        @Override
        public int getItemViewType(int position) {
            //First position is always a header
            if (position == 0) {
                return RECYCLER_VIEW_TYPE_HEADER;
            }

            // With 3 organizations, positions 1 to 3 are titles and position 4 falls through to
            // the footer.
            if (position > 0 && position <= mOrganizations.size()) {
                //There were more than zero organizations retrieved, so show them.
                return RECYCLER_VIEW_TYPE_TITLE;
            }

            //The last item is a footer, which is also used to add a little white space to
            //the bottom of the listed items.
            return RECYCLER_VIEW_TYPE_FOOTER;
        }

        /**
         * Only swaps the list reference; the caller resets the adapter on the RecyclerView to
         * redraw.
         */
        private void setOrgs(List<Organization> organizations) {
            mOrganizations = organizations;
        }
    }

}
