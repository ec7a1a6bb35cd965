/*
 * Gson fills these fields from the server's news, search and banner replies. Being Serializable
 * lets a whole News go into intent extras for the video, article and gallery screens. getItemType
 * hands the content type id to BaseQuickAdapter's multi-item lists, so each type picks its row
 * layout.
 */
package com.zennolor.mobile.puxinbao.model;

import android.text.SpannableStringBuilder;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * A news item, a banner or an ad row; its content type id is its row type in the lists.
 */
public class News implements MultiItemEntity, Serializable {
    private long contentId;
    /**
     * Values handled in SearchActivity: 100 for the local empty-result row, 1104 web page, 1200
     * gallery, 1300 video; any other type opens as an article.
     */
    private int contentTypeId;
    private String contentTitle;
    private String contentSource;
    private String contentAuthor;
    private String contentReleaseTime;
    private String contentStaticPage;
    private List<String> contentListImg;
    private String mediaUrl;
    private AdInfo adInfo;
    /**
     * A search result's title with the keyword marked; not sent in intents.
     */
    private transient SpannableStringBuilder builder;

    @Override
    public int getItemType() {
        return contentTypeId;
    }

    public long getContentId() {
        return contentId;
    }

    public int getContentTypeId() {
        return contentTypeId;
    }

    /**
     * Used to make the type-100 placeholder row.
     */
    public void setContentTypeId(int contentTypeId) {
        this.contentTypeId = contentTypeId;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public String getContentSource() {
        return contentSource;
    }

    public String getContentAuthor() {
        return contentAuthor;
    }

    public String getContentReleaseTime() {
        return contentReleaseTime;
    }

    public String getContentStaticPage() {
        return contentStaticPage;
    }

    public List<String> getContentListImg() {
        return contentListImg;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(AdInfo adInfo) {
        // Lets an ad be attached to a row besides the one Gson parses from the reply.
        this.adInfo = adInfo;
    }

    public SpannableStringBuilder getBuilder() {
        return builder;
    }

    public void setBuilder(SpannableStringBuilder builder) {
        this.builder = builder;
    }
}
