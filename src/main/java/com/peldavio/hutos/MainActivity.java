/*
 * Runs the app's main screen: a cover-flow carousel of three title images, a row of head buttons,
 * animated clouds and a stick, a sound toggle, and buttons that open the download, record and
 * movie screens. onCreate gets the screen, sound and database singletons, builds the widgets in
 * initWidget, registers an accelerometer listener that tilts the top buttons and a call-state
 * listener that pauses sound, then starts the intro screen. Every child screen reports back
 * through onActivityResult, which either starts background music on sound slot 1 or stores an
 * error that onRestart shows before exiting. Sound slot 2 is reused for one-shot effects. On
 * destroy, the session length is saved and resources are released.
 */
package com.peldavio.hutos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cauly.android.ad.AdInfo;
import com.cauly.android.ad.AdView;
import com.peldavio.adver.AdverFactory;
import com.peldavio.commonutil.AdverBean;
import com.peldavio.commonutil.Common;
import com.peldavio.commonutil.CoverFlow;
import com.peldavio.commonutil.DbAdapter;
import com.peldavio.commonutil.ScreenManager;
import com.peldavio.commonutil.SoundPool;
import com.peldavio.widget.ToggleImageButton;

public class MainActivity extends Activity implements View.OnTouchListener, View.OnClickListener  {

	/**
	 * Sent as the "TYPE" extra to MovieTest, together with a "MOVIE" index. Type 1 comes from the
	 * carousel and indexes its titles. Type 2 comes from the top buttons and uses their tag index.
	 */
	public static final int MOVIE_TYPE_1 = 0;
	public static final int MOVIE_TYPE_2 = 1;
	/**
	 * A carousel position indexes both this array and mTitleIds, so the two must keep the same
	 * length and order.
	 */
	private static final Integer[] mImageIds = {
		R.drawable.mtitle1,
		R.drawable.mtitle2,
		R.drawable.mtitle3,
	};
	private static final Integer[] mTitleIds = {
		R.drawable.title1,
		R.drawable.title2,
		R.drawable.title3,
	};

	private ScreenManager mScreen; 
	private CoverFlow coverFlow = null;
	private ToggleImageButton btnClock = null;
	private ToggleImageButton btnSound = null;
	private ToggleImageButton btnTitle = null;
	private ToggleImageButton btnSilo = null;
	/**
	 * Holds the four tilting top buttons. changeTopButtons and initButtons both loop over all of
	 * them, so it must be filled before the first sensor event arrives.
	 */
	private ToggleImageButton[] btnTop = null;
	private ToggleImageButton btnTopLeft = null;

	private ImageView vCloud1 = null;
	private ImageView vCloud2 = null;
	private ImageView vCloud3 = null;
	private ImageView vCloud4 = null;
	private ImageView vStick = null;

	private SoundPool mSPool;
	private MainThread mainThread = null;

	/**
	 * Cached in onCreate before initWidget, because the sound-icon thread started there reads
	 * drawables through it.
	 */
	private Resources r = null;

	public static final String DEBUG = "HUTOS";

	// FOR RECORD
	private long startTime = 0;
	public final String RECORD_TITLE = "RECORD";
	public final String RECORD_UPDATE = "UPDATE";
	/**
	 * Only index 4 ("all") is written here. It holds the running total of seconds across sessions.
	 */
	private static final String[] RECORD_NAME = {
		"day", "yesterday", "week", "month", "all"
	};

	private SensorManager sm = null;
	TelephonyManager tm;

	/**
	 * Only PT_ADVER messages with arg1 == 1 do anything. All other messages fall through and are
	 * ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage (Message msg) {
			switch(msg.what) {
			// Message PT_ADVER with arg1 1 carries an AdverBean. Its getEtc1() value is used as the
			// ad app id, and the AdView is pinned to the bottom of R.id.adver.
			case Common.PT_ADVER:
				if(msg.arg1 == 1) {
					AdverBean ad = (AdverBean) msg.obj;
					if (ad != null) {
						final String appid = ad.getEtc1();
						RelativeLayout rl = (RelativeLayout) findViewById(R.id.adver); 
						new AdInfo().initData(appid, "cpc", "all", "all", "off", "circle", "yes", 30);
						AdView adView = new AdView(getApplicationContext());
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						adView.setVisibility(View.VISIBLE);
						adView.setLayoutParams(lp);
						rl.addView(adView);
					}
				}
				break;
			}
		}
	};

	private Sensor oriSensor = null;
	private SensorEventListener oriL = null;
	private Sensor accSensor = null;
	private SensorEventListener accL = null;

	private DbAdapter mDb = null;

	/**
	 * Adds this session's whole seconds to the stored total and to the database. Example: 125,900
	 * ms since startTime gives 125 s; the 900 ms remainder is dropped. onDestroy calls this before
	 * close(), which nulls mDb.
	 */
	private void saveRecord() {
		Common.Debug("save record");
		
		SharedPreferences pref = getSharedPreferences(RECORD_TITLE, MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		long record_time = System.currentTimeMillis() - startTime;

		int totalTime = pref.getInt(RECORD_NAME[4], 0);
		totalTime += (record_time / 1000);
		editor.putInt(RECORD_NAME[4], totalTime);
		editor.commit();
		
		mDb.addData((int) (record_time/1000));
	}

	@Override
	public void onClick(View v) {
		Intent i;

		// Bottom buttons open other screens or toggle sound. The four top buttons and the app
		// button share one branch that plays a voice clip and opens a type-2 movie.
		switch (v.getId()) {
		case R.id.main_bottombutton_01:
			// Slot 2 is overwritten with the button's clip each time, so only the latest effect is
			// kept.
			mSPool.addSound(2, R.raw.bt_melody, getApplicationContext());
			mSPool.playSound(getApplicationContext(), 2);
			i = new Intent(this, DownActivity.class);
			startActivityForResult(i, 0);
			break;
		case R.id.main_bottombutton_02:
			// Only carousel positions 0 to 2 start a movie. Any higher position shows a toast and
			// returns.
			if(coverFlow.getSelectedItemPosition() > 2) {
				Toast.makeText(getBaseContext(), "정식버젼에서 이용하실 수 있습니다.", Toast.LENGTH_SHORT).show();
				return;
			}
			// Background music is paused before the movie starts. On return, onActivityResult
			// loads and plays slot 1 again.
			mSPool.pause();
			i = new Intent(getBaseContext(), MovieTest.class);
			i.putExtra("TYPE", MOVIE_TYPE_1);
			i.putExtra("MOVIE", coverFlow.getSelectedItemPosition());
			
			startActivityForResult(i, 0);
			break;
		case R.id.main_bottombutton_03:
			soundOnOff();
			break;
		case R.id.main_bottombutton_04:
			mSPool.addSound(2, R.raw.bt_clock, getApplicationContext(), false);
			mSPool.playSound(getApplicationContext(), 2);
			i = new Intent(this, RecordActivity.class);
			startActivityForResult(i, 0);
			break;
		case R.id.main_topbutton_01:
		case R.id.main_topbutton_02:
		case R.id.main_topbutton_03:
		case R.id.main_topbutton_04:
		case R.id.main_topbutton_app:
			{
				mSPool.pause();
				// The view tag must be an integer string from 0 to 4. It indexes mHeadSoundIdx and
				// also becomes the "MOVIE" extra. A non-numeric tag throws NumberFormatException,
				// and a tag above 4 goes out of bounds.
				int idx = Integer.parseInt(v.getTag().toString());
				mSPool.addSound(2, mHeadSoundIdx[idx], getApplicationContext());
				mSPool.playSound(getApplicationContext(), 2);

				i = new Intent(this, MovieTest.class);
				i.putExtra("TYPE", MOVIE_TYPE_2);
				i.putExtra("MOVIE", idx);
				startActivityForResult(i, 0);
			}
			break;
		}
	}

	/**
	 * Builds every item view once, up front, and hands back the same ImageView for each position,
	 * ignoring convertView. createReflectedImages must run before the adapter is attached, or
	 * getView returns null.
	 */
	public class ImageAdapter extends BaseAdapter {
		int mGalleryItemBackground;
		private Context mContext;
		private ImageView[] mImages;

		public ImageAdapter(Context c) {
			mContext = c;
			mImages = new ImageView[mImageIds.length];
		}

		/**
		 * For each image, draws the original, then a vertically flipped copy of its lower half
		 * beneath a 4-pixel strip, then fades that copy out. Example: a 120×200 image gives a
		 * 120×300 bitmap, with the original at rows 0–199, the gap at rows 200–203 and the
		 * reflection drawn from row 204.
		 */
		public boolean createReflectedImages() {
			final int reflectionGap = 4;

			int index = 0;
			for (int imageId : mImageIds) {
				Bitmap originalImage = BitmapFactory.decodeResource(
						getResources(), imageId);
				int width = originalImage.getWidth();
				int height = originalImage.getHeight();

				Matrix matrix = new Matrix();
				// Scaling y by -1 flips the copied half upside down, so it reads as a mirror
				// image.
				matrix.preScale(1, -1);

				Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0,
						height / 2, width, height / 2, matrix, false);

				Bitmap bitmapWithReflection = Bitmap.createBitmap(width,
						(height + height / 2), Bitmap.Config.ARGB_8888);

				Canvas canvas = new Canvas(bitmapWithReflection);
				canvas.drawBitmap(originalImage, 0, 0, null);
				Paint defaultPaint = new Paint();
				// A default Paint draws opaque black, so the gap shows as a dark band.
				canvas.drawRect(0, height, width, height + reflectionGap,
						defaultPaint);

				canvas.drawBitmap(reflectionImage, 0, height + reflectionGap,
						null);

				Paint paint = new Paint();
				// The alpha goes from 0x70 at the top of the reflection to 0 at the bottom,
				// clamped past the ends.
				LinearGradient shader = new LinearGradient(0,
						originalImage.getHeight(), 0,
						bitmapWithReflection.getHeight() + reflectionGap,
						0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP);
				paint.setShader(shader);

				// Set the Transfer mode to be porter duff and destination in
				paint.setXfermode(new PorterDuffXfermode(
						PorterDuff.Mode.DST_IN));

				// Draw a rectangle using the paint with our linear gradient
				canvas.drawRect(0, height, width,
						bitmapWithReflection.getHeight() + reflectionGap, paint);

				ImageView imageView = new ImageView(mContext);
				imageView.setImageBitmap(bitmapWithReflection);
				imageView.setLayoutParams(new Gallery.LayoutParams(
						bitmapWithReflection.getWidth(), bitmapWithReflection
								.getHeight()));

				imageView.setScaleType(ImageView.ScaleType.FIT_XY);

				// Filled in the same order as mImageIds, so adapter position i shows image i.
				mImages[index++] = imageView;
			}
			return true;
		}

		public int getCount() {
			return mImageIds.length;
		}

		public Object getItem(int position) {
			// Returns the position itself; no separate data item exists.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			return mImages[position];
		}

		/**
		 * Halves the scale for each step away from the centre: offset 0 gives 1, ±1 gives 0.5 and
		 * ±2 gives 0.25. The focused flag does not change the result.
		 */
		public float getScale(boolean focused, int offset) {
			/* Formula: 1 / (2 ^ offset) */
			return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
		}

	}

	/**
	 * Must run after setContentView, since every view here is looked up by id. It also starts the
	 * timer, the animations, the sound-icon thread and the ad request.
	 */
	private void initWidget() {
		btnTop = new ToggleImageButton[4];
		for (int i = 0; i < btnTop.length; i++) {
			// Assumes the ids main_topbutton_01 to _04 are consecutive integers in R.
			btnTop[i] = (ToggleImageButton) findViewById(R.id.main_topbutton_01 + i);
			btnTop[i].layout(2, 5, 10, 12);
			btnTop[i].setOnClickListener(this);
		}

		btnTopLeft = (ToggleImageButton) findViewById(R.id.main_topbutton_app);
		btnTopLeft.setOnClickListener(this);
		
		btnClock = (ToggleImageButton) findViewById(R.id.main_bottombutton_04);
		btnSound = (ToggleImageButton) findViewById(R.id.main_bottombutton_03);
		btnTitle = (ToggleImageButton) findViewById(R.id.main_bottombutton_02);
		btnSilo = (ToggleImageButton) findViewById(R.id.main_bottombutton_01);

		btnClock.setOnClickListener(this);
		btnSound.setOnClickListener(this);
		btnTitle.setOnClickListener(this);
		btnSilo.setOnClickListener(this);


		vCloud1 = (ImageView) findViewById(R.id.main_clude1);
		vCloud2 = (ImageView) findViewById(R.id.main_clude2);
		vCloud3 = (ImageView) findViewById(R.id.main_clude3);
		vCloud4 = (ImageView) findViewById(R.id.main_clude4);
		vStick = (ImageView) findViewById(R.id.main_stick);

		BitmapFactory.Options option = new BitmapFactory.Options();
		// A sample size of 2 decodes the cloud at half width and half height, which is a quarter
		// of the pixels. Only vCloud2 uses this bitmap.
		option.inSampleSize = 2;
		Bitmap cloudBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.cloud, option);
		vCloud2.setImageBitmap(cloudBitmap);

		coverFlow = (CoverFlow) findViewById(R.id.main_cover);
		ImageAdapter coverImageAdapter = new ImageAdapter(this);
		coverImageAdapter.createReflectedImages();
		coverFlow.setAdapter(coverImageAdapter);
		coverFlow.setSpacing(-40);
		// Starts on the middle item (position 1) so there are covers on both sides. The next title
		// update reads this selection.
		coverFlow.setSelection(1, true);
		coverFlow.setAnimationDuration(1000);
		coverFlow.setUnselectedAlpha(0.1f);

		btnTitle.setImageResource(mTitleIds[coverFlow.getSelectedItemPosition()]);

		coverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap starts the movie only when it lands on the item that is already selected.
				// A tap on any other item does nothing here.
				if (coverFlow.getSelectedItemPosition() == position) {
					if(position > 2) {
						Toast.makeText(getBaseContext(), "정식버젼에서 이용하실 수 있습니다.", Toast.LENGTH_SHORT).show();
					} else {
						mSPool.pause();
						Intent i = new Intent(getWindow().getContext(), MovieTest.class);
						i.putExtra("TYPE", MOVIE_TYPE_1);
						i.putExtra("MOVIE", position);
						startActivityForResult(i, 0);
					}
				}
			}
		});

		coverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Keeps the title button's image in step with the centred cover.
				btnTitle.setImageResource(mTitleIds[position]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			
		});

		// The session length that saveRecord stores is measured from this moment.
		startTime = System.currentTimeMillis();

		moveCloudView();
		mainThread = new MainThread();
		mainThread.start();
		deviceInfo();
		((AdverFactory) findViewById(R.id.adver)).startAdver("hutos_ani", "kr");
	}

	private void deviceInfo() {
	  if (!Common.isDebug) {
		Log.d(DEBUG, "BOARD: " + Build.BOARD);
		Log.d(DEBUG, "BRAND: " + Build.BRAND);
		Log.d(DEBUG, "CPU_ABI: " + Build.CPU_ABI);
		Log.d(DEBUG, "DEVICE: " + Build.DEVICE);
		Log.d(DEBUG, "DISPLAY: " + Build.DISPLAY);
		Log.d(DEBUG, "FINGERPRINT: " + Build.FINGERPRINT);
		Log.d(DEBUG, "HOST: " + Build.HOST);
		Log.d(DEBUG, "ID: " + Build.ID);
		Log.d(DEBUG, "MANUFACTURER: " + Build.MANUFACTURER);
		Log.d(DEBUG, "MODEL: " + Build.MODEL);
		Log.d(DEBUG, "PRODUCT: " + Build.PRODUCT);
		Log.d(DEBUG, "TAGS: " + Build.TAGS);
		Log.d(DEBUG, "TIME: " + Build.TIME);
		Log.d(DEBUG, "TYPE: " + Build.TYPE);
		Log.d(DEBUG, "USER: " + Build.USER);
	  }
	}

	int cFrame = 0;
	final int[] cFrames = new int[] { R.drawable.sound1, R.drawable.sound2, R.drawable.sound3, R.drawable.sound4, R.drawable.sound3, R.drawable.sound2, R.drawable.sound1 };
	/**
	 * Steps through a seven-frame loop (1,2,3,4,3,2,1) that MainThread calls every 100 ms, so one
	 * full cycle takes about 700 ms. The frame index keeps moving while muted, so the loop picks
	 * up at a later frame after unmuting.
	 */
	private void changeSoundImage() {
		cFrame++;
		if (cFrame >= cFrames.length) cFrame = 0;
		if (mSPool.isMute()) {
			btnSound.setImageDrawable(r.getDrawable(R.drawable.sound_no));
		} else {
			btnSound.setImageDrawable(r.getDrawable(cFrames[cFrame]));
		}
	}

	private void moveCloudView() {
		// Cloud 1 glides from x = -150 to the screen width minus its own width and back, over 30 s
		// each way. The other clouds run from -150 to the full screen width, then jump back to the
		// start at different speeds.
		TranslateAnimation ani = new TranslateAnimation(-150, mScreen.getWidth() - vCloud1.getWidth(), 20, 20);
		ani.setDuration(30000);
		ani.setRepeatCount(Animation.INFINITE);
		ani.setRepeatMode(Animation.REVERSE);
		vCloud1.setAnimation(ani);
		ani.startNow();

		ani = new TranslateAnimation(-150, mScreen.getWidth(), 30, 30);
		ani.setDuration(70000);
		ani.setRepeatCount(Animation.INFINITE);
		ani.setRepeatMode(Animation.RESTART);
		vCloud2.setAnimation(ani);
		ani.startNow();

		ani = new TranslateAnimation(-150, mScreen.getWidth(), 40, 40);
		ani.setDuration(50000);
		ani.setRepeatCount(Animation.INFINITE);
		ani.setRepeatMode(Animation.RESTART);
		vCloud3.setAnimation(ani);
		ani.startNow();

		ani = new TranslateAnimation(-150, mScreen.getWidth(), 60, 60);
		ani.setDuration(20000);
		ani.setRepeatCount(Animation.INFINITE);
		ani.setRepeatMode(Animation.RESTART);
		vCloud4.setAnimation(ani);
		ani.startNow();

		// These lines only log btnSilo's layout and bounds sizes through Common.Debug.
		ViewGroup.LayoutParams layoutParams = btnSilo.getLayoutParams();
		final Drawable d = btnSilo.getBackground();
		Rect ret = d.getBounds();
		Common.Debug("layout width/height = " + layoutParams.width + "/" + layoutParams.height);
		Common.Debug("l/r/t/b = " + btnSilo.getLeft() + "/" + btnSilo.getRight() + "/" + btnSilo.getTop() + "/" + btnSilo.getBottom());
		Common.Debug("width/height = " + btnSilo.getWidth() + "/" + btnSilo.getHeight());
		Common.Debug("Measure width/Measure height = " + btnSilo.getMeasuredWidth() + "/" + btnSilo.getMeasuredHeight());
		Common.Debug("l/r/t/b = " + ret.left + "/" + ret.right + "/" + ret.top + "/" + ret.bottom);
		Common.Debug("width = " + getLcdSizeWidth());

		// Keeps the stick at x = 35 dp and moves it from y = 30 dp up to 0 and back every 2 s.
		TranslateAnimation translate = new TranslateAnimation(
		mScreen.densityToPx(35), mScreen.densityToPx(35), mScreen.densityToPx(30), mScreen.densityToPx(0));
		translate.setDuration(2000);
		translate.setRepeatCount(Animation.INFINITE);
		translate.setRepeatMode(Animation.REVERSE);

		// Swings the stick between 50° and 80° every 0.5 s around its bottom-right corner (pivot
		// 1.0, 1.0 of its own size).
		RotateAnimation rotate = new RotateAnimation(50, 80,
			Animation.RELATIVE_TO_SELF, 1.f,
			Animation.RELATIVE_TO_SELF, 1.f);
		rotate.setDuration(500);
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setRepeatMode(Animation.REVERSE);

		// With false, each child animation keeps its own interpolator. Fill-after holds the last
		// transform when the animation stops.
		AnimationSet aniStick = new AnimationSet(false);
		aniStick.addAnimation(translate);
		aniStick.addAnimation(rotate);
		aniStick.setFillAfter(true);
		vStick.startAnimation(aniStick);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return v.onTouchEvent(event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These singletons must exist before initWidget, which uses mScreen for the animations and
		// starts a thread that reads mSPool.
		mScreen = ScreenManager.getInstance(this);
		mSPool = SoundPool.getInstance();
		mDb = DbAdapter.getInstance(this);
		setContentView(R.layout.main);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		r = getResources();
		initWidget();
		sm = (SensorManager) getSystemService(SENSOR_SERVICE);
		accSensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		accL = new SensorEventListener() {
			public void onSensorChanged(SensorEvent event) {
				// The accelerometer's x value, truncated to an int, sets how far the top buttons
				// tilt.
				changeTopButtons((int) event.values[0]);
			}

			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}
		};
		sm.registerListener(accL, accSensor, SensorManager.SENSOR_DELAY_NORMAL);
		
		// The intro screen's result comes back through onActivityResult, which starts the main
		// music or records an error.
		Intent i = new Intent(this, IntroActivity.class);
		tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		PhoneStateListener listener = new PhoneStateListener() {
			public void onCallStateChanged(int state, String incomingNumber) {
				switch (state) {
					case TelephonyManager.CALL_STATE_IDLE:
						// When a call ends, sound resumes only while this activity is not stopped.
						// A ringing call pauses it, and other states change nothing.
						if (!isStop)
							mSPool.resume(getApplicationContext());
						break;
					case TelephonyManager.CALL_STATE_RINGING:
						mSPool.pause();
						break;
				}
			}
		};

		tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
		startActivityForResult(i, 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Stops the current sound, plays the goodbye clip on slot 2 and finishes. The key
			// event is still passed on to super.
			mSPool.stop();

			mSPool.addSound(2, R.raw.byebye, getApplicationContext());
			mSPool.playSound(getApplicationContext(), 2);

			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Indexed by a top button's tag: 0 is the app button's clip and 1–4 are the four head buttons.
	 */
	private static final int[] mHeadSoundIdx = {
		R.raw.bt_logo, R.raw.h_moya, R.raw.h_ara, R.raw.h_nado, R.raw.h_zoa
	};

	RotateAnimation ani = null;
	int prev_r = 0;
	/**
	 * Clamps x to -20..20 and multiplies it by 5, giving -100° to 100°. For example, x = 7 gives
	 * 35° and x = -30 gives -100°. prev_r stores the last angle so the next rotation starts where
	 * this one ended. All four buttons share one animation object.
	 */
	private void changeTopButtons(int x) {
		int degree = 0;

		if(Math.abs(x) > 20) {
			degree = 20;
			if (x < 0) degree *= -1;
		} else {
			degree = x;
		}
		degree *= 5;
		ani = new RotateAnimation(prev_r, degree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		prev_r = degree;
		ani.setDuration(300);
		ani.setRepeatCount(0);
		for (int i = 0; i < btnTop.length; i++) {
			btnTop[i].startAnimation(ani);
		}
	}

	/**
	 * Posts changeSoundImage to btnSound every 100 ms, so the image changes run on the UI thread,
	 * not on this one.
	 */
	class MainThread extends Thread {
		public void run() {
			while (true) {
				btnSound.post(new Runnable() {
					public void run() {
						changeSoundImage();
					}
				});
				try {
					Thread.sleep(100);
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Assumes the menu came from an adapter view, shows the long-pressed item's position, and
		// returns true to consume the selection.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		Toast.makeText(this, "Longpress: " + info.position, Toast.LENGTH_SHORT).show();
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Used only in the debug log of moveCloudView.
	 */
	public int getLcdSizeWidth() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getWidth();
	}

	public int getLcdSizeHeight() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getHeight();
	}

	/**
	 * Flips the mute flag only. The icon follows on the next changeSoundImage tick.
	 */
	private void soundOnOff() {
		if (mSPool.isMute()) {
			mSPool.setMute(false);
		} else {
			mSPool.setMute(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results count. A negative "result" is kept as an error for onRestart to
		// show. Zero, which is also the default when the extra is missing, or any positive value
		// loads and plays main2 on slot 1.
		if (resultCode == RESULT_OK) {
			int result = data.getIntExtra("result", 0);
			if(result < 0) {
				isError = true;
				errorCode = result;
			} else {
				mSPool.addSound(1, R.raw.main2, getApplicationContext(), true);
				mSPool.playSound(getApplicationContext(), 1);
			}
		}
	}

	@Override
	protected void onPause() {
		Common.Debug("MAIN ACTIVITY PAUSE");
		super.onPause();
	}

	/**
	 * Set in onStop and cleared in onResume, so the call-state listener can tell whether to resume
	 * sound.
	 */
	boolean isStop = false;
	@Override
	protected void onStop() {
		super.onStop();
		isStop = true;
	}

	int errorCode = 0;
	boolean isError = false;

	/**
	 * Shows a dialog that cannot be cancelled. Its only button finishes the activity. Error code
	 * -1 gets the download message; any other negative code gets the SD-card message.
	 */
	private void errorAndExit() {
		AlertDialog alert = new AlertDialog.Builder(this).setNegativeButton("확인", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).create();
		alert.setTitle("오류");
		if (errorCode == -1) {
			alert.setMessage("다운로드를 완료하셔야 사용가능합니다.\n재시작 후 다운로드를 완료해주세요");
		} else {
			alert.setMessage("SDCARD를 셋팅하시고 재시작 해주세요.");
		}
		alert.setIcon(R.drawable.bt_s2);
		alert.setCancelable(false);
		alert.show();
	}

	@Override
	protected void onRestart() {
		// Sound resumes on return only when it is not muted. Any stored error is shown after
		// super.onRestart.
		if (!mSPool.isMute()) {
			mSPool.resume(getApplicationContext());
		}
		super.onRestart();
		Common.Debug("MAIN ACTIVITY RESTART");
		if (isError) {
			errorAndExit();
		}
	}

	/**
	 * Sets every button back to full opacity (255) each time the screen resumes.
	 */
	private void initButtons() {
		for (int i = 0; i < btnTop.length; i++) {
			btnTop[i].setAlpha(255);
		}
		btnClock.setAlpha(255);
		btnSound.setAlpha(255);
		btnTitle.setAlpha(255);
		btnSilo.setAlpha(255);
	}

	@Override
	protected void onResume() {
		initButtons();
		super.onResume();
		isStop = false;
	}

	/**
	 * Releases the sound pool and database and nulls them, so a second call does nothing.
	 */
	private void close() {
		if(mSPool != null) {
			mSPool.release();
			mSPool = null;
		}
		if (mDb != null) {
			mDb.close();
			mDb = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Common.Debug("MAIN ACTIVITY DESTROY");
		// Unregisters the sensor, then saves the record before close(), because close() nulls mDb.
		// System.exit then ends the whole process.
		sm.unregisterListener(accL);
		saveRecord();
		close();
		System.exit(0);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
