/*
 * Runs on the UI thread once a series' seasons are loaded. It shows a list dialog of the season
 * titles and hands the chosen index to ItemMenuListener, together with the seasons array and the
 * series item.
 */
package playback;

import android.app.AlertDialog;

import app.livre.handlers.CatalogItem;
import app.livre.handlers.ItemMenuListener;

import com.fennevia.livre.MainActivity;

import java.util.ArrayList;

import org.json.JSONArray;

/** Shows a series' seasons on the UI thread; a chosen season opens its episodes. */
public final class SeasonsReady implements Runnable {
    public final MainActivity activity;
    public final CatalogItem item;
    public final ArrayList titles;
    public final JSONArray seasons;
    public final int kind;

    public SeasonsReady(MainActivity activity, CatalogItem item, ArrayList titles, JSONArray seasons, int kind) {
        this.activity = activity;
        this.item = item;
        this.titles = titles;
        this.seasons = seasons;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // A destroyed activity can't host a dialog, so the result is dropped.
        if (activity.isDestroyed()) return;
        // titles must hold only Strings for toArray(new String[0]) to succeed; the dialog is kept
        // in activity.dialog, and "Voltar" only dismisses it.
        activity.dialog = new AlertDialog.Builder(activity).setTitle(item.title).setItems((CharSequence[]) titles.toArray(new String[0]), new ItemMenuListener(activity, seasons, item)).setNegativeButton("Voltar", null).show();
    }
}
