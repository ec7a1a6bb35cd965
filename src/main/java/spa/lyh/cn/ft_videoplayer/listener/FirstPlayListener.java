package spa.lyh.cn.ft_videoplayer.listener;

/**
 * Told once, when the player first starts to play.
 */
public interface FirstPlayListener {
    void init();
}
