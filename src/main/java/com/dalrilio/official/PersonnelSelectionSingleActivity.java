/*
 * Lists the users for the next step of a document process and returns the chosen user id or ids to
 * the caller under "data". initView reads sign, doctype and docprocess from the intent and
 * requests the list, and userUrlData fills the parallel id and name lists and refreshes MyAdapter.
 * With sign 0, one user is kept in userid and its ticked CheckBox in cView, so a new tick can
 * untick the old one. With any other sign, ticked ids collect in userArrayList. Choices are stored
 * as user ids, not row positions.
 */
package com.dalrilio.official;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.R;
import com.dalrilio.official.http.HttpRequestURL;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**公文流程人员选择类*/

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class PersonnelSelectionSingleActivity extends Activity implements OnClickListener {
	// Non-null only from a successful onCreate until onDestroy.
	public static PersonnelSelectionSingleActivity personnelSelectionSingleActivity;

	private TextView task_release;
	private ListView selection_lv;
	private MyAdapter myAdapter;
	// Copied from the intent in initView; doctype and docprocess only feed the request, while sign
	// picks single or multiple choice throughout.
	int doctype = 0;
	int docprocess = 0;
	int sign = 0;
	private ArrayList<String> useridArrayList = new ArrayList<String>();					//人员id数组
	private ArrayList<String> usernameArrayList = new ArrayList<String>();					//人员name数组
	JSONObject jsonObject;
	// The single chosen id when sign is 0; the empty string means nothing is chosen and is also
	// what confirm returns then.
	private String userid="";
	// Used only when sign is not 0, and holds user ids rather than positions.
	private ArrayList<String> userArrayList = new ArrayList<String>();						//选择的人员
	// The CheckBox now showing the single choice, kept so a new choice can untick it without
	// rebinding the list; null when nothing is chosen.
	private CheckBox cView = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without login data the app is cleared and nothing is requested.
		if (Control.getSingleton().lnet.data_LoginRenlelin == null)
			Control.getSingleton().programClear(this);
		else
		{	
			personnelSelectionSingleActivity = this;
			OverallSituation.contextList.add(personnelSelectionSingleActivity);							//添加界面管理
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.selection_single);
			CommonUtil.getInstance().setColor(this, this.getResources().getColor(R.color.work));
			initView();
		}
	}
	
	/**初始化控件*/
	@SuppressWarnings("deprecation")
	private void initView() {
		ImageView main_header_back = (ImageView) findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		TextView main_header_name = (TextView) findViewById(R.id.main_header_name);	
		main_header_name.setText("选择人员");
		main_header_back.setOnClickListener(this);
		
		task_release = (TextView) findViewById(R.id.task_release);
		task_release.setOnClickListener(this);
		
		selection_lv = (ListView) findViewById(R.id.selection_lv);
		myAdapter = new MyAdapter();
		selection_lv.setAdapter(myAdapter);
		
		
		sign =this.getIntent().getIntExtra("sign", 0);					//0为单选，其他为多选
		doctype = this.getIntent().getIntExtra("doctype", 0);
		docprocess = this.getIntent().getIntExtra("docprocess", 0);
		Log.e("Selection", "sign:"+sign+" doctype:"+doctype+" docprocess:"+docprocess);
		HttpRequestURL.getInstance().get_next_doc_process_user(doctype, docprocess, 0);		//下一流程人员列表
	}
	
	/**获取人员数据*/
	public void userUrlData(String[] data){
		try {
			// Only data[1] is read. The lists are appended to, not cleared, and a bad entry ends
			// the loop in the catch without a refresh.
			JSONArray jsonArray = new JSONArray(data[1]);
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObject = jsonArray.getJSONObject(i);
				useridArrayList.add(jsonObject.getString("_userid"));
				usernameArrayList.add(jsonObject.getString("_username"));
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					myAdapter.notifyDataSetChanged();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.main_header_back:				//返回
				finish();
				break;
			case R.id.task_release:					//确定
				Intent data = new Intent();
				Bundle bundle = new Bundle();
				// Single mode returns userid as is, possibly empty; multiple mode joins ids in
				// tick order with a trailing comma, such as "7,9," for ids 7 then 9.
				if(sign == 0)
				{
					bundle.putString("data",userid);		//userid
				}else{
					StringBuffer stringBuffer = new StringBuffer();
					for (int i = 0; i < userArrayList.size(); i++) {
						stringBuffer.append(userArrayList.get(i)+",");
					}
					bundle.putString("data",stringBuffer.toString());
				}
				data.putExtras(bundle);
				setResult(RESULT_OK,data);		
				finish();
				break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration and static reference made in onCreate.
		OverallSituation.contextList.remove(personnelSelectionSingleActivity);
		personnelSelectionSingleActivity = null;
		Control.getSingleton().gc();
	}

	/**人员列表适配器*/
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return usernameArrayList.size();
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(PersonnelSelectionSingleActivity.this).inflate(R.layout.selection_people_bumen_item, null);
				holder.selection_name = (TextView) convertView.findViewById(R.id.selection_name);
				holder.selection_check = (CheckBox) convertView.findViewById(R.id.selection_check);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.selection_name.setText(usernameArrayList.get(position));
			// Rows are recycled, so the tick is reset from the stored choice on every bind.
			if(sign == 0)
			{
				if(userid.equals(useridArrayList.get(position)))
				{
					holder.selection_check.setChecked(true);
				}else{
					holder.selection_check.setChecked(false);
				}
			}else{
				if(userArrayList.contains(useridArrayList.get(position)))
				{
					holder.selection_check.setChecked(true);
				}else{
					holder.selection_check.setChecked(false);
				}
			}
			// A final copy so the listener can compare and store this row's CheckBox.
			final Holder haolder1 = holder;
			holder.selection_check.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The CheckBox has already toggled its own tick when this runs, so the code
					// only syncs state. With sign 0, tapping row 2 then row 5 unticks row 2's box
					// through cView, sets userid to row 5's id and makes row 5's box cView;
					// tapping row 5 again clears both.
					if(sign == 0)
					{
						if(userid.equals(useridArrayList.get(position)))
						{
							userid="";
							cView = null;
						}else{
							if(cView != null && cView != haolder1.selection_check)
							{
								cView.setChecked(false);
							}
							userid = useridArrayList.get(position);
							cView = haolder1.selection_check;
						}
					}else{
						// Multiple mode toggles the id itself; remove takes the String, so it
						// removes by value.
						if(userArrayList.contains(useridArrayList.get(position)))
						{
							userArrayList.remove(useridArrayList.get(position));
						}else{
							userArrayList.add(useridArrayList.get(position));
						}
					}
				}
			});
			return convertView;
		}
	}

	class Holder {
		private TextView selection_name;
		private ImageView selection_face;
		private CheckBox selection_check;
	}
}
