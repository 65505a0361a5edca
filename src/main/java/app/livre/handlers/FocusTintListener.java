package app.livre.handlers;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;

import com.fennevia.livre.PlayerActivity;

/** Realça o cursor da barra de progresso quando esta ganha o foco. */
public final class FocusTintListener implements View.OnFocusChangeListener {
    public final PlayerActivity activity;

    public FocusTintListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // When focused, the thumb is white and 1.5 times taller; otherwise it has the other tint and
        // scale 1.0.
        activity.seekBar.setThumbTintList(ColorStateList.valueOf(hasFocus ? Color.WHITE : -3885571));
        activity.seekBar.setScaleY(hasFocus ? 1.5f : 1.0f);
    }
}
