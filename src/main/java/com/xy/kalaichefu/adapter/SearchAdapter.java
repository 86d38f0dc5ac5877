/*
 * Backs a RecyclerView of changci entries, one row per list element, each row inflated from
 * recycleview_searchlist. onBindViewHolder sets no text or images. It only attaches a row tap that
 * forwards the bound position to a registered OnItemClickListener. ViewHolder caches a Banner and
 * five text views from each row.
 */
package com.xy.kalaichefu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xy.kalaichefu.R;
import com.xy.kalaichefu.changci;
import com.xy.kalaichefu.view.Banner;
import com.xy.kalaichefu.view.OnBannerListener;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> implements OnBannerListener {

    private Context mContext ;
    /**
     * Held by reference; getItemCount takes its size, so it must be non-null.
     */
    private List<changci> mData;
    private OnItemClickListener mOnItemClickListener;

    public SearchAdapter(Context context, List<changci> data){
        this.mContext = context;
        this.mData=data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleview_searchlist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The listener must be registered before rows bind; a holder bound without it gets no
        // click handler until it is bound again.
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

    @Override
    public void OnBannerClick(int position) {

    }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private Banner banner;
            private TextView tv_brand;
            private TextView tv_city;
            private TextView tv_title;
            private TextView tv_cardtime;
            private TextView tv_carnumber;


        /**
         * Each ID must exist in recycleview_searchlist, and the carousel view must be a Banner, or
         * the cast throws ClassCastException.
         */
        public ViewHolder(View view) {
            super(view);
             banner = (Banner) view.findViewById(R.id.carousel);
             tv_brand = (TextView) view.findViewById(R.id.tv_brand);
             tv_city = (TextView) view.findViewById(R.id.tv_city);
             tv_title = (TextView) view.findViewById(R.id.tv_title);
             tv_cardtime = (TextView) view.findViewById(R.id.tv_cardtime);
             tv_carnumber = (TextView) view.findViewById(R.id.tv_carnumber);

        }
    }

    public interface OnItemClickListener{
        void onClick(int position);
    }

}
