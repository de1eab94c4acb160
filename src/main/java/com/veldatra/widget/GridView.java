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

/**
 * Draws the ic_target bitmap as one square cell centered in the view, with an optional grid of
 * lines aligned to that cell's edges.
 */
public final class GridView extends View {
    private boolean showOnlyTarget;
    private Bitmap bitmap;
    private final Rect gridRect = new Rect();
    private Paint paint;

    public GridView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Invalidating is what makes the change visible, by forcing onDraw to run again.
     */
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
        // Before layout there is no size to center on, so nothing is drawn and nothing is loaded
        // yet.
        if (width <= 0 || height <= 0) return;
        // Integer division, so 1080 px wide gives 216 px cells, and widths under 5 give 0.
        int cellSize = width / 5;
        // The bitmap and paint are created once, on the first sized draw, and reused after that.
        if (this.bitmap == null) {
            Context context = this.getContext();
            this.bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_target);
            this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Paint paint = this.paint;
            if (paint == null) {
                throw new NullPointerException();
            }
            paint.setStyle(Paint.Style.STROKE);
            Paint paint2 = this.paint;
            if (paint2 == null) {
                throw new NullPointerException();
            }
            paint2.setColor(Color.parseColor("#0a0a0a"));
            Paint paint3 = this.paint;
            if (paint3 == null) {
                throw new NullPointerException();
            }
            paint3.setStrokeWidth(2.0f);
        }
        // For 1080x1920 with 216 px cells, the target square starts at (432, 852).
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
            float lineX = x;
            float lineBottom = height;
            Paint paint = this.paint;
            if (paint == null) {
                throw new NullPointerException();
            }
            canvas.drawLine(lineX, 0.0f, lineX, lineBottom, paint);
        }
        // This loop advances left itself, so left no longer marks the square after this point.
        while (left <= width) {
            float lineX = left;
            float lineBottom = height;
            Paint paint = this.paint;
            if (paint == null) {
                throw new NullPointerException();
            }
            canvas.drawLine(lineX, 0.0f, lineX, lineBottom, paint);
            left += cellSize;
        }
        // Horizontal lines, first upwards from the target square, then downwards.
        for (int y = top; y >= 0; y -= cellSize) {
            float lineY = y;
            float lineRight = width;
            Paint paint = this.paint;
            if (paint == null) {
                throw new NullPointerException();
            }
            canvas.drawLine(0.0f, lineY, lineRight, lineY, paint);
        }
        while (top <= height) {
            float lineY = top;
            float lineRight = width;
            Paint paint = this.paint;
            if (paint == null) {
                throw new NullPointerException();
            }
            canvas.drawLine(0.0f, lineY, lineRight, lineY, paint);
            top += cellSize;
        }
    }
}
