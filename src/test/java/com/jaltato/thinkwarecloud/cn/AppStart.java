package com.jaltato.thinkwarecloud.cn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jaltato.thinkwarecloud.cn.activity.LauncherActivity;
import com.jaltato.thinkwarecloud.cn.activity.MainActivity;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the app launched at LauncherActivity in its host (Robolectric), with the dashcam and cloud stand-ins on
 * 127.0.0.1 and the phone's hotspot on, printing what each screen shows until the main screen has the dashcam connected.
 * Run it with the README's start command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		AppHost.startStandIns();
		// The hotspot is on before launch, so the app's discovery runs from the first screen.
		AppHost.hotspotOn(true);
		try {
			Activity screen = AppHost.launch(LauncherActivity.class, new Intent(Intent.ACTION_MAIN));
			print(screen);
			// Stops at the main screen, or when no new screen opens within 20 s.
			while (!(screen instanceof MainActivity)
					&& AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 20000)) {
				screen = AppHost.follow(screen);
				// A condition that never holds, used to run the looper for 2 s so the screen
				// settles before it is printed.
				AppHost.waitFor(() -> false, 2000);
				print(screen);
			}
			System.out.println("dashcam: " + AmbaConnection.getInstance().getConnectionState() + " "
					+ AmbaConnection.getInstance().getModelName());
		} finally {
			// Runs even when a screen throws, so the servers release their ports.
			AppHost.stopStandIns();
		}
	}

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName() + " ==");
		System.out.println(AppHost.screen(screen));
	}
}
