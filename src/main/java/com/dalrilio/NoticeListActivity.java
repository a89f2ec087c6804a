/*
 * Lists school notices in two tabs: received ("other", typeDetail 0) and sent ("mysend",
 * typeDetail 1). The no-argument getData sends the current view and page to HttpRequestURL, and
 * the reply comes back through the public getData(String), which parses the JSON on the UI thread,
 * appends beans to informListInfoBeen and refreshes MyAdater. The fields view, page and typeDetail
 * are shared state. Switching tabs, pulling to refresh and updataData clear the list and restart
 * at page 1, while loading more increments page and every failed request rolls it back. Users with
 * identity 1 see neither the tab bar nor the add button.
 */
package com.dalrilio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.animation.OnRefreshListener;
import com.renlelin.animation.SilderListView2;
import com.renlelin.animation.SliderView;
import com.renlelin.bean.Category;
import com.renlelin.bean.SchoolInformListInfoBean;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeleteDialog;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.official.http.HttpRequestURL;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeListActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener, OnRefreshListener {
    /**
     * Used as the context for toasts, dialogs, intents and the progress dialog; onCreate assigns
     * it.
     */
    public static NoticeListActivity noticeListActivity;
    private TextView notice_add;
    /** 初始化标题 */
    private TextView txt_received, txt_send;
    private LinearLayout msg_layout;
    private ImageView line;
    private SilderListView2 sliderLv;

    /*** view=="other" 我收到的 view=="mysend" 我发出的 */
    String view = "other";
    /*** 当前页码 */
    int page = 1;
    /*** JSONObject */
    JSONObject jsonObject;
    /*** adapter */
    private MyAdater adater1;
    /*** 0: 我收到的 1: 我发出的 */
    public int typeDetail;

    /**
     * Backing list for MyAdater; each page is appended after the pages already loaded.
     */
    public ArrayList<SchoolInformListInfoBean> informListInfoBeen = new ArrayList<SchoolInformListInfoBean>();

    private int totalpage = 0;
    /**
     * Total from the server, compared with the list size to decide when there is nothing more to
     * load; deleteMsg lowers it to keep that comparison valid.
     */
    private int totalcount = 0;
    /**
     * One-shot flag for retrying after a JSON parse failure; any reply that parses resets it.
     */
    private boolean parseRetried;
    /**
     * Row position whose delete area was tapped last; deleteMsg removes the entry at this index.
     */
    private int clickNum;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without login data no views or listeners are set up.
        if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
        } else {
            noticeListActivity = this;
            OverallSituation.contextList.add(noticeListActivity);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.notice_list);
            CommonUtil
                    .getInstance()
                    .setColor(noticeListActivity,
                            getResources().getColor(R.color.work));
            // Order matters: initView creates the views and adapter that initListenner,
            // initCursorPos and initData all use.
            initView();
            initListenner();
            initCursorPos();
            initData();

            // The received tab is highlighted at start because typeDetail starts at 0.
            txt_received.setTextColor(getResources().getColor(
                    R.color.work));
        }

    }

    private void initData() {
        loading();
        // The first request goes through requestList, so a fresh session key is stored before it
        // is sent.
        requestList();
        HttpRequestURL.getInstance().getUnreadCount();
    }

    /**
     * Asynchronous reply for a list request. All parsing runs inside runOnUiThread so the adapter,
     * footer, header and dialog are changed on the main thread.
     */
    public void getData(final String data) {
        System.out.println("****data*****" + data);
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // The shared jsonObject field is reused: it holds the whole reply first, then
                    // each array item in turn.
                    jsonObject = new JSONObject(data);
                    if (jsonObject.getBoolean("result")) {
                        totalpage = jsonObject.getInt("totalpage");
                        totalcount = jsonObject.getInt("totalcount");
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // An empty page shows a toast, but the header, footer and loading dialog
                        // are still closed below.
                        if (jsonArray.length() == 0) {
                            Toast.makeText(NoticeListActivity.noticeListActivity, "当前无数据", Toast.LENGTH_SHORT).show();
                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsonObject = jsonArray.getJSONObject(i);
                                SchoolInformListInfoBean sInfo = new SchoolInformListInfoBean();
                                sInfo.setIformid(jsonObject.getLong("iformid"));
                                sInfo.setTeacherid(jsonObject.getString("teacherid"));
                                sInfo.setTeachername(jsonObject.getString("teachername"));
                                sInfo.setSendto(jsonObject.getString("sendto"));
                                sInfo.setTitle(jsonObject.getString("title"));
                                sInfo.setPubtime(jsonObject.getString("pubtime"));
                                sInfo.setHasread(jsonObject.getString("hasread"));
                                sInfo.setReadcount(jsonObject.getString("readcount"));
                                sInfo.setAllcount(jsonObject.getString("allcount"));
                                informListInfoBeen.add(sInfo);
                            }
                        }


                        hideFooter(typeDetail);
                        hideHeader(typeDetail);
                        loadingFinish();
                        // Notified only after every bean of the page is added, so the list redraws
                        // once per page.
                        adater1.notifyDataSetChanged();

                    } else {
                        Toast.makeText(NoticeListActivity.noticeListActivity, "访问出错!", Toast.LENGTH_SHORT).show();
                        // When the server reports failure, the page is stepped back so the next
                        // load-more asks again; for example, a failed page 3 leaves page at 2, and
                        // the next attempt requests 3 again. Page 1 is never decremented.
                        if (page > 1) {
                            --page;
                        }
                        hideFooter(typeDetail);
                        hideHeader(typeDetail);
                        loadingFinish();
                    }
                    parseRetried = false;
                } catch (JSONException e) {
                    System.out.println("****get NoticeListData error *****" + e.getMessage());
                    // On a first parse failure, the session key is refreshed and the same view and
                    // page are requested again once.
                    if (!parseRetried) {
                        // The flag is set before requesting so a second parse failure takes the
                        // else branch rather than retrying forever.
                        parseRetried = true;
                        requestList();
                    } else {
                        // After the retry also fails, the flag is cleared so a later request gets
                        // its own single retry, and the page and the indicators are restored as in
                        // the server-failure case.
                        parseRetried = false;
                        if (page > 1) {
                            --page;
                        }
                        hideFooter(typeDetail);
                        hideHeader(typeDetail);
                        loadingFinish();
                    }
                }
            }
        });
    }

    private void initView() {
        RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
        ImageView main_header_back = (ImageView) main_header
                .findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        TextView main_header_name = (TextView) main_header
                .findViewById(R.id.main_header_name);
        main_header_name.setText(getResources().getString(R.string.notice));
        main_header_back.setOnClickListener(this);

        notice_add = (TextView) findViewById(R.id.notice_add);

        txt_received = (TextView) findViewById(R.id.txt_received);
        txt_send = (TextView) findViewById(R.id.txt_send);

        msg_layout = (LinearLayout) findViewById(R.id.msg_layout);

        // 判断是否是学生
        if (Control.getSingleton().lnet.data_UserCardInfo.identity == 1) {
            // Both the tab bar and the add button are hidden, so these users only ever see the
            // received list.
            msg_layout.setVisibility(View.GONE);
            notice_add.setVisibility(View.GONE);
        }
        line = (ImageView) findViewById(R.id.line);
        sliderLv = (SilderListView2) findViewById(R.id.sliderLv);
        sliderLv.setVisibility(View.VISIBLE);
        sliderLv.setOnRefreshListener(this);
        sliderLv.setOnItemClickListener(this);
        // The adapter reads informListInfoBeen directly, so every change to that list must be
        // followed by notifyDataSetChanged.
        adater1 = new MyAdater();
        sliderLv.setAdapter(adater1);
    }

    private void initListenner() {
        notice_add.setOnClickListener(this);
        txt_received.setOnClickListener(this);
        txt_send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_header_back:
                finish();
                break;
            case R.id.notice_add:
                Intent intent = new Intent(
                        NoticeListActivity.noticeListActivity,
                        SendNoticeActivity_3.class);
                Bundle bundle = new Bundle();
                // Passes on the "group" Category this activity itself was started with.
                bundle.putSerializable("group", (Category) NoticeListActivity.this
                        .getIntent().getSerializableExtra("group"));
                intent.putExtras(bundle);
                NoticeListActivity.noticeListActivity
                        .startActivity(intent);
                break;
            case R.id.txt_received:
                // Reloads only on an actual switch; tapping the tab that is already active does
                // nothing.
                if (typeDetail == 1) {
                    typeDetail = 0;
                    textChangeColor(typeDetail);
                    lineMove(typeDetail);
                    // Clearing and notifying before the request removes the old tab's rows at
                    // once, while the new page is still loading.
                    informListInfoBeen.clear();
                    adater1.notifyDataSetChanged();
                    view = "other";
                    page = 1;
                    loading();
                    getData();
                }
                break;
            case R.id.txt_send:
                if (typeDetail == 0) {
                    typeDetail = 1;
                    textChangeColor(typeDetail);
                    lineMove(typeDetail);
                    informListInfoBeen.clear();
                    adater1.notifyDataSetChanged();
                    view = "mysend";
                    page = 1;
                    loading();
                    getData();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Public reload that acts only while the sent tab is shown, restarting it from page 1.
     */
    public void updataData() {
        if (typeDetail == 1) {
            informListInfoBeen.clear();
            adater1.notifyDataSetChanged();
            view = "mysend";
            page = 1;
            loading();
            getData();
        }
    }

    public void deleteMsg() {
        informListInfoBeen.remove(clickNum);
        // Keeps totalcount in step with the list, so the load-more check of size against
        // totalcount still holds after a delete.
        totalcount--;
        adater1.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Without a network the detail screen is not opened; the footer is hidden, the loading
        // dialog is closed and a toast is shown instead.
        if (Control.getSingleton().isNetworkAvailable(noticeListActivity)) {
            SchoolInformListInfoBean ben = (SchoolInformListInfoBean) parent.getAdapter().getItem(position);
            // Marks the row read locally so it turns gray and loses its unread marker without a
            // reload.
            ben.setHasread("1");
            adater1.notifyDataSetChanged();
            Intent intent = new Intent(this, NoticeDetailActivity.class);
            intent.putExtra("type", typeDetail);
            intent.putExtra("iformid", ben.getIformid());
            startActivity(intent);

        } else {
            hideFooter(typeDetail);
            hideFooter(typeDetail);
            loadingFinish();
            Toast.makeText(NoticeListActivity.noticeListActivity, "当前没有可用网络！", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Both tabs are reset to black first, then the selected one is recolored, so only one tab is
     * ever highlighted.
     */
    private void textChangeColor(int postion) {
        System.out.println("postion====" + postion);
        txt_received.setTextColor(getResources().getColor(
                R.color.font_color_black));
        txt_send.setTextColor(getResources().getColor(
                R.color.font_color_black));
        switch (postion) {
            case 0:
                txt_received.setTextColor(getResources().getColor(
                        R.color.work));
                break;
            case 1:
                txt_send.setTextColor(getResources().getColor(
                        R.color.work));
                break;
            default:
                break;
        }
    }

    /** 记录标题下划线的位置和大小 */
    private int bmpw = 0;
    /** 总的移动距离 */
    private int offset = 0;
    /** 当前的位置 */
    private int currIndex = 0;

    /** 初始化标题下划线的位置和大小 */
    public void initCursorPos() {

        Matrix matrix = new Matrix();
        // 得到屏幕的分辨率
        DisplayMetrics dm = new DisplayMetrics();
        // Screen width in pixels, used to size the underline to half the screen and 4 px high.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // 下划线宽度为屏幕的一半
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenW / 2, 4);
        line.setLayoutParams(params);

        // Read right after setLayoutParams and before the first layout pass, when getWidth returns
        // 0. So on a 1080-px screen, bmpw is 0 and offset is (540 - 0) / 2 = 270.
        bmpw = line.getWidth();

        offset = (screenW / 2 - bmpw) / 2;
        // 设置下划线的位置到最前面
        matrix.postTranslate(offset, 0);
        line.setImageMatrix(matrix);
    }

    /*** 方法功能描述:切换卡片 */
    private void lineMove(int postion) {
        // Distance between the underline's positions under the two tabs; with the numbers above it
        // is 270 * 2 + 0 = 540.
        int one = offset * 2 + bmpw;
        Animation animation = null;
        switch (postion) {
            case 0:
                if (currIndex == 1) {
                    animation = new TranslateAnimation(one, 0, 0, 0);
                }
                break;
            case 1:
                if (currIndex == 0) {
                    animation = new TranslateAnimation(offset, one, 0, 0);
                }
                break;
            default:
                break;
        }

        // Recorded before the animation starts, so the next call knows which tab the underline
        // sits under.
        currIndex = postion;

        // Fill-after keeps the underline at the end of the 300 ms slide instead of jumping back.
        animation.setFillAfter(true);
        animation.setDuration(300);
        line.startAnimation(animation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OverallSituation.contextList.remove(noticeListActivity);
        try {
            // Requests the unread count again on exit; any exception from the call is swallowed so
            // closing cannot fail because of it.
            HttpRequestURL.getInstance().getUnreadCount();
        } catch (Exception e) {
        }

    }

    /**
     * Builds each row as a SliderView wrapping notice_list_item; recycled rows reuse the Holder
     * stored in their tag.
     */
    class MyAdater extends BaseAdapter {

        @Override
        public int getCount() {
            return informListInfoBeen.size();
        }

        @Override
        public SchoolInformListInfoBean getItem(int position) {
            return informListInfoBeen.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            SchoolInformListInfoBean bean = informListInfoBeen.get(position);

            Holder holder = null;
            SliderView slideView = (SliderView) convertView;
            if (slideView == null) {
                View itemView = LayoutInflater.from(NoticeListActivity.this).inflate(
                        R.layout.notice_list_item, parent, false);
                slideView = new SliderView(noticeListActivity);
                slideView.setContentView(itemView);

                holder = new Holder(slideView);
                slideView.setTag(holder);

            } else {
                holder = (Holder) slideView.getTag();
            }

            // Resets the swipe state so a recycled row does not appear with its delete area
            // already open.
            slideView.shrink();

            // An empty title is replaced by a fixed placeholder text.
            if (bean.getTitle().equals(""))
                holder.notice_title.setText("标题");
            else
                holder.notice_title.setText(bean.getTitle());
            // Received rows show the unread marker and a black title when hasread is "0", and a
            // gray title otherwise. Sent rows are always gray with no marker.
            if (typeDetail == 0) { // 收到的
                holder.deleteHolder.setVisibility(View.VISIBLE);// 显示删除

                if (bean.getHasread().equals("0")) {// 未读
                    holder.notice_title.setTextColor(getResources()
                            .getColor(R.color.font_color_black));
                    holder.notice_name_wei.setVisibility(View.VISIBLE);
                } else {// 已读
                    holder.notice_title.setTextColor(getResources()
                            .getColor(R.color.font_gray));
                    holder.notice_name_wei.setVisibility(View.GONE);
                }
                holder.notice_name_date.setText(bean.getTeachername() + " "
                        + bean.getPubtime() + " 来自于:" + bean.getSendto());
            } else { // 发出的
                holder.notice_name_wei.setVisibility(View.GONE);// 未读消息
                holder.deleteHolder.setVisibility(View.VISIBLE);// 显示删除
                holder.notice_title.setTextColor(getResources().getColor(R.color.font_gray));// 已读

                holder.notice_name_date.setText(bean.getTeachername() + " "
                        + bean.getPubtime() + " 发送到:"
                        + bean.getSendto());
            }

            // Shows the read count over the total recipient count.
            holder.notice_name_num
                    .setText(bean.getReadcount() + "/" + bean.getAllcount() + "人");
            // The listener is rebound on every getView because a recycled row can now stand for a
            // different position. It records that position and opens a delete dialog carrying type
            // 2 and the notice id.
            holder.deleteHolder.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    clickNum = position;
                    OverallSituation.deleteDialog = new DeleteDialog(
                            noticeListActivity, R.style.dialog,
                            "删除该条记录?", 2,
                            informListInfoBeen.get(position).getIformid());
                    OverallSituation.deleteDialog.setCanceledOnTouchOutside(false);
                    OverallSituation.deleteDialog.show();

                }
            });
            return slideView;
        }

    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    class Holder {
        private TextView notice_title;
        private TextView notice_name_date;
        private TextView notice_name_num;
        private TextView notice_name_wei;
        private LinearLayout notice_layout;
        public ViewGroup deleteHolder;

        Holder(View view) {
            notice_title = (TextView) view.findViewById(R.id.notice_title);
            notice_name_date = (TextView) view
                    .findViewById(R.id.notice_name_date);
            notice_name_num = (TextView) view.findViewById(R.id.notice_name_num);
            notice_layout = (LinearLayout) view
                    .findViewById(R.id.notice_layout);
            deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
            notice_name_wei = (TextView) view
                    .findViewById(R.id.notice_name_wei);

        }
    }

    @Override
    public void onDownPullRefresh() {
        switch (typeDetail) {
            case 0:// 我收到的
                informListInfoBeen.clear();
                adater1.notifyDataSetChanged();
                view = "other";
                page = 1;
                loading();
                getData();
                break;
            case 1:// 我发出的
                informListInfoBeen.clear();
                adater1.notifyDataSetChanged();
                view = "mysend";
                page = 1;
                loading();
                getData();
                break;

            default:
                break;
        }
    }

    @Override
    public void onLoadingMore() {
        switch (typeDetail) {
            case 0:// 我收到的
                if (informListInfoBeen.size() == 0) {
                    hideFooter(typeDetail);
                } else if (informListInfoBeen.size() == totalcount) {
                    hideFooter(typeDetail);
                } else {
                    view = "other";
                    // page is incremented before the request and rolled back if the request fails,
                    // so the next attempt asks for the same page.
                    ++page;
                    loading();
                    getData();
                }
                break;
            case 1:// 我发出的
                if (informListInfoBeen.size() == 0) {
                    hideFooter(typeDetail);
                } else if (informListInfoBeen.size() == totalcount) {
                    hideFooter(typeDetail);
                } else {
                    view = "mysend";
                    ++page;
                    loading();
                    getData();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Without a network, the page and the indicators are rolled back exactly as for a failed
     * reply, so the state matches the rows already shown.
     */
    private void getData() {
        if (Control.getSingleton().isNetworkAvailable(noticeListActivity)) {
            HttpRequestURL
                    .getInstance().getSchoolInformList(view, page + "");
        } else {
            if (page > 1) {
                --page;
            }
            hideFooter(typeDetail);
            hideHeader(typeDetail);
            loadingFinish();
            Toast.makeText(NoticeListActivity.noticeListActivity, "当前没有可用网络！", Toast.LENGTH_SHORT).show();
        }

    }

    /*** 方法功能描述:隐藏content的头部 */
    private void hideHeader(int type) {
        // The type argument is not used; the header is hidden only when the list has header views.
        if (sliderLv.getHeaderViewsCount() != 0) {
            sliderLv.hideHeaderView();
        }
    }

    /*** 方法描述 :隐藏底部条 */
    private void hideFooter(int type) {
        if (sliderLv.getFooterViewsCount() != 0) {
            sliderLv.hideFooterView();
        }
    }

    /** 加载进度条 */
    private void loading() {
        // Opens the shared progress dialog; loadingFinish closes it through the static field if it
        // exists.
        LoadProgressDialog.createDialog(noticeListActivity);
    }

    /** 关闭进度条 */
    private void loadingFinish() {
        if (LoadProgressDialog.customProgressDialog != null) {
            LoadProgressDialog.customProgressDialog.dismiss();

        }
    }

    /**
     * Reply for marking a notice read; it only logs the result together with the notice id, and a
     * parse error just prints its stack trace.
     */
    public void informReaded(final String data, final String informid) {
        System.out.println("****data**informReaded***" + data);
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    jsonObject = new JSONObject(data);
                    Control.getSingleton().lnet
                            .setDebugLog(
                                    OverallSituation.LOG,
                                    CommonUtil
                                            .getInstance()
                                            .getStringTimestamp(
                                                    "yyyy-MM-dd HH:mm:ss",
                                                    System.currentTimeMillis() + "") + "*******"
                                            + " =====" + jsonObject.getBoolean("result") + "*****" + informid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void requestList() {
        // Fetches the session key from the network layer and stores it in HttpRequestURL before
        // sending. Both the first load and the parse-failure retry go through this path.
        String sessionkey = Control.getSingleton().lnet.NConnGetSessionKey(Control.getSingleton().m_handle);
        HttpRequestURL.getInstance().sessionkey = sessionkey;
        getData();
    }

}
