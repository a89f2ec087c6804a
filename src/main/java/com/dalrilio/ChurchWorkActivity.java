/*
 * Shows the in-class test (seat work) list for the logged-in user and lets them filter, open, page
 * through and, for identity 2, delete items. Rows live in the shared Control singleton's
 * data_SeatWorkInfos list, which this activity clears and refills by network requests sent with
 * Control's m_handle. The public methods getWorkAdapter (total count) and deleteMsg (after a
 * delete) apply results to the screen. MyAdapter draws rows from the shared list and asks for the
 * next page when the last row is bound and fewer rows than noticeSize are loaded. Tapping the
 * filter label swaps the work list and the filter list with a two-half 3D rotation, and choosing a
 * filter clears the list and fetches again.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlelin.ClsNet;

import com.renlelin.adapter.TextAdapter;
import com.renlelin.animation.Rotate3dAnimation;
import com.renlelin.bean.SchoolSubject;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeleteDialog;
import com.renlelin.util.DrawableArray;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.PullPraser;
import com.renlelin.util.PullPraser_New;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 随堂检测
 */
@SuppressLint("InflateParams")
public class ChurchWorkActivity extends AppCompatActivity implements OnItemClickListener {
    private RelativeLayout main_header;
    private ImageView main_header_back;
    public TextView main_header_name;

    private ImageView work_administration;// 管理按钮
    private LinearLayout work_add_layout, word_choice_layout;//增加按钮,选择框
    private TextView work_identity, work_choice, work_achievement_cumulative;
    private Button work_del;//删除按钮
    private ListView work_list; // 随堂检测列表
    private LayoutInflater inflater;
    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy; used as the
     * Context for intents, toasts, dialogs and the parsers.
     */
    public static ChurchWorkActivity churchWorkActivity;
    public MyAdapter myAdapter;
    /**
     * Manage mode; while true, identity 2 rows show their checkbox and the delete and cancel
     * buttons are visible.
     */
    private boolean administration = false;
    private ClickListener clickListener;
    private TextView work_cancel;//取消按钮
    private PullPraser_New praser;
    private String[] gradeArray;

    /**
     * Row positions, as strings, of ticked checkboxes; used to restore the tick on recycled row
     * views.
     */
    private ArrayList<String> checkBoxList = new ArrayList<String>();
    /**
     * Work ids, as strings, of ticked rows, kept in step with checkBoxList by the checkbox
     * listener; sent for deletion and used by deleteMsg to remove rows.
     */
    private ArrayList<String> checkItemIdList = new ArrayList<String>();
    /**
     * Scratch buffer shared by the delete button (comma-joined ids) and getView (class text); each
     * use empties it first.
     */
    private StringBuffer stringBuffer = new StringBuffer();

    public String[] subject_text;
    private FrameLayout framelayout_rotate;
    /**
     * 0 while the work list is showing, so the next tap on the filter label rotates to the filter
     * list; 1 while the filter list is showing.
     */
    private int backFlat = 0; //判断动画
    public ImageView work_choice_im;
    /**
     * Labels shown in the filter list; index 0 is always the "所有" (all) entry.
     */
    private ArrayList<String> gradeClassList = new ArrayList<String>();
    private ArrayList<SchoolSubject> subjectArray;
    /**
     * lin_StartAnim is the view currently being rotated.
     */
    private ListView lin_StartAnim, option_list;
    private TextAdapter optionAdapter;
    /**
     * School id taken from the first taught class in onCreate and sent with every list request.
     */
    private int schoolid = 0;
    /**
     * Current filter id sent with requests; 0 means no filter.
     */
    private int itemid = 0;
    public PullPraser pullPraser;

    /**
     * Total item count reported through getWorkAdapter; paging stops once the shared list reaches
     * it.
     */
    public long noticeSize = 0;
    /**
     * Count of undone items, raised in getView and zeroed in getCount; onDestroy uses it to decide
     * whether the new-task badge stays on.
     */
    public int new_task_num = 0;
    private ArrayList<String> list;
    /**
     * Output slot of getResouceid, read by getView right after the call.
     */
    int resouceid = 0;
    /**
     * Class ids parallel to gradeClassList for identity 2; index 0 holds 0 for the "all" entry so
     * positions line up.
     */
    public ArrayList<Integer> arrayListNum = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without login data the program is cleared and none of the view setup below runs.
        if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
        } else {
            // Registered in the global context list; onDestroy removes it.
            OverallSituation.contextList.add(this);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.churchwork);
            CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
            // The static reference is set before the parsers and initView use it as their Context.
            churchWorkActivity = this;
            inflater = LayoutInflater.from(this);

            //初始化标题栏
            main_header = (RelativeLayout) findViewById(R.id.main_header);
            main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
            main_header_back.setVisibility(View.VISIBLE);
            main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
            main_header_name.setText("随堂检测");
            main_header_back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    ChurchWorkActivity.this.finish();
                }
            });

            // Both parsers get this activity; getView picks one of them by the row's tiku value to
            // look up the title.
            praser = OverallSituation.praserNew;
            praser.getName(churchWorkActivity);
            pullPraser = OverallSituation.praser;
            pullPraser.getName(churchWorkActivity);
            // Entries have the form "code,label"; for identity 2, initOptionData (called from
            // initView) replaces this with school_grade, and getView uses whichever array is left.
            gradeArray = getResources().getStringArray(R.array.school_grade_2);
            initView();
            initData();
            subject_text = getResources().getStringArray(R.array.subject_arr);
            // Mutable copy of the subject names, searched by getResouceid to pick a row icon by
            // index.
            list = new ArrayList<String>(Arrays.asList(subject_text));
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        work_administration = (ImageView) findViewById(R.id.work_administration);
        work_add_layout = (LinearLayout) findViewById(R.id.work_add_layout);
        word_choice_layout = (LinearLayout) findViewById(R.id.word_choice_layout);
        work_identity = (TextView) findViewById(R.id.work_identity);
        work_choice = (TextView) findViewById(R.id.work_choice);
        work_achievement_cumulative = (TextView) findViewById(R.id.work_achievement_cumulative);
        work_choice_im = (ImageView) findViewById(R.id.work_choice_im);

        work_cancel = (TextView) findViewById(R.id.work_cancel);
        work_del = (Button) findViewById(R.id.work_del);

        work_list = (ListView) findViewById(R.id.work_list);  // 随堂检测列表
        // The adapter is attached before any data arrives; it reads the shared list directly,
        // which is emptied below.
        myAdapter = new MyAdapter();
        work_list.setAdapter(myAdapter);
        framelayout_rotate = (FrameLayout) findViewById(R.id.framelayout_rotate);
        option_list = (ListView) findViewById(R.id.option_list);  // 初始化选种科目列表
        option_list.setOnItemClickListener(this);
        initOptionData();
        clickListener = new ClickListener();
        work_administration.setOnClickListener(clickListener);
        work_cancel.setOnClickListener(clickListener);
        work_add_layout.setOnClickListener(clickListener);
        work_del.setOnClickListener(clickListener);
        work_choice.setOnClickListener(clickListener);
        work_achievement_cumulative.setOnClickListener(clickListener);
        work_choice_im.setOnClickListener(clickListener);
        // Clears the new-task flag and hides the third badge view in friendActivity; getView turns
        // them back on for each undone item it draws.
        OverallSituation.new_task = false;
        OverallSituation.friendActivity.msgViews.get(2).setVisibility(View.GONE);
        Log.e("yang", "data_SeatWorkInfos1111.size:" + Control.getSingleton().data_SeatWorkInfos.size());
        // Old results are dropped so the first request starts at offset 0 and the list does not
        // show stale rows.
        Control.getSingleton().data_SeatWorkInfos.clear();
        // Progress dialog shown until getWorkAdapter dismisses it.
        LoadProgressDialog.createDialog(this);
        schoolid =
                Control.getSingleton().lnet.connData_UserSchoolInfo.teach_classes[0].schoolid;
        getWorkData(0);  // 随堂检测的网络请求接口
        work_list.setOnItemClickListener(new OnItemClickListener() {

            @Override  // 随堂检测进入老师 or 学生 端
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The click position indexes the shared list directly, since the adapter draws
                // that list in order.
                final ClsNet.TNConnEventData_SeatWorkInfo info = Control.getSingleton().data_SeatWorkInfos.get(position);
                System.out.println(info.my_status + "********info.my_status");
                System.out.println(info.my_left_second + "********info.my_left_second");
                System.out.println(info.my_status + "********info.my_status");
                // Identity 2 always opens InterspaceActivity with sign 9 and the work id.
                if (Control.getSingleton().lnet.data_UserCardInfo.identity == 2) {
                    Intent intent = new Intent(churchWorkActivity, InterspaceActivity.class);
                    intent.putExtra("sign", 9);
                    intent.putExtra("workid", info.id);
                    startActivity(intent);
                } else if (Control.getSingleton().lnet.data_UserCardInfo.identity == 1) {
                    // For identity 1, status 3, or status 2 with no seconds left, counts as done
                    // and opens the same view; anything else asks for confirmation first through a
                    // DeleteDialog built with code 20 and the row position.
                    if (info.my_status == 3) {
                        Intent intent = new Intent(churchWorkActivity, InterspaceActivity.class);
                        intent.putExtra("sign", 9);
                        intent.putExtra("workid", info.id);
                        startActivity(intent);
                    } else if (info.my_status == 2 && info.my_left_second <= 0) {
                        Intent intent = new Intent(churchWorkActivity, InterspaceActivity.class);
                        intent.putExtra("sign", 9);
                        intent.putExtra("workid", info.id);
                        startActivity(intent);
                    } else {
                        OverallSituation.deleteDialog = new DeleteDialog(churchWorkActivity,
                                R.style.dialog, "是否现在答题？", 20, position);
                        OverallSituation.deleteDialog.setCanceledOnTouchOutside(false);
                        OverallSituation.deleteDialog.show();
                    }

                }
            }
        });
    }

    /**
     * Applies a chosen filter: shows its label, stores its id, empties the list and both selection
     * lists so ticked positions do not carry over to new rows, redraws, and requests from offset
     * 0.
     */
    public void workOption(String classText, int id) {
        work_choice.setText(classText);
        System.out.println("************" + id);
        itemid = id;
        Control.getSingleton().data_SeatWorkInfos.clear();
        checkBoxList.clear();
        checkItemIdList.clear();
        myAdapter.notifyDataSetChanged();
        getWorkData(0);
    }

    /**
     * dataSize is the request offset, the number of rows already loaded. Identity 1 sends the
     * filter id as the fourth argument with 0 as the third, and identity 2 sends it as the third
     * with 0 as the fourth; other identities send no request. Without a network only a toast is
     * shown.
     */
    private void getWorkData(int dataSize) {
        if (Control.getSingleton().isNetworkAvailable(churchWorkActivity)) {
            switch (Control.getSingleton().lnet.data_UserCardInfo.identity) {
                case 1:
                    Control.getSingleton().lnet.NConnSearchSeatWorks(Control.getSingleton().m_handle, schoolid, 0, itemid, dataSize);
                    break;
                case 2:
                    Control.getSingleton().lnet.NConnSearchSeatWorks(Control.getSingleton().m_handle, schoolid, itemid, 0, dataSize);
                    break;
            }

        } else {
            Toast.makeText(churchWorkActivity, "当前没有可用网络！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 适配不同身份
     */
    private void initData() {
        // Identity 1 filters by subject with no manage or add buttons, identity 2 filters by class
        // with both shown, and any other identity hides the filter bar too.
        switch (Control.getSingleton().lnet.data_UserCardInfo.identity) {  //根据身份分配所需界面和操作
            case 1:
                work_administration.setVisibility(View.GONE);
                work_add_layout.setVisibility(View.GONE);
                work_identity.setText("科目:");
                break;
            case 2:
                work_add_layout.setVisibility(View.VISIBLE);
                work_identity.setText("班级:");
                work_administration.setVisibility(View.VISIBLE);
                break;
            default:
                work_add_layout.setVisibility(View.GONE);
                word_choice_layout.setVisibility(View.GONE);
                work_administration.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * 删除数据
     */
    public void deleteMsg() {
        Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().
                getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******ChurchWorkActivity.deleteMsg=====");
        // The total shrinks by the number of deleted ids so the paging check in getView stays
        // consistent; for example 25 with 3 deleted gives 22.
        noticeSize = noticeSize - checkItemIdList.size();
        // For each ticked id, the first row with that id is removed; the break stops the scan
        // after one match.
        for (int i = 0; i < checkItemIdList.size(); i++) {
            int item = Integer.parseInt(checkItemIdList.get(i));
            for (int j = 0; j < Control.getSingleton().data_SeatWorkInfos.size(); j++) {
                if (item == Control.getSingleton().data_SeatWorkInfos.get(j).id) {
                    Control.getSingleton().data_SeatWorkInfos.remove(j);
                    break;
                }
            }
        }
        // After removal the selection is emptied and manage mode ends, restoring the buttons to
        // their normal state.
        checkBoxList.clear();
        checkItemIdList.clear();
        administration = false;
        myAdapter.notifyDataSetChanged();
        work_del.setVisibility(View.GONE);
        work_cancel.setVisibility(View.GONE);
        work_administration.setVisibility(View.VISIBLE);
    }

    /**
     * Receives the total count for the current query. A positive count is stored as noticeSize and
     * the list is redrawn; zero or less only shows a "no data" toast and leaves noticeSize as it
     * was.
     */
    public void getWorkAdapter(long target) {
        Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().
                getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******ChurchWorkActivity.getNoticeAdapter=====");
        if (LoadProgressDialog.customProgressDialog != null) {
            LoadProgressDialog.customProgressDialog.dismiss();
        }
        if (target > 0) {
            noticeSize = target;
            myAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(churchWorkActivity, "当前无数据!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Leaves the new-task badge and flag on only if the last drawing pass counted undone
        // items.
        if (new_task_num > 0) {
            OverallSituation.friendActivity.msgViews.get(2).setVisibility(View.VISIBLE);
            OverallSituation.new_task = true;
        } else {
            OverallSituation.friendActivity.msgViews.get(2).setVisibility(View.GONE);
            OverallSituation.new_task = false;
        }
        main_header = null;
        main_header_back = null;
        main_header_name = null;
        work_administration = null;
        work_add_layout = null;
        word_choice_layout = null;
        work_identity = null;
        work_choice = null;
        work_achievement_cumulative = null;
        work_del = null;
        work_list = null;
        work_cancel = null;
        myAdapter = null;
        clickListener = null;
        praser = null;
        gradeArray = null;
        checkBoxList = null;
        checkItemIdList = null;
        stringBuffer = null;
        list = null;
        subject_text = null;
        // The static reference is cleared so other code cannot reach this destroyed instance.
        ChurchWorkActivity.churchWorkActivity = null;
        OverallSituation.contextList.remove(this);
        Control.getSingleton().gc();
        super.onDestroy();
    }


    /**
     * 创建筛选列表，设置点击事件：获取data_SeatWorkInfos
     */
    private void initOptionData() {
        // Cached school info read by the identity 2 branch below.
        info = Control.getSingleton().lnet.connData_UserSchoolInfo;
        // Index 0 is "all" with id 0 in both lists, so a filter position maps straight to
        // arrayListNum and to subjectArray at position - 1.
        gradeClassList.add("所有");
        arrayListNum.add(0);
        switch (Control.getSingleton().lnet.data_UserCardInfo.identity) {
            case 1:
                // Identity 1 lists the subjects of the user's grade; a null result leaves only
                // "all".
                subjectArray = CommonUtil.getInstance().getSbjByGd(Control.getSingleton().lnet.data_UserCardInfo.grade);
                if (subjectArray != null) {
                    for (int i = 0; i < subjectArray.size(); i++) {
                        gradeClassList.add(subjectArray.get(i).getName());
                    }
                }
                optionAdapter = new TextAdapter(churchWorkActivity, gradeClassList);
                option_list.setAdapter(optionAdapter);
                break;
            case 2:
                gradeArray = getResources().getStringArray(R.array.school_grade);
                // For each taught class, the gradeArray entry whose code equals the class grade
                // gives the label, such as "Label 2班" from an entry "G,Label" and class_no 2.
                for (int i = 0; i < info.teach_class_count; i++) {
                    ClsNet.TNConnData_UserClassInfo classInfo = info.teach_classes[i];

                    for (int j = 0; j < gradeArray.length; j++) {
                        if (classInfo.grade == Integer.parseInt(gradeArray[j].split(",")[0])) {
                            // A label already present is skipped, and a class id is added only
                            // together with its label, keeping gradeClassList and arrayListNum the
                            // same length.
                            if (!gradeClassList.contains(gradeArray[j].split(",")[1] + " " + classInfo.class_no + "班")) {
                                gradeClassList.add(gradeArray[j].split(",")[1] + " " + classInfo.class_no + "班");
                                arrayListNum.add(classInfo.classid);
                                break;
                            }

                        }
                    }
                }
                optionAdapter = new TextAdapter(churchWorkActivity, gradeClassList);
                option_list.setAdapter(optionAdapter);
                break;
        }
    }

    // 删除按钮可见时以渐变动画将其隐藏
    private void hideOrShowDelBtn(final int flag) {
        // Runs only while the delete button is visible. Flag 0 fades from 1 to 0, any other flag
        // fades from 0 to 1, and in both cases the button becomes GONE when the fade ends.
        if (work_del.getVisibility() == View.VISIBLE) {
            AlphaAnimation alp = new AlphaAnimation(flag == 0 ? 1.0f : 0.0f, flag != 0 ? 1.0f : 0.0f);
            alp.setFillAfter(true);
            alp.setDuration(300);
            alp.setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    work_del.setVisibility(View.GONE);
                }
            });
            work_del.startAnimation(alp);
        }
    }

    /**
     * Setup a new 3D rotation on the given view.
     *
     * @param v     the view to rotate
     * @param start the start angle at which the rotation must begin
     * @param end   the end angle of the rotation
     */
    private void applyRotation(View v, float start, float end) {
        // Find the center of the container
        final float centerX = mCenterX;
        // The centre comes from mCenterX and mCenterY, which the filter-label click sets from the
        // frame's size on the tap that opens the filter list.
        final float centerY = mCenterY;

        // Create a new 3D rotation with the supplied parameter
        // The animation listener is used to trigger the next animation
        final Rotate3dAnimation rotation =
                new Rotate3dAnimation(start, end, centerX, centerY, mDepthZ, true);
        rotation.setDuration(mDuration);
        rotation.setRotateY();
        rotation.setFillAfter(false);
        rotation.setInterpolator(new AccelerateInterpolator());
        // DisplayNextView starts the swap and second half once this first half ends.
        rotation.setAnimationListener(new DisplayNextView());
        v.startAnimation(rotation);
    }

    /**
     * Rotation centre, depth and duration shared by both halves of the flip.
     */
    float mCenterX = 0.00f;
    float mCenterY = 0.00f;
    float mDepthZ = 310.00f;
    int mDuration = 300;
    /**
     * Counts completed swaps; an even count shows the work list and an odd count shows the filter
     * list.
     */
    int mIndex = 0;

    private ClsNet.TNConnData_UserSchoolInfo info;

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
        // This local shadows the itemid field; workOption stores the chosen value into the field.
        int itemid = 0;
        switch (Control.getSingleton().lnet.data_UserCardInfo.identity) {
            case 1:
                if (position == 0) itemid = 0;
                else itemid = subjectArray.get(position - 1).getId();
                break;
            case 2:
                if (position == 0) itemid = 0;
                else itemid = arrayListNum.get(position);
                break;
        }
        workOption(gradeClassList.get(position), itemid);  // 设置所选择的筛选条件显示
        // Resetting backFlat to 0 means the next tap on the label opens the filter list again.
        backFlat = 0;
        lin_StartAnim = option_list;
        applyRotation(option_list, 0, 90);
    }

    /**
     * This class listens for the end of the first half of the animation.
     * It then posts a new action that effectively swaps the views when the container
     * is rotated 90 degrees and thus invisible.
     */
    private class DisplayNextView implements Animation.AnimationListener {
        private DisplayNextView() {
        }

        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            // Posting to the frame runs the swap on a later pass of the UI thread, after the first
            // half has fully finished.
            framelayout_rotate.post(new SwapViews());
        }

        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * This class is responsible for swapping the views and start the second
     * half of the animation.
     */
    private class SwapViews implements Runnable {
        public void run() {
            // Both lists are hidden, and the one chosen by mIndex parity is shown; starting from
            // 0, the first tap gives 1 (filter list), and a selection gives 2 (work list).
            work_list.setVisibility(View.GONE);
            option_list.setVisibility(View.GONE);
            mIndex++;
            if (mIndex % 2 == 0) lin_StartAnim = work_list;
            else lin_StartAnim = option_list;
            lin_StartAnim.setVisibility(View.VISIBLE);
            lin_StartAnim.requestFocus();

            final Rotate3dAnimation rotation =
                    new Rotate3dAnimation(-90, 0, mCenterX, mCenterY, mDepthZ, false);
            rotation.setDuration(mDuration);
            rotation.setRotateY();
            rotation.setFillAfter(false);
            rotation.setInterpolator(new DecelerateInterpolator());
            lin_StartAnim.startAnimation(rotation);
        }
    }


    /**
     * Caches a row's views in the row's tag so recycled rows skip findViewById.
     */
    class Holder { // 设置头部控件
        private ImageView churchwork_head;
        private TextView churchwork_state;
        private TextView churchwork_number;
        private TextView churchwork_name; // 设置学期标题
        private TextView churchwork_date;
        private TextView churchwork_class;
        private TextView churchwork_grade;
        private CheckBox churchwork_category;// 选择框
    }

    class ClickListener implements OnClickListener { // 按钮对应的点击事件
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.work_administration:
                    administration = true;
                    myAdapter.notifyDataSetChanged();
                    // Entering manage mode redraws so teacher rows show their checkboxes.
                    work_del.setVisibility(View.VISIBLE);
                    work_cancel.setVisibility(View.VISIBLE);
                    work_administration.setVisibility(View.GONE);
                    break;
                case R.id.work_cancel:
                    administration = false;
                    myAdapter.notifyDataSetChanged();
                    work_del.setVisibility(View.GONE);
                    work_cancel.setVisibility(View.GONE);
                    work_administration.setVisibility(View.VISIBLE);
                    break;
                case R.id.work_add_layout:
                    Intent send = new Intent(churchWorkActivity, ClassroomTask_2Activity.class);
                    startActivity(send);
                    break;
                case R.id.work_del:
                    if (checkItemIdList.size() > 0) {
                        // Ids are joined with a trailing comma, such as "12,15,", and sent in one
                        // delete request; the list itself is not changed here.
                        if (stringBuffer.length() > 0) stringBuffer.delete(0, stringBuffer.length());
                        for (String string : checkItemIdList) {
                            stringBuffer.append(string + ",");
                        }
                        Control.getSingleton().lnet.NConnDeleteSeatWorks(Control.getSingleton().m_handle, stringBuffer.toString());
                    } else {
                        Toast.makeText(churchWorkActivity, "请选择要删除的条目!", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case R.id.work_choice:
                case R.id.work_choice_im:
                    // Toggles between the two lists; the rotation centre is recomputed only when
                    // opening the filter list, from half the frame's width and height in integer
                    // pixels.
                    if (backFlat == 0) {
                        backFlat = 1;
                        mCenterX = framelayout_rotate.getWidth() / 2;
                        mCenterY = framelayout_rotate.getHeight() / 2;
                        lin_StartAnim = work_list;
                        applyRotation(work_list, 0, 90);
                    } else {
                        backFlat = 0;
                        lin_StartAnim = option_list;
                        applyRotation(option_list, 0, 90);
                    }
                    break;
                case R.id.work_achievement_cumulative:
                    Intent intent = new Intent(churchWorkActivity, InterspaceActivity.class);
                    // sign 10 opens InterspaceActivity without a work id.
                    intent.putExtra("sign", 10);
                    startActivity(intent);
                    break;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e("yang", "ChurchWorkActivity onStart");
    }

    /**
     * 加载数据
     */
    class MyAdapter extends BaseAdapter { // adapter

        @Override
        public int getCount() {
            // Zeroing here makes the undone count collected by getView start fresh for each layout
            // pass that asks for the size.
            new_task_num = 0;
            return Control.getSingleton().data_SeatWorkInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A subject found in the subject list uses the icon at the same index; an unknown subject
         * uses the last icon in DrawableArray.SUBJECT_RES_IDS.
         */
        private void getResouceid(String subject) {
            if (list.contains(subject)) {
                resouceid = DrawableArray.SUBJECT_RES_IDS[list.indexOf(subject)];
            } else {
                resouceid = DrawableArray.SUBJECT_RES_IDS[DrawableArray.SUBJECT_RES_IDS.length - 1];
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ClsNet.TNConnEventData_SeatWorkInfo info = Control.getSingleton().data_SeatWorkInfos.get(position);

            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = inflater.inflate(R.layout.churchwork_item, null);

                holder.churchwork_head = (ImageView) convertView.findViewById(R.id.churchwork_head);
                holder.churchwork_state = (TextView) convertView.findViewById(R.id.churchwork_state);
                holder.churchwork_number = (TextView) convertView.findViewById(R.id.churchwork_number);
                holder.churchwork_name = (TextView) convertView.findViewById(R.id.churchwork_name);
                holder.churchwork_date = (TextView) convertView.findViewById(R.id.churchwork_date);
                holder.churchwork_class = (TextView) convertView.findViewById(R.id.churchwork_class);
                holder.churchwork_grade = (TextView) convertView.findViewById(R.id.churchwork_grade);
                holder.churchwork_category = (CheckBox) convertView.findViewById(R.id.churchwork_category);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            getResouceid(info.subject_name);
            holder.churchwork_head.setBackgroundResource(resouceid);
            // sendtime is in seconds; appending "000" turns it into a millisecond string for the
            // MM-dd formatter.
            holder.churchwork_date.setText(CommonUtil.getInstance().getStringTimestamp("MM-dd", info.sendtime + "000"));
            // Shows finished over total students, such as "12/30人".
            holder.churchwork_number.setText(info.finish_studentnum + "/" + info.all_studentnum + "人");
            // Each class number from the comma-separated sendtoclasses gets "班,", so "1,2" becomes
            // "1班,2班,".
            String[] classes = info.sendtoclasses.split(",");
            if (stringBuffer.length() > 0) stringBuffer.delete(0, stringBuffer.length());
            for (String string : classes) {
                stringBuffer.append(string + "班,");
            }
            holder.churchwork_class.setText(stringBuffer.toString());
            // The grade label is the part after the comma of the first gradeArray entry whose code
            // matches; without a match the recycled view keeps its old text.
            for (int i = 0; i < gradeArray.length; i++) {
                if (info.grade == Integer.parseInt(gradeArray[i].split(",")[0])) {
                    holder.churchwork_grade.setText(gradeArray[i].split(",")[1] + " ");
                    break;
                }
            }
            System.out.println(info.tiku + "***********tiku");
            // tiku 0 reads the title from pullPraser's map, any other value from praser's; an id
            // missing from the map falls back to "练习题".
            if (info.tiku == 0) {
                if (pullPraser.getIdName.get(info.knowledgepoint_id) != null) {
                    holder.churchwork_name.setText(pullPraser.getIdName.get(info.knowledgepoint_id));
                } else {
                    holder.churchwork_name.setText("练习题");
                }
            } else {
                if (praser.getIdName.get(info.knowledgepoint_id) != null) {
                    holder.churchwork_name.setText(praser.getIdName.get(info.knowledgepoint_id));
                } else {
                    holder.churchwork_name.setText("练习题");
                }
            }
            // Identity 2 hides the status text; the checkbox is INVISIBLE rather than GONE outside
            // manage mode, so it still holds its space in the row.
            if (Control.getSingleton().lnet.data_UserCardInfo.identity == 2) {
                holder.churchwork_state.setVisibility(View.GONE);
                if (administration) {
                    holder.churchwork_category.setVisibility(View.VISIBLE);
                } else {
                    holder.churchwork_category.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.churchwork_state.setVisibility(View.VISIBLE);
                holder.churchwork_category.setVisibility(View.GONE);
                if (info.my_status == 3) {
                    holder.churchwork_state.setText("已做");
                    holder.churchwork_state.setTextColor(getResources().getColor(R.color.Green));
                } else if (info.my_status == 2 && info.my_left_second <= 0) {
                    holder.churchwork_state.setText("已做");
                    holder.churchwork_state.setTextColor(getResources().getColor(R.color.Green));
                } else {
                    holder.churchwork_state.setText("未做");
                    holder.churchwork_state.setTextColor(getResources().getColor(R.color.red));
                    OverallSituation.friendActivity.msgViews.get(2).setVisibility(View.VISIBLE);
                    OverallSituation.new_task = true;
                    new_task_num++;
                }
            }
            // The tick is set from checkBoxList each time, because a recycled checkbox would
            // otherwise keep another row's state.
            if (checkBoxList.contains("" + position)) {
                holder.churchwork_category.setChecked(true);
            } else {
                holder.churchwork_category.setChecked(false);
            }
            // The checkbox id holds the row position so the click listener can read it back
            // through v.getId().
            holder.churchwork_category.setId(position);
            holder.churchwork_category.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clicking toggles the position and the row's work id together in both
                    // selection lists.
                    if (checkBoxList.contains("" + v.getId())) {
                        checkBoxList.remove("" + v.getId());
                        checkItemIdList.remove("" + info.id);
                    } else {
                        checkBoxList.add("" + v.getId());
                        checkItemIdList.add("" + info.id);
                    }
                }
            });
            // Paging: binding the last loaded row while fewer rows than noticeSize are loaded asks
            // for more from that offset; with 25 total and 10 loaded, binding position 9 calls
            // getWorkData(10).
            if ((position == Control.getSingleton().data_SeatWorkInfos.size() - 1) &&
                    (Control.getSingleton().data_SeatWorkInfos.size() < noticeSize)) {
                getWorkData(Control.getSingleton().data_SeatWorkInfos.size());
            }
            return convertView;
        }
    }
}
