/*
 * Asks the Google Routes service for routes between two locations and hands the parsed Route
 * objects to a callback. The driving, transit, biking and walking methods and the short
 * fetchDirections overload each fix a numeric travel mode and defaults, then reach fetchRoutes.
 * fetchRoutes builds a JSON request, sends it on a new background thread, and parses the routes
 * array. The single-route wrappers pass on only the first route. Callbacks run on that background
 * thread, so callers that touch the UI have to switch threads themselves.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Directions implements Serializable {
    /**
     * Formats transit times as UTC timestamps, and the constructor sets the UTC zone so the
     * literal Z suffix holds. The same formatter instance serves every request made through this
     * object.
     */
    private final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());

    public interface RoutesCallbackInterface {
        void doneGettingRoutes(List<Route> routes, Exception error);
    }

    public interface RouteCallbackInterface {
        void doneGettingRoute(Route route, Exception error);
    }

    public Directions() {
        mDateFormat.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
    }

    // Travel mode codes: 6 and 17 bicycling, 7 walking, 13 transit, 18 driving

    public void fetchDrivingDirections(Context context, Location fromLocation, Location toLocation, List<VanpoolStop> waypoints, RouteCallbackInterface callbackInterface) {
        // Keeps only the first route. An empty or null list gives a null route, which is passed on
        // with whatever error came back.
        fetchDirections(context, fromLocation, toLocation, 18, waypoints, false, null, false, new RoutesCallbackInterface() {
            @Override
            public void doneGettingRoutes(List<Route> routes, Exception error) {
                Route route = null;
                if(routes != null && ! routes.isEmpty()) {
                    route = routes.get(0);
                }
                callbackInterface.doneGettingRoute(route, error);
            }
        });
    }

    public void fetchTransitDirections(Context context, Location fromLocation, Location toLocation, boolean doAlternates, Date transitDate, boolean arriveBy, RoutesCallbackInterface rci) {
        // Only transit passes alternates, a date and arriveBy. Every other wrapper sends false,
        // null and false.
        fetchDirections(context, fromLocation, toLocation, 13, null, doAlternates, transitDate, arriveBy, rci);
    }

    public void fetchBikingDirections(Context context, Location fromLocation, Location toLocation, RouteCallbackInterface callbackInterface) {
        // Unlike driving, no waypoints are sent, so the route runs straight from origin to
        // destination.
        fetchDirections(context, fromLocation, toLocation, 6, null, false, null, false, new RoutesCallbackInterface() {
            @Override
            public void doneGettingRoutes(List<Route> routes, Exception error) {
                Route route = null;
                if(routes != null && ! routes.isEmpty()) {
                    route = routes.get(0);
                }
                callbackInterface.doneGettingRoute(route, error);
            }
        });
    }

    public void fetchWalkingDirections(Context context, Location fromLocation, Location toLocation, RouteCallbackInterface callbackInterface) {
        fetchDirections(context, fromLocation, toLocation, 7, null, false, null, false,  new RoutesCallbackInterface() {
            @Override
            public void doneGettingRoutes(List<Route> routes, Exception error) {
                Route route = null;
                if(routes != null && ! routes.isEmpty()) {
                    route = routes.get(0);
                }
                callbackInterface.doneGettingRoute(route, error);
            }
        });
    }

    public void fetchDirections(Context context, Location fromLocation, Location toLocation, int travelMode, RouteCallbackInterface callbackInterface) {
        // Lets callers pass any mode code, and codes outside the known ones fall back to driving
        // in fetchRoutes.
        fetchDirections(context, fromLocation, toLocation, travelMode, null, false, null, false, new RoutesCallbackInterface() {
            @Override
            public void doneGettingRoutes(List<Route> routes, Exception error) {
                Route route = null;
                if(routes != null && ! routes.isEmpty()) {
                    route = routes.get(0);
                }
                callbackInterface.doneGettingRoute(route, error);
            }
        });
    }

    /**
     * Passes every argument straight through to fetchRoutes.
     */
    public void fetchDirections(Context context, Location fromLocation, Location toLocation, int travelMode, List<VanpoolStop> waypoints, boolean doAlternates, Date transitDate, boolean arriveBy, RoutesCallbackInterface rci) {
        fetchRoutes(context, fromLocation, toLocation, travelMode, waypoints, doAlternates, transitDate, arriveBy, rci);
    }

    public void fetchRoutes(Context context, Location fromLocation, Location toLocation, int travelMode, List<VanpoolStop> waypoints, boolean doAlternates, Date transitDate, boolean arriveBy, RoutesCallbackInterface rci) {

        // Each call starts its own thread, so network I/O stays off the calling thread and calls
        // are independent. rci is invoked on this thread.
        new Thread(() -> {
            try {
                URL url = new URL("https://routes.googleapis.com/directions/v2:computeRoutes");
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                urlConnection.setConnectTimeout(30000);
                urlConnection.setRequestProperty("Content-Type", "application/json");
                // The API key comes from Branding for the given context.
                urlConnection.setRequestProperty("X-Goog-Api-Key", Branding.get(context).getGoogleAPIKey());
                // The field mask limits the response to these route fields, so Route receives only
                // these keys.
                urlConnection.setRequestProperty("X-Goog-FieldMask", "routes.distanceMeters,routes.duration,routes.legs,routes.localizedValues,routes.polyline,routes.viewport,routes.optimizedIntermediateWaypointIndex");

                Map<String, Object> data = new HashMap<>();
                Map<String, Object> wp1 = googleRoutesWayPointObject(fromLocation);
                data.put("origin", wp1);
                Map<String, Object> wp2 = googleRoutesWayPointObject(toLocation);
                data.put("destination", wp2);
                // Maps mode codes to API names: 6 and 17 both become BICYCLE, 18 DRIVE, 7 WALK, 13
                // TRANSIT, and any other code DRIVE.
                if(travelMode == 6) {
                    data.put("travelMode", "BICYCLE");
                }
                else if(travelMode == 18) {
                    data.put("travelMode", "DRIVE");
                }
                else if(travelMode == 7) {
                    data.put("travelMode", "WALK");
                }
                else if(travelMode == 13) {
                    data.put("travelMode", "TRANSIT");
                }
                else if(travelMode == 17) {
                    data.put("travelMode", "BICYCLE");
                }
                else {
                    data.put("travelMode", "DRIVE");
                }
                data.put("computeAlternativeRoutes", doAlternates ? "true" : "false");
                // Sends the device language with a fixed US region, so for example fr becomes
                // fr-US. Distances are requested in imperial units.
                data.put("languageCode", Locale.getDefault().getLanguage() + "-US");
                data.put("units", "IMPERIAL");
                // A transit time is sent only for mode 13 and only when transitDate is set.
                // arriveBy picks arrivalTime, otherwise departureTime is used, and without a date
                // neither field is sent.
                if(travelMode == 13) {
                    if (transitDate != null) {
                        if (arriveBy) {
                            data.put("arrivalTime", mDateFormat.format(transitDate));
                        } else {
                            data.put("departureTime", mDateFormat.format(transitDate));
                        }
                    }
                }
                if(travelMode != 13) {
                    // Intermediates are built only for non-transit modes with more than two stops,
                    // and the first and last stops are skipped. For example, with four stops,
                    // indices 1 and 2 become intermediates. Origin and destination always come
                    // from fromLocation and toLocation.
                    if (waypoints != null && waypoints.size() > 2) {
                        List<Map<String, Object>> ways = new ArrayList<>();
                        // Build waypoints between the first and last stop
                        for (int index = 1; index < waypoints.size() - 1; index++) {
                            Map<String, Object> wp = googleRoutesWayPointObject(waypoints.get(index));
                            ways.add(wp);
                        }
                        data.put("intermediates", ways);
                    }
                }
                String requestBody =  new Gson().toJson(data);

                // try-with-resources closes the output stream once the UTF-8 body is written,
                // before the response code is read.
                try(OutputStream os = urlConnection.getOutputStream()) {
                    byte[] input = requestBody.getBytes(StandardCharsets.UTF_8);
                    os.write(input, 0, input.length);
                }
                int responseCode = urlConnection.getResponseCode();
                // Any status other than 200 ends with null routes and a null error. An exception
                // instead arrives with null routes and the exception, so callers can tell the two
                // apart.
                if(responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    reader.close();

                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONArray jsonArray = jsonObject.optJSONArray("routes");
                    List<Route> routes = new ArrayList<>();
                    // A missing or empty routes array gives an empty list with no error.
                    if(jsonArray != null && jsonArray.length() > 0) {
                        for(int index = 0; index < jsonArray.length(); index ++) {
                            jsonObject = jsonArray.getJSONObject(index);
                            // Each route object is tagged with source google before Route parses
                            // it, together with the requested from and to locations.
                            jsonObject.put("source", "google");
                            Route route = new Route(context, jsonObject, fromLocation, toLocation);
                            routes.add(route);
                        }
                    }
                    System.out.println("fetchRoutes Response: " + response);
                    rci.doneGettingRoutes(routes,null);
                } else {
                    System.out.println("fetchRoutes Request failed with response code: " + responseCode);
                    rci.doneGettingRoutes(null,null);
                }
                urlConnection.disconnect();
            } catch (Exception e) {
                System.out.println("fetchRoutes exception: " + e.getLocalizedMessage());
                rci.doneGettingRoutes(null, e);
            }
        }).start();
    }

    /**
     * Builds the nested waypoint shape the request expects: location, then latLng, then latitude
     * and longitude.
     */
    private Map<String, Object> googleRoutesWayPointObject(Location loc) {
        Map<String, Object> location = new HashMap<>();
        location.put("latitude", loc.getLatitude());
        location.put("longitude", loc.getLongitude());
        Map<String, Object> locObject = new HashMap<>();
        locObject.put("latLng", location);
        Map<String, Object> wp1 = new HashMap<>();
        wp1.put("location", locObject);

        return wp1;
    }
}
