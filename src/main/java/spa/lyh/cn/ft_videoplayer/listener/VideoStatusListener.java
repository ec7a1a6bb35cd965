package spa.lyh.cn.ft_videoplayer.listener;

/**
 * Told of each state the player enters.
 */
public interface VideoStatusListener {
    void onStatePreparing();

    void onStatePlaying();

    void onStatePause();

    void onComplete();

    void onStateError();

    void onStateNormal();
}
