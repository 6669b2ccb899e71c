package com.valnonor.sdk.domain;

/** Marker for the host of the charge screen. */
public interface OnChargerListener {
}
