/*
 * Runs the reminder screen, which shows one active reminder with a live countdown or, when there
 * is none, an add form, plus a list of past reminders. onCreate builds the views and the bottom
 * time picker, then asks the presenter to refresh, and the presenter answers through showRemind
 * and showHistory. A picked time only goes to the presenter's pending end time. The tvEdit button
 * then submits the typed name, and the presenter decides from its stored reminder whether that
 * adds or deletes. Countdown updates arrive as RxBus messages, and a remaining time of zero
 * triggers another presenter refresh.
 */
package cn.ixtatia.miya.android.ui.remind;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import cn.ixtatia.miya.R;
import cn.ixtatia.miya.android.ui.MiYaBaseActivity;
import cn.ixtatia.miya.data.bean.RxMessages;
import cn.ixtatia.miya.data.bean.local.RemindVO;
import cn.ixtatia.miya.util.TimeUtils;
import cn.ixtatia.miya.util.rx.RxBus;

import io.reactivex.functions.Function;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * miya 记事表
 */
public class RemindActivity extends MiYaBaseActivity implements View.OnClickListener, RemindContract.RemindView {

    private TextView editView;
    private EditText remindInput;
    private Group addGroup;
    private Group deleteGroup;
    private TextView nameText;
    private TextView timeLeftText;
    private TextView timeText;
    private RecyclerView historyList;
    private RemindHistoryAdapter historyAdapter;
    private TimePickerView timePicker;

    private RemindContract.RemindPresenter presenter = null;

    /**
     * Formats the picked time for timeText at minute precision, with no zero padding on month,
     * day, hour or minute; the history adapter uses its own, different pattern.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年 M月 d日 H时 m分", Locale.CHINA);

    /**
     * Upper bound of the picker range: ten years from now, cut to the whole minute.
     */
    private Calendar maxEndTime() {
        Calendar now = Calendar.getInstance();
        now.add(Calendar.YEAR, 10);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        return now;
    }

    /**
     * Lower bound of the picker range: five minutes from now with seconds and milliseconds zeroed,
     * so the earliest offered time is always on a minute boundary.
     */
    private Calendar minEndTime() {
        Calendar now = Calendar.getInstance();
        now.add(Calendar.MINUTE, 5);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        return now;
    }

    private void initTimePicker() {
        // Both bounds are computed once here, when the activity's views are built, so they stay
        // relative to that moment for as long as the picker is kept; the type flags show year
        // through minute and hide seconds.
        timePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                onTimeSelected(date);
            }
        }).setType(new boolean[]{true, true, true, true, true, false})
                .setTypeface(ResourcesCompat.getFont(this, R.font.font))
                .isDialog(true)
                .setRangDate(minEndTime(), maxEndTime())
                .build();
        // A dialog exists only in dialog mode; its content container is stretched to full width
        // and pinned to the bottom so the picker slides up like a sheet.
        Dialog dialog = timePicker.getDialog();
        if (null != dialog) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            timePicker.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }
    }

    /**
     * Must run after setContentView. Both groups and the edit button start hidden, and only
     * showRemind decides which set becomes visible.
     */
    private void initViews() {
        addGroup = findViewById(R.id.gpAdd);
        deleteGroup = findViewById(R.id.gpDel);
        nameText = findViewById(R.id.tvRemindName);
        timeLeftText = findViewById(R.id.tvTimeLeft);
        timeText = findViewById(R.id.tvTime);
        editView = findViewById(R.id.tvEdit);
        remindInput = findViewById(R.id.etRemind);
        historyList = findViewById(R.id.rvHistory);
        historyList.setLayoutManager(new LinearLayoutManager(this));
        historyAdapter = new RemindHistoryAdapter();
        historyList.setAdapter(historyAdapter);

        timeText.setOnClickListener(this);
        editView.setOnClickListener(this);
        deleteGroup.setVisibility(View.GONE);
        addGroup.setVisibility(View.GONE);
        editView.setVisibility(View.GONE);
        initTimePicker();
    }

    /**
     * Listens on the app-wide bus and casts every event to RxMessages. It switches to the main
     * thread because showTimeLeft writes to views, and only REMIND_COUNTING events are used.
     */
    private void refreshTimeNotice() {
        disposable = RxBus.getInstance().toObservable()
                .map((Function<Object, RxMessages>) object -> (RxMessages) object)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(rxMessages -> {
                    // REMIND_COUNTING carries the remaining time of the current remind
                    if (rxMessages.getType() == RxMessages.REMIND_COUNTING) {
                        showTimeLeft((Long) rxMessages.getObject());
                    }
                });
    }

    private void onTimeSelected(Date date) {
        // The picker range was fixed when it was built, so a time that was valid then may already
        // have passed. Any time not strictly later than now is rejected with a toast.
        if (date.getTime() <= System.currentTimeMillis()) {
            showToast(R.string.remind_time_error);
        } else {
            timeText.setText(dateFormat.format(date));
            // Only stores the pending time in the presenter; nothing is saved until tvEdit is
            // tapped.
            presenter.setEndTime(date.getTime());
        }
    }

    /**
     * Only an exact zero counts as finished and makes the presenter reload the stored reminder and
     * the history; any other value is formatted and shown.
     */
    private void showTimeLeft(Long timeLeft) {
        if (timeLeft == 0) {
            presenter.refresh();
        } else {
            // The countdown string is parsed as HTML, so TimeUtils may return markup for styling.
            timeLeftText.setText(Html.fromHtml(TimeUtils.formatCountdown(timeLeft)));
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, RemindActivity.class));
    }

    @Override
    public void showHistory(List<RemindVO> items) {
        historyAdapter.setData(items);
    }

    @Override
    public void onClick(View v) {
        // tvEdit shows either "add" or "del" according to showRemind, but the presenter chooses
        // the action from its stored reminder, not from this label. tvHistoryDel gets this
        // listener in onCreate, not in initViews.
        switch (v.getId()) {
            case R.id.tvEdit:
                presenter.submit(remindInput.getText().toString());
                break;
            case R.id.tvHistoryDel:
                presenter.clearHistory();
                break;
            case R.id.tvTime:
                timePicker.show();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_remind);
        // The presenter is created before initViews because the picker callback calls
        // presenter.setEndTime.
        presenter = new RemindPresenterImpl(this);
        findViewById(R.id.ivBack).setOnClickListener(backClickListener);
        findViewById(R.id.tvHistoryDel).setOnClickListener(this);
        initViews();
        // refresh comes after initViews because showRemind writes to the views found there.
        presenter.refresh();
        refreshTimeNotice();
    }

    @Override
    public void onDestroy() {
        // Clearing the presenter's view reference keeps a history query that finishes after
        // destruction from reaching this activity.
        if (null != presenter) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public void showRemind(RemindVO remind) {
        // A null reminder and an end time of 0 both mean there is no active reminder. Add mode
        // clears the name input and the picked-time label.
        if (remind == null || remind.getEndTime().longValue() == 0) {
            addGroup.setVisibility(View.VISIBLE);
            deleteGroup.setVisibility(View.GONE);
            editView.setVisibility(View.VISIBLE);
            editView.setBackgroundResource(R.drawable.remind_add_bg);
            editView.setText(R.string.add);
            remindInput.setText("");
            timeText.setText("");
        } else {
            addGroup.setVisibility(View.GONE);
            deleteGroup.setVisibility(View.VISIBLE);
            editView.setVisibility(View.VISIBLE);
            editView.setBackgroundResource(R.drawable.remind_del_bg);
            editView.setText(R.string.del);
            nameText.setText(remind.getName());
            // The remaining ms is computed once here; later updates arrive as bus messages of type
            // REMIND_COUNTING.
            showTimeLeft(remind.getEndTime() - System.currentTimeMillis());
        }
    }

    /**
     * Holds the name and time views of one history row from item_remind_history.
     */
    class RemindHistoryViewHolder extends RecyclerView.ViewHolder {

        TextView timeView;
        TextView nameView;

        public RemindHistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvName);
            timeView = itemView.findViewById(R.id.tvTime);
        }
    }

    class RemindHistoryAdapter extends RecyclerView.Adapter<RemindHistoryViewHolder> {

        private List<RemindVO> items = new ArrayList<>();
        /**
         * Zero-padded, with a hyphen between hour and minute, for example 09-05.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm", Locale.CHINA);

        @Override
        public void onBindViewHolder(@NonNull RemindHistoryViewHolder holder, int position) {
            RemindVO item = items.get(position);
            holder.nameView.setText(item.getName());
            // The end time is epoch milliseconds, formatted in the device time zone.
            holder.timeView.setText(dateFormat.format(new Date(item.getEndTime().longValue())));
        }

        @NonNull
        @Override
        public RemindHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_remind_history, parent, false);
            return new RemindHistoryViewHolder(v);
        }

        /**
         * Clears and copies into the adapter's own list, so a null argument leaves the list empty.
         * notifyDataSetChanged then redraws every row.
         */
        public void setData(List<RemindVO> items) {
            this.items.clear();
            if (null != items) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
