/*
 * Order created by the server: its id, plus whether to show a tip message and what it says.
 */
package com.s.plugin.platform.model;

/**
 * S服务器下单结果
 */
public class PayOrder {
	public String orderId;
	public boolean showTip;
	public String tipMessage;
}
