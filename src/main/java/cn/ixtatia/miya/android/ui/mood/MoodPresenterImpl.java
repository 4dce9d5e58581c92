/*
 * Builds mood pages for MoodNewActivity off the main thread. Each loadWeeks call, unless a load is
 * still running, produces five weeks going backwards from a shared date cursor. Each week has
 * seven DayVO from Monday to Sunday, filled with stored moods through SQLiteDbHelper and wrapped
 * in a WeekVoMoodFragment that reports day picks to the view. The batch is returned oldest first
 * and handed to showWeeks on the main thread. The cursor persists between calls, so each batch
 * continues where the previous one ended.
 */
package cn.ixtatia.miya.android.ui.mood;

import cn.ixtatia.miya.R;
import cn.ixtatia.miya.android.MiyaApplication;
import cn.ixtatia.miya.data.bean.local.DayVO;
import cn.ixtatia.miya.data.bean.local.WeekVO;
import cn.ixtatia.miya.data.source.local.SQLiteDbHelper;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MoodPresenterImpl implements MoodContract.MoodPresenter {
    private static final int DAYS_IN_WEEK = 7;

    private MoodContract.MoodView view;
    /**
     * Every WeekVO built so far, oldest first.
     */
    private List<WeekVO> weeks = new ArrayList<>();
    /**
     * Midnight of the day of the first load. Each generated day is compared against it to set
     * nowDay.
     */
    private Calendar todayCalendar = null;
    /**
     * Changed in place on the worker thread. After a batch it sits one week before the oldest week
     * built so far.
     */
    private Calendar weekCursor = null;
    /**
     * Set in loadWeeks and cleared on the main thread when a batch is delivered or fails.
     */
    private boolean isLoading = false;

    public MoodPresenterImpl(MoodContract.MoodView view) {
        this.view = view;
    }

    private void loadWeekData() {
        // The Calendar passed downstream is the weekCursor object itself, and the map function
        // changes the field directly on a new thread.
        Flowable.just(weekCursor).subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .map(new Function<Calendar, List<WeekVoMoodFragment>>() {
                    @Override
                    public List<WeekVoMoodFragment> apply(Calendar calendar) throws Exception {
                        // 日期格式
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA);
                        // 星期几格式
                        SimpleDateFormat weekDayFormat = new SimpleDateFormat("EEE", Locale.CHINA);
                        // 用于显示的日期格式，如：3.6
                        SimpleDateFormat dateStrFormat = new SimpleDateFormat("M.d", Locale.CHINA);

                        List<WeekVoMoodFragment> fragmentList = new ArrayList<>();
                        for (int week = 0; week < MoodNewActivity.INITIAL_PAGE_COUNT; week++) {
                            WeekVO weekVO = new WeekVO();
                            List<DayVO> weekDays = new ArrayList<>();
                            weekVO.setDayList(weekDays);

                            // The year and week number are read before the cursor moves to Monday,
                            // so they come from the cursor's current day.
                            String year = String.valueOf(weekCursor.get(Calendar.YEAR));
                            // 一年中的第几周
                            String weekOfYear = String.valueOf(weekCursor.get(Calendar.WEEK_OF_YEAR));
                            int dayOfWeek = weekCursor.get(Calendar.DAY_OF_WEEK);

                            // 周日时先退回一天，使其归入以周一开始的本周
                            if (Calendar.SUNDAY == dayOfWeek) {
                                weekCursor.add(Calendar.DATE, -1);
                                dayOfWeek = weekCursor.get(Calendar.DAY_OF_WEEK);
                            }

                            // From a Wednesday (4), this adds 2 - 4 = -2 and lands on Monday.
                            weekCursor.add(Calendar.DATE, weekCursor.getFirstDayOfWeek() - dayOfWeek); //周一

                            String weekFirstDay = "";
                            String weekLastDay = "";
                            //这里的7表示一周
                            for (int i = 0; i < DAYS_IN_WEEK; i++) {
                                // Adds 0 on the first pass so day 0 is Monday, then 1 on each
                                // later pass, ending on Sunday.
                                weekCursor.add(Calendar.DATE, i == 0 ? 0 : 1);
                                Date date = weekCursor.getTime();

                                // 返回一个自定义格式日期文本
                                String yearMonthDay = dateFormat.format(date);
                                String weekDayStr = weekDayFormat.format(date);
                                // 日期对象
                                DayVO oneDay = new DayVO();
                                oneDay.setDayStr(yearMonthDay);
                                oneDay.setTime(weekCursor.getTimeInMillis());
                                oneDay.setWeekDayStr(weekDayStr);
                                // Both calendars are at midnight, so the comparison is zero only
                                // for the same calendar day.
                                oneDay.setNowDay(todayCalendar.compareTo(weekCursor) == 0);
                                // 从数据库读取当天的心情数据
                                SQLiteDbHelper.getInstance().queryMoodByDate(oneDay);
                                // 每个日期对象 加入到1周分列的每天列表中
                                weekDays.add(oneDay);

                                if (i == 0) {
                                    weekFirstDay = dateStrFormat.format(date);
                                }
                                if (i == 6) {
                                    weekLastDay = dateStrFormat.format(date);
                                }
                            }

                            // Fills the week_info string with the year, the week number and the
                            // Monday and Sunday dates in M.d form.
                            weekVO.setWeekInfo(String.format(MiyaApplication.getInstance().getString(R.string.week_info), year, weekOfYear, weekFirstDay, weekLastDay));
                            WeekVoMoodFragment weekFragment = WeekVoMoodFragment.newInstance(weekVO);
                            weekFragment.setMoodListener(view);
                            // Each older week is inserted at the front, so the returned list is
                            // oldest first, as showWeeks expects.
                            fragmentList.add(0, weekFragment);
                            weeks.add(0, weekVO);

                            // 日期游标回退一周
                            weekCursor.add(Calendar.DATE, (-1) * DAYS_IN_WEEK);
                        }

                        return fragmentList;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.subscribers.DisposableSubscriber<List<WeekVoMoodFragment>>() {
                    @Override
                    public void onNext(List<WeekVoMoodFragment> fragments) {
                        // The batch is delivered only while a view is still attached.
                        if (weeks != null && view != null) {
                            view.showWeeks(fragments);
                            isLoading = false;
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Clearing the flag lets a later loadWeeks try again.
                        isLoading = false;
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    /**
     * 从数据库中加载数据
     */
    @Override
    public void loadWeeks() {
        // Ignores a call while a batch is still being built, such as repeated swipes to page 1.
        if (isLoading) {
            return;
        }
        isLoading = true;
        // Only the first call sets the cursor to today at midnight. Later calls keep the cursor
        // where the last batch left it.
        if (null == weekCursor) {
            weekCursor = Calendar.getInstance(); // 获取日期引用
            // 将日期时间置0，用于后续按日期进行查询
            weekCursor.set(Calendar.HOUR_OF_DAY, 0);
            weekCursor.set(Calendar.MINUTE, 0);
            weekCursor.set(Calendar.SECOND, 0);
            weekCursor.set(Calendar.MILLISECOND, 0);

            // The clone is taken after the time is zeroed, so it matches the generated days, which
            // are also at midnight.
            todayCalendar = (Calendar) weekCursor.clone();
            weekCursor.setFirstDayOfWeek(Calendar.MONDAY); // 设置第一天为星期一
        }

        loadWeekData();
    }

    @Override
    public void detachView() {
        // The worker's result checks this field, so later batches are not passed to a destroyed
        // view.
        this.view = null;
    }
}
