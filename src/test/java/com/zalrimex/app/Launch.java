/*
 * Builds key, value pairs from every extra.<key> system property, opens the named activity through
 * AppTest.open, lets three seconds of wall time and looper clock pass, then prints the shown texts
 * and draws the decor view into a PNG.
 */
package com.zalrimex.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start, run only when named: opens -Dactivity=&lt;name&gt; with each
 * -Dextra.&lt;key&gt;=&lt;value&gt; (numbers as ints), prints the texts it shows after three seconds
 * and saves target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppTest {

    @Test
    public void open() throws Exception {
        List<Object> extras = new ArrayList<>();
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("extra.")) {
                String value = System.getProperty(name);
                extras.add(name.substring(6));
                // Values matching -?\d+, such as "42" or "-3", become Integer so open stores them
                // as int extras; all others stay strings.
                extras.add(value.matches("-?\\d+") ? (Object) Integer.valueOf(value) : value);
            }
        }
        // Defaults to MainActivity; an unknown name throws ClassNotFoundException, and a class
        // that is not an Activity fails in asSubclass.
        Activity activity = open(Class.forName("com.zalrimex.app.view.activity." + System.getProperty("activity", "MainActivity"))
                .asSubclass(Activity.class), extras.toArray()).get();
        long end = System.currentTimeMillis() + 3000;
        // waitUntil steps the looper 10 ms and sleeps 10 ms each round, so both clocks advance.
        waitUntil(() -> System.currentTimeMillis() > end);
        View decor = activity.getWindow().getDecorView();
        texts(decor).forEach(System.out::println);
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        // The path is relative to the working directory, whose target folder must already exist
        // for the stream to open.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
