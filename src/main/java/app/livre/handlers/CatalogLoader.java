/*
 * Fetches one page of channels, movies or series on a background thread. It hands the parsed
 * items, filter names and pagination to a ListResultsUpdater on the UI thread. The request id
 * travels with the result, so a newer request can make this one stale. Any exception, including a
 * response missing the list or the pagination object, is posted to an ErrorPublisher with the same
 * request id.
 */
package app.livre.handlers;

import com.fennevia.livre.MainActivity;

public final class CatalogLoader implements java.lang.Runnable {
    public final MainActivity activity;
    public final java.lang.String group;
    public final int kind;
    public final int page;
    public final java.lang.String query;
    public final int reId;

    public CatalogLoader(MainActivity activity, int kind, int page, java.lang.String query, java.lang.String group, int reId) {
        this.activity = activity;
        this.kind = kind;
        this.page = page;
        this.query = query;
        this.group = group;
        this.reId = reId;
    }

    public final void run() {
        boolean isChannels = this.kind == 1;
        try {
            java.lang.String base = isChannels ? "/api/channels?limit=40" : "/api/vod?limit=40&type=" + (this.kind == 3 ? "series" : "movie");
            java.lang.String path = base + "&page=" + this.page + "&q=" + ApiClient.urlEncode(this.query);
            if (!"Todos".equals(this.group)) {
                java.lang.String filterKey = isChannels ? "&group=" : "&genre=";
                path = path + filterKey + ApiClient.urlEncode(this.group);
            }
            org.json.JSONObject response = this.activity.session.request(path, null);
            org.json.JSONArray entries = response.getJSONArray(isChannels ? "channels" : "items");
            java.util.ArrayList items = new java.util.ArrayList();
            for (int index = 0; index < entries.length(); ++index) {
                items.add(app.catalog.MediaParser.parse(entries.getJSONObject(index), isChannels));
            }
            java.util.ArrayList filters = new java.util.ArrayList();
            filters.add("Todos");
            org.json.JSONObject summaryObject = response.optJSONObject("summary");
            org.json.JSONArray summary = summaryObject == null ? null : summaryObject.optJSONArray(isChannels ? "groups" : "genres");
            if (summary != null) {
                for (int index = 0; index < summary.length(); ++index) {
                    filters.add(summary.getJSONObject(index).getString("name"));
                }
            }
            this.activity.runOnUiThread(new ListResultsUpdater(this.activity, this.reId, this.kind, items, filters, response.getJSONObject("pagination")));
        } catch (java.lang.Exception e) {
            this.activity.runOnUiThread(new app.status.ErrorPublisher(this.activity, this.reId, e, 1));
        }
    }
}
