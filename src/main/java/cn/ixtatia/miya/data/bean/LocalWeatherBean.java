/*
 * Holds a short weather snapshot of text, temperature and icon, all as strings with no parsing.
 * Every field is null until its setter runs.
 */
package cn.ixtatia.miya.data.bean;

public class LocalWeatherBean extends BaseBean{

	private String info;//天气
	private String temp;//温度
	private String weatherIcon;//天气图标

	public String getInfo() {
		return info;
	}

	public String getTemp() {
		return temp;
	}

	public String getWeatherIcon() {
		return weatherIcon;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public void setWeatherIcon(String weatherIcon) {
		this.weatherIcon = weatherIcon;
	}
}
