package com.peldaria.qummute.controller;

import static com.peldaria.qummute.TestHost.waitFor;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.widget.CompoundButton;

import com.peldaria.qummute.R;
import com.peldaria.qummute.model.EmailNotifications;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Account screens that save a few values: supervisor, email switches; the wallet's empty message. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends MeJobs {
    @Test
    public void supervisorSavedReadBackAndDeleted() {
        join();
        openRow("Me textview label supervisor", SupervisorFragment.class);
        type("Supervisor textview hint firstname", "Grace");
        type("Supervisor textview hint lastname", "Hopper");
        type("Supervisor textview hint email", "grace@example.com");
        click("Global button label save");
        shown("Supervisor alert message changes saved");
        answer(DialogInterface.BUTTON_POSITIVE);
        openRow("Me textview label supervisor", SupervisorFragment.class);
        shown("grace@example.com");
        // The reopened fields show the saved values, so each field is found by that value and then
        // set to empty.
        for (String hint : new String[]{"Grace", "Hopper", "grace@example.com"}) type(hint, "");
        click("Global button label save");
        shown("Supervisor alert message changes saved");
        answer(DialogInterface.BUTTON_POSITIVE);
        openRow("Me textview label supervisor", SupervisorFragment.class);
        // Waits until the first-name hint shows again, which means the form has loaded empty, and
        // then checks that "Grace" is nowhere on screen.
        assertTrue(waitFor(() -> find(activity.getWindow().getDecorView(), "Supervisor textview hint firstname") != null));
        assertNull(find(activity.getWindow().getDecorView(), "Grace"));
    }

    @Test
    public void supervisorPhoneTypedWithAnExtraDigitSavesTheTenDigitsShown() {
        join();
        openRow("Me textview label supervisor", SupervisorFragment.class);
        type("Supervisor textview hint firstname", "Grace");
        type("Supervisor textview hint lastname", "Hopper");
        // Eleven digits are typed, and the model must keep only the first ten, 9165550100,
        // dropping the final 1.
        type("Supervisor textview hint phone", "91655501001");
        click("Global button label save");
        shown("Supervisor alert message changes saved");
        assertEquals("9165550100", com.peldaria.qummute.model.User.get(activity).getSupervisorPhone());
    }

    @Test
    public void emailSwitchSavedAndReadBack() {
        join();
        openRow("Me textview label emails", EmailsFragment.class);
        // The wait's lambda stores the switch it finds in this one-element array, so the test can
        // use it afterwards.
        CompoundButton[] s = new CompoundButton[1];
        assertTrue(waitFor(() -> (s[0] = activity.findViewById(R.id.whats_new_primary_switch)) != null));
        boolean was = s[0].isChecked();
        s[0].performClick();
        // The model's primary whats-new flag must change from the value read before the tap.
        assertTrue(waitFor(() -> EmailNotifications.get().getPrimary().isWhatsNew() != was));
        // After open(), the e-mails row is opened again, and the switch must still show the
        // flipped state.
        open();
        openRow("Me textview label emails", EmailsFragment.class);
        assertTrue(waitFor(() -> (s[0] = activity.findViewById(R.id.whats_new_primary_switch)) != null && s[0].isChecked() != was));
    }

    @Test
    public void walletShowsItsEmptyMessage() {
        join();
        openRow("Me textview label wallet", WalletFragment.class);
        shown("Wallet textview empty wallet");
    }
}
