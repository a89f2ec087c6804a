/*
 * Shows one category of documents (notices, approvals, upward or downward documents, chosen by the
 * "position" extra) as three swipeable pull-to-refresh lists: all, pending and done. typeDetail (1
 * to 3) names the current tab and decides which list, adapter, page counter, total and reload flag
 * each request and each parsed result uses. A reply is read in two steps: jsonAnalysisList reduces
 * the JSON to a {count, array} pair, then urlData either appends the rows through jsonList or
 * posts the "no data" message to updateHandler. updateList marks all three tabs stale, and
 * onResume or a page switch then reloads the tab being shown.
 */
package com.dalrilio.official;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.adapter.DocManagerAdapter;
import com.renlelin.adapter.ViewPagAdater;
import com.renlelin.animation.DocRefreshListView;
import com.renlelin.animation.MyViewPager;
import com.renlelin.animation.OnRefreshListener;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.R;
import com.dalrilio.official.bean.DocBean;
import com.dalrilio.official.bean.UserOrgInfo;
import com.dalrilio.official.http.HttpRequestURL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 公文管理（通知消息，审批事项，上下行文）
 */
public class DocManagerActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener, OnRefreshListener {
	/**
	 * Set in onCreate and used as the Context for intents, adapters and dialogs; it is also added
	 * to OverallSituation.contextList there and removed from it in onDestroy.
	 */
	public static DocManagerActivity docManagerActivity;
	private TextView main_header_name, txt_all, txt_notDeal, txt_Deal;
	private ImageView line;

	/**
	 * Index i of listviews belongs to tab typeDetail i + 1, so list1/adapter1 feed index 0,
	 * list2/adapter2 index 1 and list3/adapter3 index 2.
	 */
	private ArrayList<DocRefreshListView> listviews;
	private ArrayList<DocBean> list1 = new ArrayList<DocBean>();
	private ArrayList<DocBean> list2 = new ArrayList<DocBean>();
	private ArrayList<DocBean> list3 = new ArrayList<DocBean>();
	private DocManagerAdapter adapter1, adapter2, adapter3;
	private MyViewPager viewPager;// 页卡内容
	private ViewPagAdater vpgAdapter;
	/**
	 * bmpw and offset are computed once in initCursorPos and then used by lineMove to place the
	 * indicator line.
	 */
	private int bmpw = 0;// 横线图片宽度
	private int offset = 0;// 图片偏移量
	/**
	 * Tab the indicator line currently sits under (0 to 2); lineMove uses it as the start of the
	 * next slide.
	 */
	private int currIndex = 0;// 当前页卡编号

	/**
	 * functionPos comes from the "position" extra, and only 1, 3, 4 and 5 are handled. typeDetail
	 * is the page index plus one.
	 */
	private int functionPos, typeDetail = 1;// 功能类型, 小分类
	/**
	 * Totals reported by the server; onLoadingMore compares each with its list size to decide
	 * whether another page exists.
	 */
	private int allTotalcount, waitTotalcount, doneTotalcount;// 总未处理已处理个数
	/**
	 * Pages already requested per tab; each resets to 1 on a full reload and goes up by one before
	 * each load-more request.
	 */
	private int allCurrentPage = 1, waitCurrentPage = 1, doneCurrentPage = 1;// 页数

	private boolean isUpdate;// 标记返回是否进行列表更新
	/**
	 * A value of 1 means that tab must be reloaded the next time it is shown or resumed.
	 * updateList sets it, and the matching reload method clears it.
	 */
	private int allFlag, waitFlag, doneFlag;// 各个列表是否需要进行更新字段

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without login data the page stack is cleared and nothing is set up; isUpdate stays
		// false, so onResume does nothing afterwards.
		if (Control.getSingleton().lnet.data_LoginRenlelin == null) {// 登录信息为空，清空掉当前页面的栈
			Control.getSingleton().programClear(this);
		} else {
			docManagerActivity = this;// 为了销毁当前页，把全部当前页进行保存
			OverallSituation.contextList.add(docManagerActivity);

			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.doc_manager);
			CommonUtil.getInstance().setColor(docManagerActivity, getResources().getColor(R.color.work));
			// Order matters: initView reads functionPos and finds viewPager and line, which
			// initViewPager and initCursorPos then use.
			initView();
			initListenner();
			initViewPager();
			initCursorPos();

			// allListUpdate needs adapter1 and the header title, so it can only run after the init
			// calls above.
			allListUpdate();// 初始化，默认执行全部选项
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isUpdate is never reset here, so every later resume calls updateList2; that method only
		// reloads the current tab while its flag is still 1.
		if (isUpdate) {
			updateList2();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_header_back:
			finish();
			break;
		case R.id.txt_all: // 遍历所有
			// typeDetail is set here and set again by onPageSelected, which runs as the pager
			// changes to a different page.
			typeDetail = 1;
			viewPager.setCurrentItem(0);
			break;
		case R.id.txt_notDeal: // 未处理
			typeDetail = 2;
			viewPager.setCurrentItem(1);
			break;
		case R.id.txt_Deal: // 已处理
			typeDetail = 3;
			viewPager.setCurrentItem(2);
			break;
		case R.id.ly_search: // 查询
			// Search opens with the same category and the tab that is current.
			Intent search = new Intent(docManagerActivity, SearchActivity.class);
			search.putExtra("type", functionPos);
			search.putExtra("typeDetail", typeDetail);
			startActivity(search);
			break;
		case R.id.main_header_function: // 添加
			Intent intent = null;
			// Categories 1 and 3 open the notice editor, while 4 and 5 open the document editor
			// with add = 1.
			switch (functionPos) {
			case 1:
				intent = new Intent(docManagerActivity, InformationAddActivity.class);
				intent.putExtra("functionPos", functionPos);
				break;
			case 3:
				intent = new Intent(docManagerActivity, InformationAddActivity.class);
				intent.putExtra("functionPos", functionPos);
				break;
			case 4:
				intent = new Intent(docManagerActivity, ReleaseDocActivity.class);
				intent.putExtra("functionPos", 4);
				intent.putExtra("add", 1);
				break;
			case 5:
				intent = new Intent(docManagerActivity, ReleaseDocActivity.class);
				intent.putExtra("functionPos", 5);
				intent.putExtra("add", 1);
				break;
			}
			startActivity(intent);
			break;
		}
	}

	/* 列表点击详情 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DocBean bean = (DocBean) parent.getAdapter().getItem(position);
		String docId = bean.getId();
		String state = bean.getState();
		// gotoDetail parses the state string and picks the detail screen from it.
		gotoDetail(docId, state);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	/* 滑页监听器 */
	@Override
	public void onPageSelected(int position) {
		// Page positions 0, 1 and 2 map to typeDetail 1, 2 and 3.
		typeDetail = position + 1;
		viewPager.setCurrentItem(position);
		textChangeColor(position);
		lineMove(position);

		// The "all" tab is loaded in onCreate, so here it reloads only when flagged. The other two
		// tabs also load on first visit while their list is empty, and a tab whose last reply was
		// empty loads again on every visit.
		switch (typeDetail) {// 相切换的页面是否是进行数据更新后的页面，否则不进行网络请求
		case 1:
			if (allFlag == 1) {
				allListUpdate();
			}
			break;
		case 2:
			if (list2.size() == 0) {
				waitListUpdate();// 初次进入
			} else {
				if (waitFlag == 1) {
					waitListUpdate();
				}
			}
			break;
		case 3:
			if (list3.size() == 0) {
				donwListUpdate();// 初次进入
			} else {
				if (doneFlag == 1) {
					donwListUpdate();
				}
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		OverallSituation.contextList.remove(docManagerActivity);// 销毁当前页
	}

	/* 头部控件处理及初始化 */
	private void initView() {
		// Defaults to 0 when the extra is absent; a value outside 1, 3, 4 and 5 leaves the title
		// unset and the add button visibility unchanged.
		functionPos = getIntent().getIntExtra("position", 0);
		ImageView main_header_back = (ImageView) findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_name = (TextView) findViewById(R.id.main_header_name);
		ImageView main_header_function = (ImageView) findViewById(R.id.main_header_function);
		main_header_function.setImageResource(R.drawable.icon_add);
		main_header_back.setOnClickListener(this);
		main_header_function.setOnClickListener(this);

		// The add button shows only when some organization of the user has the category's
		// authority code (1111, 1211, 1311 or 1411).
		switch (functionPos) {// 进行具体功能分类
		case 1:
			if (checkAuthority("1111")) {
				main_header_function.setVisibility(View.VISIBLE);
			} else {
				main_header_function.setVisibility(View.INVISIBLE);
			}
			// The title text matters beyond display: every list request passes it through
			// getOaValueByKey to get the category value sent to the server.
			main_header_name.setText("通知消息");
			break;
		case 3:
			if (checkAuthority("1211")) {
				main_header_function.setVisibility(View.VISIBLE);
			} else {
				main_header_function.setVisibility(View.INVISIBLE);
			}
			main_header_name.setText("审批事项");
			break;
		case 4:
			if (checkAuthority("1311")) {
				main_header_function.setVisibility(View.VISIBLE);
			} else {
				main_header_function.setVisibility(View.INVISIBLE);
			}
			main_header_name.setText("上行公文");
			break;
		case 5:
			if (checkAuthority("1411")) {
				main_header_function.setVisibility(View.VISIBLE);
			} else {
				main_header_function.setVisibility(View.INVISIBLE);
			}
			main_header_name.setText("下行公文");
			break;
		}

		txt_all = (TextView) findViewById(R.id.txt_all);
		txt_notDeal = (TextView) findViewById(R.id.txt_notDeal);
		txt_Deal = (TextView) findViewById(R.id.txt_Deal);
		// The "all" label starts highlighted, matching currIndex 0 and page 0.
		txt_all.setTextColor(getResources().getColor(R.color.work));

		LinearLayout ly_search = (LinearLayout) findViewById(R.id.ly_search);// 查询
		ly_search.setOnClickListener(this);
		viewPager = (MyViewPager) findViewById(R.id.viewPager);// 页卡内容
		line = (ImageView) findViewById(R.id.line);// 横线图片
	}

	/* 监听器初始化 */
	private void initListenner() {
		txt_all.setOnClickListener(this);
		txt_notDeal.setOnClickListener(this);
		txt_Deal.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
	}

	/* 页卡视图 适配器 监听器设置 */
	public void initViewPager() {
		// All three adapters get typeDetail as it is at creation, which is 1, not their own tab
		// number.
		adapter1 = new DocManagerAdapter(list1, docManagerActivity, functionPos, typeDetail);
		adapter2 = new DocManagerAdapter(list2, docManagerActivity, functionPos, typeDetail);
		adapter3 = new DocManagerAdapter(list3, docManagerActivity, functionPos, typeDetail);

		listviews = new ArrayList<DocRefreshListView>();
		for (int i = 0; i < 3; i++) {
			DocRefreshListView gv_person = new DocRefreshListView(docManagerActivity, null);
			gv_person.setCacheColorHint(Color.parseColor("#00000000"));// 背景色透明
			gv_person.setDivider(new ColorDrawable(getResources().getColor(R.color.friend_center)));// 线的颜色
			gv_person.setDividerHeight(0);// 线的大小
			gv_person.setVerticalScrollBarEnabled(false);// 隐藏滚动条
			// The padding values are raw pixels, not dp.
			gv_person.setPadding(21, 0, 21, 42);// 左、上、右、下

			if (i == 0) {
				gv_person.setAdapter(adapter1);
			} else if (i == 1) {
				gv_person.setAdapter(adapter2);
			} else {
				gv_person.setAdapter(adapter3);
			}
			gv_person.setOnItemClickListener(this);
			gv_person.setOnRefreshListener(this);
			listviews.add(gv_person);
		}

		vpgAdapter = new ViewPagAdater(docManagerActivity, listviews);
		viewPager.setAdapter(vpgAdapter);
		viewPager.setCurrentItem(0);// 0为"全部"初始页面
	}

	/* Json 列表返回结果解析 */
	public String[] jsonAnalysisList(String json) {
		// On success strings[0] holds "totalcount" and strings[1] the "data" array as text; for
		// example {"result":true,"totalcount":"25","data":[...]} gives {"25", "[...]"}. On failure
		// strings[0] is the error text and strings[1] stays null.
		String[] strings = new String[2];
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
			boolean result = jsonObject.getBoolean("result");
			if (result) {
				strings[0] = jsonObject.getString("totalcount");
				strings[1] = jsonObject.getJSONArray("data").toString();
			} else {
				strings[0] = "访问出错!";
			}
		} catch (JSONException e) {
			e.printStackTrace();
			strings[0] = "访问出错!";
		}
		return strings;
	}

	/* 列表返回数据处理 */
	public void urlData(String[] strings) {
		try {
			// The error text is not made of digits, so a failed call falls through to handler
			// message 1 and the null array is never parsed.
			if (TextUtils.isDigitsOnly(strings[0])) {
				if (Integer.parseInt(strings[0]) > 0) {
					getTotalSize(strings[0]);
					JSONArray jsonArray = new JSONArray(strings[1]);
					jsonList(jsonArray);
				} else {
					// A total of 0 counts as "no data". The handler belongs to the thread that
					// built the activity, so the toast and the view changes run on the UI thread.
					updateHandler.obtainMessage(1).sendToTarget();
				}
			} else {
				updateHandler.obtainMessage(1).sendToTarget();
			}
		} catch (JSONException e) {
			Log.e("DocManager", "列表出错了：" + e.getMessage());
			updateHandler.obtainMessage(1).sendToTarget();
		}
	}

	/* Json 列表解析 */
	private void jsonList(JSONArray jsonArray) throws JSONException {
		// Each element must have id, title, from, sendto, sendtime and status. A missing key
		// throws a JSONException, which urlData logs and turns into handler message 1.
		for (int i = 0; i < jsonArray.length(); i++) {
			DocBean docBean = new DocBean();
			docBean.setId(jsonArray.getJSONObject(i).getString("id"));
			docBean.setTitle(jsonArray.getJSONObject(i).getString("title"));
			docBean.setSender(jsonArray.getJSONObject(i).getString("from"));
			docBean.setReceiver(jsonArray.getJSONObject(i).getString("sendto"));
			docBean.setSendtime(jsonArray.getJSONObject(i).getString("sendtime"));
			docBean.setState(jsonArray.getJSONObject(i).getString("status"));

			// Rows are appended to the list of whichever tab is current when the reply is parsed,
			// so a load-more page adds to the rows already shown.
			switch (typeDetail) {
			case 1:
				list1.add(docBean);
				break;
			case 2:
				list2.add(docBean);
				break;
			case 3:
				list3.add(docBean);
				break;
			}
		}

		// The header and footer changes and the adapter refresh are posted to the UI thread, and
		// the progress dialog is closed there once the rows are displayed.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideHeader(typeDetail);
				hideFooter(typeDetail);

				switch (typeDetail) {
				case 1:
					adapter1.notifyDataSetChanged();
					break;
				case 2:
					adapter2.notifyDataSetChanged();
					break;
				case 3:
					adapter3.notifyDataSetChanged();
					break;
				}
				loadingFinish();
			}
		});
	}

	/* Json 总个数解析 */
	public void getTotalSize(String totalCount) {
		// Stores the total only for the current tab. The caller has already checked that the
		// string is all digits and above 0.
		switch (typeDetail) {
		case 1:
			allTotalcount = Integer.parseInt(totalCount);
			break;
		case 2:
			waitTotalcount = Integer.parseInt(totalCount);
			break;
		case 3:
			doneTotalcount = Integer.parseInt(totalCount);
			break;
		}
	}

	/* 进行下拉列表数据刷新 */
	@Override
	public void onDownPullRefresh() {
		// Pull-down always reloads page 1 of the current tab through its full reload method.
		switch (typeDetail) {
		case 1:
			allListUpdate();
			break;
		case 2:
			waitListUpdate();
			break;
		case 3:
			donwListUpdate();
			break;
		}
	}

	/* 进行更多列表数据刷新 */
	@Override
	public void onLoadingMore() {
		switch (typeDetail) {
		case 1:
			// Loads more only when rows exist and not all have arrived. For example, with
			// allTotalcount 25 and 20 rows the page becomes 2 and is requested; with 25 rows the
			// footer is just hidden.
			if (list1.size() != 0 && list1.size() != allTotalcount) {
				allCurrentPage++;
				loading();
				// The third argument is the status filter for the tab: "all" here, "wait,unread"
				// for pending and "done,readed" for done.
				HttpRequestURL.getInstance().getGet_docType_list(CommonUtil.getInstance().getOaValueByKey(main_header_name.getText().toString()), allCurrentPage + "", "all", 0, "");
			} else {
				hideFooter(typeDetail);// 隐藏无数据
			}
			break;
		case 2:
			if (list2.size() != 0 && list2.size() != waitTotalcount) {
				waitCurrentPage++;
				loading();
				HttpRequestURL.getInstance().getGet_docType_list(CommonUtil.getInstance().getOaValueByKey(main_header_name.getText().toString()), waitCurrentPage + "", "wait,unread", 0, "");
			} else {
				hideFooter(typeDetail);// 隐藏无数据
			}
			break;
		case 3:
			if (list3.size() != 0 && list3.size() != doneTotalcount) {
				doneCurrentPage++;
				loading();
				HttpRequestURL.getInstance().getGet_docType_list(CommonUtil.getInstance().getOaValueByKey(main_header_name.getText().toString()), doneCurrentPage + "", "done,readed", 0, "");
			} else {
				hideFooter(typeDetail);// 隐藏无数据
			}
			break;
		}
	}

	/* 进行详情判断 */
	private void gotoDetail(String docId, String state) {
		Intent intent = null;
		// The state must be a numeric string, because Integer.parseInt throws otherwise. Only 11,
		// 12, 13, 14 and 18 open a screen; any other value returns without one.
		switch (Integer.parseInt(state)) {
		case 11: // 收发文 通知消息
			// Categories 4 and 5 open states 11 and 12 in the document editor. Only state 11 sets
			// add to -1 there, while notices use InformationAddActivity with state 11 or the
			// confirm screen for 12.
			if (functionPos == 4 || functionPos == 5) {// 公文独有功能
				intent = new Intent(docManagerActivity, ReleaseDocActivity.class);
				intent.putExtra("add", -1);
			} else {
				intent = new Intent(docManagerActivity, InformationAddActivity.class);
				intent.putExtra("state", 11);
			}
			break;
		case 12: // 收发文 通知消息
			if (functionPos == 4 || functionPos == 5) {// 公文独有功能
				intent = new Intent(docManagerActivity, ReleaseDocActivity.class);
			} else {
				intent = new Intent(docManagerActivity, ComfirmActivity.class);
			}
			break;
		case 13: // 会签
			intent = new Intent(docManagerActivity, ApproveDetailActivity.class);
			break;
		case 14: // 审批事项
			intent = new Intent(docManagerActivity, PermissionActivity.class);
			break;
		case 18: // 电子签章
			intent = new Intent(docManagerActivity, ApproveSignActivity.class);
			break;
		default:
			return;
		}
		// Every destination receives the category, the document id and the current tab.
		intent.putExtra("functionPos", functionPos);
		intent.putExtra("docId", docId);
		intent.putExtra("typeDetail", typeDetail);
		startActivity(intent);
	}

	/* 滑动标识宽度设置，偏移设置 */
	public void initCursorPos() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int displayWidth = dm.widthPixels; // 屏幕分辨率宽度
		// The line is one third of the screen wide and 4 pixels high, so each tab gets an equal
		// share of the width.
		FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(displayWidth / 3, 4);
		line.setLayoutParams(linearParams);// 横线宽度为屏幕三分之一
		// This runs in onCreate before the layout pass, where View.getWidth returns 0. With a
		// 1080-pixel screen offset is then (360 - 0) / 2 = 180.
		bmpw = line.getWidth();// 获取图片宽度
		offset = (displayWidth / 3 - bmpw) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);// 平移
		line.setImageMatrix(matrix);// 设置动画初始位置
	}

	/* 文字颜色切换 */
	private void textChangeColor(int position) {
		txt_all.setTextColor(getResources().getColor(R.color.font_color_black));
		txt_notDeal.setTextColor(getResources().getColor(R.color.font_color_black));
		txt_Deal.setTextColor(getResources().getColor(R.color.font_color_black));

		if (position == 0) {
			txt_all.setTextColor(getResources().getColor(R.color.work));
		} else if (position == 1) {
			txt_notDeal.setTextColor(getResources().getColor(R.color.work));
		} else if (position == 2) {
			txt_Deal.setTextColor(getResources().getColor(R.color.work));
		}
	}

	/* 横线滑动处理 */
	private void lineMove(int position) {
		// one is the distance between the starts of two neighboring tabs. With the numbers above
		// one = 180 * 2 + 0 = 360 and two = 720, one full tab and two full tabs of the 1080 width.
		int one = offset * 2 + bmpw;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量
		Animation animation = null;
		switch (position) {
		case 0:
			if (currIndex == 1) {
				animation = new TranslateAnimation(one, 0, 0, 0);
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(two, 0, 0, 0);
			}
			break;
		case 1:
			if (currIndex == 0) {
				// Slides starting from tab 0 begin at offset, the shift the matrix applied in
				// initCursorPos; slides back to tab 0 end at 0.
				animation = new TranslateAnimation(offset, one, 0, 0);
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(two, one, 0, 0);
			}
			break;
		case 2:
			if (currIndex == 0) {
				animation = new TranslateAnimation(offset, two, 0, 0);
			} else if (currIndex == 1) {
				animation = new TranslateAnimation(one, two, 0, 0);
			}
			break;
		default:
			break;
		}
		// currIndex is updated before the animation starts, so the next call slides from this tab.
		currIndex = position;
		// Without fill-after the line would jump back to its start once the 300 ms slide ends.
		animation.setFillAfter(true);// true:图片停在动画结束位置
		animation.setDuration(300);// 平移动画时间
		line.startAnimation(animation);// 开始动画
	}

	/* 加载 ProgressDialog*/
	private void loading() {
		// The dialog is kept in LoadProgressDialog's static customProgressDialog field, which
		// loadingFinish checks and dismisses.
		LoadProgressDialog.createDialog(docManagerActivity);
	}

	/* 停止 ProgressDialog*/
	private void loadingFinish() {
		if (LoadProgressDialog.customProgressDialog != null) {
			LoadProgressDialog.customProgressDialog.dismiss();
		}
	}

	/* 从详情页面返回是否更新列表 */
	public void updateList(boolean isUpdate) {
		// Only true has an effect: it marks all three tabs stale, and a false argument never
		// clears flags that are already set.
		if (isUpdate) {
			this.isUpdate = isUpdate;
			allFlag = 1;
			waitFlag = 1;
			doneFlag = 1;
		}
	}

	/* 从详情页面返回 进行列表更新 */
	public void updateList2() {
		// Only the visible tab reloads now; the other flagged tabs reload when onPageSelected
		// shows them.
		switch (typeDetail) {
		case 1:
			if (allFlag == 1) {
				allListUpdate();
			}
			break;
		case 2:
			if (waitFlag == 1) {
				waitListUpdate();
			}
			break;
		case 3:
			if (doneFlag == 1) {
				donwListUpdate();
			}
			break;
		}
	}

	/* 刷新全部列表 */
	private void allListUpdate() {
		// The old rows are cleared and the adapter told before the request, so a reload never
		// mixes old and new pages. Clearing the flag and resetting the page mark the tab as fresh.
		list1.clear();
		adapter1.notifyDataSetChanged();
		loading();
		HttpRequestURL.getInstance().getGet_docType_list(CommonUtil.getInstance().getOaValueByKey(main_header_name.getText().toString()), "1", "all", 0, "");
		allFlag = 0;
		allCurrentPage = 1;
	}

	/* 刷新未处理列表 */
	private void waitListUpdate() {
		list2.clear();
		adapter2.notifyDataSetChanged();
		loading();
		HttpRequestURL.getInstance().getGet_docType_list(CommonUtil.getInstance().getOaValueByKey(main_header_name.getText().toString()), "1", "wait,unread", 0, "");
		waitFlag = 0;
		waitCurrentPage = 1;
	}

	/* 刷新已处理列表 */
	private void donwListUpdate() {
		list3.clear();
		adapter3.notifyDataSetChanged();
		loading();
		HttpRequestURL.getInstance().getGet_docType_list(CommonUtil.getInstance().getOaValueByKey(main_header_name.getText().toString()), "1", "done,readed", 0, "");
		doneFlag = 0;
		doneCurrentPage = 1;
	}

	/* 隐藏头部*/
	private void hideHeader(int typeDetail) {
		// typeDetail 1 to 3 maps to list index 0 to 2; the hide call is skipped when the list has
		// no header view.
		if (listviews.get(typeDetail - 1).getHeaderViewsCount() != 0) {
			listviews.get(typeDetail - 1).hideHeaderView();
		}
	}

	/* 隐藏脚部 */
	private void hideFooter(int typeDetail) {
		if (listviews.get(typeDetail - 1).getFooterViewsCount() != 0) {
			listviews.get(typeDetail - 1).hideFooterView();
		}
	}

	/* 判断Authority */
	private boolean checkAuthority(String indexOf) {
		// Access is granted when any organization's authority string contains the code as a
		// substring; with no organizations the result is false.
		List<UserOrgInfo> myOrganizations = CommonUtil.getInstance().orgMyInfo.getOrganizations();
		for (UserOrgInfo organizations : myOrganizations) {
			String authoritys = organizations.getAuthoritys();
			if (authoritys.indexOf(indexOf) != -1) {
				return true;
			}
		}
		return false;
	}

	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 covers both an empty result and a failed request. It closes the refresh
			// header, the footer and the dialog for the current tab, then shows the "no data"
			// toast.
			switch (msg.what) {
			case 1:
				hideFooter(typeDetail);// 隐藏无数据 typeDetail:是第几个viewpager
				hideHeader(typeDetail);// 隐藏无数据 typeDetail:是第几个viewpager
				loadingFinish();
				Toast.makeText(docManagerActivity, "当前无数据", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
