/*
 * Checks the model's calls to outside hosts (address verification, the vehicle menus and driving
 * directions), each answered by stubs started through TestHost. Address and vehicle results arrive
 * as EventBus messages recorded in posted, while directions come back through a callback. Either
 * way, the test polls with TestHost.waitFor. The posted list is never cleared, so each await
 * matches any message of that type posted earlier in the same test.
 */
package com.peldaria.qummute.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.peldaria.qummute.TestHost;

/** The model's calls to outside hosts (USPS, fueleconomy.gov, Google Routes), answered by stubs.outside. */
@RunWith(RobolectricTestRunner.class)
public class OutsideHostsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Copy-on-write because the bus delivers from other threads while the test polls.
     */
    private final List<Object> posted = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        TestHost.start();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(Object event) {
        posted.add(event);
    }

    @Test
    public void uspsSuggestsTheNormalisedAddress() {
        USPS usps = new USPS();
        // The input spells out street and unit in long form and gives a different zip; the
        // suggestion comes back abbreviated and upper-case, with the city filled in and the zip
        // replaced.
        usps.verifyAddress(context, address("123 main street", "Apartment 4", "95811"));
        await(USPS.USPSAddressCheckDoneMessage.class);
        Address s = usps.getSuggestedAddress();
        assertEquals(Arrays.asList("123 MAIN ST", "APT 4", "SACRAMENTO", "CA", "95814"),
                Arrays.asList(s.getAddress1(), s.getAddress2(), s.getCity(), s.getState(), s.getZip()));
    }

    @Test
    public void uspsHasNoSuggestionForAnUnknownAddress() {
        USPS usps = new USPS();
        usps.verifyAddress(context, address("99999 Nowhere Road", "", "95814"));
        await(USPS.USPSAddressCheckDoneMessage.class);
        // An unmatched address still completes with the done message; the lack of a match shows
        // only as a null suggestion.
        assertNull(usps.getSuggestedAddress());
    }

    @Test
    public void epaMenusNarrowFromYearToModel() {
        EPAVehicles epa = EPAVehicles.get();
        epa.fetchYears();
        await(EPAVehicles.GotEPAVehicleYearsMessage.class);
        // Each menu narrows the next: makes need a year, and models need both a year and a make.
        assertEquals(Arrays.asList("2024", "2023", "2022"), epa.getYears());
        epa.fetchMakes("2024");
        await(EPAVehicles.GotEPAVehicleMakesMessage.class);
        assertEquals(Arrays.asList("Ford", "Honda", "Tesla", "Toyota"), epa.getMakes());
        epa.fetchModels("2024", "Honda");
        await(EPAVehicles.GotEPAVehicleModelsMessage.class);
        assertEquals(Arrays.asList("CR-V AWD", "Civic 4Dr"), epa.getModels());
    }

    @Test
    public void drivingDirectionsGoStraightAtDrivingSpeed() {
        Route[] got = new Route[1];
        // The third argument is passed as null; the callback writes the route into a one-element
        // array because a lambda cannot assign a local.
        new Directions().fetchDrivingDirections(context, location(38.5767, -121.4934), location(38.5614, -121.4240), null,
                (route, error) -> got[0] = route);
        assertTrue(TestHost.waitFor(() -> got[0] != null));
        // The distance is about 6.27 km, checked within 20 m, and the duration must equal distance
        // over 13.4 m/s within a second; for example, 6268 / 13.4 gives about 468 s.
        assertEquals(6268, got[0].getDistance(), 20);
        assertEquals(got[0].getDistance() / 13.4, got[0].getDuration(), 1);
        assertEquals(2, got[0].getSteps().size());
    }

    private static Address address(String street, String unit, String zip) {
        Address a = new Address();
        a.setAddress1(street);
        a.setAddress2(unit);
        a.setCity("Sacramento");
        a.setState("CA");
        a.setZip(zip);
        return a;
    }

    private static Location location(double lat, double lng) {
        Location l = new Location();
        l.setLatitude(lat);
        l.setLongitude(lng);
        return l;
    }

    private void await(Class<?> message) {
        // On timeout, the failure is labelled with the message's simple name.
        assertTrue(message.getSimpleName(), TestHost.waitFor(() -> posted.stream().anyMatch(message::isInstance)));
    }
}
