/*
 * Opens AppLoginActivity against the local server and walks its view tree to print every visible
 * text. It then saves a PNG of the drawn window to the directory named by screenshot.dir and
 * checks that the sign-in button's text is among the texts.
 */
package com.tellerex.sira.lite.activities;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: launches the launcher activity against the stand-in server, prints the texts
 * of the screen it opened and writes a screenshot to target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTest {

    /**
     * Depth-first walk in layout order. Each visible TextView, buttons included, adds its text, or
     * its hint in brackets when the text is empty: with no hint either, that prints "[null]".
     * Children of hidden groups are still visited, since visibility is tested only on TextViews.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            TextView text = (TextView) view;
            out.add(text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void launcherShowsTheLoginScreen() throws Exception {
        AppLoginActivity login = Robolectric.setupActivity(AppLoginActivity.class);
        View root = login.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        texts(root, texts);
        System.out.println("Screen " + login.getClass().getSimpleName() + " (server at localhost:" + server.getPort() + "):");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        // The bitmap takes the decor view's laid-out size; native graphics mode makes draw render
        // real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // With screenshot.dir unset the parent is null and the PNG goes to the working directory.
        File png = new File(System.getProperty("screenshot.dir"), "start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
        assertTrue(texts.contains("Se connecter"));
    }
}
