/*
 * Shows a single-choice list of five album visibility levels and returns the chosen one to the
 * caller. onCreate adds the activity to the shared OverallSituation.contextList, sets up the
 * header, then initData fills permissions and attaches MyAdatper. Tapping a row clears every
 * isSelect flag, marks the tapped row, redraws the list and records the row in currentPosition.
 * The "完成" button puts that row's text under the "permission" key of the result Intent with
 * RESULT_OK, while the back arrow finishes without setting a result.
 */
package com.dalrilio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelin.bean.AlbumPermission;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

import java.util.ArrayList;
import java.util.List;

public class AlbumPermissionActivity extends Activity implements View.OnClickListener{

    private ListView selection_lv;
    private List<AlbumPermission> permissions;
    private AlbumPermissionActivity albumPermissionActivity;

    /**
     * Index into permissions of the row to return. It starts at 0, which matches the first entry
     * being preselected in initData, so pressing done without tapping any row returns "公开".
     */
    public int currentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        albumPermissionActivity = this;
        OverallSituation.contextList.add(albumPermissionActivity);
        // Must run before setContentView, because window features cannot be requested once content
        // has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题
        setContentView(R.layout.selection_single);
        CommonUtil.getInstance().setColor(AlbumPermissionActivity.this,this.getResources().getColor(R.color.work));//状态栏颜色
        initView();
        // initView must run first, since initData attaches the adapter to selection_lv, which
        // initView looks up.
        initData();
    }

    private void initView() {

        RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
        ImageView main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        TextView main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
        main_header_name.setText("权限设置");

        TextView task_release = (TextView) findViewById(R.id.task_release);
        task_release.setText("完成");
        task_release.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);
        task_release.setGravity(Gravity.CENTER);
        task_release.setPadding(16,16,16,16);

        main_header_back.setOnClickListener(this);
        task_release.setOnClickListener(this);

        selection_lv = (ListView)findViewById(R.id.selection_lv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.main_header_back:
                finish();
                break;

            case R.id.task_release:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The value sent back is the row's display text, not its index.
                bundle.putString("permission",permissions.get(currentPosition).getPermission());
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    private void initData() {

        // The insertion order fixes the row positions that currentPosition indexes. Only the first
        // entry starts selected.
        permissions = new ArrayList<>();
        AlbumPermission albumPermission = new AlbumPermission();
        albumPermission.setPermission("公开");
        albumPermission.setSelect(true);
        permissions.add(albumPermission);

        albumPermission = new AlbumPermission();
        albumPermission.setPermission("本市");
        permissions.add(albumPermission);

        albumPermission = new AlbumPermission();
        albumPermission.setPermission("本校");
        permissions.add(albumPermission);

        albumPermission = new AlbumPermission();
        albumPermission.setPermission("本班");
        permissions.add(albumPermission);

        albumPermission = new AlbumPermission();
        albumPermission.setPermission("不公开");
        permissions.add(albumPermission);

        MyAdatper adapter = new MyAdatper();
        selection_lv.setAdapter(adapter);


    }

    /**
     * Cached in each row view's tag so that recycled rows skip the findViewById lookups.
     */
    class Holder{
        private TextView selection_name;
        private ImageView selection_check;
    }

    class MyAdatper extends BaseAdapter {
        @Override
        public int getCount() {
            return permissions.size();
        }

        @Override
        public AlbumPermission getItem(int position) {
            return permissions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Holder holder;
            if (convertView == null){
                holder = new Holder();
                convertView = LayoutInflater.from(AlbumPermissionActivity.this).inflate(R.layout.permission_item,null);
                holder.selection_name = (TextView)convertView.findViewById(R.id.selection_name);
                holder.selection_check = (ImageView)convertView.findViewById(R.id.selection_check);
                convertView.setTag(holder);
            }else {
                holder = (Holder)convertView.getTag();
            }

            holder.selection_name.setText(permissions.get(position).getPermission());

            if (permissions.get(position).isSelect()){
                holder.selection_check.setVisibility(View.VISIBLE);
            }else {
                holder.selection_check.setVisibility(View.GONE);
            }

            // A new listener is set on each bind so that it captures this position and replaces
            // the one left from the view's earlier row.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Clearing every flag keeps exactly one row selected. notifyDataSetChanged
                    // then rebinds the visible rows so that the old check mark disappears.
                    for (int i = 0; i < permissions.size(); i++) {
                        permissions.get(i).setSelect(false);
                    }
                    permissions.get(position).setSelect(true);
                    holder.selection_check.setVisibility(View.VISIBLE);
                    notifyDataSetChanged();

                    currentPosition = position;

                }
            });

            return convertView;
        }
    }
}
