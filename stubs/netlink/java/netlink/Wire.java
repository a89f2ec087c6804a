// Stand-in for the NetLink library's wire format (part of the NetLink stand-in, see ShadowClsNet):
// writes the byte blocks that cn.renlelin.ClsNet's Parse*/parse* methods read. Little-endian
// numbers, NUL-padded fixed-size strings in ClsNet.strcode (the 160-byte school name in UTF-8).
package netlink;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

final class Wire {
	static String strcode = "GBK";

	private byte[] buf = new byte[256];
	private int len;

	private void room(int n) {
		if (len + n > buf.length)
			buf = Arrays.copyOf(buf, Math.max(buf.length * 2, len + n));
	}

	Wire i32(int v) {
		room(4);
		for (int i = 0; i < 4; i++)
			buf[len++] = (byte) (v >>> (8 * i));
		return this;
	}

	Wire i64(long v) {
		room(8);
		for (int i = 0; i < 8; i++)
			buf[len++] = (byte) (v >>> (8 * i));
		return this;
	}

	/** A fixed-size string field; one byte is kept for the terminating NUL. */
	Wire str(String s, int size) {
		return put(s, size, Charset.forName(strcode));
	}

	Wire utf8(String s, int size) {
		return put(s, size, Charset.forName("UTF-8"));
	}

	private Wire put(String s, int size, Charset cs) {
		room(size);
		byte[] b = s == null ? new byte[0] : s.getBytes(cs);
		System.arraycopy(b, 0, buf, len, Math.min(b.length, size - 1));
		len += size;
		return this;
	}

	Wire zero(int n) {
		room(n);
		len += n;
		return this;
	}

	Wire bytes(byte[] b) {
		room(b.length);
		System.arraycopy(b, 0, buf, len, b.length);
		len += b.length;
		return this;
	}

	/** Pads (or cuts) the record to its struct's jlen. */
	byte[] done(int jlen) {
		return Arrays.copyOf(buf, jlen);
	}

	byte[] done() {
		return Arrays.copyOf(buf, len);
	}

	/**
	 * An event block: the 32-byte MSGDATA header (userid, target, result, itemcount, msglen, 4
	 * unused bytes) followed by the records, record i at 32 + i * its length.
	 */
	static byte[] event(long userid, long target, int result, List<byte[]> records) {
		int body = 0;
		for (byte[] r : records)
			body += r.length;
		Wire w = new Wire().i64(userid).i64(target).i32(result).i32(records.size()).i32(body).zero(4);
		for (byte[] r : records)
			w.bytes(r);
		return w.done();
	}
}
