/*
 * Signs a member up, fills in contact info's street, city and a short zip, picks a state from the
 * long spinner and saves. The app first asks for a full zip, then offers a suggested address.
 * After saving, the reopened screen shows the street in its checked form.
 */
package com.peldaria.qummute.controller;

import static com.peldaria.qummute.TestHost.waitFor;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.peldaria.qummute.model.States;
import com.peldaria.qummute.view.BaseSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Contact info's mailing address through the USPS stand-in (a class of its own: a second member in one JVM keeps the first's token). */
@RunWith(RobolectricTestRunner.class)
public class ContactInfoAddressTest extends MeJobs {
    @Test
    public void addressCheckedByUspsAndItsSuggestionSaved() {
        join();
        ContactInfoFragment info = openRow("Me textview label contact info", ContactInfoFragment.class);
        type("Global edittext hint street", "12 elm street");
        type("Global edittext hint city", "Hartford");
        type("Global edittext hint zip", "061");
        // The state spinner is told apart from the screen's other spinners by holding more than 50
        // entries.
        BaseSpinner state = spinners(info.getView()).stream().filter(s -> s.getCount() > 50).findFirst().get();
        // the member scrolls to the state's row: a pick is reported as the row on screen is next laid out
        RecyclerView list = (RecyclerView) state.getParent().getParent();
        list.scrollToPosition(list.getChildAdapterPosition((View) state.getParent()));
        tick();
        state.performClick();
        // The spinner position is one past the state's index in States, so a state at index 6 is
        // selected at position 7.
        state.setSelection(States.get().positionForState("CT") + 1);
        tick();
        click("Global button label save");
        shown("Global callout message enter zip");
        // The zip field is now found by the text typed into it before, since that text replaced
        // the hint.
        type("061", "06106");
        click("Global button label save");
        // Choosing the suggested version stores the address as the check returned it, which is why
        // the reopened screen shows the street in capitals and abbreviated.
        click("Address selection textview suggested address");
        shown("Contact info alert message changes saved");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(waitFor(() -> !info.isAdded()));
        openRow("Me textview label contact info", ContactInfoFragment.class);
        shown("12 ELM ST");
    }
}
