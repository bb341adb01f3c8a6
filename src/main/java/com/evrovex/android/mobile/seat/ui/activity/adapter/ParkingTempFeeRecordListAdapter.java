/*
 * Renders temporary-fee payment rows: plate, order number (falling back to transaction number),
 * charge type, method, amount as currency, optional collector and time. Pay method "0" switches
 * the labels to the "收费" wording and shows the collector row; any other value uses the "支付"
 * wording and hides that row. setOnClickListener is overridden to register nothing, so onClick
 * never fires for these rows.
 */
package com.evrovex.android.mobile.seat.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.evrovex.android.common.FileCachePageList;
import com.evrovex.android.mobile.seat.databinding.LayoutParkingTempFeeRecordItemBinding;
import com.evrovex.android.mobile.seat.pojo.cloud.response.ParkingTempFee;
import com.evrovex.android.mobile.seat.service.SeatServiceConstants;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

public class ParkingTempFeeRecordListAdapter extends PageListAdapter<ParkingTempFee, LayoutParkingTempFeeRecordItemBinding> {

    public ParkingTempFeeRecordListAdapter(Context context, FileCachePageList<ParkingTempFee> list) {
        super(context, list, 0);
    }

    @Override
    protected LayoutParkingTempFeeRecordItemBinding createItemBinding(LayoutInflater inflater) {
        return LayoutParkingTempFeeRecordItemBinding.inflate(inflater);
    }

    @Override
    protected void setViwData(LayoutParkingTempFeeRecordItemBinding binding, ParkingTempFee item, boolean isLastItem, int position) {
        binding.tvCarNum.setText(item.getPlate_number());
        // An empty or null order number falls back to the transaction number.
        if (null != item.getOrder_no() && item.getOrder_no().length() > 0) {
            binding.tvRecordOrderNum.setText("订单号: " + item.getOrder_no());
        } else {
            binding.tvRecordOrderNum.setText("订单号: " + item.getTran_no());
        }
        // True only for pay method exactly "0"; null or any other value gives false.
        boolean isOpen = String.valueOf(0).equals(item.getPay_method());
        String text = isOpen ? "收费" : "支付";

        binding.label1.setText("收费类型: ");
        binding.text1.setText(item.getPassport_type_name() + ", " + item.getCar_type_name());

        binding.label2.setText(text + "方式: ");
        if (!isOpen) {
            String text2 = null;
            // For the non-"0" case, the text is "scene, method" when both are present; an empty
            // scene shows the method name alone.
            if (null == item.getPay_scene_name() ||  item.getPay_scene_name().length() == 0) {
                text2 = item.getPay_method_name();
            } else {
                text2 = item.getPay_scene_name();
                if (null != item.getPay_method_name() && item.getPay_method_name().length() > 0)
                    text2 += ", " + item.getPay_method_name();
            }
            binding.text2.setText(text2);
        } else {
            binding.text2.setText(item.getPay_method_name());
        }

        BigDecimal money = null;
        // A null or unparseable amount throws, and the catch falls back to MONEY_ZERO; no rounding
        // is applied here.
        try {
            money = new BigDecimal(item.getPay_money());
        } catch (Exception e) {
            money = SeatServiceConstants.MONEY_ZERO;
        }

        binding.label3.setText(text + "金额: ");
        // A currency format for Locale.CHINA prints two fraction digits, so "12.5" shows as 12.50
        // after the currency symbol.
        NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(Locale.CHINA);
        binding.text3.setText(currencyFormat.format(money));

        if (isOpen) {
            // Visibility is set in both branches because a recycled holder may still show the
            // collector row from an earlier binding.
            binding.line4.setVisibility(View.VISIBLE);
            binding.label4.setText("收费员: ");
            binding.text4.setText(item.getOp_user_name());
        } else {
            binding.line4.setVisibility(View.GONE);
        }

        binding.label5.setText(text + "时间: ");
        binding.text5.setText(item.getPay_time());
    }

    // Items are not clickable
    @Override
    protected void setOnClickListener(LayoutParkingTempFeeRecordItemBinding binding) {

    }
}
