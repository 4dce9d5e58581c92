/*
 * Runs one tomato-timer session on screen, in which focus and rest phases alternate for the number
 * of repeats stored in PreferenceRepository, with durations read there in minutes and turned into
 * seconds. The clock does not run itself: each TOMATO_COUNTING message from RxBus calls tick,
 * which advances elapsedCount by one, switches phase when a phase runs out and notifies the user
 * at each switch. The session ends through recordSuccess after the last rest, or through
 * recordGiveUp from the give-up button or either back path. Both set finished so later ticks do
 * nothing, update the stored counters and post TOMATO_CHANGE.
 */
package cn.ixtatia.miya.android.ui.tomato;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import cn.ixtatia.miya.R;
import cn.ixtatia.miya.android.ui.MiYaBaseActivity;
import cn.ixtatia.miya.android.ui.widget.progressbar.CircleBarView;
import cn.ixtatia.miya.data.PreferenceRepository;
import cn.ixtatia.miya.data.bean.RxMessages;
import cn.ixtatia.miya.util.TimeUtils;
import cn.ixtatia.miya.util.rx.RxBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * 番茄法倒计时界面
 */
public class TomatoCountingActivity extends MiYaBaseActivity implements View.OnClickListener {

    private TextView timeView; //计时
    private TextView typeView; //当前状态：专注、休息、完成或放弃
    private CircleBarView progressView; //中间的圆圈
    private View pauseButton; //暂停
    private View continueButton; //继续
    private View giveUpButton; //放弃

    /**
     * Seconds counted in the current phase; set back to 1 at each phase switch and to 0 when the
     * session ends or is given up.
     */
    private int elapsedCount = 0; //当前阶段已计的秒数
    /**
     * These defaults are overwritten in onCreate by the stored minutes times 60, so 25 stored
     * minutes gives 1500.
     */
    private int absorbSeconds = 20; //专注的秒数
    private int restSeconds = 10; //休息的秒数
    /**
     * Decremented at the end of each rest, and reaching 0 ends the session, so a stored value of 2
     * gives two focus phases and two rests.
     */
    private int remainingRepeats = 2; //剩余需要专注的次数

    /**
     * True during a focus phase; it chooses which branch of tick runs and which maximum the
     * progress circle uses.
     */
    private boolean absorbing = true;
    /**
     * While true, tick drops incoming messages, so the count resumes from where it stopped rather
     * than catching up.
     */
    private boolean paused = false;
    /**
     * Set by recordSuccess and recordGiveUp; once true, tick does nothing for the rest of this
     * screen's life.
     */
    private boolean finished = false;

    /**
     * Static, so it can be read without an instance; true from onCreate until onDestroy of this
     * screen.
     */
    public static boolean running = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_tomato_counting);

        // The toolbar back arrow abandons the session like the back key, then closes the screen.
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordGiveUp();
                TomatoCountingActivity.this.finish();
            }
        });

        timeView = findViewById(R.id.tvTimeCount);
        typeView = findViewById(R.id.tvType);
        pauseButton = findViewById(R.id.tvPause);
        continueButton = findViewById(R.id.tvContinue);
        giveUpButton = findViewById(R.id.tvGiveUp);

        pauseButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        giveUpButton.setOnClickListener(this);

        progressView = findViewById(R.id.cbvCount);

        // Stored times are in minutes and the counter counts seconds, hence the factor of 60.
        absorbSeconds = PreferenceRepository.INSTANCE.getTomatoInfo().getAbsorbedTime() * 60;
        restSeconds = PreferenceRepository.INSTANCE.getTomatoInfo().getRestTime() * 60;
        remainingRepeats = PreferenceRepository.INSTANCE.getTomatoInfo().getRepeatTime();

        // The circle starts scaled to the focus phase, matching absorbing = true below.
        progressView.setMaxNum(absorbSeconds);
        timeView.setText(TimeUtils.formatMinutes(elapsedCount));
        absorbing = true;

        // Marks a session as open. recordGiveUp counts a give-up only while this is set. It is
        // stored, so a session never closed counts as a failure at the next start.
        PreferenceRepository.INSTANCE.getTomatoInfo().setHasUnDone(true);
        PreferenceRepository.INSTANCE.saveTomato();

        running = true;
        // Subscribing last means ticks arrive only after all views and durations are set.
        subscribeMessages();
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    /**
     * Advances the session by one second per call. Focus ends on the tick after the count reaches
     * absorbSeconds: with absorbSeconds = 20, the 21st tick switches to rest with the count
     * restarted at 1. In a rest, reaching restSeconds spends one repeat; if none remain the
     * session ends there, otherwise the next tick (restSeconds + 1) starts a new focus phase at 1.
     */
    private void tick() {
        // Messages arriving while paused or after the end are dropped.
        if (paused || finished) {
            return;
        }

        elapsedCount++;

        // Drawn before the phase check, so the switching branches below redraw the circle and time
        // with the restarted count.
        progressView.setProgressNum(elapsedCount, 0);
        timeView.setText(TimeUtils.formatMinutes(elapsedCount));

        if (absorbing) {
            typeView.setText(R.string.tomato_on_absorbed);
            if (elapsedCount == absorbSeconds + 1) {
                absorbing = false;
                // Restarting at 1 rather than 0 counts this tick as the first second of the rest.
                elapsedCount = 1;
                progressView.setMaxNum(restSeconds);
                progressView.setProgressNum(elapsedCount, 0);
                timeView.setText(TimeUtils.formatMinutes(elapsedCount));
                typeView.setText(R.string.tomato_on_rest);

                showNotification(getString(R.string.tomato_title), getString(R.string.tomato_can_rest));
            }
        } else {
            typeView.setText(R.string.tomato_on_rest);
            // With 2 repeats, the first rest reaching restSeconds leaves 1 and falls through to
            // the switch on the next tick; the second leaves 0 and ends here.
            if (elapsedCount == restSeconds) {
                remainingRepeats--;
                if (remainingRepeats == 0) {
                    elapsedCount = 0;
                    typeView.setText(R.string.tomato_done);
                    progressView.setProgressNum(0, 0);
                    timeView.setText(TimeUtils.formatMinutes(elapsedCount));

                    showNotification(getString(R.string.tomato_title), getString(R.string.tomato_can_done));
                    //番茄钟就此结束
                    recordSuccess();
                    // Returning skips the restSeconds + 1 check; finished also stops any later
                    // tick.
                    return;
                }
            }
            if (elapsedCount == restSeconds + 1) {
                absorbing = true;
                elapsedCount = 1;
                progressView.setMaxNum(absorbSeconds);

                progressView.setProgressNum(elapsedCount, 0);
                timeView.setText(TimeUtils.formatMinutes(elapsedCount));
                typeView.setText(R.string.tomato_on_absorbed);

                showNotification(getString(R.string.tomato_title), getString(R.string.tomato_can_absorbed));
            }
        }
    }

    /**
     * Every object on the bus is cast to RxMessages, so the bus must carry only that type for this
     * subscription to keep working. Results are moved to the main thread because tick updates
     * views. The subscription is kept in disposable, which is inherited rather than declared here.
     */
    private void subscribeMessages() {
        disposable = RxBus.getInstance().toObservable()
                .map(new Function<Object, RxMessages>() {
                    @Override
                    public RxMessages apply(@NonNull Object o) throws Exception {
                        return (RxMessages) o;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RxMessages>() {
                    @Override
                    public void accept(@NonNull RxMessages rxMessages) throws Exception {
                        // Other message types, such as the TOMATO_CHANGE this screen posts, are
                        // ignored.
                        if (rxMessages.getType() == RxMessages.TOMATO_COUNTING) {
                            tick();
                        }
                    }
                });
    }

    /**
     * 通知界面番茄已成功
     */
    private void recordSuccess() {
        // Setting finished first stops tick before the counters are saved.
        finished = true;
        // Clearing the open-session flag means a later back press reaching recordGiveUp does not
        // also count a failure.
        PreferenceRepository.INSTANCE.getTomatoInfo().setHasUnDone(false);
        // Adds the full planned session length in seconds, focus plus rest for each repeat: 25 and
        // 5 minutes with 4 repeats gives 1500 × 4 + 300 × 4 = 7200.
        int time = PreferenceRepository.INSTANCE.getTomatoInfo().getAbsorbedTime() * 60 *
                PreferenceRepository.INSTANCE.getTomatoInfo().getRepeatTime() +
                PreferenceRepository.INSTANCE.getTomatoInfo().getRestTime() * 60 *
                        PreferenceRepository.INSTANCE.getTomatoInfo().getRepeatTime();
        PreferenceRepository.INSTANCE.getTomatoInfo()
                .setTotalTime(PreferenceRepository.INSTANCE.getTomatoInfo().getTotalTime() + time);
        PreferenceRepository.INSTANCE.getTomatoInfo()
                .setSuccessTime(PreferenceRepository.INSTANCE.getTomatoInfo().getSuccessTime() + 1);
        PreferenceRepository.INSTANCE.saveTomato();
        // All control buttons go away since there is nothing left to pause, resume or abandon.
        pauseButton.setVisibility(View.GONE);
        giveUpButton.setVisibility(View.GONE);
        continueButton.setVisibility(View.GONE);

        // Tells other subscribers on the bus that the stored counts changed.
        RxBus.getInstance().post(new RxMessages(RxMessages.TOMATO_CHANGE));
    }

    /**
     * The hasUnDone check limits this to one failure per session: after the give-up button has
     * counted one, a later back press adds nothing, and after recordSuccess nothing is added.
     * finished is set either way, stopping tick.
     */
    private void recordGiveUp() {
        finished = true;
        if (PreferenceRepository.INSTANCE.getTomatoInfo().getHasUnDone()) {
            PreferenceRepository.INSTANCE.getTomatoInfo().setHasUnDone(false);
            PreferenceRepository.INSTANCE.getTomatoInfo()
                    .setUnSuccessTime(PreferenceRepository.INSTANCE.getTomatoInfo().getUnSuccessTime() + 1);
            PreferenceRepository.INSTANCE.saveTomato();

            RxBus.getInstance().post(new RxMessages(RxMessages.TOMATO_CHANGE));
        }
    }

    /**
     * 阶段已结束，发出通知提醒
     *
     * @param titleString 标题
     * @param textString  内容
     */
    private void showNotification(String titleString, String textString) {
        NotificationManager notifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // setAutoCancel removes the notification when the user taps it.
        Notification notification = new NotificationCompat.Builder(this, "remind")
                .setSmallIcon(R.drawable.push)
                .setContentTitle(titleString)
                .setContentText(textString)
                .setWhen(System.currentTimeMillis())
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setAutoCancel(true)
                .build();
        // getSystemService may return null, in which case no notification is shown.
        if (notifyManager != null) {
            // A fixed id of 4 means each phase notification replaces the previous one instead of
            // stacking.
            notifyManager.notify(4, notification);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key counts as giving up before the default key handling runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            recordGiveUp();
        }
        return super.onKeyDown(keyCode, event);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, TomatoCountingActivity.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvPause: //暂停
                // Pausing only sets the flag; bus messages keep arriving and tick drops them.
                paused = true;
                v.setVisibility(View.GONE);
                continueButton.setVisibility(View.VISIBLE);
                // While paused, the user may resume or give up.
                giveUpButton.setVisibility(View.VISIBLE);
                break;

            case R.id.tvGiveUp: //放弃
                // After giving up no control button remains, so the session cannot be resumed from
                // this screen.
                pauseButton.setVisibility(View.GONE);
                giveUpButton.setVisibility(View.GONE);
                continueButton.setVisibility(View.GONE);
                typeView.setText(R.string.tomato_undone);
                progressView.setProgressNum(0, 0);
                elapsedCount = 0;
                timeView.setText(TimeUtils.formatMinutes(elapsedCount));
                recordGiveUp();
                break;

            case R.id.tvContinue: //继续
                // Resuming hides give-up again, so abandoning from a button is offered only while
                // paused.
                paused = false;
                v.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
                giveUpButton.setVisibility(View.GONE);
                break;
        }
    }
}
