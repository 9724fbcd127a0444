/*
 * Drives the app for the Robolectric tests. launch resets the process-wide state the app keeps
 * (paused frames, mounted storage, recorded players, the sound pool and the database) and builds
 * the launcher activity. child and back move a started-for-result activity forward and hand its
 * result back to the parent. adServer and stop run a local ad server on a background thread, and
 * until runs the main looper while real threads finish.
 */
package com.peldavio.hutos;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;

import com.peldavio.commonutil.DbAdapter;
import com.peldavio.commonutil.SoundPool;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.AdServer;

/** The device side of a run under Robolectric: starts the app and passes results as Android would. */
public class App {
	/** Every MediaPlayer the app created since launch, oldest first. */
	public static final List<MediaPlayer> players = new ArrayList<>();

	/** A fresh process started from the launcher intent; returns its main screen. */
	public static ActivityController<MainActivity> launch() {
		Application app = RuntimeEnvironment.getApplication();
		// Frames come only as the clock moves, so the endless animations leave idle() alone.
		ShadowChoreographer.setPaused(true);
		// Each launch starts with a mounted card; a test that wants another state sets it after
		// this call or builds without launching.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Cleared before the listener is set, so players holds only this launch's players; the
		// listener is process-wide and appends each new MediaPlayer in creation order.
		players.clear();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// Every data source reports 1000 ms of length and no preparation delay, so players prepare
		// and start without real media.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// The objects from getInstance are released and closed here, so the app opens them anew
		// instead of reusing ones opened earlier in this JVM.
		SoundPool.getInstance().release();
		DbAdapter.getInstance(app).close();
		// Starts from the launcher intent, so the manifest's launcher activity is the one built.
		return build(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/**
	 * Builds the activity named by the intent's component and takes it through setup (create,
	 * start, resume, visible), passing the intent so its extras reach it. The intent must name a
	 * component, and a class that cannot be found fails the test instead of throwing a checked
	 * exception.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> build(Intent intent) {
		try {
			Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(c, intent).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Creates the activity that parent started for a result; parent stops behind it. */
	public static <T extends Activity> ActivityController<T> child(ActivityController<?> parent) {
		// getNextStartedActivityForResult consumes the recorded start, so a later call on the same
		// parent sees the next start or null.
		Intent intent = shadowOf(parent.get()).getNextStartedActivityForResult().intent;
		// The parent is paused and stopped before the child is built, the order Android follows
		// when a new activity covers it.
		parent.pause().stop();
		return build(intent);
	}

	/** Hands the finished child's result to parent, which then comes back to the front. */
	public static void back(ActivityController<?> parent, ActivityController<?> child) {
		assertTrue(child.get().isFinishing());
		// The child's own intent is passed as the request so that it matches the start, and the
		// parent's onActivityResult gets that request's code.
		shadowOf(parent.get()).receiveResult(child.get().getIntent(), shadowOf(child.get()).getResultCode(), shadowOf(child.get()).getResultIntent());
		// restart then resume takes the stopped parent through onRestart, onStart and onResume.
		parent.restart().resume();
	}

	/**
	 * Only the last server thread started is kept, so stop joins that one.
	 */
	private static Thread adThread;

	/** The ad server stand-in on this machine's loopback, at the port the app asks. */
	public static ServerSocket adServer() throws IOException {
		// Bound to loopback only, with a backlog of 50, at the port the ad client uses; if the
		// port is taken this throws and no thread starts.
		ServerSocket socket = new ServerSocket(com.peldavio.adver.Network.PORT2, 50, InetAddress.getLoopbackAddress());
		adThread = new Thread(() -> {
			try {
				AdServer.serve(socket, new File("stubs/adver.txt"));
			} catch (IOException e) {
				// An IOException escaping serve ends only this thread; the test thread does not
				// see it.
				throw new UncheckedIOException(e);
			}
		});
		adThread.start();
		return socket;
	}

	/** Stops the ad server; once its thread has left accept, nothing listens at its port. */
	public static void stop(ServerSocket adServer) throws Exception {
		adServer.close();
		// The join waits for the serving thread to end, so the port is free before the next test
		// binds it.
		adThread.join();
	}

	/** Runs the main looper until done holds, letting background threads work; fails after 10 s. */
	public static void until(BooleanSupplier done) {
		// The 10 s limit is wall-clock time, while each pass moves the looper's own clock 20 ms; a
		// condition needing 500 ms of device time takes about 25 passes.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// The real sleep gives background threads time to post their results before the looper
			// runs them.
			sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** The players created for raw resource id, oldest first. */
	public static List<MediaPlayer> played(int id) {
		List<MediaPlayer> list = new ArrayList<>();
		// A copy is iterated, so a player created during the loop cannot disturb it.
		for (MediaPlayer p : new ArrayList<>(players)) {
			if (shadowOf(p).getSourceResId() == id) list.add(p);
		}
		return list;
	}

	/** Places the videos of IntroActivity.FILES_INFO at their sizes, all but the ones named in missing. */
	public static File videos(List<String> missing) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "hutos");
		dir.mkdirs();
		// filesSize and FILES_INFO share an index, so file i gets length filesSize[i]; names in
		// missing are skipped, leaving the gaps the intro must fill.
		for (int i = 0; i < IntroActivity.filesSize.length; i++) {
			String name = IntroActivity.FILES_INFO[IntroActivity.INFO_TYPE_FILENAME][i];
			if (!missing.contains(name)) sized(new File(dir, name), IntroActivity.filesSize[i]);
		}
		return dir;
	}

	/** A sparse file of the given length. */
	public static void sized(File f, long length) throws Exception {
		try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
			// setLength extends the file without writing data, so large sizes cost little disk; an
			// existing longer file is cut down to length.
			r.setLength(length);
		}
	}
}
