/*
 * Shows deposit records in rows of the recycleview_despoitrecord layout. Each row has an image
 * banner built from the record's carousel URLs, plus text fields for end time, model, brand, city,
 * card time, car number, price and serial number. The banner gets a new GlideImageLoader on every
 * bind and uses this adapter as its banner listener. OnBannerClick is empty, so banner taps have
 * no effect here. Whole-row clicks reach the OnItemClickListener only if it was set before the row
 * was bound.
 */
package com.xy.kalaichefu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xy.kalaichefu.R;
import com.xy.kalaichefu.bean.DespoitRecordDataBean;
import com.xy.kalaichefu.view.Banner;
import com.xy.kalaichefu.view.GlideImageLoader;
import com.xy.kalaichefu.view.OmitTextView;
import com.xy.kalaichefu.view.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class DespoitRecordAdapter extends RecyclerView.Adapter<DespoitRecordAdapter.ViewHolder> implements OnBannerListener {

    private OnItemClickListener mOnItemClickListener;
    /**
     * The caller's list, held by reference, so every bind and item count reads its current state.
     */
    private List<DespoitRecordDataBean> mData;
    private Context mContext;

    public DespoitRecordAdapter(Context context, List<DespoitRecordDataBean> mList) {
        this.mContext = context;
        mData = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleview_despoitrecord, parent, false);
        return new ViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        List<String> list = new ArrayList<>();
        // Copies the carousel URLs one by one into a fresh list. The record's carousel list must
        // not be null.
        for (int i=0; i<mData.get(position).getCarousel().size(); i++) {
            list.add(mData.get(position).getCarousel().get(i));
        }
        // With no carousel images, the banner is started with the empty list, so a recycled row
        // shows none of its earlier record's images.
        if (list.size()>0) {
            // start is called last, after the images, loader and listener are configured on the
            // same chain.
            holder.carousel
                    .setImages(list)
                    .setImageLoader(new GlideImageLoader())
                    .setOnBannerListener(this)
                    .start();
        } else {
            holder.carousel
                    .setImages(list)
                    .setImageLoader(new GlideImageLoader())
                    .setOnBannerListener(this)
                    .start();
        }
        holder.tv_endtime.setText(mData.get(position).getEndtime());
        holder.tv_title.setText(mData.get(position).getModel());
        holder.tv_brand.setText(mData.get(position).getBrand());
        holder.tv_city.setText(mData.get(position).getCity());
        holder.tv_cardtime.setText(mData.get(position).getCardtime());
        holder.tv_carnumber.setText(mData.get(position).getCarnumber());
        // The auction value is shown as is, with no default for empty values.
        holder.tv_price.setText(mData.get(position).getAuction());
        holder.tv_vehicle_number.setText(mData.get(position).getSerialnumber());

        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position captured at bind time, not a position looked up at click
                    // time.
                    mOnItemClickListener.onClick(position);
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

    /**
     * Non-static inner class holding the views looked up once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        Banner carousel;
        TextView tv_endtime;
        OmitTextView tv_title;
        TextView tv_brand;
        TextView tv_city;
        TextView tv_cardtime;
        TextView tv_carnumber;
        TextView tv_price;
        TextView tv_vehicle_number;

        public ViewHolder(View itemView) {
            super(itemView);
            carousel = itemView.findViewById(R.id.carousel);
            tv_endtime = itemView.findViewById(R.id.tv_endtime);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_brand = itemView.findViewById(R.id.tv_brand);
            tv_city = itemView.findViewById(R.id.tv_city);
            tv_cardtime = itemView.findViewById(R.id.tv_cardtime);
            tv_carnumber = itemView.findViewById(R.id.tv_carnumber);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_vehicle_number = itemView.findViewById(R.id.tv_vehicle_number);
            // Set once when the holder is created, so every bind of a recycled row keeps this
            // title scroll speed.
            tv_title.setMarqueeSpeed(13.0F);
        }
    }

    @Override
    public void OnBannerClick(int position) {

    }

    /**
     * Receives only the row position, with no view.
     */
    public interface OnItemClickListener {
        void onClick(int position);
    }
}
