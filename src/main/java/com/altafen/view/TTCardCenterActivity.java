/*
 * Shows the bank cards handed in through the launching intent and offers a menu of account
 * operations. In init, the serialized TTCardsModel extra is unpacked into _source, and initUI
 * hands that list to a TTCardListAdapter on the list view. onCreate must call ready() before
 * init(), because initUI uses lv_cards, which only ready() looks up. onResume picks between the
 * list and the no-card prompt from the size of _source. onActivityResult reacts to results:
 * re-querying cards after a phone bind, dropping a card returned from the detail screen, or
 * opening the gesture-password screen.
 */
package com.altafen.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.altafen.core.ActivityWrapper;
import com.altafen.core.ConfigHolder;
import com.altafen.model.BindUserModel;
import com.altafen.model.TTCardModel;
import com.altafen.model.TTCardsModel;

import java.util.ArrayList;
import java.util.List;

public class TTCardCenterActivity
	extends ActivityWrapper
	implements View.OnClickListener
{
	
	/**
	 * Extra key for the serialized TTCardsModel; when it is absent, init leaves _source null and
	 * initUI turns it into an empty list.
	 */
	public static final String INTENT_EXTRA_SERVER_CARDS = "TTCardCenterActivity.INTENT_EXTRA_SERVER_CARDS";
	
	/**
	 * Request codes matched in onActivityResult, each choosing a different follow-up when the
	 * result is RESULT_OK.
	 */
	static final int ACTIVITY_RESULT_GESTURE_SET = 1;
	
	static final int ACTIVITY_RESULT_VIEW_DETAIL = 2;
	
	static final int ACTIVITY_RESULT_BIND_MOBILE = 3;
	
	private TTCardsModel _serverSource;
	
	/**
	 * After initUI this is never null; onActivityResult removes entries from it in place and then
	 * notifies _adapter.
	 */
	List<TTCardModel> _source;
	
	TTCardListAdapter _adapter;
	
	private ListView lv_cards;
	
	private TextView tv_noCardPrompt;
	
	private View btn_more;
	
	private View btn_back;
	
	private void init()
	{
		final Intent intent = getIntent();
		//取出外界传递过来的混合银行卡信息
		if (intent.hasExtra(INTENT_EXTRA_SERVER_CARDS))
		{
			_serverSource = (TTCardsModel) intent.getSerializableExtra(INTENT_EXTRA_SERVER_CARDS);
		}
		
		//如果内部存在混合银行卡信息，取出其中的卡列表信息
		if (_serverSource != null)
		{
			// The cast assumes the extra really is a TTCardsModel; any other Serializable type
			// throws ClassCastException here.
			_source = _serverSource.getCards();
		}
		
		//初始化UI
		initUI();
	}
	
	private void initUI()
	{
		//如果没有卡列表，新建空列表，避免异常
		if (_source == null || _source.size() <= 0)
		{
			_source = new ArrayList<TTCardModel>();
		}
		
		//UI初始化适配器并设置到列表中
		_adapter = new TTCardListAdapter(getContext());
		_adapter.setCards(_source);
		_adapter.setRowListener(new TTCardRowClickListener(this));
		lv_cards.setAdapter(_adapter);
	}
	
	private void queryMyBankCards()
	{
		// The server task is keyed "query_bank_cards" and parses its reply with TTCardsParser; the
		// parsed model goes to onQueryBankCardsFinished.
		final com.altafen.a.ServerTask task = com.altafen.a.ServerTask.create(getSelfContext(), "query_bank_cards",
										new com.altafen.g.TTCardsParser(getContext()));
		task.setProgressText("正在更新银行卡...");
		task.setOnFinishedListener(onQueryBankCardsFinished);
		task.start();
	}
	
	/**
	 * Set when the activity is constructed, so the listener already exists by the time
	 * queryMyBankCards can run.
	 */
	private com.altafen.task.ModelListener<TTCardsModel> onQueryBankCardsFinished = new TTCardsQueryListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ttcard_center);
		
		// ready() has to come first, since init() -> initUI() calls lv_cards.setAdapter and would
		// throw NullPointerException on an unset field.
		ready();
		init();
	}
	
	/**
	 * 设置
	 */
	private void ready()
	{
		lv_cards = (ListView) findViewById(R.id.lv_cards);
		tv_noCardPrompt = (TextView) findViewById(R.id.tv_noCardPrompt);
		btn_more = findViewById(R.id.btn_title_right);
		btn_back = findViewById(R.id.btn_back);
		
		btn_more.setOnClickListener(this);
		btn_back.setOnClickListener(this);
	}
	
	@Override
	public ConfigHolder generatePageNotifyListener()
	{
		return new TTCardCenterNotifyListener(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// onActivityResult runs before onResume, so deleting the last card on the detail screen
		// switches this view to the no-card prompt when the user returns.
		if (_source != null && _source.size() > 0)
		{
			lv_cards.setVisibility(View.VISIBLE);
			tv_noCardPrompt.setVisibility(View.GONE);
		}
		else
		{
			lv_cards.setVisibility(View.GONE);
			tv_noCardPrompt.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_back:
				this.finish();
				break;
			case R.id.btn_title_right:
				showMoreOperations();
				break;
		}
	}
	
	/**
	 * 显示账户相关操作列表
	 */
	private void showMoreOperations()
	{
		// descriptions and codes are paired by index for the choice dialog; a user with no stored
		// UA gets bind phone (0), agreement (4), cancel (5).
		String title = "提示";
		String[] descriptions = new String[] { "绑定手机号", "管家安全支付协议", "取消" };
		int[] codes = new int[] { 0, 4, 5 };
		
		final BindUserModel loggedInUser = BindUserModel.getStoredBindUser(getContext());
		
		final String userName = BindUserModel.getUA(getContext());
		
		// A non-empty UA counts as logged in; the title shows the stored phone masked by
		// maskExceptLast with 4, or an empty string when no user is stored.
		if (!TextUtils.isEmpty(userName))//已登录用户
		{
			title = String.format("管家用户 %s",
							com.altafen.utility.FormatUtils.maskExceptLast((loggedInUser != null) ? loggedInUser.getPhone() : "", 4));
			
			// If a gesture is already stored, the menu offers to modify it (codes 1, 3, 5); if
			// not, it offers to set one (codes 2, 3, 5).
			if (loggedInUser != null && !TextUtils.isEmpty(loggedInUser.getGesture()))
			{
				descriptions = new String[] { "修改安全密码", "管家安全支付协议", "取消" };
				codes = new int[] { 1, 3, 5 };
			}
			else
			{
				descriptions = new String[] { "设置安全密码", "管家安全支付协议", "取消" };
				codes = new int[] { 2, 3, 5 };
			}
		}
		
		dlg_more = com.altafen.utility.DialogFactory.createChoiceDialog(getSelfContext(), title, true, null, null, codes, descriptions,
										accountOperationMenuEvent);
		
		// createChoiceDialog may return null, so show() is guarded.
		if (dlg_more != null)
		{
			dlg_more.show();
		}
	}
	
	private com.altafen.utility.DialogChoiceListenerBase accountOperationMenuEvent = new AccountMenuListener(this);
	
	Dialog dlg_more;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any result other than RESULT_OK skips the switch and only reaches super.
		if (resultCode == RESULT_OK)
			switch (requestCode)
			{
				case ACTIVITY_RESULT_BIND_MOBILE:
					queryMyBankCards();
					break;
				case ACTIVITY_RESULT_VIEW_DETAIL:
					if (data != null)
					{
						TTCardModel card = (TTCardModel) data.getSerializableExtra(TTCardDetailActivity.INTENT_TT_CARD_MODEL);
						if (card != null && _source != null)
						{
							// Only the first card whose card number equals the returned one is
							// removed, and the loop breaks at once, so the index shift after
							// remove never matters. Entries with a null card number are never
							// matched.
							int len = _source.size();
							for (int i = 0; i < len; i++)
							{
								TTCardModel _card = _source.get(i);
								if (_card != null && _card.getCardNo() != null && _card.getCardNo().equals(card.getCardNo()))
								{
									_source.remove(i);
									break;
								}
							}
							if (_adapter != null)
							{
								_adapter.notifyDataSetChanged();
							}
						}
					}
					break;
				case ACTIVITY_RESULT_GESTURE_SET:
					//修改手势密码成功
					Intent gesturesetIntent = new Intent(getContext(), GesturePasswordSetActivity.class);
					final BindUserModel loggedInUser = BindUserModel.getStoredBindUser(getSelfContext());
					if (loggedInUser != null)
						gesturesetIntent.putExtra("INTENT_OLD_GESTURE_PWD", loggedInUser.getGesture());
					startActivity(gesturesetIntent);
					break;
			}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
