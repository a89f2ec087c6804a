/*
 * Shows a two-level, expandable list of knowledge points for a grade and subject, and starts a
 * task web screen for the point the user taps. onCreate reads the grade and subject from the
 * Intent and passes them to the shared parser's getData. It then builds an adapter that reads that
 * parser's semesterList for the group rows and dataArrayList for each group's child rows. Choosing
 * a point or going back writes to judge_Name and judge_Id on the static ClassroomTask_2Activity
 * instance, so that activity's static field must be set before this screen opens.
 */
package com.dalrilio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.PullPraser_New;

public class QuestionBankActivity_New extends Activity {

	private RelativeLayout main_header;
	private ImageView main_header_back;
	private TextView main_header_name;
	private ExpandableListView listView;
	/**
	 * Static handle to the live instance, set in onCreate and nulled in onDestroy. It is used as
	 * the Context for the network check and for toasts.
	 */
	public static QuestionBankActivity_New questionBankActivity_new;
	PullPraser_New praserNew;
	public BaseExpandableListAdapter exAdapter;
	private LayoutInflater mInflater;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without login data the screen clears the program and returns early: no layout, adapter
		// or listeners are set up.
		if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
			Control.getSingleton().programClear(QuestionBankActivity_New.this);
		} else {
		// Writes a debug log line stamped with the current time, formatted as yyyy-MM-dd HH:mm:ss.
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, new StringBuilder(String.valueOf(CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", new StringBuilder(String.valueOf(System.currentTimeMillis())).toString()))).append("*******QuestionBankActivity.onCreate=====").toString());
		// Registered in the shared context list here and removed again in onDestroy.
		OverallSituation.contextList.add(this);
		Log.e("yang", "oncreate");
		
		this.setContentView(R.layout.question);
		Log.e("yang", "setContentView");
		
		questionBankActivity_new = QuestionBankActivity_New.this;
		mInflater = LayoutInflater.from(QuestionBankActivity_New.this);
		main_header = (RelativeLayout) findViewById(R.id.main_header);
		main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
		main_header_name.setText("知识点选择");
		main_header_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The header back button resets the selection on the classroom task screen, as the
				// hardware back key does in onKeyDown.
				ClassroomTask_2Activity.classroomTask2Activity.judge_Name = null;
				ClassroomTask_2Activity.classroomTask2Activity.judge_Id = 0;
				QuestionBankActivity_New.this.finish();
			}
		});
		listView = (ExpandableListView) findViewById(R.id.question_list);
		
		praserNew = OverallSituation.praserNew;
		Intent intent=getIntent();
		
		// A missing grade extra becomes 0, and a missing subject becomes null. Both are passed
		// unchanged to getData.
		int grade=intent.getIntExtra("grade", 0);
		String suject=intent.getStringExtra("subject");
		// Must run before the adapter is attached, because every count and row the adapter returns
		// is read from praserNew's lists.
		praserNew.getData(questionBankActivity_new,grade,suject);
		getExListView();
		listView.setGroupIndicator(null);
		listView.setAdapter(exAdapter);

	}
	}
	@Override
	protected void onStart() {
		super.onStart();
	}

	private void startSelectedTopic(PullPraser_New.Knowledge konwledge) {
	Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, new StringBuilder(String.valueOf(CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", new StringBuilder(String.valueOf(System.currentTimeMillis())).toString()))).append("*******QuestionBankActivity.startSelectedTopic=====").toString());
	
	if (Control.getSingleton().isNetworkAvailable(questionBankActivity_new)) {
		
			
			//题库布置任务下的知识点情况
				ClassroomTask_2Activity.classroomTask2Activity.konwledge_point =  konwledge.getName();
				// Integer.parseInt throws NumberFormatException if the id is not a decimal
				// integer. The id is parsed three times here, once for each use.
				ClassroomTask_2Activity.classroomTask2Activity.konwledge_point_id =  Integer.parseInt(konwledge.getId());
				
				ClassroomTask_2Activity.classroomTask2Activity.judge_Name = konwledge.getName();
				ClassroomTask_2Activity.classroomTask2Activity.judge_Id = Integer.parseInt(konwledge.getId());
				Intent intent =new Intent(QuestionBankActivity_New.this,ChurchWorkWebActivity.class);
				Bundle bundle = new Bundle();
				// Type 4 together with knowledgepointId tells ChurchWorkWebActivity which
				// knowledge point to open.
				bundle.putInt("type", 4);
				bundle.putInt("knowledgepointId",Integer.parseInt(konwledge.getId()));
				intent.putExtras(bundle);
				startActivity(intent);
				
	
		} else {
			Toast.makeText(questionBankActivity_new, "请连接网络。", Toast.LENGTH_SHORT).show();
		}
		
	}
	private void getExListView() {
		exAdapter = new BaseExpandableListAdapter() {
			
			@Override
			public long getGroupId(int groupPosition) {
				return groupPosition;
			}
			
			@Override
			public long getChildId(int groupPosition, int childPosition) {
				return childPosition;
			}
			
			@Override
			public int getGroupCount() {
				// Groups come from semesterList, and the children of group i come from
				// dataArrayList.get(i). Both lists must line up by index, or getChildrenCount
				// throws for groups that have no matching child list.
				return praserNew.semesterList.size();
			}
			
			@Override
			public int getChildrenCount(int groupPosition) {
				return praserNew.dataArrayList.get(groupPosition).size();
			}
			
			@Override
			public Object getGroup(int groupPosition) {
				return praserNew.semesterList.get(groupPosition);
			}
			
			@Override
			public View getGroupView(int groupPosition, boolean isExpanded,
					View convertView, ViewGroup parent) {
				
				Holder holder;
				if (convertView == null) {
					holder=new Holder();

					// Each new row is inflated without a parent. Its TextView is kept in a Holder
					// tag so that recycled rows skip findViewById.
					convertView = mInflater.inflate(R.layout.question_bank_item, null);
					holder.textView= (TextView) convertView.findViewById(R.id.question_bank_text);
					convertView.setTag(holder);
				}else {
					
					holder= (Holder) convertView.getTag();
					
				}
				holder.textView.getPaint().setFakeBoldText(true);
				holder.textView.setText((String)getGroup(groupPosition));
				return convertView;
			}
		
			@Override
			public Object getChild(final int groupPosition, final int childPosition) {
				return praserNew.dataArrayList.get(groupPosition).get(childPosition);
			}
		
			@Override
			public View getChildView(int groupPosition, int childPosition,
					boolean isLastChild, View convertView, ViewGroup parent) {
				
				final PullPraser_New.Knowledge knowledge 
					= (PullPraser_New.Knowledge)getChild(groupPosition, childPosition);
				Holder holder;
				if (convertView == null) {
					holder=new Holder();
					convertView = mInflater.inflate(R.layout.question_bank_item, null);
					holder.textView= (TextView) convertView.findViewById(R.id.question_bank_text);
					convertView.setTag(holder);
				}else {
					
					holder= (Holder) convertView.getTag();
					
				}
				holder.textView.setText(knowledge.getName());
				// sign sets the indent: 1 gives 0 px, 2 gives 50 px and 3 gives 100 px of left
				// padding. Any other value leaves the padding the recycled view already had.
				switch (knowledge.getSign()) {
				case 1:
					holder.textView.setPadding(0, 0, 0, 0);
					break;
				case 2:
					holder.textView.setPadding(50, 0, 0, 0);
					break;
				case 3:
					holder.textView.setPadding(100, 0, 0, 0);
					break;
				default:		
					break;
				}
				// The listener is replaced on every bind, so a recycled row always opens the
				// knowledge point it currently shows.
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						startSelectedTopic(knowledge);
					}
				});
				
				return convertView;
			}
		
			@Override
			public boolean isChildSelectable(int groupPosition, int childPosition) {
				return true;
			}
		
			@Override
			public boolean hasStableIds() {
				return true;
			}
		};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key clears the pending selection on the task screen first, then falls through
		// to the default handling that closes this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ClassroomTask_2Activity.classroomTask2Activity.judge_Id=0;
			ClassroomTask_2Activity.classroomTask2Activity.judge_Name=null;
			
		}
		return super.onKeyDown(keyCode, event);
	}

	// 回收内存
	@Override
	protected void onDestroy() {
		// Drops view references and the static handle, and unregisters from the shared context
		// list, before the base class runs.
		mInflater=null;
		listView = null;
		main_header= null;
		main_header_back= null;
		main_header_name= null;
		OverallSituation.contextList.remove(QuestionBankActivity_New.this);
		questionBankActivity_new = null;
		Control.getSingleton().gc();
		super.onDestroy();
	}

	// 弹出提示
	public void toast(String msg) {
		// Uses the static instance as the Context, and onDestroy sets that instance to null.
		Toast.makeText(questionBankActivity_new, msg, Toast.LENGTH_SHORT)
				.show();
	}
	
	/**
	 * View holder for both group and child rows, which share the question_bank_item layout.
	 */
	class Holder{
		TextView textView;
	}
	
}
