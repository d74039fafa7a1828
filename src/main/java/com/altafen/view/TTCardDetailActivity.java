/*
 * Shows one bank card passed in as a serialized extra and lets the user delete it. The delete
 * choice dialog is built lazily and reused. A RESULT_OK for request code 0 deletes the card from
 * the local TTCardDao first and then sends a "remove_bank_card" server task carrying the card
 * number, whose result goes to TTCardRemovedListener. The card is saved and restored with the
 * instance state, under the same key as the intent extra, so it survives recreation.
 */
package com.altafen.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.altafen.core.ActivityWrapper;
import com.altafen.model.TTCardModel;

public class TTCardDetailActivity
	extends ActivityWrapper
{
	
	/**
	 * Serves as the intent extra key, the saved-state key, and the key TTCardCenterActivity reads
	 * from the result data.
	 */
	public static final String INTENT_TT_CARD_MODEL = "TTCardDetailActivity.INTENT_TT_CARD_MODEL";
	
	TTCardModel mTTCardModel;
	
	Dialog mTTCardDeleteDialog;
	
	private View.OnClickListener mOnClickListener = new TTCardDetailClickListener(this);
	
	private com.altafen.utility.DialogChoiceListenerBase onTTCardDeleteMenuClick = new TTCardDeleteMenuListener(this);
	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState)
	{
		// Keeping the card in the saved state means onActivityResult still has it after the
		// activity is recreated.
		savedInstanceState.putSerializable(INTENT_TT_CARD_MODEL, mTTCardModel);
		super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		mTTCardModel = (TTCardModel) savedInstanceState.getSerializable(INTENT_TT_CARD_MODEL);
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				// The local row is deleted before the server call starts, so it is gone whatever
				// the server later answers.
				case 0:
					com.altafen.c.TTCardDao mTTCardDao = com.altafen.c.TTCardDao.getInstance(getSelfContext());
					mTTCardDao.delete(mTTCardModel);
					com.altafen.a.ServerTask task = com.altafen.a.ServerTask.create(getSelfContext(), "remove_bank_card",
													new com.altafen.g.MapParser(getSelfContext()), true);
					task.put("cardno", mTTCardModel.getCardNo());
					task.setOnFinishedListener(new TTCardRemovedListener(this));
					task.start();
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	final void showTTCardDeleteDialog()
	{
		// The dialog is created only on the first request and kept; later calls just show it
		// again.
		if (mTTCardDeleteDialog == null)
		{
			mTTCardDeleteDialog = com.altafen.utility.DialogFactory.createChoiceDialog(getSelfContext(), "提示", true, null, null, null,
											new String[] { "删除银行卡", "取消" }, onTTCardDeleteMenuClick);
		}
		if (mTTCardDeleteDialog != null)
		{
			mTTCardDeleteDialog.show();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ttcard_detail);
		// Both title buttons share one listener instance.
		findViewById(R.id.btn_back).setOnClickListener(mOnClickListener);
		findViewById(R.id.btn_title_right).setOnClickListener(mOnClickListener);
		
		//取出外界传递过来的银行卡实体信息
		mTTCardModel = (TTCardModel) getIntent().getSerializableExtra(INTENT_TT_CARD_MODEL);
	}
}
