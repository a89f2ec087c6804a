/*
 * Screen for composing a message (functionPos 1) or an approval (functionPos 3), either as a new
 * document or, when the launch extra state is 11, as an edit of the document named by docId.
 * onCreate builds the views and adds an image fragment and a file fragment, then judgeFunction
 * reads the launch extras, sets doctype and, for an edit, requests the document detail. urlData
 * parses that detail and fills the form. Pressing release checks the form and opens a
 * single-person picker; its result stores userid, then either the image fragment uploads
 * attachments or postSend builds the JSON and posts it as a create or an edit.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.R;
import com.dalrilio.official.bean.DocBean;
import com.dalrilio.official.bean.UserOrgInfo;
import com.dalrilio.official.fragment.FileFragment;
import com.dalrilio.official.fragment.ImageFragment;
import com.dalrilio.official.http.HttpRequestURL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：发布信息界面
 */
@SuppressLint({"InflateParams", "HandlerLeak"})
public class InformationAddActivity extends FragmentActivity implements View.OnClickListener{
	// Public static handle, set in onCreate and cleared in onDestroy; it stays null if onCreate
	// returns early for missing login data.
	public static InformationAddActivity informationAddActivity;
	
	private FragmentManager manager;
	private ImageFragment fragment;
	private FileFragment fileFragment;
	//文件类型
	private int doctype=0;   //消息：:=11  审批：:=12
	// names and ids hold the multi-person picker's lists with their last character dropped; type
	// is that picker's result type, and its initial -1 makes postSend fall back to the loaded
	// doc's userids and orgids.
	String names="";
	String ids="";
	int type=-1;
	//消息标题
	private EditText inf_title;
	//消息内容
	private EditText inf_content;
	private TextView task_release;
	private LinearLayout ly_receive;
	private TextView txt_receiver,txt_sender,main_header_name;
	private ImageView iv_select_person, iv_select_sendOrg;
	private Intent intent;
	// userid is the person picked in the 303 result; userids and orgids are copied from the loaded
	// doc when a message edit is released; docId comes from the launch intent.
	private String userid,userids,orgids,docId;
	//1_发布消息    --3 新建审批
	private int functionPos,state,fld_doc_orgid,orgid;
	//是否正在下载
	public boolean isDowning;
	private RelativeLayout ry_line1;
	// Set only by jsonList once the edit detail arrives; a message edit cannot be released while
	// it is still null.
	private DocBean doc;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without login data the app state is cleared and onCreate returns before any view,
		// fragment or static field is set up.
		if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
			return;
		}
		informationAddActivity=this;
		OverallSituation.contextList.add(informationAddActivity);
		OverallSituation.context=informationAddActivity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.information_add);
		// 改变状态栏控件颜色
		CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
		// initView must run before judgeFunction, which sets the header title and hides rows
		// through the fields that initView fills.
		initView();
		fragment=new ImageFragment(informationAddActivity);
		manager=getSupportFragmentManager();
		manager.beginTransaction().add(R.id.ly_fragment, fragment).commit();
		//获取到文件fragment
		fileFragment =new FileFragment(informationAddActivity);
		manager= getSupportFragmentManager();
		manager.beginTransaction()
				.add(R.id.rl_file_fragment, fileFragment).commit();
		// Default sending organisation is the first entry of the user's organisation list;
		// jsonList overwrites it when an edit is loaded.
		orgid = ((UserOrgInfo) CommonUtil.getInstance().orgMyInfo.getOrganizations().get(0))
				.getOrgid();
		judgeFunction();
	}
	
	private void initView() {
		ImageView main_header_back=(ImageView) findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_name=(TextView) findViewById(R.id.main_header_name);
		main_header_back.setOnClickListener(this);
		task_release=(TextView) findViewById(R.id.task_release);
		task_release.setOnClickListener(this);
		ly_receive=(LinearLayout) findViewById(R.id.ly_receive);
		ry_line1=(RelativeLayout) findViewById(R.id.ry_line1);
		txt_receiver=(TextView) findViewById(R.id.txt_receiver);
		txt_sender=(TextView) findViewById(R.id.txt_sender);
		iv_select_person=(ImageView) findViewById(R.id.iv_select_person);
		iv_select_sendOrg=(ImageView) findViewById(R.id.iv_select_sendOrg);
		iv_select_person.setOnClickListener(this);
		iv_select_sendOrg.setOnClickListener(this);
		inf_title=(EditText) findViewById(R.id.inf_title);
		inf_content=(EditText) findViewById(R.id.inf_content);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_header_back:
			finish();
			break;
		case R.id.task_release:
			switch (functionPos) {
			case 1:
				// Editing an existing doc reuses its saved receivers, so only the title and
				// content are checked; until doc is loaded the press does nothing.
				if(state==11){
					if(doc==null){
						break;
					}
					orgids=doc.getSendto_orgids();
					userids=doc.getSendto_userids();
					if(inf_title.getText().toString().equals("") || inf_content.getText().toString().equals("")){
						Toast.makeText(informationAddActivity, "有选项为空!", Toast.LENGTH_SHORT).show();
					}else{
						selectPerson();
					}
				}else{
					// A new message needs picked receivers in ids, a title, content and a chosen
					// sending organisation name.
					if(ids.equals("") || inf_title.getText().toString().equals("")
							|| inf_content.getText().toString().equals("") || "".equals(txt_sender.getText().toString())){
						Toast.makeText(informationAddActivity, "有选项为空!", Toast.LENGTH_SHORT).show();
					}else{
						selectPerson();
					}
				}
				break;
			// Approvals have no receiver row, so only the title and content are checked.
			case 3:
				if(inf_title.getText().toString().equals("") || inf_content.getText().toString().equals("")){
					Toast.makeText(informationAddActivity, "有选项为空!", Toast.LENGTH_SHORT).show();
				}else{
					selectPerson();
				}
				break;
			default:
				break;
			}
			break;
		case R.id.iv_select_sendOrg:
			// 点击选择发送单位
			intent = new Intent(informationAddActivity,
					OrgSelectionSingleActivity.class);
			startActivityForResult(intent, 302);
			break;
		case R.id.iv_select_person:
			intent=new Intent(informationAddActivity, PersonnelSelectionManyActivity.class);
			startActivityForResult(intent,304);
			break;
		}
	}
	
	// Opens the single-person picker under request code 303 with doctype, a fixed docprocess of 12
	// and sign 0; onActivityResult reads the chosen id from the "data" extra.
	private void selectPerson() {
		intent = new Intent(informationAddActivity,
				PersonnelSelectionSingleActivity.class);
		intent.putExtra("doctype", doctype);
		intent.putExtra("docprocess", 12);
		intent.putExtra("sign", 0);
		startActivityForResult(intent, 303);
	}
	
	//上传
	public void postSend(String fujian){
		// Relies on the userid saved when the 303 result arrived, so it is only meaningful after
		// that result.
		postSend(userid,fujian);
	}
	//发送填写的审批消息
	private void postSend(String userid,String fujian){
		JSONObject jsonObject=new JSONObject();
		try {
			//将选择的人员发回到服务器
			jsonObject.put("doctype", doctype);
			jsonObject.put("nextprocess", "process");
			jsonObject.put("fld_next_process_userid", userid);
			jsonObject.put("orgid", orgid);
			jsonObject.put("fld_time_publish", CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm",System.currentTimeMillis()+""));
			jsonObject.put("fld_title", inf_title.getText().toString());
			jsonObject.put("fld_content", inf_content.getText().toString());
			jsonObject.put("fld_doc_orgid", fld_doc_orgid);
			// A null or empty attachment string is sent as the literal "none".
			if(!TextUtils.isEmpty(fujian)){
				jsonObject.put("fujian",fujian);
			}else {
				jsonObject.put("fujian", "none");
			}
			
			switch (functionPos) {
			// Message receivers: type 1 sends ids as organisations, type 0 sends them as users,
			// and -1 (nothing picked) sends the doc's saved userids and orgids; any other type
			// leaves both keys unset.
			case 1:
				if(type==1){
					jsonObject.put("fld_sendto_orgs", ids);
					jsonObject.put("fld_sendto_users", "");
				}else if (type==0) {
					jsonObject.put("fld_sendto_users", ids);
					jsonObject.put("fld_sendto_orgs", "");
				}else if(type==-1){
					jsonObject.put("fld_sendto_users", userids);
					jsonObject.put("fld_sendto_orgs", orgids);
				}
				break;
			// Approvals always send both receiver lists empty.
			case 3:
				jsonObject.put("fld_sendto_orgs", "");
				jsonObject.put("fld_sendto_users", "");
				break;
			default:
				break;
			}
			// An edit carries docid and goes to postDoc_edit; any other state creates a new
			// document.
			if(state==11){
				jsonObject.put("docid", docId);
				HttpRequestURL.getInstance().postDoc_edit(jsonObject.toString());
			}else{
				HttpRequestURL.getInstance().postDoc_crt(jsonObject.toString());
			}
		} catch (JSONException e) {
			Log.e("Alder", "出错："+e.getMessage());
		}
	}
	
	/**
	 * 判断功能
	 */
	private void judgeFunction() {
		intent = getIntent();
		// The launch intent must carry extras; an absent functionPos or state key reads as 0, so a
		// missing state means a new document and a missing functionPos matches no case below.
		functionPos = intent.getExtras().getInt("functionPos");
		state = intent.getExtras().getInt("state");
		docId = intent.getExtras().getString("docId");

		Log.e("Alder", "state :"+state);
		switch (functionPos) {
		case 1:
			main_header_name.setText("发布消息");
			doctype=11;
			if(state==11){
				// The detail request uses the doctype just assigned, so doctype must be set before
				// this call.
				HttpRequestURL.getInstance().getGet_docDetail(doctype+"",docId, 11);
			}
			break;
		case 3:
			main_header_name.setText("发布审批");
			doctype=12;
			if(state==11){
				HttpRequestURL.getInstance().getGet_docDetail(doctype+"",docId, 11);
			}
			// Approvals hide the receiver row and its divider line.
			ly_receive.setVisibility(View.GONE);
			ry_line1.setVisibility(View.GONE);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK; 304 answers the multi-person picker, 303 the single-person
		// picker from selectPerson, and 302 the sending-organisation picker.
		if (requestCode == 304&&resultCode==-1) {
			afterSelectPersion(data);
		}else if (requestCode == 303&&resultCode==-1) {
			if(data!=null && data.getExtras()!=null){
				// 有附件时先上传附件,否则直接发送表单
				userid = data.getExtras().getString("data");
				// An empty pick stops here with a prompt, and nothing is uploaded or sent.
				if(userid.equals("")){
					Toast.makeText(informationAddActivity, "请选择要校对的人。", Toast.LENGTH_SHORT).show();
					return;
				}
				if (fragment.photolArrayList.size() > 0 || fileFragment.fileList.size()>0) {
					fragment.uploadPic();
				} else {
					//上传表单表面的请求
					postSend("");
				}
			}
		} else if (requestCode == 302 && resultCode == -1) {
			if(data!=null && data.getExtras()!=null){
				// Stores the chosen organisation id for fld_doc_orgid and shows its name, which
				// the new-message check requires to be non-empty.
				fld_doc_orgid= data.getExtras().getInt("fld_doc_orgid");
				String orgName = data.getExtras().getString("orgName");
				txt_sender.setText(orgName);
			}
		}
	}
	
	//选择人员之后处理
	private void afterSelectPersion(Intent data){
		if(data!=null && data.getExtras()!=null){
			names=data.getExtras().getString("name");
			// Each list ends with one extra character that is dropped, e.g. "A,B," becomes "A,B";
			// the names are then shown one per line.
			names=names.substring(0, names.length()-1);
			ids=data.getExtras().getString("id");
			ids=ids.substring(0, ids.length()-1);
			type=data.getExtras().getInt("type");
			txt_receiver.setText(names.replace(",", "\n"));
		}
	}
	
	//解析json
	public String jsonAnalysis(String json){
		JSONObject jsonObject;
		String data = null;
		try {
			jsonObject = new JSONObject(json);
			if(jsonObject.getBoolean("result")){
				data="" + jsonObject.getString("data");
			}else{
				data="";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * 解析文档详情
	 * 
	 * @param json
	 */
	public void urlData(final String json) {
		try {
			if (!TextUtils.isEmpty(json)) {
				final JSONObject jsondata = new JSONObject(json);
				jsonList(jsondata);
			}
		} catch (JSONException e) {
			Log.e("Birch", "列表 错误信息：" + e.getMessage());
		}
	}
	
	/**
	 * 解析网络json
	 * @param jsonData
	 * @throws JSONException
	 */
	private void jsonList(final JSONObject jsonData) throws JSONException {
		doc = new DocBean();
		doc.setDoctype(jsonData.getInt("doctype"));
		doc.setInfoId(jsonData.getInt("id"));
		doc.setSendto(jsonData.getString("sendto"));
		doc.setSendto_orgids(jsonData.getString("sendto_orgids"));
		doc.setSendto_userids(jsonData.getString("sendto_userids"));
		doc.setDoc_orgid(jsonData.getInt("doc_orgid"));
		doc.setOrgId(jsonData.getInt("orgid"));
		doc.setTitle(jsonData.getString("title"));
		doc.setContent(jsonData.getString("content"));
		doc.setOrgName(jsonData.getString("orgname"));
		fld_doc_orgid=jsonData.getInt("doc_orgid");
		orgid=jsonData.getInt("orgid");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				fragment.parseAttach(jsonData);
				initData();
			}
		});
	}
	
	// Receiver names are shown only for messages, because approvals hide that row; the content is
	// rendered from HTML.
	private void initData(){
		inf_title.setText(doc.getTitle());
		if(functionPos==1){
			txt_receiver.setText(doc.getSendto());
		}
		txt_sender.setText(doc.getOrgName());
		inf_content.setText(Html.fromHtml(doc.getContent()));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 回收Activity
		OverallSituation.contextList.remove(informationAddActivity);
		informationAddActivity = null;
		Control.getSingleton().gc();
	}
	
}
