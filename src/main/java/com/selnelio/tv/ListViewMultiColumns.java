/*
 * ListView subclass that adds no behaviour and only forwards the three standard constructors, so
 * it can be built in code or inflated from XML.
 */
package com.selnelio.tv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewMultiColumns extends ListView {

	public ListViewMultiColumns(Context context) {
		super(context);
	}
	
	public ListViewMultiColumns(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewMultiColumns(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
