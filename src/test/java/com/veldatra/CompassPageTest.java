/*
 * Robolectric tests of the compass page. Each test starts the app settled with a location fix,
 * feeds sensor readings to the registered listeners through the shadow SensorManager, and checks
 * the dial, the horizontal strip and the texts. Where no getter exists, private view fields are
 * read by reflection. Clicks on the page's buttons are checked against the activities and dialogs
 * they start.
 */
package com.veldatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import com.veldatra.dialog.CalibrateDialog;
import com.veldatra.procompass.R;
import com.veldatra.widget.CompassViewHozirontal;
import com.veldatra.widget.CompassViewRound;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CompassPageTest {
    private FragmentActivity main;
    private SensorManager sensors;

    /**
     * Runs before every test, so each test gets a fresh activity that is past the splash and
     * already shows the first fix.
     */
    @Before
    public void start() throws Exception {
        main = AppDevice.startSettled(true);
        sensors = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Uses the default sensor of that type, which AppDevice.prepare registered; without that
     * registration getDefaultSensor would return null.
     */
    private void send(int type, float... values) {
        Sensor sensor = sensors.getDefaultSensor(type);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
    }

    /**
     * Widens any private numeric field, whether int or float, to float for the assertions.
     */
    static float field(Object target, String name) throws Exception {
        return AppDevice.<Number>field(target, name).floatValue();
    }

    private String text(int id) {
        return LocationTest.text(main, id);
    }

    @Test
    public void orientationTurnsDialAndShowsHeadingOnBothPages() throws Exception {
        CompassViewHozirontal strip = main.findViewById(R.id.mHorizontalCompass);
        send(Sensor.TYPE_ORIENTATION, 90f, 0f, 0f);
        // The first value of an orientation event is the azimuth, 90 here, which the dial takes as
        // its heading and both texts show as 90°E.
        assertEquals(90f, field(main.findViewById(R.id.mCustomCompass), "heading"), 0f);
        assertEquals("90°E", text(R.id.tvDirect));
        assertEquals("90°E", text(R.id.tvDirectionMap));
        // Until the filtered vectors can give a rotation matrix the strip stays put.
        assertEquals(0f, field(strip, "degrees"), 0f);

        // Device flat, its y axis pointing east: magnetic north lies along -x.
        for (int i = 0; i < 30; i++) {
            // The same flat-device readings are sent thirty times so that the filtered vectors
            // settle on them before the strip is checked.
            send(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
            send(Sensor.TYPE_MAGNETIC_FIELD, -22f, 0f, -42f);
        }
        // The strip moves only when an orientation event arrives, so one more is sent after the
        // vectors are ready.
        send(Sensor.TYPE_ORIENTATION, 90f, 0f, 0f);
        assertEquals(90f, field(strip, "degrees"), 0.5f);
    }

    @Test
    public void horizontalStripLabelsWrapAroundNorth() {
        CompassViewHozirontal strip = main.findViewById(R.id.mHorizontalCompass);
        // A range of 60 and a width of 600 give 10 px per degree, with heading 350 drawn at x =
        // 300.
        strip.setRangeDegrees(60);
        strip.setDegrees(350);
        strip.layout(0, 0, 600, 100);
        final List<String> labels = new ArrayList<>();
        final List<Float> positions = new ArrayList<>();
        // Only drawText is overridden, so the labels and their x positions are captured while the
        // lines and the marker go to the plain canvas.
        strip.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                labels.add(text);
                positions.add(x);
            }
        });
        // 320° to 20° is visible: 330 at the left, N (360 = 0) right of the centre.
        assertEquals(Arrays.asList("330", "N"), labels);
        // The label 330 is 20° left of 350, so it sits at 300 − 20 × 10 = 100; N is d = 360, 10°
        // to the right, so it sits at 300 + 100 = 400.
        assertEquals(100f, positions.get(0), 0.01f);
        assertEquals(400f, positions.get(1), 0.01f);
    }

    @Test
    public void magneticFieldShowsStrengthInMicrotesla() {
        // √(30² + 0² + 40²) = 50, so the field strength reads 50μT.
        send(Sensor.TYPE_MAGNETIC_FIELD, 30f, 0f, 40f);
        assertEquals("50μT", text(R.id.tvMagneticValue));
    }

    @Test
    public void accelerometerMovesDotAndTouchTiltsDialThenSpringsBack() throws Exception {
        CompassViewRound dial = main.findViewById(R.id.mCustomCompass);
        // A tilt with gravity partly along y moves the dial's smoothed y offset away from zero.
        send(Sensor.TYPE_ACCELEROMETER, 0f, 4.9f, 8.5f);
        assertNotEquals(0f, field(dial, "offsetYSmoothed"), 0f);

        long now = SystemClock.uptimeMillis();
        // A down at (10, 10) and then a move to (20, 20) tilt the dial; after the up, 1.5 s of
        // looper time lets it spring back to flat.
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 20f, 20f, 0));
        assertNotEquals(0f, field(dial, "rotateX"), 0f);
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 20f, 20f, 0));
        AppDevice.idle(1500);
        assertEquals(0f, field(dial, "rotateX"), 0.001f);
        assertEquals(0f, field(dial, "rotateY"), 0.001f);
    }

    @Test
    public void directionButtonTogglesTargetModeWithSeekBar() throws Exception {
        CompassViewRound dial = main.findViewById(R.id.mCustomCompass);
        SeekBar seekBar = main.findViewById(R.id.sbDirection);
        main.findViewById(R.id.btnDirection).performClick();
        assertTrue(dial.isDirection());
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvDirectionValue).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tvLocation).getVisibility());

        // Progress 200 becomes both the dial's target value and the text 200°SW.
        seekBar.setProgress(200);
        assertEquals("200°SW", text(R.id.tvDirectionValue));
        assertEquals(200f, field(dial, "stateValue"), 0f);

        main.findViewById(R.id.btnDirection).performClick();
        assertFalse(dial.isDirection());
        assertEquals(View.INVISIBLE, seekBar.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvLocation).getVisibility());
    }

    @Test
    public void locationButtonOpensMapsAppOnlyWhenOneIsInstalled() {
        // No activity resolves the geo intent yet, so the click starts nothing.
        main.findViewById(R.id.btnLocation).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        Intent geo = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + AppDevice.LATITUDE + "," + AppDevice.LONGITUDE))
                .setPackage("com.google.android.apps.maps");
        ResolveInfo mapsApp = new ResolveInfo();
        mapsApp.activityInfo = new ActivityInfo();
        mapsApp.activityInfo.packageName = "com.google.android.apps.maps";
        mapsApp.activityInfo.name = "MapsActivity";
        // The ResolveInfo is tied to this exact intent, with the fix's coordinates and the maps
        // package, so the app's intent must match it for the second click to go through.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(geo, mapsApp);
        main.findViewById(R.id.btnLocation).performClick();
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals("geo:" + AppDevice.LATITUDE + "," + AppDevice.LONGITUDE, sent.getDataString());
        assertEquals("com.google.android.apps.maps", sent.getPackage());
    }

    @Test
    public void calibrateButtonOpensDialogThatClosesOnTap() {
        main.findViewById(R.id.btnCalibrate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CalibrateDialog);
        assertTrue(dialog.isShowing());
        // A tap on the dialog's container dismisses the dialog.
        dialog.findViewById(R.id.layoutContainer).performClick();
        assertFalse(dialog.isShowing());
    }
}
