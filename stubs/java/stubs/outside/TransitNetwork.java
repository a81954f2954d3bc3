// Transit network shared by the trip planner and transit routes stand-ins: the stops and timetabled lines of
// stubs/resources/outside/transit.json, and one-ride itineraries (walk, ride, walk) over them.
package stubs.outside;

import com.google.gson.Gson;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class TransitNetwork {
    static final double WALK_SPEED = 1.34;

    static final class Stop {
        String name;
        double lat, lng;
    }

    static final class Line {
        int agencyId, fareCents, every, minutesBetweenStops;
        String agency, agencyUrl, shortName, longName, mode, color, textColor, first, last;
        List<String> stops;
    }

    static final class Leg {
        String mode, fromName, toName, headsign;
        long start, end;
        double distance;
        Line line;
        int fromIndex, toIndex;
        final List<double[]> points = new ArrayList<>();
    }

    static final class Itinerary {
        final List<Leg> legs = new ArrayList<>();

        long start() {
            return legs.get(0).start;
        }

        long end() {
            return legs.get(legs.size() - 1).end;
        }

        Line line() {
            return legs.stream().filter(l -> l.line != null).map(l -> l.line).findFirst().orElse(null);
        }
    }

    String timeZone;
    Map<String, Stop> stops;
    List<Line> lines;
    private static TransitNetwork network;

    static synchronized TransitNetwork get() throws Exception {
        if (network == null) network = new Gson().fromJson(OutsideHostsStandIn.data("transit.json"), TransitNetwork.class);
        return network;
    }

    ZoneId zone() {
        return ZoneId.of(timeZone);
    }

    /**
     * Up to max itineraries from one point to another, leaving at or after time (or, arriveBy, arriving at or before
     * it): a ride on one line with walks to and from it of at most maxWalk metres each, and a walk alone when that is
     * no longer than maxWalk.
     */
    List<Itinerary> plan(double[] from, double[] to, long time, boolean arriveBy, boolean transit, double maxWalk, int max) {
        List<Itinerary> found = new ArrayList<>();
        double direct = metres(from, to);
        if (direct <= maxWalk) {
            long d = walkMillis(direct);
            found.add(itinerary(walk(from, "Origin", to, "Destination", arriveBy ? time - d : time)));
        }
        for (Line line : transit ? lines : List.<Line>of()) {
            for (int dir : new int[]{1, -1}) {
                List<String> seq = new ArrayList<>(line.stops);
                if (dir < 0) java.util.Collections.reverse(seq);
                // Only the nearest boarding stop and, past it, the nearest alighting stop are
                // tried in each direction, whereas OpenTripPlanner weighs other stop pairs and
                // transfers too.
                int board = nearest(seq.subList(0, seq.size() - 1), from);
                int alight = board + 1 + nearest(seq.subList(board + 1, seq.size()), to);
                double walk1 = metres(from, point(seq.get(board))), walk2 = metres(point(seq.get(alight)), to);
                if (walk1 > maxWalk || walk2 > maxWalk || walk1 + walk2 >= direct) continue;
                for (long tripStart : trips(line, time, arriveBy,
                        arriveBy ? alight * line.minutesBetweenStops * 60_000L + walkMillis(walk2)
                                : board * line.minutesBetweenStops * 60_000L - walkMillis(walk1), max)) {
                    Itinerary it = new Itinerary();
                    long boardAt = tripStart + board * line.minutesBetweenStops * 60_000L;
                    long alightAt = tripStart + alight * line.minutesBetweenStops * 60_000L;
                    it.legs.add(walk(from, "Origin", point(seq.get(board)), stops.get(seq.get(board)).name, boardAt - walkMillis(walk1)));
                    Leg ride = new Leg();
                    ride.mode = line.mode;
                    ride.line = line;
                    ride.fromName = stops.get(seq.get(board)).name;
                    ride.toName = stops.get(seq.get(alight)).name;
                    ride.headsign = stops.get(seq.get(seq.size() - 1)).name;
                    ride.fromIndex = board;
                    ride.toIndex = alight;
                    ride.start = boardAt;
                    ride.end = alightAt;
                    for (int i = board; i <= alight; i++) {
                        ride.points.add(point(seq.get(i)));
                        if (i > board) ride.distance += metres(point(seq.get(i - 1)), point(seq.get(i)));
                    }
                    it.legs.add(ride);
                    it.legs.add(walk(point(seq.get(alight)), ride.toName, to, "Destination", alightAt));
                    found.add(it);
                }
            }
        }
        found.sort(arriveBy ? Comparator.comparingLong(Itinerary::start).reversed() : Comparator.comparingLong(Itinerary::end));
        return found.subList(0, Math.min(max, found.size()));
    }

    /**
     * Start times of the line's trips (at its first stop, either way) that reach the point offset after their start
     * at or after time, or, arriveBy, at or before it; nearest first, over the day before, of and after time.
     */
    private List<Long> trips(Line line, long time, boolean arriveBy, long offset, int max) {
        List<Long> starts = new ArrayList<>();
        LocalDate day = java.time.Instant.ofEpochMilli(time).atZone(zone()).toLocalDate();
        for (int d = -1; d <= 1; d++) {
            long midnight = day.plusDays(d).atStartOfDay(zone()).toInstant().toEpochMilli();
            // Every day runs the same timetable, from first to last at a fixed headway, unlike an
            // OpenTripPlanner fed with GTFS, which follows each service's weekday and holiday
            // calendar.
            for (int m = LocalTime.parse(line.first).toSecondOfDay() / 60; m <= LocalTime.parse(line.last).toSecondOfDay() / 60; m += line.every) {
                long start = midnight + m * 60_000L;
                if (arriveBy ? start + offset <= time : start + offset >= time) starts.add(start);
            }
        }
        starts.sort(arriveBy ? Comparator.reverseOrder() : Comparator.naturalOrder());
        return starts.subList(0, Math.min(max, starts.size()));
    }

    private Leg walk(double[] from, String fromName, double[] to, String toName, long start) {
        Leg leg = new Leg();
        leg.mode = "WALK";
        leg.fromName = fromName;
        leg.toName = toName;
        leg.distance = metres(from, to);
        leg.start = start;
        leg.end = start + walkMillis(leg.distance);
        leg.points.add(from);
        leg.points.add(to);
        return leg;
    }

    private static Itinerary itinerary(Leg leg) {
        Itinerary it = new Itinerary();
        it.legs.add(leg);
        return it;
    }

    private int nearest(List<String> ids, double[] p) {
        int best = 0;
        for (int i = 1; i < ids.size(); i++) if (metres(point(ids.get(i)), p) < metres(point(ids.get(best)), p)) best = i;
        return best;
    }

    double[] point(String stop) {
        return new double[]{stops.get(stop).lat, stops.get(stop).lng};
    }

    static long walkMillis(double metres) {
        return Math.round(metres / WALK_SPEED) * 1000;
    }

    static double metres(double[] a, double[] b) {
        return OutsideHostsStandIn.metres(a[0], a[1], b[0], b[1]);
    }
}
