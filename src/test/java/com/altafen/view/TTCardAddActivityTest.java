/*
 * Drives the card-entry screen under Robolectric, with the server exposed by the TestSupport.Stub
 * rule, through three outcomes of submitting a card number. An accepted number opens the
 * confirmation step, a refused one keeps the user on the screen with the server's message, and a
 * failed call shows a network error. orderIntent builds the shared order extras that the other
 * screen tests in this package reuse, so its values, such as bill id "B100", are what their later
 * assertions compare against.
 */
package com.altafen.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.altafen.TestSupport;
import com.altafen.model.MapModel;
import com.altafen.model.TTCmbCardType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TTCardAddActivityTest {

	/**
	 * Each test talks to the server held by this rule; stopping it, as the failed-call test does,
	 * makes the card lookup fail.
	 */
	@Rule
	public final TestSupport.Stub stub = new TestSupport.Stub();

	/**
	 * Packs the order as a MapModel under the pay screen's params key; the target screen is a
	 * parameter so the confirm and pay tests can open their own screens with the same order.
	 */
	static Intent orderIntent(Class<?> screen) {
		Map<String, Object> order = new HashMap<String, Object>();
		order.put("cmb.pay.seller", "铁路售票");
		order.put("cmb.pay.billid", "B100");
		order.put("cmb.pay.amount", "553.5");
		return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen)
				.putExtra("TTCardPayActivity.INTENT_EXTRA_PARAMS", new MapModel(order));
	}

	@Test
	public void aGoodNumberOpensTheDetailsStepWithTheServersType() throws Exception {
		TTCardAddActivity activity = Robolectric.buildActivity(TTCardAddActivity.class, orderIntent(TTCardAddActivity.class)).setup().get();
		// Before any number is typed, the next-step button must be disabled.
		assertFalse(activity.findViewById(R.id.gtgj_nextStepTextView).isEnabled());

		((EditText) activity.findViewById(R.id.ticketInfTextView)).setText("4111111111111111");
		activity.findViewById(R.id.gtgj_nextStepTextView).performClick();

		// The lookup answers asynchronously, so the test polls for the started-for-result intent
		// instead of reading it straight away.
		TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(TTCardAddConfirmActivity.class.getName(), next.getComponent().getClassName());
		TTCmbCardType type = (TTCmbCardType) next.getSerializableExtra(TTCardAddConfirmActivity.INTENT_TT_CARD_NO);
		assertEquals("4111111111111111", type.getCardno());
		// The card type carries the typed number back unchanged, together with type "2" as
		// reported by the server for this number; the confirm tests open their screen with "2" as
		// well.
		assertEquals("2", type.getNumType());
		MapModel order = next.getParcelableExtra("TTCardPayActivity.INTENT_EXTRA_PARAMS");
		// The order extras must reach the confirmation step intact.
		assertEquals("B100", order.getMap().get("cmb.pay.billid"));
	}

	@Test
	public void aRefusedNumberShowsTheServersReasonAndStays() throws Exception {
		TTCardAddActivity activity = Robolectric.buildActivity(TTCardAddActivity.class, orderIntent(TTCardAddActivity.class)).setup().get();
		((EditText) activity.findViewById(R.id.ticketInfTextView)).setText("4111111111111112");
		activity.findViewById(R.id.gtgj_nextStepTextView).performClick();

		// A refusal shows up only as a toast, so the toast is the sync point; the checks after it
		// prove no screen was started and the activity is still open.
		TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("卡号无效，请核对后重新输入", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void aFailedCallToastsTheErrorAndBackCancels() throws Exception {
		// Stopping the server before the activity is built makes the lookup fail, which the screen
		// reports with the generic network-retry toast.
		stub.server.stop();
		TTCardAddActivity activity = Robolectric.buildActivity(TTCardAddActivity.class, orderIntent(TTCardAddActivity.class)).setup().get();
		((EditText) activity.findViewById(R.id.ticketInfTextView)).setText("4111111111111111");
		activity.findViewById(R.id.gtgj_nextStepTextView).performClick();

		TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("网络不给力，请重试", ShadowToast.getTextOfLatestToast());

		// Back after a failure finishes with RESULT_CANCELED, so the caller sees the add flow as
		// cancelled.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}
}
