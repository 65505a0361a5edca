/*
 * Posted after a re-render, so scrollTo runs once the rebuilt content has height; an earlier call
 * would clamp to the old content. Only the vertical offset is restored.
 */
package app.task;

import com.fennevia.livre.MainActivity;

/** Restores the catalog's scroll position once the new views are laid out. */
public final class ScrollRestoreTask implements Runnable {
    public final int scrollY;
    public final int kind;
    public final MainActivity activity;

    public ScrollRestoreTask(int scrollY, int kind, MainActivity activity) {
        this.scrollY = scrollY;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.scrollView.scrollTo(0, scrollY);
    }
}
