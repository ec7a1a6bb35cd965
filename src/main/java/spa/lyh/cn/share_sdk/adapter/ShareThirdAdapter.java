/*
 * Drives a RecyclerView of share targets from a list of string keys. At bind time each key is
 * resolved by name to a drawable and a string in the app's package. Taps are reported to an
 * optional OnItemClickListener together with the row's adapter position. The list reference is
 * kept as given, so changes to it need a notify call on the adapter.
 */
package spa.lyh.cn.share_sdk.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import spa.lyh.cn.share_sdk.R;
import spa.lyh.cn.share_sdk.interfaces.OnItemClickListener;

/**
 * One row per platform key: its icon (drawable share_KEY) and its name (string KEY).
 */
public class ShareThirdAdapter extends RecyclerView.Adapter<ShareThirdAdapter.Holder> {
    private final Context context;
    private final List<String> list;
    /**
     * Null until set; taps are ignored while it is null.
     */
    private OnItemClickListener listener;

    public ShareThirdAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_share, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Resources res = context.getResources();
        String key = list.get(position);
        // Resources are looked up by name; for example, key "x" looks up drawable share_x. A name
        // with no match yields id 0.
        holder.icon.setImageResource(res.getIdentifier("share_" + key, "drawable", context.getPackageName()));
        // Each key needs a string resource of exactly that name for this id to resolve.
        holder.name.setText(res.getIdentifier(key, "string", context.getPackageName()));
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at click time rather than captured at bind, so it stays
                // correct after rows move. It can be NO_POSITION (-1) while the row is being
                // removed.
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            name = itemView.findViewById(R.id.tv_name);
        }
    }
}
