/*
 * Hosts a landscape WebView for an in-class exercise. When type is 1, it loads the answer page for
 * a seat-work item chosen from Control's shared list by the intent's position and tells the server
 * that testing has begun. When type is 4, it loads a topic-selection page for the intent's
 * knowledgepointId. A countdown thread posts one message per second to the handler, which updates
 * the time label and, at zero, asks the page's getstrid() script to collect the answers. On
 * success the page switches to the detail view, the score is shown, type becomes 2 and the shared
 * list entry is replaced.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlelin.ClsNet;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DialogSure;
import com.renlelin.util.JavaScriptChurchWork;
import com.renlelin.util.OverallSituation;

@SuppressLint("SetJavaScriptEnabled")
public class ChurchWorkWebActivity extends Activity{

	private RelativeLayout main_header;//头部视图
	private ImageView main_header_back;//返回按钮
	private WebView work_webview;//Web视图
	public TextView main_header_name,work_web_time;//头部标题、倒计时或得分
	/**
	 * type starts from the intent extra and becomes 2 in setTimer (non-positive target) and in
	 * success; the back button and back key only prompt while it is 1.
	 */
	public int type = 0;//1代表随堂做题 2代表已结束 4代表选题
	public Thread thread;
	private String url;
	private boolean isCountDown = false;
	private boolean do_work = true;//点击做题只能执行一次
	
	public static ChurchWorkWebActivity churchWorkWebActivity;
	
	private ClsNet.TNConnEventData_SeatWorkInfo info = null;//随堂信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Without login data the app state is cleared and onCreate returns right after super, so
		// every view field stays null.
		if (Control.getSingleton().lnet.data_LoginRenlelin == null)
        {
			Control.getSingleton().programClear(this);
			super.onCreate(savedInstanceState);
            return;
        }
		// Registered here and removed again in onDestroy.
		OverallSituation.contextList.add(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.churchwork_web);
		CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
		churchWorkWebActivity = this;
		main_header = (RelativeLayout) this.findViewById(R.id.main_header);
		main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
		main_header_back.setOnClickListener(new android.view.View.OnClickListener(){
			public void onClick(View v) {
				// While answering, back opens the confirm dialog (code 21) instead of finishing.
				if(type == 1){
					OverallSituation.dialogSure = new DialogSure(churchWorkWebActivity,R.style.dialog,"是否要提交答案。",21);
					OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
					OverallSituation.dialogSure.show();
				}else{
					finish();  
				}
			}   	
        });
		work_webview = (WebView) findViewById(R.id.work_webview);
		work_webview.getSettings().setJavaScriptEnabled(true);
		work_webview.setVerticalScrollBarEnabled(false);
		// Page scripts reach JavaScriptChurchWork under the name javaScriptChurchWork.
		work_webview.addJavascriptInterface(new JavaScriptChurchWork(), "javaScriptChurchWork");
		// Returning true consumes long presses, so the WebView's default long-press handling never
		// runs.
		work_webview.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {
				return true;
			}
		});
		// Must be read before initData, which switches on it.
		type = (int) getIntent().getIntExtra("type", 0);
		initData();
		super.onCreate(savedInstanceState);
	}

   @JavascriptInterface
   public void callJS(){
  	 // Looks the WebView up again and reapplies the same settings and interface as onCreate.
  	 work_webview = (WebView) findViewById(R.id.work_webview);
 	   work_webview.getSettings().setJavaScriptEnabled(true);
 	   work_webview.setVerticalScrollBarEnabled(false);
 	   work_webview.addJavascriptInterface(new JavaScriptChurchWork(), "javaScriptChurchWork");
   }
   
	@SuppressLint("JavascriptInterface")
	public void initData(){
		// Both page types are forced into landscape.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		switch (type) {
		case 1:
			if(do_work){
				main_header_name.setText("做题");
				work_web_time = (TextView) findViewById(R.id.work_web_time);
				Log.e("yang", "data_SeatWorkInfos.size:" + Control.getSingleton().data_SeatWorkInfos.size());
				// position indexes Control's shared list; a value outside its size throws.
				info = Control.getSingleton().data_SeatWorkInfos.get(getIntent().getIntExtra("position", 0));
				System.out.println(info.id + "*********info.id ");
				// The URL template's [userid] and [skid] placeholders are filled from the login
				// and the item id.
				url = Control.getSingleton().lnet.NQueryUrl("mobile", "me_answer");
				url = url.replace("[userid]", Control.getSingleton().lnet.data_LoginRenlelin.userid+"");
				url = url.replace("[skid]", info.id+"");
				work_webview.loadUrl(url);
				// Tells the server that testing has begun for this item id.
				Control.getSingleton().lnet.NConnBeginSeatWorkTesting(Control.getSingleton().m_handle, info.id, true);
				do_work = false;
			}
			break;
		case 4:
			int knowledgepointId=getIntent().getIntExtra("knowledgepointId",0);
			main_header_name.setText("选题");
			url = Control.getSingleton().lnet.NQueryUrl("mobile", "me_choose");
			url = url.replace("[cgid]", knowledgepointId+"");
			Log.e("yang", "选题：" + url);
			work_webview.loadUrl(url);
			break;
		}
		// HelloWebViewClient keeps every navigation inside this WebView.
		work_webview.setWebViewClient(new HelloWebViewClient());
	}
	
	public class HelloWebViewClient extends WebViewClient {
		  @Override
		  public boolean shouldOverrideUrlLoading(WebView view, String url) {
			  view.loadUrl(url);
			  return true;
		  }
	  }
	
	
	/**
	 * 设置随堂倒计时状态
	 */
	public void testingCountDown(int type){
		// Only 1 sets the countdown flag; other values are ignored.
		switch (type) {
		case 1:
			isCountDown = true;
			break;
		}
	}
	/**
	 * arg1 0 marks a countdown tick and what carries the seconds left; 0 triggers answer
	 * collection.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.arg1){
				case 0:
					if(msg.what > 0){
						work_web_time.setText("还剩" + msg.what + "秒");
					}else{
						getAnswers();
					}
					break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * For target 3, the thread sends 3, 2, 1, 0 one second apart; the label shows 3 to 1 seconds,
	 * then getAnswers runs. A target of 0 or less clears the label and leaves answering mode.
	 */
	public void setTimer(final int target){
		System.out.println(target + "*****************target");
		if(target > 0){
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						for(int i = target ; i > -1 ; i--){
							// Sleeping before sending means the first tick arrives one second
							// after start.
							Thread.sleep(1000);
							android.os.Message message = new android.os.Message();
							message.arg1 = 0;
							message.what = i;
							handler.sendMessage(message);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});
			thread.start();
		}else{
			work_web_time.setText("");
			type = 2;
		}
	}
	/**
	 * 获取答案
	 */
	public void getAnswers(){
		if(Control.getSingleton().isNetworkAvailable(churchWorkWebActivity)){
			// Acts only while answering: it stops the countdown and has the page's getstrid()
			// gather the answers.
			if(type == 1){
				thread.interrupt();
				work_webview.loadUrl("javascript:getstrid()");
			}
		}else{
			Toast.makeText(churchWorkWebActivity, "当前没有可用网络！", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 提交答案成功
	 */
	public void success(ClsNet.TNConnEventData_SeatWorkInfo info){
		// Stops the countdown before switching to the result page.
		if(thread != null && !thread.isInterrupted()){
			thread.interrupt();
		}
		handler = null;
		if(type == 1){
			main_header_name.setText("随堂检测");
			url = Control.getSingleton().lnet.NQueryUrl("mobile", "me_detail");
			url = url.replace("[userid]", Control.getSingleton().lnet.data_LoginRenlelin.userid+"");
			url = url.replace("[skid]", info.id+"");
			// The detail URL also needs [ishide], set to 1.
			url = url.replace("[ishide]", "1");
			work_webview.loadUrl(url);
			
			
			work_web_time.setText("得分: " + info.my_score + "分");
			work_web_time.setTextColor(getResources().getColor(R.color.yellow));
			
			// Lowers the new-task count on the list screen's static instance.
			ChurchWorkActivity.churchWorkActivity.new_task_num--;
		}
		type = 2;
		// Replaces the entry with the same id at its own index so the list order is kept; if no id
		// matches, the list is unchanged.
		for(int i = 0 ; i < Control.getSingleton().data_SeatWorkInfos.size() ; i++){
			if(info.id == Control.getSingleton().data_SeatWorkInfos.get(i).id){
				Control.getSingleton().data_SeatWorkInfos.remove(i);
				Control.getSingleton().data_SeatWorkInfos.add(i, info);
				ChurchWorkActivity.churchWorkActivity.myAdapter.notifyDataSetChanged();
				break;
			}
		}
	}
	
	/**
	 * 提交答案
	 */
	public void submitAnswers(String answer){
		if(Control.getSingleton().isNetworkAvailable(churchWorkWebActivity)){
			// Sends the answers under info.id, which initData sets only for type 1.
			Control.getSingleton().lnet.NConnSubmitMySeatWorkTestingAnswers(Control.getSingleton().m_handle, info.id, answer);
		}else{
			Toast.makeText(churchWorkWebActivity, "当前没有可用网络！", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking repeat count 0 keeps a held key from reopening the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(type == 1){
				OverallSituation.dialogSure = new DialogSure(churchWorkWebActivity,R.style.dialog,"是否要提交答案。",21);
				OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
				OverallSituation.dialogSure.show();
				// 做题中由确认框决定是否退出
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		// Stops the countdown and drops pending ticks, so nothing touches views after teardown.
		if(thread != null){
			thread.interrupt();
		}
		if(handler != null){
			handler.removeCallbacksAndMessages(null);
		}
		main_header = null;
		main_header_back = null;
		main_header_name = null;
		work_webview = null;
		churchWorkWebActivity = null;
		// 移除Activity
		OverallSituation.contextList.remove(this);
		// 将资源交给垃圾回收器进行GC
		Control.getSingleton().gc();
		super.onDestroy();
	}
	
}
