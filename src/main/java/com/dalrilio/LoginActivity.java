/*
 * Runs the login screen: account and password fields, a drop-down of saved accounts loaded from
 * the local database, and buttons for login, registration, password recovery and two phone lines.
 * A login tap copies both fields into strAccount and strPass and calls doLogin. doLogin checks the
 * network and non-empty input, then either starts Control's initialization (while
 * OverallSituation.isInit is false) or calls login(), which stores the network handle in m_handle.
 * The outcome arrives as a message on handler: code 1 hands m_handle to Control, opens TopActivity
 * and finishes; every other code re-enables login and shows a toast. The phone buttons store a
 * number in phone and dial through judgeGrant, which on API 23+ first asks for the call permission
 * and is called again from onRequestPermissionsResult after a grant.
 */
package com.dalrilio;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.adapter.DBAdapter;
import com.renlelin.bean.UserBean;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

import java.text.NumberFormat;
import java.util.ArrayList;

public class LoginActivity extends Activity {

	/**
	 * Points at the most recently created instance; handler and hindManager act through it rather
	 * than through this.
	 */
	public static LoginActivity loginActivity; // 当前Activity的实例
	private ImageView xiala, pass_del;
	private TextView forgot_password;
	public Button login, register;
	public EditText pass_text;
	/**
	 * Percent formatter with at least one decimal digit, so 0.5 formats as 50.0%.
	 */
	public NumberFormat nFromat;
	private ListView login_user_list;
	DBAdapter dbadapter;
	private MyAdapter adapter;
	private EditText account_text;
	/**
	 * Credentials read by login(). They are set from the fields on a login tap, or from doLogin's
	 * arguments when flag is 1; resetPassword clears strPass.
	 */
	private String strAccount, strPass;
	private MyListener myListener;
	/**
	 * Handle returned by NConnLogin; it is passed to Control only when handler receives success
	 * code 1.
	 */
	public long m_handle = 0;
	/**
	 * Stays true until a successful login, so onDestroy tears down the network layer only when
	 * this screen closes without logging in.
	 */
	private boolean loginBool = true;
	private RelativeLayout transparent;
	/**
	 * Saved accounts in database order. The adapter and the item click listener both index it by
	 * list position, so it must stay in step with the ListView.
	 */
	ArrayList<UserBean> userBeanArrayList;
	/**
	 * Number to dial. It is kept in a field so the permission callback can call judgeGrant again
	 * and dial the same number.
	 */
	private String phone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏

		// Registers this screen in the shared OverallSituation state and turns off auto-login in
		// Control before any view is built.
		OverallSituation.ActivityFlag = 0;
		Control.getSingleton().autoLogin = 0;
		loginActivity = this;
		OverallSituation.isACTIVITY = loginActivity;
		OverallSituation.contextList.add(this);

		nFromat = NumberFormat.getPercentInstance();
		nFromat.setMinimumFractionDigits(1);

		setContentView(R.layout.login);
		CommonUtil.getInstance().setColor(LoginActivity.this,
				getResources().getColor(R.color.work));
		// The database must be open and the account list loaded before initView, because the
		// adapter's getCount reads userBeanArrayList.
		dbadapter = new DBAdapter(this);
		dbadapter.openDatabase();
		userBeanArrayList = dbadapter.orderByUser();
		initView();
	}

	private void initView() {
		myListener = new MyListener();
		forgot_password = (TextView) findViewById(R.id.forgot_password);
		xiala = (ImageView) findViewById(R.id.xiala);
		pass_del = (ImageView) findViewById(R.id.pass_del);
		forgot_password.setOnClickListener(myListener);
		xiala.setOnClickListener(myListener);
		pass_del.setOnClickListener(myListener);

		login_user_list = (ListView) findViewById(R.id.login_user_list);
		adapter = new MyAdapter();
		login_user_list.setAdapter(adapter);
		login_user_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The account must be set before the password: setting the account fires the
				// TextWatcher, which clears the password field.
				account_text.setText(userBeanArrayList.get(position).getUserid());
				pass_text.setText(userBeanArrayList.get(position).getPass());
				xiala.setImageDrawable(getResources().getDrawable(
						R.drawable.xiala));
				login_user_list.setVisibility(View.GONE);
			}
		});

		transparent = (RelativeLayout) findViewById(R.id.transparent);
		transparent.setOnClickListener(myListener);

		account_text = (EditText) findViewById(R.id.account_text);
		pass_text = (EditText) findViewById(R.id.pass_text);
		login = (Button) findViewById(R.id.login);
		register = (Button) findViewById(R.id.register);
		login.setOnClickListener(myListener);
		register.setOnClickListener(myListener);
		findViewById(R.id.txt_phone1).setOnClickListener(myListener);
		findViewById(R.id.txt_phone2).setOnClickListener(myListener);

		// These run before the TextWatcher below is attached, so setting the account here does not
		// wipe the password set on the next line.
		account_text.setText(getIntent().getStringExtra("userid"));
		pass_text.setText(getIntent().getStringExtra("password"));

		// 帐号文本框内容发生变化时，将密码文本框的内容设置为空
		account_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				pass_text.setText("");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		account_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				xiala.setImageDrawable(getResources().getDrawable(
						R.drawable.xiala));
				login_user_list.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void onStart() {
		// Undoes the disable done by the register tap, so returning from the registration screen
		// allows another tap.
		register.setEnabled(true);
		super.onStart();
	}

	class MyListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			// Toggles the saved-account list by its current visibility. The arrow icon, the list
			// and the transparent overlay change together, and the keyboard is hidden in both
			// branches.
			case R.id.xiala:
				if (login_user_list.getVisibility() == View.GONE) {
					xiala.setImageDrawable(getResources().getDrawable(
							R.drawable.xiala_down));
					hindManager();
					login_user_list.setVisibility(View.VISIBLE);
					transparent.setVisibility(View.VISIBLE);
				} else {
					xiala.setImageDrawable(getResources().getDrawable(
							R.drawable.xiala));
					hindManager();
					login_user_list.setVisibility(View.GONE);
					transparent.setVisibility(View.GONE);
				}
				break;
			case R.id.pass_del:
				pass_text.setText("");
				break;
			// A tap on the overlay outside the list closes the list the same way the second arrow
			// tap does.
			case R.id.transparent:
				xiala.setImageDrawable(getResources().getDrawable(
						R.drawable.xiala));
				hindManager();
				login_user_list.setVisibility(View.GONE);
				transparent.setVisibility(View.GONE);
				break;
			case R.id.login:
				strAccount = account_text.getText().toString();
				strPass = pass_text.getText().toString();

				// Flag 0 because the fields have just been read, so doLogin does not write them
				// back.
				doLogin(strAccount, strPass, 0);
				break;
			case R.id.register:
				register.setEnabled(false);
				intent = new Intent(LoginActivity.this,
						PhoneRegisterActivity.class);
				// The register and forgot-password buttons open the same activity and differ only
				// in the from extra (1 or 2).
				intent.putExtra("from", 1);
				startActivity(intent);
				break;
			case R.id.forgot_password:
				intent = new Intent(LoginActivity.this,
						PhoneRegisterActivity.class);
				intent.putExtra("from", 2);
				startActivity(intent);
				break;
			// The two phone buttons differ only in the number they store before calling
			// judgeGrant.
			case R.id.txt_phone1:
				phone = "0000-0000001";
				judgeGrant();
				break;
			case R.id.txt_phone2:
				phone = "0000-0000002";
				judgeGrant();
				break;

			}
		}
	}

	/**
	 * Disables the login button until handler reports a result, then starts the network login with
	 * the stored credentials.
	 */
	public void login() {
		login.setEnabled(false);

		m_handle = Control.getSingleton().lnet.NConnLogin(strAccount, strPass,
				1);
	}

	/**
	 * 隐藏键盘的方法
	 */
	public void hindManager() {
		InputMethodManager manager = ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE));
		// The window's decor view is used for the token, so no focused view is needed.
		manager.hideSoftInputFromWindow(loginActivity.getWindow().getDecorView()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 处理登录结果的消息
	 */
	public Handler handler = new Handler() {
		// Runs on the main thread for each login result in msg.what; the literals 01, 02 and 03
		// are octal for 1, 2 and 3. Codes 2, 3, 0x0b and any unlisted value re-enable login and
		// show their toast. Only the default case also moves the account cursor to position 0.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 01:

				// Control takes over the handle and marks it ready before TopActivity starts,
				// because screens opened later reach the connection through Control.
				Control.getSingleton().m_handle = m_handle;
				Control.getSingleton().lnet.NConnSetReady(
						Control.getSingleton().m_handle);

				Intent intent = new Intent(loginActivity, TopActivity.class);
				loginActivity.startActivity(intent);
				// Must come before finish(), because onDestroy reads loginBool and would otherwise
				// uninitialize the connection that TopActivity now uses.
				loginBool = false;
				loginActivity.finish();
				break;
			case 0x0b: // 登陆超时
				LoginActivity.this.login.setEnabled(true);
				Toast.makeText(loginActivity, "登录失败，连接超时", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				LoginActivity.this.login.setEnabled(true);
				Toast.makeText(loginActivity, "网络连接失败。", Toast.LENGTH_SHORT)
						.show();
				account_text.setSelection(0);
				break;
			case 03:
				LoginActivity.this.login.setEnabled(true);
				Toast.makeText(loginActivity, "账号或密码错误。", Toast.LENGTH_SHORT)
						.show();
				break;
			case 02:
				LoginActivity.this.login.setEnabled(true);
				Toast.makeText(loginActivity, "该用户不存在。", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Only a screen closed without a successful login releases the network layer.
		if (loginBool)
			Control.getSingleton().lnet.NConnUnInit();
		OverallSituation.contextList.remove(this);
		super.onDestroy();
	}

	/**
	 * Dials at once with ACTION_CALL below API 23, or when CALL_PHONE is already granted.
	 * Otherwise it requests the permission with request code 1, which onRequestPermissionsResult
	 * matches.
	 */
	public void judgeGrant() {
		// 如果SDK版本不低于23，那么就是6.0或以上，需要另外处理
		if (Build.VERSION.SDK_INT >= 23) {
			// 判断有没有授权，参数就是要获取的权限名，返回一个int值
			// PackageManager.PERMISSION_GRANTED 授权
			// PackageManager.PERMISSION_DENIED 拒绝
			if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
				// 如果没有授权，弹出一个对话框
				ActivityCompat
						.requestPermissions(
								LoginActivity.this,
								new String[] { android.Manifest.permission.CALL_PHONE },
								1);
			} else {
				Log.e("perm", "有权限");
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ phone));
				startActivity(intent);			}
		} else {
			// 低于6.0时直接拨号
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ phone));
			startActivity(intent);		}
	}

	// 是否允许授权的回调
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case 1:
			// The results array can be empty when the request is interrupted, so its length is
			// checked first. After a grant, judgeGrant finds the permission present and dials the
			// stored phone.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				judgeGrant();
				// 用户同意授权
			} else {
				// 权限被用户拒绝了
				Log.e("perm", "用户拒绝授权");
				Toast.makeText(this, "您拒绝了该权限！", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Flag 1 means the credentials come from the caller. They are written into the fields, account
	 * first so the watcher's clearing runs before the password is set, and then into strAccount
	 * and strPass, because login() reads those fields.
	 */
	public void doLogin(String strAccount, String strPass, int flag) {
		if (Control.getSingleton().isNetworkAvailable(loginActivity)) {
			if (flag == 1) {
				account_text.setText(strAccount);
				pass_text.setText(strPass);
				this.strAccount=strAccount;
				this.strPass=strPass;
			}

			// Both values must be non-null and non-empty. For example, account "a" with an empty
			// password shows the empty-input toast and sends no request.
			if (strAccount != null && !strAccount.equals("") && strPass != null && !strPass.equals("")) {
				// Before initialization, only Control's getInstance runs here with the edition
				// string; login() is not called on this path.
				if (!OverallSituation.isInit) {
					Control.getSingleton().getInstance(
							loginActivity.getResources().getString(
									R.string.edition));
				} else {
					login();
				}
			} else {
				Toast.makeText(this, "账号或密码不能为空", Toast.LENGTH_SHORT).show();
				account_text.setSelection(0);
			}
		} else {
			Toast.makeText(loginActivity, "当前没有可用网络！", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 把保存的密码设为空
	 */
	public void resetPassword() {
		// Clears only the stored credential; the password text field is left as it is.
		strPass = "";
	}

	/**
	 * Each row shows the user id of the account at the same position in userBeanArrayList. getItem
	 * returns the position, not the bean.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return userBeanArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder holder;
			// A new row is inflated only when no recycled view is offered; its child views are
			// cached in a Holder tag so later binds skip findViewById.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(LoginActivity.this).inflate(
						R.layout.login_item, null);
				holder.login_item_name = (TextView) convertView
						.findViewById(R.id.login_item_name);
				holder.user_del = (ImageView) convertView
						.findViewById(R.id.user_del);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			holder.login_item_name.setText(userBeanArrayList.get(position)
					.getUserid());
			// The listener is set again on every bind, so a recycled row deletes the account at
			// the position it currently shows.
			holder.user_del.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only a return value of 1 from deleteUser counts as success. The captured
					// position must still match the list; the list is hidden right after removal
					// and the adapter is notified of the change.
					if (dbadapter.deleteUser(userBeanArrayList.get(position)
							.getUid()) == 1) {
						Toast.makeText(loginActivity, "删除成功。",
								Toast.LENGTH_SHORT).show();
						userBeanArrayList.remove(position);
						notifyDataSetChanged();
						xiala.setImageDrawable(getResources().getDrawable(
								R.drawable.xiala));
						login_user_list.setVisibility(View.GONE);
						account_text.setText("");
						pass_text.setText("");
					}
				}
			});
			return convertView;
		}

	}

	class Holder {
		private TextView login_item_name;
		private ImageView user_del;

	}
}
