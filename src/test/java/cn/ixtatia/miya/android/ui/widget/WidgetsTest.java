/*
 * Robolectric tests of custom widgets, each driven through its public calls and touch events. They
 * cover WaveViewH at zero height, NickNameDialog handing back the typed name, and
 * HorizontallyWheelView reporting taps and drags. They also cover CircleBarView drawing its arcs
 * and SwipeItemLayout opening a row inside a RecyclerView. Views are sized with the shared layout
 * helper, and gestures are built from MotionEvents through the event helper.
 */
package cn.ixtatia.miya.android.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.miya.R;
import cn.ixtatia.miya.android.ui.widget.progressbar.CircleBarView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * Application context from Robolectric, used to build the views that need no activity.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * EXACTLY specs make the measured size equal the arguments, and layout then places the view at
     * the origin, so x and y in the tests map straight to view pixels.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /**
     * Gestures reuse one down time while the event time moves on, which is what the view's
     * velocity and tap timing work from; metaState is 0.
     */
    private static MotionEvent event(long down, long time, int action, float x, float y) {
        return MotionEvent.obtain(down, time, action, x, y, 0);
    }

    @Test
    public void theWaveLaysOutAtZeroHeight() {
        WaveViewH wave = new WaveViewH(context);
        // A height of 0 must not fail in measure or layout, and the width is still taken as given.
        layout(wave, 300, 0);
        assertEquals(300, wave.getWidth());
    }

    @Test
    public void theNicknameDialogHandsOnTheEnteredName() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The dialog is created holding 米丫, and the test overwrites that text before confirming.
        NickNameDialog dialog = NickNameDialog.newInstance("米丫");
        List<String> names = new ArrayList<>();
        // confirm records the name and cancel records null, so a list holding just the new name
        // shows confirm ran once and cancel never ran.
        dialog.setListener(new NickNameDialog.ConfirmListener() {
            @Override
            public void confirm(String nickName) {
                names.add(nickName);
            }

            @Override
            public void cancel() {
                names.add(null);
            }
        });
        dialog.show(host.getSupportFragmentManager(), "nickName");
        // Idling lets the dialog fragment create its view before the text field is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) dialog.getDialog().findViewById(R.id.etNickName)).setText("小米丫");
        dialog.getDialog().findViewById(R.id.tvConfirm).performClick();
        // Any work the click posted runs before the listener's list is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("小米丫"), names);
    }

    @Test
    public void theWheelReportsTheItemTappedOrDraggedTo() {
        HorizontallyWheelView wheel = new HorizontallyWheelView(context);
        // Five items make indexes 0 to 4.
        wheel.setItems(Arrays.asList("2", "3", "5", "8", "10"));
        // The wheel is given a parent before it is laid out.
        new FrameLayout(context).addView(wheel);
        // At 500 px wide the middle is at x 250.
        layout(wheel, 500, 100);
        final List<Integer> selected = new ArrayList<>();
        wheel.setOnWheelItemSelectedListener(new HorizontallyWheelView.OnWheelItemSelectedListener() {
            @Override
            public void onWheelItemSelected(int position) {
                selected.add(position);
            }
        });

        // Selecting in code, even out of range, does not call the listener.
        wheel.selectIndex(-1);
        // After this call item 2 ("5") sits at the middle, which is where the tap and drag below
        // start from.
        wheel.selectIndex(2);
        assertTrue(selected.isEmpty());

        // Items are 100 px apart; a tap one item right of the middle selects the next item.
        long t = SystemClock.uptimeMillis();
        // x 350 is 100 px right of the middle, so at 100 px per item the tap lands on index 2 + 1
        // = 3.
        wheel.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 350, 50));
        wheel.dispatchTouchEvent(event(t, t + 50, MotionEvent.ACTION_UP, 350, 50));
        assertEquals(Arrays.asList(3), selected);

        // Dragging two items' width to the right goes back two items.
        t = SystemClock.uptimeMillis() + 1000;
        // The drag runs from x 150 to x 350, a 200 px move to the right: two items, taking the
        // selection from 3 back to 1.
        wheel.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 150, 50));
        wheel.dispatchTouchEvent(event(t, t + 100, MotionEvent.ACTION_MOVE, 250, 50));
        wheel.dispatchTouchEvent(event(t, t + 200, MotionEvent.ACTION_MOVE, 350, 50));
        // Held still before lifting, so there is no fling.
        wheel.dispatchTouchEvent(event(t, t + 1990, MotionEvent.ACTION_MOVE, 350, 50));
        wheel.dispatchTouchEvent(event(t, t + 2000, MotionEvent.ACTION_UP, 350, 50));
        assertEquals(Arrays.asList(3, 1), selected);
    }

    @Test
    public void theRingShowsProgressOfTheMaximum() {
        CircleBarView ring = new CircleBarView(context);
        // The ring needs a laid-out size before it can draw its arcs.
        layout(ring, 200, 200);
        ring.setMaxNum(1500);
        // Progress is 375 of 1500, a quarter, so the progress arc should sweep 0.25 × 360 = 90
        // degrees; the asserted sweep shows it is drawn at once with 0 as the second argument.
        ring.setProgressNum(375, 0);

        final List<Float> sweeps = new ArrayList<>();
        // A Canvas that only records each drawArc sweep, in call order, so the test sees the
        // angles without rendering.
        ring.draw(new Canvas() {
            @Override
            public void drawArc(@NonNull RectF oval, float startAngle, float sweepAngle, boolean useCenter, @NonNull Paint paint) {
                sweeps.add(sweepAngle);
            }
        });

        // The full 360-degree arc is drawn first, then the 90-degree progress arc.
        assertEquals(Arrays.asList(360f, 90f), sweeps);
    }

    @Test
    public void aSwipedRowRevealsItsDeleteButton() {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        final List<String> clicks = new ArrayList<>();
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Each row holds a full-width content view and an 80 px delete button added after
                // it; the button starts off the row's right end.
                SwipeItemLayout row = new SwipeItemLayout(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                row.addView(new TextView(parent.getContext()), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                Button delete = new Button(parent.getContext());
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clicks.add("delete");
                    }
                });
                row.addView(delete, new ViewGroup.LayoutParams(80, ViewGroup.LayoutParams.MATCH_PARENT));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        // The item touch listener is what turns horizontal drags over the list into row swipes.
        list.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(context));
        // Attached to a screen, so the button's click is delivered.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(screen);
        // At 400 × 500, rows are 100 px tall: row 0 spans y 0 to 100 and row 2 spans y 200 to 300.
        content.addView(list, new FrameLayout.LayoutParams(400, 500));
        screen.setContentView(content);
        shadowOf(Looper.getMainLooper()).idle();
        SwipeItemLayout row = (SwipeItemLayout) list.getChildAt(0);
        assertEquals(0, row.getScrollX());

        long t = SystemClock.uptimeMillis();
        // A 100 px drag to the left at y 50 on row 0, which is more than the button's 80 px width.
        list.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 350, 50));
        list.dispatchTouchEvent(event(t, t + 10, MotionEvent.ACTION_MOVE, 330, 50));
        list.dispatchTouchEvent(event(t, t + 20, MotionEvent.ACTION_MOVE, 250, 50));
        list.dispatchTouchEvent(event(t, t + 30, MotionEvent.ACTION_UP, 250, 50));

        // The row is moved left by the button's width, so the button fills the row's right end.
        assertEquals(80, row.getScrollX());
        // The swipe itself clicks nothing.
        assertTrue(clicks.isEmpty());

        t = SystemClock.uptimeMillis() + 100;
        // With the row scrolled by 80, x 360 on screen is x 440 in the row, inside the button's
        // span of 400 to 480.
        list.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 360, 50));
        list.dispatchTouchEvent(event(t, t + 10, MotionEvent.ACTION_UP, 360, 50));
        // The click is delivered by posted work, so the looper is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("delete"), clicks);

        // A touch on another row closes the open one.
        t = SystemClock.uptimeMillis() + 200;
        // y 250 falls inside row 2.
        list.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 200, 250));
        list.dispatchTouchEvent(event(t, t + 10, MotionEvent.ACTION_UP, 200, 250));
        assertEquals(0, row.getScrollX());
    }
}
