/*
 * Shows a full-screen, swipeable gallery of image URLs taken from the application's shared
 * BrowseState, starting at the index that BrowseState.getTotal() holds. A bottom bar, hidden at
 * first and toggled by toggleBottomBar, offers share, collect (save to the SD card), wallpaper,
 * slideshow and back. Each image action works only on a bitmap already in the ImageMemoryCache
 * singleton; if the bitmap is missing it shows a load_image toast. The Handler is given to
 * AppConfig and ShareHelper, and the static helpers replaceImages and preloadAround take the
 * activity as a parameter and change its list and preloader.
 */
package com.velvivia.showimage;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvivia.showimage.app.MyApplication;
import com.velvivia.showimage.adapter.GalleryImageAdapter;
import com.velvivia.showimage.cache.AppConfig;
import com.velvivia.showimage.cache.DialogHelper;
import com.velvivia.showimage.cache.FileUtil2;
import com.velvivia.showimage.cache.ImageLoader2;
import com.velvivia.showimage.cache.ImageMemoryCache;
import com.velvivia.showimage.cache.ShareHelper;
import com.velvivia.showimage.domain.BrowseState;
import com.velvivia.showimage.domain.PictureItem;
import com.velvivia.showimage.view.QCGallery;
import com.velvivia.showimage.view.QCRelativeLayout;

import java.util.ArrayList;
import java.util.Timer;

public class NetDetailPhotoActivity extends Activity
implements View.OnClickListener, AdapterView.OnItemClickListener{
	private static String TAG = NetDetailPhotoActivity.class.getSimpleName();

	private Button backButton;
	private TextView sourceText;
	private Button shareButton;
	private Button collectButton;
	private Button sharePhotoButton;
	Button wallpaperButton;
	private Button slideshowButton;
	private LinearLayout sourceLayout;

	ProgressBar loadingBar;
	private LinearLayout bottomBar;
	QCGallery gallery;

	private String keyword;
	private String title;
	String directory;

	Timer slideshowTimer;
	/**
	 * Index into imageUrls of the image that collect, share, wallpaper and the slideshow start
	 * point act on.
	 */
	int index ;
	/**
	 * This is the same list object that browseState.getNames() returns, not a copy. Its elements
	 * are URL strings, cast on each read.
	 */
	protected ArrayList imageUrls;
	private Resources resources;
	private MyApplication app;
	private ShareHelper shareHelper;
	ImageMemoryCache memoryCache;
	ImageLoader2 preloader;
	BrowseState browseState;
	AppConfig appConfig;
	DialogHelper dialogHelper;
	QCRelativeLayout rootLayout;

	GalleryImageAdapter adapter;
	/**
	 * Starting selection, read from browseState.getTotal(), which the list screens set with
	 * setTotal(position) before opening this activity.
	 */
	private int position;

	/**
	 * Starts true, so the toggleBottomBar call at the end of onCreate hides the bar.
	 */
	private boolean barVisible = true;
	private boolean sharing;
	private float maxScale = 1F;
	private float minScale = 0F;

	String currentUrl;

	/**
	 * Shared by AppConfig and ShareHelper, so their results come back through this one Handler.
	 */
	private Handler handler = new NetDetailPhotoHandler(this);

	/**
	 * 用新的图片列表替换当前列表，并释放旧列表的缓存
	 */
	static void replaceImages(NetDetailPhotoActivity activity, ArrayList list) {
		// Release the cached bitmaps of the outgoing URLs first. It gets a copy, so clearing
		// imageUrls on the next line does not empty the list removeBitmapsAsync works on.
		activity.memoryCache.removeBitmapsAsync(new ArrayList(activity.imageUrls));
		// The list is cleared and refilled in place rather than replaced, so the same object taken
		// from browseState.getNames() in onCreate stays in use.
		activity.imageUrls.clear();
		ArrayList entries = new ArrayList<>();
		// Every element of list must be a PictureItem, or this cast throws ClassCastException.
		// URLs and entries are added in the same order, so index i names the same image in both.
		for (PictureItem entry : (ArrayList<PictureItem>) list) {
			String url = entry.getPath();
			activity.imageUrls.add(url);
			entries.add(entry);
		}
		// browseState keeps the PictureItems, while imageUrls keeps only their paths. List screens
		// reread these items with getPaths() in onStart.
		activity.browseState.setPaths(entries);
	}

	/**
	 * Runs from onCreate and again from onConfigurationChanged. Each run builds a new
	 * GalleryImageAdapter over the shared imageUrls and registers the listeners again.
	 */
	private void setupGallery() {
		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);
		adapter = new GalleryImageAdapter(this, loadingBar, imageUrls);
		gallery.setAdapter(adapter);
		// This always selects the starting position, so onConfigurationChanged has to reselect the
		// current item afterwards.
		gallery.setSelection(position);
		gallery.setOnItemSelectedListener(new NetDetailPhotoItemSelectedListener(this));
		gallery.setSingleTapUpListener(new NetDetailPhotoTapListener(this));
		// The null check comes first because directory is an optional intent extra. The
		// last-picture listener is attached only for paths under /QCPicture/Cartoon.
		if(directory != null && directory.contains("/QCPicture/Cartoon")) {
			gallery.setLastPicListener(new NetDetailPhotoLastPicListener(this));
		}
	}

	/**
	 * 预加载当前位置前后各三张图片
	 */
	static void preloadAround(NetDetailPhotoActivity activity, int position) {
		// For offsets 1 to 3, both neighbours are preloaded only if both are in range. For
		// example, at position 1 of 10, offset 1 loads items 0 and 2, and offsets 2 and 3 load
		// nothing. At position 0 nothing is preloaded.
		for (int offset = 1; offset < 4; offset++) {
			if (position + offset < activity.gallery.getCount() && position >= offset) {
				activity.preloader.preload((String) activity.imageUrls.get(position - offset));
				activity.preloader.preload((String) activity.imageUrls.get(position + offset));
			}
		}
	}

	/**
	 * Flips the bar between GONE and VISIBLE. Callers that set barVisible to true first make sure
	 * the call hides the bar.
	 */
	public final void toggleBottomBar() {
		if (barVisible) {
			bottomBar.setVisibility(View.GONE);
			barVisible = false;
		} else {
			bottomBar.setVisibility(View.VISIBLE);
			barVisible = true;
		}
	}

	/******************
	 * Click事件
	 *****************/
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {	
		case R.id.sharephoto:
			// Setting the flag to true before toggling always hides the bar, whatever its state
			// was.
			barVisible = true;
			toggleBottomBar();
			// Unlike the other actions, this one looks up currentUrl rather than
			// imageUrls.get(index).
			Bitmap current = memoryCache.get(currentUrl);
			if (current != null) {
				Intent intent = new Intent(NetDetailPhotoActivity.this,
						ShareImageActivity.class);
				intent.putExtra("imageUrl", currentUrl);
				startActivity(intent);
			} else {
				dialogHelper.showToast(R.string.load_image);
			}
			break;

		case R.id.collectphoto:
			barVisible = true;
			toggleBottomBar();
			boolean isSdCardExist = FileUtil2.isSdcardMounted();

			// Every branch below ends with break, so this case never falls through into bt_share.
			if (isSdCardExist) {
				try {
					String path = (String) imageUrls.get(index);
					Bitmap bmp = memoryCache.get(path);

					// The file name is the text after the last '=', so "x=y" gives "y". With no
					// '=', lastIndexOf returns -1 and the whole path is used.
					String filename = path.substring(path.lastIndexOf("=") + 1);
					System.out.println("Path:"+filename);

					if(bmp!=null){
						FileUtil2.saveBitmap(FileUtil2.getSdcardPath() 
								+ "/QCPicture/SC_Picture" + "/", bmp, filename);
						dialogHelper.showToast(R.string.collect_success);
						break;
					}else {
						dialogHelper.showToast(R.string.load_image);
						break;
					}
				} catch (Exception e) {
					dialogHelper.showToast(R.string.collect_error);
					e.printStackTrace();
					break;
				}
			} else {
				dialogHelper.showToast(R.string.collect_error);
				break;
			}
		case R.id.bt_share:
			barVisible = true;
			toggleBottomBar();
			// sharing is set after any attempt but one whose image has not loaded yet, so later taps
			// are ignored until onResume clears it.
			if (sharing) {
				break;
			}
			if (FileUtil2.isSdcardMounted()) {
				// Share, collect and wallpaper all act on the image shown, at index.
				String path = (String) imageUrls.get(index);
				Bitmap shareBitmap = memoryCache.get(path);
				if (shareBitmap != null) {
					// The current activity title is passed to the share call.
					shareHelper.share(path, resources.getString(R.string.share), resources.getString(R.string.share_content_info), getTitle().toString(), false);
				} else {
					dialogHelper.showToast(R.string.load_image);
					break;
				}
			} else {
				// With no SD card, execution still reaches the line that sets sharing, so share
				// taps are blocked until onResume.
				dialogHelper.showToast(R.string.no_sdcard);
			}
			sharing = true;
			break;

		case R.id.bt_diapositive:

			// Each tap cancels the Timer before and creates a new one that advances every 3000 ms
			// from index over all images.
			// Any touch on the screen cancels it in onTouchEvent.
			int total = imageUrls.size();
			if (slideshowTimer != null) {
				slideshowTimer.cancel();
			}
			slideshowTimer = new Timer();
			// total and index give the slideshow its range and its start, and 3000L is the delay
			// in milliseconds between images.
			shareHelper.startSlideShow(slideshowTimer,
					total, index, 3000L);
			barVisible = true;
			toggleBottomBar();
			break;

		case R.id.bt_wallpaper:
			barVisible = true;
			toggleBottomBar();
			String url = (String) imageUrls.get(index);
			Bitmap wallpaperBitmap = memoryCache.get(url);
			if (wallpaperBitmap != null) {
				shareHelper.setWallpaper(wallpaperBitmap);
			} else {
				dialogHelper.showToast(R.string.load_image);
			}
			// The button is disabled after any tap, including one where the bitmap was not yet
			// cached.
			wallpaperButton.setEnabled(false);
			break;

		case R.id.bt_return_back:
			finish();
			break;
		}		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The selection is read before setupGallery resets it to the starting position.
		int pos = gallery.getSelectedItemPosition();
		setupGallery();
		gallery.setSelection(pos);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, because Android throws if a window
		// feature is requested after content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.setContentView(R.layout.net_detail_photo);
		this.keyword = this.getIntent().getStringExtra("keywordStr");
		this.directory = this.getIntent().getStringExtra("directoryStr");
		this.title = this.getIntent().getStringExtra("titleStr");
		System.out.println("directoryStr: " + directory);
		app = (MyApplication)this.getApplication();
		browseState = app.getBrowseState();
		this.position = browseState.getTotal();
		appConfig = AppConfig.getInstance(this, handler);
		this.imageUrls = browseState.getNames();
		// This call has to come after browseState and imageUrls are read, and before the gallery
		// is built.
		app.onDetailOpened();
		preloader = ImageLoader2.getInstance();
		resources = this.getResources();
		dialogHelper = new DialogHelper(this);
		shareHelper = new ShareHelper(this, handler);
		memoryCache = ImageMemoryCache.getInstance();
		//Main
		gallery = (QCGallery) this.findViewById(R.id.net_pic_gallery);

		//main_bottom
		bottomBar = (LinearLayout) findViewById(R.id.detail_bottom);
		sharePhotoButton = (Button) this.findViewById(R.id.sharephoto);
		collectButton = (Button) this.findViewById(R.id.collectphoto);
		wallpaperButton = (Button) this.findViewById(R.id.bt_wallpaper);
		backButton = (Button) this.findViewById(R.id.bt_return_back);
		shareButton = (Button) this.findViewById(R.id.bt_share);
		slideshowButton = (Button) this.findViewById(R.id.bt_diapositive);

		loadingBar = ((ProgressBar) findViewById(R.id.loadingBar));
		sourceLayout = (LinearLayout) findViewById(R.id.ll_netpic_text);
     
		sourceLayout.setVisibility(View.VISIBLE);
		sourceText = (TextView) findViewById(R.id.tv_source);
		sourceText.setText(resources.getString(R.string.source)+title);

		sharePhotoButton.setOnClickListener(this);
		collectButton.setOnClickListener(this);
		wallpaperButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		slideshowButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		
		// setupGallery needs imageUrls, position and loadingBar, which are all set above.
		this.setupGallery();
		this.toggleBottomBar();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onDestroy() {
		// The timer is stopped here so the slideshow does not keep advancing a destroyed activity.
		if (slideshowTimer != null) {
			slideshowTimer.cancel();
		}
		System.gc();
		super.onDestroy();
		rootLayout = null;
	}

	@Override
	public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return true;
	}

	@Override
	protected void onResume() {
		// Clearing sharing here lets the share button work again after returning from the share
		// screen.
		sharing = false;
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Timer.cancel is harmless on a timer that is already cancelled, so every touch can call
		// it.
		if (slideshowTimer != null) {
			slideshowTimer.cancel();
		}
		return super.onTouchEvent(event);
	}
}
