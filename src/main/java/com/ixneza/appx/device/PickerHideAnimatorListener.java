/*
 * Finishes hiding the icon picker after the slide-down. The dimmed overlays go transparent as it
 * starts, and only when it ends is the panel hidden and pickerVisible cleared, so
 * isPickIconShowing stays true during the slide.
 */
package com.ixneza.appx.device;

import android.animation.Animator;
import android.view.View;

class PickerHideAnimatorListener implements Animator.AnimatorListener{
    
    final NameIconFragment fragment;
    
    PickerHideAnimatorListener(NameIconFragment fragment){
        this.fragment = fragment;
    }
    
    public void onAnimationCancel(Animator animation){
        
    }
    
    public void onAnimationEnd(Animator animation){
        fragment.pickIconMainLayout.setVisibility(View.INVISIBLE);
        fragment.pickerVisible = false;
    }
    
    public void onAnimationRepeat(Animator animation){
        
    }
    
    public void onAnimationStart(Animator animation){
        fragment.pickIconCancelLayout.setAlpha((float)0);
        fragment.pickIconBackgroundLayout.setAlpha((float)0);
    }
}
