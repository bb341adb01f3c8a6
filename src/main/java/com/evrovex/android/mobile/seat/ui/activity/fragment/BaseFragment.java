/*
 * Base fragment that offers lazy view model lookup at activity or fragment scope and forwards
 * loading indicator calls to a BaseActivity host. It also runs work on the UI thread through the
 * app context. Loading calls do nothing when the fragment is detached or the host is not a
 * BaseActivity. getCloseLoadingCallback hands out one reused callback that closes the loading
 * indicator when an observer finishes.
 */
package com.evrovex.android.mobile.seat.ui.activity.fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.evrovex.android.mobile.seat.AppUtil;
import com.evrovex.android.mobile.seat.BaseObserver;
import com.evrovex.android.mobile.seat.ui.activity.BaseActivity;

public class BaseFragment extends Fragment {

    private ViewModelProvider mFragmentProvider;
    private ViewModelProvider mActivityProvider;
    private BaseObserver.OnFinishCallback closeLoadingCallback;

    /**
     * The provider is made on the first call; requireActivity throws if the fragment is not
     * attached yet.
     */
    public <T extends ViewModel> T getActivityScopeViewModel(@NonNull Class<T> modelClass) {
        if (mActivityProvider == null) {
            FragmentActivity activity = requireActivity();
            mActivityProvider = new ViewModelProvider(activity,
                    ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication()));
        }
        return mActivityProvider.get(modelClass);
    }

    /**
     * Same lazy pattern, but keyed to this fragment, so these view models live only as long as it
     * does.
     */
    public <T extends ViewModel> T getFragmentScopeViewModel(@NonNull Class<T> modelClass) {
        if (mFragmentProvider == null) {
            FragmentActivity activity = requireActivity();
            mFragmentProvider = new ViewModelProvider(this,
                    ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication()));
        }
        return mFragmentProvider.get(modelClass);
    }

    public void showLoading(){
        // Uses getActivity rather than requireActivity, so a detached fragment skips the call
        // instead of throwing.
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof  BaseActivity) {
            ((BaseActivity) activity).showLoading();
        }
    }

    public void showLoading(String loadingMsg){
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof  BaseActivity) {
            ((BaseActivity) activity).showLoading(loadingMsg);
        }
    }

    public void closeLoading(){
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof  BaseActivity) {
            ((BaseActivity) activity).closeLoading();
        }
    }

    public BaseObserver.OnFinishCallback getCloseLoadingCallback(){

        // Built once and cached, so repeated calls return the same object.
        if (closeLoadingCallback == null) {
            closeLoadingCallback = new BaseObserver.OnFinishCallback() {
                @Override
                public void onFinishBefore(@Nullable Throwable e, @Nullable Object data) {
                    // Runs in the before-finish step and ignores e, so the indicator closes on
                    // success and on error alike.
                    closeLoading();
                }

                @Override
                public void onFinishEnd(@Nullable Throwable e, @Nullable Object data) {

                }
            };
        }

        return closeLoadingCallback;
    }


    /**
     * Hands the runnable to the app context's UI-thread poster rather than running it here.
     */
    public void postRun(final Runnable runnable) {
        AppUtil.getAppContext().postOnUiThread(runnable);
    }


    public void runOnUiThread(Runnable runnable) {
        AppUtil.getAppContext().runWithUiThread(runnable);
    }

    /**
     * delayMillis is passed through unchanged to the app context.
     */
    public void delayRun(Runnable runnable, long delayMillis) {
        AppUtil.getAppContext().runWithUiThreadDelay(runnable, delayMillis);
    }
}
