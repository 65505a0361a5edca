/*
 * Turns one JSON catalog entry into a CatalogItem and renders playback positions as clock text.
 * The caller tells parse whether the entry is a channel or a VOD entry; that choice picks the
 * grouping key and decides whether item and hasSeasons are set. formatTime is a pure function that
 * PlayerActivity uses for the seek bar's position label.
 */
package app.catalog;

import app.livre.handlers.CatalogItem;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads catalog entries of the API and formats player times. */
public final class MediaParser {
    private MediaParser() {
    }

    /**
     * A channel is live and grouped by "group"; a VOD entry is grouped by "genre", keeps its id as
     * the item the source request asks for, and a series has seasons to load.
     */
    public static CatalogItem parse(JSONObject entry, boolean channels) throws JSONException {
        String category = entry.optString(channels ? "group" : "genre");
        String year = entry.optString("year");
        // Example: year "2019" and genre "Drama" give "2019 · Drama"; a channel, or a VOD entry
        // with no year, shows the category alone.
        String subtitle = channels || year.isEmpty() ? category : year + " · " + category;
        // Only "id" is required, because getString throws JSONException when it is absent, while
        // the optString keys fall back to an empty string; the url and kind stay empty here.
        CatalogItem item = new CatalogItem(entry.getString("id"), entry.optString("title"), subtitle, entry.optString("imageUrl"), "", channels);
        item.category = category;
        if (!channels) {
            item.item = item.id;
            item.hasSeasons = "series".equals(entry.optString("type"));
        }
        return item;
    }

    /** 65000 gives "1:05" and 3725000 gives "1:02:05". */
    public static String formatTime(long ms) {
        // Negative input is clamped to 0 and the part below a second is dropped: 3725000 ms is
        // 3725 s, giving hours 1, minutes 3725/60 = 62 mod 60 = 2, and seconds 5.
        long seconds = Math.max(0L, ms) / 1000L;
        long hours = seconds / 3600L, minutes = seconds / 60L % 60L;
        return hours > 0 ? String.format("%d:%02d:%02d", hours, minutes, seconds % 60L) : String.format("%d:%02d", minutes, seconds % 60L);
    }
}
