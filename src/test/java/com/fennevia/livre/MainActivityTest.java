package com.fennevia.livre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends AppTestBase {
    @Test public void startChecksAccessThenShowsLogin() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        MainActivity main = controller.get();
        assertTrue(texts(main.contentLayout).contains("Conferindo seu acesso…"));
        controller.resume().visible();
        waitFor("login", () -> has(main, "Acessar minha conta"));
        assertTrue(has(main, "Insira o código da sua assinatura."));
    }

    @Test public void loginShowsHome() {
        MainActivity main = signedIn();
        assertEquals("user-abc123", main.getSharedPreferences("account", 0).getString("id", ""));
    }
}
