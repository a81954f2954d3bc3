/*
 * Shows a scrolling form where the user enters a mailing address, a phone number and an email for
 * a reward, then validates it, checks the address with USPS, asks for confirmation and redeems.
 * The reward arrives through fragment arguments, and its fulfillment is edited in a separate
 * Fulfillment object that the row view holders write into as the user types. checkToRedeem checks
 * the fields in a fixed order, scrolls to the first bad row and points a callout at it. When every
 * check passes it starts an address check. That result, like the redeem result, comes back as
 * EventBus messages handled on the main thread. The recycler adapter is created only once any
 * enter animation has ended, and each row's view holder is cached in a fragment field so the
 * validation code can reach its views.
 */
package com.peldaria.qummute.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Calendar;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.FormCheck;
import com.peldaria.qummute.model.Fulfillment;
import com.peldaria.qummute.model.Reward;
import com.peldaria.qummute.model.Rewards;
import com.peldaria.qummute.model.States;
import com.peldaria.qummute.model.USPS;
import com.peldaria.qummute.model.User;
import com.peldaria.qummute.view.BaseEditText;
import com.peldaria.qummute.view.BaseSpinner;
import com.peldaria.qummute.view.BaseSpinnerAdapter;
import com.peldaria.qummute.view.BaseTextViewButton;
import com.peldaria.qummute.view.CalloutView;
import com.peldaria.qummute.view.Format;
import com.peldaria.qummute.view.SystemActivityDialog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Needs a reward argument from newInstance: onCreate builds mFulfillment from
 * mReward.getFulfillment(), and most methods read mReward directly, so a fragment created without
 * a reward fails in onCreate. It is registered on EventBus from onCreateView to onDestroyView, so
 * the address and redeem messages reach it only while its view exists.
 */
public class RewardMailFragment extends BaseFragment {
    /**
     * Returned by getTAG so the base fragment can identify this screen.
     */
    public static final String TAG = "QM_RewardMailFragment";
    private static final String ARGUMENT_REWARD = "reward";
    /**
     * Row identifiers kept in mListItems in display order. positionForListItem searches that list
     * for one of them to find the row's adapter position, and getItemViewType maps each one to a
     * view type.
     */
    private static final int LIST_ITEM_MAIL_HEADER = 1;
    private static final int LIST_ITEM_MAIL_NAME = 2;
    private static final int LIST_ITEM_MAIL_STREET = 3;
    private static final int LIST_ITEM_MAIL_APARTMENT = 4;
    private static final int LIST_ITEM_MAIL_CITY = 5;
    private static final int LIST_ITEM_MAIL_STATE = 6;
    private static final int LIST_ITEM_MAIL_ZIP = 7;
    private static final int LIST_ITEM_MAIL_PHONE = 8;
    private static final int LIST_ITEM_MAIL_DELIVERY = 9;
    private static final int LIST_ITEM_EMAIL_HEADER = 10;
    private static final int LIST_ITEM_EMAIL = 11;
    private static final int LIST_ITEM_REDEEM_HEADER = 12;
    private static final int LIST_ITEM_REDEEM = 13;
    private static final int LIST_ITEM_FOOTER = 14;
    /**
     * Recycler view types. Each is its row identifier plus 10; for example LIST_ITEM_MAIL_ZIP (7)
     * maps to 17 in getItemViewType. Every type occurs at most once in the list, which lets
     * onCreateViewHolder cache one holder per type.
     */
    private static final int RECYCLER_VIEW_TYPE_MAIL_HEADER = 11;
    private static final int RECYCLER_VIEW_TYPE_MAIL_NAME = 12;
    private static final int RECYCLER_VIEW_TYPE_MAIL_STREET = 13;
    private static final int RECYCLER_VIEW_TYPE_MAIL_APARTMENT = 14;
    private static final int RECYCLER_VIEW_TYPE_MAIL_CITY = 15;
    private static final int RECYCLER_VIEW_TYPE_MAIL_STATE = 16;
    private static final int RECYCLER_VIEW_TYPE_MAIL_ZIP = 17;
    private static final int RECYCLER_VIEW_TYPE_MAIL_PHONE = 18;
    private static final int RECYCLER_VIEW_TYPE_MAIL_DELIVERY = 19;
    private static final int RECYCLER_VIEW_TYPE_EMAIL_HEADER = 20;
    private static final int RECYCLER_VIEW_TYPE_EMAIL = 21;
    private static final int RECYCLER_VIEW_TYPE_REDEEM_HEADER = 22;
    private static final int RECYCLER_VIEW_TYPE_REDEEM = 23;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 24;
    /**
     * Callout tags stored with setCalloutTag. Each show...Error method returns early when the
     * visible callout already carries its tag, so a repeated redeem attempt does not lay out the
     * same callout again.
     */
    private static final int ERROR_NAME_NOT_ENTERED = 1;
    private static final int ERROR_STREET_NOT_ENTERED = 9;
    private static final int ERROR_CITY_NOT_ENTERED = 10;
    private static final int ERROR_STATE_NOT_SELECTED = 11;
    private static final int ERROR_ZIP_INVALID = 12;
    private static final int ERROR_PHONE_NOT_ENTERED = 1;
    private static final int ERROR_PHONE_INVALID = 1;
    private static final int ERROR_EMAIL_NOT_SELECTED = 1;
    private RecyclerView mRecyclerView;
    /**
     * The same list object is handed to MailAdapter, so updateSectionsAndTitle refills it in place
     * and the adapter sees the new contents without getting a new list.
     */
    private List<Integer> mListItems;
    /**
     * Built once by showErrorRedeemingDialog and then reused; only its message is replaced on each
     * failure.
     */
    private AlertDialog mErrorRedeemingDialog;
    /**
     * Bottom sheet of email choices, built on first use by showEmailOptionsDialog and then only
     * shown or hidden. Its option texts therefore reflect the emails at the time it was built.
     */
    private BottomSheetDialog mEmailOptionsDialog;
    /**
     * Single error bubble shared by every field. It is re-pointed and re-constrained to whichever
     * row failed validation, and hidden by any touch or text change in the form.
     */
    private CalloutView mCalloutError;
    /**
     * Progress dialog shown during the address check and the redeem request. The EventBus result
     * handlers and onPause hide it, and onDestroyView dismisses it.
     */
    private SystemActivityDialog mSystemActivityDialog;
    private Reward mReward;
    /**
     * Working copy of the reward's fulfillment that the form rows edit. It is written back to
     * mReward only in redeemReward, just before the redeem request.
     */
    private Fulfillment mFulfillment;
    private Menu mOptionsMenu;
    /**
     * Menu item found after each inflate in updateOptionsMenu. The menu provider compares selected
     * items against it by identity.
     */
    private MenuItem mRedeemMenuItem;
    /**
     * Created on the first successful validation and kept afterwards, because the USPS result
     * handlers read its suggested address after verifyAddress finishes.
     */
    private USPS mUSPS;
    /**
     * Created on the first address mismatch and reused later. Both addresses are set again before
     * each show.
     */
    private AddressSelectionDialog mAddressSelectDialog;
    private AlertDialog mInvalidMailingAddressDialog;
    /**
     * Null until updateAdapter creates it. onDestroyView clears it so that a recreated view gets a
     * fresh adapter on the next onResume.
     */
    private MailAdapter mAdapter;
    /**
     * Row holders filled in lazily by MailAdapter.onCreateViewHolder, one per row. The error
     * methods and the email sheet read them, so each is null until its row has been created and
     * again after onDestroyView.
     */
    private HeaderViewHolder mMailHeaderView;
    private TitleTextInputViewHolder mMailNameView;
    private TitleTextInputViewHolder mMailStreetView;
    private TitleTextInputViewHolder mMailApartmentView;
    private TitleTextInputViewHolder mMailCityView;
    private TitleSpinnerViewHolder mMailStateView;
    private TitleTextInputViewHolder mMailZipView;
    private TitleTextInputViewHolder mMailPhoneView;
    private TitleTextViewHolder mMailDeliveryView;
    private HeaderViewHolder mEmailHeaderView;
    private TitleTextButtonViewHolder mEmailView;
    private HeaderViewHolder mRedeemHeaderView;
    private ButtonViewHolder mRedeemView;
    private FooterViewHolder mFooterView;
    /**
     * Used only as a focus sink: clearFormFocus requests focus on it so the edit texts give up
     * focus.
     */
    private TextView mEmptyListTextView;
    /**
     * True between the start and end of the fragment transition animation. updateAdapter defers
     * creating the adapter while it is set.
     */
    private boolean mFragmentAnimating;
    /**
     * Set when updateAdapter was called during an animation, so that onAnimationEnd retries the
     * adapter creation.
     */
    private boolean mRefreshAdapter;

    /**
     * Packs the reward into the arguments bundle as a Serializable so it survives fragment
     * recreation. onCreate reads it back under the same key.
     */
    public static RewardMailFragment newInstance(Reward reward) {
        Bundle args = new Bundle();
        // A null reward leaves the key absent, and onCreate then fails when it builds the
        // fulfillment.
        if (reward != null) {
            args.putSerializable(ARGUMENT_REWARD, reward);
        }
        RewardMailFragment fragment = new RewardMailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null) {
            // The reward is read back from the arguments on every creation, including recreation
            // by the system, so mReward always comes from the bundle.
            if(args.containsKey(ARGUMENT_REWARD)) mReward = (Reward) args.getSerializable(ARGUMENT_REWARD);
        }
        mListItems = new ArrayList<>();
        // The Fulfillment is built from the reward's fulfillment, so form edits stay in
        // mFulfillment until redeemReward writes them back.
        mFulfillment = new Fulfillment(mReward.getFulfillment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Registration is tied to the view: onDestroyView unregisters, so the @Subscribe handlers
        // only run while the view and its row holders can exist.
        EventBus.getDefault().register(this);
        View v = inflater.inflate(AppResources.layout.fragment_recyclerview, container, false);
        matchActivityBackgroundColor(v);
        mRecyclerView = v.findViewById(AppResources.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        SwipeRefreshLayout refreshLayout = v.findViewById(AppResources.id.swipe_container);
        // The shared recycler layout contains a swipe container. It is disabled here so pulling
        // down on the form does nothing.
        refreshLayout.setEnabled(false);
        mEmptyListTextView = v.findViewById(AppResources.id.empty_text_view);
        mSystemActivityDialog = new SystemActivityDialog(getActivity());
        mCalloutError = new CalloutView(getActivity(), 1);
        // The provider is bound to the view lifecycle at CREATED, so it is removed with the view.
        // onCreateMenu keeps the menu so that updateOptionsMenu can rebuild it later from
        // onResume.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                mOptionsMenu = menu;
                updateOptionsMenu();
            }

            @Override public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                // Only the redeem item is handled. It runs the same validation path as the form's
                // redeem button and the phone field's Done action.
                if(menuItem == mRedeemMenuItem) { checkToRedeem(); return true; }
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);
        return v;
    }

    /**
     * Returns early until both an activity and a menu exist; onCreateMenu and onResume each call
     * it, so whichever runs last fills the menu. Clearing first keeps repeated calls from stacking
     * duplicate items.
     */
    private void updateOptionsMenu() {
        if(getActivity() == null || mOptionsMenu == null) return;
        mOptionsMenu.clear();
        //inflate main menu
        getActivity().getMenuInflater().inflate(AppResources.menu.single_option, mOptionsMenu);
        mRedeemMenuItem = mOptionsMenu.findItem(AppResources.id.menu_item1);
        //update menu
        if(mReward.getRewardType() == 2) {
            mRedeemMenuItem.setTitle(getString(AppResources.string.global_button_label_enter));
        } else {
            mRedeemMenuItem.setTitle(getString(AppResources.string.global_button_label_redeem));
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (nextAnim > 0) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation animation) {
                    mFragmentAnimating = true;
                }
                @Override public void onAnimationEnd(Animation animation) {
                    mFragmentAnimating = false;
                    // Creates the adapter that updateAdapter skipped while the animation ran.
                    if(mRefreshAdapter) {
                        updateAdapter();
                    }
                }
                @Override public void onAnimationRepeat(Animation animation) {}
            });
            return animation;
        }
        // Without an animation resource mFragmentAnimating stays false, so updateAdapter creates
        // the adapter at once.
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onResume() {
        super.onResume();
        showActionBar();
        updateOptionsMenu();
        setTitle();
        updateSectionsAndTitle();
        updateUI();
    }

    @Override
    public void onPause() {
        // Hides the callout and the progress dialog so neither stays on screen over another
        // fragment.
        super.onPause();
        mCalloutError.hide();
        mSystemActivityDialog.hide();
    }

    @Override
    public void onDestroyView() {
        // Drops every cached row holder along with the adapter. Otherwise a recreated view would
        // get holders whose item views belong to the destroyed RecyclerView, because
        // onCreateViewHolder reuses any non-null field.
        super.onDestroyView();
        mMailHeaderView = null;
        mMailNameView = null;
        mMailStreetView = null;
        mMailApartmentView = null;
        mMailCityView = null;
        mMailStateView = null;
        mMailZipView = null;
        mMailPhoneView = null;
        mMailDeliveryView = null;
        mEmailHeaderView = null;
        mEmailView = null;
        mRedeemHeaderView = null;
        mRedeemView = null;
        mFooterView = null;
        mAdapter = null;
        // Dismissed rather than hidden, since the view it belongs to is going away.
        mSystemActivityDialog.dismiss();
        // Pairs with the register call in onCreateView. After this, address or redeem results that
        // arrive while the view is gone are not delivered here.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Gives every row title a fixed width of 85 scaled units, so the value column starts at the
     * same x in each row.
     */
    private void configureTitle(TextView title) {
        int titleWidth = (int) Device.scaledDimension(85.0f);
        ViewGroup.LayoutParams layoutParams = title.getLayoutParams();
        layoutParams.width = titleWidth;
        title.setLayoutParams(layoutParams);
        //align to view start
        title.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
    }

    /**
     * Adds a 6-unit scaled left inset to the value text and clears the other sides.
     */
    private void configureButtonPadding(TextView textButton) {
        int leftPadding = (int) Device.scaledDimension(6.0f);
        textButton.setPadding(leftPadding, 0, 0, 0);
    }

    /**
     * Rebuilds the row order from scratch. A reward of type 2 gets 13 rows and any other type gets
     * 14, the difference being the delivery row.
     */
    private void updateSectionsAndTitle() {
        mListItems.clear();
        mListItems.add(LIST_ITEM_MAIL_HEADER);
        mListItems.add(LIST_ITEM_MAIL_NAME);
        mListItems.add(LIST_ITEM_MAIL_STREET);
        mListItems.add(LIST_ITEM_MAIL_APARTMENT);
        mListItems.add(LIST_ITEM_MAIL_CITY);
        mListItems.add(LIST_ITEM_MAIL_STATE);
        mListItems.add(LIST_ITEM_MAIL_ZIP);
        mListItems.add(LIST_ITEM_MAIL_PHONE);
        // The delivery estimate row is left out for reward type 2. This shifts every later row up
        // by one, so the email row is at position 9 instead of 10.
        if(mReward.getRewardType() != 2) {
            mListItems.add(LIST_ITEM_MAIL_DELIVERY);
        }
        mListItems.add(LIST_ITEM_EMAIL_HEADER);
        mListItems.add(LIST_ITEM_EMAIL);
        mListItems.add(LIST_ITEM_REDEEM_HEADER);
        mListItems.add(LIST_ITEM_REDEEM);
        mListItems.add(LIST_ITEM_FOOTER);
    }

    private void setTitle() {
        if(getActivity() != null) {
            getActivity().setTitle(getString(AppResources.string.reward_mail_title));
        }
    }

    /**
     * Currently only refreshes the adapter; it is called from onResume after the rows are rebuilt.
     */
    private void updateUI() {
        updateAdapter();
    }

    /**
     * Creates the adapter once per view. It does nothing when the fragment is detached, when an
     * adapter already exists or when the row list is empty.
     */
    private void updateAdapter() {
        if(!isAdded()) return;
        // While the transition animation runs, only mRefreshAdapter is set, and onAnimationEnd
        // calls back here once the animation is done.
        if(mAdapter == null && mListItems != null && !mListItems.isEmpty()) {
            //after animations are complete
            if(!mFragmentAnimating) {
                //create adapter
                mAdapter = new MailAdapter(mListItems);
                //set recycler adapter
                mRecyclerView.setAdapter(mAdapter);
            } else {
                //refresh after animation completed
                mRefreshAdapter = true;
            }
        }
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onKeyboardDismissed(BaseEditText.KeyboardDismissed keyboardDismissed) {
        clearFormFocus();
    }

    /**
     * Clears focus from the form by giving it to the empty-list text view. It is called before
     * closing the keyboard and after the keyboard is dismissed.
     */
    private void clearFormFocus() {
        mEmptyListTextView.requestFocus();
    }

    /**
     * Builds the email bottom sheet on first call. Options one and two pick the first and second
     * stored email, and option three leaves for the contact screen. Later calls just show the
     * cached sheet.
     */
    private void showEmailOptionsDialog() {
        if (mEmailOptionsDialog == null) {
            View contentView = getLayoutInflater().inflate(AppResources.layout.dialog_bottom_sheet, mRecyclerView, false);
            LinearLayout layout1 = contentView.findViewById(AppResources.id.option1_layout);
            LinearLayout layout2 = contentView.findViewById(AppResources.id.option2_layout);
            LinearLayout layout3 = contentView.findViewById(AppResources.id.option3_layout);
            layout1.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    mEmailOptionsDialog.hide();
                    // Stores the choice in mFulfillment, which checkToRedeem reads for the
                    // missing-email check. The email row's button text is updated only if that row
                    // has been created.
                    mFulfillment.setSelectedEmail(mFulfillment.getEmails().get(0));
                    if(mEmailView != null) mEmailView.getTextViewButton().setText(mFulfillment.getSelectedEmail());
                }
            });
            layout2.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    mEmailOptionsDialog.hide();
                    mFulfillment.setSelectedEmail(mFulfillment.getEmails().get(1));
                    if(mEmailView != null) mEmailView.getTextViewButton().setText(mFulfillment.getSelectedEmail());
                }
            });
            // Does not change the selected email; it navigates away so the user can edit contact
            // details.
            layout3.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    mEmailOptionsDialog.hide();
                    showContactInfo();
                }
            });
            TextView headerView = contentView.findViewById(AppResources.id.header_textview);
            TextView view1 = contentView.findViewById(AppResources.id.option1_textview);
            TextView view2 = contentView.findViewById(AppResources.id.option2_textview);
            TextView view3 = contentView.findViewById(AppResources.id.option3_textview);
            ImageView image1 = contentView.findViewById(AppResources.id.option1_imageview);
            ImageView image2 = contentView.findViewById(AppResources.id.option2_imageview);
            ImageView image3 = contentView.findViewById(AppResources.id.option3_imageview);
            int iconColor = ResourcesCompat.getColor(getResources(), AppResources.color.colorBlack, null);
            image1.setImageResource(AppResources.drawable.ic_list_emails);
            image1.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
            image2.setImageResource(AppResources.drawable.ic_list_emails);
            image2.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
            image3.setImageResource(AppResources.drawable.ic_edit);
            image3.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
            headerView.setText(getString(AppResources.string.reward_mail_dialog_title));
            // With no emails both pick options are hidden and only the change option remains. With
            // one email only the second option is hidden, so a click can only reach index 0.
            if(mFulfillment.getEmails() != null && !mFulfillment.getEmails().isEmpty()) {
                view1.setText(mFulfillment.getEmails().get(0));
                if(mFulfillment.getEmails().size() > 1) {
                    view2.setText(mFulfillment.getEmails().get(1));
                } else {
                    layout2.setVisibility(View.GONE);
                }
            } else {
                layout1.setVisibility(View.GONE);
                layout2.setVisibility(View.GONE);
            }
            view3.setText(getString(AppResources.string.global_button_label_change_email));
            // The sheet needs an activity context. Expanding it fully shows all three options
            // without a drag.
            if (getActivity() != null) {
                mEmailOptionsDialog = new BottomSheetDialog(getActivity());
                mEmailOptionsDialog.setContentView(contentView);
                FrameLayout bottomSheet = mEmailOptionsDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        }
        // A cached sheet is reshown as built, with its option texts unchanged.
        mEmailOptionsDialog.show();
    }

    /**
     * Navigates to the contact screen by clearing the back stack and swapping the bottom
     * navigation fragment. It assumes the host activity is a BottomNavActivity, since it casts to
     * that type.
     */
    private void showContactInfo() {
        BottomNavActivity bottomNavActivity = (BottomNavActivity)getActivity();
        // The back stack is cleared before the swap, so this form is not returned to with the back
        // button.
        clearBackStack();
        MeFragment fragment = MeFragment.newInstance(null, 0, 0, true, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false);
        if (bottomNavActivity != null) {
            bottomNavActivity.changeBottomNavFragment(fragment);
        }
    }

    /**
     * Trims the text fields and writes the trimmed values back to their edit texts, then tests
     * name, street, city, state, zip, phone and email in that order. The first failure scrolls to
     * its row and shows a callout. When all pass, it creates the USPS helper if needed, shows the
     * checking dialog and calls verifyAddress, whose result arrives as a USPS EventBus message.
     */
    private void checkToRedeem() {
        //trim fields
        if(mFulfillment.getName() != null) mFulfillment.setName(mFulfillment.getName().trim());
        // updateEditText sets mForceChangeText, so the TextWatcher stores the trimmed text without
        // hiding a callout that may be about to appear.
        if(mMailNameView != null) {
            //update text
            mMailNameView.updateEditText(mFulfillment.getName());
        }
        boolean missingName = mFulfillment.getName().isEmpty();
        if(mFulfillment.getAddress().getAddress1() != null) mFulfillment.getAddress().setAddress1(mFulfillment.getAddress().getAddress1().trim());
        if(mMailStreetView != null) {
            //update text
            mMailStreetView.updateEditText(mFulfillment.getAddress().getAddress1());
        }
        boolean missingStreetAddress = mFulfillment.getAddress().getAddress1().isEmpty();
        if(mFulfillment.getAddress().getCity() != null) mFulfillment.getAddress().setCity(mFulfillment.getAddress().getCity().trim());
        if(mMailCityView != null) {
            //update text
            mMailCityView.updateEditText(mFulfillment.getAddress().getCity());
        }
        boolean missingCity = mFulfillment.getAddress().getCity().isEmpty();
        // The state is checked with FormCheck rather than for emptiness, because the spinner
        // writes a state only after a real user selection.
        boolean stateNotSelected = !FormCheck.validState(mFulfillment.getAddress().getState());
        if(mFulfillment.getAddress().getZip() != null) mFulfillment.getAddress().setZip(mFulfillment.getAddress().getZip().trim());
        if(mMailZipView != null) {
            //update text
            mMailZipView.updateEditText(mFulfillment.getAddress().getZip());
        }
        boolean zipInvalid = !FormCheck.validZip(mFulfillment.getAddress().getZip());
        // The phone is reduced to its digits before validation; for example an entry shown
        // formatted with spaces and punctuation is stored as its bare digits. The edit text is
        // then reset with those digits.
        if(mFulfillment.getPhone() != null) mFulfillment.setPhone(Format.get().numbersFromString(mFulfillment.getPhone().trim()));
        if(mMailPhoneView != null) {
            //update text
            mMailPhoneView.updateEditText(mFulfillment.getPhone());
        }
        boolean missingPhone = (mFulfillment.getPhone() == null || mFulfillment.getPhone().isEmpty());
        // Only a non-empty phone is format-checked, so missingPhone and invalidPhone are never
        // both true and the missing message takes precedence.
        boolean invalidPhone = (!missingPhone && !FormCheck.validPhoneNumber(mFulfillment.getPhone()));
        boolean missingEmail = (mFulfillment.getSelectedEmail() == null || mFulfillment.getSelectedEmail().isEmpty());
        // Only the first failing check in this chain shows a callout. For example, with the name
        // filled but both street and zip empty, the street error appears and the zip error waits
        // for the next attempt.
        if(missingName) {
            int scrollPosition = positionForListItem(LIST_ITEM_MAIL_NAME);
            // If the row is already fully on screen the callout can be anchored now. Otherwise its
            // view may not be laid out yet, so the error waits for the scroll to stop.
            if(positionCompletelyVisible(scrollPosition)) {
                //show error now
                showMissingNameError();
            } else {
                //scroll and wait to show error
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
                    // Fires on every scroll state change. The callout is shown only once scrolling
                    // is idle and the target row is fully visible. If the row is still partly
                    // hidden when scrolling stops, the listener stays attached and tries again on
                    // a later idle.
                    @Override public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if(scrollPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                            if(positionCompletelyVisible(scrollPosition)) {
                                //remove listener
                                mRecyclerView.removeOnScrollListener(this);
                                //show error now
                                showMissingNameError();
                            }
                        }
                    }
                });
                // The scroll starts only after the listener is attached, so the idle state at the
                // end of this scroll is seen.
                mRecyclerView.smoothScrollToPosition(scrollPosition);
            }
        } else if(missingStreetAddress) {
            // Same scroll-then-callout pattern as the name check, targeting the street row.
            int scrollPosition = positionForListItem(LIST_ITEM_MAIL_STREET);
            if(positionCompletelyVisible(scrollPosition)) {
                //show error now
                showMissingStreetAddressError();
            } else {
                //scroll and wait to show error
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
                    @Override public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if(scrollPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                            if(positionCompletelyVisible(scrollPosition)) {
                                //remove listener
                                mRecyclerView.removeOnScrollListener(this);
                                //show error now
                                showMissingStreetAddressError();
                            }
                        }
                    }
                });
                mRecyclerView.smoothScrollToPosition(scrollPosition);
            }
        } else if(missingCity) {
            // Targets the city row, which is reached only when the name and street are present.
            int scrollPosition = positionForListItem(LIST_ITEM_MAIL_CITY);
            if(positionCompletelyVisible(scrollPosition)) {
                //show error now
                showMissingCityError();
            } else {
                //scroll and wait to show error
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
                    @Override public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if(scrollPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                            if(positionCompletelyVisible(scrollPosition)) {
                                //remove listener
                                mRecyclerView.removeOnScrollListener(this);
                                //show error now
                                showMissingCityError();
                            }
                        }
                    }
                });
                mRecyclerView.smoothScrollToPosition(scrollPosition);
            }
        } else if(stateNotSelected) {
            // Targets the state spinner row. Its error closes the keyboard instead of focusing a
            // text field.
            int scrollPosition = positionForListItem(LIST_ITEM_MAIL_STATE);
            if(positionCompletelyVisible(scrollPosition)) {
                //show error now
                showMissingStateError();
            } else {
                //scroll and wait to show error
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
                    @Override public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if(scrollPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                            if(positionCompletelyVisible(scrollPosition)) {
                                //remove listener
                                mRecyclerView.removeOnScrollListener(this);
                                //show error now
                                showMissingStateError();
                            }
                        }
                    }
                });
                mRecyclerView.smoothScrollToPosition(scrollPosition);
            }
        } else if(zipInvalid) {
            // The zip check relies on FormCheck.validZip, so a zip that is present but malformed
            // also lands here.
            int scrollPosition = positionForListItem(LIST_ITEM_MAIL_ZIP);
            if(positionCompletelyVisible(scrollPosition)) {
                //show error now
                showZipInvalidError();
            } else {
                //scroll and wait to show error
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
                    @Override public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if(scrollPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                            if(positionCompletelyVisible(scrollPosition)) {
                                //remove listener
                                mRecyclerView.removeOnScrollListener(this);
                                //show error now
                                showZipInvalidError();
                            }
                        }
                    }
                });
                mRecyclerView.smoothScrollToPosition(scrollPosition);
            }
        } else if(missingPhone) {
            // The phone row is located the same way for the missing case and for the invalid case
            // below.
            int scrollPosition = positionForListItem(LIST_ITEM_MAIL_PHONE);
            if(positionCompletelyVisible(scrollPosition)) {
                //show error now
                showMissingPhoneError();
            } else {
                //scroll and wait to show error
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
                    @Override public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if(scrollPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                            if(positionCompletelyVisible(scrollPosition)) {
                                //remove listener
                                mRecyclerView.removeOnScrollListener(this);
                                //show error now
                                showMissingPhoneError();
                            }
                        }
                    }
                });
                mRecyclerView.smoothScrollToPosition(scrollPosition);
            }
        } else if(invalidPhone) {
            // Same row as the missing phone case; only the callout text differs.
            int scrollPosition = positionForListItem(LIST_ITEM_MAIL_PHONE);
            if(positionCompletelyVisible(scrollPosition)) {
                //show error now
                showPhoneInvalidError();
            } else {
                //scroll and wait to show error
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
                    @Override public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if(scrollPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                            if(positionCompletelyVisible(scrollPosition)) {
                                //remove listener
                                mRecyclerView.removeOnScrollListener(this);
                                //show error now
                                showPhoneInvalidError();
                            }
                        }
                    }
                });
                mRecyclerView.smoothScrollToPosition(scrollPosition);
            }
        } else if(missingEmail) {
            // The email row is last in the order, so the email callout appears only when every
            // mailing field is acceptable.
            int scrollPosition = positionForListItem(LIST_ITEM_EMAIL);
            if(positionCompletelyVisible(scrollPosition)) {
                //show error now
                showEmailNotSelectedError();
            } else {
                //scroll and wait to show error
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
                    @Override public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if(scrollPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                            if(positionCompletelyVisible(scrollPosition)) {
                                //remove listener
                                mRecyclerView.removeOnScrollListener(this);
                                //show error now
                                showEmailNotSelectedError();
                            }
                        }
                    }
                });
                mRecyclerView.smoothScrollToPosition(scrollPosition);
            }
        } else {
            //success, continue with checks and redeeming
            if(mUSPS == null) mUSPS = new USPS();
            //show dialog
            mSystemActivityDialog.showChecking(true);
            //verify the mailing address
            mUSPS.verifyAddress(getActivity(), mFulfillment.getAddress());
        }
    }

    /**
     * Handles a finished USPS check. A complete suggestion that matches the entered address goes
     * straight to confirmation. A different one opens the address selection dialog, and a missing
     * or partial suggestion shows an invalid-address alert.
     */
    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onUSPSAddressCheckDoneMessage(USPS.USPSAddressCheckDoneMessage message) {
        // A suggestion counts only when it exists and has city, state and zip. Anything less is
        // treated as an address USPS could not match.
        if(mUSPS.getSuggestedAddress() != null && mUSPS.getSuggestedAddress().getCity() != null && mUSPS.getSuggestedAddress().getState() != null && mUSPS.getSuggestedAddress().getZip() != null) {
            // The entered address is already acceptable, so the flow continues to confirmation
            // without asking the user.
            if(mFulfillment.getAddress().sameMailingAddress(mUSPS.getSuggestedAddress())) {
                //continue
                showMailRedemptionDialog();
            } else {
                //user needs to correct address
                mSystemActivityDialog.hide();
                // The progress dialog is hidden first so the selection dialog is not covered. Its
                // choice comes back as one of the two AddressSelectionDialog messages handled
                // below.
                if(mAddressSelectDialog == null) {
                    mAddressSelectDialog = new AddressSelectionDialog(getActivity());
                }
                mAddressSelectDialog.setOriginalAddress(mFulfillment.getAddress());
                mAddressSelectDialog.setSuggestedAddress(mUSPS.getSuggestedAddress());
                mAddressSelectDialog.show();
            }
        } else {
            // The user stays on the form to correct the address; the alert is built once and
            // reused.
            mSystemActivityDialog.hide();
            //show alert
            if(mInvalidMailingAddressDialog == null) {
                if(getActivity() != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(AppResources.string.global_alert_title_invalid_mailing_address));
                    builder.setMessage(getString(AppResources.string.global_alert_message_invalid_mailing_address));
                    builder.setPositiveButton(android.R.string.ok, null);
                    mInvalidMailingAddressDialog = builder.create();
                }
            }
            mInvalidMailingAddressDialog.show();
        }
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onUSPSAddressCheckFailedMessage(USPS.USPSAddressCheckFailedMessage message) {
        // A failed check does not block redemption; it goes on to confirmation with the address as
        // entered.
        showMailRedemptionDialog();
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onUSPSSelectOriginalAddressDoneMessage(AddressSelectionDialog.USPSSelectOriginalAddressDoneMessage message) {
        // The user kept the entered address, so mFulfillment is left as is.
        showMailRedemptionDialog();
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onUSPSSelectSuggestedAddressDoneMessage(AddressSelectionDialog.USPSSelectSuggestedAddressDoneMessage message) {
        //update mailing address
        mFulfillment.setAddress(mUSPS.getSuggestedAddress());
        //continue
        showMailRedemptionDialog();
    }

    /**
     * Hides the progress dialog, then asks for confirmation using the reward's name and formatted
     * point cost. The title and message use the enter wording for type 2 and the redeem wording
     * otherwise. Nothing happens unless the user presses the positive button.
     */
    private void showMailRedemptionDialog() {
        //hide loading system dialog
        mSystemActivityDialog.hide();
        if(getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            if(mReward.getRewardType() == 2) {
                builder.setTitle(getString(AppResources.string.global_alert_title_enter_drawing));
                builder.setMessage(getString(AppResources.string.global_alert_message_enter_drawing, mReward.getNameSpanned(), Format.get().points(mReward.getPoints())));
            } else {
                builder.setTitle(getString(AppResources.string.global_alert_title_redeem_reward));
                builder.setMessage(getString(AppResources.string.global_alert_message_redeem_reward, mReward.getNameSpanned(), Format.get().points(mReward.getPoints())));
            }
            builder.setNegativeButton(android.R.string.cancel, null);
            // The positive button label follows the same type 2 rule as the menu item and the form
            // button; pressing it starts the redeem request.
            builder.setPositiveButton(getString((mReward.getRewardType() == 2)? AppResources.string.global_button_label_enter : AppResources.string.global_button_label_redeem), new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    redeemReward();
                }
            });
            builder.show();
        }
    }

    /**
     * Copies the edited fulfillment into the reward, shows the matching progress message and sends
     * the request through User. The outcome arrives as a RedeemedRewardMessage or a
     * FailedToRedeemRewardMessage.
     */
    private void redeemReward() {
        if(getActivity() != null) {
            //update reward
            mReward.setFulfillment(mFulfillment);
            //update system dialog
            if(mReward.getRewardType() == 2) {
                mSystemActivityDialog.showEntering(true);
            } else {
                mSystemActivityDialog.showRedeeming(true);
            }
            //redeem reward
            User.get(getActivity()).redeemReward(getActivity(), mReward);
        }
    }

    /**
     * On success, the reward is saved locally when its fulfillment has isSelectedMobile set, and
     * the app moves on to the redeemed screen. The fulfillment tested here is the one set in
     * redeemReward.
     */
    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onRedeemedRewardMessage(User.RedeemedRewardMessage message) {
        //save reward locally when mobile fulfillment was selected
        if(mReward.getFulfillment().isSelectedMobile()) {
            Rewards.get(getActivity()).saveRewardLocally(getActivity(), mReward);
        }
        //hide dialog
        mSystemActivityDialog.hide();
        //show next fragment
        showFragment(RewardRedeemedFragment.newInstance(mReward), true);
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onFailedToRedeemRewardMessage(User.FailedToRedeemRewardMessage message) {
        //hide dialog
        mSystemActivityDialog.hide();
        //show error after this
        showErrorRedeemingDialog();
    }

    /**
     * Builds the error dialog once, then chooses its message on each failure: the server's message
     * when User holds a non-empty one, otherwise a default that depends on whether the reward is
     * type 2.
     */
    private void showErrorRedeemingDialog() {
        if(mErrorRedeemingDialog == null) {
            if(getActivity() != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(AppResources.string.global_alert_title_error));
                builder.setPositiveButton(android.R.string.ok, null);
                mErrorRedeemingDialog = builder.create();
            }
        }
        String errorMessage = (mReward.getRewardType() == 2)? getString(AppResources.string.global_alert_message_error_entering_drawing) : getString(AppResources.string.global_alert_message_error_redeeming_reward);
        // Falls back to the default text when there is no error object, no message or an empty
        // message.
        if(User.get(getActivity()).getErrorRedeemingReward() != null && User.get(getActivity()).getErrorRedeemingReward().getMessage() != null && !Objects.requireNonNull(User.get(getActivity()).getErrorRedeemingReward().getMessage()).isEmpty()) {
            errorMessage = User.get(getActivity()).getErrorRedeemingReward().getMessage();
        }
        mErrorRedeemingDialog.setMessage(errorMessage);
        mErrorRedeemingDialog.show();
    }

    /**
     * Focuses the name field and shows the keyboard, then anchors the callout notch inside the
     * field. The same steps are used for street, city, zip and phone, with their own text,
     * alignment and offsets.
     */
    private void showMissingNameError() {
        BaseEditText editText = mMailNameView.getEditText();
        if(!editText.hasFocus()) {
            mMailNameView.focusOnEditText();
        }
        // Focus is still applied before this return, so a repeated attempt moves the cursor back
        // to the field even though the callout is already up.
        if(mCalloutError.isVisible() && mCalloutError.getCalloutTag() == ERROR_NAME_NOT_ENTERED) {
            return;
        }
        mCalloutError.setText(getString(AppResources.string.global_callout_message_enter_name));
        mCalloutError.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        mCalloutError.setNotchPosition(11);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) editText.getLayoutParams();
        // The notch x is the field's left padding plus 4 scaled units. The y is the field's top
        // margin plus 15 scaled units, which places it inside the first line of the field.
        int pointX = editText.getPaddingLeft() + (int) Device.scaledDimension(4.0f);
        int pointY = layoutParams.topMargin + (int) Device.scaledDimension(15.0f);
        mCalloutError.pointNotchTo(pointX, pointY);
        mCalloutError.setCalloutTag(ERROR_NAME_NOT_ENTERED);
        //constrain with margins
        mCalloutError.constrainView(editText, ConstraintSet.START, mMailNameView.getConstraintLayout(), ConstraintSet.TOP, null, ConstraintSet.RIGHT, null, ConstraintSet.BOTTOM);
        //show
        mCalloutError.show(mMailNameView.getConstraintLayout());
    }

    /**
     * Same layout as the name error but bound to the street row and tag. It is reached only when
     * the name passed.
     */
    private void showMissingStreetAddressError() {
        BaseEditText editText = mMailStreetView.getEditText();
        if(!editText.hasFocus()) {
            mMailStreetView.focusOnEditText();
        }
        if(mCalloutError.isVisible() && mCalloutError.getCalloutTag() == ERROR_STREET_NOT_ENTERED) {
            return;
        }
        mCalloutError.setText(getString(AppResources.string.global_callout_message_enter_street));
        mCalloutError.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        mCalloutError.setNotchPosition(11);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) editText.getLayoutParams();
        int pointX = editText.getPaddingLeft() + (int) Device.scaledDimension(4.0f);
        int pointY = layoutParams.topMargin + (int) Device.scaledDimension(15.0f);
        mCalloutError.pointNotchTo(pointX, pointY);
        mCalloutError.setCalloutTag(ERROR_STREET_NOT_ENTERED);
        //constrain with margins
        mCalloutError.constrainView(editText, ConstraintSet.START, mMailStreetView.getConstraintLayout(), ConstraintSet.TOP, null, ConstraintSet.RIGHT, null, ConstraintSet.BOTTOM);
        //show
        mCalloutError.show(mMailStreetView.getConstraintLayout());
    }

    /**
     * Uses the city row's own constraint layout as both anchor parent and show target.
     */
    private void showMissingCityError() {
        BaseEditText editText = mMailCityView.getEditText();
        if(!editText.hasFocus()) {
            mMailCityView.focusOnEditText();
        }
        if(mCalloutError.isVisible() && mCalloutError.getCalloutTag() == ERROR_CITY_NOT_ENTERED) {
            return;
        }
        mCalloutError.setText(getString(AppResources.string.global_callout_message_enter_city));
        mCalloutError.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        mCalloutError.setNotchPosition(11);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) editText.getLayoutParams();
        int pointX = editText.getPaddingLeft() + (int) Device.scaledDimension(4.0f);
        int pointY = layoutParams.topMargin + (int) Device.scaledDimension(15.0f);
        mCalloutError.pointNotchTo(pointX, pointY);
        mCalloutError.setCalloutTag(ERROR_CITY_NOT_ENTERED);
        //constrain with margins
        mCalloutError.constrainView(editText, ConstraintSet.START, mMailCityView.getConstraintLayout(), ConstraintSet.TOP, null, ConstraintSet.RIGHT, null, ConstraintSet.BOTTOM);
        //show
        mCalloutError.show(mMailCityView.getConstraintLayout());
    }

    /**
     * The state row holds a spinner, not a text field, so focus is cleared and the keyboard closed
     * instead of focusing the input.
     */
    private void showMissingStateError() {
        BaseSpinner spinner = mMailStateView.getSpinner();
        //clear focus before closing keyboard
        clearFormFocus();
        //close keyboard
        closeKeyboard();
        if(mCalloutError.isVisible() && mCalloutError.getCalloutTag() == ERROR_STATE_NOT_SELECTED) {
            return;
        }
        mCalloutError.setText(getString(AppResources.string.global_callout_message_select_state));
        mCalloutError.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        mCalloutError.setNotchPosition(11);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) spinner.getLayoutParams();
        // The notch x is fixed at 60 scaled units rather than derived from padding, and the y
        // offset is 22 scaled units below the spinner's top margin.
        int pointX = (int) Device.scaledDimension(60.0f);
        int pointY = layoutParams.topMargin + (int) Device.scaledDimension(22.0f);
        mCalloutError.pointNotchTo(pointX, pointY);
        mCalloutError.setCalloutTag(ERROR_STATE_NOT_SELECTED);
        //constrain with margins
        mCalloutError.constrainView(spinner, ConstraintSet.START, mMailStateView.getConstraintLayout(), ConstraintSet.TOP, null, ConstraintSet.END, null, ConstraintSet.BOTTOM);
        //show
        mCalloutError.show(mMailStateView.getConstraintLayout());
    }

    /**
     * Points the callout at the zip field with end-aligned text and a 22-unit vertical offset. Its
     * end edge is constrained to the field's start, unlike the name, street and city callouts.
     */
    private void showZipInvalidError() {
        BaseEditText editText = mMailZipView.getEditText();
        if(!editText.hasFocus()) {
            mMailZipView.focusOnEditText();
        }
        if(mCalloutError.isVisible() && mCalloutError.getCalloutTag() == ERROR_ZIP_INVALID) {
            return;
        }
        mCalloutError.setText(getString(AppResources.string.global_callout_message_enter_zip));
        // End alignment is used only for this callout; every other error uses start alignment.
        mCalloutError.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
        mCalloutError.setNotchPosition(11);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) editText.getLayoutParams();
        int pointX = editText.getPaddingLeft() + (int) Device.scaledDimension(4.0f);
        int pointY = layoutParams.topMargin + (int) Device.scaledDimension(22.0f);
        mCalloutError.pointNotchTo(pointX, pointY);
        mCalloutError.setCalloutTag(ERROR_ZIP_INVALID);
        //constrain with margins
        mCalloutError.constrainView(editText, ConstraintSet.START, mMailZipView.getConstraintLayout(), ConstraintSet.TOP, null, ConstraintSet.START, null, ConstraintSet.BOTTOM);
        //show
        mCalloutError.show(mMailZipView.getConstraintLayout());
    }

    /**
     * Shown when the phone is empty after digit extraction. It shares the layout of the invalid
     * phone callout but has its own message.
     */
    private void showMissingPhoneError() {
        BaseEditText editText = mMailPhoneView.getEditText();
        if(!editText.hasFocus()) {
            mMailPhoneView.focusOnEditText();
        }
        if(mCalloutError.isVisible() && mCalloutError.getCalloutTag() == ERROR_PHONE_NOT_ENTERED) {
            return;
        }
        mCalloutError.setText(getString(AppResources.string.reward_mail_callout_message_enter_phone));
        mCalloutError.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        mCalloutError.setNotchPosition(11);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) editText.getLayoutParams();
        int pointX = editText.getPaddingLeft() + (int) Device.scaledDimension(4.0f);
        int pointY = layoutParams.topMargin + (int) Device.scaledDimension(22.0f);
        mCalloutError.pointNotchTo(pointX, pointY);
        mCalloutError.setCalloutTag(ERROR_PHONE_NOT_ENTERED);
        //constrain with margins
        mCalloutError.constrainView(editText, ConstraintSet.START, mMailPhoneView.getConstraintLayout(), ConstraintSet.TOP, null, ConstraintSet.START, null, ConstraintSet.BOTTOM);
        //show
        mCalloutError.show(mMailPhoneView.getConstraintLayout());
    }

    /**
     * Shown when digits were entered but FormCheck rejects them.
     */
    private void showPhoneInvalidError() {
        BaseEditText editText = mMailPhoneView.getEditText();
        if(!editText.hasFocus()) {
            mMailPhoneView.focusOnEditText();
        }
        if(mCalloutError.isVisible() && mCalloutError.getCalloutTag() == ERROR_PHONE_INVALID) {
            return;
        }
        mCalloutError.setText(getString(AppResources.string.global_callout_message_invalid_phone));
        mCalloutError.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        mCalloutError.setNotchPosition(11);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) editText.getLayoutParams();
        int pointX = editText.getPaddingLeft() + (int) Device.scaledDimension(4.0f);
        int pointY = layoutParams.topMargin + (int) Device.scaledDimension(22.0f);
        mCalloutError.pointNotchTo(pointX, pointY);
        mCalloutError.setCalloutTag(ERROR_PHONE_INVALID);
        //constrain with margins
        mCalloutError.constrainView(editText, ConstraintSet.START, mMailPhoneView.getConstraintLayout(), ConstraintSet.TOP, null, ConstraintSet.START, null, ConstraintSet.BOTTOM);
        //show
        mCalloutError.show(mMailPhoneView.getConstraintLayout());
    }

    /**
     * The email row is a text button, so focus is cleared and the keyboard closed rather than
     * focusing an input. The notch is fixed at 20 scaled units from the left.
     */
    private void showEmailNotSelectedError() {
        TextView textViewButton = mEmailView.getTextViewButton();
        //clear focus before closing keyboard
        clearFormFocus();
        //close keyboard
        closeKeyboard();
        if(mCalloutError.isVisible() && mCalloutError.getCalloutTag() == ERROR_EMAIL_NOT_SELECTED) {
            return;
        }
        mCalloutError.setText(getString(AppResources.string.global_callout_message_select_email));
        mCalloutError.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        mCalloutError.setNotchPosition(11);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) textViewButton.getLayoutParams();
        int pointX = (int) Device.scaledDimension(20.0f);
        int pointY = layoutParams.topMargin + (int) Device.scaledDimension(22.0f);
        mCalloutError.pointNotchTo(pointX, pointY);
        mCalloutError.setCalloutTag(ERROR_EMAIL_NOT_SELECTED);
        //constrain with margins
        mCalloutError.constrainView(textViewButton, ConstraintSet.START, mEmailView.getConstraintLayout(), ConstraintSet.TOP, null, ConstraintSet.END, null, ConstraintSet.BOTTOM);
        //show
        mCalloutError.show(mEmailView.getConstraintLayout());
    }

    /**
     * Linear search of the row list. For example, for LIST_ITEM_EMAIL with the delivery row
     * present it returns 10, and for a type 2 reward it returns 9.
     */
    private int positionForListItem(int listItem) {
        for(int i = 0; i < mListItems.size(); i++) {
            if(mListItems.get(i) == listItem) return i;
        }
        // An identifier not in the list maps to position 0, the mail header.
        return 0;
    }

    /**
     * True only when the position lies between the first and last completely visible rows. When no
     * row is fully visible both bounds are RecyclerView.NO_POSITION, so every non-negative
     * position is reported as not visible.
     */
    private boolean positionCompletelyVisible(int position) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        return (layoutManager != null && (position >= layoutManager.findFirstCompletelyVisibleItemPosition() && position <= layoutManager.findLastCompletelyVisibleItemPosition()));
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    /**
     * Base holder that inflates the given row layout and registers itself as the row's click
     * listener. onClick does nothing here, so rows react only through the listeners the subclasses
     * set.
     */
    private abstract static class MailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private MailViewHolder(LayoutInflater layoutInflater, ViewGroup parentGroup, int layout) {
            super(layoutInflater.inflate(layout, parentGroup, false));
            itemView.setOnClickListener(this);
        }
        /**
         * Stores the row identifier as the item view's tag; this is the only per-bind work.
         */
        private void bind(int listItem) {
            itemView.setTag(listItem);
        }
        @Override public void onClick(View view) {}
    }

    /**
     * Read-only title and value row, used for the delivery estimate. Its value is computed once,
     * at construction.
     */
    private class TitleTextViewHolder extends MailViewHolder {
        private final ConstraintLayout mConstraintLayout;
        ConstraintLayout getConstraintLayout() {
            return mConstraintLayout;
        }
        private TitleTextViewHolder(LayoutInflater layoutInflater, ViewGroup parentGroup, int listItem) {
            super(layoutInflater, parentGroup, AppResources.layout.list_item_title_text);
            mConstraintLayout = itemView.findViewById(AppResources.id.constraint_layout);
            TextView title = itemView.findViewById(AppResources.id.offer_text_view);
            TextView view = itemView.findViewById(AppResources.id.text_text_view);
            configureTitle(title);
            configureButtonPadding(view);
            itemView.setClickable(false);
            title.setClickable(false);
            view.setClickable(false);
            switch(listItem) {
                case LIST_ITEM_MAIL_DELIVERY:
                    title.setText(Format.label(getString(AppResources.string.reward_mail_textview_label_delivery)));
                    // The estimate is today plus the fulfillment's day count, formatted by
                    // dateDDMM. For example, a count of 5 read on the 10th shows the 15th.
                    view.setText(Format.get().dateDDMM(Calendar.get().dateDaysAfter(mFulfillment.getDays(), Calendar.get().today())));
                    break;
            }
        }
        /**
         * Nothing is rebound, because the text was set in the constructor.
         */
        private void bind() {}
    }

    /**
     * Title and edit text row for name, street, apartment, city, zip and phone. Each variant loads
     * its initial text from mFulfillment and installs a TextWatcher that writes every edit
     * straight back, so mFulfillment always matches the field.
     */
    private class TitleTextInputViewHolder extends MailViewHolder {
        private final ConstraintLayout mConstraintLayout;
        ConstraintLayout getConstraintLayout() {
            return mConstraintLayout;
        }
        private final BaseEditText mEditText;
        BaseEditText getEditText() {
            return mEditText;
        }
        /**
         * Set by updateEditText so the next afterTextChanged stores the text but keeps the
         * callout. That watcher pass then clears the flag again.
         */
        private boolean mForceChangeText;
        private TitleTextInputViewHolder(LayoutInflater layoutInflater, ViewGroup parentGroup, int listItem) {
            super(layoutInflater, parentGroup, AppResources.layout.list_item_title_edit_text);
            mConstraintLayout = itemView.findViewById(AppResources.id.constraint_layout);
            TextView title = itemView.findViewById(AppResources.id.title_textview);
            mEditText = itemView.findViewById(AppResources.id.edit_text);
            itemView.setClickable(false);
            title.setClickable(false);
            mEditText.setClickable(true);
            configureTitle(title);
            // Any touch on the field hides the error callout.
            mEditText.setOnTouchListener(new View.OnTouchListener() {
                @Override public boolean onTouch(View view, MotionEvent motionEvent) {
                    mEditText.performClick();
                    mCalloutError.hide();
                    // Returning false lets the edit text handle the touch as usual, so focus and
                    // the cursor still work.
                    return false;
                }
            });
            switch(listItem) {
                case LIST_ITEM_MAIL_NAME:
                    title.setText(Format.label(getString(AppResources.string.global_textview_label_name)));
                    mEditText.setHint(getString(AppResources.string.global_edittext_hint_name));
                    mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                    // Name, street, apartment and city are each capped at 64 characters.
                    mEditText.setMaxLength(64);
                    mEditText.setText((mFulfillment.getName() != null)? mFulfillment.getName() : "");
                    mEditText.addTextChangedListener(new TextWatcher() {
                        @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                        @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                        @Override public void afterTextChanged(Editable editable) {
                            // The raw, untrimmed text is stored; trimming happens only in
                            // checkToRedeem.
                            mFulfillment.setName(editable.toString());
                            if(!mForceChangeText) mCalloutError.hide();
                            else mForceChangeText = false;
                        }
                    });
                    break;
                case LIST_ITEM_MAIL_STREET:
                    title.setText(Format.label(getString(AppResources.string.global_textview_label_street)));
                    mEditText.setHint(getString(AppResources.string.global_edittext_hint_street));
                    mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                    mEditText.setMaxLength(64);
                    mEditText.setText((mFulfillment.getAddress().getAddress1() != null)? mFulfillment.getAddress().getAddress1() : "");
                    mEditText.addTextChangedListener(new TextWatcher() {
                        @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                        @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                        @Override public void afterTextChanged(Editable editable) {
                            mFulfillment.getAddress().setAddress1(editable.toString());
                            if(!mForceChangeText) mCalloutError.hide();
                            else mForceChangeText = false;
                        }
                    });
                    break;
                case LIST_ITEM_MAIL_APARTMENT:
                    title.setText(Format.label(getString(AppResources.string.global_textview_label_apartment)));
                    mEditText.setHint(getString(AppResources.string.global_edittext_hint_apartment));
                    mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                    mEditText.setMaxLength(64);
                    mEditText.setText((mFulfillment.getAddress().getAddress2() != null)? mFulfillment.getAddress().getAddress2() : "");
                    mEditText.addTextChangedListener(new TextWatcher() {
                        @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                        @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                        @Override public void afterTextChanged(Editable editable) {
                            mFulfillment.getAddress().setAddress2(editable.toString());
                            if(!mForceChangeText) mCalloutError.hide();
                            else mForceChangeText = false;
                        }
                    });
                    break;
                case LIST_ITEM_MAIL_CITY:
                    title.setText(Format.label(getString(AppResources.string.global_textview_label_city)));
                    mEditText.setHint(getString(AppResources.string.global_edittext_hint_city));
                    mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                    mEditText.setMaxLength(64);
                    mEditText.setText((mFulfillment.getAddress().getCity() != null)? mFulfillment.getAddress().getCity() : "");
                    mEditText.addTextChangedListener(new TextWatcher() {
                        @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                        @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                        @Override public void afterTextChanged(Editable editable) {
                            mFulfillment.getAddress().setCity(editable.toString());
                            if(!mForceChangeText) mCalloutError.hide();
                            else mForceChangeText = false;
                        }
                    });
                    break;
                case LIST_ITEM_MAIL_ZIP:
                    title.setText(Format.label(getString(AppResources.string.global_textview_label_zip)));
                    mEditText.setHint(getString(AppResources.string.global_edittext_hint_zip));
                    mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    // The numeric keyboard and a 5-character cap limit the zip to five digits.
                    mEditText.setMaxLength(5);
                    mEditText.setText((mFulfillment.getAddress().getZip() != null)? mFulfillment.getAddress().getZip() : "");
                    mEditText.addTextChangedListener(new TextWatcher() {
                        @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                        @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                        @Override public void afterTextChanged(Editable editable) {
                            mFulfillment.getAddress().setZip(editable.toString());
                            if(!mForceChangeText) mCalloutError.hide();
                            else mForceChangeText = false;
                        }
                    });
                    break;
                case LIST_ITEM_MAIL_PHONE:
                    title.setText(Format.label(getString(AppResources.string.global_textview_label_phone)));
                    mEditText.setHint(getString(AppResources.string.global_edittext_hint_phone));
                    mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                    // The stored digits are shown formatted, and an empty string is used when no
                    // phone is stored yet.
                    mEditText.setText(Format.get().phoneNumber((mFulfillment.getPhone() != null)? mFulfillment.getPhone() : ""));
                    mEditText.addTextChangedListener(new TextWatcher() {
                        // Watcher-local flag marking the nested afterTextChanged caused by this
                        // watcher's own setText, so that pass skips reformatting.
                        private boolean formattingPhoneNumber = false;
                        @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                        @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                        @Override public void afterTextChanged(Editable editable) {
                            // The callout is hidden on the nested formatting pass as well, since
                            // mForceChangeText is not set for that setText.
                            if(!mForceChangeText) mCalloutError.hide();
                            else mForceChangeText = false;
                            // The first pass stores the raw typed text in the fulfillment. When
                            // reformatting, the digits of the formatted text are written back to it
                            // before the nested pass from setText returns here with
                            // formattingPhoneNumber set.
                            if(!formattingPhoneNumber) {
                                String newText = editable.toString();
                                mFulfillment.setPhone(newText);
                                newText = Format.get().numbersFromString(mFulfillment.getPhone());
                                // Digits past ten are dropped. For example, eleven typed digits
                                // keep only the first ten before formatting.
                                if(newText.length() > 10) newText = newText.substring(0, 10);
                                newText = Format.get().phoneNumber(newText);
                                // Compares the raw text just stored with the formatted text. Once
                                // the field already shows the formatted form they match and
                                // nothing is rewritten, which ends the reformatting cycle.
                                if(!mFulfillment.getPhone().equals(newText)) {
                                    formattingPhoneNumber = true;
                                    mFulfillment.setPhone(Format.get().numbersFromString(newText));
                                    mEditText.setText(newText);
                                    // After the nested pass returns, the cursor is moved to the
                                    // end of the reformatted text.
                                    mEditText.setSelection(newText.length());
                                }
                            } else {
                                //prevent endless loop when manually setting text
                                formattingPhoneNumber = false;
                            }
                        }
                    });
                    // Only the phone field gets a Done action, so finishing it submits the form.
                    mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                            if(actionId == EditorInfo.IME_ACTION_DONE) {
                                closeKeyboard();
                                clearFormFocus();
                                // Done runs the same validation and redeem path as the redeem
                                // button; the editor action is always consumed.
                                checkToRedeem();
                            }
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
         * Replaces the field's text without hiding the callout. checkToRedeem uses it to show
         * trimmed or normalized values.
         */
        void updateEditText(String text) {
            mForceChangeText = true;
            mEditText.setText(text);
        }
        /**
         * Requests focus and the keyboard only if the field is not already focused, so repeated
         * errors do not reopen the keyboard.
         */
        void focusOnEditText() {
            if(!mEditText.hasFocus()) {
                mEditText.requestFocus();
                showKeyboard();
            }
        }
    }

    /**
     * Title and tappable text row used for the email choice. The text starts as the select label
     * and is replaced by the chosen address from the email sheet.
     */
    private class TitleTextButtonViewHolder extends MailViewHolder {
        private final ConstraintLayout mConstraintLayout;
        private final TextView mTitleTextView;
        private final BaseTextViewButton mTextViewButton;
        public TextView getTitleTextView() {
            return mTitleTextView;
        }
        public BaseTextViewButton getTextViewButton() {
            return mTextViewButton;
        }
        public ConstraintLayout getConstraintLayout() {
            return mConstraintLayout;
        }
        private TitleTextButtonViewHolder(LayoutInflater layoutInflater, ViewGroup parentGroup, int listItem) {
            super(layoutInflater, parentGroup, AppResources.layout.list_item_title_textbutton);
            mConstraintLayout = itemView.findViewById(AppResources.id.constraint_layout);
            mTitleTextView = itemView.findViewById(AppResources.id.title_textview);
            mTextViewButton = itemView.findViewById(AppResources.id.text_textview);
            configureTitle(mTitleTextView);
            configureButtonPadding(mTextViewButton);
            itemView.setClickable(false);
            mTitleTextView.setClickable(false);
            mTextViewButton.setClickable(true);
            switch(listItem) {
                case LIST_ITEM_EMAIL:
                    mTitleTextView.setText(Format.label(getString(AppResources.string.global_textview_label_email)));
                    // The button text takes the primary color only when an activity is attached.
                    if(getActivity() != null) mTextViewButton.setTextColor(getActivity().getColor(AppResources.color.colorPrimary));
                    mTextViewButton.setText(getString(AppResources.string.global_button_label_select));
                    // Tapping closes the keyboard, clears focus and hides any callout before
                    // opening the email sheet.
                    mTextViewButton.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View view) {
                            closeKeyboard();
                            clearFormFocus();
                            mCalloutError.hide();
                            showEmailOptionsDialog();
                        }
                    });
                    break;
            }
        }
        private void bind(int listItem) {
            super.bind(listItem);
        }
    }

    /**
     * Title and spinner row used for the state. It preselects the stored state and writes new
     * choices back to mFulfillment.
     */
    private class TitleSpinnerViewHolder extends MailViewHolder {
        private final ConstraintLayout mConstraintLayout;
        public BaseSpinner getSpinner() {
            return mSpinner;
        }
        private final BaseSpinner mSpinner;
        ConstraintLayout getConstraintLayout() {
            return mConstraintLayout;
        }
        private TitleSpinnerViewHolder(LayoutInflater layoutInflater, ViewGroup parentGroup, int listItem) {
            super(layoutInflater, parentGroup, AppResources.layout.list_item_title_spinner);
            mConstraintLayout = itemView.findViewById(AppResources.id.constraint_layout);
            TextView title = itemView.findViewById(AppResources.id.title_textview);
            mSpinner = itemView.findViewById(AppResources.id.spinner);
            configureTitle(title);
            itemView.setClickable(false);
            title.setClickable(false);
            mSpinner.setClickable(true);
            // Touching the spinner hides the callout. Returning false lets the spinner open its
            // list as usual.
            mSpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override public boolean onTouch(View view, MotionEvent motionEvent) {
                    mSpinner.performClick();
                    mCalloutError.hide();
                    return false;
                }
            });
            switch(listItem) {
                case LIST_ITEM_MAIL_STATE:
                    title.setText(Format.label(getString(AppResources.string.global_textview_label_state)));
                    StateSpinnerAdapter spinnerAdapter = new StateSpinnerAdapter();
                    mSpinner.setAdapter(spinnerAdapter);
                    // Spinner positions are shifted by one for the placeholder. For example, a
                    // state at index 4 of States is selected at position 5, and the adapter is
                    // told a selection exists so the state name shows instead of the placeholder.
                    if(mFulfillment.getAddress().getState() != null) {
                        int spinnerPosition = States.get().positionForState(mFulfillment.getAddress().getState());
                        if(spinnerPosition >= 0) {
                            spinnerAdapter.setSelectionNotMade(false);
                            mSpinner.setSelection(spinnerPosition+1);
                        }
                    }
                    mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {
                            // Only selections the spinner reports as made by the user are stored,
                            // so initial or programmatic selections do not overwrite the state.
                            if(mSpinner.userMadeSelection()) mFulfillment.getAddress().setState(mSpinner.getSelectedItem().toString());
                        }
                        @Override public void onNothingSelected(AdapterView<?> adapterView) {}
                    });
                    break;
            }
        }
        private void bind(int listItem) {
            super.bind(listItem);
        }
    }

    /**
     * Spinner adapter with the select label at position 0 followed by every state from States.
     */
    private class StateSpinnerAdapter extends BaseSpinnerAdapter {
        private StateSpinnerAdapter() {
            // The select label is passed to the base adapter as its no-selection text.
            super(getActivity(), getString(AppResources.string.global_button_label_select), -1);
        }
        @Override public int getCount() {
            // One extra entry for the placeholder; for example, 50 states give a count of 51.
            return States.get().getStates().size()+1;
        }
        @Override public Object getItem(int position) {
            // A non-null item from the base adapter takes precedence over the state lookup below.
            Object item = super.getItem(position);
            if(item != null) return item;
            //return states
            if(position == 0) return getNoSelectionText();
            else {
                // Position p maps to state p - 1.
                if(position-1 < States.get().getStates().size()) return States.get().getStates().get(position-1);
            }
            // Positions past the last state return null.
            return null;
        }
    }

    /**
     * Adapter over the shared row list. It maps each row identifier to a view type and reuses the
     * fragment's cached holders.
     */
    private class MailAdapter extends RecyclerView.Adapter<MailViewHolder> {
        private final List<Integer> mListItems;
        /**
         * Keeps the list reference it was given, not a copy.
         */
        private MailAdapter(List<Integer> listItems) {
            mListItems = listItems;
        }
        /**
         * Returns the cached holder for the type if one exists, otherwise creates it and stores it
         * in the matching fragment field. There is therefore at most one holder per row type for
         * each view.
         */
        @NonNull @Override public MailViewHolder onCreateViewHolder(@NonNull ViewGroup parentGroup, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            switch(viewType) {
                case RECYCLER_VIEW_TYPE_MAIL_HEADER:
                    if(mMailHeaderView == null) mMailHeaderView = new HeaderViewHolder(layoutInflater, parentGroup, LIST_ITEM_MAIL_HEADER);
                    return mMailHeaderView;
                case RECYCLER_VIEW_TYPE_MAIL_NAME:
                    if(mMailNameView == null) mMailNameView = new TitleTextInputViewHolder(layoutInflater, parentGroup, LIST_ITEM_MAIL_NAME);
                    return mMailNameView;
                case RECYCLER_VIEW_TYPE_MAIL_STREET:
                    if(mMailStreetView == null) mMailStreetView = new TitleTextInputViewHolder(layoutInflater, parentGroup, LIST_ITEM_MAIL_STREET);
                    return mMailStreetView;
                case RECYCLER_VIEW_TYPE_MAIL_APARTMENT:
                    if(mMailApartmentView == null) mMailApartmentView = new TitleTextInputViewHolder(layoutInflater, parentGroup, LIST_ITEM_MAIL_APARTMENT);
                    return mMailApartmentView;
                case RECYCLER_VIEW_TYPE_MAIL_CITY:
                    if(mMailCityView == null) mMailCityView = new TitleTextInputViewHolder(layoutInflater, parentGroup, LIST_ITEM_MAIL_CITY);
                    return mMailCityView;
                case RECYCLER_VIEW_TYPE_MAIL_STATE:
                    if(mMailStateView == null) mMailStateView = new TitleSpinnerViewHolder(layoutInflater, parentGroup, LIST_ITEM_MAIL_STATE);
                    return mMailStateView;
                case RECYCLER_VIEW_TYPE_MAIL_ZIP:
                    if(mMailZipView == null) mMailZipView = new TitleTextInputViewHolder(layoutInflater, parentGroup, LIST_ITEM_MAIL_ZIP);
                    return mMailZipView;
                case RECYCLER_VIEW_TYPE_MAIL_PHONE:
                    if(mMailPhoneView == null) mMailPhoneView = new TitleTextInputViewHolder(layoutInflater, parentGroup, LIST_ITEM_MAIL_PHONE);
                    return mMailPhoneView;
                case RECYCLER_VIEW_TYPE_MAIL_DELIVERY:
                    if(mMailDeliveryView == null) mMailDeliveryView = new TitleTextViewHolder(layoutInflater, parentGroup, LIST_ITEM_MAIL_DELIVERY);
                    return mMailDeliveryView;
                case RECYCLER_VIEW_TYPE_EMAIL_HEADER:
                    if(mEmailHeaderView == null) mEmailHeaderView = new HeaderViewHolder(layoutInflater, parentGroup, LIST_ITEM_EMAIL_HEADER);
                    return mEmailHeaderView;
                case RECYCLER_VIEW_TYPE_EMAIL:
                    if(mEmailView == null) mEmailView = new TitleTextButtonViewHolder(layoutInflater, parentGroup, LIST_ITEM_EMAIL);
                    return mEmailView;
                case RECYCLER_VIEW_TYPE_REDEEM_HEADER:
                    if(mRedeemHeaderView == null) mRedeemHeaderView = new HeaderViewHolder(layoutInflater, parentGroup, LIST_ITEM_REDEEM_HEADER);
                    return mRedeemHeaderView;
                case RECYCLER_VIEW_TYPE_REDEEM:
                    if(mRedeemView == null) mRedeemView = new ButtonViewHolder(layoutInflater, parentGroup, LIST_ITEM_REDEEM);
                    return mRedeemView;
                // Unknown view types, including the -1 from getItemViewType, get the footer
                // holder.
                case RECYCLER_VIEW_TYPE_FOOTER: default:
                    if(mFooterView == null) mFooterView = new FooterViewHolder(layoutInflater, parentGroup);
                    return mFooterView;
            }
        }
        /**
         * Binds the cached fragment field for the row rather than the passed holder; these are the
         * same object because of the caching in onCreateViewHolder.
         */
        @Override public void onBindViewHolder(@NonNull MailViewHolder mailViewHolder, int position) {
            int listItem = mListItems.get(position);
            switch(listItem) {
                case LIST_ITEM_MAIL_HEADER: mMailHeaderView.bind(listItem); break;
                case LIST_ITEM_MAIL_NAME: mMailNameView.bind(listItem); break;
                case LIST_ITEM_MAIL_STREET: mMailStreetView.bind(listItem); break;
                case LIST_ITEM_MAIL_APARTMENT: mMailApartmentView.bind(listItem); break;
                case LIST_ITEM_MAIL_CITY: mMailCityView.bind(listItem); break;
                case LIST_ITEM_MAIL_ZIP: mMailZipView.bind(listItem); break;
                case LIST_ITEM_MAIL_STATE: mMailStateView.bind(listItem); break;
                case LIST_ITEM_MAIL_PHONE: mMailPhoneView.bind(listItem); break;
                // The delivery holder's bind takes no identifier and does nothing.
                case LIST_ITEM_MAIL_DELIVERY: mMailDeliveryView.bind(); break;
                case LIST_ITEM_EMAIL_HEADER: mEmailHeaderView.bind(listItem); break;
                case LIST_ITEM_EMAIL: mEmailView.bind(listItem); break;
                case LIST_ITEM_REDEEM_HEADER: mRedeemHeaderView.bind(listItem); break;
                case LIST_ITEM_REDEEM: mRedeemView.bind(listItem); break;
                case LIST_ITEM_FOOTER: mFooterView.bind(listItem); break;
            }
        }
        @Override public int getItemCount() {
            return mListItems.size();
        }
        /**
         * Translates a row identifier into its view type by adding 10 through the switch, for
         * example LIST_ITEM_EMAIL 11 to 21.
         */
        @Override public int getItemViewType(int position) {
            int listItem = mListItems.get(position);
            switch(listItem) {
                case LIST_ITEM_MAIL_HEADER: return RECYCLER_VIEW_TYPE_MAIL_HEADER;
                case LIST_ITEM_MAIL_NAME: return RECYCLER_VIEW_TYPE_MAIL_NAME;
                case LIST_ITEM_MAIL_STREET: return RECYCLER_VIEW_TYPE_MAIL_STREET;
                case LIST_ITEM_MAIL_APARTMENT: return RECYCLER_VIEW_TYPE_MAIL_APARTMENT;
                case LIST_ITEM_MAIL_CITY: return RECYCLER_VIEW_TYPE_MAIL_CITY;
                case LIST_ITEM_MAIL_STATE: return RECYCLER_VIEW_TYPE_MAIL_STATE;
                case LIST_ITEM_MAIL_ZIP: return RECYCLER_VIEW_TYPE_MAIL_ZIP;
                case LIST_ITEM_MAIL_PHONE: return RECYCLER_VIEW_TYPE_MAIL_PHONE;
                case LIST_ITEM_MAIL_DELIVERY: return RECYCLER_VIEW_TYPE_MAIL_DELIVERY;
                case LIST_ITEM_EMAIL_HEADER: return RECYCLER_VIEW_TYPE_EMAIL_HEADER;
                case LIST_ITEM_EMAIL: return RECYCLER_VIEW_TYPE_EMAIL;
                case LIST_ITEM_REDEEM_HEADER: return RECYCLER_VIEW_TYPE_REDEEM_HEADER;
                case LIST_ITEM_REDEEM: return RECYCLER_VIEW_TYPE_REDEEM;
                case LIST_ITEM_FOOTER: return RECYCLER_VIEW_TYPE_FOOTER;
            }
            // Only reached for identifiers outside the switch; onCreateViewHolder handles -1
            // through its default branch.
            return -1;
        }
    }

    /**
     * Section header row. Its text is chosen at construction from the row identifier, and the mail
     * header depends on reward type 2.
     */
    private class HeaderViewHolder extends MailViewHolder {
        private HeaderViewHolder(LayoutInflater layoutInflater, ViewGroup parentGroup, int listItem) {
            super(layoutInflater, parentGroup, AppResources.layout.list_item_header);
            TextView textView = itemView.findViewById(AppResources.id.list_header_textview);
            itemView.setClickable(false);
            textView.setClickable(false);
            switch(listItem) {
                case LIST_ITEM_MAIL_HEADER:
                    if(mReward.getRewardType() == 2) {
                        textView.setText(getString(AppResources.string.reward_mail_textview_section_header_enter_mailing));
                    } else {
                        textView.setText(getString(AppResources.string.reward_mail_textview_section_header_where_to_mail));
                    }
                    break;
                case LIST_ITEM_REDEEM_HEADER:
                    // The redeem section header is blank and only separates the button from the
                    // rows above it.
                    textView.setText("");
                    break;
                case LIST_ITEM_EMAIL_HEADER:
                    textView.setText(getString(AppResources.string.reward_mail_textview_section_header_confirm_email));
                    break;
            }
        }
        private void bind(int listItem) {
            super.bind(listItem);
        }
    }

    /**
     * Non-clickable closing row at the bottom of the list.
     */
    private class FooterViewHolder extends MailViewHolder {
        private FooterViewHolder(LayoutInflater layoutInflater, ViewGroup parentGroup) {
            super(layoutInflater, parentGroup, AppResources.layout.list_item_footer);
            itemView.setClickable(false);
        }
        private void bind(int listItem) {
            super.bind(listItem);
        }
    }

    /**
     * Row holding the redeem button; its label follows the same type 2 rule as the menu item.
     */
    private class ButtonViewHolder extends MailViewHolder {
        private ButtonViewHolder(LayoutInflater layoutInflater, ViewGroup parentGroup, int listItem) {
            super(layoutInflater, parentGroup, AppResources.layout.list_item_button);
            Button button = itemView.findViewById(AppResources.id.button);
            itemView.setClickable(false);
            button.setClickable(true);
            switch(listItem) {
                case LIST_ITEM_REDEEM:
                    // The label is set once at construction, because the reward type does not
                    // change while the fragment shows.
                    button.setText(getString((mReward.getRewardType() == 2)? AppResources.string.global_button_label_enter : AppResources.string.global_button_label_redeem));
                    if(getActivity() != null) button.setBackgroundColor(getActivity().getColor(AppResources.color.colorSecondary));
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View view) {
                            // Starts the same validation and redeem path as the menu item and the
                            // phone field's Done action.
                            checkToRedeem();
                        }
                    });
                    break;
            }
        }
        private void bind(int listItem) {
            super.bind(listItem);
        }
    }
}
