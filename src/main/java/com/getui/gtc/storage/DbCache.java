/*
 * Reads one cached string from a local SQLite database. It returns null unless the database file
 * already exists, then builds the shared DbHelper on first use, queries for the first matching row
 * and turns that row's first-column blob into text, using a digest of the package name as the key.
 */
package com.getui.gtc.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.i.secure.PasswordEncryptor;
import com.getui.gtc.i.secure.FileCrypto;
import com.getui.gtc.logging.GtcLogger;

public final class DbCache {
	/**
	 * Created by the first call that finds the database file, then reused by every later call.
	 */
	private static DbHelper dbHelper;

	public static String readFromDatabase(Context context) {
		// Checking the file first keeps getReadableDatabase from creating a new empty database
		// when none exists.
		if (!context.getDatabasePath(StringDecoder._se_v1("").intern()).exists()) {
			return null;
		}
		if (dbHelper == null) {
			dbHelper = new DbHelper(context);
		}
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.query(StringDecoder._se_v1("").intern(), new String[]{StringDecoder._se_v1("").intern()},
					StringDecoder._se_v1("").intern(),
					new String[]{StringDecoder._se_v1("").intern()}, null,
					null, null);
			// Only the first row is read, even if the query matches more than one.
			if (cursor != null && cursor.moveToNext()) {
				byte[] bytes = cursor.getBlob(0);
				if (bytes != null) {
					// The key is FileCrypto.digestHex of the package name, so only the same
					// package gets this text back.
					byte[] decodeContent = PasswordEncryptor.encrypt(bytes, FileCrypto.digestHex(context.getPackageName()));
					return new String(decodeContent);
				}
			}
		} catch (Exception e) {
			GtcLogger.warn(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		// Reached on a missing row, a null blob or a logged exception.
		return null;

	}

	public final static class DbHelper extends SQLiteOpenHelper {

		public DbHelper(Context context) {
			// With version 5 and empty onCreate and onUpgrade, the helper only opens an existing
			// file and never adds or migrates tables.
			super(context, StringDecoder._se_v1("").intern(),
					null, 5);
		}

		@Override
		public final void onCreate(SQLiteDatabase db) {


		}

		@Override
		public final void onUpgrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {

		}
	}

}
