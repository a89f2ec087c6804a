package com.dalrilio;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Does the host's part for the tests, as a user and the device would: starts the launcher from the
 * manifest, starts each screen the app asks for, types and clicks. Each test class runs in a JVM of
 * its own (the app keeps its state in statics), so each starts the app once.
 */
public class AppDriver {
	public final Application app;

	public AppDriver() {
		app = RuntimeEnvironment.getApplication();
		// Granted up front so screens that check these permissions go on without a dialog.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
				// install-time permissions the manifest asks for
				Manifest.permission.INTERNET, Manifest.permission.MODIFY_AUDIO_SETTINGS);
		// The device plays the app's sounds (alerts, call rings): each is a one-second clip.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	private final List<ActivityController<? extends Activity>> running = new ArrayList<ActivityController<? extends Activity>>();

	/**
	 * Runs what the main thread has queued (the stand-in's answers among it), and ends the screens
	 * that finished, as the device would (their onPause, onStop and onDestroy run).
	 */
	public void idle() {
		// Queued main-thread work runs first, so screens finish before the check.
		shadowOf(Looper.getMainLooper()).idle();
		// Removing through the iterator keeps the loop valid while entries are dropped.
		for (Iterator<ActivityController<? extends Activity>> i = running.iterator(); i.hasNext();) {
			ActivityController<? extends Activity> controller = i.next();
			if (controller.get().isFinishing()) {
				i.remove();
				// Ending a screen can queue more work, so the looper runs again.
				controller.pause().stop().destroy();
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
	}

	/** The next screen the app asked for, started as the host would; fails if none was asked for. */
	public Activity next() throws ClassNotFoundException {
		idle();
		Intent intent = shadowOf(app).getNextStartedActivity();
		// Fails the test if the app started no screen.
		assertNotNull("no screen was started", intent);
		return start(intent);
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
		// The component must name a class on the test classpath.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		running.add(controller);
		idle();
		return controller.get();
	}

	/** Starts the launcher activity the manifest names and follows it to the login screen. */
	public LoginActivity launchToLogin() throws ClassNotFoundException {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull(launch);
		app.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		next(); // LoadingActivity: no saved account, so it hands on to the login screen
		return (LoginActivity) next();
	}

	/** Types the account and password and taps 登录. */
	public void typeLogin(LoginActivity login, String account, String password) {
		((EditText) login.findViewById(R.id.account_text)).setText(account);
		((EditText) login.findViewById(R.id.pass_text)).setText(password);
		login.findViewById(R.id.login).performClick();
		idle();
	}

	/** From the launcher to the main screen, logged in as this account (see stubs/netlink/data/accounts.txt). */
	public TopActivity loginAs(String account, String password) throws ClassNotFoundException {
		typeLogin(launchToLogin(), account, password);
		return (TopActivity) next();
	}

	/**
	 * The test's own setup: the stand-in reads a copy of its accounts file with these changes (pairs
	 * of a line's pattern and its replacement), e.g. the coins an account holds, or lines added after one.
	 */
	public static void accounts(String... changes) throws java.io.IOException {
		String data;
		// The resource must be on the test classpath.
		try (java.io.InputStream in = AppDriver.class.getResourceAsStream("/netlink/accounts.txt")) {
			data = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		}
		// changes must come in pairs; with an odd count the last pattern has no replacement and
		// the call throws. Each pattern is a regex anchored at a line start by (?m)^, and
		// replacements follow replaceAll's $ rules.
		for (int i = 0; i < changes.length; i += 2)
			data = data.replaceAll("(?m)^" + changes[i], changes[i + 1]);
		java.io.File f = java.io.File.createTempFile("accounts", ".txt");
		// The copy is deleted when the JVM exits, and each test class has a JVM of its own.
		f.deleteOnExit();
		java.nio.file.Files.write(f.toPath(), data.getBytes(java.nio.charset.StandardCharsets.UTF_8));
		// The copy's path is published as the netlink.accounts property.
		System.setProperty("netlink.accounts", f.getPath());
	}

	/** Holds a hold-to-talk view (按住说话) for two seconds while the microphone gives sound in real time (8000 16-bit samples a second). */
	public static void holdToTalk(android.view.View talk) throws InterruptedException {
		org.robolectric.shadows.ShadowAudioRecord.setSource(new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
				try {
					// Sound flows at 16 bytes a millisecond (8000 samples × 2 bytes a second), so
					// a 3200-byte read takes 200ms.
					Thread.sleep(sizeInBytes / 16);
				} catch (InterruptedException e) {
					return 0;
				}
				return sizeInBytes;
			}
		});
		// Down and up at the same point, so the touch is a hold, not a slide away.
		talk.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 300, 0));
		// Waits 100ms past the two seconds as a margin before the release.
		Thread.sleep(2100);
		talk.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 10, 300, 0));
	}
}
