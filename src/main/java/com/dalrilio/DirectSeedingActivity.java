/*
 * Shows a paged list of live courses that can be filtered by grade, subject and status, with one
 * dropdown grid shared by all three filters. A tap on a filter header in onClick sets sign and
 * opens the grid. A tap on a grid cell calls choose, which stores the new filter id and label, may
 * rebuild the other filter's options, and reloads from page 1 through onDownPullRefresh. initData
 * sends the request with the current page and filter ids. data parses the JSON reply on the UI
 * thread, appends to liveLists and refreshes DirectSeedingAdapter. Tapping a course opens
 * DirectSeedingDetailsActivity with that course's id and status.
 */
package com.dalrilio;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.adapter.DirectSeedingAdapter;
import com.renlelin.adapter.LiveCourseBean;
import com.renlelin.animation.OnRefreshListener;
import com.renlelin.bean.GradeBean;
import com.renlelin.bean.SchoolSubject;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.databinding.DirectSeedingBinding;
import com.dalrilio.official.http.HttpRequestURL;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播活动Activity
 */
public class DirectSeedingActivity extends Activity implements OnClickListener, OnItemClickListener, OnRefreshListener {

    public DirectSeedingBinding mbind;
    /**
     * Set in onCreate; the shown code uses it as the Context for the adapters, loading dialog,
     * toast and intent, and as the entry added to and removed from OverallSituation.contextList.
     */
    public static DirectSeedingActivity directSeedingActivity;
    /*页面头部*/
    private RelativeLayout main_header;
    private ImageView main_header_back;
    private TextView main_header_name;
    /*end 页面头部*/
    GridviewAdapter gridviewAdapter;
    JSONObject jsonObject;
    /*数据集合*/
    private ArrayList<SchoolSubject> newSubjectList = new ArrayList<>();
    /**
     * Options shown when sign is 1. Element 0 is always a "全部" entry with id 0, inserted by
     * initView or choose.
     */
    private String[] gradeArray;
    private String[] subjectArray;
    /**
     * One-based page number. onLoadingMore raises it, onDownPullRefresh resets it to 1, and a
     * parse failure in data steps it back.
     */
    private int page = 1;
    /**
     * Each entry is "statusId,label". choose parses the part before the comma into seedingType,
     * and the grid shows the part after it.
     */
    private String[] typeArray = {"0,全部", "2,正在直播", "1,即将开始", "3,直播历史"};
    public DirectSeedingAdapter adapter = null;
    private int seedingGrade = 0;//年级选择分类id 0表示全部
    private int seedingSubject = 0;//科目选择分类id 0表示全部
    private int seedingType = 0;//直播状态分类id 0表示全部
    private ArrayList<GradeBean> gradeBeanArrayList = new ArrayList<>();
    /*end 数据集合*/
    private boolean grade = false;
    /**
     * Each of grade, subject and type is true while that filter's dropdown is open. onClick reads
     * it to toggle the grid closed, and viewUpdata clears all three.
     */
    private boolean subject = false;
    private boolean type = false;
    /**
     * Selects which list the shared grid shows (0 grade, 1 subject, 2 status). onClick must set it
     * before the grid adapter is attached, because getCount, getView and choose all read it.
     */
    private int sign = 0;// gridview tag;
    private int totalpage = 0;//课程总页数
    /**
     * Taken from each response; onLoadingMore compares it with liveLists.size() to decide whether
     * another page exists.
     */
    private int totalcount = 0;//课程总数
    /**
     * Accumulates courses across pages because data only appends. It is also the list handed to
     * the course adapter, so it must be cleared before page 1 is reloaded.
     */
    private ArrayList<LiveCourseBean> liveLists = new ArrayList<>();

    private GoogleApiClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 堆栈清理
        if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
            // Without login data none of the page setup below runs; only programClear is called.
            Control.getSingleton().programClear(this);
        } else {
            directSeedingActivity = this;
            OverallSituation.contextList.add(directSeedingActivity);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            mbind = DataBindingUtil.setContentView(this, R.layout.direct_seeding);

            CommonUtil.getInstance().setColor(directSeedingActivity, getResources().getColor(R.color.work));

            main_header = (RelativeLayout) findViewById(R.id.main_header);
            main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
            main_header_back.setVisibility(View.VISIBLE);
            main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
            main_header_name.setText("直播课堂");
            main_header_back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // initView must come first so that adapter and the filter lists exist before initData
            // requests data that will be applied to them.
            initView();
            initData();
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * 加载数据
     */
    private void initData() {
        // The session key is stored on the HttpRequestURL singleton before the request, so the
        // request built on the next lines carries the current key.
        String sessionkey = Control.getSingleton().lnet.NConnGetSessionKey(Control.getSingleton().m_handle);
        HttpRequestURL.getInstance().sessionkey = sessionkey;
        loading();
        // A filter id of 0 asks for all values of that filter. The reply is applied in data, which
        // appends to liveLists.
        HttpRequestURL.getInstance().get_live_course_list(page, seedingType, seedingGrade, seedingSubject);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        mbind.seedingGradeLayout.setOnClickListener(this);
        mbind.seedingSubjectLayout.setOnClickListener(this);
        mbind.seedingTypeLayout.setOnClickListener(this);
        gradeArray = getResources().getStringArray(R.array.school_grade);
        // Builds grade options from the string array by passing the part of each entry before the
        // first comma to getGradeName.
        for (int i = 0; i < gradeArray.length; i++) {
            gradeBeanArrayList.add(CommonUtil.getInstance().getGradeName(gradeArray[i].split(",")[0]));
        }
        // Copies the shared subject list element by element, so the "全部" entry inserted at index 0
        // below goes only into this activity's list.
        for (SchoolSubject subject :
                CommonUtil.getInstance().newSubjectList) {
            newSubjectList.add(subject);
        }
        SchoolSubject subject = new SchoolSubject();
        subject.setId(0);
        subject.setName("全部");
        newSubjectList.add(0, subject);
        gridviewAdapter = new GridviewAdapter();
        mbind.seedingLv.setOnRefreshListener(this);
        // The adapter gets liveLists itself, so later appends in data become visible after
        // notifyDataSetChanged.
        adapter = new DirectSeedingAdapter(directSeedingActivity);
        adapter.upData(liveLists);
        mbind.seedingLv.setOnItemClickListener(this);
        mbind.seedingLv.setAdapter(adapter);
    }

    /**
     * 点选
     *
     * @param position
     */
    private void choose(int position) {
        // position indexes whichever list sign selected when the grid was opened. Each case
        // updates one filter, then reloads from page 1.
        switch (sign) {
            case 0:
                seedingGrade = gradeBeanArrayList.get(position).getId();
                mbind.seedingGrade.setText(gradeBeanArrayList.get(position).getName());
                // Choosing a grade narrows the subject options to that grade; grade 0 restores the
                // full subject list. Either way "全部" is prepended, so subject position 0 always
                // means all subjects.
                if (seedingGrade != 0) {
                    newSubjectList = CommonUtil.getInstance().getSbjByGd(seedingGrade);
                } else {
                    // 复制一份，避免在共享的科目列表里重复插入“全部”
                    newSubjectList = new ArrayList<>(CommonUtil.getInstance().newSubjectList);
                }
                SchoolSubject subject = new SchoolSubject();
                subject.setId(0);
                subject.setName("全部");
                newSubjectList.add(0, subject);
                onDownPullRefresh();
                break;
            case 1:
                // Picking a subject narrows the grade options the other way round. A subject id of
                // 0 rebuilds the grade list from the string array without prepending an extra
                // entry.
                seedingSubject = newSubjectList.get(position).getId();
                mbind.seedingSubject.setText(newSubjectList.get(position).getName());
                if (seedingSubject == 0) {
                    gradeBeanArrayList = new ArrayList<>();
                    for (int i = 0; i < gradeArray.length; i++) {
                        gradeBeanArrayList.add(CommonUtil.getInstance().getGradeName(gradeArray[i].split(",")[0]));
                    }
                } else {
                    gradeBeanArrayList = CommonUtil.getInstance().getGradeBySbj(newSubjectList.get(position).getName());
                    GradeBean gradeBean = new GradeBean();
                    gradeBean.setId(0);
                    gradeBean.setName("全部");
                    gradeBeanArrayList.add(0, gradeBean);
                }
                onDownPullRefresh();
                break;
            case 2:
                // Example: position 2 is "1,即将开始", so seedingType becomes 1 and the header reads
                // 即将开始.
                seedingType = Integer.parseInt(typeArray[position].split(",")[0]);
                mbind.seedingType.setText(typeArray[position].split(",")[1]);
                onDownPullRefresh();
                break;
        }
        // Resets all three header styles and open flags, then hides the grid, so after any choice
        // every dropdown is closed.
        viewUpdata();
        mbind.seedingGridview.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.seeding_grade_layout:
                sign = 0;
                // A second tap on the open header closes the grid. A tap on a different header
                // first clears the others through viewUpdata and then reopens the grid with the
                // new sign.
                if (grade) {
                    viewUpdata();
                    mbind.seedingGridview.setVisibility(View.GONE);
                } else {
                    viewUpdata();
                    mbind.seedingGrade.setTextColor(getResources().getColor(R.color.Green));
                    mbind.seedingGradeState.setImageResource(R.drawable.icon_sxjt_b_d);
                    mbind.seedingGradePoint.setVisibility(View.VISIBLE);
                    grade = true;
                    mbind.seedingGridview.setVisibility(View.VISIBLE);
                    // The adapter is set again on every open so the grid recounts its items with
                    // the sign just set.
                    mbind.seedingGridview.setAdapter(gridviewAdapter);
                }
                break;
            case R.id.seeding_subject_layout:
                sign = 1;
                if (subject) {
                    viewUpdata();
                    mbind.seedingGridview.setVisibility(View.GONE);
                } else {
                    viewUpdata();
                    mbind.seedingSubject.setTextColor(getResources().getColor(R.color.Green));
                    mbind.seedingSubjectState.setImageResource(R.drawable.icon_sxjt_b_d);
                    mbind.seedingSubjectPoint.setVisibility(View.VISIBLE);
                    subject = true;
                    mbind.seedingGridview.setVisibility(View.VISIBLE);
                    mbind.seedingGridview.setAdapter(gridviewAdapter);
                }
                break;
            case R.id.seeding_type_layout:
                sign = 2;
                if (type) {
                    viewUpdata();
                    mbind.seedingGridview.setVisibility(View.GONE);
                } else {
                    viewUpdata();
                    mbind.seedingType.setTextColor(getResources().getColor(R.color.Green));
                    mbind.seedingTypeState.setImageResource(R.drawable.icon_sxjt_b_d);
                    mbind.seedingTypePoint.setVisibility(View.VISIBLE);
                    type = true;
                    mbind.seedingGridview.setVisibility(View.VISIBLE);
                    mbind.seedingGridview.setAdapter(gridviewAdapter);
                }
                break;
        }
    }

    /**
     * 刷新标题栏
     */
    private void viewUpdata() {
        // Puts all three headers back to black text, the collapsed arrow and a hidden dot; onClick
        // then highlights only the header being opened.
        mbind.seedingGrade.setTextColor(getResources().getColor(R.color.font_color_black));
        mbind.seedingGradeState.setImageResource(R.drawable.icon_sxjt_b);
        mbind.seedingGradePoint.setVisibility(View.GONE);
        mbind.seedingSubject.setTextColor(getResources().getColor(R.color.font_color_black));
        mbind.seedingSubjectState.setImageResource(R.drawable.icon_sxjt_b);
        mbind.seedingSubjectPoint.setVisibility(View.GONE);
        mbind.seedingType.setTextColor(getResources().getColor(R.color.font_color_black));
        mbind.seedingTypeState.setImageResource(R.drawable.icon_sxjt_b);
        mbind.seedingTypePoint.setVisibility(View.GONE);
        grade = false;
        subject = false;
        type = false;
    }

    @Override
    public void onDownPullRefresh() {
        // The list is cleared and the adapter notified before page 1 is fetched, so results from
        // the old filter are not mixed with the new ones.
        liveLists.clear();
        adapter.upData(liveLists);
        adapter.notifyDataSetChanged();
        page = 1;
        initData();
    }

    @Override
    public void onLoadingMore() {
        // Asks for another page only when something is loaded and fewer than totalcount courses
        // are held. Example: totalcount 25 with 10 loaded requests page 2; with 25 loaded, or
        // none, the footer is hidden and no request is sent.
        if (liveLists.size() != 0 && liveLists.size() != totalcount) {
            page++;
            initData();
        } else {
            hideFooter();
        }
    }

    /**
     * 隐藏头部
     */
    private void hideHeader() {
        // 隐藏头部
        if (mbind.seedingLv.getHeaderViewsCount() != 0) {
            mbind.seedingLv.hideHeaderView();
        }
    }

    /**
     * 隐藏尾部
     */
    private void hideFooter() {
        // 隐藏底部
        if (mbind.seedingLv.getFooterViewsCount() != 0) {
            mbind.seedingLv.hideFooterView();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(directSeedingActivity, DirectSeedingDetailsActivity.class);
        // Subtracts one from position, treating position 0 as the list's header row, to index
        // liveLists.
        intent.putExtra("id", liveLists.get(position - 1).getId());
        intent.putExtra("status", liveLists.get(position - 1).getStatus());
        startActivity(intent);
    }

    /**
     * gridview 的 adapter
     *
     */
    public class GridviewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            int count = 0;
            // The grid's size follows sign, so the same adapter serves all three filters.
            switch (sign) {
                case 0:
                    count = gradeBeanArrayList.size();
                    break;
                case 1:
                    count = newSubjectList.size();
                    break;
                case 2:
                    count = typeArray.length;
                    break;
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            Holder holder;
            // Recycled cells keep their TextView in a Holder set as the view's tag, so
            // findViewById runs only when a cell is first inflated.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(directSeedingActivity).inflate(R.layout.seeding_item, null);
                holder.seeding_item_name = (TextView) convertView.findViewById(R.id.seeding_item_name);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            switch (sign) {
                case 0:
                    holder.seeding_item_name.setText(gradeBeanArrayList.get(position).getName());
                    break;
                case 1:
                    holder.seeding_item_name.setText(newSubjectList.get(position).getName());
                    break;
                case 2:
                    holder.seeding_item_name.setText(typeArray[position].split(",")[1]);
                    break;
            }

            // A new listener is attached on every bind so that a recycled cell calls choose with
            // its current position rather than a stale one.
            holder.seeding_item_name.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(position);
                }
            });

            return convertView;
        }
    }

    /**
     * 列表项视图持有者
     *
     */
    class Holder {
        /**
         * The only cached child of a grid cell, filled once when the cell is inflated.
         */
        private TextView seeding_item_name;
    }

    /**
     * Takes the raw response text. All parsing and view work is posted to the UI thread because
     * the adapter and views may be touched only there.
     */
    public void data(final String data) {
        System.out.println("data+++++" + data);
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    jsonObject = new JSONObject(data);
                    totalpage = jsonObject.getInt("totalpage");
                    totalcount = jsonObject.getInt("totalcount");
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // An empty page shows a toast and adds nothing. The indicators below are still
                    // cleared, so the list stops loading either way.
                    if (jsonArray.length() == 0) {
                        Toast.makeText(directSeedingActivity, "当前无数据", Toast.LENGTH_SHORT).show();

                    } else {
                        // Each item is appended to liveLists. getString throws JSONException if
                        // any listed key is missing, and that sends control to the catch block
                        // with the items read so far already added.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject = jsonArray.getJSONObject(i);
                            LiveCourseBean liveCourseBean = new LiveCourseBean();
                            liveCourseBean.setId(jsonObject.getString("id"));
                            liveCourseBean.setTitle(jsonObject.getString("title"));
                            liveCourseBean.setGrade(jsonObject.getString("grade"));
                            liveCourseBean.setSubjectid(jsonObject.getString("subjectid"));
                            liveCourseBean.setUsername(jsonObject.getString("username"));
                            liveCourseBean.setBegintime(jsonObject.getString("begintime"));
                            liveCourseBean.setLogo_img(jsonObject.getString("logo_img"));
                            liveCourseBean.setPurview(jsonObject.getString("purview"));
                            liveCourseBean.setStatus(jsonObject.getString("status"));
                            liveLists.add(liveCourseBean);
                        }
                    }
                    // Runs after every successful parse to close the pull-to-refresh header, the
                    // load-more footer and the progress dialog before the adapter is refreshed.
                    hideFooter();
                    hideHeader();
                    loadingFinish();
                    adapter.upData(liveLists);
                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    System.out.println("****get NoticeListData error *****"
                            + e.getMessage());
                    // On a parse failure the loading indicators are cleared instead of requesting
                    // the same page again, and a load-more page is stepped back.
                    hideFooter();
                    hideHeader();
                    loadingFinish();
                    if (page > 1) {
                        --page;
                    }
                }
            }
        });
    }

    /**
     * 显示载入动画
     */
    private void loading() {
        // Creates the shared progress dialog through a static helper. loadingFinish later
        // dismisses it through the same static field.
        LoadProgressDialog.createDialog(directSeedingActivity);
    }

    /**
     * 隐藏载入动画
     */
    private void loadingFinish() {
        // The null check lets loadingFinish run even when no dialog was ever created.
        if (LoadProgressDialog.customProgressDialog != null) {
            LoadProgressDialog.customProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // 页面头部
        main_header = null;
        main_header_back = null;
        main_header_name = null;
        gradeBeanArrayList.clear();
        gradeBeanArrayList = null;
        // Removes the instance that onCreate added, so OverallSituation.contextList no longer
        // holds this activity after it is destroyed.
        OverallSituation.contextList.remove(directSeedingActivity);
        Control.getSingleton().gc();
        super.onDestroy();
    }
}
