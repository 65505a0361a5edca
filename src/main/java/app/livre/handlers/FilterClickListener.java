/*
 * Click handler for a category chip (action 0) or for the hero banner (any other action).
 */
package app.livre.handlers;

import com.fennevia.livre.MainActivity;

public final class FilterClickListener implements android.view.View.OnClickListener {
    public final int action;
    public final MainActivity activity;
    public final java.lang.Object payload;

    public FilterClickListener(MainActivity activity, java.lang.Object payload, int action) {
        this.action = action;
        this.activity = activity;
        this.payload = payload;
    }

    public final void onClick(android.view.View view) {
        switch(this.action) {
            case 0: {
                final String category = (java.lang.String)this.payload;
                this.activity.selectedCategory = category;
                // Storing the chip's key lets focus return to it after the list is rebuilt.
                this.activity.focusKey = "chip:" + category;
                // A new filter starts again from page 1.
                this.activity.currentPage = 1;
                this.activity.reloadContent();
                return;
            }

            default: {
                final CatalogItem item = (CatalogItem)this.payload;
                // With no hero item, the button switches to tab 1 instead of playing.
                if (item == null) {
                    this.activity.selectTab(1);
                } else {
                    // The queue comes from the activity, so the player can move between
                    // neighbouring items.
                    this.activity.playItem(item, this.activity.queueFor(item), "hero");
                }
                return;
            }
        }
    }
}
