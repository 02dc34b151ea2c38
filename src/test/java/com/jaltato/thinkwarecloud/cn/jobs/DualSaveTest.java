/*
 * Exercises the dual-save screen, ManageDualsaveFrag, opened directly with switchToFragment rather
 * than through the menus. It checks the files AppHost.dashcam holds under dualsave_rec and
 * evt_rec. The count line is matched by formatting format_item_count with the expected number: 2
 * at first, 0 after deleting. Row 1 copies and row 2 deletes, each through confirm.
 */
package com.jaltato.thinkwarecloud.cn.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.jaltato.thinkwarecloud.cn.AppHost;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.activity.MainActivity;
import com.jaltato.thinkwarecloud.cn.common.Definition;
import com.jaltato.thinkwarecloud.cn.fragment.ManageDualsaveFrag;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Dual-save: count, copy to the card, delete (ManageDualsaveFrag, started by its fragment tag). */
@RunWith(RobolectricTestRunner.class)
public class DualSaveTest {

	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		AppHost.startStandIns();
	}

	@After
	public void tearDown() {
		AppHost.stopStandIns();
	}

	@Test
	public void countCopyAndDelete() {
		main = AppHost.mainScreenConnected();
		main.switchToFragment(Definition.FragmentTag.MANAGE_DUALSAVE);
		assertTrue(AppHost.waitFor(() -> main.getTopFragment() instanceof ManageDualsaveFrag
				&& shows(String.format(main.getString(R.string.format_item_count), 2)), 10000));

		confirm(1, R.string.msg_dualsave_copy_confirm, R.string.msg_dualsave_copy_complete);
		// Copying places the event file in evt_rec.
		assertTrue(AppHost.dashcam.fileNames("evt_rec").contains("EVT_2024_01_08_10_00_00_F.MP4"));

		confirm(2, R.string.msg_dualsave_delete_confirm, R.string.msg_dualsave_delete_complete);
		assertTrue(AppHost.dashcam.fileNames("dualsave_rec").isEmpty());
		assertTrue(AppHost.waitFor(() -> shows(String.format(main.getString(R.string.format_item_count), 0)), 10000));
		// With nothing left, the delete row is disabled in the adapter.
		assertFalse(list().getAdapter().isEnabled(2));
	}

	/** Taps a row, confirms it and waits for the completion dialog, which it closes. */
	private void confirm(int row, int question, int completed) {
		// The second popup button confirms the question and then closes the completion dialog. The
		// wait sits between the two because the completion dialog appears only after the dashcam
		// has done the work.
		list().performItemClick(list().getChildAt(row), row, row);
		AppHost.dialogWith(main.getString(question)).findViewById(R.id.popup_btn_2).performClick();
		assertTrue(AppHost.waitFor(() -> AppHost.dialogWith(main.getString(completed)) != null, 10000));
		AppHost.dialogWith(main.getString(completed)).findViewById(R.id.popup_btn_2).performClick();
	}

	private ListView list() {
		return main.getTopFragment().getView().findViewById(R.id.lv_listview);
	}

	/**
	 * Searches all text under the top fragment's view, so the count line matches wherever it is
	 * laid out.
	 */
	private boolean shows(String text) {
		return AppHost.screen(main.getTopFragment().getView()).contains(text);
	}
}
