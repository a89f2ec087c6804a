/*
 * Base for office screens. Each screen listens for its own clicks and list-item taps, builds its
 * views in initView, fills them in initData and shows short messages through toast.
 */
package com.dalrilio.official;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

/**
 * 办公界面的基类：子类在onCreate里自己设置窗口和布局，再调用initView、initData
 */
public abstract class OfficialBaseActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/** 查找并设置界面控件 */
	public abstract void initView();

	/** 加载界面数据 */
	public abstract void initData();

	/**
	 * 弹出框
	 */
	public void toast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
}
