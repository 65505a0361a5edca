package app.livre.handlers;

import com.fennevia.livre.PlayerActivity;

/** Representa a seleção de uma opção de faixa (vídeo ou legendas) pelo utilizador. */
public final class TrackOption {
    /**
     * Kind 0 comes from the quality dialog and 1 from the subtitle dialog.
     */
    public final int kind;
    public final PlayerActivity activity;
    public final java.util.ArrayList tracks;

    public TrackOption(PlayerActivity activity, java.util.ArrayList tracks, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.tracks = tracks;
    }
}
