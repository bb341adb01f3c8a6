/*
 * Dialog that lists the login accounts offered by the host LoginActivity and hands the chosen one
 * back to it. onViewCreated fetches the options, wires an adapter with this fragment as the click
 * listener and fills it. onItemClick forwards the choice to the activity together with this
 * dialog.
 */
package com.evrovex.android.mobile.seat.ui.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.evrovex.android.mobile.seat.databinding.FragmentSelectAccountBinding;
import com.evrovex.android.mobile.seat.pojo.cloud.response.CloudSeatLoginOption;
import com.evrovex.android.mobile.seat.ui.activity.LoginActivity;
import com.evrovex.android.mobile.seat.ui.activity.adapter.SelectAccountAdapter;

import java.util.List;

public class SelectAccountFragment extends BaseDialogFragment implements SelectAccountAdapter.OnItemClickListener {

    private FragmentSelectAccountBinding binding;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentSelectAccountBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentActivity activity = requireActivity();
        // Stays null under any other host, and setList then shows an empty list.
        List<CloudSeatLoginOption> options = null;

        if (activity instanceof LoginActivity) {
            options = ((LoginActivity) activity).getCurrentSelectLoginUsers();
        }

        // requireContext throws if the fragment is no longer attached.
        SelectAccountAdapter selectAccountAdapter = new SelectAccountAdapter(requireContext());

        selectAccountAdapter.setOnItemClickListener(this);

        binding.revSelectAccount.setAdapter(selectAccountAdapter);

        // setList copies the options and notifies the attached view, so the rows appear after the
        // adapter is set.
        selectAccountAdapter.setList(options);
    }

    @Override
    public void onItemClick(CloudSeatLoginOption m) {
        FragmentActivity activity = requireActivity();
        // Under any other host the tap is dropped.
        if (activity instanceof LoginActivity) {
            ((LoginActivity) activity).onSelectLoginUserAccount(m, this);
        }
    }
}
