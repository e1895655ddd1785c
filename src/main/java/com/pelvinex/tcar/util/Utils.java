/*
 * Static helpers shared by the screens: starting activities with optional extras, the PostWaiting
 * waiting popup, alert dialogs, mobile number and network checks, dp to px conversion and a
 * timestamp string.
 */
package com.pelvinex.tcar.util;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

public class Utils {

	public static void startActivity(Context context, Class<?> cls) {
		startActivity(context, cls, null);
	}

	public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	public static void startActivityForResult(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivityForResult(intent, requestCode);
	}

	/** 显示等待框，context须为Activity */
	public static void showProgressDialog(Context context) {
		// The unchecked cast throws ClassCastException for a non-Activity context; the popup is
		// anchored to the window's decor view.
		PostWaiting.showPopupWindow(context, ((Activity) context).getWindow().getDecorView());
	}

	public static void dismissDialog() {
		PostWaiting.dismiss();
	}

	public static void showDialog2(Context context, int contentId, int titleId) {
		showDialog2(context, context.getString(contentId), context.getString(titleId));
	}

	public static void showDialog2(Context context, String content, String title) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(content)
				.setPositiveButton("确定", null).show();
	}

	/** 手机号：1开头、第二位为3-9的11位数字 */
	public static boolean isMobileNO(String mobile) {
		// matches needs the whole string to fit, so a leading space, 10 or 12 digits, or a second
		// digit of 0 to 2 fail; null throws.
		return mobile.matches("^1[3-9]\\d{9}$");
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null info, read as unavailable.
		return info != null && info.isConnected();
	}

	/** dp转px */
	public static int getFinalLength(Context context, int dp) {
		// Adds 0.5 before truncating, to round: 3 dp at density 1.5 is 4.5 + 0.5 = 5 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 当前时间，可用于文件名 */
	public static String getMsgCurrentTime() {
		// Second resolution in the default time zone, so two calls in the same second give the
		// same string.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}
}
