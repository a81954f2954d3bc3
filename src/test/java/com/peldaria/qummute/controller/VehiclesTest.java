/*
 * Covers the Me tab's vehicle list. One test adds an EPA vehicle and one with its own mpg, makes
 * one primary and deletes one. The other picks all four EPA menus, then moves the year to its last
 * item and saves a vehicle with no EPA id. MeJobs supplies join, openRow, opened, shown, click,
 * type, answer, tick and spinners. Results are checked through the Vehicles singleton rather than
 * on the screen.
 */
package com.peldaria.qummute.controller;

import static com.peldaria.qummute.TestHost.waitFor;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.peldaria.qummute.model.EPAVehicles;
import com.peldaria.qummute.model.Vehicles;
import com.peldaria.qummute.view.BaseSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class VehiclesTest extends MeJobs {
    @Test
    public void addMakePrimaryAndDelete() {
        join();
        openRow("Me textview label vehicles", VehiclesFragment.class);
        // The empty-list text must show before the first add.
        shown("\uD83D\uDE97  Vehicles textview no vehicles");
        add("Grey sedan", false);
        add("Blue hatchback", true);
        shown("Vehicles default description");
        // The EPA vehicle must carry the id, year, make, model and mpg of the first items the
        // menus offered.
        assertTrue(waitFor(() -> Vehicles.get().getVehicles().stream().anyMatch(v -> v.getName().equals("Blue hatchback") && v.getEpaId() == 47007
                && v.getYear() == 2024 && "Ford".equals(v.getMake()) && "F150 Pickup 2WD".equals(v.getModel()) && v.getMPG() == 20)));
        click("Blue hatchback");
        click("Vehicles textview make primary");
        assertTrue(waitFor(() -> Vehicles.get().getVehicles().stream().anyMatch(v -> v.isPrimary() && v.getName().equals("Blue hatchback"))));
        click("Blue hatchback");
        click("Global button label delete");
        // Delete asks first, and the positive answer confirms it, leaving one of the two vehicles.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(waitFor(() -> Vehicles.get().getVehicles().size() == 1));
    }

    @Test
    public void otherYearAfterEPAPicksSavesNoEPAVehicle() {
        join();
        openRow("Me textview label vehicles", VehiclesFragment.class);
        shown("\uD83D\uDE97  Vehicles textview no vehicles");
        assertTrue(waitFor(() -> {
            View item = find(activity.getWindow().getDecorView(), "Vehicles button label add vehicle");
            return item != null && item.isEnabled();
        }));
        click("Vehicles button label add vehicle");
        VehicleAddFragment add = opened(VehicleAddFragment.class);
        EPAVehicles epaVehicles = EPAVehicles.get();
        List<Supplier<Date>> fetched = List.of(epaVehicles::getYearsUpdatedDate, epaVehicles::getMakesUpdatedDate,
                epaVehicles::getModelsUpdatedDate, epaVehicles::getOptionsUpdatedDate);
        // year, make, model and option from the EPA menus, then the year changed to "other" and a color picked
        for (int level = 0; level < 6; level++) {
            // Levels 0 to 3 pick year, make, model and option; levels 4 and 5 map back to spinners
            // 0 and 1.
            int n = level < 4 ? level : level - 4;
            int l = level;
            // A spinner is ready once it lists more than two items; only the first pass also needs
            // the menu's fetch date, since after the year moves away from the EPA years the later
            // picks wait on no fetch.
            assertTrue(waitFor(() -> spinners(add.getView()).size() > n && spinners(add.getView()).get(n).getAdapter().getCount() > 2
                    && (l >= 4 || fetched.get(n).get() != null)));
            BaseSpinner s = spinners(add.getView()).get(n);
            s.performClick();
            // Level 4 takes the year menu's last item; every other level takes index 1, the first
            // item after the leading one.
            s.setSelection(level == 4 ? s.getAdapter().getCount() - 1 : 1);
            tick();
        }
        type("Vehicle add edittext hint description", "Red coupe");
        type("Vehicle add edittext hint mpg", "41");
        click("Global button label add");
        shown("Vehicle add alert message vehicle added");
        assertTrue(waitFor(() -> Vehicles.get().getVehicles().stream().anyMatch(v -> v.getName().equals("Red coupe"))));
        // Checked without waiting: an EPA id of 0 and the typed mpg of 41 show that the vehicle
        // was saved without EPA data.
        assertTrue(Vehicles.get().getVehicles().stream().anyMatch(v -> v.getName().equals("Red coupe") && v.getEpaId() == 0 && v.getMPG() == 41));
    }

    /** Adds a vehicle from the EPA menus (the newest year's first make, model and option) or as "other" with its own mpg. */
    void add(String description, boolean epa) {
        // the add item is off while the list is fetched, as it is again on each return to the list
        assertTrue(waitFor(() -> {
            View item = find(activity.getWindow().getDecorView(), "Vehicles button label add vehicle");
            return item != null && item.isEnabled();
        }));
        click("Vehicles button label add vehicle");
        VehicleAddFragment add = opened(VehicleAddFragment.class);
        // a menu's list fills as its answer is read, and the app reads the rest of an answer into the menu it fetches
        // next: each menu is picked from once its fetch has ended
        EPAVehicles epaVehicles = EPAVehicles.get();
        List<Supplier<Date>> fetched = List.of(epaVehicles::getYearsUpdatedDate, epaVehicles::getMakesUpdatedDate,
                epaVehicles::getModelsUpdatedDate, epaVehicles::getOptionsUpdatedDate);
        // An EPA add walks five levels; any other add walks two, the year and the spinner after
        // it.
        for (int level = 0; level < (epa ? 5 : 2); level++) {
            int n = level;
            // The fetch date is required for levels 0 to 3 of an EPA add but only for level 0 of
            // any other add; the remaining levels just need their lists filled.
            assertTrue(waitFor(() -> spinners(add.getView()).size() > n && spinners(add.getView()).get(n).getAdapter().getCount() > 2
                    && (n >= (epa ? 4 : 1) || fetched.get(n).get() != null)));
            BaseSpinner s = spinners(add.getView()).get(n);
            s.performClick();
            // EPA picks index 1 at every level; any other add picks the last item at every level.
            s.setSelection(epa ? 1 : s.getAdapter().getCount() - 1);
            tick();
        }
        // the EPA details fill in a description of their own when they arrive: the member's is typed after it
        if (epa) assertTrue(waitFor(() -> find(activity.getWindow().getDecorView(), "Vehicle add edittext hint description") instanceof TextView
                && ((TextView) find(activity.getWindow().getDecorView(), "Vehicle add edittext hint description")).length() > 0));
        type("Vehicle add edittext hint description", description);
        // Only a vehicle outside the EPA menus needs its mpg typed.
        if (!epa) type("Vehicle add edittext hint mpg", "41");
        click("Global button label add");
        shown("Vehicle add alert message vehicle added");
        // The added alert is answered positively, and the list screen must be back before the next
        // add can begin.
        answer(DialogInterface.BUTTON_POSITIVE);
        opened(VehiclesFragment.class);
    }
}
