/*
 * Screen for writing, proofreading and submitting an upward (functionPos 4) or downward
 * (functionPos 5) official document, each with its own layout and doctype. onCreate picks the
 * layout and doctype and derives docprocess from the add extra. It then binds views and, for an
 * existing document, requests its details; urlData fills those into the form and decides whether
 * the current user may edit. Releasing checks the fields and opens a picker for the next
 * proofreader (request 303). That result either starts the image/file upload in the fragments or
 * posts the form at once. The public postSend(fujian) reads the userid saved from that 303 result,
 * so it must come after it.
 */
package com.dalrilio.official;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.R;
import com.dalrilio.official.bean.OaDocProcessInfo;
import com.dalrilio.official.bean.UserOrgInfo;
import com.dalrilio.official.fragment.FileFragment;
import com.dalrilio.official.fragment.ImageFragment;
import com.dalrilio.official.http.HttpRequestURL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static releaseDocActivity refers to this instance from a successful onCreate until
 * onDestroy, and is set only after the login check passes.
 */
@SuppressLint({"HandlerLeak", "InflateParams"})
public class ReleaseDocActivity extends FragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private int fld_doc_orgid;
	private int orgid;
	private TextView txt_sender;
	// 1 means a new document, which gets no detail request and is submitted with postDoc_crt. -1
	// means an existing document that is loaded, then submitted as an edit. Any other value,
	// including the default 0, means proofreading and sets docprocess to 13.
	int add = 0;
	// 13 for the upward layout, 14 for the downward one; it stays 0 if functionPos is neither.
	int doctype = 0;
	int docprocess = 0;
	int functionPos = 0;//判断是哪个功能
	// Steps parsed from the detail's "process" array; only the userid of each step is kept. Index
	// 0 is treated apart from the later steps when deciding editability.
	private List<OaDocProcessInfo> processList = new ArrayList<OaDocProcessInfo>();
	private String id = "";
	public static ReleaseDocActivity releaseDocActivity;
	private TextView doc_release;
	private ImageView task_add_type_people, iv_select_sendOrg;
	private EditText et_doc_titleValue, edit_content, edit_view_laiyuan;
	private RadioGroup msg_category;
	private RadioButton send_notice, send_homework;
	private EditText et_doc_numValue;
	private ImageFragment fragment;
	private TextView doc_user;
	private FileFragment fileFragment;
	private FragmentManager manager;
	// After a picker result only one of these is non-empty, chosen by the selection's type.
	private String fld_sendto_orgs = "", fld_sendto_users = "";
	Intent intent = null;
	String names = "", ids = "";
	int sendto = 0;
	String docId = "";
	// 0 means no radio button chosen, which blocks an upward release; 1 is notice and 2 is
	// application, both set by the group listener in up().
	private int fld_papers_type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without login data the screen is cleared rather than built.
		if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			releaseDocActivity = this;
			OverallSituation.context = releaseDocActivity;
			OverallSituation.contextList.add(releaseDocActivity);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			functionPos = getIntent().getIntExtra("functionPos", 0);
			// The layout must be set before initView, because initView and up()/down() look up
			// views in it.
			switch (functionPos) {
			case 4:// 上行文
				setContentView(R.layout.release_doc_up);
				doctype = 13;
				break;
			case 5:// 下行文
				setContentView(R.layout.release_doc);
				doctype = 14;
				break;
			}
			add = getIntent().getIntExtra("add", 0);
			// For example, add=1 or add=-1 gives 12, and add=0 gives 13.
			if (add != 1 && add != -1)
				docprocess = 13;// 编辑
			else
				docprocess = 12;// 创建
			CommonUtil.getInstance().setColor(
					releaseDocActivity,
					this.getResources().getColor(R.color.work));
			// initView ends in getDetails, so the detail request is sent before the two fragments
			// below are created; urlData later uses fragment.
			initView();
			// Default organisation id taken from the user's first organisation; urlData overwrites
			// it with the document's orgid.
			orgid = ((UserOrgInfo) CommonUtil.getInstance().orgMyInfo.getOrganizations()
					.get(0)).getOrgid();

			// Image attachments go in fragment_content and file attachments in rl_file_fragment.
			// Both fragments are used again by urlData, enabled and onActivityResult.
			fragment = new ImageFragment(releaseDocActivity);
			manager = getSupportFragmentManager();
			// 开启事务,fragment的控制是由事务来实现的
			manager.beginTransaction()
					.add(R.id.fragment_content, fragment).commit();

			fileFragment = new FileFragment(releaseDocActivity);
			manager = getSupportFragmentManager();
			// 开启事务,fragment的控制是由事务来实现的
			manager.beginTransaction()
					.add(R.id.rl_file_fragment, fileFragment).commit();
		}
	}

	JSONObject jsonObject;

	// Parses a document-detail JSON string into the form. The work runs on the UI thread because
	// it touches views. On a JSONException the rest is skipped, but fields already set keep their
	// new values.
	public void urlData(final String data) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Log.e("releasedoc", "上下行文：" + data);
					jsonObject = new JSONObject(data);

					fld_sendto_orgs = jsonObject.getString("sendto_orgids");
					fld_sendto_users = jsonObject.getString("sendto_userids");
					orgid = jsonObject.getInt("orgid");
					fld_doc_orgid = jsonObject.getInt("doc_orgid");
					String orgname = jsonObject.getString("orgname");
					id = jsonObject.getString("id");
					et_doc_numValue.setText(jsonObject
							.getString("papers_number"));
					edit_content.setText(Html.fromHtml(jsonObject
							.getString("content")));

					String string = jsonObject.getString("title");
					et_doc_titleValue.setText(string);

					txt_sender.setText(orgname);

					String processString = jsonObject.getString("process");
					// An empty process string leaves processList as it was.
					if (!TextUtils.isEmpty(processString)) {
						JSONArray jsonArray = new JSONArray(processString);
						processList.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							OaDocProcessInfo process = new OaDocProcessInfo();
							process.setUserid(jsonArray.getJSONObject(i)
									.getInt("userid"));
							processList.add(process);
						}
					}
					fragment.parseAttach(jsonObject);// 处理附件

					switch (functionPos) {
					case 4:
						// "1" checks notice and any other value checks application. Because the
						// buttons belong to msg_category, setChecked fires its listener, which
						// sets fld_papers_type to 1 or 2.
						String papers_type = jsonObject
								.getString("papers_type");
						// notice通知，homework申请
						if (papers_type.equals("1")) {// 通知
							send_notice.setChecked(true);
						} else {// 申请
							send_homework.setChecked(true);
						}
						break;
					case 5:
						edit_view_laiyuan.setText(jsonObject
								.getString("papers_src"));
						doc_user.setText(jsonObject.getString("sendto"));
						break;
					}

					// With more than one step, the user may edit only if listed in a step after
					// the first. For example, with steps [5,8,9], user 9 leads to enabled("9") and
					// stays editable, while user 5 leads to enabled("") and is locked. With one
					// step, only that step's user keeps editing.
					if (processList.size() > 1) {
						List<String> userIds = new ArrayList<String>();
						for (int i = 1; i < processList.size(); i++) {
							userIds.add(processList.get(i).getUserid() + "");
						}
						if (!userIds.contains(HttpRequestURL.getInstance().userid)) {
							enabled("");
						} else {
							enabled(HttpRequestURL.getInstance().userid);
						}
					} else {
						enabled(processList.get(0).getUserid() + "");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	private void enabled(String userid) {
		// The int extra is turned into text, so a missing extra becomes "0".
		String typeDetail = getIntent().getIntExtra("typeDetail", 0)+"";
		// The form is locked when typeDetail is 3, even for the matching user, or when the given
		// userid differs from the current user.
		if (typeDetail.equals("3")
				|| !userid.equals(HttpRequestURL.getInstance().userid)) {// 当前用户不可编辑时禁用各控件
			switch (functionPos) {
			case 4:
				et_doc_numValue.setEnabled(false);
				et_doc_titleValue.setEnabled(false);
				edit_content.setEnabled(false);
				send_notice.setEnabled(false);
				send_homework.setEnabled(false);
				doc_release.setVisibility(View.GONE);
				msg_category.setEnabled(false);
				iv_select_sendOrg.setVisibility(View.INVISIBLE);
				break;
			case 5:
				et_doc_numValue.setEnabled(false);
				edit_view_laiyuan.setEnabled(false);
				task_add_type_people.setVisibility(View.INVISIBLE);
				et_doc_titleValue.setEnabled(false);
				edit_content.setEnabled(false);
				doc_release.setVisibility(View.GONE);
				iv_select_sendOrg.setVisibility(View.INVISIBLE);
				break;

			default:
				break;
			}
			// Attachments are locked in both fragments as well as the form fields.
			fragment.imgUnEdit();
			fileFragment.fileUnEdit();
		}
	}

	// Builds the submission JSON from the form and sends it as a create or an edit; userid becomes
	// the next process step's user.
	private void postSend(String userid, String fujian) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("doctype", doctype);
			jsonObject.put("nextprocess", "process");
			jsonObject.put("fld_next_process_userid", userid);
			jsonObject.put("orgid", orgid);
			jsonObject.put("fld_doc_orgid", fld_doc_orgid);
			// Publish time is the current moment formatted as "yyyy-MM-dd HH:mm".
			jsonObject.put("fld_time_publish", CommonUtil.getInstance()
					.getStringTimestamp("yyyy-MM-dd HH:mm",
							System.currentTimeMillis() + ""));
			jsonObject.put("fld_title", et_doc_titleValue.getText().toString());
			jsonObject
					.put("fld_content", edit_content.getText().toString());
			// Without an upload result the string "none" is sent as fujian.
			if (!TextUtils.isEmpty(fujian))
				jsonObject.put("fujian", fujian);
			else
				jsonObject.put("fujian", "none");

			// Upward documents send empty recipients and source plus the chosen type. Downward
			// documents send the picked recipients and the source, with type 0.
			switch (functionPos) {
			case 4:
				jsonObject.put("fld_sendto_orgs", "");
				jsonObject.put("fld_sendto_users", "");
				jsonObject.put("fld_papers_number", et_doc_numValue.getText()
						.toString());
				jsonObject.put("fld_papers_type", fld_papers_type);
				jsonObject.put("fld_papers_src", "");
				break;
			case 5:
				jsonObject.put("fld_sendto_orgs", fld_sendto_orgs);
				jsonObject.put("fld_sendto_users", fld_sendto_users);
				jsonObject.put("fld_papers_number", et_doc_numValue.getText()
						.toString());
				jsonObject.put("fld_papers_src", edit_view_laiyuan.getText()
						.toString());
				jsonObject.put("fld_papers_type", 0);
				break;
			}

			// add=1 creates. add=-1 and docprocess 13 both edit, using the id loaded by urlData,
			// which is still "" if no detail arrived.
			switch (docprocess) {
			case 12:// 创建

				if (add == 1) {
					HttpRequestURL.getInstance().postDoc_crt(
							jsonObject.toString());
				} else {
					if (add == -1) {// 编辑
						jsonObject.put("docid", (String) id);
						HttpRequestURL.getInstance().postDoc_edit(
								jsonObject.toString(), 1);
					}
				}

				break;
			case 13:
				jsonObject.put("docid", (String) id);
				HttpRequestURL.getInstance().postDoc_edit(
						jsonObject.toString(), 1);
				break;

			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Request codes: 302 for the sender organisation, 304 for downward recipients, 303 for the
		// proofreader; onActivityResult branches on them.
		switch (v.getId()) {
		case R.id.main_header_back:
			ReleaseDocActivity.this.finish();
			break;
		case R.id.iv_select_sendOrg:
			intent = new Intent(releaseDocActivity,
					OrgSelectionSingleActivity.class);
			startActivityForResult(intent, 302);
			break;
		case R.id.task_add_type_people:
			intent = new Intent(releaseDocActivity,
					PersonnelSelectionManyActivity.class);
			startActivityForResult(intent, 304);
			break;
		case R.id.doc_release:// 创建动作
			switch (functionPos) {
			case 4:
				// Upward release needs a title, content, number, a chosen paper type and a check
				// on the sender text.
				if (IsNull(et_doc_titleValue.getText() + "")
						|| IsNull(edit_content.getText() + "")
						|| IsNull(et_doc_numValue.getText() + "")
						|| fld_papers_type == 0 || "".equals(txt_sender.getText())) {
					Toast.makeText(releaseDocActivity, "有选项为空!",
							Toast.LENGTH_SHORT).show();
				} else {
					select();
				}
				break;
			case 5:
				// Downward release needs recipients and a source instead of a paper type.
				if (IsNull(et_doc_titleValue.getText() + "")
						|| IsNull(edit_content.getText() + "")
						|| IsNull(doc_user.getText() + "")
						|| IsNull(edit_view_laiyuan.getText() + "")
						|| IsNull(et_doc_numValue.getText() + "") || "".equals(txt_sender.getText())) {
					Toast.makeText(releaseDocActivity, "有选项为空!",
							Toast.LENGTH_SHORT).show();
				} else {
					select();
				}
				break;
			}
			break;
		default:
			break;
		}
	}

	// Opens the single-person picker with the doc type and process stage; its result returns under
	// 303.
	private void select() {
		intent = new Intent(releaseDocActivity,
				PersonnelSelectionSingleActivity.class);
		intent.putExtra("doctype", doctype);
		intent.putExtra("docprocess", docprocess);
		intent.putExtra("sign", 0);
		startActivityForResult(intent, 303);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	// Drops the last character of both the name and id strings, so "A,B," becomes "A,B". Type 0
	// stores the ids as users and any other type stores them as organisations. Names are shown one
	// per line.
	private void afterSelectPersion(Intent data) {
		if (data != null) {
			if (data.getExtras() != null) {
				names = data.getExtras().getString("name");
				names = names.substring(0, names.length() - 1);
				ids = data.getExtras().getString("id");
				ids = ids.substring(0, ids.length() - 1);
				sendto = data.getExtras().getInt("type");

				if (sendto == 0) {// 个人
					fld_sendto_orgs = "";
					fld_sendto_users = ids;
				} else {// 部门
					fld_sendto_orgs = ids;
					fld_sendto_users = "";
				}
				doc_user.setText(names.replace(",", "\n"));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 304 && resultCode == RESULT_OK) {
			afterSelectPersion(data);
		} else if (requestCode == 303 && resultCode == RESULT_OK) {
			if (data != null) {
				if (data.getExtras() != null) {
					// Saved in the field so the public postSend(fujian) can send it after an
					// upload.
					userid = data.getExtras().getString("data");
					if (userid.equals("")) {
						Toast.makeText(releaseDocActivity, "请选择要校对的人。",
								Toast.LENGTH_SHORT).show();
					} else {
						// With any image or file pending, the image fragment starts the upload
						// (images, then files); otherwise the form is posted at once with fujian
						// "none".
						if (fragment.photolArrayList.size() > 0
								|| fileFragment.fileList.size() > 0) {
							fragment.uploadPic();// 上传图片、再上传文件
						} else {
							postSend("");// 直接上传表单
						}
					}
				}
			}
		} else if (requestCode == 302 && resultCode == RESULT_OK) {
			if (data != null) {
				if (data.getExtras() != null) {
					// Replaces the sender organisation id that goes into fld_doc_orgid on submit.
					fld_doc_orgid = data.getExtras().getInt("fld_doc_orgid");
					String orgName = data.getExtras().getString("orgName");
					txt_sender.setText(orgName);
				}
			}
		}
	}

	private String userid;

	// Entry point taking an attachment string; it pairs it with the proofreader userid from the
	// last 303 result.
	public void postSend(String fujian) {
		postSend(userid, fujian);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes onCreate's registration so the list and static field no longer hold this
		// instance.
		OverallSituation.contextList.remove(releaseDocActivity);
		releaseDocActivity = null;
		Control.getSingleton().gc();
	}

	private void initView() {
		ImageView main_header_back = (ImageView) findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		TextView main_header_name = (TextView) findViewById(R.id.main_header_name);
		main_header_back.setOnClickListener(this);
		switch (functionPos) {
		case 4:
			// A header reading "release" is shown for add 1 or -1, and "proofread" otherwise.
			if (add == -1 || add == 1) {
				main_header_name.setText("发布上行公文");
			} else {
				main_header_name.setText("校对上行公文");
			}
			up();
			break;
		case 5:
			if (add == -1 || add == 1) {
				main_header_name.setText("发布下行公文");
			} else {
				main_header_name.setText("校对下行公文");
			}
			down();
			break;
		}

		doc_release = (TextView) findViewById(R.id.doc_release);
		doc_release.setOnClickListener(this);
		getDetails();
	}

	private void getDetails() {
		docId = getIntent().getStringExtra("docId");
		// Only existing documents (add 0 or -1) are fetched; a new one (add 1) starts blank.
		if (add == 0 || add == -1) {
			HttpRequestURL.getInstance().get_doc_detail(docId, doctype);// 查看公文详情
		}
	}

	// Binds the downward layout's views; those only in the upward layout stay null, and enabled
	// and postSend use them only for functionPos 4.
	private void down() {
		et_doc_numValue = (EditText) findViewById(R.id.et_doc_numValue);
		edit_view_laiyuan = (EditText) findViewById(R.id.edit_view_laiyuan);
		doc_user = (TextView) findViewById(R.id.doc_user);
		task_add_type_people = (ImageView) findViewById(R.id.task_add_type_people);
		et_doc_titleValue = (EditText) findViewById(R.id.et_doc_titleValue);
		edit_content = (EditText) findViewById(R.id.edit_content);
		txt_sender = (TextView) findViewById(R.id.txt_sender);
		iv_select_sendOrg = (ImageView) findViewById(R.id.iv_select_sendOrg);
		iv_select_sendOrg.setOnClickListener(this);
		task_add_type_people.setOnClickListener(this);
	}

	// Binds the upward layout's views and keeps fld_papers_type in step with the checked radio
	// button.
	private void up() {
		et_doc_numValue = (EditText) findViewById(R.id.et_doc_numValue);
		msg_category = (RadioGroup) findViewById(R.id.msg_category);
		et_doc_titleValue = (EditText) findViewById(R.id.et_doc_titleValue);
		edit_content = (EditText) findViewById(R.id.edit_content);
		send_notice = (RadioButton) findViewById(R.id.send_notice);
		send_homework = (RadioButton) findViewById(R.id.send_homework);

		txt_sender = (TextView) findViewById(R.id.txt_sender);
		iv_select_sendOrg = (ImageView) findViewById(R.id.iv_select_sendOrg);
		iv_select_sendOrg.setOnClickListener(this);
		msg_category
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
							                     int checkedId) {
						switch (checkedId) {
						case R.id.send_notice:
							fld_papers_type = 1;
							break;
						case R.id.send_homework:// 申请
							fld_papers_type = 2;
							break;
						}
					}
				});
	}

	private boolean IsNull(String text) {
		return TextUtils.isEmpty(text);
	}
}
