/*
 * A bottom sheet with one entry, ll_link; a tap closes the sheet and reports position 0 to the
 * listener set by setOnViewClickListener.
 */
package com.zennolor.mobile.puxinbao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;

import com.zennolor.mobile.puxinbao.R;
import com.zennolor.mobile.puxinbao.listener.OnViewClickListener;

/**
 * The bottom sheet of a detail page's more button; a tap on an entry goes to the listener.
 */
public class MoreDialog extends Dialog {
    private OnViewClickListener listener;

    public MoreDialog(Context context) {
        super(context, R.style.CommonDialog);
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_more);
        // Gravity and size are set on the window after setContentView, so the sheet sits at the
        // bottom, spans the screen's width and is as tall as its content.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.ll_link).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                // Without a listener the tap only closes the sheet.
                listener.onClick(v, 0);
            }
        });
    }
}
