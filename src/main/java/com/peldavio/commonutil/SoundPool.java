/*
 * Keeps one shared registry of MediaPlayer objects, each filed under an integer slot, so screens
 * can load a raw sound into a slot and play it. addSound creates a player, sets it to the music
 * stream, sets looping, and replaces any player already in that slot. playSound sets the player's
 * volume from the current music stream volume and then starts it. pause, stop, resume and setMute
 * act on every player in the map; resume and unmuting restart only looping players.
 */
package com.peldavio.commonutil;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class SoundPool {
	/**
	 * Created on the first getInstance call and shared by every caller after that.
	 */
	private static SoundPool pool = null;

	/**
	 * Maps a slot number to its player. Each slot holds at most one player, because addSound
	 * releases the old one before it stores a new one.
	 */
	private HashMap<Integer, MediaPlayer> mpMap = null;
	private boolean isMute = false;
	private int vol = 0;
	/**
	 * Holds the last context passed to addSound; setMute reads it when unmuting.
	 */
	private Context con=null;

	private SoundPool() {
		mpMap = new HashMap<Integer, MediaPlayer>();
	}

	public static SoundPool getInstance() {
		if (pool == null)
			pool = new SoundPool();
		return pool;
	}
	
	/**
	 * Reads the current index of the music stream from AudioManager. playSound and resume pass
	 * this index straight to MediaPlayer.setVolume.
	 */
	public int getVolume(Context c) {
		AudioManager am = (AudioManager)c.getSystemService(Context.AUDIO_SERVICE);
		return am.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Muting pauses every player. Unmuting restarts only looping players, so one-shot effects that
	 * were paused stay paused.
	 */
	public void setMute(boolean mute) {
		isMute = mute;
		if (isMute) {
			Set<Integer> keys = mpMap.keySet();
			Iterator<Integer> keyIterator = keys.iterator();
			while (keyIterator.hasNext()) {
				int index = keyIterator.next();
				MediaPlayer mp = mpMap.get(index);
				mp.pause();
			}
		} else {
			Set<Integer> keys = mpMap.keySet();
			Iterator<Integer> keyIterator = keys.iterator();
			if (con != null) getVolume(con);
			
			while (keyIterator.hasNext()) {
				int index = keyIterator.next();
				MediaPlayer mp = mpMap.get(index);
				if (mp.isLooping()) mp.start();
			}
		}
	}

	/*
	 * 음소거 여부
	 */
	public boolean isMute() {
		return isMute;
	}

	/**
	 * The player is set up before the map is touched, so if setup throws, the method returns false
	 * and the slot keeps its previous player. Reusing a slot, such as slot 2, resets and releases
	 * the old player first.
	 */
	public boolean addSound(int index, int res, Context con, boolean loop) {
		
		MediaPlayer mp = MediaPlayer.create(con, res);
		this.con=con;
		
		try {
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mp.setLooping(loop);
		} catch (Exception e) {
			Log.i("HUTOS",e.toString());
			return false;
		}
		
		if (mpMap.containsKey(index)) delSound(index);
		mpMap.put(index, mp);

		return true;
	}

	public boolean addSound(int index, int res, Context con) {
		return addSound(index, res, con, false);
	}

	/**
	 * Precondition: a player must already exist for index, because the map lookup is used without
	 * a check.
	 */
	public void playSound(Context con, int index) {
		MediaPlayer mp = mpMap.get(index);
		int vol = getVolume(con);
		mp.setVolume(vol, vol);
		mp.start();
	}

	/**
	 * Calls reset and release before removing the entry, which frees the player. The index must be
	 * present.
	 */
	public void delSound(int index) {
		MediaPlayer mp = mpMap.get(index);
		mp.reset();
		mp.release();
		mpMap.remove(index);
	}

	/**
	 * Pauses every player, whether it loops or not.
	 */
	public void pause() {

		Set<Integer> keys = mpMap.keySet();
		Iterator<Integer> keyIterator = keys.iterator();
		while (keyIterator.hasNext()) {
			int index = keyIterator.next();
			MediaPlayer mp = mpMap.get(index);
			mp.pause();
		}
	}

	/**
	 * Restarts only looping players, each at the current music stream volume; one-shot sounds stay
	 * paused.
	 */
	public void resume(Context con) {
		
		if(mpMap==null || mpMap.size()>0){
			Set<Integer> keys = mpMap.keySet();
			Iterator<Integer> keyIterator = keys.iterator();
			int volOrigin = getVolume(con);
			while (keyIterator.hasNext()) {
				int index = keyIterator.next();
				MediaPlayer mp = mpMap.get(index);
				if(mp.isLooping()){
					mp.setVolume(volOrigin, volOrigin);
					mp.start();
				}
			}
		}
	}
	/**
	 * Iterates over a clone because delSound removes entries from mpMap. Removing entries while
	 * iterating the live key set would throw ConcurrentModificationException.
	 */
	public void release(){
		HashMap<Integer, MediaPlayer> sound = (HashMap<Integer, MediaPlayer>) mpMap.clone();
		Iterator<Integer> keys = sound.keySet().iterator();
		while(keys.hasNext()){
			int i = keys.next();
			delSound(i);
		}
		mpMap.clear();
	}
	
	 public void stop() {
		 Set<Integer> keys = mpMap.keySet();
		 Iterator<Integer> keyIterator = keys.iterator();
		 while (keyIterator.hasNext()) {
			 int index = keyIterator.next();
			 MediaPlayer mp = mpMap.get(index);
			 // One-shot sounds are left as they are; only looping players are stopped, and prepared
			 // again so that resume or unmuting can start them.
			 if(mp.isLooping()) {
				 mp.stop();
				 try { mp.prepare(); } catch (Exception e) { Log.i("HUTOS",e.toString()); }
			 }
		 }		
	 }
}
