package com.jaltato.thinkwarecloud.cn.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.AppHost;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.activity.MainActivity;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaSetting;
import com.jaltato.thinkwarecloud.cn.common.Definition;
import com.jaltato.thinkwarecloud.cn.fragment.MachLinkFragment;
import com.jaltato.thinkwarecloud.cn.fragment.ManageMemFrag;
import com.jaltato.thinkwarecloud.cn.fragment.MemoryOverwriteFrag;
import com.jaltato.thinkwarecloud.cn.fragment.PartitionFrag;
import com.jaltato.thinkwarecloud.cn.fragment.TitleBarFrag;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The memory card: partition, format and overwrite (ManageMemFrag, started by its fragment tag). */
@RunWith(RobolectricTestRunner.class)
public class MemoryCardTest {

	/**
	 * Set by each test from mainScreenConnected; the helpers read it, so they only work after that
	 * assignment.
	 */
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
	public void partitionFormatAndOverwrite() {
		main = AppHost.mainScreenConnected();
		main.switchToFragment(Definition.FragmentTag.MANAGE_MEM);
		// switchToFragment is not awaited here, so the test polls up to 10 s for the top fragment.
		assertTrue(AppHost.waitFor(() -> main.getTopFragment() instanceof ManageMemFrag, 10000));
		assertTrue(AppHost.screen(main.getTopFragment().getView()).contains(main.getString(R.string.label_type_driving)));

		// Row 0 opens the partition screen; vg_partition_list has one child per partition type.
		ViewGroup tabs = open(0, PartitionFrag.class).findViewById(R.id.vg_partition_list);
		tabs.getChildAt(1).performClick();
		// Clicking the second tab is expected to save partition type 2.
		assertTrue(AppHost.waitFor(() -> new AmbaSetting(AppHost.dashcam.setupCfg()).get_partition_type() == 2
				&& AmbaConnection.getInstance().isReady(), 10000));
		back();
		// The summary on the manage screen follows the saved type: driving before, parking after.
		assertTrue(AppHost.screen(main.getTopFragment().getView()).contains(main.getString(R.string.label_type_parking)));

		tap(1);
		// popup_btn_2 confirms the format question.
		AppHost.dialogWith(main.getString(R.string.msg_format_confirm)).findViewById(R.id.popup_btn_2).performClick();
		assertTrue(AppHost.waitFor(() -> AppHost.dialogWith(main.getString(R.string.msg_format_completed)) != null, 10000));
		// The wait on the completion dialog comes first, so the event folder is checked only after
		// the format has finished.
		assertTrue(AppHost.dashcam.fileNames("evt_rec").isEmpty());
		AppHost.dialogWith(main.getString(R.string.msg_format_completed)).findViewById(R.id.popup_btn_2).performClick();

		// Row 2 opens the overwrite screen, whose own list the later taps use.
		open(2, MemoryOverwriteFrag.class);
		tap(1);
		assertTrue(AppHost.waitFor(() -> new AmbaSetting(AppHost.dashcam.setupCfg()).get_record_cevent_overwrite() == 1
				&& AmbaConnection.getInstance().isReady(), 10000));
		tap(4);
		assertTrue(AppHost.waitFor(() -> new AmbaSetting(AppHost.dashcam.setupCfg()).get_record_manual_overwrite() == 1
				&& AmbaConnection.getInstance().isReady(), 10000));
		// The manual overwrite save must not undo the event overwrite value, and the format must
		// not undo the partition type.
		assertEquals(1, new AmbaSetting(AppHost.dashcam.setupCfg()).get_record_cevent_overwrite());
		assertEquals(2, new AmbaSetting(AppHost.dashcam.setupCfg()).get_partition_type());
	}

	@Test
	public void ib01PartitionTableHidesItsEmptyAreas() throws Exception {
		AppHost.dashcamModel("IB01");
		main = AppHost.mainScreenConnected();
		main.switchToFragment(Definition.FragmentTag.MANAGE_MEM);
		assertTrue(AppHost.waitFor(() -> main.getTopFragment() instanceof ManageMemFrag, 10000));
		assertTrue(AppHost.screen(main.getTopFragment().getView()).contains(main.getString(R.string.partition_type_continuous)));

		View partition = open(0, PartitionFrag.class);
		// For IB01 only two tabs are offered, and the third and fourth area groups are hidden.
		assertEquals(2, ((ViewGroup) partition.findViewById(R.id.vg_partition_list)).getChildCount());
		assertEquals("66%", ((TextView) partition.findViewById(R.id.tv_partition_size_1)).getText().toString());
		assertEquals(View.GONE, partition.findViewById(R.id.partition_group_3).getVisibility());
		assertEquals(View.GONE, partition.findViewById(R.id.partition_group_4).getVisibility());
		((ViewGroup) partition.findViewById(R.id.vg_partition_list)).getChildAt(1).performClick();
		// The area size updates on the click itself, before the save is awaited.
		assertEquals("57%", ((TextView) partition.findViewById(R.id.tv_partition_size_1)).getText().toString());
		assertTrue(AppHost.waitFor(() -> new AmbaSetting(AppHost.dashcam.setupCfg()).get_partition_type() == 2
				&& AmbaConnection.getInstance().isReady(), 10000));
	}

	@Test
	public void x350RecommendsTypeA() throws Exception {
		AppHost.dashcamModel("X350");
		main = AppHost.mainScreenConnected();
		main.switchToFragment(Definition.FragmentTag.MANAGE_MEM);
		assertTrue(AppHost.waitFor(() -> main.getTopFragment() instanceof ManageMemFrag, 10000));
		// The recommended type's label is the type label followed by the recommend text in
		// parentheses.
		assertTrue(AppHost.screen(main.getTopFragment().getView())
				.contains(main.getString(R.string.label_a_type) + " (" + main.getString(R.string.common_recommend) + ")"));
	}

	private void tap(int row) {
		ListView list = main.getTopFragment().getView().findViewById(R.id.lv_listview);
		// getChildAt indexes laid-out children, so row matches the list position only while the
		// list shows its first rows; position and id are both passed as row.
		list.performItemClick(list.getChildAt(row), row, row);
	}

	/**
	 * Returns the opened screen's view so the test can reach its own controls.
	 */
	private View open(int row, Class<? extends MachLinkFragment> screen) {
		tap(row);
		assertTrue(AppHost.waitFor(() -> screen.isInstance(main.getTopFragment()), 10000));
		return main.getTopFragment().getView();
	}

	private void back() {
		// The title bar's left button leaves the screen and the wait returns once the manage
		// screen is back on top.
		main.getTitlebar().getButton(TitleBarFrag.ButtonIndex.LEFT).performClick();
		assertTrue(AppHost.waitFor(() -> main.getTopFragment() instanceof ManageMemFrag, 10000));
	}
}
