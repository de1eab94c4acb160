package com.veldatra.util;

import java.util.Locale;

/**
 * The type Coordinate formatter.
 */
public final class CoordinateFormatter {

    /**
     * The constant companion.
     */
    public static final Companion companion = new Companion();

    /**
     * Both coordinate formatters return two entries, latitude then longitude. If formatting
     * throws, they return a single combined entry instead, so callers must check the array length.
     */
    public static final class Companion {
        private Companion() {
        }


        /**
         * Format dms string [ ].
         *
         * @param latitude  the latitude
         * @param longitude the longitude
         * @return the string [ ]
         */
        public final String[] formatDms(double latitude, double longitude) {

            //we get the coordinate of longitude and latitude, however they are not presented correctly (60+)
            //so we need to convert it
            //the idea is to calculate at first the seconds eg. Math.round(latitude*3600) - this will give 39.92818 -> 143741 etc
            //then we can split it into 3 singular coordinates so it will change to object -> Degree(s), Minute(s), Second(s)
            //if there will be Exception thrown, it will catch and output shorter version of coordinates in degree unit
            //but still if must be correct form ie Lat 70.12412 Lon 145.21211 etc.
            int latDegrees;
            int latMinutes;
            int latSeconds;
            int lonDegrees;
            int lonMinutes;
            int lonSeconds;
            // Rounding the total seconds before splitting keeps the seconds field below 60. For
            // example, 0.99999° gives 3599.964 s, which rounds to 3600 and prints as 1°0'0. Inputs
            // within ±180° stay under 648000 s, well inside int range.
            double fSeconds = latitude * 3600;
            String[] arrayInside = new String[2];

            try {
                int seconds = (int) Math.round(fSeconds);
                // Integer division truncates toward zero and % keeps the dividend's sign, hence
                // Math.abs. For example, -39.92818 gives -143741 s, degrees -39 and rest 3341, so
                // 55 minutes and 41 seconds.
                latDegrees = seconds / 3600;
                int rest = Math.abs(seconds % 3600);
                latMinutes = rest / 60;
                latSeconds = rest % 60;

                fSeconds = longitude * 3600;
                seconds = (int) Math.round(fSeconds);
                lonDegrees = seconds / 3600;
                rest = Math.abs(seconds % 3600);
                lonMinutes = rest / 60;
                lonSeconds = rest % 60;

                // the hemisphere follows the sign of the coordinate itself, whole degrees are 0 between -1 and 0
                char latHemisphere = latitude >= 0 ? 'N' : 'S';
                char lonHemisphere = longitude >= 0 ? 'E' : 'W';

                // Degrees are printed without a sign, so the hemisphere letter alone carries it.
                // Seconds get no trailing mark or zero padding, e.g. 5 prints as 5.
                arrayInside[0] = String.valueOf(Math.abs(latDegrees)) +
                        "°" + latMinutes + "'" +
                        latSeconds + " " + latHemisphere;

                arrayInside[1] = String.valueOf(Math.abs(lonDegrees)) +
                        "°" + lonMinutes + "'" +
                        lonSeconds + " " + lonHemisphere;

            } catch (Exception e) {
                // One entry holds both values in decimal degrees, each width 8 with five decimals,
                // separated by two spaces. For example, 5.5 becomes " 5.50000".
                String[] array = new String[1];
                String stringLatitude = String.format("%8.5f", latitude);

                String stringLongitude = String.format("%8.5f", longitude);

                array[0] = stringLatitude + "  " + stringLongitude;
                return array;
            }
            return arrayInside;
        }


        /**
         * Format dm string [ ].
         *
         * @param latitude  the latitude
         * @param longitude the longitude
         * @return the string [ ]
         */
        public final String[] formatDm(double latitude, double longitude) {
            int latDegree;
            float latMinute;
            int longitudeDegree;
            float longitudeMinute;
            String header;
            double fSeconds = latitude * 3600;
            String[] array = new String[2];

            try {
                int seconds = (int) Math.round(fSeconds);
                latDegree = seconds / 3600;
                seconds = Math.abs(seconds % 3600);
                // These are minutes with a fraction, still at whole-second precision: 3341 s gives
                // 55.683. No hemisphere letter is added, so the sign does not appear in the
                // output.
                latMinute = (float) seconds / (float) 60;

                fSeconds = longitude * 3600;
                seconds = (int) Math.round(fSeconds);
                longitudeDegree = seconds / 3600;
                seconds = Math.abs(seconds % 3600);
                longitudeMinute = (float) seconds / (float) 60;

                header = String.valueOf(Math.abs(latDegree)) +
                        "°" + String.format("%.3f", latMinute);

                array[0] = header;
                header = String.valueOf(Math.abs(longitudeDegree)) + "°" +
                        String.format("%.3f", longitudeMinute);
                array[1] = header;
            } catch (Exception e) {
                String[] fallback = new String[1];
                String stringLatitude = String.format("%8.5f", latitude);

                String stringLongitude = String.format("%8.5f", longitude);
                fallback[0] = stringLatitude + "  " + stringLongitude;
                return fallback;
            }
            return array;
        }

        /**
         * Format decimal string [ ]: latitude then longitude in decimal degrees with five
         * decimals and a dot, e.g. 51.50000 and -0.12000.
         *
         * @param latitude  the latitude
         * @param longitude the longitude
         * @return the string [ ]
         */
        public final String[] formatDecimal(double latitude, double longitude) {
            return new String[]{
                    String.format(Locale.US, "%.5f", latitude),
                    String.format(Locale.US, "%.5f", longitude)};
        }

        /**
         * Join string builder.
         *
         * @param left  the left
         * @param right the right
         * @return the string builder
         */
        public final StringBuilder join(String left, String right) {
            // The space is added only for a non-empty right: ("12", "km") gives "12 km" and ("12",
            // "") gives "12". A null right is appended as the text null.
            if (right != null && right.length() > 0) {
                right = " " + right;
            }

            return new StringBuilder().append(left).append(right);
        }


        /**
         * Describe bearing string.
         *
         * @param bearing the bearing
         * @return the string
         */
        public final String describeBearing(int bearing) {

            StringBuilder centerText = new StringBuilder();
            centerText.append(bearing);
            centerText.append("°");
            // Values of 15 or less, 345 or more, and anything outside 0 to 359 (such as -10 or
            // 400) read as N. Cardinal sectors span 30° and diagonal ones 60°. There is no space
            // before the letter, e.g. 90 gives 90°E.
            if (bearing > 15 && bearing < 345) {
                if (16 <= bearing && 75 >= bearing) {
                    centerText.append("NE");
                    return centerText.toString();
                } else if (76 <= bearing && 105 >= bearing) {
                    centerText.append("E");
                    return centerText.toString();
                } else if (106 <= bearing && 165 >= bearing) {
                    centerText.append("SE");
                    return centerText.toString();
                } else if (166 <= bearing && 195 >= bearing) {
                    centerText.append("S");
                    return centerText.toString();
                } else if (196 <= bearing && 255 >= bearing) {
                    centerText.append("SW");
                    return centerText.toString();
                } else if (256 <= bearing && 285 >= bearing) {
                    centerText.append("W");
                    return centerText.toString();
                } else if (bearing > 285 && bearing < 345) {
                    centerText.append("NW");
                    return centerText.toString();
                } else {
                    return centerText.toString();
                }
            } else {
                centerText.append("N");
                return centerText.toString();
            }
        }
    }
}
