/*
 * Pays an order with a stored bank card. The order fields come from a MapModel extra, and the user
 * can change card from a dialog or add a new one. onCreate runs initUI, then initData, then
 * initCard, because both later steps write into views that only initUI looks up. initCard loads
 * the stored cards of the requested type and preselects the most recently used one. doPay either
 * sends the card to a confirm screen or pays in place. onActivityResult closes this screen on
 * success of the add-card and confirm flows, and pays after a gesture check succeeds. mResultMap,
 * the selected card and the card list are kept across recreation under the INSTANCE_PARAMS keys.
 */
package com.altafen.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.altafen.core.ActivityWrapper;
import com.altafen.model.FilterItem;
import com.altafen.model.MapModel;
import com.altafen.model.TTCardModel;
import com.altafen.model.TTCardRecentUseModel;
import com.altafen.utility.Logger;
import com.altafen.utility.SerializableArrayList;
import com.altafen.utility.TypeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TTCardPayActivity
	extends ActivityWrapper
{
	
	/**
	 * Holds the order's MapModel; it is forwarded unchanged to the confirm and add-card
	 * activities.
	 */
	public static final String INTENT_EXTRA_PARAMS = "TTCardPayActivity.INTENT_EXTRA_PARAMS";
	
	/**
	 * The card-type extra is read with different defaults: -1 for the DAO query, 1 for the
	 * recent-card lookup and useOtherPay, and 0 in initUI. Without the extra, the query uses -1,
	 * the lookup follows case 1, and a new card goes through TTCardAddActivity.
	 */
	public static final String INTENT_EXTRA_TT_CARD_TYPE = "TTCardPayActivity.INTENT_EXTRA_TT_CARD_TYPE";
	
	public static final String INTENT_EXTRA_TT_CARD = "TTCardPayActivity.INTENT_EXTRA_TT_CARD";
	
	public static final String INTENT_EXTRA_BANK_QUERY = "TTCardPayActivity.INTENT_EXTRA_BANK_QUERY";
	
	private static final int ACTIVITY_REQUEST_CODE_USE_OTHER_CARD = 0;
	
	static final int ACTIVITY_REQUEST_CODE_VERIFY_GES = 1;
	
	private static final int ACTIVITY_REQUEST_CODE_CARD_PAY = 2;
	
	/**
	 * Saved-state keys, by index: 0 is the order map, 1 the selected card, 2 the card list.
	 */
	private static final String[] INSTANCE_PARAMS = { "mResultMap", "mTTCardModel", "mCardList" };
	
	Map<String, Object> mResultMap;
	
	TTCardModel mTTCardModel;
	
	List<TTCardModel> mCardList;
	
	Dialog mCardsDialog;
	
	private TextView mOrderToTextView;
	
	private TextView mOrderIdTextView;
	
	private TextView mOrderPriceTextView;
	
	TextView mOrderPayCardTextView;
	
	com.altafen.adapter.SingleFilterAdapter mSingleFilterAdapter;
	
	private View mPhonePayArea;
	
	TextView mPhonePayPhoneNo;
	
	/**
	 * Parsed from the displayed price in initData and stays 0 if parsing fails; it is reported as
	 * the amount in the gesture and pay statistics.
	 */
	float mTicketPrice = 0f;
	
	private View.OnClickListener mOnClickListener = new TTCardPayClickListener(this);
	
	private AdapterView.OnItemClickListener mOnItemClickListener = new TTCardPickListener(this);
	
	final void doPay(final TTCardModel cardModel)
	{
		int cardType = cardModel.getCardType();
		//手机支付类型或者卡密为空时，进入确认支付页面
		if (cardType == 2 || cardType == 3 || TextUtils.isEmpty(cardModel.getCardPwd()))
		{
			Intent confirmPayIntent = new Intent(getSelfContext(),
															TTCardPayConfirmActivity.class);
			confirmPayIntent.putExtra(INTENT_EXTRA_PARAMS,
											(Parcelable) getIntent().getParcelableExtra(
															INTENT_EXTRA_PARAMS));
			confirmPayIntent.putExtra(INTENT_EXTRA_TT_CARD,
											cardModel);
			confirmPayIntent.putExtra(INTENT_EXTRA_TT_CARD_TYPE,
											2);
			startActivityForResult(confirmPayIntent, ACTIVITY_REQUEST_CODE_CARD_PAY);
		}
		else
		{
			// Every other card pays right here through TTCardPayUtils, which is given mResultMap,
			// mTTCardModel and the card, phone and finish listeners.
			com.altafen.utility.TTCardPayUtils.pay(getSelfContext(), mResultMap, mTTCardModel, mCardPayFinished,
							mPhonePayFinished, new PayFinishedListener(this));
		}
	}
	
	private com.altafen.a.ServerCallListener<Map<String, Object>> mCardPayFinished = new CardPayFailedListener(this);
	
	private com.altafen.a.ServerCallListener<Map<String, Object>> mPhonePayFinished = new PhonePayFinishedListener(this);
	
	private void initCard()
	{
		// Only cards of the requested type are loaded.
		mCardList = com.altafen.c.TTCardDao.getInstance(getSelfContext()).getCards(
										getIntent().getIntExtra(INTENT_EXTRA_TT_CARD_TYPE, -1));
		
		if (mCardList != null && !mCardList.isEmpty())
		{
			//记录银行卡的数量
			Map<String, String> map = new HashMap<String, String>();
			// The number of loaded cards is sent with the start event, and an empty list reports
			// "0" instead.
			map.put("cardcount", String.valueOf(mCardList.size()));
			com.altafen.utility.Statistics.track("android.gjpay.start", map);
			
			List<FilterItem> filterItems = new ArrayList<FilterItem>();
			for (TTCardModel item : mCardList)
			{
				// Each row is keyed by card number so that setSelectedKey can mark the chosen
				// card; every row gets the same logo and bank label prefix.
				filterItems.add(new FilterItem(0, item.getCardNo(), R.drawable.bocom_logo,
												"招商银行" + "  " + item.toString(), true));
			}
			mSingleFilterAdapter = new com.altafen.adapter.SingleFilterAdapter(getContext());
			mSingleFilterAdapter.setSingleChoice(true);
			mSingleFilterAdapter.setItems(filterItems);
			mSingleFilterAdapter.setSelectedStyle(R.drawable.mygj_check_filter, R.drawable.filter_item_selected);
			
			// The first card is the default; a card matching the stored recent-use number replaces
			// it. For example, with cards A and B, type 1 and a recent card number equal to B's, B
			// is selected.
			mTTCardModel = mCardList.get(0);
			
			TTCardRecentUseModel tRecentUseModel = TTCardRecentUseModel.getStoredTTCardRecentUseModel(getSelfContext());
			if (tRecentUseModel != null)
			{
				for (TTCardModel tCardModel : mCardList)
				{
					if (tCardModel != null)
					{
						String cardno = "";
						// Type 1 compares with the recent card number and type 2 with the recent
						// phone-card number; other types look up no stored number.
						switch (getIntent().getIntExtra(INTENT_EXTRA_TT_CARD_TYPE, 1))
						{
							case 1:
								cardno = tRecentUseModel.getCardNo();
								break;
							case 2:
								cardno = tRecentUseModel.getPhoneCardNo();
								break;
							default:
								break;
						}
						if (cardno != null && cardno.equals(tCardModel.getCardNo()))
						{
							mTTCardModel = tCardModel;
							break;
						}
					}
				}
			}
			
			// Writing here relies on initUI having already looked up these views.
			mOrderPayCardTextView.setText(mTTCardModel.toString());
			mPhonePayPhoneNo.setText(mTTCardModel.getCardPhone());
			mSingleFilterAdapter.setSelectedKey(mTTCardModel.getCardNo());
			
			initPhonePayArea();
		}
		else
		{
			Map<String, String> map = new HashMap<String, String>();
			map.put("cardcount", "0");
			com.altafen.utility.Statistics.track("android.gjpay.start", map);
			//没有银行卡，直接使用其他卡支付
			useOtherPay();
		}
	}
	
	private void initData()
	{
		Intent intent = getIntent();
		MapModel params = null;
		if (intent.hasExtra(INTENT_EXTRA_PARAMS))
		{
			params = intent.getParcelableExtra(INTENT_EXTRA_PARAMS);
		}
		// Only a non-empty map is used; otherwise mResultMap stays null and the order views keep
		// their layout contents.
		if (params != null && params.getMap() != null && params.getMap().size() > 0)
		{
			mResultMap = params.getMap();
			setSource(mOrderToTextView, "cmb.pay.seller");
			setSource(mOrderIdTextView, "cmb.pay.billid");
			setSource(mOrderPriceTextView, "cmb.pay.amount");
			
			try
			{
				// The amount is read back from the text just set; a missing or non-numeric value
				// leaves mTicketPrice at 0.
				mTicketPrice = Float.parseFloat(mOrderPriceTextView.getText().toString());
			}
			catch (Exception e)
			{}
		}
		else
		{
			Logger.eGTGJ("params is null or empty");
		}
	}
	
	private void initUI()
	{
		mOrderToTextView = (TextView) findViewById(R.id.tv_orderto);
		mOrderIdTextView = (TextView) findViewById(R.id.tv_orderid);
		mOrderPriceTextView = (TextView) findViewById(R.id.tv_price);
		mOrderPayCardTextView = (TextView) findViewById(R.id.tv_paycard);
		
		mPhonePayArea = findViewById(R.id.ll_phonepay_info);
		mPhonePayPhoneNo = (TextView) findViewById(R.id.tv_phonepay_phoneno);
		
		findViewById(R.id.btn_back).setOnClickListener(mOnClickListener);
		findViewById(R.id.btn_paynow).setOnClickListener(mOnClickListener);
		com.altafen.utility.ButtonUtils.setCommonBackground(findViewById(R.id.btn_paynow));
		findViewById(R.id.btn_title_right).setOnClickListener(mOnClickListener);
		
		// Only type 2 replaces the title; other types keep the layout's title.
		int cardType = getIntent().getIntExtra(INTENT_EXTRA_TT_CARD_TYPE, 0);
		if (cardType == 2)
		{
			((TextView) findViewById(R.id.tv_title)).setText("招行手机支付");
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ttcard_pay);
		
		// initUI has to run first, because initData and initCard write into the views it looks up.
		initUI();
		initData();
		initCard();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		
		// Reads back the three entries written by onSaveInstanceState, using the same
		// INSTANCE_PARAMS keys.
		mResultMap = ((MapModel) savedInstanceState.getParcelable(INSTANCE_PARAMS[0])).getMap();
		
		mTTCardModel = (TTCardModel) savedInstanceState.getSerializable(INSTANCE_PARAMS[1]);
		
		SerializableArrayList<TTCardModel> sal = (SerializableArrayList<TTCardModel>) savedInstanceState.getSerializable(INSTANCE_PARAMS[2]);
		mCardList = sal.get();
		
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		
		// The map is wrapped in a MapModel so it can be stored as a Parcelable.
		outState.putParcelable(INSTANCE_PARAMS[0], new MapModel(mResultMap));
		outState.putSerializable(INSTANCE_PARAMS[1], mTTCardModel);
		
		// putSerializable needs a Serializable, and a plain List field does not qualify, so the
		// cards are copied into a SerializableArrayList.
		SerializableArrayList<TTCardModel> sal = new SerializableArrayList<TTCardModel>();
		// A null list is saved as an empty wrapper, so a restore yields an empty list rather than
		// null.
		if (mCardList != null)
			sal.get().addAll(mCardList);
		
		outState.putSerializable(INSTANCE_PARAMS[2], sal);
		
		super.onSaveInstanceState(outState);
	}
	
	private void setSource(TextView textView, String key)
	{
		// If the value is missing or empty, the view is hidden instead of showing blank text.
		String source = TypeUtils.StrFromObjMap(mResultMap, key);
		if (!TextUtils.isEmpty(source))
		{
			textView.setText(source);
		}
		else
		{
			textView.setVisibility(View.GONE);
		}
	}
	
	final void showMore()
	{
		// The dialog is built only once around mSingleFilterAdapter. Row clicks go to
		// TTCardPickListener, and the footer row starts the other-card flow.
		if (mCardsDialog == null)
		{
			View view = LayoutInflater.from(getContext()).inflate(R.layout.title_list, null);
			((TextView) view.findViewById(R.id.tv_title_list_title)).setText("请选择我的银行卡");
			ListView listView = ((ListView) view.findViewById(R.id.lv_title_list));
			View footerView = LayoutInflater.from(getSelfContext()).inflate(
											R.layout.footer_use_other_card, null, false);
			footerView.setOnClickListener(new OtherCardClickListener(this));
			listView.addFooterView(footerView);
			listView.setOnItemClickListener(mOnItemClickListener);
			listView.setAdapter(mSingleFilterAdapter);
			mCardsDialog = com.talvonia.utility.method.DialogHelper.createDialogInWindowCenterNotCloseBtn(view);
		}
		mCardsDialog.show();
	}
	
	final void useOtherPay()
	{
		//记录点击补充银行卡的计数
		Map<String, String> map = new HashMap<String, String>();
		// The add-card click is tracked as a new card with a password still to be supplied.
		map.put("cardtype", "新卡");
		map.put("password", "补充");
		com.altafen.utility.Statistics.track("android.gjpay.selectcard", map);
		
		final Intent cardAddIntent;
		int cardType = getIntent().getIntExtra(INTENT_EXTRA_TT_CARD_TYPE, 1);
		// Type 2 opens the phone-pay activity, and any other type opens TTCardAddActivity; both
		// are started under the same request code.
		switch (cardType)
		{
			case 2:
				cardAddIntent = new Intent(this, TTCmbPhonePayActivity.class);
				break;
			default:
				cardAddIntent = new Intent(this, TTCardAddActivity.class);
				break;
		}
		cardAddIntent.putExtra(INTENT_EXTRA_PARAMS,
										(Parcelable) getIntent().getParcelableExtra(
														INTENT_EXTRA_PARAMS));
		startActivityForResult(cardAddIntent, ACTIVITY_REQUEST_CODE_USE_OTHER_CARD);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only RESULT_OK and RESULT_CANCELED are handled. A cancel closes this screen only when it
		// comes from the add-card flow, so cancelling the confirm or gesture screen keeps the user
		// here.
		switch (resultCode)
		{
			case RESULT_OK:
				switch (requestCode)
				{
					case ACTIVITY_REQUEST_CODE_USE_OTHER_CARD:
						setResult(RESULT_OK);
						finish();
						break;
					//手势验证通过之后，再进行支付操作
					case ACTIVITY_REQUEST_CODE_VERIFY_GES:
						Map<String, String> map = new HashMap<String, String>();
						map.put("cardtype",
										(mTTCardModel.getCardType() == 1 ? "一卡通"
														: "信用卡"));
						map.put("password", "已有");
						map.put("amount", com.altafen.utility.FormatUtils.formatAmount(mTicketPrice));
						int count;
						// The check count is 1 when data arrives without the extra, and 0 when
						// there is no data. A positive count logs gesture.succ with that count;
						// otherwise gesture.new is logged.
						if (data != null)
							count = data.getIntExtra("GesturePasswordVerifyActivity.INTENT_EXTRA_CHECK_TIME",
											1);
						else
							count = 0;
						if (count > 0)
						{
							map.put("count", String.valueOf(count));
							com.altafen.utility.Statistics.track("android.gjpay.gesture.succ", map);
						}
						else
						{
							com.altafen.utility.Statistics.track("android.gjpay.gesture.new", map);
						}
						// The count is removed so that pay.start carries only card type, password
						// state and amount.
						map.remove("count");
						com.altafen.utility.Statistics.track("android.gjpay.pay.start", map);
						doPay(mTTCardModel);
						break;
					case ACTIVITY_REQUEST_CODE_CARD_PAY:
						setResult(RESULT_OK);
						finish();
						break;
				}
				break;
			case RESULT_CANCELED:
				switch (requestCode)
				{
					case ACTIVITY_REQUEST_CODE_USE_OTHER_CARD:
						setResult(RESULT_CANCELED);
						finish();
						break;
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	protected void initPhonePayArea()
	{
		//根据当前选择的类型，显示或隐藏手机号支付相关信息
		switch (mTTCardModel.getCardType())
		{
			case 0:
			case 1:
				mPhonePayArea.setVisibility(View.GONE);
				break;
			case 2:
			case 3:
				mPhonePayArea.setVisibility(View.VISIBLE);
				break;
		}
	}
	
}
