/*
 * Covers card management around the card center: listing cards handed in from the server, deleting
 * a card through the detail screen, binding a phone and setting a gesture password. The center
 * opens the detail screen for result and drops whichever card it gets back. Its title-right menu
 * starts phone binding while no user is bound and gesture setup once one is; a bind result makes
 * it reload that user's cards from the stub backend. The detail screen deletes only after a
 * gesture check, removing the card from both the local TTCardDao store and the backend.
 */
package com.altafen.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.altafen.TestSupport;
import com.altafen.c.CardStoreTest;
import com.altafen.model.BindUserModel;
import com.altafen.model.TTCardModel;
import com.altafen.model.TTCardsModel;
import com.altafen.stub.AppBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TTCardCenterTest {

	@Rule
	public final TestSupport.Stub stub = new TestSupport.Stub();

	/**
	 * The title-right menus show as AlertDialogs, so an entry is picked by index on the latest
	 * one.
	 */
	private static void choose(int index) {
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(index);
	}

	@Test
	public void aDeletedCardLeavesTheListAndBindingAPhoneReloadsFromTheServer() throws Exception {
		TTCardsModel cards = new TTCardsModel(Arrays.asList(CardStoreTest.card(0, "4111111111111111", ""),
				CardStoreTest.card(1, "6225880000000000008", "")));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TTCardCenterActivity.class)
				.putExtra(TTCardCenterActivity.INTENT_EXTRA_SERVER_CARDS, cards);
		TTCardCenterActivity center = Robolectric.buildActivity(TTCardCenterActivity.class, intent).setup().get();
		ListView list = (ListView) center.findViewById(R.id.lv_cards);
		// Without a real layout pass the ListView has no child rows, so they are populated
		// explicitly before counting and clicking.
		shadowOf(list).populateItems();
		assertEquals(2, list.getAdapter().getCount());

		// Clicking the second row must hand that row's card, not the first, to the detail screen.
		list.getChildAt(1).performClick();
		Intent detail = shadowOf(center).getNextStartedActivityForResult().intent;
		TTCardModel tapped = (TTCardModel) detail.getSerializableExtra(TTCardDetailActivity.INTENT_TT_CARD_MODEL);
		assertEquals("6225880000000000008", tapped.getCardNo());
		// Returning the card with RESULT_OK is how the detail screen reports a deletion; the
		// center removes that card, leaving 2 - 1 = 1 row.
		shadowOf(center).receiveResult(detail, Activity.RESULT_OK, new Intent().putExtra(TTCardDetailActivity.INTENT_TT_CARD_MODEL, tapped));
		assertEquals(1, list.getAdapter().getCount());

		center.findViewById(R.id.btn_title_right).performClick();
		choose(0);
		Intent bind = shadowOf(center).getNextStartedActivityForResult().intent;
		assertEquals(BindMobileActivity.class.getName(), bind.getComponent().getClassName());
		// The binding and two backend cards are set up before the bind result is delivered, so the
		// reload that the result triggers sees both cards.
		BindUserModel.store(RuntimeEnvironment.getApplication(), "U1", "13800138000");
		AppBackend.addCard("U1", "6225881111111111116", 1);
		AppBackend.addCard("U1", "5500000000000004", 0);
		shadowOf(center).receiveResult(bind, Activity.RESULT_OK, null);
		// The reload is asynchronous, so the test polls until the adapter holds both cards.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("6225881111111111116", ((TTCardModel) list.getAdapter().getItem(0)).getCardNo());

		// With a user now bound, the same first menu entry opens gesture setup instead of phone
		// binding.
		center.findViewById(R.id.btn_title_right).performClick();
		choose(0);
		assertEquals(GesturePasswordSetActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void deletingAfterTheGestureCheckRemovesTheCardFromStoreAndServer() throws Exception {
		BindUserModel.store(RuntimeEnvironment.getApplication(), "U1", "13800138000");
		AppBackend.addCard("U1", "4111111111111111", 0);
		TTCardModel card = CardStoreTest.card(0, "4111111111111111", "");
		// The card exists both locally and on the backend, so the deletion can be checked on both
		// sides.
		com.altafen.c.TTCardDao.getInstance(RuntimeEnvironment.getApplication()).save(card);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TTCardDetailActivity.class)
				.putExtra(TTCardDetailActivity.INTENT_TT_CARD_MODEL, card);
		TTCardDetailActivity detail = Robolectric.buildActivity(TTCardDetailActivity.class, intent).setup().get();

		detail.findViewById(R.id.btn_title_right).performClick();
		choose(0);
		Intent gesture = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(GesturePasswordVerifyActivity.class.getName(), gesture.getComponent().getClassName());
		// A RESULT_OK gesture result with no data is enough for the detail screen to go on with
		// the deletion.
		shadowOf(detail).receiveResult(gesture, Activity.RESULT_OK, null);

		TestSupport.waitFor(detail::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		assertEquals("4111111111111111", ((TTCardModel) shadowOf(detail).getResultIntent()
				.getSerializableExtra(TTCardDetailActivity.INTENT_TT_CARD_MODEL)).getCardNo());
		// Both the local store, queried with -1, and the backend's card numbers for U1 must be
		// empty afterwards.
		assertTrue(com.altafen.c.TTCardDao.getInstance(RuntimeEnvironment.getApplication()).getCards(-1).isEmpty());
		assertEquals(Collections.emptySet(), AppBackend.cardNumbers("U1"));
	}

	@Test
	public void bindingAPhoneStoresTheUser() throws Exception {
		// Opened without extras; after the phone is confirmed, the stored user id is expected to
		// be U1 with the typed phone.
		BindMobileActivity bind = Robolectric.buildActivity(BindMobileActivity.class).setup().get();
		((EditText) bind.findViewById(R.id.bind_mobile_phone)).setText("13800138000");
		bind.findViewById(R.id.bind_mobile_ok).performClick();

		TestSupport.waitFor(bind::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
		assertEquals("U1", BindUserModel.getUA(bind));
		assertEquals("13800138000", BindUserModel.getStoredBindUser(bind).getPhone());
	}

	@Test
	public void settingAGestureRefusesAMismatchedRepeatAndStoresTheNewOne() {
		// An old gesture is both stored and passed in the intent, so the screen asks for the old
		// one first and then for a new one twice.
		BindUserModel.storeGesture(RuntimeEnvironment.getApplication(), "1235");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GesturePasswordSetActivity.class)
				.putExtra("INTENT_OLD_GESTURE_PWD", "1235");
		GesturePasswordSetActivity set = Robolectric.buildActivity(GesturePasswordSetActivity.class, intent).setup().get();
		EditText input = (EditText) set.findViewById(R.id.gesture_input);
		// Old gesture, then two different new ones: this must end in the mismatch toast and leave
		// the screen open.
		for (String entry : new String[] { "1235", "14789", "14786" }) {
			input.setText(entry);
			set.findViewById(R.id.gesture_ok).performClick();
		}
		assertEquals("两次输入的手势密码不一致，请重新设置", ShadowToast.getTextOfLatestToast());
		assertFalse(set.isFinishing());

		// A matching pair now finishes the screen and replaces the stored gesture.
		for (String entry : new String[] { "14789", "14789" }) {
			input.setText(entry);
			set.findViewById(R.id.gesture_ok).performClick();
		}
		assertTrue(set.isFinishing());
		assertEquals("14789", BindUserModel.getStoredBindUser(set).getGesture());
	}
}
