/*
 * Animates a view to the given scale over 120 ms when it gains focus, and back to normal size over
 * 120 ms when it loses focus.
 */
package app.livre.handlers;

import android.view.View;

public final class FocusScaleListener implements View.OnFocusChangeListener {
    public final float scale;

    public FocusScaleListener(float scale) {
        this.scale = scale;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        view.animate().scaleX(hasFocus ? this.scale : 1.0f).scaleY(hasFocus ? this.scale : 1.0f).setDuration(120L).start();
    }
}
