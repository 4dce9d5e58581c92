/*
 * Date helpers for week views and time text, all using the default Calendar time zone.
 * getWeekMoods, getWeekRange and printWeeks move a Sunday back one day before switching the week
 * start to Monday and stepping back to that Monday. As a result, Sunday counts as the last day of
 * a Monday-to-Sunday week. getWeekMoods builds one DayMoodBean per day of the week, while
 * getWeekRange returns the week's two end dates as text. The other methods turn minutes, seconds
 * or milliseconds into padded or HTML strings and test whether a timestamp falls on today.
 */
package cn.ixtatia.miya.util;

import cn.ixtatia.miya.data.bean.WeekMoodBean.DayMoodBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TimeUtils {

    public static final int SECONDS_PER_MINUTE = 60;
    public static final int SECONDS_PER_HOUR = SECONDS_PER_MINUTE * 60;
    public static final int SECONDS_PER_DAY = SECONDS_PER_HOUR * 24;
    /**
     * This shared formatter is used only for the printouts in getWeekMoods.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    /**
     * Returns the days from Monday to Sunday of the week containing time, each keeping the input's
     * time of day.
     */
    public static List<DayMoodBean> getWeekMoods(Date time) {

        List<DayMoodBean> dayMoodBeans = new ArrayList<>();


        Calendar c = Calendar.getInstance();
        c.setTime(time);

        //周日查出来得是第二天得时间  ，手动调整
        if (Calendar.SUNDAY == c.get(Calendar.DAY_OF_WEEK)) {
            c.add(Calendar.DATE, -1);
        }

        c.setFirstDayOfWeek(Calendar.MONDAY);
        int day = c.get(Calendar.DAY_OF_WEEK);

        // MONDAY is 2, so a Thursday (5) adds -3. A Sunday (1) would add +1 and land on the next
        // Monday, which is why Sunday was moved to Saturday first.
        c.add(Calendar.DATE, c.getFirstDayOfWeek() - day);
        Date mondayTime = c.getTime();
        System.out.println("开始日期为 ： " + DATE_FORMAT.format(mondayTime.getTime()));

        DayMoodBean mondayMood = new DayMoodBean();
        mondayMood.setTime(mondayTime.getTime());
        mondayMood.setYear(String.valueOf(c.get(Calendar.YEAR)));
        // Calendar.MONTH is zero-based, so January is stored as "0".
        mondayMood.setMonth(String.valueOf(c.get(Calendar.MONTH)));
        mondayMood.setDay(String.valueOf(c.get(Calendar.DATE)));
        dayMoodBeans.add(mondayMood);

        c.add(Calendar.DATE, 6);
        Date sundayTime = c.getTime();
        Calendar c1 = Calendar.getInstance();
        c1.setTime(mondayTime);

        // Adds one day per pass until c1 reaches sundayTime. Both carry the same time of day, so
        // the loop runs six times and the list ends with seven beans.
        while (sundayTime.after(c1.getTime())) {
            c1.add(Calendar.DATE, 1);
            System.out.println("日期为 ： " + DATE_FORMAT.format(c1.getTime()));


            DayMoodBean dayMood = new DayMoodBean();
            dayMood.setTime(c1.getTime().getTime());
            dayMood.setYear(String.valueOf(c1.get(Calendar.YEAR)));
            dayMood.setMonth(String.valueOf(c1.get(Calendar.MONTH)));
            dayMood.setDay(String.valueOf(c1.get(Calendar.DATE)));
            dayMoodBeans.add(dayMood);

        }
        return dayMoodBeans;
    }

    /**
     * Returns the start object itself, then each following day at start's time of day while end is
     * still after the last one. If end is not after start, only start comes back. Start at 10:00
     * on day 1 and end at 09:00 on day 3 give day 1, day 2 and day 3 at 10:00, so the last entry
     * can pass end.
     */
    public static List<Date> getDatesBetween(Date start, Date end) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);


        List<Date> lDate = new ArrayList<>();
        lDate.add(start);//把开始时间加入集合
        Calendar cal = Calendar.getInstance();
        //使用给定的 Date 设置此 Calendar 的时间
        cal.setTime(start);
        while (end.after(cal.getTime())) {

            cal.add(Calendar.DATE, 1);
            lDate.add(cal.getTime());
            System.out.println("日期为 ： " + sdf.format(cal.getTime()));
        }
        return lDate;
    }

    /**
     * Splits the input into zero-padded hours and minutes: 125 gives "02:05". Hours do not wrap at
     * 24, so 1500 gives "25:00".
     */
    public static String formatMinutes(int minutes) {
        int h = minutes / 60;
        int m = minutes % 60;
        String mString = String.valueOf(m);
        mString = m < 10 ? "0" + mString : mString;
        String hString = String.valueOf(h);
        hString = h < 10 ? "0" + hString : hString;
        return hString + ":" + mString;
    }


    /**
     * Uses the same Monday stepping as getWeekMoods and returns "Monday,Sunday" as yyyy-MM-dd text
     * joined by a comma with no space.
     */
    public static String getWeekRange(Date curDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar c = Calendar.getInstance();
        c.setTime(curDate);
        if (Calendar.SUNDAY == c.get(Calendar.DAY_OF_WEEK)) {
            c.add(Calendar.DATE, -1);
        }
        System.out.println("要计算日期为:" + dateFormat.format(c.getTime()));
        c.setFirstDayOfWeek(Calendar.MONDAY);
        int day = c.get(Calendar.DAY_OF_WEEK);
        c.add(Calendar.DATE, c.getFirstDayOfWeek() - day);
        String mondayString = dateFormat.format(c.getTime());
        System.out.println("所在周星期一的日期：" + mondayString);
        c.add(Calendar.DATE, 6);
        String sundayString = dateFormat.format(c.getTime());
        System.out.println("所在周星期日的日期：" + sundayString);
        return mondayString + "," + sundayString;

    }


    /**
     * passTime is in milliseconds and is cut to whole seconds first. For example, 90061000 ms is
     * 90061 s, which is 1 day, 1 hour, 1 minute and 1 second. The result is HTML with font colour
     * tags, not plain text.
     */
    public static String formatCountdown(Long passTime) {
        int day = (int) (passTime / 1000) / SECONDS_PER_DAY;
        int hour = (int) (passTime / 1000) % SECONDS_PER_DAY / SECONDS_PER_HOUR;
        int minute = (int) (passTime / 1000) % SECONDS_PER_HOUR / SECONDS_PER_MINUTE;
        // A day is a whole number of minutes, so taking the day remainder first leaves the plain
        // seconds remainder unchanged.
        int second = (int) (passTime / 1000) % SECONDS_PER_DAY % SECONDS_PER_MINUTE;
        return "<font color=\"#9E9E9E\">倒计时：</font><font color=\"#FF6B75\">" + day
                + "</font>&nbsp<font color=\"#9E9E9E\">天</font>&nbsp<font color=\"#FF6B75\">" +
                hour + "</font>&nbsp<font color=\"#9E9E9E\">时</font>&nbsp<font color=\"#FF6B75\">" +
                minute + "</font>&nbsp<font color=\"#9E9E9E\">分</font>&nbsp<font color=\"#FF6B75\">" +
                second + "</font>&nbsp<font color=\"#9E9E9E\">秒</font>";
    }


    /**
     * duration is in seconds. Leftover seconds are dropped and ":00" is appended, so 3725 s gives
     * "01:02:00".
     */
    public static String formatDuration(int duration) {
        int hour = duration / SECONDS_PER_HOUR;
        int minute = duration % SECONDS_PER_HOUR / SECONDS_PER_MINUTE;
        String hourStr = String.valueOf(hour);
        hourStr = hour < 10 ? "0" + hourStr : hourStr;
        String minuteStr = String.valueOf(minute);
        minuteStr = minute < 10 ? "0" + minuteStr : minuteStr;
        return hourStr + ":" + minuteStr + ":00";
    }

    /**
     * Compares year, month and day of month in the default time zone, so any time on the current
     * calendar day counts.
     */
    public static boolean isToday(Long lastSignInTime) {
        Calendar cal = Calendar.getInstance(); //得到日历
        cal.setTimeInMillis(lastSignInTime);//把给定时间赋给日历
        Calendar todayCal = Calendar.getInstance(); //得到日历

        return (cal.get(Calendar.YEAR) == todayCal.get(Calendar.YEAR)
                && cal.get(Calendar.MONTH) == todayCal.get(Calendar.MONTH)
                && cal.get(Calendar.DAY_OF_MONTH) == todayCal.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Prints six Monday-to-Sunday weeks to standard output, starting with the current week and
     * then going back one week at a time. args is not read.
     */
    public static void printWeeks(String[] args) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA);
        SimpleDateFormat weekDayFormat = new SimpleDateFormat("EEE", Locale.CHINA);
        //取系统当前时间
        Calendar c = Calendar.getInstance();
        // Midnight, so the printed millisecond values are start-of-day timestamps.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        c.setFirstDayOfWeek(Calendar.MONDAY);
        //循环6次
        for (int i = 0; i <= 5; i++) {
            if (Calendar.SUNDAY == c.get(Calendar.DAY_OF_WEEK)) {
                c.add(Calendar.DATE, -1);
            }
            System.out.println("要计算日期为:" + dateFormat.format(c.getTime()));
            int day = c.get(Calendar.DAY_OF_WEEK);
            c.add(Calendar.DATE, c.getFirstDayOfWeek() - day);


            for (int j = 0; j < 7; j++) {
                // The first pass adds 0 so that Monday itself prints; each later pass adds a day,
                // which leaves c on Sunday.
                c.add(Calendar.DATE, j == 0 ? 0 : 1);
                String dateStr = dateFormat.format(c.getTime());
                String dayStr = weekDayFormat.format(c.getTime());
                System.out.println(dayStr + ":" + dateStr + "," + c.getTimeInMillis());
            }

            //日期减7天
            c.add(Calendar.DATE, -7);
        }
    }
}
