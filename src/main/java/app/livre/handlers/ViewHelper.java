/*
 * Builds styled views for screens laid out in code. dp converts sizes, and text makes labels.
 * button layers the text helper with a state-dependent text colour, the shared focus background
 * and a focus-scale listener. focusBackground composes two roundedBackground shapes into a state
 * list, so every focusable control gets the same focused look. isLargeScreen reads the UI mode.
 */
package app.livre.handlers;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** View helpers for screens built in code. Sizes are in dp (text in sp), colours are ARGB ints. */
public final class ViewHelper {
    private ViewHelper() {
    }

    /** dp to pixels, rounded. */
    public static int dp(Context context, int dp) {
        // Scales by the display density and rounds: at density 2.0, 24 dp gives 48 px; at 1.5, 13
        // dp gives 19.5, which rounds to 20.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** A text view of the given size, colour and weight. */
    public static TextView text(Context context, String text, int sp, int color, boolean bold) {
        TextView view = new TextView(context);
        view.setText(text);
        // The one-argument setTextSize takes scaled pixels, so sp follows the user's font scale.
        view.setTextSize(sp);
        view.setTextColor(color);
        if (bold) view.setTypeface(Typeface.DEFAULT_BOLD);
        return view;
    }

    /** A focusable button: light text on a rounded background that lights up when focused. */
    public static TextView button(Context context, String text) {
        TextView button = text(context, text, 16, -723465, true);
        // A disabled button has dim text.
        button.setTextColor(new ColorStateList(new int[][]{new int[]{-android.R.attr.state_enabled}, new int[0]}, new int[]{-10000537, -723465}));
        button.setGravity(Gravity.CENTER);
        // The view's own minimum: a single-line button (setSingleLine replaces setMinHeight) keeps it too.
        button.setMinimumHeight(dp(context, 48));
        button.setPadding(dp(context, 22), 0, dp(context, 22), 0);
        button.setBackground(focusBackground(context, -14409672, -12303259, 24));
        button.setFocusable(true);
        button.setClickable(true);
        scaleOnFocus(button, 1.04f);
        return button;
    }

    /** A rounded background whose focused state is lighter, with a white border. */
    public static Drawable focusBackground(Context context, int fill, int stroke, int radiusDp) {
        StateListDrawable states = new StateListDrawable();
        // The focused state is added first because a StateListDrawable picks the first matching
        // set, and the empty set matches everything. A fill of 0 (fully transparent) gets a fixed
        // fill when focused, so transparent controls still show focus.
        states.addState(new int[]{android.R.attr.state_focused}, roundedBackground(context, fill == 0 ? -13882324 : fill, Color.WHITE, radiusDp));
        states.addState(new int[0], roundedBackground(context, fill, stroke, radiusDp));
        return states;
    }

    /** A plain rounded background; a stroke of 0 draws no border. */
    public static Drawable roundedBackground(Context context, int fill, int stroke, int radiusDp) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(fill);
        shape.setCornerRadius(dp(context, radiusDp));
        // The border width is always 2 dp, whatever the radius.
        if (stroke != 0) shape.setStroke(dp(context, 2), stroke);
        return shape;
    }

    /** Grows the view to scale while it has focus. */
    public static void scaleOnFocus(View view, float scale) {
        // A view holds only one focus-change listener, so this replaces any listener set earlier.
        view.setOnFocusChangeListener(new FocusScaleListener(scale));
    }

    /** A large screen is a TV. */
    public static boolean isLargeScreen(Context context) {
        // Masks uiMode down to its type bits, so only the television type counts; a large phone or
        // tablet returns false.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
