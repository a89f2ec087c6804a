/*
 * Logs in and drains the application's queue of started services to check that four guard services
 * were started, then builds each service directly to check its own behaviour. Service1 goes to the
 * foreground with id 5 on a registered channel, and the job service schedules periodic job 3,
 * whose run restarts Service1 with flag 1. An eboard invitation starts ScreenService, whose wake
 * lock is held until destroy, and a ringing call finishes the whiteboard activity. Last, with the
 * main activity finished, a chat message still produces notification 2.
 */
package com.dalrilio.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.dalrilio.AppDriver;
import com.dalrilio.InteractionActivity;
import com.dalrilio.TopActivity;
import com.dalrilio.calls.Peer;
import com.renlelin.guard.JobWakeUpService;
import com.renlelin.guard.Service1;
import com.renlelin.guard.Service2;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.PhoneService;
import com.renlelin.util.ScreenService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * The main screen starts the guard services, and each runs: Service1 in the foreground, the
 * wake-up job that restarts it, PhoneService ending a whiteboard session when a call rings, and
 * ScreenService waking the screen while a call invitation rings.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest {

	/**
	 * Set at the start of the test method before startedServices reads it.
	 */
	private AppDriver driver;

	/**
	 * Idles first so pending starts are queued, then pops every start intent; the queue is
	 * emptied, so a later call sees only services started since.
	 */
	private List<String> startedServices() {
		driver.idle();
		List<String> names = new ArrayList<String>();
		for (Intent i; (i = shadowOf(driver.app).getNextStartedService()) != null;)
			names.add(i.getComponent().getClassName());
		return names;
	}

	@Test
	public void guardServicesRun() throws Exception {
		driver = new AppDriver();
		TopActivity top = driver.loginAs("10001", "123456");
		List<String> started = startedServices();
		for (Class<?> c : new Class<?>[] { Service1.class, Service2.class, JobWakeUpService.class, PhoneService.class })
			assertTrue(c.getName() + " not started", started.contains(c.getName()));

		// Runs onCreate and then onStartCommand with flags 0 and start id 1.
		Service1 service1 = Robolectric.buildService(Service1.class).create().startCommand(0, 1).get();
		assertEquals(5, shadowOf(service1).getLastForegroundNotificationId());
		String channel = shadowOf(service1).getLastForegroundNotification().getChannelId(); // a foreground notification needs its channel
		// From Android O on, a foreground notification needs its channel, so the channel id it
		// names must be registered with NotificationManager.
		assertNotNull(((NotificationManager) driver.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(channel));
		Robolectric.buildService(Service2.class).create().startCommand(0, 1);

		JobWakeUpService job = Robolectric.buildService(JobWakeUpService.class).create().startCommand(0, 1).get();
		// getPendingJob returns null if no job with id 3 was scheduled, so the next line would
		// fail.
		JobInfo wake = ((JobScheduler) driver.app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(3);
		assertTrue(wake.isPeriodic());
		// Drains the queue so that the next started service read below is the one the job starts.
		startedServices();
		// The job is run with null parameters.
		job.onStartJob(null);
		Intent restart = shadowOf(driver.app).getNextStartedService();
		assertEquals(Service1.class.getName(), restart.getComponent().getClassName());
		assertEquals(1, restart.getIntExtra("flag", 0));

		// a call invitation wakes the screen until it is answered
		Peer wang = new Peer(20001);
		wang.net.NConnSendEboardInvitation(wang.handle, 10001, 0, null);
		driver.idle();
		assertTrue(startedServices().contains(ScreenService.class.getName()));
		ServiceController<ScreenService> screen = Robolectric.buildService(ScreenService.class).create().startCommand(0, 1);
		// The latest wake lock is the one ScreenService acquired in onCreate or onStartCommand.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		screen.destroy();
		assertFalse(lock.isHeld());

		// a phone call ends the whiteboard session
		Robolectric.buildService(PhoneService.class).create();
		InteractionActivity board = wang.callApp(driver, 10001);
		TelephonyManager phone = (TelephonyManager) driver.app.getSystemService(Context.TELEPHONY_SERVICE);
		// The ringing state with a caller number is what makes PhoneService end the whiteboard
		// session.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "13900000001");
		driver.idle();
		assertTrue(board.isFinishing());
		assertEquals("同步互动已断开。", OverallSituation.dialogSure.dialog_text.getText().toString());
		// PhoneService.sign is a static flag set when a call is seen.
		assertTrue(PhoneService.sign);

		// the device ends the main screen in the background: Service1 logs in by itself and
		// alerts a new message
		top.finish();
		driver.idle();
		com.dalrilio.chat.Peer zhao = new com.dalrilio.chat.Peer("10002");
		zhao.net.NConnSendChatSpeak(zhao.handle, 10001, "在吗", "-1");
		driver.idle();
		NotificationManager notes = (NotificationManager) driver.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 2 carries the new-message text in the "android.text" extra.
		assertEquals("您有新的消息，请注意查看。", shadowOf(notes).getNotification(2).extras.getCharSequence("android.text").toString());
	}
}
