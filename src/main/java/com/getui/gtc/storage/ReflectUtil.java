/*
 * Loads a class by name, makes its declared constructors accessible, creates an instance with the
 * first one and calls a no-argument method whose name comes from StringDecoder. It returns the
 * result as a String or an int. Each of the three methods runs this same path on its own, logs any
 * Throwable to the file log and then returns its default, null or 0.
 */
package com.getui.gtc.storage;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.logging.GtcLogger;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public final class ReflectUtil {
	public static String readStringFromClass(String source) {
		String content = null;
		try {
			Class<?> cls = Class.forName(source);
			Constructor[] constructors = cls.getDeclaredConstructors();
			AccessibleObject.setAccessible(constructors, true);
			// constructors[0] is whichever constructor the runtime lists first, and newInstance
			// passes it no arguments.
			Constructor constructor = constructors[0];
			Method method = cls.getDeclaredMethod(StringDecoder._se_v1("").intern());
			method.setAccessible(true);
			Object obj = constructor.newInstance();
			content = (String) method.invoke(obj);
		} catch (Throwable e) {
			GtcLogger.fileLog(StringDecoder._se_v1("").intern() + e.toString());
		}
		return content;
	}


	/**
	 * A failure returns 0, so callers can't tell it from a real stored 0.
	 */
	public static int readIntFromClass(String source) {
		int value = 0;
		try {
			Class<?> cls = Class.forName(source);
			Constructor[] constructors = cls.getDeclaredConstructors();
			AccessibleObject.setAccessible(constructors, true);
			Constructor constructor = constructors[0];
			Method method = cls.getDeclaredMethod(StringDecoder._se_v1("").intern());
			method.setAccessible(true);
			Object obj = constructor.newInstance();
			// The cast unboxes the result, so a null return throws, gets caught below and leaves
			// value at 0.
			value = (Integer) method.invoke(obj);
		} catch (Throwable e) {
			GtcLogger.fileLog(StringDecoder._se_v1("").intern() + e.toString());
		}
		return value;
	}


	/**
	 * Despite its name, this makes one attempt, the same as readStringFromClass, with no loop.
	 */
	public static String readStringFromClassRetry(String source) {
		String content = null;
		try {
			Class<?> cls = Class.forName(source);
			Constructor[] constructors = cls.getDeclaredConstructors();
			AccessibleObject.setAccessible(constructors, true);
			Constructor constructor = constructors[0];
			Method method = cls.getDeclaredMethod(StringDecoder._se_v1("").intern());
			method.setAccessible(true);
			Object obj = constructor.newInstance();
			content = (String) method.invoke(obj);
		} catch (Throwable e) {
			GtcLogger.fileLog(StringDecoder._se_v1("").intern() + e.toString());
		}
		return content;
	}
}
