/*
 * Lets the user proofread and republish an existing document, either a notice (functionPos 1) or
 * an approval item (functionPos 3), chosen by the launching intent. onCreate checks login, builds
 * the views, reads the intent extras and requests the document detail through HttpRequestURL. The
 * reply arrives through the public urlData, which parses it into a DocBean and a process list and
 * then fills the form on the UI thread. Publishing checks the fields, opens a single-person picker
 * (request 305), and then either starts the image fragment's upload or calls postSend directly,
 * which builds the edit JSON and posts it. The static comfirmActivity reference is set in onCreate
 * and cleared in onDestroy, and both fragments are built around it.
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
import android.view.View.OnClickListener;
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
import com.dalrilio.official.bean.OaDocProcessInfo;
import com.dalrilio.official.fragment.FileFragment;
import com.dalrilio.official.fragment.ImageFragment;
import com.dalrilio.official.http.HttpRequestURL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"InflateParams", "HandlerLeak"})
public class ComfirmActivity extends FragmentActivity implements
        OnClickListener {
    // Set in onCreate and cleared in onDestroy; it serves as the context for Toasts, Intents and
    // both fragments, so it is null before onCreate and after destruction.
    public static ComfirmActivity comfirmActivity; // 自身引用

    private TextView task_release;
    private RelativeLayout ry_line1; // 没有接收者的情况下，隐藏
    private LinearLayout ly_receive;
    private TextView txt_receiver; // 接收者
    private TextView txt_sender; // 发送单位

    private EditText et_title; // 标题
    private EditText et_content; // 内容
    Intent intent;
    private FragmentManager manager;
    private ImageFragment fragment;
    private FileFragment fileFragment;
    private DocBean doc; // 文档对象
    // Refilled by jsonList on every parsed reply; initData reads the entry at index 1 to decide
    // whether the form stays editable.
    private List<OaDocProcessInfo> processList = new ArrayList<OaDocProcessInfo>();
    // 11 for notices and 12 for approvals, set in judgeFunction; it is passed to the person picker
    // and written into the posted JSON.
    private int doctype;
    private int docprocess;
    // Only 1 and 3 are handled; any other value leaves doctype at 0, sends no detail request, and
    // makes postSend add no send-to fields.
    private int functionPos; // 功能所属位置
    private String docId; // 公文id
    // Read only by initData's switch, where 1, 2 and 3 pick the editing rules.
    private int typeDetail; // 类型明细

    private boolean isEditable = true;
    private String userid; // 下一处理人id

    // names and ids hold comma-separated picker results after afterSelect strips their trailing
    // character.
    private String names = "";
    private String ids = "";
    // Stays -1 until a receiver is picked; postSend then falls back to the document's original
    // receiver ids.
    private int sendto = -1;
    private TextView main_header_name;
    private String fld_sendto_orgs = "";
    private String fld_sendto_users = "";
    private ImageView iv_select_person;
    private ImageView iv_select_sendOrg;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without login data the session is cleared and nothing else runs, so no views are bound
        // and the activity is not added to contextList.
        if (Control.getSingleton().lnet.data_LoginRenlelin == null) { // 判断是否重新登录
            Control.getSingleton().programClear(this);
        } else {
            // The activity is registered as the global context before any view or request is
            // created.
            ComfirmActivity.comfirmActivity = this;
            OverallSituation.context = comfirmActivity;
            OverallSituation.contextList.add(comfirmActivity);
            requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
            setContentView(R.layout.official_comfirm);
            CommonUtil.getInstance().setColor(this,
                    getResources().getColor(R.color.work));
            // initView must run first, because judgeFunction writes to the header and hides rows
            // that initView looks up.
            initView(); // 初始化控件
            judgeFunction(); // 判断功能

            // Both fragments are created with this activity and added in separate transactions to
            // their own containers.
            fragment = new ImageFragment(comfirmActivity);
            manager = getSupportFragmentManager();
            manager.beginTransaction().add(R.id.ly_fragment, fragment)
                    .commit();

            fileFragment = new FileFragment(comfirmActivity);
            manager = getSupportFragmentManager();
            manager.beginTransaction().add(R.id.rl_file_fragment, fileFragment)
                    .commit();
        }
    }

    // 初始化控件
    private void initView() {
        ImageView main_header_back = (ImageView) findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        main_header_name = (TextView) findViewById(R.id.main_header_name);
        // This is the default title; judgeFunction replaces it with the approval title when
        // functionPos is 3.
        main_header_name.setText("校对消息");
        main_header_back.setOnClickListener(this);

        task_release = (TextView) findViewById(R.id.task_release);
        task_release.setOnClickListener(this);

        ry_line1 = (RelativeLayout) findViewById(R.id.ry_line1);
        ly_receive = (LinearLayout) findViewById(R.id.ly_receive);

        txt_receiver = (TextView) findViewById(R.id.txt_receiver);
        txt_sender = (TextView) findViewById(R.id.txt_sender);

        et_content = (EditText) findViewById(R.id.et_content);
        et_title = (EditText) findViewById(R.id.et_title);

        iv_select_person = (ImageView) findViewById(R.id.iv_select_person); // 选取人
        iv_select_sendOrg = (ImageView) findViewById(R.id.iv_select_sendOrg);// 选取发送单位

        iv_select_person.setOnClickListener(this);
        iv_select_sendOrg.setOnClickListener(this);
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate and drops the static reference before the
        // global gc call.
        OverallSituation.contextList.remove(comfirmActivity);
        comfirmActivity = null;
        Control.getSingleton().gc();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_header_back:
                this.finish();
                break;
            case R.id.task_release: // 发布
                // The publish step always uses process 13, which send() passes to the picker.
                docprocess = 13;
                // Notices also need a receiver, while approvals hide that row and skip it; only an
                // exact empty string fails, so spaces alone pass.
                if (functionPos == 1) { // 消息编辑页中项判断
                    if (!("").equals(et_title.getText().toString())
                            && !("").equals(et_content.getText().toString())
                            && !("").equals(txt_receiver.getText().toString())
                            && !("").equals(txt_sender.getText().toString())) {
                        send(); // 进入发送界面
                    } else {
                        Toast.makeText(comfirmActivity, "有选项为空!",
                                Toast.LENGTH_SHORT).show();
                    }
                } else { // 审批编辑页中项判断
                    if (!("").equals(et_title.getText().toString())
                            && !("").equals(et_content.getText().toString())
                            && !("").equals(txt_sender.getText().toString())) {
                        send(); // 进入发送界面
                    } else {
                        Toast.makeText(comfirmActivity, "有选项为空!",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.iv_select_sendOrg: // 选取发送单位
                intent = new Intent(comfirmActivity,
                        OrgSelectionSingleActivity.class);
                // Request codes 302, 304 and 305 are the ones onActivityResult matches to route
                // each picker's result.
                startActivityForResult(intent, 302);
                break;
            case R.id.iv_select_person: // 选取接收者
                intent = new Intent(comfirmActivity,
                        PersonnelSelectionManyActivity.class);
                startActivityForResult(intent, 304);
                break;
        }
    }

    // 点击发布后，进入选取下一处理人界面
    private void send() {
        intent = new Intent(comfirmActivity,
                PersonnelSelectionSingleActivity.class);
        intent.putExtra("doctype", doctype); // 所属公文类型
        intent.putExtra("docprocess", docprocess); // 所属公文流程
        intent.putExtra("sign", 0);
        startActivityForResult(intent, 305);
    }

    // Copes with a null Intent or null extras by doing nothing; a present but empty name or id
    // would make substring(0, -1) throw.
    private void afterSelect(Intent data) {
        if (data == null) {
            return;
        }
        if (data.getExtras() != null) {
            names = data.getExtras().getString("name");
            // Drops the last character, assumed to be a trailing separator: "a,b," becomes "a,b".
            names = names.substring(0, names.length() - 1);
            ids = data.getExtras().getString("id");
            ids = ids.substring(0, ids.length() - 1);
            sendto = data.getExtras().getInt("type");
            // Type 0 means users and any other value means organisations, and the unused target
            // field is emptied.
            if (sendto == 0) {
                fld_sendto_orgs = "";
                fld_sendto_users = ids;
            } else {
                fld_sendto_orgs = ids;
                fld_sendto_users = "";
            }
            Log.e("OaDoc", "获得多选人或部门id: fld_sendto_orgs "
                    + fld_sendto_orgs + " fld_sendto_users " + fld_sendto_users);
            // Each receiver is shown on its own line, so "a,b" displays as two lines.
            txt_receiver.setText(names.replace(",", "\n"));
        }
    }

    // 判断功能
    private void judgeFunction() {
        intent = getIntent();
        // Assumes the intent has extras; a missing key makes getInt return 0 and getString return
        // null.
        functionPos = intent.getExtras().getInt("functionPos");
        docId = intent.getExtras().getString("docId");
        typeDetail = intent.getExtras().getInt("typeDetail");
        if (functionPos == 1) {
            main_header_name.setText("校对消息");
            doctype = 11;
            // The document kind is mapped to its server value by getOaValueByKey; both branches
            // pass 12 as the last argument.
            HttpRequestURL
                    .getInstance()
                    .getGet_docDetail(
                            CommonUtil.getInstance().getOaValueByKey("通知消息"),
                            docId, 12);
        } else if (functionPos == 3) {
            main_header_name.setText("校对审批");
            ly_receive.setVisibility(View.GONE); // 接收人
            ry_line1.setVisibility(View.GONE); // 选框
            doctype = 12;
            HttpRequestURL
                    .getInstance()
                    .getGet_docDetail(
                            CommonUtil.getInstance().getOaValueByKey("审批事项"),
                            docId, 12);
        }
    }

    // 后台返回的页面信息
    public void urlData(String jsonText) {
        Log.e("OaDoc", "校对data:" + jsonText);
        JSONObject jsondata;
        try {
            // An empty or null reply is ignored, and a JSONException, including one thrown from
            // jsonList over a missing field, is only logged, so the form stays blank.
            if (!TextUtils.isEmpty(jsonText)) {
                jsondata = new JSONObject(jsonText);
                jsonList(jsondata);
            }
        } catch (JSONException e1) {
            Log.e("OaDoc", "列表 错误信息：" + e1.getMessage());
        }
    }

    // 将json体解析成 result 对应的 data 值
    public String jsonAnalysis(String json) {
        JSONObject jsonObject = null;
        String data = null;
        try {
            jsonObject = new JSONObject(json);
            // Returns the "data" string when "result" is true, "" when it is false, and null when
            // the JSON cannot be parsed or lacks those keys.
            boolean success = jsonObject.getBoolean("result");
            if (success) {
                data = jsonObject.getString("data");
            } else {
                data = "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    // 解析列表
    private void jsonList(final JSONObject jsonData) throws JSONException {
        Log.e("OaDoc", "1111111111");
        doc = new DocBean(); // 实例化公文doc
        // Each getInt or getString throws on a missing key, which ends the parse before the UI
        // runnable is posted.
        doc.setDoctype(jsonData.getInt("doctype"));
        doc.setInfoId(jsonData.getInt("id"));
        doc.setSendto(jsonData.getString("sendto"));
        doc.setSendto_orgids(jsonData.getString("sendto_orgids"));
        doc.setSendto_userids(jsonData.getString("sendto_userids"));
        doc.setOrgId(jsonData.getInt("orgid"));
        doc.setSendto_userids(jsonData.getString("sendto_userids"));
        doc.setTitle(jsonData.getString("title"));
        doc.setContent(jsonData.getString("content"));
        doc.setDoc_orgid(jsonData.getInt("doc_orgid")); // 发送者orgId
        doc.setOrgName(jsonData.getString("orgname")); // 发送单位

        // The process steps arrive as a string holding a JSON array, so they are parsed a second
        // time; an empty string leaves processList as it was.
        String processString = jsonData.getString("process"); // 获取处理流程
        if (!TextUtils.isEmpty(processString)) {
            JSONArray jsonArray = new JSONArray(processString);
            // Clearing first keeps a repeated reply from doubling the steps.
            processList.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                OaDocProcessInfo process = new OaDocProcessInfo();
                process.setUserName(jsonArray.getJSONObject(i).getString(
                        "username"));
                process.setUpdatetime(jsonArray.getJSONObject(i).getString(
                        "updatetime"));
                process.setProcess(jsonArray.getJSONObject(i).getInt("process"));
                process.setResult(jsonArray.getJSONObject(i).getString("result"));
                process.setStatus(jsonArray.getJSONObject(i).getInt("status"));
                process.setUserid(jsonArray.getJSONObject(i).getInt("userid"));

                processList.add(process);
            }
        }

        // Views and fragment adapters are touched only inside this runnable, so urlData can be
        // called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fragment.parseAttach(jsonData);
                initData(); // 初始化数据
            }
        });

    }

    // 初始化数据
    private void initData() {
        et_title.setText(doc.getTitle()); // 标题
        if (functionPos == 1) {
            // Only notices show receivers; for approvals that row was hidden in judgeFunction.
            txt_receiver.setText(doc.getSendto()); // 接收者 --加载详情中的数据
        }
        txt_sender.setText(doc.getOrgName()); // 发送者单位名称
        // The HTML content is rendered here, but postSend reads it back with toString(), which
        // sends plain text without the markup.
        et_content.setText(Html.fromHtml(doc.getContent())); // 内容
        fragment.adapter.notifyDataSetChanged();
        fileFragment.fileAdapter.notifyDataSetChanged();

        switch (typeDetail) {
            case 1:
                // Type 1 locks the form when the second process step belongs to someone other than
                // the logged-in user; with fewer than two steps the form stays editable.
                if (processList.size() > 1 && processList.get(1).getUserid() != Control.getSingleton().lnet.data_LoginRenlelin.userid) {
                    unEditable();
                }
                break;
            case 2:

                // Type 2 keeps the form editable, type 3 always locks it, and other values leave
                // it as it is.
                isEditable = true;
                break;
            case 3:

                unEditable();
                break;
            default:
                break;
        }
    }

    private void unEditable() { // 不能编辑
        // Input type 0 stops keyboard entry; the pickers and the publish button are hidden and
        // both fragments are told to lock their items.
        et_title.setInputType(0);
        et_content.setInputType(0);
        iv_select_person.setVisibility(View.GONE);
        iv_select_sendOrg.setVisibility(View.GONE);
        task_release.setVisibility(View.GONE);

        fileFragment.fileUnEdit();
        fragment.imgUnEdit();
        isEditable = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 304
                && resultCode == RESULT_OK) {
            // The receiver picker's result only updates the receiver fields and the display.
            afterSelect(data);
        } else if (requestCode == 305
                && resultCode == RESULT_OK) {
            // The chosen next handler's id comes back under "data" and is kept for
            // postSend(String).
            userid = data.getExtras().getString("data");
            // 有图片或附件时先上传
            if (fragment.photolArrayList.size() > 0
                    || fileFragment.fileList.size() > 0) {
                fragment.uploadPic();
            } else {
                postSend("");
            }
        } else if (requestCode == 302
                && resultCode == RESULT_OK
                && data != null
                && data.getExtras() != null
                && doc != null) {
            int fld_doc_orgid = data.getExtras().getInt("fld_doc_orgid");
            doc.setDoc_orgid(fld_doc_orgid);
            String orgName = data.getExtras().getString("orgName");
            txt_sender.setText(orgName);
        }
    }

    public void postSend(String fujian) {
        // Public entry that pairs an attachment string with the handler id saved from the 305
        // result.
        postSend(userid, fujian);
    }

    public void postSend(String userid, String fujian) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("doctype", doctype); // 消息类别
            jsonObject.put("nextprocess", "process");
            jsonObject.put("fld_next_process_userid", userid); // 接收者
            jsonObject.put("orgid", doc.getOrgId()); // 组织id
            jsonObject.put("fld_doc_orgid", doc.getDoc_orgid());
            // The publish time is the current time formatted as yyyy-MM-dd HH:mm.
            jsonObject.put("fld_time_publish", CommonUtil.getInstance()
                    .getStringTimestamp("yyyy-MM-dd HH:mm",
                            System.currentTimeMillis() + ""));
            jsonObject.put("fld_title", et_title.getText().toString());
            jsonObject.put("fld_content", et_content.getText().toString());
            if (!TextUtils.isEmpty(fujian)) {
                jsonObject.put("fujian", fujian);
            } else {
                jsonObject.put("fujian", "none");
            }
            switch (functionPos) {
                case 1: // 通知消息
                    // A new pick overrides the document's receivers: 1 sends ids as organisations
                    // and 0 as users; -1, or any other value, resends the ids loaded with the
                    // document.
                    if (sendto == 1) {
                        jsonObject.put("fld_sendto_orgs", ids);
                        jsonObject.put("fld_sendto_users", "");
                    } else if (sendto == 0) {
                        jsonObject.put("fld_sendto_users", ids);
                        jsonObject.put("fld_sendto_orgs", "");
                    } else {
                        jsonObject.put("fld_sendto_users",
                                doc.getSendto_userids()); // 发送多选用户id
                        jsonObject.put("fld_sendto_orgs",
                                doc.getSendto_orgids());
                    }

                    break;
                case 3: // 审批事项
                    // Approvals always send empty receiver lists.
                    jsonObject.put("fld_sendto_orgs", "");
                    jsonObject.put("fld_sendto_users", "");
                    break;
                default:
                    break;
            }
            jsonObject.put("docid", docId);
            // The payload is posted as a string with the second argument 2.
            HttpRequestURL.getInstance().postDoc_edit(jsonObject.toString(),
                    2);
        } catch (JSONException e) {
            Log.e("OaDoc", "出错：" + e.getMessage());
        }
    }
}
