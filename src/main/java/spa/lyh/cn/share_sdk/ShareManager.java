/*
 * Converts a ShareData into a map of named fields shaped for its platform, then passes that map
 * with the enum constant's name to SharePlatform.share. The platform's answer comes back through a
 * callback and is posted through the caller's Handler, so the SharePlatformListener runs on that
 * handler's thread. A single shared instance is held in INSTANCE.
 */
package spa.lyh.cn.share_sdk;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import platform.SharePlatform;
import spa.lyh.cn.share_sdk.interfaces.SharePlatformListener;
import spa.lyh.cn.share_sdk.share.ShareData;
import spa.lyh.cn.share_sdk.share.ShareParams;

/**
 * Hands shares to their platforms and posts each platform's answer to the listener.
 */
public class ShareManager {

    public enum PlatformType { Wechat, WechatMoment, QQ, Weibo, Facebook, Twitter }

    private static final ShareManager INSTANCE = new ShareManager();

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    /**
     * Turns the share into the fields its platform takes, sends it, and posts the platform's
     * answer (done, failed or cancelled) to the listener through the handler.
     */
    public void shareData(ShareData data, Handler handler, SharePlatformListener listener) {
        PlatformType platform = data.platformType;
        ShareParams sp = data.params;
        // Insertion order is kept, so the platform receives fields in the order they are put
        // below.
        Map<String, Object> share = new LinkedHashMap<>();
        switch (platform) {
            case Wechat:
            case WechatMoment:
                // Wechat goes to the session scene and WechatMoment to the timeline.
                share.put("scene", platform == PlatformType.Wechat ? "session" : "timeline");
                // Share type 4 (web page) sends the picture as a thumbnail beside the page URL.
                // Any other type sends it as the image itself.
                share.put("type", sp.getShareType() == 4 ? "webpage" : "image");
                share.put("title", sp.getTitle());
                share.put("description", sp.getText());
                share.put(sp.getShareType() == 4 ? "thumb" : "imagePath", image(sp));
                share.put("webpageUrl", sp.getUrl());
                break;
            case QQ:
                share.put("title", sp.getTitle());
                share.put("summary", sp.getText());
                share.put("imageUrl", sp.getImageUrl());
                share.put("imageData", png(sp.getImageData()));
                share.put("targetUrl", sp.getTitleUrl());
                break;
            case Facebook:
                share.put("contentUrl", sp.getUrl());
                share.put("hashtag", sp.getHashtag());
                share.put("image", image(sp));
                break;
            // Weibo and Twitter fall through to here, with only text and a picture.
            default:
                share.put("text", sp.getText());
                share.put("image", image(sp));
                break;
        }
        // Null and empty values are dropped, so the platform sees only fields that were set. For
        // example, a QQ share with no bitmap loses its imageData key.
        share.values().removeIf(value -> value == null || "".equals(value));
        // Posting runs the listener on the handler's thread rather than on the thread the callback
        // arrives on.
        SharePlatform.share(platform.name(), share, (answer, message) -> handler.post(() -> {
            // Any answer other than DONE or CANCELLED is passed on as an error, together with the
            // platform's message.
            if (answer == SharePlatform.Answer.DONE) {
                listener.onComplete(platform);
            } else if (answer == SharePlatform.Answer.CANCELLED) {
                listener.onCancel(platform);
            } else {
                listener.onError(platform, message);
            }
        }));
    }

    // The picture's address, else the bundled bitmap as PNG bytes
    private static Object image(ShareParams sp) {
        // An empty address counts as absent, because TextUtils.isEmpty treats null and "" alike.
        return TextUtils.isEmpty(sp.getImageUrl()) ? png(sp.getImageData()) : sp.getImageUrl();
    }

    private static byte[] png(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The whole bitmap is encoded in memory. The quality of 100 has no effect because PNG is
        // lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
