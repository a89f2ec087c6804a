/*
 * Shows a task and either displays the report already filed for it (type 0) or collects a new
 * report (type 1), chosen by the intent's "type" extra. onCreate builds nothing without login
 * data; otherwise it adds one fragment for the task's attachments plus a file fragment and an
 * image fragment for the report's own attachments. It then sets the report time to now, and
 * initData sends the detail requests for the chosen mode. urlData and urlDataReport parse JSON on
 * the UI thread into the task and report views. On submit, content is required; selected pictures
 * or files go through imgFragment.uploadPic, otherwise postSend sends the report at once. A popup
 * date wheel replaces the report time.
 */
package com.dalrilio.official;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.R;
import com.dalrilio.official.fragment.AttachFragment;
import com.dalrilio.official.fragment.FileFragment;
import com.dalrilio.official.fragment.ImageFragment;
import com.dalrilio.official.http.HttpRequestURL;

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
 * 工作汇报
 */
public class TaskReportActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Public static handle to the live instance, set in onCreate and cleared in onDestroy only
     * while it still refers to this object.
     */
    public static TaskReportActivity taskReportActivity;
    private TextView details_item_name;
    private TextView details_item_tasktype;
    private TextView details_item_from_username;
    private TextView details_item_from_score;
    private TextView details_item_from_sendto;
    private TextView details_item_from_begintime;
    private TextView details_item_from_finishtime;
    private TextView details_item_word;
    private LinearLayout task_add_stoptime;
    private TextView task_add_stoptime_text;
    private TextView tv_center;
    private RelativeLayout issue_task_l;
    private EditText task_report_edit;
    private TextView issue_task;
    private AttachFragment missonFragment;
    private ListView mission_details_list;
    private WheelMain wheelMainDate;
    /**
     * The picker's last value as a raw string, before it is formatted for display.
     */
    private String beginTime;
    /**
     * Shared by both parse methods and overwritten on each parse, including inside the recipient
     * loop.
     */
    JSONObject jsonObject;
    int type = 0;
    private FileFragment fileFragment;
    private ImageFragment imgFragment;
    private FragmentManager manager;
    /**
     * Assigned only in the type 1 branch of initData; postSend reads it as the report's task id.
     */
    private String taskid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without login data programClear gets this activity and no views or fragments are
        // created.
        if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
        } else {
            taskReportActivity = this;
            OverallSituation.contextList.add(taskReportActivity);
            // Must come before setContentView; Android throws if a window feature is requested
            // after content exists.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.task_report);
            CommonUtil.getInstance().setColor(this, this.getResources().getColor(R.color.work));

            missonFragment = new AttachFragment(taskReportActivity);
            manager = getSupportFragmentManager();
            manager.beginTransaction().add(R.id.ly_attach_fragment, missonFragment).commit();

            // Report attachments live in two fragments; onClick reads their photolArrayList and
            // fileList to choose the submit path.
            fileFragment = new FileFragment(taskReportActivity);
            manager.beginTransaction().add(R.id.ly_fragment, fileFragment).commit();

            imgFragment = new ImageFragment(taskReportActivity);
            manager.beginTransaction().add(R.id.ly_imgfragment, imgFragment).commit();

            initView();
        }
    }

    private void initView() {

        ImageView main_header_back = (ImageView) findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        TextView main_header_name = (TextView) findViewById(R.id.main_header_name);
        main_header_name.setText("任务汇报");
        main_header_back.setOnClickListener(this);//返回键

        issue_task = (TextView) findViewById(R.id.issue_task);//提交按钮
        issue_task.setOnClickListener(this);

        task_add_stoptime = (LinearLayout) findViewById(R.id.task_add_stoptime);
        task_add_stoptime_text = (TextView) findViewById(R.id.task_add_stoptime_text);//时间
        tv_center = (TextView) findViewById(R.id.tv_center);//时间弹框的定位控件
        issue_task_l = (RelativeLayout) findViewById(R.id.issue_task_l);
        // Starts the report time at the current moment in "yyyy-MM-dd HH:mm"; view mode later
        // replaces it with the stored reporttime.
        task_add_stoptime_text.setText(CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm" , System.currentTimeMillis() + ""));

        task_report_edit = (EditText) findViewById(R.id.task_report_edit);//汇报内容


        initData();
    }

    private void initData() {

        details_item_name = (TextView) findViewById(R.id.details_item_name);
        details_item_tasktype = (TextView) findViewById(R.id.details_item_tasktype);
        details_item_from_username = (TextView) findViewById(R.id.details_item_from_username);
        details_item_from_sendto = (TextView) findViewById(R.id.details_item_from_sendto);
        details_item_from_score = (TextView) findViewById(R.id.details_item_from_score);
        details_item_from_begintime = (TextView) findViewById(R.id.details_item_from_begintime);
        details_item_from_finishtime = (TextView) findViewById(R.id.details_item_from_finishtime);
        details_item_word = (TextView) findViewById(R.id.details_item_word);

        // A missing extra gives 0; a value other than 0 or 1 matches no case, so nothing is
        // requested and the time row stays inert.
        int status = getIntent().getIntExtra("type",0);
        switch(status){
            case 0: {
                // View mode hides the submit row and loads both the task and the existing report.
                issue_task_l.setVisibility(View.GONE);
                HttpRequestURL.getInstance().get_task_detail(getIntent().getStringExtra("taskid"));
                HttpRequestURL.getInstance().get_report_detail(getIntent().getStringExtra("reportid"));
                details_item_tasktype.setText(getIntent().getStringExtra("tasktype"));
                break;
            }
            case 1: {
                taskid =  getIntent().getStringExtra("taskid");
                // Only create mode makes the time row open the picker and loads just the task,
                // since no report exists yet.
                task_add_stoptime.setOnClickListener(this);//汇报时间
                details_item_tasktype.setText(getIntent().getStringExtra("tasktype"));
                HttpRequestURL.getInstance().get_task_detail(taskid);
               break;
            }
        }


    }

    /**
     * 更新界面
     */
    public void urlData(final String data) {

        // A new buffer per call, so the recipient list is rebuilt from empty on each response.
        final StringBuffer stringBuffer = new StringBuffer();
         runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    jsonObject = new JSONObject(data);
                    details_item_name.setText(jsonObject.getString("title"));
                    details_item_from_username.setText(jsonObject.getString("from_username"));
                    details_item_from_score.setText(jsonObject.getString("score"));
                    details_item_from_begintime.setText(jsonObject.getString("begintime"));
                    details_item_from_finishtime.setText(jsonObject.getString("finishtime"));
                    details_item_word.setText(Html.fromHtml(jsonObject.getString("content")));

                    missonFragment.parseAttach(jsonObject);

                    // Names are joined with a trailing full-width comma each: A and B give "A，B，";
                    // an empty array gives an empty string.
                    JSONArray array = jsonObject.getJSONArray("sendto_users");
                    for (int i = 0; i < array.length(); i++) {
                        jsonObject = array.getJSONObject(i);
                        stringBuffer.append(jsonObject.getString("username") + "，");
                    }
                    details_item_from_sendto.setText(stringBuffer.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 更新界面
     */
    public void urlDataReport(final String data) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    jsonObject = new JSONObject(data);
                    imgFragment.parseAttach(jsonObject);
                    // The mode is read again from the intent; type 0 puts both attachment
                    // fragments into their non-editing state.
                    if(getIntent().getIntExtra("type",0)==0){
                        imgFragment.imgUnEdit();
                        fileFragment.fileUnEdit();
                    }
                    task_add_stoptime_text.setText(jsonObject.getString("reporttime"));
                    task_report_edit.setText(Html.fromHtml(jsonObject.getString("content")));
                    // Once any stored report is shown, the content field no longer accepts input.
                    task_report_edit.setEnabled(false);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.main_header_back://返回键

                finish();

                break;
            case R.id.task_add_stoptime:
                showBottoPopupWindow();
                break;
            case R.id.issue_task://提交按钮
                // Only an exactly empty text is rejected; whitespace-only content passes on.
                if(task_report_edit.getText().toString().equals("")){
                    Toast.makeText(taskReportActivity,"请输入汇报内容。",Toast.LENGTH_SHORT).show();

                }else if(imgFragment.photolArrayList.size() > 0 || fileFragment.fileList.size()>0){
                    imgFragment.uploadPic();
                }else{
                    postSend("");
                }
                break;
        }
    }


    /**
     * Builds the report request: the plan time is the task's displayed finish time, the actual
     * time is the chosen report time, and an empty or null fujian is sent as "none". A
     * JSONException is only printed, and report_crt still gets whatever keys were put before it.
     */
    public void postSend(String fujian) {
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("taskid", taskid);
            jsonObject.put("nextprocess", "send");
            jsonObject.put("fld_content", task_report_edit.getText().toString());
            jsonObject.put("fld_plan_time", details_item_from_finishtime.getText().toString());
            jsonObject.put("fld_fact_time", task_add_stoptime_text.getText().toString());
            if (!TextUtils.isEmpty(fujian)) {
               jsonObject.put("fujian",fujian);
            }else{
                jsonObject.put("fujian","none");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestURL.getInstance().report_crt(jsonObject.toString());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 选择时间弹框
     */
    public void showBottoPopupWindow() {
        // The popup is 80% of the screen width, e.g. 1080 px wide gives 864 px.
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        DisplayMetrics DisplayMetrics = new DisplayMetrics();
        display.getMetrics(DisplayMetrics);
        int widthPixels = DisplayMetrics.widthPixels;
        View menuView = LayoutInflater.from(this).inflate(R.layout.show_popup_window, null);
        PopupWindow mPopupWindow = new PopupWindow(menuView, (int) (widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        ScreenInfo screenInfoDate = new ScreenInfo(this);
        wheelMainDate = new WheelMain(menuView, true);
        wheelMainDate.screenheight = screenInfoDate.getHeight();
        String time = DateUtils.currentMonth().toString();
        Calendar calendar = Calendar.getInstance();
        // The calendar starts at now and is replaced only when JudgeDate accepts the string; any
        // parse failure is printed and now is kept.
        if (JudgeDate.isDate(time, "yyyy-MM-DD")) {
            try {
                calendar.setTime(new Date(time));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January is 0; it is passed to initDateTimePicker
        // unchanged.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        int m = calendar.get(Calendar.MINUTE);
        wheelMainDate.initDateTimePicker(year, month, day,h,m);


        mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        // Older platform versions need a background drawable before a PopupWindow closes on an
        // outside touch or the back key.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // tv_center only supplies a window token; Gravity.CENTER with zero offsets puts the popup
        // in the middle of the screen.
        mPopupWindow.showAtLocation(tv_center, Gravity.CENTER, 0, 0);
        mPopupWindow.setOnDismissListener(new poponDismissListener());
        // Dims the activity window to 60% alpha while the picker is open; each way of closing
        // resets it to 1.
        backgroundAlpha(0.6f);
        TextView tv_cancle = menuView.findViewById(R.id.tv_cancle);
        final TextView tv_ensure = menuView.findViewById(R.id.tv_ensure);
        TextView tv_pop_title = menuView.findViewById(R.id.tv_pop_title);
        tv_pop_title.setText("请选择时间");

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                mPopupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });

        tv_ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The picked time is formatted into the text view, which postSend later sends as
                // the actual report time.
                beginTime = wheelMainDate.getTime().toString();
                task_add_stoptime_text.setText(DateUtils.formateStringH(beginTime,"yyyy-MM-dd HH:mm"));
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });

    }

    /**
     * Sets the whole window's alpha: 1 is fully opaque and 0.6 is the dimmed state used while the
     * popup shows.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    //在popupWindow关闭的时候恢复透明度
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {

            backgroundAlpha(1f);

        }
    }

    class GridviewHolder {
        private ImageView details_image;
        private TextView details_name;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OverallSituation.contextList.remove(this);
        if (taskReportActivity == this) {
            taskReportActivity = null;
        }
        Control.getSingleton().gc();
    }
}
