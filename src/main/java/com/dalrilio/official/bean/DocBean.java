/*
 * Plain mutable holder for one document or task row, with no checks or defaults beyond Java's:
 * unset strings and lists are null and unset numbers are 0. The handling steps are kept as
 * OaDocProcessInfo entries and the sign-for replies as UserAcceptAndReplyInfo entries, next to the
 * flat fields of the document itself.
 */
package com.dalrilio.official.bean;

import java.util.List;

/**
 * An office document (notice, approval, upward or downward document) or a task row: the list fields, the detail fields and its process and sign-for records.
 */
public class DocBean {
	private String id;
	private String title;
	private String sender;
	private String receiver;
	private String sendtime;
	private String state;
	private String content;
	/**
	 * The recipients are held three ways: sendto as display text, and the organisation and user
	 * ids each as a single String rather than a list. This class never splits or validates them.
	 */
	private String sendto;
	private String sendto_orgids;
	private String sendto_userids;
	private String orgName;
	private String doctime;
	private String papers_number;
	private String papers_src;
	/**
	 * reportId and id are Strings that may be null. The numeric ids and codes below are ints, so a
	 * value the reply never set reads 0 and cannot be told apart from a real 0.
	 */
	private String reportId;
	private int status;
	private int orgId;
	private int doc_orgid;
	private int papers_type;
	private int doctype;
	private int infoId;
	private List<OaDocProcessInfo> processList;
	/**
	 * Null until set. getAcceptReplyList hands back this same list object, so a caller that adds
	 * to or removes from it changes this document.
	 */
	private List<UserAcceptAndReplyInfo> acceptReplyList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSendto() {
		return sendto;
	}

	public void setSendto(String sendto) {
		this.sendto = sendto;
	}

	public String getSendto_orgids() {
		return sendto_orgids;
	}

	public void setSendto_orgids(String sendto_orgids) {
		this.sendto_orgids = sendto_orgids;
	}

	public String getSendto_userids() {
		return sendto_userids;
	}

	public void setSendto_userids(String sendto_userids) {
		this.sendto_userids = sendto_userids;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getDoctime() {
		return doctime;
	}

	public void setDoctime(String doctime) {
		this.doctime = doctime;
	}

	public String getPapers_number() {
		return papers_number;
	}

	public void setPapers_number(String papers_number) {
		this.papers_number = papers_number;
	}

	public String getPapers_src() {
		return papers_src;
	}

	public void setPapers_src(String papers_src) {
		this.papers_src = papers_src;
	}

	public String getReportId() {
		return reportId;
	}

	public void setReportId(String reportId) {
		this.reportId = reportId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getOrgId() {
		return orgId;
	}

	public void setOrgId(int orgId) {
		this.orgId = orgId;
	}

	public int getDoc_orgid() {
		return doc_orgid;
	}

	public void setDoc_orgid(int doc_orgid) {
		this.doc_orgid = doc_orgid;
	}

	public int getPapers_type() {
		return papers_type;
	}

	public void setPapers_type(int papers_type) {
		this.papers_type = papers_type;
	}

	public void setDoctype(int doctype) {
		this.doctype = doctype;
	}

	public void setInfoId(int infoId) {
		this.infoId = infoId;
	}

	public void setProcessList(List<OaDocProcessInfo> processList) {
		this.processList = processList;
	}

	public List<UserAcceptAndReplyInfo> getAcceptReplyList() {
		return acceptReplyList;
	}

	public void setAcceptReplyList(List<UserAcceptAndReplyInfo> acceptReplyList) {
		this.acceptReplyList = acceptReplyList;
	}
}
