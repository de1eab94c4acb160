/*
 * Robolectric tests for app start and page switching. The launcher splash finishes after more than
 * three and at most four seconds and starts MainActivity. MainActivity's pager is expected to hold
 * five resumed pages in a fixed order, and the bottom navigation items select pages by index.
 * NonSwipeableViewPager ignores touches until paging is enabled, and a splash destroyed before its
 * delay starts nothing.
 */
package com.veldatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.veldatra.adapter.NonSwipeableViewPager;

import com.veldatra.activity.MainActivity;
import com.veldatra.activity.SplashActivity;
import com.veldatra.detail.CompassFragment;
import com.veldatra.detail.DetailFragment;
import com.veldatra.detail.FlashlightFragment;
import com.veldatra.detail.MapFragment;
import com.veldatra.detail.WeatherFragment;
import com.veldatra.procompass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsSplashThenOpensMainWithFivePagesAndFinishes() throws Exception {
        AppDevice.prepare(true);
        Activity splash = AppDevice.launch();
        // At three seconds the splash is still up; by four it is finishing and has started
        // MainActivity.
        AppDevice.idle(3000);
        assertFalse(splash.isFinishing());

        AppDevice.idle(1000);
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Main is built from the exact intent the splash started, as the system would launch it.
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        AppDevice.idle(0);
        ViewPager pager = main.findViewById(R.id.mNonViewpager);
        assertEquals(5, pager.getAdapter().getCount());
        Class<?>[] order = {CompassFragment.class, MapFragment.class, WeatherFragment.class, DetailFragment.class, FlashlightFragment.class};
        for (int i = 0; i < order.length; i++) {
            // instantiateItem returns the page already held for each position, so its class and
            // resumed state can be checked.
            Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, i);
            assertTrue(order[i].isInstance(page));
            assertTrue(page.isResumed());
        }
    }

    @Test
    public void bottomNavigationSwitchesPagesAndSwipesDoNotUntilEnabled() throws Exception {
        FragmentActivity main = AppDevice.startSettled(true);
        NonSwipeableViewPager pager = main.findViewById(R.id.mNonViewpager);
        BottomNavigationView navigation = main.findViewById(R.id.bottomControlView);
        // Each navigation item maps to a page index; the last entry brings the pager back to the
        // first page.
        int[] items = {R.id.nav_map, R.id.nav_weather, R.id.nav_location, R.id.nav_flashlight, R.id.nav_compass};
        int[] pages = {1, 2, 3, 4, 0};
        for (int i = 0; i < items.length; i++) {
            navigation.setSelectedItemId(items[i]);
            assertEquals(pages[i], pager.getCurrentItem());
        }

        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300f, 200f, 0);
        // While paging is disabled a down event is neither handled nor intercepted.
        assertFalse(pager.onTouchEvent(down));
        assertFalse(pager.onInterceptTouchEvent(down));
        pager.setPagingEnabled(true);
        // Enabling paging makes the pager handle touches itself.
        assertTrue(pager.onTouchEvent(down));
        // A touch that starts on a page still goes to the page's views.
        assertFalse(pager.onInterceptTouchEvent(down));
    }

    @Test
    public void splashLeftEarlyOpensNothing() throws Exception {
        AppDevice.prepare(true);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        AppDevice.idle(1000);
        // Destroying the splash after one second, before its delay ends, cancels the switch, so
        // nothing starts even after three more seconds.
        splash.pause().stop().destroy();
        AppDevice.idle(3000);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
