/*
 * Pretends to run on version 2.3.7, logs in as 10001, and checks that the daemon family was
 * started instead of the guard services. It then builds DaemonService alone and waits for it to
 * restart the other three. GrayService's foreground notification id is checked last.
 */
package com.dalrilio.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;

import com.belsavan.service.DaemonService;
import com.callanix.daemon.service.BackgroundService;
import com.callanix.daemon.service.GrayService;
import com.callanix.daemon.service.WhiteService;
import com.dalrilio.AppDriver;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/**
 * On a device older than Android 4: the main screen starts the daemon service family
 * instead, and the daemon service restarts the :white, :gray and :bg services it finds missing.
 */
@RunWith(RobolectricTestRunner.class)
public class OldDeviceDaemonsTest {

	@Test
	public void daemonServiceRestartsItsFamily() throws Exception {
		// Set before the driver starts the app, so the version check at start sees 2.3.7.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "RELEASE", "2.3.7");
		AppDriver driver = new AppDriver();
		driver.loginAs("10001", "123456");
		Set<String> started = new HashSet<String>();
		// Drains the queue, which also leaves it empty so the restarts below are the only entries
		// read.
		for (Intent i; (i = shadowOf(driver.app).getNextStartedService()) != null;)
			started.add(i.getComponent().getClassName());
		for (Class<?> c : new Class<?>[] { DaemonService.class, WhiteService.class, GrayService.class, BackgroundService.class })
			assertTrue(c.getName() + " not started", started.contains(c.getName()));

		ServiceController<DaemonService> daemon = Robolectric.buildService(DaemonService.class).create();
		Set<String> restarted = new HashSet<String>();
		// Polls for up to five seconds until three distinct service names are seen, sleeping 50 ms
		// whenever the queue is empty, because the restarts may arrive after create returns.
		// Duplicates collapse in the set.
		for (long end = System.currentTimeMillis() + 5000; restarted.size() < 3 && System.currentTimeMillis() < end;) {
			Intent i = shadowOf(driver.app).getNextStartedService();
			if (i != null)
				restarted.add(i.getComponent().getClassName());
			else
				Thread.sleep(50);
		}
		// Destroyed before the assertion, so the daemon is stopped whether or not the check
		// passes.
		daemon.destroy();
		assertEquals(new HashSet<String>(java.util.Arrays.asList(WhiteService.class.getName(), GrayService.class.getName(),
				BackgroundService.class.getName())), restarted);

		GrayService gray = Robolectric.buildService(GrayService.class).create().startCommand(0, 1).get();
		// 1001 is the foreground notification id GrayService is expected to use.
		assertEquals(1001, shadowOf(gray).getLastForegroundNotificationId());
	}
}
