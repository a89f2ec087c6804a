/*
 * Shows a single-choice list in a dialog whose rows come from a string array, a SchoolSubject list
 * or a MicroCourseCount list, depending on the constructor, with sige choosing each row's label
 * and where a tapped choice goes. A tap hands the choice to the screen picked by
 * OverallSituation.ACTIVITY, then cancels; the refuse button calls close().
 */
package com.renlelin.util;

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

import com.renlelin.bean.MicroCourseCount;
import com.renlelin.bean.SchoolSubject;
import com.dalrilio.R;
import com.dalrilio.SettingInformationActivity;

import java.util.ArrayList;

public class SchoolDialogSure extends Dialog {
	
	private RelativeLayout dialog;
	private ListView dialog_list;
	private Button dialog_refuse;
	private MyAdapter myAdapter;
	private Context context;
	private String[] dataDialog;
	/**
	 * Chooses row labels and tap handling: 0, 1, 6 and 7 show the first comma field, 3 under
	 * ACTIVITY 3 shows course counts, 9 shows subject names, and anything else shows the second
	 * comma field.
	 */
	private int sige=0;
	/**
	 * Row count taken once in the constructor; the adapter never recounts the source.
	 */
	private int size=0;
	private int recordCourceFlag;
	private ArrayList<SchoolSubject> sbjList;
	private ArrayList<MicroCourseCount> classRecordCourseCounts;
	
	public SchoolDialogSure(Context context) {
		super(context);
	}
	
	/**
	 * Each data constructor fills one source and leaves the others null, so sige must select a
	 * branch that reads it, here 3 with ACTIVITY 3.
	 */
	public SchoolDialogSure(Context context, int theme,int sige, ArrayList<MicroCourseCount> classRecordCourseCounts){
		super(context, theme);
		this.context=context;
		this.sige = sige;
		this.classRecordCourseCounts=classRecordCourseCounts;
		size=classRecordCourseCounts.size();
	}
	
	/**
	 * The int k gives this overload a signature distinct from the course-count constructor, whose
	 * list erases to the same ArrayList type.
	 */
	public SchoolDialogSure(Context context, int theme,int sige, ArrayList<SchoolSubject> sbjList,int k){
		super(context, theme);
		this.context=context;
		this.sige = sige;
		this.sbjList=sbjList;
		size=sbjList.size();
	}
	
	public SchoolDialogSure(Context context, int theme,int sige, String[] dataDialog){
		super(context, theme);
		this.context=context;
		this.sige = sige;
		this.dataDialog=dataDialog;
		size=dataDialog.length;
	}
	
	/**
	 * Needs at least one element, since an empty array gives a length of -1 and a
	 * NegativeArraySizeException; for example {"x","a,b"} becomes {"a,b"} with size 1.
	 */
	public SchoolDialogSure(Context context, int theme,int sige, String[] dataDialog,int k){
		super(context, theme);
		// drop the first entry of the given data
		String[] data=new String[dataDialog.length-1];
		for (int i = 0; i < data.length; i++) {
			data[i]=dataDialog[i+1];
		}
		this.context=context;
		this.sige = sige;
		this.dataDialog=data;
		size=this.dataDialog.length;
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
		// Margins are raw pixels, not dp, so the inset differs across screen densities.
		lp.setMargins(60, 200, 60, 200);
		dialog.setLayoutParams(lp);
		
		dialog_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("static-access")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// ACTIVITY 2 delivers to SettingInformationActivity, 3 to
				// OverallSituation.realestateActivity; any other value delivers nothing and only
				// cancels.
				switch (OverallSituation.ACTIVITY) {
				case 2:
					SettingInformationActivity.settingInformationActivity.textViewValue(sige, dataDialog[position], position);
					break;
				case 3:
					if (sige==3) {
						OverallSituation.realestateActivity.micClasstextValue(position);
					}else if (sige==9) {
						OverallSituation.realestateActivity.sbjValue(sige, sbjList.get(position));
					}else {
						OverallSituation.realestateActivity.textViewValue(sige, dataDialog[position], position);
					}
					break;
				}
				// Unlike the refuse button, a pick dismisses through cancel() and leaves
				// OverallSituation.schoolDialogSure as it was.
				cancel();
			}
		});
		
		dialog_refuse.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Refusing the course-count list under ACTIVITY 3 sets COURSE before closing;
				// other refusals only close.
				if (sige==3&&OverallSituation.ACTIVITY==3) {
					OverallSituation.COURSE=true;
				}
				close();
			}
		});
	}
	
	
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return size;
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
			Holder holder;
			
			if (convertView==null) {
				holder=new Holder();
				convertView=LayoutInflater.from(context).inflate(R.layout.school_dialog_item, null);
				holder.school_dialog_text=(TextView)convertView.findViewById(R.id.school_dialog_text);
				convertView.setTag(holder);
			}else {
				holder=(Holder)convertView.getTag();
			}
			if (sige==0||sige==6||sige==7||sige==1) {
				// Entries are comma-separated, so "12,Math" shows "12" here and "Math" in the last
				// branch; an entry without a comma makes [1] throw ArrayIndexOutOfBoundsException.
				holder.school_dialog_text.setText(dataDialog[position].split(",")[0]);
			}else {
				if (sige==3&&OverallSituation.ACTIVITY==3) {
					MicroCourseCount info=classRecordCourseCounts.get(position);
					// For grade text G, class_no 3 and count 5 this shows "G3班(共5个课程)", class 3
					// with 5 courses in total.
					holder.school_dialog_text.setText(CommonUtil.getInstance().gradeChange(info.getGrade())+info.getClass_no()+"班(共"+info.getCount()+"个课程)");
				}else if (sige==9) {
					holder.school_dialog_text.setText(sbjList.get(position).getName());
				} else {
					holder.school_dialog_text.setText(dataDialog[position].split(",")[1]);
				}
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
