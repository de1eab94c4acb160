/*
 * Draws a target image centred in a square one fifth of the view's width, then, unless a flag is
 * set, overlays a grid of dark lines aligned to that square's edges. Setting or toggling the flag
 * requests a redraw. The image and the line paint are created on the first draw at a positive
 * size.
 */
package com.veldatra.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.veldatra.procompass.R;

public final class GridView extends View {
    /**
     * When true, onDraw stops after the target image and draws no grid lines.
     */
    private boolean showOnlyTarget;
    private Bitmap bitmap;
    private final Rect gridRect = new Rect();
    private Paint paint;

    public GridView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public final void setShowOnlyTarget(boolean showOnlyTarget) {
        this.showOnlyTarget = showOnlyTarget;
        this.invalidate();
    }

    public final void toggleShowOnlyTarget() {
        this.showOnlyTarget = !this.showOnlyTarget;
        this.invalidate();
    }

    public final boolean getShowOnlyTarget() {
        return this.showOnlyTarget;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();
        if (width <= 0 || height <= 0) return;
        // For a width of 500, cellSize is 100 and the square starts at left (500 - 100) / 2 = 200.
        int cellSize = width / 5;
        // Loaded once. The paint created here is only read by the grid-line loops.
        if (this.bitmap == null) {
            Context context = this.getContext();
            this.bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_target);
            this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setColor(Color.parseColor("#0a0a0a"));
            this.paint.setStrokeWidth(2.0f);
        }
        int left = (width - cellSize) / 2;
        int top = (height - cellSize) / 2;
        this.gridRect.set(left, top, left + cellSize, top + cellSize);
        Bitmap bitmap = this.bitmap;
        if (bitmap == null) {
            throw new NullPointerException();
        }
        // A null source rect scales the whole bitmap into gridRect.
        canvas.drawBitmap(bitmap, null, this.gridRect, null);
        // A zero cell size would never advance the grid loops below.
        if (this.showOnlyTarget || cellSize <= 0) {
            return;
        }
        // Vertical lines, first leftwards from the target square, then rightwards.
        for (int x = left; x >= 0; x -= cellSize) {
            canvas.drawLine(x, 0.0f, x, height, this.paint);
        }
        while (left <= width) {
            canvas.drawLine(left, 0.0f, left, height, this.paint);
            left += cellSize;
        }
        // Horizontal lines, first upwards from the target square, then downwards.
        for (int y = top; y >= 0; y -= cellSize) {
            canvas.drawLine(0.0f, y, width, y, this.paint);
        }
        // Rows use the width-derived cellSize too, so the cells stay square whatever the height.
        while (top <= height) {
            canvas.drawLine(0.0f, top, width, top, this.paint);
            top += cellSize;
        }
    }
}
