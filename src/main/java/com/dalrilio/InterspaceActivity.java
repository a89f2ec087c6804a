/*
 * Hosts a WebView that loads one server page chosen by the integer "sign" extra. Most branches
 * look up a URL template by key from the controller's network object and fill placeholders such as
 * [userid] with the logged-in user's data. A static reference to the live instance lets other code
 * call startHomework, or the album methods that run JavaScript functions in the loaded page.
 * onDestroy clears the view fields, the static reference and the shared course info, and removes
 * the instance from the shared activity list.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.JavaScriptInterface;
import com.renlelin.util.OverallSituation;

@SuppressLint({ "ShowToast", "SetJavaScriptEnabled" })
public class InterspaceActivity extends BaseActivity_2 {
	private RelativeLayout main_header;
	private ImageView main_header_back;
	private TextView main_header_name;
	public WebView interspace_web;
	// Kept after onCreate so onStart can reload the same page when sign is 7.
	private String url;
	private int sign;
	// Set in onCreate once the login check passes and cleared in onDestroy; startHomework uses it
	// as the Intent context.
	public static InterspaceActivity interspaceActivity;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			OverallSituation.contextList.add(this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.interspace);
			CommonUtil.getInstance().setColor(this,
					getResources().getColor(R.color.work));
			main_header = (RelativeLayout) findViewById(R.id.main_header);
			main_header_back = (ImageView) main_header
					.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_name = (TextView) main_header
					.findViewById(R.id.main_header_name);
			main_header_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			interspaceActivity = this;
			interspace_web = (WebView) findViewById(R.id.interspace_web);
			// 加载需要显示的网页
			interspace_web.getSettings().setJavaScriptEnabled(true);
			interspace_web.setVerticalScrollBarEnabled(false);
			// Returning true consumes every long press, so the WebView's default long-press
			// handling never runs.
			interspace_web.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View view) {
					return true;
				}
			});
			// Page scripts reach a JavaScriptInterface object under the name javaScriptInterface.
			interspace_web.addJavascriptInterface(new JavaScriptInterface(),
					"javaScriptInterface");
			// A missing extra gives 0, which selects the teacher-space branch.
			sign = getIntent().getIntExtra("sign", 0);
			switch (sign) {
			case 0:
				main_header_name.setText("教师空间");
				url = Control.getSingleton().lnet
						.NQueryUrl("mobile", "me_teacher_space");
				// The user id gets a "_2" suffix here and "_1" in the student branch; for example,
				// userid 57 becomes "57_2".
				url = url.replace("[userid]",
						Control.getSingleton().lnet.data_LoginRenlelin.userid
								+ "_2");
				interspace_web.loadUrl(url);
				break;
			case 1:
				main_header_name.setText("学生空间");
				url = Control.getSingleton().lnet
						.NQueryUrl("mobile", "me_student_space");
				url = url.replace("[userid]",
						Control.getSingleton().lnet.data_LoginRenlelin.userid
								+ "_1");
				interspace_web.loadUrl(url);
				break;
			case 2:
				// This branch hides the whole header and sets no title.
				main_header.setVisibility(View.GONE);
				url = Control.getSingleton().lnet
						.NQueryUrl("mobile", "me_person_zone");
				url = url.replace("[userid]", Control.getSingleton().lnet.data_LoginRenlelin.userid+"");
				interspace_web.loadUrl(url);
				break;
			case 3:
				main_header_name.setText("检测成绩");
				url = Control.getSingleton().lnet
						.NQueryUrl("mobile", "school_seatwork_ranking");
				url = url.replace("[schoolid]",
						Control.getSingleton().lnet.data_UserCardInfo.schoolid);
				// The coaching-class placeholder is fixed to "false"; only the school id and user
				// id vary.
				url = url.replace("[be_coaching_class]", "false");
				url = url.replace("[userid]",
						Control.getSingleton().lnet.data_LoginRenlelin.userid+"");
				interspace_web.loadUrl(url);
				break;
			case 4:
				main_header_name.setText("点播课积分榜");
				url = Control.getSingleton().lnet
						.NQueryUrl("mobile", "record_course_ranking");
				url = url.replace("[userid]",
						Control.getSingleton().lnet.data_LoginRenlelin.userid+"");
				interspace_web.loadUrl(url);
				break;
			case 5:
				main_header_name.setText("检测结果");
				url = Control.getSingleton().lnet
						.NQueryUrl("mobile", "school_seatwork_answers");
				// A missing seatworkid extra puts 0 into the URL.
				url = url.replace("[seatworkid]",
						getIntent().getIntExtra("seatworkid", 0)+"");
				url = url.replace("[userid]",
						Control.getSingleton().lnet.data_LoginRenlelin.userid+"");
				interspace_web.loadUrl(url);
				break;
			case 6:
				main_header_name.setText("注册");
				url = Control.getSingleton().lnet
						.NQueryUrl("mobile", "me_user_register");
				interspace_web.loadUrl(url);
				break;
			case 7:
				main_header_name.setText("点播课详情");
				url = Control.getSingleton().lnet
						.NQueryUrl("mobile", "me_course_detail");
				int classType = getIntent().getIntExtra("classType", 0);
				int be_live=0;
				// classType 1 maps to be_live 0 and classType 3 maps to be_live 1; any other value
				// keeps the initial 0.
				switch (classType) {
				case 1:
					be_live=0;
					break;
				case 3:
					be_live=1;
					break;
				}
				// [action] becomes userid_courseid_be_live; for example, userid 57, courseid 1200
				// and classType 3 give "57_1200_1".
				url = url.replace("[action]",
						Control.getSingleton().lnet.data_LoginRenlelin.userid
								+ "_"
								+ getIntent().getLongExtra("courseid", 0)+ "_"
								+be_live);
				interspace_web.loadUrl(url);
				break;
			case 8:
				main_header_name.setText("一师一优课");
				// This branch loads a fixed address rather than a template from the network
				// object.
				interspace_web.loadUrl("http://www.school-live.example/zhibo/");
				break;
			case 9:
				main_header_name.setText("随堂检测");
				url = Control.getSingleton().lnet
						.NQueryUrl("mobile", "me_detail");
				url = url.replace("[userid]",
						Control.getSingleton().lnet.data_LoginRenlelin.userid+"");
				url = url.replace("[skid]", getIntent().getIntExtra("workid", 0)+"");
				// ishide is fixed to "0"; the work id extra defaults to 0 when absent.
				url = url.replace("[ishide]", "0");
				interspace_web.loadUrl(url);
				break;
			case 10:
				main_header_name.setText("成绩累计");
				url = Control.getSingleton().lnet.NQueryUrl("mobile",
						"me_testscores");
				url = url.replace("[userid]",
						Control.getSingleton().lnet.data_LoginRenlelin.userid+"");
				interspace_web.loadUrl(url);
				break;
			case 11:
				// Only the title depends on be_teacher; the page is whatever "spaceUrl" the caller
				// passed, loaded unchanged.
				if (Control.getSingleton().lnet.connData_UserSchoolInfo.be_teacher==1) {
					main_header_name.setText("学生空间");
				} else {
					main_header_name.setText("同学空间");
				}
				String string = getIntent().getStringExtra("spaceUrl");
				interspace_web.loadUrl(string);
				break;
			default:
				break;
			}
			// The client is attached after loadUrl, and it handles the links the page follows from
			// then on.
			interspace_web.setWebViewClient(new HelloWebViewClient());
		}
		super.onCreate(savedInstanceState);
	}

	@JavascriptInterface
	public void callJS() {
	}

	@Override
	protected void onStart() {
		// onStart also runs right after onCreate, so for sign 7 the course page is requested again
		// on first start and on every return to this screen.
		if (sign==7) {
			interspace_web.loadUrl(url);
		}
		super.onStart();
	}

	
	public void startHomework(int type){
		// The bundle carries the type and the controller's recordCourseInfo2, which onDestroy
		// later sets to null.
		Intent homework_intent=new Intent(interspaceActivity,CourseHomeworkActivity.class);
		Bundle bundle=new Bundle();
		bundle.putInt("type", type);
		bundle.putSerializable("info", Control.getSingleton().lnet.recordCourseInfo2);
		homework_intent.putExtras(bundle);
		startActivity(homework_intent);
	}
	
	public void setAlbumNewData(int group_id){
		// For example, group_id 8 runs "javascript:group_photo(8)" in the page.
		interspace_web.loadUrl("javascript:group_photo("+group_id+")");
	}
	
	public void newAlbum(int groupid,String groupName){
		// escape the name so it stays inside the JavaScript string literal
		String safeName = groupName == null ? null
				: groupName.replace("\\", "\\\\").replace("'", "\\'");
		interspace_web.loadUrl("javascript:imgcov("+groupid+",'"+safeName+"')");
	}
	
	
	public void refreshAlbum(){
		interspace_web.loadUrl("javascript:reload()");
	}
	
	@Override
	protected void onDestroy() {
		interspace_web=null;
		main_header=null;
		main_header_back=null;
		main_header_name=null;
		OverallSituation.contextList.remove(this);
		Control.getSingleton().lnet.recordCourseInfo2=null;
		interspaceActivity=null;
		// The controller's gc runs only after this screen's references are released.
		Control.getSingleton().gc();
		super.onDestroy();
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The URL is loaded in the same view, and returning false also lets the WebView
			// continue loading it itself.
			view.loadUrl(url);
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

		}
	}
}
