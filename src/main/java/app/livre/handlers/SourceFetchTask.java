/*
 * Fetches a playable URL for one catalog item from the API and posts the outcome to the UI thread,
 * tagged with requestId. Live items are looked up by channel id. Others are looked up by item and,
 * when the episode is non-empty, by episode too, with each value URL-encoded. The returned
 * relative playbackUrl is prefixed with the API host and given a delivery=proxy parameter, then
 * handed to PlaybackStarter with the start position.
 */
package app.livre.handlers;

import com.fennevia.livre.PlayerActivity;

import org.json.JSONObject;

import app.status.ErrorPublisher;

public final class SourceFetchTask implements Runnable {
    public final PlayerActivity activity;
    public final boolean autoPlay;
    public final CatalogItem item;
    public final int requestId;
    public final long positionMs;

    public SourceFetchTask(PlayerActivity playerActivity, CatalogItem catalogItem, int requestId, long positionMs, boolean autoPlay) {
        this.activity = playerActivity;
        this.item = catalogItem;
        this.requestId = requestId;
        this.positionMs = positionMs;
        this.autoPlay = autoPlay;
    }

    @Override
    public final void run() {
        PlayerActivity playerActivity = this.activity;
        CatalogItem catalogItem = this.item;
        int requestId = this.requestId;
        long positionMs = this.positionMs;
        boolean autoPlay = this.autoPlay;
        try {
            // A new ApiClient is built on each run, and its constructor seeds cookies only once
            // per process.
            JSONObject request = new ApiClient(playerActivity.getApplicationContext()).request(catalogItem.live ? "/api/live-source?channel=" + ApiClient.urlEncode(catalogItem.id) : "/api/vod/source?item=" + ApiClient.urlEncode(catalogItem.item) + (catalogItem.episode.isEmpty() ? "" : "&episode=" + ApiClient.urlEncode(catalogItem.episode)), null);
            StringBuilder sb = new StringBuilder();
            sb.append("https://streaming.example");
            sb.append(request.getString("playbackUrl"));
            // The appended parameter begins with '&', so playbackUrl must already carry a query
            // string. The last argument is the inverse of autoPlay.
            playerActivity.runOnUiThread(new PlaybackStarter(playerActivity, requestId, sb + "&delivery=proxy", request.optString("kind"), catalogItem, positionMs, !autoPlay));
        } catch (Exception e) {
            // Any failure, whether network, HTTP status or JSON, is reported with the same request
            // id.
            playerActivity.runOnUiThread(new ErrorPublisher(playerActivity, requestId, e, 2));
        }
    }
}
