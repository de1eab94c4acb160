/*
 * Draws a scrolling compass tape. The setters store a heading, a span, colours or the marker flag
 * and then call invalidate, and onDraw rebuilds the whole strip from those fields on each pass.
 * The three paints are built once in the constructor, scaled by screen density, and only their
 * colours change afterwards.
 */
package com.veldatra.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal compass strip: the heading sits at the centre and rangeDegrees span the width, with a
 * tick every 5°, a longer one every 15° and a label every 30° (N, E, S, W at the cardinal points,
 * the degrees elsewhere), wrapping at 360.
 */
public class CompassViewHozirontal extends View {

    private final Paint linePaint;
    private final Paint textPaint;
    private final Paint markerPaint;
    /**
     * The heading is kept as given, not wrapped to 0–360; onDraw wraps only the labels and the
     * tick kinds.
     */
    private float degrees;
    private float rangeDegrees = 180;
    private boolean showMarker = true;

    public CompassViewHozirontal(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompassViewHozirontal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stroke width and text size are multiplied by density, so the line is 2 dp wide and the
        // text 12 dp high on any screen.
        float density = getResources().getDisplayMetrics().density;
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(Color.WHITE);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markerPaint.setStyle(Paint.Style.FILL);
        markerPaint.setColor(Color.RED);
    }

    /**
     * Centres the strip on this heading, in degrees.
     */
    public void setDegrees(float degrees) {
        this.degrees = degrees;
        invalidate();
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setShowMarker(boolean showMarker) {
        this.showMarker = showMarker;
        invalidate();
    }

    /**
     * How many degrees the whole width spans.
     */
    public void setRangeDegrees(float rangeDegrees) {
        this.rangeDegrees = rangeDegrees;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // There is nothing to draw before layout gives the view a size, and a span of zero or less
        // would make pixelsPerDegree infinite or negative.
        if (width <= 0 || height <= 0 || rangeDegrees <= 0) return;
        // Example: a width of 600 and a range of 60 give 10 px per degree, with the centre at x =
        // 300.
        float pixelsPerDegree = width / rangeDegrees;
        float centre = width / 2f;
        float textY = height - textPaint.descent();
        // Every multiple of 5 inside the visible range, from the left edge to the right edge.
        int first = (int) Math.ceil((degrees - rangeDegrees / 2) / 5) * 5;
        // For heading 350 and range 60 the left edge is 320, so first = ceil(64) × 5 = 320, and
        // the loop runs up to 380 inclusive.
        for (int d = first; d <= degrees + rangeDegrees / 2; d += 5) {
            // With those numbers, d = 330 lands at 300 + (330 − 350) × 10 = 100.
            float x = centre + (d - degrees) * pixelsPerDegree;
            // Java's % keeps the sign of its operand, so adding 360 before the second % maps d =
            // −20 to 340 and d = 380 to 20.
            int heading = ((d % 360) + 360) % 360;
            float tick = heading % 15 == 0 ? height / 2f : height / 4f;
            canvas.drawLine(x, 0, x, tick, linePaint);
            if (heading % 30 == 0) {
                canvas.drawText(label(heading), x, textY, textPaint);
            }
        }
        if (showMarker) {
            // A downward triangle at the centre marks the current heading; it runs from the top
            // edge to half height and is height/3 wide.
            Path marker = new Path();
            marker.moveTo(centre, height / 2f);
            marker.lineTo(centre - height / 6f, 0);
            marker.lineTo(centre + height / 6f, 0);
            marker.close();
            canvas.drawPath(marker, markerPaint);
        }
    }

    /**
     * Only the exact cardinal headings get letters; every other multiple of 30 is shown as its
     * number.
     */
    private static String label(int heading) {
        switch (heading) {
            case 0:
                return "N";
            case 90:
                return "E";
            case 180:
                return "S";
            case 270:
                return "W";
            default:
                return String.valueOf(heading);
        }
    }
}
