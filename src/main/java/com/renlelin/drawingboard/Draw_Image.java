package com.renlelin.drawingboard;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * An image layer of the whiteboard: the backing bitmap of MyDraw, onto which finished strokes
 * (the bitmap of a Draw_Picture) are copied. Each ground() call draws over what is already there.
 */
public class Draw_Image extends MyDraw {

	public Draw_Image(Context context, int screenWidth, int screenHight) {
		super(context, screenWidth, screenHight);
	}

	public void ground(Bitmap bm) {
		ground(bm, 0, 0);
	}

	public void ground(Bitmap bm, float x, float y) {
		// Nothing is cleared first, so each bitmap lands on top of earlier ones; a null paint
		// draws it unchanged.
		canvas.drawBitmap(bm, x, y, null);
		// Redraws the layer so the changed backing bitmap shows.
		invalidate();
	}
}
