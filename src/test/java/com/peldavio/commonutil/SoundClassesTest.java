/*
 * Checks the app's sound wrappers against Robolectric's MediaPlayer and SoundPool shadows. Before
 * each test every new MediaPlayer is recorded in App.players, each source reports a 1000 ms
 * duration, and the music stream volume is set to 5, which the volume assertions expect. Tests
 * fetch the players of a raw resource through App.played and inspect their state, looping and
 * volume.
 */
package com.peldavio.commonutil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.peldavio.hutos.App;
import com.peldavio.hutos.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/** SoundPool, SoundPlayer and SoundManager. */
@RunWith(RobolectricTestRunner.class)
public class SoundClassesTest {
	private final Context c = RuntimeEnvironment.getApplication();

	@Before
	public void device() {
		// The list is static, so it is cleared before each test.
		App.players.clear();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> App.players.add(player));
		// Every data source reports a duration of 1000 ms with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		AudioManager am = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
	}

	@Test
	public void soundPoolKeepsOnePlayerPerIndexAndLoopsResume() {
		// Resets the singleton, so this test gets a fresh pool whatever ran before it.
		ReflectionHelpers.setStaticField(SoundPool.class, "pool", null);
		SoundPool pool = SoundPool.getInstance();
		pool.setMute(true);
		pool.setMute(false);
		// Mute toggles and release on an empty pool must not throw.
		pool.release();
		// The extra true makes index 1 loop; later, resume restarts only that one and leaves the
		// one-shot sound stopped.
		assertTrue(pool.addSound(1, R.raw.main2, c, true));
		assertTrue(pool.addSound(2, R.raw.bt_home, c));
		pool.playSound(c, 1);
		pool.playSound(c, 2);
		MediaPlayer loop = App.played(R.raw.main2).get(0), once = App.played(R.raw.bt_home).get(0);
		// Players start at the stream volume, 5.
		assertEquals(5, shadowOf(loop).getLeftVolume(), 0);

		pool.pause();
		assertFalse(loop.isPlaying() || once.isPlaying());
		pool.resume(c);
		assertTrue(loop.isPlaying());
		assertFalse(once.isPlaying());

		// Muting stops the looping sound, and unmuting starts it again.
		pool.setMute(true);
		assertTrue(pool.isMute());
		assertFalse(loop.isPlaying());
		pool.setMute(false);
		assertTrue(loop.isPlaying());

		// Adding a new sound at index 2 releases the old player there, so each index holds one
		// player.
		pool.addSound(2, R.raw.byebye, c);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(once).getState());
		pool.playSound(c, 2);
		MediaPlayer bye = App.played(R.raw.byebye).get(0);
		// ASSERT makes any call on the loop player in an invalid state fail the test, so stop and
		// resume must use it only in valid states.
		shadowOf(loop).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		// stop halts the loop but leaves the one-shot byebye sound playing; resume then restarts
		// the loop.
		pool.stop();
		assertFalse(loop.isPlaying());
		assertTrue(bye.isPlaying());
		pool.resume(c);
		assertTrue(loop.isPlaying());

		// release ends every player, and a later pause on the released pool must not throw.
		pool.release();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(loop).getState());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(bye).getState());
		pool.pause();
	}

	@Test
	public void soundPlayerMutesWithoutNewPlayers() {
		SoundPlayer player = new SoundPlayer();
		// The third argument true makes the sound loop.
		player.playSound(c, R.raw.bt_home, true);
		MediaPlayer mp = App.played(R.raw.bt_home).get(0);
		assertTrue(mp.isPlaying() && mp.isLooping());
		shadowOf(mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		// soundOff sets the existing player's volume to 0; while muted, createMediaPlayer and
		// playSound create no player for h_ara.
		player.soundOff();
		assertTrue(player.isMute());
		assertEquals(0, shadowOf(mp).getLeftVolume(), 0);
		player.createMediaPlayer(c, R.raw.h_ara);
		player.playSound(c, R.raw.h_ara);
		assertTrue(App.played(R.raw.h_ara).isEmpty());
		// soundOn puts the old player back at the stream volume, 5.
		player.soundOn();
		assertEquals(5, shadowOf(mp).getLeftVolume(), 0);
		// Playing another sound releases the previous player first, so only one player exists at a
		// time.
		player.playSound(c, R.raw.h_zoa);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
		MediaPlayer zoa = App.played(R.raw.h_zoa).get(0);
		assertTrue(zoa.isPlaying());
		player.release();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(zoa).getState());
		// start, pause and stop after release must not throw.
		player.start();
		player.pause();
		player.stop();
	}

	@Test
	public void soundManagerLoadsPlaysAndLoops() {
		SoundManager sm = SoundManager.getInstance();
		sm.initSounds(c);
		sm.addSound(1, R.raw.h_zoa);
		sm.addSound(2, R.raw.h_moya);
		sm.playSound(1);
		sm.playLoopedSound(2);
		// Reads the private mSoundPool: playSound uses loop 0, playLoopedSound uses -1, which
		// repeats forever, and both play at the stream volume of 5.
		ShadowSoundPool pool = shadowOf((android.media.SoundPool) ReflectionHelpers.getField(sm, "mSoundPool"));
		assertEquals(0, pool.getResourcePlaybacks(R.raw.h_zoa).get(0).loop);
		assertEquals(-1, pool.getResourcePlaybacks(R.raw.h_moya).get(0).loop);
		assertEquals(5, pool.getResourcePlaybacks(R.raw.h_zoa).get(0).leftVolume, 0);
		// Index 3 was never added, so playSound on it throws NullPointerException.
		sm.unLoadSound(1);
		try {
			sm.playSound(3);
			fail();
		} catch (NullPointerException expected) {
		}
		sm.release();
	}
}
