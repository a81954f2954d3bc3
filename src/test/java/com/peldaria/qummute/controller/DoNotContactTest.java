/*
 * Two members join, and the one signed in opens its do-not-contact list, adds a member found by a
 * name search, then removes that member with a left swipe. swipeLeft builds the gesture from raw
 * MotionEvents sent to the RecyclerView and relies on being given a direct child of it.
 */
package com.peldaria.qummute.controller;

import static com.peldaria.qummute.TestHost.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.peldaria.qummute.R;
import com.peldaria.qummute.model.DoNotContact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DoNotContactTest extends MeJobs {
    @Test
    public void addAMemberFoundBySearchThenRemoveBySwipe() throws Exception {
        join();
        join();
        openRow("Me textview label do not contact", DoNotContactFragment.class);
        // Waits for the list's first load, marked by its updated date, so the add starts from a
        // loaded list.
        assertTrue(waitFor(() -> DoNotContact.get().getUpdatedDate() != null));
        tick();
        click("Global button label add");
        opened(SelectMemberFragment.class);
        ((EditText) activity.findViewById(R.id.search_edit_text)).setText("Ada");
        click("Ada Lovelace");
        opened(DoNotContactFragment.class);
        assertTrue(waitFor(() -> DoNotContact.get().getDoNotContact().size() == 1));
        // The swipe target is the ancestor sitting directly under the RecyclerView, since
        // swipeLeft reads that view's parent as the list.
        View row = shown("Ada Lovelace");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        swipeLeft(row);
        assertTrue(waitFor(() -> DoNotContact.get().getDoNotContact().isEmpty() && find(activity.getWindow().getDecorView(), "Ada Lovelace") == null));
    }

    /** A finger's left swipe across the list row. */
    static void swipeLeft(View row) {
        RecyclerView list = (RecyclerView) row.getParent();
        long t = SystemClock.uptimeMillis();
        // Coordinates are in the list's space: the gesture starts at 90% of the row's width, on
        // its vertical middle. A 400 px row at top 0 and 100 px high starts at (360, 50).
        float x = row.getWidth() * 0.9f, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 35 px, 10 ms apart, then an up at 110 ms, 350 px left of the start. The
        // steady steps make it a drag rather than a tap, so the 400 px row's gesture ends at x 10.
        for (int i = 1; i <= 10; i++)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 35, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x - 350, y, 0));
        // Lets the swipe handling and the removal that follows run.
        tick();
    }
}
