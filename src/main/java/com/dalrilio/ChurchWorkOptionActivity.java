/*
 * Shows a one-screen filter list and hands the chosen entry back to ChurchWorkActivity. onCreate
 * wires the header and the row click handler, seeds the list with the catch-all entry, then calls
 * initView. initView fills gradeClassList from the cached login data, choosing by the user's
 * identity: subject names for 1, the teacher's grade and class labels for 2. A click turns the row
 * into a label and a numeric id, passes both to workOption, and closes this screen.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.renlelin.ClsNet;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DrawableArray;
import com.renlelin.util.OverallSituation;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class ChurchWorkOptionActivity extends Activity{

	private RelativeLayout main_header;
	private ImageView main_header_back;
	private TextView main_header_name;
	private ListView option_list;
	private MyAdapter adapter;
	private LayoutInflater inflater;
	private String[] gradeArray;//年级数组
	private String[] subjectArray;//科目数组
	private ArrayList<String> gradeClassList = new ArrayList<String>();
	private ClsNet.TNConnData_UserSchoolInfo info;
	/**
	 * Static handle to the live instance, set in onCreate and cleared in onDestroy, so other
	 * classes can reach it.
	 */
	public static ChurchWorkOptionActivity churchWorkActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Without login data the app is reset and the screen is never built; super.onCreate is
		// still called because Android requires it before returning.
		if (Control.getSingleton().lnet.data_LoginRenlelin == null)
        {
			Control.getSingleton().programClear(this);
			super.onCreate(savedInstanceState);
            return;
        }
		OverallSituation.contextList.add(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.church_work_option);
		CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
		churchWorkActivity = this;
		inflater = LayoutInflater.from(this);
		main_header = (RelativeLayout) this.findViewById(R.id.main_header);
		main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
		main_header_name.setText("筛选");
		main_header_back.setOnClickListener(new android.view.View.OnClickListener(){
			public void onClick(View v) {
				finish();  
			}   	
        });
		option_list = (ListView) findViewById(R.id.option_list);
		option_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int itemid = 0 ;
				// Row 0 is always the catch-all entry, so it maps to id 0 for both identities.
				switch (Control.getSingleton().lnet.data_UserCardInfo.identity) {
				case 1:
					if(position == 0){
						itemid = 0;
					}else{
						// Maps the subject name back to its id string, which must parse as an int.
						itemid = Integer.parseInt(CommonUtil.getInstance().getSubjectIdByName(gradeClassList.get(position)));
					}
					break;
				case 2:
					if(position == 0){
						itemid = 0;
					}else{
						// Offset by one because row 0 is the catch-all, so row 1 maps to
						// teach_classes[0].
						itemid = info.teach_classes[position-1].classid;
					}
					break;
				}
				
				ChurchWorkActivity.churchWorkActivity.workOption(gradeClassList.get(position),itemid);
				finish();
			}
		});
		// Added before initView so the catch-all stays at position 0.
		gradeClassList.add("所有");
		initView();
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * 初始化数据
	 */
	private void initView(){
		info = Control.getSingleton().lnet.connData_UserSchoolInfo;
		ClsNet.TNConnData_UserClassInfo classInfo;
		switch (Control.getSingleton().lnet.data_UserCardInfo.identity) {
		case 1:
			//科目
			subjectArray = getResources().getStringArray(DrawableArray.SUBJECT_ID[Control.getSingleton().lnet.data_UserCardInfo.grade-1]);
			// Entries are "id,name"; index 0 is skipped and only the name part is listed.
			for (int i = 1; i < subjectArray.length; i++) {
				gradeClassList.add(subjectArray[i].split(",")[1]);
			}
			adapter = new MyAdapter();
			option_list.setAdapter(adapter);
			break;
		case 2:
			gradeArray = getResources().getStringArray(R.array.school_grade);
			//年级班级
			for (int i = 0; i < info.teach_class_count; i++) {
				classInfo = info.teach_classes[i];
				for (int j = 0; j < gradeArray.length; j++) {
					// Each grade entry starts with its grade number; the first match supplies the
					// grade name.
					if(classInfo.grade == Integer.parseInt(gradeArray[j].split(",")[0])){
						// For example, class_no 2 whose grade matches entry "3,Name" gives the
						// label "Name 2班".
						gradeClassList.add(gradeArray[j].split(",")[1] + " " + classInfo.class_no +"班");
						break;
					}
				}
			}
			adapter = new MyAdapter();
			option_list.setAdapter(adapter);
			break;
		// Other identities get no adapter, so the list shows no rows.
		default:
			break;
		}
	}
	
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return gradeClassList.size();
		}

		@Override
		public Object getItem(int position) {
			// The row position doubles as both item and id, since clicks read gradeClassList
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// New rows are inflated once and keep their TextView in a Holder tag; recycled rows
			// reuse it.
			if(convertView == null){
				holder = new Holder();
				convertView = inflater.inflate(R.layout.church_work_option_item, null);
				holder.option_name = (TextView) convertView.findViewById(R.id.option_name);
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			holder.option_name.setText(gradeClassList.get(position));
			return convertView;
		}
	}
	
	class Holder{
		private TextView option_name;
	}
	
	@Override
	protected void onDestroy() {
		main_header = null;
		main_header_back = null;
		main_header_name = null;
		option_list = null;
		adapter = null;
		info = null;
		gradeArray = null;
		subjectArray = null;
		// Clearing the static handle keeps it from pointing at a destroyed activity.
		churchWorkActivity = null;
		// 移除Activity
		OverallSituation.contextList.remove(this);
		// 将资源交给垃圾回收器进行GC
		Control.getSingleton().gc();
		super.onDestroy();
	}
}
