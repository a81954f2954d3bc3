package com.peldaria.qummute.controller;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Cobranding;
import com.peldaria.qummute.view.HTML;
import com.peldaria.qummute.view.SystemActivityDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows one cobrand's HTML page in the inherited web view and offers only a share action; the
 * delete, previous and next items of the base menu are hidden.
 */
public class CobrandFragment extends BaseWebViewFragment {
    public static final String TAG = "QM_CobrandFragment";
    private static final String ARGUMENT_COBRAND_ID = "cobrand_id";

    // Other member variables.
    private int mCobrandId;
    private SystemActivityDialog mSystemActivityDialog;

    /**
     * The identifier travels in the arguments bundle so it survives the fragment being recreated
     * by the system.
     */
    public static CobrandFragment newInstance(int cobrandId) {
        // Pass the cobrand identifier in the arguments.
        Bundle args = new Bundle();
        args.putInt(ARGUMENT_COBRAND_ID, cobrandId);

        CobrandFragment fragment = new CobrandFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get the cobrand identifier.
        Bundle arguments = getArguments();
        // Without the argument the identifier stays 0 and every cobrand lookup uses 0.
        if (arguments != null && arguments.containsKey(ARGUMENT_COBRAND_ID)) {
            mCobrandId = arguments.getInt(ARGUMENT_COBRAND_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Handle anything now that the view has been created.
        EventBus.getDefault().register(this);
        // Registration happens before the base view is built and is undone in onDestroyView, so
        // events are only received while the view exists.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Instantiate the system activity dialog.
        mSystemActivityDialog = new SystemActivityDialog(getActivity());

        // Set the menu provider for the option menu.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                // Handle the option menu item selections.
                if (menuItem == getShareMenuItem()) {
                    // Share the cobrand content.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setType("text/plain");
                    // Subject and title both carry the cobrand name, which may be null when the
                    // name is unknown.
                    intent.putExtra(Intent.EXTRA_SUBJECT, Cobranding.get().nameForCobrand(mCobrandId));
                    intent.putExtra(Intent.EXTRA_TITLE, Cobranding.get().nameForCobrand(mCobrandId));
                    intent.putExtra(Intent.EXTRA_TEXT, getShareableContent());
                    startActivity(Intent.createChooser(intent, getString(AppResources.string.global_button_label_share)));
                    return true;
                }
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        // Return the view.
        return view;
    }

    @Override
    public void updateOptionsMenu() {
        // Update the menu items and add the share menu item based on not getting cobrand pages.
        super.updateOptionsMenu();

        // Hide the other option menu items as not valid for cobrand.
        if (getDeleteMenuItem() != null) {
            // The getters are checked for null because this can run before the base class has
            // created the menu items.
            getDeleteMenuItem().setVisible(false);
        }
        if (getPreviousMenuItem() != null) {
            getPreviousMenuItem().setVisible(false);
        }
        if (getNextMenuItem() != null) {
            getNextMenuItem().setVisible(false);
        }

        // Update the option menu items for this fragment.
        updateOptionMenuItems();
    }

    private void updateOptionMenuItems() {
        // While a page download is in progress all items are disabled, so sharing cannot send
        // content that is not loaded yet.
        if (Cobranding.get().isGettingCobrandPage()) {
            disableOptionsMenuItems();
        } else {
            enableShareMenuItem();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Determine if this fragment needs to be updated.
        if (updateMoreFragment()) {
            showActionBar();
            setTitle();
            fetchCobrand();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hide the dialog.
        mSystemActivityDialog.hide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dismiss the dialog and unregister from the event bus.
        mSystemActivityDialog.dismiss();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Cached HTML is shown at once; otherwise a fetch starts and the result arrives as a
     * GotCobrandPageMessage or a FailedToGetCobrandPageMessage.
     */
    private void fetchCobrand() {
        // Check if the cobrand html has not been retrieved yet.
        if (Cobranding.get().htmlForCobrand(mCobrandId) == null) {
            // Handle the cobrand getting.
            mSystemActivityDialog.showLoading(false);
            Cobranding.get().fetchCobrandPage(getActivity(), mCobrandId);
        } else {
            // Go ahead and show the cobrand.
            showCobrand();
        }
    }

    /**
     * A "got" message is still treated as a failure when cobranding is not active afterwards.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotCobrandPageMessage(Cobranding.GotCobrandPageMessage event) {
        // Handle the message as on the main thread and determine if successful.
        if (Cobranding.get().isCobranding()) {
            mSystemActivityDialog.hide();
            updateOptionMenuItems();
            showCobrand();
        } else {
            // The failure handler ignores its event, so passing null is enough to reuse it.
            this.onFailedToGetCobrandPageMessage(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetCobrandPageMessage(Cobranding.FailedToGetCobrandPageMessage event) {
        // Handle the message as on the main thread and just display the message.
        mSystemActivityDialog.hide();
        // No activity means the fragment is detached, so no alert can be built and only the
        // loading dialog is hidden.
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // The title falls back to a generic error title when the cobrand has no name.
            builder.setTitle(Cobranding.get().nameForCobrand(mCobrandId) != null ? Cobranding.get().nameForCobrand(mCobrandId) : getString(AppResources.string.global_alert_title_error));
            builder.setMessage(getString(AppResources.string.global_alert_message_download_error));
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Dismiss this fragment.
                    dismissFragment();
                }
            });
            builder.show();
        }
    }

    private void setTitle() {
        // Set the title if the more fragment to update.
        if (updateMoreFragment() && getActivity() != null) {
            getActivity().setTitle(Cobranding.get().nameForCobrand(mCobrandId));
        }
    }

    private void showCobrand() {
        // Check if the cobrand html has been retrieved.
        if (Cobranding.get().htmlForCobrand(mCobrandId) != null) {
            // Renders the wrapped page built by HTML for this cobrand, not the raw cached HTML.
            updateWebView(HTML.get(getActivity()).wrapCobranding(mCobrandId));
        }
    }
}
