/*
 * Runs a points-spending verification screen: it fetches a captcha on a worker thread, shows its
 * code, and compares the user's typed answer with the captcha's result. On a match it asks the
 * server, on another thread, to deduct the requested points. Worker threads report back through
 * the handler of the static instance reference, which updates the UI and shows toasts. The static
 * amount and notifier must be set by showVerifyAct before launch, because creation reads the
 * amount and destruction reports to the notifier.
 */
package com.quametra.advertSdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.quametra.advertSdk.modle.AdvertSdkModel;
import com.quametra.advertSdk.ui.AdCheckView;

import java.util.HashMap;
import java.util.Map;

public class AdverCheckActivity extends Activity {

	/**
	 * Set in initUI to the most recently created instance; worker threads reach the handler
	 * through it rather than through their own activity.
	 */
	public static AdverCheckActivity adverCheckAct;

	AdCheckView adCheckView;

	/**
	 * Holds the result of getCaptcha: "code" is displayed and "result" is compared with the input.
	 * It is null after a failed load, so a push then counts as a wrong answer.
	 */
	Map captcha;

	ProgressDialog dialog;

	/**
	 * Set only when a spend request starts; onDestroy reports failure code 2 to the notifier when
	 * it is still false.
	 */
	boolean spendFlag = false;

	static UpdateScordNotifier notifier;

	/**
	 * actScore is the amount to spend, as given to showVerifyAct; updateScore receives the
	 * server's deduction result and is reset to 0 in initData.
	 */
	static int actScore = 0;
	static int updateScore = 0;

	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Created in a field initializer on the main thread, so messages from worker threads
			// are handled on that thread.
			switch (msg.what) {
			case Constants.AD_LOAD_SUCCESS:
				if (dialog.isShowing())
					dialog.dismiss();
				adCheckView.ckMap.setText("   " + (String) captcha.get("code"));
				break;

			case Constants.AD_LOAD_ERROR:
				if (dialog.isShowing())
					dialog.dismiss();
				Toast.makeText(AdverCheckActivity.this, "验证码获取失败，请点击换一张重新获取", Toast.LENGTH_SHORT).show();
				break;

			case Constants.AD_SCORE_SUCCESS:
				adCheckView.ckCount.setText(Constants.ad_current_score + "");
				break;

			case Constants.AD_SCORE_CUTSUCCESS:
				adCheckView.ckCount.setText(Constants.ad_current_score + "");
				Toast.makeText(adverCheckAct, "成功消费积分：" + updateScore + ",当前积分为：" + Constants.ad_current_score, Toast.LENGTH_SHORT).show();
				break;

			case Constants.AD_SCORE_CUTERROR:
				Toast.makeText(adverCheckAct, "消费积分失败 ,当前积分为：" + Constants.ad_current_score, Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	private Thread getScoreThread;
	private void getScore() {
		// A negative cached score means it is not yet known, so it is fetched from the server;
		// otherwise the cached value is shown directly.
		if(Constants.ad_current_score >=0) {
			adCheckView.ckCount.setText(Constants.ad_current_score + "");
		} else {			
			getScoreThread = new Thread(new Runnable() {
				@Override
				public void run() {
					AdvertSdkModel.getScoreFromServer(adverCheckAct ,0);
				}
			});
			getScoreThread.start();
		}
	}

	/**
	 * 初始化验证码数据
	 */
	private Thread initCheckDataThread;
	final void initCheckData() {
		// Shown before the thread starts; either load message dismisses it.
		dialog.show();
		initCheckDataThread = new Thread(new Runnable() {
			public void run() {
				// Assigned on the worker thread and read later by the handler and by the push
				// listener.
				captcha = AdvertSdkModel.getCaptcha(adverCheckAct);
				if (captcha != null) {
					adverCheckAct.handler.sendEmptyMessage(Constants.AD_LOAD_SUCCESS);
				} else {
					adverCheckAct.handler.sendEmptyMessage(Constants.AD_LOAD_ERROR);
				}
			};
		});
		initCheckDataThread.start();
	}

	private void initData() {
		captcha = new HashMap();
		adCheckView.ckNum.setText(actScore + " ");
		updateScore = 0;

		if (!Util.checkNetWork(this)) {
			Toast.makeText(this, "当前网络不可用,请检查网络", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			getScore();
			// 初始化 验证码 信息
			initCheckData();

			adCheckView.ckChange.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					initCheckData();
				}
			});

			adCheckView.ckPush.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					// The input is trimmed and compared case-insensitively with the captcha's
					// "result".
					if (adCheckView.etInput != null && captcha != null && adCheckView.etInput.getText().toString().trim()
							.equalsIgnoreCase((String) captcha.get("result"))) {
						// Example: actScore 50 with a current score of 30 shows the toast and
						// starts no request. finish still runs, spendFlag stays false, and
						// onDestroy reports failure.
						if (actScore > Constants.ad_current_score) {
							Toast.makeText(AdverCheckActivity.this, "消费积分大于当前积分，消费失败", Toast.LENGTH_SHORT).show();
						} else {
							spendFlag = true;
							new Thread(new Runnable(){

								@Override
								public void run() {
									updateScore = AdvertSdkModel.cutScoreFromServer(adverCheckAct, actScore, captcha, notifier);
									// Only a positive return counts as success; 0 or a negative
									// value shows the error toast.
									if (updateScore > 0) {
										adverCheckAct.handler.sendEmptyMessage(Constants.AD_SCORE_CUTSUCCESS);
									} else {
										adverCheckAct.handler.sendEmptyMessage(Constants.AD_SCORE_CUTERROR);
									}
								}
								
							}).start();
						}
	
						// Runs whether or not a request started; the spend thread keeps running
						// and posts through the static instance.
						finish();
					} else {
						Toast.makeText(AdverCheckActivity.this, "输入验证码错误，请重新输入", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	private void initUI() {
		// Must be set before initData starts threads that reference it.
		adverCheckAct = this;
		adCheckView = new AdCheckView(this);
		setContentView(adCheckView);

		dialog = new ProgressDialog(this);
		dialog.setTitle("加载中...");
		dialog.setMessage("请稍候...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
	}

	/** 显示积分消费验证窗口 */
	public static void showVerifyAct(Context context, UpdateScordNotifier updateScordNotifier, int totalScore) {
		// Both statics are stored before startActivity, because the new instance reads them in
		// onCreate and onDestroy.
		actScore = totalScore;
		notifier = updateScordNotifier;
		Intent intent = new Intent(context, AdverCheckActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Must come before setContentView in initUI, or the window feature cannot be applied.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initUI();
		initData();
	}

	@Override
	protected void onDestroy() {
		if(dialog.isShowing()) dialog.dismiss();
		if(!spendFlag){
			notifier.updateScoreFailed(2, "未进行积分消费");
		}
		// interrupt only signals the threads; they may still post messages after destruction.
		if (getScoreThread != null && getScoreThread.isAlive())
			getScoreThread.interrupt();
		if (initCheckDataThread != null && initCheckDataThread.isAlive())
			initCheckDataThread.interrupt();

		super.onDestroy();
	}
}
