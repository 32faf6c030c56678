/*
 * Starts MainActivity under Robolectric, waits for background work, prints every text visible on
 * screen and saves a PNG of the window into target. NATIVE graphics mode is what makes root.draw
 * produce real pixels rather than a blank bitmap.
 */
package com.PriteZa.origamiflowers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.PriteZa.origamiflowers.activity.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: starts the app under Robolectric with the settings server stand-in, prints the texts
 * on screen and writes target/screen.png. Run alone with: mvn -q test -Dtest=Start
 * (its name matches none of surefire's default includes, so a plain `mvn test` skips it).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppHarness {
    @Test
    public void start() throws Exception {
        MainActivity activity = startMain().get();
        // Ten rounds of a 50 ms sleep followed by idle() give the fetch about half a second and
        // run anything it posts to the main thread.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50); // the push icon is fetched in the background
            idle();
        }
        View root = activity.getWindow().getDecorView();
        printTexts(root);

        // The bitmap matches the decor view in size. If the width or height were 0, createBitmap
        // would throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + root.getWidth() + "x" + root.getHeight() + " -> target/screen.png");
    }

    private static void printTexts(View v) {
        // getGlobalVisibleRect returns false when a view has no visible area, so hidden or clipped
        // texts are skipped.
        if (v instanceof TextView && v.getGlobalVisibleRect(new Rect())) { // on screen
            TextView t = (TextView) v;
            // When the text is empty, the hint is printed instead, marked [hint].
            System.out.println("text: " + (t.getText().length() > 0 ? t.getText() : "[hint] " + t.getHint()));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) printTexts(g.getChildAt(i));
        }
    }
}
