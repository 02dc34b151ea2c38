/*
 * Checks the dashcam information screen and its GPS page against the values the connected dashcam
 * reports. Both tests open BlackboxInfoFrag from the Dashcam tab and read fields through text. The
 * first test goes on to GpsInfoFrag and a GPS reset from the title bar. The second sets the model
 * to F750 before connecting, to bring up the micom version row.
 */
package com.jaltato.thinkwarecloud.cn.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.AppHost;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.activity.MainActivity;
import com.jaltato.thinkwarecloud.cn.fragment.BlackboxInfoFrag;
import com.jaltato.thinkwarecloud.cn.fragment.GpsInfoFrag;
import com.jaltato.thinkwarecloud.cn.fragment.TitleBarFrag;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The dashcam's information and GPS (Dashcam tab, Dashcam information, GPS). */
@RunWith(RobolectricTestRunner.class)
public class DashcamInfoTest {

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
	public void informationThenGpsStatusAndReset() {
		main = AppHost.mainScreenConnected();
		main.findViewById(R.id.blackbox_info).performClick();
		String connected = main.getString(R.string.gps_connected);
		// The fields fill in after the fragment appears, so the test waits for both the GPS status
		// and the model name before reading the rest.
		assertTrue(AppHost.waitFor(() -> main.getTopFragment() instanceof BlackboxInfoFrag && text(R.id.pref_gps_info).equals(connected)
				&& text(R.id.pref_model_name).equals("F800PRO"), 10000));
		assertEquals("F800PRO", text(R.id.pref_model_name));
		assertEquals("1.02.05", text(R.id.pref_firmware_ver));
		// Only the total after the slash is fixed; the part before it is not checked.
		assertTrue(text(R.id.pref_memory_size).endsWith("GB/29.8GB"));
		// For the default F800PRO the micom row is hidden; F750 in the second test shows it.
		assertEquals(View.GONE, main.findViewById(R.id.relative_micom).getVisibility());

		main.findViewById(R.id.relative_gps_info).performClick();
		assertTrue(AppHost.waitFor(() -> main.getTopFragment() instanceof GpsInfoFrag && text(R.id.pref_conn_state).equals(connected), 10000));
		assertEquals("50", text(R.id.pref_gps_altitude));
		assertEquals(main.getString(R.string.gps_signal_strong), text(R.id.pref_sen_strength));

		// The far-right title bar button resets the GPS. The status drops to connecting, the
		// altitude shows undefined until a fix returns, and then the status goes back to
		// connected.
		main.getTitlebar().getButton(TitleBarFrag.ButtonIndex.RIGHT_RIGHT).performClick();
		assertTrue(AppHost.waitFor(() -> text(R.id.pref_conn_state).equals(main.getString(R.string.gps_connecting)), 10000));
		assertEquals(main.getString(R.string.undefined), text(R.id.pref_gps_altitude));
		// The reset reaches the dashcam as a gps_reset parameter under 2049.
		assertTrue(AppHost.dashcam.params(2049).contains("gps_reset"));
		assertTrue(AppHost.waitFor(() -> text(R.id.pref_conn_state).equals(connected), 10000));
	}

	@Test
	public void micomVersionForModelsThatHaveOne() throws Exception {
		AppHost.dashcamModel("F750");
		main = AppHost.mainScreenConnected();
		main.findViewById(R.id.blackbox_info).performClick();
		assertTrue(AppHost.waitFor(() -> main.getTopFragment() instanceof BlackboxInfoFrag && text(R.id.pref_model_name).equals("F750"), 10000));
		assertEquals(View.VISIBLE, main.findViewById(R.id.relative_micom).getVisibility());
		// The micom version arrives after the row becomes visible, hence a separate wait.
		assertTrue(AppHost.waitFor(() -> text(R.id.pref_micom_ver).equals("3"), 10000));
	}

	/**
	 * Casts to TextView on the top fragment, so a call made while another fragment is on top fails
	 * with a null or a cast error.
	 */
	private String text(int id) {
		return ((TextView) main.getTopFragment().getView().findViewById(id)).getText().toString();
	}
}
