/*
 * Gives dialog fragments lazy access to view models scoped either to the host activity or to this
 * fragment alone. Each provider is made on first use with the application-wide Android view model
 * factory and reused after that.
 */
package com.evrovex.android.mobile.seat.ui.activity.fragment;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class BaseDialogFragment extends DialogFragment {

    private ViewModelProvider mFragmentProvider;
    private ViewModelProvider mActivityProvider;

    public <T extends ViewModel> T getActivityScopeViewModel(@NonNull Class<T> modelClass) {
        if (mActivityProvider == null) {
            FragmentActivity activity = requireActivity();
            // Keyed to the activity, so every fragment there that asks for the same class gets the
            // same instance.
            mActivityProvider = new ViewModelProvider(activity,
                    ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication()));
        }
        return mActivityProvider.get(modelClass);
    }

    public <T extends ViewModel> T getFragmentScopeViewModel(@NonNull Class<T> modelClass) {
        if (mFragmentProvider == null) {
            FragmentActivity activity = requireActivity();
            // Keyed to this fragment, so the instance lives and is cleared with it.
            mFragmentProvider = new ViewModelProvider(this,
                    ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication()));
        }
        return mFragmentProvider.get(modelClass);
    }
}
