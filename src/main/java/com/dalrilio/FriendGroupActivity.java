/*
 * Shows the logged-in user's group channels as a list and opens the one picked. The channels come
 * from a serialized Category in the launching Intent under "group". With no login data, onCreate
 * hands off to programClear and builds nothing. Otherwise it registers in
 * OverallSituation.contextList, inflates the layout, trims the list, and attaches GroupAdapter and
 * ItemClickListener. Both of these index the same category.mCategoryItem list by row position.
 * onDestroy drops the view references, unregisters from contextList and clears the static
 * instance.
 */
package com.dalrilio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.renlelin.ClsNet;

import com.renlelin.bean.Category;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

/**
 * 好友群列表
 */
public class FriendGroupActivity extends Activity {

	public FriendGroupActivity() {
	}

	private ListView friend_group_list;
	private Category category;

	private TextView main_header_name;
	private ImageView main_header_back;

	private Intent intent;

	private RelativeLayout main_header;

	/**
	 * Static handle to the current instance, set in onCreate and set back to null in onDestroy.
	 */
	public static FriendGroupActivity friendGroupActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// When login data is null, programClear gets this activity and none of the view setup
		// below runs, so every field stays null.
		if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
			Control.getSingleton().programClear(FriendGroupActivity.this);
		} else {
			OverallSituation.contextList.add(this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.friend_group);
			//        	设置状态栏的颜色
			CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
			// The static reference points at the latest instance; the adapter inflates with its
			// own activity as context.
			friendGroupActivity = this;
			main_header = (RelativeLayout) findViewById(R.id.main_header);
			main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			friend_group_list = (ListView) findViewById(R.id.friend_group_list);

			main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
			main_header_name.setText("我的群");

			main_header_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});

			// The Category is the one list behind both the adapter and the click handler, and it
			// is trimmed before the adapter is attached, so row positions match the trimmed list.
			category = (Category) this.getIntent().getSerializableExtra("group");
			// Reads the channel type of the second item, so the list must hold at least two
			// entries. When that type is 1, 2 or 3 the first entry is dropped; for example, five
			// items become four rows.
			long type = category.mCategoryItem.get(1).channel_type;
			if(type == 1||type == 2||type == 3){
				category.mCategoryItem.remove(0);
			}

			friend_group_list.setAdapter(new GroupAdapter());
			friend_group_list.setOnItemClickListener(new ItemClickListener());

		}

		super.onCreate(savedInstanceState);
	}

	/**
	 * Caches a row's child views so a recycled row skips findViewById; only group_item_name is
	 * written in getView.
	 */
	class Holder {
		private TextView group_item_name;
		private TextView group_item_name_num;
		private RelativeLayout group_item_name_layout;
	}

	/**
	 * Row count is the size of category.mCategoryItem, and getItem and getItemId both return the
	 * position itself rather than the channel object.
	 */
	class GroupAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return category.mCategoryItem.size();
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
		public View getView(int position, View view, ViewGroup parent) {
			Holder holder = null;
			ClsNet.TNConnEventData_SchoolChannelInfo channelInfo = category.mCategoryItem.get(position);
			// A null view means no recycled row is at hand, so the row layout is inflated and its
			// Holder stored as the tag; otherwise the tag from the earlier inflation is reused.
			if (view == null) {
				holder = new Holder();
				view = LayoutInflater.from(FriendGroupActivity.this).inflate(R.layout.friend_group_item,
						null);
				holder.group_item_name = (TextView) view.findViewById(R.id.group_item_name);
				holder.group_item_name_num = (TextView) view.findViewById(R.id.group_item_name_num);
				holder.group_item_name_layout = (RelativeLayout) view.findViewById(R.id.group_item_name_layout);

				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}
			// The label joins school name and class name with no separator between them.
			holder.group_item_name.setText(channelInfo.schoolname+channelInfo.classname);
			return view;
		}
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			ClsNet.TNConnEventData_SchoolChannelInfo channelInfo = category.mCategoryItem.get(position);
			Bundle bundle = new Bundle();
				// An item whose school name equals the notice string resource opens NoticeActivity
				// with the whole Category. Any other item opens ChatSingle with just that channel.
				// Both pass their object under the "group" key.
				if (channelInfo.schoolname.equals(getResources().getString(R.string.notice))) {
					intent = new Intent(FriendGroupActivity.this, NoticeActivity.class);
					bundle.putSerializable("group", category);
				} else {
					intent = new Intent(FriendGroupActivity.this, ChatSingle.class);
					bundle.putSerializable("group", channelInfo);
				}
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	

	@Override
	protected void onDestroy() {
		main_header = null;
		main_header_back = null;
		main_header_name = null;
		friend_group_list = null;
		intent = null;
		category = null;
		// Removing from contextList and nulling the static handle undo the registration done in
		// onCreate.
		OverallSituation.contextList.remove(this);
		friendGroupActivity = null;
		Control.getSingleton().gc();
		super.onDestroy();
	}
}
