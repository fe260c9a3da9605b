/*
 * Launches the app through StartTest.start, lets the main looper run for about two seconds, then
 * prints the title, the four tabs and the weibo column names and writes a PNG of the whole window.
 */
package com.velvivia.showimage;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.velvivia.showimage.domain.WeiboItem;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.Stubs;

/**
 * Starts the program as Android starts it, with Robolectric as its host and the stand-in servers
 * of stubs/ behind it: the launcher intent, the splash, then the main page. It prints what the
 * main page shows and saves a picture of it to target/main-page.png. Run it with
 * mvn -q test -Dtest=StartApp (it is not part of the test run).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        System.out.println("Stand-in servers at " + Stubs.server().base);
        // External storage is reported as mounted, as in the tests.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context context = RuntimeEnvironment.getApplication();
        MainPageActivity main = StartTest.start(context);
        // Forty rounds of 50 ms of real sleep plus 50 ms of looper time give background loads
        // about two seconds to post their results.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        System.out.println("Title: " + main.titleView.getText());
        for (int id : new int[] { R.id.tv_weibo_page, R.id.tv_wallpaper_page, R.id.tv_cartoon_page, R.id.tv_local_page }) {
            TextView tab = main.findViewById(id);
            // A tab counts as selected only when its text colour is exactly white.
            System.out.println("Tab: " + tab.getText() + (tab.getCurrentTextColor() == android.graphics.Color.WHITE ? "  (selected)" : ""));
        }
        StringBuilder columns = new StringBuilder("Weibo columns:");
        for (Object item : main.weiboItemList) {
            columns.append(' ').append(((WeiboItem) item).getName());
        }
        System.out.println(columns);
        View screen = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and draw paints the whole window into
        // it.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory. PNG is lossless, so the quality of 100
        // has no effect.
        try (FileOutputStream out = new FileOutputStream("target/main-page.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-page.png");
    }
}
