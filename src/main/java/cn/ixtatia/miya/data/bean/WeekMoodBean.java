/*
 * Holds one week of mood records: WeekMoodBean keeps the week's label, its begin and end times and
 * a list of DayMoodBean entries, one per day. Day entries are identified by their time alone, so
 * list lookups and hashed collections treat two entries with the same timestamp as the same day.
 */
package cn.ixtatia.miya.data.bean;

import java.util.ArrayList;
import java.util.List;

public class WeekMoodBean extends BaseBean{
   private String weekOfYear;
   private long beginTimeLong;
   private long  endTimeLong;
   /**
    * Starts as an empty list, so getDayMoodList returns something usable until setDayMoodList
    * replaces it, possibly with null.
    */
   private List<DayMoodBean> dayMoodList = new ArrayList<>();

   public WeekMoodBean(){
   }

   public long getBeginTimeLong() {
      return beginTimeLong;
   }

   public List<DayMoodBean> getDayMoodList() {
      return dayMoodList;
   }

   public long getEndTimeLong() {
      return endTimeLong;
   }

   public String getWeekOfYear() {
      return weekOfYear;
   }

   public void setBeginTimeLong(long beginTimeLong) {
      this.beginTimeLong = beginTimeLong;
   }

   public void setDayMoodList(List<DayMoodBean> dayMoodList) {
      this.dayMoodList = dayMoodList;
   }

   public void setEndTimeLong(long endTimeLong) {
      this.endTimeLong = endTimeLong;
   }

   public void setWeekOfYear(String weekOfYear) {
      this.weekOfYear = weekOfYear;
   }

   public static class DayMoodBean extends BaseBean{
      private long time;

      private String day;
      private String month;
      private String year;
      /**
       * Starts at -1 instead of Java's default 0, so a day never given a mood reads -1.
       */
      private int mood = -1;
      private String weatherIcon;
      /**
       * Created eagerly, so getOneBean is non-null unless setOneBean is passed null.
       */
      private OneBean oneBean = new OneBean();
      private String moodStr;

      // Two day entries are the same day when their timestamps match
      @Override
      public boolean equals(Object obj) {
         // Only time is compared. day, month, mood and the other fields are ignored, so
         // List.contains and indexOf match entries on time alone. hashCode follows time too.
         return obj instanceof DayMoodBean && ((DayMoodBean)obj).getTime() == time;
      }

      /**
       * Long.hashCode XORs the upper and lower 32 bits. Time 1 gives 1, and time 4294967297 (2^32
       * + 1) gives 1 ^ 1 = 0; such collisions are harmless because equals still compares the full
       * time.
       */
      @Override
      public int hashCode() {
         return Long.hashCode(time);
      }

      public String getDay() {
         return day;
      }

      public String getMonth() {
         return month;
      }

      public int getMood() {
         return mood;
      }

      public String getMoodStr() {
         return moodStr;
      }

      public OneBean getOneBean() {
         return oneBean;
      }

      public long getTime() {
         return time;
      }

      public String getWeatherIcon() {
         return weatherIcon;
      }

      public String getYear() {
         return year;
      }

      public void setDay(String day) {
         this.day = day;
      }

      public void setMonth(String month) {
         this.month = month;
      }

      public void setMood(int mood) {
         this.mood = mood;
      }

      public void setMoodStr(String moodStr) {
         this.moodStr = moodStr;
      }

      public void setOneBean(OneBean oneBean) {
         this.oneBean = oneBean;
      }

      public void setTime(long time) {
         this.time = time;
      }

      public void setWeatherIcon(String weatherIcon) {
         this.weatherIcon = weatherIcon;
      }

      public void setYear(String year) {
         this.year = year;
      }
   }
}
