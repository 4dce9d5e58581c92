/*
 * Robolectric tests of SQLiteDbHelper against its singleton database. They save reminders with end
 * times around a fixed now and check how they split into a pending reminder and a history list,
 * and what deletion by end time and clearing history do. They also save one day's mood and read it
 * back by its date number.
 */
package cn.ixtatia.miya.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.ixtatia.miya.data.bean.local.DayVO;
import cn.ixtatia.miya.data.bean.local.RemindVO;
import cn.ixtatia.miya.data.source.local.SQLiteDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SQLiteDbHelperTest {
    private final SQLiteDbHelper db = SQLiteDbHelper.getInstance();

    private static RemindVO remind(String name, long endTime) {
        RemindVO remind = new RemindVO();
        remind.setName(name);
        remind.setEndTime(endTime);
        return remind;
    }

    @Test
    public void remindRowsSplitIntoPendingAndHistory() {
        // A fixed now keeps every end time an exact offset: two reminders are still pending and
        // one ended 100 ms before.
        long now = 1_000_000L;
        db.saveRemind(remind("考试", now + 500));
        db.saveRemind(remind("生日", now + 900));
        db.saveRemind(remind("开会", now - 100));

        // Of the two pending rows it returns 生日, end now+900, rather than 考试, end now+500.
        assertEquals("生日", db.queryRemind(now).getName());
        // Rows whose end time is before now form the history.
        assertEquals("开会", db.queryRemindHistory(now).get(0).getName());

        // The row is deleted by its end time, leaving 考试 as the pending reminder.
        db.deleteRemind(now + 900);
        assertEquals("考试", db.queryRemind(now).getName());
        db.deleteAllHistory(now);
        assertEquals(0, db.queryRemindHistory(now).size());
        // When nothing is pending after now+1000, the query still returns an object, with end time
        // 0.
        assertEquals(Long.valueOf(0L), db.queryRemind(now + 1000).getEndTime());
    }

    @Test
    public void moodRowIsFoundByItsDay() {
        DayVO day = new DayVO();
        // The day is keyed by a yyyyMMdd number.
        day.setTime(20261215L);
        day.setMoodType(3);
        day.setMoodWords("晴天好心情");
        day.setWeatherIcon("/static/weather/01.png");
        db.saveMood(day);

        DayVO read = new DayVO();
        read.setTime(20261215L);
        // The query fills the DayVO it is given rather than returning a new one.
        db.queryMoodByDate(read);
        assertEquals("晴天好心情", read.getMoodWords());
        assertEquals(Integer.valueOf(3), read.getMoodType());
        // A date with no saved row gives null.
        assertNull(db.queryMoodVOByDate(20261216L));
    }
}
