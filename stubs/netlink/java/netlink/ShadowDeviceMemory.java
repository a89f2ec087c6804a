package netlink;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * Stand-in for the device's memory figures. Robolectric's ActivityManager reports no memory at all
 * (availMem 0), which the app reads as a phone out of memory and closes itself; this reports the
 * JVM's memory as the device's, and a process's memory figures (none dirty) where a device gives
 * them.
 */
@Implements(ActivityManager.class)
public class ShadowDeviceMemory extends ShadowActivityManager {

	@Implementation
	@Override
	protected void getMemoryInfo(ActivityManager.MemoryInfo outInfo) {
		Runtime runtime = Runtime.getRuntime();
		outInfo.totalMem = runtime.maxMemory();
		outInfo.availMem = runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
		// Fixed at a tenth here; Android's comes from its low-memory killer.
		outInfo.threshold = outInfo.totalMem / 10;
		outInfo.lowMemory = outInfo.availMem < outInfo.threshold;
	}

	@Implementation
	protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
		Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
		for (int i = 0; i < pids.length; i++)
			infos[i] = new Debug.MemoryInfo();
		return infos;
	}
}
