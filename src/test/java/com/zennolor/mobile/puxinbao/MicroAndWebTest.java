/*
 * Robolectric tests for the micro-video tab, the alliance web page and the three web screens.
 * Before each test, StubServer is started and MainActivity is built. Loads are awaited through
 * StubServer.await. Started activities are read back one at a time with
 * shadowOf(activity).getNextStartedActivity, which consumes each intent it returns, so every read
 * sees only the next one.
 */
package com.zennolor.mobile.puxinbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zennolor.mobile.puxinbao.activity.detail.ImgsWebActivity;
import com.zennolor.mobile.puxinbao.activity.detail.NewsWebActivity;
import com.zennolor.mobile.puxinbao.activity.index.MainActivity;
import com.zennolor.mobile.puxinbao.adapter.NewsListAdapter;
import com.zennolor.mobile.puxinbao.model.News;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import spa.lyh.cn.ft_webview.webview.WebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class MicroAndWebTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    @After
    public void tearDown() throws Exception {
        StubServer.settle();
    }

    @Test
    public void theMicroVideosTabListsTheMicroChannelAndPages() throws Exception {
        activity.findViewById(R.id.tv_micro).performClick();
        StubServer.await(() -> activity.getSupportFragmentManager().findFragmentByTag("tab1") != null);
        Fragment micro = activity.getSupportFragmentManager().findFragmentByTag("tab1");
        // The list's adapter is reached through the micro fragment's own view.
        NewsListAdapter adapter = (NewsListAdapter) ((RecyclerView) micro.getView().findViewById(R.id.item_recy)).getAdapter();
        // The first micro page holds ten rows.
        StubServer.await(() -> adapter.getData().size() == 10);
        // Row 0 is content 901, row 9 has item type 2100, and the list carries one header.
        assertEquals(901, adapter.getData().get(0).getContentId());
        assertEquals(2100, adapter.getData().get(9).getItemType());
        assertEquals(1, adapter.getHeaderLayoutCount());

        // The adapter's click listener is called directly with a null view, as a tap on row 0
        // would do. The tap must open NewsWebActivity with the row's News in the "news" extra.
        adapter.getOnItemClickListener().onItemClick(adapter, null, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(901, ((News) intent.getSerializableExtra("news")).getContentId());
        // Row 8 opens its page through a url extra rather than a News.
        adapter.getOnItemClickListener().onItemClick(adapter, null, 8);
        assertEquals("https://ad.example/501", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        // Forcing load-more requests the next page, which adds one row: content 909 at index 10.
        adapter.getLoadMoreModule().loadMoreToLoading();
        StubServer.await(() -> adapter.getData().size() == 11);
        assertEquals(909, adapter.getData().get(10).getContentId());
    }

    @Test
    public void theAllianceTabLoadsItsPageAndOpensOtherLinksApart() throws Exception {
        ViewPager pager = activity.findViewById(R.id.vp);
        // The pager gets its adapter only after the channels arrive, and all four pages must exist
        // before page 3 can be selected.
        StubServer.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        pager.setCurrentItem(3);
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("tab0");
        // Page 3 is the alliance child fragment of tab0. Its WebView's url becomes non-null once a
        // load has started.
        WebView web = home.getChildFragmentManager().getFragments().get(3).getView().findViewById(R.id.web);
        StubServer.await(() -> web.getUrl() != null);
        assertEquals("https://alliance.example/", shadowOf(web).getLastLoadedUrl());

        // The client claims both links. The non-empty one opens a separate activity carrying a url
        // extra, while the empty one starts nothing and shows the expected toast.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://alliance.example/a"));
        assertEquals("https://alliance.example/a", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ""));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("链接检测有误，无法转跳", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWebScreensShowTheirPages() throws Exception {
        // Reuses NewsListTest.firstChannel to wait for the first channel's page. Row 0 opens an
        // article screen and row 4 a gallery screen, as NewsListTest's tap test expects.
        NewsListAdapter adapter = (NewsListAdapter) NewsListTest.firstChannel(activity).getAdapter();
        News article = adapter.getData().get(0);
        News gallery = adapter.getData().get(4);

        // Each screen is built directly from its intent, without a tap, and must load the given
        // url under the given title.
        assertShows(Robolectric.buildActivity(NewsWebActivity.class, new Intent().putExtra("news", article)).setup().get(),
                article.getContentStaticPage(), article.getContentTitle());
        assertShows(Robolectric.buildActivity(ImgsWebActivity.class, new Intent().putExtra("news", gallery)).setup().get(),
                gallery.getContentStaticPage(), gallery.getContentTitle());
        assertShows(Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", "https://ad.example/501").putExtra("title", "公告")).setup().get(),
                "https://ad.example/501", "公告");
    }

    /**
     * All three screens share the ids web and tv_title, so one check covers them all.
     */
    private static void assertShows(Activity screen, String url, String title) {
        assertEquals(url, shadowOf((WebView) screen.findViewById(R.id.web)).getLastLoadedUrl());
        assertEquals(title, ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
    }
}
