/*
 * Draws a faint full ring, and over it a rounded arc whose sweep is the drawn progress's share of
 * the maximum. setProgressNum either jumps straight to the new value or runs a ValueAnimator from
 * the currently drawn value to it, redrawing on every frame. Each call cancels any running
 * animation first, so two animations never fight over shownNum.
 */
package cn.ixtatia.miya.android.ui.widget.progressbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with progress out of a maximum.
 */
public class CircleBarView extends View {

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int maxNum = 100;
    /**
     * The drawn progress; it moves towards the set progress when an animation time is given.
     */
    private float shownNum = 0;
    private ValueAnimator animator;

    public CircleBarView(Context context) {
        this(context, null);
    }

    public CircleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 8 dp in pixels, for example 24 px at density 3.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(stroke);
        backPaint.setColor(0x33000000);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(stroke);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(0xFFFF6D4D);
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
        invalidate();
    }

    /**
     * @param progress the amount done, out of the maximum
     * @param time     milliseconds to animate to it; 0 shows it at once
     */
    public void setProgressNum(int progress, int time) {
        // Cancelling leaves shownNum wherever the old animation stopped, so the next animation
        // starts from what is on screen.
        if (animator != null) {
            animator.cancel();
        }
        if (time <= 0) {
            shownNum = progress;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(shownNum, progress);
        animator.setDuration(time);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shownNum = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = backPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        // The oval is the largest centred square, inset by half the stroke so the stroke is not
        // clipped. A 200×100 view with a 24 px stroke gets an oval from (62,12) to (138,88).
        oval.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawArc(oval, 0, 360, false, backPaint);
        // A max of 0 or less draws only the background ring and never divides by zero.
        if (maxNum > 0) {
            // Progress above the max is capped at a full circle; for example, 30 of 120 sweeps 90
            // degrees. Starting at -90 puts the arc's start at the top.
            float sweep = 360f * Math.min(shownNum, maxNum) / maxNum;
            canvas.drawArc(oval, -90, sweep, false, barPaint);
        }
    }
}
