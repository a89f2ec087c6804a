/*
 * Runs each client request to the server on a new thread of its own. A method fills a URL template
 * with the signed-in user's id and session key plus its own arguments, then sends it through
 * OkhttpRequest as a GET or as a JSON POST. Most methods post the raw reply text to
 * MessageTransmit's handler under a fixed message code, sometimes with a caller value in arg1. The
 * rest call a method on a screen, which is either held in a static field or passed in. No method
 * returns the result, so callers must wait for that message or callback; templates come from
 * CommonUtil.getOaUrlByKey or from lnet.NQueryUrl on the Control singleton.
 */
package com.dalrilio.official.http;

import android.app.Activity;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.renlelin.video.TVShowActivity;
import com.dalrilio.AlbumListActivity;
import com.dalrilio.DirectSeedingActivity;
import com.dalrilio.DirectSeedingDetailsActivity;
import com.dalrilio.EvaluationDetailsActivity;
import com.dalrilio.NoticeListActivity;
import com.dalrilio.TopActivity;
import com.dalrilio.fragment.NoticeReceiveFragment;
import com.dalrilio.fragment.NoticeSendFragment;
import com.dalrilio.official.OfficialActivity;

/**
 * Holds one user's credentials and offers a fire-and-forget method for each server call. Each
 * method starts a thread and returns at once, so two calls can finish in any order. Calls that
 * share a message code reach the handler the same way: code 13 carries nothing that tells its
 * sources apart, and for code 18 only arg1 differs.
 */
public class HttpRequestURL {
    /**
     * Read once, when the object is constructed, so this instance never sees a later change to the
     * login data on Control. Most requests below put it in place of [sessionkey].
     */
    public String sessionkey = Control.getSingleton().lnet.data_LoginRenlelin.sessionkey;
    /**
     * Also read at construction time. Prefixing the empty string turns the login userid into text,
     * so it can be passed to String.replace for [userid].
     */
    public String userid = "" + Control.getSingleton().lnet.data_LoginRenlelin.userid;

    /**
     * Hands back the instance kept in OverallSituation rather than creating one. The credentials
     * in use are therefore the ones captured when that shared object was built.
     */
    public static HttpRequestURL getInstance() {
        return OverallSituation.httpRequestURL;
    }

    //25 report_mark，结果通过 MessageTransmit 发出
    public void report_mark(final String json) {
        // POSTs the caller's JSON body unchanged to the report_mark URL once [userid] and
        // [sessionkey] are filled. The reply is posted with no arg1.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The outer thread does nothing but start this inner thread. All the work runs on
                // the inner one.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String url = CommonUtil.getInstance().getOaUrlByKey("report_mark");
                        // String.replace swaps every literal occurrence of the placeholder and
                        // does not treat it as a regex. If a template lacks a placeholder, the URL
                        // is left as it was.
                        url = url.replace("[userid]", userid);
                        url = url.replace("[sessionkey]", sessionkey);

                        String data = OkhttpRequest.getInstance().postJson(json, url);
                        // The reply text is forwarded exactly as postJson returned it; nothing
                        // here parses it or checks a status.
                        MessageTransmit.getInstance().handler.obtainMessage(25, data).sendToTarget();
                    }
                }).start();
            }
        }).start();
    }

    /**
     * Deletes album photos with a GET built from the NQueryUrl mobile group rather than from the
     * OA templates. The caller's JSON is written into the URL at [data] instead of a request body,
     * and only [userid] is filled, not [sessionkey]. The reply goes straight to
     * AlbumListActivity.albumListActivity.album_del on this worker thread, so that static field
     * must hold the activity when the response arrives.
     */
    public void get_album_del(final String json) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                String url = Control.getSingleton().lnet.NQueryUrl("mobile", "me_delphoto");
                url = url.replace("[userid]", userid);
                url = url.replace("[data]", json);
                System.out.println("url==" + url);


                String data = OkhttpRequest.getInstance().httpGetString(url);
                System.out.println("*************get_album_del*************" + data);

                AlbumListActivity.albumListActivity.album_del(data);
            }
        }).start();

    }

    /**
     * Same flow as report_mark, but on a single thread and under message code 23.
     */
    public void report_crt(final String json) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = CommonUtil.getInstance().getOaUrlByKey("report_crt");
                url = url.replace("[userid]", userid);
                url = url.replace("[sessionkey]", sessionkey);

                String data = OkhttpRequest.getInstance().postJson(json, url);
                MessageTransmit.getInstance().handler.obtainMessage(23, data).sendToTarget();
            }
        }).start();
    }

    //21任务 接受
    public void task_accept(final String json) {
        // POSTs the accept body. No other method here uses code 21, so the handler can read every
        // 21 as an accept reply.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = CommonUtil.getInstance().getOaUrlByKey("task_accept");
                url = url.replace("[userid]", userid);
                url = url.replace("[sessionkey]", sessionkey);

                String data = OkhttpRequest.getInstance().postJson(json, url);
                MessageTransmit.getInstance().handler.obtainMessage(21, data).sendToTarget();
            }
        }).start();
    }

    //22任务 拒绝
    public void task_refuse(final String json) {
        // Refuse counterpart of task_accept. No other method here uses code 22.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = CommonUtil.getInstance().getOaUrlByKey("task_refuse");
                url = url.replace("[userid]", userid);
                url = url.replace("[sessionkey]", sessionkey);

                String data = OkhttpRequest.getInstance().postJson(json, url);
                MessageTransmit.getInstance().handler.obtainMessage(22, data).sendToTarget();
            }
        }).start();
    }

    //19获取任务详细信息
    public void get_task_detail(final String taskid) {
        // GETs one task with the id at [taskid]. get_task_detail_add uses the same URL key and
        // differs only in posting code 26, so the handler can route the same detail data to a
        // different use.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = CommonUtil.getInstance().getOaUrlByKey("get_task_detail");
                url = url.replace("[userid]", userid);
                url = url.replace("[sessionkey]", sessionkey);
                url = url.replace("[taskid]", taskid);
                String data = OkhttpRequest.getInstance().httpGetString(url);
                MessageTransmit.getInstance().handler.obtainMessage(19, data).sendToTarget();
            }
        }).start();
    }

    //26获取任务详细信息，结果以 26 发出
    public void get_task_detail_add(final String taskid) {
        // Sends the same request as get_task_detail; the only difference is the message code, 26
        // instead of 19.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = CommonUtil.getInstance().getOaUrlByKey("get_task_detail");
                url = url.replace("[userid]", userid);
                url = url.replace("[sessionkey]", sessionkey);
                url = url.replace("[taskid]", taskid);
                String data = OkhttpRequest.getInstance().httpGetString(url);
                MessageTransmit.getInstance().handler.obtainMessage(26, data).sendToTarget();
            }
        }).start();
    }

    //get_report_detail 报告详情
    public void get_report_detail(final String taskid) {
        // The parameter named taskid fills the [reportid] placeholder, and the reply goes out as
        // code 24.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = CommonUtil.getInstance().getOaUrlByKey("get_report_detail");
                url = url.replace("[userid]", userid);
                url = url.replace("[sessionkey]", sessionkey);
                url = url.replace("[reportid]", taskid);
                String data = OkhttpRequest.getInstance().httpGetString(url);
                MessageTransmit.getInstance().handler.obtainMessage(24, data).sendToTarget();
            }
        }).start();
    }

    //16get_doc_detail获取公文详情
    public void get_doc_detail(final String docId, final int doctype) {
        // doctype becomes text through + "", so doctype 2 yields "2". getGet_docDetail uses the
        // same get_doc_detail key but takes the type as a string and posts code 3 with a state in
        // arg1; this method posts code 16 with no arg.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = CommonUtil.getInstance().getOaUrlByKey("get_doc_detail");
                url = url.replace("[userid]", userid);
                url = url.replace("[sessionkey]", sessionkey);
                url = url.replace("[doctype]", doctype + "");
                url = url.replace("[docid]", docId);
                String data = OkhttpRequest.getInstance().httpGetString(url);
                MessageTransmit.getInstance().handler.obtainMessage(16, data).sendToTarget();
            }
        }).start();
    }

    /**
     * Code 18 is shared by this list method and the three below, and all four set arg2 to 0. The
     * caller's arg1 is carried in Message.arg1 and is what tells the handler which caller the page
     * belongs to. srhkey must not be null, because String.replace throws NullPointerException for
     * a null replacement.
     */
    public void get_mysend_tasklist(final int page, final String srhkey, final int arg1) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = CommonUtil.getInstance().getOaUrlByKey("get_mysend_tasklist");
                url = url.replace("[userid]", userid);
                url = url.replace("[sessionkey]", sessionkey);
                // [tasktype] and [subtype] are replaced with empty text, so those parameters are
                // sent with no value. page 3 fills [page] with "3".
                url = url.replace("[page]", page + "").replace("[tasktype]", "").replace("[subtype]", "");
                url = url.replace("[srhkey]", srhkey);
                String data = OkhttpRequest.getInstance().httpGetString(url);
                MessageTransmit.getInstance().handler.obtainMessage(18, arg1, 0, data).sendToTarget();
            }
        }).start();
    }

    /**
     * Same as get_mysend_tasklist but reads the get_mysend_reportlist template. Task type and
     * subtype are blanked here too; any of them absent from this template leaves the URL
     * unchanged.
     */
    public void get_mysend_reportlist(final int page, final String srhkey, final int arg1) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = CommonUtil.getInstance().getOaUrlByKey("get_mysend_reportlist");
                url = url.replace("[userid]", userid);
                url = url.replace("[sessionkey]", sessionkey);
                url = url.replace("[page]", page + "").replace("[tasktype]", "").replace("[subtype]", "");
                url = url.replace("[srhkey]", srhkey);
                String data = OkhttpRequest.getInstance().httpGetString(url);
                MessageTransmit.getInstance().handler.obtainMessage(18, arg1, 0, data).sendToTarget();
            }
        }).start();
    }

    /**
     * Task list on the receive side. Unlike the send-side lists, it also fixes [viewtype] to
     * "all".
     */
    public void get_myreceive_tasklist(final int page, final String srhkey, final int arg1) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = CommonUtil.getInstance().getOaUrlByKey("get_myreceive_tasklist");
                url = url.replace("[userid]", userid);
                url = url.replace("[sessionkey]", sessionkey);
                url = url.replace("[page]", page + "").replace("[tasktype]", "").replace("[subtype]", "");
                url = url.replace("[srhkey]", srhkey).replace("[viewtype]", "all");
                String data = OkhttpRequest.getInstance().httpGetString(url);
                MessageTransmit.getInstance().handler.obtainMessage(18, arg1, 0, data).sendToTarget();
            }
        }).start();
    }

    /**
     * Report counterpart of get_myreceive_tasklist, with the same placeholders, the fixed "all"
     * view type and code 18.
     */
    public void get_myreceive_reportlist(final int page, final String srhkey, final int arg1) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = CommonUtil.getInstance().getOaUrlByKey("get_myreceive_reportlist");
                url = url.replace("[userid]", userid);
                url = url.replace("[sessionkey]", sessionkey);
                url = url.replace("[page]", page + "").replace("[tasktype]", "").replace("[subtype]", "");
                url = url.replace("[srhkey]", srhkey).replace("[viewtype]", "all");
                String data = OkhttpRequest.getInstance().httpGetString(url);
                MessageTransmit.getInstance().handler.obtainMessage(18, arg1, 0, data).sendToTarget();
            }
        }).start();
    }

    //获取待办数量
    public void getGet_daiban_count() {
        // Uses only the stored credentials and posts the reply under code 1.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = CommonUtil.getInstance().getOaUrlByKey("get_daiban_count");
                url = url.replace("[userid]", userid);
                url = url.replace("[sessionkey]", sessionkey);
                String data = OkhttpRequest.getInstance().httpGetString(url);
                MessageTransmit.getInstance().handler.obtainMessage(1, data).sendToTarget();
            }
        }).start();
    }

    //page分页参数，search 为 1 时附加搜索关键字
    public void getGet_docType_list(final String docType, final String page, final String viewType, final int search, final String serchKey) {

        // Every argument except search is a string and is inserted exactly as given. A srhkey
        // parameter is added only when search equals 1; for 0 or any other value, serchKey is
        // never used and may be null.
        new Thread(new Runnable() {
            @Override
            public void run() {

                String url = CommonUtil.getInstance().getOaUrlByKey("get_doc_list");
                // The search parameter is appended and filled at once, before the credential and
                // paging placeholders are replaced across the whole string. Example: search 1 with
                // key "plan" adds "&srhkey=plan" to the end of the URL.
                if (search == 1) {
                    url += "&srhkey=[srhkey]";
                    url = url.replace("[srhkey]", serchKey);
                }

                url = url.replace("[userid]", userid);
                url = url.replace("[sessionkey]", sessionkey);
                url = url.replace("[doctype]", docType);
                url = url.replace("[page]", page);
                url = url.replace("[viewtype]", viewType);
                String data = OkhttpRequest.getInstance().httpGetString(url);
                // Built by hand rather than with obtainMessage so that arg1 can carry search. The
                // handler for code 2 then sees 1 for a search result and the caller's other value
                // for a plain page load.
                Message msg = new Message();
                msg.obj = data;
                msg.what = 2;
                msg.arg1 = search;
                MessageTransmit.getInstance().handler.sendMessage(msg);


            }
        }).start();
    }

    //10获取系统消息列表
    public void get_sysinform_list(final int page) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // viewtype is fixed to "all", and the int page is turned into text, so page 2
                // fills "2".
                String url = CommonUtil.getInstance().getOaUrlByKey("get_sysinform_list");
                url = url.replace("[userid]", userid);
                url = url.replace("[sessionkey]", sessionkey);
                url = url.replace("[page]", page + "").replace("[viewtype]", "all");
                String data = OkhttpRequest.getInstance().httpGetString(url);
                MessageTransmit.getInstance().handler.obtainMessage(10, data).sendToTarget();
            }
        }).start();
    }

    //设置所有系统消息为已读状态
    public void set_all_sysinform_readed() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only the two credential placeholders are filled; this method passes no other
                // argument to the template.
                String url = CommonUtil.getInstance().getOaUrlByKey("set_all_sysinform_readed");
                url = url.replace("[userid]", userid);
                url = url.replace("[sessionkey]", sessionkey);
                // The response is thrown away and nothing is posted, so this thread ends after the
                // call and reports nothing.
                OkhttpRequest.getInstance().httpGetString(url);
            }
        }).start();
    }


    //11获取自己所在部门
    public void get_my_orginfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Logs the raw reply at error level under the tag yang, then posts it to the
                // handler.
                String url = CommonUtil.getInstance().getOaUrlByKey("get_my_orginfo");
                url = url.replace("[userid]", userid);
                url = url.replace("[sessionkey]", sessionkey);
                String data = OkhttpRequest.getInstance().httpGetString(url);
                Log.e("yang", "我的部门：" + data);
                MessageTransmit.getInstance().handler.obtainMessage(11, data).sendToTarget();
            }
        }).start();
    }

    //12
    public void get_org_tree() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Uses only the credentials and posts the organisation tree reply as code 12.
                String url = CommonUtil.getInstance().getOaUrlByKey("get_org_tree");
                url = url.replace("[userid]", userid);
                url = url.replace("[sessionkey]", sessionkey);
                String data = OkhttpRequest.getInstance().httpGetString(url);
                MessageTransmit.getInstance().handler.obtainMessage(12, data).sendToTarget();
            }
        }).start();
    }

    //13获取部门成员列表
    //入口参数 orgid
    public void get_org_userlist(final String orgid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Shares code 13 with get_my_manage_members and sets no arg1, so the message alone
                // cannot tell the handler which of the two replies it holds.
                String url = CommonUtil.getInstance().getOaUrlByKey("get_org_userlist");
                url = url.replace("[userid]", userid);
                url = url.replace("[sessionkey]", sessionkey);
                url = url.replace("[orgid]", orgid);
                String data = OkhttpRequest.getInstance().httpGetString(url);
                MessageTransmit.getInstance().handler.obtainMessage(13, data).sendToTarget();
            }
        }).start();
    }

    //13 get_my_manage_members
    public void get_my_manage_members() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Posts under the same code 13 as get_org_userlist and sends no extra argument, so
                // both replies look alike to the handler.
                String url = CommonUtil.getInstance().getOaUrlByKey("get_my_manage_members");
                url = url.replace("[userid]", userid);
                url = url.replace("[sessionkey]", sessionkey);
                String data = OkhttpRequest.getInstance().httpGetString(url);
                MessageTransmit.getInstance().handler.obtainMessage(13, data).sendToTarget();
            }
        }).start();
    }

    //15 获取下一级流转人
    //入口参数:doctype int ,next_process , be_huiqian
    public void get_next_doc_process_user(final int doctype, final int docprocess, final int huiqian) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // [orgid] is not a parameter. It is read from the static
                // OfficialActivity.officialActivity when the worker thread runs, not when this
                // method is called, so that field must be set by then. The ints fill [doctype],
                // [next_process] and [be_huiqian]; doctype 1, docprocess 2 and huiqian 0 give "1",
                // "2" and "0".
                String url = CommonUtil.getInstance().getOaUrlByKey("get_next_doc_process_user");
                url = url.replace("[userid]", userid);
                url = url.replace("[sessionkey]", sessionkey);
                url = url.replace("[orgid]", OfficialActivity.officialActivity.orgid + "");
                url = url.replace("[doctype]", doctype + "");
                url = url.replace("[next_process]", docprocess + "");
                url = url.replace("[be_huiqian]", huiqian + "");
                String data = OkhttpRequest.getInstance().httpGetString(url);
                MessageTransmit.getInstance().handler.obtainMessage(15, data).sendToTarget();
            }
        }).start();
    }

    //20
    public void postTask_crt(final String json, final String key) {
        // The caller supplies the URL key, so this one method can POST to any endpoint whose
        // template uses [userid] and [sessionkey]. Every reply is posted as code 20, whatever the
        // key.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = CommonUtil.getInstance().getOaUrlByKey(key);
                url = url.replace("[userid]", userid);
                url = url.replace("[sessionkey]", sessionkey);

                String data = OkhttpRequest.getInstance().postJson(json, url);
                MessageTransmit.getInstance().handler.obtainMessage(20, data).sendToTarget();
            }
        }).start();

    }

    //14
    public void postDoc_crt(final String json) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // POSTs a new document body to the doc_crt template and posts the reply without an
                // arg.
                String url = CommonUtil.getInstance().getOaUrlByKey("doc_crt");
                url = url.replace("[userid]", userid);
                url = url.replace("[sessionkey]", sessionkey);
                String data = OkhttpRequest.getInstance().postJson(json, url);
                MessageTransmit.getInstance().handler.obtainMessage(14, data).sendToTarget();
            }
        }).start();
    }

    //17 doc_edit
    public void postDoc_edit(final String json, final int arg1) {
        // Prints the outgoing JSON on the calling thread before the worker starts. This overload
        // sends the same doc_edit POST as the one-argument version, but posts code 17 with the
        // caller's arg1; the other posts code 4 with no arg.
        System.out.println("****" + json);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = CommonUtil.getInstance().getOaUrlByKey("doc_edit");
                url = url.replace("[userid]", userid);
                url = url.replace("[sessionkey]", sessionkey);
                String data = OkhttpRequest.getInstance().postJson(json, url);
                Log.e("Rubin", "校对发出返回信息：" + data);
                // A new Message is filled by hand so arg1 can be set next to what and obj.
                // sendMessage delivers it to the same handler that sendToTarget uses.
                Message msg = new Message();
                msg.what = 17;
                msg.obj = data;
                msg.arg1 = arg1;
                MessageTransmit.getInstance().handler.sendMessage(msg);
            }
        }).start();
    }

    //3 get_doc_detail
    public void getGet_docDetail(final String docType, final String docId, final int state) {
        // docType arrives as text and is inserted unchanged. The caller's state is carried in arg1
        // of code 3, so the handler knows what the detail was fetched for.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = CommonUtil.getInstance().getOaUrlByKey("get_doc_detail");
                url = url.replace("[userid]", userid);
                url = url.replace("[sessionkey]", sessionkey);
                url = url.replace("[doctype]", docType);
                url = url.replace("[docid]", docId);
                String data = OkhttpRequest.getInstance().httpGetString(url);
                MessageTransmit.getInstance().handler.obtainMessage(3, state, 0, data).sendToTarget();
            }
        }).start();
    }

    //按 urlKey 提交公文操作，结果以 6 发出
    public void postDoc_approva(final String json, final String urlKey, final int arg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Every action key answers under the same code, so arg, carried in arg1, is what
                // lets the handler tell the actions' replies apart.
                String url = CommonUtil.getInstance().getOaUrlByKey(urlKey);
                url = url.replace("[userid]", userid);
                url = url.replace("[sessionkey]", sessionkey);
                String data = OkhttpRequest.getInstance().postJson(json, url);
                Message msg = new Message();
                msg.arg1 = arg;
                msg.what = 6;
                msg.obj = data;
                MessageTransmit.getInstance().handler.sendMessage(msg);
            }
        }).start();
    }

    //4 doc_edit
    public void postDoc_edit(final String json) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Posts no arg1. Compare the two-argument overload, which posts code 17.
                String url = CommonUtil.getInstance().getOaUrlByKey("doc_edit");
                url = url.replace("[userid]", userid);
                url = url.replace("[sessionkey]", sessionkey);
                String data = OkhttpRequest.getInstance().postJson(json, url);
                MessageTransmit.getInstance().handler.obtainMessage(4, data).sendToTarget();
            }
        }).start();
    }

    //获取学校消息列表
    //入口参数 view 分页参数 page
    public void getSchoolInformList(final String view, final String page) {
        // Prints a marker before starting the worker. The template comes from the NQueryUrl search
        // group, and [view] is filled first. The reply goes to
        // NoticeListActivity.noticeListActivity.getData on the worker thread, not through the
        // message handler.
        System.out.println("****2222222222222222222222222*****");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = Control.getSingleton().lnet.NQueryUrl("search", "get_school_inform_list");
                System.out.println("****33333*****" + url);
                url = url.replace("[view]", view);
                url = url.replace("[userid]", userid);
                url = url.replace("[sessionkey]", sessionkey);
                url = url.replace("[page]", page);
                String data = OkhttpRequest.getInstance().httpGetString(url);
                NoticeListActivity.noticeListActivity.getData(data);
            }
        }).start();

    }

    // 设置某条校内通知为已读
    public void setSchoolInformReaded(final String informid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The informid is passed back along with the reply, so
                // NoticeListActivity.informReaded can match the response to the notice that was
                // marked.
                String url = Control.getSingleton().lnet.NQueryUrl("search", "set_school_inform_readed");
                url = url.replace("[userid]", userid);
                url = url.replace("[sessionkey]", sessionkey);
                url = url.replace("[informid]", informid);
                String data = OkhttpRequest.getInstance().httpGetString(url);
                NoticeListActivity.noticeListActivity.informReaded(data, informid);
            }
        }).start();

    }


    // 获取未读通知数量
    public void getUnreadCount() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Hands the count reply to TopActivity.topActivity.unreadCount directly on the
                // worker thread, so that static field must be set when the reply arrives.
                String url = Control.getSingleton().lnet.NQueryUrl("search", "get_school_inform_unread_count");
                url = url.replace("[userid]", userid);
                url = url.replace("[sessionkey]", sessionkey);
                String data = OkhttpRequest.getInstance().httpGetString(url);
                TopActivity.topActivity.unreadCount(data);
            }
        }).start();
    }

    // 获取直播课程列表
    // 入口参数 page 分页 status 课程状态 grade 年级 subjectid 学科
    public void get_live_course_list(final int page, final int status, final int grade, final int subjectid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each int filter becomes text through "" + value: page 1, status 0, grade 7 and
                // subjectid 3 fill "1", "0", "7" and "3". The reply goes to
                // DirectSeedingActivity.directSeedingActivity.data.
                String url = Control.getSingleton().lnet.NQueryUrl("search", "get_live_course_list");
                url = url.replace("[userid]", userid);
                url = url.replace("[sessionkey]", sessionkey);
                url = url.replace("[page]", "" + page);
                url = url.replace("[status]", "" + status);
                url = url.replace("[grade]", "" + grade);
                url = url.replace("[subjectid]", "" + subjectid);
                String data = OkhttpRequest.getInstance().httpGetString(url);
                DirectSeedingActivity.directSeedingActivity.data(data);
            }
        }).start();
    }

    public void get_live_course_detail(final String id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Fills the course id at [id] and hands the detail to
                // DirectSeedingDetailsActivity.directSeedingDetailsActivity.data. The
                // similar-course list and the broadcast view below feed the same activity, through
                // dataList and broadcast_view.
                String url = Control.getSingleton().lnet.NQueryUrl("search", "get_live_course_detail");
                url = url.replace("[userid]", userid);
                url = url.replace("[sessionkey]", sessionkey);
                url = url.replace("[id]", id);
                String data = OkhttpRequest.getInstance().httpGetString(url);
                DirectSeedingDetailsActivity.directSeedingDetailsActivity.data(data);
            }
        }).start();
    }

    //获取课程相似课列表
    // 入口参数 page 分页参数 id 课程id
    public void get_live_course_similar(final int page, final String id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Paged list for one course id. Its reply goes to dataList rather than data, so
                // the detail and this list reach separate methods on the same screen.
                String url = Control.getSingleton().lnet.NQueryUrl("search", "get_live_course_similar");
                url = url.replace("[userid]", userid);
                url = url.replace("[sessionkey]", sessionkey);
                url = url.replace("[page]", "" + page);
                url = url.replace("[id]", id);
                String data = OkhttpRequest.getInstance().httpGetString(url);
                DirectSeedingDetailsActivity.directSeedingDetailsActivity.dataList(data);
            }
        }).start();
    }

    // 获取电视直播列表
    // 入口参数 page 分页 status 状态
    public void get_tvshow_list(final int page, final int status, final Activity mActivity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The activity is passed in rather than read from a static field. If it is null or
                // not a TVShowActivity, instanceof is false and the reply is dropped with no
                // notice.
                String url = Control.getSingleton().lnet.NQueryUrl("search", "get_live_tv_list");
                url = url.replace("[userid]", userid);
                url = url.replace("[sessionkey]", sessionkey);
                url = url.replace("[page]", "" + page);
                url = url.replace("[status]", "" + status);
                String data = OkhttpRequest.getInstance().httpGetString(url);
                if (mActivity instanceof TVShowActivity) {
                    ((TVShowActivity) mActivity).data(data);
                }
            }
        }).start();
    }

    // 获取电视直播详情
    // 入口参数 id 直播电视id
    public void get_tvshow_detail(final String id, final Activity mActivity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Follows the same pattern as get_tvshow_list, but the reply goes to detailData.
                String url = Control.getSingleton().lnet.NQueryUrl("search", "get_live_tv_detail");
                url = url.replace("[userid]", userid);
                url = url.replace("[sessionkey]", sessionkey);
                url = url.replace("[id]", id);
                String data = OkhttpRequest.getInstance().httpGetString(url);
                if (mActivity instanceof TVShowActivity) {
                    ((TVShowActivity) mActivity).detailData(data);
                }
            }
        }).start();
    }

    //获取校内通知列表，结果交给对应的 Fragment
    //入口参数 view 分页参数 page
    public void getSchoolInformList_2(final String view, final String page, final Fragment mFragment) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends the same request as getSchoolInformList, but the result goes to the
                // fragment given. Any fragment that is not a NoticeSendFragment is cast to
                // NoticeReceiveFragment, so callers must pass one of those two types. Another type
                // ends in a ClassCastException on the worker thread, and null ends in a
                // NullPointerException.
                String url = Control.getSingleton().lnet.NQueryUrl("search", "get_school_inform_list");
                url = url.replace("[view]", view);
                url = url.replace("[userid]", userid);
                url = url.replace("[sessionkey]", sessionkey);
                url = url.replace("[page]", page);
                String data = OkhttpRequest.getInstance().httpGetString(url);
                if (mFragment instanceof NoticeSendFragment) {
                    ((NoticeSendFragment) mFragment).getData(data);
                } else {
                    ((NoticeReceiveFragment) mFragment).getData(data);
                }
            }
        }).start();
    }

    //入口参数 id, countyid, page 分页参数
    public void me_get_broadcast_view(final String id, final String countyid, final int page) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Neither [userid] nor [sessionkey] is filled; the URL carries only id, countyid
                // and page, so page 4 gives "4". The reply goes to broadcast_view on the course
                // details activity.
                String url = Control.getSingleton().lnet.NQueryUrl("mobile", "me_get_broadcast_view");
                url = url.replace("[id]", id);
                url = url.replace("[countyid]", countyid);
                url = url.replace("[page]", "" + page);
                System.out.println("url==" + url);
                String data = OkhttpRequest.getInstance().httpGetString(url);
                DirectSeedingDetailsActivity.directSeedingDetailsActivity.broadcast_view(data);
            }
        }).start();
    }

    //get_pingke_teacher_msg 获取老师名片信息
    //入口参数 id 老师ID
    public void getMesInfo(final String id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Fills [id] and [userid] but not [sessionkey]. getInviteInfo sends its reply to
                // the same getInfo method, so getInfo gets both kinds of reply with nothing
                // marking which request each came from.
                String url = Control.getSingleton().lnet.NQueryUrl("search", "get_pingke_teacher_msg");
                url = url.replace("[id]", id);
                url = url.replace("[userid]", userid);
                System.out.println("url==" + url);
                String data = OkhttpRequest.getInstance().httpGetString(url);
                EvaluationDetailsActivity.detailsActivity.getInfo(data);
            }
        }).start();

    }

    public void getInviteInfo(final String id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Invite counterpart of getMesInfo. It uses the get_pingke_invite_msg template
                // with the same id and userid substitutions and the same getInfo destination.
                String url = Control.getSingleton().lnet.NQueryUrl("search", "get_pingke_invite_msg");
                url = url.replace("[id]", id);
                url = url.replace("[userid]", userid);
                System.out.println("url==" + url);
                String data = OkhttpRequest.getInstance().httpGetString(url);
                EvaluationDetailsActivity.detailsActivity.getInfo(data);
            }
        }).start();
    }
}
