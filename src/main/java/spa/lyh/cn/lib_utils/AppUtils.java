package spa.lyh.cn.lib_utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class AppUtils {

    /**
     * Adds the flags to the view's system UI visibility, or clears them when add is false.
     */
    public static void setSystemUiVisibility(View view, int flags, boolean add) {
        int now = view.getSystemUiVisibility();
        view.setSystemUiVisibility(add ? now | flags : now & ~flags);
    }

    /**
     * The bitmap of an image in the app's assets, or null when it can't be read.
     */
    public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
