/*
 * Opens a context menu when a card is long-pressed. The menu is built from the item's current
 * state and handled by ItemMenuListener.
 */
package app.livre.handlers;

import com.fennevia.livre.MainActivity;

public final class ItemLongClickListener implements android.view.View.OnLongClickListener {
    public final MainActivity activity;
    public final CatalogItem item;
    public final java.lang.String cardKey;

    public ItemLongClickListener(MainActivity activity, CatalogItem item, java.lang.String cardKey) {
        this.activity = activity;
        this.item = item;
        this.cardKey = cardKey;
    }

    public final boolean onLongClick(android.view.View view) {
        final CatalogItem current = this.item;
        final java.lang.String id = current.id;
        final boolean isLocal = id.startsWith("local:");
        final java.util.ArrayList options = new java.util.ArrayList();
        // Option 0 toggles the favorite, and its wording depends on whether the id is already in
        // the list.
        options.add(this.activity.library.getList("favorites").contains(id) ? "Remover dos favoritos" : "Adicionar aos favoritos");
        // The removal option exists only for ids starting with "local:", so ItemMenuListener sees
        // position 1 only for such items.
        if (isLocal) {
            options.add("Remover da lista");
        }
        this.activity.dialog = new android.app.AlertDialog.Builder(this.activity).setTitle(current.title).setItems((java.lang.CharSequence[])options.toArray(new java.lang.String[0]), new ItemMenuListener(this.activity, current, this.cardKey)).show();
        // Returning true consumes the long press, so no click follows.
        return true;
    }
}
