/*
 * Turns on weekend quiet time and a custom schedule from 12:15 with two weekdays switched off, and
 * saves. It then clears the DoNotDisturb singleton by reflection and fetches again, to prove the
 * stored values come back from the server.
 */
package com.peldaria.qummute.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.widget.CompoundButton;

import androidx.appcompat.widget.Toolbar;

import com.peldaria.qummute.R;
import com.peldaria.qummute.TestHost;
import com.peldaria.qummute.model.DoNotDisturb;
import com.peldaria.qummute.model.DoNotDisturbSchedule;

import java.util.List;

import org.junit.Test;

public class DoNotDisturbTest extends TripsTabTest {
    @Test
    public void quietTimesSavedAndReadBack() throws ReflectiveOperationException {
        signedInOnTrips();
        click(s(R.string.trips_textview_label_auto_record_trips));
        // The updated date shows the quiet-time settings have loaded before the toolbar item opens
        // their screen.
        assertTrue(TestHost.waitFor(() -> DoNotDisturb.get().getUpdatedDate() != null));
        idle();
        a.<Toolbar>findViewById(R.id.action_bar).getMenu().performIdentifierAction(R.id.menu_item1, 0);
        idle();
        assertTrue(TestHost.waitFor(() -> find(s(R.string.do_not_disturb_textview_weekends)) != null));
        ((CompoundButton) row(s(R.string.do_not_disturb_textview_weekends)).findViewById(R.id.switch_switch)).performClick();
        idle();
        pick(s(R.string.do_not_disturb_textview_settings), s(R.string.do_not_disturb_spinner_custom));
        click(s(R.string.do_not_disturb_textview_add_schedule));
        row(s(R.string.global_textview_label_from)).findViewById(R.id.text_text_view).performClick();
        idle();
        ((TimePickerDialog) dialog()).updateTime(12, 15);
        dialogButton(android.R.id.button1);
        // a new schedule starts on the weekdays: Monday and Wednesday off
        for (String day : new String[] {"Monday", "Wednesday"})
            ((CompoundButton) row(day).findViewById(R.id.switch_switch)).performClick();
        idle();
        // The toolbar item saves; the wait holds until Add schedule shows again and the model has
        // exactly one custom schedule.
        a.<Toolbar>findViewById(R.id.action_bar).getMenu().performIdentifierAction(R.id.menu_item1, 0);
        assertTrue(TestHost.waitFor(() -> find(s(R.string.do_not_disturb_textview_add_schedule)) != null && DoNotDisturb.get().getCustomSchedules().size() == 1));
        // the saved quiet time's row on the list
        assertTrue(TestHost.waitFor(() -> find(a.findViewById(R.id.trips_fragment_container), com.peldaria.qummute.view.Format.get().timeFromMinutes(12 * 60 + 15)) != null));

        // read back from the web service into a fresh model, as on the app's next start
        java.lang.reflect.Field dnd = DoNotDisturb.class.getDeclaredField("sDoNotDisturb");
        dnd.setAccessible(true);
        dnd.set(null, null);
        boolean[] read = {false};
        // The callback only marks completion; its argument is ignored.
        DoNotDisturb.get().fetchDoNotDisturb(a, e -> read[0] = true);
        assertTrue(TestHost.waitFor(() -> read[0]));
        assertTrue(DoNotDisturb.get().isWeekends());
        List<DoNotDisturbSchedule> schedules = DoNotDisturb.get().getCustomSchedules();
        assertEquals(1, schedules.size());
        assertEquals(12 * 60 + 15, schedules.get(0).getStartTime());
        // The day numbers the model holds once two of the schedule's weekday switches were turned
        // off.
        assertEquals(List.of(2, 4, 5), schedules.get(0).getDays());
        assertTrue(DoNotDisturb.get().isCustom());
    }
}
