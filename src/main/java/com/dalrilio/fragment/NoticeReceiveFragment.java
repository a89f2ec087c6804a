/*
 * Shows a paged, pull-to-refresh list of received school notices in a SilderListView2, with a
 * delete control on each row. Each request goes through the shared HttpRequestURL singleton and
 * carries the keyword in view and the current page. getData(String) parses the JSON reply on the
 * UI thread and appends rows to informListInfoBeen, which MyAdater reads directly. Pull-down
 * clears the list and goes back to page 1, while load-more advances page until the list size
 * reaches the server's totalcount. Tapping a row marks it read locally and opens
 * NoticeDetailActivity; the delete button records the row in clickNum so deleteMsg can remove it
 * later.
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
 * 校园通知—接收l
 */
@SuppressLint("ValidFragment")
public class NoticeReceiveFragment extends Fragment implements AdapterView.OnItemClickListener,
        OnRefreshListener {

    /**
     * Query keyword sent with every list request; both refresh and load-more set it back to
     * "other" before requesting.
     */
    private String view = "other"; // 关键字
    /**
     * 1-based page to request next; it is stepped back on failure but never goes below 1.
     */
    private int page = 1;// 页数

    private SilderListView2 sliderLv;
    private FragmentActivity activity;

    /**
     * The activity is passed through the constructor, or taken from getActivity() when the
     * fragment is recreated through the no-argument constructor.
     */
    @SuppressLint("ValidFragment")
    public NoticeReceiveFragment(FragmentActivity activity) {
        this.activity = activity;
    }

    public NoticeReceiveFragment() {
    }

    /**
     * Reused scratch holder: it first holds the whole reply, then each array element in turn.
     */
    JSONObject jsonObject;
    /**
     * Pages are appended here as they arrive; only pull-to-refresh and view creation clear it, so the list grows
     * across load-more calls.
     */
    public ArrayList<SchoolInformListInfoBean> informListInfoBeen = new ArrayList<SchoolInformListInfoBean>();
    private int totalpage = 0;// 总页数
    /**
     * Total the server reports; onLoadingMore compares the list size with it to detect the end,
     * and deleteMsg lowers it as rows are removed locally.
     */
    private int totalcount = 0;// 集合总数

    private MyAdater adater1;

    /**
     * Position of the row whose delete button was tapped last; deleteMsg removes the item at this
     * index.
     */
    private int clickNum;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        Log.e("yang","receiveFragment onCreateView");
        if (activity == null) {
            activity = getActivity();
        }
        View view = inflater.inflate(R.layout.notice_fragment, container, false);
        sliderLv = (SilderListView2) view.findViewById(R.id.sliderLv);
        // The fragment itself handles pull-down refresh, load-more and row taps.
        sliderLv.setOnRefreshListener(this);
        sliderLv.setOnItemClickListener(this);
        adater1 = new MyAdater();
        sliderLv.setAdapter(adater1);
        // Requests page 1 each time the view is created; the list is cleared and the page reset
        // first so recreating the view does not append another copy to the existing rows.
        informListInfoBeen.clear();
        page = 1;
        initData();
        return view;
    }


    private void initData() {
        requestList();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no network nothing is marked or opened; only a toast is shown.
        if (Control.getSingleton().isNetworkAvailable(getActivity())) {
            SchoolInformListInfoBean bean = (SchoolInformListInfoBean) parent.getAdapter().getItem
                    (position);
            // Read state changes only in the local bean, and the redraw turns the title gray and
            // hides notice_name_wei at once.
            bean.setHasread("1");
            adater1.notifyDataSetChanged();
            Intent intent = new Intent(getActivity(), NoticeDetailActivity.class);
            // Type 0 marks the notice as coming from the received list; iformid identifies which
            // notice to open.
            intent.putExtra("type", 0);
            intent.putExtra("iformid", bean.getIformid());
            startActivity(intent);
        } else {
            Toast.makeText(getActivity(), "当前没有可用网络！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDownPullRefresh() {
        // Rows are cleared and redrawn before the request, so the old list is not shown while the
        // reply loads.
        informListInfoBeen.clear();
        adater1.notifyDataSetChanged();
        view = "other";
        page = 1;
        getData();
    }

    @Override
    public void onLoadingMore() {
        // With totalcount 25, a list of 20 requests the next page, while a list of 25 or an empty
        // list only hides the footer.
        if (informListInfoBeen.size() == 0 || informListInfoBeen.size() == totalcount) {
            hideFooter();
        } else {
            view = "other";
            // The page is advanced before the request and is rolled back if the request cannot be
            // sent or the server reports failure.
            page++;
            getData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("yang","receiveFragment onDestroy");
    }

    class MyAdater extends BaseAdapter {

        @Override
        public int getCount() {
            // The adapter keeps no copy and reads informListInfoBeen live, so every change to the
            // list must be followed by notifyDataSetChanged.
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
            // Recycled rows are the SliderView instances built below, which carry their Holder as
            // the tag.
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
            // Called on every bind, whether the row is new or recycled.
            slideView.shrink();
            // An empty title is replaced by a fixed placeholder text; getTitle() must not return
            // null here.
            if (bean.getTitle().equals("")) {
                holder.notice_title.setText("标题");
            } else {
                holder.notice_title.setText(bean.getTitle());
            }
            holder.deleteHolder.setVisibility(View.VISIBLE);
            // Only "0" counts as unread; any other value gets the read styling.
            if (bean.getHasread().equals("0")) {//未读
                holder.notice_title.setTextColor(getResources().getColor(R.color.font_color_black));
                holder.notice_name_wei.setVisibility(View.VISIBLE);
            } else {//已读
                holder.notice_title.setTextColor(getResources().getColor(R.color.font_gray));
                holder.notice_name_wei.setVisibility(View.GONE);
            }
            holder.notice_name_date.setText(bean.getTeachername() + " " + bean.getPubtime());
            // Shows read count over recipient count: readcount "3" and allcount "40" give "3/40"
            // followed by a unit suffix.
            holder.notice_name_num.setText(bean.getReadcount() + "/" + bean.getAllcount() + "人");

            holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured at each bind, so clickNum gets the index this row had
                    // when it was last drawn.
                    clickNum = position;
                    // The dialog goes into the static OverallSituation.deleteDialog and receives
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
     * Caches the row's views so that recycled rows skip the findViewById lookups.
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
     * 解析并展示数据
     */
    public void getData(final String data) {
        Log.e("yang", "****data*****" + data);
        // The parsing is posted to the UI thread because it touches the adapter, shows toasts and
        // changes the list's header and footer.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    jsonObject = new JSONObject(data);
                    if (jsonObject.getBoolean("result")) {
                        totalpage = jsonObject.getInt("totalpage");
                        totalcount = jsonObject.getInt("totalcount");
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // A successful reply with an empty data array shows a toast and adds
                        // nothing.
                        if (jsonArray.length() == 0) {
                            Toast.makeText(activity, "当前无数据", Toast.LENGTH_SHORT).show();
                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // A missing or mistyped field throws JSONException; rows added
                                // before it stay in the list.
                                jsonObject = jsonArray.getJSONObject(i);
                                SchoolInformListInfoBean informListInfoBean = new SchoolInformListInfoBean();
                                informListInfoBean.setIformid(jsonObject.getLong("iformid"));
                                informListInfoBean.setTeacherid(jsonObject.getString("teacherid"));
                                informListInfoBean.setTeachername(jsonObject.getString("teachername"));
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
                        // A failed result undoes the page advance, so page 3 goes back to 2, while
                        // page 1 stays at 1.
                        if (page > 1) {
                            page--;
                        }
                        Toast.makeText(activity, "网络不稳，稍后重试", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    Log.e("yang", "****get NoticeListData error *****" + e.getMessage());
                } finally {
                    // Runs after success, failure and parse errors alike, so the refresh and
                    // load-more indicators always close.
                    hideFooter();
                    hideHeader();
                }
            }
        });
    }

    public void deleteMsg() {
        // Removes by index, so clickNum must still point at the same row; lowering totalcount
        // keeps the end-of-list test in onLoadingMore in step.
        informListInfoBeen.remove(clickNum);
        totalcount--;
        adater1.notifyDataSetChanged();
    }

    //请求校园通知列表
    private void requestList() {
        // The session key from the shared connection handle is stored on the HttpRequestURL
        // singleton before the first request is sent.
        String sessionkey = Control.getSingleton().lnet.NConnGetSessionKey(Control.getSingleton()
                .m_handle);
        HttpRequestURL.getInstance().sessionkey = sessionkey;
        getData();
    }

    //请求当前页的通知列表
    private void getData() {
        // Passes this fragment together with the keyword and the page, which is turned into a
        // string.
        if (Control.getSingleton().isNetworkAvailable(getActivity())) {
            HttpRequestURL.getInstance().getSchoolInformList_2(view, page + "", this);
        } else {
            // Without a network the page is stepped back just as after a failed reply, and both
            // indicators are hidden because no reply will arrive.
            if (page > 1) {
                page--;
            }
            hideFooter();
            hideHeader();
            Toast.makeText(activity, "当前没有可用网络！", Toast.LENGTH_SHORT).show();
        }
    }

    private void hideHeader() {
        // Hides the header only when the list actually has one.
        if (sliderLv.getHeaderViewsCount() != 0) {
            sliderLv.hideHeaderView();
        }
    }

    private void hideFooter() {
        // Hides the footer only when the list has one, so it is harmless to call after every
        // request.
        if (sliderLv.getFooterViewsCount() != 0) {
            sliderLv.hideFooterView();
        }
    }

}
