/*
 * Checks what the Me tab shows at each stage: the signed-out rows after the fresh start MeJobs
 * gives every test, the account rows for a joined member while the personal_dashboard brand flag
 * is off, and the dashboard cards once it is on. The flag is set back in a finally block, so it is
 * on again even when a step fails. first() walks a view tree to reach the dashboard's chart.
 */
package com.peldaria.qummute.controller;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.BarChart;
import com.peldaria.qummute.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.webservice.WebServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest extends MeJobs {
    @Test
    public void signedOutRowsThenAccountRowsOrDashboardCards() throws Exception {
        shown("Me textview label join");
        shown("Me textview label sign in");

        WebServiceStandIn.brand("personal_dashboard", false);
        try {
            open();
            join();
            shown("Me textview label money saved");
            assertNull(find(activity.currentMeFragment().getView(), "DASHBOARD STATUS TITLE"));
        } finally {
            WebServiceStandIn.brand("personal_dashboard", true);
        }
        // Reopens the activity with the flag back on; the member from join() is still signed in
        // because no fresh process is started here.
        open();
        for (String card : new String[]{"Dashboard textview welcome", "DASHBOARD ACTIVITY TITLE", "DASHBOARD STATUS TITLE",
                "Dashboard impact label miles not driven", "Dashboard badges button badges available 3"})
            shown(card);
        BarChart chart = first(shown("DASHBOARD ACTIVITY TITLE").getRootView(), BarChart.class);
        assertEquals(activity.getColor(R.color.colorGrayLight), chart.getXAxis().getTextColor());
    }

    static <T> T first(View v, Class<T> type) {
        // Searches depth-first, the view itself before its children, and gives null when no view
        // of the type is found; for a view that is not a group the loop ends at once.
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = first(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }
}
