/*
 * Turns emoji codes in text into inline images: the constructor builds one code per drawable in
 * DrawableArray.DEFAULT_SMILEY_RES_IDS plus a pattern for any code shape, and both public methods
 * hand replace a pixel size. A matched code whose number has no drawable, such as one past the
 * array, stays plain text.
 */
package com.renlelin.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情解析：第i个表情(DrawableArray.DEFAULT_SMILEY_RES_IDS[i])的文字代码为mSmileyTexts[i]，
 * 即"[emot:i+1]"；显示时把文字里的代码换成表情图片。
 */
public class SmileyParser {

	private Context mContext;
	/** 表情的文字代码，与DrawableArray.DEFAULT_SMILEY_RES_IDS一一对应 */
	public String[] mSmileyTexts;
	private HashMap<String, Integer> mSmileyToRes;
	private Pattern mPattern;

	public SmileyParser(Context context) {
		mContext = context;
		int[] ids = DrawableArray.DEFAULT_SMILEY_RES_IDS;
		mSmileyTexts = new String[ids.length];
		mSmileyToRes = new HashMap<String, Integer>();
		for (int i = 0; i < ids.length; i++) {
			mSmileyTexts[i] = "[emot:" + (i + 1) + "]";
			mSmileyToRes.put(mSmileyTexts[i], ids[i]);
		}
		mPattern = Pattern.compile("\\[emot:\\d+\\]");
	}

	/**
	 * 文字中的表情代码换成与textView文字一样高的表情图片
	 */
	public CharSequence replaceGif(TextView textView, String text) {
		// 1.3 times the text size, e.g. 40px text gives 52px square images.
		return replace(text, (int) (textView.getTextSize() * 1.3f));
	}

	/**
	 * 文字中的表情代码换成表情图片(输入框用)
	 */
	public CharSequence getFace(String text) {
		// 20dp in pixels, e.g. 60 at density 3.
		return replace(text, (int) (20 * mContext.getResources().getDisplayMetrics().density));
	}

	private CharSequence replace(String text, int size) {
		if (text == null) {
			return "";
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		Matcher matcher = mPattern.matcher(text);
		while (matcher.find()) {
			Integer resId = mSmileyToRes.get(matcher.group());
			if (resId == null) {
				continue;
			}
			Drawable drawable = mContext.getResources().getDrawable(resId);
			drawable.setBounds(0, 0, size, size);
			// The span covers just the code, so the builder's text still holds "[emot:n]" and only
			// its drawing changes.
			builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}
}
