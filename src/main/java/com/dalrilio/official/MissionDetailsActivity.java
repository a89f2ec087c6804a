/*
 * Shows one task's detail and, for a task the current user can still act on, offers accept and
 * refuse. onCreate adds an attachment fragment and calls initView, which wires the accept and
 * refuse buttons only when the launch extra type is 0 and then requests the detail for the taskid
 * extra. urlData parses the returned JSON on the UI thread, fills the fields, passes the JSON to
 * the attachment fragment and lists the assignees. updataDate hides the handling bar, and the
 * jsonObject field is scratch state that both urlData and onClick overwrite.
 */
package com.dalrilio.official;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.R;
import com.dalrilio.official.fragment.AttachFragment;
import com.dalrilio.official.http.HttpRequestURL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MissionDetailsActivity extends FragmentActivity implements View.OnClickListener{
	/**
	 * Set in onCreate; onDestroy clears it only while it still points at the closing instance, so
	 * a newer instance's handle survives.
	 */
	public static MissionDetailsActivity missionDetails;
	// 标题、任务类型、发布人、分数、开始时间、截止时间、执行人、描述
	private TextView details_item_name, details_item_tasktype,
			details_item_from_username, details_item_from_score,
			details_item_from_begintime, details_item_from_finishtime,
			details_item_from_sendto, details_item_word;
	private TextView task_accept,task_refuse;
	private RelativeLayout task_handle_layout;
	private String taskid;
	JSONObject jsonObject;
	private FragmentManager manager;
	private AttachFragment attachFragment;
	/**
	 * Launch extra read in initView: 0 shows the accept/refuse bar and wires its buttons, while
	 * any other value hides the bar and leaves task_accept and task_refuse null.
	 */
	int type=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without login data the app state is cleared and nothing else is set up.
		if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
			return;
		}
		missionDetails=this;
		OverallSituation.contextList.add(missionDetails);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mission_details);
		// 改变状态栏控件颜色
		CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
		attachFragment =new AttachFragment(missionDetails);
		manager= getSupportFragmentManager();
		manager.beginTransaction()
				.add(R.id.ly_attach_fragment, attachFragment).commit();
		initView();
	}

	private void initView() {
		ImageView main_header_back=(ImageView) findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		TextView main_header_name=(TextView) findViewById(R.id.main_header_name);
		type=getIntent().getIntExtra("type", 0);
		main_header_name.setText("任务详情");
		task_handle_layout = (RelativeLayout) findViewById(R.id.task_handle_layout);
		if(type==0){
			task_handle_layout.setVisibility(View.VISIBLE);
			task_accept = (TextView) findViewById(R.id.task_accept);
			task_refuse = (TextView) findViewById(R.id.task_refuse);
			task_accept.setOnClickListener(this);
			task_refuse.setOnClickListener(this);
		}else{
			task_handle_layout.setVisibility(View.GONE);
		}
		main_header_back.setOnClickListener(this);
		initdata();
	}

	private void initdata() {
		details_item_name = (TextView) findViewById(R.id.details_item_name);
		details_item_tasktype = (TextView) findViewById(R.id.details_item_tasktype);
		details_item_from_username = (TextView) findViewById(R.id.details_item_from_username);
		details_item_from_sendto = (TextView) findViewById(R.id.details_item_from_sendto);
		details_item_from_score = (TextView) findViewById(R.id.details_item_from_score);
		details_item_from_begintime = (TextView) findViewById(R.id.details_item_from_begintime);
		details_item_from_finishtime = (TextView) findViewById(R.id.details_item_from_finishtime);
		details_item_word = (TextView) findViewById(R.id.details_item_word);

		taskid = getIntent().getStringExtra("taskid");
		// The detail request goes out before the task type text is set; the other fields stay
		// empty until urlData runs.
		HttpRequestURL.getInstance().get_task_detail(taskid);
		details_item_tasktype.setText(getIntent().getStringExtra("tasktype"));
	}

	/**
	 * 检索任务详情返回的数据
	 * 
	 * @param data
	 */
	public void urlData(final String data) {
		// Collects each assignee's username followed by a full-width comma, e.g. users A and B
		// give "A，B，".
		final StringBuffer stringBuffer = new StringBuffer();
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					jsonObject = new JSONObject(data);
					details_item_name.setText(jsonObject.getString("title"));
					details_item_from_username.setText(jsonObject
							.getString("from_username"));
					details_item_from_score
							.setText(jsonObject.getString("score"));
					details_item_from_begintime.setText(jsonObject
							.getString("begintime"));
					details_item_from_finishtime.setText(jsonObject
							.getString("finishtime"));
					details_item_word.setText(Html.fromHtml(jsonObject
							.getString("content")));
					attachFragment.parseAttach(jsonObject);
					// 获取执行人
					JSONArray jsonArray = jsonObject
							.getJSONArray("sendto_users");
					for (int i = 0; i < jsonArray.length(); i++) {
						// Overwrites the jsonObject field with each array element, so after the
						// loop it holds the last assignee rather than the task.
						jsonObject = jsonArray.getJSONObject(i);
						stringBuffer.append(jsonObject.getString("username")
								+ "，");
						// 按钮只在可处理任务时才被初始化
						if (task_accept != null
								&& jsonObject.getString("userid").equals(
								HttpRequestURL.getInstance().userid)
								&& jsonObject.getString("status").equals("0")) {
							// Buttons appear only when the current user is an assignee whose
							// status is the string "0".
							task_accept.setVisibility(View.VISIBLE);
							task_refuse.setVisibility(View.VISIBLE);
						}
					}
					details_item_from_sendto.setText(stringBuffer.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_header_back:
			finish();
			break;
		case R.id.task_accept:
			// The success toast is shown before the accept request is sent, without waiting for
			// its result.
			Toast.makeText(missionDetails, "接收成功。", Toast.LENGTH_SHORT).show();
			jsonObject = new JSONObject();
			try {
				jsonObject.put("taskid", taskid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			HttpRequestURL.getInstance().task_accept(jsonObject.toString());
			break;
		case R.id.task_refuse:
			jsonObject = new JSONObject();
			try {
				jsonObject.put("taskid", taskid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			HttpRequestURL.getInstance().task_refuse(jsonObject.toString());
			break;
		}
	}
	
	public void updataDate(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Runs on the UI thread, so it can be called from any thread.
				task_handle_layout.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 回收Activity
		OverallSituation.contextList.remove(this);
		if (missionDetails == this) {
			missionDetails = null;
		}
		Control.getSingleton().gc();
	}
}
