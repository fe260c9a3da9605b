/*
 * Lists the albums of the cartoon passed as the PicInfo extra. requestPage sends request 3 for one
 * page through AppConfig with this activity's JingpinHandler, and JingpinAutoLoadListener is set
 * as the grid's callback. A tap stores the position in the application's BrowseState, adds a
 * recent-view record and opens NetPrettyPictureGroupActivity with the album's ids and the
 * cartoon's folder.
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
import android.widget.TextView;

import com.velvivia.showimage.adapter.PageRequest;
import com.velvivia.showimage.app.MyApplication;
import com.velvivia.showimage.cache.AppConfig;
import com.velvivia.showimage.cache.DialogHelper;
import com.velvivia.showimage.domain.BrowseState;
import com.velvivia.showimage.domain.FileItem;
import com.velvivia.showimage.domain.PicInfo;
import com.velvivia.showimage.domain.RecentViewedRecord;
import com.velvivia.showimage.view.LazyLoadeGridView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The albums of one cartoon (request 3, 21 a page). A tap opens the album's pictures and records
 * it as a recently viewed cartoon.
 */
public class JingpinImageActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * The albums in grid order; onItemClick reads them by position, so the list must hold the
	 * loaded albums before the grid can be tapped.
	 */
	ArrayList picInfoList;
	AppConfig appConfig;
	BrowseState browseState;
	PageRequest adapter;
	LazyLoadeGridView gridView;
	String dirPath;
	ProgressDialog progressDialog;
	View loadingBar;
	DialogHelper dialogHelper;
	private PicInfo picInfo;
	private Handler handler = new JingpinHandler(this);

	/** 请求指定页的专辑 */
	final void requestPage(int page) {
		loadingBar.setVisibility(View.VISIBLE);
		// The handler is passed on every request, so the reply for this page can reach
		// JingpinHandler.
		appConfig = AppConfig.getInstance(this, handler);
		HashMap params = new HashMap();
		// pId is the cartoon's id. Pages are numbered from 1, since onCreate asks for page 1
		// first.
		params.put("pId", picInfo.getId());
		params.put("page", String.valueOf(page));
		appConfig.request(3, params, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dir_list_view);
		picInfo = (PicInfo) getIntent().getSerializableExtra("PicInfo");
		dirPath = getIntent().getStringExtra("Dir");
		browseState = ((MyApplication) getApplication()).getBrowseState();
		dialogHelper = new DialogHelper(this);
		((TextView) findViewById(R.id.tv_title)).setText(picInfo.getName());
		Button returnButton = (Button) findViewById(R.id.bt_return);
		returnButton.setOnClickListener(this);
		loadingBar = findViewById(R.id.loadingBar);
		gridView = (LazyLoadeGridView) findViewById(R.id.gv_image_list);
		gridView.setOnItemClickListener(this);
		gridView.setCallBack(new JingpinAutoLoadListener(this));
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.uploading));
		progressDialog.setOnCancelListener(new JingpinCancelListener(this));
		// Without a network no request is sent and the grid stays empty; the progress dialog is
		// shown only when a request goes out.
		if (AppConfig.isNetworkAvailable()) {
			progressDialog.show();
			requestPage(1);
		} else {
			dialogHelper.showToast(R.string.network_error);
		}
	}

	@Override
	public void onClick(View view) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped position is stored in the application-wide BrowseState.
		browseState.setIndex(position);
		FileItem album = (FileItem) picInfoList.get(position);
		Bundle bundle = new Bundle();
		// The FileItem fields are reused: label carries pId and url carries subId.
		bundle.putString("pId", album.getLabel());
		bundle.putString("subId", album.getUrl());
		bundle.putString("name", album.getName());
		bundle.putString("cartoonName", picInfo.getName());
		bundle.putString("path", dirPath);
		try {
			// The same ids are saved as a CARTOONPIC_VIEW_RECORD. A JSON error only skips the
			// record, and the album still opens.
			JSONObject record = new JSONObject();
			record.put("name", album.getName());
			record.put("pId", album.getLabel());
			record.put("subId", album.getUrl());
			record.put("dir", dirPath);
			MyApplication.addRecentRecord(new RecentViewedRecord("CARTOONPIC_VIEW_RECORD", record.toString()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// All the values travel in one Bundle under the extra bundle.
		startActivity(new Intent(this, NetPrettyPictureGroupActivity.class).putExtra("bundle", bundle));
	}
}
