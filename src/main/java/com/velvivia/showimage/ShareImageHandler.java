package com.velvivia.showimage;

import android.os.Handler;
import android.os.Message;

final class ShareImageHandler extends Handler {
	private ShareImageActivity activity;

	ShareImageHandler(ShareImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		// 19, 21 and 28 (text only) report success and finish the screen, but only 19 stores
		// shareText as pendingText. 20 reports an error and keeps the screen open.
		switch (message.what) {
		case 19:
			activity.dialogHelper.showToast(R.string.share_success);
			if ((activity.progressDialog != null) && (activity.progressDialog.isShowing()))
				activity.progressDialog.dismiss();
			activity.pendingText = activity.shareText;
			activity.finish();
			break;
		case 20:
			activity.dialogHelper.showToast(R.string.share_error);
			if ((activity.progressDialog != null) && (activity.progressDialog.isShowing()))
				activity.progressDialog.dismiss();
			break;
		case 21:
		case 28:
			activity.dialogHelper.showToast(R.string.share_success);
			if ((activity.progressDialog != null) && (activity.progressDialog.isShowing()))
				activity.progressDialog.dismiss();
			activity.finish();
		}
	}
}
