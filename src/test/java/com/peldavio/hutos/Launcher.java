/*
 * Walks the app through its first screens in one run and writes a PNG of each, using Robolectric's
 * native graphics. frames advances the main looper 20 ms at a time and draws the decor view into
 * one reused bitmap at each step, so animations appear as they stand after the given time. save
 * writes the last frame. The run goes from the intro back to main, into the down screen and back,
 * then into the record screen.
 */
package com.peldavio.hutos;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;

/**
 * Starts the app as the launcher does (mvn test -Dtest=Launcher): the intro, handed back to the
 * main screen, then the down and record screens. Each screen is saved as target/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	/** Shows frames of a's window for ms of device time, as a display would, and returns the last. */
	private static Bitmap frames(Activity a, long ms) {
		View root = a.getWindow().getDecorView();
		Bitmap b = null;
		// Stops early once the activity is finishing; ms 1200 gives at most 60 frames, and an ms
		// of 0 or less draws nothing and returns null.
		for (long t = 0; t < ms && !a.isFinishing(); t += 20) {
			// The short real sleep lets background threads post their work before the looper moves
			// on.
			App.sleep(5);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// Sized from the root's laid-out size on the first frame and then reused, cleared to
			// transparent before each draw.
			if (b == null) b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			b.eraseColor(0);
			// the frame's time, which a display's draw would set
			ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
			root.draw(new Canvas(b));
		}
		return b;
	}

	private static void save(Activity a, String name) throws Exception {
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			frames(a, 1200).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved target/" + name + ".png");
	}

	@Test
	public void run() throws Exception {
		App.videos(Collections.emptyList());
		ActivityController<MainActivity> main = App.launch();
		ActivityController<Activity> intro = App.child(main);
		save(intro.get(), "intro");
		// Up to 5 s more of device time lets the intro play until it finishes, which App.back
		// needs.
		frames(intro.get(), 5000);
		App.back(main, intro);
		save(main.get(), "main");

		main.get().findViewById(R.id.main_bottombutton_01).performClick();
		ActivityController<Activity> down = App.child(main);
		save(down.get(), "down");
		down.get().findViewById(R.id.down_back).performClick();
		App.back(main, down);

		main.get().findViewById(R.id.main_bottombutton_04).performClick();
		save(App.child(main).get(), "record");
	}
}
