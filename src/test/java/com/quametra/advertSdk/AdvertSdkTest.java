/*
 * Exercises the advert SDK through its public calls and its two screens under Robolectric, against
 * a StubServer whose adWall part holds balances, ad pages and reports. init starts the SDK and
 * waits for its first notifier callback, which every flow here needs first. Score callbacks are
 * appended to calls as text, so a test can compare the whole sequence. openWall goes on to start
 * AdverWallActivity from the intent the SDK fires and waits for the first page of ads; openCheck
 * does the same for the captcha screen. Replies arrive off the main thread and are awaited with
 * waitFor.
 */
package com.quametra.advertSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.Stubs.waitFor;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;

import com.AlsaLia.net.engine.Engine;
import com.quametra.advertSdk.modle.AdWallInfo;
import com.quametra.advertSdk.ui.AdListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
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
public class AdvertSdkTest {
    private final StubServer stub = Stubs.server();
    /**
     * Each callback becomes one string, node then ok and score or failed, e.g. 0 ok 0 after init;
     * nodes 0, 1 and 2 come from the init, query and spend calls in these tests.
     */
    private final List<String> calls = new ArrayList<>();
    private final UpdateScordNotifier notifier = new UpdateScordNotifier() {
        public void updateScoreSuccess(int node, int score) {
            calls.add(node + " ok " + score);
        }

        public void updateScoreFailed(int node, String msg) {
            calls.add(node + " failed");
        }
    };
    private Activity activity;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Engine.getInstance().context = null; // the SDK registers its receivers with this test's application
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopEngine() {
        // setUp cleared the context, so a non-null one means the engine was started in this test,
        // and only then is it stopped.
        if (Engine.getInstance().context != null) {
            Engine.getInstance().stopEngine();
        }
    }

    private void init() throws InterruptedException {
        AdvertSDK.getInstance(activity).initInstance(notifier);
        // initInstance returns before its answer arrives; the first notifier call marks init as
        // done.
        waitFor(() -> !calls.isEmpty());
    }

    @Test
    public void initReportsTheBalanceWithCode0AndQueryWithCode1() throws Exception {
        init();
        // init reports node 0 with a score of 0, and nothing else yet.
        assertEquals(List.of("0 ok 0"), calls);
        // Util.scale is expected to be set by the end of init.
        assertTrue(Util.scale > 0);
        stub.adWall.setBalance(Constants.app_uuid, 7);
        // The balance was changed on the server, so querryBalance must fetch it again: it is
        // reported under node 1 as 7.
        AdvertSDK.getInstance(activity).querryBalance(notifier);
        waitFor(() -> calls.size() == 2);
        assertEquals("1 ok 7", calls.get(1));
    }

    @Test
    public void recordAppCloseReportsTheVisitEnd() throws Exception {
        init();
        AdvertSDK.getInstance(activity).recordAppClose();
        // The visit end reaches the server as the app's uuid followed by 1.
        waitFor(() -> stub.adWall.reports.contains(Constants.app_uuid + " 1"));
    }

    private AdverWallActivity openWall() throws Exception {
        init();
        AdvertSDK.getInstance(activity).showAdWall(activity);
        // showAdWall only fires an intent; the test builds the activity itself from that intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AdverWallActivity.class.getName(), intent.getComponent().getClassName());
        AdverWallActivity wall = Robolectric.buildActivity(AdverWallActivity.class, intent).setup().get();
        // adWallInfos is static on AdverWallActivity; ten entries mean the first page has arrived.
        waitFor(() -> AdverWallActivity.adWallInfos.size() == 10);
        return wall;
    }

    @Test
    public void wallShowsTheFirstPageAndLoadsTheNextAtTheEnd() throws Exception {
        AdverWallActivity wall = openWall();
        // Rows are bound by asking the adapter directly; names are 1-based, so row 0 is App 1.
        AdListView row = (AdListView) wall.adapter.getView(0, null, new FrameLayout(wall));
        assertEquals("App 1", row.adName.getText().toString());
        assertNotNull(row.adIcon.getDrawable());
        // Binding row 9, the last of the first page, triggers the next page; entry 10 is then App
        // 11.
        wall.adapter.getView(9, null, new FrameLayout(wall));
        waitFor(() -> AdverWallActivity.adWallInfos.size() == 20);
        assertEquals("App 11", ((AdWallInfo) AdverWallActivity.adWallInfos.get(10)).title);
    }

    @Test
    public void downloadButtonFetchesTheApkAndTheRowShowsDownloaded() throws Exception {
        AdverWallActivity wall = openWall();
        AdListView row = (AdListView) wall.adapter.getView(1, null, new FrameLayout(wall));
        row.adFree.performClick();
        AdWallInfo ad = (AdWallInfo) AdverWallActivity.adWallInfos.get(1);
        // state turns APP_DOWNLOADING during the click itself, which is why it is checked without
        // waiting.
        assertEquals(Constants.APP_DOWNLOADING, ad.state);
        waitFor(() -> ad.state == Constants.APP_DOWNLOADED);
        // Row 1 is the second ad, whose APK is ad2.apk; its size must equal the served file's, and
        // a click report for ad 2 must have reached the server.
        File apk = new File(Util.getDownloadDir(wall) + "ad2.apk");
        assertEquals(stub.file("ad2.apk").length(), apk.length());
        assertTrue(stub.adWall.reports.contains(Constants.app_uuid + " 2 " + Constants.ACTION_CLICK));
    }

    private Notification notice(AdWallInfo ad) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are looked up by the ad's id cast to int.
        return shadowOf(manager).getNotification((int) ad.id);
    }

    @Test
    public void tappingTheFinishedNoticeInstallsTheApk() throws Exception {
        AdverWallActivity wall = openWall();
        ((AdListView) wall.adapter.getView(0, null, new FrameLayout(wall))).adFree.performClick();
        AdWallInfo ad = (AdWallInfo) AdverWallActivity.adWallInfos.get(0);
        waitFor(() -> ad.state == Constants.APP_DOWNLOADED);
        // Earlier started activities are cleared so the next one read is the one the notice opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        notice(ad).contentIntent.send();
        // Sending the PendingIntent only queues its work on the main looper; idling runs it.
        shadowOf(Looper.getMainLooper()).idle();
        File apk = new File(Util.getDownloadDir(wall) + "ad1.apk");
        assertTrue(apk.exists());
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The install intent points at the downloaded file with the APK MIME type.
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void cancelFromTheDownloadingNoticeRemovesIt() throws Exception {
        AdverWallActivity wall = openWall();
        // A 300 ms reply delay keeps the download in progress while its notice is tapped.
        stub.delayMillis = 300;
        try {
            ((AdListView) wall.adapter.getView(2, null, new FrameLayout(wall))).adFree.performClick();
            AdWallInfo ad = (AdWallInfo) AdverWallActivity.adWallInfos.get(2);
            waitFor(() -> notice(ad) != null);
            // Tapping the notice while downloading cancels: the notice disappears and the ad
            // returns to APP_UNDO.
            notice(ad).contentIntent.send();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(null, notice(ad));
            assertEquals(Constants.APP_UNDO, ad.state);
        } finally {
            // Restored in finally because setUp here does not reset delayMillis.
            stub.delayMillis = 0;
        }
    }

    @Test
    public void installOfAListedAppShowsInstalledOnTheWall() throws Exception {
        openWall();
        // Announces the install of com.example.ad4, the package of the fourth listed ad; only
        // entry 3 may turn APP_INSTALLED while entry 4 stays APP_UNDO.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.ad4")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Constants.APP_INSTALLED, ((AdWallInfo) AdverWallActivity.adWallInfos.get(3)).state);
        assertEquals(Constants.APP_UNDO, ((AdWallInfo) AdverWallActivity.adWallInfos.get(4)).state);
    }

    /**
     * Kept so a test can destroy the captcha screen at a chosen moment.
     */
    private org.robolectric.android.controller.ActivityController<AdverCheckActivity> checkScreen;

    private AdverCheckActivity openCheck(int cost) throws Exception {
        AdvertSDK.getInstance(activity).showVerify(notifier, cost);
        // showVerify starts the screen from the caller's activity, so the intent is read from
        // activity, not from the application.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        checkScreen = Robolectric.buildActivity(AdverCheckActivity.class, intent).setup();
        AdverCheckActivity check = checkScreen.get();
        // The captcha text contains = once its question has been fetched and shown.
        waitFor(() -> check.adCheckView.ckMap.getText().toString().contains("="));
        return check;
    }

    @Test
    public void captchaScreenSpendsPointsFromTheBalance() throws Exception {
        init();
        // Balance 50 is fetched with a query first so the spend of 20 has points to draw from; 50
        // - 20 gives the 30 reported under node 2.
        stub.adWall.setBalance(Constants.app_uuid, 50);
        AdvertSDK.getInstance(activity).querryBalance(notifier);
        waitFor(() -> calls.size() == 2);
        AdverCheckActivity check = openCheck(20);
        // The right answer is taken from the captcha map the screen holds.
        check.adCheckView.etInput.setText((String) check.captcha.get("result"));
        check.adCheckView.ckPush.performClick();
        // The screen closes on submit, before the server answers the spend.
        assertTrue(check.isFinishing());
        checkScreen.destroy(); // before the spend is answered
        // The spend callback must still arrive after the screen is gone.
        waitFor(() -> calls.size() == 3);
        assertEquals("2 ok 30", calls.get(2));
    }

    @Test
    public void wrongCaptchaAnswerIsRefused() throws Exception {
        init();
        AdverCheckActivity check = openCheck(10);
        check.adCheckView.etInput.setText("x");
        check.adCheckView.ckPush.performClick();
        // A wrong answer shows the retry toast and leaves the screen open.
        assertEquals("输入验证码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        check.captcha = null; // the next captcha could not be fetched
        // With captcha null a submit must not close the screen.
        check.adCheckView.ckPush.performClick();
        assertFalse(check.isFinishing());
    }

    @Test
    public void spendAboveTheBalanceIsRefused() throws Exception {
        init();
        AdverCheckActivity check = openCheck(10);
        check.adCheckView.etInput.setText((String) check.captcha.get("result"));
        check.adCheckView.ckPush.performClick();
        assertEquals("消费积分大于当前积分，消费失败", ShadowToast.getTextOfLatestToast());
        checkScreen.destroy();
        // The balance is still 0 from init, so spending 10 is refused with a toast and a failed
        // node 2 callback; calls is compared right after destroy without waiting, so the failure
        // is reported during the click.
        assertEquals(List.of("0 ok 0", "2 failed"), calls);
    }
}
