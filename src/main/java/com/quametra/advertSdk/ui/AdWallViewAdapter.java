/*
 * Binds a list of AdWallInfo entries to AdListView rows, one row per ad. Each row shows a cached
 * icon, the title, the description, the score, the size, and a button background chosen by
 * download state. Tapping the button queues a download task with flag 0. Tapping the row records
 * it as the selected index and queues a task with flag 1; on the next bind, that index marks its
 * row's description as selected. setList must supply the data first, since getCount reports 0
 * while the list is null.
 */
package com.quametra.advertSdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quametra.advertSdk.AdverWallActivity;
import com.quametra.advertSdk.Constants;
import com.quametra.advertSdk.Util;
import com.quametra.advertSdk.modle.AdWallInfo;
import com.quametra.advertSdk.modle.AdvertSdkModel;

import java.util.List;

/**
 * 广告墙列表适配器
 */
public class AdWallViewAdapter extends BaseAdapter {
	
	/**
	 * Raw list whose entries are cast to AdWallInfo in getView; stays null until setList is
	 * called.
	 */
	private List adWallInfos = null; // 广告列表信息
	
	/**
	 * Four button backgrounds are loaded once from classpath resources and shared by every row;
	 * each one is null if fetchDrawable failed.
	 */
	private Drawable btn_free_downloading;
	private Drawable btn_free_uninstall;
	private Drawable btn_free_installed;
	private Drawable btn_free_download;
	
	Context context;
	
	public AdWallViewAdapter(Context context) {
		this.context = context;
		
		btn_free_downloading = ImageLoader.fetchDrawable("btn_free_downloading.png");
		btn_free_uninstall = ImageLoader.fetchDrawable("btn_free_uninstall.png");
		btn_free_installed = ImageLoader.fetchDrawable("btn_free_installed.png");
		btn_free_download = ImageLoader.fetchDrawable("btn_free_download.png");
		
	}

	public int getCount() {
		return (adWallInfos == null) ? 0 : adWallInfos.size();
	}
	
	public Object getItem(int position) {
		return adWallInfos.size() == 0 ? null : adWallInfos.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int index, View view, ViewGroup viewGroup) {

		AdListView listView;
		if (view == null) {
			listView = new AdListView(context);
			// The row stores itself as its own tag, so a recycled view is cast back through
			// getTag.
			listView.setTag(listView);
			view = listView;
		} else {
			listView = (AdListView) view.getTag();
		}
		
		// index starts at 0, so the first row counts as selected until setIndex is called.
		if(this.index == index){
			listView.adDesc.setSelected(true);
		}else{
			listView.adDesc.setSelected(false);
		}
		
		final AdWallInfo info= (AdWallInfo) adWallInfos.get(index);

		if (AdvertSdkModel.checkIconUrlValidity(info.iconUrl)) {
			Bitmap cachedIcon = Util.getLocalImg(context, info.iconUrl);
			if(cachedIcon != null){
				listView.adIcon.setImageBitmap(cachedIcon);
			}
		}
		listView.adName.setText(info.title==null?"":info.title);	
		listView.adDesc.setText(info.desc==null?"":info.desc);
		listView.adCountShow.setText("首次安装获得");
		
		listView.adCount.setText(info.score+"");
		listView.adCountUint.setText("积分");
		listView.adSize.setText(Util.getSize(info.size));
		
		
		// Downloading, downloaded and installed each get their own button background; any other value shows the
		// download button.
		switch (info.state) {//设置广告安装文件的下载状态
		case Constants.APP_DOWNLOADING:
			listView.adFree.setBackgroundDrawable(btn_free_downloading);
			break;
		case Constants.APP_DOWNLOADED:
			listView.adFree.setBackgroundDrawable(btn_free_uninstall);
			break;
		case Constants.APP_INSTALLED:
			listView.adFree.setBackgroundDrawable(btn_free_installed);
			break;
		default:
			listView.adFree.setBackgroundDrawable(btn_free_download);
			break;
		}
		
		listView.adFree.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				AdvertSdkModel.addDownloadTask(context, info, 0);	
			}
		});
		
		final TextView adDesc = listView.adDesc;
		listView.adList.setOnLongClickListener(new View.OnLongClickListener() {		
			public boolean onLongClick(View v) {
				adDesc.setSelected(true);
				return true;
			}
		});
		
		// Copied into a final local so the row's click listener can record this position.
		final int pos = index;
		listView.adList.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setIndex(pos);
				AdvertSdkModel.addDownloadTask(context, info, 1);
			}
		});
		
		//如果请求的当前页数小，不是最后一页，并且是最后一个Item，那么就自动进行下一页拉取
		if(Constants.ad_total_num - 1  > index && index == adWallInfos.size()-1 ){
			// Example: if ad_total_num is 20 and 10 ads are loaded, binding index 9 passes both
			// checks (19 > 9 and 9 == 9), so the next page is requested; with all 20 loaded, index
			// 19 fails 19 > 19. The message is sent again each time that last row is rebound.
			AdverWallActivity.adverWallAct.handler.sendEmptyMessage(Constants.AD_SCROLL_ED);
		}
		return view;
	}

	public synchronized void notifyDataSetChanged() {
		// Only the call to the superclass runs, and it runs under the adapter's own lock.
		super.notifyDataSetChanged();
	}
	
	private int index;
	public void setIndex(int index){
		this.index = index;
	}
	
	/**
	 * 设置广告的数据列表
	 */
	public void setList(List list){
		// Keeps the caller's list reference and does not notify observers, so callers must call
		// notifyDataSetChanged afterwards.
		adWallInfos = list;
	}
}
