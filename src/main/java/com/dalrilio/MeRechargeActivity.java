/*
 * Lists recharge packages, one row per index of the parallel money and gold arrays. Each row's buy
 * button opens MeRechargeBuyActivity with that pair as the int extras money and gold. When no
 * login data is loaded in the network layer, onCreate calls Control.programClear instead of
 * building the screen and does not register in contextList.
 */
package com.dalrilio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

public class MeRechargeActivity extends Activity {

	private RelativeLayout main_header;
	private TextView main_header_name;
	private ImageView main_header_back;
	/**
	 * Index i pairs the price money[i] with the coin amount gold[i]; for example index 2 shows
	 * ￥200 and 兑换160金币. getCount uses only money.length, so both arrays must keep the same length.
	 */
	private int[] money = { 50, 100, 200, 400, 600 };
	private int[] gold = { 30, 70, 160, 340, 520 };
	private RechargeAdapter rechargeAdapter;
	private ListView me_recharge_listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Without login data only programClear runs. Registration in contextList happens only in
		// the else branch, and onDestroy removes it.
		if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			OverallSituation.contextList.add(this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
			setContentView(R.layout.me_recharge);
			CommonUtil.getInstance().setColor(MeRechargeActivity.this,
					getResources().getColor(R.color.work));

			main_header = (RelativeLayout) findViewById(R.id.main_header);
			main_header_back = (ImageView) main_header
					.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_name = (TextView) main_header
					.findViewById(R.id.main_header_name);
			main_header_name.setText("充值");

			me_recharge_listview = (ListView) findViewById(R.id.me_recharge_listview);

			rechargeAdapter = new RechargeAdapter();
			me_recharge_listview.setAdapter(rechargeAdapter);

			main_header_back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					finish();
				}
			});
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		OverallSituation.contextList.remove(this);
		super.onDestroy();
	}

	class RechargeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return money.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycled rows reuse the Holder stored in their tag. Texts and the buy listener are set
		 * again on every bind, so a reused row shows and sends the pair for its current position.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(MeRechargeActivity.this)
						.inflate(R.layout.me_recharge_item, null);
				holder.rechargr_money = (TextView) convertView
						.findViewById(R.id.rechargr_money);
				holder.rechargr_gold = (TextView) convertView
						.findViewById(R.id.rechargr_gold);
				holder.rechargr_buy = (Button) convertView
						.findViewById(R.id.rechargr_buy);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.rechargr_money.setText("￥" + money[position]);
			holder.rechargr_gold.setText("兑换" + gold[position] + "金币");
			holder.rechargr_buy.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(MeRechargeActivity.this,
							MeRechargeBuyActivity.class);
					// For example, position 0 sends money 50 and gold 30.
					intent.putExtra("money", money[position]);
					intent.putExtra("gold", gold[position]);
					startActivity(intent);
				}
			});
			return convertView;
		}

	}

	class Holder {

		private TextView rechargr_money;

		private TextView rechargr_gold;

		private Button rechargr_buy;

	}
}
