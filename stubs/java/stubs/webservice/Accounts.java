// Stands in for the web service's sign-up, sign-in, token, profile and member-settings endpoints.
package stubs.webservice;

import static stubs.webservice.WebServiceStandIn.*;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Registers handlers through on() that keep members and their documents and lists in
 * WebServiceStandIn's shared in-memory state, reject requests through fail() codes and return
 * maps. Sign-up and login issue app tokens with jwt(), and a login that carries no email accepts a
 * token up to thirty days past its expiry. Once failed logins reach the rules'
 * lock_after_failures, every email login is refused, because the count resets only after a
 * successful one.
 */
@SuppressWarnings("unchecked")
final class Accounts {
    private static final long REFRESH_SECONDS = 30L * 24 * 3600;

    private Accounts() {
    }

    static void routes() {
        on("POST", "/public/v3/signup", Accounts::signUp);
        on("POST", "/public/v5/login", Accounts::login);
        on("GET", "/public/logout", r -> true);
        on("POST", "/public/v2/validate/emailexists", r -> byEmail(r.s("srch")) != null);
        on("POST", "/member/emailverify/resend", r -> {
            r.member.verifyCode = String.valueOf(100000 + ids.incrementAndGet() * 7919 % 900000);
            return true;
        });
        on("GET", "/public/info/emailverify", r -> {
            Member m = members.values().stream().filter(x -> r.s("c") != null && r.s("c").equals(x.verifyCode)).findFirst()
                    .orElseThrow(() -> fail(404, "Unknown verification code"));
            m.verified = true;
            m.verifyCode = null;
            return true;
        });
        on("POST", "/public/v2/password/reset", r -> {
            Member m = byEmail(r.s("email"));
            return map("validAddress", m != null, "accountLocked", m != null && locked(m));
        });
        on("POST", "/member/v3/password/put", Accounts::changePassword);
        on("POST", "/member/v2/delete", r -> {
            r.member.deleteReason = r.i("reason", 0);
            if (r.b("delete")) members.remove(r.member.id);
            return true;
        });
        on("POST", "/member/v2/registerdevice", r -> {
            r.member.device = r.s("token");
            return Community.log("registerdevice", r);
        });
        on("PUT", "/member/languagepreference", r -> {
            r.member.language = r.s("language");
            return true;
        });
        on("GET", "/member/trackertoken", r -> map("token", jwt(r.member.id, "tracker", tokenSeconds)));

        on("GET", "/member/profile7", r -> profile(r.member));
        on("POST", "/member/v3/profile7/put", Accounts::putProfile);
        on("GET", "/member/usernamevalid", r -> validUsername(r.s("username")) && usernameFree(r.s("username"), r.member) ? 1 : 0);
        on("GET", "/member/me", r -> me(r.member));
        on("GET", "/member/tripsuser", r -> {
            Map<String, Object> d = me(r.member);
            d.put("gender", r.member.doc("profile").get("gender"));
            d.put("primary_vehicle", r.member.list("vehicles").stream().anyMatch(v -> bool(v.get("primary"))));
            d.put("saved_trips", Trips.profileListings(r.member));
            d.put("timezone", timezone(r.member));
            d.put("trip_validation", ref("trip_validation"));
            return d;
        });
        on("GET", "/member/info", r -> {
            Map<String, Object> d = map("primaryEmail", r.member.email, "primaryEmailValid", true,
                    "primaryEmailVerify", r.member.verified ? 1 : 0, "secondaryEmailValid", true);
            d.putAll(r.member.doc("info"));
            return d;
        });
        on("POST", "/member/v2/info/put", r -> {
            Map<String, Object> info = (Map<String, Object>) typed(r.body);
            info.remove("verificationCode");
            r.member.doc("info").putAll(info);
            return 1;
        });
        on("GET", "/member/supervisor", r -> r.member.doc("supervisor"));
        on("POST", "/member/supervisor/put", r -> {
            if (!str(r.s("email")).isEmpty() && !r.s("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
                throw fail(400, "Invalid supervisor email");
            r.member.doc("supervisor").putAll(r.body);
            return true;
        });
        on("POST", "/member/supervisor/delete", r -> {
            r.member.docs.remove("supervisor");
            return true;
        });
        on("GET", "/public/faqtop10", r -> {
            Member m = r.member;
            Map<String, Object> d = map("topics", Community.forRegion(ref("help_topics"), m == null ? 0 : m.region).stream()
                    .sorted(java.util.Comparator.comparingInt(t -> i(t.get("order")))).limit(10).collect(Collectors.toList()));
            if (m != null) {
                Map<String, Object> org = Community.org(m.orgId);
                d.put("user", map("firstname", m.first, "lastname", m.last, "username", m.username, "email", m.email,
                        "phone", m.doc("info").get("phone"), "organization", org == null ? null : org.get("name")));
            }
            return d;
        });
        on("GET", "/member/balance", r -> map("awarded", Trips.awarded(r.member), "redeemed", Rewards.redeemed(r.member)));
        on("GET", "/member/photoex", r -> map("gender", r.member.doc("profile").get("gender"), "photo", photoPath(r.member)));
        on("POST", "/member/photordex", r -> {
            Object file = r.body.get("image_file");
            if (!(file instanceof byte[])) throw fail(400, "No image_file");
            r.member.photo = (byte[]) file;
            return map("photo", photoPath(r.member));
        });
        on("GET", "/public/photos/*", r -> {
            Member m = member(r.arg(0));
            if (m.photo == null) throw notFound();
            return new Raw(m.photo, "image/jpeg");
        });
        on("GET", "/member/photo/delete", r -> {
            r.member.photo = null;
            return true;
        });

        on("GET", "/member/locations", r -> r.member.list("locations").stream().map(l -> {
            Map<String, Object> o = map("trip_profiles", r.member.list("tripprofiles").stream()
                    .filter(p -> list(p.get("locations")).stream().anyMatch(x -> i(obj(x).get("id")) == i(l.get("id"))))
                    .map(p -> str(p.get("name"))).collect(Collectors.toList()));
            o.putAll(l);
            return o;
        }).collect(Collectors.toList()));
        on("POST", "/member/v2/locations/put", r -> upsert(r.member.list("locations"), location(r.body, 0)));
        on("GET", "/member/locations/*/delete", r -> remove(r.member.list("locations"), r.arg(0)));
        on("GET", "/member/vehicles", r -> r.member.list("vehicles"));
        on("POST", "/member/v2/vehicles/put", r -> {
            Map<String, Object> v = (Map<String, Object>) typed(r.body);
            List<Map<String, Object>> all = r.member.list("vehicles");
            Map<String, Object> old = byId(all, i(v.get("id")));
            v.put("primary", old != null ? old.get("primary") : all.isEmpty());
            v.put("default", v.get("primary"));
            return upsert(all, v);
        });
        on("GET", "/member/vehicles/*/delete", r -> remove(r.member.list("vehicles"), r.arg(0)));
        on("GET", "/member/vehicles/*/makeprimary", r -> {
            Map<String, Object> v = byId(r.member.list("vehicles"), r.arg(0));
            if (v == null) throw notFound();
            r.member.list("vehicles").forEach(x -> {
                x.put("primary", x == v);
                x.put("default", x == v);
            });
            return true;
        });
        on("GET", "/member/notifications", r -> notifications(r.member));
        on("POST", "/member/v2/notifications/put", r -> {
            Map<String, Object> n = notifications(r.member);
            ((Map<String, Object>) typed(r.body)).forEach((k, v) -> {
                if (v instanceof Map) obj(n.get(k)).putAll((Map<String, Object>) v);
                else n.put(k, v);
            });
            return n;
        });
        on("GET", "/member/tracking/donotdisturb", r -> doNotDisturb(r.member));
        on("PUT", "/member/tracking/donotdisturb", r -> {
            Map<String, Object> d = doNotDisturb(r.member);
            d.putAll((Map<String, Object>) typed(r.body));
            if (!r.body.containsKey("schedules")) d.put("schedules", new ArrayList<>());
            return d;
        });

        on("GET", "/member/shared/*", r -> memberJson(member(r.arg(0)), r.member));
        on("POST", "/member/v2/buddies/put", r -> {
            member(r.i("member_id", 0));
            r.member.preferences.put(r.i("member_id", 0), r.i("preference", 0));
            return true;
        });
        on("GET", "/member/buddies/donotcontact", r -> map("do_not_contact", r.member.preferences.entrySet().stream()
                .filter(e -> e.getValue() < 0 && members.containsKey(e.getKey()))
                .map(e -> memberJson(members.get(e.getKey()), r.member)).collect(Collectors.toList())));
        on("POST", "/member/v2/flag/put", r -> {
            member(r.i("member_id", 0)).doc("flag").putAll(map("flagRed", r.b("flag"),
                    "flagDate", new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US).format(new Date()), "flagWho", r.member.id));
            return true;
        });
        on("POST", "/member/v3/message/put", Accounts::sendMessage);
    }

    // ---------------------------------------------------------------- sign-in

    static Member byEmail(String email) {
        return email == null ? null : members.values().stream().filter(m -> email.equalsIgnoreCase(m.email)).findFirst().orElse(null);
    }

    private static Map<String, Object> rules() {
        return obj(data.get("rules"));
    }

    private static boolean locked(Member m) {
        return m.failedLogins >= i(rules().get("lock_after_failures"));
    }

    private static boolean validPassword(String p) {
        return p != null && p.length() >= i(rules().get("password_min_length")) && p.length() <= i(rules().get("password_max_length"));
    }

    /** The member of a token signed here for the app, still valid graceSeconds after its expiry. */
    static Member tokenMember(String token, long graceSeconds) {
        Map<String, Object> c = claims(token);
        if (c == null || !"app".equals(c.get("aud")) || l(c.get("exp")) + graceSeconds <= now() / 1000) return null;
        return members.get(i(c.get("sub")));
    }

    private static Object signUp(Req r) {
        String email = r.s("email");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw fail(400, "Invalid email");
        if (byEmail(email) != null) throw fail(409, "Email already in use");
        if (!validPassword(r.s("password"))) throw fail(400, "Invalid password");
        Member m = new Member();
        m.email = email;
        m.password = r.s("password");
        m.first = r.s("firstname");
        m.last = r.s("lastname");
        m.region = r.i("region_id", i(Community.brand().get("id")));
        m.orgId = r.i("partner_org_id", 0);
        m.affiliationId = r.i("partner_org_affiliation_id", 0);
        m.verifyCode = String.valueOf(100000 + m.id * 7919 % 900000);
        members.put(m.id, m);
        if (i(rules().get("welcome_points")) > 0)
            upsert(m.list("awards"), map("id", 0, "date", now(), "points", i(rules().get("welcome_points")), "notes", "Welcome bonus"));
        return signedIn(m);
    }

    private static Object login(Req r) {
        Member m;
        if (r.s("email") != null) {
            m = byEmail(r.s("email"));
            if (m != null && locked(m)) throw fail(601, "Account locked");
            if (m == null || !m.password.equals(r.s("password"))) {
                if (m != null) m.failedLogins++;
                throw fail(400, "Invalid email or password");
            }
            m.failedLogins = 0;
        } else {
            m = tokenMember(r.auth, REFRESH_SECONDS);
            if (m == null) throw fail(401, "Sign in with email and password");
        }
        return signedIn(m);
    }

    private static Map<String, Object> signedIn(Member m) {
        Map<String, Object> brand = Community.brand(), region = Community.region(m.region), org = Community.org(m.orgId);
        List<Object> locations = new ArrayList<>();
        if (m.location(1) != null) locations.add(m.location(1));
        if (m.location(2) != null) locations.add(m.location(2));
        return map("token", jwt(m.id, "app", tokenSeconds), "member_id", m.id, "username", m.username,
                "first_name", m.first, "last_name", m.last, "photo", map("largePhotoPath", photoPath(m)),
                "account_setup", m.location(1) != null, "home_address", m.location(1) != null, "beta_tester", false,
                "erh_access", i(brand.get("erhgrh_id")) > 0 && m.orgId > 0, "password_expired", false,
                "profile_expired", false, "mode_reselect_required", false, "verify_email", !m.verified,
                "org_id", m.orgId, "org_name", org == null ? null : org.get("name"), "org_affiliation_id", m.affiliationId,
                "org_subgroup_id", m.subgroupId, "locations", locations,
                "current_region", map("id", m.region, "redirect", m.region != i(brand.get("id")),
                        "app_name", region.get("app_name"), "base_url", region.get("base_url"),
                        "android_app_link", region.get("android_app_link")));
    }

    private static Object changePassword(Req r) {
        Member m = r.member;
        if (!m.password.equals(r.s("cp"))) return map("error", 1);
        if (!validPassword(r.s("np"))) return map("error", 2);
        m.password = r.s("np");
        return map("token", jwt(m.id, "app", tokenSeconds));
    }

    // ---------------------------------------------------------------- profile

    static String photoPath(Member m) {
        return m.photo == null ? null : API + "/public/photos/" + m.id + "?v=" + m.photo.length;
    }

    static int timezone(Member m) {
        Object tz = m.doc("profile").get("timezone");
        return tz == null ? i(Community.brand().get("time_zone")) : i(tz);
    }

    static Map<String, Object> location(Map<String, Object> f, int type) {
        return map("id", i(f.get("id")), "type", type > 0 ? type : i(f.get("mode")), "name", f.get("name"),
                "address", f.get("address"), "street", f.get("street"), "city", f.get("city"), "state", f.get("state"),
                "zip", f.get("zip"), "lat", d(f.get("lat")), "lng", d(f.get("lng")), "active", true);
    }

    private static Object remove(List<Map<String, Object>> items, int id) {
        if (!items.remove(byId(items, id))) throw notFound();
        return true;
    }

    private static boolean validUsername(String u) {
        return u != null && u.matches(str(rules().get("username_pattern")));
    }

    private static boolean usernameFree(String u, Member self) {
        return members.values().stream().noneMatch(m -> m != self && u.equalsIgnoreCase(m.username));
    }

    static boolean clean(Object text) {
        String t = text == null ? "" : text.toString().toLowerCase(Locale.ROOT);
        return list(rules().get("blocked_words")).stream().noneMatch(w -> t.contains(w.toString()));
    }

    private static Object putProfile(Req r) {
        Member m = r.member;
        Map<String, Object> f = r.body, org = obj(f.get("organization"));
        String username = r.s("nuriderName");
        boolean avail = username == null || usernameFree(username, m), valid = username == null || validUsername(username);
        boolean usernameClean = clean(username), aboutMeOk = clean(f.get("aboutme")), orgClean = clean(org.get("name"));
        Map<String, Object> known = Community.org(i(org.get("orgId")));
        boolean orgLocationOk = known == null || !bool(known.get("locations_locked")) || list(known.get("locations")).stream()
                .anyMatch(x -> str(obj(x).get("street")).equalsIgnoreCase(str(org.get("street"))));
        boolean ok = avail && valid && usernameClean && aboutMeOk && orgClean && orgLocationOk;
        Map<String, Object> reply = map("savedOk", ok, "aboutMeOk", aboutMeOk, "usernameAvail", avail,
                "usernameClean", usernameClean, "usernameValid", valid, "orgnameClean", orgClean, "validOrgLocation", orgLocationOk);
        if (!ok) return reply;
        if (username != null) m.username = username;
        if (f.containsKey("firstName")) m.first = r.s("firstName");
        if (f.containsKey("lastName")) m.last = r.s("lastName");
        Map<String, Object> profile = (Map<String, Object>) typed(f);
        profile.remove("home");
        profile.remove("organization");
        profile.put("commute_days", list(profile.get("commute_days")).stream().filter(d -> i(d) >= 0).collect(Collectors.toList()));
        m.doc("profile").putAll(profile);
        if (f.get("home") instanceof Map) place(m, location(obj(f.get("home")), 1));
        if (!org.isEmpty()) {
            if (known == null && org.get("name") != null) {
                known = Community.orgByName(str(org.get("name")));
                if (known == null) upsert(ref("organizations"), known = map("id", 0, "name", org.get("name"),
                        "website", org.get("website"), "region_ids", List.of(m.region), "locations", new ArrayList<>()));
            }
            m.orgId = known == null ? 0 : i(known.get("id"));
            m.subgroupId = i(org.get("subgroupId"));
            m.affiliationId = i(org.get("affiliationId"));
            Map<String, Object> at = location(org, 2);
            at.put("name", org.get("name"));
            at.put("id", m.location(2) == null ? 0 : m.location(2).get("id"));
            place(m, at);
        }
        return reply;
    }

    /** Stores the member's home (1) or organization (2) location in place of the one held. */
    private static void place(Member m, Map<String, Object> location) {
        Map<String, Object> old = m.location(i(location.get("type")));
        location.put("id", old == null ? 0 : old.get("id"));
        upsert(m.list("locations"), location);
    }

    private static Map<String, Object> profile(Member m) {
        Map<String, Object> home = m.location(1) == null ? null : new LinkedHashMap<>(m.location(1));
        if (home != null) home.put("mode", 1);
        Map<String, Object> p = map("firstName", m.first, "lastName", m.last, "nuriderName", m.username, "email", m.email,
                "timezone", timezone(m), "home", home);
        p.putAll(m.doc("profile"));
        Map<String, Object> org = Community.org(m.orgId);
        if (org != null) {
            Map<String, Object> o = map("orgId", m.orgId, "name", org.get("name"), "website", org.get("website"),
                    "subgroupId", m.subgroupId, "affiliationId", m.affiliationId);
            if (m.location(2) != null) m.location(2).forEach((k, v) -> o.putIfAbsent(k, v));
            o.put("mode", 2);
            p.put("organization", o);
        }
        return p;
    }

    private static Map<String, Object> me(Member m) {
        Map<String, Object> c = obj(m.doc("profile").get("criteria"));
        List<Object> locations = new ArrayList<>(m.list("locations"));
        return map("id", m.id, "emails", List.of(m.email), "org_id", m.orgId, "org_subgroup_id", m.subgroupId,
                "org_affiliation_id", m.affiliationId, "commute_days", list(m.doc("profile").get("commute_days")),
                "locations", locations, "travelGender", c.get("gender"), "travelSmoker", c.get("smoke"),
                "bike", c.get("bike"), "walk", c.get("walk"), "transit", c.get("transit"), "rideshare", c.get("rideshare"),
                "carpooling_role", c.get("carpooling_role"), "carpooling_vehicle", c.get("carpooling_vehicle"));
    }

    private static Map<String, Object> notifications(Member m) {
        Map<String, Object> n = m.docs.get("notifications");
        if (n != null) return n;
        n = m.doc("notifications");
        for (String who : List.of("primary", "secondary")) {
            Map<String, Object> one = map("email", who.equals("primary") ? m.email : m.doc("info").get("secondaryEmail"));
            for (String k : List.of("rewards", "features", "special", "raffle", "member", "record", "races", "recurring", "autoRecordTrips"))
                one.put(k, who.equals("primary"));
            n.put(who, one);
        }
        n.put("recurring_trip_count", m.list("tripprofiles").size());
        return n;
    }

    private static Map<String, Object> doNotDisturb(Member m) {
        Map<String, Object> d = m.doc("donotdisturb");
        if (d.isEmpty()) d.putAll(map("weekends", false, "nights", false, "custom", false,
                "nights_schedule", map("from", 1320, "to", 360), "schedules", new ArrayList<>()));
        return d;
    }

    /** A member as another member sees it. */
    static Map<String, Object> memberJson(Member m, Member viewer) {
        Map<String, Object> p = m.doc("profile");
        SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
        return map("memberId", m.id, "firstname", m.first, "lastname", m.last, "username", m.username,
                "aboutMe", p.get("aboutme"), "gender", p.get("gender"), "smokes", p.get("smoker"), "langs", p.get("languages"),
                "commute_days", p.get("commute_days"), "memberSince", f.format(new Date(m.joined)),
                "lastActive", f.format(new Date(m.joined)), "acceptsMessages", true, "disabled", false,
                "memberPreference", viewer == null ? 0 : viewer.preferences.getOrDefault(m.id, 0),
                "covid", p.get("covid"), "home", m.location(1), "org", m.location(2),
                "photo", photoPath(m), "flagRed", m.doc("flag").get("flagRed"), "flagDate", m.doc("flag").get("flagDate"),
                "flagWho", m.doc("flag").get("flagWho"));
    }

    private static Object sendMessage(Req r) {
        Member to = members.get(r.i("member_id", 0));
        if (to == null) return map("status", 1);
        if (to.preferences.getOrDefault(r.member.id, 0) < 0) return map("status", 2);
        Member from = r.member;
        to.list("inbox").add(map("id", ids.incrementAndGet(), "subject", "Message from " + (from.username != null ? from.username : from.first),
                "from", from.first + " " + from.last, "reply_to_email", r.s("from_email"), "body", r.s("body"),
                "date", now(), "read", false));
        return map();
    }
}
