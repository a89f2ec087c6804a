/*
 * Stand-in for the date-time wheel picker library (liuyongxiang.robert.com.testtime.wheelview),
 * which no registry serves. Checks a date string against a pattern.
 */
package liuyongxiang.robert.com.testtime.wheelview;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class JudgeDate
{
	/** True when the whole string is a valid date in the pattern. */
	public static boolean isDate(String date, String pattern)
	{
		if (date == null)
			return false;
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		return format.parse(date, pos) != null && pos.getIndex() == date.length();
	}
}
