/*
 * Draws bitmaps, drawables and text on a Canvas, placing images by an anchor code from
 * IStateVariables. The anchor picks which point of the image lands on the given coordinate, and
 * the code shifts the top-left corner by the full or half width and height to match. The text
 * overloads fill in the paint's current color and size and then share one body.
 */
package com.peldavio.commonutil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;

public final class DrawUtil implements IStateVariables {
	
	public static void drawBmp(Canvas c, Bitmap src, float x, float y, int ank) {
		int w = src.getWidth();
		int h = src.getHeight();
		// For a 40x20 bitmap drawn at (100,50), ANK_CC draws from (80,40) and ANK_BR from (60,30).
		// An unknown anchor draws nothing.
		switch(ank) {
		case ANK_TL: c.drawBitmap(src, x, y, null); break;
		case ANK_TH: c.drawBitmap(src, x - (w >> 1), y, null); break;
		case ANK_TR: c.drawBitmap(src, x - w, y, null); break;
		case ANK_VL: c.drawBitmap(src, x, y - (h >> 1), null); break;		
		case ANK_CC: c.drawBitmap(src, x - (w >> 1), y - (h >> 1), null); break;		
		case ANK_VR: c.drawBitmap(src, x - w, y - (h >> 1), null); break;		
		case ANK_BL: c.drawBitmap(src, x, y - h, null); break;		
		case ANK_BH: c.drawBitmap(src, x - (w >> 1), y - h, null); break;
		case ANK_BR: c.drawBitmap(src, x - w, y - h, null); break;
		}
	}
	
	public static void drawText(Canvas c, Paint p, String str, int x, int y, Align align){
		drawText(c, p, str, x, y, align, p.getColor());
	}
	
	public static void drawText(Canvas c, Paint p, String str, int x, int y, Align align, int col){
		drawText(c, p, str, x, y, align, col, p.getTextSize());
	}
	
	public static void drawText(Canvas c, Paint p, String str, int x, int y, Align align, int col, float size){
		// The passed Paint keeps the new color, alignment and size after the call, which affects
		// later draws that use it.
		p.setColor(col);
		p.setTextAlign(align);
		p.setTextSize(size);
		c.drawText(str, x, y, p);
	}
	
	public static Point drawDrawable(Canvas c, BitmapDrawable src, int _x, int _y, int ank) {
		int w = src.getIntrinsicWidth();
		int h = src.getIntrinsicHeight();
		
		int x = _x;
		int y = _y;
		
		// An unknown anchor leaves the position as given, so the drawable is placed from its
		// top-left corner.
		switch(ank) {
		case ANK_TL: break;
		case ANK_TH: x -= w >> 1; break;
		case ANK_TR: x -= w; break;
		case ANK_VL: y -= h >> 1; break;		
		case ANK_CC: x -= w >> 1; y -= h >> 1; break;		
		case ANK_VR: x -= w; y -= h >> 1; break;		
		case ANK_BL: y -= h; break;		
		case ANK_BH: x -= w >> 1; y -= h; break;
		case ANK_BR: x -= w; y -= h; break;
		}
		
		src.setBounds(x, y, x + w, y + h);
		src.draw(c);
		
		// Returns the top-left corner actually used. GraphicButton stores it for hit testing.
		return new Point(x, y);
	}
}
