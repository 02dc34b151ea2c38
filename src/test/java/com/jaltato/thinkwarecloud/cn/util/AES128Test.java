package com.jaltato.thinkwarecloud.cn.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The credentials that sign-up and sign-in send are AES-encrypted with the salt that init hands out. */
@RunWith(RobolectricTestRunner.class)
public class AES128Test {

	@Test
	public void encryptsWithTheFirstSixteenBytesOfTheSaltAndDecryptsBack() {
		String sent = AES128.Encrypt("user@mail.example", "0123456789abcdefXYZ");
		assertNotEquals("user@mail.example", sent);
		// Only the first 16 bytes key the cipher, so the trailing "XYZ" changes nothing and equal
		// input must give equal output.
		assertEquals(sent, AES128.Encrypt("user@mail.example", "0123456789abcdef"));
		assertEquals("user@mail.example", AES128.Decrypt(sent, "0123456789abcdef"));
		// The test expects a wrong salt to decrypt to an empty string instead of throwing.
		assertEquals("", AES128.Decrypt(sent, "another-salt-000"));
	}
}
