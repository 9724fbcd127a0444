/*
 * Shows a screen with a back button and four app buttons that fade in one after another, plays a
 * short intro sound sequence, and gives click sounds through the shared SoundPool. Every click
 * loads bt_home into slot 2 and plays it. The back button then finishes the activity, and each app
 * button shows a toast. A background thread plays intro_1 through intro_4 in that same slot. The
 * inner DownView draws a similar screen onto a Canvas and times each button's appear animation
 * from a frame counter that its own thread advances.
 */
package com.peldavio.hutos;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.peldavio.commonutil.Common;
import com.peldavio.commonutil.DrawUtil;
import com.peldavio.commonutil.GraphicButton;
import com.peldavio.commonutil.IStateVariables;
import com.peldavio.commonutil.ScreenManager;
import com.peldavio.commonutil.SoundPool;
import com.peldavio.widget.ToggleImageButton;

public class DownActivity extends Activity implements View.OnClickListener {
	private DownView view = null;
	private SoundPool mSound = null;
	private ScreenManager mScreen = null;

	private ToggleImageButton btnApp1 = null;
	private ToggleImageButton btnApp2 = null;
	private ToggleImageButton btnApp3 = null;
	private ToggleImageButton btnApp4 = null;
	
	private ToggleImageButton btnHome = null;
	
	@Override
	public void onClick(View v) {
		// Every branch reuses slot 2, so adding bt_home releases whatever that slot held, such as
		// an intro sound that is still playing.
		switch(v.getId()){
		case R.id.down_back:
			mSound.addSound(2, R.raw.bt_home, getApplicationContext());
			mSound.playSound(getApplicationContext(), 2);
			// The player belongs to the process-wide SoundPool, so finishing the activity does not
			// release it.
			finish(); 
			break;
		case R.id.down_topbutton_01:
			mSound.addSound(2, R.raw.bt_home, getApplicationContext());
			mSound.playSound(getApplicationContext(), 2);	
			// The toast text is a coming-soon notice, and it is the same for all four app buttons.
			Toast.makeText(this,"곧 서비스 예정입니다.",Toast.LENGTH_SHORT).show();
			break;
		case R.id.down_topbutton_02:
			mSound.addSound(2, R.raw.bt_home, getApplicationContext());
			mSound.playSound(getApplicationContext(), 2);	
			Toast.makeText(this,"곧 서비스 예정입니다.",Toast.LENGTH_SHORT).show();
			break;
		case R.id.down_topbutton_03:
			mSound.addSound(2, R.raw.bt_home, getApplicationContext());
			mSound.playSound(getApplicationContext(), 2);	
			Toast.makeText(this,"곧 서비스 예정입니다.",Toast.LENGTH_SHORT).show();			
			break;
		case R.id.down_topbutton_04:
			mSound.addSound(2, R.raw.bt_home, getApplicationContext());
			mSound.playSound(getApplicationContext(), 2);	
			Toast.makeText(this,"곧 서비스 예정입니다.",Toast.LENGTH_SHORT).show();			
			break;	
		default:
			break;
		};
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		// The ScreenManager is taken here for DownView, which uses it to convert button positions
		// for screen density.
		mScreen = ScreenManager.getInstance(this);
		mSound = SoundPool.getInstance();

		setContentView(R.layout.down);
		
		btnHome=(ToggleImageButton)findViewById(R.id.down_back);
		btnApp1 = (ToggleImageButton) findViewById(R.id.down_topbutton_01);
		btnApp2 = (ToggleImageButton) findViewById(R.id.down_topbutton_02);
		btnApp3 = (ToggleImageButton) findViewById(R.id.down_topbutton_03);
		btnApp4 = (ToggleImageButton) findViewById(R.id.down_topbutton_04);
		btnHome.setOnClickListener(this);
		btnApp1.setOnClickListener(this);
		btnApp2.setOnClickListener(this);
		btnApp3.setOnClickListener(this);
		btnApp4.setOnClickListener(this);
		
		// Each button loads its own AnimationSet so that its start offset can differ. Offsets of
		// 300, 600, 900 and 1200 ms make the buttons appear in order, 300 ms apart.
		AnimationSet anim1 = (AnimationSet) AnimationUtils.loadAnimation(
				this, R.anim.buttonalpha); // 간단한 알파로 변화시키는 애니메이션
		anim1.setStartOffset(300);
		btnApp1.startAnimation(anim1);

		AnimationSet anim2 = (AnimationSet) AnimationUtils.loadAnimation(
				this, R.anim.buttonalpha); // 간단한 알파로 변화시키는 애니메이션
		anim2.setStartOffset(600);
		btnApp2.startAnimation(anim2);
		
		AnimationSet anim3 = (AnimationSet) AnimationUtils.loadAnimation(
				this, R.anim.buttonalpha); // 간단한 알파로 변화시키는 애니메이션
		anim3.setStartOffset(900);
		btnApp3.startAnimation(anim3);

		AnimationSet anim4 = (AnimationSet) AnimationUtils.loadAnimation(
				this, R.anim.buttonalpha); // 간단한 알파로 변화시키는 애니메이션
		anim4.setStartOffset(1200);
		btnApp4.startAnimation(anim4);
		
		Common.Debug("DOWN ACTIVITY CREATE");
		// 사운드 플레이 (연속된 raw 리소스 4개)
		new Thread(new Runnable() {
			private int soundIdx = 0;
			private int sleepTime = 50;

			@Override
			public void run() {
				// soundIdx runs from 0 to 3, which gives four iterations.
				while (soundIdx <= 3) {
					// An interrupted sleep is ignored, and the loop goes on to the next sound.
					try {
						Thread.sleep(sleepTime);
					} catch (Exception e) {
					}
					// The id is intro_1 + soundIdx, giving intro_1 through intro_4; the
					// post-increment moves to the next id after this one is built.
					mSound.addSound(2, R.raw.intro_1 + soundIdx++,
							getApplicationContext());
					mSound.playSound(getApplicationContext(), 2);
				}
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Common.Debug("DOWN ACTIVITY DESTROY");
	}

	@Override
	public void onPause() {
		super.onPause();
		Common.Debug("DOWN ACTIVITY PAUSE");
	}

	/**
	 * Draws the background, a back button and four app buttons by hand. A timer thread advances
	 * mFrame, and logic uses mFrame to decide when each button starts to appear.
	 */
	class DownView extends View {

		private Context mCon = null;
		private Canvas m_g = null;
		private Paint m_p = null;
		/**
		 * Counts 200 ms ticks from the timer thread.
		 */
		private int mFrame = 0;
		private Bitmap mBack = null;
		private GraphicButton[] btnApp = null;
		private GraphicButton btnBack = null;

		private Thread thread = null;
		/**
		 * Set at the end of loadImage; the timer thread advances mFrame only after this is true.
		 */
		private boolean isLoadingEnd = false;

		// 버튼 위치
		private int[] btn_lo = { 
				69, 159, 
				189, 120,
				298, 150,
				408, 120};

		public DownView(Context con) {
			super(con);
			mCon = con;
			for (int i = 0; i < btn_lo.length; i++) {
				btn_lo[i] = mScreen.densityTopx2(btn_lo[i]);
			}
		}

		public void loadImage() {
			mBack = BitmapFactory.decodeResource(getResources(),
					R.drawable.appback);
			// Four buttons from consecutive drawable ids starting at app1. Each starts at
			// alpha 0 until its appear animation is set.
			btnApp = new GraphicButton[4];
			for (int i = 0; i < btnApp.length; i++) {
				// 연속된 drawable 리소스 4개
				btnApp[i] = new GraphicButton(
						(BitmapDrawable) getResources().getDrawable(
								R.drawable.app1 + i), null);
				btnApp[i].setAlpha(0);
			}

			btnBack = new GraphicButton((BitmapDrawable) getResources()
					.getDrawable(R.drawable.home), null);

			// Set last, so the timer thread starts ticking only once every bitmap and button
			// exists.
			isLoadingEnd = true;
		}

		/**
		 * Only the background bitmap is recycled; the button drawables are not touched.
		 */
		public void releaseImage() {
			if(mBack!=null) mBack.recycle();

			mBack = null;

		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {

			// The back button is checked first, and the app buttons are checked only when it was
			// not hit.
			if (btnBack.isButtonClick(event)) {
				finish();
			} else {
				for (int i = 0; i < btnApp.length; i++) {
					if (btnApp[i].isButtonClick(event)) {
						Toast.makeText(mCon, "click : " + i + "1app", Toast.LENGTH_SHORT);
					}
				}
			}

			// Every touch event asks for a redraw, and returning true consumes the whole gesture.
			postInvalidate();

			return true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// m_g is null only on the first draw, so images are loaded, the Paint is made and the
			// timer thread is started once. That first canvas is kept in m_g, and draw paints onto
			// it.
			if (m_g == null) {
				loadImage();

				m_g = canvas;
				m_p = new Paint(Paint.ANTI_ALIAS_FLAG);

				// Once loading ends, the thread increments mFrame and posts a redraw every 200 ms.
				thread = new Thread(new Runnable() {
					public void run() {
						while (true) {
							if (isLoadingEnd) {
								mFrame++;
								try {
									postInvalidate();
									Thread.sleep(200);
								} catch (Exception ex) {
								}
							}
						}
					}
				});
				thread.start();
			}
			logic();
			draw();
		}

		/**
		 * Frames 2 to 5 each start one button's appear animation. For example, at tick 2 (about
		 * 400 ms) button 0 starts, and at tick 5 (about 1 s) button 3 starts. Any other frame
		 * changes nothing.
		 */
		private void logic() {
			if (mFrame == 2)
				btnApp[0].setAppearAni(true);
			else if (mFrame == 3)
				btnApp[1].setAppearAni(true);
			else if (mFrame == 4) {
				btnApp[2].setAppearAni(true);
			} else if (mFrame == 5)
				btnApp[3].setAppearAni(true);
		}

		/**
		 * The background and the back button are anchored top-left at 0,0. App button i uses
		 * btn_lo[2i] and btn_lo[2i+1] with the ANK_TH anchor; for example, button 1 uses the pair
		 * 189,120 after density conversion.
		 */
		private void draw() {

			DrawUtil.drawBmp(m_g, mBack, 0.0F, 0.0F, IStateVariables.ANK_TL);

			btnBack.draw(m_g, 0, 0, IStateVariables.ANK_TL);
			for (int i = 0; i < btnApp.length; i++) {
				btnApp[i].draw(m_g, btn_lo[i * 2], btn_lo[i * 2 + 1], IStateVariables.ANK_TH);
			}
		}
	}

}
