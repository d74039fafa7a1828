/*
 * Checks under Robolectric that ClientTicketBookActivity copies six string extras from its
 * starting Intent into its header text views, and that the back button finishes it. The second
 * case passes only the train number. It expects a view whose extra is absent to keep the text its
 * layout gives it.
 */
package com.altafen.view.activity.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.altafen.view.R;
import com.altafen.view.activity.AbsTicketBookActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClientTicketBookActivityTest {

	@Test
	public void headerShowsTheSixExtrasAndBackCloses() {
		Intent intent = new Intent()
				.putExtra(AbsTicketBookActivity.INTENT_STR_TRAIN_NO, "G101")
				.putExtra(AbsTicketBookActivity.INTENT_STR_DEPART_DATE, "2026-12-20")
				.putExtra(AbsTicketBookActivity.INTENT_STR_DEPART_CITY, "北京南")
				.putExtra(AbsTicketBookActivity.INTENT_STR_DEPART_TIME, "06:43")
				.putExtra(AbsTicketBookActivity.INTENT_STR_ARRIVE_CITY, "上海虹桥")
				.putExtra(AbsTicketBookActivity.INTENT_STR_ARRIVE_TIME, "12:40");
		// setup() drives the activity through create, start and resume, so the header views are
		// inflated and filled before findViewById is called.
		ClientTicketBookActivity activity = Robolectric.buildActivity(ClientTicketBookActivity.class, intent).setup().get();

		assertEquals("G101", text(activity, R.id.trainbasicinfo_end_station));
		assertEquals("2026-12-20", text(activity, R.id.trainbasicinfo_date));
		assertEquals("北京南", text(activity, R.id.trainbasicinfo_from_station));
		assertEquals("06:43", text(activity, R.id.trainbasicinfo_from_time));
		assertEquals("上海虹桥", text(activity, R.id.trainbasicinfo_arrive_station));
		assertEquals("12:40", text(activity, R.id.trainbasicinfo_arrive_time));

		// performClick runs the button's click listener synchronously, so isFinishing can be
		// checked right after it.
		activity.findViewById(R.id.navi_btn_back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aMissingExtraLeavesTheLayoutText() {
		// Only the train number is supplied, so every other header view gets no value from the
		// Intent.
		Intent intent = new Intent().putExtra(AbsTicketBookActivity.INTENT_STR_TRAIN_NO, "G101");
		ClientTicketBookActivity activity = Robolectric.buildActivity(ClientTicketBookActivity.class, intent).setup().get();

		// "车次" is the text the layout gives this view, which the test expects to see here.
		assertEquals("车次", text(activity, R.id.trainbasicinfo_end_station));
	}

	/**
	 * The cast assumes the id names a TextView; another view type throws ClassCastException, and
	 * an id not in the layout gives a NullPointerException.
	 */
	private static String text(ClientTicketBookActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
