/*
 * Plays one downloaded video from the hutos folder on external storage, chosen by the TYPE and
 * MOVIE intent extras, and finishes when playback completes. If storage is neither mounted nor
 * mounted read-only, it shows an error dialog whose button finishes the screen. A call-state
 * listener records the playback position when a call rings and seeks back to it and restarts once
 * the state returns to idle. onPause stops playback, and onDestroy unregisters the listener.
 */
package com.peldavio.hutos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.peldavio.commonutil.Common;

public class MovieTest extends Activity {
	/**
	 * The row is picked by TYPE (0 has three clips, 1 has five) and the column by MOVIE. An
	 * out-of-range extra throws ArrayIndexOutOfBoundsException in onCreate.
	 */
	static final String [][] MOVIE_INDEX = {{"hutos1.mp4","hutos2.mp4","hutos3.mp4"}, {"info0.mp4","info1.mp4","info2.mp4","info3.mp4","info4.mp4"}};
	private VideoView mVideoView;
	TelephonyManager tm;
	PhoneStateListener listener;
	private String path = "";

	/**
	 * Set together with pos on ringing; the idle case resumes only when this is true, so an idle
	 * event with no earlier ring does nothing.
	 */
	boolean isStop = false;
	int pos = 0;
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.videoview);
		Common.keepScreenOn(this);//화면 계속켜기
		
		Intent intent = getIntent();
		// Both extras default to 0, which selects hutos1.mp4.
		int movieType = intent.getIntExtra("TYPE", 0);	
		int movieNum = intent.getIntExtra("MOVIE", 0);
		
		mVideoView = (VideoView) findViewById(R.id.surface_view);		
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {finish();}
		});
		
		String Upath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/hutos/"+ MOVIE_INDEX[movieType][movieNum];

		//ExternalStorageDirectory
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && 
				!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY)){
			AlertDialog errDialog = new AlertDialog.Builder(this).setNegativeButton("확인", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}).create();
			
			errDialog.setTitle("SDCARD 오류");
			errDialog.setIcon(R.drawable.bt_s1);
			errDialog.setMessage("SDCARD 가 없거나 공유중입니다. \nSDCARD를 넣어주시거나 USB를 제거하시고 재실행해주세요.");
			errDialog.setCancelable(false);
			errDialog.show();
		}else{
			mVideoView.setVideoPath(Upath);
			mVideoView.setMediaController(new MediaController(this));
			mVideoView.requestFocus();
			mVideoView.setSoundEffectsEnabled(true);
			mVideoView.setKeepScreenOn(true);
			mVideoView.start();
		}
		
		tm= (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		listener = new PhoneStateListener(){
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				switch(state){
				case TelephonyManager.CALL_STATE_IDLE:
					if ( isStop ){
						// Restores the position saved on ringing, so playback restarts where it
						// was when the call came in.
						mVideoView.seekTo(pos);
						mVideoView.start();
						isStop = false;
					}
					Common.Debug("movie state_idle");
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					isStop = true;
					pos = mVideoView.getCurrentPosition();
					Common.Debug("movie CALL_STATE_RINGING");
					break;
				default:
					break;
				}
			}
        };
        tm.listen(listener,PhoneStateListener.LISTEN_CALL_STATE);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if ( mVideoView != null)mVideoView.stopPlayback();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// LISTEN_NONE removes the call-state listener, so its callbacks stop touching the
		// VideoView after the activity is gone.
		tm.listen(listener, PhoneStateListener.LISTEN_NONE);
	}
}
