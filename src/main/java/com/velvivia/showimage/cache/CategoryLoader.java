/*
 * Supplies category lists in two ways. start() loads the saved categories from the database on a
 * background ListLoadThread, which assigns them to categories, gives them icons by position and
 * then messages the handler. getCategories() returns null until that thread has assigned the list.
 * buildCategories() instead returns a fixed list of five categories, each pairing a resource title
 * with a storage path and a drawable id.
 */
package com.velvivia.showimage.cache;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;

import com.velvivia.showimage.R;
import com.velvivia.showimage.app.MyApplication;
import com.velvivia.showimage.db.WeiboItemDao;
import com.velvivia.showimage.domain.ImageItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class CategoryLoader {
	ArrayList categories;
	private TaskExecutor executor;
	
	  /**
	   * Twenty icon ids, handed out by ListLoadThread in list order; any category past the
	   * twentieth keeps its stored position.
	   */
	  int[] icons = {R.drawable.hcsy,R.drawable.syjs,R.drawable.xz,R.drawable.cy,
			         R.drawable.qqfg,R.drawable.xwsd, R.drawable.rmht,R.drawable.jsgc,
			         R.drawable.ylbg, R.drawable.ttkx,R.drawable.sssh, R.drawable.dysg,
			         R.drawable.atyz,R.drawable.gxhj,R.drawable.jrtg,R.drawable.wbyj,R.drawable.mtsfz
			         ,R.drawable.sys,R.drawable.lxj,R.drawable.jzxf
			  };
	
	public static int [] THUMBNAILS = {
		R.drawable.mmfs,R.drawable.gqbz,
		R.drawable.mnmx,R.drawable.cosplay,
		R.drawable.gxjt,
		R.drawable.gqmn,R.drawable.dwsj,
		R.drawable.dmbz,R.drawable.xcmn,
		R.drawable.fzl,R.drawable.wyzp,
		R.drawable.sgnx,R.drawable.mlfj,
		R.drawable.zqbb,R.drawable.dyhb,
		R.drawable.yxkt,R.drawable.ylbg,
		R.drawable.qcbz
		};
	private   Context context;
	
	WeiboItemDao weiboItemDao;
	Handler handler;	
	public CategoryLoader(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		weiboItemDao = new WeiboItemDao(context);		
		executor = MyApplication.getTaskExecutor();		
	}
	 public final ArrayList getCategories() {
	 	return categories;
	}
	 //config the thumbnail
	 public final void start() {		
		new ListLoadThread(this).start();
	}
	 
	 public final ArrayList buildCategories(){
		  ArrayList mCategories = new ArrayList();
		 // LinkedHashMap keeps insertion order, so the entries line up with iconId; if two titles
		 // resolve to the same string, they merge into one entry.
		 Map<String,String> map= new LinkedHashMap<String,String>();
		 int[] iconId = {R.drawable.qc,
				              R.drawable.sina_weibo, 
				              R.drawable.wallpaper,
				              R.drawable.cartoon,
				              R.drawable.activity_area,		
				  };
		Resources rs = context.getResources();		
		  map.put(rs.getString(R.string.velvivia_image), "/QCDownload");
		  map.put(rs.getString(R.string.weibo_image), "/QCPicture/WB_Picture/Original_pic");
		  map.put(rs.getString(R.string.wallpaper), "/QCPicture/Wallpaper");		 
		  map.put(rs.getString(R.string.cartoon), "/QCPicture/Cartoon");
		  // The activity area uses its own title as its path.
		  map.put(rs.getString(R.string.activity_area), rs.getString(R.string.activity_area));				 
		
		for (Iterator ir = map.entrySet().iterator(); ir.hasNext();)  {	
			// The inner loop advances the iterator once per icon, so entry i pairs with iconId[i]
			// and the first outer pass uses all five entries; the map and the icon array must stay
			// the same size or next() throws NoSuchElementException.
			for (int i=0; i<iconId.length; i++)  {	
			ImageItem imageItem = new ImageItem();
	        Map.Entry en = (Map.Entry) ir.next();
	       String key = (String) en.getKey();
	       String value = (String) en.getValue();
	            imageItem.setTitle(key);				                    
	            imageItem.setPath(value);
				imageItem.setPosition(iconId[i]);
				mCategories.add(imageItem);
			}
		}		
		return mCategories;
	  }

}
