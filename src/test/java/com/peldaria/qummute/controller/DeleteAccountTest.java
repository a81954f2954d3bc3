package com.peldaria.qummute.controller;

import static com.peldaria.qummute.TestHost.waitFor;
import static org.junit.Assert.*;

import com.peldaria.qummute.model.BaseException;
import com.peldaria.qummute.model.User;
import com.peldaria.qummute.model.WebService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeleteAccountTest extends MeJobs {
    @Test
    public void reasonRebuttalConfirmAndTheMemberIsGone() {
        String email = join();
        openRow("Me textview label delete account", DeleteAccountReasonsFragment.class);
        click("I no longer commute");
        opened(DeleteAccountRebuttalFragment.class);
        shown("You can still earn points for errands.");
        click("Delete account rebuttal textview delete account");
        opened(DeleteAccountFragment.class);
        click("Delete account button label");
        assertTrue(waitFor(() -> !User.get(activity).isLoggedIn()));
        boolean[] failed = new boolean[1];
        User.get(activity).signInWithEmail(activity, email, "Secret123!", new WebService.SignInListener() {
            public void onSignInComplete() { }
            public void onSignInFailed(BaseException e) { failed[0] = true; }
        });
        assertTrue(waitFor(() -> failed[0]));
    }
}
