/*
 * Dialog offering operations on one lane. Setters supply the title, park id, lane number and
 * always-open flag before it is shown. It builds its list from the host MainActivity's options
 * plus one always-open toggle entry. The tapped key goes back to MainActivity with the stored park
 * id and lane number. onDismiss records that the dialog closed, which callers read through
 * isDismissed.
 */
package com.evrovex.android.mobile.seat.ui.activity.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.evrovex.android.common.KeyValueEntry;
import com.evrovex.android.mobile.seat.databinding.FragmentSelectLaneOptionBinding;
import com.evrovex.android.mobile.seat.ui.activity.MainActivity;
import com.evrovex.android.mobile.seat.ui.activity.adapter.SelectLaneOperationAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectLanOptionFragment extends BaseDialogFragment implements SelectLaneOperationAdapter.OperationItemClickListener {


    /**
     * Volatile, so a value written on one thread is seen on another without extra locking.
     */
    private volatile boolean dismissed;
    private volatile String title;
    private volatile String parkId;
    private volatile String laneNo;

    private FragmentSelectLaneOptionBinding binding;
    /**
     * A value of 1 means always open now; any other value, including the default 0, counts as not
     * always open.
     */
    private volatile int alwaysOpen;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentSelectLaneOptionBinding.inflate(inflater);
        binding.ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return binding.getRoot();
    }

    /**
     * For the title to show, it must be set before onViewCreated; park id and lane number must be
     * set before a tap.
     */
    public void setSelectOperationTitle(String title) {
        this.title = title;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public void setLaneNo(String laneNo) {
        this.laneNo = laneNo;
    }

    public void setAlwaysOpen(int alwaysOpen){
        this.alwaysOpen = alwaysOpen;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = requireActivity();
        List<KeyValueEntry<Integer, String>> processList = null;
        // Under any other host, processList stays null and the dialog shows no rows.
        if (activity instanceof MainActivity) {
            List<KeyValueEntry<Integer, String>> temp =  ((MainActivity) activity).getLineSelectOptionList();
            // Capacity is the host list size plus one for the toggle, so 3 host options give room
            // for 4.
            processList = new ArrayList<>((temp == null ? 0 : temp.size()) + 1);
            if (temp != null && !temp.isEmpty()) {
                processList.addAll(temp);
            }
            // 19: close always-open, 18: keep barrier always open
            if (alwaysOpen == 1) {
                // Exactly one of the two toggle entries is added, chosen by alwaysOpen, and it
                // always comes last.
                processList.add(new KeyValueEntry<>(19, "关闭常开"));
            }else{
                processList.add(new KeyValueEntry<>(18, "道闸常开"));
            }
        }
        // The adapter copies processList into its own list when setList runs.
        SelectLaneOperationAdapter selectLaneOperationAdapter = new SelectLaneOperationAdapter(activity);
        selectLaneOperationAdapter.setOperationItemClickListener(this);
        binding.tvTitle.setText(title);
        binding.revSelectLaneOperation.setAdapter(selectLaneOperationAdapter);
        selectLaneOperationAdapter.setList(processList);
    }

    @Override
    public void onItemClick(int value) {
        FragmentActivity activity = requireActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).doClickSelectLineOperation(parkId, laneNo, value, this);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Set after the base dismiss runs, so isDismissed turns true only once the dialog has
        // gone.
        dismissed = true;
    }

    public boolean isDismissed(){
        return dismissed;
    }
}
