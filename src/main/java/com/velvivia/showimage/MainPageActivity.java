/*
 * Runs the app's main screen, a four-page ViewPager with a tab bar: weibo columns with the login
 * profile, a wallpaper category grid, cartoon pages, and local pictures with a tools grid.
 * onCreate inflates every page, wires its click listeners and attaches placeholder grids. It then
 * starts category and configuration loading with the activity's MainPageMessageHandler. Network
 * requests go through requestData to AppConfig. The static helpers take the activity as a
 * parameter and work on its package-private fields, so other classes in the package can call them
 * with the activity. Loaded lists live in fields, are saved to the instance state and restored on
 * recreation, while cartoonLoaded and prettyLoaded gate the lazy loaders. loadProfile must run
 * before refreshProfileView, which reads the login flag that loadProfile stores.
 */
package com.velvivia.showimage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvivia.showimage.app.MyApplication;
import com.velvivia.showimage.adapter.CategoryGridAdapter;
import com.velvivia.showimage.adapter.ImageActionListener;
import com.velvivia.showimage.adapter.ImagePagerAdapter;
import com.velvivia.showimage.adapter.ToolsAdapter;
import com.velvivia.showimage.cache.AnimationFactory;
import com.velvivia.showimage.cache.AppConfig;
import com.velvivia.showimage.cache.CameraLauncher;
import com.velvivia.showimage.cache.CategoryLoader;
import com.velvivia.showimage.cache.DialogHelper;
import com.velvivia.showimage.cache.FileUtil2;
import com.velvivia.showimage.cache.WeiboManager;
import com.velvivia.showimage.db.WeiboItemDao;
import com.velvivia.showimage.domain.WeiboItem;
import com.velvivia.showimage.listener.RecordItemClickListener;
import com.velvivia.showimage.loader.FileImageLoader;
import com.velvivia.showimage.loader.HttpBitmapTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainPageActivity extends Activity {
	/**
	 * Set in onCreate and again on every requestData call; loadPrettyIfNeeded reaches it only
	 * through requestData.
	 */
	AppConfig appConfig;
	/**
	 * Replaced by a fresh map before each request built in loadPage and loadPrettyIfNeeded, so the
	 * next request does not change the map an earlier one was given.
	 */
	HashMap requestParams;
	private WindowManager windowManager;
	/**
	 * Read from the default display in onCreate and used only there, for layout sizes; the dialogs
	 * use MyApplication.screenWidth instead.
	 */
	int screenWidth;
	int screenHeight;

	/**
	 * Fetches AppConfig through getInstance with this activity's context and handler each time,
	 * then hands the request over. loadPage passes 13 as the first argument, and
	 * loadPrettyIfNeeded passes 5 with 980 as the third argument.
	 */
	final void requestData(int count, HashMap params, int dividerOfScreen) {
		appConfig = AppConfig.getInstance(this.context, this.handler);
		appConfig.request(count, params, dividerOfScreen);
	}

	/**
	 * Only shows the bar, and only if AppConfig reports a load in progress at this moment; hiding
	 * it is left to paths such as showCategoryError.
	 */
	final void showLoading() {
		if (AppConfig.isLoading()) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Collects each item's name in list order; a null list throws, so callers must pass a parsed
	 * list.
	 */
	private static ArrayList extractIds(ArrayList listData) {
		ArrayList titleList = new ArrayList();
		for (WeiboItem cate : (ArrayList<WeiboItem>) listData) {
			titleList.add(cate.getName());
		}
		return titleList;
	}

	/**
	 * Does nothing once markCartoonLoaded has set cartoonLoaded. Cached picInfos are re-sent to
	 * the handler as message 13. Otherwise an empty, non-null cartoonList starts page 1. If
	 * cartoonList already has items, or is null while picInfos is empty, nothing happens.
	 */
	static void loadCartoonIfNeeded(MainPageActivity activity) {
		if (!activity.cartoonLoaded) {
			if (activity.picInfos != null && activity.picInfos.size() != 0) {
				activity.handler.sendEmptyMessage(13);
			} else if (activity.cartoonList != null && activity.cartoonList.size() == 0) {
				Log.e("MainPageActivity", "\u8bf7\u6c42\u52a8\u6f2b\u8fde\u8f7d\uff01\uff01\uff01");
				// The bar appears only if AppConfig already reports loading, because the request
				// in loadPage starts after this call.
				activity.showLoading();
				activity.loadPage("1");
			}
		}
	}

	/**
	 * Builds a full-screen dialog for adding a column and shows it, then wires its controls. The
	 * buttons and fields come from the view inflated before show(), so listeners can be attached
	 * afterwards; each listener gets the activity and the views or dialog it needs.
	 */
	static void showAddItemDialog(MainPageActivity activity) {
		Dialog dialog = new Dialog(activity, R.style.FullScreenDialog);
		dialog.getWindow().setBackgroundDrawable(null);
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		// Alpha 0.9 makes the dialog window slightly see-through, and dimAmount 0 leaves the
		// activity behind it undarkened.
		attributes.alpha = 0.9F;
		attributes.dimAmount = 0.0F;
		View view = ((LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.add_item, null);
		view.setBackgroundColor(0);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				MyApplication.screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Background alpha 80 out of 255 keeps the panel mostly transparent; the width comes from
		// MyApplication.screenWidth, not this activity's screenWidth.
		view.getBackground().setAlpha(80);
		dialog.setContentView(view, params);
		AnimationSet set = AnimationFactory.createInAnimation(activity);
		view.setAnimation(set);
		// The show listener receives the content view and the entry animation set created just
		// above.
		dialog.setOnShowListener(new MainPageDialogShowListener(activity, view, set));
		// Touching outside dismisses the dialog without going through the cancel button.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Button addButton = (Button) view.findViewById(R.id.bt_add_item);
		Button cancelButton = (Button) view.findViewById(R.id.bt_cancel_add);
		EditText nameText = (EditText) view.findViewById(R.id.et_item_name);
		EditText contentText = (EditText) view.findViewById(R.id.et_search_content);
		RadioGroup typeGroup = (RadioGroup) view.findViewById(R.id.rg_search_type);
		RadioButton userButton = (RadioButton) view.findViewById(R.id.rb_user);
		RadioButton contentButton = (RadioButton) view.findViewById(R.id.rb_content);
		typeGroup.setOnCheckedChangeListener(new MainPageRadioListener(activity,
				userButton, contentButton));
		addButton.setOnClickListener(new AddItemClickListener(activity,
				contentText, nameText, dialog));
		cancelButton.setOnClickListener(new DialogCloseListener(activity, dialog));
	}

	/**
	 * Same construction as showAddItemDialog, with the search_image layout, which has no name
	 * field; the decor view's background is cleared as well as the window's.
	 */
	static void showSearchDialog(MainPageActivity activity) {
		Dialog dialog = new Dialog(activity, R.style.FullScreenDialog);
		Window window = dialog.getWindow();
		window.getDecorView().setBackgroundDrawable(null);
		window.setBackgroundDrawable(null);
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.alpha = 0.9F;
		attributes.dimAmount = 0.0F;
		View view = ((LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.search_image, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				MyApplication.screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		view.getBackground().setAlpha(80);
		dialog.setContentView(view, params);
		AnimationSet set = AnimationFactory.createInAnimation(activity);
		view.setAnimation(set);
		dialog.setOnShowListener(new ShowAnimationListener(activity, view, set));
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Button searchButton = (Button) view.findViewById(R.id.bt_search);
		Button cancelButton = (Button) view.findViewById(R.id.bt_cancel_add);
		EditText contentText = (EditText) view.findViewById(R.id.et_search_content);
		RadioGroup typeGroup = (RadioGroup) view.findViewById(R.id.rg_search_type);
		RadioButton userButton = (RadioButton) view.findViewById(R.id.rb_user);
		RadioButton contentButton = (RadioButton) view.findViewById(R.id.rb_content);
		typeGroup.setOnCheckedChangeListener(new RadioCheckListener(activity,
				userButton, contentButton));
		// The search button gets only the content field and the dialog, unlike the add button,
		// which also reads a name.
		searchButton.setOnClickListener(new SearchClickListener(activity,
				contentText, dialog));
		cancelButton.setOnClickListener(new DialogDismissListener(activity, dialog));
	}

	/**
	 * Error path for category loading: hides the progress bar unconditionally, unlike showLoading,
	 * then shows the server error toast.
	 */
	static void showCategoryError(MainPageActivity activity) {
		activity.progressBar.setVisibility(View.GONE);
		activity.dialogHelper.showToast(R.string.server_error);
	}

	/**
	 * Calls start on the loader created in onCreate, so onCreate must have run first.
	 */
	static void reloadCategories(MainPageActivity activity) {
		activity.categoryLoader.start();
	}

	/**
	 * Opens updateUrl, which onStart reads from the update preferences just before building the
	 * update dialog.
	 */
	static void openUpdateUrl(MainPageActivity activity) {
		Uri uri = Uri.parse(activity.updateUrl);
		activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	/**
	 * Once set, loadCartoonIfNeeded returns without acting; onCreate resets the flag to false.
	 */
	static void markCartoonLoaded(MainPageActivity activity) {
		activity.cartoonLoaded = true;
	}

	/**
	 * Follows the same pattern with code 980 for the pretty list. Hot pictures use code 89: a null
	 * list triggers a request with null parameters, a filled list is re-sent to the handler, and
	 * an empty non-null list is left alone. appConfig must already be set, which onCreate does.
	 */
	static void loadPrettyIfNeeded(MainPageActivity activity) {
		if (!activity.prettyLoaded) {
			if (activity.prettyPicList != null) {
				if (activity.prettyPicList.size() == 0) {
					Log.e("MainPageActivity", "\u8bf7\u6c42\u793a\u4f8b\u58c1\u7eb8\uff01\uff01\uff01");
					activity.requestParams = new HashMap();
					activity.requestParams.put("parentId", "4d134da209324e4bcfc20e25");
					// 980 is also the message re-sent below when the list is already filled, so
					// both paths end at the same handler case.
					activity.requestData(5, activity.requestParams, 980);
					activity.showLoading();
				} else {
					activity.handler.sendEmptyMessage(980);
				}
			}
			// Runs even when prettyPicList is null, so hot pictures are loaded independently of
			// the pretty list.
			if (activity.hotPicInfo == null) {
				activity.requestData(89, null, 0);
			} else if (activity.hotPicInfo.size() != 0) {
				activity.handler.sendEmptyMessage(89);
			}
		}
	}

	/**
	 * Static, so the value is shared by every instance of this activity and outlives a recreated
	 * activity while the process lives.
	 */
	static int currentTab = 1;
	/** The pager page that was last selected, 0 to 3. */
	static int selectedPage;
	/** WeiboItem.searchtype chosen in the add-column and search dialogs: 1 user, 0 content. */
	int sortMode = 1;
	int searchType = 1;
	boolean prettyLoaded = false;
	/**
	 * cartoonLoaded becomes true only through markCartoonLoaded; both flags gate the lazy loaders
	 * above.
	 */
	boolean cartoonLoaded = false;
	private LinearLayout pageBar;
	private LinearLayout weiboView;
	private RelativeLayout weiboTopView;
	private LinearLayout wallpaperView;
	private LinearLayout cartoonView;
	private LinearLayout localView;
	TextView titleView;
	protected static int startPage = 1;
	String weiboTitle;
	String wallpaperTitle;
	String cartoonTitle;
	String localTitle;
	MyApplication app;
	HashMap appCache;
	SharedPreferences prefs;
	CameraLauncher cameraLauncher;

	Resources resources;
	Context context;
	ImagePagerAdapter pagerAdapter;
	ViewPager viewPager;
	private List pageViews;
	private LayoutInflater inflater;
	private View weiboPageView;
	ScrollView prettyPageView;
	private View localPageView;
	View cartoonPageView;
	/**
	 * picInfos and hotPicInfo hold loaded results. Together with weiboItemList, prettyPicList and
	 * fileItems they are saved in onSaveInstanceState and restored in onCreate; cartoonList is not
	 * saved, so it starts empty after recreation.
	 */
	ArrayList picInfos;
	ArrayList hotPicInfo;
	private ArrayList fileItems;
	/**
	 * Columns parsed from the wb_item.xml asset; the first three back the weibo page's picture
	 * shortcuts.
	 */
	private ArrayList weiboItems;
	ArrayList prettyPicList;
	protected ArrayList cartoonList;
	ArrayList weiboItemList;

	CategoryLoader categoryLoader;

	private GridView localGridView;
	GridView weiboGridView;
	GridView prettyGridView;
	GridView cartoonGridView;

	ImageActionListener prettyCallback;
	private ImageActionListener cartoonCallback;
	private ImageActionListener localCallback;
	ImageActionListener weiboCallback;

	CategoryGridAdapter prettyAdapter;
	private CategoryGridAdapter cartoonAdapter;
	CategoryGridAdapter weiboAdapter;

	/**
	 * Each section wraps one pager page and is given its record key through loadSection in both
	 * onCreate and onStart.
	 */
	MainPageSection weiboHolder;
	MainPageSection prettyHolder;
	MainPageSection cartoonHolder;
	MainPageSection localHolder;

	private GridView toolsGridView;
	/**
	 * Kept the same length, one entry each, and handed together to ToolsAdapter; a new tool needs
	 * an entry in all three.
	 */
	private int[] toolIconIds;
	private int[] toolTitleIds;
	private String[] toolNames;
	private ToolsAdapter toolsAdapter;

	WeiboItemDao weiboItemDao;

	/**
	 * Created as a field initializer so it exists before onCreate passes it to CategoryLoader,
	 * AppConfig and WeiboManager.
	 */
	Handler handler = new MainPageMessageHandler(this);

	ImageView weiboIcon;
	ImageView wallpaperIcon;
	ImageView cartoonIcon;
	ImageView localIcon;

	ImageView avatarView;
	private Button loginButton;
	ImageButton logoutButton;
	private TextView noLoginText;
	private LinearLayout userInfoLayout;
	private TextView userNameText;
	private TextView locationText;
	private TextView friendText;
	private TextView followerText;
	private LinearLayout attentionLayout;
	String updateUrl;
	private AlertDialog updateDialog;
	private Button statusButton;
	TextView weiboLabel;
	TextView wallpaperLabel;
	TextView cartoonLabel;
	TextView localLabel;
	DialogHelper dialogHelper;
	/**
	 * Last page number requested by loadPage; null until the first call, so the first request
	 * always goes through.
	 */
	private String currentPage;
	Button searchButton;
	private boolean isSinaLogin;
	private String userName;
	private String location;
	private String followerCount;
	private String friendCount;
	private String avatarUrl;
	ProgressBar progressBar;
	WeiboManager weiboManager;

	/**
	 * Skips the request when pageNumber equals the last one requested, so two calls to
	 * loadPage("1") send one request. A different number, such as "2", replaces currentPage and
	 * requests that page with num 48 under request code 13. pageNumber must be non-null.
	 */
	public final void loadPage(String pageNumber) {
		if (!pageNumber.equals(currentPage)) {
			currentPage = pageNumber;
			requestParams = new HashMap();
			requestParams.put("parentId", "4d134da209324e4bd0c20e25");
			requestParams.put("page", pageNumber);
			requestParams.put("num", "48");
			requestData(13, requestParams, 0);
		}
	}

	/**
	 * Chooses the logged-out or logged-in layout from app.isSinaLogin(), so loadProfile, which
	 * sets that flag, must run first, as onCreate and onStart ensure. The logged-in branch reloads
	 * the profile before filling the texts and starting the avatar download.
	 */
	final void refreshProfileView() {
		if (!app.isSinaLogin()) {
			loginButton.setVisibility(View.VISIBLE);
			logoutButton.setVisibility(View.GONE);
			noLoginText.setVisibility(View.VISIBLE);
			userInfoLayout.setVisibility(View.GONE);
			attentionLayout.setVisibility(View.GONE);
			avatarView.setImageResource(R.drawable.touxiang);
			statusButton.setVisibility(View.GONE);
		} else {
			loginButton.setVisibility(View.GONE);
			logoutButton.setVisibility(View.VISIBLE);
			logoutButton.setEnabled(true);
			logoutButton.setClickable(true);
			noLoginText.setVisibility(View.GONE);
			userInfoLayout.setVisibility(View.VISIBLE);
			attentionLayout.setVisibility(View.GONE);
			statusButton.setVisibility(View.VISIBLE);
			loadProfile();
			userNameText.setText(userName);
			locationText.setText(location);
			// Each line reads label, count, unit; with friendCount "12" it is the attention
			// string, then 12, then the person string.
			friendText.setText(resources.getString(R.string.attention)
					+ friendCount + resources.getString(R.string.person));
			followerText.setText(resources.getString(R.string.follower)
					+ followerCount + resources.getString(R.string.person));
			HttpBitmapTask task = new HttpBitmapTask(context, avatarView);
			// Every "/50" in the stored URL becomes "/180", so a URL containing /50/1 is requested
			// as /180/1.
			task.execute(new String[] { avatarUrl.replace("/50", "/180") });
		}
	}

	/**
	 * Copies the saved profile from the AccessToken preferences into fields, with defaults for
	 * missing keys; the two counts become strings, so a missing count shows as "0". The login flag
	 * is also pushed to the application object, which refreshProfileView reads.
	 */
	private void loadProfile() {
		prefs = getSharedPreferences("AccessToken", MODE_PRIVATE);
		if (prefs != null) {
			String urlPro = prefs.getString("profile_image_url", "");
			if (urlPro != null) {
				avatarUrl = urlPro;
			}
			String nameStr = prefs.getString("name", "");
			if (nameStr != null) {
				userName = nameStr;
			}
			String locStr = prefs.getString("location", "");
			if (locStr != null) {
				location = locStr;
			}
			String friendNum = String.valueOf(prefs.getInt(
					"friends_count", 0));
			if (friendNum != null) {
				friendCount = friendNum;
			}
			String followNum = String.valueOf(prefs.getInt(
					"followers_count", 0));
			if (followNum != null) {
				followerCount = followNum;
			}
			isSinaLogin = prefs.getBoolean("isLoginSinaWeibo", false);
			Log.i("isLoginSinaWeibo:", "" + isSinaLogin);
			app.setSinaLogin(isSinaLogin);
		}
	}

	/**
	 * Rebinds the cartoon grid to a new adapter over cartoonList, replacing the loading
	 * placeholder set in onCreate; it passes the activity rather than the application context used
	 * by the other adapters.
	 */
	public final void setupCartoonAdapter() {
		cartoonAdapter = new CategoryGridAdapter(this, this.cartoonList,
				cartoonCallback);
		cartoonGridView.setAdapter(cartoonAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//forbid screen grow dark
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.main_page);
		// Restores the lists saved in onSaveInstanceState under the same keys; lists still null
		// afterwards are created further down or filled by the lazy loaders.
		if (savedInstanceState != null) {
			weiboItemList = (ArrayList) savedInstanceState
					.getSerializable("weiboItemList");
			prettyPicList = (ArrayList) savedInstanceState
					.getSerializable("prettyPicList");
			picInfos = (ArrayList) savedInstanceState.getSerializable("picInfos");
			fileItems = (ArrayList) savedInstanceState.getSerializable("fileItems");
			hotPicInfo = (ArrayList) savedInstanceState.getSerializable("hotPicInfo");
		}
		this.resources = getResources();
		viewPager = (ViewPager) findViewById(R.id.awesomepager);
		app = (MyApplication) getApplicationContext();
		context = getApplicationContext();
		inflater = getLayoutInflater();
		pageViews = new ArrayList();
		appCache = MyApplication.cacheMap;
		// Paired with app.saveState in onSaveInstanceState.
		app.restoreState();
		weiboItemDao = new WeiboItemDao(this);
		// reloadCategories later calls start on this same loader.
		categoryLoader = new CategoryLoader(this, handler);
		categoryLoader.start();
		appConfig = AppConfig.getInstance(this.context, this.handler);
		appConfig.init();

		cameraLauncher = new CameraLauncher(this);

		windowManager = getWindowManager();
		// For a 480x800 display the header below is 472 by 138 (800/6 = 133, plus 5), the avatar
		// is 120 by 138, and each section's middle view is 480 by 266, since 800/6 is truncated
		// before doubling.
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();
		prettyLoaded = false;
		cartoonLoaded = false;
		weiboManager = new WeiboManager(this, handler);
		dialogHelper = new DialogHelper(this);
		// Loads the login flag before either profile layout is chosen.
		loadProfile();
		weiboTitle = resources.getString(R.string.weibo_image);
		wallpaperTitle = resources.getString(R.string.wallpaper);
		cartoonTitle = resources.getString(R.string.cartoon);
		localTitle = resources.getString(R.string.local_image);
		searchButton = (Button) findViewById(R.id.bt_search);
		titleView = (TextView) findViewById(R.id.tv_title);
		pageBar = (LinearLayout) findViewById(R.id.ll_page);
		pageBar.setVisibility(View.VISIBLE);
		titleView.setText(weiboTitle);

		weiboLabel = (TextView) findViewById(R.id.tv_weibo_page);
		wallpaperLabel = (TextView) findViewById(R.id.tv_wallpaper_page);
		cartoonLabel = (TextView) findViewById(R.id.tv_cartoon_page);
		localLabel = (TextView) findViewById(R.id.tv_local_page);
		weiboIcon = (ImageView) findViewById(R.id.iv_weibo_page);
		wallpaperIcon = (ImageView) findViewById(R.id.iv_wallpaper_page);
		cartoonIcon = (ImageView) findViewById(R.id.iv_cartoon_page);
		localIcon = (ImageView) findViewById(R.id.iv_local_page);
		// The first tab starts highlighted because the pager opens on page 0.
		weiboLabel.setTextSize(12);
		weiboLabel.setTextColor(Color.WHITE);
		weiboIcon.setImageDrawable(resources
				.getDrawable(R.drawable.weibo_page_on));
		progressBar = (ProgressBar) findViewById(R.id.pb_loadbar);
		weiboView = (LinearLayout) findViewById(R.id.ll_weibo_view);
		wallpaperView = (LinearLayout) findViewById(R.id.ll_wallpaper_view);
		cartoonView = (LinearLayout) findViewById(R.id.ll_cartoon_view);
		localView = (LinearLayout) findViewById(R.id.ll_local_view);
		// Tab listeners zero to three follow the pager page order set at the end of onCreate.
		weiboView.setOnClickListener(new TabZeroClickListener(this));
		wallpaperView.setOnClickListener(new TabOneClickListener(this));
		cartoonView.setOnClickListener(new TabTwoClickListener(this));
		localView.setOnClickListener(new TabThreeClickListener(this));
		this.weiboPageView = inflater.inflate(R.layout.network_weibo_image_view, null);
		this.weiboHolder = new MainPageSection(this, weiboPageView);
		View pageView = this.weiboPageView;

		this.weiboTopView = ((RelativeLayout) pageView
				.findViewById(R.id.weibo_top_view));
		this.avatarView = ((ImageView) pageView.findViewById(R.id.iv_touxiang));
		this.loginButton = ((Button) pageView.findViewById(R.id.bt_login));
		this.logoutButton = ((ImageButton) pageView
				.findViewById(R.id.bt_logout));
		this.noLoginText = ((TextView) pageView.findViewById(R.id.tv_no_login));
		this.userInfoLayout = ((LinearLayout) pageView
				.findViewById(R.id.ll_user_info));
		this.userNameText = ((TextView) pageView
				.findViewById(R.id.tv_username));
		this.locationText = ((TextView) pageView
				.findViewById(R.id.tv_location));
		this.friendText = ((TextView) pageView.findViewById(R.id.tv_friend));
		this.followerText = ((TextView) pageView.findViewById(R.id.tv_follower));
		this.attentionLayout = ((LinearLayout) pageView
				.findViewById(R.id.ll_my_attention));
		this.statusButton = ((Button) pageView.findViewById(R.id.bt_my_status));

		LinearLayout.LayoutParams topParam = new LinearLayout.LayoutParams(
				screenWidth - 8, screenHeight / 6 + 5);
		topParam.gravity = Gravity.CENTER;
		topParam.topMargin = 7;
		weiboTopView.setLayoutParams(topParam);

		RelativeLayout.LayoutParams avatarParam = new RelativeLayout.LayoutParams(
				screenWidth / 4, screenHeight / 6 + 5);
		avatarView.setLayoutParams(avatarParam);
		// The avatar opens the user's own status only when logged in; onResume re-enables it under
		// the same condition.
		if (weiboManager.isLoggedIn()) {
			avatarView.setClickable(true);
			String myStatus = resources.getString(R.string.my_status);
			WeiboItem weiboItem = new WeiboItem();
			weiboItem.setName(myStatus);
			weiboItem.setScreenname(myStatus);
			weiboItem.setSearchtype(1);
			weiboItem.setUsername("");
			weiboItem.setPassword("");
			avatarView.setOnClickListener(new WeiboItemClickListener(this,
					this, weiboItem));
		}
		// The status button always gets a click target, but refreshProfileView hides it while
		// logged out.
		String status = resources.getString(R.string.my_status);
		WeiboItem weiboItem = new WeiboItem();
		weiboItem.setName(status);
		weiboItem.setScreenname(status);
		weiboItem.setSearchtype(1);
		weiboItem.setUsername("");
		weiboItem.setPassword("");
		this.statusButton.setOnClickListener(new WeiboItemClickListener(this,
				this, weiboItem));
		this.weiboHolder.findViews(weiboPageView);
		this.weiboHolder.mediumView
				.setLayoutParams(new LinearLayout.LayoutParams(screenWidth,
						screenHeight / 6 * 2));
		// The weibo page keeps its grid invisible; the left image opens the my-home item built
		// below.
		this.weiboHolder.gridView.setVisibility(View.INVISIBLE);
		this.weiboHolder.leftImage.setVisibility(View.VISIBLE);
		this.weiboHolder.leftImage.setImageResource(R.drawable.my_home);
		this.weiboHolder.leftText.setText(R.string.my_home);
		String myHome = resources.getString(R.string.my_home);
		WeiboItem weiboHome = new WeiboItem();
		weiboHome.setName(myHome);
		weiboHome.setScreenname(myHome);
		weiboHome.setSearchtype(1);
		weiboHome.setUsername("");
		weiboHome.setPassword("");
		this.weiboHolder.leftImage.setOnClickListener(new WeiboItemClickListener(this,this, weiboHome));
		refreshProfileView();

		// weibo config
		try {
			// wb_item.xml must yield at least three columns, because extractIds and the shortcut
			// images below read items 0 to 2; a failed parse leaves weiboItems null.
			weiboItems = FileUtil2.parseColumns(this.resources.getAssets()
					.open("wb_item.xml"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		this.weiboHolder.setTitles(extractIds(weiboItems));
		this.weiboGridView = ((GridView) weiboPageView
				.findViewById(R.id.gv_weibo_view));

		this.weiboCallback = new WeiboItemBinder(this, new MainPageItemClickHandler(this));

		if (weiboItemList == null)
			weiboItemList = new ArrayList();
		this.weiboAdapter = new CategoryGridAdapter(this.context,
				this.weiboItemList, this.weiboCallback);
		// Shows 15 placeholder cells; weiboAdapter is kept in its field and is not attached here.
		this.weiboGridView.setAdapter(createLoadingAdapter());
		refreshProfileView();
		this.weiboHolder.rightTopImage.setImageDrawable(this.resources
				.getDrawable(R.drawable.yymn));
		this.weiboHolder.rightBottomLeftImage
				.setImageDrawable(this.resources
						.getDrawable(R.drawable.gzm));
		this.weiboHolder.rightBottomRightImage
				.setImageDrawable(this.resources
						.getDrawable(R.drawable.mstj));

		// Each shortcut loads a saved original picture named after its column; a column named X
		// loads <sdcard>/QCPicture/WB_Picture/Original_pic/X.
		new FileImageLoader(this.weiboHolder.rightTopImage)
				.load(originalPicPath(((WeiboItem) this.weiboItems.get(0))
						.getName()));

		new FileImageLoader(this.weiboHolder.rightBottomLeftImage)
				.load(originalPicPath(((WeiboItem) this.weiboItems.get(1))
						.getName()));
		new FileImageLoader(this.weiboHolder.rightBottomRightImage)
				.load(originalPicPath(((WeiboItem) this.weiboItems.get(2))
						.getName()));
		this.weiboHolder.rightTopImage.setOnClickListener(new WeiboItemClickListener(this,this,
				(WeiboItem) this.weiboItems.get(0)));
		this.weiboHolder.rightBottomLeftImage.setOnClickListener(new WeiboItemClickListener(this,this,
				(WeiboItem) this.weiboItems.get(1)));
		this.weiboHolder.rightBottomRightImage.setOnClickListener(new WeiboItemClickListener(this,this,
				(WeiboItem) this.weiboItems.get(2)));

		searchButton.setOnClickListener(new MainPageRefreshClickListener(this));
		loginButton.setOnClickListener(new MainPageLoginClickListener(this));
		logoutButton.setOnClickListener(new MainPageLogoutClickListener(this));

		// pretty config
		this.prettyPageView = ((ScrollView) inflater.inflate(
				R.layout.pretty_pic_activity, null));
		prettyPageView.setScrollContainer(false);
		this.prettyHolder = new MainPageSection(this, prettyPageView);
		this.prettyGridView = ((GridView) this.prettyPageView
				.findViewById(R.id.gv_pretty_pic));

		this.prettyHolder.findViews(this.prettyPageView);
		this.prettyHolder.mediumView
				.setLayoutParams(new LinearLayout.LayoutParams(screenWidth,
						screenHeight / 6 * 2));
		this.prettyHolder.gridView.setOnItemClickListener(new RecordItemClickListener(this));
		this.prettyCallback = new MainPageDirectoryListener(this, new MainPageDirectoryClickListener(this));

		this.prettyAdapter = new CategoryGridAdapter(this.context,
				this.prettyPicList, this.prettyCallback);
		if (this.prettyPicList == null)
			this.prettyPicList = new ArrayList();
		this.prettyGridView.setAdapter(createLoadingAdapter());

		// cartoonpic config
		this.cartoonPageView = this.inflater.inflate(R.layout.pretty_pic_activity, null);
		this.cartoonHolder = new MainPageSection(this, this.cartoonPageView);
		this.cartoonGridView = ((GridView) this.cartoonPageView.findViewById(R.id.gv_pretty_pic));
		cartoonHolder.findViews(cartoonPageView);
		cartoonHolder.mediumView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenHeight / 6 * 2));
		this.cartoonHolder.gridView.setOnItemClickListener(new RecordItemClickListener(this));
		this.cartoonCallback = new MainPageCartoonListener(this);
		if (this.cartoonList == null)
			this.cartoonList = new ArrayList();
		this.cartoonAdapter = new CategoryGridAdapter(this.context, this.cartoonList, this.cartoonCallback);
		this.cartoonGridView.setAdapter(createLoadingAdapter());

		// localpic config
		this.localPageView = inflater.inflate(R.layout.local_image_view, null);
		this.localHolder = new MainPageSection(this, localPageView);
		this.localGridView = ((GridView) this.localPageView.findViewById(R.id.gv_local_image));
		localHolder.findViews(localPageView);
		localHolder.mediumView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenHeight / 6 * 2));
		// One LayoutParams instance is shared by all three shortcut images, so a change to it
		// affects all of them.
		FrameLayout.LayoutParams picParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		picParams.gravity = Gravity.CENTER;
		this.localHolder.rightTopImage.setLayoutParams(picParams);
		this.localHolder.rightBottomLeftImage.setLayoutParams(picParams);
		this.localHolder.rightBottomRightImage.setLayoutParams(picParams);
		this.localHolder.rightTopImage.setImageDrawable(this.resources.getDrawable(R.drawable.all_image));
		this.localHolder.rightBottomLeftImage.setImageDrawable(this.resources.getDrawable(R.drawable.camera));
		this.localHolder.rightBottomRightImage.setImageDrawable(this.resources.getDrawable(R.drawable.collect));
		int[] ids = new int[3];
		ids[0] = R.string.all_image;
		ids[1] = R.string.camera_iamge;
		ids[2] = R.string.shoucang_image;
		// Title order must match the images set above: all images, camera, collection.
		this.localHolder.setTitleResources(ids);
		this.localHolder.gridView.setOnItemClickListener(new RecordItemClickListener(this));

		{
			ArrayList<String> paths = new ArrayList<String>();
			paths.add(FileUtil2.getSdcardPath() + "/DCIM");
			// The camera shortcut opens /DCIM and the collection shortcut opens
			// /QCPicture/SC_Picture, each with a display name taken from resources.
			final String camera = this.resources.getString(R.string.camera_dir_name);
			this.localHolder.rightBottomLeftImage
					.setOnClickListener(new LocalImageClickListener(this,
							this, "/DCIM", camera));

			final String collectDirName = this.resources
					.getString(R.string.shoucang_dir_name);
			this.localHolder.rightBottomRightImage
					.setOnClickListener(new LocalImageClickListener(this,
							this, "/QCPicture/SC_Picture", collectDirName));

			this.localHolder.rightTopImage
					.setOnClickListener(new LocalAllImageClickListener(this));
			this.localCallback = new AreaItemBinder(this, new MainItemClickListener(this));
			// Built by the category loader only when the list was not restored from saved state.
			if (this.fileItems == null) {
				this.fileItems = this.categoryLoader.buildCategories();
			}
			this.localGridView
					.setAdapter(new CategoryGridAdapter(this.context,
							this.fileItems, this.localCallback));
			this.toolsGridView = ((GridView) this.localPageView
					.findViewById(R.id.gv_tools));

			// icons config
			toolNames = new String[] { "#65CC35" };
			this.toolTitleIds = new int[] { R.string.camera };
			this.toolIconIds = new int[] { R.drawable.camera_logo };
			String[] name = this.toolNames;
			int[] title = this.toolTitleIds;
			int[] icon = this.toolIconIds;
			this.toolsAdapter = new ToolsAdapter(this.context, name, title,
					icon, this.windowManager);
			this.toolsGridView.setAdapter(this.toolsAdapter);
			this.toolsGridView.setOnItemClickListener(new MainPageItemClickListener2(this));
		}
		// This order fixes pager indices 0 to 3: weibo, pretty, cartoon, local.
		this.pageViews.add(this.weiboPageView);
		this.pageViews.add(this.prettyPageView);
		this.pageViews.add(this.cartoonPageView);
		this.pageViews.add(this.localPageView);
		this.pagerAdapter = new ImagePagerAdapter(this.pageViews);
		this.viewPager.setAdapter(this.pagerAdapter);
		this.viewPager.setHorizontalScrollBarEnabled(false);
		this.viewPager.setOnPageChangeListener(new MainPageTabListener(this));
		
		// Each section gets its record key here and again in onStart, which also runs right after
		// the first onCreate.
		weiboHolder.loadSection("WEIBO_VIEW_RECORD");
		prettyHolder.loadSection("PRETTYPIC_VIEW_RECORD");
		cartoonHolder.loadSection("CARTOONPIC_VIEW_RECORD");
		localHolder.loadSection("LOCAL_ALL_VIEW_RECORD");
	}

	/**
	 * Builds a grid adapter over the integers 0 to 14 with MainPageNoopListener; the weibo, pretty
	 * and cartoon grids show it until real adapters are bound.
	 */
	private CategoryGridAdapter createLoadingAdapter() {
		ArrayList list = new ArrayList();
		for (int i = 0; i < 15; i++) {
			list.add(Integer.valueOf(i));
		}
		return new CategoryGridAdapter(context, list,
				new MainPageNoopListener(this));
	}

	/**
	 * Appends fileName to the fixed picture folder, for example "a.jpg" gives
	 * <sdcard>/QCPicture/WB_Picture/Original_pic/a.jpg.
	 */
	static String originalPicPath(String fileName) {
		return FileUtil2.getSdcardPath() + "/QCPicture/WB_Picture/Original_pic"
				+ "/" + fileName;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item ids 0 to 3 are the cases handled in onOptionsItemSelected; the third argument sets
		// display order.
		menu.add(0, 0, 1, R.string.about).setIcon(R.drawable.about);
		menu.add(0, 1, 2, R.string.help).setIcon(R.drawable.help);
		menu.add(0, 2, 3, R.string.net_set).setIcon(R.drawable.net_set);
		menu.add(0, 3, 4, R.string.exit_software).setIcon(
				R.drawable.exit_software);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and opens the exit dialog instead of finishing the activity directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialogHelper.showExitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case 1:
			startActivity(new Intent(this, HelpActivity.class));
			break;
		case 2:
			// Opens the system wireless settings screen.
			startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			break;
		case 3:
			dialogHelper.showExitDialog();
			break;
		default:
			break;
		}
		// Returns true for every item, including ids with no case.
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables the avatar on each resume when logged in; nothing here disables it when
		// logged out.
		if (this.weiboManager.isLoggedIn()) {
			this.avatarView.setClickable(true);
			this.avatarView.setEnabled(true);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys must match those read in onCreate, and each list must be serializable for
		// Bundle.putSerializable.
		outState.putSerializable("prettyPicList", this.prettyPicList);
		outState.putSerializable("picInfos", this.picInfos);
		outState.putSerializable("weiboItemList", this.weiboItemList);
		outState.putSerializable("fileItems", this.fileItems);
		outState.putSerializable("hotPicInfo", this.hotPicInfo);
		app.saveState();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so sections and profile are refreshed again after onCreate at
		// launch and whenever the activity returns to view.
		weiboHolder.loadSection("WEIBO_VIEW_RECORD");
		prettyHolder.loadSection("PRETTYPIC_VIEW_RECORD");
		cartoonHolder.loadSection("CARTOONPIC_VIEW_RECORD");
		localHolder.loadSection("LOCAL_ALL_VIEW_RECORD");
		loadProfile();
		refreshProfileView();
		SharedPreferences localPreferences = getSharedPreferences("UpdataPreferentce",
				Context.MODE_PRIVATE);
		// firstTime defaults to true, so a missing key counts as the first run.
		boolean isFirstTime = localPreferences.getBoolean("firstTime", true);
		System.out.println("application.isUpdata()" + app.isUpdata());
		System.out.println("firstTime:" + isFirstTime);
		// The flag is written false and committed before the dialog shows, so the prompt appears
		// once; dismissing it or leaving does not bring it back on a later start.
		if ((app.isUpdata()) && (isFirstTime)) {//first run after update,will show once
			updateUrl = localPreferences.getString("updataUrl", "");// fetch
																		// update
																		// url
			Log.e("updataUrl", updateUrl);
			SharedPreferences.Editor editor = localPreferences.edit();
			editor.putBoolean("firstTime", false);
			editor.commit();
			// Built lazily and kept in updateDialog.
			if (updateDialog == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.exit_hint);
				builder.setMessage(R.string.exit_info);
				// This setMessage replaces the earlier exit_info message, so the update text is
				// shown; setCancelable(false) means Back cannot close it, leaving the two buttons.
				builder.setMessage(
						resources.getString(R.string.update_info))
						.setCancelable(false)
						.setPositiveButton(
								resources.getString(R.string.ok),
								new MainPageDialogConfirmListener(this))
						.setNegativeButton(
								resources.getString(R.string.cancel),
								new CancelDialogListener(this));
				updateDialog = builder.create();
			}
			updateDialog.show();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
