/*
 * Layout that asks a server for ad settings and, on a successful reply, adds an ad view pinned to
 * its bottom edge. startAdver passes this layout's handler to Network.ADVER, which does the socket
 * exchange on a background thread and posts the outcome back. The handler is built with no looper
 * argument, so it runs on the thread that created this layout, and the child view is added on that
 * thread.
 */
package com.peldavio.adver;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.cauly.android.ad.AdInfo;
import com.cauly.android.ad.AdView;
import com.peldavio.commonutil.AdverBean;

public class AdverFactory extends RelativeLayout {
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case Common.PT_ADVER:
				// arg1 is 1 when the network exchange finished without an exception. ad is null
				// when the server did not report success, and then nothing is added.
				if(msg.arg1 == 1) {
					AdverBean ad = (AdverBean) msg.obj;
					if(ad != null) {
						// 카울리 광고 생성
						String appid = ad.getEtc1();
						Common.Debug("appid : " + appid);
						
						AdInfo info = new AdInfo();
						info.initData(appid, "cpc", "all", "all", "off", "circle", "yes", 30);
						
						AdView adView = new AdView(getContext());
						RelativeLayout.LayoutParams params = 
							new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						// Anchors the ad view to the bottom of this layout whatever its own size.
						params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						adView.setVisibility(RelativeLayout.VISIBLE);
						adView.setLayoutParams(params);
						
						addView(adView);
					}
				}
				break;
			}
		}
	};
	
	public AdverFactory(Context context) {
		super(context);
		init_view();
	}

	public AdverFactory(Context context, AttributeSet set) {
		super(context, set);
		init_view();
	}

	public void init_view() {
	}

	public void startAdver(String appid, String region) {
		Network.ADVER(handler, appid, region);
	}
}
