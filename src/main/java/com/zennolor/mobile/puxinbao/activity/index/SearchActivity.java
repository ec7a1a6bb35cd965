/*
 * Runs keyword searches from the search box or from a tapped history entry. Each search moves its
 * keyword to the front of a history list, saves it as JSON under "history" in the "search"
 * preferences, then asks the server. show displays the reply, or an empty list on any failure,
 * with each keyword match in red. A row of type 100 stands in when nothing is found, and tapping a
 * result opens the screen its content type calls for.
 */
package com.zennolor.mobile.puxinbao.activity.index;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennolor.mobile.puxinbao.R;
import com.zennolor.mobile.puxinbao.activity.detail.ImgsWebActivity;
import com.zennolor.mobile.puxinbao.activity.detail.NewsWebActivity;
import com.zennolor.mobile.puxinbao.activity.detail.VideoActivity;
import com.zennolor.mobile.puxinbao.adapter.HistoryAdapter;
import com.zennolor.mobile.puxinbao.adapter.NewsDetailAdapter;
import com.zennolor.mobile.puxinbao.model.News;
import com.zennolor.mobile.puxinbao.network.RequestCenter;

import java.util.ArrayList;
import java.util.List;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.ft_webview.webview.WebViewActivity;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;

/**
 * Searches the news by title; the searched keywords are kept on the device as a history.
 */
public class SearchActivity extends Activity {
    private EditText etSearch;
    private List<String> history;
    private HistoryAdapter historyAdapter;
    /**
     * Final because NewsDetailAdapter holds this same list; show clears and refills it in place
     * before notifying.
     */
    private final List<News> results = new ArrayList<>();
    private NewsDetailAdapter resultAdapter;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        etSearch = findViewById(R.id.et_search);
        findViewById(R.id.tv_search).setOnClickListener(v -> search(etSearch.getText().toString().trim()));

        preferences = getSharedPreferences("search", MODE_PRIVATE);
        // With no saved history the default "[]" parses to an empty list, so the first run starts
        // empty.
        history = new Gson().fromJson(preferences.getString("history", "[]"), new TypeToken<List<String>>() {}.getType());
        historyAdapter = new HistoryAdapter(this, history);
        // search then moves the tapped keyword to the front of the history.
        historyAdapter.setOnHistroyClickListener((view, position) -> {
            etSearch.setText(history.get(position));
            search(history.get(position));
        });
        RecyclerView rvHistory = findViewById(R.id.rv_history);
        rvHistory.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvHistory.setAdapter(historyAdapter);

        resultAdapter = new NewsDetailAdapter(this, results);
        resultAdapter.setOnItemClickListener((adapter, view, position) -> open(results.get(position)));
        RecyclerView rvResult = findViewById(R.id.rv_result);
        rvResult.setLayoutManager(new LinearLayoutManager(this));
        rvResult.setAdapter(resultAdapter);
    }

    private void search(String keyword) {
        // A blank box, after trim, shows a toast and neither touches the history nor sends a
        // request.
        if (TextUtils.isEmpty(keyword)) {
            Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // The newest keyword first, each once
        history.remove(keyword);
        // E.g. history [a, b, c] and keyword b: remove gives [a, c], then add gives [b, a, c].
        history.add(0, keyword);
        preferences.edit().putString("history", new Gson().toJson(history)).apply();
        historyAdapter.setData(history);
        RequestCenter.searchNews(this, keyword, new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                JsonFromServer json = (JsonFromServer) responseObj;
                // Any code but 200 counts as no results; info is a List<News> because searchNews
                // parses it with that type.
                show(json.code == 200 ? (List<News>) json.info : new ArrayList<>(), keyword);
            }

            @Override
            public void onFailure(Object reasonObj) {
                // A failed request shows the same placeholder as an empty result.
                show(new ArrayList<>(), keyword);
            }
        });
    }

    private void show(List<News> list, String keyword) {
        results.clear();
        for (News news : list) {
            SpannableStringBuilder builder = new SpannableStringBuilder(news.getContentTitle());
            // Marks every non-overlapping, case-sensitive match: title "abab" with keyword "ab"
            // gives spans 0-2 and 2-4, then indexOf returns -1. The start moves on by the keyword
            // length, which search ensures is at least one.
            for (int i = news.getContentTitle().indexOf(keyword); i >= 0; i = news.getContentTitle().indexOf(keyword, i + keyword.length())) {
                builder.setSpan(new ForegroundColorSpan(Color.RED), i, i + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            news.setBuilder(builder);
            results.add(news);
        }
        // The type-100 row is the placeholder; open returns at once for it.
        if (results.isEmpty()) {
            News empty = new News();
            empty.setContentTypeId(100);
            results.add(empty);
        }
        resultAdapter.notifyDataSetChanged();
    }

    // Opens a result's screen by its content type, as the news lists do
    private void open(News news) {
        Intent intent;
        // 1104 opens the generic web view with url and title extras, and 1300 passes the whole
        // News to the video screen. Any other type needs a static page and goes to the gallery
        // (1200) or the article screen, which turn the News into url and title themselves.
        switch (news.getContentTypeId()) {
            case 100:
                return;
            case 1104:
                intent = new Intent(this, WebViewActivity.class)
                        .putExtra("url", news.getContentStaticPage()).putExtra("title", news.getContentTitle());
                break;
            case 1300:
                intent = new Intent(this, VideoActivity.class).putExtra("news", news);
                break;
            default:
                if (TextUtils.isEmpty(news.getContentStaticPage())) {
                    Toast.makeText(this, "服务器没有生成链接", Toast.LENGTH_SHORT).show();
                    return;
                }
                intent = new Intent(this, news.getContentTypeId() == 1200 ? ImgsWebActivity.class : NewsWebActivity.class).putExtra("news", news);
        }
        startActivity(intent);
    }
}
