package com.zennolor.mobile.puxinbao.activity.detail;

import android.os.Bundle;

import com.zennolor.mobile.puxinbao.model.News;

import spa.lyh.cn.ft_webview.webview.WebViewActivity;

/**
 * An article: the static page of the News in the "news" extra.
 */
public class NewsWebActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        News news = (News) getIntent().getSerializableExtra("news");
        getIntent().putExtra("url", news.getContentStaticPage()).putExtra("title", news.getContentTitle());
        super.onCreate(savedInstanceState);
    }
}
