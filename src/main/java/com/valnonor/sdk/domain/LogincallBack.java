package com.valnonor.sdk.domain;

/** A signed login (username, login time, sign) handed to the game. */
public class LogincallBack {
    public String username, logintime, sign;
}
