/*
 * Routes a click to one PlayerActivity operation, picked by the action code fixed at construction,
 * so each button needs its own instance. Most codes call straight into the activity. Codes 11 and
 * 12 build a single-choice track dialog, and any code outside 0 to 12 toggles the current item in
 * the "favorites" list kept in the activity's store.
 */
package app.livre.handlers;

import android.view.View;

import com.fennevia.livre.PlayerActivity;

import store.LibraryStore;

import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;

/** Trata os cliques nos botões dos controlos e da navegação. */
public final class ControlClickListener implements View.OnClickListener {
    public final int action;
    public final PlayerActivity activity;

    public ControlClickListener(PlayerActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (action) {

            case 0:
                if (activity.controlsLayout.getVisibility() == View.VISIBLE) {
                    activity.hideControls();
                } else {
                    activity.showControls();
                }
                break;
            // Reloads the current item. Its position is saved first and playAttempts is zeroed
            // before applyCurrentItem runs again.
            case 1:
                activity.saveResumePosition();
                activity.playAttempts = 0;
                activity.applyCurrentItem();
                break;
            case 2:
                activity.selectChannel(activity.nextPlayableIndex(activity.currentIndex, 1));
                break;
            case 3:
                activity.finish();
                break;
            case 4:
                activity.hideChannelList();
                break;
            case 5:
                activity.hideControls();
                break;
            case 6:
                activity.finish();
                break;
            case 7:
                activity.switchChannel(-1, null);
                break;
            case 8:
                activity.togglePlayPause();
                break;
            case 9:
                activity.switchChannel(1, null);
                break;
            case 10:
                activity.showChannelList();
                break;
            case 11:
                // With fewer than two quality tracks there is nothing to choose, so no dialog
                // opens. Label 0 is the automatic option, which shifts track i to row i + 1.
                java.util.ArrayList<TrackEntry> videoTracks = activity.buildQualityTracks();
                if (videoTracks.size() < 2 || activity.player == null) {
                    return;
                }
                String[] labels = new String[videoTracks.size() + 1];
                labels[0] = "Automática";
                int checkedItem = 0;
                TrackSelectionParameters parameters = activity.player.getTrackSelectionParameters();
                for (int i = 0; i < videoTracks.size(); i++) {
                    TrackEntry entry = videoTracks.get(i);
                    labels[i + 1] = entry.label;
                    TrackGroup trackGroup = entry.info.getMediaTrackGroup();
                    // A row is checked when an override for its track group lists that track's
                    // index. With no match, checkedItem stays 0 (automatic); if several match, the
                    // last one wins.
                    if (parameters.overrides.containsKey(trackGroup)
                            && parameters.overrides.get(trackGroup).trackIndices.contains(entry.index)) {
                        checkedItem = i + 1;
                    }
                }
                // The labels and the TrackOption share one list in the same order, and the dialog
                // rows are offset by one for the leading automatic entry.
                activity.showSingleChoiceDialog(
                        "Qualidade",
                        labels,
                        checkedItem,
                        new TrackOption(activity, videoTracks, 0));
                break;
            case 12:
                // A single subtitle track is enough here, because row 0 stands for subtitles off.
                java.util.ArrayList<TrackEntry> subtitleTracks = activity.buildSubtitleTracks();
                if (subtitleTracks.isEmpty() || activity.player == null) {
                    return;
                }
                String[] subLabels = new String[subtitleTracks.size() + 1];
                subLabels[0] = "Desligada";
                int subChecked = 0;
                for (int i = 0; i < subtitleTracks.size(); i++) {
                    TrackEntry entry = subtitleTracks.get(i);
                    subLabels[i + 1] = entry.label;
                    Tracks.Group trackGroupInfo = entry.info;
                    int trackIndex = entry.index;
                    // The checked row is the last track the player reports as selected; if none is
                    // selected, it stays 0 (off).
                    if (trackGroupInfo.isTrackSelected(trackIndex)) {
                        subChecked = i + 1;
                    }
                }
                activity.showSingleChoiceDialog(
                        "Legendas",
                        subLabels,
                        subChecked,
                        new TrackOption(activity, subtitleTracks, 1));
                break;
            default:
                LibraryStore store = activity.store;
                String currentId = activity.currentItem().id;
                java.util.ArrayList<String> favorites = store.getList("favorites");
                // remove returns true when the id was present, so a present id is dropped and an
                // absent one is put at the front. For [a, b] with current b the list becomes [a];
                // with current c it becomes [c, a, b].
                boolean adding = !favorites.remove(currentId);
                if (adding) {
                    favorites.add(0, currentId);
                }
                // The list is written back before the button refreshes, so updateFavoriteButton
                // sees the new state.
                store.putList("favorites", favorites);
                activity.updateFavoriteButton();
                break;
        }
    }
}
