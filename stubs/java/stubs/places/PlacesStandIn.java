// Stands in for the Places client of Places 6.1 (Google's place search servers): autocomplete and place details over
// the small place list stubs/resources/places/places.txt. Only the two calls the app makes are served.
package stubs.places;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AddressComponents;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Builds a PlacesClient as a dynamic proxy over one instance, serving autocomplete and fetchPlace
 * from places.txt, which is loaded once under a lock and then shared by every client.
 */
public final class PlacesStandIn {
    /** One line of places.txt: id|name|number|route|route short|city|state|state short|zip|country short|lat|lng|types. */
    private static final class Entry {
        final String[] f;
        final String street, formatted, words;
        final LatLng latLng;

        Entry(String line) {
            f = line.split("\\|", -1);
            street = f[2] + " " + f[4];
            formatted = street + ", " + f[5] + ", " + f[7] + " " + f[8] + ", " + (f[9].equals("US") ? "USA" : f[9]);
            words = (f[1] + " " + f[3] + " " + formatted).toLowerCase(Locale.US);
            latLng = new LatLng(Double.parseDouble(f[10]), Double.parseDouble(f[11]));
        }

        boolean matches(String query) {
            for (String token : query.toLowerCase(Locale.US).split("[\\s,]+")) {
                if (!token.isEmpty() && !(" " + words.replace(",", " ")).contains(" " + token)) return false;
            }
            return true;
        }

        List<String> types() {
            return Arrays.asList(f[12].split(","));
        }

        AddressComponents components() {
            return AddressComponents.newInstance(Arrays.asList(
                    component(f[2], f[2], "street_number"), component(f[3], f[4], "route"),
                    component(f[5], f[5], "locality", "political"), component(f[6], f[7], "administrative_area_level_1", "political"),
                    component(f[9].equals("US") ? "United States" : f[9], f[9], "country", "political"), component(f[8], f[8], "postal_code")));
        }

        static AddressComponent component(String name, String shortName, String... types) {
            return AddressComponent.builder(name, Arrays.asList(types)).setShortName(shortName).build();
        }
    }

    private static List<Entry> sPlaces;

    private PlacesStandIn() {
    }

    /** A PlacesClient whose other calls (photos, opening hours, text and nearby search) throw UnsupportedOperationException. */
    public static PlacesClient create() {
        PlacesStandIn client = new PlacesStandIn();
        return (PlacesClient) Proxy.newProxyInstance(PlacesClient.class.getClassLoader(), new Class<?>[]{PlacesClient.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "findAutocompletePredictions": return client.findAutocompletePredictions((FindAutocompletePredictionsRequest) args[0]);
                case "fetchPlace": return client.fetchPlace((FetchPlaceRequest) args[0]);
                case "hashCode": return System.identityHashCode(proxy);
                case "equals": return proxy == args[0];
                case "toString": return "PlacesStandIn";
                default: throw new UnsupportedOperationException(method.getName());
            }
        });
    }

    private static synchronized List<Entry> places() {
        if (sPlaces == null) {
            List<Entry> places = new ArrayList<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(PlacesStandIn.class.getResourceAsStream("/places/places.txt"), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    if (!line.isEmpty() && !line.startsWith("#")) places.add(new Entry(line));
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            sPlaces = places;
        }
        return sPlaces;
    }

    /** Places whose words start with each word of the query, in the request's countries, nearest the bias first, at most 5. */
    Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        // Only a rectangular location bias is used, and matches are sorted strictly by squared
        // distance to its midpoint; the Places service treats a bias only as a preference. The
        // request's location restriction is never read here.
        LatLng near = request.getLocationBias() instanceof RectangularBounds
                ? midpoint((RectangularBounds) request.getLocationBias()) : null;
        List<Entry> found = new ArrayList<>();
        for (Entry entry : places()) {
            boolean country = request.getCountries().isEmpty() || request.getCountries().stream().anyMatch(c -> c.equalsIgnoreCase(entry.f[9]));
            if (country && request.getQuery() != null && entry.matches(request.getQuery())) found.add(entry);
        }
        if (near != null) found.sort(Comparator.comparingDouble(e -> distance(e.latLng, near)));
        List<AutocompletePrediction> predictions = new ArrayList<>();
        for (Entry entry : found.subList(0, Math.min(5, found.size()))) {
            boolean named = !entry.f[1].isEmpty();
            String primary = named ? entry.f[1] : entry.street;
            String secondary = named ? entry.formatted : entry.formatted.substring(entry.street.length() + 2);
            predictions.add(AutocompletePrediction.builder(entry.f[0]).setPrimaryText(primary).setSecondaryText(secondary)
                    .setFullText(primary + ", " + secondary).setTypes(entry.types()).build());
        }
        // The task is already complete when it is returned, whereas the real client completes it
        // after a network call.
        return Tasks.forResult(FindAutocompletePredictionsResponse.newInstance(predictions));
    }

    /** The place with the request's id, with only the fields asked for; an unknown id fails as the service does. */
    Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        for (Entry entry : places()) {
            if (entry.f[0].equals(request.getPlaceId())) {
                List<Place.Field> fields = request.getPlaceFields();
                Place.Builder place = Place.builder();
                if (fields.contains(Place.Field.ID)) place.setId(entry.f[0]);
                if (fields.contains(Place.Field.DISPLAY_NAME)) place.setDisplayName(entry.f[1].isEmpty() ? entry.street : entry.f[1]);
                if (fields.contains(Place.Field.LOCATION)) place.setLocation(entry.latLng);
                if (fields.contains(Place.Field.FORMATTED_ADDRESS)) place.setFormattedAddress(entry.formatted);
                if (fields.contains(Place.Field.ADDRESS_COMPONENTS)) place.setAddressComponents(entry.components());
                if (fields.contains(Place.Field.TYPES)) place.setPlaceTypes(entry.types());
                return Tasks.forResult(FetchPlaceResponse.newInstance(place.build()));
            }
        }
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR, "NOT_FOUND: no place with id " + request.getPlaceId())));
    }

    private static LatLng midpoint(RectangularBounds bounds) {
        return new LatLng((bounds.getSouthwest().latitude + bounds.getNortheast().latitude) / 2,
                (bounds.getSouthwest().longitude + bounds.getNortheast().longitude) / 2);
    }

    private static double distance(LatLng a, LatLng b) {
        double dLat = a.latitude - b.latitude, dLng = (a.longitude - b.longitude) * Math.cos(Math.toRadians(b.latitude));
        return dLat * dLat + dLng * dLng;
    }
}
