/*
 * Loading dialog kept as one static instance. createDialog builds and shows it centred with the
 * load layout and ignores outside taps; dismiss clears that reference. setCloseable and isFriend
 * decide whether a key press may close it.
 */
package com.renlelin.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlelin.control.Control;
import com.dalrilio.R;

//加载框
public class LoadProgressDialog extends Dialog 
{

	/**
	 * The result of the latest createDialog call. It is null once dismissed, which makes
	 * onWindowFocusChanged and setTextName return early.
	 */
	public static LoadProgressDialog customProgressDialog = null;
	public boolean isFriend = false;
	private int closeFlat;
	
	public LoadProgressDialog(Context context){
		super(context);
	}
	
	public LoadProgressDialog(Context context, int theme){
		super(context, theme);
	}
	
	public void setCloseable(int cls){
		closeFlat = cls;
	}
	
	public static void createDialog(Context context){
		customProgressDialog = new LoadProgressDialog(context,R.style.CustomProgressDialog);
		customProgressDialog.setContentView(R.layout.load);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		customProgressDialog.setCanceledOnTouchOutside(false);
		customProgressDialog.show();
	}
 
	/**
	 * The background of MaskImageView must be an AnimationDrawable, or the cast fails.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		if (customProgressDialog == null){
			return;
		}

		ImageView imageView = (ImageView) customProgressDialog.findViewById(R.id.MaskImageView);
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
		animationDrawable.start();
	}

	public void setTextName(String content){
		if (customProgressDialog == null){
			return;
		}
		TextView text = (TextView)customProgressDialog.findViewById(R.id.loadText);
		text.setText(content);
	}
 
	/**
	 * Resets isFriend and the static reference before the window closes, and asks Control to run
	 * its gc.
	 */
	@Override
	public void dismiss(){	 
		isFriend = false;
		customProgressDialog = null;
		Control.getSingleton().gc();
		super.dismiss();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With closeFlat 1 or isFriend true the dialog stays open and false is returned, so the
		// key is not consumed. Any other key press dismisses it first.
		if (closeFlat == 1 || isFriend)
			return false;
		dismiss();
		return super.onKeyDown(keyCode, event);
	}
}
