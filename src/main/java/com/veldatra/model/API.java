package com.veldatra.model;

/**
 * The type Constants api.
 */
public final class API {


    private static String API_WEATHER_KEY = "YOUR_OPENWEATHERMAP_API_KEY";

    /**
     * The constant companion.
     */
    public static final Companion Companion = new Companion();


    /**
     * Builds the query for the weather service.
     */
    public static final class Companion {

        private Companion() {

        }


        /**
         * Gets api weather key.
         *
         * @return the api weather key
         */
        public final String getAPI_WEATHER_KEY() {
            return API.API_WEATHER_KEY;
        }


        /**
         * Create a query string to connect with API
         *
         * @param latitude  the latitude
         * @param longitude the longitude
         * @return the string
         */
        public final String QUERY(double latitude, double longitude) {
            // Coordinates use Double's default string form with no URL encoding. Very small values
            // switch to exponent notation, e.g. 0.0001 becomes 1.0E-4.
            return "http://api.openweathermap.org/data/2.5/weather?lat=" + latitude + "&lon=" + longitude + "&APPID=" + getAPI_WEATHER_KEY();
        }

    }
}
