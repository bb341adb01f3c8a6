/*
 * Binds a paged, file-cached list to a RecyclerView and leaves it to subclasses to inflate each
 * row binding and fill it. When a holder is created, the adapter registers itself as the click
 * listener of the row's clickable view. On each bind it stores the row's position as that view's
 * tag, and onClick reads the tag back to look up the item and passes it, with the adapter's type,
 * to the item listener. A subclass that moves the click target to a child view must override both
 * setOnClickListener and setOnClickViewTagIndex so that the listener and the tag sit on the same
 * view.
 */
package com.evrovex.android.mobile.seat.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.evrovex.android.common.FileCachePageList;

public abstract class PageListAdapter<E, T extends ViewBinding> extends RecyclerView.Adapter<PageListAdapter.ItemVH<T>> implements View.OnClickListener {

    private final FileCachePageList<E> list;
    /**
     * Passed unchanged to onItemClick, so one listener shared by several adapters can tell which
     * one fired.
     */
    private final int type;

    public interface OnItemClickListener<E> {
        void onItemClick(int type, E data);
    }

    public static class ItemVH<T extends ViewBinding> extends RecyclerView.ViewHolder {
        private T binding;

        public ItemVH(T binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    private LayoutInflater inflater;
    protected Context context;
    private OnItemClickListener<E> onItemClickListener;

    protected PageListAdapter(Context context, FileCachePageList<E> list, int type) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.type = type;
        this.list = list;
    }

    public FileCachePageList<E> getList() {
        return this.list;
    }

    @Override
    public PageListAdapter.ItemVH<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        PageListAdapter.ItemVH<T> vh;
        // The listener is attached once per holder here rather than on every bind; only the tag
        // changes from bind to bind.
        T binding = createItemBinding(this.inflater);
        setOnClickListener(binding);
        vh = new PageListAdapter.ItemVH<>(binding);
        return vh;
    }
    protected abstract T createItemBinding(LayoutInflater inflater);

    protected void setOnClickListener(T binding) {
        binding.getRoot().setOnClickListener(this);
    }

    protected void setOnClickViewTagIndex(T binding, int index) {
        binding.getRoot().setTag(Integer.valueOf(index));
    }

    @Override
    public void onBindViewHolder(PageListAdapter.ItemVH<T> holder, int position) {
        // A position outside the list returns without binding, so the holder keeps whatever it
        // showed before.
        if (position < 0 || position >= this.list.size())
            return;
        E item = this.list.get(position);
        if (null == item)
            return;
        // isLastItem is true only for position size - 1; with 10 items, only position 9 gets true.
        setViwData(holder.binding, item, position == list.size() - 1, position);
        // Holders are recycled, so the tag must be rewritten on every bind to point at the current
        // position.
        setOnClickViewTagIndex(holder.binding, position);
    }

    protected abstract void setViwData(T binding, E item, boolean isLastItem, int position);


    public void setOnItemClickListener(OnItemClickListener<E> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    @Override
    public int getItemCount() {
        return this.list.size();
    }

    @Override
    public void onClick(View v) {
        // The tag holds the item index set in setOnClickViewTagIndex
        Object tagObj = v.getTag();
        if (null != tagObj) {
            // Unboxes the Integer stored by setOnClickViewTagIndex.
            int index = (int)tagObj;
            // The range is checked again because the list may have changed since the row was
            // bound; a null item or no listener drops the click.
            if (index >= 0 && index < list.size()) {
                E data = list.get(index);
                if (null != this.onItemClickListener && null != data)
                    this.onItemClickListener.onItemClick(this.type, data);
            }
        }
    }
}
