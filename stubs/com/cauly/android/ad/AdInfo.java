/*
 * Stand-in for the Cauly ad SDK's AdInfo (an ad service, not rebuilt here): it keeps the app id
 * that it was given, for AdView to show.
 */
package com.cauly.android.ad;

public class AdInfo {
	static String appId;

	public void initData(String appId, String charge, String gender, String age, String gps, String effect, String reload, int interval) {
		AdInfo.appId = appId;
	}
}
