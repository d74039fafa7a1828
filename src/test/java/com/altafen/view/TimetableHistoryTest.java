/*
 * Checks both versions of the trip history screen against trips followed on the stub backend for
 * user U1, whom setUp binds before each test. followTrains syncs three past trains into the
 * TrainTimeDataManager singleton, which both screens read. The first version puts header rows,
 * whose models carry a section number, between the train rows and deletes through its context
 * menu. The second also shows other trips fetched by OtherTimeTableDataManager and puts period
 * headers on rows. label and delete hide the adapter and menu plumbing that the assertions need.
 */
package com.altafen.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.altafen.TestSupport;
import com.altafen.model.BindUserModel;
import com.altafen.model.TrainTimeModel;
import com.altafen.service.OtherTimeTableDataManager;
import com.altafen.service.TrainTimeDataManager;
import com.altafen.stub.AppBackend;
import com.altafen.utility.DateUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TimetableHistoryTest {

	@Rule
	public final TestSupport.Stub stub = new TestSupport.Stub();

	@Before
	public void setUp() throws Exception {
		BindUserModel.store(RuntimeEnvironment.getApplication(), "U1", "13800138000");
	}

	/**
	 * Formats the day lying the given number of days before now through DateUtils; a negative
	 * count gives a future date, which the main-fragment tests use for upcoming trips.
	 */
	static String daysAgo(int days) {
		return DateUtils.getDiffDate(System.currentTimeMillis(), -days);
	}

	/** Follows trains that departed 2, exactly 7 and exactly 30 days ago, and reads them in. */
	static void followTrains() throws Exception {
		String[] numbers = { "G2", "G7", "G30" };
		int[] days = { 2, 7, 30 };
		for (int i = 0; i < 3; i++) {
			// Only the train number and depart date differ between the trips, so their grouping
			// depends on the date alone.
			AppBackend.addTrip("U1", new JSONObject().put("trainno", numbers[i]).put("departdate", daysAgo(days[i]))
					.put("departtime", "08:00").put("arrivetime", "12:00").put("departname", "北京南").put("arrivename", "上海虹桥")
					.put("pushflag", "1").put("unread", 2));
		}
		TrainTimeDataManager manager = TrainTimeDataManager.getInstance();
		manager.init(RuntimeEnvironment.getApplication());
		// sync answers asynchronously, so the helper waits until all three trips are in the
		// manager's list.
		manager.sync(false);
		TestSupport.waitFor(() -> manager.getTrainTimeList().size() == 3);
	}

	private static String label(TimetableHistoryActivity activity, int position) {
		TrainTimeModel m = (TrainTimeModel) ((ListView) activity.findViewById(R.id.time_list)).getAdapter().getItem(position);
		// Train rows have section -1 and print their number; any other row is a header and prints
		// as # plus its section, giving strings such as "#0 G2 #1 G7".
		return m.getSection() == -1 ? m.getTrainNo() : "#" + m.getSection();
	}

	/** Long-press → 删除 on the row at this position, until the server's answer is shown. */
	private static void delete(TimetableHistoryActivity activity, int position) throws Exception {
		// Clearing toasts first keeps the wait below from matching a success toast left by an
		// earlier deletion.
		ShadowToast.reset();
		// The menu item with id 2 returns this info, so the activity reads the row position just
		// as after a long-press on that row.
		final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, position, position);
		activity.onContextItemSelected(new RoboMenuItem(2) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
		TestSupport.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void firstVersionGroupsTripsOpensTheDetailDeletesAndGoesBack() throws Exception {
		followTrains();
		TimetableHistoryActivity activity = Robolectric.buildActivity(TimetableHistoryActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.time_list);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.append(label(activity, i)).append(' ');
		}
		// Trips 2, 7 and 30 days back fall into three sections, each header coming before its
		// train.
		assertEquals("#0 G2 #1 G7 #2 G30 ", rows.toString());

		// Position 1 is G2, the first train row after header #0.
		list.performItemClick(null, 1, 1);
		TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent detailIntent = shadowOf(activity).getNextStartedActivity();
		assertEquals(TrainDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
		TrainDetailActivity detail = Robolectric.buildActivity(TrainDetailActivity.class, detailIntent).setup().get();
		assertEquals("G2", ((TextView) detail.findViewById(R.id.detail_train_no)).getText().toString());

		// Position 3 is G7, after #0, G2 and #1; deleting it also drops header #1, which has
		// become empty, and leaves the manager with 2 trips.
		delete(activity, 3);
		rows.setLength(0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.append(label(activity, i)).append(' ');
		}
		assertEquals("#0 G2 #2 G30 ", rows.toString());
		assertEquals(2, TrainTimeDataManager.getInstance().getTrainTimeList().size());
		// The list is now #0 G2 #2 G30, so position 3 is G30; then only #0 G2 remains, and
		// position 1 is G2, after which the empty view replaces the list.
		delete(activity, 3);
		delete(activity, 1);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_empty).getVisibility());
		assertEquals(View.GONE, list.getVisibility());

		// The left title button closes the screen.
		activity.findViewById(R.id.btn_left).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void secondVersionShowsTrainsAndOtherTripsInTheirSectionsAndOpensATrainsDetail() throws Exception {
		followTrains();
		// A flight 40 days back is added as an other trip and fetched before the screen opens, so
		// it lands in the oldest section.
		AppBackend.addOtherTrip("U1", new JSONObject().put("kind", "flight").put("no", "CA1501").put("departdate", daysAgo(40))
				.put("departtime", "09:00").put("arrivetime", "11:00").put("departname", "北京").put("arrivename", "上海").put("status", "1"));
		OtherTimeTableDataManager.getInstance().fetch(RuntimeEnvironment.getApplication());

		TimetableHistoryActivityV2 activity = Robolectric.buildActivity(TimetableHistoryActivityV2.class).setup().get();
		ListAdapter adapter = ((ListView) activity.findViewById(R.id.timetable_list)).getAdapter();
		// Each entry is the row's number plus its header text, if any: G2 opens the within-a-week
		// section, G7 at exactly 7 days has no header text, G30 opens the within-a-month section
		// and the flight opens the earlier section.
		String[] expected = { "G2 一周内行程", "G7 ", "G30 一个月内行程", "CA1501 更早的行程" };
		assertEquals(expected.length, adapter.getCount());
		for (int i = 0; i < expected.length; i++) {
			View row = adapter.getView(i, null, null);
			TextView header = (TextView) row.findViewById(R.id.timetable_header_text);
			// The three train rows and the other-trip row keep their numbers in different views.
			TextView no = (TextView) row.findViewById(i < 3 ? R.id.tt_train_no : R.id.other_no);
			assertEquals(expected[i], no.getText() + " " + (header == null ? "" : header.getText()));
		}

		ListView list = (ListView) activity.findViewById(R.id.timetable_list);
		// Clicking the flight row must start nothing; the final null check confirms that only the
		// train click started an activity.
		list.performItemClick(null, 3, 3);
		TrainTimeModel g2 = (TrainTimeModel) adapter.getItem(0);
		list.performItemClick(null, 0, 0);
		TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(TrainDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail intent carries the bound user, the trip's guid and its depart date.
		assertEquals("U1", detail.getStringExtra("ua"));
		assertEquals(g2.getGuid(), detail.getStringExtra("guid"));
		assertEquals(daysAgo(2), detail.getStringExtra("departdate"));
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Back finishes the screen with RESULT_CANCELED.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}
}
