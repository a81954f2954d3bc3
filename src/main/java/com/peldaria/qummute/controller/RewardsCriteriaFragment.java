/*
 * Shows a screen where the user picks one sort order for rewards and saves it from a single-item
 * options menu. On each resume the fragment rebuilds a flat list of a header, nine sort options
 * and a footer, and CriteriaAdapter maps each entry to a header, title-with-checkmark or footer
 * holder. The fragment's own RewardsCriteria, mCriteria, is shared by every holder: tapping an
 * option writes its id as the sort there and then refreshes the checkmarks of all visible rows.
 * The two location-based options are accepted only when the User has a valid home or org location;
 * otherwise a dialog offers a route to the profile. Saving writes the criteria back to Rewards
 * only when it differs, then dismisses the fragment.
 */
package com.peldaria.qummute.controller;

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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Rewards;
import com.peldaria.qummute.model.RewardsCriteria;
import com.peldaria.qummute.model.User;
import com.peldaria.qummute.view.SystemActivityDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on BaseFragment helpers such as showActionBar, dismissFragment and
 * matchActivityBackgroundColor, and reports its tag and container type through the two overrides
 * at the end.
 */
public class RewardsCriteriaFragment extends BaseFragment {
  private static final String TAG = "QM_RewardsCriteriaFrag";

  public final static int FRAGMENT_CONTAINER_TYPE = 2;

  /** Type Recycler View Items */
  private static final int RECYCLER_VIEW_TYPE_HEADER = 1;
  private static final int RECYCLER_VIEW_TYPE_TITLE = 4;
  private static final int RECYCLER_VIEW_TYPE_FOOTER = 5;

  /** Type Values List Items */
  private static final int LIST_ITEM_HEADER_SORT = 6;
  /**
   * LIST_ITEM_* values go in ListItem.type; getItemViewType translates them into the recycler view
   * types above, and onBindViewHolder switches on them to choose which holder cast to make.
   */
  private static final int LIST_ITEM_SORT = 7;
  private static final int LIST_ITEM_FOOTER = 8;

  /**
   * Set when updateAdapter is called during a fragment animation; onAnimationEnd then repeats the
   * update, and updateAdapter clears the flag once it really runs.
   */
  private boolean mRefreshAdapter;
  /**
   * True between onAnimationStart and onAnimationEnd of the fragment's enter or exit animation.
   */
  private boolean mFragmentAnimating;

  /**
   * Menu handed over by the MenuProvider, kept so that updateOptionsMenu can also rebuild it from
   * onResume.
   */
  private Menu mOptionsMenu;
  /**
   * Save item found after each rebuild; onMenuItemSelected matches selections against it by
   * identity, so it is looked up again every time the menu is re-inflated.
   */
  private MenuItem mSaveMenuItem;

  /**
   * Working criteria edited by the rows; Rewards receives it only when saveCriteria runs.
   */
  private RewardsCriteria mCriteria;
  /**
   * Rows shown by the adapter in display order; cleared and refilled on every onResume and handed
   * to the adapter by reference.
   */
  private List<ListItem> mListItems;
  /**
   * Built lazily on the first rejected tap and reused afterwards, one dialog for home and one for
   * org.
   */
  private AlertDialog mErrorSelectingSortDistanceHomeDialog;
  private AlertDialog mErrorSelectingSortDistanceOrgDialog;
  private RecyclerView mRecyclerView;
  /**
   * Created on the first updateAdapter and kept across view recreation; later calls point it at
   * the current list.
   */
  private CriteriaAdapter mAdapter;

  private SystemActivityDialog mSystemActivityDialog;

  /**
   * One row of the list: type is a LIST_ITEM_* value, id is a sort code compared with
   * mCriteria.getSort() (or -1 for header and footer rows), and name is the displayed text, null
   * for the footer.
   */
  private static class ListItem {
    int type;
    int id;
    String name;

    ListItem(int type, int id, String name) {
      this.type = type;
      this.id = id;
      this.name = name;
    }
  }

  public static RewardsCriteriaFragment newInstance() {
    return new RewardsCriteriaFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The edited criteria start from the stored Rewards criteria, so the current sort shows its
    // checkmark on the first bind.
    mCriteria = new RewardsCriteria(Rewards.get(getActivity()).getCriteria());
    mListItems = new ArrayList<>();
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater,
                           @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(AppResources.layout.fragment_recyclerview, container, false);
    matchActivityBackgroundColor(view);

    /* Recycler View */
    mRecyclerView = view.findViewById(AppResources.id.recycler_view);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

    /* Swipe Container */
    SwipeRefreshLayout swipeRefreshLayout = view.findViewById(AppResources.id.swipe_container);
    // Pull-to-refresh is turned off; the rows are built locally from string resources.
    swipeRefreshLayout.setEnabled(false);

    /* Init System Activity Dialog */
    mSystemActivityDialog = new SystemActivityDialog(getActivity());
    ProgressBar progressBar = view.findViewById(AppResources.id.progress_bar);
    // The shared layout's progress bar is kept hidden on this screen.
    progressBar.setVisibility(View.INVISIBLE);

    // Bound to the view lifecycle at CREATED, so the provider goes away with the view and a new
    // one is added for each new view.
    requireActivity().addMenuProvider(new MenuProvider() {
      @Override
      public void onCreateMenu(@NonNull final Menu menu, @NonNull final MenuInflater menuInflater) {
        mOptionsMenu = menu;
        // Inflates the save item into the fresh menu and keeps the references used by the
        // selection check below.
        updateOptionsMenu();
      }

      @Override
      public boolean onMenuItemSelected(@NonNull final MenuItem menuItem) {
        // Identity check against the item found in updateOptionsMenu; returning false for any
        // other item leaves it to other handlers.
        if (menuItem == mSaveMenuItem) {
          saveCriteria();
          return true;
        }

        return false;
      }
    }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

    return view;
  }

  /**
   *  Rebuilds the options menu with the save item.
   **/
  private void updateOptionsMenu() {
    // Does nothing until the MenuProvider has delivered a menu or while detached; onResume calls
    // it as well and simply returns in that case.
    if (getActivity() == null || mOptionsMenu == null) {
      return;
    }

    // Clearing first keeps repeated calls (onCreateMenu, then onResume) from stacking duplicate
    // items.
    mOptionsMenu.clear();
    getActivity().getMenuInflater().inflate(AppResources.menu.single_option, mOptionsMenu);
    mSaveMenuItem = mOptionsMenu.findItem(AppResources.id.menu_item1);
    if (mSaveMenuItem != null) {
      // The generic single-option menu item is relabeled as the save action.
      mSaveMenuItem.setTitle(getString(AppResources.string.global_button_label_save));
    }
  }

  @Override
  public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
    // nextAnim is an animation resource id; zero means no custom animation, so the superclass
    // default is used and the animating flag is never set.
    if (nextAnim > 0) {
      Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);

      /* Set an Animation Listener */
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

          /* Apply an adapter refresh deferred during the animation. */
          if (mRefreshAdapter) {
            updateAdapter();
          }
        }
      });

      return animation;
    }

    return super.onCreateAnimation(transit, enter, nextAnim);
  }

  @Override
  public void onResume() {
    super.onResume();
    showActionBar();
    updateOptionsMenu();
    setTitle();

    /* Populate list items. */
    mListItems.clear();
    mListItems.add(new ListItem(LIST_ITEM_HEADER_SORT, -1,
                                getString(AppResources.string.rewards_criteria_textview_header_sort_by)));
    // Each option's id is the value stored as the sort when its row is tapped; 2004 and 2005 are
    // also the ids that onClick checks against the user's home and org locations.
    mListItems.add(new ListItem(LIST_ITEM_SORT, 3000,
                                getString(AppResources.string.rewards_criteria_textview_option_closest)));
    mListItems.add(new ListItem(LIST_ITEM_SORT, 2004,
                                getString(AppResources.string.rewards_criteria_textview_option_closest_to_home)));
    mListItems.add(new ListItem(LIST_ITEM_SORT, 2005,
                                getString(AppResources.string.rewards_criteria_textview_option_closest_to_org)));
    mListItems.add(new ListItem(LIST_ITEM_SORT, 2001,
                                getString(AppResources.string.rewards_criteria_textview_option_newest)));
    mListItems.add(new ListItem(LIST_ITEM_SORT, 2006,
                                getString(AppResources.string.rewards_criteria_textview_option_name_a_z)));
    mListItems.add(new ListItem(LIST_ITEM_SORT, 2007,
                                getString(AppResources.string.rewards_criteria_textview_option_name_z_a)));
    mListItems.add(new ListItem(LIST_ITEM_SORT, 2008,
                                getString(AppResources.string.rewards_criteria_textview_option_pts_low_hi)));
    mListItems.add(new ListItem(LIST_ITEM_SORT, 2009,
                                getString(AppResources.string.rewards_criteria_textview_option_pts_hi_low)));
    mListItems.add(new ListItem(LIST_ITEM_SORT, 2013,
                                getString(AppResources.string.rewards_criteria_textview_option_oldest)));
    mListItems.add(new ListItem(LIST_ITEM_FOOTER, -1, null));

    updateUI();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Only hidden on pause; it is dismissed when the view goes away in onDestroyView.
    mSystemActivityDialog.hide();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    mSystemActivityDialog.dismiss();
  }

  /**
   *  Sets the title for the action bar.
   **/
  private void setTitle() {
    if (getActivity() != null) {
      getActivity().setTitle(getString(AppResources.string.rewards_criteria_title));
    }
  }

  /**
   *  Updates the adapter with new data.
   **/
  private void updateUI() {
    // Refreshing the screen comes down to refreshing the adapter.
    updateAdapter();
  }

  /**
   *  Updates the adapters values, deferring while the fragment animates.
   **/
  private void updateAdapter() {
    // Guards against callbacks such as onAnimationEnd arriving after the fragment is detached.
    if (!isAdded()) {
      return;
    }

    // Setting or notifying the adapter mid-animation is postponed; the listener from
    // onCreateAnimation replays it when the animation ends.
    if (mFragmentAnimating) {
      mRefreshAdapter = true;
    } else {
      mRefreshAdapter = false;

      // Three cases: the first build creates the adapter; after view recreation the new
      // RecyclerView has no adapter, so the kept one is reattached; otherwise the rows are reset
      // and redrawn in place.
      if (mAdapter == null) {
        mAdapter = new CriteriaAdapter(mListItems);
        mRecyclerView.setAdapter(mAdapter);
      } else if (mRecyclerView.getAdapter() == null) {
        mAdapter.setListItems(mListItems);
        mRecyclerView.setAdapter(mAdapter);
      } else {
        mAdapter.setListItems(mListItems);
        mAdapter.notifyDataSetChanged();
      }
    }
  }

  /**
   *  Saves the criteria.
   **/
  private void saveCriteria() {
    // Writes back only when the edited sort differs from what Rewards holds, passing a new
    // RewardsCriteria built from mCriteria rather than the instance the rows keep editing.
    if (!Rewards.get(getActivity()).getCriteria().isEqualToRewardsCriteria(mCriteria)) {
      Rewards.get(getActivity()).setCriteria(new RewardsCriteria(mCriteria));
    }

    // The fragment is dismissed whether or not anything changed.
    dismissFragment();
  }

  /**
   *  Sends the user to their profile through the rewards tab.
   **/
  private void showProfile() {
    if (getActivity() != null) {
      // Acts only when the rewards tab is showing a RewardsFragment: that fragment is flagged to
      // open the profile and this one is dismissed; in any other case the tap does nothing.
      BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
      if (bottomNavActivity != null && bottomNavActivity.rewardsTabSelected()) {
        BaseFragment rewardsFragment = bottomNavActivity.currentRewardsFragment();
        if (rewardsFragment instanceof RewardsFragment) {
          ((RewardsFragment) rewardsFragment).setGotoProfile(true);
          dismissFragment();
        }
      }
    }
  }

  /**
   *  Handles the rewards criteria item.
   **/
  private class TitleImageViewHolder extends CriteriaHolder {
    private final TextView mTitleTextView;
    private final ImageView mCheckImageView;

    /**
     * Item last bound; onClick and updateSortSelection read it, and both return early until the
     * first bind.
     */
    private ListItem mListItem;

    /**
     *  Constructor for the view holder.
     *    @param inflater Layout inflater
     *    @param container View group container
     **/
    private TitleImageViewHolder(LayoutInflater inflater, ViewGroup container) {
      super(inflater, container, AppResources.layout.list_item_title_image);

      mTitleTextView = itemView.findViewById(AppResources.id.title_textview);
      mCheckImageView = itemView.findViewById(AppResources.id.image_imageview);
      mCheckImageView.setImageResource(AppResources.drawable.ic_checkmark);
      // The checkmark is tinted with the primary color and starts hidden; updateSortSelection
      // shows it on the row matching the current sort.
      mCheckImageView.setColorFilter(ResourcesCompat.getColor(getResources(),
                                                              AppResources.color.colorPrimary,
                                                              null), PorterDuff.Mode.SRC_IN);
      mCheckImageView.setVisibility(View.INVISIBLE);
    }

    /**
     *  Binds the UI elements on the title image view holder.
     *    @param listItem List item
     **/
    private void bind(ListItem listItem) {
      // The tag is set before the null check so the selection loop in onClick can recognise sort
      // rows by a ListItem tag; a null item leaves no ListItem tag and is skipped there.
      itemView.setTag(listItem);

      if (listItem == null) {
        return;
      }

      mListItem = listItem;
      mTitleTextView.setText(listItem.name);
      updateSortSelection();
    }

    /**
     *  Determines then sets the checkmark image's visibility.
     **/
    void updateSortSelection() {
      if (mListItem == null) {
        return;
      }

      // Example: once a tap sets the sort to 2006, only the row with id 2006 shows the check and
      // every other visible sort row hides it.
      if (mListItem.id == mCriteria.getSort()) {
        mCheckImageView.setVisibility(View.VISIBLE);
      } else {
        mCheckImageView.setVisibility(View.INVISIBLE);
      }
    }

    /**
     *  Returns a reference to the check image view.
     *    @return View
     **/
    ImageView getCheckImageView() {
      return mCheckImageView;
    }

    /**
     *  Handles click events for the holder view.
     *    @param view View
     **/
    @Override
    public void onClick(View view) {
      if (mListItem == null) {
        return;
      }

      /* Validity check when handling clicked list item. */
      switch (mListItem.id) {
      case 2004:
        if (User.get(getActivity()).validHomeLocation()) {
          mCriteria.setSort(mListItem.id);
        } else if (getActivity() != null) {
          if (mErrorSelectingSortDistanceHomeDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(AppResources.string.rewards_criteria_alert_title_enter_home));
            builder.setMessage(getString(AppResources.string.rewards_criteria_alert_message_enter_home));
            // Cancel just closes the dialog and leaves the sort unchanged.
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.setPositiveButton(getString(AppResources.string.global_button_label_go_to_profile),
                                      new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialogInterface, int i) {
                showProfile();
              }
            });

            mErrorSelectingSortDistanceHomeDialog = builder.create();
          }

          mErrorSelectingSortDistanceHomeDialog.show();
        }

        break;
      case 2005:
        if (User.get(getActivity()).validOrgLocation()) {
          mCriteria.setSort(mListItem.id);
        } else if (getActivity() != null) {
          if (mErrorSelectingSortDistanceOrgDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(AppResources.string.rewards_criteria_alert_title_enter_org));
            builder.setMessage(getString(AppResources.string.rewards_criteria_alert_message_enter_org));
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.setPositiveButton(getString(AppResources.string.global_button_label_go_to_profile),
                                      new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialogInterface, int i) {
                showProfile();
              }
            });

            mErrorSelectingSortDistanceOrgDialog = builder.create();
          }

          mErrorSelectingSortDistanceOrgDialog.show();
        }

        break;
      // Every other option is stored directly.
      default:
        mCriteria.setSort(mListItem.id);
        break;
      }

      /* Loop through recycler view to update ALL selections. */
      for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
        View v = mRecyclerView.getChildAt(i);
        if (v.getTag() instanceof ListItem) {
          RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(v);
          if (holder instanceof TitleImageViewHolder) {
            ((TitleImageViewHolder) holder).updateSortSelection();
          }
        }
      }
    }
  }

  /**
   *  View holder to handle a header.
   **/
  private class HeaderViewHolder extends CriteriaHolder {
    private final TextView mTitleTextView;

    /**
     *  Constructor for the view holder.
     *    @param inflater Layout inflater
     *    @param container Container view
     **/
    private HeaderViewHolder(LayoutInflater inflater, ViewGroup container) {
      super(inflater, container, AppResources.layout.list_item_header);
      mTitleTextView = itemView.findViewById(AppResources.id.list_header_textview);
      // Header rows ignore taps: the view is not clickable and the base onClick does nothing.
      itemView.setClickable(false);
      mTitleTextView.setClickable(false);
    }

    /**
     *  Binds UI elements for the view holder.
     *    @param listItem List Item
     **/
    private void bind(ListItem listItem) {
      if (listItem != null) {
        mTitleTextView.setText(listItem.name);
      }
    }
  }

  /***
   * View holder to handle a footer.
   ***/
  private class FooterViewHolder extends CriteriaHolder {

    /**
     * Constructor for the {@link FooterViewHolder}.
     *
     * @param inflater Layout inflater
     * @param container View group container
     */
    private FooterViewHolder(LayoutInflater inflater, ViewGroup container) {
      super(inflater, container, AppResources.layout.list_item_footer);
      // The footer has nothing to bind and no click action.
      itemView.setClickable(false);
    }

    /**
     * Binds UI elements for the view holder.
     */
    private void bind() {
    }
  }

  /**
   *  Base criteria recycler view holder.
   **/
  private static abstract class CriteriaHolder extends RecyclerView.ViewHolder
                                               implements View.OnClickListener {

    /**
     *  Constructor for the {@link CriteriaHolder}.
     *    @param inflater Layout inflater
     *    @param container View group container
     *    @param layoutID Index pointer to the layout resource file
     **/
    private CriteriaHolder(LayoutInflater inflater, ViewGroup container, int layoutID) {
      // Inflated without attaching to the container, because RecyclerView adds the view itself.
      super(inflater.inflate(layoutID, container, false));
      // Every holder listens for its own taps; only TitleImageViewHolder overrides onClick to act
      // on them.
      itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
      // Do nothing.
    }
  }

  /**
   *  A recycler view adapter.
   **/
  private class CriteriaAdapter extends RecyclerView.Adapter<CriteriaHolder> {
    /**
     * Holds the same list object the fragment rebuilds in onResume; setListItems followed by
     * notifyDataSetChanged or setAdapter refreshes what is shown.
     */
    private List<ListItem> mListItems;

    /**
     *  Constructor for the adapter.
     *    @param listItems List of ListItems
     **/
    private CriteriaAdapter(List<ListItem> listItems) {
      mListItems = listItems;
    }

    @Override
    public CriteriaHolder onCreateViewHolder(ViewGroup container, int viewType) {
      LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

      // Any view type other than header or title, including the value getItemViewType returns for
      // footer rows, builds a footer holder.
      switch (viewType) {
      case RECYCLER_VIEW_TYPE_HEADER:
        return new HeaderViewHolder(layoutInflater, container);
      case RECYCLER_VIEW_TYPE_TITLE:
        return new TitleImageViewHolder(layoutInflater, container);
      default:
        return new FooterViewHolder(layoutInflater, container);
      }
    }

    @Override
    public void onBindViewHolder(CriteriaHolder holder, int position) {
      /* Get the list item */
      ListItem listItem = mListItems.get(position);

      // Each cast relies on getItemViewType having mapped the same item type to the holder built
      // in onCreateViewHolder.
      switch (listItem.type) {
        case LIST_ITEM_HEADER_SORT:
          HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
          headerViewHolder.bind(listItem);
          break;
        case LIST_ITEM_SORT:
          TitleImageViewHolder titleImageViewHolder = (TitleImageViewHolder) holder;
          titleImageViewHolder.bind(listItem);
          break;
        default:
          FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
          footerViewHolder.bind();
          break;
      }
    }

    @Override
    public int getItemCount() {
      return mListItems.size();
    }

    @Override
    public int getItemViewType(int position) {
      ListItem listItem = mListItems.get(position);

      // Example: position 0 is the header and maps to RECYCLER_VIEW_TYPE_HEADER; positions 1 to 9
      // are sort rows mapped to RECYCLER_VIEW_TYPE_TITLE; position 10, the footer, gets
      // LIST_ITEM_FOOTER, which onCreateViewHolder handles in its default branch.
      switch (listItem.type) {
        case LIST_ITEM_HEADER_SORT:
          return RECYCLER_VIEW_TYPE_HEADER;

        case LIST_ITEM_SORT:
          return RECYCLER_VIEW_TYPE_TITLE;

        case LIST_ITEM_FOOTER:
        default:
          return LIST_ITEM_FOOTER;
      }
    }

    /**
     *  Sets the list items.
     *    @param listItems List of list items
     **/
    void setListItems(List<ListItem> listItems) {
      // Does not notify by itself; updateAdapter follows it with notifyDataSetChanged or
      // setAdapter.
      mListItems = listItems;
    }
  }

  @Override
  public String getTAG() {
    return TAG;
  }

  @Override
  public int getFragmentContainerType() {
    return FRAGMENT_CONTAINER_TYPE;
  }
}
