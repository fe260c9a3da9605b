/*
 * Shows a list of image paths one at a time in a QCGallery, full screen with the screen kept on,
 * starting at the intent's "position". The paths come from the intent when "isLocal" is true and
 * from the application object otherwise. The bottom bar buttons delete through a confirmation
 * popup whose listeners receive this activity, share, copy the cached bitmap into the SC_Picture
 * folder, set the wallpaper, start a Timer-driven slideshow through ShareHelper, or return.
 * onStart and configuration changes rebuild the gallery. The back key hands removedPics back with
 * result code 1000. Every button sets bottomBarVisible to true before it calls toggleBottomBar, so
 * a press always hides the bar.
 */
package com.velvivia.showimage;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ViewSwitcher;

import com.velvivia.showimage.adapter.GalleryAdapter;
import com.velvivia.showimage.app.MyApplication;
import com.velvivia.showimage.domain.RecentViewedRecord;
import com.velvivia.showimage.cache.DialogHelper;
import com.velvivia.showimage.cache.FileUtil2;
import com.velvivia.showimage.cache.ImageMemoryCache;
import com.velvivia.showimage.cache.ShareHelper;
import com.velvivia.showimage.view.QCGallery;

import java.util.ArrayList;
import java.util.Timer;

/**
 * 此为详细图片显示的类，实现的功能有图片显示，添加到收藏，分享，删除，设置为壁纸，幻灯片播放等功能
 */

public class DetailPhotoActivity extends Activity implements 
    View.OnClickListener, AdapterView.OnItemClickListener, ViewSwitcher.ViewFactory {
    private LayoutInflater inflater;// 删除确认框的布局加载器
    /**
     * The index from the intent's "position" extra, which defaults to 0; onCreate copies it into
     * currentIndex.
     */
    private int position;
    protected String photoPath;// 当前图片的路径
    protected ArrayList photoPaths;
    /**
     * Starts equal to position; share, the local share and the slideshow all read the path or
     * start point at this index.
     */
    int currentIndex;// 命名为Index而不是Position，则表示ArrayList中的索引值
    private static String TAG = DetailPhotoActivity.class.getSimpleName();
    GalleryAdapter galleryAdapter;
    private MyApplication app;
    private ImageMemoryCache memoryCache;
    /**
     * Created empty in onCreate, so it is non-null on every back press after that, and it is sent
     * as the "removedPics" integer list extra.
     */
    ArrayList removedPics;

    /**
     * Starts true, so the toggleBottomBar call at the end of onCreate hides the bar when the
     * screen opens.
     */
    private boolean bottomBarVisible = true;
    private LinearLayout bottomBar;
    private Button deletePhotoButton;
    private Button sharePhotoButton;
    private Button collectPhotoButton;
    private Button shareButton;
    private Button diapositiveButton;

    PopupWindow deletePopup;

    /**
     * A boxed Boolean, set from the intent's "isLocal" extra, which defaults to false.
     */
    private Boolean isLocal;

    private float minScale = 0f;
    private float maxScale = 1f;

    private Resources resources;
    private int savedPosition;
    private Button returnButton;

    /**
     * Clears the application's removed set, wraps photoPaths in a new adapter, and jumps to
     * currentIndex. The selection and single-tap listeners are handed this activity. Because
     * onStart calls this method, each return to the foreground rebuilds the adapter.
     */
    private void initGallery() {
        app.clearRemovedSet();
        gallery = (QCGallery)findViewById(R.id.gallery);
        gallery.setVerticalFadingEdgeEnabled(false);
        gallery.setHorizontalFadingEdgeEnabled(false);
        galleryAdapter = new GalleryAdapter(this, photoPaths);
        gallery.setAdapter(galleryAdapter);
        gallery.setSelection(currentIndex);
        gallery.setOnItemSelectedListener(new DetailPhotoSpinnerListener(this));
        gallery.setSingleTapUpListener(new DetailPhotoTapListener(this));
    }

    private Handler handler = new DetailPhotoMessageHandler(this);

    DialogHelper dialogHelper;

    @Override
    protected void onDestroy() {
        // Cancelling the Timer stops its scheduled slide tasks and ends its thread when the
        // activity goes away.
        if (slideTimer != null) {
            slideTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 按返回键时把已删除图片的位置回传
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back, the result and finish() are used while removedPics exists; any other key, or
        // back before onCreate, gets the default handling.
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (removedPics != null) {
                Intent data = new Intent();
                data.putIntegerArrayListExtra("removedPics", removedPics);
                
                setResult(1000, data);
                finish();
            } else
                flag = super.onKeyDown(keyCode, event);
        } else
            flag = super.onKeyDown(keyCode, event);
        return flag;
    }
    QCGallery gallery;

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {

        // Returns true for every item, so menu selections are consumed with no action.
        return true;
    }

    @Override
    protected void onResume() {
        // Clears the share guard so that bt_share works again after the user comes back, for
        // example from a share screen.
        shared = false;
        super.onResume();
    }

    @Override
    public View makeView() {
        return null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        initGallery();
    }

    /**
     * 配置变化时重建图库并恢复选中位置
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The position is read before initGallery because that method reselects currentIndex;
        // restoring it afterwards keeps the user on the same image.
        int currentPosition = gallery.getSelectedItemPosition();
        initGallery();
        gallery.setSelection(currentPosition);
    }
    
    @Override
    public void overridePendingTransition(int animationResId1, int animationResId2) {
        super.overridePendingTransition(animationResId1, animationResId2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏设置，隐藏窗口所有装饰
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the display from sleeping while this activity is in front, for example during a
        // slideshow.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.detail_photo);
        inflater = LayoutInflater.from(this);

        savedPosition = position;
        
        this.removedPics = new ArrayList();
        this.app = (MyApplication) getApplicationContext();
        
        resources = getResources();
        this.dialogHelper = new DialogHelper(this);
        // ShareHelper gets the handler so that its work can post messages back to this activity's
        // handler.
        this.shareHelper = new ShareHelper(this, this.handler);
        this.memoryCache = ImageMemoryCache.getInstance();

        this.inflater = LayoutInflater.from(this);
        
        returnButton = (Button)findViewById(R.id.bt_return_back);
        deletePhotoButton = (Button) findViewById(R.id.deletephoto);
        sharePhotoButton = (Button) findViewById(R.id.sharephoto);
        collectPhotoButton = (Button) findViewById(R.id.collectphoto);
        wallpaperButton = (Button) findViewById(R.id.bt_wallpaper);
        bottomBar = (LinearLayout) findViewById(R.id.detail_bottom);
        gallery = (QCGallery) findViewById(R.id.gallery);
        this.shareButton = (Button) findViewById(R.id.bt_share);
        this.diapositiveButton = (Button) findViewById(R.id.bt_diapositive);
        
        Intent intent = getIntent();
        // The index must be valid for photoPaths, because the get call below throws for an index
        // out of range.
        this.position = intent.getIntExtra("position",0);
        currentIndex = position;
        this.isLocal = intent.getBooleanExtra("isLocal", false);
        // Local lists arrive in the intent, and the share-to button is hidden for them; otherwise
        // the list is the one ImageListActivity stored in the application object.
        if (isLocal) {
            this.photoPaths = intent.getStringArrayListExtra("photoPaths");
            sharePhotoButton.setVisibility(View.GONE);
        } else {
            photoPaths = app.getPhotoPaths();
        }
        // photoPath holds the path at the starting position only; collect and wallpaper look up
        // the memory cache with it.
        this.photoPath = (String)photoPaths.get(position);
        
        /**
         * 如果存在于本地已存在的目录，则最近浏览不记录
         */
        String dirPath = this.photoPath.substring(0, this.photoPath.lastIndexOf("/"));
        // For "/sd/DCIM/Camera/a.jpg", dirPath becomes "/sd/DCIM/Camera" and dirName becomes
        // "Camera".
        String dirName = dirPath.substring(dirPath.lastIndexOf("/") + 1);
        // True only when the folder name is none of Camera, SC_Picture or 100MEDIA; only then is
        // the folder added to the recent-viewed records.
        boolean loadImage = !"Camera".equals(dirName) && !"SC_Picture".equals(dirName) && !"100MEDIA".equals(dirName);
        // 不在上述目录中时，插入到最近浏览列表中
        if (loadImage) {
            RecentViewedRecord record = new RecentViewedRecord("LOCAL_ALL_VIEW_RECORD", dirPath);
            MyApplication.addRecentRecord(record);
        }
            
            // Compares full paths under the SD card root. Images already in SC_Picture,
            // DCIM/Camera or DCIM/100MEDIA get no collect button, since collect saves into
            // SC_Picture.
            if((FileUtil2.getSdcardPath() + "/" + "QCPicture/SC_Picture").equals(dirPath) || (FileUtil2.getSdcardPath() + "/" + "DCIM/Camera").equals(dirPath) ||(FileUtil2.getSdcardPath() + "/" + "DCIM/100MEDIA").equals(dirPath)){
            	  System.out.println("dirpath:" + dirPath);
            	  collectPhotoButton.setVisibility(View.GONE);
            }
        deletePhotoButton.setOnClickListener(this);
        sharePhotoButton.setOnClickListener(this);
        wallpaperButton.setOnClickListener(this);
        collectPhotoButton.setOnClickListener(this);
        this.returnButton.setOnClickListener(this);
        this.diapositiveButton.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);
        // bottomBarVisible is true at this point, so this call hides the bar.
        toggleBottomBar();
    }

    /**
     * 触屏时停止幻灯片播放
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        
        // Activity.onTouchEvent runs only for touches no view consumed; any such touch stops the
        // slideshow.
        if (slideTimer != null) {
            slideTimer.cancel();
        }
            
        return super.onTouchEvent(event);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with no items added makes an empty menu.
        return true;

    }
    
    /**
     * Set after the first bt_share press and cleared in onResume, so repeated taps send only one
     * share.
     */
    private boolean shared;
    
    @Override
    public void onItemClick(AdapterView parent, View view, int position,
            long arg3) {
       
    }

    Button wallpaperButton;// 设为壁纸按钮

    private ShareHelper shareHelper;
    Timer slideTimer;

    public final void notifyMediaMounted() {
        // Sends ACTION_MEDIA_MOUNTED with a file URI of the external storage root to receivers of
        // media-mount events.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
                .parse("file://" + Environment.getExternalStorageDirectory())));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.deletephoto: {
            // Setting the flag to true and then toggling always hides the bar, whatever its state
            // was; the other buttons repeat this pattern.
            bottomBarVisible = true;
            toggleBottomBar();

            View dialogView = inflater.inflate(R.layout.delete_dialog_view, null);
            Button confirmButton = (Button)dialogView.findViewById(R.id.bt_confirm);
            Button cancelButton = (Button)dialogView.findViewById(R.id.bt_cancel);
            
            Display display = getWindowManager().getDefaultDisplay();
            int screenWidth = display.getWidth();
            int screenHeight = display.getHeight();
            // The popup is sized from the display. On a 480×800 screen it is 360×160, placed at
            // x=(480-360)/2+5=65 and y=(800-160)/2=320, which centres it with a 5 px shift to the
            // right.
            int width = screenWidth * 3 / 4;
            int height = screenHeight / 5;
            this.deletePopup = new PopupWindow(dialogView,
                    width,
                    height);
            
            deletePopup.setFocusable(true);
            // 点击窗口之外时可关闭窗口
            deletePopup.setOutsideTouchable(true);
            // A background drawable is set so that outside touches dismiss the popup; colour 0
            // keeps it transparent.
            deletePopup.setBackgroundDrawable(new ColorDrawable(0));

            // The delete itself happens in the confirm listener, which receives this activity; the
            // cancel listener is given the activity too.
            confirmButton.setOnClickListener(new DetailPhotoDeleteClickListener(this));
            cancelButton.setOnClickListener(new DetailPhotoDismissClickListener(this));
             
            int xpos=(screenWidth-width)/2+5;
            int ypos=(screenHeight-height)/2;
            deletePopup.showAtLocation(gallery, 0,xpos,ypos);
            
            break;
        }

        case R.id.sharephoto: {
            bottomBarVisible = true;
            toggleBottomBar();
            
            // The null check guards the boxed value. Local images are shared through ShareHelper;
            // others open ShareImageActivity with the path under "imagePath".
            if (isLocal != null && isLocal) {
                String photoPath = (String) photoPaths.get(currentIndex);
                if (photoPath != null) {
                    this.shareHelper.share(photoPath,
                            resources.getString(R.string.share),
                            resources.getString(R.string.share_content_info),
                            getTitle().toString(), true);
                } else {
                    this.dialogHelper.showToast(R.string.load_image);
                }
            } else {// 跳转到转发界面
                Intent shareIntent = new Intent(this, ShareImageActivity.class);
                shareIntent.putExtra("imagePath", (String)photoPaths.get(currentIndex));
                startActivity(shareIntent);
            }
            break;
        }
        case R.id.collectphoto: {
            bottomBarVisible = true;
            toggleBottomBar();
            try{
	              // 根据路径从缓存中取得对应的图片
	              Bitmap bitmap = this.memoryCache.get(this.photoPath);
	              // The file name becomes the save key; for "/sd/x/a.jpg" the key is "a.jpg".
	              String key = this.photoPath.substring(this.photoPath.lastIndexOf("/") + 1);
	              // The save works only when the image is still in the memory cache; otherwise the
	              // load_image toast is shown, and any exception is printed instead of thrown.
	              if (bitmap != null) {
	            	  FileUtil2.saveBitmap(FileUtil2.getSdcardPath() + "/" + "QCPicture/SC_Picture"
                              + "/", bitmap, key);
	                    this.dialogHelper.showToast(R.string.collect_success);
	              } else
	                  this.dialogHelper.showToast(R.string.load_image);
            }catch(Exception e){
            	e.printStackTrace();
            }
             
            break;
        }

        case R.id.bt_share: {
            bottomBarVisible = true;
            this.toggleBottomBar();

            // 避免连续点击而产生的重复发送消息
            if (shared) {
                // The guard is set at the end whether or not the share went ahead, so even a
                // no-SD-card press blocks further presses until onResume.
                return;
            }
            if (FileUtil2.isSdcardMounted()) {
                String path = (String) photoPaths.get(currentIndex);
                if (path != null) {
                    this.shareHelper.share(path,
                            resources.getString(R.string.share),
                            resources.getString(R.string.share_content_info),
                            getTitle().toString(), true);
                } else {
                    this.dialogHelper.showToast(R.string.load_image);
                }
            } else {
                this.dialogHelper.showToast(R.string.no_sdcard);
            }
            shared = true;
            
            break;
        }

        case R.id.bt_diapositive: {

            bottomBarVisible = true;
            int picNum = this.photoPaths.size();
            // Uses a new Timer each run, because a cancelled Timer cannot schedule again; the one
            // before is cancelled. Slides advance every 2000 ms starting from currentIndex.
            if (this.slideTimer != null) {
                this.slideTimer.cancel();
            }
            this.slideTimer = new Timer();
            this.shareHelper.startSlideShow(this.slideTimer, picNum, this.currentIndex, 2000L);
            bottomBarVisible = true;
            this.toggleBottomBar();
            
            break;
        }

        case R.id.bt_wallpaper: {
            bottomBarVisible = true;
            this.toggleBottomBar();
            // Uses the cached bitmap of photoPath; if it is not cached, a toast is shown instead.
            Bitmap data = this.memoryCache.get(this.photoPath);

            if (data != null) {
                shareHelper.setWallpaper(data);
            } else {
                this.dialogHelper.showToast(R.string.load_image);
            }
            // The button is disabled after its first press whether or not the wallpaper was set,
            // and it stays disabled for the life of this activity.
            this.wallpaperButton.setEnabled(false);
            
            break;
        }

        case R.id.bt_return_back: {
            // Finishes without setting a result, unlike the back key, which returns removedPics.
            this.finish();
            
            break;
        }
        }
    }

    /**
     * 切换底部工具栏的显示和隐藏
     */
    public final void toggleBottomBar() {
        // Flips the bar between GONE and VISIBLE and keeps the flag in step with what is shown.
        if (bottomBarVisible) {
            bottomBar.setVisibility(View.GONE);
            bottomBarVisible = false;
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            bottomBarVisible = true;
        }
    }

}
