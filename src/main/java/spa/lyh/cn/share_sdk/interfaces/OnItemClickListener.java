package spa.lyh.cn.share_sdk.interfaces;

import android.view.View;

/**
 * Receives the tapped row's view and its adapter position.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
