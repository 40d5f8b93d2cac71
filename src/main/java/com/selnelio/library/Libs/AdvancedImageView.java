package com.selnelio.library.Libs;

import android.content.Context;
import android.graphics.Bitmap;

import com.selnelio.library.Banners;
import com.selnelio.library.Gif.GifBitmapClass;
import com.selnelio.library.Gif.ImageViewEx;

import java.util.ArrayList;

/**
 * ImageView for one banner image. Loading is Banners' (a background download; a GIF is decoded
 * into frames), playing the frames is ImageViewEx's (an AnimationDrawable, so no thread is held).
 */
public class AdvancedImageView extends ImageViewEx {

	public boolean IsGif = false;
	// Copied along with the image by TCBanner.cloneImage.
	public boolean gifAutoplay = false;

	private Banners banner = new Banners();
	private ArrayList<GifBitmapClass> bitmapArray = banner.getBitmapArray();

	public AdvancedImageView(Context context) {
		super(context);
	}

	/**
	 * Starts the download; the bitmap (for a GIF, its frames) is there once Banners' task ends.
	 */
	public void initWithImageUrl(String imageUrl) {
		banner = new Banners(imageUrl, "");
		IsGif = banner.IsGif;
		bitmapArray = banner.getBitmapArray();
	}

	/**
	 * Plays the frames. Banners fills the frame list on its worker thread and sets the bitmap (the
	 * last frame) only when it is done, so a GIF still decoding is not played yet.
	 */
	public void AnimateGif(String animName) {
		if (getImageBitmap() != null)
			AnimateGif(bitmapArray, animName);
	}

	public Bitmap getImageBitmap() {
		return banner.getBannerBitmap();
	}

	public void setBitmap(Bitmap bitmap) {
		banner.setBannerBitmap(bitmap);
	}

	public ArrayList<GifBitmapClass> getBitmapArray() {
		return bitmapArray;
	}

	public void setBitmapArray(ArrayList<GifBitmapClass> bitmapArray) {
		this.bitmapArray = bitmapArray;
	}
}
