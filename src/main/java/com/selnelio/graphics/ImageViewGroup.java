/*
 * A ViewGroup subclass whose three constructors pass their arguments to the superclass and keep
 * the Context in a field. Its layout and drawing overrides have empty bodies.
 */
package com.selnelio.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class ImageViewGroup extends ViewGroup {

	/**
	 * Set by each of the three constructors to the Context it received.
	 */
	private Context thisContext;
	
	public ImageViewGroup(Context context) {
		super(context);
		this.thisContext = context;
	}

	public ImageViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.thisContext = context;
	}

	public ImageViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.thisContext = context;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {


	}

	@Override
	protected void onDraw(Canvas canvas) {
		
	}

}
