/*
 * Shows login options as one tappable row each and reports the tapped option to a listener.
 * setList copies the options into the adapter's own list and redraws. onBindViewHolder writes each
 * row's text and stores the row's position as the view tag. The single onClick shared by all rows
 * reads that tag to look up the option and passes it to the listener set through
 * setOnItemClickListener.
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

import com.evrovex.android.mobile.seat.R;
import com.evrovex.android.mobile.seat.databinding.LayoutSelectAccountItemBinding;
import com.evrovex.android.mobile.seat.pojo.cloud.response.CloudSeatLoginOption;

import java.util.ArrayList;
import java.util.List;

public class SelectAccountAdapter extends RecyclerView.Adapter<SelectAccountAdapter.SelectAccountVH>
        implements OnClickListener {

    private LayoutInflater inflater;
    /**
     * Owned by the adapter: setList copies entries in, so later changes to the caller's list do
     * not reach the rows until setList runs again.
     */
    private List<CloudSeatLoginOption> list = new ArrayList<>();

    public SelectAccountAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setList(List<CloudSeatLoginOption> list) {
        this.list.clear();
        // A null or empty argument leaves the list empty, so no rows are shown.
        if (list != null && list.size() > 0) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SelectAccountVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutSelectAccountItemBinding viewBinding = DataBindingUtil
                .inflate(inflater, R.layout.layout_select_account_item, parent, false);
        // This adapter is the one listener for every row; the tag set in onBindViewHolder tells
        // rows apart.
        viewBinding.getRoot().setOnClickListener(this);
        return new SelectAccountVH(viewBinding);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectAccountVH holder, int position) {
        CloudSeatLoginOption m = list.get(position);
        // Joins the two fields with a dash, so user "a" and org "b" give "a-b"; a null field
        // prints as "null".
        holder.binding.tvItem.setText(String.format("%s-%s", m.getUser_name(), m.getOrg_name()));
        // Re-set on every bind because recycled views move between positions.
        holder.binding.getRoot().setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        CloudSeatLoginOption m = list.get(position);
        if (m != null && onItemClickListener != null) {
            onItemClickListener.onItemClick(m);
        }
    }

    private OnItemClickListener onItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(CloudSeatLoginOption m);
    }


    public static class SelectAccountVH extends RecyclerView.ViewHolder {

        public LayoutSelectAccountItemBinding binding;

        public SelectAccountVH(@NonNull LayoutSelectAccountItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
