package com.velvivia.showimage.view;

/**
 * Interface with no methods; ButtonInfo keeps one as its listener.
 */
public  interface QCNavigation$ClickListener{
	
}
