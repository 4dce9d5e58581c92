/*
 * Checks that ControlScrollViewPager ignores touch swipes once setCanScroll(false) is called,
 * while still changing page through setCurrentItem, and that it takes touches by default. setUp
 * gives it a three-page adapter of plain Views and lays it out at 400 by 400 pixels before any
 * test runs.
 */
package cn.ixtatia.base.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ControlScrollViewPagerTest {

    private ControlScrollViewPager pager;

    @Before
    public void setUp() {
        pager = new ControlScrollViewPager(RuntimeEnvironment.getApplication());
        // Each page is a bare View that is added to the container and returned as its own key. So
        // isViewFromObject is plain identity, and destroyItem can cast the key back to remove it.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Measuring and laying out at a 400-pixel width gives the pages a real width, so the swipe
        // in the first test has a distance to cover.
        pager.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 400, 400);
    }

    @Test
    public void setCanScrollFalseStopsSwiping() {
        pager.setCanScroll(false);
        long t = SystemClock.uptimeMillis();

        // Both touch entry points must refuse the down event at x=300 when scrolling is off.
        assertFalse(pager.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0)));
        assertFalse(pager.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0)));
        // The full gesture drags left from x=300 to x=20, 280 pixels in 30 ms. Since both the page
        // and the scroll offset stay at 0, the drag moved nothing.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 200, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 20, 200, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 20, 200, 0));

        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, pager.getScrollX());

        // Paging from code still works, so only touch input is blocked.
        pager.setCurrentItem(2, false);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void byDefaultThePagerTakesTouches() {
        long t = SystemClock.uptimeMillis();
        // With no setCanScroll call, the same down event is consumed.
        assertTrue(pager.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0)));
    }
}
