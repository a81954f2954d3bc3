// Stands in for the USPS address check (https://secure.shippingapis.com/ShippingAPITest.dll?API=Verify&XML=...):
// normalises the request's address and checks it against the streets and ZIPs of stubs/resources/outside/usps-streets.txt.
package stubs.outside;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * Parses the XML query parameter and, for each Address element, abbreviates the words of the
 * street line and moves a unit such as APT 4B into Address1. It then looks the number and street
 * name up in the ranges of usps-streets.txt, preferring a row with the same Zip5 and otherwise
 * taking the first with the same city and state. Unlike the USPS service, it never checks the
 * request's USERID and never returns a Zip4.
 */
final class Usps implements OutsideHostsStandIn.Host {
    private static final Map<String, String> WORDS = Map.ofEntries(Map.entry("STREET", "ST"), Map.entry("AVENUE", "AVE"),
            Map.entry("AV", "AVE"), Map.entry("BOULEVARD", "BLVD"), Map.entry("ROAD", "RD"), Map.entry("DRIVE", "DR"),
            Map.entry("LANE", "LN"), Map.entry("COURT", "CT"), Map.entry("PLACE", "PL"), Map.entry("PARKWAY", "PKWY"),
            Map.entry("HIGHWAY", "HWY"), Map.entry("NORTH", "N"), Map.entry("SOUTH", "S"), Map.entry("EAST", "E"),
            Map.entry("WEST", "W"), Map.entry("APARTMENT", "APT"), Map.entry("#", "APT"), Map.entry("SUITE", "STE"),
            Map.entry("ROOM", "RM"), Map.entry("FLOOR", "FL"));
    private static final List<String> UNITS = List.of("APT", "STE", "UNIT", "RM", "FL");
    private final List<String[]> streets = new ArrayList<>();

    Usps() throws Exception {
        for (String line : OutsideHostsStandIn.data("usps-streets.txt").split("\n"))
            if (!line.isBlank() && !line.startsWith("#")) streets.add(line.trim().split("\\|"));
    }

    @Override
    public OutsideHostsStandIn.Reply handle(String method, String path, Map<String, String> query, String body) throws Exception {
        if (!path.endsWith("/ShippingAPITest.dll") || !"Verify".equals(query.get("API")) || query.get("XML") == null)
            return OutsideHostsStandIn.xml("<Error><Description>API Authorization failure.</Description></Error>");
        Element request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(query.get("XML").getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        StringBuilder out = new StringBuilder("<AddressValidateResponse>");
        for (int i = 0; i < request.getElementsByTagName("Address").getLength(); i++) {
            Element a = (Element) request.getElementsByTagName("Address").item(i);
            out.append("<Address ID=\"").append(a.getAttribute("ID")).append("\">").append(verify(a)).append("</Address>");
        }
        return OutsideHostsStandIn.xml(out.append("</AddressValidateResponse>").toString());
    }

    /** Address2 is the street line, Address1 the apartment or suite line (a unit in the street line moves there). */
    private String verify(Element a) {
        List<String> street = words(field(a, "Address2"));
        String unit = unit(words(field(a, "Address1")));
        for (int i = 1; i < street.size() - 1; i++) {
            if (UNITS.contains(street.get(i))) {
                unit = unit(street.subList(i, street.size()));
                street = street.subList(0, i);
                break;
            }
        }
        String city = String.join(" ", words(field(a, "City"))), state = field(a, "State").trim().toUpperCase();
        String zip = field(a, "Zip5").trim();
        if (street.size() > 1 && street.get(0).matches("\\d+")) {
            int number = Integer.parseInt(street.get(0));
            String name = String.join(" ", street.subList(1, street.size()));
            String[] byCity = null;
            for (String[] s : streets) {
                String[] range = s[0].split("-");
                if (!s[1].equals(name) || number < Integer.parseInt(range[0]) || number > Integer.parseInt(range[1])) continue;
                if (s[4].equals(zip)) return found(unit, number, s);
                if (byCity == null && s[2].equals(city) && s[3].equals(state)) byCity = s;
            }
            if (byCity != null) return found(unit, number, byCity);
        }
        return "<Error><Description>Address Not Found.</Description></Error>";
    }

    private static String found(String unit, int number, String[] s) {
        return (unit == null ? "" : "<Address1>" + unit + "</Address1>")
                + "<Address2>" + number + " " + OutsideHostsStandIn.esc(s[1]) + "</Address2><City>" + s[2] + "</City><State>"
                + s[3] + "</State><Zip5>" + s[4] + "</Zip5>";
    }

    /** "APT 4B", "STE 200", ... ; anything else in the unit line is not an address part and is dropped. */
    private static String unit(List<String> w) {
        return w.size() == 2 && UNITS.contains(w.get(0)) ? w.get(0) + " " + w.get(1) : null;
    }

    private static String field(Element a, String name) {
        return a.getElementsByTagName(name).getLength() == 0 ? "" : a.getElementsByTagName(name).item(0).getTextContent();
    }

    private static List<String> words(String s) {
        List<String> w = new ArrayList<>();
        for (String t : s.toUpperCase().replaceAll("[.,]", " ").replace("#", " # ").trim().split("\\s+"))
            if (!t.isEmpty()) w.add(WORDS.getOrDefault(t, t));
        return w;
    }
}
