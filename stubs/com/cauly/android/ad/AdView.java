/*
 * Stand-in for the Cauly ad SDK's AdView (an ad service, not rebuilt here): a plain view that
 * shows the app id of the last AdInfo.initData.
 */
package com.cauly.android.ad;

import android.content.Context;
import android.widget.TextView;

public class AdView extends TextView {
	public AdView(Context context) {
		super(context);
		setText(AdInfo.appId);
	}
}
