/*
 * Holds a message type, one of the two TYPE constants or any other integer, with the strings
 * passed alongside it; getType unboxes the stored type.
 */
package com.selravel.jwhelper;

public class NotificationMsg {
	public static final int TYPE_UPDATE_AVAILABLE = 1;
	public static final int TYPE_URGENT_MESSAGE = 2;
	
	private Integer messageType;
	private String[] stringData;

	public NotificationMsg(Integer type, String... data) {
		messageType = type;
		stringData = data;
	}


	public int getType() {
		return messageType.intValue();
	}
	
	public String[] getStringData() {
		return stringData;
	}
}
