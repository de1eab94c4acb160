/*
 * A ViewPager that ignores touch input unless paging has been switched on. Both touch hooks pass
 * the event to normal ViewPager handling only when the flag is true, and otherwise report it
 * unconsumed. Paging starts off, so a new instance cannot be swiped until setPagingEnabled(true)
 * is called.
 */
package com.veldatra.adapter;

import androidx.viewpager.widget.ViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class NonSwipeableViewPager extends ViewPager {
    // Touches reach the pager only while paging is enabled.
    private Boolean pagingEnabled = Boolean.FALSE;

    public final void setPagingEnabled(boolean value) {
        this.pagingEnabled = value;
    }

    @Override
    public boolean onInterceptTouchEvent(@Nullable MotionEvent event) {
        if (Intrinsics.areEqual(this.pagingEnabled, true)) {
            return super.onInterceptTouchEvent(event);
        }
        // Returning false leaves the event to child views instead of starting a swipe.
        return false;
    }

    @Override
    public boolean onTouchEvent(@Nullable MotionEvent event) {
        if (Intrinsics.areEqual(this.pagingEnabled, true)) {
            return super.onTouchEvent(event);
        }
        // Returning false reports the touch as not handled.
        return false;
    }

    public NonSwipeableViewPager(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

}
