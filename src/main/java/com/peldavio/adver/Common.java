/*
 * Static helpers for the ad package: a debug log switch, a shared random generator, connectivity
 * checks, a keep-screen-on call and a seconds-to-text formatter. PT_ADVER and the RESULT codes are
 * the packet type and status values that Network exchanges with the server and AdverFactory's
 * handler switches on.
 */
package com.peldavio.adver;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.WindowManager;

import java.util.Random;

public class Common {
	private static final int MIN = 60;
	/**
	 * HOUR is 60 * 60 = 3600 seconds.
	 */
	private static final int HOUR = MIN * MIN;
	@SuppressWarnings("unused")
	private static final int DAY = HOUR * 24;
	
	// DEBUG용
	private static final String DEBUG = "HUTOS";
	
	// 버전 setting
	public static final boolean isFreeVersion = true;
	
	public static Random random = null;
	
	public static boolean isDebug = true;
	
	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_FAIL = 1;
	
	public static final int PT_ADVER = 2000;
	
	/**
	 * Reduces a random int modulo seed and creates the shared Random on first use. A seed of zero
	 * throws ArithmeticException.
	 */
	public static int rand(int seed) {
		if(random == null) random = new Random();
		return Math.abs(random.nextInt()) % seed;
	}
	
	// for debugging
	public static void Debug(String str) {
		// Logs at info level under the fixed tag only while isDebug is set. It is true by default
		// in this class, so messages are written.
		if (isDebug) Log.i(DEBUG, str);
	}
	
	public static void Debug(Throwable msg) {
		// The message line obeys isDebug, but the stack trace is printed either way.
		Debug("----------- " + msg.getMessage() + " -----------" );
		msg.printStackTrace();
	}
	
	// 현재 활성화된 네트워크를 가져온다.
	public static String activeNetName(Context con) throws Exception {
		ConnectivityManager manager = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo ni = manager.getActiveNetworkInfo();
		
		// Gives the network type name, or "not" when there is no active network or it is neither
		// connected nor connecting.
		return (ni != null && ni.isConnectedOrConnecting()) ? ni.getTypeName() : "not";
	}

	// 3G / Wifi 네트워크 사용 가능여부
	public static boolean isMobile(Context con) throws Exception {
		// Asks for the mobile network entry directly, so it reports that radio even when another
		// network is the active one.
		NetworkInfo ni = ((ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return ni != null && ni.isConnectedOrConnecting();
	}
	public static boolean isWifi(Context con) throws Exception {
		NetworkInfo ni = ((ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return ni != null && ni.isConnectedOrConnecting();
	}
	
	// Activity의 화면 꺼짐 방지
	public static void keepScreenOn(Activity activity) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	// 초를 "~시간~분~초" 형식으로 바꿔줌
	public static String intToStringTime(int time) {
		StringBuffer sb = new StringBuffer();
		
		int min = 0;
		int sec = 0;
		
		// Hours appear only when there is at least one full hour, but minutes and seconds are
		// always written. For example, 3725 gives 1 hour and a remainder of 125, which becomes 2
		// minutes and 5 seconds, so the result is "1시간2분5초". An input of 59 gives "0분59초".
		if(time / HOUR > 0) {
			int hour = time / HOUR;
			sb.append(hour).append("시간");
		}
		int temp = time % HOUR;
		
		if(temp / MIN > 0) {
			min = temp / MIN;
		}
		sec = temp % MIN;
		
		sb.append(min).append("분").append(sec).append("초");
		
		return sb.toString();
	}
}
