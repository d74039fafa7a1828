/*
 * Turns a list of cards into rows, each with a bank label chosen by card type and a masked card
 * number. Each row carries its card as its tag, so the one shared row listener can tell which card
 * was tapped.
 */
package com.altafen.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altafen.model.TTCardModel;
import com.altafen.utility.FormatUtils;

import java.util.List;

/**
 * TTCardCenterActivity's card rows (bank and masked number); a tap on a row goes to the row
 * listener with the card as the row's tag.
 */
public class TTCardListAdapter extends BaseAdapter {

	private final Context context;
	private List<TTCardModel> cards;
	private View.OnClickListener rowListener;

	public TTCardListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Swaps in the new list and redraws at once; a null list shows no rows.
	 */
	public void setCards(List<TTCardModel> cards) {
		this.cards = cards;
		notifyDataSetChanged();
	}

	public void setRowListener(View.OnClickListener rowListener) {
		this.rowListener = rowListener;
	}

	@Override
	public int getCount() {
		return cards == null ? 0 : cards.size();
	}

	@Override
	public TTCardModel getItem(int position) {
		return cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is filled again, so the texts, the tag and the listener are all set on
		// every call.
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.ttcard_center_item, parent, false);
		// Type 0 gets the credit-card label and any other type the other label; FormatUtils masks
		// the number.
		TTCardModel card = getItem(position);
		((TextView) row.findViewById(R.id.card_bank)).setText(card.getCardType() == 0 ? "招商银行 信用卡" : "招商银行 一卡通");
		((TextView) row.findViewById(R.id.card_number)).setText(FormatUtils.maskExceptLast(card.getCardNo(), 4));
		row.setTag(card);
		row.setOnClickListener(rowListener);
		return row;
	}
}
