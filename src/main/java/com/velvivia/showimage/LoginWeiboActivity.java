/*
 * Collects a user name and password and hands them to WeiboManager, built with this activity's
 * LoginWeiboHandler. LoginWeiboCheckListener is given the activity and can change rememberLogin,
 * which is passed on before each login. saveAccessToken and sendToWeibo are package-visible steps
 * for after a successful login: the first loads the stored token and secret into AccountManager,
 * the second closes with RESULT_OK.
 */
package com.velvivia.showimage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.velvivia.showimage.app.MyApplication;
import com.velvivia.showimage.cache.DialogHelper;
import com.velvivia.showimage.cache.WeiboManager;

/**
 * 新浪微博登录：用户名和密码通过 WeiboManager 登录，结果由 LoginWeiboHandler 处理
 */
public class LoginWeiboActivity extends Activity implements View.OnClickListener {
	MyApplication app;
	ProgressDialog progressDialog;
	DialogHelper dialogHelper;
	/** 记住登录状态，由复选框设置，登录时存为 isLoginSinaWeibo */
	boolean rememberLogin = true;
	private WeiboManager weiboManager;
	private EditText userText;
	private EditText passwordText;
	private Handler handler = new LoginWeiboHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_weibo);
		app = (MyApplication) getApplication();
		dialogHelper = new DialogHelper(this);
		weiboManager = new WeiboManager(this, handler);
		userText = (EditText) findViewById(R.id.et_user);
		passwordText = (EditText) findViewById(R.id.et_password);
		CheckBox rememberBox = (CheckBox) findViewById(R.id.cb_remember);
		rememberBox.setChecked(rememberLogin);
		rememberBox.setOnCheckedChangeListener(new LoginWeiboCheckListener(this));
		((Button) findViewById(R.id.bt_login)).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		String user = userText.getText().toString().trim();
		String password = passwordText.getText().toString();
		// The name is trimmed but the password is not; if either is empty, login_failed is shown
		// and no login starts.
		if (user.length() == 0 || password.length() == 0) {
			dialogHelper.showToast(R.string.login_failed);
			return;
		}
		// The dialog is kept in a package-visible field and is not dismissed in this class.
		progressDialog = dialogHelper.createProgressDialog(getString(R.string.wait));
		progressDialog.show();
		// The remember choice is set before login, so it applies to this attempt.
		weiboManager.setLoggedIn(rememberLogin);
		weiboManager.login(user, password);
	}

	/** 登录成功后，把令牌交给全局的 AccountManager */
	void saveAccessToken() {
		// Reads token and secret from the AccessToken preferences; a missing entry gives an empty
		// string.
		SharedPreferences prefs = getSharedPreferences("AccessToken", MODE_PRIVATE);
		AccountManager.getInstance().setAccountInfo(
				new b.a.b_2(prefs.getString("token", ""), prefs.getString("secret", "")));
	}

	/** 登录成功后回到打开登录的微博界面 */
	void sendToWeibo() {
		// RESULT_OK tells the calling activity that the login succeeded.
		setResult(RESULT_OK);
		finish();
	}
}
