/*
 * GridView subclass that adds no behaviour and only forwards the three standard constructors, so
 * it can be built in code or inflated from XML.
 */
package com.selnelio.tv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridViewMultiColumns extends GridView {

	public GridViewMultiColumns(Context context) {
		super(context);
	}

	public GridViewMultiColumns(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewMultiColumns(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
}
