/*
 * Lets the user tick one or more classes in a list and passes the chosen names and ids to
 * SettingTeachingActivity. The constructor turns earlier class numbers into a checks array
 * parallel to dataDialog. The adapter reads and writes that array as boxes change, and the confirm
 * button walks it to build comma-joined name and id strings. Each dataDialog entry is split on
 * commas, with field 0 the id and field 1 the shown name. Closing clears
 * OverallSituation.schoolDialogSure.
 */
package com.renlelin.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalrilio.R;
import com.dalrilio.SettingTeachingActivity;

import java.util.ArrayList;

public class ClassDialogSure extends Dialog {
	private Context context;
	private RelativeLayout dialog;
	private Button dialog_refuse;
	private ListView dialog_list;
	private StringBuffer className = new StringBuffer();
	private StringBuffer classId = new StringBuffer();
	private ArrayList<String> classArrayList = new ArrayList<String>();
	private String[] dataDialog;
	private boolean checks[];
	private ClassAdapter myAdapter;

	public ClassDialogSure(Context context) {
		super(context);
	}

	public ClassDialogSure(Context context, int theme, String[] dataDialog,
			String[] classes) {
		super(context, theme);
		this.context = context;
		this.dataDialog = dataDialog;
		// checks has one slot per list entry, and every slot starts false.
		checks = new boolean[dataDialog.length];
		// An array whose first element is empty counts as no earlier selection. Each entry must be
		// a 1-based position in dataDialog: class "3" sets checks[2]. A non-numeric entry throws
		// NumberFormatException.
		if (classes.length > 0 && !classes[0].equals("")) {
			for (int i = 0; i < classes.length; i++) {
				classArrayList.add(classes[i]);
				int classnum = Integer.parseInt(classes[i]);
				checks[classnum - 1] = true;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_dialog);
		dialog_refuse = (Button) findViewById(R.id.dialog_refuse);
		dialog_refuse.setText("确定");
		dialog_list = (ListView) findViewById(R.id.dialog_list);
		myAdapter = new ClassAdapter(context, R.layout.class_dialog_item,
				dataDialog);
		dialog_list.setAdapter(myAdapter);

		dialog = (RelativeLayout) findViewById(R.id.dialog);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// These margins are raw pixels, as LayoutParams takes them: 60 left and right, 200 top and
		// bottom.
		lp.setMargins(60, 200, 60, 200);
		dialog.setLayoutParams(lp);

		dialog_refuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cou counts ticked rows. With none ticked, only a toast is shown and the dialog
				// stays open. Example: ticked rows "7,A" and "9,B" give className "A,B," and
				// classId "7,9,", each ending in a comma.
				int cou = 0;
				for (int i = 0; i < checks.length; i++) {
					if (checks[i]) {
						String[] string = dataDialog[i].split(",");
						className.append(string[1] + ",");
						classId.append(string[0] + ",");
						cou++;
					}
				}
				if (cou > 0) {
					SettingTeachingActivity.settingTeachingActivity.getClassId(
							className.toString(), classId.toString());
					close();
				} else {
					Toast.makeText(
							SettingTeachingActivity.settingTeachingActivity,
							"请至少选择一个班级!", Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	class ClassAdapter extends ArrayAdapter<String> {
		private int resource;
		private LayoutInflater inflater;

		public ClassAdapter(Context context, int resource, String[] objects) {
			super(context, resource, objects);
			this.resource = resource;
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final Holder holder;
			if (convertView == null) {
				convertView = inflater.inflate(resource, null);
				holder = new Holder();
				holder.class_dialog_text = (CheckBox) convertView
						.findViewById(R.id.class_dialog_text);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			String da = dataDialog[position];
			String[] dad = da.split(",");
			holder.class_dialog_text.setText(dad[1]);
			final int pos = position;
			// The listener is replaced before setChecked runs. Otherwise a recycled row's old
			// listener, still bound to its former position, would copy this row's state into that
			// other slot of checks.
			holder.class_dialog_text
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton arg0,
								boolean boo) {
							checks[pos] = boo;
						}
					});
			holder.class_dialog_text.setChecked(checks[pos]);
			return convertView;
		}
	}

	class Holder {
		private CheckBox class_dialog_text;
	}

	public void close() {
		dismiss();
		OverallSituation.schoolDialogSure = null;
	}
}
