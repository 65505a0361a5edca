/*
 * Handles a choice in two dialogs: action 0 runs the search typed into an EditText, and any other
 * action plays the picked episode from a list.
 */
package app.livre.handlers;

import com.fennevia.livre.MainActivity;

public final class DialogChoiceListener implements android.content.DialogInterface.OnClickListener {
    public final int action;
    public final MainActivity activity;
    public final java.lang.Object payload;

    public DialogChoiceListener(MainActivity activity, java.lang.Object payload, int action) {
        this.action = action;
        this.activity = activity;
        this.payload = payload;
    }

    public final void onClick(android.content.DialogInterface dialog, int which) {
        switch(this.action) {
            case 0: {
                final android.widget.EditText input = (android.widget.EditText)this.payload;
                // The text is trimmed so stray spaces don't change the query. The page resets to 1
                // because a new query has its own page count.
                this.activity.searchQuery = input.getText().toString().trim();
                this.activity.currentPage = 1;
                this.activity.reloadContent();
                return;
            }

            default: {
                final java.util.ArrayList episodes = (java.util.ArrayList)this.payload;
                // which indexes the episode list, and the whole list is passed as the playback
                // queue.
                this.activity.playItem((CatalogItem)episodes.get(which), episodes, "episode");
                return;
            }
        }
    }
}
