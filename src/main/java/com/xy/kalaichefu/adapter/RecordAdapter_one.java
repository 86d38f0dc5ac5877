/*
 * Shows RecordDataBean rows from the same recycleview_recordlist layout as RecordAdapter, but a
 * status containing 正在 colors both status and price blue, and taps are split two ways. A tap on
 * the row calls onClick, while a tap on the price, its label view or the status calls
 * onStatusClick. Those child views take their own taps, so tapping them does not also reach
 * onClick. ViewHolder also caches a sixth view, tv_price_text, looked up by the ID
 * tv_price_text_id.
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

public class RecordAdapter_one extends RecyclerView.Adapter<RecordAdapter_one.ViewHolder> {

    private String TAG = "RecordAdapter";
    private Context mContext ;
    private List<RecordDataBean> mData;
    private OnItemClickListener mOnItemClickListener;

    public  RecordAdapter_one(Context context, List<RecordDataBean> data){
        this.mContext = context;
        this.mData=data;
    }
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
        // getAuctionstatustype must not return null here, or contains throws a
        // NullPointerException.
        if (mData.get(position).getAuctionstatustype().contains("正在")){
            holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.app_blue));
            holder.tv_price.setTextColor(mContext.getResources().getColor(R.color.app_blue));
        }else {
            holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.text_black));
            holder.tv_price.setTextColor(mContext.getResources().getColor(R.color.text_black));
        }
        holder.tv_status.setText(mData.get(position).getAuctionstatustype());
        holder.tv_carnum.setText(mData.get(position).getCarnumber());
        holder.tv_time.setText(mData.get(position).getTime());
        holder.tv_price.setText(mData.get(position).getAuction());

        // Both listener blocks run only if mOnItemClickListener was set before binding, and an
        // implementer must handle both onClick and onStatusClick.
        if (mOnItemClickListener!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onClick(position);
                }
            });
        }

        // Each handler reports the position this holder had when it was bound, not a live
        // position.
        if (mOnItemClickListener !=null){
            holder.tv_price.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                       mOnItemClickListener.onStatusClick(position);
                }
            });
            holder.tv_price_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onStatusClick(position);
                }
            });
            holder.tv_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onStatusClick(position);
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
        private TextView tv_price_text;

        public ViewHolder(View view) {
            super(view);
             tv_carnumber = (TextView) view.findViewById(R.id.tv_carnumber);
             tv_status = (TextView) view.findViewById(R.id.tv_status);
             tv_time = (TextView) view.findViewById(R.id.tv_time);
             tv_carnum = (TextView) view.findViewById(R.id.tv_carnum);
             tv_price = (TextView) view.findViewById(R.id.tv_price);
             // Unlike the other fields, this view's ID differs from the field name; the layout
             // must contain tv_price_text_id, or setting its click listener during binding throws.
             tv_price_text = (TextView) view.findViewById(R.id.tv_price_text_id);
        }
    }

    /**
     * onClick serves whole-row taps; onStatusClick serves taps on the price, the price label and
     * the status.
     */
    public interface OnItemClickListener{
        void onClick(int position);
        void onStatusClick(int position);
    }

}
