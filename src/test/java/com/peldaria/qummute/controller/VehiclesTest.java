package com.peldaria.qummute.controller;

import static com.peldaria.qummute.TestHost.waitFor;
import static org.junit.Assert.*;

import android.content.DialogInterface;

import com.peldaria.qummute.model.Vehicles;
import com.peldaria.qummute.view.BaseSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VehiclesTest extends MeJobs {
    @Test
    public void addMakePrimaryAndDelete() {
        join();
        openRow("Me textview label vehicles", VehiclesFragment.class);
        shown("\uD83D\uDE97  Vehicles textview no vehicles");
        add("Grey sedan");
        add("Blue hatchback");
        shown("Vehicles default description");
        click("Blue hatchback");
        click("Vehicles textview make primary");
        assertTrue(waitFor(() -> Vehicles.get().getVehicles().stream().anyMatch(v -> v.isPrimary() && v.getName().equals("Blue hatchback"))));
        click("Blue hatchback");
        click("Global button label delete");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(waitFor(() -> Vehicles.get().getVehicles().size() == 1));
    }

    void add(String description) {
        click("Vehicles button label add vehicle");
        VehicleAddFragment add = opened(VehicleAddFragment.class);
        for (int level = 0; level < 2; level++) {
            int n = level;
            assertTrue(waitFor(() -> spinners(add.getView()).size() > n && spinners(add.getView()).get(n).getCount() > 2));
            BaseSpinner s = spinners(add.getView()).get(n);
            s.performClick();
            s.setSelection(s.getCount() - 1);
            tick();
        }
        type("Vehicle add edittext hint description", description);
        type("Vehicle add edittext hint mpg", "41");
        click("Global button label add");
        shown("Vehicle add alert message vehicle added");
        answer(DialogInterface.BUTTON_POSITIVE);
        opened(VehiclesFragment.class);
    }

    static java.util.List<BaseSpinner> spinners(android.view.View v) {
        java.util.List<BaseSpinner> all = new java.util.ArrayList<>();
        if (v instanceof BaseSpinner) all.add((BaseSpinner) v);
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++)
            all.addAll(spinners(((android.view.ViewGroup) v).getChildAt(i)));
        return all;
    }
}
