/*
 * Robolectric tests for the main screen: its channel tabs, its error view and the bottom tab
 * switch. StubServer is started before each test and settled after it. Each test builds
 * MainActivity, then waits on StubServer.await for a view condition before asserting, since the
 * channel tabs appear only after the server's reply has been handled.
 */
package com.zennolor.mobile.puxinbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.zennolor.mobile.puxinbao.activity.index.MainActivity;
import com.zennolor.mobile.puxinbao.fragment.ChineseAllianceFragment;
import com.zennolor.mobile.puxinbao.fragment.MainFragment;
import com.zennolor.mobile.puxinbao.fragment.NewsFragment;
import com.zennolor.mobile.puxinbao.fragment.index.MircoVideosFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @After
    public void tearDown() throws Exception {
        StubServer.settle();
    }

    @Test
    public void homePageShowsATabForEachChannelAndTheAllianceLast() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        SlidingTabLayout tab = activity.findViewById(R.id.tab);
        // Tabs exist only once the channel reply is handled, so the count is polled first.
        StubServer.await(() -> tab.getTabCount() > 0);

        // There are three channel tabs, plus the alliance tab at index 3.
        assertEquals(4, tab.getTabCount());
        assertEquals("要闻", tab.getTitleView(0).getText().toString());
        assertEquals("华文联盟", tab.getTitleView(3).getText().toString());
        ViewPager pager = activity.findViewById(R.id.vp);
        assertEquals(View.VISIBLE, pager.getVisibility());
        // The home screen is the fragment tagged tab0, and the channel pages are its child
        // fragments, indexed as in the pager.
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("tab0");
        assertTrue(home instanceof MainFragment);
        // Pages 0 to 2 must each be a NewsFragment, and page 3 the alliance fragment.
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i);
            assertTrue(home.getChildFragmentManager().getFragments().get(i) instanceof NewsFragment);
        }
        pager.setCurrentItem(3);
        assertTrue(home.getChildFragmentManager().getFragments().get(3) instanceof ChineseAllianceFragment);
    }

    @Test
    public void aFailedRequestShowsTheErrorViewAndRefreshAsksAgain() throws Exception {
        // With the server down, the channel request fails, so the error view must show and the
        // channel area stay gone.
        StubServer.stop();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View error = activity.findViewById(R.id.rl_error);
        StubServer.await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_channel).getVisibility());

        // The server is restarted before the tap, so the refresh's new request succeeds, restoring
        // four tabs and hiding the error view.
        StubServer.start();
        activity.findViewById(R.id.refresh).performClick();
        SlidingTabLayout tab = activity.findViewById(R.id.tab);
        StubServer.await(() -> tab.getTabCount() == 4);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_channel).getVisibility());
    }

    @Test
    public void theMicroVideosTabShowsMicroVideos() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // tv_micro switches the bottom tab. Its fragment, tagged tab1, becomes visible, while tab0
        // is kept but hidden rather than removed.
        activity.findViewById(R.id.tv_micro).performClick();
        StubServer.await(() -> activity.getSupportFragmentManager().findFragmentByTag("tab1") != null);
        Fragment micro = activity.getSupportFragmentManager().findFragmentByTag("tab1");
        assertTrue(micro instanceof MircoVideosFragment);
        assertTrue(micro.isVisible());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tab0").isHidden());
    }
}
