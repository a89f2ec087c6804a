/*
 * Stand-in for the WebRTC Android library (org.webrtc), which no registry serves: a media engine
 * that this machine cannot run. Only the members that com.velnora.librtc calls; no audio or video
 * moves. Asks the platform's codec list for a hardware VP8 encoder.
 */
package org.webrtc;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

public class MediaCodecVideoEncoder
{
	public static boolean isVp8HwSupported()
	{
		for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos())
		{
			if (!info.isEncoder() || !info.isHardwareAccelerated())
				continue;
			for (String type : info.getSupportedTypes())
				if (type.equalsIgnoreCase("video/x-vnd.on2.vp8"))
					return true;
		}
		return false;
	}
}
