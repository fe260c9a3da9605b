package com.velvivia.showimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static stubserver.Stubs.waitFor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import com.velvivia.showimage.app.MyApplication;
import com.velvivia.showimage.cache.ImageDownloader2;
import com.velvivia.showimage.cache.WeiboManager;
import com.velvivia.showimage.domain.StatusInfo;
import com.velvivia.showimage.domain.WeiboItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.Stubs;

@RunWith(RobolectricTestRunner.class)
public class WeiboTest {
    private final StubServer stub = Stubs.server();
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Message> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> messages.add(Message.obtain(msg)));

    private LoginWeiboActivity signIn(String password) {
        ActivityController<LoginWeiboActivity> controller = Robolectric.buildActivity(LoginWeiboActivity.class).setup();
        LoginWeiboActivity login = controller.get();
        ((EditText) login.findViewById(R.id.et_user)).setText(stubserver.WeiboApi.USER);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.bt_login).performClick();
        return login;
    }

    private Message next(int count) throws InterruptedException {
        waitFor(() -> messages.size() >= count);
        return messages.get(count - 1);
    }

    private static WeiboItem column(String name, int searchType) {
        WeiboItem item = new WeiboItem();
        item.setName(name);
        item.setScreenname(name);
        item.setSearchtype(searchType);
        item.setUsername("");
        item.setPassword("");
        return item;
    }

    @Test
    public void signingInSavesTheTokenAndShowsSignedIn() throws Exception {
        LoginWeiboActivity login = signIn(stubserver.WeiboApi.PASSWORD);
        waitFor(login::isFinishing);
        SharedPreferences prefs = context.getSharedPreferences("AccessToken", Context.MODE_PRIVATE);
        assertTrue(prefs.getString("token", "").length() > 0);
        assertEquals("测试用户", prefs.getString("name", ""));
        assertTrue(prefs.getBoolean("isLoginSinaWeibo", false));
        assertTrue(((MyApplication) context).isSinaLogin());
        assertTrue(new WeiboManager(context, handler).isLoggedIn());
    }

    @Test
    public void wrongPasswordGivesTheFailureMessage() throws Exception {
        LoginWeiboActivity login = signIn("wrong");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(context.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(new WeiboManager(context, handler).isLoggedIn());
    }

    @Test
    public void columnStatusesComePageByPageWithPictures() throws Exception {
        WeiboManager manager = new WeiboManager(context, handler);
        manager.sendComment("account@mail.example", "YOUR_PASSWORD");
        assertEquals(17, next(1).what);
        WeiboItem column = column("幽默", 0);
        manager.requestImages(column, new b.f(1, 45));
        Message first = next(2);
        assertEquals(23, first.what);
        ArrayList page1 = first.getData().getParcelableArrayList("statusList");
        assertEquals(44, page1.size()); // a text-only status is left out
        assertNotNull(ImageDownloader2.download(((StatusInfo) page1.get(0)).getExtra()));
        manager.requestImages(column, new b.f(2, 45));
        Message second = next(3);
        assertEquals(24, second.what);
        assertEquals(45, second.getData().getParcelableArrayList("tempArrayList").size());
    }

    @Test
    public void repostCommentAndPostedPictureReachTheServer() throws Exception {
        signIn(stubserver.WeiboApi.PASSWORD);
        waitFor(() -> context.getSharedPreferences("AccessToken", Context.MODE_PRIVATE).contains("token"));
        WeiboManager manager = new WeiboManager(context, handler);
        String id = stub.weibo.statuses.get(stub.weibo.statuses.size() - 1).getString("id");
        manager.sendFavorite(id, "转发一下");
        assertEquals(11, next(1).what);
        assertTrue(stub.weibo.reposts.get(stub.weibo.reposts.size() - 1).endsWith(id + " 转发一下"));
        manager.sendReply("不错", id);
        assertEquals(13, next(2).what);
        assertTrue(stub.weibo.comments.get(stub.weibo.comments.size() - 1).endsWith(id + " 不错"));

        manager.sendRepost(null, "独一无二的风筝", new weibo.sdk.ImageMedia(stub.png()));
        assertEquals(21, next(3).what);
        manager.sendComment("account@mail.example", "YOUR_PASSWORD");
        assertEquals(17, next(4).what);
        manager.requestImages(column("独一无二的风筝", 0), new b.f(1, 45));
        ArrayList found = next(5).getData().getParcelableArrayList("statusList");
        assertEquals(1, found.size());
        assertNotNull(ImageDownloader2.download(((StatusInfo) found.get(0)).getExtra()));
    }
}
