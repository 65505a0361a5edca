/*
 * Once posted, run asks the target view for focus at that later moment, after pending layout work
 * has run.
 */
package app.task;

import android.view.View;

/** Moves focus to a view once it is laid out. */
public final class FocusTask implements Runnable {
    public final int kind;
    public final View target;

    public FocusTask(int kind, View target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        target.requestFocus();
    }
}
