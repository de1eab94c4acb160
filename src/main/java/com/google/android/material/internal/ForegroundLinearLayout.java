/*
 * Draws a single Drawable on top of a linear layout's children and keeps that drawable's bounds,
 * state, hotspot and animation callbacks tied to this view. The constructor reads the foreground,
 * its gravity and the padding flag from XML attributes, and setForeground and setForegroundGravity
 * can change them later. Layout and size changes only raise the boundsChanged flag. The next draw
 * uses that flag to recompute the drawable's bounds once, then draws the foreground after the
 * children.
 */
package com.google.android.material.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.R;

/**
 * A LinearLayout that can display a {@link Drawable} "foreground".
 */
public class ForegroundLinearLayout extends LinearLayoutCompat {

  /**
   * Null when no foreground is set; every drawable-related override checks for null before
   * touching it.
   */
  private Drawable foreground;

  /**
   * Both rectangles are reused on each bounds recomputation in draw, so drawing allocates no new
   * Rect.
   */
  private final Rect selfBounds = new Rect();
  private final Rect contentBounds = new Rect();

  private int foregroundGravity = Gravity.FILL;

  /**
   * When true, draw places the foreground over the whole view; when false, it places it inside the
   * padding.
   */
  protected boolean foregroundInsidePadding = true;

  /**
   * Raised by onLayout or onSizeChanged and cleared in draw, so bounds are recomputed only after
   * the geometry has changed.
   */
  boolean boundsChanged = false;

  public ForegroundLinearLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ForegroundLinearLayout(
      Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    TypedArray a =
        ThemeEnforcement.obtainStyledAttributes(context, attrs, R.styleable.ForegroundLinearLayout, defStyleAttr, 0);

    // The field's current value, FILL, is the fallback when the attribute is absent.
    foregroundGravity = a.getInt(R.styleable.ForegroundLinearLayout_android_foregroundGravity, foregroundGravity);

    Drawable d = a.getDrawable(R.styleable.ForegroundLinearLayout_android_foreground);
    if (d != null) {
      setForeground(d);
    }

    foregroundInsidePadding = a.getBoolean(
            R.styleable.ForegroundLinearLayout_foregroundInsidePadding, true);

    // The TypedArray must be released after its last read; nothing may be read from it after this
    // call.
    a.recycle();
  }

  @Override
  public void draw(Canvas canvas) {
    // The children draw first, so the foreground ends up on top of them.
    super.draw(canvas);

    final Drawable foreground = this.foreground;
    if (foreground != null) {
      if (boundsChanged) {
        boundsChanged = false;
        final Rect selfBounds = this.selfBounds;
        final Rect contentBounds = this.contentBounds;
        // The width and height come from the view's own edges, so the rectangles are in local
        // coordinates starting at 0,0.
        final int w = getRight() - getLeft();
        final int h = getBottom() - getTop();

        if (foregroundInsidePadding) {
          selfBounds.set(0, 0, w, h);
        } else {
          selfBounds.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        }

        // This fits the drawable's intrinsic size into selfBounds using the gravity. For example,
        // with selfBounds 0,0,100,50 and a 24x24 drawable, FILL gives 0,0,100,50 and CENTER gives
        // 38,13,62,37.
        Gravity.apply(foregroundGravity, foreground.getIntrinsicWidth(), foreground.getIntrinsicHeight(), selfBounds, contentBounds);
        foreground.setBounds(contentBounds);
      }
      foreground.draw(canvas);
    }
  }

  /**
   * setHotspot exists only from API 21, which is why this override targets that level; it forwards
   * the touch point to the foreground as well.
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  @Override
  public void drawableHotspotChanged(float x, float y) {
    super.drawableHotspotChanged(x, y);
    if (foreground != null) {
      foreground.setHotspot(x, y);
    }
  }

  @Override
  protected void drawableStateChanged() {
    super.drawableStateChanged();
    // Pushes the view's current state set, such as pressed or focused, into the foreground so a
    // stateful drawable shows the matching look.
    if (foreground != null && foreground.isStateful()) {
      foreground.setState(getDrawableState());
    }
  }

  @Override
  public Drawable getForeground() {
    return foreground;
  }

  @Override
  public int getForegroundGravity() {
    return foregroundGravity;
  }

  @Override
  public void jumpDrawablesToCurrentState() {
    super.jumpDrawablesToCurrentState();
    // Makes the foreground skip any running state-change animation, as the children's drawables
    // do.
    if (foreground != null) {
      foreground.jumpToCurrentState();
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    // Using OR keeps a true value already set by onSizeChanged when this layout pass reports no
    // change.
    boundsChanged |= changed;
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    boundsChanged = true;
  }

  /**
   * Supply a {@link Drawable} that is to be rendered on top of all of the child views in the frame.
   *
   * @param drawable The {@link Drawable} to be drawn on top of the children.
   */
  @Override
  public void setForeground(Drawable drawable) {
    // Setting the same instance again is a no-op, so no callbacks are re-registered and no
    // relayout is triggered.
    if (foreground != drawable) {
      if (foreground != null) {
        // Detaching the old drawable stops it from invalidating or scheduling work on this view
        // once it has been replaced.
        foreground.setCallback(null);
        unscheduleDrawable(foreground);
      }

      foreground = drawable;

      if (drawable != null) {
        // A ViewGroup normally skips its own draw, and the foreground is painted only from draw,
        // so drawing must be enabled.
        setWillNotDraw(false);
        drawable.setCallback(this);
        if (drawable.isStateful()) {
          drawable.setState(getDrawableState());
        }
        if (foregroundGravity == Gravity.FILL) {
          Rect padding = new Rect();
          drawable.getPadding(padding);
        }
      } else {
        setWillNotDraw(true);
      }
      requestLayout();
      invalidate();
    }
  }

  /**
   * Describes how the foreground is positioned. Defaults to FILL.
   *
   * @param gravity See {@link Gravity}
   */
  @Override
  public void setForegroundGravity(int gravity) {
    if (foregroundGravity != gravity) {
      // Missing axes are filled with defaults. For example, CENTER_VERTICAL alone becomes
      // CENTER_VERTICAL|START, and 0 becomes START|TOP.
      if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
        gravity |= Gravity.START;
      }

      if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
        gravity |= Gravity.TOP;
      }

      foregroundGravity = gravity;

      if (foregroundGravity == Gravity.FILL && foreground != null) {
        Rect padding = new Rect();
        foreground.getPadding(padding);
      }

      requestLayout();
    }
  }

  @Override
  protected boolean verifyDrawable(Drawable who) {
    // Accepting the foreground lets its invalidateSelf and scheduled frames reach this view.
    return super.verifyDrawable(who) || (who == foreground);
  }
}
