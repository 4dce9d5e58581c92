/*
 * Lays out a row view with menu views to its right, and shows the menus by scrolling the layout's
 * content sideways, from 0 (closed) up to the summed menu width (open). The nested listener is
 * added to a RecyclerView. It records the row under each down event and treats a mostly horizontal
 * drag past the touch slop as a swipe. It moves the row through swipeBy and, on release, settles
 * it open or closed. The listener keeps at most one opened row, and a down anywhere else closes
 * that row first. Rows close themselves when detached.
 */
package cn.ixtatia.miya.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row that swipes left to reveal its menu. The first child is the row itself and fills the
 * layout; the other children (e.g. a delete button) sit to its right, as high as the row, and come
 * into view as the row is swiped. The swiping is driven by {@link OnSwipeItemTouchListener} on the
 * RecyclerView.
 */
public class SwipeItemLayout extends ViewGroup {

    public SwipeItemLayout(Context context) {
        super(context);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        View row = getChildAt(0);
        measureChild(row, widthMeasureSpec, heightMeasureSpec);
        // The layout is as wide as the row, or as the spec forces, and exactly as tall as the row.
        // The menus never add to the measured width, because they sit past the right edge until
        // scrolled in.
        int width = resolveSize(row.getMeasuredWidth(), widthMeasureSpec);
        int height = row.getMeasuredHeight();
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            int menuWidth = menu.getLayoutParams().width;
            // A menu with a fixed layout width gets exactly that width. MATCH_PARENT and
            // WRAP_CONTENT are negative, so they fall back to UNSPECIFIED and the menu takes its
            // own width. Its height is forced to the row's, so a 72 px row makes every menu 72 px
            // tall.
            menu.measure(menuWidth >= 0 ? MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The row spans the full layout width, and each menu starts where the previous child
            // ends. With a 1080 px row and menus 200 and 150 px wide, the menus sit at 1080–1280
            // and 1280–1430.
            int width = i == 0 ? r - l : child.getMeasuredWidth();
            child.layout(left, 0, left + width, b - t);
            left += width;
        }
    }

    /**
     * Total width of the menu children.
     */
    public int getMenuWidth() {
        // The sum uses measured widths, so it is only meaningful after a measure pass. With no
        // menus it is 0, and open() then scrolls to 0 like close().
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    public void open() {
        scrollTo(getMenuWidth(), 0);
    }

    public void close() {
        scrollTo(0, 0);
    }

    private void swipeBy(int dx) {
        // Clamps the new scroll to the range 0 to menu width. With a 350 px menu at scroll 300, a
        // dx of 100 stops at 350 and a dx of -400 stops at 0. A positive dx reveals more menu.
        scrollTo(Math.max(0, Math.min(getScrollX() + dx, getMenuWidth())), 0);
    }

    /**
     * A recycled row comes back closed.
     */
    @Override
    protected void onDetachedFromWindow() {
        close();
        super.onDetachedFromWindow();
    }

    /**
     * Swipes the SwipeItemLayout rows of a RecyclerView. A horizontal drag moves the row under the
     * finger; on release it opens when more than half its menu shows, else it closes. Only one row
     * stays open: a touch elsewhere closes it.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        private final int touchSlop;
        /**
         * Row under the current gesture's down event. It is null when the down hit another kind of
         * view or only closed the open row.
         */
        private SwipeItemLayout touchedItem;
        private SwipeItemLayout openedItem;
        private float downX;
        private float downY;
        private float lastX;
        private boolean swiping;

        public OnSwipeItemTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    downX = lastX = e.getX();
                    downY = e.getY();
                    swiping = false;
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    touchedItem = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    if (openedItem != null && openedItem != touchedItem) {
                        // This touch only closes the open row.
                        openedItem.close();
                        openedItem = null;
                        touchedItem = null;
                        // Returning true routes the rest of this gesture to onTouchEvent. There
                        // swiping is false and touchedItem is null, so the gesture does nothing
                        // further.
                        return true;
                    }
                    return false;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (touchedItem != null && !swiping) {
                        float dx = e.getX() - downX;
                        float dy = e.getY() - downY;
                        // A swipe starts only when the drag is longer than the slop and more
                        // horizontal than vertical. With a slop of 24, dx -30 and dy 10 starts a
                        // swipe, while dx -30 and dy 40 is left to the list.
                        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                            swiping = true;
                            // lastX restarts here, so the first swipeBy does not jump by the slop
                            // distance already travelled.
                            lastX = e.getX();
                            rv.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    return swiping;
                }
                default:
                    return false;
            }
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (swiping && touchedItem != null) {
                        // lastX minus the new x is positive when the finger moves left, which
                        // reveals more menu.
                        touchedItem.swipeBy((int) (lastX - e.getX()));
                        lastX = e.getX();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (swiping && touchedItem != null) {
                        // Both up and cancel settle at the halfway point. With a 300 px menu, a
                        // release at scroll 151 opens fully and one at 150 closes.
                        if (touchedItem.getScrollX() > touchedItem.getMenuWidth() / 2) {
                            touchedItem.open();
                            openedItem = touchedItem;
                        } else {
                            touchedItem.close();
                            openedItem = null;
                        }
                    }
                    swiping = false;
                    touchedItem = null;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
