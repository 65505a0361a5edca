/*
 * Shows a failure on the UI thread. Action 0 shows an alert about an unavailable series, action 1
 * shows the login screen with the error's message, and other actions show the login screen after a
 * failed account check.
 */
package app.livre.handlers;

import com.fennevia.livre.MainActivity;

public final class ErrorDisplayRunnable implements java.lang.Runnable {
    public final int action;
    public final MainActivity activity;
    public final java.lang.Exception error;

    public ErrorDisplayRunnable(MainActivity activity, java.lang.Exception error, int action) {
        this.action = action;
        this.activity = activity;
        this.error = error;
    }

    public final void run() {
        switch(this.action) {
            case 0: {
                new android.app.AlertDialog.Builder(this.activity).setTitle("Série indisponível").setMessage(this.error.getMessage()).setPositiveButton("OK", null).show();
                return;
            }
            case 1: {
                this.activity.showLogin(this.error.getMessage());
                return;
            }
            default: {
                // This step is skipped if the activity was destroyed while the request ran.
                if (!this.activity.isDestroyed()) {
                    // An ApiException opens the login screen with no message; any other error asks
                    // the user to sign in again.
                    this.activity.showLogin(this.error instanceof ApiException ? "" : "Não foi possível conferir o acesso. Tente entrar novamente.");
                }
                return;
            }
        }
    }
}
