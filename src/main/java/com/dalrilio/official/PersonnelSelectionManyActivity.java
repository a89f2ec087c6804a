/*
 * Lets the user tick several people or several departments and returns the choice to the calling
 * screen as comma-joined ids and names. Two pairs of parallel lists hold the data. One is the
 * flattened organisation tree built by urlData, the other the current people list built by
 * userUrlData, and each pair is shown by its own adapter. Ticks are stored as row positions, and
 * the confirm button maps them back through the parallel lists before setResult. Picking a
 * department through TypeSelectActivity looks its name up in the tree list and requests that
 * department's people, which userUrlData then swaps in.
 */
package com.dalrilio.official;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.R;
import com.dalrilio.official.http.HttpRequestURL;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**人员/部门多选类*/

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class PersonnelSelectionManyActivity extends Activity implements OnClickListener {
	// Set in onCreate only after the login check passes and cleared in onDestroy, so it is
	// non-null only while this screen is alive.
	public static PersonnelSelectionManyActivity personnelSelectionManyActivity;
	private ListView selection_lv_bu;														//部门列表
	private TextView task_release;
	private ListView selection_lv;
	private Button btn_search;
	private RelativeLayout my_task_layout;
    private LinearLayout many_Layout;
	private TextView many_user;
	private TextView many_bumen;
	// Read from the intent in initView; 1 hides the department controls and makes userUrlData read
	// the underscored field names.
	private int doctype = 0;
	private MyAdapter myAdapter;
	private MyAdapter2 myAdapter2;
	// Parallel with nameArrayList: index i in both names the same node, and MyAdapter2 rows and
	// buArrayList entries are these indexes.
	private ArrayList<String> idArrayList = new ArrayList<String>();						//组织架构id数组
	public ArrayList<String> nameArrayList = new ArrayList<String>();						//组织架构name数组
	private ArrayList<String> useridArrayList = new ArrayList<String>();					//人员id数组
	private ArrayList<String> usernameArrayList = new ArrayList<String>();					//人员name数组
	JSONObject jsonObject;
	// 0 while the people tab is shown, 1 for the department tab; only the tab clicks set it, and
	// it decides which selection the confirm button returns.
	private int type=0;
	// Entries are row positions as decimal strings, such as "3", not user ids, so they only have
	// meaning against the current useridArrayList.
	private ArrayList<String> userArrayList = new ArrayList<String>();						//选择的人员
	// Same position-string form, indexing idArrayList and nameArrayList.
	private ArrayList<String> buArrayList = new ArrayList<String>();						//选择的部门
	private TextView bumen_name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without login data the app is cleared and no layout is set, so initView and its requests
		// never run.
		if (Control.getSingleton().lnet.data_LoginRenlelin == null)
			Control.getSingleton().programClear(this);
		else
		{	
			personnelSelectionManyActivity = this;
			// Registered here and removed again in onDestroy.
			OverallSituation.contextList.add(personnelSelectionManyActivity);							//添加界面管理
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.selection_many);
			CommonUtil.getInstance().setColor(this, this.getResources().getColor(R.color.work));
			initView();
		}
	}
	
	/**初始化控件*/
	@SuppressWarnings("deprecation")
	private void initView() {
		ImageView main_header_back = (ImageView) findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_back.setOnClickListener(this);
		
		task_release = (TextView) findViewById(R.id.task_release);
		task_release.setOnClickListener(this);
		
		selection_lv = (ListView) findViewById(R.id.selection_lv);
		myAdapter = new MyAdapter();
		selection_lv.setAdapter(myAdapter);
		
		selection_lv_bu = (ListView) findViewById(R.id.selection_lv_bu);
		myAdapter2 = new MyAdapter2();
		selection_lv_bu.setAdapter(myAdapter2);
		
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		many_user = (TextView) findViewById(R.id.many_user);
		many_bumen = (TextView) findViewById(R.id.many_bumen);
		many_user.setOnClickListener(this);
		many_bumen.setOnClickListener(this);
		
		my_task_layout = (RelativeLayout) findViewById(R.id.my_task_layout);
		my_task_layout.setOnClickListener(this);
		bumen_name = (TextView) findViewById(R.id.bumen_name);
		
		doctype = this.getIntent().getIntExtra("doctype", 0);		//0为组织架构选择，1为我管理的人员选择
		// In people-only mode the department picker row and the tab bar are hidden, so type stays
		// 0 and only people can be returned.
		if(doctype == 1)
		{
			HttpRequestURL.getInstance().get_my_manage_members();		//我管理的人员列表
			
			my_task_layout.setVisibility(View.GONE);
			LinearLayout many_Layout = (LinearLayout) findViewById(R.id.many_Layout);
			many_Layout.setVisibility(View.GONE);
			TextView main_header_name = (TextView) findViewById(R.id.main_header_name);
			main_header_name.setText("选择人员");
		}else{
			HttpRequestURL.getInstance().get_org_tree();				//组织架构
			
			// The first people list uses the orgid held by OfficialActivity's static instance.
			HttpRequestURL.getInstance().get_org_userlist(""+OfficialActivity.officialActivity.orgid);				//默认人员列表
		}
	}
	
	/**获取组织架构数据*/
	public void urlData(String msg) {
		try {
			// The root goes in first and getChildren then appends descendants depth-first, each
			// before its own children: a root A with children B (holding C) and D gives positions
			// 0 A, 1 B, 2 C, 3 D. The lists are not cleared here, so each call appends.
			jsonObject = new JSONObject(msg);
			idArrayList.add(jsonObject.getString("id"));
			nameArrayList.add(jsonObject.getString("name"));
			// If the root has no children key, getJSONArray throws and the catch skips the refresh
			// below.
			getChildren(jsonObject.getJSONArray("children") );
			
			// The refresh goes through runOnUiThread, so this method may be called from a non-UI
			// thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					myAdapter2.notifyDataSetChanged();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**获取人员数据*/
	public void userUrlData(String[] data){
		// Cleared before parsing so a new department's people replace the old ones rather than add
		// to them; the ticked rows are positions in the old list, so they go too.
		useridArrayList.clear();
		usernameArrayList.clear();
		userArrayList.clear();
		try {
			// Only data[1] is read; it must be the text of a JSON array of user objects.
			JSONArray jsonArray = new JSONArray(data[1]);
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObject = jsonArray.getJSONObject(i);
				// The people-only feed names its fields with a leading underscore, the
				// organisation feed without.
				if(doctype == 1)
				{
					useridArrayList.add(jsonObject.getString("_userid"));
					usernameArrayList.add(jsonObject.getString("_username"));
				}else{
					useridArrayList.add(jsonObject.getString("userid"));
					usernameArrayList.add(jsonObject.getString("username"));
				}
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					myAdapter.notifyDataSetChanged();
				}
			});
		} catch (Exception e) {
			// Reached on a bad entry or a missing data[1]: entries parsed before it stay in the
			// lists, and the adapter is not notified.
			e.printStackTrace();
		}
	}
	
	/**获取子级相关信息*/
	private void getChildren(JSONArray data) {
		for (int i = 0; i < data.length(); i++) {
			try {
				// jsonObject is the shared field that the recursive call overwrites, so each pass
				// re-reads its node from data. A node without a children key ends its branch
				// through the catch, while its siblings are still visited.
				jsonObject = data.getJSONObject(i);
				idArrayList.add(jsonObject.getString("id"));
				nameArrayList.add(jsonObject.getString("name"));
				getChildren(jsonObject.getJSONArray("children"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.main_header_back:				//返回
				finish();
				break;
			case R.id.task_release:					//确定
				StringBuffer idstringBuffer = new StringBuffer();
				StringBuffer namestringBuffer = new StringBuffer();
				Intent data = new Intent();
				Bundle bundle = new Bundle();
				// Positions map back through the parallel lists in tick order: with userArrayList
				// ["2", "0"] the ids become useridArrayList[2] + "," + useridArrayList[0] + ",",
				// trailing comma included.
				if(type == 0)
				{
					for (int i = 0; i < userArrayList.size(); i++) {
						idstringBuffer.append(useridArrayList.get(Integer.parseInt(userArrayList.get(i)))+",");
						namestringBuffer.append(usernameArrayList.get(Integer.parseInt(userArrayList.get(i)))+",");
					}
					// With no people ticked a toast shows and the break leaves without a result;
					// the department branch has no such check, so an empty department choice
					// returns empty strings.
					if(TextUtils.isEmpty(namestringBuffer))
					{
						Toast.makeText(this, "请选择人员！", Toast.LENGTH_SHORT).show();
						break;
					}
				}else{
					for (int i = 0; i < buArrayList.size(); i++) {
						idstringBuffer.append(idArrayList.get(Integer.parseInt(buArrayList.get(i)))+",");
						namestringBuffer.append(nameArrayList.get(Integer.parseInt(buArrayList.get(i)))+",");
					}
				}
				bundle.putString("id",idstringBuffer.toString());
				bundle.putString("name",namestringBuffer.toString());
				// Tells the caller whether id and name hold people or departments.
				bundle.putInt("type", type);
				data.putExtras(bundle);
				setResult(RESULT_OK,data);		
				finish();
				break;
			case R.id.my_task_layout:				//选择部门
				// Request code 110 is matched in onActivityResult.
				Intent intent = new Intent(PersonnelSelectionManyActivity.personnelSelectionManyActivity,TypeSelectActivity.class);
				intent.putExtra("type", 1);
				startActivityForResult(intent, 110);
				break;
			case R.id.many_user:
				// The people tab shows the department picker row and the department tab hides it.
				// Ticks in both lists survive switching, but only the shown tab's ticks are
				// returned.
				my_task_layout.setVisibility(View.VISIBLE);
				type=0;
				selection_lv.setVisibility(View.VISIBLE);
				selection_lv_bu.setVisibility(View.GONE);
				many_bumen.setBackgroundResource(R.drawable.send_edit);
				many_bumen.setTextColor(getResources().getColor(R.color.font_color_white));
				many_user.setBackgroundColor(getResources().getColor(R.color.font_color_white));
				many_user.setTextColor(getResources().getColor(R.color.work));
				break;
			case R.id.many_bumen:
				my_task_layout.setVisibility(View.GONE);
				type=1;
				selection_lv.setVisibility(View.GONE);
				selection_lv_bu.setVisibility(View.VISIBLE);
				many_user.setBackgroundResource(R.drawable.send_edit);
				many_user.setTextColor(getResources().getColor(R.color.font_color_white));
				many_bumen.setBackgroundColor(getResources().getColor(R.color.font_color_white));
				many_bumen.setTextColor(getResources().getColor(R.color.work));
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 110) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					if(data.getExtras() != null)
					{
						String officeType = data.getStringExtra("officeType");
						bumen_name.setText(officeType);
						// The returned name is looked up by value, so with duplicate names the
						// first matching node's id is used to request the people list.
						int num = nameArrayList.indexOf(officeType);
						HttpRequestURL.getInstance().get_org_userlist(idArrayList.get(num));
					}
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration and static reference made in onCreate.
		OverallSituation.contextList.remove(personnelSelectionManyActivity);
		personnelSelectionManyActivity = null;
		Control.getSingleton().gc();
	}
	
	/**部门列表适配器*/
	private class MyAdapter2 extends BaseAdapter {
		@Override
		public int getCount() {
			return nameArrayList.size();
		}
		/**
		 * getItem and getItemId both return the position itself, so no data object comes from the
		 * adapter.
		 */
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
			BuHolder holder;
			if (convertView == null) {
				holder = new BuHolder();
				convertView = LayoutInflater.from(PersonnelSelectionManyActivity.this).inflate(R.layout.selection_people_bumen_item, null);
				holder.selection_name = (TextView) convertView.findViewById(R.id.selection_name);
				holder.selection_num = (TextView) convertView.findViewById(R.id.selection_num);
				holder.selection_check = (CheckBox) convertView.findViewById(R.id.selection_check);
				convertView.setTag(holder);
			} else {
				holder = (BuHolder) convertView.getTag();
			}
			holder.selection_name.setText(nameArrayList.get(position));
			if(buArrayList.contains(""+position))
			{
				holder.selection_check.setChecked(true);
			}else{
				holder.selection_check.setChecked(false);
			}
			holder.selection_check.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(buArrayList.contains(""+position))
					{
						// The argument is a String, so this is ArrayList.remove(Object), which
						// drops the matching entry rather than the element at that index.
						buArrayList.remove(""+position);
					}else{
						buArrayList.add(""+position);
					}
				}
			});
			return convertView;
		}
	}
	
	class BuHolder {
		private TextView selection_name;
		private TextView selection_num;
		private CheckBox selection_check;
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
			UrseHolder holder;
			if (convertView == null) {
				holder = new UrseHolder();
				convertView = LayoutInflater.from(PersonnelSelectionManyActivity.this).inflate(R.layout.selection_people_bumen_item, null);
				holder.selection_name = (TextView) convertView.findViewById(R.id.selection_name);
				holder.selection_check = (CheckBox) convertView.findViewById(R.id.selection_check);
				convertView.setTag(holder);
			} else {
				holder = (UrseHolder) convertView.getTag();
			}
			holder.selection_name.setText(usernameArrayList.get(position));
			if(userArrayList.contains(""+position))
			{
				holder.selection_check.setChecked(true);
			}else{
				holder.selection_check.setChecked(false);
			}
			holder.selection_check.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(userArrayList.contains(""+position))
					{
						userArrayList.remove(""+position);
					}else{
						userArrayList.add(""+position);
					}
				}
			});
			return convertView;
		}
	}

	class UrseHolder {
		private TextView selection_name;
		private ImageView selection_face;
		private CheckBox selection_check;
	}
}
