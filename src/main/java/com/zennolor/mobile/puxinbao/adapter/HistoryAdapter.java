/*
 * Lists history strings in a RecyclerView and reports which row was tapped. Callers can replace
 * the whole list with setData, which redraws every row, and register one OnViewClickListener that
 * receives the tapped view and its position.
 */
package com.zennolor.mobile.puxinbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.mobile.puxinbao.R;
import com.zennolor.mobile.puxinbao.listener.OnViewClickListener;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

    private Context mContext;
    private List<String> titles;

    public HistoryAdapter(Context context, List<String> titles) {
        this.mContext = context;
        this.titles = titles;
    }

    /**
     * Replaces the list reference outright, null included, then redraws all rows; getItemCount
     * treats a null list as empty.
     */
    public void setData(List<String> titles) {
        this.titles = titles;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_history, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tv_history.setText(titles.get(position));
        // The position is fixed when the row is bound; taps made before a listener is set are
        // ignored.
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onClick(view, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return titles == null ? 0 : titles.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_history;
        LinearLayout ll;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_history = itemView.findViewById(R.id.tv_history);
            ll = itemView.findViewById(R.id.ll);
        }
    }


    /**
     * Only one listener is kept; setting another one replaces the earlier one.
     */
    private OnViewClickListener mListener;

    public void setOnHistroyClickListener(OnViewClickListener listener) {
        this.mListener = listener;
    }
}
