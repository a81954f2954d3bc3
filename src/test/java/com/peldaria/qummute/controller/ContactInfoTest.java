/*
 * Checks contact info's validation messages in order: an invalid email is refused first, then,
 * once the email is valid and the address is partly filled, the missing state is reported.
 */
package com.peldaria.qummute.controller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactInfoTest extends MeJobs {
    @Test
    public void badEmailAndPartAddressShowTheAppsMessages() {
        join();
        openRow("Me textview label contact info", ContactInfoFragment.class);
        shown("Global edittext hint street");
        type("Global edittext hint email", "not-an-email");
        click("Global button label save");
        shown("Global callout message invalid email");
        type("Global edittext hint email", "ada@example.com");
        type("Global edittext hint street", "12 Elm St");
        type("Global edittext hint city", "Norfolk");
        // Street and city are set but no state is chosen, so the next message is about the state.
        click("Global button label save");
        shown("Global callout message select state");
    }
}
