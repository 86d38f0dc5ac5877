/*
 * Shows a list of RecordDataBean rows in a RecyclerView, one row per list element, each row
 * inflated from recycleview_recordlist. onCreateViewHolder builds a row and ViewHolder caches its
 * five text views. onBindViewHolder then fills them from mData at the given position and sets the
 * status and price colors from the status text. The host supplies the list at construction or
 * through setData, and may register an OnItemClickListener that receives the tapped row's
 * position.
 */
package com.xy.kalaichefu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xy.kalaichefu.R;
import com.xy.kalaichefu.bean.RecordDataBean;

import java.util.List;

public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.ViewHolder> {

    private String TAG = "RecordAdapter";
    private Context mContext ;
    /**
     * The list is held by reference, not copied; getItemCount reads its size, so it must not be
     * null.
     */
    private List<RecordDataBean> mData;
    private OnItemClickListener mOnItemClickListener;

    public  RecordAdapter(Context context,List<RecordDataBean> data){
        this.mContext = context;
        this.mData=data;
    }
    /**
     * Only swaps the reference; RecyclerView shows the new rows once the caller notifies the
     * adapter of the change.
     */
    public void setData(List<RecordDataBean> data){
        this.mData=data;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleview_recordlist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv_carnumber.setText(mData.get(position).getSerialnumber());
        // Rows whose status text contains 正在 ("in progress") get a blue status and the layout's
        // red price. The status must not be null, or contains throws.
        if (mData.get(position).getAuctionstatustype().contains("正在")){
            holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.app_blue));
            holder.tv_price.setTextColor(mContext.getResources().getColor(R.color.red));
        }else {
            holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.text_black));
            holder.tv_price.setTextColor(mContext.getResources().getColor(R.color.text_black));
        }
        holder.tv_status.setText(mData.get(position).getAuctionstatustype());
        holder.tv_carnum.setText(mData.get(position).getCarnumber());
        holder.tv_time.setText(mData.get(position).getTime());
        holder.tv_price.setText(mData.get(position).getAuction());
        // The listener is checked at bind time, so it must be set before rows are bound, and each
        // tap reports the position the row had when it was bound.
        if (mOnItemClickListener!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onClick(position);
                }
            });
        }
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_carnumber;
        private TextView tv_status;
        private TextView tv_time;
        private TextView tv_carnum;
        private TextView tv_price;

        /**
         * Each lookup needs its ID in recycleview_recordlist, or the field stays null and binding
         * throws.
         */
        public ViewHolder(View view) {
            super(view);
             tv_carnumber = (TextView) view.findViewById(R.id.tv_carnumber);
             tv_status = (TextView) view.findViewById(R.id.tv_status);
             tv_time = (TextView) view.findViewById(R.id.tv_time);
             tv_carnum = (TextView) view.findViewById(R.id.tv_carnum);
             tv_price = (TextView) view.findViewById(R.id.tv_price);
        }
    }

    public interface OnItemClickListener{
        void onClick(int position);
    }

}
