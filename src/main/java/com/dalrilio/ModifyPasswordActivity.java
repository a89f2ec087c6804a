/*
 * Lets a logged-in user change the password, checking each typed character and the three fields
 * before sending the change through Control's network object. Each password field gets a
 * TextWatcher that sends the newly typed span to textwatcher, which toasts and cuts off input that
 * asciiJudge rejects. The OK button validates the fields, disables itself and sends the request.
 * setPasswordMsg then takes the result code, enables the button again and, on success, ends the
 * session and opens the login screen. The static modifyPasswordActivity holds the live instance
 * for toasts and is cleared in onDestroy.
 */
package com.dalrilio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

/**
 * 修改密码界面
 */
public class ModifyPasswordActivity extends Activity {
	/**
	 * Points at the current instance from onCreate until onDestroy, and serves as the Context for
	 * every Toast in this class.
	 */
	public static ModifyPasswordActivity modifyPasswordActivity;
	private RelativeLayout main_header;
	private ImageView main_header_back;
	private TextView main_header_name;
	
	private EditText old_password,new_password,new_password2;
	
	/**
	 * Field contents captured on each OK click.
	 */
	private String old,new_pass,new_pass2;
	
	private Button password_ok;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if(Control.getSingleton().lnet.data_LoginRenlelin==null){
			Control.getSingleton().programClear(this);
		}else{
		//将此类保存到集合中 以便清除
		OverallSituation.contextList.add(this);
		modifyPasswordActivity=this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
		setContentView(R.layout.modify_password);
		CommonUtil.getInstance().setColor(modifyPasswordActivity,getResources().getColor(R.color.work));
		
		main_header = (RelativeLayout) findViewById(R.id.main_header);
		main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
		main_header_name.setText("修改密码");
		
		

		main_header_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		old_password = (EditText) findViewById(R.id.old_password);
		new_password = (EditText) findViewById(R.id.new_password);
		new_password2 = (EditText) findViewById(R.id.new_password2);
		
		
		old_password.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The span from start up to the caret is the text just typed, and type 0 is the
				// mode passed to asciiJudge.
				textwatcher(old_password,start,0);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		new_password.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				textwatcher(new_password,start,0);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		new_password2.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				textwatcher(new_password2,start,0);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		password_ok = (Button) findViewById(R.id.password_ok);
		password_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				old = old_password.getText().toString();
				new_pass = new_password.getText().toString();
				new_pass2 = new_password2.getText().toString();
				
				// Checks run in this order: every field is non-empty, then the new password is 6
				// to 20 characters long (length above 5 and below 21), then both new entries
				// match. Only the first failed check is toasted.
				if(!old.equals("")&&!new_pass.equals("")&&!new_pass2.equals("")){
					if(new_pass.length()>5&&new_pass.length()<21){
						if(new_pass.equals(new_pass2)){
							//提交数据
							password_ok.setEnabled(false);
							Control.getSingleton().lnet.NConnSetMyPassword(Control.getSingleton().m_handle, old, new_pass);
						}else{
							Toast.makeText(modifyPasswordActivity,"两次新密码不一致!", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(modifyPasswordActivity,"密码长度为6-20个字符!", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(modifyPasswordActivity,"密码不能为空!", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		}
		super.onCreate(savedInstanceState);
	}
	
	private void textwatcher(EditText et,int start,int type) {
		// Example: typing "d" after "abc" gives start 3 and caret 4, so input is "d".
		int index = et.getSelectionStart();
		String input = et.getText().toString().substring(start,index);
		if(!input.equals("")){
			//判断是否有异常字符
			if(input.trim().length()==0||!CommonUtil.getInstance().asciiJudge(input, type)){
				Toast.makeText(modifyPasswordActivity,"禁止输入异常字符!", Toast.LENGTH_SHORT).show();
				// Keeps only the text before the inserted span and moves the caret to the end. Any
				// text after the caret is dropped too.
				et.setText(et.getText().toString().substring(0,start));
				Selection.setSelection(et.getText(), et.getText().toString().length());
			}
		}
	}
	
	/**
	 * 返回接口错误信息
	 * @param result
	 */
	public void setPasswordMsg(int result){
		// The button is enabled before the switch, so it comes back on for codes 1, 2 and any
		// other value.
		password_ok.setEnabled(true);
		switch (result) {
		case 1://成功
			//修改密码成功也重新登录
			Toast.makeText(modifyPasswordActivity,"修改成功,请重新登录!", Toast.LENGTH_LONG).show();
			
			//清除通知栏信息  同时点击已登录条目也要清除
			TopActivity.topActivity.adapter.updateFlag();
			// Cancels notification id 0 in the status bar.
			TopActivity.topActivity.notificationManager.cancel(0);
			
			//最近聊天界面清空消息条目集合
			OverallSituation.recentlyActivity.recentlyList.clear();
			OverallSituation.recentlyActivity.userIdList.clear();
			// Reads this after updateFlag; element 0 becomes the "userid" extra and element 1 the
			// "password" extra for LoginActivity.
			String[] selectByStatus = TopActivity.topActivity.adapter.selectByFlag();
			
			Intent intent = new Intent(modifyPasswordActivity, LoginActivity.class);
			intent.putExtra("userid", selectByStatus[0]);
			intent.putExtra("password", selectByStatus[1]);
			startActivity(intent);
			//与退出登录相同，关闭已打开的界面
			TopActivity.topActivity.exitFlag = 1;
			for (Activity activity : OverallSituation.contextList) {
				activity.finish();
			}
			//销毁
			Control.getSingleton().lnet.NConnDestory(Control.getSingleton().m_handle);
			break;
		case 2://旧密码错误
			Toast.makeText(modifyPasswordActivity,"旧密码不正确!", Toast.LENGTH_SHORT).show();
			break;
		// Any code other than 1 or 2 is shown as a plain failure.
		default:
			Toast.makeText(modifyPasswordActivity,"修改失败!", Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		
		// Drops the header view references, then unregisters the activity and clears the static
		// instance so neither keeps this activity alive.
		main_header =null;
		main_header_back=null ;
		main_header_name =null;
		OverallSituation.contextList.remove(this);
		modifyPasswordActivity=null;
		//调用释放功能
		Control.getSingleton().gc();
		super.onDestroy();
	}


}
