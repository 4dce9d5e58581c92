/*
 * Builds PtrFrameLayout's header in code. One view is both the header and a registered UI handler,
 * so the pull callbacks drive its drawing. During a pull, the position callback stores the pull
 * percent and the points grow one after another. Refresh begin switches the header to a time-based
 * pulse that keeps requesting frames. The pulse stops when refresh completes or the UI resets.
 */
package cn.ixtatia.miya.android.ui.widget.ptr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * The app's pull-to-refresh layout: ultra-ptr's PtrFrameLayout with a header of three points. The
 * points grow in as the content is pulled down and pulse in turn while refreshing. The layout's
 * only child in XML is the content.
 */
public class PtrPointFrameLayout extends PtrFrameLayout {

    public PtrPointFrameLayout(Context context) {
        this(context, null);
    }

    public PtrPointFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrPointFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The same instance must be both the header and a handler; as only a header it would never
        // receive the pull callbacks.
        PointHeader header = new PointHeader(context);
        setHeaderView(header);
        addPtrUIHandler(header);
    }

    static class PointHeader extends View implements PtrUIHandler {

        private static final int POINTS = 3;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float density;
        /**
         * 0 to 1: how far the pull has gone towards the refresh line.
         */
        private float percent = 0;
        private boolean refreshing = false;

        PointHeader(Context context) {
            super(context);
            density = getResources().getDisplayMetrics().density;
            paint.setColor(0xFF999999);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Width follows the parent's spec, but height is always 56 dp whatever the spec says,
            // for example 168 px at density 3.
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), (int) (56 * density));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float radius = 4 * density;
            float gap = 16 * density;
            // cx is the centre of the first point, one gap left of the middle, so the three points
            // are centred in the view.
            float cx = getWidth() / 2f - gap;
            float cy = getHeight() / 2f;
            // While refreshing, one point at a time is full size, moving on every 200 ms.
            int active = (int) (SystemClock.uptimeMillis() / 200 % POINTS);
            for (int i = 0; i < POINTS; i++) {
                float scale;
                if (refreshing) {
                    scale = i == active ? 1f : 0.6f;
                } else {
                    // Each point fills one third of the pull. At percent 0.5, point 0 is full (1.5
                    // clamped to 1), point 1 is at half size and point 2 is hidden (-0.5 clamped
                    // to 0).
                    scale = Math.max(0f, Math.min(1f, percent * POINTS - i));
                }
                canvas.drawCircle(cx + i * gap, cy, radius * scale, paint);
            }
            if (refreshing) {
                // Another frame is requested only while refreshing, so the pulse stops by itself
                // once a callback clears the flag.
                postInvalidateOnAnimation();
            }
        }

        @Override
        public void onUIReset(PtrFrameLayout frame) {
            refreshing = false;
            percent = 0;
            invalidate();
        }

        @Override
        public void onUIRefreshPrepare(PtrFrameLayout frame) {
            refreshing = false;
        }

        @Override
        public void onUIRefreshBegin(PtrFrameLayout frame) {
            refreshing = true;
            invalidate();
        }

        @Override
        public void onUIRefreshComplete(PtrFrameLayout frame) {
            refreshing = false;
            // With the flag cleared, the points go back to their sizes for the stored pull
            // percent.
            invalidate();
        }

        @Override
        public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
            // Capped at 1 because the pull can go past the refresh line, and at 1 all points are
            // already full.
            percent = Math.min(1f, ptrIndicator.getCurrentPercent());
            invalidate();
        }
    }
}
