/*
 * Shows one of four paged lists of the user's tasks or reports, picked by the "type" intent extra.
 * updataData sends a request for the current page and search key through HttpRequestURL. The
 * result arrives in userUrlData as a two-element array: the total page count and a JSON array. Its
 * items are parsed into TaskDetailsBean objects, appended to taskDetailsBeans and shown through
 * MyAdapter. Pulling down reloads from page 1. Scrolling or drawing the last row requests the next
 * page, and the requesting flag keeps these paths from overlapping. A static field holds the live
 * instance from onCreate until onDestroy.
 */
package com.dalrilio.official;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlelin.animation.DocRefreshListView;
import com.renlelin.animation.OnRefreshListener;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.R;
import com.dalrilio.official.bean.TaskDetailsBean;
import com.dalrilio.official.http.HttpRequestURL;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskDetailsActivity extends Activity implements OnClickListener, OnItemClickListener, OnRefreshListener {
	private MyAdapter myAdapter;
	private DocRefreshListView task_details_list;
	public static TaskDetailsActivity taskDetailsActivity;
	/**
	 * List mode, 1 to 4, read from the intent in initView. For any other value updataData sends no
	 * request and every row shows an empty status.
	 */
	int type = 0;
	/**
	 * One-based page counter. Refreshes reset it to 1, and it is incremented before each further
	 * page is requested.
	 */
	private int page = 1;
	/**
	 * Holds every page loaded so far in order. Only updataAdd and onDownPullRefresh clear it.
	 */
	private ArrayList<TaskDetailsBean> taskDetailsBeans = new ArrayList<TaskDetailsBean>();
	/**
	 * Reused while parsing. In mode 3 it is overwritten by each sendto_users entry in turn.
	 */
	JSONObject jsonObject;
	/**
	 * Total page count taken from data[0]. It stays 0 until the first response, so no further page
	 * can be requested before then.
	 */
	private int pageSize = 0;
	/**
	 * True while a list request is pending; cleared when its response arrives.
	 */
	private boolean requesting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without login data the activity clears the program and never sets a layout, so none of
		// the view fields below are initialised.
		if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			taskDetailsActivity = this;
			OverallSituation.contextList.add(taskDetailsActivity);
			// Android requires requestWindowFeature to run before setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.my_task_details);
			CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
			initView();
		}
	}
	
	/*
	重新加载我发布的任务
	 */
	public void updataAdd(){
		// Only mode 1 reloads. The list is emptied and the adapter notified first, so page 1 is
		// not appended after stale rows.
		if(type==1){
			page = 1;
			taskDetailsBeans.clear();
			myAdapter.notifyDataSetChanged();
			updataData("");
		}
	}
	
	Intent intent;
	/*
	 * 请求和搜索数据
	 */
	private void updataData(String srhkey){
		loading();
		// Set before dispatch so that onLoadingMore and getView skip further page requests until
		// userUrlData clears it.
		requesting = true;
		switch (type) {
		case 1:
			HttpRequestURL.getInstance().get_mysend_tasklist(page, srhkey,1);
			break;
		case 2:
			HttpRequestURL.getInstance().get_mysend_reportlist(page, srhkey, 1);
			break;
		case 3:
			HttpRequestURL.getInstance().get_myreceive_tasklist(page, srhkey, 1);
			break;
		case 4:
			HttpRequestURL.getInstance().get_myreceive_reportlist(page, srhkey, 1);
			break;
		}
	}
	
	private void initView() {
		ImageView main_header_back = (ImageView) findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		TextView main_header_name = (TextView) findViewById(R.id.main_header_name);
		// Falls back to 0 when the extra is absent, which gives the generic header title.
		type = getIntent().getIntExtra("type", 0);
		switch (type) {
		case 1:
			main_header_name.setText("我发布的任务");
			break;
		case 2:
			main_header_name.setText("我汇报的任务");
			break;
		case 3:
			main_header_name.setText("我收到的任务");
			break;
		case 4:
			main_header_name.setText("我收到的汇报");
			break;
		default:
			main_header_name.setText("我的任务");
			break;
		}
		updataData("");
		ImageView main_header_function = (ImageView) findViewById(R.id.main_header_function);
		main_header_function.setImageResource(R.drawable.icon_test_add);
		// The add button appears only when the user has subordinates.
		if (CommonUtil.getInstance().orgMyInfo.isExist_subordinate()) {
			main_header_function.setVisibility(View.VISIBLE);
		} else {
			main_header_function.setVisibility(View.GONE);
		}
		main_header_back.setOnClickListener(this);
		main_header_function.setOnClickListener(this);

		LinearLayout task_add_search = (LinearLayout) findViewById(R.id.task_add_search);
		task_add_search.setOnClickListener(this);
		
		task_details_list = (DocRefreshListView) findViewById(R.id.task_details_list);
		task_details_list.setOnRefreshListener(this);
		myAdapter = new MyAdapter();
		task_details_list.setAdapter(myAdapter);
		task_details_list.setOnItemClickListener(this);
	}
	/**
	 * Called with the response. Element 0 is the total page count and element 1 is a JSON array of
	 * items. The adapter refresh is posted with runOnUiThread, so the visible update happens on
	 * the UI thread whichever thread calls this.
	 */
	public void userUrlData(String[] data){
		requesting = false;
		System.out.println("userUrlData*****"+data[1]);
		hideFooter();
		hideHeader();
		loadingFinish();
		// Parsed outside the try block, so a non-numeric count throws before any JSON is read.
		pageSize = Integer.parseInt(data[0]);
		try {
			// If any item fails to parse, the catch also skips the notify below. Rows already
			// added then appear only at the next adapter refresh.
			JSONArray jsonArray = new JSONArray(data[1]);
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObject = jsonArray.getJSONObject(i);
				TaskDetailsBean taskDetailsBean = new TaskDetailsBean();
				taskDetailsBean.setTaskid(jsonObject.getString("taskid"));
				// tasktype and subtype arrive as strings and are turned into a label such as the
				// fixed-work daily one.
				taskDetailsBean.setTasktype(tasktypeString(Integer.parseInt(jsonObject.getString("tasktype")), Integer.parseInt(jsonObject.getString("subtype"))));
				switch (type) {
				case 1://我发布的任务
					taskDetailsBean.setTitle(jsonObject.getString("title"));
					taskDetailsBean.setBegintime(dateString(jsonObject.getString("begintime"), jsonObject.getString("finishtime")));
//					1为已发送，0为待发送
					taskDetailsBean.setHandle(Integer.parseInt(jsonObject.getString("status")));
					break;
				case 2://我汇报的任务
				case 4://我收到的汇报
					// Modes 2 and 4 read the title from tasktitle, keep the reportid, and show the
					// report time unformatted.
					taskDetailsBean.setTitle(jsonObject.getString("tasktitle"));
					taskDetailsBean.setReportid(jsonObject.getString("reportid"));
					taskDetailsBean.setBegintime(jsonObject.getString("reporttime"));
					taskDetailsBean.setHandle(Integer.parseInt(jsonObject.getString("status")));//1-未打分2是已打分
					break;
				case 3://我收到的任务
					taskDetailsBean.setTitle(jsonObject.getString("title"));
					taskDetailsBean.setBegintime(dateString(jsonObject.getString("begintime"), jsonObject.getString("finishtime")));
//					1为已接受，2为拒绝，3为已汇报，0为待接受，9关闭
					JSONArray jsonArray2 = jsonObject.getJSONArray("sendto_users");
					for (int j = 0; j < jsonArray2.length(); j++) {
						jsonObject = jsonArray2.getJSONObject(j);
						if(jsonObject.getString("userid").equals(HttpRequestURL.getInstance().userid)){
							taskDetailsBean.setHandle(Integer.parseInt(jsonObject.getString("status")));
						}
					}
					break;
				}
				// Appending rather than replacing is what makes pages accumulate.
				taskDetailsBeans.add(taskDetailsBean);
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					myAdapter.notifyDataSetChanged();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Keeps the text before the first space of each timestamp. For example, "d1 t1" and "d2 t2"
	 * give "d1至d2". A value without a space is kept whole.
	 */
	private String dateString(String begin,String finish){
		String data = "";
		String dataArrat[] = begin.split(" ");
		data = dataArrat[0] + "至";
		dataArrat = finish.split(" ");
		data += dataArrat[0];
		return data;
	}
	/**
	 * Maps the type and subtype codes to a label. Unknown combinations give an empty string.
	 */
	private String tasktypeString(int tasktype,int subtype) {
		String tasktype_string="";
		switch (tasktype) {
		case 1://固定工作
			switch (subtype) {
			case 1:
				tasktype_string = "固定工作-每日工作";
				break;
			case 2:
				tasktype_string = "固定工作-每周工作";
				break;
			case 3:
				tasktype_string = "固定工作-每月工作";
				break;
			case 4:
				tasktype_string = "固定工作-季度工作";
				break;
			case 5:
				tasktype_string = "固定工作-年度工作";
				break;
			default:
				break;
			}
			break;
		case 2://随机任务
			switch (subtype) {
			case 1:
				tasktype_string = "随机任务-单项任务";
				break;
			case 2:
				tasktype_string = "随机任务-长期任务";
				break;
			default:
				break;
			}
			break;
		case 3://跨级任务
			switch (subtype) {
			case 1:
				tasktype_string = "跨级任务-单项任务";
				break;
			case 2:
				tasktype_string = "跨级任务-长期任务";
				break;
			default:
				break;
			}
			break;
		}
		return tasktype_string;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_header_back:
			finish();
			break;
		case R.id.main_header_function:
			Intent intent = new Intent(TaskDetailsActivity.this, TaskAddActivity.class);
			intent.putExtra("type", 1);//新增
			startActivity(intent);
			break;
		case R.id.task_add_search:
			Intent search = new Intent(TaskDetailsActivity.this, SearchActivity.class);
			search.putExtra("type", 2);
			search.putExtra("typeDetail", type);
			// The typeDetail value put above is overwritten here: modes 1 to 4 map to 5 to 8, and
			// anything else maps to 4.
			switch (type) {
			case 1:
				search.putExtra("typeDetail", 5);
				break;
			case 2:
				search.putExtra("typeDetail", 6);
				break;
			case 3:
				search.putExtra("typeDetail", 7);
				break;
			case 4:
				search.putExtra("typeDetail", 8);
				break;
			default:
				search.putExtra("typeDetail", 4);
				break;
			}
			startActivity(search);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TaskDetailsBean taskDetailsBean = (TaskDetailsBean) parent.getAdapter().getItem(position);
		// The list mode is passed explicitly, and inside itemClick this parameter shadows the
		// field.
		itemClick(taskDetailsBean.getReportid(),taskDetailsBean.getTaskid(),taskDetailsBean.getTasktype(),taskDetailsBean.getHandle(),type);
	}

	/**
	 * 点击列表事件
	 */
	public void itemClick(String reportid, String taskid, String tasktype,
			int handle, int type) {
		switch (type) {
		// Handle 0 (unsent) reopens the task for editing, and handle 1 (sent) opens its details.
		case 1://任务
			switch (handle) {
			case 0://未发送
				intent = new Intent(TaskDetailsActivity.this, TaskAddActivity.class);
				intent.putExtra("taskid", taskid);
				break;
			case 1: //已发送
				intent = new Intent(TaskDetailsActivity.this, MissionDetailsActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("taskid", taskid);
				intent.putExtra("tasktype", tasktype);
				break;
			}
			startActivity(intent);
			break;
		case 2://我汇报的
			// Handle 1 opens the report screen and handle 2 opens the scoring screen. Both receive
			// the task and report ids.
			switch (handle) {
			case 1:
				intent = new Intent(TaskDetailsActivity.this,TaskReportActivity.class);
				break;
			case 2:
				intent = new Intent(TaskDetailsActivity.this,TaskMarkActivity.class);
				break;
			}
			intent.putExtra("taskid", taskid);
			intent.putExtra("tasktype", tasktype);
			intent.putExtra("reportid", reportid);
			startActivity(intent);
			break;
		case 3:			// 我接受的任务

			switch (handle) {

			case 1:			// 已接受
				intent = new Intent(TaskDetailsActivity.this, TaskReportActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("taskid", taskid);
				intent.putExtra("tasktype", tasktype);
				startActivity(intent);
				break;
			case 3:			// 已汇报

				// Matches the labels tasktypeString builds for tasktype 1. Reported tasks of other
				// kinds do nothing on tap.
				if (tasktype.indexOf("固定") != -1) {	// 固定任务 需要汇报
					intent = new Intent(TaskDetailsActivity.this, TaskReportActivity.class);	// 进入编辑汇报界面
					intent.putExtra("type", 1);
					intent.putExtra("taskid", taskid);
					intent.putExtra("tasktype", tasktype);
					startActivity(intent);
				}

				break;
			case 0:			// 待接受
			case 2:			// 已拒绝
			case 9:			// 已关闭
				intent = new Intent(TaskDetailsActivity.this, MissionDetailsActivity.class);		// 进入任务详情
				// Here the status itself is passed as "type" to the details screen.
				intent.putExtra("type", handle);
				intent.putExtra("taskid", taskid);
				intent.putExtra("tasktype", tasktype);
				startActivity(intent);
				break;

			}
			break;
		case 4:
			intent = new Intent(TaskDetailsActivity.this,TaskMarkActivity.class);
			intent.putExtra("taskid", taskid);
			intent.putExtra("tasktype", tasktype);
			intent.putExtra("reportid", reportid);
			// Received reports always open the scoring screen. The type extra is added only for
			// unscored reports.
			if(handle==1){
				intent.putExtra("type", 1);
			}
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate and drops the static reference.
		OverallSituation.contextList.remove(taskDetailsActivity);
		taskDetailsActivity = null;
		Control.getSingleton().gc();
	}
	/**
	 * 刷新 下拉的时候
	 */
	@Override
	public void onDownPullRefresh() {
		// Same reset as updataAdd, but it applies in every mode.
		page = 1;
		taskDetailsBeans.clear();
		myAdapter.notifyDataSetChanged();
		updataData("");
	}
	/**
	 * 上滑加载
	 */
	@Override
	public void onLoadingMore() {
		// For example, with pageSize 3 and page 3 the footer is hidden. If a request is still
		// pending, nothing happens and the response hides the footer.
		if(page<pageSize){
			if(!requesting){
				page++;
				updataData("");
			}
		}else{
			hideFooter();
		}
	}
	/**
	 * Reads taskDetailsBeans directly, so every change to that list needs a notifyDataSetChanged
	 * call.
	 */
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {

			return taskDetailsBeans.size();
		}

		@Override
		public TaskDetailsBean getItem(int position) {

			return taskDetailsBeans.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TaskDetailsBean taskDetailsBean = taskDetailsBeans.get(position);
			Holder holder;
			// Recycled rows reuse the Holder stored in their tag, which avoids repeated
			// findViewById calls.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(TaskDetailsActivity.this).inflate(R.layout.my_task_details_item, null);
				holder.details_data = (TextView) convertView.findViewById(R.id.details_data);
				holder.details_name = (TextView) convertView.findViewById(R.id.details_name);
				holder.details_handle = (TextView) convertView.findViewById(R.id.details_handle);
				holder.details_content = (TextView) convertView.findViewById(R.id.details_content);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.details_data.setText(taskDetailsBean.getBegintime());
			holder.details_name.setText(taskDetailsBean.getTitle());
			holder.details_content.setText(taskDetailsBean.getTasktype());
			// The status text depends on the mode. Values with no label in that mode give an empty
			// string.
			switch (type) {
			case 1:
//				1为已发送，0为待发送
				if(taskDetailsBean.getHandle()==0){
					holder.details_handle.setText("待发送");
				}else{
					holder.details_handle.setText("已发送");
				}
				break;
			case 2:
			case 4:
				switch (taskDetailsBean.getHandle()) {
				case 1:
					holder.details_handle.setText("已汇报");
					break;
				case 2:
					holder.details_handle.setText("已打分");
					break;
				default:
					holder.details_handle.setText("");
					break;
				}
				break;
			case 3:
//				1为已接受，2为拒绝，3为已汇报，0为待接受，9关闭
				switch (taskDetailsBean.getHandle()) {
				case 0:
					holder.details_handle.setText("待接受");
					break;
				case 1:
					holder.details_handle.setText("已接受");
					break;
				case 2:
					holder.details_handle.setText("已拒绝");
					break;
				case 3:
					holder.details_handle.setText("已汇报");
					break;
				case 9:
					holder.details_handle.setText("已关闭");
					break;
				default:
					holder.details_handle.setText("");
					break;
				}
				break;
			default:
				holder.details_handle.setText("");
				break;
			}
			//判断是否有更多
			if (page < pageSize) {
				//当所显示的最后一个项与适配器的页大小页尾时，开始加载更多
				if (position == (taskDetailsBeans.size() - 1) && !requesting) {
					++page;
					updataData("");
				}
			}
			return convertView;
		}
	}

	/**
	 * Caches the four TextViews of one row layout.
	 */
	class Holder {
		private TextView details_data;
		private TextView details_name;
		private TextView details_handle;
		private TextView details_content;
	}
	/*
	 * 显示加载状态
	 */
	private void loading() {
		// Uses the static instance as the dialog's context.
		LoadProgressDialog.createDialog(taskDetailsActivity);
	}

	/*
	 * 关闭加载状态
	 */
	private void loadingFinish() {
		// The dialog is static and may never have been created, hence the null check.
		if (LoadProgressDialog.customProgressDialog != null) {
			LoadProgressDialog.customProgressDialog.dismiss();
		}
	}
	/*
	 * 下拉隐藏
	 */
	private void hideHeader(){
		// Only hides the header when the list reports header views. hideFooter below applies the
		// same check to footers.
		if(task_details_list.getHeaderViewsCount()!=0){
			task_details_list.hideHeaderView();
		}
	}
	/**
	 * 上拉隐藏
	 */
	private void hideFooter(){
		if(task_details_list.getFooterViewsCount()!=0){
			task_details_list.hideFooterView();
		}
	}
}
