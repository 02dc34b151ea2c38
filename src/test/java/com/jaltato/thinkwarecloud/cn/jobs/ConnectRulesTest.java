package com.jaltato.thinkwarecloud.cn.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jaltato.thinkwarecloud.cn.AppHost;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.activity.AcceptTermsActivity;
import com.jaltato.thinkwarecloud.cn.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import standin.dashcam.Dashcam;

/** The rules and error paths that connecting to the dashcam rests on. */
@RunWith(RobolectricTestRunner.class)
public class ConnectRulesTest {

	@Before
	public void setUp() throws Exception {
		AppHost.startStandIns();
	}

	@After
	public void tearDown() {
		ConnectJobsTest.reset();
	}

	/** A dashcam that another account owns is refused (310); the app then asks for the location terms instead. */
	@Test
	public void refusedRegistrationLeadsToTheLocationTerms() {
		AppHost.cloud.addAccount("owner@example.com", "owner1234", "Owner", true);
		AppHost.cloud.addBlackbox("owner@example.com", Dashcam.DEFAULT_UUID, "F800PRO", "Q2Fy");
		ConnectJobsTest.signIn();
		MainActivity main = AppHost.launch(MainActivity.class, new Intent());
		Activity welcom = ConnectJobsTest.hotspotSetUp(main);

		Activity terms = ConnectJobsTest.next(main, 20000);
		assertTrue(terms instanceof AcceptTermsActivity);
		assertTrue(welcom.isFinishing());
		assertEquals(Collections.emptyList(), AppHost.cloud.blackboxUuids(ConnectJobsTest.EMAIL));
	}
}
