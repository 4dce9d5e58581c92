/*
 * Keeps two SQLite tables in "miya.db": mood rows (words, type, icon, time) and remind rows (name,
 * time). A single helper is created lazily by getInstance from the application context. The
 * ContentValues builders turn DayVO, DayMoodBean or RemindVO into rows, and the save methods use
 * them to insert. The query methods look rows up by the time column, either by equality or by a
 * range. The time column is not unique, so saving twice for the same time adds a second row, and
 * the single-row queries read only the first match.
 */
package cn.ixtatia.miya.data.source.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;

import cn.ixtatia.miya.android.MiyaApplication;
import cn.ixtatia.miya.data.bean.WeekMoodBean;
import cn.ixtatia.miya.data.bean.local.DayVO;
import cn.ixtatia.miya.data.bean.local.MoodVO;
import cn.ixtatia.miya.data.bean.local.RemindVO;

import java.util.ArrayList;
import java.util.List;

public class SQLiteDbHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "miya.db"; // 数据库名字
    //数据库版本号
    public static final int DB_VERSION = 1;

    /**
     * Holds the only instance, because the constructor is private.
     */
    private static SQLiteDbHelper mSQLiteDbHelper;

    public static final String TABLE_MOOD = "mood"; // 心情数据表名字
    public static final String TABLE_REMIND = "remind";

    /**
     * Builds the mood table: an autoincrement id, words and type NOT NULL, icon nullable, and time
     * as a NOT NULL integer.
     */
    private static final String MOOD_CREATE_TABLE_SQL = "create table " +
            "mood" + "(" +
            "id" +
            " integer " +
            "primary " +
            "key " +
            "autoincrement," +
            "words" +
            " text " +
            "not " +
            "null," +
            "type" +
            " smallint " +
            "not " +
            "null," +
            "icon" +
            " " +
            "text," +
            "time" +
            " " +
            "integer not null);";
    /**
     * Builds the remind table: an autoincrement id, name NOT NULL, and time as a NOT NULL integer.
     */
    private static final String REMIND_CREATE_TABLE_SQL = "create table " +
            "remind" + "(" +
            "id" +
            " integer " +
            "primary " +
            "key " +
            "autoincrement," +
            "name" +
            " text " +
            "not " +
            "null," +
            "time" +
            " " +
            "integer not null);";

    /**
     * Lazy creation without synchronization: two threads calling this at the same moment could
     * each build a helper. It uses MiyaApplication, so that instance must already exist.
     */
    public static SQLiteDbHelper getInstance() {
        if (mSQLiteDbHelper == null) {
            mSQLiteDbHelper = new SQLiteDbHelper(MiyaApplication.getInstance());
        }

        return mSQLiteDbHelper;
    }

    private SQLiteDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Runs only when the database file does not exist yet, and creates both tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(MOOD_CREATE_TABLE_SQL);
        db.execSQL(REMIND_CREATE_TABLE_SQL);
    }

    /**
     * Maps endTime to the "time" column and leaves id to autoincrement.
     */
    public ContentValues remindToContentValues(RemindVO remindVO) {
        ContentValues values = new ContentValues();

        values.put("name", remindVO.getName());
        values.put("time", remindVO.getEndTime());

        return values;
    }

    /**
     * Words must not be null, because the column is NOT NULL; otherwise SQLiteDatabase.insert
     * fails and returns -1 instead of throwing.
     */
    public ContentValues dayToContentValues(DayVO day) {
        ContentValues values = new ContentValues();

        values.put("words", day.getMoodWords());
        values.put("type", day.getMoodType());
        values.put("icon", day.getWeatherIcon());
        values.put("time", day.getTime());

        return values;
    }

    /**
     * Overload for DayMoodBean: moodStr goes to "words" and mood goes to "type", with the same
     * column layout as the DayVO version.
     */
    public ContentValues dayToContentValues(WeekMoodBean.DayMoodBean bean) {
        ContentValues values = new ContentValues();

        values.put("words", bean.getMoodStr());
        values.put("type", bean.getMood());
        values.put("icon", bean.getWeatherIcon());
        values.put("time", bean.getTime());

        return values;
    }

    /**
     * The time must equal the stored value exactly. Returns null when no row matches; on a match
     * it fills only type, icon and words, not the time.
     */
    public MoodVO queryMoodVOByDate(@NonNull Long time) {
        SQLiteDatabase db = getWritableDatabase();
        //获取数据库中保存的心情数据及天气图标等
        Cursor cursor = db.query("mood", null, "time = ?", new String[]{String.valueOf(time)}, null, null,
                null, null);

        MoodVO moodVO = null;
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            moodVO = new MoodVO();
            moodVO.setMoodType(cursor.getInt(cursor.getColumnIndex("type")));
            moodVO.setWeatherIcon(cursor.getString(cursor.getColumnIndex("icon")));
            moodVO.setMoodWords(cursor.getString(cursor.getColumnIndex("words")));

        }

        cursor.close();

        return moodVO;
    }

    /**
     * Fills the given day in place instead of returning a result.
     */
    public void queryMoodByDate(@NonNull DayVO day) {
        SQLiteDatabase db = getWritableDatabase();
        //获取数据库中保存的心情数据及天气图标等
        Cursor cursor = db.query("mood", null, "time = ?", new String[]{String.valueOf(day.getTime())}, null, null,
                null, null);

        // No row sets the mood type to -1 and leaves the icon and words unchanged.
        if (cursor.getCount() == 0) {
            day.setMoodType(-1);
        } else {
            cursor.moveToFirst();
            day.setMoodType(cursor.getInt(cursor.getColumnIndex("type")));
            day.setWeatherIcon(cursor.getString(cursor.getColumnIndex("icon")));
            day.setMoodWords(cursor.getString(cursor.getColumnIndex("words")));
        }
        cursor.close();
    }

    //根据现在时间查询是否有提醒
    public RemindVO queryRemind(Long now) {
        SQLiteDatabase db = getWritableDatabase();
        // time > now with "time desc" puts the latest future reminder first. For example, with
        // rows at 100 and 200 and now = 50, this returns 200, not 100.
        Cursor cursor = db.query(TABLE_REMIND, null, "time > ?", new String[]{String.valueOf(now)}, null, null,
                "time desc", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            RemindVO remindVO = new RemindVO();
            remindVO.setName(cursor.getString(cursor.getColumnIndex("name")));
            remindVO.setEndTime(cursor.getLong(cursor.getColumnIndex("time")));
            cursor.close();
            return remindVO;
        }
        cursor.close();

        // Never returns null: when no future reminder exists, the result has endTime 0 and no
        // name.
        RemindVO remindVO = new RemindVO();
        remindVO.setEndTime(0L);
        return remindVO;
    }

    public List<RemindVO> queryRemindHistory(Long now) {
        SQLiteDatabase db = getWritableDatabase();
        // Uses the boundary opposite to queryRemind (time <= now), so each reminder falls in
        // exactly one of the two queries; the result is newest first and empty when nothing
        // matches.
        Cursor cursor = db.query(TABLE_REMIND, null, "time <= ?", new String[]{String.valueOf(now)}, null, null,
                "time desc", null);
        List<RemindVO> remindVOList = new ArrayList<>();
        while (cursor.moveToNext()) {
            RemindVO remindVO = new RemindVO();
            remindVO.setName(cursor.getString(cursor.getColumnIndex("name")));
            remindVO.setEndTime(cursor.getLong(cursor.getColumnIndex("time")));
            remindVOList.add(remindVO);
        }
        cursor.close();

        return remindVOList;
    }

    /**
     * Inserts unconditionally, so a second save for the same time adds another row rather than
     * replacing the first; the row id returned by insert is ignored.
     */
    public void saveMood(@NonNull DayVO day) {
        SQLiteDatabase db = getWritableDatabase();
        db.insert(SQLiteDbHelper.TABLE_MOOD, null, SQLiteDbHelper.getInstance().dayToContentValues(day));
    }

    public void saveRemind(RemindVO remindVO) {
        SQLiteDatabase db = getWritableDatabase();
        db.insert(SQLiteDbHelper.TABLE_REMIND, null, remindToContentValues(remindVO));
    }

    /**
     * Deletes every reminder whose time equals the argument exactly.
     */
    public void deleteRemind(Long time) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(SQLiteDbHelper.TABLE_REMIND, "time = ?", new String[]{String.valueOf(time)});
    }

    /**
     * Uses the same "time <= ?" condition as queryRemindHistory, so passing the same now removes
     * exactly the rows that the history listed.
     */
    public void deleteAllHistory(Long time) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(SQLiteDbHelper.TABLE_REMIND, "time <= ?", new String[]{String.valueOf(time)});
    }

    /**
     * Empty: raising DB_VERSION would call this with nothing to run, and the existing tables would
     * stay as first created.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
