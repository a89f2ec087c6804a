/*
 * Stand-in for the afinal ACache library (org.afinal.simplecache.ACache), which no registry serves:
 * a string cache kept as one file per key under the app's cache folder. Only the calls the app
 * makes (get, put, getAsString).
 */
package org.afinal.simplecache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import android.content.Context;

public class ACache
{
	private final File dir;

	private ACache(File dir)
	{
		this.dir = dir;
		dir.mkdirs();
	}

	public static ACache get(Context ctx)
	{
		return new ACache(new File(ctx.getCacheDir(), "ACache"));
	}

	private File file(String key)
	{
		return new File(dir, String.valueOf(key.hashCode()));
	}

	public void put(String key, String value)
	{
		FileOutputStream out = null;
		try
		{
			out = new FileOutputStream(file(key));
			out.write(value.getBytes("UTF-8"));
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			if (out != null)
				try { out.close(); } catch (IOException e) { }
		}
	}

	public String getAsString(String key)
	{
		File f = file(key);
		if (!f.exists())
			return null;
		FileInputStream in = null;
		try
		{
			in = new FileInputStream(f);
			byte[] buf = new byte[(int) f.length()];
			int n = 0;
			while (n < buf.length)
			{
				int r = in.read(buf, n, buf.length - n);
				if (r < 0)
					break;
				n += r;
			}
			return new String(buf, 0, n, "UTF-8");
		} catch (IOException e)
		{
			return null;
		} finally
		{
			if (in != null)
				try { in.close(); } catch (IOException e) { }
		}
	}
}
