/*
 * Holds one show entry as strings and turns numeric codes into display labels as they are set.
 * setPurview and setStatus both write status, so the later call wins: setStatus("1") then
 * setPurview("2") leaves status "本班", and the reverse order leaves "正在直播".
 */
package com.renlelin.bean;

import android.databinding.BaseObservable;
import android.text.TextUtils;

public class TVShowModel extends BaseObservable {
	private String id;

	private String title;

	private String username;

	private String begintime;

	private String logo_img;

	private String purview;

	private String status;

	private String intro;

	private String schoolid;

	private String duration;

	private String view_num;

	/**
	 * Public, so it can change without going through setRtmp_url.
	 */
	public String rtmp_url;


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

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getBegintime() {
		return begintime;
	}

	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}

	public String getLogo_img() {
		return logo_img;
	}

	public void setLogo_img(String logo_img) {
		this.logo_img = logo_img;
	}

	public String getPurview() {
		return purview;
	}

	/**
	 * Each code from 1 to 8 maps to one label stored in both purview and status; for example, "4"
	 * gives "本校". Null or empty input, or a number outside 1 to 8, leaves both fields unchanged.
	 * Non-numeric text throws NumberFormatException from Integer.parseInt.
	 */
	public void setPurview(String purview) {
		if (!TextUtils.isEmpty(purview)) {
			int sta = Integer.parseInt(purview);
			switch (sta) {
			case 1:
				status = "公开";
				this.purview = "公开";
				break;
			case 2:
				status = "本班";
				this.purview = "本班";
				break;
			case 3:
				status = "本年级";
				this.purview = "本年级";
				break;
			case 4:
				status = "本校";
				this.purview = "本校";
				break;
			case 5:
				status = "本区县";
				this.purview = "本区县";
				break;
			case 6:
				status = "本市";
				this.purview = "本市";
				break;
			case 7:
				status = "本省";
				this.purview = "本省";
				break;
			case 8:
				status = "本校老师";
				this.purview = "本校老师";
				break;
			}
		}

	}

	public String getStatus() {
		return status;
	}

	/**
	 * Codes 0, 1 and 2 become labels, for example "2" gives "已结束". Any other number is stored as
	 * passed, and so is null or empty input. Non-numeric text throws NumberFormatException.
	 */
	public void setStatus(String status) {
		if (!TextUtils.isEmpty(status)) {
			int sta = Integer.parseInt(status);
			switch (sta) {
			case 0:
				status = "未开始";
				break;
			case 1:
				status = "正在直播";
				break;
			case 2:
				status = "已结束";
				break;
			}
		}

		this.status = status;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getSchoolid() {
		return schoolid;
	}

	public void setSchoolid(String schoolid) {
		this.schoolid = schoolid;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getView_num() {
		return view_num;
	}

	public void setView_num(String view_num) {
		this.view_num = view_num;
	}

	public String getRtmp_url() {
		return rtmp_url;
	}

	public void setRtmp_url(String rtmp_url) {
		this.rtmp_url = rtmp_url;
	}

}
