/*
 * Checks size conversion, anchored drawing, button hit tests and button fades on Robolectric at
 * hdpi, where density is 1.5. Bitmap positions are recorded by a Canvas subclass, while drawable
 * positions and alpha are read back from the drawables after each draw.
 */
package com.peldavio.commonutil;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** ScreenManager, DrawUtil and GraphicButton. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hdpi")
public class DrawingTest {
	private static BitmapDrawable image(int w, int h) {
		return new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
	}

	private static MotionEvent touch(int action, int x, int y) {
		return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
	}

	@Test
	public void screenManagerRoundsOrTruncatesDensity() {
		ScreenManager sm = ScreenManager.getInstance(RuntimeEnvironment.getApplication());
		// 11 dp at density 1.5 is 16.5: densityToPx rounds it to 17, while densityTopx2 truncates
		// it to 16.
		assertEquals(17, sm.densityToPx(11));
		assertEquals(16, sm.densityTopx2(11));
	}

	@Test
	public void drawUtilAnchors() {
		List<float[]> drawn = new ArrayList<>();
		// The override records drawBitmap's left and top instead of drawing, so anchor offsets can
		// be compared exactly.
		Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)) {
			public void drawBitmap(Bitmap b, float left, float top, Paint p) {
				drawn.add(new float[] { left, top });
			}
		};
		Bitmap bmp = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		DrawUtil.drawBmp(canvas, bmp, 100, 100, DrawUtil.ANK_CC);
		DrawUtil.drawBmp(canvas, bmp, 100, 100, DrawUtil.ANK_BR);
		// An unknown anchor, 99, draws nothing in drawBmp, which is why only two positions are
		// recorded.
		DrawUtil.drawBmp(canvas, bmp, 100, 100, 99);
		assertEquals(2, drawn.size());
		// For a 40 by 20 bitmap at (100, 100), ANK_CC subtracts half of each side, giving (80,
		// 90), and ANK_BR subtracts the full size, giving (60, 80).
		assertArrayEquals(new float[] { 80, 90 }, drawn.get(0), 0);
		assertArrayEquals(new float[] { 60, 80 }, drawn.get(1), 0);

		BitmapDrawable d = image(40, 20);
		// drawDrawable returns the top-left it used: ANK_TH moves left by half the width only,
		// giving (80, 100); ANK_VL moves up by half the height only, giving (100, 90); an unknown
		// anchor leaves (100, 100).
		assertEquals(new Point(80, 100), DrawUtil.drawDrawable(canvas, d, 100, 100, DrawUtil.ANK_TH));
		assertEquals(new Point(100, 90), DrawUtil.drawDrawable(canvas, d, 100, 100, DrawUtil.ANK_VL));
		assertEquals(new Point(100, 100), DrawUtil.drawDrawable(canvas, d, 100, 100, 99));

		Paint p = new Paint();
		// drawText sets colour, alignment and size on the caller's Paint, so the Paint still
		// carries them afterwards.
		DrawUtil.drawText(canvas, p, "t", 0, 0, Paint.Align.CENTER, Color.RED, 12);
		assertEquals(Color.RED, p.getColor());
		assertEquals(Paint.Align.CENTER, p.getTextAlign());
		assertEquals(12, p.getTextSize(), 0);
	}

	@Test
	public void graphicButtonHitTestAndAppearAnimation() {
		BitmapDrawable d = image(40, 20);
		GraphicButton button = new GraphicButton(d, null);
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		// Before its first draw the button has no position, so even a point that will later be
		// inside misses.
		assertFalse(button.isButtonClick(touch(MotionEvent.ACTION_DOWN, 20, 15)));
		button.draw(canvas, 10, 10, DrawUtil.ANK_TL);

		// Drawn at (10, 10) with ANK_TL, the button spans x 10 to 50 and y 10 to 30; a press
		// inside returns false but dims the image to alpha 100, and the release inside returns
		// true and restores 255.
		assertFalse(button.isButtonClick(touch(MotionEvent.ACTION_DOWN, 20, 15)));
		assertEquals(100, d.getAlpha());
		assertTrue(button.isButtonClick(touch(MotionEvent.ACTION_UP, 21, 16)));
		assertEquals(255, d.getAlpha());
		button.isButtonClick(touch(MotionEvent.ACTION_DOWN, 20, 15));
		// A release outside after a press inside is not a click, and a press and release exactly
		// on the top-left corner (10, 10) counts as outside.
		assertFalse(button.isButtonClick(touch(MotionEvent.ACTION_UP, 80, 80)));
		button.isButtonClick(touch(MotionEvent.ACTION_DOWN, 10, 10));
		assertFalse(button.isButtonClick(touch(MotionEvent.ACTION_UP, 10, 10)));

		button.setAlpha(0);
		button.setAppearAni(true);
		// With the appear animation started from alpha 0, each draw adds 50 until the value is
		// capped: 50, 100, 150, 200, then 255 rather than 250.
		for (int alpha : new int[] { 50, 100, 150, 200, 255 }) {
			button.draw(canvas, 10, 10, DrawUtil.ANK_TL);
			assertEquals(alpha, d.getAlpha());
		}
		// The first draw after reaching 255 still forces 255 over setAlpha(7); after one more draw
		// the animation leaves alpha alone, so 7 survives.
		button.setAlpha(7);
		button.draw(canvas, 10, 10, DrawUtil.ANK_TL);
		assertEquals(255, d.getAlpha());
		button.draw(canvas, 10, 10, DrawUtil.ANK_TL);
		button.setAlpha(7);
		button.draw(canvas, 10, 10, DrawUtil.ANK_TL);
		assertEquals(7, d.getAlpha());
	}

	@Test
	public void graphicButtonShowsItsPressedImageOnlyWhilePressed() {
		BitmapDrawable normal = image(40, 20), pressed = image(40, 20);
		GraphicButton button = new GraphicButton(normal, pressed);
		// Style 1 makes the button draw its second drawable while pressed.
		button.setStyle(1);
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		// Only the normal drawable gets bounds here; the pressed one stays empty because it was
		// never drawn.
		button.draw(canvas, 10, 10, DrawUtil.ANK_TL);
		assertEquals(10, normal.getBounds().left);
		assertTrue(pressed.getBounds().isEmpty());
		// After the press, drawing at (30, 30) moves only the pressed drawable, and the normal one
		// keeps its old left of 10.
		button.isButtonClick(touch(MotionEvent.ACTION_DOWN, 20, 15));
		button.draw(canvas, 30, 30, DrawUtil.ANK_TL);
		assertEquals(30, pressed.getBounds().left);
		assertEquals(10, normal.getBounds().left);
	}
}
