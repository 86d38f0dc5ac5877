/*
 * Shows fund transactions as a read-only list in rows of the recycleview_detaillist layout. Each
 * row fills four text fields from a FundDetailDataBean: pay type, pay time, amount and transaction
 * id. The adapter keeps a listener given through setOnItemClickListener in a public field, but
 * binding attaches no click handlers.
 */
package com.xy.kalaichefu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xy.kalaichefu.R;
import com.xy.kalaichefu.bean.FundDetailDataBean;

import java.util.List;

public class FundDetailAdapter extends RecyclerView.Adapter<FundDetailAdapter.ViewHolder> {

    /**
     * The caller's list, held by reference, so later changes show once the adapter is notified.
     */
    private List<FundDetailDataBean> mData;
    private Context mContext;
    public OnItemClickListener itemClickListener;

    public FundDetailAdapter(Context context, List<FundDetailDataBean> mList) {
        this.mContext = context;
        mData = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleview_detaillist, parent, false);
        return new ViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Each bind reads the bean at the given position again for every field and sets its value
        // directly, with no empty-value default.
        holder.tv_paytype.setText(mData.get(position).getPayType());
        holder.tv_time.setText(mData.get(position).getPayTime());
        holder.tv_count.setText(mData.get(position).getPayCount());
        holder.tv_transactionid.setText(mData.get(position).getTransactionid());
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // The row count follows the held list's size, so an empty list shows no rows.
        return mData.size();
    }

    /**
     * Caches the four text views, found once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_paytype;
        TextView tv_time;
        TextView tv_count;
        TextView tv_transactionid;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_paytype = itemView.findViewById(R.id.tv_paytype);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_count = itemView.findViewById(R.id.tv_count);
            tv_transactionid = itemView.findViewById(R.id.tv_transactionid);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
