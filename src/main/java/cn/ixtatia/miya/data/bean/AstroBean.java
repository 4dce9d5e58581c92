/*
 * Holds one zodiac sign's forecast as parsed by fastjson, with snake_case JSON keys mapped onto
 * camelCase fields through JSONField. The sign number astroType drives two parallel switches: one
 * gives an English name and the other a drawable resource. getToday picks the entry marked "today"
 * out of the property list. TypeBean and PropertyBean are nested value holders for the type and
 * property keys, and all three classes extend BaseBean and so are Serializable.
 */
package cn.ixtatia.miya.data.bean;

import com.alibaba.fastjson.annotation.JSONField;

import cn.ixtatia.miya.R;

import java.util.List;

public class AstroBean  extends BaseBean{

	private int id;
	/**
	 * Sign number, read from the astro_type key; getEName and getImageRes treat 1 to 12 as the
	 * signs and fold every other value into the Aries case.
	 */
	@JSONField(name = "astro_type")
	private int astroType;
	/**
	 * Per-day forecast entries; null when the key is absent, which getToday checks for before
	 * scanning.
	 */
	private List<PropertyBean> property;
	private String date;
	private String week;
	private TypeBean type;

	public int getAstroType() {
		return astroType;
	}

	public String getDate() {
		return date;
	}


	/**
	 * Maps astroType to an English sign name, so 5 returns Leo, while 1, 0, 13 or a negative value
	 * all return Aries through the shared case 1/default branch. Keep this numbering in step with
	 * getImageRes.
	 */
	public String getEName(){
		switch (astroType){
			case 2:return "Taurus";
			case 3:return "Gemini";
			case 4:return "Cancer";
			case 5:return "Leo";
			case 6:return "Virgo";
			case 7:return "Libra";
			case 8:return "Scorpio";
			case 9:return "Sagittarius";
			case 10:return "Capricornus";
			case 11:return "Aquarius";
			case 12:return "Pisces";
			case 1:
			default:
				return "Aries";
		}
	}

	public int getId() {
		return id;
	}

	/**
	 * Uses the same numbering as getEName but returns a drawable id, so 5 gives R.drawable.shizi
	 * and any number outside 2 to 12 gives R.drawable.baiyang.
	 */
	public int getImageRes(){
		switch (astroType){
			//金牛座
			case 2:return R.drawable.jinniu;
			//双子座
			case 3:return R.drawable.shuangzi;
			//巨蟹座
			case 4:return R.drawable.juxie;
			//狮子座
			case 5:return R.drawable.shizi;
			//处女座
			case 6:return R.drawable.chunv;
			//天秤座
			case 7:return R.drawable.tianchen;
			//天蝎座
			case 8:return R.drawable.tianxie;
			//射手座
			case 9:return R.drawable.sheshou;
			//摩羯座
			case 10:return R.drawable.mojie;
			//水瓶座
			case 11:return R.drawable.shuipin;
			//双鱼座
			case 12:return R.drawable.shuangyu;

			//白羊座
			case 1:
			default:
				return R.drawable.baiyang;
		}


	}


	public List<PropertyBean> getProperty() {
		return property;
	}


	/**
	 * Scans the list in order and returns the first entry whose dayType is exactly "today"; a null
	 * list or no match gives null, so callers must check the result.
	 */
	public PropertyBean getToday(){

		if (property==null)
			return null;
		for (PropertyBean bean:
		property){
			 // Calling equals on the literal keeps an entry with a null dayType from throwing and
			 // simply skips it.
			 if ("today".equals(bean.getDayType()))
			 	return bean;
		}
		return null;
	}


	public TypeBean getType() {
		return type;
	}

	public String getWeek() {
		return week;
	}

	public void setAstroType(int astroType) {
		this.astroType = astroType;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setProperty(List<PropertyBean> property) {
		this.property = property;
	}

	public void setType(TypeBean type) {
		this.type = type;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	/**
	 * Type entry read from the type key; it is a separate class from CardInfoBean.TypeBean despite
	 * having the same simple name.
	 */
	public static class TypeBean  extends BaseBean{

		private int id;
		private String name;
		private String image;

		public int getId() {
			return id;
		}

		public String getImage() {
			return image;
		}

		public String getName() {
			return name;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	/**
	 * One forecast entry; the four annotated fields take their values from snake_case keys, and
	 * the rest come from keys matching the field names.
	 */
	public static class PropertyBean extends BaseBean {

		private int id;
		@JSONField(name = "astro_id")
		private int astroId;
		/**
		 * This value is the label that getToday compares against "today", and the match is
		 * case-sensitive.
		 */
		@JSONField(name = "day_type")
		private String dayType;
		@JSONField(name = "day_range")
		private String dayRange;
		private String love;
		private String presummary;
		private String summary;
		private String number;
		@JSONField(name = "lucky_direction")
		private String luckyDirection;
		private String health;
		private String color;
		private String star;
		private String career;
		private String money;
		private String job;

		public int getAstroId() {
			return astroId;
		}

		public String getCareer() {
			return career;
		}

		public String getColor() {
			return color;
		}

		public String getDayRange() {
			return dayRange;
		}

		public String getDayType() {
			return dayType;
		}

		public String getHealth() {
			return health;
		}

		public int getId() {
			return id;
		}

		public String getJob() {
			return job;
		}

		public String getLove() {
			return love;
		}

		public String getLuckyDirection() {
			return luckyDirection;
		}

		public String getMoney() {
			return money;
		}

		public String getNumber() {
			return number;
		}

		public String getPresummary() {
			return presummary;
		}

		public String getStar() {
			return star;
		}

		public String getSummary() {
			return summary;
		}

		public void setAstroId(int astroId) {
			this.astroId = astroId;
		}

		public void setCareer(String career) {
			this.career = career;
		}

		public void setColor(String color) {
			this.color = color;
		}

		public void setDayRange(String dayRange) {
			this.dayRange = dayRange;
		}

		public void setDayType(String dayType) {
			this.dayType = dayType;
		}

		public void setHealth(String health) {
			this.health = health;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setJob(String job) {
			this.job = job;
		}

		public void setLove(String love) {
			this.love = love;
		}

		public void setLuckyDirection(String luckyDirection) {
			this.luckyDirection = luckyDirection;
		}

		public void setMoney(String money) {
			this.money = money;
		}

		public void setNumber(String number) {
			this.number = number;
		}

		public void setPresummary(String presummary) {
			this.presummary = presummary;
		}

		public void setStar(String star) {
			this.star = star;
		}

		public void setSummary(String summary) {
			this.summary = summary;
		}
	}
}
