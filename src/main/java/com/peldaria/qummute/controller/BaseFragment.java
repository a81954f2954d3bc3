/*
 * Base class for fragments hosted in BottomNavActivity. Most navigation and tab queries are
 * forwarded to the host, and when the fragment is detached they return false or 0. It also gathers
 * shared UI helpers: hiding or showing the action bar, one reusable OK alert, showing and hiding
 * the soft keyboard, and a lazily resolved window background color. The keyboard is closed on
 * every pause.
 */
package com.peldaria.qummute.controller;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.peldaria.qummute.R;
import com.peldaria.qummute.view.BaseEditText;

@SuppressWarnings("unused")
public class BaseFragment extends Fragment {
    /**
     * Returned by getFragmentContainerType; subclasses can override that getter to report another
     * type.
     */
    public final int FRAGMENT_CONTAINER_TYPE = 1;
    private AlertDialog mOKAlert;
    /**
     * 0 means the color has not been resolved yet; getActivityBackgroundColor fills it in lazily.
     */
    public int mActivityBackgroundColor = 0;

    public void matchActivityBackgroundColor(View view) {
        // If no color can be resolved, this sets 0, which is fully transparent.
        view.setBackgroundColor(getActivityBackgroundColor());
    }

    /**
     * The cast assumes the host is a BottomNavActivity; when the fragment is detached the activity
     * is null and the call does nothing.
     */
    public void showFragment(BaseFragment fragment, boolean showUnderBottomNav) {
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        if (bottomNavActivity != null) {
            bottomNavActivity.showFragment(fragment, showUnderBottomNav);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The soft keyboard is hidden whenever the fragment pauses, so it does not stay up over
        // the next screen.
        closeKeyboard();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base returns no view; subclasses that show UI override this.
        return null;
    }

    public void hideActionBar() {
        if (getActivity() != null) {
            // The status bar gets the action bar color both here and in showActionBar, so hiding
            // and showing leave the same status bar color.
            getActivity().getWindow().setStatusBarColor(getActivity().getColor(R.color.colorActionBar));
        }

        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        if (appCompatActivity != null) {
            ActionBar actionBar = appCompatActivity.getSupportActionBar();
            if (actionBar != null) {
                // Animation is turned off so the bar disappears at once instead of sliding.
                actionBar.setShowHideAnimationEnabled(false);
                actionBar.hide();
            }
        }
    }

    public void showActionBar() {
        if (getActivity() != null) {
            getActivity().getWindow().setStatusBarColor(getActivity().getColor(R.color.colorActionBar));
        }

        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        if (appCompatActivity != null) {
            ActionBar actionBar = appCompatActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setShowHideAnimationEnabled(false);
                // Elevation 0 removes the bar's shadow.
                actionBar.setElevation(0);
                actionBar.show();
            }
        }
    }

    public void showOKAlert(String title, String message) {
        // One dialog is built lazily, with an OK button that only closes it, and is reused with
        // each new title and message, so repeated calls replace the alert rather than stacking
        // several.
        if (mOKAlert == null) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
            alertBuilder.setPositiveButton(android.R.string.ok, null);
            mOKAlert = alertBuilder.create();
        }

        if (title != null) {
            mOKAlert.setTitle(title);
        } else {
            // A null title falls back to the generic error title string.
            mOKAlert.setTitle(getString(R.string.global_alert_title_error));
        }

        mOKAlert.setMessage(message);
        mOKAlert.show();
    }

    /**
     * This and the following update and tab methods forward to the host activity and return false
     * when the fragment is detached.
     */
    public boolean updateRidesFragment() {
        BottomNavActivity activity = (BottomNavActivity)getActivity();
        if (activity != null) {
            return activity.updateRidesFragment();
        } else {
            return false;
        }
    }

    public boolean updateTripPlannerFragment() {
        BottomNavActivity activity = (BottomNavActivity)getActivity();
        if (activity != null) {
            return activity.updateTripPlannerFragment();
        } else {
            return false;
        }
    }

    public boolean updateTripsFragment() {
        BottomNavActivity activity = (BottomNavActivity)getActivity();
        if (activity != null) {
            return activity.updateTripsFragment();
        } else {
            return false;
        }
    }

    public boolean updateRewardsFragment() {
        BottomNavActivity activity = (BottomNavActivity)getActivity();
        if (activity != null) {
            return activity.updateRewardsFragment();
        } else {
            return false;
        }
    }

    public boolean updateMeFragment() {
        BottomNavActivity activity = (BottomNavActivity)getActivity();
        if (activity != null) {
            return activity.updateMeFragment();
        } else {
            return false;
        }
    }

    public boolean updateMoreFragment() {
        BottomNavActivity activity = (BottomNavActivity)getActivity();
        if (activity != null) {
            return activity.updateMoreFragment();
        } else {
            return false;
        }
    }

    public boolean ridesTabSelected() {
        BottomNavActivity activity = (BottomNavActivity)getActivity();
        if (activity != null) {
            return activity.ridesTabSelected();
        } else {
            return false;
        }
    }

    public boolean tripsTabSelected() {
        BottomNavActivity activity = (BottomNavActivity)getActivity();
        if (activity != null) {
            return activity.tripsTabSelected();
        } else {
            return false;
        }
    }

    public boolean rewardsTabSelected() {
        BottomNavActivity activity = (BottomNavActivity)getActivity();
        if (activity != null) {
            return activity.rewardsTabSelected();
        } else {
            return false;
        }
    }

    public boolean meTabSelected() {
        BottomNavActivity activity = (BottomNavActivity)getActivity();
        if (activity != null) {
            return activity.meTabSelected();
        } else {
            return false;
        }
    }

    public boolean moreTabSelected() {
        BottomNavActivity activity = (BottomNavActivity)getActivity();
        if (activity != null) {
            return activity.moreTabSelected();
        } else {
            return false;
        }
    }

    public void dismissFragment() {
        // Unlike the other helpers, this checks the host type first, so in any other activity it
        // does nothing; otherwise it calls the host's onSupportNavigateUp.
        if (getActivity() instanceof BottomNavActivity) {
            BottomNavActivity activity = (BottomNavActivity) getActivity();
            activity.onSupportNavigateUp();
        }
    }

    public void clearBackStack() {
        BottomNavActivity activity = (BottomNavActivity)getActivity();
        if (activity != null) {
            activity.clearBackStack();
        }
    }

    public void selectEditText(BaseEditText editText) {
        // Focuses the field first, then forces the soft keyboard open through the input method
        // manager.
        if (editText != null && getActivity() != null) {
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }
    }

    /**
     * All three closeKeyboard overloads end in the view/context variant, which needs a focused
     * view for its window token; with no focused view nothing happens.
     */
    public void closeKeyboard() {
        if (getActivity() != null) {
            closeKeyboard(getActivity().getCurrentFocus(), getActivity());
        }
    }

    public void closeKeyboard(Dialog dialog) {
        if (dialog != null && dialog.getWindow() != null) {
            closeKeyboard(dialog.getWindow().getCurrentFocus(), dialog.getContext());
        }
    }

    public void closeKeyboard(View view, Context context) {
        if (view != null && context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * showSoftInput needs the focused view, so with no view focused the call is skipped.
     */
    public void showKeyboard() {
        if (getActivity() != null) {
            showKeyboard(getActivity().getCurrentFocus(), getActivity());
        }
    }

    public void showKeyboard(Dialog dialog) {
        if (dialog != null && dialog.getWindow() != null) {
            showKeyboard(dialog.getWindow().getCurrentFocus(), dialog.getContext());
        }
    }

    public void showKeyboard(View view, Context context) {
        if (view != null && context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null) {
                imm.showSoftInput(view, 0);
            }
        }
    }

    public int getActivityBackgroundColor() {
        // Because 0 doubles as the unresolved marker, a theme whose windowBackground is a
        // drawable, or a color that is truly 0, is looked up again on every call and 0 is
        // returned.
        if (mActivityBackgroundColor == 0) {
            if (getActivity() != null) {
                TypedValue typedValue = new TypedValue();
                getActivity().getTheme().resolveAttribute(android.R.attr.windowBackground, typedValue, true);
                // Only color-typed values are cached. Example: windowBackground set to
                // @android:color/white resolves, with references followed, to a color type with
                // data 0xFFFFFFFF, which is stored and returned.
                if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                    mActivityBackgroundColor = typedValue.data;
                }
            }
        }

        return mActivityBackgroundColor;
    }

    public int getOverlayBackStackCount() {
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();

        // Returns 0 when the fragment is detached.
        if (bottomNavActivity != null) {
            return bottomNavActivity.getOverlayBackstackCount();
        } else {
            return 0;
        }
    }

    public int getFragmentContainerType() {
        return FRAGMENT_CONTAINER_TYPE;
    }

    /**
     * The base returns null, so callers must allow for a missing tag unless a subclass overrides
     * this.
     */
    public String getTAG() {
        return null;
    }

}
