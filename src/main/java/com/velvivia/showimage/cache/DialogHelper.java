/*
 * Builds the common dialogs and toasts for one activity. showExitDialog inflates the exit layout
 * with a checkbox and offers exit, back and cancel buttons whose listeners receive this helper.
 * requireLogin shows a login prompt only when the application reports no Sina login.
 * createProgressDialog returns a spinner dialog that it does not show. The activity and app fields
 * are package-visible, so listener classes in this package can reach them.
 */
package com.velvivia.showimage.cache;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.velvivia.showimage.R;
import com.velvivia.showimage.app.MyApplication;

public final class DialogHelper {
    Activity activity;
    MyApplication app;
    private boolean exiting = false;
    /**
     * The thread wraps CreatePictureDirRunnable; nothing in this class starts it.
     */
    Thread worker = new Thread(new CreatePictureDirRunnable(this));


    public DialogHelper(Activity context) {
        this.activity = context;
        // The application context must be a MyApplication, or the cast throws.
        this.app = (MyApplication) context.getApplicationContext();
    }

    /**
     * Static helper that starts the target activity from the helper's activity.
     */
    static void openActivity(DialogHelper helper, Class target) {
        helper.activity.startActivity(new Intent(helper.activity, target));
    }

    public void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.exitdialogview,
                null);
        // The checkbox goes to ExitDialogListener, so its state can be read when the exit button
        // is pressed.
        CheckBox checkBox = (CheckBox) view
                .findViewById(R.id.checkBox);
        checkBox.setOnCheckedChangeListener(new EmptyCheckedListener(this));
        builder.setView(view);
        builder.setTitle(R.string.exit_dialog_title);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setPositiveButton(R.string.exit,
                new ExitDialogListener(this, checkBox));
        builder.setNeutralButton(R.string.exit_dialog_back,
                new MoveToBackListener(this));
        builder.setNegativeButton(R.string.cancel,
                new DismissDialogListener(this));
        // The dialog is built and shown at once; nothing keeps a reference to it.
        builder.create().show();
    }

    public void showToast(int resid) {
        Toast toast = Toast.makeText(activity, resid,
                Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showToast(String content) {
        Toast toast = Toast.makeText(activity, content,
                Toast.LENGTH_SHORT);
        toast.show();

    }

    /**
     * The caller is responsible for showing and dismissing the returned dialog.
     */
    public ProgressDialog createProgressDialog(String message) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return progressDialog;


    }

    public void requireLogin() {
        // When a login already exists, nothing is shown.
        if (!app.isSinaLogin()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    activity);
            builder.setMessage(R.string.is_login);
            builder.setTitle(R.string.prompt);
            builder.setPositiveButton(R.string.ok,
                    new OpenWeiboLoginListener(this));
            builder.setNegativeButton(R.string.cancel,
                    new CancelDialogListener(this));
            builder.create().show();
        }
    }
}
