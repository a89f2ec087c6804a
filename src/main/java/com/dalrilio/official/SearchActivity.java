/*
 * Search screen that looks up either office documents or assigned tasks by the text in the search
 * box and shows the results in a paged, pull-to-refresh list. The "type" and "typeDetail" intent
 * extras read in initData decide the branch: functionPos 2 uses the task requests in updataData,
 * while any other value uses a document-list request in listUpdate or downMore. Results come back
 * through urlData or taskUrlData as a two-element array shaped like jsonAnalysisList's output.
 * Those methods append DocBeans to the shared list and refresh the adapter on the UI thread, or
 * post message 1 to updateHandler when there is no data. currentPage, totalCount and srh carry
 * paging state between updateData, onLoadingMore and those result methods.
 */
package com.dalrilio.official;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.adapter.DocManagerAdapter;
import com.renlelin.animation.DocRefreshListView;
import com.renlelin.animation.OnRefreshListener;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.R;
import com.dalrilio.official.bean.DocBean;
import com.dalrilio.official.http.HttpRequestURL;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends FragmentActivity implements OnClickListener, android.widget.AdapterView.OnItemClickListener, OnRefreshListener{
	
	
	/**
	 * Set in onCreate and used as the Context for the adapter, the progress dialog and the toast.
	 */
	public static SearchActivity searchActivity;
	private DocRefreshListView listview;
	private int currentPage = 1;// 加载更多使用
	/**
	 * Any value other than 2 is treated as a document category; updateData and onLoadingMore map
	 * 1, 3 and 4 to their own names and fall back to the last one for the rest.
	 */
	private int functionPos;// 工作类型
	private String srh;
	private EditText et_search;
	private Button btn_search;
	private DocManagerAdapter adapter;
	private ArrayList<DocBean> list = new ArrayList<DocBean>();
	/**
	 * Set only to true by updateList and cleared only after a successful list refresh, so onStart
	 * reloads once on return to this screen.
	 */
	private boolean isUpdate;
	/**
	 * Total count reported by the server for the current query; onLoadingMore stops paging when
	 * the list reaches it.
	 */
	private int totalCount;
	/**
	 * Document searches map 1 to all, 2 to wait and anything else to done; task searches use 5 to
	 * 8 to pick the request and the JSON fields read.
	 */
	private int typeDetail;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without login data the activity returns before setContentView and initView, so none of
        // the view fields are assigned.
        if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
			return;
		} else {
			this.searchActivity = this;
			OverallSituation.contextList.add(searchActivity);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.search);
			CommonUtil.getInstance().setColor(searchActivity,
					searchActivity.getResources()
							.getColor(R.color.work));
			initView();
			initData();
		}
    }
   
    @Override
    protected void onStart() {
    	super.onStart();
    	// Reload the results when another screen asked for it through updateList(true) while this
    	// one was hidden.
    	if (isUpdate) {
			updateData();
		}
    }
    
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_header_back:
			finish();
			break;
		case R.id.btn_search:
			srh = et_search.getText().toString();
			
			updateData();
			break;
		default:
			break;
		}
	}
    
    
  
    public void initView(){
    	TextView center;
		ImageView left;
		left = (ImageView) this.findViewById(R.id.main_header_back);
		left.setVisibility(View.VISIBLE);
		center = (TextView) this.findViewById(R.id.main_header_name);
		center.setText("查找");
		left.setOnClickListener(this);
		
		et_search = (EditText)findViewById(R.id.et_search);
    	btn_search = (Button)findViewById(R.id.btn_search);
    	listview = (DocRefreshListView)findViewById(R.id.listview);
    	listview.setOnRefreshListener(this);
    	listview.setOnItemClickListener(this);
    	btn_search.setOnClickListener(this);
    }
    private void initData() {
    	Intent intent = getIntent();
    	// The extras bundle must carry both ints; getExtras() is dereferenced directly.
    	functionPos = intent.getExtras().getInt("type");
    	typeDetail = intent.getExtras().getInt("typeDetail");
    	adapter = new DocManagerAdapter(list,searchActivity,functionPos,typeDetail);
    	listview.setAdapter(adapter);
    }
    
    private void updateData() {
    	// Task searches pass 0 so updataData clears the list and starts again from page 1.
    	if (functionPos != 2) {
			String doctype = functionPos == 1 ? "通知消息"
					: functionPos == 3 ? "审批事项"
							: functionPos == 4 ? "上行公文" : "下行公文";
			// Local shadows the int field of the same name; the field value is mapped to a server
			// keyword here.
			String typeDetail = this.typeDetail == 1 ? "all" : this.typeDetail == 2 ? "wait"
					: "done";
			listUpdate(doctype, typeDetail);
		} else {
			updataData(et_search.getText().toString(),0);
		}
    }
    
    /**
     * The typeDetail parameter is a mode flag, not the field: 0 starts a new search, any other
     * value appends the next currentPage. The request is chosen by the field, 5 to 8.
     */
    private void updataData(String srhkey,int typeDetail) {
		if (typeDetail == 0) {
			list.clear();
			currentPage = 1;
		}
		loading();
		switch (this.typeDetail) {
		case 5:
			HttpRequestURL.getInstance().get_mysend_tasklist(currentPage, srhkey, 2);
			break;
		case 6:
			HttpRequestURL.getInstance().get_mysend_reportlist(currentPage, srhkey, 2);
			break;
		case 7:
			HttpRequestURL.getInstance().get_myreceive_tasklist(currentPage, srhkey, 2);
			break;
		case 8:
			HttpRequestURL.getInstance().get_myreceive_reportlist(currentPage, srhkey, 2);
			break;

		default:
			break;
		}
	}

    // tasktype任务类型，1:固定工作 2:随机任务 3:跨级任务；subtype任务子类型, 对于固定任务，1:每日工作 2:每周工作 3:每月工作 4:季度工作
	// 5:年度工作；对于随机任务，1:单项任务 2:长期任务；对于跨级任务，1:单项任务 2:长期任务
	public void taskUrlData(String[] data) {
		Log.e("Marlo", "任务string data[0]："+data[0]+" data[1]:"+data[1]);
		try {
			// A failed response puts a non-digit message in data[0], which lands in the no-data
			// branch below.
			if (TextUtils.isDigitsOnly(data[0])) {
				if (Integer.parseInt(data[0]) > 0) {
					totalCount = Integer.parseInt(data[0]);
					JSONArray array = new JSONArray(data[1]);
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						DocBean doc = new DocBean();
						doc.setId(jsonObject
								.getString("taskid"));
						// For example tasktype "1" with subtype "3" gives the fixed-work monthly
						// label; unknown pairs give an empty string.
						doc.setContent(tasktypeString(
								Integer.parseInt(jsonObject
										.getString("tasktype")),
								Integer.parseInt(jsonObject
										.getString("subtype"))));
						switch (typeDetail) {
						case 5:
							doc.setTitle(jsonObject.getString("title"));
							doc.setSendtime(dateString(jsonObject
									.getString("begintime"), jsonObject
									.getString("finishtime")));
							doc.setStatus(-1);
							break;
						case 6:
						case 8:
							doc.setTitle(jsonObject.getString("tasktitle"));
							doc.setReportId(jsonObject
									.getString("reportid"));
							doc.setSendtime(jsonObject
									.getString("reporttime"));
							doc.setStatus(Integer.parseInt(jsonObject
									.getString("status")));
							break;
						case 7:
							doc.setTitle(jsonObject.getString("title"));
							doc.setSendtime(dateString(jsonObject
									.getString("begintime"), jsonObject
									.getString("finishtime")));
							JSONArray jsonArray2 = jsonObject
									.getJSONArray("sendto_users");
							// jsonObject is reused for each recipient; the status kept is the one
							// whose userid matches the current user, and it is left unset by this
							// loop when none matches.
							for (int j = 0; j < jsonArray2.length(); j++) {
								jsonObject = jsonArray2.getJSONObject(j);
								if (jsonObject.getString("userid").equals(
										HttpRequestURL.getInstance().userid)) {
									doc.setStatus(Integer
											.parseInt(jsonObject
													.getString("status")));
								}
							}
							break;
						default:
							break;
						}
						list.add(doc);
					}
					// Parsing runs on the caller's thread, so the view updates are posted to the
					// UI thread.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							hideHeader();
							hideFooter();
							adapter.notifyDataSetChanged();
							loadingFinish();
							isUpdate = false;
						}
					});
				} else {
					updateHandler.obtainMessage(1).sendToTarget();
				}
			} else {
				updateHandler.obtainMessage(1).sendToTarget();
			}
		} catch (JSONException e1) {
			Log.e("Marlo", "列表出错了：" + e1.getMessage());
			updateHandler.obtainMessage(1).sendToTarget();
		}
	}

    public void urlData(String[] data) {
		try {
			if (TextUtils.isDigitsOnly(data[0])) {
				if (Integer.parseInt(data[0]) > 0) {
					totalCount = Integer.parseInt(data[0]);
					// data[1] is the JSON array text that jsonAnalysisList copied from the "data"
					// field.
					JSONArray array = new JSONArray(data[1]);
					jsonList(array);
				} else {
					updateHandler.obtainMessage(1).sendToTarget();
				}
			} else {
				updateHandler.obtainMessage(1).sendToTarget();
			}
		} catch (JSONException e) {
			Log.e("Marlo", "列表出错了：" + e.getMessage());
			updateHandler.obtainMessage(1).sendToTarget();
		}
	}
    
    /**
     * Appends to the existing list rather than replacing it, so paging relies on callers clearing
     * the list before a fresh search.
     */
    private void jsonList(JSONArray array) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			DocBean doc = new DocBean();
			doc.setId(array.getJSONObject(i).getString("id"));
			doc.setTitle(array.getJSONObject(i).getString("title"));
			doc.setSender(array.getJSONObject(i).getString("from"));
			doc.setReceiver(array.getJSONObject(i).getString("sendto"));

			doc.setSendtime(array.getJSONObject(i).getString("sendtime"));

			doc.setState(array.getJSONObject(i).getString("status"));
			list.add(doc);
		}
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				hideHeader();
				hideFooter();
				adapter.notifyDataSetChanged();
				loadingFinish();
				isUpdate = false;
			}
		});
	}
    
    /**
     * On success returns [totalcount, data array as text]; on a false result or a parse error only
     * index 0 is set to an error message and index 1 stays null.
     */
    public String[] jsonAnalysisList(String json) {
		String[] list = new String[2];
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.getBoolean("result")) {
				list[0] = jsonObject.getString("totalcount");
				list[1] = jsonObject.getJSONArray("data").toString();
			} else {
				list[0] = "访问出错!";
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list[0] = "访问出错!";
		}
		return list;
	}
    
    /**
	 * 更新列表封装方法
	 */
	private void listUpdate(String docType, String typeDetail) {
		// Clears the list before the request so the reply fills an empty list; currentPage is
		// reset after the request since page "1" is passed literally.
		list.clear();
		loading();
		HttpRequestURL.getInstance().getGet_docType_list(
				CommonUtil.getInstance().getOaValueByKey(docType), "1",
				typeDetail, 1,et_search.getText().toString());
		currentPage = 1;
	}

    
    /**
	 * 从item进入各种公文详情界面的方法封装 type=1 通知消息列表 type=2 任务分配(未用到) type=3 审批事项列表
	 * type=4 上行文列表 type=5 下行文列表
	 * 
	 * @param docId
	 * @param state
	 */
	private void gotoDetail(String docId,String state) {
		Intent intent = null;
		// State codes 11, 12, 13, 14 and 18 each open a detail screen; code 12 splits on
		// functionPos between the release screen for categories 4 and 5 and the confirm screen for
		// the rest.
		switch (Integer.parseInt(state)) {
		case 11:
			intent = new Intent(searchActivity, InformationAddActivity.class);
			break;
		case 12:
			if (functionPos == 4 || functionPos == 5) {
				intent = new Intent(searchActivity, ReleaseDocActivity.class);
			} else {
				intent = new Intent(searchActivity, ComfirmActivity.class);
			}
			break;
		case 13:
			intent = new Intent(searchActivity, ApproveDetailActivity.class);
			break;
		case 14:
			intent = new Intent(searchActivity, PermissionActivity.class);
			break;
		case 18:
			intent = new Intent(searchActivity, ApproveSignActivity.class);
			break;
		default:
			break;
		}
		// 未知状态没有对应的详情界面
		if (intent == null) {
			return;
		}
		intent.putExtra("functionPos", functionPos);
		intent.putExtra("docId", docId);
		intent.putExtra("typeDetail", typeDetail);
		this.startActivity(intent);
	}
	/**
	 * 加载更多
	 * 通知消息 公文处理 
	 * @param docType
	 * @param currentPage
	 * @param typeDetail
	 */
    private void downMore(String docType, String currentPage,
			String typeDetail) {
		// Same request as listUpdate but with the caller's page number and without clearing the
		// list, so the reply is appended.
		loading();
		HttpRequestURL.getInstance().getGet_docType_list(
				CommonUtil.getInstance().getOaValueByKey(docType), currentPage,
				typeDetail, 1,et_search.getText().toString());
	}
    
	@Override
	public void onDownPullRefresh() {
		
		// Storing the box text lets onLoadingMore detect later edits to the query.
		srh = et_search.getText().toString();
		updateData();
	}

	@Override
	public void onLoadingMore() {
		// Example: with totalCount 25 and 10 items loaded, page 2 is requested; an empty or
		// complete list just hides the footer.
		if (list.size() != 0 && list.size() != totalCount) {
			currentPage++;
			if (functionPos != 2) {
				// srh is first assigned by the search button or pull-to-refresh, so reaching
				// load-more before either of those leaves it null and this call throws. When the
				// box text has changed since the last search, the old pages no longer match the
				// query, so the list restarts from page 1 instead of appending.
				if (!srh.equals(et_search.getText().toString())) {
					srh = et_search.getText().toString();
					list.clear();
					this.currentPage = 1;
				}
				String docType = functionPos == 1 ? "通知消息"
						: functionPos == 3 ? "审批事项"
								: functionPos == 4 ? "上行公文" : "下行公文";
				String typeDetail = this.typeDetail == 1 ? "all" : this.typeDetail == 2 ? "wait"
						: "done";
				downMore(docType, currentPage + "", typeDetail);
			} else {
				if (!srh.equals(et_search.getText().toString())) {
					srh = et_search.getText().toString();
					list.clear();
					this.currentPage = 1;
				}
				// Passing 1 keeps the list, which was cleared just above if the query changed.
				updataData(et_search.getText().toString(),1);
			}

		} else {
			hideFooter();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		DocBean bean = (DocBean) parent.getAdapter().getItem(position);
		if (functionPos != 2) {
			String docId = bean.getId();
			String state = bean.getState();
			gotoDetail(docId, state);
		} else {
			// Task items are handed to the task details screen, with typeDetail 5, 6, 7 and
			// anything else mapped to 1, 2, 3 and 4.
			TaskDetailsActivity.taskDetailsActivity.itemClick(bean.getReportId(),bean.getId(),bean.getContent(),bean.getStatus(),this.typeDetail==5?1:this.typeDetail==6?2:this.typeDetail==7?3:4);
		}
	}
	
	public void updateList(boolean isUpdate) {
		if (isUpdate) {
			this.isUpdate = isUpdate;
		}
	}
	private void loading() {
		LoadProgressDialog.createDialog(searchActivity);

	}
	private void loadingFinish() {
		if (LoadProgressDialog.customProgressDialog != null)
			LoadProgressDialog.customProgressDialog.dismiss();
	}
	private void hideHeader() {
		if (listview.getHeaderViewsCount() != 0) {
			listview.hideHeaderView();
		}
	}

	private void hideFooter() {
		if (listview.getFooterViewsCount() != 0) {
			listview.hideFooterView();
		}
	}
	/**
	 * Built on the thread that creates the activity, so messages posted from result methods run on
	 * the main thread. Message 1 ends a load that produced no data, leaving isUpdate as it was.
	 */
	private Handler updateHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				hideFooter();
				hideHeader();
				adapter.notifyDataSetChanged();
				loadingFinish();
				Toast.makeText(searchActivity, "当前无数据", 0).show();
				break;
			}
		}
	};
	/**
	 * 工作分配功能   开始时间到结束时间
	 */
	private String dateString(String start, String stop) {
		// Keeps the text before the first space of each value, joined by 至; a value with no space
		// is kept whole.
		return start.split(" ")[0] + "至" + stop.split(" ")[0];
	}

	/**
	 * 工作分配功能  tasktype任务类型，1:固定工作 2:随机任务 3:跨级任务；subtype任务子类型，
	 * 对于固定任务，1:每日工作 2:每周工作 3:每月工作 4:季度工作 5:年度工作；
	 * 对于随机任务，1:单项任务 2:长期任务；对于跨级任务，1:单项任务 2:长期任务；
	 */
	private String tasktypeString(int tasktype, int subtype) {
		String type = "";
		switch (tasktype) {
		case 1:
			switch (subtype) {
			case 1:
				type = "固定工作-每日工作";
				break;
			case 2:
				type = "固定工作-每周工作";
				break;
			case 3:
				type = "固定工作-每月工作";
				break;
			case 4:
				type = "固定工作-季度工作";
				break;
			case 5:
				type = "固定工作-年度工作";
				break;
			default:
				break;
			}
			break;
		case 2:
			switch (subtype) {
			case 1:
				type = "随机任务-单项任务";
				break;
			case 2:
				type = "随机任务-长期任务";
				break;
			default:
				break;
			}
			break;
		case 3:
			switch (subtype) {
			case 1:
				type = "跨级任务-单项任务";
				break;
			case 2:
				type = "跨级任务-长期任务";
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		return type;
	}
}
