/*
 * Shows the intro screen once every video is already in the hutos folder on external storage with
 * its expected size; otherwise it asks the user to download the missing ones first. A yes answer
 * checks the network flags read in init, warns before using a mobile connection, and runs
 * DownloadFiles, whose onPostExecute starts the same intro animation. init must run before the
 * check in onCreate, because the else branch shows mDialog, which init builds. Each path ends in
 * exitActivity, which passes the outcome back in the "result" extra.
 */
package com.peldavio.hutos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.peldavio.commonutil.Common;
import com.peldavio.commonutil.ScreenManager;
import com.peldavio.commonutil.SoundPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class IntroActivity extends Activity {
	public static final int INFO_TYPE_FILENAME = 0;
	public static final int INFO_TYPE_NAME = 1;
	public static final int INFO_TYPE_URL = 2;
	/**
	 * Three parallel rows selected by the INFO_TYPE_ constants: file names, display names and
	 * download URLs. Column idx in every row describes the same file, so all rows, filesSize and
	 * isDownFiles must keep the same length and order.
	 */
	public static final String[][] FILES_INFO = { { "info0.mp4","info1.mp4","info2.mp4","info3.mp4","info4.mp4","hutos1.mp4","hutos2.mp4","hutos3.mp4" }, 
		{"후토스 소개","모야영상","아라영상","나도영상","조아영상","시소","용수철","접시"},
		{ "http://video-host.example/hutos/info0.mp4",
			"http://video-host.example/hutos/info1.mp4",
			"http://video-host.example/hutos/info2.mp4",
			"http://video-host.example/hutos/info3.mp4",
			"http://video-host.example/hutos/info4.mp4",
			"http://video-host.example/hutos/hutos1.mp4",
			"http://video-host.example/hutos/hutos2.mp4",
			"http://video-host.example/hutos/hutos3.mp4" }};
	/**
	 * Expected byte length of each file, in FILES_INFO column order; downloadCnt treats a file as
	 * present only when its length matches exactly.
	 */
	public static final int[] filesSize ={ 2789005,1799144,1740769,1498163,1927838,20277509,25114883,23340387 };
	
	private ScreenManager mScreen = null;
	private SoundPool mSound = null;
	/**
	 * Filled by downloadCnt; true means the file is already complete and doInBackground skips it.
	 * Entries are only ever set to true, never cleared.
	 */
	public boolean[] isDownFiles = new boolean[8];
	/**
	 * Filled in init; if the Common calls throw, both stay false and the yes button leads to the
	 * network error dialog.
	 */
	boolean isWifi = false;
	boolean isMobile = false;
	
	AlertDialog mDialog = null;
	ProgressDialog mProgressDialog = null;
	DownloadFiles mDownload = null;
	Activity activity = null;
	
	/**
	 * Counts files that exist with exactly their expected size and marks each one in isDownFiles.
	 * For example, if only info0.mp4 exists with 2789005 bytes, the result is 1 and only
	 * isDownFiles[0] is true; a shorter, partial file is not counted.
	 */
	public int downloadCnt(){
		String sdCard = Environment.getExternalStorageDirectory().getAbsolutePath()+"/hutos/";
		int cnt = FILES_INFO[INFO_TYPE_FILENAME].length;
		int currFile = 0;
		for (int idx=0;idx<cnt;idx++){
			File file = new File(sdCard+FILES_INFO[INFO_TYPE_FILENAME][idx]);
			if (file != null && file.isFile() && filesSize[idx] == file.length()){
				isDownFiles[idx] = true;
				currFile++;
			}
		}
		return currFile;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mScreen = ScreenManager.getInstance(this);
		mSound = SoundPool.getInstance();
		setContentView(R.layout.intro);
		activity = this;
		init();

		// The prompt is skipped only when all eight files are complete; one missing or wrong-sized
		// file shows the download dialog.
		if ( downloadCnt() >= isDownFiles.length){
			startAnimation();
		}else{
			mDialog.show();
		}
	}

	private void init() {
		try {
			isWifi = Common.isWifi(this);
			isMobile = Common.isMobile(this);
			Common.keepScreenOn(this);// 화면 계속켜기
		} catch (Exception e) {
			Common.Debug(e.getMessage());
		}
		
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle("영상 다운로드");
		mProgressDialog.setIcon(R.drawable.bt_s4);
		mProgressDialog.setMessage("다운로드 준비");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		
		// cancel(false) does not interrupt the worker thread; the read loop sees isCancelled on
		// its next chunk and stops. A cancelled AsyncTask does not call onPostExecute, so the
		// intro animation never starts and the screen finishes with -1.
		mProgressDialog.setButton("취소",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDownload.cancel(false);
				exitActivity(-1);
			}
		});
		
		mDialog = new AlertDialog.Builder(this)
		.setPositiveButton("yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Mobile is tested first, so a device that reports both mobile and Wi-Fi still
				// gets the charge warning before the download starts.
				if (isMobile || isWifi){
					if ( isMobile ){
						AlertDialog errDialog = new AlertDialog.Builder(activity)
						.setNegativeButton("취소", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								exitActivity(-1);
							}
						})
						.setPositiveButton("다운시작", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								(mDownload = new DownloadFiles()).execute();
							}
						}).create();

						errDialog.setTitle("3G 연결");
						errDialog.setIcon(R.drawable.bt_s1);
						errDialog.setMessage("3G 연결상태입니다.\n요금제에 따라 네트워크 과금이 발생 할수있습니다.\n다운로드 하시겠습니까?");
						// Not cancelable, so the back key cannot dismiss the warning; the user has
						// to choose between exiting and starting the download.
						errDialog.setCancelable(false);
						errDialog.show();
					}else{
						(mDownload = new DownloadFiles()).execute();
					}
				}else{
					// With neither connection, the only button exits with -1, so the screen never
					// stays open without its videos.
					AlertDialog errDialog = new AlertDialog.Builder(activity)
					.setNegativeButton("확인", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							exitActivity(-1);
						}
					}).create();
					
					errDialog.setTitle("네트워크 오류");
					errDialog.setIcon(R.drawable.bt_s1);
					errDialog.setMessage("WIPI 또는 3G가 연결되지 않았습니다.\n연결 후 다시 시도해주세요");
					errDialog.setCancelable(false);
					errDialog.show();
				}
			}
		}).setNegativeButton("no", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				exitActivity(-1);
			}
		})
		.create();
		
		mDialog.setTitle("후토스 다운로드");
		mDialog.setIcon(R.drawable.bt_s3);
		mDialog.setMessage("첫 실행시 영상다운로드가 필요합니다.\n다운로드를 실행하시겠습니까?");
	}
	
	/**
	 * Each image gets a freshly loaded copy of the same fade animation, so each can have its own
	 * start offset. The offsets of 500, 900, 1200 and 1400 ms make the four images appear one
	 * after another.
	 */
	private void startAnimation() {
		ImageView introC2 = (ImageView) findViewById(R.id.intro_c2);
		ImageView introC1 = (ImageView) findViewById(R.id.intro_c1);
		ImageView introC3 = (ImageView) findViewById(R.id.intro_c3);
		ImageView introC4 = (ImageView) findViewById(R.id.intro_c4);
		
		AnimationSet anim = (AnimationSet) AnimationUtils.loadAnimation(this,R.anim.buttonalpha);
		anim.setStartOffset(500);
		introC2.startAnimation(anim);
		
		anim = (AnimationSet) AnimationUtils.loadAnimation(this,R.anim.buttonalpha);
		anim.setStartOffset(900);
		introC1.startAnimation(anim);

		anim = (AnimationSet) AnimationUtils.loadAnimation(this,R.anim.buttonalpha);
		anim.setStartOffset(1200);
		introC3.startAnimation(anim);
		
		anim = (AnimationSet) AnimationUtils.loadAnimation(this,R.anim.buttonalpha);
		anim.setStartOffset(1400);
		introC4.startAnimation(anim);
		
		// The listener sits on the last animation, which has the longest offset. Since all four
		// load the same resource, it ends last, so the screen closes only after the final image
		// has faded in.
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				try {
					Thread.sleep(200);
					// 애니메이션이 끝나고 0.2초 후 이벤트 종료
					exitActivity(0);
				} catch (Exception e) {
				}
			}
		});

		// Plays R.raw.intro_1 and the three raw ids that follow it, 50 ms apart, each reusing sound
		// slot 2. This relies on those four resource ids being consecutive.
		new Thread(new Runnable() {
			private int soundIdx = 0,sleepTime=500;

			@Override
			public void run() {
				while(soundIdx <= 3){
					try { Thread.sleep(50); } catch (Exception e) { }
					// 애니메이션 시작과 타이밍에 맞추어서 소리 재생
					mSound.addSound(2, R.raw.intro_1 + (soundIdx++), getApplicationContext());
					mSound.playSound(getApplicationContext(), 2);
				}
			}
		}).start();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// The back key is handled, but the method returns false for every key, so the key is
		// reported as not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			exitActivity(-1);
		}
		return false;
	}

	/**
	 * The result code is always RESULT_OK. The caller must read the "result" extra instead: 0
	 * after the intro plays, -1 on back, no, cancel or no network.
	 */
	public void exitActivity(int result) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Common.Debug("INTRO ACTIVITY DESTROY");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Common.Debug("INTRO ACTIVITY PAUSE");
	}
	
	/**
	 * Downloads, one after another, only the files that downloadCnt did not mark. The intro then
	 * starts whether or not each download succeeded; a cancel stops the downloads and the intro.
	 */
	private class DownloadFiles extends AsyncTask<Void, Integer, Long> {
		/**
		 * Bytes read so far for the file being written. It is reset before each write loop and
		 * reported again in download's finally block.
		 */
		int getLen = 0;
		
		private void deleteFile() {
			String dir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/hutos/";
			String FileName = "hutos1.mp4";
			File f = new File(dir + FileName);
			if(f.exists())f.delete();
		}
		
		private void makeDir(String path) {//폴더 생성
			File f = new File(path);
			if (!f.exists()){
				f.mkdirs();
			}
		}
		
		/**
		 * The connection opens before the local file is checked. An existing file whose length
		 * equals the server's Content-Length is kept, and the method returns true without reading
		 * the body. Otherwise the file is overwritten in 1024-byte chunks, and each chunk
		 * publishes (index, bytes so far). Returns false when opening, reading or writing throws;
		 * doInBackground ignores the result.
		 */
		private boolean download(int idx){
			// 다운로드 주소, 파일이름
			URLConnection conn = null;
			InputStream is = null;
			FileOutputStream fileOut = null;
			try {
				String DownloadURL = FILES_INFO[INFO_TYPE_URL][idx];
				String FileName =FILES_INFO[INFO_TYPE_FILENAME][idx];
				String dir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/hutos/";
				makeDir(dir);
				File file = new File(dir + FileName);

				conn = new URL(DownloadURL).openConnection();
				String type = conn.getContentType();
				int len = conn.getContentLength();
				Common.Debug("conn = "+conn+"TYPE : "+type+"/ Length : "+len);
				// The bar's maximum is the server-reported length, so progress runs in bytes for
				// the current file only.
				mProgressDialog.setMax(len);
				is = conn.getInputStream();

				// 캐쉬 파일 비교하기
				Common.Debug("File / WEB"+file.length()+"/"+len);

				if ( file.exists() ){
					if ( file.length() == len){ //캐쉬상태가 이전에 있을경우
						Common.Debug("exist file");
						return true;
					}else{
						Common.Debug("size differect "+file.length()+"/"+len);
					}
				}else{
					Common.Debug("not exist file");
				}
				// The false argument truncates any existing wrong-sized file instead of appending
				// to it.
				fileOut = new FileOutputStream(file, false);
				try {
					getLen = 0;
					byte[] buf = new byte[1024];
					while (true) {
						int c = is.read(buf);
						// read returns -1 at end of stream, which ends the loop.
						if (c <= 0)
							 break;
						getLen += c;
						// Checked after counting but before writing, so on cancel the file is
						// closed holding only the chunks written before this one.
						if ( !isDownloadFlag || isCancelled()) break;
						publishProgress(idx, getLen);
						fileOut.write(buf, 0, c);					
					}
					fileOut.flush();
					fileOut.close();
					Common.Debug("File Write");
					return true;
				} catch (Exception e) {
					Common.Debug("File Write Failed!");
					Common.Debug(e.toString());
					e.printStackTrace();
				}
			} catch (Exception e) {
				Common.Debug("File Write Failed!");
				Common.Debug(e.toString());
				e.printStackTrace();
			} finally {
				if (is != null) { try { is.close(); } catch (Exception e) { } }
				if (fileOut != null) { try { fileOut.close(); } catch (Exception e) { } }
				// Runs on success, failure and the cached-file return, so the dialog always gets a
				// final update for this index.
				publishProgress(idx, getLen);
			}
			return false;
		}
		
		private boolean isDownloadFlag = true;
		@Override
		protected Long doInBackground(Void... unused) {
			Common.Debug("doInBackground");
			int cnt = FILES_INFO[INFO_TYPE_FILENAME].length;
			// Runs across every index; skipped files still reset the bar to 0.
			for(int idx=0;idx<cnt;idx++){//없는것만 다운받기
				try {
					mProgressDialog.setProgress(0);
					if ( !isDownFiles[idx] && !isCancelled()){
						download(idx);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Always returns 5, the value onPostExecute checks before starting the animation, so
			// every run that is not cancelled reaches the intro.
			return new Long(5);
		}

		@Override
		protected void onPostExecute(Long result) {
			Common.Debug("onPostExecute");
			mProgressDialog.dismiss();
			if ( result.intValue() == 5){
				startAnimation();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			Common.Debug("onPreExecute");
			mProgressDialog.setProgress(0);
			mProgressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			// progress[0] is the file index and progress[1] the byte count. For index 5 the
			// message is that file's display name followed by 6/8.
			mProgressDialog.setMessage(FILES_INFO[INFO_TYPE_NAME][progress[0]]+" "+(progress[0]+1)+"/"+FILES_INFO[INFO_TYPE_NAME].length);
			mProgressDialog.setProgress(progress[1]);
		}
	}
}
