package com.veldatra;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Test helper: sets up the device the app expects through Robolectric's shadows (compass sensors,
 * a camera with a flash, location and geocoder) and starts the app from the manifest's launcher
 * activity, past the splash.
 */
public final class AppDevice {
    public static final double LATITUDE = 48.8584;
    public static final double LONGITUDE = 2.2945;
    public static final String ADDRESS = "5 Avenue Anatole France, Paris";

    private static weather.service.WeatherServer weather;

    private AppDevice() {
    }

    /** Starts the weather stand-in on a free loopback port and points the JVM's proxy at it. */
    public static void useWeatherService() throws java.io.IOException {
        if (weather == null) {
            weather = new weather.service.WeatherServer(0);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(weather.getPort()));
    }

    public static Application app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    /** Sensors, camera, permission; location providers on with a last known fix; an address. */
    public static void prepare(boolean withFix) throws java.io.IOException {
        useWeatherService();
        Application app = app();
        // Each test is a new process: the app's first-wins context starts empty and the app starts again.
        CompassAppication.setAppContext(null);
        app.onCreate();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        for (int type : new int[]{Sensor.TYPE_ORIENTATION, Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD}) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
        }
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", characteristics);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        if (withFix) {
            shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, LATITUDE, LONGITUDE));
        }
        Address address = new Address(Locale.US);
        address.setAddressLine(0, ADDRESS);
        address.setAdminArea("Ile-de-France");
        address.setLatitude(LATITUDE);
        address.setLongitude(LONGITUDE);
        DeviceGeocoder.addresses = Collections.singletonList(address);
    }

    /** A fix from this provider, taken now. */
    public static Location fix(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** Reads a private field of the app's code. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object target, String name) throws Exception {
        java.lang.reflect.Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(target);
    }

    /** Starts the launcher activity and returns it, shown. */
    public static Activity launch() throws Exception {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    /** Launches, waits past the splash and starts the activity that it opens. */
    public static FragmentActivity startMain() throws Exception {
        Activity splash = launch();
        idle(4000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends FragmentActivity> main = (Class<? extends FragmentActivity>) Class.forName(next.getComponent().getClassName());
        FragmentActivity activity = Robolectric.buildActivity(main, next).setup().get();
        idle(0);
        return activity;
    }

    /** Prepares the device, starts the app past the splash and waits out the 2 s before the first fix is shown. */
    public static FragmentActivity startSettled(boolean withFix) throws Exception {
        prepare(withFix);
        FragmentActivity main = startMain();
        idle(3000);
        return main;
    }

    /** Runs the main looper on for this many milliseconds. */
    public static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper();
    }

    /** The device's geocoder: every Geocoder answers with the addresses the test gives. */
    @Implements(android.location.Geocoder.class)
    public static class DeviceGeocoder {
        static List<Address> addresses = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses == null ? null : addresses.subList(0, Math.min(maxResults, addresses.size()));
        }

        @Resetter
        public static void reset() {
            addresses = Collections.emptyList();
        }
    }

    /** The device's camera, which counts how often the old Camera API holds it. */
    @Implements(android.hardware.Camera.class)
    public static class DeviceCamera extends org.robolectric.shadows.ShadowCamera {
        static int held;

        @Implementation
        protected static android.hardware.Camera open() {
            held++;
            return org.robolectric.shadows.ShadowCamera.open();
        }

        @Implementation
        protected void release() {
            held--;
            super.release();
        }

        @Resetter
        public static void reset() {
            held = 0;
        }
    }

    /** Runs the main looper in real time until the condition holds, for this many milliseconds at most. */
    public static boolean await(java.util.function.BooleanSupplier condition, long millis) throws InterruptedException {
        for (long waited = 0; !condition.getAsBoolean() && waited < millis; waited += 20) {
            Thread.sleep(20);
            idle(0);
        }
        return condition.getAsBoolean();
    }

    public static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }
}
