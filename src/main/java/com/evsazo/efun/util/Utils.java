/*
 * Static helpers used by the activity: today's date as a text key, moving a file from one path to
 * another, and converting density-independent pixels to screen pixels.
 */
package com.evsazo.efun.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils
{
	/**
	 * Today's local date, e.g. 2026-12-12.
	 */
	public static String getCurrentDay()
	{
		// Locale.US keeps the digits ASCII whatever the device language; MyActivityTest builds
		// per-day preference keys from this string.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	/**
	 * Moves a file; where renameTo fails, as across storage volumes, the bytes are copied and the
	 * original deleted.
	 */
	public static void moveImage(String oldPath, String newPath)
	{
		File oldFile = new File(oldPath);
		if (oldFile.renameTo(new File(newPath)))
		{
			return;
		}
		try (InputStream in = new FileInputStream(oldFile); OutputStream out = new FileOutputStream(newPath))
		{
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, n);
			}
		} catch (IOException e)
		{
			e.printStackTrace();
			// Returning here skips the delete, so a failed copy keeps the source file.
			return;
		}
		oldFile.delete();
	}

	public static int dip2px(Context context, float dpValue)
	{
		// Adding 0.5 before the cast rounds to the nearest pixel: 1 dp at density 2.75 gives 3.25,
		// cast to 3.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
