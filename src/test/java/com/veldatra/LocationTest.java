/*
 * Robolectric tests for the location flow: asking for the fine-location permission, checking that
 * a provider is on, filling the location, address and map views two seconds after a fix, and
 * refreshing on a providers-changed broadcast. Device state comes from AppDevice.prepare and
 * startSettled and from shadows of the LocationManager and Application, which the tests change
 * between calls. LocationService is checked for which provider wins, for the permission rule and
 * for dropping its listener after one fix. MainActivity.requestPermissionThen and
 * AddressResolver's "unknow" fallback are covered at the end. The static helpers text and map are
 * shared with MapPageTest and WeatherTest.
 */
package com.veldatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.veldatra.activity.MainActivity;
import com.veldatra.detail.MapFragment;
import com.veldatra.geo.AddressResolver;
import com.veldatra.geo.LocationService;
import com.veldatra.procompass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    /**
     * Returns a TextView's text as a plain String, so callers can compare it with equals or match
     * it against a pattern.
     */
    static String text(FragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the page's field named googleMap through AppDevice.field, so tests can inspect the
     * camera that the page moves.
     */
    static GoogleMap map(Object page) throws Exception {
        return AppDevice.field(page, "googleMap");
    }

    private static LocationManager locations() {
        return (LocationManager) AppDevice.app().getSystemService(Context.LOCATION_SERVICE);
    }

    @Test
    public void grantedPermissionAndSettingsFillTheViewsTwoSecondsLater() throws Exception {
        AppDevice.prepare(true);
        // Denying the permission first makes startMain ask for it, which the next assertion
        // checks.
        shadowOf(AppDevice.app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        FragmentActivity main = AppDevice.startMain();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("", text(main, R.id.tvLocation));

        shadowOf(AppDevice.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The grant is reported by hand with request code 1, as the system would after the dialog.
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        // At 1900 ms the views are still blank; the extra 100 ms, 2000 ms in all, is when they
        // fill.
        AppDevice.idle(1900);
        assertEquals("", text(main, R.id.tvLocation));
        AppDevice.idle(100);
        // The fix 48.8584, 2.2945 in degrees, minutes and whole seconds: 0.8584 × 60 = 51.504
        // gives 51', and 0.504 × 60 ≈ 30.2 gives 30".
        assertEquals("48°51'30 N 2°17'40 E", text(main, R.id.tvLocation));
        assertEquals("48°51'30 N", text(main, R.id.tvLatDetail));
        assertEquals("2°17'40 E", text(main, R.id.tvLonDetail));
        assertEquals(AppDevice.ADDRESS, text(main, R.id.tvAddress));
        LatLng target = map(AppDevice.page(main, MapFragment.class)).getCameraPosition().target;
        assertEquals(AppDevice.LATITUDE, target.latitude, 0);
        assertEquals(AppDevice.LONGITUDE, target.longitude, 0);
        // The city label is filled by the weather fetch, so it can arrive later than the location
        // views and is waited for.
        WeatherTest.awaitText(main, R.id.tvCity, "Ile-de-France");
    }

    @Test
    public void settingsCheckWithLocationOffOpensLocationSettings() throws Exception {
        AppDevice.prepare(true);
        // With both providers off, startMain opens the location settings screen for result code
        // 1000 and fills nothing, even after three seconds.
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        FragmentActivity main = AppDevice.startMain();
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        assertEquals(1000, settings.requestCode);
        AppDevice.idle(3000);
        assertEquals("", text(main, R.id.tvLocation));
    }

    @Test
    public void providersChangedWithGpsOnRefreshesTheViews() throws Exception {
        // Started without a fix, so the location label is blank until the broadcast below.
        FragmentActivity main = AppDevice.startSettled(false);
        assertEquals("", text(main, R.id.tvLocation));

        shadowOf(locations()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, AppDevice.fix(LocationManager.NETWORK_PROVIDER, -33.8568, 151.2153));
        // The broadcast makes the app read the network fix just set; a southern latitude,
        // −33.8568, shows with S and no minus sign.
        main.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        AppDevice.idle(2000);
        assertEquals("33°51'24 S 151°12'55 E", text(main, R.id.tvLocation));
    }

    @Test
    public void locationServiceReadsNetworkFirstThenGpsOnlyWithPermission() throws Exception {
        AppDevice.prepare(false);
        Application app = AppDevice.app();
        // With only a GPS fix set, that fix is returned.
        shadowOf(locations()).setLastKnownLocation(LocationManager.GPS_PROVIDER, AppDevice.fix(LocationManager.GPS_PROVIDER, 10, 20));
        assertEquals(10, new LocationService(app).getLastLocation().getLatitude(), 0);

        // Once a network fix exists too, it wins over GPS: latitude 30, not 10.
        shadowOf(locations()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, AppDevice.fix(LocationManager.NETWORK_PROVIDER, 30, 40));
        assertEquals(30, new LocationService(app).getLastLocation().getLatitude(), 0);

        shadowOf(locations()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        // With the network fix cleared and both permissions denied, the GPS fix is not read and
        // the result is null.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        assertNull(new LocationService(app).getLastLocation());

        // With fine location granted but both providers off, the result is still null.
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertNull(new LocationService(app).getLastLocation());
    }

    @Test
    public void locationServiceListensOnlyUntilTheFirstFix() throws Exception {
        AppDevice.prepare(false);
        LocationService service = new LocationService(AppDevice.app());
        // Constructing the service registers it for location updates at once.
        assertTrue(shadowOf(locations()).getLocationUpdateListeners().contains(service));
        shadowOf(locations()).simulateLocation(AppDevice.fix(LocationManager.NETWORK_PROVIDER, 1, 2));
        // Idling the looper delivers the simulated fix, after which the service has removed
        // itself.
        AppDevice.idle(0);
        assertFalse(shadowOf(locations()).getLocationUpdateListeners().contains(service));
    }

    @Test
    public void permissionCallablesRunOnceAndOnlyAfterTheirGrant() throws Exception {
        AppDevice.prepare(true);
        MainActivity main = (MainActivity) AppDevice.startMain();
        AtomicInteger granted = new AtomicInteger();
        AtomicInteger asked = new AtomicInteger();
        // Fine location is already granted by prepare(true), so the callable runs at once.
        main.requestPermissionThen(() -> { granted.incrementAndGet(); return null; }, Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals(1, granted.get());
        Callable<Void> camera = () -> { asked.incrementAndGet(); return null; };
        main.requestPermissionThen(camera, Manifest.permission.CAMERA);
        // A denied result leaves the camera callable unrun.
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(0, asked.get());
        main.requestPermissionThen(camera, Manifest.permission.CAMERA);
        // After the second request is granted it runs exactly once, and the earlier location
        // callable is not run again.
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, asked.get());
        assertEquals(1, granted.get());
    }

    @Test
    public void addressResolverWithoutResultOrAreaSaysUnknow() throws Exception {
        AppDevice.prepare(false);
        AddressResolver resolver = new AddressResolver(AppDevice.app());
        // An empty list and a null list from the geocoder both give "unknow" for address and
        // state.
        for (List<Address> answer : Arrays.asList(Collections.<Address>emptyList(), null)) {
            AppDevice.DeviceGeocoder.addresses = answer;
            assertEquals("unknow", resolver.getAddress(new LatLng(1, 2)));
            assertEquals("unknow", resolver.getState(new LatLng(1, 2)));
        }
        // An address line with no administrative area yields that line as the address but "unknow"
        // as the state.
        Address atSea = new Address(Locale.US);
        atSea.setAddressLine(0, "North Sea");
        AppDevice.DeviceGeocoder.addresses = Collections.singletonList(atSea);
        assertEquals("North Sea", resolver.getAddress(new LatLng(1, 2)));
        assertEquals("unknow", resolver.getState(new LatLng(1, 2)));
    }
}
