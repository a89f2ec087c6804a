/*
 * Takes the JSON text of server responses posted to a shared Handler and delivers each one to the
 * screen that asked for it. The screen is chosen by msg.what and, in some cases, by msg.arg1. Most
 * branches first reduce the response with one of three parsers: jsonAnalysis returns the "data"
 * object as text, jsonAnalysisList returns a [totalpage, data array] pair, and jsonSubject returns
 * the "data" array as text. Targets are reached through static instance fields on the activity
 * classes, and some branches pick their target by which of those fields is non-null. Callers reach
 * the handler through the shared instance returned by getInstance.
 */
package com.dalrilio.official.http;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.TopActivity;
import com.dalrilio.official.ApproveDetailActivity;
import com.dalrilio.official.ApproveSignActivity;
import com.dalrilio.official.ComfirmActivity;
import com.dalrilio.official.DocManagerActivity;
import com.dalrilio.official.InformationAddActivity;
import com.dalrilio.official.MissionDetailsActivity;
import com.dalrilio.official.OfficialActivity;
import com.dalrilio.official.OrgSelectionSingleActivity;
import com.dalrilio.official.PermissionActivity;
import com.dalrilio.official.PersonnelSelectionManyActivity;
import com.dalrilio.official.PersonnelSelectionSingleActivity;
import com.dalrilio.official.ReleaseDocActivity;
import com.dalrilio.official.SearchActivity;
import com.dalrilio.official.SystemNotificationActivity;
import com.dalrilio.official.TaskAddActivity;
import com.dalrilio.official.TaskDetailsActivity;
import com.dalrilio.official.TaskMarkActivity;
import com.dalrilio.official.TaskReportActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler用的消息传递<br/>
 * 把json解析放在这进行，随后传参放回调用界面。
 */
public class MessageTransmit {

    /**
     * Returns the instance kept in a static field of OverallSituation instead of creating one, so
     * every caller posts to the same handler below.
     */
    public static MessageTransmit getInstance() {
        return OverallSituation.messageTransmit;
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this
     * object, so handleMessage runs on that thread. Every branch except case 4 reads msg.obj and
     * calls its toString() to get the raw JSON text.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Case 1 passes the "data" object text, or the error text, to the official screen.
                case 1:
                    OfficialActivity.officialActivity.urlData(jsonAnalysis(msg.obj
                            .toString()));
                    break;
                case 2:
                    // An arg1 of 1 sends the list to the search screen and any other value sends
                    // it to the document manager. Each of these screens parses the text with its
                    // own jsonAnalysisList, not the one in this class.
                    if (msg.arg1 == 1) {
                        SearchActivity.searchActivity.urlData(SearchActivity.searchActivity.jsonAnalysisList(msg.obj
                                .toString()));
                    } else {
                        DocManagerActivity.docManagerActivity.urlData(DocManagerActivity.docManagerActivity
                                .jsonAnalysisList(msg.obj
                                        .toString()));
                    }
                    break;
                case 3:
                    // Case 3 chooses the form by arg1: 11, 12, 13, 14 or 18. Any other arg1 value
                    // is ignored. Each target parses the raw text with its own jsonAnalysis before
                    // receiving it in urlData.
                    switch (msg.arg1) {
                        case 11:
                            //提交草稿
                            Log.e("Rubin", "起草string:" + msg.obj.toString());
                            InformationAddActivity.informationAddActivity.urlData(InformationAddActivity.informationAddActivity.jsonAnalysis(msg.obj.toString()));
                            break;
                        case 12:
                            ComfirmActivity.comfirmActivity.urlData(ComfirmActivity.comfirmActivity.jsonAnalysis(msg.obj.toString()));
                            break;
                        case 13:
                            ApproveDetailActivity.approveDetailActivity.urlData(ApproveDetailActivity.approveDetailActivity.jsonAnalysis(msg.obj.toString()));
                            break;
                        case 14:
                            PermissionActivity.permissionActivity.urlData(PermissionActivity.permissionActivity.jsonAnalysis(msg.obj.toString()));
                            break;
                        case 18:
                            ApproveSignActivity.approveSignActivity.urlData(ApproveSignActivity.approveSignActivity.jsonAnalysis(msg.obj.toString()));
                            break;
                    }
                    break;
                case 4:
                    // Case 4 carries no payload and never reads msg.obj. It asks the document
                    // manager to update its list, then finishes the information-add screen.
                    DocManagerActivity.docManagerActivity.updateList(true);
                    InformationAddActivity.informationAddActivity.finish();
                    break;
                // 提交审批
                case 6:
                    // Case 6 passes the raw, unparsed text to exitActivity on the screen chosen by
                    // arg1 1, 2 or 3, and ignores any other value. The second and third variants
                    // can throw JSONException, which is caught here so it does not leave
                    // handleMessage.
                    switch (msg.arg1) {
                        case 1:
                            ApproveDetailActivity.approveDetailActivity.exitActivity(msg.obj.toString());
                            break;
                        case 2:
                            try {
                                PermissionActivity.permissionActivity.exitActivity(msg.obj.toString());
                            } catch (JSONException e) {
                            }
                            break;
                        case 3:
                            try {
                                ApproveSignActivity.approveSignActivity.exitActivity(msg.obj.toString());
                            } catch (JSONException e) {
                            }
                            break;
                    }
                    break;
                case 7:
                    // Cases 7 and 8 use jsonSubject because these responses hold a JSON array
                    // under "data". Case 8 also forwards arg1 as a second argument.
                    CommonUtil.getInstance().getSubjectBySchool(jsonSubject(msg.obj
                            .toString()));
                    break;
                case 8:
                    CommonUtil.getInstance().get_class_record_course_count(jsonSubject(msg.obj
                                    .toString()),
                            msg.arg1);
                    break;
                case 10:
                    // Case 10 uses this class's jsonAnalysisList, so the notification screen
                    // receives the two-element [totalpage, data array] result.
                    SystemNotificationActivity.systemNotificationActivity.urlData(jsonAnalysisList(msg.obj.toString()));
                    break;
                case 11:
                    CommonUtil.getInstance().my_orginfo(jsonAnalysis(msg.obj
                            .toString()));
                    break;
                case 12:
                    // The target depends on the static org-selection reference. If it is non-null,
                    // that screen gets the data. Otherwise the multi-person selection screen gets
                    // it.
                    if (OrgSelectionSingleActivity.orgSelectionSingleActivity != null)
                        OrgSelectionSingleActivity.orgSelectionSingleActivity.urlData(jsonAnalysis(msg.obj
                                .toString()));
                    else
                        PersonnelSelectionManyActivity.personnelSelectionManyActivity.urlData(jsonAnalysis(msg.obj
                                .toString()));
                    break;
                case 13:// 请求结果回调
                    // 显示请求回传的信息
                    Log.e("yang",
                            "get_org_userlist：" + msg.obj);
                    // Case 13 sends the user list to the multi-person selection screen through
                    // userUrlData, already split into page count and array text.
                    PersonnelSelectionManyActivity.personnelSelectionManyActivity
                            .userUrlData(jsonAnalysisList(msg.obj.toString()));
                    break;
                case 14:
                    System.out.println("14--*-*-" + msg.obj.toString());
                    try {
                        // Only the boolean "result" is read. If it is true, the document list is
                        // updated, the search list is updated when that screen's reference is
                        // non-null, and a success toast is shown. Then the release screen is
                        // finished if its reference is set, otherwise the information-add screen.
                        // If it is false, only a failure toast appears. Text that is not JSON, or
                        // lacks "result", throws JSONException, which is printed and nothing else
                        // happens.
                        if (new JSONObject(msg.obj.toString())
                                .getBoolean("result")) {
                            DocManagerActivity.docManagerActivity.updateList(true);
                            if (SearchActivity.searchActivity != null) {
                                SearchActivity.searchActivity.updateList(true);
                            }
                            Toast.makeText(TopActivity.topActivity, "发送成功。", Toast.LENGTH_SHORT).show();
                            if (ReleaseDocActivity.releaseDocActivity != null) {
                                ReleaseDocActivity.releaseDocActivity.finish();
                            } else {
                                InformationAddActivity.informationAddActivity.finish();
                            }

                        } else {
                            Toast.makeText(TopActivity.topActivity, "发送失败。", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 15:// 请求结果回调
                    System.out.println("15--*-*-" + msg.obj.toString());
                    // Case 15 works like case 13 but delivers the user list to the single-person
                    // selection screen.
                    PersonnelSelectionSingleActivity.personnelSelectionSingleActivity
                            .userUrlData(jsonAnalysisList(msg.obj.toString()));
                    break;
                case 16:
                    System.out.println("16--*-*-" + msg.obj.toString());
                    // Case 16 parses with jsonAnalysis and hands the object text, or the error
                    // text, to the release screen.
                    ReleaseDocActivity.releaseDocActivity.urlData(jsonAnalysis(msg.obj.toString()));
                    break;
                case 17:
                    System.out.println("17--*-*-" + msg.obj.toString());
                    try {
                        // Success and failure are handled as in case 14, but arg1 decides which
                        // screen finishes: 1 finishes the release screen, 2 finishes the confirm
                        // screen, and any other value finishes neither.
                        if (new JSONObject(msg.obj.toString())
                                .getBoolean("result")) {
                            DocManagerActivity.docManagerActivity.updateList(true);
                            if (SearchActivity.searchActivity != null) {
                                SearchActivity.searchActivity.updateList(true);
                            }
                            Toast.makeText(TopActivity.topActivity, "发送成功。", Toast.LENGTH_SHORT).show();
                            if (msg.arg1 == 1) {
                                ReleaseDocActivity.releaseDocActivity.finish();
                            } else if (msg.arg1 == 2) {
                                ComfirmActivity.comfirmActivity.finish();
                            }

                        } else {
                            Toast.makeText(TopActivity.topActivity, "发送失败。", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 18://任务信息
                    System.out.println("18--*-*-" + msg.obj.toString());
                    // With arg1 1, the task details screen gets the list parsed by this class. Any
                    // other value sends it to the search screen's task list, parsed by that
                    // screen's own jsonAnalysisList.
                    if (msg.arg1 == 1) {
                        TaskDetailsActivity.taskDetailsActivity.userUrlData(jsonAnalysisList(msg.obj.toString()));
                    } else {
                        SearchActivity.searchActivity.taskUrlData(SearchActivity.searchActivity.jsonAnalysisList(msg.obj.toString()));
                    }
                    break;
                case 19://任务信息
                    // The mark screen is checked first, then the report screen, and the mission
                    // details screen is the fallback. If both the mark and report references are
                    // non-null, only the mark screen receives the data.
                    if (TaskMarkActivity.taskMarkActivity != null)
                        TaskMarkActivity.taskMarkActivity.urlData(jsonAnalysis(msg.obj
                                .toString()));
                    else if (TaskReportActivity.taskReportActivity != null)
                        TaskReportActivity.taskReportActivity.urlData(jsonAnalysis(msg.obj
                                .toString()));
                    else
                        MissionDetailsActivity.missionDetails.urlData(jsonAnalysis(msg.obj
                                .toString()));
                    break;
                case 20://添加任务
                    System.out.println("20--*-*-" + msg.obj.toString());
                    try {
                        // On success, the task-add screen is finished first. Then, only if the
                        // task details reference is non-null, its updataAdd is called so it can
                        // reflect the new task.
                        if (new JSONObject(msg.obj.toString())
                                .getBoolean("result")) {
                            Toast.makeText(TopActivity.topActivity,
                                    "发送成功。", Toast.LENGTH_SHORT).show();
                            TaskAddActivity.taskAddActivity.finish();
                            if (TaskDetailsActivity.taskDetailsActivity != null) {
                                TaskDetailsActivity.taskDetailsActivity.updataAdd();
                            }
                        } else {
                            Toast.makeText(TopActivity.topActivity,
                                    "发送失败。", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    break;
                case 21://任务接收
                    System.out.println("21--*-*-" + msg.obj.toString());
                    try {
                        // Cases 21 and 22 differ only in their toast texts. Both call updataDate
                        // on the mission details screen, and only when "result" is true.
                        if (new JSONObject(msg.obj.toString())
                                .getBoolean("result")) {
                            Toast.makeText(TopActivity.topActivity,
                                    "接收成功。", Toast.LENGTH_SHORT).show();
                            MissionDetailsActivity.missionDetails.updataDate();
                        } else {
                            Toast.makeText(TopActivity.topActivity,
                                    "接收失败。", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 22://任务拒绝
                    System.out.println("22--*-*-" + msg.obj.toString());
                    try {
                        if (new JSONObject(msg.obj.toString())
                                .getBoolean("result")) {
                            Toast.makeText(TopActivity.topActivity,
                                    "已拒绝。", Toast.LENGTH_SHORT).show();
                            MissionDetailsActivity.missionDetails.updataDate();
                        } else {
                            Toast.makeText(TopActivity.topActivity,
                                    "拒绝失败。", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 23://任务汇报
                    System.out.println("23--*-*-" + msg.obj.toString());
                    try {
                        // Case 23 finishes the report screen only when "result" is true. On false
                        // the screen stays open and only the failure toast shows.
                        if (new JSONObject(msg.obj.toString())
                                .getBoolean("result")) {
                            Toast.makeText(TopActivity.topActivity,
                                    "汇报成功。", Toast.LENGTH_SHORT).show();
                            TaskReportActivity.taskReportActivity.finish();
                        } else {
                            Toast.makeText(TopActivity.topActivity,
                                    "汇报失败。", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 24://获取任务汇报
                    System.out.println("24--*-*-" + msg.obj.toString());
                    // This uses the same precedence as case 19, but only between the mark and
                    // report screens. There is no fallback to mission details, so the report
                    // screen is used whenever the mark reference is null.
                    if (TaskMarkActivity.taskMarkActivity != null) {
                        TaskMarkActivity.taskMarkActivity.urlDataReport(jsonAnalysis(msg.obj
                                .toString()));
                    } else {
                        TaskReportActivity.taskReportActivity.urlDataReport(jsonAnalysis(msg.obj
                                .toString()));
                    }
                    break;
                case 25://任务打分
                    System.out.println("25--*-*-" + msg.obj.toString());
                    try {
                        // Case 25 finishes the mark screen only when "result" is true. A false
                        // result leaves it open behind the failure toast.
                        if (new JSONObject(msg.obj.toString())
                                .getBoolean("result")) {
                            Toast.makeText(TopActivity.topActivity,
                                    "打分成功。", Toast.LENGTH_SHORT).show();
                            TaskMarkActivity.taskMarkActivity.finish();
                        } else {
                            Toast.makeText(TopActivity.topActivity,
                                    "打分失败。", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 26://添加任务
                    System.out
                            .println("26--*-*-" + msg.obj.toString());
                    // Case 26 hands the parsed "data" object, or the error text, to the task-add
                    // screen through urlData.
                    TaskAddActivity.taskAddActivity.urlData(jsonAnalysis(msg.obj
                            .toString()));
                    break;
            }
        }
    };

    /**
     * Parses the text and, when "result" is true, returns the "data" object re-serialized. For
     * example, {"result":true,"data":{"id":5}} gives {"id":5}. If "result" is false, the fixed
     * error text is returned. A JSONException gives the same error text; this happens with
     * non-JSON input, a missing "result", or a "data" that is absent or not an object. The empty
     * initial value is always replaced, so callers get either object text or the error text.
     */
    public String jsonAnalysis(String json) {
        String obj = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.getBoolean("result")) {
                obj = jsonObject.getJSONObject("data").toString();
            } else {
                obj = "访问出错!";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            obj = "访问出错!";
        }
        return obj;
    }

    public String[] jsonAnalysisList(String json) {
        // Index 0 holds totalpage as a string, or the error text; index 1 holds the "data" array
        // text. For example, {"result":true,"totalpage":3,"data":[{"a":1}]} gives
        // ["3","[{\"a\":1}]"]. Index 1 is set only on success, so on any failure it stays null. If
        // totalpage is present but "data" is missing, index 0 is set first and then overwritten
        // with the error text when getJSONArray throws.
        String[] obj = new String[2];
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.getBoolean("result")) {
                obj[0] = jsonObject.getString("totalpage");
                obj[1] = jsonObject.getJSONArray("data").toString();
            } else {
                obj[0] = "访问出错!";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            obj[0] = "访问出错!";
        }
        return obj;
    }

    /**
     * Works like jsonAnalysis, but "data" must be an array. For example,
     * {"result":true,"data":[1,2]} gives [1,2]. An object under "data" throws JSONException and
     * yields the error text, as do a false "result" and unparsable input.
     */
    public String jsonSubject(String json) {
        String obj = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.getBoolean("result")) {
                obj = jsonObject.getJSONArray("data").toString();
            } else {
                obj = "访问出错!";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            obj = "访问出错!";
        }
        return obj;
    }

}
