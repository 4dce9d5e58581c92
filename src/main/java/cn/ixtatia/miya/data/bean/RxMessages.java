/*
 * Event message that pairs an int type with an optional Object payload. Unlike the other beans it
 * does not extend BaseBean, so it does not get Serializable from that parent.
 */
package cn.ixtatia.miya.data.bean;

public class RxMessages {

	/**
	 * Both constructors overwrite this default, and 0 matches none of the constants below.
	 */
	private int type=0;
	public static final int CITY_ADD=0x11;
	public static final int CITY_REMOVE=0x111;
	public static final int HOME_SET=0x12;
	public static final int CON_SET=0x13;
	public static final int LOGIN=0x14;
	public static final int LOGIN_OUT =0x15;
	public static final int CARD_CHANGE =0x16;
	public static final int MOOD_SET =0x17;
	public static final int DRAW_SET =0x18;
	public static final int WAETHER_UPDATE =0x19;
	public static final int REMIND_COUNTING =0x30;//到点提醒
	public static final int DRINK_DATA_CHANGE =0x31;//喝水数据状态改变
	public static final int TOMATO_COUNTING =0x32;//番茄统计时间发送器
	public static final int TOMATO_CHANGE =0x33;//番茄状态改变
	public static final int LOCALTION_CHANGE = 0x20;
	private Object object;
	public RxMessages(int type,Object object){
		this.type=type;
		this.object=object;
	}
	/**
	 * Leaves object null, so receivers of a type sent this way must not rely on a payload.
	 */
	public RxMessages(int type){
		this.type=type;
	}

	public Object getObject() {
		return object;
	}

	public int getType() {
		return type;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public void setType(int type) {
		this.type = type;
	}
}
