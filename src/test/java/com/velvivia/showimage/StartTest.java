package com.velvivia.showimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.Stubs.waitFor;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;
import stubserver.Stubs;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final StubServer stub = Stubs.server();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The launcher intent through the splash to the main page, as Android starts the app. */
    static MainPageActivity start(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainPageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return Robolectric.buildActivity(MainPageActivity.class, next).setup().get();
    }

    /** Runs the frames that finish the pager's page scroll, as the display would. */
    static void settle(MainPageActivity main) {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            main.viewPager.computeScroll();
        }
    }

    @Test
    public void splashOpensTheMainPageWithFourPages() throws Exception {
        MainPageActivity main = start(context);
        assertEquals(4, main.pagerAdapter.getCount());
    }

    @Test
    public void wallpaperTabShowsTheServersCategories() throws Exception {
        MainPageActivity main = start(context);
        main.findViewById(R.id.ll_wallpaper_view).performClick();
        settle(main);
        waitFor(() -> main.prettyPicList.size() == 18 && main.prettyGridView.getAdapter() == main.prettyAdapter);
        assertEquals(context.getString(R.string.wallpaper), main.titleView.getText().toString());
        assertEquals(android.graphics.Color.WHITE, main.wallpaperLabel.getCurrentTextColor());
        assertEquals("Category 1", ((com.velvivia.showimage.domain.Directory) main.prettyPicList.get(0)).getName());
        waitFor(() -> main.hotPicInfo != null && main.hotPicInfo.size() == 3);
    }
}
