// Stands in for the web service's brand, reference content, organization, ride matching, volunteer and race/special event endpoints.
package stubs.webservice;

import static stubs.webservice.WebServiceStandIn.*;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@SuppressWarnings("unchecked")
final class Community {
    /** Per event: its teams ({id, name, captain_id, members[]}) and its individuals (member id -> nickname). */
    private static final Map<Integer, List<Map<String, Object>>> teams = new HashMap<>();
    private static final Map<Integer, Map<Integer, String>> individuals = new HashMap<>();

    private Community() {
    }

    static void routes() {
        on("GET", "/public/brand", r -> {
            Map<String, Object> b = brand(r.s("domain"));
            if (b == null) throw fail(404, "No brand for this domain");
            return b;
        });
        on("GET", "/public/deleteaccountreasons", r -> ref("delete_reasons"));
        on("POST", "/public/app_logging", r -> log("app_log", r));
        on("POST", "/public/v4/contactus", r -> log("contact_us", r));
        on("PUT", "/public/planner/(assisted_rides|logaction)", r -> log(r.args[0], r));
        on("GET", "/public/faq", r -> forRegion(ref("faq"), r.i("region", 0)));
        on("GET", "/member/help", r -> forRegion(ref("help_topics"), r.member.region));
        on("GET", "/member/help/*", r -> Trips.found(byId(ref("help_topics"), r.arg(0))).get("content"));
        on("GET", "/public/legal", r -> forRegion(ref("legal"), r.i("region", 0)));
        on("GET", "/public/socialmedia", r -> {
            Map<String, Object> d = new LinkedHashMap<>();
            forRegion(ref("social_media"), r.i("region", 0)).forEach(s -> ((List<Object>) d.computeIfAbsent(str(s.get("network")), k -> new ArrayList<>())).add(s));
            return d;
        });
        on("GET", "/public/gtfsagencies", r -> forRegion(ref("gtfs_agencies"), r.i("region_id", 0)));
        on("GET", "/public/vanpooloperators", r -> forRegion(ref("vanpool_operators"), r.i("region_id", 0)));
        on("GET", "/public/vanpools/*", r -> Trips.found(byId(ref("vanpools"), r.arg(0))));
        on("GET", "/public/vanpools/*/event/*", r -> log("vanpool_inquiry", r));
        on("GET", "/public/eventsdestinations", r -> forRegion(ref("events_destinations"), r.i("region_id", 0)));
        on("GET", "/public/reimbursementrate", r -> map("rate", obj(data.get("impacts")).get("cost_per_mile")));
        on("GET", "/public/regions/*/speciallocations", r -> forRegion(ref("park_and_rides"), r.arg(0)).stream()
                .map(p -> i(p.get("type"))).distinct().collect(Collectors.toList()));
        on("GET", "/public/parkandrides", r -> {
            List<Object> types = list(r.get("types"));
            return ref("park_and_rides").stream().filter(p -> types.isEmpty() || types.stream().anyMatch(t -> i(t) == i(p.get("type"))))
                    .limit(r.i("maxResultsAllowed", Integer.MAX_VALUE)).collect(Collectors.toList());
        });
        on("GET", "/public/parkandrides/*", r -> List.of(Trips.found(byId(ref("park_and_rides"), r.arg(0)))));
        on("GET", "/member/cobrand", r -> {
            List<Object> ids = org(r.member.orgId) == null ? List.of() : list(org(r.member.orgId).get("cobrand_ids"));
            Map<String, Object> one = ids.isEmpty() ? Map.of() : byId(ref("cobrands"), i(ids.get(0)));
            Map<String, Object> two = ids.size() < 2 ? Map.of() : byId(ref("cobrands"), i(ids.get(1)));
            return map("id1", ids.isEmpty() ? 0 : ids.get(0), "id2", ids.size() < 2 ? 0 : ids.get(1), "name1", one.get("name1"),
                    "name2", two.get("name1"), "logo_retina1", one.get("logo_retina1"), "logo_retina2", two.get("logo_retina1"));
        });
        on("GET", "/public/cobrand/*", r -> Trips.found(byId(ref("cobrands"), r.arg(0))));

        on("GET", "/public/organizations", r -> organizations(o -> matches(o.get("name"), r.s("srch"))));
        on("GET", "/public/organizationsbyurl", r -> organizations(o -> r.s("srch") != null && !r.s("srch").isEmpty()
                && (matches(o.get("website"), r.s("srch")) || list(o.get("postfixes")).stream().anyMatch(p -> r.s("srch").toLowerCase().endsWith(str(p))))));
        on("GET", "/public/organizations/invalid/names", r -> data.get("invalid_org_names"));
        on("GET", "/public/organizations/*", r -> Trips.found(orgDetails(org(r.arg(0)))));
        on("GET", "/public/region/*/partnerorgs", r -> {
            Map<String, Object> region = region(r.arg(0));
            return map("label", region.get("partner_label"), "description", region.get("partner_description"),
                    "organizations", forRegion(ref("organizations"), r.arg(0)).stream().filter(o -> bool(o.get("partner"))).collect(Collectors.toList()));
        });

        on("GET", "/public/searchid", r -> upsert(ref("searches"), map("id", 0, "region_id", r.get("region_id"), "date", now())).get("id"));
        on("POST", "/public/v2/member/findj", Community::findMatches);
        on("GET", "/public/v2/member/transitproviders", r -> providers("transit_providers", r));
        on("GET", "/public/member/v2/volunteerproviders", r -> providers("volunteer_providers", r));
        on("GET", "/member", r -> members.values().stream().filter(m -> m != r.member)
                .filter(m -> !bool(r.get("restrict_by_region")) || m.region == r.member.region)
                .filter(m -> r.i("eventId", 0) <= 0 || participants(r.i("eventId", 0)).contains(m))
                .filter(m -> Stream.of(m.first + " " + m.last, m.username, m.email).anyMatch(t -> matches(t, r.s("sSearch"))))
                .limit(r.i("iDisplayLength", 10)).map(m -> Accounts.memberJson(m, r.member)).collect(Collectors.toList()));

        on("GET", "/member/v2/volunteerprofiles", r -> r.member.list("volunteer"));
        on("POST", "/member/volunteerprofiles/put", r -> {
            Map<String, Object> p = (Map<String, Object>) typed(r.body);
            if (p.get("to_date") != null && l(p.get("to_date")) < l(p.get("from_date"))) return map("status", List.of(1));
            for (String k : List.of("pickup", "dropoff")) {
                Map<String, Object> f = obj(r.body.get(k));
                Map<String, Object> known = byId(r.member.list("locations"), i(f.get("id")));
                p.put(k, known != null ? known : f.isEmpty() ? null : Accounts.location(f, 0));
            }
            p.put("member_id", r.member.id);
            return upsert(r.member.list("volunteer"), p);
        });
        on("POST", "/member/volunteerprofiles/*/delete", r -> r.member.list("volunteer").remove(Trips.found(byId(r.member.list("volunteer"), r.arg(0)))));
        on("GET", "/public/volunteerprofiles/*", r -> Trips.found(Trips.everyone("volunteer").filter(p -> i(p.get("id")) == r.arg(0)).findFirst().orElse(null)));

        on("GET", "/public/v2/special_events", r -> {
            Member m = r.get("member") == null ? null : members.get(r.i("member", 0));
            return forRegion(ref("special_events"), m != null ? m.region : r.i("region", 0)).stream().map(e -> event(e, m)).collect(Collectors.toList());
        });
        on("GET", "/public/special_events/*/organizations", r -> eventOrgs(event(r.arg(0))));
        on("GET", "/public/v2/special_events/*/(organizations|teams|individuals)/*/aggregates", r ->
                results(event(r.arg(0)), r.args[1], r.arg(2)));
        on("GET", "/member/races", r -> {
            List<Map<String, Object>> all = forRegion(ref("special_events"), r.member.region).stream()
                    .filter(e -> !list(e.get("races")).isEmpty()).map(e -> race(e, r.member)).collect(Collectors.toList());
            return map("active_races", all.stream().filter(e -> l(e.get("end_date")) >= now()).collect(Collectors.toList()),
                    "past_races", all.stream().filter(e -> l(e.get("end_date")) < now()).collect(Collectors.toList()));
        });
        on("GET", "/member/individual/*", r -> {
            Map<String, Object> e = event(r.arg(0));
            return map("individual_info", individual(e, r.member),
                    "event_info", map("updated_date", now(), "total_individuals", individuals(e).size()));
        });
        on("POST", "/member/individual/put", r -> {
            Map<String, Object> e = event(r.i("event_id", 0));
            String name = r.s("name");
            if (name == null || name.isBlank()) return map("error_code", 602);
            if (!Accounts.clean(name)) return map("error_code", 601);
            if (individuals(e).entrySet().stream().anyMatch(x -> x.getKey() != r.member.id && x.getValue().equalsIgnoreCase(name)))
                return map("error_code", 603);
            individuals(e).put(r.member.id, name);
            return individual(e, r.member);
        });
        on("GET", "/member/individual/*/delete", r -> individuals(event(r.arg(0))).remove(r.member.id) != null);
        on("GET", "/member/teams/*", r -> {
            Map<String, Object> e = event(r.arg(0));
            Map<String, Object> t = teamOf(e, r.member);
            return map("team_info", t == null ? noTeam(e) : team(e, t, r.member), "event_info", map("updated_date", now(),
                    "total_teams", teams(e).size(), "member_max", e.get("member_max")));
        });
        on("POST", "/member/teams/put", Community::putTeam);
        on("GET", "/member/teams/*/remove", r -> {
            Map<String, Object> t = Trips.found(teamOf(event(r.arg(0)), r.member));
            return list(t.get("members")).removeIf(x -> i(x) == r.member.id);
        });
        on("GET", "/member/teams/*/delete", r -> {
            Map<String, Object> e = event(r.arg(0)), t = Trips.found(teamOf(e, r.member));
            if (i(t.get("captain_id")) != r.member.id) return map("error_code", 3);
            return teams(e).remove(t);
        });
        on("GET", "/member/teams/*/member_results", r -> {
            Map<String, Object> e = event(r.arg(0)), t = Trips.found(teamOf(e, r.member));
            int metric = r.i("metric", 0);
            return map("race_label", metricName(e, metric), "member_results", list(t.get("members")).stream()
                    .filter(x -> members.containsKey(i(x)))
                    .map(x -> map("memberId", i(x), "result", value(e, metric, List.of(members.get(i(x))))))
                    .collect(Collectors.toList()));
        });
    }

    // ---------------------------------------------------------------- brand, regions, organizations

    static Map<String, Object> brand() {
        return brand(HOST);
    }

    static Map<String, Object> brand(String domain) {
        return find(ref("brands"), b -> list(b.get("domains")).contains(domain));
    }

    static Map<String, Object> region(int id) {
        Map<String, Object> r = byId(ref("regions"), id);
        return r == null ? map() : r;
    }

    static Map<String, Object> org(int id) {
        return id <= 0 ? null : byId(ref("organizations"), id);
    }

    /** An organization's details: its first location's address stands at the top too, the work place the app selects from them. */
    private static Map<String, Object> orgDetails(Map<String, Object> org) {
        if (org == null || list(org.get("locations")).isEmpty()) return org;
        Map<String, Object> d = new LinkedHashMap<>(obj(list(org.get("locations")).get(0)));
        d.putAll(org);
        return d;
    }

    static Map<String, Object> orgByName(String name) {
        return find(ref("organizations"), o -> str(o.get("name")).equalsIgnoreCase(name));
    }

    /** The items for a region: those with no region_ids, or whose region_ids hold it (region 0: all). */
    static List<Map<String, Object>> forRegion(List<Map<String, Object>> items, int region) {
        return items.stream().filter(o -> region <= 0 || !o.containsKey("region_ids")
                || list(o.get("region_ids")).stream().anyMatch(x -> i(x) == region)).collect(Collectors.toList());
    }

    private static List<Map<String, Object>> organizations(java.util.function.Predicate<Map<String, Object>> p) {
        return forRegion(ref("organizations"), i(brand().get("id"))).stream().filter(p)
                .map(o -> map("id", o.get("id"), "label", o.get("name"), "name", o.get("name"), "url", o.get("website")))
                .collect(Collectors.toList());
    }

    static Object log(String key, Req r) {
        ref(key).add(map("date", now(), "member", r.member == null ? null : r.member.id, "query", r.query, "body", r.body));
        return true;
    }

    // ---------------------------------------------------------------- matching

    private static double radius() {
        return d(obj(data.get("rules")).get("match_radius_miles"));
    }

    private static boolean near(Map<String, Object> a, Map<String, Object> b) {
        return a != null && b != null && d(a.get("lat")) != 0 && d(b.get("lat")) != 0
                && miles(d(a.get("lat")), d(a.get("lng")), d(b.get("lat")), d(b.get("lng"))) <= radius();
    }

    private static Object findMatches(Req r) {
        Map<String, Object> from = obj(r.get("origin")), to = obj(r.get("destination")), modes = obj(r.get("modes")), filter = obj(r.get("filter"));
        Map<String, Object> event = byId(ref("events_destinations"), i(to.get("event_destination_id")));
        if (event != null) to = obj(event.get("location"));
        Map<String, Object> dest = to;
        List<Member> found = members.values().stream().filter(m -> m != r.member && near(from, m.location(1)) && near(dest, m.location(2)))
                .filter(m -> i(filter.get("org_id")) <= 0 || m.orgId == i(filter.get("org_id")))
                .filter(m -> str(filter.get("smokers")) == null || str(filter.get("smokers")).isEmpty()
                        || str(filter.get("smokers")).equals(m.doc("profile").get("smoker")))
                .collect(Collectors.toList());
        Map<String, Object> reply = new LinkedHashMap<>();
        int total = 0;
        for (String kind : List.of("carpoolers", "transit_buddies", "bike_buddies", "walk_buddies")) {
            if (!bool(modes.get(kind))) continue;
            String wants = Map.of("carpoolers", "rideshare", "transit_buddies", "transit", "bike_buddies", "bike", "walk_buddies", "walk").get(kind);
            List<Map<String, Object>> l = found.stream().filter(m -> !Boolean.FALSE.equals(obj(m.doc("profile").get("criteria")).get(wants)))
                    .map(m -> map("memberId", m.id, "username", m.username, "home", m.location(1), "work", m.location(2),
                            "distance", miles(d(from.get("lat")), d(from.get("lng")), d(m.location(1).get("lat")), d(m.location(1).get("lng"))),
                            "carpooling_role", i(obj(m.doc("profile").get("criteria")).get("carpooling_role")), "match", map("commute", true)))
                    .collect(Collectors.toList());
            total += l.size();
            reply.put(kind, map("count", l.size(), "list", l));
        }
        if (bool(modes.get("vanpools"))) {
            List<Map<String, Object>> l = ref("vanpools").stream().filter(v -> {
                List<Object> stops = list(v.get("stops"));
                return !stops.isEmpty() && near(from, obj(stops.get(0))) && near(dest, obj(stops.get(stops.size() - 1)));
            }).map(v -> {
                Map<String, Object> m = new LinkedHashMap<>(v);
                m.putAll(map("vanpoolId", v.get("id"), "additionalLocations", v.get("stops"), "distance", miles(d(from.get("lat")), d(from.get("lng")),
                        d(obj(list(v.get("stops")).get(0)).get("lat")), d(obj(list(v.get("stops")).get(0)).get("lng")))));
                return m;
            }).collect(Collectors.toList());
            total += l.size();
            reply.put("vanpools", map("count", l.size(), "list", l));
        }
        reply.put("total", total);
        return reply;
    }

    /** Providers of the brand's region whose service area (if given) holds the origin. */
    private static List<Map<String, Object>> providers(String key, Req r) {
        return forRegion(ref(key), i(brand().get("id"))).stream().filter(p -> {
            Map<String, Object> area = obj(p.get("service_area"));
            if (area.isEmpty() || r.get("orig_lat") == null) return true;
            double lat = d(r.get("orig_lat")), lng = d(r.get("orig_lng"));
            return lat <= d(obj(area.get("ne")).get("lat")) && lat >= d(obj(area.get("sw")).get("lat"))
                    && lng <= d(obj(area.get("ne")).get("lng")) && lng >= d(obj(area.get("sw")).get("lng"));
        }).collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- special events and races

    private static Map<String, Object> event(int id) {
        return Trips.found(byId(ref("special_events"), id));
    }

    private static List<Map<String, Object>> teams(Map<String, Object> e) {
        return teams.computeIfAbsent(i(e.get("id")), k -> new ArrayList<>());
    }

    private static Map<Integer, String> individuals(Map<String, Object> e) {
        return individuals.computeIfAbsent(i(e.get("id")), k -> new LinkedHashMap<>());
    }

    private static Map<String, Object> teamOf(Map<String, Object> e, Member m) {
        return find(teams(e), t -> list(t.get("members")).stream().anyMatch(x -> i(x) == m.id));
    }

    private static List<Map<String, Object>> eventOrgs(Map<String, Object> e) {
        return list(e.get("organizations")).stream().map(x -> org(i(x))).filter(o -> o != null).collect(Collectors.toList());
    }

    private static List<Member> participants(int event) {
        Map<String, Object> e = event(event);
        return members.values().stream().filter(m -> individuals(e).containsKey(m.id) || teamOf(e, m) != null
                || list(e.get("organizations")).stream().anyMatch(x -> i(x) == m.orgId)).collect(Collectors.toList());
    }

    private static String metricName(Map<String, Object> e, int metric) {
        return list(obj(e.get("criteria")).get("metrics")).stream().filter(x -> i(obj(x).get("type")) == metric)
                .map(x -> str(obj(x).get("name"))).findFirst().orElse(null);
    }

    /** A race metric (data file race_metrics maps it to a trip mode or impact; others count active participants). */
    private static double value(Map<String, Object> e, int metric, List<Member> who) {
        long[] window = {l(e.get("event_start_date")), l(e.get("event_end_date")) + DAY};
        Object mapped = obj(data.get("race_metrics")).get(String.valueOf(metric));
        if (mapped == null) return who.stream().filter(m -> Trips.value(m, 0, window[0], window[1]) > 0).count();
        return who.stream().mapToDouble(m -> Trips.value(m, i(mapped), window[0], window[1])).sum();
    }

    /** Race entries by participant type (data file participant_types: organizations, teams, individuals). */
    private static List<Map<String, Object>> entries(Map<String, Object> e, int participants) {
        String kind = str(obj(data.get("participant_types")).get(String.valueOf(participants)));
        if ("organizations".equals(kind)) return eventOrgs(e).stream().map(o -> map("org_id", o.get("id"), "label", o.get("name"),
                "who", members.values().stream().filter(m -> m.orgId == i(o.get("id"))).collect(Collectors.toList()))).collect(Collectors.toList());
        if ("teams".equals(kind)) return teams(e).stream().map(t -> map("team_id", t.get("id"), "label", t.get("name"),
                "who", list(t.get("members")).stream().map(x -> members.get(i(x))).filter(m -> m != null).collect(Collectors.toList())))
                .collect(Collectors.toList());
        return individuals(e).entrySet().stream().filter(x -> members.containsKey(x.getKey()))
                .map(x -> map("ind_id", x.getKey(), "label", x.getValue(), "who", List.of(members.get(x.getKey())))).collect(Collectors.toList());
    }

    /** A race with its leaders and, for a member, the member's rank and result. */
    private static Map<String, Object> raceJson(Map<String, Object> e, Map<String, Object> race, Member m) {
        Map<String, Object> c = obj(race.get("criteria"));
        List<Map<String, Object>> ranked = entries(e, i(c.get("participants"))).stream().map(x -> {
            x.put("value", value(e, i(c.get("metric")), (List<Member>) x.get("who")));
            return x;
        }).sorted(Comparator.comparingDouble(x -> -d(x.get("value")))).collect(Collectors.toList());
        Map<String, Object> o = new LinkedHashMap<>(race);
        o.put("updated_date", now());
        o.put("leaders", ranked.stream().limit(10).map(x -> {
            Map<String, Object> leader = new LinkedHashMap<>(x);
            leader.remove("who");
            return leader;
        }).collect(Collectors.toList()));
        for (int k = 0; m != null && k < ranked.size(); k++)
            if (((List<Member>) ranked.get(k).get("who")).contains(m)) {
                o.put("rank", k + 1);
                o.put("result", ranked.get(k).get("value"));
                break;
            }
        return o;
    }

    /** The races of one participant type with the member's rank and result (their leaders come from member_results). */
    private static List<Object> ownRaces(Map<String, Object> e, String kind, Member m) {
        return list(e.get("races")).stream().filter(x -> kind.equals(str(obj(data.get("participant_types"))
                .get(String.valueOf(i(obj(obj(x).get("criteria")).get("participants"))))))).map(x -> {
            Map<String, Object> o = raceJson(e, obj(x), m);
            o.remove("leaders");
            return o;
        }).collect(Collectors.toList());
    }

    private static List<Object> aggregates(Map<String, Object> e, List<Member> who) {
        List<Object> metrics = list(obj(e.get("criteria")).get("metrics"));
        List<Object> out = new ArrayList<>();
        for (int k = 0; k < metrics.size(); k++) {
            int metric = i(obj(metrics.get(k)).get("type"));
            out.add(map("id", metric, "value", value(e, metric, who), "order", k + 1));
        }
        return out;
    }

    private static Map<String, Object> results(Map<String, Object> e, String kind, int id) {
        List<Member> who;
        Map<String, Object> r = map("updated_date", now());
        if (kind.equals("organizations")) {
            r.put("org_name", Trips.found(org(id)).get("name"));
            who = members.values().stream().filter(m -> m.orgId == id).collect(Collectors.toList());
        } else if (kind.equals("teams")) {
            Map<String, Object> t = Trips.found(byId(teams(e), id));
            r.put("name", t.get("name"));
            who = list(t.get("members")).stream().map(x -> members.get(i(x))).filter(m -> m != null).collect(Collectors.toList());
        } else {
            r.put("ind_name", individuals(e).get(id));
            who = members.containsKey(id) ? List.of(members.get(id)) : List.of();
        }
        r.put("agg_results", aggregates(e, who));
        return r;
    }

    private static Map<String, Object> event(Map<String, Object> e, Member m) {
        Map<String, Object> o = new LinkedHashMap<>(e);
        o.put("organizations", eventOrgs(e));
        o.put("teams", teams(e).stream().map(t -> map("id", t.get("id"), "name", t.get("name"))).collect(Collectors.toList()));
        o.put("individuals", individuals(e).entrySet().stream().map(x -> map("id", x.getKey(), "name", x.getValue())).collect(Collectors.toList()));
        o.put("races", list(e.get("races")).stream().map(x -> raceJson(e, obj(x), m)).collect(Collectors.toList()));
        if (m != null) o.put("results", results(e, "individuals", m.id));
        return o;
    }

    private static Map<String, Object> race(Map<String, Object> e, Member m) {
        boolean orgIn = list(e.get("organizations")).stream().anyMatch(x -> i(x) == m.orgId);
        Map<String, Object> t = teamOf(e, m);
        return map("event_id", e.get("id"), "name", e.get("name"), "start_date", e.get("event_start_date"),
                "end_date", e.get("event_end_date"), "leaderboard_start_date", e.get("leaderboard_start_date"),
                "android_icon", e.get("android_icon"),
                "member_org", map("name", org(m.orgId) == null ? null : org(m.orgId).get("name"), "status", orgIn ? 3 : 2),
                "member_team", t == null ? noTeam(e) : team(e, t, m), "member_ind", individual(e, m));
    }

    /** A member on no team: status 2 where the event takes teams (1 where not). */
    private static Map<String, Object> noTeam(Map<String, Object> e) {
        return map("team_id", 0, "captain_id", 0, "name", "", "status", bool(e.get("teams_enabled")) ? 2 : 1, "members", List.of(),
                "races", List.of(), "agg_results", List.of());
    }

    private static Map<String, Object> individual(Map<String, Object> e, Member m) {
        boolean in = individuals(e).containsKey(m.id);
        return map("ind_name", individuals(e).getOrDefault(m.id, ""), "status", in ? 3 : bool(e.get("individuals_enabled")) ? 2 : 1, "updated_date", now(),
                "aggregates_available", bool(e.get("individual_aggregates_available")),
                "races", in ? ownRaces(e, "individuals", m) : List.of(), "agg_results", in ? aggregates(e, List.of(m)) : List.of());
    }

    private static Map<String, Object> team(Map<String, Object> e, Map<String, Object> t, Member m) {
        List<Member> who = list(t.get("members")).stream().map(x -> members.get(i(x))).filter(x -> x != null).collect(Collectors.toList());
        return map("team_id", t.get("id"), "captain_id", t.get("captain_id"), "name", t.get("name"), "status", 3,
                "updated_date", now(), "aggregates_available", bool(e.get("team_aggregates_available")),
                "members", who.stream().map(x -> Accounts.memberJson(x, m)).collect(Collectors.toList()),
                "races", ownRaces(e, "teams", m), "agg_results", aggregates(e, who));
    }

    private static Object putTeam(Req r) {
        Map<String, Object> e = event(r.i("event_id", 0));
        String name = r.s("name");
        List<Object> who = new ArrayList<>(list(r.get("members")));
        if (who.stream().noneMatch(x -> i(x) == r.member.id)) who.add(0, String.valueOf(r.member.id));
        who.replaceAll(x -> i(x));
        int id = r.i("team_id", -1);
        if (name == null || name.isBlank()) return map("error_code", 602);
        if (!Accounts.clean(name)) return map("error_code", 601);
        if (teams(e).stream().anyMatch(t -> i(t.get("id")) != id && str(t.get("name")).equalsIgnoreCase(name))) return map("error_code", 603);
        if (e.get("member_max") != null && who.size() > i(e.get("member_max"))) return map("error_code", 4);
        if (who.stream().anyMatch(x -> !members.containsKey(i(x)))) return map("error_code", 5);
        List<Object> elsewhere = who.stream().filter(x -> teams(e).stream().anyMatch(t -> i(t.get("id")) != id
                && list(t.get("members")).stream().anyMatch(y -> i(y) == i(x)))).collect(Collectors.toList());
        if (!elsewhere.isEmpty()) return map("error_code", 620, "member_errors",
                elsewhere.stream().map(x -> Accounts.memberJson(members.get(i(x)), r.member)).collect(Collectors.toList()));
        Map<String, Object> t = upsert(teams(e), map("id", id, "name", name, "captain_id", r.i("captain_id", r.member.id), "members", who));
        return team(e, t, r.member);
    }
}
