/*
 * Stores bank cards in a SQLite table keyed by card number, behind one shared helper bound to the
 * application context. getCards reads the cards of a pay type in rowid order, save inserts or
 * replaces the row with the same number, and delete removes a card by number. Each call gets its
 * database from the helper.
 */
package com.altafen.c;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.altafen.model.TTCardModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored bank cards (SQLite), one row per card number.
 */
public class TTCardDao extends SQLiteOpenHelper {

	private static TTCardDao instance;

	private final Context context;

	private TTCardDao(Context context) {
		super(context, "ttcard.db", null, 1);
		this.context = context;
	}

	public static synchronized TTCardDao getInstance(Context ctx) {
		// A new helper is made when none exists or when the application context differs from the
		// one the current helper holds.
		if (instance == null || instance.context != ctx.getApplicationContext()) {
			instance = new TTCardDao(ctx.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// cardno is the primary key, so a save replaces rather than duplicates; binded stores the
		// boolean as 0 or 1.
		db.execSQL("CREATE TABLE card (cardno TEXT PRIMARY KEY, cardtype INTEGER, carddate TEXT, cardpwd TEXT, cardphone TEXT, binded INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * The cards of a pay type: 1 card pay (types 0 and 1), 2 phone pay (types 2 and 3), any other all cards.
	 */
	public List<TTCardModel> getCards(int payType) {
		// For example, payType 2 gives "cardtype IN (2, 3)"; a null where clause selects every
		// row.
		String where = payType == 1 ? "cardtype IN (0, 1)" : payType == 2 ? "cardtype IN (2, 3)" : null;
		List<TTCardModel> cards = new ArrayList<TTCardModel>();
		// Rows come back in rowid order; a replacing save deletes the old row and inserts a new
		// one, so a re-saved card can move to the end.
		Cursor c = getReadableDatabase().query("card", null, where, null, null, null, "rowid");
		while (c.moveToNext()) {
			TTCardModel card = new TTCardModel();
			card.setCardNo(c.getString(c.getColumnIndexOrThrow("cardno")));
			card.setCardType(c.getInt(c.getColumnIndexOrThrow("cardtype")));
			card.setCardDate(c.getString(c.getColumnIndexOrThrow("carddate")));
			card.setCardPwd(c.getString(c.getColumnIndexOrThrow("cardpwd")));
			card.setCardPhone(c.getString(c.getColumnIndexOrThrow("cardphone")));
			// Only a stored 1 counts as bound; any other value reads as false.
			card.setHasBinded(c.getInt(c.getColumnIndexOrThrow("binded")) == 1);
			cards.add(card);
		}
		c.close();
		return cards;
	}

	/**
	 * Saves the card, or updates the stored card of the same number.
	 */
	public void save(TTCardModel card) {
		ContentValues values = new ContentValues();
		values.put("cardno", card.getCardNo());
		values.put("cardtype", card.getCardType());
		values.put("carddate", card.getCardDate());
		values.put("cardpwd", card.getCardPwd());
		values.put("cardphone", card.getCardPhone());
		values.put("binded", card.isHasBinded() ? 1 : 0);
		getWritableDatabase().insertWithOnConflict("card", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void delete(TTCardModel card) {
		// Matches on card number only; the model's other fields are ignored.
		getWritableDatabase().delete("card", "cardno = ?", new String[] { card.getCardNo() });
	}
}
