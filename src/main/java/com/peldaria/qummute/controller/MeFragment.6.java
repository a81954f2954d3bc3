package com.peldaria.qummute.controller;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaria.qummute.R;
import com.peldaria.qummute.model.Benefits;
import com.peldaria.qummute.model.Dashboard;
import com.peldaria.qummute.view.BaseSpinnerAdapter;
import com.peldaria.qummute.view.Format;
import java.util.List;

public class MeFragment extends BaseFragment
{

	// List item ids, stored in the list and as each row's tag.
	public  static final int ME_IMPACT_MONEY_SAVED = 1;
	public  static final int ME_IMPACT_REWARDS_REDEEMED = 2;
	public  static final int ME_IMPACT_MILES_NOT_DRIVEN = 3;
	public  static final int ME_IMPACT_GAS_SAVED = 4;
	public  static final int ME_IMPACT_CALORIES_BURNED = 5;
	public  static final int ME_IMPACT_EMISSIONS_PREVENTED = 6;
	public  static final int ME_IMPACT_POINTS_EARNED = 7;
	private static final int ME_DO_NOT_CONTACT = 12;
	private static final int ME_PROFILE_CONTACT_INFO = 14;
	private static final int ME_PROFILE_EMAILS = 15;
	private static final int ME_PROFILE_LOCATIONS = 16;
	private static final int ME_PROFILE_PASSWORD = 17;
	private static final int ME_PROFILE_PHOTO = 18;
	private static final int ME_PROFILE_PROFILE_INFO = 19;
	private static final int ME_PROFILE_RACING = 20;
	private static final int ME_PROFILE_SUPERVISOR = 21;
	private static final int ME_PROFILE_VEHICLES = 22;
	private static final int ME_PROFILE_VOLUNTEERING = 23;
	private static final int ME_PROFILE_WALLET = 24;
	private static final int ME_OTHER_SIGN_OUT = 25;
	private static final int ME_OTHER_DELETE_ACCOUNT = 26;
	private static final int ME_HEADER_GOOD_STUFF = 27;
	private static final int ME_HEADER_MEMBERS = 29;
	private static final int ME_PROFILE = 30;
	private static final int ME_OTHER = 31;
	public  static final int ME_JOIN = 32;
	public  static final int ME_SIGN_IN = 33;
	private static final int ME_MEMBER_BENEFITS = 34;
	private static final int ME_HEADER_BLANK = 35;
	private static final int ME_FOOTER_TEXT = 36;
	private static final int ME_FOOTER = 37;
	private static final int ME_DASHBOARD_WELCOME = 100;
	private static final int ME_DASHBOARD_ACTIVITY = 101;
	private static final int ME_DASHBOARD_STATUS = 102;
	private static final int ME_DASHBOARD_IMPACT = 103;
	private static final int ME_DASHBOARD_BADGES = 104;
	private static final int ME_DASHBOARD_POINTS = 105;

	private static final int VIEW_TYPE_TITLE = 1;
	private static final int VIEW_TYPE_TITLE_ICON = 2;
	private static final int VIEW_TYPE_TITLE_ICON_VALUE = 3;
	private static final int VIEW_TYPE_HEADER = 5;
	private static final int VIEW_TYPE_MEMBER_BENEFITS = 6;
	private static final int VIEW_TYPE_FOOTER_TEXT = 7;
	private static final int VIEW_TYPE_FOOTER = 8;
	private static final int VIEW_TYPE_DASHBOARD_WELCOME = 100;
	private static final int VIEW_TYPE_DASHBOARD_ACTIVITY = 101;
	private static final int VIEW_TYPE_DASHBOARD_STATUS = 102;
	private static final int VIEW_TYPE_DASHBOARD_IMPACT = 103;
	private static final int VIEW_TYPE_DASHBOARD_BADGES = 104;
	private static final int VIEW_TYPE_DASHBOARD_POINTS = 105;

	/**
	 * A single instance of each dashboard holder, created lazily by the adapter.
	 */
	private DashboardWelcomeViewHolder mDashboardWelcomeView;
	private DashboardActivityViewHolder mDashboardActivityView;
	private DashboardStatusViewHolder mDashboardStatusView;
	private DashboardImpactViewHolder mDashboardImpactView;
	private DashboardPointsViewHolder mDashboardPointsView;
	private DashboardBadgesViewHolder mDashboardBadgesView;
	/**
	 * The Me list's item ids in display order.
	 */
	private List<Integer> mListItems = null;

	private class FooterViewHolder extends MeHolder
	{

		private FooterViewHolder(LayoutInflater inflater, ViewGroup parent)
		{
			super(inflater, parent, R.layout.list_item_footer);
			this.itemView.setClickable(false);
		}


		private void bind(int itemId)
		{
			super.bind(itemId);
		}
	}

	private class FooterTextViewHolder extends MeHolder
	{

		private final TextView mTitleTextView = this.itemView.findViewById(R.id.list_footer_textview);

		private FooterTextViewHolder(LayoutInflater inflater, ViewGroup parent)
		{
			super(inflater, parent, R.layout.list_item_footer_text);
			this.itemView.setClickable(false);
		}


		private void bind(int itemId)
		{
			super.bind(itemId);

			// Only the text view opens the legal documents. The row itself is set non-clickable.
			mTitleTextView.setText(getString(R.string.me_textview_footer_terms_privacy));
			mTitleTextView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					showLegalDocuments();
				}
			});
		}
	}

	private class TitleViewHolder extends MeHolder
	{

		private final TextView mTitleTextView = this.itemView.findViewById(R.id.list_item_title_textview);

		private TitleViewHolder(LayoutInflater inflater, ViewGroup parent)
		{
			super(inflater, parent, R.layout.list_item_title);
		}


		private void bind(String title, int itemId)
		{
			super.bind(itemId);

			mTitleTextView.setText(title);
		}
	}

	private class TitleIconViewHolder extends MeHolder
	{

		private final TextView  mTitleTextView;
		private final ImageView mIconImageView;

		private TitleIconViewHolder(LayoutInflater inflater, ViewGroup parent)
		{
			super(inflater, parent, R.layout.list_item_title_icon);
			this.itemView.setOnClickListener(this);
			mTitleTextView = this.itemView.findViewById(R.id.list_item_title_icon_textview);
			mIconImageView = this.itemView.findViewById(R.id.mode_image_view);
		}


		/**
		 * iconColor is a resolved color int, or -1 for no tint.
		 */
		private void bind(int iconRes, int iconColor, String title, int itemId)
		{
			super.bind(itemId);

			mIconImageView.setImageResource(iconRes);
			// -1 means no tint. The filter is cleared here so that a recycled row that was tinted
			// green does not carry that tint to an untinted row.
			if (iconColor != -1)
			{
				mIconImageView.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
			}
			else
			{
				mIconImageView.clearColorFilter();
			}
			mTitleTextView.setText(title);
		}
	}

	private class TitleIconDetailViewHolder extends MeHolder
	{

		private final ImageView mIconImageView;
		private final TextView  mTitleTextView;
		private final TextView  mDetailTextView;

		private TitleIconDetailViewHolder(LayoutInflater inflater, ViewGroup parent)
		{
			super(inflater, parent, R.layout.list_item_title_icon_detail);
			this.itemView.setOnClickListener(this);
			mIconImageView = this.itemView.findViewById(R.id.icon_imageview);
			mTitleTextView = this.itemView.findViewById(R.id.title_textview);
			mDetailTextView = this.itemView.findViewById(R.id.detail_textview);
		}


		private void bind(int iconRes, String title, String value, int itemId)
		{
			super.bind(itemId);

			mIconImageView.setImageResource(iconRes);
			// The filter is cleared on every bind so a recycled view never keeps an earlier tint.
			mIconImageView.clearColorFilter();
			mTitleTextView.setText(title);
			mDetailTextView.setText(value);
		}
	}

	/**
	 * Adapter for the Me list. Each entry in mListItems is one ME_* id, and the id alone decides
	 * the row's layout, its contents and its click action.
	 */
	private class MeAdapter extends RecyclerView.Adapter<MeHolder>
	{

		private List<Integer> mListItems;

		private MeAdapter(List<Integer> listItems)
		{
			mListItems = listItems;
		}

		@Override
		public MeHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			MeHolder holder;

			// Views are inflated using the activity's context.
			LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

			switch (viewType)
			{
				case VIEW_TYPE_TITLE:
					holder = new TitleViewHolder(layoutInflater, parent);
					break;

				case VIEW_TYPE_TITLE_ICON_VALUE:
					holder = new TitleIconDetailViewHolder(layoutInflater, parent);
					break;

				case VIEW_TYPE_HEADER:
					holder = new HeaderViewHolder(layoutInflater, parent);
					break;


				// Dashboard holders are created once and reused.
				case VIEW_TYPE_DASHBOARD_WELCOME:
					// onCreateViewHolder hands back the same dashboard holder every time it is
					// asked for this type. At most one row of each dashboard type is expected in
					// the list. With two such rows, both positions would share one item view.
					if (mDashboardWelcomeView == null)
					{
						mDashboardWelcomeView = new DashboardWelcomeViewHolder(layoutInflater, parent);
					}
					holder = mDashboardWelcomeView;
					break;

				case VIEW_TYPE_DASHBOARD_ACTIVITY:
					if (mDashboardActivityView == null)
					{
						mDashboardActivityView = new DashboardActivityViewHolder(layoutInflater, parent);
					}
					holder = mDashboardActivityView;
					break;

				case VIEW_TYPE_DASHBOARD_STATUS:
					if (mDashboardStatusView == null)
					{
						mDashboardStatusView = new DashboardStatusViewHolder(layoutInflater, parent);
					}
					holder = mDashboardStatusView;
					break;

				case VIEW_TYPE_DASHBOARD_IMPACT:
					if (mDashboardImpactView == null)
					{
						mDashboardImpactView = new DashboardImpactViewHolder(layoutInflater, parent);
					}
					holder = mDashboardImpactView;
					break;

				case VIEW_TYPE_DASHBOARD_POINTS:
					if (mDashboardPointsView == null)
					{
						mDashboardPointsView = new DashboardPointsViewHolder(layoutInflater, parent);
					}
					holder = mDashboardPointsView;
					break;

				case VIEW_TYPE_DASHBOARD_BADGES:
					if (mDashboardBadgesView == null)
					{
						mDashboardBadgesView = new DashboardBadgesViewHolder(layoutInflater, parent);
					}
					holder = mDashboardBadgesView;
					break;


				case VIEW_TYPE_FOOTER:
					holder = new FooterViewHolder(layoutInflater, parent);
					break;

				case VIEW_TYPE_FOOTER_TEXT:
					holder = new FooterTextViewHolder(layoutInflater, parent);
					break;

				case VIEW_TYPE_MEMBER_BENEFITS:
					holder = new HeaderMemberBenefitsViewHolder(layoutInflater, parent);
					break;

				default:
					holder = new TitleIconViewHolder(layoutInflater, parent);
					break;
			}

			return holder;
		}

		/**
		 * The cast in each case must match the holder class that onCreateViewHolder built for the
		 * view type that getItemViewType returned for the same id.
		 */
		@Override
		public void onBindViewHolder(MeHolder holder, int position)
		{
			final int itemId = mListItems.get(position);

			switch (itemId)
			{
				case ME_IMPACT_MONEY_SAVED:
					((TitleIconDetailViewHolder) holder)
							.bind(R.drawable.ic_list_money_saved,
									getString(R.string.me_textview_label_money_saved),
									Format.get().moneyDollars(Benefits.get().getSavings()),
									itemId);
					break;

				case ME_IMPACT_REWARDS_REDEEMED:
					((TitleIconDetailViewHolder) holder)
							.bind(R.drawable.ic_list_rewards_redeemed,
									getString(R.string.me_textview_label_rewards_redeemed),
									Format.get().moneyDollars(Benefits.get().getRewards()),
									itemId);
					break;

				case ME_IMPACT_MILES_NOT_DRIVEN:
					((TitleIconDetailViewHolder) holder)
							.bind(R.drawable.ic_list_miles,
									getString(R.string.me_textview_label_miles_not_driven),
									Format.get().miles(getActivity(), Benefits.get().getMiles(), false),
									itemId);
					break;


				case ME_IMPACT_GAS_SAVED:
					((TitleIconDetailViewHolder) holder)
							.bind(R.drawable.ic_list_gas,
									getString(R.string.me_textview_label_gas_saved),
									Format.get().gas(getActivity(), Benefits.get().getGas(), true),
									itemId);
					break;

				case ME_IMPACT_CALORIES_BURNED:
					((TitleIconDetailViewHolder) holder)
							.bind(R.drawable.ic_list_calories,
									getString(R.string.me_textview_label_calories_burned),
									Format.get().calories(Benefits.get().getCalories()),
									itemId);
					break;

				case ME_IMPACT_EMISSIONS_PREVENTED:
					((TitleIconDetailViewHolder) holder)
							.bind(R.drawable.ic_list_emissions,
									getString(R.string.me_textview_label_emissions_prevented),
									Format.get().emissions(getActivity(), Benefits.get().getEmissions(), true),
									itemId);
					break;

				case ME_IMPACT_POINTS_EARNED:
					((TitleIconDetailViewHolder) holder)
							.bind(R.drawable.ic_list_points,
									getString(R.string.me_textview_label_points_earned),
									Format.get().points(Benefits.get().getPoints()),
									itemId);
					break;


				case ME_JOIN:
					((TitleViewHolder) holder)
							.bind(getString(R.string.me_textview_label_join),
									itemId);
					break;

				case ME_SIGN_IN:
					((TitleViewHolder) holder)
							.bind(getString(R.string.me_textview_label_sign_in),
									itemId);
					break;


				case ME_MEMBER_BENEFITS:
					((HeaderMemberBenefitsViewHolder) holder)
							.bind(itemId);
					break;

				case ME_HEADER_BLANK:
					((HeaderViewHolder) holder)
							.bind("",
									itemId);
					break;

				case ME_FOOTER_TEXT:
					((FooterTextViewHolder) holder)
							.bind(itemId);
					break;


				case ME_HEADER_GOOD_STUFF:
					((HeaderViewHolder) holder)
							.bind(getString(R.string.me_textview_header_good_stuff),
									itemId);
					break;

				case ME_HEADER_MEMBERS:
					((HeaderViewHolder) holder)
							.bind(getString(R.string.me_textview_header_members),
									itemId);
					break;

				case ME_PROFILE:
					((HeaderViewHolder) holder)
							.bind(getString(R.string.me_textview_header_account),
									itemId);
					break;

				case ME_PROFILE_CONTACT_INFO:
					((TitleIconViewHolder) holder)
							.bind(R.drawable.ic_list_contact_info,
									ResourcesCompat.getColor(getResources(), R.color.colorGreenIcon, null),
									getString(R.string.me_textview_label_contact_info),
									itemId);
					break;

				case ME_PROFILE_EMAILS:
					((TitleIconViewHolder) holder)
							.bind(R.drawable.ic_list_emails,
									ResourcesCompat.getColor(getResources(), R.color.colorGreenIcon, null),
									getString(R.string.me_textview_label_emails),
									itemId);
					break;

				case ME_PROFILE_LOCATIONS:
					((TitleIconViewHolder) holder)
							.bind(R.drawable.ic_list_locations,
									ResourcesCompat.getColor(getResources(), R.color.colorGreenIcon, null),
									getString(R.string.me_textview_label_locations),
									itemId);
					break;

				case ME_PROFILE_PASSWORD:
					((TitleIconViewHolder) holder)
							.bind(R.drawable.ic_list_password,
									ResourcesCompat.getColor(getResources(), R.color.colorGreenIcon, null),
									getString(R.string.me_textview_label_password),
									itemId);
					break;

				case ME_PROFILE_PHOTO:
					((TitleIconViewHolder) holder)
							.bind(R.drawable.ic_list_photo,
									ResourcesCompat.getColor(getResources(), R.color.colorGreenIcon, null),
									getString(R.string.me_textview_label_photo),
									itemId);
					break;

				case ME_PROFILE_PROFILE_INFO:
					((TitleIconViewHolder) holder)
							.bind(R.drawable.ic_list_profile,
									ResourcesCompat.getColor(getResources(), R.color.colorGreenIcon, null),
									getString(R.string.me_textview_label_profile),
									itemId);
					break;

				case ME_PROFILE_RACING:
					((TitleIconViewHolder) holder)
							.bind(R.drawable.ic_list_race,
									ResourcesCompat.getColor(getResources(), R.color.colorGreenIcon, null),
									getString(R.string.me_textview_label_racing),
									itemId);
					break;

				case ME_PROFILE_SUPERVISOR:
					((TitleIconViewHolder) holder)
							.bind(R.drawable.ic_list_supervisor,
									ResourcesCompat.getColor(getResources(), R.color.colorGreenIcon, null),
									getString(R.string.me_textview_label_supervisor),
									itemId);
					break;

				case ME_PROFILE_VEHICLES:
					((TitleIconViewHolder) holder)
							.bind(R.drawable.ic_list_vehicles,
									ResourcesCompat.getColor(getResources(), R.color.colorGreenIcon, null),
									getString(R.string.me_textview_label_vehicles),
									itemId);
					break;

				case ME_PROFILE_VOLUNTEERING:
					((TitleIconViewHolder) holder)
							.bind(R.drawable.ic_list_volunteer,
									ResourcesCompat.getColor(getResources(), R.color.colorGreenIcon, null),
									getString(R.string.me_textview_label_volunteer),
									itemId);
					break;

				case ME_PROFILE_WALLET:
					((TitleIconViewHolder) holder)
							.bind(R.drawable.ic_list_wallet,
									ResourcesCompat.getColor(getResources(), R.color.colorGreenIcon, null),
									getString(R.string.me_textview_label_wallet),
									itemId);
					break;


				// Passing -1 leaves this icon in its own drawable colors instead of the green
				// profile tint.
				case ME_DO_NOT_CONTACT:
					((TitleIconViewHolder) holder)
							.bind(R.drawable.ic_list_do_not_contact,
									-1,
									getString(R.string.me_textview_label_do_not_contact),
									itemId);
					break;


				case ME_OTHER:
					((HeaderViewHolder) holder)
							.bind(getString(R.string.me_textview_header_other),
									itemId);
					break;

				case ME_OTHER_SIGN_OUT:
					((TitleIconViewHolder) holder)
							.bind(R.drawable.ic_list_sign_out,
									-1,
									getString(R.string.me_textview_label_sign_out),
									itemId);
					break;

				case ME_OTHER_DELETE_ACCOUNT:
					((TitleIconViewHolder) holder)
							.bind(R.drawable.ic_list_delete_account,
									-1,
									getString(R.string.me_textview_label_delete_account),
									itemId);
					break;


				// Dashboard rows bind through the fields and not through the holder argument. This
				// relies on onCreateViewHolder having already filled the field for this view type.
				case ME_DASHBOARD_WELCOME:
					mDashboardWelcomeView.bind(itemId);
					break;

				case ME_DASHBOARD_ACTIVITY:
					mDashboardActivityView.bind(itemId);
					break;

				case ME_DASHBOARD_STATUS:
					mDashboardStatusView.bind(itemId);
					break;

				case ME_DASHBOARD_IMPACT:
					mDashboardImpactView.bind(itemId);
					break;

				case ME_DASHBOARD_BADGES:
					mDashboardBadgesView.bind(itemId);
					break;

				case ME_DASHBOARD_POINTS:
					mDashboardPointsView.bind(itemId);
					break;


				// The fallback casts to FooterViewHolder. It only holds for ME_FOOTER, because
				// getItemViewType maps an unknown id to VIEW_TYPE_TITLE_ICON and
				// onCreateViewHolder builds a TitleIconViewHolder for it. Any other id without a
				// case here throws ClassCastException. Every new id needs a case in
				// getItemViewType, onCreateViewHolder and here.
				default:
					((FooterViewHolder) holder)
							.bind(itemId);
					break;
			}
		}

		@Override
		public int getItemCount()
		{
			return mListItems.size();
		}


		/**
		 * Maps each item id in the list to a layout type. Ids not named here fall through to
		 * VIEW_TYPE_TITLE_ICON, so a new profile or other row needs no case here as long as it
		 * uses the title-and-icon layout.
		 */
		@Override
		public int getItemViewType(int position)
		{
			int viewType = VIEW_TYPE_TITLE_ICON;

			int itemId;
			itemId = mListItems.get(position);

			switch (itemId)
			{
				case ME_IMPACT_MONEY_SAVED:
				case ME_IMPACT_REWARDS_REDEEMED:
				case ME_IMPACT_MILES_NOT_DRIVEN:
				case ME_IMPACT_GAS_SAVED:
				case ME_IMPACT_CALORIES_BURNED:
				case ME_IMPACT_EMISSIONS_PREVENTED:
				case ME_IMPACT_POINTS_EARNED:
					viewType = VIEW_TYPE_TITLE_ICON_VALUE;
					break;

				case ME_JOIN:
				case ME_SIGN_IN:
					viewType = VIEW_TYPE_TITLE;
					break;

				case ME_FOOTER_TEXT:
					viewType = VIEW_TYPE_FOOTER_TEXT;
					break;

				case ME_MEMBER_BENEFITS:
					viewType = VIEW_TYPE_MEMBER_BENEFITS;
					break;

				case ME_HEADER_GOOD_STUFF:
				case ME_HEADER_MEMBERS:
				case ME_OTHER:
				case ME_PROFILE:
				case ME_HEADER_BLANK:
					viewType = VIEW_TYPE_HEADER;
					break;

				case ME_FOOTER:
					viewType = VIEW_TYPE_FOOTER;
					break;


				// These cases match on VIEW_TYPE_DASHBOARD_* constants rather than ME_DASHBOARD_*
				// ids. The two sets share the values 100 to 105, so each dashboard id maps to the
				// view type with the same number. Changing either set alone breaks that mapping.
				case VIEW_TYPE_DASHBOARD_WELCOME:
					viewType = VIEW_TYPE_DASHBOARD_WELCOME;
					break;
				case VIEW_TYPE_DASHBOARD_ACTIVITY:
					viewType = VIEW_TYPE_DASHBOARD_ACTIVITY;
					break;
				case VIEW_TYPE_DASHBOARD_STATUS:
					viewType = VIEW_TYPE_DASHBOARD_STATUS;
					break;
				case VIEW_TYPE_DASHBOARD_IMPACT:
					viewType = VIEW_TYPE_DASHBOARD_IMPACT;
					break;
				case VIEW_TYPE_DASHBOARD_POINTS:
					viewType = VIEW_TYPE_DASHBOARD_POINTS;
					break;
				case VIEW_TYPE_DASHBOARD_BADGES:
					viewType = VIEW_TYPE_DASHBOARD_BADGES;
					break;
			}

			return viewType;
		}

		/**
		 * This only swaps the list reference. The caller must notify the adapter of the change.
		 */
		public void setListItems(List<Integer> listItems)
		{
			mListItems = listItems;
		}
	}

	private class HeaderMemberBenefitsViewHolder extends MeHolder
	{

		private final ImageView mImageViewCheck1 = this.itemView.findViewById(R.id.checkmark_1);
		private final ImageView mImageViewCheck2 = this.itemView.findViewById(R.id.checkmark_2);
		private final ImageView mImageViewCheck3 = this.itemView.findViewById(R.id.checkmark_3);

		private HeaderMemberBenefitsViewHolder(LayoutInflater inflater, ViewGroup parent)
		{
			super(inflater, parent, R.layout.list_item_header_member_benefits);
			this.itemView.setClickable(false);
		}


		/**
		 * Re-applies the checkmark image and accent tint on every bind.
		 */
		private void bind(int itemId)
		{
			super.bind(itemId);

			mImageViewCheck1.setImageResource(R.drawable.ic_checkmark_large);
			mImageViewCheck2.setImageResource(R.drawable.ic_checkmark_large);
			mImageViewCheck3.setImageResource(R.drawable.ic_checkmark_large);
			final int accentColor = ResourcesCompat.getColor(getResources(), R.color.colorSecondary, null);
			mImageViewCheck1.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
			mImageViewCheck2.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
			mImageViewCheck3.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
		}
	}

	private class HeaderViewHolder extends MeHolder
	{

		private final TextView mTitleTextView = this.itemView.findViewById(R.id.list_header_textview);

		private HeaderViewHolder(LayoutInflater inflater, ViewGroup parent)
		{
			super(inflater, parent, R.layout.list_item_header);
			this.itemView.setClickable(false);
			// Headers are section labels, so neither the row nor its title takes clicks.
			mTitleTextView.setClickable(false);
		}


		private void bind(String title, int itemId)
		{
			super.bind(itemId);

			mTitleTextView.setText(title);
		}
	}

	private class ImpactTimePeriodSpinnerAdapter extends BaseSpinnerAdapter
	{
		private ImpactTimePeriodSpinnerAdapter()
		{
			// No backing data is passed to the base adapter. Both count and labels are read
			// directly from Dashboard on every call, so the spinner follows whatever the list
			// holds at that moment.
			super(getActivity(), null, 0);
		}


		@Override
		public int getCount()
		{
			return Dashboard.get(getActivity()).getTimePeriods().size();
		}

		/**
		 * getItem returns an empty string when the position is at or past the end of the time
		 * periods, instead of throwing.
		 */
		@Override
		public Object getItem(int position)
		{
			Object object = "";

			if (position < Dashboard.get(getActivity()).getTimePeriods().size())
			{
				object = Dashboard.get(getActivity()).getTimePeriods().get(position).getLabel();
			}

			return object;
		}
	}

	/**
	 * Base class for every row. It inflates the layout without attaching it, since RecyclerView
	 * attaches it, and routes clicks to onClick. bind must run on every rebind so the tag always
	 * matches the row's current id.
	 */
	private abstract class MeHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{

		private MeHolder(LayoutInflater inflater, ViewGroup parent, int layoutResId)
		{
			super(inflater.inflate(layoutResId, parent, false));
			// The holder itself is registered as the click listener. Subclasses that set
			// setClickable(false) afterwards keep the listener but stop the row from taking
			// clicks.
			this.itemView.setOnClickListener(this);
		}


		private void bind(int itemId)
		{
			this.itemView.setTag(itemId);
		}

		/**
		 * The row's id is read back from the tag that bind stored. A row clicked before bind has
		 * set the tag would unbox null and throw. Ids with no case here, such as headers and
		 * footers, do nothing when clicked.
		 */
		@Override
		public void onClick(View view)
		{
			final int itemId;

			itemId = (int) view.getTag();

			switch (itemId)
			{
				case ME_IMPACT_MONEY_SAVED:
					explainMoneySaved();
					break;
				case ME_IMPACT_REWARDS_REDEEMED:
					explainRewardsRedeemed();
					break;
				case ME_IMPACT_MILES_NOT_DRIVEN:
					explainMilesNotDriven();
					break;
				case ME_IMPACT_GAS_SAVED:
					explainGasSaved();
					break;
				case ME_IMPACT_CALORIES_BURNED:
					explainCaloriesBurned();
					break;
				case ME_IMPACT_EMISSIONS_PREVENTED:
					explainEmissionsPrevented();
					break;
				case ME_IMPACT_POINTS_EARNED:
					explainPointsEarned();
					break;


				case ME_JOIN:
					showJoinWithEmail();
					break;

				case ME_SIGN_IN:
					showSignInWithEmail();
					break;


				case ME_PROFILE_CONTACT_INFO:
					showContactInfo();
					break;

				case ME_PROFILE_EMAILS:
					showEmails();
					break;

				case ME_PROFILE_LOCATIONS:
					showLocations();
					break;

				case ME_PROFILE_PASSWORD:
					showPassword();
					break;

				case ME_PROFILE_PHOTO:
					showPhoto();
					break;

				case ME_PROFILE_PROFILE_INFO:
					showProfile();
					break;

				case ME_PROFILE_RACING:
					showRace();
					break;

				case ME_PROFILE_SUPERVISOR:
					showSupervisor();
					break;

				case ME_PROFILE_VEHICLES:
					showVehicles();
					break;

				case ME_PROFILE_VOLUNTEERING:
					showVolunteer();
					break;

				case ME_PROFILE_WALLET:
					showWallet();
					break;


				case ME_DO_NOT_CONTACT:
					showDoNotContact();
					break;


				case ME_OTHER_SIGN_OUT:
					signOut();
					break;

				case ME_OTHER_DELETE_ACCOUNT:
					showDeleteAccount();
					break;
			}
		}
	}
}
