/*
 * Runs one HTTP GET for a trip plan on a new thread, parses the reply's plan object and stores its
 * itineraries array in a field. The caller reads that field after the callback fires. The callback
 * runs on that background thread, with null on success or with the exception that stopped the
 * request, so a caller must switch threads before touching views.
 */
package com.peldaria.qummute.model;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One trip plan request to an OpenTripPlanner server. The itineraries of the reply's plan are
 * kept for the caller, whose callback runs on the request's background thread.
 */
public class OpenTripPlanner {

    private JSONArray mItinerariesJSONArray;

    public void submitSearch(String urlString, Matches.MatchesCallbackInterface callback) {
        new Thread(() -> {
            Exception exception = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(urlString).openConnection();
                connection.setConnectTimeout(30000);
                connection.setRequestProperty("Accept", "application/json");
                int responseCode = connection.getResponseCode();
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    // Any code other than 200 becomes a BaseException carrying that code, which
                    // reaches the callback through the catch below.
                    throw new BaseException(responseCode);
                }
                StringBuilder response = new StringBuilder();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                }
                connection.disconnect();

                // A plan the server could not make comes with an "error" object and no plan.
                JSONObject plan = new JSONObject(response.toString()).optJSONObject("plan");
                // A missing plan or missing itineraries set the field to null rather than keeping
                // an earlier search's array.
                mItinerariesJSONArray = plan != null ? plan.optJSONArray("itineraries") : null;
            } catch (Exception e) {
                // The field is left as it was, so after a failure it may still hold an earlier
                // call's itineraries.
                exception = e;
            }
            callback.doneFetchingMatches(exception);
        }).start();
    }

    public JSONArray getItinerariesJSONArray() {
        return mItinerariesJSONArray;
    }
}
