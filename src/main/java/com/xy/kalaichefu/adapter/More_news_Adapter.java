/*
 * Shows news entries in rows of the activity_more_news_adapter layout. Each row has an image
 * loaded by Glide and a name text. Whole-row clicks reach the OnItemClickListener with the
 * bind-time position, but only if the listener was set before the row was bound.
 */
package com.xy.kalaichefu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.xy.kalaichefu.R;
import com.xy.kalaichefu.bean.more_news_Bean;

import java.util.List;

public class More_news_Adapter extends RecyclerView.Adapter<More_news_Adapter.ViewHolder> {

    private OnItemClickListener mOnItemClickListener;
    private List<more_news_Bean> mData;
    private Context mContext;
    /**
     * Overwritten each time a row is inflated, so it holds only the most recently created row
     * view.
     */
    private View view;

    public More_news_Adapter(Context context, List<more_news_Bean> mList) {
        this.mContext = context;
        mData = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_more_news_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // ic_car_one is shown while the image loads and again if loading fails, so the row never
        // stays blank after a failure.
        Glide.with(mContext)
                .load(mData.get(position).getImage())
                .placeholder(R.drawable.ic_car_one)
                .error(R.drawable.ic_car_one)
                .into(holder.iv_car);
        holder.tv_information.setText(mData.get(position).getName());

        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured when the row was bound.
                    mOnItemClickListener.onClick(v,position);
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    /**
     * Looks up the image and text views once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_car;
        private TextView tv_information;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_car = itemView.findViewById(R.id.iv_car);
            tv_information = itemView.findViewById(R.id.tv_information);
        }
    }
}
