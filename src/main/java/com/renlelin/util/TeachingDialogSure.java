/*
 * Shows a dialog listing either all subjects from CommonUtil's newSubjectList (type 1) or the
 * grades returned by getGradeBySbj for a subject name (type 2). A tap sends the row's name and its
 * id as a string to SettingTeachingActivity.settingTeachingActivity through getSubjectId or
 * getGradeId, then cancels. The refuse button calls close(), which clears the same
 * OverallSituation.schoolDialogSure slot that SchoolDialogSure uses.
 */
package com.renlelin.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelin.bean.GradeBean;
import com.renlelin.bean.SchoolSubject;
import com.dalrilio.R;
import com.dalrilio.SettingTeachingActivity;

import java.util.ArrayList;

public class TeachingDialogSure extends Dialog {
	
	private RelativeLayout dialog;
	private ListView dialog_list;
	private Button dialog_refuse;
	private MyAdapter myAdapter;
	private Context context;
	ArrayList<SchoolSubject> newSubjectList;
	ArrayList<GradeBean> gradeList;
	/**
	 * Only 1 and 2 fill a list; any other type leaves size at 0 and the dialog shows an empty
	 * list.
	 */
	int type=0;
	int size=0;
	
	public TeachingDialogSure(Context context) {
		super(context);
	}
	
	/**
	 * name is read only for type 2, to pick which subject's grades to list.
	 */
	public TeachingDialogSure(Context context,int theme,int type,String name){
		super(context, theme);
		this.context=context;
		this.type = type;
		
		switch (type) {
		case 1:
			// Holds CommonUtil's list itself, not a copy, so later changes to it show on the next
			// adapter refresh.
			newSubjectList=CommonUtil.getInstance().newSubjectList;
			break;
		case 2:
			gradeList=CommonUtil.getInstance().getGradeBySbj(name);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.school_dialog);
		dialog_refuse=(Button)findViewById(R.id.dialog_refuse);
		dialog_list=(ListView)findViewById(R.id.dialog_list);
		myAdapter=new MyAdapter();
		dialog_list.setAdapter(myAdapter);
		
		dialog=(RelativeLayout)findViewById(R.id.dialog);
		FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(60, 200, 60, 200);
		dialog.setLayoutParams(lp);
		
		dialog_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (type) {
				case 1:
					SettingTeachingActivity.settingTeachingActivity.getSubjectId(newSubjectList.get(position).getName(),newSubjectList.get(position).getId()+"" );
					break;
				case 2:
					// Item order matches the list from getGradeBySbj, so position maps straight to
					// the grade shown in that row.
					SettingTeachingActivity.settingTeachingActivity.getGradeId(gradeList.get(position).getName(),gradeList.get(position).getId()+"");
					break;
				}
				cancel();
			}
		});
		
		dialog_refuse.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				close();
			}
		});
		
	}
	
	
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			switch (type) {
			case 1:
				size=newSubjectList.size();
				break;
			case 2:
				size=gradeList.size();
				break;
			}
			return size;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the data; taps index the lists directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams") 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			
			// Reuses recycled row views through the Holder tag, inflating the item layout only
			// when none is given.
			if (convertView==null) {
				holder=new Holder();
				convertView=LayoutInflater.from(context).inflate(R.layout.school_dialog_item, null);
				holder.school_dialog_text=(TextView)convertView.findViewById(R.id.school_dialog_text);
				convertView.setTag(holder);
			}else {
				holder=(Holder)convertView.getTag();
			}
			switch (type) {
			case 1:
				holder.school_dialog_text.setText(newSubjectList.get(position).getName());
				break;
			case 2:
				holder.school_dialog_text.setText(gradeList.get(position).getName());
				break;
			}
			return convertView;
		}
	}
	class Holder {
		private TextView school_dialog_text;
	}
	
	public void close(){
		this.dismiss();
		OverallSituation.schoolDialogSure=null;
	}
}
