package com.zennolor.mobile.puxinbao.activity.detail;

/**
 * A gallery: its static page, shown as an article's is.
 */
public class ImgsWebActivity extends NewsWebActivity {
}
