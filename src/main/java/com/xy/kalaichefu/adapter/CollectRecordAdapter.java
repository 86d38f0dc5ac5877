/*
 * Binds a list of collected car records into rows of the recyclelist_collection layout. For each
 * row it picks a cover image, fills the text fields, shows or hides the bid area, and compares the
 * end time with the current minute to show either a deadline or "已过期". The cover is the first
 * carousel URL; when there is none, it is a bundled drawable chosen from the report and start
 * strings. Clicks on the row, the collect icon and the money button go to the OnItemClickListener.
 * Row and icon handlers are attached only if that listener is set before the row is bound.
 * timeCompare and getEndTime both read the end time in the yyyy-MM-dd'T'HH:mm form.
 */
package com.xy.kalaichefu.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.xy.kalaichefu.CollectRecordActivity;
import com.xy.kalaichefu.R;
import com.xy.kalaichefu.bean.CollectRecordData;
import com.xy.kalaichefu.view.OnBannerListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CollectRecordAdapter extends RecyclerView.Adapter<CollectRecordAdapter.ViewHolder> implements OnBannerListener {

    /**
     * The caller's list, kept by reference, so getItemCount and binding always see its current
     * contents.
     */
    private final List<CollectRecordData> mData;
    private Activity mActivity;
    private OnItemClickListener mOnItemClickListener;

    public CollectRecordAdapter(CollectRecordActivity collect_record, List<CollectRecordData> mList) {
        mData = mList;
        mActivity = collect_record;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclelist_collection, parent, false);
        return new ViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        List<String> list = new ArrayList<>();
        list.clear();
        // The record's carousel list must not be null, because addAll of null throws.
        list.addAll(mData.get(position).getCarousel());
        if (!list.isEmpty()) {
            Glide.with(mActivity)
                    .load(list.get(0))
                    .into(holder.carousel);
        } else {
            List<String> list_images = new ArrayList<>();
            if (TextUtils.isEmpty(mData.get(position).getEvaluationUrl())) {
                String mCarreport = mData.get(position).getCarreport();
                String mCarstart = mData.get(position).getCarstart();
                // 报告和开始 =====> 无报告无开始，有报告无开始，有报告有开始，无报告有开始
                if (mCarreport.equals("有报告")) {
                    if (mCarstart.equals("见照片")) {
                        Glide.with(mActivity)
                                .load(R.drawable.icon_youyou)
                                .into(holder.carousel);
                    } else {
                        Glide.with(mActivity)
                                .load(R.drawable.icon_wuyou)
                                .into(holder.carousel);
                    }
                } else if (mCarreport.equals("无报告")) {
                    if (mCarstart.equals("见照片")) {
                        Glide.with(mActivity)
                                .load(R.drawable.icon_you_wu)
                                .into(holder.carousel);
                    } else {
                        Glide.with(mActivity)
                                .load(R.drawable.icon_wuwu)
                                .into(holder.carousel);
                    }
                }
            } else {
                String mCarreport = mData.get(position).getCarreport();
                String mCarstart = mData.get(position).getCarstart();
                // 报告和开始 =====> 无报告无开始，有报告无开始，有报告有开始，无报告有开始
                if (mCarreport.equals("有报告")) {
                    if (mCarstart.equals("见照片")) {
                        Glide.with(mActivity)
                                .load(R.drawable.icon_youyou)
                                .into(holder.carousel);
                    } else {
                        Glide.with(mActivity)
                                .load(R.drawable.icon_wuyou)
                                .into(holder.carousel);
                    }
                } else if (mCarreport.equals("无报告")) {
                    if (mCarstart.equals("见照片")) {
                        Glide.with(mActivity)
                                .load(R.drawable.icon_you_wu)
                                .into(holder.carousel);
                    } else {
                        Glide.with(mActivity)
                                .load(R.drawable.icon_wuwu)
                                .into(holder.carousel);
                    }
                }
            }
        }
        holder.tv_title.setText(mData.get(position).getModel());
        holder.tv_brand.setText(mData.get(position).getBrand());
        holder.tv_city.setText(mData.get(position).getCity());
        holder.tv_cardtime.setText(mData.get(position).getCardtime());
        holder.tv_carnumber.setText(mData.get(position).getCarnumber());

        // A null or empty auction value hides both the bid layout and its button.
        if (TextUtils.isEmpty(mData.get(position).getAuction())) {
            holder.money_layout.setVisibility(View.GONE);
            holder.money_button.setVisibility(View.GONE);
        } else {
            holder.money_layout.setVisibility(View.VISIBLE);
            holder.money_button.setVisibility(View.VISIBLE);
        }

        // timeCompare returns only 3 or 0, so only 3 marks an open deadline. For example, with an
        // end of 14:30, a bind at 14:29:50 truncates now to 14:29, gives 3 and shows the deadline.
        // A bind at 14:30:10 gives equal minutes, returns 0, and counts as expired.
        if (timeCompare(mData.get(position).getEndtime()) == 3 || timeCompare(mData.get(position).getEndtime()) == 2) {
            holder.tv_endtime.setText("截止到" + getEndTime(mData.get(position).getEndtime()));
            holder.offer_money.setEnabled(true);
        } else {
            holder.offer_money.setEnabled(false);
            holder.tv_endtime.setText("已过期");
            // This runs after the auction check, so an expired record hides the money button even
            // when it has an auction value.
            holder.money_button.setVisibility(View.GONE);
        }
        // An empty auction shows "0.0" rather than blank text.
        holder.offer_money.setText(TextUtils.isEmpty(mData.get(position).getAuction()) ? "0.0" : mData.get(position).getAuction());

        holder.money_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Reports the position captured when this row was bound.
                    mOnItemClickListener.onTextClick(position);
                }
            }
        });

        if (mOnItemClickListener != null) {
            // Unlike the money button, these handlers ask the holder for its adapter position at
            // click time.
            holder.itemView.setOnClickListener(v -> mOnItemClickListener.onClick(v, holder.getAdapterPosition()));
            holder.iv_collect.setOnClickListener(v -> mOnItemClickListener.onClick(v, holder.getAdapterPosition()));
        }
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void OnBannerClick(int position) {
    }

    /**
     * The current time is formatted with seconds and then reparsed with the minute-only pattern.
     * Parsing stops after the minutes, so the seconds are dropped. The listed time gets the same
     * minute truncation. The method returns 3 only when the end minute is strictly later than the
     * current minute. Equal or earlier minutes return 0, and so does any exception, including a
     * null or badly formed input, which is caught and printed.
     */
    public static int timeCompare(String listTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String timestamp = simpleDateFormat.format(new Date());
        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        int result_code = 0;
        try {
            Date date = inFormat.parse(listTime);
            String goal = myFormat.format(date);
            Date nowDate = myFormat.parse(timestamp);
            Date listDate = myFormat.parse(goal);
            if (listDate.getTime() >= nowDate.getTime()) {
                if (listDate.getTime() == nowDate.getTime()) {

                } else {
                    if (listDate.getTime() > nowDate.getTime()) {
                        result_code = 3;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result_code;
    }

    /**
     * Reformats an end time from yyyy-MM-dd'T'HH:mm to month, day, hour and minute, dropping the
     * year. It returns an empty string if parsing throws.
     */
    private String getEndTime(String listTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");

        String myDate;
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        Date date;
        try {
            date = formatter.parse(listTime);
            myDate = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            myDate = "";
        }
        return myDate;
    }

    /**
     * Caches the row's views once per inflated layout, so that binding does no view lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView carousel;
        TextView tv_endtime;
        TextView tv_title;
        TextView tv_brand;
        TextView tv_city;
        TextView tv_cardtime;
        TextView tv_carnumber;
        ImageView iv_collect;

        TextView offer_money;
        LinearLayout money_layout;
        Button money_button;

        public ViewHolder(View itemView) {
            super(itemView);
            carousel = itemView.findViewById(R.id.carousel);
            tv_endtime = itemView.findViewById(R.id.tv_endtime);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_brand = itemView.findViewById(R.id.tv_brand);
            tv_city = itemView.findViewById(R.id.tv_city);
            tv_cardtime = itemView.findViewById(R.id.tv_cardtime);
            tv_carnumber = itemView.findViewById(R.id.tv_carnumber);
            iv_collect = itemView.findViewById(R.id.iv_collect);

            offer_money = itemView.findViewById(R.id.offer_money);
            money_layout = itemView.findViewById(R.id.money_layout);
            money_button = itemView.findViewById(R.id.money_button);
        }
    }

    /**
     * onClick serves both the whole row and the collect icon, which the receiver tells apart by
     * the view passed in. onTextClick serves the money button.
     */
    public interface OnItemClickListener {
        void onClick(View view, int position);
        void onTextClick(int position);
    }
}
