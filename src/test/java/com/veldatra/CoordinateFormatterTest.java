/*
 * Checks the coordinate formatter's bearing letters and its DMS, DM and decimal outputs on fixed
 * inputs, including sector edges, negative values and rounding.
 */
package com.veldatra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.veldatra.util.CoordinateFormatter;

import org.junit.Test;

public class CoordinateFormatterTest {
    private final CoordinateFormatter.Companion formatter = CoordinateFormatter.companion;

    @Test
    public void describeBearingSectorEdges() {
        // Each pair straddles a sector edge: 15 is still N and 16 is NE, and so on round to 345,
        // which is N again. −10 and 400 also fall in N, while the degrees are printed as given.
        int[] bearings = {15, 16, 75, 76, 105, 106, 165, 166, 195, 196, 255, 256, 285, 286, 344, 345, -10, 400};
        String[] letters = {"N", "NE", "NE", "E", "E", "SE", "SE", "S", "S", "SW", "SW", "W", "W", "NW", "NW", "N", "N", "N"};
        for (int i = 0; i < bearings.length; i++) {
            assertEquals(bearings[i] + "°" + letters[i], formatter.describeBearing(bearings[i]));
        }
    }

    @Test
    public void formatDmsTakesHemisphereFromSignAndRoundsToWholeSeconds() {
        // For −39.92818: 0.92818 × 60 = 55.69′ and 0.69 × 60 ≈ 41″, with S taken from the sign.
        // For 0.99999, the result 59′59.96″ rounds up and carries to 1°0'0.
        assertArrayEquals(new String[]{"39°55'41 S", "1°0'0 E"}, formatter.formatDms(-39.92818, 0.99999));
        assertArrayEquals(new String[]{"0°30'0 S", "151°30'0 W"}, formatter.formatDms(-0.5, -151.5));
        assertArrayEquals(new String[]{"48°51'30 N", "2°17'40 E"}, formatter.formatDms(48.8584, 2.2945));
    }

    @Test
    public void formatDmDropsTheSignAndKeepsFractionalMinutes() {
        assertArrayEquals(new String[]{"39°55.683", "151°30.000"}, formatter.formatDm(-39.92818, 151.5));
    }

    @Test
    public void formatDecimalGivesLatitudeThenLongitudeWithADot() {
        assertArrayEquals(new String[]{"48.85840", "-2.29450"}, formatter.formatDecimal(48.8584, -2.2945));
    }
}
