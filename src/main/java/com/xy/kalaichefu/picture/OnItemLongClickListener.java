/*
 * Callback for a long press on a RecyclerView row, with its holder, position and view.
 */
package com.xy.kalaichefu.picture;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 长按回调
 */
public interface OnItemLongClickListener {
    void onItemLongClick(RecyclerView.ViewHolder holder, int position, View v);
}
