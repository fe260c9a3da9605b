/*
 * Shows a grid of image thumbnails for one WeiboItem, read from the intent, loading them page by
 * page through WeiboManager. onStart checks the network and logs in to the column account, and the
 * Handler carries WeiboManager's results back. The static helpers requestIfEmpty, showImages and
 * loadNextPage take the activity as a parameter and read or change its items, adapter and
 * pageRequest. The page counter is static, so it outlives each instance and is passed to
 * NetWeiboPicDetailActivity when a thumbnail is tapped. onDestroy resets it to 1.
 */
package com.velvivia.showimage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvivia.showimage.app.MyApplication;
import com.velvivia.showimage.cache.DialogHelper;
import com.velvivia.showimage.cache.WeiboManager;
import com.velvivia.showimage.domain.WeiboItem;
import com.velvivia.showimage.view.LazyLoadeGridView;
import com.velvivia.showimage.view.LazyLoadeGridView.AutoLoadCallBack;

import java.util.ArrayList;

public class NetImageListActivity extends Activity
implements View.OnClickListener, AdapterView.OnItemClickListener

{
	private Button backButton;
	private TextView titleText;

	FrameLayout listLayout;
	LazyLoadeGridView gridView;
	RelativeLayout loadingLayout;

	NetImageAdapter gridAdapter;
	/**
	 * Built from page and pageSize in onCreate, and replaced by loadNextPage for each later page.
	 */
	b.f pageRequest;
	private ProgressDialog progressDialog;
	MyApplication app;

	ArrayList items;
	DialogHelper dialogHelper;
	WeiboManager weiboManager;
	WeiboItem weiboItem;
	private Resources resources;

	/**
	 * Static, so every instance and the detail screen see the same value until onDestroy sets it
	 * back to 1.
	 */
	static int page = 1;
	/**
	 * Number of items asked for per page.
	 */
	static int pageSize = 45;
	private static int defaultPage = 1;
	private Handler handler = new NetImageListHandler(this);

	AutoLoadCallBack autoLoadCallback = new NetImageAutoLoadListener(this);

	/**
	 * 列表为空时请求图片数据
	 */
	static void requestIfEmpty(NetImageListActivity activity) {
		// Only the first request goes through here, and it starts the paging anew. Later pages are
		// requested by loadNextPage, and a column that already has pages keeps them.
		if (activity.items.size() == 0) {
			activity.weiboManager.resetPaging();
			activity.weiboManager.requestImages(activity.weiboItem, activity.pageRequest);
		}
	}

	/**
	 * 首次有数据时创建适配器，否则关闭进度框
	 */
	static void showImages(NetImageListActivity activity) {
		// The adapter is made only once, when items first has entries. The call that creates it
		// leaves the progress dialog open, and any later call closes it. If items is still empty,
		// the dialog closes at once.
		if (activity.items.size() != 0 && activity.gridAdapter == null) {
			activity.gridAdapter = new NetImageAdapter(activity, activity, activity.items,
					activity.weiboItem.getName(), activity.getWindowManager());
			activity.gridView.setAdapter(activity.gridAdapter);
		} else {
			activity.dismissProgress();
		}
	}

	/**
	 * 请求下一页数据
	 */
	static void loadNextPage(NetImageListActivity activity) {
		if (activity.items != null) {
			// page is raised before the request is built, so starting from 1 the first call asks
			// for page 2.
			page++;
			activity.pageRequest = new b.f(page, pageSize);
			activity.weiboManager.requestImages(activity.weiboItem, activity.pageRequest);
		}
		if (page != 0) {
			// The loading bar is shown while the next page is fetched.
			activity.loadingLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 关闭下载进度
	 */
	public final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	// -----------------------------------listener

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.bt_return:
			finish();
			break;
		}		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.image_list_view);
		this.weiboItem = (WeiboItem)this.getIntent().getSerializableExtra("weiboItem");
		this.app = (MyApplication)this.getApplicationContext();

		this.weiboManager = new WeiboManager(NetImageListActivity.this, handler);
		this.items = new ArrayList();
		// Uses the static page, which onDestroy has reset to 1 after any earlier instance.
		this.pageRequest = new b.f(page, pageSize);
		resources = this.getResources();
		this.dialogHelper = new DialogHelper(this);
		this.progressDialog = dialogHelper.createProgressDialog(resources.getString(R.string.uploading));
		// The dialog stays open until showImages dismisses it or onStart finds no network.
		progressDialog.show();
		this.listLayout = (FrameLayout) findViewById(R.id.fl_list_view);
		this.gridView = (LazyLoadeGridView)this.findViewById(R.id.gv_image_list);		
		this.backButton = (Button) this.findViewById(R.id.bt_return);
		this.titleText = (TextView) this.findViewById(R.id.tv_title);
		this.loadingLayout = (RelativeLayout)findViewById(R.id.loadingBar);

		backButton.setVisibility(View.VISIBLE);
		titleText.setText(weiboItem.getName());

		this.gridView.setOnItemClickListener(this);
		this.backButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.gridAdapter != null) {
			this.gridAdapter.syncLoadedKeys();
		}
		// The application's image list is cleared and then dropped, so the next screen starts
		// without the entries of this one.
		if (app.getImageList() != null) {
			app.getImageList().clear();
			app.setImageList(null);
		}
		// Resets the shared counter so the next list opened starts from page 1.
		page = 1;
	}

	/**
	 * @Description 图片缩略图的点击事件
	 */
	@Override
	public void onItemClick(AdapterView arg0, View arg1, int position, long arg3) {

		Intent intent = new Intent();
		intent.setClass(this, NetWeiboPicDetailActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("weiboItem", weiboItem);
		// Sends the static page count along, so the detail screen knows how many pages were
		// loaded.
		intent.putExtra("page", NetImageListActivity.page);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// After finish(), the key still goes to super.onKeyDown, which also handles BACK.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs on every return to this screen, so loginColumnAccount runs each time. Only empty
		// strings trigger the built-in account, read from the weibo.user and weibo.password
		// settings; a null username or password is passed through as is.
		if (weiboManager.isNetworkAvailable()) {
			if("".equals(weiboItem.getUsername()) || "".equals(weiboItem.getPassword())){
				weiboManager.loginColumnAccount(System.getProperty("weibo.user", "account@mail.example"),
						System.getProperty("weibo.password", "YOUR_PASSWORD"));
			}else{
				weiboManager.loginColumnAccount(weiboItem.getUsername(),weiboItem.getPassword());
			}
		} else {
			dialogHelper.showToast(R.string.network_error);
			this.progressDialog.dismiss();
		}
	}

}
