package com.jaltato.thinkwarecloud.cn.amba.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** setup.cfg as AmbaSetting reads and writes it: the bytes that go to the dashcam and to the settings page. */
@RunWith(RobolectricTestRunner.class)
public class AmbaSettingTest {

	@Test
	public void intsAreFourBytesLittleEndianAndKeepTheirSign() {
		AmbaSetting setting = new AmbaSetting(new byte[520]);
		setting.set_gmt_offset(-330);
		setting.set_ldws_depart_speed(200);
		assertArrayEquals(new byte[] {(byte) 0xB6, (byte) 0xFE, (byte) 0xFF, (byte) 0xFF},
				Arrays.copyOfRange(setting.getBytes(), 372, 376));
		assertEquals(-330, setting.get_gmt_offset());
		assertEquals(200, setting.get_ldws_depart_speed());
		assertEquals(1040, setting.toString().length());
		assertEquals("B6FEFFFF", setting.toString().substring(744, 752));
		assertEquals("C8000000", setting.toString().substring(960, 968));
	}

	@Test
	public void anEditedCopyDiffersUntilTheSameChangeIsMade() {
		AmbaSetting connected = new AmbaSetting(new byte[520]);
		AmbaSetting edited = connected.getCopy();
		edited.set_wdr(1);
		assertNotEquals(connected, edited);
		assertEquals(0, connected.get_wdr());
		connected.set_wdr(1);
		assertEquals(connected, edited);
	}
}
