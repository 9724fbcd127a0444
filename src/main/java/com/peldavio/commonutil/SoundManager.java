/*
 * Process-wide singleton wrapping a SoundPool limited to 4 simultaneous streams on the music
 * stream. Caller-chosen indices are mapped to the sample IDs returned by load. initSounds must run
 * before addSound, playSound or unLoadSound, because until then the pool and map are null.
 */
package com.peldavio.commonutil;

import android.content.Context;
import android.media.AudioManager;

import java.util.HashMap;

public class SoundManager {
	
	private static SoundManager mManager;
	private android.media.SoundPool mSoundPool;
	private HashMap<Integer, Integer> mSoundPoolMap;
	private AudioManager  mAudioManager;	
	private Context mContext;
	
	private SoundManager(){
	}
	
	public static SoundManager getInstance(){
		if(mManager == null){
			mManager = new SoundManager();			
		}
		return mManager;
	}
	
	public void initSounds(Context theContext) { 
		mContext = theContext;
		mSoundPool = new android.media.SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolMap = new HashMap<Integer, Integer>(); 
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
	}
	
	public void addSound(int Index,int SoundID) {
		// SoundPool.load is asynchronous, so playing an index immediately after adding it may
		// produce no sound.
		mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1));
	}
	
	public void unLoadSound(int index) {
		// An index that was never added makes get return null, and intValue then throws
		// NullPointerException.
		int id = mSoundPoolMap.get(index).intValue();
		mSoundPool.unload(id);
	}

	public void playSound(int index) {
		float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int id = mSoundPoolMap.get(index).intValue();
		mSoundPool.play(id, streamVolume, streamVolume, 1, 0, 1f);
	}

	public void playLoopedSound(int index) {
		float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int id = mSoundPoolMap.get(index).intValue();
		// A loop count of -1 repeats the sound until it is stopped.
		mSoundPool.play(id, streamVolume, streamVolume, 1, -1, 1f);
	}
	
	public void release(){
		mSoundPoolMap.clear();
		mSoundPool.release();
	}
	
}
