package com.altafen.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's cards as the server knows them.
 */
public class TTCardsModel implements Serializable {

	private final ArrayList<TTCardModel> cards;

	public TTCardsModel(List<TTCardModel> cards) {
		this.cards = new ArrayList<TTCardModel>(cards);
	}

	public List<TTCardModel> getCards() {
		return cards;
	}
}
