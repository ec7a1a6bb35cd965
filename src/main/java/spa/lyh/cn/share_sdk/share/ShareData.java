/*
 * Pairs a platform with what to share. ShareManager.shareData reads both fields and chooses the
 * field layout by platform.
 */
package spa.lyh.cn.share_sdk.share;

import spa.lyh.cn.share_sdk.ShareManager;

/**
 * A share bound for one platform.
 */
public class ShareData {
    public final ShareManager.PlatformType platformType;
    public final ShareParams params;

    public ShareData(ShareManager.PlatformType platformType, ShareParams params) {
        this.platformType = platformType;
        this.params = params;
    }
}
