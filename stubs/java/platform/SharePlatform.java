/*
 * Stand-in for the share platforms' SDKs (WeChat chat and Moments, QQ, Weibo, Facebook,
 * Twitter), which are outside apps that can't be had here. It takes each share, logs what it
 * was handed and answers done.
 */
package platform;

import android.util.Log;

import java.util.Map;

public class SharePlatform {

    public enum Answer { DONE, FAILED, CANCELLED }

    public interface Callback {
        void onAnswer(Answer answer, String message);
    }

    public static void share(String platform, Map<String, Object> share, Callback callback) {
        StringBuilder line = new StringBuilder(platform);
        for (Map.Entry<String, Object> field : share.entrySet()) {
            Object value = field.getValue();
            line.append(' ').append(field.getKey()).append('=')
                    .append(value instanceof byte[] ? ((byte[]) value).length + " bytes" : value);
        }
        Log.i("SharePlatform", line.toString());
        callback.onAnswer(Answer.DONE, null);
    }
}
