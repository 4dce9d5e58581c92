/*
 * Keeps the add and delete logic for a single current reminder, which is stored both in
 * PreferenceRepository and as a SQLite row. An end time picked in the view waits in memory until
 * submit. submit either deletes the active reminder or saves a new one, and then refresh sends the
 * current reminder and the history back to the view. History is read on an IO thread and delivered
 * on the main thread, and detachView drops the view so late results are ignored.
 */
package cn.ixtatia.miya.android.ui.remind;

import android.text.TextUtils;

import base.lib.log.util.LogUtil;

import cn.ixtatia.miya.R;
import cn.ixtatia.miya.data.PreferenceRepository;
import cn.ixtatia.miya.data.bean.local.RemindVO;
import cn.ixtatia.miya.data.source.local.SQLiteDbHelper;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.List;

/**
 * miya 记事表
 */
public class RemindPresenterImpl implements RemindContract.RemindPresenter {

    private RemindContract.RemindView view = null;

    /**
     * 0 means no time has been picked yet; it is reset to 0 after a successful save.
     */
    private Long pendingEndTime = 0l;//有一个新记事待设置，但没点添加按钮

    public RemindPresenterImpl(RemindContract.RemindView view) {
        this.view = view;
    }

    /**
     * Results that arrive after detachView are dropped by the null check. On error the message is
     * only logged and the list on screen is left as it was.
     */
    private void queryHistory(Long now) {
        Flowable.just(now).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map((Function<Long, List<RemindVO>>) time -> SQLiteDbHelper.getInstance().queryRemindHistory(time))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.subscribers.DisposableSubscriber<List<RemindVO>>() {
                    @Override
                    public void onNext(List<RemindVO> items) {
                        if (null != view) {
                            view.showHistory(items);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        LogUtil.error(t.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void submit(String title) {
        // A stored reminder with a non-zero end time is active, so the button deletes it. The
        // database row is addressed by its end time.
        if (PreferenceRepository.INSTANCE.getRemind() != null
                && PreferenceRepository.INSTANCE.getRemind().getEndTime().longValue() != 0) {
            //当前有记事未结束，用户点清除，这里是删除
            SQLiteDbHelper.getInstance().deleteRemind(PreferenceRepository.INSTANCE.getRemind().getEndTime());
            PreferenceRepository.INSTANCE.setRemind(null);
        } else {
            // Both a name and a picked time are required; the early return also skips the refresh.
            if (TextUtils.isEmpty(title) || pendingEndTime == 0) {
                view.showToast(R.string.remind_info_error);
                return;
            }
            RemindVO remind = new RemindVO();
            remind.setName(title);
            remind.setEndTime(pendingEndTime);
            SQLiteDbHelper.getInstance().saveRemind(remind);
            PreferenceRepository.INSTANCE.setRemind(remind);
            // Resetting forces a new time pick before the next reminder can be added.
            pendingEndTime = 0l;
        }
        refresh();
    }

    @Override
    public void refresh() {
        // The current time is taken once and handed to the history query after the view has
        // received the stored reminder.
        Long now = System.currentTimeMillis();
        view.showRemind(PreferenceRepository.INSTANCE.getRemind());
        queryHistory(now);
    }

    @Override
    public void clearHistory() {
        // Deletes history using the current time, then reloads the list so the view shows the
        // result.
        SQLiteDbHelper.getInstance().deleteAllHistory(System.currentTimeMillis());
        queryHistory(System.currentTimeMillis());
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void setEndTime(Long endTime) {
        pendingEndTime = endTime;
    }
}
