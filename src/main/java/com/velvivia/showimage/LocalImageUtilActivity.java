/*
 * Browses SD-card folders level by level. DirectoryLoadThread loads currentFile under a title, and
 * with LocalImageHandler it reaches the package-visible imagePaths, adapters and dirStack. onClick
 * treats dirStack as one ImageGroup per visited level, its top being the level on screen. A folder
 * tap starts a new load; a picture tap hands the list to MyApplication and opens
 * DetailPhotoActivity; the return button and the back key pop one level.
 */
package com.velvivia.showimage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.velvivia.showimage.adapter.DirListAdapter;
import com.velvivia.showimage.adapter.PathImageAdapter;
import com.velvivia.showimage.app.MyApplication;
import com.velvivia.showimage.cache.FileUtil2;
import com.velvivia.showimage.domain.ImageGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Stack;

/**
 * Browses one folder of the SD card (extra dirPath, relative to its root): its picture folders
 * first, then the pictures of a folder. A picture opens the viewer; back goes up a level.
 */
public class LocalImageUtilActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
	MyApplication app;
	File currentFile;
	Handler handler = new LocalImageHandler(this);
	ArrayList imagePaths;
	String title;
	View listLayout;
	ImageGroup currentEntry;
	ImageGroup rootEntry;
	Stack dirStack = new Stack();
	PathImageAdapter imageAdapter;
	DirListAdapter listAdapter;
	GridView gridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_list_view);
		app = (MyApplication) getApplication();
		title = getIntent().getStringExtra("name");
		((TextView) findViewById(R.id.tv_title)).setText(title);
		findViewById(R.id.bt_return).setOnClickListener(this);
		listLayout = findViewById(R.id.fl_list_view);
		gridView = (GridView) findViewById(R.id.gv_image_list);
		gridView.setOnItemClickListener(this);
		currentFile = new File(FileUtil2.getSdcardPath() + getIntent().getStringExtra("dirPath"));
		new DirectoryLoadThread(this, title).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		File file = new File((String) imagePaths.get(position));
		// imagePaths can mix folders and pictures; a folder becomes currentFile and is loaded in
		// the background.
		if (file.isDirectory()) {
			currentFile = file;
			new DirectoryLoadThread(this, file.getName()).start();
		} else {
			// A copy of the current list goes to the application, and DetailPhotoActivity is given
			// the tapped position in it.
			app.setPhotoPaths(new ArrayList<String>(imagePaths));
			startActivity(new Intent(this, DetailPhotoActivity.class).putExtra("position", position));
		}
	}

	/** 返回上一级文件夹，已在最上一级时关闭 */
	@Override
	public void onClick(View view) {
		// More than one entry means a parent level exists; with only one left the top level is on
		// screen, so the activity closes.
		if (dirStack.size() > 1) {
			dirStack.pop();
			ImageGroup parent = (ImageGroup) dirStack.peek();
			imagePaths = parent.getImages();
			// The parent folder is taken from the first path of the restored list, so a level on
			// the stack must not be empty.
			currentFile = new File((String) imagePaths.get(0)).getParentFile();
			((TextView) findViewById(R.id.tv_title)).setText(parent.getName());
			// The first entry picks the adapter: a folder gets DirListAdapter, a picture
			// PathImageAdapter.
			gridView.setAdapter(new File((String) imagePaths.get(0)).isDirectory()
					? new DirListAdapter(this, imagePaths) : new PathImageAdapter(this, imagePaths));
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes up one level like the return button instead of closing at once; onClick
		// ignores its view, so null is passed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onClick(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
