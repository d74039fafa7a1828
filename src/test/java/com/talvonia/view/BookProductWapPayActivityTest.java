/*
 * Drives the payment web screen under Robolectric. Each test opens it with an order id, a pay URL
 * and an order type, then calls its WebView callbacks and title-bar buttons by hand.
 * Billing.markPaid and markPending set what the payment-result query answers. One test follows a
 * query that finds no payment and then a paid order, which ends with RESULT_OK and a status map.
 * The other follows a pending order that is asked again until the 40-second limit shows a wait
 * dialog, then checks the back key and teardown.
 */
package com.talvonia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.altafen.TestSupport;
import com.altafen.stub.Billing;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Date;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class BookProductWapPayActivityTest {

	@Rule
	public final TestSupport.Stub stub = new TestSupport.Stub();

	/**
	 * All three extras are required by the tests below; only the order type varies, "1" in the
	 * first test and "0" in the second.
	 */
	private static BookProductWapPayActivity<?> open(String orderType) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookProductWapPayActivity.class)
				.putExtra(BookProductWapPayActivity.INTENT_EXTRA_ORDER_ID, "H42")
				.putExtra(BookProductWapPayActivity.INTENT_EXTRA_ALIPAY_URL, "http://127.0.0.1/pay")
				.putExtra(BookProductWapPayActivity.INTENT_EXTRA_ORDER_TYPE, orderType);
		return Robolectric.buildActivity(BookProductWapPayActivity.class, intent).setup().get();
	}

	@Test
	public void theSuccessPageAsksTheServerAndAPaidOrderReturnsTheResult() throws Exception {
		BookProductWapPayActivity<?> activity = open("1");
		WebView web = (WebView) activity.findViewById(R.id.myWebView);
		// The shadow records the last loadUrl call, which proves the pay URL is loaded during
		// setup.
		assertEquals("http://127.0.0.1/pay", shadowOf(web).getLastLoadedUrl());
		// Robolectric does not run page loads, so the test calls the chrome client as a WebView
		// would; the received title is then expected in the title bar's second child.
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "收银台");
		assertEquals("收银台", ((TextView) activity.titleBar.getChildAt(1)).getText().toString());

		// Reaching the page ending in hbgj_alipay_success.jsp makes the activity query the payment
		// result; the order is not marked paid yet, so the expected alert reads "支付失败".
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://127.0.0.1/hbgj_alipay_success.jsp", null);
		// The answer arrives asynchronously, so the test polls until the alert exists instead of
		// asserting at once.
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("支付失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("1", activity.flag);

		Billing.markPaid("H42");
		// The title bar's third child asks for the result again, and this time Billing reports the
		// order as paid.
		activity.titleBar.getChildAt(2).performClick();
		TestSupport.waitFor(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The result extra key is written out as a literal, so the test breaks if the activity's
		// key changes.
		HashMap<?, ?> result = (HashMap<?, ?>) shadowOf(activity).getResultIntent()
				.getSerializableExtra("com.altafen.view.BookProductSuccessActivity.INTENT_EXTRAS_PAY_RESULT");
		assertEquals("已支付", result.get("status"));
	}

	@Test
	public void aPendingResultIsAskedAgainAndAfter40SecondsTheWaitDialogShows() throws Exception {
		// Marked pending before the screen opens, so every query made in this test sees a pending
		// order.
		Billing.markPending("H42");
		BookProductWapPayActivity<?> activity = open("0");
		activity.titleBar.getChildAt(2).performClick();
		// A non-null mWaitInfo shows that the first pending answer has arrived and the progress
		// dialog is up.
		TestSupport.waitFor(() -> activity.mWaitInfo != null);
		Dialog progress = activity.progressDialog;
		assertTrue(progress.isShowing());

		// Backdating the start by 41000 ms puts the elapsed time past the 40000 ms limit without a
		// real wait.
		activity.mPayResultStartTime = new Date(System.currentTimeMillis() - 41000);
		// Advancing the main looper's clock by 3 s runs any delayed re-ask posted there, and that
		// re-ask finds the limit passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		TestSupport.waitFor(() -> !progress.isShowing());
		// The newest dialog is the wait dialog that replaces the progress dialog, and its title
		// view holds the expected text.
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		assertEquals("支付结果确认中，请稍候",
				((TextView) wait.findViewById(R.id.round_dialog_window_content_area_title)).getText().toString());

		// The back key sent while waiting is expected to leave a result Intent whose pay-success
		// flag is "0".
		activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		assertEquals("0", shadowOf(activity).getResultIntent().getStringExtra(BookProductWapPayActivity.INTENT_EXTRA_PAY_SUCCESS_FLAG));

		// A second screen tests teardown: onDestroy must dismiss the progress dialog, and a re-ask
		// still queued must not bring progressDialog back after idling.
		BookProductWapPayActivity<?> left = open("0");
		left.titleBar.getChildAt(2).performClick();
		TestSupport.waitFor(() -> left.mWaitInfo != null);
		Dialog leftProgress = left.progressDialog;
		left.onDestroy();
		assertFalse(leftProgress.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(left.progressDialog);
	}
}
