/*
 * Joins a member and then, for each label on the account screen, taps it and checks that the
 * expected fragment opens. A fresh AccountFragment is shown before every row, so each tap starts
 * from the same screen, whatever the previous row opened.
 */
package com.peldaria.qummute.controller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountFragmentTest extends MeJobs {
    @Test
    public void eachRowOpensItsScreen() {
        join();
        // Each row pairs the label text to tap with the fragment class expected afterwards; that
        // cell is cast to a BaseFragment class without a check.
        Object[][] rows = {{"Me textview label contact info", ContactInfoFragment.class}, {"Me textview label do not contact", DoNotContactFragment.class},
                {"Me textview label emails", EmailsFragment.class}, {"Me textview label locations", LocationsFragment.class},
                {"Me textview label password", PasswordFragment.class}, {"Me textview label photo", PhotoFragment.class},
                {"Me textview label profile", ProfileFragment.class}, {"Me textview label racing", RaceFragment.class},
                {"Me textview label supervisor", SupervisorFragment.class}, {"Me textview label vehicles", VehiclesFragment.class},
                {"Me textview label volunteer", VolunteerFragment.class}, {"Me textview label wallet", WalletFragment.class},
                {"Me textview label delete account", DeleteAccountReasonsFragment.class}};
        for (Object[] row : rows) {
            activity.changeFragment(AccountFragment.newInstance());
            click((String) row[0]);
            opened((Class<? extends BaseFragment>) row[1]);
        }
    }
}
