/*
 * Starts the app through Remotes.start and draws its window into a fixed 1080×1920 bitmap. It
 * saves the bitmap as a PNG and prints the current fragment's class name and the text of each
 * TextView under the container. NATIVE graphics mode makes Robolectric render with real native
 * graphics, so the bitmap holds actual pixels.
 */
package com.remotecontrolsky;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.remotecontrolsky.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Not a test: starts the app as Android does, prints the screen it shows and saves a screenshot
 * to target/screenshot.png. Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        MainActivity activity = Remotes.start();
        View decor = activity.getWindow().getDecorView();
        // Both measure specs are EXACTLY, so the layout does not depend on Robolectric's default
        // display size.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // Views need a layout pass before draw; without it they keep zero size and nothing is
        // painted.
        decor.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // This relative path is resolved against the working directory, normally the module root
        // under Maven.
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder keys = new StringBuilder();
        // The container holds the current screen, so only its views are listed.
        collect(activity.findViewById(R.id.container), keys);
        System.out.println("Screen: " + Remotes.screen(activity).getClass().getSimpleName());
        System.out.println("Keys:" + keys);
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void collect(View view, StringBuilder keys) {
        // Buttons extend TextView, so they print their labels here; image-only views are neither
        // TextViews nor ViewGroups and add nothing.
        if (view instanceof TextView) {
            keys.append(" [").append(((TextView) view).getText()).append(']');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), keys);
            }
        }
    }
}
