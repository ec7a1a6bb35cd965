package com.zennolor.mobile.puxinbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.google.gson.Gson;
import com.zennolor.mobile.puxinbao.activity.detail.VideoActivity;
import com.zennolor.mobile.puxinbao.dialog.MoreDialog;
import com.zennolor.mobile.puxinbao.model.News;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import spa.lyh.cn.ft_videoplayer.SpaPlayer;
import spa.lyh.cn.share_sdk.pop.ShareDialog;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    private static final String VIDEO = "{contentId:106,contentTypeId:1300,contentTitle:'江边晨跑的人们',contentAuthor:'张编辑',"
            + "contentSource:'',contentReleaseTime:'2026-03-12 08:00:00',contentListImg:['http://localhost:8321/img/106.jpg'],"
            + "mediaUrl:'http://localhost:8321/media/106.mp4'";

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @After
    public void tearDown() throws Exception {
        Jzvd.releaseAllVideos();
        StubServer.settle();
    }

    private static VideoActivity open(String page) {
        News news = new Gson().fromJson(VIDEO + ",contentStaticPage:'" + page + "'}", News.class);
        return Robolectric.buildActivity(VideoActivity.class, new Intent().putExtra("news", news)).setup().get();
    }

    private static String text(VideoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void openingAVideoShowsItsTextsPlaysItAndCountsIt() throws Exception {
        long no = StubServer.logged("countNo 106 ");
        long no2 = StubServer.logged("countNo2 106 ");
        VideoActivity activity = open("https://news.example/106.html");

        assertEquals("江边晨跑的人们", text(activity, R.id.tv_content));
        assertEquals("03-12", text(activity, R.id.tv_time));
        assertEquals("责任编辑: 张编辑", text(activity, R.id.tv_author));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_source).getVisibility());
        SpaPlayer player = activity.findViewById(R.id.videoplayer);
        assertEquals("http://localhost:8321/media/106.mp4", player.jzDataSource.getCurrentUrl().toString());
        assertSame(player, Jzvd.CURRENT_JZVD);
        StubServer.await(() -> StubServer.logged("countNo 106 ") == no + 1 && StubServer.logged("countNo2 106 ") == no2 + 1);

        int fullScreen = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        assertEquals(fullScreen, activity.getWindow().getAttributes().flags & fullScreen);
        player.changeUiToPauseShow();
        assertEquals(0, activity.getWindow().getAttributes().flags & fullScreen);
        player.changeUiToPauseClear();
        assertEquals(fullScreen, activity.getWindow().getAttributes().flags & fullScreen);

        activity.findViewById(R.id.rl_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moreThenCopyLinkPutsThePageOnTheClipboard() {
        VideoActivity activity = open("https://news.example/106.html");
        activity.findViewById(R.id.rl_more).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        assertTrue(more instanceof MoreDialog && more.isShowing());

        more.findViewById(R.id.ll_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://news.example/106.html", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("链接已经复制到剪切板", ShadowToast.getTextOfLatestToast());
        assertFalse(more.isShowing());
    }

    @Test
    public void sharingHandsThePlatformAWebPageAndShowsTheOutcome() {
        VideoActivity activity = open("https://news.example/106.html");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_share).getVisibility());
        activity.findViewById(R.id.rl_share).performClick();
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper();
        RecyclerView platforms = dialog.findViewById(R.id.rc_share);
        assertEquals(2, platforms.getChildCount());
        assertEquals("微信", ((TextView) platforms.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("朋友圈", ((TextView) platforms.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        dialog.findViewById(R.id.img_x).performClick();
        assertFalse(dialog.isShowing());

        activity.findViewById(R.id.rl_share).performClick();
        ShadowLooper.idleMainLooper();
        platforms.getChildAt(0).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(ShadowToast.showedToast("正在处理分享数据"));
        ShadowLooper.idleMainLooper();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals("Wechat scene=session type=webpage title=江边晨跑的人们 description=来自普信宝 thumb=http://localhost:8321/img/106.jpg "
                + "webpageUrl=https://news.example/106.html", ShadowLog.getLogsForTag("SharePlatform").get(0).msg);
    }

    @Test
    public void sharingWithoutAStaticPageOnlyToasts() {
        VideoActivity activity = open("");
        activity.findViewById(R.id.rl_share).performClick();
        assertEquals("服务器没有生成链接", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
