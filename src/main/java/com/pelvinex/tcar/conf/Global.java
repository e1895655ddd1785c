/*
 * Holds app-wide constants for other classes: status code strings, the encoding name, server
 * address strings, a picture path, the preferences file name, a query-parameter suffix and
 * key-name strings. NET_ERROR and NO_DATA are not final, so any code can reassign them at runtime.
 */
package com.pelvinex.tcar.conf;

public class Global {

	public final static String FAIL_CODE = "2002";
	public final static String SUCCESS_CODE = "2000";
	public final static String encoding = "UTF-8";
	public final static String addressapi = "http://api.example/index.php";
	public final static String bassaddress = "http://api.example";
	public static String NET_ERROR = "NET_ERROR";
	public final static String PIC_PATH = "/PelviNex/TCar/pic/";
	public static final String PREFERENCE_NAME = "TCar";// ----------xml文件名称
	public final static String k = "&key=YOUR_API_KEY";
	public static String NO_DATA = "NO_DATA";
	public static final String IS_EXP = "IS_EXP";
	public static final String INDENT_CODE = "INDENT_CODE";
	public static final String ORDER_IMAGE_URL = "ORDER_IMAGE_URL";
	public static final String BUY_ONE_TIME_TYPE = "BUY_ONE_TIME_TYPE";
	public static final String VIP_TYPE = "VIP_TYPE";
}
