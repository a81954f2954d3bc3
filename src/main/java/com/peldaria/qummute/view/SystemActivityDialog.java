/*
 * A non-cancelable dialog that shows a spinner, either alone or beside a message, after a short
 * delay. Each show method either passes null or loads a string resource, and all of them go
 * through show(message, modal). That method stores the message and modality, cancels any pending
 * request and schedules the real show() 300 ms later. If hide runs before then, the dialog never
 * appears. updateView applies the stored message and modality to the views; until onCreate has
 * found the views it cannot run, which is what mCreated guards.
 */
package com.peldaria.qummute.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaria.qummute.AppResources;

/**
 * This implements a view for system activity feedback, like "Loading..." or "Checking...".
 */

public class SystemActivityDialog extends Dialog {

  private String mMessage;
  private boolean mModal;
  /**
   * Created with no looper argument, so the handler posts to the thread that built the dialog.
   */
  private final Handler mHandler = new Handler();
  private Runnable mRunnable;
  private final int mDelayInMilliseconds = 300;
  /**
   * Stays false until the first real show() creates the content; before that the view fields are
   * null and updateView must not be called.
   */
  private boolean mCreated;
  private LinearLayout mContainer;
  private LinearLayout mStandAloneContainer;
  private TextView mTextView;

  public SystemActivityDialog(Activity activity) {
    super(activity);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(AppResources.layout.dialog_system_activity);
    setCancelable(false);
    mContainer = findViewById(AppResources.id.system_activity_container);
    mStandAloneContainer = findViewById(AppResources.id.system_activity_stand_alone_container);
    mTextView = findViewById(AppResources.id.system_activity_textView);
    // Applies whatever show(message, modal) stored before the delayed show triggered creation,
    // since updateView was skipped while mCreated was false.
    updateView();
    mCreated = true;
  }

  @Override
  public void hide() {
    // Cancelling the pending post means a request followed by hide within 300 ms never shows
    // anything.
    mHandler.removeCallbacksAndMessages(null);
    mRunnable = null;
    super.hide();
  }

  public boolean visible() {
    return isShowing();
  }

  public void show(String message, boolean modal) {
    mMessage = message;
    mModal = modal;
    if (mCreated) {
      updateView();
    }
    // Repeated calls restart the 300 ms wait rather than stacking several show calls.
    mHandler.removeCallbacksAndMessages(null);
    mRunnable = new Runnable() {
      @Override
      public void run() {
        show();
      }
    };
    mHandler.postDelayed(mRunnable, mDelayInMilliseconds);
  }

  /**
   * A null message makes updateView show only the stand-alone spinner.
   */
  public void showSpinner(boolean modal) {
    show(null, modal);
  }

  public void showActivating(boolean modal) {
    String message = getContext().getString(AppResources.string.system_activity_dialog_activating);
    show(message, modal);
  }

  public void showAdding(boolean modal) {
    String message = getContext().getString(AppResources.string.system_activity_dialog_adding);
    show(message, modal);
  }

  public void showChecking(boolean modal) {
    String message = getContext().getString(AppResources.string.system_activity_dialog_checking);
    show(message, modal);
  }

  public void showConnecting(boolean modal) {
    String message = getContext().getString(AppResources.string.system_activity_dialog_connecting);
    show(message, modal);
  }

  public void showDeleting(boolean modal) {
    String message = getContext().getString(AppResources.string.system_activity_dialog_deleting);
    show(message, modal);
  }

  public void showEntering(boolean modal) {
    String message = getContext().getString(AppResources.string.system_activity_dialog_entering);
    show(message, modal);
  }

  public void showJoining(boolean modal) {
    String message = getContext().getString(AppResources.string.system_activity_dialog_joining);
    show(message, modal);
  }

  public void showLoading(boolean modal) {
    String message = getContext().getString(AppResources.string.system_activity_dialog_loading);
    show(message, modal);
  }

  public void showPosting(boolean modal) {
    String message = getContext().getString(AppResources.string.system_activity_dialog_posting);
    show(message, modal);
  }

  public void showPurchasing(boolean modal) {
    String message = getContext().getString(AppResources.string.system_activity_dialog_purchasing);
    show(message, modal);
  }

  public void showRecording(boolean modal) {
    String message = getContext().getString(AppResources.string.system_activity_dialog_recording);
    show(message, modal);
  }

  public void showRedeeming(boolean modal) {
    String message = getContext().getString(AppResources.string.system_activity_dialog_redeeming);
    show(message, modal);
  }

  public void showRefreshing(boolean modal) {
    String message = getContext().getString(AppResources.string.system_activity_dialog_refreshing);
    show(message, modal);
  }

  public void showRemoving(boolean modal) {
    String message = getContext().getString(AppResources.string.system_activity_dialog_removing);
    show(message, modal);
  }

  public void showSaving(boolean modal) {
    String message = getContext().getString(AppResources.string.system_activity_dialog_saving);
    show(message, modal);
  }

  public void showSearching(boolean modal) {
    String message = getContext().getString(AppResources.string.system_activity_dialog_searching);
    show(message, modal);
  }

  public void showSending(boolean modal) {
    String message = getContext().getString(AppResources.string.system_activity_dialog_sending);
    show(message, modal);
  }

  public void showSigningIn(boolean modal) {
    String message = getContext().getString(AppResources.string.system_activity_dialog_signing_in);
    show(message, modal);
  }

  public void showSubmitting(boolean modal) {
    String message = getContext().getString(AppResources.string.system_activity_dialog_submitting);
    show(message, modal);
  }

  public void showUpdating(boolean modal) {
    String message = getContext().getString(AppResources.string.system_activity_dialog_updating);
    show(message, modal);
  }

  private void updateView() {
    // An empty string is treated the same as null, so the stand-alone spinner is shown.
    if (mMessage != null && !mMessage.isEmpty()) {
      mTextView.setText(mMessage);
      mContainer.setVisibility(View.VISIBLE);
      mStandAloneContainer.setVisibility(View.INVISIBLE);
    } else {
      mContainer.setVisibility(View.INVISIBLE);
      mStandAloneContainer.setVisibility(View.VISIBLE);
    }
    // Modal means a 0.4 dim and no cancelling; non-modal means no dim and a touch outside the
    // dialog cancels it.
    if (mModal) {
      if (getWindow() != null) {
        getWindow().setDimAmount(0.4f);
      }
      setCancelable(false);
      setCanceledOnTouchOutside(false);
    } else {
      if (getWindow() != null) {
        getWindow().setDimAmount(0.0f);
      }
      setCanceledOnTouchOutside(true);
    }
    // The stored values are consumed once applied, so a later recreation that finds nothing stored
    // shows the spinner as non-modal.
    mMessage = null;
    mModal = false;
  }
}
