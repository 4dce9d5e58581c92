/*
 * Keeps the wheel as an index plus a pixel offset. Drags only grow dragOffset and redraw; settle
 * turns the offset into whole steps of one item width, clamps the result and reports it. onDraw
 * places item i at the centre plus (i - selectedIndex) widths minus the offset, so the strip
 * slides under the finger and snaps into place on release. Height defaults to 48 dp, and width
 * comes from the parent.
 */
package cn.ixtatia.miya.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal wheel of strings. The selected item sits in the middle, larger and darker; a drag,
 * fling or tap moves the selection, and the listener hears the index where it settles.
 */
public class HorizontallyWheelView extends View {

    /**
     * Called only from settle, that is after user gestures; never from selectIndex or setItems.
     */
    public interface OnWheelItemSelectedListener {
        void onWheelItemSelected(int position);
    }

    /**
     * Items visible across the width.
     */
    private static final int VISIBLE_ITEMS = 5;

    /**
     * The view's own copy of the strings; setItems replaces its contents.
     */
    private final List<String> items = new ArrayList<>();
    /**
     * Always within 0 to size - 1 when items exist, and 0 while the list is empty.
     */
    private int selectedIndex = 0;
    /**
     * Drag distance in pixels not yet turned into a selection; positive moves towards later items.
     */
    private float dragOffset = 0;
    /**
     * Optional; when null, selections are not reported.
     */
    private OnWheelItemSelectedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;

    public HorizontallyWheelView(Context context) {
        this(context, null);
    }

    public HorizontallyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event keeps the rest of the gesture coming to this view.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Stops a scrolling parent, such as a pager, from taking over once the user drags
                // the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                // distanceX is the previous x minus the current x, so dragging left by 30 px adds
                // 30 and moves towards later items.
                dragOffset += distanceX;
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling adds a tenth of its speed with the opposite sign. Flinging right at 2000
                // px/s subtracts 200 px, moving towards earlier items, and settles at once.
                dragOffset -= velocityX / 10;
                settle();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap right of centre gives a positive offset. On a 500 px view with 100 px
                // items, a tap at x = 350 gives 100, so the selection moves one item right.
                dragOffset = e.getX() - getWidth() / 2f;
                settle();
                return true;
            }
        });
    }

    public void setItems(List<String> items) {
        this.items.clear();
        this.items.addAll(items);
        // Keeps the old selection while it is still in range, otherwise moves to the nearest end;
        // for example, index 7 with 5 new items becomes 4.
        selectedIndex = clamp(selectedIndex);
        invalidate();
    }

    /**
     * Moves the selection without calling the listener; an index out of range is clamped.
     */
    public void selectIndex(int index) {
        selectedIndex = clamp(index);
        // Drops any drag in progress so the new index draws centred.
        dragOffset = 0;
        invalidate();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
        this.listener = listener;
    }

    private int clamp(int index) {
        // On an empty list min gives -1, and max lifts it to 0.
        return Math.max(0, Math.min(index, items.size() - 1));
    }

    private float itemWidth() {
        // Zero before layout, which settle treats as nothing to move.
        return getWidth() / (float) VISIBLE_ITEMS;
    }

    /**
     * Turns the drag into the nearest item and reports it.
     */
    private void settle() {
        // With no items or no width there is nothing to select, so the drag is simply dropped.
        if (items.isEmpty() || itemWidth() <= 0) {
            dragOffset = 0;
            return;
        }
        // Rounds to the nearest item and clamps to the ends. With 100 px items, an offset of 149
        // moves one item, 151 moves two, and -60 moves back one.
        selectedIndex = clamp(selectedIndex + Math.round(dragOffset / itemWidth()));
        dragOffset = 0;
        invalidate();
        // Also called when the index did not change, for example on a tap on the centre item.
        if (listener != null) {
            listener.onWheelItemSelected(selectedIndex);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A plain drag ends without a fling, so the release settles here. After a fling or tap,
        // settle has already reset the offset to 0, which skips this step.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && dragOffset != 0) {
            settle();
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default height is 48 dp; an exact or smaller parent size overrides it through
        // resolveSize.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = itemWidth();
        float centerX = getWidth() / 2f;
        float baseline = getHeight() / 2f;
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        for (int i = 0; i < items.size(); i++) {
            // For example, with 100 px items on a 500 px view and dragOffset 30, the item after
            // the selection draws at 250 + 100 - 30 = 320.
            float x = centerX + (i - selectedIndex) * width - dragOffset;
            // Skips items more than one width outside the view; items just beyond the edges are
            // still drawn so they slide in smoothly.
            if (x < -width || x > getWidth() + width) {
                continue;
            }
            boolean selected = i == selectedIndex;
            // Sizes are in sp, scaled by the user's font scale through scaledDensity.
            paint.setTextSize((selected ? 22 : 16) * scaledDensity);
            paint.setColor(selected ? 0xFF333333 : 0xFF999999);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // Shifting the baseline by half of ascent plus descent centres the glyphs vertically
            // on the view's middle.
            canvas.drawText(items.get(i), x, baseline - (metrics.ascent + metrics.descent) / 2, paint);
        }
    }
}
