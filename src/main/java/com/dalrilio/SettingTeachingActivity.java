/*
 * Collects a subject, grade and class for one teaching entry and returns them to the calling
 * activity as a result. Each row opens a dialog built with this activity through the static
 * reference, and the public getSubjectId, getGradeId and getClassId methods each store a chosen
 * name in a label and its value in the matching field. Opened with extra type 1, the screen
 * prefills all six fields for editing and shows a delete row; otherwise the delete row is hidden.
 * Send checks the three values and returns them with their labels under the same keys edit mode
 * reads, while delete returns only del=1.
 */
package com.dalrilio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.control.Control;
import com.renlelin.util.ClassDialogSure;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.TeachingDialogSure;

public class SettingTeachingActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Set in onCreate and used as the Context for the dialogs and toasts; being public and static,
	 * it lets other classes reach the current screen.
	 */
	public static SettingTeachingActivity settingTeachingActivity;

	private RelativeLayout main_header;
	private ImageView main_header_back;
	private TextView main_header_name;
	private TextView add_send;
	private RelativeLayout add_subject;
	private RelativeLayout add_grade;
	private RelativeLayout add_class;
	private RelativeLayout add_delete;

	private TextView add_subject_name;
	private TextView add_grade_name;
	private TextView add_class_name;

	/**
	 * These start empty so the send checks treat an unset choice as missing; each holds the value
	 * paired with the label of the same name.
	 */
	private String add_subject_value = "";
	private String add_grade_value = "";
	private String add_class_value = "";

	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			OverallSituation.contextList.add(this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.setting_teaching);
			settingTeachingActivity = this;
			CommonUtil.getInstance().setColor(this,
					getResources().getColor(R.color.work));

			main_header = (RelativeLayout) findViewById(R.id.main_header);
			main_header_back = (ImageView) main_header
					.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_name = (TextView) main_header
					.findViewById(R.id.main_header_name);
			main_header_name.setText("教学信息");
			main_header_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			add_send = (TextView) findViewById(R.id.add_send);
			add_subject = (RelativeLayout) findViewById(R.id.add_subject);
			add_grade = (RelativeLayout) findViewById(R.id.add_grade);
			add_class = (RelativeLayout) findViewById(R.id.add_class);
			add_delete = (RelativeLayout) findViewById(R.id.add_delete);

			add_subject_name = (TextView) findViewById(R.id.add_subject_name);
			add_grade_name = (TextView) findViewById(R.id.add_grade_name);
			add_class_name = (TextView) findViewById(R.id.add_class_name);

			add_subject.setOnClickListener(this);
			add_grade.setOnClickListener(this);
			add_class.setOnClickListener(this);
			add_delete.setOnClickListener(this);
			add_send.setOnClickListener(this);

			// Edit mode reads every value and label extra, and the value fields are later used
			// with equals and split, so a caller passing type 1 must supply all six.
			if (getIntent().getIntExtra("type", 0) == 1) {
				add_class_value = getIntent().getStringExtra("class_value");
				System.out.println("111111111111111-------------"
						+ add_class_value);
				add_grade_value = getIntent().getStringExtra("grade_value");
				add_subject_value = getIntent().getStringExtra("subject_value");
				add_class_name.setText(getIntent()
						.getStringExtra("class_name"));
				add_grade_name
						.setText(getIntent().getStringExtra("grade_name"));
				add_subject_name.setText(getIntent().getStringExtra(
						"subject_name"));
			} else {
				// A new entry has nothing to delete, so the delete row is hidden.
				add_delete.setVisibility(View.GONE);
			}

		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		main_header = null;
		main_header_back = null;
		main_header_name = null;
		OverallSituation.contextList.remove(this);
		super.onDestroy();
	}

	public void getSubjectId(String subject_name, String subject_value) {
		add_subject_name.setText(subject_name);
		add_subject_value = subject_value;
	}

	public void getGradeId(String grade_name, String grade_value) {
		add_grade_name.setText(grade_name);
		add_grade_value = grade_value;
	}

	public void getClassId(String class_name, String class_value) {
		// Drops the last character of the name, e.g. "1,2," becomes "1,2"; the name must not be
		// empty, or substring throws.
		add_class_name.setText(class_name.substring(0,
				class_name.length() - 1));
		add_class_value = class_value;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_subject:
			TeachingDialogSure teachingDialogsure = new TeachingDialogSure(
					settingTeachingActivity, R.style.dialog, 1, "");
			teachingDialogsure.show();
			break;
		case R.id.add_grade:
			// Grade choice depends on the subject, so an empty subject label blocks it with a
			// toast and the label text is passed to the mode-2 dialog.
			if (add_subject_name.getText().toString().equals("")) {
				Toast.makeText(settingTeachingActivity, "请先选择科目。",
						Toast.LENGTH_SHORT).show();
			} else {
				TeachingDialogSure teachingDialogsure2 = new TeachingDialogSure(
						settingTeachingActivity, R.style.dialog, 2,
						add_subject_name.getText().toString());
				teachingDialogsure2.show();
			}
			break;
		case R.id.add_class:
			// Passes the current selection split on commas, e.g. "3,5" gives {"3","5"}; with
			// nothing chosen yet, the array holds one empty string.
			ClassDialogSure classDialogSure = new ClassDialogSure(
					settingTeachingActivity, R.style.dialog, getResources()
							.getStringArray(R.array.school_class),
					add_class_value.split(","));
			// The dialog can close only through its own controls, not by a tap outside it.
			classDialogSure.setCanceledOnTouchOutside(false);
			classDialogSure.show();
			break;
		case R.id.add_delete:
			intent = new Intent();
			// Only the del flag is returned; the caller gets none of the selection extras.
			intent.putExtra("del", 1);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.add_send:
			// Checks run in subject, grade, class order; the first empty value shows its toast,
			// and break leaves the screen open.
			if (add_subject_value.equals("")) {
				Toast.makeText(settingTeachingActivity, "请选择科目。",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (add_grade_value.equals("")) {
				Toast.makeText(settingTeachingActivity, "请选择年级。",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (add_class_value.equals("")) {
				Toast.makeText(settingTeachingActivity, "请选择班级。",
						Toast.LENGTH_SHORT).show();
				break;
			}
			intent = new Intent();
			// Keys match the ones read in type 1 mode, so a returned result can be handed back to
			// reopen this screen for editing.
			intent.putExtra("class_value", add_class_value);
			intent.putExtra("class_name", add_class_name.getText().toString());
			intent.putExtra("grade_value", add_grade_value);
			intent.putExtra("grade_name", add_grade_name.getText().toString());
			intent.putExtra("subject_value", add_subject_value);
			intent.putExtra("subject_name", add_subject_name.getText()
					.toString());
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

}
