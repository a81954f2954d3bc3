package com.peldaria.qummute.controller;

import static com.peldaria.qummute.TestHost.waitFor;
import static org.junit.Assert.*;

import android.widget.EditText;

import com.peldaria.qummute.R;
import com.peldaria.qummute.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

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

    @Test
    public void pickersSavedAndReadBack() {
        join();
        ProfileFragment profile = openRow("Me textview label profile", ProfileFragment.class);
        click("Profile textview label about me");
        AboutMeFragment aboutMe = opened(AboutMeFragment.class);
        assertEquals(R.id.overlay_fragment_container2, ((android.view.View) aboutMe.requireView().getParent()).getId());
        type("About me textview hint", "I cycle to work");
        menu(R.id.menu_item1);
        shown("I cycle to work");
        click("Profile textview label languages");
        opened(LanguagesFragment.class);
        click("Languages french");
        menu(R.id.menu_item1);
        shown("Languages french");
        click("Commute days title");
        opened(CommuteDaysFragment.class);
        click("Tuesday");
        menu(R.id.menu_item1);
        shown("Tuesday");
        click("Profile textview label organization");
        SelectOrganizationFragment orgs = opened(SelectOrganizationFragment.class);
        EditText search = activity.findViewById(R.id.search_edit_text);
        assertTrue(waitFor(search::isEnabled));
        search.setText("Riverside");
        click("Riverside Hospital");
        assertTrue(waitFor(() -> !orgs.isAdded()));
        shown("Riverside Hospital");
        click("Profile button label save profile");
        assertTrue(waitFor(() -> !profile.isAdded()));
        User u = User.get(activity);
        assertEquals("I cycle to work", u.getAboutMe());
        assertEquals(Arrays.asList("French"), u.getLanguages());
        assertEquals(Arrays.asList(2), u.getCommuteDays());
        assertEquals(11, u.getOrganization().getOrganizationId());
        openRow("Me textview label profile", ProfileFragment.class);
        shown("I cycle to work");
        shown("Riverside Hospital");
    }
}
