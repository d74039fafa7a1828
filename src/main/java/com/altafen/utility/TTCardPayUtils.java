/*
 * Builds one server task from the order parameters plus card fields chosen by card type, then
 * starts it. When it completes, the card-specific listener is called and then the general one,
 * with the same result and exception.
 */
package com.altafen.utility;

import android.content.Context;

import com.altafen.a.ServerCallListener;
import com.altafen.a.MapServerTask;
import com.altafen.model.TTCardModel;
import com.altafen.model.TTCardRecentUseModel;
import com.altafen.task.ModelListener;

import java.util.Map;

/**
 * Pays an order with a stored card: types 0 (credit) and 1 (debit) by card payment, types 2 and 3
 * by phone pay. The card's own listener is told first, then finished. A paid card becomes the
 * recently used card of its kind.
 */
public class TTCardPayUtils {

	public static void pay(final Context ctx, Map<String, Object> orderParams, final TTCardModel card,
			ServerCallListener<Map<String, Object>> cardPayFinished, ServerCallListener<Map<String, Object>> phonePayFinished,
			final ServerCallListener<Map<String, Object>> finished) {
		MapServerTask task;
		final ServerCallListener<Map<String, Object>> first;
		switch (card.getCardType()) {
		case 0:
			task = MapServerTask.create(ctx, "submit_pay_cmbcard_C");
			task.putValues(orderParams);
			// The expiry is split on '/': the first part is the month and the last part is the
			// year. A date without a slash uses the same text for both, and a null date gives
			// empty parts, so the year parses to 0.
			String[] split = card.getCardDate() == null ? new String[] { "", "" } : card.getCardDate().split("/");
			task.put("cmb.pay.card.month", split[0]);
			// Taking the year % 100 keeps only its last two digits, so a two-digit year and a
			// four-digit year with the same ending give the same value.
			task.put("cmb.pay.card.year", Integer.valueOf(TypeUtils.StringToInt(split[split.length - 1]) % 100));
			task.put("cmb.pay.card.cvv2", card.getCardCVV2());
			first = cardPayFinished;
			break;
		case 1:
			task = MapServerTask.create(ctx, "submit_pay_cmbcard_A");
			task.putValues(orderParams);
			first = cardPayFinished;
			break;
		// Any type other than 0 or 1 goes here, not only 2 and 3.
		default:
			task = MapServerTask.create(ctx, "submit_pay_cmbphone");
			task.putValues(orderParams);
			task.put("cmb.pay.phone", card.getCardPhone());
			first = phonePayFinished;
			break;
		}
		task.put("cmb.pay.cardno", card.getCardNo());
		// Only types 0 and 1 send the card password; phone payments do not.
		if (card.getCardType() < 2) {
			task.put("cmb.pay.card.pwd", card.getCardPwd());
		}
		task.setOnFinishedListener(new ModelListener<Map<String, Object>>() {
			@Override
			public void onFinished(Map<String, Object> result, Exception ex) {
				// The card becomes the recent card only on a non-null result with no exception.
				if (result != null && ex == null) {
					TTCardRecentUseModel.store(ctx, card);
				}
				first.onFinished(result, ex);
				finished.onFinished(result, ex);
			}
		});
		task.start();
	}
}
