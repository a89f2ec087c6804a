/*
 * Opens the office home as "20001" and checks its grid once the counts have loaded: six tiles, the
 * sixth (系统通知) showing 2, and the first with its prompt hidden.
 */
package com.dalrilio.official;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dalrilio.AppDriver;
import com.dalrilio.R;

/** 办公 from the me tab shows the six tiles with their counts (get_daiban_count). */
@RunWith(RobolectricTestRunner.class)
public class OfficeHomeTest {

	@Test
	public void theMeTabOpensTheOfficeWithItsCounts() throws Exception {
		AppDriver driver = new AppDriver();
		final OfficialActivity office = Office.open(driver, "20001");
		final GridView grid = (GridView) office.findViewById(R.id.gv_official);
		Office.until(driver, new Callable<Boolean>() {
			public Boolean call() {
				// bean6 gets a non-null count only after the counts have loaded, so the grid is
				// inspected only after this point.
				return office.bean6.getCount() != null;
			}
		});
		assertEquals(6, grid.getAdapter().getCount());
		// two system notifications unread, nothing else waiting
		View tile = grid.getAdapter().getView(5, null, grid);
		assertEquals("系统通知", ((TextView) tile.findViewById(R.id.txt_function)).getText().toString());
		assertEquals("2", ((TextView) tile.findViewById(R.id.txt_prompt)).getText().toString());
		// Tile 0 has nothing waiting, and its prompt is GONE instead of showing a number.
		assertEquals(View.GONE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.txt_prompt).getVisibility());
	}
}
