/*
 * Adds no behaviour to ImageButton; it passes context and attributes straight through so XML
 * layouts can inflate it.
 */
package com.peldavio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Image button of the screen layouts.
 */
public class ToggleImageButton extends ImageButton {

	public ToggleImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
