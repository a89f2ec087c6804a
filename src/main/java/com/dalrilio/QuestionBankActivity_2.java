/*
 * Shows a knowledge-point catalog for the grade and subject in the intent, using flat lists filled
 * by the shared parser. listEvent folds each flat list into group rows (parent_list) plus a
 * parallel child list per group (data_list), and MyAdapter reads both. If semester entries exist
 * the list appears at once; otherwise the up and lower panels are shown, and tapping one builds
 * and shows that half. Tapping a childless group or any child opens ChurchWorkWebActivity with
 * that entry's id.
 */
package com.dalrilio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.PullPraser_New;
import com.renlelin.util.PullPraser_New.Knowledge;

import java.io.File;
import java.util.ArrayList;

public class QuestionBankActivity_2 extends Activity implements OnClickListener,
		OnGroupClickListener {
	/**
	 * Set in onCreate and used as the Context in startSelectedTopic and toast, so those only work
	 * after a logged-in onCreate has run.
	 */
	public static QuestionBankActivity_2 questionBankActivity_2;
	private LayoutInflater mInflater;
	private ExpandableListView listView;
	private RelativeLayout main_header, rly_up, rly_lower;
	private ImageView main_header_back;
	private TextView main_header_name, txt_return, txt_return2;
	private View empty;
	PullPraser_New praserNew;
	public ArrayList<Knowledge> up_list = new ArrayList<Knowledge>();
	public ArrayList<Knowledge> lower_list = new ArrayList<Knowledge>();
	public ArrayList<Knowledge> semester_list = new ArrayList<Knowledge>();
	private ArrayList<Knowledge> up_parent_list;
	private ArrayList<Knowledge> lower_parent_list;
	private ArrayList<Knowledge> semester_parent_list;
	/**
	 * Index i holds the children of group i in the parent list the adapter shows, so both lists
	 * must be filled together (listEvent) and cleared together.
	 */
	public ArrayList<ArrayList<Knowledge>> data_list = new ArrayList<ArrayList<Knowledge>>();// 保存二级列表数据
	/**
	 * Positions of groups the user has opened, kept as strings; getGroupView reads it to pick the
	 * arrow image.
	 */
	ArrayList<String> viewidList = new ArrayList<String>();
	/**
	 * Which parent list the adapter shows: 1 up, 2 lower, 3 semester, 0 none after backInit.
	 */
	private int currentFlag;
	/**
	 * Last selection written by startSelectedTopic and read by setQuestion; "" and 0 until
	 * something is picked.
	 */
	private String konwledge_point = "";
	private int konwledge_point_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without login data the program is cleared and nothing else is set up, so none of the
		// view fields are assigned.
		if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			Control
					.getSingleton()
					.lnet
					.setDebugLog(
							OverallSituation.LOG,
							CommonUtil
									.getInstance()
									.getStringTimestamp(
											"yyyy-MM-dd HH:mm:ss",
											System.currentTimeMillis() + "")
									+ "*******QuestionBankActivity.onCreate=====");
			OverallSituation.contextList.add(this);
			setContentView(R.layout.question_2);
			CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
			questionBankActivity_2 = this;
			mInflater = LayoutInflater.from(this);
			main_header = (RelativeLayout) findViewById(R.id.main_header);
			main_header_back = (ImageView) main_header
					.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_name = (TextView) main_header
					.findViewById(R.id.main_header_name);
			main_header_name.setText("知识点选择");
			main_header_back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			listView = (ExpandableListView) findViewById(R.id.listview);
			rly_up = (RelativeLayout) findViewById(R.id.rly_up);
			rly_lower = (RelativeLayout) findViewById(R.id.rly_lower);
			txt_return = (TextView) findViewById(R.id.txt_return);
			txt_return2 = (TextView) findViewById(R.id.txt_return2);
			empty = findViewById(R.id.empty);
			// Everything starts hidden; which panels or list become visible depends on which
			// parsed lists are non-empty below.
			empty.setVisibility(View.GONE);
			rly_up.setVisibility(View.GONE);
			rly_lower.setVisibility(View.GONE);
			txt_return.setVisibility(View.GONE);
			txt_return2.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			listView.setOnGroupClickListener(this);
			rly_up.setOnClickListener(this);
			rly_lower.setOnClickListener(this);
			praserNew = OverallSituation.praserNew;
			// 接收下来年级栏目信息
			Intent intent = getIntent();
			int grade = intent.getIntExtra("grade", 0);
			String suject = intent.getStringExtra("subject");
			try {
				// If parsing fails, the cached catalog XML is deleted and a data-file version
				// request is sent; the lists below are still read from whatever the parser holds.
				praserNew.pullParser(grade,suject);
			} catch (Exception e) {
				File file = new File(OverallSituation.XMLPATH+ questionBankActivity_2.getResources().getString(R.string.edition)
						+ "_tiku_catalog.xml");
				if ( file.exists()) {
					file.delete();
				}
				Control
				.getSingleton().lnet
				.NConnGetClientDataFileVersion(Control.getSingleton().m_handle, "sdrz");
				Log.e("yang","Exception:"+e.getMessage());
			}
			up_list = praserNew.up_list;
			lower_list = praserNew.lower_list;
			semester_list = praserNew.semester_list;
			// The parent lists exist only when their source list has entries, and backInit uses
			// the same size checks before clearing them.
			if (up_list.size() > 0) {
				rly_up.setVisibility(View.VISIBLE);
				up_parent_list = new ArrayList<PullPraser_New.Knowledge>();

			}
			if (lower_list.size() > 0) {
				rly_lower.setVisibility(View.VISIBLE);
				lower_parent_list = new ArrayList<PullPraser_New.Knowledge>();

			}
			// A non-empty semester list hides both panels and shows one combined list straight
			// away with currentFlag 3, so no panel click is needed.
			if (semester_list.size() > 0) {
				rly_lower.setVisibility(View.GONE);
				rly_up.setVisibility(View.GONE);
				currentFlag = 3;
				listView.setVisibility(View.VISIBLE);
				semester_parent_list = new ArrayList<PullPraser_New.Knowledge>();
				listEvent(semester_list, semester_parent_list);
				MyAdapter adapter = new MyAdapter();
				adapter.setData(semester_parent_list, data_list);
				listView.setGroupIndicator(null);
				listView.setAdapter(adapter);
			}
			
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
			long id) {
		boolean flag = false;// 默认展开
		// A group with children returns false so ExpandableListView expands or collapses it
		// itself; its position is toggled in viewidList so the arrow follows. A childless group
		// returns true to consume the click and opens its topic instead.
		if (data_list.get(groupPosition).size() > 0) {
			// 判断控制分组是否展开的viewidlist中是否有当前二级列表标记，有则去掉，没有则添加
			if (viewidList.contains(groupPosition + "")) {
				viewidList.remove(groupPosition + "");
			} else {
				viewidList.add(groupPosition + "");
			}
			System.out.println(groupPosition + "********" + viewidList.toString());
			flag = false;
		} else {
			// 当前栏目没有子栏目
			flag = true;
			Knowledge knowledge = null;
			if (currentFlag == 1) {
				knowledge = up_parent_list.get(groupPosition);
			} else if (currentFlag == 2) {
				knowledge = lower_parent_list.get(groupPosition);
			}else if (currentFlag == 3){
				knowledge = semester_parent_list.get(groupPosition);
			}
			startSelectedTopic(knowledge);
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		// A fresh adapter is made on each click; buttonEvent binds it to the chosen lists.
		MyAdapter adapter = new MyAdapter();
		switch (v.getId()) {
		case R.id.rly_up:
			// The same panel toggles: with the list hidden it opens the upper half, and with the
			// list shown it goes back to the panel view.
			if (listView.getVisibility() == View.GONE) {
				currentFlag = 1;
				rly_lower.setVisibility(View.GONE);
				txt_return.setVisibility(View.VISIBLE);
				empty.setVisibility(View.VISIBLE);
				buttonEvent(up_list, up_parent_list, adapter);
			} else {
				// 返回初始
				backInit();
			}
			break;
		case R.id.rly_lower:
			if (listView.getVisibility() == View.GONE) {
				currentFlag = 2;
				rly_up.setVisibility(View.GONE);
				txt_return2.setVisibility(View.VISIBLE);
				empty.setVisibility(View.VISIBLE);
				buttonEvent(lower_list, lower_parent_list, adapter);
			} else {
				// 返回初始
				backInit();
			}
			break;
		}
	}

	/**
	 * Returns to the two-panel state: the expanded marks, the group/child lists and currentFlag
	 * are cleared so the next panel click rebuilds from scratch.
	 */
	private void backInit() {
		viewidList.clear();
		currentFlag = 0;
		empty.setVisibility(View.GONE);
		txt_return.setVisibility(View.GONE);
		txt_return2.setVisibility(View.GONE);
		data_list.clear();
		if (up_list.size() > 0) {
			rly_up.setVisibility(View.VISIBLE);
			up_parent_list.clear();
		}
		if (lower_list.size() > 0) {
			rly_lower.setVisibility(View.VISIBLE);
			lower_parent_list.clear();
		}
		listView.setVisibility(View.GONE);
	}

	// 点击上册或下册后执行的数据任务
	private void buttonEvent(ArrayList<Knowledge> arrayList,
			ArrayList<Knowledge> parent_list, MyAdapter adapter) {

		// listEvent only appends, so both lists are emptied first or the previous half's groups
		// would remain.
		data_list.clear();
		parent_list.clear();
		listEvent(arrayList, parent_list);
		listView.setVisibility(View.VISIBLE);
		listView.setGroupIndicator(null);
		adapter.setData(parent_list, data_list);
		listView.setAdapter(adapter);
	}

	// 对list集合处理
	private void listEvent(ArrayList<Knowledge> arrayList,
			ArrayList<Knowledge> parent_list) {
		// Walks the flat list in order. A level-1 entry becomes a group, and if its haschild is
		// "1" the following level-2 entries become its children. Entries matching neither case are
		// not added. Example: [A(1,"0"), B(1,"1"), c(2), d(2), E(1,"0")] gives groups [A,B,E] and
		// children [[],[c,d],[]].
		int j = 0;
		for (int i = 0; i < arrayList.size(); i++) {
			if (arrayList.get(i).getItemNum() == 1
					&& "0".equals(arrayList.get(i).getHaschild())) {
				// 一级目录，并且没有子目录
				parent_list.add(arrayList.get(i));
				data_list.add(new ArrayList());
			}
			if (arrayList.get(i).getItemNum() == 1
					&& "1".equals(arrayList.get(i).getHaschild())) {
				// 一级目录下有子目录
				parent_list.add(arrayList.get(i));
				ArrayList<Knowledge> second_list = new ArrayList<Knowledge>();
				// The inner loop advances i past B's children. In the example it adds c and d,
				// stops on E and leaves i at E, so i-- steps back and the for loop's i++ lands on
				// E again.
				do {
					i++;
					//只要item是二级就添加
					if (arrayList.get(i).getItemNum() == 2) {
						second_list.add(arrayList.get(i));
						//同时也最后一个item了，效果跟下面一样
						if(i==arrayList.size()-1){
							data_list.add(second_list);
							j = 1;
							break;
						}
					}
					//item一直为2的那就会一直加
				} while (arrayList.get(i).getItemNum() == 2);
				//item不是二级，就退出来，所以退回去
				i--;
				//只要不是最后一个item才加
				if (j != 1) {
					data_list.add(second_list);
				}
			}
		}
	}

	/**
	 * Group and child ids are their positions, declared stable. Group views show a row's name, a
	 * bold style and arrow when it has children, and child views indent level-2 entries.
	 */
	class MyAdapter extends BaseExpandableListAdapter {
		private ArrayList<ArrayList<Knowledge>> data_list;
		private ArrayList<Knowledge> parent_list;

		public void setData(ArrayList<Knowledge> parent_list,
				ArrayList<ArrayList<Knowledge>> data_list) {
			this.data_list = data_list;
			this.parent_list = parent_list;
		}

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
			return parent_list.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return data_list.get(groupPosition).size();
		}

		@Override
		public Knowledge getGroup(int groupPosition) {
			return parent_list.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return data_list.get(groupPosition).get(childPosition);
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.question_2_item,
						null);
				holder = new Holder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// The arrow image follows viewidList, which onGroupClick toggles, not the isExpanded
			// argument.
			if (viewidList.contains(groupPosition + "")) {
				holder.iv_parent.setImageResource(R.drawable.arrow_b);
			} else {
				holder.iv_parent.setImageResource(R.drawable.arrow_r);
			}
			if ("1".equals(getGroup(groupPosition).getHaschild())) {
				// 有子栏目
				holder.iv_parent.setVisibility(View.VISIBLE);
				holder.iv_parent.setId(groupPosition);
				holder.textView.setPadding(30, 0, 0, 0);
				holder.textView.getPaint().setFakeBoldText(true);
			} else {
				// 没有子栏目
				holder.iv_parent.setVisibility(View.GONE);
				holder.textView.setPadding(30, 0, 0, 0);
				holder.textView.getPaint().setFakeBoldText(false);
			}
			holder.textView.setText(getGroup(groupPosition).getName());
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			final Knowledge knowledge = (Knowledge) getChild(groupPosition,
					childPosition);
			Holder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.question_2_item,
						null);
				holder = new Holder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Child rows never show the arrow; indentation alone marks level 2 (100px) against
			// level 1 (0px).
			holder.iv_parent.setVisibility(View.GONE);
			holder.textView.setText(knowledge.getName());
			switch (knowledge.getItemNum()) {
			case 1:
				holder.textView.setPadding(0, 0, 0, 0);
				break;
			case 2:
				holder.textView.setPadding(100, 0, 0, 0);
				break;
			}
			// Children open their topic directly, because onGroupClick only handles group rows.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startSelectedTopic(knowledge);
				}
			});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * Caches the two child views of an inflated row so recycled rows skip findViewById.
	 */
	class Holder {

		TextView textView;
		ImageView iv_parent;

		public Holder(View view) {

			textView = (TextView) view.findViewById(R.id.question_text);
			iv_parent = (ImageView) view.findViewById(R.id.iv_parent);
		}

	}

	/**
	 * Stores the picked name and id for setQuestion, then opens ChurchWorkWebActivity with type 4
	 * and the id. Integer.parseInt throws NumberFormatException if the id is not a decimal
	 * integer.
	 */
	private void startSelectedTopic(Knowledge konwledge) {
		Control
				.getSingleton()
				.lnet
				.setDebugLog(
						OverallSituation.LOG,
						CommonUtil
								.getInstance()
								.getStringTimestamp(
										"yyyy-MM-dd HH:mm:ss",
										System.currentTimeMillis() + "")
								+ "*******QuestionBankActivity.startSelectedTopic=====");
		konwledge_point = konwledge.getName();
		konwledge_point_id =Integer.parseInt(konwledge.getId());
		Control
		.getSingleton()
		.lnet
		.setDebugLog(
				OverallSituation.LOG,
				CommonUtil
						.getInstance()
						.getStringTimestamp(
								"yyyy-MM-dd HH:mm:ss",
								System.currentTimeMillis() + "")
						+ "*******QuestionBankActivity.3333333333 ====="+(null == questionBankActivity_2));
		
		if(null != questionBankActivity_2)
		{
			Intent intent2 = new Intent(questionBankActivity_2,
					ChurchWorkWebActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putInt("type", 4);
			bundle2.putInt("knowledgepointId", Integer.parseInt(konwledge.getId()));
			intent2.putExtras(bundle2);
			startActivity(intent2);
		}	
	}

	/**
	 * Passes the stored selection to ClassroomTask_2Activity's static instance: "" and 0 before
	 * any pick, null and 0 after onDestroy.
	 */
	public void setQuestion() {
		ClassroomTask_2Activity.classroomTask2Activity.questionResult(konwledge_point,konwledge_point_id);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		konwledge_point = null;
		konwledge_point_id = 0;
	}
	public void toast(String msg){
		// A duration of 0 is Toast.LENGTH_SHORT.
		Toast.makeText(questionBankActivity_2, msg, 0).show();
	}
}
