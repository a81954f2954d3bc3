// Stands in for the web service's rewards, redemption, balance and message center (messages, polls, benefits) endpoints.
package stubs.webservice;

import static stubs.webservice.WebServiceStandIn.*;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

final class Rewards {
    private Rewards() {
    }

    static void routes() {
        on("GET", "/member/v2/offers", r -> map("balance", balance(r.member), "offers", Community.forRegion(ref("rewards"), r.member.region)
                .stream().filter(o -> r.b("include_mobile_only") || !bool(o.get("mobile_only")))
                .map(o -> offer(r, o)).collect(Collectors.toList())));
        on("GET", "/member/v2/offers/*", r -> offer(r, Trips.found(byId(ref("rewards"), r.arg(0)))));
        on("GET", "/public/offeradviews/*/put", r -> count(r.arg(0), "ad_views"));
        on("GET", "/member/offerdetailsviews/*/put", r -> count(r.arg(0), "detail_views"));
        on("POST", "/member/v2/offers/redeem", Rewards::redeem);
        on("GET", "/member/redemptions", r -> map("total", r.member.list("redemptions").size(), "recent", r.member.list("redemptions")));
        on("GET", "/member/redemptions/*", r -> Trips.found(byId(r.member.list("redemptions"), r.arg(0))));

        on("GET", "/member/v2/messagecenter", r -> map("messages", messages(r.member), "poll", poll(r.member),
                "benefits", benefits(r.member), "user", user(r.member)));
        on("GET", "/member/messagecenter/*", r -> Trips.found(message(r.member, r.arg(0))).get("body"));
        on("GET", "/member/messagecenter/numailviews/*/put", r -> mark(r.member, r.arg(0), "read"));
        on("GET", "/member/messagecenter/numails/*/delete", r -> mark(r.member, r.arg(0), "deleted"));
        on("POST", "/member/v2/messagecenter/pollviews/*/put", r -> {
            Map<String, Object> poll = Trips.found(byId(ref("polls"), r.arg(0)));
            String action = r.s("action");
            if ("submit".equals(action) && list(poll.get("responses")).stream().noneMatch(x -> i(obj(x).get("id")) == r.i("answer_number", 0)))
                throw fail(400, "No such answer");
            Map<String, Object> answer = map("action", action == null ? "view" : action, "answer_number", r.get("answer_number"),
                    "other_answer", r.get("other_answer"), "date", now());
            if (action != null || !r.member.doc("polls").containsKey(r.args[0])) r.member.doc("polls").put(r.args[0], answer);
            return true;
        });
    }

    static int redeemed(Member m) {
        return m.list("redemptions").stream().mapToInt(x -> i(x.get("points"))).sum();
    }

    static int balance(Member m) {
        return Trips.awarded(m) - redeemed(m);
    }

    private static Object count(int id, String key) {
        Map<String, Object> reward = Trips.found(byId(ref("rewards"), id));
        reward.put(key, i(reward.get(key)) + 1);
        return true;
    }

    private static Map<String, Object> offer(Req r, Map<String, Object> reward) {
        Map<String, Object> o = new LinkedHashMap<>(reward);
        List<Map<String, Object>> mine = r.member.list("redemptions").stream().filter(x -> i(x.get("reward_id")) == i(reward.get("id")))
                .collect(Collectors.toList());
        o.put("user_points_avail", balance(r.member));
        Map<String, Object> delivery = new LinkedHashMap<>(obj(reward.get("fulfillment"))); // the member's addresses to send it to
        delivery.put("emails", Stream.of(r.member.email, r.member.doc("info").get("secondaryEmail")).filter(x -> x != null && !"".equals(x))
                .collect(Collectors.toList()));
        o.put("fulfillment", delivery);
        if (!mine.isEmpty()) o.put("user_last_redeemed", mine.get(mine.size() - 1).get("redeem_date"));
        if (r.get("lat") != null) list(reward.get("locations")).stream()
                .mapToDouble(x -> miles(d(r.get("lat")), d(r.get("lng")), d(obj(x).get("lat")), d(obj(x).get("lng"))))
                .min().ifPresent(dist -> o.put("distance", dist));
        return o;
    }

    private static Object redeem(Req r) {
        Member m = r.member;
        Map<String, Object> reward = byId(ref("rewards"), r.i("id", 0));
        if (reward == null || l(reward.get("start")) > now()) return map("error_code", 2);
        if (reward.get("end") != null && l(reward.get("end")) < now()) return map("error_code", 3);
        if (reward.containsKey("inventory") && i(reward.get("inventory")) <= 0) return map("error_code", 4);
        List<Object> orgs = list(reward.get("org_ids"));
        if (!orgs.isEmpty() && orgs.stream().noneMatch(x -> i(x) == m.orgId)) return map("error_code", 8);
        Map<String, Object> often = obj(reward.get("frequency"));
        if (often.get("limit") != null && m.list("redemptions").stream().filter(x -> i(x.get("reward_id")) == i(reward.get("id"))
                && (i(often.get("period")) <= 0 || l(x.get("redeem_date")) > now() - i(often.get("period")) * DAY)).count() >= i(often.get("limit")))
            return map("error_code", 1);
        if (balance(m) < i(reward.get("points"))) return map("error_code", 7);
        if (reward.containsKey("inventory")) reward.put("inventory", i(reward.get("inventory")) - 1);
        reward.put("redemptions", i(reward.get("redemptions")) + 1);
        Map<String, Object> redemption = upsert(m.list("redemptions"), map("id", 0, "reward_id", reward.get("id"),
                "redeem_date", now(), "delivery", r.i("mode", 0), "mode", r.i("mode", 0), "status", 1,
                "company", reward.get("company"), "reward", reward.get("name"), "points", reward.get("points"),
                "value", reward.get("value"), "email", r.get("email"), "user_name", r.get("user_name"),
                "user_phone", r.get("user_phone"), "user_address1", r.get("user_address"), "user_address2", r.get("user_address2"),
                "user_city", r.get("user_city"), "user_state", r.get("user_state"), "user_zipcode", r.get("user_zipcode"),
                "survey_answers", r.get("survey_answers")));
        String code = String.format("%s-%06d", reward.get("id"), i(redemption.get("id")));
        return map("id", redemption.get("id"), "barcode_text", code, "promo_code", code, "random", Integer.toHexString(code.hashCode()),
                "data", code, "expiry", now() + 30 * DAY, "firstName", m.first, "lastName", m.last,
                "usage", reward.get("terms"), "show_locations", !list(reward.get("locations")).isEmpty());
    }

    // ---------------------------------------------------------------- message center

    private static Stream<Map<String, Object>> allMessages(Member m) {
        return Stream.concat(Community.forRegion(ref("messages"), m.region).stream(), m.list("inbox").stream())
                .filter(x -> x.get("expire") == null || l(x.get("expire")) > now());
    }

    private static Map<String, Object> message(Member m, int id) {
        return allMessages(m).filter(x -> i(x.get("id")) == id && !m.doc("deleted").containsKey(String.valueOf(id))).findFirst().orElse(null);
    }

    private static Object mark(Member m, int id, String what) {
        Trips.found(message(m, id));
        m.doc(what).put(String.valueOf(id), now());
        return true;
    }

    private static List<Map<String, Object>> messages(Member m) {
        return allMessages(m).filter(x -> !m.doc("deleted").containsKey(str(x.get("id")))).map(x -> {
            Map<String, Object> o = new LinkedHashMap<>(x);
            o.remove("body"); // the list leaves the body out; the app fetches it when a message is opened
            o.put("read", bool(x.get("read")) || m.doc("read").containsKey(str(x.get("id"))));
            return o;
        }).collect(Collectors.toList());
    }

    private static Object poll(Member m) {
        return Community.forRegion(ref("polls"), m.region).stream().filter(p -> {
            Object answer = m.doc("polls").get(str(p.get("id")));
            return answer == null || "view".equals(obj(answer).get("action"));
        }).findFirst().map(Rewards::counted).orElse(null);
    }

    /** The poll with each response's votes counted from the members' submitted answers. */
    private static Map<String, Object> counted(Map<String, Object> poll) {
        Map<String, Object> o = new LinkedHashMap<>(poll);
        o.put("responses", list(poll.get("responses")).stream().map(x -> {
            Map<String, Object> response = new LinkedHashMap<>(obj(x));
            response.put("votes", members.values().stream().map(m -> obj(m.doc("polls").get(str(poll.get("id")))))
                    .filter(a -> "submit".equals(a.get("action")) && i(a.get("answer_number")) == i(response.get("id"))).count());
            return response;
        }).collect(Collectors.toList()));
        return o;
    }

    private static Map<String, Object> benefits(Member m) {
        List<Map<String, Object>> done = Trips.trips(m).filter(t -> bool(t.get("completed"))).collect(Collectors.toList());
        return map("calories", sum(done, 31), "emissions", sum(done, 32), "gas", sum(done, 33), "miles", sum(done, 34),
                "savings", sum(done, 35), "points", Trips.awarded(m), "rewards", m.list("redemptions").size());
    }

    private static int sum(List<Map<String, Object>> trips, int metric) {
        return (int) Math.round(trips.stream().mapToDouble(t -> Trips.contribution(t, metric)).sum());
    }

    private static Map<String, Object> user(Member m) {
        Map<Integer, Integer> byMode = new LinkedHashMap<>();
        Trips.trips(m).filter(t -> bool(t.get("completed"))).forEach(t -> byMode.merge(i(t.get("mode")), 1, Integer::sum));
        List<Object> trips = new ArrayList<>();
        byMode.forEach((mode, n) -> trips.add(map("mode", mode, "trips", n)));
        return map("primary_vehicle", m.list("vehicles").stream().anyMatch(v -> bool(v.get("primary"))),
                "redemptions", !m.list("redemptions").isEmpty(), "points_balance", balance(m),
                "gender", m.doc("profile").get("gender"), "trips", trips);
    }
}
