package com.peldaria.qummute.controller;

import static com.peldaria.qummute.TestHost.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.peldaria.qummute.R;
import com.peldaria.qummute.model.DoNotContact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DoNotContactTest extends MeJobs {
    @Test
    public void addAMemberFoundBySearch() throws Exception {
        join();
        join();
        openRow("Me textview label do not contact", DoNotContactFragment.class);
        assertTrue(waitFor(() -> DoNotContact.get().getUpdatedDate() != null));
        tick();
        click("Global button label add");
        opened(SelectMemberFragment.class);
        ((EditText) activity.findViewById(R.id.search_edit_text)).setText("Ada");
        click("Ada Lovelace");
        opened(DoNotContactFragment.class);
        assertTrue(waitFor(() -> DoNotContact.get().getDoNotContact().size() == 1));
        shown("Ada Lovelace");
    }
}
