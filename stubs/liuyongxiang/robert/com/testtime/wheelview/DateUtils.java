/*
 * Stand-in for the date-time wheel picker library (liuyongxiang.robert.com.testtime.wheelview),
 * which no registry serves. Date strings for the picker and its callers.
 */
package liuyongxiang.robert.com.testtime.wheelview;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils
{
	/** The current month, as "yyyy-MM". */
	public static String currentMonth()
	{
		return new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date());
	}

	/** Rewrites a "yyyy-MM-dd HH:mm" (or "yyyy-MM-dd") date from WheelMain.getTime() in the given pattern; other text is returned as it is. */
	public static String formateStringH(String date, String pattern)
	{
		for (String in : new String[] { "yyyy-MM-dd HH:mm", "yyyy-MM-dd" })
		{
			try
			{
				Date d = new SimpleDateFormat(in, Locale.US).parse(date);
				return new SimpleDateFormat(pattern, Locale.US).format(d);
			} catch (ParseException e)
			{
			}
		}
		return date;
	}
}
