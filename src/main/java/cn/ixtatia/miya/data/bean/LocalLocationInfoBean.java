/*
 * Holds a location: coordinates as strings, a code, a name and a province, plus a temperature, an
 * icon and a nested LocalHomeWeather.
 */
package cn.ixtatia.miya.data.bean;

public class LocalLocationInfoBean extends BaseBean {
	/**
	 * lat and lon are text, so any arithmetic on them needs parsing by the caller.
	 */
	private String lat;
	private String lon;
	private String code;
	private String name;
	private String province;
	/**
	 * temp and weatherIcon are separate from the same-named fields in localHomeWeather. Nothing in
	 * this class copies one into the other, so the two can differ.
	 */
	private String temp;//温度
	private String weatherIcon;//天气图标
	private LocalHomeWeather localHomeWeather;//天气数据

	public String getCode() {
		return code;
	}

	public String getLat() {
		return lat;
	}

	public LocalHomeWeather getLocalHomeWeather() {
		return localHomeWeather;
	}

	public String getLon() {
		return lon;
	}

	public String getName() {
		return name;
	}

	public String getProvince() {
		return province;
	}

	public String getTemp() {
		return temp;
	}

	public String getWeatherIcon() {
		return weatherIcon;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLocalHomeWeather(LocalHomeWeather localHomeWeather) {
		this.localHomeWeather = localHomeWeather;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public void setWeatherIcon(String weatherIcon) {
		this.weatherIcon = weatherIcon;
	}
}
