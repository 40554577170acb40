/*
 * Adapts a list for a ListView. getView makes a holder only when it is given no view to recycle,
 * stores it as that view's tag and reads it back on reuse, then asks the subclass to bind the
 * position every time.
 */
package com.teldedor.hxapp.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A BaseAdapter over a list, with the view-holder pattern: a subclass makes the holder of a row
 * once and binds it for every position the row is reused for.
 */
public abstract class CustomAdapter<T> extends BaseAdapter {
    /**
     * Held by reference; null counts as zero rows. setData does not call notifyDataSetChanged.
     */
    private List<T> data;

    public CustomAdapter() {
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomViewHolder holder;
        if (convertView == null) {
            holder = onCreateViewHolder(parent, getItemViewType(position));
            holder.itemView.setTag(holder);
        } else {
            holder = (CustomViewHolder) convertView.getTag();
        }
        onBindViewHolder(holder, position);
        return holder.itemView;
    }

    public abstract CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(CustomViewHolder holder, int position);

    public static class CustomViewHolder {
        public final View itemView;

        public CustomViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
