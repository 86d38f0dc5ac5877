/*
 * Binds MessageDataBean items to item_message rows and renders each item's content as HTML; the
 * rows have no click handling.
 */
package com.xy.kalaichefu.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xy.kalaichefu.R;
import com.xy.kalaichefu.fragment.bean.MessageDataBean;

import java.util.List;

/**
 * Every message of one category (NewsActivity): title, time and the HTML content.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Used as given; a null list gives an empty list rather than a crash (see getItemCount).
     */
    private List<MessageDataBean> mData;

    public MessageAdapter(Context context, List<MessageDataBean> data) {
        mContext = context;
        mData = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MessageDataBean bean = mData.get(position);
        holder.tv_title.setText(bean.getTitle());
        holder.tv_time.setText(bean.getTime());
        // A null content is shown as empty text instead of being passed to Html.fromHtml.
        String content = bean.getContent() == null ? "" : bean.getContent();
        // Tags in the content become styled text, e.g. "<b>new</b>" shows the word new in bold.
        holder.tv_content.setText(Html.fromHtml(content));
    }

    @Override
    public int getItemCount() {
        // With a null list, RecyclerView asks for no rows, so onBindViewHolder never indexes it.
        return mData == null ? 0 : mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private TextView tv_time;
        private TextView tv_content;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_content = itemView.findViewById(R.id.tv_content);
        }
    }
}
