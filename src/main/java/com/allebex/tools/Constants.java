/*
 * Holds app-wide constants: a debug switch, version, server addresses, a storage directory path
 * and network-mode codes.
 */
package com.allebex.tools;

import android.os.Environment;

import java.io.File;

public final class Constants {

	public final static boolean DEBUG = true;
	
	public final static Double VERSION = 1.0;
	
	public final static String SERVER_NAME = "http://www.sample-exams.example/";
	public final static String SERVER_IMG = "http://data.sample-exams.example";

	/**
	 * Built at class initialization from the external storage root and ends in a separator, so a
	 * file name can be appended directly.
	 */
	public static final String APKPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + File.separator
			+ "miletu" + File.separator;

	public static final int NET_MOBLILE_MODE = 1;
	public static final int NET_WIFI_MODE = 2;
	public static final int NO_NETWORK_MODE = 0;
}
