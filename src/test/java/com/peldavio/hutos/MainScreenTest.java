package com.peldavio.hutos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.peldavio.commonutil.CoverFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	@Test
	public void launcherOpensMainWithCoversAndStartsIntro() {
		MainActivity main = App.launch();
		CoverFlow cover = main.findViewById(R.id.main_cover);
		assertEquals(3, cover.getAdapter().getCount());
		assertEquals(1, cover.getSelectedItemPosition());
		assertEquals(R.drawable.title2, shadowOf(((ImageView) main.findViewById(R.id.main_bottombutton_02)).getDrawable()).getCreatedFromResId());
		Intent intro = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
	}
}
