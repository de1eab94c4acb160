/*
 * Stand-in for the app's ad and click helper library, whose ad service can't be had here. It shows
 * no ads: attachToView keeps nothing, and perform runs the callback's action at once.
 */
package common.touch.helper;

import android.app.Activity;
import android.view.View;

public final class TouchHelper {

    private static final TouchHelper INSTANCE = new TouchHelper();

    public interface Callback {
        void onAction();
    }

    public static TouchHelper getInstance() {
        return INSTANCE;
    }

    public void attachToView(Activity activity, View view) {
    }

    public void perform(Callback callback) {
        callback.onAction();
    }
}
