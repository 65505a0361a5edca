/*
 * When the player's dialog closes, clears the activity's dialog state, hides the system UI again
 * and schedules the controls to auto-hide after 5 seconds.
 */
package app.livre.handlers;

import android.content.DialogInterface;

import com.fennevia.livre.PlayerActivity;

public final class PlayerDismissListener implements DialogInterface.OnDismissListener {
    public final PlayerActivity activity;

    public PlayerDismissListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        PlayerActivity playerActivity = this.activity;
        playerActivity.dialogShowing = false;
        playerActivity.dialog = null;
        playerActivity.hideSystemUi();
        playerActivity.scheduleAutoHide(playerActivity.hideControlsTask, 5000L);
    }
}
