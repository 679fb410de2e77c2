/*
 * Reads a cached string from a file for this package under the external storage path given by
 * GtcProvider. It reads the whole file, passes the bytes through FileCrypto.unwrapPayload and
 * builds a String with a charset name taken from StringDecoder. Any failure is logged and yields
 * null.
 */
package com.getui.gtc.storage;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.i.secure.FileCrypto;
import com.getui.gtc.logging.GtcLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public final class FileCache {

	public static String readFromFile(Context context) {
		String cache = null;
		// A missing file returns null at once, with nothing logged.
		if (!(new File(getCachePath(context))).exists()) {
			return cache;
		}

		FileInputStream input = null;
		ByteArrayOutputStream bis = null;
		try {
			input = new FileInputStream(getCachePath(context));
			bis = new ByteArrayOutputStream();
			byte[] tempData = new byte[1024];
			int length;
			// Copies 1024 bytes at a time until read returns -1, so a file of any length ends up
			// whole in bis.
			while ((length = input.read(tempData)) != -1) {
				bis.write(tempData, 0, length);
			}
			byte[] data = bis.toByteArray();
			cache = new String(FileCrypto.unwrapPayload(data), StringDecoder._se_v1("").intern());
		} catch (Exception e) {
			GtcLogger.fileError(e);
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (Exception e) {
					GtcLogger.fileError(e);
				}
			}
			if (bis != null) {
				try {
					bis.close();
				} catch (Exception e) {
					GtcLogger.fileError(e);
				}
			}

		}
		return cache;
	}

	/**
	 * The path is the directory, a separator, the package name and a suffix, and the directory is
	 * created as a side effect even when the caller only checks existence.
	 */
	private static String getCachePath(Context context) {
		if (context == null) {
			return null;
		}
		File cacheDir = new File(GtcProvider.getSdcardPath() + StringDecoder._se_v1("").intern());
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}

		return cacheDir.getAbsolutePath() + File.separator + context.getPackageName() + StringDecoder._se_v1("").intern();
	}

}
