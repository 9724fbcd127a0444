/*
 * Activity whose creation step only runs the platform's default onCreate; it sets no content view
 * and prepares no state.
 */
package com.Tutorial;

import android.app.Activity;
import android.os.Bundle;

import com.peldavio.commonutil.SoundManager;

public class Tutorial extends Activity{
	private SoundManager mSoundManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		
	}
}
