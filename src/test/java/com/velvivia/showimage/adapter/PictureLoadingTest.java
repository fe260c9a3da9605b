/*
 * Checks that picture adapters show pictures through the app's caches: DirectoryAdapter covers,
 * first from the server and then from disk, and GalleryImageAdapter's selected picture, plus
 * ImageLoader2 preloading. Pictures are recognised by a pixel colour compared with a value
 * computed from the file name. setUp registers storage statistics for external storage, hosts
 * views in a plain Activity, and creates a ServerApi with it before any adapter runs.
 */
package com.velvivia.showimage.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stubserver.Stubs.waitFor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.velvivia.showimage.R;
import com.velvivia.showimage.app.MyApplication;
import com.velvivia.showimage.cache.ImageLoader2;
import com.velvivia.showimage.cache.ImageMemoryCache;
import com.velvivia.showimage.domain.PicInfo;

import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import stubserver.StubServer;
import stubserver.Stubs;

@RunWith(RobolectricTestRunner.class)
public class PictureLoadingTest {
    private Activity activity;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // StatFs on external storage reports 100,000 blocks with 50,000 free and 50,000 available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
        MyApplication.screenWidth = 480;
        MyApplication.screenHeight = 800;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        new com.velvivia.showimage.cache.ServerApi(activity); // as the splash does
    }

    private GridView grid(android.widget.ListAdapter adapter) {
        GridView grid = new GridView(activity);
        grid.setNumColumns(3);
        grid.setAdapter(adapter);
        // Gives the grid a 480 by 800 layout and idles so layout runs and getChildAt returns
        // views.
        activity.setContentView(grid, new FrameLayout.LayoutParams(480, 800));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return grid;
    }

    private static int shown(ImageView view) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // 0 means not loaded yet: bitmaps 100 pixels wide or less never count, so the placeholder
        // is skipped.
        return bitmap.getWidth() > 100 ? bitmap.getPixel(1, 1) : 0; // the placeholder is 96 wide
    }

    private static boolean near(int colour, int rgb) {
        // Compares red, green and blue with rgb's three bytes, allowing each channel to be up to 8
        // apart.
        return Math.abs(Color.red(colour) - (rgb >> 16 & 0xff)) < 9 && Math.abs(Color.green(colour) - (rgb >> 8 & 0xff)) < 9
                && Math.abs(Color.blue(colour) - (rgb & 0xff)) < 9;
    }

    private static PicInfo set(StubServer server, String id) {
        PicInfo info = new PicInfo();
        info.setId(id);
        info.setName(id);
        info.setResFileUrl(server.base + "/pictures/");
        // The preview is the id's png under the server's pictures path.
        info.setPreviewMap(id + ".png");
        return info;
    }

    @Test
    public void directoryGridShowsCoversAndLaterReadsThemFromDisk() throws Exception {
        // A server of its own in a fresh temp folder, so stopping it leaves Stubs.server()
        // untouched.
        StubServer server = new StubServer(Files.createTempDirectory("own").toFile());
        ArrayList sets = new ArrayList();
        sets.add(set(server, "disk1"));
        GridView grid = grid(new DirectoryAdapter(activity, sets, "/QCPicture/Wallpaper/.Cover", null));
        ImageView cover = grid.getChildAt(0).findViewById(R.id.iv_dir_image);
        waitFor(() -> shown(cover) != 0);
        // Expected colour: the name's hash times the constant, keeping the low 24 bits.
        assertTrue(near(shown(cover), "disk1.png".hashCode() * 0x9E3779B1 & 0xFFFFFF));

        // With the server stopped and the URL evicted from memory, only the cover saved under
        // .Cover on disk can fill the new grid.
        server.stop();
        ImageMemoryCache.getInstance().removeBitmapsAsync(new ArrayList(java.util.List.of(server.base + "/pictures/disk1.png")));
        waitFor(() -> !ImageMemoryCache.getInstance().contains(server.base + "/pictures/disk1.png"));
        ImageView again = grid(new DirectoryAdapter(activity, sets, "/QCPicture/Wallpaper/.Cover", null))
                .getChildAt(0).findViewById(R.id.iv_dir_image);
        waitFor(() -> shown(again) != 0);
        assertTrue(near(shown(again), "disk1.png".hashCode() * 0x9E3779B1 & 0xFFFFFF));
    }

    @Test
    public void netGalleryShowsTheSelectedPictureAndPreloadsNeighbours() throws Exception {
        StubServer stub = Stubs.server();
        ArrayList urls = new ArrayList();
        for (int i = 1; i <= 3; i++) {
            urls.add(stub.base + "/pictures/gallery" + i + ".png");
        }
        ProgressBar bar = new ProgressBar(activity);
        // Position 1 loads gallery2.png, and the progress bar is hidden once the picture is shown.
        ImageView shown = (ImageView) new GalleryImageAdapter(activity, bar, urls).getView(1, null, new FrameLayout(activity));
        waitFor(() -> shown(shown) != 0);
        assertTrue(near(shown(shown), "gallery2.png".hashCode() * 0x9E3779B1 & 0xFFFFFF));
        assertEquals(android.view.View.GONE, bar.getVisibility());

        // Preloading the third URL must put it in the memory cache without any view bound to it.
        ImageLoader2.getInstance().preload((String) urls.get(2));
        waitFor(() -> ImageMemoryCache.getInstance().contains((String) urls.get(2)));
    }
}
