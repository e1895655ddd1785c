/*
 * Static read and write helpers over one private preferences file named by Global.PREFERENCE_NAME.
 * Every put and the clear use commit, which writes synchronously on the calling thread.
 */
package com.pelvinex.tcar.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvinex.tcar.conf.Global;

public class PreferencesUtils {

	/**
	 * Looked up on each call; Android hands back the same SharedPreferences instance per name
	 * within a process.
	 */
	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(Global.PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static void putString(Context context, String key, String value) {
		sp(context).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key, String defaultValue) {
		return sp(context).getString(key, defaultValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return sp(context).getBoolean(key, defaultValue);
	}

	/** 清空所有保存的值 */
	public static void getClearSharePreVlaue(Context context) {
		sp(context).edit().clear().commit();
	}
}
