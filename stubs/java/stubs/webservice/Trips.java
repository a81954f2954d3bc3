// Stands in for the web service's trip, calendar, trip profile, trip post, trip syncing, verified tracking, points and dashboard endpoints.
package stubs.webservice;

import static stubs.webservice.WebServiceStandIn.*;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@SuppressWarnings("unchecked")
final class Trips {
    private static final Map<String, Integer> SYNC = Map.of("gocarma", 11, "fitbit", 10, "garmin", 9, "love_to_ride", 8, "strava", 2);

    private Trips() {
    }

    static void routes() {
        on("POST", "/member/v2/trips/put", r -> saveTrip(r.member, r.body));
        on("GET", "/member/trips/*", r -> full(r.member, found(byId(r.member.list("trips"), r.arg(0)))));
        on("GET", "/member/trips/*/delete", r -> r.member.list("trips").remove(found(byId(r.member.list("trips"), r.arg(0)))));
        on("GET", "/member/calendar", Trips::calendar);
        on("POST", "/member/v2/dayoff/put", r -> {
            long date = r.l("date");
            // the app sends the midnight that starts the day on its own clock: a holiday in that day is the member's choice
            Map<String, Object> holiday = holidays(r.member).filter(h -> l(h.get("date")) >= date && l(h.get("date")) < date + 86_400_000L)
                    .findFirst().orElse(null);
            if (holiday != null) r.member.doc("holidays").put(String.valueOf(holiday.get("date")), r.i("status", 0) > 0);
            else if (r.i("status", 0) > 0) r.member.daysOff.put(date, r.i("status", 0));
            else r.member.daysOff.remove(date);
            if (r.b("delete_trips")) r.member.list("trips").removeIf(t -> day(r.member, l(t.get("depart_date"))).equals(day(r.member, date)));
            return true;
        });
        on("GET", "/member/trips", r -> {
            int mode = r.i("mode", 0);
            List<Map<String, Object>> done = trips(r.member).filter(t -> bool(t.get("completed")))
                    .filter(t -> mode == 0 || inMode(t, mode)).collect(Collectors.toList());
            return map("total", done.size(), "recent", done.stream().sorted(Comparator.comparingLong(t -> -l(t.get("depart_date"))))
                    .map(Trips::listing).collect(Collectors.toList()));
        });
        on("GET", "/member/tripssummary", r -> {
            Map<Integer, Map<String, Object>> byMode = new LinkedHashMap<>();
            trips(r.member).filter(t -> bool(t.get("completed"))).forEach(t -> {
                int mode = i(t.get("mode"));
                if (r.b("combine_rideshare") && (mode == 4 || mode == 5)) mode = 18;
                Map<String, Object> s = byMode.computeIfAbsent(mode, k -> map("mode", k, "trips", 0, "miles", 0.0, "calories", 0.0));
                s.put("trips", i(s.get("trips")) + 1);
                s.put("miles", d(s.get("miles")) + d(t.get("distance")));
                s.put("calories", d(s.get("calories")) + d(t.get("calories")));
            });
            byMode.values().forEach(s -> s.replaceAll((k, v) -> (int) Math.round(d(v))));
            return new ArrayList<>(byMode.values());
        });
        on("GET", "/member/hasmultimodetrip", r -> trips(r.member).anyMatch(t -> i(t.get("mode")) == 14));

        on("GET", "/member/tripprofiles", r -> profileListings(r.member));
        on("GET", "/member/tripprofiles/*", r -> full(r.member, found(byId(r.member.list("tripprofiles"), r.arg(0)))));
        on("POST", "/member/v2/tripprofiles/put", r -> saveProfile(r.member, r.body));
        on("GET", "/member/tripprofiles/*/delete", r -> r.member.list("tripprofiles").remove(found(byId(r.member.list("tripprofiles"), r.arg(0)))));
        on("GET", "/member/tripprofiles/*/stoprecording", r -> {
            obj(found(byId(r.member.list("tripprofiles"), r.arg(0))).get("recurrence")).put("end", now());
            return true;
        });
        on("POST", "/member/v2/tripprofiles/keeprecording", r -> true);
        on("POST", "/public/v2/tripprofiles/keeprecording", r -> true);

        on("GET", "/member/tripposts", r -> r.member.list("tripposts"));
        on("POST", "/member/tripposts/put", r -> {
            Map<String, Object> p = (Map<String, Object>) typed(r.body);
            p.put("origin", place(r.member, obj(r.body.get("origin"))));
            Map<String, Object> to = obj(r.body.get("destination"));
            Map<String, Object> event = byId(ref("events_destinations"), i(obj(to.get("event_destination")).get("id")));
            p.put("destination", event != null ? map("event_destination", event, "name", event.get("name")) : place(r.member, to));
            if (p.get("last_date") != null && l(p.get("last_date")) < l(p.get("first_date"))) return map("status", List.of(1));
            p.put("member_id", r.member.id);
            p.remove("token");
            return upsert(r.member.list("tripposts"), p);
        });
        on("POST", "/member/tripposts/*/delete", r -> r.member.list("tripposts").remove(found(byId(r.member.list("tripposts"), r.arg(0)))));
        on("GET", "/public/tripposts/*", r -> found(everyone("tripposts").filter(p -> i(p.get("id")) == r.arg(0)).findFirst().orElse(null)));

        on("GET", "/member/tripsyncing", r -> {
            Map<String, Object> d = new LinkedHashMap<>();
            SYNC.forEach((name, type) -> d.put(name, map("client_id", obj(data.get("trip_sync_clients")).get(name),
                    "connected", r.member.doc("sync").containsKey(String.valueOf(type)),
                    "updated_date", r.member.doc("sync").get(String.valueOf(type)))));
            return d;
        });
        on("POST", "/member/v2/tripsyncing/authorize", r -> {
            if (str(r.s("token")).isEmpty()) r.member.doc("sync").remove(r.s("type"));
            else r.member.doc("sync").put(r.s("type"), now());
            return true;
        });
        on("GET", "/member/tripsyncing/update", r -> {
            r.member.doc("sync").computeIfPresent(r.s("source"), (k, v) -> now());
            return map("trip_count", trips(r.member).filter(t -> i(t.get("source")) == r.i("source", 0)).count());
        });

        on("GET", "/public/verifiedtripprofile/distances", r -> data.get("verified_distances"));
        on("GET", "/member/verifiedtripprofiles", r -> r.member.list("verified").stream().map(v -> verified(r.member, v)).collect(Collectors.toList()));
        on("GET", "/member/verifiedtripprofile/*", r -> verified(r.member, found(byId(r.member.list("verified"), r.arg(0)))));
        on("DELETE", "/member/verifiedtripprofile/*", r -> r.member.list("verified").remove(found(byId(r.member.list("verified"), r.arg(0)))));
        on("*", "/member/verifiedtripprofile(?:/\\d+)?", r -> {
            Map<String, Object> v = (Map<String, Object>) typed(r.body);
            v.put("origin", place(r.member, obj(r.body.get("origin"))));
            v.put("destination", place(r.member, obj(r.body.get("destination"))));
            v.put("travelers", list(r.body.get("travelers")).stream().map(x -> i(x)).collect(Collectors.toList()));
            v.put("gtfs_feeds", list(r.body.get("gtfs_feeds")).stream().map(x -> i(x)).collect(Collectors.toList()));
            return verified(r.member, upsert(r.member.list("verified"), v));
        });

        on("GET", "/member/points", r -> map("user_timezone", Accounts.timezone(r.member), "total", awarded(r.member),
                "actions", r.member.list("awards"), "trips", trips(r.member)
                        .filter(t -> bool(t.get("completed")) && i(t.get("points")) > 0).map(Trips::listing).collect(Collectors.toList())));

        on("GET", "/member/dashboard", r -> map("custom_time_periods", ref("custom_time_periods"), "distance_analogies", ref("distance_analogies")));
        on("GET", "/member/dashboard/status", Trips::status);
        on("GET", "/member/dashboard/impacts", r -> {
            long[] p = period(r);
            return Stream.of(31, 32, 33, 34, 35).map(k -> map("impact", k, "value", value(r.member, k, p[0], p[1]))).collect(Collectors.toList());
        });
        on("GET", "/member/dashboard/badges", r -> ref("badges").stream().map(b -> {
            Map<String, Object> o = new LinkedHashMap<>(b);
            o.put("unlocked_date", unlocked(r.member, i(b.get("metric")), d(b.get("threshold"))));
            return o;
        }).collect(Collectors.toList()));
        on("GET", "/member/dashboard/activity/time", Trips::overTime);
        on("GET", "/member/dashboard/activity/mode", r -> {
            long[] p = period(r);
            Map<Integer, Integer> counts = new java.util.TreeMap<>();
            trips(r.member).filter(t -> within(t, p)).forEach(t -> counts.merge(i(t.get("mode")), 1, Integer::sum));
            return counts.entrySet().stream().map(e -> map("mode", e.getKey(), "count", e.getValue())).collect(Collectors.toList());
        });
        on("POST", "/member/share/badge", r -> {
            r.member.list("shares").add(map("id", ids.incrementAndGet(), "badge_id", r.i("badge_id", 0)));
            return true;
        });
        on("POST", "/member/share/(status|impact|activity/time|activity/mode)", r -> {
            Map<String, Object> share = (Map<String, Object>) typed(r.body);
            share.put("chart", r.args[0]);
            return map("chart_id", i(upsert(r.member.list("shares"), share).get("id")));
        });
    }

    // ---------------------------------------------------------------- trips

    static Map<String, Object> found(Map<String, Object> o) {
        if (o == null) throw notFound();
        return o;
    }

    static Stream<Map<String, Object>> trips(Member m) {
        m.list("trips").forEach(t -> t.put("completed", l(t.get("depart_date")) <= now()));
        return m.list("trips").stream();
    }

    static Stream<Map<String, Object>> everyone(String list) {
        return members.values().stream().flatMap(m -> m.list(list).stream());
    }

    static int awarded(Member m) {
        return trips(m).filter(t -> bool(t.get("completed"))).mapToInt(t -> i(t.get("points"))).sum()
                + m.list("awards").stream().mapToInt(a -> i(a.get("points"))).sum();
    }

    static LocalDate day(Member m, long millis) {
        String zone = str(obj(data.get("time_zones")).get(String.valueOf(Accounts.timezone(m))));
        return Instant.ofEpochMilli(millis).atZone(ZoneId.of(zone == null ? "America/New_York" : zone)).toLocalDate();
    }

    private static long millis(Member m, LocalDate day) {
        String zone = str(obj(data.get("time_zones")).get(String.valueOf(Accounts.timezone(m))));
        return day.atStartOfDay(ZoneId.of(zone == null ? "America/New_York" : zone)).toInstant().toEpochMilli();
    }

    static boolean inMode(Map<String, Object> t, int mode) {
        int m = i(t.get("mode"));
        if (mode == 20) return m != 16;
        if (mode == 18) return m == 18 || m == 4 || m == 5;
        return mode == 0 || m == mode;
    }

    /** A member location by id, or a new one from the posted fields. */
    private static Map<String, Object> place(Member m, Map<String, Object> f) {
        Map<String, Object> known = i(f.get("id")) > 0 ? byId(m.list("locations"), i(f.get("id"))) : null;
        return known != null ? known : f.isEmpty() ? null : Accounts.location(f, 0);
    }

    /** A trip (or a trip profile's trip) from the posted form, with its distance, impacts and points. */
    private static Map<String, Object> build(Member m, Map<String, Object> f) {
        List<Object> modes = list(f.get("modes")).stream().map(x -> (Object) i(x)).collect(Collectors.toList());
        List<Map<String, Object>> locations = list(f.get("locations")).stream().map(x -> place(m, obj(x)))
                .filter(x -> x != null).collect(Collectors.toList());
        boolean round = bool(f.get("round_trip"));
        double miles = 0;
        for (int k = 1; k < locations.size(); k++)
            miles += distance(locations.get(k - 1), locations.get(k));
        Map<String, Object> carpool = obj(f.get("carpool"));
        Map<String, Object> t = map("id", i(f.get("id")), "name", f.get("name"), "modes", modes,
                "mode", modes.size() > 1 ? 14 : modes.isEmpty() ? 0 : i(modes.get(0)), "commuting", bool(f.get("commuting")),
                "timezone", f.get("timezone") == null ? Accounts.timezone(m) : i(f.get("timezone")), "locations", locations,
                "round_trip", round, "depart_date", f.get("depart_date") == null ? null : l(f.get("depart_date")),
                "return_date", f.get("return_date") == null ? null : l(f.get("return_date")),
                "depart_time", f.get("depart_time") == null ? null : i(f.get("depart_time")),
                "return_time", f.get("return_time") == null ? null : i(f.get("return_time")),
                "carpoolers", i(carpool.get("carpoolers")), "you_drove", bool(carpool.get("you_drove")),
                "nurider_ids", list(carpool.get("nuriders")).stream().map(x -> i(x)).collect(Collectors.toList()),
                "compressed", f.get("compressed") == null ? null : typed(f.get("compressed")),
                "source", 1, "sourceDescription", "App", "method", 1,
                "use_trip_time", bool(Community.brand().get("require_trip_time")));
        Map<String, Object> k = obj(data.get("impacts"));
        int mode = i(t.get("mode"));
        if (locations.size() < 2 && m.location(1) != null && m.location(2) != null)
            miles = distance(m.location(1), m.location(2));
        miles *= round ? 2 : 1;
        double saved = modes.contains(16) ? 0 : miles, gas = saved / d(k.get("mpg"));
        t.put("distance", miles);
        t.put("gas", gas);
        t.put("emissions", gas * d(k.get("co2_lbs_per_gallon")));
        t.put("savings", saved * d(k.get("cost_per_mile")));
        t.put("calories", modes.stream().mapToDouble(x -> d(obj(k.get("calories_per_mile")).get(String.valueOf(x)))).sum() * miles / Math.max(1, modes.size()));
        Object points = obj(k.get("points")).get(String.valueOf(mode));
        t.put("points", i(points == null ? obj(k.get("points")).get("default") : points) * (round ? 2 : 1));
        return t;
    }

    private static double distance(Map<String, Object> a, Map<String, Object> b) {
        if (d(a.get("lat")) == 0 || d(b.get("lat")) == 0) return 0;
        return miles(d(a.get("lat")), d(a.get("lng")), d(b.get("lat")), d(b.get("lng")));
    }

    /** The trip's code when the brand's rules refuse it, else 0. */
    private static int refusal(Member m, Map<String, Object> t, int ignoreId) {
        Map<String, Object> brand = Community.brand();
        LocalDate day = day(m, l(t.get("depart_date"))), today = day(m, now());
        if (day.isBefore(today.minusDays(i(brand.get("record_trip_days_back"))))) return 702;
        if (day.isAfter(today.plusDays(i(brand.get("record_trip_days_forward"))))) return 703;
        List<Integer> others = trips(m).filter(o -> i(o.get("id")) != ignoreId && day(m, l(o.get("depart_date"))).equals(day))
                .map(o -> i(o.get("mode"))).collect(Collectors.toList());
        int mode = i(t.get("mode"));
        if (mode == 8 && others.stream().anyMatch(o -> o != 8) || mode != 8 && others.contains(8)) return 800;
        if (mode == 12 && !others.isEmpty() || mode != 12 && others.contains(12)) return 801;
        return 0;
    }

    private static Object saveTrip(Member m, Map<String, Object> f) {
        Map<String, Object> t = build(m, f);
        if (t.get("depart_date") == null) return map("status", 400);
        int refused = refusal(m, t, i(t.get("id")));
        if (refused > 0) return map("status", refused);
        return full(m, upsert(m.list("trips"), t));
    }

    static Map<String, Object> full(Member m, Map<String, Object> t) {
        Map<String, Object> o = new LinkedHashMap<>(t);
        o.put("completed", t.get("depart_date") != null && l(t.get("depart_date")) <= now());
        o.put("nuriders", list(t.get("nurider_ids")).stream().filter(x -> members.containsKey(i(x)))
                .map(x -> Accounts.memberJson(members.get(i(x)), m)).collect(Collectors.toList()));
        o.remove("nurider_ids");
        return o;
    }

    static Map<String, Object> listing(Map<String, Object> t) {
        List<Object> at = list(t.get("locations"));
        return map("id", t.get("id"), "date", t.get("depart_date"), "timezone", t.get("timezone"), "mode", t.get("mode"),
                "points", t.get("points"), "commuting", t.get("commuting"), "method", t.get("method"), "profileId", t.get("profileId"),
                "origin", at.isEmpty() ? null : label(obj(at.get(0))), "destination", at.size() < 2 ? null : label(obj(at.get(at.size() - 1))));
    }

    private static Object label(Map<String, Object> l) {
        return l.get("name") != null && !str(l.get("name")).isEmpty() ? l.get("name") : l.get("street");
    }

    private static Object calendar(Req r) {
        long from = r.get("startDate") == null ? Long.MIN_VALUE : r.l("startDate");
        long to = r.get("endDate") == null ? Long.MAX_VALUE : r.l("endDate");
        return map("joinDate", r.member.joined, "date", r.member.joined,
                "trips", trips(r.member).filter(t -> l(t.get("depart_date")) >= from && l(t.get("depart_date")) <= to)
                        .sorted(Comparator.comparingLong(t -> l(t.get("depart_date")))).map(Trips::listing).collect(Collectors.toList()),
                "days_off", r.member.daysOff.keySet().stream().filter(d -> d >= from && d <= to).collect(Collectors.toList()),
                "holidays", holidays(r.member).filter(h -> l(h.get("date")) >= from && l(h.get("date")) <= to)
                        .sorted(Comparator.comparingLong(h -> l(h.get("date")))).collect(Collectors.toList()));
    }

    /** The holidays around now, each observed as the data file says unless the member chose otherwise. */
    private static Stream<Map<String, Object>> holidays(Member m) {
        return ref("holidays").stream().flatMap(Trips::yearly).map(h -> {
            h.put("observed", bool(m.doc("holidays").getOrDefault(String.valueOf(h.get("date")), h.getOrDefault("observed", true))));
            return h;
        });
    }

    /** The holiday on its day of the year in the years around now (the data file names one year). */
    private static Stream<Map<String, Object>> yearly(Map<String, Object> h) {
        ZoneId z = ZoneId.of("America/New_York");
        LocalDate d = Instant.ofEpochMilli(l(h.get("date"))).atZone(z).toLocalDate();
        int years = LocalDate.now(z).getYear() - d.getYear();
        return Stream.of(years - 1, years, years + 1).map(k -> {
            Map<String, Object> o = new LinkedHashMap<>(h);
            o.put("date", d.plusYears(k).atStartOfDay(z).toInstant().toEpochMilli());
            return o;
        });
    }

    // ---------------------------------------------------------------- trip profiles

    static List<Map<String, Object>> profileListings(Member m) {
        return m.list("tripprofiles").stream().map(p -> map("id", p.get("id"), "name", p.get("name"), "mode", p.get("mode"),
                "compressed", p.get("compressed"), "recurrence", p.get("recurrence"),
                "expired", obj(p.get("recurrence")).get("end") != null && l(obj(p.get("recurrence")).get("end")) < now()))
                .collect(Collectors.toList());
    }

    /** Stores the profile and records its trips on each recurring day from its start until today. */
    private static Object saveProfile(Member m, Map<String, Object> f) {
        List<Map<String, Object>> all = m.list("tripprofiles");
        if (i(f.get("id")) <= 0 && all.size() >= i(obj(data.get("rules")).get("max_trip_profiles"))) return map("status", 705);
        Map<String, Object> p = build(m, f), rec = (Map<String, Object>) typed(obj(f.get("recurring")));
        List<Integer> days = list(rec.get("days")).stream().map(x -> i(x)).collect(Collectors.toList());
        if (!rec.isEmpty() && days.isEmpty()) return map("status", 704);
        p.put("recurrence", rec);
        upsert(all, p);
        if (rec.get("start") != null) {
            LocalDate end = rec.get("end") == null ? day(m, now()) : day(m, Math.min(now(), l(rec.get("end"))));
            for (LocalDate d = day(m, l(rec.get("start"))); !d.isAfter(end); d = d.plusDays(1)) {
                LocalDate on = d;
                boolean recorded = m.list("trips").stream().anyMatch(t -> i(t.get("profileId")) == i(p.get("id"))
                        && day(m, l(t.get("depart_date"))).equals(on));
                if (!days.contains(d.getDayOfWeek().getValue() % 7) || recorded) continue;
                Map<String, Object> t = new LinkedHashMap<>(p);
                t.remove("recurrence");
                t.put("id", 0);
                t.put("profileId", p.get("id"));
                t.put("depart_date", millis(m, d) + 60_000L * Math.max(0, i(p.get("depart_time"))));
                if (refusal(m, t, 0) == 0) upsert(m.list("trips"), t);
            }
        }
        return full(m, p);
    }

    private static Map<String, Object> verified(Member m, Map<String, Object> v) {
        Map<String, Object> o = new LinkedHashMap<>(v);
        o.put("travelers", list(v.get("travelers")).stream().filter(x -> members.containsKey(i(x)))
                .map(x -> Accounts.memberJson(members.get(i(x)), m)).collect(Collectors.toList()));
        return o;
    }

    // ---------------------------------------------------------------- dashboard

    /** [from, to) of the request's time_period (custom_time_id for custom ones). */
    static long[] period(Req r) {
        LocalDate today = LocalDate.now(ZoneId.of("America/New_York"));
        LocalDate from, to;
        switch (r.i("time_period", 9)) {
            case 2: from = today.with(TemporalAdjusters.previousOrSame(java.time.DayOfWeek.SUNDAY)); to = from.plusWeeks(1); break;
            case 3: from = today.withDayOfMonth(1); to = from.plusMonths(1); break;
            case 4: from = today.withDayOfYear(1); to = from.plusYears(1); break;
            case 5: to = today.with(TemporalAdjusters.previousOrSame(java.time.DayOfWeek.SUNDAY)); from = to.minusWeeks(1); break;
            case 6: to = today.withDayOfMonth(1); from = to.minusMonths(1); break;
            case 7: to = today.withDayOfYear(1); from = to.minusYears(1); break;
            case 8:
                Map<String, Object> c = found(byId(ref("custom_time_periods"), r.i("custom_time_id", 0)));
                return new long[]{l(c.get("start_date")), l(c.get("end_date"))};
            default: return new long[]{0, Long.MAX_VALUE};
        }
        ZoneId z = ZoneId.of("America/New_York");
        return new long[]{from.atStartOfDay(z).toInstant().toEpochMilli(), to.atStartOfDay(z).toInstant().toEpochMilli()};
    }

    private static boolean within(Map<String, Object> t, long[] p) {
        long at = l(t.get("depart_date"));
        return at >= p[0] && at < p[1] && at <= now();
    }

    /** One trip's share of a metric: a mode (0 all, 18 rideshare, 20 greener) counts trips, 31-35 sum impacts. */
    static double contribution(Map<String, Object> t, int metric) {
        switch (metric) {
            case 31: return d(t.get("calories"));
            case 32: return d(t.get("emissions"));
            case 33: return d(t.get("gas"));
            case 34: return i(t.get("mode")) == 16 ? 0 : d(t.get("distance"));
            case 35: return d(t.get("savings"));
            default: return inMode(t, metric) ? 1 : 0;
        }
    }

    static double value(Member m, int metric, long from, long to) {
        long[] p = {from, to};
        return trips(m).filter(t -> within(t, p)).mapToDouble(t -> contribution(t, metric)).sum();
    }

    private static Object status(Req r) {
        long[] p = period(r);
        int metric = r.i("metric", 0), competitor = r.i("competitor", 0);
        Member me = r.member;
        Map<String, Object> home = me.location(1), work = me.location(2);
        List<Member> group = members.values().stream().filter(o -> o != me).filter(o -> competitor == 0
                || competitor == 1 && home != null && o.location(1) != null && str(home.get("city")).equalsIgnoreCase(str(o.location(1).get("city")))
                || competitor == 2 && me.orgId > 0 && o.orgId == me.orgId
                || competitor == 3 && me.orgId > 0 && o.orgId == me.orgId && work != null && o.location(2) != null
                && str(work.get("street")).equalsIgnoreCase(str(o.location(2).get("street")))).collect(Collectors.toList());
        double mine = value(me, metric, p[0], p[1]);
        if (group.isEmpty()) return map("status", mine > 0 ? 1.0 : 0.0);
        return map("status", group.stream().filter(o -> value(o, metric, p[0], p[1]) < mine).count() / (double) group.size());
    }

    private static Object unlocked(Member m, int metric, double threshold) {
        double sum = 0;
        for (Map<String, Object> t : trips(m).filter(t -> bool(t.get("completed")))
                .sorted(Comparator.comparingLong(t -> l(t.get("depart_date")))).collect(Collectors.toList())) {
            sum += contribution(t, metric);
            if (sum >= threshold) return t.get("depart_date");
        }
        return null;
    }

    private static Object overTime(Req r) {
        long[] p = period(r);
        int metric = r.i("mode", 0);
        if (p[0] == 0) {
            p[0] = trips(r.member).mapToLong(t -> l(t.get("depart_date"))).min().orElse(now());
            p[1] = now();
        }
        ZoneId z = ZoneId.of("America/New_York");
        LocalDate from = Instant.ofEpochMilli(p[0]).atZone(z).toLocalDate(), to = Instant.ofEpochMilli(p[1]).atZone(z).toLocalDate();
        long days = ChronoUnit.DAYS.between(from, to);
        int interval = days <= 7 ? 0 : days <= 31 ? 1 : days <= 366 ? 2 : 3;
        ChronoUnit unit = new ChronoUnit[]{ChronoUnit.DAYS, ChronoUnit.WEEKS, ChronoUnit.MONTHS, ChronoUnit.YEARS}[interval];
        int n = (int) Math.max(1, unit.between(from, to) + (interval == 3 ? 1 : 0));
        int[] counts = new int[n];
        trips(r.member).filter(t -> within(t, new long[]{p[0], p[1] + 1})).forEach(t -> {
            int k = (int) unit.between(from, Instant.ofEpochMilli(l(t.get("depart_date"))).atZone(z).toLocalDate());
            counts[Math.min(n - 1, Math.max(0, k))] += (int) contribution(t, metric);
        });
        return map("recommended_trips_per_interval", i(list(obj(data.get("impacts")).get("recommended_trips")).get(interval)),
                "interval", interval, "trips", java.util.Arrays.stream(counts).boxed().collect(Collectors.toList()));
    }
}
