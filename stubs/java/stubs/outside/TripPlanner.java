// Stands in for the OpenTripPlanner server (https://otp.transit-planner.example/otp/routers/default/plan): plans
// itineraries over the transit network of stubs/resources/outside/transit.json (TransitNetwork).
package stubs.outside;

import com.google.gson.Gson;
import com.google.maps.internal.PolylineEncoding;
import com.google.maps.model.LatLng;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves only the plan path: fromPlace and toPlace are read as "lat,lng", date as MM/dd/yyyy and
 * time as h:mm a in the network's zone, TransitNetwork.plan finds the itineraries (three unless
 * numItineraries is given), and Gson writes them as OTP-style JSON with polyline leg geometry and
 * a USD fare on itineraries that have a line.
 */
final class TripPlanner implements OutsideHostsStandIn.Host {
    private static final double DEFAULT_MAX_WALK = 1600;

    @Override
    public OutsideHostsStandIn.Reply handle(String method, String path, Map<String, String> q, String body) throws Exception {
        if (!path.equals("/otp/routers/default/plan")) return OutsideHostsStandIn.json(404, "{\"error\":{\"msg\":\"Not found\"}}");
        TransitNetwork net = TransitNetwork.get();
        long time = LocalDate.parse(q.get("date"), DateTimeFormatter.ofPattern("MM/dd/yyyy"))
                .atTime(LocalTime.parse(q.get("time").toUpperCase(), DateTimeFormatter.ofPattern("h:mm a", Locale.US)))
                .atZone(net.zone()).toInstant().toEpochMilli();
        double maxWalk = q.get("maxWalkDistance") == null ? DEFAULT_MAX_WALK : Double.parseDouble(q.get("maxWalkDistance"));
        List<TransitNetwork.Itinerary> found = net.plan(place(q.get("fromPlace")), place(q.get("toPlace")), time,
                Boolean.parseBoolean(q.get("arriveBy")), String.valueOf(q.get("mode")).contains("TRANSIT"), maxWalk,
                q.get("numItineraries") == null ? 3 : Integer.parseInt(q.get("numItineraries")));
        if (found.isEmpty()) return OutsideHostsStandIn.json(200, "{\"error\":{\"id\":404,\"msg\":\"No trip found.\"}}");
        List<Object> itineraries = new ArrayList<>();
        for (TransitNetwork.Itinerary it : found) {
            List<Object> legs = new ArrayList<>();
            for (TransitNetwork.Leg leg : it.legs) legs.add(leg(leg));
            Map<String, Object> i = map("startTime", it.start(), "endTime", it.end(), "legs", legs);
            if (it.line() != null)
                i.put("fare", map("fare", map("regular", map("currency", map("currency", "USD"), "cents", it.line().fareCents))));
            itineraries.add(i);
        }
        return OutsideHostsStandIn.json(200, new Gson().toJson(map("plan", map("itineraries", itineraries))));
    }

    private static Map<String, Object> leg(TransitNetwork.Leg leg) {
        List<LatLng> points = new ArrayList<>();
        for (double[] p : leg.points) points.add(new LatLng(p[0], p[1]));
        Map<String, Object> m = map("mode", leg.mode, "distance", Math.round(leg.distance), "duration", (leg.end - leg.start) / 1000,
                "startTime", leg.start, "endTime", leg.end, "from", map("name", leg.fromName), "to", map("name", leg.toName),
                "legGeometry", map("points", PolylineEncoding.encode(points)));
        if (leg.line != null) {
            m.putAll(map("agencyId", leg.line.agencyId, "agencyName", leg.line.agency, "agencyUrl", leg.line.agencyUrl,
                    "routeShortName", leg.line.shortName, "routeLongName", leg.line.longName, "routeColor", leg.line.color,
                    "routeTextColor", leg.line.textColor, "headsign", leg.headsign,
                    "from", map("name", leg.fromName, "stopIndex", leg.fromIndex), "to", map("name", leg.toName, "stopIndex", leg.toIndex)));
        }
        return m;
    }

    private static double[] place(String s) {
        String[] p = s.split(",");
        return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
