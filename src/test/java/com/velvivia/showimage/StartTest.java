/*
 * Drives the app under Robolectric from its launcher intent, the way Android starts it. start
 * builds the splash and advances the main looper two seconds so the splash starts the main page.
 * It then builds the main page from the very intent the splash sent. The tests click tabs, cells,
 * dialogs and menu items, and use waitFor to poll until background loads from the StubServer fill
 * the page's lists. settle pumps looper frames so the view pager finishes its scroll after a tab
 * click. Tests that change the stub's category count or latest version put back 18 and 1 in a
 * finally block.
 */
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
    /**
     * Tests change fields of its pictures object, so each such test restores them in finally, even
     * when an assertion fails.
     */
    private final StubServer stub = Stubs.server();
    /**
     * Later cast to MyApplication, so the application class this runs under must be MyApplication
     * or the casts throw ClassCastException.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The app keeps its QCPicture folder on external storage, so storage is marked mounted
        // before any activity is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The launcher intent through the splash to the main page, as Android starts the app. */
    static MainPageActivity start(Context context) {
        // Uses the package's launcher intent, so the splash sees the same action and category that
        // a launch from the home screen gives it.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Runs every message due within the next two seconds, by which time the splash has started
        // the main page. With a shorter idle, getNextStartedActivity would give null and the
        // component check below would throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainPageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Built from the intent the splash started, not a fresh one, so whatever the splash put on
        // it reaches the main page.
        return Robolectric.buildActivity(MainPageActivity.class, next).setup().get();
    }

    /** Runs the frames that finish the pager's page scroll, as the display would. */
    static void settle(MainPageActivity main) {
        // Sixty 20 ms steps advance the clock 1.2 seconds. computeScroll is called by hand after
        // each step because no frames are drawn here to call it, and the pager's scroll only moves
        // when it is called.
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

    private MainPageActivity startOnTheWallpaperPage() throws Exception {
        MainPageActivity main = start(context);
        // The tab click starts a scroll to the wallpaper page, and settle finishes that scroll
        // before the page's load is awaited.
        main.findViewById(R.id.ll_wallpaper_view).performClick();
        settle(main);
        // Waits for both the 18 categories from the server and the grid holding prettyAdapter, so
        // a filled list on an unbound grid does not pass.
        waitFor(() -> main.prettyPicList.size() == 18 && main.prettyGridView.getAdapter() == main.prettyAdapter);
        return main;
    }

    @Test
    public void wallpaperTabShowsTheServersCategories() throws Exception {
        MainPageActivity main = startOnTheWallpaperPage();
        assertEquals(context.getString(R.string.wallpaper), main.titleView.getText().toString());
        assertEquals(android.graphics.Color.WHITE, main.wallpaperLabel.getCurrentTextColor());
        assertEquals("Category 1", ((com.velvivia.showimage.domain.Directory) main.prettyPicList.get(0)).getName());
        // The hot pictures load apart from the categories and may arrive later, so they are polled
        // rather than asserted at once.
        waitFor(() -> main.hotPicInfo != null && main.hotPicInfo.size() == 3);
    }

    @Test
    public void fewerCategoriesThanThumbnailsShowAndRecycledRowsShowOnlyTheirOwn() throws Exception {
        // With 11 categories the last row holds a single category: position 8 binds category 11
        // with no partner.
        stub.pictures.categories = 11;
        try {
            MainPageActivity main = start(context);
            main.findViewById(R.id.ll_wallpaper_view).performClick();
            settle(main);
            waitFor(() -> main.prettyPicList.size() == 11 && main.prettyGridView.getAdapter() == main.prettyAdapter);
            // A row inflated with no convertView; it is then handed back as convertView, so each
            // later bind must undo what the previous position set.
            android.view.View row = main.prettyAdapter.getView(2, null, main.prettyGridView); // categories 3 and 4
            main.prettyAdapter.getView(0, row, main.prettyGridView); // category 1 alone
            // Rebinding two categories into the view that last showed one must make the second
            // item visible again.
            main.prettyAdapter.getView(2, row, main.prettyGridView);
            assertEquals(android.view.View.VISIBLE, row.findViewById(R.id.item2).getVisibility());
            main.prettyAdapter.getView(8, row, main.prettyGridView); // category 11, with no second
            // The tag under R.string.about holds the item an image is bound to. null shows that
            // the recycled row dropped category 4 instead of showing it beside category 11.
            assertEquals(null, row.findViewById(R.id.iv_category_pic2).getTag(R.string.about));
        } finally {
            // Restored in finally so a failure does not leave other tests with 11 categories.
            stub.pictures.categories = 18;
        }
    }

    @Test
    public void eachCategoryOfACellShowsItsOwnTag() throws Exception {
        MainPageActivity main = startOnTheWallpaperPage();
        android.view.View row = main.prettyAdapter.getView(2, null, main.prettyGridView); // categories 3 and 4
        android.widget.ImageView first = row.findViewById(R.id.iv_tag_one), second = row.findViewById(R.id.iv_tag_two);
        // getCreatedFromResId gives the drawable resource each ImageView was set from, so each
        // half of the cell shows the tag of its own category: free for one, hot for the other.
        assertEquals(R.drawable.free, shadowOf(first.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.hot, shadowOf(second.getDrawable()).getCreatedFromResId());
    }

    /** The grid cell image that shows this item, bound as CategoryGridAdapter binds it. */
    static android.widget.ImageView cell(android.widget.GridView grid, Object item) {
        // Inflates every row afresh and checks both image slots. The tag is compared with ==, so
        // item must be the very object in the adapter's list, not an equal copy.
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
        // Reached when no row binds the item, for example after it has been removed from the list.
        throw new AssertionError("no cell for " + item);
    }

    /**
     * Finds a column by name, or returns null when none matches; the add and remove test polls on
     * that null to see a column disappear.
     */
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
        // 21 items, the last of which, at index 20, is the add cell that the next line clicks.
        waitFor(() -> main.weiboItemList.size() == 21 && main.weiboGridView.getAdapter() == main.weiboAdapter);
        cell(main.weiboGridView, main.weiboItemList.get(20)).performClick(); // the add cell
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Clicking add with both fields empty must only toast input_add_content and keep the
        // dialog open, which the clicks below reuse.
        dialog.findViewById(R.id.bt_add_item).performClick();
        assertEquals(context.getString(R.string.input_add_content), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) dialog.findViewById(R.id.et_item_name)).setText("风景");
        ((android.widget.EditText) dialog.findViewById(R.id.et_search_content)).setText("风景");
        dialog.findViewById(R.id.bt_add_item).performClick();
        // The new column must take index 20, the add cell's former slot, so the add cell stays
        // last.
        waitFor(() -> column(main, "风景") != null && main.weiboItemList.indexOf(column(main, "风景")) == 20);
        // The add dialog stores the column with searchtype 1, whereas the search dialog tested
        // below gives 0.
        assertEquals(1, column(main, "风景").getSearchtype());

        // A long press on the column's own cell asks for confirmation in an AlertDialog, and its
        // positive button removes the column.
        cell(main.weiboGridView, column(main, "风景")).performLongClick();
        android.app.AlertDialog confirm = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The removal may finish after the click returns, so both the missing name and the size
        // back at 21 are polled.
        waitFor(() -> column(main, "风景") == null && main.weiboItemList.size() == 21);
    }

    @Test
    public void exitWithTheBoxTickedDeletesThePictureFolder() throws Exception {
        MainPageActivity main = start(context);
        java.io.File folder = new java.io.File(Environment.getExternalStorageDirectory(), "QCPicture");
        // Starting the app must already have created QCPicture under external storage.
        assertTrue(folder.isDirectory());
        // Menu item 3 opens the exit dialog, whose checkBox asks for the picture folder to be
        // deleted as well.
        shadowOf(main).clickMenuItem(3);
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.CheckBox) dialog.findViewById(R.id.checkBox)).setChecked(true);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the button click posted, so finish has been called before isFinishing is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        // The folder may be deleted after the activity finishes, so its removal is polled.
        waitFor(() -> !folder.exists());
    }

    @Test
    public void cartoonTabShowsCartoonsAndLoadsMore() throws Exception {
        MainPageActivity main = start(context);
        main.findViewById(R.id.ll_cartoon_view).performClick();
        settle(main);
        waitFor(() -> main.cartoonList.size() == 57); // 3 recommended, 45 more, then page 2's 12
        // The holder's top-right text shows the first cartoon's name, so the holder was bound from
        // the loaded list.
        assertEquals("Cartoon 1", main.cartoonHolder.rightTopText.getText().toString());
        assertEquals(context.getString(R.string.cartoon), main.titleView.getText().toString());
    }

    @Test
    public void searchDialogOpensTheWeiboPicturesOfTheText() throws Exception {
        MainPageActivity main = start(context);
        // The search dialog sends the text with rb_content checked. The NetImageListActivity it
        // starts must carry a WeiboItem whose screenname is the text and whose searchtype is 0.
        main.searchButton.performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.RadioButton) dialog.findViewById(R.id.rb_content)).setChecked(true);
        ((android.widget.EditText) dialog.findViewById(R.id.et_search_content)).setText("旅游");
        dialog.findViewById(R.id.bt_search).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(NetImageListActivity.class.getName(), opened.getComponent().getClassName());
        com.velvivia.showimage.domain.WeiboItem item = (com.velvivia.showimage.domain.WeiboItem) opened.getSerializableExtra("weiboItem");
        assertEquals("旅游", item.getScreenname());
        assertEquals(0, item.getSearchtype());
    }

    @Test
    public void localPageOpensItsFoldersAndTheCamera() throws Exception {
        MainPageActivity main = start(context);
        main.findViewById(R.id.ll_local_view).performClick();
        settle(main);
        assertEquals(context.getString(R.string.local_image), main.titleView.getText().toString());
        // getNextStartedActivity removes the intent it returns, so each check reads only the
        // activity started by the click just before it.
        main.localHolder.rightTopImage.performClick();
        assertEquals(LocalAllImageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.localHolder.rightBottomLeftImage.performClick();
        Intent camera = shadowOf(main).getNextStartedActivity();
        assertEquals(LocalImageUtilActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("/DCIM", camera.getStringExtra("dirPath"));
        android.widget.GridView grid = main.findViewById(R.id.gv_local_image);
        android.view.View area = grid.getAdapter().getView(3, null, grid); // the activity area's cell
        // INVISIBLE rather than GONE, so the activity area's cell keeps its name label's space
        // while not showing it.
        assertEquals(android.view.View.INVISIBLE, area.findViewById(R.id.tv_category_name).getVisibility());
        area.findViewById(R.id.iv_category_pic).performClick();
        assertEquals(ActivitiesAreaPageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        android.widget.GridView tools = main.findViewById(R.id.gv_tools);
        // Fires the tools grid's item listener for position 0, which must start the still-image
        // camera action.
        tools.performItemClick(null, 0, 0);
        assertEquals("android.media.action.STILL_IMAGE_CAMERA", shadowOf(main).getNextStartedActivity().getAction());
    }

    /** The sign-in screen, opened by this intent, with the stand-in's user and this password sent. */
    static LoginWeiboActivity signIn(Intent intent, String password) {
        // Returns as soon as the button is clicked; sign-in completes later, so callers poll
        // isFinishing or the latest toast.
        LoginWeiboActivity login = Robolectric.buildActivity(LoginWeiboActivity.class, intent).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.et_user)).setText(stubserver.WeiboApi.USER);
        ((android.widget.EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.bt_login).performClick();
        return login;
    }

    private static void signIn(Intent intent) throws Exception {
        // Signs in with the correct password and waits for the login screen to finish, the sign
        // that the login succeeded.
        waitFor(signIn(intent, stubserver.WeiboApi.PASSWORD)::isFinishing);
    }

    @Test
    public void myHomeFollowsTheCurrentSignIn() throws Exception {
        // Signs in before the main page exists, so the page starts signed in. After logout, My
        // Home must show a dialog and start nothing.
        signIn(null);
        MainPageActivity main = start(context);
        main.findViewById(R.id.bt_logout).performClick();
        main.weiboHolder.leftImage.performClick();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // null shows that no activity was started.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.bt_login).performClick();
        // The login button starts the sign-in screen; it is built from that intent and completed,
        // and the running main page must pick up the new sign-in without being rebuilt.
        signIn(shadowOf(main).getNextStartedActivity());
        main.weiboHolder.leftImage.performClick();
        assertEquals(NetImageListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedInProfileShowsAndLogoutClearsIt() throws Exception {
        signIn(null);
        MainPageActivity main = start(context);
        android.widget.TextView name = main.findViewById(R.id.tv_username);
        // The profile name shown is the one the server gives for WeiboApi.USER.
        assertEquals("测试用户", name.getText().toString());
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.ll_user_info).getVisibility());
        main.findViewById(R.id.bt_logout).performClick();
        // Logout swaps the panels: the login button shows and the user info is GONE.
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.bt_login).getVisibility());
        assertEquals(android.view.View.GONE, main.findViewById(R.id.ll_user_info).getVisibility());
    }

    @Test
    public void menuOpensAboutAndHelp() throws Exception {
        MainPageActivity main = start(context);
        shadowOf(main).clickMenuItem(0);
        Intent about = shadowOf(main).getNextStartedActivity();
        // Each screen is built from the intent the menu started, and its list must have at least
        // one entry.
        AboutActivity aboutScreen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertTrue(((android.widget.ListView) aboutScreen.findViewById(R.id.lv_about_description)).getAdapter().getCount() > 0);
        shadowOf(main).clickMenuItem(1);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(((android.widget.ListView) help.findViewById(R.id.lv_operate_direction)).getAdapter().getCount() > 0);
        shadowOf(main).clickMenuItem(2);
        // Menu item 2 opens the system wireless settings.
        assertEquals("android.settings.WIRELESS_SETTINGS", shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void newerVersionIsOfferedOnce() throws Exception {
        // The server reports version 2, newer than the app, so an update is offered. It is reset
        // to 1 in finally.
        stub.pictures.latestVersion = 2;
        try {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
            // The version check runs in the background. Waiting for isUpdata before advancing the
            // clock makes sure the flag is set by the time the main page starts.
            waitFor(() -> ((com.velvivia.showimage.app.MyApplication) context).isUpdata());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            org.robolectric.android.controller.ActivityController<MainPageActivity> controller =
                    Robolectric.buildActivity(MainPageActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
            android.app.AlertDialog prompt = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue(prompt.isShowing());
            prompt.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Accepting the prompt starts an intent whose data is the APK under the server's files
            // path.
            assertEquals(stub.base + "/files/showimage.apk", shadowOf(controller.get()).getNextStartedActivity().getDataString());
            // stop then start runs onStart again. The latest dialog must still be the same, no
            // longer showing, prompt, so no second offer was made.
            controller.stop().start();
            assertEquals(prompt, org.robolectric.shadows.ShadowDialog.getLatestDialog());
            assertTrue(!prompt.isShowing());
        } finally {
            stub.pictures.latestVersion = 1;
        }
    }

    @Test
    public void recentRecordSavedIsReadBackOnTheNextStart() throws Exception {
        com.velvivia.showimage.app.MyApplication app = (com.velvivia.showimage.app.MyApplication) context;
        // Saves a recent wallpaper record, then clears cacheMap, so the main page can only get the
        // record back from the state saveState wrote.
        com.velvivia.showimage.app.MyApplication.addRecentRecord(new com.velvivia.showimage.domain.RecentViewedRecord(
                "PRETTYPIC_VIEW_RECORD", "{\"pId\":\"c1s1\",\"name\":\"Set c1-1\",\"dir\":\"/QCPicture/Wallpaper/Category 1\"}"));
        app.saveState();
        com.velvivia.showimage.app.MyApplication.cacheMap.clear();
        MainPageActivity main = start(context);
        // appCache maps the record key to an ArrayList, which must hold the one record read back.
        assertEquals(1, ((java.util.ArrayList) main.appCache.get("PRETTYPIC_VIEW_RECORD")).size());
        assertEquals(1, main.prettyHolder.gridView.getAdapter().getCount());

        com.velvivia.showimage.app.MyApplication.cacheMap.clear(); // the process restarts on the main page
        // Built with no intent and no splash, so the main page itself must reload the saved
        // records after cacheMap is emptied.
        MainPageActivity again = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        assertEquals(1, again.prettyHolder.gridView.getAdapter().getCount());
    }

    @Test
    public void weiboShortcutsOpenTheirColumnsAndMyHomeAsksToSignIn() throws Exception {
        MainPageActivity main = start(context);
        // The top-right shortcut opens its fixed column, whose WeiboItem screenname must match.
        main.weiboHolder.rightTopImage.performClick();
        Intent shortcut = shadowOf(main).getNextStartedActivity();
        assertEquals(NetImageListActivity.class.getName(), shortcut.getComponent().getClassName());
        assertEquals("美女图片", ((com.velvivia.showimage.domain.WeiboItem) shortcut.getSerializableExtra("weiboItem")).getScreenname());
        main.weiboHolder.leftImage.performClick();
        android.app.AlertDialog prompt = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // While signed out, My Home asks first; confirming starts the login screen once the posted
        // work runs.
        prompt.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginWeiboActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
