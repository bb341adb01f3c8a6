/*
 * Renders registered vehicles: the identifier, whether it counts as a plate or a card, extras for
 * the passport type, the owner, and a status coloured by state code. Clicks are routed through
 * carNumView. The owner text decides where the status goes. With owner text, the status fills
 * statusView; without it, statusView is hidden and the status takes over the owner label and text
 * views.
 */
package com.evrovex.android.mobile.seat.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrovex.android.common.FileCachePageList;
import com.evrovex.android.mobile.seat.R;
import com.evrovex.android.mobile.seat.databinding.LayoutParkingRegPlateQueryItemBinding;
import com.evrovex.android.mobile.seat.pojo.cloud.response.ParkingRegCar;

public class ParkingRegPlateListAdapter extends PageListAdapter<ParkingRegCar, LayoutParkingRegPlateQueryItemBinding> {

    public ParkingRegPlateListAdapter(Context context, FileCachePageList<ParkingRegCar> list) {
        super(context, list,0);
    }

    @Override
    protected LayoutParkingRegPlateQueryItemBinding createItemBinding(LayoutInflater inflater) {
        return LayoutParkingRegPlateQueryItemBinding.inflate(inflater);
    }

    @Override
    protected void setOnClickListener(LayoutParkingRegPlateQueryItemBinding binding) {
        // The listener and the tag set in setOnClickViewTagIndex must be on the same view for the
        // base onClick to find the index.
        binding.carNumView.setOnClickListener(this);
    }

    @Override
    protected void setOnClickViewTagIndex(LayoutParkingRegPlateQueryItemBinding binding, int index) {
        binding.carNumView.setTag(Integer.valueOf(index));
    }

    @Override
    protected void setViwData(LayoutParkingRegPlateQueryItemBinding binding, ParkingRegCar item, boolean hasMore, int position) {
        boolean isPlate;
        // Shows the registered plate, or the passport number when the plate is empty.
        if (null == item.getRegister_plate() || item.getRegister_plate().length() == 0) {
            binding.tvCarNum.setText(item.getPassport_number());
        } else {
            binding.tvCarNum.setText(item.getRegister_plate());
        }

        // A passport number that differs from the registered plate means a card
        if (null != item.getPassport_number() && item.getPassport_number().length() > 0 &&
                null != item.getRegister_plate() && item.getRegister_plate().length() > 0 &&
                !item.getPassport_number().equals(item.getRegister_plate())) {
            binding.passportTypeNameLabel.setText(this.context.getString(R.string.label_card_type));
            // Card labels apply only when both values are present and differ, e.g. passport "A1"
            // and plate "B2"; if they are equal or either is empty, the plate labels apply.
            isPlate = false;
        } else {
            binding.passportTypeNameLabel.setText(this.context.getString(R.string.label_plate_type));
            isPlate = true;
        }
        binding.passportTypeNameText.setText(item.getPassport_type_name());

        // Type "2" shows the VIP icon and the deadline; "4" shows the VIP icon only; "1" shows the
        // balance; any other type hides all three. Every branch sets all three visibilities
        // because holders are recycled.
        if (String.valueOf(2).equals(item.getPassport_type())) {
            binding.ivVip.setVisibility(View.VISIBLE);
            binding.balanceView.setVisibility(View.GONE);
            binding.deadlineView.setVisibility(View.VISIBLE);

            binding.deadlineLabel.setText(this.context.getString(R.string.label_deadline));
            binding.deadlineText.setText(item.getDeadline());

        } else if (String.valueOf(4).equals(item.getPassport_type())) {
            binding.ivVip.setVisibility(View.VISIBLE);
            binding.balanceView.setVisibility(View.GONE);
            binding.deadlineView.setVisibility(View.GONE);

        } else if (String.valueOf(1).equals(item.getPassport_type())) {
            binding.ivVip.setVisibility(View.GONE);
            binding.deadlineView.setVisibility(View.GONE);

            binding.balanceView.setVisibility(View.VISIBLE);
            binding.balanceLabel.setText(this.context.getString(R.string.label_balance));
            binding.balanceText.setText(item.getBalance());
        } else {
            binding.ivVip.setVisibility(View.GONE);
            binding.balanceView.setVisibility(View.GONE);
            binding.deadlineView.setVisibility(View.GONE);
        }


        // These point at whichever row receives the status text below.
        TextView labelView;
        TextView textView;

        // 车主
        String text = item.getCar_owner_name();
        if (null == text || text.length() == 0) {
            text = item.getCar_owner_address();
        } else {
            if (null != item.getCar_owner_address() && item.getCar_owner_address().length() > 0) {
                text += ", " + item.getCar_owner_address();
            }
        }

        if (null != text && text.length() > 0) {
            int nIndex = text.indexOf('\n');
            if (nIndex != -1) {
                text = text.replace("\n", "");
            }
            labelView = binding.statusLabel;
            textView = binding.statusText;
            binding.statusView.setVisibility(View.VISIBLE);
            binding.carOwnerLabel.setText(R.string.label_car_owner);
            binding.carOwnerText.setText(text);
            // The colour is reset here because, in a previous binding without owner text,
            // carOwnerText may have held the status and been given a status colour.
            binding.carOwnerText.setTextColor(this.context.getResources().getColor(R.color.color333333, null));
        } else {
            // With no owner text, the owner row shows the status instead.
            labelView = binding.carOwnerLabel;
            textView = binding.carOwnerText;
            binding.statusView.setVisibility(View.GONE);
        }

        String labelText = isPlate ? this.context.getString(R.string.label_plate_status) : this.context.getString(R.string.label_card_status);
        labelView.setText(labelText);

        // 1——已列入黑名单； 2——已办理停用；3——已停用； 4——未启用； 5——已过期 其他——正常
        String ctext;
        // This string only selects one of two colour resources below; a state outside 1 to 5, null
        // included, counts as normal. Example: state "2" with a stop date appends the stop date to
        // the text.
        String color;
        if ("1".equals(item.getState())) {
            ctext =  "已列入黑名单";
            color = "#FF4848";
        } else if ("2".equals(item.getState())) {
            ctext = "已办理停用";
            if (null != item.getStop_date() && item.getStop_date().length() > 0)
                ctext += ", 停用日期: " + item.getStop_date();
            color = "#FF4848";
        } else if ("3".equals(item.getState())) {
            ctext = "已停用";
            if (null != item.getStop_date() && item.getStop_date().length() > 0)
                ctext += ", 停用日期: " + item.getStop_date();
            color = "#FF4848";
        } else if ("4".equals(item.getState())) {
            ctext = "未启用";
            if (null != item.getStart_date() && item.getStart_date().length() > 0)
                ctext += ", 启用日期: " + item.getStart_date();
            color = "#FF4848";
        } else if ("5".equals(item.getState())) {
            ctext = "已过期";
            color = "#FF4848";
        } else {
            ctext = "正常";
            color = "#48C364";
        }

        // Only the normal state maps to color48C364; every listed state maps to colorFF4848.
        textView.setTextColor(this.context.getResources().getColor("#48C364".equals(color) ? R.color.color48C364 : R.color.colorFF4848, null));

        textView.setText(ctext);
    }
}
