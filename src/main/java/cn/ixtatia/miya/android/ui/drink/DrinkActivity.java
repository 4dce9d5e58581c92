/*
 * Records water drunk for the day record that PreferenceRepository returns and closes at once if
 * there is none. The user sets an amount with the bottle presets or steps of STEP, and tapping
 * drink inserts a timestamped entry at the front of today's list, saves the day and finishes. The
 * history list shows entries newest first, and the delete action removes the newest. The target
 * comes from a bottom dialog picker over TARGET_OPTIONS, and the reminder switch is saved on each
 * toggle. onPause posts DRINK_DATA_CHANGE on RxBus each time the screen goes away.
 */
package cn.ixtatia.miya.android.ui.drink;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.lib.common.util.DensityUtil;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import cn.ixtatia.miya.R;
import cn.ixtatia.miya.android.ui.MiYaBaseActivity;
import cn.ixtatia.miya.data.PreferenceRepository;
import cn.ixtatia.miya.data.bean.RxMessages;
import cn.ixtatia.miya.data.bean.local.DrinkDayVO;
import cn.ixtatia.miya.util.rx.RxBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DrinkActivity extends MiYaBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public static void start(Context context) {
        Intent intent = new Intent(context, DrinkActivity.class);
        context.startActivity(intent);
    }

    private RecyclerView historyList;

    private DrinkHistoryAdapter historyAdapter;

    private SwitchCompat remindSwitch;

    private TextView countView;

    private com.bigkoo.pickerview.view.OptionsPickerView<Integer> targetPicker;

    /**
     * The bottle presets are amounts the buttons copy into count. All are multiples of STEP.
     */
    public static final int BOTTLE_SMALL = 150;

    public static final int BOTTLE_MEDIUM = 220;

    public static final int BOTTLE_LARGE = 330;

    public static final int BOTTLE_XLARGE = 500;

    public static final int DAILY_LIMIT = 2000;

    /**
     * Change per tap of add or minus.
     */
    public static final int STEP = 10;

    /**
     * The picker's row index maps straight to a value here. A stored target not in this list gives
     * lastIndexOf a result of -1.
     */
    public static final List<Integer> TARGET_OPTIONS = new ArrayList<>(Arrays.asList(1000, 1500, 2000, 2500, 3000, 3500, 4000, 8000));

    private TextView targetView;

    /**
     * Amount the next saved drink gets, starting at the large-bottle preset.
     */
    private int count = BOTTLE_LARGE;

    private DrinkDayVO today = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_drink);
        today = PreferenceRepository.INSTANCE.getDrinkDay();
        // Finishes before any view or listener is set up, so none of the code below runs with a
        // null day.
        if (today == null) {
            finish();
            return;
        }
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ivBottle150).setOnClickListener(this);
        findViewById(R.id.ivBottle220).setOnClickListener(this);
        findViewById(R.id.ivBottle330).setOnClickListener(this);
        findViewById(R.id.ivBottle500).setOnClickListener(this);
        findViewById(R.id.ivAdd).setOnClickListener(this);
        findViewById(R.id.ivMinus).setOnClickListener(this);
        findViewById(R.id.tvHistoryDel).setOnClickListener(this);
        findViewById(R.id.tvDrink).setOnClickListener(this);
        historyList = findViewById(R.id.rvHistory);
        historyList.setLayoutManager(new LinearLayoutManager(this));
        historyAdapter = new DrinkHistoryAdapter();
        historyList.setAdapter(historyAdapter);
        countView = findViewById(R.id.tvCount);
        targetView = findViewById(R.id.tvTarget);
        remindSwitch = findViewById(R.id.scDrink);
        remindSwitch.setOnCheckedChangeListener(this);
        targetView.setOnClickListener(this);
        // These text updates need countView and targetView to have been found above.
        updateCount();
        updateTargetText();
        // The listener is already attached, so restoring true fires onCheckedChanged, which stores
        // the same value again.
        remindSwitch.setChecked(PreferenceRepository.INSTANCE.isDrinkRemindSwitchOpen());
        // Built last because it reads today's target to preselect the current option.
        initTargetPicker();

    }

    /**
     * Saves the whole day record, not just the new entry, then closes the screen. onPause then
     * broadcasts the change.
     */
    private void saveDrink() {
        DrinkDayVO.DrinkVO drink = new DrinkDayVO.DrinkVO();
        drink.setCount(count);
        // Epoch milliseconds, which the history shows as HH:mm.
        drink.setTime(System.currentTimeMillis());
        // Inserting at index 0 keeps the list newest first, and both the history rows and
        // removeLastDrink rely on that order.
        today.getDrinkList().add(0, drink);
        historyAdapter.notifyDataSetChanged();
        PreferenceRepository.INSTANCE.setDrinkDayData(today);
        finish();
    }

    private void initTargetPicker() {
        targetPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 is a row of TARGET_OPTIONS, e.g. 2 gives 2000. The new target is shown
                // and stored at once.
                today.setTarget(TARGET_OPTIONS.get(options1));
                updateTargetText();
                PreferenceRepository.INSTANCE.setDrinkDayData(today);
            }
        }).setTitleText("目标水量").setSelectOptions(TARGET_OPTIONS.lastIndexOf(today.getTarget())).setTitleSize(14)
                .setTitleColor(getResources().getColor(R.color.login_blue)).isDialog(true).setTypeface(ResourcesCompat.getFont(this, R.font.font)).build();
        // A single list gives a one-column picker.
        targetPicker.setPicker(TARGET_OPTIONS);
        Dialog dialog = targetPicker.getDialog();
        if (dialog != null) {
            // Pins the dialog content to the bottom at full width with no side margins, matching
            // the window width set below.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            targetPicker.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setLayout(DensityUtil.getDisplayMetrics(this).widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }
    }

    /**
     * Saves the day right after removal, unlike adding, which saves and closes.
     */
    private void removeLastDrink() {
        // Does nothing on an empty list. Otherwise the newest drink, at index 0, goes and the
        // change is stored right away.
        if (today.getDrinkList().size() > 0) {
            today.getDrinkList().remove(0);
            historyAdapter.notifyDataSetChanged();
            PreferenceRepository.INSTANCE.setDrinkDayData(today);
        }
    }

    public void updateCount() {
        countView.setText(String.valueOf(count));
    }

    public void updateTargetText() {
        // Fills the drink_unit string resource with the current target.
        targetView.setText(String.format(getString(R.string.drink_unit), today.getTarget()));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        PreferenceRepository.INSTANCE.setDrinkRemindSwitch(isChecked);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Posted before super.onPause on every pause, so a save followed by finish is also
        // announced.
        RxBus.getInstance().post(new RxMessages(RxMessages.DRINK_DATA_CHANGE));
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivBottle150:
                count = BOTTLE_SMALL;
                updateCount();
                break;
            case R.id.ivBottle220:
                count = BOTTLE_MEDIUM;
                updateCount();
                break;
            case R.id.ivBottle330:
                count = BOTTLE_LARGE;
                updateCount();
                break;
            case R.id.ivBottle500:
                count = BOTTLE_XLARGE;
                updateCount();
                break;
            // Adding has no upper bound.
            case R.id.ivAdd:
                count += STEP;
                updateCount();
                break;
            case R.id.ivMinus:
                // count only moves in multiples of 10 from multiples of 10, so this stops it at 0.
                // For example, 10 goes to 0, and from 0 the tap does nothing.
                if ((count - STEP) >= 0) {
                    count -= STEP;
                    updateCount();
                }
                break;
            case R.id.tvHistoryDel:
                removeLastDrink();
                break;
            case R.id.tvDrink:
                saveDrink();
                break;
            case R.id.tvTarget:
                targetPicker.show();
                break;
            default: break;
        }
    }

    class DrinkHistoryAdapter extends RecyclerView.Adapter<DrinkHistoryHolder> {

        /**
         * 24-hour clock. One instance is reused for every row.
         */
        private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);


        @Override
        public void onBindViewHolder(@NonNull DrinkHistoryHolder holder, int position) {
            // Position 0 is the newest drink.
            DrinkDayVO.DrinkVO drink = today.getDrinkList().get(position);
            holder.amountView.setText(String.format(getString(R.string.drink_info), drink.getCount()));
            holder.timeView.setText(timeFormat.format(new Date(drink.getTime())));
        }

        @NonNull
        @Override
        public DrinkHistoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DrinkHistoryHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_drink_history, parent, false));
        }

        @Override
        public int getItemCount() {
            // A null list shows no rows.
            return today.getDrinkList() == null ? 0 : today.getDrinkList().size();
        }
    }

    class DrinkHistoryHolder extends RecyclerView.ViewHolder {

        TextView amountView;

        TextView timeView;

        public DrinkHistoryHolder(@NonNull View itemView) {
            super(itemView);
            // The amount text goes into the view with id tvName.
            amountView = itemView.findViewById(R.id.tvName);
            timeView = itemView.findViewById(R.id.tvTime);
        }
    }
}
