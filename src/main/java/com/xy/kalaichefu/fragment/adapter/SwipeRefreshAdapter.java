/*
 * Binds a list of message entries to rows of the recycleview_messgelist layout and reports row
 * taps by position. Each bind reads one entry for its title label, icon, time, unread badge,
 * subtitle and HTML content. Every view that can be hidden is set both ways because rows are
 * recycled. The list is held by reference, so changes to it show only after the adapter is
 * notified.
 */
package com.xy.kalaichefu.fragment.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.xy.kalaichefu.R;
import com.xy.kalaichefu.fragment.bean.MessageDataBean;

import java.util.List;

public class SwipeRefreshAdapter extends RecyclerView.Adapter<SwipeRefreshAdapter.ViewHolder> {


    private Context mContext;
    /**
     * Shared with the caller, not copied; getItemCount and every bind read it directly.
     */
    private List<MessageDataBean> mData;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Receives the row position captured when the row was last bound.
     */
    public interface OnItemClickListener {
        void onClick(int position);
    }

    /**
     * Must be called before rows are bound, since the click handler is attached only during
     * binding.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleview_messgelist, parent, false);
        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_hint;
        private TextView tv_content;
        private TextView tv_date;
        private TextView tv_dot;
        private TextView tv_subtitle;
        private ImageView iv_message;
        private View view_line;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_hint = itemView.findViewById(R.id.tv_hint);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_dot = itemView.findViewById(R.id.tv_dot);
            tv_subtitle = itemView.findViewById(R.id.tv_subtitle);
            iv_message = itemView.findViewById(R.id.iv_message);
            view_line = itemView.findViewById(R.id.view_line);
        }
    }


    public SwipeRefreshAdapter(Context context, List<MessageDataBean> data) {
        mData = data;
        mContext = context;
    }

    @Override
    public void onBindViewHolder(SwipeRefreshAdapter.ViewHolder holder, int position) {
        // Uses equals on the title, so every entry needs a non-null title. "APP更新" entries show
        // the label "系统消息"; all others show their own title.
        if (mData.get(position).getTitle().equals("APP更新")) {
            holder.tv_hint.setText("系统消息");
        } else {
            holder.tv_hint.setText(mData.get(position).getTitle());
        }
        // The HTML content set further down replaces this text in the same bind, so the content is
        // what ends up shown.
        holder.tv_content.setText(mData.get(position).getSubtitle());
        holder.tv_date.setText(mData.get(position).getTime());
        // Concatenated to a String because setText(int) would treat the number as a resource id.
        holder.tv_dot.setText(""+mData.get(position).getNumber());
        // getRead must hold a numeric string, or parseInt throws NumberFormatException. The badge
        // shows only when the entry is unread and has a count: read "0" with number 3 shows "3",
        // while read "1", or any read value with number 0, hides it.
        if (Integer.parseInt(mData.get(position).getRead()) != 1 && mData.get(position).getNumber() != 0) {
            holder.tv_dot.setVisibility(View.VISIBLE);
        } else {
            holder.tv_dot.setVisibility(View.GONE);

        }

        // The first matching branch wins, and "截止" matches any title that contains it. A title
        // that matches no branch shows the layout's own icon.
        if (mData.get(position).getTitle().equals("APP更新")) {
            Glide.with(mContext).load(R.drawable.icon_system).into(holder.iv_message);
        } else if (mData.get(position).getTitle().equals("发拍更新")) {
            Glide.with(mContext).load(R.drawable.icon_shoot).into(holder.iv_message);
        } else if (mData.get(position).getTitle().contains("截止")) {
            Glide.with(mContext).load(R.drawable.icon_end).into(holder.iv_message);
        } else if (mData.get(position).getTitle().equals("竞拍动态")) {
            Glide.with(mContext).load(R.drawable.icon_auction).into(holder.iv_message);
        } else if (mData.get(position).getTitle().equals("资金动态") || mData.get(position).getTitle().equals("充值提醒")) {
            Glide.with(mContext).load(R.drawable.icon_recharge).into(holder.iv_message);
        } else if (mData.get(position).getTitle().equals("收集报价")) {
            Glide.with(mContext).load(R.drawable.icon_collect).into(holder.iv_message);
        }else if (mData.get(position).getTitle().equals("竞拍场次")) {
            Glide.with(mContext).load(R.drawable.icon_collect).into(holder.iv_message);
        } else {
            // Any title that matches none of the checks above gets ic_car_one.
            Glide.with(mContext).load(R.drawable.ic_car_one).into(holder.iv_message);
        }
        holder.tv_subtitle.setText(mData.get(position).getSubtitle());


        // API 24 and above uses the flag overload, so paragraphs are separated by single line
        // breaks. Older versions fall back to the one-argument form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            holder.tv_content.setText(Html.fromHtml(mData.get(position).getContent(), Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH, null, null));
        } else {
            holder.tv_content.setText(Html.fromHtml(mData.get(position).getContent()));
        }
        // Hides the divider on the last row only. The else branch restores it on recycled rows
        // that were last.
        if (mData.size() - 1 == position) {
            holder.view_line.setVisibility(View.GONE);
        } else {
            holder.view_line.setVisibility(View.VISIBLE);
        }

        // Rows bound while no listener is set get no click handler until they are bound again.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position from bind time, not the holder's current adapter
                    // position.
                    mOnItemClickListener.onClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
