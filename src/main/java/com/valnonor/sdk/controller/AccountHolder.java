package com.valnonor.sdk.controller;

/** The account registered in this run. */
public class AccountHolder {
    public static boolean active;
    public static String username, password;
}
