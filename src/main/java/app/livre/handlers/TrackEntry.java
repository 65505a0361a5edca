/*
 * Pairs a display label with the track group and the index inside it, so a choice made in a dialog
 * can be mapped back to one player track.
 */
package app.livre.handlers;

import com.google.android.exoplayer2.Tracks;

/** One choosable track: its label, its group in the player's tracks and its index there. */
public final class TrackEntry {
    public final String label;
    public final Tracks.Group info;
    public final int index;

    public TrackEntry(String label, Tracks.Group info, int index) {
        this.label = label;
        this.info = info;
        this.index = index;
    }
}
