/*
 * Shows a history of train trips and other timetables as one list, sorted by departure and split
 * into three sections under pinned headers: within a week, within a month, and earlier. onCreate
 * runs the data managers first, then looks up the views, then builds the adapter, then loads data.
 * That order matters because loading reads both managers and hands its result to the adapter and
 * views. sortByWeekMonth fills the three section lists that updPinnedView counts, so partitioning
 * must finish before the empty check. Day boundaries come from device time minus the server offset
 * that TimeUtils supplies.
 */
package com.altafen.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.altafen.task.ModelListener;
import com.altafen.task.TrainTimeDetailRequest;
import com.altafen.control.PinnedHeaderListView;
import com.altafen.control.TimeTableIndexer;
import com.altafen.control.consumerservice.ConsumerServiceManager;
import com.altafen.core.ActivityWrapper;
import com.altafen.core.ConfigHolder;
import com.altafen.model.BaseTimeTableModel;
import com.altafen.model.GpsInfo;
import com.altafen.model.TrainTimeModel;
import com.altafen.service.OtherTimeTableDataManager;
import com.altafen.service.TrainTimeDataManager;
import com.altafen.utility.TimeUtils;
import com.altafen.utility.UIUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class TimetableHistoryActivityV2 extends ActivityWrapper {

	static final int DELETE = 1;

	private static final int SHOW_TIP = 0;

	static final int NOTIFY_TIMELIST_REFRESH = 2;

	/**
	 * Durations in milliseconds; ONE_DAY is 86,400,000, which still fits in an int.
	 */
	private static final int ONE_MINITE = 60 * 1000;

	private static final int ONE_HOUR = 60 * 60 * 1000;

	private static final int ONE_DAY = 24 * 60 * 60 * 1000;

	/**
	 * Set by computeCurrentTime to the server-adjusted current instant, not to the midnight value
	 * that method returns.
	 */
	private long currentTime;

	private PinnedHeaderListView time_list;
	private View tv_empty;

	private List<TrainTimeModel> mSource;
	/**
	 * The merged, sorted list given to the adapter; when it is null or empty the empty view is
	 * shown and back press sets RESULT_OK.
	 */
	private List<BaseTimeTableModel> allListData;
	// 一周内行程
	ArrayList<BaseTimeTableModel> mWeekTimeModel;
	// 一个月内行程
	ArrayList<BaseTimeTableModel> mMonthTimeModel;
	// 存放更早的行程模型列表
	ArrayList<BaseTimeTableModel> mOtherTimeModel;

	TrainTimeListAdapter mTrainTimeListAdapter;

	OtherTimeTableDataManager otherTimeTableDataManager;
	TrainTimeDataManager dataManager;

	private TimeTableIndexer mIndexer;

	private ConsumerServiceManager mTimeTableImageLoadManager;

	TimetableListener mlistener= new TimetableListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timetable_list);
		mTimeTableImageLoadManager = ConsumerServiceManager
				.getInstance(getSelfContext());
		init();
	}

	private void init() {
		initDataManager();
		initUI();
		initData();
	}

	private void initData() {
		initTimeList();
		initTrainTimeListData();
	}

	/**
	 * The pinned header is rebuilt only for a non-empty list, because updPinnedView sizes its
	 * sections from the lists that sortByWeekMonth fills.
	 */
	private void checkIsEmpty() {
		if (allListData == null || allListData.size() == 0) {
			time_list.setVisibility(View.GONE);
			tv_empty.setVisibility(View.VISIBLE);
		} else {
			time_list.setVisibility(View.VISIBLE);
			tv_empty.setVisibility(View.GONE);
			updPinnedView();
		}
	}

	private void initTimeList() {

		mTrainTimeListAdapter = new TrainTimeListAdapter(this,getSelfContext());
		time_list.setAdapter(mTrainTimeListAdapter);
		time_list.setOnScrollListener(mTrainTimeListAdapter);
		time_list.setOnItemClickListener(mlistener);

	}

	boolean onlyloadInMemory = false;
	private boolean addMargin = true;
	/**
	 * Receives the outcome of every detail request that gotoTrainDetail starts.
	 */
	ModelListener<GpsInfo> requestGpsInfoFinished = new GpsInfoFinishedListener(this);

	@Override
	protected boolean enableTopBar() {
		return false;
	}
	
	@Override
	public ConfigHolder generatePageNotifyListener() {
		return new TimetablePageNotifyListener(this);
	}

	
	/**
	 * Train trips come from dataManager; other timetables come from four calls, appended in the
	 * order past, all, future, not taken. An entry returned by more than one call is added once
	 * per call.
	 */
	final void initTrainTimeListData() {

		List<TrainTimeModel> model = dataManager.getTrainTimeList();
		List<BaseTimeTableModel> otherModel = new ArrayList<BaseTimeTableModel>();

		List<BaseTimeTableModel> pasttimetables = otherTimeTableDataManager
				.getPastTimeTables();
		List<BaseTimeTableModel> alltimetables = otherTimeTableDataManager.getAllTimeTables();
		List<BaseTimeTableModel> futuretimeable = otherTimeTableDataManager.getFutureTimeTables();
		List<BaseTimeTableModel> notakeanyrain = otherTimeTableDataManager.getNotTakenTimeTables();
		otherModel.addAll(pasttimetables);
		otherModel.addAll(alltimetables);
		otherModel.addAll(futuretimeable);
		otherModel.addAll(notakeanyrain);

		setDataSource(sortAllTimeTableList(model, otherModel));
	}

	/**
	 * The adapter gets the new source before checkIsEmpty sets the indexer and invalidates the
	 * list.
	 */
	private void setDataSource(List<BaseTimeTableModel> allList) {

		allListData = allList;
		mTrainTimeListAdapter.setSource(allListData);
		checkIsEmpty();
	}

	/**
	 * A null or empty input contributes nothing. The combined list is sorted by departure before
	 * partitioning, so the first item of each section is its earliest by the comparator.
	 */
	private List<BaseTimeTableModel> sortAllTimeTableList(
			List<TrainTimeModel> model_timetables,
			List<BaseTimeTableModel> model_otherTimeTables) {

		List<BaseTimeTableModel> allTime = new ArrayList<BaseTimeTableModel>();

		// 把model_timeTables中的数据加入到allTime中
		if (model_timetables != null && model_timetables.size() > 0) {
			for (int i = 0; i < model_timetables.size(); i++) {
				TrainTimeModel m = model_timetables.get(i);
				if (m instanceof BaseTimeTableModel) {
					allTime.add(m);
				}
			}
		}

		// 把model_otherTimeTables中的数据加入到allTime中
		if (model_otherTimeTables != null && model_otherTimeTables.size() > 0) {
			allTime.addAll(model_otherTimeTables);
		}

		allTime = sortByDepartTime(allTime);
		sortByWeekMonth(allTime);

		return allTime;
	}

	private List<BaseTimeTableModel> sortByDepartTime(List<BaseTimeTableModel> list) {

		// Sorts in place; the returned list is the same object that was passed in.
		Collections.sort(list, new DepartTimeComparator(this));

		return list;
	}
	
    /**
     * Departure dates are compared as "yyyy-MM-dd" strings, which order the same as dates only
     * because the format is fixed-width and zero-padded. With today's midnight as day D, a trip on
     * D−7 lands in the week section, D−8 through D−30 in the month section, and D−31 or older in
     * the earlier section.
     */
    private void sortByWeekMonth(List<BaseTimeTableModel> list)
    {
        ArrayList<BaseTimeTableModel> weektime = new ArrayList<BaseTimeTableModel>();
        ArrayList<BaseTimeTableModel> monthtime = new ArrayList<BaseTimeTableModel>();
        ArrayList<BaseTimeTableModel> leveltime = new ArrayList<BaseTimeTableModel>();
        Date weekday = getManyDaysBefore(7);
        Date monthday = getManyDaysBefore(30);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String dateSt = df.format(weekday);
        String MdateSt = df.format(monthday);
        if (list != null && list.size() > 0)
        {
            int size = list.size();

            for (int i = 0; i < size; i++)
            {
                BaseTimeTableModel t = list.get(i);
                if (t.getDepartDate().compareTo(dateSt) >= 0)
                {
                    weektime.add(t);
                }
                else if ((t.getDepartDate().compareTo(dateSt) < 0) && (t.getDepartDate().compareTo(MdateSt) >= 0))
                {
                    monthtime.add(t);
                }
                else
                {
                    leveltime.add(t);
                }
            }
        }
        // The first item of each section carries the marker "week", "month" or "longLongAgo".
        if (weektime != null && weektime.size() > 0 ){
        	weektime.get(0).setTopShow("week"); 
        }
        if (monthtime!= null && monthtime.size() > 0 ){
        	monthtime.get(0).setTopShow("month"); 
        }
        if (leveltime!= null && leveltime.size() > 0 ){
        	leveltime.get(0).setTopShow("longLongAgo"); 
        }
        // Kept in fields so updPinnedView can read the section sizes.
        mWeekTimeModel = weektime;
        mMonthTimeModel = monthtime;
        mOtherTimeModel = leveltime;
    }
	/**
	 * 获取指定几天以前的时间
	 */
	public Date getManyDaysBefore(int days) {
		// Starts from local midnight of the server-adjusted day, then steps back the given number
		// of days; Calendar.add rolls across month and year ends. For example, with days 30 on the
		// 10th of a month, the result lands 20 days into the previous month's count back.
		Long currentTime = System.currentTimeMillis() - TimeUtils.getServerTimeOffset(getSelfContext());

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(currentTime);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.add(Calendar.DAY_OF_MONTH, -days);
		return calendar.getTime();
	}
	private long computeCurrentTime() {

		// The field keeps the exact adjusted instant, while the return value is that day's
		// midnight in milliseconds.
		currentTime = System.currentTimeMillis() - TimeUtils.getServerTimeOffset(getSelfContext());

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(currentTime);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		return calendar.getTime().getTime();
	}


	/**
	 * Each singleton is fetched only while its field is null, but dataManager.init runs with this
	 * context on every call.
	 */
	private void initDataManager() {
		if (dataManager == null) {
			dataManager = TrainTimeDataManager.getInstance();
		}
		dataManager.init(getSelfContext());
		if (otherTimeTableDataManager == null) {
			otherTimeTableDataManager = OtherTimeTableDataManager.getInstance();
		}

	}

	private void initUI() {
		ready();
	}

	/**
	 * Inflates a new view on each call without reusing one. Empty station names and times show
	 * "--". Push flag "1" shows the on icon plus the unread count when it is above zero, "2" shows
	 * the off icon, and any other value hides the icon.
	 */
	final View newListItem(TrainTimeModel model) {
		View view = getLayoutInflater().inflate(R.layout.timetable_item, null);
		TrainItemHolder holder = new TrainItemHolder(this);

		holder.trainNo = (TextView) view.findViewById(R.id.tt_train_no);
		holder.departName = (TextView) view.findViewById(R.id.tt_left_station_name);
		holder.departTime = (TextView) view.findViewById(R.id.tt_left_start_time);
		holder.refreshView = (TextView) view.findViewById(R.id.tt_refreshview);
		holder.arriveName = (TextView) view.findViewById(R.id.tt_right_station_name);
		holder.arriveTime = (TextView) view.findViewById(R.id.tt_right_start_time);
		holder.departDate = (TextView) view.findViewById(R.id.tt_start_time_date);
		
		holder.pushFlagIcon = (ImageView) view.findViewById(R.id.tt_push_flagIcon);
		holder.pushMessageTip = (TextView) view.findViewById(R.id.tt_push_message_tip);
		holder.pushFlagIconSmall = (TextView) view.findViewById(R.id.tt_push_flagIcon_small);

		holder.refreshProgress = (ProgressBar) view.findViewById(R.id.train_refreshview);

		holder.bottomLeftLayout = view.findViewById(R.id.bottom_left_layout);
		holder.bottomRightLayout = view.findViewById(R.id.bottom_right_layout);

		holder.cardInfoLayout = (LinearLayout) view.findViewById(R.id.card_info_layout);
		holder.cardNumText = (TextView) view.findViewById(R.id.card_nun_text);
		holder.timeDateTextLayout = (LinearLayout) view
				.findViewById(R.id.tt_time_date_text_layout);
		holder.greenIcon = (ImageView) view.findViewById(R.id.tt_green_icon);
		holder.distanceTip = (TextView) view.findViewById(R.id.main_distance_tip);

		holder.trainNo.setText(model.getInputTrainNo());
		holder.departName.setText(getDefaultString(model.getDepartName(), "--"));
		holder.departTime.setText(getDefaultString(model.getDepartTime(), "--"));
		holder.arriveName.setText(getDefaultString(model.getArriveName(), "--"));
		holder.arriveTime.setText(getDefaultString(model.getArriveTime(), "--"));
		if (!TextUtils.isEmpty(model.getDepartDate())) {
			holder.departDate.setText(model.getDepartDate());
		} else {
			holder.departDate.setText("");
		}
		holder.pushMessageTip.setVisibility(View.GONE);
		holder.pushFlagIcon.setVisibility(View.VISIBLE);
		if (TextUtils.equals("1", model.getPush_flag())) {
			holder.pushFlagIcon.setImageResource(R.drawable.train_time_push_on);
			if (model.getUnReadMsgCount() > 0) {
				holder.pushMessageTip.setVisibility(View.VISIBLE);
				holder.pushMessageTip.setText(String.valueOf(model.getUnReadMsgCount()));
			}
		} else if (TextUtils.equals("2", model.getPush_flag())) {
			holder.pushFlagIcon.setImageResource(R.drawable.train_time_push_off);
		} else {
			holder.pushFlagIcon.setVisibility(View.GONE);
		}

		holder.refreshView.setVisibility(View.GONE);
		
		return view;
	}

	private String getDefaultString(String text, String defaultStr) {
		if (!TextUtils.isEmpty(text)) {
			return text;
		}
		return defaultStr;
	}

	/**
	 * Looks up the list and the empty view, and makes the status bar translucent where UIUtils
	 * reports support for it.
	 */
	private void ready() {
		time_list = (PinnedHeaderListView) findViewById(R.id.timetable_list);
		tv_empty = findViewById(R.id.layempty);

		if(UIUtils.supportsTranslucentStatus(getSelfContext())){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/**
	 * Removes t from its group's list; if that empties the list, the group is removed from mSource
	 * and true is returned. Returns false when group is null or gList is null or already empty.
	 */
	private boolean removeTimeTable(TrainTimeModel t, TrainTimeModel group,
			List<TrainTimeModel> gList) {

		boolean removeAll = false;
		if (group != null && gList != null && gList.size() > 0) {
			gList.remove(t);
			if (gList.size() == 0) {
				mSource.remove(group);
				removeAll = true;
			}
		}
		return removeAll;
	}

	/**
	 * Results from started activities are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onBackPressed() {
		// With an empty history the activity finishes with RESULT_OK; otherwise no result is set.
		if (allListData == null || allListData.size() == 0) {
			setResult(RESULT_OK);
		}
		finish();
	}




	/**
	 * Each title holds an icon name and a label separated by a comma; the labels read "trips
	 * within a week", "trips within a month" and "earlier trips". countArr must follow the same
	 * order, and it needs the section lists that sortByWeekMonth sets.
	 */
	private void updPinnedView() {
		time_list.setPinnedHeaderView(LayoutInflater.from(
				getApplicationContext()).inflate(R.layout.timetable_header,
				time_list, false));
		
		String[] Titles = {"icon_history_inweek,一周内行程","icon_history_earlier,一个月内行程","icon_history_earlier,更早的行程"};
		int[] countArr = {mWeekTimeModel.size(), mMonthTimeModel.size(), mOtherTimeModel.size()};
		mIndexer = new TimeTableIndexer(Titles, countArr);
        mTrainTimeListAdapter.setIndexer(mIndexer);
        mTrainTimeListAdapter.notifyDataSetInvalidated();
	}

	/**
	 * A null model is ignored; otherwise a one-element array is sent, and the result goes to
	 * requestGpsInfoFinished.
	 */
	void gotoTrainDetail(TrainTimeModel ttm) {
		if (ttm != null) {
			TrainTimeDetailRequest request = new TrainTimeDetailRequest(getSelfContext(), true);
			request.setOnFinishedListener(requestGpsInfoFinished);
			
            request.start(new TrainTimeModel[]{ttm});
			
		}
	}

	/**
	 * The handler is built with this activity and is created along with each instance.
	 */
	@SuppressLint("HandlerLeak")
	Handler myHandler = new TimetableHandler(this);

}
