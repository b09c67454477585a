/*
 * Reads and writes single values in one private SharedPreferences file named config, which every
 * caller shares.
 */
package com.brireto.lvye.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存配置信息的工具类，所有值存在同一个SharedPreferences文件中
 */
public class SpTools {

	private static SharedPreferences getSp(Context context) {
		// Every call goes through the same config file, so keys from different screens must not
		// collide.
		return context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defValue, Context context) {
		return getSp(context).getString(key, defValue);
	}

	public static void putString(String key, String value, Context context) {
		// commit writes synchronously before returning, so a value written here is already stored
		// when the next step reads it.
		getSp(context).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(String key, boolean defValue, Context context) {
		return getSp(context).getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value, Context context) {
		getSp(context).edit().putBoolean(key, value).commit();
	}
}
