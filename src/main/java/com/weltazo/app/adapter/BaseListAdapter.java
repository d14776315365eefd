/*
 * Gives list adapters a shared item list plus a LayoutInflater built from the given Context.
 * getView looks up the item for a position and hands it, with the recycled view, to the subclass's
 * bindView. Each method that adds, inserts, removes or replaces items changes the list first and
 * then calls notifyDataSetChanged, so an attached list redraws.
 */
package com.weltazo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    /**
     * Holds the caller's list itself, not a copy, so changes made through either reference are
     * shared.
     */
    public List<T> items;
    public LayoutInflater inflater;
    public Context context;

    public BaseListAdapter(Context context, List<T> list) {
        this.context = context;
        items = list;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // A null list makes getCount return 0 and getItem return null.
        return items != null ? items.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        return bindView(item, position, convertView, parent);
    }

    public abstract View bindView(T item, int position, View convertView,
                                  ViewGroup containerView);

    public void setItems(List<T> list) {
        items = list;
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public void addItem(T item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void insertItemFirst(T item) {
        items.add(0, item);
        notifyDataSetChanged();
    }

    public void addItems(List<T> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void removeItem(T item) {
        items.remove(item);
        notifyDataSetChanged();
    }
}
