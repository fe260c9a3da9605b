/*
 * Callback reporting a score update: added and new totals, or failure code and message.
 */
package com.quametra.advertSdk;

public interface UpdateScordNotifier {
	
	public void updateScoreSuccess(int addscore,int currentscore);

	public void updateScoreFailed(int what,String msg);

}
