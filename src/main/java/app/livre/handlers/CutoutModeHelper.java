/*
 * Sets a window's display-cutout mode to the platform default; this field needs API level 28 or
 * later.
 */
package app.livre.handlers;

import android.view.WindowManager;

public abstract class CutoutModeHelper {
    public static void setDefaultCutoutMode(WindowManager.LayoutParams params) {
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
    }
}
