/*
 * Caches the display density and the default display's width and height for a Context, and
 * converts dip values to pixels from them.
 */
package com.peldavio.commonutil;

import android.content.Context;
import android.util.TypedValue;
import android.view.WindowManager;

public class ScreenManager {
	
	private static ScreenManager s_m;
	private Context con;
	
	private float density;
	private int s_w;
	private int s_h;
	
	private ScreenManager(Context c){
		this.con = c;
		setScreenSize();
	}

	public static ScreenManager getInstance(Context con){
		return s_m == null ? new ScreenManager(con) : s_m;
	}
	
	public int densityToPx(float dip) {
	    // Adding 0.5 before truncation rounds half up: 10 dip at density 2.75 gives 27.5 + 0.5 =
	    // 28.
	    return (int)(dip * density + 0.5f);
	}
	
	public int densityTopx2(float dip){
		// The cast truncates with no rounding, so the same 10 dip at density 2.75 gives 27 here.
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, con.getResources().getDisplayMetrics());
	}
	
	/**
	 * Re-reads all three values, so calling it again refreshes the cache, for example after the
	 * display size changes.
	 */
	public void setScreenSize(){
		density = con.getResources().getDisplayMetrics().density;
		s_w = ((WindowManager) con.getSystemService(con.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		s_h = ((WindowManager) con.getSystemService(con.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
	}
	
	public int getWidth(){
		return s_w;
	}
	
	public int getHeight(){
		return s_h;
	}
	
	
}
