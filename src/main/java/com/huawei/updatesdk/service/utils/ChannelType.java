/*
 * Resolves a channel type number once, when the singleton is built, and keeps it fixed afterwards.
 * A stored integer preference is read first. Only if it is 0 is a string preference split in two,
 * and its second part is matched against the names in typeNames to find the number. A result of 0
 * means neither route found a type.
 */
package com.huawei.updatesdk.service.utils;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.log.Logger2;
import com.huawei.updatesdk.check.state.PrefUtils;

import java.util.HashMap;
import java.util.Map;

public final class ChannelType {
	
    /**
     * Several keys can map to one name. detectType returns whichever matching key the HashMap
     * yields first, so for a shared name the result depends on iteration order, not on the key's
     * size.
     */
    private static final Map<Integer, String> typeNames = new HashMap<Integer, String>();
	
	private int type = 0;
	
	/**
	 * 在这里设置渠道类型<br>
	 * 在这里添加类型<br>
	 */ 
	static {
		typeNames.put(1, StringDecoder._se_v1("").intern());
		typeNames.put(2, StringDecoder._se_v1("").intern());
		typeNames.put(3, StringDecoder._se_v1("").intern());
		// 4 和 5 共用同一名称
		String sharedName = StringDecoder._se_v1("").intern();
		typeNames.put(4, sharedName);
		typeNames.put(5, sharedName);
		typeNames.put(6, StringDecoder._se_v1("").intern());
		typeNames.put(7, StringDecoder._se_v1("").intern());
		typeNames.put(8, StringDecoder._se_v1("").intern());
		typeNames.put(8, StringDecoder._se_v1("").intern());
		typeNames.put(9, StringDecoder._se_v1("").intern());
		typeNames.put(10, StringDecoder._se_v1("").intern());
		typeNames.put(11, StringDecoder._se_v1("").intern());
		typeNames.put(12, StringDecoder._se_v1("").intern());
	}
	
	/**
	 * This must stay below the static block, because static initializers run in source order. That
	 * way the constructor's detectType sees a filled map.
	 */
	private static ChannelType INSTANCE = new ChannelType();
	
	private ChannelType() {
		type = readStoredType();
		if (type == 0) {
			type = detectType();
		}
		String logStr = StringDecoder._se_v1("").intern() + type;
		Logger2.info(StringDecoder._se_v1("").intern(), logStr);
	}	

	/**
	 * @return assetStr中的值。
	 */
	private String extractValue(String assetStr) {
		if (!TextUtils.isEmpty(assetStr)) {
			String[] result = assetStr.split(StringDecoder._se_v1("").intern());
			// Input that splits into anything other than exactly two parts, such as having no
			// separator or more than one, yields "".
			if (result.length == 2) {
				return result[1];
			}
		}
		return "";
	}
	
	/**
	 * 判断类型
	 * @return 类型常量
	 */
	private int detectType() {
		String assetStr = PrefUtils.getString(StringDecoder._se_v1("").intern(), "");
		String value = extractValue(assetStr);
		
		if (!TextUtils.isEmpty(value)) {
			for(Map.Entry<Integer, String> entry : typeNames.entrySet()) {
				if (value.equals(entry.getValue())) {
					return entry.getKey();
				}
			}
		}
		
		return 0;
	}
	
	/**
	 * @return 读取渠道类型
	 */
	private int readStoredType() {
		return PrefUtils.getInt(StringDecoder._se_v1("").intern(), 0);
	}
	
	public static ChannelType getInstance() {
		return INSTANCE;
	}
	
	/**
	 * 获取渠道类型
	 * @return 类型常量
	 */
	public int getType() {
		return type;
	}
}
