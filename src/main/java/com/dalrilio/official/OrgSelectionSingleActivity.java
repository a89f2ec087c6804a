/*
 * Lets the user choose one organization from an org tree and return it to the calling screen.
 * initView reuses a multi-selection layout, hides the parts it does not need, attaches the adapter
 * and requests the tree. urlData parses the JSON reply, flattening the root and all descendants
 * depth-first into orgList, and repaints the list on the UI thread. Checking a row clears every
 * other row, so at most one entry is checked; the task_release button returns that entry's id and
 * name with RESULT_OK, or shows a toast when none is checked.
 */
package com.dalrilio.official;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.R;
import com.dalrilio.official.bean.OrgAcceptInfo;
import com.dalrilio.official.http.HttpRequestURL;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrgSelectionSingleActivity extends Activity implements View.OnClickListener {
    public static OrgSelectionSingleActivity orgSelectionSingleActivity;
    JSONObject jsonObject;
    /**
     * Flat, depth-first copy of the tree; entries are only appended, so each reply adds to
     * whatever is already here.
     */
    private ArrayList<OrgAcceptInfo> orgList = new ArrayList<>();
    /**
     * Safe to build with the activity because it reads orgList only when asked for rows.
     */
    private MyAdapter myAdapter = new MyAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orgSelectionSingleActivity = this;
        OverallSituation.contextList.add(orgSelectionSingleActivity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.selection_many);
        CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
        initView();
    }

    private void initView() {
        findViewById(R.id.many_Layout).setVisibility(View.GONE);
        TextView main_header_name = (TextView) findViewById(R.id.main_header_name);
        ImageView main_header_back = (ImageView) findViewById(R.id.main_header_back);
        ListView selection_lv_bu = (ListView) findViewById(R.id.selection_lv_bu);

        findViewById(R.id.selection_lv).setVisibility(View.GONE);
        findViewById(R.id.my_task_layout).setVisibility(View.GONE);
        findViewById(R.id.task_release).setOnClickListener(this);

        main_header_back.setVisibility(View.VISIBLE);
        main_header_back.setOnClickListener(this);

        selection_lv_bu.setVisibility(View.VISIBLE);
        selection_lv_bu.setAdapter(myAdapter);
        main_header_name.setText("选择发出单位");

        // The adapter is attached before the request, so urlData only has to notify it.
        HttpRequestURL.getInstance().get_org_tree();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OverallSituation.contextList.remove(orgSelectionSingleActivity);
        orgSelectionSingleActivity = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.main_header_back:
                finish();
                break;
            case R.id.task_release:
                int orgId = 0;
                String orgName = "";
                boolean isSelect = false;
                // Keeps the last checked entry; the row handler leaves at most one checked, so
                // this is the user's single choice.
                for (OrgAcceptInfo org:orgList){
                    if (org.isCheck()) {
                        orgId = org.getOrgid();
                        orgName = org.getOrgname();
                        isSelect = true;
                    }
                }

                if (isSelect) {
                    Intent data = new Intent();
                    Bundle bundle = new Bundle();
                    // The caller reads the id under "fld_doc_orgid" and the name under "orgName".
                    bundle.putInt("fld_doc_orgid", orgId);
                    bundle.putString("orgName", orgName);
                    data.putExtras(bundle);
                    setResult(RESULT_OK, data);
                    finish();
                }else
                    Toast.makeText(orgSelectionSingleActivity, "您尚未选择发送单位！", Toast.LENGTH_SHORT).show();

                break;
        }
    }

    class BuHolder {
        private TextView selection_name;
        private CheckBox selection_check;
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return orgList.size();
        }

        @Override
        public Object getItem(int position) {
            return orgList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            BuHolder holder;
            if (convertView == null) {
                holder = new BuHolder();
                convertView = LayoutInflater.from(OrgSelectionSingleActivity.this).inflate(R.layout.selection_people_bumen_item,
                        null);
                holder.selection_name = (TextView) convertView.findViewById(R.id.selection_name);
                holder.selection_check = (CheckBox) convertView.findViewById(R.id.selection_check);
                convertView.setTag(holder);
            } else {
                holder = (BuHolder) convertView.getTag();
            }

            /** 获取部门名称 */
            holder.selection_name.setText(orgList.get(position).getOrgname());

            /** 获取新有无选中状态 */
            if (orgList.get(position).isCheck()) {
                holder.selection_check.setChecked(true);
            } else {
                holder.selection_check.setChecked(false);
            }

            // Set on every bind so a recycled checkbox acts on its current position.
            holder.selection_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox checkBox = (CheckBox) v;
                    // isSelected is the view's selected state, not its checked state, so a tap
                    // clears all entries and checks this row; tapping an already checked row
                    // therefore repaints it checked again.
                    if (!checkBox.isSelected()){
                        for (OrgAcceptInfo org:orgList)
                            org.setCheck(false);

                        orgList.get(position).setCheck(true);
                        notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }

    }

    /**
     * Adds each node before recursing into its "children", so root A with children B (which holds
     * C) and D yields A, B, C, D. A node without "children" is added but its subtree skipped; a
     * node without "id" or "name" is not added; the catch inside the loop lets later siblings
     * still parse.
     */
    private void getChildren(JSONArray jsonArray){
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                jsonObject = jsonArray.getJSONObject(i);
                OrgAcceptInfo org = new OrgAcceptInfo();
                org.setOrgid(Integer.parseInt(jsonObject.getString("id")));
                org.setOrgname(jsonObject.getString("name"));
                orgList.add(org);
                //递归获取子集
                getChildren(jsonObject.getJSONArray("children"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void urlData(String data){
        Log.e("kesta", "获取部门树："+data);
        try {
            // Parsing runs on the calling thread; only the repaint is posted to the UI thread.
            jsonObject = new JSONObject(data);
            //获取根节点 以及根节点下的子集
            OrgAcceptInfo org = new OrgAcceptInfo();
            org.setOrgid(Integer.parseInt(jsonObject.getString("id")));
            org.setOrgname(jsonObject.getString("name"));
            // The root is listed first, ahead of all its descendants.
            orgList.add(org);
            //循环解析子集
            JSONArray children = jsonObject.getJSONArray("children");

            getChildren(children);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    myAdapter.notifyDataSetChanged();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
