/*
 * Tests the timetable tab hosted by MainActivity, with user U1 bound in setUp, trips on the stub
 * AppBackend and orders on the stub TicketSite. start builds the activity, idles the main looper,
 * checks that the menu fetch service and then the time-list fetch service were requested in that
 * order, and runs both itself. rows reads the trip number of every content row between the list's
 * headers and footers. Importing from orders needs a ticket-site sign-in, and the tests deliver
 * the login result to the fragment by hand. The last test shifts the app's date through a server
 * time offset setting and watches a trip move from history to active.
 */
package com.altafen.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.altafen.TestSupport;
import com.altafen.account.LoginStateManager;
import com.altafen.model.BindUserModel;
import com.altafen.service.FetchTimeListService;
import com.altafen.service.FetchTimetableMenuService;
import com.altafen.service.TrainTimeDataManager;
import com.altafen.stub.AppBackend;
import com.altafen.stub.TicketSite;
import com.altafen.utility.AppSettings;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TimetableMainFragmentTest {

	@Rule
	public final TestSupport.Stub stub = new TestSupport.Stub();

	@Before
	public void setUp() throws Exception {
		BindUserModel.store(RuntimeEnvironment.getApplication(), "U1", "13800138000");
	}

	/**
	 * Builds a backend trip departing inDays days from now, negative for the past, using the
	 * station names as their codes too.
	 */
	static JSONObject train(String no, int inDays, String from, String to) throws Exception {
		return new JSONObject().put("trainno", no).put("departdate", TimetableHistoryTest.daysAgo(-inDays)).put("departtime", "08:00")
				.put("arrivetime", "12:00").put("departname", from).put("arrivename", to).put("departcode", from).put("arrivecode", to);
	}

	/** Starts the app and lets its start-up work (sync and both fetch services) finish. */
	static TimetableMainFragment start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idling the main looper runs the posted start-up work, after which the two service starts
		// are queued on the activity.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(FetchTimetableMenuService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
		assertEquals(FetchTimeListService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
		// Robolectric only records service starts, so each service is built and started here with
		// its own start id.
		Robolectric.buildService(FetchTimetableMenuService.class).create().startCommand(0, 1);
		Robolectric.buildService(FetchTimeListService.class).create().startCommand(0, 2);
		TimetableMainFragment fragment = (TimetableMainFragment) activity.getFragmentManager().findFragmentById(R.id.main_container);
		return fragment;
	}

	static String rows(TimetableMainFragment fragment) {
		ListView list = (ListView) fragment.getRootView().findViewById(R.id.timetable_list);
		StringBuilder rows = new StringBuilder();
		// Headers and footers sit in the adapter too, so the loop covers only the positions
		// between them; each row's other_no view holds the trip number for trains and other trips
		// alike.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.append(((TextView) row.findViewById(R.id.other_no)).getText()).append(' ');
		}
		return rows.toString();
	}

	/** Add → "从订单列表导入". */
	static void chooseImportFromOrders(TimetableMainFragment fragment) {
		fragment.getRootView().findViewById(R.id.add_time_table).performClick();
		// Item 0 of the add dialog is the import-from-orders entry.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
	}

	/** Import while signed out: the sign-in screen opens; zhang signs in and the import runs. */
	static void signInFromTheAddDialog(TimetableMainFragment fragment) throws Exception {
		chooseImportFromOrders(fragment);
		assertEquals(LoginActivity.class.getName(), shadowOf(fragment.getActivity()).getNextStartedActivity().getComponent().getClassName());
		// The recorded login intent is not replayed; a fresh LoginActivity is built and signed in,
		// and it finishes once the sign-in succeeds.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_name)).setText("zhang");
		((EditText) login.findViewById(R.id.login_password)).setText("secret");
		login.findViewById(R.id.login_ok).performClick();
		TestSupport.waitFor(login::isFinishing);
		// Request code 1 with RESULT_OK stands for the login the fragment started, and it makes
		// the fragment go on with the import.
		fragment.onActivityResult(1, Activity.RESULT_OK, null);
	}

	@Test
	public void theTabListsTheActiveTripsWithTheBannerAndTheHistoryEntry() throws Exception {
		// G5 is 5 days ahead, G9 3 days past and the flight 1 day ahead; the expected rows are
		// only "CA1501 G5 ", so the past train must not be listed.
		AppBackend.addTrip("U1", train("G5", 5, "BJP", "SHH"));
		AppBackend.addTrip("U1", train("G9", -3, "BJP", "SHH"));
		AppBackend.addOtherTrip("U1", new JSONObject().put("kind", "flight").put("no", "CA1501")
				.put("departdate", TimetableHistoryTest.daysAgo(-1)).put("departname", "北京").put("arrivename", "上海"));
		AppBackend.setTopBanner(new JSONObject().put("title", "春运抢票").put("url", "http://127.0.0.1/banner"));

		TimetableMainFragment fragment = start();
		TestSupport.waitFor(() -> rows(fragment).equals("CA1501 G5 "));
		assertEquals(View.VISIBLE, fragment.getRootView().findViewById(R.id.history_entry).getVisibility());
		// The banner loads separately, so the test waits until the header holds its single child,
		// whose text is the banner title.
		TestSupport.waitFor(() -> fragment.headerView.getChildCount() == 1);
		assertEquals("春运抢票", ((TextView) fragment.headerView.getChildAt(0)).getText().toString());
	}

	@Test
	public void aUserWithoutTripsSeesTheEmptyView() throws Exception {
		TimetableMainFragment fragment = start();
		// With no trips, the add prompt shows and the list is hidden.
		assertEquals(View.VISIBLE, fragment.getRootView().findViewById(R.id.go_to_add).getVisibility());
		assertEquals(View.GONE, fragment.getRootView().findViewById(R.id.timetable_list).getVisibility());
	}

	@Test
	public void importingKeepsOnlyThisPassengersPaidNewTickets() throws Exception {
		AppBackend.addTrip("U1", train("G1", 2, "BJP", "SHH"));
		TicketSite.setPassenger("zhang", "张三");
		JSONArray tickets = new JSONArray();
		// Only G2, paid, and G3, a changed ticket, are new for this passenger: G1 is already
		// followed, G4 belongs to someone else and G6 was refunded, so the toast counts 2 and the
		// list becomes "G1 G2 G3 ".
		String[][] rows = { { "G1", "张三", "已支付" }, { "G2", "张三", "已支付" }, { "G3", "张三", "改签票" },
				{ "G4", "李四", "已支付" }, { "G6", "张三", "已退票" } };
		for (String[] row : rows) {
			tickets.put(new JSONObject().put("ticket_trainno", row[0]).put("ticket_passengername", row[1]).put("ticket_status", row[2])
					.put("ticket_yyyy_mm_dd", TimetableHistoryTest.daysAgo(-2)).put("ticket_departtime", "08:00").put("ticket_fromstationname", "北京南")
					.put("ticket_fromstationcode", "BJP").put("ticket_tostationname", "上海虹桥").put("ticket_tostationcode", "SHH")
					.put("ticket_passengeridno", "1101011990010112" + row[0]));
		}
		TicketSite.addOrder("zhang", new JSONObject().put("sequence_no", "E1").put("ticketArray", tickets));
		TimetableMainFragment fragment = start();
		TestSupport.waitFor(() -> rows(fragment).equals("G1 "));

		signInFromTheAddDialog(fragment);

		TestSupport.waitFor(() -> "成功导入2条行程".equals(ShadowToast.getTextOfLatestToast()));
		TestSupport.waitFor(() -> rows(fragment).equals("G1 G2 G3 "));
		// Imported trips are saved as JSON under "trains" in the "timetable" preferences, with the
		// passenger id as "idnumber".
		String stored = RuntimeEnvironment.getApplication().getSharedPreferences("timetable", 0).getString("trains", "");
		assertTrue(stored, stored.contains("\"idnumber\":\"1101011990010112G2\""));
	}

	@Test
	public void anExpiredSignInFailsTheImportAndTheNextAddSignsInAgain() throws Exception {
		TicketSite.setPassenger("zhang", "张三");
		TicketSite.addOrder("zhang", new JSONObject().put("sequence_no", "E1").put("ticketArray", new JSONArray().put(new JSONObject()
				.put("ticket_trainno", "G2").put("ticket_passengername", "张三").put("ticket_status", "已支付")
				.put("ticket_yyyy_mm_dd", TimetableHistoryTest.daysAgo(-2)).put("ticket_fromstationcode", "BJP").put("ticket_tostationcode", "SHH"))));
		// A session unknown to the ticket site is stored as signed in, so the first import runs
		// without a login screen and fails with the expired-login toast.
		LoginStateManager.getInstance(RuntimeEnvironment.getApplication()).signedIn("a-session-the-site-forgot", "张三");
		TimetableMainFragment fragment = start();

		chooseImportFromOrders(fragment);
		TestSupport.waitFor(() -> "12306登录失效，导入失败".equals(ShadowToast.getTextOfLatestToast()));

		// After that failure, the next import opens the login screen again instead of reusing the
		// stored session, and signing in then imports the single ticket.
		signInFromTheAddDialog(fragment);
		TestSupport.waitFor(() -> "成功导入1条行程".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void activeAndHistoryFollowTheServersDate() throws Exception {
		AppBackend.addTrip("U1", train("G8", -1, "BJP", "SHH"));
		TrainTimeDataManager manager = TrainTimeDataManager.getInstance();
		manager.init(RuntimeEnvironment.getApplication());
		manager.sync(false);
		TestSupport.waitFor(() -> manager.getTrainTimeList().size() == 1);
		// With no offset, a train that departed yesterday lands in the history list.
		assertEquals(1, manager.getHistoryList().size());

		// Storing two days in milliseconds, 2 × 86,400,000 = 172,800,000, as servertimeoffset
		// changes the date the manager compares against, so after refresh yesterday's train counts
		// as active instead of history.
		AppSettings.getInstance(RuntimeEnvironment.getApplication()).putString("servertimeoffset", String.valueOf(2 * 86400000L));
		manager.refresh(RuntimeEnvironment.getApplication());
		// refresh must report a change, since the trip moved between lists.
		assertTrue(manager.hasChanged());
		assertEquals(1, manager.getActiveList().size());
		assertEquals(0, manager.getHistoryList().size());
	}
}
