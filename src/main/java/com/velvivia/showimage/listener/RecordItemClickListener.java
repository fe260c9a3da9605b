/*
 * Opens the viewer that matches a recently viewed record when its list row is tapped. Each record
 * holds a type string and a URI string whose format depends on the type: a JSON object for the two
 * picture types, a file path for local images, and delimited text for the weibo type. Each branch
 * rebuilds the extras its target activity reads and starts that activity from the stored context.
 */
package com.velvivia.showimage.listener;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.velvivia.showimage.LocalImageUtilActivity;
import com.velvivia.showimage.cache.FileUtil2;
import com.velvivia.showimage.NetImageListActivity;
import com.velvivia.showimage.NetPrettyPictureGroupActivity;
import com.velvivia.showimage.NetPrettyPictureItemActivity;
import com.velvivia.showimage.domain.RecentViewedRecord;
import com.velvivia.showimage.domain.WeiboItem;

import org.json.JSONException;
import org.json.JSONObject;

public final class RecordItemClickListener implements AdapterView.OnItemClickListener {
	
	private Context	context;
	
	public RecordItemClickListener (Context context) {
		this.context = context;
	}

	public final void onItemClick(AdapterView adapterview, View view, int position,
			long row) {
		RecentViewedRecord recentViewedRecord = (RecentViewedRecord) adapterview.getItemAtPosition(position);
		if (recentViewedRecord != null) {
			String type = recentViewedRecord.getViewedType();
			String str;
			//最近查看清单列表项
			if (type.equals("PRETTYPIC_VIEW_RECORD")) {	//美女图片大图
				str = recentViewedRecord.getUri();
				// A missing key makes getString throw before startActivity is reached, so a bad
				// record only prints a stack trace and opens nothing.
				try {
					JSONObject jsonObject = new JSONObject(str);
					Intent intent = new Intent(context,NetPrettyPictureItemActivity.class);
					intent.putExtra("pId", jsonObject.getString("pId"));
					intent.putExtra("name",jsonObject.getString("name"));
					intent.putExtra("path", jsonObject.getString("dir"));
					context.startActivity(intent);
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
			}
			if (type.equals("CARTOONPIC_VIEW_RECORD")) {	//动漫图片大图
				str = recentViewedRecord.getUri();
				try {
					JSONObject jsonObject = new JSONObject(str);
					Intent intent = new Intent(context,NetPrettyPictureGroupActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("name",jsonObject.getString("name"));
					bundle.putString("pId", jsonObject.getString("pId"));
					bundle.putString("subId", jsonObject.getString("subId"));
					bundle.putString("path", jsonObject.getString("dir"));
					intent.putExtra("bundle",bundle);
					context.startActivity(intent);
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
			}
			if (type.equals("LOCAL_ALL_VIEW_RECORD")) {	//本地图片大图
				str = recentViewedRecord.getUri();
				// The SD card root is dropped, and the rest is used as the path. The text after its
				// last "/" becomes the name.
				String dir = str.substring(FileUtil2.getSdcardPath().length(), str.length());
				// Example: with an SD root of "/mnt/sdcard" and a URI of "/mnt/sdcard/DCIM/a.jpg",
				// dir is "/DCIM/a.jpg" and name is "a.jpg"; a dir with no "/" keeps its whole text
				// as the name.
				int index = dir.lastIndexOf("/");
				String name = dir.substring(index + 1);
				Intent intent = new Intent(context,LocalImageUtilActivity.class);
				intent.putExtra("dirPath", dir);
				intent.putExtra("name", name);
				context.startActivity(intent);
			}
			if (type.equals("WEIBO_VIEW_RECORD")) {	//微博图片大图
				str = recentViewedRecord.getUri();
				// The URI is split at "|", "&" and "$": for "a|b&c$d" the name is "a", schemeName
				// "b", username "c" and password "d". The name is cut at the last "|" and the
				// password is taken after the last "$", while the middle fields use the first of
				// each mark.
				String name = str.substring(0, str.lastIndexOf("|"));
				String schemeName = str.substring(str.indexOf("|") + 1,
						str.indexOf("&"));
				String username = str.substring(str.indexOf("&") + 1,
						str.indexOf("$"));
				String password = str.substring(str.lastIndexOf("$") + 1);
				Intent intent = new Intent(context,NetImageListActivity.class);
				WeiboItem weibo = new WeiboItem();
				weibo.setName(schemeName);
				weibo.setScreenname(name);
				weibo.setSearchtype(1);
				weibo.setUsername(username);
				weibo.setPassword(password);
				intent.putExtra("weiboItem", weibo);
				context.startActivity(intent);
			}
		}
	}
}
