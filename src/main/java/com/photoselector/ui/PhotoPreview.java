/*
 * loadImage first checks the shared cache by page position and shows a hit at once. Otherwise it
 * asks Glide for a bitmap sized to the screen, from the network when the path starts with http and
 * from a file otherwise. Glide's callbacks then store the result in the cache and replace the
 * spinner with the picture, or with the failure text. The three child views are stacked in one
 * FrameLayout, and only their visibility changes between these states.
 */
package com.photoselector.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.photoselector.model.PhotoModel;

import java.io.File;

/**
 * One page of the photo viewers: the picture, fitted to the screen, with a spinner while it loads.
 * The picture is a local file or an http URL; once loaded it is kept in the screen's cache under
 * its page position.
 */
public class PhotoPreview extends FrameLayout {

	private ImageView ivContent;
	private ProgressBar pbLoading;
	private TextView tvFailed;

	public PhotoPreview(Context context) {
		super(context);
		initView(context);
	}

	public PhotoPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		ivContent = new ImageView(context);
		// FIT_CENTER keeps the whole picture visible at its own aspect ratio, leaving empty bands
		// where the shapes differ.
		ivContent.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(ivContent, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		pbLoading = new ProgressBar(context);
		addView(pbLoading, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));
		tvFailed = new TextView(context);
		tvFailed.setText("图片加载失败");
		// 0xFFFFFFFF is fully opaque white, since the top byte is alpha.
		tvFailed.setTextColor(0xFFFFFFFF);
		tvFailed.setVisibility(View.GONE);
		addView(tvFailed, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));
	}

	public void loadImage(PhotoModel photoModel, final int position, final LruCache<Integer, Bitmap> cache) {
		Bitmap cached = cache == null ? null : cache.get(position);
		// A recycled bitmap left in the cache can no longer be drawn, so it counts as a miss and
		// is loaded again.
		if (cached != null && !cached.isRecycled()) {
			showBitmap(cached);
			return;
		}
		String path = photoModel.getOriginalPath();
		if (path == null) {
			// A model with no path shows the failure text at once, and the spinner is never shown.
			showFailed();
			return;
		}
		pbLoading.setVisibility(View.VISIBLE);
		// Hides failure text left by an earlier load into this view.
		tvFailed.setVisibility(View.GONE);
		// Decoded no larger than the screen: a camera photo would not fit in memory whole.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Glide decodes to fit within the screen's pixel size, for example 1080 x 1920, so a
		// larger file is scaled down while it is decoded.
		SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>(dm.widthPixels, dm.heightPixels) {
			@Override
			public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
				if (cache != null) {
					// Stored under the page position, the same key the preview screen passes back
					// when the page is built again.
					cache.put(position, resource);
				}
				showBitmap(resource);
			}

			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable) {
				showFailed();
			}
		};
		// Any path starting with http, including https, goes to Glide as a URL. Everything else is
		// read as a local file.
		if (path.startsWith("http")) {
			// With the application Context, the load follows the app's lifecycle rather than the
			// screen's, so stopping the screen does not pause or cancel it.
			Glide.with(getContext().getApplicationContext()).load(path).asBitmap().into(target);
		} else {
			Glide.with(getContext().getApplicationContext()).load(new File(path)).asBitmap().into(target);
		}
	}

	private void showBitmap(Bitmap bitmap) {
		pbLoading.setVisibility(View.GONE);
		tvFailed.setVisibility(View.GONE);
		ivContent.setImageBitmap(bitmap);
	}

	private void showFailed() {
		pbLoading.setVisibility(View.GONE);
		tvFailed.setVisibility(View.VISIBLE);
	}
}
