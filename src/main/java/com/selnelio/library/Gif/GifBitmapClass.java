/*
 * One GIF frame: its bitmap and how long to show it, in milliseconds.
 */
package com.selnelio.library.Gif;

import android.graphics.Bitmap;

public class GifBitmapClass {
	public Bitmap image;
	public int durata;
}
