/*
 * Loads typefaces from the app's "fonts/" asset folder and keeps each in a static map keyed by
 * file name, so later requests for the same name reuse the loaded object. Each check, load and
 * lookup runs while holding the map's lock, so concurrent callers cannot load one file twice.
 * getTypeface is a static shortcut to the companion's loader.
 */
package com.veldatra.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;

/**
 * The type Font cache.
 */
public final class FontCache {

    private static final String logTag = "Info";

    /**
     * The constant companion.
     */
    public static final Companion companion = new Companion();

    /**
     * Shared by every caller; loadTypeface reads and writes it only inside a block synchronized on
     * this same map.
     */
    private static final HashMap<String, Typeface> typefaces = new HashMap<>();


    /**
     * The type Companion.
     */
    public static final class Companion {

        private Companion() {
        }

        /**
         * Loads a typeface from the fonts assets folder and caches it.
         *
         * @param context  the context
         * @param filename the file name
         * @return the typeface
         */
        public final Typeface loadTypeface(Context context, String filename) {

            // A null or empty name returns null without touching the cache.
            if (filename != null && filename.length() != 0) {
                synchronized (FontCache.getTypefaces()) {
                    if (!FontCache.getTypefaces().containsKey(filename)) {
                        try {
                            AssetManager assetManager = context.getAssets();
                            Typeface typeface = Typeface.createFromAsset(assetManager, "fonts/" + filename);

                            typefaces.put(filename, typeface);
                        } catch (Exception e) {
                            String tag = FontCache.getLogTag();
                            Log.e(tag, "Could not get typeface '" + filename + "' because " + e.getMessage());
                            return null;
                        }
                    }
                    // Reached after a hit or a fresh load.
                    Typeface cached = typefaces.get(filename);
                    if (cached != null) {
                        return cached;
                    } else {
                        throw new NullPointerException();
                    }
                }
            } else {
                return null;
            }
        }
    }

    /**
     * Gets typefaces.
     *
     * @return the typefaces
     */
    public static final HashMap<String, Typeface> getTypefaces() {
        return typefaces;
    }

    /**
     * Gets log tag.
     *
     * @return the log tag
     */
    public static final String getLogTag() {
        return logTag;
    }

    public static final Typeface getTypeface(Context context, String filename) {
        return companion.loadTypeface(context, filename);
    }
}
