package com.velvivia.showimage.view;

/**
 * Pairs a button id with a listener; toString prints both fields.
 */
public   class QCNavigation$ButtonInfo {

	private int id;
	private QCNavigation$ClickListener listener;

	@Override
	public String toString() {
		return "ButtonInfo [id=" + id + ", listener=" + listener + "]";
	}

}
