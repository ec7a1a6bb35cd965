/*
 * ShareManager calls it once per share, on the caller's Handler, naming the platform that
 * answered.
 */
package spa.lyh.cn.share_sdk.interfaces;

import spa.lyh.cn.share_sdk.ShareManager;

/**
 * A platform's answer to a share.
 */
public interface SharePlatformListener {
    void onComplete(ShareManager.PlatformType platform);

    void onError(ShareManager.PlatformType platform, String message);

    void onCancel(ShareManager.PlatformType platform);
}
