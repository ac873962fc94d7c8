/*
 * Starts the ObjectAnimator it was built with when run, so starting it can be handed off as a
 * Runnable.
 */
package com.ixneza.appx;

import android.animation.ObjectAnimator;

class RingAniStartRunnable4 implements Runnable {

	final MyRingAniView view;
	private final ObjectAnimator animator;

	RingAniStartRunnable4(MyRingAniView myView, ObjectAnimator anim) {
		view = myView;
		animator = anim;
	}

	@Override
	public void run() {
		animator.start();		
	}	

}
