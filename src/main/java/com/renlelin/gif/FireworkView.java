/*
 * Draws short-lived particle bursts on an overlay view, driven by edits to one EditText.
 * bindEditText must be called first: it keeps the box and adds a watcher that calls burstAtCursor
 * with the offset just after each insertion. That method turns the offset into a point in this
 * view's coordinates and appends twelve sparks with random direction, speed and colour to a shared
 * list. onDraw computes each spark's position from its age, drops expired ones and keeps
 * requesting frames until the list is empty.
 */
package com.renlelin.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * A see-through layer over the chat screen: each time text is typed into the bound box, a small
 * burst of coloured sparks flies out from the cursor and fades away.
 */
public class FireworkView extends View {

	private static final int SPARKS = 12;
	private static final long LIFE_MS = 600;
	private static final int[] COLORS = { Color.rgb(0xF4, 0x43, 0x36), Color.rgb(0xFF, 0xC1, 0x07),
			Color.rgb(0x4C, 0xAF, 0x50), Color.rgb(0x21, 0x96, 0xF3), Color.rgb(0x9C, 0x27, 0xB0) };

	private final List<Spark> sparks = new ArrayList<Spark>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Random random = new Random();
	private EditText editText;

	public FireworkView(Context context) {
		super(context);
	}

	public FireworkView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void bindEditText(EditText editText) {
		this.editText = editText;
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only typing (text added) sets off a burst, not deleting.
				if (count > before) {
					// start + count is the offset just past the inserted run; typing one character
					// at index 4 gives start 4, count 1, before 0, so the burst sits at offset 5.
					burstAtCursor(start + count);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void burstAtCursor(int offset) {
		float density = getResources().getDisplayMetrics().density;
		// Starts from the text origin inside the box: padding minus scroll, so a scrolled box
		// shifts the point back.
		float x = editText.getTotalPaddingLeft() - editText.getScrollX();
		float y = editText.getTotalPaddingTop() - editText.getScrollY();
		Layout layout = editText.getLayout();
		// Before the box is first laid out the layout is null, and the burst falls back to the
		// text's top-left corner.
		if (layout != null) {
			// Clamps so the offset handed to getLineForOffset and getPrimaryHorizontal never
			// passes the end of the laid-out text.
			offset = Math.min(offset, layout.getText().length());
			int line = layout.getLineForOffset(offset);
			x += layout.getPrimaryHorizontal(offset);
			// Vertical centre of the cursor's line.
			y += (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
		}
		// From the box's coordinates to this layer's.
		int[] box = new int[2];
		int[] self = new int[2];
		editText.getLocationInWindow(box);
		getLocationInWindow(self);
		// Both locations are window coordinates, so their difference moves the point into this
		// view's frame.
		x += box[0] - self[0];
		y += box[1] - self[1];
		// Wall-clock birth time; onDraw reads the same clock to age each spark.
		long now = System.currentTimeMillis();
		for (int i = 0; i < SPARKS; i++) {
			double angle = random.nextDouble() * Math.PI * 2;
			// Speed is 60 to 179 dp per second (nextInt(120) gives 0 to 119), scaled to pixels;
			// the vertical velocity also gets an upward kick of 80 dp/s.
			float speed = (60 + random.nextInt(120)) * density;
			sparks.add(new Spark(x, y, (float) (Math.cos(angle) * speed), (float) (Math.sin(angle) * speed)
					- 80 * density, COLORS[random.nextInt(COLORS.length)], now));
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		long now = System.currentTimeMillis();
		// Position follows p = p0 + v·t + g·t²/2 with t in seconds and g = 400 dp/s² downward; at
		// density 1, a spark aged 300 ms with vy = -100 px/s sits at y0 - 30 + 18 = y0 - 12.
		float gravity = 400 * getResources().getDisplayMetrics().density;
		float radius = 2.5f * getResources().getDisplayMetrics().density;
		Iterator<Spark> it = sparks.iterator();
		while (it.hasNext()) {
			Spark s = it.next();
			long age = now - s.born;
			// Sparks aged 600 ms or more are removed through the iterator, which avoids a
			// ConcurrentModificationException mid-loop.
			if (age >= LIFE_MS) {
				it.remove();
				continue;
			}
			float t = age / 1000f;
			paint.setColor(s.color);
			// Alpha falls linearly from 255 at birth to 0 at 600 ms; at 300 ms it is 127.
			paint.setAlpha((int) (255 * (1 - (float) age / LIFE_MS)));
			canvas.drawCircle(s.x + s.vx * t, s.y + s.vy * t + gravity * t * t / 2, radius, paint);
		}
		// Frames are requested again only while sparks remain, so redrawing stops once every burst
		// has expired.
		if (!sparks.isEmpty()) {
			postInvalidateOnAnimation();
		}
	}

	/**
	 * Immutable start state; the current position is never stored but recomputed from born on each
	 * frame.
	 */
	private static class Spark {
		final float x, y, vx, vy;
		final int color;
		final long born;

		Spark(float x, float y, float vx, float vy, int color, long born) {
			this.x = x;
			this.y = y;
			this.vx = vx;
			this.vy = vy;
			this.color = color;
			this.born = born;
		}
	}
}
