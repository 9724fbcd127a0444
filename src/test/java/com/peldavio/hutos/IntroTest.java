/*
 * Runs the intro screen that main starts at launch, under different states of the video folder and
 * network. Each test lays out the video files and may serve the missing ones from a local HTTP
 * server reached as the proxy. It sets which networks are connected, answers the intro's dialogs,
 * and checks the result code handed back and how main reacts to it. stopServer stops the server
 * and clears the proxy properties, so later tests connect directly.
 */
package com.peldavio.hutos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import server.FileServer;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {
	private HttpServer server;

	@After
	public void stopServer() {
		if (server != null) server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/**
	 * Both types are set every time, connected or not, so an earlier state of the other type
	 * cannot remain; the last argument marks each one as connected.
	 */
	private static void network(boolean wifi, boolean mobile) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(wifi ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, wifi));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(mobile ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, mobile));
	}

	/** The video host stand-in, reached as the proxy, serving the videos at idx at their sizes. */
	private void host(int... idx) throws Exception {
		// A new temporary directory per call holds only the files at idx, each at its expected
		// length.
		File dir = Files.createTempDirectory("host").toFile();
		for (int i : idx)
			App.sized(new File(dir, IntroActivity.FILES_INFO[IntroActivity.INFO_TYPE_FILENAME][i]), IntroActivity.filesSize[i]);
		// Port 0 lets the system pick a free port, which is read back below for the proxy setting.
		server = FileServer.start(dir, 0);
		// With http.proxyHost set, HTTP requests for any host go to this server, so the app's
		// download addresses reach it unchanged.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
	}

	private static void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// 100 ms of looper time lets the click's handlers, and whatever they post, run before the
		// next check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Waits for the intro's fade-in to end and hands its result back to main. */
	private static void playIntro(ActivityController<MainActivity> main, ActivityController<Activity> intro) {
		// intro_c4 is awaited as the last of the four before the others are checked.
		App.until(() -> intro.get().findViewById(R.id.intro_c4).getAnimation() != null);
		for (int id : new int[] { R.id.intro_c1, R.id.intro_c2, R.id.intro_c3 })
			assertNotNull(intro.get().findViewById(id).getAnimation());
		App.until(() -> App.played(R.raw.intro_4).size() == 1);
		for (int i = 0; i < 3; i++)
			assertEquals(1, App.played(R.raw.intro_1 + i).size());
		App.until(() -> intro.get().isFinishing());
		// -9 is a default unlike every code these tests expect, so a missing extra fails here.
		assertEquals(0, shadowOf(intro.get()).getResultIntent().getIntExtra("result", -9));
		App.back(main, intro);
	}

	@Test
	public void allVideosPresentPlaysIntroThenMainMusic() throws Exception {
		App.videos(Collections.emptyList());
		ActivityController<MainActivity> main = App.launch();
		playIntro(main, App.child(main));
		// main2 starts only after main receives the intro's result 0, and it loops.
		MediaPlayer music = App.played(R.raw.main2).get(0);
		assertTrue(music.isPlaying());
		assertTrue(music.isLooping());
	}

	@Test
	public void missingVideosDownloadOnWifiThenIntroPlays() throws Exception {
		List<String> missing = Arrays.asList("info2.mp4", "info3.mp4");
		File dir = App.videos(missing);
		File present = new File(dir, "info1.mp4");
		// Backdating the present file by 100 s means any rewrite would change its time, which the
		// last checks would catch.
		long stamp = present.lastModified() - 100000;
		present.setLastModified(stamp);
		// Only indices 2 and 3 are served, the two files left missing above.
		host(2, 3);
		network(true, false);

		ActivityController<MainActivity> main = App.launch();
		ActivityController<Activity> intro = App.child(main);
		assertEquals("후토스 다운로드", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		click(DialogInterface.BUTTON_POSITIVE);
		// Kept so its final message and progress can still be read after the download ends.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		playIntro(main, intro);
		assertEquals(IntroActivity.filesSize[2], new File(dir, "info2.mp4").length());
		assertEquals(IntroActivity.filesSize[3], new File(dir, "info3.mp4").length());
		assertEquals(stamp, present.lastModified());
		assertEquals("나도영상 4/8", shadowOf(progress).getMessage());
		// The bar ends at the size of the last file fetched, index 3.
		assertEquals(IntroActivity.filesSize[3], progress.getProgress());
		assertTrue(App.played(R.raw.main2).get(0).isPlaying());
	}

	@Test
	public void mobileDataWarnsBeforeDownload() throws Exception {
		File dir = App.videos(Collections.singletonList("info0.mp4"));
		host(0);
		// With mobile data connected, the app asks again before downloading even though Wi-Fi is
		// also up.
		network(true, true);

		ActivityController<MainActivity> main = App.launch();
		ActivityController<Activity> intro = App.child(main);
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("3G 연결", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		click(DialogInterface.BUTTON_POSITIVE);
		playIntro(main, intro);
		assertEquals(IntroActivity.filesSize[0], new File(dir, "info0.mp4").length());
	}

	@Test
	public void noNetworkEndsWithMainErrorDialog() throws Exception {
		App.videos(Collections.singletonList("hutos1.mp4"));
		// A file is missing and no network is up, so the download cannot start.
		network(false, false);
		ActivityController<MainActivity> main = App.launch();
		ActivityController<Activity> intro = App.child(main);
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("네트워크 오류", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Declining the network error ends the intro with -1, and main must then show its error
		// and wait for the user before finishing.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(-1, shadowOf(intro.get()).getResultIntent().getIntExtra("result", 0));
		App.back(main, intro);
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("다운로드를 완료하셔야 사용가능합니다.\n재시작 후 다운로드를 완료해주세요", shadowOf(error).getMessage());
		assertFalse(main.get().isFinishing());
		click(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(main.get().isFinishing());
	}

	@Test
	public void cancelDuringDownloadStopsItAndKeepsMinusOne() throws Exception {
		File dir = App.videos(Arrays.asList("hutos1.mp4", "hutos2.mp4", "hutos3.mp4"));
		host(5, 6, 7);
		network(true, false);
		ActivityController<MainActivity> main = App.launch();
		IntroActivity intro = (IntroActivity) App.child(main).get();
		// The download waits until the cancel has run, so the cancel always comes first.
		PausedExecutorService background = new PausedExecutorService();
		// AsyncTasks now wait in background and run only at runAll.
		ShadowPausedAsyncTask.overrideExecutor(background);
		click(DialogInterface.BUTTON_POSITIVE);
		((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The cancel's main-thread handling runs here, before any download body has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		background.runAll();
		// mDownload is read by reflection; AsyncTask reaches FINISHED after a cancel as well as
		// after a normal end.
		App.until(() -> ((AsyncTask<?, ?, ?>) ReflectionHelpers.getField(intro, "mDownload")).getStatus() == AsyncTask.Status.FINISHED);
		assertEquals(-1, shadowOf(intro).getResultIntent().getIntExtra("result", 0));
		// No fade-in on intro_c4 means the intro never went on to play.
		assertNull(intro.findViewById(R.id.intro_c4).getAnimation());
		// length() is 0 for a file that was never made, so this holds whether the download stopped
		// early or never wrote the file.
		assertNotEquals(IntroActivity.filesSize[7], new File(dir, "hutos3.mp4").length());
	}

	@Test
	public void backKeyAndOtherErrorCodes() throws Exception {
		App.videos(Collections.singletonList("hutos1.mp4"));
		ActivityController<MainActivity> main = App.launch();
		ActivityController<Activity> intro = App.child(main);
		// The back key alone already sets result -1.
		intro.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(-1, shadowOf(intro.get()).getResultIntent().getIntExtra("result", 0));
		((IntroActivity) intro.get()).exitActivity(-2);
		App.back(main, intro);
		assertEquals("SDCARD를 셋팅하시고 재시작 해주세요.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
