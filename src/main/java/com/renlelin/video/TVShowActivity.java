/*
 * Drives a TV-station screen: a player area on top and, below it, two swipeable refreshable lists
 * for current and past programs, each filled page by page from HTTP replies. Tapping a list item
 * asks for that program's detail, and the detail reply rebuilds the player and starts the stream.
 * The shared field typeDetail (1 or 2) decides which list, page counter, total and adapter every
 * callback and reply touches. Replies come back through data() and detailData(), which move their
 * work onto the UI thread. onCreate must inflate rootView before noPlay() wraps it in a player,
 * and must build listviews before any reply tries to hide their header or footer.
 */
package com.renlelin.video;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dou361.ijkplayer.listener.OnShowThumbnailListener;
import com.renlelin.Interface.TVShowInterface;
import com.renlelin.adapter.CommonAdapter;
import com.renlelin.adapter.ViewPagAdater;
import com.renlelin.animation.DocRefreshListView;
import com.renlelin.animation.OnRefreshListener;
import com.renlelin.bean.TVShowModel;
import com.renlelin.control.Control;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.R;
import com.dalrilio.databinding.TvshowBinding;
import com.dalrilio.official.http.HttpRequestURL;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电视台
 */

public class TVShowActivity extends Activity implements View.OnClickListener,
        ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, OnRefreshListener, TVShowInterface {

    /**
     * Static handle to the live instance. onCreate sets it and onDestroy clears it; it is also
     * added to and removed from OverallSituation.contextList.
     */
    public static TVShowActivity tVShowActivity;
    private TvshowBinding mbind;
    private MyPlayerView player;

    private ArrayList<TVShowModel> currentList = new ArrayList<TVShowModel>();
    private ArrayList<TVShowModel> hisList = new ArrayList<TVShowModel>();
    private CommonAdapter<TVShowModel> currentAdater;
    private CommonAdapter<TVShowModel> histAdater;
    private ArrayList<DocRefreshListView> listviews;

    private int bmpw = 0;// 图片宽度
    private int offset = 0;// 图片移动的偏移量
    private boolean isfirst = true;
    private int currentTotalpage = 0;
    /**
     * Compared with currentList.size() in onLoadingMore to know when every current program has
     * been loaded.
     */
    private int currentTotalcount = 0;
    private int hisTotalpage = 0;
    /**
     * Same role as currentTotalcount, for the history list.
     */
    private int hisTotalcount = 0;
    /**
     * Pages start at 1. currentListUpdate and hisListUpdate reset them to 1, and onLoadingMore
     * raises them by one before each further request.
     */
    private int currentPage = 1;
    private int hisPage = 1;
    private int status = 4;
    private View rootView;

    /**
     * Kept equal to the selected pager page plus one. It is also read by data(), showCurrentPlay
     * and playEvent, so a reply is applied to whichever tab is selected when it is handled.
     */
    public int typeDetail = 1; // 1当前节目 2历史节目
    /**
     * Lets only the first non-empty current-list reply start a detail request for its first item,
     * so something plays as soon as the screen opens.
     */
    public boolean isFirst = true;
    public TVShowModel playingModel; // 正在播放的节目
    /**
     * Stays -1 until a detail reply carries a non-empty status. After that it keeps the last
     * parsed value and is passed to the player for current programs.
     */
    public int tvStatus = -1; // 直播状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        tVShowActivity = this;
        OverallSituation.contextList.add(tVShowActivity);
        mbind = DataBindingUtil.setContentView(this, R.layout.tvshow);

        // 播放主体部分布局
        rootView = LayoutInflater.from(this).inflate(R.layout.tvshow_player, null);
        // The player layout is kept in rootView so showCurrentPlay can attach it to lyFragment
        // again later.
        mbind.lyFragment.addView(rootView);

        initView();
        // Makes a placeholder player with touch turned off, so player is not null before any
        // program has been picked.
        noPlay();
        initViewPager();
        // First load of page 1 of the current list. Unlike requestList, it does not refresh the
        // session key first.
        initData();
        initCursorPos(); // 下滑线位置
    }

    private void initView() {
        mbind.tvshowMain.viewPager.setOnPageChangeListener(this);
        mbind.tvshowMain.txtCurrent.setOnClickListener(this);
        mbind.tvshowMain.txtHistory.setOnClickListener(this);
    }

    private void initViewPager() {
        // The same item layout and the same trailing argument are used for both lists; only the
        // backing list differs.
        currentAdater = new CommonAdapter<TVShowModel>(this, currentList, R.layout.tvshow_item, 21);
        histAdater = new CommonAdapter<TVShowModel>(this, hisList, R.layout.tvshow_item, 21);
        listviews = new ArrayList<DocRefreshListView>();

        for (int i = 0; i < 2; i++) {
            DocRefreshListView listView = new DocRefreshListView(this, null);
            listView.setCacheColorHint(Color.parseColor("#00000000"));
            listView.setDivider(new ColorDrawable(getResources().getColor(R.color.friend_center)));
            listView.setDividerHeight(2);
            listView.setVerticalScrollBarEnabled(false);
            listView.setPadding(0, 0, 0, 42);
            // Page 0 shows currentList and page 1 shows hisList. hideHeader and hideFooter rely on
            // this order when they map typeDetail to listviews index typeDetail - 1.
            listView.setAdapter(i == 0 ? currentAdater : histAdater);
            listView.setOnItemClickListener(this); // 列表项点击监听
            listView.setOnRefreshListener(this); // 上下拉监听
            listviews.add(listView);
        }

        ViewPagAdater vpgAdapter = new ViewPagAdater(this, listviews);
        mbind.tvshowMain.viewPager.setAdapter(vpgAdapter);
        mbind.tvshowMain.viewPager.setCurrentItem(0);
    }

    @Override
    public void changeState(boolean island) {
        if (island) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mbind.lyCourseDetail.setVisibility(View.VISIBLE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mbind.lyCourseDetail.setVisibility(View.GONE);
            if (playingModel != null)
                player.baseInfo(playingModel.getTitle(), playingModel.getView_num());
            else
                player.baseInfo("", "");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_current:
                mbind.tvshowMain.viewPager.setCurrentItem(0);
                break;
            case R.id.txt_history:
                mbind.tvshowMain.viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mbind.tvshowMain.viewPager.setCurrentItem(position);
        textChangeColor(position);
        lineMove(position);
        // A tab's list is loaded only the first time it is shown while empty. After that, the user
        // refreshes it with a pull.
        if (position == 0) {
            typeDetail = 1;
            if (currentList.size() == 0)
                currentListUpdate();
        } else {
            typeDetail = 2;
            if (hisList.size() == 0)
                hisListUpdate();
        }
    }

    /**
     * Starts over from page 1 without clearing the list; onDownPullRefresh clears it before
     * calling this, and onPageSelected only calls it when the list is already empty.
     */
    private void currentListUpdate() {
        typeDetail = 1;
        currentPage = 1;
        requestList();
    }

    private void hisListUpdate() {
        typeDetail = 2;
        hisPage = 1;
        requestList();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onDownPullRefresh() {
        switch (typeDetail) {
            case 1:
                // The list is cleared and the adapter notified before the request. Without this,
                // the page 1 results would be added after the old rows, because data() only
                // appends.
                currentList.clear();
                currentAdater.notifyDataSetChanged();
                currentListUpdate();
                break;
            case 2:
                hisList.clear();
                histAdater.notifyDataSetChanged();
                hisListUpdate();
                break;
        }
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadingMore() {
        switch (typeDetail) {
            case 1:
                // Stops paging when nothing is loaded yet or every item is already in the list.
                // For example, with totalcount 25, a size of 25 only hides the footer, while a
                // size of 20 asks for the next page.
                if (currentList.size() == 0 || (currentList.size() == currentTotalcount))
                    hideFooter(typeDetail);
                else {
                    currentPage += 1;
                    requestList();
                }
                break;
            case 2:
                if (hisList.size() == 0 || (hisList.size() == hisTotalcount))
                    hideFooter(typeDetail);
                else {
                    hisPage += 1;
                    requestList();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reading the item through the parent's adapter, not by indexing the list, keeps the
        // position right when header views are present, since ListView then wraps its adapter.
        TVShowModel bean = (TVShowModel) parent.getAdapter().getItem(position);
        requestDetail(bean);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player before the static handle and its contextList entry are dropped.
        if (player != null) {
            player.onDestroy();
        }
        OverallSituation.contextList.remove(tVShowActivity);
        tVShowActivity = null;
    }

    /**
     * 获取电视台列表
     */
    private void initData() {
        loading();
        // The list type is sent as 4 for current programs and 3 for history, together with that
        // list's own page number.
        if (typeDetail == 1)
            HttpRequestURL.getInstance().get_tvshow_list(currentPage, 4, this);
        else
            HttpRequestURL.getInstance().get_tvshow_list(hisPage, 3, this);
    }

    /**
     * 电视台列表
     *
     * @param data
     */
    public void data(final String data) {
        // The reply may arrive off the main thread, and adapters and toasts have to be touched on
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // The totals are stored for the list that typeDetail names when this runnable
                    // runs.
                    if (typeDetail == 1) {
                        currentTotalpage = jsonObject.getInt("totalpage");
                        currentTotalcount = jsonObject.getInt("totalcount");
                    } else {
                        hisTotalpage = jsonObject.getInt("totalpage");
                        hisTotalcount = jsonObject.getInt("totalcount");
                    }
                    Log.e("yang", "返回电视台列表：" + jsonObject.getString("data"));
                    String data = jsonObject.getString("data");
                    // The "data" text is checked first. Then getJSONArray throws JSONException if
                    // it is not an array, which leads to the catch branch and its toast.
                    if (!TextUtils.isEmpty(data)) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            TVShowModel bean = new TVShowModel();
                            bean.setId(jsonObject1.getString("id"));
                            bean.setTitle(jsonObject1.getString("title"));
                            bean.setUsername(jsonObject1.getString("username"));
                            bean.setBegintime(jsonObject1.getString("begintime"));
                            bean.setLogo_img(jsonObject1.getString("logo_img"));
                            // Current programs store their status and history programs store their
                            // purview; showCurrentPlay later shows the matching field.
                            if (typeDetail == 1) {
                                bean.setStatus(jsonObject1.getString("status"));
                                currentList.add(bean);
                            } else {
                                bean.setPurview(jsonObject1.getString("purview"));
                                hisList.add(bean);
                            }
                        }
                        if (typeDetail == 1) {
                            currentAdater.notifyDataSetChanged();
                            // Plays the first current program only once per activity, because
                            // isFirst is never set back to true.
                            if (currentList.size() > 0 && isFirst) {
                                isFirst = false;
                                HttpRequestURL.getInstance().get_tvshow_detail(currentList.get(0).getId(), TVShowActivity.this);
                            }
                        } else {
                            histAdater.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(TVShowActivity.this, "数据异常！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(TVShowActivity.this, "数据异常！请尝试刷新！", Toast.LENGTH_SHORT).show();
                    Log.e("yang", "列表报错：" + e.getMessage());
                } finally {
                    hideFooter(typeDetail);
                    hideHeader(typeDetail);
                    loadingFinish();
                }
            }
        });
    }

    private void requestList() {
        // Copies a fresh session key from the Control singleton onto the HTTP singleton before
        // each list request made through this path.
        String sessionkey = Control.getSingleton().lnet.NConnGetSessionKey(Control.getSingleton().m_handle);
        HttpRequestURL.getInstance().sessionkey = sessionkey;
        initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // In landscape, Back only returns to portrait and shows the top bar again, and it
                // consumes the event. In portrait it releases the player and lets normal handling
                // go on.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏的时候
                    changeState(true);
                    player.topbarState(true);
                    return true;
                } else {
                    if (player != null)
                        player.onDestroy();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 请求节目详细
     *
     * @param model
     */
    private void requestDetail(TVShowModel model) {
        String id = model.getId();
        // The reply comes back through detailData.
        HttpRequestURL.getInstance().get_tvshow_detail(id, this);
    }

    public void detailData(final String dataString) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(dataString);
                    String data = jsonObject.getString("data");
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        // Each detail reply replaces playingModel, which changeState and
                        // showCurrentPlay then read.
                        playingModel = new TVShowModel();
                        playingModel.setId(jsonObject1.getString("id"));
                        playingModel.setTitle(jsonObject1.getString("title"));
                        playingModel.setIntro(jsonObject1.getString("intro"));
                        playingModel.setUsername(jsonObject1.getString("username"));
                        playingModel.setBegintime(jsonObject1.getString("begintime"));
                        playingModel.setDuration(jsonObject1.getString("duration"));
                        playingModel.setView_num(jsonObject1.getString("view_num"));
                        playingModel.setLogo_img(jsonObject1.getString("logo_img"));
                        playingModel.setPurview(jsonObject1.getString("purview"));
                        String status = jsonObject1.getString("status");
                        // Parses the status only when it is not empty; otherwise the earlier
                        // tvStatus value is kept.
                        if (!TextUtils.isEmpty(status))
                            tvStatus = Integer.parseInt(status);
                        playingModel.setStatus(jsonObject1.getString("status"));
                        playingModel.setRtmp_url(jsonObject1.getString("rtmp_url"));
                        showCurrentPlay();
                    } else {
                        Toast.makeText(TVShowActivity.this, "数据异常！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Log.e("yang", "详情报错：" + e.getMessage());
                }
            }
        });
    }

    // 展示当前播出
    private void showCurrentPlay() {
        mbind.tvshowMain.rlCurrentTv.setVisibility(View.VISIBLE);

        mbind.tvshowMain.txtCurrentTvName.setText(playingModel.getTitle());
        mbind.tvshowMain.txtCurrentAudience.setText(playingModel.getView_num());
        mbind.tvshowMain.txtAudience.setText(playingModel.getUsername());
        mbind.tvshowMain.txtTiem.setText(playingModel.getBegintime());
        // Shows the status for current programs or the purview for history ones, matching the
        // fields that data() filled in.
        mbind.tvshowMain.txtState.setText(typeDetail == 1 ? playingModel.getStatus() : playingModel.getPurview());

        // Slides the banner down from one full height above its place to its resting spot. For
        // example, a 120 px banner starts at y = -120 and ends at 0 after 500 ms, and fillAfter
        // keeps it there.
        TranslateAnimation animation = new TranslateAnimation(0, 0, -mbind.tvshowMain.rlCurrentTv.getHeight(), 0);
        animation.setDuration(500);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mbind.tvshowMain.rlCurrentTv.startAnimation(animation);

        // Puts the player layout back as the only child of lyFragment before a new player is built
        // on it.
        mbind.lyFragment.removeAllViews();
        mbind.lyFragment.addView(rootView);

        // The old player is released before playEvent replaces the reference, so the earlier
        // stream does not keep running.
        if (player != null)
            player.onDestroy();
        playEvent(playingModel.getRtmp_url()); // 执行播放
    }

    /**
     * 播放器初始化
     */
    private void noPlay() {
        // A player made here shows its prompt and ignores touch until a program is chosen.
        player = new MyPlayerView(this, rootView);
        player.setScaleType(0).hideMenu(true).forbidTouch(true);
        player.showPrompt(true);
    }

    /**
     * 执行播放
     *
     * @param liveUrl
     */
    private void playEvent(String liveUrl) {
        // Builds a fresh player with touch allowed and a bundled placeholder image loaded through
        // Glide, then starts the given source.
        player = new MyPlayerView(this, rootView);
        player.setScaleType(0).hideMenu(true)
                .forbidTouch(false).showThumbnail(new OnShowThumbnailListener() {
            @Override
            public void onShowThumbnail(ImageView ivThumbnail) {
                Glide.with(TVShowActivity.this).load("android.resource://com.dalrilio/drawable/play_bg").into(ivThumbnail);
            }
        }).setPlaySource(liveUrl).startPlay();


        // Registering this activity lets the player call changeState when it switches orientation.
        player.setTVShowInterface(this);
        player.topbarState(true);
        player.showPrompt(false);
        player.defaultBrightness();

        // For current programs, the parsed tvStatus is passed on. For history programs,
        // setTVStatus(2) is called only when there is a URL.
        if (typeDetail == 1) { // 当前节目
            Log.e("yang", "当前节目 url：" + liveUrl);
            player.setSeedingStatus(tvStatus);
        } else {
            Log.e("yang", "历史节目 url：" + liveUrl);
            if (!TextUtils.isEmpty(liveUrl)) {
                player.setTVStatus(2);
            }
        }
    }

    private void loading() {
        LoadProgressDialog.createDialog(this);
    }

    private void loadingFinish() {
        // Dismisses the dialog only if LoadProgressDialog's static field holds one.
        if (LoadProgressDialog.customProgressDialog != null)
            LoadProgressDialog.customProgressDialog.dismiss();
    }

    private void hideHeader(int typeDetail) {
        // Maps typeDetail 1 or 2 to list index 0 or 1, and hides the header only when the list has
        // one.
        if (listviews.get(typeDetail - 1).getHeaderViewsCount() != 0)
            listviews.get(typeDetail - 1).hideHeaderView();
    }

    private void hideFooter(int typeDetail) {
        if (listviews.get(typeDetail - 1).getFooterViewsCount() != 0)
            listviews.get(typeDetail - 1).hideFooterView();
    }

    // 改变头文字颜色
    private void textChangeColor(int position) {
        // Both titles are reset to black first, so only the selected tab stays highlighted.
        mbind.tvshowMain.txtCurrent.setTextColor(getResources().getColor(R.color.font_color_black));
        mbind.tvshowMain.txtHistory.setTextColor(getResources().getColor(R.color.font_color_black));
        if (position == 0) {
            mbind.tvshowMain.txtCurrent.setTextColor(getResources().getColor(R.color.work));
        } else if (position == 1) {
            mbind.tvshowMain.txtHistory.setTextColor(getResources().getColor(R.color.work));
        }
    }

    /**
     * 初始化下划线的位置
     */
    public void initCursorPos() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 获取分辨率宽度
        int screenW = dm.widthPixels;
        // Sets the indicator to half the screen width and 4 px high, one slot for each of the two
        // tabs.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenW / 2, 4);
        mbind.tvshowMain.line2.setLayoutParams(params);
        bmpw = mbind.tvshowMain.line2.getWidth();
        // Centres the indicator in its half. For example, with screenW 1080 and bmpw 540, offset
        // is (540 - 540) / 2 = 0.
        offset = (screenW / 2 - bmpw) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        mbind.tvshowMain.line2.setImageMatrix(matrix);// 设置动画初始位置
    }

    /**
     * 下划线移动
     *
     * @param position
     */
    private void lineMove(int position) {
        // The distance from the first slot to the second. With offset 0 and bmpw 540, one is 540.
        int one = offset * 2 + bmpw;// 两个相邻页面的偏移量
        int i = one * 1;
        Animation animation = null;
        // Page 0 slides from one back to 0, and page 1 slides from offset to one.
        switch (position) {
            case 0:
                animation = new TranslateAnimation(one, 0, 0, 0);
                break;
            case 1:
                animation = new TranslateAnimation(offset, one, 0, 0);
                break;
        }// 平移动画
        animation.setFillAfter(true);// 动画终止时停留在最后一帧，不然会回到没有执行前的状态
        animation.setDuration(300);// 动画持续时间0.3秒
        mbind.tvshowMain.line2.startAnimation(animation);// 是用ImageView来显示动画的
    }

}
