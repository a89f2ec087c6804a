/*
 * Backs one selectable button in a class or subject list. A click hands this model to
 * classTaskInterface; class_no picks the route, with non-zero going to classClick and zero to
 * sbjClick. The select methods then change the button's selected flag, the check field and the
 * text colour together. The button is captured on the first click, so every select method does
 * nothing until a click has happened.
 */
package com.renlelin.bean;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.view.View;
import android.widget.Button;

import com.renlelin.Interface.classTaskInterface;
import com.dalrilio.R;

public class TastModel extends BaseObservable {
	private String text;
	private int class_no;
	private int classId;
	private boolean check;

	public Button btn;
	public classTaskInterface clsInterface;

	public void setClsInterface(classTaskInterface clsInterface) {
		this.clsInterface = clsInterface;
	}

	/* Set button click action in this area */
	public void btnClick(View btnSelect) {
		// Only the first click's view is kept, and later clicks reuse it. clsInterface must be set
		// before any click, since it is called without a null check.
		if (btn == null)
			btn = (Button) btnSelect;
		if (getClass_no() != 0) {
			clsInterface.classClick(this);
		} else {
			clsInterface.sbjClick(this);
		}
		return;
	}

	/* Change select state in this area */
	public void setSelectState() {
		// Toggle: a selected button becomes unselected with black text, and an unselected one
		// becomes selected with the chooseClass colour; check follows in both cases.
		if (btn != null) {
			if (!btn.isSelected()) {
				btn.setSelected(true);
				setCheck(true);
				btn.setTextColor(btn.getResources().getColor(R.color.chooseClass));
			} else {
				btn.setSelected(false);
				setCheck(false);
				btn.setTextColor(btn.getResources().getColor(R.color.font_color_black));
			}
		}
	}

	/* Clear select state in this area */
	public void setSelectFalse() {
		if(btn !=null){
			btn.setSelected(false);
			setCheck(false);
			btn.setTextColor(btn.getResources().getColor(R.color.font_color_black));
		}
	}

	public void setSelectTrue() {
		if(btn !=null){
			btn.setSelected(true);
			setCheck(true);
			btn.setTextColor(btn.getResources().getColor(R.color.chooseClass));
		}
	}


	/* Variable for class task activity resource */
	public boolean isHaveUnread() {
		return haveUnread;
	}

	public void setHaveUnread(boolean haveUnread) {
		this.haveUnread = haveUnread;
	}

	private String subjectid;
	private int schoolId;
	private boolean haveUnread;

	private int grade;

	@Bindable
	public String getText() {
		return text;
	}

	@Bindable
	public void setText(String text) {
		this.text = text;
	}

	@Bindable
	public int getSchoolId() {
		return schoolId;
	}

	@Bindable
	public void setSchoolId(int schoolId) {
		this.schoolId = schoolId;
	}

	@Bindable
	public int getClassId() {
		return classId;
	}

	@Bindable
	public void setClassId(int classId) {
		this.classId = classId;
	}

	@Bindable
	public boolean isCheck() {
		return check;
	}

	@Bindable
	public void setCheck(boolean check) {
		this.check = check;
		// Only setCheck notifies observers, using the fixed property id 5; the other setters
		// change values without notifying.
		notifyPropertyChanged(5);
	}

	@Bindable
	public int getGrade() {
		return grade;
	}

	@Bindable
	public void setGrade(int grade) {
		this.grade = grade;
	}

	@Bindable
	public int getClass_no() {
		return class_no;
	}

	@Bindable
	public void setClass_no(int class_no) {
		this.class_no = class_no;
	}

	@Bindable
	public String getSubjectid() {
		return subjectid;
	}

	@Bindable
	public void setSubjectid(String subjectid) {
		this.subjectid = subjectid;
	}

}
