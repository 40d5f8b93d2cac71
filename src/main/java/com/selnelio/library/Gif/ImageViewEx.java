/*
 * An ImageView that plays a list of GifBitmapClass frames in one of two ways. AnimateGif builds a
 * looping AnimationDrawable background, which visibility and window-focus changes then start or
 * stop. AsyncAnimateGif instead runs a background task that sleeps through each frame's duration
 * and posts the frame to the shared handler, which shows it as the image. Each mode has its own
 * stop method, and starting an async animation first cancels any task still running.
 */
package com.selnelio.library.Gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

public class ImageViewEx extends ImageView {
	gifAnimationAsync gifAnim;
	/**
	 * Shared by all instances; it is created when the class loads and bound to that thread's
	 * looper, which is where mUpdateResults runs.
	 */
	private static Handler mHandler = new Handler();
	AnimationDrawable gifAnimation;
	/**
	 * Written by the background task and read later when the posted runnable executes, so by then
	 * it may already hold a later frame.
	 */
	Bitmap currentBitmap;

	String animName;

	public ImageViewEx(Context context) {
		super(context);
	}

	public ImageViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Frames are added in list order, each with its durata as the frame time in milliseconds; the
	 * result replaces the view's background.
	 */
	public void AnimateGif(ArrayList<GifBitmapClass> gbcArray, String anim_name) {
		animName = anim_name;
		Log.e("Start Animation", animName);
		AnimationDrawable frameAnimation = new AnimationDrawable();
		gifAnimation = frameAnimation;
		gifAnimation.setVisible(true, true);


		for (GifBitmapClass gbc : gbcArray) {
			BitmapDrawable frame = new BitmapDrawable(gbc.image);
			frameAnimation.addFrame(frame, gbc.durata);
		}
		// The frames become the background before start; updateAnimationsState reaches them
		// through gifAnimation.
		this.setBackgroundDrawable(frameAnimation);
		frameAnimation.start();
		frameAnimation.setOneShot(false);
		Log.i("Play Only One", Boolean.toString(frameAnimation.isOneShot()));
		Log.i("animation IsRunning", Boolean.toString(frameAnimation.isRunning()));
	}


	/**
	 * Stops and forgets the drawable, but it stays as the background and shows the frame it
	 * stopped on.
	 */
	public void StopAnimateGif() {
		if (gifAnimation != null){
			Log.e("Stop Animation", animName);
			gifAnimation.stop();
			this.gifAnimation = null;
		}
	}

	private void updateAnimationsState() {
		// Animation runs only while visible and the window has focus, stopping both image and
		// background drawables otherwise; the background is the GIF's until StopAnimateGif.
		boolean animationAllowed = getVisibility() == View.VISIBLE && hasWindowFocus();
		updateAnimationState(getDrawable(), animationAllowed);
		updateAnimationState(gifAnimation, animationAllowed);
	}

	/**
	 * Any drawable that is not an AnimationDrawable, including null, is ignored.
	 */
	private void updateAnimationState(Drawable drawable, boolean animationAllowed) {
		if (drawable instanceof AnimationDrawable) {
			AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
			if (animationAllowed) {
				animationDrawable.start();
			} else {
				animationDrawable.stop();
			}
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		updateAnimationsState();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		updateAnimationsState();
	}

	/**
	 * Interrupts a running task without waiting for it; a pending or finished task is only
	 * dropped.
	 */
	public void StopAsyncAnimateGif() {
		if (gifAnim != null)
		{
			AsyncTask.Status animStatus = gifAnim.getStatus();
			if (animStatus == AsyncTask.Status.RUNNING) {
				gifAnim.cancel(true);
			}
		}

		gifAnim = null;
	}

	/**
	 * cancel(true) interrupts the task's sleep and ends its loop; get() on the cancelled task then
	 * throws CancellationException, which is caught and printed.
	 */
	public void AsyncAnimateGif(ArrayList<GifBitmapClass> arrayBmp) {
		if (gifAnim != null)
		{
			AsyncTask.Status animStatus = gifAnim.getStatus();
			if (animStatus == AsyncTask.Status.RUNNING) {
				gifAnim.cancel(true);
				try {
					gifAnim.get();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch (CancellationException e) {
					e.printStackTrace();
				}
			}
			gifAnim = null;
		}
		gifAnim = new gifAnimationAsync();
		gifAnim.execute(arrayBmp);
	}

	/**
	 * Skips recycled bitmaps so that setImageBitmap is never handed one.
	 */
	final Runnable mUpdateResults = new Runnable() {
		@Override
		public void run() {
			if (currentBitmap != null && !currentBitmap.isRecycled()) {
				ImageViewEx.this.setImageBitmap(currentBitmap);
			}
		}
	};

	private class gifAnimationAsync extends
			AsyncTask<ArrayList<GifBitmapClass>, Void, Void> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(ArrayList<GifBitmapClass>... params) {

			// cycles through the frames until the task is interrupted
			try {
				// Cycles over the frames with no end condition; only an interrupt from
				// cancel(true) leaves it.
				while (true) {
					for (GifBitmapClass gbc : params[0]) {
						currentBitmap = gbc.image;
						mHandler.post(mUpdateResults);
						// Example: frames of 100 ms and 200 ms repeat every 300 ms, with each
						// bitmap posted as its wait begins.
						Thread.sleep(gbc.durata);
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
		}
	}

	/**
	 * A non-static inner class, so it needs an enclosing ImageViewEx instance to create; it only
	 * forwards its constructors to ImageView.
	 */
	public class GifImageViewEx extends ImageView  {

		public GifImageViewEx(Context context) {
			super(context);
		}

		public GifImageViewEx(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

	}

}
