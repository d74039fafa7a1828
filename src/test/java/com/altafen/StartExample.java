/*
 * Starts the app's main screen against a seeded test server and prints what the timetable tab
 * shows. The user U1 is stored as bound, and three trips and one other trip are added with dates
 * relative to today, plus a top banner. The launcher activity is built and both fetch services are
 * started. Once the list holds three data rows, the visible texts of the whole window are printed,
 * then those of each row.
 */
package com.altafen;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.altafen.model.BindUserModel;
import com.altafen.service.FetchTimeListService;
import com.altafen.service.FetchTimetableMenuService;
import com.altafen.stub.AppBackend;
import com.altafen.stub.StubServer;
import com.altafen.utility.DateUtils;
import com.altafen.view.MainActivity;
import com.altafen.view.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a user would: the stub server with a few trips, the app's "server" setting
 * pointed at it, the launcher activity under Robolectric; then prints what the timetable tab shows.
 * Run: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		StubServer stub = TestSupport.startStub();
		BindUserModel.store(RuntimeEnvironment.getApplication(), "U1", "13800138000");
		// Each trip is train number, days from today, departure and arrival. For example, "-4"
		// dates K21 four days before today.
		String[][] trips = { { "G101", "1", "北京南", "上海虹桥" }, { "D311", "3", "上海", "北京" }, { "K21", "-4", "广州", "长沙" } };
		for (String[] trip : trips) {
			AppBackend.addTrip("U1", new JSONObject().put("trainno", trip[0]).put("departdate",
					DateUtils.getDiffDate(System.currentTimeMillis(), Integer.parseInt(trip[1]))).put("departtime", "07:30")
					.put("arrivetime", "13:05").put("departname", trip[2]).put("arrivename", trip[3]));
		}
		AppBackend.addOtherTrip("U1", new JSONObject().put("kind", "flight").put("no", "MU5101").put("departname", "上海")
				.put("arrivename", "北京").put("departdate", DateUtils.getDiffDate(System.currentTimeMillis(), 2)).put("departtime", "09:00"));
		AppBackend.setTopBanner(new JSONObject().put("title", "春运抢票开始了").put("url", "http://127.0.0.1/"));

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Each service gets one start command, with flags 0 and start ids 1 and 2.
		Robolectric.buildService(FetchTimetableMenuService.class).create().startCommand(0, 1);
		Robolectric.buildService(FetchTimeListService.class).create().startCommand(0, 2);
		ListView list = (ListView) activity.findViewById(R.id.timetable_list);
		// Counts only data rows, leaving out header and footer views, and waits until three are
		// listed.
		TestSupport.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3);
		// Idles the main looper once more, so work posted after the rows arrived has run before
		// printing.
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("=== the timetable tab ===");
		print(activity.getWindow().getDecorView(), "");
		System.out.println("=== its rows ===");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with no recycled view builds a fresh row for every adapter position, headers
			// and footers included.
			View row = list.getAdapter().getView(i, null, list);
			StringBuilder texts = new StringBuilder();
			collect(row, texts);
			System.out.println(i + ": " + texts);
		}
		stub.stop();
	}

	/**
	 * Prints the visible, non-empty texts of the view tree, indented by depth. A hidden view is
	 * skipped together with its children.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		// ListView children are left out here, because the rows are printed separately from the
		// adapter below.
		if (view instanceof ViewGroup && !(view instanceof ListView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}

	/**
	 * Gathers all visible, non-empty texts of a row depth-first, each followed by " | ".
	 */
	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(((TextView) view).getText()).append(" | ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
