/*
 * Runs a piece of work only once a runtime permission is available. From Android M onwards,
 * missing permissions are requested first and the work is queued until the answer comes back. All
 * queued callables share one request code, so one granted result runs every queued callable,
 * whatever permission each one was waiting for. Exceptions thrown by callables are passed on
 * unchecked through rethrow.
 */
package com.veldatra.base;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Callable;

public class PermissionActivity extends AppCompatActivity {
    /**
     * This code is shared by every request, so results are matched to this activity's requests
     * only by its value.
     */
    private final int requestCode = 1;

    private final ArrayList<Callable<Void>> pendingCallables = new ArrayList<>();

    public final void requestPermissionThen(Callable<Void> callable, String permission) throws Exception {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(callable, "callable");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(permission, "permission");
        // Before M, permissions are granted at install time, so the callable runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && androidx.core.content.ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            this.pendingCallables.add(callable);
            ActivityCompat.requestPermissions(this, new String[]{permission}, this.requestCode);
        } else {
            callable.call();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // If a callable throws, the loop stops before the clear. The whole queue stays, including
        // callables that already ran.
        try {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(permissions, "permissions");
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(grantResults, "grantResults");
            // Only the first result is checked, since each request asks for one permission. Empty
            // results run nothing and keep the queue; a denial drops it.
            if (requestCode == this.requestCode && !(grantResults.length == 0)) {
                Iterator<Callable<Void>> iterator = this.pendingCallables.iterator();

                while (grantResults[0] == PackageManager.PERMISSION_GRANTED && iterator.hasNext()) {
                    Callable<Void> pendingCallable = iterator.next();
                    pendingCallable.call();
                }

                // Results with another request code skip this block and leave the queue intact.
                this.pendingCallables.clear();
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }

    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
