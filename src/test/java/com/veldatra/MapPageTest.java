/*
 * Robolectric tests for the map page and the local page on a settled main activity.
 * startSettled(true) leaves the device at the AppDevice fix, and startSettled(false) leaves it
 * with none. The tests press the pages' buttons and check the labels, the GoogleMap camera read
 * through LocationTest.map, the share chooser, the clipboard and toasts. The clock test also
 * removes the map page and checks that its clock thread stops.
 */
package com.veldatra;

import static com.veldatra.LocationTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.veldatra.detail.DetailFragment;
import com.veldatra.detail.MapFragment;
import com.veldatra.procompass.R;
import com.veldatra.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapPageTest {

    /**
     * Compares target and zoom exactly, with no tolerance, since the camera is only moved to set
     * values.
     */
    private static void assertCamera(GoogleMap map, double latitude, double longitude, float zoom) {
        CameraPosition camera = map.getCameraPosition();
        assertEquals(latitude, camera.target.latitude, 0);
        assertEquals(longitude, camera.target.longitude, 0);
        assertEquals(zoom, camera.zoom, 0);
    }

    @Test
    public void cameraTargetIsShownInDmsDecimalAndAddress() throws Exception {
        FragmentActivity main = AppDevice.startSettled(true);
        // The same camera target appears in degrees-minutes-seconds on two label pairs and in
        // decimal degrees with five places.
        assertEquals("48°51'30 N", text(main, R.id.tvLat));
        assertEquals("2°17'40 E", text(main, R.id.tvLon));
        assertEquals("48°51'30 N", text(main, R.id.tvLat3));
        assertEquals("2°17'40 E", text(main, R.id.tvLon3));
        assertEquals("48.85840", text(main, R.id.tvLat1));
        assertEquals("2.29450", text(main, R.id.tvLon1));
        assertEquals(AppDevice.ADDRESS, text(main, R.id.tvNameLocation));
    }

    @Test
    public void zoomMapTypeAndMyLocationMoveTheCamera() throws Exception {
        FragmentActivity main = AppDevice.startSettled(true);
        GoogleMap map = LocationTest.map(AppDevice.page(main, MapFragment.class));
        // The page opens at zoom 16; one zoom-in gives 17, and two zoom-outs then give 15.
        assertCamera(map, AppDevice.LATITUDE, AppDevice.LONGITUDE, 16);
        main.findViewById(R.id.imZoomIn).performClick();
        assertEquals(17, map.getCameraPosition().zoom, 0);
        main.findViewById(R.id.imZoomOut).performClick();
        main.findViewById(R.id.imZoomOut).performClick();
        assertEquals(15, map.getCameraPosition().zoom, 0);

        // Each press of the map mode button moves one step through this cycle, so four presses
        // starting from the normal type end back at it.
        int[] cycle = {GoogleMap.MAP_TYPE_HYBRID, GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_TERRAIN, GoogleMap.MAP_TYPE_NORMAL};
        for (int type : cycle) {
            main.findViewById(R.id.imMapMode).performClick();
            assertEquals(type, map.getMapType());
        }

        // Moving the camera updates the decimal labels: latitude 1 shows as "1.00000".
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(1, 2), 3));
        assertEquals("1.00000", text(main, R.id.tvLat1));
        // My-location recentres on the fix at zoom 16, replacing the zoom 3 set just above.
        main.findViewById(R.id.imMyLocaton).performClick();
        assertCamera(map, AppDevice.LATITUDE, AppDevice.LONGITUDE, 16);
    }

    @Test
    public void gridAndTitleButtonsToggle() throws Exception {
        FragmentActivity main = AppDevice.startSettled(true);
        GridView grid = main.findViewById(R.id.gridView);
        // The grid button flips showOnlyTarget on each press.
        main.findViewById(R.id.imGridMode).performClick();
        assertTrue(grid.getShowOnlyTarget());
        main.findViewById(R.id.imGridMode).performClick();
        assertFalse(grid.getShowOnlyTarget());

        // The title button toggles the location name between GONE and VISIBLE.
        main.findViewById(R.id.loShowTitle).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.tvNameLocation).getVisibility());
        main.findViewById(R.id.loShowTitle).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvNameLocation).getVisibility());
    }

    @Test
    public void shareSendsChooserWithMapsLinkFromDecimalLabels() throws Exception {
        FragmentActivity main = AppDevice.startSettled(true);
        // Share starts a chooser wrapping the share intent, whose link is built from the two
        // decimal labels joined by a comma.
        main.findViewById(R.id.imShareMap).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://www.google.com/maps/place/48.85840,2.29450", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void clockShowsLocalTimeGmtAndDay() throws Exception {
        FragmentActivity main = AppDevice.startSettled(true);
        // The clock fills its labels from a separate thread, so the test waits up to three seconds
        // for the GMT text.
        AppDevice.await(() -> !text(main, R.id.tvGmtTime).isEmpty(), 3000);
        assertTrue(text(main, R.id.tvLocalTime).matches("Local \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(text(main, R.id.tvGmtTime).matches("GMT \\d\\d:\\d\\d:\\d\\d"));
        // The day label is expected as three capital letters, a space, then two digits, a dot, two
        // digits, a dot and four digits.
        assertTrue(text(main, R.id.tvDay).matches("[A-Z]{3} \\d\\d\\.\\d\\d\\.\\d{4}"));

        MapFragment page = AppDevice.page(main, MapFragment.class);
        Thread clock = AppDevice.field(page, "clockThread");
        // Removing the page must end its clock thread; join waits at most two seconds before the
        // liveness check.
        main.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        clock.join(2000);
        assertFalse(clock.isAlive());
    }

    @Test
    public void localPageCentresAndCopiesLocationAndAddress() throws Exception {
        FragmentActivity main = AppDevice.startSettled(true);
        // The local page has its own map, separate from the map page's.
        GoogleMap map = LocationTest.map(AppDevice.page(main, DetailFragment.class));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(1, 2), 3));
        // Both map pages have a my-location button: this is the local page's.
        View localButton = AppDevice.page(main, DetailFragment.class).requireView().findViewById(R.id.imMyLocaton);
        localButton.performClick();
        // The local page recentres at zoom 13 rather than the map page's 16.
        assertCamera(map, AppDevice.LATITUDE, AppDevice.LONGITUDE, 13);

        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        main.findViewById(R.id.imCopyLocation).performClick();
        // The copied location joins the two DMS labels in this exact text, and each copy shows its
        // own toast.
        assertEquals("Latitude: 48°51'30 N; Lontitude: 2°17'40 E", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Location copied", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.imCopyAddress).performClick();
        assertEquals(AppDevice.ADDRESS, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Address copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void localPageWithEmptyFieldsCopiesNothing() throws Exception {
        // Without a fix the fields are empty, so neither copy button puts a clip on the clipboard
        // or shows a toast.
        FragmentActivity main = AppDevice.startSettled(false);
        main.findViewById(R.id.imCopyLocation).performClick();
        main.findViewById(R.id.imCopyAddress).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertFalse(clipboard.hasPrimaryClip());
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
