/*
 * Shows five usage-time totals and the time of the last reset. loadRecord fills recordSet from the
 * database (today, yesterday, 7 and 30 days) and from the "RECORD" shared preferences (all-time
 * total and reset text), and initView then copies them into the layout's text views. The home
 * button plays a sound and closes the screen; the reset button opens a confirm dialog whose
 * positive button calls initRecord and refreshes the views. The inner RecordView draws the same
 * values straight onto a canvas with bitmap buttons.
 */
package com.peldavio.hutos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.peldavio.commonutil.Common;
import com.peldavio.commonutil.DbAdapter;
import com.peldavio.commonutil.DrawUtil;
import com.peldavio.commonutil.GraphicButton;
import com.peldavio.commonutil.IStateVariables;
import com.peldavio.commonutil.ScreenManager;
import com.peldavio.commonutil.SoundPlayer;
import com.peldavio.commonutil.SoundPool;
import com.peldavio.widget.ToggleImageButton;

import java.util.Date;

public class RecordActivity extends Activity implements OnClickListener{

	/**
	 * Labels for the five recordSet slots in index order; only index 4 ("all") is used as a
	 * shared-preferences key.
	 */
	private static final String[] RECORD_NAME = {"day","yesterday","week","month", "all"};
	public final String RECORD_TITLE = "RECORD";
	public final String RECORD_UPDATE = "UPDATE";
	
	/**
	 * Index 0 today, 1 yesterday, 2 last 7 days, 3 last 30 days, 4 all-time total from
	 * preferences.
	 */
	private int[] recordSet = new int[5];
	private String updateTime;
	
	private SoundPlayer mSound = null;
	private SoundPool mSpool = null;
	private TextView[] tv = null;
	private TextView[] tv2 = null;

	private DbAdapter mDb = null;

	private ToggleImageButton btnInit = null;
	private ToggleImageButton btnHome = null;
	
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.record_btn1:
			// The sound is registered under id 2 right before it is played, so playSound(…, 2)
			// always has a loaded entry.
			mSpool.addSound(2, R.raw.bt_home, getApplicationContext());
			mSpool.playSound(getApplicationContext(), 2);
			finish();
			break;
		case R.id.record_btn2:
			// onCreateDialog ignores the id and always builds the reset confirmation.
			showDialog(1);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSound = new SoundPlayer();
		mSpool = SoundPool.getInstance();
		mDb = DbAdapter.getInstance(this);
		// Must run before initView, which writes recordSet and updateTime into the views.
		loadRecord();
		setContentView(R.layout.record);
		initView();
		
		Common.Debug("RECORD ACTIVITY CREATE");
	}

	public void initView(){
		btnHome = (ToggleImageButton)findViewById(R.id.record_btn1);
		btnInit = (ToggleImageButton)findViewById(R.id.record_btn2);
		btnHome.setOnClickListener(this);
		btnInit.setOnClickListener(this);
		Typeface typef = Typeface.createFromAsset(getAssets(), "fonts/InterparkGothicLight.ttf");
		tv = new TextView[6];
		tv2 = new TextView[5];
		// Both findViewById calls depend on the ids in R being consecutive: for i=2,
		// record_text_tv1 + 2 is 0x7f08001e, which is record_text_tv3, and record_tv1 + 2 is
		// record_tv3.
		for(int i=0; i<recordSet.length; i++){
			if(i<tv2.length){
				tv2[i] = (TextView)findViewById(R.id.record_text_tv1 + i);
				tv2[i].setTypeface(typef);
			}
			tv[i] = (TextView)findViewById(R.id.record_tv1 + i);
			tv[i].setTypeface(typef);
			tv[i].setText(Common.intToStringTime(recordSet[i]));
		}
		// The sixth value view holds the reset text rather than a time.
		tv[5] = (TextView)findViewById(R.id.record_tv6);
		tv[5].setTypeface(typef);
		tv[5].setText(updateTime);
	}
		
	@Override
	protected Dialog onCreateDialog(int id) {
			return new AlertDialog.Builder(this)
				.setIcon(R.drawable.bt_s3)
				.setTitle("후토스")
				.setMessage("초기화 하시겠습니까?")
				.setPositiveButton("초기화",new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						// initRecord zeroes recordSet and sets a new updateTime first, so the loop
						// below shows zeros and the fresh reset text.
						initRecord();
						for(int i=0; i<recordSet.length; i++){
							tv[i].setText(Common.intToStringTime(recordSet[i]));
						}
						tv[5].setText(updateTime);
						Toast.makeText(RecordActivity.this.getBaseContext(),
								"사용정보가 초기화되었습니다.", Toast.LENGTH_SHORT).show();
					}
				})
				.setNegativeButton("취소",new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).create();
		}

	@Override
	protected void onPause() {
		super.onPause();
		
		Common.Debug("RECORD ACTIVITY PAUSE");
	}
	
	public SoundPlayer getSound() {
		return mSound;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		
		Common.Debug("RECORD ACTIVITY RESTART");
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		Common.Debug("RECORD ACTIVITY RESUME");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		Common.Debug("RECORD ACTIVITY DESTROY");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	private void loadRecord(){
		SharedPreferences sp = this.getSharedPreferences(RECORD_TITLE, MODE_PRIVATE);
		
		// Indexes 0 and 1 take a day offset (0 and -1); indexes 2 and 3 take a range length (-7
		// and -30).
		recordSet[0] = mDb.selectUseTimeToDay(0);
		recordSet[1] = mDb.selectUseTimeToDay(-1);
		recordSet[2] = mDb.selectUseTime(-7);
		recordSet[3] = mDb.selectUseTime(-30);
		recordSet[4] = sp.getInt(RECORD_NAME[4], 0);
		// This default text is shown until the first reset stores a value.
		updateTime = sp.getString(RECORD_UPDATE,"설정되지 않음");
	}
	
	private void initRecord(){
		SharedPreferences sp = this.getSharedPreferences(RECORD_TITLE, MODE_PRIVATE);
		Editor editor = sp.edit();
		
		for(int i=0; i<RECORD_NAME.length; i++){
			recordSet[i] = 0;
		}
		
		editor.putInt(RECORD_NAME[4], 0);
		
		// "hh" gives a 12-hour clock with no AM/PM marker.
		String time = DateFormat.format("yy. MM. dd hh:mm", new Date()).toString();
		updateTime = "최근 재설정 : "+time;
		editor.putString(RECORD_UPDATE, updateTime);
		
		// commit writes the preferences synchronously before the database rows are removed.
		editor.commit();
		
		// Clearing the database makes later loadRecord calls read zero for indexes 0–3, in line
		// with the zeroed preference value.
		mDb.deleteAll();
	}
	
	/**
	 * A canvas-drawn version of the screen that uses the outer activity's recordSet, updateTime,
	 * sounds and finish.
	 */
	class RecordView extends View {
		private Context con = null;
		private Canvas m_g = null;
		private Paint m_tp = null;
		private ScreenManager m_sm = null;

		// 그림
		private BitmapDrawable m_back = null;
		private BitmapDrawable m_home = null;
		private BitmapDrawable m_save = null;
		private GraphicButton btnHome = null;
		private GraphicButton btnSave = null;

		public RecordView(Context con) {
			super(con);
			this.con = con;
			
			m_sm = ScreenManager.getInstance(con);
		}

		public void initView() {
			btnHome.init();
			btnSave.init();
			postInvalidate();
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			// The first draw keeps the canvas and creates the paint and buttons. initView and
			// touch handling use btnHome and btnSave, so they need this first draw to have run.
			if (m_g == null) {
				m_g = canvas;
				m_tp = new Paint(Paint.ANTI_ALIAS_FLAG);

				initImage();
			}
			drawImage();
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			checkTouchEvent(event);
			return true;
		}
		
		private void checkTouchEvent(MotionEvent e) {
			if (btnHome.isButtonClick(e)) {
				mSound.playSound(con, R.raw.h_zoa);
				finish();
			}
			// Here the reset runs at once, with no confirmation dialog; the postInvalidate below
			// redraws the zeroed values.
			if (btnSave.isButtonClick(e)) {
				initRecord();
			}
			postInvalidate();
		}
		
		/**
		 * 그리기 작업을 한다.
		 * */
		public void drawImage() {
			DrawUtil.drawDrawable(m_g, m_back, 0, 0, IStateVariables.ANK_TL);
			btnHome.draw(m_g, 0, 0, IStateVariables.ANK_TL);
			// The reset button is centred horizontally, with its top at 272dp; the reset text sits
			// at 264dp.
			btnSave.draw(m_g, getWidth()/2, m_sm.densityToPx(272), IStateVariables.ANK_TH);
			printText();
		}		
		
		/**
		 * 그림을 초기화 한다.
		 * */
		public void initImage() {
			m_back = (BitmapDrawable) getResources().getDrawable(R.drawable.logbackground);
			m_home = (BitmapDrawable) getResources().getDrawable(R.drawable.home);
			m_save = (BitmapDrawable) getResources().getDrawable(R.drawable.reset);
			
			btnHome = new GraphicButton(m_home, null);
			btnSave = new GraphicButton(m_save, null);
		}
		
		private void printText(){
			for(int i=0; i<RECORD_NAME.length; i++){
				// Rows start at 137dp and are 21dp apart, each converted on its own: i=3 draws at
				// px(137) + 3 × px(21), i.e. about 200dp.
				DrawUtil.drawText(m_g, m_tp, String.valueOf(recordSet[i]), 
						m_sm.densityToPx(210), m_sm.densityToPx(137)+m_sm.densityToPx(21)*i, 
						Align.CENTER, Color.WHITE, 12);
			}
			DrawUtil.drawText(m_g, m_tp, updateTime, 
					getWidth()/2, m_sm.densityToPx(264), Align.CENTER, Color.WHITE, 14);
		}
		
		public void release(){
			
		}
		
	}
}
