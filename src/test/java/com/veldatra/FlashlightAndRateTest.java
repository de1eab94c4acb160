/*
 * Robolectric tests of the flashlight page and the rating dialog, each starting the app settled
 * with a fix. The torch state is read from the shadow CameraManager for camera 0. SOS timing is
 * checked with AppDevice.await, which sleeps in real time and runs the main looper. The rating
 * tests register activities for the store and web links, make the app check that activities
 * resolve, and read the rate counter from the default shared preferences.
 */
package com.veldatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.veldatra.detail.FlashlightFragment;
import com.veldatra.dialog.RateDialog;
import com.veldatra.procompass.R;
import com.veldatra.util.RatePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FlashlightAndRateTest {

    /**
     * Reads the torch mode of camera 0, the camera that AppDevice.prepare adds with a flash.
     */
    private static boolean torch() {
        return shadowOf((CameraManager) AppDevice.app().getSystemService(Context.CAMERA_SERVICE)).getTorchMode("0");
    }

    /**
     * Returns the drawable resource that an ImageView currently shows, so state images can be
     * compared with R.drawable ids.
     */
    private static int image(FragmentActivity main, int id) {
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int visibility(FragmentActivity main, int id) {
        return main.findViewById(id).getVisibility();
    }

    /** Runs the main looper in real time until the torch is in that state, for two seconds at most. */
    private static boolean awaitTorch(boolean on) throws InterruptedException {
        return AppDevice.await(() -> torch() == on, 2000);
    }

    @Test
    public void switchTurnsTorchAndIndicatorsOnAndOff() throws Exception {
        FragmentActivity main = AppDevice.startSettled(true);
        // The old Camera API would hold the camera that the torch is switched on.
        assertEquals(0, AppDevice.DeviceCamera.held);
        // DeviceCamera counts opens minus releases of the old Camera API, and it stays at zero
        // while the torch is driven through CameraManager. A single click switches the torch, the
        // beam image, the body and switch drawables and the on/off labels together.
        main.findViewById(R.id.im_switch).performClick();
        assertTrue(torch());
        assertEquals(View.VISIBLE, visibility(main, R.id.im_light));
        assertEquals(R.drawable.bg_light_body_on, image(main, R.id.im_body));
        assertEquals(R.drawable.light_switch_on, image(main, R.id.im_switch));
        assertEquals(View.VISIBLE, visibility(main, R.id.tv_on));
        assertEquals(View.INVISIBLE, visibility(main, R.id.tv_off));

        main.findViewById(R.id.im_switch).performClick();
        assertFalse(torch());
        assertEquals(View.INVISIBLE, visibility(main, R.id.im_light));
        assertEquals(R.drawable.bg_light_body_off, image(main, R.id.im_body));
        assertEquals(R.drawable.light_switch_off, image(main, R.id.im_switch));
        assertEquals(View.VISIBLE, visibility(main, R.id.tv_off));
    }

    @Test
    public void sosBlinksTorchAndBeamUntilTappedAgainAndEndsOff() throws Exception {
        FragmentActivity main = AppDevice.startSettled(true);
        main.findViewById(R.id.tv_sos).performClick();
        // The switch image changes at once, before the first blink.
        assertEquals(R.drawable.light_switch_on, image(main, R.id.im_switch));
        assertTrue(awaitTorch(true));
        assertEquals(View.VISIBLE, visibility(main, R.id.im_light));
        // Seeing on, then off, then on again shows that the torch blinks rather than simply
        // staying on.
        assertTrue(awaitTorch(false));
        assertEquals(View.INVISIBLE, visibility(main, R.id.im_light));
        // The switch keeps showing its own state while the torch blinks.
        assertEquals(R.drawable.light_switch_on, image(main, R.id.im_switch));
        assertTrue(awaitTorch(true));

        // A second tap ends SOS: the switch shows off and the torch goes off. After 1.5 s more the
        // torch is still off, so no queued blink relights it.
        main.findViewById(R.id.tv_sos).performClick();
        assertEquals(R.drawable.light_switch_off, image(main, R.id.im_switch));
        assertTrue(awaitTorch(false));
        Thread.sleep(1500);
        AppDevice.idle(0);
        assertFalse(torch());
    }

    @Test
    public void pageLeftDuringSosFlashesNoMore() throws Exception {
        FragmentActivity main = AppDevice.startSettled(true);
        main.findViewById(R.id.tv_sos).performClick();
        assertTrue(awaitTorch(true));
        // Detaching the page mid-SOS must freeze the torch: whatever state it had is still there
        // 1.5 s later.
        main.getSupportFragmentManager().beginTransaction().detach(AppDevice.page(main, FlashlightFragment.class)).commitNow();
        boolean lit = torch();
        Thread.sleep(1500);
        AppDevice.idle(0);
        assertEquals(lit, torch());
    }

    /**
     * Makes ACTION_VIEW on exactly this uri resolve to a viewer activity, so starting that intent
     * succeeds while activities are being checked.
     */
    private static void registerViewer(String uri) {
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "viewer.app";
        viewer.activityInfo.name = "Viewer";
        shadowOf(AppDevice.app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), viewer);
    }

    /**
     * The back press must show the rating dialog and leave the activity running.
     */
    private static Dialog backShowsRateDialog(FragmentActivity main) {
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RateDialog);
        assertTrue(dialog.isShowing());
        assertFalse(main.isFinishing());
        return dialog;
    }

    @Test
    public void firstBackMarksRatedAndShowsStarsThatOpenTheStore() throws Exception {
        FragmentActivity main = AppDevice.startSettled(true);
        // With activity checking on, starting an intent that nothing resolves throws instead of
        // being recorded.
        shadowOf(AppDevice.app()).checkActivities(true);
        registerViewer("market://details?id=com.veldatra.procompass");
        Dialog dialog = backShowsRateDialog(main);
        assertTrue(RatePreferences.companion.isRated());
        // The stars come in one after another, each shown as the next one starts.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.imStart1).getVisibility());
        // Right after the dialog opens the first star is still hidden; one second of looper time
        // then shows the first four stars.
        AppDevice.idle(1000);
        for (int star : new int[]{R.id.imStart1, R.id.imStart2, R.id.imStart3, R.id.imStart4}) {
            assertEquals(View.VISIBLE, dialog.findViewById(star).getVisibility());
        }

        dialog.findViewById(R.id.loListStar).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("market://details?id=com.veldatra.procompass", shadowOf(main).getNextStartedActivity().getDataString());

        // Once rated, a back press finishes the activity, and the rate counter in preferences is
        // 1.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(AppDevice.app()).getInt("rate", 0));
    }

    @Test
    public void withoutStoreAppStarsOpenWebPageElseToast() throws Exception {
        FragmentActivity main = AppDevice.startSettled(true);
        shadowOf(AppDevice.app()).checkActivities(true);
        // Only the web link resolves here, so the stars fall back to it after the market link
        // fails.
        registerViewer("http://play.google.com/store/apps/details?id=com.veldatra.procompass");
        backShowsRateDialog(main).findViewById(R.id.loListStar).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=com.veldatra.procompass",
                shadowOf(main).getNextStartedActivity().getDataString());

        shadowOf(AppDevice.app().getPackageManager()).removeResolveInfosForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.veldatra.procompass")), "viewer.app");
        // Resetting the counter to 0 lets a back press show the dialog again; with no viewer left
        // for either link, the app shows a toast instead.
        PreferenceManager.getDefaultSharedPreferences(AppDevice.app()).edit().putInt("rate", 0).apply();
        backShowsRateDialog(main).findViewById(R.id.loListStar).performClick();
        assertEquals("unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapOutsideStarsClosesDialogAndOnlyOneCountsAsRated() throws Exception {
        FragmentActivity main = AppDevice.startSettled(true);
        Dialog dialog = backShowsRateDialog(main);
        // A tap outside the stars closes the dialog but keeps the activity running.
        dialog.findViewById(R.id.layoutContainer).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        // A counter of 2 is not reported as rated, whereas the 1 left by a back press is.
        PreferenceManager.getDefaultSharedPreferences(AppDevice.app()).edit().putInt("rate", 2).apply();
        assertFalse(RatePreferences.companion.isRated());
    }
}
