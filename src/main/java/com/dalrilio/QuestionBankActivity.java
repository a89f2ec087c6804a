/*
 * Shows knowledge points in an expandable list for picking a task topic. Groups are the entries of
 * the shared parser's semesterList. The children of group n come from dataArrayList.get(n), so
 * that list must have an entry for every semester. Tapping a child, when a network is available,
 * opens HomeworkActivity with state 2 and the child's id as an int. Without login data, onCreate
 * calls programClear and builds nothing.
 */
package com.dalrilio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.renlelin.util.PullPraser;
import com.renlelin.util.PullPraser.Knowledge;

import java.util.ArrayList;

/**
 * 题库选择界面
 *
 */
public class QuestionBankActivity extends Activity {
	private ExpandableListView listView;
	private BaseExpandableListAdapter exAdapter;
	private int index;
	private int twoNum = 0;
	private RelativeLayout main_header;
	private TextView main_header_name;
	private ImageView main_header_back;
	private LayoutInflater mInflater;
	private ArrayList<Knowledge> knowledgeList;
	private Knowledge knowledgeTemporary;
	private ArrayList<String> itemId= new ArrayList<String>();
	/**
	 * The parser shared through OverallSituation; the adapter reads its lists on every call
	 * instead of copying them.
	 */
	PullPraser praser;
	/**
	 * Static handle used as the Context for the network check and the toast; cleared in onDestroy.
	 */
	public static QuestionBankActivity questionBankActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Here super.onCreate runs first, and a missing login only triggers programClear, leaving
		// the views unset.
		if(Control.getSingleton().lnet.data_LoginRenlelin == null){
			Control.getSingleton().programClear(this);
		}else{
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"")+"*******QuestionBankActivity.onCreate=====");
			OverallSituation.contextList.add(this);
			setContentView(R.layout.question);
			questionBankActivity = this;
			mInflater = LayoutInflater.from(this);
			main_header = (RelativeLayout) findViewById(R.id.main_header);
			main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
			main_header_name.setText("知识点选择");
			main_header_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			listView = (ExpandableListView) findViewById(R.id.question_list);
			// The parser must be assigned before setAdapter, because the adapter reads it once the
			// list asks for counts and rows.
			praser = OverallSituation.praser;
			getExListView();
			// A null indicator removes the default expand arrow from group rows.
			listView.setGroupIndicator(null); 
			listView.setAdapter(exAdapter);
		}
	}
	
	/*开始选择 */
	private void startSelectedTopic(String id){
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"")+"*******QuestionBankActivity.startSelectedTopic=====");
		if(Control.getSingleton().isNetworkAvailable(questionBankActivity)){
			Intent intent = new Intent(this, HomeworkActivity.class);
			Bundle bundle = new Bundle();
			// HomeworkActivity receives state 2 and the knowledge point id as extras in one
			// Bundle.
			bundle.putInt("state", 2);
			bundle.putInt("knowledgepointId", Integer.parseInt(id));
			intent.putExtras(bundle);
			startActivity(intent);
		}else{
			Toast.makeText(questionBankActivity, "请连接网络。", Toast.LENGTH_SHORT).show();
		}
	}
	
	/*知识点适配器*/
	private void getExListView() {
		// Group and child ids are their positions, so the same position always maps to the same
		// id.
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
                return praser.semesterList.size();  
            }  
            
            @Override  
            public int getChildrenCount(int groupPosition) {  
                // Indexed in parallel with semesterList: group n's children are
                // dataArrayList.get(n).
                return praser.dataArrayList.get(groupPosition).size();  
            }  
            
            @Override  
            public Object getGroup(int groupPosition) {  
                return praser.semesterList.get(groupPosition);  
            }  
            
            @Override  
            public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {  
            	// Reuses a recycled row when one is given, and finds the text view through the
            	// Holder stored in its tag.
            	Holder holder;
                if (convertView == null) {  
                	holder = new Holder();  
                    convertView = mInflater.inflate(R.layout.question_bank_item, null);  
                    holder.textView = (TextView) convertView.findViewById(R.id.question_bank_text);  
                    convertView.setTag(holder);  
                } else {   
                    holder = (Holder) convertView.getTag();  
                }  
                // Group headers are drawn with fake bold so they stand apart from children that
                // use the same row layout.
                holder.textView.getPaint().setFakeBoldText(true);
                holder.textView.setText((String) this.getGroup(groupPosition));  
                return convertView;  
            }  
            
            @Override  
            public Object getChild(int groupPosition, int childPosition) {  
                return praser.dataArrayList.get(groupPosition).get(childPosition);  
            }  
            
            @Override  
            public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {  
                final Knowledge knowledge = (Knowledge)this.getChild(groupPosition, childPosition);
                Holder holder;
                if (convertView == null) {  
                    holder = new Holder();
                    convertView = mInflater.inflate(R.layout.question_bank_item, null);
                    holder.textView = (TextView) convertView.findViewById(R.id.question_bank_text);  
                    convertView.setTag(holder);  
                } else {   
                    holder = (Holder) convertView.getTag();  
                }
                holder.textView.setText(knowledge.getName()); 
                // The sign sets the indent: 1 gives 0px, 2 gives 50px and 3 gives 100px. Any other
                // value keeps whatever padding the recycled view already had.
                switch (knowledge.getSign()){
                	case 1:holder.textView.setPadding(0, 0, 0, 0);break;
                	case 2:holder.textView.setPadding(50, 0, 0, 0);break;
                	case 3:holder.textView.setPadding(100, 0, 0, 0);break;
                }
                // A new listener is set on each bind and captures this row's knowledge, so a
                // recycled view always opens the item it now shows.
                convertView.setOnClickListener(new View.OnClickListener() {
                	@Override
					public void onClick(View arg0) {
                		startSelectedTopic(knowledge.getId());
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

	/**
	 * Caches the row's text view so recycled rows skip findViewById.
	 */
	class Holder{  
	    TextView textView;  
	}  

	@Override
	protected void onDestroy() {
		// Releases this screen's references and unregisters it, but leaves the shared parser alone
		// because other screens use it.
		mInflater = null;
		listView = null;
		knowledgeList = null;
		knowledgeTemporary = null;
		itemId = null;
		main_header = null;
		main_header_back = null;
		main_header_name = null;
		OverallSituation.contextList.remove(this);
		questionBankActivity = null;
		Control.getSingleton().gc();
		super.onDestroy();
	}
}
