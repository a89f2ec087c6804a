/*
 * Parses knowledge-catalog and configuration XML, either from files under OverallSituation.XMLPATH
 * or from the bundled knowledgepoint resource, into public fields that callers read afterwards.
 * pullParser and getData each clear the term lists and refill them for one grade and subject:
 * pullParser sorts item1 and item2 nodes into up_list, lower_list and semester_list by bookid,
 * while getData sorts by the term attribute and builds the parallel semesterList and
 * dataArrayList. The other methods fetch a single tag value, subject names, id names or interface
 * addresses. Several of them, on a malformed file, delete it and ask the shared Control connection
 * to download it again, so a later call can find a fresh copy.
 */
package com.renlelin.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import cn.renlelin.ClsNet;

import com.renlelin.control.Control;
import com.dalrilio.QuestionBankActivity_2;
import com.dalrilio.R;
import com.dalrilio.TopActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PullPraser_New {

	/**
	 * Subject id to name, replaced by a new map on each parseSubject call.
	 */
	public HashMap<String, String> subject_map;			//科目
	
	public ArrayList<String> semesterList = new ArrayList<String>();//学期，比如上册下册全年
	@SuppressLint("UseSparseArrays")
	public HashMap<Integer, String> getIdName = new HashMap<Integer, String>();//所有的知识点数据
	public ArrayList<Knowledge> upArrayList = new ArrayList<Knowledge>();//上册数据
	public ArrayList<Knowledge> lowerArrayList = new ArrayList<Knowledge>();//下册数据
	public ArrayList<Knowledge> semesterArrayList = new ArrayList<Knowledge>();//全年数据
	/**
	 * Index i matches semesterList index i and holds the same list objects as upArrayList and its
	 * siblings.
	 */
	public ArrayList<ArrayList<Knowledge>> dataArrayList = new ArrayList<ArrayList<Knowledge>>();		//所有目录
	
	/**
	 * Filled only by pullParser, keyed by the bookid attribute rather than by term.
	 */
	public ArrayList<Knowledge> up_list = new ArrayList<Knowledge>();//上册数据
	public ArrayList<Knowledge> lower_list = new ArrayList<Knowledge>();//下册数据
	public ArrayList<Knowledge> semester_list = new ArrayList<Knowledge>();//全年数据
	
	int subject;//科目编号
	int month;
	
	/**
	 * Filled by parserOAUrl and never cleared in this class, so repeated parses merge into it.
	 */
	public HashMap<String, String> doctypeMap = new HashMap<String, String>();
	/**
	 * Root address from the interface tag; stays empty until parserOAUrl finds that tag.
	 */
	public String pubUrl = "";
	
	/**
	 * 清空数据
	 */
	private void listClear() {
		// getIdName, subject_map and doctypeMap are not reset here, so they survive across catalog
		// reloads.
		semesterList.clear();
		dataArrayList.clear();
		
		upArrayList.clear();
		lowerArrayList.clear();
		semesterArrayList.clear();
		
		up_list.clear();
		lower_list.clear();
		semester_list.clear();
	}

	/**
	 * 初始化 知识点 结点数据内容
	 * @param xrp
	 * @param itemNum  0：目录  1:章   2:节   3：题
	 * @return
	 */
	private Knowledge getKonwledge(XmlResourceParser xrp,int itemNum)
	{
		// Copies id, name, bookid and haschild from the current start tag; an absent attribute is
		// stored as null, as getAttributeValue returns null for it.
		Knowledge knowledge = new Knowledge();
		knowledge.setId(xrp.getAttributeValue(null, "id"));
		knowledge.setName(xrp.getAttributeValue(null, "name"));
		knowledge.setBookid(xrp.getAttributeValue(null, "bookid"));
		knowledge.setHaschild(xrp.getAttributeValue(null, "haschild"));
		knowledge.setItemNum(itemNum);
		return knowledge;
	}
	
	/**
	 * Same copy for a plain XmlPullParser, used by pullParser on the downloaded catalog file.
	 */
	private Knowledge getKonwledge(XmlPullParser xrp,int itemNum)
	{
		Knowledge knowledge = new Knowledge();
		knowledge.setId(xrp.getAttributeValue(null, "id"));
		knowledge.setName(xrp.getAttributeValue(null, "name"));
		knowledge.setBookid(xrp.getAttributeValue(null, "bookid"));
		knowledge.setHaschild(xrp.getAttributeValue(null, "haschild"));
		knowledge.setItemNum(itemNum);
		return knowledge;
	}
	
	
	/**
	 * 解析xml文件,获取名字
	 * 
	 * @params Context
	 */
	public void getName(Context context){
		try
		{
			// The catalog file name joins the edition string with "_tiku_catalog.xml"; any failure
			// is only printed, leaving the entries added so far.
			File f = new File(OverallSituation.XMLPATH + TopActivity.topActivity.getResources().getString(R.string.edition) + "_tiku_catalog.xml");
			FileInputStream fis = new FileInputStream(f);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xrp = factory.newPullParser();
			xrp.setInput(fis, "UTF-8");
			
			while (xrp.getEventType() != 1) {
				if (xrp.getEventType() == 2) {
					String name = xrp.getName();
					if ("item1".equals(name) || "item2".equals(name) || "item3".equals(name) || "item4".equals(name)) {
						// Duplicate ids keep the last name read, and since nothing here clears
						// getIdName, names from earlier calls stay too.
						getIdName.put(Integer.parseInt(xrp.getAttributeValue(null, "id")), xrp.getAttributeValue(null, "name"));
					}
				}
				xrp.next();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 获取配置xml文件中的信息
	 */
	public void parseSubject( Context context ){
		// A fresh map per call, so a failed parse leaves only the subjects read before the error.
		subject_map	= new HashMap<String, String>();
		File f = null;
		try {
			f = new File(OverallSituation.XMLPATH + "subjects.xml");
			FileInputStream fis = new FileInputStream(f);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xrp = factory.newPullParser();
			xrp.setInput(fis, "UTF-8");
			xrp.getEventType();
				while(xrp.getEventType() != 1){
					if(xrp.getEventType() == 2){
						if("subject".equals(xrp.getName())){
							String id = xrp.getAttributeValue(null, "id");
							String name = xrp.getAttributeValue(null, "name");
							subject_map.put(id, name);
						}

					}
					xrp.next();
				}
		} catch (Exception e) {
			Log.e("yang", "哎呀，解析subjects.xml出错了"+e.getMessage());
			// Any failure, a missing file included, requests a new subjects download; an existing
			// bad file is deleted first so the download replaces it.
			if (f.exists()){
				f.delete();
				Control.getSingleton().lnet.NConnDownloadClientDataFile(Control.getSingleton().m_handle, "subjects", OverallSituation.XMLPATH + "subjects.xml");
			}else{
				Control.getSingleton().lnet.NConnDownloadClientDataFile(Control.getSingleton().m_handle, "subjects", OverallSituation.XMLPATH + "subjects.xml");
			}

		}
	}
	/**
	 * 根据年纲和科目解析XML，取对应的文件内容
	 * @param grade 年纲
	 * @param subject 科目
	 * @throws IOException
	 */
	public void pullParser(int grade,String subject) throws XmlPullParserException, IOException
	{
		listClear();
		// Nothing is caught in this method, so a non-numeric id from CommonUtil, a missing file or
		// a parse error all reach the caller.
		int subjectId = Integer.parseInt(CommonUtil.getInstance().getSubjectIdByName(subject));
		File f = new File(OverallSituation.XMLPATH + QuestionBankActivity_2.questionBankActivity_2.getResources().getString(R.string.edition) + "_tiku_catalog.xml");
		FileInputStream is = new FileInputStream(f);
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(is, "UTF-8");
		while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {					// while开始解析文档
			switch (parser.getEventType()) {
			case XmlPullParser.START_TAG:   // 说明开始解析元素
				String name = parser.getName();
				if ("item1".equals(name)) {
					if (Integer.parseInt(parser.getAttributeValue(null, "grade")) == grade && Integer.parseInt(parser.getAttributeValue(null, "subjectid")) == subjectId) {
						// bookid 1, 2 and 3 select up_list, lower_list and semester_list; other
						// values are skipped, as are tags other than item1 and item2. item1 nodes
						// get itemNum 1 and item2 nodes itemNum 2.
						switch (Integer.parseInt(parser.getAttributeValue(null, "bookid")))
						{
						case 1:
							up_list.add(getKonwledge(parser,1));
							break;
						case 2:
							lower_list.add(getKonwledge(parser,1));
							break;
						case 3:
							semester_list.add(getKonwledge(parser,1));
							break;
						}
					}
				}else if ("item2".equals(name)) {
					if (Integer.parseInt(parser.getAttributeValue(null, "grade")) == grade && Integer.parseInt(parser.getAttributeValue(null, "subjectid")) == subjectId) {
						switch (Integer.parseInt(parser.getAttributeValue(null, "bookid")))
						{
						case 1:
							up_list.add(getKonwledge(parser,2));
							break;
						case 2:
							lower_list.add(getKonwledge(parser,2));
							break;
						case 3:
							semester_list.add(getKonwledge(parser,2));
							break;
						}
					}
				}
				break;
			}
			parser.next();
		}
	}
	/**
	 * 题库知识点(R.xml.knowledgepoint)：年级、科目的章节按学期(上册、下册、全年)分组，填入 semesterList 和 dataArrayList
	 */
	public void getData(Activity activity, int grade, String subject) {
		listClear();
		int subjectId = Integer.parseInt(CommonUtil.getInstance().getSubjectIdByName(subject));
		try {
			XmlResourceParser xrp = activity.getResources().getXml(R.xml.knowledgepoint);
			while (xrp.getEventType() != XmlPullParser.END_DOCUMENT) {
				// Accepts any tag whose name starts with item and whose grade and subject
				// attributes equal the arguments; the resource uses subject where the downloaded
				// catalog uses subjectid.
				if (xrp.getEventType() == XmlPullParser.START_TAG && xrp.getName().startsWith("item")
						&& Integer.parseInt(xrp.getAttributeValue(null, "grade")) == grade && Integer.parseInt(xrp.getAttributeValue(null, "subject")) == subjectId) {
					// Term 1 goes to upArrayList, 2 to lowerArrayList and any other value to
					// semesterArrayList. itemNum is the tag's suffix, e.g. "item2".substring(4) is
					// "2", giving 2.
					int term = Integer.parseInt(xrp.getAttributeValue(null, "term"));
					(term == 1 ? upArrayList : term == 2 ? lowerArrayList : semesterArrayList).add(getKonwledge(xrp, Integer.parseInt(xrp.getName().substring(4))));
				}
				xrp.next();
			}
		} catch (Exception e) {
			// The scan stops on the first error, but the lists gathered so far are still
			// registered below.
			Log.e("yang", "knowledgepoint: " + e.getMessage());
		}
		String[] names = { "上册", "下册", "全年" };
		ArrayList<?>[] lists = { upArrayList, lowerArrayList, semesterArrayList };
		// Headings follow a fixed order and empty lists are skipped, e.g. with only second-volume
		// and full-year nodes semesterList becomes [下册, 全年] and dataArrayList index 0 is
		// lowerArrayList.
		for (int i = 0; i < names.length; i++) {
			if (lists[i].size() > 0) {
				semesterList.add(names[i]);
				dataArrayList.add((ArrayList<Knowledge>) lists[i]);
			}
		}
	}

	/**
	 * 获取 版本名称或者地区信息
	 * @param tag
	 * @return
	 */
	public String versionOrArea( String tag)
	{
		File f = null;
		try
		{
			f = new File( OverallSituation.XMLPATH + TopActivity.topActivity.getResources().getString(R.string.edition) + "_tiku_catalog.xml");
			FileInputStream fis = new FileInputStream( f );
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xrp = factory.newPullParser();
			xrp.setInput( fis, "UTF-8" );
			
			// The first next() from the document start must reach a root tag; otherwise the
			// catalog is deleted, a new download is requested and "" is returned.
			int eventType = xrp.getEventType();
			if(eventType != 1 ){
				xrp.next();
				if (xrp.getName() != null && xrp.getName().equals("root"))
				{
					while(xrp.getEventType() != XmlPullParser.END_DOCUMENT){					// while开始解析文档
						switch(xrp.getEventType()){
							case XmlPullParser.START_TAG:
								String name = xrp.getName();
								// Returns the value attribute of the first tag named tag anywhere
								// in the document, root included; "" if none is found.
								if(tag.equals(name)){
									return xrp.getAttributeValue(null, "value");
								}
								break;
						}
						xrp.next();
					}
				}
				else
				{
					if (f.exists()){
						f.delete();
						Control.getSingleton().lnet.NConnDownloadClientDataFile(Control.getSingleton().m_handle, "tiku_catalog", OverallSituation.XMLPATH + TopActivity.topActivity.getResources().getString(R.string.edition) + "_tiku_catalog.xml");
					}
				}
			}
		}
		catch (FileNotFoundException e)
		{
		}
		catch (XmlPullParserException e)
		{
			// Parse errors delete the file and request a new download, while a missing file or
			// other IO error just yields "".
			Log.e("Rubin", "XmlPullParserException: " + e.getMessage());
			if (f.exists()){
				f.delete();
				Control.getSingleton().lnet.NConnDownloadClientDataFile(Control.getSingleton().m_handle, "tiku_catalog", OverallSituation.XMLPATH + TopActivity.topActivity.getResources().getString(R.string.edition) + "_tiku_catalog.xml");
			}
		}
		catch (IOException e)
		{
		}
		return "";
	}
	/**
	 * 獲得地域  版本 等不同資源信息
	 * @param filename
	 * @param tag
	 * @param isNewway
	 * @param resource
	 * @param is_global_res
	 * @param area
	 * @return
	 */
	public String versionEvent(String filename, String tag, boolean isNewway, ClsNet.ApplicationResourceVersion resource, int is_global_res, String area){
		File f = null;
		try
		{
			// Same lookup as versionOrArea but for the named file; resource, is_global_res and
			// area are used only when a wrong root triggers a new-way download.
			f =new File(OverallSituation.XMLPATH + filename + ".xml");
			FileInputStream fis = new FileInputStream(f);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xrp = factory.newPullParser();
			xrp.setInput(fis, "UTF-8");
			int eventType = xrp.getEventType();
			if(eventType != 1){
				xrp.next();
				if (xrp.getName() != null && xrp.getName().equals("root"))
				{
					while(xrp.getEventType() != XmlPullParser.END_DOCUMENT){					// while开始解析文档
						switch(xrp.getEventType()){
							case XmlPullParser.START_TAG:
								String name = xrp.getName();
								if(tag.equals(name)){
									return xrp.getAttributeValue(null, "value");
								}
								break;
						}
						xrp.next();
					}
				}
				else
				{
					if (f.exists())
					{
						f.delete();
						// The new way downloads the application resource to a "new_" prefixed
						// path; the old way, also used for every parse error below, downloads the
						// client data file under its own name.
						if(isNewway) {		// 是否是新方式的小包
							Control.getSingleton().lnet.NConnDownloadApplicationResource(Control.getSingleton().m_handle, resource.name, is_global_res, area, resource.scope, resource.version, OverallSituation.XMLPATH + "new_" + resource.name + ".xml", "");
						}else {				// 老方式的小包
							Control.getSingleton().lnet.NConnDownloadClientDataFile(Control.getSingleton().m_handle, filename, OverallSituation.XMLPATH + filename + ".xml");
						}
					}
				}
			}
		}
		catch (FileNotFoundException e)
		{
		}
		catch (XmlPullParserException e)
		{
			Log.e("Rubin", "XmlPullParserException: " + e.getMessage());
			if (f.exists())
			{
				f.delete();
				Control.getSingleton().lnet.NConnDownloadClientDataFile(Control.getSingleton().m_handle, filename, OverallSituation.XMLPATH + filename + ".xml");
			}
		}
		catch (IOException e)
		{
		}
		return "";
	}
	/**
	 * 获取电子作业 文档类型和接口 下载的方法
	 * @param filename
	 * @param urlpath
	 * @return
	 */
	public String parserOAUrl( String filename,String urlpath)
	{
		File f = null;
		try
		{
			f = new File( OverallSituation.XMLPATH + filename + ".xml");
			FileInputStream fis = new FileInputStream( f );
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xrp = factory.newPullParser();
			xrp.setInput( fis, "UTF-8" );
			// Results go into doctypeMap and pubUrl; the method itself always returns "".
			while(xrp.getEventType() != 1)
			{										// 解析没结束
				if(xrp.getEventType() == 2)
				{								// 事件类型是元素的开始
					String name = xrp.getName();				// 获取元素名称
					if ("item".equals(name))					// 文档类型
					{ 
						// Item tags are stored with the value attribute as key and the key
						// attribute as value; func tags share the same map, so an equal key
						// overwrites.
						String key = xrp.getAttributeValue(null, "value");
						String value = xrp.getAttributeValue(null, "key");
						doctypeMap.put(key, value);
					}
					else if ("func".equals(name))					// 接口名称和地址
					{ 
						String key = xrp.getAttributeValue(null, "name");
						String value = xrp.getAttributeValue(null, "url");
						doctypeMap.put(key, value);
					}
					else if ("interface".equals(name))					// 接口根地址
					{
						pubUrl = xrp.getAttributeValue(null, "root");
					}
				}
				xrp.next();
			}
		}
		catch (FileNotFoundException e)
		{
		}
		catch (XmlPullParserException e)
		{
			Log.e("Rubin", "XmlPullParserException: " + e.getMessage());
			if (f.exists())
			{
				f.delete();
				// Deletes the named file and downloads urlpath to the oa_interface.xml path,
				// whatever filename was.
				Control.getSingleton().lnet.NDownloadWebFile(Control.getSingleton().m_handle, urlpath, OverallSituation.XMLPATH+"oa_interface.xml", "", 1L); // 自动更新小包
			}
		}
		catch (IOException e)
		{
		}
		return "";
	}
	/**
	 * One catalog node; check and open are list UI states starting false, and the parsers here set
	 * itemNum but never sign.
	 */
	public class Knowledge {
		String id;
		String name;
		int sign;//是什么知识点？章，节，还是题
		boolean open;//是否是打开展开的部分（上下箭头）
		boolean check;// 是否选中
		int itemNum; // 是章，节，还是题
		String haschild;
		String bookid;
		
		public boolean isCheck()
		{
			return check;
		}

		public void setCheck(boolean check)
		{
			this.check = check;
		}

		public int getItemNum()
		{
			return itemNum;
		}


		public void setItemNum(int item)
		{
			this.itemNum = item;
		}

		public String getHaschild()
		{
			return haschild;
		}

		public String getBookid()
		{
			return bookid;
		}

		public void setBookid(String bookid)
		{
			this.bookid = bookid;
		}

		public void setHaschild(String haschild)
		{
			this.haschild = haschild;
		}

		public boolean isOpen() {
			return open;
		}

		public void setOpen(boolean open) {
			this.open = open;
		}

		public int getSign() {
			return sign;
		}

		public void setSign(int sign) {
			this.sign = sign;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		
	}
}
