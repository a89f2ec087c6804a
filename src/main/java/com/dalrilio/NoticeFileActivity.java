/*
 * Shows the download progress of one attached resource file and opens the file once all of it has
 * arrived. If there is no login data, onCreate hands the activity to programClear and builds no
 * screen. Otherwise it registers the activity in the shared context list and sets up the header,
 * and initView starts a download named by the "file_resid" extra. The download layer reports
 * progress by calling setProgressSize on the static instance. When finished bytes equal total
 * bytes, the file is opened from whichever detail activity is still alive and this screen closes.
 */
package com.dalrilio;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelin.control.Control;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

import java.text.NumberFormat;

public class NoticeFileActivity extends Activity {

    /**
     * Static handle through which progress callbacks reach the live screen; onCreate sets it and
     * onDestroy sets it back to null.
     */
    public static NoticeFileActivity noticeFileActivity;
    private ImageView notice_file_image;
    private ProgressBar notice_file_bar;
    private ImageView notice_file_del;
    private TextView main_header_name;
    private TextView notice_file_num;
    private TextView about_version;
    private long allsize;
    private long finishsize;
    /**
     * Filled only by setProgressSize, so a cancel click sends whatever task id the last progress
     * report carried.
     */
    private int taskid;
    int status = 0;
    String file_resid;

    protected void onCreate(Bundle savedInstanceState) {
        // Without login data no views are built, but super.onCreate still runs at the end of the
        // method.
        if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
        } else {
            OverallSituation.contextList.add(this);

            // Must run before setContentView, because a window feature cannot be requested once
            // content has been set.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.notice_file);
            noticeFileActivity = this;

            CommonUtil.getInstance().setColor(this,
                    getResources().getColor(R.color.work));
            RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);

            ImageView main_header_back = (ImageView) main_header
                    .findViewById(R.id.main_header_back);
            main_header_back.setVisibility(View.VISIBLE);
            main_header_name = (TextView) main_header
                    .findViewById(R.id.main_header_name);

            main_header_back.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Cancels the running download for the last reported task before the screen
                    // closes.
                    Control.getSingleton().lnet.NCancelDownloadResourceFile(
                            Control.getSingleton().m_handle, taskid);
                    finish();
                }
            });
            initView();

        }
        super.onCreate(savedInstanceState);
    }

    private void initView() {
        notice_file_num = (TextView) findViewById(R.id.notice_file_num);
        notice_file_num.setText("0%");

        notice_file_bar = (ProgressBar) findViewById(R.id.notice_file_bar);

        notice_file_del = (ImageView) findViewById(R.id.notice_file_del);
        notice_file_del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Control.getSingleton().lnet.NCancelDownloadResourceFile(
                        Control.getSingleton().m_handle, taskid);
                finish();

            }
        });
        main_header_name.setText(getIntent().getStringExtra("name"));
        // One value serves three purposes: the resource id for the download, the file name under
        // FILEPATH, and the key for choosing the icon.
        file_resid = getIntent().getStringExtra("file_resid");
        notice_file_image = (ImageView) findViewById(R.id.notice_file_image);
        notice_file_image.setImageResource(BitmapUtil.getInstance()
                .attachIcon(file_resid));

        // 调用下载方法
        Control.getSingleton().lnet.NDownloadResourceFile(
                Control.getSingleton().m_handle, file_resid,
                OverallSituation.FILEPATH + file_resid, file_resid);
    }

    /**
     * Converts the byte counts into bar progress and a percentage; for example, 512 of 2048 bytes
     * gives 0.25, which the percent format shows with one fraction digit, such as 25.0%.
     */
    public void setProgressSize(int taskid, long finishsize, long allsize) {
        Control.getSingleton().lnet.setDebugLog(
                OverallSituation.LOG,
                CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",
                        System.currentTimeMillis() + "")
                        + "*******setProgressSize=====1111111111111111111111");
        this.taskid = taskid;
        this.finishsize = finishsize;
        this.allsize = allsize;
        // The maximum is set on every report, so the bar follows the total size given in the
        // latest report.
        notice_file_bar.setMax((int) allsize);
        notice_file_bar.setProgress((int) finishsize);
        double size = (double) finishsize / allsize;

        NumberFormat nFromat =  NumberFormat.getPercentInstance();
        nFromat.setMinimumFractionDigits(1);

        notice_file_num.setText("下载中:" + nFromat.format(size));
        // Completion is detected only by exact equality of the two counts; the evaluation detail
        // screen is preferred as the context for opening the file when it exists.
        if (finishsize == allsize) {
            if (EvaluationDetailsActivity.detailsActivity != null) {// 考评
                CommonUtil.getInstance().openFilePath(
                        EvaluationDetailsActivity.detailsActivity, file_resid);
            } else {
                CommonUtil.getInstance().openFilePath(
                        NoticeDetailActivity.noticeDetailActivity, file_resid);
            }
            noticeFileActivity.finish();
        }
    }

    /**
     * Removes this screen from the shared context list and clears the static handle, so progress
     * callbacks no longer reach a destroyed screen.
     */
    protected void onDestroy() {
        about_version =  null;
        OverallSituation.contextList.remove(this);
        noticeFileActivity = null;
        Control.getSingleton().gc();
        super.onDestroy();
    }
}
