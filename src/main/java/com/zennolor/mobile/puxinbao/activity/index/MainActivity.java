/*
 * Switches one container, fl_main, between two fragments from two bottom tabs. showTab marks the
 * chosen tab selected. It adds that tab's fragment with the tag "tab" plus its index the first
 * time and shows it on later visits. It hides the other fragment instead of removing it, so each
 * fragment keeps its state while off screen.
 */
package com.zennolor.mobile.puxinbao.activity.index;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zennolor.mobile.puxinbao.R;
import com.zennolor.mobile.puxinbao.fragment.MainFragment;
import com.zennolor.mobile.puxinbao.fragment.index.MircoVideosFragment;

/**
 * The launcher: the home page (首页) and the micro videos (微视频) on two bottom tabs.
 */
public class MainActivity extends FragmentActivity {
    /**
     * Position in this array is the tab index used in the fragment tags, so index 0 always gets
     * MainFragment.
     */
    private View[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabs = new View[]{findViewById(R.id.tv_home), findViewById(R.id.tv_micro)};
        for (int i = 0; i < tabs.length; i++) {
            // A copy made on each pass, since the lambda needs an effectively final index.
            int index = i;
            tabs[i].setOnClickListener(v -> showTab(index));
        }
        showTab(0);
    }

    private void showTab(int index) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
            // E.g. first tap on index 1: "tab0" is found and hidden, "tab1" is null and gets
            // added.
            Fragment fragment = manager.findFragmentByTag("tab" + i);
            if (i != index) {
                if (fragment != null) {
                    transaction.hide(fragment);
                }
            } else if (fragment == null) {
                transaction.add(R.id.fl_main, i == 0 ? new MainFragment() : new MircoVideosFragment(), "tab" + i);
            } else {
                transaction.show(fragment);
            }
        }
        transaction.commit();
    }
}
