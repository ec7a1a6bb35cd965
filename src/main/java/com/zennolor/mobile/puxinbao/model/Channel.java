package com.zennolor.mobile.puxinbao.model;

import java.io.Serializable;

/**
 * A news channel: one tab on the home page.
 */
public class Channel implements Serializable {
    public long channelId;
    public String channelName;
}
