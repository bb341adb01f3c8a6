/*
 * Lists lane operations as rows labeled by each entry's value, and reports the tapped entry's
 * integer key to a listener. setList copies the entries and redraws. Each bound row carries its
 * position as its view tag. The shared onClick uses that tag to look the entry up again before
 * calling the listener set with setOperationItemClickListener.
 */
package com.evrovex.android.mobile.seat.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.evrovex.android.common.KeyValueEntry;
import com.evrovex.android.mobile.seat.R;
import com.evrovex.android.mobile.seat.databinding.LayoutSelectLaneOperationItemBinding;

import java.util.ArrayList;
import java.util.List;

public class SelectLaneOperationAdapter extends RecyclerView.Adapter<SelectLaneOperationAdapter.SelectLaneOperationVH>
        implements OnClickListener {

    private LayoutInflater inflater;
    /**
     * Owned by the adapter and filled only through setList, which copies the caller's entries in.
     */
    private List<KeyValueEntry<Integer, String>> list = new ArrayList<>();

    public SelectLaneOperationAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setList(List<KeyValueEntry<Integer, String>> list) {
        this.list.clear();
        // Null or empty input leaves no rows.
        if (list != null && list.size() > 0) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SelectLaneOperationVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutSelectLaneOperationItemBinding viewBinding = DataBindingUtil
                .inflate(inflater, R.layout.layout_select_lane_operation_item, parent, false);
        // The adapter is the one click listener for every row.
        viewBinding.getRoot().setOnClickListener(this);
        return new SelectLaneOperationVH(viewBinding);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectLaneOperationVH holder, int position) {
        KeyValueEntry<Integer, String> m = list.get(position);
        holder.binding.tvItem.setText(m.getValue());
        // Refreshed on each bind, since recycled rows change position.
        holder.binding.getRoot().setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        KeyValueEntry<Integer, String> m = list.get(position);
        // A tapped entry with a null key is ignored. The key is unboxed to int only after that
        // check, so the unboxing cannot throw.
        if (m != null && m.getKey() != null && operationItemClickListener != null) {
            operationItemClickListener.onItemClick(m.getKey());
        }
    }

    private OperationItemClickListener operationItemClickListener = null;

    public void setOperationItemClickListener(OperationItemClickListener operationItemClickListener) {
        this.operationItemClickListener = operationItemClickListener;
    }

    public interface OperationItemClickListener {
        /**
         * Receives the key of the tapped entry, such as 18 or 19 for the entries
         * SelectLanOptionFragment appends.
         */
        void onItemClick(int value);
    }


    public static class SelectLaneOperationVH extends RecyclerView.ViewHolder {

        public LayoutSelectLaneOperationItemBinding binding;

        public SelectLaneOperationVH(@NonNull LayoutSelectLaneOperationItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
