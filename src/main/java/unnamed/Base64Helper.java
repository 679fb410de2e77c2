/*
 * Wraps Android Base64 so that bad input never throws. A failed decode returns an empty array and
 * a failed encode returns an empty string, after logging the exception's class name and message
 * under TAG.
 */
package unnamed;

import android.util.Base64;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public class Base64Helper {
	public static final String TAG = "";
	public static byte[] decode(String base64, int flags) {
		byte[] data=new byte[0];
		try {
			data=Base64.decode(base64, flags);
		} catch (Exception e) {
			Log.e(TAG, e.getClass().getSimpleName()+StringDecoder._se_v1("").intern()+e.getMessage());
		}
		return data;
	}
	public static String encode(byte[] input, int flags) {
		String data="";
		try {
			data=Base64.encodeToString(input, flags);
		} catch (Exception e) {
			Log.e(TAG, e.getClass().getSimpleName()+StringDecoder._se_v1("").intern()+e.getMessage());
		}
		return data;
	}
}
