// Stands in for fueleconomy.gov's vehicle web service (https://www.fueleconomy.gov/ws/rest/vehicle/...): the year, make,
// model and options menus and a vehicle's combined mpg, from stubs/resources/outside/vehicles.txt.
package stubs.outside;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Predicate;

final class FuelEconomy implements OutsideHostsStandIn.Host {
    private static final String MENU = "/ws/rest/vehicle/menu/";
    private final List<String[]> vehicles = new ArrayList<>();

    FuelEconomy() throws Exception {
        for (String line : OutsideHostsStandIn.data("vehicles.txt").split("\n"))
            if (!line.isBlank() && !line.startsWith("#")) vehicles.add(line.trim().split("\\|"));
    }

    @Override
    public OutsideHostsStandIn.Reply handle(String method, String path, Map<String, String> q, String body) {
        Predicate<String[]> year = v -> v[1].equals(q.get("year")), make = v -> v[2].equals(q.get("make"));
        Predicate<String[]> model = v -> v[3].equals(q.get("model"));
        if (path.equals(MENU + "year")) return menu(v -> true, 1, Comparator.reverseOrder());
        if (path.equals(MENU + "make")) return menu(year, 2, Comparator.naturalOrder());
        if (path.equals(MENU + "model")) return menu(year.and(make), 3, Comparator.naturalOrder());
        if (path.equals(MENU + "options")) {
            StringBuilder out = new StringBuilder("<menuItems>");
            for (String[] v : vehicles)
                if (year.and(make).and(model).test(v))
                    out.append("<menuItem><text>").append(OutsideHostsStandIn.esc(v[4])).append("</text><value>").append(v[0])
                            .append("</value></menuItem>");
            return OutsideHostsStandIn.xml(out.append("</menuItems>").toString());
        }
        // A vehicle record here carries only id, year, make, model and comb08, where the real
        // service's record has many more fields.
        for (String[] v : vehicles)
            if (path.equals("/ws/rest/vehicle/" + v[0]))
                return OutsideHostsStandIn.xml("<vehicle><id>" + v[0] + "</id><year>" + v[1] + "</year><make>"
                        + OutsideHostsStandIn.esc(v[2]) + "</make><model>" + OutsideHostsStandIn.esc(v[3]) + "</model><comb08>"
                        + v[5] + "</comb08></vehicle>");
        return new OutsideHostsStandIn.Reply(404, "text/plain", "Not Found");
    }

    /** The distinct values of one column over the matching vehicles, as menu items. */
    private OutsideHostsStandIn.Reply menu(Predicate<String[]> filter, int column, Comparator<String> order) {
        TreeSet<String> items = new TreeSet<>(order);
        for (String[] v : vehicles) if (filter.test(v)) items.add(v[column]);
        StringBuilder out = new StringBuilder("<menuItems>");
        for (String s : items) out.append("<menuItem><text>").append(OutsideHostsStandIn.esc(s)).append("</text></menuItem>");
        return OutsideHostsStandIn.xml(out.append("</menuItems>").toString());
    }
}
