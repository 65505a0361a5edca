/*
 * Connects the player's seek bar to playback. Moving the bar updates the position label and seeks.
 * A touch drag locks the controls and stops their auto-hide timer, and releasing the bar seeks
 * once and restarts the timer.
 */
package app.livre.handlers;

import android.widget.SeekBar;
import android.widget.TextView;

import com.fennevia.livre.PlayerActivity;

import com.google.android.exoplayer2.ExoPlayer;
import app.catalog.MediaParser;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final PlayerActivity activity;

    public SeekBarListener(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            PlayerActivity playerActivity = this.activity;
            TextView positionText = playerActivity.positionText;
            positionText.setText(MediaParser.formatTime(progress));
            // onStartTrackingTouch sets controlsLocked for a whole touch drag, so during a drag
            // only the label changes. Key presses change progress without a tracking touch, so
            // they seek at once.
            if (!playerActivity.controlsLocked) {
                ExoPlayer player = playerActivity.player;
                if (player != null) {
                    player.seekTo(progress);
                }
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        PlayerActivity playerActivity = this.activity;
        playerActivity.controlsLocked = true;
        playerActivity.handler.removeCallbacks(playerActivity.hideControlsTask);
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        PlayerActivity playerActivity = this.activity;
        playerActivity.controlsLocked = false;
        ExoPlayer player = playerActivity.player;
        if (player != null) {
            // The single seek for a touch drag, to wherever the thumb was released.
            player.seekTo(seekBar.getProgress());
        }
        // Restarts the 5 s auto-hide that onStartTrackingTouch cancelled.
        playerActivity.scheduleAutoHide(playerActivity.hideControlsTask, 5000L);
    }
}
