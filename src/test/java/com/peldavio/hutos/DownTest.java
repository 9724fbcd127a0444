/*
 * Follows the silo button from main into the down screen. It checks the staggered fades of the
 * screen's buttons, its four intro sounds, the toast and click sound of one button, and that its
 * back button finishes the screen.
 */
package com.peldavio.hutos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.animation.Animation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownTest {
	@Test
	public void siloButtonOpensDownScreenWhoseButtonsAnswer() {
		ActivityController<MainActivity> main = App.launch();
		// Throws away the intro start that main records at launch, so the next start is the one
		// caused by the button.
		shadowOf(main.get()).getNextStartedActivityForResult();
		main.get().findViewById(R.id.main_bottombutton_01).performClick();
		assertTrue(App.played(R.raw.bt_melody).get(0).isPlaying());
		// peek leaves the start in place for App.child to consume.
		Intent started = shadowOf(main.get()).peekNextStartedActivityForResult().intent;
		assertEquals(DownActivity.class.getName(), started.getComponent().getClassName());
		Activity down = App.child(main).get();

		int[] buttons = { R.id.down_topbutton_01, R.id.down_topbutton_02, R.id.down_topbutton_03, R.id.down_topbutton_04 };
		for (int i = 0; i < buttons.length; i++) {
			Animation fade = down.findViewById(buttons[i]).getAnimation();
			// Fades begin 300 ms apart: the first button at 300 ms, the fourth at 1200 ms.
			assertEquals(300 * (i + 1), fade.getStartOffset());
		}
		// intro_4 is awaited as the last sound; intro_1 through intro_3 are then found by adding
		// to intro_1, so their resource ids must run consecutively.
		App.until(() -> App.played(R.raw.intro_4).size() == 1);
		for (int i = 0; i < 3; i++)
			assertEquals(1, App.played(R.raw.intro_1 + i).size());

		down.findViewById(R.id.down_topbutton_02).performClick();
		assertEquals("곧 서비스 예정입니다.", ShadowToast.getTextOfLatestToast());
		assertTrue(App.played(R.raw.bt_home).get(0).isPlaying());
		down.findViewById(R.id.down_back).performClick();
		assertTrue(down.isFinishing());
	}
}
