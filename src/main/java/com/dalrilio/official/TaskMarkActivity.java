/*
 * Shows one task with the report filed against it and, when the launching intent's "type" extra is
 * not 0, lets the user score that report. onCreate builds nothing unless login data exists;
 * otherwise it registers the instance, adds two attachment fragments, wires the views and fires a
 * task-detail request and a report-detail request. urlData and urlDataReport take JSON strings and
 * do all parsing and view updates on the UI thread, so they can be called from any thread. The
 * submit click checks the typed score against the task's displayed score before sending it with
 * report_mark.
 */
package com.dalrilio.official;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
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

public class TaskMarkActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Public static handle to the live instance, set in onCreate and cleared in onDestroy only
     * while it still points at this object.
     */
    public static TaskMarkActivity taskMarkActivity;
    private TextView details_item_name;
    private TextView details_item_tasktype;
    private TextView details_item_from_username;
    private TextView details_item_from_score;
    private TextView details_item_from_sendto;
    private TextView details_item_from_begintime;
    private TextView details_item_from_finishtime;
    private TextView details_item_word;
    private TextView task_report_edit;
    private TextView task_add_stoptime_text;
    private RelativeLayout issue_task_l;
    private TextView issue_task;
    private AttachFragment missonFragment;
    /**
     * Shared by both parse methods and overwritten on every parse, including inside urlData's loop
     * over recipients.
     */
    JSONObject jsonObject;

    private AttachFragment reportFragment;
    private FragmentManager manager;
    private EditText mark_num;

    /**
     * Holds the last score parsed on submit; stays 0 until the first submit click.
     */
    int markNum = 0;
    /**
     * Copied from the intent's "type" extra; 0, which is also the value when the extra is missing,
     * means read-only.
     */
    int status;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without login data no layout is set and programClear gets this activity, so every view
        // field stays null.
        if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
        } else {
            taskMarkActivity = this;
            OverallSituation.context = taskMarkActivity;
            OverallSituation.contextList.add(taskMarkActivity);
            // 去掉Activity上面的标题栏

            this.requestWindowFeature(Window.FEATURE_NO_TITLE);

            setContentView(R.layout.task_mark);

            CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));

            // Two separate AttachFragment instances are used: urlData feeds this one with the
            // task's attachments, urlDataReport feeds the report one.
            missonFragment = new AttachFragment(taskMarkActivity);
            manager = getSupportFragmentManager();
            manager.beginTransaction().add(R.id.ly_attach_fragment, missonFragment).commit();

            reportFragment = new AttachFragment(taskMarkActivity);
            manager.beginTransaction().add(R.id.ly_report_fragment, reportFragment).commit();



            initView();
        }
    }

    private void initView() {

        ImageView main_header_back = (ImageView) findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        TextView main_header_name = (TextView) findViewById(R.id.main_header_name);
        main_header_name.setText("任务详情");

        main_header_back.setOnClickListener(this);//返回键

        issue_task = (TextView) findViewById(R.id.issue_task);//提交按钮
        issue_task_l = (RelativeLayout) findViewById(R.id.issue_task_l);
        issue_task.setOnClickListener(this);

        mark_num = (EditText) findViewById(R.id.mark_num);

        status = getIntent().getIntExtra("type",0);
        // Read-only mode hides the whole submit row and locks the score field, so onClick's submit
        // branch cannot be reached.
        if(status==0){
            issue_task_l.setVisibility(View.GONE);
            mark_num.setEnabled(false);
        }

        initData();
    }

    private void initData() {

        // The views must be looked up before the requests below, because the parse methods write
        // straight into these fields.
        details_item_name = (TextView) findViewById(R.id.details_item_name);
        details_item_tasktype = (TextView) findViewById(R.id.details_item_tasktype);
        details_item_from_username = (TextView) findViewById(R.id.details_item_from_username);
        details_item_from_sendto = (TextView) findViewById(R.id.details_item_from_sendto);
        details_item_from_score = (TextView) findViewById(R.id.details_item_from_score);
        details_item_from_begintime = (TextView) findViewById(R.id.details_item_from_begintime);
        details_item_from_finishtime = (TextView) findViewById(R.id.details_item_from_finishtime);
        details_item_word = (TextView) findViewById(R.id.details_item_word);
        task_add_stoptime_text = (TextView) findViewById(R.id.task_add_stoptime_text);
        task_report_edit = (TextView) findViewById(R.id.task_report_edit);



        HttpRequestURL.getInstance().get_task_detail(getIntent().getStringExtra("taskid"));
        HttpRequestURL.getInstance().get_report_detail(getIntent().getStringExtra("reportid"));
        // The task type comes from the intent rather than from the task-detail response.
        details_item_tasktype.setText(getIntent().getStringExtra("tasktype"));

    }

    /**
     * 更新界面
     */
    public void urlData(final String data) {

        // Created per call, outside the runnable, so each urlData call lists recipients from
        // empty.
        final StringBuffer stringBuffer = new StringBuffer();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    // A missing key throws JSONException and skips the remaining updates, while
                    // views already set keep their new text.
                    jsonObject = new JSONObject(data);
                    details_item_name.setText(jsonObject.getString("title"));
                    details_item_from_username.setText(jsonObject.getString("from_username"));
                    details_item_from_score.setText(jsonObject.getString("score"));
                    details_item_from_begintime.setText(jsonObject.getString("begintime"));
                    details_item_from_finishtime.setText(jsonObject.getString("finishtime"));
                    details_item_word.setText(Html.fromHtml(jsonObject.getString("content")));

                    missonFragment.parseAttach(jsonObject);

                    // Each name is followed by a full-width comma: users A and B give "A，B，", and
                    // an empty array gives an empty string.
                    JSONArray array = jsonObject.getJSONArray("sendto_users");
                    for (int i = 0; i < array.length(); i++) {
                        jsonObject = array.getJSONObject(i);
                        stringBuffer.append(jsonObject.getString("username") + "，");
                    }
                    details_item_from_sendto.setText(stringBuffer.toString());
                } catch (JSONException e) {
                    Log.e("Rubin", "urlData 解析出错了：" + e.getMessage());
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
                    task_add_stoptime_text.setText(jsonObject.getString("reporttime"));
                    task_report_edit.setText(Html.fromHtml(jsonObject.getString("content")));

                    reportFragment.parseAttach(jsonObject);

                    // Only read-only mode copies the stored score into the field; in scoring mode
                    // the field is left for the user to type.
                    if(status==0){
                        mark_num.setText(jsonObject.getString("score"));
                    }

                } catch (JSONException e) {
                    Log.e("Rubin", "urlDataReport 解析出错了：" + e.getMessage());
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
            case R.id.issue_task://提交按钮

                // The maximum is read from the task score as displayed; if either text is not an
                // integer, the click does nothing.
                int maxScore;
                try {
                    markNum = Integer.parseInt(mark_num.getText().toString());
                    maxScore = Integer.parseInt(details_item_from_score.getText().toString());
                } catch (NumberFormatException e) {
                    // 分数为空或不是数字时不提交
                    break;
                }
                // With a displayed maximum of 10, entering 10 submits and entering 11 shows the
                // toast.
                if(markNum <= maxScore){

                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("taskid",getIntent().getStringExtra("taskid"));
                        jsonObject.put("reportid",getIntent().getStringExtra("reportid"));
                        // The raw field text is sent rather than markNum, so typing "07" passes
                        // the check as 7 but is sent as "07".
                        jsonObject.put("score",mark_num.getText().toString());
                        HttpRequestURL.getInstance().report_mark(jsonObject.toString());

                        // The submit row is hidden as soon as report_mark has been called, so this
                        // screen offers no second submit.
                        issue_task_l.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(taskMarkActivity,"分数不能超过最大数值。",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops this screen from the shared context list and clears the static reference if it
        // still points here, so a finished activity is no longer reachable through them.
        OverallSituation.contextList.remove(this);
        if (taskMarkActivity == this) {
            taskMarkActivity = null;
        }
        Control.getSingleton().gc();
    }
}
