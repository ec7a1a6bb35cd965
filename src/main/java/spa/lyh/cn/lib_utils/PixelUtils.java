package spa.lyh.cn.lib_utils;

import android.content.Context;
import android.content.res.Resources;

import spa.lyh.cn.lib_utils.translucent.listener.OnNavHeightListener;

public class PixelUtils {

    /**
     * Hands the system navigation bar's height in pixels (0 where the system names none) to the
     * listener.
     */
    public static void getNavigationBarHeight(Context context, OnNavHeightListener listener) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        listener.getHeight(id > 0 ? resources.getDimensionPixelSize(id) : 0);
    }
}
