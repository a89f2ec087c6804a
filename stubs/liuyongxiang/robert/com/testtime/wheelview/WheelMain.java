/*
 * Stand-in for the date-time wheel picker library (liuyongxiang.robert.com.testtime.wheelview),
 * which no registry serves. WheelMain puts year, month, day (and, with hasSelectTime, hour and
 * minute) wheels in the given view: in its ViewGroup with the id timePicker1 when it has one, else
 * under the view's first child; getTime() reads the chosen date from them.
 */
package liuyongxiang.robert.com.testtime.wheelview;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

public class WheelMain
{
	private static final int START_YEAR = 1900, END_YEAR = 2100;

	private final View view;
	private final boolean hasSelectTime;
	public int screenheight;
	private NumberPicker wvYear, wvMonth, wvDay, wvHours, wvMins;

	public WheelMain(View view, boolean hasSelectTime)
	{
		this.view = view;
		this.hasSelectTime = hasSelectTime;
	}

	/** Builds the wheels and sets them to the given date; month counts from 0, as in Calendar. */
	public void initDateTimePicker(int year, int month, int day, int h, int m)
	{
		ViewGroup parent;
		int id = view.getResources().getIdentifier("timePicker1", "id", view.getContext().getPackageName());
		View found = id != 0 ? view.findViewById(id) : null;
		if (found instanceof ViewGroup)
			parent = (ViewGroup) found;
		else if (view instanceof ViewGroup)
		{
			// Below the first child (the popup's title), above the buttons.
			LinearLayout row = new LinearLayout(view.getContext());
			((ViewGroup) view).addView(row, Math.min(1, ((ViewGroup) view).getChildCount()),
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			parent = row;
		}
		else
			throw new IllegalArgumentException("WheelMain needs a ViewGroup");
		parent.removeAllViews();
		if (parent instanceof LinearLayout)
			((LinearLayout) parent).setOrientation(LinearLayout.HORIZONTAL);

		wvYear = wheel(parent, START_YEAR, END_YEAR, year, "%d");
		wvMonth = wheel(parent, 1, 12, month + 1, "%02d");
		wvDay = wheel(parent, 1, 31, 1, "%02d");
		setDays();
		wvDay.setValue(Math.min(day, wvDay.getMaxValue()));
		NumberPicker.OnValueChangeListener dateChange = new NumberPicker.OnValueChangeListener()
		{
			public void onValueChange(NumberPicker picker, int oldVal, int newVal)
			{
				setDays();
			}
		};
		wvYear.setOnValueChangedListener(dateChange);
		wvMonth.setOnValueChangedListener(dateChange);
		if (hasSelectTime)
		{
			wvHours = wheel(parent, 0, 23, h, "%02d");
			wvMins = wheel(parent, 0, 59, m, "%02d");
		}
	}

	private NumberPicker wheel(ViewGroup parent, int min, int max, int value, final String format)
	{
		NumberPicker wheel = new NumberPicker(view.getContext());
		wheel.setMinValue(min);
		wheel.setMaxValue(max);
		wheel.setValue(Math.max(min, Math.min(max, value)));
		wheel.setFormatter(new NumberPicker.Formatter()
		{
			public String format(int value)
			{
				return String.format(Locale.US, format, value);
			}
		});
		wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		int height = screenheight > 0 ? screenheight / 4 : ViewGroup.LayoutParams.WRAP_CONTENT;
		parent.addView(wheel, new LinearLayout.LayoutParams(0, height, 1));
		return wheel;
	}

	/** The day wheel ends at the chosen month's last day. */
	private void setDays()
	{
		Calendar c = new GregorianCalendar(wvYear.getValue(), wvMonth.getValue() - 1, 1);
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		if (wvDay.getValue() > days)
			wvDay.setValue(days);
		wvDay.setMaxValue(days);
	}

	/** The chosen date as "yyyy-MM-dd HH:mm" (or "yyyy-MM-dd" without the time wheels). */
	public String getTime()
	{
		String date = String.format(Locale.US, "%d-%02d-%02d", wvYear.getValue(), wvMonth.getValue(), wvDay.getValue());
		if (!hasSelectTime)
			return date;
		return date + String.format(Locale.US, " %02d:%02d", wvHours.getValue(), wvMins.getValue());
	}
}
