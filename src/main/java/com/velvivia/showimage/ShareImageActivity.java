/*
 * Lets the user post an image to Sina Weibo with a short text. onCreate builds the views, a
 * one-row share list and a WeiboManager that is given shareHandler. onStart rereads the stored
 * token and secret and shows the image, either from a local path or, by URL, from the memory
 * cache; in the URL case it also PNG-encodes the bitmap into shareMedia. The share button and the
 * list row both call share(), which checks login and network, appends a rotating suffix to the
 * text and calls postStatus.
 */
package com.velvivia.showimage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import weibo.sdk.ImageMedia;

import com.velvivia.showimage.app.MyApplication;
import com.velvivia.showimage.cache.DialogHelper;
import com.velvivia.showimage.cache.ImageMemoryCache;
import com.velvivia.showimage.cache.WeiboManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareImageActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private Button closeButton;
	private Button shareButton;

	private String imagePath;
	private ListView shareListView;
	private Resources resources;
	private String[] shareTargets;
	private int[] shareIcons;
	/**
	 * Built only in onStart's URL branch from the cached bitmap; on the local-path branch it keeps
	 * its earlier value, null on a fresh instance.
	 */
	private ImageMedia shareMedia;
	private ImageView shareImageView;
	private String shareImagePath;
 
	String pendingText;

	private EditText contentEdit;

	// Shared by all instances so successive shares cycle through the status suffixes.
	private static int step = 0;

	private String accessToken;
	private String userId;
	String shareText;
	private String imageUrl;

	private ImageMemoryCache memoryCache;
	DialogHelper dialogHelper;
	private WeiboManager weiboManager;

	private Bitmap shareBitmap;
	private MyApplication app;
	ProgressDialog progressDialog;
	/**
	 * Suffix string ids that share() uses in turn, indexed by step.
	 */
	private int[] btnArray = new int[] { R.string.share_status_one,
			R.string.share_status_two, R.string.share_status_three,
			R.string.share_status_four, R.string.share_status_five,
			R.string.share_status_six };

	/**
	 * Passed to WeiboManager in onCreate.
	 */
	private Handler shareHandler = new ShareImageHandler(this);

	/**
	 * Asks the user to log in when no Weibo account is logged in.
	 */
	private void checkLogin() {
		// Only shows the dialog and returns; share() keeps running afterwards, which is why it
		// checks app.isSinaLogin() again before posting.
		if (!app.isSinaLogin()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.is_login);
			builder.setTitle(R.string.prompt);
			builder.setPositiveButton(R.string.ok,
					new ShareDialogClickListener(this));
			builder.setNegativeButton(R.string.cancel, new DismissDialogListener(this));
			builder.create().show();
		}
	}

	/**
	 * Shares the image with the entered text plus a rotating status suffix.
	 */
	private void share() {
		checkLogin();
		// Posting goes ahead only when the token and secret read in onStart are not empty strings.
		if (!"".equals(accessToken) && !"".equals(userId)) {
			if (weiboManager.isNetworkAvailable()) {
				Resources resources = getResources();
				progressDialog.setMessage(resources.getString(R.string.share_in));
				int i = 0;
				// step runs 0, 1, 2, 3, 4, 5 and back to 0: at step 5 the sixth suffix is used and
				// step is reset, so six shares in a row use each suffix once. Because step is
				// static, the cycle carries over between openings of this screen.
				switch (step) {
				case 0:
					step++;
					i = btnArray[0];
					break;
				case 1:
					step++;
					i = btnArray[1];
					break;
				case 2:
					step++;
					i = btnArray[2];
					break;
				case 3:
					step++;
					i = btnArray[3];
					break;
				case 4:
					step++;
					i = btnArray[4];
					break;
				case 5:
					step = 0;
					i = btnArray[5];
					break;
				}
				String shareContent = contentEdit.getText().toString().trim();
				// The suffix is added only if the trimmed text does not already contain it, is
				// under 100 characters, and is not exactly the share_picture string; a
				// 120-character text or the bare share_picture text is sent with no suffix.
				if (!shareContent.contains(resources.getString(i))
						&& shareContent.length() < 100
						&& !resources.getString(R.string.share_picture).equals(shareContent)) {
					shareContent += resources.getString(i);
				}
			 
				// Without a login nothing is posted and the login prompt is shown.
				if (app.isSinaLogin()) {
					if (!"".equals(shareContent)) {
						progressDialog.show();
						// Both the file path and the encoded media are passed: on the local-path
						// branch of onStart the path is set and shareMedia is not built, while on
						// the URL branch the path is null.
						weiboManager.postStatus(shareImagePath, shareContent,
								shareMedia);
					} else {
						dialogHelper.showToast(R.string.share_content);
					}
				} else {
					checkLogin();
				}
			} else {
				dialogHelper.showToast(R.string.network_error);
			}
		}
	}

	/**
	 * Opens the Weibo login screen.
	 */
	public final void startLoginWeibo() {
		Intent intent = new Intent(this, LoginWeiboActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_share:
			share();
			break;
		case R.id.bt_close:
			// Drops this activity's reference to the cached bitmap before closing.
			shareBitmap = null;
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_image_view);
		app = (MyApplication) getApplicationContext();
		// The token is not loaded here; onStart loads it on every start.
		weiboManager = new WeiboManager(getApplicationContext(), shareHandler);
		memoryCache = ImageMemoryCache.getInstance();
		dialogHelper = new DialogHelper(this);

		imagePath = getIntent().getStringExtra("imagePath");
		imageUrl = getIntent().getStringExtra("imageUrl");
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		shareImageView = (ImageView) findViewById(R.id.iv_share_image);
		contentEdit = (EditText) findViewById(R.id.et_content);

		shareListView = (ListView) findViewById(R.id.lv_share);

		closeButton = (Button) findViewById(R.id.bt_close);
		shareButton = (Button) findViewById(R.id.bt_share);
		resources = getResources();

		// One target is defined, so the list has a single row; each label is paired with the icon
		// at the same index.
		shareTargets = new String[] { resources
				.getString(R.string.share_sina_weibo) };
		shareIcons = new int[] { R.drawable.sina_share_logo };
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < shareTargets.length; i++) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("icon", shareIcons[i]);
			row.put("text", shareTargets[i]);
			rows.add(row);
		}
		// SimpleAdapter binds each row map's "icon" and "text" keys to the icon and text views of
		// the platform's activity_list_item layout.
		shareListView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.activity_list_item,
				new String[] { "icon", "text" }, new int[] { android.R.id.icon, android.R.id.text1 }));
		shareListView.setOnItemClickListener(this);

		closeButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);

	}
 

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		// Row 0 is the Sina Weibo row and runs the same share() as the share button.
		case 0:
			share();
			break;
		case 1:
			dialogHelper.showToast(R.string.wait);
			break;
		case 2:
			dialogHelper.showToast(R.string.wait);
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		shareImagePath = imagePath;
		// Token and secret are reread on every start, not only on creation, so share() sees
		// credentials saved since the activity was created.
		weiboManager.loadTokenFromPrefs();
		accessToken = weiboManager.getToken();
		userId = weiboManager.getSecret();
		if (imagePath != null) {

			// A local image comes from the memory cache if present, otherwise it is decoded from
			// the file; the decoded bitmap is not added to the cache.
			Bitmap shareLocalBitmap = memoryCache.get(imagePath);
			System.out.println("bitmap:"+shareLocalBitmap);
			if (shareLocalBitmap == null) {
				shareLocalBitmap = BitmapFactory.decodeFile(imagePath);
			}
			shareImageView.setImageBitmap(shareLocalBitmap);
		} else {
			// For a URL only the memory cache is tried; a miss leaves the view empty and
			// shareMedia unset.
			shareBitmap = memoryCache.get(imageUrl);
			shareImageView.setImageBitmap(shareBitmap);

			if (shareBitmap != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value 100 has no effect; the bytes are handed to
				// ImageMedia.
				shareBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				byte[] bitmapByte = baos.toByteArray();

				try {
					shareMedia = new ImageMedia(bitmapByte);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

}
