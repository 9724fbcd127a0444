/*
 * Adds no behaviour to Gallery; the two-argument constructor is the one that layout inflation
 * calls.
 */
package com.peldavio.commonutil;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Gallery of the main screen's covers.
 */
public class CoverFlow extends Gallery {

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
