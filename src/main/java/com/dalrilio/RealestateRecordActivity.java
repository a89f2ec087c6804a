/*
 * Shows one recorded course's details taken from the intent extras: the serialized course info, an
 * image resource id and a class id. It also loads a viewing-log page into a WebView, whose URL
 * comes from a server-supplied template with placeholders filled in. A click listener handles back
 * and buy, and a WebViewClient keeps link navigation inside the WebView. onDestroy drops the view
 * references and removes the activity from the shared context list.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.renlelin.ClsNet;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.JavaScriptInterface;
import com.renlelin.util.OverallSituation;

@SuppressLint("SetJavaScriptEnabled")
public class RealestateRecordActivity extends Activity {
	private RelativeLayout main_header, realestate_record;
	private ImageView main_header_back, realestate_item_image, btn_buy;
	private TextView main_header_name, realestate_item_houses,
			realestate_item_money, realestate_item_square,
			realestate_item_teacher, realestate_item_category;
	private WebView realestate_web;
	private MyClickListener myClickListener;
	private Button record;
	/**
	 * Copied from courseInfo in onCreate and passed to onDemandCourse along with the other cached
	 * course fields when buy is clicked.
	 */
	private boolean can_view;
	private int price;
	private long courseid;
	private String video_file_resid;
	private ClsNet.RecordCourseInfo2 courseInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate runs after this block in both branches; without login data the program is
		// cleared and no views are set.
		if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			OverallSituation.contextList.add(this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.realestate_record);
			CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
			myClickListener = new MyClickListener();
			main_header = (RelativeLayout) findViewById(R.id.main_header);
			realestate_record = (RelativeLayout) findViewById(R.id.realestate_record);
			realestate_web = (WebView) findViewById(R.id.realestate_web);
			realestate_web.getSettings().setJavaScriptEnabled(true);
			realestate_web.setWebViewClient(new HelloWebViewClient());
			
			main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
			main_header_name.setText("学习记录");
			
			realestate_item_image = (ImageView) realestate_record.findViewById(R.id.realestate_item_image);
			btn_buy = (ImageView) realestate_record.findViewById(R.id.realestate_item_buy);
			btn_buy.setVisibility(View.GONE);
			realestate_item_houses = (TextView) realestate_record.findViewById(R.id.realestate_item_houses);
			realestate_item_money = (TextView) realestate_record.findViewById(R.id.realestate_item_money);
			realestate_item_square = (TextView) realestate_record.findViewById(R.id.realestate_item_square);
			realestate_item_teacher = (TextView) realestate_record.findViewById(R.id.realestate_item_teacher);
			realestate_item_category = (TextView) realestate_record.findViewById(R.id.realestate_item_category);
			record = (Button) realestate_record.findViewById(R.id.record);
			record.setVisibility(View.GONE);
			ImageView realestate_zan = (ImageView) realestate_record
					.findViewById(R.id.realestate_zan);
			realestate_zan.setVisibility(View.GONE);
			Bundle bundle = getIntent().getExtras();
			// The "info" extra must be present, because its fields fill every text view and the
			// URL below.
			courseInfo = (ClsNet.RecordCourseInfo2) bundle.getSerializable("info");
			realestate_item_image.setBackgroundResource(bundle
					.getInt("resouceid"));
			realestate_item_houses.setText(courseInfo.title);
			price = courseInfo.price;
			realestate_item_money.setText(price + "");
			// Minutes and seconds by integer division and remainder, e.g. 125 shows as 2'5".
			realestate_item_square.setText(courseInfo.duration / 60 + "\'"
					+ courseInfo.duration % 60 + "\"");
			realestate_item_teacher.setText(courseInfo.teachername);
			realestate_item_category.setText(courseInfo.classname);
			video_file_resid = courseInfo.video_file_resid;
			courseid = courseInfo.courseid;
			can_view = courseInfo.can_view;
			// The template carries [courseid], [userid] and [classid]; each is replaced by its
			// decimal value. For example, courseid 42 turns "[courseid]" into "42", and a missing
			// classid extra gives 0.
			String initUrl = Control.getSingleton().lnet
					.NQueryUrl("mobile", "record_course_viewlog");
			initUrl = initUrl.replace("[courseid]", courseid + "");
			initUrl = initUrl
					.replace(
							"[userid]",
							Control.getSingleton().lnet.data_LoginRenlelin.userid
									+ "");
			initUrl = initUrl.replace("[classid]", bundle.getInt("classid")
					+ "");
			System.out.println(initUrl + "***************" + initUrl);
			realestate_web.loadUrl(initUrl);
			main_header_back.setOnClickListener(myClickListener);
			btn_buy.setOnClickListener(myClickListener);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		myClickListener = null;
		main_header = null;
		realestate_record = null;
		main_header_back = null;
		main_header_name = null;
		realestate_item_image = null;
		btn_buy = null;
		realestate_item_houses = null;
		realestate_item_money = null;
		realestate_item_square = null;
		realestate_item_teacher = null;
		realestate_item_category = null;
		realestate_web = null;
		record = null;
		courseInfo = null;
		// Undoes the add made in onCreate so the shared list no longer holds this activity.
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();
	}

	private class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_header_back:
				finish();
				break;
			// Publishes courseInfo on the shared net object before onDemandCourse runs with the
			// values cached in onCreate.
			case R.id.realestate_item_buy:
				Control.getSingleton().lnet.recordCourseInfo2 = courseInfo;
				JavaScriptInterface.onDemandCourse(RealestateRecordActivity.this,
						can_view, courseid, video_file_resid, price);
				break;
			default:
				break;
			}
		}
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

	}

}
