package com.selravel.jwhelper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README "Start"): the app in its host, Robolectric, against the stand-in server.
 *
 *     mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.setup=complete]
 *
 * It starts the stand-in, points the app at it, launches MainActivity through its launcher intent on the
 * storage folder target/start-storage (made fresh each run: the setup screen; with -Dstart.setup=complete the
 * folder is the one the setup leaves, after the setup ran once through the app: the start screen), lets the
 * main looper run, writes a PNG of the window to target/screens/ and prints the texts shown.
 * (Not named *Test: the normal test run leaves it out.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi")
public class StartApp {
    @Test
    public void start() throws IOException {
        File target = new File(System.getProperty("build.dir", "target")).getAbsoluteFile();
        File sd = new File(target, "start-storage");
        boolean complete = "complete".equals(System.getProperty("start.setup"));
        if (complete) {
            AppHarness.prepareCompleteDevice(sd);
        } else {
            AppHarness.prepareDevice(sd, false);
        }
        System.out.println("stand-in server: " + AppHarness.server().baseUrl() + ", storage: " + sd);
        MainActivity activity = AppHarness.launch().get();
        AppHarness.idle(complete ? 4000 : 2000);

        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File(target, "screens/" + (complete ? "start" : "setup") + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png + " (" + window.getWidth() + "x" + window.getHeight() + ")");
        for (String text : AppHarness.texts(window)) {
            System.out.println("  " + text);
        }
    }
}
