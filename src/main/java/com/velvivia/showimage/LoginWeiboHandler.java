/*
 * Reacts to the outcome of a Weibo login on LoginWeiboActivity. Message 15 marks the app as logged
 * in, saves the access token and then sends to Weibo. Message 1 marks it as not logged in and
 * shows a failure toast. Both close the progress dialog only if it exists and is showing, and
 * other codes are ignored.
 */
package com.velvivia.showimage;

import android.os.Handler;
import android.os.Message;

final class LoginWeiboHandler extends Handler {
    private LoginWeiboActivity activity;

    LoginWeiboHandler(LoginWeiboActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message message) {
        super.handleMessage(message);
        switch (message.what) {
        case 15:
            this.activity.app.setSinaLogin(true);
            // The token is saved before sendToWeibo runs.
            this.activity.saveAccessToken();
            this.activity.sendToWeibo();
            if (this.activity.progressDialog != null
                    && this.activity.progressDialog.isShowing()) {
                this.activity.progressDialog.dismiss();
            }
            break;
        case 1:
            this.activity.app.setSinaLogin(false);
            this.activity.dialogHelper.showToast(R.string.login_failed);
            if (this.activity.progressDialog != null
                    && this.activity.progressDialog.isShowing()) {
                this.activity.progressDialog.dismiss();
            }
            break;
        }
    }
}
