/*
 * Stand-in for the Tiny image compression library (com.zxy.tiny), which no registry serves. Only the
 * calls the app makes: source(path or paths).asFile()/batchAsFile().withOptions(options) and
 * compress/batchCompress. Each source image is decoded (scaled down so that its long side is at most
 * 1920 pixels), compressed to a new JPEG file with Bitmap.compress (lowering the quality until the
 * file is at most options.size KB when a size is given), and the callback gets the results on the
 * main thread.
 */
package com.zxy.tiny;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.callback.FileCallback;
import com.zxy.tiny.callback.FileWithBitmapBatchCallback;
import com.zxy.tiny.callback.FileWithBitmapCallback;

/**
 * Compresses in compressOne on the calling thread, which blocks until every image is decoded,
 * encoded and written; only the callback is posted to the main thread through a Handler. The Tiny
 * library does this work on its own background threads, so callers that run it on the UI thread
 * stall here and not with the library.
 */
public class Tiny
{
	private static final int MAX_SIDE = 1920;
	private static final int DEFAULT_QUALITY = 90;
	private static final Tiny instance = new Tiny();
	private static int counter;

	public static class FileCompressOptions
	{
		/** Largest output file in KB; 0 keeps the default quality. */
		public float size;
	}

	public static class BatchFileCompressOptions extends FileCompressOptions
	{
	}

	public static Tiny getInstance()
	{
		return instance;
	}

	public Sources source(String path)
	{
		return new Sources(new String[] { path });
	}

	public Sources source(String[] paths)
	{
		return new Sources(paths);
	}

	public static class Sources
	{
		private final String[] paths;

		Sources(String[] paths)
		{
			this.paths = paths;
		}

		public FileJob asFile()
		{
			return new FileJob(paths[0]);
		}

		public BatchFileJob batchAsFile()
		{
			return new BatchFileJob(paths);
		}
	}

	public static class FileJob
	{
		private final String path;
		private FileCompressOptions options = new FileCompressOptions();

		FileJob(String path)
		{
			this.path = path;
		}

		public FileJob withOptions(FileCompressOptions options)
		{
			this.options = options;
			return this;
		}

		public void compress(final FileCallback callback)
		{
			final Result r = compressOne(path, options);
			post(new Runnable()
			{
				public void run()
				{
					callback.callback(r != null, r == null ? null : r.file);
				}
			});
		}

		public void compress(final FileWithBitmapCallback callback)
		{
			final Result r = compressOne(path, options);
			post(new Runnable()
			{
				public void run()
				{
					callback.callback(r != null, r == null ? null : r.bitmap, r == null ? null : r.file);
				}
			});
		}
	}

	public static class BatchFileJob
	{
		private final String[] paths;
		private FileCompressOptions options = new BatchFileCompressOptions();

		BatchFileJob(String[] paths)
		{
			this.paths = paths;
		}

		public BatchFileJob withOptions(BatchFileCompressOptions options)
		{
			this.options = options;
			return this;
		}

		/** Succeeds only when every image compresses. */
		public void batchCompress(final FileWithBitmapBatchCallback callback)
		{
			final Bitmap[] bitmaps = new Bitmap[paths.length];
			final String[] files = new String[paths.length];
			boolean ok = paths.length > 0;
			for (int i = 0; i < paths.length && ok; i++)
			{
				Result r = compressOne(paths[i], options);
				if (r == null)
					ok = false;
				else
				{
					bitmaps[i] = r.bitmap;
					files[i] = r.file;
				}
			}
			final boolean success = ok;
			post(new Runnable()
			{
				public void run()
				{
					callback.callback(success, success ? bitmaps : null, success ? files : null);
				}
			});
		}
	}

	private static class Result
	{
		Bitmap bitmap;
		String file;
	}

	private static void post(Runnable r)
	{
		new Handler(Looper.getMainLooper()).post(r);
	}

	private static Result compressOne(String path, FileCompressOptions options)
	{
		if (path == null || !new File(path).isFile())
			return null;
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0)
			return null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 1;
		while (Math.max(bounds.outWidth, bounds.outHeight) / (opts.inSampleSize * 2) >= MAX_SIDE)
			opts.inSampleSize *= 2;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null)
			return null;
		int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (side > MAX_SIDE)
			bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * MAX_SIDE / side, bitmap.getHeight() * MAX_SIDE / side, true);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = DEFAULT_QUALITY;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (options.size > 0 && out.size() > options.size * 1024 && quality > 10)
		{
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		File dir = new File(System.getProperty("java.io.tmpdir"), "tiny");
		dir.mkdirs();
		int n;
		synchronized (Tiny.class)
		{
			n = ++counter;
		}
		File file = new File(dir, System.currentTimeMillis() + "_" + n + ".jpg");
		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(file);
			out.writeTo(fos);
		} catch (IOException e)
		{
			return null;
		} finally
		{
			if (fos != null)
				try { fos.close(); } catch (IOException e) { }
		}
		Result r = new Result();
		r.bitmap = bitmap;
		r.file = file.getAbsolutePath();
		return r;
	}
}
