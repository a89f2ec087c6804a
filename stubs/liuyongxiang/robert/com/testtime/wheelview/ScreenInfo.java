/*
 * Stand-in for the date-time wheel picker library (liuyongxiang.robert.com.testtime.wheelview),
 * which no registry serves. Reads the display height.
 */
package liuyongxiang.robert.com.testtime.wheelview;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenInfo
{
	private final Activity activity;

	public ScreenInfo(Activity activity)
	{
		this.activity = activity;
	}

	/** The display height in pixels. */
	public int getHeight()
	{
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
}
