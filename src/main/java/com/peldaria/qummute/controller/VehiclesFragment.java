/*
 * Shows the user's vehicles in a pull-to-refresh list that ends in a footer row. From the list the
 * user can add a vehicle, delete one (by swiping left or from a bottom-sheet menu), make one
 * primary, or open its EPA data page. Loading, deleting and primary changes are all requested from
 * the Vehicles singleton and finish later. Their results arrive as EventBus messages on the main
 * thread, and each handler hides the activity dialog, refreshes the add menu item and redraws the
 * list through updateUI. mSelectedVehicle is the shared state that tells the delete and option
 * paths which vehicle to act on, so a row tap or swipe must set it before they run.
 */
package com.peldaria.qummute.controller;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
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
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.R;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.Vehicle;
import com.peldaria.qummute.model.Vehicles;
import com.peldaria.qummute.view.SystemActivityDialog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VehiclesFragment extends BaseFragment {

  private static final String TAG = "QM_VehiclesFragment";

  /**
   * Only the footer type is tested when creating holders, so any other value, including this one,
   * produces a vehicle row.
   */
  private static final int RECYCLER_VIEW_TYPE_TITLE = 1;
  private static final int RECYCLER_VIEW_TYPE_FOOTER = 4;

  /**
   * Menu handed in by the MenuProvider; updateOptionsMenu clears and re-inflates it.
   */
  private Menu mOptionsMenu;
  /**
   * onMenuItemSelected compares by identity, so this must be reassigned every time the menu is
   * re-inflated.
   */
  private MenuItem mAddVehicleMenuItem;

  private SystemActivityDialog mSystemActivityDialog;
  private RecyclerView mRecyclerView;
  private TextView mEmptyListTextView;
  private ProgressBar mRecyclerProgressBar;
  private SwipeRefreshLayout mSwipeRefreshLayout;
  private VehicleAdapter mAdapter;

  /**
   * Bottom sheet built lazily on the first row tap and reused; the two option layouts are kept so
   * their visibility can be set per vehicle.
   */
  private BottomSheetDialog mVehicleOptionsDialog;
  private LinearLayout mViewEPADataLayout;
  private LinearLayout mMakePrimaryVehicleLayout;
  /**
   * Vehicle the delete, make-primary and EPA actions act on, set by a row tap or a swipe;
   * listeners read it when clicked, not when created.
   */
  private Vehicle mSelectedVehicle;

  /**
   * True between the start and end of a fragment transition animation; while set, updateAdapter
   * only records that a refresh is owed in mRefreshAdapter.
   */
  private boolean mFragmentAnimating;
  private boolean mRefreshAdapter;

  /**
   * True only from makePrimaryVehicle until a primary-vehicle result message arrives, so the
   * failure alert appears only for a change this screen requested.
   */
  private boolean mSettingPrimaryVehicle;
  /**
   * Each alert dialog is created once on first need and shown again on later errors.
   */
  private Dialog mErrorSettingPrimaryVehicleDialog;
  private Dialog mErrorDeletingVehicleDialog;
  private Dialog mVehicleDeleteDialog;

  public static VehiclesFragment newInstance() {
    return new VehiclesFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    // Registered with the view because the subscriber methods touch views; onDestroyView
    // unregisters.
    EventBus.getDefault().register(this);

    View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);

    mRecyclerView = view.findViewById(R.id.recycler_view);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

    // Swipe to refresh layout
    mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);
    mSwipeRefreshLayout.setEnabled(true);
    mSwipeRefreshLayout.setDistanceToTriggerSync(Device.swipeDistance());
    mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {

        // A swipe starts a refresh only when no load is running. During a running load the swipe
        // spinner is stopped only if the full-screen progress bar already shows, so two indicators
        // never spin at once; otherwise it keeps spinning until a got or failed message clears it.
        if (Vehicles.get().isGettingVehicles() == false) {
          refreshVehicles();
          updateOptionMenuItems();
        } else {
          if ((mRecyclerProgressBar != null) && (mRecyclerProgressBar.getVisibility() ==
              View.VISIBLE)) {
            mSwipeRefreshLayout.setRefreshing(false);
          }
        }
      }
    });

    // No drag directions and left swipe only.
    ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new ItemTouchHelper.SimpleCallback(0,
        ItemTouchHelper.LEFT) {
      @Override
      public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        return super.convertToAbsoluteDirection(flags, layoutDirection);
      }

      @Override
      public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
          RecyclerView.ViewHolder target) {
        return false;
      }

      @Override
      public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {

        // Each drawing hook passes only the row's foreground view to the default UI util, so just
        // that layer moves with the finger while the rest of the row stays put; footer rows get no
        // drawing.
        if (viewHolder instanceof TitleImageViewHolder) {
          getDefaultUIUtil().onSelected(((TitleImageViewHolder) viewHolder).mForegroundView);
        }
      }

      @Override
      public void onChildDrawOver(Canvas c, RecyclerView recyclerView,
          RecyclerView.ViewHolder viewHolder, float dX, float dY,
          int actionState, boolean isCurrentlyActive) {

        if (viewHolder instanceof TitleImageViewHolder) {
          getDefaultUIUtil().onDrawOver(c, recyclerView,
              ((TitleImageViewHolder) viewHolder).mForegroundView, dX, dY, actionState,
              isCurrentlyActive);
        }
      }

      @Override
      public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        if (viewHolder instanceof TitleImageViewHolder) {
          getDefaultUIUtil().clearView(((TitleImageViewHolder) viewHolder).mForegroundView);
        }
      }

      @Override
      public void onChildDraw(Canvas c, RecyclerView recyclerView,
          RecyclerView.ViewHolder viewHolder, float dX, float dY,
          int actionState, boolean isCurrentlyActive) {

        if (viewHolder instanceof TitleImageViewHolder) {
          getDefaultUIUtil().onDraw(c, recyclerView,
              ((TitleImageViewHolder) viewHolder).mForegroundView, dX, dY, actionState,
              isCurrentlyActive);
        }
      }

      @Override
      public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        // A swipe does not remove the row itself; the row stays displaced until a later updateUI
        // rebinds the list through setAdapter.
        if (viewHolder instanceof TitleImageViewHolder) {
          mSelectedVehicle = ((TitleImageViewHolder) viewHolder).mVehicle;
          checkToDeleteVehicle();
        }
      }
    };

    ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
    itemTouchHelper.attachToRecyclerView(mRecyclerView);

    mEmptyListTextView = (TextView) view.findViewById(R.id.empty_text_view);
    mRecyclerProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
    // Visible from the start so the screen shows loading until the first updateUI decides
    // otherwise.
    mRecyclerProgressBar.setVisibility(View.VISIBLE);

    mSystemActivityDialog = new SystemActivityDialog(getActivity());

    // Tied to the view lifecycle at CREATED, so the provider is removed when the view is destroyed
    // and never outlives the views it updates.
    requireActivity().addMenuProvider(new MenuProvider() {
      @Override
      public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        mOptionsMenu = menu;
        updateOptionsMenu();
      }

      @Override
      public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
        if (menuItem == mAddVehicleMenuItem) {
          showAddVehicle();
          return true;
        }

        return false;
      }
    }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

    return view;
  }

  /**
   * Clears and re-inflates the single-option menu, retitles its one item as the add action, then
   * applies the enabled state. It is called both when the menu is created and on resume.
   */
  private void updateOptionsMenu() {
    if (getActivity() != null) {
      if (mOptionsMenu != null) {
        mOptionsMenu.clear();
        getActivity().getMenuInflater().inflate(R.menu.single_option, mOptionsMenu);

        mAddVehicleMenuItem = mOptionsMenu.findItem(R.id.menu_item1);
        if (mAddVehicleMenuItem != null) {
          mAddVehicleMenuItem.setTitle(
              getString(R.string.vehicles_button_label_add_vehicle));
        }

        updateOptionMenuItems();
      }
    }
  }

  @Nullable
  @Override
  public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

    // A nextAnim of 0 means no animation resource, so the default is returned and no animating
    // window is tracked.
    if (nextAnim > 0) {
      Animation anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
      anim.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
          mFragmentAnimating = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          mFragmentAnimating = false;

          // Replays an adapter update that was skipped while the animation ran.
          if (mRefreshAdapter) {
            updateAdapter();
          }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
      });

      return anim;
    }

    return super.onCreateAnimation(transit, enter, nextAnim);
  }

  @Override
  public void onResume() {
    super.onResume();
    showActionBar();

    updateOptionsMenu();

    // Title and fetch happen only when the base class's updateMeFragment returns true.
    if (updateMeFragment() == true) {
      setTitle();
      fetchVehicles();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Hidden on pause but dismissed only with the view, so the same dialog object is reused across
    // pause and resume.
    mSystemActivityDialog.hide();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    mSystemActivityDialog.dismiss();
    EventBus.getDefault().unregister(this);
  }

  /**
   * Used on resume, while a swipe uses refreshVehicles; both report back through the same EventBus
   * messages.
   */
  private void fetchVehicles() {
    Vehicles.get().fetchVehicles(getActivity());
  }

  private void refreshVehicles() {
    Vehicles.get().refreshVehicles(getActivity());
  }

  /**
   * Stops the swipe spinner, re-enables the add item now that loading has ended, and redraws
   * progress and list.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onGotVehiclesMessage(Vehicles.GotVehiclesMessage message) {
    mSwipeRefreshLayout.setRefreshing(false);
    updateOptionMenuItems();
    updateUI();
  }

  /**
   * A load failure shows an alert whose OK button dismisses the whole fragment, not just the
   * alert.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onFailedToGetVehiclesMessage(Vehicles.FailedToGetVehiclesMessage message) {

    mSwipeRefreshLayout.setRefreshing(false);

    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
    alertDialog.setTitle(getString(R.string.global_alert_title_error));
    alertDialog.setMessage(getString(R.string.vehicles_alert_message_error_downloading));
    alertDialog.setPositiveButton(android.R.string.ok,
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            dismissFragment();
          }
        });

    alertDialog.show();
  }

  /**
   * Confirmation is asked only when exactly one vehicle exists. For example, with one vehicle the
   * dialog shows, while with three vehicles, or a null list, the delete starts at once.
   */
  private void checkToDeleteVehicle() {

    if (mSelectedVehicle != null) {

      if ((Vehicles.get().getVehicles() != null) &&
          (Vehicles.get().getVehicles().size() == 1)) {

        // Built once; its delete button calls deleteVehicle, which reads mSelectedVehicle at click
        // time, so reuse works for whichever vehicle is selected.
        if (mVehicleDeleteDialog == null) {
          AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
          alertDialog.setTitle(getString(R.string.vehicles_alert_title_delete_vehicle));
          alertDialog.setMessage(getString(R.string.vehicles_alert_message_delete_vehicle));
          alertDialog.setNegativeButton(getString(R.string.global_button_label_cancel),
              new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                  // Cancelling rebuilds the list, which puts a half-swiped row back in place.
                  updateUI();
                }
              });
          alertDialog.setPositiveButton(getString(R.string.global_button_label_delete),
              new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                  deleteVehicle();
                }
              });

          mVehicleDeleteDialog = alertDialog.create();
        }

        mVehicleDeleteDialog.show();

        return;
      }
      deleteVehicle();
    }
  }

  /**
   * Shows the blocking deleting dialog; the result arrives as a deleted or failed-to-delete
   * message, whose handler hides it.
   */
  private void deleteVehicle() {
    if (mSelectedVehicle != null) {
      mSystemActivityDialog.showDeleting(true);
      Vehicles.get().deleteVehicle(getActivity(), mSelectedVehicle);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onDeletedVehicleMessage(Vehicles.DeletedVehicleMessage message) {
    mSystemActivityDialog.hide();

    updateOptionMenuItems();
    updateUI();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onFailedToDeleteVehicleMessage(Vehicles.FailedToDeleteVehicleMessage message) {
    mSystemActivityDialog.hide();
    updateOptionMenuItems();

    // Redraws before the alert so a swiped row returns to view behind it.
    updateUI();

    if (mErrorDeletingVehicleDialog == null) {
      AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
      alertDialog.setTitle(getString(R.string.global_alert_title_error));
      alertDialog.setMessage(getString(R.string.vehicles_alert_message_error_deleting_vehicle));
      alertDialog.setPositiveButton(android.R.string.ok, null);

      mErrorDeletingVehicleDialog = alertDialog.create();
    }

    mErrorDeletingVehicleDialog.show();
  }

  /**
   * The flag is set before the request so the failure handler can tell this screen asked for the
   * change.
   */
  private void makePrimaryVehicle(Vehicle vehicle) {
    mSettingPrimaryVehicle = true;
    mSystemActivityDialog.showUpdating(true);
    Vehicles.get().makePrimary(getActivity(), vehicle);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onSetPrimaryVehicleMessage(Vehicles.SetPrimaryVehicleMessage message) {
    mSystemActivityDialog.hide();
    updateOptionMenuItems();
    updateUI();
    mSettingPrimaryVehicle = false;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onFailedToSetPrimaryVehicleMessage(Vehicles.FailedToSetPrimaryVehicleMessage message) {
    mSystemActivityDialog.hide();
    updateOptionMenuItems();
    updateUI();

    // Failure alerts appear only for changes started here; the flag is cleared either way.
    if (mSettingPrimaryVehicle == true) {
      if (mErrorSettingPrimaryVehicleDialog == null) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle(getString(R.string.global_alert_title_error));
        alertDialog
            .setMessage(getString(R.string.vehicles_alert_message_error_changing_primary));
        alertDialog.setPositiveButton(android.R.string.ok, null);

        mErrorSettingPrimaryVehicleDialog = alertDialog.create();
      }

      mErrorSettingPrimaryVehicleDialog.show();
    }

    mSettingPrimaryVehicle = false;
  }

  /**
   * The add item stays disabled, with the disabled icon, until vehicles have loaded at least once
   * (a non-null updated date) and whenever a load is running.
   */
  private void updateOptionMenuItems() {
    if (mAddVehicleMenuItem != null) {
      if ((Vehicles.get().getUpdatedDate() == null) ||
          (Vehicles.get().isGettingVehicles() == true)) {
        mAddVehicleMenuItem.setEnabled(false);
        mAddVehicleMenuItem.setIcon(R.drawable.ic_add_disabled);
      } else {
        mAddVehicleMenuItem.setEnabled(true);
        mAddVehicleMenuItem.setIcon(R.drawable.ic_add);
      }
    }
  }

  private void setTitle() {
    // Repeats the updateMeFragment check because it needs the activity, which may be gone.
    if ((updateMeFragment() == true) && (getActivity() != null)) {
      getActivity().setTitle(getString(R.string.vehicles_title_trips));
    }
  }

  /**
   * Progress state is set before the adapter so the empty text and spinner match the list being
   * shown.
   */
  public void updateUI() {

    updateProgressBar();
    updateAdapter();
  }

  /**
   * Four outcomes. While loading, the empty text is blanked and the bar shows only if no vehicles
   * are cached yet. After loading, the bar hides, and an empty list shows the internet error text
   * when getErrorGettingVehicles is non-null, otherwise the no-vehicles message.
   */
  private void updateProgressBar() {

    if (Vehicles.get().isGettingVehicles() == true) {
      mEmptyListTextView.setText("");

      if (Vehicles.get().getVehicles().isEmpty() == false) {
        mRecyclerProgressBar.setVisibility(View.INVISIBLE);
      } else {
        mRecyclerProgressBar.setVisibility(View.VISIBLE);
      }
    } else {
      mRecyclerProgressBar.setVisibility(View.INVISIBLE);

      if (Vehicles.get().getVehicles().isEmpty() == false) {
        mEmptyListTextView.setText("");
      } else {
        if (Vehicles.get().getErrorGettingVehicles() != null) {
          mEmptyListTextView
              .setText(getString(R.string.global_textview_message_check_internet_error));
        } else {
          String emptyMessage =
              "\uD83D\uDE97" + "  " + getString(R.string.vehicles_textview_no_vehicles);
          mEmptyListTextView.setText(emptyMessage);
        }
      }
    }
  }

  private void updateAdapter() {

    // isAdded guards handlers that run while the fragment is detached. Calling setAdapter again
    // each time rebinds every row, which is also what restores swiped rows.
    if (isAdded()) {
      if (mFragmentAnimating == false) {
        mRefreshAdapter = false;

        if (mAdapter == null) {
          // Created on the first call; later calls only swap the list reference before it is set
          // again.
          mAdapter = new VehicleAdapter(Vehicles.get().getVehicles());
        } else {
          mAdapter.setVehicles(Vehicles.get().getVehicles());
        }
        mRecyclerView.setAdapter(mAdapter);
      } else {
        mRefreshAdapter = true;
      }
    }
  }

  /**
   * The sheet and its listeners are built only on the first tap; every show then recomputes which
   * options are visible for the current mSelectedVehicle.
   */
  private void showVehicleOptions() {

    if (mSelectedVehicle != null) {

      if (mVehicleOptionsDialog == null) {

        View bottomSheetView = getLayoutInflater().inflate(R.layout.dialog_bottom_sheet,
            mRecyclerView, false);

        mViewEPADataLayout = bottomSheetView.findViewById(R.id.option1_layout);
        mMakePrimaryVehicleLayout = bottomSheetView.findViewById(R.id.option2_layout);
        LinearLayout deleteVehiclesLayout = bottomSheetView.findViewById(R.id.option3_layout);

        mViewEPADataLayout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

            // Hides the sheet, then opens the EPA page for the vehicle's EPA id as a view intent
            // in a new task.
            mVehicleOptionsDialog.hide();

            Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.fueleconomy.gov/m/m.do?action=vehicles&id=" +
                    mSelectedVehicle.getEpaId()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app can open this link, so the tap does nothing.
            }
          }
        });

        mMakePrimaryVehicleLayout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

            mVehicleOptionsDialog.hide();
            // Hides the sheet before the request so the updating dialog is not covered.
            makePrimaryVehicle(mSelectedVehicle);
          }
        });

        deleteVehiclesLayout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            mVehicleOptionsDialog.hide();
            // Goes through the same one-vehicle confirmation rule as a swipe.
            checkToDeleteVehicle();
          }
        });

        TextView headerTextView = bottomSheetView.findViewById(R.id.header_textview);
        TextView option1TextView = bottomSheetView.findViewById(R.id.option1_textview);
        TextView option2TextView = bottomSheetView.findViewById(R.id.option2_textview);
        TextView option3TextView = bottomSheetView.findViewById(R.id.option3_textview);

        ImageView option1ImageView = bottomSheetView.findViewById(R.id.option1_imageview);
        ImageView option2ImageView = bottomSheetView.findViewById(R.id.option2_imageview);
        ImageView option3ImageView = bottomSheetView.findViewById(R.id.option3_imageview);

        headerTextView.setText(getString(R.string.vehicles_textview_header_options));
        option1TextView.setText(getString(R.string.vehicles_textview_view_epa));
        option2TextView.setText(getString(R.string.vehicles_textview_make_primary));
        option3TextView.setText(getString(R.string.global_button_label_delete));

        // All three option icons are tinted the same black color.
        int iconColor =
            ResourcesCompat.getColor(getResources(), R.color.colorBlack, null);

        option1ImageView.setImageResource(R.drawable.ic_view);
        option1ImageView.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);

        option2ImageView.setImageResource(R.drawable.ic_checkmark);
        option2ImageView.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);

        option3ImageView.setImageResource(R.drawable.ic_action_delete);
        option3ImageView.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);

        if (getActivity() != null) {
          mVehicleOptionsDialog = new BottomSheetDialog(getActivity());

          mVehicleOptionsDialog.setContentView(bottomSheetView);

          FrameLayout bottomSheet =
              (FrameLayout) mVehicleOptionsDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
          if (bottomSheet != null) {
            // Opens the sheet fully expanded so all options show without dragging.
            BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
          }
        }
      }

      // The make-primary option is hidden for the vehicle that is already primary.
      if (mSelectedVehicle.isPrimary() == false) {
        mMakePrimaryVehicleLayout.setVisibility(View.VISIBLE);
      } else {
        mMakePrimaryVehicleLayout.setVisibility(View.GONE);
      }

      // EPA data shows only when both ids are positive; for example, vehicle id 12 with EPA id 0
      // hides it.
      if ((mSelectedVehicle.getVehicleId() > 0) && (mSelectedVehicle.getEpaId() > 0)) {
        mViewEPADataLayout.setVisibility(View.VISIBLE);
      } else {
        mViewEPADataLayout.setVisibility(View.GONE);
      }

      mVehicleOptionsDialog.show();
    }
  }

  /**
   * Navigation goes through the hosting BottomNavActivity, which swaps in the add-vehicle
   * fragment.
   */
  private void showAddVehicle() {

    VehicleAddFragment vehicleAddFragment = VehicleAddFragment.newInstance();

    BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();

    if (bottomNavActivity != null) {
      bottomNavActivity.changeFragment(vehicleAddFragment);
    }
  }

  /**
   * Common base so the adapter can hold both row kinds; every row's view forwards clicks to
   * onClick, which does nothing unless a subclass overrides it.
   */
  private abstract static class VehicleHolder extends RecyclerView.ViewHolder
      implements View.OnClickListener {

    private VehicleHolder(LayoutInflater inflater, ViewGroup parent, int layoutInst) {
      super(inflater.inflate(layoutInst, parent, false));

      itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
    }
  }

  /**
   * Keeps the list reference it is given and adds one footer row after the vehicles.
   */
  private class VehicleAdapter extends RecyclerView.Adapter<VehicleHolder> {

    private List<Vehicle> mVehicles;

    private VehicleAdapter(List<Vehicle> vehicles) {
      mVehicles = vehicles;
    }

    @Override
    public VehicleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(getActivity());

      // Any view type other than footer gets a vehicle row.
      if (viewType != RECYCLER_VIEW_TYPE_FOOTER) {
        return new TitleImageViewHolder(inflater, parent);
      } else {
        return new FooterViewHolder(inflater, parent);
      }
    }

    @Override
    public void onBindViewHolder(VehicleHolder holder, int position) {

      // The same position test as getItemViewType decides the cast, so each position gets the
      // holder type created for it.
      if (position < mVehicles.size()) {
        Vehicle vehicle = mVehicles.get(position);
        ((TitleImageViewHolder) holder).bind(vehicle);
      } else {
        ((FooterViewHolder) holder).bind();
      }
    }

    @Override
    public int getItemCount() {
      // Two vehicles give three items: positions 0 and 1 are vehicles and 2 is the footer; an
      // empty list shows only the footer.
      return mVehicles.size() + 1; // + footer
    }

    @Override
    public int getItemViewType(int position) {
      if (position < mVehicles.size()) {
        return RECYCLER_VIEW_TYPE_TITLE;
      } else {
        return RECYCLER_VIEW_TYPE_FOOTER;
      }
    }

    /**
     * Replaces the list without notifying; updateAdapter's following setAdapter call causes the
     * redraw.
     */
    void setVehicles(List<Vehicle> vehicles) {
      mVehicles = vehicles;
    }
  }

  private class TitleImageViewHolder extends VehicleHolder {

    /**
     * Layer moved by the swipe callback instead of the whole row.
     */
    private final View mForegroundView;
    private final TextView mTitleTextView;
    private final ImageView mCheckImageView;
    private Vehicle mVehicle;

    private TitleImageViewHolder(LayoutInflater inflater, ViewGroup parent) {
      super(inflater, parent, R.layout.list_item_title_image);

      mForegroundView = itemView.findViewById(R.id.view_foreground);
      mTitleTextView = (TextView) itemView.findViewById(R.id.title_textview);
      mCheckImageView = (ImageView) itemView.findViewById(R.id.image_imageview);
      // Checkmark is tinted with the primary color and starts hidden so unbound rows show no mark.
      mCheckImageView.setImageResource(R.drawable.ic_checkmark);
      mCheckImageView.setColorFilter(ResourcesCompat.getColor(getResources(),
          R.color.colorPrimary, null), PorterDuff.Mode.SRC_IN);
      mCheckImageView.setVisibility(View.INVISIBLE);
    }

    /**
     * A null vehicle leaves the row's previous contents. The default vehicle shows a fixed
     * description instead of its name, and the checkmark is visible only for the primary vehicle.
     */
    private void bind(Vehicle vehicle) {
      if (vehicle != null) {
        mVehicle = vehicle;

        if (mVehicle.isDefaultVehicle() == true) {
          mTitleTextView.setText(getString(R.string.vehicles_default_description));
        } else {
          mTitleTextView.setText(mVehicle.getName());
        }
        if (mVehicle.isPrimary() == true) {
          mCheckImageView.setVisibility(View.VISIBLE);
        } else {
          mCheckImageView.setVisibility(View.INVISIBLE);
        }
      }
    }

    @Override
    public void onClick(View view) {
      // Selects this row's vehicle before opening the options sheet, which reads it.
      mSelectedVehicle = mVehicle;
      showVehicleOptions();
    }
  }

  private class FooterViewHolder extends VehicleHolder {

    private FooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
      super(inflater, parent, R.layout.list_item_footer);

      // Makes the footer ignore taps even though the base class attached a click listener.
      itemView.setClickable(false);
    }

    private void bind() {
    }
  }
}
