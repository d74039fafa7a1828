/*
 * Shows the confirmation screen for a card payment order and then runs the payment. onCreate binds
 * the views first. initData then reads a parcelable parameter map and a serializable card model
 * from the intent, fills the seller, bill and amount fields, and shows or hides input areas by
 * card type; if either is missing, the screen finishes with RESULT_CANCELED. For card types 0 and
 * 1, pressing confirm checks the typed fields and opens GesturePasswordVerifyActivity, and doPay
 * runs only after its OK result comes back in onActivityResult; other types call doPay at once.
 * doPay passes mResultMap and the card to TTCardPayUtils.pay with three listeners: card errors
 * become toasts, a phone-pay success saves the card, and the final one finishes the screen.
 */
package com.altafen.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.altafen.control.PasscodeView;
import com.altafen.core.ActivityWrapper;
import com.altafen.model.MapModel;
import com.altafen.model.TTCardModel;
import com.altafen.utility.Logger;
import com.altafen.utility.TypeUtils;
import com.altafen.utility.UIUtils;

import java.util.HashMap;
import java.util.Map;

public class TTCardPayConfirmActivity extends ActivityWrapper
{
   /**
    * The two request codes tell onActivityResult which launched screen is answering: the tips page
    * or the gesture check.
    */
   public static final int ACTIVITY_REQUEST_CODE_PHONE_PAY_TIPS = 0;
   public static final int ACTIVITY_REQUEST_CODE_GESTURE_SET = 1;
   TTCardModel mTTCardModel;
   Map<String, Object> mResultMap;
   private TextView mOrderToTextView;
   private TextView mOrderIdTextView;
   private TextView mOrderPriceTextView;
   private View mCardPayArea;
   private View mCardPayArea1;
   private View mPhonePayArea;
   private EditText mPwdEditText;
   private EditText mCvv2EditText;
   EditText mPasscodeEditText;
   PasscodeView mPasscode;
   /**
    * Parsed from the shown amount text and used only for the statistics "amount" value; it stays 0
    * when the text does not parse.
    */
   float mTicketPrice = 0f;
   
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.layout_ttcard_pay_confirm);
      
      initUI();
      
      initData();
   }
   
   private void initUI()
   {
      mOrderToTextView = (TextView) findViewById(R.id.TextView_order_to);
      mOrderIdTextView = (TextView) findViewById(R.id.TextView_order_id);
      mOrderPriceTextView = (TextView)findViewById(R.id.TextView_order_price);
      mCardPayArea = findViewById(R.id.view_card_pay_area);
      mCardPayArea1 = findViewById(R.id.view_card_pay_area1);
      mPhonePayArea = findViewById(R.id.view_phone_pay_area);
      mPwdEditText = (EditText)findViewById(R.id.EditText_pwd);
      mCvv2EditText = (EditText)findViewById(R.id.edittext_cvv2);
      mPasscodeEditText = (EditText)findViewById(R.id.EditText_passcode);
      mPasscode = (PasscodeView)findViewById(R.id.ttcard_passcode);
      
      findViewById(R.id.pay_confirm_button).setOnClickListener(mOnClickListener);
      findViewById(R.id.imageview_tips).setOnClickListener(mOnClickListener);
      com.altafen.utility.ButtonUtils.setCommonBackground(findViewById(R.id.imageview_tips));
      
      // This reads its own int extra (default 0), separate from the card model's type; only value
      // 2 relabels the confirm button.
      if(getIntent().getIntExtra("TTCardPayActivity.INTENT_EXTRA_TT_CARD_TYPE", 0) == 2)
      {
         ((TextView)findViewById(R.id.pay_confirm_button)).setText("招行手机支付");
      }
   }
   
   private void initData()
   {
      Intent intent = getIntent();
      MapModel params = null;
      if(intent.hasExtra("TTCardPayActivity.INTENT_EXTRA_PARAMS"))
      {
         params = intent.getParcelableExtra("TTCardPayActivity.INTENT_EXTRA_PARAMS");
      }
      // The map must be present and non-empty, otherwise the else branch cancels and finishes.
      if(params != null && params.getMap() != null && params.getMap().size() > 0)
      {
         mResultMap = params.getMap();
         
         // Each key fills its view, or hides the view when the map has no non-empty value for it.
         setSource(mOrderToTextView, "cmb.pay.seller");
         setSource(mOrderIdTextView, "cmb.pay.billid");
         setSource(mOrderPriceTextView, "cmb.pay.amount");
         
         try
         {
            // Parses the price view's text, e.g. "12.50" gives 12.5f; any parse failure is
            // swallowed and mTicketPrice stays 0.
            mTicketPrice = Float.parseFloat(mOrderPriceTextView.getText().toString());
         }
         catch(Exception e)
         {
         }
         
         // Without a card model the screen cancels and returns before the switch, so the click and
         // result handlers can use mTTCardModel without a null check.
         mTTCardModel = (TTCardModel) intent.getSerializableExtra("TTCardPayActivity.INTENT_EXTRA_TT_CARD");
         if(mTTCardModel == null)
         {
            Logger.eGTGJ("mTTCardModel is null or empty");
            setResult(RESULT_CANCELED);
            finish();
            return;
         }
         
         // Type 0 keeps both card areas and hides the phone area; type 1 keeps only the password
         // area; types 2 and 3 keep only the phone area and give the passcode view its request
         // name plus the order map. Any other type leaves every area visible.
         switch(mTTCardModel.getCardType())
         {
            case 0:
               mPwdEditText.setHint("信用卡查询密码");
               mPhonePayArea.setVisibility(View.GONE);
               
               break;
            case 1:
               mPwdEditText.setHint("一卡通支付密码");
               mCardPayArea1.setVisibility(View.GONE);
               mPhonePayArea.setVisibility(View.GONE);
               
               break;
            case 2:
            case 3:
               mCardPayArea.setVisibility(View.GONE);
               mCardPayArea1.setVisibility(View.GONE);
               mPasscode.setSendCodeRequest("get_pay_cmb_passcode",mResultMap);
               break;
         }
      }
      else
      {
    	  Logger.eGTGJ("params is null or empty");
          setResult(RESULT_CANCELED);
          finish();
    	  return;
      }
   }
   
   /**
    * Reads the key through TypeUtils as a string; empty or missing values hide the view instead of
    * showing blank text.
    */
   private void setSource(TextView textview,String key)
   {
      String value = TypeUtils.StrFromObjMap(mResultMap, key);
      if(!TextUtils.isEmpty(value))
         textview.setText(value);
      else
         textview.setVisibility(View.GONE);
   }
   
   private View.OnClickListener mOnClickListener = new View.OnClickListener()
   {
      
      @Override
      public void onClick(View v)
      {
         switch(v.getId())
         {
            case R.id.pay_confirm_button:
               proccessingPayEvent();
               break;
            case R.id.imageview_tips:
               Intent intent = new Intent(getSelfContext(), TiTingCardPayTipActivity.class);
               startActivityForResult(intent, ACTIVITY_REQUEST_CODE_PHONE_PAY_TIPS);
               break;
         }
      }
   };
   
   /**
    * Both fields are copied into the model before the type checks, even for types whose inputs are
    * hidden.
    */
   protected void proccessingPayEvent()
   {
      //处理支付流程
      mTTCardModel.setCardPwd(mPwdEditText.getText().toString());
      mTTCardModel.setCardCVV2(mCvv2EditText.getText().toString());
      
      switch(mTTCardModel.getCardType())
      {
         // Case 0 falls through into case 1, so a type 0 card needs both CVV2 and password, type 1
         // needs only the password, and other types are not checked.
         case 0:
            if(TextUtils.isEmpty(mTTCardModel.getCardCVV2()))
            {
               UIUtils.showToast(getSelfContext(), "请输入安全码");
               return;
            }
         case 1:
            if(TextUtils.isEmpty(mTTCardModel.getCardPwd()))
            {
               UIUtils.showToast(getSelfContext(), "请输入密码");
               return;
            }
            break;
      }
      
      switch(mTTCardModel.getCardType())
      {
         case 0:
         case 1:
         {
        	 // Records a gesture-input event, then asks for the gesture password; payment starts
        	 // only after that screen returns RESULT_OK.
        	 final Map<String,String> dataMap = new HashMap<String, String>();
        	 dataMap.put("cardtype", (mTTCardModel.getCardType()==1 ? "一卡通":"信用卡"));
        	 dataMap.put("password", "补充");
        	 dataMap.put("amount", com.altafen.utility.FormatUtils.formatAmount(mTicketPrice));
        	 com.altafen.utility.Statistics.track("android.gjpay.gesture.input", dataMap);
        	 
        	 // With last four "1234" and amount "12.50", the prompt names card ending 1234 and
        	 // 12.50 yuan.
        	 String prompt = String.format("确认招行卡(尾号%s)支付%s元", 
        			mTTCardModel.getLast4Str(),
        			TypeUtils.StrFromObjMap(mResultMap,"cmb.pay.amount"));
            Intent intent = new Intent(getSelfContext(),GesturePasswordVerifyActivity.class);
            intent.putExtra("GesturePasswordVerifyActivity.INTENT_EXTRA_TITLE", "输入手势密码,确认支付");
            intent.putExtra("GesturePasswordVerifyActivity.INTENT_EXTRA_PROMPT", prompt);
            startActivityForResult(intent, ACTIVITY_REQUEST_CODE_GESTURE_SET);
            break;
         }
         // Types 2, 3 and any other type pay directly, with no gesture step.
         default:
        	 doPay();
      }
   }
   
   private void doPay()
   {
	   // The last listener ends the screen; the other two handle the card-pay and phone-pay
	   // outcomes inside TTCardPayUtils.pay.
	   com.altafen.utility.TTCardPayUtils.pay(getSelfContext(), mResultMap, mTTCardModel, mCardPayFinished, mPhonePayFinished,
			   new com.altafen.a.ServerCallListener<Map<String, Object>>(){

				@Override
				public void onFinished(Map<String, Object> obj, Exception ex) {
					// RESULT_OK is set only for a non-null result without an exception; the screen
					// finishes either way, so a failure leaves the default result.
					if(obj != null && ex == null)
					   setResult(RESULT_OK);
					TTCardPayConfirmActivity.this.finish();
				}
    	 
     });
   }
   
   private com.altafen.a.ServerCallListener<Map<String, Object>> mCardPayFinished = new com.altafen.a.ServerCallListener<Map<String, Object>>() {

		@Override
		public void onFinished(Map<String, Object> obj, Exception ex) {
			// Only reports the error message; this listener does not finish the screen.
			if(ex != null)
			{
				UIUtils.showToast(getSelfContext(), ex.getMessage());
			}
		}
	};
	
	private com.altafen.a.ServerCallListener<Map<String, Object>> mPhonePayFinished = new com.altafen.a.ServerCallListener<Map<String, Object>>() {

		@Override
		public void onFinished(Map<String, Object> obj, Exception ex) {
			// After a successful phone payment, the card model is saved through TTCardDao.
			if(obj != null && ex == null)
			{
				updateCardInDB(mTTCardModel);
			}
		}
	};
	
	final void updateCardInDB(TTCardModel cardInfo)
	{
	    com.altafen.c.TTCardDao.getInstance(getSelfContext()).save(cardInfo);
	}
   
   protected void onActivityResult(int requestCode, int resultCode, Intent data)
   {
      switch(requestCode)
      {
         // The tips screen's result code is passed straight back to the caller, and this screen
         // closes.
         case ACTIVITY_REQUEST_CODE_PHONE_PAY_TIPS:
        	 setResult(resultCode);
        	 finish();
             break;
         case ACTIVITY_REQUEST_CODE_GESTURE_SET:
        	 // The check count defaults to 1 when data has no extra and stays 0 when data is null.
        	 // A count above 0 records a success event with "count"; otherwise a "new" event is
        	 // recorded. "count" is removed so the pay-start event carries only card type,
        	 // password and amount.
        	 if(resultCode == RESULT_OK)
        	 {
        		    final Map<String,String> dataMap = new HashMap<String, String>();
		     		dataMap.put("cardtype", (mTTCardModel.getCardType()==1 ? "一卡通":"信用卡"));
		     		dataMap.put("password", "补充");
		     		dataMap.put("amount", com.altafen.utility.FormatUtils.formatAmount(mTicketPrice));
		     		int checks = 0;
		     		if(data != null)
		     		{
		     			checks = data.getIntExtra("GesturePasswordVerifyActivity.INTENT_EXTRA_CHECK_TIME", 1);
		     		}
		     	   
		     	   if(checks>0)
		     	   {
		     		   dataMap.put("count", String.valueOf(checks));
		     		   com.altafen.utility.Statistics.track("android.gjpay.gesture.succ", dataMap);
		     	   }
		     	   else
		     	   {
		     		   com.altafen.utility.Statistics.track("android.gjpay.gesture.new", dataMap);
		     	   }
		     	   dataMap.remove("count");
		     	   com.altafen.utility.Statistics.track("android.gjpay.pay.start", dataMap);
		     	   doPay();
        	 }
        	 break;
      }
      
      super.onActivityResult(requestCode, resultCode, data);
   }
}
