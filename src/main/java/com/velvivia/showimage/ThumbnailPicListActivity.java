/*
 * Shows a grid of the images in one media-store folder, named by the "dirName" extra, which also
 * becomes the title. onCreate and onStart both ask the media scanner to rescan external storage.
 * onCreate hands ThumbnailLoadRunnable to TaskExecutor, and queryImagePaths returns the folder's
 * non-empty image paths. A tap either opens DetailPhotoActivity at the tapped position or, when
 * the screen was started with "isAdjunct", sends the file out as a VIEW intent. onDestroy clears
 * the photo path list held by MyApplication.
 */
package com.velvivia.showimage;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvivia.showimage.adapter.PathImageAdapter;
import com.velvivia.showimage.app.MyApplication;
import com.velvivia.showimage.cache.FileUtil2;
import com.velvivia.showimage.cache.TaskExecutor;

import java.io.File;
import java.util.ArrayList;

public class ThumbnailPicListActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView titleView;
	private Button returnButton;
	LinearLayout recentScanLayout;
	FrameLayout listContainer;
	GridView gridView;
	PathImageAdapter gridAdapter;
	/**
	 * Read by onItemClick and onStart; while it is null, onStart does not set the empty-folder
	 * background.
	 */
	ArrayList photoPaths;
	String dirName;
	Handler handler = new ThumbnailHandler(this);
	private Resources resources;
	MyApplication app;
	private boolean fromAdjunct;
	private TaskExecutor taskExecutor;

	/**
	 * Asks the media scanner to scan external storage so the media store picks up new files. It is
	 * sent from both onCreate and onStart.
	 */
	private void scanSdCard() {
		Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.parse("file://" + Environment.getExternalStorageDirectory()));
		sendBroadcast(scanIntent);

	}

	/**
	 * Collects the non-empty images of the activity's media bucket.
	 */
	static ArrayList queryImagePaths(ThumbnailPicListActivity activity) {
		ArrayList list = new ArrayList();
		String[] projection = { "_id", "_data" };
		Cursor cursor = activity.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
				"bucket_display_name = ?", new String[] { activity.dirName },
				null);
		while (cursor.moveToNext()) {
			String path = cursor.getString(1);
			if (new File(path).length() > 0L) {
				list.add(path);
			}
		}
		cursor.close();
		return list;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.bt_return:
			finish();
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Four columns in landscape and three in portrait; any other orientation value leaves the
		// current count unchanged.
		int orientation = newConfig.orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) { // 水平
			gridView.setNumColumns(4);
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) { // 垂直
			gridView.setNumColumns(3);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_list_view);
		scanSdCard();

		app = (MyApplication) getApplicationContext();
		resources = getResources();
		taskExecutor=MyApplication.getTaskExecutor();
		recentScanLayout = (LinearLayout) findViewById(R.id.ll_recentscan);
		listContainer = (FrameLayout) findViewById(R.id.fl_list_view);
		gridView = (GridView) findViewById(R.id.gv_image_list);
		titleView = (TextView) findViewById(R.id.tv_title);
		returnButton = (Button) findViewById(R.id.bt_return);

		gridView.setOnItemClickListener(this);
		titleView.setVisibility(View.VISIBLE);
		returnButton.setVisibility(View.VISIBLE);
		returnButton.setOnClickListener(this);
		Intent intent = getIntent();
		fromAdjunct = intent.getBooleanExtra("isAdjunct", false);
		dirName = intent.getStringExtra("dirName");
		titleView.setText(dirName);
		// Loading the paths is handed to TaskExecutor rather than done inline.
		TaskExecutor.execute(new ThumbnailLoadRunnable(this));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears and drops the path list shared through MyApplication, so it does not outlive this
		// screen.
		if(app.getPhotoPaths()!=null){
		   app.getPhotoPaths().clear();
		   app.setPhotoPaths(null); 
		}
		
	}

	@Override
	public void onItemClick(AdapterView parent, final View view, int position,
			long id) {
 
		final String filePath = (String) photoPaths.get(position);
		// In adjunct mode the file is sent out as a VIEW intent with a file URI, so any app that
		// handles that intent can open it.
		if (fromAdjunct) {
			Intent setIntent = new Intent(Intent.ACTION_VIEW);
			setIntent.setData(Uri.fromFile(new File(filePath)));
			startActivity(setIntent);
		} else {
 
			long fileSize = new File(filePath).length();
		 

			if (fileSize != 0L) {
				Intent intent = new Intent();
				intent.setClass(this, DetailPhotoActivity.class);
				// Only the position is passed, with request code 2; this intent carries no path
				// list.
				intent.putExtra("position", position);
				startActivityForResult(intent, 2);
			} else {
				Toast.makeText(this, R.string.invalid_file, Toast.LENGTH_SHORT)
						.show();
			}

		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		scanSdCard();
		if (FileUtil2.isSdcardMounted()) {
			// The empty background is set when the card is not mounted, or when the path list
			// exists but is empty; a null list leaves the background unchanged.
			if (this.photoPaths != null && photoPaths.size() == 0) {
			 
				this.listContainer.setBackgroundResource(R.drawable.null_file_bg);
			}
		} else {
			listContainer.setBackgroundResource(R.drawable.null_file_bg);
		}
		// Refreshes the grid each time the screen becomes visible again.
		if (gridAdapter != null) {
			gridAdapter.notifyDataSetChanged();
		}

	}
}
