/*
 * On-canvas button that draws itself through DrawUtil and turns touch events into clicks. draw
 * must run before touches are tested, because it records the button's position. A press is shown
 * either by switching to a second image or, in alpha style, by dimming the normal image. An
 * optional fade-in steps the alpha up one stage per draw call.
 */
package com.peldavio.commonutil;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;

public class GraphicButton{
	public static final int TYPE_ALPHA = 0;
	
	private int button_style;
	private BitmapDrawable imgNormal = null;
	private BitmapDrawable imgPress  = null;
	private boolean isPress = false;
	private Point p;
	private int w;
	private int h;
	
	// 알파값 애니메이션
	private boolean isAppearAni = false;
	/**
	 * Alpha value used while an alpha-style button is held down.
	 */
	private int alpha = 100;
	/**
	 * One value per draw call during the fade-in, ending fully opaque.
	 */
	private final int[] imgAlpha = { 50, 100, 150, 200, 255 };
	private int alphaIdx = 0;
	
	public GraphicButton() { }
	public GraphicButton(BitmapDrawable n, BitmapDrawable p){
		imgNormal = n;
		imgPress = p;
		if(imgNormal != null) {
			w = imgNormal.getIntrinsicWidth();
			h = imgNormal.getIntrinsicHeight();
		}
		// button_style starts at 0, which is TYPE_ALPHA, so a button uses alpha style unless
		// setStyle assigns another value.
		if(imgPress == null) 
			setStyle(TYPE_ALPHA);
	}
	
	public void init(){
		setPress(false);
	}
	
	public void setAppearAni(boolean ani) {
		isAppearAni = ani;
	}
	
	// 범위 안에 있는지 판단
	private boolean checkPointToImage(int x, int y){
		// Bounds are strict, so a touch exactly on an edge pixel is a miss.
		return (x > p.x && x < p.x + w && y > p.y && y < p.y + h);
	}

	private void resetButton() {
		setPress(false);
	}
	
	// 눌린상태 설정
	private void setPress(boolean isPress) {
		this.isPress = isPress;
		if(isPress && button_style == TYPE_ALPHA) {
			imgNormal.setAlpha(alpha);
		} else {
			imgNormal.setAlpha(255);
		}
	}
	
	public boolean isButtonClick(MotionEvent e) {
		int x = (int)e.getX();
		int y = (int)e.getY();
		
		// p is null until the first draw, and every touch before that is ignored.
		if(p == null) {
			return false;
		} else {
			switch(e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if(checkPointToImage(x,y))
					setPress(true);
				else
					setPress(false);
				 break;
			case MotionEvent.ACTION_UP:
				// A click needs both the down and the up inside the image. Releasing outside
				// cancels the press.
				if(isPress && checkPointToImage(x,y)) {
					resetButton();
					return true;
				} else {
					resetButton();
				}
				break;
			}
		}
		
		return false;
	}
	
	public void setAlpha(int alpha){
		imgNormal.setAlpha(alpha);
	}
	
	public void setStyle(int style){
		button_style = style;
	}
	
	public int getStyle() {
		return button_style;
	}
	
	// 화면에 그리기
	public void draw(Canvas c, int x, int y, int ank){
		// Alpha style always draws the normal image, because its press state is shown through the
		// alpha set in setPress.
		if(button_style == TYPE_ALPHA){
			p = DrawUtil.drawDrawable(c, imgNormal, x, y, ank);
		} else if(isPress) {
			p = DrawUtil.drawDrawable(c, imgPress, x, y, ank);
		} else {
			p = DrawUtil.drawDrawable(c, imgNormal, x, y, ank);
		}
		
		alphaAnimation();
	}
	
	// 애니메이션
	private void alphaAnimation() {
		if(isAppearAni) {
			// After the last stage, setPress(false) restores full alpha and stops the animation.
			if(alphaIdx >= imgAlpha.length) {
				isAppearAni = false;
				setPress(false);
			} else {
				setAlpha(imgAlpha[alphaIdx++]);
			}
		}
	}
}
