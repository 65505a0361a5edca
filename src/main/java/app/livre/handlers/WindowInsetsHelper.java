/*
 * Wraps two API 30 window calls: one lets content draw under the system bars, and the other lets a
 * swipe show hidden bars for a moment.
 */
package app.livre.handlers;

import android.view.Window;
import android.view.WindowInsetsController;

public abstract class WindowInsetsHelper {
    public static void disableDecorFitsSystemWindows(Window window) {
        window.setDecorFitsSystemWindows(false);
    }

    public static void setSwipeToShowBars(WindowInsetsController controller) {
        controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }
}
