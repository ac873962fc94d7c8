package com.ixneza.appx.device;

import android.animation.Animator;

/**
 * showPickIcon makes the picker visible before its slide starts, so nothing is left to do here.
 */
class PickerShowAnimatorListener implements Animator.AnimatorListener{
    
    final NameIconFragment fragment;
    
    PickerShowAnimatorListener(NameIconFragment fragment){
        this.fragment = fragment;
    }
    
    public void onAnimationCancel(Animator animation){
    }
    
    public void onAnimationEnd(Animator animation){
    }
    
    public void onAnimationRepeat(Animator animation){
    }
    
    public void onAnimationStart(Animator animation){
    }
}
