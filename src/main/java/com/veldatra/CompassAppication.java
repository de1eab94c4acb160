/*
 * Keeps the application object in a static field as soon as the app starts, so code without a
 * Context can reach one through Companion. onCreate stores the context before RatePreferences is
 * initialised. After that, getAppContext returns it, and requireAppContext throws if it was never
 * set.
 */
package com.veldatra;

import android.app.Application;
import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.veldatra.util.RatePreferences;

public final class CompassAppication extends Application {

    private static Context appContext;

    public static final Companion Companion = new Companion(null);

    @Override
    public void onCreate() {
        super.onCreate();
        // The context is stored before the RatePreferences init call that follows.
        Companion.initContext(this);
        RatePreferences.companion.init();
    }

    public static final Context getAppContext() {
        return appContext;
    }

    public static final void setAppContext(Context context) {
        appContext = context;
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final Context requireAppContext() {
            Context context = CompassAppication.getAppContext();
            if (context != null) {
                return context;
            } else {
                // Throws a NullPointerException when onCreate has not yet stored the context.
                Intrinsics.throwNpe();
                throw null;
            }
        }

        /**
         * Only the first call stores a context; later calls leave it unchanged. The method
         * synchronises on the Companion instance.
         */
        public final synchronized void initContext(CompassAppication appication) {
            Intrinsics.checkParameterIsNotNull(appication, "appication");
            if (CompassAppication.getAppContext() == null) {
                CompassAppication.setAppContext(appication);
            }

        }
    }
}
