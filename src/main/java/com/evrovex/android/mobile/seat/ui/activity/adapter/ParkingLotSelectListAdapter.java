/*
 * Lists parking lots by name, and every row shows the same option text, given at construction or
 * through setOpText. The type passed to the base adapter comes back with each clicked lot, so one
 * listener can serve several selection lists. Clicks use the base adapter's root-view handling.
 */
package com.evrovex.android.mobile.seat.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.evrovex.android.common.FileCachePageList;
import com.evrovex.android.mobile.seat.databinding.LayoutCarParkItemBinding;
import com.evrovex.android.mobile.seat.pojo.cloud.response.ParkingLot;

public class ParkingLotSelectListAdapter extends PageListAdapter<ParkingLot, LayoutCarParkItemBinding> {

    private String opText;

    public ParkingLotSelectListAdapter(Context context, FileCachePageList<ParkingLot> list, int type, String opText) {
        super(context, list, type);
        this.opText = opText;
    }

    @Override
    protected LayoutCarParkItemBinding createItemBinding(LayoutInflater inflater) {
        return LayoutCarParkItemBinding.inflate(inflater);
    }

    @Override
    protected void setViwData(LayoutCarParkItemBinding binding, ParkingLot item, boolean isLastItem, int position) {
        binding.tvItem.setText(item.getPark_name());
        binding.tvItemOptionName.setText(this.opText);
    }

    /**
     * Only the field changes; rows already on screen keep the old text until they are bound again.
     */
    public void setOpText(String opText) {
        this.opText = opText;
    }
}
