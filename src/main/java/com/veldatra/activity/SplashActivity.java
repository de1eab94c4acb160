/*
 * Shows the splash screen and moves on to MainActivity after a fixed delay. onCreate sets the
 * layout, attaches TouchHelper to the window's root view and calls startSplash. startSplash hides
 * the system bars, starts a blinking animation on a view found through findCachedViewById and
 * posts a delayed runnable. When the runnable fires, it hands the navigation to
 * TouchHelper.perform, and the callback starts MainActivity and finishes the splash. onDestroy
 * removes the runnable if it has not run yet.
 */
package com.veldatra.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import common.touch.helper.TouchHelper;

import kotlin.jvm.internal.Intrinsics;

import com.veldatra.base.PermissionActivity;
import com.veldatra.ids.ViewIds;
import com.veldatra.procompass.R;

import java.util.HashMap;

public final class SplashActivity extends PermissionActivity {
    /**
     * The same handler and runnable are needed in onDestroy so the pending post can be removed.
     */
    private Handler handler;
    private Runnable navigateRunnable;
    /**
     * Created on first lookup and maps view ids to the views found for them.
     */
    private HashMap<Integer, View> viewCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        TouchHelper.getInstance().attachToView(this, getWindow().getDecorView());
        this.startSplash();
    }

    public final void startSplash() {
        View decorView;
        int visibility;
        // setNavigationBarColor and the immersive sticky flags are used only from API 21 onwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            Intrinsics.checkExpressionValueIsNotNull(window, "window");
            window.setNavigationBarColor(Color.parseColor("#152a44"));
            window = this.getWindow();
            Intrinsics.checkExpressionValueIsNotNull(window, "window");
            decorView = window.getDecorView();
            Intrinsics.checkExpressionValueIsNotNull(decorView, "window.decorView");
            visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            Window window = this.getWindow();
            Intrinsics.checkExpressionValueIsNotNull(window, "window");
            decorView = window.getDecorView();
            Intrinsics.checkExpressionValueIsNotNull(decorView, "window.decorView");
            visibility = 8;
        }

        decorView.setSystemUiVisibility(visibility);
        setContentView(R.layout.activity_splash);
        ImageView flashEffect = (ImageView) this.findCachedViewById(ViewIds.ic_flash_effect);
        Animation blink = AnimationUtils.loadAnimation(this, R.anim.blink);
        flashEffect.startAnimation(blink);
        // A handler created here is bound to the looper of the thread running onCreate, so the
        // runnable later runs on that same thread.
        this.handler = new Handler();
        this.navigateRunnable = new Runnable() {
            @Override
            public final void run() {
                TouchHelper.getInstance().perform(new TouchHelper.Callback() {
                    @Override
                    public final void onAction() {
                        SplashActivity.this.startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        // Finishing after starting MainActivity removes the splash from the back
                        // stack, so pressing back does not return to it.
                        SplashActivity.this.finish();
                    }
                });
            }
        };
        Handler handler = this.handler;
        if (handler != null) {
            // The runnable is posted with a delay of 4000 milliseconds, or four seconds.
            handler.postDelayed(this.navigateRunnable, 4000L);
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash early cancels the pending navigation.
        if (this.handler != null) {
            this.handler.removeCallbacks(this.navigateRunnable);
        }
        super.onDestroy();
    }

    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = this.viewCache.get(id);
        // A null result is stored too, but since get also returns null for it, that id is looked
        // up again on each call.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
