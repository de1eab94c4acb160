package com.veldatra.util;

/**
 * The type Unit converter.
 */
public final class UnitConverter {

    public static final Companion companion = new Companion();

    public static final class Companion {

        private Companion() {

        }

        /**
         * Converts miles to km in less precise.
         *
         * @param miles value
         * @return the double
         */
        public final double milesToKm(double miles) {
            return miles * 1.60934;
        }

        /**
         * Converts miles to km in precise way.
         *
         * @param miles value
         * @return the double
         */
        public final double milesToKmPrecise(double miles) {
            // 1.609344 is the exact international mile. milesToKm's 1.60934 is about 0.00025%
            // lower: 100 miles gives 160.934 instead of 160.9344.
            return miles * 1.609344;
        }
    }
}
