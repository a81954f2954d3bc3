/*
 * Shows one member's profile as a vertical list of rows and lets the user flag the member, set a
 * do-not-contact preference, or go on to contact them. newInstance packs the member and search
 * context into fragment arguments; onResume then either fetches the member or redraws data already
 * loaded, and EventBus subscribers for message types nested in Member and User drive every later
 * refresh on the main thread. updateSectionsAndTitle builds mListItems, an ordered list of row ids
 * that MemberAdapter maps to view types and holders, and updateAdapter pushes it into the
 * RecyclerView but waits while the fragment transition animates. Flag and preference changes store
 * the requested value in a field before the request, and the matching done or failed handler
 * applies that value or reports an error.
 */
package com.peldaria.qummute.controller;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.AppResources.color;
import com.peldaria.qummute.AppResources.drawable;
import com.peldaria.qummute.AppResources.id;
import com.peldaria.qummute.AppResources.layout;
import com.peldaria.qummute.AppResources.menu;
import com.peldaria.qummute.AppResources.string;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.Calendar;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.Language;
import com.peldaria.qummute.model.Languages;
import com.peldaria.qummute.model.Member;
import com.peldaria.qummute.model.User;
import com.peldaria.qummute.view.BaseTextViewButton;
import com.peldaria.qummute.view.Format;
import com.peldaria.qummute.view.SystemActivityDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Needs a non-null member in its arguments: onResume and the menu code dereference mMember without
 * a null check, so the fragment must be built through newInstance with a member.
 */
public class MemberFragment extends BaseFragment {

    public static final String TAG = "QM_MemberFragment";

    public static final int FRAGMENT_CONTAINER_TYPE = 2;

    /**
     * RecyclerView view types, one per row kind, kept in 21 to 38, a range disjoint from the
     * LIST_ITEM ids 1 to 18. getItemViewType translates each row id to exactly one of these, and
     * onCreateViewHolder picks a holder class from it, with anything unmatched falling back to the
     * footer.
     */
    private static final int RECYCLER_VIEW_TYPE_HEADER_PHOTO = 21;
    private static final int RECYCLER_VIEW_TYPE_GENDER = 22;
    private static final int RECYCLER_VIEW_TYPE_SMOKES = 23;
    private static final int RECYCLER_VIEW_TYPE_JOINED = 24;
    private static final int RECYCLER_VIEW_TYPE_ACTIVE = 25;
    private static final int RECYCLER_VIEW_TYPE_COVID_VACCINATION = 26;
    private static final int RECYCLER_VIEW_TYPE_COVID_MASK = 27;
    private static final int RECYCLER_VIEW_TYPE_SPEAKS = 28;
    private static final int RECYCLER_VIEW_TYPE_ORGANIZATION = 29;
    private static final int RECYCLER_VIEW_TYPE_ORG_SUBGROUP = 30;
    private static final int RECYCLER_VIEW_TYPE_ORG_AFFILIATION = 31;
    private static final int RECYCLER_VIEW_TYPE_COMMUTE_DAYS = 32;
    private static final int RECYCLER_VIEW_TYPE_DEPART_TIME = 33;
    private static final int RECYCLER_VIEW_TYPE_RETURN_TIME = 34;
    private static final int RECYCLER_VIEW_TYPE_PREFERENCE = 35;
    private static final int RECYCLER_VIEW_TYPE_HEADER_CONTACT = 36;
    private static final int RECYCLER_VIEW_TYPE_CONTACT = 37;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 38;

    /**
     * Row ids stored in mListItems and set as each row view's tag; their order in that list, not
     * their numeric value, decides the on-screen order. MemberHolder.onClick reads the tag back
     * and compares it with LIST_ITEM_CONTACT.
     */
    private static final int LIST_ITEM_HEADER_PHOTO = 1;
    private static final int LIST_ITEM_GENDER = 2;
    private static final int LIST_ITEM_SMOKES = 3;
    private static final int LIST_ITEM_JOINED = 4;
    private static final int LIST_ITEM_ACTIVE = 5;
    private static final int LIST_ITEM_COVID_VACCINATION = 6;
    private static final int LIST_ITEM_COVID_MASK = 7;
    private static final int LIST_ITEM_SPEAKS = 8;
    private static final int LIST_ITEM_ORGANIZATION = 9;
    private static final int LIST_ITEM_ORG_SUBGROUP = 10;
    private static final int LIST_ITEM_ORG_AFFILIATION = 11;
    private static final int LIST_ITEM_COMMUTE_DAYS = 12;
    private static final int LIST_ITEM_DEPART_TIME = 13;
    private static final int LIST_ITEM_RETURN_TIME = 14;
    private static final int LIST_ITEM_PREFERENCE = 15;
    private static final int LIST_ITEM_HEADER_CONTACT = 16;
    private static final int LIST_ITEM_CONTACT = 17;
    private static final int LIST_ITEM_FOOTER = 18;

    /**
     * Bundle keys written by newInstance and read back in onCreate; a key missing from the
     * arguments leaves the matching field at its Java default of null, false or 0.
     */
    private static final String ARGUMENT_MEMBER = "member";
    private static final String ARGUMENT_PREVENT_CONTACT = "prevent_contact";
    private static final String ARGUMENT_TRIP_TYPE = "trip_type";
    private static final String ARGUMENT_SEARCH_ID = "search_id";
    private static final String ARGUMENT_CARPOOL_MATCH = "carpool_match";
    private static final String ARGUMENT_TRANSIT_BUDDY = "transit_buddy";
    private static final String ARGUMENT_BIKE_BUDDY = "bike_buddy";
    private static final String ARGUMENT_WALK_BUDDY = "walk_buddy";

    private RecyclerView mRecyclerView;
    private MemberAdapter mAdapter;
    private TextView mEmptyListTextView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressBar mRecyclerProgressBar;

    /**
     * Ordered row ids for the current member. The same list object is handed to MemberAdapter, so
     * refilling it in place in updateSectionsAndTitle changes what the adapter sees even before
     * any notify call.
     */
    private List<Integer> mListItems;

    /**
     * Looked up again each time updateOptionsMenu inflates the menu; onMenuItemSelected matches
     * the tapped item by identity against this reference, so a stale reference would stop the flag
     * item from responding.
     */
    private MenuItem mFlagMenuItem;
    private Menu mOptionsMenu;

    /**
     * Profile being shown. It also carries the load state (isGettingMember, getErrorGettingMember,
     * getUpdatedDate) that decides the spinner, the empty text and the flag item's visibility, and
     * flag and preference results are written straight into it.
     */
    private Member mMember;
    /**
     * When true, updateSectionsAndTitle leaves out the contact header and contact row, so this
     * screen offers no way into ContactMemberFragment.
     */
    private boolean mPreventContact;

    /**
     * Not used for display; passed on with the search id and buddy flags to
     * ContactMemberFragment.newInstance when the contact row is tapped.
     */
    private int mTripType;

    /**
     * Shared progress dialog for flag and preference requests; hidden in onPause and when each
     * done or failed message arrives, dismissed in onDestroyView.
     */
    private SystemActivityDialog mSystemActivityDialog;

    /**
     * Requested flag state, set by changeFlag before the request starts so the done handler knows
     * which state to apply and the failure handler knows which error text to show.
     */
    private boolean mNewFlag;
    /**
     * Requested preference, -1 for do not contact or 0 for no preference, applied to mMember only
     * in onChangeMemberPreferenceDoneMessage.
     */
    private int mNewPreference;

    /**
     * Set when updateAdapter is called mid-animation; onAnimationEnd checks it and replays the
     * refresh once the transition finishes.
     */
    private boolean mRefreshAdapter;
    /**
     * True between the start and end callbacks of the animation built in onCreateAnimation; while
     * true, updateAdapter only records that a refresh is owed.
     */
    private boolean mFragmentAnimating;
    /**
     * Set by updateSectionsAndTitle when the row count changed; tells updateAdapter to reattach
     * the adapter instead of only notifying it, and is cleared when that reattach happens.
     */
    private boolean mUpdatedListItems;

    /**
     * Search context passed through unchanged to ContactMemberFragment; mCarpoolMatch also gates
     * the COVID rows in updateSectionsAndTitle.
     */
    private int mSearchId;
    private boolean mCarpoolMatch;
    private boolean mTransitBuddy;
    private boolean mBikeBuddy;
    private boolean mWalkBuddy;

    //Alert dialog to explain member preference
    private AlertDialog mExplainPreferenceDialog;

    //Sheet allows the user to choose "do not contact" or "no preference" for this member
    private BottomSheetDialog mSetPreferenceDialog;

    /**
     * Stores every value in the arguments bundle rather than in fields, so onCreate can restore
     * them whenever the framework recreates the fragment from its arguments.
     */
    public static MemberFragment newInstance(Member member, boolean preventContact, int tripType, int searchId, boolean carpoolMatch, boolean transitBuddy, boolean bikeBuddy, boolean walkBuddy) {
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENT_MEMBER, member);
        args.putBoolean(ARGUMENT_PREVENT_CONTACT, preventContact);
        args.putInt(ARGUMENT_TRIP_TYPE, tripType);
        args.putInt(ARGUMENT_SEARCH_ID, searchId);
        args.putBoolean(ARGUMENT_CARPOOL_MATCH, carpoolMatch);
        args.putBoolean(ARGUMENT_TRANSIT_BUDDY, transitBuddy);
        args.putBoolean(ARGUMENT_BIKE_BUDDY, bikeBuddy);
        args.putBoolean(ARGUMENT_WALK_BUDDY, walkBuddy);
        MemberFragment fragment = new MemberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public MemberFragment() {}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();

        // Each key is read only if present, so a bundle missing some keys leaves the remaining
        // fields at their defaults instead of failing.
        if (arguments != null) {
            if (arguments.containsKey(ARGUMENT_MEMBER)) {
                mMember = (Member) arguments.getSerializable(ARGUMENT_MEMBER);
            }

            if (arguments.containsKey(ARGUMENT_PREVENT_CONTACT)) {
                mPreventContact = arguments.getBoolean(ARGUMENT_PREVENT_CONTACT);
            }

            if (arguments.containsKey(ARGUMENT_TRIP_TYPE)) {
                mTripType = arguments.getInt(ARGUMENT_TRIP_TYPE);
            }

            if (arguments.containsKey(ARGUMENT_SEARCH_ID)) {
                mSearchId = arguments.getInt(ARGUMENT_SEARCH_ID);
            }

            if (arguments.containsKey(ARGUMENT_CARPOOL_MATCH)) {
                mCarpoolMatch = arguments.getBoolean(ARGUMENT_CARPOOL_MATCH);
            }

            if (arguments.containsKey(ARGUMENT_TRANSIT_BUDDY)) {
                mTransitBuddy = arguments.getBoolean(ARGUMENT_TRANSIT_BUDDY);
            }

            if (arguments.containsKey(ARGUMENT_BIKE_BUDDY)) {
                mBikeBuddy = arguments.getBoolean(ARGUMENT_BIKE_BUDDY);
            }

            if (arguments.containsKey(ARGUMENT_WALK_BUDDY)) {
                mWalkBuddy = arguments.getBoolean(ARGUMENT_WALK_BUDDY);
            }
        }

        // Starts empty so updateAdapter does nothing until updateSectionsAndTitle has filled it
        // after the first successful member message.
        mListItems = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so member, flag and preference
        // messages reach this fragment only while its view exists and the handlers can touch view
        // fields.
        EventBus.getDefault().register(this);

        View v = inflater.inflate(AppResources.layout.fragment_recyclerview, container, false);
        matchActivityBackgroundColor(v);

        mRecyclerView = (RecyclerView) v.findViewById(AppResources.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(AppResources.id.swipe_container);
        // The layout's pull-to-refresh is switched off; reloading happens only through onResume.
        mSwipeRefreshLayout.setEnabled(false);

        mEmptyListTextView = (TextView) v.findViewById(AppResources.id.empty_text_view);

        mRecyclerProgressBar = (ProgressBar) v.findViewById(AppResources.id.progress_bar);
        // Visible from the start; updateProgressBar hides it once the member is no longer loading.
        mRecyclerProgressBar.setVisibility(View.VISIBLE);

        mSystemActivityDialog = new SystemActivityDialog(getActivity());

        // The provider is tied to the view lifecycle owner, so AndroidX removes it when the view
        // is destroyed and a recreated view adds a fresh one. onCreateMenu keeps the menu so
        // updateOptionsMenu can rebuild it again from onResume.
        requireActivity().addMenuProvider(new MenuProvider() {

            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                mOptionsMenu = menu;
                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {

                // Only the flag item is handled here; returning false for any other item leaves it
                // to the activity or other providers.
                if (menuItem == mFlagMenuItem) {
                    showFlagOptions();
                    return true;
                }
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return v;
    }

    /**
     * Rebuilds the menu from scratch: clearing first stops a second call, such as from onResume
     * after onCreateMenu, from adding a duplicate flag item. Does nothing until onCreateMenu has
     * stored the menu and while the fragment has no activity.
     */
    private void updateOptionsMenu() {
        if (getActivity() != null && mOptionsMenu != null) {
            mOptionsMenu.clear();
            getActivity().getMenuInflater().inflate(menu.single_option, mOptionsMenu);

            mFlagMenuItem = mOptionsMenu.findItem(id.menu_item1);

            if (mFlagMenuItem != null) {
                mFlagMenuItem.setTitle(getString(string.member_button_label_flag));
            }
            updateOptionMenuItems();
        }
    }

    /**
     * Sets the flag item's visibility and icon from mMember. It runs after every member,
     * fetch-failure and flag-change message, so the icon follows the local flag state without
     * another fetch.
     */
    private void updateOptionMenuItems() {

        if (mFlagMenuItem != null) {
            // While the member is loading or after a failed load there is no reliable flag state,
            // so the item is hidden rather than showing a stale icon.
            if (mMember.isGettingMember() || mMember.getErrorGettingMember() != null) {
                mFlagMenuItem.setVisible(false);
            } else {
                mFlagMenuItem.setVisible(true);
                mFlagMenuItem.setTitle(getString(string.member_button_label_flag));

                if (getActivity() != null) {
                    // A red flag shows the filled icon tinted red and any other state the outline
                    // icon tinted white; SRC_IN replaces the drawable's colors with the tint while
                    // keeping its shape.
                    if (mMember.getFlag().isRed()) {
                        Drawable icon = ContextCompat.getDrawable(getActivity(), drawable.ic_action_flag_filled);
                        int redColor = ResourcesCompat.getColor(getResources(), color.colorRed, null);
                        if (icon != null) {
                            icon.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(redColor, BlendModeCompat.SRC_IN));
                            mFlagMenuItem.setIcon(icon);
                        }
                    } else {
                        Drawable icon = ContextCompat.getDrawable(getActivity(), drawable.ic_action_flag);
                        int whiteColor = ResourcesCompat.getColor(getResources(),color.colorWhite,null);
                        if (icon != null) {
                            icon.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(whiteColor, BlendModeCompat.SRC_IN));
                            mFlagMenuItem.setIcon(icon);
                        }
                    }
                }
            }
        }
    }

    /**
     * Wraps the fragment transition so the list is not rebuilt while it animates. A nextAnim of 0
     * or less means no animation resource was given; the base class then handles it and
     * mFragmentAnimating stays false, so updateAdapter never waits.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        if (nextAnim > 0) {
            Animation anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    mFragmentAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clearing the flag before calling updateAdapter matters: otherwise
                    // updateAdapter would still see the animation running and defer again with
                    // nothing left to replay it.
                    mFragmentAnimating = false;

                    if (mRefreshAdapter) {
                        updateAdapter();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            return anim;
        } else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Screen setup runs only when the base-class check updateMeFragment() passes or an overlay
        // is on the back stack. A member never loaded (no updated date) is fetched; otherwise the
        // loaded data is redrawn by calling the message handler directly with null, which works
        // because the handler never reads its argument.
        if (updateMeFragment() || getOverlayBackStackCount() > 0) {
            showActionBar();
            updateOptionsMenu();

            setTitle();

            if (mMember.getUpdatedDate() == null) {
                fetchMember();
            } else {
                onGotMemberMessage(null);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hidden, not dismissed, so the same dialog can be shown again after resume; onDestroyView
        // does the final dismiss.
        mSystemActivityDialog.hide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mSystemActivityDialog.dismiss();
        // Pairs with the register call in onCreateView, so each view creation registers once and
        // each view destruction unregisters once.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public int getFragmentContainerType() {
        return FRAGMENT_CONTAINER_TYPE;
    }

    //region Member
    private void fetchMember() {
        // Only starts the load; this fragment learns the outcome through the GotMemberMessage and
        // FailedToGetMemberMessage subscribers below.
        mMember.fetchMember(getContext());
    }

    /**
     * Runs for a posted message and also directly from onResume with null. Order matters: the row
     * list is rebuilt before updateUI so updateAdapter binds the new rows, and setTitle adds or
     * removes the do-not-contact icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotMemberMessage(Member.GotMemberMessage message) {
        setTitle();
        updateSectionsAndTitle();
        updateOptionMenuItems();
        updateUI();
    }

    /**
     * The row list is not rebuilt on failure, so for a member that never loaded the list stays
     * empty, updateAdapter stays idle and updateProgressBar shows the connection error text
     * instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetMemberMessage(Member.FailedToGetMemberMessage message) {
        updateOptionMenuItems();
        updateUI();
    }

    /**
     * Builds the ordered row list from the member, branding, login state and arguments. Photo,
     * gender, smokes, joined, speaks and footer rows are always present. Example: signed in, no
     * trip post or volunteer profile, an organization with a name but no subgroup, affiliation,
     * commute days or times, no carpool match and mPreventContact false give eleven rows: photo,
     * gender, smokes, joined, active, speaks, organization, preference, contact header, contact,
     * footer.
     */
    private void updateSectionsAndTitle() {
        List<Integer> latestListItems = new ArrayList<>();
        latestListItems.add(LIST_ITEM_HEADER_PHOTO);
        latestListItems.add(LIST_ITEM_GENDER);
        latestListItems.add(LIST_ITEM_SMOKES);
        latestListItems.add(LIST_ITEM_JOINED);

        // COVID rows need both the branding switch and a carpool match, and each appears only if
        // the member has that attribute set; neither row has a placeholder form.
        if (Branding.get(getActivity()).isCovidInfo() && mCarpoolMatch) {

            if (mMember.isCovidVaccinated()) {
                latestListItems.add(LIST_ITEM_COVID_VACCINATION);
            }

            if (mMember.isCovidMask()) {
                latestListItems.add(LIST_ITEM_COVID_MASK);
            }
        }

        // Last-active row only for signed-in viewers; the preference row further down uses the
        // same test.
        if (User.get(getActivity()).isLoggedIn()) {
            latestListItems.add(LIST_ITEM_ACTIVE);
        }

        latestListItems.add(LIST_ITEM_SPEAKS);

        // Organization and commute rows appear only for a plain member profile: a trip post or
        // volunteer profile suppresses all of them. Subgroup, affiliation, commute days and times
        // are nested inside the organization-name check, so a member with commute days but no
        // organization name shows none of them.
        if (mMember.getVolunteerProfile() == null && mMember.getTripPost() == null) {

            if ((mMember.getOrganization() != null) && (mMember.getOrganization().getName() != null) && !mMember.getOrganization().getName().isEmpty()) {
                latestListItems.add(LIST_ITEM_ORGANIZATION);

                if ((mMember.getOrganization().getSelectedSubgroup() != null) && (mMember.getOrganization().getSelectedSubgroup().getName() != null) && !mMember.getOrganization().getSelectedSubgroup().getName().isEmpty()) {
                    latestListItems.add(LIST_ITEM_ORG_SUBGROUP);
                }

                if ((mMember.getOrganization().getSelectedAffiliation() != null) && (mMember.getOrganization().getSelectedAffiliation().getName() != null) && !mMember.getOrganization().getSelectedAffiliation().getName().isEmpty()) {
                    latestListItems.add(LIST_ITEM_ORG_AFFILIATION);
                }

                if (mMember.getCommuteDays() != null && !mMember.getCommuteDays().isEmpty()) {
                    latestListItems.add(LIST_ITEM_COMMUTE_DAYS);
                }
                
                // A time of 0 or less counts as unset and the row is omitted; the bind code
                // repeats the test and would fall back to the placeholder.
                if (mMember.getDepartTime() > 0) {
                    latestListItems.add(LIST_ITEM_DEPART_TIME);
                }

                if (mMember.getReturnTime() > 0) {
                    latestListItems.add(LIST_ITEM_RETURN_TIME);
                }
            }
        }

        if (User.get(getActivity()).isLoggedIn()) {
            latestListItems.add(LIST_ITEM_PREFERENCE);
        }

        // Header and contact row are added or left out together, so the header never appears
        // without something under it.
        if (!mPreventContact) {
            latestListItems.add(LIST_ITEM_HEADER_CONTACT);
            latestListItems.add(LIST_ITEM_CONTACT);
        }

        latestListItems.add(LIST_ITEM_FOOTER);
        // Only the row count is compared, not the ids. Example: going from 11 to 12 rows sets the
        // flag; swapping one row for another at the same count leaves it false, and updateAdapter
        // then relies on notifyDataSetChanged.
        mUpdatedListItems = latestListItems.size() != mListItems.size();

        // Refilled in place rather than replaced, keeping the reference shared with MemberAdapter
        // pointing at the current rows.
        mListItems.clear();
        mListItems.addAll(latestListItems);
    }

    /**
     * Puts the username in the activity title, prefixed with the do-not-contact icon when the
     * member's preference is -1. Skipped unless the same check onResume uses passes.
     */
    private void setTitle() {
        if ((updateMeFragment() || getOverlayBackStackCount() > 0)) {
            if (getActivity() != null) {
                Drawable prohibit = null;

                if (mMember.getMemberPreference() == -1 && getActivity() != null) {
                    prohibit = ContextCompat.getDrawable(getActivity(), drawable.ic_list_do_not_contact);
                }

                if (prohibit != null) {
                    // Five leading spaces: the ImageSpan below covers characters 0 to 3, so the
                    // first three spaces render as the icon and the last two separate it from the
                    // name.
                    SpannableString spanString = new SpannableString("     " + mMember.getUsername());
                    prohibit.setBounds(0, 0, prohibit.getIntrinsicWidth(), prohibit.getIntrinsicHeight());
                    // Setting bounds first is needed because ImageSpan draws the drawable at its
                    // bounds; ALIGN_BOTTOM puts the icon's bottom on the text's bottom line.
                    spanString.setSpan(new ImageSpan(prohibit, ImageSpan.ALIGN_BOTTOM), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    getActivity().setTitle(spanString);
                } else {
                    if (getActivity() != null) {
                        getActivity().setTitle(mMember.getUsername());
                    }
                }
            }
        }
    }

    /**
     * Spinner and empty text first, then the list; called after every load result and after a
     * preference change.
     */
    public void updateUI() {
        updateProgressBar();
        updateAdapter();
    }

    /**
     * The empty text shows the connection error only when the last load failed and no earlier load
     * ever succeeded; once an updated date exists, a later failure keeps the old rows on screen
     * with no message.
     */
    private void updateProgressBar() {
        if (mMember.isGettingMember()) {
            mEmptyListTextView.setText("");
            mRecyclerProgressBar.setVisibility(View.VISIBLE);
        } else {
            mRecyclerProgressBar.setVisibility(View.INVISIBLE);

            //Do not display if member has been retrieved previously (successfully)
            if (mMember.getUpdatedDate() != null) {
                mEmptyListTextView.setText("");
            } else {
                if (mMember.getErrorGettingMember() != null) {
                    mEmptyListTextView.setText(getString(string.global_textview_message_check_internet_error));
                } else {
                    mEmptyListTextView.setText("");
                }
            }
        }
    }

    /**
     * Pushes mListItems into the RecyclerView. Does nothing while detached or before the list has
     * rows, and postpones itself during the transition by setting mRefreshAdapter. Otherwise first
     * use creates and attaches the adapter, an unchanged row count only notifies, and a changed
     * count or a detached adapter reattaches the same adapter so the RecyclerView lays out every
     * row again.
     */
    private void updateAdapter() {
        if (isAdded() && mListItems != null && !mListItems.isEmpty()) {

            //Wait for the fragment animation to finish before refreshing the list
            if (mFragmentAnimating) {
                mRefreshAdapter = true;
            } else {
                mRefreshAdapter = false;

                if (mAdapter == null) {
                    mAdapter = new MemberAdapter(mListItems);
                    mRecyclerView.setAdapter(mAdapter);
                } else if (!mUpdatedListItems && mRecyclerView.getAdapter() != null) {
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Cleared here so the next refresh with an unchanged count takes the notify
                    // path.
                    mUpdatedListItems = false;
                    mAdapter.setListItems(mListItems);
                    mRecyclerView.setAdapter(mAdapter);
                }
            }
        }
    }
    //endregion

    //region RecyclerView
    private abstract class MemberHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Base for every row holder: inflates the row layout, registers itself as the click
         * listener, and stores the row id as the view's tag in bind. Subclasses declare their own
         * private bind, which the adapter calls through a cast, and each calls this one first so
         * the tag is always current.
         */
        private MemberHolder(LayoutInflater inflater, ViewGroup container, int resource) {
            super(inflater.inflate(resource, container, false));
            itemView.setOnClickListener(this);
        }

        private void bind(int listItem) {
            itemView.setTag(listItem);
        }

        @Override
        public void onClick(View view) {
            // The tag holds the LIST_ITEM id set in bind, not an adapter position.
            int position = (int) view.getTag();

            // Only the contact row acts on a tap; the other holders make their item views
            // non-clickable, and any tap that still arrives does nothing here.
            if (position == LIST_ITEM_CONTACT) {
                User user = User.get(getActivity());

                // Signed-in users go straight to ContactMemberFragment with all the search context
                // from this fragment's arguments; others get a choice of join or sign in.
                if (user.isLoggedIn()) {
                    ContactMemberFragment fragment = ContactMemberFragment.newInstance(mMember, mTripType, mSearchId, mCarpoolMatch, mTransitBuddy, mBikeBuddy, mWalkBuddy);
                    BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();

                    if (bottomNavActivity != null) {
                        bottomNavActivity.changeFragment(fragment);
                    }
                } else {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
                    alertBuilder.setTitle(getString(string.global_alert_title_join_or_sign_in));
                    alertBuilder.setMessage(getString(string.member_alert_message_join_sign_in_to_contact_member));
                    alertBuilder.setNeutralButton(android.R.string.cancel, null);
                    alertBuilder.setNegativeButton(getString(string.global_button_label_join),
                            (dialog, which) -> {
                                // Both buttons mark the join or sign-in as coming from the trip
                                // planner before handing off; showJoin and showSignIn only act
                                // when the rides tab shows a TripPlannerFragment.
                                User.get(getActivity()).setJoinOrSignInFromTripPlanner(true);
                                showJoin();
                            }
                    );
                    alertBuilder.setPositiveButton(getString(string.global_button_label_sign_in),
                            (dialog, which) -> {
                                User.get(getActivity()).setJoinOrSignInFromTripPlanner(true);
                                showSignIn();
                            }
                    );
                    alertBuilder.create();
                    alertBuilder.show();
                }
            }
        }
    }

    /**
     * Photo and open about section at top of profile
     */
    private class PhotoAboutViewHolder extends MemberHolder {

        private final TextView mTitleTextView;
        private final ShapeableImageView mPhotoImageView;
        private final ProgressBar mProgressBar;

        private PhotoAboutViewHolder(LayoutInflater inflater, ViewGroup container) {
            super(inflater, container, layout.list_item_member_details);
            mProgressBar = (ProgressBar) itemView.findViewById(id.progress_bar);
            mTitleTextView = (TextView) itemView.findViewById(id.title_textview);
            mPhotoImageView = itemView.findViewById(id.image_view);

            // Round the photo corners
            mPhotoImageView.setShapeAppearanceModel(mPhotoImageView.getShapeAppearanceModel()
                                                                   .toBuilder()
                                                                   .setAllCornerSizes((int)Device.scaledDimension(100))
                                                                   .build());

            // setOnClickListener in the base constructor made the item clickable, so this turns it
            // back off; the photo row is display only.
            itemView.setClickable(false);
            mTitleTextView.setClickable(false);
            mPhotoImageView.setClickable(false);
        }

        /**
         * Loads the photo, then composes the about text from whichever source the member has.
         */
        private void bind(int listItem) {
            super.bind(listItem);

            // With a large photo URL Glide loads it into the rounded image view; otherwise a
            // gender-based placeholder is set.
            if (mMember.getMemberPhoto().getLargeURL() != null) {
                Glide.with(MemberFragment.this)
                        .load(mMember.getMemberPhoto().getLargeURL())
                        .listener(new RequestListener<Drawable>() {

                            // Both callbacks return false, which leaves Glide to do its normal
                            // handling of putting the loaded image or the error state on the
                            // target.
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(mPhotoImageView);
            } else {
                loadPhotoPlaceholder();
            }

            // The text comes from the first source present: a trip post message, else the
            // volunteer profile's about text, else the member's own about-me followed by a
            // sentence built from their travel criteria. Quoted text is wrapped in double quotes;
            // null or empty text adds nothing, so the view can end up blank.
            StringBuilder info = new StringBuilder();

            if (mMember.getTripPost() != null) {

                if ((mMember.getTripPost().getMessage() != null) && !mMember.getTripPost().getMessage().isEmpty()) {
                    info.append('"');
                    info.append(mMember.getTripPost().getMessage());
                    info.append('"');
                }
            } else if (mMember.getVolunteerProfile() != null) {

                if ((mMember.getVolunteerProfile().getAbout() != null) && !mMember.getVolunteerProfile().getAbout().isEmpty()) {
                    info.append('"');
                    info.append(mMember.getVolunteerProfile().getAbout());
                    info.append('"');
                }
            } else {

                if ((mMember.getAboutMe() != null) && !mMember.getAboutMe().isEmpty()) {
                    info.append('"');
                    info.append(mMember.getAboutMe());
                    info.append('"');
                }

                // Rideshare contributes two entries, carpooling and vanpooling, and bike, walk and
                // transit one each, so the list holds zero to five entries in that order.
                List<String> modes = new ArrayList<>();

                if ((mMember.getTravelCriteria() != null)) {

                    if (mMember.getTravelCriteria().isRideshare()) {
                        modes.add(getString(string.member_textview_about_mode_carpooling));
                        modes.add(getString(string.member_textview_about_mode_vanpooling));
                    }

                    if (mMember.getTravelCriteria().isBike()) {
                        modes.add(getString(string.member_textview_about_mode_biking));
                    }

                    if (mMember.getTravelCriteria().isWalk()) {
                        modes.add(getString(string.member_textview_about_mode_walking));
                    }

                    if (mMember.getTravelCriteria().isTransit()) {
                        modes.add(getString(string.member_textview_about_mode_taking_transit));
                    }
                }

                // Reaching this branch means getTravelCriteria() is non-null, because modes can
                // only be filled inside the null check above; the gender and smoke switches below
                // depend on that.
                if (!modes.isEmpty()) {

                    if (info.length() > 0) {
                        info.append("\n\n");
                    }

                    String about;
                    // The format string is chosen by the number of modes. Example: rideshare plus
                    // bike give carpooling, vanpooling and biking, three entries, so modes_3
                    // receives those three strings in order.
                    switch (modes.size()) {
                        case 1:
                            about = getString(string.member_textview_about_modes_1, modes.get(0));
                            break;
                        case 2:
                            about = getString(string.member_textview_about_modes_2, modes.get(0), modes.get(1));
                            break;
                        case 3:
                            about = getString(string.member_textview_about_modes_3, modes.get(0), modes.get(1), modes.get(2));
                            break;
                        case 4:
                            about = getString(string.member_textview_about_modes_4, modes.get(0), modes.get(1), modes.get(2), modes.get(3));
                            break;
                        case 5:
                            about = getString(string.member_textview_about_modes_5, modes.get(0), modes.get(1), modes.get(2), modes.get(3), modes.get(4));
                            break;
                        default:
                            about = getString(string.member_textview_about_modes_default);
                    }

                    String gender = null;
                    // Gender 2 and 3 use the male and female labels, and 4 the non-binary label
                    // only when branding enables it; any other value leaves gender null, which
                    // selects the wording without gender below.
                    switch (mMember.getTravelCriteria().getGender()) {
                        case 2:
                            gender = getString(string.global_button_label_male).toLowerCase(Locale.getDefault());
                            break;
                        case 3:
                            gender = getString(string.global_button_label_female).toLowerCase(Locale.getDefault());
                            break;
                        case 4:
                            if (Branding.get(getActivity()).isNonBinary()) {
                                gender = getString(string.global_button_label_non_binary).toLowerCase(Locale.getDefault());
                            }
                            break;
                    }

                    // Smoke 2 uses the non-smokers label, 3 the lowercased smokers label, and any
                    // other value the generic members label.
                    String smoke;
                    switch (mMember.getTravelCriteria().getSmoke()) {
                        case 2:
                            smoke = getString(string.global_textview_label_non_smokers);
                            break;
                        case 3:
                            smoke = getString(string.global_textview_label_smokers).toLowerCase(Locale.getDefault());
                            break;
                        default:
                            smoke = getString(string.global_textview_members);
                    }

                    String who;
                    if (gender != null) {
                        who = getString(string.member_textview_about_members_gender_smoke, gender, smoke);
                    } else {
                        who = getString(string.member_textview_about_members_smoke, smoke);
                    }

                    // The modes phrase and the who phrase are nested into member_textview_about;
                    // if about-me text came first, a blank line separates the two parts.
                    about = getString(string.member_textview_about, about, who);
                    info.append(about);
                }
            }

            mTitleTextView.setText(info);
        }

        /**
         * Chooses the placeholder by the member's gender code, 2 male and 3 female, otherwise the
         * generic image, and hides the row's progress bar.
         */
        private void loadPhotoPlaceholder() {

            switch (mMember.getGender()) {
                case 2:
                    mPhotoImageView.setImageResource(drawable.no_photo_male);
                    break;
                case 3:
                    mPhotoImageView.setImageResource(drawable.no_photo_female);
                    break;
                default:
                    mPhotoImageView.setImageResource(drawable.no_photo);
            }

            mProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Gender, smokes, member since and the other detail rows
     */
    private class TitleTextImageViewHolder extends MemberHolder {

        private final TextView mTitleTextView;
        private final BaseTextViewButton mTextTextView;
        private final ImageView mImageView;

        /**
         * Serves all fourteen detail row kinds; the right-hand icon is tinted light gray once
         * here, and bind decides per row whether it is visible and what tapping it shows.
         */
        private TitleTextImageViewHolder(LayoutInflater inflater, ViewGroup container) {
            super(inflater, container, layout.list_item_title_text_image);
            itemView.setOnClickListener(this);
            mTitleTextView = (TextView) itemView.findViewById(id.offer_text_view);
            mTextTextView = (BaseTextViewButton) itemView.findViewById(id.text_text_view);
            mImageView = itemView.findViewById(id.image_view);
            mImageView.setColorFilter(ResourcesCompat.getColor(getResources(), color.colorGrayLight,null), PorterDuff.Mode.SRC_IN);
        }

        /**
         * Resets clickability, listeners and text color before filling the row, so a holder
         * rebound after the member changed does not keep stale state, such as an organization
         * website's primary color and click listener after the website is gone.
         */
        private void bind(int listItem) {
            super.bind(listItem);
            itemView.setClickable(false);
            mTitleTextView.setClickable(false);
            mTextTextView.setClickable(false);
            mTextTextView.setOnClickListener(null);
            mImageView.setClickable(false);
            mImageView.setOnClickListener(null);
            if (getActivity() != null) {
                mTextTextView.setTextColor(getActivity().getColor(color.colorGray));
            }
            // Shown for unknown codes and missing values.
            String placeholder = "-";

            switch (listItem) {
                case LIST_ITEM_GENDER:
                    mTitleTextView.setText(Format.label(getString(string.global_textview_label_gender)));

                    // Gender 2 and 3 map to the male and female labels; 4 shows non-binary only
                    // when branding allows it and otherwise falls through to the placeholder, as
                    // any other value does.
                    switch (mMember.getGender()) {
                        case 2:
                            mTextTextView.setText(getString(string.global_button_label_male).toLowerCase(Locale.getDefault()));
                            break;
                        case 3:
                            mTextTextView.setText(getString(string.global_button_label_female).toLowerCase(Locale.getDefault()));
                            break;
                        case 4:
                            if (Branding.get(getActivity()).isNonBinary()) {
                                mTextTextView.setText(getString(string.global_button_label_non_binary).toLowerCase(Locale.getDefault()));
                                break;
                            }
                        default:
                            mTextTextView.setText(placeholder);
                    }

                    mImageView.setVisibility(View.INVISIBLE);
                    break;
                case LIST_ITEM_SMOKES:
                    mTitleTextView.setText(Format.label(getString(string.member_textview_label_smokes)));

                    // Smokes 2 shows no and 3 shows yes, both lowercased; any other value shows
                    // the placeholder.
                    switch (mMember.getSmokes()) {
                        case 2:
                            mTextTextView.setText(getString(string.global_button_label_no).toLowerCase(Locale.getDefault()));
                            break;
                        case 3:
                            mTextTextView.setText(getString(string.global_button_label_yes).toLowerCase(Locale.getDefault()));
                            break;
                        default:
                            mTextTextView.setText(placeholder);
                    }

                    mImageView.setVisibility(View.INVISIBLE);
                    break;
                case LIST_ITEM_JOINED:
                    mTitleTextView.setText(Format.label(getString(string.member_textview_label_joined)));
                    // A missing join date shows the placeholder rather than formatting null.
                    mTextTextView.setText(mMember.getJoinDate() != null ? Format.get().dateWithTimeZoneId(mMember.getJoinDate(), -1) :
                            placeholder);
                    mImageView.setVisibility(View.INVISIBLE);
                    break;
                case LIST_ITEM_ACTIVE:
                    mTitleTextView.setText(Format.label(getString(string.member_textview_label_active)));
                    mTextTextView.setText(mMember.getLastActiveDate() != null ? Format.get().dateWithTimeZoneId(mMember.getLastActiveDate(), -1) : placeholder);

                    mImageView.setVisibility(View.VISIBLE);
                    mImageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Seconds since the member was last active. With no last-active date
                            // the subtraction uses 0, so the difference is the whole time since
                            // the epoch and the member is treated as dormant.
                            long secondDifference = (new Date().getTime() -
                                    (mMember.getLastActiveDate() != null ? mMember.getLastActiveDate().getTime() : 0)) / 1000;
                            // 86,400 seconds per day times 100 gives 8,640,000 seconds; a member
                            // last active 101 days ago exceeds it and gets the dormant wording,
                            // one active 99 days ago the active wording.
                            final int HUNDRED_DAYS = 86400 * 100;

                            String title;
                            String message;

                            if (secondDifference > HUNDRED_DAYS) {
                                title = getString(string.member_alert_title_dormant_member);
                                message = getString(string.member_alert_message_dormant_member, Branding.get(getActivity()).getAppName());
                            } else {
                                title = getString(string.member_alert_title_active_member);
                                message = getString(string.member_alert_message_active_member, Branding.get(getActivity()).getAppName());
                            }

                            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
                            alertBuilder.setTitle(title);
                            alertBuilder.setMessage(message);
                            alertBuilder.setPositiveButton(android.R.string.ok, null);
                            alertBuilder.show();
                        }
                    });
                    break;
                case LIST_ITEM_COVID_VACCINATION:
                    mTitleTextView.setText(Format.label(getString(string.member_textview_label_covid)));
                    String vaccinated = getString(string.member_textview_vaccination);
                    mTextTextView.setText(vaccinated);
                    // Vaccination and mask rows show fixed text, since the row only exists when
                    // the attribute is set; the icon opens an explanation.
                    mImageView.setVisibility(View.VISIBLE);
                    mImageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
                            String title = getString(string.global_alert_title_covid);
                            String message = getString(string.member_alert_message_covid);
                            alertBuilder.setTitle(title);
                            alertBuilder.setMessage(message);
                            alertBuilder.setPositiveButton(android.R.string.ok, null);
                            alertBuilder.show();
                        }
                    });
                    break;
                case LIST_ITEM_COVID_MASK:
                    mTitleTextView.setText(Format.label(getString(string.member_textview_label_mask)));
                    String can_wear_mask = getString(string.member_textview_can_wear_mask);
                    mTextTextView.setText(can_wear_mask);
                    mImageView.setVisibility(View.VISIBLE);
                    mImageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
                            String title = getString(string.member_alert_title_mask);
                            String message = getString(string.member_alert_message_mask);
                            alertBuilder.setTitle(title);
                            alertBuilder.setMessage(message);
                            alertBuilder.setPositiveButton(android.R.string.ok, null);
                            alertBuilder.show();
                        }
                    });
                    break;
                case LIST_ITEM_SPEAKS:
                    mTitleTextView.setText(Format.label(getString(string.member_textview_label_speaks)));

                    List<String> languages = new ArrayList<>();
                    // Language ids that Languages does not know are skipped, so the row lists only
                    // resolvable names joined by commas, and is empty if none resolve.
                    for (String languageId : mMember.getLanguageIds()) {
                        Language language = Languages.get(getActivity()).languageWithId(languageId);

                        if (language != null) {
                            languages.add(language.getName());
                        }
                    }
                    mTextTextView.setText(TextUtils.join(", ", languages));

                    mImageView.setVisibility(View.INVISIBLE);
                    break;
                case LIST_ITEM_ORGANIZATION:
                    mTitleTextView.setText(Format.label(getString(string.member_textview_label_org)));

                    // Repeats the name check from updateSectionsAndTitle, so the no-organization
                    // text is only a fallback.
                    if ((mMember.getOrganization() != null) && (mMember.getOrganization().getName() != null) && !mMember.getOrganization().getName().isEmpty()) {
                        mTextTextView.setText(mMember.getOrganization().getName());

                        // With a website the name turns primary-colored and tappable;
                        // showOrgWebsite checks the website again before opening it.
                        if ((mMember.getOrganization().getWebsite() != null) && !mMember.getOrganization().getWebsite().isEmpty()) {
                            if (getActivity() != null) {
                                mTextTextView.setTextColor(getActivity().getColor(color.colorPrimary));
                            }
                            mTextTextView.setClickable(true);
                            mTextTextView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showOrgWebsite();
                                }
                            });
                        }
                    } else {
                        mTextTextView.setText(getString(string.member_textview_no_organization));
                    }

                    // The info icon always opens a dialog: with an organization name it offers a
                    // More button that calls showOrgWebsite, otherwise a plain note that no
                    // organization was entered.
                    mImageView.setVisibility(View.VISIBLE);
                    mImageView.setClickable(true);
                    mImageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if ((mMember.getOrganization() != null) && (mMember.getOrganization().getName() != null) && !mMember.getOrganization().getName().isEmpty()) {
                                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
                                String title = getString(string.global_textview_label_organization);
                                String message = getString(string.member_alert_message_org_entered, mMember.getOrganization().getName());
                                alertBuilder.setTitle(title);
                                alertBuilder.setMessage(message);
                                alertBuilder.setNegativeButton(getString(string.global_button_label_more), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        showOrgWebsite();
                                    }
                                });
                                alertBuilder.setPositiveButton(android.R.string.cancel, null);
                                alertBuilder.show();
                            } else {
                                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
                                String title = getString(string.global_textview_label_organization);
                                String message = getString(string.member_alert_message_org_not_entered);
                                alertBuilder.setTitle(title);
                                alertBuilder.setMessage(message);
                                alertBuilder.setPositiveButton(android.R.string.ok, null);
                                alertBuilder.show();
                            }
                        }
                    });
                    break;
                case LIST_ITEM_ORG_SUBGROUP:
                    // The title uses the organization's own subgroup descriptor followed by a
                    // colon when it has one, otherwise the generic subgroup label.
                    if ((mMember.getOrganization() != null) && (mMember.getOrganization().getSubgroupDescriptor() != null) && !mMember.getOrganization().getSubgroupDescriptor().isEmpty()) {
                        String title = mMember.getOrganization().getSubgroupDescriptor() + ":";
                        mTitleTextView.setText(title);
                    } else {
                        mTitleTextView.setText(Format.label(getString(string.member_textview_label_org_subgroup)));
                    }

                    if ((mMember.getOrganization() != null) && (mMember.getOrganization().getSelectedSubgroup() != null) && (mMember.getOrganization().getSelectedSubgroup().getName() != null) && !mMember.getOrganization().getSelectedSubgroup().getName().isEmpty()) {
                        mTextTextView.setText(mMember.getOrganization().getSelectedSubgroup().getName());
                    } else {
                        mTextTextView.setText(placeholder);
                    }

                    mImageView.setVisibility(View.INVISIBLE);
                    break;
                case LIST_ITEM_ORG_AFFILIATION:
                    mTitleTextView.setText(Format.label(getString(string.member_textview_label_org_affiliation)));

                    if ((mMember.getOrganization() != null) && (mMember.getOrganization().getSelectedAffiliation() != null) && (mMember.getOrganization().getSelectedAffiliation().getName() != null) && !mMember.getOrganization().getSelectedAffiliation().getName().isEmpty()) {
                        mTextTextView.setText(mMember.getOrganization().getSelectedAffiliation().getName());
                    } else {
                        mTextTextView.setText(placeholder);
                    }

                    mImageView.setVisibility(View.INVISIBLE);
                    break;
                case LIST_ITEM_COMMUTE_DAYS:
                    mTitleTextView.setText(Format.label(getString(string.member_textview_label_commute)));
                    // Calendar turns the member's commute days into one display string; this row
                    // is only added when that collection is non-null and non-empty.
                    String commuteDays = Calendar.get().daysOfWeek(getActivity(), mMember.getCommuteDays());
                    mTextTextView.setText(commuteDays);
                    mImageView.setVisibility(View.VISIBLE);
                    mImageView.setClickable(true);
                    mImageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
                            String title = getString(string.member_alert_title_commute_days);
                            String message = getString(string.member_alert_message_commute_days);
                            alertBuilder.setTitle(title);
                            alertBuilder.setMessage(message);
                            alertBuilder.setPositiveButton(android.R.string.cancel, null);
                            alertBuilder.show();
                        }
                    });
                    break;
                case LIST_ITEM_DEPART_TIME:
                    mTitleTextView.setText(Format.label(getString(string.member_textview_label_depart)));

                    // Times are formatted by Format.timeFromMinutes; the > 0 test matches the one
                    // that decided whether this row exists.
                    if (mMember.getDepartTime() > 0) {
                        mTextTextView.setText(Format.get().timeFromMinutes(mMember.getDepartTime()));
                    } else {
                        mTextTextView.setText(placeholder);
                    }

                    mImageView.setVisibility(View.INVISIBLE);
                    break;
                case LIST_ITEM_RETURN_TIME:
                    mTitleTextView.setText(Format.label(getString(string.member_textview_label_return)));

                    if (mMember.getReturnTime() > 0) {
                        mTextTextView.setText(Format.get().timeFromMinutes(mMember.getReturnTime()));
                    } else {
                        mTextTextView.setText(placeholder);
                    }

                    mImageView.setVisibility(View.INVISIBLE);
                    break;
                case LIST_ITEM_PREFERENCE:
                    mTitleTextView.setText(Format.label(getString(string.member_textview_label_pref)));
                    if (getActivity() != null) {
                        mTextTextView.setTextColor(getActivity().getColor(color.colorPrimary));
                    }

                    Drawable prohibit = null;

                    // The value shows the do-not-contact icon when the preference is -1 and
                    // otherwise the lowercase no-preference label; it is always primary-colored
                    // because tapping it changes the preference.
                    if (mMember.getMemberPreference() == -1 && getActivity() != null) {
                        prohibit = ContextCompat.getDrawable(getActivity(), drawable.ic_list_do_not_contact);
                    }

                    if (prohibit != null) {
                        // Same five-space layout as setTitle: the icon replaces the first three
                        // spaces, and the content description gives screen readers words for the
                        // icon-only text; it is cleared in the other branch.
                        SpannableString spanString = new SpannableString("     ");
                        prohibit.setBounds(0, 0, prohibit.getIntrinsicWidth(), prohibit.getIntrinsicHeight());
                        spanString.setSpan(new ImageSpan(prohibit, ImageSpan.ALIGN_BOTTOM), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        mTextTextView.setText(spanString);
                        mTextTextView.setContentDescription(getString(string.member_alert_title_do_not_contact));
                    } else {
                        mTextTextView.setText(getString(string.global_button_label_no_preference).toLowerCase(Locale.getDefault()));
                        mTextTextView.setContentDescription(null);
                    }

                    mTextTextView.setClickable(true);
                    mTextTextView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // A tap on a member already marked do not contact first shows the
                            // current setting with a Change button; otherwise it goes straight to
                            // the choice sheet.
                            if (mMember.getMemberPreference() == -1) {
                                showCurrentPreferenceDialog();
                            } else {
                                showChangePreferenceDialog();
                            }
                        }
                    });
                    mImageView.setVisibility(View.VISIBLE);
                    mImageView.setClickable(true);
                    // The info icon explains preferences and also offers a way into the choice
                    // sheet.
                    mImageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showExplainPreferenceDialog();
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Contact header
     */
    private class HeaderViewHolder extends MemberHolder {

        private final TextView mTitleTextView;

        /**
         * Only LIST_ITEM_HEADER_CONTACT maps to this holder, through
         * RECYCLER_VIEW_TYPE_HEADER_CONTACT.
         */
        private HeaderViewHolder(LayoutInflater inflater, ViewGroup container) {
            super(inflater, container, layout.list_item_header);
            mTitleTextView = (TextView) itemView.findViewById(id.list_header_textview);

            itemView.setClickable(false);
            mTitleTextView.setClickable(false);
        }

        private void bind(int listItem) {
            super.bind(listItem);

            switch (listItem) {
                case LIST_ITEM_HEADER_CONTACT:
                    mTitleTextView.setText("");
                    break;
            }
        }
    }

    /**
     * Contact member
     */
    private class TitleIconViewHolder extends MemberHolder {

        private final TextView mTitleTextView;
        private final ImageView mIconImageView;

        /**
         * The only row kept clickable, so its taps reach MemberHolder.onClick, which opens contact
         * or the join prompt.
         */
        private TitleIconViewHolder(LayoutInflater inflater, ViewGroup container) {
            super(inflater, container, layout.list_item_title_icon);
            itemView.setOnClickListener(this);
            itemView.setClickable(true);

            mTitleTextView = (TextView) itemView.findViewById(id.list_item_title_icon_textview);
            mIconImageView = (ImageView) itemView.findViewById(id.mode_image_view);
        }

        /**
         * Icon, yellow tint and label are fixed; nothing here depends on the member.
         */
        private void bind(int listItem) {
            super.bind(listItem);
            mIconImageView.setImageResource(drawable.ic_list_messages);
            mIconImageView.setColorFilter(ResourcesCompat.getColor(getResources(), color.colorYellowIcon,null), PorterDuff.Mode.SRC_IN);
            String title = getString(string.member_textview_contact);

            mTitleTextView.setText(title);
        }
    }

    //End of section list
    private class FooterViewHolder extends MemberHolder {

        /**
         * Closes the list and is not clickable.
         */
        private FooterViewHolder(LayoutInflater inflater, ViewGroup container) {
            super(inflater, container, layout.list_item_footer);
            itemView.setClickable(false);
        }

        private void bind(int listItem) {
            super.bind(listItem);
        }
    }

    /**
     * Maps row ids to holders. getItemViewType, onCreateViewHolder and onBindViewHolder must
     * agree: a row id's view type must create the holder class its bind cast expects, or the cast
     * throws ClassCastException. Adding a row kind means a new LIST_ITEM and RECYCLER_VIEW_TYPE
     * constant and a case in all three switches.
     */
    private class MemberAdapter extends RecyclerView.Adapter<MemberHolder> {

        /**
         * Normally the fragment's own mListItems object, so changes made to that list are visible
         * here without copying.
         */
        List<Integer> mListItems;

        private MemberAdapter(List<Integer> recipes) {
            mListItems = recipes;
        }

        /**
         * The holder class depends only on the view type; the fourteen detail types share
         * TitleTextImageViewHolder, but each keeps its own view type, so RecyclerView reuses a
         * detail holder only for rows of the same kind.
         */
        @Override
        public MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

            switch (viewType) {
                case RECYCLER_VIEW_TYPE_HEADER_PHOTO:
                    return new PhotoAboutViewHolder(layoutInflater, parent);
                case RECYCLER_VIEW_TYPE_GENDER:
                case RECYCLER_VIEW_TYPE_SMOKES:
                case RECYCLER_VIEW_TYPE_JOINED:
                case RECYCLER_VIEW_TYPE_ACTIVE:
                case RECYCLER_VIEW_TYPE_COVID_VACCINATION:
                case RECYCLER_VIEW_TYPE_COVID_MASK:
                case RECYCLER_VIEW_TYPE_SPEAKS:
                case RECYCLER_VIEW_TYPE_ORGANIZATION:
                case RECYCLER_VIEW_TYPE_ORG_SUBGROUP:
                case RECYCLER_VIEW_TYPE_ORG_AFFILIATION:
                case RECYCLER_VIEW_TYPE_COMMUTE_DAYS:
                case RECYCLER_VIEW_TYPE_DEPART_TIME:
                case RECYCLER_VIEW_TYPE_RETURN_TIME:
                case RECYCLER_VIEW_TYPE_PREFERENCE:
                    return new TitleTextImageViewHolder(layoutInflater, parent);
                case RECYCLER_VIEW_TYPE_HEADER_CONTACT:
                    return new HeaderViewHolder(layoutInflater, parent);
                case RECYCLER_VIEW_TYPE_CONTACT:
                    return new TitleIconViewHolder(layoutInflater, parent);
                // Any unmatched view type yields a footer, matching the defaults in
                // getItemViewType and onBindViewHolder.
                default:
                    return new FooterViewHolder(layoutInflater, parent);
            }
        }

        /**
         * Casts the holder to the class onCreateViewHolder created for this row's view type and
         * calls that class's bind.
         */
        @Override
        public void onBindViewHolder(MemberHolder holder, int position) {
            int listItem = mListItems.get(position);

            switch (listItem) {
                case LIST_ITEM_HEADER_PHOTO:
                    ((PhotoAboutViewHolder) holder).bind(listItem);
                    break;
                case LIST_ITEM_GENDER:
                case LIST_ITEM_SMOKES:
                case LIST_ITEM_JOINED:
                case LIST_ITEM_ACTIVE:
                case LIST_ITEM_COVID_VACCINATION:
                case LIST_ITEM_COVID_MASK:
                case LIST_ITEM_SPEAKS:
                case LIST_ITEM_ORGANIZATION:
                case LIST_ITEM_ORG_SUBGROUP:
                case LIST_ITEM_ORG_AFFILIATION:
                case LIST_ITEM_COMMUTE_DAYS:
                case LIST_ITEM_DEPART_TIME:
                case LIST_ITEM_RETURN_TIME:
                case LIST_ITEM_PREFERENCE:
                    ((TitleTextImageViewHolder) holder).bind(listItem);
                    break;
                case LIST_ITEM_HEADER_CONTACT:
                    ((HeaderViewHolder) holder).bind(listItem);
                    break;
                case LIST_ITEM_CONTACT:
                    ((TitleIconViewHolder) holder).bind(listItem);
                    break;
                // An unknown id is bound as a footer; getItemViewType sends the same id to the
                // footer view type, so the cast holds.
                case LIST_ITEM_FOOTER:
                default:
                    ((FooterViewHolder) holder).bind(listItem);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return mListItems.size();
        }

        /**
         * One view type per row id; the default covers the footer and any unknown id.
         */
        @Override
        public int getItemViewType(int position) {
            int listItem = mListItems.get(position);

            switch (listItem) {
                case LIST_ITEM_HEADER_PHOTO:
                    return RECYCLER_VIEW_TYPE_HEADER_PHOTO;
                case LIST_ITEM_GENDER:
                    return RECYCLER_VIEW_TYPE_GENDER;
                case LIST_ITEM_SMOKES:
                    return RECYCLER_VIEW_TYPE_SMOKES;
                case LIST_ITEM_JOINED:
                    return RECYCLER_VIEW_TYPE_JOINED;
                case LIST_ITEM_ACTIVE:
                    return RECYCLER_VIEW_TYPE_ACTIVE;
                case LIST_ITEM_COVID_VACCINATION:
                    return RECYCLER_VIEW_TYPE_COVID_VACCINATION;
                case LIST_ITEM_COVID_MASK:
                    return  RECYCLER_VIEW_TYPE_COVID_MASK;
                case LIST_ITEM_SPEAKS:
                    return RECYCLER_VIEW_TYPE_SPEAKS;
                case LIST_ITEM_ORGANIZATION:
                    return RECYCLER_VIEW_TYPE_ORGANIZATION;
                case LIST_ITEM_ORG_SUBGROUP:
                    return RECYCLER_VIEW_TYPE_ORG_SUBGROUP;
                case LIST_ITEM_ORG_AFFILIATION:
                    return RECYCLER_VIEW_TYPE_ORG_AFFILIATION;
                case LIST_ITEM_COMMUTE_DAYS:
                    return RECYCLER_VIEW_TYPE_COMMUTE_DAYS;
                case LIST_ITEM_DEPART_TIME:
                    return RECYCLER_VIEW_TYPE_DEPART_TIME;
                case LIST_ITEM_RETURN_TIME:
                    return RECYCLER_VIEW_TYPE_RETURN_TIME;
                case LIST_ITEM_PREFERENCE:
                    return RECYCLER_VIEW_TYPE_PREFERENCE;
                case LIST_ITEM_HEADER_CONTACT:
                    return RECYCLER_VIEW_TYPE_HEADER_CONTACT;
                case LIST_ITEM_CONTACT:
                    return RECYCLER_VIEW_TYPE_CONTACT;
                case LIST_ITEM_FOOTER:
                default:
                    return RECYCLER_VIEW_TYPE_FOOTER;
            }
        }

        /**
         * Replaces the list reference; updateAdapter passes the fragment's own list here and then
         * reattaches the adapter so all rows are laid out again.
         */
        public void setListItems(List<Integer> listItems) {
            mListItems = listItems;
        }
    }
    //endregion

    //region Flag
    private void showFlagOptions() {
        // Three outcomes: a red flag set by the current user offers removal, a red flag set by
        // someone else is only explained, and no flag offers to flag. Flagging and removal both go
        // through changeFlag.
        if (getActivity() != null) {

            if (mMember.getFlag().isRed()) {

                // The flag's flagger id is compared with the signed-in user's member id to decide
                // whether removal is offered.
                if (mMember.getFlag().getFlaggerId() == User.get(getActivity()).getMemberId()) {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
                    String title = getString(string.member_button_label_flag);
                    String message = getString(string.member_alert_message_flagged_you, Format.get().dateWithTimeZoneId(mMember.getFlag().getDate(), -1));
                    alertBuilder.setTitle(title);
                    alertBuilder.setMessage(message);
                    alertBuilder.setNegativeButton(getString(string.global_button_label_remove), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            changeFlag(false);
                        }
                    });
                    alertBuilder.setPositiveButton(android.R.string.cancel, null);
                    alertBuilder.show();
                } else {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
                    String title = getString(string.member_button_label_flag);
                    String message = getString(string.member_alert_message_flagged_other);
                    alertBuilder.setTitle(title);
                    alertBuilder.setMessage(message);
                    alertBuilder.setPositiveButton(android.R.string.ok, null);
                    alertBuilder.show();
                }
            } else {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
                String title = getString(string.member_button_label_flag);
                String message = getString(string.member_alert_message_flag);
                alertBuilder.setTitle(title);
                alertBuilder.setMessage(message);
                alertBuilder.setNegativeButton(getString(string.member_button_label_flag), new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        changeFlag(true);
                    }
                });
                alertBuilder.setPositiveButton(android.R.string.cancel, null);
                alertBuilder.show();
            }
        }
    }

    /**
     * Records the target state in mNewFlag before the request so the later done or failed message
     * can act on it, and shows the updating dialog until then.
     */
    private void changeFlag(boolean flag) {
        mNewFlag = flag;
        mSystemActivityDialog.showUpdating(true);
        User.get(getActivity()).changeMemberFlag(getActivity(), flag, mMember.getMemberId());
    }

    /**
     * Applies the recorded state to the local flag instead of refetching: flagging stamps the
     * current time and the user's member id, removal clears the date and sets the flagger id to 0.
     * The menu icon is then refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeMemberFlagDoneMessage(User.ChangeMemberFlagDoneMessage message) {
        if (mNewFlag) {
            mMember.getFlag().setRed(true);
            mMember.getFlag().setDate(new Date());
            mMember.getFlag().setFlaggerId(User.get(getActivity()).getMemberId());
        } else {
            mMember.getFlag().setRed(false);
            mMember.getFlag().setDate(null);
            mMember.getFlag().setFlaggerId(0);
        }

        mSystemActivityDialog.hide();
        updateOptionMenuItems();
    }

    /**
     * mNewFlag picks between the flagging and removal error texts; the local flag is left as it
     * was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToChangeMemberFlagMessage(User.FailedToChangeMemberFlagMessage message) {
        mSystemActivityDialog.hide();
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        alertBuilder.setTitle(getString(string.global_alert_title_error));

        if (mNewFlag) {
            alertBuilder.setMessage(getString(string.member_alert_message_error_flagging));
        } else {
            alertBuilder.setMessage(getString(string.member_alert_message_error_removing_flag));
        }
        alertBuilder.setPositiveButton(android.R.string.ok, null);
        alertBuilder.show();
    }
    //endregion

    //region Join or Sign In
    private void showJoin() {
        // Join is delegated to the TripPlannerFragment currently shown in the rides tab, and this
        // fragment is dismissed afterwards; if the rides tab is not selected or shows another
        // fragment, nothing happens beyond the flag the caller already set on User.
        if (getActivity() != null) {
            BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();

            if (bottomNavActivity != null && bottomNavActivity.ridesTabSelected()) {
                BaseFragment fragment = bottomNavActivity.currentRidesFragment();
                if (fragment instanceof TripPlannerFragment) {
                    ((TripPlannerFragment) fragment).showJoin();
                    dismissFragment();
                }
            }
        }
    }

    /**
     * Same routing as showJoin, but asks the trip planner to show sign in.
     */
    private void showSignIn() {
        if (getActivity() != null) {
            BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();

            if (bottomNavActivity != null && bottomNavActivity.ridesTabSelected()) {
                BaseFragment fragment = bottomNavActivity.currentRidesFragment();
                if (fragment instanceof TripPlannerFragment) {
                    ((TripPlannerFragment) fragment).showSignIn();
                    dismissFragment();
                }
            }
        }
    }
    //endregion

    private void showOrgWebsite() {
        // Also reached from the organization dialog's More button, which appears whenever the
        // organization has a name, with or without a website.
        String website = mMember.getOrganization().getWebsite();

        //An organization may have a name but no website
        if (website == null || website.isEmpty()) {
            return;
        }

        // Uri.parse accepts any string without validating it; if no installed app handles the
        // resulting URI, startActivity throws ActivityNotFoundException, caught below.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(website));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app can open this link, so the tap does nothing.
        }
    }

    //region Preferences
    private void showCurrentPreferenceDialog() {
        // Explains the current do-not-contact setting and offers Change. Title and message are set
        // only for preference -1, the only case in which the preference row calls this.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());

        if (mMember.getMemberPreference() == -1) {
            alertBuilder.setTitle(getString(string.member_alert_title_do_not_contact));
            alertBuilder.setMessage(getString(string.member_alert_message_member_blocked));
        }

        alertBuilder.setNegativeButton(getString(string.global_button_label_change), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                showChangePreferenceDialog();
            }
        });
        alertBuilder.setPositiveButton(android.R.string.cancel, null);
        alertBuilder.show();
    }

    /**
     * Built once and cached in mExplainPreferenceDialog, so later taps reuse the same dialog; its
     * set-preference button opens the choice sheet.
     */
    private void showExplainPreferenceDialog() {
        if (mExplainPreferenceDialog == null) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());

            String title = getString(string.member_alert_title_member_preference);
            String message = getString(string.member_alert_message_member_preference);

            alertBuilder.setTitle(title);
            alertBuilder.setMessage(message);
            alertBuilder.setNegativeButton(getString(string.member_button_set_preference), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showChangePreferenceDialog();
                }
            });
            alertBuilder.setPositiveButton(android.R.string.cancel, null);

            mExplainPreferenceDialog = alertBuilder.create();
        }
        mExplainPreferenceDialog.show();
    }

    /**
     * Bottom sheet to choose "do not contact" or "no preference" for this member
     */
    private void showChangePreferenceDialog() {
        // Creates the bottom sheet on first use and reuses it afterwards. Option 1 requests -1 (do
        // not contact) and option 2 requests 0 (no preference); the third option's text and image
        // are blanked.
        if (mMember != null) {

            if (mSetPreferenceDialog == null) {
                // mRecyclerView is passed only so the inflated view gets layout params;
                // attachToRoot is false, and the view is attached through setContentView below.
                View dialogSheetView = getLayoutInflater().inflate(layout.dialog_bottom_sheet, mRecyclerView, false);
                LinearLayout option1Layout = (LinearLayout) dialogSheetView.findViewById(id.option1_layout);
                LinearLayout option2Layout = (LinearLayout) dialogSheetView.findViewById(id.option2_layout);

                option1Layout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Hidden rather than dismissed so the cached sheet can be shown again.
                        mSetPreferenceDialog.hide();
                        //mNewPreference is applied to the member once the change succeeds
                        changePreference(-1);
                    }
                });
                option2Layout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mSetPreferenceDialog.hide();
                        changePreference(0);
                    }
                });
                TextView headerTextView = (TextView) dialogSheetView.findViewById(id.header_textview);
                TextView option1TextView = (TextView) dialogSheetView.findViewById(id.option1_textview);
                TextView option2TextView = (TextView) dialogSheetView.findViewById(id.option2_textview);
                TextView option3TextView = (TextView) dialogSheetView.findViewById(id.option3_textview);
                ImageView option1ImageView = (ImageView) dialogSheetView.findViewById(id.option1_imageview);
                ImageView option2ImageView = (ImageView) dialogSheetView.findViewById(id.option2_imageview);
                ImageView option3ImageView = (ImageView) dialogSheetView.findViewById(id.option3_imageview);

                headerTextView.setText(getString(string.member_button_set_preference));

                option1TextView.setText(getString(string.member_alert_title_do_not_contact));
                option2TextView.setText(getString(string.global_button_label_no_preference));
                option3TextView.setText("");

                option1ImageView.setImageResource(drawable.ic_list_do_not_contact);
                option2ImageView.setImageResource(0);
                option3ImageView.setImageResource(0);

                if (getActivity() != null) {
                    mSetPreferenceDialog = new BottomSheetDialog(getActivity());
                    mSetPreferenceDialog.setContentView(dialogSheetView);

                    FrameLayout frameLayout = mSetPreferenceDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);

                    if (frameLayout != null) {
                        // Opens fully expanded so both options are visible without dragging the
                        // sheet up.
                        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(frameLayout);
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }
            }
            mSetPreferenceDialog.show();
        }
    }

    /**
     * Shows the saving dialog, records the requested value for the done handler, and sends the
     * request for this member.
     */
    private void changePreference(int preference) {
        mSystemActivityDialog.showSaving(true);
        mNewPreference = preference;
        User.get(getActivity()).changeMemberPreference(getActivity(), preference, mMember.getMemberId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeMemberPreferenceDoneMessage(User.ChangeMemberPreferenceDoneMessage message) {
        // Applies the stored value locally, then refreshes the title icon and the preference row;
        // the row list is not rebuilt because the preference changes only row content, not which
        // rows exist.
        mMember.setMemberPreference(mNewPreference);
        mSystemActivityDialog.hide();
        setTitle();
        updateUI();
    }

    /**
     * mMember keeps its previous preference; only the saving dialog is closed and an error dialog
     * is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeMemberPreferenceFailedMessage(User.ChangeMemberPreferenceFailedMessage message) {
        mSystemActivityDialog.hide();
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        alertBuilder.setTitle(getString(string.global_alert_title_error));
        alertBuilder.setMessage(getString(string.member_alert_message_error_changing_preference));
        alertBuilder.setPositiveButton(android.R.string.ok, null);
        alertBuilder.show();
    }
    //endregion

}
