package com.zennolor.mobile.puxinbao.model;

import java.io.Serializable;

/**
 * An ad as the server sends it; type "2" carries a big image.
 */
public class AdInfo implements Serializable {
    private long id;
    private String title;
    private String type;
    private String img;
    private String url;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
