package com.dalrilio.official.http;

import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.renlelin.util.OverallSituation;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP calls over okhttp. Every method blocks, so callers run it on a worker thread. The string
 * calls return the reply body, or "" when the request fails; the others report to the caller's
 * Handler. The phalapi services (me_phalapi?service=...) take form fields and answer
 * {"ret":200,"data":...} on success.
 */
public class OkhttpRequest {

	/**
	 * Content type of postJson bodies.
	 */
	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

	/**
	 * Each OkHttpClient has its own connection pool. Use the instance from getInstance rather than
	 * creating new ones.
	 */
	private OkHttpClient client = new OkHttpClient();

	public static OkhttpRequest getInstance() {
		return OverallSituation.okhttpRequest;
	}

	public String httpGetString(String url) {
		try {
			return call(new Request.Builder().url(url).build());
		} catch (Exception e) {
			Log.e("okhttp", "GET " + url + " : " + e.getMessage());
			// A failure and an empty body both come back as "".
			return "";
		}
	}

	public String postJson(String json, String url) {
		try {
			return call(new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build());
		} catch (Exception e) {
			Log.e("okhttp", "POST " + url + " : " + e.getMessage());
			return "";
		}
	}

	/** Class activity and classmate lists: what as given, arg1 0 with the reply, 1 on failure. */
	public void classSpaceShow(Map<String, String> map, String url, Handler handler, int what) {
		try {
			// obtainMessage(what, arg1, arg2, obj): arg1 0 means obj is the reply body.
			handler.obtainMessage(what, 0, 0, postForm(map, url)).sendToTarget();
		} catch (Exception e) {
			Log.e("okhttp", "classSpaceShow " + url + " : " + e.getMessage());
			handler.obtainMessage(what, 1, 0, e.getMessage()).sendToTarget();
		}
	}

	/** Class timetables: the reply under what; a failed request is only logged. */
	public void classTimeTable(Map<String, String> map, String url, Handler handler, int what) {
		try {
			// Sends no message when the request fails.
			handler.obtainMessage(what, postForm(map, url)).sendToTarget();
		} catch (Exception e) {
			Log.e("okhttp", "classTimeTable " + url + " : " + e.getMessage());
		}
	}

	/**
	 * Album create (tag 1), edit (2), delete (3): what 1 with arg1 = tag and the reply when ret is
	 * 200, else what 2 with arg1 = tag. Album info (tag 4): what 3 with the reply, else what 4. A
	 * request that fails is what 5.
	 */
	public void albumEvent(String url, Map<String, String> map, Handler handler, int tag) {
		String data;
		try {
			data = postForm(map, url);
		} catch (Exception e) {
			Log.e("okhttp", "albumEvent " + url + " : " + e.getMessage());
			handler.sendEmptyMessage(5);
			return;
		}
		// Also false when the reply is not JSON or has no ret.
		boolean ok = isRetOk(data);
		if (tag == 4) {
			handler.obtainMessage(ok ? 3 : 4, data).sendToTarget();
		} else {
			handler.obtainMessage(ok ? 1 : 2, tag, 0, data).sendToTarget();
		}
	}

	/**
	 * Album photos: delete (tag 1) gives what 4 arg1 1, caption edit (2) what 7, the photo list (3)
	 * what 6, each with the reply; a failed request or a reply without ret 200 gives what 5 with
	 * arg1 = tag.
	 */
	public void delPhotoPersonSpace(Map<String, String> map, String url, Handler handler, int tag) {
		// data stays null when the request throws. It then goes to what 5 with obj null, the same
		// as a reply without ret 200.
		String data = null;
		try {
			data = postForm(map, url);
		} catch (Exception e) {
			Log.e("okhttp", "delPhotoPersonSpace " + url + " : " + e.getMessage());
		}
		if (data == null || !isRetOk(data)) {
			handler.obtainMessage(5, tag, 0, data).sendToTarget();
		} else if (tag == 1) {
			handler.obtainMessage(4, 1, 0, data).sendToTarget();
		} else if (tag == 2) {
			handler.obtainMessage(7, data).sendToTarget();
		} else {
			handler.obtainMessage(6, data).sendToTarget();
		}
	}

	/**
	 * Saves url's content under external storage at savePath (e.g. "/renlelin/file/a.png"): what 1
	 * with the full path, or what 2 when it fails.
	 */
	public void downFile(String url, String savePath, Handler handler) {
		// savePath is appended as is, so it must start with "/".
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + savePath);
		Response response = null;
		try {
			response = client.newCall(new Request.Builder().url(url).build()).execute();
			if (!response.isSuccessful()) {
				throw new IOException("HTTP " + response.code());
			}
			// The result is not checked. FileOutputStream throws if the folder could not be made.
			file.getParentFile().mkdirs();
			InputStream in = response.body().byteStream();
			FileOutputStream out = new FileOutputStream(file);
			try {
				// Copies in 8 KiB chunks, so the file is never held in memory whole.
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
			}
			handler.obtainMessage(1, file.getAbsolutePath()).sendToTarget();
		} catch (Exception e) {
			Log.e("okhttp", "downFile " + url + " : " + e.getMessage());
			// Removes a partly written file so a failed save leaves nothing behind.
			file.delete();
			handler.sendEmptyMessage(2);
		} finally {
			if (response != null) {
				// Closes the body and hands the connection back to the pool.
				response.close();
			}
		}
	}

	private String postForm(Map<String, String> map, String url) throws IOException {
		FormBody.Builder body = new FormBody.Builder();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			// Fields are sent in the map's iteration order.
			body.add(entry.getKey(), entry.getValue());
		}
		return call(new Request.Builder().url(url).post(body.build()).build());
	}

	private String call(Request request) throws IOException {
		Response response = client.newCall(request).execute();
		try {
			if (!response.isSuccessful()) {
				// A non-2xx status is thrown like a network error, and the public methods catch
				// it.
				throw new IOException("HTTP " + response.code());
			}
			// Reads the whole body before the finally block closes the response.
			return response.body().string();
		} finally {
			response.close();
		}
	}

	private boolean isRetOk(String data) {
		try {
			// Any parse error gives false. org.json's getInt also accepts the string "200".
			return new JSONObject(data).getInt("ret") == 200;
		} catch (Exception e) {
			return false;
		}
	}
}
