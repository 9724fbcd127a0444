/*
 * Plays one raw resource at a time through a single MediaPlayer, rebuilding the player for each
 * new sound. A mute flag suppresses both creation and start. prev_vol records the music stream
 * volume at creation so soundOn can restore it.
 */
package com.peldavio.commonutil;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

public class SoundPlayer {
	
	private MediaPlayer mp = null;
	private boolean isMute = false;
	private int prev_vol = 0;
	
	public SoundPlayer() {
	}
	
	public int getVolume(Context c) {
	    AudioManager mgr = (AudioManager)c.getSystemService(Context.AUDIO_SERVICE);
	    return mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public void createMediaPlayer(Context c, int res) {
		this.createMediaPlayer(c, res, false);
	}
	
	public void soundOff(){
		isMute = true;
		// Requires a player to exist; it throws NullPointerException if none has been created.
		mp.setVolume(0,0);
	}
	
	public boolean isMute(){
		return isMute;
	}
	
	public void soundOn(){
		isMute = false;
		// Restores the volume recorded at the last creation, not the device's current volume.
		mp.setVolume(prev_vol, prev_vol);
	}
	
	/**
	 * Resets any previous player first and releases it when a new one replaces it. While muted, no
	 * new player is created.
	 */
	public void createMediaPlayer(Context c, int res, boolean loop) {
		if(mp != null) mp.reset();
		
		if(!isMute){
			if(mp != null) mp.release();
			mp = MediaPlayer.create(c, res);
			prev_vol = getVolume(c);
			mp.setLooping(loop);
			mp.setVolume(prev_vol, prev_vol);
		}
	}
	
	public void playSound(Context c, int res, boolean loop) {
    	this.createMediaPlayer(c, res, loop);
    	// While muted, the player reset above is not started.
    	if(!isMute) mp.start();
	}

	public void playSound(Context c, int res) {
    	this.playSound(c, res, false);
	}

	public void start() {
		if(mp != null)mp.start();
	}
	
	public void release() {
		if(mp != null) {
			mp.reset();
			mp.release();
			// Nulling the field makes later start, stop and pause calls no-ops.
			mp = null;
		}
	}

	public void stop() {
		if(mp != null)mp.stop();
	}

	public void pause() {
		if(mp != null)mp.pause();
	}
}
