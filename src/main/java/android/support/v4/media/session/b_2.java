package android.support.v4.media.session;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import app.livre.handlers.FocusScaleListener;

/** View helpers for screens built in code. Sizes are in dp (text in sp), colours are ARGB ints. */
public final class b_2 {
    private b_2() {
    }

    /** dp to pixels, rounded. */
    public static int x(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** A text view of the given size, colour and weight. */
    public static TextView a0(Context context, String text, int sp, int color, boolean bold) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(sp);
        view.setTextColor(color);
        if (bold) view.setTypeface(Typeface.DEFAULT_BOLD);
        return view;
    }

    /** A focusable button: light text on a rounded background that lights up when focused. */
    public static TextView P(Context context, String text) {
        TextView button = a0(context, text, 16, -723465, true);
        // A disabled button has dim text.
        button.setTextColor(new ColorStateList(new int[][]{new int[]{-android.R.attr.state_enabled}, new int[0]}, new int[]{-10000537, -723465}));
        button.setGravity(Gravity.CENTER);
        // The view's own minimum: a single-line button (setSingleLine replaces setMinHeight) keeps it too.
        button.setMinimumHeight(x(context, 48));
        button.setPadding(x(context, 22), 0, x(context, 22), 0);
        button.setBackground(Z(context, -14409672, -12303259, 24));
        button.setFocusable(true);
        button.setClickable(true);
        J(button, 1.04f);
        return button;
    }

    /** A rounded background whose focused state is lighter, with a white border. */
    public static Drawable Z(Context context, int fill, int stroke, int radiusDp) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_focused}, S(context, fill == 0 ? -13882324 : fill, -1, radiusDp));
        states.addState(new int[0], S(context, fill, stroke, radiusDp));
        return states;
    }

    /** A plain rounded background; a stroke of 0 draws no border. */
    public static Drawable S(Context context, int fill, int stroke, int radiusDp) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(fill);
        shape.setCornerRadius(x(context, radiusDp));
        if (stroke != 0) shape.setStroke(x(context, 2), stroke);
        return shape;
    }

    /** Grows the view to scale while it has focus. */
    public static void J(View view, float scale) {
        view.setOnFocusChangeListener(new FocusScaleListener(scale));
    }

    /** A large screen is a TV. */
    public static boolean L(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
