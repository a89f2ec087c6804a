/*
 * Builds the "found" screen's navigation hub: initView binds layout rows from a given view, shows
 * a red point when class activities are pending, and attaches one shared click listener.
 * MyListener routes each tap by view id, either straight to a screen or through identity checks.
 * Those checks read the user's school info held by the Control singleton's lnet object.
 * gotoClassSpace and teacherSpace apply the checks and start screens through
 * TopActivity.topActivity rather than this activity. gotoClassSpace marks a class's activities as
 * read before it opens that class.
 */
package com.dalrilio;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlelin.ClsNet;

import com.dalrilio.learning.AnswerActivity;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.video.TVShowActivity;

public class FoundActivity extends Activity {
     private LinearLayout found_teacher, found_student, found_coach, found_classic,
            found_tesk, found_demand, play_game;
    /**
     * Reused by most navigation branches; the blocks for cases 2 and 3 in teacherSpace declare
     * their own local Intent and leave this field unchanged.
     */
    private Intent intent;
    /**
     * Public, so other code can show or hide the red point after initView has run.
     */
    public ImageView iv_redPoint;
    private TextView txt_game;
    private MyListener myListener;
    public boolean hadInitLayout;

    /**
     * Must run before any tap can be handled, since it creates myListener and binds every row; a
     * missing id in the inflated view would make the later setOnClickListener calls fail.
     */
    public void initView(View view, LayoutInflater inflater) {
        myListener = new MyListener();

        found_teacher = (LinearLayout) view.findViewById(R.id.found_teacher);
        found_student = (LinearLayout) view.findViewById(R.id.found_student);
        found_coach = (LinearLayout) view.findViewById(R.id.found_coach);
        found_classic = (LinearLayout) view.findViewById(R.id.found_classic);
        found_tesk = (LinearLayout) view.findViewById(R.id.found_tesk);
        found_demand = (LinearLayout) view.findViewById(R.id.found_demand);
        play_game = (LinearLayout) view.findViewById(R.id.play_game);
        txt_game = (TextView) view.findViewById(R.id.txt_game);
        iv_redPoint = (ImageView) view.findViewById(R.id.iv_redPoint);

        // The red point depends only on whether the count collection has any entries, not on their
        // values, and is set once here.
        if (Control.getSingleton().lnet.schoolClassActivityCounts.size() > 0) {
            iv_redPoint.setVisibility(View.VISIBLE);
        } else {
            iv_redPoint.setVisibility(View.GONE);
        }

        found_teacher.setOnClickListener(myListener);
        found_student.setOnClickListener(myListener);
        found_coach.setOnClickListener(myListener);
        found_classic.setOnClickListener(myListener);
        found_tesk.setOnClickListener(myListener);
        found_demand.setOnClickListener(myListener);
        play_game.setOnClickListener(myListener);

        // The class-space row is not kept in a field; it only needs the shared listener.
        view.findViewById(R.id.found_class_space).setOnClickListener(myListener);
    }

    /**
     * 跳转
     */
    class MyListener implements View.OnClickListener {
        /**
         * Dispatches on the tapped view's id. Task and demand rows open InterspaceActivity with
         * sign 3 or 4 and no identity checks, unlike sign 0 and 1, which go through teacherSpace.
         */
        public void onClick(View v) {
            switch (v.getId()) {
                // A user with no school (schoolid 0) is always sent to the personal info screen
                // with request code 20.
                case R.id.found_class_space:
                    if (Control.getSingleton().lnet.connData_UserSchoolInfo.schoolid != 0) {
                        // A student gets in only with student_identity_status 1; any other status
                        // shows a toast and goes nowhere.
                        if (Control.getSingleton().lnet.connData_UserSchoolInfo.be_student == 1) {
                            if (Control.getSingleton().lnet.connData_UserSchoolInfo.student_identity_status == 1) {
                                gotoClassSpace(1);
                            } else {
                                Toast.makeText(TopActivity.topActivity, "您尚未加入班级", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A non-student needs at least one taught class and teacher status 1.
                            // Exactly one class opens it directly; two or more open a list to
                            // choose from.
                            if (Control.getSingleton().lnet.connData_UserSchoolInfo.teach_class_count > 0 && Control.getSingleton().lnet.connData_UserSchoolInfo.teacher_identity_status == 1) {
                                if (Control.getSingleton().lnet.connData_UserSchoolInfo.teach_class_count == 1) {
                                    gotoClassSpace(2);
                                } else {
                                    intent = new Intent(TopActivity.topActivity, ClassSpaceClassListActivity.class);
                                    TopActivity.topActivity.startActivity(intent);
                                }
                            } else {
                                CommonUtil.getInstance().gotoSetingPersonInfo(TopActivity.topActivity, "您尚未加入班级，请完善班级信息", 20);
                            }
                        }
                    } else {
                        CommonUtil.getInstance().gotoSetingPersonInfo(TopActivity.topActivity, "您尚未加入班级，请完善班级信息", 20);
                    }
                    break;
                case R.id.found_teacher:
                    teacherSpace(0);
                    break;
                case R.id.found_student:
                    teacherSpace(1);
                    break;
                case R.id.found_coach:
                    teacherSpace(2);
                    break;
                case R.id.found_classic:
                    teacherSpace(3);
                    break;
                case R.id.found_tesk:
                    intent = new Intent(TopActivity.topActivity, InterspaceActivity.class);
                    intent.putExtra("sign", 3);
                    TopActivity.topActivity.startActivity(intent);
                    break;
                case R.id.found_demand:
                    intent = new Intent(TopActivity.topActivity, InterspaceActivity.class);
                    intent.putExtra("sign", 4);
                    TopActivity.topActivity.startActivity(intent);
                    break;
                // Opens the answer screen with no school or identity checks.
                case R.id.play_game:
                    intent = new Intent(TopActivity.topActivity, AnswerActivity.class);
                    TopActivity.topActivity.startActivity(intent);
                    break;

            }
        }
    }

    /**
     * 跳到 班级空间
     */
    private void gotoClassSpace(int identity) {

        // Any identity other than 1 is treated as a teacher and uses the taught class list instead
        // of in_classe.
        if (identity != 1) {
            ClsNet.TNConnData_UserClassInfo[] teach_classes = Control.getSingleton().lnet.connData_UserSchoolInfo.teach_classes;
            int classId = 0;
            // Takes the first taught class whose grade and class_no are both nonzero. If none
            // qualifies, classId stays 0 and is still passed on.
            for (int i = 0; i < teach_classes.length; i++) {
                if (teach_classes[i].grade != 0 && teach_classes[i].class_no != 0) {
                    classId = teach_classes[i].classid;
                    break;
                }
            }
            // Marks the class as read before starting the screen, so the server call is issued
            // first. The red point itself is not changed here.
            setReaded(classId);
            intent = new Intent(TopActivity.topActivity, ClassSpaceActivity.class);
            intent.putExtra("classId", classId);
            TopActivity.topActivity.startActivity(intent);
        } else {
            int classid = Control.getSingleton().lnet.connData_UserSchoolInfo.in_classe.classid;
            setReaded(classid);
            intent = new Intent(TopActivity.topActivity, ClassSpaceActivity.class);
            intent.putExtra("classId", classid);
            TopActivity.topActivity.startActivity(intent);
        }
    }

    /**
     * 阅读了该班级活动
     */
    private void setReaded(int classid) {
        // Passes the singleton's handle so the network layer can report the result back; no result
        // is checked here.
        Control.getSingleton().lnet.NConnSetAllSchoolClassActivityReaded(Control.getSingleton().m_handle, classid);
    }

    /**
     * 按 sign 跳转空间或视频页面
     */
    private void teacherSpace(int sign) {
        // Students with a non-approved status get a toast. Teachers with a non-approved status are
        // sent to the info screen. A user flagged as neither, or approved, reaches the switch.
        if (Control.getSingleton().lnet.connData_UserSchoolInfo.schoolid != 0) {
            if (Control.getSingleton().lnet.connData_UserSchoolInfo.be_student == 1
                    && Control.getSingleton().lnet.connData_UserSchoolInfo.student_identity_status != 1) {
                Toast.makeText(TopActivity.topActivity, "您尚未加入班级", Toast.LENGTH_SHORT).show();
            } else if (Control.getSingleton().lnet.connData_UserSchoolInfo.be_teacher == 1
                    && Control.getSingleton().lnet.connData_UserSchoolInfo.teacher_identity_status != 1) {
                CommonUtil.getInstance().gotoSetingPersonInfo(TopActivity.topActivity, "您尚未加入学校，请完善学校信息", 20);
            } else {
                switch (sign) {
                    // Case 0 falls through to case 1, so signs 0 and 1 both open
                    // InterspaceActivity with the incoming sign, e.g. teacherSpace(0) puts sign 0.
                    case 0:

                    case 1:
                        intent = new Intent(TopActivity.topActivity, InterspaceActivity.class);
                        intent.putExtra("sign", sign);
                        TopActivity.topActivity.startActivity(intent);
                        break;
                    // Braces scope a local Intent that shadows the field.
                    case 2: {
                        Intent intent = new Intent(TopActivity.topActivity, TVShowActivity.class);
                        TopActivity.topActivity.startActivity(intent);
                        break;
                    }
                    case 3: {
                        Intent intent = new Intent(TopActivity.topActivity, DirectSeedingActivity.class);
                        TopActivity.topActivity.startActivity(intent);
                        break;
                    }
                    default:
                        break;

                }
            }
        } else {
            // With no school, only the message differs between students and everyone else; both
            // use request code 20.
            if (Control.getSingleton().lnet.connData_UserSchoolInfo.be_student == 1) {
                CommonUtil.getInstance().gotoSetingPersonInfo(TopActivity.topActivity, "您尚未加班级，请完善班级信息", 20);
            } else {
                CommonUtil.getInstance().gotoSetingPersonInfo(TopActivity.topActivity, "您尚未加入学校，请完善学校信息", 20);
            }
        }
    }



}
