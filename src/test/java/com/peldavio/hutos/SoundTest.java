/*
 * Checks main's background music after an intro that ended with code 0. The sound button toggles
 * the music and changes its icon, and a ringing call pauses it. An idle call resumes it unless
 * main was stopped in between, and the back key stops it, plays a goodbye sound and finishes main.
 */
package com.peldavio.hutos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {
	/** Main after an intro that ended well: main2 loops in slot 1. */
	private static ActivityController<MainActivity> mainWithMusic() {
		ActivityController<MainActivity> main = App.launch();
		ActivityController<Activity> intro = App.child(main);
		((IntroActivity) intro.get()).exitActivity(0);
		App.back(main, intro);
		return main;
	}

	private static int icon(MainActivity main) {
		return shadowOf(((ImageView) main.findViewById(R.id.main_bottombutton_03)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void soundButtonMutesAndUnmutes() {
		MainActivity main = mainWithMusic().get();
		MediaPlayer music = App.played(R.raw.main2).get(0);
		// The icon cycles through sound2 and sound4 while music plays, so both are waited for
		// before the click.
		App.until(() -> icon(main) == R.drawable.sound2);
		App.until(() -> icon(main) == R.drawable.sound4);
		main.findViewById(R.id.main_bottombutton_03).performClick();
		assertFalse(music.isPlaying());
		// Muting shows sound_no only once the looper runs.
		App.until(() -> icon(main) == R.drawable.sound_no);
		main.findViewById(R.id.main_bottombutton_03).performClick();
		assertTrue(music.isPlaying());
		App.until(() -> icon(main) != R.drawable.sound_no);
	}

	@Test
	public void ringingPausesAndIdleResumesUnlessStopped() {
		ActivityController<MainActivity> main = mainWithMusic();
		MediaPlayer music = App.played(R.raw.main2).get(0);
		TelephonyManager tm = (TelephonyManager) main.get().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(music.isPlaying());
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(music.isPlaying());

		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		// Stopped while ringing, main leaves the music paused when the call ends; only restart
		// starts it again.
		main.pause().stop();
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertFalse(music.isPlaying());
		main.restart();
		assertTrue(music.isPlaying());
	}

	@Test
	public void backKeyStopsMusicAndSaysGoodbye() {
		MainActivity main = mainWithMusic().get();
		MediaPlayer music = App.played(R.raw.main2).get(0);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(music.isPlaying());
		// The back key must both play byebye and finish main.
		assertTrue(App.played(R.raw.byebye).get(0).isPlaying());
		assertTrue(main.isFinishing());
	}
}
