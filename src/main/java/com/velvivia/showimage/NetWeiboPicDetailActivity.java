/*
 * Shows a Weibo user's picture statuses full screen in a swipeable gallery, with a bottom button
 * bar and a sliding text panel for the current status. onCreate reads the launching Intent, wires
 * every button to onClick and builds the gallery from the application's shared status list; the
 * gallery's selection and tap listeners then drive showStatusText and preloadNeighbours. Repost
 * and comment requests go through WeiboManager, and share, slideshow and wallpaper go through
 * ShareHelper; both report back through the same message handler. currentIndex is the position
 * that every button action reads, and statusList must hold StatusInfo objects.
 */
package com.velvivia.showimage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvivia.showimage.adapter.WeiboGalleryAdapter;
import com.velvivia.showimage.app.MyApplication;
import com.velvivia.showimage.cache.DialogHelper;
import com.velvivia.showimage.cache.FileUtil2;
import com.velvivia.showimage.cache.ImageDownloader;
import com.velvivia.showimage.cache.ImageMemoryCache;
import com.velvivia.showimage.cache.ShareHelper;
import com.velvivia.showimage.cache.WeiboManager;
import com.velvivia.showimage.domain.RecentViewedRecord;
import com.velvivia.showimage.domain.StatusInfo;
import com.velvivia.showimage.domain.WeiboItem;
import com.velvivia.showimage.view.QCGallery;

import java.util.ArrayList;
import java.util.Timer;

/**
 * Handles clicks for all of its own buttons in one onClick switch keyed on view id.
 */
public class NetWeiboPicDetailActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/** 当前Activity对应的类名 */
	private static String TAG = NetWeiboPicDetailActivity.class.getSimpleName();
	/**
	 * Static, so it is shared by every instance; it is cleared while the repost or comment panel
	 * is open and set again when either panel is cancelled or Back is pressed.
	 */
	public static boolean isPanelClosed = true;
	private Button returnButton;
	private Button shareButton;
	private Button diapositiveButton;
	private Button transpondButton;
	private Button commentButton;
	private Button collectButton;
	private Button showTextButton;
	private Button confirmTranspondButton;
	private Button cancelTranspondButton;
	private Button confirmCommentButton;
	private Button cancelCommentButton;
	EditText transpondEdit;
	EditText commentEdit;
	/**
	 * Created again for each slideshow start, and cancelled by any touch, by a new start and in
	 * onDestroy.
	 */
	Timer slideTimer;
	/** 图片下载管理类 */
	ImageDownloader imageDownloader;
	/** 图片缓存管理类 */
	private ImageMemoryCache memoryCache;
	/** 分享功能类 */
	private ShareHelper shareHelper;
	/** 用户名 */
	private String userName;
	/** 页码 */
	int page;
	/** 第一次进入微薄本区时缺省的位置 */
	private int position;
	/** 微薄本相册列表中的一项 */
	WeiboItem weiboItem;
	private String picDir;
	/**
	 * Index into statusList of the picture that share, wallpaper, collect, repost and comment act
	 * on; it starts at the Intent's "position" extra.
	 */
	int currentIndex;
	/** 显示微博文本内容 */
	TextView weiboInfoText;
	/** 显示图片来源 */
	TextView sourceText;
	/** 设为壁纸 */
	Button wallpaperButton;
	
	/**
	 * These values are the states of the shareStatusIndex rotation used by nextShareStringId, with
	 * 0 standing for the first suffix.
	 */
	private final static int SHARE_STATUS_SECOND = 1;
	private final static int SHARE_STATUS_THIRD = 2;
	private final static int SHARE_STATUS_FOUR = 3;
	private final static int SHARE_STATUS_FIVE = 4;
	private final static int SHARE_STATUS_SIX = 5;


	/**
	 * Built in onCreate with this activity's handler, so the results of repost and comment
	 * requests arrive through that handler.
	 */
	public WeiboManager weiboManager;
	/** 显示微博文本内容的面板 */
	private LinearLayout weiboTextLayout;
	LinearLayout transpondLayout;
	LinearLayout commentLayout;
	/** 微薄本大图展示页面下方的一排按钮 */
	private LinearLayout bottomLayout;

	/** 屏幕宽度 */
	private static int screenWidth;
	/** 屏幕高度 */
	private static int screenHeight;
	/** 最大尺寸，默认为1。 */
	private float maxScale = 1;
	/** 图片浏览控件 */
	QCGallery gallery;
	/** 图片的适配器 */
	WeiboGalleryAdapter galleryAdapter;
	/** 控制底部按钮栏状态的标志位 */
	public boolean isBottomVisible = true;
	/**
	 * Despite its name, true means the next toggleWeiboText call will show the panel, and false
	 * means it will hide it.
	 */
	private boolean isTextVisible = true;
	private boolean hasStarted = false;
	/**
	 * Stops the share button from starting a second share until onResume clears the flag again.
	 */
	private boolean shareInProgress;
	/** 分享后缀文字的轮换序号 */
	private static int shareStatusIndex = 0;
	MyApplication app;
	/**
	 * Shared with the application object and the gallery adapter, so entries appended here also
	 * appear in the gallery's data.
	 */
	ArrayList statusList;
	Resources resources;
	private LayoutInflater inflater;

	private ProgressBar loadingBar;

	private boolean loggedIn;
	DialogHelper dialogHelper;

	ProgressDialog progressDialog;

	/**
	 * Passed to both WeiboManager and ShareHelper, so their callbacks reach this activity through
	 * one handler.
	 */
	private Handler handler = new NetWeiboPicDetailMessageHandler(this);

	private float minScale = 0;

	/** 追加新加载的微博图片数据 */
	static void appendStatuses(NetWeiboPicDetailActivity activity, ArrayList newStatuses) {
		// Collects the existing originals' URLs first, then appends the new statuses at the end,
		// so existing indexes such as currentIndex still point at the same statuses.
		ArrayList imageUrls = new ArrayList();
		for (Object item : activity.statusList) {
			imageUrls.add(((StatusInfo) item).getOriginalPic());
		}
		activity.statusList.addAll(newStatuses);
	}

	/**
	 * Reads the saved token first, so isLoggedIn reflects it; the result is also copied into the
	 * application object, which the confirm buttons check.
	 */
	private void refreshLoginState() {
		weiboManager.loadTokenFromPrefs();
		loggedIn = weiboManager.isLoggedIn();
		app.setSinaLogin(loggedIn);
	}

	/** 显示指定位置微博的文本和来源 */
	static void showStatusText(NetWeiboPicDetailActivity activity, int index) {
		// Builds the source line as the source label, "@", the screen name and the Weibo label;
		// for screen name "abc" it reads source label + "@abc" + Weibo label.
		activity.weiboInfoText.setText(((StatusInfo) activity.statusList.get(index)).getText());
		activity.sourceText.setText(activity.resources.getString(R.string.source) + "@"
				+ ((StatusInfo) activity.statusList.get(index)).getScreenName()
				+ activity.resources.getString(R.string.sina_weibo));
	}

	/**
	 * Asks the application to prepare its status list before reading it, then builds a new adapter
	 * and restores the gallery to currentIndex, so calling it again rebuilds the gallery at the
	 * field's position.
	 */
	private void initGallery() {
		app.prepareStatusList();
		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);
		statusList = app.getStatusList();
		galleryAdapter = new WeiboGalleryAdapter(this, loadingBar,
				statusList, picDir);
		gallery.setAdapter(galleryAdapter);
		gallery.setSelection(currentIndex);
		gallery.setOnItemSelectedListener(new NetWeiboItemSelectedListener(this));
		gallery.setSingleTapUpListener(new NetWeiboPicDetailTapListener(this));
	}

	/** 预先下载当前位置前后各三张原图 */
	static void preloadNeighbours(NetWeiboPicDetailActivity activity, int index) {
		// Originals are cached under a folder per album, named by picDir from the WeiboItem.
		String dir = "/QCPicture/WB_Picture/Original_pic/" + activity.picDir;
		// Offsets 1 to 3 are fetched in pairs; a pair is fetched only when both index - offset and
		// index + offset are in range. For index 1 in a 10-item gallery, only offset 1 (items 0
		// and 2) qualifies.
		for (int offset = 1; offset < 4; offset++) {
			if (index + offset < activity.gallery.getCount() && index >= offset) {
				activity.imageDownloader.download(dir,
						((StatusInfo) activity.statusList.get(index - offset)).getOriginalPic());
				activity.imageDownloader.download(dir,
						((StatusInfo) activity.statusList.get(index + offset)).getOriginalPic());
			}
		}
	}

	/**
	 * Returns the next of six repost suffix strings and advances the static shareStatusIndex, so
	 * the rotation continues across instances; after the sixth it wraps back to the first.
	 */
	private static int nextShareStringId() {
		int shareStringId = 0;
		int[] shareStringArr = new int[]{R.string.share_status_one,
				R.string.share_status_two,
				R.string.share_status_three,
				R.string.share_status_four,
				R.string.share_status_five,
				R.string.share_status_six};
		// The index stays within 0 to 5, so the default branch is not reached and 0 is never
		// returned.
		switch (shareStatusIndex) {
		case 0:
			shareStringId = shareStringArr[0];
			shareStatusIndex++;
			break;
		case SHARE_STATUS_SECOND:
			shareStringId = shareStringArr[1];
			shareStatusIndex++;
			break;
		case SHARE_STATUS_THIRD:
			shareStringId = shareStringArr[2];
			shareStatusIndex++;
			break;
		case SHARE_STATUS_FOUR:
			shareStringId = shareStringArr[3];
			shareStatusIndex++;
			break;
		case SHARE_STATUS_FIVE:
			shareStringId = shareStringArr[4];
			shareStatusIndex++;
			break;
		case SHARE_STATUS_SIX:
			shareStringId = shareStringArr[5];
			// Wraps the rotation, so the seventh call returns the first suffix again.
			shareStatusIndex=0;
			break;

		default:
			break;
		}
		return shareStringId;

	}

	/**
	 * Fades the panel from 0 to 1 over 500 ms while the slide-in animation runs; the view becomes
	 * visible at once and the animation plays over it.
	 */
	private void showWeiboText() {
		Animation animation;
		animation = AnimationUtils.loadAnimation(this, R.anim.in_from_down);
		AnimationSet animationSet = new AnimationSet(false);
		AlphaAnimation alphaAni = new AlphaAnimation(0.0f, 1.0f);
		alphaAni.setDuration(500); // 设置动画显示时间
		animationSet.addAnimation(alphaAni);
		animationSet.addAnimation(animation);
		weiboTextLayout.setAnimation(animationSet);
		weiboTextLayout.setVisibility(View.VISIBLE);
	}



	/**
	 * Alternates between showing the panel and hiding it, with a 1000 ms fade-out on the hide
	 * side.
	 */
	private void toggleWeiboText() {
		if (isTextVisible) {
			showWeiboText();
			isTextVisible = false;
		} else {
			Animation animation;
			animation = AnimationUtils.loadAnimation(this, R.anim.out_to_up);
			AnimationSet animationSet = new AnimationSet(false);
			animationSet.addAnimation(animation);
			AlphaAnimation alphaAni = new AlphaAnimation(1.0f, 0.0f);
			alphaAni.setDuration(1000);// 设置动画显示时间
			animationSet.addAnimation(alphaAni);
			weiboTextLayout.setAnimation(animationSet);
			weiboTextLayout.setVisibility(View.GONE);
			isTextVisible = true;
		}
	}

	/**
	 * Guards against a dialog that was never created or is already gone, so it is safe to call
	 * from any handler message.
	 */
	static void dismissProgressDialog(NetWeiboPicDetailActivity activity) {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
	}

	/**
	 * Hiding the bar brings up the text panel, and showing the bar hides the text panel, so the
	 * two never appear together through this method. Callers force a direction by setting
	 * isBottomVisible just before they call it.
	 */
	public final void toggleBottomBar() {
		if (isBottomVisible) {
			bottomLayout.setVisibility(View.GONE);
			showWeiboText();
			isBottomVisible = false;
		} else {
			weiboTextLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.VISIBLE);
			isBottomVisible = true;
		}

	}

	
	@Override
	public void onClick(final View v) {

		int transpondStrId = 0;
		// transpondStrId receives a suffix id from nextShareStringId in the two confirm branches
		// only.
		switch (v.getId()) {
		case R.id.bt_return_back: // 返回
			finish();
			break;

		case R.id.bt_share: { // 分享
			// The flag is set even when sharing fails for lack of a URL or storage, so later taps
			// do nothing until the activity resumes.
			if (!shareInProgress) {
				if (FileUtil2.isSdcardMounted()) {
					final String url = ((StatusInfo) statusList.get(currentIndex)).getOriginalPic();
					if (url != null) {
						shareHelper.share(url,
								resources.getString(R.string.share),
								resources.getString(
										R.string.share_content_info),
										getTitle().toString(), false);
					} else {
						dialogHelper.showToast(R.string.load_image);
					}
				} else {
					dialogHelper.showToast(R.string.no_sdcard);
				}
				shareInProgress = true;
			}
			// Forcing false before toggling makes the bottom bar appear and the text panel hide.
			isBottomVisible = false;
			toggleBottomBar();
			break;
		}

		case R.id.bt_diapositive: { // 幻灯片播放。
			// The slideshow runs over the whole list, starting at the current picture and changing
			// every 3000 ms.
			int size = statusList.size();
			// A cancelled Timer cannot schedule again, and onTouchEvent cancels it, so each
			// slideshow start cancels the one before and needs a fresh one.
			if (slideTimer != null) {
				slideTimer.cancel();
			}
			slideTimer = new Timer();
			shareHelper.startSlideShow(slideTimer, size, currentIndex, 3000);
			bottomLayout.setVisibility(View.GONE);
			break;
		}

		case R.id.bt_wallpaper: { // 设为壁纸
			// The wallpaper is taken only from the memory cache; if the bitmap is not cached yet,
			// only a toast is shown.
			final String bgurl= ((StatusInfo) statusList.get(currentIndex)).getOriginalPic();
			final Bitmap bm = memoryCache.get(bgurl);
			if (bm != null) {
				shareHelper.setWallpaper(bm);
			} else {
				dialogHelper.showToast(R.string.load_image);
			}
			// The button is disabled after the first tap, whether or not the wallpaper was set.
			wallpaperButton.setEnabled(false);
			break;
		}
		case R.id.bt_collect: { // 收藏
			if (FileUtil2.isSdcardMounted()) {
				try {
					final String url = ((StatusInfo) statusList.get(currentIndex)).getOriginalPic();

					final String path = FileUtil2.getSdcardPath()
							+ "/QCPicture/SC_Picture" + "/";
					// The saved file takes the last URL segment as its name; for
					// ".../large/abc.jpg" it is "abc.jpg" in the collection folder.
					final String name = url.substring(url.lastIndexOf("/") + 1);
					final Bitmap bm = memoryCache.get(url);
					if (bm != null) {
						FileUtil2.saveBitmap(path, bm, name);
						dialogHelper.showToast(R.string.collect_success);
					} else {
						dialogHelper.showToast(R.string.load_image);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				dialogHelper.showToast(R.string.collect_error);
			}
			// Forcing true before toggling hides the bottom bar and brings back the text panel.
			isBottomVisible = true;
			toggleBottomBar();
			break;
		}
		case R.id.bt_show_text: { // 显示微博内容面板
			toggleWeiboText();
			break;
		}
		case R.id.bt_transpond: { // 转发微博
			// Opening the repost panel hides both the text panel and the bottom bar, leaving only
			// the input panel on screen.
			weiboTextLayout.setVisibility(View.GONE);
			transpondLayout.setVisibility(View.VISIBLE);
			isPanelClosed = false;
			weiboTextLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			break;
		}
		case R.id.bt_comment: { // 留言
			weiboTextLayout.setVisibility(View.GONE);
			commentLayout.setVisibility(View.VISIBLE);
			isPanelClosed = false;
			weiboTextLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			break;
		}
		case R.id.bt_confirm_transpond: { // 确认转发
			// The application's login flag is refreshed in onCreate and onStart; without a login,
			// only the login prompt is shown.
			if (!app.isSinaLogin()) {
				dialogHelper.requireLogin();
				break;
			}
			// The rotation advances on every confirmed repost, even when the suffix ends up not
			// being appended.
			transpondStrId = nextShareStringId();
			String statusText = transpondEdit.getText().toString().trim();

			// A suffix is appended only when the text neither contains the current suffix nor
			// equals the default repost text; "nice" becomes "nice" plus the suffix. Empty text is
			// allowed here and gets the suffix.
			if (statusText.contains(resources.getString(transpondStrId))) {
				// 已包含分享后缀，保持原文
			} else if (resources.getString(R.string.transpond_status)
					.equals(statusText)) {
				// 默认转发内容，保持原文
			} else {
				statusText += resources.getString(transpondStrId);
			}
			// The repost targets the status at currentIndex, by the id that StatusInfo supplies.
			String statusId = ((StatusInfo) statusList.get(currentIndex)).getId();
			weiboManager.repost(statusId, statusText);
			isBottomVisible = false;
			break;
		}
		case R.id.bt_cancel_transpond: { // 取消转发
			isPanelClosed = true;
			transpondLayout.setVisibility(View.GONE);
			transpondEdit.setText("");
			isBottomVisible = true;
			toggleBottomBar();
			break;
		}
		case R.id.bt_confirm_comment: { // 确认留言
			if (!app.isSinaLogin()) {
				dialogHelper.requireLogin();
				break;
			}
			transpondStrId = nextShareStringId();
			String statusText = commentEdit.getText().toString().trim();
			// A comment left empty after trimming is refused with a toast, and the suffix rotation
			// has already advanced by then.
			if (!"".equals(statusText)) {
				if (statusText.contains(resources.getString(transpondStrId))) {
					// 已包含分享后缀，保持原文
				} else if (resources.getString(R.string.transpond_status)
						.equals(statusText)) {
					// 默认转发内容，保持原文
				} else {
					statusText += resources.getString(transpondStrId);
				}

				String statusId = ((StatusInfo) statusList.get(currentIndex)).getId();
				weiboManager.comment(statusText, statusId);
				isBottomVisible = false;
			} else {
				dialogHelper.showToast(R.string.comment_content);
			}
			break;
		}
		case R.id.bt_cancel_comment: { // 取消留言
			isPanelClosed = true;
			commentLayout.setVisibility(View.GONE);
			commentEdit.setText("");
			isBottomVisible = true;
			toggleBottomBar();
			break;
		}
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reads the gallery's own selection into a local that shadows the field, because
		// initGallery restores the field's position and this position must then win.
		final int currentIndex = gallery.getSelectedItemPosition();
		initGallery();// 为了适应尺寸发生变化
		gallery.setSelection(currentIndex);
	}


	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature cannot be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.net_weibo_detail_photo);

		// 全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// 唤醒屏幕，并保持
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// 软键盘弹出时调整布局
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// The application object is needed by refreshLoginState and initGallery, both called later
		// in this method.
		app = (MyApplication) getApplicationContext();

		weiboManager = new WeiboManager(getApplicationContext(), handler);

		resources = getResources();
		dialogHelper = new DialogHelper(this);

		shareHelper = new ShareHelper(this, handler);
		imageDownloader = ImageDownloader.getInstance();
		memoryCache = ImageMemoryCache.getInstance();

		inflater = LayoutInflater.from(this);
		gallery = (QCGallery) findViewById(R.id.net_weibo_gallery);
		loadingBar = (ProgressBar)findViewById(R.id.loadingBar);

		weiboTextLayout = (LinearLayout) findViewById(R.id.ll_weibo_text);
		weiboInfoText = (TextView) findViewById(R.id.tv_weibo_info);
		transpondButton = (Button) findViewById(R.id.bt_transpond);
		commentButton= (Button) findViewById(R.id.bt_comment);
		collectButton = (Button) findViewById(R.id.bt_collect);
		showTextButton = (Button) findViewById(R.id.bt_show_text);
		bottomLayout = (LinearLayout) findViewById(R.id.detail_bottom);

		transpondLayout = (LinearLayout) findViewById(R.id.ll_transpond);
		confirmTranspondButton = (Button) findViewById(R.id.bt_confirm_transpond);
		cancelTranspondButton = (Button) findViewById(R.id.bt_cancel_transpond);
		transpondEdit=(EditText) findViewById(R.id.et_transpond_text);

		commentLayout = (LinearLayout) findViewById(R.id.ll_comment);
		confirmCommentButton = (Button) findViewById(R.id.bt_confirm_comment);
		cancelCommentButton = (Button) findViewById(R.id.bt_cancel_comment);
		commentEdit =(EditText) findViewById(R.id.et_comment_text);

		sourceText=(TextView) findViewById(R.id.tv_source);
		wallpaperButton = (Button) findViewById(R.id.bt_wallpaper);
		returnButton = (Button) findViewById(R.id.bt_return_back);
		shareButton = (Button) findViewById(R.id.bt_share);
		diapositiveButton=(Button) findViewById(R.id.bt_diapositive);

		// Needs weiboManager and app, which are assigned above.
		refreshLoginState();
		showTextButton.setOnClickListener(this);
		transpondButton.setOnClickListener(this);
		collectButton.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		confirmTranspondButton.setOnClickListener(this);
		cancelTranspondButton.setOnClickListener(this);
		confirmCommentButton.setOnClickListener(this);
		cancelCommentButton.setOnClickListener(this);
		weiboInfoText.setOnClickListener(this);
		wallpaperButton.setOnClickListener(this);
		returnButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		diapositiveButton.setOnClickListener(this);

		final Intent intent = this.getIntent();
		// 第一次进入微薄本区时的位置
		position = intent.getIntExtra("position", 0);
		// The Intent must carry a WeiboItem, since its fields are read right away.
		weiboItem = (WeiboItem) intent.getSerializableExtra("weiboItem");
		page = intent.getIntExtra("page", 1);

		// The screen name keys the recent-view record, and the item's name becomes the folder used
		// for originals.
		userName = weiboItem.getScreenname();
		picDir = weiboItem.getName();
		currentIndex = position;
		// No recent-view record is kept for a null or empty screen name, or for the name matching
		// the "my attention" entry.
		if (userName != null
				&& !userName.equals(resources
						.getString(R.string.my_attention))) {
			if (!"".equals(userName)) {
				// The record value joins the screen name, directory name and the item's account
				// fields with "|", "&" and "$" separators.
				RecentViewedRecord rvRecord = new RecentViewedRecord(
						"WEIBO_VIEW_RECORD", userName + "|" + picDir
						+ "&" + weiboItem.getUsername() + "$"
						+ weiboItem.getPassword());
				MyApplication.addRecentRecord(rvRecord);
			}
		}
		// Stored in static fields, so every instance sees the size from the latest onCreate.
		screenWidth = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		screenHeight = getWindow().getWindowManager().getDefaultDisplay()
				.getHeight();
		// The gallery must exist before the toggles below; together they leave the text panel
		// shown and the bottom bar hidden.
		initGallery();
		toggleWeiboText();
		toggleBottomBar();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		return true;
	}

	@Override
	protected void onDestroy() {
		// Stops any slideshow still scheduled once the activity is gone.
		if (slideTimer != null) {
			slideTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean handled = true;
		// Back closes an open repost or comment panel first; only with neither open does it go to
		// the default handling, which closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isPanelClosed = true;
			if (transpondLayout.getVisibility() == View.VISIBLE) {
				transpondLayout.setVisibility(View.GONE);
			}else if (commentLayout.getVisibility() == View.VISIBLE) {
				commentLayout.setVisibility(View.GONE);
			} else {
				handled = super.onKeyDown(keyCode, event);
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public boolean onMenuItemSelected(final int featureId, final MenuItem item) {
		return true;
	}

	@Override
	protected void onResume() {
		// Re-enables sharing each time the activity comes back, such as on return from the share
		// screen.
		shareInProgress = false;
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Re-reads the saved token on every start, so a login made while the activity was stopped
		// is picked up.
		refreshLoginState();
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
	}


	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Any touch that reaches the activity stops the slideshow; the Timer cannot be reused
		// afterwards, which is why each start makes a new one.
		if (slideTimer != null) {
			slideTimer.cancel();
		}
		return super.onTouchEvent(event);
	}

}
