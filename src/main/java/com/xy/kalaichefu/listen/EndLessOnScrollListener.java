/*
 * Watches a linear RecyclerView and calls onLoadMore with an increasing page number once the last
 * item scrolls into view. It then waits until the item count grows before triggering again.
 */
package com.xy.kalaichefu.listen;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndLessOnScrollListener extends RecyclerView.OnScrollListener{
    /**
     * Item count at the last load, used to detect when new items have arrived.
     */
    private int previousTotal=0;
    /**
     * Starts true, so the first scroll over a non-empty list only records the count.
     */
    private boolean loading=true;
    private int visibleItemCount,totalItemCount,firstVisibleItem;

    private int currentPage=0;

    private LinearLayoutManager mLinearLayoutManager;

    public EndLessOnScrollListener(LinearLayoutManager linearLayoutManager){
        this.mLinearLayoutManager=linearLayoutManager;
    }

    public abstract void onLoadMore(int currentPage);

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        visibleItemCount=recyclerView.getChildCount();
        totalItemCount=mLinearLayoutManager.getItemCount();
        firstVisibleItem=mLinearLayoutManager.findFirstVisibleItemPosition();

        if(loading){
            if(totalItemCount>previousTotal){
                loading=false;
                previousTotal=totalItemCount;
            }
        }
        // For example, with 20 items, 8 children on screen and the first visible at position 12:
        // 20 − 8 = 12 ≤ 12, so page 1 is requested.
        if(!loading&&(totalItemCount-visibleItemCount)<=(firstVisibleItem)){
           // Begins at 0, so the first request passes page 1.
           currentPage++;
           onLoadMore(currentPage);
            loading=true;
        }
    }
}
