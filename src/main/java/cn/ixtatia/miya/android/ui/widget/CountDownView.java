/*
 * Tappable label that asks its listener whether to start, then counts down 60 seconds. A Timer
 * thread decrements secondsLeft and sends messages to a Handler, which updates the label on the
 * thread that created the view. Going below zero stops the timer and posts a reset, and the idle
 * flag ignores taps while a count runs. setCountDownListener must be called before the first tap,
 * because tryStartCountDown asks the listener.
 */
package cn.ixtatia.miya.android.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.ixtatia.miya.R;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownView extends FrameLayout {

    private static final int MSG_RESET = 0;
    private static final int MSG_TICK = 1;

    private Context context;
    private TextView countDownText;
    /**
     * False from a successful tap until the reset message, so taps in between are ignored.
     */
    private boolean idle = true;
    private int secondsLeft;
    private Timer timer;
    private TimerTask countDownTask;
    private CountDownListener listener;

    /**
     * The no-argument constructor ties the handler to the looper of the thread that creates the
     * view. The timer thread changes the label only through these messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_RESET:
                    countDownText.setText(R.string.count_down_get_verify_code_again);
                    idle = true;
                    // setEnabled reapplies the blue colors before enabling.
                    setEnabled(true);

                    break;

                case MSG_TICK:
                    countDownText.setText(String.format(context.getString(R.string.count_down_format_count),
                            secondsLeft));
                    idle = false;
                    setEnabled(false);
                    // This is set after setEnabled(false), so gray replaces the blue colors while
                    // the count runs.
                    countDownText.setTextColor(ContextCompat.getColor(context, R.color.basic_text_gray_dark));
                    break;
            }
        }
    };

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflate(getContext(), R.layout.view_count_down, this);
        countDownText = findViewById(R.id.tvCountDown);
        countDownText.setTextSize(14);
        setupClickListener();
    }

    private void setupClickListener() {
        countDownText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!idle) {
                    return;
                }

                if (tryStartCountDown()) {
                    countDownText.setText(R.string.count_down_getting_verify_code);
                    idle = false;
                    // idle is false here, so the label is disabled. It shows the getting-code text
                    // until the first tick, one second later.
                    setEnabled(idle);
                }
            }
        });
    }

    private boolean tryStartCountDown() {
        if (!listener.canStartCountDown()) {
            return false;
        }

        startCountDown();
        return true;
    }

    /**
     * Reports the inner label's state, which setEnabled changes, not the layout's own.
     */
    @Override
    public boolean isEnabled() {
        return countDownText.isEnabled();
    }

    /**
     * With ticks one second apart, the label reads 59 down to 0 over the first 60 seconds.
     * secondsLeft is 0 at the last tick and -1 after it, so this turns false while 0 is still
     * shown.
     */
    public boolean isCounting() {
        return secondsLeft > 0;
    }

    /**
     * Unlike stopCountDown, this changes views directly, so it must run on the UI thread. It shows
     * the first-time label rather than the again label.
     */
    public void reset() {
        if (timer != null) {
            timer.cancel();
        }
        if (countDownTask != null) {
            countDownTask.cancel();
        }

        idle = true;
        setEnabled(true);

        secondsLeft = 0;
        countDownText.setText(R.string.count_down_get_verify_code);
    }

    public void startCountDown() {
        // The first run comes after 1000 ms and each later run 1000 ms after that. The 61st run
        // takes secondsLeft to -1 and stops the count.
        secondsLeft = 60;
        timer = new Timer();
        countDownTask = new TimerTask() {
            @Override
            public void run() {
                if (--secondsLeft < 0) {
                    stopCountDown();
                } else {
                    handler.sendEmptyMessage(MSG_TICK);
                }
            }
        };
        timer.schedule(countDownTask, 1000, 1000);
    }

    /**
     * Called on the timer thread when the count ends, so view changes go through MSG_RESET.
     * secondsLeft is left unchanged.
     */
    public void stopCountDown() {
        if (timer != null) {
            timer.cancel();
        }

        if (handler != null) {
            handler.sendEmptyMessage(MSG_RESET);
        }

        if (countDownTask != null) {
            countDownTask.cancel();
        }
    }

    public void setCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Every call reapplies the login_blue colors, replacing any color set earlier.
        countDownText.setTextColor(getResources().getColorStateList(R.color.login_blue));
        countDownText.setEnabled(enabled);
    }

    public interface CountDownListener {
        boolean canStartCountDown();
    }
}
