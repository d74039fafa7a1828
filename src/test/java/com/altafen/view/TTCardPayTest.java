/*
 * Tests the pay flow with stored cards, phone pay and the pay confirmation screen, against the
 * stub backend and the Billing stub. TTCardPayActivity reads cards saved in TTCardDao, shows the
 * current one, lets a picker dialog change it, and on pay starts a gesture check for result. After
 * a RESULT_OK gesture it pays and finishes: with RESULT_OK when Billing has the bill marked paid,
 * otherwise with the unpaid toast and RESULT_CANCELED. With card type 2 and no stored card it
 * opens phone pay at once; phone pay passes a type-2 card to the confirmation screen and returns
 * OK when that screen does.
 */
package com.altafen.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.altafen.TestSupport;
import com.altafen.c.CardStoreTest;
import com.altafen.model.TTCardModel;
import com.altafen.stub.Billing;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TTCardPayTest {

	@Rule
	public final TestSupport.Stub stub = new TestSupport.Stub();

	@Test
	public void storedCardsAreListedAndThePickedCardIsPaidAndAnsweredUnpaid() throws Exception {
		// Three cards are stored with different third values, including null; with intent type 1
		// the screen starts on the card ending 1111 and its picker offers two of the three.
		com.altafen.c.TTCardDao store = com.altafen.c.TTCardDao.getInstance(RuntimeEnvironment.getApplication());
		store.save(CardStoreTest.card(0, "4111111111111111", "1"));
		store.save(CardStoreTest.card(1, "6225880000000000008", "888888"));
		store.save(CardStoreTest.card(2, "6225881111111111116", null));
		Intent intent = TTCardAddActivityTest.orderIntent(TTCardPayActivity.class)
				.putExtra(TTCardPayActivity.INTENT_EXTRA_TT_CARD_TYPE, 1);
		TTCardPayActivity activity = Robolectric.buildActivity(TTCardPayActivity.class, intent).setup().get();
		// The label is the card kind followed by the last four digits of the number.
		assertEquals("信用卡(尾号1111)", ((TextView) activity.findViewById(R.id.tv_paycard)).getText().toString());

		activity.findViewById(R.id.btn_title_right).performClick();
		ListView picker = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_title_list);
		// Footer views count toward the adapter, so they are subtracted to count card rows only.
		assertEquals(2, picker.getAdapter().getCount() - picker.getFooterViewsCount());
		// Picking position 1 switches the shown card, as the label check right after proves.
		picker.performItemClick(null, 1, 1);
		assertEquals("一卡通(尾号0008)", ((TextView) activity.findViewById(R.id.tv_paycard)).getText().toString());

		activity.findViewById(R.id.btn_paynow).performClick();
		Intent gesture = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(GesturePasswordVerifyActivity.class.getName(), gesture.getComponent().getClassName());
		// The gesture screen is not run; a RESULT_OK result fed straight back triggers the
		// payment.
		shadowOf(activity).receiveResult(gesture, Activity.RESULT_OK, null);

		// Payment is asynchronous and the screen finishes when the answer comes; B100 was never
		// marked paid, so it toasts the unpaid message and cancels.
		TestSupport.waitFor(activity::isFinishing);
		assertEquals("订单未支付", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}

	@Test
	public void aStoredCardPaymentOfAPaidOrderAnswersOk() throws Exception {
		com.altafen.c.TTCardDao.getInstance(RuntimeEnvironment.getApplication()).save(CardStoreTest.card(0, "4111111111111111", "1"));
		// Marking B100 paid before paying is what turns the outcome into RESULT_OK.
		Billing.markPaid("B100");
		Intent intent = TTCardAddActivityTest.orderIntent(TTCardPayActivity.class)
				.putExtra(TTCardPayActivity.INTENT_EXTRA_TT_CARD_TYPE, 0);
		TTCardPayActivity activity = Robolectric.buildActivity(TTCardPayActivity.class, intent).setup().get();
		activity.findViewById(R.id.btn_paynow).performClick();
		Intent gesture = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(gesture, Activity.RESULT_OK, null);

		TestSupport.waitFor(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void withoutAStoredPhoneCardPhonePayOpensAndReachesTheConfirmationWithAType2Card() {
		Intent intent = TTCardAddActivityTest.orderIntent(TTCardPayActivity.class)
				.putExtra(TTCardPayActivity.INTENT_EXTRA_TT_CARD_TYPE, 2);
		TTCardPayActivity pay = Robolectric.buildActivity(TTCardPayActivity.class, intent).setup().get();
		// With type 2 and no stored card, phone pay is started during setup, so no click is
		// needed.
		Intent phoneIntent = shadowOf(pay).getNextStartedActivityForResult().intent;
		assertEquals(TTCmbPhonePayActivity.class.getName(), phoneIntent.getComponent().getClassName());

		// The recorded intent is replayed into a real phone-pay activity so its form can be
		// driven.
		TTCmbPhonePayActivity phone = Robolectric.buildActivity(TTCmbPhonePayActivity.class, phoneIntent).setup().get();
		((EditText) phone.findViewById(R.id.phone_pay_card_no)).setText("6225881111111111116");
		((EditText) phone.findViewById(R.id.phone_pay_phone_no)).setText("13800138000");
		phone.findViewById(R.id.phone_pay_next).performClick();

		Intent confirm = shadowOf(phone).getNextStartedActivityForResult().intent;
		assertEquals(TTCardPayConfirmActivity.class.getName(), confirm.getComponent().getClassName());
		TTCardModel card = (TTCardModel) confirm.getSerializableExtra(TTCardPayActivity.INTENT_EXTRA_TT_CARD);
		// The card built from the form has type 2 and carries the entered phone number.
		assertEquals(2, card.getCardType());
		assertEquals("13800138000", card.getCardPhone());

		// An OK from the confirmation makes phone pay finish with OK as well.
		shadowOf(phone).receiveResult(confirm, Activity.RESULT_OK, null);
		assertTrue(phone.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(phone).getResultCode());
	}

	@Test
	public void theConfirmationRefusesACreditCardWithoutCvv2AndClosesUnpaidAfterTheTips() {
		Intent intent = TTCardAddActivityTest.orderIntent(TTCardPayConfirmActivity.class)
				.putExtra(TTCardPayActivity.INTENT_EXTRA_TT_CARD, CardStoreTest.card(0, "4111111111111111", ""));
		TTCardPayConfirmActivity confirm = Robolectric.buildActivity(TTCardPayConfirmActivity.class, intent).setup().get();
		((EditText) confirm.findViewById(R.id.EditText_pwd)).setText("123456");
		confirm.findViewById(R.id.pay_confirm_button).performClick();
		assertEquals("请输入安全码", ShadowToast.getTextOfLatestToast());

		confirm.findViewById(R.id.imageview_tips).performClick();
		Intent tipsIntent = shadowOf(confirm).getNextStartedActivityForResult().intent;
		// The tips intent is replayed into a real activity so that its OK button's result code can
		// be fed back to the confirmation.
		TiTingCardPayTipActivity tips = Robolectric.buildActivity(TiTingCardPayTipActivity.class, tipsIntent).setup().get();
		tips.findViewById(R.id.btn_tips_ok).performClick();
		assertTrue(tips.isFinishing());
		shadowOf(confirm).receiveResult(tipsIntent, shadowOf(tips).getResultCode(), null);
		// Once the tips result comes back, the confirmation closes with RESULT_CANCELED, leaving
		// the order unpaid.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(confirm).getResultCode());
		assertTrue(confirm.isFinishing());
	}
}
