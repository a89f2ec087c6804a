/*
 * Holds capture and send flags for audio and video and fills them from text of the form
 * key='value', such as video_send='true'. toString writes the same quoted key='value' layout,
 * leaving out has_init. GetParamValueFromStr does the lookup for every key.
 */
package com.velnora.librtc;

class ClsDeviceStatus {
	public boolean has_init = false;
	public boolean video_send = false;
	public boolean video_receive = false;
	public int video_capture_index = 0;
	public boolean video_capture_available = false;
	public boolean audio_send = false;
	public boolean audio_capture_available = false;

	public String toString() {
		return "video_send='" + video_send + "'"
				+ " video_receive='" + video_receive + "'"
				+" video_capture_index='" + video_capture_index + "'"
				+" video_capture_available='" + video_capture_available + "'"
				+ " audio_send='" + audio_send + "'"
				+ " audio_capture_available='" + audio_capture_available + "'"
				;
	}

	/**
	 * Marks the status as initialised before parsing. Each key is searched from the start of info.
	 * A missing key yields an empty string, which Boolean.valueOf turns into false but
	 * Integer.valueOf rejects with NumberFormatException.
	 */
	public void loadFromString(String info) {

		has_init = true;
		video_send = Boolean.valueOf(GetParamValueFromStr(info, "video_send",
				0));
		video_receive = Boolean.valueOf(GetParamValueFromStr(info,
				"video_receive", 0));
		video_capture_index = Integer.valueOf(GetParamValueFromStr(info,
				"video_capture_index", 0));
		video_capture_available = Boolean.valueOf(GetParamValueFromStr(info,
				"video_capture_available", 0));
		audio_send = Boolean.valueOf(GetParamValueFromStr(info, "audio_send", 0));
		audio_capture_available = Boolean.valueOf(GetParamValueFromStr(info,
				"audio_capture_available", 0));
	}

	/**
	 * Finds param at or after offset and skips spaces. If the next character is not '=', it
	 * retries from the later position. Otherwise it skips spaces again and takes text up to a
	 * closing quote that matches the opening quote. Example: src "x video_send = 'true' y" with
	 * param video_send finds '=', then the quote, and returns "true". No match at all returns "".
	 */
	public String GetParamValueFromStr(String src, String param, int offset) {
		String tempstr;
		int pos = src.indexOf(param, offset);
		if (pos >= 0) {
			int startpos = pos + param.length();
			while (src.charAt(startpos) == ' ')
				startpos = startpos + 1;
			if (src.charAt(startpos) != '=') {
				// not a key=value match, keep searching after this occurrence
				tempstr = GetParamValueFromStr(src, param, startpos);
			} else {
				startpos = startpos + 1;
				while (src.charAt(startpos) == ' ')
					startpos = startpos + 1;

				// The closing delimiter is the opening quote character when there is one,
				// otherwise a space.
				char t = ' ';
				if (src.charAt(startpos) == '\"') {
					t = '\"';
				} else if (src.charAt(startpos) == '\'') {
					t = '\'';
				}
				startpos = startpos + 1;
				int endpos = src.indexOf(t, startpos);
				if (endpos < 0)
					endpos = src.length() - 1;
				tempstr = src.substring(startpos, endpos);
			}
		} else {
			tempstr = "";
		}
		return tempstr;
	}
}
