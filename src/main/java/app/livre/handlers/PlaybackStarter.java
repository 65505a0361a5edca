/*
 * Builds a media item for a catalog item and hands it to the activity's player, then prepares it
 * and sets whether it starts playing. A run whose requestId no longer equals the activity's
 * requestCounter does nothing, so a start queued before the counter moved on is dropped. It also
 * stops when the player is gone or the activity is finishing.
 */
package app.livre.handlers;

import android.net.Uri;

import com.fennevia.livre.PlayerActivity;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;

/** Inicia a reprodução de um canal no leitor da atividade. */
public final class PlaybackStarter implements Runnable {
    public final PlayerActivity activity;
    public final int requestId;
    public final String uri;
    public final String container;
    public final CatalogItem source;
    public final long startPositionMs;
    public final boolean startPaused;

    public PlaybackStarter(
            PlayerActivity activity,
            int requestId,
            String uri,
            String container,
            CatalogItem source,
            long startPositionMs,
            boolean startPaused) {
        this.activity = activity;
        this.requestId = requestId;
        this.uri = uri;
        this.container = container;
        this.source = source;
        this.startPositionMs = startPositionMs;
        this.startPaused = startPaused;
    }

    @Override
    public void run() {
        if (requestId != activity.requestCounter
                || activity.player == null
                || activity.isFinishing()) {
            return;
        }
        MediaItem.Builder itemBuilder = new MediaItem.Builder();
        itemBuilder.setUri(uri == null ? null : Uri.parse(uri));
        // Only hls, mpegts and mp4 set a MIME type. Any other container, including null, leaves it
        // unset.
        if ("hls".equals(container)) {
            itemBuilder.setMimeType("application/x-mpegURL");
        } else if ("mpegts".equals(container)) {
            itemBuilder.setMimeType("video/mp2t");
        } else if ("mp4".equals(container)) {
            itemBuilder.setMimeType("video/mp4");
        }
        if (!source.live) {
            ExoPlayer player = activity.player;
            MediaItem mediaItem = itemBuilder.build();
            // A negative start position is clamped to 0, so -500 becomes 0.
            long startPosition = Math.max(0L, startPositionMs);
            player.setMediaItem(mediaItem, startPosition);
        } else {
            // Ao vivo: começa na posição por omissão.
            ExoPlayer player = activity.player;
            MediaItem mediaItem = itemBuilder.build();
            // Passing true resets the position to the item's default instead of using a saved
            // offset.
            player.setMediaItem(mediaItem, true);
        }
        activity.player.prepare();
        // This runs after prepare. With startPaused true, the item stays prepared but does not
        // play.
        activity.player.setPlayWhenReady(!startPaused);
    }
}
