/*
 * Hub screen for adding friends. After the same login check as the other screens, it registers
 * itself in the shared context list, builds a title-less page and routes its three clickable views
 * through one MyListener. The two buttons open AddFriendlMessageActivity and AddFriendlAddActivity
 * while this screen stays open, and the header back image finishes it. onDestroy removes it from
 * the context list and clears its fields.
 */
package com.dalrilio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

public class AddFriendlActivity extends Activity {


	private RelativeLayout main_header;

	private ImageView main_header_back;

	private TextView main_header_name;

	private MyListener myListener;
	
	private Button friend_message;
	
	private Button add_friend;
	
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		if (Control.getSingleton().lnet.data_LoginRenlelin == null) {

			Control.getSingleton().programClear(this);

		} else {
			OverallSituation.contextList.add(this);

			requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setContentView(R.layout.add_friend);

			CommonUtil.getInstance().setColor(this,
					this.getResources().getColor(R.color.work));

			// init must come after setContentView, since every findViewById in it searches that
			// layout.
			init();

		}

		super.onCreate(savedInstanceState);
	}

	private void init() {

		main_header = (RelativeLayout) this.findViewById(R.id.main_header);

		main_header_back = (ImageView) main_header
				.findViewById(R.id.main_header_back);
		// 显示返回键
		main_header_back.setVisibility(View.VISIBLE);
		main_header_name = (TextView) main_header
				.findViewById(R.id.main_header_name);
		main_header_name.setText("添加好友");

		myListener = new MyListener();
		
		friend_message = (Button) this.findViewById(R.id.friend_message);
		
		add_friend = (Button) this.findViewById(R.id.add_friend);
		
		friend_message.setOnClickListener(myListener);
		
		add_friend.setOnClickListener(myListener);

		main_header_back.setOnClickListener(myListener);
	}

	/**
	 * One listener instance serves all three views and picks the action by view id; a click on an
	 * id it does not list does nothing.
	 */
	class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			
			case R.id.friend_message:
				// The Intent is kept in a field and replaced on every click, so only the latest
				// one is held until onDestroy.
				intent = new Intent(AddFriendlActivity.this,AddFriendlMessageActivity.class);
				startActivity(intent);
				break;
				
			case R.id.add_friend:
				intent = new Intent(AddFriendlActivity.this,AddFriendlAddActivity.class);
				startActivity(intent);
				break;
				
			case R.id.main_header_back:

				finish();
				break;
			}

		}
	}

	@Override
	protected void onDestroy() {

		main_header = null;

		main_header_back = null;

		main_header_name = null;

		myListener = null;
		
		friend_message = null;
		
		add_friend = null;
		
		intent = null;
		
		OverallSituation.contextList.remove(this);

		Control.getSingleton().gc();
		super.onDestroy();
	}
}
