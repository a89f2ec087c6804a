/*
 * Parses two XML files under OverallSituation.XMLPATH with a pull parser: citys.xml into a
 * province, city and district tree, and schools.xml into cities holding schools plus a map from
 * each school's id2 to its id. Each parse clears its result list, creates a model on every start
 * tag and attaches it to its parent on the matching end tag, using the instance fields as the
 * current item at each level. On any exception the file is deleted if it exists and a new download
 * of it is requested through Control's singleton.
 */
package com.renlelin.util;

import android.util.Log;

import com.renlelin.bean.CityModel;
import com.renlelin.bean.DistrictModel;
import com.renlelin.bean.ProvinceModel;
import com.renlelin.bean.SchoolModel;
import com.renlelin.control.Control;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlParserHandler_2 {

	/** 存储所有的解析对象 */
	private List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();
	private List<CityModel> cityList = new ArrayList<CityModel>();

	/**
	 * Current item at each level; a child is attached on its own end tag, which closes before its
	 * parent's, so <item1><item2><item3/></item2></item1> adds the district to the city, the city
	 * to the province, then the province to the list.
	 */
	ProvinceModel provinceModel = new ProvinceModel();
	CityModel cityModel = new CityModel();
	DistrictModel districtModel = new DistrictModel();

	CityModel city_school = new CityModel();
	SchoolModel schoolModel = new SchoolModel();
	/**
	 * Maps school id2 to id; getSchoolData never clears it, so repeated parses overwrite matching
	 * keys and keep the rest.
	 */
	public Map<String, String> schiilMap = new HashMap<String,String>();
	
	/**
	 * 返回城市数据
	 */
	public List<ProvinceModel> getDataList() {
		return provinceList;
	}
	/**
	 * 返回学校数据
	 */
	public List<CityModel> getCityList() {
		return cityList;
	}
	
	/**
	 * 清除城市数据
	 */
	public void listClear() {
		provinceList.clear();
	}
	
	
	
	/**
	 * 处理城市数据
	 */
	public void getCityData(){
		
		// Only provinceList is cleared; cityList is left to getSchoolData.
		listClear();
		
		File file = null;
		
		try {
			
			file = new File(OverallSituation.XMLPATH+"citys.xml");
			
			FileInputStream inputStream = new FileInputStream(file);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xrp = factory.newPullParser();	
			xrp.setInput(inputStream, "UTF-8");// 为xml设置要解析的xml数据

			String tagName;
			
			// A missing attribute reads as null from getAttributeValue, so an absent id, name or
			// oldid becomes a null field rather than an error.
			while (xrp.getEventType() != xrp.END_DOCUMENT) {
				if (xrp.getEventType() == XmlPullParser.START_TAG) {
					tagName = xrp.getName();
					if (tagName.equals("item1")) {
						provinceModel = new ProvinceModel();
						provinceModel.setId(xrp.getAttributeValue(null, "id"));
						provinceModel.setName(xrp.getAttributeValue(null, "name"));
						provinceModel.setOldId(xrp.getAttributeValue(null, "oldid"));
						provinceModel.setCityList(new ArrayList<CityModel>());
					} else if (tagName.equals("item2")) {
						cityModel = new CityModel();
						cityModel.setId(xrp.getAttributeValue(null, "id"));
						cityModel.setName(xrp.getAttributeValue(null, "name"));
						cityModel.setOldId(xrp.getAttributeValue(null, "oldid"));
						cityModel.setDistrictList(new ArrayList<DistrictModel>());
					} else if (tagName.equals("item3")) {
						districtModel = new DistrictModel();
						districtModel.setId(xrp.getAttributeValue(null, "id"));
						districtModel.setName(xrp.getAttributeValue(null, "name"));
						districtModel.setOldId(xrp.getAttributeValue(null, "oldid"));
					}
				} else if (xrp.getEventType() == XmlPullParser.END_TAG) {
					tagName = xrp.getName();
					// Attaching on end tags relies on each item3 sitting inside an item2 and each
					// item2 inside an item1; a stray child would join whichever parent was created
					// last.
					if (tagName.equals("item3")) {
						cityModel.getDistrictList().add(districtModel);
					} else if (tagName.equals("item2")) {
						provinceModel.getCityList().add(cityModel);
					} else if (tagName.equals("item1")) {
						provinceList.add(provinceModel);
					}
				}
				xrp.next();
			}
		} catch (Exception e) {
			// Whatever failed, missing file or bad XML, provinces already added stay in
			// provinceList, and the file is removed before "citys" is requested to the same path.
			Log.e("yang", "哎呀，解析citys.xml出错了"+ e.getMessage());
			if (file.exists()) {
				file.delete();
				Control.getSingleton().lnet.NConnDownloadClientDataFile(Control.getSingleton().m_handle, "citys", OverallSituation.XMLPATH+"citys.xml");
			}else {
				Control.getSingleton().lnet.NConnDownloadClientDataFile(Control.getSingleton().m_handle, "citys", OverallSituation.XMLPATH+"citys.xml");
			}
		}
	}
	
	/**
	 * 处理学校数据
	 */
	public void getSchoolData() {
		
		cityList.clear();
		
		File file = null;
		
		try {
			
			file = new File(OverallSituation.XMLPATH+"schools.xml");
			
			FileInputStream inputStream = new FileInputStream(file);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xrp = factory.newPullParser();	
			xrp.setInput(inputStream, "UTF-8");

			String tagName;

			while (xrp.getEventType() != xrp.END_DOCUMENT) {
				if (xrp.getEventType() == XmlPullParser.START_TAG) {
					tagName = xrp.getName();
					if (tagName.equals("city")) {
						city_school = new CityModel();
						city_school.setId(xrp.getAttributeValue(null, "id"));
						city_school.setName(xrp.getAttributeValue(null, "name"));
						city_school.setSchoolList(new ArrayList<SchoolModel>());
					} else if (tagName.equals("school")) {
						schoolModel = new SchoolModel();
						schoolModel.setId(xrp.getAttributeValue(null, "id"));
						schoolModel.setName(xrp.getAttributeValue(null, "name"));
						schoolModel.setId2(xrp.getAttributeValue(null, "id2"));
						// Both attributes are read again from the parser here, so a school without
						// id2 adds a null key.
						schiilMap.put(xrp.getAttributeValue(null, "id2"), xrp.getAttributeValue(null, "id"));
					}
				} else if (xrp.getEventType() == XmlPullParser.END_TAG) {
					tagName = xrp.getName();
					if (tagName.equals("school")) {
						city_school.getSchoolList().add(schoolModel);
					} else if (tagName.equals("city")) {
						cityList.add(city_school);
					}
				}
				xrp.next();
			}
		} catch (Exception e) {
			// Same recovery as for citys.xml, requesting "schools" instead; cities closed before
			// the error stay in cityList.
			Log.e("yang", "哎呀，解析schools.xml出错了"+ e.getMessage());
			if (file.exists()) {
				file.delete();
				Control.getSingleton().lnet.NConnDownloadClientDataFile(Control.getSingleton().m_handle, "schools", OverallSituation.XMLPATH+"schools.xml");
			}else {
				Control.getSingleton().lnet.NConnDownloadClientDataFile(Control.getSingleton().m_handle, "schools", OverallSituation.XMLPATH+"schools.xml");
			}
		}
	}
}
