/*
 * Tests the card store kept by TTCardDao: cards listed per type, a save under an existing number
 * replacing that card, and a delete removing one.
 */
package com.altafen.c;

import static org.junit.Assert.assertEquals;

import com.altafen.model.TTCardModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CardStoreTest {

	/**
	 * Builds a card of the given type, number and password, with a fixed phone number.
	 */
	public static TTCardModel card(int type, String no, String pwd) {
		TTCardModel card = new TTCardModel();
		card.setCardType(type);
		card.setCardNo(no);
		card.setCardPwd(pwd);
		card.setCardPhone("13800138000");
		return card;
	}

	@Test
	public void filtersByPayTypeUpdatesByNumberAndDeletes() {
		TTCardDao store = TTCardDao.getInstance(RuntimeEnvironment.getApplication());
		store.save(card(0, "4111111111111111", "1"));
		store.save(card(1, "6225880000000000008", ""));
		store.save(card(2, "6225881111111111116", null));

		assertEquals(2, store.getCards(1).size());
		assertEquals(1, store.getCards(2).size());
		// Of the three saved cards, type 1 lists two, type 2 lists one, and -1 lists all three.
		assertEquals(3, store.getCards(-1).size());

		// Same number as the type-1 card with a new password. The count stays 2, so the save
		// updates rather than adds, and the updated card is listed second.
		store.save(card(1, "6225880000000000008", "888888"));
		List<TTCardModel> cards = store.getCards(1);
		assertEquals(2, cards.size());
		assertEquals("888888", cards.get(1).getCardPwd());

		store.delete(cards.get(0));
		assertEquals(1, store.getCards(1).size());
		assertEquals("6225880000000000008", store.getCards(1).get(0).getCardNo());
	}
}
