/*
 * Drives a video call from start to end under Robolectric. User 10001 taps video on peer 10002's
 * card, the peer accepts and joins, and the call screen is built from the intent the app started.
 * The test polls for the crt and sdp messages, then reads the media objects out of ChannelManager
 * through reflection, so it depends on the private names localAudioTrack, localVideoTrack,
 * videoCapturer and m_channels. Each button is then checked against those objects: mute disables
 * the audio track, the speaker button turns speakerphone off, the camera button changes the
 * capturer's device, and hang-up empties the channel list.
 */
package com.dalrilio.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import cn.renlelin.ClsNet;
import com.dalrilio.AppDriver;
import com.dalrilio.FriendInfoActivity;
import com.dalrilio.LibrtcActivity;
import com.dalrilio.R;
import com.velnora.librtc.ChannelManager;

/** A video call from the friend's card; mute, speaker, camera switch and hang-up. */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {

	@Test
	public void videoCallOpensTheCallScreenAndItsButtonsActOnTheMedia() throws Exception {
		AppDriver driver = new AppDriver();
		Camera.CameraInfo back = new Camera.CameraInfo(), front = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		// A back camera at index 0 and a front camera at index 1 are registered with the shadow
		// camera, so the capturer has a second device to switch to later.
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
		final Peer zhao = new Peer(10002);
		driver.loginAs("10001", "123456");
		FriendInfoActivity card = Peer.openCard(driver, 10002);

		Peer.click(card.findViewById(R.id.info_video));
		// The peer's accept is queued before driver.idle() drains the app's looper. The peer then
		// enters using the last event it received of the password type.
		zhao.net.NConnReplyEboardInvitation(zhao.handle, 10001, 0, true, 1);
		driver.idle();
		zhao.enter(zhao.last(900, ClsNet.NConnEvent_OnRcv_EboardPassword));
		// getNextStartedActivity gives the intent the app launched. setup() runs create, start and
		// resume on it, so the screen's buttons exist for the clicks below.
		ActivityController<LibrtcActivity> call = Robolectric.buildActivity(LibrtcActivity.class,
				shadowOf(driver.app).getNextStartedActivity()).setup();
		LibrtcActivity screen = call.get();

		// The app asks the peer for a channel (crt); the peer's later crt makes the app offer
		JSONObject crt = new JSONObject(await(new Callable<String>() {
			public String call() {
				return zhao.message("crt");
			}
		}));
		// The app's own crt goes back as the peer's, with time raised by one, e.g. 5000 becomes
		// 5001, and is sent as a user message to 10001.
		crt.put("time", crt.getLong("time") + 1);
		zhao.ebd.EConnTransmitMsgToUser(zhao.room, 10001, 111111, crt.toString());
		await(new Callable<String>() {
			public String call() {
				return zhao.message("sdp");
			}
		});
		// The first channel in m_channels is taken as the call's channel, and its private track
		// fields are read for the checks below.
		Object channel = channels().get(0);
		Object mic = ReflectionHelpers.getField(channel, "localAudioTrack");
		Object capturer = ReflectionHelpers.getField(ChannelManager.getInstance(), "videoCapturer");
		assertNotNull(ReflectionHelpers.getField(channel, "localVideoTrack"));

		// The record button mutes, so the audio track's enabled flag is polled until it is false.
		// Speakerphone is asserted on before the extroverted button is tapped, so the call screen
		// must have turned it on by itself.
		Peer.click(screen.findViewById(R.id.librtc_record));
		awaitEnabled(mic, false);
		AudioManager audio = (AudioManager) driver.app.getSystemService(Context.AUDIO_SERVICE);
		assertTrue(audio.isSpeakerphoneOn());
		Peer.click(screen.findViewById(R.id.librtc_extroverted));
		assertFalse(audio.isSpeakerphoneOn());
		// The current device name is saved, then re-read every 20 ms for up to 100 tries, about
		// two seconds, until it differs, because the switch is not seen at once.
		String camera = ReflectionHelpers.callInstanceMethod(capturer, "deviceName");
		Peer.click(screen.findViewById(R.id.librtc_camera));
		for (int i = 0; i < 100 && camera.equals(ReflectionHelpers.callInstanceMethod(capturer, "deviceName")); i++)
			Thread.sleep(20);
		assertFalse(camera.equals(ReflectionHelpers.callInstanceMethod(capturer, "deviceName")));

		// Hang up: the screen closes, the room is left, the channel and its tracks go
		Peer.click(screen.findViewById(R.id.librtc_call));
		// isFinishing is checked before destroy. The controller then runs the screen's teardown,
		// after which the peer must hold a 902 event of type 16, and the channel list is polled
		// until it is empty.
		assertTrue(screen.isFinishing());
		call.destroy();
		Peer.idle();
		assertNotNull(zhao.last(902, 16));
		for (int i = 0; i < 100 && !channels().isEmpty(); i++)
			Thread.sleep(20);
		assertTrue(channels().isEmpty());

		// A later invitation from a friend is a whiteboard session again
		new Peer(20001).callApp(driver, 10001);
	}

	/**
	 * Reads the list fresh through reflection on every call, because callers poll its size while
	 * channels are removed.
	 */
	private static List<?> channels() {
		return ReflectionHelpers.getField(ChannelManager.getInstance(), "m_channels");
	}

	/**
	 * Polls enabled() up to 100 times, 20 ms apart. The final assert makes a timeout fail with the
	 * actual value instead of passing silently.
	 */
	private static void awaitEnabled(Object track, boolean enabled) throws Exception {
		for (int i = 0; i < 100 && (Boolean) ReflectionHelpers.callInstanceMethod(track, "enabled") != enabled; i++)
			Thread.sleep(20);
		assertEquals(enabled, ReflectionHelpers.callInstanceMethod(track, "enabled"));
	}

	/** Waits for the app's media thread, letting the main thread run meanwhile. */
	private static <T> T await(Callable<T> what) throws Exception {
		// Up to 200 rounds of 20 ms, about four seconds. A callable must return null for "not
		// yet", because any non-null value ends the wait; running out throws AssertionError.
		for (int i = 0; i < 200; i++) {
			Peer.idle();
			T t = what.call();
			if (t != null)
				return t;
			Thread.sleep(20);
		}
		throw new AssertionError("nothing came");
	}
}
