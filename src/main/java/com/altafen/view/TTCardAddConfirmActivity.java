/*
 * Completes a card payment for the number chosen on the previous screen by showing the order,
 * taking expiry, CVV2 and password, and submitting the payment. The card type comes from the card
 * number type extra and is kept in mTTCardModel together with the entered fields. proccessSubmit
 * validates the input and starts a gesture password check. Only when that check returns RESULT_OK
 * does onActivityResult log statistics and call doPay, which picks one of two payment requests by
 * card type. A successful payment sets RESULT_OK and closes the screen.
 */
package com.altafen.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.altafen.a.WSException;
import com.altafen.a.ServerTask;
import com.altafen.a.MapServerTask;
import com.altafen.control.wheel.DefaultWheelAdapter;
import com.altafen.control.wheel.WheelView;
import com.altafen.core.ActivityWrapper;
import com.altafen.g.MapParser;
import com.altafen.model.BindUserModel;
import com.altafen.model.MapModel;
import com.altafen.model.TTCardModel;
import com.altafen.model.TTCmbCardType;
import com.altafen.utility.DateUtils;
import com.altafen.utility.Encrypt;
import com.altafen.utility.Logger;
import com.altafen.utility.TypeUtils;
import com.altafen.utility.UIUtils;
import com.altafen.utility.Statistics;
import com.altafen.utility.FormatUtils;
import com.altafen.utility.ButtonUtils;
import com.altafen.utility.AppSettings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TTCardAddConfirmActivity extends ActivityWrapper {

	/**
	 * Extra key under which the previous screen passes a TTCmbCardType holding the card number and
	 * its number type.
	 */
	protected static final String INTENT_TT_CARD_NO = "INTENT_TT_CARD_NO";

	private TextView mOrderIdTextView;
	private TextView mOrderPriceTextView;
	private TextView mOrderToTextView;

	View mNextButton;

	/**
	 * Card being paid with; cardType 1 means debit and 0 credit, following the labels beside each
	 * case, and it is filled field by field until doPay reads it.
	 */
	TTCardModel mTTCardModel = new TTCardModel();
	private CheckBox mConfirmCheckBox;

	View mCardDateView;
	View mCardPhoneView;
	private TextView mCardDateTextView;
	private TextView mCardCVV2TextView;
	private TextView mPhoneTextView;
	EditText mPasswordEditText;
	Spinner mSpinner;

	/**
	 * Position 0 maps to card type 1 and position 1 to type 0, so list order and type codes are
	 * inverted; the expiry row is shown only for credit, and the phone row is hidden either way.
	 */
	private AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
			switch (position) {
			case 0:
				// 储蓄卡
				mTTCardModel.setCardType(1);
				mCardDateView.setVisibility(View.GONE);
				mCardPhoneView.setVisibility(View.GONE);
				break;
			case 1:
				// 信用卡
				mTTCardModel.setCardType(0);
				mCardDateView.setVisibility(View.VISIBLE);
				mCardPhoneView.setVisibility(View.GONE);
				break;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	};

	/**
	 * Order params from the launching intent; setSource reads display fields from it and doPay
	 * copies all of it into the payment request.
	 */
	Map<String, Object> mResultMap;

	/**
	 * Shared by both payment requests: success returns RESULT_OK, which the card-entry screen
	 * passes on to its own caller, while failure only toasts and leaves the user here to retry.
	 */
	private com.altafen.a.ServerCallListener<Map<String, Object>> mCardPayFinished = new com.altafen.a.ServerCallListener<Map<String, Object>>() {

		@Override
		public void onBusinessSucc(Object attach, Map<String, Object> payResultMap) {
			setResult(RESULT_OK);
			finish();
		}

		@Override
		public void onWSError(Object attach, WSException e) {
			UIUtils.showToast(getSelfContext(), "支付失败" + (e != null && e.getMessage() != null ? "\n" + e.getMessage() : ""));
		}

	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.gtgj_nextStepTextView) {
				proccessSubmit();
			} else if (id == R.id.ticketInfoLeftButton) {
				finish();
			}
		}

	};
	/**
	 * Parsed from the displayed amount and used only in statistics events; stays 0 if the amount
	 * text does not parse.
	 */
	float mTicketPrice = 0.0f;

	/**
	 * Sends the payment with the full order map plus card fields; credit sends expiry, CVV2 and
	 * password, debit only the password.
	 */
	private void doPay(TTCardModel cardModel) {
		switch (cardModel.getCardType()) {
		case 0: // 信用卡
			MapServerTask payTask = MapServerTask.create(getSelfContext(), "submit_pay_cmbcard_C");
			payTask.putValues(mResultMap);
			payTask.put("cmb.pay.cardno", cardModel.getCardNo());
			// cardDate is stored by updatePeriod as two-digit month, slash, four-digit year; the
			// month goes out as text and the year is reduced by % 100 to its last two digits.
			String[] split = cardModel.getCardDate().split("/");
			payTask.put("cmb.pay.card.month", split[0]);
			payTask.put("cmb.pay.card.year", Integer.valueOf(TypeUtils.StringToInt(split[1]) % 100));
			payTask.put("cmb.pay.card.cvv2", cardModel.getCardCVV2());
			payTask.put("cmb.pay.card.pwd", cardModel.getCardPwd());
			payTask.setOnFinishedListener(mCardPayFinished);
			payTask.start();
			break;
		case 1: // 储蓄卡
			payTask = MapServerTask.create(getSelfContext(), "submit_pay_cmbcard_A");
			payTask.putValues(mResultMap);
			payTask.put("cmb.pay.cardno", cardModel.getCardNo());
			payTask.put("cmb.pay.card.pwd", cardModel.getCardPwd());
			payTask.setOnFinishedListener(mCardPayFinished);
			payTask.start();
			break;
		}
	}

	private void initData() {
		Intent intent = getIntent();
		List<String> periodYears = new ArrayList<String>();
		periodYears.add("招商银行  一卡通");
		periodYears.add("招商银行  信用卡");
		// isEnabled returns false for every row, so the user cannot pick a dropdown row; the
		// selection comes only from the card number type applied below.
		ArrayAdapter<String> mArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_v7, R.id.item, periodYears) {
			@Override
			public boolean isEnabled(int position) {
				return false;
			}

			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View mView = super.getDropDownView(position, convertView, parent);
				TextView mTextView = ((TextView) mView);
				// Draws the current selection in orange inside the dropdown and every other row in
				// black.
				if (position == mSpinner.getSelectedItemPosition()) {
					mTextView.setTextColor(0xFFFF8e00);
				} else {
					mTextView.setTextColor(Color.BLACK);
				}
				return mView;
			}
		};
		mArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_v7);
		mSpinner.setAdapter(mArrayAdapter);
		TTCmbCardType ttCardNo = (TTCmbCardType) intent.getSerializableExtra(INTENT_TT_CARD_NO);
		// Without the card extra the screen cannot proceed, so it cancels and closes, and the
		// early return skips the order setup.
		if (ttCardNo == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		mTTCardModel.setCardNo(ttCardNo.getCardno());
		// Number type "1" selects debit and "2" credit; any other value sets neither the model
		// type nor the spinner here.
		if ("1".equals(ttCardNo.getNumType())) {// 储蓄卡
			mTTCardModel.setCardType(1);
			mSpinner.setSelection(0);
		} else if ("2".equals(ttCardNo.getNumType())) {// 信用卡
			mTTCardModel.setCardType(0);
			mSpinner.setSelection(1);
		}

		MapModel params = null;
		if (intent.hasExtra("TTCardPayActivity.INTENT_EXTRA_PARAMS")) {
			params = intent.getParcelableExtra("TTCardPayActivity.INTENT_EXTRA_PARAMS");
		}
		if (params != null && params.getMap() != null && params.getMap().size() > 0) {
			mResultMap = params.getMap();
			setSource(mOrderToTextView, "cmb.pay.seller");
			setSource(mOrderIdTextView, "cmb.pay.billid");
			setSource(mOrderPriceTextView, "cmb.pay.amount");
			// A non-numeric amount text leaves mTicketPrice at 0 because the parse failure is
			// swallowed.
			try {
				mTicketPrice = Float.parseFloat(mOrderPriceTextView.getText().toString());
			} catch (Exception e) {
			}
		} else {
			Logger.eGTGJ("params is null or empty");
		}
	}

	private void initUI() {
		mOrderToTextView = (TextView) findViewById(R.id.orderToTextView);
		mOrderIdTextView = (TextView) findViewById(R.id.orderIdTextView);
		mOrderPriceTextView = (TextView) findViewById(R.id.orderPriceTextView);
		mSpinner = (Spinner) findViewById(R.id.PayTypeSpinner);

		mSpinner.setOnItemSelectedListener(mOnItemSelectedListener);
		findViewById(R.id.ticketInfoLeftButton).setOnClickListener(mOnClickListener);
		mNextButton = findViewById(R.id.gtgj_nextStepTextView);
		ButtonUtils.setCommonBackground(mNextButton);
		mNextButton.setOnClickListener(mOnClickListener);
		UIUtils.disableUntilFilled(mNextButton);
		mConfirmCheckBox = (CheckBox) findViewById(R.id.gtgj_confirm_checkbox);
		// Ticking the agreement box enables the next button and unticking disables it;
		// proccessSubmit still checks the box itself.
		mConfirmCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mNextButton.setEnabled(isChecked);
			}
		});
		// **********************************输入信息部分********************************
		mCardDateView = findViewById(R.id.cardValidityDateLayout);
		mCardPhoneView = findViewById(R.id.phoneContainer);

		mCardDateTextView = (TextView) findViewById(R.id.cardValidityDateTextView);
		mCardCVV2TextView = (TextView) findViewById(R.id.body_add_credit_card_cvv2_edittext);
		mPhoneTextView = (TextView) findViewById(R.id.body_add_credit_card_phone_edittext);
		mPasswordEditText = (EditText) findViewById(R.id.body_add_credit_card_password_edittext);

		// **********************************操作部分********************************
		mCardDateTextView.setOnClickListener(periodSelectionEvent);

		mPayProtocolView = findViewById(R.id.tt_pay_protocol_view);
		final String mPayProtocol = AppSettings.getInstance(getSelfContext()).getString("payprotocol");
		// The protocol row reacts to clicks only when a protocol address is stored in settings; a
		// failure to open it, such as no app handling the URI, is ignored.
		if (!TextUtils.isEmpty(mPayProtocol))
			mPayProtocolView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 打开支付协议
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mPayProtocol)));
					} catch (Exception e) {
					}
				}
			});
	}

	/**
	 * Validates the input, then asks for a gesture password instead of paying directly; payment
	 * starts only when that screen returns RESULT_OK to onActivityResult.
	 */
	final void proccessSubmit() {
		if (!mConfirmCheckBox.isChecked()) {
			UIUtils.showToast(getSelfContext(), "您必须同意管家支付协议");
			return;
		}

		mTTCardModel.setCardCVV2(mCardCVV2TextView.getText().toString());
		mTTCardModel.setCardPwd(mPasswordEditText.getText().toString());
		// Card type is re-derived from the spinner position here, so it overrides anything set
		// earlier from the card number type.
		switch (mSpinner.getSelectedItemPosition()) {
		case 0:
			mTTCardModel.setCardType(1);
			break;
		case 1:
			mTTCardModel.setCardType(0);
			break;
		}

		// 验证信息
		switch (mTTCardModel.getCardType()) {
		case 0:// 信用卡
			if (!verifyDate(mTTCardModel.getCardDate())) {
				UIUtils.showToast(getSelfContext(), "请输入有效期");
				return;
			}
			if (!verifyCVV2(mTTCardModel.getCardCVV2())) {
				UIUtils.showToast(getSelfContext(), "请输入安全码");
				return;
			}
			if (!verifyPwd(mTTCardModel.getCardPwd())) {
				UIUtils.showToast(getSelfContext(), "请输入密码");
				return;
			}
			break;
		case 1:// 储蓄卡
			break;
		default:
			return;
		}
		// Both card types must have a password before the gesture step.
		if (verifyPwd(mTTCardModel.getCardPwd())) {
			// 确认支付
			Map<String,String> extend = new HashMap<String, String>();
			extend.put("cardtype","新卡");
			extend.put("password","补充");
			extend.put("amount", FormatUtils.formatAmount(mTicketPrice));
			// Records that the gesture input step was reached, with fixed card and password labels
			// and the formatted order amount.
			Statistics.track("android.gjpay.gesture.input", extend);
			String info = String.format("确认招行卡(尾号%s)支付%s元", mTTCardModel.getLast4Str(), TypeUtils.StrFromObjMap(mResultMap, "cmb.pay.amount"));
			Intent intent = new Intent(getSelfContext(),GesturePasswordVerifyActivity.class);
			intent.putExtra("GesturePasswordVerifyActivity.INTENT_EXTRA_TITLE", "输入手势密码,确认支付");
			intent.putExtra("GesturePasswordVerifyActivity.INTENT_EXTRA_PROMPT", info);
			startActivityForResult(intent, 0);
		} else {
			UIUtils.showToast(getSelfContext(), "请输入密码");
		}

	}

	/**
	 * 过期日期
	 */
	String[] _periodYears;
	final String[] PERIOD_MONTH = new String[] { "01月", "02月", "03月", "04月", "05月", "06月", "07月", "08月", "09月", "10月", "11月", "12月" };

	/**
	 * The year wheel offers this many years starting with the current one: index 0 is this year
	 * and index 14 the fourteenth year after it.
	 */
	private final int PERIOD_YEAR_COUNT = 15;
	/**
	 * Wheel positions kept between dialog openings; updatePeriod turns them into the stored date
	 * and the shown text.
	 */
	int _periodMonthIndex = 0;
	int _periodYearIndex = 0;

	WheelView mPeriodMonthView;
	WheelView mPeriodYearView;
	Dialog dlg_period;

	/**
	 * Month index 0 gives "01", and the year is the current year plus the wheel index. The model
	 * keeps month/full year while the view shows month/last two digits, so index 4 and a year
	 * ending in 29 show "05/29".
	 */
	final void updatePeriod() {
		String month = String.format(Locale.getDefault(),"%02d", (_periodMonthIndex + 1));
		String year = String.valueOf(DateUtils.getCurrent(Calendar.YEAR) + _periodYearIndex);

		String periodStr = String.format("%s/%s", month, TypeUtils.StringToInt(year) % 100);
		mTTCardModel.setCardDate(month + "/" + year);
		mCardDateTextView.setText(periodStr);
	}

	private View.OnClickListener periodSelectionEvent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The dialog and wheels are built once on the first click and reused; later clicks
			// only show it again, and _periodYears likewise keeps the year range from that first
			// build.
			if (dlg_period == null) {
				dlg_period = new Dialog(getSelfContext(), R.style.Dialog);
				dlg_period.setCanceledOnTouchOutside(true);

				View view = LayoutInflater.from(getSelfContext()).inflate(R.layout.account_subscribes_setting_wheel, null);
				dlg_period.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

				view.findViewById(R.id.gtgj_btCancel).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dlg_period.dismiss();
					}
				});
				// Only OK copies the wheel positions back and updates the date; Cancel leaves the
				// stored indices and date untouched.
				view.findViewById(R.id.gtgj_btnOK).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						_periodMonthIndex = mPeriodMonthView.getCurrentItem();
						_periodYearIndex = mPeriodYearView.getCurrentItem();
						updatePeriod();
						dlg_period.dismiss();
					}
				});
				mPeriodMonthView = (WheelView) view.findViewById(R.id.leftWheel);
				mPeriodYearView = (WheelView) view.findViewById(R.id.rightWheel);

				mPeriodMonthView.setStyle(R.drawable.wheel_default_bg,R.drawable.wheel_page_bg);
				mPeriodYearView.setStyle(R.drawable.wheel_default_bg,R.drawable.wheel_page_bg);

				mPeriodMonthView.setAdapter(new DefaultWheelAdapter(PERIOD_MONTH));

				if (_periodYears == null) {
					_periodYears = new String[PERIOD_YEAR_COUNT];
					for (int i = 0; i < PERIOD_YEAR_COUNT; i++) {
						_periodYears[i] = String.valueOf(DateUtils.getCurrent(Calendar.YEAR) + i);
					}
				}
				mPeriodYearView.setAdapter(new DefaultWheelAdapter(_periodYears));

				mPeriodMonthView.setCurrentItem(_periodMonthIndex);
				mPeriodYearView.setCurrentItem(_periodYearIndex);
			}
			dlg_period.show();

		}
	};
	private View mPayProtocolView;

	/**
	 * These checks only test for non-empty text; no format or length is checked.
	 */
	private boolean verifyDate(String date) {
		return !TextUtils.isEmpty(date);
	}

	private boolean verifyCVV2(String cvv2) {
		return !TextUtils.isEmpty(cvv2);
	}

	private boolean verifyPwd(String pwd) {
		return !TextUtils.isEmpty(pwd);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 0 && resultCode == RESULT_OK){
			Map<String,String> extend = new HashMap<String, String>();
			extend.put("cardtype","新卡");
			extend.put("password","补充");
			extend.put("amount", FormatUtils.formatAmount(mTicketPrice));
			// With no data the count is 0 and the event reports a new gesture setup; with data but
			// no count extra it defaults to 1, which counts as a successful check.
			int count = data != null ? data.getIntExtra("GesturePasswordVerifyActivity.INTENT_EXTRA_CHECK_TIME", 1) : 0;
			if (count > 0) {
				extend.put("count",String.valueOf(count));
				Statistics.track("android.gjpay.gesture.succ", extend);
			} else {
				Statistics.track("android.gjpay.gesture.new", extend);
			}
			// count is dropped so the pay start event carries only the card, password and amount
			// fields.
			extend.remove("count");
			Statistics.track("android.gjpay.pay.start", extend);
			// Payment runs only after a successful gesture check for request code 0.
			doPay(mTTCardModel);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ttcard_add_confirm_activity_v480);
		// initUI must run before initData, since initData fills the spinner and text views that
		// initUI looks up.
		initUI();
		initData();
	}

	/**
	 * Collapses the row when the key is missing or empty in mResultMap.
	 */
	private void setSource(TextView v, String key) {
		String value = TypeUtils.StrFromObjMap(mResultMap, key);
		if (!TextUtils.isEmpty(value)) {
			v.setText(value);
		} else {
			v.setVisibility(View.GONE);
		}
	}

	/**
	 * Skips the request when there is no card or no bound user UA. It sends the card number as is,
	 * with the JSON card info passed through getEncryptStringAA using the card number.
	 */
	protected void proccessingUploadBankCount(final TTCardModel cardModel) {
		if (cardModel == null || TextUtils.isEmpty(BindUserModel.getUA(getSelfContext())))
			return;
		ServerTask uploadTask = ServerTask.create(getSelfContext(),
				"bind_bank_card", new MapParser(
						getSelfContext()), false);
		uploadTask.put("cardno",cardModel.getCardNo());
		String mCardInfo = TTCardModel.toJsonInfo(cardModel);
		uploadTask.put("cardinfo", Encrypt.getInstance(
				getSelfContext()).getEncryptStringAA(mCardInfo, cardModel.getCardNo()));
		uploadTask.setOnFinishedListener(new com.altafen.a.ServerCallListener<Map<String, Object>>() {

			@Override
			public void onBusinessSucc(Object attach, Map<String, Object> mResultMap) {
				// Only a non-empty reply whose retcode is "1" marks the card as bound; other
				// replies and network errors change nothing.
				if (mResultMap == null || mResultMap.isEmpty()) {
					return;
				}
				String retCode = TypeUtils.StrFromObjMap(mResultMap, "retcode");
				if (!"1".equals(retCode)) {
					return;
				}
				cardModel.setHasBinded(true);
			}

			@Override
			public void onWSError(Object attach, WSException e) {
			}

		});
		uploadTask.start();
	}
}
