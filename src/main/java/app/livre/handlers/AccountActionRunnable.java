/*
 * Runs the account flows as numbered steps, and background steps post their follow-up step back to
 * the UI thread. Step 0 logs out: it tries a remote logout, then clears cookies, the stored
 * session, the queue preferences and the shared media caches, and posts step 1 to show the login
 * screen. Step 3 fetches the account, saves its id and posts the final step, which creates the
 * library store and renders tab 0; if the fetch fails, it posts an error runnable instead. Step 2
 * only returns to tab 0.
 */
package app.livre.handlers;

import com.fennevia.livre.MainActivity;

public final class AccountActionRunnable implements java.lang.Runnable {
    public final int action;
    public final MainActivity activity;

    public AccountActionRunnable(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    public final void run() {
        switch(this.action) {
            case 0: {
                try {
                    // The local cleanup below runs whether or not this call fails, so logout
                    // always completes on the device.
                    this.activity.session.request("/api/logout", new org.json.JSONObject());
                } catch (java.lang.Exception e) {
                    android.util.Log.w("PlayerApp", "Logout remoto indisponível");
                }
                ApiClient session = this.activity.session;
                // cookieManager is static, so this clears the cookies of every ApiClient instance.
                ApiClient.cookieManager.getCookieStore().removeAll();
                session.settings.context.getSharedPreferences("session", android.content.Context.MODE_PRIVATE).edit().clear().apply();
                MediaCache.channels.clear();
                MediaCache.movies.clear();
                MediaCache.series.clear();
                MediaCache.itemsById.clear();
                this.activity.getSharedPreferences("queue", android.content.Context.MODE_PRIVATE).edit().clear().apply();
                // View changes must happen on the UI thread, so a new step 1 is posted there to
                // show the login screen.
                this.activity.runOnUiThread(new AccountActionRunnable(this.activity, 1));
                return;
            }
            case 1:
                this.activity.loggedIn = false;
                this.activity.showLogin("");
                return;
            case 2:
                this.activity.selectedTab = 0;
                this.activity.renderScreen();
                return;
            case 3: {
                try {
                    final org.json.JSONObject account = this.activity.session.request("/api/me", null);
                    // getString throws if the response has no "id". Control then goes to the error
                    // branch and no id is saved.
                    this.activity.getSharedPreferences("account", android.content.Context.MODE_PRIVATE).edit().putString("id", account.getString("id")).apply();
                    this.activity.runOnUiThread(new AccountActionRunnable(this.activity, 4));
                } catch (java.lang.Exception e) {
                    this.activity.runOnUiThread(new ErrorDisplayRunnable(this.activity, e, 2));
                }
                return;
            }

            default: {
                // The activity may have been destroyed while the account request ran; in that case
                // nothing is rebuilt.
                if (!this.activity.isDestroyed()) {
                    this.activity.library = new store.LibraryStore(this.activity);
                    this.activity.loggedIn = true;
                    this.activity.selectedTab = 0;
                    this.activity.renderScreen();
                }
                return;
            }
        }
    }
}
