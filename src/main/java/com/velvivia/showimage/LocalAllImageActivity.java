/*
 * Lists picture folders in a grid. onCreate shows a wait dialog and starts LocalImageLoadThread
 * with this activity; that thread and LocalAllImageMessageHandler can reach the package-visible
 * fields (allImages, adapter, gridView, progressDialog) to show the result. A tap passes the
 * folder's title and the isAdjunct flag on to ThumbnailPicListActivity. notifyMediaMounted is
 * package-visible, so the loader or handler can ask for a rescan.
 */
package com.velvivia.showimage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.velvivia.showimage.adapter.ImageListAdapter;
import com.velvivia.showimage.domain.ImageItem;

import java.util.ArrayList;

/**
 * All picture folders found through MediaStore, each with its first picture. A tap opens that
 * folder's pictures; in wallpaper-picker mode (isAdjunct) the choice is handed on from there.
 */
public class LocalAllImageActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
	Handler handler = new LocalAllImageMessageHandler(this);
	ProgressDialog progressDialog;
	ArrayList allImages = new ArrayList();
	View listLayout;
	ImageListAdapter adapter;
	GridView gridView;
	private boolean isAdjunct;

	/** 通知媒体库重新扫描SD卡 */
	final void notifyMediaMounted() {
		// The broadcast's data is a file: URI of the external storage root.
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
				Uri.parse("file://" + Environment.getExternalStorageDirectory())));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_list_view);
		isAdjunct = getIntent().getBooleanExtra("isAdjunct", false);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.all_image);
		findViewById(R.id.bt_return).setOnClickListener(this);
		listLayout = findViewById(R.id.fl_list_view);
		gridView = (GridView) findViewById(R.id.gv_image_list);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.wait));
		progressDialog.show();
		// Loading runs off the main thread, and the dialog is not dismissed in this class.
		new LocalImageLoadThread(this).start();
	}

	@Override
	public void onClick(View view) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ThumbnailPicListActivity.class);
		// The folder is identified only by its item's title, which ThumbnailPicListActivity
		// receives as dirName; allImages must be in the grid's order.
		intent.putExtra("dirName", ((ImageItem) allImages.get(position)).getTitle());
		intent.putExtra("isAdjunct", isAdjunct);
		startActivity(intent);
	}
}
