/*
 * Converts an int to four bytes, least significant first, and back again, through one shared
 * instance that is created on first use.
 */
package com.renlelin.util;

/**
 * int与byte[]互转(4字节，低位在前，与ClsNet解析网络数据的字节序一致)
 */
public class ToByteArray {

	private static ToByteArray toByteArray = null;

	public static synchronized ToByteArray getInstance() {
		if (toByteArray == null) {
			toByteArray = new ToByteArray();
		}
		return toByteArray;
	}

	/**
	 * int转4字节数组，低位在前
	 */
	public byte[] intToByteArray(int value) {
		byte[] b = new byte[4];
		b[0] = (byte) (value & 0xff);
		b[1] = (byte) ((value >> 8) & 0xff);
		b[2] = (byte) ((value >> 16) & 0xff);
		b[3] = (byte) ((value >> 24) & 0xff);
		return b;
	}

	/**
	 * 4字节数组(低位在前)转int
	 */
	public int byteArrayToInt(byte[] b) {
		// Masking with 0xff stops sign extension. For example, {0x01, 0x02, 0, 0} gives 0x0201,
		// which is 513.
		return (b[0] & 0xff) | ((b[1] & 0xff) << 8) | ((b[2] & 0xff) << 16) | ((b[3] & 0xff) << 24);
	}
}
