package com.peldaria.qummute.controller;

import static com.peldaria.qummute.TestHost.waitFor;
import static org.junit.Assert.*;

import com.peldaria.qummute.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest extends MeJobs {
    @Test
    public void nameSavedAndReadBack() {
        join();
        ProfileFragment profile = openRow("Me textview label profile", ProfileFragment.class);
        type("Ada", "Adele");
        click("Global button label save");
        assertTrue(waitFor(() -> !profile.isAdded()));
        openRow("Me textview label profile", ProfileFragment.class);
        shown("Adele");
        assertEquals("Adele", User.get(activity).getFirstName());
    }
}
