/*
 * Shows a class space as three swipeable pages in a ViewPager, kept in step with three tab buttons
 * whose text colour and icon mark the page shown. onCreate returns early through programClear when
 * no login data is held. Otherwise it registers itself in OverallSituation.contextList and in the
 * static classSpaceActivity, and passes itself to each fragment's constructor. The timetable
 * page's photo picker answers here in onActivityResult, which hands the first photo back to that
 * fragment, and the back key first closes that page's photo panel.
 */
package com.dalrilio;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrilio.databinding.ClassSpaceBinding;
import com.dalrilio.fragment.ClassActivityFragment;
import com.dalrilio.fragment.ClassTimetableFragment;
import com.dalrilio.fragment.ClassmateSpaceFragment;
import com.photoselector.model.PhotoModel;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 班级空间: three pages of the class in the intent's "classId" (班级活动, 课程表, 同学空间); the
 * camera button posts a new class activity.
 */
public class ClassSpaceActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Set in onCreate and cleared in onDestroy; outside code reaches the live class space through
	 * it.
	 */
	public static ClassSpaceActivity classSpaceActivity;
	public ClassSpaceBinding mbing;
	public ClassActivityFragment activityFragment;
	public ClassTimetableFragment timetableFragment;
	/** 班级活动的缩略图缓存目录 */
	public String PICTURES_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/renlelin/.classspace";
	/**
	 * The order of this list fixes the indexes used by onClick and selectTab: 0 activities, 1
	 * timetable, 2 classmates.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private View update_photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without login data the screen is never built: programClear gets this activity and
		// onCreate returns before any field or registration is set.
		if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
			return;
		}
		classSpaceActivity = this;
		OverallSituation.contextList.add(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mbing = DataBindingUtil.setContentView(this, R.layout.class_space);
		CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));

		// The binding's mainHeader and updatePhoto are its root, so both are looked up by id.
		RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
		ImageView main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_back.setOnClickListener(this);
		((TextView) main_header.findViewById(R.id.main_header_name)).setText("班级空间");
		update_photo = findViewById(R.id.update_photo);

		File dir = new File(PICTURES_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		activityFragment = new ClassActivityFragment(this);
		timetableFragment = new ClassTimetableFragment(this);
		fragments.add(activityFragment);
		fragments.add(timetableFragment);
		fragments.add(new ClassmateSpaceFragment(this));
		// With three pages, a limit of 2 keeps every fragment attached from any position, so
		// swiping between them never recreates a page and its loaded state.
		mbing.viewPager.setOffscreenPageLimit(2);
		// The adapter returns the same fragment instances held in fragments rather than making new
		// ones per position.
		mbing.viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}
		});
		// Tab taps only move the pager; the tab styling is changed here, so swipes and taps both
		// end in selectTab.
		mbing.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		mbing.lyClassAct.setOnClickListener(this);
		mbing.lyClassTimetable.setOnClickListener(this);
		mbing.lyClassmateSpa.setOnClickListener(this);
		mbing.ivCamera.setOnClickListener(this);
		// The pager starts on page 0 without firing onPageSelected, so the first tab is
		// highlighted by hand.
		selectTab(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_header_back:
			finish();
			break;
		case R.id.ly_class_act:
			mbing.viewPager.setCurrentItem(0);
			break;
		case R.id.ly_class_timetable:
			mbing.viewPager.setCurrentItem(1);
			break;
		case R.id.ly_classmate_spa:
			mbing.viewPager.setCurrentItem(2);
			break;
		case R.id.iv_camera:
			// The class id is passed on under the lower-case key "classid"; an intent without
			// "classId" sends 0.
			Intent intent = new Intent(this, ClassSpaceUploadVideoActivity.class);
			intent.putExtra("classid", getIntent().getIntExtra("classId", 0));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Highlights the tab at position and greys the rest, e.g. position 1 colours txtClsTimetable
	 * with work, shows image2Top and hides image2, while pages 0 and 2 keep their plain icons and
	 * gray text.
	 */
	private void selectTab(int position) {
		int work = getResources().getColor(R.color.work);
		int gray = getResources().getColor(R.color.font_gray);
		mbing.txtClsActivity.setTextColor(position == 0 ? work : gray);
		mbing.txtClsTimetable.setTextColor(position == 1 ? work : gray);
		mbing.txtClassmateSpa.setTextColor(position == 2 ? work : gray);
		// The chosen tab shows its highlighted (top) icon instead of the plain one.
		mbing.image1Top.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		mbing.image1.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
		mbing.image2Top.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
		mbing.image2.setVisibility(position == 1 ? View.GONE : View.VISIBLE);
		mbing.image3Top.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
		mbing.image3.setVisibility(position == 2 ? View.GONE : View.VISIBLE);
	}

	/**
	 * The timetable page starts the photo picker on this activity (request 110); the first chosen
	 * photo is uploaded as the current table.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a picker result (request 110) that arrives while the timetable page has isChoose
		// set is handled; every other result goes to super alone.
		if (requestCode == 110 && resultCode == RESULT_OK && timetableFragment != null
				&& timetableFragment.isChoose && data != null && data.getExtras() != null) {
			// The free size is divided by 1024 twice before it is compared with 100; at or below
			// that the user is told storage is short and nothing is handed to the page.
			if (CommonUtil.getInstance().getSystemAvailableSize() / 1024 / 1024 > 100) {
				List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
				if (photos != null && photos.size() > 0) {
					// Only the first chosen photo's original path is used; any further photos are
					// dropped.
					timetableFragment.noticeBitmap(photos.get(0).getOriginalPath());
				}
			} else {
				Toast.makeText(this, "当前储存空间不足,无法发送图片！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the photo panel of the timetable page first.
		if (keyCode == KeyEvent.KEYCODE_BACK && update_photo != null
				&& update_photo.getVisibility() == View.VISIBLE) {
			// Returning true consumes the key, so the activity stays open while the panel is
			// closed.
			timetableFragment.hideLayout();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		OverallSituation.contextList.remove(this);
		// The fragments clear activityFragment while they are destroyed here, so the static
		// reference stays until they are gone.
		super.onDestroy();
		// A newer class space may already have replaced the static reference, so it is cleared
		// only when it still points at this instance.
		if (classSpaceActivity == this) {
			classSpaceActivity = null;
		}
	}
}
