/*
 * Shows the signed-in user's profile photo in a RecyclerView with rows for the photo, then either
 * an add action or change and delete actions, then a footer. Loading is a chain of EventBus
 * messages: User.refreshInfo leads to GotUserInfoMessage, which calls fetchPhotoInfo, whose
 * GotPhotoInfoMessage rebuilds mListItems and the adapter. Add or change opens a bottom sheet, and
 * the chosen option runs only once the sheet is hidden, launching the camera or a picker. The
 * result is scaled to 480 by 480 and uploaded, and the upload and delete success messages restart
 * the chain so the screen reloads. View holders are kept in fragment fields, one per row kind,
 * since each kind appears at most once in the list.
 */
package com.peldaria.qummute.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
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

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.R;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.User;
import com.peldaria.qummute.view.GraphicUtilities;
import com.peldaria.qummute.view.SystemActivityDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.imageview.ShapeableImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhotoFragment extends BaseFragment {

    public static final String TAG = "QM_PhotoFragment";

    /**
     * Records which bottom-sheet row was tapped; the sheet's hidden-state callback reads it, and
     * NO_SELECTION means the sheet closed without a choice, so nothing is launched.
     */
    private static final int PHOTO_OPTION_NO_SELECTION = 0;
    private static final int PHOTO_OPTION_TAKE_PHOTO = 1;
    private static final int PHOTO_OPTION_SELECT_PHOTO = 2;


    /**
     * These values are the entries of mListItems and also serve as the adapter's stable item ids,
     * so they must stay distinct from one another.
     */
    private static final int LIST_ITEM_PHOTO = 1;
    private static final int LIST_ITEM_ADD_PHOTO = 2;
    private static final int LIST_ITEM_CHANGE_PHOTO = 3;
    private static final int LIST_ITEM_DELETE_PHOTO = 4;
    private static final int LIST_ITEM_FOOTER = 6;

    /**
     * View types are kept separate from the list-item values; getItemViewType maps each list item
     * to exactly one of these.
     */
    private static final int RECYCLER_VIEW_TYPE_PHOTO = 11;
    private static final int RECYCLER_VIEW_TYPE_ADD_PHOTO = 12;
    private static final int RECYCLER_VIEW_TYPE_CHANGE_PHOTO = 13;
    private static final int RECYCLER_VIEW_TYPE_DELETE_PHOTO = 14;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 16;

    /**
     * Bounds passed to the GraphicUtilities scaling calls for both camera and picked images before
     * upload.
     */
    private static final int PHOTO_WIDTH = 480;
    private static final int PHOTO_HEIGHT = 480;

    private RecyclerView mRecyclerView;
    private PhotoAdapter mAdapter;
    /**
     * The adapter holds this same list object, so clearing and refilling it changes what the
     * adapter reports at once; updateAdapter must follow to tell the RecyclerView.
     */
    private List<Integer> mListItems;
    /**
     * Captured in onCreateMenu and stays null until the menu is first created.
     */
    private Menu mOptionsMenu;

    /**
     * While an enter or exit animation runs, adapter creation is put off; mRefreshAdapter marks
     * that updateAdapter was skipped so onAnimationEnd can run it.
     */
    private boolean mFragmentAnimating;
    private boolean mRefreshAdapter;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressBar mRecyclerProgressBar;

    /**
     * Each holder is created lazily by onCreateViewHolder and cleared in onDestroyView so a new
     * view hierarchy gets fresh holders.
     */
    private FooterViewHolder mFooterView;
    private PhotoViewHolder mPhotoView;
    private TitleIconViewHolder mAddPhotoView;
    private TitleIconViewHolder mChangePhotoView;
    private TitleIconViewHolder mDeletePhotoView;

    /**
     * True only when the user's photo URL is non-null and non-empty; it picks add versus change
     * and delete rows.
     */
    private boolean mHasPhoto;

    /**
     * Built on the first showPhotoOptions call and reused afterwards.
     */
    private BottomSheetDialog mPhotoOptionsDialog;
    private int mPhotoOptionSelected = PHOTO_OPTION_NO_SELECTION;

    /**
     * Each error dialog is created on first use and shown again on later failures.
     */
    private AlertDialog mErrorDeletingPhotoDialog;
    private AlertDialog mErrorAccessingPhotoDialog;
    private AlertDialog mErrorUploadingPhotoDialog;

    private SystemActivityDialog mSystemActivityDialog;

    /**
     * Output file for the camera, placed in the app's private files directory under a fixed name,
     * so each capture overwrites the last.
     */
    private File mPhotoFile;

    /**
     * Registered in a field initializer so registration happens during construction, which the
     * Activity Result API requires before the fragment is created.
     */
    private final ActivityResultLauncher<Intent> mSelectPhotoActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // Only RESULT_OK with a non-null data Uri goes on; a cancelled pick or a bitmap that
            // fails to decode ends here without a message.
            if (result != null && result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                if (data != null) {
                    Uri selectedUri = data.getData();
                    if (selectedUri != null && getActivity() != null) {
                        Bitmap bitmap = GraphicUtilities.getMediaStoreScaledBitmap(selectedUri, PHOTO_WIDTH, PHOTO_HEIGHT, getActivity());
                        if (bitmap != null) {
                            saveUsersPhoto(bitmap);
                        }
                    }
                }
            }
        }
    });

    /**
     * With the TakePicture contract, the callback's Boolean is true when the camera app wrote the
     * image to the Uri passed to launch.
     */
    private final ActivityResultLauncher<Uri> mTakePhotoActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.TakePicture(), new ActivityResultCallback<>() {
        @Override
        public void onActivityResult(Boolean result) {
            if (result && getActivity() != null) {
                // If the field was lost, for example after the fragment was recreated while the
                // camera ran, the same fixed path is rebuilt so the written file is still found.
                if (mPhotoFile == null) {
                    mPhotoFile = new File(getActivity().getFilesDir(), "IMG_USER_PHOTO.JPG");
                }
                // Rebuilds the same content Uri that takePhoto handed to the camera, using the
                // FileProvider authority from resources.
                Uri photoUri = FileProvider.getUriForFile(getActivity(), getString(R.string.file_provider), mPhotoFile);
                if (photoUri != null) {
                    // Withdraws write access granted on this Uri now that the camera has finished
                    // writing.
                    getActivity().revokeUriPermission(photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    // Decodes straight from the file path, scaled to the 480 by 480 bounds.
                    Bitmap scaledBitmap = GraphicUtilities.getScaledBitmap(mPhotoFile.getPath(), PHOTO_WIDTH, PHOTO_HEIGHT);
                    if (scaledBitmap != null) {
                        saveUsersPhoto(scaledBitmap);
                    }
                }
            }
        }
    });

    public static PhotoFragment newInstance() { return new PhotoFragment(); }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The list lives as long as the fragment, not the view; it stays empty until
        // onGotPhotoInfoMessage fills it, so updateAdapter does nothing before then.
        super.onCreate(savedInstanceState);

        mListItems = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Register EventBus for BroadcastMessages
        EventBus.getDefault().register(this);

        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);

        // Match the fragment background to the Parent Activity
        matchActivityBackgroundColor(view);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setEnabled(true);
        // Pull distance comes from Device so the swipe feels the same across screen sizes.
        mSwipeRefreshLayout.setDistanceToTriggerSync(Device.swipeDistance());
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Don't handle the swipe event if we are already updating the User's info
                if (!User.get(getActivity()).isGettingInfo() && !User.get(getActivity()).isGettingPhotoInfo()) {
                    fetchUsersInfo();
                } else {
                    // When a fetch is already running and the initial progress bar still shows,
                    // the swipe spinner is stopped so only one indicator is visible; otherwise it
                    // keeps spinning until a pending message handler clears it.
                    if (mRecyclerProgressBar != null && mRecyclerProgressBar.getVisibility() == View.VISIBLE) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        });

        // Modal progress dialog used while deleting and saving the photo.
        mSystemActivityDialog = new SystemActivityDialog(getActivity());

        mRecyclerProgressBar = view.findViewById(R.id.progress_bar);
        // Stays visible until the first user-info failure or photo-info result hides it.
        mRecyclerProgressBar.setVisibility(View.VISIBLE);

        // Tied to the view lifecycle so the provider is removed with the view; onCreateMenu keeps
        // the menu and clears it, so this screen shows no menu items, and returning false leaves
        // item handling to others.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                mOptionsMenu = menu;
                updateOptionsMenu();
            }
            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        // Starts the load chain; the rows appear only after both user info and photo info have
        // arrived.
        fetchUsersInfo();

        return view;
    }

    /**
     * Empties the shared options menu; it does nothing until onCreateMenu has stored the menu.
     */
    private void updateOptionsMenu() {
        if (getActivity() != null) {
            if (mOptionsMenu != null) {
                mOptionsMenu.clear();
            }
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Only a custom animation resource is loaded here so a listener can track when it runs;
        // zero falls back to the default behaviour.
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
                    // If our flag was set because the adapter updated after we started the animation, refresh our adapter now
                    if (mRefreshAdapter) {
                        updateAdapter();
                    }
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

        // Toolbar, menu, title and list are refreshed only when updateMeFragment returns true.
        if (updateMeFragment()) {
            showActionBar();
            updateOptionsMenu();
            setTitle();
            updateUI();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Keeps the progress dialog from staying on screen while the fragment is in the
        // background.
        mSystemActivityDialog.hide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // These holders belong to the destroyed view; keeping them would make onCreateViewHolder
        // hand back views from the old hierarchy. mAdapter is kept, and updateAdapter reattaches
        // it to the new RecyclerView.
        mPhotoView = null;
        mAddPhotoView = null;
        mChangePhotoView = null;
        mDeletePhotoView = null;
        mFooterView = null;

        mSystemActivityDialog.dismiss();

        EventBus.getDefault().unregister(this);
    }

    private void fetchUsersInfo() {
        User.get(getActivity()).refreshInfo(getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotUserInfoMessage(User.GotUserInfoMessage message) {
        // Second step of the chain: photo info is fetched only after user info succeeds.
        User.get(getActivity()).fetchPhotoInfo(getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetUserInfoMessage(User.FailedToGetUserInfoMessage message) {
        // A user-info failure stops both indicators; the error dialog's OK then closes this
        // screen.
        mSwipeRefreshLayout.setRefreshing(false);
        hideProgressBar();
        showErrorGettingPhotoInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotPhotoInfoMessage(User.GotPhotoInfoMessage message) {
        // An empty URL counts as no photo, the same test PhotoViewHolder.updatePhoto uses.
        mHasPhoto = User.get(getActivity()).getPhotoURL() != null && !User.get(getActivity()).getPhotoURL().isEmpty();

        // Rows are rebuilt before updateUI so the adapter sees the new set.
        updateSectionsAndTitle();

        hideProgressBar();
        mSystemActivityDialog.hide();
        mSwipeRefreshLayout.setRefreshing(false);

        updateUI();

        // Reloads the image from the stored URL or placeholder, replacing any bitmap shown early
        // by saveUsersPhoto. If the holder does not exist yet, its constructor makes the same
        // call.
        if (mPhotoView != null) {
            mPhotoView.updatePhoto(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetPhotoInfoMessage(User.FailedToGetPhotoInfoMessage message) {
        mSwipeRefreshLayout.setRefreshing(false);
        mSystemActivityDialog.hide();
        showErrorGettingPhotoInfo();
    }

    /**
     * A new dialog is built on each failure, and its OK button closes the screen through
     * dismissFragment.
     */
    private void showErrorGettingPhotoInfo() {
        mSystemActivityDialog.hide();

        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.global_alert_title_error));
            builder.setMessage(getString(R.string.photo_alert_message_couldnt_download_photo));
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismissFragment();
                }
            });
            builder.show();
        }
    }

    /**
     * With a photo the list becomes PHOTO, CHANGE, DELETE, FOOTER, that is 1, 3, 4, 6; without one
     * it becomes PHOTO, ADD, FOOTER, that is 1, 2, 6.
     */
    private void updateSectionsAndTitle() {
        mListItems.clear();

        mListItems.add(LIST_ITEM_PHOTO);
        if (mHasPhoto) {
            mListItems.add(LIST_ITEM_CHANGE_PHOTO);
            mListItems.add(LIST_ITEM_DELETE_PHOTO);
        } else {
            mListItems.add(LIST_ITEM_ADD_PHOTO);
        }

        mListItems.add(LIST_ITEM_FOOTER);
    }

    private void setTitle() {
        // The title is set only when updateMeFragment returns true.
        if (updateMeFragment()) {
            if (getActivity() != null) {
                getActivity().setTitle(getString(R.string.photo_title));
            }
        }
    }

    private void updateUI() {
        updateAdapter();
    }

    private void hideProgressBar() {
        // INVISIBLE rather than GONE, so the bar keeps its layout space.
        mRecyclerProgressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Nothing happens until the fragment is added and the list is non-empty. The first call
     * creates the adapter, or sets mRefreshAdapter if an animation is running. After onDestroyView
     * the RecyclerView has no adapter, so the kept adapter is reattached. Otherwise a full
     * notifyDataSetChanged rebinds all rows, since the row set can switch between add and
     * change/delete.
     */
    private void updateAdapter() {
        if (isAdded()) {
            if (mListItems != null && !mListItems.isEmpty()) {
                if (mAdapter == null) {
                    if (!mFragmentAnimating) {
                        mAdapter = new PhotoAdapter(mListItems);
                        // Stable ids work because getItemId returns the list-item value, which is
                        // unique within the list.
                        mAdapter.setHasStableIds(true);
                        mRecyclerView.setAdapter(mAdapter);
                    } else {
                        mRefreshAdapter = true;
                    }
                } else {
                    if (mRecyclerView.getAdapter() == null) {
                        mAdapter.setListItems(mListItems);
                        mRecyclerView.setAdapter(mAdapter);
                    } else {
                        mAdapter.setListItems(mListItems);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    private void deletePhoto() {
        // The dialog stays up until a delete result arrives as DeletedPhotoMessage or
        // FailedToDeletePhotoMessage.
        mSystemActivityDialog.showDeleting(true);

        if (getActivity() != null) {
            User.get(getActivity()).deletePhoto(getActivity());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeletedPhotoMessage(User.DeletedPhotoMessage message) {
        // After a delete, photo info is fetched again; that message's handler rebuilds the rows
        // and image and hides the progress dialog.
        User.get(getActivity()).fetchPhotoInfo(getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToDeletePhotoMessage(User.FailedToDeletePhotoMessage message) {
        mSystemActivityDialog.hide();

        // Created once and reused on later delete failures.
        if (mErrorDeletingPhotoDialog == null && getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.global_alert_title_error));
            builder.setMessage(getString(R.string.photo_alert_message_couldnt_delete_photo));
            builder.setPositiveButton(android.R.string.ok, null);

            mErrorDeletingPhotoDialog = builder.create();
        }
        mErrorDeletingPhotoDialog.show();
    }

    /**
     * Tapping an option only records it and hides the sheet; the hidden-state callback then starts
     * the camera or the picker, so the sheet is gone before the next activity opens.
     */
    private void showPhotoOptions() {
        if (mPhotoOptionsDialog == null) {
            View bottomSheetContents = getLayoutInflater().inflate(R.layout.dialog_bottom_sheet, mRecyclerView, false);

            LinearLayout option1Layout = bottomSheetContents.findViewById(R.id.option1_layout);
            LinearLayout option2Layout = bottomSheetContents.findViewById(R.id.option2_layout);
            LinearLayout option3Layout = bottomSheetContents.findViewById(R.id.option3_layout); // No 3rd option for this Dialog

            option1Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPhotoOptionSelected = PHOTO_OPTION_TAKE_PHOTO;
                    hideBottomSheetDialog();
                }
            });

            option2Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPhotoOptionSelected = PHOTO_OPTION_SELECT_PHOTO;
                    hideBottomSheetDialog();
                }
            });

            // No 3rd option for this BottomSheetDialog
            option3Layout.setVisibility(View.GONE);

            TextView headerTextView = bottomSheetContents.findViewById(R.id.header_textview);

            TextView option1TextView = bottomSheetContents.findViewById(R.id.option1_textview);
            TextView option2TextView = bottomSheetContents.findViewById(R.id.option2_textview);

            ImageView option1ImageView = bottomSheetContents.findViewById(R.id.option1_imageview);
            ImageView option2ImageView = bottomSheetContents.findViewById(R.id.option2_imageview);

            headerTextView.setText(getString(R.string.photo_textview_give_us_big_smile));

            option1TextView.setText(getString(R.string.photo_label_take_photo));
            option2TextView.setText(getString(R.string.photo_label_select_photo));

            // The same black tint is applied to both option icons.
            int color = ResourcesCompat.getColor(getResources(), R.color.colorBlack, null);

            option1ImageView.setImageResource(R.drawable.ic_list_photo);
            option1ImageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);

            option2ImageView.setImageResource(R.drawable.ic_photo);
            option2ImageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);

            // Hide the "Take Photo" option if the device doesn't have a camera
            if (getActivity() != null && !getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                // Only the picker option remains on devices without any camera.
                option1Layout.setVisibility(View.GONE);
            }

            if (getActivity() != null) {
                mPhotoOptionsDialog = new BottomSheetDialog(getActivity());
                mPhotoOptionsDialog.setContentView(bottomSheetContents);
                mPhotoOptionsDialog.getBehavior().addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(@NonNull View bottomSheet, int newState) {
                        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                            if (mPhotoOptionSelected == PHOTO_OPTION_TAKE_PHOTO) {
                                takePhoto();
                            } else if (mPhotoOptionSelected == PHOTO_OPTION_SELECT_PHOTO) {
                                selectPhoto();
                            }

                            // Reset so that closing the sheet later without a tap launches
                            // nothing.
                            mPhotoOptionSelected = PHOTO_OPTION_NO_SELECTION; // Reset
                        }
                    }

                    @Override
                    public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                    }
                });

                // Force the BottomSheet to open
                FrameLayout bottomSheet = (FrameLayout) mPhotoOptionsDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    // Opening fully expanded shows both options without a drag.
                    BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        }

        mPhotoOptionsDialog.show();
    }

    /**
     * Hiding through the behaviour lets the STATE_HIDDEN callback run the chosen action; a sheet
     * that cannot be hidden is dismissed instead.
     */
    private void hideBottomSheetDialog() {
        if (mPhotoOptionsDialog.getBehavior().isHideable()) {
            mPhotoOptionsDialog.getBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            mPhotoOptionsDialog.dismiss();
        }
    }

    // Private helper method for taking a photo
    private void takePhoto() {
        if (getActivity() != null) {
            // Create an image file where photo should go
            File filesDir = getActivity().getFilesDir();
            // The same fixed name is rebuilt in the camera result callback, so both sides agree on
            // the file.
            mPhotoFile = new File(filesDir, "IMG_USER_PHOTO.JPG");

            final Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            final PackageManager packageManager = getActivity().getPackageManager();

            // Launches only if some activity can handle image capture; otherwise an error dialog
            // is shown.
            if (mPhotoFile != null && takePicture.resolveActivity(packageManager) != null) {
                Uri photoUri = FileProvider.getUriForFile(getActivity(), getString(R.string.file_provider), mPhotoFile);
                // The camera app writes the full image to this Uri, and the result callback reads
                // it back from mPhotoFile.
                mTakePhotoActivityResultLauncher.launch(photoUri);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.global_alert_title_error));
                builder.setMessage("This device is unable to take pictures.");
                builder.setPositiveButton(android.R.string.ok, null);
                builder.show();
            }
        }
    }

    /**
     * From Android 13 on, the system photo picker is used; older versions pick from MediaStore
     * images. Both are wrapped in a chooser, and the result goes to
     * mSelectPhotoActivityResultLauncher.
     */
    private void selectPhoto() {
        final Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            intent.putExtra("return-data", true);
        }

        final Intent targetIntent = Intent.createChooser(intent, getString(R.string.photo_label_select_photo));
        mSelectPhotoActivityResultLauncher.launch(targetIntent);
    }

    /**
     * The new bitmap is shown in the photo row at once, before the upload finishes. On success,
     * UploadedPhotoMessage restarts the load chain, which reloads the image from its URL and hides
     * the saving dialog; on failure, the row is reset to the stored photo.
     */
    private void saveUsersPhoto(Bitmap bitmap) {
        if (bitmap != null) {
            if (mPhotoView != null) {
                mPhotoView.updatePhoto(bitmap);
            }
            mSystemActivityDialog.showSaving(true);

            if (getActivity() != null) {
                User.get(getActivity()).uploadPhoto(getActivity(), bitmap);
            }
        } else {
            // A null bitmap shows the access error instead of uploading.
            showErrorAccessingPhoto();
        }
    }

    private void showErrorAccessingPhoto() {
        if (mErrorAccessingPhotoDialog == null && getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.global_alert_title_error));
            builder.setMessage(getString(R.string.photo_alert_message_couldnt_access_photo));
            builder.setPositiveButton(android.R.string.ok, null);

            mErrorAccessingPhotoDialog = builder.create();
        }
        mErrorAccessingPhotoDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadedPhotoMessage(User.UploadedPhotoMessage message) {
        // Restarts the chain from user info so the new photo URL reaches the rows and image.
        User.get(getActivity()).refreshInfo(getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToUploadPhotoMessage(User.FailedToUploadPhotoMessage message) {
        mSystemActivityDialog.hide();
        // Undoes the early preview set in saveUsersPhoto, going back to the stored photo or
        // placeholder.
        mPhotoView.updatePhoto(null);

        if (mErrorUploadingPhotoDialog == null && getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.global_alert_title_error));
            builder.setMessage(getString(R.string.photo_alert_message_couldnt_upload_photo));
            builder.setPositiveButton(android.R.string.ok, null);

            mErrorUploadingPhotoDialog = builder.create();
        }
        mErrorUploadingPhotoDialog.show();
    }

    /**
     * Base holder: it inflates the given layout without attaching it and makes itself the row's
     * click listener. bind stores the list-item value in the view's tag, and the default onClick
     * does nothing.
     */
    private static abstract class PhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private PhotoHolder(LayoutInflater inflater, ViewGroup parent, int layoutId) {
            super(inflater.inflate(layoutId, parent, false));
            itemView.setOnClickListener(this);
        }
        private void bind(int listItem) {
            itemView.setTag(listItem);
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Displays the photo with rounded corners and hides the shared layout's title text.
     */
    private class PhotoViewHolder extends PhotoHolder {

        private final ShapeableImageView mImageView;
        private final ProgressBar mProgressBar;

        public ImageView getImageView() {
            return mImageView;
        }

        private PhotoViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, R.layout.list_item_member_details);

            TextView titleTextView = itemView.findViewById(R.id.title_textview);
            titleTextView.setVisibility(View.GONE);

            mImageView = itemView.findViewById(R.id.image_view);
            mProgressBar = itemView.findViewById(R.id.progress_bar);

            // Fills the image as soon as the holder exists, since onGotPhotoInfoMessage may have
            // run before this holder was created.
            updatePhoto(null);

            // The corner size comes from Device.scaledDimension(100f) and is cut to an int.
            float newWidth = Device.scaledDimension(100f);
            mImageView.setShapeAppearanceModel(mImageView.getShapeAppearanceModel().toBuilder().setAllCornerSizes((int)newWidth).build());
        }

        private void bind(int listItem) {
            super.bind(listItem);
        }

        /**
         * A non-null bitmap is shown directly. With null, a non-empty URL is loaded through Glide,
         * bound to this fragment's lifecycle, and the spinner is hidden on success or failure.
         * With no URL, gender codes 2 and 3 each get their own placeholder, and any other value
         * gets the generic one.
         */
        public void updatePhoto(Bitmap bitmap) {
            if (getActivity() != null) {
                if (bitmap != null) {
                    mImageView.setImageBitmap(bitmap);
                } else {
                    if (User.get(getActivity()).getPhotoURL() != null && !User.get(getActivity()).getPhotoURL().isEmpty()) {
                        mImageView.setContentDescription(getString(R.string.photo_imageview_member_photo_your_photo));
                        Glide.with(PhotoFragment.this)
                                .load(User.get(getActivity()).getPhotoURL())
                                .listener(new RequestListener<>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        if (getActivity() != null) {
                                            // A failed download shows the generic placeholder.
                                            mImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.no_photo));
                                        }
                                        mProgressBar.setVisibility(View.INVISIBLE);
                                        // Returning false lets Glide go on with its normal
                                        // handling of the target.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        mProgressBar.setVisibility(View.INVISIBLE);
                                        return false;
                                    }
                                })
                                .into(mImageView);
                    } else {
                        if (getActivity() != null) {
                            // No photo was downloaded.  Display a placeholder based on the user's gender
                            switch (User.get(getActivity()).getGender()) {
                                case 2:
                                    mImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.no_photo_male));
                                    break;
                                case 3:
                                    mImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.no_photo_female));
                                    break;
                                default:
                                    mImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.no_photo));
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The list item passed at construction fixes the row's text, icon, tint and click action. Add
     * and change both open the photo options, and delete starts deletion at once with no
     * confirmation.
     */
    private class TitleIconViewHolder extends PhotoHolder {
        
        private final int mListItem;
        
        private TitleIconViewHolder(LayoutInflater inflater, ViewGroup parent, int listItem) {
            super(inflater, parent, R.layout.list_item_title_icon);

            mListItem = listItem;

            TextView titleTextView = itemView.findViewById(R.id.list_item_title_icon_textview);
            ImageView imageView = itemView.findViewById(R.id.mode_image_view);

            itemView.setOnClickListener(this);

            switch (mListItem) {
                case LIST_ITEM_ADD_PHOTO:
                    titleTextView.setText(getString(R.string.photo_label_add_your_photo));
                    imageView.setImageResource(R.drawable.ic_list_photo);
                    imageView.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.colorGreenIcon, null), PorterDuff.Mode.SRC_IN);
                    break;
                case LIST_ITEM_CHANGE_PHOTO:
                    titleTextView.setText(getString(R.string.photo_label_change_your_photo));
                    imageView.setImageResource(R.drawable.ic_refresh);
                    imageView.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.colorGreenIcon, null), PorterDuff.Mode.SRC_IN);
                    break;
                case LIST_ITEM_DELETE_PHOTO:
                    titleTextView.setText(getString(R.string.photo_label_delete_photo));
                    imageView.setImageResource(R.drawable.ic_action_delete);
                    imageView.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.colorGray, null), PorterDuff.Mode.SRC_IN);
                    break;
            }
        }
        private void bind(int listItem) {
            super.bind(listItem);
        }

        @Override
        public void onClick(View v) {
            switch (mListItem) {
                case LIST_ITEM_ADD_PHOTO:
                case LIST_ITEM_CHANGE_PHOTO:
                    showPhotoOptions();
                    break;
                case LIST_ITEM_DELETE_PHOTO:
                    deletePhoto();
                    break;
            }
        }
    }

    private class FooterViewHolder extends PhotoHolder {

        private FooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, R.layout.list_item_footer);
            // The base constructor's setOnClickListener made the row clickable; this turns that
            // off so the footer takes no clicks.
            itemView.setClickable(false);
        }

        private void bind(int listItem) {
            super.bind(listItem);
        }
    }

    /**
     * onCreateViewHolder returns the fragment's cached holder for each view type, creating it
     * once. This works because each row kind appears at most once in the list.
     */
    private class PhotoAdapter extends RecyclerView.Adapter<PhotoHolder> {

        private List<Integer> mListItems;

        private PhotoAdapter(List<Integer> listItems) {
            mListItems = listItems;
        }

        @Override
        public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            switch (viewType) {
                case RECYCLER_VIEW_TYPE_ADD_PHOTO:
                    if (mAddPhotoView == null) {
                        mAddPhotoView = new TitleIconViewHolder(layoutInflater, parent, LIST_ITEM_ADD_PHOTO);
                    }
                    return mAddPhotoView;
                case RECYCLER_VIEW_TYPE_CHANGE_PHOTO:
                    if (mChangePhotoView == null) {
                        mChangePhotoView = new TitleIconViewHolder(layoutInflater, parent, LIST_ITEM_CHANGE_PHOTO);
                    }
                    return mChangePhotoView;
                case RECYCLER_VIEW_TYPE_DELETE_PHOTO:
                    if (mDeletePhotoView == null) {
                        mDeletePhotoView = new TitleIconViewHolder(layoutInflater, parent, LIST_ITEM_DELETE_PHOTO);
                    }
                    return mDeletePhotoView;
                case RECYCLER_VIEW_TYPE_PHOTO:
                    if (mPhotoView == null) {
                        mPhotoView = new PhotoViewHolder(layoutInflater, parent);
                    }
                    return mPhotoView;
                default: // RECYCLER_VIEW_TYPE_FOOTER
                    if (mFooterView == null) {
                        mFooterView = new FooterViewHolder(layoutInflater, parent);
                    }
                    return mFooterView;
            }
        }

        @Override
        public void onBindViewHolder(PhotoHolder holder, int position) {
            // onBindViewHolder binds through the fragment fields, which refer to the same holder
            // passed in; for example, position 1 of 1, 3, 4, 6 is CHANGE, so mChangePhotoView is
            // bound.
            int listItem = mListItems.get(position);

            switch (listItem) {
                case LIST_ITEM_CHANGE_PHOTO:
                    mChangePhotoView.bind(listItem);
                    break;
                case LIST_ITEM_ADD_PHOTO:
                    mAddPhotoView.bind(listItem);
                    break;
                case LIST_ITEM_DELETE_PHOTO:
                    mDeletePhotoView.bind(listItem);
                    break;
                case LIST_ITEM_PHOTO:
                    mPhotoView.bind(listItem);
                    break;
                default:
                    mFooterView.bind(listItem);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return mListItems.size();
        }

        @Override
        public long getItemId(int position) {
            // The list-item value is the id, so 1, 3, 4, 6 gives ids 1, 3, 4, 6.
            return mListItems.get(position);
        }

        @Override
        public int getItemViewType(int position) {
            // For example, DELETE (4) maps to view type 14, and anything unmatched becomes the
            // footer type 16.
            int listItem = mListItems.get(position);

            switch (listItem) {
                case LIST_ITEM_CHANGE_PHOTO:
                    return RECYCLER_VIEW_TYPE_CHANGE_PHOTO;
                case LIST_ITEM_ADD_PHOTO:
                    return RECYCLER_VIEW_TYPE_ADD_PHOTO;
                case LIST_ITEM_DELETE_PHOTO:
                    return RECYCLER_VIEW_TYPE_DELETE_PHOTO;
                case LIST_ITEM_PHOTO:
                    return RECYCLER_VIEW_TYPE_PHOTO;
                default: // LIST_ITEM_FOOTER
                    return RECYCLER_VIEW_TYPE_FOOTER;
            }
        }

        /**
         * Replaces the reference without notifying; callers follow with setAdapter or
         * notifyDataSetChanged.
         */
        public void setListItems(List<Integer> listItems) {
            mListItems = listItems;
        }
    }
}
