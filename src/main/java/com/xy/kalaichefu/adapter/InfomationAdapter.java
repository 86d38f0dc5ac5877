/*
 * Shows information items in rows of the rc_info_item layout. Each row has a title, three images
 * loaded by Glide from the item's first three URLs, and a comment count and a view count with text
 * suffixes. There is no click handling; the adapter only reads the list it was given.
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
import com.xy.kalaichefu.bean.InfomationBean;

import java.util.List;

public class InfomationAdapter extends RecyclerView.Adapter<InfomationAdapter.MyViewHolder> {

    /**
     * Both fields are final and set only in the constructor, so the adapter always reads the list
     * it was created with.
     */
    private final List<InfomationBean> infoList;
    private final Context mContext;

    public InfomationAdapter(Context context, List<InfomationBean> list) {
        this.infoList = list;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_info_item, parent, false);
        return new MyViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.tv_text.setText(infoList.get(position).getTitle());

        // Each item's URL list must hold at least three entries. Fewer makes get throw an
        // IndexOutOfBoundsException while binding.
        Glide.with(mContext).load(infoList.get(position).getUrls().get(0)).into(holder.iv_img1);
        Glide.with(mContext).load(infoList.get(position).getUrls().get(1)).into(holder.iv_img2);
        Glide.with(mContext).load(infoList.get(position).getUrls().get(2)).into(holder.iv_img3);

        // The count is joined to its suffix, so a comment count of 12 displays as "12评论". A null
        // value would display as "null评论".
        holder.tv_comment.setText(infoList.get(position).getComment() + "评论");
        holder.tv_scan.setText(infoList.get(position).getScan() + "浏览");
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }

    /**
     * A static holder with final view fields, looked up once when the row is inflated.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder{
        private final TextView tv_text;
        private final ImageView iv_img1;
        private final ImageView iv_img2;
        private final ImageView iv_img3;
        private final TextView tv_comment;
        private final TextView tv_scan;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_text = itemView.findViewById(R.id.tv_text);
            iv_img1 = itemView.findViewById(R.id.iv_img1);
            iv_img2 = itemView.findViewById(R.id.iv_img2);
            iv_img3 = itemView.findViewById(R.id.iv_img3);
            tv_comment = itemView.findViewById(R.id.tv_comment);
            tv_scan = itemView.findViewById(R.id.tv_scan);
        }
    }
}
