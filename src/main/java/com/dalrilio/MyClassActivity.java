/*
 * Shows the "我的班级" screen on the group_members layout, with the header back button visible and the
 * group_members_name text hidden. The activity registers itself in OverallSituation.contextList in
 * onCreate and keeps the instance in the static myClassActivity. The back button is the only view
 * wired to onClick, which finishes the activity.
 */
package com.dalrilio;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

public class MyClassActivity extends Activity implements OnClickListener {
	
	/**
	 * Set in initView; nothing in this class clears it.
	 */
	public static MyClassActivity myClassActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Called after super.onCreate but before setContentView, which is the point by which a
		// window feature must be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
		//将此类保存到集合中 以便清除
		OverallSituation.contextList.add(this);
		
		setContentView(R.layout.group_members);
		CommonUtil.getInstance().setColor(this,getResources()
				.getColor(R.color.work));
		
		initView();
	}
	
	private void initView(){
		myClassActivity = this;
		
		// The header views are looked up inside main_header, while the grid and name views are
		// looked up on the whole activity.
		RelativeLayout main_header = (RelativeLayout) this
				.findViewById(R.id.main_header);

		ImageView main_header_back = (ImageView) main_header
				.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		
		main_header_back.setOnClickListener(this);

		TextView main_header_name = (TextView) main_header
				.findViewById(R.id.main_header_name);
		main_header_name.setText("我的班级");
		ImageView main_header_function = (ImageView) main_header
				.findViewById(R.id.main_header_function);
		
		
		GridView group_members_gridview = (GridView) this
				.findViewById(R.id.group_members_gridview);
		TextView group_members_name = (TextView) this
				.findViewById(R.id.group_members_name);
		// GONE hides the name view and also frees its layout space.
		group_members_name.setVisibility(View.GONE);

		
	}
	
	@Override
	public void onClick(View v) {
		// Only the back button calls this listener, so any click that arrives here closes the
		// screen.
		finish();
	}
}
