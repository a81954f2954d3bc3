/*
 * Shows a list that lets the user choose how a reward is delivered: on the device ("mobile"), or
 * by email to one of up to two stored addresses, or by going to the profile screen to change the
 * address. updateSectionsAndTitles rebuilds mListItems, a list of list-item codes, from the
 * reward's flags and the mEmailRedemption choice. EmailAdapter maps each code to a view type and
 * caches one holder per type in fragment fields, so a click handler can clear the check marks on
 * sibling rows. Confirming a dialog writes the choice into the reward's fulfillment and calls
 * redeemReward. The result arrives as EventBus messages, which are registered in onCreateView and
 * unregistered in onDestroyView.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.R;
import com.peldaria.qummute.model.Reward;
import com.peldaria.qummute.model.Rewards;
import com.peldaria.qummute.model.User;
import com.peldaria.qummute.view.Format;
import com.peldaria.qummute.view.SystemActivityDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds the reward being redeemed and the user's in-progress delivery choice. The list is rebuilt
 * on every resume and again whenever the mobile or email row is tapped.
 */
public class RewardEmailFragment extends BaseFragment {

    /**
     * Returned by getTAG.
     */
    public static final String TAG = "QM_RewardEmailFragment";

    // arguments
    private static final String ARGUMENT_REWARD = "reward";

    // recyclerview item types
    private static final int RECYCLER_VIEW_TYPE_HEADER_FULFILLMENT = 11;
    /**
     * The view-type codes run from 11 to 18 and are kept apart from the list-item codes, which run
     * from 1 to 8. getItemViewType translates each list item into its matching type one-to-one,
     * and any unknown code falls through to the footer type.
     */
    private static final int RECYCLER_VIEW_TYPE_MOBILE = 12;
    private static final int RECYCLER_VIEW_TYPE_EMAIL = 13;
    private static final int RECYCLER_VIEW_TYPE_HEADER_EMAIL_ADDRESS = 14;
    private static final int RECYCLER_VIEW_TYPE_EMAIL_ADDRESS_1 = 15;
    private static final int RECYCLER_VIEW_TYPE_EMAIL_ADDRESS_2 = 16;
    private static final int RECYCLER_VIEW_TYPE_CHANGE_EMAIL = 17;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 18;

    // list items
    private static final int LIST_ITEM_HEADER_FULFILLMENT = 1;
    /**
     * updateSectionsAndTitles adds each code at most once per rebuild, which is why a single
     * cached holder per code is enough.
     */
    private static final int LIST_ITEM_MOBILE = 2;
    private static final int LIST_ITEM_EMAIL = 3;
    private static final int LIST_ITEM_HEADER_EMAIL_ADDRESS = 4;
    private static final int LIST_ITEM_EMAIL_ADDRESS_1 = 5;
    private static final int LIST_ITEM_EMAIL_ADDRESS_2 = 6;
    private static final int LIST_ITEM_CHANGE_EMAIL = 7;
    private static final int LIST_ITEM_FOOTER = 8;

    // reward
    private Reward mReward;
    /**
     * Set to true by tapping the "email it to me" row, which makes the address section appear even
     * for a mobile reward. Choosing mobile or cancelling the email dialog sets it back to false.
     */
    private boolean mEmailRedemption;
    /**
     * Holds the index into the fulfillment's email list: 0 or 1 when an address is chosen, and -1
     * when none is. This value is handed to selectEmail when the email dialog is confirmed.
     */
    private int mSelectedEmail;
    /**
     * Set when updateAdapter is called while the transition animation is still running.
     * onAnimationEnd then replays the deferred update.
     */
    private boolean mRefreshAdapter;

    // views
    private RecyclerView mRecyclerView;
    /**
     * One holder is kept per view type. Each is created on the first onCreateViewHolder call for
     * its type and nulled in onDestroyView, so a recreated view gets fresh holders.
     */
    private HeaderViewHolder mHeaderFulfillmentView;
    private TitleImageViewHolder mMobileView;
    private TitleImageViewHolder mEmailView;
    private HeaderViewHolder mHeaderEmailView;
    private TitleImageViewHolder mEmail1View;
    private TitleImageViewHolder mEmail2View;
    private TitleImageViewHolder mChangeEmailView;
    private FooterViewHolder mFooterView;

    // adapter
    private EmailAdapter mAdapter;
    /**
     * This same list object is handed to EmailAdapter. updateSectionsAndTitles mutates it in
     * place, and the adapter sees the new contents after notifyDataSetChanged.
     */
    private List<Integer> mListItems;

    // fragment state
    private boolean mFragmentAnimating;

    // dialogs
    private SystemActivityDialog mSystemActivityDialog;
    /**
     * Both dialogs are built lazily and reused. The error dialog gets its message replaced each
     * time it is shown.
     */
    private AlertDialog mMobileRedemptionDialog;
    private AlertDialog mErrorRedeemingDialog;

    /**
     * Captured by the menu provider when the host builds its menu, and used later by
     * updateOptionsMenu.
     */
    private Menu mOptionsMenu;

    /**
     * The reward travels as a Serializable in the fragment arguments, so onCreate can read it back
     * if the fragment is recreated. A null reward is simply not stored, and mReward then stays
     * null.
     */
    public static RewardEmailFragment newInstance(Reward reward) {

        // create bundle
        Bundle args = new Bundle();

        if (reward != null) {

            // put reward into bundle
            args.putSerializable(ARGUMENT_REWARD, reward);
        }

        // create fragment
        RewardEmailFragment fragment = new RewardEmailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get arguments
        final Bundle args = getArguments();

        // Only reads the reward when the key is present; otherwise mReward keeps its default of
        // null.
        if ((args != null) && (args.containsKey(ARGUMENT_REWARD))) {

            // get reward from arguments
            mReward = (Reward) args.getSerializable(ARGUMENT_REWARD);
        }

        // lists
        mListItems = new ArrayList<>();
        // -1 means no email address is selected yet.
        mSelectedEmail = -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Registered here and unregistered in onDestroyView, so redemption messages reach the
        // fragment only while its view exists.
        EventBus.getDefault().register(this);

        // inflate view
        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);

        matchActivityBackgroundColor(view);

        // get recyclerview
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // get swipe container
        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipe_container);
        // The shared layout wraps the list in a swipe container; pull-to-refresh is switched off
        // because this screen has nothing to reload.
        swipeRefreshLayout.setEnabled(false);

        mSystemActivityDialog = new SystemActivityDialog(getActivity());

        // The provider is bound to the view lifecycle, so it is removed along with the view.
        // onCreateMenu stores the menu and clears it, leaving this screen without options items.
        // onMenuItemSelected returns false, so it handles no item.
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

    //region menu

    private void updateOptionsMenu() {
        // The menu may be created before or after onResume, so both paths call this method. It
        // clears the menu only once the menu exists and the fragment is attached.
        if ((getActivity() != null) && (mOptionsMenu != null)) {
            mOptionsMenu.clear();
        }
    }

    //endregion

    //region animation, life cycle

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        // A nextAnim of 0 means there is no animation resource, and the default behaviour from
        // super is used. Otherwise a listener tracks the running animation so that list changes
        // wait until the transition ends.
        if (nextAnim > 0) {

            // load animation
            Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mFragmentAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mFragmentAnimating = false;

                    // Replays an adapter update that was requested while the transition was
                    // running.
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

    /**
     * The order matters: mListItems is rebuilt before updateUI, so the adapter always binds
     * against the current sections.
     */
    @Override
    public void onResume() {
        super.onResume();

        // show action bar
        showActionBar();

        // update options menu
        updateOptionsMenu();

        // update title
        setTitle();

        // update lists
        updateSectionsAndTitles();

        // update everything else
        updateUI();
    }

    @Override
    public void onPause() {
        super.onPause();

        // hide system dialog
        mSystemActivityDialog.hide();
    }

    @Override
    public void onDestroyView() {
        // The cached holders belong to the old view and are dropped here. mAdapter survives, but
        // the new RecyclerView starts without an adapter, so updateAdapter's second branch
        // re-attaches it and new holders get created.
        super.onDestroyView();

        // clear holders
        mHeaderFulfillmentView = null;
        mMobileView = null;
        mEmailView = null;
        mHeaderEmailView = null;
        mEmail1View = null;
        mEmail2View = null;
        mChangeEmailView = null;
        mFooterView = null;

        // clear dialogs
        mSystemActivityDialog.dismiss();

        // Matches the register call in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    //endregion

    //region update UI

    private void updateSectionsAndTitles() {

        // clear previous list
        mListItems.clear();

        // Worked example: a reward that is both mobile and print, with no email choice yet, yields
        // [HEADER_FULFILLMENT, MOBILE, EMAIL, FOOTER]. After the email row is tapped,
        // HEADER_EMAIL_ADDRESS, the address rows and CHANGE_EMAIL are inserted before FOOTER. A
        // non-mobile reward with two addresses yields [HEADER_EMAIL_ADDRESS, EMAIL_ADDRESS_1,
        // EMAIL_ADDRESS_2, CHANGE_EMAIL, FOOTER].
        if (mReward.isMobile()) {

            // add mobile redemption list items
            mListItems.add(LIST_ITEM_HEADER_FULFILLMENT);
            mListItems.add(LIST_ITEM_MOBILE);

            if (mReward.isPrint()) {
                mListItems.add(LIST_ITEM_EMAIL);
            }
        }

        if ((!mReward.isMobile()) || mEmailRedemption) {

            // add email list items
            mListItems.add(LIST_ITEM_HEADER_EMAIL_ADDRESS);

            // With no stored addresses, only the header and the change-email row appear. Addresses
            // beyond the second are never listed.
            if (!mReward.getFulfillment().getEmails().isEmpty()) {
                mListItems.add(LIST_ITEM_EMAIL_ADDRESS_1);

                if (mReward.getFulfillment().getEmails().size() > 1) {
                    mListItems.add(LIST_ITEM_EMAIL_ADDRESS_2);
                }
            }

            mListItems.add(LIST_ITEM_CHANGE_EMAIL);
        }

        // add footer
        mListItems.add(LIST_ITEM_FOOTER);
    }

    private void setTitle() {
        if (getActivity() != null) {
            getActivity().setTitle(getString(R.string.reward_email_title));
        }
    }

    private void updateUI() {
        updateAdapter();
    }

    /**
     * Does nothing while the fragment is detached. During a transition it only records that a
     * refresh is owed.
     */
    private void updateAdapter() {
        if (isAdded()) {
            if (!mFragmentAnimating) {

                mRefreshAdapter = false;

                // The first call creates the adapter over the shared list. Later calls either
                // re-attach the adapter to a recreated RecyclerView or just notify it of changes.
                if (mAdapter == null) {
                    mAdapter = new EmailAdapter(mListItems);
                    mRecyclerView.setAdapter(mAdapter);
                } else if (mRecyclerView.getAdapter() == null) {
                    mAdapter.setListItems(mListItems);
                    mRecyclerView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                mRefreshAdapter = true;
            }
        }
    }

    //endregion

    //region activities, fragments, dialogs

    private void showContactInfo() {
        // The cast requires the host to be a BottomNavActivity. The back stack is cleared first,
        // so the profile tab opens from a clean state.
        BottomNavActivity activity = (BottomNavActivity) getActivity();

        // show profile
        clearBackStack();
        MeFragment meFragment = MeFragment.newInstance(null, 0, 0,
                true, false, false, false, false, false,
                false, false, false, false, false,
                false, false, false, false, false,
                false, false, false, false, false,
                false, false, false, false, false,
                false, false, false, false, false,
                false, false, false, false, false,
                false, false, false);

        if (activity != null) {
            activity.changeBottomNavFragment(meFragment);
        }
    }

    /**
     * Built once on the first call and reused on later calls.
     */
    private void showMobileRedemptionDialog() {
        if (mMobileRedemptionDialog == null) {
            if (getActivity() != null) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setTitle(getString(R.string.reward_email_alert_title_mobile_redemption));
                alertDialogBuilder.setMessage(getString(R.string.reward_email_alert_message_mobile_redemption, String.valueOf(4)));
                alertDialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialogInterface, int i) {

                        // Cancelling removes the mobile check mark. mEmailRedemption was already
                        // set to false when the row was tapped.
                        if (mMobileView != null) {
                            mMobileView.getCheckImageView().setVisibility(View.INVISIBLE);
                        }
                    }
                });

                alertDialogBuilder.setPositiveButton(getString(R.string.global_button_label_redeem), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialogInterface, int i) {

                        // save redemption info on reward
                        mReward.getFulfillment().setSelectedMobile(true);
                        mReward.getFulfillment().selectEmail(-1);

                        // redeem reward
                        redeemReward();
                    }
                });

                // create dialog
                mMobileRedemptionDialog = alertDialogBuilder.create();
            }
        }

        // show dialog
        mMobileRedemptionDialog.show();
    }

    /**
     * Built fresh on every call. When getRewardType returns 2, the title, message and positive
     * button use the drawing strings; otherwise they use the redeem strings.
     */
    private void showEmailRedemptionDialog() {
        if (getActivity() != null) {

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

            if (mReward.getRewardType() == 2) {
                alertDialog.setTitle(getString(R.string.global_alert_title_enter_drawing));
                alertDialog.setMessage(getString(R.string.global_alert_message_enter_drawing, mReward.getNameSpanned(), Format.get().points(mReward.getPoints())));
            } else {
                alertDialog.setTitle(getString(R.string.global_alert_title_redeem_reward));
                alertDialog.setMessage(getString(R.string.global_alert_message_redeem_reward, mReward.getNameSpanned(), Format.get().points(mReward.getPoints())));
            }

            alertDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    // Resets the email choice and hides both address check marks. The list is not
                    // rebuilt here, so the address rows stay on screen until the next
                    // updateSectionsAndTitles call, such as in onResume.
                    mEmailRedemption = false;
                    mSelectedEmail = -1;

                    if (mEmail1View != null) {
                        mEmail1View.getCheckImageView().setVisibility(View.INVISIBLE);
                    }

                    if (mEmail2View != null) {
                        mEmail2View.getCheckImageView().setVisibility(View.INVISIBLE);
                    }
                }
            });

            alertDialog.setPositiveButton(mReward.getRewardType() == 2 ? getString(R.string.global_button_label_enter) : getString(R.string.global_button_label_redeem), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {

                    // save redemption info on reward
                    mReward.getFulfillment().setSelectedMobile(false);
                    mReward.getFulfillment().selectEmail(mSelectedEmail);

                    redeemReward();
                }
            });

            alertDialog.show();
        }
    }

    /**
     * The dialog is created once, but its message is chosen on every call. The message starts as a
     * default string picked by reward type, and is replaced by the message on User's stored
     * redemption error when one exists.
     */
    private void showErrorRedeemingDialog() {
        if (getActivity() != null) {
            if (mErrorRedeemingDialog == null) {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog.setTitle(getString(R.string.global_alert_title_error));
                alertDialog.setPositiveButton(android.R.string.ok, null);

                mErrorRedeemingDialog = alertDialog.create();
            }

            String message = "";

            if (mReward.getRewardType() == 2) {
                message = getString(R.string.global_alert_message_error_entering_drawing);
            } else {
                message = getString(R.string.global_alert_message_error_redeeming_reward);
            }

            // Both the error object and its message must be non-null to override the default text.
            if (User.get(getActivity()).getErrorRedeemingReward() != null) {
                if (User.get(getActivity()).getErrorRedeemingReward().getMessage() != null) {
                    message = User.get(getActivity()).getErrorRedeemingReward().getMessage();
                }
            }

            // set message
            mErrorRedeemingDialog.setMessage(message);

            // show dialog
            mErrorRedeemingDialog.show();
        }
    }

    /**
     * Shows the progress dialog variant that matches the reward type, then asks User to redeem.
     * The outcome is handled by the two EventBus subscribers below, each of which hides the
     * progress dialog.
     */
    private void redeemReward() {
        if (getActivity() != null) {
            if (mReward.getRewardType() == 2) {
                mSystemActivityDialog.showEntering(true);
            } else {
                mSystemActivityDialog.showRedeeming(true);
            }

            // redeem reward
            User.get(getActivity()).redeemReward(getActivity(), mReward);
        }
    }

    /**
     * Runs on the main thread, so it can update dialogs and navigate. The reward is saved locally
     * only when mobile delivery was chosen, and then RewardRedeemedFragment is shown for it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedeemedRewardMessage(User.RedeemedRewardMessage message) {

        if (mReward.getFulfillment().isSelectedMobile()) {
            Rewards.get(getActivity()).saveRewardLocally(getActivity(), mReward);
        }

        // hide system activity dialog
        mSystemActivityDialog.hide();

        // show fragment
        showFragment(RewardRedeemedFragment.newInstance(mReward), true);
    }

    /**
     * Hides the progress dialog and shows the error dialog, leaving the user on this screen to try
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToRedeemRewardMessage(User.FailedToRedeemRewardMessage message) {

        // hide system activity dialog
        mSystemActivityDialog.hide();

        // show error
        showErrorRedeemingDialog();
    }

    //endregion

    //region view holders

    private abstract static class EmailHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Every row routes taps to onClick. This base version does nothing, and the footer and
         * headers also mark their rows non-clickable.
         */
        private EmailHolder(LayoutInflater inflater, ViewGroup parent, int layout) {
            super(inflater.inflate(layout, parent, false));

            // set item click listener
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * A non-clickable spacer row at the end of the list.
     */
    private class FooterViewHolder extends EmailHolder {

        private FooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, R.layout.list_item_footer);

            // make view unclickable
            itemView.setClickable(false);
        }

        private void bind() {

        }
    }

    /**
     * The header text is fixed once at construction, chosen by reason: fulfillment headers get the
     * "use now" text, and email headers get a drawing or reward text depending on reward type.
     * Because holders are cached, the text never changes for the life of the view.
     */
    private class HeaderViewHolder extends EmailHolder {

        private HeaderViewHolder(LayoutInflater inflater, ViewGroup parent, int reason) {
            super(inflater, parent, R.layout.list_item_header);

            // get views
            TextView textView = itemView.findViewById(R.id.list_header_textview);
            itemView.setClickable(false);
            textView.setClickable(false);

            // configure views based on reason
            switch (reason) {

                case LIST_ITEM_HEADER_FULFILLMENT:
                    textView.setText(getString(R.string.reward_email_textview_header_use_now));
                    break;

                case LIST_ITEM_HEADER_EMAIL_ADDRESS:
                    // configure text view based on reward type
                    if (mReward.getRewardType() == 2) {
                        textView.setText(getString(R.string.reward_email_textview_header_email_drawing));
                    } else {
                        textView.setText(getString(R.string.reward_email_textview_header_email_reward));
                    }
                    break;
            }
        }

        private void bind() {

        }
    }

    /**
     * A title row with a check mark. The check image is tinted with the primary color and starts
     * hidden. mListItem decides both the title and what a tap does. The address rows read entries
     * 0 and 1 of the fulfillment's email list, which updateSectionsAndTitles only adds when those
     * entries exist.
     */
    private class TitleImageViewHolder extends EmailHolder {

        // views
        private final ImageView mCheckImageView;

        /**
         * Holds the list-item code this row was built for, which onClick switches on.
         */
        private int mListItem;

        private TitleImageViewHolder(LayoutInflater inflater, ViewGroup parent, int listItem) {
            super(inflater, parent, R.layout.list_item_title_image);

            mListItem = listItem;

            // get views
            TextView titleTextView = itemView.findViewById(R.id.title_textview);
            mCheckImageView = itemView.findViewById(R.id.image_imageview);

            // tint check image view
            mCheckImageView.setImageResource(R.drawable.ic_checkmark);
            mCheckImageView.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null), PorterDuff.Mode.SRC_IN);
            mCheckImageView.setVisibility(View.INVISIBLE);

            mListItem = listItem;

            // configure view based on reason
            switch (listItem) {

                case LIST_ITEM_MOBILE:
                    titleTextView.setText(getString(R.string.reward_email_textview_label_sure));
                    break;

                case LIST_ITEM_EMAIL:
                    titleTextView.setText(getString(R.string.reward_email_textview_label_email_it_to_me));
                    break;

                case LIST_ITEM_EMAIL_ADDRESS_1:
                    titleTextView.setText(mReward.getFulfillment().getEmails().get(0));
                    break;

                case LIST_ITEM_EMAIL_ADDRESS_2:
                    titleTextView.setText(mReward.getFulfillment().getEmails().get(1));
                    break;

                case LIST_ITEM_CHANGE_EMAIL:
                    titleTextView.setText(getString(R.string.reward_email_textview_label_change_my_email));
                    break;
            }
        }

        @Override
        public void onClick(View view) {

            // handle click based on view type
            switch (mListItem) {

                // Moves the check mark from the email row to this row, drops the address section
                // by rebuilding the list with mEmailRedemption set to false, and then asks for
                // confirmation.
                case LIST_ITEM_MOBILE:

                    // set views
                    mCheckImageView.setVisibility(View.VISIBLE);

                    if (mEmailView != null) {
                        mEmailView.getCheckImageView().setVisibility(View.INVISIBLE);
                    }

                    mEmailRedemption = false;

                    // refresh ui and show mobile redemption dialog
                    updateSectionsAndTitles();
                    updateUI();
                    showMobileRedemptionDialog();
                    break;

                // Moves the check mark from the mobile row to this row and reveals the address
                // section. No dialog opens until an address is picked.
                case LIST_ITEM_EMAIL:

                    // set views
                    mCheckImageView.setVisibility(View.VISIBLE);

                    if (mMobileView != null) {
                        mMobileView.getCheckImageView().setVisibility(View.INVISIBLE);
                    }

                    // enable email redemption and refresh ui
                    mEmailRedemption = true;
                    updateSectionsAndTitles();
                    updateUI();
                    break;

                // Selects index 0, clears the other address and change-email marks, and opens the
                // confirmation dialog.
                case LIST_ITEM_EMAIL_ADDRESS_1:

                    // set views
                    mCheckImageView.setVisibility(View.VISIBLE);

                    if (mEmail2View != null) {
                        mEmail2View.getCheckImageView().setVisibility(View.INVISIBLE);
                    }

                    if (mChangeEmailView != null) {
                        mChangeEmailView.getCheckImageView().setVisibility(View.INVISIBLE);
                    }

                    // update email
                    mSelectedEmail = 0;

                    showEmailRedemptionDialog();
                    break;

                // Same as the first address row, but with index 1.
                case LIST_ITEM_EMAIL_ADDRESS_2:

                    // set views
                    mCheckImageView.setVisibility(View.VISIBLE);

                    if (mEmail1View != null) {
                        mEmail1View.getCheckImageView().setVisibility(View.INVISIBLE);
                    }

                    if (mChangeEmailView != null) {
                        mChangeEmailView.getCheckImageView().setVisibility(View.INVISIBLE);
                    }

                    // update email
                    mSelectedEmail = 1;

                    showEmailRedemptionDialog();
                    break;

                // Clears any chosen address, resetting the index to -1, and navigates to the
                // profile screen instead of redeeming.
                case LIST_ITEM_CHANGE_EMAIL:

                    // set views
                    mCheckImageView.setVisibility(View.VISIBLE);

                    if (mEmail1View != null) {
                        mEmail1View.getCheckImageView().setVisibility(View.INVISIBLE);
                    }

                    if (mEmail2View != null) {
                        mEmail2View.getCheckImageView().setVisibility(View.INVISIBLE);
                    }

                    // reset selected email
                    mSelectedEmail = -1;

                    showContactInfo();
                    break;
            }
        }

        private void bind() {

        }

        /**
         * Used by sibling rows and dialog listeners to hide this row's check mark.
         */
        ImageView getCheckImageView() {
            return mCheckImageView;
        }
    }

    //endregion

    //region adapters

    private class EmailAdapter extends RecyclerView.Adapter<EmailHolder> {

        /**
         * The same object as the fragment's mListItems unless setListItems re-points it.
         */
        private List<Integer> mListItems;

        private EmailAdapter(List<Integer> listItems) {
            mListItems = listItems;
        }

        /**
         * Returns the cached holder for the type, creating it on first use. Since each type occurs
         * at most once in the list, no two positions need the same holder.
         */
        @Override
        public EmailHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // inflate the views
            LayoutInflater inflater = LayoutInflater.from(getActivity());

            switch (viewType) {

                case (RECYCLER_VIEW_TYPE_HEADER_FULFILLMENT):
                    if (mHeaderFulfillmentView == null) {
                        mHeaderFulfillmentView = new HeaderViewHolder(inflater, parent, LIST_ITEM_HEADER_FULFILLMENT);
                    }

                    return mHeaderFulfillmentView;

                case (RECYCLER_VIEW_TYPE_MOBILE):
                    if (mMobileView == null) {
                        mMobileView = new TitleImageViewHolder(inflater, parent, LIST_ITEM_MOBILE);
                    }

                    return mMobileView;

                case (RECYCLER_VIEW_TYPE_EMAIL):
                    if (mEmailView == null) {
                        mEmailView = new TitleImageViewHolder(inflater, parent, LIST_ITEM_EMAIL);
                    }

                    return mEmailView;

                case (RECYCLER_VIEW_TYPE_HEADER_EMAIL_ADDRESS):
                    if (mHeaderEmailView == null) {
                        mHeaderEmailView = new HeaderViewHolder(inflater, parent, LIST_ITEM_HEADER_EMAIL_ADDRESS);
                    }

                    return mHeaderEmailView;

                case (RECYCLER_VIEW_TYPE_EMAIL_ADDRESS_1):
                    if (mEmail1View == null) {
                        mEmail1View = new TitleImageViewHolder(inflater, parent, LIST_ITEM_EMAIL_ADDRESS_1);
                    }

                    return mEmail1View;

                case (RECYCLER_VIEW_TYPE_EMAIL_ADDRESS_2):
                    if (mEmail2View == null) {
                        mEmail2View = new TitleImageViewHolder(inflater, parent, LIST_ITEM_EMAIL_ADDRESS_2);
                    }

                    return mEmail2View;

                case (RECYCLER_VIEW_TYPE_CHANGE_EMAIL):
                    if (mChangeEmailView == null) {
                        mChangeEmailView = new TitleImageViewHolder(inflater, parent, LIST_ITEM_CHANGE_EMAIL);
                    }

                    return mChangeEmailView;

                case (RECYCLER_VIEW_TYPE_FOOTER):
                // Unknown view types fall back to the footer.
                default:
                    if (mFooterView == null) {
                        mFooterView = new FooterViewHolder(inflater, parent);
                    }

                    return mFooterView;
            }
        }

        /**
         * Dispatches through the fragment's cached holder fields rather than the holder argument.
         * Every bind method is empty, so all row content is set when the holder is constructed.
         */
        @Override
        public void onBindViewHolder(EmailHolder holder, int position) {

            switch (mListItems.get(position)) {

                case LIST_ITEM_HEADER_FULFILLMENT:
                    mHeaderFulfillmentView.bind();
                    break;

                case LIST_ITEM_MOBILE:
                    mMobileView.bind();
                    break;

                case LIST_ITEM_EMAIL:
                    mEmailView.bind();
                    break;

                case LIST_ITEM_HEADER_EMAIL_ADDRESS:
                    mHeaderEmailView.bind();
                    break;

                case LIST_ITEM_EMAIL_ADDRESS_1:
                    mEmail1View.bind();
                    break;

                case LIST_ITEM_EMAIL_ADDRESS_2:
                    mEmail2View.bind();
                    break;

                case LIST_ITEM_CHANGE_EMAIL:
                    mChangeEmailView.bind();
                    break;

                case LIST_ITEM_FOOTER:
                default:
                    mFooterView.bind();
                    break;
            }
        }

        @Override
        public int getItemCount() {

            // One row per list-item code.
            return mListItems.size();
        }

        /**
         * Maps list-item codes to view types; unknown codes map to the footer type.
         */
        @Override
        public int getItemViewType(int position) {

            int type;

            switch (mListItems.get(position)) {

                case LIST_ITEM_HEADER_FULFILLMENT:
                    type = RECYCLER_VIEW_TYPE_HEADER_FULFILLMENT;
                    break;

                case LIST_ITEM_MOBILE:
                    type = RECYCLER_VIEW_TYPE_MOBILE;
                    break;

                case LIST_ITEM_EMAIL:
                    type = RECYCLER_VIEW_TYPE_EMAIL;
                    break;

                case LIST_ITEM_HEADER_EMAIL_ADDRESS:
                    type = RECYCLER_VIEW_TYPE_HEADER_EMAIL_ADDRESS;
                    break;

                case LIST_ITEM_EMAIL_ADDRESS_1:
                    type = RECYCLER_VIEW_TYPE_EMAIL_ADDRESS_1;
                    break;

                case LIST_ITEM_EMAIL_ADDRESS_2:
                    type = RECYCLER_VIEW_TYPE_EMAIL_ADDRESS_2;
                    break;

                case LIST_ITEM_CHANGE_EMAIL:
                    type = RECYCLER_VIEW_TYPE_CHANGE_EMAIL;
                    break;

                case LIST_ITEM_FOOTER:
                default:
                    type = RECYCLER_VIEW_TYPE_FOOTER;
                    break;
            }

            return type;
        }

        /**
         * Called by updateAdapter before the adapter is re-attached to a recreated RecyclerView.
         */
        void setListItems(List<Integer> listItems) {
            mListItems = listItems;
        }
    }

    //endregion

    //region tag

    @Override
    public String getTAG() {

        return TAG;
    }

    //endregion
}
