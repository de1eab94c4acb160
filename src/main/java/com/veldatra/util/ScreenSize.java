package com.veldatra.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * The type Screen size.
 */
public final class ScreenSize {

    private ScreenSize() {
    }

    /**
     * Gets the display size in pixels, width in x and height in y.
     *
     * @param context the context
     * @return the point
     */
    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
