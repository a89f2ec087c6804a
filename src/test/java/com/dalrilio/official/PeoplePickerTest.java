/*
 * Walks the people picker reached from InformationAddActivity. It ticks and unticks a person to
 * show that an empty choice is refused and the picker stays open. It then switches the
 * organisation through TypeSelectActivity and checks that the same ListView now holds only 校长室's
 * person. The choice of 刘校长 is finally returned to the add screen's receiver field.
 */
package com.dalrilio.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.dalrilio.AppDriver;
import com.dalrilio.R;

/**
 * The people picker starts on the user's own organisation (get_org_userlist), refuses an
 * empty choice, and shows another organisation's people when one is picked from the tree
 * (get_org_tree → TypeSelectActivity); the choice comes back as the notice's receivers.
 */
@RunWith(RobolectricTestRunner.class)
public class PeoplePickerTest {

	@Test
	public void receiversArePickedFromAnotherOrganisation() throws Exception {
		final AppDriver driver = new AppDriver();
		OfficialActivity office = Office.open(driver, "20001");
		Office.tap((GridView) office.findViewById(R.id.gv_official), 0);
		DocManagerActivity docs = Office.next(driver, DocManagerActivity.class);
		docs.findViewById(R.id.main_header_function).performClick();
		InformationAddActivity add = Office.next(driver, InformationAddActivity.class);
		add.findViewById(R.id.iv_select_person).performClick();
		PersonnelSelectionManyActivity people = Office.picker(driver, add, PersonnelSelectionManyActivity.class);
		// The same ListView instance is reused after the organisation switch, so users is read
		// again after Office.back.
		final ListView users = (ListView) people.findViewById(R.id.selection_lv);
		Office.check(driver, users, "张主任"); // 教务处, the user's own
		// Office.check toggles, so this second check on the same row clears the tick.
		Office.check(driver, users, "张主任"); // and off again
		people.findViewById(R.id.task_release).performClick();
		assertEquals("请选择人员！", ShadowToast.getTextOfLatestToast());
		// isFinishing staying false shows that the refusal kept the picker open.
		assertFalse(people.isFinishing());
		// 张主任 is left ticked on purpose. After switching to 校长室, release is still refused, so the
		// earlier tick does not count toward the new list.
		Office.check(driver, users, "张主任"); // ticked again, and left so: another organisation

		people.findViewById(R.id.my_task_layout).performClick();
		TypeSelectActivity orgs = Office.picker(driver, people, TypeSelectActivity.class);
		ListView tree = (ListView) orgs.findViewById(R.id.lv_type);
		// Every row whose label is 校长室 is tapped, because the loop does not stop at the first
		// match.
		for (int i = 0; i < tree.getAdapter().getCount(); i++)
			if ("校长室".equals(((TextView) tree.getAdapter().getView(i, null, tree).findViewById(R.id.question_bank_text)).getText().toString()))
				Office.tap(tree, i);
		Office.back(driver, people, orgs);
		Office.until(driver, new Callable<Boolean>() {
			public Boolean call() {
				// Exactly one row, holding 刘校长, shows that the list was replaced rather than
				// appended to.
				return users.getAdapter().getCount() == 1 && Office.row(users, "刘校长") != null;
			}
		});
		// nobody of 校长室 is ticked yet
		people.findViewById(R.id.task_release).performClick();
		assertEquals("请选择人员！", ShadowToast.getTextOfLatestToast());
		assertFalse(people.isFinishing());
		Office.check(driver, users, "刘校长");
		people.findViewById(R.id.task_release).performClick();
		// The picker was opened from add, so its result goes back to add and fills txt_receiver.
		Office.back(driver, add, people);
		assertEquals("刘校长", ((TextView) add.findViewById(R.id.txt_receiver)).getText().toString());
	}
}
