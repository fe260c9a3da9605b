/*
 * Shows the pictures of one pId in a grid, fetching each page through ServerApi by way of
 * loadTask, which is handed to TaskExecutor. The first onStart finds items null and calls
 * loadPage. Later onStarts rebuild the grid from the shared BrowseState instead. Tapping a picture
 * stores its position in BrowseState and opens NetDetailPhotoActivity.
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
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvivia.showimage.app.MyApplication;
import com.velvivia.showimage.adapter.ThumbnailAdapter;
import com.velvivia.showimage.cache.AppConfig;
import com.velvivia.showimage.cache.ImageDownloader;
import com.velvivia.showimage.cache.LoadMoreCallback;
import com.velvivia.showimage.cache.ServerApi;
import com.velvivia.showimage.cache.TaskExecutor;
import com.velvivia.showimage.domain.BrowseState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class NetPrettyPictureItemActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Button backButton;
	private TextView titleText;
	GridView gridView;
	RelativeLayout loadingLayout;

	ThumbnailAdapter adapter;
	String pId;
	private String name;
	private String path;
	private String keyword;
	/**
	 * path plus "/" plus name. It stays null when there is no path extra.
	 */
	String fullPath = null;
	ProgressDialog progressDialog;
	ServerApi serverApi;
	BrowseState browseState;
	ArrayList items;
	/**
	 * Page 1 loads under a modal progress dialog, and any later page shows only the footer loading
	 * bar.
	 */
	int page = 1;

	Handler handler = new NetPrettyPictureMessageHandler(this);
	
	LoadMoreCallback autoLoadListener = new NetPrettyPictureScrollListener(this);
	
	private TaskExecutor taskExecutor;

	private Runnable loadTask = new NetPrettyPictureLoadRunnable(this);

	ArrayList itemList;

	/**
	 * With no network, any open dialog is closed and no task is queued.
	 */
	final void loadPage() {
		if (AppConfig.isNetworkAvailable()) {
			if (this.page == 1) {
				progressDialog = new ProgressDialog(NetPrettyPictureItemActivity.this);
				String progressInfo = getResources().getString(R.string.uploading);
				progressDialog.setMessage(progressInfo);
				progressDialog.show();
			} else {
				this.loadingLayout.setVisibility(View.VISIBLE);
			}
			// loadTask is handed to the static TaskExecutor.execute rather than to the
			// taskExecutor field.
			TaskExecutor.execute(this.loadTask);
		} else {
			if (this.progressDialog != null && this.progressDialog.isShowing()) {
				this.progressDialog.dismiss();
			}
		}

	}

	/**
	 * 请求并解析指定页的数据
	 */
	static List fetchPage(NetPrettyPictureItemActivity activity, int page) throws JSONException {
		// Returns only after postRequest has returned the response string. A JSONException from
		// parsing is thrown on to the caller.
		HashMap params = new HashMap<>();
		params.put("pId", activity.pId);
		params.put("page", "" + page);
		// Sent with request code 14, and the reply is parsed with code 16.
		String json = ServerApi.postRequest(14, params);
		return activity.serverApi.parseResults(json, 16);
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

		Intent intent = this.getIntent();		
		this.pId = intent.getStringExtra("pId");
		this.name = intent.getStringExtra("name");

		this.path = intent.getStringExtra("path");
		this.keyword = intent.getStringExtra("keywordStr");

		// fullPath is built only when a path extra was given.
		if(path != null) {
			this.fullPath = this.path+"/"+this.name;
		}

		this.gridView = (GridView)this.findViewById(R.id.gv_image_list);
		this.titleText = (TextView) this.findViewById(R.id.tv_title);
		this.backButton = (Button) this.findViewById(R.id.bt_return);
		this.loadingLayout = (RelativeLayout)findViewById(R.id.loadingBar);

		titleText.setText(name);
		backButton.setVisibility(View.VISIBLE);
		this.backButton.setOnClickListener(this);
		this.gridView.setOnItemClickListener(this);
		this.serverApi = new ServerApi(this);
		this.taskExecutor = MyApplication.getTaskExecutor();
		MyApplication app =(MyApplication)this.getApplication();
		this.browseState = app.getBrowseState();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.adapter != null) {
			this.adapter.startLoading();
		}
	}

	@Override
	public void onItemClick(AdapterView arg0, View arg1, int position, long arg3) {
		// NetDetailPhotoActivity reads this back as its starting image.
		this.browseState.setTotal(position);
		Intent intent = new Intent(this, NetDetailPhotoActivity.class);
		intent.putExtra("keywordStr", keyword);
		// Unlike the group screen, this passes the base path without the name appended.
		intent.putExtra("directoryStr", path);
		intent.putExtra("titleStr", name);
		this.startActivity(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();		
		if (adapter != null) {         
			// resetFlags runs only once an adapter exists, that is, when returning to the screen.
			ImageDownloader.resetFlags();
		}
		if (this.items == null) {
			this.loadPage();
		} else {
			// Items come from BrowseState, which the detail screen may have refilled.
			items = this.browseState.getPaths();
			adapter.setItems(items);
			adapter.notifyDataSetChanged();		
			if (browseState != null && browseState.getCurrentName() != null) {
			this.titleText.setText(browseState.getCurrentName());
			}
			// The adapter is set on the grid again after its items change.
			this.gridView.setAdapter(adapter);
		}
	}
}
