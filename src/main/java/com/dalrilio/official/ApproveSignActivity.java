/*
 * Shows one official document so the current user can sign for its receipt. The launching intent
 * picks the document kind and id, and a detail request is sent. The JSON reply passed to urlData
 * is parsed into a DocBean, a list of process steps and a list of users who already signed. On the
 * UI thread the attachment fragment gets the raw JSON and updateData fills the publish-info and
 * process lists. signEvent then decides from the recipient department or user ids whether the user
 * may sign, and only then adds the sign section. Tapping sign posts the typed opinion, and
 * exitActivity refreshes the document lists and closes the screen.
 */
package com.dalrilio.official;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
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
import com.dalrilio.official.bean.NotificationBean;
import com.dalrilio.official.bean.OaDocProcessInfo;
import com.dalrilio.official.bean.OrgAcceptInfo;
import com.dalrilio.official.bean.UserAcceptAndReplyInfo;
import com.dalrilio.official.fragment.AttachFragment;
import com.dalrilio.official.http.HttpRequestURL;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApproveSignActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Static handle to the last created instance, assigned in onCreate only after a logged-in user
     * is found.
     */
    public static ApproveSignActivity approveSignActivity;
    private TextView txt_title;//标题
    private TextView txt_content;//正文
    private TextView main_header_name;
    private MyListView lv_baseInfo;//发布信息列表
    private MyListView lv_comfirm;//传阅，校核，审阅列表
    private MyListView lv_info;//关于我的（签收）
    private ApproveAdapter infoAdapter;
    private ApproveAdapter confirmAdapter;
    private ApproveAdapter mySignAdapter;
    private ImageView iv_sign;
    private TextView txt_sign;
    private EditText et_advice;//签收内容
    private LinearLayout.LayoutParams layoutParams;
    private LinearLayout ly_content;
    private RelativeLayout rl_approve;
    private LinearLayout signLayout;

    private FragmentManager manager;
    private AttachFragment attachFragment;

    /**
     * initData handles the values 1, 3, 4 and 5, mapping them to docType 11 to 14; jsonList and
     * updateData also use it to choose which extra fields are read and shown.
     */
    private int functionPos;//那个功能
    private String docId;
    private int docType;//公文类型
    /**
     * When 3, canSign shows an in-progress status instead of the current time and hides the sign
     * controls.
     */
    private int typeDetail;//采阅状态
    /**
     * Only ever set to true, and only by signEvent; signLayout and isHadAccess read it, so it must
     * be decided before the sign section is built.
     */
    private boolean canAccess;//判断用户是否可以签收
    private List<ApproveBean> infoList1 = new ArrayList<>();
    private List<ApproveBean> comfirmList = new ArrayList<>();
    private List<ApproveBean> mySignList = new ArrayList<>();
    private List<NotificationBean> attachmentList = new ArrayList<>();
    private List<OaDocProcessInfo> processList = new ArrayList<>();
    private List<UserAcceptAndReplyInfo> accept_users = new ArrayList<>();
    private List<OrgAcceptInfo> accept_orgs = new ArrayList<>();//谁接收人，接收部门
    private String sendto;//发送给
    private String sendto_userids;//接收人ids，未指定接收部门时用来判断是否包含自己
    private String sendto_orgids;//如果这个部门里面有我自己的权限，那么就已经有签收权限了
    private int myId;//自己的id

    private DocBean doc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a logged-in user nothing is built: programClear is called instead and the rest
        // of the screen is never set up.
        if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
        } else {
            approveSignActivity = this;
            OverallSituation.context = approveSignActivity;
            OverallSituation.contextList.add(approveSignActivity);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.approve_detail);
            CommonUtil.getInstance().setColor(approveSignActivity, getResources().getColor(R.color.work));

            // Views and adapters must exist before initData sends the request, because the reply
            // fills them, and the fragment must be attached before jsonList hands it the JSON.
            initView();
            attachFragment = new AttachFragment(approveSignActivity);
            manager = getSupportFragmentManager();
            manager.beginTransaction().add(R.id.ly_attach_fragment, attachFragment).commit();

            initData();
        }
    }

    /**
     * initialize UI
     */
    public void initView() {
        ImageView main_header_back = (ImageView) findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        main_header_name = (TextView) findViewById(R.id.main_header_name);
        main_header_name.setText("签收");
        // The advice box in the main layout is hidden; the et_advice field is assigned later from
        // the inflated sign layout, and that is the box onClick and signDoc read.
        EditText et_advice = (EditText) findViewById(R.id.et_advice);
        et_advice.setVisibility(View.GONE);
        rl_approve = (RelativeLayout) findViewById(R.id.rl_approve);
        // Emptied so that signLayout can add the sign section as its only child.
        rl_approve.removeAllViews();

        main_header_back.setOnClickListener(this);

        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_content = (TextView) findViewById(R.id.txt_content);
        ly_content = (LinearLayout) findViewById(R.id.ly_content);
        // Kept invisible until updateData has real content to show.
        ly_content.setVisibility(View.INVISIBLE);

        lv_baseInfo = (MyListView) findViewById(R.id.lv_baseInfo);
        infoAdapter = new ApproveAdapter(infoList1, approveSignActivity, 1);
        lv_baseInfo.setAdapter(infoAdapter);

        lv_comfirm = (MyListView) findViewById(R.id.lv_comfirm);
        confirmAdapter = new ApproveAdapter(comfirmList, approveSignActivity, 3);
        lv_comfirm.setAdapter(confirmAdapter);
    }


    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            functionPos = (int) intent.getExtras().getInt("functionPos");
            docId = intent.getExtras().getString("docId");
            typeDetail = intent.getExtras().getInt("typeDetail");
            // Example: functionPos 4 sets docType 13 and requests the detail under the key for
            // upward documents; a value outside 1, 3, 4 and 5 sends no request and leaves docType
            // at 0.
            switch (functionPos) {
                case 1://通知消息
                    docType = 11;
                    HttpRequestURL.getInstance().getGet_docDetail(CommonUtil.getInstance().getOaValueByKey("通知消息"), docId, 18);
                    break;
                case 3://审批事项
                    docType = 12;
                    HttpRequestURL.getInstance().getGet_docDetail(CommonUtil.getInstance().getOaValueByKey("审批事项"), docId, 18);
                    break;
                case 4://上行公文
                    docType = 13;
                    HttpRequestURL.getInstance().getGet_docDetail(CommonUtil.getInstance().getOaValueByKey("上行公文"), docId, 18);
                    break;
                case 5://下行公文
                    docType = 14;
                    HttpRequestURL.getInstance().getGet_docDetail(CommonUtil.getInstance().getOaValueByKey("下行公文"), docId, 18);
                    break;
            }
        }
    }

    /**
     * 签收数据
     * 添加签收布局，没有签收权限时隐藏签收意见和签收按钮
     */
    private void signLayout() {
        signLayout = (LinearLayout) LayoutInflater.from(approveSignActivity).inflate(R.layout.official_sign, null);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rl_approve.addView(signLayout, layoutParams);

        lv_info = (MyListView) signLayout.findViewById(R.id.lv_info);
        mySignAdapter = new ApproveAdapter(mySignList, approveSignActivity, 3);
        lv_info.setAdapter(mySignAdapter);
        txt_sign = (TextView) signLayout.findViewById(R.id.txt_sign);
        iv_sign = (ImageView) signLayout.findViewById(R.id.iv_sign);
        et_advice = (EditText) signLayout.findViewById(R.id.et_advice);

        iv_sign.setOnClickListener(this);
        txt_sign.setOnClickListener(this);

        // Controls are hidden here for users without access; isHadAccess and canSign may hide them
        // as well, when the user has already signed or typeDetail is 3.
        if (!canAccess) {
            et_advice.setVisibility(View.GONE);
            txt_sign.setVisibility(View.GONE);
            iv_sign.setVisibility(View.GONE);
        }

        isHadAccess();  //如果已签收，添加签收信息，未签收添加按钮
    }


    /**
     * 接收人包含自己，可能接收人有集合，看谁没有签收
     * 如果接受人为空，那么依然表示没有签收
     */
    private void isHadAccess() {
        Log.e("Avery", "myId:" + myId);
        List<UserAcceptAndReplyInfo> list = doc.getAcceptReplyList();
        mySignList.add(setBlockBean("签收"));
        // The list is null when the reply's accept_users string was empty; an empty JSON array
        // gives an empty list instead, which takes this branch with no signer rows and still lets
        // an authorised user sign.
        if (list != null) {
            boolean isMe = false;
            for (int i = 0; i < list.size(); i++) {

                //判断数据是否包含自己，已签收的
                if (list.get(i).getUserid() == Control.getSingleton().lnet.data_LoginRenlelin.userid) {
                    isMe = true;
                    et_advice.setVisibility(View.GONE);
                    txt_sign.setVisibility(View.GONE);
                    iv_sign.setVisibility(View.GONE);
                    main_header_name.setText("已签收");
                }

                mySignList.add(setBean("签收人:", list.get(i).getUsername()));
                mySignList.add(setBean("时间:", list.get(i).getReceivetime()));
                mySignList.add(setBean("签收意见:", list.get(i).getReply()));
            }

            //没有签收的显示签收按钮
            if (canAccess && isMe != true) {
                canSign();
            }

        } else {
            if (canAccess) {
                canSign();
            } else {
                // This placeholder appears only when the list is null and the user has no access;
                // a non-null list without access adds no placeholder.
                mySignList.add(setBean("当前情况:", "(尚未有人签收!)"));
            }
        }
        mySignAdapter.notifyDataSetChanged();
    }

    /*
    * 键值行
    * */
    private ApproveBean setBean(String value1, String value2) {
        // Builds one key/value row for an ApproveAdapter list; the caller adds it and later
        // notifies the adapter.
        ApproveBean bean = new ApproveBean();
        bean.setTxtKey(value1);
        bean.setTxtValue(value2);
        return bean;
    }

    /*
    * 标题
    * */
    private ApproveBean setBlockBean(String value1) {
        // Builds a section-header row, marked by the block flag, with only a key.
        ApproveBean bean = new ApproveBean();
        bean.setTxtKey(value1);
        bean.setBlock(true);
        return bean;
    }

    /**
     * 添加自己的签收信息
     * typeDetail 为 3 时显示正在进行，并隐藏签收按钮
     */
    private void canSign() {
        // Shows the logged-in user's name and, unless typeDetail is 3, the current time formatted
        // as yyyy-MM-dd HH:mm.
        mySignList.add(setBean("签收人:", Control.getSingleton().lnet.data_LoginRenlelin.username));
        if (typeDetail != 3) {
            mySignList.add(setBean("时间:", CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm", System.currentTimeMillis() + "")));
        } else {
            mySignList.add(setBean("状态:", "（正在进行）"));
            et_advice.setVisibility(View.GONE);
            txt_sign.setVisibility(View.GONE);
            iv_sign.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_header_back:
                finish();
                break;
            case R.id.txt_sign://签收
            case R.id.iv_sign:
                // An empty opinion only shows a toast and sends nothing; these controls exist only
                // after signLayout has run, so et_advice is set by then.
                if (!TextUtils.isEmpty(et_advice.getText())) {
                    signDoc();
                } else {
                    toast("请输入签收意见！");
                }
                break;
        }
    }

    /**
     * 如果数据不为空，进行解析数据
     *
     * @param string 公文详情数据
     */
    public void urlData(String string) {
        Log.e("Avery", "string:" + string);
        try {
            // Empty input is ignored; a JSON failure anywhere in jsonList, such as a missing key,
            // is only logged, leaving doc partly filled and the content still hidden.
            if (!TextUtils.isEmpty(string)) {
                JSONObject jsondata = new JSONObject(string);
                jsonList(jsondata);
            }

        } catch (JSONException e1) {
            Log.e("Avery", "列表 错误信息：" + e1.getMessage());
        }
    }

    /**
     * json解析
     *
     * @param json json数据
     * @return 返回data
     */
    public String jsonAnalysis(String json) {
        // Returns the data member as a string when result is true, an empty string when it is
        // false, and null if parsing fails or result is absent.
        String data = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            boolean result = jsonObject.getBoolean("result");
            if (result) {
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
     * 获取公文详情
     *
     * @param jsonData 公文详情相关数据
     */
    private void jsonList(final JSONObject jsonData) throws JSONException {
        // A fresh DocBean replaces any earlier one before parsing; getString and getInt throw when
        // a key is missing, which aborts the whole parse.
        doc = new DocBean();

        doc.setDoctype(jsonData.getInt("doctype"));
        doc.setInfoId(jsonData.getInt("id"));
        doc.setTitle(jsonData.getString("title"));
        doc.setOrgName(jsonData.getString("orgname"));
        doc.setDoc_orgid(jsonData.getInt("doc_orgid"));
        doc.setSendto(jsonData.getString("sendto"));
        doc.setContent(jsonData.getString("content"));
        doc.setDoctime(jsonData.getString("doctime"));

        // Also kept in fields because signEvent reads the raw recipient id strings to decide
        // signing access.
        sendto = jsonData.getString("sendto");
        sendto_orgids = jsonData.getString("sendto_orgids");
        sendto_userids = jsonData.getString("sendto_userids");


        // Only upward (4) and downward (5) documents carry paper fields; updateData reads them for
        // the same two cases.
        if (functionPos == 4) {
            doc.setPapers_type(jsonData.getInt("papers_type"));
            doc.setPapers_number(jsonData.getString("papers_number"));
        } else if (functionPos == 5) {
            doc.setPapers_src(jsonData.getString("papers_src"));
            doc.setPapers_number(jsonData.getString("papers_number"));
        }

        /**
         * 获取流程
         */
        String processString = jsonData.getString("process");
        // processList is cleared and refilled only when the process string is non-empty; otherwise
        // the field keeps earlier entries and doc gets no process list.
        if (!TextUtils.isEmpty(processString)) {
            JSONArray jsonArray = new JSONArray(processString);
            processList.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                OaDocProcessInfo process = new OaDocProcessInfo();
                process.setUserName(jsonArray.getJSONObject(i).getString("username"));
                process.setUpdatetime(jsonArray.getJSONObject(i).getString("updatetime"));
                process.setProcess(jsonArray.getJSONObject(i).getInt("process"));
                process.setResult(jsonArray.getJSONObject(i).getString("result"));
                processList.add(process);
            }
            doc.setProcessList(processList);
        }


        /**
         * 签收
         */
        String accept_String = jsonData.getString("accept_users");
        // When accept_users is empty, doc's accept list stays unset, which isHadAccess treats as
        // nobody having signed.
        if (!TextUtils.isEmpty(accept_String)) {
            List<UserAcceptAndReplyInfo> acceptReplyList = new ArrayList<UserAcceptAndReplyInfo>();
            JSONArray jsonArray = new JSONArray(accept_String);
            for (int i = 0; i < jsonArray.length(); i++) {
                UserAcceptAndReplyInfo accept = new UserAcceptAndReplyInfo();
                accept.setUserid(jsonArray.getJSONObject(i).getInt("userid"));
                accept.setUsername(jsonArray.getJSONObject(i).getString("username"));
                accept.setReceivetime(jsonArray.getJSONObject(i).getString("receivetime"));
                accept.setReply(jsonArray.getJSONObject(i).getString("reply"));
                acceptReplyList.add(accept);
            }
            doc.setAcceptReplyList(acceptReplyList);
        }

        // View changes are posted to the UI thread, so the parsing above does not need to run on
        // it.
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
        // The content is HTML and is rendered with Html.fromHtml.
        txt_content.setText(Html.fromHtml(doc.getContent()));
        /**
         * 设置发布的信息
         */
        infoList1.clear();
        infoList1.add(setBean("发出部门:", doc.getOrgName()));
        // Case 3 adds no extra rows, so approval items show only department and time.
        switch (functionPos) {
            case 1:
                infoList1.add(setBean("发送给:", doc.getSendto()));
                break;
            case 4:
                infoList1.add(setBean("文件号:", doc.getPapers_number()));
                // papers_type 1 is labelled as a document drafted on another's behalf, and any
                // other value as this unit's own document.
                infoList1.add(setBean("来源:", ((doc.getPapers_type() == 1) ? "代拟文" : "本单位公文")));
                break;
            case 5:
                infoList1.add(setBean("发送给:", doc.getSendto()));
                infoList1.add(setBean("文件号:", doc.getPapers_number()));
                infoList1.add(setBean("来源:", doc.getPapers_src()));
                break;
        }

        infoList1.add(setBean("时间:", doc.getDoctime()));
        infoAdapter.notifyDataSetChanged();

        //设置流程展示
        comfirmList.clear();
        // Step position fixes the role: index 0 is drafting, 1 proofreading, 2 review with its
        // opinion, and every step from 3 on is an approval. Example: five steps give three single
        // sections plus one approval header over the approvers at indices 3 and 4. The inner loop
        // covers all remaining steps, so the outer loop breaks.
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
                comfirmList.add(setBean("时间:", processList.get(i).getUpdatetime()));
                comfirmList.add(setBean("意见:", processList.get(i).getResult()));
            } else if (i >= 3) {
                comfirmList.add(setBlockBean("批准"));
                for (int j = 3; j < processList.size(); j++) {
                    comfirmList.add(setBean("批准人:", processList.get(j).getUserName()));
                    comfirmList.add(setBean("时间:", processList.get(j).getUpdatetime()));
                    comfirmList.add(setBean("批准意见:", processList.get(j).getResult()));
                }
                break;
            }
        }

        confirmAdapter.notifyDataSetChanged();
        // Access checks and the sign section come last, after the document lists are filled.
        signEvent();
    }

    private void signEvent() {
        // The header reads as sent unless isHadAccess later finds the user among the signers.
        main_header_name.setText("已发出");
        myId = (int) Control.getSingleton().lnet.data_LoginRenlelin.userid;
        // Department ids take precedence: when sendto_orgids is non-empty, user ids are not
        // checked at all. When both strings are empty, no sign section is added.
        if (!TextUtils.isEmpty(sendto_orgids)) { //表示为部门
            List<String> orgIds = CommonUtil.getInstance().orgMyInfo.getOrgIds();
            for (int i = 0; i < orgIds.size(); i++) {
                // The match requires the whole id within the raw id string, not a part of a longer
                // id. One matching department is enough to grant access.
                if (containsId(sendto_orgids, orgIds.get(i))) {
                    canAccess = true;   //部门包含自己
                }
            }
            signLayout();
        } else if (!TextUtils.isEmpty(sendto_userids)) {  //表示人
            // This searches for the whole user id inside the raw sendto_userids string.
            if (containsId(sendto_userids, String.valueOf(myId))) {
                canAccess = true;
            }
            signLayout();
        }
    }

    /**
     * Example: ids "12,34" with id "3" fails, because the digit 4 follows the match, while id "34"
     * matches, because a comma precedes it and the string ends after it. Pattern.quote keeps any
     * regex characters in the id literal.
     */
    private boolean containsId(String ids, String id) {
        return Pattern.compile("(?<![0-9A-Za-z])" + Pattern.quote(id) + "(?![0-9A-Za-z])")
                .matcher(ids).find();
    }

    /**
     * 公文签收
     */
    private void signDoc() {
        // The request carries docType, docId and the typed opinion; a failure while building the
        // JSON is only logged, and the request is still sent with whatever was put.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("doctype", docType);
            jsonObject.put("docid", docId);
            jsonObject.put("fld_content", et_advice.getText().toString());
        } catch (JSONException e) {
            Log.e("Quinn", "post 批准出错：" + e.getMessage());
        }
        Log.e("Quinn", "doctype:" + docType + " docid:" + docId);
        // Nothing here waits for the result; closing the screen happens in exitActivity.
        HttpRequestURL.getInstance().postDoc_approva(jsonObject.toString(), "doc_qianshou", 3);
    }

    /**
     * 签收成功退出
     */
    public void exitActivity(String jsonString) throws JSONException {
        // Both document lists are told to refresh before finishing; the search screen only when
        // its static instance is set.
        toast("已签收！");
        DocManagerActivity.docManagerActivity.updateList(true);
        if (SearchActivity.searchActivity != null)
            SearchActivity.searchActivity.updateList(true);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void toast(String textString) {
        Toast.makeText(this, textString, Toast.LENGTH_SHORT).show();
    }
}
