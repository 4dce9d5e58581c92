/*
 * Wraps ViewPager so that user paging depends on a single flag.
 */
package cn.ixtatia.base.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be turned off with setCanScroll(false); setCurrentItem still works.
 */
public class ControlScrollViewPager extends ViewPager {

    private boolean canScroll = true;

    public ControlScrollViewPager(Context context) {
        super(context);
    }

    public ControlScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false when locked lets touches reach the children, so buttons and lists inside
        // pages still work; the super call is skipped entirely.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A locked pager also refuses touches that reach it directly, so no drag can start.
        return canScroll && super.onTouchEvent(ev);
    }
}
