/*
 * Drives MainActivity end to end against the stub server. It covers the access check and login,
 * cookie seeding, the home screen, bottom and header tabs, catalog paging, category and search
 * filters, image loading, playback launches, long-press menus, the local video picker, logout and
 * recreation. Each test signs in fresh because the base class resets the server and the static
 * caches. The server's fail and hold prefixes are switched mid-test to reach error paths and then
 * released. Cards are recognised by their String tags, whose prefix tells their kind.
 */
package com.fennevia.livre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.livre.handlers.ApiClient;
import app.livre.handlers.CatalogItem;
import app.livre.handlers.MediaCache;
import app.livre.handlers.PlayerCaches;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {
    /**
     * Counts only grandchildren of contentLayout, that is cards sitting directly inside a row
     * container, whose String tag starts with the prefix. Cards nested deeper, or placed straight
     * in contentLayout, are not counted.
     */
    static int cards(MainActivity main, String prefix) { int n = 0; for (int i = 0; i < main.contentLayout.getChildCount(); i++) { View row = main.contentLayout.getChildAt(i); if (row instanceof android.view.ViewGroup) for (int j = 0; j < ((android.view.ViewGroup) row).getChildCount(); j++) { Object tag = ((android.view.ViewGroup) row).getChildAt(j).getTag(); if (tag instanceof String && ((String) tag).startsWith(prefix)) n++; } } return n; }

    @Test public void startChecksAccessThenShowsLoginOrItsFailure() {
        // Built without setup so the screen can be read after start and before resume, when only
        // the access-check message shows.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        MainActivity main = controller.get();
        assertTrue(texts(main.contentLayout).contains("Conferindo seu acesso…"));
        controller.resume().visible();
        waitFor("login", () -> has(main, "Acessar minha conta"));
        assertTrue(has(main, "Insira o código da sua assinatura."));
        // Every /api/ request now fails, so a new launch's check ends in the failure message
        // instead of the login screen.
        server.failPrefix = "/api/";
        MainActivity broken = launch();
        waitFor("failed check", () -> has(broken, "Não foi possível conferir o acesso. Tente entrar novamente."));
    }

    @Test public void loginChecksTheCodeAndKeepsDeviceAndAccount() {
        MainActivity main = launch();
        waitFor("login", () -> has(main, "Acessar minha conta"));
        EditText code = (EditText) find(main.contentLayout, "Código de acesso");
        // Whitespace alone is rejected with an inline error on the field.
        code.setText("   ");
        click(main, "Acessar minha conta");
        assertEquals("Informe seu código", String.valueOf(code.getError()));
        // A code the server never registered is refused with a message on the screen.
        code.setText("NOPE");
        click(main, "Acessar minha conta");
        waitFor("refusal", () -> has(main, "Código de acesso inválido."));
        // A second activity is launched for the successful sign-in. The device id and the account
        // id are kept in separate preference files, and the activity lands on tab 0.
        MainActivity home = signedIn();
        assertFalse(home.getSharedPreferences("device", 0).getString("id", "").isEmpty());
        assertEquals("user-abc123", home.getSharedPreferences("account", 0).getString("id", ""));
        assertEquals(0, home.selectedTab);
    }

    @Test public void sessionCookieIsSeededInANewProcess() {
        signedIn();
        // Simulates a new process by clearing the static cookie state while keeping preferences.
        // The next launch must rebuild the cookie from what was stored and reach home without a
        // login.
        ApiClient.cookieSeeded = false; ApiClient.cookieManager.getCookieStore().removeAll();
        MainActivity next = launch();
        waitFor("home without login", () -> has(next, "Sair da conta"));
    }

    @Test public void homeHeroRowsAndShortcuts() {
        MainActivity main = signedIn();
        // The hero shortcut switches to the live tab, index 1, which starts loading channels.
        click(main, "Assistir agora: TV ao vivo");
        assertEquals(1, main.selectedTab);
        waitFor("channels", () -> !MediaCache.channels.isEmpty());
        // "gone" matches no loaded item, so only one recents card is drawn. The hero offers to
        // continue the first recent that resolves, ch2.
        main.library.putList("recents", new ArrayList<>(Arrays.asList("ch2", "gone")));
        main.library.putList("favorites", new ArrayList<>(Arrays.asList("ch3")));
        main.selectTab(0);
        assertTrue(has(main, "Continuar: Notícias Agora"));
        assertTrue(has(main, "Assistidos recentemente"));
        assertTrue(has(main, "Favoritos"));
        assertEquals(1, cards(main, "rec:"));
        main.library.putList("recents", new ArrayList<>());
        // renderScreen redraws from the store without reselecting the tab. With no recents, the
        // hero offers a channel instead of a continuation.
        main.renderScreen();
        assertTrue(has(main, "Assistir agora: Rede Brasil"));
        // The first view showing "Filmes" selects the movies tab, index 2.
        click(main, "Filmes");
        assertEquals(2, main.selectedTab);
    }

    @Test public void bottomTabsMarkTheChoiceAndBackGoesHomeThenExits() {
        MainActivity main = signedIn();
        // On phones each tab is a LinearLayout. The large-screen header uses TextViews instead, as
        // the next test's cast shows.
        assertTrue(main.tabViews[0] instanceof android.widget.LinearLayout);
        openTab(main, 2);
        assertTrue(main.tabViews[2].isSelected()); assertFalse(main.tabViews[0].isSelected());
        main.scrollView.scrollTo(0, 300);
        // Tapping the already selected tab while scrolled down keeps tab 2 selected.
        main.tabViews[2].performClick();
        assertEquals(2, main.selectedTab);
        // Back from a catalog tab returns home first; only back from home finishes the activity.
        main.onBackPressed();
        assertEquals(0, main.selectedTab);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * The television qualifier makes the activity report a large screen.
     */
    @Config(qualifiers = "television")
    @Test public void largeScreenPutsTabsInTheHeader() {
        MainActivity main = signedIn();
        assertTrue(main.largeScreen);
        assertEquals("Ao vivo", ((TextView) main.tabViews[1]).getText().toString());
        main.tabViews[1].performClick();
        assertEquals(1, main.selectedTab);
    }

    @Test public void catalogPagesCardsAndFailedLoad() {
        MainActivity main = signedIn();
        openTab(main, 1);
        // The stub's live catalogue has 45 channels at 40 per page, so page 1 holds 40 cards and
        // page 2 the remaining 5.
        assertTrue(has(main, "45 títulos · Página 1 de 2"));
        assertEquals(40, cards(main, "remote:"));
        assertTrue(has(main, "CANAL"));
        // Titles render upper-cased: a channel added by hand to MediaCache as "DW a" appears as
        // "DW A" after a re-render.
        MediaCache.channels.add(new CatalogItem("dw", "DW a", "Notícias", "", "", true));
        main.renderScreen();
        assertTrue(has(main, "DW A"));
        // Anterior is disabled on the first page and Próxima on the last.
        assertFalse(find(main.contentLayout, "Anterior").isEnabled());
        click(main, "Próxima");
        waitFor("page 2", () -> has(main, "45 títulos · Página 2 de 2"));
        assertEquals(5, cards(main, "remote:"));
        assertFalse(find(main.contentLayout, "Próxima").isEnabled());
        // With the API failing, going back a page raises an error dialog and clears the loading
        // flag. Its positive button retries, which succeeds once the prefix is reset.
        server.failPrefix = "/api/";
        click(main, "Anterior");
        waitFor("error dialog", () -> dialog() != null && dialog().isShowing());
        assertFalse(main.loading);
        server.failPrefix = "none";
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("page 1 again", () -> has(main, "45 títulos · Página 1 de 2"));
    }

    @Test public void aLoadForAnEarlierTabIsDropped() {
        MainActivity main = signedIn();
        // The live tab starts loading and is left at once for movies. Its late reply must not fill
        // MediaCache.channels, while the three stub movies do load.
        main.tabViews[1].performClick();
        openTab(main, 2);
        // An extra 200 ms gives any late channel reply time to arrive before the check.
        idle(200);
        assertTrue(MediaCache.channels.isEmpty());
        assertEquals(3, MediaCache.movies.size());
        assertTrue(has(main, "Filmes"));
    }

    @Test public void categoryChipReloadsFirstPageFiltered() {
        MainActivity main = signedIn();
        openTab(main, 1);
        click(main, "Próxima");
        waitFor("page 2", () -> has(main, "45 títulos · Página 2 de 2"));
        // Picking a category restarts at page 1, filtered, even from page 2. The request carries
        // the URL-encoded group name together with page=1.
        click(main, "Ciência");
        waitFor("filtered", () -> has(main, "11 títulos · Página 1 de 1"));
        assertEquals("Ciência", main.selectedCategory);
        assertTrue(server.requests.stream().anyMatch(r -> r.contains("group=Ci%C3%AAncia") && r.contains("page=1")));
        // With summaries off, the page reply is tested without a summary; the count line still
        // reads 45 titles over 2 pages.
        server.summaries = false;
        click(main, "Todos");
        waitFor("page without a summary", () -> has(main, "45 títulos · Página 1 de 2"));
        assertEquals(null, main.contentLayout.findViewWithTag("chip:Todos"));
    }

    @Test public void searchReloadsWithTheQuery() {
        MainActivity main = signedIn();
        openTab(main, 2);
        click(main, "Pesquisar título");
        AlertDialog search = dialog();
        // The query is trimmed. " rio " is searched and labelled as "rio", and reopening the
        // search shows the trimmed text.
        first(search.getWindow().getDecorView(), EditText.class).setText(" rio ");
        search.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("results", () -> has(main, "1 títulos · Página 1 de 1"));
        assertTrue(has(main, "Pesquisa: rio"));
        click(main, "Pesquisa: rio");
        EditText again = first(dialog().getWindow().getDecorView(), EditText.class);
        assertEquals("rio", again.getText().toString());
        // A query that matches nothing ends in the empty-result message.
        again.setText("zzz");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("no results", () -> has(main, "Nenhum resultado"));
    }

    @Test public void cardImagesAreDownloadedCachedAndShown() {
        MainActivity main = signedIn();
        String url = "https://streaming.example/images/card.png";
        // The bitmap cache is static, so the entry is removed first to force a download in this
        // test.
        PlayerCaches.bitmapCache.remove(url);
        openTab(main, 1);
        // The ImageView is tagged with its image URL, which lets it be found before the image
        // arrives.
        ImageView art = (ImageView) main.contentLayout.findViewWithTag(url);
        waitFor("image", () -> PlayerCaches.bitmapCache.get(url) != null && art.getDrawable() != null);
        // 80 px is the width of the stub's image once decoded.
        assertEquals(80, ((BitmapDrawable) art.getDrawable()).getBitmap().getWidth());
    }

    @Test public void playOpensThePlayerAndSeriesGoThroughSeasons() {
        MainActivity main = signedIn();
        openTab(main, 1);
        // A card click starts PlayerActivity with the item id and the whole current page as the
        // queue (40 ids). It also records the card's tag, remote:ch2, as the key to refocus on
        // return.
        card(main, "Notícias Agora").performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("ch2", intent.getStringExtra("id"));
        assertEquals(40, intent.getStringArrayListExtra("queue").size());
        assertEquals("remote:ch2", main.focusKey);
        openTab(main, 3);
        // A series card first shows a toast while the seasons load, then lists the seasons, then
        // the episodes. The episode id joins the season and episode ids with a colon, and the
        // queue holds that season's episodes.
        card(main, "Casa Grande").performClick();
        assertEquals("Carregando temporadas…", ShadowToast.getTextOfLatestToast());
        waitFor("seasons", () -> dialog() != null && "Casa Grande".equals(shadowOf(dialog()).getTitle().toString()));
        assertEquals("Temporada 2", shadowOf(dialog()).getItems()[1].toString());
        shadowOf(dialog()).clickOnItem(0);
        assertEquals("Episódios", shadowOf(dialog()).getTitle().toString());
        shadowOf(dialog()).clickOnItem(1);
        Intent episode = shadowOf(main).getNextStartedActivity();
        assertEquals("s1:s1e2", episode.getStringExtra("id"));
        assertEquals(Arrays.asList("s1:s1e1", "s1:s1e2"), episode.getStringArrayListExtra("queue"));
        // With /api/vod/ failing, the same click ends in an unavailable-series dialog.
        server.failPrefix = "/api/vod/";
        card(main, "Casa Grande").performClick();
        waitFor("failure", () -> "Série indisponível".equals(shadowOf(dialog()).getTitle().toString()));
    }

    @Test public void longPressTogglesFavouritesAndRemovesLocalVideos() {
        MainActivity main = signedIn();
        openTab(main, 1);
        // The first long-press item toggles the favourite. New favourites go to the front, so
        // adding ch1 (Rede Brasil) and then ch2 stores ch2, ch1.
        card(main, "Rede Brasil").performLongClick();
        assertEquals("Adicionar aos favoritos", shadowOf(dialog()).getItems()[0].toString());
        shadowOf(dialog()).clickOnItem(0);
        card(main, "Notícias Agora").performLongClick();
        shadowOf(dialog()).clickOnItem(0);
        assertEquals(Arrays.asList("ch2", "ch1"), main.library.getList("favorites"));
        card(main, "Rede Brasil").performLongClick();
        assertEquals("Remover dos favoritos", shadowOf(dialog()).getItems()[0].toString());
        shadowOf(dialog()).clickOnItem(0);
        assertEquals(Arrays.asList("ch2"), main.library.getList("favorites"));
        ((android.content.SharedPreferences) main.library.preferences).edit().putString("local", "[{\"uri\":\"content://videos/1\",\"title\":\"Praia\"}]").apply();
        main.library.putList("favorites", new ArrayList<>(Arrays.asList("local:content://videos/1")));
        main.library.putLong("local:content://videos/1", 5000L);
        main.selectTab(4);
        card(main, "Praia").performLongClick();
        // Local videos get a second menu item, removal. It drops the entry, its favourite mark and
        // its saved position, and moves the focus key to the add button.
        assertEquals(2, shadowOf(dialog()).getItems().length);
        shadowOf(dialog()).clickOnItem(1);
        assertTrue(main.library.getLocalItems().isEmpty());
        assertTrue(main.library.getList("favorites").isEmpty());
        assertEquals(0L, main.library.getLong("local:content://videos/1"));
        assertEquals("add", main.focusKey);
    }

    /**
     * Minimal provider that answers every query with a single display name, so the picked video is
     * named ferias.mp4; writes do nothing.
     */
    public static class Videos extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME}); cursor.addRow(new Object[]{"ferias.mp4"}); return cursor; }
        @Override public String getType(Uri uri) { return "video/mp4"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test public void myVideosPickerAddsTheVideoFirstOnce() {
        MainActivity main = signedIn();
        main.tabViews[4].performClick();
        assertTrue(has(main, "Escolha um vídeo guardado neste aparelho para assistir aqui."));
        // checkActivities(true) makes startActivity fail when no activity resolves the intent,
        // which produces the no-picker toast. Turning it off lets the picker intent start.
        shadowOf(main.getApplication()).checkActivities(true);
        click(main, "Adicionar vídeo");
        assertEquals("Este aparelho não tem um seletor de arquivos.", ShadowToast.getTextOfLatestToast());
        shadowOf(main.getApplication()).checkActivities(false);
        click(main, "Adicionar vídeo");
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        Robolectric.setupContentProvider(Videos.class, "videos");
        Uri video = Uri.parse("content://videos/1");
        // The same result arrives twice, but only one entry is stored.
        for (int i = 0; i < 2; i++) shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(video));
        assertEquals(1, main.library.getLocalItems().size());
        assertTrue(has(main, "ferias.mp4"));
        assertTrue(has(main, "Toque e segure para remover um vídeo da lista."));
        // Focus keys prefix the card's id, which already starts with local:, hence the doubled
        // prefix.
        assertEquals("local:local:content://videos/1", main.focusKey);
        // With one stored video, the queue built for it has size 1.
        main.playItem(main.library.findItem("local:content://videos/1"), main.queueFor(main.library.findItem("local:content://videos/1")), "x");
        assertEquals(1, shadowOf(main).getNextStartedActivity().getStringArrayListExtra("queue").size());
    }

    @Test public void logoutClearsTheSessionAndShowsLogin() {
        MainActivity main = signedIn();
        openTab(main, 1);
        // Logout is on the home tab, so the test returns there first.
        main.selectTab(0);
        click(main, "Sair da conta");
        waitFor("login", () -> has(main, "Acessar minha conta"));
        // Logout posts to the server, drops the cookies, empties the session file and the static
        // caches, and clears loggedIn.
        assertTrue(server.requests.contains("POST /api/logout"));
        assertTrue(ApiClient.cookieManager.getCookieStore().getCookies().isEmpty());
        assertTrue(main.getSharedPreferences("session", 0).getAll().isEmpty());
        assertTrue(MediaCache.channels.isEmpty() && MediaCache.itemsById.isEmpty());
        assertFalse(main.loggedIn);
    }

    @Test public void recreationRerunsTheAccountCheckAndLandsOnTheHomeTab() {
        // One controller is kept so that recreate() replaces the activity as a configuration
        // change would.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        signIn(controller.get());
        openTab(controller.get(), 1);
        click(controller.get(), "Brasil");
        waitFor("filtered", () -> has(controller.get(), "12 títulos · Página 1 de 1"));
        synchronized (server.requests) { server.requests.clear(); }
        // Holding /api/me keeps the new activity on the access-check message long enough to be
        // seen. Releasing the hold lets the check finish.
        server.holdPrefix = "/api/me";
        controller.recreate();
        MainActivity main = controller.get();
        assertTrue(has(main, "Conferindo seu acesso…"));
        server.holdPrefix = "none";
        waitFor("home", () -> main.loggedIn);
        assertTrue(server.requests.contains("GET /api/me"));
        assertEquals(0, main.selectedTab);
        assertTrue(has(main, "Sair da conta"));
        // The recreated activity starts on home with no catalog summary and no remote cards, so
        // the earlier tab and filter are not restored.
        assertFalse(texts(main.contentLayout).stream().anyMatch(t -> t.contains("títulos")));
        assertEquals(0, cards(main, "remote:"));
    }
}
