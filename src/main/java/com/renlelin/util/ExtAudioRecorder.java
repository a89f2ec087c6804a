/*
 * Records microphone audio into a file in one of two modes fixed when the recorder is made: AMR
 * through MediaRecorder, or raw 8000 Hz mono 16-bit PCM from AudioRecord inside a WAV container.
 * For WAV, recordChat first writes a header with zero sizes, then starts a background thread that
 * appends every buffer it reads and adds its length to payloadSize. stopRecord must follow. It
 * clears the flag, stops and releases the recorder, waits for the thread, and rewrites the header
 * with the final size. The thread and stopRecord share the file writer and payloadSize under the
 * instance's monitor.
 */
package com.renlelin.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 录音：不压缩时用AudioRecord录成WAV(8000Hz、单声道、16位PCM)，压缩时用MediaRecorder录成AMR。
 * recordChat开始录到给定文件，stopRecord结束并写好WAV头。
 */
public class ExtAudioRecorder {

	/**
	 * The sample rate feeds both the AudioRecord setup and the WAV header, so the two stay in
	 * step. The mono and 16-bit formats are passed to AudioRecord as separate constants and must
	 * be kept matching CHANNELS and BITS by hand.
	 */
	private static final int SAMPLE_RATE = 8000;
	private static final short CHANNELS = 1;
	private static final short BITS = 16;

	/** 录音对象(不压缩时)，调用者读一次来判断有没有录音权限 */
	public AudioRecord audioRecorder = null;
	private MediaRecorder mediaRecorder = null;
	private boolean compressed;
	private int bufferSize;
	private RandomAccessFile randomAccessWriter;
	/**
	 * Counts the PCM bytes written after the 44-byte header. It is reset to 0 for each WAV
	 * recording and becomes the data chunk size.
	 */
	private int payloadSize;
	/**
	 * Volatile because the recording thread polls it while stopRecord clears it from another
	 * thread.
	 */
	private volatile boolean recording = false;
	private Thread recordThread;

	private ExtAudioRecorder(boolean compressed) {
		this.compressed = compressed;
	}

	/**
	 * @param compressed true录AMR，false录WAV
	 */
	public static ExtAudioRecorder getInstanse(boolean compressed) {
		// Every call builds a separate recorder, so no state is shared between recordings.
		return new ExtAudioRecorder(compressed);
	}

	/**
	 * 开始录音到path(目录不存在时先建目录)
	 */
	public void recordChat(String path) {
		File file = new File(path);
		// getParentFile is null for a bare file name, and then no directory is created.
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		try {
			if (compressed) {
				mediaRecorder = new MediaRecorder();
				mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				mediaRecorder.setOutputFile(path);
				mediaRecorder.prepare();
				mediaRecorder.start();
				recording = true;
				return;
			}
			bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			// getMinBufferSize returns a negative error code when the device rejects the format.
			// The fallback is 8000 × 2 = 16000 bytes, which is one second of 16-bit mono audio.
			if (bufferSize <= 0) {
				bufferSize = SAMPLE_RATE * 2;
			}
			audioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			randomAccessWriter = new RandomAccessFile(path, "rw");
			// Truncates a file left over from an earlier, longer recording so its old bytes do not
			// trail after the new data.
			randomAccessWriter.setLength(0);
			// A zero-size header reserves the first 44 bytes so the PCM starts right after it.
			// stopRecord fills in the real sizes.
			writeHeader(0);
			payloadSize = 0;
			audioRecorder.startRecording();
			recording = true;
			recordThread = new Thread(new Runnable() {
				@Override
				public void run() {
					byte[] buffer = new byte[bufferSize];
					while (recording) {
						int read = audioRecorder.read(buffer, 0, buffer.length);
						if (read > 0) {
							// The lock keeps stopRecord from closing the writer in the middle of a
							// write. The null check covers a buffer read after the file was
							// closed.
							synchronized (ExtAudioRecorder.this) {
								try {
									if (randomAccessWriter != null) {
										randomAccessWriter.write(buffer, 0, read);
										payloadSize += read;
									}
								} catch (IOException e) {
									Log.e("ExtAudioRecorder", "write: " + e.getMessage());
								}
							}
						} else if (read < 0) {
							// A negative read is an AudioRecord error code, and the loop ends
							// there without writing anything more.
							break;
						}
					}
				}
			});
			recordThread.start();
		} catch (Exception e) {
			// Any failure is only logged, and recordChat returns normally.
			Log.e("ExtAudioRecorder", "recordChat: " + e.getMessage());
		}
	}

	/**
	 * 停止录音，释放录音对象，WAV文件写入最终长度
	 */
	public void stopRecord() {
		// Cleared first so the thread's loop exits after its current read.
		recording = false;
		try {
			if (mediaRecorder != null) {
				try {
					mediaRecorder.stop();
				} finally {
					// The release sits in finally so it runs even when stop throws, which
					// MediaRecorder does if no valid audio was captured. The return then skips the
					// WAV header step, since AMR needs none.
					mediaRecorder.release();
					mediaRecorder = null;
				}
				return;
			}
			if (audioRecorder != null) {
				if (audioRecorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
					audioRecorder.stop();
				}
				if (recordThread != null) {
					// The join is bounded to one second so stopRecord cannot hang on a blocked
					// read.
					recordThread.join(1000);
					recordThread = null;
				}
				audioRecorder.release();
			}
			synchronized (this) {
				if (randomAccessWriter != null) {
					// This runs after the thread has finished or the wait has timed out, and it
					// takes the same lock the thread uses for writing.
					writeHeader(payloadSize);
					randomAccessWriter.close();
					randomAccessWriter = null;
				}
			}
		} catch (Exception e) {
			Log.e("ExtAudioRecorder", "stopRecord: " + e.getMessage());
		}
	}

	/** 在文件开头写44字节的WAV头 */
	private void writeHeader(int dataSize) throws IOException {
		randomAccessWriter.seek(0);
		randomAccessWriter.writeBytes("RIFF");
		// RandomAccessFile writes big-endian, so each field is byte-reversed into WAV's
		// little-endian order. The RIFF size is the 44 header bytes minus the 8 for "RIFF" and
		// this field, plus the data: 16000 data bytes gives 16036.
		randomAccessWriter.writeInt(Integer.reverseBytes(36 + dataSize));
		randomAccessWriter.writeBytes("WAVE");
		randomAccessWriter.writeBytes("fmt ");
		randomAccessWriter.writeInt(Integer.reverseBytes(16));
		randomAccessWriter.writeShort(Short.reverseBytes((short) 1));
		randomAccessWriter.writeShort(Short.reverseBytes(CHANNELS));
		randomAccessWriter.writeInt(Integer.reverseBytes(SAMPLE_RATE));
		// The byte rate is 8000 × 16 × 1 / 8 = 16000, and the block align on the next line is 1 ×
		// 16 / 8 = 2 bytes per sample frame.
		randomAccessWriter.writeInt(Integer.reverseBytes(SAMPLE_RATE * BITS * CHANNELS / 8));
		randomAccessWriter.writeShort(Short.reverseBytes((short) (CHANNELS * BITS / 8)));
		randomAccessWriter.writeShort(Short.reverseBytes(BITS));
		randomAccessWriter.writeBytes("data");
		randomAccessWriter.writeInt(Integer.reverseBytes(dataSize));
		// Returns to the end of the file so the thread's later writes append after the existing
		// audio instead of overwriting it.
		randomAccessWriter.seek(randomAccessWriter.length());
	}
}
