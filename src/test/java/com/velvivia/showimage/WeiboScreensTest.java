/*
 * Exercises the Weibo screens against the StubServer: sign-in, column lists built from a
 * WeiboItem, paging, the picture viewer, reposts, comments and sharing. Columns are built directly
 * with a weiboItem extra, and tests poll with waitFor while background requests fill the adapter.
 * setUp sets the static screen size and resets the static NetImageListActivity.page to 1, because
 * otherwise the page number would carry over from the previous test. The stub's weibo lists record
 * the reposts, comments and statuses sent, so tests check what went out.
 */
package com.velvivia.showimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.Stubs.waitFor;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.velvivia.showimage.app.MyApplication;
import com.velvivia.showimage.domain.StatusInfo;
import com.velvivia.showimage.domain.WeiboItem;

import java.io.File;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.Stubs;

@RunWith(RobolectricTestRunner.class)
public class WeiboScreensTest {
    private final StubServer stub = Stubs.server();
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Static fields read by the app; fixed to 480 by 800 so every test lays out at the same
        // size.
        MyApplication.screenWidth = 480;
        MyApplication.screenHeight = 800;
        NetImageListActivity.page = 1;
    }

    /** A column as the main page's column grid hands it on. */
    private NetImageListActivity column(String text) {
        return columnScreen(text).get();
    }

    private org.robolectric.android.controller.ActivityController<NetImageListActivity> columnScreen(String text) {
        // Empty username and password, unlike the column with its own failing account further
        // down.
        WeiboItem item = new WeiboItem();
        item.setName(text);
        item.setScreenname(text);
        item.setKeyword(text);
        item.setSearchtype(0);
        item.setUsername("");
        item.setPassword("");
        return Robolectric.buildActivity(NetImageListActivity.class,
                new Intent(app, NetImageListActivity.class).putExtra("weiboItem", item)).setup();
    }

    private void signIn() throws Exception {
        // Same sign-in as StartTest with the right password, waiting until the login screen
        // finishes.
        waitFor(StartTest.signIn(null, stubserver.WeiboApi.PASSWORD)::isFinishing);
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        LoginWeiboActivity login = StartTest.signIn(null, "wrong");
        waitFor(() -> app.getString(R.string.login_failed).equals(ShadowToast.getTextOfLatestToast()));
        // A refused login must leave the screen open and the application not marked as signed in
        // to Sina.
        assertTrue(!login.isFinishing() && !app.isSinaLogin());
    }

    @Test
    public void columnShowsItsPicturesAndPages() throws Exception {
        NetImageListActivity list = column("幽默");
        // The first page fills 44 cells; one loadMore adds 45 more, giving 89.
        waitFor(() -> list.gridAdapter != null && list.gridAdapter.getCount() == 44);
        list.autoLoadCallback.loadMore();
        waitFor(() -> list.gridAdapter.getCount() == 89);

        NetImageListActivity empty = column("没有这样的图片");
        // Text with no matching pictures gives the no_weibo_pic toast and never creates the
        // adapter.
        waitFor(() -> app.getString(R.string.no_weibo_pic).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(empty.gridAdapter == null);
    }

    private static NetWeiboPicDetailActivity open(NetImageListActivity list, int position) {
        // Clicks the grid item, builds the viewer from the intent that started, and idles 100 ms
        // so the viewer's first posted work runs.
        list.gridView.performItemClick(null, position, position);
        Intent opened = shadowOf(list).getNextStartedActivity();
        NetWeiboPicDetailActivity viewer = Robolectric.buildActivity(NetWeiboPicDetailActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return viewer;
    }

    private NetWeiboPicDetailActivity viewer(String text, int position) throws Exception {
        NetImageListActivity list = column(text);
        waitFor(() -> list.gridAdapter != null);
        return open(list, position);
    }

    @Test
    public void columnKeepsItsPagesAfterTheViewerAndGoesOnPaging() throws Exception {
        org.robolectric.android.controller.ActivityController<NetImageListActivity> screen = columnScreen("幽默");
        NetImageListActivity list = screen.get();
        waitFor(() -> list.gridAdapter != null && list.gridAdapter.getCount() == 44);
        open(list, 1);
        screen.pause().stop().restart().start().resume(); // back from the viewer: the column signs in again
        // Thread.sleep lets background work progress, and each idle runs what that work posted to
        // the main thread, before paging goes on.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.autoLoadCallback.loadMore();
        waitFor(() -> list.gridAdapter.getCount() == 89);
        NetWeiboPicDetailActivity viewer = open(list, 60);
        // Position 60 lies on the second page. The viewer must open on that same status, so the
        // column kept both pages after coming back and handed the whole list over.
        assertEquals(((StatusInfo) list.items.get(60)).getId(), ((StatusInfo) viewer.statusList.get(viewer.currentIndex)).getId());
    }

    @Test
    public void viewerShowsTheStatusPictureAndText() throws Exception {
        NetWeiboPicDetailActivity viewer = viewer("搞笑", 1);
        StatusInfo status = (StatusInfo) viewer.statusList.get(1);
        assertEquals(status.getText(), ((TextView) viewer.findViewById(R.id.tv_weibo_info)).getText().toString());
        assertTrue(((TextView) viewer.findViewById(R.id.tv_source)).getText().toString().contains(status.getScreenName()));
        // The original picture's URL in the memory cache shows that the viewer fetched the
        // full-size image.
        waitFor(() -> com.velvivia.showimage.cache.ImageMemoryCache.getInstance().contains(status.getOriginalPic()));
    }

    @Test
    public void viewerLoadsMoreStatusesAtTheEndWithoutRepeats() throws Exception {
        NetWeiboPicDetailActivity viewer = viewer("幽默", 0);
        // Selecting 43, the last of the first 44, makes the viewer fetch the next page: 44 + 45 =
        // 89. Selecting 88, the new last one, fetches the rest, up to 100.
        viewer.gallery.setSelection(43);
        waitFor(() -> viewer.statusList.size() == 89);
        viewer.gallery.setSelection(88);
        waitFor(() -> viewer.statusList.size() == 100);
        java.util.Set<String> ids = new java.util.HashSet<>();
        for (Object status : viewer.statusList) {
            ids.add(((StatusInfo) status).getId());
        }
        // 100 distinct ids among 100 statuses means no status was added twice.
        assertEquals(100, ids.size());
    }

    @Test
    public void columnWhoseAccountCannotSignInSaysSo() throws Exception {
        WeiboItem item = new WeiboItem();
        item.setName("私人");
        item.setScreenname("私人");
        // A column with its own account and a wrong password must fail its sign-in and toast
        // login_failed.
        item.setSearchtype(1);
        item.setUsername("nobody");
        item.setPassword("wrong");
        Robolectric.buildActivity(NetImageListActivity.class, new Intent(app, NetImageListActivity.class).putExtra("weiboItem", item)).setup();
        waitFor(() -> app.getString(R.string.login_failed).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void repostAndCommentGoOutAsTheSignedInUserAndAnEmptyCommentIsRefused() throws Exception {
        signIn();
        NetWeiboPicDetailActivity viewer = viewer("幽默", 0);
        viewer.gallery.setSelection(43); // the viewer loads the next page with the column's account
        waitFor(() -> viewer.statusList.size() == 89);
        viewer.gallery.setSelection(50);
        String id = ((StatusInfo) viewer.statusList.get(50)).getId();
        viewer.findViewById(R.id.bt_transpond).performClick();
        viewer.findViewById(R.id.bt_confirm_transpond).performClick();
        waitFor(() -> app.getString(R.string.transpond_success).equals(ShadowToast.getTextOfLatestToast()));
        // The stub records each repost as a string beginning "1 ", then the status id and a space,
        // which identifies the signed-in user's repost of the selected status.
        assertTrue(stub.weibo.reposts.get(stub.weibo.reposts.size() - 1).startsWith("1 " + id + " "));

        viewer.findViewById(R.id.bt_comment).performClick();
        // Confirming with no text toasts comment_content at once, so it is asserted without
        // waiting.
        viewer.findViewById(R.id.bt_confirm_comment).performClick();
        assertEquals(app.getString(R.string.comment_content), ShadowToast.getTextOfLatestToast());
        ((EditText) viewer.findViewById(R.id.et_comment_text)).setText("好看");
        viewer.findViewById(R.id.bt_confirm_comment).performClick();
        waitFor(() -> app.getString(R.string.comment_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(stub.weibo.comments.get(stub.weibo.comments.size() - 1).startsWith("1 " + id + " 好看"));
    }

    @Test
    public void pictureSharedFromTheLocalViewerIsPostedAndFoundByItsText() throws Exception {
        signIn();
        // Writes a picture file of the given colour under DCIM, as a local picture to share.
        File picture = LocalPicturesTest.picture(new File(Environment.getExternalStorageDirectory(), "DCIM/kite.png"), 0xFF8800);
        ShareImageActivity share = Robolectric.buildActivity(ShareImageActivity.class,
                new Intent(app, ShareImageActivity.class).putExtra("imagePath", picture.getPath())).setup().get();
        ((EditText) share.findViewById(R.id.et_content)).setText("飞得很高的风筝");
        share.findViewById(R.id.bt_share).performClick();
        waitFor(share::isFinishing);
        // Index 0 holds the newest post, which is why the text-only post below is also read from
        // index 0.
        JSONObject posted = stub.weibo.statuses.get(0);
        assertTrue(posted.getString("text").startsWith("飞得很高的风筝"));
        // The app appends a suffix to the typed text. Exactly one string resource, named
        // share_status_ something, must equal that suffix, so it comes from resources.
        String suffix = posted.getString("text").substring("飞得很高的风筝".length());
        java.util.List<String> named = new java.util.ArrayList<>(); // the strings that read as the suffix
        for (java.lang.reflect.Field field : R.string.class.getFields()) {
            if (app.getString(field.getInt(null)).equals(suffix)) {
                named.add(field.getName());
            }
        }
        assertEquals(1, named.size());
        assertTrue(named.get(0).startsWith("share_status_"));

        NetImageListActivity found = column("飞得很高的风筝");
        waitFor(() -> found.gridAdapter != null && found.gridAdapter.getCount() == 1);
        // A search for the posted text finds that one status, with the same original_pic the
        // server stored.
        assertEquals(posted.getString("original_pic"), ((StatusInfo) found.items.get(0)).getOriginalPic());

        // The image URL is never loaded, so there is no picture to send, and the post must go out
        // as text alone with an empty original_pic.
        ShareImageActivity text = Robolectric.buildActivity(ShareImageActivity.class,
                new Intent(app, ShareImageActivity.class).putExtra("imageUrl", stub.base + "/pictures/never-loaded.png")).setup().get();
        ((EditText) text.findViewById(R.id.et_content)).setText("只有文字");
        text.findViewById(R.id.bt_share).performClick();
        waitFor(text::isFinishing); // a post of text alone
        assertEquals("", stub.weibo.statuses.get(0).getString("original_pic"));
    }
}
