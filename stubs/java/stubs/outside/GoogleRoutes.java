// Stands in for Google's Routes API (POST https://routes.googleapis.com/directions/v2:computeRoutes): straight-line legs
// through origin, intermediates and destination, timed by the travel mode's speed; transit over TransitNetwork.
package stubs.outside;

import static stubs.outside.TripPlanner.map;

import com.google.gson.Gson;
import com.google.maps.internal.PolylineEncoding;
import com.google.maps.model.LatLng;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
final class GoogleRoutes implements OutsideHostsStandIn.Host {
    private static final Map<String, Double> SPEED = Map.of("DRIVE", 13.4, "BICYCLE", 4.5, "WALK", TransitNetwork.WALK_SPEED);
    private static final String[] HEADINGS = {"north", "northeast", "east", "southeast", "south", "southwest", "west", "northwest"};

    @Override
    public OutsideHostsStandIn.Reply handle(String method, String path, Map<String, String> q, String body) throws Exception {
        // The API key and response field mask headers are not checked, whereas the real service
        // refuses requests that lack them.
        if (!"POST".equals(method) || !path.equals("/directions/v2:computeRoutes"))
            return OutsideHostsStandIn.json(404, "{\"error\":{\"code\":404,\"status\":\"NOT_FOUND\"}}");
        Map<String, Object> req = new Gson().fromJson(body, Map.class);
        List<double[]> points = new ArrayList<>();
        points.add(point(req.get("origin")));
        for (Object w : (List<Object>) req.getOrDefault("intermediates", List.of())) points.add(point(w));
        points.add(point(req.get("destination")));
        String mode = String.valueOf(req.getOrDefault("travelMode", "DRIVE"));
        List<Object> routes = new ArrayList<>();
        if (mode.equals("TRANSIT")) {
            boolean arriveBy = req.containsKey("arrivalTime");
            Object at = arriveBy ? req.get("arrivalTime") : req.get("departureTime");
            long time = at == null ? System.currentTimeMillis() : Instant.parse(String.valueOf(at)).toEpochMilli();
            TransitNetwork net = TransitNetwork.get();
            for (TransitNetwork.Itinerary it : net.plan(points.get(0), points.get(points.size() - 1), time, arriveBy, true,
                    2000, "true".equals(String.valueOf(req.get("computeAlternativeRoutes"))) ? 3 : 1))
                routes.add(transitRoute(it));
        } else {
            List<Object> legs = new ArrayList<>();
            for (int i = 1; i < points.size(); i++) {
                double metres = TransitNetwork.metres(points.get(i - 1), points.get(i));
                String duration = Math.round(metres / SPEED.getOrDefault(mode, 13.4)) + "s";
                Map<String, Object> step = map("distanceMeters", Math.round(metres), "staticDuration", duration,
                        "polyline", polyline(points.subList(i - 1, i + 1)), "navigationInstruction",
                        map("maneuver", "DEPART", "instructions", "Head " + heading(points.get(i - 1), points.get(i))), "travelMode", mode);
                legs.add(map("distanceMeters", Math.round(metres), "staticDuration", duration, "steps", List.of(step)));
            }
            // Routes here carry only legs: there is no route-level distance, duration or polyline,
            // and no duration beside staticDuration, all of which the real service can return.
            routes.add(map("legs", legs));
        }
        return OutsideHostsStandIn.json(200, new Gson().toJson(routes.isEmpty() ? map() : map("routes", routes)));
    }

    /** One leg of walk, ride and walk steps. */
    private static Map<String, Object> transitRoute(TransitNetwork.Itinerary it) {
        List<Object> steps = new ArrayList<>();
        double total = 0;
        for (TransitNetwork.Leg leg : it.legs) {
            total += leg.distance;
            Map<String, Object> step = map("distanceMeters", Math.round(leg.distance), "staticDuration", (leg.end - leg.start) / 1000 + "s",
                    "polyline", polyline(leg.points), "travelMode", leg.line == null ? "WALK" : "TRANSIT");
            if (leg.line == null) {
                step.put("navigationInstruction", map("instructions", "Walk to " + leg.toName));
            } else {
                step.put("navigationInstruction", map("instructions", leg.mode.charAt(0) + leg.mode.substring(1).toLowerCase() + " towards " + leg.headsign));
                step.put("transitDetails", map("stopDetails", map("departureStop", map("name", leg.fromName),
                        "arrivalStop", map("name", leg.toName), "departureTime", Instant.ofEpochMilli(leg.start).toString(),
                        "arrivalTime", Instant.ofEpochMilli(leg.end).toString()), "headsign", leg.headsign, "stopCount", leg.toIndex - leg.fromIndex,
                        "transitLine", map("name", leg.line.longName, "nameShort", leg.line.shortName, "color", "#" + leg.line.color,
                                "textColor", "#" + leg.line.textColor, "agencies", List.of(map("name", leg.line.agency, "uri", leg.line.agencyUrl)))));
            }
            steps.add(step);
        }
        Map<String, Object> route = map("legs", List.of(map("distanceMeters", Math.round(total),
                "staticDuration", (it.end() - it.start()) / 1000 + "s", "steps", steps)));
        if (it.line() != null) route.put("localizedValues", map("transitFare", String.format("$%.2f", it.line().fareCents / 100.0)));
        return route;
    }

    private static Map<String, Object> polyline(List<double[]> points) {
        List<LatLng> ll = new ArrayList<>();
        for (double[] p : points) ll.add(new LatLng(p[0], p[1]));
        return map("encodedPolyline", PolylineEncoding.encode(ll));
    }

    private static String heading(double[] a, double[] b) {
        double y = Math.sin(Math.toRadians(b[1] - a[1])) * Math.cos(Math.toRadians(b[0]));
        double x = Math.cos(Math.toRadians(a[0])) * Math.sin(Math.toRadians(b[0]))
                - Math.sin(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.cos(Math.toRadians(b[1] - a[1]));
        return HEADINGS[(int) Math.round(((Math.toDegrees(Math.atan2(y, x)) + 360) % 360) / 45) % 8];
    }

    private static double[] point(Object waypoint) {
        Map<String, Object> ll = (Map<String, Object>) ((Map<String, Object>) ((Map<String, Object>) waypoint).get("location")).get("latLng");
        return new double[]{((Number) ll.get("latitude")).doubleValue(), ((Number) ll.get("longitude")).doubleValue()};
    }
}
