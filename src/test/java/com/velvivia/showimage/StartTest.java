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

    /** The grid cell image that shows this item, bound as CategoryGridAdapter binds it. */
    static android.widget.ImageView cell(android.widget.GridView grid, Object item) {
        android.widget.ListAdapter adapter = grid.getAdapter();
        for (int row = 0; row < adapter.getCount(); row++) {
            android.view.View view = adapter.getView(row, null, grid);
            for (int id : new int[] { R.id.iv_category_pic, R.id.iv_category_pic2 }) {
                android.widget.ImageView image = view.findViewById(id);
                if (image.getTag(R.string.about) == item) {
                    return image;
                }
            }
        }
        throw new AssertionError("no cell for " + item);
    }

    private static com.velvivia.showimage.domain.WeiboItem column(MainPageActivity main, String name) {
        for (Object item : main.weiboItemList) {
            if (((com.velvivia.showimage.domain.WeiboItem) item).getName().equals(name)) {
                return (com.velvivia.showimage.domain.WeiboItem) item;
            }
        }
        return null;
    }

    @Test
    public void addedColumnAppearsAndALongPressRemovesIt() throws Exception {
        MainPageActivity main = start(context);
        waitFor(() -> main.weiboItemList.size() == 21 && main.weiboGridView.getAdapter() == main.weiboAdapter);
        cell(main.weiboGridView, main.weiboItemList.get(20)).performClick(); // the add cell
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.bt_add_item).performClick();
        assertEquals(context.getString(R.string.input_add_content), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) dialog.findViewById(R.id.et_item_name)).setText("风景");
        ((android.widget.EditText) dialog.findViewById(R.id.et_search_content)).setText("风景");
        dialog.findViewById(R.id.bt_add_item).performClick();
        waitFor(() -> column(main, "风景") != null && main.weiboItemList.indexOf(column(main, "风景")) == 20);
        assertEquals(1, column(main, "风景").getSearchtype());

        cell(main.weiboGridView, column(main, "风景")).performLongClick();
        android.app.AlertDialog confirm = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> column(main, "风景") == null && main.weiboItemList.size() == 21);
    }

    @Test
    public void exitWithTheBoxTickedDeletesThePictureFolder() throws Exception {
        MainPageActivity main = start(context);
        java.io.File folder = new java.io.File(Environment.getExternalStorageDirectory(), "QCPicture");
        assertTrue(folder.isDirectory());
        shadowOf(main).clickMenuItem(3);
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.CheckBox) dialog.findViewById(R.id.checkBox)).setChecked(true);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        waitFor(() -> !folder.exists());
    }
}
