package app.livre.handlers;

import A.I_2;

import J0.G_2;
import J0.W_2;

import android.net.Uri;

import com.fennevia.livre.PlayerActivity;

import java.util.ArrayList;

import t.r_2;
import t.z_2;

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
        // Only the latest request may start playback: a newer request changes requestCounter, so
        // this one returns, as it does once the player is gone or the activity is finishing.
        if (requestId != activity.requestCounter
                || activity.player == null
                || activity.isFinishing()) {
            return;
        }
        r_2 itemBuilder = new r_2();
        itemBuilder.a = uri == null ? null : Uri.parse(uri);
        // Containers other than hls, mpegts and mp4, including null, leave no MIME type set on the
        // item.
        if ("hls".equals(container)) {
            itemBuilder.b = "application/x-mpegURL";
        } else if ("mpegts".equals(container)) {
            itemBuilder.b = "video/mp2t";
        } else if ("mp4".equals(container)) {
            itemBuilder.b = "video/mp4";
        }
        if (!source.isLive) {
            I_2 player = activity.player;
            z_2 mediaItem = itemBuilder.a();
            // Negative resume positions start from the beginning, e.g. -500 becomes 0.
            long startPosition = Math.max(0L, startPositionMs);
            W_2 mediaItems = G_2.m(mediaItem);
            player.X();
            ArrayList mediaSources = player.n(mediaItems);
            player.X();
            player.L(mediaSources, 0, startPosition, false);
        } else {
            // Ao vivo: começa na posição por omissão.
            I_2 player = activity.player;
            z_2 mediaItem = itemBuilder.a();
            W_2 mediaItems = G_2.m(mediaItem);
            player.X();
            ArrayList mediaSources = player.n(mediaItems);
            player.X();
            player.L(mediaSources, -1, -9223372036854775807L, true);
        }
        // These run on both branches, after the media list is set; startPaused is passed inverted,
        // so false gives true.
        activity.player.H();
        activity.player.N(!startPaused);
    }
}
