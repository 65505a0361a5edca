/*
 * Applies the chosen menu action and redraws the screen, or turns a chosen season into an episode
 * picker. In the item menu, position 0 toggles the favorite, and any other position removes a
 * local file: its entry in the "local" list, its favorite and recent ids, its stored long value
 * and its read permission. In the season list, each episode becomes a CatalogItem registered in
 * MediaCache.itemsById. The episodes are shown in a dialog, and the chosen one plays with the rest
 * of the season as its queue.
 */
package app.livre.handlers;

import com.fennevia.livre.MainActivity;

/**
 * Serves two menus. Action 0 is an item's long-press menu, with the card key as payload. Action 1
 * is a season list, with the seasons array as payload.
 */
public final class ItemMenuListener implements android.content.DialogInterface.OnClickListener {
    public final int action;
    public final MainActivity activity;
    public final CatalogItem item;
    public final java.lang.Object payload;

    /**
     * Item-menu constructor; the card key is kept so focus can return to it.
     */
    public ItemMenuListener(MainActivity activity, CatalogItem item, java.lang.String cardKey) {
        this.action = 0;
        this.activity = activity;
        this.item = item;
        this.payload = cardKey;
    }

    /**
     * Season-list constructor; its argument order differs from the item-menu constructor.
     */
    public ItemMenuListener(MainActivity activity, org.json.JSONArray seasons, CatalogItem item) {
        this.action = 1;
        this.activity = activity;
        this.payload = seasons;
        this.item = item;
    }

    public final void onClick(android.content.DialogInterface dialog, int which) {
        switch(this.action) {
            case 0: {
                final java.lang.String uri = this.item.url;
                final java.lang.String cardKey = (java.lang.String)this.payload;
                if (which == 0) {
                    final store.LibraryStore library = this.activity.library;
                    final java.lang.String id = this.item.id;
                    final java.util.ArrayList favorites = library.getList("favorites");
                    // remove returns false when the id is absent, and then the id is added at the
                    // front. For example, ["a"] with id "b" becomes ["b","a"], and with id "a" it
                    // becomes [].
                    if (!favorites.remove(id)) {
                        favorites.add(0, id);
                    }
                    library.putList("favorites", favorites);
                    // Focus goes back to the card key the menu was opened with.
                    this.activity.focusKey = cardKey;
                } else {
                    final store.LibraryStore library = this.activity.library;
                    final android.content.SharedPreferences preferences = library.preferences;
                    try {
                        org.json.JSONArray stored = new org.json.JSONArray(preferences.getString("local", "[]"));
                        org.json.JSONArray kept = new org.json.JSONArray();
                        for (int index = 0; index < stored.length(); ++index) {
                            org.json.JSONObject entry = stored.getJSONObject(index);
                            // Only entries whose "uri" differs are kept, so every entry matching
                            // the item's url is dropped.
                            if (!uri.equals(entry.getString("uri"))) {
                                kept.put(entry);
                            }
                        }
                        // The write happens only after the whole array has parsed, so a JSON error
                        // leaves the stored list untouched.
                        preferences.edit().putString("local", kept.toString()).apply();
                    } catch (org.json.JSONException e) {
                    }
                    final java.lang.String localId = "local:" + uri;
                    final java.util.ArrayList favorites = library.getList("favorites");
                    // Each list is written back only if the id was in it.
                    if (favorites.remove(localId)) {
                        library.putList("favorites", favorites);
                    }
                    final java.util.ArrayList recents = library.getList("recents");
                    if (recents.remove(localId)) {
                        library.putList("recents", recents);
                    }
                    // Resets the long value stored under the local id to 0.
                    library.putLong(localId, 0L);
                    try {
                        // With no persisted read grant this throws SecurityException, which is ignored.
                        this.activity.getContentResolver().releasePersistableUriPermission(android.net.Uri.parse(uri), android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } catch (java.lang.SecurityException e) {
                    }
                    // The removed card no longer exists, so focus moves to the "add" key.
                    this.activity.focusKey = "add";
                }
                // Both branches change the library, so the screen is redrawn either way.
                this.activity.renderScreen();
                return;
            }

            default: {
                final org.json.JSONArray seasons = (org.json.JSONArray)this.payload;
                try {
                    // which selects the season; a bad index or a missing key jumps to the toast
                    // below.
                    org.json.JSONArray episodes = seasons.getJSONObject(which).getJSONArray("episodes");
                    java.util.ArrayList items = new java.util.ArrayList();
                    java.util.ArrayList names = new java.util.ArrayList();
                    for (int index = 0; index < episodes.length(); ++index) {
                        org.json.JSONObject episode = episodes.getJSONObject(index);
                        // Episode ids join the series id and the episode id, so "s1" and "e3" give
                        // "s1:e3". This keeps them distinct across series.
                        java.lang.String id = this.item.id + ":" + episode.getString("id");
                        // An untitled episode gets a 1-based number, so index 0 becomes "Episódio
                        // 1".
                        java.lang.String title = episode.optString("title", "Episódio " + (index + 1));
                        // The stream path is appended to a fixed base URL. The episode reuses the
                        // series title as its subtitle and the series image.
                        CatalogItem episodeItem = new CatalogItem(id, title, this.item.title, this.item.imageUrl, "https://media.example" + episode.getString("streamUrl"), false);
                        episodeItem.category = this.item.category;
                        episodeItem.episode = episode.getString("id");
                        episodeItem.kind = episode.optString("mediaKind");
                        // Registering the item lets later lookups by id find episodes that are not
                        // in any catalog list.
                        MediaCache.itemsById.put(id, episodeItem);
                        items.add(episodeItem);
                        names.add(title);
                    }
                    // names and items are filled in step, so the chosen row index picks the
                    // matching episode in DialogChoiceListener.
                    new android.app.AlertDialog.Builder(this.activity).setTitle("Episódios").setItems((java.lang.CharSequence[])names.toArray(new java.lang.String[0]), new DialogChoiceListener(this.activity, items, 1)).setNegativeButton("Voltar", null).show();
                } catch (java.lang.Exception e) {
                    android.widget.Toast.makeText(this.activity, "Não foi possível abrir os episódios.", android.widget.Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }
}
