package app.livre.handlers;

import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.fennevia.livre.PlayerActivity;

import java.util.ArrayList;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import store.LibraryStore;

public final class PlayerEventListener implements Player.Listener {
    public final PlayerActivity activity;

    public PlayerEventListener(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public final void onIsPlayingChanged(boolean playing) {
        if (playing) {
            // The screen is kept on only while playing.
            this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public final void onTracksChanged(Tracks tracks) {
        PlayerActivity playerActivity = this.activity;
        // The quality button appears only when there is more than one choice, and the caption
        // button when there is at least one track.
        playerActivity.qualityButton.setVisibility(playerActivity.buildQualityTracks().size() > 1 ? View.VISIBLE : View.GONE);
        playerActivity.captionButton.setVisibility(playerActivity.buildSubtitleTracks().isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public final void onPlayWhenReadyChanged(boolean playWhenReady, int code) {
        IconView iconView = this.activity.pauseIcon;
        iconView.iconName = playWhenReady ? "pause" : "play";
        iconView.color = -723465;
        iconView.invalidate();
    }

    @Override
    public final void onPlayerError(PlaybackException playbackError) {
        boolean sourceFailed;
        PlayerActivity playerActivity = this.activity;
        PlayerActionRunnable retryTask = playerActivity.retryTask;
        Handler handler = playerActivity.handler;
        ExoPlayer player = playerActivity.player;
        if (player == null) {
            return;
        }
        if (playbackError.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
            // Falling behind the live window re-prepares the current item at its default position.
            // This path does not use up a retry.
            player.seekToDefaultPosition();
            this.activity.player.prepare();
            return;
        }
        // Local files are not retried; the error is shown at once.
        if (playerActivity.currentItem().id.startsWith("local:")) {
            playerActivity.showError("Não foi possível abrir este vídeo. Ele pode ter sido movido ou apagado.");
            return;
        }
        int attempts = playerActivity.playAttempts;
        // playAttempts is incremented before the delay is chosen, so the first retry waits 1.5 s
        // and the second 3 s. A third error falls through to playbackFailed.
        if (attempts < 2) {
            playerActivity.playAttempts = attempts + 1;
            handler.removeCallbacks(retryTask);
            handler.postDelayed(retryTask, playerActivity.playAttempts > 1 ? 3000L : 1500L);
            playerActivity.overlayPending = true;
            playerActivity.loadingSpinner.setVisibility(View.VISIBLE);
            return;
        }
        int errorCode = playbackError.errorCode;
        // These three codes are passed to playbackFailed as sourceFailed = true.
        if (errorCode == PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS
                || errorCode == PlaybackException.ERROR_CODE_PARSING_MANIFEST_MALFORMED
                || errorCode == PlaybackException.ERROR_CODE_PARSING_CONTAINER_MALFORMED) {
            sourceFailed = true;
        } else {
            sourceFailed = false;
        }
        playerActivity.playbackFailed("Não foi possível abrir agora.", sourceFailed);
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        PlayerActivity playerActivity = this.activity;
        ArrayList queue = playerActivity.queue;
        Handler handler = playerActivity.handler;
        PlayerActionRunnable spinnerTask = playerActivity.spinnerTask;
        // Both timers are cancelled on every state change, so only the latest state's timers can
        // fire.
        handler.removeCallbacks(spinnerTask);
        PlayerActionRunnable stallCheckTask = playerActivity.stallCheckTask;
        handler.removeCallbacks(stallCheckTask);
        if (state == Player.STATE_BUFFERING) {
            // While buffering, spinnerTask runs after 200 ms and stallCheckTask after 20 s, unless
            // another state change cancels them first.
            handler.postDelayed(spinnerTask, 200L);
            handler.postDelayed(stallCheckTask, 20000L);
        } else {
            playerActivity.loadingSpinner.setVisibility(playerActivity.overlayPending ? View.VISIBLE : View.GONE);
        }
        if (state == Player.STATE_READY) {
            // Reaching the ready state restores the full retry budget.
            playerActivity.playAttempts = 0;
            playerActivity.loading = false;
            playerActivity.store.markPlayed(playerActivity.currentItem().id);
            LibraryStore libraryStore = playerActivity.store;
            String itemId = playerActivity.currentItem().id;
            ArrayList recents = libraryStore.getList("recents");
            // The id is removed before it is reinserted, so it appears once, at the front. The
            // list is then cut to 8, dropping the oldest.
            recents.remove(itemId);
            recents.add(0, itemId);
            while (recents.size() > 8) {
                recents.remove(recents.size() - 1);
            }
            libraryStore.putList("recents", recents);
            playerActivity.liveBadge.setVisibility(playerActivity.currentItem().live ? View.VISIBLE : View.GONE);
        }
        if (state == Player.STATE_ENDED) {
            // At the end, live items show an error. Otherwise the queue advances, or the activity
            // finishes at its last item.
            if (playerActivity.currentItem().live) {
                playerActivity.showError("A transmissão deste canal terminou.");
            } else if (queue.isEmpty()) {
                playerActivity.finish();
            } else {
                // The saved position is reset to 0, so the finished item starts from the beginning
                // next time.
                playerActivity.store.putLong(playerActivity.currentItem().id, 0L);
                if (queue.size() <= 1 || playerActivity.currentIndex + 1 >= queue.size()) {
                    playerActivity.finish();
                } else {
                    playerActivity.selectChannel(playerActivity.currentIndex + 1);
                }
            }
        }
    }
}
