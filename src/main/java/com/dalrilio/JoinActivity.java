package com.dalrilio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.renlelin.util.CommonUtil;

public class JoinActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Log.e("yang","JoinActivity");
		CommonUtil.getInstance().PhotoCamera();
		// Hands off to TopActivity and finishes at once, so this screen never stays in the back
		// stack.
		Intent mIntent = new Intent(this, TopActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		startActivity(mIntent);
		finish();
	}
}
