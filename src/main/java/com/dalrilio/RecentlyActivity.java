package com.dalrilio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlelin.ClsNet;

import com.renlelin.adapter.DBAdapter;
import com.renlelin.adapter.DatabaseHelper;
import com.renlelin.adapter.SpeakInfoBean;
import com.renlelin.animation.SilderListView;
import com.renlelin.animation.SliderView;
import com.renlelin.bean.Category;
import com.renlelin.bean.MessageInfo;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeleteDialog;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.SmileyParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RecentlyActivity extends Activity {

    public SilderListView sliderLv;
    private RelativeLayout information_gone;
    private RelativeLayout information_line;
    public RelativeLayout new_msg_layout;
    public  ArrayList<SpeakInfoBean> recentlyList = new ArrayList<SpeakInfoBean>();
    public  ArrayList<Long> userIdList = new ArrayList<Long>();
    public  SpeakInfoBean recentlyInfo = null;
    private LayoutInflater inflater;
    int count = 0;
    private int deleteUser=-1;
    public FriendAdapter friendAdapter;
    String str = "";
    // 头像下载完成的map
    public Map<Long, String> face_update_map = new HashMap<>();
    public Map<Long, String> name_update_map = new HashMap<>();
    SpeakInfoBean beanSystom, beanSystomPK;
    Bitmap bitmap;
    String id;
    String schoolId;
    SmileyParser parser;
    public TextView nodata ;
    public boolean hadInitLayout ;

    public boolean read = true;
    public ArrayList<TextView> noticeViewList = new ArrayList<TextView>();
    public ArrayList<Integer> noticeTypeList = new ArrayList<Integer>();

    public void initView(View layout, LayoutInflater inflater) {
        parser = new SmileyParser(TopActivity.topActivity);
        this.inflater = inflater;
        new_msg_layout = (RelativeLayout) layout.findViewById(R.id.new_msg_layout);
        sliderLv = (SilderListView) layout
                .findViewById(R.id.sliderLv);
        sliderLv.setVisibility(android.view.View.VISIBLE);
        information_gone = (RelativeLayout) layout
                .findViewById(R.id.information_gone);
        information_gone.setVisibility(android.view.View.GONE);
        information_line=(RelativeLayout) layout
                .findViewById(R.id.information_line);
        information_line.setVisibility(android.view.View.GONE);
        nodata = (TextView) layout.findViewById(R.id.nodata);
        OverallSituation.ActivityFlag = 3;
        new_msg_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TopActivity.topActivity,AddFriendlMessageActivity.class);
                TopActivity.topActivity.startActivity(intent);
            }
        });
        friendAdapter = new FriendAdapter();
        noticeview();
        sliderLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (position>noticeViewList.size()-1) {
                    recentlyInfo = recentlyList.get(position - noticeViewList.size());
                    if (recentlyInfo.getSchoolid() != null) {
                        if (recentlyInfo.getSchoolid().indexOf("-") == -1) {
                            OverallSituation.deleteDialog = new DeleteDialog(
                                    TopActivity.topActivity, R.style.dialog,
                                    "是否现在答题？", 4, recentlyInfo.getRecentid());
                            OverallSituation.deleteDialog.setCanceledOnTouchOutside(false);
                            OverallSituation.deleteDialog.show();
                        } else {
                            Category category = null;
                            for (int i = 0; i < TopActivity.topActivity.listData.size(); i++) {
                                String schoolid = TopActivity.topActivity.listData.get(i).mCategoryItem.get(1).schoolid;
                                if (recentlyInfo.getSchoolid().equals(schoolid)) {
                                    category = TopActivity.topActivity.listData.get(i);
                                }
                            }
                            Intent intent = new Intent(TopActivity.topActivity, NoticeActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("group", category);
                            intent.putExtras(bundle);
                            TopActivity.topActivity.startActivity(intent);
                        }
                    } else {
                        if (recentlyInfo.getTargetid() == -2) {
                            read = true;
                            recentlyInfo.setNewData(false);
                            Intent intent = new Intent(TopActivity.topActivity,EvaluationListActivity.class);
                            TopActivity.topActivity.startActivity(intent);
                        } else if (recentlyInfo.getTargetid() == -1) {
                            read = true;
                            recentlyInfo.setNewData(false);
                            Intent intent = new Intent(TopActivity.topActivity,RecentlySystomActivity.class);
                            TopActivity.topActivity.startActivity(intent);
                        } else {
                            userIdList.remove(recentlyInfo.getRecentid());
                            recentlyInfo.setNewData(false);
                            Intent intent = new Intent(TopActivity.topActivity,ChatSingle.class);
                            Bundle bundle = new Bundle();
                            System.out.println(recentlyInfo.getRecentid() + "-************");
                            if (recentlyInfo.getObjecttype() == 0) {
                                bundle.putString("username", recentlyInfo.getSayname());
                                bundle.putString("sayface", recentlyInfo.getSayface());
                                bundle.putLong("userid", recentlyInfo.getRecentid());
                                bundle.putInt("type", 1);
                                intent.putExtras(bundle);
                                TopActivity.topActivity.startActivity(intent);
                            } else {
                                bundle.putString("username", recentlyInfo.getSayname());
                                bundle.putString("sayface", recentlyInfo.getSayface());
                                bundle.putLong("userid", recentlyInfo.getRecentid());
                                intent.putExtras(bundle);
                                TopActivity.topActivity.startActivity(intent);
                            }
                        }
                        friendAdapter.notifyDataSetChanged();
                        pointIv();
                    }
                }else{
                        if (noticeTypeList.get(position)==107){
                            Toast.makeText(TopActivity.topActivity, "进入学校空间点击在线评课参加评课!",Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(TopActivity.topActivity, "进入学校空间点击在线教研进行教研!",Toast.LENGTH_LONG).show();
                        }
                    read = true;
                    pointIv();
                }
            }
        });

        /**
         * 长按删除历史记录
         */
        sliderLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                if (position >noticeViewList.size()-1) {
                    recentlyInfo = recentlyList.get(position - noticeViewList.size());
                    deleteUser = position ;
                    if (recentlyInfo.getSchoolid() != null
                            && !recentlyInfo.isNewData()) {
                        OverallSituation.deleteDialog = new DeleteDialog(
                                TopActivity.topActivity, R.style.dialog, "删除该条记录", 5,
                                position);
                        OverallSituation.deleteDialog.setCanceledOnTouchOutside(false);
                        OverallSituation.deleteDialog.show();
                    }
                }else{
                    if (noticeTypeList.get(position)==107){
                        OverallSituation.deleteDialog = new DeleteDialog(
                                TopActivity.topActivity, R.style.dialog, "是否删除评课信息?", 10,
                                position);
                    }else{
                        OverallSituation.deleteDialog = new DeleteDialog(
                                TopActivity.topActivity, R.style.dialog, "是否删除教研信息?", 10,
                                position);
                    }

                    OverallSituation.deleteDialog.setCanceledOnTouchOutside(false);
                    OverallSituation.deleteDialog.show();
                }
                return true;
            }
        });
        dataHandle();
    }

    public void initSystom() {
        try {
            MessageInfo messageInfo = TopActivity.topActivity.adapter.selectLastMessage();
            Log.e("dahui", "44444**" + messageInfo);
            if (messageInfo != null) {
                Log.e("dahui", "555555**" + messageInfo);
                beanSystom = new SpeakInfoBean();
                beanSystom.setSayname("系统通知");
                beanSystom.setSayface("-1");
                beanSystom.setContent(messageInfo.getContent());
                beanSystom.setThetime(messageInfo.getSendtime() + "");
                beanSystom.setTargetid(-1);
                recentlyList.add(0, beanSystom);
            }
            MessageInfo messageInfo2 = TopActivity.topActivity.adapter.selectPKMessage();
            if (messageInfo2 != null) {
                beanSystomPK = new SpeakInfoBean();
                beanSystomPK.setSayname("评课消息");
                beanSystomPK.setSayface("-1");
                beanSystomPK.setContent(messageInfo2.getContent());
                beanSystomPK.setThetime(messageInfo2.getSendtime()+"");
                beanSystomPK.setTargetid(-2);
                recentlyList.add(0, beanSystomPK);
            }
        } catch (Exception e) {
            Log.e("dahui", "*****Exception******");
            File file = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/renlelin/db/renlelin.db");
            file.delete();
            DatabaseHelper.mInstance = null;
            DBAdapter adapter = new DBAdapter(TopActivity.topActivity);
            adapter.openDatabase();
            adapter.addUser(Control.getSingleton().lnet.data_LoginRenlelin.loginid, Control.getSingleton().lnet.data_LoginRenlelin.password, 1);
        }
    }

    public void addNotie(String content,int notifytype,String thetime){
        if (notifytype==107||notifytype==109){
            if (beanSystomPK != null) {
                for (int i = 0; i < recentlyList.size(); i++) {
                    if (recentlyList.get(i).getSayname().equals("评课消息")) {
                        recentlyList.remove(i);
                    }
                }
            }
            beanSystomPK = new SpeakInfoBean();
            beanSystomPK.setSayname("评课消息");
            beanSystomPK.setSayface("-1");
            beanSystomPK.setContent(content);
            beanSystomPK.setNewData(true);
            beanSystomPK.setThetime(TopActivity.topActivity.adapter.getStringTimestamp(Long.parseLong(thetime)));
            beanSystomPK.setTargetid(-2);
            recentlyList.add(0, beanSystomPK);
            friendAdapter.notifyDataSetChanged();
        }else{
            if (beanSystom != null) {
                for (int i = 0; i < recentlyList.size(); i++) {
                    if (recentlyList.get(i).getSayname().equals("系统通知")) {
                        recentlyList.remove(i);
                    }
                }
            }
            beanSystom = new SpeakInfoBean();
            beanSystom.setSayname("系统通知");
            beanSystom.setSayface("-1");
            beanSystom.setNewData(true);
            beanSystom.setContent(content);
            beanSystom.setThetime(TopActivity.topActivity.adapter.getStringTimestamp(Long.parseLong(thetime)));
            beanSystom.setTargetid(-1);
            recentlyList.add(0, beanSystom);
            friendAdapter.notifyDataSetChanged();
        }
    }



    public void noticeview(){
        for (int i = 0;i<noticeViewList.size();i++){
            sliderLv.addHeaderView(noticeViewList.get(i));
        }
        sliderLv.setAdapter(friendAdapter);
    }

    public class FriendAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (recentlyList.size() <= 0&&noticeViewList.size()<=0&&new_msg_layout.getVisibility()!= View.VISIBLE) {
                OverallSituation.recentlyActivity.nodata
                        .setVisibility(View.VISIBLE);
            } else {

                OverallSituation.recentlyActivity.nodata
                        .setVisibility(View.GONE);
            }
            return recentlyList.size() ;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            recentlyInfo = recentlyList.get(position);
            SliderView slideView = (SliderView) convertView;
            Holder holder;
            if (slideView == null) {
                View itemView = inflater.inflate(R.layout.listview_item, null);
                slideView = new SliderView(TopActivity.topActivity);
                slideView.setContentView(itemView);
                holder = new Holder(slideView);
                slideView.setTag(holder);
            } else {
                holder = (Holder) slideView.getTag();
            }
            slideView.shrink();


            if (recentlyInfo.getSayname().equals("系统通知")) {
                holder.listview_item_head.setImageBitmap(CommonUtil
                        .getInstance().getFace(recentlyInfo.getSayface()));
                holder.listview_item_autograph.setText(recentlyInfo.getContent());
                holder.friend_date.setText(recentlyInfo.getThetime());
                holder.listview_item_name.setText(recentlyInfo.getSayname());
                if (recentlyInfo.isNewData()) {
                    holder.num_iv.setVisibility(android.view.View.VISIBLE);
                } else {
                    holder.num_iv.setVisibility(android.view.View.GONE);
                }
                holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        recentlyList.remove(position);
                        beanSystom = null;
                        TopActivity.topActivity.adapter.deleteTable();
                        friendAdapter.notifyDataSetChanged();
                    }
                });
            } else if (recentlyInfo.getSayname().equals("评课消息")) {
                holder.listview_item_head.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(R.drawable.img_pk_yuan));
                holder.listview_item_autograph.setText(recentlyInfo.getContent());
                holder.friend_date.setText(recentlyInfo.getThetime());
                holder.listview_item_name.setText(recentlyInfo.getSayname());
                if (recentlyInfo.isNewData()) {
                    holder.num_iv.setVisibility(android.view.View.VISIBLE);
                } else {
                    holder.num_iv.setVisibility(android.view.View.GONE);
                }
                holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        recentlyList.remove(position);
                        beanSystomPK=null;
                        TopActivity.topActivity.adapter.deletePKTable();
                        friendAdapter.notifyDataSetChanged();
                    }
                });
            } else {
                CommonUtil.getInstance().getDowningFace(recentlyInfo.getSayface(), recentlyInfo.getRecentid());
                if ((recentlyInfo.isNewData() || userIdList.contains(recentlyInfo.getRecentid()))) {
                    holder.num_iv.setVisibility(android.view.View.VISIBLE);
                } else {
                    holder.num_iv.setVisibility(android.view.View.GONE);
                }

                if (recentlyInfo.getContent().startsWith(OverallSituation.VIDEO)) {
                    recentlyInfo.setContent("[语音]");
                    holder.listview_item_autograph.setText(recentlyInfo.getObjecttype() == 0 ? recentlyInfo.getUsername() + " : " + "[语音]" : "[语音]");
                }else if(recentlyInfo.getContent().startsWith("[attachment:")){
                    recentlyInfo.setContent("[图片]");
                    holder.listview_item_autograph.setText(recentlyInfo.getObjecttype() == 0 ? recentlyInfo.getUsername() + " : " + "[图片]" : "[图片]");
                }
                else{
                    recentlyInfo.setContent(contentHandle(recentlyInfo.getContent()));
                    switch (recentlyInfo.getObjecttype()) {
                        case 0:
                            if (!TextUtils.isEmpty(recentlyInfo.getUsername())) {
                                holder.listview_item_autograph.setText(parser.replaceGif(holder.listview_item_autograph, recentlyInfo.getUsername() + " : " + recentlyInfo.getContent()));
                            } else {
                                holder.listview_item_autograph.setText(parser.replaceGif(holder.listview_item_autograph, recentlyInfo.getContent()));
                            }
                            break;
                        case 1:
                            holder.listview_item_autograph.setText(parser.replaceGif(holder.listview_item_autograph, recentlyInfo.getContent()));
                            break;
                    }

                }
                final long friendId = recentlyInfo.getRecentid();
                System.out.println("*******3333333*********" + friendId);
                if (face_update_map.containsKey(friendId)) {
                    holder.listview_item_head.setImageBitmap(CommonUtil
                            .getInstance().getFace(
                                    face_update_map.get(friendId)));
                    recentlyInfo.setSayface(face_update_map
                            .get(friendId));
                } else {
                    holder.listview_item_head.setImageBitmap(CommonUtil
                            .getInstance().getFace(recentlyInfo.getSayface()));
                }
                if (name_update_map.containsKey(friendId)) {
                    System.out.println("*******44444444*********" + friendId);
                    holder.listview_item_name.setText(name_update_map
                            .get(friendId));
                    recentlyInfo.setSayname(name_update_map
                            .get(friendId));
                } else {
                    holder.listview_item_name.setText(recentlyInfo
                            .getSayname());
                }
                holder.friend_date.setText(recentlyInfo.getThetime());
                holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((recentlyInfo.getSchoolid() == null)) {
                            delHistory(recentlyList.get(position)
                                    .getRecentid(), position);
                        }
                    }
                });
            }

            return slideView;
        }

    }

    public void handler(int sign) {
        switch (sign) {
            case 1:
                for (int i = 0; i < Control.getSingleton().contactsLists.size(); i++) {
                    info = Control.getSingleton().contactsLists.get(i);
                    SpeakInfoBean schoolBean = new SpeakInfoBean();
                    schoolBean.setRecentid(info.fromuserid);
                    schoolBean.setItemId((int) info.itemid);
                    schoolBean.setContent(getChatContent(info.msgtype,info.content));
                    schoolBean.setSayface(info.userface);
                    schoolBean.setSayname(info.username);
                    schoolBean.setThetime(CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", info.sendtime +"000"));
                    recentlyList.add(schoolBean);
                }
                friendAdapter.notifyDataSetChanged();
                break;

            case 2:

                TopActivity.topActivity.main_information_point
                        .setVisibility(View.VISIBLE);
                if (Control.getSingleton().dataSpeakInfo_list
                        .size() > 0) {
                    for (int i = 0; i < Control.getSingleton().dataSpeakInfo_list.size(); i++) {
                        info=Control.getSingleton().dataSpeakInfo_list.get(i);
                        if (!userIdList
                                .contains(info.fromuserid)) {
                            userIdList
                                    .add(info.fromuserid);
                        }
                    }
                }
                TopActivity.topActivity.adapter.selectRecently();
                break;

            case 3:
                if(deleteUser!=-1){
                    recentlyList.remove(deleteUser);
                    deleteUser=-1;
                }
                friendAdapter.notifyDataSetChanged();
                break;


            case 5:
                friendAdapter.notifyDataSetChanged();
                break;
        }
    }

    public void updateNewMsg(int CtrlCmd, long fromuserid,
                             String content, String time, String userface,
                             String username,boolean isRevoke,int currenId) {
        if (Control.getSingleton().lnet.dataSpeakInfo != null) {
            if (OverallSituation.ChatSingle != fromuserid
                    && CtrlCmd != 0) {
                TopActivity.topActivity.main_information_point
                        .setVisibility(View.VISIBLE);
                if (!userIdList.contains(fromuserid)) {
                    userIdList.add(fromuserid);
                }
            }
            int num = updateContent(fromuserid);
            if (num == -1) {
                msgUpdata(fromuserid,(int) Control.getSingleton().lnet.dataSpeakInfo.itemid, content, userface, username, time);
            } else {
                if (currenId == recentlyList.get(num).getItemId()) {
                    recentlyList.get(num).setContent(content);
                    recentlyList.get(num).setThetime(time);
                    recentlyList.get(num).setItemId(currenId);
                } else {
                    recentlyList.get(num).setContent(isRevoke&&recentlyList.get(num).getItemId()!=0 ? recentlyList.get(num).getContent() : content);
                    recentlyList.get(num).setItemId(isRevoke&&recentlyList.get(num).getItemId()!=0 ? recentlyList.get(num).getItemId() : (int)currenId);
                }
                recentlyList.get(num).setSayface(userface);
                recentlyList.get(num).setThetime(time);
                recentlyList.add(0, recentlyList.get(num));
                recentlyList.remove(num + 1);
            }
        }
        friendAdapter.notifyDataSetChanged();
    }


    public int updateContent(long fromuserid) {
        for (int j = 0; j < recentlyList.size(); j++) {
            if (fromuserid == (recentlyList.get(j).getRecentid())) {
                return j;
            }
        }
        return -1;
    }



    public void msgUpdata(long fromuserid, int itemId, String content,
                               String userface, String username, String time) {
        SpeakInfoBean schoolBean = new SpeakInfoBean();
        schoolBean.setRecentid(fromuserid);
        schoolBean.setItemId(itemId);
        schoolBean.setContent(content);
        schoolBean.setSayface(userface);
        schoolBean.setSayname(username);
        schoolBean.setThetime(time);
        schoolBean.setObjecttype(1);
        recentlyList.add(0, schoolBean);

    }

    public void msgSpeakUpdata(long fromuserid, int itemId, String content,
                               String userface, String name, String time, long userid, String username) {
        SpeakInfoBean schoolBean = new SpeakInfoBean();
        boolean nuw = false;
        int num = updateContent(fromuserid);
        if (num != -1) {
            if (itemId == recentlyList.get(num).getItemId()) {
                username = "";
                modifyInfo(schoolBean, content, fromuserid, itemId);
            } else {
                // a revoked message keeps the previous preview
                if (("revoke".equals(userface))) {
                    if (recentlyList.get(num).getObjecttype() == 0) {
                        username = recentlyList.get(num).getUsername();
                    } else {
                        username = "";
                    }
                    modifyInfo(schoolBean, recentlyList.get(num).getContent(), recentlyList.get(num).getRecentid(), recentlyList.get(num).getItemId());
                } else {
                    modifyInfo(schoolBean, content, fromuserid, itemId);
                }
            }
            nuw = recentlyList.get(num).isNewData();
            recentlyList.remove(num);
        } else {
            modifyInfo(schoolBean, content, fromuserid, itemId);
        }
        schoolBean.setSayface(userface);
        schoolBean.setSayname(name);
        schoolBean.setUsername(username);

        schoolBean.setThetime(time);
        schoolBean.setNewData(nuw);
        if (OverallSituation.ChatGroupId != fromuserid&&userid!= Control.getSingleton().lnet.data_LoginRenlelin.userid) {
            TopActivity.topActivity.main_information_point
                    .setVisibility(View.VISIBLE);
            if (!userIdList.contains(fromuserid)) {
                userIdList.add(fromuserid);
            }
            schoolBean.setNewData(true);
        }
        recentlyList.add(0, schoolBean);
        friendAdapter.notifyDataSetChanged();
    }

    private void modifyInfo(SpeakInfoBean schoolBean, String content,
                            long recentid, long itemId) {
        schoolBean.setContent(content);
        schoolBean.setItemId(itemId);
        schoolBean.setRecentid(recentid);
    }

    public void revokeSelf(int objecttype, String username, long itemid, long objectid, String layout, String chatname, String content, String chatdate, String face, boolean isLast) {
        SpeakInfoBean schoolBean = new SpeakInfoBean();
        boolean nuw = false;
        int num = updateContent(objectid);
        if (num != -1) {
            if (isLast) {
                username="";
                modifyInfo(schoolBean,content,objectid,itemid);
            }else {
                if ("revoke".equals(layout)) {
                    modifyInfo(schoolBean, recentlyList.get(num).getContent(), recentlyList.get(num).getRecentid(), recentlyList.get(num).getItemId());
                } else {
                    modifyInfo(schoolBean,content, objectid, itemid);
                }
            }
            nuw = recentlyList.get(num).isNewData();
            recentlyList.remove(num);
        } else {
            modifyInfo(schoolBean,content, objectid, itemid);
        }
        schoolBean.setObjecttype(objecttype);
        schoolBean.setSayname(chatname);
        schoolBean.setUsername(username);
        schoolBean.setSayface(face);
        schoolBean.setThetime(chatdate);
        schoolBean.setNewData(nuw);
        recentlyList.add(0, schoolBean);
        friendAdapter.notifyDataSetChanged();
    }

    private String getChatContent(int msgtype, String content) {
        if (msgtype == 12 || msgtype == 22) {
            return OverallSituation.VIDEO + content;
        }
        return content;
    }

    private String contentHandle(String content) {
        String handle = content;
        if (handle.indexOf("[img:") > -1) {
            if (handle.indexOf(".png]") != -1
                    || handle.indexOf(".jpg]") != -1
                    || handle.indexOf(".jpeg]") != -1
                    || handle.indexOf(".gif]") != -1) {
                String image = handle.substring(handle.indexOf("[img:"),
                        handle.length());
                handle = handle.replace(
                        image.substring(0, image.indexOf("]") + 1), "[图片]");
            }
        }
        if (handle.indexOf("[file:") > -1) {
            if (handle.indexOf("[file:") != -1
                    && handle.indexOf("[/file]") != -1) {
                String image = handle.substring(handle.indexOf("[file:"),
                        handle.length());
                handle = handle.replace(
                        image.substring(0, image.indexOf("[/file]") + 7), "[文件]");
            }
        }
        return handle;
    }

    public void dataHandle(){
       if(Control.getSingleton().applyBeans.size()>0) {
           new_msg_layout.setVisibility(View.VISIBLE);
       }else {
           new_msg_layout.setVisibility(View.GONE);
       }
        friendAdapter.notifyDataSetChanged();
        pointIv();
    }
    public void pointIv(){
        if (!read || userIdList.size() > 0 || getInfoBean() || Control.getSingleton().applyBeans.size()>0) {
            TopActivity.topActivity.main_information_point.setVisibility(View.VISIBLE);
        } else {
            TopActivity.topActivity.main_information_point.setVisibility(View.GONE);
        }
    }
    public boolean getInfoBean(){
        if (OverallSituation.new_task || OverallSituation.new_notice || Control.getSingleton().group_new_msg.size() > 0) {
            TopActivity.topActivity.main_friend_point.setVisibility(View.VISIBLE);
        } else {
            TopActivity.topActivity.main_friend_point.setVisibility(View.GONE);
        }
        return false;
    }



    private void delHistory(long userId, int position) {
        int delete = TopActivity.topActivity.adapter.deleteMessage(userId);
        if ((delete > 0)) {
            recentlyList.remove(position);
            friendAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(TopActivity.topActivity, "删除失败。", Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("NewApi")
	class Holder {
        private TextView listview_item_name, listview_item_autograph, friend_date;
        private ImageView listview_item_head,num_iv;
        private Button listview_item_right, listview_item_left;
        public LinearLayout listview_item;
        public ViewGroup deleteHolder;

        Holder(View view) {
            listview_item = (LinearLayout) view
                    .findViewById(R.id.listview_item);
            listview_item.setBackground(null);
            listview_item_head = (ImageView) view
                    .findViewById(R.id.listview_item_head);
            num_iv = (ImageView) view
                    .findViewById(R.id.num_iv);
            listview_item_right = (Button) view
                    .findViewById(R.id.listview_item_right);
            listview_item_left = (Button) view
                    .findViewById(R.id.listview_item_left);
            listview_item_name = (TextView) view
                    .findViewById(R.id.listview_item_name);
            listview_item_autograph = (TextView) view
                    .findViewById(R.id.listview_item_autograph);
            friend_date = (TextView) view.findViewById(R.id.friend_date);
            listview_item_left.setVisibility(View.GONE);
            listview_item_right.setVisibility(View.GONE);
            deleteHolder = (ViewGroup) view.findViewById(R.id.holder);

        }
    }
    ClsNet.TNConnEventData_SpeakInfo info;

	public void quitClean(){
        recentlyList.clear();
        userIdList.clear();
        noticeViewList.clear();
        noticeTypeList.clear();
        read=true;
    }

}
