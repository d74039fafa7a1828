/*
 * Lists followed train trips, grouped under three date-range headers, and lets the user open a
 * trip's detail or delete it. onCreate gets the image-load manager, then init sets up the data
 * manager, binds the views and loads the data, in that order. sortTrainTimeList sorts the trips
 * newest first and builds one flat list: each header model (section 0, 1 or 2) is followed by its
 * trips (section -1). It also keeps the headers and group lists in fields, so a deletion can
 * remove a header once its group is empty. Deletion goes through a "delete_trainfollow" server
 * task and a refresh through myHandler; tapping a trip fetches its detail before opening
 * TrainDetailActivity.
 */
package com.altafen.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.altafen.core.ActivityWrapper;
import com.altafen.core.ConfigHolder;
import com.altafen.model.TrainTimeModel;
import com.altafen.utility.DateUtils;
import com.altafen.utility.UIUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimetableHistoryActivity extends ActivityWrapper {
	
	private static final int ONE_MINITE = 60 * 1000;
	private static final int ONE_HOUR = 60 * ONE_MINITE;
	
	private static final int SHOW_TIP = 0;
	private static final int DELETE = 1;
	private static final int NOTIFY_TIMELIST_REFRESH = 2;
	private static final int ONE_DAY = 24 * ONE_HOUR;
	private boolean addMargin = true;
	com.altafen.service.TrainTimeDataManager dataManager;
	private ListView time_list;
	TimetableHistoryAdapter mTrainTimeListAdapter;
	/**
	 * Shared by reference with the adapter through setSource, so removing items here changes what
	 * the adapter shows once it is notified.
	 */
	List<TrainTimeModel> mSource;
	boolean onlyloadInMemory = false;
	/**
	 * Header models of the latest grouping; each is replaced only when its group is non-empty, so
	 * otherwise it keeps its earlier object.
	 */
	TrainTimeModel mWeek;
	TrainTimeModel mMonth;
	TrainTimeModel mOther;
	/**
	 * These lists hold the same trip objects as mSource but are separate lists, so removals must
	 * be made in both.
	 */
	ArrayList<TrainTimeModel> mWeekTimeModel;
	ArrayList<TrainTimeModel> mMonthTimeModel;
	ArrayList<TrainTimeModel> mOtherTimeModel;
	/**
	 * Local midnight of the server-corrected time, the base for the 7- and 30-day cutoffs.
	 */
	private long onCreateBeginTime;
	private long currentTime;
	private com.altafen.control.consumerservice.ConsumerServiceManager mTimeTableImageLoadManager;
	private View tv_empty;

	public boolean getAddMargin() {
		return addMargin;
	}

	public void setAddMargin(boolean addMargin) {
		this.addMargin = addMargin;
	}
	
	@Override
	protected boolean enableTopBar(){
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public ConfigHolder generatePageNotifyListener() {
		// Any page event, whatever its what and obj, marks the image-load manager stale.
		return new ConfigHolder(){
			@Override
			public void handleNotifyEvent(int what, Object obj) {
				mTimeTableImageLoadManager.markStale();
			}
		};
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.timetable_history_activity);
		mTimeTableImageLoadManager = com.altafen.control.consumerservice.ConsumerServiceManager.getInstance(getSelfContext());
		init();
	}

	/**
	 * Order matters: initUI binds time_list before initData sets an adapter on it, and the data
	 * manager is initialised before its trip list is read.
	 */
	private void init(){
		initDataManager();
		initUI();
		initData();
	}
	
	private void initData(){
		// Must run before initTrainTimeListData, because the grouping cutoffs are derived from
		// onCreateBeginTime.
		onCreateBeginTime = computeCurrentTime();
		initTimeList();
		initTrainTimeListData();
	}
	
	private void initDataManager(){
		if(dataManager == null){
			dataManager = com.altafen.service.TrainTimeDataManager.getInstance();
		}
		dataManager.init(getSelfContext());
	}
	
	private void initListView() {
		time_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TrainTimeModel traintimeModel = mTrainTimeListAdapter.getItem(position);
				// Only trip rows (section -1) open a detail; taps on headers are ignored.
				if (traintimeModel != null && traintimeModel.getSection()==-1) {
					gotoTrainDetail(traintimeModel);
				}
			}
		});
		
		time_list.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
				TrainTimeModel traintimeModel = mTrainTimeListAdapter.getItem(info.position);
				if (traintimeModel != null && traintimeModel.getSection()==-1) {
					menu.setHeaderTitle("请选择");
					// Item id 2 is the delete case in onContextItemSelected.
					menu.add(0, 2, 0, "删除");
				}
			}
			
		});
	}
	
	/**
	 * An empty mSource means no trips at all, because a header is added only with a non-empty
	 * group and removeTimeTable drops a header once its group empties.
	 */
	final void checkIsEmpty(){
		if(mSource != null && mSource.size() != 0){
			time_list.setVisibility(View.VISIBLE);
			tv_empty.setVisibility(View.GONE);
		}
		else {
			time_list.setVisibility(View.GONE);
			tv_empty.setVisibility(View.VISIBLE);
		}
	}
	
	private void initTimeList() {
		mTrainTimeListAdapter = new TimetableHistoryAdapter(TimetableHistoryActivity.this, getSelfContext());
		time_list.setAdapter(mTrainTimeListAdapter);
		time_list.setOnScrollListener(onScrollListener);
	}

	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		switch (item.getItemId()) {
		case 1:
			if (mSource != null) {
				TrainTimeModel traintimeModel = mTrainTimeListAdapter.getItem(info.position);
				if (traintimeModel != null) {
					gotoTrainDetail(traintimeModel);
				}
			}
			break;
		case 2:
			// The model is taken from the adapter now; the callback then removes that object from
			// each list.
			final int index = info.position;
			final com.altafen.a.ServerTask servertask = com.altafen.a.ServerTask.create(getSelfContext(), "delete_trainfollow",
					new com.altafen.g.MapParser(getSelfContext()), false);
			final TrainTimeModel traintimeModel = mTrainTimeListAdapter.getItem(index);
			if (traintimeModel != null) {
				final HashMap<String, String> params = new HashMap<String, String>();
				// The trip's ua and guid identify the followed trip to delete on the server.
				params.put("ua", traintimeModel.getUaid());
				params.put("guid", traintimeModel.getGuid());

				servertask.putAll(params);
				servertask.setOnFinishedListener(new com.altafen.a.ServerCallListener<Map<String, Object>>() {
					
					@Override
					public void onFinished(Map<String, Object> resultMap, Exception ex) {
						// On success, the trip is dropped from the shown list and its group list,
						// and the group header is dropped when the group is left empty. The
						// refresh goes through myHandler.
						if(resultMap != null && ex == null){
							mSource.remove(traintimeModel);
		            		removeTimeTable(traintimeModel, mWeek, mWeekTimeModel);
		            		removeTimeTable(traintimeModel, mMonth, mMonthTimeModel);
		            		removeTimeTable(traintimeModel, mOther, mOtherTimeModel);
							// Keeps the data manager in step, so a later reload through
							// initTrainTimeListData does not bring the trip back.
							dataManager.remove(traintimeModel);
							UIUtils.showToast(getSelfContext(), "删除成功");
							myHandler.sendEmptyMessage(NOTIFY_TIMELIST_REFRESH);
		            	}
						else {
							UIUtils.showToast(getSelfContext(), "删除失败，请稍后重试");
						}
						
					}
				});
				servertask.start();
			}
			break;
		}
		return super.onContextItemSelected(item);
	}
	
	/**
	 * Returns false at once for a null header or a null or empty group, so a group that was
	 * already empty never loses its header twice. Otherwise it removes the trip (no change if the
	 * trip is not in this group); if the group becomes empty, its header leaves mSource and the
	 * result is true. For example, deleting the only trip of the 7-day group also removes mWeek.
	 */
	final boolean removeTimeTable(TrainTimeModel traintimeModel,TrainTimeModel timeModel,List<TrainTimeModel> timeModelList){
		if(timeModel==null || timeModelList==null || timeModelList.size()<=0)
			return false;
		
		timeModelList.remove(traintimeModel);
		if(timeModelList.size()==0){
			mSource.remove(timeModel);
			return true;
		}
		return false;
	}

	/**
	 * Maps each index i of mSource to child view i minus the first visible position; off-screen
	 * rows give a null child and are skipped. It also skips headers not followed by a trip. A row
	 * image without a drawable gets the drop-shadow image only when the list is idle and its first
	 * child is scrolled above the top.
	 */
	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			int visiblePos = time_list.getFirstVisiblePosition();
			for (int i = 0; i < mSource.size(); i++) {
				TrainTimeModel traintimeModel = mSource.get(i);
				if (traintimeModel == null) {
					continue;
				}
				View tempView = view.getChildAt(i - visiblePos);
				if ((tempView==null)
						|| ((traintimeModel.getSection()!=-1)
								&& (mSource.get(i + 1) == null || mSource.get(i + 1).getSection()!=-1))) {
					continue;
				}
				ImageView imageview = (ImageView)tempView.findViewById(R.id.traintime_item_imageview);
				Drawable drawable = imageview.getDrawable();
				if (drawable == null) {
					if (time_list.getChildAt(0).getTop() >= 0) {
						continue;
					}
					if (scrollState == SCROLL_STATE_IDLE) {
						imageview.setImageResource(R.drawable.a_shang_dropshadow);
						imageview.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};
	
	/**
	 * Reloads from the data manager and regroups, replacing mSource and the group fields.
	 */
	final void initTrainTimeListData() {
		List<TrainTimeModel> oSource = dataManager.getTrainTimeList();
		setDataSource(sortTrainTimeList(oSource));
	}
	
	private void setDataSource(List<TrainTimeModel> oSource){
		mSource = oSource;
		mTrainTimeListAdapter.setSource(mSource);
		mTrainTimeListAdapter.notifyDataSetInvalidated();
		checkIsEmpty();
	}
	
	/**
	 * Sorts the input list in place; a null or empty list is returned unchanged and the header and
	 * group fields are not touched.
	 */
	private List<TrainTimeModel> sortTrainTimeList(List<TrainTimeModel> oTrainTimeList)
	{
		if(oTrainTimeList == null || oTrainTimeList.size() == 0)
			return oTrainTimeList;
		
		Collections.sort(oTrainTimeList, desc);
	
		List<TrainTimeModel> results = null;
		
		
		String leftStr = DateUtils.getDiffDate(onCreateBeginTime, -7);
		String rightStr = DateUtils.getDiffDate(onCreateBeginTime, -30);
		
		ArrayList<TrainTimeModel> list7days = new ArrayList<TrainTimeModel>();
		ArrayList<TrainTimeModel> list30days = new ArrayList<TrainTimeModel>();
		ArrayList<TrainTimeModel> otherList = new ArrayList<TrainTimeModel>();
		
		// These flags lock the grouping forward along the sorted list: once a trip misses the
		// 7-day test, no later trip enters that group, and once one lands in "other", all later
		// ones do. Sorted as D1 > leftStr, rightStr < D2 <= leftStr and D3 <= rightStr, the trips
		// go to the week, month and other groups in that order. A date equal to a cutoff fails the
		// strict > and falls into the older group.
		int missMonth = 0;
		int otherComes = 0;
		
		for (int i = 0; i < oTrainTimeList.size(); i++) {
			
			TrainTimeModel model = oTrainTimeList.get(i);
			// A missing depart date counts as "3000", as in the comparator, so it sorts and groups as newest.
			String departDate = model.getDepartDate() == null ? "3000" : model.getDepartDate();
			if(missMonth == 0 && departDate.compareTo(leftStr) > 0){
				list7days.add(model);
				continue;
			}
			
			if(otherComes == 0 && departDate.compareTo(rightStr) > 0){
				list30days.add(model);
				
				missMonth = 1;
			}else{
				otherList.add(model);
				otherComes = 1;
				missMonth = 1;
			}
		}
		
		// Result order is: week header and its trips, month header and its trips, other header and
		// its trips; a group with no trips gets no header.
		results = new ArrayList<TrainTimeModel>();
		if(list7days.size() != 0){
			//近七天
			mWeek = new TrainTimeModel();
			mWeek.setSection(0);
			results.add(mWeek);
			results.addAll(list7days);
			
		}
		
		if(list30days.size() != 0){
			//近30天
			mMonth = new TrainTimeModel();
			mMonth.setSection(1);
			results.add(mMonth);
			results.addAll(list30days);
		}
		
		if(otherList.size() != 0){
			//之前
			mOther = new TrainTimeModel();
			mOther.setSection(2);
			results.add(mOther);
			results.addAll(otherList);
		}
		
		// Stored so removeTimeTable can tell when a group empties.
		mWeekTimeModel = list7days;
		mMonthTimeModel = list30days;
		mOtherTimeModel = otherList;
		
		return results;
	}
	
	/**
	 * Joins the depart date with the begin time (a null time counts as "00:00") and negates the
	 * string compare, so newest comes first; a null date counts as "3000", which puts it first.
	 */
	Comparator<TrainTimeModel> desc = new Comparator<TrainTimeModel>()
	{
		public int compare(TrainTimeModel obj1, TrainTimeModel obj2)
		{
			String _deptDate1 = obj1.getDepartDate();
			if(_deptDate1 == null)
				_deptDate1 = "3000";
			String _beginTime1 = obj1.getBeginTime();
			String _deptDate2 = obj2.getDepartDate();
			if(_deptDate2 == null)
				_deptDate2 = "3000";
			String _beginTime2 = obj2.getBeginTime();
			//按照发车时间排序，最新的发车时间靠前
			return 0 - (_deptDate1 + (_beginTime1 == null ? ("00:00") : _beginTime1)).compareTo(_deptDate2 + (_beginTime2 == null ? ("00:00") : _beginTime2));
		}
	};
	
	private long computeCurrentTime(){
		// The server time offset is subtracted before the time is cut to local midnight, so 15:42
		// becomes 00:00 of the same day. currentTime keeps the value before the cut.
		currentTime = System.currentTimeMillis() - com.altafen.utility.TimeUtils.getServerTimeOffset(getSelfContext());
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(currentTime); 
		cal.set(Calendar.HOUR_OF_DAY, 0);  
		cal.set(Calendar.MINUTE, 0);  
		cal.set(Calendar.SECOND, 0);  
		cal.set(Calendar.MILLISECOND, 0); 
		return cal.getTime().getTime();
	}
	
	
	private void initUI() {
		ready();
	}

	/**
	 * Besides binding views and listeners, it adds the translucent status bar flag only when
	 * UIUtils reports support for it.
	 */
	private void ready() {
		time_list = (ListView)findViewById(R.id.time_list);
		tv_empty = findViewById(R.id.tv_empty);
		findViewById(R.id.btn_left).setOnClickListener(onClickListener);
		initListView();
		if(UIUtils.supportsTranslucentStatus(getSelfContext()))
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}
	
	/**
	 * Returns the default for both null and empty targets.
	 */
	final String getDefaultString(String targetString,String defaultString){
		return !TextUtils.isEmpty(targetString) ? targetString : defaultString;
	}
	/**
	 * Section -1 inflates a trip row with a HistoryItemHolder; any other section inflates a header
	 * row with a HistoryHeaderHolder. The holder is stored as the view's tag so its child views
	 * need not be looked up again.
	 */
	final View newListItem(TrainTimeModel traintimeModel) {
		LayoutInflater inflater = getLayoutInflater();
		
		int section = traintimeModel.getSection();
		View v;
		
		if(section == -1)
		{
			v = inflater.inflate(R.layout.timetable_listitem_content, null);
			HistoryItemHolder holder = 
					new HistoryItemHolder(this);
			holder.alarmStatus = (TextView)v.findViewById(R.id.tv_alarm_status);
			holder.begin = (TextView)v.findViewById(R.id.traintime_item_begin);
			holder.end = (TextView)v.findViewById(R.id.traintime_item_end);
			holder.trainNumber = (TextView)v.findViewById(R.id.traintime_item_trainNumber);
			holder.date = (TextView)v.findViewById(R.id.traintime_item_date);
			holder.week = (TextView)v.findViewById(R.id.traintime_item_week);
			holder.beginStation = (TextView)v.findViewById(R.id.traintime_item_beginstation);
			holder.imageView = (ImageView)v.findViewById(R.id.traintime_item_imageview);
			holder.timeNow = (TextView)v.findViewById(R.id.traintime_timenow);
			holder.overTickets = (TextView)v.findViewById(R.id.traintime_item_overTickets);
			holder.progress = (ProgressBar)v.findViewById(R.id.traintime_item_progress);
			holder.arrow = v.findViewById(R.id.Arrow);
			
			holder.statusLayout = (LinearLayout)v.findViewById(R.id.StatusLayout);
			holder.timeRight = (TextView)v.findViewById(R.id.tv_timeright);
			holder.trainInfoLayout = (LinearLayout)v.findViewById(R.id.TrainInfoLayout);
			
			v.setTag(holder);
		}
		else
		{
			v = inflater.inflate(R.layout.train_time_table_header, null);
			HistoryHeaderHolder holder = 
					new HistoryHeaderHolder(this);
			holder.img = (ImageView)v.findViewById(R.id.timetable_item_header_img);
			holder.text = (TextView)v.findViewById(R.id.timetable_item_header_txt);
			holder.topSpace = v.findViewById(R.id.top_space);
			
			v.setTag(holder);
		}
		
		return v;
	}

	/**
	 * A null model is ignored; otherwise the detail request runs and its result goes to
	 * requestGpsInfoFinished.
	 */
	final void gotoTrainDetail(TrainTimeModel model) {
		if(model == null)
			return;
		final com.altafen.task.TrainTimeDetailRequest task = new com.altafen.task.TrainTimeDetailRequest(getSelfContext(), true);
		task.setOnFinishedListener(requestGpsInfoFinished);
		task.start(new TrainTimeModel[]{model});
		
	}
	
	com.altafen.task.ModelListener<com.altafen.model.GpsInfo> requestGpsInfoFinished = new com.altafen.task.ModelListener<com.altafen.model.GpsInfo>() {

		@Override
		public void onFinished(com.altafen.model.GpsInfo obj, Exception ex) {
			// Opens the detail screen with ua, guid and depart date from the returned model, not
			// the tapped one; with a null result and no exception, nothing happens.
			if(ex == null && obj != null)
			{
				TrainTimeModel ttm = obj.getTrainTimeModel();
				if (ttm != null) {
					Intent intent = new Intent(getSelfContext(), TrainDetailActivity.class);
					intent.putExtra("ua", ttm.getUaid());
					intent.putExtra("guid", ttm.getGuid());
					intent.putExtra("departdate", ttm.getDepartDate());
					startActivity(intent);
				}else {
					UIUtils.showToast(getSelfContext(), "无效跟踪码");
				}
			}else if(ex != null){
				UIUtils.showToast(getSelfContext(), ex.getMessage());
			}
		}
	};
	
	
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, so list
	 * updates sent here run on that thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {  

		public void handleMessage(Message msg) {   
			switch (msg.what) {   
			case SHOW_TIP:
				break;
			// DELETE rebuilds the grouped list from the data manager, while
			// NOTIFY_TIMELIST_REFRESH only redraws the current list and its empty view.
			case DELETE:
				initTrainTimeListData();
				break;
			case NOTIFY_TIMELIST_REFRESH:
				mTrainTimeListAdapter.notifyDataSetChanged();
				checkIsEmpty();
				break;
			}   
			super.handleMessage(msg);   
		}   
	};
	
	@Override
	public void onBackPressed() {
		// RESULT_OK is set only when the list is empty; otherwise the caller gets the default
		// result.
		if(mSource == null || mSource.size() == 0)
			setResult(RESULT_OK);
		this.finish();   
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The left button finishes without setting a result, unlike back press with an empty
			// list.
			case R.id.btn_left:
				TimetableHistoryActivity.this.finish();
				break;
			}
		}
	};
}
