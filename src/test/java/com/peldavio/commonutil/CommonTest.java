/*
 * Runs the same checks against both Common classes; the runner builds one instance per entry of
 * classes() and passes it to the constructor. Each test reaches the static helpers through Calls
 * and checks time formatting, network state read from a shadowed ConnectivityManager, the
 * keep-screen-on window flag and the range of rand.
 */
package com.peldavio.commonutil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** Common, in com.peldavio.commonutil and com.peldavio.adver alike. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class CommonTest {
	@Parameters(name = "{0}")
	public static Object[] classes() {
		return new Object[] { Common.class, com.peldavio.adver.Common.class };
	}

	private final Class<?> common;

	public CommonTest(Class<?> common) {
		this.common = common;
	}

	@Test
	public void intToStringTime() throws Exception {
		// 3725 seconds is 3600 + 120 + 5, so one hour, two minutes and five seconds; under an hour
		// the hour part is dropped, while minutes stay even at zero.
		assertEquals("1시간2분5초", Calls.call(common, "intToStringTime", 3725));
		assertEquals("0분59초", Calls.call(common, "intToStringTime", 59));
		assertEquals("1분0초", Calls.call(common, "intToStringTime", 60));
	}

	@Test
	public void networkChecks() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
		// activeNetName is expected to report this type name, so the field is set on the shadowed
		// info by reflection.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, false));
		shadowOf(cm).setActiveNetworkInfo(wifi);
		assertTrue(Calls.call(common, "isWifi", app));
		assertFalse(Calls.call(common, "isMobile", app));
		assertEquals("WIFI", Calls.call(common, "activeNetName", app));
		// A disconnected active network counts as no network and gives the same "not" as a null
		// active network.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false));
		assertEquals("not", Calls.call(common, "activeNetName", app));
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("not", Calls.call(common, "activeNetName", app));
		// With the mobile entry removed entirely, isMobile must still return false rather than
		// throw.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertFalse(Calls.call(common, "isMobile", app));
	}

	@Test
	public void keepScreenOnAndRand() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Calls.call(common, "keepScreenOn", activity);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// Twenty draws only sample rand(3) for the range 0 to 2; they cannot show that every value
		// appears.
		for (int i = 0; i < 20; i++) {
			int r = Calls.call(common, "rand", 3);
			assertTrue(r >= 0 && r < 3);
		}
	}
}
