package com.veldatra.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.veldatra.CompassAppication;

/**
 * The type Rate preferences.
 */
public final class RatePreferences {

    /**
     * Null until Companion.init() or setPrefs() assigns it; isRated and setRated throw
     * NullPointerException until then.
     */
    private static SharedPreferences prefs = null;


    public static final Companion companion = new Companion();

    /**
     * Gets the shared preferences.
     *
     * @return the shared preferences
     */
    public static final SharedPreferences getPrefs() {
        return prefs;
    }

    /**
     * Sets the shared preferences.
     *
     * @param preferences the shared preferences
     */
    public static final void setPrefs(SharedPreferences preferences) {
        prefs = preferences;
    }

    /**
     * Access to the stored rating flag.
     */
    public static final class Companion {

        private Companion() {
        }


        /**
         * Init.
         */
        public final synchronized void init() {
            prefs = PreferenceManager.getDefaultSharedPreferences(CompassAppication.Companion.requireAppContext());
        }


        /**
         * Is rated boolean.
         *
         * @return the boolean
         */
        public boolean isRated(){
            if (prefs != null) {
                // Stored as an int. A missing key reads as 0, and only exactly 1 counts as rated.
                return prefs.getInt("rate",0) ==1;
            } else {
                throw new NullPointerException();
            }
        }

        /**
         * Sets rated.
         */
        public void setRated(){
            if (prefs != null) {
                // apply() updates the in-memory value at once and writes to disk in the
                // background.
                prefs.edit().putInt("rate",1).apply();
            } else {
                throw new NullPointerException();
            }
        }
    }
}
