/*
 * Configures and starts a tomato session. Three wheels set the absorbed, rest and repeat values
 * from fixed option lists, and labels show done, undone and total figures from the tomato info in
 * preferences. refreshViews copies the stored values into the fields and wheels, wheel callbacks
 * update the fields, and Start writes them back, opens TomatoCountingActivity and saves. A
 * TOMATO_CHANGE message on the RxBus reruns refreshViews while this screen is subscribed.
 */
package cn.ixtatia.miya.android.ui.tomato;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.ixtatia.miya.R;
import cn.ixtatia.miya.android.ui.MiYaBaseActivity;
import cn.ixtatia.miya.android.ui.widget.HorizontallyWheelView;
import cn.ixtatia.miya.data.PreferenceRepository;
import cn.ixtatia.miya.data.bean.RxMessages;
import cn.ixtatia.miya.util.TimeUtils;
import cn.ixtatia.miya.util.rx.RxBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TomatoActivity extends MiYaBaseActivity {
    /**
     * Options are strings because the wheels display them. The int fields are recovered with
     * parseInt and matched back with indexOf on String.valueOf, so each entry must be a plain
     * decimal without padding.
     */
    private static final List<String> absorbedOptions = new ArrayList<>(Arrays.asList("15", "20", "25", "30", "35"));
    private static final List<String> restOptions = new ArrayList<>(Arrays.asList("2", "3", "5", "8", "10"));
    private static final List<String> repeatOptions = new ArrayList<>(Arrays.asList("2", "3", "4", "5", "6"));
    private TextView totalTimeView;
    private TextView doneView;
    private TextView undoneView;
    private TextView startView;
    private HorizontallyWheelView restWheel;
    private HorizontallyWheelView repeatWheel;
    private HorizontallyWheelView absorbedWheel;
    /**
     * Current selections; refreshViews in onCreate replaces the 0 defaults before the user can
     * touch a wheel.
     */
    private int absorbedTime = 0;
    private int restTime = 0;
    private int repeatTime = 0;

    private void subscribeMessages() {
        // The cast in map expects every object posted to the bus to be an RxMessages. Results are
        // delivered on the main thread because refreshViews touches views, and the subscription is
        // kept in the inherited disposable field.
        disposable = RxBus.getInstance().toObservable().map(new Function<Object, RxMessages>() {
            @Override
            public RxMessages apply(@NonNull Object o) throws Exception {
                return (RxMessages) o;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<RxMessages>() {
            @Override
            public void accept(@NonNull RxMessages rxMessages) throws Exception {
                // TOMATO_CHANGE triggers a refresh of the tomato stats
                if (rxMessages != null && rxMessages.getType() == RxMessages.TOMATO_CHANGE) {
                    refreshViews();
                }
            }
        });
    }

    private void refreshViews() {
        doneView.setText(String.valueOf(PreferenceRepository.INSTANCE.getTomatoInfo().getSuccessTime()));
        undoneView.setText(String.valueOf(PreferenceRepository.INSTANCE.getTomatoInfo().getUnSuccessTime()));
        totalTimeView.setText(TimeUtils.formatDuration(PreferenceRepository.INSTANCE.getTomatoInfo().getTotalTime().intValue()));
        absorbedTime = PreferenceRepository.INSTANCE.getTomatoInfo().getAbsorbedTime();
        restTime = PreferenceRepository.INSTANCE.getTomatoInfo().getRestTime();
        repeatTime = PreferenceRepository.INSTANCE.getTomatoInfo().getRepeatTime();
        // indexOf turns a stored value into a wheel position: a restTime of 5 is found at index 2
        // of the rest list. A value not in the list gives -1.
        restWheel.selectIndex(restOptions.indexOf(String.valueOf(restTime)));
        absorbedWheel.selectIndex(absorbedOptions.indexOf(String.valueOf(absorbedTime)));
        repeatWheel.selectIndex(repeatOptions.indexOf(String.valueOf(repeatTime)));
    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, TomatoActivity.class));
    }

    private void saveAndStartCounting() {
        // The three fields are written onto the tomato info, the counting screen is started, and
        // then saveTomato persists the info. startActivity only queues the launch, so the save
        // still runs within this call.
        PreferenceRepository.INSTANCE.getTomatoInfo().setAbsorbedTime(absorbedTime);
        PreferenceRepository.INSTANCE.getTomatoInfo().setRestTime(restTime);
        PreferenceRepository.INSTANCE.getTomatoInfo().setRepeatTime(repeatTime);
        TomatoCountingActivity.start(this);
        PreferenceRepository.INSTANCE.saveTomato();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_tomato);
        findViewById(R.id.ivBack).setOnClickListener(backClickListener);
        totalTimeView = findViewById(R.id.tvTotalTime);
        doneView = findViewById(R.id.tvDone);
        undoneView = findViewById(R.id.tvUndone);
        startView = findViewById(R.id.tvStart);
        restWheel = findViewById(R.id.hwvRest);
        repeatWheel = findViewById(R.id.hwvRepeat);
        absorbedWheel = findViewById(R.id.hwvAbsorbed);
        // Items must be set before refreshViews, which selects indexes in these lists.
        restWheel.setItems(restOptions);
        repeatWheel.setItems(repeatOptions);
        absorbedWheel.setItems(absorbedOptions);
        startView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAndStartCounting();
            }
        });

        restWheel.setOnWheelItemSelectedListener(new HorizontallyWheelView.OnWheelItemSelectedListener() {
            @Override
            public void onWheelItemSelected(int position) {
                // Each callback parses the selected option back to an int; for example, rest
                // position 4 gives "10", so restTime becomes 10.
                restTime = Integer.parseInt(restOptions.get(position));
            }
        });
        absorbedWheel.setOnWheelItemSelectedListener(new HorizontallyWheelView.OnWheelItemSelectedListener() {
            @Override
            public void onWheelItemSelected(int position) {
                absorbedTime = Integer.parseInt(absorbedOptions.get(position));
            }
        });
        repeatWheel.setOnWheelItemSelectedListener(new HorizontallyWheelView.OnWheelItemSelectedListener() {
            @Override
            public void onWheelItemSelected(int position) {
                repeatTime = Integer.parseInt(repeatOptions.get(position));
            }
        });
        // Views and fields are filled from stored data first, then the subscription starts, so
        // later TOMATO_CHANGE posts refresh a screen that is already populated.
        refreshViews();
        subscribeMessages();
    }
}
