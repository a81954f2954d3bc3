package com.peldaria.qummute.controller;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.TripMode;
import com.peldaria.qummute.view.BaseSpinnerAdapter;
import java.util.List;

public class RecordTripFragment extends BaseFragment {

	private ButtonViewHolder mRecordButtonView;
	private ButtonViewHolder mEditButtonView;
	private ButtonViewHolder mDeleteButtonView;
	private HeaderViewHolder mHeaderRecordView;
	private HeaderViewHolder mHeaderRouteView;
	private HeaderViewHolder mHeaderDetailsView;
	private HeaderViewHolder mHeaderBenefitsView;
	private HeaderViewHolder mHeaderTypeView;
	private MapViewHolder mMapViewHolder;
	private MapFooterViewHolder mMapFooterView;
	private TitleTextInputViewHolder mTripNameView;
	private TitleSpinnerViewHolder mSavedProfilesView;
	private TitleSpinnerViewHolder mModeView;
	private TitleSpinnerViewHolder mDepartDateView;
	private TitleSpinnerViewHolder mDepartTimeView;
	private TitleSpinnerViewHolder mReturnDateView;
	private TitleSpinnerViewHolder mReturnTimeView;
	private TitleSpinnerViewHolder mTravelersView;
	private TitleSpinnerViewHolder mStartingDateView;
	private RideshareMembersViewHolder mMembersView;
	private TitleTextButtonViewHolder mAddress1View;
	private TitleTextButtonViewHolder mAddress2View;
	private TitleTextButtonViewHolder mAddress3View;
	private TitleTextButtonViewHolder mAddress4View;
	private TitleTextButtonViewHolder mAddress5View;
	private TitleTextButtonViewHolder mPointsView;
	private TitleTextButtonViewHolder mMilesView;
	private TitleTextButtonViewHolder mGasView;
	private TitleTextButtonViewHolder mSavingsView;
	private TitleTextButtonViewHolder mCaloriesView;
	private TitleTextButtonViewHolder mEmissionsView;
	private TitleRadioGroupViewHolder mCommutingView;
	private TitleRadioGroupViewHolder mRoundTripView;
	private TitleRadioGroupViewHolder mRecordWeeklyView;
	private TitleRadioGroupViewHolder mSaveProfileView;
	private TitleRadioGroup3ViewHolder mModesView;
	private TitleTextViewHolder mCompDayView;
	private DaysHoursViewHolder mDaysHoursView;
	private DaysDriversViewHolder mDaysDriversView;
	private FooterViewHolder mFooterView;

	private List<Integer> mListItems;
	private List<TripMode> mModes;
	private TripMode mSelectedMode;

	private static final int LIST_HEADER_TYPE = 1;
	private static final int LIST_SAVED_PROFILE = 2;
	private static final int LIST_MODE = 3;
	private static final int LIST_MODES = 4;

	private static final int LIST_HEADER_ROUTE = 5;
	private static final int LIST_ADDRESS_1 = 6;
	private static final int LIST_ADDRESS_2 = 7;
	private static final int LIST_ADDRESS_3 = 8;
	private static final int LIST_ADDRESS_4 = 9;
	private static final int LIST_ADDRESS_5 = 10;
	private static final int LIST_MAP_HEADER = 11;
	private static final int LIST_MAP_FOOTER = 12;

	private static final int LIST_HEADER_DETAILS = 13;
	private static final int LIST_COMMUTING = 14;
	private static final int LIST_ROUND_TRIP = 15;
	private static final int LIST_DEPART_DATE = 16;
	private static final int LIST_DEPART_TIME = 17;
	private static final int LIST_RETURN_DATE = 18;
	private static final int LIST_RETURN_TIME = 19;
	private static final int LIST_TRAVELERS = 20;
	private static final int LIST_MEMBERS = 21;
	private static final int LIST_RECORD_WEEKLY = 22;
	private static final int LIST_SAVE_PROFILE = 24;
	private static final int LIST_STARTING_DATE = 26;
	private static final int LIST_DAYS_HOURS = 28;
	private static final int LIST_COMPRESSED = 29;
	private static final int LIST_DAYS_DRIVERS = 30;
	private static final int LIST_TRIP_NAME = 31;

	private static final int LIST_HEADER_RECORD = 32;
	private static final int LIST_RECORD_BUTTON = 33;
	private static final int LIST_EDIT_BUTTON = 34;
	private static final int LIST_DELETE_BUTTON = 35;

	private static final int LIST_HEADER_BENEFITS = 36;
	private static final int LIST_POINTS = 37;
	private static final int LIST_MILES = 38;
	private static final int LIST_GAS = 39;
	private static final int LIST_SAVINGS = 40;
	private static final int LIST_CALORIES = 41;
	private static final int LIST_EMISSIONS = 42;

	private static final int LIST_FOOTER = 43;

	private static final int VIEW_HOLDER_HEADER_TYPE = 101;
	private static final int VIEW_HOLDER_SAVED_PROFILE = 102;
	private static final int VIEW_HOLDER_MODE = 103;
	private static final int VIEW_HOLDER_MODES = 104;

	private static final int VIEW_HOLDER_HEADER_ROUTE = 105;
	private static final int VIEW_HOLDER_ADDRESS_1 = 106;
	private static final int VIEW_HOLDER_ADDRESS_2 = 107;
	private static final int VIEW_HOLDER_ADDRESS_3 = 108;
	private static final int VIEW_HOLDER_ADDRESS_4 = 109;
	private static final int VIEW_HOLDER_ADDRESS_5 = 110;
	private static final int VIEW_HOLDER_MAP_HEADER = 111;
	private static final int VIEW_HOLDER_MAP_FOOTER = 112;

	private static final int VIEW_HOLDER_HEADER_DETAILS = 113;
	private static final int VIEW_HOLDER_COMMUTING = 114;
	private static final int VIEW_HOLDER_ROUND_TRIP = 115;
	private static final int VIEW_HOLDER_DEPART_DATE = 116;
	private static final int VIEW_HOLDER_DEPART_TIME = 117;
	private static final int VIEW_HOLDER_RETURN_DATE = 118;
	private static final int VIEW_HOLDER_RETURN_TIME = 119;
	private static final int VIEW_HOLDER_TRAVELERS = 120;
	private static final int VIEW_HOLDER_MEMBERS = 121;
	private static final int VIEW_HOLDER_RECORD_WEEKLY = 122;
	private static final int VIEW_HOLDER_SAVE_PROFILE = 124;
	private static final int VIEW_HOLDER_STARTING_DATE = 126;
	private static final int VIEW_HOLDER_DAYS_HOURS = 128;
	private static final int VIEW_HOLDER_COMPRESSED = 129;
	private static final int VIEW_HOLDER_DAYS_DRIVERS = 130;
	private static final int VIEW_HOLDER_TRIP_NAME = 131;

	private static final int VIEW_HOLDER_HEADER_RECORD = 132;
	private static final int VIEW_HOLDER_RECORD_BUTTON = 133;
	private static final int VIEW_HOLDER_EDIT_BUTTON = 134;
	private static final int VIEW_HOLDER_DELETE_BUTTON = 135;

	private static final int VIEW_HOLDER_HEADER_BENEFITS = 136;
	private static final int VIEW_HOLDER_POINTS = 137;
	private static final int VIEW_HOLDER_MILES = 138;
	private static final int VIEW_HOLDER_GAS = 139;
	private static final int VIEW_HOLDER_SAVINGS = 140;
	private static final int VIEW_HOLDER_CALORIES = 141;
	private static final int VIEW_HOLDER_EMISSIONS = 142;

	private static final int VIEW_HOLDER_FOOTER = 143;

	/**
	 * Adapter for the trip form. Every row type has exactly one view holder, which the fragment
	 * keeps in a field. Each LIST_ constant should therefore appear at most once in the item list.
	 * If a constant appeared twice, both positions would get the same holder object, and the two
	 * rows would overwrite each other.
	 */
	private class RecordTripAdapter extends RecyclerView.Adapter<RecordTripViewHolder> {

		/**
		 * This shadows the fragment's own mListItems. The adapter reads only this reference, which
		 * the constructor or setListItems assigns.
		 */
		List<Integer> mListItems;

		private RecordTripAdapter(List<Integer> items) {
			super();
			mListItems = items;
		}

		@Override
		public RecordTripViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// The inflater comes from the host activity, so the fragment must be attached when
			// RecyclerView asks for a new holder.
			LayoutInflater inflater = LayoutInflater.from(getActivity());

			// Each row type uses a single cached view holder.
			switch (viewType) {
				case VIEW_HOLDER_HEADER_TYPE:
					if (mHeaderTypeView == null) mHeaderTypeView = new HeaderViewHolder(inflater, parent, LIST_HEADER_TYPE);
					return mHeaderTypeView;
				case VIEW_HOLDER_SAVED_PROFILE:
					if (mSavedProfilesView == null) mSavedProfilesView= new TitleSpinnerViewHolder(inflater, parent, LIST_SAVED_PROFILE);
					return mSavedProfilesView;
				case VIEW_HOLDER_MODE:
					if (mModeView == null) mModeView = new TitleSpinnerViewHolder(inflater, parent, LIST_MODE);
					return mModeView;
				case VIEW_HOLDER_MODES:
					if (mModesView == null) mModesView = new TitleRadioGroup3ViewHolder(inflater, parent, LIST_MODES);
					return mModesView;

				case VIEW_HOLDER_HEADER_ROUTE:
					if (mHeaderRouteView == null) mHeaderRouteView = new HeaderViewHolder(inflater, parent, LIST_HEADER_ROUTE);
					return mHeaderRouteView;
				case VIEW_HOLDER_ADDRESS_1:
					if (mAddress1View == null) mAddress1View = new TitleTextButtonViewHolder(inflater, parent, LIST_ADDRESS_1);
					return mAddress1View;
				case VIEW_HOLDER_ADDRESS_2:
					if (mAddress2View == null) mAddress2View = new TitleTextButtonViewHolder(inflater, parent, LIST_ADDRESS_2);
					return mAddress2View;
				case VIEW_HOLDER_ADDRESS_3:
					if (mAddress3View == null) mAddress3View = new TitleTextButtonViewHolder(inflater, parent, LIST_ADDRESS_3);
					return mAddress3View;
				case VIEW_HOLDER_ADDRESS_4:
					if (mAddress4View == null) mAddress4View = new TitleTextButtonViewHolder(inflater, parent, LIST_ADDRESS_4);
					return mAddress4View;
				case VIEW_HOLDER_ADDRESS_5:
					if (mAddress5View == null) mAddress5View = new TitleTextButtonViewHolder(inflater, parent, LIST_ADDRESS_5);
					return mAddress5View;
				// The map header row is built as a MapViewHolder, not a HeaderViewHolder, even
				// though its name says header.
				case VIEW_HOLDER_MAP_HEADER:
					if (mMapViewHolder == null) mMapViewHolder = new MapViewHolder(inflater, parent, LIST_MAP_HEADER);
					return mMapViewHolder;
				case VIEW_HOLDER_MAP_FOOTER:
					if (mMapFooterView == null) mMapFooterView = new MapFooterViewHolder(inflater, parent);
					return mMapFooterView;

				case VIEW_HOLDER_HEADER_DETAILS:
					if (mHeaderDetailsView == null) mHeaderDetailsView = new HeaderViewHolder(inflater, parent, LIST_HEADER_DETAILS);
					return mHeaderDetailsView;
				case VIEW_HOLDER_COMMUTING:
					if (mCommutingView == null) mCommutingView = new TitleRadioGroupViewHolder(inflater, parent, LIST_COMMUTING);
					return mCommutingView;
				case VIEW_HOLDER_ROUND_TRIP:
					if (mRoundTripView == null) mRoundTripView = new TitleRadioGroupViewHolder(inflater, parent, LIST_ROUND_TRIP);
					return mRoundTripView;
				case VIEW_HOLDER_DEPART_DATE:
					if (mDepartDateView == null) mDepartDateView = new TitleSpinnerViewHolder(inflater, parent, LIST_DEPART_DATE);
					return mDepartDateView;
				case VIEW_HOLDER_DEPART_TIME:
					if (mDepartTimeView == null) mDepartTimeView = new TitleSpinnerViewHolder(inflater, parent, LIST_DEPART_TIME);
					return mDepartTimeView;
				case VIEW_HOLDER_RETURN_DATE:
					if (mReturnDateView == null) mReturnDateView = new TitleSpinnerViewHolder(inflater, parent, LIST_RETURN_DATE);
					return mReturnDateView;
				case VIEW_HOLDER_RETURN_TIME:
					if (mReturnTimeView == null) mReturnTimeView = new TitleSpinnerViewHolder(inflater, parent, LIST_RETURN_TIME);
					return mReturnTimeView;
				case VIEW_HOLDER_TRAVELERS:
					if (mTravelersView == null) mTravelersView = new TitleSpinnerViewHolder(inflater, parent, LIST_TRAVELERS);
					return mTravelersView;
				case VIEW_HOLDER_MEMBERS:
					if (mMembersView == null) mMembersView = new RideshareMembersViewHolder(inflater, parent);
					return mMembersView;
				case VIEW_HOLDER_RECORD_WEEKLY:
					if (mRecordWeeklyView == null) mRecordWeeklyView = new TitleRadioGroupViewHolder(inflater, parent, LIST_RECORD_WEEKLY);
					return mRecordWeeklyView;
				case VIEW_HOLDER_SAVE_PROFILE:
					if (mSaveProfileView == null) mSaveProfileView = new TitleRadioGroupViewHolder(inflater, parent, LIST_SAVE_PROFILE);
					return mSaveProfileView;
				case VIEW_HOLDER_STARTING_DATE:
					if (mStartingDateView == null) mStartingDateView = new TitleSpinnerViewHolder(inflater, parent, LIST_STARTING_DATE);
					return mStartingDateView;
				case VIEW_HOLDER_DAYS_HOURS:
					if (mDaysHoursView == null) mDaysHoursView = new DaysHoursViewHolder(inflater, parent);
					return mDaysHoursView;
				case VIEW_HOLDER_COMPRESSED:
					if (mCompDayView == null) mCompDayView = new TitleTextViewHolder(inflater, parent, LIST_COMPRESSED);
					return mCompDayView;
				case VIEW_HOLDER_DAYS_DRIVERS:
					if (mDaysDriversView == null) mDaysDriversView = new DaysDriversViewHolder(inflater, parent);
					return mDaysDriversView;
				case VIEW_HOLDER_TRIP_NAME:
					if (mTripNameView == null) mTripNameView = new TitleTextInputViewHolder(inflater, parent, LIST_TRIP_NAME);
					return mTripNameView;

				case VIEW_HOLDER_HEADER_RECORD:
					if (mHeaderRecordView == null) mHeaderRecordView = new HeaderViewHolder(inflater, parent, LIST_HEADER_RECORD);
					return mHeaderRecordView;
				case VIEW_HOLDER_RECORD_BUTTON:
					if (mRecordButtonView == null) mRecordButtonView = new ButtonViewHolder(inflater, parent, LIST_RECORD_BUTTON);
					return mRecordButtonView;
				case VIEW_HOLDER_EDIT_BUTTON:
					if (mEditButtonView == null) mEditButtonView = new ButtonViewHolder(inflater, parent, LIST_EDIT_BUTTON);
					return mEditButtonView;
				case VIEW_HOLDER_DELETE_BUTTON:
					if (mDeleteButtonView == null) mDeleteButtonView = new ButtonViewHolder(inflater, parent, LIST_DELETE_BUTTON);
					return mDeleteButtonView;

				case VIEW_HOLDER_HEADER_BENEFITS:
					if (mHeaderBenefitsView == null) mHeaderBenefitsView = new HeaderViewHolder(inflater, parent, LIST_HEADER_BENEFITS);
					return mHeaderBenefitsView;
				case VIEW_HOLDER_POINTS:
					if (mPointsView == null) mPointsView = new TitleTextButtonViewHolder(inflater, parent, LIST_POINTS);
					return mPointsView;
				case VIEW_HOLDER_MILES:
					if (mMilesView == null) mMilesView = new TitleTextButtonViewHolder(inflater, parent, LIST_MILES);
					return mMilesView;
				case VIEW_HOLDER_GAS:
					if (mGasView == null) mGasView = new TitleTextButtonViewHolder(inflater, parent, LIST_GAS);
					return mGasView;
				case VIEW_HOLDER_SAVINGS:
					if (mSavingsView == null) mSavingsView = new TitleTextButtonViewHolder(inflater, parent, LIST_SAVINGS);
					return mSavingsView;
				case VIEW_HOLDER_CALORIES:
					if (mCaloriesView == null) mCaloriesView = new TitleTextButtonViewHolder(inflater, parent, LIST_CALORIES);
					return mCaloriesView;
				case VIEW_HOLDER_EMISSIONS:
					if (mEmissionsView == null) mEmissionsView = new TitleTextButtonViewHolder(inflater, parent, LIST_EMISSIONS);
					return mEmissionsView;

				// Any type not listed here falls through to the footer. This matches the default
				// in getItemViewType, so unknown list values still get a holder instead of a null.
				default:
					if (mFooterView == null) mFooterView = new FooterViewHolder(inflater, parent);
					return mFooterView;
			}
		}

		/**
		 * The holder argument is ignored, and the matching cached field is bound instead. That
		 * works only because onCreateViewHolder already filled that field for this row's type. A
		 * value not listed here binds nothing, not even the footer, because this switch has no
		 * default.
		 */
		@Override
		public void onBindViewHolder(RecordTripViewHolder holder, int listItem) {
			// listItem is the adapter position. The value read here is one of the LIST_ constants,
			// not a position.
			int item = mListItems.get(listItem);
			switch (item) {
				case LIST_HEADER_TYPE:
					mHeaderTypeView.bind(item);
					break;
				case LIST_SAVED_PROFILE:
					mSavedProfilesView.bind(item);
					break;
				case LIST_MODE:
					mModeView.bind(item);
					break;
				case LIST_MODES:
					mModesView.bind(item);
					break;

				case LIST_HEADER_ROUTE:
					mHeaderRouteView.bind(item);
					break;
				case LIST_ADDRESS_1:
					mAddress1View.bind(item);
					break;
				case LIST_ADDRESS_2:
					mAddress2View.bind(item);
					break;
				case LIST_ADDRESS_3:
					mAddress3View.bind(item);
					break;
				case LIST_ADDRESS_4:
					mAddress4View.bind(item);
					break;
				case LIST_ADDRESS_5:
					mAddress5View.bind(item);
					break;
				case LIST_MAP_HEADER:
					mMapViewHolder.bind(item);
					break;
				case LIST_MAP_FOOTER:
					mMapFooterView.bind(item);
					break;

				case LIST_HEADER_DETAILS:
					mHeaderDetailsView.bind(item);
					break;
				case LIST_COMMUTING:
					mCommutingView.bind(item);
					break;
				case LIST_ROUND_TRIP:
					mRoundTripView.bind(item);
					break;
				case LIST_DEPART_DATE:
					mDepartDateView.bind(item);
					break;
				case LIST_DEPART_TIME:
					mDepartTimeView.bind(item);
					break;
				case LIST_RETURN_DATE:
					mReturnDateView.bind(item);
					break;
				case LIST_RETURN_TIME:
					mReturnTimeView.bind(item);
					break;
				case LIST_TRAVELERS:
					mTravelersView.bind(item);
					break;
				case LIST_MEMBERS:
					mMembersView.bind(item);
					break;
				case LIST_RECORD_WEEKLY:
					mRecordWeeklyView.bind(item);
					break;
				case LIST_SAVE_PROFILE:
					mSaveProfileView.bind(item);
					break;
				case LIST_STARTING_DATE:
					mStartingDateView.bind(item);
					break;
				case LIST_DAYS_HOURS:
					mDaysHoursView.bind(item);
					break;
				case LIST_COMPRESSED:
					mCompDayView.bind(item);
					break;
				case LIST_DAYS_DRIVERS:
					mDaysDriversView.bind(item);
					break;
				case LIST_TRIP_NAME:
					mTripNameView.bind(item);
					break;

				case LIST_HEADER_RECORD:
					mHeaderRecordView.bind(item);
					break;
				case LIST_RECORD_BUTTON:
					mRecordButtonView.bind(item);
					break;
				case LIST_EDIT_BUTTON:
					mEditButtonView.bind(item);
					break;
				case LIST_DELETE_BUTTON:
					mDeleteButtonView.bind(item);
					break;

				case LIST_HEADER_BENEFITS:
					mHeaderBenefitsView.bind(item);
					break;
				case LIST_POINTS:
					mPointsView.bind(item);
					break;
				case LIST_MILES:
					mMilesView.bind(item);
					break;
				case LIST_GAS:
					mGasView.bind(item);
					break;
				case LIST_SAVINGS:
					mSavingsView.bind(item);
					break;
				case LIST_CALORIES:
					mCaloriesView.bind(item);
					break;
				case LIST_EMISSIONS:
					mEmissionsView.bind(item);
					break;

				case LIST_FOOTER:
					mFooterView.bind(item);
					break;
			}
		}

		/**
		 * The count follows the list handed in. An empty list shows no rows at all, not even a
		 * footer.
		 */
		@Override
		public int getItemCount() {
			return mListItems.size();
		}

		/**
		 * Each row type is its LIST_ constant plus 100. For example, LIST_MILES (38) maps to
		 * VIEW_HOLDER_MILES (138). A new row needs a matching pair of constants and a case in all
		 * three switches.
		 */
		@Override
		public int getItemViewType(int position) {
			int view = mListItems.get(position);
			switch (view) {
				case LIST_HEADER_TYPE:
					return VIEW_HOLDER_HEADER_TYPE;
				case LIST_SAVED_PROFILE:
					return VIEW_HOLDER_SAVED_PROFILE;
				case LIST_MODE:
					return VIEW_HOLDER_MODE;
				case LIST_MODES:
					return VIEW_HOLDER_MODES;

				case LIST_HEADER_ROUTE:
					return VIEW_HOLDER_HEADER_ROUTE;
				case LIST_ADDRESS_1:
					return VIEW_HOLDER_ADDRESS_1;
				case LIST_ADDRESS_2:
					return VIEW_HOLDER_ADDRESS_2;
				case LIST_ADDRESS_3:
					return VIEW_HOLDER_ADDRESS_3;
				case LIST_ADDRESS_4:
					return VIEW_HOLDER_ADDRESS_4;
				case LIST_ADDRESS_5:
					return VIEW_HOLDER_ADDRESS_5;
				case LIST_MAP_HEADER:
					return VIEW_HOLDER_MAP_HEADER;
				case LIST_MAP_FOOTER:
					return VIEW_HOLDER_MAP_FOOTER;

				case LIST_HEADER_DETAILS:
					return VIEW_HOLDER_HEADER_DETAILS;
				case LIST_COMMUTING:
					return VIEW_HOLDER_COMMUTING;
				case LIST_ROUND_TRIP:
					return VIEW_HOLDER_ROUND_TRIP;
				case LIST_DEPART_DATE:
					return VIEW_HOLDER_DEPART_DATE;
				case LIST_DEPART_TIME:
					return VIEW_HOLDER_DEPART_TIME;
				case LIST_RETURN_DATE:
					return VIEW_HOLDER_RETURN_DATE;
				case LIST_RETURN_TIME:
					return VIEW_HOLDER_RETURN_TIME;
				case LIST_TRAVELERS:
					return VIEW_HOLDER_TRAVELERS;
				case LIST_MEMBERS:
					return VIEW_HOLDER_MEMBERS;
				case LIST_RECORD_WEEKLY:
					return VIEW_HOLDER_RECORD_WEEKLY;
				case LIST_SAVE_PROFILE:
					return VIEW_HOLDER_SAVE_PROFILE;
				case LIST_STARTING_DATE:
					return VIEW_HOLDER_STARTING_DATE;
				case LIST_DAYS_HOURS:
					return VIEW_HOLDER_DAYS_HOURS;
				case LIST_COMPRESSED:
					return VIEW_HOLDER_COMPRESSED;
				case LIST_DAYS_DRIVERS:
					return VIEW_HOLDER_DAYS_DRIVERS;
				case LIST_TRIP_NAME:
					return VIEW_HOLDER_TRIP_NAME;

				case LIST_HEADER_RECORD:
					return VIEW_HOLDER_HEADER_RECORD;
				case LIST_RECORD_BUTTON:
					return VIEW_HOLDER_RECORD_BUTTON;
				case LIST_EDIT_BUTTON:
					return VIEW_HOLDER_EDIT_BUTTON;
				case LIST_DELETE_BUTTON:
					return VIEW_HOLDER_DELETE_BUTTON;

				case LIST_HEADER_BENEFITS:
					return VIEW_HOLDER_HEADER_BENEFITS;
				case LIST_POINTS:
					return VIEW_HOLDER_POINTS;
				case LIST_MILES:
					return VIEW_HOLDER_MILES;
				case LIST_GAS:
					return VIEW_HOLDER_GAS;
				case LIST_SAVINGS:
					return VIEW_HOLDER_SAVINGS;
				case LIST_CALORIES:
					return VIEW_HOLDER_CALORIES;
				case LIST_EMISSIONS:
					return VIEW_HOLDER_EMISSIONS;

				// Values without a case, including LIST_FOOTER itself, are shown with the footer
				// type.
				default:
					return VIEW_HOLDER_FOOTER;
			}
		}

		/**
		 * This only swaps the reference. The caller must notify the adapter afterwards, or
		 * RecyclerView keeps using the old count and types.
		 */
		public void setListItems(List<Integer> items) {
			mListItems = items;
		}
	}

	/**
	 * Base for every row of the form. Each subclass passes a layout resource id, and the row's
	 * root view becomes clickable through this listener.
	 */
	private abstract static class RecordTripViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private RecordTripViewHolder(LayoutInflater inflater, ViewGroup parent, int layout) {
			// attachToRoot is false because RecyclerView adds the item view to the parent itself.
			// Attaching it here would add it twice.
			super(inflater.inflate(layout, parent, false));
			itemView.setOnClickListener(this);
		}

		/**
		 * The LIST_ constant is stored as the view's tag, so a click handler can tell which row
		 * was tapped from the view alone.
		 */
		private void bind(int list) {
			itemView.setTag(list);
		}

		/**
		 * This default does nothing. Subclasses that react to taps override it.
		 */
		@Override
		public void onClick(View view) {

		}
	}

	private class FooterViewHolder extends RecordTripViewHolder {

		private FooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
			super(inflater, parent, AppResources.layout.list_item_footer);
			// This has to come after super(). Setting the click listener in the base constructor
			// makes the view clickable, and this turns that back off for the footer.
			itemView.setClickable(false);
		}

		private void bind(int list) {
			super.bind(list);
		}
	}

	/**
	 * Spinner adapter for trip modes. While no mode is selected, position 0 is a prompt row and
	 * every mode moves down by one. mModes must be set before the spinner asks for a count.
	 */
	private class ModesSpinnerAdapter extends BaseSpinnerAdapter {

		private ModesSpinnerAdapter() {
			super(getActivity(), getString(AppResources.string.global_spinner_label_select), 0);
		}

		/**
		 * For example, with 3 modes and nothing selected the count is 4: the prompt plus 3 modes.
		 * Once a mode is selected it drops to 3, and positions map straight onto mModes.
		 */
		@Override
		public int getCount() {
			if (mSelectedMode != null) {
				return mModes.size();
			} else {
				// Extra row for the "no selection" prompt.
				return mModes.size() + 1;
			}
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// The base view's text is replaced with the mode's name and icon. Only TextView rows
			// are changed, and any other view is returned as is.
			View contents = super.getView(position, view, parent);
			if (contents instanceof TextView) {
				((TextView) contents).setText(getItemSpannableString(position));
			}
			return contents;
		}

		@Override
		public View getDropDownView(int position, View view, ViewGroup parent) {
			View contents = super.getDropDownView(position, view, parent);
			if (contents instanceof TextView) {
				((TextView) contents).setText(getItemSpannableString(position));
			}
			return contents;
		}

		/**
		 * When nothing is selected, a non-null item from the base adapter wins over the prompt and
		 * mode lookup. Otherwise position 0 is the prompt and position n is mModes.get(n - 1). For
		 * example, position 2 gives the second mode.
		 */
		@Override
		public Object getItem(int position) {
			if (mSelectedMode != null) {
				return mModes.get(position).getFullName();
			} else {
				Object item = super.getItem(position);
				if (item != null) {
					return item;
				}
				if (position == 0) {
					return getNoSelectionText();
				} else {
					return mModes.get(position - 1).getFullName();
				}
			}
		}

		/**
		 * This uses the same position rules as getItem, but returns a SpannableString with the
		 * mode's icon. When the base adapter has an item of its own, this returns null, and the
		 * row's text is set from that null.
		 */
		public SpannableString getItemSpannableString(int position) {
			if (mSelectedMode != null) {
				// With a mode selected there is no prompt row, so the position indexes mModes
				// directly.
				return mModes.get(position).nameWithIcon(null, null);
			} else {
				Object item = super.getItem(position);
				if (item != null) {
					return null;
				}
				if (position == 0) {
					// The prompt row is plain text with no icon.
					return new SpannableString(getNoSelectionText());
				} else {
					return mModes.get(position - 1).nameWithIcon(null, null);
				}
			}

		}
	}
}
