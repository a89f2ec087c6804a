/*
 * Loads province, city, district and school data through XmlParserHandler_2 into name-keyed maps,
 * then lets subclasses walk them one level at a time. initProvinceDatas must run first. The
 * school_* methods then narrow the choice in order: province, city, then district or the
 * no-district path, then school. Each stores the picked model in an mCurrent field and the next
 * level's choices in cities, areas or schools. Calling school_city, school_area or school_not_area
 * before the step that sets the mCurrent field it reads throws a NullPointerException.
 */
package com.dalrilio;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.renlelin.bean.CityModel;
import com.renlelin.bean.DistrictModel;
import com.renlelin.bean.ProvinceModel;
import com.renlelin.bean.SchoolModel;
import com.renlelin.util.XmlParserHandler_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseActivity_2 extends AppCompatActivity {

    protected List<ProvinceModel> mProvinceDatas = new ArrayList<ProvinceModel>();
    protected Map<String, List<CityModel>> mCitisDatasMap = new HashMap<String, List<CityModel>>();

    protected Map<String, List<DistrictModel>> mDistrictDatasMap = new HashMap<String, List<DistrictModel>>();
    protected Map<String, List<SchoolModel>> mSchoolDatasMap = new HashMap<String, List<SchoolModel>>();
    protected ProvinceModel mCurrentProvice = null;
    protected CityModel mCurrentCity = null;
    protected DistrictModel mCurrentDistrict = null;
    protected SchoolModel mCurrentSchool = null;


    public List<DistrictModel> areas = new ArrayList<DistrictModel>();
    public List<CityModel> cities = new ArrayList<CityModel>();
    public List<SchoolModel> schools = new ArrayList<SchoolModel>();

    /**
     * 解析省市区的XML数据
     */
    protected void initProvinceDatas() {
        List<ProvinceModel> provinceList = null;
        List<CityModel> city_schools_list = null;

        try {
            XmlParserHandler_2 handler = new XmlParserHandler_2();
            // Both parses run before the lists are read. getCityList gives a flat list of
            // CityModel entries whose names are matched below against both city and district
            // names.
            handler.getCityData();
            handler.getSchoolData();
            provinceList = handler.getDataList();
            city_schools_list = handler.getCityList();

            //按省、市、区县建立学校列表
            for(int i = 0; i < provinceList.size(); i++){
                mProvinceDatas.add(provinceList.get(i));
                List<CityModel> mCitiesList = provinceList.get(i).getCityList();

                for (int j = 0; j < mCitiesList.size(); j++) {
                    List<DistrictModel> mAreasList = new ArrayList<DistrictModel>();
                    mAreasList = mCitiesList.get(j).getDistrictList();

                    // A city with no districts gets its schools keyed by its own name and gets no
                    // entry in mDistrictDatasMap. A city with districts keys its schools by each
                    // district name instead.
                    if(mAreasList.size() <= 0){
                        List<SchoolModel> schoolArrayLis = new ArrayList<SchoolModel>();
                        // Linear scan for the first entry with the same name. When nothing
                        // matches, the key still receives an empty list rather than null.
                        for (CityModel city:city_schools_list
                                ) {
                            if(city.getName().equals(mCitiesList.get(j).getName())){
                                schoolArrayLis = city.getSchoolList();
                                break;
                            }
                        }
                        // Keys are bare names, so a later city or district with the same name
                        // replaces the earlier entry.
                        mSchoolDatasMap.put(mCitiesList.get(j).getName(),schoolArrayLis);
                    }else {
                        List<DistrictModel> distrinctArray = new ArrayList<DistrictModel>();
                        for (int k = 0;k<mAreasList.size();k++){
                            distrinctArray.add(mAreasList.get(k));
                            List<SchoolModel> schoolArrayLis = new ArrayList<SchoolModel>();
                            for (CityModel city:city_schools_list
                                    ) {
                                if(city.getName().equals(distrinctArray.get(k).getName())){
                                    schoolArrayLis = city.getSchoolList();
                                    break;
                                }
                            }
                            mSchoolDatasMap.put(distrinctArray.get(k).getName(),schoolArrayLis);
                        }
                        mDistrictDatasMap.put(mCitiesList.get(j).getName(), distrinctArray);
                    }

                }
                mCitisDatasMap.put(provinceList.get(i).getName(), mCitiesList);
            }
        } catch (Throwable e) {

                Log.e("yang","错误信息：" + e.getMessage());

        }
    }

    protected void school_province(int sige){
        mCurrentProvice = mProvinceDatas.get(sige);
        // cities is the same list object held in mCitisDatasMap, not a copy.
        cities = mCitisDatasMap.get(mCurrentProvice.getName());
    }

    protected void school_city(int sige){
        mCurrentCity = mCitisDatasMap.get(mCurrentProvice.getName()).get(sige);
        // This is null for a city without districts, whose schools are reached through
        // school_not_area instead.
        areas = mDistrictDatasMap.get(mCurrentCity.getName());
    }

    protected void school_area(int sige){
        Log.e("yang","/**有区县，根据区县取学校列表*/");
        mCurrentDistrict = mDistrictDatasMap.get(mCurrentCity.getName()).get(sige);
        schools = mSchoolDatasMap.get(mCurrentDistrict.getName());

    }

    protected void school_school(int sige){
        try {
            // With no district chosen, the school comes from schools. An out-of-range index or a
            // missing list is caught and logged, leaving mCurrentSchool unchanged.
            if(mCurrentDistrict == null){
                mCurrentSchool = schools.get(sige);
            }else {
                mCurrentSchool = mSchoolDatasMap.get(mCurrentDistrict.getName()).get(sige);
            }
        }catch (Exception e){
            Log.e("yang","school_school(int sige) error:"+e.getMessage());
        }

    }

    protected void school_not_area(int sige){
        schools = mSchoolDatasMap.get(mCurrentCity.getName());
    }
}
