/*
 * Shows a list of label and text pairs, one row per pair, with the key on the left and the value
 * on the right, and a divider above every row except the first. setList copies the given entries
 * into the adapter's own list and redraws everything.
 */
package com.evrovex.android.mobile.seat.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evrovex.android.common.KeyValueEntry;
import com.evrovex.android.mobile.seat.databinding.LayoutLabelTextItemBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * 左右标签文本列表数据绑定
 */
public class LabelTextListAdapter extends RecyclerView.Adapter<LabelTextListAdapter.LabelTextVH>{
    private List<KeyValueEntry<String/*left label*/, String/*right text msg*/>> list = new ArrayList<>();
    private LayoutInflater inflater = null;

    public LabelTextListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);

    }

    /**
     * Null or empty input just empties the list. Because entries are copied, later changes to the
     * caller's list do not reach the rows until setList is called again.
     */
    public void setList(List<KeyValueEntry<String, String>> list) {
        this.list.clear();
        if (list != null && list.size() > 0) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(LabelTextVH holder, int position) {
        // Out-of-range positions are ignored, which leaves the row with whatever it showed last.
        if (position < 0 || position >= list.size()) {
            return;
        }
        KeyValueEntry<String, String> kv = list.get(position);
        setView(holder.binding, kv, position);
        // 设置 tag
        holder.binding.getRoot().setTag(position);

    }

    /**
     * 设置 View 显示数据
     *
     * @param position position
     */
    protected void setView(LayoutLabelTextItemBinding layoutLabelTextItemBinding, KeyValueEntry<String, String> kv, int position) {
        // A null entry blanks both texts instead of failing.
        layoutLabelTextItemBinding.tvLabel.setText(kv == null ? null : kv.getKey());
        layoutLabelTextItemBinding.tvText.setText(kv == null ? null : kv.getValue());
        // The first row has no divider above it, so the divider is hidden at position 0 and shown
        // again on recycled rows at other positions.
        if (position == 0) {
            layoutLabelTextItemBinding.lineDivide.setVisibility(View.GONE);
        } else {
            layoutLabelTextItemBinding.lineDivide.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public LabelTextVH onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutLabelTextItemBinding labelTextItemBinding = LayoutLabelTextItemBinding.inflate(inflater);
        LabelTextVH vh = new LabelTextVH(labelTextItemBinding);
        return vh;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class LabelTextVH extends RecyclerView.ViewHolder{

        public LayoutLabelTextItemBinding binding;
        public LabelTextVH(LayoutLabelTextItemBinding labelTextItemBinding) {
            super(labelTextItemBinding.getRoot());
            binding = labelTextItemBinding;
        }
    }
}
