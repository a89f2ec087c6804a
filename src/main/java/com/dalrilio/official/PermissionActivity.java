/*
 * Shows one office document for approval, lets the logged-in user enter an approval opinion, and
 * posts the decision. onCreate checks the login, builds the views and attachment fragment, then
 * reads the intent extras to choose the document type and request its detail. The detail JSON
 * comes back through urlData, which fills doc and processList and then, on the UI thread, rebuilds
 * both info lists and decides whether the opinion box and buttons can be used. A click on an
 * approve button chooses nextprocess and calls postSend, or first opens a person picker whose
 * result returns through onActivityResult. State shared across these steps lives in fields:
 * functionPos, docType, shenpi_way, nextprocess, processList and enable.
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
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.dalrilio.official.fragment.AttachFragment;
import com.dalrilio.official.http.HttpRequestURL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PermissionActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Static handle to the live instance, set in onCreate; the same instance is also registered
	 * with OverallSituation.
	 */
	public static PermissionActivity permissionActivity;
	/**
	 * Derived from functionPos in judgeFunction (1→11, 3→12, 4→13, 5→14), sent as "doctype" by
	 * postSend and selectPerson, and used by jsonList to choose which paper fields to read.
	 */
	private int docType;
	/**
	 * Kept as a field because the stepwise path posts later, from onActivityResult, with the value
	 * chosen in onClick.
	 */
	private String docId, nextprocess;
	/**
	 * shenpi_way is read from the response only when functionPos is 3; otherwise it stays 0, so
	 * every switch on it does nothing and postSend skips its countersign lookup.
	 */
	private int functionPos, typeDetail, shenpi_way;
	DocBean doc;
	private MyListView lv_baseInfo, lv_comfirm;
	private TextView main_header_name, txt_title, txt_content, txt_approve, txt_sign;
	private EditText et_advice;
	private ApproveAdapter infoAdapter, confirmAdapter;
	private RelativeLayout rl_approve;
	/**
	 * infoList1 backs infoAdapter and comfirmList backs confirmAdapter; updateData clears and
	 * refills both before notifying the adapters.
	 */
	private List<ApproveBean> infoList1 = new ArrayList<ApproveBean>();
	private List<ApproveBean> comfirmList = new ArrayList<ApproveBean>();
	private List<OaDocProcessInfo> processList = new ArrayList<OaDocProcessInfo>();
	private ImageView iv_sign, iv_approve;
	private AttachFragment attachFragment;
	private FragmentManager manager;
	private LinearLayout ly_content;
	/**
	 * Set to true only in updateData, when the user has a pending step or typeDetail is 2;
	 * editable reads it in the countersign branch.
	 */
	private boolean enable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without login data the screen is cleared and no view, fragment or request is set up.
		if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			permissionActivity = this;
			OverallSituation.context = permissionActivity;
			OverallSituation.contextList.add(permissionActivity);
			// Must come before setContentView, or Android rejects the window feature.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.approve_detail);
			CommonUtil.getInstance().setColor(permissionActivity, getResources().getColor(R.color.work));
			initView();
			// The fragment is created before initData sends the request, because jsonList later
			// hands the response to it.
			attachFragment = new AttachFragment(permissionActivity);
			manager = getSupportFragmentManager();
			manager.beginTransaction().add(R.id.ly_attach_fragment, attachFragment).commit();
			initData();
		}
	}

	/**
	 * Looks up the views and wires the click targets; initView must run before judgeFunction,
	 * which changes the button texts and visibility.
	 */
	public void initView() {
		ImageView main_header_back = (ImageView) findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_name = (TextView) findViewById(R.id.main_header_name);
		main_header_name.setText("批准");
		rl_approve = (RelativeLayout) findViewById(R.id.rl_approve);
		txt_sign = (TextView) findViewById(R.id.txt_sign);
		iv_sign = (ImageView) findViewById(R.id.iv_sign);
		iv_approve = (ImageView) findViewById(R.id.iv_approve);
		txt_approve = (TextView) findViewById(R.id.txt_approve);
		txt_content = (TextView) findViewById(R.id.txt_content);
		txt_title = (TextView) findViewById(R.id.txt_title);
		findViewById(R.id.iv_normal_approve).setVisibility(View.GONE);
		findViewById(R.id.txt_normal_approve).setVisibility(View.GONE);
		ly_content = (LinearLayout) findViewById(R.id.ly_content);
		// Content stays hidden until updateData makes it visible after a detail response arrives.
		ly_content.setVisibility(View.INVISIBLE);
		et_advice = (EditText) findViewById(R.id.et_advice);
		et_advice.setHint("请输入批准意见");
		main_header_back.setOnClickListener(this);
		txt_sign.setOnClickListener(this);
		iv_sign.setOnClickListener(this);
		txt_approve.setOnClickListener(this);
		iv_approve.setOnClickListener(this);
		lv_baseInfo = (MyListView) findViewById(R.id.lv_baseInfo);
		infoAdapter = new ApproveAdapter(infoList1, permissionActivity, 1);
		lv_baseInfo.setAdapter(infoAdapter);
		lv_comfirm = (MyListView) findViewById(R.id.lv_comfirm);
		confirmAdapter = new ApproveAdapter(comfirmList, permissionActivity, 3);
		lv_comfirm.setAdapter(confirmAdapter);
	}

	public void initData() {
		judgeFunction();
	}

	/**
	 * Any functionPos other than 1, 3, 4 or 5 (for example 2) leaves docType at 0 and sends no
	 * request, so the content stays hidden.
	 */
	private void judgeFunction() {
		Intent intent = getIntent();
		if (null != intent) {
			if (null != intent.getExtras()) {
				functionPos = intent.getExtras().getInt("functionPos");// 功能列表的位置
				docId = intent.getExtras().getString("docId");
				typeDetail = intent.getExtras().getInt("typeDetail");
				if (functionPos == 1) {
					docType = 11;// 通知消息
					txt_approve.setVisibility(View.GONE);
					iv_approve.setVisibility(View.GONE);
					iv_sign.setImageResource(R.drawable.icon_agree);
					txt_sign.setText("发出批准");
					// The category key comes from the OA lookup by the category's label and is
					// sent together with docId.
					HttpRequestURL.getInstance().getGet_docDetail(CommonUtil.getInstance().getOaValueByKey("通知消息"),
							docId, 14);
				} else if (functionPos == 3) {
					// Only this case keeps the second, final-approve button visible.
					docType = 12;// 审批事项
					txt_sign.setText("发出批准");
					iv_sign.setImageResource(R.drawable.icon_agree);
					txt_approve.setText("最终批准");
					HttpRequestURL.getInstance().getGet_docDetail(CommonUtil.getInstance().getOaValueByKey("审批事项"), docId,
							14);
				} else if (functionPos == 4) {
					docType = 13;// 上行公文
					txt_approve.setVisibility(View.GONE);
					iv_approve.setVisibility(View.GONE);
					iv_sign.setImageResource(R.drawable.icon_agree);
					txt_sign.setText("发出批准");
					HttpRequestURL.getInstance().getGet_docDetail(CommonUtil.getInstance().getOaValueByKey("上行公文"), docId,
							14);
				} else if (functionPos == 5) {
					docType = 14;// 下行公文
					txt_approve.setVisibility(View.GONE);
					iv_approve.setVisibility(View.GONE);
					iv_sign.setImageResource(R.drawable.icon_agree);
					txt_sign.setText("发出批准");
					HttpRequestURL.getInstance().getGet_docDetail(CommonUtil.getInstance().getOaValueByKey("下行公文"), docId,
							14);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The sign button needs a non-empty opinion; the final-approve button may also go through
		// without one in the countersign case.
		switch (v.getId()) {
		case R.id.main_header_back:// 返回
			finish();
			break;
		case R.id.txt_sign:
		case R.id.iv_sign:// 批准
			if (!TextUtils.isEmpty(et_advice.getText().toString())) {
				if (functionPos == 1) {
					nextprocess = "publish";
					postSend(0, nextprocess);
				} else if (functionPos == 3) {
					// Way 1 publishes, way 2 picks the next handler before posting, way 3 submits
					// a countersign opinion; any other value does nothing.
					switch (shenpi_way) {
					case 1:
						nextprocess = "publish";
						postSend(0, nextprocess);
						break;
					case 2:
						nextprocess = "process";
						// Posting is deferred: selectPerson opens the picker, and onActivityResult
						// calls postSend with the chosen user id.
						selectPerson(0, 14);
						break;
					case 3:
						nextprocess = "yijian";
						postSend(0, nextprocess);
						break;
					}
				} else if (functionPos == 4) {
					nextprocess = "publish";
					postSend(0, nextprocess);
				} else if (functionPos == 5) {
					nextprocess = "publish";
					postSend(0, nextprocess);
				}
			} else {
				toast("请输入意见！");
			}
			break;
		case R.id.iv_approve:
		case R.id.txt_approve:// 最终批准
			// The final approval always publishes, whatever shenpi_way is.
			nextprocess = "publish";
			// 若批准意见为空且不为末尾人批准 无法传递
			if (!TextUtils.isEmpty(et_advice.getText().toString())) {
				postSend(0, nextprocess);
			} else if (shenpi_way == 3 && processList.get(processList.size() - 1).getStatus() == 1) {
				// 若无批准意见但为会签末尾人
				postSend(0, nextprocess);
			} else {
				toast("请输入意见！");
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Returns the "data" string when "result" is true, "" when it is false, and null when the JSON
	 * is malformed or a key is missing.
	 */
	public String jsonAnalysis(String json) {
		String data = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.getBoolean("result")) {
				data = jsonObject.getString("data");
			} else {
				data = "";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	public void urlData(final String string) {
		Log.e("Marlow", "批准string:" + string);
		try {
			// An empty response is ignored, and a parse error is only logged, so the previously
			// shown document stays unchanged.
			if (!TextUtils.isEmpty(string)) {
				final JSONObject jsondata = new JSONObject(string);
				jsonList(jsondata);
			}
		} catch (JSONException e1) {
			Log.e("Marlow", "列表 错误信息：" + e1.getMessage());
		}
	}

	/**
	 * Any missing key throws before the UI update is posted, so no view changes for that response.
	 */
	private void jsonList(final JSONObject jsonData) throws JSONException {
		doc = new DocBean();
		doc.setDoctype(jsonData.getInt("doctype"));
		doc.setInfoId(jsonData.getInt("id"));
		doc.setTitle(jsonData.getString("title"));
		doc.setOrgName(jsonData.getString("orgname"));
		doc.setDoc_orgid(jsonData.getInt("doc_orgid"));
		doc.setSendto(jsonData.getString("sendto"));
		doc.setContent(jsonData.getString("content"));
		doc.setDoctime(jsonData.getString("doctime"));
		if (functionPos == 3) {
			shenpi_way = jsonData.getInt("shenpi_way");
		}
		if (docType == 13) {
			doc.setPapers_type(jsonData.getInt("papers_type"));
			doc.setPapers_number(jsonData.getString("papers_number"));
		} else if (docType == 14) {
			doc.setPapers_src(jsonData.getString("papers_src"));
			doc.setPapers_number(jsonData.getString("papers_number"));
		}
		String processString = jsonData.getString("process");
		// processList is replaced only when "process" is non-empty; otherwise the entries from an
		// earlier response stay in place.
		if (!TextUtils.isEmpty(processString)) {
			JSONArray jsonArray = new JSONArray(processString);
			processList.clear();
			for (int i = 0; i < jsonArray.length(); i++) {
				OaDocProcessInfo process = new OaDocProcessInfo();
				process.setUserName(jsonArray.getJSONObject(i).getString("username"));
				process.setUpdatetime(jsonArray.getJSONObject(i).getString("updatetime"));
				process.setUserid(jsonArray.getJSONObject(i).getInt("userid"));
				process.setResult(jsonArray.getJSONObject(i).getString("result"));
				process.setStatus(jsonArray.getJSONObject(i).getInt("status"));
				process.setProcess(jsonArray.getJSONObject(i).getInt("process"));
				processList.add(process);
			}
		}
		// Posts the view and adapter changes to the UI thread, so urlData may be called from
		// another thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				attachFragment.parseAttach(jsonData);
				updateData();
			}
		});
	}

	private void updateData() {
		ly_content.setVisibility(View.VISIBLE);
		txt_title.setText(doc.getTitle());
		txt_content.setText(Html.fromHtml(doc.getContent()));
		infoList1.clear();
		// The rows depend on functionPos: for 4 the list is department, file number, source and
		// time (4 rows); for 3 only department and time.
		infoList1.add(setBean("发出部门:", doc.getOrgName()));
		if (functionPos == 1) {
			infoList1.add(setBean("发送给:", doc.getSendto()));
		} else if (functionPos == 4) {
			infoList1.add(setBean("文件号:", doc.getPapers_number()));
			// A papers_type of 1 shows the first label; any other value shows the second.
			infoList1.add(setBean("来源:", doc.getPapers_type() == 1 ? "代拟文" : "本单位公文"));
		} else if (functionPos == 5) {
			infoList1.add(setBean("发送给:", doc.getSendto()));
			infoList1.add(setBean("文件号:", doc.getPapers_number()));
			infoList1.add(setBean("来源:", doc.getPapers_src()));
		}
		infoList1.add(setBean("时间:", doc.getDoctime()));
		infoAdapter.notifyDataSetChanged();

		comfirmList.clear();
		// Holds the last approval entry that belongs to the current user and is not yet done; that
		// entry gets only its name and time rows, appended at the end.
		int myPosition = -1;// 若状态不为完成则不显示批准人的内容
		for (int i = 0; i < processList.size(); i++) {
			// Entries 0, 1 and 2 are the fixed stages of drafting, proofreading and review; only
			// review shows an opinion.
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
				comfirmList.add(setBean("时间:", processList.get(i).getUpdatetime()));
				comfirmList.add(setBean("意见:", processList.get(i).getResult()));
			} else if (i >= 3) {
				comfirmList.add(setBlockBean("批准"));
				for (int j = 3; j < processList.size(); j++) {
					if (!isMyself(processList.get(j).getUserid())
							|| (isMyself(processList.get(j).getUserid()) && processList.get(j).getStatus() == 1)) {
						showApprove(j, processList.get(j).getStatus());
						Log.e("Marlow", "批准内容:" + processList.get(j).getResult());
					} else {
						myPosition = j;
					}
				}
				if (myPosition != -1) {
					comfirmList.add(setBean("批准人:", processList.get(myPosition).getUserName()));
					comfirmList.add(setBean("时间:", processList.get(myPosition).getUpdatetime()));
				}
				break;
			}
		}
		Log.e("Marlow", "当前账号userid:" + Control.getSingleton().lnet.data_LoginRenlelin.userid);
		switch (typeDetail) {
		// Editable only if some entry has process 14, the current user's id and status 0; an empty
		// processList leaves the buttons as judgeFunction set them.
		case 1:
			if (processList.size() > 0) {
				for (int i = 0; i < processList.size(); i++) {
					if (processList.get(i).getProcess() == 14
							&& processList.get(i).getUserid() == Control.getSingleton().lnet.data_LoginRenlelin.userid
							&& processList.get(i).getStatus() == 0) {
						enable = true;
						break;
					}
				}
				if (enable) { // 操作
					editable();
				} else { // 正在进行不操作
					unEditable();
				}
			}
			break;
		case 2:
			enable = true;
			editable();
			break;
		// Read-only view. If the last entry is the user's own pending step, the last row added is
		// that step's time row, which is swapped for an in-progress status row.
		case 3:
			if (isMyself(processList.get(processList.size() - 1).getUserid())
					&& processList.get(processList.size() - 1).getStatus() == 0) {
				comfirmList.remove(comfirmList.size() - 1);// 移除正在进行字符串
				comfirmList.add(setBean("状态:", "(正在进行……)"));
			}
			unEditable();
			break;
		}
		confirmAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds a key/value row for ApproveAdapter.
	 */
	private ApproveBean setBean(String value1, String value2) {
		ApproveBean bean = new ApproveBean();
		bean.setTxtKey(value1);
		bean.setTxtValue(value2);
		return bean;
	}

	/**
	 * Builds a section-header row carrying only a key.
	 */
	private ApproveBean setBlockBean(String value1) {
		ApproveBean bean = new ApproveBean();
		bean.setTxtKey(value1);
		bean.setBlock(true);
		return bean;
	}

	private boolean isMyself(int userid) {
		return userid == Control.getSingleton().lnet.data_LoginRenlelin.userid ? true : false;
	}

	/**
	 * For another user, status 0 adds an in-progress row, status 1 adds time and opinion, and any
	 * other status adds just the name. The user's own entries reach this method only with status 1
	 * and get time and opinion.
	 */
	private void showApprove(int j, int status) {
		comfirmList.add(setBean("批准人:", processList.get(j).getUserName()));
		if (!isMyself(processList.get(j).getUserid())) {
			switch (status) {
			case 0:
				comfirmList.add(setBean("状态:", "（正在进行……）"));
				break;
			case 1:
				comfirmList.add(setBean("时间:", processList.get(j).getUpdatetime()));
				comfirmList.add(setBean("批准意见:", processList.get(j).getResult()));
				break;
			}
		} else {
			comfirmList.add(setBean("时间:", processList.get(j).getUpdatetime()));
			comfirmList.add(setBean("批准意见:", processList.get(j).getResult()));
		}
	}

	private void unEditable() {
		et_advice.setHint("");
		et_advice.setVisibility(View.GONE);
		et_advice.setInputType(EditorInfo.TYPE_NULL);
		iv_approve.setVisibility(View.GONE);
		iv_sign.setVisibility(View.GONE);
		// INVISIBLE keeps the sign label's layout space, while the other controls use GONE and
		// free theirs.
		txt_sign.setVisibility(View.INVISIBLE);
		txt_approve.setVisibility(View.GONE);
	}

	private void editable() {
		// Types 1, 4 and 5 get a single approve button; type 3 depends on shenpi_way.
		if (functionPos == 1 || functionPos == 4 || functionPos == 5) {
			iv_approve.setVisibility(View.GONE);
			txt_approve.setVisibility(View.GONE);
			iv_sign.setVisibility(View.VISIBLE);
			iv_sign.setImageResource(R.drawable.icon_agree);
			txt_sign.setVisibility(View.VISIBLE);
			txt_sign.setText("批准");
		} else {
			switch (shenpi_way) {
			case 1:
				iv_approve.setVisibility(View.GONE);
				txt_approve.setVisibility(View.GONE);
				iv_sign.setImageResource(R.drawable.icon_agree);
				txt_sign.setVisibility(View.VISIBLE);
				txt_sign.setText("批准");
				break;
			case 2:
				// Stepwise approval changes only the header, so the two buttons set in
				// judgeFunction stay as they are.
				main_header_name.setText("逐级审批");
				break;
			case 3:
				Log.e("Marlow", "会签1111");
				main_header_name.setText("会签");
				iv_sign.setImageResource(R.drawable.icon_agree);
				txt_sign.setVisibility(View.VISIBLE);
				txt_sign.setText("提交意见");
				if (shenpi_way == 3 && enable == false) {
					Log.e("Marlow", "会签2222");
					et_advice.setVisibility(View.GONE);
					iv_sign.setVisibility(View.GONE);
					txt_sign.setText("");
				}
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 219 is the request code used by selectPerson; the picker returns the chosen user id as a
		// string under "data".
		case 219:
			if (resultCode == RESULT_OK) {
				if ((null != data) && (null != data.getExtras())) {
					String userid = data.getExtras().getString("data");
					if (userid.equals("")) {
						toast("请选择签收人！");
					} else {
						// The parsed id becomes fld_next_process_userid, and nextprocess is the
						// value stored when the picker was opened.
						int userId = Integer.parseInt(userid);
						toast("请选择签收人！" + userid);
						postSend(userId, nextprocess);
					}
				}
			}
			break;
		}
	}

	private void postSend(int userId, String nextprocess) {
		JSONObject jsonObject = new JSONObject();
		// Stays empty unless the countersign lookup finds a stored result, so in most cases the
		// typed opinion is sent.
		String myResult = "";
		Log.e("Marlow", "myResult:" + TextUtils.isEmpty(myResult) + " et_advice:" + et_advice.getText());
		if (shenpi_way == 3) {// 会签
			// If several entries match, the last one's result wins.
			for (int i = 0; i < processList.size(); i++) {
				if (processList.get(i).getUserid() == Control.getSingleton().lnet.data_LoginRenlelin.userid
						&& processList.get(i).getProcess() == 14
						&& processList.get(i).getStatus() == 1) {
					myResult = processList.get(i).getResult();
				}
			}
		}
		try {
			jsonObject.put("doctype", docType);
			jsonObject.put("nextprocess", nextprocess);
			jsonObject.put("docid", docId);
			jsonObject.put("fld_pizhun_result", TextUtils.isEmpty(myResult) ? et_advice.getText() : myResult);
			// 0 unless the call comes from onActivityResult with a picked user.
			jsonObject.put("fld_next_process_userid", userId);
		} catch (JSONException e1) {
			Log.e("Marlow", "post 批准出错：" + e1.getMessage());
		}
		HttpRequestURL.getInstance().postDoc_approva(jsonObject.toString(), "doc_pizhun", 2);
	}

	public void exitActivity(String jsonString) throws JSONException {
		toast("批准已发出！");
		// Asks the document list, and the search screen if it exists, to refresh before this
		// screen closes.
		DocManagerActivity.docManagerActivity.updateList(true);
		if (SearchActivity.searchActivity != null) {
			SearchActivity.searchActivity.updateList(true);
		}
		finish();
	}

	private void selectPerson(int sign, int docprocess) {
		// Checks the opinion again, so the picker opens only after an opinion is entered.
		if (TextUtils.isEmpty(et_advice.getText().toString())) {
			toast("请表达您的意见！");
		} else {
			Intent intent4 = new Intent(permissionActivity, PersonnelSelectionSingleActivity.class);
			intent4.putExtra("doctype", docType);
			intent4.putExtra("docprocess", docprocess);
			intent4.putExtra("sign", sign);
			startActivityForResult(intent4, 219);
		}
	}

	public void toast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
}
