/*
 * Launches the app rather than asserting anything. It starts the stub server, takes MainActivity
 * through create and start with a launcher intent, and prints the texts shown at that point. It
 * then resumes the activity, waits until the access-check message is gone, draws the whole decor
 * view into a bitmap, writes it as a PNG and prints the texts again.
 */
package com.fennevia.livre;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import stub.StubServer;

/** Starts the app as the launcher does, against the stub server; saves the screen and prints its texts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test public void launch() throws Exception {
        StubServer.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).create().start();
        MainActivity main = controller.get();
        // Printed between start and resume, so it shows the screen as start left it, before the
        // account check can replace it.
        System.out.println("On start: " + AppTestBase.texts(main.contentLayout));
        controller.resume().visible();
        AppTestBase.waitFor("the account check", () -> !AppTestBase.has(main, "Conferindo seu acesso…"));
        View screen = main.getWindow().getDecorView();
        // The bitmap takes the decor view's size, which is set once visible() has attached and
        // laid the view out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails if the target
        // folder does not exist. try-with-resources closes the stream even when compress fails.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
        System.out.println("Screen saved to target/screen.png: " + AppTestBase.texts(screen));
    }
}
