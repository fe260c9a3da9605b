/*
 * Loads categories from the database away from the calling thread, writes them directly into the
 * CategoryLoader's categories field and then signals its handler, so readers should wait for that
 * message.
 */
package com.velvivia.showimage.cache;

import com.velvivia.showimage.domain.WeiboItem;

final class ListLoadThread extends Thread {
	private CategoryLoader categoryLoader;
	
	ListLoadThread(CategoryLoader outer) {
		 categoryLoader = outer;
	}
	
	private void loadList() {
		categoryLoader.categories = categoryLoader.weiboItemDao.loadAll();		
		if (categoryLoader.categories != null && categoryLoader.categories.size() != 0) {	
			 int j=0;			 
				  // Icons are assigned by position to the first icons.length (20) categories.
				  // Sends 100 on success and 110 when empty.
				  for(int i=0;i<Math.min(categoryLoader.icons.length, categoryLoader.categories.size());i++) {
					   j = i;
					  ((WeiboItem)categoryLoader.categories.get(j)).setPosition(categoryLoader.icons[i]);					 					
				  }
		    categoryLoader.handler.sendEmptyMessage(100);					  	
		} else {
			categoryLoader.handler.sendEmptyMessage(110);									
		}		
	}
	
	@Override
	public final void run() {
		loadList();	
	}
}
