/*
 * Lists the user's parking lanes on the lane-settings screen, each row showing the lane name, an
 * optional two-line settings summary and an option label, and reports row clicks with the lane
 * object. setList appends two blank placeholder rows after a non-empty list. holderMap tracks
 * which view holder currently shows which lane number, so setLaneSettingDes can refresh one row's
 * summary in place without a rebind. getLaneSettingDes builds the summary from the lane's flags
 * and, for default priority, from the logged-in user's priority.
 */
package com.evrovex.android.mobile.seat.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evrovex.android.common.DisplayUtils;
import com.evrovex.android.mobile.seat.AppUtil;
import com.evrovex.android.mobile.seat.R;
import com.evrovex.android.mobile.seat.databinding.LayoutSettingLineItemBinding;
import com.evrovex.android.mobile.seat.pojo.LoginUser;
import com.evrovex.android.mobile.seat.pojo.cloud.response.UserParkingLane;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 系统设置-车道设置 数据绑定适配器
 */
public class LaneSettingsAdapter extends RecyclerView.Adapter<LaneSettingsAdapter.SettingLaneItemVH> implements View.OnClickListener {

    private List<UserParkingLane> list = new ArrayList<>();
    /**
     * Sentinel lane with an empty number and name; placeholder rows are recognised by identity
     * with this object, not by content.
     */
    private UserParkingLane emptyLane;
    private Context context;
    private boolean showSettingDes;
    private String optionName;
    private SettingLaneItemClickListener settingLaneItemClickListener = null;
    /**
     * Maps a lane number to the holder bound to it now. Entries are dropped on rebind and on
     * setList, and a repeated lane number keeps only the last holder bound.
     */
    private Map<String/*laneNo*/, SettingLaneItemVH> holderMap = new ConcurrentHashMap<>();

    public LaneSettingsAdapter(Context context) {
        this.context = context;
        emptyLane = new UserParkingLane();
        emptyLane.setLane_no("");
        emptyLane.setLane_name("");
    }

    public void setList(List<UserParkingLane> list) {
        this.list.clear();
        // Old holders are forgotten because every row is about to be rebound from the new list.
        this.holderMap.clear();
        if (list != null && list.size() > 0) {
            this.list.addAll(list);
            // The same placeholder object is added twice, so getItemCount is the lane count plus
            // 2; null or empty input gets no placeholders.
            this.list.add(this.emptyLane);
            this.list.add(this.emptyLane);
        }
        notifyDataSetChanged();
    }

    public String getOptionName() {
        return optionName;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public void setShowSettingDes(boolean showSettingDes) {
        this.showSettingDes = showSettingDes;
    }

    @Override
    public SettingLaneItemVH onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        LayoutSettingLineItemBinding binding = LayoutSettingLineItemBinding.inflate(inflater);
        // This flag is read when the holder is created, so changing showSettingDes later does not
        // alter the padding of holders that already exist.
        if (!showSettingDes) {// 不显示描述时，将button下移
            binding.btnSettingLineItem.setPadding(0, DisplayUtils.dip2px(context, 6), 0, 0);
        }
        binding.getRoot().setOnClickListener(this);
        SettingLaneItemVH vh = new SettingLaneItemVH(binding);
        return vh;
    }

    @Override
    public void onBindViewHolder(SettingLaneItemVH holder, int position) {

        UserParkingLane kv = list.get(position);
        // A recycled holder may still be mapped to the lane it showed before; removing it first
        // keeps each holder under at most one lane number.
        holderMap.values().remove(holder);

        if (kv == emptyLane) {
            holder.binding.tvItem.setText(" ");
            holder.binding.tvItemDes.setText(" ");
            holder.binding.tvItemOptionOp.setVisibility(View.GONE);
            holder.binding.viewDivideLine.setVisibility(View.GONE);
            holder.binding.tvItemOptionName.setVisibility(View.GONE);
        } else {
            holder.binding.tvItem.setText(kv.getLane_name());
            if (showSettingDes) {
                holder.binding.tvItemDes.setText(getLaneSettingDes(kv));
            } else {
                holder.binding.tvItemDes.setText(" ");
                // With descriptions off, the blank description line is shrunk to a tiny text size.
                holder.binding.tvItemDes.setTextSize(5);
            }
            holder.binding.tvItemOptionName.setVisibility(View.VISIBLE);
            holder.binding.tvItemOptionOp.setVisibility(View.VISIBLE);
            holder.binding.viewDivideLine.setVisibility(View.VISIBLE);
            // A null or empty option name leaves the label with the text it already has.
            if (optionName != null && optionName.length() > 0) {
                holder.binding.tvItemOptionName.setText(optionName);
            }
            holderMap.put(kv.getLane_no(), holder);
        }

        // The tag is the list position that onClick uses to find the lane.
        holder.binding.getRoot().setTag(position);

    }

    /**
     * 根据车道 laneNo 设置车道配置描述
     *
     * @param laneNo 车道编号
     */
    public void setLaneSettingDes(String laneNo) {
        if (laneNo == null || laneNo.length() == 0) {
            return;
        }
        // A lane that is not currently bound, for example one scrolled out of view, is skipped;
        // its summary is rebuilt from getLaneSettingDes when it is bound again.
        SettingLaneItemVH itemVH = holderMap.get(laneNo);
        if (itemVH == null) {
            return;
        }
        UserParkingLane kv = null;
        for (UserParkingLane value : list) {
            if (laneNo.equals(value.getLane_no())) {
                kv = value;
                break;
            }
        }
        if (kv != null) {
            itemVH.binding.tvItemDes.setText(getLaneSettingDes(kv));
        }
    }

    public String getLaneSettingDes(UserParkingLane kv) {
        if (kv == null) {
            return null;
        }

        StringBuilder sbf = new StringBuilder();
        sbf.append(context.getString(R.string.settings_label_accept_call)).append(": ");
        if (kv.getAccept_call() == 1) {
            sbf.append(context.getString(R.string.text_enabled));
        } else {
            sbf.append(context.getString(R.string.text_disabled));
        }
        sbf.append(", ").append(context.getString(R.string.settings_label_accept_call_priority)).append(": ");
        // A lane priority below 1 means default, shown with the logged-in user's own priority in
        // parentheses. For example, lane 0 with user priority 2 gives default(middle), and no user
        // counts as 0 and reads low. Lane values of 3 or more read high.
        if (kv.getCall_priority() < 1) {
            sbf.append(context.getString(R.string.text_default));
            LoginUser user = AppUtil.getAppContext().getLoginUser();
            int priority = 0;
            if (user != null) {
                priority = user.getAccept_call_priority();
            }
            if (priority <= 1) {
                sbf.append("(").append(context.getString(R.string.text_low)).append(")");
            } else if (priority == 2) {
                sbf.append("(").append(context.getString(R.string.text_middle)).append(")");
            } else {
                sbf.append("(").append(context.getString(R.string.text_high)).append(")");
            }
        } else if (kv.getCall_priority() == 1) {
            sbf.append(context.getString(R.string.text_low));
        } else if (kv.getCall_priority() == 2) {
            sbf.append(context.getString(R.string.text_middle));
        } else {
            sbf.append(context.getString(R.string.text_high));
        }
        sbf.append(", ").append(context.getString(R.string.selected_road)).append(": ");
        if (kv.getDuty_type() == 1) {
            sbf.append(context.getString(R.string.text_yes));
        } else {
            sbf.append(context.getString(R.string.text_no));
        }
        // The dialog setting goes on a second line: values 1 and 2 each have their own fixed text,
        // and any other value reads as closed.
        sbf.append("\n");
        sbf.append(context.getString(R.string.settings_label_dialog_msg)).append(": ");
        if (kv.getAccept_pass_dialog() == 1) {
            sbf.append("需要确认窗口自动弹出，正常支付窗口不自动弹出");
        } else if (kv.getAccept_pass_dialog() == 2) {
            sbf.append("需要支付与确认窗口都自动弹出");
        } else {
            sbf.append(context.getString(R.string.close));
        }
        return sbf.toString();
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    @Override
    public void onClick(View v) {
        // The tag set in onBindViewHolder maps the clicked row back to its lane; placeholder rows
        // and a missing listener produce no callback.
        int pos = (Integer) v.getTag();
        UserParkingLane kv = list.get(pos);
        if (kv != null && kv != this.emptyLane && settingLaneItemClickListener != null) {
            settingLaneItemClickListener.onItemClick(kv);
        }
    }

    public interface SettingLaneItemClickListener {
        void onItemClick(UserParkingLane item);
    }

    public void setSettingLaneItemClickListener(SettingLaneItemClickListener settingLaneItemClickListener) {
        this.settingLaneItemClickListener = settingLaneItemClickListener;
    }

    public static class SettingLaneItemVH extends RecyclerView.ViewHolder {
        public LayoutSettingLineItemBinding binding;

        public SettingLaneItemVH(LayoutSettingLineItemBinding settingLineItemBinding) {
            super(settingLineItemBinding.getRoot());
            binding = settingLineItemBinding;
        }
    }
}
