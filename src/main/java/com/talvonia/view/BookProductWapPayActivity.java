/*
 * Shows an Alipay WAP payment page in a WebView and then asks the server whether the order was
 * paid, returning the outcome to the calling screen. onCreate reads the order id, URL, order type
 * and wait info from the intent, initControls wires the WebView and title bar, and
 * initControlsData loads the page. A payment check can start from the title bar option, from the
 * WebView reaching the success page, from the wait dialog's OK button or from a delayed retry, and
 * every path goes through StateHolder so only one check runs at a time. The check's result either
 * finishes with the payment result, shows an alert, polls again every 3 seconds, or shows a wait
 * dialog.
 */
package com.talvonia.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvonia.common.task.AsyncTaskWithLoadingDialog;
import com.talvonia.httpdata.OtherOrderPayConfirmResult;
import com.talvonia.httpdata.PayConfirmWaitInfo;
import com.talvonia.httpdata.TicketOrderPayResult;
import com.talvonia.httpdata.pay.BookResult;
import com.talvonia.httpdata.pay.IPayResult;
import com.talvonia.network.NetworkManager;
import com.talvonia.utility.method.DialogHelper;
import com.talvonia.utility.method.Method;
import com.altafen.control.TitleBar;
import com.altafen.core.ActivityWrapper;
import com.altafen.utility.Statistics;

import java.util.Date;
import java.util.HashMap;

public class BookProductWapPayActivity<T extends IPayResult> extends ActivityWrapper {
	private final String TAG = "OtherProductWapPayActivity";
	/**
	 * Tracks the single in-flight confirmation task so repeated triggers do not start parallel
	 * requests.
	 */
	BookProductWapPayActivity<T>.StateHolder mStateHolder = new StateHolder(this);
	String 	orderId				=	"";
	private String wap_url="";	
	/**
	 * Set true once the server confirms payment, so a later load of the success page does not
	 * start another check.
	 */
	boolean isSuccess=false;
	/**
	 * Stays "0" until a page URL containing the success page name starts loading, then becomes
	 * "1"; it is sent with every confirmation request and returned to the caller by setBack.
	 */
	String flag="0";
	public static final String INTENT_EXTRA_ORDER_TYPE="com.altafen.view.BookProductWapPayActivity.INTENT_EXTRA_ORDER_TYPE";
	/**
	 * Chooses the confirmation endpoint and the result cast: "2", "0" or "1". Any other value,
	 * including the empty default, makes doInBackground return null, which shows the
	 * payment-failed alert.
	 */
	String mOrdertype="";
	private String mPayFailedEvent;
	
	public static final String INTENT_EXTRA_PAY_SUCCESS_FLAG="com.altafen.view.BookProductWapPayActivity.INTENT_EXTRA_PAY_SUCCESS_FLAG";
	
	/**
	 * intent extra 订单ID
	 */
	public static final String INTENT_EXTRA_ORDER_ID="com.altafen.view.BookProductWapPayActivity.INTENT_EXTRA_ORDER_ID";
	
	/**
	 * intent extra 支付确认等待信息
	 */
	public static final String INTENT_EXTRA_WAITINFO = "com.altafen.view.BookProductWapPayActivity.INTENT_EXTRA_WAITINFO";
	/**
	 * intent extra 支付宝WAP支付url
	 */
	public static final String INTENT_EXTRA_ALIPAY_URL = "com.altafen.view.BookProductWapPayActivity.INTENT_EXTRA_ALIPAY_URL";
	
	/**
	 * intent extra 支付失败统计event
	 */
	public static final String INTENT_EXTRA_PAY_FAILED_EVENT = "com.altafen.view.BookProductWapPayActivity.INTENT_EXTRA_PAY_FAILED_EVENT";
	
	/**
	 * intent extra 支付宝反馈点击支付等待时事件所带参数
	 */
	public static final String INTENT_EXTRA_STATISTICS_PARAMS = "com.altafen.view.BookProductWapPayActivity.INTENT_EXTRA_STATISTICS_PARAMS";
	
	private HashMap<String,String> mStatisticsParams = null;
	PayConfirmWaitInfo mWaitInfo = null;
	/**
	 * Recorded only when a fresh progress dialog is shown, so it marks the start of a polling run
	 * rather than of each single request.
	 */
	Date mPayResultStartTime;
	
	/**
	 * intent extra 支付失败统计事件名
	 */
	public static final String INTENT_EXTRA_STATISTICS_FAILED_EVENT = "com.altafen.view.BookProductWapPayActivity.INTENT_EXTRA_STATISTICS_FAILED_EVENT";
	
	Handler uiHandler = new Handler();
	/**
	 * Posted with a delay by onPostExecute to poll again, and removed in onDestroy so no poll
	 * starts after the activity is gone.
	 */
	Runnable requestPayresult = new Runnable(){

		@Override
		public void run() {
			startPayResultTask();
		}};
	
	private DialogHelper mDialog;

	protected Dialog progressDialog;

	private WebView myWebView=null;
	
	/**
	 * Always 0; it is sent back unchanged in the back result.
	 */
	private final int back_flag=0;
	
	private void initControls(){
		mDialog = new DialogHelper(this);
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setLeftButtonOnCLickListenner(btnBackOnClickListener);
		titleBar.setOnOptionClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startPayResultTask();
			}
		});
		progressview = (LinearLayout) findViewById(R.id.loading_state);
		myWebView = (WebView)findViewById(R.id.myWebView);
		myWebView.setVerticalScrollBarEnabled(false);
		myWebView.setHorizontalScrollBarEnabled(false);
		myWebView.getSettings().setSupportZoom(false);//隐藏放大缩小按钮
		myWebView.getSettings().setJavaScriptEnabled(true);//设定支持javascript		
		myWebView.requestFocus();//获取焦点
		myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		myWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {				
				progressview.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {				
				progressview.setVisibility(View.VISIBLE);
				// Detecting the success page only starts a server check; the payment counts as
				// done only when the server's status code says so.
				if (url.indexOf("hbgj_alipay_success.jsp") >= 0){
					if (!isSuccess){
						flag="1";
						startPayResultTask();
					}
				}
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean bCancel = false;
				if (!TextUtils.isEmpty(url)){
					view.loadUrl(url);
					bCancel = true;
				}
				return bCancel;
			}
		});
		
		myWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {				
				// The title bar mirrors the title of whatever payment page is loaded.
				titleBar.setTitle(title);
				super.onReceivedTitle(view, title);
			}
			
		});
	}
	
	LinearLayout progressview;
	TitleBar  titleBar;

	private View.OnClickListener btnBackOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setBack();
		}
	};

	/**
	 * With no URL extra the WebView stays blank and only the title bar option can start a check.
	 */
	private void initControlsData(){
		if (!TextUtils.isEmpty(wap_url))
			myWebView.loadUrl(wap_url);
	}
	
	private void reportAnalytics(String event,String orderid){
		HashMap<String, String> exts = new HashMap<String, String>();
		exts.put("paytype", "alipaywap");
		exts.putAll(mStatisticsParams);
		Statistics.track(event, exts);
	}
	
	/**
	 * Returns RESULT_OK even when the user backs out; the caller tells the cases apart by the
	 * success flag ("1" only after the success page was reached), not by the result code.
	 */
	final void setBack(){
		Intent intent=new Intent();
		intent.putExtra("back_flag",back_flag);
		intent.putExtra(INTENT_EXTRA_PAY_SUCCESS_FLAG,flag);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_pay_wap_activity);
		Intent intent = getIntent();
		if(intent.hasExtra(INTENT_EXTRA_ORDER_ID)){
			orderId = intent.getStringExtra(INTENT_EXTRA_ORDER_ID);
		}
		if(intent.hasExtra(INTENT_EXTRA_ALIPAY_URL)){
			wap_url = intent.getStringExtra(INTENT_EXTRA_ALIPAY_URL);
		}
		if(intent.hasExtra(INTENT_EXTRA_STATISTICS_PARAMS))
			mStatisticsParams = (HashMap<String, String>) intent.getSerializableExtra(INTENT_EXTRA_STATISTICS_PARAMS);
		if (intent.hasExtra(INTENT_EXTRA_WAITINFO))
			mWaitInfo = intent.getParcelableExtra(INTENT_EXTRA_WAITINFO);
		if (intent.hasExtra(INTENT_EXTRA_PAY_FAILED_EVENT))
			mPayFailedEvent = intent.getStringExtra(INTENT_EXTRA_PAY_FAILED_EVENT);
		if(intent.hasExtra(INTENT_EXTRA_ORDER_TYPE))
			mOrdertype= intent.getStringExtra(INTENT_EXTRA_ORDER_TYPE);
		initControls();
		initControlsData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the running check and any pending retry so no callback touches the finished
		// activity.
		mStateHolder.cancelAllTasks();
		uiHandler.removeCallbacks(requestPayresult);
		stopProgressBar();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// setBack already finishes the activity; super.onKeyDown is still called for the back
			// key.
			setBack();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Falls back to a default title when the server sends none, and closes the activity once the
	 * dialog is dismissed.
	 */
	final void showPayResultCancelDialog(String title, String button){
		DialogHelper.showConfirmDialog(this, 
				TextUtils.isEmpty(title) ? "确定取消支付" : title, 
						null, button,new DialogInterface.OnDismissListener() {
							
							@Override
							public void onDismiss(DialogInterface dialog) {
								finish();
							}
						});
	}
	
	/**
	 * Offered after polling runs out: cancel leads to the close confirmation, OK starts a new
	 * check, and cancelling the dialog closes the activity.
	 */
	final void showPayResultDialog(final PayConfirmWaitInfo info){
		View container = LayoutInflater.from(this).inflate(R.layout.round_dialog_window_content_view, null);
		TextView txtTitleWaitDesc = (TextView) container
				.findViewById(R.id.round_dialog_window_content_area_title);
		txtTitleWaitDesc.setGravity(Gravity.CENTER);
		txtTitleWaitDesc.setText(info.getWaitText());
		final Dialog dialog = DialogHelper.createDialogInWindowCenterNotCloseBtn(container);
		if (dialog != null){
			TextView btnCancel = (TextView) container.findViewById(R.id.round_dialog_button_Cancel);
			btnCancel.setText(info.getWaitBtnCancel());
			btnCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					showPayResultCancelDialog(info.getCloseText(), info.getCloseBtn());
				}
			});
			TextView btnOK = (TextView) container.findViewById(R.id.round_dialog_button_OK);
			btnOK.setText(info.getWaitBtnOK());
			btnOK.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// The progress dialog was already dismissed, so this check records a new start
					// time and gets a fresh 40-second polling window.
					startPayResultTask();
				}
			});
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
			dialog.show();
		}
	}
	
	final void startPayResultTask(){
		mStateHolder.startPayResultTask();
	}
	
	final void stopProgressBar(){
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		progressDialog = null;
	}

	/**
	 * mIsPayResultTaskRunning is set when a task starts and cleared in both onPostExecute and
	 * onCancelled through cancelPayResultTask; if it were not cleared, no further check could ever
	 * start.
	 */
	class StateHolder {
		private OtherProductOrderPayResultTask mPayResultTask;
		private boolean mIsPayResultTaskRunning = false;

		public StateHolder(BookProductWapPayActivity<T> activity) {
		}

		public void cancelAllTasks() {
			if (mPayResultTask != null) {
				mPayResultTask.cancel(true);
				mPayResultTask = null;
			}

			mIsPayResultTaskRunning = false;
		}

		public void cancelPayResultTask() {
			if (mPayResultTask != null) {
				mPayResultTask.cancel(true);
				mPayResultTask = null;
			}
			mIsPayResultTaskRunning = false;
		}
		
		public void startPayResultTask() {
			
			// A call made while a check is running is ignored, so taps on the title bar option
			// during a check do nothing.
			if (!mIsPayResultTaskRunning) {
				mIsPayResultTaskRunning = true;
				
				mPayResultTask = new OtherProductOrderPayResultTask(BookProductWapPayActivity.this);
				mPayResultTask.safeExecute();
			}
		}
		
	}
	
	
	class OtherProductOrderPayResultTask extends
			AsyncTaskWithLoadingDialog<Void, Void, IPayResult> {



		public OtherProductOrderPayResultTask(
				BookProductWapPayActivity<T> activity) {
			// The loading dialog is not cancelable, so the user cannot abandon a check half way.
			super(activity, "正在确认订单...", false);
			_enableWaitDesc = false;
		}

		public OtherProductOrderPayResultTask(BookProductWapPayActivity<T> activity,
				Context context, String dialogBody, boolean cancelDialog) {
			super(activity, dialogBody, cancelDialog);
			_enableWaitDesc = false;
		}
		
		@Override
		protected IPayResult doInBackground(Void... params) {
			IPayResult result = null;

			// Each branch calls a different endpoint with the same order id and success flag; the
			// result type differs per branch and is cast back in onPostExecute.
			if(mOrdertype.equals("2"))//其他产品
				result = NetworkManager.confirmOtherOrderPay(BookProductWapPayActivity.this, null, orderId, flag);
		    else if(mOrdertype.equals("0"))//机票
		    	result = NetworkManager.ticketOrderPayResult(BookProductWapPayActivity.this, orderId, flag);
		    else if(mOrdertype.equals("1"))//酒店
			result = NetworkManager.HotelPayResult(BookProductWapPayActivity.this, orderId, flag);
			return result;
		}
		

		@Override
		protected void onCancelled() {
			super.onCancelled();			
			stopProgressBar();
			mStateHolder.cancelPayResultTask();
		}

		@Override
		protected void onPostExecute(IPayResult ifaceResult) {
			super.onPostExecute(ifaceResult);
			// Clearing the running flag first lets the delayed retry below start a new task.
			mStateHolder.cancelPayResultTask();
			if (ifaceResult == null) {
				Method.showAlertDialog("很抱歉，支付失败", BookProductWapPayActivity.this);
			} else if (ifaceResult.getCode() == 1){
				// The server asks the client to keep waiting only when its wait info carries a
				// wait value of "1"; a missing wait info or any other value is treated as a final
				// answer.
				if (ifaceResult.getWaitInfo() == null || ifaceResult.getWaitInfo().getWait() == null || !ifaceResult.getWaitInfo().getWait().equals("1")){
					// Status "1" means paid. For hotel orders the extra holds the inner result of
					// the BookResult, not the whole object.
					if (ifaceResult.getStatusCode().equals("1")) {
						isSuccess = true;							
						Intent intent = new Intent();
						if(mOrdertype.equals("2"))//其他产品
							intent.putExtra("com.altafen.view.BookProductSuccessActivity.INTENT_EXTRAS_PAY_RESULT",(OtherOrderPayConfirmResult)ifaceResult);
					    else if(mOrdertype.equals("0"))//机票
					    	intent.putExtra("com.altafen.view.BookProductSuccessActivity.INTENT_EXTRAS_PAY_RESULT",(TicketOrderPayResult)ifaceResult);
					    else if(mOrdertype.equals("1"))//酒店
					    	intent.putExtra("com.altafen.view.BookProductSuccessActivity.INTENT_EXTRAS_PAY_RESULT",
						((BookResult)ifaceResult).getResult());
						setResult(Activity.RESULT_OK,intent);
						finish();
					} else {
						Method.showAlertDialog("支付失败", BookProductWapPayActivity.this);
					}
				}else { //等待查询接口
					Date nowDate = new Date();
					long startTime = mPayResultStartTime.getTime();
					long nowTime = nowDate.getTime();
					
					// Example: the progress dialog appeared at 10:00:00 and this reply came at
					// 10:00:25, giving 25 seconds, so another poll runs in 3 seconds; a reply at
					// 10:00:42 gives 42, which is over 40 and shows the wait dialog instead.
					int nSecondInterval = (int)((nowTime - startTime)/1000L);
					
					// Kept so the wait dialog shows the server's latest texts.
					mWaitInfo = ifaceResult.getWaitInfo();
					if (nSecondInterval <= 40) {
						// keep the progress dialog up and poll again
						uiHandler.postDelayed(requestPayresult, 3000);
						// Returning here skips stopProgressBar, so the dialog stays up; the next
						// task then finds it showing and keeps the original start time.
						return;
					}
					else {
						showPayResultDialog(mWaitInfo);
					}
				}
			} else {
				Method.showAlertDialog(ifaceResult.getDesc(), BookProductWapPayActivity.this);
			}
			// Reached on every final outcome, so the progress dialog closes after any alert,
			// success or wait dialog.
			stopProgressBar();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startPayResultProgressBar("正在确认订单……");
		}
		
	}
	
	/**
	 * Builds a new dialog only when none is showing; otherwise both the dialog and the polling
	 * start time are reused.
	 */
	public void startPayResultProgressBar(String msg) {
		if (progressDialog == null || !progressDialog.isShowing()) {
			mPayResultStartTime = new Date();
			
			View v = LayoutInflater.from(this).inflate(R.layout.loading_dialog,
					null);
			View titleArea = v.findViewById(R.id.title_area);
			titleArea.setBackgroundResource(R.drawable.common_frame_bg_gt);

			TextView tv = (TextView) v.findViewById(R.id.wait_dialog_txt);
			tv.setText(msg);
			tv.setGravity(Gravity.CENTER);
			v.findViewById(R.id.wait_dialog_title).setVisibility(
					View.GONE);
			final View loadingImage = v.findViewById(R.id.wait_dialog_loading_img);
			progressDialog = new Dialog(getSelfContext(),
					R.style.Theme_UMDialog);
			progressDialog.getWindow().setWindowAnimations(R.style.wait_dialog_anim);
			// Neither back nor an outside touch can close the dialog; only stopProgressBar removes
			// it.
			progressDialog.setCancelable(false);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setContentView(v);
			progressDialog
					.setOnShowListener(new DialogInterface.OnShowListener() {

						@Override
						public void onShow(DialogInterface dialog) {
							final Animation anim =
		                        AnimationUtils.loadAnimation(getSelfContext(), R.anim.wait_dialog_wait_loading);
		        			anim.setInterpolator(new LinearInterpolator());
		        			// The loading image spins only while the dialog is visible and its
		        			// animation is cleared on dismiss.
		        			loadingImage.startAnimation(anim);
						}
					});
			
			progressDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							if (loadingImage != null) loadingImage.clearAnimation();
						}
					});

			Display display = getWindowManager().getDefaultDisplay();
			// Sizing the window to the whole display makes the dialog cover the page, blocking
			// input to the WebView during a check.
			progressDialog.getWindow().getAttributes().width = display.getWidth();
			progressDialog.getWindow().getAttributes().height = display.getHeight();
			
			progressDialog.show();
			
		}
	}
}
