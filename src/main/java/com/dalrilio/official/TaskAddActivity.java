/*
 * Provides the screen for creating a new task or editing an existing one, shown as a form for the
 * task type, subtype, score, start and stop times, title, content, recipients and attachments.
 * When the launching intent's "type" extra is 0 or absent, it loads the task named by "taskid"
 * over HTTP, and urlData later fills the form from the reply. Type and subtype pickers, the
 * recipient picker and a wheel-based time popup each write back into the fields that postSend
 * reads. On release, requests with images or files go to the image fragment's upload, and the rest
 * are sent straight away as "task_edit" or "task_crt".
 */
package com.dalrilio.official;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.R;
import com.dalrilio.official.fragment.FileFragment;
import com.dalrilio.official.fragment.ImageFragment;
import com.dalrilio.official.http.HttpRequestURL;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import liuyongxiang.robert.com.testtime.wheelview.DateUtils;
import liuyongxiang.robert.com.testtime.wheelview.JudgeDate;
import liuyongxiang.robert.com.testtime.wheelview.ScreenInfo;
import liuyongxiang.robert.com.testtime.wheelview.WheelMain;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布任務
 */
@SuppressLint({"InflateParams","HandlerLeak"})
public class TaskAddActivity extends FragmentActivity implements OnClickListener{

	private TextView tv_center;
	// Static handle to the live instance, set in onCreate and cleared in onDestroy, so that other
	// classes can reach this screen.
	public static TaskAddActivity taskAddActivity;
	private TextView task_release;
	private LinearLayout task_add_starttime,task_add_stoptime,task_add_type,task_add_type2;
	private TextView task_add_starttime_text,task_add_stoptime_text,task_add_type_name,task_add_type_name2;
	private EditText task_add_num,task_add_title,task_add_content;
	Intent intent ;
	// Tells the shared time popup which field its confirm button fills: 1 means the start time and
	// 0 means the stop time.
	private int type = 0;
	private WheelMain wheelMainDate;
	private String beginTime;
	
	// Display names of the three top-level task types; tasktypeID is the 1-based position of the
	// chosen name in this list.
	public ArrayList<String> tasktypeArrayList = new ArrayList<String>();
	// Subtypes offered when tasktypeID is 1; tasktypeID2 indexes this list from 1 in that case.
	public ArrayList<String> tasktype1ArrayList = new ArrayList<String>();
	// Subtypes offered for any other task type, also indexed from 1 by tasktypeID2.
	public ArrayList<String> tasktype23ArrayList = new ArrayList<String>();
	private ImageView task_add_type_people;
	private TextView task_add_user;
	// 0 means edit mode and any other value means create mode; it comes from the intent's "type"
	// extra, with 0 as the default.
	int add = 0;
	String taskid = "";
	// 0 means no type is chosen yet; the release check rejects 0, and the subtype picker stays
	// closed until this is non-zero.
	private int tasktypeID = 0;
	private int tasktypeID2 = 0;
	JSONObject jsonObject ;
	private ImageFragment fragment ;
	private FileFragment filefragment ;
	private FragmentManager manager ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Without login data the program state is cleared, and none of the layout, static
		// registration or fragments below are set up.
		if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			// The instance is registered globally before the layout is built, so the fragments
			// created below can be handed this activity.
			taskAddActivity = this;
			OverallSituation.context = taskAddActivity;
			OverallSituation.contextList.add(taskAddActivity);

			// 去除默认的title栏
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// 填充页面
			this.setContentView(R.layout.my_task_add);
			// 自定义顶部状态栏颜色
			CommonUtil.getInstance().setColor(this,
					this.getResources().getColor(R.color.work));
			initView();

			// The image fragment fills R.id.ly_fragment and the file fragment fills
			// R.id.ly_file_fragment; the release button reads both fragments' lists to decide how
			// to send.
			fragment = new ImageFragment(taskAddActivity);
			manager = getSupportFragmentManager();
			manager.beginTransaction().add(R.id.ly_fragment, fragment)
					.commit();

			filefragment= new FileFragment(taskAddActivity);
			manager = getSupportFragmentManager();
			manager.beginTransaction().add(R.id.ly_file_fragment, filefragment)
					.commit();

		}
	}
	private void initView() {
		ImageView main_header_back = (ImageView) findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		TextView main_header_name = (TextView) findViewById(R.id.main_header_name);
		main_header_name.setText("发布任务");
		main_header_back.setOnClickListener(this);
		task_release= (TextView) findViewById(R.id.task_release);
		task_release.setOnClickListener(this);
		task_add_starttime = (LinearLayout) findViewById(R.id.task_add_starttime);
		task_add_stoptime = (LinearLayout) findViewById(R.id.task_add_stoptime);
		task_add_type = (LinearLayout) findViewById(R.id.task_add_type);
		task_add_type2 = (LinearLayout) findViewById(R.id.task_add_type2);
		task_add_starttime.setOnClickListener(this);
		task_add_stoptime.setOnClickListener(this);
		task_add_type.setOnClickListener(this);
		task_add_type2.setOnClickListener(this);
		tv_center = (TextView) findViewById(R.id.tv_center);
		task_add_starttime_text = (TextView) findViewById(R.id.task_add_starttime_text);
		task_add_stoptime_text = (TextView) findViewById(R.id.task_add_stoptime_text);
		task_add_type_name = (TextView) findViewById(R.id.task_add_type_name);
		task_add_type_name2 = (TextView) findViewById(R.id.task_add_type_name2);
		task_add_user = (TextView) findViewById(R.id.task_add_user);
		task_add_num = (EditText) findViewById(R.id.task_add_num);
		task_add_title = (EditText) findViewById(R.id.task_add_title);
		task_add_content = (EditText) findViewById(R.id.task_add_content);
		task_add_type_people = (ImageView) findViewById(R.id.task_add_type_people);
		task_add_type_people.setOnClickListener(this);
		tasktypeArrayList.add("固定工作");
		tasktypeArrayList.add("随机任务");
		tasktypeArrayList.add("跨级任务");
		tasktype1ArrayList.add("每日工作");
		tasktype1ArrayList.add("每周工作");
		tasktype1ArrayList.add("每月工作");
		tasktype1ArrayList.add("季度工作");
		tasktype1ArrayList.add("年度工作");
		tasktype23ArrayList.add("单项任务");
		tasktype23ArrayList.add("长期任务");
		// The "type" extra selects the mode; if it is missing, the default 0 puts the screen in
		// edit mode and a task id is expected.
		add = this.getIntent().getIntExtra("type", 0);
		if(add==0){
			// 根据ID获取任务信息
			taskid = this.getIntent().getStringExtra("taskid");
			// Requests the existing task's details; the form is filled when urlData receives the
			// JSON.
			HttpRequestURL.getInstance().get_task_detail_add(taskid);
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.main_header_back:
				finish();
				break;
			case R.id.task_release:
				// Release needs a type, a subtype, at least one recipient id and every text field
				// non-empty; if any is missing, nothing is sent.
				if(tasktypeID==0||tasktypeID2==0||ids.equals("")||task_add_num.getText().toString().equals("")||
						task_add_starttime_text.getText().toString().equals("")||task_add_stoptime_text.getText().toString().equals("")||
						task_add_title.getText().toString().equals("")||task_add_content.getText().toString().equals("")){						
					Toast.makeText(taskAddActivity, "有选项为空!", Toast.LENGTH_SHORT).show();
				}else{
					// With at least one photo or file attached, sending goes through the image
					// fragment's upload, and postSend is not called here.
					if(fragment.photolArrayList.size()>0||filefragment.fileList.size()>0){
						fragment.uploadPic();
					}else{
						postSend("");
					}
				}			
				break;
			case R.id.task_add_type:
				intent =new Intent(taskAddActivity, TypeSelectActivity.class);
				intent.putExtra("type", 2);	
				startActivityForResult(intent, 100);
				break;
			case R.id.task_add_type2:
				// The subtype picker opens only after a type is chosen: type 1 asks the picker for
				// list 3 and the other types for list 4. The reply on request 101 is read against
				// the matching subtype list.
				if(tasktypeID!=0){
					intent =new Intent(taskAddActivity, TypeSelectActivity.class);
					if(tasktypeID==1){
						intent.putExtra("type", 3);	
					}else{
						intent.putExtra("type", 4);	
					}
					startActivityForResult(intent, 101);
				}			
				break;
			case R.id.task_add_type_people:
				intent = new Intent(taskAddActivity, PersonnelSelectionManyActivity.class);
				intent.putExtra("doctype", 1);
				startActivityForResult(intent, 304);
				break;
			case R.id.task_add_starttime:
				// Both time rows share one popup, and type records which text view the confirm
				// button should fill.
				type= 1;
				showBottoPopupWindow();
				break;
			case R.id.task_add_stoptime:
				type= 0;
				showBottoPopupWindow();
				break;

			default:
				break;
		}		
	}
	/**
	 * 组装并发送任务内容
	 */

	public void postSend(String fujian) {
		// A local object shadows the jsonObject field, so the task detail kept by urlData is not
		// overwritten.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("nextprocess", "process");
			jsonObject.put("fld_type", tasktypeID);
			jsonObject.put("fld_subtype",tasktypeID2 );
			jsonObject.put("fld_title", task_add_title.getText().toString());
			jsonObject.put("fld_content", task_add_content.getText().toString());
			jsonObject.put("fld_score", task_add_num.getText().toString());
			jsonObject.put("fld_begintime", task_add_starttime_text.getText().toString());
			jsonObject.put("fld_finishtime", task_add_stoptime_text.getText().toString());
			// The send time is the current clock formatted to minutes, for example "2024-05-01
			// 09:30" style text.
			jsonObject.put("sendtime", CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm", System.currentTimeMillis()+""));
			jsonObject.put("fld_sendto_users", ids);
			// When there is no attachment string, "none" is sent in the "fujian" field instead of
			// leaving it out.
			if (!TextUtils.isEmpty(fujian)) {
				jsonObject.put("fujian", fujian);
			}else{
				jsonObject.put("fujian", "none");
			}
			// In edit mode the loaded taskid is added and the "task_edit" action is used; in
			// create mode the payload has no taskid and "task_crt" is used.
			if (add==0) {
				jsonObject.put("taskid", taskid);
				System.out.println("TaskAddActivity----0--"+jsonObject.toString());
				HttpRequestURL.getInstance().postTask_crt(jsonObject.toString(),"task_edit");
			}else {
				System.out.println("TaskAddActivity---1---"+jsonObject.toString());
				HttpRequestURL.getInstance().postTask_crt(jsonObject.toString(),"task_crt");
			}
				
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 详情信息
	 * 
	 * @param data
	 */
	public void urlData(final String data) {
		// All view updates run on the UI thread, so this method can be called from whatever thread
		// delivers the reply.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					StringBuffer usernamestringBuffer = new StringBuffer();
					StringBuffer useridstringBuffer = new StringBuffer();
					jsonObject = new JSONObject(data);
					task_add_title.setText(jsonObject.getString("title"));
					task_add_num.setText(jsonObject.getString("score"));
					task_add_starttime_text.setText(jsonObject.getString("begintime"));
					task_add_stoptime_text.setText(jsonObject.getString("finishtime"));
					task_add_content.setText(Html.fromHtml(jsonObject.getString("content")));
					// The server gives the type as a 1-based number: for example, "2" sets
					// tasktypeID to 2 and shows tasktypeArrayList.get(1), "随机任务".
					tasktypeID = Integer.parseInt(jsonObject.getString("tasktype"));
					task_add_type_name.setText(tasktypeArrayList.get(tasktypeID-1));
					tasktypeID2 = Integer.parseInt(jsonObject.getString("subtype"));
					// The subtype name comes from the five-item list for type 1 and from the
					// two-item list for the other types, the same split onActivityResult uses.
					if(tasktypeID==1){
						task_add_type_name2.setText(tasktype1ArrayList.get(tasktypeID2-1));
					}else{
						task_add_type_name2.setText(tasktype23ArrayList.get(tasktypeID2-1));
					}
					
					fragment.parseAttach(jsonObject) ;
					// jsonObject is reassigned to each recipient inside the loop, so once the loop
					// ends it holds the last user, not the task.
					JSONArray jsonArray = jsonObject.getJSONArray("sendto_users");				
					for(int i = 0;i<jsonArray.length();i++){
						jsonObject = jsonArray.getJSONObject(i);
						usernamestringBuffer.append(jsonObject.getString("username")+",");
						useridstringBuffer.append(jsonObject.getString("userid")+",");
						// ids and the label are rebuilt on each pass, each name and id followed by
						// a comma; for users 5 and 9 ids ends as "5,9,".
						ids = useridstringBuffer.toString();
						task_add_user.setText(usernamestringBuffer.toString());
					}
					Log.e("DevLog", "11111111");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == RESULT_OK) {
			if(data != null && data.getExtras() != null) {
				String tasktype = data.getExtras().getString("officeType");
				task_add_type_name.setText(tasktype);
				// indexOf plus one turns the chosen name into a 1-based id, for example "跨级任务" at
				// index 2 gives 3. An unknown name gives -1+1 = 0, which counts as not chosen.
				tasktypeID = tasktypeArrayList.indexOf(tasktype)+1;
				System.out.println("tasktypeID==="+tasktypeID);
				// A new type clears the subtype, because the old subtype id may refer to the other
				// subtype list.
				tasktypeID2 = 0;
				task_add_type_name2.setText("");
			}
		}else if(requestCode == 101 && resultCode == RESULT_OK){
			if(data != null && data.getExtras() != null) {
				String tasktype = data.getExtras().getString("officeType");
				task_add_type_name2.setText(tasktype);
				if(tasktypeID==1){
					// The returned subtype name is looked up in the list that belongs to the
					// current type, giving a 1-based id.
					tasktypeID2 = tasktype1ArrayList.indexOf(tasktype)+1;
				}else{
					tasktypeID2 = tasktype23ArrayList.indexOf(tasktype)+1;
				}
				System.out.println("tasktypeID2==="+tasktypeID2);
			}
		}else if (requestCode == 304 && resultCode == RESULT_OK) {
			afterSelectPersion(data);
		}
	}
	// Recipient names and ids from the picker; ids is also set by urlData and is checked for
	// emptiness before release.
	String names = "";
	String ids = "";
	private void afterSelectPersion(Intent data) {
		if (data != null && data.getExtras() != null) {
			names = data.getExtras().getString("name");
			// The picker's strings end with a separator that is cut off here, for example "张三,李四,"
			// becomes "张三,李四".
			names = names.substring(0, names.length()-1);
			ids = data.getExtras().getString("id");
			ids = ids.substring(0, ids.length()-1);
			
			// Names are shown one per line by turning the commas into line breaks.
			task_add_user.setText(names.replace(",", "\n"));
			System.out.println("names="+names+"=="+"ids=="+ids);
		}
	}
	
	public void showBottoPopupWindow() {
		WindowManager manager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Display defaultDisplay = manager.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		defaultDisplay.getMetrics(outMetrics);

		int width = outMetrics.widthPixels;

		View menuView = LayoutInflater.from(this).inflate(R.layout.show_popup_window, null);
		// The popup is 80% of the screen width, for example 864 px on a 1080 px screen, and as
		// tall as its content.
		final PopupWindow mPopupWindow = new PopupWindow(menuView, (int)(width * 0.8), LayoutParams.WRAP_CONTENT);
		ScreenInfo screenInfoDate = new ScreenInfo(this);
		wheelMainDate = new WheelMain(menuView, true);
		wheelMainDate.screenheight = screenInfoDate.getHeight();
		String time = DateUtils.currentMonth().toString();
	
		// The calendar starts at the current time and is replaced only when the month string
		// passes the date check and parses.
		Calendar calendar = Calendar.getInstance();
		if (JudgeDate.isDate(time, "yyyy-MM-DD")) {
			try {
				calendar.setTime(new Date(time));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so May is passed to the picker as 4.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		
		int hours = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		wheelMainDate.initDateTimePicker(year, month, day,hours,minute);
		

		
		//设置动画
		mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		// A background drawable is set along with focusable and touchable, so touches outside the
		// popup can dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		//设置位置
		mPopupWindow.showAtLocation(tv_center, Gravity.CENTER, 0, 0);
		
		// Any dismissal, including a tap outside, restores full window opacity through this
		// listener.
		mPopupWindow.setOnDismissListener(new poponDismissListener());
		//设置背景透明
		backgroundAlpha(0.6f);
		//绑定控件
		TextView tv_cancle = (TextView) menuView.findViewById(R.id.tv_cancle);
		TextView tv_ensure = (TextView) menuView.findViewById(R.id.tv_ensure);
		TextView tv_pop_title = (TextView) menuView.findViewById(R.id.tv_pop_title);
		tv_pop_title.setText("请选择时间");
		tv_cancle.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				mPopupWindow.dismiss();
				backgroundAlpha(1);
			}
		});
		tv_ensure.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// The picked time is reformatted to "yyyy-MM-dd HH:mm", the same minute-level form
				// used for sendtime.
				beginTime = wheelMainDate.getTime().toString();
				if(type == 1) {
					task_add_starttime_text.setText(DateUtils.formateStringH(beginTime,"yyyy-MM-dd HH:mm"));
				} else {
					task_add_stoptime_text.setText(DateUtils.formateStringH(beginTime,"yyyy-MM-dd HH:mm"));
				}
				mPopupWindow.dismiss();
				backgroundAlpha(1);
			}
		});
	}
	// Resets the dimmed background however the popup is closed.
	class poponDismissListener implements PopupWindow.OnDismissListener {
        //在dismiss中恢复透明度
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }
	// Changes the whole activity window's alpha: 0.6 dims it behind the popup and 1 restores it.
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The instance is removed from the global context list and the static handle is cleared,
		// so neither still points at this destroyed activity.
		OverallSituation.contextList.remove(taskAddActivity);
		taskAddActivity = null;
		Control.getSingleton().gc();
	}
}
