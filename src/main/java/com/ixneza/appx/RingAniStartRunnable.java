/*
 * Starts the ObjectAnimator it was built with when run, so starting it can be handed off as a
 * Runnable.
 */
package com.ixneza.appx;

import android.animation.ObjectAnimator;

class RingAniStartRunnable implements Runnable {

	final MyRingAniView view;
	private final ObjectAnimator animator;

	RingAniStartRunnable(MyRingAniView myView, ObjectAnimator anim) {
		view = myView;
		animator = anim;
	}

	@Override
	public void run() {
		animator.start();		
	}	

}
