package com.zennolor.mobile.puxinbao.model;

import java.util.List;

/**
 * One page of a channel: the banners (first page only) and the articles.
 */
public class NewsList {
    private List<News> bannerList;
    private ArticleList articleList;

    public List<News> getBannerList() {
        return bannerList;
    }

    public ArticleList getArticleList() {
        return articleList;
    }

    public static class ArticleList {
        private int pageNum;
        private List<News> list;

        public int getPageNum() {
            return pageNum;
        }

        public List<News> getList() {
            return list;
        }
    }
}
