/*
 * Describes the shape of a weather JSON payload so fastjson can bind it to objects. WeatherAll
 * holds current conditions, a list of daily forecasts, a list of hourly forecasts and a block of
 * suggestion entries, each as a nested static bean. JSONField annotations map the keys that differ
 * from the Java field names, while the other fields bind by matching the property name through
 * their getters and setters. Every bean is a plain mutable holder with no logic, so a key absent
 * from the payload simply leaves its field at null, or at 0 for the int ids. WeatherSingle reuses
 * NowBean for a payload that carries only the current block.
 */
package cn.ixtatia.miya.data.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * Top-level result for the full payload. Each part comes from a separate key, so a response that
 * omits one leaves just that getter returning null while the others are still filled.
 */
public class WeatherAll extends BaseBean {

   /**
    * The top-level key "suggest" holds an object, and that object has its own "suggest" key with
    * the item list, so the payload nests as {"suggest": {"suggest": [...]}}.
    */
   @JSONField(name = "suggest")
   private AllSuggestBean allSuggests;
   /**
    * The keys "7day" and "24hour" start with digits and cannot be Java identifiers, so these two
    * lists can only be bound through the name attribute.
    */
   @JSONField(name = "7day")
   private List<DayBean> days;
   @JSONField(name = "24hour")
   private List<HourBean> hours;
   /**
    * No annotation is needed here: the key "now" matches the property name that getNow and setNow
    * give.
    */
   private NowBean now;

   /**
    * Explicit no-argument constructor, which fastjson uses to create the object before filling in
    * its properties.
    */
   public WeatherAll(){
   }

   public AllSuggestBean getAllSuggests() {
      return allSuggests;
   }

   /**
    * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
    * object.
    */
   public List<DayBean> getDays() {
      return days;
   }

   public List<HourBean> getHours() {
      return hours;
   }

   public NowBean getNow() {
      return now;
   }

   /**
    * Stores the argument as given; passing null clears the suggestion block.
    */
   public void setAllSuggests(AllSuggestBean allSuggests) {
      this.allSuggests = allSuggests;
   }

   public void setDays(List<DayBean> days) {
      this.days = days;
   }

   public void setHours(List<HourBean> hours) {
      this.hours = hours;
   }

   public void setNow(NowBean now) {
      this.now = now;
   }

   /**
    * One entry of the "7day" list. Every reading is kept as the raw string from the payload, so
    * callers must parse values such as temphigh themselves; only cityId is an int, which reads 0
    * when the key is missing. The nested classes are static so fastjson can create them without an
    * enclosing WeatherAll instance.
    */
   public static class DayBean extends BaseBean {
      /**
       * Maps the snake_case key city_id onto the camelCase field.
       */
      @JSONField(name = "city_id")
      private int cityId;
      private String date;
      private String humidity;
      private String pcpn;
      private String pop;
      private String pressure;
      private String sunrise;
      private String sunset;
      private String temphigh;

      public int getCityId() {
         return cityId;
      }

      public String getDate() {
         return date;
      }

      public String getHumidity() {
         return humidity;
      }

      public String getPcpn() {
         return pcpn;
      }

      public String getPop() {
         return pop;
      }

      public String getPressure() {
         return pressure;
      }

      public String getSunrise() {
         return sunrise;
      }

      public String getSunset() {
         return sunset;
      }

      public String getTemphigh() {
         return temphigh;
      }

      public String getTemplow() {
         return templow;
      }

      public String getUv() {
         return uv;
      }

      public String getWeather() {
         return weather;
      }

      public String getWeatherD() {
         return weatherD;
      }

      public String getWeatherDImg() {
         return weatherDImg;
      }

      public String getWeatherImg() {
         return weatherImg;
      }

      public String getWeatherN() {
         return weatherN;
      }

      public String getWeatherNImg() {
         return weatherNImg;
      }

      public String getWeek() {
         return week;
      }

      public String getWinddirect() {
         return winddirect;
      }

      public String getWindpower() {
         return windpower;
      }

      public String getWindspeed() {
         return windspeed;
      }

      /**
       * These fields sit after the getters that read them. Java resolves fields anywhere in the
       * class body, so this order changes neither compilation nor binding.
       */
      private String templow;
      private String uv;
      private String weather;
      /**
       * The four weather_* keys all use underscores, so each one is mapped explicitly to a
       * camelCase field.
       */
      @JSONField(name = "weather_d")
      private String weatherD;
      @JSONField(name = "weather_d_img")
      private String weatherDImg;
      @JSONField(name = "weather_img")
      private String weatherImg;
      @JSONField(name = "weather_n")
      private String weatherN;
      @JSONField(name = "weather_n_img")
      private String weatherNImg;
      private String week;
      private String winddirect;
      private String windpower;
      private String windspeed;

      public void setCityId(int cityId) {
         this.cityId = cityId;
      }

      public void setDate(String date) {
         this.date = date;
      }

      public void setHumidity(String humidity) {
         this.humidity = humidity;
      }

      public void setPcpn(String pcpn) {
         this.pcpn = pcpn;
      }

      public void setPop(String pop) {
         this.pop = pop;
      }

      public void setPressure(String pressure) {
         this.pressure = pressure;
      }

      public void setSunrise(String sunrise) {
         this.sunrise = sunrise;
      }

      public void setSunset(String sunset) {
         this.sunset = sunset;
      }

      public void setTemphigh(String temphigh) {
         this.temphigh = temphigh;
      }

      public void setTemplow(String templow) {
         this.templow = templow;
      }

      public void setUv(String uv) {
         this.uv = uv;
      }

      public void setWeather(String weather) {
         this.weather = weather;
      }

      public void setWeatherD(String weatherD) {
         this.weatherD = weatherD;
      }

      public void setWeatherDImg(String weatherDImg) {
         this.weatherDImg = weatherDImg;
      }

      public void setWeatherImg(String weatherImg) {
         this.weatherImg = weatherImg;
      }

      public void setWeatherN(String weatherN) {
         this.weatherN = weatherN;
      }

      public void setWeatherNImg(String weatherNImg) {
         this.weatherNImg = weatherNImg;
      }

      public void setWeek(String week) {
         this.week = week;
      }

      public void setWinddirect(String winddirect) {
         this.winddirect = winddirect;
      }

      public void setWindpower(String windpower) {
         this.windpower = windpower;
      }

      public void setWindspeed(String windspeed) {
         this.windspeed = windspeed;
      }

   }
   /**
    * One entry of the "24hour" list: a subset of the daily fields plus time and temp for that
    * single hour, all kept as strings.
    */
   public static class HourBean extends BaseBean{
      @JSONField(name = "city_id")
      private int cityId;
      private String time;
      private String temp;
      private String humidity;
      private String winddirect;
      private String windspeed;
      private String windpower;
      private String weather;
      @JSONField(name = "weather_img")
      private String weatherImg;
      private String pressure;
      private String pop;


      public int getCityId() {
         return cityId;
      }

      public String getHumidity() {
         return humidity;
      }

      public String getPop() {
         return pop;
      }

      public String getPressure() {
         return pressure;
      }

      public String getTemp() {
         return temp;
      }

      public String getTime() {
         return time;
      }

      public String getWeather() {
         return weather;
      }

      public String getWeatherImg() {
         return weatherImg;
      }

      public String getWinddirect() {
         return winddirect;
      }

      public String getWindpower() {
         return windpower;
      }

      public String getWindspeed() {
         return windspeed;
      }

      public void setCityId(int cityId) {
         this.cityId = cityId;
      }

      public void setHumidity(String humidity) {
         this.humidity = humidity;
      }

      public void setPop(String pop) {
         this.pop = pop;
      }

      public void setPressure(String pressure) {
         this.pressure = pressure;
      }

      public void setTemp(String temp) {
         this.temp = temp;
      }

      public void setTime(String time) {
         this.time = time;
      }

      public void setWeather(String weather) {
         this.weather = weather;
      }

      public void setWeatherImg(String weatherImg) {
         this.weatherImg = weatherImg;
      }

      public void setWinddirect(String winddirect) {
         this.winddirect = winddirect;
      }

      public void setWindpower(String windpower) {
         this.windpower = windpower;
      }

      public void setWindspeed(String windspeed) {
         this.windspeed = windspeed;
      }

   }

   /**
    * A single item inside AllSuggestBean's list. The fields iname and ivalue keep the payload's
    * own key names, because nothing renames them.
    */
   public static class SuggestBean extends BaseBean {
      @JSONField(name = "city_id")
      private int cityId;
      private String date;
      private String detail;
      private String image;
      private String iname;
      private String ivalue;

      public int getCityId() {
         return cityId;
      }

      public String getDate() {
         return date;
      }

      public String getDetail() {
         return detail;
      }

      public String getImage() {
         return image;
      }

      public String getIname() {
         return iname;
      }

      public String getIvalue() {
         return ivalue;
      }

      public void setCityId(int cityId) {
         this.cityId = cityId;
      }

      public void setDate(String date) {
         this.date = date;
      }

      public void setDetail(String detail) {
         this.detail = detail;
      }

      public void setImage(String image) {
         this.image = image;
      }

      public void setIname(String iname) {
         this.iname = iname;
      }

      public void setIvalue(String ivalue) {
         this.ivalue = ivalue;
      }

   }

   /**
    * The object under the top-level "suggest" key: a dated header with week, temp and an image,
    * plus the nested list of SuggestBean items.
    */
   public static class AllSuggestBean extends BaseBean {
      private String date;
      private String week;
      private String temp;
      /**
       * Kept in snake_case so that getWeather_img and setWeather_img yield the property name
       * weather_img, which matches the key without an annotation, unlike the weatherImg fields in
       * the other beans.
       */
      private String weather_img;
      private int id;
      /**
       * This is the second "suggest" key, one level down. It holds the item list, while the outer
       * key on WeatherAll holds this whole object.
       */
      @JSONField(name = "suggest")
      private List<SuggestBean> suggests;

      public String getDate() {
         return date;
      }

      public String getWeek() {
         return week;
      }

      public String getTemp() {
         return temp;
      }

      public String getWeather_img() {
         return weather_img;
      }

      public int getId() {
         return id;
      }

      /**
       * Null when the inner object had no "suggest" key, so callers that iterate it must check
       * first.
       */
      public List<SuggestBean> getSuggests() {
         return suggests;
      }

      public void setDate(String date) {
         this.date = date;
      }

      public void setWeek(String week) {
         this.week = week;
      }

      public void setTemp(String temp) {
         this.temp = temp;
      }

      public void setWeather_img(String weather_img) {
         this.weather_img = weather_img;
      }

      public void setId(int id) {
         this.id = id;
      }

      public void setSuggests(List<SuggestBean> suggests) {
         this.suggests = suggests;
      }

   }

   /**
    * Current conditions, shared by WeatherAll and WeatherSingle under the key "now". Like the
    * other beans, it keeps every reading as a string, so values such as "12" and "" both stay text
    * and are not checked here.
    */
   public static class NowBean extends BaseBean {
      @JSONField(name = "city_id")
      private int cityId;
      private String temp;
      private String weather;
      @JSONField(name = "weather_img")
      private String weatherImg;
      private String winddirect;
      private String windspeed;
      private String windpower;
      private String humidity;
      private String pcpn;
      private String pressure;
      private String templow;
      private String temphigh;
      private String fl;
      private String aqi;
      @JSONField(name = "aqi_img")
      private String aqiImg;
      private String pm25;
      private String pm10;
      private String so2;
      private String no2;
      private String co;
      private String o3;
      private String vis;
      /**
       * api_update and aqi_text are snake_case keys, so both need the name mapping.
       */
      @JSONField(name = "api_update")
      private String apiUpdate;
      @JSONField(name = "aqi_text")
      private String aqiText;
      /**
       * Wildcard element type: the bean fixes no class for alarm entries, so code that reads them
       * must check each element's type itself.
       */
      private List<?> alarms;

      public int getCityId() {
         return cityId;
      }

      public String getTemp() {
         return temp;
      }

      public String getWeather() {
         return weather;
      }

      public String getWeatherImg() {
         return weatherImg;
      }

      public String getWinddirect() {
         return winddirect;
      }

      public String getWindspeed() {
         return windspeed;
      }

      public String getWindpower() {
         return windpower;
      }

      public String getHumidity() {
         return humidity;
      }

      public String getPcpn() {
         return pcpn;
      }

      public String getPressure() {
         return pressure;
      }

      public String getTemplow() {
         return templow;
      }

      public String getTemphigh() {
         return temphigh;
      }

      public String getFl() {
         return fl;
      }

      public String getAqi() {
         return aqi;
      }

      public String getAqiImg() {
         return aqiImg;
      }

      public String getPm25() {
         return pm25;
      }

      public String getPm10() {
         return pm10;
      }

      public String getSo2() {
         return so2;
      }

      public String getNo2() {
         return no2;
      }

      public String getCo() {
         return co;
      }

      public String getO3() {
         return o3;
      }

      public String getVis() {
         return vis;
      }

      public String getApiUpdate() {
         return apiUpdate;
      }

      public String getAqiText() {
         return aqiText;
      }

      /**
       * Returns the list as stored. Because of the wildcard type, callers can read elements only
       * as Object and cannot add to it except null.
       */
      public List<?> getAlarms() {
         return alarms;
      }

      public void setCityId(int cityId) {
         this.cityId = cityId;
      }

      public void setTemp(String temp) {
         this.temp = temp;
      }

      public void setWeather(String weather) {
         this.weather = weather;
      }

      public void setWeatherImg(String weatherImg) {
         this.weatherImg = weatherImg;
      }

      public void setWinddirect(String winddirect) {
         this.winddirect = winddirect;
      }

      public void setWindspeed(String windspeed) {
         this.windspeed = windspeed;
      }

      public void setWindpower(String windpower) {
         this.windpower = windpower;
      }

      public void setHumidity(String humidity) {
         this.humidity = humidity;
      }

      public void setPcpn(String pcpn) {
         this.pcpn = pcpn;
      }

      public void setPressure(String pressure) {
         this.pressure = pressure;
      }

      public void setTemplow(String templow) {
         this.templow = templow;
      }

      public void setTemphigh(String temphigh) {
         this.temphigh = temphigh;
      }

      public void setFl(String fl) {
         this.fl = fl;
      }

      public void setAqi(String aqi) {
         this.aqi = aqi;
      }

      public void setAqiImg(String aqiImg) {
         this.aqiImg = aqiImg;
      }

      public void setPm25(String pm25) {
         this.pm25 = pm25;
      }

      public void setPm10(String pm10) {
         this.pm10 = pm10;
      }

      public void setSo2(String so2) {
         this.so2 = so2;
      }

      public void setNo2(String no2) {
         this.no2 = no2;
      }

      public void setCo(String co) {
         this.co = co;
      }

      public void setO3(String o3) {
         this.o3 = o3;
      }

      public void setVis(String vis) {
         this.vis = vis;
      }

      public void setApiUpdate(String apiUpdate) {
         this.apiUpdate = apiUpdate;
      }

      public void setAqiText(String aqiText) {
         this.aqiText = aqiText;
      }

      public void setAlarms(List<?> alarms) {
         this.alarms = alarms;
      }

   }

   /**
    * Wrapper for a payload whose only block is "now". It reuses NowBean so the same
    * current-conditions fields bind in both response shapes.
    */
   public static class WeatherSingle extends BaseBean{
      private NowBean now;


      public NowBean getNow() {
         return now;
      }

      public void setNow(NowBean now) {
         this.now = now;
      }
   }
}
