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
				  // Icons are assigned by position to the first icons.length (20) categories.
				  // Sends 100 on success and 110 when empty.
				  for(int i=0;i<Math.min(task.icons.length, task.categories.size());i++) {
					   j = i;
					  ((WeiboItem)task.categories.get(j)).setPosition(task.icons[i]);					 					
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
