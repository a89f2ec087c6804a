package com.renlelin.gif;

import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.widget.TextView;

/**
 * Three dots after a TextView's text that jump one after another ("上传中..."), until
 * stopJumping() puts the text back as it was.
 * Use: JumpingBeans.with(textView).appendJumpingDots().build().
 */
public class JumpingBeans {

	private static final int FRAME_MS = 180;

	private final TextView textView;
	private final CharSequence originalText;
	private final JumpingSpan[] dots;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int frame = 0;
	private boolean jumping = true;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// Ends the loop even if a queued tick runs after stopJumping.
			if (!jumping) {
				return;
			}
			// One dot is up at a time, left to right, then a frame with all of them down.
			for (int i = 0; i < dots.length; i++) {
				// With three dots the frame counts modulo 4: 0, 1 and 2 raise that dot, 3 raises
				// none.
				dots[i].up = (i == frame % (dots.length + 1));
			}
			frame++;
			textView.invalidate();
			// The span changes measurement, so layout is requested as well as a redraw.
			textView.requestLayout();
			handler.postDelayed(this, FRAME_MS);
		}
	};

	private JumpingBeans(TextView textView, boolean withDots) {
		this.textView = textView;
		// stopJumping puts this text back, so text set on the view while jumping is lost then.
		this.originalText = textView.getText();
		SpannableStringBuilder text = new SpannableStringBuilder(originalText);
		// Without appendJumpingDots there are no dots and ticks only redraw.
		dots = new JumpingSpan[withDots ? 3 : 0];
		for (int i = 0; i < dots.length; i++) {
			dots[i] = new JumpingSpan();
			int start = text.length();
			text.append('.');
			// Exclusive at both ends, so text typed next to a dot does not take its span.
			text.setSpan(dots[i], start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		textView.setText(text);
		// The animation starts on the main thread as soon as build returns.
		handler.post(tick);
	}

	public static Builder with(TextView textView) {
		return new Builder(textView);
	}

	/** 停止动画 */
	public void stopJumping() {
		// Call on the main thread, where the ticks run and the text is set.
		jumping = false;
		handler.removeCallbacks(tick);
		textView.setText(originalText);
	}

	public static class Builder {
		private final TextView textView;
		private boolean dots = false;

		Builder(TextView textView) {
			this.textView = textView;
		}

		public Builder appendJumpingDots() {
			dots = true;
			return this;
		}

		public JumpingBeans build() {
			return new JumpingBeans(textView, dots);
		}
	}

	/** Raises its character by a third of the text size while up. */
	private static class JumpingSpan extends MetricAffectingSpan {
		boolean up = false;

		@Override
		public void updateMeasureState(TextPaint tp) {
			shift(tp);
		}

		@Override
		public void updateDrawState(TextPaint tp) {
			shift(tp);
		}

		private void shift(TextPaint tp) {
			if (up) {
				// A negative baseline shift raises the glyph: 30 px text rises 10 px.
				tp.baselineShift -= (int) (tp.getTextSize() / 3);
			}
		}
	}
}
