/*
 * Shows the selected lanes on the main screen, each with its name and a marker when the lane is
 * set to always open, and reports clicks with the position and lane number. Lanes are copied into
 * DisplayLine snapshots, so when the count is unchanged setList can compare new data with what is
 * shown and notify only the rows that differ. updateAlwaysOpenDisplay changes one snapshot in
 * place and refreshes only that row.
 */
package com.evrovex.android.mobile.seat.ui.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evrovex.android.mobile.seat.R;
import com.evrovex.android.mobile.seat.databinding.LayoutMainSelectLineItemBinding;
import com.evrovex.android.mobile.seat.pojo.cloud.response.UserParkingLane;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * 车道列表数据绑定
 *
 */
public class MainSelectedLinesListAdapter extends RecyclerView.Adapter<MainSelectedLinesListAdapter.MainSelectedLineItemVH>{
    private List<DisplayLine> list = new ArrayList<>();
    private LayoutInflater inflater;
    private OnMainSelectedLaneClickListener callback;

    /**
     * Snapshot of the three shown fields. equals and hashCode cover all three, so any change in
     * number, name or always-open state counts as a different row.
     */
    private static class DisplayLine {
        private String lineNo;
        private String lineName;
        private int always_open;// 是否常开，0关闭，1开启

        private DisplayLine(String lineNo, String lineName, int alwaysOpen) {
            this.lineNo = lineNo;
            this.lineName = lineName;
            this.always_open = alwaysOpen;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            DisplayLine line = (DisplayLine) o;
            return always_open == line.always_open && Objects.equals(lineNo, line.lineNo) && Objects.equals(lineName, line.lineName);
        }

        @Override
        public int hashCode() {
            return Objects.hash(lineNo, lineName, always_open);
        }
    }

    public static class MainSelectedLineItemVH extends RecyclerView.ViewHolder{

        public LayoutMainSelectLineItemBinding binding;
        public MainSelectedLineItemVH(LayoutMainSelectLineItemBinding layoutMainSelectLineItemBinding) {
            super(layoutMainSelectLineItemBinding.getRoot());
            binding = layoutMainSelectLineItemBinding;
        }
    }

    /**
     * requireContext throws if the fragment is not attached, so the adapter must be built while
     * the fragment has a context.
     */
    public MainSelectedLinesListAdapter(Fragment fragment) {
        inflater = LayoutInflater.from(fragment.requireContext());
    }

    public void setList(List<UserParkingLane> lineList) {
        // Empty input with an already empty list returns without notifying, so nothing is redrawn.
        if (lineList == null || lineList.isEmpty()) {
            if (list.isEmpty()) {
                return;
            }
            this.list.clear();
            notifyDataSetChanged();
        } else {
            if (list.isEmpty()) {
                for (UserParkingLane item : lineList) {
                    list.add(new DisplayLine(item.getLane_no(), item.getLane_name(), item.getAlways_open()));
                }
                notifyDataSetChanged();
            } else {
                // A change in count replaces every entry and redraws all rows.
                if (list.size() != lineList.size()) {
                    list.clear();
                    for (UserParkingLane item : lineList) {
                        list.add(new DisplayLine(item.getLane_no(), item.getLane_name(), item.getAlways_open()));
                    }
                    notifyDataSetChanged();
                } else {
                    List<DisplayLine> newList = new ArrayList<>(lineList.size());
                    for (UserParkingLane item : lineList) {
                        newList.add(new DisplayLine(item.getLane_no(), item.getLane_name(), item.getAlways_open()));
                    }
                    // With the same count, positions are compared one by one, and only the
                    // differing ones are replaced and notified. For example, old [A, B, C] and new
                    // [A, B', C] refresh only position 1, while a reordering of the same lanes
                    // refreshes every moved position.
                    int pos = 0;
                    List<Integer> changePosList = null;
                    for (DisplayLine item : newList) {
                        if (!item.equals(list.get(pos))) {
                            list.set(pos, item);
                            if (changePosList == null) {
                                changePosList = new LinkedList<>();
                            }
                            changePosList.add(pos);

                        }
                        pos++;
                    }
                    if (changePosList != null && !changePosList.isEmpty()) {
                        for (Integer changePos : changePosList) {
                            notifyItemChanged(changePos);
                        }
                    }
                }
            }
        }

    }

    /**
     * 为设置车道常开事件调用
     * @param laneNo 车道编号
     * @param alwaysOpen 是否常开，0关闭，1开启
     */
    public void updateAlwaysOpenDisplay(String laneNo, int alwaysOpen) {
        if (laneNo == null || laneNo.length() == 0) {
            return;
        }
        // changePos counts the lanes passed, so it equals the index of the match when the loop
        // breaks.
        int changePos = 0;
        DisplayLine foundline = null;
        for (DisplayLine line : list) {
            if (laneNo.equals(line.lineNo)) {
                foundline = line;
                break;
            }
            changePos++;
        }

        // An unknown lane number or an unchanged value triggers no refresh.
        if (foundline != null && foundline.always_open != alwaysOpen) {
            foundline.always_open = alwaysOpen;
            notifyItemChanged(changePos);
        }

    }

    public void setOnItemClickListener(OnMainSelectedLaneClickListener callback) {
        this.callback = callback;
    }

    @Override
    public MainSelectedLineItemVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but with attachToRoot false gives the row layout params from
        // the RecyclerView without adding it to the parent.
        LayoutMainSelectLineItemBinding itemBinding = DataBindingUtil.inflate(inflater, R.layout.layout_main_select_line_item, parent, false);
        return new MainSelectedLineItemVH(itemBinding);
    }

    @Override
    public void onBindViewHolder(MainSelectedLineItemVH holder, int position) {
        DisplayLine item = list.get(position);
        holder.binding.tvItem.setText(item.lineName);
        if (item.always_open == 1) {
            holder.binding.tvItemOptionName.setText("已常开");
        } else {
            // Rows that are not always open get a full-width space in place of the marker text.
            holder.binding.tvItemOptionName.setText("　");
        }
        // A new listener is made on every bind and captures that bind's position and item, so a
        // click reports the values from the most recent bind of the row.
        View.OnClickListener lineClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClick(position, item.lineNo);
                }
            }
        };
        holder.binding.getRoot().setOnClickListener(lineClick);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnMainSelectedLaneClickListener {
        void onClick(int pos, String lane_no);
    }
}
