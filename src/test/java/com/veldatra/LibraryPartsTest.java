/*
 * Robolectric tests for three library pieces: the material ForegroundLinearLayout,
 * TextScaleTransition and FontCache. The layout helper builds a 100 by 100 layout with 10 px
 * padding from attribute sets, then measures, lays out and draws it, so the foreground's bounds
 * are set before a test reads them. The transition tests feed start and end values captured from a
 * real TextView into createAnimator and drive the returned animator by fraction. The font tests
 * check that a found typeface is reused and that a missing one is tried and logged again on each
 * call.
 */
package com.veldatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.transition.TransitionValues;

import com.google.android.material.internal.ForegroundLinearLayout;
import com.google.android.material.internal.TextScaleTransition;
import com.veldatra.procompass.R;
import com.veldatra.util.FontCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
    /**
     * Wrapping the application in AppTheme lets the views built below resolve themed attributes.
     */
    private final Context context = new ContextThemeWrapper(AppDevice.app(), R.style.AppTheme);

    /**
     * Gravity and insidePadding are passed as raw attribute strings, as a layout file would give
     * them.
     */
    private ForegroundLinearLayout layout(String gravity, String insidePadding) {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.foreground, "@drawable/ph_button")
                .addAttribute(android.R.attr.foregroundGravity, gravity)
                .addAttribute(R.attr.foregroundInsidePadding, insidePadding)
                .build();
        ForegroundLinearLayout layout = new ForegroundLinearLayout(context, attrs);
        // The padding of 10 on each side is what separates the insidePadding cases below.
        layout.setPadding(10, 10, 10, 10);
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 100, 100);
        // Drawing once makes the layout apply its gravity to the foreground, which sets the bounds
        // the tests compare.
        layout.draw(new Canvas());
        return layout;
    }

    @Test
    public void foregroundLinearLayoutPlacesItsForegroundByGravity() {
        ForegroundLinearLayout centred = layout("center", "true");
        Drawable foreground = centred.getForeground();
        assertNotNull(foreground);
        int size = foreground.getIntrinsicWidth();
        // Centred in the 100 px square, the foreground's top-left is 50 minus half its size; for a
        // 20 px drawable that is Rect(40, 40, 60, 60). Width is used for both axes, so this
        // expects a square drawable.
        assertEquals(new Rect(50 - size / 2, 50 - size / 2, 50 - size / 2 + size, 50 - size / 2 + size), foreground.getBounds());

        // With insidePadding "true" top|left lands at the layout's corner, and with "false" it
        // starts at the 10 px padding.
        assertEquals(new Rect(0, 0, size, size), layout("top|left", "true").getForeground().getBounds());
        assertEquals(new Rect(10, 10, 10 + size, 10 + size), layout("top|left", "false").getForeground().getBounds());
    }

    @Test
    public void foregroundLinearLayoutPassesItsStateOn() {
        ForegroundLinearLayout layout = layout("fill", "true");
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0xFF000000));
        // The empty state set is the fallback item, so the list matches any state.
        states.addState(new int[0], new ColorDrawable(0));
        layout.setForeground(states);
        layout.setPressed(true);
        // Pressing the layout must refresh the foreground's drawable state, which is why
        // state_pressed shows up in the list's state array.
        assertTrue(Arrays.stream(states.getState()).anyMatch(state -> state == android.R.attr.state_pressed));
    }

    private static TransitionValues capture(TextScaleTransition transition, View view, boolean start) {
        TransitionValues values = new TransitionValues();
        // The transition reads its values from this view, so it must be set before either capture
        // call.
        values.view = view;
        if (start) transition.captureStartValues(values);
        else transition.captureEndValues(values);
        return values;
    }

    @Test
    public void textScaleTransitionAnimatesTextViewScaleBetweenScenes() {
        TextScaleTransition transition = new TextScaleTransition();
        ViewGroup root = new FrameLayout(context);
        TextView text = new TextView(context);
        text.setScaleX(1f);
        TransitionValues start = capture(transition, text, true);
        // Only scaleX is changed between the captures, yet scaleY follows it below, so one
        // captured scale drives both axes.
        text.setScaleX(2f);
        TransitionValues end = capture(transition, text, false);

        ValueAnimator animator = (ValueAnimator) transition.createAnimator(root, start, end);
        animator.setCurrentFraction(0f);
        assertEquals(1f, text.getScaleY(), 0.001f);
        // At half-way the scale is 1 + (2 − 1) × 0.5 = 1.5 on both axes.
        animator.setCurrentFraction(0.5f);
        assertEquals(1.5f, text.getScaleX(), 0.001f);
        assertEquals(1.5f, text.getScaleY(), 0.001f);

        // Equal start and end scales, a view that is not a TextView, and a missing start value
        // each give no animator.
        assertNull(transition.createAnimator(root, end, end));
        View plain = new View(context);
        assertNull(transition.createAnimator(root, capture(transition, plain, true), capture(transition, plain, false)));
        assertNull(transition.createAnimator(root, null, end));
    }

    @Test
    public void fontCacheLoadsOnceAndRetriesMissingFiles() {
        // Both a null name and an empty name give null rather than a load attempt.
        assertNull(FontCache.getTypeface(context, null));
        assertNull(FontCache.getTypeface(context, ""));

        assertNotNull(FontCache.getTypeface(context, "test.ttf"));
        // Repeated calls with one name return the very same Typeface object, so it is loaded once
        // and cached.
        assertSame(FontCache.getTypeface(context, "test.ttf"), FontCache.getTypeface(context, "test.ttf"));

        // A name that fails to load is not cached as missing: each call tries again and logs
        // again, hence two log lines for two calls.
        assertNull(FontCache.getTypeface(context, "missing.ttf"));
        assertNull(FontCache.getTypeface(context, "missing.ttf"));
        long logged = ShadowLog.getLogsForTag(FontCache.getLogTag()).stream()
                .filter(log -> log.msg.startsWith("Could not get typeface 'missing.ttf'")).count();
        assertEquals(2, logged);
    }
}
