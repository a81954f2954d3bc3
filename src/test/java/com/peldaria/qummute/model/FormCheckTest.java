/*
 * Checks FormCheck's static validators with one accepted and one refused input each, placed at the
 * edges. An eight-character password passes while seven characters fail, and a formatted ten-digit
 * phone number passes while nine bare digits fail. A lower-case state code is accepted, an unknown
 * one is refused, and a zip needs all five digits.
 */
package com.peldaria.qummute.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormCheckTest {

    @Test
    public void validatorsAcceptGoodAndRejectBadInput() {
        assertTrue(FormCheck.validEmail("member@example.org"));
        assertFalse(FormCheck.validEmail("member@"));
        assertTrue(FormCheck.validPassword("eight ch"));
        assertFalse(FormCheck.validPassword("seven c"));
        assertTrue(FormCheck.validPhoneNumber("(555) 123-4567"));
        assertFalse(FormCheck.validPhoneNumber("555123456"));
        assertTrue(FormCheck.validState("ca"));
        assertFalse(FormCheck.validState("XX"));
        assertTrue(FormCheck.validZip("02139"));
        assertFalse(FormCheck.validZip("0213"));
    }
}
