/*
 * Lets DiffUtil compare an old and a new list of MessageDataBean items to work out row updates.
 * Two entries are the same message when their ids match. Their contents are the same only when all
 * nine text fields match. DiffUtil calls the contents check only for pairs that the identity check
 * has already matched.
 */
package com.xy.kalaichefu.adapter;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import com.xy.kalaichefu.fragment.bean.MessageDataBean;

import java.util.List;

public class MessageDiffUtilCallback extends DiffUtil.Callback {

    /**
     * Both lists are held by reference and read by index during the diff, so they should stay
     * unchanged while it runs.
     */
    private final List<MessageDataBean> oldData;
    private final List<MessageDataBean> newData;

    public MessageDiffUtilCallback(List<MessageDataBean> oldData, List<MessageDataBean> newData) {
        this.oldData = oldData;
        this.newData = newData;
    }

    @Override
    public int getOldListSize() {
        return oldData.size();
    }

    @Override
    public int getNewListSize() {
        return newData.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        MessageDataBean oldBean = oldData.get(oldItemPosition);
        MessageDataBean newBean = newData.get(newItemPosition);
        // Two beans are the same item when their getId values compare equal with ==.
        return oldBean.getId() == newBean.getId();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        MessageDataBean oldBean = oldData.get(oldItemPosition);
        MessageDataBean newBean = newData.get(newItemPosition);
        // TextUtils.equals counts two nulls as equal and a null against a non-null value as
        // different. The first differing field returns false, and the order of the checks does not
        // change the result.
        if (!TextUtils.equals(oldBean.getHeadUrl(), newBean.getHeadUrl())) {
            return false;
        }
        if (!TextUtils.equals(oldBean.getUsername(), newBean.getUsername())) {
            return false;
        }
        if (!TextUtils.equals(oldBean.getTitle(), newBean.getTitle())) {
            return false;
        }
        if (!TextUtils.equals(oldBean.getSubtitle(), newBean.getSubtitle())) {
            return false;
        }
        if (!TextUtils.equals(oldBean.getContent(), newBean.getContent())) {
            return false;
        }
        if (!TextUtils.equals(oldBean.getTime(), newBean.getTime())) {
            return false;
        }
        if (!TextUtils.equals(oldBean.getRead(), newBean.getRead())) {
            return false;
        }
        if (!TextUtils.equals(oldBean.getDate(), newBean.getDate())) {
            return false;
        }
        if (!TextUtils.equals(oldBean.getCount(), newBean.getCount())) {
            return false;
        }
        // Reached only when all nine fields match, so DiffUtil leaves the row's displayed content
        // unchanged.
        return true;
    }
}
