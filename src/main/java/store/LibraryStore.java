/*
 * Works over two preference files: an account-scoped one, read through the list, long and offline
 * helpers, and a shared "session" file that is opened on every call. Lists are never cached. Each
 * change reads the stored array, edits it and rewrites it whole, so every mutator is an unlocked
 * read-modify-write. Item lookups send "local:" ids to the stored video list and every other id to
 * the in-memory MediaCache index.
 */
package store;

import android.content.Context;
import android.content.SharedPreferences;

import app.livre.handlers.CatalogItem;
import app.livre.handlers.MediaCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's local store. Favourites, recents, offline marks and the "local" video list are JSON
 * arrays and resume positions are longs under the item id, all in one preferences file per account;
 * the session user lives apart, in "session", which logout clears.
 */
public final class LibraryStore {
    public final Context context;
    public final SharedPreferences preferences;

    public LibraryStore(Context context) {
        this.context = context;
        // The file name is fixed once, at construction, from the id in the "account" file. A store
        // built before that id is saved keeps using the earlier file, so a new instance is needed
        // once the account changes.
        this.preferences = context.getSharedPreferences("library_" + context.getSharedPreferences("account", Context.MODE_PRIVATE).getString("id", ""), Context.MODE_PRIVATE);
    }

    public final String getSessionUser() {
        return context.getSharedPreferences("session", Context.MODE_PRIVATE).getString("user", "");
    }

    public final void setSessionUser(String user) {
        context.getSharedPreferences("session", Context.MODE_PRIVATE).edit().putString("user", user).apply();
    }

    public final ArrayList getList(String key) {
        ArrayList list = new ArrayList();
        try {
            // A missing key reads as an empty array. A JSONException while parsing or reading
            // stops the loop and returns the entries collected so far.
            JSONArray stored = new JSONArray(preferences.getString(key, "[]"));
            for (int i = 0; i < stored.length(); i++) list.add(stored.getString(i));
        } catch (JSONException ignored) {
        }
        return list;
    }

    public final void putList(String key, ArrayList list) {
        // Replaces the whole stored array. apply() writes to disk asynchronously, but later reads
        // through the same preferences object already see the new value.
        preferences.edit().putString(key, new JSONArray(list).toString()).apply();
    }

    public final long getLong(String key) {
        // Returns 0 for a key that was never written.
        return preferences.getLong(key, 0L);
    }

    public final void putLong(String key, long position) {
        preferences.edit().putLong(key, position).apply();
    }

    public final boolean isOffline(String id) {
        return getList("offline").contains(id);
    }

    public final void markOffline(String id) {
        ArrayList offline = getList("offline");
        // Keeps the list free of duplicates and skips the write when the id is already marked.
        if (!offline.contains(id)) {
            offline.add(id);
            putList("offline", offline);
        }
    }

    public final void forget(String id) {
        ArrayList offline = getList("offline");
        // remove(Object) drops only the first match. Nothing is written when the id was absent.
        if (offline.remove(id)) putList("offline", offline);
    }

    /** A channel that played is on the air again. */
    public final void markPlayed(String id) {
        // Only the offline mark is cleared. Recents, favourites and saved positions are left as
        // they are.
        forget(id);
    }

    /** The picked videos, newest first; their ids are "local:" and the uri. */
    public final ArrayList getLocalItems() {
        ArrayList items = new ArrayList();
        try {
            JSONArray stored = new JSONArray(preferences.getString("local", "[]"));
            for (int i = 0; i < stored.length(); i++) {
                JSONObject entry = stored.getJSONObject(i);
                // getString throws when "uri" is missing, which ends the read and returns the
                // entries built so far. A missing title falls back to "Vídeo".
                String uri = entry.getString("uri");
                // The id is the uri prefixed with "local:", which is the form findItem matches
                // against.
                items.add(new CatalogItem("local:" + uri, entry.optString("title", "Vídeo"), "Neste aparelho", "", uri, false));
            }
        } catch (JSONException ignored) {
        }
        return items;
    }

    public final CatalogItem findItem(String id) {
        // Each local lookup re-reads and re-parses the stored JSON and scans it linearly. An
        // unknown local id returns null.
        if (id.startsWith("local:")) {
            for (Object item : getLocalItems()) if (((CatalogItem) item).id.equals(id)) return (CatalogItem) item;
            return null;
        }
        // Other ids resolve only if the static MediaCache index already holds them; otherwise the
        // result is null. The cast assumes that map holds CatalogItem values.
        return (CatalogItem) MediaCache.itemsById.get(id);
    }
}
