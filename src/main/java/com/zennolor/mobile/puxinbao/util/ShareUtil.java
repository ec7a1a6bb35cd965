/*
 * Keeps callers off the share module's types: the dialog travels as Object. initShareDialog
 * returns null when the module's ShareDialog class cannot be loaded, and every other method does
 * nothing for a null dialog. A page creates the dialog, sets the shared page with
 * initWebPageShare, registers the result toasts, then calls showDialog.
 */
package com.zennolor.mobile.puxinbao.util;

import android.app.Activity;
import android.widget.Toast;

import java.util.List;

import spa.lyh.cn.share_sdk.ShareManager;
import spa.lyh.cn.share_sdk.interfaces.SharePlatformListener;
import spa.lyh.cn.share_sdk.pop.ShareDialog;

/**
 * The app's way to the share module; the dialog is held as Object by the pages.
 */
public class ShareUtil {

    /**
     * Whether the share module is in the build.
     */
    public static boolean isActivited() {
        try {
            // Loading the class by name throws ClassNotFoundException when the module is not in
            // the build, which gives false.
            Class.forName("spa.lyh.cn.share_sdk.pop.ShareDialog");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static Object initShareDialog(Activity activity) {
        return isActivited() ? new ShareDialog(activity) : null;
    }

    public static void initWebPageShare(Object dialog, String title, String url, List<String> images) {
        if (dialog != null) {
            ((ShareDialog) dialog).initWebPageShare(title, url, images);
        }
    }

    /**
     * Tells the user how each share ended.
     */
    public static void registerResultListener(Activity activity, Object dialog) {
        if (dialog == null) {
            return;
        }
        ((ShareDialog) dialog).setShareResultListener(new SharePlatformListener() {
            // Each of the three outcomes shows its own short toast; the platform and the error
            // message are not shown.
            @Override
            public void onComplete(ShareManager.PlatformType platform) {
                Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(ShareManager.PlatformType platform, String message) {
                Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(ShareManager.PlatformType platform) {
                Toast.makeText(activity, "分享已取消", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showDialog(Object dialog) {
        if (dialog != null) {
            ((ShareDialog) dialog).show();
        }
    }
}
