/*
 * Click handler for navigation: action 1 moves the current page by value, and every other action
 * selects tab number value.
 */
package app.livre.handlers;

import com.fennevia.livre.MainActivity;

public final class PageClickListener implements android.view.View.OnClickListener {
    public final int action;
    public final MainActivity activity;
    public final int value;

    public PageClickListener(MainActivity activity, int value, int action) {
        this.action = action;
        this.activity = activity;
        this.value = value;
    }

    public final void onClick(android.view.View view) {
        switch(this.action) {
            case 0: {
                this.activity.selectTab(this.value);
                return;
            }
            case 1: {
                MainActivity main = this.activity;
                // value is a page offset; for example, page 3 with value -1 reloads page 2.
                main.currentPage += this.value;
                main.reloadContent();
                // Scrolls back to the top so the new page starts at its first row.
                this.activity.scrollView.scrollTo(0, 0);
                return;
            }
            case 2: {
                this.activity.selectTab(this.value);
                return;
            }
            default: {
                this.activity.selectTab(this.value);
                return;
            }
        }
    }
}
