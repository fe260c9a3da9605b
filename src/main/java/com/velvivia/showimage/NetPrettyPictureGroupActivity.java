/*
 * Lists the picture groups of one pId/subId pair in a lazy-loading grid. onCreate reads the ids, a
 * name and a base path from the "bundle" extra and sends the first request through the AppConfig
 * singleton. loadPage sends later pages, and the Handler receives the results. Tapping a group
 * stores its position in the shared BrowseState and opens NetDetailPhotoActivity on the directory
 * path.
 */
package com.velvivia.showimage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvivia.showimage.app.MyApplication;
import com.velvivia.showimage.adapter.ThumbnailAdapter;
import com.velvivia.showimage.cache.AppConfig;
import com.velvivia.showimage.cache.DialogHelper;
import com.velvivia.showimage.cache.ImageDownloader;
import com.velvivia.showimage.domain.BrowseState;
import com.velvivia.showimage.view.LazyLoadeGridView;
import com.velvivia.showimage.view.LazyLoadeGridView.AutoLoadCallBack;

import java.util.ArrayList;
import java.util.HashMap;

public class NetPrettyPictureGroupActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private String name;
	private Button backButton;
	private TextView titleText;

	/**
	 * Items shown by the adapter. On return, onStart replaces them with browseState.getPaths().
	 */
	ArrayList groups;
	LazyLoadeGridView gridView;
	
	String pId;
	String subId;
	String path;
	private String cartoonName;
	
	RelativeLayout loadingLayout;
	ProgressDialog progressDialog;
	
	ThumbnailAdapter adapter;
	DialogHelper dialogHelper;
	AppConfig appConfig;
	BrowseState browseState;
	private MyApplication app;
	
	private Handler handler = new PrettyPictureGroupHandler(this);
	
	/**
	 * Registered with the grid in onCreate, so scrolling can trigger the next page.
	 */
	private AutoLoadCallBack autoLoadCallback = new PrettyPictureGroupLoadCallBack(this);

	/**
	 * 显示加载条并请求指定页的数据
	 */
	static void loadPage(NetPrettyPictureGroupActivity activity, int page) {
		// Shows the footer loading bar, then binds the AppConfig singleton to this activity's
		// handler again before sending the request.
		activity.loadingLayout.setVisibility(View.VISIBLE);
		activity.appConfig = AppConfig.getInstance(activity, activity.handler);
		HashMap params = new HashMap<>();
		params.put("pId", activity.pId);
		params.put("subId", activity.subId);
		// Only paged requests carry a page parameter. The first request in onCreate sends pId and
		// subId alone.
		params.put("page", "" + page);
		activity.appConfig.request(16, params, 0);
	}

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
		this.setContentView(R.layout.net_image_list_view);
		Bundle bundle = this.getIntent().getBundleExtra("bundle");
		this.pId = bundle.getString("pId");
		this.subId = bundle.getString("subId");
		this.name = bundle.getString("name");
		this.cartoonName = bundle.getString("cartoonName");
		this.path = bundle.getString("path");
		// The group name is appended, so directoryStr for the detail screen is base path/name.
		// That screen checks it for /QCPicture/Cartoon.
		this.path += "/" + this.name;
		this.gridView = (LazyLoadeGridView)this.findViewById(R.id.gv_image_list);
		this.gridView.setOnItemClickListener(this);
		this.gridView.setCallBack(autoLoadCallback);
		this.titleText = (TextView) this.findViewById(R.id.tv_title);
		this.backButton = (Button) this.findViewById(R.id.bt_return);
		backButton.setVisibility(View.VISIBLE);
		this.backButton.setOnClickListener(this);

		this.titleText.setText(name);
		this.loadingLayout = (RelativeLayout)findViewById(R.id.loadingBar);
		this.appConfig = AppConfig.getInstance(this, handler);
		this.dialogHelper = new DialogHelper(this);
		this.app = (MyApplication)this.getApplication();
		this.browseState = app.getBrowseState();
		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.setIndeterminate(false);
		this.progressDialog.setCancelable(true);
		// The dialog can be cancelled, and PrettyPictureGroupCancelListener handles the cancel.
		this.progressDialog.setOnCancelListener(new PrettyPictureGroupCancelListener(this));
		String progressInfo = getResources().getString(
				R.string.uploading);
		this.progressDialog.setMessage(progressInfo);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
		// With no network, the dialog is closed and no request is sent.
		if (AppConfig.isNetworkAvailable()) {
			HashMap params = new HashMap<>();
			params.put("pId", this.pId);
			params.put("subId", this.subId);
			appConfig.request(16, params, 0);
		} else {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}
	
	@Override
	protected void onDestroy() {		
		super.onDestroy();				
		// Groups are cleared and dropped only when an adapter was created.
		if (this.adapter != null) {
			this.adapter.startLoading();
			if (this.groups != null) {
				this.groups.clear();
				this.groups = null;
			}
			this.adapter = null;
		}
	}

	@Override
	public void onItemClick(AdapterView arg0, View arg1, int position, long id) {
		// NetDetailPhotoActivity reads this back with getTotal() as its starting image.
		this.browseState.setTotal(position);
		Intent intent = new Intent(this, NetDetailPhotoActivity.class);
		intent.putExtra("directoryStr", this.path);	
		intent.putExtra("titleStr", this.cartoonName);
		this.startActivity(intent);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// This runs only when returning with a grid already filled. The first onStart finds groups
		// null and does nothing.
		if (groups != null && groups.size() != 0) {
			if (adapter != null) {
				// The list is taken from BrowseState, which NetDetailPhotoActivity.replaceImages
				// may have refilled while it was open, and the title is taken from its current
				// name.
				groups = browseState.getPaths();
		        adapter.setItems(this.groups);
		        ImageDownloader.resetFlags();
		        adapter.notifyDataSetChanged();
		        this.titleText.setText(this.browseState.getCurrentName());
			}
		}
	}
}
