/*
 * Lists decoder features and asks native code, by each constant's ordinal, whether the loaded
 * decoder supports one.
 */
package cn.renlelin.music;

// Decoder features
@SuppressWarnings({ "JniMissingFunction", "unused", "CallToNativeMethodWhileLocked" })
public enum Feature {
	ABI_UTF8OPEN, OUTPUT_8BIT, OUTPUT_16BIT, OUTPUT_32BIT //
	, INDEX, PARSE_ID3V2, DECODE_LAYER1, DECODE_LAYER2, DECODE_LAYER3//
	, DECODE_ACCURATE, DECODE_DOWNSAMPLE, DECODE_NTOM, PARSE_ICY, TIMEOUT_READ;

	private static native boolean isFeatureSupported(int ordinal);

	// Passes ordinal(), so reordering or inserting constants changes which native feature is
	// queried.
	public boolean isSupported() {
		return isFeatureSupported(ordinal());
	}
}
