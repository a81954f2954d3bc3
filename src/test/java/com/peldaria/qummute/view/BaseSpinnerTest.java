/*
 * Checks that BaseSpinner tells a user's selection apart from a programmatic one. A touch listener
 * calls performClick, and an item listener records userMadeSelection for each position. A
 * setSelection before any touch must record false, and one after a touch must record true. The
 * main looper is idled after each setSelection because the selection callback is delivered through
 * the looper, so without idling the listener would not have run before the next step.
 */
package com.peldaria.qummute.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BaseSpinnerTest {

    @Test
    public void onlySelectionsAfterATouchCountAsTheUsers() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BaseSpinner spinner = new BaseSpinner(activity);
        spinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, new String[]{"AK", "AL", "AZ"}));
        // The spinner is attached with a fixed size so that layout, selection callbacks and touch
        // dispatch all reach it.
        activity.setContentView(spinner, new FrameLayout.LayoutParams(300, 100));
        Map<Integer, Boolean> userMade = new HashMap<>();
        // Wired as the app's screens do: a touch goes to performClick, the listener asks userMadeSelection.
        spinner.setOnTouchListener((v, event) -> {
            spinner.performClick();
            // Returning false lets the spinner's own touch handling continue after the click.
            return false;
        });
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                userMade.put(position, spinner.userMadeSelection());
            }
            @Override public void onNothingSelected(AdapterView<?> parent) { }
        });

        spinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // An ACTION_DOWN at (10, 10), which falls inside the 300 by 100 spinner.
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        spinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Map.of(1, false, 2, true), userMade);
    }
}
