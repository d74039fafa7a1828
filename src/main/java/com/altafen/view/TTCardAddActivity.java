/*
 * Collects a bank card number for an order payment and checks it with the server before handing
 * off to TTCardAddConfirmActivity. Order params arrive in an intent extra. They fill the seller,
 * bill id and amount rows and are forwarded unchanged to the confirm screen. The submit view is
 * enabled only while the number field is non-empty. Clicking it runs a get_card_type request whose
 * reply decides whether to show an error, close, or move on. The confirm screen is started with
 * request code 0, and its RESULT_OK is passed back to this screen's caller.
 */
package com.altafen.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.altafen.a.WSException;
import com.altafen.a.ServerTask;
import com.altafen.core.ActivityWrapper;
import com.altafen.g.CardTypeParser;
import com.altafen.model.MapModel;
import com.altafen.model.TTCmbCardType;
import com.altafen.utility.Logger;
import com.altafen.utility.TypeUtils;
import com.altafen.utility.UIUtils;
import com.altafen.utility.ButtonUtils;

import java.util.Map;

public class TTCardAddActivity extends ActivityWrapper {
	EditText mEditText;

	View mSubmit;

	private TextView mOrderIdTextView;
	private TextView mOrderPriceTextView;
	private TextView mOrderToTextView;

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// The text watcher already disables submit while the field is empty, but the click
			// path still rejects an empty number with a toast before any server call is made.
			if (id == R.id.gtgj_nextStepTextView) {
				String cardno = mEditText.getText().toString();
				if (TextUtils.isEmpty(cardno)) {
					UIUtils.showToast(getSelfContext(), "请输入正确的卡号");
					return;
				}
				proccessingCardVerify(cardno);
			} else if (id == R.id.ticketInfoLeftButton) {
				finish();
			}
		}

	};

	private void initData() {
		Intent intent = getIntent();

		MapModel params = null;
		// Params are optional; without them the three order rows are never filled or hidden and
		// keep whatever the layout shows, and only a log line records the absence.
		if (intent.hasExtra("TTCardPayActivity.INTENT_EXTRA_PARAMS")) {
			params = intent.getParcelableExtra("TTCardPayActivity.INTENT_EXTRA_PARAMS");
		}
		if (params != null && params.getMap() != null && params.getMap().size() > 0) {
			Map<String, Object> object = params.getMap();
			setSource(mOrderToTextView, "cmb.pay.seller", object);
			setSource(mOrderIdTextView, "cmb.pay.billid", object);
			setSource(mOrderPriceTextView, "cmb.pay.amount", object);
		} else {
			Logger.eGTGJ("params is null or empty");
		}
	}

	/**
	 * Shows the map value for key in the given view, or collapses the view with GONE when the
	 * value is missing or empty, so absent order fields take no space.
	 */
	private void setSource(TextView v, String key, Map<String, Object> resultMap) {
		String value = TypeUtils.StrFromObjMap(resultMap, key);
		if (!TextUtils.isEmpty(value)) {
			v.setText(value);
		} else {
			v.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			// Request code 0 is the confirm screen; its RESULT_OK after payment is passed up so
			// the caller of this screen also sees success, and both screens close in turn.
			if (resultCode == Activity.RESULT_OK) {// 支付成功
				setResult(Activity.RESULT_OK);
				finish();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back press reports RESULT_CANCELED explicitly so the caller can tell an abandoned entry
		// from a completed payment.
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ttcard_add_activity_v471);
		mOrderToTextView = (TextView) findViewById(R.id.orderToTextView);
		mOrderIdTextView = (TextView) findViewById(R.id.orderIdTextView);
		mOrderPriceTextView = (TextView) findViewById(R.id.orderPriceTextView);
		mEditText = (EditText) findViewById(R.id.ticketInfTextView);

		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps submit enabled only while the field holds at least one character.
				mSubmit.setEnabled(!TextUtils.isEmpty(s));
			}

		});

		mSubmit = findViewById(R.id.gtgj_nextStepTextView);
		mSubmit.setOnClickListener(mOnClickListener);
		ButtonUtils.setCommonBackground(mSubmit);
		UIUtils.disableUntilFilled(mSubmit);
		findViewById(R.id.ticketInfoLeftButton).setOnClickListener(mOnClickListener);
		initData();
	}

	protected void proccessingCardVerify(final String cardno) {
		// Hides the soft keyboard before the network check starts.
		UIUtils.hideSoftInput(getSelfContext(), mOrderIdTextView);
		ServerTask query = ServerTask.create(getSelfContext(), "get_card_type", new CardTypeParser(getSelfContext()));
		query.setProgressText("正在验证银行卡...");
		query.put("cardno", cardno);
		query.setOnFinishedListener(new com.altafen.a.ServerCallListener<Map<String, Object>>() {
			@Override
			public void onBusinessSucc(Object attach, Map<String, Object> mResultMap) {
				// An empty reply ends this screen altogether, while a non-empty result field is
				// treated as an error text and keeps the user here to correct the number.
				if (mResultMap == null || mResultMap.isEmpty()) {
					UIUtils.showToast(getSelfContext(), "未找到订单信息");
					finish();
					return;
				}
				String errorMsg = TypeUtils.StrFromObjMap(mResultMap, "result");
				if (!TextUtils.isEmpty(errorMsg)) {
					UIUtils.showToast(getSelfContext(), errorMsg);
					return;
				}
				// The confirm screen receives the card number and number type taken from the
				// server reply, not the typed text, plus the same order params extra this screen
				// got; request code 0 lets onActivityResult catch its success.
				Intent intent = new Intent(getSelfContext(), TTCardAddConfirmActivity.class);
				intent.putExtra(TTCardAddConfirmActivity.INTENT_TT_CARD_NO, new TTCmbCardType(TypeUtils.StrFromObjMap(
						mResultMap, "cardno"), TypeUtils.StrFromObjMap(mResultMap, "cardnumtype")));
				MapModel mapModel = getIntent().getParcelableExtra("TTCardPayActivity.INTENT_EXTRA_PARAMS");
				intent.putExtra("TTCardPayActivity.INTENT_EXTRA_PARAMS", mapModel);
				startActivityForResult(intent, 0);
			}

			@Override
			public void onWSError(Object attach, WSException result) {
				// A null exception falls back to a generic network message.
				UIUtils.showToast(getSelfContext(), result != null ? result.getMessage() : "网络不给力，请重试");
			}
		});
		query.start();

	}
}
