/*
 * Binds cartoon entries on the main page and opens them. bindItem tags the image with its download
 * URL and cache folder, starts the download through ImageDownloader, shows the name, and then
 * points a FileImageLoader at the entry's file on the SD card. onItemClick opens
 * JingpinImageActivity with the PicInfo and its storage folder. Long clicks do nothing.
 */
package com.velvivia.showimage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvivia.showimage.adapter.ImageActionListener;
import com.velvivia.showimage.domain.ImageTag;
import com.velvivia.showimage.domain.PicInfo;
import com.velvivia.showimage.loader.FileImageLoader;
import com.velvivia.showimage.cache.FileUtil2;
import com.velvivia.showimage.cache.ImageDownloader;

import java.net.URLEncoder;

final class MainPageCartoonListener implements ImageActionListener {
	private MainPageActivity activity;

	MainPageCartoonListener(MainPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(Object data) {
		Intent intent;
		Bundle bundle;
		// Null data is ignored. Any other data is cast to PicInfo.
		if (data != null) {
			intent = new Intent(activity, JingpinImageActivity.class);
			bundle = new Bundle();
			bundle.putSerializable("PicInfo", (PicInfo) data);
			// Dir is a relative path: /QCPicture/Cartoon/ followed by the entry name.
			bundle.putString("Dir", "/QCPicture/Cartoon/"
					+ ((PicInfo) data).getName());
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
	}

	@Override
	public final void onItemLongClick(Object data) {

	}

	@Override
	public final void bindItem(ImageView imageView, TextView textView, Object data) {
		PicInfo picInfo = null;
		if (data instanceof PicInfo)
			picInfo = (PicInfo) data;
		else
			picInfo = null;
		String cid = picInfo.getName();
		// Entries whose name is null or empty leave the views unbound.
		if (cid != null && !cid.equals("")) {
			// The URL is the resource base followed by the URL-encoded preview map value. The
			// one-argument URLEncoder.encode uses the platform default charset.
			String iUrl = picInfo.getResFileUrl() + URLEncoder.encode(picInfo.getPreviewMap());
			imageView.setTag(new ImageTag(iUrl, "0", "/QCPicture/Cartoon/.Cover"));
			ImageDownloader.getInstance().display(iUrl, imageView);
			ImageDownloader.getInstance().loadPendingImages();
			ViewParent vp = textView.getParent();
			// The label's parent may have been hidden, so binding always makes it visible.
			if (vp instanceof ViewGroup) {
				ViewGroup vParent = (ViewGroup) vp;
				vParent.setVisibility(View.VISIBLE);
			}
			// A name containing "[" is trimmed and then loses its first four characters, so "
			// [ab]Cats" shows as "Cats".
			if (cid.contains("["))
				textView.setText(cid.trim().substring(4));
			else
				textView.setText(cid);
			// The local file is the SD card root plus /QCPicture/Cartoon/ plus the untrimmed name.
			// For example, "Cats" becomes <sdcard>/QCPicture/Cartoon/Cats.
			String imgUrl = FileUtil2.getSdcardPath() + "/QCPicture/Cartoon" + "/"
					+ cid;
			FileImageLoader loader = new FileImageLoader(imageView);
			loader.load(imgUrl);
		}
	}

}
