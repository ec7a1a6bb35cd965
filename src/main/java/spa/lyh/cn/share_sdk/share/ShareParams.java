/*
 * Plain mutable holder of share content. ShareManager reads each field depending on the platform
 * and drops null or empty values.
 */
package spa.lyh.cn.share_sdk.share;

import android.graphics.Bitmap;

/**
 * What to share: share type 2 is an image, 4 a web page.
 */
public class ShareParams {
    /**
     * ShareManager compares this only against 4: 4 sends a web page, and any other value sends an
     * image.
     */
    private int shareType;
    private String title;
    private String text;
    /**
     * When non-empty, this is preferred over imageData as the picture to send.
     */
    private String imageUrl;
    /**
     * Encoded to PNG bytes at share time. QQ sends these bytes even when imageUrl is also set.
     */
    private Bitmap imageData;
    private String url;
    /**
     * Read only for QQ, as its target URL.
     */
    private String titleUrl;
    /**
     * Read only for Facebook.
     */
    private String hashtag;

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Bitmap getImageData() {
        return imageData;
    }

    public void setImageData(Bitmap imageData) {
        this.imageData = imageData;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public String getHashtag() {
        return hashtag;
    }

    public void setHashtag(String hashtag) {
        this.hashtag = hashtag;
    }
}
