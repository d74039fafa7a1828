package com.altafen.utility;

import android.content.Context;

import com.altafen.a.ab;
import com.altafen.a.cb;
import com.altafen.model.TTCardModel;
import com.altafen.model.TTCardRecentUseModel;
import com.altafen.task.ModelListener;

import java.util.Map;

/**
 * Pays an order with a stored card: types 0 (credit) and 1 (debit) by card payment, types 2 and 3
 * by phone pay. The card's own listener is told first, then finished. A paid card becomes the
 * recently used card of its kind.
 */
public class bm {

	public static void a(final Context ctx, Map<String, Object> orderParams, final TTCardModel card,
			ab<Map<String, Object>> cardPayFinished, ab<Map<String, Object>> phonePayFinished,
			final ab<Map<String, Object>> finished) {
		cb task;
		final ab<Map<String, Object>> first;
		switch (card.getCardType()) {
		case 0:
			task = cb.a(ctx, "submit_pay_cmbcard_C");
			task.c(orderParams);
			String[] split = card.getCardDate() == null ? new String[] { "", "" } : card.getCardDate().split("/");
			task.a("cmb.pay.card.month", split[0]);
			task.a("cmb.pay.card.year", Integer.valueOf(TypeUtils.StringToInt(split[split.length - 1]) % 100));
			task.a("cmb.pay.card.cvv2", card.getCardCVV2());
			first = cardPayFinished;
			break;
		case 1:
			task = cb.a(ctx, "submit_pay_cmbcard_A");
			task.c(orderParams);
			first = cardPayFinished;
			break;
		default:
			task = cb.a(ctx, "submit_pay_cmbphone");
			task.c(orderParams);
			task.a("cmb.pay.phone", card.getCardPhone());
			first = phonePayFinished;
			break;
		}
		task.a("cmb.pay.cardno", card.getCardNo());
		if (card.getCardType() < 2) {
			task.a("cmb.pay.card.pwd", card.getCardPwd());
		}
		task.a(new ModelListener<Map<String, Object>>() {
			@Override
			public void onFinished(Map<String, Object> result, Exception ex) {
				if (result != null && ex == null) {
					TTCardRecentUseModel.store(ctx, card);
				}
				first.onFinished(result, ex);
				finished.onFinished(result, ex);
			}
		});
		task.a();
	}
}
