package com.zennolor.mobile.puxinbao.listener;

/**
 * Told when the video of the list row at position plays for the first time.
 */
public interface VideoInitListener {
    void init(int position);
}
