/*
 * Checks that ADVER in both Network classes posts exactly one message to the given Handler: what
 * 2000 with arg1 1 and the parsed bean while the ad server runs, and arg1 0 with no bean once it
 * has stopped. Idling the main looper delivers the message before each assertion.
 */
package com.peldavio.commonutil;

import static org.junit.Assert.*;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.peldavio.hutos.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
	@Test
	public void adverReportsTheAdThenTheEnd() throws Exception {
		// Runs AsyncTask work on the calling thread, so ADVER has finished before the looper is
		// idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		List<String> got = new ArrayList<>();
		Handler h = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				got.add(msg.what + " " + msg.arg1 + " " + (msg.obj == null ? null : ((AdverBean) msg.obj).getEtc1()));
			}
		};
		for (Class<?> network : new Class<?>[] { Network.class, com.peldavio.adver.Network.class }) {
			ServerSocket server = App.adServer();
			try {
				Calls.call(network, "ADVER", h, "hutos_ani", "kr");
				ShadowLooper.idleMainLooper();
			} finally {
				// Stopping the server in finally means the second call below meets no server, even
				// if the first call throws.
				App.stop(server);
			}
			assertEquals(Arrays.asList("2000 1 hutos_ad_app"), got);
			got.clear();
			Calls.call(network, "ADVER", h, "hutos_ani", "kr");
			ShadowLooper.idleMainLooper();
			assertEquals(Arrays.asList("2000 0 null"), got);
			got.clear();
		}
	}
}
