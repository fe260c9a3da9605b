/*
 * Opens the image at the intent's "photoPath" in an image view with edit buttons. Of the buttons,
 * only change_photo and return react: the first swaps the visible title bar and the second closes
 * the screen.
 */
package com.velvivia.showimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class EditPhotoActivity extends Activity implements View.OnClickListener {
	/**
	 * 这是显示编辑图片的功能的类
	 */

	private ImageView photoView;
	private Button changePhotoButton;
	private Button settingToButton;
	private Button otherSaveButton;
	private Button clipPhotoButton;
	private Button returnButton;

	/**
	 * Two title bars that change_photo swaps, showing changePhotoTitle and hiding editTitle;
	 * nothing in this class switches them back.
	 */
	private RelativeLayout changePhotoTitle;
	private RelativeLayout editTitle;

	/**
	 * 初始化界面控件,并设置控件监听
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The title bar is hidden, but unlike the other screens the status bar stays.
		setContentView(R.layout.edit_photo);

		changePhotoButton = (Button) findViewById(R.id.change_photo);
		clipPhotoButton = (Button) findViewById(R.id.clip_photo);
		settingToButton = (Button) findViewById(R.id.setting_to);
		otherSaveButton = (Button) findViewById(R.id.other_save);

		photoView = (ImageView) findViewById(R.id.iv_photo);
		returnButton = (Button) findViewById(R.id.bt_return);

		changePhotoTitle = (RelativeLayout) findViewById(R.id.change_photo_title);
		editTitle = (RelativeLayout) findViewById(R.id.edit_title);

		changePhotoButton.setOnClickListener(this);
		clipPhotoButton.setOnClickListener(this);
		settingToButton.setOnClickListener(this);
		otherSaveButton.setOnClickListener(this);

		returnButton.setOnClickListener(this);

		Intent intent = getIntent();
		String photoPath = intent.getStringExtra("photoPath");
		// Decodes the file at full size; BitmapFactory returns null when the path cannot be
		// decoded, and the view then shows no image.
		Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
		photoView.setImageBitmap(bitmap);
	}

	/**
	 * 各个控件功能的实现
	 * 
	 * @param v 被点击的控件
	 */
	@Override
	public void onClick(View v) {
		// Clicks from clip_photo, setting_to and other_save match no case and do nothing.
		switch (v.getId()) {

		case R.id.change_photo:

			changePhotoTitle.setVisibility(View.VISIBLE);
			editTitle.setVisibility(View.GONE);
			break;

		case R.id.bt_return:
			finish();

		}
	}
}
