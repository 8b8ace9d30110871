package com.calvoria;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, not a test (the test command leaves it out): Robolectric is the Android host here.
 * Starts the launcher activity as a fresh install against the API stand-in, lets the first load
 * finish, prints the drawer's menu and the first screen's text, and writes a screenshot.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        startHome();
        // The first screen loads its rows and images after it opens.
        long end = System.currentTimeMillis() + 4000;
        waitUntil("the first screen's data", () -> System.currentTimeMillis() > end);

        Menu menu = home().navigationView.getMenu();
        System.out.println("Menu:");
        for (int i = 0; i < menu.size(); i++) System.out.println("  " + menu.getItem(i).getTitle());
        System.out.println("First screen:");
        for (String text : texts(content().getView())) System.out.println("  " + text);

        View decor = home().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }
}
