/*
 * Drives the Trips tab's sync sources list through a full Strava connection. Tapping the switch
 * hands off to a browser authorization page, and a redirect to the app's own /oauth page brings
 * the member back. The last link in the info dialog starts a sync, and turning the switch off with
 * a confirmation disconnects. TripsTabTest supplies the signed-in starting point and the row,
 * dialog and wait helpers, and the local web service answers each step.
 */
package com.peldaria.qummute.controller;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.peldaria.qummute.R;
import com.peldaria.qummute.TestHost;
import com.peldaria.qummute.model.Address;
import com.peldaria.qummute.model.BaseException;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.WebService;
import com.peldaria.qummute.model.Location;
import com.peldaria.qummute.model.Locations;
import com.peldaria.qummute.model.User;
import java.time.Duration;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The class adds no state; each test starts over through signedInOnTrips, which begins with a
 * fresh process.
 */
public class TripSyncTest extends TripsTabTest {
    @Test
    public void syncSourcesConnectUpdateAndDisconnect() throws ReflectiveOperationException {
        signedInOnTrips();
        // All five sources must have a row before any is tapped; row waits for each label and
        // fails with that label as the message.
        for (int name : new int[] {R.string.global_textview_label_carma, R.string.global_textview_label_fitbit, R.string.global_textview_label_garmin,
                R.string.global_textview_label_love_to_ride, R.string.global_textview_label_strava})
            assertNotNull(row(s(name)));
        CompoundButton strava = row(s(R.string.global_textview_label_strava)).findViewById(R.id.switch_switch);
        strava.performClick();
        // Tapping the switch starts a view intent rather than flipping the switch, and Robolectric
        // records that intent, so the next started activity is the authorization page.
        Intent out = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        // The data string doubles as the failure message, so a wrong URL shows in the report; only
        // the prefix up to the client id is checked.
        assertTrue(out.getDataString(), out.getDataString().startsWith("https://www.strava.com/oauth/authorize?client_id=strava-client"));

        // the service sends the member back to the app's /oauth page
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + s(R.string.app_domain) + "/oauth?state=2&code=granted"))).resume();
        // The redirect is handled asynchronously, so the looper runs before the row is read again.
        idle();
        // The switch is looked up afresh instead of reusing the earlier reference, because list
        // rows can be rebound after the redirect.
        strava = row(s(R.string.global_textview_label_strava)).findViewById(R.id.switch_switch);
        assertTrue(TestHost.waitFor(strava::isChecked));

        // The info icon opens a dialog whose message holds clickable spans, and the test relies on
        // the last span being the sync link.
        row(s(R.string.global_textview_label_strava)).findViewById(R.id.list_item_title_icon_info_switch_imageView).performClick();
        TextView message = dialog().findViewById(R.id.textView);
        Spanned text = (Spanned) message.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // The span's onClick is called directly with the message view, since a click on the
        // TextView alone does not choose a span.
        spans[spans.length - 1].onClick(message);
        // With no trips at the service, the result is the synced-no-trips message, formatted with
        // the source label and the app name from Branding.
        assertTrue(TestHost.waitFor(() -> find(s(R.string.trips_alert_message_synced_no_trips, s(R.string.global_textview_label_strava), Branding.get(a).getAppName())) != null));
        dialogButton(android.R.id.button1);

        // Tapping the switch while it is connected asks for confirmation; button1 is the positive
        // answer, and the switch reads unchecked only once the disconnect has been handled.
        strava.performClick();
        dialogButton(android.R.id.button1);
        assertTrue(TestHost.waitFor(() -> !((CompoundButton) row(s(R.string.global_textview_label_strava)).findViewById(R.id.switch_switch)).isChecked()));
    }
}
