/*
 * Weather summary tagged with a homeId, with every value held as a string ready for display. It
 * has no JSONField names, so its fields match keys or setters of the same name.
 */
package cn.ixtatia.miya.data.bean;

public class LocalHomeWeather extends BaseBean{


	private String homeId;
	private String weather;//天气  例如 晴
	private String temp;//温度
	private String weatherIcon;//天气图标
	private String air; //污染指数

	public String getAir() {
		return air;
	}

	public String getHomeId() {
		return homeId;
	}

	public String getTemp() {
		return temp;
	}

	public String getWeather() {
		return weather;
	}

	public String getWeatherIcon() {
		return weatherIcon;
	}

	public void setAir(String air) {
		this.air = air;
	}

	public void setHomeId(String homeId) {
		this.homeId = homeId;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public void setWeatherIcon(String weatherIcon) {
		this.weatherIcon = weatherIcon;
	}
}
