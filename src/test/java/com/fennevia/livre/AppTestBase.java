/*
 * Base for the app's Robolectric tests. Before each test it resets the stub server, the static
 * caches and the cookie state. It then offers launching, sign-in, view-tree searches and clicks.
 * Background work is awaited by polling: waitFor advances the paused main looper in small steps
 * and sleeps briefly so worker threads can post their results. Lookups walk the view tree
 * recursively. has sees only visible TextViews, while find also matches hidden views and hints.
 */
package com.fennevia.livre;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.livre.handlers.ApiClient;
import app.livre.handlers.MediaCache;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.StubServer;

/** Starts the app as its launcher does, against the stub server, and waits on its threads. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public StubServer server;

    @Before public void startServer() throws Exception {
        // "none" serves as a prefix no request path should start with, which switches both failing
        // and holding off. The request log is emptied so each test sees only its own requests.
        server = StubServer.start(); server.failPrefix = server.holdPrefix = "none"; server.summaries = true; synchronized (server.requests) { server.requests.clear(); }
        // A new process: no cookies, nothing cached.
        ApiClient.cookieSeeded = false; ApiClient.cookieManager.getCookieStore().removeAll();
        // These caches are static and outlive a test; clearing them keeps one test's catalog from
        // showing in the next.
        MediaCache.channels.clear(); MediaCache.movies.clear(); MediaCache.series.clear(); MediaCache.itemsById.clear();
    }

    public static void waitFor(String what, BooleanSupplier done) {
        // The 30 s budget is measured in wall time, not in looper time.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // Each pass runs 20 ms of main-looper time so posted and delayed callbacks fire, then
            // sleeps 2 ms of real time so background threads can progress. A condition that never
            // turns true fails the assertion instead of hanging.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // An interrupt becomes a test failure instead of being swallowed.
            try { Thread.sleep(2); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    public static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    public MainActivity launch() {
        // setup() runs create, start, postCreate, resume and visible. The activity is fully shown,
        // but its network checks may still be pending.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        return controller.get();
    }

    /** Launches and signs in with a code the test registers. */
    public MainActivity signedIn() {
        MainActivity main = launch();
        signIn(main);
        return main;
    }

    public void signIn(MainActivity main) {
        // The code is registered only after the login screen appears.
        waitFor("login screen", () -> has(main, "Acessar minha conta"));
        server.registerAccessCode("ABC123");
        ((TextView) find(main.contentLayout, "Código de acesso")).setText("ABC123");
        click(main, "Acessar minha conta");
        // The logout button's text marks that the home screen has rendered.
        waitFor("home", () -> has(main, "Sair da conta"));
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Hidden TextViews are skipped, but the children of a hidden ViewGroup are still visited,
        // so text inside a gone container still counts.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    public static boolean has(android.app.Activity activity, String text) { return texts(activity.getWindow().getDecorView()).contains(text); }

    /** The view showing this text (or hint). */
    public static View find(View view, String text) {
        // Depth-first, so the first match wins. A null hint becomes the string "null" through
        // String.valueOf, which a real search text will not equal.
        if (view instanceof TextView && (text.equals(((TextView) view).getText().toString()) || text.equals(String.valueOf(((TextView) view).getHint())))) return view;
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) { View found = find(((ViewGroup) view).getChildAt(i), text); if (found != null) return found; }
        return null;
    }

    public static <T extends View> T first(View view, Class<T> type) {
        // The starting view itself is returned when it already matches.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) { T found = first(((ViewGroup) view).getChildAt(i), type); if (found != null) return found; }
        return null;
    }

    /** The card (or other tagged view) showing this text. */
    public static View card(android.app.Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        while (!(view.getTag() instanceof String)) view = (View) view.getParent();
        return view;
    }

    /** Opens a catalog tab and waits for its first page. */
    public static void openTab(MainActivity main, int tab) {
        main.tabViews[tab].performClick();
        // Both must hold: the loading flag is cleared and a summary line containing "títulos" is
        // on screen.
        waitFor("catalog page", () -> !main.loading && texts(main.contentLayout).stream().anyMatch(t -> t.contains("títulos")));
    }

    /**
     * Idles 10 ms first so a dialog posted by a click gets shown. Returns the latest dialog
     * Robolectric recorded, which may already be dismissed, or null.
     */
    public static android.app.AlertDialog dialog() { idle(10); return (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog(); }

    public static void click(android.app.Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        // The failure message lists every visible text, to show what the screen held instead.
        assertTrue("no view shows " + text + " in " + texts(activity.getWindow().getDecorView()), view != null);
        view.performClick(); idle(10);
    }
}
