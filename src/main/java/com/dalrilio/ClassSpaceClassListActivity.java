/*
 * Lists the classes a teacher teaches, read from the login's school info, and names each one from
 * the grade table in R.array.school_grade. The class ids are kept in a list parallel to the shown
 * names. A tap marks that class's activities read on the server, then opens ClassSpaceActivity for
 * its id.
 */
package com.dalrilio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.renlelin.ClsNet;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

import java.util.ArrayList;

/**
 * 选择班级: a teacher with several classes picks the class whose space opens.
 */
public class ClassSpaceClassListActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Parallel to the adapter's names: entry i is the class id of row i, so both lists are filled
	 * in the same step.
	 */
	private ArrayList<Integer> classIds = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
			return;
		}
		OverallSituation.contextList.add(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.class_space_class_list);
		CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));

		RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
		ImageView main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		((TextView) main_header.findViewById(R.id.main_header_name)).setText("选择班级");
		main_header_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		String[] grades = getResources().getStringArray(R.array.school_grade);
		ArrayList<String> names = new ArrayList<String>();
		ClsNet.TNConnData_UserSchoolInfo info = Control.getSingleton().lnet.connData_UserSchoolInfo;
		// Only the first teach_class_count entries of teach_classes are read; a class with grade 0
		// or class_no 0 is left out of both lists.
		for (int i = 0; i < info.teach_class_count; i++) {
			ClsNet.TNConnData_UserClassInfo cls = info.teach_classes[i];
			if (cls.grade != 0 && cls.class_no != 0) {
				String name = "";
				for (int j = 0; j < grades.length; j++) {
					// Each grade entry is split as "number,name", e.g. an entry "3,X" makes grade
					// 3 read as X and class 2 show as "X 2班"; a grade missing from the table
					// leaves the name empty, giving " 2班".
					String[] values = grades[j].split(",");
					if (cls.grade == Integer.parseInt(values[0])) {
						name = values[1];
						break;
					}
				}
				names.add(name + " " + cls.class_no + "班");
				classIds.add(cls.classid);
			}
		}
		ListView class_space_list = (ListView) findViewById(R.id.class_space_list);
		class_space_list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		class_space_list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes classIds directly, which holds because names and classIds were added in
		// the same order.
		int classId = classIds.get(position);
		// Activities are marked read for the class before its space opens, as FoundActivity does.
		Control.getSingleton().lnet.NConnSetAllSchoolClassActivityReaded(Control.getSingleton().m_handle, classId);
		Intent intent = new Intent(this, ClassSpaceActivity.class);
		intent.putExtra("classId", classId);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		OverallSituation.contextList.remove(this);
		super.onDestroy();
	}
}
