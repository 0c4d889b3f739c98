package com.valnemex.android.sham_pro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start on its host here; not a test, and the test command does not run it
 * (README: mvn -q test -Dtest=StartApp). It launches the manifest's launcher activity against the
 * shop API stand-in, follows each activity the app starts until a screen waits for the user, then
 * prints that screen's name and texts and saves target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Host.start();
        System.out.println("Shop API stand-in: " + Host.server.baseUrl());
        Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Host.settle();
        for (Intent next; (next = Host.nextStarted()) != null; Host.settle())
            screen = Host.launch(next);

        View decor = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : Host.texts(decor))
            System.out.println("  " + text);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start-screen.png");
    }
}
