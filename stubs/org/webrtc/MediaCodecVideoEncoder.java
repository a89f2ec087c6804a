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
		// Any vendor encoder passes; WebRTC wants listed prefixes.
		for (int i = 0; i < MediaCodecList.getCodecCount(); i++)
		{
			MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
			// The platform's own software codecs are named OMX.google.* and c2.android.*.
			if (!info.isEncoder() || info.getName().startsWith("OMX.google.") || info.getName().startsWith("c2.android."))
				continue;
			for (String type : info.getSupportedTypes())
				if (type.equalsIgnoreCase("video/x-vnd.on2.vp8"))
					return true;
		}
		return false;
	}
}
