/*
 * Shows a paged list of ads with a score counter. onCreate builds the view, initUI binds the
 * adapter and loading footer, and initData checks the network before starting the score fetch and
 * the first page load on background threads. Those threads only post message codes to the handler.
 * On the main thread, the handler merges each fetched page into the shown list, advances the page
 * number, updates item states and shows toasts. The static fields page, loadDataIsAlive and
 * showFlag are shared by the static launcher showADListAct and the running instance, which is why
 * the launcher resets them before starting the screen.
 */
package com.quametra.advertSdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.AlsaLia.net.engine.LogUtil;
import com.quametra.advertSdk.modle.AdWallInfo;
import com.quametra.advertSdk.modle.AdvertSdkModel;
import com.quametra.advertSdk.ui.AdLoadingView;
import com.quametra.advertSdk.ui.AdWallView;
import com.quametra.advertSdk.ui.AdWallViewAdapter;

import java.util.LinkedList;
import java.util.List;

public class AdverWallActivity extends Activity {
	/**
	 * Backing list for the adapter. initUI replaces it with a new list, and items are appended
	 * only on the main thread in AD_LOAD_SUCCESS.
	 */
	public static List adWallInfos = null;
	AdWallView adWallView;
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;
	/**
	 * Set in initUI. Worker threads post through its handler, and the handler uses it as the toast
	 * context.
	 */
	public static AdverWallActivity adverWallAct = null;
	AdWallViewAdapter adapter = null;
	/**
	 * Holds the most recent fetched page. The worker thread assigns it, and AD_LOAD_SUCCESS copies
	 * it into adWallInfos and then empties it.
	 */
	List bufInfos = null;
	/**
	 * Next page to request. It starts at 1 after showADListAct and advances only when a non-empty
	 * page arrives.
	 */
	static int page = 1;
	/**
	 * True while a list load is running. It is cleared by AD_LOAD_SUCCESS, AD_LOAD_EMPTY and
	 * AD_LOAD_ERROR.
	 */
	static boolean loadDataIsAlive = false;
	/**
	 * While true, showADListAct will not start another instance.
	 */
	private static boolean showFlag = false;
	private Thread getScoreThread;
	private Thread initAdWallListThread;
	AdLoadingView adLoadingView;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so view
	 * and list changes from the worker threads' messages run on the UI thread.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// AD_SCORE_SUCCESS reports the score result. Only a positive reward gets a toast, and a negative
			// current score stays off the counter.
			case Constants.AD_SCORE_SUCCESS:
				// getInt returns 0 when the key is absent, so no toast is shown in that case.
				int updateScore = msg.getData().getInt("updateScore");
				if(updateScore > 0){
					Toast.makeText(adverWallAct, "成功奖励积分："+updateScore+"当前积分为："+Constants.ad_current_score, Toast.LENGTH_LONG).show();
				}
				if (null != adWallView && Constants.ad_current_score >= 0) {
					adWallView.adCount.setText(Constants.ad_current_score+"");
				}
				break;
				
			case Constants.AD_SCORE_ERROR:
				String strMsg = msg.getData().getString("msg");
				// Falls back to a default text when the sender put no "msg" in the bundle.
				if(strMsg == null){
					strMsg = "与服务器连接超时或发生异常，请稍候重试打开";
				}
				Toast.makeText(adverWallAct, "无法奖励积分： "+strMsg, Toast.LENGTH_LONG).show();
				break;
			// APP_UNDO and APP_DOWNLOADING fall through on purpose, so all three only refresh the list.
			case Constants.APP_UNDO:
				
			case Constants.APP_DOWNLOADING:
				
			case Constants.AD_LOADINGICON_SUCCESS:
				adapter.notifyDataSetChanged();
				break;
			
			case Constants.APP_DOWNLOADED:
				// The long id is cast to int for the lookup. If no item matches, the list is still
				// redrawn.
				long downloadedId = msg.getData().getLong("mId");
				AdWallInfo adwallInfoDown = AdvertSdkModel.getCurrentPos((int) downloadedId);
				if(adwallInfoDown != null){
					adwallInfoDown.state = Constants.APP_DOWNLOADED;
					Toast.makeText(adverWallAct, adwallInfoDown.title+"下载完成", Toast.LENGTH_SHORT).show();
				}
				adapter.notifyDataSetChanged();
				break;
			case Constants.APP_INSTALLED:
				long installedId = msg.getData().getLong("mId");
				AdWallInfo adwallInfoInstall = AdvertSdkModel.getCurrentPos((int) installedId);
				if(adwallInfoInstall != null){
				adwallInfoInstall.state = Constants.APP_INSTALLED;
				}
				adapter.notifyDataSetChanged();
				break;
			case Constants.AD_LOAD_SUCCESS:
				adWallInfos.addAll(bufInfos);
				bufInfos.clear();
				page++;
				// For example, with ad_total_page 2: after page 1 loads, page becomes 2 and the
				// footer stays; after page 2 loads, page becomes 3, and since 2 < 3 the footer is
				// removed.
				if(Constants.ad_total_page < page && adWallView != null){
					adWallView.adList.removeFooterView(adLoadingView);
				}
				adapter.notifyDataSetChanged();
				loadDataIsAlive = false;
				break;
			// AD_LOAD_ERROR comes only from a failed first load, so the screen closes.
			case Constants.AD_LOAD_ERROR:
				Toast.makeText(adverWallAct, "加载广告墙失败，请重试...", Toast.LENGTH_SHORT).show();
				loadDataIsAlive = false;
				adverWallAct.finish();//加载失败，直接关闭
				break;
			// Skipped when the view was released in onDestroy.
			case Constants.AD_LOAD_NULL:
				if(adWallView != null){
					adWallView.adList.removeFooterView(adLoadingView);
					Toast.makeText(adverWallAct, "加载更多失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case Constants.AD_LOAD_EMPTY:
				if(adWallView != null){
					adWallView.adList.removeFooterView(adLoadingView);
					Toast.makeText(adverWallAct, "加载广告墙成功，但暂无数据 !", Toast.LENGTH_SHORT).show();
				}
				loadDataIsAlive = false;
				break;
			// AD_SCROLL_ED asks for the next page. loadDataIsAlive keeps a second load from starting while
			// one is running.
			case Constants.AD_SCROLL_ED:
				if(!loadDataIsAlive){
					loadDataIsAlive = true;
					initAdWallListData(true);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	

	/**
	 * A negative ad_current_score means no score is known yet. Otherwise the cached value is shown
	 * at once without a network call.
	 */
	private void getScore() {
		if (Constants.ad_current_score >= 0) {
			adWallView.adCount.setText(Constants.ad_current_score + "");
		} else {
			getScoreThread = new Thread(new Runnable() {
				@Override
				public void run() {
					AdvertSdkModel.getScoreFromServer(adverWallAct, 0);
				}
			});
			getScoreThread.start();
		}
	}

	/**
	 * Fetches the current page on a new thread and reports the result only through handler
	 * messages. An exception is logged and sends no message, so loadDataIsAlive stays true.
	 */
	final void initAdWallListData(final boolean loadMoreFlag) {

		initAdWallListThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					// A blocking call, which is why it runs off the UI thread.
					bufInfos = AdvertSdkModel.getAdWallInfoList(adverWallAct,
							page);
					// A null list means the load failed. A failed first page closes the screen
					// (AD_LOAD_ERROR), while a failed later page only drops the footer (AD_LOAD_NULL).
					if (bufInfos == null) {
						if(!loadMoreFlag){
						adverWallAct.handler.sendEmptyMessage(Constants.AD_LOAD_ERROR);}
						else{
						adverWallAct.handler.sendEmptyMessage(Constants.AD_LOAD_NULL);
						}
						return;// 加载失败
					}
					if (bufInfos.size() > 0) {
						adverWallAct.handler.sendEmptyMessage(Constants.AD_LOAD_SUCCESS);
					} else {
						adverWallAct.handler.sendEmptyMessage(Constants.AD_LOAD_EMPTY);// 加载成功但暂无广告
					}
				} catch (Exception e) {
					LogUtil.error("[AdSDK]", "initAdWallListData err:"
							+ e.toString());
					e.printStackTrace();
				}
			}
		});
		initAdWallListThread.start();
	}

	/**
	 * Without a network connection the screen closes before any load starts. Otherwise the loading
	 * footer is raised, and the loadDataIsAlive guard starts the score and first-page loads only
	 * once.
	 */
	private void initData() {

		if (!Util.checkNetWork(this)) {
			Toast.makeText(this, "当前网络不可用,请检查网络", Toast.LENGTH_SHORT).show();
			LogUtil.debug("[AdSDK]", "initAdWallListData checkNetWork:"
					+ 0);
			finish();// 网络不可用，直接关闭
			return;
		} else {
			adLoadingView.bringToFront();
			if(!loadDataIsAlive){
				loadDataIsAlive = true;
				getScore();
				initAdWallListData(false);
			}
		}

		/*
		 * 添加广告说明回调
		 */
		adWallView.adGuide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showScoreIntroductions(adverWallAct);
			}
		});
		// From here on, showADListAct can launch the screen again.
		showFlag = false;
	}

	/**
	 * Must run before initData: it sets adverWallAct for the worker threads and creates the
	 * adLoadingView that initData raises.
	 */
	private void initUI() {
		adverWallAct = this;
		adLoadingView = new AdLoadingView(this);
	
		adWallInfos = new LinkedList();
		bufInfos = new LinkedList();

		adapter = new AdWallViewAdapter(adverWallAct);
		// The footer is added before setAdapter, which ListView required on older Android
		// versions.
		adWallView.adList.addFooterView(adLoadingView, null, false);
		adWallView.adList.setAdapter(adapter);
		adapter.setList(adWallInfos);
	}

	/**
	 * 广告墙显示时，统一调用为单例
	 * 
	 * @param context
	 */
	public static void showADListAct(Context context) {
		// Paging and total counters are reset before each launch. FLAG_ACTIVITY_NEW_TASK lets a
		// Context that is not an Activity start the screen.
		if(!showFlag){
			showFlag = true;
			loadDataIsAlive = false;
			page = 1;
			Constants.ad_total_num = 0;
			Constants.ad_total_page = 0;
			Intent intent = new Intent(context, AdverWallActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/*
	 * 积分介绍
	 */
	final void showScoreIntroductions(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		 builder.setTitle("积分说明");
		 builder.setMessage("尊敬的用户：\n为感谢您对本应用的关注，我们精心为您挑选了与本应用相关的优质应用。这些应用均为官方提供并严格测试过的免费应用，您可以放心使用，下载您感兴趣的应用还将获得相应的奖励积分。积分服务将用于您开启精品应用全功能等更多个性体验。\n\n获得积分的注意事项\n1.您在下载、安装和首次使用推荐应用的过程中，不要关闭当前应用。首次实际使用推荐应用的时间应不低于1分钟才能确保您返回到当前应用时能够立即获得积分。\n2.如果您安装的推荐应用需要免费注册、登录或阅读许可协议等操作，通常您将在成功登录一次或实际操作应用后才能获得积分。\n3.只有安装您之前手机从未安装过的应用才能确保获得积分，获取完成积分后，未再次使用不可轻易删除新安装的推荐应用，以免积分流失或无法获得更丰厚的积分。\n4.若遇到网络连接失败等原因导致安装完成未能立即获得积分，可选择下载其他应用或隔日再试。\n5.关于本产品有任何的问题或建议，可通过发送E-mail至邮箱：contact@mail.example与我们交流，工作人员会在2个工作日之内给予回复，感谢您的意见和建议。");

		 builder.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		adWallView = new AdWallView(this);
		setContentView(adWallView);
		initUI();
		initData();
		
	}

	@Override
	protected void onDestroy() {
		LogUtil.debug("[AdSDK]", "AdverWallActivity onDestroy");
		if(initAdWallListThread != null && initAdWallListThread.isAlive()){
			initAdWallListThread.interrupt();
		}
		if(getScoreThread != null && getScoreThread.isAlive()){
			getScoreThread.interrupt();
		}
		showFlag = false;
		// Clearing these makes the handler cases that check adWallView skip view updates for
		// messages that arrive after destroy.
		adWallView.adList = null;
		adWallView = null;
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		LogUtil.debug("[AdSDK]", "AdverWallActivity onResume");
		super.onResume();
	}

	@Override
	protected void onStop() {
		LogUtil.debug("[AdSDK]", "AdverWallActivity onStop");
		super.onStop();
	}
}
