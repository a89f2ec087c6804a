/*
 * Shows a searchable list of schools and sends the tapped school back to
 * SettingInformationActivity. On create it checks Control's login data, then copies the school
 * list held by SettingInformationActivity's static instance into a local list that MyAdapter
 * renders. Each edit of the search field rebuilds that local list from the source list, and a tap
 * passes the chosen school's name and getId2 value to settingSchool before finishing. Only the
 * local copy is cleared and refilled; the source list is read, never changed.
 */
package com.dalrilio;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelin.bean.SchoolModel;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

import java.util.ArrayList;
import java.util.List;

public class SettingSchoolActivity extends Activity {

	private RelativeLayout main_header;
	private ImageView main_header_back;
	private TextView main_header_name;

	private ListView setting_school_list;
	private EditText setting_school_edit;
	private ImageView setting_school_del;

	/**
	 * Full source list, referenced straight from SettingInformationActivity and used as the base
	 * of every filter pass.
	 */
	private List<SchoolModel> settingSchools;

	/**
	 * Filtered copy shown by MyAdapter; ListView positions index into this list, not into
	 * settingSchools.
	 */
	private List<SchoolModel> schools = new ArrayList<SchoolModel>();

	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// With no login data, all view setup is skipped and programClear takes over, so the
		// listeners and the list exist only when the else branch runs.
		if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			OverallSituation.contextList.add(this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.setting_school);
			CommonUtil.getInstance().setColor(this,
					getResources().getColor(R.color.work));
			main_header = (RelativeLayout) findViewById(R.id.main_header);
			main_header_back = (ImageView) main_header
					.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_name = (TextView) main_header
					.findViewById(R.id.main_header_name);
			main_header_name.setText("选择学校");
			main_header_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			initView();
		}
		super.onCreate(savedInstanceState);
	}

	private void initView() {
		// Requires SettingInformationActivity's static instance to be set with its schools list
		// filled; copying element by element keeps the later clear() calls from emptying the
		// source list.
		settingSchools = SettingInformationActivity.settingInformationActivity.schools;
		for (SchoolModel nodel : settingSchools) {
			schools.add(nodel);
		}
		setting_school_list = (ListView) findViewById(R.id.setting_school_list);
		setting_school_edit = (EditText) findViewById(R.id.setting_school_edit);
		setting_school_del = (ImageView) findViewById(R.id.setting_school_del);
		setting_school_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setting_school_edit.setText("");
			}
		});
		adapter = new MyAdapter();
		setting_school_list.setAdapter(adapter);
		setting_school_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position refers to the filtered list, so after a search the school sent back is
				// the one shown at that row.
				SettingInformationActivity.settingInformationActivity
						.settingSchool(schools.get(position).getName(),
								schools.get(position).getId2());
				Log.e("dahui", schools.get(position).getId2()+"****");
				finish();
			}
		});
		setting_school_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each change rebuilds from scratch instead of narrowing the previous result, so
				// deleting characters widens the list again.
				schools.clear();
				if (s.toString().equals("")) {
					setting_school_del.setVisibility(View.GONE);
					for (SchoolModel nodel : settingSchools) {
						schools.add(nodel);
					}
				} else {
					setting_school_del.setVisibility(View.VISIBLE);
					for (SchoolModel nodel : settingSchools) {
						// Case-sensitive substring match: typing "Park" keeps "North Park School"
						// but drops "park school".
						if (nodel.getName().indexOf(s.toString()) != -1) {
							schools.add(nodel);
						}
					}
				}
				// Needed after every rebuild, because getCount reads schools.size() directly and
				// the ListView would otherwise keep the old row count.
				adapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		main_header = null;
		main_header_back = null;
		main_header_name = null;
		// Undoes the registration made in onCreate, then calls Control's gc before the framework
		// teardown.
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return schools.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than a SchoolModel; the click handler reads
			// schools directly and does not rely on getItem.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.e("dahui","*********"+position);
			Holder holder;
			// Rows are recycled: a row is inflated and its TextView cached in a Holder tag only
			// when convertView is null; otherwise the cached Holder is reused and only the text is
			// reset.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(SettingSchoolActivity.this)
						.inflate(R.layout.setting_city_item, null);
				holder.city_item_name = (TextView) convertView
						.findViewById(R.id.city_item_name);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.city_item_name.setText(schools.get(position).getName());
			return convertView;
		}

	}

	class Holder {
		private TextView city_item_name;
	}

}
