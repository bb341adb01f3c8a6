/*
 * Observer that forwards results into LiveData. A success value goes to successData. An error goes
 * to errData as an (opName, throwable) entry when errData was given, and otherwise to the parent's
 * handling. The shorter constructors chain down to the five-argument one and leave opName and
 * errData null, so their errors always take the parent path.
 */
package com.evrovex.android.mobile.seat;

import androidx.lifecycle.MutableLiveData;

import com.evrovex.android.common.KeyValueEntry;

public class LiveDataObserver<R> extends UIBaseObserver<R> {
    private MutableLiveData<R> successData;
    private MutableLiveData<KeyValueEntry<String, Throwable>> errData;
    private String opName;

    public LiveDataObserver(MutableLiveData<R> data, BaseObserver.OnFinishCallback callback) {
        this(false, data, callback);
    }

    public LiveDataObserver(boolean showProgressDialog, MutableLiveData<R> data, BaseObserver.OnFinishCallback callback) {
        this(showProgressDialog, null, data, null, callback);
    }

    public LiveDataObserver(String opName,
                            MutableLiveData<R> successData,
                            MutableLiveData<KeyValueEntry<String, Throwable>> errData,
                            BaseObserver.OnFinishCallback callback) {
        this(false, opName, successData, errData, callback);
    }

    public LiveDataObserver(boolean showProgressDialog,
                            String opName,
                            MutableLiveData<R> successData,
                            MutableLiveData<KeyValueEntry<String, Throwable>> errData,
                            BaseObserver.OnFinishCallback callback) {
        super(showProgressDialog, callback);
        this.opName = opName;
        this.errData = errData;
        this.successData = successData;
    }

    /**
     * MutableLiveData.setValue must be called on the main thread, so this callback has to arrive
     * there. A null successData drops the result.
     */
    @Override
    public void onSuccess(R r) {
        if (successData != null) {
            successData.setValue(r);
        }
    }

    @Override
    public void handleError(Throwable e) {
        if (errData != null) {
            // The operation name goes with the error, so one errData can be shared by several
            // calls and still tell them apart.
            errData.setValue(new KeyValueEntry<>(opName, e));
        } else {
            super.handleError(e);
        }
    }
}
