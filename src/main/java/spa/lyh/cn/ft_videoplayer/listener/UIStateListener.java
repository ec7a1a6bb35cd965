package spa.lyh.cn.ft_videoplayer.listener;

/**
 * Told when the player's controls are shown and hidden.
 */
public interface UIStateListener {
    void uiShow();

    void uiHide();
}
