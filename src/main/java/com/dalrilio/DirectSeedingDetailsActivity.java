/*
 * Shows one live course: its details, a player for its stream, a list of similar courses and a
 * record of viewers grouped by county. onCreate checks for login data, builds a player that cannot
 * be touched on the shared player layout, and asks for the course detail. The public methods data,
 * dataList and broadcast_view take JSON response strings and move to the UI thread before parsing
 * them. data fills in the header and then calls initView, which starts playback, wires both lists
 * and the county strip, and asks for the first pages. The field type decides which list
 * pull-to-refresh and load-more act on; page, jiluPage and countyid carry the paging state between
 * requests.
 */
package com.dalrilio;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dou361.ijkplayer.listener.OnShowThumbnailListener;
import com.renlelin.Interface.TVShowInterface;
import com.renlelin.adapter.DirectSeedingAdapter;
import com.renlelin.adapter.LiveCourseBean;
import com.renlelin.animation.OnRefreshListener;
import com.renlelin.bean.BroadcastCountyBean;
import com.renlelin.bean.BroadcastViewBean;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.renlelin.video.MyPlayerView;
import com.dalrilio.databinding.DirectSeedingDetailsBinding;
import com.dalrilio.official.http.HttpRequestURL;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectSeedingDetailsActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener, TVShowInterface {

    /**
     * Set in onCreate only after the login check passes. ListAdapyer, DirectSeedingAdapter and the
     * empty-data toast use it as their context.
     */
    public static DirectSeedingDetailsActivity directSeedingDetailsActivity;
    private DirectSeedingDetailsBinding mbind;
    /**
     * Parsed from the "status" intent extra and replaced when a similar course is clicked.
     * playEvent passes it to the player.
     */
    public int status = 0;
    private DirectSeedingAdapter adapter;
    private MyPlayerView player;
    /**
     * Filled by data() before initView runs, because playEvent reads it as the play source.
     */
    private String rtmp_url = "";
    /**
     * Course id from the "id" extra, replaced by onItemClick. It is sent with the detail,
     * similar-course and viewer-record requests.
     */
    private String itemId;
    /**
     * Reused as a parse cursor in data and dataList, so it holds whatever object was parsed last.
     */
    JSONObject jsonObject;
    private FragmentManager manager;
    RecyclerView mRecyclerView;
    GalleryAdapter galleryAdapter;
    /**
     * Also reused as a parse cursor: it holds the whole response, then each county, then each
     * record.
     */
    private JSONObject broadcast_county;
    /**
     * Index of the highlighted county chip. initView resets it to 0, and a chip click sets it to
     * that chip's position.
     */
    int num = 0;
    /**
     * County chips, rebuilt on every broadcast_view response. Entry 0 supplies the audience count.
     */
    private ArrayList<BroadcastCountyBean> broadcastList = new ArrayList<BroadcastCountyBean>();
    private ArrayList<BroadcastViewBean> broadcastViewList = new ArrayList<BroadcastViewBean>();
    /**
     * Page of viewer records to request next. It restarts at 1 whenever the county changes or the
     * list is refreshed.
     */
    private int jiluPage = 1;
    /**
     * County filter for viewer records. "0" is sent for the first request; a chip click replaces
     * it with that chip's id.
     */
    private String countyid = "0";
    private int pages = 0;
    /**
     * Total number of viewer records from the last response. onLoadingMore stops when the list
     * reaches it.
     */
    private int totol = 0;
    ListAdapyer listAdapyer;
    private int page = 1;
    private String title = "";
    private String view_num = "";
    /**
     * Whether the intro is expanded. It toggles between two lines and no line limit.
     */
    private boolean iv_open = false;
    /**
     * Selected tab: 0 is the similar-course list, 1 is the viewer records. Only onClick changes
     * it.
     */
    private int type = 0;
    private int totalpage = 0;
    /**
     * Total number of similar courses. When liveLists reaches this size, load-more stops
     * requesting.
     */
    private int totalcount = 0;
    private ArrayList<LiveCourseBean> liveLists = new ArrayList<LiveCourseBean>();
    /**
     * The player layout, inflated once and added to lyFragment. Both player instances are built on
     * it.
     */
    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without login data, programClear runs and no view is set up, so mbind and player stay
        // null.
        if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
        } else {
            directSeedingDetailsActivity = this;
            OverallSituation.contextList.add(directSeedingDetailsActivity);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // requestWindowFeature must come before setContentView on the next line; Android
            // throws if it is called after content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            mbind = DataBindingUtil.setContentView(this, R.layout.direct_seeding_details);
            itemId = getIntent().getStringExtra("id");
            // The "status" extra must be a decimal integer string; parseInt throws otherwise.
            status = Integer.parseInt(getIntent().getStringExtra("status"));
            getLayoutInflater();
            rootView = LayoutInflater.from(this).inflate(R.layout.tvshow_player, null);
            mbind.lyFragment.addView(rootView);
            // Until the course detail arrives, a player with touch forbidden holds the layout.
            // playEvent later replaces it with a playing one.
            noPlay();
            initData();
        }

        // Built in both branches, so onStart and onStop always have a client.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * Builds a new player on the same rootView with touch allowed and the play_bg drawable as
     * thumbnail, then starts rtmp_url. Registering this activity as TVShowInterface lets the
     * player call changeState.
     */
    private void playEvent() {
        String url = rtmp_url;
        player = new MyPlayerView(this, rootView)
                .setScaleType(0)
                .hideMenu(true)
                .forbidTouch(false)
                .showThumbnail(new OnShowThumbnailListener() {
                    @Override
                    public void onShowThumbnail(ImageView ivThumbnail) {
                        Glide.with(DirectSeedingDetailsActivity.this)
                                .load("android.resource://com.dalrilio/drawable/play_bg")
                                .into(ivThumbnail);
                    }
                })
                .setPlaySource(url)
                .startPlay();
        player.setTVShowInterface(this);
        player.topbarState(true);
        player.setSeedingStatus(status);
    }
    /**
     * Runs on every detail response, including after a similar course is clicked, so listeners and
     * adapters are recreated each time. It restarts playback, resets the records to county "0",
     * page 1 and the first chip, then requests records and similar courses.
     */
    private void initView() {
        playEvent();
        mbind.seedingDetailsLv.setOnRefreshListener(this);
        mbind.seedingDetailsLv.setOnItemClickListener(this);
        adapter = new DirectSeedingAdapter(directSeedingDetailsActivity);
        adapter.upData(liveLists);
        mbind.seedingDetailsLv.setAdapter(adapter);
        mbind.txtJilu.setOnClickListener(this);
        mbind.txtCurrent.setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        galleryAdapter = new GalleryAdapter();
        mRecyclerView.setAdapter(galleryAdapter);
        listAdapyer = new ListAdapyer();
        mbind.schoolItemList.setOnRefreshListener(this);
        mbind.schoolItemList.setAdapter(listAdapyer);
        jiluPage = 1;
        broadcastViewList.clear();
        countyid = "0";
        num = 0;
        HttpRequestURL.getInstance().me_get_broadcast_view(itemId, "0", jiluPage);
        requestList();
    }

    private void noPlay() {
        player = new MyPlayerView(this, rootView);
        player.setScaleType(0).hideMenu(true).forbidTouch(true);
    }

    /**
     * 记录用户数据
     */
    public void broadcast_view(final String data) {
        System.out.println("*************broadcast_view*************" + data);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The response carries "data" (one page of records), "county" (chip entries),
                    // "pages" and "totol".
                    broadcast_county = new JSONObject(data);
                    JSONArray jsonArray = broadcast_county.getJSONArray("data");
                    // Chips are rebuilt from scratch, while records below are appended. Each
                    // load-more page therefore adds rows, and the chip counts refresh.
                    broadcastList.clear();
                    JSONArray countyArray = broadcast_county.getJSONArray("county");
                    for (int i = 0; i < countyArray.length(); i++) {
                        broadcast_county = countyArray.getJSONObject(i);
                        BroadcastCountyBean broadcastCountyBean = new BroadcastCountyBean();
                        // The chip label is the county name, a space and its count; name X with
                        // count 12 gives "X 12".
                        broadcastCountyBean.setName(broadcast_county.getString("fld_officalname") + " " + broadcast_county.getInt("count"));
                        broadcastCountyBean.setNum("" + broadcast_county.getInt("count"));
                        broadcastCountyBean.setId(broadcast_county.getString("fld_countyid"));
                        broadcastList.add(broadcastCountyBean);
                    }
                    // Expects at least one county entry. Its count becomes the audience figure
                    // shown here and later handed to the player in landscape.
                    view_num = broadcastList.get(0).getNum();
                    mbind.txtCurrentAudience.setText(view_num);
                    galleryAdapter.notifyDataSetChanged();
                    if (jsonArray.length() == 0) {
                        Toast.makeText(directSeedingDetailsActivity, "当前无数据", Toast.LENGTH_SHORT).show();
                    } else {
                        // Parsed again because broadcast_county was overwritten by the county loop
                        // above.
                        broadcast_county = new JSONObject(data);
                        pages = broadcast_county.getInt("pages");
                        totol = broadcast_county.getInt("totol");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            broadcast_county = jsonArray.getJSONObject(i);
                            BroadcastViewBean broadcastViewBean = new BroadcastViewBean();
                            broadcastViewBean.setCounty(broadcast_county.getString("county"));
                            broadcastViewBean.setFld_userid(broadcast_county.getString("fld_userid"));
                            broadcastViewBean.setFld_name(broadcast_county.getString("fld_name"));
                            broadcastViewBean.setFld_time(broadcast_county.getString("fld_time"));
                            broadcastViewList.add(broadcastViewBean);
                        }
                        listAdapyer.notifyDataSetChanged();
                    }
                    // Ends any pull or load-more indicator on both lists, whichever tab is shown.
                    hideFooter();
                    hideHeader();
                    loadingFinish();
                } catch (JSONException e) {
                    System.out.println("****get NoticeListData error *****" + e.getMessage());
                }
            }
        });
    }

    private void initData() {
        // The session key is read from Control and stored on the HttpRequestURL singleton before
        // each request; requestList does the same.
        String sessionkey = Control.getSingleton().lnet.NConnGetSessionKey(Control.getSingleton().m_handle);
        HttpRequestURL.getInstance().sessionkey = sessionkey;
        loading();
        // The reply is expected to reach data(), which builds the rest of the screen.
        HttpRequestURL.getInstance().get_live_course_detail(itemId);
    }

    public void data(final String data) {
        System.out.println("data+++++" + data);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    jsonObject = new JSONObject(data);
                    // All detail fields sit inside the "data" object, which replaces the outer
                    // object here.
                    jsonObject = jsonObject.getJSONObject("data");
                    title = jsonObject.getString("title");
                    mbind.txtCurrentTvName.setText(title);
                    mbind.txtAudience.setText(jsonObject.getString("username"));
                    mbind.txtTiem.setText(jsonObject.getString("begintime"));
                    mbind.txtState.setText(getPurview(jsonObject.getString("purview")));
                    // An empty intro shows a placeholder on one line and hides the expand toggle.
                    if (jsonObject.getString("intro").equals("")) {
                        mbind.ivIntroduction.setText("简介：无");
                        mbind.ivOpen.setVisibility(View.GONE);
                        mbind.ivIntroduction.setMaxLines(1);
                        mbind.ivIntroduction.requestLayout();
                    } else {
                        // The intro is HTML. Html.fromHtml decodes it to text, and delHTMLTag
                        // strips any tags left before it is shown.
                        mbind.ivIntroduction.setText("简介：" + CommonUtil.delHTMLTag(Html.fromHtml(jsonObject.getString("intro")).toString()));
                        // The line count is read after the new text has been laid out, so it
                        // reflects this intro.
                        mbind.ivIntroduction.post(new Runnable() {
                            @Override
                            public void run() {
                                // The toggle is offered only when the intro needs more than two
                                // lines.
                                if (mbind.ivIntroduction.getLineCount() > 2) {
                                    mbind.ivOpen.setVisibility(View.VISIBLE);
                                } else {
                                    mbind.ivOpen.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                    rtmp_url = jsonObject.getString("rtmp_url");
                    loadingFinish();
                    // rtmp_url must be set above first, because initView starts playback from it.
                    initView();
                } catch (JSONException e) {
                    System.out.println("****get NoticeListData error *****" + e.getMessage());
                }
            }
        });
    }

    /**
     * Maps the visibility code 1 to 8 to a label; for example "4" takes case 4. Any other integer
     * falls to the default, which gives the same label as 1. A non-numeric string makes parseInt
     * throw.
     */
    private String getPurview(String purview) {
        String canSee = "";
        switch (Integer.parseInt(purview)) {
            case 1:
                canSee = "公开";
                break;
            case 2:
                canSee = "本班";
                break;
            case 3:
                canSee = "本年级";
                break;
            case 4:
                canSee = "本校";
                break;
            case 5:
                canSee = "本区县";
                break;
            case 6:
                canSee = "本市";
                break;
            case 7:
                canSee = "本省";
                break;
            case 8:
                canSee = "本校老师";
                break;
            default:
                canSee = "公开";
                break;
        }
        return canSee;
    }

    private void loading() {

    }

    private void loadingFinish() {

    }

    /**
     * Restarts only the list of the selected tab. Type 0 clears the similar courses and asks again
     * from page 1. Type 1 clears the records and asks again from page 1 within the current county.
     */
    @Override
    public void onDownPullRefresh() {
        switch (type) {
            case 0:
                liveLists.clear();
                adapter.upData(liveLists);
                adapter.notifyDataSetChanged();
                page = 1;
                requestList();
                break;
            case 1:
                jiluPage = 1;
                broadcastViewList.clear();
                listAdapyer.notifyDataSetChanged();
                loading();
                HttpRequestURL.getInstance().me_get_broadcast_view(itemId, countyid, jiluPage);
                break;
        }
    }

    @Override
    public void onLoadingMore() {
        switch (type) {
            case 0:
                if (liveLists.size() == 0 || liveLists.size() == totalcount) {
                    hideFooter();
                } else {
                    page += 1;
                    requestList();
                }
                break;
            case 1:
                if (broadcastViewList.size() == 0 || broadcastViewList.size() == totol) {
                    hideFooter();
                } else {
                    jiluPage += 1;
                    loading();
                    HttpRequestURL.getInstance().me_get_broadcast_view(itemId, countyid, jiluPage);
                }
                break;
        }
    }

    /**
     * Each list hides its header only if it has one, so either list can be shown when this runs.
     */
    private void hideHeader() {
        if (mbind.seedingDetailsLv.getHeaderViewsCount() != 0) mbind.seedingDetailsLv.hideHeaderView();
        if (mbind.schoolItemList.getHeaderViewsCount() != 0) mbind.schoolItemList.hideHeaderView();
    }

    private void hideFooter() {
        if (mbind.seedingDetailsLv.getFooterViewsCount() != 0)
            mbind.seedingDetailsLv.hideFooterView();
        if (mbind.schoolItemList.getFooterViewsCount() != 0)
            mbind.schoolItemList.hideFooterView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are offset by one: position 0 is the list's header row, so liveLists entry n
        // is at position n+1.
        itemId = liveLists.get(position - 1).getId();
        status = Integer.parseInt(liveLists.get(position - 1).getStatus());
        // Switches the screen to the clicked course. The similar list is emptied now, and initData
        // reloads the detail, whose response rebuilds playback and both lists.
        liveLists.clear();
        adapter.upData(liveLists);
        adapter.notifyDataSetChanged();
        page = 1;
        initData();
    }

    @Override
    public void onClick(View v) {
        // The two tabs swap colours, underline and visible list and set type. They send no
        // request, so each list keeps the data it already had.
        switch (v.getId()) {
            case R.id.txt_jilu:
                mbind.txtCurrent.setTextColor(getResources().getColor(R.color.font_color_black));
                mbind.txtJilu.setTextColor(getResources().getColor(R.color.work));
                mbind.line.setVisibility(View.GONE);
                mbind.line2.setVisibility(View.VISIBLE);
                mbind.seedingDetailsLv.setVisibility(View.GONE);
                mbind.recyclerLayout.setVisibility(View.VISIBLE);
                type = 1;
                break;
            case R.id.txt_current:
                mbind.txtJilu.setTextColor(getResources().getColor(R.color.font_color_black));
                mbind.txtCurrent.setTextColor(getResources().getColor(R.color.work));
                mbind.line2.setVisibility(View.GONE);
                mbind.line.setVisibility(View.VISIBLE);
                mbind.seedingDetailsLv.setVisibility(View.VISIBLE);
                mbind.recyclerLayout.setVisibility(View.GONE);
                type = 0;
                break;
            case R.id.iv_open:
                // Collapsing returns to two lines, the same limit data() uses when it decides
                // whether to show the toggle.
                if (iv_open) {
                    iv_open = false;
                    mbind.ivOpen.setText("展开");
                    mbind.ivIntroduction.setMaxLines(2);
                    mbind.ivIntroduction.requestLayout();
                } else {
                    iv_open = true;
                    mbind.ivOpen.setText("收起");
                    mbind.ivIntroduction.setMaxLines(Integer.MAX_VALUE);
                    mbind.ivIntroduction.requestLayout();
                }
                break;
        }
    }
    /**
     * Adapter for viewer records, read straight from broadcastViewList, so it must be notified
     * after each change to that list.
     */
    class ListAdapyer extends BaseAdapter {

        @Override
        public int getCount() {
            return broadcastViewList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the bean; getView reads the bean from broadcastViewList
            // itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final BroadcastViewBean broadcastViewBean = broadcastViewList.get(position);
            Holder holder;
            // Rows are reused: a new row is inflated only when there is none to recycle, and its
            // Holder is kept in the view's tag.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(directSeedingDetailsActivity).inflate(R.layout.direct_list_item, null);
                holder.list_school = (TextView) convertView.findViewById(R.id.list_school);
                holder.list_num = (TextView) convertView.findViewById(R.id.list_num);
                holder.list_name = (TextView) convertView.findViewById(R.id.list_name);
                holder.list_date = (TextView) convertView.findViewById(R.id.list_date);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.list_school.setText(broadcastViewBean.getCounty());
            // The list_num field shows the user id.
            holder.list_num.setText(broadcastViewBean.getFld_userid());
            holder.list_name.setText(broadcastViewBean.getFld_name());
            holder.list_date.setText(broadcastViewBean.getFld_time());
            return convertView;
        }
    }

    class Holder {
        private TextView list_school;
        private TextView list_num;
        private TextView list_name;
        private TextView list_date;
    }

    /**
     * Horizontal county chips backed by broadcastList. The chip whose index equals num is drawn
     * selected.
     */
    public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

        @Override
        public int getItemCount() {
            return broadcastList.size();
        }

        @Override
        public DirectSeedingDetailsActivity.GalleryAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(DirectSeedingDetailsActivity.this).inflate(R.layout.recycler_item, viewGroup, false);
            ViewHolder holder = new ViewHolder(view);
            holder.name = (TextView) view.findViewById(R.id.recycler_item_name);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int i) {
            viewHolder.name.setSelected((i == num));
            viewHolder.name.setTextColor(i == num ? getResources().getColor(R.color.work) : getResources().getColor(R.color.font_gray));
            viewHolder.name.setText(broadcastList.get(i).getName());
            viewHolder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    num = i;
                    galleryAdapter.notifyDataSetChanged();
                    jiluPage = 1;
                    broadcastViewList.clear();
                    listAdapyer.notifyDataSetChanged();
                    countyid = broadcastList.get(i).getId();
                    loading();
                    HttpRequestURL.getInstance().me_get_broadcast_view(itemId, countyid, jiluPage);
                }
            });
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView name;

            public ViewHolder(View arg0) {
                super(arg0);
            }
        }
    }

    /**
     * Builds the App Indexing view action for this page; onStart starts it and onStop ends it.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("DirectSeedingDetails Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The client is connected before start is called, and in onStop end is called before
        // disconnect, so both calls run while the client is connected.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    private GoogleApiClient client;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back in landscape returns to portrait with the top bar shown and consumes the
                // key. In portrait, Back keeps its default behaviour.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    changeState(true);
                    player.topbarState(true);
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        // player is null when onCreate took the no-login branch.
        if (player != null)
            player.onDestroy();

        // Removes this activity from the global list it was added to in onCreate.
        OverallSituation.contextList.remove(directSeedingDetailsActivity);
        Control.getSingleton().gc();
        super.onDestroy();
    }

    public void dataList(final String data) {
        System.out.println("dataList+++++" + data);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // totalcount from the response bounds onLoadingMore. The page's courses are
                    // appended to liveLists, so refresh and item clicks must clear it first.
                    jsonObject = new JSONObject(data);
                    totalpage = jsonObject.getInt("totalpage");
                    totalcount = jsonObject.getInt("totalcount");
                    JSONArray array = jsonObject.getJSONArray("data");
                    if (array.length() != 0) {
                        for (int i = 0; i < array.length(); i++) {
                            jsonObject = array.getJSONObject(i);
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
                    hideFooter();
                    hideHeader();
                    loadingFinish();
                    // The adapter is given the same list again and redrawn, even when the page was
                    // empty.
                    adapter.upData(liveLists);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    System.out.println("****get NoticeListData error *****" + e.getMessage());
                }
            }
        });
    }

    private void requestList() {
        String sessionkey = Control.getSingleton().lnet.NConnGetSessionKey(Control.getSingleton().m_handle);
        HttpRequestURL.getInstance().sessionkey = sessionkey;
        loading();
        // Asks for the similar-course page given by page, for the current itemId. The reply is
        // expected to reach dataList.
        HttpRequestURL.getInstance().get_live_course_similar(page, itemId);
    }

    /**
     * 切换横竖屏：true 为竖屏显示详情，false 为横屏全屏播放
     *
     * @param portrait 是否切换到竖屏
     */
    @Override
    public void changeState(boolean portrait) {
        if (portrait) {
            DirectSeedingDetailsActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mbind.seedingLinearLayout.setVisibility(View.VISIBLE);
        } else {
            DirectSeedingDetailsActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mbind.seedingLinearLayout.setVisibility(View.GONE);
            // In landscape the player is given the course title and the audience count taken from
            // the first county entry.
            player.baseInfo(title, view_num);
        }
    }
}
