/*
 * Draws one expanding ring: a radial gradient circle clipped to the band between an outer circle
 * and a shrinking inner circle. ObjectAnimator drives setRadius from the start radius to the end
 * radius, and each call rebuilds the shader and redraws. configure must set the radii, centre and
 * timing before startAnimation or a touch-up, and either one schedules a first ring plus ringCount
 * repeats. setColor only affects shaders built afterwards.
 */
package com.ixneza.appx;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Region;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

public class MyRingAniView extends View {

    private Paint paint;
    private Path innerPath, outerPath;

    /**
     * Defaults are an 80 px ring, 800 ms per ring, opaque white and no repeats; configure replaces
     * all of these except the color.
     */
    private float startRadius, endRadius, ringWidth = 80;
    private float radius;

    private float centerX = 0, centerY = 0;
    private int delay = 0, duration = 800, ringCount = 0, color = 0xFFFFFFFF;

    public MyRingAniView(Context context) {
        super(context);
        innerPath = new Path();
        outerPath = new Path();
        initPaint();
    }

    public MyRingAniView(Context context, AttributeSet attrs) {
        super(context, attrs);
        innerPath = new Path();
        outerPath = new Path();
        initPaint();
    }

    public MyRingAniView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        innerPath = new Path();
        outerPath = new Path();
        initPaint();
    }

    private void initPaint(){
        paint = new Paint();
        paint.setAlpha(100);
    }

    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
            result = getResources().getDimensionPixelSize(resourceId);

        return result;
    }

    public void startAnimation(){
        // ObjectAnimator finds setRadius through the property name "radius", so renaming that
        // method stops the animation.
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "radius", startRadius, endRadius);

        anim.setInterpolator(new AccelerateInterpolator());
        anim.setDuration(duration);

        new Handler().postDelayed(new RingAniStartRunnable3(this, anim), delay);

        for(int i = 0; i < ringCount; i++){
            // Repeat i starts at delay + (12 × duration / 10) × (i + 1) in integer milliseconds,
            // so delay 0, duration 800 and ringCount 2 give 960 and 1920 ms; every repeat reuses
            // the same animator.
            new Handler().postDelayed(new RingAniStartRunnable4(this, anim), delay + (12 * duration / 10) * (i + 1));
        }
    }

    public void configure(float startR, float endR, float ringW, float posX, float posY, int mdelay, int mduration, int ringC){
        startRadius = startR;
        endRadius = endR;

        ringWidth = ringW;

        centerX = posX;
        // posY is shifted up by the status bar height, so 500 with a 72 px bar gives 428; the bar
        // height is 0 when the platform dimension is absent.
        centerY = posY - getStatusBarHeight();
        delay = mdelay;
        duration = mduration;

        ringCount = ringC;
    }

    public void setColor(int mcolor){
        color = mcolor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        outerPath.reset();
        outerPath.addCircle(centerX, centerY, radius, Path.Direction.CW);
        // Only pixels inside the outer circle and outside the inner circle are drawn.
        canvas.clipPath(outerPath);

        innerPath.reset();

        // The ring gets thinner as the radius approaches the end radius
        innerPath.addCircle(centerX, centerY, radius - ringWidth * ((endRadius - radius) / endRadius), Path.Direction.CW);
        canvas.clipPath(innerPath, Region.Op.DIFFERENCE);

        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    public void setRadius(float r){
        radius = r;
        // RadialGradient rejects a radius of zero or less, so such values keep the previous
        // shader.
        if(radius > 0){
            // The gradient runs from transparent at the centre to the set color at the radius, so
            // the outer rim is the most opaque part.
            Shader shader = new RadialGradient(centerX, centerY, radius, Color.TRANSPARENT, color, Shader.TileMode.CLAMP);
            paint.setShader(shader);
        }

        invalidate();
    }

    @Override
    public boolean performClick(){
        // Always reports the click as handled.
        super.performClick();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();

        Log.d("MyRingAniView", String.valueOf(event.getActionMasked()));

        // Only up events start rings; down and move fall through to the default handling.
        if(action == MotionEvent.ACTION_UP){
            ObjectAnimator anim = ObjectAnimator.ofFloat(this, "radius", startRadius, endRadius);
            anim.setInterpolator(new AccelerateInterpolator());
            anim.setDuration(duration);
            // Uses the same timing as startAnimation but different runnables.
            new Handler().postDelayed(new RingAniStartRunnable(this, anim), delay);

            for(int i = 0; i < ringCount; i++){
                new Handler().postDelayed(new RingAniStartRunnable2(this, anim), delay + (12 * duration / 10) * (i + 1));
            }

            performClick();

            return true;
        }
        else{
            return super.onTouchEvent(event);
        }
    }
}
