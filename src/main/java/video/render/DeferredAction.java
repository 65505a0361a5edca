/*
 * Runnable that, when run, forwards one notice to its DeferredTarget according to the action code.
 * Code 1 calls notifyRendered, any value other than 0 or 1 calls notifyDropped, and 0 does
 * nothing.
 */
package video.render;

import com.google.android.exoplayer2.video.VideoSize;

/** Entrega um aviso ao {@link DeferredTarget}, conforme o tipo de ação indicado. */
public final class DeferredAction implements Runnable {
    public final int action;
    public final DeferredTarget target;

    /**
     * This constructor always sets action 0, so running the result delivers nothing.
     */
    public DeferredAction(RenderScheduler renderScheduler, DeferredTarget deferredTarget, VideoSize videoSize) {
        this.action = 0;
        this.target = deferredTarget;
    }

    public DeferredAction(RenderScheduler renderScheduler, DeferredTarget deferredTarget, int action) {
        this.action = action;
        this.target = deferredTarget;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                // Sem aviso a entregar.
                return;
            case 1:
                target.notifyRendered();
                return;
            default:
                target.notifyDropped();
                return;
        }
    }
}
