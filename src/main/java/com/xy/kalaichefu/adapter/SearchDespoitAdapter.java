/*
 * Binds SearchContentDataBean items to recycleview_searchdespoit rows. It cleans two fields for
 * display and adds labels to two others. Each tap is passed to an optional listener along with the
 * tapped view and its position.
 */
package com.xy.kalaichefu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xy.kalaichefu.R;
import com.xy.kalaichefu.bean.SearchContentDataBean;

import java.util.List;

/**
 * Search results: each row shows title, subtitle, content, batch, number, time and city; a tap is
 * reported with the row position.
 */
public class SearchDespoitAdapter extends RecyclerView.Adapter<SearchDespoitAdapter.ViewHolder> {

    private Context mContext;
    private List<SearchContentDataBean> mData;
    private OnItemClickListener mOnItemClickListener;

    public SearchDespoitAdapter(Context context, List<SearchContentDataBean> data) {
        this.mContext = context;
        this.mData = data;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the adapter's own context instead of the parent's; the parent only
        // supplies layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycleview_searchdespoit, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        SearchContentDataBean item = mData.get(position);
        holder.tv_title.setText(item.getTitle());
        holder.tv_subtitle.setText(item.getSubtitle());
        // "&#10;" is the HTML character reference for a line feed, so "a&#10;b" shows on two
        // lines. Content must not be null, since replace is called on it.
        holder.tv_content.setText(item.getContent().replace("&#10;", "\n"));
        // Batch and number get fixed label prefixes, e.g. a batch of 3 shows as "场次: 3".
        holder.tv_batch.setText("场次: " + item.getBatch());
        holder.tv_number.setText("台数: " + item.getNumber());
        // Every "T" is replaced, not just the first, turning a date-T-time stamp into date and
        // time separated by a space; time must not be null.
        holder.tv_time.setText(item.getTime().replace("T", " "));
        holder.tv_city.setText(item.getCity());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Position is read at tap time, so it follows moves made after binding.
                    mOnItemClickListener.onClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_subtitle, tv_content, tv_batch, tv_number, tv_time, tv_city;

        ViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_subtitle = itemView.findViewById(R.id.tv_subtitle);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_batch = itemView.findViewById(R.id.tv_batch);
            tv_number = itemView.findViewById(R.id.tv_number);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_city = itemView.findViewById(R.id.tv_city);
        }
    }

    /**
     * v is the whole row view that was tapped.
     */
    public interface OnItemClickListener {
        void onClick(View v, int pos);
    }
}
