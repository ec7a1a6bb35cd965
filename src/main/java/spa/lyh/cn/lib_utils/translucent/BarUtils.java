/*
 * Hides or shows a window's status bar by adding or clearing the fullscreen layout flag on that
 * window.
 */
package spa.lyh.cn.lib_utils.translucent;

import android.view.Window;
import android.view.WindowManager;

public class BarUtils {

    public static void hideStatusBar(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void showStatusBar(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
