/*
 * Shows a paged, pull-to-refresh list of notices the user has sent, using the "mysend" keyword for
 * every request made through the HttpRequestURL singleton. getData(String) parses each JSON reply
 * on the UI thread and appends rows to informListInfoBeen, which MyAdater renders directly.
 * Pull-down and the public updataData both clear the list and restart at page 1, while load-more
 * advances page until the list size matches totalcount. Rows are always drawn in the read style
 * with their recipients appended, and a tap opens NoticeDetailActivity with type 1. The delete
 * button stores its row in clickNum for deleteMsg.
 */
package com.dalrilio.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.animation.OnRefreshListener;
import com.renlelin.animation.SilderListView2;
import com.renlelin.animation.SliderView;
import com.renlelin.bean.SchoolInformListInfoBean;
import com.renlelin.control.Control;
import com.renlelin.util.DeleteDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.NoticeDetailActivity;
import com.dalrilio.R;
import com.dalrilio.official.http.HttpRequestURL;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校园通知—发送
 */
@SuppressLint("ValidFragment")
public class NoticeSendFragment extends Fragment implements AdapterView.OnItemClickListener, OnRefreshListener {

    /**
     * Keyword sent with every request; refresh, load-more and updataData all reset it to "mysend".
     */
    private String view = "mysend";// 关键字
    /**
     * 1-based page to request next; failures step it back but never below 1.
     */
    private int page = 1;// 页数

    private SilderListView2 sliderLv;

    /**
     * Comes from the constructor, or from getActivity() in onCreateView when the no-argument
     * constructor was used; it is used for inflation, toasts and the network check.
     */
    private FragmentActivity activity;

    @SuppressLint("ValidFragment")
    public NoticeSendFragment(FragmentActivity activity) {
        this.activity = activity;
    }

    public NoticeSendFragment() {
    }

    /**
     * Reused holder: it first holds the whole reply, then each array element in turn.
     */
    JSONObject jsonObject;
    /**
     * Pages are appended here; only pull-down and updataData clear it, and MyAdater reads it
     * directly.
     */
    public ArrayList<SchoolInformListInfoBean> informListInfoBeen = new ArrayList<SchoolInformListInfoBean>();
    private int totalpage = 0;// 总页数
    /**
     * Server total; onLoadingMore stops when the list size equals it, and deleteMsg decrements it
     * as rows are removed.
     */
    private int totalcount = 0;// 集合总数

    private MyAdater adater1;

    /**
     * Index of the row whose delete button was tapped last, used by deleteMsg.
     */
    private int clickNum;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        Log.e("yang","sendFragment onCreateView");
        if (activity == null) {
            activity = getActivity();
        }
        View view = inflater.inflate(R.layout.notice_fragment, container, false);
        sliderLv = (SilderListView2) view.findViewById(R.id.sliderLv);
        // The fragment handles pull-down refresh, load-more and row taps itself.
        sliderLv.setOnRefreshListener(this);
        sliderLv.setOnItemClickListener(this);
        adater1 = new MyAdater();
        sliderLv.setAdapter(adater1);
        // The current page is requested only when the list is still empty, so a recreated view
        // reuses the rows already loaded.
        if (informListInfoBeen.isEmpty()) {
            initData();
        }
        return view;
    }


    private void initData() {
        requestList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a network only a toast is shown and no detail screen opens.
        if (Control.getSingleton().isNetworkAvailable(getActivity())) {
            SchoolInformListInfoBean bean = (SchoolInformListInfoBean) parent.getAdapter()
                    .getItem(position);
            // hasread changes on the local bean only; this list draws every row in the read style
            // anyway.
            bean.setHasread("1");
            adater1.notifyDataSetChanged();
            Intent intent = new Intent(getActivity(), NoticeDetailActivity.class);
            // Type 1 marks the notice as coming from the sent list; iformid identifies which
            // notice to open.
            intent.putExtra("type", 1);
            intent.putExtra("iformid", bean.getIformid());
            startActivity(intent);
        } else {
            Toast.makeText(getActivity(), "当前没有可用网络！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDownPullRefresh() {
        // Clearing and redrawing first keeps stale rows off screen while page 1 loads.
        informListInfoBeen.clear();
        adater1.notifyDataSetChanged();
        view = "mysend";
        page = 1;
        getData();
    }

    @Override
    public void onLoadingMore() {
        // With totalcount 12, a list of 10 fetches the next page, while a list of 12 or an empty
        // list only hides the footer.
        if (informListInfoBeen.size() == 0 || informListInfoBeen.size() == totalcount) {
            hideFooter();
        } else {
            view = "mysend";
            // The page is advanced before the request and stepped back if the request fails.
            page++;
            getData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("yang", "sendFragment onDestroy");
    }

    class MyAdater extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts the live list, so any change to it needs notifyDataSetChanged to reach the
            // screen.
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
            final SchoolInformListInfoBean bean = informListInfoBeen.get(position);
            Holder holder;
            // A recycled row is a SliderView built below, with its Holder stored as the tag.
            SliderView slideView = (SliderView) convertView;
            if (slideView == null) {
                View itemView = LayoutInflater.from(activity).inflate(
                        R.layout.notice_list_item, parent, false);
                slideView = new SliderView(activity);
                slideView.setContentView(itemView);
                holder = new Holder(slideView);
                slideView.setTag(holder);
            } else {
                holder = (Holder) slideView.getTag();
            }
            // Called on every bind, for new and recycled rows alike.
            slideView.shrink();
            // An empty title shows a fixed placeholder text; getTitle() must not return null.
            if (bean.getTitle().equals("")) {
                holder.notice_title.setText("标题");
            } else {
                holder.notice_title.setText(bean.getTitle());
            }
            // notice_name_wei is always hidden and the title always gray here, whatever hasread
            // holds.
            holder.notice_name_wei.setVisibility(View.GONE);
            holder.deleteHolder.setVisibility(View.VISIBLE);
            holder.notice_title.setTextColor(getResources().getColor(R.color.font_gray));
            // Joins teacher name, publish time, a label and the sendto value into one line.
            holder.notice_name_date.setText(bean.getTeachername() + " " + bean.getPubtime() + " 发送到:" + bean
                    .getSendto());
            // Read count over total recipients, such as "5/30" followed by a unit suffix.
            holder.notice_name_num.setText(bean.getReadcount() + "/" + bean.getAllcount() + "人");

            Log.e("yang", "position:" + position);
            holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is final per bind, so clickNum gets this row's index as of its last
                    // draw.
                    clickNum = position;
                    // The static OverallSituation.deleteDialog is replaced with a dialog carrying
                    // this row's iformid.
                    OverallSituation.deleteDialog = new DeleteDialog(activity, R.style.dialog, "删除该条记录?", 2, informListInfoBeen.get
                            (position).getIformid());
                    OverallSituation.deleteDialog.setCanceledOnTouchOutside(false);
                    OverallSituation.deleteDialog.show();
                }
            });

            return slideView;
        }

    }

    /**
     * Holds the row's child views so that recycled rows avoid repeated lookups.
     */
    class Holder {
        private TextView notice_title, notice_name_date, notice_name_wei, notice_name_num;
        private LinearLayout notice_layout;
        /**
         * 滑动删除布局
         **/
        public ViewGroup deleteHolder;


        Holder(View view) {
            notice_title = (TextView) view.findViewById(R.id.notice_title);
            notice_name_date = (TextView) view.findViewById(R.id.notice_name_date);
            notice_name_num = (TextView) view.findViewById(R.id.notice_name_num);
            notice_layout = (LinearLayout) view.findViewById(R.id.notice_layout);
            deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
            notice_name_wei = (TextView) view.findViewById(R.id.notice_name_wei);

        }
    }

    /**
     * 展示数据
     */

    public void getData(final String data) {
        Log.e("yang", "****data*****" + data);
        // The work runs on the UI thread because it updates the adapter, toasts and the list
        // indicators.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    jsonObject = new JSONObject(data);
                    if (jsonObject.getBoolean("result")) {
                        totalpage = jsonObject.getInt("totalpage");
                        totalcount = jsonObject.getInt("totalcount");
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        Log.e("yang", "totalcount:" + totalcount);
                        // A successful reply with no rows shows a toast and leaves the list
                        // unchanged.
                        if (jsonArray.length() == 0) {
                            Toast.makeText(activity, "当前无数据", Toast.LENGTH_SHORT).show();
                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Any missing or mistyped field raises JSONException; rows parsed
                                // before it remain in the list.
                                jsonObject = jsonArray.getJSONObject(i);
                                SchoolInformListInfoBean informListInfoBean = new
                                        SchoolInformListInfoBean();
                                informListInfoBean.setIformid(jsonObject.getLong("iformid"));
                                informListInfoBean.setTeacherid(jsonObject.getString("teacherid"));
                                informListInfoBean.setTeachername(jsonObject.getString
                                        ("teachername"));
                                informListInfoBean.setSendto(jsonObject.getString("sendto"));
                                informListInfoBean.setTitle(jsonObject.getString("title"));
                                informListInfoBean.setPubtime(jsonObject.getString("pubtime"));
                                informListInfoBean.setHasread(jsonObject.getString("hasread"));
                                informListInfoBean.setReadcount(jsonObject.getString("readcount"));
                                informListInfoBean.setAllcount(jsonObject.getString("allcount"));
                                informListInfoBeen.add(informListInfoBean);
                            }
                        }
                        adater1.notifyDataSetChanged();
                    } else {
                        // A failed result steps the page back, so page 2 becomes 1 and page 1
                        // stays 1.
                        if (page > 1) {
                            page--;
                        }
                        Toast.makeText(activity, "网络不稳，稍后重试", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    Log.e("yang", "****get NoticeListData error *****" + e.getMessage());
                } finally {
                    // Runs whatever the outcome, so both indicators always close after a reply.
                    hideFooter();
                    hideHeader();
                }
            }
        });

    }

    /**
     * Public full reload that clears the rows, goes back to page 1 and requests again. The adapter
     * check covers a call made before onCreateView has created it.
     */
    public void updataData() {
        informListInfoBeen.clear();
        if (adater1 != null) {
            adater1.notifyDataSetChanged();
        }
        view = "mysend";
        page = 1;
        getData();
    }

    public void deleteMsg() {
        // Removes by index, so clickNum must still match the intended row; decrementing totalcount
        // keeps the end-of-list test in onLoadingMore in step.
        informListInfoBeen.remove(clickNum);
        totalcount--;
        adater1.notifyDataSetChanged();
    }

    //请求访问
    private void requestList() {
        // The session key from the shared connection handle is put on the HttpRequestURL singleton
        // before the first request.
        String sessionkey = Control.getSingleton().lnet.NConnGetSessionKey(Control.getSingleton()
                .m_handle);
        HttpRequestURL.getInstance().sessionkey = sessionkey;
        getData();
    }

    //获取数据
    private void getData() {
        // Sends the keyword, the page as a string and this fragment to the shared request object.
        if (Control.getSingleton().isNetworkAvailable(activity)) {
            HttpRequestURL.getInstance().getSchoolInformList_2(view, page + "", this);
        } else {
            // With no network the page advance is undone and both indicators are hidden, because
            // no reply will arrive.
            if (page > 1) {
                page--;
            }
            hideFooter();
            hideHeader();
            Toast.makeText(activity, "当前没有可用网络！", Toast.LENGTH_SHORT).show();
        }
    }

    private void hideHeader() {
        // Hides the header only when the list has one.
        if (sliderLv.getHeaderViewsCount() != 0) {
            sliderLv.hideHeaderView();
        }
    }

    private void hideFooter() {
        // Hides the footer only when one is present, so the call is harmless after any request.
        if (sliderLv.getFooterViewsCount() != 0) {
            sliderLv.hideFooterView();
        }
    }
}
