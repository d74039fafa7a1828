/*
 * Shows a ticket-booking screen for one train trip, filled from intent extras. onCreate inflates
 * the layout, binds the back button and six text views in initViews, then runs initDatas, which
 * loads passengers and copies the trip extras into those views. The views must be bound first
 * because asmTrainModel writes to them. An IllegalArgumentException from the data step is caught
 * and reported with a toast instead of ending the screen. Subclasses inherit this behaviour along
 * with the protected passenger and train fields.
 */
package com.altafen.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.altafen.core.ActivityWrapper;
import com.altafen.model.TrainModel;
import com.altafen.utility.UIUtils;
import com.altafen.view.R;

import java.util.List;
import java.util.Map;

public abstract class AbsTicketBookActivity extends ActivityWrapper {

	/**
	 * Keys under which a caller puts the trip details as string extras; all six must be present
	 * for any of them to be shown.
	 */
	public static final String INTENT_STR_TRAIN_NO = "AbsTicketBookActivity.INTENT_STR_TRAIN_NO";
	public static final String INTENT_STR_DEPART_DATE = "AbsTicketBookActivity.INTENT_STR_DEPART_DATE";
	public static final String INTENT_STR_DEPART_CITY = "AbsTicketBookActivity.INTENT_STR_DEPART_CITY";
	public static final String INTENT_STR_DEPART_TIME = "AbsTicketBookActivity.INTENT_STR_DEPART_TIME";
	public static final String INTENT_STR_ARRIVE_CITY = "AbsTicketBookActivity.INTENT_STR_ARRIVE_CITY";
	public static final String INTENT_STR_ARRIVE_TIME = "AbsTicketBookActivity.INTENT_STR_ARRIVE_TIME";
	
	protected List<Map<String, Object>> mPassengers;

	protected TrainModel mTrainModel;

	private TextView mTrainNoTextView;
	private TextView mDepartDateTextView;
	private TextView mDepartCityTextView;
	private TextView mDepartTimeTextView;
	private TextView mArriveCityTextView;
	private TextView mArriveTimeTextView;

	/**
	 * Only the back button is handled; clicks from any other view fall through with no effect.
	 */
	private View.OnClickListener mOnclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.navi_btn_back:
				AbsTicketBookActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_book);
		initViews();
		// The catch keeps the activity open and shows a toast reporting missing data rather than
		// letting the exception escape onCreate.
		try {
			initDatas();
		} catch (IllegalArgumentException e) {
			UIUtils.showToast(getSelfContext(), "数据缺失，不能订票");
		}
	}
    
	private void initViews() {
		findViewById(R.id.navi_btn_back).setOnClickListener(mOnclickListener);
		mTrainNoTextView = (TextView) findViewById(R.id.trainbasicinfo_end_station);
		mDepartDateTextView = (TextView) findViewById(R.id.trainbasicinfo_date);
		mDepartCityTextView = (TextView) findViewById(R.id.trainbasicinfo_from_station);
		mDepartTimeTextView = (TextView) findViewById(R.id.trainbasicinfo_from_time);
		mArriveCityTextView = (TextView) findViewById(R.id.trainbasicinfo_arrive_station);
		mArriveTimeTextView = (TextView) findViewById(R.id.trainbasicinfo_arrive_time);
	}
	
	private void initDatas() {
		asyncRefreshPassengers();
		asmTrainModel();
	}

	private void asyncRefreshPassengers() {

	}
			
	// Shows the train details only when every expected extra is present
	private void asmTrainModel() {
		Intent intent = getIntent();
		// If even one key is absent, nothing is written and each view keeps the text it got from
		// the layout.
		if(intent.hasExtra(INTENT_STR_TRAIN_NO) && intent.hasExtra(INTENT_STR_DEPART_DATE)
				&& intent.hasExtra(INTENT_STR_DEPART_CITY) && intent.hasExtra(INTENT_STR_DEPART_TIME)
				&& intent.hasExtra(INTENT_STR_ARRIVE_CITY) && intent.hasExtra(INTENT_STR_ARRIVE_TIME)) { 
			// getStringExtra yields null when the extra holds a non-string value, and setText then
			// leaves that view empty.
			mTrainNoTextView.setText(intent.getStringExtra(INTENT_STR_TRAIN_NO));
			mDepartDateTextView.setText(intent.getStringExtra(INTENT_STR_DEPART_DATE));
			mDepartCityTextView.setText(intent.getStringExtra(INTENT_STR_DEPART_CITY));
			mDepartTimeTextView.setText(intent.getStringExtra(INTENT_STR_DEPART_TIME));
			mArriveCityTextView.setText(intent.getStringExtra(INTENT_STR_ARRIVE_CITY));
			mArriveTimeTextView.setText(intent.getStringExtra(INTENT_STR_ARRIVE_TIME));
		}
	}


}
