/*
 * Lets the user choose how a special event's leaders are ranked: cumulative results, or one metric
 * combined with one participants option. onResume copies the selected race's metric and
 * participants types into fields, then updateUI rebuilds the participants options, the flat row
 * list and the adapter. Row taps in TitleImageViewHolder change those fields and call updateUI
 * again, so check marks always follow the fields. Nothing reaches the SpecialEvent until the Save
 * menu item runs saveCriteria, which then dismisses the fragment. Adapter refreshes are held back
 * while the fragment's transition animation runs and replayed when it ends.
 */
package com.peldaria.qummute.controller;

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

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Comparators;
import com.peldaria.qummute.model.SpecialEvent;
import com.peldaria.qummute.model.SpecialEventRace;
import com.peldaria.qummute.model.SpecialEventRaceCriterion;
import com.peldaria.qummute.view.Format;

import java.util.ArrayList;
import java.util.List;

public class SpecialEventLeadersCriteriaFragment extends BaseFragment {
	public static final String TAG = "QM_SpecialEventLdrCF";

	public static final int FRAGMENT_CONTAINER_TYPE = 2;

	/**
	 * Row kinds stored in ListItem.type; getItemViewType maps each one to a RECYCLER_VIEW_TYPE_*
	 * value, which picks the holder class.
	 */
	private static final int LIST_ITEM_HEADER_CATEGORY = 11;
	private static final int LIST_ITEM_HEADER_PARTICIPANTS = 12;
	private static final int LIST_ITEM_CUMULATIVE_RESULTS = 13;
	private static final int LIST_ITEM_CATEGORY = 14;
	private static final int LIST_ITEM_PARTICIPANTS = 15;
	private static final int LIST_ITEM_FOOTER = 16;

	/**
	 * Type of the checked metric row; set to -1 when cumulative results is chosen, so no metric
	 * row can match.
	 */
	private int mCriterionMetric;
	/**
	 * Type of the checked participants row; updateParticipantsOptions moves it to the first option
	 * when its value is not among the options.
	 */
	private int mCriterionParticipants;

	private static final String ARGUMENT_SPECIAL_EVENT = "special_event";

	/**
	 * Both header types share HeaderViewHolder, while the cumulative, category and participants
	 * types share TitleImageViewHolder.
	 */
	private static final int RECYCLER_VIEW_TYPE_HEADER_CATEGORY = 1;
	private static final int RECYCLER_VIEW_TYPE_HEADER_PARTICIPANTS = 2;
	private static final int RECYCLER_VIEW_TYPE_CATEGORY = 3;
	private static final int RECYCLER_VIEW_TYPE_CUMULATIVE_RESULTS = 4;
	private static final int RECYCLER_VIEW_TYPE_PARTICIPANTS = 5;
	private static final int RECYCLER_VIEW_TYPE_FOOTER = 6;

	private RecyclerView mRecyclerView;

	private Menu mOptionsMenu;

	private MenuItem mSaveMenuItem;

	private SpecialEvent mSpecialEvent;

	/**
	 * The adapter holds this same list instance, which is cleared and refilled in place on every
	 * rebuild.
	 */
	private List<ListItem> mListItems;
	private List<SpecialEventRaceCriterion> mParticipantsOptions;
	private CriteriaAdapter mAdapter;
	/**
	 * When true, the participants section is left out and no metric row shows a check mark.
	 */
	private boolean mShowCumulativeResults;
	/**
	 * Set only by the listener in onCreateAnimation; while true, updateAdapter records a pending
	 * refresh in mRefreshAdapter instead of touching the adapter.
	 */
	private boolean mFragmentAnimating;
	private boolean mRefreshAdapter;

	/**
	 * The event travels as a Serializable argument so the fragment can be recreated from its
	 * arguments; onCreate reads it back.
	 */
	public static SpecialEventLeadersCriteriaFragment newInstance(SpecialEvent specialEvent) {
		Bundle args = new Bundle();
		args.putSerializable(ARGUMENT_SPECIAL_EVENT, specialEvent);

		SpecialEventLeadersCriteriaFragment fragment = new SpecialEventLeadersCriteriaFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Without the argument mSpecialEvent stays null and onResume dismisses the fragment.
		if (args != null && args.containsKey(ARGUMENT_SPECIAL_EVENT)) {
			mSpecialEvent = (SpecialEvent) args.getSerializable(ARGUMENT_SPECIAL_EVENT);
		}
		// Created once and reused by every rebuild, so later calls never need to reassign them.
		mListItems = new ArrayList<>();
		mParticipantsOptions = new ArrayList<>();
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = inflater.inflate(AppResources.layout.fragment_recyclerview, container, false);
		matchActivityBackgroundColor(v);

		mRecyclerView = (RecyclerView) v.findViewById(AppResources.id.recycler_view);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

		// Disable swipe refresh layout
		SwipeRefreshLayout swipeRefreshLayout =
				(SwipeRefreshLayout) v.findViewById(AppResources.id.swipe_container);
		// The shared layout contains a swipe container; disabling it makes the pull gesture do
		// nothing on this screen.
		swipeRefreshLayout.setEnabled(false);


		// Bound to the view lifecycle, so the provider is removed when the view is destroyed and a
		// recreated view registers a fresh one.
		requireActivity().addMenuProvider(new MenuProvider() {
			@Override
			public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
				mOptionsMenu = menu;
				updateOptionsMenu();
			}

			@Override
			public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
				// Compared by identity with the item found in updateOptionsMenu; returning false
				// leaves other items to other handlers.
				if (menuItem == mSaveMenuItem) {
					saveCriteria();
					return true;
				}
				return false;
			}
		}, getViewLifecycleOwner(), Lifecycle.State.CREATED);

		return v;
	}

	private void updateOptionsMenu() {
		if (getActivity() != null && mOptionsMenu != null) {
			// Clearing first keeps repeated calls from adding a second Save item.
			mOptionsMenu.clear();
			getActivity().getMenuInflater().inflate(AppResources.menu.single_option, mOptionsMenu);
			mSaveMenuItem = mOptionsMenu.findItem(AppResources.id.menu_item1);
			if (mSaveMenuItem != null) {
				mSaveMenuItem.setTitle(getString(AppResources.string.global_button_label_save));
			}
		}
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		// A nextAnim of 0 means no animation resource, so the listener is never attached,
		// mFragmentAnimating stays false and refreshes happen at once.
		if (nextAnim > 0) {
			Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);

			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					mFragmentAnimating = true;
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mFragmentAnimating = false;
					// Replays a refresh that updateAdapter skipped while the animation was
					// running.
					if (mRefreshAdapter) updateAdapter();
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

		if (mSpecialEvent != null) {
			// With no selected race the two criterion fields keep their previous values, which are
			// 0 on the first resume.
			if (mSpecialEvent.getSelectedRace() != null) {
				mCriterionMetric = mSpecialEvent.getSelectedRace().getCriterionMetric();
				mCriterionParticipants = mSpecialEvent.getSelectedRace().getCriterionParticipants();
			}
			mShowCumulativeResults = mSpecialEvent.isShowCumulativeResults();
			setTitle();
			updateUI();
		} else {
			dismissFragment();
		}
	}

	/**
	 * Collects one participants criterion per race whose metric equals mCriterionMetric, taking
	 * the first criterion whose type matches that race's participants type. Example: races (metric
	 * 1, participants 3), (1, 5) and (2, 3) with metric 1 selected give the criteria of types 3
	 * and 5; a metric of -1 typically matches no race, leaving the list empty and
	 * mCriterionParticipants untouched.
	 */
	private void updateParticipantsOptions() {
		mParticipantsOptions.clear();
		for (SpecialEventRace race : mSpecialEvent.getRaces()) {
			if (race.getCriterionMetric() == mCriterionMetric) {
				for (SpecialEventRaceCriterion advParticipants : mSpecialEvent.getCriteria().getParticipants()) {
					if (advParticipants.getType() == race.getCriterionParticipants()) {
						mParticipantsOptions.add(advParticipants);
						break;
					}
				}
			}
		}
		// Sorting makes the default picked below independent of the order of the races.
		mParticipantsOptions.sort(Comparators.SpecialEventRaceCriterionTypeComparator);
		boolean foundSelectedParticiantsOption = false;
		for (SpecialEventRaceCriterion adv : mParticipantsOptions) {
			if (adv.getType() == mCriterionParticipants) {
				foundSelectedParticiantsOption = true;
				break;
			}
		}
		// Example: options of types 3 and 5 with mCriterionParticipants 7 make the first sorted
		// option's type the selection, so one participants row is always checked.
		if (!foundSelectedParticiantsOption) {
			if (!mParticipantsOptions.isEmpty()) {
				// First participants option is selected by default when current criterion participants ID is
				// not found in options.
				mCriterionParticipants = mParticipantsOptions.get(0).getType();
			}
		}
	}

	private void setTitle() {
		if (getActivity() != null) {
			getActivity().setTitle(getString(AppResources.string.special_event_leaders_criteria_title));
		}
	}

	/**
	 * Options must be rebuilt first: updateSectionsAndTitle reads mParticipantsOptions, and the
	 * adapter binds rows against a mCriterionParticipants that the rebuild may have changed.
	 */
	private void updateUI() {
		updateParticipantsOptions();
		updateSectionsAndTitle();
		updateAdapter();
	}

	/**
	 * Rows, in order: category header, the cumulative row only when the event has results, one row
	 * per metric, then the participants header and its rows only when cumulative is off and
	 * options exist.
	 */
	private void updateSectionsAndTitle() {
		mListItems.clear();

		mListItems.add(new ListItem(LIST_ITEM_HEADER_CATEGORY, null));

		if (mSpecialEvent.getResults() != null) {
			ListItem cumulativeResults = new ListItem(LIST_ITEM_CUMULATIVE_RESULTS, null);
			mListItems.add(cumulativeResults);
		}

		for (SpecialEventRaceCriterion metric : mSpecialEvent.getCriteria().getMetrics()) {
			mListItems.add(new ListItem(LIST_ITEM_CATEGORY, metric));
		}

		if (!mShowCumulativeResults) {
			if (!mParticipantsOptions.isEmpty()) {
				mListItems.add(new ListItem(LIST_ITEM_HEADER_PARTICIPANTS, null));
				for (SpecialEventRaceCriterion adv : mParticipantsOptions) {
					mListItems.add(new ListItem(LIST_ITEM_PARTICIPANTS, adv));
				}
			}
		}
	}

	/**
	 * Updates the data displayed in views managed by the adapter.
	 */
	private void updateAdapter() {
		// Guards calls arriving after the fragment is detached, such as a late onAnimationEnd;
		// mRecyclerView is set in onCreateView.
		if (isAdded()) {
			if (!mFragmentAnimating) {
				mRefreshAdapter = false;
				if (mAdapter == null) {
					// The first call creates and attaches the adapter; later calls pass the same
					// list and redraw every row, which also refreshes all check marks.
					mAdapter = new CriteriaAdapter(mListItems);
					mRecyclerView.setAdapter(mAdapter);
				} else {
					mAdapter.setListItems(mListItems);
					mAdapter.notifyDataSetChanged();
				}
			} else {
				// Refresh once the fragment animation has ended.
				mRefreshAdapter = true;
			}
		}
	}

	/**
	 * Writes the chosen criteria to the event, then closes the fragment.
	 */
	private void saveCriteria() {
		if (mShowCumulativeResults) {
			// With the cumulative results option, SpecialEvent.selectRace() is not called.
			mSpecialEvent.setShowCumulativeResults(true);
		} else {
			mSpecialEvent.setShowCumulativeResults(false);
			// Passes -1 for participants when the chosen metric offers no participants options.
			mSpecialEvent.selectRace(
					mCriterionMetric,
					!mParticipantsOptions.isEmpty() ? mCriterionParticipants : -1);
		}
		dismissFragment();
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
	 * Renders mListItems one row per entry; all row state it shows is read from the outer
	 * fragment's fields at bind time.
	 */
	private class CriteriaAdapter extends RecyclerView.Adapter<CriteriaHolder> {
		private List<ListItem> mListItems;

		private CriteriaAdapter(List<ListItem> listItems) {
			mListItems = listItems;
		}

		@Override
		public CriteriaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

			switch (viewType) {
				case RECYCLER_VIEW_TYPE_HEADER_CATEGORY:
				case RECYCLER_VIEW_TYPE_HEADER_PARTICIPANTS:
					return new HeaderViewHolder(layoutInflater, parent);

				case RECYCLER_VIEW_TYPE_FOOTER:
					return new FooterViewHolder(layoutInflater, parent);

				case RECYCLER_VIEW_TYPE_CUMULATIVE_RESULTS:
				case RECYCLER_VIEW_TYPE_CATEGORY:
				case RECYCLER_VIEW_TYPE_PARTICIPANTS:
					return new TitleImageViewHolder(layoutInflater, parent);
			}

			// Reached only for a view type not listed above.
			return new FooterViewHolder(layoutInflater, parent);
		}

		@Override
		public void onBindViewHolder(CriteriaHolder holder, int position) {
			ListItem listItem = mListItems.get(position);

			// The casts rely on getItemViewType and onCreateViewHolder pairing each row kind with
			// the holder class it is cast to here.
			switch (listItem.type) {
				case LIST_ITEM_HEADER_CATEGORY:
					((HeaderViewHolder)holder).bind(LIST_ITEM_HEADER_CATEGORY);
					break;

				case LIST_ITEM_HEADER_PARTICIPANTS:
					((HeaderViewHolder)holder).bind(LIST_ITEM_HEADER_PARTICIPANTS);
					break;

				case LIST_ITEM_CUMULATIVE_RESULTS:
				case LIST_ITEM_CATEGORY:
				case LIST_ITEM_PARTICIPANTS:
					((TitleImageViewHolder)holder).bind(listItem);
					break;

				case LIST_ITEM_FOOTER:
				default:
					((FooterViewHolder) holder).bind();
					break;
			}
		}

		@Override
		public int getItemCount() {
			return mListItems.size();
		}

		@Override
		public int getItemViewType(int position) {
			switch (mListItems.get(position).type) {
				case LIST_ITEM_HEADER_CATEGORY:
					return RECYCLER_VIEW_TYPE_HEADER_CATEGORY;

				case LIST_ITEM_HEADER_PARTICIPANTS:
					return RECYCLER_VIEW_TYPE_HEADER_PARTICIPANTS;

				case LIST_ITEM_CUMULATIVE_RESULTS:
					return RECYCLER_VIEW_TYPE_CUMULATIVE_RESULTS;

				case LIST_ITEM_CATEGORY:
					return RECYCLER_VIEW_TYPE_CATEGORY;

				case LIST_ITEM_PARTICIPANTS:
					return RECYCLER_VIEW_TYPE_PARTICIPANTS;

				case LIST_ITEM_FOOTER:
				default:
					return RECYCLER_VIEW_TYPE_FOOTER;
			}
		}

		public void setListItems(List<ListItem> listItems) {
			mListItems = listItems;
		}
	}

	/** Item shown in the RecyclerView: a section header or a row of a block */
	private static class ListItem {
		int type;
		SpecialEventRaceCriterion criterion;

		ListItem(int type, SpecialEventRaceCriterion adv) {
			this.type = type;
			this.criterion = adv;
		}
	}

	/**
	 * Every holder registers itself as its row's click listener; this empty onClick means rows
	 * without an override, headers and footer, ignore taps.
	 */
	private static abstract class CriteriaHolder
			extends RecyclerView.ViewHolder
			implements View.OnClickListener {
		private CriteriaHolder(LayoutInflater inflater, ViewGroup parent, int layoutResId) {
			super(inflater.inflate(layoutResId, parent, false));
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {

		}
	}

	/**
	 * Header titles are not clickable, listener is in itemView, but overriden here.
	 */
	private class HeaderViewHolder extends CriteriaHolder {
		private final TextView mTitleTextView;

		private HeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
			super(inflater, parent, AppResources.layout.list_item_header);

			// Setting the click listener in the base constructor made the row clickable, so it is
			// turned off again here.
			itemView.setClickable(false);

			mTitleTextView = (TextView) itemView.findViewById(AppResources.id.list_header_textview);
			mTitleTextView.setClickable(false);
		}

		private void bind(int blockType) {
			switch (blockType) {
				case LIST_ITEM_HEADER_CATEGORY:
					mTitleTextView.setText(getString(
							AppResources.string.special_event_leaders_criteria_textview_header_category));
					break;

				case LIST_ITEM_HEADER_PARTICIPANTS:
					mTitleTextView.setText(getString(
							AppResources.string.special_event_leaders_criteria_textview_header_participants));
					break;
			}
		}
	}

	private class FooterViewHolder extends CriteriaHolder {

		private FooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
			super(inflater, parent, AppResources.layout.list_item_footer);

			itemView.setClickable(false);
		}

		private void bind() {

		}
	}

	/**
	 * Holder for item having title text view and image view on right.
	 */
	private class TitleImageViewHolder extends CriteriaHolder {
		private final TextView mTitleTextView;
		private final ImageView mCheckImageView;
		private ListItem mListItem;

		ImageView getCheckImageView() {
			return mCheckImageView;
		}

		private TitleImageViewHolder(LayoutInflater inflater, ViewGroup parent) {
			super(inflater, parent, AppResources.layout.list_item_title_image);

			mTitleTextView = (TextView)itemView.findViewById(AppResources.id.title_textview);
			mCheckImageView = (ImageView)itemView.findViewById(AppResources.id.image_imageview);
			// The check mark is tinted with the primary color and starts hidden; bind decides its
			// visibility for each row.
			mCheckImageView.setImageResource(AppResources.drawable.ic_checkmark);
			mCheckImageView.setColorFilter(ResourcesCompat.getColor(getResources(), AppResources.color.colorPrimary, null), PorterDuff.Mode.SRC_IN);
			mCheckImageView.setVisibility(View.INVISIBLE);
		}

		private void bind(ListItem listItem) {
			// Kept so onClick knows which row and criterion was tapped.
			mListItem = listItem;
			switch (mListItem.type) {
				case LIST_ITEM_CUMULATIVE_RESULTS:
					mTitleTextView.setText(getString(AppResources.string.special_event_leaders_criteria_textview_cumulative_results));
					if (mShowCumulativeResults) {
						mCheckImageView.setVisibility(View.VISIBLE);
					} else {
						mCheckImageView.setVisibility(View.INVISIBLE);
					}
					break;

				case LIST_ITEM_CATEGORY:
					mTitleTextView.setText(Format.get().capitalizeFirstLetter(mListItem.criterion.getName()));
					// A metric row is checked only when its type is the selected metric and
					// cumulative results is off.
					if (mListItem.criterion.getType() == mCriterionMetric && !mShowCumulativeResults) {
						mCheckImageView.setVisibility(View.VISIBLE);
					} else {
						mCheckImageView.setVisibility(View.INVISIBLE);
					}
					break;

				case LIST_ITEM_PARTICIPANTS:
					// Names starting with "xx", in any case, get their first two letters
					// capitalized instead of one.
					if (mListItem.criterion.getName().toLowerCase().startsWith("xx")) {
						mTitleTextView.setText(Format.get().capitalizeFirstLetters(2, mListItem.criterion.getName()));
					} else {
						mTitleTextView.setText(Format.get().capitalizeFirstLetter(mListItem.criterion.getName()));
					}
					if (mListItem.criterion.getType() == mCriterionParticipants) {
						mCheckImageView.setVisibility(View.VISIBLE);
					} else {
						mCheckImageView.setVisibility(View.INVISIBLE);
					}
					break;
			}
		}

		@Override
		public void onClick(View view) {
			switch (mListItem.type) {
				case LIST_ITEM_CUMULATIVE_RESULTS:
					mShowCumulativeResults = true;
					mCriterionMetric = -1;
					updateUI();
					break;

				case LIST_ITEM_CATEGORY:
					mShowCumulativeResults = false;
					mCriterionMetric = mListItem.criterion.getType();
					updateUI();
					break;

				case LIST_ITEM_PARTICIPANTS:
					mShowCumulativeResults = false;
					mCriterionParticipants = mListItem.criterion.getType();
					updateUI();
					break;
			}
		}
	}
}
