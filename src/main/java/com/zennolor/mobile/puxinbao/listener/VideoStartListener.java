package com.zennolor.mobile.puxinbao.listener;

/**
 * Told when the video of the list row at position starts.
 */
public interface VideoStartListener {
    void onStart(int position);
}
