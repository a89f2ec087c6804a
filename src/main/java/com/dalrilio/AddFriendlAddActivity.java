/*
 * Searches for users by the typed keyword and lists them, giving each row an add-friend or chat
 * action, with a footer row that fetches further results. The search button and the footer both
 * call NConnSearchUser. The button first clears the shared result list and passes 0 as the last
 * argument; the footer passes the number of results already held. Rows are read from Control's
 * shared dataUserBaseInfo_list, not from this activity's own list field. searUserList stores a
 * target value and posts a message, and handling that message re-enables the search button and
 * sets the footer text.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlelin.ClsNet;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

import java.util.ArrayList;

/**
 * 查找新朋友
 */
@SuppressLint({ "SdCardPath", "HandlerLeak" })
public class AddFriendlAddActivity extends Activity {
	/** 查找好友 */
	public static AddFriendlAddActivity addFriendlAddActivity = null;

	/** 头部 */
	private RelativeLayout main_header = null;
	/** 头部返回按钮 */
	private ImageView main_header_back = null;
	/** 头部显示 */
	private TextView main_header_name = null;

	// Search button; disabled while a search is pending and enabled again by the handler.
	private ImageView add_find;

	// Keyword box, filtered by the TextWatcher so only characters accepted by lengthChar stay in
	// it.
	private EditText add_text;

	// Index one past the last visible row, updated on every scroll and compared with the result
	// count when scrolling stops.
	private int lastItem;

	private ListView add_list;

	private FriendAdapter friendAdapter;

	private LayoutInflater inflater;

	private MyListener myListener;

	/** 显示更多底部 */
	private LinearLayout mFooterLinearLayout = null;
	// Footer label; its text also decides behaviour, because a footer click sends a request only
	// while the label reads "查看更多".
	private TextView mFooterTextView = null;
	/** 显示更多数据 */
	public ArrayList<ClsNet.TNConnEventData_UserBaseInfo> dataUserBaseInfo_list = new ArrayList<ClsNet.TNConnEventData_UserBaseInfo>();

	/** 查询标志 */
	private long target = 0;

	// Without a logged-in user the activity hands off to programClear and skips all setup, so none
	// of the view fields are set. requestWindowFeature must run before setContentView, which is
	// why it comes first here.
	protected void onCreate(Bundle savedInstanceState) {
		if (Control.getSingleton().lnet.data_LoginRenlelin == null) {// 没有登录过
			Control.getSingleton().programClear(AddFriendlAddActivity.this);
		} else {
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,
					CommonUtil.getInstance().getStringTimestamp(
							"yyyy-MM-dd HH:mm:ss",
							System.currentTimeMillis() + "")
							+ "*******AddFriendlAddActivity.onCreate=====");
			OverallSituation.contextList.add(this);

			addFriendlAddActivity = this;

			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.add_friend_add);
			CommonUtil.getInstance().setColor(addFriendlAddActivity,
					getResources().getColor(R.color.work));
			init();
		}
		super.onCreate(savedInstanceState);
	}

	// Runs on the thread that created it, which is the main thread the activity is built on, so
	// posting to it from searUserList makes the view updates legal from any caller.
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,
					CommonUtil.getInstance().getStringTimestamp(
							"yyyy-MM-dd HH:mm:ss",
							System.currentTimeMillis() + "")
							+ "*******AddFriendlAddActivity.handler=====");
			// Re-enabled for every message, so the button lock set in MyListener is released
			// whatever the result.
			add_find.setEnabled(true);
			switch (msg.what) {
			case 1:
				if (Control.getSingleton().dataUserBaseInfo_list.size() > 0) {
					// A positive target means more results may exist, so the footer offers another
					// page; zero or negative marks the list as complete.
					if (target > 0) {
						mFooterTextView.setText("查看更多");
						friendAdapter.notifyDataSetChanged();
					} else {
						mFooterTextView.setText("已经全部加载完毕。");
						friendAdapter.notifyDataSetChanged();
					}
				} else {
					// With no results, the list is cleared again and the adapter refreshed, so no
					// stale rows from an earlier search remain.
					mFooterTextView.setText("查找无数据。");
					Control.getSingleton().dataUserBaseInfo_list.clear();
					friendAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/** 展示大小 */
	DisplayMetrics dm = new DisplayMetrics();

	/**
	 * 初始化
	 */
	private void init() {
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,
				CommonUtil.getInstance().getStringTimestamp(
						"yyyy-MM-dd HH:mm:ss",
						System.currentTimeMillis() + "")
						+ "*******AddFriendlAddActivity.init=====");
		main_header = (RelativeLayout) findViewById(R.id.main_header);
		main_header.setVisibility(View.VISIBLE);
		main_header_back = (ImageView) main_header
				.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_name = (TextView) main_header
				.findViewById(R.id.main_header_name);
		main_header_name.setText("查找好友");
		main_header_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();// 返回上一界面
			}
		});

		inflater = LayoutInflater.from(this);
		friendAdapter = new FriendAdapter();
		myListener = new MyListener();

		add_list = (ListView) findViewById(R.id.add_list);
		add_list.setVisibility(View.VISIBLE);
		add_find = (ImageView) findViewById(R.id.add_find);
		add_text = (EditText) findViewById(R.id.add_text);

		// The shared list may still hold results from an earlier visit; clearing it starts the
		// screen empty.
		Control.getSingleton().dataUserBaseInfo_list.clear();

		// The footer is inflated with TopActivity's context rather than this activity's, and is
		// added before setAdapter is called further down.
		mFooterLinearLayout = (LinearLayout) LayoutInflater.from(
				TopActivity.topActivity).inflate(R.layout.listview_bottom, null);
		add_list.addFooterView(mFooterLinearLayout);
		mFooterTextView = (TextView) mFooterLinearLayout
				.findViewById(R.id.refresh_list_footer_text);

		add_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// start is where the edit began and the cursor sits at its end, so the substring
				// is just the newly typed text; typing "a" at offset 3 gives start 3, cursor 4 and
				// the substring "a".
				int index = add_text.getSelectionStart();// 获取光标所在位置
				String indexString = add_text.getText().toString()
						.substring(start, index);
				// Deleting the rejected range fires this watcher again, but that later call sees
				// an empty range and stops at the empty-string check.
				if (!indexString.equals("") && !lengthChar(indexString)) {
					Toast.makeText(AddFriendlAddActivity.addFriendlAddActivity,
							"禁止输入非法表情!", Toast.LENGTH_SHORT).show();
					Editable edit = add_text.getText();
					edit.delete(start, index);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Hides the keyboard, then asks for more results starting from the current count, so with
		// 20 results held the last argument is 20.
		mFooterLinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("查看更多".equals(mFooterTextView.getText())) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// The decor view's token is used, since getCurrentFocus() returns null
					// when no view holds focus.
					imm.hideSoftInputFromWindow(
							getWindow().getDecorView()
									.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					if (Control.getSingleton().isNetworkAvailable(
							addFriendlAddActivity)) {
						Control.getSingleton().lnet.NConnSearchUser(
								Control.getSingleton().m_handle,
								add_text.getText().toString(), "", 0, 0, false,
								Control.getSingleton().dataUserBaseInfo_list
										.size());
					} else {
						Toast.makeText(addFriendlAddActivity, "请连接网络。",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		add_find.setOnClickListener(myListener);
		add_list.setAdapter(friendAdapter);

		// The footer is shown or hidden only when the list stops scrolling with its end reached.
		add_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Example: with the first visible row at 5 and 10 rows visible, lastItem is 15,
				// which matches a list of 15 results. Only then is the footer toggled, kept when
				// msgdata.target is 1 and removed otherwise.
				if (lastItem == Control.getSingleton().dataUserBaseInfo_list
						.size() && scrollState == SCROLL_STATE_IDLE) {
					if (Control.getSingleton().lnet.msgdata.target == 1) {
						// Guards against adding the same footer twice, since this branch runs on
						// every idle stop at the end.
						if (add_list.getFooterViewsCount() == 0) {
							add_list.addFooterView(mFooterLinearLayout);
						}
					} else {
						add_list.removeFooterView(mFooterLinearLayout);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount;
			}
		});
	}

	/**
	 * 检查输入是否只含允许的字符（过滤表情）
	 */
	private boolean lengthChar(String content) {
		// Returns true only if every character passes chatasciiString or chineseString, and stops
		// at the first character that fails. An empty string returns true.
		boolean flag = true;

		for (int i = 0; i < content.length(); i++) {
			if (CommonUtil.getInstance()
					.chatasciiString(content.charAt(i))
					|| CommonUtil.getInstance().chineseString(
							content.charAt(i) + "")) {
				flag = true;
			} else {
				flag = false;
				break;
			}
		}

		return flag;
	}

	class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.add_find:
				// The search button stays disabled until the handler runs, which blocks repeated
				// searches while a reply is pending; without network it is enabled again at once.
				add_find.setEnabled(false);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						getWindow().getDecorView()
								.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				if (Control.getSingleton().isNetworkAvailable(
						addFriendlAddActivity)) {
					// A fresh search empties the shared list and passes 0 as the last argument,
					// unlike the footer, which passes the current count.
					Control.getSingleton().dataUserBaseInfo_list.clear();
					Control.getSingleton().lnet.NConnSearchUser(
							Control.getSingleton().m_handle,
							add_text.getText().toString(), "", 0, 0, false, 0);
				} else {
					Toast.makeText(addFriendlAddActivity, "请连接网络。",
							Toast.LENGTH_SHORT).show();
					add_find.setEnabled(true);
				}
				break;
			default:
				break;
			}
		}
	}

	// Reads rows straight from Control's shared list, so it sees any change made there and needs
	// notifyDataSetChanged to redraw.
	class FriendAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return Control.getSingleton().dataUserBaseInfo_list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the user record; getView reads the record from the
			// shared list instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final ClsNet.TNConnEventData_UserBaseInfo userBaseInfo = Control
					.getSingleton().dataUserBaseInfo_list.get(position);
			final Holder finalHolder;
			// New row views are built once and cached in a Holder tag. The date, left and right
			// buttons and num_iv are hidden here only, which is enough because nothing below makes
			// them visible again on a recycled view.
			if (convertView == null) {
				finalHolder = new Holder();
				convertView = inflater.inflate(R.layout.listview_item, null);
				finalHolder.listview_item_head = (ImageView) convertView
						.findViewById(R.id.listview_item_head);

				finalHolder.num_iv = (ImageView) convertView.findViewById(R.id.num_iv);
				finalHolder.listview_item_right = (Button) convertView
						.findViewById(R.id.listview_item_right);
				finalHolder.listview_item_left = (Button) convertView
						.findViewById(R.id.listview_item_left);
				finalHolder.listview_item_name = (TextView) convertView
						.findViewById(R.id.listview_item_name);
				finalHolder.listview_item_autograph = (TextView) convertView
						.findViewById(R.id.listview_item_autograph);
				finalHolder.friend_date = (TextView) convertView
						.findViewById(R.id.friend_date);
				finalHolder.listview_item_add = (TextView) convertView
						.findViewById(R.id.listview_item_add);

				finalHolder.friend_date.setVisibility(View.GONE);
				finalHolder.listview_item_left.setVisibility(View.GONE);
				finalHolder.listview_item_right.setVisibility(View.GONE);
				finalHolder.num_iv.setVisibility(View.GONE);

				convertView.setTag(finalHolder);
			} else {
				finalHolder = (Holder) convertView.getTag();
			}
			// The logged-in user's own row gets no action button.
			if (userBaseInfo.userid == Control.getSingleton().lnet.data_LoginRenlelin.userid) {// 去除自己
				finalHolder.listview_item_add.setVisibility(View.GONE);
			} else {
				finalHolder.listview_item_add.setVisibility(View.VISIBLE);
				// Label "加好友" only for users in neither userIdLists nor friendIdLists; otherwise
				// "聊天".
				if (getAddFriend(userBaseInfo.userid)) {
					finalHolder.listview_item_add.setText("加好友");
				} else {
					finalHolder.listview_item_add.setText("聊天");
				}
			}

			// Online users (status 1) show their face in colour, all others a greyed copy. The
			// shared static PHOTO_IV holds the bitmap only until it is set on the row just below.
			if (userBaseInfo.onlinestatus == 1) {// 在线状态
				OverallSituation.PHOTO_IV = CommonUtil.getInstance()
						.getFace(userBaseInfo.face);
			} else {
				OverallSituation.PHOTO_IV = CommonUtil.getInstance().setGrey(
						CommonUtil.getInstance().getFace(userBaseInfo.face));
			}

			finalHolder.listview_item_head.setImageBitmap(OverallSituation.PHOTO_IV);
			finalHolder.listview_item_name.setText(userBaseInfo.username);
			finalHolder.listview_item_autograph.setText(userBaseInfo.mood);

			finalHolder.listview_item_add.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The action is chosen from the label set above, so label and behaviour always
					// match for the row now bound to this view.
					if (finalHolder.listview_item_add.getText().toString()
							.equals("加好友")) {
						Control.getSingleton().lnet.NConnAddFriend(
								Control.getSingleton().m_handle,
								userBaseInfo.userid, userBaseInfo.username,
								"", 0, "");
						Toast.makeText(AddFriendlAddActivity.this, "已发送加好友申请!",
								Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(TopActivity.topActivity,
								ChatSingle.class);// 聊天
						intent.putExtra("username", userBaseInfo.username);
						intent.putExtra("userid", userBaseInfo.userid);
						intent.putExtra("sayface", userBaseInfo.face);
						startActivity(intent);
					}
				}
			});

			return convertView;
		}

		/**
		 * Returns true only when the id is absent from both userIdLists and friendIdLists;
		 * presence in either list gives false.
		 */
		private boolean getAddFriend(long userId) {
			boolean boo = true;

			if (!Control.getSingleton().userIdLists.contains(userId)) {// 陌生人
				if (!Control.getSingleton().friendIdLists.contains(userId)) {// 好友中也没有该用户
					boo = true;
				} else {
					boo = false;
				}
			} else {
				boo = false;
			}
			return boo;
		}
	}

	// Caches one row's child views so recycled rows skip findViewById.
	class Holder {
		private ImageView listview_item_head;
		private Button listview_item_right;
		private Button listview_item_left;
		private TextView listview_item_name;
		private TextView listview_item_autograph;
		private TextView friend_date;
		private TextView listview_item_add;
		private ImageView num_iv;
	}

	// Stores target for the handler's footer decision before posting what=1, so the handler reads
	// the new value.
	public void searUserList(long target) {
		this.target = target;
		Message message = new Message();
		message.what = 1;
		handler.sendMessage(message);
	}

	@Override
	protected void onDestroy() {
		main_header = null;
		main_header_back = null;
		main_header_name = null;
		add_find = null;
		add_text = null;
		add_list = null;
		friendAdapter = null;
		inflater = null;
		myListener = null;
		mFooterLinearLayout = null;
		mFooterTextView = null;
		dataUserBaseInfo_list = null;

		// Unregisters from contextList and clears the static reference, which stays null from here
		// on.
		OverallSituation.contextList.remove(this);
		addFriendlAddActivity = null;
		Control.getSingleton().gc();
		super.onDestroy();
	}

}
