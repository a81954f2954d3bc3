/*
 * Shows the user's redeemed rewards in a swipe-to-refresh list, and shows a dialog with one
 * redemption's details when its row is tapped. The list data lives in the Redemptions singleton.
 * onResume asks it to fetch and a swipe asks it to refresh; results come back as EventBus messages
 * on the main thread, which update the progress bar, the empty-list text and the adapter. Adapter
 * updates are held back while the fragment's transition animation runs (mFragmentAnimating,
 * mRefreshAdapter) and applied when it ends. A tapped row becomes mSelectedRedemption; if its
 * details are not loaded yet they are fetched first, and the GotRedemption message then shows the
 * dialog.
 */
package com.peldaria.qummute.controller;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.LeadingMarginSpan;
import android.text.style.StyleSpan;
import android.text.style.TabStopSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.R;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.Redemption;
import com.peldaria.qummute.model.Redemptions;
import com.peldaria.qummute.model.Reward;
import com.peldaria.qummute.view.DividerItemHorizontalLine;
import com.peldaria.qummute.view.Format;
import com.peldaria.qummute.view.SystemActivityDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PointsRedeemedFragment extends BaseFragment {
    private static final String TAG = "QM_PointsRedeemedFrag";
    /**
     * Positions inside the redemption list use the title type; the single extra position after the
     * last redemption uses the footer type.
     */
    private static final int RECYCLER_VIEW_TYPE_TITLE = 1;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 2;

    private RecyclerView mRecyclerView;
    private TextView mEmptyListTextView;
    private ProgressBar mRecyclerProgressBar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private SystemActivityDialog mSystemActivityDialog;

    private RedemptionsAdapter mAdapter;
    private Menu mOptionsMenu;
    /**
     * True from the start to the end of a loaded transition animation; updateAdapter only sets
     * mRefreshAdapter while this is true.
     */
    private boolean mFragmentAnimating;
    /**
     * Records an adapter update that was requested during the animation, so onAnimationEnd can
     * apply it.
     */
    private boolean mRefreshAdapter;
    /**
     * Set only by a row tap; showRedemptionDetails reads it, both directly and after a detail
     * fetch reports success.
     */
    private Redemption mSelectedRedemption;
    /**
     * Built on the first detail-fetch failure and reused afterwards, so repeated failures reopen
     * one dialog rather than creating new ones.
     */
    private AlertDialog mErrorGettingRedemptionDialog;

    public PointsRedeemedFragment() { }

    public static PointsRedeemedFragment newInstance() {
        return new PointsRedeemedFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with unregister in onDestroyView, so the @Subscribe handlers, which touch the
        // views created below, receive messages while those views exist.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_recyclerview,
                container, false);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemHorizontalLine itemDecorator =
                new DividerItemHorizontalLine(mRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(itemDecorator);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setDistanceToTriggerSync(com.peldaria.qummute.model.Device.swipeDistance());
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                // When a load is already running, no second request starts. The swipe spinner is
                // stopped only when the full progress bar is visible, since that already shows
                // loading; otherwise it keeps spinning until a got or failed message turns it off.
                if (!Redemptions.get().isGettingRedemptions()) refreshRedemptions();
                else {
                    if (mRecyclerProgressBar != null) {
                        if (mRecyclerProgressBar.getVisibility() == View.VISIBLE)
                            mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        });

        mEmptyListTextView = (TextView) view.findViewById(R.id.empty_text_view);

        mRecyclerProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        // Starts visible; updateProgressBar hides it once a result arrives, or during a load when
        // redemptions are already held.
        mRecyclerProgressBar.setVisibility(View.VISIBLE);

        mSystemActivityDialog = new SystemActivityDialog(getActivity());

        // Tied to the view lifecycle, so the provider is removed with the view. onCreateMenu keeps
        // the menu so updateOptionsMenu can clear it, and returning false leaves item handling to
        // others.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                mOptionsMenu = menu;
                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(MenuItem item) {
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return view;
    }

    private void updateOptionsMenu() {
        // Does nothing before the menu exists or while detached; otherwise it empties the menu so
        // this screen shows no option items.
        if (getActivity() == null || mOptionsMenu == null) return;
        mOptionsMenu.clear();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnimation) {
        // track the animation so adapter refreshes wait until it has finished
        if (nextAnimation > 0) {
            // nextAnimation is a resource id, and only positive ids are loaded. With 0 the
            // superclass decides and the flag is never set, so adapter updates apply at once.
            Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnimation);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                    mFragmentAnimating = true;
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    mFragmentAnimating = false;
                    // Applies an update that arrived mid-animation; without this a result received
                    // during the transition would never reach the list.
                    if (mRefreshAdapter) updateAdapter();
                }
            });
            return animation;
        }
        return super.onCreateAnimation(transit, enter, nextAnimation);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Action bar, menu, title and fetch are set up only when updateTripsFragment() returns
        // true.
        if (updateTripsFragment()) {
            showActionBar();
            updateOptionsMenu();
            setTitle();
            fetchRedemptions();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hidden on pause but only dismissed in onDestroyView, so the same dialog object can be
        // shown again after resuming.
        mSystemActivityDialog.hide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mSystemActivityDialog.dismiss();
        EventBus.getDefault().unregister(this);
    }

    // GET REDEMPTIONS

    private void fetchRedemptions() {
        // Both requests need an activity context, so they are skipped while detached.
        if (getActivity() != null)
            Redemptions.get().fetchRedemptions(getActivity());
    }

    private void refreshRedemptions() {
        if (getActivity() != null)
            Redemptions.get().refreshRedemptions(getActivity());
    }

    // NOTIFICATIONS

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotRedemptionsMessage(Redemptions.GotRedemptionsMessage message) {
        // Stops the swipe spinner, then updateUI recomputes the progress bar, the empty text and
        // the list.
        mSwipeRefreshLayout.setRefreshing(false);
        updateUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetRedemptionsMessage(Redemptions.FailedToGetRedemptionsMessage message) {
        // Clears both loading indicators, then shows an error alert whose OK button closes the
        // whole screen through dismissFragment; a new alert is built for each failure.
        mSystemActivityDialog.hide();
        mSwipeRefreshLayout.setRefreshing(false);
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.global_alert_title_error));
            builder.setMessage(getString(R.string.points_redeemed_alert_message_error_downloading_list));
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dismissFragment();
                }
            });
            builder.show();
        }
    }

    // GET REDEMPTION

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotRedemptionMessage(Redemption.GotRedemptionMessage message) {
        // Ends the loading dialog started in the row's onClick and shows the details of the
        // redemption that was tapped.
        mSystemActivityDialog.hide();
        showRedemptionDetails();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetRedemptionMessage(Redemption.FailedToGetRedemptionMessage message) {
        mSystemActivityDialog.hide();

        if (mErrorGettingRedemptionDialog == null && getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.global_alert_title_error));
            builder.setMessage(getString(R.string.points_redeemed_alert_message_error_downloading_details));
            builder.setPositiveButton(android.R.string.ok, null);
            mErrorGettingRedemptionDialog = builder.create();
        }
        mErrorGettingRedemptionDialog.show();
    }

    // HELPERS

    private String rewardName(Reward reward) {
        // Returns null when the reward or its name is missing or empty. The company is prefixed
        // unless the raw name already starts with it: company "Cafe" with name "Cafe Card" stays
        // "Cafe Card", while name "Gift Card" becomes "Cafe - Gift Card".
        if (reward == null || reward.getName() == null || reward.getName().isEmpty()) return null;

        String name = reward.getNameSpanned().toString();
        if (reward.getRewardCompany() != null && !reward.getRewardCompany().isEmpty()) {
            if (reward.getName().indexOf(reward.getRewardCompany()) != 0)
                name = reward.getRewardCompany() + " - " + reward.getNameSpanned().toString();
        }
        return name;
    }

    private void setTitle() {
        if (updateTripsFragment() && getActivity() != null) {
            getActivity().setTitle(getString(R.string.points_redeemed_title));
        }
    }

    private void updateUI() {
        updateProgressBar();
        updateAdapter();
    }

    /**
     * Loading with nothing held shows the progress bar; loading with held items hides it so the
     * old list stays usable. When idle, the text is empty if items exist, a check-internet message
     * if the last load failed, or a prompt to redeem points otherwise.
     */
    private void updateProgressBar() {
        if (Redemptions.get().isGettingRedemptions()) {
            mEmptyListTextView.setText("");
            if (!Redemptions.get().getRedemptions().isEmpty())
                mRecyclerProgressBar.setVisibility(View.INVISIBLE);
            else mRecyclerProgressBar.setVisibility(View.VISIBLE);
        } else {
            mRecyclerProgressBar.setVisibility(View.INVISIBLE);
            if (!Redemptions.get().getRedemptions().isEmpty())
                mEmptyListTextView.setText("");
            else if (Redemptions.get().getErrorGettingRedemptions() != null)
                mEmptyListTextView.setText(getString(R.string.global_textview_message_check_internet_error));
            else mEmptyListTextView.setText(getString(R.string.points_redeemed_textview_redeem_points));
        }
    }

    private void updateAdapter() {
        // Returns while detached, because onAnimationEnd can still call this and the adapter
        // inflates rows through getActivity().
        if (!isAdded()) return;
        if (!mFragmentAnimating) {
            mRefreshAdapter = false;
            // The adapter is created once and later only given the new list. Setting it on the
            // RecyclerView again each time makes every row rebind, so no separate change
            // notification is sent.
            if (mAdapter == null) {
                mAdapter = new RedemptionsAdapter(Redemptions.get().getRedemptions());
            } else {
                mAdapter.setTrips(Redemptions.get().getRedemptions());
            }
            mRecyclerView.setAdapter(mAdapter);
        } else mRefreshAdapter = true;
    }

    private boolean redemptionValid(Redemption redemption) {
        // A row counts as valid only with a positive id, a non-empty reward name and company, and
        // a non-negative delivery mode and status. Invalid rows show a "no longer available" title
        // and ignore taps.
        if (redemption.getRedemptionId() > 0 && redemption.getReward().getName() != null
                && !redemption.getReward().getName().isEmpty() && redemption.getReward().getRewardCompany() != null
                && !redemption.getReward().getRewardCompany().isEmpty() && redemption.getDeliveryMode() >= 0
                && redemption.getStatus() >= 0) return true;
        else return false;
    }

    private void showRedemptionDetails() {
        // Returns without showing anything when no row has been selected or the fragment is
        // detached.
        if (mSelectedRedemption == null || getActivity() == null) return;

        StringBuilder deliveryBuilder = new StringBuilder();

        // reward delivery

        if (mSelectedRedemption.getStatus() == 4) {
            deliveryBuilder.append(getString(R.string.points_redeemed_textview_redemption_unable_to_deliver));
        } else {
            deliveryBuilder.append(com.peldaria.qummute.view.Format.get().dateWithTimeZoneId(mSelectedRedemption.getDeliveryDate(), -1));
            if (mSelectedRedemption.getDeliveryMode() == 3) {
                deliveryBuilder.append(" @ ");
                deliveryBuilder.append(com.peldaria.qummute.view.Format.get().time(mSelectedRedemption.getDeliveryDate()));
            }
        }

        // Each "\n\t" starts a new paragraph whose first-line margin is 0. The tab then moves the
        // text to the same tab stop as the values, so the delivery lines sit under the delivery
        // value. Mode 0 adds a mail line plus the fulfillment name and two address lines; mode 3
        // adds the mobile line.
        if (mSelectedRedemption.getDeliveryMode() == 0) {
            deliveryBuilder.append("\n\t");
            deliveryBuilder.append(getString(R.string.points_redeemed_textview_redemption_via_mail));
            deliveryBuilder.append("\n\t");
            deliveryBuilder.append(mSelectedRedemption.getReward().getFulfillment().getName());
            deliveryBuilder.append("\n\t");
            deliveryBuilder.append(mSelectedRedemption.getReward().getFulfillment().getAddress().getAddress1());
            deliveryBuilder.append("\n\t");
            deliveryBuilder.append(mSelectedRedemption.getReward().getFulfillment().getAddress().getAddress2());
        } else if (mSelectedRedemption.getDeliveryMode() == 3) {
            deliveryBuilder.append("\n\t");
            deliveryBuilder.append(getString(R.string.points_redeemed_textview_redemption_via_mobile));
        } else {
            // if the reward fulfillment has an email, then show it
            if (!mSelectedRedemption.getReward().getFulfillment().getEmails().isEmpty()) {
                deliveryBuilder.append("\n\t");
                deliveryBuilder.append(getString(R.string.points_redeemed_textview_redemption_via_email,
                        mSelectedRedemption.getReward().getFulfillment().getEmails().get(0)));
            } else {
                deliveryBuilder.append("\n\t");
                deliveryBuilder.append(getString(R.string.points_redeemed_textview_redemption_via_mobile));
            }
        }

        // redemption values

        List<String> labelStrings = new ArrayList<>();
        List<String> valueStrings = new ArrayList<>();

        // Labels and values are kept in two parallel lists filled in the same order, so index i in
        // one always matches index i in the other.
        labelStrings.add(com.peldaria.qummute.view.Format.label(getString(R.string.points_redeemed_textview_redemption_reward)));
        valueStrings.add(rewardName(mSelectedRedemption.getReward()));
        labelStrings.add(com.peldaria.qummute.view.Format.label(getString(R.string.global_textview_label_points)));
        valueStrings.add(com.peldaria.qummute.view.Format.get().points(mSelectedRedemption.getReward().getPoints()));
        labelStrings.add(com.peldaria.qummute.view.Format.label(getString(R.string.points_redeemed_textview_redemption_value)));
        valueStrings.add(com.peldaria.qummute.view.Format.get().moneyDollarsCents(mSelectedRedemption.getReward().getDollarValue()));

        labelStrings.add(Format.label(getString(R.string.points_redeemed_textview_redemption_redeemed)));
        valueStrings.add(com.peldaria.qummute.view.Format.get().dateWithTimeZoneId(mSelectedRedemption.getRedemptionDate(), -1));
        labelStrings.add(Format.label(getString(R.string.points_redeemed_textview_redemption_delivery)));
        valueStrings.add(deliveryBuilder.toString());

        List<String> fieldStrings = new ArrayList<>();
        // Each field becomes "label\tvalue", and fields are joined with "\n" and no trailing
        // newline. For example, five fields give five paragraphs.
        for (int i = 0; i < labelStrings.size(); i++)
            fieldStrings.add(labelStrings.get(i) + "\t" + valueStrings.get(i));

        StringBuilder textViewBuilder = new StringBuilder();
        for (int i = 0; i < fieldStrings.size(); i++) {
            if (i > 0) textViewBuilder.append("\n");
            textViewBuilder.append(fieldStrings.get(i));
        }
        String text = textViewBuilder.toString();
        // A width of 90 scaled for the device, used as both the tab stop and the margin for the
        // rest of each paragraph, so wrapped value text lines up with the value column.
        int leadingOffset = (int) com.peldaria.qummute.model.Device.scaledDimension(90.0F);

        SpannableString spannableString = new SpannableString(text);

        // label and value tabs
        spannableString.setSpan(new TabStopSpan.Standard(leadingOffset), 0, spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // First lines start at 0 so labels sit at the left edge; lines after the first in each
        // paragraph are indented to leadingOffset.
        spannableString.setSpan(new LeadingMarginSpan.Standard(0, leadingOffset),
                0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // make labels bold
        for (String label : labelStrings) {
            // Bolds the first occurrence of each label text, covering exactly the label's
            // characters before its tab.
            int startIndex = text.indexOf(label);
            int endIndex = startIndex + label.length();
            spannableString.setSpan(new StyleSpan(Typeface.BOLD),
                    startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The RecyclerView is passed only to supply layout parameters; attachToRoot is false, so
        // the builder's setView owns the view.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_text_view,
                mRecyclerView, false);

        TextView textView = (TextView) view.findViewById(R.id.textView);
        // Lets long detail text scroll inside the dialog instead of being cut off.
        textView.setMovementMethod(new ScrollingMovementMethod());
        textView.setText(spannableString);

        builder.setTitle(getString(R.string.points_redeemed_alert_title_redemption));
        builder.setView(view);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }

    // ADAPTER & HOLDER CLASSES

    private class FooterViewHolder extends RedemptionHolder {
        private final TextView mTextView;

        private FooterViewHolder(LayoutInflater inflater,
                ViewGroup parent) {
            super(inflater, parent, R.layout.list_item_footer_text);

            mTextView = (TextView) itemView.findViewById(R.id.list_footer_textview);

            // The base holder registers a click listener on every row; the footer is made
            // non-clickable so taps on it do nothing.
            itemView.setClickable(false);
            mTextView.setClickable(false);
            itemView.setBackgroundColor(getActivityBackgroundColor());
        }

        private void bind() {
            // Text appears only when some redemptions are held and the total is larger than the
            // held count. For example, 20 held of 35 gives the footer string filled with
            // rewards(20) and rewards(35); otherwise the footer is blank.
            String text = "";
            if (!Redemptions.get().getRedemptions().isEmpty()) {
                if (Redemptions.get().getTotalRedemptions() > Redemptions.get().getRedemptions().size()) {
                    text = getString(R.string.points_redeemed_textview_footer,
                            com.peldaria.qummute.view.Format.get().rewards(Redemptions.get().getRedemptions().size()),
                            com.peldaria.qummute.view.Format.get().rewards(Redemptions.get().getTotalRedemptions()));
                }
            }
            mTextView.setText(text);
        }
    }

    private class RedemptionsAdapter extends RecyclerView.Adapter<RedemptionHolder> {
        /**
         * The list handed over at construction or by setTrips, always taken from
         * Redemptions.get().getRedemptions().
         */
        private List<Redemption> mRedemptions;

        private RedemptionsAdapter(List<Redemption> redemptions) {
            mRedemptions = redemptions;
        }

        @Override
        public RedemptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

            // Any type other than title gets a footer holder, which matches getItemViewType's two
            // results.
            if (viewType != RECYCLER_VIEW_TYPE_TITLE) {
                return new FooterViewHolder(layoutInflater, parent);
            } else {
                return new TitleSubtitleIconViewHolder(layoutInflater, parent);
            }
        }

        @Override
        public void onBindViewHolder(RedemptionHolder holder, int position) {
            // Uses the same size check as getItemViewType, so each cast matches the holder created
            // for that type. With 3 redemptions, positions 0 to 2 bind redemptions and position 3
            // binds the footer.
            if (position < mRedemptions.size()) {
                Redemption redemption = mRedemptions.get(position);
                ((TitleSubtitleIconViewHolder) holder).bind(redemption);
            } else ((FooterViewHolder) holder).bind();
        }

        @Override
        public int getItemCount() {
            // One more than the list size for the footer, so an empty list still shows one footer
            // row.
            return mRedemptions.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < mRedemptions.size()) {
                return RECYCLER_VIEW_TYPE_TITLE;
            } else return RECYCLER_VIEW_TYPE_FOOTER;
        }

        /**
         * Only swaps the list; updateAdapter re-sets the adapter afterwards so the change is
         * shown.
         */
        void setTrips(List<Redemption> redemptions) {
            mRedemptions = redemptions;
        }
    }

    /**
     * Inflates the given row layout without attaching it and makes the holder its own click
     * listener; the default onClick ignores taps and only redemption rows override it.
     */
    private abstract static class RedemptionHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private RedemptionHolder(LayoutInflater inflater, ViewGroup parent, int layoutId) {
            super(inflater.inflate(layoutId, parent, false));
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) { }
    }

    private class TitleSubtitleIconViewHolder extends RedemptionHolder {
        private final TextView mTitleTextView;
        private final TextView mSubtitleTextView;
        private Redemption mRedemption;

        private TitleSubtitleIconViewHolder(LayoutInflater inflater,
                ViewGroup parent) {
            super(inflater, parent, R.layout.list_item_title_subtitle_icon);

            mTitleTextView = (TextView) itemView.findViewById(R.id.title_textview);
            mSubtitleTextView = (TextView) itemView.findViewById(R.id.subtitle_textview);

            ImageView iconImageView = (ImageView) itemView.findViewById(R.id.icon_imageview);
            // Rows in this list show no icon, so the shared layout's icon is removed from layout
            // entirely.
            iconImageView.setVisibility(View.GONE);
        }

        private void bind(Redemption redemption) {
            mRedemption = redemption;

            // Invalid redemptions still get a subtitle below, built from the date and the reward
            // points.
            if (redemptionValid(mRedemption)) {
                mTitleTextView.setText(rewardName(mRedemption.getReward()));
            } else {
                mTitleTextView.setText(getString(R.string.points_redeemed_textview_reward_no_longer_available));
            }

            // Formats as "date  •  points", with the points wrapped in the trip-listing points
            // string.
            String subtitle = com.peldaria.qummute.view.Format.get().dateWithTimeZoneId(mRedemption.getRedemptionDate(), -1) + "  \u2022  " +
                    getString(R.string.global_textview_label_trip_listing_points, com.peldaria.qummute.view.Format.get().points(mRedemption.getReward().getPoints()));
            mSubtitleTextView.setText(subtitle);
        }

        @Override
        public void onClick(View view) {
            // Ignores taps before any bind and taps on invalid rows, so the details dialog only
            // ever sees redemptions that passed redemptionValid.
            if (mRedemption == null || !redemptionValid(mRedemption)) return;

            mSelectedRedemption = mRedemption;

            // A non-null updated date means the details are already loaded, so the dialog opens at
            // once. Otherwise a loading dialog shows and the fetch result arrives as a
            // GotRedemption or FailedToGetRedemption message.
            if (mSelectedRedemption.getUpdatedDate() != null) {
                showRedemptionDetails();
            } else {
                mSystemActivityDialog.showLoading(false);
                mSelectedRedemption.fetchRedemption(getActivity());
            }
        }
    }
}
