/*
 * Shows a six-tile office grid whose tiles open the document, task and notification screens, each
 * tile carrying a pending-count badge. onCreate hands control to programClear when no login data
 * exists; otherwise it registers the static instance, builds the header and grid, and reads the
 * user's first organization. Every onResume refreshes the session key on the HttpRequestURL
 * singleton, rebuilds the six beans and the adapter, then fires the count request. The public
 * methods urlData and docTypeData parse a JSON reply into the beans' counts and repaint the grid
 * on the UI thread, so they depend on initData having created bean1 to bean6 first.
 */
package com.dalrilio.official;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.R;
import com.dalrilio.TopActivity;
import com.dalrilio.official.bean.OfficialBean;
import com.dalrilio.official.bean.UserOrgInfo;
import com.dalrilio.official.http.HttpRequestURL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OfficialActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{

    private GridView gv_official;
    private List<OfficialBean> beans;
    private GridViewAdapter adapter;
    private Intent intent;
    /**
     * Assigned only on the logged-in path of onCreate, so it stays unset when login data was
     * missing.
     */
    public static OfficialActivity officialActivity;
    /**
     * Recreated on every initData; grid positions 0 to 5 hold bean1 to bean6 in that order, which
     * is what onItemClick and urlData rely on.
     */
    public OfficialBean bean1,bean2,bean3,bean4,bean5,bean6;
    public int _userid;//我的userid
    public int orgid;//我的orgid
    JSONObject jsonObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without login data none of the view setup or org lookup below runs.
        if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
        } else {
            officialActivity = this;
            OverallSituation.contextList.add(officialActivity);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.official);
            CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
            initView();
            initMyOrgInfo();
        }
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The key is stored before initData sends its request, so that request goes out with the
        // current session key.
        HttpRequestURL.getInstance().sessionkey = Control.getSingleton().lnet
                .NConnGetSessionKey(Control.getSingleton().m_handle);
        // Runs on each resume, so counts reset to empty (no badges) until a new reply arrives.
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.main_header_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid position and the "position" extra differ: tiles 0, 2, 3 and 4 open
        // DocManagerActivity with 1, 3, 4 and 5, tile 1 opens MyTaskActivity, tile 5 opens
        // SystemNotificationActivity; any other position does nothing.
        switch (position){
            case 0:
                intent = new Intent(this,DocManagerActivity.class);
                intent.putExtra("position", 1);
                startActivity(intent);
                break;
            case 1:
                intent = new Intent(this,MyTaskActivity.class);
                startActivity(intent);
                break;
            case 2:
                intent = new Intent(this,DocManagerActivity.class);
                intent.putExtra("position", 3);
                startActivity(intent);
                break;
            case 3:
                intent = new Intent(this,DocManagerActivity.class);
                intent.putExtra("position", 4);
                startActivity(intent);
                break;
            case 4:
                intent = new Intent(this,DocManagerActivity.class);
                intent.putExtra("position", 5);
                startActivity(intent);
                break;
            case 5:
                intent = new Intent(this,SystemNotificationActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate; nulling adapter and grid lets the pending
        // runnable in urlData return early.
        OverallSituation.contextList.remove(officialActivity);
        beans = null;
        adapter = null;
        gv_official = null;
    }

    //初始化控件
    private void initView() {
        Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,
                CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"")+"*******OfficialActivity.initView=====");
        ImageView main_header_back = (ImageView) findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        TextView main_header_name = (TextView) findViewById(R.id.main_header_name);
        main_header_name.setText("办公");
        main_header_back.setOnClickListener(this);
        gv_official = (GridView) findViewById(R.id.gv_official);
        gv_official.setOnItemClickListener(this);
    }

    /**
     * Expects six string keys in one JSON object; a missing key throws at that point, so tiles
     * already set keep their new counts, later ones keep old values, and a toast asks the user to
     * log in again.
     */
    public void urlData(String data){
        try {
            jsonObject = new JSONObject(data);
            bean1.setCount(jsonObject.getString("oa_inform"));//通知消息
            bean2.setCount(jsonObject.getString("oa_task_rcv"));//我的任务
            bean3.setCount(jsonObject.getString("oa_affaire"));//审批事项
            bean4.setCount(jsonObject.getString("oa_upfile"));//上行公文
            bean5.setCount(jsonObject.getString("oa_downfile"));//下行公文
            bean6.setCount(jsonObject.getString("sys_inform"));//系统通知
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The reply can arrive after onDestroy has nulled these fields.
                    if (adapter == null || gv_official == null) return;
                    adapter.notifyDataSetChanged();
                    // Setting the adapter again makes the grid rebind every cell rather than only
                    // the changed ones.
                    gv_official.setAdapter(adapter);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(OfficialActivity.this,"OA当前会话信息可能过期，请尝试重新登录！",Toast.LENGTH_SHORT).show();
        }
    }

    //初始化数据
    private void initData() {
        // A new list each time; counts start unset, which getView treats as no badge.
        beans = new ArrayList<OfficialBean>();
        bean1 = new OfficialBean();
        bean1.setImgId(R.drawable.icon_official_notice);
        bean1.setName("通知消息");

        bean2 = new OfficialBean();
        bean2.setImgId(R.drawable.icon_official_task);
        bean2.setName("我的任务");

        bean3 = new OfficialBean();
        bean3.setImgId(R.drawable.icon_official_approval);
        bean3.setName("审批事项");

        bean4 = new OfficialBean();
        bean4.setImgId(R.drawable.icon_official_document);
        bean4.setName("上行公文");

        bean5 = new OfficialBean();
        bean5.setImgId(R.drawable.icon_official_document);
        bean5.setName("下行公文");

        bean6 = new OfficialBean();
        bean6.setImgId(R.drawable.icon_official_system_notice);
        bean6.setName("系统通知");

        beans.add(bean1);
        beans.add(bean2);
        beans.add(bean3);
        beans.add(bean4);
        beans.add(bean5);
        beans.add(bean6);
        adapter = new GridViewAdapter();
        // The list is passed here rather than in a constructor, and getCount would fail on a null
        // list, so this call must precede setAdapter.
        adapter.gridViewAdapter(beans);
        gv_official.setAdapter(adapter);

        // Sent only after the beans and adapter exist, so a reply handled by urlData finds them in
        // place.
        HttpRequestURL.getInstance().getGet_daiban_count();
    }

    /**
     * Binds each bean to a recycled official_item cell through a ViewHolder kept in the view's
     * tag, and sizes every cell from the screen width held by TopActivity.
     */
    private class GridViewAdapter extends BaseAdapter {

        private List<OfficialBean> beans = null;
        private int itemWidth = 0;
        private AbsListView.LayoutParams itemLayoutParams=null;

        public void gridViewAdapter(List<OfficialBean> beas){
            this.beans = beas;
        }
        @Override
        public int getCount() {
            return beans.size();
        }

        @Override
        public OfficialBean getItem(int position) {
            return beans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null){
                convertView = LayoutInflater.from(OfficialActivity.this).inflate(R.layout.official_item,null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            OfficialBean bean = getItem(position);
            holder.iv_function.setImageResource(bean.getImgId());
            holder.txt_function.setText(bean.getName());
            // The badge shows only for a non-empty, all-digit count above zero: "3" shows 3, while
            // "0", "", "-2" or "n/a" hide it.
            if (!TextUtils.isEmpty(bean.getCount()) && TextUtils.isDigitsOnly(bean.getCount())
                    && Integer.parseInt(bean.getCount()) > 0){
                holder.txt_prompt.setVisibility(View.VISIBLE);
                holder.txt_prompt.setText(bean.getCount());
            }else
                holder.txt_prompt.setVisibility(View.GONE);
            // 设定宽度
            setItemWidth(TopActivity.topActivity.dm_width);
            // setItemWidth makes each cell half the screen wide and 100 pixels shorter than that;
            // with dm_width 1080 a cell is 540 by 440.
            convertView.setLayoutParams(itemLayoutParams);
            itemWidth = TopActivity.topActivity.dm_width / 2;
            return convertView;
        }

        public void setItemWidth(int screenWidth){
            itemWidth = screenWidth / 2;
            itemLayoutParams = new AbsListView.LayoutParams(itemWidth, itemWidth - 100);
        }
    }

    /**
     * Holds the three child views of one cell so findViewById runs once per inflated cell, not on
     * every bind.
     */
    private class ViewHolder{
        private ImageView iv_function;
        private TextView txt_prompt;
        private TextView txt_function;

        public ViewHolder(View v) {
            this.iv_function = (ImageView) v.findViewById(R.id.iv_function);
            this.txt_prompt = (TextView) v.findViewById(R.id.txt_prompt);
            this.txt_function = (TextView) v.findViewById(R.id.txt_function);
        }
    }

    //解析获得待办数量
    public void docTypeData(String data){
        // Only the first tile's count is replaced, from "totalcount"; on a parse error it logs and
        // leaves all counts unchanged.
        try {
            JSONObject jsonObject = new JSONObject(data);
            bean1.setCount(jsonObject.getString("totalcount"));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                    gv_official.setAdapter(adapter);
                }
            });
        } catch (JSONException e) {
            Log.e("Orin","JSONException:" + e.getMessage());
            e.printStackTrace();
        }
    }

    public void initMyOrgInfo(){
        _userid = CommonUtil.getInstance().orgMyInfo.getUserid();//我的userid
        // Precondition: the user belongs to at least one organization, since get(0) on an empty
        // list throws.
        orgid = ((UserOrgInfo) CommonUtil.getInstance().orgMyInfo.getOrganizations().get(0)).getOrgid();//我的第一个部门id
        Log.e("kesta", "我的第一个部门id:"+orgid);
    }
}
