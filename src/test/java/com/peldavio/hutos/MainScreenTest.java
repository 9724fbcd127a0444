/*
 * Checks the main screen right after launch: three covers in the cover flow, the middle one
 * selected, a title image that follows the selection, running animations, and the intro started
 * for a result. A second test only checks that the tutorial activity opens without finishing.
 */
package com.peldavio.hutos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.Tutorial.Tutorial;
import com.peldavio.commonutil.CoverFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	@Test
	public void launcherOpensCoversWithTitleAndStartsIntro() {
		MainActivity main = App.launch().get();
		CoverFlow cover = main.findViewById(R.id.main_cover);
		assertEquals(3, cover.getAdapter().getCount());
		ImageView first = (ImageView) cover.getAdapter().getView(0, null, cover);
		// the cover and its reflection below it
		assertEquals(160 + 80, first.getLayoutParams().height);
		// Selection starts at index 1, shown by title2; selecting index 2 changes the title to
		// title3 only after the looper runs, so that change is waited for.
		assertEquals(1, cover.getSelectedItemPosition());
		ImageView title = main.findViewById(R.id.main_bottombutton_02);
		assertEquals(R.drawable.title2, shadowOf(title.getDrawable()).getCreatedFromResId());
		cover.setSelection(2);
		App.until(() -> shadowOf(title.getDrawable()).getCreatedFromResId() == R.drawable.title3);
		assertNotNull(main.findViewById(R.id.main_stick).getAnimation());
		assertNotNull(main.findViewById(R.id.main_clude1).getAnimation());
		// This start was recorded at launch, so it is still the first in the queue.
		Intent intro = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
	}

	@Test
	public void tutorialOpens() {
		Tutorial tutorial = Robolectric.buildActivity(Tutorial.class).setup().get();
		assertFalse(tutorial.isFinishing());
	}
}
