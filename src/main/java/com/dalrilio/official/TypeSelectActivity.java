/*
 * Shows a list of strings for the user to pick from and returns the chosen string to the calling
 * activity. The caller passes an int "type" extra that selects which list is shown. That list is
 * not copied: it is taken by reference from a static instance of another activity, so the adapter
 * reads that activity's list. Choosing a row puts the string in the "officeType" extra, sets the
 * result to RESULT_OK (-1) and finishes.
 */
package com.dalrilio.official;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.R;

import java.util.ArrayList;

/**
 *  类别选择
 *
 */
public class TypeSelectActivity extends OfficialBaseActivity{
	private ListView lv_type;
	private MyAdapter adapter;
	private ArrayList<String> list = new ArrayList<String>();;
	int type = 0;
	/**
	 * Set in onCreate and used by the adapter as its inflater context. It is also the entry added
	 * to and removed from OverallSituation.contextList.
	 */
	public static TypeSelectActivity typeSelectActivity;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_header_back:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without login data only programClear runs: no layout is set, and initView and initData
		// are skipped.
		if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			typeSelectActivity = this;
			OverallSituation.contextList.add(typeSelectActivity);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.type_search);
			CommonUtil.getInstance().setColor(typeSelectActivity, this.getResources().getColor(R.color.work));
			// initView must come before initData, because initData calls notifyDataSetChanged on
			// the adapter that initView creates.
			initView();
			initData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent =new Intent();
		intent.putExtra("officeType", list.get(position));
		setResult(-1, intent);
		finish();
	}

	@Override
	public void initView() {
		ImageView main_header_back = (ImageView) findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		TextView main_header_name = (TextView) findViewById(R.id.main_header_name);
		main_header_name.setText("类别选择");
		main_header_back.setOnClickListener(this);
		lv_type = (ListView)findViewById(R.id.lv_type);
		lv_type.setOnItemClickListener(this);
		adapter = new MyAdapter();
		lv_type.setAdapter(adapter);
	}

	@Override
	public void initData() {
		// Type 1 reads the static instance of PersonnelSelectionManyActivity and types 2 to 4 read
		// that of TaskAddActivity, so the matching instance must be non-null. Any other value,
		// including the default 0, keeps the empty list.
		type = getIntent().getIntExtra("type", 0);
		switch (type) {
		case 1:
			list = PersonnelSelectionManyActivity.personnelSelectionManyActivity.nameArrayList;
			break;
		case 2:
			list = TaskAddActivity.taskAddActivity.tasktypeArrayList;
			break;
		case 3:
			list =TaskAddActivity.taskAddActivity.tasktype1ArrayList;
			break;
		case 4:
			list =TaskAddActivity.taskAddActivity.tasktype23ArrayList;
			break;

		default:
			break;
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		OverallSituation.contextList.remove(typeSelectActivity);
	}

	@Override
	public void toast(String message) {
		super.toast(message);
	}
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// Rows are reused through the Holder tag, so each bind only resets the text from the
			// current list.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(typeSelectActivity).inflate(R.layout.question_bank_item, null);
				holder.question_bank_text = (TextView) convertView.findViewById(R.id.question_bank_text);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.question_bank_text.setText(list.get(position));
			return convertView;
		}

		class Holder {
			private TextView question_bank_text;
		}
	}
}
