/*
 * Turns the reply's "cards" array into a TTCardsModel of TTCardModels, each marked as bound.
 */
package com.altafen.g;

import android.content.Context;

import com.altafen.model.TTCardModel;
import com.altafen.model.TTCardsModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parser of the user's cards ("cards": [{cardno, cardtype, cardphone}]).
 */
public class TTCardsParser extends MapParser {

	public TTCardsParser(Context context) {
		super(context);
	}

	@Override
	public Object parse(JSONObject json) throws Exception {
		List<TTCardModel> cards = new ArrayList<TTCardModel>();
		JSONArray array = json.optJSONArray("cards");
		// A missing "cards" array yields an empty list.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			TTCardModel card = new TTCardModel();
			// getString throws when an entry has no cardno, which fails the whole parse; a missing
			// cardtype defaults to 0 and a missing cardphone to an empty string.
			card.setCardNo(item.getString("cardno"));
			card.setCardType(item.optInt("cardtype"));
			card.setCardPhone(item.optString("cardphone"));
			card.setHasBinded(true);
			cards.add(card);
		}
		return new TTCardsModel(cards);
	}
}
