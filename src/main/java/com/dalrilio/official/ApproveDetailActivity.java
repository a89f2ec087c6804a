/*
 * Shows the review screen for one office document and sends the reviewer's decision. onCreate
 * checks for login data, builds the views and the attachment fragment, then judgeFunction reads
 * the intent extras, sets docType, adjusts the buttons for the entry point and requests the
 * document detail. The response arrives through urlData, which parses it into doc and processList
 * and then fills both lists on the UI thread. An approval button records approveWay and opens the
 * personnel picker. Its result goes to postSend, and exitActivity refreshes the other lists and
 * closes this screen.
 */
package com.dalrilio.official;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.adapter.ApproveAdapter;
import com.renlelin.adapter.ApproveBean;
import com.renlelin.animation.MyListView;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.R;
import com.dalrilio.official.bean.DocBean;
import com.dalrilio.official.bean.OaDocProcessInfo;
import com.dalrilio.official.bean.UserAcceptAndReplyInfo;
import com.dalrilio.official.fragment.AttachFragment;
import com.dalrilio.official.http.HttpRequestURL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 审阅详情
 */
public class ApproveDetailActivity extends FragmentActivity implements
		View.OnClickListener {

	private ImageView iv_sign, iv_approve, iv_normal_approve;
	private TextView txt_sign, txt_approve, txt_content, txt_title,
			txt_normal_approve;
	private LinearLayout ly_content;
	private EditText et_advice;

	// 判断三种方式，1：普通审阅方式，2：逐级审阅方式，3会签方式
	private int approveWay;

	FragmentManager manager;
	/**
	 * Public and static, so other classes can reach the current instance; it is also passed as the
	 * context for the adapters and intents.
	 */
	public static ApproveDetailActivity approveDetailActivity;
	private TextView main_header_name;

	private int functionPos; // 入口标识，1:通知消息，3:审批事项，4:上行公文，5:下行公文

	private MyListView lv_baseInfo, lv_comfirm;
	private ApproveAdapter infoAdapter, confirmAdapter;
	/**
	 * Both lists back the adapters and are cleared and refilled in place, so notifyDataSetChanged
	 * is enough to redraw them.
	 */
	private List<ApproveBean> infoList1 = new ArrayList<ApproveBean>();
	private List<ApproveBean> comfirmList = new ArrayList<ApproveBean>();

	/**
	 * Filled from the "process" array; updateData reads index 0 as drafter, 1 as proofreader and 2
	 * as reviewer.
	 */
	private List<OaDocProcessInfo> processList = new ArrayList<OaDocProcessInfo>();

	private List<UserAcceptAndReplyInfo> acceptUsers; // 抄送，回送，知会人员
	private AttachFragment attachFragment;

	private int typeDetail;// 审核详情的业务。1:表示审核，2：表示修改，3：已完成

	DocBean doc;
	private boolean isEditable = true;
	private String docId; // 单据id
	/**
	 * Set to 11–14 by judgeFunction; it picks the extra fields jsonList reads and is sent to the
	 * picker and in postSend.
	 */
	private int docType; // 单据类型

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without login data only programClear runs; no views are built and no request is made.
		if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			approveDetailActivity = this;
			OverallSituation.context = approveDetailActivity;
			OverallSituation.contextList.add(approveDetailActivity);

			// requestWindowFeature must be called before setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			this.setContentView(R.layout.approve_detail);
			CommonUtil.getInstance().setColor(approveDetailActivity,
					getResources().getColor(R.color.work));
			// Views must exist before initData, because judgeFunction changes their visibility and
			// text.
			initView();

			attachFragment = new AttachFragment(approveDetailActivity);
			manager = getSupportFragmentManager();
			manager.beginTransaction()
					.add(R.id.ly_attach_fragment, attachFragment).commit();

			initData();
		}
	}

	public void initView() {

		ImageView main_header_back = (ImageView) this
				.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_name = (TextView) this.findViewById(R.id.main_header_name);
		main_header_name.setText("审阅");

		txt_sign = (TextView) this.findViewById(R.id.txt_sign);
		iv_sign = (ImageView) this.findViewById(R.id.iv_sign);
		iv_approve = (ImageView) this.findViewById(R.id.iv_approve);
		txt_approve = (TextView) this.findViewById(R.id.txt_approve);
		txt_content = (TextView) this.findViewById(R.id.txt_content);
		txt_title = (TextView) this.findViewById(R.id.txt_title);
		iv_normal_approve = (ImageView) this.findViewById(R.id.iv_normal_approve);
		txt_normal_approve = (TextView) this.findViewById(R.id.txt_normal_approve);
		et_advice = (EditText) this.findViewById(R.id.et_advice);

		main_header_back.setOnClickListener(this);
		txt_sign.setOnClickListener(this);
		iv_sign.setOnClickListener(this);
		iv_approve.setOnClickListener(this);
		txt_approve.setOnClickListener(this);
		txt_normal_approve.setOnClickListener(this);
		iv_normal_approve.setOnClickListener(this);

		ly_content = (LinearLayout) this.findViewById(R.id.ly_content);
		// Kept invisible until updateData has the parsed document to show.
		ly_content.setVisibility(View.INVISIBLE);

		lv_baseInfo = (MyListView) this.findViewById(R.id.lv_baseInfo);
		// Both adapters use the same bean type but get different mode arguments, 1 here and 3 for
		// the confirm list.
		infoAdapter = new ApproveAdapter(infoList1, approveDetailActivity, 1);
		lv_baseInfo.setAdapter(infoAdapter);

		lv_comfirm = (MyListView) this.findViewById(R.id.lv_comfirm);
		confirmAdapter = new ApproveAdapter(comfirmList,
				approveDetailActivity, 3);
		lv_comfirm.setAdapter(confirmAdapter);

	}

	public void initData() {

		judgeFunction(); // 判断从那个功能点进去

	}

	/**
	 * 判断从哪个入口点进去
	 */
	private void judgeFunction() {
		Intent intent = this.getIntent();
		if (intent != null) {
			// typeDetail is stored here and later picks the editability branch in updateData.
			functionPos = intent.getExtras().getInt("functionPos");
			docId = intent.getExtras().getString("docId");
			typeDetail = intent.getExtras().getInt("typeDetail");
			// Entry points 1, 4 and 5 hide the countersign and normal-review buttons, leaving one
			// approve button; entry 3 keeps all three. Any other value leaves docType at 0 and
			// sends no request.
			if (functionPos == 1) { // 通知消息
				txt_sign.setVisibility(View.INVISIBLE);
				iv_sign.setVisibility(View.INVISIBLE);
				txt_normal_approve.setVisibility(View.GONE);
				iv_normal_approve.setVisibility(View.GONE);
				txt_approve.setText("发出批准");
				docType = 11;

				// Each branch requests the detail by the OA value looked up under the entry's
				// name, with the same third argument 13.
				HttpRequestURL.getInstance()
						.getGet_docDetail(
								CommonUtil.getInstance().getOaValueByKey(
										"通知消息"), docId, 13);

			} else if (functionPos == 3) { // 审批事项
				txt_sign.setText("会签");
				iv_sign.setImageResource(R.drawable.icon_sign);
				txt_approve.setText("逐级审批");
				docType = 12;

				HttpRequestURL.getInstance()
						.getGet_docDetail(
								CommonUtil.getInstance().getOaValueByKey(
										"审批事项"), docId, 13);

			} else if (functionPos == 4) { // 上行公文
				txt_sign.setVisibility(View.INVISIBLE);
				iv_sign.setVisibility(View.INVISIBLE);
				txt_normal_approve.setVisibility(View.GONE);
				iv_normal_approve.setVisibility(View.GONE);
				txt_approve.setText("发出批准");
				docType = 13;

				HttpRequestURL.getInstance()
						.getGet_docDetail(
								CommonUtil.getInstance().getOaValueByKey(
										"上行公文"), docId, 13);
			} else if (functionPos == 5) { // 下行公文
				txt_sign.setVisibility(View.INVISIBLE);
				iv_sign.setVisibility(View.INVISIBLE);
				txt_normal_approve.setVisibility(View.GONE);
				iv_normal_approve.setVisibility(View.GONE);
				txt_approve.setText("发出批准");
				docType = 14;

				HttpRequestURL.getInstance()
						.getGet_docDetail(
								CommonUtil.getInstance().getOaValueByKey(
										"下行公文"), docId, 13);
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Each button pair sets approveWay before selectPerson; only countersign (way 3) asks the
		// picker for multiple selection with sign 1.
		switch (v.getId()) {
		case R.id.main_header_back:
			this.finish();
			break;
		case R.id.txt_sign:
		case R.id.iv_sign: // 会签
		{
			approveWay = 3;

			selectPerson(1);

			break;
		}
		case R.id.txt_approve:
		case R.id.iv_approve: // 逐级审批
		{
			approveWay = 2;
			selectPerson(0);

			break;
		}
		case R.id.txt_normal_approve: // 普通审阅
		case R.id.iv_normal_approve: {
			approveWay = 1;
			selectPerson(0);

			break;
		}

		default:
			break;
		}
	}

	/**
	 * 选择人员
	 * 
	 * @param sign
	 *            1：会签，0：审批
	 */
	private void selectPerson(int sign) {
		Intent intent = new Intent(approveDetailActivity,
				PermissionActivity.class);

		// The advice text must be non-empty before the picker opens; otherwise only a toast is
		// shown.
		if (TextUtils.isEmpty(et_advice.getText().toString())) {
			toast("请表达您的意见！");
		} else {

			Intent intent4 = new Intent(approveDetailActivity,
					PersonnelSelectionSingleActivity.class);
			intent4.putExtra("doctype", docType);
			intent4.putExtra("docprocess", 14);
			intent4.putExtra("sign", sign);
			// Request code 218 is matched in onActivityResult; "docprocess" is always 14.
			startActivityForResult(intent4, 218);
		}
	}

	/**
	 * 选择人员返回后，发送审阅
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored; an empty selection only shows a toast.
		if (requestCode == 218 && resultCode == RESULT_OK) {

			if (data != null && data.getExtras() != null) {
				String userid = data.getExtras().getString("data");
				if (userid.equals("")) {
					toast("请选择批准人！");
				} else {
					postSend(userid);
				}
			}
		}
	}

	/**
	 * 解析json数据
	 * 
	 * @param json
	 * @return
	 */
	public String jsonAnalysis(String json) {
		// Returns the "data" string when "result" is true, "" when it is false, and null if
		// parsing fails or a key is missing.
		String data = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.getBoolean("result")) { // 查询数据成功
				data = jsonObject.getString("data");
			} else {
				data = "";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 解析列表
	 * 
	 * @param string
	 */
	public void urlData(String string) {

		Log.e("OaDoc", "审阅" + "string:" + string);
		try {
			// An empty response is skipped, and parse errors are only logged, so the content area
			// stays invisible in both cases.
			if (!TextUtils.isEmpty(string)) {
				JSONObject jsondata = new JSONObject(string);
				jsonList(jsondata);
			}
		} catch (JSONException e1) {
			Log.e("OaDoc", "列表 " + "错误信息：" + e1.getMessage());
		}
	}

	/**
	 * 解析JSONList 为展示的对象
	 * 
	 * @param jsonData
	 *            文档详情
	 */

	private void jsonList(final JSONObject jsonData) throws JSONException {

		// getInt and getString throw on a missing key, which aborts the parse before any UI
		// update.
		doc = new DocBean();

		doc.setDoctype(jsonData.getInt("doctype"));
		doc.setInfoId(jsonData.getInt("id"));
		doc.setTitle(jsonData.getString("title"));
		doc.setOrgName(jsonData.getString("orgname"));
		doc.setDoc_orgid(jsonData.getInt("doc_orgid"));
		doc.setSendto(jsonData.getString("sendto"));
		doc.setContent(jsonData.getString("content"));
		doc.setDoctime(jsonData.getString("doctime"));

		// Upward documents (13) read papers_type, downward ones (14) read papers_src, and both
		// read papers_number.
		if (docType == 13) {
			doc.setPapers_type(jsonData.getInt("papers_type"));
			doc.setPapers_number(jsonData.getString("papers_number"));
		} else if (docType == 14) {
			doc.setPapers_src(jsonData.getString("papers_src"));
			doc.setPapers_number(jsonData.getString("papers_number"));
		}

		// The previous processList is replaced only when "process" is non-empty; otherwise the old
		// entries stay.
		String processString = jsonData.getString("process");
		if (!TextUtils.isEmpty(processString)) {
			JSONArray jsonArray = new JSONArray(processString);

			processList.clear();
			for (int i = 0; i < jsonArray.length(); i++) {
				OaDocProcessInfo process = new OaDocProcessInfo();
				process.setUserName(jsonArray.getJSONObject(i).getString(
						"username"));
				process.setUpdatetime(jsonArray.getJSONObject(i).getString(
						"updatetime"));
				process.setUserid(jsonArray.getJSONObject(i).getInt("userid"));
				processList.add(process);
			}
		}

		// View changes are posted to the UI thread; attachments are parsed before updateData
		// redraws the lists.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				attachFragment.parseAttach(jsonData);// 解析附件信息
				updateData();
			}
		});
	}

	/**
	 * 更新界面
	 */
	private void updateData() {
		ly_content.setVisibility(View.VISIBLE);
		txt_title.setText(doc.getTitle());
		// The document body is HTML and is rendered as styled text.
		txt_content.setText(Html.fromHtml(doc.getContent()));
		infoList1.clear();
		infoList1.add(setBean("发出部门:", doc.getOrgName()));

		// Entry 3 adds no extra rows, so only department and time are shown.
		switch (functionPos) {
		case 1:
			infoList1.add(setBean("发送给:", doc.getSendto()));
			break;
		case 4:
			infoList1.add(setBean("文件号:", doc.getPapers_number()));
			// A papers_type of 1 gives the drafted-document label; any other value gives the
			// own-unit label.
			infoList1.add(setBean("来源:",
					doc.getPapers_type() == 1 ? "代拟文" : "本单位公文"));
			break;
		case 5:
			infoList1.add(setBean("发送给:", doc.getSendto()));
			infoList1.add(setBean("文件号:", doc.getPapers_number()));
			infoList1.add(setBean("来源:", doc.getPapers_src()));
			break;
		default:
			break;
		}

		infoList1.add(setBean("时间:", doc.getDoctime()));
		infoAdapter.notifyDataSetChanged();

		comfirmList.clear();

		// Only the first three steps are shown, as a header plus two rows each, so three steps
		// make nine rows. The reviewer's second row shows "in progress" unless the logged-in user
		// is that reviewer, who sees the time instead.
		for (int i = 0; i < processList.size(); i++) {
			if (i == 0) {
				comfirmList.add(setBlockBean("起草"));
				comfirmList.add(setBean("起草人:", processList.get(i).getUserName()));
				comfirmList.add(setBean("时间:", processList.get(i).getUpdatetime()));
			} else if (i == 1) {
				comfirmList.add(setBlockBean("校对"));
				comfirmList.add(setBean("校对人:", processList.get(i).getUserName()));
				comfirmList.add(setBean("时间:", processList.get(i).getUpdatetime()));
			} else if (i == 2) {
				comfirmList.add(setBlockBean("审阅"));
				comfirmList.add(setBean("审阅人:", processList.get(i).getUserName()));
				if (!isMyself(processList.get(2).getUserid())) {
					comfirmList.add(setBean("状态:", "(正在进行……)"));
				} else {
					comfirmList.add(setBean("时间:", processList.get(i).getUpdatetime()));
				}
			}
		}
		// With typeDetail 1, the screen is editable only if the third step's user is the logged-in
		// user, and fewer than three steps change nothing. With 2 it is always editable, and with
		// 3 it is read-only.
		switch (typeDetail) {
		case 1: // 需要审核

			// 审阅人是流程中的第三个
			if (processList.size() > 2) {
				Log.e("OaTrace", "审阅22: " + processList.get(2).getUserid() + "  "
						+ Control.getSingleton().lnet.data_LoginRenlelin.userid);

				if (!isMyself(processList.get(2).getUserid())) {
					unEditable();
				} else {
					editable();
				}
			}
			break;
		case 2: // 需要修改

			isEditable = true;
			editable();
			break;
		case 3: // 已经审核完毕
			// Replaces the last row with a status row; with three steps, that last row is the
			// reviewer's time or status row.
			comfirmList.remove(comfirmList.size() - 1);
			comfirmList.add(setBean("状态:", "(正在进行……)"));
			unEditable();

			break;
		default:
			break;
		}
		confirmAdapter.notifyDataSetChanged();
	}

	private ApproveBean setBean(String value1, String value2) {
		ApproveBean bean = new ApproveBean();
		bean.setTxtKey(value1);
		bean.setTxtValue(value2);
		return bean;
	}

	private ApproveBean setBlockBean(String value1) {
		ApproveBean bean = new ApproveBean();
		bean.setTxtKey(value1);
		bean.setBlock(true);
		return bean;
	}

	/**
	 * Compares against the logged-in user id; onCreate has already checked that login data exists.
	 */
	private boolean isMyself(int userid) {
		return userid == Control.getSingleton().lnet.data_LoginRenlelin.userid;
	}

	/**
	 * 不可编辑
	 */
	private void unEditable() {
		et_advice.setVisibility(View.GONE);
		iv_approve.setVisibility(View.GONE);
		iv_normal_approve.setVisibility(View.GONE);
		iv_sign.setVisibility(View.GONE);
		txt_sign.setVisibility(View.INVISIBLE);
		txt_normal_approve.setVisibility(View.GONE);
		txt_approve.setVisibility(View.GONE);

		isEditable = false;
	}

	/**
	 * 可编辑
	 */
	private void editable() {
		// Only hides buttons and never re-shows anything, so it leaves whatever visibility
		// judgeFunction set.
		if (functionPos == 1 || functionPos == 4 || functionPos == 5) { // 通知消息、上行公文、下行公文只保留发出批准
			iv_normal_approve.setVisibility(View.GONE);
			iv_sign.setVisibility(View.GONE);
			txt_sign.setVisibility(View.INVISIBLE);
			txt_normal_approve.setVisibility(View.GONE);
		}
	}

	// fld_shenpifangshi 审批方式（1：普通审阅 2：逐级审批 3：会签）
	// fld_next_process_userid 下一步操作者的id（普通审阅或逐级审批时）
	// fld_huiqian_users_id 会签人员id，逗号隔开
	private void postSend(String userId) {

		JSONObject jsonObject = new JSONObject();

		try {
			int userid = 0;

			// Ways 1 and 2 send the single id parsed as an integer; for way 3 the id stays 0 and
			// one trailing comma is removed, e.g. "5,8," becomes "5,8". The string goes into
			// fld_huiqian_users_id for every way.
			if (approveWay == 1 || approveWay == 2) {
				userid = Integer.parseInt(userId);
			} else if (approveWay == 3) {
				if (userId.endsWith(",")) {
					userId = (String) userId.subSequence(0, userId.length() - 1);
				}

			}

			jsonObject.put("doctype", docType);
			jsonObject.put("nextprocess", "process");
			jsonObject.put("docid", docId);
			jsonObject.put("fld_shenyue_result", et_advice.getText().toString()
					.trim());
			jsonObject.put("fld_shenpifangshi", approveWay);
			jsonObject.put("fld_next_process_userid", userid);
			jsonObject.put("fld_huiqian_users_id", userId);

		} catch (JSONException e) {
			// After a JSON error the partly filled object is still posted.
			Log.e("OaDoc", "post 审阅出错：" + e.getMessage());
		}

		HttpRequestURL.getInstance().postDoc_approva(jsonObject.toString(),
				"doc_shenyue", 1);
	}

	/**
	 * 关闭页面
	 */
	public void exitActivity(String jsonString) {
		// The response string is not read; this shows a toast, refreshes the document list and, if
		// open, the search list, then finishes.
		toast("审阅已发出");

		DocManagerActivity.docManagerActivity.updateList(true);

		if (SearchActivity.searchActivity != null) {
			SearchActivity.searchActivity.updateList(true); // 通知搜索页面更新列表
		}
		this.finish();
	}

	/**
	 * 弹出框
	 * 
	 * @param message
	 */
	public void toast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

}
