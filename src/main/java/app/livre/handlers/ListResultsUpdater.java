/*
 * Applies a CatalogLoader result on the UI thread. It replaces the matching cached list, indexes
 * the items by id, stores the filters and pagination, clears the loading flag and redraws.
 */
package app.livre.handlers;

import com.fennevia.livre.MainActivity;

public final class ListResultsUpdater implements java.lang.Runnable {
    public final MainActivity activity;
    public final java.util.ArrayList groups;
    public final java.util.ArrayList items;
    public final org.json.JSONObject pagination;
    public final int reqId;
    public final int mode;

    public ListResultsUpdater(MainActivity activity, int reqId, int mode, java.util.ArrayList items, java.util.ArrayList groups, org.json.JSONObject pagination) {
        this.activity = activity;
        this.reqId = reqId;
        this.mode = mode;
        this.items = items;
        this.groups = groups;
        this.pagination = pagination;
    }

    public final void run() {
        MainActivity main = this.activity;
        // A result whose request id is no longer current is dropped, as is one that arrives after
        // the activity is finishing or destroyed.
        if (this.reqId != main.requestId || main.isFinishing() || this.activity.isDestroyed()) {
            return;
        }
        // Mode 1 is channels, 3 is series, and anything else is movies, matching CatalogLoader's
        // kinds.
        final java.util.List target = this.mode == 1 ? MediaCache.channels : (this.mode == 3 ? MediaCache.series : MediaCache.movies);
        target.clear();
        target.addAll(this.items);
        final java.util.Iterator iterator = this.items.iterator();
        while (iterator.hasNext()) {
            final CatalogItem item = (CatalogItem) iterator.next();
            // Entries are added or replaced here but never removed, so the map keeps items from
            // earlier pages.
            MediaCache.itemsById.put(item.id, item);
        }
        this.activity.filters = this.groups;
        // Missing pagination fields fall back to a total of 0, page 1 and 1 page.
        this.activity.totalItems = this.pagination.optInt("total");
        this.activity.currentPage = this.pagination.optInt("page", 1);
        this.activity.totalPages = this.pagination.optInt("pages", 1);
        this.activity.loading = false;
        this.activity.renderScreen();
    }
}
