/*
 * Static helpers for the network type, mobile number checks, external storage state and debug-only
 * logging.
 */
package com.allebex.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

public class CommonFunction {
	public static final String TAG = "ALLEBEX";

	/**
	 * 网络状态：Constants.NO_NETWORK_MODE / NET_MOBLILE_MODE / NET_WIFI_MODE
	 */
	public static int checkNetworkConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one that is not connected, counts as no network.
		if (info == null || !info.isConnected()) {
			return Constants.NO_NETWORK_MODE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return Constants.NET_WIFI_MODE;
		}
		// Any connected type other than Wi-Fi reports mobile.
		return Constants.NET_MOBLILE_MODE;
	}

	/**
	 * 11位手机号码
	 */
	public static boolean isMobileNO(String mobiles) {
		// Accepts a 1, a digit from 3 to 9, then nine more digits. For example, 13800000001
		// passes, while 23800000001 and 1380000 fail; null gives false.
		return mobiles != null && mobiles.matches("^1[3-9]\\d{9}$");
	}

	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void showLog(String msg) {
		if (Constants.DEBUG) {
			// String.valueOf logs a null message as "null" instead of throwing.
			Log.i(TAG, String.valueOf(msg));
		}
	}
}
