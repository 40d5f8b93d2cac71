package com.selnelio.fotovideocamera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * A SurfaceView that fits itself into the space it is offered, keeping a width-to-height ratio of
 * 3:4.
 */
public class AnteprimaFotocamera extends SurfaceView { // Superclass
	private static final double ASPECT_RATIO = 3.0 / 4.0;

	// Constructors (same as Superclass)
	public AnteprimaFotocamera(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AnteprimaFotocamera(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnteprimaFotocamera(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Get View Size
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);

		// Set Width using Aspect Ratio
		if (width > height * ASPECT_RATIO) {
			width = (int) (height * ASPECT_RATIO + 0.5);
		} else { // Set Height using Aspect Ratio
			// Adding 0.5 before the cast rounds to the nearest pixel instead of truncating.
			height = (int) (width / ASPECT_RATIO + 0.5);
		}

		// View MUST call this with measurements.
		setMeasuredDimension(width, height);

	}

}
