/*
 * Shows a list of MemberDataBean as item_member rows and reports row taps to an optional listener,
 * with the row's current adapter position. The list is used as given, so its owner changes it and
 * notifies the adapter itself.
 */
package com.xy.kalaichefu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xy.kalaichefu.R;
import com.xy.kalaichefu.bean.MemberDataBean;

import java.util.List;

/**
 * Team members, one row each: name, phone, time and content.
 */
public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Indexed directly in onBindViewHolder and getItemCount, so it must not be null.
     */
    private List<MemberDataBean> mData;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onClick(int position);
    }

    public MemberAdapter(Context context, List<MemberDataBean> data) {
        mContext = context;
        mData = data;
    }

    /**
     * Can be called before or after rows are bound, because the listener field is read only at tap
     * time.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MemberDataBean bean = mData.get(position);
        holder.tv_name.setText(bean.getName());
        holder.tv_phone.setText(bean.getPhone());
        holder.tv_time.setText(bean.getTime());
        holder.tv_content.setText(bean.getContent());
        // Each bind replaces the row's previous click listener, so a recycled row never reports
        // its old item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Uses the holder's position at tap time rather than the bound position, so
                    // moves since binding are accounted for. It is RecyclerView.NO_POSITION (-1)
                    // while the row is being removed.
                    mOnItemClickListener.onClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private TextView tv_phone;
        private TextView tv_time;
        private TextView tv_content;

        /**
         * Looks up the four text views once per holder, so binding only has to set text.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_phone = itemView.findViewById(R.id.tv_phone);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_content = itemView.findViewById(R.id.tv_content);
        }
    }
}
