package com.veldatra;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.veldatra.procompass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Not a test: the README's start command. Starts the app from the launcher activity on a device
 * set up through Robolectric's shadows, waits past the splash and the first location fix, and
 * writes a PNG of each of the five pages to target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        FragmentActivity main = AppDevice.startSettled(true);
        // One reading from each compass sensor, as the device would send them.
        SensorManager sensors = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
        float[][] readings = {{0f, 0f, 9.81f}, {-22f, 0f, -42f}, {90f, 0f, 0f}};
        int[] types = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ORIENTATION};
        for (int i = 0; i < types.length; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(types[i])).setValues(readings[i]).build());
        }
        File dir = new File("target/screenshots");
        dir.mkdirs();
        int[] items = {R.id.nav_compass, R.id.nav_map, R.id.nav_weather, R.id.nav_location, R.id.nav_flashlight};
        String[] names = {"1-compass", "2-map", "3-weather", "4-local", "5-flashlight"};
        BottomNavigationView navigation = main.findViewById(R.id.bottomControlView);
        for (int i = 0; i < items.length; i++) {
            navigation.setSelectedItemId(items[i]);
            AppDevice.idle(1000);
            View root = main.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File(dir, names[i] + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + file.getAbsolutePath());
        }
    }
}
