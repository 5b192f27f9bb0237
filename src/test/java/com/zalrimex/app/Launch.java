package com.zalrimex.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, run only when named: opens -Dactivity=&lt;name&gt; of
 * com.zalrimex.app.view.activity with each -Dextra.&lt;key&gt;=&lt;value&gt; (numbers as ints) against the
 * backend replacement, waits for its data, prints the texts it shows and saves
 * target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppTest {

    @Test
    public void open() throws Exception {
        Class<? extends Activity> type = Class.forName("com.zalrimex.app.view.activity."
                + System.getProperty("activity", "MainActivity")).asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("extra.")) {
                String value = System.getProperty(name);
                if (value.matches("-?\\d+")) {
                    intent.putExtra(name.substring(6), Integer.parseInt(value));
                } else {
                    intent.putExtra(name.substring(6), value);
                }
            }
        }
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        long end = System.currentTimeMillis() + 3000;
        waitUntil(() -> System.currentTimeMillis() > end);
        View decor = activity.getWindow().getDecorView();
        texts(decor).forEach(System.out::println);
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }
}
