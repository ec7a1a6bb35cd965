/*
 * Shows one web page inside an embedded WebView and sends other non-empty links to a separate
 * WebViewActivity. onViewCreated binds the views. onResume sets up and loads the page only while
 * the WebView has no URL, so coming back to the fragment does not reload it. A chrome client hides
 * the placeholder image once loading passes 70 percent, and a view client keeps only the exact
 * start address inside this WebView.
 */
package com.zennolor.mobile.puxinbao.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zennolor.mobile.puxinbao.R;
import com.zennolor.mobile.puxinbao.base.BaseFragment;

import spa.lyh.cn.ft_webview.webview.WebViewActivity;

/**
 * @Description: 华文联盟
 */
public class ChineseAllianceFragment extends BaseFragment {

    /**
     * Start address for loadUrl. shouldOverrideUrlLoading also compares against it by exact string
     * equality, so only this exact string stays in the embedded view.
     */
    String path = "https://alliance.example/";
    WebView web;
    ImageView imgZwt;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_fragment_chinese_alliance, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These lookups must run before onResume, which reads web without a null check.
        web = view.findViewById(R.id.web);
        imgZwt = view.findViewById(R.id.img_zwt);
    }

    @Override
    public void onResume() {
        super.onResume();
        // getUrl stays empty until initWebView has called loadUrl, so setup runs once per created
        // view and later resumes keep the current page.
        if (TextUtils.isEmpty(web.getUrl())) {
            initWebView();
        }
    }

    /**
     * 初始化webview
     */
    private void initWebView() {
        // Settings are applied before loadUrl so the first load already uses them. They enable
        // JavaScript, DOM and database storage, zoom and a wide viewport in overview mode, and
        // LOAD_NO_CACHE makes each load fetch from the network.
        WebSettings mWebSettings = web.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setBlockNetworkImage(false);
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置支持http和https混合加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mWebSettings.setSupportMultipleWindows(false);
        web.loadUrl(path);
        web.setBackgroundColor(Color.TRANSPARENT);
        web.setWebViewClient(new AllianceWebViewClient());
        web.setWebChromeClient(new MyWebChromeClient());
    }

    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Strictly above 70: progress 71 hides the placeholder and 70 does not. Nothing here
            // makes it visible again, so it stays hidden for later loads.
            if (newProgress > 70) {
                if (imgZwt != null) {
                    imgZwt.setVisibility(View.GONE);
                }
            }
        }
    }

    private class AllianceWebViewClient extends WebViewClient {
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only an exact match loads inside this WebView. For example, the start address with
            // an added query string counts as another link and opens in WebViewActivity.
            if (path.equals(url)) {
                return super.shouldOverrideUrlLoading(view, url);
            } else {
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "链接检测有误，无法转跳", Toast.LENGTH_SHORT).show();
                }
                // Returning true tells the WebView not to load the link itself, whether it was
                // handed to WebViewActivity or rejected with the toast.
                return true;
            }
        }
    }
}
