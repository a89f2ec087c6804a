/*
 * Shows a class's activity posts in a vertical RecyclerView with pull-to-refresh, a load-more
 * footer, likes, deletion, picture preview and video playback. Each server call runs on a new
 * background thread. That thread passes a parameter map, a URL, mhandler and a code to
 * OkhttpRequest.classSpaceShow, and mhandler's cases 1 to 4 match those codes and route replies to
 * the parse methods. The parse methods update activityList and notify the inner ActivityAdapter.
 * The isLoading and isLoadMore flags, the page counter and total are shared by the scroll
 * listener, the refresh listener, the handler and the footer binding, and together they decide
 * whether a reply replaces or extends the list. Like and delete clicks store the tapped row in
 * currentPosition, and the like button in iv_like, before sending, because the replies read those
 * fields.
 */
package com.dalrilio.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.Interface.ClassSpaceInterface;
import com.renlelin.adapter.ClassActivityItemAdapter;
import com.renlelin.animation.MyGridView;
import com.renlelin.bean.ClassSpaceModel;
import com.renlelin.control.Control;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DrawableArray;
import com.renlelin.util.OverallSituation;
import com.dalrilio.ClassSpaceActivity;
import com.dalrilio.ClassSpaceVideoPalyActivity;
import com.dalrilio.R;
import com.dalrilio.databinding.ClassActivityFragmentBinding;
import com.dalrilio.official.http.OkhttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ClassActivityFragment extends Fragment implements ClassSpaceInterface {
    /**
     * Host activity. It is set by the one-argument constructor or, if still null, taken from
     * getActivity() in initView, and is the context for views, toasts, dialogs and intents.
     */
    private FragmentActivity activity;
    private LinearLayoutManager linearLayoutManager;
    private List<ClassSpaceModel> activityList;
    private ActivityAdapter activityAdapter;
    private ClassActivityFragmentBinding mbind;

    /**
     * True while the pending list request is a load-more that appends rows; false for the first
     * load and for refreshes, whose replies clear the list first.
     */
    private boolean isLoadMore;
    /**
     * Set while a list request is outstanding so the scroll listener does not start a second one;
     * cleared by realeaseState and by the footer binding once every record is loaded.
     */
    private boolean isLoading;
    /**
     * Last completely visible adapter position, updated on each scroll; LinearLayoutManager
     * reports -1 when no item is fully visible.
     */
    private int lastvisiblePosition;

    /**
     * View type of the trailing footer row; ordinary rows use the default type 0, which
     * onCreateViewHolder checks for.
     */
    private final int TYPE_FOOTER = 1;
    /**
     * Number of records on the server. It is replaced by the "count" field of each list reply and
     * lowered by one after a successful delete, and load-more stops once activityList reaches it.
     */
    private int total = 18;

    /**
     * Replaced in initView by the "classId" intent extra, which defaults to 0 when absent.
     */
    private int classId = 10662;

    /**
     * Next page number to request. parseActivityInfo increments it after every list reply, so
     * after page 1 is refreshed the next load-more asks for page 2.
     */
    private int page = 1;
    /**
     * Page size, sent to the server as "shownum".
     */
    private int SHOW_NUM = 15;

    /**
     * 0 when the pending like request adds a like, 1 when it removes one; it chooses the service,
     * the handler code and the icon that likeSuccess shows.
     */
    private int likeType;

    /**
     * Like button of the row last tapped; the handler re-enables it when the request ends and
     * likeSuccess animates it.
     */
    private ImageView iv_like;

    /**
     * Current user's id as a string, compared with each post's author id and its list of likers.
     */
    private String userid;

    public ClassActivityFragment() {
        super();
    }

    /**
     * Keeps the supplied activity so initView need not look it up; the no-argument constructor
     * leaves it null.
     */
    @SuppressLint("ValidFragment")
    public ClassActivityFragment(FragmentActivity activity) {
        super();
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated before initView because initView uses the binding's recycler view and swipe
        // layout; the first page is requested right after.
        mbind = DataBindingUtil.inflate(inflater, R.layout.class_activity_fragment, container, false);
        initView();
        requestData(1);
        return mbind.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the host activity's reference to this fragment so it does not keep pointing at a
        // destroyed instance.
        ClassSpaceActivity.classSpaceActivity.activityFragment = null;
    }

    private void initView() {
        // Falls back to the attached activity when the fragment was built with the no-argument
        // constructor.
        if (activity == null) {
            activity = getActivity();
        }
        // Appending "" turns the numeric login id into a string for comparison with the string ids
        // from the server.
        userid = Control.getSingleton().lnet.data_LoginRenlelin.userid + "";
        classId = activity.getIntent().getIntExtra("classId", 0);

        linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        activityList = new ArrayList<>();
        activityAdapter = new ActivityAdapter();
        mbind.recyclerview.setLayoutManager(linearLayoutManager);
        mbind.recyclerview.setAdapter(activityAdapter);
        mbind.layoutSwipeRefresh.setProgressBackgroundColorSchemeColor(activity.getResources().getColor(R.color.work));

        mbind.layoutSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Marks a load as running so reaching the bottom during a refresh cannot start a
                // load-more, and clears isLoadMore so the reply replaces the list instead of
                // appending.
                isLoading = true;
                isLoadMore = false;
                page = 1;
                activityAdapter.notifyDataSetChanged();
                requestData(1);

            }
        });
        setLoadmoreListener();
    }

    /**
     * Registers the scroll listener that drives load-more; parseActivityInfo calls this again on
     * every fresh load.
     */
    private void setLoadmoreListener() {
        mbind.recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Checking only when scrolling stops means a fling triggers at most one check.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The footer is the last adapter row, so this holds when the footer is fully
                    // visible; with 15 posts getItemCount is 16 and lastvisiblePosition must be
                    // 15.
                    if ((lastvisiblePosition + 1) == activityAdapter.getItemCount()) {
                        // Skips load-more while the list is empty, when the footer is the only
                        // row.
                        if (activityList.size() > 0) {
                            // 如果ListView滑到底部且没有正在执行异步加载
                            if (!isLoading) {
                                isLoading = true;
                                isLoadMore = true;
                                // Pull-to-refresh is disabled during load-more; realeaseState,
                                // parseActivityInfo or the footer binding turns it back on.
                                mbind.layoutSwipeRefresh.setEnabled(false);
                                int itemCount = activityAdapter.getItemCount();
                                // Shows the footer spinner. If no request follows, the footer
                                // rebind sees activityList.size() >= total, hides it again and
                                // clears isLoading.
                                activityAdapter.changeMoreStatus(ActivityAdapter.LOADING_MORE);
                                // itemCount - 1 is the number of posts. With 15 posts (itemCount
                                // 16) and total 18, 15 < 18, so the page held in page is
                                // requested; with 18 posts nothing is sent.
                                if (((itemCount - 1) < total)) {
                                    // 最多加载total条记录
                                    Log.e("yang", "itemCount<total");
                                    requestData(page);
                                }
                            }
                        }
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 最后一个可视的条目
                lastvisiblePosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            }
        });
    }

    /**
     * Receives request results on the thread it was created on. msg.what is the code given to
     * classSpaceShow (1 list, 2 add like, 3 remove like, 4 delete), arg1 == 1 marks failure, and
     * obj holds the reply text.
     */
    public Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    // Hides the initial progress indicator after the first list reply, whether it
                    // succeeded or failed.
                    if (mbind.progressLoading.getVisibility() == View.VISIBLE) {
                        mbind.progressLoading.setVisibility(View.GONE);
                    }

                    if (msg.arg1 == 1)// 失败
                    {
                        Toast.makeText(activity, "获取数据失败", Toast.LENGTH_SHORT).show();
                    } else {
                        Log.e("yang", ("resp:" + msg.obj));
                        parseActivityInfo(String.valueOf(msg.obj));
                    }
                    // Runs after failures too, so a failed request never leaves isLoading set or
                    // the refresh spinner showing.
                    realeaseState();
                    break;
                case 2:
                    if (msg.arg1 == 1)// 失败
                    {
                        Toast.makeText(activity, "点赞未成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Log.e("yang", ("resp:" + msg.obj));
                        parseLike(String.valueOf(msg.obj));
                    }
                    // Re-enables the like button that its click listener disabled, whether or not
                    // the request succeeded.
                    iv_like.setEnabled(true);
                    break;
                case 3:
                    if (msg.arg1 == 1)// 失败
                    {
                        Toast.makeText(activity, "取消点赞未成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Log.e("yang", ("resp:" + msg.obj));
                        parseLike(String.valueOf(msg.obj));
                    }
                    iv_like.setEnabled(true);
                    break;
                case 4:
                    if (msg.arg1 == 1)// 失败
                    {
                        Toast.makeText(activity, "删除未成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Log.e("yang", ("resp:" + msg.obj));
                        parseDel(String.valueOf(msg.obj));
                    }
                    break;
            }
        }
    };

    /**
     * Reloads page 1 after 500 ms, and the reply replaces the whole list; the no-argument Handler
     * binds to the calling thread's Looper.
     */
    public void updateList() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isLoadMore = false;
                page = 1;
                requestData(1);
            }
        }, 500);
    }

    /**
     * Resets every loading indicator: it clears isLoading, sets the footer state to hidden (this
     * shows at the footer's next bind), stops the refresh spinner and re-enables pull-to-refresh.
     */
    private void realeaseState() {
        isLoading = false;
        activityAdapter.load_more_status = 0;
        mbind.layoutSwipeRefresh.setRefreshing(false);
        mbind.layoutSwipeRefresh.setEnabled(true);
    }

    /**
     * Requests one page of posts, where num is the page number sent as "num" along with the class
     * id and SHOW_NUM, and the reply comes back under code 1. Without a network it shows a toast
     * and resets state at once, because no reply will arrive to do so.
     */
    private void requestData(final int num) {
        if (Control.getSingleton().isNetworkAvailable(activity)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The "service" query parameter picks the server action; likeEvent and
                    // delEvent build their URLs the same way with other service names.
                    String url = Control.getSingleton().lnet.NQueryUrl("mobile", "me_phalapi") + "?service=ClassActivity.Show";
                    Log.e("yang", "  url = " + url);
                    try {
                        Map<String, String> map = new HashMap<>();
                        map.put("classid", classId + "");
                        map.put("shownum", SHOW_NUM + "");
                        map.put("num", num + "");
                        OkhttpRequest.getInstance().classSpaceShow(map, url, mhandler, 1);
                    } catch (Exception e) {
                        Log.e("yang", "获取班级活动列表 :" + e.getMessage());
                    }
                }
            }).start();

        } else {
            Toast.makeText(activity, "当前无可用网络", Toast.LENGTH_SHORT).show();
            realeaseState();
            activityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends an add-like or remove-like request for the post with the given id, chosen by likeType,
     * with the reply coming back under code 2 or 3. Without a network the button is re-enabled
     * here because no handler message will do it.
     */
    private void likeEvent(final int groupid) {
        if (Control.getSingleton().isNetworkAvailable(activity)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url;
                    if (likeType == 0) {
                        url = Control.getSingleton().lnet.NQueryUrl("mobile", "me_phalapi") + "?service=ClassActivity.AddPraise";
                    } else {
                        url = Control.getSingleton().lnet.NQueryUrl("mobile", "me_phalapi") + "?service=ClassActivity.DelPraise";
                    }
                    try {
                        Map<String, String> map = new HashMap<>();
                        map.put("groupid", groupid + "");
                        map.put("userid", userid + "");
                        OkhttpRequest.getInstance().classSpaceShow(map, url, mhandler, likeType == 0 ? 2 : 3);
                    } catch (Exception e) {
                        Log.e("yang", "点赞 :" + e.getMessage());
                    }
                }
            }).start();
        } else {
            iv_like.setEnabled(true);
            Toast.makeText(activity, "当前无可用网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends a delete request for the post with the given id; the reply comes back under code 4,
     * and parseDel removes the row at currentPosition.
     */
    private void delEvent(final int groupid) {
        if (Control.getSingleton().isNetworkAvailable(activity)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = Control.getSingleton().lnet.NQueryUrl("mobile", "me_phalapi") + "?service=ClassActivity.Delect";
                    try {
                        Map<String, String> map = new HashMap<>();
                        map.put("groupid", groupid + "");
                        OkhttpRequest.getInstance().classSpaceShow(map, url, mhandler, 4);
                    } catch (Exception e) {
                        Log.e("yang", "点赞 :" + e.getMessage());
                    }
                }
            }).start();
        } else {
            Toast.makeText(activity, "当前无可用网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns a list reply into ClassSpaceModel rows, incrementing page first for every reply. A
     * fresh load clears activityList and redraws everything once at the end. A load-more appends
     * and notifies each inserted row on its own.
     */
    private void parseActivityInfo(String info) {
        page++;
        if (!isLoadMore) {
            activityList.clear();
            mbind.layoutSwipeRefresh.setRefreshing(false);
            setLoadmoreListener();
            // Called only on fresh loads, with the client handle and the class id.
            Control.getSingleton().lnet.NConnSetAllSchoolClassActivityReaded(Control.getSingleton().m_handle, classId);
        }
        try {
            JSONObject baseJoson = new JSONObject(info);
            // Rows are read only when "ret" is 200 and "data" is not empty; otherwise the list
            // stays as it is (already cleared on a fresh load) and only the finally block runs.
            if (baseJoson.getInt("ret") == 200) {
                if (!TextUtils.isEmpty(baseJoson.getString("data"))) {
                    JSONObject dataObj = new JSONObject(baseJoson.getString("data"));
                    // total is refreshed from every reply, so it follows posts added or removed on
                    // the server.
                    total = dataObj.getInt("count");
                    JSONArray array = new JSONArray(dataObj.getString("array"));
                    for (int i = 0; i < array.length(); i++) {
                        ClassSpaceModel model = new ClassSpaceModel();
                        model.setFld_name(array.getJSONObject(i).getString("fld_name"));
                        model.setFld_userid(array.getJSONObject(i).getInt("fld_userid"));
                        model.setFld_face(array.getJSONObject(i).getString("fld_face"));
                        model.setFld_time(array.getJSONObject(i).getString("fld_time"));
                        model.setFld_group_briefing(array.getJSONObject(i).getString("fld_group_briefing"));
                        model.setFld_viewnum(array.getJSONObject(i).getInt("fld_viewnum"));
                        model.setFld_sn(array.getJSONObject(i).getInt("fld_sn"));
                        model.setFld_type(array.getJSONObject(i).getInt("fld_type"));
                        // "img" is a JSON array of resource ids; each id replaces "[resourceid]"
                        // in the download URL template to give a full picture URL.
                        String img = array.getJSONObject(i).getString("img");
                        if (!TextUtils.isEmpty(img)) {
                            JSONArray imgArray = new JSONArray(img);
                            List<String> pictrues = new ArrayList<>();
                            for (int j = 0; j < imgArray.length(); j++) {
                                String picUrl = Control.getSingleton().lnet.NQueryUrl("download", "getresource");
                                picUrl = picUrl.replace("[resourceid]", imgArray.get(j) + "");
                                pictrues.add(picUrl);
                            }
                            model.setPictures(pictrues);
                        }
                        // Thumbnail ids are kept raw; showVideoThumb and the grid adapter turn
                        // them into paths or URLs later.
                        String thumb = array.getJSONObject(i).getString("thumb");
                        if (!TextUtils.isEmpty(thumb)) {
                            JSONArray thumbArray = new JSONArray(thumb);
                            List<String> thums = new ArrayList<>();
                            for (int k = 0; k < thumbArray.length(); k++) {
                                thums.add(thumbArray.get(k) + "");
                            }
                            model.setThumbs(thums);
                        }

                        String video = array.getJSONObject(i).getString("video");
                        if (!TextUtils.isEmpty(video)) {
                            JSONArray videoArray = new JSONArray(video);
                            List<String> videos = new ArrayList<>();
                            for (int k = 0; k < videoArray.length(); k++) {
                                String videoUrl = Control.getSingleton().lnet.NQueryUrl("download", "getresource");
                                videoUrl = videoUrl.replace("[resourceid]", videoArray.get(k) + "");
                                videos.add(videoUrl);
                            }
                            model.setVideos(videos);
                        }


                        // Liker names are joined with "、", skipping empty ones, then the trailing
                        // separator is dropped: ["Ann", "", "Bo"] gives "Ann、Bo、" and then
                        // "Ann、Bo".
                        String username = array.getJSONObject(i).getString("username");
                        if (!TextUtils.isEmpty(username)) {
                            JSONArray usernameArray = new JSONArray(username);
                            String names = "";
                            for (int k = 0; k < usernameArray.length(); k++) {
                                if (!TextUtils.isEmpty(usernameArray.getString(k))) {
                                    names += usernameArray.getString(k) + "、";
                                }
                            }
                            // Drops the final separator only when at least one name was added.
                            if (!TextUtils.isEmpty(names)) {
                                names = names.substring(0, names.length() - 1);
                            }
                            model.setUsernames(names);
                        }

                        // This local shadows the userid field; it holds the ids of users who liked
                        // the post, with empty entries skipped.
                        String userid = array.getJSONObject(i).getString("userid");
                        if (!TextUtils.isEmpty(userid)) {
                            JSONArray useridArray = new JSONArray(userid);
                            List<String> userids = new ArrayList<>();
                            for (int k = 0; k < useridArray.length(); k++) {
                                if (!TextUtils.isEmpty(useridArray.get(k) + "")) {
                                    userids.add(useridArray.get(k) + "");
                                }
                            }
                            model.setUserids(userids);
                        }

                        activityList.add(model);
                        // During load-more each row is announced separately so existing rows are
                        // not rebound.
                        if (isLoadMore) {
                            activityAdapter.notifyItemInserted(activityList.size() - 1);
                        }
                    }
                }
            }

        } catch (JSONException e) {
            // On malformed JSON a load-more resets the footer state and redraws so the spinner
            // disappears; rows parsed before the error stay in the list.
            Log.e("yang", "parseActivityInfo error :" + e.getMessage());
            if (isLoadMore) {
                activityAdapter.load_more_status = 0;
                activityAdapter.notifyDataSetChanged();
            }
        } finally {
            // Shows the empty-list prompt when the server reports zero records.
            if (total == 0) {
                mbind.txtPrompt.setVisibility(View.VISIBLE);
            } else {
                mbind.txtPrompt.setVisibility(View.GONE);
            }

            if (!isLoadMore) {
                // Fresh loads redraw everything here, once the whole reply is in activityList.
                activityAdapter.notifyDataSetChanged();
            } else {
                // Load-more rows were already notified one by one, so only the footer state is
                // reset; the footer shows it at its next bind.
                activityAdapter.load_more_status = 0;
            }
            mbind.layoutSwipeRefresh.setEnabled(true);
        }

    }

    /**
     * Applies a confirmed like or unlike to the row at currentPosition. It plays the icon
     * animation, edits the joined name string and the id list, then rebinds that row with payload
     * 1 so only the likes line is redrawn. Replies that cannot be parsed are ignored.
     */
    private void parseLike(String respon) {
        try {
            JSONObject baseJoson = new JSONObject(respon);
            if (baseJoson.getInt("ret") == 200) {
                if (!TextUtils.isEmpty(baseJoson.getString("data"))) {
                    if (baseJoson.getBoolean("data")) {
                        likeSuccess();
                        String usernames = activityList.get(currentPosition).getUsernames();
                        switch (likeType) {
                            case 0:
                                if (!TextUtils.isEmpty(usernames)) {
                                    // The current user goes first, matching the id inserted at
                                    // index 0 below; "Ann" becomes "Me、Ann".
                                    usernames = Control.getSingleton().lnet.data_LoginRenlelin.username + "、" + usernames;
                                } else {
                                    usernames = Control.getSingleton().lnet.data_LoginRenlelin.username;
                                }
                                activityList.get(currentPosition).setUsernames(usernames);
                                activityList.get(currentPosition).getUserids().add(0, userid);
                                break;
                            case 1:
                                // Removes the name together with its following separator when that
                                // pair is present, so "Me、Ann" becomes "Ann"; otherwise only the
                                // name itself is removed.
                                if (usernames.contains(Control.getSingleton().lnet.data_LoginRenlelin.username + "、")) {
                                    usernames = usernames.replace(Control.getSingleton().lnet.data_LoginRenlelin.username + "、", "");
                                } else {
                                    usernames = usernames.replace(Control.getSingleton().lnet.data_LoginRenlelin.username, "");
                                }
                                activityList.get(currentPosition).setUsernames(usernames);
                                activityList.get(currentPosition).getUserids().remove(userid);
                                break;
                        }
                        activityAdapter.notifyItemChanged(currentPosition, 1);
                    } else {
                        Toast.makeText(activity, "点赞未成功", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * On a confirmed delete, lowers total by one and removes the row at currentPosition, which the
     * delete button set before the dialog opened.
     */
    private void parseDel(String respon) {
        try {
            JSONObject baseJoson = new JSONObject(respon);
            if (baseJoson.getInt("ret") == 200) {
                if (!TextUtils.isEmpty(baseJoson.getString("data"))) {
                    if (baseJoson.getBoolean("data")) {
                        total--;
                        activityAdapter.removeData(currentPosition);
                    } else {
                        Toast.makeText(activity, "删除未成功", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (JSONException e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the photo preview for a post's pictures: each path becomes a PhotoModel, and the
     * preview starts at the tapped position with type 1.
     */
    @Override
    public void itemPicListenner(List<String> paths, int position) {
        ArrayList<PhotoModel> selected = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            PhotoModel model = new PhotoModel();
            model.setOriginalPath(paths.get(i));
            selected.add(model);
        }

        Intent intent = new Intent(activity,
                PhotoPreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("photos", selected);
        bundle.putInt("type", 1);
        bundle.putInt("position", position);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Shows one row per entry of activityList plus a trailing footer row for load-more progress.
     * All binding happens in the payload variant of onBindViewHolder, where payload 1 redraws only
     * the likes line.
     */
    public class ActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Footer state: LOADING_MORE shows the spinner, and any other value hides the footer.
         */
        public int load_more_status = 0;
        public RecyclerView.ViewHolder holder;

        public static final int LOADING_MORE = 2;

        @Override
        public int getItemCount() {
            // One more than the list size for the footer, so an empty list still has one row.
            return activityList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // The last position is always the footer; other rows fall back to the default type 0.
            if (position + 1 == getItemCount()) {
                return TYPE_FOOTER;
            }
            return super.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            RecyclerView.ViewHolder holder = null;
            // Type 0 is the default that getItemViewType returns for every row but the footer.
            if (viewType == 0) {
                View view = LayoutInflater.from(activity).inflate(R.layout.class_activity_item, viewGroup, false);
                holder = new ViewHolder(view);
            } else if (viewType == TYPE_FOOTER) {
                View foot_view = LayoutInflater.from(activity).inflate(R.layout.loadmore, viewGroup, false);
                FooterHolder footViewHolder = new FooterHolder(foot_view);
                holder = footViewHolder;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position, List<Object> payloads) {
            super.onBindViewHolder(holder, position, payloads);
            if (viewHolder instanceof ViewHolder) {
                final ClassSpaceModel model = activityList.get(position);
                final ViewHolder holder = (ViewHolder) viewHolder;

                this.holder = holder;
                if (payloads.isEmpty()) {
                    holder.iv_like.setImageResource(R.drawable.icon_like_disabled);
                    holder.txt_name.setText(model.getFld_name());
                    holder.txt_time.setText(model.getFld_time());
                    holder.txt_browse.setText("浏览" + model.getFld_viewnum() + "次");
                    if (!TextUtils.isEmpty(model.getFld_group_briefing())) {
                        holder.txt_content.setVisibility(View.VISIBLE);
                        holder.txt_content.setText(model.getFld_group_briefing());
                    } else {
                        holder.txt_content.setVisibility(View.GONE);
                    }
                    showFace(holder.iv_face, model);
                    // Users whose identity is 1 never see delete; others see it on their own posts
                    // or when the class id is in classIdsList.
                    if (Control.getSingleton().lnet.data_UserCardInfo.identity == 1) {
                        holder.txt_del.setVisibility(View.GONE);
                    } else {
                        // The author id is compared as a string with the user id.
                        if (userid.equals(model.getFld_userid() + "") || (Control.getSingleton().classIdsList.contains(classId + ""))) {
                            holder.txt_del.setVisibility(View.VISIBLE);
                        } else {
                            holder.txt_del.setVisibility(View.GONE);
                        }
                    }
                    if (!TextUtils.isEmpty(model.getUsernames())) {
                        holder.txt_browse_record.setVisibility(View.VISIBLE);
                        // Two leading spaces: getLikeText draws the like icon over the first, and
                        // the second separates it from the names.
                        holder.txt_browse_record.setText(getLikeText("  " + model.getUsernames()));
                    } else {
                        holder.txt_browse_record.setVisibility(View.GONE);
                    }

                    // Highlighted only when the current user's id is in the post's liker list; a
                    // post with no list shows the plain icon.
                    if (activityList.get(position).getUserids() != null && activityList.get(position).getUserids().contains(userid)) {
                        holder.iv_like.setImageResource(R.drawable.icon_like_highlighted);
                    } else {
                        holder.iv_like.setImageResource(R.drawable.icon_like_disabled);
                    }

                    viewHolder.itemView.setTag(position);

                    // Type 2 posts show a video thumbnail with a play button; every other type
                    // shows the picture grid.
                    if (model.getFld_type() == 2) {
                        holder.rl_video.setVisibility(View.VISIBLE);
                        holder.gridview.setVisibility(View.GONE);
                        showVideoThumb(holder.iv_video, model);
                    } else {
                        holder.rl_video.setVisibility(View.GONE);
                        holder.gridview.setVisibility(View.VISIBLE);
                        // The grid adapter gets the thumbnail ids, the full picture URLs and the
                        // row position, with this fragment, which implements ClassSpaceInterface,
                        // passed as the callback target.
                        holder.itemAdapter.setItemAdapter(activity, model.getThumbs(), model.getPictures(), position, holder.gridview, ClassActivityFragment.this);
                        holder.gridview.setAdapter(holder.itemAdapter);
                    }


                    holder.txt_del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is recorded before the dialog opens so parseDel can
                            // find the row when the reply arrives.
                            currentPosition = position;
                            showDialog(position, "删除这条内容？", "", 0);
                        }
                    });
                    holder.iv_play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            currentPosition = position;
                            // Off Wi-Fi, playback asks for confirmation first; dialog type 1 means
                            // play.
                            if (!CommonUtils.isWifi(activity)) {
                                showDialog(position, "您正在使用2G/3G/4G 网络", "观看视频可能会消耗不少流量，建议在WiFi状态下观看", 1);
                            } else {
                                gotoPlay(position);
                            }
                        }
                    });
                    holder.iv_like.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Stores this row's button in the fragment so the handler can
                            // re-enable it and likeSuccess can animate it; disabling it blocks a
                            // second tap while the request runs.
                            iv_like = holder.iv_like;
                            iv_like.setEnabled(false);
                            currentPosition = position;
                            // A post the user already likes is unliked (likeType 1), otherwise
                            // liked (likeType 0); the post id sent is fld_sn.
                            if (activityList.get(position).getUserids() != null && activityList.get(position).getUserids().contains(userid)) {
                                likeType = 1;
                                likeEvent(model.getFld_sn());
                            } else {
                                likeType = 0;
                                likeEvent(model.getFld_sn());
                            }
                        }
                    });
                } else {
                    // 局部刷新：点赞名单
                    switch ((Integer) payloads.get(0)) {
                        case 1:
                            if (!TextUtils.isEmpty(model.getUsernames())) {
                                holder.txt_browse_record.setVisibility(View.VISIBLE);
                                holder.txt_browse_record.setText(getLikeText("  " + model.getUsernames()));
                            } else {
                                holder.txt_browse_record.setVisibility(View.GONE);
                            }
                            break;
                    }
                }
            } else if (viewHolder instanceof FooterHolder) {
                FooterHolder footViewHolder = (FooterHolder) viewHolder;
                // Once every record is loaded the footer hides and the flags set by the scroll
                // listener are cleared, since no request was sent to clear them.
                if (activityList.size() >= total) {
                    Log.e("yang", "activityList.size()>=total");
                    footViewHolder.ly_loadmore.setVisibility(View.GONE);
                    mbind.layoutSwipeRefresh.setEnabled(true);
                    isLoading = false;
                    load_more_status = 0;
                }
                // Runs after the check above, so a footer that check has just reset always ends up
                // hidden.
                switch (load_more_status) {
                    case LOADING_MORE:
                        footViewHolder.ly_loadmore.setVisibility(View.VISIBLE);
                        footViewHolder.progress.setVisibility(View.VISIBLE);
                        footViewHolder.name.setText("正在玩命加载...");
                        break;
                    default:
                        footViewHolder.ly_loadmore.setVisibility(View.GONE);
                        break;
                }
            }
        }

        /**
         * Picks an avatar: empty uses the first built-in face, and a number n uses built-in face
         * n-1, so "3" gives index 2. Anything else is a resource id, read as a file under
         * OverallSituation.PATH, or downloaded and saved there when the file is missing. Every
         * avatar is cropped to an oval.
         */
        protected void showFace(ImageView iv_face, ClassSpaceModel model) {
            if (TextUtils.isEmpty(model.getFld_face())) {
                iv_face.setImageBitmap(CommonUtil.getInstance().toOvalBitmap(BitmapFactory.decodeResource(activity.getResources(), DrawableArray.SYS_FACE[0])));
            } else {
                if (TextUtils.isDigitsOnly(model.getFld_face())) {
                    iv_face.setImageBitmap(CommonUtil.getInstance().toOvalBitmap(BitmapFactory.decodeResource(activity.getResources(), DrawableArray.SYS_FACE[Integer.parseInt(model.getFld_face()) - 1])));
                } else {
                    Bitmap bitmapFace = BitmapFactory.decodeFile(OverallSituation.PATH + model.getFld_face());
                    if (bitmapFace != null) {
                        iv_face.setImageBitmap(CommonUtil.getInstance().toOvalBitmap(bitmapFace));
                    } else {
                        // Shows the default face while the download runs.
                        iv_face.setImageBitmap(CommonUtil.getInstance().toOvalBitmap(BitmapFactory.decodeResource(activity.getResources(), DrawableArray.SYS_FACE[0])));
                        try {
                            String picUrl = Control.getSingleton().lnet.NQueryUrl("download", "getresource");
                            picUrl = picUrl.replace("[resourceid]", model.getFld_face());
                            String saveto = OverallSituation.PATH + model.getFld_face();
                            loadImage(iv_face, picUrl, 1, saveto);
                        } catch (Exception e) {
                            Log.e("yang", "loadind face failer " + e.getMessage());
                        }
                    }
                }
            }
        }

        /**
         * Shows the first thumbnail of a video post. It comes from the cached file under the
         * activity's PICTURES_PATH when that exists (type 2), otherwise it is downloaded and saved
         * there (type 3). Any exception, such as a post with no thumbnails, is logged and the view
         * is not updated.
         */
        protected void showVideoThumb(ImageView iv_video, ClassSpaceModel model) {
            try {
                String saveto = ((ClassSpaceActivity) activity).PICTURES_PATH + "/" + model.getThumbs().get(0);
                if (new File(saveto).exists()) {
                    loadImage(iv_video, "file://" + saveto, 2, saveto);
                } else {
                    String picUrl = Control.getSingleton().lnet.NQueryUrl("download", "getresource");
                    picUrl = picUrl.replace("[resourceid]", model.getThumbs().get(0));
                    loadImage(iv_video, picUrl, 3, saveto);
                }
            } catch (Exception e) {
                Log.e("yang", "loadind video thumb failer " + e.getMessage());
            }

        }

        /**
         * Confirmation dialog: type 0 asks to delete and sends delEvent with the post id, while
         * type 1 warns about mobile data and starts playback. Only type 1 shows the content line,
         * and the cancel button does nothing beyond closing.
         */
        protected void showDialog(final int position, String title, String content, final int type) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            TextView titleView = new TextView(activity);
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            titleView.setPadding(0, 40, 0, 0);
            titleView.setTextColor(ContextCompat.getColor(activity, R.color.font_color_black));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            titleView.setText(title);
            dialog.setCustomTitle(titleView)
                    .setPositiveButton(type == 0 ? "确定" : "继续观看", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (type == 0) {
                                delEvent(activityList.get(position).getFld_sn());
                            } else {
                                gotoPlay(position);
                            }

                        }
                    }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            if (type == 1) {
                dialog.setMessage(content).create();
            } else {
                dialog.create();
            }
            dialog.show();
        }

        /**
         * Removes the entry and rebinds the rows from position onward, so their captured positions
         * and the footer shift up by one.
         */
        public void removeData(int position) {
            activityList.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, getItemCount());
        }

        /**
         * Plays the post's first video URL in the player activity.
         */
        private void gotoPlay(int position) {
            Intent video = new Intent(activity, ClassSpaceVideoPalyActivity.class);
            video.putExtra("videoPath", activityList.get(position).getVideos().get(0));
            startActivity(video);
        }

        /**
         * Sets the footer state and rebinds only the footer, the last adapter position.
         */
        public void changeMoreStatus(int status) {
            load_more_status = status;
            notifyItemChanged(getItemCount() - 1);
        }

        /**
         * Returns the text with its first character drawn as an 18 dp like icon aligned to the
         * text bottom; callers pass a leading space for it to cover.
         */
        public SpannableString getLikeText(CharSequence text) {
            //display image
            Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_like_disabled);
            drawable.setBounds(0, 0, BitmapUtil.dip2px(activity, 18), BitmapUtil.dip2px(activity, 18));
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            SpannableString spannableString = new SpannableString(text);
            // The span covers only character 0, so the rest of the text is left as it is.
            spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            return spannableString;
        }

        /**
         * Loads an image through ImageLoader. Type 1 is an avatar, shown as an oval and saved to
         * savato; type 2 is a local thumbnail, shown as is; type 3 is a downloaded thumbnail,
         * shown and saved to savato. On failure avatars get the default face and thumbnails the
         * default image.
         */
        private void loadImage(final ImageView iv_face, String path, final int type, final String savato) {
            ImageLoader.getInstance().loadImage(path, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    iv_face.setImageBitmap(type == 1 ? CommonUtil.getInstance().toOvalBitmap(loadedImage) : loadedImage);
                    // Only remote loads are written to disk, since type 2 was already read from
                    // that file.
                    if (type == 1 || type == 3) {
                        BitmapUtil.getInstance().bitmapToFile(savato, loadedImage);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (type == 1) {
                        iv_face.setImageBitmap(CommonUtil.getInstance().toOvalBitmap(BitmapFactory.decodeResource(activity.getResources(), DrawableArray.SYS_FACE[0])));
                    } else {
                        iv_face.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_img));
                    }
                }
            });
        }

        /**
         * Holds one post row's views and its own ClassActivityItemAdapter for the picture grid,
         * reused each time the holder is bound.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView txt_del;
            private TextView txt_name;
            private TextView txt_time;
            private TextView txt_content;
            private TextView txt_browse;
            private TextView txt_browse_record;
            private ImageView iv_face;
            private ImageView iv_like;
            private ImageView iv_video;
            private ImageView iv_play;
            private RelativeLayout rl_video;
            private MyGridView gridview;

            private ClassActivityItemAdapter itemAdapter;

            public ViewHolder(View view) {
                super(view);
                txt_del = (TextView) view.findViewById(R.id.txt_del);
                txt_name = (TextView) view.findViewById(R.id.txt_name);
                txt_time = (TextView) view.findViewById(R.id.txt_time);
                txt_content = (TextView) view.findViewById(R.id.txt_content);
                txt_browse = (TextView) view.findViewById(R.id.txt_browse);
                txt_browse_record = (TextView) view.findViewById(R.id.txt_browse_record);
                iv_face = (ImageView) view.findViewById(R.id.iv_face);
                iv_like = (ImageView) view.findViewById(R.id.iv_like);
                iv_video = (ImageView) view.findViewById(R.id.iv_video);
                iv_play = (ImageView) view.findViewById(R.id.iv_play);
                rl_video = (RelativeLayout) view.findViewById(R.id.rl_video);
                gridview = (MyGridView) view.findViewById(R.id.gridview_pictures);
                itemAdapter = new ClassActivityItemAdapter();
            }

        }

        /**
         * Footer row views: the container that is hidden when idle, the spinner and the status
         * text.
         */
        public class FooterHolder extends RecyclerView.ViewHolder {
            TextView name;
            LinearLayout ly_loadmore;
            ProgressBar progress;

            public FooterHolder(View view) {
                super(view);
                name = (TextView) view.findViewById(R.id.txt1);
                ly_loadmore = (LinearLayout) view.findViewById(R.id.ly_loadmore);
                progress = (ProgressBar) view.findViewById(R.id.progress);
            }
        }
    }

    /**
     * Announces the last list entry as inserted and clears the loading flags without redrawing the
     * footer.
     */
    private void loadMoreData() {
        activityAdapter.notifyItemInserted(activityList.size() - 1);
        isLoading = false;
        activityAdapter.load_more_status = 0;
    }

    /**
     * Adapter position of the row last tapped for delete, play or like; parseLike and parseDel
     * read it when the reply comes.
     */
    public int currentPosition = 0;

    /**
     * Shrinks iv_like to nothing around its centre over 200 ms, then swaps in the icon for the new
     * state.
     */
    public void likeSuccess() {
        ScaleAnimation scale1 = new ScaleAnimation(1.0f, 0f, 1.0f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale1.setDuration(200);// 设置动画持续时间
        scale1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // likeType still holds the action just completed, so 0 (liked) shows the
                // highlighted icon and 1 the plain one.
                iv_like.setImageResource(likeType == 0 ? R.drawable.icon_like_highlighted : R.drawable.icon_like_disabled);
                ScaleAnimation scale2 = new ScaleAnimation(0, 1.0f, 0, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scale2.setDuration(200);// 设置动画持续时间
                scale2.start();
            }
        });
        iv_like.startAnimation(scale1);
    }
}
