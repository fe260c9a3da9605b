/*
 * Robolectric tests of the network picture screens, run against a local stub server: a category's
 * set grid, a set's picture grid, the full-screen viewer, VIP sets paid for with points, cartoon
 * album grids, the main page's recent grids and the web activity area. Helpers build each screen
 * from the intent its parent screen would send, and tests use waitFor to wait on background loads
 * while idling the main looper so that posted UI work runs. Some state outlives a single screen:
 * static screen sizes in MyApplication, the points SDK's static Constants, and the stub server,
 * whose delay one test raises and must reset. From the tests' counts, the stub serves pages of 21
 * items, a next page on load-more, and 120 by 90 pictures.
 */
package com.velvivia.showimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.Stubs.waitFor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;

import com.quametra.advertSdk.AdverCheckActivity;
import com.quametra.advertSdk.AdverWallActivity;
import com.quametra.advertSdk.Constants;
import com.velvivia.showimage.app.MyApplication;
import com.velvivia.showimage.domain.Directory;
import com.velvivia.showimage.domain.PicInfo;
import com.velvivia.showimage.view.LazyLoadeGridView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;
import stubserver.Stubs;

@RunWith(RobolectricTestRunner.class)
public class NetPicturesTest {
    /**
     * Shared stub server; tests read its base URL, slow it with delayMillis and set ad-wall
     * balances on it.
     */
    private final StubServer stub = Stubs.server();
    /**
     * Used to build intents, read strings, inspect browse state and catch activities started from
     * the application context.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Screens save pictures under external storage, and the collect test checks a file there,
        // so storage must report mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The layout code reads these static values: the viewer test expects a picture centred at
        // (240, 400) and 480 wide, and album cells are 800 / 2 - 25 = 375 tall.
        MyApplication.screenWidth = 480;
        MyApplication.screenHeight = 800;
        // Constructed before any screen is built, matching the order of a real launch.
        new com.velvivia.showimage.cache.ServerApi(app); // as the splash does
    }

    /** The wallpaper category as the main page's category grid hands it on. */
    private ActivityController<PrettyPicActivity> category(int index, String remark) {
        // The stub derives set ids from this id: set 0 of "c3" comes back as "c3s1". A path of
        // "VIP" marks the category's sets as paid.
        Directory dir = new Directory();
        dir.setId("c" + index);
        dir.setName("Category " + index);
        dir.setPath(remark);
        Bundle bundle = new Bundle();
        bundle.putSerializable("Directory", dir);
        // The pictures grid later receives this folder as its "path" extra, as the recent-grid
        // test checks.
        bundle.putString("Dir", "/QCPicture/Wallpaper/" + dir.getName());
        // setup() runs create, start and resume, so loading has begun on return, but the adapter
        // is still filled later.
        return Robolectric.buildActivity(PrettyPicActivity.class, new Intent(app, PrettyPicActivity.class).putExtras(bundle)).setup();
    }

    /** A field of the SDK's screen, which keeps its views to its own package. */
    private static Object field(Object owner, String name) {
        // Only fields declared on the object's own class are found, not inherited ones. Any
        // reflection failure becomes an AssertionError, so the test fails instead of throwing a
        // checked exception.
        try {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Calls the grid's stored callback directly, which is the same call the grid makes on reaching
     * its end. If no callback is set, the cast yields null and the call throws
     * NullPointerException.
     */
    private static void loadMore(LazyLoadeGridView grid) throws Exception {
        java.lang.reflect.Field callBack = LazyLoadeGridView.class.getDeclaredField("callBack");
        callBack.setAccessible(true);
        ((LazyLoadeGridView.AutoLoadCallBack) callBack.get(grid)).loadMore(); // the grid's end came into view
    }

    @Test
    public void categorySetsShowWithTheirTagAndPage() throws Exception {
        // The first page of a VIP category holds 21 sets.
        PrettyPicActivity sets = category(2, "VIP").get();
        waitFor(() -> sets.adapter != null && sets.adapter.getCount() == 21);
        android.view.View cell = sets.adapter.getView(0, null, sets.gridView);
        // The tag icon is matched by the resource id the shadow recorded when the drawable was
        // created.
        assertEquals(R.drawable.vip, shadowOf(((android.widget.ImageView) cell.findViewById(R.id.iv_tag)).getDrawable()).getCreatedFromResId());
        // Selecting the last of the 21 sets and idling lays the grid out at its end before the
        // scroll states are reported.
        sets.gridView.setSelection(20);
        shadowOf(Looper.getMainLooper()).idle();
        scroll(sets.gridView, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE,
                android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // at rest at the end twice
        // The next page adds 4 sets, taking the count from 21 to 25.
        waitFor(() -> sets.adapter.getCount() == 25);
        // After a pause and another idle the count must still be 25, so the two IDLE reports
        // fetched one page, not two.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(25, sets.adapter.getCount());
    }

    /** Tells the grid's scroll listener of these states, as the framework does while a finger moves it. */
    private static void scroll(GridView grid, int... states) throws Exception {
        // The listener lives in AbsListView's private mOnScrollListener, and each state is
        // delivered in the order given. Only the listener the grid currently holds is reached.
        java.lang.reflect.Field field = android.widget.AbsListView.class.getDeclaredField("mOnScrollListener");
        field.setAccessible(true);
        for (int state : states) {
            ((android.widget.AbsListView.OnScrollListener) field.get(grid)).onScrollStateChanged(grid, state);
        }
    }

    /** Whether this thumbnail cell shows its picture (120 by 90) rather than the placeholder. */
    private static boolean drawn(android.view.View cell) {
        // The cast throws ClassCastException if the image holds anything but a BitmapDrawable. A
        // width of 120 tells the served picture from the placeholder.
        android.widget.ImageView image = cell.findViewById(R.id.iv_show);
        return ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 120;
    }

    /**
     * Opens a free category (empty path), taps its first set and builds the pictures screen from
     * the intent that tap recorded. It returns only once the picture grid has laid out at least
     * one cell.
     */
    private NetPrettyPictureItemActivity firstSet(int category) throws Exception {
        PrettyPicActivity sets = category(category, "").get();
        waitFor(() -> sets.adapter != null && sets.adapter.getCount() == 21);
        sets.gridView.performItemClick(null, 0, 0);
        // getNextStartedActivity removes the intent it returns, so each recorded start can be read
        // only once.
        NetPrettyPictureItemActivity pictures = Robolectric.buildActivity(NetPrettyPictureItemActivity.class,
                shadowOf(sets).getNextStartedActivity()).setup().get();
        waitFor(() -> pictures.adapter != null && pictures.gridView.getChildCount() > 0);
        return pictures;
    }

    @Test
    public void setThumbnailsAreDrawnAfterTheCategoryGridWasFlung() throws Exception {
        // The category grid is moved to its end and flung before a set is opened, and the opened
        // set must still draw every thumbnail.
        PrettyPicActivity sets = category(6, "").get();
        waitFor(() -> sets.adapter != null && sets.adapter.getCount() == 21);
        sets.gridView.setSelection(20); // the finger took the grid to its end
        shadowOf(Looper.getMainLooper()).idle();
        // FLING followed by IDLE is the sequence a fling ends with.
        scroll(sets.gridView, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_FLING,
                android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        sets.gridView.performItemClick(null, 0, 0);
        NetPrettyPictureItemActivity pictures = Robolectric.buildActivity(NetPrettyPictureItemActivity.class,
                shadowOf(sets).getNextStartedActivity()).setup().get();
        // Passes only once at least one cell is laid out and every laid-out cell shows its
        // picture. An empty grid never passes.
        waitFor(() -> {
            for (int i = 0; i < pictures.gridView.getChildCount(); i++) {
                if (!drawn(pictures.gridView.getChildAt(i))) {
                    return false;
                }
            }
            return pictures.gridView.getChildCount() > 0;
        });
    }

    @Test
    public void setGridPausesLoadingWhileTheFingerScrollsIt() throws Exception {
        NetPrettyPictureItemActivity pictures = firstSet(5);
        // TOUCH_SCROLL must pause loading, so cell 20, which is requested while paused, keeps its
        // placeholder through 500 ms of real time and an idled looper.
        scroll(pictures.gridView, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        android.view.View cell = pictures.adapter.getView(20, null, pictures.gridView);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!drawn(cell));
        // Reporting IDLE resumes loading, and the same cell must then get its picture.
        scroll(pictures.gridView, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> drawn(cell));
    }

    /** The net viewer on the third picture of the category's first set, once the picture is in. */
    private ActivityController<NetDetailPhotoActivity> viewerScreen;

    /**
     * Keeps the controller in viewerScreen so a test can later destroy the viewer. Tapping
     * position 2 opens the third picture, and the helper returns once the gallery's selected view
     * holds the 120-wide bitmap.
     */
    private NetDetailPhotoActivity viewer(int category) throws Exception {
        NetPrettyPictureItemActivity pictures = firstSet(category);
        pictures.gridView.performItemClick(null, 2, 2);
        viewerScreen = Robolectric.buildActivity(NetDetailPhotoActivity.class, shadowOf(pictures).getNextStartedActivity()).setup();
        NetDetailPhotoActivity viewer = viewerScreen.get();
        android.widget.ImageView shown = (android.widget.ImageView) viewer.gallery.getSelectedView();
        waitFor(() -> ((android.graphics.drawable.BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 120);
        return viewer;
    }

    @Test
    public void netViewerCentresAndFitsItsPicture() throws Exception {
        android.widget.ImageView shown = (android.widget.ImageView) viewer(7).gallery.getSelectedView();
        // The 120 by 90 bitmap rectangle is mapped through the image matrix. Fitting to 480 wide
        // scales it by 4, to 480 by 360, and centring puts its middle at (240, 400). Each value
        // may be off by up to 1 pixel.
        android.graphics.RectF bounds = new android.graphics.RectF(0, 0, 120, 90);
        shown.getImageMatrix().mapRect(bounds);
        assertEquals(MyApplication.screenWidth / 2f, bounds.centerX(), 1);
        assertEquals(MyApplication.screenHeight / 2f, bounds.centerY(), 1);
        assertEquals(MyApplication.screenWidth, bounds.width(), 1); // fitted
    }

    @Test
    public void netSlideshowRunsOnceAndEndsWithTheViewer() throws Exception {
        NetDetailPhotoActivity viewer = viewer(9);
        viewer.findViewById(R.id.bt_diapositive).performClick();
        // The first timer is kept because the second tap may replace the field's value.
        java.util.Timer first = viewer.slideshowTimer;
        viewer.findViewById(R.id.bt_diapositive).performClick();
        // LocalPicturesTest.cancelled decides whether a timer was cancelled.
        assertTrue(LocalPicturesTest.cancelled(first));
        viewerScreen.destroy();
        // Whatever timer the field holds after destroy must be cancelled as well.
        assertTrue(LocalPicturesTest.cancelled(viewer.slideshowTimer));
    }

    @Test
    public void shareTappedBeforeThePictureIsInWorksOnceItIs() throws Exception {
        NetPrettyPictureItemActivity pictures = firstSet(11);
        // Position 20 lies beyond the laid-out cells, so its picture is not yet loaded when the
        // viewer opens.
        pictures.gridView.performItemClick(null, 20, 20); // a picture that the grid has not drawn
        // With a one-second delay on every response, share is tapped before the picture arrives
        // and must show the load_image toast.
        stub.delayMillis = 1000;
        NetDetailPhotoActivity viewer;
        try {
            viewer = Robolectric.buildActivity(NetDetailPhotoActivity.class, shadowOf(pictures).getNextStartedActivity()).setup().get();
            viewer.findViewById(R.id.bt_share).performClick();
            assertEquals(app.getString(R.string.load_image), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        } finally {
            // The stub is shared, so the delay is reset even when the assertion fails.
            stub.delayMillis = 0;
        }
        android.widget.ImageView shown = (android.widget.ImageView) viewer.gallery.getSelectedView();
        waitFor(() -> ((android.graphics.drawable.BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 120);
        viewer.findViewById(R.id.bt_share).performClick();
        // Once the picture is in, share starts a chooser intent instead.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(viewer).getNextStartedActivity().getAction());
    }

    @Test
    public void collectInTheNetViewerSavesThePictureShown() throws Exception {
        viewer(8).findViewById(R.id.collectphoto).performClick();
        // The saved name joins category 8, set 1 and picture 3, the third picture the viewer
        // opened, under QCPicture/SC_Picture.
        assertTrue(new java.io.File(Environment.getExternalStorageDirectory(), "QCPicture/SC_Picture/c8s1p3.png").length() > 0);
    }

    @Test
    public void freeSetOpensItsPicturesWhichPage() throws Exception {
        PrettyPicActivity sets = category(3, "").get();
        waitFor(() -> sets.adapter != null && sets.adapter.getCount() == 21);
        sets.gridView.performItemClick(null, 0, 0);
        Intent opened = shadowOf(sets).getNextStartedActivity();
        assertEquals(NetPrettyPictureItemActivity.class.getName(), opened.getComponent().getClassName());
        // Set 0 of category "c3" is passed on as pId "c3s1".
        assertEquals("c3s1", opened.getStringExtra("pId"));
        NetPrettyPictureItemActivity pictures = Robolectric.buildActivity(NetPrettyPictureItemActivity.class, opened).setup().get();
        waitFor(() -> pictures.adapter != null && pictures.adapter.getCount() == 21);
        // Calling onLoadMore directly fetches the second page and grows the grid from 21 to 30.
        pictures.autoLoadListener.onLoadMore();
        waitFor(() -> pictures.adapter.getCount() == 30);
        pictures.gridView.performItemClick(null, 22, 22);
        Intent viewer = shadowOf(pictures).getNextStartedActivity();
        assertEquals(NetDetailPhotoActivity.class.getName(), viewer.getComponent().getClassName());
        // Opening picture 22 stores a total equal to the clicked position, 22, and all 30 loaded
        // names.
        assertEquals(22, app.getBrowseState().getTotal());
        assertEquals(30, app.getBrowseState().getNames().size());
    }

    /** Opens a VIP category once the points SDK has reported this balance. */
    private PrettyPicActivity vipCategoryWithBalance(int balance) throws Exception {
        ActivityController<PrettyPicActivity> controller = category(2, "VIP");
        // setBalance keys the balance on app_uuid, so the test waits until the SDK has filled it.
        waitFor(() -> Constants.app_uuid.length() > 0 && controller.get().adapter != null);
        stub.adWall.setBalance(Constants.app_uuid, balance);
        shadowOf(Looper.getMainLooper()).idle();
        // Cycling the lifecycle makes the screen ask for its balance again, and the test then
        // waits until the static score matches the stub.
        controller.pause().stop().start().resume(); // back on screen: the balance is asked again
        waitFor(() -> Constants.ad_current_score == balance);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void vipSetOpensAfterSpendingPointsAndLaterFree() throws Exception {
        PrettyPicActivity sets = vipCategoryWithBalance(50);
        // Set 4 is paid, so a balance of 50 leads to the SDK's check screen rather than to the
        // set.
        sets.gridView.performItemClick(null, 4, 4);
        Intent verify = shadowOf(sets).getNextStartedActivity();
        assertEquals(AdverCheckActivity.class.getName(), verify.getComponent().getClassName());
        ActivityController<AdverCheckActivity> check = Robolectric.buildActivity(AdverCheckActivity.class, verify).setup();
        // The check screen fetches a captcha map. Its "result" entry is read by reflection and
        // typed in as the answer.
        waitFor(() -> ((java.util.Map) field(check.get(), "captcha")).get("result") != null);
        com.quametra.advertSdk.ui.AdCheckView view = (com.quametra.advertSdk.ui.AdCheckView) field(check.get(), "adCheckView");
        view.etInput.setText((String) ((java.util.Map) field(check.get(), "captcha")).get("result"));
        view.ckPush.performClick();
        check.destroy();
        // peekNextStartedActivity leaves the intent in place so the next line can read its pId.
        waitFor(() -> {
            Intent next = shadowOf(sets).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(NetPrettyPictureItemActivity.class.getName());
        });
        assertEquals("c2s5", shadowOf(sets).getNextStartedActivity().getStringExtra("pId"));
        // Opening the set cost 10 points, taking the balance from 50 to 40.
        assertEquals(40, Constants.ad_current_score);

        // A second tap on the same set opens it directly, without another check.
        sets.gridView.performItemClick(null, 4, 4);
        assertEquals(NetPrettyPictureItemActivity.class.getName(), shadowOf(sets).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tooFewPointsOfferTheAdWall() throws Exception {
        PrettyPicActivity sets = vipCategoryWithBalance(0);
        sets.gridView.performItemClick(null, 6, 6);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows the set's cost, 10, beside the current balance, 0.
        assertEquals("10", ((android.widget.TextView) dialog.findViewById(R.id.tv_caozuo_jifen)).getText().toString());
        assertEquals("0", ((android.widget.TextView) dialog.findViewById(R.id.tv_current_jifen)).getText().toString());
        dialog.findViewById(R.id.bt_confirm).performClick();
        // Confirm starts the wall from the application context, so the application's shadow holds
        // the intent rather than the sets screen's.
        Intent wall = shadowOf(app).getNextStartedActivity();
        assertEquals(AdverWallActivity.class.getName(), wall.getComponent().getClassName());
        Robolectric.buildActivity(AdverWallActivity.class, wall).setup().destroy(); // the wall opens and closes
    }

    /** The album grid of the cartoon with this id, as the cartoon page opens it. */
    private JingpinImageActivity albums(String id) {
        PicInfo cartoon = new PicInfo();
        cartoon.setId(id);
        // The name drops the id's first character, so "k2" becomes "Cartoon 2", and Dir points at
        // that cartoon's folder.
        cartoon.setName("Cartoon " + id.substring(1));
        Bundle bundle = new Bundle();
        bundle.putSerializable("PicInfo", cartoon);
        bundle.putString("Dir", "/QCPicture/Cartoon/" + cartoon.getName());
        return Robolectric.buildActivity(JingpinImageActivity.class, new Intent(app, JingpinImageActivity.class).putExtras(bundle)).setup().get();
    }

    /** The first album of cartoon 2, opened from its album grid. */
    private NetPrettyPictureGroupActivity firstAlbum() throws Exception {
        // Cartoon k2's first page of albums has 21 entries, and album 0 opens its pictures in
        // gv_image_list.
        JingpinImageActivity albums = albums("k2");
        waitFor(() -> albums.adapter != null && albums.adapter.getCount() == 21);
        albums.gridView.performItemClick(null, 0, 0);
        Intent group = shadowOf(albums).getNextStartedActivity();
        assertEquals(NetPrettyPictureGroupActivity.class.getName(), group.getComponent().getClassName());

        NetPrettyPictureGroupActivity pictures = Robolectric.buildActivity(NetPrettyPictureGroupActivity.class, group).setup().get();
        GridView grid = pictures.findViewById(R.id.gv_image_list);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 21);
        return pictures;
    }

    @Test
    public void cartoonWithNoAlbumsSaysSoAndClosesItsProgress() throws Exception {
        JingpinImageActivity albums = albums("k99");
        // k99 has no albums. The screen must say so with the no_data toast and dismiss its
        // progress dialog.
        waitFor(() -> app.getString(R.string.no_data).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertFalse(albums.progressDialog.isShowing());
    }

    @Test
    public void cartoonAlbumOpensItsPicturesWhichPage() throws Exception {
        GridView grid = firstAlbum().findViewById(R.id.gv_image_list);
        // Each cell's height is half the screen height less 25, which gives 375 for an 800-pixel
        // screen.
        assertEquals(800 / 2 - 25, grid.getAdapter().getView(0, null, grid).getLayoutParams().height);
        // A second page takes the album grid from 21 to 30 pictures.
        loadMore((LazyLoadeGridView) grid);
        waitFor(() -> grid.getAdapter().getCount() == 30);
    }

    @Test
    public void groupViewerMovesToTheNextGroup() throws Exception {
        NetPrettyPictureGroupActivity pictures = firstAlbum();
        ((GridView) pictures.findViewById(R.id.gv_image_list)).performItemClick(null, 20, 20);
        Intent viewerIntent = shadowOf(pictures).getNextStartedActivity();
        NetDetailPhotoActivity viewer = Robolectric.buildActivity(NetDetailPhotoActivity.class, viewerIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(stub.base + "/pictures/get?name=k2k2a1p21.png", viewer.currentUrl);

        // Both motion events share one down time, and the lift comes 50 ms after the press.
        long now = SystemClock.uptimeMillis();
        // A leftward fling from x 400 to 100 at -2000 px/s tries to go past the last picture.
        viewer.gallery.onFling(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 300, 0),
                MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 300, 0), -2000, 0);
        viewer.findViewById(R.id.bt_next_page).performClick();
        // The next-page button replaces the gallery's list with album k2a2's 21 pictures, starting
        // at p1.
        waitFor(() -> viewer.imageUrls.size() == 21 && viewer.imageUrls.get(0).equals(stub.base + "/pictures/get?name=k2k2a2p1.png"));
        viewer.gallery.onFling(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 300, 0),
                MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 300, 0), -2000, 0);
        // From the last picture of k2a2, next page must move on to album k2a3.
        viewer.gallery.setSelection(20);
        viewer.findViewById(R.id.bt_next_page).performClick();
        waitFor(() -> viewer.imageUrls.get(0).equals(stub.base + "/pictures/get?name=k2k2a3p1.png"));
    }

    @Test
    public void recentGridsReopenASetAndAGroup() throws Exception {
        PrettyPicActivity sets = category(3, "").get();
        waitFor(() -> sets.adapter != null && sets.adapter.getCount() == 21);
        // Tapping set 1 records "c3s2" as recently viewed.
        sets.gridView.performItemClick(null, 1, 1); // records the set
        MainPageActivity main = StartTest.start(app);
        GridView recent = main.prettyHolder.gridView;
        // The recorded set is expected as the recent grid's last item.
        recent.performItemClick(null, recent.getAdapter().getCount() - 1, 0);
        Intent set = shadowOf(main).getNextStartedActivity();
        assertEquals(NetPrettyPictureItemActivity.class.getName(), set.getComponent().getClassName());
        assertEquals("c3s2", set.getStringExtra("pId"));
        assertEquals("/QCPicture/Wallpaper/Category 3", set.getStringExtra("path"));

        // A cartoon record is added directly as JSON, and loadSection reloads the cartoon grid so
        // that it appears there.
        com.velvivia.showimage.app.MyApplication.addRecentRecord(new com.velvivia.showimage.domain.RecentViewedRecord("CARTOONPIC_VIEW_RECORD",
                "{\"name\":\"Album k2-1\",\"pId\":\"k2\",\"subId\":\"k2a1\",\"dir\":\"/QCPicture/Cartoon/Cartoon 2\"}"));
        main.cartoonHolder.loadSection("CARTOONPIC_VIEW_RECORD");
        main.cartoonHolder.gridView.performItemClick(null, main.cartoonHolder.gridView.getAdapter().getCount() - 1, 0);
        Bundle group = shadowOf(main).getNextStartedActivity().getBundleExtra("bundle");
        assertEquals("k2a1", group.getString("subId"));
    }

    @Test
    public void activityAreaShowsItsPageInTheApp() throws Exception {
        ActivitiesAreaPageActivity area = Robolectric.buildActivity(ActivitiesAreaPageActivity.class).setup().get();
        android.webkit.WebView web = area.findViewById(R.id.wv_activities);
        // The screen loads the address stored in web_address_value.
        assertEquals(app.getString(R.string.web_address_value), shadowOf(web).getLastLoadedUrl());
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // onPageFinished hides the loading view.
        assertEquals(android.view.View.GONE, area.loadingView.getVisibility());
        // Returning true while loading the URL itself keeps followed links inside the screen's own
        // WebView.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://www.example.com/next"));
        assertEquals("http://www.example.com/next", shadowOf(web).getLastLoadedUrl());
    }
}
