/*
 * Checks how main starts the movie activity and how that activity plays. movie reads the TYPE and
 * MOVIE extras of the start main recorded, then builds the activity, and the first two tests share
 * it. The last two build the activity straight from an intent to check the missing-card dialog and
 * the pause and resume around a phone call.
 */
package com.peldavio.hutos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.VideoView;

import com.peldavio.commonutil.CoverFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class MoviesTest {
	private static String path(String name) {
		// Files sit under the hutos folder of external storage, the folder App.videos fills.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/hutos/" + name;
	}

	/** Creates the movie that main started, checking its extras, and returns its video view. */
	private static ActivityController<Activity> movie(ActivityController<MainActivity> main, int type, int number) {
		// peek leaves the start in place, so App.child can still consume it.
		Intent started = shadowOf(main.get()).peekNextStartedActivityForResult().intent;
		assertEquals(MovieTest.class.getName(), started.getComponent().getClassName());
		assertEquals(type, started.getIntExtra("TYPE", -1));
		assertEquals(number, started.getIntExtra("MOVIE", -1));
		return App.child(main);
	}

	@Test
	public void selectedCoverAndTitleButtonPlayTheirMovie() {
		ActivityController<MainActivity> main = App.launch();
		// Throws away the intro start recorded at launch, so only starts made by the clicks below
		// remain.
		shadowOf(main.get()).getNextStartedActivityForResult();
		CoverFlow cover = main.get().findViewById(R.id.main_cover);
		// Clicking a cover other than the selected one starts nothing; only the selected cover, at
		// position 1, does.
		cover.performItemClick(cover.getAdapter().getView(0, null, cover), 0, 0);
		assertNull(shadowOf(main.get()).peekNextStartedActivityForResult());
		cover.performItemClick(cover.getSelectedView(), 1, 1);
		// Cover 1 maps to MOVIE_TYPE_1 with number 1, which plays hutos2.mp4.
		ActivityController<Activity> movie = movie(main, MainActivity.MOVIE_TYPE_1, 1);
		VideoView video = movie.get().findViewById(R.id.surface_view);
		assertEquals(path("hutos2.mp4"), shadowOf(video).getVideoPath());
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
		// Calling the completion listener ends playback, which must finish the movie activity.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertTrue(movie.get().isFinishing());

		// No result is handed back here, so main is brought forward directly; its title button
		// then starts the same movie as the selected cover.
		main.restart().resume();
		main.get().findViewById(R.id.main_bottombutton_02).performClick();
		assertEquals(path("hutos2.mp4"), shadowOf((VideoView) movie(main, MainActivity.MOVIE_TYPE_1, 1).get().findViewById(R.id.surface_view)).getVideoPath());
	}

	@Test
	public void characterButtonPlaysHeadSoundThenInfoMovie() {
		ActivityController<MainActivity> main = App.launch();
		shadowOf(main.get()).getNextStartedActivityForResult();
		// The third top button plays h_nado and opens info3.mp4 as MOVIE_TYPE_2 with number 3.
		main.get().findViewById(R.id.main_topbutton_03).performClick();
		assertTrue(App.played(R.raw.h_nado).get(0).isPlaying());
		VideoView video = movie(main, MainActivity.MOVIE_TYPE_2, 3).get().findViewById(R.id.surface_view);
		assertEquals(path("info3.mp4"), shadowOf(video).getVideoPath());
	}

	@Test
	public void noCardShowsErrorThatFinishes() {
		// The card is removed before the build, so the error dialog appears during setup.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Intent intent = new Intent().setClassName("com.peldavio.hutos", MovieTest.class.getName());
		Activity movie = App.build(intent).get();
		assertEquals("SDCARD 오류", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The finish follows only after the looper runs, so it is waited for.
		App.until(movie::isFinishing);
	}

	@Test
	public void ringingCallPausesAndIdleResumesAtSamePosition() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Only MOVIE is given, as 2; TYPE is left unset.
		Intent intent = new Intent().setClassName("com.peldavio.hutos", MovieTest.class.getName()).putExtra("MOVIE", 2);
		ActivityController<MovieTest> controller = App.build(intent);
		MovieTest movie = controller.get();
		VideoView video = movie.findViewById(R.id.surface_view);
		video.seekTo(4000);
		TelephonyManager tm = (TelephonyManager) movie.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		// Pausing and moving to 0 after the ring shows that the resume on idle restores the 4000
		// ms position taken when the call rang, and starts again.
		video.pause();
		video.seekTo(0);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(4000, video.getCurrentPosition());
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

		// After destroy, a new ringing call must leave isStop false.
		controller.pause().stop().destroy();
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(movie.isStop);
	}
}
