/*
 * Deletes a newly joined account through the reason, rebuttal and confirmation screens, then asks
 * the server whether the account's email is in use and waits for the not-in-use reply on EventBus.
 */
package com.peldaria.qummute.controller;

import static com.peldaria.qummute.TestHost.waitFor;
import static org.junit.Assert.*;

import com.peldaria.qummute.model.User;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeleteAccountTest extends MeJobs {
    @Test
    public void reasonRebuttalConfirmAndTheEmailIsFreeAgain() {
        String email = join();
        openRow("Me textview label delete account", DeleteAccountReasonsFragment.class);
        click("I no longer commute");
        opened(DeleteAccountRebuttalFragment.class);
        shown("You can still earn points for errands.");
        click("Delete account rebuttal textview delete account");
        opened(DeleteAccountFragment.class);
        click("Delete account button label");
        assertTrue(waitFor(() -> !User.get(activity).isLoggedIn()));
        // Registered only for the email check and unregistered right after, so the test instance
        // does not stay subscribed. The check is sent after registration, so its reply cannot
        // arrive with no subscriber.
        EventBus.getDefault().register(this);
        User.get(activity).checkIfEmailInUse(activity, email);
        assertTrue(waitFor(() -> free));
        EventBus.getDefault().unregister(this);
    }

    /**
     * Set by onNotInUse when EventBus delivers the reply; waitFor polls it.
     */
    boolean free;

    @Subscribe
    public void onNotInUse(User.EmailCheckNotInUseMessage m) {
        free = true;
    }
}
