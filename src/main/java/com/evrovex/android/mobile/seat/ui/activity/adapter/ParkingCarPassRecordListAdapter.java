/*
 * Renders one vehicle pass record per row, with a departure layout or an entry layout chosen by
 * pass direction, filling four label/value rows. Clicks are routed through the goDetailView child
 * instead of the row root. For departures in a level-1 area, the fourth row sums up how the exit
 * was paid; when nothing was charged, it shows the pass deadline, balance or owner, depending on
 * passport type. Owner text is built from the owner name and address, by getCarOwner for
 * departures and inline for entries.
 */
package com.evrovex.android.mobile.seat.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.evrovex.android.common.FileCachePageList;
import com.evrovex.android.common.KeyValueEntry;
import com.evrovex.android.mobile.seat.ImageLoader;
import com.evrovex.android.mobile.seat.R;
import com.evrovex.android.mobile.seat.databinding.LayoutParkingCarPassRecordItemBinding;
import com.evrovex.android.mobile.seat.pojo.cloud.response.ParkingPassRecord;
import com.evrovex.android.mobile.seat.service.SeatServiceConstants;

import java.math.BigDecimal;

public class ParkingCarPassRecordListAdapter extends PageListAdapter<ParkingPassRecord, LayoutParkingCarPassRecordItemBinding> {

    private boolean isPresenceRecord;
    /**
     * Used to load the pass photo in setViwData.
     */
    private Context context;

    public ParkingCarPassRecordListAdapter(Context context, FileCachePageList<ParkingPassRecord> list, boolean isPresenceRecord) {
        // Click type 0 is what the item listener receives for this list.
        super(context, list, 0);
        this.isPresenceRecord = isPresenceRecord;
        this.context = context;
    }

    @Override
    protected void setOnClickListener(LayoutParkingCarPassRecordItemBinding binding) {
        // Only goDetailView gets the click listener, so the row root is not clickable;
        // setOnClickViewTagIndex puts the tag on the same view so the base onClick can find the
        // index.
        binding.goDetailView.setOnClickListener(this);
    }

    @Override
    protected void setOnClickViewTagIndex(LayoutParkingCarPassRecordItemBinding binding, int index) {
        binding.goDetailView.setTag(index);
    }

    @Override
    protected LayoutParkingCarPassRecordItemBinding createItemBinding(LayoutInflater inflater) {
        return LayoutParkingCarPassRecordItemBinding.inflate(inflater);
    }

    /**
     * Rounds to two decimals, half up, so "12.345" becomes 12.35. Null, empty or unparseable input
     * gives MONEY_ZERO, so the comparisons in setViwData never see null.
     */
    private BigDecimal getMoney(String moneyStr) {
        BigDecimal money;
        if (null != moneyStr && moneyStr.length() != 0) {
            try {
                money = new BigDecimal(moneyStr).setScale(2, BigDecimal.ROUND_HALF_UP);
            } catch (Exception e) {
                money = SeatServiceConstants.MONEY_ZERO;
            }
        } else money = SeatServiceConstants.MONEY_ZERO;
        return money;
    }

    /**
     * Joins name and address as "name, address", or uses whichever one is non-empty, and strips
     * newlines. The label is empty when the text is longer than 8 characters (a 9-character text
     * gets no label). With no name and no address, it falls back to the area label and the area
     * name.
     */
    private KeyValueEntry<String, String> getCarOwner(ParkingPassRecord record) {
        String text = null;
        String label = null;

        String addressText = record.getCar_owner_name();
        if (null == addressText || addressText.length() == 0) {
            addressText = record.getCar_owner_address();
        } else {
            if (null != record.getCar_owner_address() && record.getCar_owner_address().length() > 0) {
                addressText += ", " + record.getCar_owner_address();
            }
        }

        if (null != addressText && addressText.length() > 0) {
            int nIndex = addressText.indexOf('\n');
            if (nIndex != -1) {
                addressText = addressText.replace("\n", "");
            }
            if (addressText.length() > 8) {
                label = "";
            } else {
                label = "车主: ";
            }
            text = addressText;
        } else {
            label = "离场区域: ";
            text = record.getArea_name();
        }
        return new KeyValueEntry<>(label, text);
    }

    @Override
    protected void setViwData(LayoutParkingCarPassRecordItemBinding binding, ParkingPassRecord item, boolean isLastItem, int position) {

        // If a field is empty or fails to parse, the exception is swallowed and these defaults
        // stay, so level is 1 and type is 0.
        int level = 1;
        int type = 0;

        try {
            level = ((null == item.getArea_level() || item.getArea_level().length() <= 0) ? 1 : Integer.parseInt(item.getArea_level()));
        } catch (Exception e) {}
        try {
            type = ((null == item.getPassport_type() || item.getPassport_type().length() <= 0) ? 0 : Integer.parseInt(item.getPassport_type()));
        } catch (Exception e) {}

        binding.tvCarNum.setText(item.getPlate_number());

        ImageLoader.loadImage(item.getPass_car_pic(), R.mipmap.image_load_error, binding.ivPic, context, 8000);

        // Only direction "1" selects the departure layout; any other value, null included, takes
        // the entry branch.
        if (String.valueOf(1).equals(item.getPass_direction())) { // 离场
            binding.tvPassThroughDate.setText("离场时间: " + item.getPass_time());

            binding.tvLeft1.setText("进场时间: ");
            // An empty or missing entry time shows the no-entry-record text instead.
            if (item.getEnter_time() == null || item.getEnter_time().length() == 0)
                binding.tvRight1.setText("无进场记录");
            else binding.tvRight1.setText(item.getEnter_time());

            binding.tvLeft2.setText("车牌类型: ");
            binding.tvRight2.setText(item.getPassport_type_name() + ", " + item.getCar_type_name());

            binding.tvLeft3.setText("离场车道: ");
            binding.tvRight3.setText(item.getPass_lane_name());

            // Above level 1, row 4 shows the exit area instead of payment details.
            if (level > 1) {
                binding.tvLeft4.setText("离场区域: ");
                binding.tvRight4.setText(item.getArea_name());
            } else {
                BigDecimal shouldPayMoney = getMoney(item.getExit_should_charge());
                String tempright = null;
                String templeft = null;
                // With a positive charge, the first positive amount in the order deduction, cash,
                // already paid, discount, periodic free decides row 4. Example: deduct 0, cash
                // "5", already paid "3" with a method name gives the cash label and "5元, <method>:
                // 3元". The raw strings are shown; the rounded values are used only for the
                // comparisons.
                if (shouldPayMoney.doubleValue() > 0.00D) {
                    BigDecimal cash_pay = getMoney(item.getCash_pay());
                    BigDecimal deduct_money = getMoney(item.getDeduct_money());
                    BigDecimal already_paid = getMoney(item.getAlready_paid());
                    BigDecimal discount_money = getMoney(item.getDiscount_money());
                    BigDecimal free_money = getMoney(item.getPeriod_multi_free());


                    if (deduct_money.doubleValue() > 0.00D) {
                        templeft = "储值扣费: ";
                        tempright = item.getDeduct_money();
                    } else if (cash_pay.doubleValue() > 0.00D) {
                        templeft = "现金支付: ";
                        tempright = item.getCash_pay() + "元";
                        if (already_paid.doubleValue() > 0.00D) {
                            if (null != item.getAlready_paid_method_name() && item.getAlready_paid_method_name().length() > 0)
                                tempright += ", " + item.getAlready_paid_method_name() + ": " + item.getAlready_paid() + "元";
                            else
                                tempright += ", 场内支付: " + item.getAlready_paid() + "元";
                        }
                        if (discount_money.doubleValue() > 0.00D)
                            tempright += ", 折扣: " + item.getDiscount_money();

                    } else if (already_paid.doubleValue() > 0.00D) {
                        if (null != item.getAlready_paid_method_name() && item.getAlready_paid_method_name().length() > 0)
                            templeft = item.getAlready_paid_method_name() + ": ";
                        else
                            templeft = "场内支付: ";
                        tempright = item.getAlready_paid() + "元";
                        if (discount_money.doubleValue() > 0.00D)
                            tempright += ", 折扣: " + item.getDiscount_money();
                    } else if (discount_money.doubleValue() > 0.00D) {
                        templeft = "折扣优免: ";
                        tempright = item.getDiscount_money();
                    } else if (free_money.doubleValue() > 0.00D) {
                        templeft = "周期优免: ";
                        tempright = item.getPeriod_multi_free();
                    } else {
                        // The charge is positive but every component is zero, so the rounded
                        // charge is shown, e.g. "3.5" as "3.50元".
                        templeft = "支付金额: ";
                        tempright = shouldPayMoney.toString() + "元";
                    }
                } else {
                    // No positive charge: type 4 shows the owner; type 2 shows the deadline, or
                    // the owner if the deadline is empty; type 1 shows the balance, or the owner
                    // if the balance is empty; any other type shows the charge as parsed by
                    // getMoney.
                    if (type == 4) {
                        KeyValueEntry<String, String> caroner = getCarOwner(item);
                        templeft = caroner.getKey();
                        tempright = caroner.getValue();

                    } else if (type == 2) {
                        if (null != item.getPass_deadline() && item.getPass_deadline().length() > 0) {
                            templeft = "离场时有效期: ";
                            tempright = item.getPass_deadline();
                        } else {
                            KeyValueEntry<String, String> caroner = getCarOwner(item);
                            templeft = caroner.getKey();
                            tempright = caroner.getValue();
                        }
                    } else if (type == 1) {
                        if (null != item.getPass_balance() && item.getPass_balance().length() > 0) {
                            templeft = "离场时余额: ";
                            tempright = item.getPass_balance();
                        } else {
                            KeyValueEntry<String, String> caroner = getCarOwner(item);
                            templeft = caroner.getKey();
                            tempright = caroner.getValue();
                        }
                    } else {
                        templeft = "支付金额: ";
                        tempright = shouldPayMoney.toString() + "元";
                    }
                }

                // Row 4 is written on every path of this branch, so a recycled holder keeps no
                // stale text.
                binding.tvLeft4.setText(templeft);
                binding.tvRight4.setText(tempright);
            }

        } else { // 进场
            binding.tvPassThroughDate.setText("入场时间: " + item.getPass_time());
            binding.tvLeft1.setText("入场车道: ");
            binding.tvRight1.setText(item.getPass_lane_name());

            binding.tvLeft2.setText("车牌类型: ");
            // Above level 1, row 2 combines passport type and car type and row 3 shows the entry
            // area; otherwise the two type names are split across rows 2 and 3.
            if (level > 1) {
                binding.tvLeft3.setText("入场区域: ");
                binding.tvRight3.setText(item.getArea_name());
                binding.tvRight2.setText(item.getPassport_type_name() + ", " + item.getCar_type_name());
            } else {
                binding.tvRight2.setText(item.getPassport_type_name());
                binding.tvLeft3.setText("车辆类型: ");
                binding.tvRight3.setText(item.getCar_type_name());
            }

            // Same owner rule as getCarOwner but with no area fallback.
            String text = null;
            if (null == item.getCar_owner_name() || item.getCar_owner_name().length() == 0) {
                text = item.getCar_owner_address();
            } else {
                text = item.getCar_owner_name();
                if (null != item.getCar_owner_address() && item.getCar_owner_address().length() > 0) {
                    text += ", " + item.getCar_owner_address();
                }
            }

            if (null != text && text.length() > 0) {
                int nIndex = text.indexOf('\n');
                if (nIndex != -1) {
                    text = text.replace("\n", "");
                }
                if (text.length() > 8) {
                    binding.tvLeft4.setText("");
                } else {
                    binding.tvLeft4.setText("车主: ");
                }
                binding.tvRight4.setText(text);
            } else {
                binding.tvLeft4.setText("");
                binding.tvRight4.setText("");
            }
        }
    }
}
