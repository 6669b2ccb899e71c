package com.valnonor.sdk.domain;

/** A pay channel offered by the server. */
public class ChannelMessage {
    public int channelId;
    public String name;
}
