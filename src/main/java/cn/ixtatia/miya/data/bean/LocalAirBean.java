/*
 * Plain holder for air readings (quality text, humidity, pressure and wind) plus an aqiUrl link.
 * All of them are kept as display strings with no parsing or validation.
 */
package cn.ixtatia.miya.data.bean;

public class LocalAirBean extends BaseBean{
	private String aqiText;//空气质量
	private String humidity;//湿度
	private String pressure;//气压

	public String getAqiText() {
		return aqiText;
	}

	public String getAqiUrl() {
		return aqiUrl;
	}

	public String getHumidity() {
		return humidity;
	}

	public String getPressure() {
		return pressure;
	}

	public String getWindDirectPower() {
		return windDirectPower;
	}

	public void setAqiText(String aqiText) {
		this.aqiText = aqiText;
	}

	public void setAqiUrl(String aqiUrl) {
		this.aqiUrl = aqiUrl;
	}

	public void setHumidity(String humidity) {
		this.humidity = humidity;
	}

	public void setPressure(String pressure) {
		this.pressure = pressure;
	}

	public void setWindDirectPower(String windDirectPower) {
		this.windDirectPower = windDirectPower;
	}

	/**
	 * aqiUrl and windDirectPower are declared below the accessors, and that placement has no
	 * effect on behavior.
	 */
	private String aqiUrl;

	private String windDirectPower;//风向
}
