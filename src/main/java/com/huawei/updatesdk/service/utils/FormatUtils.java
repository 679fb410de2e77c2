/*
 * Formats download progress and file sizes for display, and checks lists for emptiness.
 */
package com.huawei.updatesdk.service.utils;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class FormatUtils {
	
	/**
	 * Rounds the ratio to the nearest whole percent and caps it at 100: 1 of 3 gives 33, 2 of 3
	 * gives 67, and 5 of 4 gives 100. A total of 0 or less returns 0 instead of dividing by zero.
	 */
	public static int computePercent(long cur, long total) {
	    if (total <= 0) {
	        return 0;
	    }
	    
	    return Math.min(
	        (int)Math.round(cur / (double)total * 100d),
	        100);
	}

	/**
	 * The input is a whole percent, so it is divided by 100 before the percent format multiplies
	 * it back. For example, 42 becomes 0.42 and is shown as 42 with the locale's percent sign.
	 */
	public static String formatPercent(int cur) {
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMinimumFractionDigits(0);
		return nf.format(cur / 100.d);
	}

	public static String formatFileSize(Context context, long fileSizeB) {
		
		String sizeStr = StringDecoder._se_v1("").intern();
		if (fileSizeB == 0) {
			return context.getString(ResourceUtils.getStringId(context, sizeStr), StringDecoder._se_v1("").intern());
		}
		
		DecimalFormat digitFormat = null;
		double fileSizeMB = fileSizeB / (1024 * 1024d);
		// The size is in bytes and shown in MB, using three bands. Above 104857 bytes and above
		// 10485 bytes each get their own pattern. Up to 10485 bytes falls through to a fixed
		// string, as 0 does.
		if (fileSizeB > 104857) { 
			digitFormat = new DecimalFormat(StringDecoder._se_v1("").intern());
			fileSizeMB = fileSizeB / (1024 * 1024d); 
		} else if (fileSizeB > 10485) {
			digitFormat = new DecimalFormat(StringDecoder._se_v1("").intern());
			fileSizeMB = fileSizeB / (1024 * 1024d); 
		}
		
		if (digitFormat != null) {
			return context.getString(ResourceUtils.getStringId(context, sizeStr), digitFormat.format(fileSizeMB));
		}
		
		return context.getString(ResourceUtils.getStringId(context, sizeStr), StringDecoder._se_v1("").intern());
	}
	
	public static boolean isListEmpty(List<?> list) {
		return list == null || list.size() <= 0;
	}
	
}
