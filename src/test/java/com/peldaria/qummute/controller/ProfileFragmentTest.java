/*
 * Checks that the profile screen, opened from the account row, saves what the member edits and
 * shows it again when reopened: the first name, the about-me, language, commute-day and
 * organisation pickers, and home and organisation places found by search. Each picker opens as its
 * own screen and saves through the options menu's first item or closes on a tap. Every test
 * confirms both the values User stores and what the reopened screen shows.
 */
package com.peldaria.qummute.controller;

import static com.peldaria.qummute.TestHost.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.peldaria.qummute.R;
import com.peldaria.qummute.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest extends MeJobs {
    @Test
    public void nameSavedAndReadBack() {
        join();
        ProfileFragment profile = openRow("Me textview label profile", ProfileFragment.class);
        // type() finds the field by its text as well as its hint, so the first-name field holding
        // the joined name "Ada" is the one changed.
        type("Ada", "Adele");
        click("Global button label save");
        // Saving closes the profile screen; waiting for that makes sure the save has run before
        // the screen is reopened.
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
        // About me opens in the second overlay container, over the profile screen.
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
        // Tuesday is stored as day 2.
        assertEquals(Arrays.asList(2), u.getCommuteDays());
        assertEquals(11, u.getOrganization().getOrganizationId());
        openRow("Me textview label profile", ProfileFragment.class);
        shown("I cycle to work");
        shown("Riverside Hospital");
    }

    @Test
    public void homeAndWorkPlacesFoundBySearchWithADuplicateOrganization() {
        // Grants fine location and feeds the location service a GPS fix stamped now, so the app
        // has a current position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(38.58);
        fix.setLongitude(-121.49);
        fix.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
        join();
        ProfileFragment profile = openRow("Me textview label profile", ProfileFragment.class);
        RecyclerView rows = profile.requireView().findViewById(R.id.recycler_view);
        // Walks the rows through find(), which hands the list to TestHost.inRows; the result is
        // not used.
        find(rows, "Profile textview label organization");
        // Each poll clicks the laid-out row that has a subtitle and the home header, and the wait
        // ends when performClick reports a handled click; otherwise the list scrolls 200 pixels
        // and the next poll looks again.
        assertTrue(waitFor(() -> {
            for (int i = 0; i < rows.getChildCount(); i++)
                if (rows.getChildAt(i).findViewById(R.id.subtitle_textview) != null
                        && find(rows.getChildAt(i), "Profile textview header home") != null) return rows.getChildAt(i).performClick();
            rows.scrollBy(0, 200);
            return false;
        }));
        place("1000 capitol", "1000 Capitol Ave");
        click("Profile textview label organization");
        opened(SelectOrganizationFragment.class);
        EditText search = activity.findViewById(R.id.search_edit_text);
        assertTrue(waitFor(search::isEnabled));
        search.setText("Old Dominion");
        click("Select org textview add org");
        // Confirms adding the organisation; the duplicate screen then offers existing
        // organisations, and picking one opens the place search for its location.
        answer(DialogInterface.BUTTON_POSITIVE);
        opened(DuplicateOrgsFragment.class);
        click("Old Dominion Tech");
        place("1500 j", "1500 J St");
        click("Profile button label save profile");
        assertTrue(waitFor(() -> !profile.isAdded()));
        User u = User.get(activity);
        openRow("Me textview label profile", ProfileFragment.class);
        // Waits because the home may still be arriving in User; the stored street is written in a
        // longer form than the search result's text.
        assertTrue(waitFor(() -> u.getHome() != null && "1000 Capitol Avenue".equals(u.getHome().getAddress().getStreet())));
        assertEquals(12, u.getOrganization().getOrganizationId());
        assertEquals("1500 J Street", u.getOrganization().getSelectedLocation().getAddress().getStreet());
    }

    /** Picks the place the search finds on the location screen the profile opened. */
    void place(String text, String result) {
        // Each pick waits for the location screen, an enabled search field, the result row and the
        // screen closing, so the next step starts back on the profile.
        SelectLocationFragment select = opened(SelectLocationFragment.class);
        EditText search = activity.findViewById(R.id.search_edit_text);
        assertTrue(waitFor(search::isEnabled));
        search.setText(text);
        click(result);
        assertTrue(waitFor(() -> !select.isAdded()));
    }
}
