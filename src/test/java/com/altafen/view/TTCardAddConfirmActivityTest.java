/*
 * Exercises the card confirmation screen, which receives a card number and type plus the order,
 * and collects a validity date, CVV2, password and an agreement checkbox before paying. open
 * builds the intent from the shared order and a TTCmbCardType, so each test chooses the card type.
 * A complete form still needs the ticked checkbox and then a gesture-password check started for
 * result. Only after that result does the payment reach the stub server, which answers that the
 * order is unpaid.
 */
package com.altafen.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.altafen.TestSupport;
import com.altafen.model.TTCmbCardType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class TTCardAddConfirmActivityTest {

	@Rule
	public final TestSupport.Stub stub = new TestSupport.Stub();

	/**
	 * Reuses the add-screen test's order extras so the bill id and amount match the order the
	 * server expects.
	 */
	private TTCardAddConfirmActivity open(String numType) {
		Intent intent = TTCardAddActivityTest.orderIntent(TTCardAddConfirmActivity.class)
				.putExtra(TTCardAddConfirmActivity.INTENT_TT_CARD_NO, new TTCmbCardType("4111111111111111", numType));
		return Robolectric.buildActivity(TTCardAddConfirmActivity.class, intent).setup().get();
	}

	@Test
	public void aCreditCardWithoutValidityIsRefused() {
		TTCardAddConfirmActivity activity = open("2");
		// For type "2" the validity-date row is shown and required, which the missing-date toast
		// below checks.
		assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.cardValidityDateLayout).getVisibility());
		((CheckBox) activity.findViewById(R.id.gtgj_confirm_checkbox)).setChecked(true);
		((EditText) activity.findViewById(R.id.body_add_credit_card_cvv2_edittext)).setText("123");
		((EditText) activity.findViewById(R.id.body_add_credit_card_password_edittext)).setText("888888");
		activity.findViewById(R.id.gtgj_nextStepTextView).performClick();

		assertEquals("请输入有效期", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aCompleteCreditCardReachesThePaymentAndIsAnsweredUnpaid() throws Exception {
		TTCardAddConfirmActivity activity = open("2");
		// Tapping the date opens a wheel dialog; confirming it untouched takes its default of
		// month 01 and the current year, written as MM/YY, so the expected text uses the year
		// modulo 100.
		activity.findViewById(R.id.cardValidityDateTextView).performClick();
		Dialog wheel = ShadowDialog.getLatestDialog();
		wheel.findViewById(R.id.gtgj_btnOK).performClick();
		assertEquals(String.format("01/%d", Calendar.getInstance().get(Calendar.YEAR) % 100),
				((TextView) activity.findViewById(R.id.cardValidityDateTextView)).getText().toString());
		((EditText) activity.findViewById(R.id.body_add_credit_card_cvv2_edittext)).setText("123");
		((EditText) activity.findViewById(R.id.body_add_credit_card_password_edittext)).setText("888888");

		// The first click comes with the checkbox unticked and must start nothing; ticking it is
		// what lets the second click go on.
		activity.findViewById(R.id.gtgj_nextStepTextView).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		((CheckBox) activity.findViewById(R.id.gtgj_confirm_checkbox)).setChecked(true);
		activity.findViewById(R.id.gtgj_nextStepTextView).performClick();

		Intent gesture = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(GesturePasswordVerifyActivity.class.getName(), gesture.getComponent().getClassName());
		// The gesture screen is not run; a RESULT_OK result with a check-time extra is fed
		// straight back, and that lets the payment start.
		shadowOf(activity).receiveResult(gesture, Activity.RESULT_OK,
				new Intent().putExtra("GesturePasswordVerifyActivity.INTENT_EXTRA_CHECK_TIME", 1));

		// The wait matches on the failure prefix, then the full text, with the unpaid reason on
		// its second line, is asserted.
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("支付失败"));
		assertEquals("支付失败\n订单未支付", ShadowToast.getTextOfLatestToast());
	}
}
