/*
 * Handles toolbar clicks: action 0 starts logout on the executor, action 1 opens the system picker
 * for a video file, and other actions open a search dialog.
 */
package app.livre.handlers;

import com.fennevia.livre.MainActivity;

public final class ToolbarClickListener implements android.view.View.OnClickListener {
    public final int action;
    public final MainActivity activity;

    public ToolbarClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    public final void onClick(android.view.View view) {
        switch(this.action) {
            case 0:
                // Logout makes a network request, so it runs off the UI thread;
                // AccountActionRunnable posts its own UI update.
                this.activity.executor.execute(new AccountActionRunnable(this.activity, 0));
                return;
            case 1: {
                // OPEN_DOCUMENT with the openable category returns a content URI whose read
                // permission can be persisted; ItemMenuListener later releases it.
                android.content.Intent intent = new android.content.Intent("android.intent.action.OPEN_DOCUMENT");
                intent.addCategory("android.intent.category.OPENABLE");
                intent.setType("video/*");
                try {
                    // The result returns to the activity's onActivityResult with request code 41.
                    this.activity.startActivityForResult(intent, 41);
                    return;
                } catch (android.content.ActivityNotFoundException e) {
                    // A device without a document picker throws here, and the user sees a toast
                    // instead.
                    android.widget.Toast.makeText(this.activity, "Este aparelho não tem um seletor de arquivos.", android.widget.Toast.LENGTH_LONG).show();
                    return;
                }
            }
            default: {
                final android.widget.EditText input = new android.widget.EditText(this.activity);
                input.setSingleLine(true);
                // The dialog starts with the current query so it can be edited.
                input.setText(this.activity.searchQuery);
                input.setTextColor(-723465);
                // The positive button runs the search through DialogChoiceListener action 0;
                // cancel leaves the query unchanged.
                new android.app.AlertDialog.Builder(this.activity).setTitle("Pesquisar").setView(input).setPositiveButton("Pesquisar", new DialogChoiceListener(this.activity, input, 0)).setNegativeButton("Cancelar", null).show();
                return;
            }
        }
    }
}
