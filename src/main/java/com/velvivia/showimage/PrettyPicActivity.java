/*
 * Shows one directory's pictures in a grid that loads more pages as the user scrolls, and opens a
 * picture's detail screen when it is tapped. Each page comes from AppConfig request 13 with the
 * directory's cId, and the results arrive through myHandler. With point charging on, a tapped
 * picture in a HOT or VIP directory is opened free only if it is already on record in
 * YjfRecordDao. Otherwise points are spent through the advert SDK, whose updateScoreSuccess
 * callback records the picture and opens it. remainingPoints, pointCost and pendingPosition carry
 * state between the tap and that callback.
 */
package com.velvivia.showimage;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvivia.showimage.adapter.DirectoryAdapter;
import com.velvivia.showimage.app.MyApplication;
import com.velvivia.showimage.cache.AppConfig;
import com.velvivia.showimage.cache.DialogHelper;
import com.velvivia.showimage.cache.ImageDownloader;
import com.velvivia.showimage.cache.ServerApi;
import com.velvivia.showimage.db.YjfRecordDao;
import com.velvivia.showimage.domain.BrowseState;
import com.velvivia.showimage.domain.Directory;
import com.velvivia.showimage.domain.PicInfo;
import com.velvivia.showimage.domain.RecentViewedRecord;
import com.velvivia.showimage.view.LazyLoadeGridView;
import com.velvivia.showimage.view.LazyLoadeGridView.AutoLoadCallBack;
import com.quametra.advertSdk.AdvertSDK;
import com.quametra.advertSdk.UpdateScordNotifier;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the advert SDK's score notifier, so point queries and deductions report back to this
 * activity.
 */
public class PrettyPicActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, UpdateScordNotifier {
	/** 标题文本 */
	private TextView titleText;

	private Button returnButton;
	LazyLoadeGridView gridView;
	/** 图片列表适配器 */
	DirectoryAdapter adapter;
	/** 用于控制上拉加载动画的显示与移除 */
	RelativeLayout loadingLayout;
	/** 进度框，当向服务器发送请求时显示。如果服务器作出响应则移除，否则将一直等待 */
	ProgressDialog progressDialog;

	/** 用来进行异步资源访问的执行者 */
	AppConfig appConfig;

	private MyApplication app;
	/** 当前目录下的图片列表，用户只查看 */
	ArrayList itemList;
	/** 当前目录的Cid，存储于SD卡的目录 */
	String categoryId, dirPath;
	Directory directory;
	BrowseState browseState;
	private LayoutInflater inflater;
	/** 用于检查该图片是否是第一次被打开 */
	private YjfRecordDao yjfRecordDao;
	/** 一个提示框 */
	private DialogHelper dialogHelper;
	/** 积分广告SDK */
	AdvertSDK advertSdk;

	/**
	 * Set when the SDK reports action 0, so the next onStart asks it for the balance.
	 */
	private boolean needBalanceQuery = false;
	/** 剩余积分 */
	private int remainingPoints = -1;
	/** 查看图片所需的积分 */
	private static int pointCost = 20;
	/** 用于处理上拉加载时的页面调整 */
	private AutoLoadCallBack loadMoreCallback = new PrettyPicLoadCallBack(this);
	HashMap params;

	/**
	 * The tapped position, kept so updateScoreSuccess can open the same picture once points have
	 * been spent.
	 */
	private int pendingPosition = -1;

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.bt_return:// 左上角返回
			finish();
			break;
		default:
			break;
		}
	}

	/** 一个能够处理来自UI层等不同线程所发送的信息的Handler对象 */
	Handler myHandler = new PrettyPicHandler(this);

	/**
	 * Uses cancel rather than dismiss, so the dialog's cancel listener runs as well.
	 */
	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}

	/**
	 * remainingPoints starts at -1, meaning no balance is known yet. With a cost of 20: a balance
	 * of 25 starts the deduction, 5 shows the earn-points dialog, and -1 shows an error toast.
	 */
	private void checkPointAndOpen(final int position, final PicInfo picInfo,
			final String keywordStr) {
		pendingPosition = position;
		// A picture that has been paid for before opens at once and costs nothing again.
		if (yjfRecordDao.hasRecord(picInfo.getId())) {
			openItemDetail(position, keywordStr);
		} else {

			// The progress dialog stays up until the SDK reports success or failure.
			if (remainingPoints >= pointCost) {
				progressDialog.show();
				advertSdk.showVerify(this, pointCost);
			} else {
				if (remainingPoints >= 0 && remainingPoints < pointCost) {
					final Dialog alertDialog = new Dialog(this,
							R.style.FullContentDialog);
					final View view1 = this.inflater.inflate(
							R.layout.yjf_get, null);
					alertDialog.setContentView(view1);
					alertDialog.setCanceledOnTouchOutside(true);
					alertDialog.show();
					final Button confirmButton = (Button) view1
							.findViewById(R.id.bt_confirm);
					final Button cancelButton = (Button) view1
							.findViewById(R.id.bt_cancel);
					final TextView spendPointText = (TextView) view1
							.findViewById(R.id.tv_caozuo_jifen);
					final TextView totalPointText = (TextView) view1
							.findViewById(R.id.tv_current_jifen);
					spendPointText.setText(new StringBuilder()
							.append(pointCost).toString());
					totalPointText.setText(new StringBuilder()
							.append(remainingPoints).toString());
					// The confirm button goes to the advert wall, and the cancel button only
					// closes the dialog.
					confirmButton.setOnClickListener(
							new AdWallClickListener(this, alertDialog));
					cancelButton.setOnClickListener(
							new DismissClickListener(this, alertDialog));
				} else {
					if (remainingPoints < 0) {
						dialogHelper.showToast(R.string.get_score_error);
					}
				}

			}
		}
	}

	/**
	 * Opens with the picture's id, name, directory path and keyword, and records a recent view
	 * whose JSON holds pId, name and dir.
	 */
	private void openItemDetail(final int position, final String keywordStr) {
		final PicInfo picInfo = (PicInfo) itemList.get(position);
		final Intent intent = new Intent(PrettyPicActivity.this,
				NetPrettyPictureItemActivity.class);
		intent.putExtra("pId", picInfo.getId());
		intent.putExtra("name", picInfo.getName());
		intent.putExtra("path", dirPath);
		intent.putExtra("keywordStr", keywordStr);

		// If building the JSON fails, only the recent-view record is lost, and the detail screen
		// still opens.
		try {
			final JSONObject jsonObject = new JSONObject();
			jsonObject.put("pId", picInfo.getId());
			jsonObject.put("name", picInfo.getName());
			// dir is the directory; the set screen adds the picture name itself.
			jsonObject.put("dir", dirPath);
			final RecentViewedRecord rvRecord = new RecentViewedRecord(
					"PRETTYPIC_VIEW_RECORD", jsonObject.toString());
			MyApplication.addRecentRecord(rvRecord);
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		startActivity(intent);
	}

	/** 请求指定页的图片列表 */
	static void loadPage(PrettyPicActivity activity, int page) {
		// Shows the loading footer and sends request 13 with the directory id and the page number
		// as a string; the results come back through myHandler.
		activity.loadingLayout.setVisibility(View.VISIBLE);
		// Takes the AppConfig instance again with this activity's handler, so the response comes
		// to this screen.
		activity.appConfig = AppConfig.getInstance(activity, activity.myHandler);
		activity.params = new HashMap();
		activity.params.put("cId", activity.categoryId);
		activity.params.put("page", String.valueOf(page));
		activity.appConfig.request(13, activity.params, 0);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dir_list_view);
		final Intent intent = getIntent();
		// The Intent must carry a Directory, since its id is read right away to form the request.
		directory = (Directory) intent.getSerializableExtra("Directory");
		categoryId = directory.getId();
		dirPath = intent.getStringExtra("Dir");
		app = (MyApplication) this.getApplicationContext();
		browseState = app.getBrowseState();
		titleText = (TextView) findViewById(R.id.tv_title);
		returnButton = (Button) findViewById(R.id.bt_return);
		loadingLayout = (RelativeLayout) findViewById(R.id.loadingBar);
		titleText.setVisibility(View.VISIBLE);
		returnButton.setVisibility(View.VISIBLE);

		final String title = directory.getName();

		titleText.setText(title); // 设置顶部标题为对应的目录名称

		gridView = (LazyLoadeGridView) findViewById(R.id.gv_image_list);// GridView显示相应的图片

		gridView.setOnItemClickListener(this);
		gridView.setCallBack(loadMoreCallback);

		returnButton.setOnClickListener(this);

		appConfig = AppConfig.getInstance(this, myHandler);// 用于进行异步资源访问的执行者
		yjfRecordDao = new YjfRecordDao(this);
		advertSdk = AdvertSDK.getInstance(this);
		advertSdk.initInstance(this);
		inflater = LayoutInflater.from(this);
		dialogHelper = new DialogHelper(this);

		progressDialog = new ProgressDialog(this);// 当向服务器请求数据时出现的提示框对象
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new PrettyPicCancelListener(this));
		final String message = getResources().getString(R.string.uploading);
		progressDialog.setMessage(message);
		// The dialog is shown at once and stays until the first page loads or the user cancels it.
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
		// The first request sends no page parameter, unlike loadPage; without a network, the
		// dialog is closed and nothing is requested.
		if (AppConfig.isNetworkAvailable()) {
			params = new HashMap();
			params.put("cId", directory.getId());
			appConfig.request(13, params, 0);
		} else {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
 
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissProgress();
		if (adapter != null) {
			// Hands the adapter's list of seen paths to the downloader before this screen goes
			// away.
			ImageDownloader.setDownloadedList(adapter.seenPaths);
		}
		if (advertSdk != null) {
			advertSdk.recordAppClose();
		}
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		// The tapped position is saved into the application's shared browse state before any
		// charging check.
		browseState.setIndex(position);
		final PicInfo picInfo = (PicInfo) itemList.get(position);
		final String keywordStr = picInfo.getKeyword();
		// With charging on, directories whose path holds HOT or VIP cost points; other paths and a
		// null path are free. HOT is checked first, so a path holding both costs 20.
		if (ServerApi.isYjfEnabled()) {
			if (directory.getPath() != null) {
				if (directory.getPath().contains("HOT")) {
					pointCost = 20;
					checkPointAndOpen(position, picInfo, keywordStr);
				} else if (directory.getPath().contains("VIP")) {
					pointCost = 10;
					checkPointAndOpen(position, picInfo, keywordStr);
				} else {
					openItemDetail(position, keywordStr);
				}
			} else {
				openItemDetail(position, keywordStr);
			}

		} else {
			openItemDetail(position, keywordStr);
		}
	}

	/**
	 * 当用户重新进入该页面时必须进行更新
	 *
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Refreshes the grid and the downloader flags when the user returns, for example from the
		// detail screen.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (adapter != null) {
			ImageDownloader.resetFlags();
		}
		if (advertSdk != null) { // 需要时查询积分余额
			// The balance is queried only after the SDK has reported action 0.
			if (needBalanceQuery) {
				advertSdk.querryBalance(this);
			}
		}
	}

	@Override
	public void overridePendingTransition(final int enterAnim, final int exitAnim) {
		super.overridePendingTransition(enterAnim, exitAnim);
	}

	/**
	 * 积分操作失败
	 */
	@Override
	public void updateScoreFailed(final int statusCode, final String message) {
		// Closes the wait dialog and shows the SDK's own message, leaving the saved position in
		// place.
		dismissProgress();
		dialogHelper.showToast(message);
	}

	/**
	 * 积分操作成功
	 *
	 * @param actionType
	 */
	@Override
	public void updateScoreSuccess(final int actionType, final int point) {
		// Every success report carries the current balance, so it replaces the saved value.
		remainingPoints = point;
		switch (actionType) {
		// Action 0 only marks that the balance should be queried on the next start.
		case 0:
			needBalanceQuery = true;
			break;
		case 2: // 扣除积分后记录该图片并打开
			dismissProgress();
			// Records the paid picture so later taps skip the charge, then opens it with an empty
			// keyword string.
			final PicInfo picInfo = (PicInfo) itemList.get(pendingPosition);
			yjfRecordDao.insert(picInfo);
			openItemDetail(pendingPosition, "");
			break;
		default:
			break;
		}
	}
}
