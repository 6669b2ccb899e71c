/*
 * Result of a successful login check: the user ids and the certification type sent by the server.
 */
package com.s.plugin.platform.model;

/**
 * 登录校验结果
 */
public class LoginVerify {
	public UserInfo userInfo;
	/** 1: 需要实名检测 */
	public int certificationType;
}
