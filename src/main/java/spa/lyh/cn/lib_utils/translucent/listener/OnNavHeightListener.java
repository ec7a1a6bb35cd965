/*
 * Receives the height in pixels that PixelUtils.getNavigationBarHeight measures.
 */
package spa.lyh.cn.lib_utils.translucent.listener;

public interface OnNavHeightListener {
    void getHeight(int height);
}
