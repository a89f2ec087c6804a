/*
 * Shows a failed-level screen with a header titled 闯关失败 and a list of rows. When login data is
 * missing, onCreate hands control to programClear. Otherwise it registers in the shared context
 * list, inflates the layout and runs initView. initView finds the back image inside the included
 * header, makes it visible and attaches MyAdapter to the list. onDestroy removes the screen from
 * the list and calls the singleton's gc.
 */
package com.dalrilio.learning;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.R;

//闯关失败
public class AnswerErrorSetActivity extends Activity{

	private RelativeLayout main_header;
	private ImageView main_header_back;
	private TextView main_header_name;
	private ListView answer_error_list;


	MyListener listener=null;
	MyAdapter myAdapter=null;

	protected void onCreate(Bundle savedInstanceState) {
		if (Control.getSingleton().lnet.data_LoginRenlelin==null){
			Control.getSingleton().programClear(this);
		}else {
			OverallSituation.contextList.add(this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
			this.setContentView(R.layout.answer_error_set);// 加载xml
			CommonUtil.getInstance().setColor(AnswerErrorSetActivity.this,getResources().getColor(R.color.work));
			// 初始化对象
			initView();
		}
		super.onCreate(savedInstanceState);
	}
	/**
	 * 初始化对象
	 *
	 */
	private void initView() {
		main_header 		= (RelativeLayout) 			findViewById(R.id.main_header);
		// Header children are looked up inside main_header, so the ids resolve within that
		// included header.
		main_header_back 	= (ImageView) 				main_header.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_name 	= (TextView) 				main_header.findViewById(R.id.main_header_name);
		main_header_name.setText("闯关失败");
		answer_error_list	= (ListView)				findViewById(R.id.answer_error_list);

		listener=new MyListener();
		main_header_back			.setOnClickListener(listener);

		myAdapter =new MyAdapter();
		answer_error_list			.setAdapter(myAdapter);
	}
	@Override
	protected void onDestroy() {
		listener=null;
		main_header_back						=null;

		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();
	}
	class MyListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.main_header_back:
					finish();
					break;
				case R.id.answer_result_next:
					finish();
					break;
			}
		}
	}
	class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// Fixed row count: the list always shows five rows.
			return 5;
		}
		@Override
		public Object getItem(int position) {
			// The position is returned boxed as the item, and it is also used as the item's id
			// below.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// A new row is inflated from the item layout and tagged with a fresh Holder. A
			// recycled row reuses the Holder from its tag, so inflation happens only for views the
			// list has not yet created.
			if(convertView==null){
				holder=new Holder();
				convertView= LayoutInflater.from(AnswerErrorSetActivity.this).inflate(R.layout.answer_error_set_item, null);

				convertView.setTag(holder);
			}else{
				holder=(Holder)convertView.getTag();
			}
			return convertView;
		}
	}
	class Holder {
		private TextView city_item_name;
	}
}
