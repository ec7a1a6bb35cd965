/*
 * Callback for a tap on a view and the position its caller reports.
 */
package com.zennolor.mobile.puxinbao.listener;

import android.view.View;

public interface OnViewClickListener {
    void onClick(View view, int position);
}
