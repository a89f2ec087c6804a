/*
 * Supplies the behaviour of the personal page: initView takes a layout inflated elsewhere, finds
 * the menu rows in it and wires each row to open its screen through TopActivity.topActivity. It
 * then sets the work row's visibility, fills the name and avatar, and asks the network layer for
 * the bound phone using the handle kept in Control. showWork and upface(0) check their views for
 * null, so they can be called before initView; upface(1) needs the views that initView finds.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.dalrilio.official.OfficialActivity;
import com.dalrilio.official.bean.OrgMyInfo;

@SuppressLint("SdCardPath")
public class MeInformationActivity extends Activity {

	private Intent intent;
	private MyListener listener;
	private RelativeLayout information_setting;
	private LinearLayout setting_school, information_recharge,
			information_grade, information_mespace, information_work,
			information_sevice;
	public boolean hadInitLayout;
	public TextView setting_school_name;
	private ImageView setting_school_image;
	String face;
	public String phone;

	/**
	 * Every view is looked up in the passed layout, not through this Activity. Listeners are
	 * attached before showWork and upface(1), which use the views found above. The bound-phone
	 * request runs last and uses the handle that Control received at login.
	 */
	public void initView(View inflate, LayoutInflater inflater) {
		listener = new MyListener();
		information_setting = (RelativeLayout) inflate
				.findViewById(R.id.information_setting);
		information_sevice = (LinearLayout) inflate
				.findViewById(R.id.information_sevice);
		setting_school = (LinearLayout) inflate
				.findViewById(R.id.setting_school);
		information_recharge = (LinearLayout) inflate
				.findViewById(R.id.information_recharge);

		information_grade = (LinearLayout) inflate
				.findViewById(R.id.information_grade); // 积分等级
		setting_school_name = (TextView) inflate
				.findViewById(R.id.setting_school_name);
		setting_school_image = (ImageView) inflate
				.findViewById(R.id.setting_school_image);
		information_mespace = (LinearLayout) inflate
				.findViewById(R.id.information_mespace);
		information_work = (LinearLayout) inflate
				.findViewById(R.id.information_work);

		information_work.setOnClickListener(listener);
		information_mespace.setOnClickListener(listener);
		setting_school.setOnClickListener(listener);
		information_setting.setOnClickListener(listener);
		information_sevice.setOnClickListener(listener);
		information_recharge.setOnClickListener(listener);
		information_grade.setOnClickListener(listener);
		showWork();
		upface(1);
		Control.getSingleton().lnet
				.NConnGetMyBindPhone(Control.getSingleton().m_handle);
	}

	/**
	 * 办公只对办公信息(get_my_orginfo)中有部门的账号显示：页面建好时和办公信息返回时设置
	 */
	public void showWork() {
		OrgMyInfo org = CommonUtil.getInstance().orgMyInfo;
		if (information_work != null) {
			// For example, a null orgMyInfo or an empty organizations list gives GONE, and one
			// organization gives VISIBLE.
			information_work.setVisibility(org != null && !org.getOrganizations().isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Sign 0 refreshes only the avatar and skips it if the image view is not yet found. Sign 1
	 * also sets the name, which keeps its previous text when the trimmed username is empty, for
	 * example "  ".
	 */
	public void upface(int sign) {
		switch (sign) {
		case 0:
			face = Control.getSingleton().lnet.data_LoginRenlelin.face;
			if (setting_school_image != null) {
				setting_school_image.setImageBitmap(CommonUtil.getInstance()
						.getFace(face));
			}
			break;
		case 1:
			face = Control.getSingleton().lnet.data_LoginRenlelin.face;
			// The emptiness check and the text shown both use the base-info username, which is
			// trimmed, so it may not be null.
			if (!"".equals(Control.getSingleton().lnet.data_UserBaseInfo.username
					.trim())) {
				setting_school_name
						.setText(Control.getSingleton().lnet.data_UserBaseInfo.username
								.trim());
			}

			setting_school_image.setImageBitmap(CommonUtil.getInstance()
					.getFace(face));
			break;
		}
	}

	/**
	 * Each row launches its screen from TopActivity.topActivity, so that static must be set before
	 * any row is tapped; the intent field is overwritten on every tap.
	 */
	class MyListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.setting_school: // 点击头像跳转至个人信息界面
				intent = new Intent(TopActivity.topActivity,
						SettingInformationActivity.class);
				TopActivity.topActivity.startActivity(intent);
				break;
			case R.id.information_mespace:
				intent = new Intent(TopActivity.topActivity,
						InterspaceActivity.class);
				intent.putExtra("sign", 2);
				TopActivity.topActivity.startActivity(intent);
				break;// 我的空间
			case R.id.information_work:
				intent = new Intent(TopActivity.topActivity,
						OfficialActivity.class);
				TopActivity.topActivity.startActivity(intent);
				break;
			case R.id.information_grade:
				intent = new Intent(TopActivity.topActivity,
						IntegralGradeActivity.class);
				TopActivity.topActivity.startActivity(intent);
				break;// 积分等级
			case R.id.information_recharge:
				intent = new Intent(TopActivity.topActivity,
						MeRechargeActivity.class);
				TopActivity.topActivity.startActivity(intent);
				break;// 充值中心
			case R.id.information_sevice:
				intent = new Intent(TopActivity.topActivity,
						CustomerServiceActivity.class);
				TopActivity.topActivity.startActivity(intent);
				break;// 客服中心
			case R.id.information_setting:
				intent = new Intent(TopActivity.topActivity,
						SettingActivity.class);
				TopActivity.topActivity.startActivity(intent);
				break;// 设置
			}

		}
	}

}
