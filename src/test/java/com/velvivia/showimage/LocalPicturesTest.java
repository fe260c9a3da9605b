/*
 * Covers the local picture screens under Robolectric: folder grids, the bucket list, the folder
 * browser, the photo viewer, editing and the flows started by other apps. setUp writes four
 * solid-colour PNGs onto external storage and registers MediaStoreRows under the media store
 * authority, so the screens' queries return those files and their buckets. Each picture has its
 * own colour, so which one is on screen is told by reading one pixel of the shown bitmap.
 * Activities are built with Robolectric, and the next started intent is either inspected or built
 * in turn to follow a chain of screens.
 */
package com.velvivia.showimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.Stubs.waitFor;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import com.velvivia.showimage.app.MyApplication;
import com.velvivia.showimage.domain.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocalPicturesTest {
    /** The media store rows: id, bucket, path. */
    static final List<String[]> ROWS = new ArrayList<>();

    /** Stand-in for the device's media store, not the real thing: ROWS, answering the local screens' queries. */
    public static class MediaStoreRows extends ContentProvider {
        /**
         * Returns true so the provider counts as started.
         */
        public boolean onCreate() {
            return true;
        }

        /**
         * Builds a cursor with exactly the requested columns. With no selection every row is
         * returned; with any selection only rows whose bucket equals args[0], since the selection
         * text itself is ignored.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : ROWS) {
                if (selection == null || row[1].equals(args[0])) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        // Columns are mapped by name: _id gets the id, bucket_display_name the
                        // bucket, and any other column the file path; e.g. projection [_id, _data]
                        // on the second row gives [2, …/Pictures/Trips/a.png].
                        values[i] = projection[i].equals("_id") ? row[0] : projection[i].equals("bucket_display_name") ? row[1] : row[2];
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        public String getType(Uri uri) {
            // Only query is used; the other operations do nothing.
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The Robolectric application is this app's MyApplication, which holds the photo path list and
     * cache map the tests read.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    private File sd;

    static File picture(File file, int colour) throws Exception {
        file.getParentFile().mkdirs();
        // A 120 × 90 bitmap filled with one colour and stored as PNG; the parent folders are
        // created first, so callers can name any path under storage.
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns the file so a row can be built from the call.
        return file;
    }

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Screen size statics are set before any screen is built.
        MyApplication.screenWidth = 480;
        MyApplication.screenHeight = 800;
        sd = Environment.getExternalStorageDirectory();
        // ROWS is static, so it is emptied before each test refills it.
        ROWS.clear();
        // Rows in bucket order Other, Trips, Trips, Camera; Trips holds a.png (red) at index 1 and
        // b.png (blue) at index 2, which later tests fetch by those indexes.
        ROWS.add(new String[] { "1", "Other", picture(new File(sd, "Pictures/Other/d.png"), Color.YELLOW).getPath() });
        ROWS.add(new String[] { "2", "Trips", picture(new File(sd, "Pictures/Trips/a.png"), Color.RED).getPath() });
        ROWS.add(new String[] { "3", "Trips", picture(new File(sd, "Pictures/Trips/b.png"), Color.BLUE).getPath() });
        ROWS.add(new String[] { "4", "Camera", picture(new File(sd, "DCIM/Camera/c.png"), Color.GREEN).getPath() });
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // Registers MediaStoreRows under MediaStore.AUTHORITY so content queries on media URIs
        // reach ROWS.
        Robolectric.buildContentProvider(MediaStoreRows.class).create(info);
    }

    private static void idle() {
        // Runs the main looper tasks due within the next 100 ms, advancing its clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void allFoldersShowAndOpenTheirPictures() throws Exception {
        LocalAllImageActivity all = Robolectric.buildActivity(LocalAllImageActivity.class).setup().get();
        waitFor(() -> all.adapter != null);
        assertEquals(2, all.adapter.getCount()); // Camera is left out
        assertEquals("Other", ((ImageItem) all.adapter.getItem(0)).getTitle());
        // Position 1 is Trips, the folder after Other.
        all.gridView.performItemClick(null, 1, 1);
        Intent opened = shadowOf(all).getNextStartedActivity();
        assertEquals(ThumbnailPicListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Trips", opened.getStringExtra("dirName"));
    }

    private static int colour(android.view.View cell) {
        android.graphics.drawable.Drawable drawn = ((android.widget.ImageView) cell.findViewById(R.id.iv_dir_image)).getDrawable();
        // Pixel (5, 5) of the folder image if it holds a bitmap, else 0, so a waitFor on a colour
        // keeps polling until the bitmap is set.
        return drawn instanceof android.graphics.drawable.BitmapDrawable ? ((android.graphics.drawable.BitmapDrawable) drawn).getBitmap().getPixel(5, 5) : 0;
    }

    @Test
    public void everyFolderCoverIsDrawnTheFirstToo() throws Exception {
        LocalAllImageActivity all = Robolectric.buildActivity(LocalAllImageActivity.class).setup().get();
        // Each cover is its folder's first picture: yellow d.png for Other, red a.png for Trips.
        waitFor(() -> all.gridView.getChildCount() == 2 && colour(all.gridView.getChildAt(0)) == Color.YELLOW
                && colour(all.gridView.getChildAt(1)) == Color.RED);
        // a cell that is bound and never sees an attach, as the grid's first cell after a measure pass
        File cover = picture(new File(sd, "Pictures/Other/e.png"), Color.CYAN);
        android.widget.ImageView detached = new android.widget.ImageView(all);
        detached.setId(R.id.iv_dir_image);
        // display must set the bitmap on this ImageView although it is never attached; cyan
        // differs from every folder cover, so it cannot come from another cell.
        com.velvivia.showimage.cache.ImageLoader.getInstance(all).display(cover.getPath(), detached);
        waitFor(() -> colour(detached) == Color.CYAN);
    }

    @Test
    public void openedBucketShowsAndReopensAsARecentLocalFolder() throws Exception {
        Intent intent = new Intent(app, ThumbnailPicListActivity.class).putExtra("dirName", "Trips");
        ThumbnailPicListActivity bucket = Robolectric.buildActivity(ThumbnailPicListActivity.class, intent).setup().get();
        // Opening Trips is expected to add it to the recent local folders that MainPageActivity
        // lists.
        waitFor(() -> bucket.gridView.getAdapter() != null);
        MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        GridView recent = main.localHolder.gridView;
        // The newest recent entry is the last one in the grid.
        recent.performItemClick(null, recent.getAdapter().getCount() - 1, 0);
        Intent reopened = shadowOf(main).getNextStartedActivity();
        assertEquals(LocalImageUtilActivity.class.getName(), reopened.getComponent().getClassName());
        // dirPath is the folder relative to the storage root, not the absolute path.
        assertEquals("/Pictures/Trips", reopened.getStringExtra("dirPath"));
    }

    @Test
    public void bucketGridOpensTheViewer() throws Exception {
        Intent intent = new Intent(app, ThumbnailPicListActivity.class).putExtra("dirName", "Trips");
        ThumbnailPicListActivity bucket = Robolectric.buildActivity(ThumbnailPicListActivity.class, intent).setup().get();
        waitFor(() -> bucket.gridView.getAdapter() != null);
        // Trips holds two pictures.
        assertEquals(2, bucket.gridView.getAdapter().getCount());
        bucket.gridView.performItemClick(null, 1, 1);
        Intent viewer = shadowOf(bucket).getNextStartedActivity();
        assertEquals(DetailPhotoActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the tapped position, and the application's shared path list holds b.png
        // there.
        assertEquals(1, viewer.getIntExtra("position", -1));
        assertEquals(ROWS.get(2)[2], app.getPhotoPaths().get(1));
    }

    /** The activity that Android starts for this intent, built and set up. */
    private static Activity open(Intent intent) throws Exception {
        // Resolves the intent through the package manager, so the activity chosen is the one the
        // manifest declares for it.
        String target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        return Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void wallpaperPickerOpensThePickInTheViewerThatSetsIt() throws Exception {
        // The wallpaper intent lands on a splash screen, which forwards to the folder grid.
        Activity splash = open(new Intent(Intent.ACTION_SET_WALLPAPER));
        LocalAllImageActivity all = (LocalAllImageActivity) open(shadowOf(splash).getNextStartedActivity());
        waitFor(() -> all.adapter != null);
        all.gridView.performItemClick(null, 1, 1);
        ThumbnailPicListActivity picker = (ThumbnailPicListActivity) open(shadowOf(all).getNextStartedActivity());
        waitFor(() -> picker.gridView.getAdapter() != null);
        // Picks b.png, whose blue is then expected in the viewer reached through a second splash.
        picker.gridView.performItemClick(null, 1, 1);
        Activity viewSplash = open(shadowOf(picker).getNextStartedActivity());
        DetailPhotoActivity viewer = (DetailPhotoActivity) open(shadowOf(viewSplash).getNextStartedActivity());
        idle();
        assertEquals(Color.BLUE, shownColour(viewer));
        viewer.findViewById(R.id.bt_wallpaper).performClick();
        // The set_access toast follows the wallpaper being set, so the system wallpaper's pixel is
        // read only after it.
        waitFor(() -> app.getString(R.string.set_access).equals(ShadowToast.getTextOfLatestToast()));
        // Getting the WallpaperManager shadow relies on the empty WallpaperDescription class in
        // the test tree.
        assertEquals(Color.BLUE, shadowOf(android.app.WallpaperManager.getInstance(app)).getBitmap(android.app.WallpaperManager.FLAG_SYSTEM).getPixel(5, 5));
    }

    @Test
    public void folderBrowserGoesFromFoldersToPicturesAndBack() throws Exception {
        Intent intent = new Intent(app, LocalImageUtilActivity.class).putExtra("dirPath", "/DCIM").putExtra("name", "相机");
        LocalImageUtilActivity browser = Robolectric.buildActivity(LocalImageUtilActivity.class, intent).setup().get();
        // Starts in folder mode: DCIM's one subfolder, Camera, is listed.
        waitFor(() -> browser.listAdapter != null && browser.gridView.getAdapter() == browser.listAdapter);
        assertEquals(1, browser.listAdapter.getCount());
        browser.gridView.performItemClick(null, 0, 0);
        // Tapping the folder switches the same grid to its pictures.
        waitFor(() -> browser.imageAdapter != null && browser.gridView.getAdapter() == browser.imageAdapter);
        browser.gridView.performItemClick(null, 0, 0);
        assertEquals(DetailPhotoActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
        assertEquals(ROWS.get(3)[2], app.getPhotoPaths().get(0));
        // The first return goes from pictures back to the folder list; the second closes the
        // browser.
        browser.findViewById(R.id.bt_return).performClick();
        assertTrue(browser.gridView.getAdapter() instanceof com.velvivia.showimage.adapter.DirListAdapter);
        browser.findViewById(R.id.bt_return).performClick();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void folderCellShowsItsOwnFolderInAReusedView() throws Exception {
        Intent intent = new Intent(app, LocalImageUtilActivity.class).putExtra("dirPath", "/Pictures").putExtra("name", "Pictures");
        LocalImageUtilActivity browser = Robolectric.buildActivity(LocalImageUtilActivity.class, intent).setup().get();
        waitFor(() -> browser.listAdapter != null && browser.listAdapter.getCount() == 2);
        // Binds folder 1 (Trips) into a fresh view, then rebinds that view for folder 0; it must
        // then show Other, not keep Trips.
        android.view.View reused = browser.listAdapter.getView(1, null, browser.gridView);
        browser.listAdapter.getView(0, null, browser.gridView);
        browser.listAdapter.getView(0, reused, browser.gridView); // a measuring pass hands over another view
        assertEquals("Other", ((android.widget.TextView) reused.findViewById(R.id.tv_dir_name)).getText().toString());
    }

    @Test
    public void emptyFolderShowsItsEmptyBackgroundAndAnEmptyFileIsRefused() throws Exception {
        new File(sd, "Empty").mkdirs();
        Intent intent = new Intent(app, LocalImageUtilActivity.class).putExtra("dirPath", "/Empty").putExtra("name", "Empty");
        LocalImageUtilActivity browser = Robolectric.buildActivity(LocalImageUtilActivity.class, intent).setup().get();
        // An empty folder sets the null_file_bg background on the list layout.
        waitFor(() -> shadowOf(browser.listLayout.getBackground()).getCreatedFromResId() == R.drawable.null_file_bg);

        File zero = new File(sd, "Pictures/Trips/zero.png");
        // A zero-byte file with a picture name in Trips.
        zero.createNewFile();
        ArrayList<String> folders = new ArrayList<>();
        folders.add(zero.getParent());
        Intent list = new Intent(app, ImageListActivity.class).putExtra("dirName", "Trips").putExtra("position", 0)
                .putStringArrayListExtra("pathList", folders);
        ImageListActivity grid = Robolectric.buildActivity(ImageListActivity.class, list).setup().get();
        GridView view = grid.findViewById(R.id.gv_image_list);
        // Its position is taken from the path list the screen filled, so the tap hits that file.
        int index = app.getPhotoPaths().indexOf(zero.getPath());
        view.performItemClick(null, index, index);
        // Tapping it shows the invalid_file toast instead of opening the file.
        assertEquals(app.getString(R.string.invalid_file), ShadowToast.getTextOfLatestToast());
    }

    private org.robolectric.android.controller.ActivityController<DetailPhotoActivity> viewerScreen;

    private DetailPhotoActivity viewer(int position) {
        // The viewer reads its pictures from the application's path list: red a.png at 0 and blue
        // b.png at 1.
        ArrayList<String> paths = new ArrayList<>();
        paths.add(ROWS.get(1)[2]);
        paths.add(ROWS.get(2)[2]);
        app.setPhotoPaths(paths);
        viewerScreen = Robolectric.buildActivity(DetailPhotoActivity.class,
                new Intent(app, DetailPhotoActivity.class).putExtra("position", position)).setup();
        DetailPhotoActivity viewer = viewerScreen.get();
        // Idles the main looper so the viewer's posted work runs before tests read the gallery.
        idle();
        return viewer;
    }

    private static int shownColour(DetailPhotoActivity viewer) {
        // The gallery's selected view must be an ImageView holding a BitmapDrawable; any other
        // drawable fails the cast.
        android.widget.ImageView view = (android.widget.ImageView) viewer.gallery.getSelectedView();
        return ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap().getPixel(5, 5);
    }

    @Test
    public void viewerShowsTheTappedPictureSwipesAndRecordsTheFolder() throws Exception {
        DetailPhotoActivity viewer = viewer(1);
        assertEquals(Color.BLUE, shownColour(viewer));
        // Swiping back to position 0 must show red.
        viewer.gallery.setSelection(0);
        idle();
        assertEquals(Color.RED, shownColour(viewer));
        // The newest record in the LOCAL_ALL_VIEW_RECORD list must be a.png's folder.
        ArrayList records = (ArrayList) MyApplication.cacheMap.get("LOCAL_ALL_VIEW_RECORD");
        assertEquals(new File(ROWS.get(1)[2]).getParent(),
                ((com.velvivia.showimage.domain.RecentViewedRecord) records.get(records.size() - 1)).getUri());
    }

    @Test
    public void deleteRemovesTheFileAndTheLastOneClosesTheViewer() throws Exception {
        DetailPhotoActivity viewer = viewer(0);
        // Delete asks for confirmation in a popup; only its confirm button deletes.
        viewer.findViewById(R.id.deletephoto).performClick();
        viewer.deletePopup.getContentView().findViewById(R.id.bt_confirm).performClick();
        assertFalse(new File(ROWS.get(1)[2]).exists());
        assertEquals(1, viewer.photoPaths.size());
        viewer.findViewById(R.id.deletephoto).performClick();
        viewer.deletePopup.getContentView().findViewById(R.id.bt_confirm).performClick();
        // Deleting the last picture closes the viewer with result code 1000 and both removed
        // positions in removedPics.
        assertTrue(viewer.isFinishing());
        assertEquals(1000, shadowOf(viewer).getResultCode());
        assertEquals(2, shadowOf(viewer).getResultIntent().getIntegerArrayListExtra("removedPics").size());
    }

    @Test
    public void collectCopiesThePictureIntoTheCollection() throws Exception {
        viewer(0).findViewById(R.id.collectphoto).performClick();
        // Collecting copies a.png under QCPicture/SC_Picture with the same name.
        assertTrue(new File(sd, "QCPicture/SC_Picture/a.png").length() > 0);
    }

    @Test
    public void slideshowMovesOnAndStopsAtTheLastPicture() throws Exception {
        DetailPhotoActivity viewer = viewer(0);
        viewer.findViewById(R.id.bt_diapositive).performClick();
        // The slideshow moves from picture 0 to 1 on its own, then, having no next picture, shows
        // the last_pic toast.
        waitFor(() -> viewer.gallery.getSelectedItemPosition() == 1);
        waitFor(() -> app.getString(R.string.last_pic).equals(ShadowToast.getTextOfLatestToast()));
        java.util.Timer first = viewer.slideTimer;
        viewer.findViewById(R.id.bt_diapositive).performClick(); // started again: one slideshow runs
        assertTrue(cancelled(first));
        viewerScreen.destroy(); // and none once the viewer is gone
        assertTrue(cancelled(viewer.slideTimer));
    }

    /** Whether the timer was cancelled: a cancelled Timer takes no more tasks. */
    static boolean cancelled(java.util.Timer timer) {
        try {
            // A cancelled Timer throws IllegalStateException from schedule, which answers true.
            timer.schedule(new java.util.TimerTask() {
                public void run() {
                }
            }, 60_000);
            // A live timer is cancelled here as well, so a probe stops it either way; it is only
            // used as the last check on a timer.
            timer.cancel();
            return false;
        } catch (IllegalStateException e) {
            return true;
        }
    }

    @Test
    public void shareGoesToWeiboOrToTheSystem() throws Exception {
        DetailPhotoActivity viewer = viewer(0);
        // The share button opens ShareImageActivity with the current picture's path.
        viewer.findViewById(R.id.sharephoto).performClick();
        Intent weibo = shadowOf(viewer).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), weibo.getComponent().getClassName());
        assertEquals(ROWS.get(1)[2], weibo.getStringExtra("imagePath"));
        // bt_share opens the system chooser, whose wrapped intent carries the picture as a file
        // URI in EXTRA_STREAM.
        viewer.findViewById(R.id.bt_share).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(ROWS.get(1)[2])), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void pictureOpenedFromAnotherAppShowsItsFolder() throws Exception {
        // The folder lies in the app's external files folder, outside the media store rows.
        File folder = new File(app.getExternalFilesDir(null), "sdcard_export");
        picture(new File(folder, "one.png"), Color.RED);
        // The literal %20 in the name must reach photoPaths undecoded, since two.getPath() is
        // compared as is.
        File two = picture(new File(folder, "two%20.png"), Color.BLUE);
        Activity splash = open(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(two), "image/png"));
        Intent viewer = shadowOf(splash).getNextStartedActivity();
        assertEquals(DetailPhotoActivity.class.getName(), viewer.getComponent().getClassName());
        // The splash forwards to the viewer marked local, with both files of the folder and the
        // position of the opened one.
        assertTrue(viewer.getBooleanExtra("isLocal", false));
        ArrayList<String> paths = viewer.getStringArrayListExtra("photoPaths");
        assertEquals(2, paths.size());
        assertEquals(two.getPath(), paths.get(viewer.getIntExtra("position", -1)));
    }

    @Test
    public void editScreenShowsThePhotoAndSwitchesItsTitleBars() throws Exception {
        EditPhotoActivity edit = Robolectric.buildActivity(EditPhotoActivity.class,
                new Intent(app, EditPhotoActivity.class).putExtra("photoPath", ROWS.get(1)[2])).setup().get();
        // The photo given by path is shown.
        assertNotNull(((android.widget.ImageView) edit.findViewById(R.id.iv_photo)).getDrawable());
        // Tapping change_photo swaps the title bars: change_photo_title shows and edit_title is
        // gone.
        edit.findViewById(R.id.change_photo).performClick();
        assertEquals(android.view.View.VISIBLE, edit.findViewById(R.id.change_photo_title).getVisibility());
        assertEquals(android.view.View.GONE, edit.findViewById(R.id.edit_title).getVisibility());
    }
}
