package com.obletia.doctor.widget.photoview;

import android.view.View;

/**
 * Has only static members, and every post goes through ViewPostUtils, so timing is decided there.
 */
public class PhotoViewHelper {
	
	private static final int FRAME_DELAY = 16;
	
	/**
	 * Hands the runnable to ViewPostUtils for posting on the given view.
	 * 
	 * @param view the view to post on
	 * @param runnable the task to run
	 */
	public static void postRunnable(View view, Runnable runnable) {
		ViewPostUtils.postOnAnimation(view, runnable);
	}
}
