package com.photoselector.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * Loads an animation resource and starts it on a view, with chained settings:
 * new AnimationUtil(ctx, R.anim.x).setInterpolator(i).setFillAfter(true).startAnimation(view).
 */
public class AnimationUtil {

	/**
	 * One Animation per instance: the setters change it, and every view passed to startAnimation
	 * shares it.
	 */
	private Animation animation;

	public AnimationUtil(Context context, int resId) {
		// An unknown resource id makes loadAnimation throw Resources.NotFoundException.
		this.animation = AnimationUtils.loadAnimation(context, resId);
	}

	public AnimationUtil setInterpolator(Interpolator i) {
		animation.setInterpolator(i);
		return this;
	}

	/**
	 * True keeps the view at the animation's end state after it finishes.
	 */
	public AnimationUtil setFillAfter(boolean fillAfter) {
		animation.setFillAfter(fillAfter);
		return this;
	}

	public void startAnimation(View view) {
		view.startAnimation(animation);
	}
}
