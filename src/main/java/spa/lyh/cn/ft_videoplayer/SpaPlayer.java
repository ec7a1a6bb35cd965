/*
 * Extends JzvdStd by overriding its state callbacks: each calls super first, then forwards the
 * state to the VideoStatusListener if one is set. The first preparing state also fires
 * FirstPlayListener once per player instance. Control visibility goes to the UIStateListener. It
 * is judged by the bottom controls on each full visibility change, and reported as a hide when the
 * controls are dismissed during playback.
 */
package spa.lyh.cn.ft_videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.jzvd.JzvdStd;

import spa.lyh.cn.ft_videoplayer.listener.FirstPlayListener;
import spa.lyh.cn.ft_videoplayer.listener.UIStateListener;
import spa.lyh.cn.ft_videoplayer.listener.VideoStatusListener;

/**
 * The app's video player: a JzvdStd that reports its first play, its states and its controls.
 */
public class SpaPlayer extends JzvdStd {
    private FirstPlayListener firstPlayListener;
    private VideoStatusListener statusListener;
    private UIStateListener uiListener;
    /**
     * Set on the first preparing and never cleared, so a replay on the same player does not fire
     * init again.
     */
    private boolean played;

    public SpaPlayer(Context context) {
        super(context);
    }

    public SpaPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFirstPlayListener(FirstPlayListener listener) {
        firstPlayListener = listener;
    }

    public void setOnStatusListener(VideoStatusListener listener) {
        statusListener = listener;
    }

    public void setUIChangeListener(UIStateListener listener) {
        uiListener = listener;
    }

    @Override
    public void onStatePreparing() {
        // super runs first so the player's own state change is done before listeners see it.
        super.onStatePreparing();
        if (!played) {
            played = true;
            if (firstPlayListener != null) {
                firstPlayListener.init();
            }
        }
        if (statusListener != null) {
            statusListener.onStatePreparing();
        }
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        if (statusListener != null) {
            statusListener.onStatePlaying();
        }
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        if (statusListener != null) {
            statusListener.onStatePause();
        }
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        if (statusListener != null) {
            // Reaching the end is reported as onComplete.
            statusListener.onComplete();
        }
    }

    @Override
    public void onStateError() {
        super.onStateError();
        if (statusListener != null) {
            statusListener.onStateError();
        }
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
        if (statusListener != null) {
            statusListener.onStateNormal();
        }
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro, int posterImg, int bottomPro, int retryLayout) {
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, posterImg, bottomPro, retryLayout);
        if (uiListener != null) {
            // The bottom bar decides: VISIBLE gives uiShow, INVISIBLE or GONE gives uiHide,
            // whatever the other controls do.
            if (bottomCon == View.VISIBLE) {
                uiListener.uiShow();
            } else {
                uiListener.uiHide();
            }
        }
    }

    @Override
    public void dissmissControlView() {
        super.dissmissControlView();
        // The controls hide only while a video is under way, as JzvdStd does
        if (uiListener != null && state != STATE_NORMAL && state != STATE_ERROR && state != STATE_AUTO_COMPLETE) {
            // Queued on the view's message queue rather than called directly.
            post(uiListener::uiHide);
        }
    }
}
