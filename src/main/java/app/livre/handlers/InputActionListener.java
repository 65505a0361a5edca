/*
 * Click handler for the login form (action 0, given the code field and the submit button) or for
 * playing an item with a named source (other actions).
 */
package app.livre.handlers;

import com.fennevia.livre.MainActivity;

public final class InputActionListener implements android.view.View.OnClickListener {
    public final int action;
    public final MainActivity activity;
    public final java.lang.Object first;
    public final java.lang.Object second;

    public InputActionListener(MainActivity activity, java.lang.Object first, java.lang.Object second, int action) {
        this.action = action;
        this.activity = activity;
        this.first = first;
        this.second = second;
    }

    public final void onClick(android.view.View view) {
        switch(this.action) {
            case 0: {
                android.widget.EditText codeInput = (android.widget.EditText)this.first;
                final android.widget.TextView button = (android.widget.TextView)this.second;
                final String code = codeInput.getText().toString().trim();
                // An empty or blank code shows a field error and sends nothing.
                if (code.isEmpty()) {
                    codeInput.setError("Informe seu código");
                } else {
                    // The button is disabled and relabelled while the task runs, so a second press
                    // cannot start another login.
                    button.setEnabled(false);
                    button.setText("Entrando…");
                    // The check runs on the activity's executor, off the UI thread, and action 10
                    // of TaskRunnable receives the trimmed code.
                    this.activity.executor.execute(new app.task.TaskRunnable(this.activity, code, 10));
                }
                return;
            }

            default: {
                final CatalogItem item = (CatalogItem)this.first;
                final java.lang.String source = (java.lang.String)this.second;
                // first is the item, and second is the source label passed to playItem.
                this.activity.playItem(item, this.activity.queueFor(item), source);
                return;
            }
        }
    }
}
