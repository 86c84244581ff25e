/*
 * Holds a context and a list for subclass adapters, which supply getView. setList swaps the whole
 * list and refreshes the view.
 */
package com.syvero.toonlib.business.homepageround.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/** A BaseAdapter over a list that subclasses show. */
public abstract class ArrayListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mList;

    public ArrayListAdapter(Context context) {
        mContext = context;
    }

    public List<T> getList() {
        return mList;
    }

    public void setList(List<T> list) {
        // The list is kept as given, so changes made to it later appear only after
        // notifyDataSetChanged.
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list, or a position at or past the end, gives null instead of throwing.
        return mList == null || position >= mList.size() ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position.
        return position;
    }
}
