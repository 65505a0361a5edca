/*
 * Carries a failed request's error to the UI thread and applies it only if the screen still wants
 * it. run first drops the result when the activity is finishing or destroyed. It then compares
 * requestId with the activity's current id, so an error that arrives after a newer request has
 * started is ignored.
 */
package app.status;

import android.app.Activity;
import android.app.AlertDialog;

import app.livre.handlers.TrackChoiceListener;

import com.fennevia.livre.MainActivity;
import com.fennevia.livre.PlayerActivity;

/**
 * Reports a failed request on the UI thread, unless a newer request has replaced it. Kind 1 is a
 * catalog load on MainActivity: the loading state ends and a dialog offers retry or home. Kind 2
 * is a source request on PlayerActivity, which takes its failure path.
 */
public final class ErrorPublisher implements Runnable {
    public final Activity activity;
    public final int requestId;
    public final Exception error;
    public final int kind;

    public ErrorPublisher(Activity activity, int requestId, Exception error, int kind) {
        this.activity = activity;
        this.requestId = requestId;
        this.error = error;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        if (kind == 1) {
            MainActivity main = (MainActivity) activity;
            // Any newer load has a different id, so this stale error is dropped without touching
            // the screen.
            if (requestId != main.requestId) return;
            main.loading = false;
            main.renderScreen();
            // The dialog is stored in main.dialog, replacing any earlier reference; retry passes
            // code 0 and home passes code 1 to TrackChoiceListener.
            main.dialog = new AlertDialog.Builder(main).setTitle("Não foi possível carregar").setMessage(error.getMessage()).setPositiveButton("Tentar novamente", new TrackChoiceListener(0, main)).setNegativeButton("Início", new TrackChoiceListener(1, main)).show();
        } else {
            PlayerActivity player = (PlayerActivity) activity;
            // Every applyCurrentItem and onDestroy bump requestCounter, so a failure for a skipped
            // item or a closed player never reaches playbackFailed.
            if (requestId != player.requestCounter) return;
            player.playbackFailed("Não foi possível abrir agora.", true);
        }
    }
}
