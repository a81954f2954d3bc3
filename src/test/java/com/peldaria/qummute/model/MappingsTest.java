/*
 * Checks the lookup tables between server codes and app values: Gender maps codes to ints and
 * back, and States maps names or abbreviations to abbreviations and list positions. Unknown input
 * falls back rather than throwing. An empty gender code gives 1, an unmapped value gives an empty
 * string, and a place outside the list gives null.
 */
package com.peldaria.qummute.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MappingsTest {

    @Test
    public void genderMapsServerCodesBothWays() {
        // A round trip through both directions, so each code must map to a distinct value that
        // maps back to it.
        for (String code : new String[] {"M", "F", "NB"}) {
            assertEquals(code, Gender.genderStringForValue(Gender.genderValueForString(code)));
        }
        assertEquals(3, Gender.genderValueForString("F"));
        assertEquals(1, Gender.genderValueForString(""));
        assertEquals("", Gender.genderStringForValue(5));
    }

    @Test
    public void statesMapNamesAndPositions() {
        assertEquals("NM", States.get().abbreviationForState("new mexico"));
        assertEquals("TX", States.get().abbreviationForState("TX"));
        assertNull(States.get().abbreviationForState("Ontario"));
        // Position lookup ignores case: lower-case "wy" finds the upper-case entry at that index
        // of getStates.
        int position = States.get().positionForState("wy");
        assertEquals("WY", States.get().getStates().get(position));
        assertEquals(51, States.get().getStates().size());
    }
}
