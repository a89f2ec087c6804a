/*
 * Shows a read-only recharge payment screen: the user's account name and coin balance, plus the
 * coin amount and price passed in through the launching Intent. If the login data on the Control
 * singleton is null, Control.programClear runs and the view setup is skipped. Otherwise the
 * activity registers itself in OverallSituation.contextList, so that list can finish it later, and
 * onDestroy removes it again.
 */
package com.dalrilio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

/**
 * 充值支付界面
 */
public class MeRechargeBuyActivity extends Activity {
	private RelativeLayout main_header;
	private ImageView main_header_back;
	private TextView main_header_name;
	
	/**
	 * Coin amount read from the "gold" extra; it is 0 when the extra is missing.
	 */
	private int gold;
	/**
	 * Price read from the "money" extra, shown with the yuan suffix; it is 0 when the extra is
	 * missing.
	 */
	private int money;
	
	private TextView buy_account,buy_balance,buy_name,buy_price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if(Control.getSingleton().lnet.data_LoginRenlelin==null){
			Control.getSingleton().programClear(this);
		}else{
		//将此类保存到集合中 以便清除
		OverallSituation.contextList.add(this);
		// Requesting the no-title feature must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
		setContentView(R.layout.me_recharge_buy);
		CommonUtil.getInstance().setColor(this,getResources().getColor(R.color.work));
		
		main_header = (RelativeLayout) findViewById(R.id.main_header);
		main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
		main_header_name.setText("充值支付");
		
		Intent intent = getIntent();
		gold = intent.getIntExtra("gold", 0);
		money = intent.getIntExtra("money", 0);
		
		buy_account = (TextView) findViewById(R.id.buy_account);
		buy_balance = (TextView) findViewById(R.id.buy_balance);
		buy_name = (TextView) findViewById(R.id.buy_name);
		buy_price = (TextView) findViewById(R.id.buy_price);
		
		
		// The account is the logged-in user's name, as the me tab shows it, and the balance the
		// coins of the user's own card.
		buy_account.setText(Control.getSingleton().lnet.data_UserBaseInfo.username.trim());
		
		// The coin count is concatenated with "" because an int passed to setText would be taken
		// as a string resource id.
		buy_balance.setText(Control.getSingleton().lnet.data_UserCardInfo.jinbi + "");
		
		buy_name.setText(gold+"金币");
		
		buy_price.setText(money+"元");
		
		main_header_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		}
		// Runs on both branches, after the login check and the view setup.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		OverallSituation.contextList.remove(this);
		super.onDestroy();
	}

	
}
