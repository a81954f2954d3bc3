/*
 * Shows the screen that follows a reward redemption. onCreate reads the reward from the arguments
 * and replaces it with a locally stored copy when one exists. Each onResume then picks one
 * outcome: the provider alert, a thank-you alert, the mobile coupon screen, or a delayed
 * self-dismissal. The fields mGotoCoupon and mShowedEntertainmentAlert carry state between
 * resumes, so coming back from the coupon or the provider alert closes this fragment instead of
 * repeating the same step. The layout's list, swipe refresh, progress bar and redeem text are all
 * inert or hidden here, and the action bar menu is always cleared.
 */
package com.peldaria.qummute.controller;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.R;
import com.peldaria.qummute.model.Reward;
import com.peldaria.qummute.model.Rewards;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Create it through newInstance so the reward reaches the arguments. Without a reward, mReward
 * stays null, and the null checks below fall back to the reward wording and the thank-you alert.
 */
public class RewardRedeemedFragment extends BaseFragment {
    public static final String TAG = "QM_RewardRedeemedFrag";
    public static final int FRAGMENT_CONTAINER_TYPE = 2;

    private static final String ARGUMENT_REWARD = "reward";

    private Reward mReward;

    private RecyclerView mRecyclerView;
    private RewardAdapter mAdapter;
    /**
     * Set just before the provider alert is shown. On a later onResume with no coupon pending, it
     * makes the fragment dismiss itself instead of showing the alert again.
     */
    private boolean mShowedEntertainmentAlert;
    private Menu mOptionsMenu;
    /**
     * True at creation when the reward's fulfillment has mobile selected. The first onResume
     * consumes it.
     */
    private boolean mGotoCoupon;
    /**
     * Both dialogs are built on first use and reused afterwards, so later shows keep the text they
     * were built with.
     */
    private AlertDialog mEntertainmentAlert;
    private AlertDialog mThankYouAlert;

    /**
     * A null reward leaves the key out of the bundle, and onCreate then keeps mReward null.
     */
    public static RewardRedeemedFragment newInstance(Reward reward) {
        Bundle args = new Bundle();

        if (reward != null) {
            args.putSerializable(ARGUMENT_REWARD, reward);
        }

        RewardRedeemedFragment fragment = new RewardRedeemedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get the arguments
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey(ARGUMENT_REWARD)) {
                mReward = (Reward) bundle.getSerializable(ARGUMENT_REWARD);
            }
        }

        // Get the local version if available
        if (mReward != null && mReward.getRewardId() > 0) {
            // Only positive ids are looked up. The stored copy replaces the argument copy only
            // when the lookup returns non-null.
            Reward reward = Rewards.get(getActivity()).fetchLocallyStoredRewardWithId(getActivity(), mReward.getRewardId());
            if (reward != null) {
                mReward = reward;
            }
        }

        // For example, a reward whose fulfillment reports isSelectedMobile() true makes the first
        // onResume open either the provider alert or the coupon.
        if (mReward != null && mReward.getFulfillment() != null && mReward.getFulfillment().isSelectedMobile()) {
            mGotoCoupon = true;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reward, container, false);
        matchActivityBackgroundColor(view);

        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        TextView textView = view.findViewById(R.id.redeem_text_view);
        textView.setVisibility(View.GONE);

        SwipeRefreshLayout swipeLayout = view.findViewById(R.id.swipe_container);
        swipeLayout.setEnabled(false);

        ProgressBar progressBar = view.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);

        // The provider is bound to the view lifecycle, so it is removed with the view.
        // onCreateMenu stores the menu and clears it at once, which leaves this screen with no
        // action items.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull final Menu menu, @NonNull final MenuInflater menuInflater) {
                mOptionsMenu = menu;
                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(@NonNull final MenuItem menuItem) {
                // The switch has only a default case, so every selection returns false and is not
                // handled here.
                switch (menuItem.getItemId()) {
                    default:
                        return false;
                }
            }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return view;
    }

    // Action Bar Menu items
    private void updateOptionsMenu() {
        // onResume can run before onCreateMenu has stored a menu. In that case this call does
        // nothing.
        if (getActivity() == null || mOptionsMenu == null) {
            return;
        }

        // Remove all items
        mOptionsMenu.clear();
    }

    @Override
    public void onResume() {
        super.onResume();

        showActionBar();
        updateOptionsMenu();

        // The host is cast to BottomNavActivity. The flag set here stays true while this view
        // exists and is reset in onDestroyView.
        BottomNavActivity activity = (BottomNavActivity) getActivity();
        if (activity != null) {
            activity.setClearBackStack(true);
        }

        setTitle();
        updateUI();

        // mGotoCoupon is cleared before navigating so that coming back to this fragment from the
        // coupon screen does not open the coupon again. After that return, an else-if branch
        // dismisses the fragment, because the provider alert or the coupon has already been shown.
        if (mGotoCoupon) {
            mGotoCoupon = false;

            // Take a mobile reward from provider 1002: the alert comes first, and its OK button
            // opens the coupon. A mobile reward from any other provider goes straight to the
            // coupon.
            if (shouldShowEntertainmentAlert()) {
                showEntertainmentAlert();
            } else {
                showMobileCoupon();
            }
        } else if (shouldShowEntertainmentAlert()) {
            // Reached on a resume after mGotoCoupon was consumed or was never set. The first pass
            // shows the alert; a resume after that, for example on return from the provider
            // website, dismisses the fragment.
            if (mShowedEntertainmentAlert) {
                // The alert was already shown, so dismiss the fragment
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissFragment();
                    }
                }, 200);
            } else {
                showEntertainmentAlert();
            }
        } else if (mReward != null && mReward.getFulfillment() != null && mReward.getFulfillment().isSelectedMobile()) {
            // The coupon was already shown, so dismiss the fragment
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissFragment();
                }
            }, 200);
        } else {
            // Covers every other case, including a null mReward.
            showThankYouAlert();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Undoes the setClearBackStack(true) made in onResume.
        BottomNavActivity activity = (BottomNavActivity) getActivity();
        if (activity != null) {
            activity.setClearBackStack(false);
        }
    }

    private void setTitle() {
        if (getActivity() != null) {
            // Reward type 2 gets the drawing title. Any other type, or a null reward, gets the
            // reward title.
            if (mReward != null && mReward.getRewardType() == 2) {
                getActivity().setTitle(getString(R.string.reward_redeemed_title_drawing));
            } else {
                getActivity().setTitle(getString(R.string.reward_redeemed_title_reward));
            }
        }
    }

    private void updateUI() {
        updateAdapter();
    }

    /**
     * The first call creates the adapter and attaches it. If the view was rebuilt, the new
     * RecyclerView has no adapter, so the existing one is reattached. Otherwise the adapter is
     * only notified. Its item count is always 0, so nothing is listed.
     */
    private void updateAdapter() {
        if (!isAdded()) {
            return;
        }

        if (mAdapter == null) {
            mAdapter = new RewardAdapter();
            mRecyclerView.setAdapter(mAdapter);
        } else if (mRecyclerView.getAdapter() == null) {
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the provider id is checked. A null reward or provider yields false.
     */
    private boolean shouldShowEntertainmentAlert() {
        return mReward != null && mReward.getProvider() != null &&
                mReward.getProvider().getProviderId() == 1002;
    }

    private void showEntertainmentAlert() {
        // This guard lets callers use this method without checking first; it falls back to the
        // thank-you alert.
        if (!shouldShowEntertainmentAlert()) {
            showThankYouAlert();
            return;
        }

        String message = getString(R.string.reward_redeemed_textview_thank_you_reward_redemption);
        // With no provider name this returns without showing a dialog. mShowedEntertainmentAlert
        // then stays false, so a later onResume tries again.
        if (mReward.getProvider() == null || mReward.getProvider().getName() == null || mReward.getProvider().getName().isEmpty()) {
            return;
        }

        if (mReward.getProvider().getProviderDescription() != null && !mReward.getProvider().getProviderDescription().isEmpty()) {
            // For example, the thank-you text followed by a description gives "<thank-you
            // text>\n\n<description>".
            message += "\n\n" + mReward.getProvider().getProviderDescription();
        }

        String website = null;
        if (mReward.getProvider().getWebsite() != null && !mReward.getProvider().getWebsite().isEmpty()) {
            website = mReward.getProvider().getWebsite();
        }

        String logo = null;
        if (mReward.getProvider().getLogoLarge() != null && !mReward.getProvider().getLogoLarge().isEmpty()) {
            logo = mReward.getProvider().getLogoLarge();
        }

        // The dialog is built only once. The message, logo and website captured on the first call
        // are the ones it keeps.
        if (mEntertainmentAlert == null && getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // mRecyclerView is passed only to supply layout parameters. The view is not attached
            // to it, and the dialog takes it through setView.
            View poweredBy = getActivity().getLayoutInflater().inflate(R.layout.dialog_powered_by, mRecyclerView, false);

            TextView titleTextView = poweredBy.findViewById(R.id.title_textview);
            TextView messageTextView = poweredBy.findViewById(R.id.message_textview);

            // Logo
            if (logo != null && !logo.isEmpty()) {
                ImageView logoImageView = poweredBy.findViewById(R.id.logo_imageview);
                // The old drawable is cleared before Glide loads the logo. The logo is made
                // clickable only when a website is present.
                logoImageView.setImageDrawable(null);
                if (website != null && !website.isEmpty()) {
                    logoImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            visitRewardProviderWebsite();
                        }
                    });
                }
                // Glide.with(this) ties the request to this fragment's lifecycle. Both callbacks
                // return false, so Glide sets the result on the target as usual.
                Glide.with(this).load(logo).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                                boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        return false;
                    }
                }).into(logoImageView);
            }

            // Title
            String title = getString(R.string.reward_redeemed_title_your_redemption);
            titleTextView.setText(title);

            // Message
            messageTextView.setText(message);

            // Alert Dialog builder
            builder.setView(poweredBy);

            // OK Button
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Go to the coupon for mobile fulfillment
                    if (mReward.getFulfillment() != null && mReward.getFulfillment().isSelectedMobile()) {
                        showMobileCoupon();
                    } else {
                        dismissFragment();
                    }
                }
            });

            mEntertainmentAlert = builder.create();
        }

        // Set before show so the next onResume sees that the alert was already displayed.
        mShowedEntertainmentAlert = true;
        mEntertainmentAlert.show();
    }

    private void showThankYouAlert() {
        // Built the same lazy way as the provider alert. Unlike that method, this one checks
        // mReward for null.
        if (mThankYouAlert == null && getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View poweredBy = getActivity().getLayoutInflater().inflate(R.layout.dialog_powered_by, mRecyclerView, false);

            TextView titleTextView = poweredBy.findViewById(R.id.title_textview);
            TextView messageTextView = poweredBy.findViewById(R.id.message_textview);

            // Title
            titleTextView.setText("");

            // A null mReward gets the reward wording. Reward type 2 selects the drawing
            // wording, the same way setTitle does.
            if (mReward != null && mReward.getRewardType() == 2) {
                // Message
                messageTextView.setText(getString(R.string.reward_redeemed_textview_thank_you_entering_drawing));
            } else {
                messageTextView.setText(getString(R.string.reward_redeemed_textview_thank_you_reward_redemption));
            }

            // Alert Dialog builder
            builder.setView(poweredBy);

            // OK Button
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Go to the coupon for mobile fulfillment
                    if (mReward != null && mReward.getFulfillment() != null && mReward.getFulfillment().isSelectedMobile()) {
                        showMobileCoupon();
                    } else {
                        dismissFragment();
                    }
                }
            });

            mThankYouAlert = builder.create();
        }

        mThankYouAlert.show();
    }

    private void visitRewardProviderWebsite() {
        // The website is checked again here, although the click listener is only installed when a
        // website exists.
        if (mReward.getProvider().getWebsite() == null || mReward.getProvider().getWebsite().isEmpty()) {
            return;
        }

        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(mReward.getProvider().getWebsite()));
        // FLAG_ACTIVITY_NEW_TASK opens the link in its own task. If no activity can handle the
        // link, the catch below swallows the exception.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            // No app can open this link, so the tap does nothing.
        }
    }

    private void showMobileCoupon() {
        // The coupon fragment receives the same reward object, which may be the locally stored
        // copy loaded in onCreate.
        RewardCouponFragment fragment = RewardCouponFragment.newInstance(mReward);
        showFragment(fragment, true);
    }

    @NonNull
    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public int getFragmentContainerType() {
        return FRAGMENT_CONTAINER_TYPE;
    }

    /**
     * getItemCount returns 0, so onBindViewHolder is never called and the list stays empty. Every
     * position reports view type 0.
     */
    private class RewardAdapter extends RecyclerView.Adapter<RewardHolder> {

        @NonNull
        @Override
        public RewardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

            // Every holder created here inflates list_item_footer.
            return new ViewHolder(layoutInflater, parent);
        }

        @Override
        public void onBindViewHolder(@NonNull RewardHolder holder, int viewType) {
        }

        @Override
        public int getItemCount() {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }
    }

    /**
     * Inflates the given layout without attaching it to the parent. The onClick body is empty, and
     * no code shown here registers the holder as a listener.
     */
    private static abstract class RewardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RewardHolder(LayoutInflater inflater, ViewGroup parent, int layoutId) {
            super(inflater.inflate(layoutId, parent, false));
        }

        @Override
        public void onClick(View v) {
        }
    }

    private class ViewHolder extends RewardHolder {
        private ViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, R.layout.list_item_footer);
        }
    }
}
