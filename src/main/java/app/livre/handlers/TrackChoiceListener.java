/*
 * Handles dialog choices. Actions 0 and 1 act on the MainActivity passed as payload. For a track
 * option, each choice rebuilds the player's current TrackSelectionParameters: it clears earlier
 * overrides of the same type, adds one for the chosen track, writes the parameters back, and then
 * closes the dialog. Row 0 of each picker is not a track, so a track row maps to index which - 1
 * in the option's list.
 */
package app.livre.handlers;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;

import com.fennevia.livre.MainActivity;

/**
 * Action 0 reloads content and action 1 jumps to tab 0. Otherwise the payload is a TrackOption,
 * and its kind 0 sets the video track while any other kind sets the text track.
 */
public final class TrackChoiceListener implements android.content.DialogInterface.OnClickListener {
    public final int action;
    public final java.lang.Object payload;

    public TrackChoiceListener(int action, java.lang.Object payload) {
        this.action = action;
        this.payload = payload;
    }

    public final void onClick(android.content.DialogInterface dialog, int which) {
        switch(this.action) {
            case 0: {
                MainActivity main = (MainActivity)this.payload;
                main.reloadContent();
                return;
            }

            case 1: {
                MainActivity main = (MainActivity)this.payload;
                main.selectTab(0);
                return;
            }

            default: {
                TrackOption option = (TrackOption)this.payload;
                switch(option.kind) {
                    case 0: {
                        com.fennevia.livre.PlayerActivity owner = option.activity;
                        java.util.ArrayList tracks = option.tracks;
                        ExoPlayer player = owner.player;
                        // Without a player nothing changes, but the dialog is still dismissed
                        // below.
                        if (player == null) {
                            break;
                        }
                        TrackSelectionParameters.Builder builder = player.getTrackSelectionParameters().buildUpon();
                        // Clearing first keeps at most one video override, so picking a new track
                        // replaces the old one.
                        builder.clearOverridesOfType(C.TRACK_TYPE_VIDEO);
                        // Row 0 adds no override, which leaves the choice to the track selector;
                        // for example, which 2 selects tracks.get(1).
                        if (which > 0) {
                            TrackEntry entry = (TrackEntry)tracks.get(which - 1);
                            // The override pins the single track at entry.index within its group.
                            TrackSelectionOverride override = new TrackSelectionOverride(entry.info.getMediaTrackGroup(), entry.index);
                            builder.addOverride(override);
                        }

                        // The built parameters are immutable, so the new set must be passed back
                        // to the player to take effect.
                        owner.player.setTrackSelectionParameters(builder.build());
                        break;
                    }

                    default: {
                        com.fennevia.livre.PlayerActivity owner = option.activity;
                        java.util.ArrayList tracks = option.tracks;
                        ExoPlayer player = owner.player;
                        if (player == null) {
                            break;
                        }
                        TrackSelectionParameters.Builder builder = player.getTrackSelectionParameters().buildUpon();
                        builder.clearOverridesOfType(C.TRACK_TYPE_TEXT);
                        // Row 0 turns text tracks off. Any other row turns them back on and overrides
                        // to the chosen track.
                        if (which == 0) {
                            builder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true);
                        } else {
                            TrackEntry entry = (TrackEntry)tracks.get(which - 1);
                            // Re-enabling is needed because an earlier row 0 choice left text
                            // tracks disabled in the parameters.
                            builder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false);
                            TrackSelectionOverride override = new TrackSelectionOverride(entry.info.getMediaTrackGroup(), entry.index);
                            builder.addOverride(override);
                        }

                        owner.player.setTrackSelectionParameters(builder.build());
                        break;
                    }
                }
                // The track picker is dismissed here whether or not a player existed.
                dialog.dismiss();
                return;
            }
        }
    }
}
