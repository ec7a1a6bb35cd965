/*
 * Robolectric tests for a news channel's list: paging, pull-to-refresh, the placeholder row, what
 * a tap on each row or banner opens, and inline video play. setUp starts StubServer and builds
 * MainActivity. tearDown calls Jzvd.releaseAllVideos before StubServer.settle, because Jzvd keeps
 * the current player in the static CURRENT_JZVD and it would otherwise carry into the next test.
 * firstChannel is shared with MicroAndWebTest. Counts the app reports to the server are checked
 * with StubServer.logged: a count is read before the action, then the test awaits exactly one
 * more.
 */
package com.zennolor.mobile.puxinbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.Jzvd;

import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.zennolor.mobile.puxinbao.activity.detail.ImgsWebActivity;
import com.zennolor.mobile.puxinbao.activity.detail.NewsWebActivity;
import com.zennolor.mobile.puxinbao.activity.detail.VideoActivity;
import com.zennolor.mobile.puxinbao.activity.index.MainActivity;
import com.zennolor.mobile.puxinbao.adapter.NewsListAdapter;
import com.zennolor.mobile.puxinbao.fragment.NewsFragment;
import com.zennolor.mobile.puxinbao.model.Channel;
import com.zennolor.mobile.puxinbao.model.News;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import spa.lyh.cn.ft_videoplayer.SpaPlayer;
import spa.lyh.cn.ft_webview.webview.WebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class NewsListTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    @After
    public void tearDown() throws Exception {
        Jzvd.releaseAllVideos();
        StubServer.settle();
    }

    // The first channel's list, once its first page has come
    static RecyclerView firstChannel(MainActivity activity) throws Exception {
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("tab0");
        // Child fragments appear only after the channel list has arrived.
        StubServer.await(() -> home.getChildFragmentManager().getFragments().size() > 0);
        RecyclerView list = home.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.item_recy);
        // The wait needs more than one row, so a lone placeholder row does not end it.
        StubServer.await(() -> ((NewsListAdapter) list.getAdapter()).getData().size() > 1);
        return list;
    }

    @Test
    public void aChannelShowsItsFirstPageUnderTheBannersWithAdsThenPagesAndRefreshes() throws Exception {
        RecyclerView list = firstChannel(activity);
        NewsListAdapter adapter = (NewsListAdapter) list.getAdapter();
        // The first page has ten rows: content 101 comes first, and row 8 has item type 2100 with
        // ad info of type "2".
        assertEquals(10, adapter.getData().size());
        assertEquals(101, adapter.getData().get(0).getContentId());
        assertEquals(2100, adapter.getData().get(8).getItemType());
        assertEquals("2", adapter.getData().get(8).getAdInfo().getType());
        // The header's first child holds the banner pager as its own first child, and the pager
        // holds two banners.
        ViewPager banners = (ViewPager) ((ViewGroup) adapter.getHeaderLayout().getChildAt(0)).getChildAt(0);
        assertEquals(2, banners.getAdapter().getCount());

        // Page two adds two rows, making 12, with content 110 last. Asking for a third page ends
        // loading (End) with no new rows.
        adapter.getLoadMoreModule().loadMoreToLoading();
        StubServer.await(() -> adapter.getData().size() == 12);
        assertEquals(110, adapter.getData().get(11).getContentId());
        adapter.getLoadMoreModule().loadMoreToLoading();
        StubServer.await(() -> adapter.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.End);
        assertEquals(12, adapter.getData().size());

        News first = adapter.getData().get(0);
        // A pull-down: the frame hands it to its handler, as a drag past the header does
        PtrFrameLayout ptr = (PtrFrameLayout) list.getParent();
        // mPtrHandler is private in PtrFrameLayout, so it is read by reflection and then driven
        // directly.
        Field field = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        field.setAccessible(true);
        PtrHandler pull = (PtrHandler) field.get(ptr);
        // The handler must allow a refresh for this list before one is begun.
        assertTrue(pull.checkCanDoRefresh(ptr, list, null));
        pull.onRefreshBegin(ptr);
        // Each poll idles the main looper by 100 ms so the frame's delayed steps run. The wait
        // ends when row 0 is a different object, which shows the data was replaced.
        StubServer.await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return adapter.getData().get(0) != first;
        });
        // The refresh resets the list to the ten-row first page and load-more to Complete, so
        // paging can start again after End.
        assertEquals(10, adapter.getData().size());
        assertEquals(LoadMoreStatus.Complete, adapter.getLoadMoreModule().getLoadMoreStatus());
    }

    @Test
    public void aNon200ReplyShowsThePlaceholderRow() throws Exception {
        // Channel 77 is answered with a non-200 reply, so the list must hold exactly one row, of
        // item type 100.
        NewsFragment fragment = new NewsFragment();
        Channel channel = new Channel();
        channel.channelId = 77;
        Bundle arguments = new Bundle();
        arguments.putSerializable("channel", channel);
        fragment.setArguments(arguments);
        // commitNow attaches the fragment at once, so getView is non-null on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.fl_main, fragment).commitNow();
        NewsListAdapter adapter = (NewsListAdapter) ((RecyclerView) fragment.getView().findViewById(R.id.item_recy)).getAdapter();
        StubServer.await(() -> adapter.getData().size() == 1);
        assertEquals(100, adapter.getData().get(0).getItemType());
    }

    @Test
    public void tappingARowOpensItsScreenByContentType() throws Exception {
        NewsListAdapter adapter = (NewsListAdapter) firstChannel(activity).getAdapter();
        // These are the expected screens for rows 0 to 5 in order. Row 3 opens WebViewActivity
        // with the row's static page as its url, while the other rows pass their News.
        Class<?>[] expected = {NewsWebActivity.class, NewsWebActivity.class, NewsWebActivity.class, WebViewActivity.class,
                ImgsWebActivity.class, VideoActivity.class};
        for (int i = 0; i < expected.length; i++) {
            adapter.getOnItemClickListener().onItemClick(adapter, null, i);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(expected[i].getName(), intent.getComponent().getClassName());
            if (expected[i] == WebViewActivity.class) {
                assertEquals(adapter.getData().get(i).getContentStaticPage(), intent.getStringExtra("url"));
            } else {
                assertEquals(adapter.getData().get(i).getContentId(), ((News) intent.getSerializableExtra("news")).getContentId());
            }
        }

        // Row 6 starts nothing and shows the expected toast instead.
        adapter.getOnItemClickListener().onItemClick(adapter, null, 6);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("服务器没有生成链接", ShadowToast.getTextOfLatestToast());

        // The count is taken before the tap, so only the one count the tap adds is checked,
        // whatever was logged earlier.
        long counted = StubServer.logged("countAD 501 ");
        adapter.getOnItemClickListener().onItemClick(adapter, null, 8);
        assertEquals("https://ad.example/501", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        // Besides opening the url, the ad tap must report one countAD for 501 to the server.
        StubServer.await(() -> StubServer.logged("countAD 501 ") == counted + 1);
        // Row 9 opens nothing.
        adapter.getOnItemClickListener().onItemClick(adapter, null, 9);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tappingABannerOpensItsScreen() throws Exception {
        NewsListAdapter adapter = (NewsListAdapter) firstChannel(activity).getAdapter();
        ViewPager banners = (ViewPager) ((ViewGroup) adapter.getHeaderLayout().getChildAt(0)).getChildAt(0);
        // Tapping the first banner page opens NewsWebActivity for content 151.
        banners.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(151, ((News) intent.getSerializableExtra("news")).getContentId());
    }

    @Test
    public void aVideoRowPlaysInlineCountsItsFirstPlayAndIsReleasedWhenScrolledAway() throws Exception {
        RecyclerView list = firstChannel(activity);
        // Scrolling and then idling lays out row 6, so its view holder exists.
        list.scrollToPosition(6);
        ShadowLooper.idleMainLooper();
        SpaPlayer player = list.findViewHolderForLayoutPosition(6).itemView.findViewById(R.id.spaplayer);
        // Row 6 is the video row, and its player's data source points at the media for content
        // 106.
        assertEquals("http://localhost:8321/media/106.mp4", player.jzDataSource.getCurrentUrl().toString());
        // Both counters are read before play, so only the increase of one each is checked.
        long no = StubServer.logged("countNo 106 ");
        long no2 = StubServer.logged("countNo2 106 ");

        // Starting play makes this player Jzvd.CURRENT_JZVD, and the first play reports countNo
        // and countNo2 once each.
        player.startVideo();
        assertSame(player, Jzvd.CURRENT_JZVD);
        StubServer.await(() -> StubServer.logged("countNo 106 ") == no + 1 && StubServer.logged("countNo2 106 ") == no2 + 1);

        // Scrolling row 6 out of view must release its player, which clears CURRENT_JZVD.
        list.scrollToPosition(0);
        StubServer.await(() -> Jzvd.CURRENT_JZVD == null);
    }
}
