/*
 * Checks two refusals when recording a trip: a save without places shows the enter-address
 * callout, and a save after the service's record_trip_days_back drops to 0 shows the past-day
 * error. The finally block puts the setting back to 30, so later tests get it back even when the
 * assertion fails.
 */
package com.peldaria.qummute.controller;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.peldaria.qummute.R;
import com.peldaria.qummute.TestHost;

import org.junit.Test;

import stubs.webservice.WebServiceStandIn;

public class RecordTripRulesTest extends TripsTabTest {
    @Test
    public void aMissingOriginAndADayTheServiceNoLongerTakesGetTheAppsMessages() throws Exception {
        signedInWithLocation();
        click(s(R.string.trips_textview_label_record_a_trip));
        pick(s(R.string.global_textview_label_mode), s(R.string.trip_modes_bike));
        radio(R.string.global_textview_label_commuting, R.id.radio_button1);
        radio(R.string.global_textview_label_round_trip, R.id.radio_button1);
        onceOn(yesterday());
        // Mode, commuting, round trip and day are set, but no origin or destination yet.
        saveButton().performClick();
        idle();
        // find gives null unless the callout is on screen.
        assertNotNull(find(s(R.string.global_callout_message_enter_address)));

        place(s(R.string.global_textview_label_origin), "Home");
        place(s(R.string.global_textview_label_destination), "Work");
        // the service's record window closed after the app read the brand's
        WebServiceStandIn.brand("record_trip_days_back", 0);
        try {
            saveButton().performClick();
            idle();
            // The expected message quotes 30 because the app formats it with the window it already
            // holds, not the new 0.
            String past = s(R.string.record_trip_alert_message_error_saving_past, "30");
            assertTrue(TestHost.waitFor(() -> find(past) != null));
        } finally {
            WebServiceStandIn.brand("record_trip_days_back", 30);
        }
    }
}
