package com.valnonor.sdk.domain;

/** A successful logout. */
public class LogoutcallBack {
}
