/*
 * Lets the user pick a region in up to three steps, province, city and optionally area, from lists
 * held by BaseActivity_2. The type field is the current level, and one adapter reads the province,
 * city or area list that matches type. Re-setting the adapter on the ListView redraws the rows
 * after each change. Choosing a city without areas, or choosing an area, sends
 * NConnGetSchoolsInCity with that item's id, passes a label and the item's old id to
 * SettingInformationActivity.settingCity, and closes the screen. Back moves up one level and only
 * leaves from the top.
 */
package com.dalrilio;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

public class SettingCityActivity extends Activity {
    private BaseActivity_2 baseActiyity;
    /**
     * 地区城市级别：
     * 0未选择  1选择省 2选择市 
     */
    private int type = 0;

    private RelativeLayout main_header;
    private ImageView main_header_back;
    private TextView main_header_name;

    private ListView setting_city_list;
    private TextView setting_city_name;
    private MyAdapter adapter;

    /**
     * Names chosen so far; they build the header text and the label handed back.
     */
    private String province = "", city = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without login data no view is bound, so the list and the back handler are never set up.
        if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
        } else {
            OverallSituation.contextList.add(SettingCityActivity.this);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.setting_city);
            CommonUtil.getInstance().setColor(this,
                    this.getResources().getColor(R.color.work));
            main_header = (RelativeLayout) findViewById(R.id.main_header);
            main_header_back = (ImageView) main_header
                    .findViewById(R.id.main_header_back);
            main_header_back.setVisibility(View.VISIBLE);
            main_header_name = (TextView) main_header
                    .findViewById(R.id.main_header_name);
            main_header_name.setText("选择地区");
            main_header_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            initView();
        }
        super.onCreate(savedInstanceState);
    }

    private void initView() {
        setting_city_list = (ListView) findViewById(R.id.setting_city_list);
        setting_city_name = (TextView) findViewById(R.id.setting_city_name);
        baseActiyity = new BaseActivity_2();
        // Province data has to be loaded before the adapter is attached, because getCount at type
        // 0 reads mProvinceDatas.
        baseActiyity.initProvinceDatas();
        adapter = new MyAdapter();
        setting_city_list.setAdapter(adapter);
        setting_city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                switch (type) {
                case 0:
                    type = 1;
                    setting_city_name.setVisibility(View.VISIBLE);
                    // school_province fills the city list for this position before the adapter is
                    // re-set; type is already 1, so the redraw reads cities.
                    baseActiyity.school_province(position);
                    province = baseActiyity.mProvinceDatas.get(position)
                            .getName();
                    setting_city_name.setText(province);
                    setting_city_list.setAdapter(adapter);
                    break;

                case 1:
                    baseActiyity.school_city(position);
                    // A null area list means this city is the last level, so the choice is final
                    // here.
                    if (baseActiyity.areas != null) {// 如果地区列表不为空查找地区
                        type = 2;
                        city = baseActiyity.cities.get(position).getName();
                        setting_city_name.setText(province + " " + city);
                        setting_city_list.setAdapter(adapter);
                    } else {// 地区列表为空，根据当前位置查找学校
                        Log.e("dahui",
                                baseActiyity.cities.get(position).getId()+"****"+
                                baseActiyity.cities.get(position).getOldId());
                        baseActiyity.school_not_area(position);
                        // getId is parsed as an int; an id that is not a decimal number throws
                        // NumberFormatException before settingCity runs.
                        Control.getSingleton().lnet
                                .NConnGetSchoolsInCity(
                                        Control.getSingleton().m_handle,
                                        Integer.parseInt(baseActiyity.cities
                                                .get(position).getId()));
                        // The label joins province and city name with no separator, then adds two
                        // spaces: province P and city C give PC plus two spaces, while the header
                        // uses a space between them.
                        SettingInformationActivity.settingInformationActivity
                                .settingCity(
                                        province
                                                + baseActiyity.cities.get(position).getName()
                                                + "  ", baseActiyity.cities.get(position).getOldId());
                        finish();
                    }
                    break;
                case 2:
                    baseActiyity.school_area(position);
                    Log.e("dahui",
                            baseActiyity.areas.get(position).getId()+"****"+
                            baseActiyity.areas.get(position).getOldId());
                    Control.getSingleton().lnet.NConnGetSchoolsInCity(
                            Control.getSingleton().m_handle,
                            Integer.parseInt(baseActiyity.areas.get(position)
                                    .getId()));
                    // Here the label runs province, city and area names together, followed by two
                    // spaces.
                    SettingInformationActivity.settingInformationActivity
                            .settingCity(
                                    province
                                            + city
                                            + baseActiyity.areas.get(position)
                                                    .getName() + "  ", baseActiyity.areas.get(position).getOldId());
                    finish();
                    break;
                default:
                    break;
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key event of a press counts, so holding back does not climb several
        // levels; the method returns false in every case.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            switch (type) {
            case 0:
                finish();
                break;
            case 1:
                type = 0;
                // Returning to the top clears and hides the header; province keeps its value until
                // the next pick overwrites it.
                setting_city_name.setText("");
                setting_city_name.setVisibility(View.GONE);
                setting_city_list.setAdapter(adapter);
                break;
            case 2:
                type = 1;
                // The city list still belongs to the chosen province, so it only needs redrawing;
                // city is overwritten on the next pick.
                setting_city_name.setText(province);
                setting_city_list.setAdapter(adapter);
                break;
            default:
                break;
            }
        }
        return false;
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // An unknown type yields zero rows.
            int num = 0;
            switch (type) {
            case 0:
                num = baseActiyity.mProvinceDatas.size();
                break;
            case 1:
                num = baseActiyity.cities.size();
                break;
            case 2:
                num = baseActiyity.areas.size();
                break;
            default:
                break;
            }
            return num;
        }

        @Override
        public Object getItem(int position) {
            // Both methods return the position itself; row data is read by index in getView.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder tag = null;
            // Holder caches the row's TextView so recycled rows skip findViewById.
            if (convertView == null) {
                tag = new Holder();
                convertView = LayoutInflater.from(SettingCityActivity.this)
                        .inflate(R.layout.setting_city_item, null);
                tag.city_item_name = (TextView) convertView
                        .findViewById(R.id.city_item_name);
                convertView.setTag(tag);
            } else {
                tag = (Holder) convertView.getTag();
            }

            switch (type) {
            case 0:
                tag.city_item_name.setText(baseActiyity.mProvinceDatas.get(
                        position).getName());
                break;
            case 1:
                tag.city_item_name.setText(baseActiyity.cities.get(position)
                        .getName());
                break;
            case 2:
                tag.city_item_name.setText(baseActiyity.areas.get(position)
                        .getName());
                break;
            default:
                break;
            }
            return convertView;
        }
    }

    class Holder {
        TextView city_item_name;
    }

    @Override
    protected void onDestroy() {
        main_header = null;
        main_header_back = null;
        main_header_name = null;
        // Unregisters from contextList before asking Control to collect, then calls super last.
        OverallSituation.contextList.remove(SettingCityActivity.this);
        Control.getSingleton().gc();
        super.onDestroy();
    }

}
