package com.velvivia.showimage.cache;

import com.velvivia.showimage.domain.WeiboItem;

final class ListLoadThread extends Thread {
	private CategoryLoader task;
	
	ListLoadThread(CategoryLoader outer) {
		 task = outer;
	}
	
	private void loadList() {
		task.categories = task.dataSource.loadAll();		
		if (task.categories != null && task.categories.size() != 0) {	
			 int j=0;			 
				  // Needs at least icons.length (20) categories, because icons are assigned by
				  // position. Sends 100 on success and 110 when empty.
				  for(int i=0;i<task.icons.length;i++) {
					   j = i;
					  ((WeiboItem)task.categories.get(j)).setIconId(task.icons[i]);					 					
				  }
		    task.handler.sendEmptyMessage(100);					  	
		} else {
			task.handler.sendEmptyMessage(110);									
		}		
	}
	
	@Override
	public final void run() {
		loadList();	
	}
}
