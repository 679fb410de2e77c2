/*
 * Looks up resource ids by name and type in the app's own package. The Resources object and
 * package name are cached from the first Context passed in, and every later call uses them
 * whatever Context it passes. The public id getters differ only in the resource type they ask for.
 */
package com.huawei.updatesdk.service.utils;

import android.content.Context;
import android.content.res.Resources;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.log.Logger2;

public final class ResourceUtils {
	
	private static String packageName;
	private static Resources resources;
	
	public static int getIdentifier(Context context, String name) {
		return getResourceId(context, name, StringDecoder._se_v1("").intern());
	}
	
	private static int getResourceId(Context context, String name, String defType) {
		if (resources == null) {
			resources = context.getResources();
		}
		return resources.getIdentifier(name, defType, getPackageName(context));
	}
	
	private static String getPackageName(Context context) {
		if(packageName == null) {
			packageName = context.getPackageName();
		}
		return packageName;
	}
	
	public static int getLayoutId(Context context, String name) {
		return getResourceId(context, name, StringDecoder._se_v1("").intern());
	}
	
	public static int getStringId(Context context, String name) {
		return getResourceId(context, name, StringDecoder._se_v1("").intern());
	}
	
	/**
	 * 获取string.xml中定义的字符串，未找到时返回空字符串，不会抛出异常
	 */
	public static String getStringOrEmpty(Context context, String name) {
		try {
			int id = getResourceId(context, name, StringDecoder._se_v1("").intern());
			// getIdentifier returns 0 when no resource matches, and getString(0) then throws
			// NotFoundException. That is how a missing name reaches the empty-string return.
			String rstStr = context.getResources().getString(id);
			return rstStr;
		} catch (Resources.NotFoundException e) {
			String logStr = StringDecoder._se_v1("").intern() + name;
			Logger2.log(StringDecoder._se_v1("").intern(), logStr);
			// not found, return ""
		}
		return "";
	}
}
