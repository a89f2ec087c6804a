/*
 * Reads the bundled knowledgepoint XML resource and turns the entries matching the current user's
 * grade and subject into knowledge nodes grouped by term. getData clears every collection and
 * resolves the subject number through getSunject. It then walks the pull parser once, filling
 * upArrayList, lowerArrayList and semesterArrayList, and records term headings in semesterList
 * with the matching list at the same index of dataArrayList. getIdName gets an id-to-name pair for
 * every item1 to item3 tag whatever its grade or subject, and getName adds item1 to item4 tags
 * without clearing it. The grade is read from the shared Control singleton, so it must be set
 * before getData runs.
 */
package com.renlelin.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.XmlResourceParser;

import com.renlelin.control.Control;
import com.dalrilio.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PullPraser {

	/**
	 * Parallel to dataArrayList: the heading at index i names the list at index i there.
	 */
	public ArrayList<String> semesterList = new ArrayList<String>();//学期，比如上册下册全年
	@SuppressLint("UseSparseArrays")
	public HashMap<Integer, String> getIdName = new HashMap<Integer, String>();//所有的知识点数据
	public ArrayList<Knowledge> upArrayList = new ArrayList<Knowledge>();//上册数据
	public ArrayList<Knowledge> lowerArrayList = new ArrayList<Knowledge>();//下册数据
	public ArrayList<Knowledge> semesterArrayList = new ArrayList<Knowledge>();//全年数据
	/**
	 * Holds the same list objects as upArrayList, lowerArrayList and semesterArrayList, not
	 * copies, so nodes added after a list is registered still show up here.
	 */
	public ArrayList<ArrayList<Knowledge>> dataArrayList = new ArrayList<ArrayList<Knowledge>>();
	int subject;//科目编号
	int month;

	/**
	 * 清空数据
	 */
	private void listClear() {
		semesterList.clear();
		dataArrayList.clear();
		upArrayList.clear();
		lowerArrayList.clear();
		semesterArrayList.clear();
		getIdName.clear();
	}

	/**
	 * 解析xml文件
	 * 
	 * @params Context
	 */
	public void getData(Context context) {
		// Reset first, including getIdName, so a second call does not append to the previous
		// results.
		listClear();
		// Sets the subject field compared on each item below; with no match it stays 0.
		getSunject(context);
		// Each flag lets its term heading be added at most once, on the first matching item1 of
		// that term.
		boolean up = true;// 上册布尔值
		boolean lower = true;// 下册布尔值
		boolean semester = true;// 全册布尔值
		XmlResourceParser xrp = context.getResources().getXml(R.xml.knowledgepoint);
		try {
			// Event 1 is XmlPullParser.END_DOCUMENT and 2 is START_TAG; an exception, such as a
			// missing or non-numeric grade, subject, term or id attribute, ends the scan and
			// leaves the collections with what was gathered so far.
			while (xrp.getEventType() != 1) {
				if (xrp.getEventType() == 2) {
					String name = xrp.getName();
					if ("item1".equals(name)) {
						if (Integer.parseInt(xrp.getAttributeValue(null, "grade")) == Control.getSingleton().lnet.data_UserCardInfo.grade && Integer.parseInt(xrp.getAttributeValue(null, "subject")) == subject) {
							// Only item1 tags open a term, so matching item2 or item3 nodes of a
							// term go into its list with no heading until an item1 of that term is
							// met. Headings keep the order of first appearance, e.g. if the first
							// matching item1 has term 2, 下册 sits at index 0.
							switch (Integer.parseInt(xrp.getAttributeValue(null, "term"))) {
							case 1:
								if (up) {
									semesterList.add("上册");
									dataArrayList.add(upArrayList);
									up = false;
								}
								break;
							case 2:
								if (lower) {
									semesterList.add("下册");
									dataArrayList.add(lowerArrayList);
									lower = false;
								}
								break;
							case 3:
								if (semester) {
									semesterList.add("全年");
									dataArrayList.add(semesterArrayList);
									semester = false;
								}
								break;
							default:
								break;
							}

							// 获取知识点的Id和name
							Knowledge knowledge = new Knowledge();
							knowledge.setId(xrp.getAttributeValue(null, "id"));
							knowledge.setName(xrp.getAttributeValue(null, "name"));
							// sign records the tag level: 1 for item1, 2 for item2, 3 for item3.
							knowledge.setSign(1);
							switch (Integer.parseInt(xrp.getAttributeValue(null, "term"))) {
							case 1://上册数据
								upArrayList.add(knowledge);
								break;
							case 2://下册数据
								lowerArrayList.add(knowledge);
								break;
							case 3://全册数据
								semesterArrayList.add(knowledge);
								break;
							// A term other than 1, 2 or 3 drops the node, yet its id and name are
							// still registered below.
							default:
								break;
							}
						}
						// Runs for every item1 tag, matching or not, so getIdName spans all grades
						// and subjects; a repeated id keeps the last name read.
						getIdName.put(Integer.parseInt(xrp.getAttributeValue(null, "id")), xrp.getAttributeValue(null, "name"));
					} else if ("item2".equals(name)) {
						if (Integer.parseInt(xrp.getAttributeValue(null, "grade")) == Control.getSingleton().lnet.data_UserCardInfo.grade && Integer.parseInt(xrp.getAttributeValue(null, "subject")) == subject) {
							// 获取知识点的Id和name
							Knowledge knowledge = new Knowledge();
							knowledge.setId(xrp.getAttributeValue(null, "id"));
							knowledge.setName(xrp.getAttributeValue(null, "name"));
							knowledge.setSign(2);
							switch (Integer.parseInt(xrp.getAttributeValue(null, "term"))) {
							case 1://上册数据
								upArrayList.add(knowledge);
								break;
							case 2://下册数据
								lowerArrayList.add(knowledge);
								break;
							case 3://全册数据
								semesterArrayList.add(knowledge);
								break;
							default:
								break;
							}
						}
						getIdName.put(Integer.parseInt(xrp.getAttributeValue(null, "id")), xrp.getAttributeValue(null, "name"));
					} else if ("item3".equals(name)) {
						if (Integer.parseInt(xrp.getAttributeValue(null, "grade")) == Control.getSingleton().lnet.data_UserCardInfo.grade && Integer.parseInt(xrp.getAttributeValue(null, "subject")) == subject) {
							// 获取知识点的Id和name
							Knowledge knowledge = new Knowledge();
							knowledge.setId(xrp.getAttributeValue(null, "id"));
							knowledge.setName(xrp.getAttributeValue(null, "name"));
							knowledge.setSign(3);
							switch (Integer.parseInt(xrp.getAttributeValue(null, "term"))) {
							case 1://上册数据
								upArrayList.add(knowledge);
								break;
							case 2://下册数据
								lowerArrayList.add(knowledge);
								break;
							case 3://全册数据
								semesterArrayList.add(knowledge);
								break;
							default:
								break;
							}
						}
						getIdName.put(Integer.parseInt(xrp.getAttributeValue(null, "id")), xrp.getAttributeValue(null, "name"));
					}
				}
				xrp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 解析xml文件,获取名字
	 * 
	 * @params Context
	 */
	public void getName(Context context) {
		// Unlike getData this does not clear getIdName first, so entries from earlier calls
		// remain; item4 tags are included here too.
		XmlResourceParser xrp = context.getResources().getXml(R.xml.knowledgepoint);
		try {
			while (xrp.getEventType() != 1) {
				if (xrp.getEventType() == 2) {
					String name = xrp.getName();
					if ("item1".equals(name) || "item2".equals(name) || "item3".equals(name) || "item4".equals(name)) {
						getIdName.put(Integer.parseInt(xrp.getAttributeValue(null, "id")), xrp.getAttributeValue(null, "name"));
					}
				}
				xrp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取科目编号
	 * 
	 * @param Context
	 **/
	private void getSunject(Context context) {
		// Reset so a user whose subject is not found gets 0 rather than the previous call's value.
		subject = 0;
		if (Control.getSingleton().lnet.data_UserCardInfo.grade > 0) {
			// The string array is picked by grade, grade 1 using index 0; each entry is read as
			// "code,name" and the user's subject is compared with the code part.
			String[] disciplineArray = context.getResources().getStringArray(DrawableArray.SUBJECT_ID[Control.getSingleton().lnet.data_UserCardInfo.grade - 1]);
			for (int i = 0; i < disciplineArray.length; i++) {
				if (Control.getSingleton().lnet.data_UserCardInfo.subject.equals(disciplineArray[i].split(",")[0])) {
					String name = disciplineArray[i].split(",")[1];
					// The name part picks the number, e.g. a matching entry whose name part is 数学
					// sets subject to 2.
					if (name.equals("语文")) {
						subject = 1;
						break;
					} else if (name.equals("数学")) {
						subject = 2;
						break;
					} else if (name.equals("英语")) {
						subject = 3;
						break;
					} else if (name.equals("物理")) {
						subject = 4;
						break;
					} else if (name.equals("化学")) {
						subject = 5;
						break;
					} else if (name.equals("历史")) {
						subject = 6;
						break;
					} else if (name.equals("地理")) {
						subject = 7;
						break;
					} else if (name.equals("思想政治")) {
						subject = 8;
						break;
					} else if (name.equals("生物")) {
						subject = 9;
						break;
					} else if (name.equals("科学")) {
						subject = 10;
						break;
					} else if (name.equals("品德与社会")) {
						subject = 11;
						break;
					} else if (name.equals("品德与生活")) {
						subject = 12;
						break;
					} else if (name.equals("生活与科技")) {
						subject = 13;
						break;
					} else if (name.equals("信息技术")) {
						subject = 31;
						break;
					} else if (name.equals("美术")) {
						subject = 32;
						break;
					} else if (name.equals("体育")) {
						subject = 33;
						break;
					} else if (name.equals("音乐")) {
						subject = 34;
						break;
					}
					// A matching code with a name not listed above ends the search with subject
					// still 0.
					break;
				}
			}
		}
	}

	/**
	 * One parsed entry; open holds the expand state for the list UI and is never set by the
	 * parser, so it starts false.
	 */
	public class Knowledge {
		String id;
		String name;
		int sign;//标志是什么知识点？章，节，还是题
		boolean open;//是否是打开展开的部分（上下箭头）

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
