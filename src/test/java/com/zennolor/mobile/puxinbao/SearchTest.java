package com.zennolor.mobile.puxinbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.mobile.puxinbao.activity.detail.NewsWebActivity;
import com.zennolor.mobile.puxinbao.activity.index.MainActivity;
import com.zennolor.mobile.puxinbao.activity.index.SearchActivity;
import com.zennolor.mobile.puxinbao.adapter.NewsDetailAdapter;
import com.zennolor.mobile.puxinbao.model.News;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @After
    public void tearDown() throws Exception {
        StubServer.settle();
    }

    private static NewsDetailAdapter search(SearchActivity activity, String keyword) throws Exception {
        NewsDetailAdapter results = (NewsDetailAdapter) ((RecyclerView) activity.findViewById(R.id.rv_result)).getAdapter();
        results.getData().clear();
        ((EditText) activity.findViewById(R.id.et_search)).setText(keyword);
        activity.findViewById(R.id.tv_search).performClick();
        StubServer.await(() -> !results.getData().isEmpty());
        return results;
    }

    @Test
    public void theHomeSearchBarOpensSearch() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.ll_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchingListsTheMatchingNewsWithTheKeywordMarked() throws Exception {
        SearchActivity activity = Robolectric.setupActivity(SearchActivity.class);
        NewsDetailAdapter results = search(activity, "经济");
        assertEquals(3, results.getData().size());
        News first = results.getData().get(0);
        assertEquals(101, first.getContentId());
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.rv_result);
        Spanned title = (Spanned) ((TextView) list.getChildAt(0).findViewById(R.id.tv_new_title)).getText();
        ForegroundColorSpan[] marks = title.getSpans(0, title.length(), ForegroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals("经济", title.subSequence(title.getSpanStart(marks[0]), title.getSpanEnd(marks[0])).toString());

        results.getOnItemClickListener().onItemClick(results, list.getChildAt(0), 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(101, ((News) intent.getSerializableExtra("news")).getContentId());

        results = search(activity, "没有这条新闻");
        assertEquals(1, results.getData().size());
        assertEquals(100, results.getData().get(0).getItemType());
    }

    @Test
    public void searchedKeywordsStayAsHistoryAndSearchAgain() throws Exception {
        SearchActivity first = Robolectric.setupActivity(SearchActivity.class);
        search(first, "经济");
        search(first, "公园");
        first.finish();

        SearchActivity again = Robolectric.setupActivity(SearchActivity.class);
        RecyclerView history = again.findViewById(R.id.rv_history);
        ShadowLooper.idleMainLooper();
        assertEquals(2, history.getAdapter().getItemCount());
        assertEquals("公园", ((TextView) history.getChildAt(0).findViewById(R.id.tv_history)).getText().toString());
        assertEquals("经济", ((TextView) history.getChildAt(1).findViewById(R.id.tv_history)).getText().toString());

        NewsDetailAdapter results = (NewsDetailAdapter) ((RecyclerView) again.findViewById(R.id.rv_result)).getAdapter();
        history.getChildAt(1).findViewById(R.id.ll).performClick();
        StubServer.await(() -> results.getData().size() == 3);
        assertEquals("经济", ((EditText) again.findViewById(R.id.et_search)).getText().toString());
    }

    @Test
    public void anEmptyBoxToastsAndSearchesNothing() throws Exception {
        SearchActivity activity = Robolectric.setupActivity(SearchActivity.class);
        activity.findViewById(R.id.tv_search).performClick();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertTrue(((NewsDetailAdapter) ((RecyclerView) activity.findViewById(R.id.rv_result)).getAdapter()).getData().isEmpty());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_history)).getAdapter().getItemCount());
    }
}
