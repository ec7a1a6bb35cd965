package com.zennolor.mobile.puxinbao.activity.detail;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.zennolor.mobile.puxinbao.R;
import com.zennolor.mobile.puxinbao.fragment.detail.VideoDetailFragment;

/**
 * A video: the player and its texts, under VideoDetailFragment's bar. The News is in the "news"
 * extra.
 */
public class VideoActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_video, new VideoDetailFragment()).commit();
        }
    }

}
