/*
 * Caches arbitrary objects by key in one table. saveCache serializes, encrypts, Base64-encodes and
 * stores the value with the current time. Results above a size limit go to a cache-directory file
 * named by a digest of the key, with a placeholder kept in the column. queryCache reverses these
 * steps and reads the file when the column holds the expected placeholder. It returns a DimEntry
 * with the stored time, or null when no row exists or any step throws.
 */
package com.getui.gtc.dim.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.crypt.SecureCryptTools;
import com.getui.gtc.base.db.AbstractTable;
import com.getui.gtc.dim.table.DimEntry;
import com.getui.gtc.dim.util.DimLogger;
import com.getui.gtc.dim.util.DimUtils;

import java.io.File;

public class DimTable extends AbstractTable {

	@Override
	public String createSql() {
		return StringDecoder._se_v1("").intern();
	}

	@Override
	public String getTableName() {
		return StringDecoder._se_v1("").intern();
	}

	public final DimEntry queryCache(String keyName) {
		String COL_TIME = StringDecoder._se_v1("").intern();
		String COL_VALUE = StringDecoder._se_v1("").intern();

		DimEntry entry = null;
		Cursor c = null;
		try {
			c = getReadableDatabase().query(StringDecoder._se_v1("").intern(), new String[] { COL_TIME, COL_VALUE },
					StringDecoder._se_v1("").intern(), new String[] { String.valueOf(keyName) }, null, null, null);
			// Only the first matching row is read; String.valueOf turns a null key into the text
			// "null".
			if (c != null && c.moveToNext()) {
				String cacheValue = c.getString(c.getColumnIndex(COL_VALUE));
				long time = c.getLong(c.getColumnIndex(COL_TIME));
				c.close();

				if (!TextUtils.isEmpty(cacheValue)) {
					if (cacheValue.equals(StringDecoder._se_v1("").intern())) {
						// fetch from file
						File f = new File(GtcProvider.context().getCacheDir(),
								CryptTools.digestToHexString(StringDecoder._se_v1("").intern(), (keyName + StringDecoder._se_v1("").intern()).getBytes()));
						// If the file is missing, the placeholder itself goes on to decoding; any
						// exception there is caught and the method returns null.
						if (f.exists()) {
							cacheValue = new String(DimUtils.readFileBytes(f));
						}
					}
				}

				byte[] bytes = Base64.decode(cacheValue, Base64.DEFAULT);
				bytes = SecureCryptTools.getInstance().decrypt(bytes);
				Object entityValue = DimUtils.deserialize(bytes);
				entry = new DimEntry(entityValue, time);
			}
		} catch (Throwable e) {
			DimLogger.warn(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return entry;
	}

	public final boolean saveCache(String keyName, Object object) {
		long ret;
		// Any exception from serializing, encrypting, file writing or the table write makes
		// saveCache return false.
		try {
			byte[] bytes = DimUtils.serialize(object);
			bytes = SecureCryptTools.getInstance().encrypt(bytes);
			String cacheValue = Base64.encodeToString(bytes, Base64.DEFAULT);
			// The limit counts Base64 characters: 1,600,000 encrypted bytes encode to about
			// 2,133,336 characters plus line breaks, over 2,087,152, so the value goes to a file.
			if (cacheValue.length() > 2087152L) {
				// save as a file
				File f = new File(GtcProvider.context().getCacheDir(),
						CryptTools.digestToHexString(StringDecoder._se_v1("").intern(), (keyName + StringDecoder._se_v1("").intern()).getBytes()));
				// The file holds the Base64 text, which queryCache turns back into a String before
				// decoding.
				DimUtils.writeBytesToFile(cacheValue.getBytes(), f);
				cacheValue = StringDecoder._se_v1("").intern();
			}

			// write to database
			ContentValues cv = new ContentValues();
			cv.put(StringDecoder._se_v1("").intern(), keyName);
			cv.put(StringDecoder._se_v1("").intern(), System.currentTimeMillis());
			cv.put(StringDecoder._se_v1("").intern(), cacheValue);
			ret = replace(null, cv);
		} catch (Throwable e) {
			DimLogger.warn(e);
			return false;
		}
		// A replace result of -1 maps to false.
		return ret != -1;
	}
}
