/*
 * Shows the images of one folder in a grid: the folder is entry "position" of the intent's
 * "pathList", and "dirName" is its title. onStart starts a DirectoryLoadTask that fills the grid
 * adapter in the background. It also collects the folder's files into fileList and stores them in
 * the application object, where DetailPhotoActivity reads them. A click opens the file in an
 * outside viewer when "isAdjunct" is set; otherwise it opens DetailPhotoActivity at that position.
 * onDestroy evicts the list's bitmaps from the memory cache and clears the shared list.
 */
package com.velvivia.showimage;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.velvivia.showimage.adapter.ImageAdapter;
import com.velvivia.showimage.app.MyApplication;
import com.velvivia.showimage.loader.DirectoryLoadTask;
import com.velvivia.showimage.cache.DialogHelper;
import com.velvivia.showimage.cache.FileUtil2;
import com.velvivia.showimage.cache.ImageMemoryCache;

import java.io.File;
import java.util.ArrayList;

/**
 * 文件的展示,包括本地文件夹类别的文件展开
 */
public class ImageListActivity extends Activity implements
        AdapterView.OnItemClickListener, View.OnClickListener {
    private String dirPath;
    private String dirName;
    private int position;
    /**
     * Folder paths from the intent; onCreate reads its entry at position, so the extra must be
     * present.
     */
    private ArrayList pathList;

    private GridView imageGrid;
    private ImageAdapter gridAdapter;

    private Button returnButton;
    private TextView titleView;
    private FrameLayout listContainer;
    /**
     * When true, clicks hand the file to any ACTION_VIEW handler instead of the built-in viewer.
     */
    private boolean isAdjunct;

    /**
     * Click lookups and the shared photo list both use this list; it is passed into collectFiles
     * and replaced by that method's result.
     */
    private ArrayList fileList;
    private MyApplication app;
    private DirectoryLoadTask loadTask;

    private DialogHelper dialogHelper;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bt_return: {
            finish();
            
            break;
        }
        }
    }

    /**
     * 横竖屏切换时调整网格的列数
     * 
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape uses 4 columns and portrait uses 3; any other orientation keeps the current
        // count.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            imageGrid.setNumColumns(4);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            imageGrid.setNumColumns(3);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.image_list_view);

        fileList = new ArrayList();
        app = (MyApplication) this.getApplicationContext();
        
        this.dialogHelper = new DialogHelper(this);
        listContainer = (FrameLayout) findViewById(R.id.fl_list_view);
        imageGrid = (GridView) findViewById(R.id.gv_image_list);
        titleView = (TextView) findViewById(R.id.tv_title);
        returnButton = (Button) findViewById(R.id.bt_return);

        returnButton.setOnClickListener(this);

        // The empty-folder background is shown until onStart finds files.
        listContainer.setBackgroundResource(R.drawable.null_file_bg);
        if (!FileUtil2.isSdcardMounted()) {// 检查SD卡是否存在
            listContainer.setBackgroundResource(R.drawable.null_file_bg);
        }

        titleView.setVisibility(View.VISIBLE);
        returnButton.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        dirName = intent.getStringExtra("dirName");
        position = intent.getIntExtra("position", 0);
        pathList = intent.getStringArrayListExtra("pathList");
        isAdjunct = intent.getBooleanExtra("isAdjunct", false);
        // The folder to show; with no "position" extra, the first entry is used.
        dirPath = (String) pathList.get(position);
        titleView.setText(dirName);

        // Created once here and reused across onStart calls, so the grid keeps the same adapter.
        gridAdapter = new ImageAdapter(this, getWindowManager());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bitmaps are evicted before the list is cleared, because the same list is what the
        // cache removal is given.
        if (app.getPhotoPaths() != null && app.getPhotoPaths().size() != 0) {
            ImageMemoryCache.getInstance().removeBitmapsAsync(fileList);
        }
        if (app.getPhotoPaths() != null) {
            this.app.getPhotoPaths().clear();
            this.app.setPhotoPaths(null);
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
            long arg3) {
        // The clicked grid position is used as an index into fileList.
        String photoPath = (String) fileList.get(position);
        if (isAdjunct) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.fromFile(new File(photoPath)));
            startActivity(intent);
        } else {
            // File.length() is 0 for both empty and missing files, so either case shows the
            // invalid-file toast.
            if (new File(photoPath).length() != 0) { 
              Intent detailIntent = new Intent();
              detailIntent.setClass(this, DetailPhotoActivity.class);
              // Only the index is passed; with no "isLocal" extra, DetailPhotoActivity reads the
              // paths stored in the application object in onStart.
              detailIntent.putExtra("position", position);
                startActivity(detailIntent);

            } else {
                this.dialogHelper.showToast(R.string.invalid_file);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        
        String path = this.dirPath;
  
        Log.i("ImageListActivity", "listFile()");
        Log.d("ImageListActivity", "path:" + path);
        String sdcardState = Environment.getExternalStorageState();
        Log.d("ImageListActivity", "status of sdcard:" + sdcardState);
        // The grid's adapter is filled by DirectoryLoadTask, and a task from an earlier start stops
        // adding to it. fileList, used for clicks and the shared list, is collected separately below.
        if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
            // A task left from an earlier start is cancelled before a new one is created, so two
            // tasks never fill the adapter at once.
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            loadTask = new DirectoryLoadTask(this, gridAdapter);
            loadTask.execute(new String[] { path });
        }
        if (FileUtil2.isSdcardMounted()) {
            // Runs on the main thread, in parallel with the task, and builds the list used for
            // clicks and for the application object.
            fileList = FileUtil2.collectFiles(new File(this.dirPath), fileList);
            if (fileList != null && fileList.size() != 0) {
                this.app.setPhotoPaths(fileList);
                // Clearing the background resource removes the empty-folder image once files are
                // found.
                listContainer.setBackgroundResource(0);
            } else {
                listContainer.setBackgroundResource(R.drawable.null_file_bg);
            }
        } else {
            listContainer.setBackgroundResource(R.drawable.null_file_bg);
        }
        // The same adapter is set again on each start, and this activity becomes the click
        // listener.
        imageGrid.setAdapter(this.gridAdapter);
        imageGrid.setOnItemClickListener(ImageListActivity.this);
    }

}
