/*
 * Checks that the main screen's ad view fills itself from a local ad server and pins the ad to its
 * bottom. It then checks that a second ad view stays empty for an unknown app name and when no
 * server answers.
 */
package com.peldavio.hutos;

import static org.junit.Assert.*;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldavio.adver.AdverFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class AdverTest {
	private ServerSocket server;

	@After
	public void stopServer() throws Exception {
		App.stop(server);
	}

	@Test
	public void mainShowsTheServersAdAtItsBottom() throws Exception {
		server = App.adServer();
		MainActivity main = App.launch().get();
		AdverFactory adver = main.findViewById(R.id.adver);
		// The ad arrives after background work, so the looper runs until the view has one child
		// instead of checking at once.
		App.until(() -> adver.getChildCount() == 1);
		TextView ad = (TextView) adver.getChildAt(0);
		assertEquals("hutos_ad_app", ad.getText().toString());
		assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) ad.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));

		// From here AsyncTasks run on the calling thread, so any background work startAdver queues
		// is done before the looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		AdverFactory other = new AdverFactory(main);
		other.startAdver("nobody", "kr");
		ShadowLooper.idleMainLooper();
		assertEquals(0, other.getChildCount());
		// With the socket closed nothing listens at the port, so this request fails and must also
		// leave the view empty; closing again in stopServer does nothing, and joining the ended
		// thread returns at once.
		App.stop(server);
		other.startAdver("hutos_ani", "kr");
		ShadowLooper.idleMainLooper();
		assertEquals(0, other.getChildCount());
	}
}
