/*
 * Checks SystemActivityDialog's delayed appearance against Robolectric's main looper, whose
 * idleFor advances the clock so delayed callbacks run without real waiting. A showSaving that is
 * hidden after 200 ms must stay invisible even after 500 ms more. A show left for 300 ms must be
 * visible, with its text in the inline container and the stand-alone container invisible.
 */
package com.peldaria.qummute.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.peldaria.qummute.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SystemActivityDialogTest {

    @Test
    public void showsTheMessageAfterTheDelayUnlessHiddenBefore() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SystemActivityDialog dialog = new SystemActivityDialog(activity);

        dialog.showSaving(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Hiding before the delay has run must cancel the pending appearance, which is what the
        // later visible() check proves after the extra 500 ms.
        dialog.hide();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(dialog.visible());

        dialog.show("Checking...", true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(dialog.visible());
        assertEquals("Checking...", ((TextView) dialog.findViewById(R.id.system_activity_textView)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.system_activity_container).getVisibility());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.system_activity_stand_alone_container).getVisibility());
    }
}
