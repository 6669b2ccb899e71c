package com.valnonor.sdk.util;

/** The channel server's base url and its web pages. */
public class ServerUrls {
    public static String baseUrl;

    public static String getForgetPasswordUrl() {
        return baseUrl + "forget";
    }

    public static String getUserCenterUrl() {
        return baseUrl + "usercenter";
    }
}
